/*
 * Drives the trips tab's calendar for a signed-in member who has posted a trip today. It marks a
 * day off, removes and then restores an observed holiday, checks that a day before the record
 * window offers no recording, and opens today's trip from its day. weeks holds the calendar list,
 * and week, day and tapDay look days up in it through the inherited helpers. Those helpers reach
 * only laid-out weeks, so every scroll is followed by idle before a day is read or tapped.
 */
package com.peldaria.qummute.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.CalendarDay;
import com.peldaria.qummute.model.Holiday;
import com.peldaria.qummute.model.TripsCalendar;
import com.peldaria.qummute.view.WeekdayView;

import java.util.Date;
import java.util.List;

import org.junit.Test;

public class TripCalendarTest extends TripsTabTest {
    /**
     * Set at the start of the test; week, day and tapDay read it, so it must be set before they
     * are called.
     */
    RecyclerView weeks;

    @Test
    public void weeksShowTripsHolidaysAndDaysOffAndATripOpensFromItsDay() throws ReflectiveOperationException {
        signedInOnTrips();
        Date today = new Date();
        postTrip(6, today);
        weeks = calendar();

        // a day off on the first free day ahead: its icon shows once the calendar is read again
        Date off = Calendar.get().dateDaysAfter(1, today);
        while (day(off, ICONS).getVisibility() == View.VISIBLE) off = Calendar.get().dateDaysAfter(1, off);
        Date dayOff = off;
        tapDay(dayOff);
        click(s(R.string.trip_calendar_button_mark_day_off));
        assertTrue(TestHost.waitFor(() -> day(dayOff, ICONS).getVisibility() == View.VISIBLE
                && s(R.string.global_textview_label_day_off).contentEquals(day(dayOff, ICONS).getContentDescription())));

        // the last holiday before today, in its week
        Holiday holiday = null;
        // Keeps the last holiday in list order whose date is before today.
        for (Holiday h : TripsCalendar.get().getHolidays()) if (h.getDate().before(today)) holiday = h;
        assertNotNull(holiday);
        List<List<CalendarDay>> all = calendarWeeks();
        // Finds the week whose first day is the Sunday before the holiday and scrolls it to the
        // top, so its day views exist.
        for (int i = 0; i < all.size(); i++)
            if (Calendar.get().dateSameAsDate(all.get(i).get(0).getDate(), Calendar.get().previousSunday(holiday.getDate())))
                ((LinearLayoutManager) weeks.getLayoutManager()).scrollToPositionWithOffset(i, 0);
        idle();
        View icon = day(holiday.getDate(), ICONS);
        assertEquals(holiday.getName(), icon.getContentDescription());
        icon.performClick();
        idle();
        // not observed: its icon goes; observed again from its day
        click(s(R.string.global_button_label_remove));
        Date hd = holiday.getDate();
        assertTrue(TestHost.waitFor(() -> day(hd, ICONS).getVisibility() != View.VISIBLE));
        tapDay(hd);
        click(s(R.string.trip_calendar_button_observe_actual_holiday, holiday.getName()));
        assertTrue(TestHost.waitFor(() -> day(hd, ICONS).getVisibility() == View.VISIBLE));

        // a day before the record window: no recording, the app says how far back trips go
        weeks.scrollToPosition(0);
        idle();
        // The third day after the first shown week's first day lies before the record window; the
        // message is formatted with "30".
        tapDay(Calendar.get().dateDaysAfter(3, all.get(0).get(0).getDate()));
        assertNotNull(find(s(R.string.trip_calendar_textview_record_in_past, "30")));
        assertNull(find(s(R.string.global_button_label_record_trip)));
        dialog().dismiss();

        // today's trip opens from its day
        ((LinearLayoutManager) weeks.getLayoutManager()).scrollToPositionWithOffset(all.size() - 5, 0);
        idle();
        ViewGroup trips = day(today, TRIPS);
        // Only the trip posted at the start is on today's day.
        assertEquals(1, trips.getChildCount());
        trips.getChildAt(0).performClick();
        idle();
        click(s(R.string.global_button_label_view));
        // The trip opens in RecordTripFragment in the overlay container, showing the bike mode
        // label.
        assertTrue(TestHost.waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.overlay_fragment_container) instanceof RecordTripFragment
                && find(a.findViewById(R.id.overlay_fragment_container), s(R.string.trip_modes_bike)) != null));
    }

    WeekdayView week(Date d) {
        return week(weeks, d);
    }

    <T extends View> T day(Date d, int[] ids) {
        return day(weeks, d, ids);
    }

    /** Taps the day's column below its date, where the week row itself takes the tap. */
    void tapDay(Date d) {
        WeekdayView w = week(d);
        // The week is drawn once into an offscreen bitmap before the touch, as a frame on screen
        // would be.
        w.draw(new Canvas(Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888)));
        // Seven equal columns, with x at the middle of the day's column. For a width of 700 and a
        // day index of 3: 700 × 3.5 / 7 = 350.
        float x = w.getWidth() * (Calendar.get().dayOfWeekForDate(d) + 0.5f) / 7;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            w.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, w.getHeight() - 2, 0));
        idle();
    }
}
