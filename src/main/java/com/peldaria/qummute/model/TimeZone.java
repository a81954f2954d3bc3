/*
 * Pairs an app time zone id with the zone id string that TimeZones passes to
 * java.util.TimeZone.getTimeZone; both values are fixed at construction.
 */
package com.peldaria.qummute.model;

/**
 * One of the app's time zones (ids as in Globals.TIME_ZONE_ID_*) with its Android zone id.
 */
public class TimeZone {

    private final int mTimeZoneId;
    private final String mAndroidId;

    public TimeZone(int timeZoneId, String androidId) {
        mTimeZoneId = timeZoneId;
        mAndroidId = androidId;
    }

    public int getTimeZoneId() {
        return mTimeZoneId;
    }

    public String getAndroidId() {
        return mAndroidId;
    }
}
