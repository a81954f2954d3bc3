/*
 * Records a carpool with another member for yesterday, finds it in the trips calendar, edits it
 * into a bike trip from there, and checks that the calendar and TripsCalendar still hold one trip.
 */
package com.peldaria.qummute.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.TripsCalendar;

import java.util.Date;

import org.junit.Test;

public class RecordTripEditTest extends TripsTabTest {
    @Test
    public void carpoolWithAMemberIsSeenInTheCalendarAndEditedFromIt() throws Exception {
        // The other member has to exist before the search can return 'Carla Pool'.
        otherMember("Carla", "Pool");
        signedInWithLocation();
        // This Date is used only to find yesterday's calendar cell.
        Date yesterday = new Date(System.currentTimeMillis() - 86_400_000L);
        click(s(R.string.trips_textview_label_record_a_trip));
        carpoolHomeToWork();
        // Choosing two travelers opens the name field for the second rider.
        pick(s(R.string.record_trip_textview_label_travelers), "2");
        click(s(R.string.global_edittext_hint_enter_name));
        ((EditText) a.findViewById(R.id.search_edit_text)).setText("Carla");
        // Search results arrive later, so the row is polled for before the tap.
        assertTrue(TestHost.waitFor(() -> find("Carla Pool") != null));
        click("Carla Pool");
        assertNotNull(find("Carla Pool"));
        onceOn(yesterday());
        save();

        RecyclerView weeks = calendar();
        // The day's trip container holds exactly the trip just saved.
        ViewGroup trips = day(weeks, yesterday, TRIPS);
        assertEquals(1, trips.getChildCount());
        trips.getChildAt(0).performClick();
        // Idling lets the trip's details load before Edit is tapped.
        idle();
        click(s(R.string.global_button_label_edit));
        // the trip as saved, the member with it
        assertTrue(TestHost.waitFor(() -> find("Carla Pool") != null));
        pick(s(R.string.global_textview_label_mode), s(R.string.trip_modes_bike));
        save();
        // After the bike edit there is still one trip, now mode 6, so the edit replaced the trip
        // instead of adding a second one.
        assertTrue(TestHost.waitFor(() -> TripsCalendar.get().getTrips().size() == 1 && TripsCalendar.get().getTrips().get(0).getMode() == 6));
        assertEquals(1, TripsTabTest.<ViewGroup>day(weeks, yesterday, TRIPS).getChildCount());
    }
}
