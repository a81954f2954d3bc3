package com.peldaria.qummute.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The Rewards and More tab tests' set-up: the web-service stand-in, a verified member, the app's activity. */
abstract class AppScreens {
    BottomNavActivity activity;
    Context context;

    @BeforeClass
    public static void host() {
        // set before the app starts: Crashlytics' handler ends the JVM on a background failure when it finds none
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        TestHost.start();
    }

    @Before
    public void signUp() {
        context = RuntimeEnvironment.getApplication();
        TestHost.freshProcess();
        TestHost.join(context, "Ada", "Rider", 0);
        TestHost.verify(context);
    }

    /** Starts the app's main screen for the member. */
    void start() {
        activity = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
    }

    /** Awards the member points in the stand-in (as a trip or bonus would). */
    void award(int points) {
        try {
            Object m = member();
            java.lang.reflect.Method list = m.getClass().getDeclaredMethod("list", String.class);
            list.setAccessible(true);
            java.util.Map<String, Object> a = new java.util.HashMap<>();
            a.put("id", 1);
            a.put("date", System.currentTimeMillis());
            a.put("points", points);
            a.put("notes", "Bonus");
            ((java.util.List<Object>) list.invoke(m, "awards")).add(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The member in the stand-in. */
    Object member() throws ReflectiveOperationException {
        // The class is read from the system properties under "stubs.webservice.live". Its static
        // members map is looked up by the model's current member id, which gives null if that id
        // is absent.
        Class<?> live = (Class<?>) System.getProperties().get("stubs.webservice.live");
        java.lang.reflect.Field members = live.getDeclaredField("members");
        members.setAccessible(true);
        return ((java.util.Map<?, ?>) members.get(null)).get(User.get(context).getMemberId());
    }

    /**
     * Each round advances the looper 50 ms but sleeps only 10 ms, so the looper clock runs about
     * five times faster than real time. After 20 s of real time the method throws AssertionError.
     * Once the condition holds, even on the first check, the looper runs 600 ms more.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    String text(int stringId, Object... args) {
        return activity.getString(stringId, args);
    }

    /** The shown view whose text holds the given text: in the open dialog if there is one, else on the screen. */
    View find(String s) {
        return TestHost.onTop(activity, root -> find(root, s));
    }

    /**
     * A depth-first search where the first match wins and the text is matched as a substring, so
     * "Save" also finds "Save changes". Children of a hidden group are visited but never match,
     * since their isShown is false too.
     */
    static View find(View v, String s) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(s)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), s);
                if (f != null) return f;
            }
        return null;
    }

    boolean shows(String s) {
        return find(s) != null;
    }

    /**
     * On timeout, the error message lists every visible text in the window, plus those of a dialog
     * if one is showing.
     */
    void await(String s) {
        try {
            waitFor(() -> shows(s));
        } catch (AssertionError e) {
            Dialog d = ShadowDialog.getLatestDialog();
            throw new AssertionError("'" + s + "' not on screen: " + all(activity.getWindow().getDecorView())
                    + (d != null && d.isShowing() ? " / dialog: " + all(d.getWindow().getDecorView()) : ""));
        }
    }

    static String all(View v) {
        // A TextView, including a Button, ends its branch of the walk. The texts come out joined
        // as "a | b | ".
        if (v instanceof TextView && v.isShown()) return ((TextView) v).getText() + " | ";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(all(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Taps the text (or the row that holds it) and lets the app settle. */
    void tap(String s) {
        await(s);
        // Awaiting the text first ensures find does not give null, then the tap goes to the
        // nearest ancestor with a click listener.
        TestHost.tap(find(s));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    void tab(int itemId) {
        // Selecting the item through the bottom navigation view runs its selection listener, as a
        // user's tap would.
        activity.<com.google.android.material.bottomnavigation.BottomNavigationView>findViewById(com.peldaria.qummute.R.id.bottom_navigation).setSelectedItemId(itemId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Selects the item of the options menu the screen built. */
    void menu(int itemId) {
        // Invalidating and idling rebuilds the current screen's options menu before the item is
        // looked up in it.
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.MenuItem item = shadowOf(activity).getOptionsMenu().findItem(itemId);
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Presses a button of the open alert dialog. */
    void press(int which) {
        // Handles both platform and AppCompat alert dialogs; any other dialog type fails the cast.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
