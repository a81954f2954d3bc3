/*
 * Checks the model's Calendar singleton in two ways: the record-trip editing window it derives
 * from stored brand settings, and its Sunday-to-Saturday week arithmetic. The first test writes
 * the window sizes into the default shared preferences and then clears Branding's cached sBranding
 * field by reflection, so the next read picks the new values up. Without that reset, a cached
 * instance would keep serving the earlier settings. The default time zone is swapped and restored
 * in a finally block because it is JVM-wide and would otherwise leak into later tests.
 */
package com.peldaria.qummute.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * Builds the date at 13:30 local time rather than midnight, so the week helpers must truncate
     * to the day; for example, Wednesday 15 May 2024 13:30 must map back to Sunday 12 May at
     * 00:00.
     */
    private static Date day(int year, int month, int dayOfMonth) {
        return new GregorianCalendar(year, month, dayOfMonth, 13, 30).getTime();
    }

    @Test
    public void recordTripWindowFollowsBranding() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the brand's zone (Pacific) is the device's, so the brand's today is the device's
        java.util.TimeZone deviceZone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/Los_Angeles"));
        try {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putInt("User Default Key Brand Days Back Record Trip", 10)
                    .putInt("User Default Key Brand Days Forward Record Trip", 5)
                    .putInt("User Default Key Brand Time Zone", 6).commit();
            // Clears the cached branding so that Calendar reads the preferences just written;
            // commit() rather than apply() makes that write synchronous before this read.
            Field branding = Branding.class.getDeclaredField("sBranding");
            branding.setAccessible(true);
            branding.set(null, null);

            Calendar calendar = Calendar.get();
            Date now = new Date();
            // With 10 days back and 5 forward, both edges are inclusive: day -10 and day +5 are
            // editable, while day -11 and day +6 are not.
            assertTrue(calendar.dateSameAsDate(calendar.dateDaysBefore(10, now), calendar.minRecordTripDate(context)));
            assertTrue(calendar.canEditTripOnDate(context, calendar.dateDaysBefore(10, now)));
            assertFalse(calendar.canEditTripOnDate(context, calendar.dateDaysBefore(11, now)));
            assertTrue(calendar.canEditTripOnDate(context, calendar.dateDaysAfter(5, now)));
            assertFalse(calendar.canEditTripOnDate(context, calendar.dateDaysAfter(6, now)));
        } finally {
            java.util.TimeZone.setDefault(deviceZone);
        }
    }

    @Test
    public void weeksRunFromSundayToSaturday() {
        Calendar calendar = Calendar.get();
        Date wednesday = day(2024, java.util.Calendar.MAY, 15);
        // dayOfWeekForDate counts from Sunday as zero, so Wednesday gives 3.
        assertEquals(3, calendar.dayOfWeekForDate(wednesday));
        assertEquals(new GregorianCalendar(2024, java.util.Calendar.MAY, 12).getTime(), calendar.previousSunday(wednesday));
        assertEquals(new GregorianCalendar(2024, java.util.Calendar.MAY, 18).getTime(), calendar.nextSaturday(wednesday));
        Date saturday = day(2024, java.util.Calendar.MAY, 18);
        // A Saturday is its own nextSaturday and a Sunday its own previousSunday, and both come
        // back as midnight of that day rather than 13:30.
        assertEquals(new GregorianCalendar(2024, java.util.Calendar.MAY, 18).getTime(), calendar.nextSaturday(saturday));
        assertEquals(new GregorianCalendar(2024, java.util.Calendar.MAY, 12).getTime(), calendar.previousSunday(day(2024, java.util.Calendar.MAY, 12)));
    }
}
