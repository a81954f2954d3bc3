/*
 * Drives the More tab end to end against WebServiceStandIn: the poll and messages, the FAQ, help
 * and legal pages, the contact form, a partner organisation's page, the launch-screen preference,
 * outside links and the commute calculator. Each test builds BottomNavActivity, joins a new member
 * through TestHost and selects the More tab. @After signs out and drops the poll, so the next test
 * begins signed out. Views are found by walking the window's tree with predicates that see only
 * shown views, polling with TestHost.waitFor; more() tells which screen is on top.
 */
package com.peldaria.qummute.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.CommuteMileageRate;
import com.peldaria.qummute.model.Messages;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.CommuteCalculator;
import com.peldaria.qummute.view.Format;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import stubs.webservice.WebServiceStandIn;

/** The More tab's jobs, each from the start, against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MoreTabTest {
    private BottomNavActivity nav;

    @BeforeClass
    public static void host() {
        TestHost.start();
    }

    @After
    public void signOut() {
        // Also called in the middle of pollAnsweredThenMessageReadAndDeleted to switch members;
        // the sign-out is skipped when nobody is signed in, as after the launch test, which never
        // joins.
        if (User.get(RuntimeEnvironment.getApplication()).isLoggedIn()) TestHost.signOut(RuntimeEnvironment.getApplication());
        Messages.get().deletePoll();
    }

    /** A new member (the email not verified yet: the More tab asks for it each time) on the More tab. */
    private void signedInOnMore() {
        signedInOnMore(-1);
    }

    private void signedInOnMore(int partnerOrg) {
        // The activity is built before joining because join() fetches the brand through it, and
        // the More tab is selected only after the member has joined.
        nav = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
        join(partnerOrg);
        nav.<BottomNavigationView>findViewById(R.id.bottom_navigation).setSelectedItemId(R.id.bottom_nav_more);
    }

    private void join(int partnerOrg) {
        Branding.get(nav).fetchBranding(nav);
        assertTrue(TestHost.waitFor(() -> Branding.get(nav).getAppName() != null));
        TestHost.join(nav, "Mo", "Re", partnerOrg);
    }

    private static View find(View view, Predicate<View> p) {
        // A view that is not shown ends the search for its whole subtree; otherwise the view is
        // tested before its children, depth-first. A predicate that acts and returns false turns
        // this into a walk over every shown view, as shown() and editTexts() use it.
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

    private static Predicate<View> text(String text) {
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    /** The shown view with this text, the lists scrolling on until it is there. */
    private TextView shown(String text) {
        View root = nav.getWindow().getDecorView();
        // Each poll first looks for the text; when it is absent, the second walk scrolls every
        // shown RecyclerView down 100 pixels and, because its predicate never matches, leaves the
        // condition false, so the lists keep scrolling until the text appears or the wait ends.
        TestHost.waitFor(() -> find(root, text(text)) != null || find(root, v -> {
            if (v instanceof RecyclerView) v.scrollBy(0, 100);
            return false;
        }) != null);
        return (TextView) find(root, text(text));
    }

    private void tap(int string) {
        tap(nav.getString(string));
    }

    private void tap(String text) {
        View view = shown(text);
        assertNotNull(text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        // Clicks the nearest clickable view among the found view and its ancestors, such as the
        // row that holds the text.
        view.performClick();
    }

    private Dialog dialogShowing(int string) {
        String text = nav.getString(string);
        // Only a showing latest dialog whose own window holds the text counts, so an older dialog,
        // or one without the text, does not satisfy the wait.
        assertTrue(text, TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text(text)) != null));
        return ShadowDialog.getLatestDialog();
    }

    /** The screen on top: an overlay, else the More tab's own. */
    private Fragment more() {
        // The second overlay is checked first, then the first, then the tab's own container, and a
        // fragment counts only when it is visible, so a screen opened over another is the one
        // returned; null when none is visible.
        for (int id : new int[] {R.id.overlay_fragment_container2, R.id.overlay_fragment_container, R.id.more_fragment_container}) {
            Fragment f = nav.getSupportFragmentManager().findFragmentById(id);
            if (f != null && f.isVisible()) return f;
        }
        return null;
    }

    /** The More tab's badge: the unread count on the tab, or null. */
    private String badge() {
        // The badge is any shown text under the tab item made only of digits with an optional
        // trailing plus, for example "2" or "9+"; when it is hidden or absent the result is null.
        View tab = find(nav.findViewById(R.id.bottom_nav_more), v -> v instanceof TextView && ((TextView) v).getText().toString().matches("\\d+\\+?"));
        return tab == null ? null : ((TextView) tab).getText().toString();
    }

    private String webViewHtml() {
        WebView web = nav.findViewById(R.id.webView);
        // Gives an empty string until HTML has been loaded, so the contains() checks simply stay
        // false while polling.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void pollAnsweredThenMessageReadAndDeleted() {
        signedInOnMore();
        // The unanswered poll opens by itself; "Other" asks for the answer's text.
        assertTrue(TestHost.waitFor(() -> more() instanceof PollFragment));
        // Two unread items while the poll is open: answering it lowers the badge to 1, and reading
        // the message clears it.
        assertEquals("2", badge());
        tap(R.string.global_button_label_other);
        Dialog other = dialogShowing(R.string.global_button_label_other);
        ((EditText) other.findViewById(R.id.edit_text)).setText("Ferry");
        ((android.app.AlertDialog) other).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((android.app.AlertDialog) dialogShowing(R.string.poll_alert_title_thank_you)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(shown("100%"));
        nav.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(TestHost.waitFor(() -> more() instanceof MoreFragment && "1".equals(badge())));

        tap(R.string.more_textview_label_messages);
        assertTrue(TestHost.waitFor(() -> more() instanceof MessagesFragment));
        Spanned subject = (Spanned) shown("Welcome aboard").getText();
        // An unread subject is shown bold; the first StyleSpan over the subject is the one
        // checked.
        assertEquals(android.graphics.Typeface.BOLD, subject.getSpans(0, subject.length(), StyleSpan.class)[0].getStyle());
        tap("Welcome aboard");
        assertTrue(TestHost.waitFor(() -> more() instanceof MessageFragment && webViewHtml().contains("Record your trips to earn points.")));
        assertTrue(TestHost.waitFor(() -> badge() == null && Messages.get().getMessages().get(0).isRead()));

        MessageFragment message = (MessageFragment) more();
        // Selects the message screen's delete item through the activity's menu handling; the list
        // then shows its no-messages text and no badge.
        nav.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, message.getDeleteMenuItem());
        assertTrue(TestHost.waitFor(() -> more() instanceof MessagesFragment));
        assertNotNull(shown(nav.getString(R.string.messages_textview_no_messages)));
        assertNull(badge());

        // Another member answers "Transit": the first member's "Other" counts too.
        signOut();
        signedInOnMore();
        assertTrue(TestHost.waitFor(() -> more() instanceof PollFragment));
        tap("Transit");
        ((android.app.AlertDialog) dialogShowing(R.string.poll_alert_title_thank_you)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second member's answer means two votes, one each, so "Other" now reads 50%, taken
        // from the detail view in its own row.
        assertNotNull(shown("0%"));
        assertEquals("50%", ((TextView) ((View) shown(nav.getString(R.string.global_button_label_other)).getParent()).findViewById(R.id.detail_textview)).getText().toString());
    }

    /** The unanswered poll opens by itself on the More tab; back leaves it for later. */
    private void pastThePoll() {
        assertTrue(TestHost.waitFor(() -> more() instanceof PollFragment));
        back();
    }

    /** Back to the screen under this one. */
    private void back() {
        nav.getOnBackPressedDispatcher().onBackPressed();
    }

    @Test
    public void faqHelpTopicAndLegalDocumentShowTheStandInsContent() {
        signedInOnMore();
        pastThePoll();
        tap(R.string.more_textview_label_faqs);
        tap("How do I earn points?");
        assertTrue(TestHost.waitFor(() -> more() instanceof FAQFragment && webViewHtml().contains("Record greener trips.")));
        // Each back() pops one screen: first the page, then its list, leaving the More tab for the
        // next row.
        back();
        back();
        tap(R.string.more_textview_label_help);
        tap("Recording trips");
        assertTrue(TestHost.waitFor(() -> more() instanceof HelpTopicFragment && webViewHtml().contains("Tap Record to log a trip.")));
        back();
        back();
        tap(R.string.more_textview_label_legal);
        tap("Privacy policy");
        assertTrue(TestHost.waitFor(() -> more() instanceof LegalDocumentFragment && webViewHtml().contains("Your trips stay with the programme.")));
    }

    @Test
    public void contactUsFromTheTopHelpTopicsChecksTheFormAndSends() throws Exception {
        // The contact_us count is read before the test, so the final check allows only the last,
        // valid send to have been logged, not the two rejected ones.
        int sent = WebServiceStandIn.logged("contact_us");
        signedInOnMore();
        pastThePoll();
        tap(R.string.more_textview_label_contact_us);
        assertTrue(TestHost.waitFor(() -> more() instanceof ContactUsTopHelpTopicsFragment));
        assertNotNull(shown("Recording trips"));
        tap(R.string.contact_us_top_help_textview_email_us);
        // The form's rows come with the answer to the member's contact info (username, email, message).
        assertTrue(TestHost.waitFor(() -> more() instanceof ContactUsFormFragment && editTexts().length == 3));
        EditText[] fields = editTexts();
        fields[0].setText("moremember");
        // Sending with the message still empty brings the enter-message callout.
        nav.findViewById(R.id.menu_item1).performClick();
        assertNotNull(shown(nav.getString(R.string.global_callout_message_enter_message)));
        fields[fields.length - 1].setText("The app is great.");
        // This email is rejected with the invalid-email callout; the full address that follows is
        // accepted, and the sent alert shows.
        fields[1].setText("mo@example");
        nav.findViewById(R.id.menu_item1).performClick();
        assertNotNull(shown(nav.getString(R.string.global_callout_message_invalid_email)));
        fields[1].setText("mo@example.org");
        nav.findViewById(R.id.menu_item1).performClick();
        dialogShowing(R.string.global_alert_title_message_sent);
        assertEquals(sent + 1, WebServiceStandIn.logged("contact_us"));
    }

    private EditText[] editTexts() {
        // Collects every shown EditText in tree order, so index 0 is the username, 1 the email and
        // the last the message.
        java.util.List<View> found = new java.util.ArrayList<>();
        find(nav.getWindow().getDecorView(), v -> {
            if (v instanceof EditText) found.add(v);
            return false;
        });
        return found.toArray(new EditText[0]);
    }

    @Test
    public void partnerOrgMemberOpensTheCobrandPage() throws Exception {
        WebServiceStandIn.brand("cobrand_1", true);
        try {
            // Joins with partnerOrg 11, whose row then appears on the More tab and opens the
            // organisation's page.
            signedInOnMore(11);
            pastThePoll();
            tap("Riverside Hospital");
            assertTrue(TestHost.waitFor(() -> more() instanceof CobrandFragment && webViewHtml().contains("Riverside commuters")));
        } finally {
            WebServiceStandIn.brand("cobrand_1", false);
        }
    }

    @Test
    public void skipLaunchScreenIsSavedAndTheNextStartHonoursIt() {
        LaunchActivity launch = launch();
        launch.findViewById(R.id.launch_get_started_button).performClick();
        // The activity is built from the intent the launch screen started, so it starts as the app
        // would start it.
        nav = Robolectric.buildActivity(BottomNavActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        nav.<BottomNavigationView>findViewById(R.id.bottom_navigation).setSelectedItemId(R.id.bottom_nav_more);
        tap(R.string.more_textview_label_preferences);
        assertTrue(TestHost.waitFor(() -> more() instanceof PreferencesFragment));
        CompoundButton skip = (CompoundButton) find(nav.getWindow().getDecorView(), v -> v instanceof CompoundButton);
        // The first start turned it on; off, the launch screen shows again; on, the next start goes straight on.
        assertTrue(skip.isChecked());
        // Switched off, launch() then requires the Get Started button to become visible again;
        // switched back on, a new LaunchActivity starts BottomNavActivity by itself and keeps the
        // button invisible.
        skip.performClick();
        launch();
        skip.performClick();
        LaunchActivity skipped = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(TestHost.waitFor(() -> shadowOf(skipped).peekNextStartedActivity() != null));
        assertEquals(BottomNavActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.INVISIBLE, skipped.findViewById(R.id.launch_get_started_button).getVisibility());
    }

    /** LaunchActivity showing its Get Started button. */
    private LaunchActivity launch() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View getStarted = launch.findViewById(R.id.launch_get_started_button);
        // The button may turn visible only after the screen has run, so this waits rather than
        // checking at once.
        assertTrue(TestHost.waitFor(() -> getStarted.getVisibility() == View.VISIBLE));
        return launch;
    }

    @Test
    public void socialLinkRateAppAndCommuteCalculator() {
        signedInOnMore();
        pastThePoll();
        tap(R.string.global_textview_label_facebook);
        Intent facebook = shadowOf(nav).getNextStartedActivity();
        // The link may arrive wrapped in a chooser, and then the wrapped intent is the one read.
        if (Intent.ACTION_CHOOSER.equals(facebook.getAction())) facebook = facebook.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.facebook.com/qummute", facebook.getDataString());
        tap(R.string.more_textview_label_rate_our_app);
        assertEquals("market", shadowOf(nav).getNextStartedActivity().getData().getScheme());

        // The savings shown depend on the mileage rate, so the rate must have arrived before the
        // calculator opens.
        assertTrue(TestHost.waitFor(() -> CommuteMileageRate.get().getRate() > 0));
        tap(R.string.more_textview_label_commute_calculator);
        Dialog calculator = ShadowDialog.getLatestDialog();
        // Traced: 20 × 2 = 40 miles a day, × 5 = 200 a week, × 50 = 10,000 a year, × 0.67 = 6,700,
        // halved = 3,350.
        assertTrue(calculator instanceof CommuteCalculator && calculator.isShowing());
        ((SeekBar) calculator.findViewById(R.id.calculator_distance_seekBar)).setProgress(20);
        // 20 miles each way, 5 days a week (the default), 50 weeks, at the stand-in's 0.67 a mile, halved.
        assertEquals(Format.get().moneyDollars(3350),
                ((TextView) calculator.findViewById(R.id.calculator_savings_amount_textView)).getText().toString());
    }
}
