/*
 * Shared steps for the Me-tab tests: each test starts from a fresh app process with the brand
 * already fetched, and the helpers join a member, wait for screens, and find, type into and tap
 * views by their text. Most helpers poll through TestHost.waitFor and run the main looper between
 * polls with tick(), because the app opens screens and answers after short delays. activity is
 * replaced each time a step rebuilds BottomNavActivity, so the helpers always read the latest one.
 */
package com.peldaria.qummute.controller;

import static com.peldaria.qummute.TestHost.waitFor;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.view.BaseSpinner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Me tab's jobs: the app's BottomNavActivity, a member who joined through User, rows found by text. */
abstract class MeJobs {
    BottomNavActivity activity;

    @BeforeClass
    public static void host() {
        TestHost.start();
    }

    /** A fresh start of the app process: the member held by the last test is gone with its preferences. */
    @Before
    public void start() {
        TestHost.freshProcess();
        open();
    }

    void open() {
        // a brand held from an earlier start is there at once: the start waits for the answer, as the launch screen does
        TripsTabTest.awaiting(Branding.GotBrandingMessage.class, () -> Branding.get(RuntimeEnvironment.getApplication()).fetchBranding(RuntimeEnvironment.getApplication()));
        activity = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
    }

    String join() {
        // Joins with partnerOrg 0 and verifies the email, then rebuilds the activity so that it
        // starts with the joined, verified member rather than the signed-out state it was built
        // with.
        String email = TestHost.join(activity, "Ada", "Lovelace", 0);
        TestHost.verify(activity);
        activity = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
        return email;
    }

    /** Runs the main looper 250 ms on (the app opens screens after short delays). */
    static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    /** Waits until the activity shows a fragment of the type (resumed) and gives it. */
    <T extends Fragment> T opened(Class<T> type) {
        // A one-element array carries the match out of the lambda, since captured locals must be
        // effectively final; each poll ticks first so that delayed fragment transactions have run,
        // and only a resumed fragment counts.
        Fragment[] f = new Fragment[1];
        if (!waitFor(() -> {
            tick();
            f[0] = activity.getSupportFragmentManager().getFragments().stream().filter(x -> type.isInstance(x) && x.isResumed()).findFirst().orElse(null);
            return f[0] != null;
        })) fail(type.getSimpleName() + " not in " + activity.getSupportFragmentManager().getFragments());
        return type.cast(f[0]);
    }

    /** Waits until the activity holds no fragment of the type (a screen that closes on an answer). */
    void closed(Class<? extends Fragment> type) {
        assertTrue(type.getSimpleName(), waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().noneMatch(type::isInstance)));
    }

    /** Waits until a view of the activity shows the text. */
    View shown(String text) {
        View[] v = new View[1];
        // The activity's window is searched first; only when that fails and an alert dialog is
        // showing is the dialog's window searched, so text on the screen wins over the same text
        // in a dialog.
        assertTrue(text, waitFor(() -> (v[0] = find(activity.getWindow().getDecorView(), text)) != null
                || ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing()
                && (v[0] = find(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), text)) != null));
        return v[0];
    }

    /** The view showing the text, scrolling every list under root. */
    static View find(View root, String text) {
        // A match is on a TextView's text or hint, or on any view's content description; it is
        // tested before the children, so a group with a matching description is returned rather
        // than its child.
        if (root instanceof TextView && (text.contentEquals(((TextView) root).getText()) || text.contentEquals(String.valueOf(((TextView) root).getHint())))
                || text.contentEquals(String.valueOf(root.getContentDescription())))
            return root;
        // A RecyclerView's rows go through TestHost.inRows with this same search per row, instead
        // of the child loop below.
        if (root instanceof RecyclerView) return TestHost.inRows((RecyclerView) root, row -> find(row, text));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /** Opens an account screen from the gear menu's row, as the member does. */
    <T extends Fragment> T openRow(String row, Class<T> type) {
        // A new AccountFragment always goes in first, so the row is looked for on the account
        // screen whatever screen was open before.
        activity.changeFragment(AccountFragment.newInstance());
        click(row);
        return opened(type);
    }

    /** Types into the field labelled by its hint. */
    void type(String hint, String value) {
        ((TextView) shown(hint)).setText(value);
    }

    /** The latest dialog's button (DialogInterface.BUTTON_*). */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        tick();
    }

    /** Selects the item of the options menu the screen built. */
    void menu(int itemId) {
        // The menu is rebuilt and the looper run before the item is looked up, so the shadow holds
        // the menu the current screen built; the second tick lets the screen act on the selection.
        activity.invalidateOptionsMenu();
        tick();
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(itemId));
        tick();
    }

    void click(String text) {
        assertTrue(text, TestHost.tap(shown(text)));
        tick();
    }

    /** The spinners under the view. */
    static List<BaseSpinner> spinners(View v) {
        // Collects in depth-first layout order, the view itself first; a tree with no spinners
        // gives an empty list.
        List<BaseSpinner> all = new ArrayList<>();
        if (v instanceof BaseSpinner) all.add((BaseSpinner) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            all.addAll(spinners(((ViewGroup) v).getChildAt(i)));
        return all;
    }
}
