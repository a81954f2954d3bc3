package com.peldaria.qummute.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.TrackMe;
import com.peldaria.qummute.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;

import stubs.tracker.TrackerServerStandIn;

/** Automatic tracking: the permission flow through TrackMe and the SDK, a tracked route, tracking on and off. */
public class AutoTrackingTest extends TripsTabTest {
    @Test
    public void permissionsGrantedStepByStepThenRouteTrackedTurnedOffEditedWithAMemberAndDeleted() throws Exception {
        // Created before sign-in so that the member picker used in the edit step has someone to
        // find by a typed name.
        otherMember("Carla", "Pool");
        signedInOnTrips();
        // the device has location (GPS and network) and motion sensors; the manifest's normal permissions are granted at install
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.FOREGROUND_SERVICE_LOCATION);
        LocationManager lm = a.getSystemService(LocationManager.class);
        // Both the location master switch and each provider are enabled; the GPS provider being on
        // is what the later wait for a GPS update listener relies on.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Registers an accelerometer with the shadow sensor manager, so code looking for a motion
        // sensor finds one.
        shadowOf(a.getApplication().getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        click(s(R.string.trips_textview_label_auto_record_trips));
        // The add-trip button only exists once the auto-record screen has loaded, so it is awaited
        // before the click.
        assertTrue(TestHost.waitFor(() -> find(s(R.string.verified_trip_profiles_button_label_add_trip)) != null));
        find(s(R.string.verified_trip_profiles_button_label_add_trip)).performClick();
        idle();
        // Each round is the app's own dialog confirmed with its positive button, then the system
        // request answered by allow. The order is foreground location, activity recognition,
        // notifications, and only then background location, which Android grants only after
        // foreground location is held.
        dialogButton(android.R.id.button1);
        allow(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        dialogButton(android.R.id.button1);
        allow(Manifest.permission.ACTIVITY_RECOGNITION);
        dialogButton(android.R.id.button1);
        allow(Manifest.permission.POST_NOTIFICATIONS);
        dialogButton(android.R.id.button1);
        allow(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Confirms that the four rounds covered every permission TrackMe checks for.
        assertTrue(TrackMe.get().hasAllRequiredPermissions(a));
        // The trip form sits in the overlay container; lookups scoped to it ignore matching text
        // on the list underneath.
        View form = a.findViewById(R.id.overlay_fragment_container);
        assertTrue(TestHost.waitFor(() -> find(form, s(R.string.global_textview_label_mode)) != null));
        pick(s(R.string.global_textview_label_mode), s(R.string.trip_modes_transit));
        // The agency row's text view opens an agency picker; the wait covers its list filling in.
        row(s(R.string.global_textview_label_agency)).findViewById(R.id.text_text_view).performClick();
        assertTrue(TestHost.waitFor(() -> find("Harbor Transit") != null));
        click("Harbor Transit");
        // The toolbar's first menu item confirms the agency pick, and the form's agency row then
        // shows it.
        a.<Toolbar>findViewById(R.id.action_bar).getMenu().performIdentifierAction(R.id.menu_item1, 0);
        idle();
        assertEquals("Harbor Transit", ((TextView) row(s(R.string.global_textview_label_agency)).findViewById(R.id.text_text_view)).getText().toString());
        place(s(R.string.global_textview_label_origin), "Home", R.id.text_text_view);
        place(s(R.string.global_textview_label_destination), "Work", R.id.text_text_view);
        // the route (Home to Work is 1.9 km, within the walk the routing stand-in plans) is drawn on the map
        GoogleMap[] map = {null};
        ((MapView) form.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        // The map comes back through a one-element array because a lambda can only capture
        // effectively final locals. Two markers (origin and destination) plus at least one
        // polyline mean the route was planned and drawn.
        assertTrue(TestHost.waitFor(() -> map[0] != null && map[0].getMarkers().size() == 2 && !map[0].getPolylines().isEmpty()));
        // radio_button1 is the first answer on both the commuting and round-trip rows; idle after
        // each click lets the form react before the next step.
        row(s(R.string.global_textview_label_commuting)).findViewById(R.id.radio_button1).performClick();
        idle();
        row(s(R.string.global_textview_label_round_trip)).findViewById(R.id.radio_button1).performClick();
        idle();
        ((TextView) row(s(R.string.global_textview_label_trip_name)).findViewById(R.id.edit_text)).setText("Bus to work");
        // The form's button saves the trip, which then shows on the list under the typed name that
        // listRow looks for.
        form.findViewById(R.id.button).performClick();
        idle();
        assertTrue(TestHost.waitFor(() -> find(list(), "Bus to work") != null));
        idle();
        // Saving alone leaves the new trip's switch on and TrackMe tracking; no separate start is
        // pressed.
        assertTrue(trackingSwitch().isChecked());
        assertTrue(TrackMe.get().tracking());
        // the device's fix at home, the route's start, is tracked once the SDK listens
        assertTrue(TestHost.waitFor(() -> !shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.61);
        fix.setLongitude(-122.33);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // Both wall-clock time and elapsed-realtime nanos are set, so the fix looks current by
        // either clock.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);

        // Switching off goes through a confirmation dialog; switching back on has none, so only
        // the agreement of TrackMe and the switch is awaited.
        trackingSwitch().performClick();
        dialogButton(android.R.id.button1);
        assertTrue(TestHost.waitFor(() -> !TrackMe.get().tracking() && !trackingSwitch().isChecked()));
        trackingSwitch().performClick();
        assertTrue(TestHost.waitFor(() -> TrackMe.get().tracking() && trackingSwitch().isChecked()));

        // Opening the saved trip shows it read-only with an Edit button, which must appear before
        // it is clicked.
        listRow("Bus to work").performClick();
        idle();
        assertTrue(TestHost.waitFor(() -> find(form, s(R.string.global_button_label_edit)) != null));
        click(s(R.string.global_button_label_edit));
        // the route becomes a carpool with another member, found through the member picker
        pick(s(R.string.global_textview_label_mode), s(R.string.trip_modes_carpool_or_vanpool));
        // Tapping the name field opens the member picker; the typed name runs a search, and the
        // wait covers the result arriving.
        click(s(R.string.global_edittext_hint_enter_name));
        ((EditText) a.findViewById(R.id.search_edit_text)).setText("Carla");
        assertTrue(TestHost.waitFor(() -> find("Carla Pool") != null));
        click("Carla Pool");
        ((TextView) row(s(R.string.global_textview_label_trip_name)).findViewById(R.id.edit_text)).setText("Train to work");
        form.findViewById(R.id.button).performClick();
        idle();
        assertTrue(TestHost.waitFor(() -> find(list(), "Train to work") != null));

        listRow("Train to work").performClick();
        idle();
        // The reopened trip shows the chosen member, proving the carpool edit was stored.
        assertTrue(TestHost.waitFor(() -> find(form, "Carla Pool") != null));
        assertTrue(TestHost.waitFor(() -> find(form, s(R.string.global_button_label_delete)) != null));
        click(s(R.string.global_button_label_delete));
        dialogButton(android.R.id.button1);
        // Deleting the only tracked trip both removes it from the list and stops tracking; the two
        // are awaited together.
        assertTrue(TestHost.waitFor(() -> find(list(), "Train to work") == null && !TrackMe.get().tracking()));
        // the SDK's transmitter, scheduled as tracking stopped, has sent the tracked events on the device's network
        String member = String.valueOf(User.get(a).getMemberId());
        assertTrue(TestHost.waitFor(() -> TrackerServerStandIn.events(member).stream().anyMatch(e -> "Waypoint".equals(e.get("type"))
                && ((Number) e.get("latitude")).doubleValue() == 47.61)));
    }

    /**
     * The trips list's container; searches scoped to it skip the overlay form.
     */
    View list() {
        return a.findViewById(R.id.trips_fragment_container);
    }

    View listRow(String name) {
        // Climbs from the text view holding the name to the view whose parent is the RecyclerView,
        // which is the whole row. If the name is not shown, find gives null and the climb throws
        // NullPointerException.
        View v = find(list(), name);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /**
     * Always the switch on the row named Bus to work, so it works only until the trip is renamed.
     */
    CompoundButton trackingSwitch() {
        return listRow("Bus to work").findViewById(R.id.switch_switch);
    }

    /** The member allows the permissions in the system's prompt (its answer comes back as the framework hands it on). */
    void allow(String... permissions) {
        // The grant on the shadow application makes later permission checks pass; the result sent
        // below only tells the app what the user answered.
        shadowOf(a.getApplication()).grantPermissions(permissions);
        // The names come from the app's last request rather than from the arguments, so the reply
        // lists exactly what was asked, in the same order, each marked granted.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The request was launched as an activity for result, so the answer goes back through
        // receiveResult on that intent with RESULT_OK. It carries the two extras the framework's
        // permission result uses: the names, and grant codes at matching indexes.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
        idle();
    }
}
