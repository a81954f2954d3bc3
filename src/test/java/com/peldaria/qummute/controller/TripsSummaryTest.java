/*
 * Checks the completed-trips summary on the Trips tab. Trips are posted through the model and the
 * summary screen is opened, then each mode row and the total are read for each metric chosen from
 * the screen's options menu. details and detail read the rows' detail text by their titles. metric
 * reaches the fragment's private menu by reflection so that an item can be selected as the
 * activity would select it.
 */
package com.peldaria.qummute.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;

import java.util.Date;

import org.junit.Test;

public class TripsSummaryTest extends TripsTabTest {
    @Test
    public void eachModeAndTheTotalInTripsMilesAndCalories() throws Exception {
        signedInOnTrips();
        // Two trips of different modes on the two days before today, so each mode row counts one
        // trip and the total counts two.
        postTrip(6, new Date(System.currentTimeMillis() - 86_400_000L));
        postTrip(7, new Date(System.currentTimeMillis() - 2 * 86_400_000L));
        click(s(R.string.trips_textview_label_completed_trips));
        assertTrue(TestHost.waitFor(() -> find(s(R.string.trips_summary_textview_total)) != null));
        assertEquals("1 1 2", details());
        metric(R.id.miles_item);
        assertEquals(s(R.string.trips_summary_title_miles), a.getTitle().toString());
        metric(R.id.calories_item);
        assertEquals(s(R.string.trips_summary_title_calories), a.getTitle().toString());
        // The total is the sum of the rows: 52 plus 116 gives 168.
        assertEquals("52 116 168", details());
        metric(R.id.trips_item);
        assertEquals(s(R.string.trips_summary_title_trips), a.getTitle().toString());
        assertEquals("1 1 2", details());
    }

    @Test
    public void rowsAfterAHiddenModeShowTheirOwnFigures() throws Exception {
        signedInOnTrips();
        // a multi-mode trip is summed first, and its row is hidden while multi-mode trips are not shown
        postTrip(14, new Date(System.currentTimeMillis() - 3 * 86_400_000L));
        postTrip(6, new Date(System.currentTimeMillis() - 86_400_000L));
        postTrip(7, new Date(System.currentTimeMillis() - 2 * 86_400_000L));
        click(s(R.string.trips_textview_label_completed_trips));
        assertTrue(TestHost.waitFor(() -> find(s(R.string.trips_summary_textview_total)) != null));
        // The total reads 3 while the two shown rows read 1 and 1, because the hidden mode 14 trip
        // still counts toward the total.
        assertEquals("1 1 3", details());
        metric(R.id.calories_item);
        // Calories are used because the two modes differ there, so a row that showed its
        // neighbour's figure would change the pair away from "52 116".
        assertEquals("52 116", detail(R.string.global_textview_label_mode_bike) + " " + detail(R.string.global_textview_label_mode_walk));
    }

    /**
     * Joins bike, walk and total in that order with single spaces, so one assertion covers all
     * three.
     */
    String details() {
        return detail(R.string.global_textview_label_mode_bike) + " " + detail(R.string.global_textview_label_mode_walk) + " " + detail(R.string.trips_summary_textview_total);
    }

    String detail(int title) {
        return ((TextView) row(s(title)).findViewById(R.id.detail_textview)).getText().toString();
    }

    /** Taps the screen's own menu item. */
    void metric(int id) throws ReflectiveOperationException {
        // The menu is held in the fragment's private mOptionsMenu field; the name must match
        // TripsSummaryFragment or getDeclaredField throws NoSuchFieldException.
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.trips_fragment_container);
        java.lang.reflect.Field menu = TripsSummaryFragment.class.getDeclaredField("mOptionsMenu");
        menu.setAccessible(true);
        // Handing the item to the activity's onMenuItemSelected routes it as a real menu tap
        // would, and idle then lets the screen redraw.
        a.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, ((Menu) menu.get(f)).findItem(id));
        idle();
    }
}
