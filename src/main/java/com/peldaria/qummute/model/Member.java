/*
 * Holds one member's profile and loads it from server JSON, plus related data fetched in the
 * background. saveMemberFromJSONObject is the one parse path: the JSON constructor calls it, and
 * so does the download listener in fetchMember. fetchMember requests the shared profile for
 * mMemberId. An in-flight flag and mUpdatedDate decide whether a request is sent, and the result
 * is reported either to a MemberCallbackInterface or as an EventBus message. The
 * volunteer-profile, trip-post and four route fetchers also report through the callback. Each
 * route kind keeps its own endpoints, cached Route, Directions helper and in-flight flag.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * saveMemberFromJSONObject never sets mVolunteerProfile, mTripPost or mUpdatedDate, nor any field
 * from mErrorGettingMember onward. Those are written only by the fetch methods or the setters.
 */
public class Member implements Serializable {
    private String mAboutMe;
    private boolean mAcceptsMessages;
    /**
     * Stays -1 until a departTime key arrives or setDepartTime is called.
     */
    private int mDepartTime = -1;
    private boolean mDisabled;
    private String mFirstName;
    private String mLastName;
    /**
     * Starts at 1 and is replaced by whatever Gender.genderValueForString returns when a gender
     * key is parsed.
     */
    private int mGender = 1;
    private Date mLastActiveDate;
    /**
     * Every fetch method requires this to be above zero, so a default-constructed member cannot
     * fetch anything until an id is set.
     */
    private int mMemberId = -1;
    private int mMemberPreference = 0;
    private Date mJoinDate;
    private Organization mOrganization;
    private MemberPhoto mMemberPhoto;
    private int mReturnTime;
    /**
     * The parser maps "Y" (any case) to 3, "N" to 2 and any other text to 1, which is also the
     * starting value.
     */
    private int mSmokes = 1;
    private String mUsername;
    private List<Integer> mCommuteDays;
    private String mPhone;
    private boolean mPhoneOnly;
    private boolean mCovidVaccinated;
    private boolean mCovidMask;
    private VolunteerProfile mVolunteerProfile;
    private TripPost mTripPost;
    /**
     * Null until the first successful fetchMember. Once set, non-urgent fetchMember calls skip the
     * network and report success at once.
     */
    private Date mUpdatedDate;
    private Location mHome;
    private List<String> mLanguageIds;
    private TravelCriteria mTravelCriteria;
    private Flag mFlag;

    /**
     * Last fetchMember failure. It is cleared to null whenever a new request starts.
     */
    private Exception mErrorGettingMember;
    /**
     * True while a fetchMember request is in flight. A second call during that time returns
     * without sending a request or notifying anyone.
     */
    private boolean mGettingMember;
    /**
     * The endpoints last requested for each route kind. They are compared by reference, not by
     * value, to decide whether the cached route can be reused.
     */
    private Location mDrivingOrigin;
    private Location mDrivingDestination;
    private Location mTransitOrigin;
    private Location mTransitDestination;
    private Location mBikeOrigin;
    private Location mBikeDestination;
    private Location mWalkOrigin;
    private Location mWalkDestination;
    /**
     * Null while a fetch for that kind is pending, and also after a fetch that returned no route.
     */
    private Route mDrivingRoute;
    private Route mTransitRoute;
    private Route mBikeRoute;
    private Route mWalkRoute;
    /**
     * Created lazily on the first fetch of each kind and reused for later requests of that kind.
     */
    private Directions mDrivingDirections;
    private Directions mTransitDirections;
    private Directions mBikeDirections;
    private Directions mWalkDirections;
    /**
     * Guards each route kind separately. A call made while that kind is already fetching is
     * dropped and its callback is never called.
     */
    private boolean mGettingDrivingRoute;
    private boolean mGettingTransitRoute;
    private boolean mGettingBikeRoute;
    private boolean mGettingWalkRoute;

    /**
     * The resulting member has id -1, so every fetch method reports an error until setMemberId
     * gives a positive id.
     */
    public Member() {
        super();

        initMember();
    }

    public Member(Context context, JSONObject json) {
        super();

        // Runs before parsing so that fields the JSON lacks still hold non-null defaults.
        initMember();

        saveMemberFromJSONObject(context,json);
    }

    /**
     * Gives the list and object fields empty instances, so getters on a fresh member return
     * objects rather than null. Strings, dates and home stay null.
     */
    private void initMember() {
        mTravelCriteria = new TravelCriteria();
        mFlag = new Flag();
        mLanguageIds = new ArrayList<>();
        mOrganization = new Organization();
        mMemberPhoto = new MemberPhoto();
        mCommuteDays = new ArrayList<>();
    }

    /**
     * A key that is absent leaves its field unchanged, so calling this again with a partial object
     * merges into the current values. The exceptions are commute days, which are always cleared,
     * and travel criteria, flag, organization and photo, which are always rebuilt from the whole
     * object. A null json changes nothing.
     */
    public void saveMemberFromJSONObject(Context context, JSONObject json) {
        if (json != null) {
            if (json.has("aboutMe")) {
                mAboutMe = WebService.optString(json,"aboutMe");
            }

            if (json.has("acceptsMessages")) {
                mAcceptsMessages = json.optBoolean("acceptsMessages", false);
            }

            // A present but non-numeric value becomes -1.
            if (json.has("departTime")) {
                mDepartTime = json.optInt("departTime", -1);
            }

            // The fallback is -1 here, although the field itself starts at 0 when the key never
            // appears.
            if (json.has("returnTime")) {
                mReturnTime = json.optInt("returnTime", -1);
            }

            if (json.has("disabled")) {
                mDisabled = json.optBoolean("disabled", false);
            }

            if (json.has("firstname")) {
                mFirstName = WebService.optString(json,"firstname");
            }

            if (json.has("lastname")) {
                mLastName = WebService.optString(json,"lastname");
            }

            if (json.has("gender")) {
                // A missing or null gender becomes the empty string before it is handed to Gender
                // for conversion.
                String gender = json.optString("gender", "");

                mGender = Gender.genderValueForString(gender);
            }

            if (json.has("langs")) {
                try {
                    JSONArray array = json.getJSONArray("langs");
                    // An empty array keeps the previous language list. Only a non-empty array
                    // replaces it.
                    if (array.length() > 0) {
                        mLanguageIds = new ArrayList<>();

                        for (int counter = 0; counter < array.length(); counter++) {
                            // The cast throws ClassCastException for a non-string element. The
                            // catch below then handles it.
                            String langId = (String) array.get(counter);
                            if (langId != null) {
                                mLanguageIds.add(langId);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, including a value that is not an array, leaves the
                    // language list null rather than empty. Callers of getLanguageIds must allow
                    // for null.
                    mLanguageIds = null;
                }
            }

            // Both date keys share this fixed pattern, month/day/year then 24-hour time. Locale.US
            // keeps parsing independent of the device locale.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
            Date date;
            String dateString;

            if (json.has("lastActive")) {
                dateString = json.optString("lastActive", "");
                try {
                    date = format.parse(dateString);
                }
                catch (ParseException e) {
                    // A present but unparseable value overwrites any earlier date with null
                    // instead of keeping it.
                    date = null;
                }
                mLastActiveDate = date;
            }

            if (json.has("memberSince")) {
                dateString = json.optString("memberSince", "");
                try {
                    date = format.parse(dateString);
                }
                catch (ParseException e) {
                    date = null;
                }
                mJoinDate = date;
            }

            // Any value that is not numeric falls back to -1, which blocks every later fetch.
            if (json.has("memberId")) {
                mMemberId = json.optInt("memberId", -1);
            }

            if (json.has("memberPreference")) {
                mMemberPreference = json.optInt("memberPreference", 0);
            }

            if (json.has("smokes")) {
                String value = json.optString("smokes", "");
                if ("Y".equalsIgnoreCase(value)) {
                    mSmokes = 3;
                }
                else if ("N".equalsIgnoreCase(value)) {
                    mSmokes = 2;
                }
                else {
                    mSmokes = 1;
                }
            }

            if (json.has("username")) {
                mUsername = WebService.optString(json,"username");
            }

            // Cleared even when the key is missing, so the list always reflects only the latest
            // JSON. Because clear works on the same list object, a list previously obtained from
            // getCommuteDays or given to setCommuteDays changes too.
            mCommuteDays.clear();
            if (json.has("commute_days")) {
                try {
                    JSONArray array = json.getJSONArray("commute_days");
                    if (array.length() > 0) {
                        for (int counter = 0; counter < array.length(); counter++) {
                            // Only whole numbers that org.json parsed as Integer pass this cast.
                            // For example, [1, 3, 9] keeps 1 and 3 and silently drops 9 for being
                            // outside 0–6.
                            Integer day = (Integer) array.get(counter);
                            if (day >= 0 && day <= 6) {
                                mCommuteDays.add(day);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A single bad element, such as a string, makes the cast throw. The list is
                    // then emptied entirely, including days already added.
                    mCommuteDays.clear();
                }
            }

            if (json.has("phone")) {
                mPhone = WebService.optString(json,"phone");
            }

            if (json.has("phoneOnly")) {
                mPhoneOnly = json.optBoolean("phoneOnly", false);
            }

            if (json.has("home")) {
                JSONObject homeJSON = json.optJSONObject("home");
                // A home value that is not a JSON object keeps the previous home.
                if (homeJSON != null) {
                    mHome = new Location(homeJSON);
                }
            }

            if (json.has("covid")) {
                JSONObject covidJSON = json.optJSONObject("covid");
                // Inside the covid object, a missing vaccinated or mask key reads as false.
                if (covidJSON != null) {
                    mCovidVaccinated = covidJSON.optBoolean("vaccinated", false);
                    mCovidMask = covidJSON.optBoolean("mask", false);
                }
            }


            // These four are rebuilt from the whole member object on every call, whatever keys it
            // has, replacing any instances set before.
            mTravelCriteria = new TravelCriteria(json);

            mFlag = new Flag(json);

            mOrganization = new Organization(context, json);

            mMemberPhoto = new MemberPhoto(json);

            // Organization info

            if (json.has("org")) {
                JSONObject org = json.optJSONObject("org");
                if (mOrganization == null) {
                    mOrganization = new Organization();
                }

                // This must come after the Organization rebuild above. Otherwise the fresh
                // Organization would discard the selected location taken from the org object.
                mOrganization.setSelectedLocation(new Location(org));
            }
        }
    }

    /**
     * Always forces a refetch and, having no callback, reports only through EventBus messages.
     */
    public void fetchMember(Context context) {
        fetchMember(context, true, null);
    }

    public void fetchMember(Context context, boolean urgentAdvised, final MemberCallbackInterface callback) {
        // Passing searchId -1 means the request carries no query parameters.
        fetchMember(context, -1, false, false, false, false, urgentAdvised, callback);
    }

    /**
     * Exactly one notification is made per accepted call: the callback if one is given, otherwise
     * a GotMemberMessage or FailedToGetMemberMessage. Calls rejected by the in-flight guard
     * produce none.
     */
    public void fetchMember(final Context context, int searchId, boolean postedRide, boolean wtwEnabled, boolean signedUp, boolean tripPoolReported, boolean urgentAdvised, final MemberCallbackInterface callback) {
        if (mMemberId > 0) {
            // Fetch only if never loaded or a refresh is requested
            if (mUpdatedDate == null || urgentAdvised) {
                if (mGettingMember == false) {
                    mGettingMember = true;
                    // Cleared before the request so getErrorGettingMember does not show a stale
                    // failure while this one runs.
                    mErrorGettingMember = null;

                    WebService webService = new WebService(context);
                    webService.setDownloadListener(new WebService.DownloadListener() {
                        @Override
                        public void onDownloadComplete(String response) {
                            try {
                                // The profile is expected under a top-level data object. A missing
                                // data key or malformed text throws, and the catch routes it to
                                // failedToGetMember.
                                JSONObject jsonMember = new JSONObject(response).getJSONObject("data");

                                saveMemberFromJSONObject(context, jsonMember);

                                mGettingMember = false;
                                // Set only after a successful parse. This is what makes later
                                // non-urgent calls take the cached path.
                                mUpdatedDate = new Date();
                                if (callback != null) {
                                    callback.doneUpdatingMember(null);
                                }
                                else {
                                    EventBus.getDefault().post(new GotMemberMessage());
                                }
                            }
                            catch (Exception e) {
                                failedToGetMember(e,callback);
                            }
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            failedToGetMember(e,callback);
                        }
                    });

                    // Parameters are sent only for a positive searchId. mode_type comes from the
                    // first true flag in the order postedRide, wtwEnabled, signedUp,
                    // tripPoolReported. For example, searchId 42 with wtwEnabled and signedUp both
                    // true sends search_id=42 and mode_type=3. If no flag is true, only search_id
                    // is sent.
                    Map<String, String> parameters = null;
                    if (searchId > 0) {
                        parameters = new HashMap<>();
                        parameters.put("search_id",String.valueOf(searchId));
                        if (postedRide) {
                            parameters.put("mode_type",String.valueOf(1));
                        }
                        else if (wtwEnabled) {
                            parameters.put("mode_type",String.valueOf(3));
                        }
                        else if (signedUp) {
                            parameters.put("mode_type",String.valueOf(4));
                        }
                        else if (tripPoolReported) {
                            parameters.put("mode_type",String.valueOf(5));
                        }
                    }

                    // Builds the path from getMemberId(), which the outer check has already
                    // required to be positive.
                    webService.callQummuteWebservice("/member/shared/" + getMemberId(), "GET", null, parameters, null, false, null);
                }
            }
            else {
                if (callback != null) {
                    callback.doneUpdatingMember(null);
                }
                else {
                    EventBus.getDefault().post(new GotMemberMessage());
                }
            }
        }
        else {
            // A member without a positive id fails at once with a message-less Exception.
            failedToGetMember(new Exception(),callback);
        }
    }

    /**
     * Resetting the in-flight flag lets a later fetchMember retry. The error stays readable
     * through getErrorGettingMember until the next request starts.
     */
    private void failedToGetMember(Exception error, MemberCallbackInterface callback) {
        mErrorGettingMember = error;
        mGettingMember = false;

        if (callback != null) {
            callback.doneUpdatingMember(error);
        }
        else {
            EventBus.getDefault().post(new FailedToGetMemberMessage());
        }
    }

    /**
     * The callback is used on every path without a null check, so it must not be null. There is no
     * caching or in-flight guard, so each call sends a new request.
     */
    public void fetchVolunteerTripProfile(Context context, int volunteerProfileId, final MemberCallbackInterface callback) {
        if (mMemberId > 0 && volunteerProfileId > 0) {
            // The request is built on the application context rather than on the context passed
            // in.
            Context applicationContext = context.getApplicationContext();

            WebService webService = new WebService(applicationContext);
            webService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObject = jsonObject.optJSONObject("data");

                        // If data is missing or not an object, the previous volunteer profile is
                        // kept and success is still reported.
                        if (dataObject != null) {
                            mVolunteerProfile = new VolunteerProfile(dataObject);
                        }

                        callback.doneUpdatingMember(null);
                    } catch (Exception e) {
                        callback.doneUpdatingMember(e);
                    }
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    callback.doneUpdatingMember(e);
                }
            });

            webService.callQummuteWebservice("/public/volunteerprofiles/" + volunteerProfileId,"GET",null,null,null,false, null);
        }
        else {
            // Fails at once if either the member id or the profile id is not positive.
            callback.doneUpdatingMember(new Exception());
        }
    }

    /**
     * Follows the same pattern as fetchVolunteerTripProfile. It needs a non-null callback and
     * positive ids, stores the parsed data object as the trip post and keeps the old value when
     * data is absent.
     */
    public void fetchTripPost(Context context, int tripPostId, final MemberCallbackInterface callback) {
        if (mMemberId > 0 && tripPostId > 0) {
            Context applicationContext = context.getApplicationContext();

            WebService webService = new WebService(applicationContext);
            webService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObject = jsonObject.optJSONObject("data");

                        if (dataObject != null) {
                            mTripPost = new TripPost(dataObject);
                        }

                        callback.doneUpdatingMember(null);
                    } catch (Exception e) {
                        callback.doneUpdatingMember(e);
                    }
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    callback.doneUpdatingMember(e);
                }
            });

            webService.callQummuteWebservice("/public/tripposts/" + tripPostId,"GET",null,null,null,false, null);
        }
        else {
            callback.doneUpdatingMember(new Exception());
        }
    }

    /**
     * The callback is required on every path. Both endpoints must be non-null and have
     * coordinates, or the call fails with a plain Exception.
     */
    public void fetchDrivingRoute(Context context, Location drivingOrigin, Location drivingDestination, final MemberCallbackInterface callback) {
        if (drivingOrigin != null && drivingDestination != null && drivingOrigin.haveLatitudeAndLongitude() && drivingDestination.haveLatitudeAndLongitude()) {
            // Reuse requires the very same Location objects as the last request. A different
            // instance with equal coordinates triggers a new fetch.
            if (mDrivingRoute != null && mDrivingOrigin != null && mDrivingOrigin == drivingOrigin && mDrivingDestination != null && mDrivingDestination == drivingDestination) {
                callback.doneUpdatingMember(null);
            }
            else if (mGettingDrivingRoute == false) {
                mGettingDrivingRoute = true;
                // The endpoints are recorded and the old route cleared before the request starts.
                // During the fetch, getDrivingRoute returns null and the getters show the new
                // endpoints.
                mDrivingOrigin = drivingOrigin;
                mDrivingDestination = drivingDestination;
                mDrivingRoute = null;

                if (mDrivingDirections == null) {
                    mDrivingDirections = new Directions();
                }

                mDrivingDirections.fetchDrivingDirections(context, drivingOrigin, drivingDestination, null, new Directions.RouteCallbackInterface() {
                    @Override
                    public void doneGettingRoute(Route drivingRoute, Exception error) {
                        // The result is stored even when it is null. A failed fetch therefore
                        // leaves no route, and the next call with the same endpoints fetches
                        // again.
                        mDrivingRoute = drivingRoute;
                        mGettingDrivingRoute = false;
                        callback.doneUpdatingMember(error);
                    }
                });
            }
        }
        else {
            callback.doneUpdatingMember(new Exception());
        }
    }

    /**
     * Works like fetchDrivingRoute, except that the directions request returns a list of routes.
     */
    public void fetchTransitRoute(Context context, Location transitOrigin, Location transitDestination, final MemberCallbackInterface callback) {
        if (transitOrigin != null && transitDestination != null && transitOrigin.haveLatitudeAndLongitude() && transitDestination.haveLatitudeAndLongitude()) {
            if (mTransitRoute != null && mTransitOrigin != null && mTransitOrigin == transitOrigin && mTransitDestination != null && mTransitDestination == transitDestination) {
                callback.doneUpdatingMember(null);
            }
            else if (mGettingTransitRoute == false) {
                mGettingTransitRoute = true;
                mTransitOrigin = transitOrigin;
                mTransitDestination = transitDestination;
                mTransitRoute = null;

                if (mTransitDirections == null) {
                    mTransitDirections = new Directions();
                }

                mTransitDirections.fetchTransitDirections(context, transitOrigin, transitDestination, false, null, false, new Directions.RoutesCallbackInterface() {
                    @Override
                    public void doneGettingRoutes(List<Route> transitRoutes, Exception error) {
                        // Only the first route is kept. A null or empty list leaves the route
                        // null, because it was cleared before the request.
                        if (transitRoutes != null && transitRoutes.isEmpty() == false) {
                            mTransitRoute = transitRoutes.get(0);
                        }
                        mGettingTransitRoute = false;
                        // The error is passed on as given, even if a route was also stored.
                        callback.doneUpdatingMember(error);
                    }
                });
            }
        }
        else {
            callback.doneUpdatingMember(new Exception());
        }
    }

    /**
     * Works like fetchDrivingRoute, but with its own bike endpoints, cache, Directions instance
     * and in-flight flag.
     */
    public void fetchBikeRoute(Context context, Location bikeOrigin, Location bikeDestination, final MemberCallbackInterface callback) {
        if (bikeOrigin != null && bikeDestination != null && bikeOrigin.haveLatitudeAndLongitude() && bikeDestination.haveLatitudeAndLongitude()) {
            if (mBikeRoute != null && mBikeOrigin != null && mBikeOrigin == bikeOrigin && mBikeDestination != null && mBikeDestination == bikeDestination) {
                callback.doneUpdatingMember(null);
            }
            else if (mGettingBikeRoute == false) {
                mGettingBikeRoute = true;
                mBikeOrigin = bikeOrigin;
                mBikeDestination = bikeDestination;
                mBikeRoute = null;

                if (mBikeDirections == null) {
                    mBikeDirections = new Directions();
                }

                mBikeDirections.fetchBikingDirections(context, bikeOrigin, bikeDestination, new Directions.RouteCallbackInterface() {
                    @Override
                    public void doneGettingRoute(Route bikeRoute, Exception error) {
                        mBikeRoute = bikeRoute;
                        mGettingBikeRoute = false;
                        callback.doneUpdatingMember(error);
                    }
                });
            }
        }
        else {
            callback.doneUpdatingMember(new Exception());
        }
    }

    /**
     * Works like fetchDrivingRoute, but with its own walk endpoints, cache, Directions instance
     * and in-flight flag.
     */
    public void fetchWalkRoute(Context context, Location walkOrigin, Location walkDestination, final MemberCallbackInterface callback) {
        if (walkOrigin != null && walkDestination != null && walkOrigin.haveLatitudeAndLongitude() && walkDestination.haveLatitudeAndLongitude()) {
            if (mWalkRoute != null && mWalkOrigin != null && mWalkOrigin == walkOrigin && mWalkDestination != null && mWalkDestination == walkDestination) {
                callback.doneUpdatingMember(null);
            }
            else if (mGettingWalkRoute == false) {
                mGettingWalkRoute = true;
                mWalkOrigin = walkOrigin;
                mWalkDestination = walkDestination;
                mWalkRoute = null;

                if (mWalkDirections == null) {
                    mWalkDirections = new Directions();
                }

                mWalkDirections.fetchWalkingDirections(context, walkOrigin, walkDestination, new Directions.RouteCallbackInterface() {
                    @Override
                    public void doneGettingRoute(Route walkRoute, Exception error) {
                        mWalkRoute = walkRoute;
                        mGettingWalkRoute = false;
                        callback.doneUpdatingMember(error);
                    }
                });
            }
        }
        else {
            callback.doneUpdatingMember(new Exception());
        }
    }

    public String getAboutMe() {
        return mAboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.mAboutMe = aboutMe;
    }

    public boolean isAcceptsMessages() {
        return mAcceptsMessages;
    }

    public void setAcceptsMessages(boolean acceptsMessages) {
        this.mAcceptsMessages = acceptsMessages;
    }

    public int getDepartTime() {
        return mDepartTime;
    }

    public void setDepartTime(int departTime) {
        this.mDepartTime = departTime;
    }

    public boolean isDisabled() {
        return mDisabled;
    }

    public void setDisabled(boolean disabled) {
        this.mDisabled = disabled;
    }

    public TravelCriteria getTravelCriteria() {
        return mTravelCriteria;
    }

    public void setTravelCriteria(TravelCriteria travelCriteria) {
        this.mTravelCriteria = travelCriteria;
    }

    public Flag getFlag() {
        return mFlag;
    }

    public void setFlag(Flag flag) {
        this.mFlag = flag;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        this.mLastName = lastName;
    }

    public String getFullname() {
        // String concatenation turns a null name part into the text "null". For example, with no
        // last name the result is the first name followed by " null".
        return getFirstName() + " " + getLastName();
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        this.mGender = gender;
    }

    public Location getHome() {
        return mHome;
    }

    public void setHome(Location home) {
        this.mHome = home;
    }

    public boolean isCovidVaccinated() {
        return mCovidVaccinated;
    }

    public void setCovidVaccinated(boolean covidVaccinated) {
        this.mCovidVaccinated = covidVaccinated;
    }

    public boolean isCovidMask() {
        return mCovidMask;
    }

    public void setCovidMask(boolean covidMask) {
        this.mCovidMask = covidMask;
    }

    public List<String> getLanguageIds() {
        // Can return null after a failed langs parse, even though initMember sets an empty list.
        return mLanguageIds;
    }

    public void setLanguageIds(List<String> languageIds) {
        this.mLanguageIds = languageIds;
    }

    public Date getLastActiveDate() {
        return mLastActiveDate;
    }

    public void setLastActiveDate(Date lastActiveDate) {
        this.mLastActiveDate = lastActiveDate;
    }

    public int getMemberId() {
        return mMemberId;
    }

    public void setMemberId(int memberId) {
        this.mMemberId = memberId;
    }

    public int getMemberPreference() {
        return mMemberPreference;
    }

    public void setMemberPreference(int memberPreference) {
        mMemberPreference = memberPreference;
    }

    public Date getJoinDate() {
        return mJoinDate;
    }

    public void setJoinDate(Date joinDate) {
        this.mJoinDate = joinDate;
    }

    public Organization getOrganization() {
        return mOrganization;
    }

    public void setOrganization(Organization organization) {
        this.mOrganization = organization;
    }

    public MemberPhoto getMemberPhoto() {
        return mMemberPhoto;
    }

    public void setMemberPhoto(MemberPhoto memberPhoto) {
        this.mMemberPhoto = memberPhoto;
    }

    public int getReturnTime() {
        return mReturnTime;
    }

    public void setReturnTime(int mReturnTime) {
        this.mReturnTime = mReturnTime;
    }

    public int getSmokes() {
        return mSmokes;
    }

    public void setSmokes(int smokes) {
        this.mSmokes = smokes;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public List<Integer> getCommuteDays() {
        // Returns the live list that saveMemberFromJSONObject clears and refills in place.
        return mCommuteDays;
    }

    public void setCommuteDays(List<Integer> commuteDays) {
        this.mCommuteDays = commuteDays;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public boolean isPhoneOnly() {
        return mPhoneOnly;
    }

    public void setPhoneOnly(boolean phoneOnly) {
        this.mPhoneOnly = phoneOnly;
    }

    public VolunteerProfile getVolunteerProfile() {
        return mVolunteerProfile;
    }

    public void setVolunteerProfile(VolunteerProfile volunteerProfile) {
        this.mVolunteerProfile = volunteerProfile;
    }

    public TripPost getTripPost() {
        return mTripPost;
    }

    public void setTripPost(TripPost tripPost) {
        this.mTripPost = tripPost;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.mUpdatedDate = updatedDate;
    }

    public Exception getErrorGettingMember() {
        // Null while a request runs and after a success. Otherwise it holds the last failure
        // passed to failedToGetMember.
        return mErrorGettingMember;
    }

    public boolean isGettingMember() {
        return mGettingMember;
    }

    public Location getDrivingOrigin() {
        return mDrivingOrigin;
    }

    public Location getDrivingDestination() {
        return mDrivingDestination;
    }

    public Location getTransitOrigin() {
        return mTransitOrigin;
    }

    public Location getTransitDestination() {
        return mTransitDestination;
    }

    public Location getBikeOrigin() {
        return mBikeOrigin;
    }

    public Location getBikeDestination() {
        return mBikeDestination;
    }

    public Location getWalkOrigin() {
        return mWalkOrigin;
    }

    public Location getWalkDestination() {
        return mWalkDestination;
    }

    public Route getDrivingRoute() {
        return mDrivingRoute;
    }

    public Route getTransitRoute() {
        return mTransitRoute;
    }

    public Route getBikeRoute() {
        return mBikeRoute;
    }

    public Route getWalkRoute() {
        return mWalkRoute;
    }

    /**
     * Called with null on success and with the failure otherwise. Invalid-input paths pass a
     * message-less Exception.
     */
    public interface MemberCallbackInterface {
        void doneUpdatingMember(Exception error);
    }

    /**
     * Posted on the default EventBus after fetchMember succeeds or reuses cached data, but only
     * when no callback was given.
     */
    public static class GotMemberMessage {
    }

    /**
     * Posted on the default EventBus by failedToGetMember, but only when no callback was given.
     */
    public static class FailedToGetMemberMessage {
    }
}
