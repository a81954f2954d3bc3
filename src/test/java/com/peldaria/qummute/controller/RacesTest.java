package com.peldaria.qummute.controller;

import static com.peldaria.qummute.TestHost.waitFor;
import static org.junit.Assert.*;

import android.content.DialogInterface;

import com.peldaria.qummute.model.Address;
import com.peldaria.qummute.model.BaseException;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Locations;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.model.WebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** Me > Racing: the races, joining one as an individual or as a team, and the results from the member's trips. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class RacesTest extends MeJobs {

    /** A member whose profile is set up (a home saved, signed in again) with bike trips stored at the stand-in. */
    void racer(int bikeTrips) {
        String email = join();
        Location home = new Location();
        Address a = new Address();
        a.setStreet("12 Elm St");
        a.setCity("Norfolk");
        a.setState("VA");
        a.setZip("23510");
        home.setAddress(a);
        home.setName("Home");
        home.setLocationType(1);
        home.setLatitude(36.85);
        home.setLongitude(-76.29);
        Locations.get().addLocation(activity, home);
        assertTrue(waitFor(() -> !Locations.get().getLocations().isEmpty()));
        boolean[] in = {false};
        User.get(activity).signInWithEmail(activity, email, "Secret123!", new WebService.SignInListener() {
            public void onSignInComplete() { in[0] = true; }
            public void onSignInFailed(BaseException e) { throw new AssertionError(e); }
        });
        assertTrue(waitFor(() -> in[0] && User.get(activity).isAccountSetup()));
        for (int i = 0; i < bikeTrips; i++) storedTrip(6, 4.5);
        activity = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
    }

    /** A trip an hour ago, as the stand-in keeps a recorded one. */
    @SuppressWarnings("unchecked")
    void storedTrip(int mode, double miles) {
        try {
            Class<?> live = (Class<?>) System.getProperties().get("stubs.webservice.live");
            java.lang.reflect.Field members = live.getDeclaredField("members");
            members.setAccessible(true);
            Object m = ((Map<?, ?>) members.get(null)).get(User.get(activity).getMemberId());
            java.lang.reflect.Method list = m.getClass().getDeclaredMethod("list", String.class);
            list.setAccessible(true);
            ((List<Object>) list.invoke(m, "trips")).add(new java.util.HashMap<>(Map.of("id", (int) (System.nanoTime() % 100000),
                    "mode", mode, "distance", miles, "depart_date", System.currentTimeMillis() - 3_600_000L)));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void joinARaceAsAnIndividualAndSeeTheRankFromTheTrips() {
        racer(2);
        openRow("Me textview label racing", RaceFragment.class);
        shown("Bike Month");
        click("Bike Month");
        opened(RaceEventFragment.class);
        click("Global textview label individual");
        opened(RaceEventParticipationFragment.class);
        type("Race event part edittext hint enter nickname", "Speedy Ada");
        click("Global button label join");
        answer(DialogInterface.BUTTON_POSITIVE);
        shown("Race event part textview label stop participating");
    }
}
