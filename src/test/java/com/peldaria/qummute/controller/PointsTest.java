/*
 * Checks the points screen for a member with two posted trips and one redeemed reward, using
 * TripsTabTest's sign-in, trip posting and row lookups. The awarded, redeemed and balance rows are
 * checked by their detail text, and then each row is opened: the balance row offers a redeem
 * dialog, the awarded list holds the trip with its points and a bonus entry, and the redeemed list
 * holds the voucher.
 */
package com.peldaria.qummute.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.Reward;
import com.peldaria.qummute.model.User;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class PointsTest extends TripsTabTest {
    @Test
    public void balanceAwardedPerTripAndRedeemedRewards() throws ReflectiveOperationException, JSONException {
        signedInOnTrips();
        // Trips dated one and two days before now, at 86,400,000 ms a day.
        postTrip(6, new Date(System.currentTimeMillis() - 86_400_000L));
        postTrip(6, new Date(System.currentTimeMillis() - 2 * 86_400_000L));
        Reward coffee = new Reward(new JSONObject("{\"id\":201,\"points\":60}"), true, true);
        // Redeems a 60-point reward and waits for the redemption message before the points screen
        // is opened.
        awaiting(User.RedeemedRewardMessage.class, () -> User.get(a).redeemReward(a, coffee));
        click(s(R.string.trips_textview_label_points_and_redemptions));
        // the rows show the balance kept from the sign-in until the screen's own fetch answers
        assertTrue(TestHost.waitFor(() -> find(s(R.string.points_redemptions_textview_label_balance)) != null
                && "70".equals(detail(R.string.points_redemptions_textview_label_awarded))));
        // the welcome points and the trips', the coffee, what is left
        assertEquals("70", detail(R.string.points_redemptions_textview_label_awarded));
        // The balance is awarded minus redeemed: 70 − 60 = 10.
        assertEquals("60", detail(R.string.points_redemptions_textview_label_redeemed));
        assertEquals("10", detail(R.string.points_redemptions_textview_label_balance));
        click(s(R.string.points_redemptions_textview_label_balance));
        assertNotNull(find(s(R.string.global_button_label_redeem)));
        // Closes the redeem dialog through its negative button.
        dialogButton(android.R.id.button2);

        click(s(R.string.points_redemptions_textview_label_awarded));
        assertTrue(TestHost.waitFor(() -> find("Home → Work") != null));
        assertTrue(((TextView) row("Home → Work").findViewById(R.id.subtitle_textview)).getText().toString()
                .endsWith(s(R.string.global_textview_label_trip_listing_points, "10")));
        assertNotNull(find(s(R.string.points_awarded_textview_bonus_points)));
        a.getOnBackPressedDispatcher().onBackPressed();
        // Runs pending work so the points screen is back before the next row is tapped.
        idle();
        click(s(R.string.points_redemptions_textview_label_redeemed));
        assertTrue(TestHost.waitFor(() -> find("Harbor Beans - Coffee voucher") != null));
    }

    String detail(int title) {
        return ((TextView) row(s(title)).findViewById(R.id.detail_textview)).getText().toString();
    }
}
