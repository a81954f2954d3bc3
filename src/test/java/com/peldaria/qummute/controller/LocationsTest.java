package com.peldaria.qummute.controller;

import static com.peldaria.qummute.TestHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Locations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Me > Locations: saved locations on the list and the map; add through the Places search, rename, move, delete. */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest extends MeJobs {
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
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    String s(int id) {
        return activity.getString(id);
    }

    LocationsFragment openLocations() {
        LocationsFragment f = openRow(s(R.string.me_textview_label_locations), LocationsFragment.class);
        f.requireView().<MapView>findViewById(R.id.map_view).getMapAsync(m -> map = m);
        assertTrue(waitFor(() -> map != null && !Locations.get().isGettingLocations()));
        return f;
    }

    /** The action bar's item, once it is there and enabled. */
    void menu(int id) {
        Toolbar bar = activity.findViewById(R.id.action_bar);
        assertTrue(waitFor(() -> bar.getMenu().findItem(id) != null && bar.getMenu().findItem(id).isEnabled()));
        bar.getMenu().performIdentifierAction(id, 0);
        tick();
    }

    /** The Locations list's row showing the text. */
    android.view.View row(String text) {
        android.view.View[] v = new android.view.View[1];
        assertTrue(text, waitFor(() -> (v[0] = find(activity.findViewById(R.id.recycler_view), text)) != null));
        while (!v[0].hasOnClickListeners()) v[0] = (android.view.View) v[0].getParent();
        return v[0];
    }

    Location saved(String name) {
        return Locations.get().getLocations().stream().filter(l -> name.equals(l.getName())).findFirst().orElse(null);
    }

    @Test
    public void addedThroughPlacesSearchIsListedAndShownOnTheMap() {
        join();
        openLocations();
        assertEquals(map.getCameraPosition().target.latitude, com.peldaria.qummute.model.Branding.get(activity).getMapCenterLat(), 1e-6);
        menu(R.id.menu_item1);
        opened(SelectLocationFragment.class);
        EditText search = activity.findViewById(R.id.search_edit_text);
        assertTrue(waitFor(search::isEnabled));
        search.setText("1000 capitol");
        click("1000 Capitol Ave");
        ((EditText) shown(s(R.string.global_edittext_hint_enter_name))).setText("Office");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> saved("Office") != null));
        opened(LocationsFragment.class);
        row("Office").performClick();
        Marker marker = map.getMarkers().get(map.getMarkers().size() - 1);
        assertEquals(38.5767, marker.getPosition().latitude, 1e-6);
        assertEquals("1000 Capitol Avenue", saved("Office").getAddress().getStreet());
    }
}
