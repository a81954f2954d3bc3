/*
 * Builds the member's profile from the profile service's JSON in one constructor pass. It turns
 * server codes into the app's ints and nested objects into Location, Organization and
 * TravelCriteria. Everything else is getters and setters, plus two helpers that wrap the depart or
 * return time into a one-entry parameter map for a web service call. The update date is stamped
 * when the object is built, not taken from the server.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The member's profile as the profile service returns it. The keys are the ones the profile save
 * posts (nuriderName, firstName, home[...], organization[...], criteria[...], covid[...]).
 * Gender, smoker and commute use the same values as the User: gender 2/3/4 for M/F/NB, smokes 3
 * for Y and 2 for N (1 when not given). Times are minutes after midnight, -1 when not set.
 */
public class Profile implements Serializable {

    private String mUserName;
    private String mFirstName;
    private String mLastName;
    /**
     * Starts empty, and the JSON constructor only appends, so the list holds exactly the array's
     * entries.
     */
    private List<String> mLanguages = new ArrayList<>();
    private String mAboutMe;
    private int mTimeZoneId;
    private int mGender;
    private int mSmokes = 1;
    private int mCommuter;
    /**
     * Starts as an empty Location so getHome is not null when the JSON has no home object.
     */
    private Location mHome = new Location();
    /**
     * Null when the JSON has no organization object or when the empty constructor is used.
     */
    private Organization mOrganization;
    private boolean mBaselineSetup;
    private int mBaselineDays;
    private int mBaselineMode;
    private List<Integer> mCommuteDays = new ArrayList<>();
    private int mDepartTime = -1;
    private int mReturnTime = -1;
    private TravelCriteria mTravelCriteria;
    private boolean mCovidVaccinated;
    private boolean mCovidMask;
    private Date mProfileUpdatedDate;

    public Profile() {
    }

    /**
     * The context is passed on only to Organization.
     */
    public Profile(Context context, JSONObject json) {
        if (json != null) {
            mUserName = WebService.optString(json, "nuriderName");
            mFirstName = WebService.optString(json, "firstName");
            mLastName = WebService.optString(json, "lastName");
            JSONArray languages = json.optJSONArray("languages");
            if (languages != null) {
                for (int i = 0; i < languages.length(); i++) {
                    // Every entry is added in array order, including empty ones.
                    mLanguages.add(languages.optString(i));
                }
            }
            mAboutMe = WebService.optString(json, "aboutme");
            mTimeZoneId = json.optInt("timezone", 0);
            // For example, "f" gives 3, and a missing key gives 1 because the match ignores case
            // and falls through.
            mGender = Gender.genderValueForString(WebService.optString(json, "gender"));
            String smoker = json.optString("smoker", "");
            // For example, "y" gives 3, "N" gives 2, and "" or any other text gives 1.
            mSmokes = "Y".equalsIgnoreCase(smoker) ? 3 : "N".equalsIgnoreCase(smoker) ? 2 : 1;
            // The commute code is stored as sent, with 0 when missing.
            mCommuter = json.optInt("commute", 0);

            JSONObject home = json.optJSONObject("home");
            if (home != null) {
                mHome = new Location(home);
            }

            // The organization's address and coordinates come in the same object and are its
            // selected location.
            JSONObject organization = json.optJSONObject("organization");
            if (organization != null) {
                mOrganization = new Organization(context, organization);
                mOrganization.setSelectedLocation(new Location(organization));
            }

            mBaselineSetup = json.optBoolean("baseline", false);
            mBaselineDays = json.optInt("baselineDays", 0);
            mBaselineMode = json.optInt("baselineMode", 0);

            // Only days 0 through 6 are kept, as in the User's own parser.
            JSONArray days = json.optJSONArray("commute_days");
            if (days != null) {
                for (int i = 0; i < days.length(); i++) {
                    // -1 is the fallback for a missing or non-numeric entry, and the range check
                    // then drops it; for example, [1, 3, 9] keeps 1 and 3.
                    int day = days.optInt(i, -1);
                    if (day >= 0 && day <= 6) {
                        mCommuteDays.add(day);
                    }
                }
            }

            mDepartTime = json.optInt("departTime", -1);
            mReturnTime = json.optInt("returnTime", -1);
            // Always built when the object is non-null, even when "criteria" is missing, in which
            // case it is passed null.
            mTravelCriteria = new TravelCriteria(json.optJSONObject("criteria"));

            JSONObject covid = json.optJSONObject("covid");
            if (covid != null) {
                // Without a covid object, both flags stay false.
                mCovidVaccinated = covid.optBoolean("vaccinated", false);
                mCovidMask = covid.optBoolean("mask", false);
            }
        }
        // Reached only through this constructor. With a null object the criteria start empty, so
        // getTravelCriteria is non-null after this constructor, while the empty constructor leaves
        // it null.
        if (mTravelCriteria == null) {
            mTravelCriteria = new TravelCriteria();
        }

        // Stamps the local time the object was built; the empty constructor leaves it null.
        mProfileUpdatedDate = new Date();
    }

    /**
     * Returns a new one-entry map on each call. For example, a depart time of 450 gives
     * {"departTime": "450"}, and an unset time gives "-1".
     */
    public Map<String, String> webServiceParametersForDepartTime() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("departTime", String.valueOf(mDepartTime));
        return parameters;
    }

    /**
     * Same form as the depart map, keyed "returnTime".
     */
    public Map<String, String> webServiceParametersForReturnTime() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("returnTime", String.valueOf(mReturnTime));
        return parameters;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    /**
     * The live list is returned, not a copy.
     */
    public List<String> getLanguages() {
        return mLanguages;
    }

    public String getAboutMe() {
        return mAboutMe;
    }

    public int getTimeZoneId() {
        return mTimeZoneId;
    }

    public int getGender() {
        return mGender;
    }

    public int getSmokes() {
        return mSmokes;
    }

    public int getCommuter() {
        return mCommuter;
    }

    public Location getHome() {
        return mHome;
    }

    public Organization getOrganization() {
        return mOrganization;
    }

    public boolean isBaselineSetup() {
        return mBaselineSetup;
    }

    public int getBaselineDays() {
        return mBaselineDays;
    }

    public int getBaselineMode() {
        return mBaselineMode;
    }

    /**
     * Returns the live list, so changes made by the caller alter this profile.
     */
    public List<Integer> getCommuteDays() {
        return mCommuteDays;
    }

    public int getDepartTime() {
        return mDepartTime;
    }

    public int getReturnTime() {
        return mReturnTime;
    }

    public TravelCriteria getTravelCriteria() {
        return mTravelCriteria;
    }

    public boolean isCovidVaccinated() {
        return mCovidVaccinated;
    }

    public boolean isCovidMask() {
        return mCovidMask;
    }

    public Date getProfileUpdatedDate() {
        return mProfileUpdatedDate;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    /**
     * Stores the given list as is, so later changes to it show in this profile; null is accepted.
     */
    public void setLanguages(List<String> languages) {
        mLanguages = languages;
    }

    public void setAboutMe(String aboutMe) {
        mAboutMe = aboutMe;
    }

    public void setTimeZoneId(int timeZoneId) {
        mTimeZoneId = timeZoneId;
    }

    public void setGender(int gender) {
        mGender = gender;
    }

    public void setSmokes(int smokes) {
        mSmokes = smokes;
    }

    public void setCommuter(int commuter) {
        mCommuter = commuter;
    }

    /**
     * Passing null removes the empty default home.
     */
    public void setHome(Location home) {
        mHome = home;
    }

    public void setOrganization(Organization organization) {
        mOrganization = organization;
    }

    public void setBaselineSetup(boolean baselineSetup) {
        mBaselineSetup = baselineSetup;
    }

    public void setBaselineDays(int baselineDays) {
        mBaselineDays = baselineDays;
    }

    public void setBaselineMode(int baselineMode) {
        mBaselineMode = baselineMode;
    }

    public void setCommuteDays(List<Integer> commuteDays) {
        mCommuteDays = commuteDays;
    }

    public void setDepartTime(int departTime) {
        mDepartTime = departTime;
    }

    public void setReturnTime(int returnTime) {
        mReturnTime = returnTime;
    }

    public void setTravelCriteria(TravelCriteria travelCriteria) {
        mTravelCriteria = travelCriteria;
    }

    public void setCovidVaccinated(boolean covidVaccinated) {
        mCovidVaccinated = covidVaccinated;
    }

    public void setCovidMask(boolean covidMask) {
        mCovidMask = covidMask;
    }
}
