/*
 * Records a two-traveler carpool from Home to Work for yesterday, then follows it through
 * Completed Trips: the count on the carpool row, the points in the listing, and deletion from the
 * trip's own screen.
 */
package com.peldaria.qummute.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;

import org.junit.Test;

public class RecordTripTest extends TripsTabTest {
    @Test
    public void recordedTripShowsInSummaryAndCompletedListAndIsDeletedThere() throws ReflectiveOperationException {
        signedInWithLocation();
        click(s(R.string.trips_textview_label_record_a_trip));
        carpoolHomeToWork();
        pick(s(R.string.record_trip_textview_label_travelers), "2");
        onceOn(yesterday());
        // a short carpool is within the carpool's warning distance: it saves without the warning
        assertFalse(save());
        click(s(R.string.trips_textview_label_completed_trips));
        // The wait's result is not asserted; idle then runs whatever work is still pending.
        TestHost.waitFor(() -> ((ViewGroup) a.findViewById(R.id.trips_fragment_container).findViewById(R.id.recycler_view)).getChildCount() > 0);
        idle();
        // The carpool row's detail counts trips of that mode, and one was recorded, so it reads
        // '1'.
        assertEquals("1", ((TextView) row(s(R.string.global_textview_label_mode_carpool_or_vanpool)).findViewById(R.id.detail_textview)).getText().toString());
        click(s(R.string.global_textview_label_mode_carpool_or_vanpool));
        // Waits until the container has no progress bar or a hidden one before the listing is
        // read.
        TestHost.waitFor(() -> a.findViewById(R.id.trips_fragment_container).findViewById(R.id.progress_bar) == null || a.findViewById(R.id.trips_fragment_container).findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        idle();
        // The subtitle has to end with the points text formatted for 20 points.
        assertTrue(((TextView) row("Home → Work").findViewById(R.id.subtitle_textview)).getText().toString().endsWith(s(R.string.global_textview_label_trip_listing_points, "20")));
        click("Home → Work");
        assertTrue(TestHost.waitFor(() -> find(s(R.string.global_button_label_delete)) != null));
        click(s(R.string.global_button_label_delete));
        // android.R.id.button1 is the dialog's positive button, which confirms the delete.
        dialogButton(android.R.id.button1);
        // Passes once no view shows 'Home → Work' any more.
        assertTrue(TestHost.waitFor(() -> find("Home → Work") == null));
    }

}
