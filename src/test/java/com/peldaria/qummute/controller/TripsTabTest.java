/*
 * Shared fixture for the Trips tab tests. It starts a fresh process and activity, joins and
 * verifies a member, saves Home and Work, signs in again and opens the Trips tab. Its helpers find
 * shown views by leading text and climb to list rows, pick spinner items and saved places, drive
 * the record screen's save and wait for app events. Each helper waits through TestHost.waitFor and
 * runs the main looper through idle, because the app finishes its work asynchronously. Each joined
 * call replaces c and a, so every helper acts on the latest activity.
 */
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
import com.peldaria.qummute.model.Branding;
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
/** The Trips tab signed in, shared by its job tests (one class a job: the app's singletons outlive a test). */
public abstract class TripsTabTest {
    /**
     * Controller of the current activity; joined keeps it so it can tear down the previous
     * activity before building another.
     */
    ActivityController<BottomNavActivity> c;
    BottomNavActivity a;

    @BeforeClass
    public static void host() {
        // Firebase's session thread fails without its bound service; Crashlytics would end the JVM when no handler is set
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        // spinners tell their listeners after layout, as on a device (the screens set selections from their listeners)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Runs once per class, after the handler and spinner property are set and before any test
        // builds an activity.
        TestHost.start();
    }

    /** A member as the app leaves one after joining: email verified, home and work saved, signed in again. */
    void signedInOnTrips() throws ReflectiveOperationException {
        // joined replaces a, so User.get and the saves below act on the new activity.
        String email = joined();
        User u = User.get(a);
        // The two saves run in order because saveLocation waits for the list to grow each time;
        // the types 1 and 2 are passed through as given.
        saveLocation(1, "Home", "12 Elm St", 47.61, -122.33);
        saveLocation(2, "Work", "400 Pine St", 47.62, -122.35);
        // The member signs in again after the saves, and isAccountSetup must then hold for the tab
        // to be tested as a set-up account.
        assertEquals(true, TestHost.signIn(a, email));
        assertTrue(u.isAccountSetup());
        a.<BottomNavigationView>findViewById(R.id.bottom_navigation).setSelectedItemId(R.id.bottom_nav_trips);
        idle();
        // Dismisses any dialogs that sign-in or the tab switch left showing, so that find and
        // dialog do not hit them first.
        ShadowDialog.getShownDialogs().forEach(android.app.Dialog::dismiss);
    }

    /** Signed in on the Trips tab with the device's location allowed, as the record screen wants it. */
    void signedInWithLocation() throws ReflectiveOperationException {
        signedInOnTrips();
        // Permissions are granted on the application's shadow after sign-in, so the Trips tab is
        // first shown without them.
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A member just joined (email verified); returns the email. */
    String joined() throws ReflectiveOperationException {
        // the app's User lives as long as the process; each test starts as a fresh install would
        TestHost.freshProcess();
        // The previous activity is paused, stopped and destroyed first, so only one activity is
        // alive at a time.
        if (c != null) c.pause().stop().destroy();
        c = Robolectric.buildActivity(BottomNavActivity.class).setup();
        a = c.get();
        // Branding is fetched and awaited before joining because later assertions format messages
        // with its app name.
        Branding.get(a).fetchBranding(a);
        assertTrue(TestHost.waitFor(() -> Branding.get(a).getAppName() != null));
        String email = TestHost.join(a, "Tess", "Trip", 0);
        TestHost.verify(a);
        return email;
    }

    /** Another member signed up at the stand-in, for the member pickers to find. */
    static void otherMember(String first, String last) throws java.io.IOException {
        // Posts a form-encoded signup straight to the local web service, outside the app, so the
        // app's own signed-in member is left as it is.
        java.net.HttpURLConnection h = (java.net.HttpURLConnection) new java.net.URL("https://localhost:" + stubs.webservice.WebServiceStandIn.PORT
                + "/nuride-api/api/public/v3/signup").openConnection();
        h.setDoOutput(true);
        // System.nanoTime in the address gives each call a distinct email; %40 and %21 are the URL
        // encodings of @ and !.
        h.getOutputStream().write(("email=" + first + System.nanoTime() + "%40example.com&password=Secret123%21&firstname=" + first + "&lastname=" + last).getBytes());
        // Only the status code is checked, and it must be 200; the response body is never read.
        assertEquals(200, h.getResponseCode());
    }

    void saveLocation(int type, String name, String street, double lat, double lng) {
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
        // Counting before the add lets the wait detect the new entry even when locations already
        // exist.
        int n = Locations.get().getLocations().size();
        Locations.get().addLocation(a, l);
        assertTrue(TestHost.waitFor(() -> Locations.get().getLocations().size() > n));
    }

    /** A trip from Home to Work posted through the app's model, as the record screen posts one. */
    void postTrip(int mode, java.util.Date date) {
        com.peldaria.qummute.model.Trip t = new com.peldaria.qummute.model.Trip();
        // modes holds the single mode in a mutable list, matching the mode set just after it.
        t.setModes(new java.util.ArrayList<>(java.util.List.of(mode)));
        t.setMode(mode);
        t.setDepartDate(date);
        // Copies the saved locations in list order, which is Home then Work after signedInOnTrips.
        t.setLocations(new java.util.ArrayList<>(Locations.get().getLocations()));
        // Waits for PostedTripMessage, so the trip is at the service before any screen is read.
        awaiting(com.peldaria.qummute.model.Trip.PostedTripMessage.class, () -> t.postTrip(a));
    }

    /** Runs the action and waits for the app's event of the given type. */
    static void awaiting(Class<?> type, Runnable action) {
        // The subscriber is registered before the action runs, so an event posted during run is
        // not missed; the events it collected appear in the failure message.
        Seen seen = new Seen();
        org.greenrobot.eventbus.EventBus.getDefault().register(seen);
        action.run();
        assertTrue(type.getSimpleName() + " " + seen.events, TestHost.waitFor(() -> seen.events.stream().anyMatch(type::isInstance)));
        org.greenrobot.eventbus.EventBus.getDefault().unregister(seen);
    }

    public static class Seen {
        /**
         * CopyOnWriteArrayList lets events be added from a posting thread while waitFor streams
         * the list.
         */
        final java.util.List<Object> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        /**
         * Subscribing to Object receives every event posted on the default bus.
         */
        @org.greenrobot.eventbus.Subscribe
        public void on(Object m) { events.add(m); }
    }

    /**
     * The three arrays are indexed by dayOfWeekForDate with Sunday at 0, so one index picks the
     * same day's label, icon or trips layout.
     */
    static final int[] DAYS = {R.id.sun_textview, R.id.mon_textview, R.id.tue_textview, R.id.wed_textview, R.id.thu_textview, R.id.fri_textview, R.id.sat_textview};
    static final int[] ICONS = {R.id.sun_imageview, R.id.mon_imageview, R.id.tue_imageview, R.id.wed_imageview, R.id.thu_imageview, R.id.fri_imageview, R.id.sat_imageview};
    static final int[] TRIPS = {R.id.sun_trips_layout, R.id.mon_trips_layout, R.id.tue_trips_layout, R.id.wed_trips_layout, R.id.thu_trips_layout, R.id.fri_trips_layout, R.id.sat_trips_layout};

    /** The trip calendar opened from the Trips tab, scrolled to the week before this one. */
    RecyclerView calendar() {
        click(s(R.string.trips_textview_label_trip_calendar));
        RecyclerView weeks = a.findViewById(R.id.trips_fragment_container).findViewById(R.id.recycler_view);
        // A laid-out row showing today's date means the weeks have loaded.
        assertTrue(TestHost.waitFor(() -> week(weeks, new java.util.Date()) != null));
        ((androidx.recyclerview.widget.LinearLayoutManager) weeks.getLayoutManager()).scrollToPositionWithOffset(calendarWeeks().size() - 5, 0);
        // With 10 weeks the scroll puts position 5, the fifth from the end, at the top; idle lets
        // the RecyclerView lay out those rows before they are searched.
        idle();
        return weeks;
    }

    java.util.List<java.util.List<com.peldaria.qummute.model.CalendarDay>> calendarWeeks() {
        // Reads the fragment's mWeeks directly; the cast throws if a different fragment is in the
        // container.
        return ((TripCalendarFragment) a.getSupportFragmentManager().findFragmentById(R.id.trips_fragment_container)).mWeeks;
    }

    /** The calendar row that shows the date. */
    static com.peldaria.qummute.view.WeekdayView week(RecyclerView weeks, java.util.Date d) {
        // Only laid-out children are searched, so a date that is scrolled out of view returns
        // null. A row matches when its label for the date's weekday shows the date in Format's
        // dateDDMM form.
        for (int i = 0; i < weeks.getChildCount(); i++)
            if (weeks.getChildAt(i) instanceof com.peldaria.qummute.view.WeekdayView && com.peldaria.qummute.view.Format.get().dateDDMM(d)
                    .contentEquals(((TextView) weeks.getChildAt(i).findViewById(DAYS[com.peldaria.qummute.model.Calendar.get().dayOfWeekForDate(d)])).getText()))
                return (com.peldaria.qummute.view.WeekdayView) weeks.getChildAt(i);
        return null;
    }

    /** One of the date's views (DAYS, ICONS, TRIPS) in its calendar row. */
    static <T extends View> T day(RecyclerView weeks, java.util.Date d, int[] ids) {
        // week returns null for a date that is not shown, so this call then throws
        // NullPointerException.
        return week(weeks, d).findViewById(ids[com.peldaria.qummute.model.Calendar.get().dayOfWeekForDate(d)]);
    }

    static void idle() {
        // Twenty rounds of 50 ms advance the main looper's clock by one second in total, running
        // posted and delayed work in between.
        for (int i = 0; i < 20; i++) TestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return true;
        });
    }

    /**
     * Format arguments are passed on to getString, for example s(id, label, appName).
     */
    String s(int id, Object... args) { return a.getString(id, args); }

    /** The shown view (activity or latest dialog) whose text starts with the given text. */
    View find(String text) {
        View v = null;
        // The latest showing dialog is searched first, so text in a dialog wins over the same text
        // in the activity beneath it.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        return v != null ? v : find(a.getWindow().getDecorView(), text);
    }

    static View find(View v, String text) {
        // Views that are invisible or gone are skipped together with their children.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Matches on a trimmed prefix, so a label followed by extra text still matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().startsWith(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The list row holding the text. */
    View row(String text) {
        // The result of the wait is ignored; the assertion below reports the missing text instead.
        TestHost.waitFor(() -> find(text) != null);
        View v = find(text);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // Returns the RecyclerView's direct child, so the caller can find the row's other views by
        // id.
        return v;
    }

    void click(String text) {
        TestHost.waitFor(() -> find(text) != null);
        View v = find(text);
        assertNotNull(text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        // The nearest clickable ancestor takes the click, because a plain label is often not
        // clickable itself.
        v.performClick();
        idle();
    }

    /** Picks the spinner item whose text starts with item, in the row titled title. */
    void pick(String title, String item) {
        Spinner sp = row(title).findViewById(R.id.spinner);
        // The spinner is opened as a member would open it; matching is done on item views built
        // fresh from the adapter.
        sp.performClick();
        for (int i = 0; i < sp.getAdapter().getCount(); i++)
            if (find(sp.getAdapter().getView(i, null, sp), item) != null) {
                sp.setSelection(i);
                idle();
                return;
            }
        // If no item starts with the text, the test fails with that text as the message.
        throw new AssertionError(item);
    }

    /** Picks a saved location in the location picker that the row opens. */
    void place(String title, String name) {
        place(title, name, R.id.text_textview);
    }

    /** The same, for a row whose text view has its own id. */
    void place(String title, String name, int text) {
        // The row's text view opens the location picker in overlay_fragment_container2 and puts a
        // search field in the action bar.
        row(title).findViewById(text).performClick();
        idle();
        EditText search = (EditText) a.getSupportActionBar().getCustomView().findViewById(R.id.search_edit_text);
        // The field becomes enabled only once the picker is ready for input.
        assertTrue(TestHost.waitFor(search::isEnabled));
        search.setText(name);
        idle();
        // Only the picker's container is searched, so a row underneath with the same text cannot
        // be picked.
        View r = find(a.findViewById(R.id.overlay_fragment_container2), name);
        while (!(r.getParent() instanceof RecyclerView)) r = (View) r.getParent();
        r.performClick();
        idle();
    }

    /** Taps the radio button (R.id.radio_button1 yes, radio_button2 no) in the row titled title. */
    void radio(int title, int button) {
        row(s(title)).findViewById(button).performClick();
        idle();
    }

    /** The record screen's carpool from Home to Work, commuting, there and back. */
    void carpoolHomeToWork() {
        pick(s(R.string.global_textview_label_mode), s(R.string.trip_modes_carpool_or_vanpool));
        place(s(R.string.global_textview_label_origin), "Home");
        place(s(R.string.global_textview_label_destination), "Work");
        radio(R.string.global_textview_label_commuting, R.id.radio_button1);
        radio(R.string.global_textview_label_round_trip, R.id.radio_button1);
    }

    /** Yesterday as the record screen's date pickers show it. */
    static String yesterday() {
        // Formats with M/d and no leading zeros, for example 3/7, to prefix-match the date
        // pickers' items.
        return new java.text.SimpleDateFormat("M/d").format(new java.util.Date(System.currentTimeMillis() - 86_400_000L));
    }

    /** The trip on one day there and back, not every week, kept as no profile. */
    void onceOn(String day) {
        // Both pickers get the same day, which makes a same-day round trip.
        pick(s(R.string.record_trip_textview_label_depart_date), day);
        pick(s(R.string.record_trip_textview_label_return_date), day);
        radio(R.string.record_trip_textview_label_every_week, R.id.radio_button2);
        radio(R.string.record_trip_textview_label_save_profile, R.id.radio_button2);
    }

    /** Saves the record screen, saying yes where the app asks first (a trip past its mode's warning distance); true when it asked. */
    boolean save() {
        // saveButton scrolls to the last row first, so the button is laid out before it is
        // clicked.
        saveButton().performClick();
        idle();
        // the saving dialog shows meanwhile; a question is a dialog with a yes button
        boolean[] asked = {false};
        // Each poll answers any question dialog with its positive button, and the wait succeeds
        // once the overlay fragment is gone, that is, when the record screen has closed.
        assertTrue(TestHost.waitFor(() -> {
            if (dialog() != null && dialog().isShowing() && dialog().findViewById(android.R.id.button1) != null) {
                asked[0] = true;
                dialogButton(android.R.id.button1);
            }
            return a.getSupportFragmentManager().findFragmentById(R.id.overlay_fragment_container) == null;
        }));
        return asked[0];
    }

    /** The record screen's save button, its last row. */
    View saveButton() {
        RecyclerView rv = a.findViewById(R.id.overlay_fragment_container).findViewById(R.id.recycler_view);
        // The button exists only once the last item is bound, so the list scrolls and idles before
        // the lookup.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle();
        return a.findViewById(R.id.overlay_fragment_container).findViewById(R.id.button);
    }

    /**
     * Returns the most recently created dialog, which may already be dismissed; callers check
     * isShowing where that matters.
     */
    android.app.Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    /** Taps a button (android.R.id.button1 positive, button2 negative) of the latest dialog. */
    void dialogButton(int id) {
        // Waits until the button is in the latest dialog, so a dialog that is still being built
        // does not fail the click.
        TestHost.waitFor(() -> dialog() != null && dialog().findViewById(id) != null);
        dialog().findViewById(id).performClick();
        idle();
    }
}
