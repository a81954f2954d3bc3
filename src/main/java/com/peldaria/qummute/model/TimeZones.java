/*
 * Builds one table of the app's seven time zones on first use and answers lookups from it.
 * offsetInHoursForDate compares the zone's offset with the device default at a given instant, and
 * brandDate applies that shift using the brand's zone id.
 */
package com.peldaria.qummute.model;

import com.peldaria.qummute.Globals;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps the app's time zone ids (Globals.TIME_ZONE_ID_*) to Android time zones and shifts dates
 * between a zone's wall clock and the device's.
 */
public class TimeZones {

    private static TimeZones sTimeZones;

    /**
     * Keyed by app id, and the LinkedHashMap keeps the zones in the order they are added.
     */
    private final Map<Integer, TimeZone> mTimeZones = new LinkedHashMap<>();

    /**
     * Created lazily on the first call, with no synchronization.
     */
    public static TimeZones get() {
        if (sTimeZones == null) {
            sTimeZones = new TimeZones();
        }
        return sTimeZones;
    }

    private TimeZones() {
        add(Globals.TIME_ZONE_ID_EASTERN, "America/New_York");
        add(Globals.TIME_ZONE_ID_CENTRAL, "America/Chicago");
        add(Globals.TIME_ZONE_ID_MOUNTAIN, "America/Denver");
        add(Globals.TIME_ZONE_ID_MOUNTAIN_ARIZONA, "America/Phoenix");
        add(Globals.TIME_ZONE_ID_PACIFIC, "America/Los_Angeles");
        add(Globals.TIME_ZONE_ID_ALASKA, "America/Anchorage");
        add(Globals.TIME_ZONE_ID_HAWAII, "Pacific/Honolulu");
    }

    private void add(int timeZoneId, String androidId) {
        mTimeZones.put(timeZoneId, new TimeZone(timeZoneId, androidId));
    }

    /**
     * Null for an unknown id, including Globals.TIME_ZONE_ID_UNKNOWN.
     */
    public TimeZone timeZoneWithId(int timeZoneId) {
        return mTimeZones.get(timeZoneId);
    }

    /**
     * Hours to add to a date so that the device's wall clock shows the zone's wall clock at that
     * date, e.g. 3 for Eastern on a device set to Pacific. 0 for an unknown id.
     */
    public int offsetInHoursForDate(Date date, int timeZoneId) {
        TimeZone timeZone = timeZoneWithId(timeZoneId);
        if (timeZone == null) {
            return 0;
        }
        // Both offsets are taken at the date itself, so daylight saving on either side is counted.
        // For example, Arizona on a Pacific device gives 0 in summer and 1 in winter, because
        // Phoenix stays at UTC-7 all year.
        long time = date.getTime();
        int offset = java.util.TimeZone.getTimeZone(timeZone.getAndroidId()).getOffset(time)
                - java.util.TimeZone.getDefault().getOffset(time);
        // Integer division truncates toward zero, so a difference of -10800000 ms becomes -3
        // hours.
        return offset / (60 * 60 * 1000);
    }

    /**
     * The date shifted to the brand's wall clock (Branding's time zone).
     */
    public Date brandDate(Date date) {
        // The shift is in whole hours and may be negative. The 60L factors make the product long
        // arithmetic, so 3 hours adds 10800000 ms.
        int hours = offsetInHoursForDate(date, Branding.get(null).getTimeZoneId());
        return new Date(date.getTime() + hours * 60L * 60L * 1000L);
    }
}
