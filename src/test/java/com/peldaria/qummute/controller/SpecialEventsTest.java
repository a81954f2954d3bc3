/*
 * Walks the events under the More tab: a member joins organization 11, a new BottomNavActivity is
 * built, the poll the tab opens on is dismissed, and Bike Month is opened. One test checks the
 * rules page, the leaderboard after its criteria change, and one participant's results; the other
 * checks that the result rows draw their gray borders. save and menu pick options items directly,
 * rebuilding the menu first so that it belongs to the screen on top.
 */
package com.peldaria.qummute.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** More > events: the leaderboard from the members' trips, its criteria, rules, participants and one participant's results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class SpecialEventsTest extends MeJobs {

    @Test
    public void organizationLeadersFromTheTripsRulesAndAParticipantsResults() {
        TestHost.join(activity, "Eve", "Vent", 11);
        User u = User.get(activity);
        // Two stored trips for the new member give the leaderboard something to rank.
        RacesTest.storedTrip(u.getMemberId(), 6, 4.5);
        RacesTest.storedTrip(u.getMemberId(), 6, 4.5);
        // A new activity is built after the join and the trips, so its screens load with the
        // member signed in.
        activity = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
        activity.<BottomNavigationView>findViewById(R.id.bottom_navigation).setSelectedItemId(R.id.bottom_nav_more);
        opened(PollFragment.class);
        // The More tab opens on the poll, and back leaves it for the list that holds Bike Month.
        activity.getOnBackPressedDispatcher().onBackPressed();
        click("Bike Month");
        SpecialEventFragment event = opened(SpecialEventFragment.class);

        menu(R.id.rules_prizes_item);
        // The rules page reaches the WebView as data through loadDataWithBaseURL, so the shadow's
        // last data is searched for the prize text.
        assertTrue(shadowOf((WebView) event.getView().findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("Prizes for the top riders."));
        menu(R.id.leaders_item);
        click("Bike trips  \u2022  Individuals  >");
        opened(SpecialEventLeadersCriteriaFragment.class);
        click("Miles not driven");
        // After saving, the summary must read miles not driven for organizations, and the leaders
        // list must change to match.
        save();
        shown("Miles not driven  \u2022  Organizations  >");
        shown("Riverside Hospital");
        shown("9 Miles");

        menu(R.id.find_org_item);
        opened(SpecialEventParticipantsFragment.class);
        shown("Old Dominion Tech");
        click("Riverside Hospital");
        opened(SpecialEventParticipantFragment.class);
        shown("Special event result bike trips");
        shown("Special event result miles not driven");
        shown("9");
    }

    @Test
    public void aParticipantsResultRowsDrawTheirBorders() {
        TestHost.join(activity, "Ed", "Vent", 11);
        activity = Robolectric.buildActivity(BottomNavActivity.class).setup().get();
        activity.<BottomNavigationView>findViewById(R.id.bottom_navigation).setSelectedItemId(R.id.bottom_nav_more);
        opened(PollFragment.class);
        activity.getOnBackPressedDispatcher().onBackPressed();
        click("Bike Month");
        opened(SpecialEventFragment.class);
        menu(R.id.find_org_item);
        opened(SpecialEventParticipantsFragment.class);
        click("Riverside Hospital");
        opened(SpecialEventParticipantFragment.class);
        // the rows have no background: drawing the list paints their gray borders only if they draw themselves
        View list = shown("Special event result bike trips");
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        // drawsPath records whether any drawPath call on the list used the gray paint.
        assertTrue(TestHost.drawsPath(list, activity.getColor(R.color.colorGray)));
    }

    /** The Save item of the screen on top (the tab's own menu may hold an item of the same id). */
    void save() {
        // The menu is rebuilt for the top screen, and items are matched by title rather than id;
        // every item with that title is selected.
        activity.invalidateOptionsMenu();
        tick();
        android.view.Menu m = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < m.size(); i++)
            if ("Global button label save".contentEquals(m.getItem(i).getTitle())) activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, m.getItem(i));
        tick();
    }

    void menu(int id) {
        activity.invalidateOptionsMenu();
        tick();
        // Asserts that the activity handled the item found by id in the rebuilt menu.
        assertTrue(activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(id)));
        tick();
    }
}
