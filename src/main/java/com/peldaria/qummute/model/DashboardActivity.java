/*
 * Holds one app-wide state for the dashboard activity charts: the user's current chart selection,
 * a pinned selection saved per member in shared preferences, and the latest trip data from two web
 * endpoints. fetchData uses the selected metric and chart to pick either the trips-over-time
 * request or the trips-by-mode request. Each request parses its JSON reply into a list, works out
 * totals and summary text, then reports through the caller's callback or, when there is none, an
 * EventBus message. EventBus events about the member, the dashboard, trips and holidays either
 * reset this state or trigger a refetch on the main thread. Share links post the loaded chart data
 * and build a link from the returned chart id.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.view.Format;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardActivity {

    private static DashboardActivity sDashboardActivity;

    /**
     * Returns the one shared instance and creates it on the first call. Later calls ignore their
     * context argument, because the instance keeps the application context taken from the first
     * caller.
     */
    public static DashboardActivity get(Context context) {
        if (sDashboardActivity == null) {
            sDashboardActivity = new DashboardActivity(context);
        }
        return sDashboardActivity;
    }

    private final Context mContext;
    /**
     * There is one web service per chart kind, so setting the listener for one kind of fetch never
     * replaces the listener of the other kind.
     */
    private transient WebService mTripsOverTimeWebService;
    private transient WebService mTripsByModeWebService;
    /**
     * initialize applies these defaults. Metric 0 with chart 10, which is not the mode-breakdown
     * value 11, means a fresh instance fetches trips over time.
     */
    public final int DEFAULT_DASHBOARD_ACTIVITY_METRIC;
    public final int DEFAULT_DASHBOARD_ACTIVITY_TIME_PERIOD;
    public final int DEFAULT_DASHBOARD_ACTIVITY_CUSTOM_TIME_PERIOD_ID;
    public final int DEFAULT_DASHBOARD_ACTIVITY_CHART;
    public final boolean DEFAULT_DASHBOARD_ACTIVITY_CHART_PERCENTAGES;
    /**
     * The current selection. Fetches and share links send these values as request parameters, and
     * showingPinnedView compares them with the mPinned fields.
     */
    private int mSelectedMetric;
    private int mSelectedTimePeriod;
    private int mSelectedCustomTimePeriodId;
    private int mSelectedChart;
    private boolean mSelectedChartPercentages;
    /**
     * Each list is replaced by a new one on a successful fetch and emptied in place when its fetch
     * fails.
     */
    private List<DashboardActivityTripsOverTime> mTripsOverTime;
    private List<DashboardActivityTripsByMode> mTripsByMode;
    private Date mTripsOverTimeUpdatedDate;
    private Date mTripsByModeUpdatedDate;
    /**
     * Set while a request of that kind is running. A second fetch of the same kind returns at once
     * until the listener clears the flag.
     */
    private boolean mGettingTripsOverTime;
    private boolean mGettingTripsByMode;
    /**
     * The last failure of each fetch. It is cleared when the next fetch starts and stays null
     * after a success.
     */
    private Exception mErrorGettingTripsOverTime;
    private Exception mErrorGettingTripsByMode;
    /**
     * Copied from the last over-time reply that held trips. An empty reply or a failed fetch
     * leaves them at their earlier values, and the over-time share link sends them.
     */
    private int mTripsTimeInterval;
    private int mRecommendedTrips;
    private int mTotalTripsOverTime;
    private String mTotalTripsOverTimeFormatted;
    /**
     * Localised summary text from summaryByTimePeriod. It is empty when there are no bars or when
     * no string resource matches the built name.
     */
    private String mTripsOverTimeDescription;
    private int mTotalTripsByMode;
    private String mTotalTripsByModeFormatted;
    private String mTripsByModeDescription;
    /**
     * Becomes true when a pin is loaded or saved. clearPinnedView turns it off but does not reset
     * the mPinned values below.
     */
    private boolean mPinnedView;
    private int mPinnedMetric;
    private int mPinnedTimePeriod;
    private int mPinnedCustomTimePeriodId;
    private int mPinnedChart;
    private boolean mPinnedChartPercentages;

    /**
     * Registers with EventBus so the subscriber methods below receive events on the main thread.
     * The defaults are assigned before initialize because initialize copies them into the
     * selection.
     */
    private DashboardActivity(Context context) {
        EventBus.getDefault().register(this);
        mContext = context.getApplicationContext();
        this.DEFAULT_DASHBOARD_ACTIVITY_METRIC = 0;
        this.DEFAULT_DASHBOARD_ACTIVITY_TIME_PERIOD = 2;
        this.DEFAULT_DASHBOARD_ACTIVITY_CUSTOM_TIME_PERIOD_ID = 0;
        this.DEFAULT_DASHBOARD_ACTIVITY_CHART = 10;
        this.DEFAULT_DASHBOARD_ACTIVITY_CHART_PERCENTAGES = false;
        initialize();
    }

    /**
     * A member change or a failed dashboard load wipes all fetched data and reloads the selection,
     * because the pin keys depend on the member id and the mode list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDashboardMemberChanged(Dashboard.DashboardMemberChanged event) {
        initialize();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetDashboardMessage(Dashboard.FailedToGetDashboardMessage event) {
        initialize();
    }

    /**
     * Any change to trips, trip profiles, synced trips or holiday days off refetches the chart
     * that matches the current selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripMessage(Trip.PostedTripMessage event) {
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripMessage(Trips.DeletedTripMessage event) {
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripProfileMessage(TripProfile.PostedTripProfileMessage event) {
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripProfileMessage(TripProfiles.DeletedTripProfileMessage event) {
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddedSyncedTripsMessage(TripSyncSettings.AddedSyncedTripsMessage event) {
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatedHolidayDayOffMessage(TripsCalendar.UpdatedHolidayDayOffMessage event) {
        tripsChanged();
    }

    /**
     * Resets every field to its empty state and makes the pinned values equal to the defaults. For
     * a logged-in user, loadPinnedView may then overwrite both the selected and pinned values.
     * Otherwise the defaults stay and the stored pin keys for the current member id are removed.
     */
    private void initialize() {
        mSelectedMetric = DEFAULT_DASHBOARD_ACTIVITY_METRIC;
        mSelectedTimePeriod = DEFAULT_DASHBOARD_ACTIVITY_TIME_PERIOD;
        mSelectedCustomTimePeriodId = DEFAULT_DASHBOARD_ACTIVITY_CUSTOM_TIME_PERIOD_ID;
        mSelectedChart = DEFAULT_DASHBOARD_ACTIVITY_CHART;
        mSelectedChartPercentages = DEFAULT_DASHBOARD_ACTIVITY_CHART_PERCENTAGES;
        mTripsOverTime = new ArrayList<>();
        mTripsByMode = new ArrayList<>();
        mTripsOverTimeUpdatedDate = null;
        mTripsByModeUpdatedDate = null;
        mGettingTripsOverTime = false;
        mGettingTripsByMode = false;
        mErrorGettingTripsOverTime = null;
        mErrorGettingTripsByMode = null;
        mTripsTimeInterval = 0;
        mRecommendedTrips = 0;
        mTotalTripsOverTime = 0;
        mTotalTripsOverTimeFormatted = "";
        mTripsOverTimeDescription = "";
        mTotalTripsByMode = 0;
        mTotalTripsByModeFormatted = "";
        mTripsByModeDescription = "";
        mPinnedView = false;
        mPinnedMetric = mSelectedMetric;
        mPinnedTimePeriod = mSelectedTimePeriod;
        mPinnedCustomTimePeriodId = mSelectedCustomTimePeriodId;
        mPinnedChart = mSelectedChart;
        mPinnedChartPercentages = mSelectedChartPercentages;
        if (User.get(mContext).isLoggedIn()) {
            // Reset the selected dashboard activity metric and time period based on if
            // any values have been pinned.
            loadPinnedView();
        } else {
            clearPinnedView();
        }
    }

    private void tripsChanged() {
        // Make sure that the Dashboard data has been loaded first before
        // refetching the Dashboard activity data.
        if (Dashboard.get(mContext).getUpdatedDate() != null && Dashboard.get(mContext).getErrorGettingDashboard() == null) {
            // A null callback makes the fetch report through an EventBus message instead of a
            // callback.
            fetchData(null);
        }
    }

    /**
     * Example: metric 20 with chart 11 requests trips by mode, while metric 20 with chart 10, or
     * metric 6 with chart 11, requests trips over time. Each call refreshes only one of the two
     * data sets.
     */
    public void fetchData(DashboardActivityCallbackInterface callback) {
        if ((mSelectedMetric == 0 || mSelectedMetric == 20) && mSelectedChart == 11) {
            // All Trips or Greener Trips is selected and chart is set to mode breakdown.
            fetchTripsByMode(callback);
        } else {
            fetchTripsOverTime(callback);
        }
    }

    /**
     * Sends a GET with the selected metric and time period, plus the custom id when one applies.
     * On reply it replaces mTripsOverTime and its totals. A call made while another over-time
     * fetch is running returns without ever invoking its callback.
     */
    public void fetchTripsOverTime(final DashboardActivityCallbackInterface callback) {
        // Only allow one call to the web service at a time.
        if (mGettingTripsOverTime) {
            return;
        }

        if (mContext != null) {
            mGettingTripsOverTime = true;
            mErrorGettingTripsOverTime = null;

            final WebService.DownloadListener downloadListener = new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String result) {
                    try {
                        JSONObject jsonData = null;
                        // A reply that is not valid JSON throws here, and the catch below handles
                        // it as a failure.
                        JSONObject json = new JSONObject(result);
                        if (json != null) {
                            jsonData = json.optJSONObject("data");
                        }

                        List<DashboardActivityTripsOverTime> tripData = new ArrayList<>();
                        if (jsonData != null) {
                            // Expect JSON object in format:
                            // {"recommended_trips_per_interval":10,"interval":2,"trips":[1,26,21,32,12,9]}
                            JSONArray jsonTrips = jsonData.optJSONArray("trips");
                            // The recommended value and the interval are updated only when the
                            // reply holds at least one trip count.
                            if (jsonTrips != null && jsonTrips.length() > 0) {
                                mRecommendedTrips = jsonData.optInt("recommended_trips_per_interval", 0);
                                mTripsTimeInterval = jsonData.optInt("interval", 0);
                                for (int i=0; i< jsonTrips.length(); i++) {
                                    // getInt throws on a non-numeric entry, which sends the whole
                                    // reply to the failure path. Every bar gets the same
                                    // recommended value, so trips [1,26,21,32,12,9] with 10
                                    // recommended give six entries that each carry 10.
                                    int count = jsonTrips.getInt(i);
                                    tripData.add(new DashboardActivityTripsOverTime(mRecommendedTrips, count));
                                }
                            }
                        }

                        // The list is replaced rather than filled in place, so a list taken
                        // earlier from getTripsOverTime keeps the old bars.
                        mTripsOverTime = tripData;
                        if (!mTripsOverTime.isEmpty()) {
                            // For the example reply above, 1+26+21+32+12+9 gives a total of 101,
                            // which is then formatted. The total must be set before summary runs,
                            // because summary reads it.
                            int total = 0;
                            for (DashboardActivityTripsOverTime trip: mTripsOverTime) {
                                total += trip.getCount();
                            }
                            mTotalTripsOverTime = total;
                            mTotalTripsOverTimeFormatted = Format.get().integer(total);
                            mTripsOverTimeDescription = summary();
                        } else {
                            mTotalTripsOverTime = 0;
                            mTotalTripsOverTimeFormatted = "";
                            mTripsOverTimeDescription = "";
                        }
                        mTripsOverTimeUpdatedDate = new Date();
                        // The flag is cleared before the callback or event, so a handler can start
                        // another fetch straight away.
                        mGettingTripsOverTime = false;
                        if (callback != null) {
                            callback.doneUpdatingActivity(null);
                        } else {
                            EventBus.getDefault().post(new GotDashboardActivityTripsOverTimeMessage());
                        }

                    } catch (Exception e) {
                        failedToGetTripsOverTime(e, callback);
                    }

                }

                @Override
                public void onDownloadFailed(Exception e) {
                    failedToGetTripsOverTime(e, callback);
                }
            };

            // The web service is created only on the first fetch and then reused; each fetch sets
            // its own listener, so the result reaches this call's callback.
            if (mTripsOverTimeWebService == null) {
                mTripsOverTimeWebService = new WebService(mContext);
            }
            mTripsOverTimeWebService.setDownloadListener(downloadListener);

            String url = "/member/dashboard/activity/time";

            Map<String, String> params = new HashMap<>();
            params.put("mode", String.valueOf(mSelectedMetric));
            params.put("time_period", String.valueOf(mSelectedTimePeriod));
            // Period 8 with an id of 0 or less sends no custom_time_id at all.
            if (mSelectedTimePeriod == 8 && mSelectedCustomTimePeriodId > 0) {
                params.put("custom_time_id", String.valueOf(mSelectedCustomTimePeriodId));
            }

            mTripsOverTimeWebService.callQummuteWebservice(url, "GET", null, params, null, false, null);
        }
    }

    /**
     * Empties the current list in place, so callers holding the list from getTripsOverTime see it
     * empty. The interval and recommended values from an earlier success are kept.
     */
    private void failedToGetTripsOverTime(Exception e, DashboardActivityCallbackInterface callback) {
        mErrorGettingTripsOverTime = e;
        mGettingTripsOverTime = false;
        mTripsOverTime.clear();
        mTotalTripsOverTime = 0;
        mTotalTripsOverTimeFormatted = "";
        mTripsOverTimeDescription = "";
        if (callback != null) {
            callback.doneUpdatingActivity(e);
        } else {
            EventBus.getDefault().post(new FailedToGetDashboardActivityTripsOverTimeMessage());
        }
    }

    /**
     * Follows the same flow as fetchTripsOverTime against the mode endpoint, with the same
     * parameters, but the reply is an array of mode and count pairs.
     */
    public void fetchTripsByMode(final DashboardActivityCallbackInterface callback) {
        // Only allow one call to the web service at a time.
        if (mGettingTripsByMode) {
            return;
        }

        if (mContext != null) {
            mGettingTripsByMode = true;
            mErrorGettingTripsByMode = null;

            final WebService.DownloadListener downloadListener = new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String result) {
                    try {
                        JSONArray jsonData = null;
                        JSONObject json = new JSONObject(result);
                        if (json != null) {
                            jsonData = json.optJSONArray("data");
                        }

                        List<DashboardActivityTripsByMode> tripData = new ArrayList<>();
                        if (jsonData != null && jsonData.length() > 0) {
                            // Expect JSON array in format:
                            // [{"mode":1,"count":3},{"mode":14,"count":1},{"mode":2,"count":9}]
                            for (int i=0; i<jsonData.length(); i++) {
                                JSONObject jsonTrip = jsonData.optJSONObject(i);
                                // Skips entries that are not objects, lack a mode, have a negative
                                // mode, or have a count of zero or less. For example,
                                // {"mode":5,"count":0} adds nothing.
                                if (jsonTrip != null) {
                                    int mode = jsonTrip.optInt("mode", -1);
                                    if (mode >= 0) {
                                        int count = jsonTrip.optInt("count", 0);
                                        if (count > 0) {
                                            tripData.add(new DashboardActivityTripsByMode(mode, count));
                                        }
                                    }
                                }
                            }
                        }

                        mTripsByModeUpdatedDate = new Date();
                        mTripsByMode = tripData;
                        mGettingTripsByMode = false;
                        // For the sample reply above, 3+1+9 gives 13 across three modes.
                        if (!mTripsByMode.isEmpty()) {
                            int total = 0;
                            for (DashboardActivityTripsByMode trip: mTripsByMode) {
                                total += trip.getCount();
                            }
                            mTotalTripsByMode = total;
                            mTotalTripsByModeFormatted = Format.get().integer(total);
                        } else {
                            // Unlike the over-time case, an empty result shows "0" rather than an
                            // empty string.
                            mTotalTripsByMode = 0;
                            mTotalTripsByModeFormatted = "0";
                        }
                        // No summary is built for the mode breakdown, so the description is
                        // blanked on every successful reply.
                        mTripsByModeDescription = "";
                        if (callback != null) {
                            callback.doneUpdatingActivity(null);
                        } else {
                            EventBus.getDefault().post(new GotDashboardActivityTripsByModeMessage());
                        }

                    } catch (Exception e) {
                        failedToGetTripsByMode(e, callback);
                    }

                }

                @Override
                public void onDownloadFailed(Exception e) {
                    failedToGetTripsByMode(e, callback);
                }
            };

            // The web service is created only on the first fetch and then reused; each fetch sets
            // its own listener, so the result reaches this call's callback.
            if (mTripsByModeWebService == null) {
                mTripsByModeWebService = new WebService(mContext);
            }
            mTripsByModeWebService.setDownloadListener(downloadListener);

            String url = "/member/dashboard/activity/mode";

            Map<String, String> params = new HashMap<>();
            params.put("mode", String.valueOf(mSelectedMetric));
            params.put("time_period", String.valueOf(mSelectedTimePeriod));
            if (mSelectedTimePeriod == 8 && mSelectedCustomTimePeriodId > 0) {
                params.put("custom_time_id", String.valueOf(mSelectedCustomTimePeriodId));
            }

            mTripsByModeWebService.callQummuteWebservice(url, "GET", null, params, null, false, null);
        }
    }

    /**
     * Records the error and empties the mode list in place, then reports through the callback or
     * an EventBus failure message.
     */
    private void failedToGetTripsByMode(Exception e, DashboardActivityCallbackInterface callback) {
        mErrorGettingTripsByMode = e;
        mGettingTripsByMode = false;
        mTripsByMode.clear();
        if (callback != null) {
            callback.doneUpdatingActivity(e);
        } else {
            EventBus.getDefault().post(new FailedToGetDashboardActivityTripsByModeMessage());
        }
    }

    /**
     * Called once for each fetch that actually sends a request, with null on success or the
     * exception that ended it.
     */
    public interface DashboardActivityCallbackInterface {
        public void doneUpdatingActivity(Exception e);
    }

    /**
     * Picks the share request by the same metric and chart rule as fetchData. It sends whatever
     * data was last fetched and does not request fresh data first.
     */
    public void generateShareLink(final DashboardActivityShareLinkCallbackInterface callback) {
        if ((mSelectedMetric == 0  || mSelectedMetric == 20) && mSelectedChart == 11) {
            // All Trips or Greener Trips is selected and chart is set to mode breakdown.
            generateShareLinkForTripsByMode(callback);
        } else {
            generateShareLinkForTripsOverTime(callback);
        }
    }

    /**
     * Builds the POST fields from the last over-time reply: the interval and recommended count it
     * returned, and one count per bar under trips[]. For example, bars 1, 26, 21 are sent as
     * trips[] = [1, 26, 21].
     */
    private void generateShareLinkForTripsOverTime(final DashboardActivityShareLinkCallbackInterface callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("client", String.valueOf(3));
        params.put("chart_interval", String.valueOf(mTripsTimeInterval));
        params.put("mode", String.valueOf(mSelectedMetric));
        params.put("time_period", String.valueOf(mSelectedTimePeriod));
        if (mSelectedTimePeriod == 8 && mSelectedCustomTimePeriodId > 0) {
            params.put("custom_time_id", String.valueOf(mSelectedCustomTimePeriodId));
        }
        // This is zero until an over-time reply with trips has arrived since the last initialize.
        params.put("recommended_trips", String.valueOf(mRecommendedTrips));
        List<Integer> tripArray = new ArrayList<>();
        for (DashboardActivityTripsOverTime trip: mTripsOverTime) {
            tripArray.add(trip.getCount());
        }
        // The trips list is the only value in the map that is not a string, which is why params is
        // typed Map<String, Object>.
        params.put("trips[]", tripArray);

        String url = "/member/share/activity/time";
        int graphType = 0; // time
        generateShareLink(url, params, graphType, callback);
    }

    private void generateShareLinkForTripsByMode(final DashboardActivityShareLinkCallbackInterface callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("client", String.valueOf(3));
        params.put("mode", String.valueOf(mSelectedMetric));
        params.put("time_period", String.valueOf(mSelectedTimePeriod));
        if (mSelectedTimePeriod == 8 && mSelectedCustomTimePeriodId > 0) {
            params.put("custom_time_id", String.valueOf(mSelectedCustomTimePeriodId));
        }
        params.put("percentage", mSelectedChartPercentages ? "true" : "false");
        // Each entry becomes a pair of indexed keys. Three modes give chart_data[0][mode] and
        // chart_data[0][count] through chart_data[2][mode] and chart_data[2][count].
        for (int i=0; i<mTripsByMode.size(); i++) {
            DashboardActivityTripsByMode trip = mTripsByMode.get(i);
            params.put("chart_data["+i+"][mode]", String.valueOf(trip.getMode()));
            params.put("chart_data["+i+"][count]", String.valueOf(trip.getCount()));
        }

        String url = "/member/share/activity/mode";
        int graphType = 1; // mode
        generateShareLink(url, params, graphType, callback);
    }

    /**
     * Uses a fresh WebService for each request with no in-progress guard, so overlapping share
     * requests each keep their own listener. The callback is called on every path without a null
     * check, so callers must pass a non-null callback.
     */
    private void generateShareLink(String url, Map<String, Object> params, final int graphType, final DashboardActivityShareLinkCallbackInterface callback) {
        final WebService.DownloadListener downloadListener = new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String result) {
                try {
                    JSONObject jsonData = null;
                    JSONObject json = new JSONObject(result);
                    if (json != null) {
                        jsonData = json.optJSONObject("data");
                    }

                    if (jsonData != null) {
                        // If the reply's data lacks chart_id, a link is still built, using -1 as
                        // the chart id.
                        int chartId = jsonData.optInt("chart_id", -1);
                        String shareLink = Dashboard.get(mContext).shareLink(graphType, chartId);
                        callback.doneGettingShareLink(shareLink, null);
                    } else {
                        // A reply without a data object fails with a plain exception that carries
                        // no message.
                        callback.doneGettingShareLink(null, new Exception());
                    }
                } catch (Exception e) {
                    callback.doneGettingShareLink(null, e);
                }
            }

            @Override
            public void onDownloadFailed(Exception e) {
                callback.doneGettingShareLink(null, e);
            }
        };

        WebService webService = new WebService(mContext);
        webService.setDownloadListener(downloadListener);
        // Sent as a POST with params in the fifth argument, whereas the GET fetches pass theirs in
        // the fourth.
        webService.callQummuteWebservice(url, "POST", null, null, params, false, null);
    }

    public interface DashboardActivityShareLinkCallbackInterface {
        public void doneGettingShareLink(String url, Exception e);
    }

    /**
     * Pins the current selection when it differs from the pin, and unpins it when the current
     * selection already is the pin.
     */
    public void togglePinnedView() {
        if (showingPinnedView()) {
            clearPinnedView();
        } else {
            savePinnedView();
        }
    }

    /**
     * Restores the pin stored for the current member id. The metric key must exist and its value
     * must match one of the dashboard's mode options; otherwise nothing else is read. Time period
     * and chart are restored only if their own keys exist, and missing keys keep the current
     * pinned values.
     */
    public void loadPinnedView() {
        if (mContext != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            if (prefs != null) {
                // Reset DashboardActivityMetric.
                if (prefs.contains("User Default Key Dashboard Activity Metric" + User.get(mContext).getMemberId())) {
                    int defaultMetric = prefs.getInt("User Default Key Dashboard Activity Metric" + User.get(mContext).getMemberId(), mPinnedMetric);
                    boolean found = false;
                    for (Dashboard.DashboardModeOption mode: Dashboard.get(mContext).getModes()) {
                        if (mode.getMode() == defaultMetric) {
                            mPinnedMetric = defaultMetric;
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        mPinnedView = true;

                        // Reset Dashboard Activity Time Period.
                        if (prefs.contains("User Default Key Dashboard Activity Time Period" + User.get(mContext).getMemberId())) {
                            mPinnedTimePeriod = prefs.getInt("User Default Key Dashboard Activity Time Period" + User.get(mContext).getMemberId(), mPinnedTimePeriod);

                            // Reset Dashboard Activity Custom Time Period Id, if necessary.
                            if (mPinnedTimePeriod == 8) {
                                mPinnedCustomTimePeriodId = prefs.getInt("User Default Key Dashboard Activity Custom Time Period Id" + User.get(mContext).getMemberId(), mPinnedCustomTimePeriodId);
                            } else {
                                mPinnedCustomTimePeriodId = 0;
                            }
                            mPinnedView = true;
                        }

                        // Reset Dashboard Activity Chart and Percentages, if necessary.
                        if (prefs.contains("User Default Key Dashboard Activity Chart" + User.get(mContext).getMemberId())) {
                            mPinnedChart = prefs.getInt("User Default Key Dashboard Activity Chart" + User.get(mContext).getMemberId(), mPinnedChart);
                            mPinnedChartPercentages = prefs.getBoolean("User Default Key Dashboard Activity Chart Showing Percentages" + User.get(mContext).getMemberId(), mPinnedChartPercentages);
                            mPinnedView = true;
                        }
                    }

                    // Copies the pin into the selection only while a pin is active. mPinnedView
                    // may still be true from an earlier load or save even when this call found
                    // nothing.
                    if (mPinnedView) {
                        mSelectedMetric = mPinnedMetric;
                        mSelectedTimePeriod = mPinnedTimePeriod;
                        mSelectedCustomTimePeriodId = mPinnedCustomTimePeriodId;
                        mSelectedChart = mPinnedChart;
                        mSelectedChartPercentages = mPinnedChartPercentages;
                    }
                }
            }
        }
    }

    /**
     * Writes the current selection to preferences under keys ending in the member id, applying the
     * edit asynchronously. The percentages flag is pinned only for chart 11 and stored as false
     * for any other chart; showingPinnedView also ignores the flag for those charts.
     */
    public void savePinnedView() {
        if (mContext != null) {
            mPinnedView = true;
            mPinnedMetric = mSelectedMetric;
            mPinnedTimePeriod = mSelectedTimePeriod;
            mPinnedCustomTimePeriodId = mSelectedCustomTimePeriodId;
            mPinnedChart = mSelectedChart;
            if (mPinnedChart == 11) {
                mPinnedChartPercentages = mSelectedChartPercentages;
            } else {
                mPinnedChartPercentages = false;
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
            if (prefs != null) {
                prefs.edit()
                        .putInt("User Default Key Dashboard Activity Metric" + User.get(mContext).getMemberId(), mPinnedMetric)
                        .putInt("User Default Key Dashboard Activity Time Period" + User.get(mContext).getMemberId(), mPinnedTimePeriod)
                        .putInt("User Default Key Dashboard Activity Custom Time Period Id" + User.get(mContext).getMemberId(), mPinnedCustomTimePeriodId)
                        .putInt("User Default Key Dashboard Activity Chart" + User.get(mContext).getMemberId(), mPinnedChart)
                        .putBoolean("User Default Key Dashboard Activity Chart Showing Percentages" + User.get(mContext).getMemberId(), mPinnedChartPercentages)
                        .apply();
            }
        }
    }

    /**
     * Turns off the pin flag and removes this member's stored keys. The mPinned values stay in
     * memory but are not used while the flag is off.
     */
    public void clearPinnedView() {
        if (mContext != null) {
            mPinnedView = false;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    if (prefs.contains("User Default Key Dashboard Activity Metric" + User.get(mContext).getMemberId())) {
                        editor.remove("User Default Key Dashboard Activity Metric" + User.get(mContext).getMemberId());
                    }
                    if (prefs.contains("User Default Key Dashboard Activity Time Period" + User.get(mContext).getMemberId())) {
                        editor.remove("User Default Key Dashboard Activity Time Period" + User.get(mContext).getMemberId());
                    }
                    if (prefs.contains("User Default Key Dashboard Activity Custom Time Period Id" + User.get(mContext).getMemberId())) {
                        editor.remove("User Default Key Dashboard Activity Custom Time Period Id" + User.get(mContext).getMemberId());
                    }
                    if (prefs.contains("User Default Key Dashboard Activity Chart" + User.get(mContext).getMemberId())) {
                        editor.remove("User Default Key Dashboard Activity Chart" + User.get(mContext).getMemberId());
                    }
                    if (prefs.contains("User Default Key Dashboard Activity Chart Showing Percentages" + User.get(mContext).getMemberId())) {
                        editor.remove("User Default Key Dashboard Activity Chart Showing Percentages" + User.get(mContext).getMemberId());
                    }
                    editor.apply();
                }
            }
        }
    }

    /**
     * The percentages flag matters only for chart 11. For example, with a pinned over-time chart,
     * switching percentages on still counts as showing the pin.
     */
    public boolean showingPinnedView() {
        boolean showingPinnedView = false;
        if (mPinnedView) {
            if (mSelectedChart == 11) {
                // Mode Breakdown
                if (mSelectedMetric == mPinnedMetric && mSelectedTimePeriod == mPinnedTimePeriod && mSelectedCustomTimePeriodId == mPinnedCustomTimePeriodId
                        && mSelectedChart == mPinnedChart && mSelectedChartPercentages == mPinnedChartPercentages) {
                    showingPinnedView = true;
                }
            } else {
                // One of the Over Time Charts
                if (mSelectedMetric == mPinnedMetric && mSelectedTimePeriod == mPinnedTimePeriod && mSelectedCustomTimePeriodId == mPinnedCustomTimePeriodId
                        && mSelectedChart == mPinnedChart) {
                    showingPinnedView = true;
                }
            }
        }
        return showingPinnedView;
    }

    /**
     * Empty when there are no bars; otherwise it is the localised over-time summary for the
     * selected metric.
     */
    private String summary() {
        String summary = "";
        if (!mTripsOverTime.isEmpty()) {
            String metricString = stringKeyForMetric(mSelectedMetric);
            summary = summaryByTimePeriod(metricString);
        }
        return summary;
    }

    /**
     * Builds a string resource name from the time period, the metric key and a plural s, looks it
     * up by name, and formats it with the total and, for custom periods, the period's name.
     * Example: period 2, metric 6 and total 5 give
     * dashboard_activity_chart_over_time_summary_this_week_bike_trips, formatted with the total; a
     * total of 1 drops the s and the argument.
     */
    private String summaryByTimePeriod(String metricString) {
        String summary = "";
        if (mContext != null) {
            String timePeriod = "";
            switch (mSelectedTimePeriod) {
                case 2:
                    timePeriod = "this_week";
                    break;
                case 3:
                    timePeriod = "this_month";
                    break;
                case 4:
                    timePeriod = "this_year";
                    break;
                case 5:
                    timePeriod = "last_week";
                    break;
                case 6:
                    timePeriod = "last_month";
                    break;
                case 7:
                    timePeriod = "last_year";
                    break;
                case 9:
                    timePeriod = "total";
                    break;
                case 8:
                    timePeriod = "custom_time";
                    break;
                default:
                    // Unsupported time period
                    break;
            }

            // The singular or plural choice uses the raw total, so a total of 0 takes the plural
            // key.
            String summaryStringKey = "dashboard_activity_chart_over_time_summary_" + timePeriod + "_" + metricString + (mTotalTripsOverTime == 1 ? "" : "s");
            int summaryStringResId = mContext.getResources().getIdentifier(summaryStringKey, "string", mContext.getPackageName());
            // getIdentifier returns 0 for a resource name it cannot find, and in that case the
            // summary stays empty.
            if (summaryStringResId > 0) {
                switch (mSelectedTimePeriod) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                        // The singular strings take no count argument, so the argument list
                        // depends on the total. The custom-period strings always take the period
                        // name as their last argument.
                        if (mTotalTripsOverTime == 1) {
                            summary = mContext.getString(summaryStringResId);
                        } else {
                            summary = mContext.getString(summaryStringResId, mTotalTripsOverTimeFormatted);
                        }
                        break;
                    case 8:
                        String formattedCustomTime = Dashboard.get(mContext).customTimePeriodName(mSelectedCustomTimePeriodId);
                        if (mTotalTripsOverTime == 1) {
                            summary = mContext.getString(summaryStringResId, formattedCustomTime);
                        } else {
                            summary = mContext.getString(summaryStringResId, mTotalTripsOverTimeFormatted, formattedCustomTime);
                        }
                        break;
                    default:
                        // Unsupported time period
                        break;
                }
            }
        }
        return summary;
    }

    /**
     * Returns the label for one bar, using the singular key when that bar's count is 1. For
     * example, metric 7 with a count of 3 looks up
     * dashboard_activity_chart_over_time_selected_walk_trips. An index outside the bar list, or a
     * name with no resource, gives an empty string.
     */
    public String resultsPerBarMark(int index) {
        String result = "";
        if (index >= 0 && index < mTripsOverTime.size()) {
            int count = mTripsOverTime.get(index).getCount();
            String metricString = stringKeyForMetric(mSelectedMetric);
            String stringKey = "dashboard_activity_chart_over_time_selected_" + metricString + (count == 1 ? "" : "s");
            int stringResId = mContext.getResources().getIdentifier(stringKey, "string", mContext.getPackageName());
            if (stringResId > 0) {
                result = mContext.getString(stringResId);
            }
        }
        return result;
    }

    /**
     * Maps a metric to the fragment used in resource names. Metric 0 and any unlisted value fall
     * back to all_trip, so an unknown metric still finds the all-trips strings.
     */
    public String stringKeyForMetric(int metric) {
        String metricString;
        switch (metric) {
            case 6:
                metricString = "bike_trip";
                break;
            case 7:
                metricString = "walk_trip";
                break;
            case 8:
                metricString = "telecommute";
                break;
            case 12:
                metricString = "comp_week";
                break;
            case 13:
                metricString = "transit_trip";
                break;
            case 14:
                metricString = "multimode_trip";
                break;
            case 15:
                metricString = "brown_bag";
                break;
            case 16:
                metricString = "drive_alone_trip";
                break;
            case 17:
                metricString = "scooter_trip";
                break;
            case 18:
                metricString = "rideshare_trip";
                break;
            case 20:
                metricString = "greener_trip";
                break;
            default:
                // All trips, and any other metric
                metricString = "all_trip";
                break;
        }
        return metricString;
    }

    /**
     * Returns the legend text for a mode in the breakdown chart. Unlike stringKeyForMetric, an
     * unlisted mode gets an empty string rather than the all-trips text.
     */
    public String legend(int mode) {
        String legend = "";
        switch (mode) {
            case 0:
                legend = mContext.getString(AppResources.string.dashboard_activity_chart_by_mode_legend_all_trips);
                break;
            case 7:
                legend = mContext.getString(AppResources.string.dashboard_activity_chart_by_mode_legend_walk);
                break;
            case 6:
                legend = mContext.getString(AppResources.string.dashboard_activity_chart_by_mode_legend_bike);
                break;
            case 16:
                legend = mContext.getString(AppResources.string.dashboard_activity_chart_by_mode_legend_drive_alone);
                break;
            case 12:
                legend = mContext.getString(AppResources.string.dashboard_activity_chart_by_mode_legend_comp);
                break;
            case 13:
                legend = mContext.getString(AppResources.string.dashboard_activity_chart_by_mode_legend_transit);
                break;
            case 18:
                legend = mContext.getString(AppResources.string.dashboard_activity_chart_by_mode_legend_rideshare);
                break;
            case 14:
                legend = mContext.getString(AppResources.string.dashboard_activity_chart_by_mode_legend_multimode);
                break;
            case 15:
                legend = mContext.getString(AppResources.string.dashboard_activity_chart_by_mode_legend_brown_bag);
                break;
            case 8:
                legend = mContext.getString(AppResources.string.dashboard_activity_chart_by_mode_legend_telecommute);
                break;
            case 17:
                legend = mContext.getString(AppResources.string.dashboard_activity_chart_by_mode_legend_scooter);
                break;
            case 20:
                legend = mContext.getString(AppResources.string.dashboard_activity_chart_by_mode_legend_greener_trips);
                break;
            default:
                // Unsupported mode
                break;
        }
        return legend;
    }

    public int getSelectedMetric() {
        return mSelectedMetric;
    }

    public void setSelectedMetric(int selectedMetric) {
        mSelectedMetric = selectedMetric;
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

    public int getSelectedChart() {
        return mSelectedChart;
    }

    public void setSelectedChart(int selectedChart) {
        mSelectedChart = selectedChart;
    }

    public boolean isSelectedChartPercentages() {
        return mSelectedChartPercentages;
    }

    public void setSelectedChartPercentages(boolean selectedChartPercentages) {
        mSelectedChartPercentages = selectedChartPercentages;
    }

    /**
     * Returns the live list, not a copy; the fetch and failure paths above show when the list is
     * replaced or cleared.
     */
    public List<DashboardActivityTripsOverTime> getTripsOverTime() {
        return mTripsOverTime;
    }

    public List<DashboardActivityTripsByMode> getTripsByMode() {
        return mTripsByMode;
    }

    public Date getTripsOverTimeUpdatedDate() {
        return mTripsOverTimeUpdatedDate;
    }

    public void setTripsOverTimeUpdatedDate(Date tripsOverTimeUpdatedDate) {
        mTripsOverTimeUpdatedDate = tripsOverTimeUpdatedDate;
    }

    public Date getTripsByModeUpdatedDate() {
        return mTripsByModeUpdatedDate;
    }

    public void setTripsByModeUpdatedDate(Date tripsByModeUpdatedDate) {
        mTripsByModeUpdatedDate = tripsByModeUpdatedDate;
    }

    public boolean isGettingTripsOverTime() {
        return mGettingTripsOverTime;
    }

    /**
     * Because this setter is public, outside code can change the guard; setting it to true blocks
     * over-time fetches until it is reset.
     */
    public void setGettingTripsOverTime(boolean gettingTripsOverTime) {
        mGettingTripsOverTime = gettingTripsOverTime;
    }

    public boolean isGettingTripsByMode() {
        return mGettingTripsByMode;
    }

    public void setGettingTripsByMode(boolean gettingTripsByMode) {
        mGettingTripsByMode = gettingTripsByMode;
    }

    public Exception getErrorGettingTripsOverTime() {
        return mErrorGettingTripsOverTime;
    }

    public void setErrorGettingTripsOverTime(Exception errorGettingTripsOverTime) {
        mErrorGettingTripsOverTime = errorGettingTripsOverTime;
    }

    public Exception getErrorGettingTripsByMode() {
        return mErrorGettingTripsByMode;
    }

    public void setErrorGettingTripsByMode(Exception errorGettingTripsByMode) {
        mErrorGettingTripsByMode = errorGettingTripsByMode;
    }

    public int getTripsTimeInterval() {
        return mTripsTimeInterval;
    }

    public void setTripsTimeInterval(int tripsTimeInterval) {
        mTripsTimeInterval = tripsTimeInterval;
    }

    public int getTotalTripsOverTime() {
        return mTotalTripsOverTime;
    }

    public void setTotalTripsOverTime(int totalTripsOverTime) {
        mTotalTripsOverTime = totalTripsOverTime;
    }

    public String getTotalTripsOverTimeFormatted() {
        return mTotalTripsOverTimeFormatted;
    }

    public void setTotalTripsOverTimeFormatted(String totalTripsOverTimeFormatted) {
        mTotalTripsOverTimeFormatted = totalTripsOverTimeFormatted;
    }

    public String getTripsOverTimeDescription() {
        return mTripsOverTimeDescription;
    }

    public void setTripsOverTimeDescription(String tripsOverTimeDescription) {
        mTripsOverTimeDescription = tripsOverTimeDescription;
    }

    public int getTotalTripsByMode() {
        return mTotalTripsByMode;
    }

    public void setTotalTripsByMode(int totalTripsByMode) {
        mTotalTripsByMode = totalTripsByMode;
    }

    public String getTotalTripsByModeFormatted() {
        return mTotalTripsByModeFormatted;
    }

    public void setTotalTripsByModeFormatted(String totalTripsByModeFormatted) {
        mTotalTripsByModeFormatted = totalTripsByModeFormatted;
    }

    public String getTripsByModeDescription() {
        return mTripsByModeDescription;
    }

    public void setTripsByModeDescription(String tripsByModeDescription) {
        mTripsByModeDescription = tripsByModeDescription;
    }

    /**
     * These messages are posted only when a fetch has no callback. They carry no data, so
     * subscribers read the results through the getters.
     */
    public static class GotDashboardActivityTripsOverTimeMessage {
    }

    public static class GotDashboardActivityTripsByModeMessage {
    }

    public static class FailedToGetDashboardActivityTripsOverTimeMessage {
    }

    public static class FailedToGetDashboardActivityTripsByModeMessage {
    }

    /**
     * One bar of the over-time chart. The constructor is private, so entries are created only
     * while parsing a reply in the enclosing class.
     */
    public static class DashboardActivityTripsOverTime {
        private int mRecommended;
        private int mCount;

        private DashboardActivityTripsOverTime(int recommended, int count) {
            mRecommended = recommended;
            mCount = count;
        }

        public int getRecommended() {
            return mRecommended;
        }

        public void setRecommended(int recommended) {
            mRecommended = recommended;
        }

        public int getCount() {
            return mCount;
        }

        public void setCount(int count) {
            mCount = count;
        }
    }

    /**
     * One slice of the mode breakdown. When parsed, it holds a non-negative mode value from the
     * reply and a positive count.
     */
    public static class DashboardActivityTripsByMode {
        private int mMode;
        private int mCount;

        private DashboardActivityTripsByMode(int mode, int count) {
            mMode = mode;
            mCount = count;
        }

        public int getMode() {
            return mMode;
        }

        public void setMode(int mode) {
            mMode = mode;
        }

        public int getCount() {
            return mCount;
        }

        public void setCount(int count) {
            mCount = count;
        }
    }

}
