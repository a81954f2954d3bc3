package com.peldaria.qummute.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Messages;
import com.peldaria.qummute.model.User;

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
        User user = User.get(RuntimeEnvironment.getApplication());
        if (user.isLoggedIn()) {
            user.signOut(RuntimeEnvironment.getApplication());
            TestHost.waitFor(() -> !user.isLoggedIn());
        }
        Messages.get().deletePoll();
    }

    /** A new member (email verified) on the More tab. */
    private void signedInOnMore() {
        nav = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
        Branding.get(nav).fetchBranding(nav);
        assertTrue(TestHost.waitFor(() -> Branding.get(nav).getAppName() != null));
        User u = User.get(nav);
        u.joinWithEmail(nav, "m" + System.nanoTime() + "@example.org", "Secret123!", "Mo", "Re", Branding.get(nav).getOperatingRegionId(), -1, -1);
        assertTrue(TestHost.waitFor(u::isLoggedIn));
        u.verifyEmailWithCode(nav, String.valueOf(100000 + u.getMemberId() * 7919 % 900000));
        assertTrue(TestHost.waitFor(() -> !u.isVerifyEmail()));
        nav.<BottomNavigationView>findViewById(R.id.bottom_navigation).setSelectedItemId(R.id.bottom_nav_more);
    }

    private static View find(View view, Predicate<View> p) {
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
        view.performClick();
    }

    private Dialog dialogShowing(int string) {
        String text = nav.getString(string);
        assertTrue(text, TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text(text)) != null));
        return ShadowDialog.getLatestDialog();
    }

    /** The screen on top: an overlay, else the More tab's own. */
    private Fragment more() {
        for (int id : new int[] {R.id.overlay_fragment_container2, R.id.overlay_fragment_container, R.id.more_fragment_container}) {
            Fragment f = nav.getSupportFragmentManager().findFragmentById(id);
            if (f != null && f.isVisible()) return f;
        }
        return null;
    }

    /** The More tab's badge: the unread count on the tab, or null. */
    private String badge() {
        View tab = find(nav.findViewById(R.id.bottom_nav_more), v -> v instanceof TextView && ((TextView) v).getText().toString().matches("\\d+\\+?"));
        return tab == null ? null : ((TextView) tab).getText().toString();
    }

    private String webViewHtml() {
        WebView web = nav.findViewById(R.id.webView);
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void pollAnsweredThenMessageReadAndDeleted() {
        signedInOnMore();
        // The unanswered poll opens by itself; "Other" asks for the answer's text.
        assertTrue(TestHost.waitFor(() -> more() instanceof PollFragment));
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
        assertEquals(android.graphics.Typeface.BOLD, subject.getSpans(0, subject.length(), StyleSpan.class)[0].getStyle());
        tap("Welcome aboard");
        assertTrue(TestHost.waitFor(() -> more() instanceof MessageFragment && webViewHtml().contains("Record your trips to earn points.")));
        assertTrue(TestHost.waitFor(() -> badge() == null && Messages.get().getMessages().get(0).isRead()));

        MessageFragment message = (MessageFragment) more();
        nav.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, message.getDeleteMenuItem());
        assertTrue(TestHost.waitFor(() -> more() instanceof MessagesFragment));
        assertNotNull(shown(nav.getString(R.string.messages_textview_no_messages)));
        assertNull(badge());
    }
}
