/*
 * Reads one mode's distance limits from JSON; each value is 0 when its key or the whole JSON is
 * missing.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The distance rule for one trip mode: the minimum miles and the miles above which the member is
 * warned.
 */
public class TripValidation implements Serializable {

    private int mMode;
    private float mMinMiles;
    private float mWarnMiles;

    public TripValidation(JSONObject json) {
        if (json != null) {
            mMode = json.optInt("mode", 0);
            // The number is read as a double and narrowed to float, so 0.1 is kept as the nearest
            // float value.
            mMinMiles = (float) json.optDouble("min_miles", 0);
            mWarnMiles = (float) json.optDouble("warn_miles", 0);
        }
    }

    public int getMode() {
        return mMode;
    }

    public float getMinMiles() {
        return mMinMiles;
    }

    public float getWarnMiles() {
        return mWarnMiles;
    }
}
