/*
 * Parses a trip profile's recurrence from JSON into dates and two integer lists whose positions
 * line up, and hands those lists out for reading or editing.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The weekly recurrence of a trip profile: start and optional end date, the days of the week and,
 * for each day at the same index, the driver setting.
 */
public class TripRecurrence implements Serializable {

    private Date mStartDate;
    private Date mEndDate;
    private List<Integer> mDays = new ArrayList<>();
    private List<Integer> mDrivers = new ArrayList<>();

    public TripRecurrence() {
    }

    public TripRecurrence(JSONObject json) {
        if (json != null) {
            // Epoch milliseconds; 0 or a missing key leaves the date null, so an absent end means
            // there is no end date.
            long start = json.optLong("start", 0);
            if (start > 0) {
                mStartDate = new Date(start);
            }
            long end = json.optLong("end", 0);
            if (end > 0) {
                mEndDate = new Date(end);
            }
            JSONArray days = json.optJSONArray("days");
            if (days != null) {
                for (int i = 0; i < days.length(); i++) {
                    // optInt gives 0 for an entry that is not a number, so a bad entry becomes 0
                    // rather than being skipped, and positions stay in step with the drivers list.
                    mDays.add(days.optInt(i));
                }
            }
            JSONArray drivers = json.optJSONArray("drivers");
            if (drivers != null) {
                for (int i = 0; i < drivers.length(); i++) {
                    mDrivers.add(drivers.optInt(i));
                }
            }
        }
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

    public List<Integer> getDays() {
        // The live lists are returned, so changes made by callers change this recurrence.
        return mDays;
    }

    public List<Integer> getDrivers() {
        return mDrivers;
    }
}
