/*
 * Reads one mode's trip count, miles and calories from JSON; every field is 0 when its key or the
 * JSON is missing.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The member's totals for one trip mode.
 */
public class TripsModeSummary implements Serializable {

    private int mMode;
    private int mTrips;
    private int mMiles;
    private int mCalories;

    public TripsModeSummary(JSONObject json) {
        if (json != null) {
            mMode = json.optInt("mode", 0);
            mTrips = json.optInt("trips", 0);
            // Read as an int, so a decimal value such as 12.7 miles becomes 12.
            mMiles = json.optInt("miles", 0);
            mCalories = json.optInt("calories", 0);
        }
    }

    public int getMode() {
        return mMode;
    }

    public int getTrips() {
        return mTrips;
    }

    public int getMiles() {
        return mMiles;
    }

    public int getCalories() {
        return mCalories;
    }
}
