/*
 * Holds one trip, either filled in by hand through setters or parsed from server JSON, and keeps
 * it in sync with the server. Parsing copies only the keys present and then derives the single
 * mode and the carpool flags from the mode list. fetchTrip reloads the trip by its id over an
 * asynchronous web call, and postTrip sends it back as a form-style map built by
 * postTripParametersMap. Outcomes of both calls go out as EventBus messages, while the error
 * fields, the in-flight flag and the update date record the result for subscribers to read through
 * the getters.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializable so a trip can be passed whole. The fetch web service is transient, so a
 * deserialized trip has it null and fetchTrip builds a new one.
 */
public class Trip implements Serializable {

    private double mCalories;
    private boolean mCarpool;
    private int mCarpoolers;
    private boolean mCommute;
    private boolean mCompleted;
    private CompressedWorkWeek mCompressedWorkWeek;
    private Date mDepartDate;
    /**
     * -1 marks an unset time. postTripParametersMap sends depart and return times only when they
     * are zero or more.
     */
    private int mDepartTime;
    private double mDistance;
    private double mEmissions;
    /**
     * Set by failedToGetTrip and cleared when a fetch starts. It stays null when the failure came
     * from a missing id or missing data rather than an exception.
     */
    private Exception mErrorGettingTrip;
    private BaseException mErrorPostingTrip;
    private transient WebService mFetchTripWebService;
    private double mGas;
    /**
     * True while a fetch is in flight. fetchTrip ignores calls while it is set, and both the
     * success path and failedToGetTrip clear it.
     */
    private boolean mGettingTrip;
    private List<Location> mLocations;
    private List<Member> mMembers;
    private int mMethod;
    /**
     * Derived from mModes during parsing, where 14 stands for more than one mode. It also decides
     * whether posting uses the saved home and organization locations.
     */
    private int mMode;
    private String mName;
    private List<Integer> mModes;
    private int mPoints;
    private Date mReturnDate;
    private int mReturnTime;
    private boolean mRoundTrip;
    private double mSavings;
    private int mSource;
    private String mSourceDescription;
    private int mTimeZone;
    private int mTripId;
    /**
     * Stamped on a successful fetch and reset to null on a failed one, so it stays null until a
     * fetch has succeeded.
     */
    private Date mTripUpdatedDate;
    private boolean mUseTripTime;
    private boolean mYouDrove;

    public Trip() {
        init();
    }

    public Trip(Context context, JSONObject jsonTrip) {
        init();
        saveTripFromJSONObject(context, jsonTrip);
    }

    /**
     * Starts the lists empty so parsing can append and the getters return lists rather than null,
     * and marks both times unset with -1.
     */
    private void init() {
        mLocations = new ArrayList<>();
        mModes = new ArrayList<>();
        mMembers = new ArrayList<>();
        mDepartTime = -1;
        mReturnTime = -1;
    }

    /**
     * Each field is overwritten only when its key is present, so a partial JSON object updates an
     * existing trip and leaves the other fields as they were. A null object changes nothing. A key
     * that is present with an unusable value gets the optX default (0, false or -1).
     */
    public void saveTripFromJSONObject(Context context, JSONObject jsonTrip) {
        if (jsonTrip != null) {
            if (jsonTrip.has("method"))
                mMethod = jsonTrip.optInt("method", 0);
            if (jsonTrip.has("source"))
                mSource = jsonTrip.optInt("source", 0);
            if (jsonTrip.has("sourceDescription"))
                mSourceDescription = WebService.optString(jsonTrip, "sourceDescription");
            if (jsonTrip.has("calories"))
                mCalories = jsonTrip.optDouble("calories", 0);
            if (jsonTrip.has("carpoolers"))
                mCarpoolers = jsonTrip.optInt("carpoolers", 0);
            if (jsonTrip.has("commuting"))
                mCommute = jsonTrip.optBoolean("commuting", false);
            if (jsonTrip.has("completed"))
                mCompleted = jsonTrip.optBoolean("completed", false);
            if (jsonTrip.has("compressed"))
                mCompressedWorkWeek = new CompressedWorkWeek(jsonTrip.optJSONObject("compressed"));
            if (jsonTrip.has("depart_date")) {
                // Dates arrive as epoch milliseconds. Zero or a negative value keeps the previous
                // date instead of storing the epoch.
                long milliseconds = jsonTrip.optLong("depart_date", 0);
                if (milliseconds > 0) {
                    mDepartDate = new Date(milliseconds);
                }
            }
            if (jsonTrip.has("depart_time"))
                mDepartTime = jsonTrip.optInt("depart_time", -1);
            if (jsonTrip.has("distance"))
                mDistance = jsonTrip.optDouble("distance", 0);
            if (jsonTrip.has("emissions"))
                mEmissions = jsonTrip.optDouble("emissions", 0);
            if (jsonTrip.has("gas"))
                mGas = jsonTrip.optDouble("gas", 0);
            if (jsonTrip.has("id"))
                mTripId = jsonTrip.optInt("id", 0);
            // An absent or empty array keeps the current locations. Only a non-empty array clears
            // and refills the list.
            if (jsonTrip.has("locations")) {
                JSONArray jsonLocations = jsonTrip.optJSONArray("locations");
                if (jsonLocations != null && jsonLocations.length() > 0) {
                    if (mLocations == null) {
                        mLocations = new ArrayList<>();
                    }
                    mLocations.clear();
                    for (int i = 0; i < jsonLocations.length(); i++) {
                        try {
                            // An element that is not a JSON object fails the cast. The catch skips
                            // it and the loop goes on with the rest.
                            JSONObject jsonLocation = (JSONObject) jsonLocations.get(i);
                            if (jsonLocation != null) {
                                Location location = new Location(jsonLocation);
                                mLocations.add(location);
                            }
                        } catch (Exception ex) {
                            // Unable to add location
                        }
                    }
                }
            }
            if (jsonTrip.has("modes")) {
                JSONArray jsonModes = jsonTrip.optJSONArray("modes");
                if (jsonModes != null && jsonModes.length() > 0) {
                    if (mModes == null) {
                        mModes = new ArrayList<>();
                    }
                    mModes.clear();
                    for (int i = 0; i < jsonModes.length(); i++) {
                        try {
                            Object jsonMode = jsonModes.get(i);
                            // Only Integer elements are kept, so a mode sent as a string such as
                            // "4" is skipped.
                            if (jsonMode instanceof Integer) {
                                Integer mode = (Integer) jsonMode;
                                mModes.add(mode);
                            }
                        } catch (Exception ex) {
                            // Unable to add mode
                        }
                    }
                }
            }
            // The members come from the "nuriders" array and follow the same rules as locations:
            // they are replaced only by a non-empty array, and bad entries are skipped.
            if (jsonTrip.has("nuriders")) {
                JSONArray jsonMembers = jsonTrip.optJSONArray("nuriders");
                if (jsonMembers != null && jsonMembers.length() > 0) {
                    if (mMembers == null) {
                        mMembers = new ArrayList<>();
                    }
                    mMembers.clear();
                    for (int i = 0; i < jsonMembers.length(); i++) {
                        try {
                            JSONObject jsonMember = (JSONObject) jsonMembers.get(i);
                            if (jsonMember != null) {
                                Member member = new Member(context, jsonMember);
                                mMembers.add(member);
                            }
                        } catch (Exception ex) {
                            // Unable to add member
                        }
                    }
                }
            }
            if (jsonTrip.has("points"))
                mPoints = jsonTrip.optInt("points", 0);
            if (jsonTrip.has("return_date")) {
                long milliseconds = jsonTrip.optLong("return_date", 0);
                if (milliseconds > 0) {
                    mReturnDate = new Date(milliseconds);
                }
            }
            if (jsonTrip.has("return_time"))
                mReturnTime = jsonTrip.optInt("return_time", -1);
            if (jsonTrip.has("round_trip"))
                mRoundTrip = jsonTrip.optBoolean("round_trip", false);
            if (jsonTrip.has("savings"))
                mSavings = jsonTrip.optDouble("savings", 0);
            if (jsonTrip.has("timezone"))
                mTimeZone = jsonTrip.optInt("timezone", 0);
            if (jsonTrip.has("use_trip_time"))
                mUseTripTime = jsonTrip.optBoolean("use_trip_time", false);

            // More than one mode is stored as mode 14
            if (mModes != null && !mModes.isEmpty()) {
                // For example, modes [4] give mMode 4, and [4, 8] give 14. An empty list leaves
                // mMode as it was.
                mMode = mModes.size() > 1 ? 14 : mModes.get(0);
            }

            // Modes 4 and 5 are carpools where you drove or rode
            switch (mMode) {
                case 4:
                    mCarpool = true;
                    mYouDrove = true;
                    break;
                case 5:
                    mCarpool = true;
                    mYouDrove = false;
                    break;
                // With several modes, the last carpool mode in the list wins. [4, 5] ends with
                // mYouDrove false, and [5, 4] ends with it true.
                case 14:
                    if (mModes != null) {
                        for (int mode : mModes) {
                            switch (mode) {
                                case 4:
                                    mCarpool = true;
                                    mYouDrove = true;
                                    break;
                                case 5:
                                    mCarpool = true;
                                    mYouDrove = false;
                                    break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Needs a positive trip id. Otherwise it reports failure at once through failedToGetTrip, and
     * a call made while a fetch is running does nothing.
     */
    public void fetchTrip(final Context context) {
        if (!mGettingTrip) {
            if (mTripId > 0) {
                mGettingTrip = true;
                mErrorGettingTrip = null;

                // The service and its listener are built once and then reused. The listener keeps
                // the context from the first call, and later calls pass their context only to the
                // constructor when it runs.
                if (mFetchTripWebService == null) {
                    mFetchTripWebService = new WebService(context.getApplicationContext());
                    mFetchTripWebService.setDownloadListener(new WebService.DownloadListener() {
                        @Override
                        public void onDownloadComplete(String contentRead) {
                            try {
                                JSONObject jsonResponse = new JSONObject(contentRead);
                                JSONObject jsonObject = jsonResponse.optJSONObject("data");
                                if (jsonObject != null) {
                                    saveTripFromJSONObject(context, jsonObject);
                                    // The id is checked again because the response may carry a
                                    // non-positive or unreadable "id", which overwrites mTripId
                                    // with 0 or less. That counts as a failed fetch.
                                    if (mTripId > 0) {
                                        mGettingTrip = false;
                                        mTripUpdatedDate = new Date();
                                        EventBus.getDefault().post(new GotTripMessage());
                                    } else {
                                        failedToGetTrip(null);
                                    }
                                } else {
                                    failedToGetTrip(null);
                                }
                            } catch (Exception ex) {
                                failedToGetTrip(ex);
                            }
                        }

                        @Override
                        public void onDownloadFailed(Exception ex) {
                            failedToGetTrip(ex);
                        }
                    });
                }

                mFetchTripWebService.callQummuteWebservice("/member/trips/" + getTripId(),
                        "GET",
                        null,
                        null,
                        null,
                        false, null);
            } else {
                failedToGetTrip(null);
            }
        }
    }

    /**
     * Clears the in-flight flag so a later fetchTrip can retry. It drops the update date so
     * subscribers do not treat stale data as fresh.
     */
    private void failedToGetTrip(Exception ex) {
        mErrorGettingTrip = ex;
        mGettingTrip = false;
        mTripUpdatedDate = null;
        EventBus.getDefault().post(new FailedToGetTripMessage());
    }

    /**
     * Values are Strings, a List for modes and member ids, or Integers for the times. The
     * bracketed keys follow form-array naming, such as locations[0][id].
     */
    public Map<String, Object> postTripParametersMap() {
        Map<String, Object> params = new HashMap<>();

        params.put("modes[]", mModes);
        params.put("commuting", mCommute ? "true" : "false");
        params.put("timezone", String.valueOf(mTimeZone));

        // Modes 8 and 12 post the saved home and organization locations by id
        if (mMode == 8 || mMode == 12) {

            // Modes 8 and 12 ignore the trip's own locations. If the home or organization location
            // is missing or lacks a positive id, no location keys are sent at all.
            if (Locations.get().homeLocation() != null &&
                    Locations.get().homeLocation().getLocationId() > 0 &&
                    Locations.get().organizationLocation() != null &&
                    Locations.get().organizationLocation().getLocationId() > 0) {
                params.put("locations[0][id]", String.valueOf(Locations.get().homeLocation().getLocationId()));
                params.put("locations[1][id]", String.valueOf(Locations.get().organizationLocation().getLocationId()));
            }
        } else {
            if (mLocations != null && !mLocations.isEmpty()) {
                // A location with a positive id is sent by id alone. Otherwise its full address is
                // sent with id -1. A location with neither adds nothing, so the indexes can skip a
                // number. For example, [saved id 7, new address] gives locations[0][id]=7 and
                // locations[1][id]=-1 together with the address fields.
                for (int i = 0; i < mLocations.size(); i++) {
                    Location location = mLocations.get(i);
                    if (location.getLocationId() > 0) {
                        params.put("locations[" + i + "][id]", String.valueOf(location.getLocationId()));
                    } else if (location.getAddress() != null) {
                        // City, street and zip are cut to their first 64 characters, so a
                        // 70-character street is sent as its first 64. The address and state
                        // fields are sent as they are.
                        String city = location.getAddress().getCity().substring(0, Math.min(64, location.getAddress().getCity().length()));
                        String street = location.getAddress().getStreet().substring(0, Math.min(64, location.getAddress().getStreet().length()));
                        String zip = location.getAddress().getZip().substring(0, Math.min(64, location.getAddress().getZip().length()));

                        params.put("locations[" + i + "][address]", location.getAddress().getAddress());
                        params.put("locations[" + i + "][city]", city);
                        params.put("locations[" + i + "][id]", "-1");
                        params.put("locations[" + i + "][lat]", String.valueOf(location.getLatitude()));
                        params.put("locations[" + i + "][lng]", String.valueOf(location.getLongitude()));
                        params.put("locations[" + i + "][mode]", String.valueOf(location.getLocationType()));
                        params.put("locations[" + i + "][state]", location.getAddress().getState());
                        params.put("locations[" + i + "][street]", street);
                        params.put("locations[" + i + "][zip]", zip);
                        // Only establishments carry a name. Any other location sends an empty
                        // string.
                        params.put("locations[" + i + "][name]", location.isEstablishment() && location.getName() != null ? location.getName() : "");
                    }
                }
            }
        }

        // The carpool keys depend on the rider count alone, not on mCarpool. mYouDrove is sent as
        // it stands.
        if (mCarpoolers > 0) {
            params.put("carpool[carpoolers]", String.valueOf(mCarpoolers));
            params.put("carpool[you_drove]", mYouDrove ? "true" : "false");

            if (mMembers != null && !mMembers.isEmpty()) {
                List<String> buddies = new ArrayList<>();

                for (Member member : mMembers) {
                    buddies.add(String.valueOf(member.getMemberId()));
                }

                if (!buddies.isEmpty()) {
                    params.put("carpool[nuriders][]", buddies);
                }
            }
        }

        // Dates are sent back as epoch-millisecond strings, the same form parsing reads.
        if (mDepartDate != null)
            params.put("depart_date", String.valueOf(mDepartDate.getTime()));

        if (mReturnDate != null)
            params.put("return_date", String.valueOf(mReturnDate.getTime()));

        // Unlike most values, the times go in as Integer objects, not strings.
        if (mDepartTime >= 0)
            params.put("depart_time", mDepartTime);
        if (mReturnTime >= 0)
            params.put("return_time", mReturnTime);

        if (mName != null && !mName.isEmpty())
            params.put("name", mName);

        params.put("round_trip", mRoundTrip ? "true" : "false");

        // Compressed work week
        if (mCompressedWorkWeek != null) {
            // Only types 440 and 980 are sent, each with its day. Any other type or a null work
            // week leaves out the compressed keys.
            if (mCompressedWorkWeek.getType() == 440) {
                params.put("compressed[type]", "440");
                params.put("compressed[day]", String.valueOf(mCompressedWorkWeek.getDay()));
            } else if (mCompressedWorkWeek.getType() == 980) {
                params.put("compressed[type]", "980");
                params.put("compressed[day]", String.valueOf(mCompressedWorkWeek.getDay()));
            }
        }

        return params;
    }

    /**
     * Each call builds a new web service, so posts can overlap. The error is reset first so that
     * webServiceErrorWithStatusCode starts from null.
     */
    public void postTrip(final Context context) {
        mErrorPostingTrip = null;
        WebService webService = new WebService(context.getApplicationContext());
        webService.setDownloadListener(new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String result) {
                // The post counts as successful when the response has no positive data.status and
                // parses as JSON.
                mErrorPostingTrip = webServiceErrorWithStatusCode(result, mErrorPostingTrip);
                if (mErrorPostingTrip == null) {
                    EventBus.getDefault().post(new PostedTripMessage());
                } else {
                    EventBus.getDefault().post(new FailedToPostTripMessage());
                }
            }

            @Override
            public void onDownloadFailed(Exception ex) {
                // The failure message is run through the same check. A message that is not JSON
                // makes the parse throw, and the stored error then wraps that exception.
                mErrorPostingTrip = webServiceErrorWithStatusCode(ex.getLocalizedMessage(), mErrorPostingTrip);
                EventBus.getDefault().post(new FailedToPostTripMessage());
            }
        });

        Map<String, Object> params = postTripParametersMap();
        // A trip that has not been saved yet has no positive id, so it is posted with id -1.
        params.put("id", mTripId > 0 ? String.valueOf(mTripId) : "-1");
        webService.callQummuteWebservice("/member/v2/trips/put",
                "POST",
                null,
                null,
                params,
                false,
                null);
    }

    /**
     * Returns a BaseException carrying data.status when that value is positive, and one wrapping
     * the exception when the result does not parse. Otherwise it returns currentException
     * unchanged. For example, {"data":{"status":409}} gives BaseException(409), and {"data":{}}
     * gives currentException.
     */
    public BaseException webServiceErrorWithStatusCode(String result, BaseException currentException) {
        try {
            JSONObject jsonResponse = new JSONObject(result);
            JSONObject jsonObject = jsonResponse.optJSONObject("data");
            if (jsonObject != null) {
                if (jsonObject.has("status")) {
                    int statusCode = jsonObject.optInt("status", 0);
                    if (statusCode > 0) {
                        return new BaseException(statusCode);
                    }
                }
            }
        } catch (Exception ex) {
            return new BaseException(ex);
        }
        return currentException;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public double getCalories() {
        return mCalories;
    }

    public void setCalories(double calories) {
        this.mCalories = calories;
    }

    public int getCarpoolers() {
        return mCarpoolers;
    }

    public void setCarpoolers(int carpoolers) {
        this.mCarpoolers = carpoolers;
    }

    public boolean isCommute() {
        return mCommute;
    }

    public void setCommute(boolean commute) {
        this.mCommute = commute;
    }

    public boolean isCompleted() {
        return mCompleted;
    }

    public void setCompleted(boolean completed) {
        this.mCompleted = completed;
    }

    public CompressedWorkWeek getCompressedWorkWeek() {
        return mCompressedWorkWeek;
    }

    public void setCompressedWorkWeek(CompressedWorkWeek mCompressedWorkWeek) {
        this.mCompressedWorkWeek = mCompressedWorkWeek;
    }

    public Date getDepartDate() {
        return mDepartDate;
    }

    public void setDepartDate(Date departDate) {
        this.mDepartDate = departDate;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        this.mDistance = distance;
    }

    public double getEmissions() {
        return mEmissions;
    }

    public void setEmissions(double emissions) {
        this.mEmissions = emissions;
    }

    public double getGas() {
        return mGas;
    }

    public void setGas(double gas) {
        this.mGas = gas;
    }

    public int getTripId() {
        return mTripId;
    }

    public void setTripId(int tripId) {
        this.mTripId = tripId;
    }

    /**
     * Returns the live list, so changes made by the caller show up in the next post.
     */
    public List<Location> getLocations() {
        return mLocations;
    }

    public void setLocations(List<Location> mLocations) {
        this.mLocations = mLocations;
    }

    public List<Integer> getModes() {
        return mModes;
    }

    /**
     * Setting the modes does not recompute mMode or the carpool flags. Only parsing derives those.
     */
    public void setModes(List<Integer> mModes) {
        this.mModes = mModes;
    }

    public List<Member> getMembers() {
        return mMembers;
    }

    public void setMembers(List<Member> mMembers) {
        this.mMembers = mMembers;
    }

    public int getPoints() {
        return mPoints;
    }

    public void setPoints(int points) {
        this.mPoints = points;
    }

    public Date getReturnDate() {
        return mReturnDate;
    }

    public void setReturnDate(Date returnDate) {
        this.mReturnDate = returnDate;
    }

    public double getSavings() {
        return mSavings;
    }

    public void setSavings(double savings) {
        this.mSavings = savings;
    }

    public int getTimeZone() {
        return mTimeZone;
    }

    public void setTimeZone(int timeZone) {
        this.mTimeZone = timeZone;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * This changes only the derived mode. modes[] in a post still comes from mModes.
     */
    public void setMode(int mode) {
        this.mMode = mode;
    }

    public int getMethod() {
        return mMethod;
    }

    public void setMethod(int method) {
        this.mMethod = method;
    }

    public int getSource() {
        return mSource;
    }

    public void setSource(int source) {
        this.mSource = source;
    }

    public String getSourceDescription() {
        return mSourceDescription;
    }

    public void setSourceDescription(String sourceDescription) {
        this.mSourceDescription = sourceDescription;
    }

    public boolean isRoundTrip() {
        return mRoundTrip;
    }

    public void setRoundTrip(boolean roundTrip) {
        this.mRoundTrip = roundTrip;
    }

    public boolean isYouDrove() {
        return mYouDrove;
    }

    public void setYouDrove(boolean youDrove) {
        this.mYouDrove = youDrove;
    }

    public boolean isCarpool() {
        return mCarpool;
    }

    /**
     * Independent of mMode and of the rider count. Posting does not read this flag.
     */
    public void setCarpool(boolean carpool) {
        this.mCarpool = carpool;
    }

    public boolean isUseTripTime() {
        return mUseTripTime;
    }

    public void setUseTripTime(boolean useTripTime) {
        this.mUseTripTime = useTripTime;
    }

    /**
     * Null until a fetch succeeds, and null again after one fails.
     */
    public Date getTripUpdatedDate() {
        return mTripUpdatedDate;
    }

    public Exception getErrorGettingTrip() {
        return mErrorGettingTrip;
    }

    public BaseException getErrorPostingTrip() {
        return mErrorPostingTrip;
    }

    public boolean isGettingTrip() {
        return mGettingTrip;
    }

    /**
     * Returns -1 when no depart time is set.
     */
    public int getDepartTime() {
        return mDepartTime;
    }

    public void setDepartTime(int mDepartTime) {
        this.mDepartTime = mDepartTime;
    }

    public int getReturnTime() {
        return mReturnTime;
    }

    public void setReturnTime(int mReturnTime) {
        this.mReturnTime = mReturnTime;
    }

    /**
     * The four message classes carry no data. Subscribers read the outcome from the trip's
     * getters, such as getErrorGettingTrip and getErrorPostingTrip.
     */
    public static class GotTripMessage {}
    public static class FailedToGetTripMessage {}
    public static class PostedTripMessage {}
    public static class FailedToPostTripMessage {}
}
