/*
 * Stores a compressed schedule's type and day off as two ints, filled either by setters or from a
 * JSON object whose "type" and "day" keys default to 0 when missing.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A compressed work week schedule: type 440 (4 days of 10 hours) or 980 (9 days in 2 weeks), and
 * the day off.
 */
public class CompressedWorkWeek implements Serializable {

    private int mType;
    private int mDay;

    public CompressedWorkWeek() {
    }

    public CompressedWorkWeek(JSONObject json) {
        // A null object leaves both fields at 0, the same as the empty constructor.
        if (json != null) {
            mType = json.optInt("type", 0);
            mDay = json.optInt("day", 0);
        }
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        mDay = day;
    }
}
