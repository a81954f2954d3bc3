/*
 * Tests the volunteer ride offer screen reached from the Me tab. Saving with no pickup is refused
 * with an enter-address callout. A full offer with pickup, drop-off, dates, one weekday time
 * window, notes and a name is saved, checked through the VolunteerProfiles singleton and then
 * deleted. RidesJobs supplies join with home and work coordinates, along with settle, click, row,
 * inList, menu, shown and until. The private helpers fill addresses through the place search and
 * dates through the date picker dialog.
 */
package com.peldaria.qummute.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldaria.qummute.R;
import com.peldaria.qummute.model.VolunteerProfiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class VolunteerDrivingTest extends RidesJobs {

    private void volunteering() {
        // The Me tab is selected first, so the volunteer fragment opens over it.
        activity.<BottomNavigationView>findViewById(R.id.bottom_navigation).setSelectedItemId(R.id.bottom_nav_me);
        settle();
        // as the Me tab's Volunteering row opens it
        activity.showFragment(VolunteerFragment.newInstance(-1, null, false), false);
        settle();
        // This label opens a new ride offer in the volunteer screen.
        click(s(R.string.volunteer_textview_volunteer_a_ride));
    }

    @Test
    public void aNewRideOfferNeedsItsPickup() {
        join("Vic", 36.77, -76.29, 36.83, -76.30);
        volunteering();
        // menu_item1 saves; with no pickup set, the callout asking for an address appears instead.
        menu(R.id.menu_item1);
        shown(s(R.string.global_callout_message_enter_address));
    }

    /** Picks the saved place for the row's address through the place search. */
    private void place(String label, String name) {
        // Only the label "pickup" selects the pickup row; any other label goes to the drop-off
        // row.
        row(s(label.equals("pickup") ? R.string.volunteer_profile_textview_label_pickup : R.string.volunteer_profile_textview_label_dropoff))
                .findViewById(R.id.text_text_view).performClick();
        settle();
        EditText search = activity.findViewById(R.id.search_edit_text);
        // The typed name filters the place search, and the matching result is then clicked by its
        // text.
        search.setText(name);
        click(name);
    }

    private void date(int label) {
        row(s(label)).findViewById(R.id.text_text_view).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirms the picker as it opened, keeping its preset date.
        settle();
    }

    @Test
    public void aRideOfferSavedWithItsPickupAndDropOffThenDeleted() {
        join("Val", 36.77, -76.29, 36.83, -76.30);
        volunteering();
        place("pickup", "Home");
        place("dropoff", "Work");
        GoogleMap[] map = new GoogleMap[1];
        // The map arrives asynchronously, and the one-slot array holds it for the wait below.
        this.<MapView>inList(R.id.mapView).getMapAsync(m -> map[0] = m);
        // Two markers mean that both the pickup and the drop-off are placed.
        assertTrue(until(() -> map[0] != null && map[0].getMarkers().size() == 2));
        // The second marker sits at 36.83, the work latitude passed to join, so the markers run
        // pickup then drop-off; the tolerance is 1e-6.
        assertEquals(36.83, map[0].getMarkers().get(1).getPosition().latitude, 1e-6);
        date(R.string.volunteer_profile_textview_label_from);
        date(R.string.volunteer_profile_textview_label_to);
        // Turns on the first day's switch so that its from and to spinners count.
        this.<CompoundButton>inList(R.id.day_switch_1).setChecked(true);
        for (int id : new int[] {R.id.from_spinner_1, R.id.to_spinner_1}) {
            AdapterView<?> spinner = inList(id);
            // 7:30 and 15:00 (the list starts with "select", then every 15 minutes)
            int position = id == R.id.from_spinner_1 ? 31 : 61;
            // The listener is called directly with the position: 31 is 1 plus 30 quarter-hours
            // (7:30), and 61 is 1 plus 60 quarter-hours (15:00).
            spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        }
        this.<EditText>inList(R.id.edit_text).setText("Weekday mornings to the hospital");
        EditText name = row(s(R.string.volunteer_profile_textview_label_name)).findViewById(R.id.edit_text);
        name.setText("Morning run");
        menu(R.id.menu_item1);
        // Saving completes asynchronously, so the test waits for the profile list to grow.
        assertTrue(until(() -> VolunteerProfiles.get().getProfiles().size() == 1));
        assertEquals("Home", VolunteerProfiles.get().getProfiles().get(0).getPickup().getName());
        assertEquals("Work", VolunteerProfiles.get().getProfiles().get(0).getDropoff().getName());

        click("Morning run");
        click(s(R.string.global_button_label_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive answer on the delete dialog, the profile list must end up empty.
        assertTrue(until(() -> VolunteerProfiles.get().getProfiles().isEmpty()));
    }
}
