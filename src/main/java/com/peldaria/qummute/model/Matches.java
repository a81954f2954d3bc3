/*
 * Holds one process-wide store of commute search state and results, reached through get(), and
 * runs the network requests that fill it. fetchMatches posts the criteria to the match search
 * endpoint and splits the reply into per-category lists. The fetchX category methods reuse it
 * through copied criteria, and per-category timestamps cache their results until cleared. The
 * user's own routes come from Directions objects, while transit routes merge three asynchronous
 * sources behind busy flags before one callback fires. Volunteer providers are downloaded and
 * filtered locally, setCriteria loads filters from key=value strings, and the log methods report
 * viewing actions once per search id.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import com.peldaria.qummute.view.Format;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A singleton: the private constructor means instances only come from get(), so every field below
 * is shared by all callers of that instance. Completion is reported through
 * MatchesCallbackInterface callbacks or, for match fetches without a callback, through EventBus
 * messages.
 */
@SuppressWarnings("FieldCanBeLocal")
public class Matches {

    public static final String TAG = "QM_Matches";

    /**
     * Interface for work when the matches have been loaded.
     */
    public interface MatchesCallbackInterface {

        /**
         * When matches has finished downloading this method is called.
         *
         * @param exception Exception if error.
         */
        void doneFetchingMatches(Exception exception);
    }

    /**
     * Post GotMatchesMessage when got matches.
     */
    public static class GotMatchesMessage {}

    /**
     * Post FailedToGetMatchesMessage when failed to get matches.
     */
    public static class FailedToGetMatchesMessage {}

    /**
     * Compared directly with Route.getDuration() in transitRoutesInNearFuture without any
     * conversion, so both must use the same unit; 10 * 3600 = 36000.
     */
    private static final double mMaxTripDuration = 10 * 3600;                       // 10 hours in seconds
    /**
     * Added to both now and the requested transit time to build mMaxStart; 1000 * 60 * 60 * 24 =
     * 86,400,000 ms.
     */
    private static final long mMaxTripTimeInFuture = 1000L * 60 * 60 * 24 * 1;      // 1 days in ms

    /**
     * Search id from fetchSearchId. 0 means none: every log method and every search_id request
     * parameter is skipped unless it is above 0. clearMatches resets it to 0, and so does any
     * failed fetchMatches through failedToGetMatches.
     */
    private int mSearchId = 0;
    /**
     * Last search id for which transit viewing was logged. It is shared by logTransitRoutesViewed,
     * logTransitRouteViewed and logTransitProviderViewed, so whichever of them first sees a new
     * search id records it and the others then take their same-search path.
     */
    private int mPreviousTransitRoutesSearchId = 0;
    /**
     * Each of these holds the search id last logged for its category, letting the matching log
     * method fire once per search.
     */
    private int mPreviousBikeRouteSearchId = 0;
    private int mPreviousWalkRouteSearchId = 0;
    private int mPreviousVolunteerProvidersSearchId = 0;
    /**
     * Items already logged as viewed in the current search. Membership uses List.contains, so it
     * relies on each element type's equals. The lists are cleared when a route or provider log
     * method first sees a new search id, or by clearMatches.
     */
    private final List<Route> mPreviousTransitRoutesViewed = new ArrayList<>();
    private final List<TransitProvider> mPreviousTransitProvidersViewed = new ArrayList<>();
    private final List<TransitProvider> mPreviousTransitProvidersWebsiteViewed = new ArrayList<>();
    private final List<VolunteerProvider> mPreviousVolunteerProvidersViewed = new ArrayList<>();
    private final List<VolunteerProvider> mPreviousVolunteerProvidersWebsiteViewed = new ArrayList<>();

    // A combined list of all the matches.
    private final List<Match> mMatches = new ArrayList<>();

    // Carpoolers.
    private List<Match> mCarpoolers = new ArrayList<>();
    /**
     * Positions in mCarpoolers, not member ids. Both lists are rebuilt together with mCarpoolers
     * in fetchMatches, so they only line up with the list object fetched with them. Role 1 puts an
     * index in both lists, role 3 only in drivers and role 2 only in riders.
     */
    private final List<Integer> mCarpoolDrivers = new ArrayList<>();
    private final List<Integer> mCarpoolRiders = new ArrayList<>();

    // Vanpools.
    private List<Match> mVanpools = new ArrayList<>();

    // Transit.
    private List<Match> mTransitBuddies = new ArrayList<>();

    // Bikers.
    private List<Match> mBikeBuddies = new ArrayList<>();

    // Walkers.
    private List<Match> mWalkBuddies = new ArrayList<>();

    // Volunteer providers.
    private List<VolunteerProvider> mVolunteerProviders = new ArrayList<>();
    /**
     * The subset of mVolunteerProviders that passes mVolunteerProviderCriteria, or the very same
     * list object when the branding does not filter.
     */
    private List<VolunteerProvider> mVolunteerProvidersFiltered = new ArrayList<>();
    /**
     * Providers flagged informational. They are split out on download and never pass through
     * filterVolunteerProviders.
     */
    private List<VolunteerProvider> mVolunteerProvidersInformational = new ArrayList<>();

    // The count / total number of matches.
    private int mTotal;
    /**
     * The counts the reply reports in each category's count field, kept apart from the lists; each
     * fetchX asks for a full count while limiting the list through setSortedMatches(20).
     */
    private int mTotalCarpoolers;
    private int mTotalVanpools;
    private int mTotalTransitBuddies;
    private int mTotalBikeBuddies;
    private int mTotalWalkBuddies;

    // Generic date for all matches.
    private Date mUpdatedDate;

    // Date for individual categories.
    private Date mCarpoolersUpdatedDate;
    /**
     * A null date means the category still needs downloading. The fetchX methods skip the request
     * while it is set. fetchMatches without criteria and clearMatches null all five, and a failed
     * category fetch leaves its date null.
     */
    private Date mVanpoolsUpdatedDate;
    private Date mTransitBuddiesUpdatedDate;
    private Date mBikeBuddiesUpdatedDate;
    private Date mWalkBuddiesUpdatedDate;

    // Store the error getting matches.
    private Exception mErrorGettingMatches;

    // Store directions for user.
    private Directions mDrivingDirections;
    /**
     * Each is created lazily on first use and then kept, one per travel mode.
     */
    private Directions mBikeDirections;
    private Directions mWalkDirections;
    private Directions mTransitDirections;

    // Webservices for fetching matches.
    private transient WebService mGoogleDrivingWebService;
    private transient WebService mGoogleBikeWebService;
    private transient WebService mGoogleWalkWebService;
    private transient WebService mGoogleTransitWebService;
    /**
     * Transient, so Java serialization of this object would leave these out.
     * mTransitProvidersWebService and mVolunteerProvidersWebService are each built once with one
     * listener and reused by later requests.
     */
    private transient WebService mTransitProvidersWebService;
    private transient WebService mVolunteerProvidersWebService;
    private transient WebService mMatchDetailsWebService;

    // Store the user's routes.
    private Route mUsersDrivingRoute = new Route();
    private Route mUsersBikeRoute = new Route();
    private Route mUsersWalkRoute = new Route();

    // Status of fetching.
    private boolean mGettingMatches;
    private boolean mGettingVolunteerProviders;

    /**
     * Per-request busy flags. A call that finds its flag set returns without calling its callback.
     */
    private boolean mGettingUsersDrivingRoute;
    private boolean mGettingUsersBikeRoute;
    private boolean mGettingUsersWalkRoute;
    /**
     * The three source flags form a barrier: gotUsersTransitRoutes merges routes only once all
     * three are false, and mGettingUsersTransitRoutes blocks a second transit search until that
     * merge has run.
     */
    private boolean mGettingUsersGoogleTransitRoutes;
    private boolean mGettingUsersOTPTransitRoutes;
    private boolean mGettingUsersOtherTransitProviders;
    private boolean mGettingUsersTransitRoutes;

    private boolean mGettingMatchDetails;

    // Matches callbacks.
    private MatchesCallbackInterface mMatchesCallback;

    // Criteria.
    private MatchesCriteria mCriteria = new MatchesCriteria();          // The criteria used for search.

    // Transit filters.
    private TransitCriteria mTransitCriteria = new TransitCriteria();   // date / time of travel + other transit options.

    // Volunteer Provider Criteria.
    private VolunteerProviderCriteria mVolunteerProviderCriteria = new VolunteerProviderCriteria();

    /**
     * Reset by resetAllCriteriaClearMatches, and by setCriteria before options are applied.
     */
    private MapOptions mMapOptions = new MapOptions();                  // The map options used.

    // Options for displaying the routes in the Transit planner.  May contain multiple routes.
    private List<Route> mUsersTransitRoutes = new ArrayList<>();
    /**
     * Every route collected from all transit sources in one search, before gotUsersTransitRoutes
     * picks which ones to show in mUsersTransitRoutes. Both lists are cleared when a search
     * starts.
     */
    private final List<Route> mUsersTransitRoutesAll = new ArrayList<>();
    private MatchesCallbackInterface mUsersDrivingRouteCallback;
    private MatchesCallbackInterface mUsersBikeRouteCallback;
    private MatchesCallbackInterface mUsersWalkRouteCallback;
    /**
     * Stored so that listeners created once can still reach the caller of the latest request.
     */
    private MatchesCallbackInterface mUsersTransitRoutesCallback;
    private MatchesCallbackInterface mVolunteerProvidersCallback;
    /**
     * Latest departure that transitRoutesInNearFuture accepts. Each transit search sets it to one
     * day past whichever is later: now, or the requested transit time.
     */
    private Date mMaxStart;

    // For OpenTripPlanner task.
    private OpenTripPlanner mOpenTripPlanner;
    /**
     * Created only the first time and kept for later searches. It reads mOpenTripPlanner when it
     * runs, so it parses the task created by the latest search.
     */
    private MatchesCallbackInterface mOpenTripPlannerCallback;
    /**
     * Fixed-size list of two-letter state codes. Membership decides OTP use in useOpenTripPlanner
     * and picks the state sent to the v2 planner query.
     */
    private final List<String> mOpenTripPlannerStates = Arrays.asList("CA","CT","NH","ME","VA","VT");

    private boolean mResetTripPlanner;

    // Time Zone for OTP.
    private SimpleDateFormat mOTPDateFormatter;     //MM/dd/yyyy
    /**
     * Built once with the time zone resolved at that moment. The %20 in the pattern holds no
     * pattern letter, so it is copied literally and the time text comes out already URL-encoded,
     * for example 8:05%20PM.
     */
    private SimpleDateFormat mOTPTimeFormatter;     // h:mm%20a
    /**
     * Resolved once from the branding's time zone id, falling back to the device default. Later
     * branding changes do not update it.
     */
    private java.util.TimeZone mTimeZone;

    // The singleton class.
    private static Matches sMatches;

    /**
     * Lazily creates the instance on the first call and again after reset(); a fresh instance
     * starts with default criteria and empty lists.
     */
    public static Matches get() {

        if (sMatches == null) {
            sMatches = new Matches();
        }

        return sMatches;
    }

    /**
     * Reset the matches singleton to null.
     *
     * @return Always return a nulled singleton.
     */
    public static Matches reset() {
        // Drops the instance so the next get() builds a new one. Anything still holding the old
        // object keeps using it, and that object's in-flight callbacks still write to the old
        // fields.
        sMatches = null;
        return null;
    }

    private Matches() {
    }


    /**
     * Get the search id used by the back end to identify this searcher.
     *
     * @param context Application context.
     * @param callback The carpoolers callback method.
     */
    @SuppressWarnings("unused")
    public void fetchSearchId(final Context context, final MatchesCallbackInterface callback) {

        // Skipped while a match fetch is running, and in that case the callback is never called.
        // The flag is only read here, never set.
        if (!mGettingMatches) {

            WebService webService = new WebService(context.getApplicationContext());
            webService.setDownloadListener(new WebService.DownloadListener() {

                @Override
                public void onDownloadComplete(String data) {

                    try {

                        JSONObject jsonObject = new JSONObject(data);
                        // A missing data field gives 0, and a negative one is clamped to 0 (for
                        // example -5 becomes 0). The id is therefore never negative, and 0 keeps
                        // logging off.
                        mSearchId = jsonObject.optInt("data", 0);
                        mSearchId = Math.max(mSearchId, 0);

                        callback.doneFetchingMatches(null);

                    } catch (Exception e) {

                        // On any parse error the id drops to 0, so no later request carries a
                        // stale id.
                        mSearchId = 0;
                        callback.doneFetchingMatches(e);
                    }
                }

                @Override
                public void onDownloadFailed(Exception e) {

                    mSearchId = 0;
                    callback.doneFetchingMatches(e);
                }
            });

            Map<String, String> params = new HashMap<>();
            params.put("region_id", String.valueOf(Branding.get(context).getOperatingRegionId()));
            params.put("platform", String.valueOf(3));

            webService.callQummuteWebservice(
                    "/public/searchid",
                    "GET",
                    null,
                    params,
                    null,
                    true,
                    null);
        }
    }

    /**
     * Fetch matches based on the criteria passed and saved.
     * <p>
     * Can change date / time criteria and fetch new dates as well.  Supports fetching carpoolers, vanpools and buddies
     * based on the flags in criteria.
     *
     * @param context  Application context.
     * @param criteria The temporary criteria to apply a search from.  Can be null and if so uses the matches stored
     *                 criteria.
     */
    public void fetchMatches(Context context, MatchesCriteria criteria, final MatchesCallbackInterface callback) {
        final Context applicationContext = context.getApplicationContext();

        // A call made while another fetch is running is dropped without calling its callback, so
        // callers such as fetchCarpoolers get no answer in that case.
        if (!mGettingMatches) {

            mGettingMatches = true;
            // Clearing the date and the error up front means readers see no fresh result while the
            // request is out.
            mUpdatedDate = null;
            mErrorGettingMatches = null;

            // Null criteria means a full refresh with the stored criteria. All per-category dates
            // are then cleared, so every fetchX method downloads again. Passed-in criteria leave
            // those dates for the caller to manage.
            if (criteria == null) {

                criteria = Matches.get().getCriteria();
                mCarpoolersUpdatedDate = null;
                mVanpoolsUpdatedDate = null;
                mTransitBuddiesUpdatedDate = null;
                mBikeBuddiesUpdatedDate = null;
                mWalkBuddiesUpdatedDate = null;
            }

            // Create the web service.
            WebService webService = new WebService(applicationContext);
            // Captured for the listener so the reply is parsed against the flags of the criteria
            // actually sent, not the stored ones.
            final MatchesCriteria webServiceCriteria = criteria;

            webService.setDownloadListener(new WebService.DownloadListener() {

                @Override
                public void onDownloadComplete(String data) {

                    try {

                        JSONObject jsonObject = new JSONObject(data);
                        jsonObject = jsonObject.optJSONObject("data");
                        // A reply without a data object still counts as success: lists and totals
                        // keep their old values, and only the date, the flags and the callback
                        // run.
                        if (jsonObject != null) {

                            // Total for any category
                            mTotal = jsonObject.optInt("total", 0);

                            // Carpoolers.
                            if (webServiceCriteria.isCarpoolers()) {
                                // A category is read only when its flag is on in the sent criteria
                                // and its object is present in the reply. Otherwise its list and
                                // total from an earlier fetch are kept.
                                JSONObject carpoolers = jsonObject.optJSONObject("carpoolers");
                                if (carpoolers != null) {

                                    mTotalCarpoolers = saveMatchesCount(carpoolers);
                                    mCarpoolers = saveMatchesList(context, carpoolers);

                                    // Add IDs for the drivers and riders in the carpools.
                                    mCarpoolDrivers.clear();
                                    // Both index lists are cleared and rebuilt right after
                                    // mCarpoolers is replaced, which keeps them aligned with the
                                    // new list.
                                    mCarpoolRiders.clear();

                                    // For example, roles [1, 2, 3] give drivers [0, 2] and riders
                                    // [0, 1].
                                    if (!mCarpoolers.isEmpty()) {
                                        for (int i = 0; i < mCarpoolers.size(); i++) {

                                            Match carpool = mCarpoolers.get(i);

                                            // Save drivers indexes.
                                            if (carpool.getCarpoolingRole() == 1 ||
                                                    carpool.getCarpoolingRole() == 3) {
                                                mCarpoolDrivers.add(i);
                                            }

                                            // Save rider indexes.
                                            if (carpool.getCarpoolingRole() == 1 ||
                                                    carpool.getCarpoolingRole() == 2) {
                                                mCarpoolRiders.add(i);
                                            }
                                        }
                                    }
                                }
                            }

                            // Vanpools
                            if (webServiceCriteria.isVanpools()) {
                                JSONObject vanpools = jsonObject.optJSONObject("vanpools");
                                if (vanpools != null) {

                                    mTotalVanpools = saveMatchesCount(vanpools);
                                    mVanpools = saveMatchesList(context, vanpools);
                                }
                            }

                            // Transit Buddies
                            if (webServiceCriteria.isTransitBuddies()) {
                                JSONObject transitBuddies = jsonObject.optJSONObject("transit_buddies");
                                if (transitBuddies != null) {

                                    mTotalTransitBuddies = saveMatchesCount(transitBuddies);
                                    mTransitBuddies = saveMatchesList(context, transitBuddies);
                                }
                            }

                            // Bike Buddies
                            if (webServiceCriteria.isBikeBuddies()) {
                                JSONObject bikeBuddies = jsonObject.optJSONObject("bike_buddies");
                                if (bikeBuddies != null) {

                                    mTotalBikeBuddies = saveMatchesCount(bikeBuddies);
                                    mBikeBuddies = saveMatchesList(context, bikeBuddies);
                                }
                            }

                            // Walk Buddies
                            if (webServiceCriteria.isWalkBuddies()) {
                                JSONObject walkBuddies = jsonObject.optJSONObject("walk_buddies");
                                if (walkBuddies != null) {

                                    mTotalWalkBuddies = saveMatchesCount(walkBuddies);
                                    mWalkBuddies = saveMatchesList(context, walkBuddies);
                                }
                            }
                        }

                        // Changed criteria so no longer need to fetch matches.
                        getCriteria().setCriteriaChanged(false);

                        // The changed flag on the stored criteria is cleared even when a temporary
                        // copy was sent. The busy flag is cleared before the callback runs, so the
                        // callback can start another fetch.
                        mGettingMatches = false;
                        mUpdatedDate = new Date();

                        // A null callback falls back to posting GotMatchesMessage on the default
                        // EventBus.
                        if (mMatchesCallback != null) {
                            mMatchesCallback.doneFetchingMatches(null);

                        } else {
                            EventBus.getDefault().post(new GotMatchesMessage());
                        }

                    } catch (Exception e) {

                        // Parse errors land here, and so does an exception thrown by the callback
                        // itself; in that case the callback is called a second time with that
                        // error, and all stored results are wiped.
                        failedToGetMatches(e, mMatchesCallback);
                    }
                }

                @Override
                public void onDownloadFailed(Exception e) {

                    failedToGetMatches(e, mMatchesCallback);
                }
            });

            // Assigned after the listener is built but before the request goes out, so the
            // listener, which reads this field, sees this call's callback.
            mMatchesCallback = callback;

            // Set up the query string
            Map<String, Object> params = criteria.webServiceData();
            // The search id is attached only when one has been fetched, so requests made before
            // fetchSearchId go out without it.
            if (mSearchId > 0) {
                params.put("search_id", String.valueOf(mSearchId));
            }

            webService.callQummuteWebservice(
                    "/public/v2/member/findj",
                    "POST",
                    null,
                    null,
                    params,
                    true,
                    null);
        }
    }

    /**
     * Save the match count for a category.
     *
     * @param jsonObject The json object to parse.
     * @return Return the count from the json.
     */
    private int saveMatchesCount(JSONObject jsonObject) {
        // A missing or non-numeric count reads as 0.
        return jsonObject.optInt("count", 0);
    }

    /**
     * Save matches for a category.
     *
     * @param context     Application context.
     * @param jsonObject The json object to parse.
     * @return List of matches for the category.
     */
    private List<Match> saveMatchesList(Context context, JSONObject jsonObject) {
        // Builds a new list on each call, which fetchMatches assigns in place of the old one. A
        // missing list gives an empty result. An entry whose JSON or Match constructor fails is
        // left out, so 20 entries with 1 bad one give 19.
        List<Match> matches = new ArrayList<>();

        JSONArray list = jsonObject.optJSONArray("list");
        if (list != null && list.length() > 0) {

            for (int i = 0; i < list.length(); i++) {
                try {
                    JSONObject match = list.getJSONObject(i);
                    Match matched = new Match(context, match);
                    matches.add(matched);

                } catch (Exception e) {
                    // Skip matches that fail to parse.
                }
            }
        }

        return matches;
    }

    /**
     * Failed to get matches.
     *
     * @param e Exception failure.
     */
    private void failedToGetMatches(Exception e, MatchesCallbackInterface callback) {

        // Stores the error, then clearMatches drops all categories, the search id and the
        // viewed-item logs, so a failure in one category fetch also empties the others.
        mErrorGettingMatches = e;
        clearMatches();

        mGettingMatches = false;
        mUpdatedDate = null;

        // Mirrors the success path: with a null callback, FailedToGetMatchesMessage is posted on
        // EventBus instead.
        if (callback != null) {
            callback.doneFetchingMatches(e);

        } else {
            EventBus.getDefault().post(new FailedToGetMatchesMessage());
        }
    }

    /**
     * Refresh matches with current criteria.
     *
     * @param context  Application context.
     */
    public void refreshMatches(Context context, MatchesCallbackInterface callback) {
        // Passing null criteria makes fetchMatches use the stored criteria and null all
        // per-category dates.
        fetchMatches(context, null, callback);
    }

    /**
     * Clear any fetched matches.
     */
    public void clearMatches() {

        // Resets to the no-search state: id 0 turns logging off until a new id is fetched. Lists
        // are cleared in place, so references callers already hold (for example from
        // getCarpoolers) become empty too. The total counts are not reset here.
        mSearchId = 0;
        mPreviousTransitRoutesSearchId = 0;
        mPreviousBikeRouteSearchId = 0;
        mPreviousWalkRouteSearchId = 0;
        mPreviousVolunteerProvidersSearchId = 0;
        mPreviousTransitRoutesViewed.clear();
        mPreviousTransitProvidersViewed.clear();
        mPreviousTransitProvidersWebsiteViewed.clear();
        mPreviousVolunteerProvidersViewed.clear();
        mPreviousVolunteerProvidersWebsiteViewed.clear();
        mMatches.clear();

        // Carpoolers.
        mCarpoolers.clear();
        mCarpoolDrivers.clear();
        mCarpoolRiders.clear();

        // Vanpools.
        mVanpools.clear();

        // Transit Buddies.
        mTransitBuddies.clear();

        // Bike Buddies.
        mBikeBuddies.clear();

        // Walk Buddies.
        mWalkBuddies.clear();

        // Volunteer Providers.
        mVolunteerProviders.clear();
        mVolunteerProvidersFiltered.clear();
        mVolunteerProvidersInformational.clear();

        // The lists are gone, so every category downloads again on its next fetch.
        mCarpoolersUpdatedDate = null;
        mVanpoolsUpdatedDate = null;
        mTransitBuddiesUpdatedDate = null;
        mBikeBuddiesUpdatedDate = null;
        mWalkBuddiesUpdatedDate = null;

        mUpdatedDate = null;
    }

    /**
     * Clear any fetched matched and reset all criteria.
     */
    public void resetAllCriteriaClearMatches() {

        // Clear all matches.
        clearMatches();

        // Reset criteria:
        mCriteria.resetCriteria();
        // Each criteria object is reset in place rather than replaced, so references obtained from
        // the getters stay valid.
        mMapOptions.resetOptions();
        mTransitCriteria.resetCriteria();
        mVolunteerProviderCriteria.resetCriteria();
    }

    /**
     * Fetch the carpoolers.
     * This will use the criteria as already set just over-riding the requested category.
     * Once the carpoolers have been downloaded the calling method will have to load the carpoolers.
     *
     * @param context Application context.
     */
    public void fetchCarpoolers(Context context, final MatchesCallbackInterface callback) {

        // The date doubles as a cache flag: once carpoolers have loaded successfully, later calls
        // report success at once without a request until the date is cleared.
        if (mCarpoolersUpdatedDate == null) {

            // Copies the stored criteria, so switching categories and count settings here never
            // changes mCriteria.
            MatchesCriteria criteria = new MatchesCriteria(mCriteria);

            criteria.setCarpoolers(true);
            criteria.setVanpools(false);
            criteria.setTransitBuddies(false);
            criteria.setBikeBuddies(false);
            criteria.setWalkBuddies(false);

            criteria.setCount(true);            // Do count of full list.
            criteria.setSortedMatches(20);      // Return 20 matches.

            // Passing non-null criteria keeps fetchMatches from clearing the category dates. This
            // callback stamps the carpool date only on success, so a failed fetch is retried on
            // the next call.
            fetchMatches(context, criteria, new MatchesCallbackInterface() {

                @Override
                public void doneFetchingMatches(Exception exception) {

                    mCarpoolersUpdatedDate = (exception == null ? new Date() : null);
                    callback.doneFetchingMatches(exception);
                }
            });

        } else {
            callback.doneFetchingMatches(null);
        }
    }

    /**
     * Fetch the vanpools.
     * This will use the criteria as already set just over-riding the requested category.
     * Once the vanpools have been downloaded the calling method will have to load the vanpools.
     *
     * @param context Application context.
     */
    public void fetchVanpools(Context context, final MatchesCallbackInterface callback) {

        // Same caching as fetchCarpoolers, keyed on mVanpoolsUpdatedDate; only the vanpools flag
        // is on in the copied criteria.
        if (mVanpoolsUpdatedDate == null) {

            MatchesCriteria criteria = new MatchesCriteria(mCriteria);

            criteria.setCarpoolers(false);
            criteria.setVanpools(true);
            criteria.setTransitBuddies(false);
            criteria.setBikeBuddies(false);
            criteria.setWalkBuddies(false);

            criteria.setCount(true);            // Do count of full list.
            criteria.setSortedMatches(20);      // Return 20 matches.

            fetchMatches(context, criteria, new MatchesCallbackInterface() {

                @Override
                public void doneFetchingMatches(Exception exception) {

                    // Stamped only on success; a failure leaves it null so the next call retries.
                    mVanpoolsUpdatedDate = (exception == null ? new Date() : null);
                    callback.doneFetchingMatches(exception);
                }
            });

        } else {
            callback.doneFetchingMatches(null);
        }
    }

    /**
     * Fetch the transit buddies.
     *
     * @param context Application context.
     */
    public void fetchTransitBuddies(Context context, final MatchesCallbackInterface callback) {

        // Same caching as the other categories, keyed on mTransitBuddiesUpdatedDate, with only the
        // transit buddies flag on.
        if (mTransitBuddiesUpdatedDate == null) {

            MatchesCriteria criteria = new MatchesCriteria(mCriteria);

            criteria.setCarpoolers(false);
            criteria.setVanpools(false);
            criteria.setTransitBuddies(true);
            criteria.setBikeBuddies(false);
            criteria.setWalkBuddies(false);

            criteria.setCount(true);            // Do count of full list.
            criteria.setSortedMatches(20);      // Return 20 matches.

            fetchMatches(context, criteria, new MatchesCallbackInterface() {

                @Override
                public void doneFetchingMatches(Exception exception) {

                    // Stamped only on success, so an error leaves the category due for another
                    // request.
                    mTransitBuddiesUpdatedDate = (exception == null ? new Date() : null);
                    callback.doneFetchingMatches(exception);
                }
            });

        } else {
            callback.doneFetchingMatches(null);
        }
    }

    /**
     * Fetch the bike buddies.
     *
     * @param context Application context.
     */
    public void fetchBikeBuddies(Context context, final MatchesCallbackInterface callback) {

        // Fetch only if not already downloaded.
        if (mBikeBuddiesUpdatedDate == null) {

            // The copy leaves mCriteria untouched while only the bike buddies flag is turned on.
            MatchesCriteria criteria = new MatchesCriteria(mCriteria);

            criteria.setCarpoolers(false);
            criteria.setVanpools(false);
            criteria.setTransitBuddies(false);
            criteria.setBikeBuddies(true);
            criteria.setWalkBuddies(false);

            criteria.setCount(true);            // Do count of full list.
            criteria.setSortedMatches(20);      // Return 20 matches.

            fetchMatches(context, criteria, new MatchesCallbackInterface() {

                @Override
                public void doneFetchingMatches(Exception exception) {

                    // A successful reply stamps the date, which makes later calls return at once;
                    // a failure resets it to null.
                    mBikeBuddiesUpdatedDate = (exception == null ? new Date() : null);
                    callback.doneFetchingMatches(exception);
                }
            });

        } else {
            callback.doneFetchingMatches(null);
        }
    }

    /**
     * Fetch the walk buddies.
     *
     * @param context Application context.
     */
    public void fetchWalkBuddies(Context context, final MatchesCallbackInterface callback) {

        // Same caching as the other categories, keyed on mWalkBuddiesUpdatedDate.
        if (mWalkBuddiesUpdatedDate == null) {

            MatchesCriteria criteria = new MatchesCriteria(mCriteria);

            criteria.setCarpoolers(false);
            criteria.setVanpools(false);
            criteria.setTransitBuddies(false);
            criteria.setBikeBuddies(false);
            criteria.setWalkBuddies(true);

            criteria.setCount(true);            // Do count of full list.
            criteria.setSortedMatches(20);      // Return 20 matches.

            fetchMatches(context, criteria, new MatchesCallbackInterface() {

                @Override
                public void doneFetchingMatches(Exception exception) {

                    mWalkBuddiesUpdatedDate = (exception == null ? new Date() : null);
                    callback.doneFetchingMatches(exception);
                }
            });

        } else {
            callback.doneFetchingMatches(null);
        }
    }

    /**
     * Fetch the user's driving route.
     *
     * @param context  Application context.
     */
    public void fetchUsersDrivingRoute(Context context, final MatchesCallbackInterface callback) {

        // Without both ends, the callback gets a plain Exception with no message at once. If a
        // request is already running, the call returns and this callback is never invoked.
        if (mCriteria.haveOriginAndDestination()) {

            if (!mGettingUsersDrivingRoute) {

                mGettingUsersDrivingRoute = true;
                // Nulling the route first means getUsersDrivingRoute reports no route while
                // loading.
                mUsersDrivingRoute = null;

                if (mDrivingDirections == null) {
                    mDrivingDirections = new Directions();
                }

                mDrivingDirections.fetchDrivingDirections(context, mCriteria.getOrigin(), mCriteria.getDestination(), null, new Directions.RouteCallbackInterface() {

                    @Override
                    public void doneGettingRoute(Route route, Exception e) {
                        // Route and exception come straight from Directions. The flag is cleared
                        // before the callback runs, so the callback can request again.
                        mUsersDrivingRoute = route;
                        mGettingUsersDrivingRoute = false;

                        callback.doneFetchingMatches(e);
                    }
                });
            }

        } else {
            callback.doneFetchingMatches(new Exception());
        }
    }

    /**
     * Fetch the user's transit routes.
     *
     * @param context  Application context.
     */
    public void fetchUsersTransitRoutes(final Context context, final MatchesCallbackInterface callback) {

        // Starts up to three parallel requests, each ending in gotUsersTransitRoutes: Directions
        // transit routes, OpenTripPlanner itineraries when the branding enables them, and the
        // provider list from the transitproviders endpoint. A missing origin or destination gives
        // an immediate plain Exception.
        if (mCriteria.haveOriginAndDestination()) {

            if (!mGettingUsersTransitRoutes) {

                mGettingUsersTransitRoutes = true;
                mGettingUsersGoogleTransitRoutes = true;
                // Set from branding, so when OTP is disabled this flag starts false and the merge
                // waits only for the other two sources.
                mGettingUsersOTPTransitRoutes = Branding.get(context).isUseOpenTripPlanner();
                mGettingUsersOtherTransitProviders = true;

                // Max end date.
                Date now = new Date();
                // Example: at 9:00 with a requested time of 7:00 tomorrow, the cutoff is 7:00 the
                // day after tomorrow. A requested time in the past yields now plus one day.
                mMaxStart = new Date(Math.max(now.getTime() + mMaxTripTimeInFuture, Matches.get().getTransitCriteria().getDateTime().getTime() + mMaxTripTimeInFuture));

                // Clear previous routes.
                mUsersTransitRoutes.clear();
                // Cleared before any request starts, so routes from an earlier search never mix
                // into this merge.
                mUsersTransitRoutesAll.clear();

                // Default to now if not set.
                if (!Matches.get().getTransitCriteria().isManuallySetDateTime() && now.getTime() > Matches.get().getTransitCriteria().getDateTime().getTime()) {
                    // Only an automatic time that has slipped into the past is moved to now; a
                    // manually chosen past time is sent as is.
                    Matches.get().getTransitCriteria().setDateTime(now);
                }
                
                // Stored before any request goes out, so the merge can reach it even if a source
                // answers at once.
                mUsersTransitRoutesCallback = callback;
                
                if (mTransitDirections == null) {
                    mTransitDirections = new Directions();
                }

                // Fetch routes from Google.
                mTransitDirections.fetchTransitDirections(context,
                        mCriteria.getOrigin(),
                        mCriteria.getDestination(),
                        true,
                        mTransitCriteria.getDateTime(),
                        mTransitCriteria.isArriveBy(),
                        new Directions.RoutesCallbackInterface() {

                            @Override
                            public void doneGettingRoutes(List<Route> routes, Exception e) {

                                // Each source is filtered through transitRoutesInNearFuture, and
                                // its busy flag must drop before gotUsersTransitRoutes is called,
                                // or the merge would never run.
                                routes = transitRoutesInNearFuture(routes);
                                mGettingUsersGoogleTransitRoutes = false;
                                gotUsersTransitRoutes(context, routes, e);
                            }
                        });

                // Fetch routes from OTP.
                if (Branding.get(context).isUseOpenTripPlanner()) {

                    // Create the open trip planner task.
                    mOpenTripPlanner = new OpenTripPlanner();

                    // Create a callback handler.
                    if (mOpenTripPlannerCallback == null) {
                        // Built only on the first OTP search. Because it reads mOpenTripPlanner
                        // when it runs, it always parses the task from the current search.
                        mOpenTripPlannerCallback = new MatchesCallbackInterface() {

                            @Override
                            public void doneFetchingMatches(Exception exception) {

                                List<Route> routes = new ArrayList<>();

                                // A missing or empty itinerary array still clears the flag with an
                                // empty list, so the merge is not held up.
                                if (mOpenTripPlanner.getItinerariesJSONArray() != null && mOpenTripPlanner.getItinerariesJSONArray().length() > 0) {

                                    // Process each itinerary.
                                    for (int i = 0; i < mOpenTripPlanner.getItinerariesJSONArray().length(); i++) {
                                        try {
                                            JSONObject routeJSON = mOpenTripPlanner.getItinerariesJSONArray().getJSONObject(i);
                                            // Tagged otp so the merge can bucket it. An itinerary
                                            // that fails to parse is skipped, so 10 returned with
                                            // 2 bad ones yield 8 routes before time filtering.
                                            routeJSON.put("source", "otp");
                                            Route route = new Route(context, routeJSON, mCriteria.getOrigin(), mCriteria.getDestination());
                                            routes.add(route);

                                        } catch (Exception ignored) {
                                        }
                                    }
                                }

                                routes = transitRoutesInNearFuture(routes);
                                mGettingUsersOTPTransitRoutes = false;
                                gotUsersTransitRoutes(context, routes, exception);
                            }
                        };
                    }

                    // Build the URL.
                    String url = "https://otp.transit-planner.example/otp/routers/default/plan?";

                    // Get state for origin or destination.
                    String state = null;
                    // The origin's state wins, and the destination's is only checked when the
                    // origin gives none. Matching here uses equals, so a lower-case ca finds
                    // nothing here, while useOpenTripPlanner upper-cases first.
                    if (Matches.get().getCriteria().getOrigin() != null) {
                        for (String region : mOpenTripPlannerStates) {
                            if (Matches.get().getCriteria().getOrigin().getAddress().getState().equals(region)) {
                                state = region;
                                break;
                            }
                        }
                    }
                    if (state == null && Matches.get().getCriteria().getDestination() != null) {
                        for (String region : mOpenTripPlannerStates) {
                            if (Matches.get().getCriteria().getDestination().getAddress().getState().equals(region)) {
                                state = region;
                                break;
                            }
                        }
                    }

                    // Set up timezone for regional service.
                    if (mTimeZone == null) {
                        // The branding's zone id goes through TimeZones to an Android zone id. A
                        // missing or empty id leaves mTimeZone null, and the device default is
                        // used instead. The result is kept for later searches.
                        TimeZone timeZone = TimeZones.get().timeZoneWithId(Branding.get(context).getTimeZoneId());
                        if (timeZone != null && timeZone.getAndroidId() != null && !timeZone.getAndroidId().isEmpty()) {
                            mTimeZone = java.util.TimeZone.getTimeZone(timeZone.getAndroidId());
                        }
                        if (mTimeZone == null) {
                            mTimeZone = java.util.TimeZone.getDefault();
                        }
                    }

                    if (mOTPDateFormatter == null) {
                        // Locale.US fixes the digits and the AM/PM text regardless of device
                        // language. Both formatters use the resolved zone, so the request date and
                        // time follow the regional zone rather than the device's.
                        mOTPDateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                        mOTPDateFormatter.setTimeZone(mTimeZone);
                    }
                    if (mOTPTimeFormatter == null) {
                        mOTPTimeFormatter = new SimpleDateFormat("h:mm%20a", Locale.US);
                        mOTPTimeFormatter.setTimeZone(mTimeZone);
                    }

                    // Add date, time and arrive by/
                    url += "date=" + mOTPDateFormatter.format(Matches.get().getTransitCriteria().getDateTime());
                    url += "&arriveBy=" + Matches.get().getTransitCriteria().isArriveBy();
                    url += "&fromPlace=" + Matches.get().getCriteria().getOrigin().getLatitude() + "," + Matches.get().getCriteria().getOrigin().getLongitude();
                    url += "&toPlace=" + Matches.get().getCriteria().getDestination().getLatitude() + "," + Matches.get().getCriteria().getDestination().getLongitude();
                    // Date and time both format the same transit date-time, split into two query
                    // fields; 20:05 in the resolved zone becomes 8:05%20PM.
                    url += "&time=" + mOTPTimeFormatter.format(Matches.get().getTransitCriteria().getDateTime());
                    url += "&numItineraries=10";

                    // The v2 query is used only when branding enables it and a two-letter state
                    // was found. Otherwise the v1 filter parameters are sent, even on v2-enabled
                    // branding when no listed state matched.
                    if (!Branding.get(context).isUseOTP2() || !(state != null && state.length() == 2)) {
                        // Add filters.
                        url += "&mode=TRANSIT,WALK";
                        url += "&flexUseReservationServices=" + Matches.get().getTransitCriteria().isReservations();
                        url += "&flexFlagStopBufferSize=50";
                        url += "&flexIgnoreDrtAdvanceBookMin=true";
                        // Example: a walk distance of 0.5 divided by 0.000621371 is about 804.67,
                        // which is then formatted to two significant digits.
                        url += "&maxWalkDistance=" + Format.get().numberWithSignificantDigits(Matches.get().getTransitCriteria().getWalkDistance() / 0.000621371, 2);
                        url += "&flexUseEligibilityServices=" + Matches.get().getTransitCriteria().isEligibility();

                    } else {
                        // OTP v2.
                        url += "&mode=FLEX_DIRECT,FLEX_ACCESS,FLEX_EGRESS,WALK";
                        url += "&useOTP2=true";
                        url += "&state=" + state;
                    }

                    // Fetch routes from OpenTripPlanner.
                    mOpenTripPlanner.submitSearch(url, mOpenTripPlannerCallback);
                }

                // Fetch routes from providers.
                if (mTransitProvidersWebService == null) {

                    // The web service.
                    mTransitProvidersWebService = new WebService(context.getApplicationContext());
                    // The listener is attached once to the shared web service and reused for every
                    // later search, with the context from the first call.
                    mTransitProvidersWebService.setDownloadListener(new WebService.DownloadListener() {

                        @Override
                        public void onDownloadComplete(String data) {

                            // Now have provider trips.
                            List<Route> routes = new ArrayList<>();

                            try {
                                // Create JSON object from response
                                JSONObject jsonObject = new JSONObject(data);

                                // A reply without data counts as success with no provider routes.
                                // Any parse failure instead reports the error with a null route
                                // list, which the merge treats as adding nothing.
                                if (jsonObject.has("data")) {
                                    JSONArray providers = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < providers.length(); i++) {
                                        JSONObject providerJSON = providers.getJSONObject(i);
                                        // Tagged provider so the merge appends these after the
                                        // chosen route set.
                                        providerJSON.put("source", "provider");

                                        Route route = new Route(context, providerJSON, mCriteria.getOrigin(), mCriteria.getDestination());
                                        routes.add(route);
                                    }
                                }

                                mGettingUsersOtherTransitProviders = false;
                                gotUsersTransitRoutes(context, routes, null);

                            } catch (Exception e) {

                                mGettingUsersOtherTransitProviders = false;
                                gotUsersTransitRoutes(context, null, e);
                            }
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {

                            mGettingUsersOtherTransitProviders = false;
                            gotUsersTransitRoutes(context, null, e);
                        }
                    });
                }

                // Plain key/value query parameters; the zip values are taken from the addresses as
                // they are.
                Map<String, String> params = new HashMap<>();
                if (mSearchId > 0) {
                    params.put("search_id", String.valueOf(mSearchId));
                }

                // Build the parameters.
                params.put("orig_lat", String.valueOf(mCriteria.getOrigin().getLatitude()));
                params.put("orig_lng", String.valueOf(mCriteria.getOrigin().getLongitude()));
                params.put("orig_zip", mCriteria.getOrigin().getAddress().getZip());
                params.put("dest_lat", String.valueOf(mCriteria.getDestination().getLatitude()));
                params.put("dest_lng", String.valueOf(mCriteria.getDestination().getLongitude()));
                params.put("dest_zip", mCriteria.getDestination().getAddress().getZip());
                params.put("filter_id", "1");
                params.put("private_provider", (Matches.get().getCriteria().getTripType() == 1 ? "true" : "false"));

                mTransitProvidersWebService.callQummuteWebservice("/public/v2/member/transitproviders", "GET", null, params, null, false, null);
            }

        } else {
            callback.doneFetchingMatches(new Exception());
        }
    }

    /**
     * Filter the routes to those that leave before the max start and are shorter than the max trip duration.
     *
     * @param usersTransitRoutes The result of directions API call.
     * @return Routes that start in the near future.
     */
    public List<Route> transitRoutesInNearFuture(List<Route> usersTransitRoutes) {
        // Keeps a route only when it has a depart time, left no more than a minute ago, departs
        // before mMaxStart, is shorter than mMaxTripDuration, and has a step in mode 4 or 5. Null
        // or empty input returns a new empty list.
        List<Route> usersTransitRoutesInNearFuture = new ArrayList<>();

        if (usersTransitRoutes != null && !usersTransitRoutes.isEmpty()) {

            for (Route route : usersTransitRoutes) {

                // Only show in near future trips.
                if (route.getDepartTime() != null) {

                    Date now = new Date();
                    // Integer division truncates toward zero, so a departure 60.9 s ago gives -60
                    // and is kept, while 61 s ago gives -61 and is dropped.
                    long seconds = (route.getDepartTime().getTime() - now.getTime()) / 1000;

                    if (seconds >= -60) {

                        // Ensure leaves before the max start.
                        if (mMaxStart != null && mMaxStart.after(route.getDepartTime())) {

                            // A null mMaxStart, before any transit search has set it, rejects
                            // every route. A departure exactly at mMaxStart is rejected too, since
                            // after() is strict.
                            if (route.getDuration() < mMaxTripDuration) {

                                // Only keep routes with a step in mode 4 or 5.
                                for (Step step : route.getSteps()) {

                                    if (step.getMode() == 4 || step.getMode() == 5) {
                                        // The break adds a route only once, even when several
                                        // steps qualify.
                                        usersTransitRoutesInNearFuture.add(route);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return usersTransitRoutesInNearFuture;
    }

    /**
     * Got the transit routes for the origin and destination.
     *
     * @param context Application context.
     * @param routes  The routes from one of the sources.
     */
    public void gotUsersTransitRoutes(Context context, List<Route> routes, Exception exception) {

        // Add to all buckets list.
        if (routes != null) {
            // Called once per source. Every call adds its routes, but only the call that finds all
            // three flags cleared performs the merge, so the order in which sources finish does
            // not matter.
            mUsersTransitRoutesAll.addAll(routes);
        }

        // If a source never answers, its flag stays set, and neither the merge nor the callback
        // happens.
        if (!mGettingUsersGoogleTransitRoutes && !mGettingUsersOTPTransitRoutes && !mGettingUsersOtherTransitProviders) {

            List<Route> googleRoutes = new ArrayList<>();
            List<Route> otpRoutes = new ArrayList<>();
            List<Route> otpRoutesWithDriving = new ArrayList<>();
            List<Route> otpProviderRoutes = new ArrayList<>();
            
            if (!mUsersTransitRoutesAll.isEmpty()) {

                for (Route route : mUsersTransitRoutesAll) {
                    
                    // Sources are matched as exact strings; a route with any other source lands in
                    // no bucket and is not shown.
                    switch (route.getSource()) {
                        case "google":
                            googleRoutes.add(route);
                            break;
                            
                        case "otp":
                            otpRoutes.add(route);

                            // Add driving trips.
                            for (Step step : route.getSteps()) {
                                // A route with several mode-5 steps is still added only once.
                                if (step.getMode() == 5) {
                                    otpRoutesWithDriving.add(route);
                                    break;
                                }
                            }

                            break;

                        case "provider":
                            otpProviderRoutes.add(route);
                            break;
                    }
                }

                List<Route> routesToShow = new ArrayList<>();

                // Show Google routes with the OTP driving routes, else fall back to all OTP routes.
                if (!googleRoutes.isEmpty()) {
                    // Example: 3 routes in the first bucket, 4 otp routes of which 1 has a mode-5
                    // step, and 2 provider routes show 3 + 1 + 2 = 6. With the first bucket empty,
                    // the same input shows 4 + 2 = 6.
                    routesToShow.addAll(googleRoutes);
                    if (!otpRoutesWithDriving.isEmpty()) {
                        routesToShow.addAll(otpRoutesWithDriving);
                    }

                } else if (!otpRoutes.isEmpty()) {
                    routesToShow.addAll(otpRoutes);
                }

                // Provider trips.
                routesToShow.addAll(otpProviderRoutes);

                // Replaces the list object, so a list taken earlier from getUsersTransitRoutes is
                // not updated. When nothing came back at all, this step is skipped and the list
                // stays as cleared at the start of the search.
                mUsersTransitRoutes = routesToShow;
            }

            // Log viewed:
            logTripPlannerAction(context, 1, mUsersTransitRoutes.size() - otpProviderRoutes.size());

            // The logged count excludes provider trips, so 6 shown with 2 providers sends 4, and a
            // count of 0 sends no data field. The busy flag drops before the callback runs, and
            // the callback receives the exception from the call that completed the set.
            mGettingUsersTransitRoutes = false;

            if (mUsersTransitRoutesCallback != null) {
                mUsersTransitRoutesCallback.doneFetchingMatches(exception);
            }
        }
    }

    /**
     * Fetch the volunteer providers for the origin.
     * Requires an origin and destination for the trip.
     *
     * @param context  Application context.
     */
    public void fetchVolunteerProviders(Context context, final MatchesCallbackInterface callback) {

        // Runs only for trip type 2 with both ends set. Any other case reports success with no
        // error and leaves the provider lists untouched.
        if (mCriteria.getTripType() == 2 &&
                mCriteria.haveOriginAndDestination()) {

            // A call made during a download returns without calling its callback.
            if (!mGettingVolunteerProviders) {

                mGettingVolunteerProviders = true;
                mVolunteerProviders.clear();
                mVolunteerProvidersFiltered.clear();
                mVolunteerProvidersInformational.clear();
                // The lists are emptied before the request, so readers see empty lists during the
                // download and after a failure. This criteria reset is the one the flag set at the
                // end of setCriteria refers to.
                mVolunteerProviderCriteria.resetCriteria();

                final Context applicationContext = context.getApplicationContext();

                // The web service.
                if (mVolunteerProvidersWebService == null) {

                    // Created once with its listener. The listener reports through
                    // mVolunteerProvidersCallback, which each call sets before sending, and it
                    // builds providers with the context captured on the first call.
                    mVolunteerProvidersWebService = new WebService(applicationContext);
                    mVolunteerProvidersWebService.setDownloadListener(new WebService.DownloadListener() {

                        @Override
                        public void onDownloadComplete(String data) {

                            try {
                                // Create JSON object from response
                                JSONObject jsonObject = new JSONObject(data);

                                if (jsonObject.has("data")) {
                                    JSONArray providers = jsonObject.getJSONArray("data");
                                    List<VolunteerProvider> volunteerProviders = new ArrayList<>();
                                    List<VolunteerProvider> volunteerProvidersInformational = new ArrayList<>();

                                    for (int i = 0; i < providers.length(); i++) {
                                        JSONObject providerJSON = providers.getJSONObject(i);
                                        VolunteerProvider volunteerProvider = new VolunteerProvider(context, providerJSON);
                                        // Informational providers go to their own list and never
                                        // reach filterVolunteerProviders.
                                        if (volunteerProvider.isInformational()) {
                                            volunteerProvidersInformational.add(volunteerProvider);

                                        } else {
                                            volunteerProviders.add(volunteerProvider);
                                        }
                                    }

                                    // Lists are replaced and then filtered without logging. A
                                    // reply without data leaves the emptied lists in place yet
                                    // still reports success.
                                    mVolunteerProviders = volunteerProviders;
                                    mVolunteerProvidersInformational = volunteerProvidersInformational;
                                    filterVolunteerProviders(context, false);
                                }

                                mGettingVolunteerProviders = false;
                                mVolunteerProvidersCallback.doneFetchingMatches(null);

                            } catch (Exception e) {
                                // JSON failure.
                                mGettingVolunteerProviders = false;
                                mVolunteerProvidersCallback.doneFetchingMatches(e);
                            }
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            mGettingVolunteerProviders = false;
                            mVolunteerProvidersCallback.doneFetchingMatches(e);
                        }
                    });
                }
                mVolunteerProvidersCallback = callback;

                Map<String, String> params = new HashMap<>();
                if (mSearchId > 0) {
                    params.put("search_id", String.valueOf(mSearchId));
                }

                // Build the parameters.
                params.put("orig_lat", String.valueOf(mCriteria.getOrigin().getLatitude()));
                params.put("orig_lng", String.valueOf(mCriteria.getOrigin().getLongitude()));
                params.put("orig_zip", mCriteria.getOrigin().getAddress().getZip());
                params.put("dest_lat", String.valueOf(mCriteria.getDestination().getLatitude()));
                params.put("dest_lng", String.valueOf(mCriteria.getDestination().getLongitude()));
                params.put("dest_zip", mCriteria.getDestination().getAddress().getZip());

                mVolunteerProvidersWebService.callQummuteWebservice("/public/member/v2/volunteerproviders", "GET", null, params, null, false, null);
            }

        } else {
            callback.doneFetchingMatches(null);
        }
    }

    /**
     * Filter the volunteer providers based on criteria for Brands that does this.
     *
     * @param context Application context.
     * @param logFiltering Param used internally for logging filtering.
     */
    public void filterVolunteerProviders(Context context, boolean logFiltering) {

        // With filtering branding, each provider must pass three checks in turn: trip type, rider
        // type, then every selected option. Otherwise the filtered list is the same object as
        // mVolunteerProviders, not a copy.
        if (Branding.get(context).isVolunteerProviderFiltering()) {

            List<VolunteerProvider> filteredProviders = new ArrayList<>();

            for (VolunteerProvider volunteerProvider : mVolunteerProviders) {

                // Trip type 1 and rider type 11 accept every provider. Other values require the
                // matching detail flag, and a value outside the listed codes rejects all
                // providers.
                VolunteerProviderDetails details = volunteerProvider.getDetails();

                // What trips.
                if (mVolunteerProviderCriteria.getSelectedTripType() == 1 ||
                        (mVolunteerProviderCriteria.getSelectedTripType() == 2 && details.isGeneralTrips()) ||
                        (mVolunteerProviderCriteria.getSelectedTripType() == 3 && details.isMedicalTrips())) {

                    // What riders.
                    if (mVolunteerProviderCriteria.getSelectedRiderType() == 11 ||
                            (mVolunteerProviderCriteria.getSelectedRiderType() == 13 && details.isWithDisabilities()) ||
                            (mVolunteerProviderCriteria.getSelectedRiderType() == 12 && details.isOlderAdults()) ||
                            (mVolunteerProviderCriteria.getSelectedRiderType() == 14 && details.isVeterans()) ||
                            (mVolunteerProviderCriteria.getSelectedRiderType() == 15 && details.isYouth())) {

                        // Options.
                        if ((!mVolunteerProviderCriteria.isWheelchair() || (mVolunteerProviderCriteria.isWheelchair() && details.isWheelchair()))
                                && (!mVolunteerProviderCriteria.isMobilityDevice() || (mVolunteerProviderCriteria.isMobilityDevice() && details.isMobilityDevice()))
                                && (!mVolunteerProviderCriteria.isServiceAnimals() || (mVolunteerProviderCriteria.isServiceAnimals() && details.isServiceAnimal()))
                                && (!mVolunteerProviderCriteria.isTravelAides() || (mVolunteerProviderCriteria.isTravelAides() && details.isTravelAide()))
                                && (mVolunteerProviderCriteria.isFees() || (!mVolunteerProviderCriteria.isFees() && !details.isHasFees()))) {

                            // Each selected accessibility option must be supported, and unselected
                            // ones are ignored. Fees work the other way: with fees allowed any
                            // provider passes, with fees off only providers without fees pass. So
                            // wheelchair on and fees off keeps a wheelchair-capable provider that
                            // charges nothing and drops one that charges.
                            filteredProviders.add(volunteerProvider);
                        }
                    }
                }
            }

            // A new list is built each time, so an older reference from
            // getVolunteerProvidersFiltered keeps the earlier result.
            mVolunteerProvidersFiltered = filteredProviders;

        } else {
            mVolunteerProvidersFiltered = mVolunteerProviders;

        }

        // Only refiltering started by a caller logs; the download path passes false.
        if (logFiltering) {
            logVolunteerProviderFiltering(context);
        }
    }

    /**
     * Fetch the user's bike route.
     *
     * @param context  Application context.
     */
    public void fetchUsersBikeRoute(Context context, final MatchesCallbackInterface callback) {

        // Follows fetchUsersDrivingRoute: missing ends give an immediate plain Exception, a
        // running request makes the call return without any callback, and the route is null until
        // the callback arrives.
        if (mCriteria.haveOriginAndDestination()) {

            if (!mGettingUsersBikeRoute) {

                mGettingUsersBikeRoute = true;
                mUsersBikeRoute = null;

                if (mBikeDirections == null) {
                    mBikeDirections = new Directions();
                }

                mBikeDirections.fetchBikingDirections(context, mCriteria.getOrigin(), mCriteria.getDestination(), new Directions.RouteCallbackInterface() {

                    @Override
                    public void doneGettingRoute(Route route, Exception e) {
                        mUsersBikeRoute = route;
                        mGettingUsersBikeRoute = false;

                        callback.doneFetchingMatches(e);
                    }
                });
            }

        } else {
            callback.doneFetchingMatches(new Exception());
        }
    }

    /**
     * Fetch the user's walk route.
     *
     * @param context  Application context.
     */
    public void fetchUsersWalkRoute(Context context, final MatchesCallbackInterface callback) {

        // Same flow as the bike route, with the walk flag, route and Directions object.
        if (mCriteria.haveOriginAndDestination()) {

            if (!mGettingUsersWalkRoute) {

                mGettingUsersWalkRoute = true;
                mUsersWalkRoute = null;

                if (mWalkDirections == null) {
                    mWalkDirections = new Directions();
                }

                mWalkDirections.fetchWalkingDirections(context, mCriteria.getOrigin(), mCriteria.getDestination(), new Directions.RouteCallbackInterface() {

                    @Override
                    public void doneGettingRoute(Route route, Exception e) {
                        mUsersWalkRoute = route;
                        mGettingUsersWalkRoute = false;

                        callback.doneFetchingMatches(e);
                    }
                });
            }

        } else {
            callback.doneFetchingMatches(new Exception());
        }
    }

    /**
     * Log the switching of volunteer provider filter.
     *
     * @param context Application context.
     */
    private void logVolunteerProviderFiltering(Context context) {

        // Fire-and-forget: both listener methods ignore the outcome, and nothing is sent without a
        // search id.
        if (mSearchId > 0) {

            WebService webService = new WebService(context.getApplicationContext());
            webService.setDownloadListener(new WebService.DownloadListener() {

                @Override
                public void onDownloadComplete(String data) {
                    // Don't care if fails.
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    // Don't care if fails.
                }
            });

            Map<String, Object> params = new HashMap<>();
            params.put("search_id", String.valueOf(mSearchId));

            // Selected trip and rider types go out as one-hot flags. Rider type 13 gives
            // disabilities true and the other four rider flags false, and a type outside the known
            // codes sets none.
            params.put("all_trips", (mVolunteerProviderCriteria.getSelectedTripType() == 1 ? "true" : "false"));
            params.put("general_trips", (mVolunteerProviderCriteria.getSelectedTripType() == 2 ? "true" : "false"));
            params.put("medical_trips", (mVolunteerProviderCriteria.getSelectedTripType() == 3 ? "true" : "false"));

            params.put("all_riders", (mVolunteerProviderCriteria.getSelectedRiderType() == 11 ? "true" : "false"));
            params.put("older_adults", (mVolunteerProviderCriteria.getSelectedRiderType() == 12 ? "true" : "false"));
            params.put("disabilities", (mVolunteerProviderCriteria.getSelectedRiderType() == 13 ? "true" : "false"));
            params.put("veterans", (mVolunteerProviderCriteria.getSelectedRiderType() == 14 ? "true" : "false"));
            params.put("youth", (mVolunteerProviderCriteria.getSelectedRiderType() == 15 ? "true" : "false"));

            params.put("standard_wheelchair", (mVolunteerProviderCriteria.isWheelchair() ? "true" : "false"));
            params.put("mobility_device", (mVolunteerProviderCriteria.isMobilityDevice() ? "true" : "false"));
            params.put("service_animals", (mVolunteerProviderCriteria.isServiceAnimals() ? "true" : "false"));
            params.put("travel_aides", (mVolunteerProviderCriteria.isTravelAides() ? "true" : "false"));
            params.put("fees", (mVolunteerProviderCriteria.isFees() ? "true" : "false"));

            webService.callQummuteWebservice(
                    "/public/planner/assisted_rides",
                    "PUT",
                    null,
                    null,
                    params,
                    false,
                    null);
        }
    }

    /**
     * Log user has viewed the transit routes recommended for them.
     * Only logs this once.
     *
     * @param context Application context.
     */
    public void logTransitRoutesViewed(Context context) {

        // Records the id so a repeat view in the same search is not logged. Because the id is
        // shared, logging here first makes the route and provider methods take their same-search
        // path and keep their viewed lists.
        if (mSearchId > 0 && mSearchId != mPreviousTransitRoutesSearchId) {

            mPreviousTransitRoutesSearchId = mSearchId;
            logTripPlannerAction(context, 2);
        }
    }

    /**
     * Log user has viewed a transit route's details.
     * Route details will only be counted once.
     *
     * @param context Application context.
     */
    public void logTransitRouteViewed(Context context, Route route) {

        // The first view in a new search resets the viewed list to just this route and logs it.
        // Later views log only routes not yet in the list, as judged by contains.
        if (mSearchId > 0) {

            // On a different search:
            if (mSearchId != mPreviousTransitRoutesSearchId) {

                // Reset the viewed routes.
                mPreviousTransitRoutesSearchId = mSearchId;
                mPreviousTransitRoutesViewed.clear();
                mPreviousTransitRoutesViewed.add(route);
                logTripPlannerAction(context, 6);

            } else {

                // Check to see if viewed this route.
                if (!mPreviousTransitRoutesViewed.contains(route)) {

                    mPreviousTransitRoutesViewed.add(route);
                    logTripPlannerAction(context, 6);
                }
            }
        }
    }

    /**
     * Log user has viewed a transit provider.
     * Provider will only be counted once.
     *
     * @param context Application context.
     * @param provider The transit provider's info.
     */
    public void logTransitProviderViewed(Context context, TransitProvider provider) {

        // A new search also clears the website-viewed list, so website visits are counted afresh
        // for each search.
        if (mSearchId > 0) {

            // On a different search:
            if (mSearchId != mPreviousTransitRoutesSearchId) {

                // Reset the viewed routes.
                mPreviousTransitRoutesSearchId = mSearchId;
                mPreviousTransitProvidersViewed.clear();
                mPreviousTransitProvidersWebsiteViewed.clear();
                mPreviousTransitProvidersViewed.add(provider);

                logTripPlannerAction(context, 7);

            } else {

                // Check to see if viewed this provider.
                if (!mPreviousTransitProvidersViewed.contains(provider)) {

                    mPreviousTransitProvidersViewed.add(provider);
                    logTripPlannerAction(context, 7);
                }
            }
        }
    }

    /**
     * Log the transit provider website viewed on the app.
     *
     * @param context  Application context.
     */
    public void logTransitProviderWebsiteViewed(Context context, TransitProvider transitProvider) {

        // Dedupes against the whole list without checking for a new search. The list is emptied
        // only by logTransitProviderViewed on a new search or by clearMatches.
        if (mSearchId > 0) {

            if (!mPreviousTransitProvidersWebsiteViewed.contains(transitProvider)) {

                mPreviousTransitProvidersWebsiteViewed.add(transitProvider);
                logTripPlannerAction(context, 9);
            }
        }
    }

    /**
     * Log user has viewed the volunteer providers recommended for them.
     * Only logs this once.
     *
     * @param context Application context.
     */
    public void logVolunteerProvidersViewed(Context context) {

        // Shares its recorded id with logVolunteerProviderViewed, so logging here first means that
        // method keeps its existing viewed lists.
        if (mSearchId > 0 && mSearchId != mPreviousVolunteerProvidersSearchId) {

            mPreviousVolunteerProvidersSearchId = mSearchId;
            logTripPlannerAction(context, 5);
        }
    }

    /**
     * Log user has viewed a volunteer provider.
     * Provider will only be counted once.
     *
     * @param context Application context.
     * @param provider The volunteer provider's info.
     */
    public void logVolunteerProviderViewed(Context context, VolunteerProvider provider) {

        // The first view in a new search clears both volunteer viewed lists; later views log only
        // providers not already listed.
        if (mSearchId > 0) {

            // On a different search:
            if (mSearchId != mPreviousVolunteerProvidersSearchId) {

                // Reset the viewed provider.
                mPreviousVolunteerProvidersSearchId = mSearchId;
                mPreviousVolunteerProvidersViewed.clear();
                mPreviousVolunteerProvidersWebsiteViewed.clear();
                mPreviousVolunteerProvidersViewed.add(provider);

                logTripPlannerAction(context, 8);

            } else {

                // Check to see if viewed this provider.
                if (!mPreviousVolunteerProvidersViewed.contains(provider)) {

                    mPreviousVolunteerProvidersViewed.add(provider);
                    logTripPlannerAction(context, 8);
                }
            }
        }
    }

    /**
     * Log the volunteer provider website viewed on the app.
     *
     * @param context  Application context.
     */
    public void logVolunteerProviderWebsiteViewed(Context context, VolunteerProvider volunteerProvider) {

        // Website views are deduped per provider; the list is reset only on a new search seen by
        // logVolunteerProviderViewed, or by clearMatches.
        if (mSearchId > 0) {

            // Check to see if already viewed this provider.
            if (!mPreviousVolunteerProvidersWebsiteViewed.contains(volunteerProvider)) {

                mPreviousVolunteerProvidersWebsiteViewed.add(volunteerProvider);
                logTripPlannerAction(context, 10);
            }

        }
    }

    /**
     * Log user has viewed the best bike route.
     * Only logs this once.
     *
     * @param context Application context.
     */
    public void logViewedBikeRoute(Context context) {

        // Passing -1 as data means no data field is sent.
        if (mSearchId > 0 && mSearchId != mPreviousBikeRouteSearchId) {

            mPreviousBikeRouteSearchId = mSearchId;
            logTripPlannerAction(context, 3, -1);
        }
    }

    /**
     * Log user has viewed the best walk route.
     * Only logs this once.
     *
     * @param context Application context.
     */
    public void logViewedWalkRoute(Context context) {

        if (mSearchId > 0 && mSearchId != mPreviousWalkRouteSearchId) {

            mPreviousWalkRouteSearchId = mSearchId;
            logTripPlannerAction(context, 4, -1);
        }
    }

    /**
     * Log the member's action based on the action and associated data ID.
     *
     * @param context Application context.
     * @param action The action to be logged.
     */
    public void logTripPlannerAction(Context context, int action) {
        // Delegates with -1, which logTripPlannerAction treats as no data.
        logTripPlannerAction(context, action, -1);
    }

    /**
     * Log the member's action based on the action and associated data ID.
     *
     * @param context Application context.
     * @param action The action to be logged.
     * @param data Any referencing data ID.
     */
    public void logTripPlannerAction(Context context, int action, int data) {

        // Nothing is sent without a search id, and the result is ignored either way.
        if (mSearchId > 0) {

            WebService webService = new WebService(context.getApplicationContext());
            webService.setDownloadListener(new WebService.DownloadListener() {

                @Override
                public void onDownloadComplete(String data) {
                    // Don't care if fails.
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    // Don't care if fails.
                }
            });

            Map<String, Object> params = new HashMap<>();
            params.put("search_id", String.valueOf(mSearchId));
            params.put("action", String.valueOf(action));
            // Only positive data is sent, so 0 and -1 both omit the field.
            if (data > 0) {
                params.put("data", String.valueOf(data));
            }

            webService.callQummuteWebservice(
                    "/public/planner/logaction",
                    "PUT",
                    null,
                    null,
                    params,
                    false,
                    null);
        }
    }

    /**
     * Create a set of planner criteria filters from a list of key=value options.
     * @param context Application context.
     * @param options A list of parameters with values to be loaded.
     */
    public void setCriteria(Context context, List<String> options) {

        // Ensure have options.
        if (!options.isEmpty()) {

            // Reset any defaults.
            mMapOptions.resetOptions();
            // An empty options list changes nothing, not even these resets. Otherwise map options,
            // refine options and volunteer criteria are reset first, so any setting not named in
            // options falls back to what those resets give.
            mCriteria.resetRefineOptions();
            mVolunteerProviderCriteria.resetCriteria();

            // Save values for coordinate locations.
            boolean timeFilter = false;
            // Coordinates and transit settings are gathered across the loop and applied after it,
            // so their keys may come in any order.
            Date transitTime = null;
            boolean arriveBy = false;

            double originLat = 0.0;
            double originLng = 0.0;
            double destinationLat = 0.0;
            double destinationLng = 0.0;

            for (String option : options) {

                // Split sub-option by '='.
                List<String> suboptions = Arrays.asList(option.split("="));
                // Pairs that do not split into exactly two parts are skipped, such as a=b=c or a
                // value that itself holds '='. key= is skipped too, since split drops the trailing
                // empty part.
                if (suboptions.size() == 2) {

                    String key = suboptions.get(0);
                    String value = suboptions.get(1);

                    // Ensure key is lower case.
                    switch (key.toLowerCase()) {

                        // Keys match case-insensitively because the key is lower-cased, and
                        // unknown keys are ignored. Boolean.parseBoolean does not throw; it gives
                        // false for anything but true in any case, so yes or 1 turns a map option
                        // off.
                        case "bike_rack":
                            try {
                                mMapOptions.setBikeRacks(Boolean.parseBoolean(value));
                            } catch (Exception ignored) {
                            }
                            break;

                        case "hitching_post":
                            try {
                                mMapOptions.setHitchingPosts(Boolean.parseBoolean(value));
                            } catch (Exception ignored) {
                            }
                            break;

                        case "car_share":
                            try {
                                mMapOptions.setCarShareLocations(Boolean.parseBoolean(value));
                            } catch (Exception ignored) {
                            }
                            break;

                        case "bike_share":
                            try {
                                mMapOptions.setBikeShareLocations(Boolean.parseBoolean(value));
                            } catch (Exception ignored) {
                            }
                            break;

                        case "park_ride":
                            try {
                                mMapOptions.setParkRideLots(Boolean.parseBoolean(value));
                            } catch (Exception ignored) {
                            }
                            break;

                        case "ev_charge":
                            try {
                                mMapOptions.setEVChargingLocations(Boolean.parseBoolean(value));
                            } catch (Exception ignored) {
                            }
                            break;

                        case "traffic":
                            try {
                                mMapOptions.setTraffic(Boolean.parseBoolean(value));
                            } catch (Exception ignored) {
                            }
                            break;


                        case "smoke":
                            // The value is upper-cased first: Y gives 3, N gives 2, and anything
                            // else, including empty or unknown values, gives 1.
                            switch (value.toUpperCase()) {
                                case "Y":
                                    mCriteria.setSmokers(3);
                                    break;

                                case "N":
                                    mCriteria.setSmokers(2);
                                    break;

                                default:
                                    mCriteria.setSmokers(1);
                                    break;
                            }
                            break;

                        case "gender":
                            // After upper-casing, M gives 2, F gives 3, NB gives 4, and anything
                            // else gives 1.
                            switch (value.toUpperCase()) {
                                case "M":
                                    mCriteria.setGender(2);
                                    break;

                                case "F":
                                    mCriteria.setGender(3);
                                    break;

                                case "NB":
                                    mCriteria.setGender(4);
                                    break;

                                default:
                                    mCriteria.setGender(1);
                                    break;
                            }
                            break;

                        case "language":
                            mCriteria.setLanguage(value);
                            break;

                        case "vaccinated":
                            // Only Y in any case counts as true; every other value sets false.
                            mCriteria.setVaccinated("Y".equalsIgnoreCase(value));
                            break;

                        case "time_flex":
                            try {
                                // Non-numeric or non-positive values leave the current time flex
                                // unchanged.
                                int timeFlex = Integer.parseInt(value);
                                if (timeFlex > 0) {
                                    mCriteria.setTimeFlex(timeFlex);
                                }
                            } catch (Exception ignored) {
                            }
                            break;

                        case "active":
                            try {
                                int activeDays = Integer.parseInt(value);
                                // Only these four day counts are accepted, so 60 is ignored.
                                if (activeDays == 30 || activeDays == 90 || activeDays == 180 || activeDays == 365) {
                                    mCriteria.setLastActiveDays(activeDays);
                                }
                            } catch (Exception ignored) {
                            }
                            break;

                        case "join_after":
                            try {
                                // The value is read as milliseconds since the epoch; a non-number
                                // leaves the date unchanged.
                                long joinAfterDateMS = Long.parseLong(value);
                                mCriteria.setJoinAfterDate(new Date(joinAfterDateMS));
                            } catch (Exception ignored) {
                            }
                            break;

                        case "mask":
                            mCriteria.setMask("Y".equalsIgnoreCase(value));
                            break;

                        case "depart_time":
                            try {
                                // Only positive integers are applied; 0, negatives and non-numbers
                                // leave the current value.
                                int departTimeMins = Integer.parseInt(value);
                                if (departTimeMins > 0) {
                                    mCriteria.setDepartTime(departTimeMins);
                                }
                            } catch (Exception ignored) {
                            }
                            break;

                        case "return_time":
                            try {
                                int returnTimeMins = Integer.parseInt(value);
                                if (returnTimeMins > 0) {
                                    mCriteria.setReturnTime(returnTimeMins);
                                }
                            } catch (Exception ignored) {
                            }
                            break;

                        case "commute_days":
                            mCriteria.changeCommuteDaysFromString(value);
                            break;

                        case "origin_address":
                            // A new Location replaces any existing origin. Coordinates from
                            // origin_lat and origin_lng are set onto it after the loop, whatever
                            // the key order.
                            Location origin = new Location();
                            origin.getAddress().saveAddressFromAddressString(value);
                            mCriteria.setOrigin(origin);
                            break;

                        case "origin_lat":
                            try {
                                // A bad number leaves the coordinate at 0.0, which is later
                                // treated as not provided.
                                originLat = Double.parseDouble(value);
                            } catch (Exception ignored) {
                            }
                            break;

                        case "origin_lng":
                            try {
                                originLng = Double.parseDouble(value);
                            } catch (Exception ignored) {
                            }
                            break;

                        case "dest_address":
                            Location destination = new Location();
                            destination.getAddress().saveAddressFromAddressString(value);
                            mCriteria.setDestination(destination);
                            break;

                        case "dest_lat":
                            try {
                                destinationLat = Double.parseDouble(value);
                            } catch (Exception ignored) {
                            }
                            break;


                        case "dest_lng":
                            try {
                                destinationLng = Double.parseDouble(value);
                            } catch (Exception ignored) {
                            }
                            break;

                        case "org":
                            // Organization filters apply only for a logged-in user and are
                            // silently dropped otherwise.
                            if (User.get(context).isLoggedIn()) {
                                try {
                                    mCriteria.setOrg(Boolean.parseBoolean(value));
                                } catch (Exception ignored) {
                                }
                            }
                            break;

                        case "affiliation":
                            if (User.get(context).isLoggedIn()) {
                                try {
                                    mCriteria.setOrgAffiliationId(Integer.parseInt(value));
                                } catch (Exception ignored) {
                                }
                            }
                            break;

                        case "subgroup":
                            if (User.get(context).isLoggedIn()) {
                                try {
                                    mCriteria.setOrgSubgroupId(Integer.parseInt(value));
                                } catch (Exception ignored) {
                                }
                            }
                            break;

                        case "event_id":
                            try {
                                mCriteria.setEventDestinationId(Integer.parseInt(value));
                            } catch (Exception ignored) {
                            }
                            break;

                        case "trip_type":
                            try {
                                // Only 1 to 4 are accepted; other numbers leave the trip type as
                                // it was.
                                int tripProviderType = Integer.parseInt(value);
                                switch (tripProviderType) {
                                    case 1:
                                        mCriteria.setTripType(1);
                                        break;

                                    case 2:
                                        mCriteria.setTripType(2);
                                        break;

                                    case 3:
                                        mCriteria.setTripType(3);
                                        break;

                                    case 4:
                                        mCriteria.setTripType(4);
                                        break;
                                }
                            } catch (Exception ignored) {
                            }
                            break;

                        case "assisted_trip_type":
                            try {
                                // Incoming 0 maps to trip type 2 and 1 maps to 3. Any other number
                                // gives 1, while a non-number leaves the value from the reset.
                                switch (Integer.parseInt(value)) {
                                    case 0:
                                        mVolunteerProviderCriteria.setSelectedTripType(2);
                                        break;

                                    case 1:
                                        mVolunteerProviderCriteria.setSelectedTripType(3);
                                        break;

                                    default:
                                        mVolunteerProviderCriteria.setSelectedTripType(1);
                                        break;
                                }
                            } catch (Exception ignored) {
                            }
                            break;

                        case "assisted_rider_type":
                            try {
                                // 0 to 3 map in order to rider types 12 to 15, and any other
                                // number gives 11.
                                switch (Integer.parseInt(value)) {
                                    case 0:
                                        mVolunteerProviderCriteria.setSelectedRiderType(12);
                                        break;

                                    case 1:
                                        mVolunteerProviderCriteria.setSelectedRiderType(13);
                                        break;

                                    case 2:
                                        mVolunteerProviderCriteria.setSelectedRiderType(14);
                                        break;

                                    case 3:
                                        mVolunteerProviderCriteria.setSelectedRiderType(15);
                                        break;

                                    default:
                                        mVolunteerProviderCriteria.setSelectedRiderType(11);
                                        break;
                                }
                            } catch (Exception ignored) {
                            }
                            break;

                        case "accessibility_options":
                            if (!value.isEmpty()) {
                                // Example: 1,4 turns on wheelchair and travel aides, while unknown
                                // numbers such as 7 are ignored and the loop goes on. Options are
                                // only ever switched on here; they go off only through the reset
                                // at the start.
                                List<String> means = Arrays.asList(value.split(","));
                                if (!means.isEmpty()) {
                                    for (String mean : means) {
                                        try {
                                            switch (Integer.parseInt(mean)) {
                                                case 1:
                                                    mVolunteerProviderCriteria.setWheelchair(true);
                                                    break;
                                                case 2:
                                                    mVolunteerProviderCriteria.setMobilityDevice(true);
                                                    break;
                                                case 3:
                                                    mVolunteerProviderCriteria.setServiceAnimals(true);
                                                    break;
                                                case 4:
                                                    mVolunteerProviderCriteria.setTravelAides(true);
                                                    break;
                                            }
                                        } catch (Exception ignored) {
                                            // Stop at the first invalid option.
                                            break;
                                        }
                                    }
                                }
                            }
                            break;

                        case "has_fees":
                            try {
                                mVolunteerProviderCriteria.setFees(Boolean.parseBoolean(value));
                            } catch (Exception ignored) {
                            }
                            break;

                        // Transit options
                        case "transit_time":
                            try {
                                // Only a positive millisecond value is kept, and it is used only
                                // if the mode and future checks after the loop pass.
                                long transitTimeMS = Long.parseLong(value);
                                if (transitTimeMS > 0) {
                                    transitTime = new Date(transitTimeMS);
                                }
                            } catch (Exception ignored) {
                            }
                            break;

                        case "transit_arrive":
                            try {
                                arriveBy = Boolean.parseBoolean(value);
                            } catch (Exception ignored) {
                            }
                            break;

                        case "mode":
                            try {
                                // Only mode 3 enables the transit time; a later mode key with
                                // another number turns it off again.
                                timeFilter = (Integer.parseInt(value) == 3);
                            } catch (Exception ignored) {
                            }
                            break;
                    }
                }
            }

            // Both coordinates must be non-zero to apply, so a point with a zero latitude or
            // longitude counts as missing. origin_lat=42.3 with no origin_lng leaves the origin
            // untouched.
            if (originLat != 0.0 && originLng != 0.0) {
                if (mCriteria.getOrigin() == null) {
                    mCriteria.setOrigin(new Location());
                }
                mCriteria.getOrigin().setLatitude(originLat);
                mCriteria.getOrigin().setLongitude(originLng);
            }

            if (destinationLat != 0.0 && destinationLng != 0.0) {
                if (mCriteria.getDestination() == null) {
                    mCriteria.setDestination(new Location());
                }
                mCriteria.getDestination().setLatitude(destinationLat);
                mCriteria.getDestination().setLongitude(destinationLng);
            }

            // The transit time is used only when mode 3 was given and the time is still ahead of
            // now. Otherwise the transit criteria are reset, which drops any arrive-by value.
            if (timeFilter && transitTime != null && transitTime.after(new Date())) {
                mTransitCriteria.setDateTime(transitTime);
                mTransitCriteria.setArriveBy(arriveBy);

            } else {
                mTransitCriteria.resetCriteria();
            }

            // Skip the next reset of the volunteer provider criteria.
            mVolunteerProviderCriteria.setDontReset(true);
        }
    }

    /**
     * Return the match object that has the specified member ID or vanpool ID.
     *
     * @param memberId   The member ID to match.
     * @param vanpoolId  The vanpool ID to match.
     * @return The Match member object or null if no match.
     */
    public Match match(int memberId, int vanpoolId) {

        // A positive member id takes precedence, and the vanpool id is then ignored even if
        // nothing matches. Lists are searched carpoolers, transit, bike, walk, and the first hit
        // wins. Vanpools are searched only when memberId is 0 or below.
        if (memberId > 0) {

            // Check carpoolers.
            for (Match carpooler : mCarpoolers) {
                if (carpooler.getMemberId() == memberId) {
                    return carpooler;
                }
            }

            // Check for transit buddies.
            for (Match transitBuddy : mTransitBuddies) {
                if (transitBuddy.getMemberId() == memberId) {
                    return transitBuddy;
                }
            }

            // Check for bike buddies.
            for (Match bikeBuddy : mBikeBuddies) {
                if (bikeBuddy.getMemberId() == memberId) {
                    return bikeBuddy;
                }
            }

            // Check for walk buddies.
            for (Match walkBuddy : mWalkBuddies) {
                if (walkBuddy.getMemberId() == memberId) {
                    return walkBuddy;
                }
            }

        } else if (vanpoolId > 0) {

            // Check vanpools.
            for (Match vanpool : mVanpools) {
                if (vanpool.getVanpool().getVanpoolId() == vanpoolId) {
                    return vanpool;
                }
            }
        }

        return null;
    }

    /**
     * Get the matched member object based on the ID passed.
     *
     * @param memberId ID for member wanted.
     * @return Matched member or null if not found.
     */
    public Member member(int memberId) {
        // Passes -1 as the vanpool id, so only the member lists are searched.
        Match match = match(memberId, -1);
        return (match != null ? match.getMember() : null);
    }

    /**
     * Get the matched vanpool object based on the ID passed.
     *
     * @param vanpoolId ID for vanpool wanted.
     * @return Matched vanpool or null if not found.
     */
    public Vanpool vanpool(int vanpoolId) {
        // Passes -1 as the member id, so the vanpool branch runs.
        Match match = match(-1, vanpoolId);
        return (match != null ? match.getVanpool() : null);
    }

    /**
     * Is routing via OpenTripPlanner?
     *
     * @param context Application context.
     * @return True if using OpenTripPlanner.
     */
    public boolean useOpenTripPlanner(Context context) {

        // Use OpenTripPlanner?
        if (!Branding.get(context).isUseOpenTripPlanner() ||
                mCriteria.getOrigin() == null ||
                mCriteria.getDestination() == null) {
            // Otherwise both ends must have a non-empty state found in the list after
            // upper-casing: ca to VT qualifies, while ca to NY or to an empty state does not. This
            // is stricter than the transit fetch, which needs a listed state at only one end and
            // uses it only for the v2 query.
            return false;
        }

        // Check if in the correct state or region.
        return (!mCriteria.getOrigin().getAddress().getState().isEmpty() && !mCriteria.getDestination().getAddress().getState().isEmpty()) &&
                mOpenTripPlannerStates.contains(mCriteria.getOrigin().getAddress().getState().toUpperCase()) &&
                mOpenTripPlannerStates.contains(mCriteria.getDestination().getAddress().getState().toUpperCase());
    }

    /* Getter Methods */

    public int getSearchId() {
        return mSearchId;
    }

    public List<Match> getMatches() {
        return mMatches;
    }

    /**
     * Returns the live list. fetchMatches replaces this object on each carpool download, while
     * clearMatches empties it in place.
     */
    public List<Match> getCarpoolers() {
        return mCarpoolers;
    }

    /**
     * Indexes into the list getCarpoolers returned from the same fetch.
     */
    public List<Integer> getCarpoolDrivers() {
        return mCarpoolDrivers;
    }

    public List<Integer> getCarpoolRiders() {
        return mCarpoolRiders;
    }

    public List<Match> getVanpools() {
        return mVanpools;
    }

    public List<Match> getTransitBuddies() {
        return mTransitBuddies;
    }

    public List<Match> getBikeBuddies() {
        return mBikeBuddies;
    }

    public List<Match> getWalkBuddies() {
        return mWalkBuddies;
    }

    public List<VolunteerProvider> getVolunteerProviders() {
        return mVolunteerProviders;
    }

    public List<VolunteerProvider> getVolunteerProvidersFiltered() {
        return mVolunteerProvidersFiltered;
    }

    public List<VolunteerProvider> getVolunteerProvidersInformational() {
        return mVolunteerProvidersInformational;
    }

    /**
     * Total from the latest fetch reply; each fetchX call overwrites it with its own reply's
     * total.
     */
    public int getTotal() {
        return mTotal;
    }

    public int getTotalCarpoolers() {
        return mTotalCarpoolers;
    }

    public int getTotalVanpools() {
        return mTotalVanpools;
    }

    public int getTotalTransitBuddies() {
        return mTotalTransitBuddies;
    }

    public int getTotalBikeBuddies() {
        return mTotalBikeBuddies;
    }

    public int getTotalWalkBuddies() {
        return mTotalWalkBuddies;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }
    /**
     * Overrides the timestamp that fetchMatches keeps; null means there is no current result.
     */
    public void setUpdatedDate(Date updatedDate) {
        mUpdatedDate = updatedDate;
    }

    public Date getCarpoolersUpdatedDate() {
        return mCarpoolersUpdatedDate;
    }

    public Date getVanpoolsUpdatedDate() {
        return mVanpoolsUpdatedDate;
    }

    public Date getTransitBuddiesUpdatedDate() {
        return mTransitBuddiesUpdatedDate;
    }

    public Date getBikeBuddiesUpdatedDate() {
        return mBikeBuddiesUpdatedDate;
    }

    public Date getWalkBuddiesUpdatedDate() {
        return mWalkBuddiesUpdatedDate;
    }

    /**
     * Set only by a failed match fetch, and cleared when a new fetch starts.
     */
    public Exception getErrorGettingMatches() {
        return mErrorGettingMatches;
    }

    public boolean isGettingMatches() {
        return mGettingMatches;
    }

    public boolean isGettingVolunteerProviders() {
        return mGettingVolunteerProviders;
    }

    public MatchesCriteria getCriteria() {
        return mCriteria;
    }
    /**
     * Replaces the stored object; category fetches copy from whichever object is stored when they
     * run.
     */
    public void setCriteria(MatchesCriteria criteria) {
        mCriteria = criteria;
    }

    public TransitCriteria getTransitCriteria() {
        return mTransitCriteria;
    }
    public void setTransitCriteria(TransitCriteria transitCriteria) {
        mTransitCriteria = transitCriteria;
    }

    public VolunteerProviderCriteria getVolunteerProviderCriteria() {
        return mVolunteerProviderCriteria;
    }
    public void setVolunteerProviderCriteria(VolunteerProviderCriteria volunteerProviderCriteria) {
        mVolunteerProviderCriteria = volunteerProviderCriteria;
    }

    public MapOptions getMapOptions() {
        return mMapOptions;
    }
    public void setMapOptions(MapOptions mapOptions) {
        mMapOptions = mapOptions;
    }

    /**
     * Null while its request is running.
     */
    public Route getUsersDrivingRoute() {
        return mUsersDrivingRoute;
    }
    public Route getUsersBikeRoute() {
        return mUsersBikeRoute;
    }
    public Route getUsersWalkRoute() {
        return mUsersWalkRoute;
    }
    public List<Route> getUsersTransitRoutes() {
        return mUsersTransitRoutes;
    }

    /**
     * The next transit merge replaces whatever is set here.
     */
    public void setUsersTransitRoutes(List<Route> transitRoutes) {
        mUsersTransitRoutes = transitRoutes;
    }

    public boolean isResetTripPlanner() {
        return mResetTripPlanner;
    }
    public void setResetTripPlanner(boolean resetTripPlanner) {
        mResetTripPlanner = resetTripPlanner;
    }
}
