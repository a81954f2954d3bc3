/*
 * Date arithmetic and day and month names, offered through one lazily created shared instance.
 * Each operation builds a fresh java.util.Calendar in the device's default zone, changes it and
 * returns a Date, so no calendar state is kept between calls. Time-zone shifts use whole-hour
 * offsets from TimeZones, and the trip-record window combines those with Branding's allowed days.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.Globals;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date arithmetic and day and month names for the app. Days of the week are numbered 0 (Sunday)
 * to 6 (Saturday) and months 0 (January) to 11. Unless said otherwise, dates are read on the
 * device's clock.
 */
public class Calendar {

    private static Calendar sCalendar;

    public static Calendar get() {
        if (sCalendar == null) {
            sCalendar = new Calendar();
        }
        return sCalendar;
    }

    private Calendar() {
    }

    /**
     * A new calendar per call keeps changes made for one date from leaking into another call.
     */
    private static java.util.Calendar calendarForDate(Date date) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private static Date add(Date date, int field, int amount) {
        java.util.Calendar calendar = calendarForDate(date);
        // Calendar.add handles rollover, so e.g. one day after January 31 is February 1, and hours
        // move across day boundaries.
        calendar.add(field, amount);
        return calendar.getTime();
    }

    private static Date startOfDay(Date date) {
        return Calendar.get().dateWithHoursAndMinutes(date, 0, 0);
    }

    /* Dates */

    /**
     * Midnight at the start of today.
     */
    public Date today() {
        return startOfDay(new Date());
    }

    public Date dateDaysAfter(int days, Date date) {
        return add(date, java.util.Calendar.DAY_OF_MONTH, days);
    }

    public Date dateDaysBefore(int days, Date date) {
        return add(date, java.util.Calendar.DAY_OF_MONTH, -days);
    }

    public Date dateHoursAfter(int hours, Date date) {
        return add(date, java.util.Calendar.HOUR_OF_DAY, hours);
    }

    public Date dateHoursBefore(int hours, Date date) {
        return add(date, java.util.Calendar.HOUR_OF_DAY, -hours);
    }

    public Date dateMinutesAfter(int minutes, Date date) {
        return add(date, java.util.Calendar.MINUTE, minutes);
    }

    public Date dateSecondsBefore(long seconds, Date date) {
        // Plain millisecond subtraction. The long multiplication keeps large second counts from
        // overflowing int.
        return new Date(date.getTime() - seconds * 1000L);
    }

    /**
     * The same day at the given time, with seconds and milliseconds cleared.
     */
    public Date dateWithHoursAndMinutes(Date date, int hours, int minutes) {
        java.util.Calendar calendar = calendarForDate(date);
        calendar.set(java.util.Calendar.HOUR_OF_DAY, hours);
        calendar.set(java.util.Calendar.MINUTE, minutes);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Rounded to the nearest quarter hour, e.g. 8:07 gives 8:00 and 8:08 gives 8:15.
     */
    public Date dateWithNearest15MinIncrement(Date date) {
        java.util.Calendar calendar = calendarForDate(date);
        // Adding 7 before the integer division rounds to the nearest quarter. Minute 52 gives
        // 59/15 = 3, so 45. Minute 53 gives 60/15 = 4, so 60.
        int rounded = ((calendar.get(java.util.Calendar.MINUTE) + 7) / 15) * 15;
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        // Zeroing the minutes and then adding the rounded value, instead of setting it, lets a
        // result of 60 roll into the next hour, e.g. 8:53 becomes 9:00.
        calendar.add(java.util.Calendar.MINUTE, rounded);
        return calendar.getTime();
    }

    /**
     * The date moved so that the device's clock shows the wall clock of the given zone (ids as in
     * Globals.TIME_ZONE_ID_*); an unknown zone leaves it as it is.
     */
    public Date dateWithTimeZoneOffset(Date date, int timeZoneId) {
        return add(date, java.util.Calendar.HOUR_OF_DAY, TimeZones.get().offsetInHoursForDate(date, timeZoneId));
    }

    /**
     * The reverse of dateWithTimeZoneOffset for the user's time zone: a date picked on the
     * device's clock becomes the same wall clock time in the user's zone.
     */
    public Date adjustToUsersTimeZone(Context context, Date date) {
        // The offset is subtracted, undoing the hours that dateWithTimeZoneOffset adds for the
        // same zone.
        return add(date, java.util.Calendar.HOUR_OF_DAY, -TimeZones.get().offsetInHoursForDate(date, User.get(context).getTimeZoneId()));
    }

    public int minutesInDayForDate(Date date) {
        java.util.Calendar calendar = calendarForDate(date);
        // E.g. 8:30 gives 8·60 + 30 = 510.
        return calendar.get(java.util.Calendar.HOUR_OF_DAY) * 60 + calendar.get(java.util.Calendar.MINUTE);
    }

    /**
     * Compares the calendar days only: negative, 0 or positive as the first day is before, the
     * same as or after the second.
     */
    public int compareDates(Date date1, Date date2) {
        // Both dates are cut back to midnight first, so times within the same day compare equal.
        return startOfDay(date1).compareTo(startOfDay(date2));
    }

    public boolean dateSameAsDate(Date date1, Date date2) {
        // A null date on either side reads as not the same day rather than throwing.
        return date1 != null && date2 != null && compareDates(date1, date2) == 0;
    }

    /**
     * The Saturday on or after the date, at midnight.
     */
    public Date nextSaturday(Date date) {
        // Days are numbered 0 (Sunday) to 6, so a Wednesday (3) moves 3 days ahead and a Saturday
        // moves 0.
        return dateDaysAfter(6 - dayOfWeekForDate(date), startOfDay(date));
    }

    /**
     * The Sunday on or before the date, at midnight.
     */
    public Date previousSunday(Date date) {
        // A Wednesday (3) moves 3 days back to Sunday, and a Sunday (0) stays where it is.
        return dateDaysBefore(dayOfWeekForDate(date), startOfDay(date));
    }

    /* Trip record window */

    /**
     * Today on the brand's clock, at midnight on the device's clock.
     */
    private Date brandToday(Context context) {
        // The brand's hour offset is applied before trimming, so near midnight "today" may be a
        // different day than on the device.
        return startOfDay(dateWithTimeZoneOffset(new Date(), Branding.get(context).getTimeZoneId()));
    }

    public Date minRecordTripDate(Context context) {
        // The window runs a configured number of days back from the brand's today.
        return dateDaysBefore(Branding.get(context).getDaysBackToRecordTrip(), brandToday(context));
    }

    public Date maxRecordTripDate(Context context) {
        return dateDaysAfter(Branding.get(context).getDaysFwdToRecordTrip(), brandToday(context));
    }

    public boolean canEditTripOnDate(Context context, Date date) {
        // Both ends are inclusive, and only whole days are compared.
        return compareDates(date, minRecordTripDate(context)) >= 0 && compareDates(date, maxRecordTripDate(context)) <= 0;
    }

    /**
     * Trip details go back as far as the trip calendar does.
     */
    public boolean canViewTripDetailsOnDate(Date date) {
        // Only a lower bound is checked, so any date from that earliest day onward passes.
        return compareDates(date, dateDaysBefore(Globals.TRIP_MAX_DAYS_PRIOR_TO_TODAY_TO_VIEW_CALENDAR, today())) >= 0;
    }

    /* Days of the week */

    private static Locale locale(Context context) {
        // Uses the first locale of the app's configuration rather than Locale.getDefault().
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public int dayOfWeekForDate(Date date) {
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting SUNDAY gives 0 to 6.
        return calendarForDate(date).get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    public String dayOfWeek(int dayOfWeek) {
        // DateFormatSymbols weekday arrays are indexed by the DAY_OF_WEEK constants, so 0 to 6 is
        // shifted back to 1 to 7.
        return DateFormatSymbols.getInstance(Locale.getDefault()).getWeekdays()[dayOfWeek + java.util.Calendar.SUNDAY];
    }

    public String dayOfWeek3Letter(Context context, int dayOfWeek) {
        return DateFormatSymbols.getInstance(locale(context)).getShortWeekdays()[dayOfWeek + java.util.Calendar.SUNDAY];
    }

    public String dayOfWeek2Letter(Context context, int dayOfWeek) {
        String name = dayOfWeek3Letter(context, dayOfWeek);
        // Math.min avoids an out-of-range substring when a locale's short name has fewer than two
        // characters.
        return name.substring(0, Math.min(2, name.length()));
    }

    public String dayOfWeek1Letter(Context context, int dayOfWeek) {
        return dayOfWeek3Letter(context, dayOfWeek).substring(0, 1).toUpperCase(locale(context));
    }

    /**
     * Short names in week order, e.g. "Mon, Wed, Fri"; all seven days read as every day.
     */
    public String daysOfWeek(Context context, List<Integer> days) {
        if (days == null || days.isEmpty()) {
            return context.getString(AppResources.string.calendar_no_days);
        }
        // A list of seven entries reads as every day. The list is copied before sorting, so the
        // caller's order is left as it was.
        if (days.size() == 7) {
            return context.getString(AppResources.string.global_textview_label_every_day);
        }
        List<Integer> sortedDays = new ArrayList<>(days);
        Collections.sort(sortedDays);
        List<String> names = new ArrayList<>();
        for (Integer day : sortedDays) {
            names.add(dayOfWeek3Letter(context, day));
        }
        return String.join(", ", names);
    }

    /* Months and years */

    public String monthAbbreviated(int month) {
        return DateFormatSymbols.getInstance(Locale.getDefault()).getShortMonths()[month];
    }

    public String monthAbbreviated(Date date) {
        return monthAbbreviated(monthInt(date));
    }

    public String month1Letter(int month) {
        // Takes the first character of the short month name, uppercased in the default locale.
        return monthAbbreviated(month).substring(0, 1).toUpperCase(Locale.getDefault());
    }

    public int monthInt(Date date) {
        return calendarForDate(date).get(java.util.Calendar.MONTH);
    }

    public int yearInt(Date date) {
        return calendarForDate(date).get(java.util.Calendar.YEAR);
    }

    public String year(Date date) {
        return String.valueOf(yearInt(date));
    }

    /**
     * The last two digits of the year, e.g. "07" for 2007.
     */
    public String year2Letter(Date date) {
        // E.g. 2007 % 100 = 7, padded to "07". Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d", yearInt(date) % 100);
    }
}
