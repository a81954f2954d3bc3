package com.peldaria.qummute.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.TripsCalendar;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class RecordTripEditTest extends TripsTabTest {
    @Test
    public void carpoolWithAMemberIsSeenInTheCalendarAndEditedFromIt() throws Exception {
        otherMember("Carla", "Pool");
        signedInOnTrips();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Date yesterday = new Date(System.currentTimeMillis() - 86_400_000L);
        String day = new SimpleDateFormat("M/d").format(yesterday);
        click(s(R.string.trips_textview_label_record_a_trip));
        pick(s(R.string.global_textview_label_mode), s(R.string.trip_modes_carpool_or_vanpool));
        place(s(R.string.global_textview_label_origin), "Home");
        place(s(R.string.global_textview_label_destination), "Work");
        row(s(R.string.global_textview_label_commuting)).findViewById(R.id.radio_button1).performClick();
        idle();
        row(s(R.string.global_textview_label_round_trip)).findViewById(R.id.radio_button1).performClick();
        idle();
        pick(s(R.string.record_trip_textview_label_depart_date), day);
        pick(s(R.string.record_trip_textview_label_return_date), day);
        pick(s(R.string.record_trip_textview_label_travelers), "2");
        click(s(R.string.global_edittext_hint_enter_name));
        ((EditText) a.findViewById(R.id.search_edit_text)).setText("Carla");
        assertTrue(TestHost.waitFor(() -> find("Carla Pool") != null));
        click("Carla Pool");
        assertNotNull(find("Carla Pool"));
        row(s(R.string.record_trip_textview_label_every_week)).findViewById(R.id.radio_button2).performClick();
        idle();
        row(s(R.string.record_trip_textview_label_save_profile)).findViewById(R.id.radio_button2).performClick();
        idle();
        save();

        RecyclerView weeks = calendar();
        ViewGroup trips = day(weeks, yesterday, TRIPS);
        assertEquals(1, trips.getChildCount());
        trips.getChildAt(0).performClick();
        idle();
        click(s(R.string.global_button_label_edit));
        // the trip as saved, the member with it
        assertTrue(TestHost.waitFor(() -> find("Carla Pool") != null));
        pick(s(R.string.global_textview_label_mode), s(R.string.trip_modes_bike));
        save();
        assertTrue(TestHost.waitFor(() -> TripsCalendar.get().getTrips().size() == 1 && TripsCalendar.get().getTrips().get(0).getMode() == 6));
        assertEquals(1, TripsTabTest.<ViewGroup>day(weeks, yesterday, TRIPS).getChildCount());
    }

    void save() {
        a.findViewById(R.id.overlay_fragment_container).findViewById(R.id.button).performClick();
        idle();
        // modes without a warning distance ask before saving
        if (dialog() != null && dialog().isShowing()) dialogButton(android.R.id.button1);
        assertTrue(TestHost.waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.overlay_fragment_container) == null));
    }
}
