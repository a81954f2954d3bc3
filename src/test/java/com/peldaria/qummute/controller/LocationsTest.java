/*
 * Exercises Me > Locations through a member's taps. Each test joins and opens the screen, waiting
 * both for its map and for the store to stop fetching, then adds places through the search screen
 * and renames, drags, deletes or saves a park and ride lot. The helpers chain: add runs search,
 * taps a result and names it, and select taps a list row to reach its marker and, if asked, an
 * option in its dialog. Steps wait on the Locations store or the map, and device gives every test
 * granted location permissions and a GPS fix.
 */
package com.peldaria.qummute.controller;

import static com.peldaria.qummute.TestHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.LocateMe;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.LocationAutocomplete;
import com.peldaria.qummute.model.Locations;
import com.peldaria.qummute.model.SpecialLocation;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Me > Locations: saved locations on the list and the map; add through the Places search, rename, move, delete. */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest extends MeJobs {
    /**
     * Set by the map's asynchronous callback in openLocations; null until then, and read by select
     * and the map assertions.
     */
    GoogleMap map;

    /** The member has allowed location, and the device is in Sacramento. */
    @Before
    public void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.58);
        fix.setLongitude(-121.49);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        // searchesOnTheNextLocating runs this again, so a fresh fix ends the locating it has just
        // started.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    String s(int id) {
        return activity.getString(id);
    }

    void openLocations() {
        // The map is handed over asynchronously, so the wait covers both its arrival and the store
        // finishing its fetch.
        openRow(s(R.string.me_textview_label_locations), LocationsFragment.class).requireView().<MapView>findViewById(R.id.map_view).getMapAsync(m -> map = m);
        assertTrue(waitFor(() -> map != null && !Locations.get().isGettingLocations()));
    }

    /** The Locations list's row showing the text. */
    View row(String text) {
        View[] v = new View[1];
        // The text doubles as the assertion's message, and the wait keeps searching until the row
        // is bound.
        assertTrue(text, waitFor(() -> (v[0] = find(activity.findViewById(R.id.recycler_view), text)) != null));
        while (!v[0].hasOnClickListeners()) v[0] = (View) v[0].getParent();
        return v[0];
    }

    Location saved(String name) {
        // The first location with that name, or null; calling equals on the name copes with
        // locations that have no name.
        return Locations.get().getLocations().stream().filter(l -> name.equals(l.getName())).findFirst().orElse(null);
    }

    /** The add item, then the address typed into SelectLocationFragment's search bar. */
    void search(String query) {
        menu(R.id.menu_item1);
        opened(SelectLocationFragment.class);
        EditText search = activity.findViewById(R.id.search_edit_text);
        assertTrue(waitFor(search::isEnabled));
        search.setText(query);
    }

    /** Adds a saved location as the member does: the add item, the Places search, the row, a name. */
    void add(String query, String row, String name) {
        search(query);
        // Tapping a result asks for a name: the hint finds the name box, and the positive button
        // saves.
        click(row);
        ((EditText) shown(s(R.string.global_edittext_hint_enter_name))).setText(name);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Saving is asynchronous: the store is polled for the name, and the Locations screen must
        // then be back on top.
        assertTrue(waitFor(() -> saved(name) != null));
        opened(LocationsFragment.class);
    }

    /** Taps the row of the saved location: its marker on the map, then its window's options item. */
    Marker select(String name, String option) {
        row(name).performClick();
        // The marker is matched through its tag, the Location, by name; it is null if the map has
        // no marker for it.
        Marker marker = map.getMarkers().stream().filter(m -> m.getTag() instanceof Location && name.equals(((Location) m.getTag()).getName())).findFirst().orElse(null);
        if (option != null) {
            // With an option, this opens a dialog; tick lets it show before the shown dialogs are
            // searched for the option's text, and the search climbs to the nearest clickable
            // ancestor.
            activity.findViewById(R.id.right_image_view).performClick();
            tick();
            View v = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing())
                    .map(d -> find(d.getWindow().getDecorView(), option)).filter(java.util.Objects::nonNull).findFirst().orElse(null);
            assertNotNull(option, v);
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            v.performClick();
            tick();
        }
        return marker;
    }

    @Test
    public void addedThroughPlacesSearchIsListedAndShownOnTheMap() {
        join();
        openLocations();
        // Before anything is added, the camera is centred on the branding's latitude.
        assertEquals(Branding.get(activity).getMapCenterLat(), map.getCameraPosition().target.latitude, 1e-6);
        add("1000 capitol", "1000 Capitol Ave", "Office");
        Marker marker = select("Office", null);
        assertEquals(38.5767, marker.getPosition().latitude, 1e-6);
        assertEquals(16.5f, map.getCameraPosition().zoom, 0);
        // The stored street is the long form while the row showed the short one, so the address is
        // not copied from the row's text.
        assertEquals("1000 Capitol Avenue", saved("Office").getAddress().getStreet());
    }

    @Test
    public void anAddressNoPlaceMatchesIsReported() {
        join();
        openLocations();
        search("77 Nowhere Lane");
        shown(s(R.string.select_location_textview_no_matching_locations));
    }

    /** How many searches end when the device is next located, as a screen that locates the member asks. */
    int searchesOnTheNextLocating() {
        // Seen collects bus events while registered; the locating is started by hand, and device
        // supplies the fix it waits on.
        TripsTabTest.Seen seen = new TripsTabTest.Seen();
        EventBus.getDefault().register(seen);
        LocateMe.get(activity).startLocatingMe(activity);
        device();
        assertTrue(waitFor(() -> seen.events.stream().anyMatch(e -> e instanceof LocateMe.GotMyLocationMessage || e instanceof LocateMe.FailedToGetMyLocationMessage)));
        // One more tick before unregistering, so that search answers posted after the locating
        // message are counted too.
        tick();
        EventBus.getDefault().unregister(seen);
        return (int) seen.events.stream().filter(LocationAutocomplete.LocationsAutocompleteDoneMessage.class::isInstance).count();
    }

    @Test
    public void aClosedSearchScreenSearchesNoMore() {
        join();
        openLocations();
        search("1000 capitol");
        shown("1000 Capitol Ave");
        // Counted with the search screen open; once it closes, exactly one fewer search must run,
        // for example 2 and then 1.
        int open = searchesOnTheNextLocating();
        click("1000 Capitol Ave");
        ((EditText) shown(s(R.string.global_edittext_hint_enter_name))).setText("Office");
        answer(DialogInterface.BUTTON_POSITIVE);
        closed(SelectLocationFragment.class);
        assertEquals(open - 1, searchesOnTheNextLocating());
    }

    @Test
    public void renamedMovedAndDeleted() {
        join();
        openLocations();
        add("j street library", "J Street Library", "Books");
        select("Books", s(R.string.locations_textview_label_rename_address));
        ShadowAlertDialog.getLatestAlertDialog().<EditText>findViewById(R.id.edit_text).setText("Library");
        answer(DialogInterface.BUTTON_POSITIVE);
        // Both conditions are checked, so the name changed in place and no second location was
        // added.
        assertTrue(waitFor(() -> saved("Library") != null && saved("Books") == null));

        // select without an option returns the marker, which is dragged; the store then fetches
        // again, and the new latitude is checked to within 1e-6.
        map.dragMarker(select("Library", null), new LatLng(38.5820, -121.4960));
        assertTrue(waitFor(() -> !Locations.get().isGettingLocations() && Math.abs(saved("Library").getLatitude() - 38.5820) < 1e-6));

        select("Library", s(R.string.global_button_label_delete));
        // Deletion must reach both the store and the list; afterwards no marker tagged with a
        // Location is left, as Library was this member's only one.
        assertTrue(waitFor(() -> saved("Library") == null && find(activity.findViewById(R.id.recycler_view), "Library") == null));
        assertTrue(map.getMarkers().stream().noneMatch(m -> m.getTag() instanceof Location));
    }

    @Test
    public void mapOptionsSetTheMapTypeAndShowParkAndRidesOneIsSavedAsALocation() {
        join();
        openLocations();
        activity.findViewById(R.id.map_options_image_view).performClick();
        opened(MapOptionsFragment.class);
        View row = shown(s(R.string.map_options_textview_park_and_ride_lots));
        while (row.findViewById(R.id.switch_switch) == null) row = (View) row.getParent();
        row.findViewById(R.id.switch_switch).performClick();
        click(s(R.string.map_options_textview_satellite));
        menu(R.id.menu_item1);
        // the save closes the options on the lots' answer; the Locations screen stays resumed under them
        closed(MapOptionsFragment.class);
        opened(LocationsFragment.class);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        Marker[] lot = new Marker[1];
        // The lots load after the save; the first visible special-location marker is kept in the
        // one-slot array.
        assertTrue(waitFor(() -> (lot[0] = map.getMarkers().stream().filter(m -> m.isVisible() && m.getTag() instanceof SpecialLocation).findFirst().orElse(null)) != null));
        map.clickMarker(lot[0]);
        assertTrue(waitFor(() -> activity.findViewById(R.id.right_image_view) != null && activity.findViewById(R.id.right_image_view).isShown()));
        activity.findViewById(R.id.right_image_view).performClick();
        tick();
        // The first positive answer leads to a name dialog that is already filled in, and its text
        // is read before anything is typed.
        answer(DialogInterface.BUTTON_POSITIVE);
        String name = ShadowAlertDialog.getLatestAlertDialog().<EditText>findViewById(R.id.edit_text).getText().toString();
        assertTrue(name, name.startsWith(s(R.string.locations_textview_suggested_name_park_ride) + " - Ches"));
        // The second positive answer saves under the suggested name, and the list must then show
        // that name.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> saved(name) != null));
        row(name);
    }
}
