/*
 * Keeps one process-wide store of the member's dashboard impact figures, fetches them from the
 * /member/dashboard/impacts endpoint, and turns each figure into a localized analogy sentence.
 * get() creates the singleton, which registers with EventBus and handles events on the main
 * thread: member changes and dashboard failures reset state through initialize(), while trip,
 * profile, sync and day-off events trigger a refetch once the Dashboard has loaded. fetchImpact()
 * and failedToGetImpact() share mImpacts, mGettingImpact, mErrorGettingImpact and mCallback. Each
 * fetch reports either to the stored callback or by posting GotDashboardImpactMessage or
 * FailedToGetDashboardImpactsMessage. The selected time period can be pinned per member in the
 * default SharedPreferences, and initialize() restores it when a user is logged in.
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

public class DashboardImpact
{
    /**
     * Posted after a successful fetch that had no callback; it carries no data, so subscribers
     * read getImpacts().
     */
    public static class GotDashboardImpactMessage {}

    /**
     * Posted after a failed fetch that had no callback; getErrorGettingImpact() holds the cause.
     */
    public static class FailedToGetDashboardImpactsMessage {}


    /**
     * Single shared instance, created on the first get() call and kept for the life of the
     * process.
     */
    private static DashboardImpact sDashboardImpact = null;

    /**
     * Time period used when nothing is pinned; summary() maps this value to the total label.
     */
    public final int DEFAULT_DASHBOARD_IMPACT_TIME_PERIOD = 9;

    /**
     * Created on the first fetchImpact() and reused, so its one listener serves every later fetch.
     */
    private transient WebService mWebService;
    /**
     * Callback of the request in flight; the reused listener reads this field when the response
     * arrives, so it is set before the web call starts.
     */
    private transient DashboardImpactCallbackInterface mCallback;
    private final Context mContext;
    private int mSelectedTimePeriod;
    private int mSelectedCustomTimePeriodId;
    /**
     * Never null: initialize(), setDefaultImpacts() and the success path each replace it with a
     * new list.
     */
    private List<DashboardImpactResult> mImpacts;
    private Date mUpdatedDate;
    private boolean mGettingImpact;
    /**
     * Null after a success or while a request runs; failedToGetImpact() sets it to the cause.
     */
    private Exception mErrorGettingImpact;
    /**
     * True when the current member has a stored pin; showingPinnedView() compares the two pinned
     * fields below against the selection.
     */
    private boolean mPinnedView;
    private int mPinnedTimePeriod;
    private int mPinnedCustomTimePeriodId;

    private DashboardImpact(Context context)
    {
        super();

        // Registered for the singleton's whole lifetime; nothing here unregisters it.
        EventBus.getDefault().register(this);

        // Keeps the application context, so the singleton does not hold on to an Activity passed
        // in by a caller.
        mContext = context.getApplicationContext();

        initialize();
    }

    public static DashboardImpact get(Context context)
    {
        // The Context argument is used only on the first call; later calls return the existing
        // instance whatever is passed.
        if (sDashboardImpact == null)
        {
            sDashboardImpact = new DashboardImpact(context);
        }

        return sDashboardImpact;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDashboardMemberChanged(Dashboard.DashboardMemberChanged event)
    {
        // On a member switch, drops the previous member's figures and applies that member's pinned
        // period.
        initialize();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetDashboardMessage(Dashboard.FailedToGetDashboardMessage event)
    {
        // A failed dashboard load also resets the figures to zeroed defaults and reapplies the
        // pinned period.
        initialize();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripMessage(Trip.PostedTripMessage event)
    {
        // Every trip-related handler below funnels into tripsChanged(), which refetches only when
        // the Dashboard is loaded.
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripMessage(Trips.DeletedTripMessage event)
    {
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripProfileMessage(TripProfile.PostedTripProfileMessage event)
    {
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripProfileMessage(TripProfiles.DeletedTripProfileMessage event)
    {
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddedSyncedTripsMessage(TripSyncSettings.AddedSyncedTripsMessage event)
    {
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatedHolidayDayOffMessage(TripsCalendar.UpdatedHolidayDayOffMessage event)
    {
        tripsChanged();
    }

    private void initialize()
    {
        // Resets every field to its default first; the pinned period, if there is one, then
        // overrides the selection.
        mSelectedTimePeriod = DEFAULT_DASHBOARD_IMPACT_TIME_PERIOD;
        mSelectedCustomTimePeriodId = 0;
        mUpdatedDate= null;
        mGettingImpact = false;
        mErrorGettingImpact = null;
        mPinnedView = false;
        mPinnedTimePeriod = DEFAULT_DASHBOARD_IMPACT_TIME_PERIOD;
        mPinnedCustomTimePeriodId = 0;
        mImpacts = new ArrayList<>();
        // Starts with five zero-valued entries, so the view has rows before the first fetch
        // completes.
        setDefaultImpacts();

        // A logged-out state removes the stored pin instead of applying it; loadPinnedView()
        // copies the pin into the selected period.
        if (User.get(mContext).isLoggedIn())
        {
            loadPinnedView();
        }
        else
        {
            clearPinnedView();
        }
    }

    private void tripsChanged()
    {
        // Skips the refetch while the Dashboard has never loaded (null date) or its last load
        // failed.
        if (Dashboard.get(mContext).getUpdatedDate() != null && Dashboard.get(mContext).getErrorGettingDashboard() == null)
        {
            // A null callback makes the outcome go out as an EventBus message.
            fetchImpact(null);
        }
    }

    private void setDefaultImpacts()
    {
        // One entry for each impact code that sortOrder() and analogy() handle, 31 to 35, each
        // with value 0, sorted with the same comparator as fetched results.
        List<DashboardImpactResult> impacts = new ArrayList<>();
        impacts.add(new DashboardImpactResult(31, 0, sortOrder(31)));
        impacts.add(new DashboardImpactResult(32, 0, sortOrder(32)));
        impacts.add(new DashboardImpactResult(33, 0, sortOrder(33)));
        impacts.add(new DashboardImpactResult(34, 0, sortOrder(34)));
        impacts.add(new DashboardImpactResult(35, 0, sortOrder(35)));
        impacts.sort(Comparators.DashboardImpactResultComparator);

        mImpacts = impacts;
    }

    public void fetchImpact(DashboardImpactCallbackInterface callback)
    {
        // Requests do not stack: while one is in flight, a new call returns at once and its
        // callback is never invoked.
        if (!mGettingImpact && mContext != null)
        {
            mGettingImpact = true;
            mErrorGettingImpact = null;
            mCallback = callback;

            // The listener is created once and reads the callback stored for the current request.
            if (mWebService == null)
            {
                mWebService = new WebService(mContext);
                mWebService.setDownloadListener(new WebService.DownloadListener() {
                    @Override
                    public void onDownloadComplete(String result) {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing or empty data array still counts as success and leaves
                            // mImpacts empty, unlike a failure, which restores the five defaults.
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            List<DashboardImpactResult> impacts = new ArrayList<>();

                            if (jsonArray != null && jsonArray.length() > 0)
                            {
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    // An element that is not an object throws ClassCastException,
                                    // and the catch turns it into a failure of the whole response.
                                    JSONObject object = (JSONObject)jsonArray.get(i);

                                    if (object != null)
                                    {
                                        // Missing fields default to impact -1 and value -1.0; an
                                        // unknown impact gets sortOrder 0 and no analogy.
                                        int impact = object.optInt("impact", -1);
                                        double value = object.optDouble("value", -1.0);
                                        int sortOrder = sortOrder(impact);

                                        impacts.add(new DashboardImpactResult(impact, value, sortOrder));
                                    }
                                }
                            }

                            impacts.sort(Comparators.DashboardImpactResultComparator);

                            // State is updated before anyone is notified, so a callback or
                            // subscriber sees the new list and isGettingImpact() false.
                            mUpdatedDate = new Date();
                            mErrorGettingImpact = null;
                            mImpacts = impacts;
                            mGettingImpact = false;

                            if (mCallback != null)
                            {
                                mCallback.doneUpdatingImpact(null);
                            }
                            else
                            {
                                EventBus.getDefault().post(new GotDashboardImpactMessage());
                            }

                        }
                        catch (Exception ex)
                        {
                            // Parse errors take the same path as network failures.
                            failedToGetImpact(ex, mCallback);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception ex) {
                        failedToGetImpact(ex, mCallback);
                    }
                });
            }

            // time_period is always sent; custom_time_id is added only for period 8 with a
            // positive id, so period 8 with id 0 sends time_period alone.
            Map<String, String> params = new HashMap<>();
            params.put("time_period", String.valueOf(mSelectedTimePeriod));
            if (mSelectedTimePeriod == 8 && mSelectedCustomTimePeriodId > 0)
            {
                params.put("custom_time_id", String.valueOf(mSelectedCustomTimePeriodId));
            }

            mWebService.callQummuteWebservice("/member/dashboard/impacts", "GET", null, params, null, false, null);
        }
    }

    private void failedToGetImpact(Exception ex, DashboardImpactCallbackInterface callback)
    {
        // Clearing the busy flag lets the next fetchImpact() start; mImpacts is replaced with
        // zeroed defaults, which drops the previous figures.
        mErrorGettingImpact = ex;
        mGettingImpact = false;

        setDefaultImpacts();

        if (callback != null)
        {
            callback.doneUpdatingImpact(ex);
        }
        else
        {
            EventBus.getDefault().post(new FailedToGetDashboardImpactsMessage());
        }
    }

    public void generateShareLink(DashboardImpactShareLinkCallbackInterface callback)
    {
        // A fresh WebService per call means share requests share neither the fetch listener nor
        // mCallback.
        WebService webService = new WebService(mContext);
        webService.setDownloadListener(new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String result) {
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObject = jsonObject.optJSONObject("data");

                    if (dataObject != null)
                    {
                        // A data object without chart_id yields -1, which is still passed to
                        // Dashboard.shareLink with client 3.
                        int chartId = dataObject.optInt("chart_id", -1);
                        String shareLink = Dashboard.get(mContext).shareLink(3, chartId);

                        callback.doneGettingShareLink(shareLink, null);
                    }
                    else
                    {
                        // A response without a data object is reported as a failure with a plain
                        // Exception.
                        callback.doneGettingShareLink(null, new Exception());
                    }
                }
                catch (Exception ex)
                {
                    callback.doneGettingShareLink(null, ex);
                }
            }

            @Override
            public void onDownloadFailed(Exception ex) {
                callback.doneGettingShareLink(null, ex);
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("client", String.valueOf(3));
        params.put("time_period", String.valueOf(mSelectedTimePeriod));
        if (mSelectedTimePeriod == 8 && mSelectedCustomTimePeriodId > 0)
        {
            params.put("custom_time_id", String.valueOf(mSelectedCustomTimePeriodId));
        }
        // Posts the figures currently held, indexed in list order; two entries give
        // impact_data[0][impact], impact_data[0][value], impact_data[1][impact] and
        // impact_data[1][value], and after a failed fetch these are the zeroed defaults.
        for (int i = 0; i < mImpacts.size(); i++)
        {
            DashboardImpactResult result = mImpacts.get(i);

            params.put("impact_data[" + i + "][impact]", String.valueOf(result.getImpact()));
            params.put("impact_data[" + i + "][value]", String.valueOf(result.getValue()));
        }

        webService.callQummuteWebservice("/member/share/impact", "POST", null, null, params, false, null);
    }

    public void togglePinnedView()
    {
        // If a pin exists but the selection has moved to another period, this saves the new
        // selection instead of unpinning.
        if (showingPinnedView())
        {
            clearPinnedView();
        }
        else
        {
            savePinnedView();
        }
    }

    public void loadPinnedView()
    {
        if (mContext != null)
        {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            // Keys end with the member id, so each member on the device has a separate pin.
            if (preferences != null && preferences.contains("User Default Key Dashboard Impact Time Period" + User.get(mContext).getMemberId()))
            {
                mPinnedTimePeriod = preferences.getInt("User Default Key Dashboard Impact Time Period" + User.get(mContext).getMemberId(), mPinnedTimePeriod);

                // The custom id is read only for period 8; every other period pins id 0.
                if (mPinnedTimePeriod == 8)
                {
                    mPinnedCustomTimePeriodId = preferences.getInt("User Default Key Dashboard Impact Custom Time Period Id" + User.get(mContext).getMemberId(), mPinnedCustomTimePeriodId);
                }
                else
                {
                    mPinnedCustomTimePeriodId = 0;
                }

                mPinnedView = true;
            }

            // Without a stored key, mPinnedView keeps its earlier value; initialize() sets it to
            // false first, so the selection stays at the default.
            if (mPinnedView)
            {
                mSelectedTimePeriod = mPinnedTimePeriod;
                mSelectedCustomTimePeriodId = mPinnedCustomTimePeriodId;
            }
        }
    }

    public void savePinnedView()
    {
        if (mContext != null)
        {
            // Pins the current selection in memory and on disk; both keys are written, including a
            // custom id of 0.
            mPinnedView = true;
            mPinnedTimePeriod = mSelectedTimePeriod;
            mPinnedCustomTimePeriodId = mSelectedCustomTimePeriodId;

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
            if (preferences != null)
            {
                preferences.edit()
                        .putInt("User Default Key Dashboard Impact Time Period" + User.get(mContext).getMemberId(), mPinnedTimePeriod)
                        .putInt("User Default Key Dashboard Impact Custom Time Period Id" + User.get(mContext).getMemberId(), mPinnedCustomTimePeriodId)
                        .apply();
            }
        }
    }

    public void clearPinnedView()
    {
        if (mContext != null)
        {
            // Only the flag and the stored keys are cleared; the pinned period and id keep their
            // values but are ignored while the flag is false.
            mPinnedView = false;

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            if (preferences != null)
            {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null)
                {
                    if (preferences.contains("User Default Key Dashboard Impact Time Period" + User.get(mContext).getMemberId()))
                    {
                        editor.remove("User Default Key Dashboard Impact Time Period" + User.get(mContext).getMemberId());
                    }

                    if (preferences.contains("User Default Key Dashboard Impact Custom Time Period Id" + User.get(mContext).getMemberId()))
                    {
                        editor.remove("User Default Key Dashboard Impact Custom Time Period Id" + User.get(mContext).getMemberId());
                    }

                    editor.apply();
                }
            }
        }
    }

    public boolean showingPinnedView()
    {
        // True only when a pin exists and both the period and the custom id match it; pinned 8/12
        // with a selection of 8/13 gives false.
        return (mPinnedView && mSelectedTimePeriod == mPinnedTimePeriod && mSelectedCustomTimePeriodId == mPinnedCustomTimePeriodId);
    }

    public String summary()
    {
        // Period codes outside the switch return an empty string.
        String value = "";
        switch (mSelectedTimePeriod)
        {
            case 9:
                value = mContext.getString(AppResources.string.dashboard_impact_summary_total);
                break;
            case 4:
                value = mContext.getString(AppResources.string.dashboard_impact_summary_this_year);
                break;
            case 7:
                value = mContext.getString(AppResources.string.dashboard_impact_summary_last_year);
                break;
            case 3:
                value = mContext.getString(AppResources.string.dashboard_impact_summary_this_month);
                break;
            case 6:
                value = mContext.getString(AppResources.string.dashboard_impact_summary_last_month);
                break;
            case 2:
                value = mContext.getString(AppResources.string.dashboard_impact_summary_this_week);
                break;
            case 5:
                value = mContext.getString(AppResources.string.dashboard_impact_summary_last_week);
                break;
            case 8:
                // Period 8 fills the custom label with the Dashboard's name for the selected
                // custom id.
                value = mContext.getString(AppResources.string.dashboard_impact_summary_custom, Dashboard.get(mContext).customTimePeriodName(mSelectedCustomTimePeriodId));
                break;
        }

        return value;
    }

    public String analogy(int impact, double value)
    {
        String analogy = "";
        // Codes 31 to 35 each have their own builder; any other code gives an empty string.
        switch (impact)
        {
            case 31:
                analogy = caloriesAnalogy(value);
                break;
            case 32:
                analogy = emissionsAnalogy(value);
                break;
            case 33:
                analogy = gasAnalogy(value);
                break;
            case 34:
                analogy = milesAnalogy(value);
                break;
            case 35:
                analogy = moneyAnalogy(value);
                break;
        }

        return analogy;
    }

    private String milesAnalogy(double value)
    {
        String analogy = "";

        // Impact 34 selects the driving wording for values over 10000; the place text comes from
        // placeByDistance().
        DashboardPlaceAnalogy placeAnalogy = placeByDistance(34, value);
        if (!placeAnalogy.getPlaceA().isEmpty())
        {
            // An empty placeB returns placeA unchanged; in the over-10000 case, placeA is already
            // a complete localized sentence.
            if (!placeAnalogy.getPlaceB().isEmpty())
            {
                if (placeAnalogy.getTimes() > 1)
                {
                    analogy = mContext.getString(AppResources.string.dashboard_impact_analogy_miles_A_B_times, placeAnalogy.getPlaceA(), placeAnalogy.getPlaceB(), Format.get().integer(placeAnalogy.getTimes()));
                }
                else
                {
                    analogy = mContext.getString(AppResources.string.dashboard_impact_analogy_miles_A_B, placeAnalogy.getPlaceA(), placeAnalogy.getPlaceB());
                }
            }
            else
            {
                analogy = placeAnalogy.getPlaceA();
            }
        }

        return analogy;
    }

    private String emissionsAnalogy(double value)
    {
        // No sentence below 50; 120 gives 120 / 50 = 2.4, truncated to 2 with the plural tree
        // string, while 60 gives 1 with the singular one.
        if (value < 50.0) return "";

        int times = (int) Math.max(value / 50.0, 1);
        String analogy =  times > 1 ? mContext.getString(AppResources.string.dashboard_impact_analogy_emissions_trees, Format.get().integer(times)) : mContext.getString(AppResources.string.dashboard_impact_analogy_emissions_tree);

        return analogy;
    }

    private String gasAnalogy(double value)
    {
        // Same scheme with a step of 14: 30 gives 2 and the tanks string, 20 gives 1 and the
        // single-tank string.
        if (value < 14.0) return "";

        int times = (int) Math.max(value / 14.0, 1);
        String analogy =  times > 1 ? mContext.getString(AppResources.string.dashboard_impact_analogy_gas_tanks, Format.get().integer(times)) : mContext.getString(AppResources.string.dashboard_impact_analogy_gas_tank);

        return analogy;
    }

    private String caloriesAnalogy(double value)
    {
        String analogy = "";
        // Divides by 55.0 before matching places, and passes impact 6 so that values over 10000
        // pick the biking wording.
        double valueInMiles = value / 55.0;

        DashboardPlaceAnalogy placeAnalogy = placeByDistance(6, valueInMiles);
        if (!placeAnalogy.getPlaceA().isEmpty())
        {
            if (!placeAnalogy.getPlaceB().isEmpty())
            {
                if (placeAnalogy.getTimes() > 1)
                {
                    analogy = mContext.getString(AppResources.string.dashboard_impact_analogy_calories_bike_A_B_times, placeAnalogy.getPlaceA(), placeAnalogy.getPlaceB(), Format.get().integer(placeAnalogy.getTimes()));
                }
                else
                {
                    analogy = mContext.getString(AppResources.string.dashboard_impact_analogy_calories_bike_A_B, placeAnalogy.getPlaceA(), placeAnalogy.getPlaceB());
                }
            }
            else
            {
                analogy = placeAnalogy.getPlaceA();
            }
        }
        else if (valueInMiles > 5.0)
        {
            analogy = mContext.getString(AppResources.string.dashboard_impact_analogy_calories_bike_miles, Format.get().numberWithSignificantDigits(valueInMiles, 0));
        }

        return analogy;
    }

    private String moneyAnalogy(double value)
    {
        String analogy = "";

        // The first upper bound that matches wins: 75 gives the less-than-100 string, 20000 falls
        // through to the max string, and anything below 5 gives nothing.
        if (value < 5.0) return analogy;
        else if (value < 10.0) analogy = mContext.getString(AppResources.string.dashboard_impact_money_less_than_10);
        else if (value < 50.0) analogy = mContext.getString(AppResources.string.dashboard_impact_money_less_than_50);
        else if (value < 100.0) analogy = mContext.getString(AppResources.string.dashboard_impact_money_less_than_100);
        else if (value < 200.0) analogy = mContext.getString(AppResources.string.dashboard_impact_money_less_than_200);
        else if (value < 500.0) analogy = mContext.getString(AppResources.string.dashboard_impact_money_less_than_500);
        else if (value < 1000.0) analogy = mContext.getString(AppResources.string.dashboard_impact_money_less_than_1000);
        else if (value < 5000.0) analogy = mContext.getString(AppResources.string.dashboard_impact_money_less_than_5000);
        else if (value < 10000.0) analogy = mContext.getString(AppResources.string.dashboard_impact_money_less_than_10000);
        else if (value < 15000.0) analogy = mContext.getString(AppResources.string.dashboard_impact_money_less_than_15000);
        else if (value < 20000.0) analogy = mContext.getString(AppResources.string.dashboard_impact_money_less_than_20000);
        else analogy = mContext.getString(AppResources.string.dashboard_impact_money_max);

        return analogy;
    }

    private DashboardPlaceAnalogy placeByDistance(int impact, double value)
    {
        String placeA = "";
        String placeB = "";
        int times = 0;

        // Above 10000 the result counts whole multiples of 10000 and leaves placeB empty; 25000
        // gives times 2 and the plural wording.
        if (value > 10000.0)
        {
            times = (int) Math.max( value / 10000.0, 1);

            if (impact == 6)
            {
                placeA = times > 1 ? mContext.getString(AppResources.string.dashboard_impact_analogy_biking_us_times, Format.get().integer(times)) : mContext.getString(AppResources.string.dashboard_impact_analogy_biking_us);
            }
            else
            {
                placeA = times > 1 ? mContext.getString(AppResources.string.dashboard_impact_analogy_driving_us_times, Format.get().integer(times)) : mContext.getString(AppResources.string.dashboard_impact_analogy_driving_us);
            }
        }
        else
        {
            // Otherwise times counts how many of the first analogy's distance d fit, at least 1,
            // and a value above d has its remainder folded into the range d to 2d; with d = 100
            // and value 250, times is 2 and the remainder is 150.
            if (!Dashboard.get(mContext).getDistanceAnalogies().isEmpty())
            {
                double placeRemainder = value;

                double distance = Dashboard.get(mContext).getDistanceAnalogies().get(0).getDistance();
                double numberOfPlace = Math.max(placeRemainder / distance, 1.0);
                times = (int)numberOfPlace;
                placeRemainder = (numberOfPlace > 1.0) ? (placeRemainder - ((times - 1) * distance)) : placeRemainder;

                for (int i = 0; i < Dashboard.get(mContext).getDistanceAnalogies().size(); i++)
                {
                    Dashboard.DashboardDistanceAnalogy distanceAnalogy = Dashboard.get(mContext).getDistanceAnalogies().get(i);
                    // Each analogy whose distance is below the remainder takes part: index 0 sets
                    // the places, and a later one either takes the previous entry's places or,
                    // when the remainder exceeds it by more than the gap to the previous distance,
                    // takes its own and stops. With distances 100 and 120 and remainder 180, 60 >
                    // 20, so the second one wins.
                    if (placeRemainder > distanceAnalogy.getDistance())
                    {
                        if (i > 0)
                        {
                            Dashboard.DashboardDistanceAnalogy prevDistanceAnalogy = Dashboard.get(mContext).getDistanceAnalogies().get(i -1);
                            if ((placeRemainder - distanceAnalogy.getDistance()) > (distanceAnalogy.getDistance() - prevDistanceAnalogy.getDistance()))
                            {
                                placeA = distanceAnalogy.getPlaceA();
                                placeB = distanceAnalogy.getPlaceB();
                                break;
                            }
                            else
                            {
                                placeA = prevDistanceAnalogy.getPlaceA();
                                placeB = prevDistanceAnalogy.getPlaceB();
                            }
                        }
                        else
                        {
                            placeA = distanceAnalogy.getPlaceA();
                            placeB = distanceAnalogy.getPlaceB();
                        }
                    }
                }
            }
        }

        // times is returned even when no place matched; callers check placeA first.
        return new DashboardPlaceAnalogy(placeA, placeB, times);
    }

    public int getSelectedTimePeriod() {
        return mSelectedTimePeriod;
    }

    public void setSelectedTimePeriod(int selectedTimePeriod) {
        this.mSelectedTimePeriod = selectedTimePeriod;
    }

    public int getSelectedCustomTimePeriodId() {
        return mSelectedCustomTimePeriodId;
    }

    public void setSelectedCustomTimePeriodId(int selectedCustomTimePeriodId) {
        this.mSelectedCustomTimePeriodId = selectedCustomTimePeriodId;
    }

    public List<DashboardImpactResult> getImpacts() {
        return mImpacts;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public boolean isGettingImpact() {
        return mGettingImpact;
    }

    public Exception getErrorGettingImpact() {
        return mErrorGettingImpact;
    }

    /**
     * Unknown codes, such as the -1 default from parsing, map to 0.
     */
    private int sortOrder(int impact)
    {
        int order = 0;

        switch (impact)
        {
            case 31:
                order = 4;
                break;
            case 32:
                order = 3;
                break;
            case 33:
                order = 2;
                break;
            case 34:
                order = 1;
                break;
            case 35:
                order = 5;
                break;
        }

        return order;
    }

    /**
     * One figure: impact code, value and the rank from sortOrder(). getImpacts() returns the held
     * list itself, so the setters change the stored figures.
     */
    public static class DashboardImpactResult
    {
        private int mImpact;
        private double mValue;
        private int mOrder;

        private DashboardImpactResult(int impact, double value, int order)
        {
            mImpact = impact;
            mValue = value;
            mOrder = order;
        }

        public int getImpact() {
            return mImpact;
        }

        public void setImpact(int value) {
            this.mImpact = value;
        }

        public double getValue() {
            return mValue;
        }

        public void setValue(double value) {
            this.mValue = value;
        }

        public int getOrder() {
            return mOrder;
        }

        public void setOrder(int value) {
            this.mOrder = value;
        }
    }

    /**
     * Result of placeByDistance(): two place strings, each empty when unset, and a repeat count.
     */
    public static class DashboardPlaceAnalogy
    {
        private final String mPlaceA;
        private final String mPlaceB;
        private final int mTimes;

        public DashboardPlaceAnalogy(String placeA, String placeB, int times)
        {
            mPlaceA = placeA;
            mPlaceB = placeB;
            mTimes = times;
        }

        public String getPlaceA() {
            return mPlaceA;
        }

        public String getPlaceB() {
            return mPlaceB;
        }

        public int getTimes() {
            return mTimes;
        }
    }

    /**
     * Invoked for each fetchImpact() that starts a request, with null on success or with the cause
     * on failure.
     */
    public interface DashboardImpactCallbackInterface
    {
        void doneUpdatingImpact(Exception ex);
    }

    /**
     * Receives either a link with a null error, or null with the error.
     */
    public interface DashboardImpactShareLinkCallbackInterface
    {
        void doneGettingShareLink(String shareLink, Exception ex);
    }
}
