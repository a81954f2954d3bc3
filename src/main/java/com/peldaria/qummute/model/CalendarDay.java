/*
 * Holds one calendar date with its trip listings and at most one day off and one holiday. Each
 * field is a plain reference set by whoever builds the day, and each getter returns null until its
 * setter has run.
 */
package com.peldaria.qummute.model;

import java.util.Date;
import java.util.List;

/**
 * One day of the trip calendar with its trips and any day off or holiday on it.
 */
public class CalendarDay {

    private Date mDate;
    /**
     * The list is stored as given, so later changes the caller makes to it show here too.
     */
    private List<TripListing> mTrips;
    private DayOff mDayOff;
    private Holiday mHoliday;

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public List<TripListing> getTrips() {
        return mTrips;
    }

    public void setTrips(List<TripListing> trips) {
        mTrips = trips;
    }

    public DayOff getDayOff() {
        return mDayOff;
    }

    public void setDayOff(DayOff dayOff) {
        mDayOff = dayOff;
    }

    public Holiday getHoliday() {
        return mHoliday;
    }

    public void setHoliday(Holiday holiday) {
        mHoliday = holiday;
    }
}
