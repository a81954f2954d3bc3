/*
 * Runs a weekly trip profile through its whole life on the trips tab. The profile is created and
 * listed, then its days and name are edited. Its recurrence is stopped through the link the
 * reminder mail carries, and finally it is deleted, with TripProfiles checked after each step. The
 * stop and the delete each ask for a refresh of the list, and a list read still in flight can drop
 * that refresh. So the test waits for the stop's message and makes sure no read is pending before
 * deleting. option and name are local helpers for the profile's bottom sheet and its name row; the
 * rest comes from TripsTabTest.
 */
package com.peldaria.qummute.controller;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.TripProfile;
import com.peldaria.qummute.model.TripProfiles;

import org.junit.Test;

public class TripProfilesTest extends TripsTabTest {
    @Test
    public void recurringProfileCreatedListedEditedStoppedAndDeleted() throws ReflectiveOperationException {
        signedInWithLocation();
        click(s(R.string.trips_textview_label_trip_profiles));
        assertTrue(TestHost.waitFor(() -> find(s(R.string.trip_profiles_textview_add_a_profile)) != null));
        // The add item sits on the toolbar's menu, so it is run through the toolbar rather than
        // tapped.
        a.<Toolbar>findViewById(R.id.action_bar).getMenu().performIdentifierAction(R.id.menu_item1, 0);
        idle();
        carpoolHomeToWork();
        radio(R.string.record_trip_textview_label_every_week, R.id.radio_button1);
        // Any dialogs left open after choosing Every week are dismissed before the start date is
        // picked.
        org.robolectric.shadows.ShadowDialog.getShownDialogs().forEach(android.app.Dialog::dismiss);
        // The start date is six days ago, formatted as M/d to match the picker's entries.
        pick(s(R.string.record_trip_textview_label_starting_on), new java.text.SimpleDateFormat("M/d").format(new java.util.Date(System.currentTimeMillis() - 6 * 86400000L)));
        for (int day : new int[] {R.id.mon_switch, R.id.tue_switch, R.id.wed_switch, R.id.thu_switch, R.id.fri_switch})
            row(s(R.string.record_trip_textview_label_days)).findViewById(day).performClick();
        name("Daily commute");
        save();
        assertTrue(TestHost.waitFor(() -> find("Daily commute") != null));

        click("Daily commute");
        option(s(R.string.global_button_label_edit));
        assertTrue(TestHost.waitFor(() -> find(s(R.string.global_textview_label_trip_name)) != null));
        // Switching Monday off leaves the model with days 2 to 5, as the check below expects.
        row(s(R.string.record_trip_textview_label_days)).findViewById(R.id.mon_switch).performClick();
        name("Weekday commute");
        save();
        assertTrue(TestHost.waitFor(() -> find("Weekday commute") != null));
        assertTrue(TripProfiles.get().getProfiles().get(0).getRecurrence().getDays().toString(), TripProfiles.get().getProfiles().get(0).getRecurrence().getDays().equals(java.util.List.of(2, 3, 4, 5)));

        // the link in the app's reminder mail stops the recurrence; the stop's answer is awaited, as the read of the
        // list that it asks for, if started after the wait below, could drop the refresh that the delete asks for
        int id = TripProfiles.get().getProfiles().get(0).getTripProfileId();
        // newIntent on the controller followed by resume hands the link to the running activity,
        // as the system would; the test waits for the stop's message.
        awaiting(TripProfile.StoppedRecordingTripProfileMessage.class, () -> c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + s(R.string.app_domain) + "/trips/trip_profiles?tripID=" + id + "&operation=18"))).resume());
        // the list the screen fetches as it opens may answer after the stop, and a fetch in flight drops the refresh
        // that the stop asks for: the list is read again until it shows the stop, and no read is left in flight to
        // drop the refresh that the delete asks for
        assertTrue(TestHost.waitFor(() -> {
            boolean stopped = TripProfiles.get().getProfiles().get(0).getRecurrence().getEndDate() != null;
            // A new read starts only when none is in flight, so polling never stacks reads.
            if (!stopped && !TripProfiles.get().isGettingProfiles()) TripProfiles.get().refreshProfiles(a);
            return stopped && !TripProfiles.get().isGettingProfiles();
        }));

        click("Weekday commute");
        option(s(R.string.global_button_label_delete));
        // The delete is confirmed through the dialog's positive button.
        dialogButton(android.R.id.button1);
        assertTrue(TestHost.waitFor(() -> find(s(R.string.trip_profiles_textview_add_a_profile)) != null));
    }

    /** Taps an option of the profile's bottom sheet (a progress dialog may have shown after it). */
    void option(String text) {
        // Searches every dialog shown so far, skipping those no longer showing, and taps the
        // parent row of the first text that matches.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
            if (v != null) {
                ((View) v.getParent()).performClick();
                idle();
                return;
            }
        }
        // Fails with the option's text when no showing dialog holds it.
        throw new AssertionError(text);
    }

    void name(String name) {
        ((TextView) row(s(R.string.global_textview_label_trip_name)).findViewById(R.id.edit_text)).setText(name);
        idle();
    }
}
