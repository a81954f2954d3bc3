package com.peldaria.qummute.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Rewards;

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
        assertFalse(shows("Spring raffle entry"));

        menu(R.id.menu_item1);
        tap(text(R.string.rewards_criteria_textview_option_name_z_a));
        menu(R.id.menu_item1);
        waitFor(() -> activity.currentRewardsFragment() instanceof RewardsFragment && shows("Coffee voucher"));
        assertEquals(2007, Rewards.get(context).getCriteria().getSort());
    }

    @Test
    public void aRewardWithASurveyAsksItsQuestionBeforeTheMailForm() {
        award(400);
        openRewards();
        tap(text(R.string.rewards_textview_label_online));
        tap("Bike tune-up");
        tap(text(R.string.reward_button_label_redeem_for_x_points, "400"));
        await("How often do you bike to work?");
        tap("Weekly");
        await(text(R.string.reward_mail_title));
    }

    @Test
    public void tooFewPointsShowTheAppsMessageInsteadOfTheRedeemBar() {
        openRewards();
        tap(text(R.string.rewards_textview_label_featured));
        tap("Coffee voucher");
        await(text(R.string.reward_alert_message_error_points_needed_for_reward, "10"));
        assertFalse(shows(text(R.string.reward_button_label_redeem_for_x_points, "60")));
    }
}
