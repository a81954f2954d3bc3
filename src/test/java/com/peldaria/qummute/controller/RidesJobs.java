/*
 * Holds the shared setup and view helpers for the Rides tab tests. Before each test the host
 * process is made fresh, location permissions are granted and branding is fetched, and
 * BottomNavActivity is built only after that. After each test the member is signed out and Matches
 * is reset. until is the one waiting loop: it advances the main looper in 50 ms steps and polls a
 * condition. settle, shown, pick, menu and the click helpers are built on it, so every tap is
 * followed by about 1.5 s of waiting.
 */
package com.peldaria.qummute.controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.Address;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Locations;
import com.peldaria.qummute.model.Matches;
import com.peldaria.qummute.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The Rides tab's jobs: the app's BottomNavActivity, members who joined through User, views found by text. */
abstract class RidesJobs {
    BottomNavActivity activity;

    @BeforeClass
    public static void host() {
        // Runs once before any test of the class.
        TestHost.start();
    }

    @Before
    public void open() {
        TestHost.freshProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Branding.get(RuntimeEnvironment.getApplication()).fetchBranding(RuntimeEnvironment.getApplication());
        // Branding arrives later, so the activity is built only once isHaveBranding holds, and the
        // test fails after 40 s otherwise.
        assertTrue(until(() -> Branding.get(RuntimeEnvironment.getApplication()).isHaveBranding()));
        activity = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
    }

    /** The app's singletons outlive a test in its sandbox: the next one starts signed out. */
    @After
    public void close() {
        if (User.get(activity).isLoggedIn()) signOut();
        Matches.reset();
    }

    /** Joins a member with home and work saved (signed in afterwards). */
    void join(String first, double homeLat, double homeLng, double workLat, double workLng) {
        join(first, 0, homeLat, homeLng, workLat, workLng);
    }

    /** The same for a member of the organization (0: none). */
    void join(String first, int org, double homeLat, double homeLng, double workLat, double workLng) {
        TestHost.join(activity, first, "Rider", org);
        // Each save waits for the list to grow, so Work is added only after Home is stored.
        save(1, "Home", "12 Elm St", homeLat, homeLng);
        save(2, "Work", "100 Harbor Rd", workLat, workLng);
    }

    /** Runs the main looper, its clock going on (the app's delayed steps), until the condition holds or 40 s pass. */
    static boolean until(BooleanSupplier condition) {
        // The deadline is wall-clock time while the looper's clock moves 50 ms per step, so a task
        // delayed by 500 ms needs ten steps. The 20 ms sleep gives other threads time to run.
        for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    /** Lets the app's work of about a second (and the answers it waits for) happen. */
    static void settle() {
        // This is 1.5 s of wall time. Each loop takes about 70 ms (50 ms of looper time plus a 20
        // ms sleep), so about 21 steps advance the app's clock by roughly 1 s; the result of until
        // is ignored.
        long end = System.currentTimeMillis() + 1500;
        until(() -> System.currentTimeMillis() > end);
    }

    void signOut() {
        TestHost.signOut(activity);
        // the calls the member's screens had started end (their sign-in attempts fail) before the next member joins
        settle();
        settle();
    }

    private void save(int type, String name, String street, double lat, double lng) {
        Location l = new Location();
        Address ad = new Address();
        ad.setStreet(street);
        ad.setCity("Portsmouth");
        ad.setState("VA");
        ad.setZip("23704");
        ad.setAddress(street + ", Portsmouth, VA 23704");
        l.setName(name);
        l.setAddress(ad);
        l.setLocationType(type);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The count is taken before adding, and the wait is for size > n rather than a non-empty
        // list, so it also works when places are already saved.
        int n = Locations.get().getLocations().size();
        Locations.get().addLocation(activity, l);
        assertTrue(until(() -> Locations.get().getLocations().size() > n));
    }

    /** Taps the view, types the text in the search bar and picks the saved place shown by that name. */
    void pick(int id, String place) {
        click(id);
        EditText[] search = new EditText[1];
        // The search field is looked up again on every poll and has to be enabled before text is
        // set.
        assertTrue(until(() -> (search[0] = activity.findViewById(R.id.search_edit_text)) != null && search[0].isEnabled()));
        search[0].setText(place);
        // click waits for a view showing the place name and then taps it.
        click(place);
    }

    TripPlannerFragment rides() {
        activity.<BottomNavigationView>findViewById(R.id.bottom_navigation).setSelectedItemId(R.id.bottom_nav_rides);
        // The wait's result is not checked; if a different fragment is current, the cast fails,
        // and null is returned as it is.
        until(() -> activity.currentRidesFragment() instanceof TripPlannerFragment);
        return (TripPlannerFragment) activity.currentRidesFragment();
    }

    /** Waits until a view of the activity (or the dialog shown) shows the text. */
    View shown(String text) {
        View[] v = new View[1];
        // The text doubles as the failure message, and v[0] is set inside the polled lambda.
        assertTrue(text, until(() -> (v[0] = find(text)) != null));
        return v[0];
    }

    View find(String text) {
        return TestHost.onTop(activity, root -> find(root, text));
    }

    /** The shown view whose text holds the text, scrolling every list under root. */
    static View find(View root, String text) {
        // An invisible or gone view ends the search of its whole subtree.
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        // EditTexts are skipped so typed input does not count as shown text. Matching uses
        // contains, so 'Work' also matches 'Home → Work'.
        if (root instanceof TextView && !(root instanceof EditText) && ((TextView) root).getText().toString().contains(text)) return root;
        // Lists are searched row by row through TestHost.inRows, which scrolls the list.
        if (root instanceof RecyclerView) return TestHost.inRows((RecyclerView) root, row -> find(row, text));
        if (root instanceof ViewGroup)
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    void click(String text) {
        // tap's result is asserted, then settle gives the app time to respond.
        assertTrue(text, TestHost.tap(shown(text)));
        settle();
    }

    /** The list row that shows the text. */
    View row(String text) {
        View v = shown(text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Taps the action bar's menu item as the app's menu does. */
    void menu(int id) {
        // The item appears only once the menu is built, so it is polled for before it is
        // triggered.
        assertTrue(until(() -> activity.<Toolbar>findViewById(R.id.action_bar).getMenu().findItem(id) != null));
        activity.<Toolbar>findViewById(R.id.action_bar).getMenu().performIdentifierAction(id, 0);
        settle();
    }

    /** Taps the row at the position of the list. */
    void item(int listId, int position) {
        RecyclerView rv = activity.findViewById(listId);
        // The list is laid out first so that a view holder exists for the position.
        TestHost.layOut(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** The view of the id in the top overlay's list, the list scrolled to it. */
    @SuppressWarnings("unchecked")
    <T extends View> T inList(int id) {
        // Searches the recycler_view inside the fragment in overlay_fragment_container row by row;
        // the cast to T takes the caller's word for the type.
        View v = TestHost.inRows(activity.getSupportFragmentManager().findFragmentById(R.id.overlay_fragment_container).getView()
                .findViewById(R.id.recycler_view), row -> row.findViewById(id));
        if (v != null) return (T) v;
        throw new AssertionError("no view " + id);
    }

    void back() {
        // Goes through the back dispatcher so registered callbacks run as they would on a back
        // press.
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
    }

    void click(int id) {
        View v = activity.findViewById(id);
        assertTrue(v != null && v.performClick());
        settle();
    }

    String s(int id, Object... args) {
        // Formats args into the resource string, for example "30" in the days-back error; with no
        // args it returns the plain text.
        return activity.getString(id, args);
    }
}
