/*
 * Exercises the Rewards tab under Robolectric with a paused main looper: category choice and
 * sorting, a survey before redeeming, too few points, a reward's details and map markers, and
 * mail, email and mobile redemptions. openRewards starts the app, switches to the tab and
 * dismisses any dialog shown on arrival. The redeeming tests award points first so the balance
 * covers the price. The private find walks the view tree for the first shown view of a type, and
 * the map, spinner, form and coupon checks all rely on it.
 */
package com.peldaria.qummute.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Rewards;
import com.peldaria.qummute.model.States;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseSpinner;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h2400dp")
public class RewardsTabTest extends AppScreens {

    private void openRewards() {
        start();
        tab(R.id.bottom_nav_rewards);
        await(text(R.string.rewards_textview_label_featured));
        // A dialog shown on arrival would sit above the tab and take the taps, so the latest one
        // is dismissed.
        if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void rewardsShowTheBalanceAndTheChosenCategorySortedByTheCriteria() {
        openRewards();
        await(text(R.string.rewards_textview_header_points, "50"));
        tap(text(R.string.rewards_textview_label_drawings));
        await("Spring raffle entry");
        tap(text(R.string.rewards_textview_label_featured));
        await("Coffee voucher");
        // Going back to Featured has to drop the drawing from the list.
        assertFalse(shows("Spring raffle entry"));
        assertTrue(listed("Coffee voucher", "Bike tune-up"));

        // The first press opens the sort criteria and the second one, after the Z to A pick,
        // applies it; that is why the wait checks that RewardsFragment is current again.
        menu(R.id.menu_item1);
        tap(text(R.string.rewards_criteria_textview_option_name_z_a));
        menu(R.id.menu_item1);
        waitFor(() -> activity.currentRewardsFragment() instanceof RewardsFragment && shows("Coffee voucher"));
        assertEquals(2007, Rewards.get(context).getCriteria().getSort());
        // by company Z to A: Spoke Shop's tune-up now comes before Harbor Beans' coffee
        waitFor(() -> listed("Bike tune-up", "Coffee voucher"));
    }

    @Test
    public void aRewardWithASurveyAsksItsQuestionBeforeTheMailForm() {
        // 400 points cover the tune-up's 400-point price.
        award(400);
        openRewards();
        tap(text(R.string.rewards_textview_label_online));
        tap("Bike tune-up");
        tap(text(R.string.reward_button_label_redeem_for_x_points, "400"));
        // The survey question comes first, and answering 'Weekly' leads on to the mail form.
        await("How often do you bike to work?");
        tap("Weekly");
        await(text(R.string.reward_mail_title));
    }

    @Test
    public void tooFewPointsShowTheAppsMessageInsteadOfTheRedeemBar() {
        openRewards();
        tap(text(R.string.rewards_textview_label_featured));
        tap("Coffee voucher");
        // The starting balance is 50 and the coffee voucher costs 60, so the member is 10 short
        // and the message quotes 10.
        await(text(R.string.reward_alert_message_error_points_needed_for_reward, "10"));
        // The redeem bar is replaced by the message, not shown next to it.
        assertFalse(shows(text(R.string.reward_button_label_redeem_for_x_points, "60")));
    }

    @Test
    public void aRewardsDetailsShowItsProviderTermsAndLocationsOnTheMap() {
        openRewards();
        tap(text(R.string.rewards_textview_label_dining));
        tap("Lunch for two");
        await("Two sandwiches and drinks.");
        await("Sandwiches by the bay");
        await("Not valid on holidays.");
        // Two locations are listed, and the map below has to show a marker for each.
        await(text(R.string.reward_textview_only_valid_at_n_locations, "2"));

        // The one-element array lets the getMapAsync callback hand the map back to the test.
        GoogleMap[] map = {null};
        find(activity.getWindow().getDecorView(), MapView.class).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        // Markers are compared in order, each as 'title lat,lng'.
        assertEquals(List.of("Bay Deli 36.8665,-76.2945", "Bay Deli 36.8459,-76.2887"), map[0].getMarkers().stream()
                .map(m -> m.getTitle() + " " + m.getPosition().latitude + "," + m.getPosition().longitude).collect(Collectors.toList()));
        // The camera sits midway between the two markers: (36.8665 + 36.8459) / 2 = 36.8562 and
        // (-76.2945 + -76.2887) / 2 = -76.2916.
        assertEquals(36.8562, map[0].getCameraPosition().target.latitude, 1e-6);
        assertEquals(-76.2916, map[0].getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void aMailRedemptionGoesToTheAddressUspsSuggestsAndLowersTheBalance() {
        award(400);
        openRewards();
        tap(text(R.string.rewards_textview_label_online));
        tap("Bike tune-up");
        tap(text(R.string.reward_button_label_redeem_for_x_points, "400"));
        tap("Weekly");
        await(text(R.string.reward_mail_title));
        menu(R.id.menu_item1);
        // Pressing the menu item with the form still empty brings up the enter-name callout first.
        await(text(R.string.global_callout_message_enter_name));

        type(R.string.global_edittext_hint_name, "Ada Rider");
        type(R.string.global_edittext_hint_street, "100 Main Street");
        type(R.string.global_edittext_hint_city, "Sacramento");
        type(R.string.global_edittext_hint_zip, "95814");
        type(R.string.global_edittext_hint_phone, "9165550100");
        // The state field is the first shown BaseSpinner in the window.
        BaseSpinner state = find(activity.getWindow().getDecorView(), BaseSpinner.class);
        state.performClick();
        // The spinner's position is one past positionForState's index for CA.
        state.setSelection(States.get().positionForState("CA") + 1);
        tap(text(R.string.global_button_label_select));
        tap(User.get(context).getPrimaryEmail());
        // Submitting offers the suggested form of the street, '100 MAIN ST', which is tapped to
        // accept it.
        menu(R.id.menu_item1);
        tap("100 MAIN ST");
        await(text(R.string.global_alert_title_redeem_reward));
        press(DialogInterface.BUTTON_POSITIVE);
        await(text(R.string.reward_redeemed_textview_thank_you_reward_redemption));
        press(DialogInterface.BUTTON_POSITIVE);
        // The balance is back to 50, since 50 + 400 awarded − 400 redeemed = 50.
        await(text(R.string.rewards_textview_header_points, "50"));
    }

    @Test
    public void aMobileRedemptionOpensItsCouponAndAnEmailOneGoesToTheMembersAddress() {
        // 200 points cover the two 100-point redemptions below.
        award(200);
        openRewards();
        tap(text(R.string.rewards_textview_label_dining));
        tap("Lunch for two");
        tap(text(R.string.reward_button_label_redeem_for_x_points, "100"));
        // The first redemption is emailed to the member's primary address.
        tap(text(R.string.reward_email_textview_label_email_it_to_me));
        tap(User.get(context).getPrimaryEmail());
        press(DialogInterface.BUTTON_POSITIVE);
        await(text(R.string.reward_redeemed_textview_thank_you_reward_redemption));
        press(DialogInterface.BUTTON_POSITIVE);

        tap("Lunch for two");
        tap(text(R.string.reward_button_label_redeem_for_x_points, "100"));
        // The second picks 'sure', and its coupon screen is recognized by the activity title.
        tap(text(R.string.reward_email_textview_label_sure));
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> text(R.string.reward_coupon_title).equals(String.valueOf(activity.getTitle())));
        WebView coupon = find(activity.getWindow().getDecorView(), WebView.class);
        // The coupon's HTML is read from the WebView's last loadDataWithBaseURL call.
        assertTrue(shadowOf(coupon).getLastLoadDataWithBaseURL().data.contains("Code: 204-"));
    }

    /** Both texts are on the screen, the first above the second. */
    private boolean listed(String first, String second) {
        String screen = all(activity.getWindow().getDecorView());
        // Order comes from offsets in the text that all() collects; a missing second text gives
        // -1, which fails the comparison, so it needs no separate check.
        return screen.contains(first) && screen.indexOf(first) < screen.indexOf(second);
    }

    private void type(int hint, String s) {
        // The field is the shown EditText whose hint has the same text as the hint resource.
        EditText e = find(activity.getWindow().getDecorView(), EditText.class, v -> text(hint).contentEquals(v.getHint()));
        e.setText(s);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        return find(v, type, x -> true);
    }

    private static <T extends View> T find(View v, Class<T> type, java.util.function.Predicate<T> p) {
        // A view matches only when it has the type, is shown and passes the predicate. The search
        // is depth first, so the first match in child order wins, and null means none was found.
        if (type.isInstance(v) && v.isShown() && p.test(type.cast(v))) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type, p);
                if (f != null) return f;
            }
        return null;
    }
}
