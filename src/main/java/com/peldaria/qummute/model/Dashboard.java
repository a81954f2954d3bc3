/*
 * Holds the app-wide dashboard menu data: mode, metric, time-period, activity-chart, competitor
 * and distance-analogy option lists, plus lookups from numeric mode and impact codes to labels,
 * icons and colors. A single instance is created lazily by get, registers on the default EventBus,
 * and fills its fixed lists in initialize. fetchDashboard serves the cached lists while they are
 * at most ten minutes old. Otherwise it issues one GET through a lazily built WebService, whose
 * listener either parses the reply, swaps in freshly built lists and posts GotDashboardMessage, or
 * records the error and posts FailedToGetDashboardMessage. Home and organization change events,
 * and each parse that finds a data object, rebuild the competitor menus and post
 * DashboardCompetitorMenusChanged.
 */
package com.peldaria.qummute.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.peldaria.qummute.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state lives in instance fields of the one shared instance, and the getters hand out the
 * field references themselves.
 */
public class Dashboard {

    /**
     * The suppressed lint warning concerns a Context held in a static field; the instance stores
     * only the application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static Dashboard sDashboard;

    /**
     * Get the Dashboard instance.
     *
     * @param context App Context
     * @return Dashboard
     */
    public static Dashboard get(Context context) {
        // Only the first call's context is used; later calls return the existing instance whatever
        // context they pass.
        if (sDashboard == null)
            sDashboard = new Dashboard(context);
        return sDashboard;
    }

    /**
     * Application context, used for string resources and for the Branding, User, DashboardStatus
     * and WebService lookups.
     */
    private final Context mContext;
    /**
     * Created on the first network fetch and reused after that; its download listener is attached
     * only once, at creation.
     */
    private transient WebService mWebService;

    /**
     * Every update assigns a new list to these fields rather than editing the old one, so a list a
     * caller obtained earlier keeps its old contents.
     */
    private List<DashboardCompetitorOption> mCompetitors;
    private List<DashboardCompetitorOrgLocationOption> mCompetitorOrgLocations;
    private List<DashboardModeOption> mModes;
    private List<DashboardTimePeriodOption> mTimePeriods;
    /**
     * Same entries as mTimePeriods but without the trailing total option.
     */
    private List<DashboardTimePeriodOption> mStatusTimePeriods;
    private List<DashboardActivityChartOption> mActivityCharts;
    private List<DashboardMetricOption> mMetrics;
    private List<DashboardDistanceAnalogy> mDistanceAnalogies;

    /**
     * Empty strings after initialize; updateCompetitorMenus sets them from the user's home and
     * organization.
     */
    private String mTownName;
    private String mOrgName;
    private String mOrgLocationName;
    /**
     * Time of the last successful load; null means nothing is cached, which forces the next
     * fetchDashboard to go to the network.
     */
    private Date mUpdatedDate;
    /**
     * Set by failedToGetDashboard and cleared when a new request starts.
     */
    private Exception mErrorGettingDashboard;
    /**
     * True while a request is in flight; it keeps fetchDashboard from starting a second one.
     */
    private boolean mGettingDashboard;
    /**
     * Forces the next fetchDashboard to bypass the cache; set by refreshDashboard or by the
     * ten-minute staleness check, and cleared when a request finishes.
     */
    private boolean mRefresh;

    /**
     * Server-supplied periods, each wrapping a DashboardCustomTimePeriod; searched by
     * customTimePeriod and customTimePeriodName.
     */
    private List<DashboardTimePeriodOption> mCustomTimePeriods;
    /**
     * Fixed periods built once in initialize and appended after the custom ones on each load.
     */
    private List<DashboardTimePeriodOption> mCommonTimePeriods;
    /**
     * Fixed impact options; they feed the metric list on each load and have no getter of their
     * own.
     */
    private List<DashboardImpactOption> mCommonImpacts;
    /**
     * Member id seen at the last successful load. It starts at 0, so the first load for a member
     * with a non-zero id posts DashboardMemberChanged.
     */
    private int mMemberId;

    private Dashboard(Context context) {
        // Registration comes first, so the subscriber methods below can rebuild the competitor
        // menus whenever the user's home or organization changes.
        EventBus.getDefault().register(this);

        // Keeping the application context rather than the passed one lets the static instance
        // outlive any Activity that called get.
        mContext = context.getApplicationContext();
        initialize();
    }

    /**
     * All three change events are delivered on the main thread and do the same work, so competitor
     * menus and DashboardStatus are updated there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeChangedMessage(User.HomeChangedMessage message) {
        updateCompetitorMenus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrganizationChangedMessage(User.OrganizationChangedMessage message) {
        updateCompetitorMenus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrganizationLocationChangedMessage(User.OrganizationLocationChangedMessage message) {
        updateCompetitorMenus();
    }

    /**
     * Initialize the Dashboard.
     */
    private void initialize() {
        // Resets every list and status field. clearDashboard reuses this, so after a clear
        // mUpdatedDate is null and the next fetch goes to the network; mRefresh, mWebService and
        // its listener are left as they are.
        mCompetitors = new ArrayList<>();
        mCompetitorOrgLocations = new ArrayList<>();
        mTownName = "";
        mOrgName = "";
        mOrgLocationName = "";
        mUpdatedDate = null;
        mErrorGettingDashboard = null;
        mGettingDashboard = false;

        // Mode, time-period and metric lists stay empty until a load succeeds.
        mModes = new ArrayList<>();
        mTimePeriods = new ArrayList<>();
        mStatusTimePeriods = new ArrayList<>();
        mActivityCharts = new ArrayList<>();
        mMetrics = new ArrayList<>();
        mCustomTimePeriods = new ArrayList<>();
        mCommonTimePeriods = new ArrayList<>();
        mCommonImpacts = new ArrayList<>();
        mDistanceAnalogies = new ArrayList<>();
        mMemberId = 0;

        // With no context the fixed lists stay empty as well.
        if (mContext != null) {
            // Activity charts are fixed, and both options have percent set to false.
            mActivityCharts.add(new DashboardActivityChartOption(11, mContext.getString(R.string.dashboard_activity_menu_chart_by_mode), false));
            mActivityCharts.add(new DashboardActivityChartOption(10, mContext.getString(R.string.dashboard_activity_menu_chart_over_time), false));

            // Codes 2 to 7 are the fixed periods; 8 is used for every server custom period and 9
            // for the total option added in fetchDashboard.
            mCommonTimePeriods.add(new DashboardTimePeriodOption(2, mContext.getString(R.string.dashboard_menu_time_period_this_week), null));
            mCommonTimePeriods.add(new DashboardTimePeriodOption(3, mContext.getString(R.string.dashboard_menu_time_period_this_month), null));
            mCommonTimePeriods.add(new DashboardTimePeriodOption(4, mContext.getString(R.string.dashboard_menu_time_period_this_year), null));
            mCommonTimePeriods.add(new DashboardTimePeriodOption(5, mContext.getString(R.string.dashboard_menu_time_period_last_week), null));
            mCommonTimePeriods.add(new DashboardTimePeriodOption(6, mContext.getString(R.string.dashboard_menu_time_period_last_month), null));
            mCommonTimePeriods.add(new DashboardTimePeriodOption(7, mContext.getString(R.string.dashboard_menu_time_period_last_year), null));

            // Impact codes 31 to 35 sit above every mode code, which lets metricIcon and
            // metricColor tell an impact from a mode by value alone.
            mCommonImpacts.add(new DashboardImpactOption(31, mContext.getString(R.string.dashboard_menu_impact_calories_burned)));
            // Emissions is added only in green mode, so this list holds four or five entries.
            if (Branding.get(mContext).isGreenMode())
                mCommonImpacts.add(new DashboardImpactOption(32, mContext.getString(R.string.dashboard_menu_impact_emissions_prevented)));
            mCommonImpacts.add(new DashboardImpactOption(33, mContext.getString(R.string.dashboard_menu_impact_gas_saved)));
            mCommonImpacts.add(new DashboardImpactOption(34, mContext.getString(R.string.dashboard_menu_impact_miles_not_driven)));
            mCommonImpacts.add(new DashboardImpactOption(35, mContext.getString(R.string.dashboard_menu_impact_money_saved)));
        }
    }

    /**
     * Get the Dashboard menu options and baseline data.
     */
    public void fetchDashboard() {
        // Staleness check: a cache older than 600 seconds is marked for refresh. Example: a load
        // 660 s ago gives diffInSec 660, over 600, so mRefresh becomes true; exactly 600 s still
        // counts as fresh.
        if (mUpdatedDate != null) {
            Date now = new Date();
            long diffInSec = (now.getTime() - mUpdatedDate.getTime()) / 1000;
            if (((int)diffInSec) > 600)
                mRefresh = true;
        }

        // Cached and fresh: answer at once with GotDashboardMessage and send no request.
        if (mUpdatedDate != null && !mRefresh) {
            EventBus.getDefault().post(new GotDashboardMessage());
            return;
        }

        // When a request is already running, nothing is sent or posted here; the caller gets the
        // message that request posts when it ends.
        if (!mGettingDashboard && mContext != null) {
            mGettingDashboard = true;
            mErrorGettingDashboard = null;

            // The listener closes over this instance and is attached once; later fetches reuse the
            // same service and listener.
            if (mWebService == null) {
                mWebService = new WebService(mContext);
                mWebService.setDownloadListener(new WebService.DownloadListener() {
                    @Override
                    public void onDownloadComplete(String result) {
                        try {
                            // Any exception while parsing, including bad JSON or a non-object
                            // array element, falls to the catch and goes through
                            // failedToGetDashboard; if it happens before the assignments below,
                            // the previous lists stay in place.
                            JSONObject json = new JSONObject(result);
                            JSONObject data = json.optJSONObject("data");

                            // Without a data object the lists are kept as they were, yet the load
                            // still counts as successful below: the date is stamped and
                            // GotDashboardMessage is posted.
                            if (data != null) {
                                // New lists are built in locals and assigned to the fields only
                                // after all parsing has succeeded.
                                List<DashboardModeOption> modes = new ArrayList<>();
                                List<DashboardMetricOption> metrics = new ArrayList<>();
                                List<DashboardTimePeriodOption> customTimePeriods = new ArrayList<>();
                                List<DashboardDistanceAnalogy> distanceAnalogies = new ArrayList<>();

                                // All trips, bike, carpool/vanpool, telecommute, transit, walk and
                                // multimode are always added; the other modes depend on Branding
                                // flags.
                                modes.add(new DashboardModeOption(0, mContext.getString(R.string.dashboard_menu_mode_all_trips)));
                                modes.add(new DashboardModeOption(6, mContext.getString(R.string.dashboard_menu_mode_bike_trips)));
                                if (Branding.get(mContext).isBrownBag())
                                    modes.add(new DashboardModeOption(15, mContext.getString(R.string.dashboard_menu_mode_brown_bags)));
                                modes.add(new DashboardModeOption(18, mContext.getString(R.string.dashboard_menu_mode_carpool_vanpool_trips)));
                                if (Branding.get(mContext).isCompressedWorkWeek())
                                    modes.add(new DashboardModeOption(12, mContext.getString(R.string.dashboard_menu_mode_compressed_work_weeks)));
                                if (Branding.get(mContext).isDriveAlone())
                                    modes.add(new DashboardModeOption(16, mContext.getString(R.string.dashboard_menu_mode_drive_alone_trips)));
                                if (Branding.get(mContext).isGreenMode())
                                    modes.add(new DashboardModeOption(20, mContext.getString(R.string.dashboard_menu_mode_greener_trips)));
                                if (Branding.get(mContext).isScooter())
                                    modes.add(new DashboardModeOption(17, mContext.getString(R.string.dashboard_menu_mode_scooter_trips)));
                                modes.add(new DashboardModeOption(8, mContext.getString(R.string.dashboard_menu_mode_telecommutes)));
                                modes.add(new DashboardModeOption(13, mContext.getString(R.string.dashboard_menu_mode_transit_trips)));
                                modes.add(new DashboardModeOption(7, mContext.getString(R.string.dashboard_menu_mode_walk_trips)));
                                modes.add(new DashboardModeOption(14, mContext.getString(R.string.dashboard_menu_mode_multimode_trips)));
                                // Insertion order is not the display order; the comparator decides
                                // it.
                                modes.sort(Comparators.DashboardModeOptionComparator);

                                // Metric codes reuse the mode codes, so metricIcon and metricColor
                                // can send them back to modeIcon and modeColor.
                                for (DashboardModeOption mode : modes) {
                                    if (mode.getMode() != 16) // Skip Drive Alone Trips
                                        metrics.add(new DashboardMetricOption(mode.getMode(), mode.getLabel()));
                                }
                                for (DashboardImpactOption impact : mCommonImpacts)
                                    metrics.add(new DashboardMetricOption(impact.getImpact(), impact.getLabel()));
                                metrics.sort(Comparators.DashboardMetricOptionComparator);

                                // Each custom period gets id -1 when the server omits one. Every
                                // entry becomes a time-period option with code 8, so these options
                                // are told apart by their DashboardCustomTimePeriod id, not by
                                // code.
                                JSONArray periods = data.optJSONArray("custom_time_periods");
                                if (periods != null && periods.length() > 0) {
                                    for (int i = 0; i < periods.length(); i++) {
                                        JSONObject period = (JSONObject) periods.get(i);
                                        if (period != null) {
                                            int id = period.optInt("id", -1);
                                            String label = WebService.optString(period, "label");
                                            String description = WebService.optString(period, "description");
                                            Date startDate = null;
                                            // Dates are epoch milliseconds; a missing or
                                            // non-positive value leaves the date null. Example:
                                            // start_date 0 gives a null start.
                                            if (period.has("start_date")) {
                                                long startDateMs = period.optLong("start_date", 0);
                                                if (startDateMs > 0)
                                                    startDate = new Date(startDateMs);
                                            }
                                            Date endDate = null;
                                            if (period.has("end_date")) {
                                                long endDateMs = period.optLong("end_date", 0);
                                                if (endDateMs > 0)
                                                    endDate = new Date(endDateMs);
                                            }

                                            DashboardCustomTimePeriod customTimePeriod = new DashboardCustomTimePeriod(id, description, startDate, endDate);
                                            customTimePeriods.add(new DashboardTimePeriodOption(8, label, customTimePeriod));
                                        }
                                    }
                                }
                                // Sorted before merging, so the custom periods keep the
                                // comparator's order at the head of both period menus.
                                customTimePeriods.sort(Comparators.DashboardTimePeriodOptionComparator);

                                // An analogy is kept only when from and to are non-empty and
                                // distance is above zero; a distance of 0 or an empty to drops the
                                // entry.
                                JSONArray analogies = data.optJSONArray("distance_analogies");
                                if (analogies != null && analogies.length() > 0) {
                                    for (int i = 0; i < analogies.length(); i++) {
                                        JSONObject analogy = (JSONObject) analogies.get(i);
                                        if (analogy != null) {
                                            String placeA = WebService.optString(analogy, "from");
                                            if (!placeA.isEmpty()) {
                                                String placeB = WebService.optString(analogy, "to");
                                                if (!placeB.isEmpty()) {
                                                    double distance = analogy.optDouble("distance", 0);
                                                    if (distance > 0)
                                                        distanceAnalogies.add(new DashboardDistanceAnalogy(distance, placeA, placeB));
                                                }
                                            }
                                        }
                                    }
                                }
                                distanceAnalogies.sort(Comparators.DashboardDistanceAnalogyComparator);

                                // Swap in the new lists. mTimePeriods and mStatusTimePeriods both
                                // start with the custom periods and then the common ones; only
                                // mTimePeriods ends with the total option, code 9.
                                mModes = modes;
                                mMetrics = metrics;
                                mCustomTimePeriods = customTimePeriods;
                                mTimePeriods = new ArrayList<>();
                                mStatusTimePeriods = new ArrayList<>();
                                if (!mCustomTimePeriods.isEmpty()) {
                                    mTimePeriods.addAll(mCustomTimePeriods);
                                    mStatusTimePeriods.addAll(mCustomTimePeriods);
                                }
                                mTimePeriods.addAll(mCommonTimePeriods);
                                mStatusTimePeriods.addAll(mCommonTimePeriods);
                                mTimePeriods.add(new DashboardTimePeriodOption(9, mContext.getString(R.string.dashboard_menu_time_period_total), null));
                                mDistanceAnalogies = distanceAnalogies;

                                // Rebuilding the competitor menus here also tells DashboardStatus
                                // to refresh against the new data.
                                updateCompetitorMenus();
                            }

                            // Reached both with and without a data object.
                            mGettingDashboard = false;
                            mRefresh = false;
                            mUpdatedDate = new Date();
                            // GotDashboardMessage is posted before DashboardMemberChanged.
                            EventBus.getDefault().post(new GotDashboardMessage());

                            // A member id that differs from the last one seen posts
                            // DashboardMemberChanged once and records the new id, so the next load
                            // with the same member posts nothing extra.
                            if (User.get(mContext).getMemberId() != mMemberId) {
                                mMemberId = User.get(mContext).getMemberId();
                                EventBus.getDefault().post(new DashboardMemberChanged());
                            }

                        } catch (Exception e) {
                            failedToGetDashboard(e);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        failedToGetDashboard(e);
                    }
                });
            }

            // Issues the GET for the dashboard; the result arrives through the listener above, not
            // as a return value.
            mWebService.callQummuteWebservice("/member/dashboard", "GET", null, null, null, false, null);
        }
    }

    /**
     * Failed to get the Dashboard.
     *
     * @param e Exception
     */
    private void failedToGetDashboard(Exception e) {
        // Clearing mUpdatedDate makes the next fetchDashboard retry over the network instead of
        // serving the cache; lists from the last good load are left untouched.
        mErrorGettingDashboard = e;
        mGettingDashboard = false;
        mUpdatedDate = null;
        mRefresh = false;

        EventBus.getDefault().post(new FailedToGetDashboardMessage());
    }

    /**
     * Refresh the Dashboard menu options and baseline data.
     */
    public void refreshDashboard() {
        // If a request is already in flight, no new one starts, and that request's completion
        // clears mRefresh again.
        mRefresh = true;
        fetchDashboard();
    }

    /**
     * Clear the Dashboard.
     */
    public void clearDashboard() {
        // The instance stays registered with EventBus and keeps its WebService, so later home or
        // organization changes still rebuild the competitor menus.
        initialize();
    }

    /**
     * Update the Home address and Organization information for the Competitor menu.
     */
    private void updateCompetitorMenus() {
        // Without a context nothing is rebuilt and no message is posted.
        if (mContext != null) {
            Location home = User.get(mContext).getHome();
            Organization organization = User.get(mContext).getOrganization();
            // Town name comes from the home address, and the organization location name from the
            // selected location's street, city and state; a null organization name is treated as
            // empty.
            String townName = home.getAddress().cityState();
            String orgName = organization.getName();
            String orgLocationName = "";

            if (orgName == null)
                orgName = "";
            if (organization.getSelectedLocation() != null)
                orgLocationName = organization.getSelectedLocation().getAddress().streetCityState();

            List<DashboardCompetitorOption> competitors = new ArrayList<>();
            List<DashboardCompetitorOrgLocationOption> competitorOrgLocations = new ArrayList<>();
            // Competitor code 0, everyone, is always present; code 1 needs a non-empty town and a
            // set-up account; code 2 needs a non-empty organization name. Example: with no
            // organization the menu holds only 0, or 0 and 1, and the location list is empty.
            competitors.add(new DashboardCompetitorOption(0, mContext.getString(R.string.dashboard_menu_competitor_versus, mContext.getString(R.string.dashboard_menu_competitor_everyone))));
            if (!townName.isEmpty() && User.get(mContext).isAccountSetup())
                competitors.add(new DashboardCompetitorOption(1, mContext.getString(R.string.dashboard_menu_competitor_versus, townName)));
            if (!orgName.isEmpty()) {
                competitors.add(new DashboardCompetitorOption(2, mContext.getString(R.string.dashboard_menu_competitor_versus, orgName)));
                // With an organization, the location menu starts with an all-locations option
                // using location id 0, followed by the selected location with its own id when one
                // is selected.
                competitorOrgLocations.add(new DashboardCompetitorOrgLocationOption(mContext.getString(R.string.dashboard_menu_competitor_organization_all_locations), 0));
                if (!orgLocationName.isEmpty() && organization.getSelectedLocation() != null)
                    competitorOrgLocations.add(new DashboardCompetitorOrgLocationOption(orgLocationName, organization.getSelectedLocation().getLocationId()));
            }

            // Fields are replaced only after both lists are complete.
            mCompetitors = competitors;
            mCompetitorOrgLocations = competitorOrgLocations;
            mTownName = townName;
            mOrgName = orgName;
            mOrgLocationName = orgLocationName;

            // DashboardStatus is updated before the change message is posted.
            DashboardStatus.get(mContext).updateCompetitorMenusAndRefresh();

            EventBus.getDefault().post(new DashboardCompetitorMenusChanged());
        }
    }

    /**
     * Get a Custom Time Period.
     *
     * @param time Time Period
     * @return Custom Time Period
     */
    public DashboardCustomTimePeriod customTimePeriod(int time) {
        // Returns the first custom period whose id matches, or null when none does or before any
        // load; fixed periods carry no custom period and are skipped.
        for (DashboardTimePeriodOption one : mCustomTimePeriods) {
            if (one.getCustomTimePeriod() != null && one.getCustomTimePeriod().getId() == time)
                return one.getCustomTimePeriod();
        }
        return null;
    }

    /**
     * Get the Custom Time Period name.
     *
     * @param time Time Period
     * @return Name
     */
    public String customTimePeriodName(int time) {
        // Unlike customTimePeriod, the loop does not stop at a match, so with duplicate ids the
        // label of the last match is returned; the result is an empty string when none matches.
        String name = "";
        for (DashboardTimePeriodOption one : mCustomTimePeriods) {
            if (one.getCustomTimePeriod() != null && one.getCustomTimePeriod().getId() == time)
                name = one.getLabel();
        }
        return name;
    }

    /**
     * Build a link to share the current menu selections.
     *
     * @param timePeriod Dashboard time period
     * @param mode Dashboard mode
     * @return Deep link
     */
    public String shareLink(int timePeriod, int mode) {
        // Example: timePeriod 3 and mode 6 give the app website followed by
        // /my_stats?graph_type=3&graph_id=6. The values are not checked against the menus.
        return Branding.get(mContext).getAppWebsite() + "/my_stats?graph_type=" + timePeriod + "&graph_id=" + mode;
    }

    /**
     * Build a link to share receiving a badge.
     *
     * @param badgeId Badge Id
     * @return Deep link
     */
    public String shareBadgeLink(int badgeId) {
        // graph_type is fixed at 4 here, and the current member id is added along with the badge
        // id.
        return Branding.get(mContext).getAppWebsite() + "/my_stats?graph_type=4&member_id=" + User.get(mContext).getMemberId() + "&badge_id=" + badgeId;
    }

    /**
     * Get the mode label.
     *
     * @param mode Mode
     * @return Mode label
     */
    public String modeLabel(int mode) {
        // Searches the last loaded modes, so before a successful load, or for a mode hidden by
        // Branding, the result is an empty string.
        for (DashboardModeOption one : mModes) {
            if (one.getMode() == mode)
                return one.getLabel();
        }
        return "";
    }

    /**
     * Get the impact icon.
     *
     * @param impact Impact
     * @return Impact icon
     */
    public int impactIcon(int impact) {
        // Maps impact codes 31 to 35 to drawables; any other code gives 0.
        switch (impact) {
            case 31:
                return R.drawable.ic_list_calories;

            case 32:
                return R.drawable.ic_list_emissions;

            case 33:
                return R.drawable.ic_list_gas;

            case 34:
                return R.drawable.ic_list_miles;

            case 35:
                return R.drawable.ic_list_money_saved;
        }
        return 0;
    }

    /**
     * Get the impact color.
     *
     * @param impact Impact
     * @return Impact color
     */
    public int impactColor(int impact) {
        // Same codes as impactIcon, mapped to color resource ids; 0 for unknown codes.
        switch (impact) {
            case 31:
                return R.color.colorCalories;

            case 32:
                return R.color.colorEmissions;

            case 33:
                return R.color.colorGas;

            case 34:
                return R.color.colorMiles;

            case 35:
                return R.color.colorSavings;
        }
        return 0;
    }

    /**
     * Get the mode icon.
     *
     * @param mode Mode
     * @return Mode icon
     */
    public int modeIcon(int mode) {
        // Covers every mode code fetchDashboard can add, whether or not Branding shows it; 0 for
        // anything else.
        switch (mode) {
            case 0:
                return R.drawable.ic_route_all_trips;

            case 6:
                return R.drawable.ic_trip_bike_vector;

            case 7:
                return R.drawable.ic_trip_walk_vector;

            case 12:
                return R.drawable.ic_trip_comp_work_week_vector;

            case 13:
                return R.drawable.ic_trip_transit_vector;

            case 8:
                return R.drawable.ic_trip_telecommute_vector;

            case 14:
                return R.drawable.ic_trip_multimode_vector;

            case 15:
                return R.drawable.ic_trip_brown_bag_vector;

            case 16:
                return R.drawable.ic_trip_drive_alone;

            case 17:
                return R.drawable.ic_trip_scooter_vector;

            case 18:
                return R.drawable.ic_trip_carpool_vector;

            case 20:
                return R.drawable.ic_list_greener_trips;
        }
        return 0;
    }

    /**
     * Get the mode color.
     *
     * @param mode Mode
     * @return Mode color
     */
    public int modeColor(int mode) {
        // Holds the same set of codes as modeIcon; a code added to one needs adding to the other
        // and to both metric switches.
        switch (mode) {
            case 0:
                return R.color.colorAllTrips;

            case 6:
                return R.color.colorBike;

            case 7:
                return R.color.colorWalk;

            case 12:
                return R.color.colorCompressedWeek;

            case 13:
                return R.color.colorTransit;

            case 8:
                return R.color.colorTelecommute;

            case 14:
                return R.color.colorMultimode;

            case 15:
                return R.color.colorBrownBag;

            case 16:
                return R.color.colorDriveAlone;

            case 17:
                return R.color.colorScooter;

            case 18:
                return R.color.colorCarpool;

            case 20:
                return R.color.colorGreenerTrips;
        }
        return 0;
    }

    /**
     * Get the metric (mode or impact) icon.
     *
     * @param metric Metric
     * @return Metric icon
     */
    public int metricIcon(int metric) {
        // Mode codes go to modeIcon and impact codes to impactIcon; the case lists must match
        // those methods' codes, or the value falls through to 0.
        switch (metric) {
            case 0:
            case 6:
            case 7:
            case 8:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 20:
                return modeIcon(metric);

            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                return impactIcon(metric);
        }
        return 0;
    }

    /**
     * Get the metric (mode or impact) color.
     *
     * @param metric Metric
     * @return Metric Color
     */
    public int metricColor(int metric) {
        // Dispatches the same way as metricIcon, to modeColor or impactColor.
        switch (metric) {
            case 0:
            case 6:
            case 7:
            case 8:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 20:
                return modeColor(metric);

            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                return impactColor(metric);
        }
        return 0;
    }

    /**
     * Returns the list currently held; callers need to read again after GotDashboardMessage or
     * DashboardCompetitorMenusChanged to see new menus.
     */
    public List<DashboardCompetitorOption> getCompetitors() {
        return mCompetitors;
    }

    public List<DashboardCompetitorOrgLocationOption> getCompetitorOrgLocations() {
        return mCompetitorOrgLocations;
    }

    public List<DashboardModeOption> getModes() {
        return mModes;
    }

    /**
     * Includes the total option, which getStatusTimePeriods leaves out.
     */
    public List<DashboardTimePeriodOption> getTimePeriods() {
        return mTimePeriods;
    }

    public List<DashboardTimePeriodOption> getStatusTimePeriods() {
        return mStatusTimePeriods;
    }

    public List<DashboardActivityChartOption> getActivityCharts() {
        return mActivityCharts;
    }

    public List<DashboardMetricOption> getMetrics() {
        return mMetrics;
    }

    public List<DashboardDistanceAnalogy> getDistanceAnalogies() {
        return mDistanceAnalogies;
    }

    public String getTownName() {
        return mTownName;
    }

    public String getOrgName() {
        return mOrgName;
    }

    public String getOrgLocationName() {
        return mOrgLocationName;
    }

    /**
     * Null until the first successful load, and again after a failure or a clear.
     */
    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    /**
     * Exception from the latest failure, or null once a new request has started.
     */
    public Exception getErrorGettingDashboard() {
        return mErrorGettingDashboard;
    }

    /**
     * True from sending a request until its success or failure is handled.
     */
    public boolean isGettingDashboard() {
        return mGettingDashboard;
    }

    /**
     * Got Dashboard Message
     */
    public static class GotDashboardMessage {}

    /**
     * Failed to Get Dashboard Message
     */
    public static class FailedToGetDashboardMessage {}

    /**
     * Dashboard Competitor Menus Changed Message
     */
    public static class DashboardCompetitorMenusChanged {}

    /**
     * Dashboard Member Changed Message
     */
    public static class DashboardMemberChanged {}

    /**
     * Dashboard Competitor Menu Option
     */
    public static class DashboardCompetitorOption {

        /**
         * Competitor code: 0 everyone, 1 home town, 2 organization, as assigned in
         * updateCompetitorMenus.
         */
        private int mCompetitor;
        private String mLabel;

        /**
         * Private, so only Dashboard creates these options.
         */
        private DashboardCompetitorOption(int competitor, String label) {
            mCompetitor = competitor;
            mLabel = label;
        }

        public int getCompetitor() {
            return mCompetitor;
        }

        public void setCompetitor(int competitor) {
            mCompetitor = competitor;
        }

        public String getLabel() {
            return mLabel;
        }

        public void setLabel(String label) {
            mLabel = label;
        }
    }

    /**
     * Dashboard Competitor Organization Location Option
     */
    public static class DashboardCompetitorOrgLocationOption {

        private String mLabel;
        /**
         * 0 for the all-locations option; otherwise the selected location's id.
         */
        private int mLocationId;

        private DashboardCompetitorOrgLocationOption(String label, int locationId) {
            mLabel = label;
            mLocationId = locationId;
        }

        public String getLabel() {
            return mLabel;
        }

        public void setLabel(String label) {
            mLabel = label;
        }

        public int getLocationId() {
            return mLocationId;
        }

        public void setLocationId(int locationId) {
            mLocationId = locationId;
        }
    }

    /**
     * Dashboard Mode Options
     */
    public static class DashboardModeOption {

        /**
         * Mode code, shared with the metric codes and the icon and color switches.
         */
        private int mMode;
        private String mLabel;

        private DashboardModeOption(int mode, String label) {
            mMode = mode;
            mLabel = label;
        }

        public int getMode() {
            return mMode;
        }

        public void setMode(int mode) {
            mMode = mode;
        }

        public String getLabel() {
            return mLabel;
        }

        public void setLabel(String label) {
            mLabel = label;
        }
    }

    /**
     * Dashboard Time Period Option
     */
    public static class DashboardTimePeriodOption {

        /**
         * 8 for server custom periods, 2 to 7 for the fixed ones and 9 for the total.
         */
        private int mTimePeriod;
        private String mLabel;
        /**
         * Null for the fixed and total periods, set for server periods.
         */
        private DashboardCustomTimePeriod mCustomTimePeriod;

        /**
         * Public, unlike the other option constructors, so code outside Dashboard can build
         * time-period options too.
         */
        public DashboardTimePeriodOption(int timePeriod, String label, DashboardCustomTimePeriod customTimePeriod) {
            mTimePeriod = timePeriod;
            mLabel = label;
            mCustomTimePeriod = customTimePeriod;
        }

        public int getTimePeriod() {
            return mTimePeriod;
        }

        public void setTimePeriod(int timePeriod) {
            mTimePeriod = timePeriod;
        }

        public String getLabel() {
            return mLabel;
        }

        public void setLabel(String label) {
            mLabel = label;
        }

        public DashboardCustomTimePeriod getCustomTimePeriod() {
            return mCustomTimePeriod;
        }

        public void setCustomTimePeriod(DashboardCustomTimePeriod customTimePeriod) {
            mCustomTimePeriod = customTimePeriod;
        }
    }

    /**
     * Dashboard Activity Chart Options
     */
    public static class DashboardActivityChartOption {

        private int mChart;
        private String mLabel;
        /**
         * False for both charts built in initialize.
         */
        private boolean mPercent;

        private DashboardActivityChartOption(int chart, String label, boolean percent) {
            mChart = chart;
            mLabel = label;
            mPercent = percent;
        }

        public int getChart() {
            return mChart;
        }

        public void setChart(int chart) {
            mChart = chart;
        }

        public String getLabel() {
            return mLabel;
        }

        public void setLabel(String label) {
            mLabel = label;
        }

        public boolean isPercent() {
            return mPercent;
        }

        public void setPercent(boolean percent) {
            mPercent = percent;
        }
    }

    /**
     * Dashboard Metric Options
     */
    public static class DashboardMetricOption {

        /**
         * A mode code below 31 or an impact code from 31 to 35.
         */
        private int mMetric;
        private String mLabel;

        private DashboardMetricOption(int metric, String label) {
            mMetric = metric;
            mLabel = label;
        }

        public int getMetric() {
            return mMetric;
        }

        public void setMetric(int metric) {
            mMetric = metric;
        }

        public String getLabel() {
            return mLabel;
        }

        public void setLabel(String label) {
            mLabel = label;
        }
    }

    /**
     * Dashboard Custom Time Period
     */
    public static class DashboardCustomTimePeriod {

        /**
         * Server id, -1 when the response omits it; customTimePeriod and customTimePeriodName
         * match on this.
         */
        private int mId;
        private String mDescription;
        /**
         * Null when the response has no positive date.
         */
        private Date mStartDate;
        private Date mEndDate;

        private DashboardCustomTimePeriod(int id, String description, Date startDate, Date endDate) {
            mId = id;
            mDescription = description;
            mStartDate = startDate;
            mEndDate = endDate;
        }

        public int getId() {
            return mId;
        }

        public void setId(int id) {
            mId = id;
        }

        public String getDescription() {
            return mDescription;
        }

        public void setDescription(String description) {
            mDescription = description;
        }

        public Date getStartDate() {
            return mStartDate;
        }

        public void setStartDate(Date startDate) {
            mStartDate = startDate;
        }

        public Date getEndDate() {
            return mEndDate;
        }

        public void setEndDate(Date endDate) {
            mEndDate = endDate;
        }
    }

    /**
     * Dashboard Distance Analogy
     */
    public static class DashboardDistanceAnalogy {

        /**
         * Above zero for every analogy built from the response.
         */
        private double mDistance;
        /**
         * The from and to values, both non-empty for parsed entries.
         */
        private String mPlaceA;
        private String mPlaceB;

        private DashboardDistanceAnalogy(double distance, String placeA, String placeB) {
            mDistance = distance;
            mPlaceA = placeA;
            mPlaceB = placeB;
        }

        public double getDistance() {
            return mDistance;
        }

        public void setDistance(double distance) {
            mDistance = distance;
        }

        public String getPlaceA() {
            return mPlaceA;
        }

        public void setPlaceA(String placeA) {
            mPlaceA = placeA;
        }

        public String getPlaceB() {
            return mPlaceB;
        }

        public void setPlaceB(String placeB) {
            mPlaceB = placeB;
        }
    }

    /**
     * Dashboard Impact Options
     */
    private static class DashboardImpactOption {

        /**
         * Impact code 31 to 35, copied into a metric option on each load.
         */
        private int mImpact;
        private String mLabel;

        private DashboardImpactOption(int impact, String label) {
            mImpact = impact;
            mLabel = label;
        }

        public int getImpact() {
            return mImpact;
        }

        public void setImpact(int impact) {
            mImpact = impact;
        }

        public String getLabel() {
            return mLabel;
        }

        public void setLabel(String label) {
            mLabel = label;
        }
    }
}
