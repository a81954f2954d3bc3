/*
 * Holds one volunteer profile: its ids, name and description, a range of dates, weekly day and
 * time slots, and pickup and dropoff locations, filled from a server JSON object or through
 * setters. saveVolunteerProfileFromJSONObject updates only the fields whose keys are present, so
 * it can also merge a partial object into an existing profile. The static directions helper
 * fetches a driving route between two locations and does not depend on any instance.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class is Serializable, so VolunteerDayTimes and Location must also be serializable for
 * serialization to succeed.
 */
public class VolunteerProfile implements Serializable {
    private int mProfileId;
    private int mMemberId;

    private String mName;
    private String mAbout;

    private Date mFromDate;
    private Date mToDate;

    private List<VolunteerDayTimes> mDaysTimes;

    private Location mPickup;
    private Location mDropoff;

    /**
     * Receives the route, or a null route when either location lacks coordinates.
     */
    public interface FetchVolunteerProfileDirectionsCallbackInterface {
        void doneFetchingVolunteerProfileDirections(Route route, Exception exception);
    }

    public VolunteerProfile() {
        init();
    }

    /**
     * Starts from the defaults set by init and then applies the JSON, so keys that are absent
     * leave the ids at 0 and the day list empty.
     */
    public VolunteerProfile(JSONObject volunteerObject) {
        init();

        saveVolunteerProfileFromJSONObject(volunteerObject);
    }

    /**
     * Gives getDaysTimes an empty list rather than null until slots are set.
     */
    private void init() {
        mProfileId = 0;
        mMemberId = 0;

        mDaysTimes = new ArrayList<>();
    }

    /**
     * Checks both locations for coordinates before making any request. If either is missing, the
     * callback receives a null route and a null exception without Directions being called.
     * callback must be non-null.
     */
    public static void directions(final Context context, Location pickup, Location dropoff, final FetchVolunteerProfileDirectionsCallbackInterface callback) {
        if ((pickup == null) || (dropoff == null) ||
                (pickup.haveLatitudeAndLongitude() == false) || (dropoff.haveLatitudeAndLongitude() == false)) {
            callback.doneFetchingVolunteerProfileDirections(null, null);
        } else {
            Directions directions = new Directions();
            directions.fetchDrivingDirections(context, pickup, dropoff, null, new Directions.RouteCallbackInterface() {

                @Override
                public void doneGettingRoute(Route route, Exception error) {
                    callback.doneFetchingVolunteerProfileDirections(route, null);
                }

            });
        }
    }

    public void saveVolunteerProfileFromJSONObject(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.has("id")) {
                mProfileId = jsonObject.optInt("id", 0);
            }

            if (jsonObject.has("name")) {
                mName = WebService.optString(jsonObject, "name");
            }

            if (jsonObject.has("about")) {
                mAbout = WebService.optString(jsonObject, "about");
            }

            if (jsonObject.has("member_id")) {
                mMemberId = jsonObject.optInt("member_id", 0);
            }

            // Dates are epoch milliseconds, and zero, negative or non-numeric values leave the
            // previous date in place. Example: 86400000 gives a date one day after the epoch.
            if (jsonObject.has("from_date")) {
                long millis = jsonObject.optLong("from_date", 0);

                if (millis > 0) {
                    mFromDate = new Date(millis);
                }
            }

            if (jsonObject.has("to_date")) {
                long millis = jsonObject.optLong("to_date", 0);

                if (millis > 0) {
                    mToDate = new Date(millis);
                }
            }

            // An entry counts only when it has day, start_time and end_time, and other entries are
            // skipped. The list is replaced only when the array is non-empty, so an empty array
            // keeps the old slots.
            if (jsonObject.has("days_times")) {
                JSONArray ja = jsonObject.optJSONArray("days_times");

                if ((ja != null) && (ja.length() > 0)) {
                    List<VolunteerDayTimes> dayTimes = new ArrayList<>();

                    for (int i=0; i<ja.length(); i++) {
                        try {
                            JSONObject o = ja.optJSONObject(i);

                            if (o != null) {
                                if (o.has("day")) {
                                    int day = o.optInt("day");

                                    if (o.has("start_time")) {
                                        int startTime = o.optInt("start_time");

                                        if (o.has("end_time")) {
                                            int endTime = o.optInt("end_time");
                                            VolunteerDayTimes vdt = new VolunteerDayTimes(day, startTime, endTime, true);

                                            dayTimes.add(vdt);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Skip any days/times that are not set correctly.
                        }
                    }

                    mDaysTimes = dayTimes;
                }
            }

            // Locations are built by the Location constructor that takes a JSON object, and a
            // value that is not an object leaves the old location in place.
            if (jsonObject.has("pickup")) {
                JSONObject o = jsonObject.optJSONObject("pickup");
                if (o != null) {
                    mPickup = new Location(o);
                }
            }

            if (jsonObject.has("dropoff")) {
                JSONObject o = jsonObject.optJSONObject("dropoff");
                if (o != null) {
                    mDropoff = new Location(o);
                }
            }
        }
    }

    public int getProfileId() {
        return mProfileId;
    }

    public void setProfileId(int profileId) {
        mProfileId = profileId;
    }

    public Location getPickup() {
        return mPickup;
    }

    public void setPickup(Location pickup) {
        mPickup = pickup;
    }

    public Location getDropoff() {
        return mDropoff;
    }

    public void setDropoff(Location dropoff) {
        mDropoff = dropoff;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAbout() {
        return mAbout;
    }

    public void setAbout(String about) {
        mAbout = about;
    }

    public int getMemberId() {
        return mMemberId;
    }

    public void setMemberId(int memberId) {
        mMemberId = memberId;
    }

    public Date getFromDate() {
        return mFromDate;
    }

    public void setFromDate(Date fromDate) {
        mFromDate = fromDate;
    }

    public Date getToDate() {
        return mToDate;
    }

    public void setToDate(Date toDate) {
        mToDate = toDate;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<VolunteerDayTimes> getDaysTimes() {
        return mDaysTimes;
    }

    public void setDaysTimes(List<VolunteerDayTimes> daysTimes) {
        mDaysTimes = daysTimes;
    }
}
