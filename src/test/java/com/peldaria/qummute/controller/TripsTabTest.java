package com.peldaria.qummute.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.Address;
import com.peldaria.qummute.model.BaseException;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.WebService;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Locations;
import com.peldaria.qummute.model.User;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The Trips tab's jobs, each from the start, signed in, against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class TripsTabTest {
    private ActivityController<BottomNavActivity> c;
    private BottomNavActivity a;

    @BeforeClass
    public static void host() {
        // Firebase's session thread fails without its bound service; Crashlytics would end the JVM when no handler is set
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        // spinners tell their listeners after layout, as on a device (the screens set selections from their listeners)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        TestHost.start();
    }

    /** A member as the app leaves one after joining: email verified, home and work saved, signed in again. */
    private void signedInOnTrips() {
        c = Robolectric.buildActivity(BottomNavActivity.class).setup();
        a = c.get();
        Branding.get(a).fetchBranding(a);
        assertTrue(TestHost.waitFor(() -> Branding.get(a).getAppName() != null));
        User u = User.get(a);
        String email = "t" + System.nanoTime() + "@example.com";
        int before = u.getMemberId();
        u.joinWithEmail(a, email, "Secret123!", "Tess", "Trip", 1, 0, 0);
        assertTrue(TestHost.waitFor(() -> u.isLoggedIn() && u.getMemberId() != before));
        u.verifyEmailWithCode(a, String.valueOf(100000 + u.getMemberId() * 7919 % 900000));
        assertTrue(TestHost.waitFor(() -> !u.isVerifyEmail()));
        saveLocation(1, "Home", "12 Elm St", 47.61, -122.33);
        saveLocation(2, "Work", "400 Pine St", 47.62, -122.35);
        Object[] signedIn = {null};
        u.signInWithEmail(a, email, "Secret123!", new WebService.SignInListener() {
            public void onSignInComplete() { signedIn[0] = true; }
            public void onSignInFailed(BaseException e) { signedIn[0] = e; }
        });
        assertTrue(TestHost.waitFor(() -> signedIn[0] != null));
        assertEquals(true, signedIn[0]);
        assertTrue(u.isAccountSetup());
        a.<BottomNavigationView>findViewById(R.id.bottom_navigation).setSelectedItemId(R.id.bottom_nav_trips);
        idle();
        ShadowDialog.getShownDialogs().forEach(android.app.Dialog::dismiss);
    }

    private void saveLocation(int type, String name, String street, double lat, double lng) {
        Location l = new Location();
        Address ad = new Address();
        ad.setStreet(street);
        ad.setCity("Seattle");
        ad.setState("WA");
        ad.setZip("98101");
        ad.setAddress(street + ", Seattle, WA 98101");
        l.setName(name);
        l.setAddress(ad);
        l.setLocationType(type);
        l.setLatitude(lat);
        l.setLongitude(lng);
        int n = Locations.get().getLocations().size();
        Locations.get().addLocation(a, l);
        assertTrue(TestHost.waitFor(() -> Locations.get().getLocations().size() > n));
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) TestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return true;
        });
    }

    private String s(int id, Object... args) { return a.getString(id, args); }

    /** The shown view (activity or latest dialog) whose text starts with the given text. */
    private View find(String text) {
        View v = null;
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        return v != null ? v : find(a.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().startsWith(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The list row holding the text. */
    private View row(String text) {
        View v = find(text);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private void click(String text) {
        View v = find(text);
        assertNotNull(text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Picks the spinner item whose text starts with item, in the row titled title. */
    private void pick(String title, String item) {
        Spinner sp = row(title).findViewById(R.id.spinner);
        sp.performClick();
        for (int i = 0; i < sp.getAdapter().getCount(); i++)
            if (find(sp.getAdapter().getView(i, null, sp), item) != null) {
                sp.setSelection(i);
                idle();
                return;
            }
        throw new AssertionError(item);
    }

    /** Picks a saved location in the location picker that the row opens. */
    private void place(String title, String name) {
        row(title).findViewById(R.id.text_textview).performClick();
        idle();
        EditText search = (EditText) a.getSupportActionBar().getCustomView().findViewById(R.id.search_edit_text);
        assertTrue(TestHost.waitFor(search::isEnabled));
        search.setText(name);
        idle();
        View r = find(a.findViewById(R.id.overlay_fragment_container2), name);
        while (!(r.getParent() instanceof RecyclerView)) r = (View) r.getParent();
        r.performClick();
        idle();
    }

    private android.app.Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    /** Taps a button (android.R.id.button1 positive, button2 negative) of the latest dialog. */
    private void dialogButton(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void syncSourcesConnectUpdateAndDisconnect() {
        signedInOnTrips();
        for (int name : new int[] {R.string.global_textview_label_carma, R.string.global_textview_label_fitbit, R.string.global_textview_label_garmin,
                R.string.global_textview_label_love_to_ride, R.string.global_textview_label_strava})
            assertNotNull(row(s(name)));
        CompoundButton strava = row(s(R.string.global_textview_label_strava)).findViewById(R.id.switch_switch);
        strava.performClick();
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertTrue(out.getDataString(), out.getDataString().startsWith("https://www.strava.com/oauth/authorize?client_id=strava-client"));

        // the service sends the member back to the app's /oauth page
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + s(R.string.app_domain) + "/oauth?state=2&code=granted"))).resume();
        idle();
        strava = row(s(R.string.global_textview_label_strava)).findViewById(R.id.switch_switch);
        assertTrue(TestHost.waitFor(strava::isChecked));

        row(s(R.string.global_textview_label_strava)).findViewById(R.id.list_item_title_icon_info_switch_imageView).performClick();
        TextView message = dialog().findViewById(R.id.textView);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        spans[spans.length - 1].onClick(message);
        assertTrue(TestHost.waitFor(() -> find(s(R.string.trips_alert_message_synced_no_trips, s(R.string.global_textview_label_strava), Branding.get(a).getAppName())) != null));
        dialogButton(android.R.id.button1);

        strava.performClick();
        dialogButton(android.R.id.button1);
        assertTrue(TestHost.waitFor(() -> !((CompoundButton) row(s(R.string.global_textview_label_strava)).findViewById(R.id.switch_switch)).isChecked()));
    }

    @Test
    public void recordedTripShowsInSummaryAndCompletedListAndIsDeletedThere() {
        signedInOnTrips();
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        click(s(R.string.trips_textview_label_record_a_trip));
        pick(s(R.string.global_textview_label_mode), s(R.string.trip_modes_carpool_or_vanpool));
        place(s(R.string.global_textview_label_origin), "Home");
        place(s(R.string.global_textview_label_destination), "Work");
        row(s(R.string.global_textview_label_commuting)).findViewById(R.id.radio_button1).performClick();
        idle();
        row(s(R.string.global_textview_label_round_trip)).findViewById(R.id.radio_button1).performClick();
        idle();
        String yesterday = new java.text.SimpleDateFormat("M/d").format(new java.util.Date(System.currentTimeMillis() - 86400000L));
        pick(s(R.string.record_trip_textview_label_depart_date), yesterday);
        pick(s(R.string.record_trip_textview_label_return_date), yesterday);
        pick(s(R.string.record_trip_textview_label_travelers), "2");
        row(s(R.string.record_trip_textview_label_every_week)).findViewById(R.id.radio_button2).performClick();
        idle();
        row(s(R.string.record_trip_textview_label_save_profile)).findViewById(R.id.radio_button2).performClick();
        idle();
        a.findViewById(R.id.overlay_fragment_container).findViewById(R.id.button).performClick();
        idle();
        // no warning distance is set for carpools: the app asks before saving
        dialogButton(android.R.id.button1);
        assertTrue(TestHost.waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.overlay_fragment_container) == null));
        click(s(R.string.trips_textview_label_completed_trips));
        TestHost.waitFor(() -> ((ViewGroup) a.findViewById(R.id.trips_fragment_container).findViewById(R.id.recycler_view)).getChildCount() > 0);
        idle();
        assertEquals("1", ((TextView) row(s(R.string.global_textview_label_mode_carpool_or_vanpool)).findViewById(R.id.detail_textview)).getText().toString());
        click(s(R.string.global_textview_label_mode_carpool_or_vanpool));
        TestHost.waitFor(() -> a.findViewById(R.id.trips_fragment_container).findViewById(R.id.progress_bar) == null || a.findViewById(R.id.trips_fragment_container).findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        idle();
        assertTrue(((TextView) row("Home → Work").findViewById(R.id.subtitle_textview)).getText().toString().endsWith(s(R.string.global_textview_label_trip_listing_points, "20")));
        click("Home → Work");
        assertTrue(TestHost.waitFor(() -> find(s(R.string.global_button_label_delete)) != null));
        click(s(R.string.global_button_label_delete));
        dialogButton(android.R.id.button1);
        assertTrue(TestHost.waitFor(() -> find("Home → Work") == null));
    }
}
