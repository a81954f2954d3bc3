/*
 * Holds one day's availability window for a volunteer driver, editable through setters and
 * copyable as a separate object.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

/**
 * The hours a volunteer driver is available on one day of the week (0 to 6). Times are
 * minutes after midnight, -1 when not chosen.
 */
public class VolunteerDayTimes implements Serializable {

    private int mDay;
    private int mFromTime = -1;
    private int mToTime = -1;
    private boolean mInclude;

    /**
     * The day starts not included, with both times unset.
     */
    public VolunteerDayTimes(int day) {
        mDay = day;
    }

    /**
     * For example, 540 and 1020 mean 9:00 to 17:00.
     */
    public VolunteerDayTimes(int day, int fromTime, int toTime, boolean include) {
        mDay = day;
        mFromTime = fromTime;
        mToTime = toTime;
        mInclude = include;
    }

    /**
     * Every field is a primitive, so the copy shares nothing with other and can be edited on its
     * own.
     */
    public VolunteerDayTimes(VolunteerDayTimes other) {
        this(other.getDay(), other.getFromTime(), other.getToTime(), other.isInclude());
    }

    public int getDay() {
        return mDay;
    }

    public int getFromTime() {
        return mFromTime;
    }

    public void setFromTime(int fromTime) {
        mFromTime = fromTime;
    }

    public int getToTime() {
        return mToTime;
    }

    public void setToTime(int toTime) {
        mToTime = toTime;
    }

    public boolean isInclude() {
        return mInclude;
    }

    public void setInclude(boolean include) {
        mInclude = include;
    }
}
