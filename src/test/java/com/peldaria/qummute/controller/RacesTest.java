/*
 * Drives the Me > Racing screens under Robolectric on a tall phone configuration, switching
 * between several members within one test. racer makes a new member with a saved home and trips
 * written by reflection into the test web service's record for that member, then opens a fresh
 * BottomNavActivity. signInAs brings an earlier member back on fresh screens. signOut runs before
 * every switch and after each test, destroying the old screens first. The team test depends on
 * that order: the pal joins, the captain builds the team, the pal leaves, and the captain deletes
 * it.
 */
package com.peldaria.qummute.controller;

import static com.peldaria.qummute.TestHost.waitFor;
import static org.junit.Assert.*;

import android.content.DialogInterface;

import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.Address;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Locations;
import com.peldaria.qummute.model.RaceEvents;
import com.peldaria.qummute.model.User;

import org.junit.After;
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

    /** The screens racer and signInAs built: finish() leaves them running under Robolectric, taking the next member's messages. */
    org.robolectric.android.controller.ActivityController<BottomNavActivity> screens;

    /** Signs the member out, as a person does before another joins on the same device (the app's stores and screens go with it). */
    @After
    public void signOut() {
        // Only a signed-in member is signed out, so a test that never signed in, or a second call
        // right after racer's own, leaves nothing to undo.
        if (User.get(activity).isLoggedIn()) TestHost.signOut(activity);
        // The old controller is taken through its whole lifecycle so its activity stops receiving
        // messages, and the field is cleared so a repeated call does nothing.
        if (screens != null) screens.pause().stop().destroy();
        screens = null;
    }

    /** A new member whose profile is set up (a home saved, signed in again) with bike trips stored at the stand-in; the last member's screens closed. */
    String racer(int bikeTrips) {
        // Runs here as well as after the test, so each new member starts signed out with the
        // previous member's screens already destroyed.
        signOut();
        activity.finish();
        // The tick lets the finish take effect before the new member joins.
        tick();
        String email = join();
        User u = User.get(activity);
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
        // addLocation finishes later, so this polls until the home is listed; waitFor gives false
        // on timeout, which fails the test here.
        assertTrue(waitFor(() -> !Locations.get().getLocations().isEmpty()));
        // signIn retries until the account reports it is set up and no longer waits for email
        // verification.
        assertTrue("set up", signIn(u, email));
        // Each stored trip is mode 6 and 4.5 miles; the race screens count them, so racer(2) leads
        // to the '2 Bike trips' line.
        for (int i = 0; i < bikeTrips; i++) storedTrip(u.getMemberId(), 6, 4.5);
        activity.finish();
        // The controller is kept in screens so signOut can destroy it, and activity now points at
        // the new BottomNavActivity for every helper.
        activity = (screens = Robolectric.buildActivity(BottomNavActivity.class).setup()).get();
        return email;
    }

    /** The member signs in again on a fresh start of the app's screens. */
    void signInAs(String email) {
        signOut();
        activity.finish();
        tick();
        assertTrue(signIn(User.get(activity), email));
        activity = (screens = Robolectric.buildActivity(BottomNavActivity.class).setup()).get();
    }

    /** Signs in until the reply has the verified email and the home (a reply to a sign-in the app made meanwhile may come last). */
    boolean signIn(User u, String email) {
        // The result is held as an Object and compared with equals(true), so any result other than
        // Boolean true counts as not signed in.
        Object in = false;
        // At most three tries; the loop stops as soon as the reply was true, the account is set up
        // and email verification is off. For example, if a late reply to an earlier sign-in
        // arrives last and leaves isAccountSetup false, a second try is made.
        for (int tries = 0; tries < 3 && !(in.equals(true) && u.isAccountSetup() && !u.isVerifyEmail()); tries++) in = TestHost.signIn(activity, email);
        // The same test is repeated so the result reflects the last try rather than whether the
        // tries ran out.
        return in.equals(true) && u.isAccountSetup() && !u.isVerifyEmail();
    }

    /** The stand-in's record of a member. */
    static Object standInMember(int memberId) throws ReflectiveOperationException {
        // The service class is read from the stubs.webservice.live system property, and its
        // private static members field is read by reflection (hence get(null)).
        java.lang.reflect.Field members = ((Class<?>) System.getProperties().get("stubs.webservice.live")).getDeclaredField("members");
        members.setAccessible(true);
        // The lookup uses the boxed int id, so an unknown member gives null.
        return ((Map<?, ?>) members.get(null)).get(memberId);
    }

    /** A trip an hour ago, as the stand-in keeps a recorded one. */
    @SuppressWarnings("unchecked")
    static void storedTrip(int memberId, int mode, double miles) {
        try {
            Object m = standInMember(memberId);
            // The record's private list(String) method returns the trips list, which is added to
            // in place. The id is nanoTime modulo 100000, and the HashMap copy makes the entry
            // mutable, unlike Map.of.
            java.lang.reflect.Method list = m.getClass().getDeclaredMethod("list", String.class);
            list.setAccessible(true);
            ((List<Object>) list.invoke(m, "trips")).add(new java.util.HashMap<>(Map.of("id", (int) (System.nanoTime() % 100000),
                    "mode", mode, "distance", miles, "depart_date", System.currentTimeMillis() - 3_600_000L)));
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so the test stops instead of going
            // on with no trips.
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the racing list, waits until 'Past Race' is shown, then opens the Bike Month event;
     * every test calls this again after each member switch.
     */
    void openRace() {
        openRow("Me textview label racing", RaceFragment.class);
        shown("Past Race");
        click("Bike Month");
        opened(RaceEventFragment.class);
    }

    @Test
    public void joinARaceAsAnIndividualSeeTheRankFromTheTripsAndStop() {
        // One member with two stored trips joins alone under a nickname, sees first place with
        // both trips counted, and then stops.
        racer(2);
        openRace();
        click("Global textview label individual");
        opened(RaceEventParticipationFragment.class);
        type("Race event part edittext hint enter nickname", "Speedy Ada");
        click("Global button label join");
        answer(DialogInterface.BUTTON_POSITIVE);
        // Two trips were stored by racer(2), so the place line reads 2.
        shown("1st Race event part textview label place with 2 Bike trips");
        click("Race event part textview label stop participating");
        answer(DialogInterface.BUTTON_NEGATIVE);
        // The stop is checked in the model: the test polls until the selected event's individual
        // participation reports status 2.
        assertTrue(waitFor(() -> RaceEvents.get().selectedEvent().getIndParticipation().getStatus() == 2));
    }

    @Test
    public void createATeamAddAMemberSeeTheMembersBarsAndDeleteIt() {
        // The pal's email is kept for signInAs later; the pal has one trip.
        String pal = racer(1);
        openRace();
        click("Global textview label individual");
        type("Race event part edittext hint enter nickname", "Pal Ada");
        click("Global button label join");
        answer(DialogInterface.BUTTON_POSITIVE);
        shown("Race event part textview label stop participating");

        // racer signs the pal out and closes the pal's screens before making the captain, who has
        // three trips.
        String captain = racer(3);
        openRace();
        click("Global textview label team");
        opened(RaceEventParticipationFragment.class);
        type("Global edittext hint enter name", "Harbor Riders");
        click("Race event part textview label create team");
        // The captain's own slot label is found, and its parent holds the team's other slots.
        android.view.ViewGroup slots = (android.view.ViewGroup) shown("Race event part button label captain - Race event part button label you").getParent();
        // Only shown TextViews whose text is the empty-name hint are clicked, which are the
        // unfilled slots.
        for (int i = 0; i < slots.getChildCount(); i++)
            if (slots.getChildAt(i).isShown() && slots.getChildAt(i) instanceof android.widget.TextView && "Global edittext hint enter name".equals(String.valueOf(((android.widget.TextView) slots.getChildAt(i)).getText())))
                slots.getChildAt(i).performClick();
        opened(SelectMemberFragment.class);
        ((android.widget.EditText) activity.findViewById(com.peldaria.qummute.R.id.search_edit_text)).setText("Ada");
        // The 'Ada' search has to bring up 'Ada Lovelace' among the results before this tap.
        click("Ada Lovelace");
        opened(RaceEventParticipationFragment.class);
        // The team total is the captain's 3 trips plus the pal's 1, which gives 4.
        android.widget.TextView place = (android.widget.TextView) shown("1st Race event part textview label place with 4 Bike trips");
        ((android.text.Spanned) place.getText()).getSpans(0, place.length(), android.text.style.ClickableSpan.class)[0].onClick(place);
        // The place line's first ClickableSpan was invoked directly on the TextView, because the
        // link is a span inside the text rather than a separate view.
        opened(RaceEventParticipationDetailsFragment.class);
        // The details list each member's own trips, 3 for the captain and 1 for the pal.
        shown("3 Bike trips");
        shown("1 Bike trips");

        // The pal comes back on fresh screens to leave the team.
        signInAs(pal);
        openRace();
        click("Global textview label team");
        click("Race event part textview label leave team");
        answer(DialogInterface.BUTTON_NEGATIVE);
        // The event screen stays resumed under the team screen, which closes only on the leave's answer.
        closed(RaceEventParticipationFragment.class);
        opened(RaceEventFragment.class);
        click("Global textview label team");
        // The team option offers to create a team again, which shows that the pal is no longer on
        // it.
        shown("Race event part textview label create team");

        signInAs(captain);
        openRace();
        click("Global textview label team");
        shown("Race event part textview label delete team");
        // With the pal gone, one member is left on the team.
        assertEquals(1, RaceEvents.get().selectedEvent().getTeamParticipation().getMembers().size());
        click("Race event part textview label delete team");
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Deletion is confirmed in the model, by polling the team participation until its status
        // is 2.
        assertTrue(waitFor(() -> RaceEvents.get().selectedEvent().getTeamParticipation().getStatus() == 2));

        // The pal's nickname is not the captain's to take.
        openRace();
        click("Global textview label individual");
        type("Race event part edittext hint enter nickname", "Pal Ada");
        click("Global button label join");
        answer(DialogInterface.BUTTON_POSITIVE);
        // The pal's individual entry still holds 'Pal Ada', so the captain's join ends in the
        // nickname-in-use alert.
        shown("Race event part alert message error joining individual nickname in use");
    }
}
