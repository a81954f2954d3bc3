package com.peldaria.qummute.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.webservice.WebServiceStandIn;

/** The member's account, trips and rewards through the app's model against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberWebServiceTest {
    private static final String PASSWORD = "secret123";
    /**
     * Copy-on-write because the bus delivers events from other threads while the test thread polls
     * and clears the list.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private Context c;

    /**
     * Subscribes to Object, so every posted event of any type is recorded.
     */
    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        WebServiceStandIn.tokenLifetime(3600);
        c = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private void until(BooleanSupplier done, String what) {
        // The failure text lists the recorded events, so a timeout shows what did arrive instead,
        // such as a failure message.
        if (!TestHost.waitFor(done)) fail("timed out waiting for " + what + "; events " + events);
    }

    private void await(Class<?> type) {
        // Events are cleared only after a match, so a message posted before the wait begins still
        // counts; clearing also drops everything else collected so far.
        until(() -> events.stream().anyMatch(type::isInstance), type.getSimpleName());
        events.clear();
    }

    private String join() {
        String email = "m" + System.nanoTime() + "@test.example";
        User.get(c).joinWithEmail(c, email, PASSWORD, "Ann", "Lee", 1, 0, 0);
        await(User.JoinDoneMessage.class);
        return email;
    }

    private BaseException signIn(String email, String password) {
        AtomicReference<BaseException> error = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        // Sign-in reports through a listener rather than the bus, so its outcome is carried out in
        // atomics; a null return means success.
        User.get(c).signInWithEmail(c, email, password, new WebService.SignInListener() {
            @Override
            public void onSignInComplete() {
                done.set(true);
            }

            @Override
            public void onSignInFailed(BaseException e) {
                error.set(e);
                done.set(true);
            }
        });
        until(done::get, "sign-in");
        // Drops any bus events the sign-in caused, so the next await starts from an empty list.
        events.clear();
        return error.get();
    }

    /**
     * Builds a minimal round trip with a single mode and posts it, blocking until the model
     * reports it posted.
     */
    private void postTrip(int mode, Date date) {
        Trip trip = new Trip();
        trip.setModes(Collections.singletonList(mode));
        trip.setMode(mode);
        trip.setTimeZone(1);
        trip.setRoundTrip(true);
        trip.setDepartDate(date);
        trip.postTrip(c);
        await(Trip.PostedTripMessage.class);
    }

    @Test
    public void joinedMemberSignsIn() throws Exception {
        String email = join();
        assertNull(signIn(email, PASSWORD));
        assertTrue(User.get(c).isLoggedIn());
        assertNotNull(JWTManager.get(c).getCurrentToken());
    }

    @Test
    public void wrongPasswordIsRefusedAsBadCredentials() throws Exception {
        String email = join();
        assertEquals(400, signIn(email, "not-the-password").getErrorCode());
    }

    @Test
    public void expiredTokenIsRefreshedBeforeAMemberRequest() throws Exception {
        String email = join();
        // Signs in with a one-second token, then restores the normal lifetime so the next token
        // lasts. The 1.1 s sleep makes sure the first token has expired before refreshPoints,
        // which must therefore obtain a new token before its own request.
        WebServiceStandIn.tokenLifetime(1);
        assertNull(signIn(email, PASSWORD));
        String expiring = JWTManager.get(c).getCurrentToken();
        WebServiceStandIn.tokenLifetime(3600);
        Thread.sleep(1100);
        User.get(c).refreshPoints(c);
        await(User.GotPointsBalanceMessage.class);
        assertNotEquals(expiring, JWTManager.get(c).getCurrentToken());
        assertEquals(50, User.get(c).getPointsAwarded());
    }

    @Test
    public void postedTripIsInTheCalendarAndEarnsPoints() throws Exception {
        assertNull(signIn(join(), PASSWORD));
        Date yesterday = new Date(System.currentTimeMillis() - 86_400_000L);
        postTrip(6, yesterday);
        // The fetch range runs from two days ago to now, so it covers the trip dated yesterday.
        TripsCalendar.get().fetchTripsFromDateToDate(c, new Date(yesterday.getTime() - 86_400_000L), new Date());
        await(TripsCalendar.GotTripsCalendarMessage.class);
        assertEquals(1, TripsCalendar.get().getTrips().size());
        assertEquals(6, TripsCalendar.get().getTrips().get(0).getMode());
        PointsAwarded.get().fetchAwards(c);
        await(PointsAwarded.GotAwardsMessage.class);
        assertEquals(2, PointsAwarded.get().getAwards().size());
    }

    @Test
    public void redemptionsFetchedBeforeARedeemShowItAfterwards() throws Exception {
        assertNull(signIn(join(), PASSWORD));
        postTrip(6, new Date(System.currentTimeMillis() - 86_400_000L));
        Redemptions.get().fetchRedemptions(c);
        await(Redemptions.GotRedemptionsMessage.class);
        // This first fetch happens before any redemption and comes back empty; the second fetch
        // must then reflect the new redemption rather than keep this empty result.
        assertEquals(0, Redemptions.get().getRedemptions().size());
        User.get(c).redeemReward(c, new Reward(new JSONObject("{\"id\":201,\"points\":60}"), true, true));
        await(User.RedeemedRewardMessage.class);
        // lets the main-thread subscribers see the redemption
        TestHost.waitFor(() -> true);
        Redemptions.get().fetchRedemptions(c);
        await(Redemptions.GotRedemptionsMessage.class);
        assertEquals(1, Redemptions.get().getRedemptions().size());
    }

    @Test
    public void tripTooFarInThePastIsRefused() throws Exception {
        assertNull(signIn(join(), PASSWORD));
        Trip trip = new Trip();
        trip.setModes(Collections.singletonList(6));
        // The departure date is 60 days back; the refusal reaches the test through
        // FailedToPostTripMessage, and its code through getErrorPostingTrip.
        trip.setDepartDate(new Date(System.currentTimeMillis() - 60 * 86_400_000L));
        trip.postTrip(c);
        await(Trip.FailedToPostTripMessage.class);
        assertEquals(702, trip.getErrorPostingTrip().getErrorCode());
    }

    @Test
    public void redeemedRewardLowersTheBalanceOnlyOnce() throws Exception {
        assertNull(signIn(join(), PASSWORD));
        postTrip(6, new Date(System.currentTimeMillis() - 86_400_000L));
        Reward coffee = new Reward(new JSONObject("{\"id\":201,\"points\":60}"), true, true);
        User.get(c).redeemReward(c, coffee);
        await(User.RedeemedRewardMessage.class);
        User.get(c).refreshPoints(c);
        await(User.GotPointsBalanceMessage.class);
        // The totals are read after an explicit refreshPoints, so they come from the service
        // rather than from the redeem call alone.
        assertEquals(60, User.get(c).getPointsRedeemed());
        assertEquals(10, User.get(c).getPointsBalance());
        // Redeeming the same reward a second time is refused, and the error carries the app's
        // already-redeemed string.
        User.get(c).redeemReward(c, coffee);
        await(User.FailedToRedeemRewardMessage.class);
        assertEquals(c.getString(R.string.user_alert_message_redemption_error_already_redeemed),
                User.get(c).getErrorRedeemingReward().getMessage());
    }
}
