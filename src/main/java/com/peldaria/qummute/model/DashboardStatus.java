/*
 * Keeps the dashboard's status selection (metric, competitor, org location, time period, custom
 * period), fetches the user's status figure for it from the web service, and turns that figure
 * into localized summary text. A process-wide instance is reached through get() and listens on the
 * EventBus: dashboard member changes and dashboard load failures reset the state, while trip,
 * profile, sync and holiday events refetch the status. A finished fetch either calls the callback
 * passed to fetchStatus or posts a got or failed message on the bus. Selections can be pinned per
 * member in default SharedPreferences, and a saved pin is copied into the selection when the state
 * is reset. summary() chains through summary(String), summary(String, String) and
 * summaryCustomTimePeriod to build a string resource name from the selection and the result.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.peldaria.qummute.view.Format;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DashboardStatus {
    /**
     * Posted after a successful fetch that was started without a callback, such as a fetch
     * triggered by a trip event.
     */
    public static class GotDashboardStatusMessage { public GotDashboardStatusMessage() {} }
    /**
     * Posted after a failed fetch that was started without a callback; getErrorGettingStatus then
     * holds the cause.
     */
    public static class FailedToGetDashboardStatusMessage { public FailedToGetDashboardStatusMessage() {} }
    private final Context mContext;
    /**
     * The shared instance created lazily by get(); it stays registered on the EventBus for the
     * life of the process.
     */
    private static DashboardStatus sDashboardStatus;
    /**
     * Created on the first fetch and reused afterwards, so its single download listener serves
     * every later status request.
     */
    private transient WebService mWebService;
    /**
     * Callback of the fetch in flight. The reused listener reads this field when the response
     * arrives rather than capturing a parameter, and when it is null the outcome is posted on the
     * EventBus instead.
     */
    private DashboardStatusCallbackInterface mDoneCallback;

    // Default values
    public final int DEFAULT_DASHBOARD_STATUS_METRIC;
    public final int DEFAULT_DASHBOARD_STATUS_COMPETITOR;
    public final int DEFAULT_DASHBOARD_STATUS_COMPETITOR_ORG_LOCATION;
    public final int DEFAULT_DASHBOARD_STATUS_TIME_PERIOD;
    public final int DEFAULT_DASHBOARD_STATUS_CUSTOM_TIME_PERIOD_ID;

    /**
     * The current selection. fetchStatus sends it, the summary methods read it, and a pin is
     * compared against it.
     */
    private int mSelectedMetric;
    private int mSelectedCompetitor;
    private int mSelectedCompetitorOrgLocation;
    private int mSelectedTimePeriod;
    private int mSelectedCustomTimePeriodId;

    /**
     * Last status figure: 0 before any fetch, after a failure, or when the response has no status.
     * The summary methods treat a value below 1 as a fraction shown through percentString, and a
     * value of 1 or more as the "all members" case.
     */
    private double mUserResult;
    private Date mUpdatedDate;
    /**
     * True while a status request is out, so that a second fetchStatus call is ignored until the
     * response or the failure clears it.
     */
    private boolean mGettingStatus;
    private Exception mErrorGettingStatus;

    /**
     * The pinned copy of the five selection values. mPinnedView is true only while a pin is saved
     * or loaded for the current member.
     */
    private boolean mPinnedView;
    private int mPinnedMetric;
    private int mPinnedCompetitor;
    private int mPinnedCompetitorOrgLocation;
    private int mPinnedTimePeriod;
    private int mPinnedCustomTimePeriodId;

    /**
     * Returns the one instance and builds it on first use. Only the application context is kept,
     * so the instance holds no reference to the caller's Activity.
     */
    public static DashboardStatus get(Context context) {
        if (sDashboardStatus == null) {
            sDashboardStatus = new DashboardStatus(context);
        }
        return sDashboardStatus;
    }
    
    /**
     * A member change means a different user's dashboard, so the selection, result and pin are
     * reset and the new member's pin is loaded.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDashboardMemberChanged(Dashboard.DashboardMemberChanged event) {
        initialize();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetDashboardMessage(Dashboard.FailedToGetDashboardMessage event) {
        initialize();
    }

    /**
     * This and the following trip-related handlers all go through tripsChanged, so each change to
     * trips, profiles, synced trips or holidays may refetch the status.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripMessage(Trip.PostedTripMessage event) {
        tripsChanged();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripMessage(Trips.DeletedTripMessage event) {
        tripsChanged();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripProfileMessage(TripProfile.PostedTripProfileMessage event) {
        tripsChanged();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripProfileMessage(TripProfiles.DeletedTripProfileMessage event) {
        tripsChanged();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddedSyncedTripsMessage(TripSyncSettings.AddedSyncedTripsMessage event) {
        tripsChanged();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatedHolidayDayOffMessage(TripsCalendar.UpdatedHolidayDayOffMessage event) {
        tripsChanged();
    }
    
    /**
     * Private so that get() is the only way in. It registers before setting the defaults, and the
     * bus delivers every subscription here on the main thread.
     */
    private DashboardStatus(Context context) {
        EventBus.getDefault().register(this);
        mContext = context.getApplicationContext();

        // Default values
        DEFAULT_DASHBOARD_STATUS_METRIC = 35;
        DEFAULT_DASHBOARD_STATUS_COMPETITOR = 0;
        DEFAULT_DASHBOARD_STATUS_COMPETITOR_ORG_LOCATION = 0;
        DEFAULT_DASHBOARD_STATUS_TIME_PERIOD = 3;
        DEFAULT_DASHBOARD_STATUS_CUSTOM_TIME_PERIOD_ID = 0;

        // Must come after the final defaults are assigned, because initialize copies them into the
        // selected and pinned fields.
        initialize();
    }

    /**
     * Resets every selection, result and pin field to the defaults, then restores or removes the
     * stored pin depending on the login state. It is called from the constructor and from the two
     * dashboard event handlers.
     */
    private void initialize() {

        mSelectedMetric = DEFAULT_DASHBOARD_STATUS_METRIC;
        mSelectedCompetitor = DEFAULT_DASHBOARD_STATUS_COMPETITOR;
        mSelectedCompetitorOrgLocation = DEFAULT_DASHBOARD_STATUS_COMPETITOR_ORG_LOCATION;
        mSelectedTimePeriod = DEFAULT_DASHBOARD_STATUS_TIME_PERIOD;
        mSelectedCustomTimePeriodId = DEFAULT_DASHBOARD_STATUS_CUSTOM_TIME_PERIOD_ID;

        mUserResult = 0.0;
        mUpdatedDate = null;
        mGettingStatus = false;
        mErrorGettingStatus = null;

        mPinnedView = false;
        mPinnedMetric = DEFAULT_DASHBOARD_STATUS_METRIC;
        mPinnedCompetitor = DEFAULT_DASHBOARD_STATUS_COMPETITOR;
        mPinnedCompetitorOrgLocation = DEFAULT_DASHBOARD_STATUS_COMPETITOR_ORG_LOCATION;
        mPinnedTimePeriod = DEFAULT_DASHBOARD_STATUS_TIME_PERIOD;
        mPinnedCustomTimePeriodId = DEFAULT_DASHBOARD_STATUS_CUSTOM_TIME_PERIOD_ID;

        // Clear pinned view when logged out
        if (User.get(mContext).isLoggedIn()) {
            // loadPinnedView checks the stored metric against Dashboard's metric list, so a pin
            // can only take effect once those options are available.
            loadPinnedView();
        } else {
            clearPinnedView();
        }

    }

    /**
     * Refetches the status only when the dashboard itself has a timestamp and no error. This keeps
     * trip events from starting a status request before the dashboard has loaded or after it has
     * failed.
     */
    private void tripsChanged() {
        // Only fetch status if already updated dashboard
        if (Dashboard.get(mContext).getUpdatedDate() != null &&
                Dashboard.get(mContext).getErrorGettingDashboard() == null) {
            // A null callback makes the outcome arrive as a GotDashboardStatusMessage or
            // FailedToGetDashboardStatusMessage on the bus.
            fetchStatus(null);
        }
    }

    /**
     * Starts an asynchronous GET of the status for the current selection. The result lands in
     * mUserResult and mUpdatedDate, and the caller is told through doneCallback or, when that is
     * null, through the EventBus.
     */
    public void fetchStatus(final DashboardStatusCallbackInterface doneCallback) {
        // While a request is pending the call does nothing and its doneCallback is never invoked,
        // so callers relying on the callback must check isGettingStatus first.
        if (!mGettingStatus) {
            if (mContext != null) {
                // Set flag
                mGettingStatus = true;
                mErrorGettingStatus = null;
                // Stored in a field so the shared listener, created once, reports to whichever
                // caller started the current request.
                mDoneCallback = doneCallback;

                // Create webservice if not already created
                if (mWebService == null) {
                    // The listener is attached only here, on creation, so later fetches rely on it
                    // reading mDoneCallback at the time of the response.
                    mWebService = new WebService(mContext);
                    mWebService.setDownloadListener(new WebService.DownloadListener() {
                        @Override
                        public void onDownloadComplete(String urlResponse) {
                            try {
                                // A body that is not valid JSON throws here, and the catch below
                                // turns that into a failed fetch.
                                JSONObject response = new JSONObject(urlResponse);

                                JSONObject data = response.optJSONObject("data");

                                double result = 0;
                                if (data != null) {
                                    // With no data object, or no status key, the result stays 0,
                                    // which the summary methods show as the "none" text.
                                    result = data.optDouble("status", result);
                                }

                                // Get timestamp
                                mUpdatedDate = new Date();

                                // Save status
                                mErrorGettingStatus = null;
                                // mUpdatedDate above is the device time when the response was
                                // handled, not a time taken from the server.
                                mUserResult = result;
                                // Cleared before notifying, so a callback or subscriber can start
                                // another fetchStatus straight away.
                                mGettingStatus = false;

                                // Send response message
                                if (mDoneCallback != null) {
                                    // A null argument signals success to the callback.
                                    mDoneCallback.doneUpdatingStatus(null);
                                } else {
                                    EventBus.getDefault().post(new GotDashboardStatusMessage());
                                }
                            } catch (Exception e) {
                                // Any exception while handling the response, including one thrown
                                // by the callback itself, is reported as a failure.
                                failedToGetStatus(e, mDoneCallback);
                            }
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            failedToGetStatus(e, mDoneCallback);
                        }
                    });
                }

                // Create query parameters; competitor 2 (organization) with a specific location is sent as 3
                Map<String, String> params = new HashMap<>();
                // For example, metric 35, competitor 2 with org location 5, and time period 3 give
                // metric=35, competitor=3 and time_period=3 with no custom_time_id.
                params.put("metric", String.valueOf(mSelectedMetric));
                params.put("competitor", String.valueOf((mSelectedCompetitor == 2 && mSelectedCompetitorOrgLocation > 0) ? 3 : mSelectedCompetitor));
                params.put("time_period", String.valueOf(mSelectedTimePeriod));
                // The custom period id is sent only for time period 8, and only when it is
                // positive; the summary methods also send period 8 down the custom path.
                if (mSelectedTimePeriod == 8 && mSelectedCustomTimePeriodId > 0) {
                    params.put("custom_time_id", String.valueOf(mSelectedCustomTimePeriodId));
                }

                // Build path
                String path = "/member/dashboard/status";

                // Request status
                mWebService.callQummuteWebservice(path, "GET", null, params, null, false, null);
            }
        }
    }

    /**
     * Records the failure, clears the in-flight flag, and zeroes the result so the summaries fall
     * back to the "none" text. mUpdatedDate keeps the time of the last success.
     */
    private void failedToGetStatus(Exception e, DashboardStatusCallbackInterface doneCallback) {
        // Record error
        mErrorGettingStatus = e;
        mGettingStatus = false;

        mUserResult = 0;

        // Send response message
        if (doneCallback != null) {
            doneCallback.doneUpdatingStatus(e);
        } else {
            EventBus.getDefault().post(new FailedToGetDashboardStatusMessage());
        }
    }

    /**
     * POSTs the current status and selection to the share endpoint and hands a link built from the
     * returned chart id to doneCallback. The callback is used without a null check, so it must be
     * non-null.
     */
    public void generateShareLink(final DashboardStatusShareLinkCallbackInterface doneCallback) {
        // A fresh WebService per call, so a share request does not replace the listener that
        // status fetches share.
        WebService webService = new WebService(mContext);
        webService.setDownloadListener(new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String urlResponse) {

                try {
                    JSONObject response = new JSONObject(urlResponse);

                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        // A missing chart_id becomes -1 and is still passed to shareLink; only a
                        // missing data object is reported as an error.
                        int chartId = data.optInt("chart_id", -1);

                        // Generate link
                        String shareLink = Dashboard.get(mContext).shareLink(2, chartId);

                        // Send response message
                        doneCallback.doneGettingShareLink(shareLink, null);
                    } else {
                        // Send response message
                        doneCallback.doneGettingShareLink(null, new Exception());
                    }
                } catch (Exception e) {
                    // Send response message
                    doneCallback.doneGettingShareLink(null, e);
                }

            }

            @Override
            public void onDownloadFailed(Exception e) {
                // Send response message
                doneCallback.doneGettingShareLink(null, e);
            }
        });

        // Create data for post
        Map<String, String> data = new HashMap<>();
        // The same selection is sent under different names than the status query, with the metric
        // under "mode" and the current mUserResult under "status".
        data.put("client", String.valueOf(3));
        data.put("mode", String.valueOf(mSelectedMetric));
        data.put("status", String.valueOf(mUserResult));
        data.put("time_period", String.valueOf(mSelectedTimePeriod));
        // Follows the same rules as fetchStatus for custom_time_id and for sending competitor 2
        // with a location as 3.
        if (mSelectedTimePeriod == 8 && mSelectedCustomTimePeriodId > 0) {
            data.put("custom_time_id", String.valueOf(mSelectedCustomTimePeriodId));
        }
        if (mSelectedCompetitor == 2 && mSelectedCompetitorOrgLocation > 0) {
            data.put("competitor", String.valueOf(3));
        } else {
            data.put("competitor", String.valueOf(mSelectedCompetitor));
        }

        // Get home city and state
        if (User.get(mContext).getHome() != null &&
                User.get(mContext).getHome().getAddress() != null &&
                User.get(mContext).getHome().getAddress().getCity() != null &&
                User.get(mContext).getHome().getAddress().getState() != null) {
            // The home city and state are sent only as a pair, and only when every link of the
            // chain is non-null.
            data.put("home_city", User.get(mContext).getHome().getAddress().getCity());
            data.put("home_state", User.get(mContext).getHome().getAddress().getState());
        }

        // Get org city and state
        if (User.get(mContext).getOrganization() != null &&
                User.get(mContext).getOrganization().getName() != null &&
                User.get(mContext).getOrganization().getSelectedLocation() != null &&
                User.get(mContext).getOrganization().getSelectedLocation().getAddress() != null &&
                User.get(mContext).getOrganization().getSelectedLocation().getAddress().getCity() != null &&
                User.get(mContext).getOrganization().getSelectedLocation().getAddress().getState() != null) {
            // The org fields are added only when the name and the selected location's city and
            // state are all present; otherwise none of the three is sent.
            data.put("org_city", User.get(mContext).getOrganization().getSelectedLocation().getAddress().getCity());
            data.put("org_state", User.get(mContext).getOrganization().getSelectedLocation().getAddress().getState());
            data.put("org_name", User.get(mContext).getOrganization().getName());
        }

        // Build path
        String path = "/member/share/status";

        // Post status share
        webService.callQummuteWebservice(path, "POST", null, null, data, false, null);
    }

    /**
     * If the current selection matches the pin, the pin is removed; otherwise the current
     * selection is saved as the new pin, replacing any different one.
     */
    public void togglePinnedView() {
        if (showingPinnedView()) {
            clearPinnedView();
        } else {
            savePinnedView();
        }
    }

    /**
     * Reads the current member's pin from preferences and, when one is valid, copies it into the
     * selection. Nothing is read unless the metric key exists and its value is still one of
     * Dashboard's metric options.
     */
    public void loadPinnedView() {
        if (mContext != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            if (prefs != null) {
                // Every key ends with the member id, so each member on the device has a separate
                // pin.
                if (prefs.contains("User Default Key Dashboard Status Metric" + User.get(mContext).getMemberId())) {
                    // Make sure metric is still an option
                    int metric = prefs.getInt("User Default Key Dashboard Status Metric" + User.get(mContext).getMemberId(), mPinnedMetric);
                    // Only a matching option reads the remaining keys; if no option matches,
                    // mPinnedView keeps its value from initialize, which is false.
                    for (Dashboard.DashboardMetricOption modeOption : Dashboard.get(mContext).getMetrics()) {
                        if (modeOption.getMetric() == metric) {
                            mPinnedMetric = metric;
                            mPinnedView = true;

                            if (prefs.contains("User Default Key Dashboard Status Time Period" + User.get(mContext).getMemberId())) {
                                mPinnedTimePeriod = prefs.getInt("User Default Key Dashboard Status Time Period" + User.get(mContext).getMemberId(), mPinnedTimePeriod);

                                // The custom period id is read only for period 8; any other period
                                // forces it to 0, matching the rule fetchStatus uses for
                                // custom_time_id.
                                if (mPinnedTimePeriod == 8) {
                                    mPinnedCustomTimePeriodId = prefs.getInt("User Default Key Dashboard Status Custom Time Period Id" + User.get(mContext).getMemberId(), mPinnedCustomTimePeriodId);
                                } else {
                                    mPinnedCustomTimePeriodId = 0;
                                }

                                mPinnedView = true;
                            }

                            if (prefs.contains("User Default Key Dashboard Status Competitor" + User.get(mContext).getMemberId())) {
                                mPinnedCompetitor = prefs.getInt("User Default Key Dashboard Status Competitor" + User.get(mContext).getMemberId(), mPinnedCompetitor);

                                // The org location is read only when the stored competitor is 2.
                                // Otherwise it is forced to 0.
                                if (mPinnedCompetitor == 2) {
                                    // A missing key falls back to the current pinned value, which
                                    // after initialize is the default location.
                                    mPinnedCompetitorOrgLocation = prefs.getInt("User Default Key Dashboard Status Competitor Org Locations" + User.get(mContext).getMemberId(), mPinnedCompetitorOrgLocation);
                                } else {
                                    mPinnedCompetitorOrgLocation = 0;
                                }

                                mPinnedView = true;
                            }
                        }
                    }

                    // If pin was found, use pinned view
                    if (mPinnedView) {
                        // The pin becomes the live selection, so showingPinnedView is true
                        // immediately after a successful load.
                        mSelectedMetric = mPinnedMetric;
                        mSelectedCompetitor = mPinnedCompetitor;
                        mSelectedCompetitorOrgLocation = mPinnedCompetitorOrgLocation;
                        mSelectedTimePeriod = mPinnedTimePeriod;
                        mSelectedCustomTimePeriodId = mPinnedCustomTimePeriodId;
                    }
                }
            }
        }
    }

    /**
     * Pins the current selection in memory and writes all five values under the member-suffixed
     * keys.
     */
    public void savePinnedView() {
        if (mContext != null) {
            mPinnedView = true;

            mPinnedMetric = mSelectedMetric;
            mPinnedCompetitor = mSelectedCompetitor;
            mPinnedCompetitorOrgLocation = mSelectedCompetitorOrgLocation;
            mPinnedTimePeriod = mSelectedTimePeriod;
            mPinnedCustomTimePeriodId = mSelectedCustomTimePeriodId;

            // apply() writes asynchronously, but the in-memory pin above is already updated, so
            // showingPinnedView reflects the change at once.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
            if (prefs != null) {
                prefs.edit()
                        .putInt("User Default Key Dashboard Status Metric" + User.get(mContext).getMemberId(), mPinnedMetric)
                        .putInt("User Default Key Dashboard Status Competitor" + User.get(mContext).getMemberId(), mPinnedCompetitor)
                        .putInt("User Default Key Dashboard Status Competitor Org Locations" + User.get(mContext).getMemberId(), mPinnedCompetitorOrgLocation)
                        .putInt("User Default Key Dashboard Status Time Period" + User.get(mContext).getMemberId(), mPinnedTimePeriod)
                        .putInt("User Default Key Dashboard Status Custom Time Period Id" + User.get(mContext).getMemberId(), mPinnedCustomTimePeriodId)
                        .apply();
            }
        }
    }

    /**
     * Turns the pin off in memory and removes the current member's stored keys. The pinned field
     * values stay as they were but are ignored while mPinnedView is false.
     */
    public void clearPinnedView() {
        if (mContext != null) {
            mPinnedView = false;

            // Remove saved pin
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    // Only keys under the current member id are removed; pins stored under other
                    // member ids are left in place.
                    if (prefs.contains("User Default Key Dashboard Status Metric" + User.get(mContext).getMemberId())) {
                        editor.remove("User Default Key Dashboard Status Metric" + User.get(mContext).getMemberId());
                    }

                    if (prefs.contains("User Default Key Dashboard Status Competitor" + User.get(mContext).getMemberId())) {
                        editor.remove("User Default Key Dashboard Status Competitor" + User.get(mContext).getMemberId());
                    }

                    if (prefs.contains("User Default Key Dashboard Status Competitor Org Locations" + User.get(mContext).getMemberId())) {
                        editor.remove("User Default Key Dashboard Status Competitor Org Locations" + User.get(mContext).getMemberId());
                    }

                    if (prefs.contains("User Default Key Dashboard Status Time Period" + User.get(mContext).getMemberId())) {
                        editor.remove("User Default Key Dashboard Status Time Period" + User.get(mContext).getMemberId());
                    }

                    if (prefs.contains("User Default Key Dashboard Status Custom Time Period Id" + User.get(mContext).getMemberId())) {
                        editor.remove("User Default Key Dashboard Status Custom Time Period Id" + User.get(mContext).getMemberId());
                    }

                    editor.apply();
                }
            }
        }
    }

    /**
     * True only when a pin is active and all five selected values equal the pinned ones, so
     * changing any one selection through a setter makes it false.
     */
    public boolean showingPinnedView() {
        return mPinnedView &&
                mSelectedMetric == mPinnedMetric &&
                mSelectedCompetitor == mPinnedCompetitor &&
                mSelectedCompetitorOrgLocation == mPinnedCompetitorOrgLocation &&
                mSelectedTimePeriod == mPinnedTimePeriod &&
                mSelectedCustomTimePeriodId == mPinnedCustomTimePeriodId;
    }

    /**
     * Checks only when the organization competitor (2) is selected; it changes the selected fields
     * and does not start a fetch.
     */
    public void updateCompetitorMenusAndRefresh() {
        // Only proceed if on organization competitor
        if (mSelectedCompetitor == 2) {
            // Check whether org is the last option in the competitor menu
            boolean orgInMenu = false;
            for (Dashboard.DashboardCompetitorOption competitorOption : Dashboard.get(mContext).getCompetitors()) {
                // Each pass overwrites the flag, so an empty competitor list leaves it false and
                // the defaults are restored in the else branch.
                orgInMenu = competitorOption.getCompetitor() == 2;
            }

            if (orgInMenu) {
                // get(mContext) returns this same singleton, so this reads this instance's org
                // location.
                if (get(mContext).getSelectedCompetitorOrgLocation() != 3) {
                    for (Dashboard.DashboardCompetitorOrgLocationOption orgLocationOption : Dashboard.get(mContext).getCompetitorOrgLocations()) {
                        // Each location whose id is not 3 is assigned in turn, so the last such id
                        // in the list wins, and the location is left unchanged if there is none.
                        if (orgLocationOption.getLocationId() != 3) {
                            // Pick a specific org location
                            setSelectedCompetitorOrgLocation(orgLocationOption.getLocationId());
                        }
                    }
                }
            } else {
                // The old option is no longer in the competitor menu, use default and exit
                mSelectedCompetitor = DEFAULT_DASHBOARD_STATUS_COMPETITOR;
                // The competitor and org location are reset together, because a location left over
                // from competitor 2 would make the query send competitor 3.
                mSelectedCompetitorOrgLocation = DEFAULT_DASHBOARD_STATUS_COMPETITOR_ORG_LOCATION;
            }
        }
    }

    // Get summary text
    public String summary() {
        // Maps the selected metric to its text key and hands it to the time-period step. A metric
        // not listed returns an empty string without any resource lookup.
        String summary = "";

        // For example, the default metric 35 becomes "money_saved", and with the default period 3
        // the lookup continues with "this_month".
        switch (mSelectedMetric) {
            case 0:
                summary = summary("all_trips");
                break;
            case 35:
                summary = summary("money_saved");
                break;
            case 33:
                summary = summary("gas_saved");
                break;
            case 31:
                summary = summary("calories_burned");
                break;
            case 20:
                summary = summary("greener_trips");
                break;
            case 6:
                summary = summary("bike_trips");
                break;
            case 7:
                summary = summary("walk_trips");
                break;
            case 12:
                summary = summary("comp_weeks");
                break;
            case 13:
                summary = summary("transit_trips");
                break;
            case 14:
                summary = summary("multimode_trips");
                break;
            case 32:
                summary = summary("emissions_prevented");
                break;
            case 15:
                summary = summary("brown_bags");
                break;
            case 34:
                summary = summary("miles_not_driven");
                break;
            case 18:
                summary = summary("rideshare_trips");
                break;
            case 8:
                summary = summary("telecommutes");
                break;
            case 17:
                summary = summary("scooter_trips");
                break;
        }

        return summary;
    }

    // Get time period summary text
    public String summary(String metricText) {
        // Adds the period text for periods 2 to 7. Period 8 goes to the custom-period builder, and
        // any other value returns an empty string.
        String summary = "";

        switch (mSelectedTimePeriod) {
            case 2:
                summary = summary(metricText, "this_week");
                break;
            case 3:
                summary = summary(metricText, "this_month");
                break;
            case 4:
                summary = summary(metricText, "this_year");
                break;
            case 5:
                summary = summary(metricText, "last_week");
                break;
            case 6:
                summary = summary(metricText, "last_month");
                break;
            case 7:
                summary = summary(metricText, "last_year");
                break;
            case 8:
                // The custom path builds its resource name without a period segment and puts the
                // custom period's name in the placeholders instead.
                summary = summaryCustomTimePeriod(metricText);
                break;
        }

        return summary;
    }

    // Get competitor summary
    public String summary(String metricText, String timePeriodText) {
        // Builds "dashboard_status_summary_" + metric + "_" + period + suffix, where the suffix
        // depends on the competitor and on whether the result is a fraction. Placeholders fill the
        // resource's format arguments in order.
        String summary = "";
        List<String> placeHolders = new ArrayList<>();

        String placeholdersText = "_none";
        // A result of 0 or less leaves the "_none" suffix with no placeholders, such as
        // "dashboard_status_summary_money_saved_this_month_none".
        if (mUserResult > 0) {
            switch (mSelectedCompetitor) {
                case 2:
                    // A location of 0 or less means the whole organization; a positive one picks
                    // the "_org_location" strings, which still take only the org name.
                    if (mSelectedCompetitorOrgLocation <= 0) {
                        // For example, a result of 0.4 with competitor 2 and no location gives two
                        // arguments, percentString(0.4) and the org name, for
                        // "..._percent_members_from_org".
                        if (mUserResult < 1) {
                            placeHolders.add(Format.get().percentString(mUserResult));
                            placeHolders.add(Dashboard.get(mContext).getOrgName());
                            placeholdersText = "_percent_members_from_org";
                        } else {
                            placeHolders.add(Dashboard.get(mContext).getOrgName());
                            placeholdersText = "_all_members_from_org";
                        }
                    } else {
                        if (mUserResult < 1) {
                            placeHolders.add(Format.get().percentString(mUserResult));
                            placeHolders.add(Dashboard.get(mContext).getOrgName());
                            placeholdersText = "_percent_members_from_org_location";
                        } else {
                            placeHolders.add(Dashboard.get(mContext).getOrgName());
                            placeholdersText = "_all_members_from_org_location";
                        }
                    }
                    break;
                case 1:
                    if (mUserResult < 1) {
                        placeHolders.add(Format.get().percentString(mUserResult));
                        placeHolders.add(Dashboard.get(mContext).getTownName());
                        placeholdersText = "_percent_members_who_live";
                    } else {
                        placeHolders.add(Dashboard.get(mContext).getTownName());
                        placeholdersText = "_all_members_who_live";
                    }
                    break;
                case 0:
                    if (mUserResult < 1) {
                        placeHolders.add(Format.get().percentString(mUserResult));
                        placeholdersText = "_percent_members";
                    } else {
                        placeholdersText = "_all_members";
                    }
                    break;
                default:
                    // An unknown competitor with a positive result drops the suffix entirely,
                    // giving "dashboard_status_summary_<metric>_<period>".
                    placeholdersText = "";
                    break;
            }
        }

        // Get string name
        String stringName = "dashboard_status_summary_" + metricText + "_" + timePeriodText + placeholdersText;

        // Load string
        int stringIdentifier = mContext.getResources().getIdentifier(stringName, "string", mContext.getPackageName());
        // getIdentifier returns 0 when no string has that name, so an unmatched combination yields
        // an empty summary rather than an exception.
        if (stringIdentifier > 0) {

            // Set summary
            switch (placeHolders.size()) {
                // The argument count must match the placeholders the resource expects; this branch
                // handles at most two.
                case 0:
                    summary = mContext.getString(stringIdentifier);
                    break;
                case 1:
                    summary = mContext.getString(stringIdentifier, placeHolders.get(0));
                    break;
                case 2:
                    summary = mContext.getString(stringIdentifier, placeHolders.get(0), placeHolders.get(1));
                    break;
            }
        }

        return summary;
    }

    // Get competitor summary with custom time period
    public String summaryCustomTimePeriod(String metricText) {
        // The custom time period name is the first placeholder
        String summary = "";
        List<String> placeHolders = new ArrayList<>();

        // The custom period's name is always the first placeholder, ahead of any percentage and
        // place name, so the custom resources expect it as their first format argument.
        String customTimePeriodName = Dashboard.get(mContext).customTimePeriodName(mSelectedCustomTimePeriodId);

        String placeholdersText = "";
        if (mUserResult > 0) {
            switch (mSelectedCompetitor) {
                case 2:
                    if (mSelectedCompetitorOrgLocation <= 0) {
                        placeHolders.add(customTimePeriodName);
                        if (mUserResult < 1) {
                            placeHolders.add(Format.get().percentString(mUserResult));
                            placeHolders.add(Dashboard.get(mContext).getOrgName());
                            placeholdersText = "_custom_percent_members_from_org";
                        } else {
                            placeHolders.add(Dashboard.get(mContext).getOrgName());
                            placeholdersText = "_custom_all_members_from_org";
                        }
                    } else {
                        placeHolders.add(customTimePeriodName);
                        if (mUserResult < 1) {
                            placeHolders.add(Format.get().percentString(mUserResult));
                            placeHolders.add(Dashboard.get(mContext).getOrgName());
                            placeholdersText = "_custom_percent_members_from_org_location";
                        } else {
                            placeHolders.add(Dashboard.get(mContext).getOrgName());
                            placeholdersText = "_custom_all_members_from_org_location";
                        }
                    }
                    break;
                case 1:
                    placeHolders.add(customTimePeriodName);
                    if (mUserResult < 1) {
                        placeHolders.add(Format.get().percentString(mUserResult));
                        placeHolders.add(Dashboard.get(mContext).getTownName());
                        placeholdersText = "_custom_percent_members_who_live";
                    } else {
                        placeHolders.add(Dashboard.get(mContext).getTownName());
                        placeholdersText = "_custom_all_members_who_live";
                    }
                    break;
                case 0:
                    placeHolders.add(customTimePeriodName);
                    if (mUserResult < 1) {
                        placeHolders.add(Format.get().percentString(mUserResult));
                        placeholdersText = "_custom_percent_members";
                    } else {
                        placeholdersText = "_custom_all_members";
                    }
                    break;
            }
        } else {
            // With no positive result, the period name is still passed, so the "_custom_none"
            // strings take one argument.
            placeHolders.add(customTimePeriodName);
            placeholdersText = "_custom_none";
        }

        // Get string name
        String stringName = "dashboard_status_summary_" + metricText + placeholdersText;

        // Load string
        int stringIdentifier = mContext.getResources().getIdentifier(stringName, "string", mContext.getPackageName());
        // Up to three placeholders are possible here (period name, percentage and place), one more
        // than in the non-custom builder.
        if (stringIdentifier > 0) {

            // Set summary
            switch (placeHolders.size()) {
                case 0:
                    summary = mContext.getString(stringIdentifier);
                    break;
                case 1:
                    summary = mContext.getString(stringIdentifier, placeHolders.get(0));
                    break;
                case 2:
                    summary = mContext.getString(stringIdentifier, placeHolders.get(0), placeHolders.get(1));
                    break;
                // For example, competitor 1 with a result of 0.25 gives the period name,
                // percentString(0.25) and the town name, for
                // "..._custom_percent_members_who_live".
                case 3:
                    summary = mContext.getString(stringIdentifier, placeHolders.get(0), placeHolders.get(1), placeHolders.get(2));
                    break;
            }
        }

        return summary;
    }

    /**
     * The selection getters and setters only read or write fields; a setter neither refetches nor
     * saves the pin, so callers must call fetchStatus or savePinnedView themselves.
     */
    public int getSelectedMetric() {
        return mSelectedMetric;
    }

    public void setSelectedMetric(int selectedMetric) {
        mSelectedMetric = selectedMetric;
    }

    public int getSelectedCompetitor() {
        return mSelectedCompetitor;
    }

    public void setSelectedCompetitor(int competitorId) {
        mSelectedCompetitor = competitorId;
    }

    public int getSelectedCompetitorOrgLocation() {
        return mSelectedCompetitorOrgLocation;
    }

    public void setSelectedCompetitorOrgLocation(int selectedCompetitorOrgLocation) {
        mSelectedCompetitorOrgLocation = selectedCompetitorOrgLocation;
    }

    public int getSelectedTimePeriod() {
        return mSelectedTimePeriod;
    }

    public void setSelectedTimePeriod(int selectedTimePeriod) {
        mSelectedTimePeriod = selectedTimePeriod;
    }

    public int getSelectedCustomTimePeriodId() {
        return mSelectedCustomTimePeriodId;
    }

    public void setSelectedCustomTimePeriodId(int selectedCustomTimePeriodId) {
        mSelectedCustomTimePeriodId = selectedCustomTimePeriodId;
    }

    /**
     * Meaningful only alongside getErrorGettingStatus and getUpdatedDate, because a failure also
     * sets this to 0.
     */
    public double getUserResult() {
        return mUserResult;
    }

    /**
     * Null until the first successful fetch and again after initialize; it is not cleared by a
     * failed fetch.
     */
    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    /**
     * Mirrors the flag that makes fetchStatus ignore calls while a request is pending.
     */
    public boolean isGettingStatus() {
        return mGettingStatus;
    }

    /**
     * Null after a success or a reset; otherwise the exception from the last failed request or
     * from parsing its response.
     */
    public Exception getErrorGettingStatus() {
        return mErrorGettingStatus;
    }

    /**
     * The pinned values hold the defaults or the last saved or loaded pin, even while no pin is
     * active, so check showingPinnedView before relying on them.
     */
    public int getPinnedMetric() {
        return mPinnedMetric;
    }

    public int getPinnedCompetitor() {
        return mPinnedCompetitor;
    }

    public int getPinnedCompetitorOrgLocation() { return mPinnedCompetitorOrgLocation; }

    public int getPinnedTimePeriod() {
        return mPinnedTimePeriod;
    }

    public int getPinnedCustomTimePeriodId() {
        return mPinnedCustomTimePeriodId;
    }

    /**
     * Called once per accepted fetchStatus request, with null on success and the cause on failure.
     */
    public interface DashboardStatusCallbackInterface {
        void doneUpdatingStatus(Exception e);
    }

    /**
     * On success link is the value built by Dashboard.shareLink and e is null; on any failure link
     * is null and e is set.
     */
    public interface DashboardStatusShareLinkCallbackInterface {
        void doneGettingShareLink(String link, Exception e);
    }

}
