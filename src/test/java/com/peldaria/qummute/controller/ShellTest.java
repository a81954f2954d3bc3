/*
 * Tests the app shell end to end under Robolectric. The launch screen's Get Started leads into
 * BottomNavActivity, and the tests then cover tab switching and back, sign-in with a wrong
 * password and a reset, password change, deep links, the More tab's message badge, device
 * registration on a new token, and joining through a partner org. start builds both activities,
 * records their controllers in started, and sets nav, the activity every helper searches. The
 * helpers find shown views by text or hint, tap the nearest clickable ancestor, and wait through
 * TestHost.waitFor for asynchronous answers. EventBus handlers on the test object set the flags
 * that two tests wait on. signOut then clears the state a test leaves behind.
 */
package com.peldaria.qummute.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.Messages;
import com.peldaria.qummute.model.Notifications;
import com.peldaria.qummute.model.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import stubs.webservice.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * The BottomNavActivity built by start; every find, tap and type searches its window, so start
     * must run first.
     */
    private BottomNavActivity nav;
    /**
     * Every controller built through started, destroyed in order after each test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Set by onEmailCheckInUse only while the test object is registered on EventBus.
     */
    private boolean emailInUse;
    /**
     * Set by onRegisteredDevice; reset to false by the test before it awaits a second
     * registration.
     */
    private boolean registeredDevice;

    @BeforeClass
    public static void host() {
        // Runs once per class, before any activity is built.
        TestHost.start();
    }

    @After
    public void signOut() throws Exception {
        // As the process would end: the activities go, and with them their fragments' EventBus subscriptions.
        for (ActivityController<?> activity : started) activity.pause().stop().destroy();
        // Switches off has_partner_orgs, which joinThroughPartnerOrgAndAffiliation turns on, so
        // the other tests run without it.
        WebServiceStandIn.brand("has_partner_orgs", false);
        // Signs out only if a member is still signed in, since several tests sign out on their
        // own.
        if (User.get(RuntimeEnvironment.getApplication()).isLoggedIn()) TestHost.signOut(RuntimeEnvironment.getApplication());
        // Sign-out keeps the member's poll (Messages.clearMessages); the next test starts as a new process would.
        Messages.get().deletePoll();
    }

    /** The launch screen's Get Started, then BottomNavActivity as LaunchActivity starts it. */
    private BottomNavActivity start(Uri deepLink) {
        // With a null deep link the intent carries ACTION_VIEW and no data.
        Intent launchIntent = new Intent(Intent.ACTION_VIEW, deepLink);
        LaunchActivity launch = started(Robolectric.buildActivity(LaunchActivity.class, launchIntent)).setup().get();
        View getStarted = launch.findViewById(R.id.launch_get_started_button);
        assertTrue(TestHost.waitFor(() -> getStarted.getVisibility() == View.VISIBLE));
        getStarted.performClick();
        // Robolectric only records the start request. The intent LaunchActivity asked for is read
        // from its shadow and built by hand, which is how a deep link's data reaches
        // BottomNavActivity.
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(BottomNavActivity.class.getName(), next.getComponent().getClassName());
        nav = started(Robolectric.buildActivity(BottomNavActivity.class, next)).setup().get();
        return nav;
    }

    /**
     * Records the controller for teardown in signOut and returns it unchanged, so the call can be
     * chained.
     */
    private <T extends ActivityController<?>> T started(T activity) {
        started.add(activity);
        return activity;
    }

    /**
     * Searches depth-first and returns the first match in child order. A hidden view returns null
     * before it is tested, so hidden subtrees are skipped and only shown views can match.
     */
    private View find(View view, Predicate<View> p) {
        if (!view.isShown()) return null;
        if (p.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), p);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Looks up the string's text without scrolling; returns null if it never shows.
     */
    private View shown(int string) {
        return shown(nav.getString(string), false);
    }

    /** The shown text view with this text; with scroll, the lists scroll on until it is there. */
    private View shown(String text, boolean scroll) {
        View root = nav.getWindow().getDecorView();
        Predicate<View> withText = v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
        // The scrolling predicate never matches. It only walks the shown views, and each poll
        // scrolls every RecyclerView by 100 pixels until the text turns up. The wait's result is
        // ignored, so the final find may return null.
        TestHost.waitFor(() -> find(root, withText) != null || scroll && find(root, v -> {
            if (v instanceof RecyclerView) v.scrollBy(0, 100);
            return false;
        }) != null);
        return find(root, withText);
    }

    private void tap(int string) {
        tap(nav.getString(string));
    }

    private void tap(String text) {
        // Scrolls the lists until the text shows, and fails with the text as the message if it
        // never does.
        View view = shown(text, true);
        assertNotNull(text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    private void type(int hint, String text) {
        String h = nav.getString(hint);
        // Waits for an edit text whose hint matches, then sets the text of the first one found in
        // view order.
        TestHost.waitFor(() -> find(nav.getWindow().getDecorView(), v -> v instanceof EditText && h.contentEquals(((EditText) v).getHint())) != null);
        ((EditText) find(nav.getWindow().getDecorView(), v -> v instanceof EditText && h.contentEquals(((EditText) v).getHint()))).setText(text);
    }

    private Dialog dialogShowing(int string) {
        String text = nav.getString(string);
        // Polls until the latest dialog is showing and holds the text. The wait's result is
        // ignored, so the assertion after it reports the text on failure.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text, dialog.isShowing() && find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())) != null);
        return dialog;
    }

    /** A member made through the app's own model, signed in (password Secret123!). */
    private String member() {
        // The returned email lets tests sign back in with it.
        return TestHost.join(nav, "Grace", "Hopper", 0);
    }

    /** The screen's own menu item (submit, sign in, account). */
    private void submit() {
        assertTrue(TestHost.waitFor(() -> nav.findViewById(R.id.menu_item1) != null));
        nav.findViewById(R.id.menu_item1).performClick();
    }

    private Fragment overlay() {
        // The overlay container holds the screens opened over the tabs (sign-in, account,
        // password, join); null when none is open.
        return nav.getSupportFragmentManager().findFragmentById(R.id.overlay_fragment_container);
    }

    @Subscribe
    public void onEmailCheckInUse(User.EmailCheckInUseMessage message) {
        emailInUse = true;
    }

    @Test
    public void getStartedOpensTheMeTabThenEachTab() {
        start(null);
        // Get Started lands on the Me tab with its MeFragment.
        assertTrue(TestHost.waitFor(() -> nav.currentMeFragment() instanceof MeFragment && nav.meTabSelected()));
        int[] tabs = {R.id.bottom_nav_rides, R.id.bottom_nav_trips, R.id.bottom_nav_rewards, R.id.bottom_nav_more, R.id.bottom_nav_me};
        Class<?>[] fragments = {TripPlannerFragment.class, TripsFragment.class, RewardsFragment.class, MoreFragment.class, MeFragment.class};
        // tabs and fragments are parallel arrays: tapping tabs[i] must show fragments[i] as the
        // visible tab.
        for (int i = 0; i < tabs.length; i++) {
            nav.findViewById(tabs[i]).performClick();
            Class<?> fragment = fragments[i];
            assertTrue(fragment.getSimpleName(), TestHost.waitFor(() -> fragment.isInstance(visibleTab())));
        }
        // An overlay is popped by back; tabs are not stacked, so back from a tab leaves the app.
        tap(R.string.me_textview_label_sign_in);
        assertTrue(TestHost.waitFor(() -> overlay() instanceof SignInEmailFragment));
        nav.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(TestHost.waitFor(() -> overlay() == null && nav.currentMeFragment().isVisible()));
        nav.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(nav.isFinishing());
    }

    @Test
    public void signInForgotPasswordAndSignOut() {
        start(null);
        String email = member();
        // The member's email is kept and the member signed out, so the sign-in screen starts from
        // a known account.
        TestHost.signOut(nav);
        tap(R.string.me_textview_label_sign_in);
        assertTrue(TestHost.waitFor(() -> overlay() instanceof SignInEmailFragment));
        type(R.string.global_edittext_hint_email, email);
        // A wrong password must bring the bad-credentials alert.
        type(R.string.signin_textview_password_hint, "difference2");
        submit();
        dialogShowing(R.string.signin_alert_message_error_bad_credentials).dismiss();
        tap(R.string.signin_textview_forgot_password);
        Dialog forgot = dialogShowing(R.string.signin_forgot_password_textview_instructions);
        ((EditText) find(forgot.getWindow().getDecorView(), v -> v instanceof EditText)).setText(email);
        ((AlertDialog) forgot).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialogShowing(R.string.signin_alert_title_password_sent).dismiss();
        // Only the password field is retyped; the email typed earlier stays in place.
        type(R.string.signin_textview_password_hint, "Secret123!");
        submit();
        assertTrue(TestHost.waitFor(() -> User.get(nav).isLoggedIn() && overlay() == null));
        // Once signed in, the same menu item opens the account screen instead of signing in.
        submit();
        assertTrue(TestHost.waitFor(() -> overlay() instanceof AccountFragment));
        User member = User.get(nav);
        tap(R.string.me_textview_label_sign_out);
        // Sign-out leaves the old User object signed out, and User.get returns a different
        // instance.
        assertTrue(TestHost.waitFor(() -> !member.isLoggedIn() && User.get(nav) != member));
    }

    @Test
    public void changePassword() {
        start(null);
        String email = member();
        // The password screen is opened directly through changeFragment rather than through the Me
        // tab.
        nav.changeFragment(PasswordFragment.newInstance());
        assertTrue(TestHost.waitFor(() -> overlay() instanceof PasswordFragment));
        // A wrong current password must be refused even though both new passwords match.
        type(R.string.password_textview_current_password_hint, "babbage02");
        type(R.string.password_textview_new_password_hint, "engine0001");
        type(R.string.password_textview_new_password_again, "engine0001");
        submit();
        dialogShowing(R.string.password_alert_message_password_not_entered_correctly).dismiss();
        // Only the current password is corrected; the new ones typed before are kept.
        type(R.string.password_textview_current_password_hint, "Secret123!");
        submit();
        ((AlertDialog) dialogShowing(R.string.password_alert_title_password_changed)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.waitFor(() -> overlay() == null && nav.meTabSelected()));
        // A fresh sign-in with the new password proves the change reached the web service.
        TestHost.signOut(nav);
        User.get(nav).signInWithEmail(nav, email, "engine0001", null);
        assertTrue(TestHost.waitFor(() -> User.get(nav).isLoggedIn()));
    }

    @Test
    public void deepLinkOpensItsScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // A link to /more/faqs on the app's domain must select the More tab and show FAQsFragment.
        start(Uri.parse("https://" + app.getString(R.string.app_domain) + "/more/faqs"));
        assertTrue(TestHost.waitFor(() -> nav.moreTabSelected() && nav.currentMoreFragment() instanceof FAQsFragment));
    }

    @Test
    public void deepLinkWithEmptyNumberOpensItsScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // An empty doc value must still open the legal documents screen.
        start(Uri.parse("https://" + app.getString(R.string.app_domain) + "/more/legal?doc="));
        assertTrue(TestHost.waitFor(() -> nav.moreTabSelected() && nav.currentMoreFragment() instanceof LegalDocumentsFragment));
    }

    @Test
    public void receivedMessageBadgesTheMoreTab() {
        start(null);
        member();
        View more = nav.findViewById(R.id.bottom_nav_more);
        // A badge is any shown text view under the More tab whose text is only digits.
        Predicate<View> badge = v -> v instanceof TextView && ((TextView) v).getText().toString().matches("\\d+");
        // A signed-in member's messages bring the badge up on their own.
        assertTrue(TestHost.waitFor(() -> find(more, badge) != null));
        // As before the first fetch: no messages known, no badge. The member's screens refresh the messages as their
        // own data comes in: cleared again until none has brought the badge back for two seconds.
        long[] cleared = {0};
        assertTrue(TestHost.waitFor(() -> {
            if (find(more, badge) != null) {
                Messages.get().clearMessages();
                Messages.get().deletePoll();
                cleared[0] = System.currentTimeMillis();
            }
            return find(more, badge) == null && System.currentTimeMillis() - cleared[0] > 2000;
        }));
        Bundle data = new Bundle();
        // The data message carries badge "2" and goes straight to the service's onMessageReceived,
        // as Play services would deliver it.
        data.putString("badge", "2");
        Robolectric.setupService(Notifications.class).onMessageReceived(new RemoteMessage(data));
        assertTrue(TestHost.waitFor(() -> Messages.get().getUnreadMessages() > 0 && find(more, badge) != null));
        // The badge shows the model's unread count, whatever that count is, not necessarily 2.
        assertEquals(String.valueOf(Messages.get().getUnreadMessages()), ((TextView) find(more, badge)).getText().toString());
    }

    @Subscribe
    public void onRegisteredDevice(Notifications.RegisteredDeviceForUserMessage message) {
        registeredDevice = true;
    }

    @Test
    public void signInAndNewTokenRegisterTheDevice() {
        // Registered before start, so the registration that follows sign-in is not missed.
        EventBus.getDefault().register(this);
        start(null);
        member();
        assertTrue(TestHost.waitFor(() -> registeredDevice));
        // Reset so that the wait below can only be satisfied by the new token's registration.
        registeredDevice = false;
        // a new token: once the installation's token is deleted the token service makes another, which the messaging
        // service is handed as Play services would hand it
        String first = FirebaseMessaging.getInstance().getToken().getResult();
        Task<Void> deleted = FirebaseMessaging.getInstance().deleteToken();
        assertTrue(TestHost.waitFor(deleted::isComplete));
        String next = FirebaseMessaging.getInstance().getToken().getResult();
        // The token service must have issued a different token, or the second registration would
        // prove nothing.
        assertNotEquals(first, next);
        Robolectric.setupService(Notifications.class).onNewToken(next);
        assertTrue(TestHost.waitFor(() -> registeredDevice));
        EventBus.getDefault().unregister(this);
    }

    private BaseFragment visibleTab() {
        // Returns the selected tab's current fragment, falling back to More when none of the other
        // four is selected.
        return nav.ridesTabSelected() ? nav.currentRidesFragment() : nav.tripsTabSelected() ? nav.currentTripsFragment()
                : nav.rewardsTabSelected() ? nav.currentRewardsFragment() : nav.meTabSelected() ? nav.currentMeFragment()
                : nav.currentMoreFragment();
    }

    @Test
    public void joinThroughPartnerOrgAndAffiliation() throws Exception {
        // Switched on before start, so the join flow goes through the partner orgs screen; signOut
        // switches it off again.
        WebServiceStandIn.brand("has_partner_orgs", true);
        start(null);
        tap(R.string.me_textview_label_join);
        assertTrue(TestHost.waitFor(() -> overlay() instanceof PartnerOrgsFragment));
        // The org and then the affiliation are chosen before the join form opens.
        tap("Riverside Hospital");
        tap("Student");
        assertTrue(TestHost.waitFor(() -> overlay() instanceof JoinEmailFragment));
        // Submitting the empty form must ask for the first name first.
        submit();
        assertNotNull(shown(R.string.join_email_callout_message_enter_firstname));
        type(R.string.global_edittext_hint_firstname, "Ada");
        type(R.string.global_edittext_hint_lastname, "Lovelace");
        // "ada@" must be refused as an invalid email before a real one is typed.
        type(R.string.global_edittext_hint_email, "ada@");
        type(R.string.join_email_textview_password_hint, "analytical1");
        submit();
        assertNotNull(shown(R.string.global_callout_message_invalid_email));
        // nanoTime makes the email unique, so no member joined earlier holds it.
        String email = "ada" + System.nanoTime() + "@example.org";
        type(R.string.global_edittext_hint_email, email);
        submit();
        assertTrue(TestHost.waitFor(() -> User.get(nav).isLoggedIn()));
        EventBus.getDefault().register(this);
        // The email just joined with must come back as in use.
        User.get(nav).checkIfEmailInUse(nav, email);
        assertTrue(TestHost.waitFor(() -> emailInUse));
        EventBus.getDefault().unregister(this);
    }
}
