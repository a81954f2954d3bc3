/*
 * Drives the trip planner through the taps a member makes: each test joins a member, opens the
 * rides screen and picks a single trip from Home to Work, then checks the map options, the transit
 * and compare screens, or the match lists, criteria, event trips and posts. The steps are
 * inherited from RidesJobs. Results are read back both from the screens and from model singletons
 * such as Matches and TripPosts, and every asynchronous answer is awaited with until before a
 * later step depends on it.
 */
package com.peldaria.qummute.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.Matches;
import com.peldaria.qummute.model.SpecialLocation;
import com.peldaria.qummute.model.TripPosts;
import com.peldaria.qummute.view.Format;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class FindRidesTest extends RidesJobs {

    @Test
    public void mapOptionsGoToThePlanner() {
        join("Cy", 36.768, -76.287, 36.85, -76.29);
        // The map arrives through MapView's asynchronous callback, so a one-slot array holds it
        // for the lambdas below; it stays null until that callback has run.
        GoogleMap[] map = new GoogleMap[1];
        rides().requireView().<MapView>findViewById(R.id.map_view).getMapAsync(m -> map[0] = m);
        click(R.id.trip_type_layout);
        click(s(R.string.trip_type_textview_for_a_single_trip));
        pick(R.id.origin_text_view, "Home");
        pick(R.id.destination_text_view, "Work");
        // Turns the park and ride lots on in the map options, switches to satellite, and saves
        // with the first menu item.
        click(R.id.map_layers_button);
        row(s(R.string.map_options_textview_park_and_ride_lots)).findViewById(R.id.switch_switch).performClick();
        click(s(R.string.map_options_textview_satellite));
        menu(R.id.menu_item1);
        // 2 is GoogleMap's satellite type, so the saved options carry the choice just made.
        assertEquals(2, Matches.get().getMapOptions().getMapType());
        // the park and ride by Cy's home is drawn; the bike share lockers by work, in view but not chosen, are not
        assertTrue(until(() -> map[0].getMarkers().stream().anyMatch(m -> m.isVisible() && m.getTag() instanceof SpecialLocation)));
        // Checked only after the wait above has found a visible special location: allMatch on an
        // empty stream is true and would pass with nothing drawn.
        assertTrue(map[0].getMarkers().stream().filter(m -> m.isVisible() && m.getTag() instanceof SpecialLocation)
                .allMatch(m -> ((SpecialLocation) m.getTag()).getLocationType() == 1001));
    }

    @Test
    public void transitRoutesDirectionsAndModesCompared() {
        join("Tia", 38.5800, -121.4960, 38.5540, -121.4200);
        rides();
        click(R.id.trip_type_layout);
        click(s(R.string.trip_type_textview_for_a_single_trip));
        pick(R.id.origin_text_view, "Home");
        pick(R.id.destination_text_view, "Work");
        // Transit routes arrive asynchronously; the transit button is tapped only once the model
        // holds at least one.
        assertTrue(until(() -> !Matches.get().getUsersTransitRoutes().isEmpty()));
        click(s(R.string.trip_planner_button_transit_routes));
        item(R.id.recycler_view_matches, 0);
        // The first route opens the directions screen, looked up by its fragment tag rather than
        // by a view id.
        RecyclerView steps = activity.getSupportFragmentManager().findFragmentByTag("QM_TransitDirectionsFragment").getView().findViewById(R.id.recycler_view);
        assertTrue(steps.getAdapter().getItemCount() > 2);
        // home is by the Gold Line's first stop and the J Street bus's: which comes first depends on the hour
        assertTrue(until(() -> find("7th & K") != null || find("8th & J") != null));
        back();
        click(R.id.refine_search_button);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("QM_TransitCriteriaFragment"));
        back();
        click(R.id.compare_layout);
        shown(s(R.string.global_textview_label_mode_transit).toUpperCase());
        shown(s(R.string.global_textview_label_mode_carpool).toUpperCase());
        // bike and walk cover the trip's length, each at its own pace
        String miles = Format.get().miles(activity, Matches.get().getUsersDrivingRoute().getDistance() * 0.000621371, true);
        String bike = row(s(R.string.global_textview_label_mode_bike).toUpperCase()).<TextView>findViewById(R.id.details_text_view).getText().toString();
        String walk = row(s(R.string.global_textview_label_mode_walk).toUpperCase()).<TextView>findViewById(R.id.details_text_view).getText().toString();
        assertTrue(bike, bike.contains(miles));
        assertTrue(walk, walk.contains(miles));
        // Both rows hold the same distance, so only the rest of their text can tell the two modes
        // apart.
        assertNotEquals(bike, walk);
    }

    @Test
    public void findRidesForATripWithCriteriaAndToAnEvent() {
        // Bea joins and signs out first, so Al is the member signed in and Bea, living and working
        // close by, is the match counted for him.
        join("Bea", 36.770, -76.288, 36.835, -76.298);
        signOut();
        join("Al", 36.768, -76.287, 36.836, -76.297);
        rides();
        click(R.id.trip_type_layout);
        click(s(R.string.trip_type_textview_for_a_single_trip));
        pick(R.id.origin_text_view, "Home");
        pick(R.id.destination_text_view, "Work");
        // Bea commutes the same way; the vanpool runs from the park and ride by Al's home to the hospital
        for (int mode : new int[] {R.string.trip_planner_button_carpoolers, R.string.trip_planner_button_bike_buddies,
                R.string.trip_planner_button_walk_buddies, R.string.trip_planner_button_vanpools})
            shown(s(mode) + " (1)");
        click(s(R.string.trip_planner_button_bike_buddies));
        RecyclerView matches = activity.findViewById(R.id.recycler_view_matches);
        // Two rows, one more than the count of one on the button.
        assertEquals(2, matches.getAdapter().getItemCount());

        // Bea's profile; a message to her needs a text
        item(R.id.recycler_view_matches, 0);
        click(s(R.string.member_textview_contact));
        menu(R.id.menu_item1);
        // Sending with no text brings up the enter-message callout; the two backs leave the
        // message screen and then the profile.
        shown(s(R.string.global_callout_message_enter_message));
        back();
        back();

        // the vanpool, and the vanpool providers from the list's footer
        click(s(R.string.trip_planner_button_vanpools));
        item(R.id.recycler_view_matches, 0);
        shown(s(R.string.vanpool_textview_round_trip));
        // the details have no background: drawing the screen paints their gray line only if they draw themselves
        View screen = (View) activity.findViewById(R.id.details_constraint_layout).getParent();
        // drawsPath draws the view onto a bitmap canvas that records whether any drawPath call
        // used the gray paint.
        assertTrue(TestHost.drawsPath(screen, activity.getColor(R.color.colorGray)));
        back();
        item(R.id.recycler_view_matches, 1);
        shown(s(R.string.vanpool_providers_textview_header));
        shown("Coastal Vanpools");
        back();

        // criteria: smokers only (Bea said nothing)
        click(R.id.refine_search_button);
        // The second radio button of the smokers row is the choice; saving filters the matches
        // again, and the criteria keep the value checked below.
        row(s(R.string.rides_criteria_textview_label_smokers)).findViewById(R.id.radio_button2).performClick();
        menu(R.id.menu_item1);
        shown(s(R.string.trip_planner_button_carpoolers) + " (0)");
        assertEquals(3, Matches.get().getCriteria().getSmokers());

        // to an event: its place becomes the destination
        click(R.id.trip_type_layout);
        click(s(R.string.trip_type_textview_to_an_event_or_destination));
        click("Harborfest");
        shown("Town Point Park");
        assertEquals(1301, Matches.get().getCriteria().getEventDestinationId());

        // a post: biking to the event, then the member's posts
        click(R.id.trip_post_button);
        row(s(R.string.trip_post_textview_label_bike_together)).findViewById(R.id.switch_switch).performClick();
        this.<EditText>inList(R.id.edit_text).setText("Riding along the river");
        menu(R.id.menu_item1);
        // The post is saved asynchronously; the next menu item is tapped only once the store holds
        // the one post.
        assertTrue(until(() -> TripPosts.get().getPosts().size() == 1));
        menu(R.id.menu_item1);
        shown(s(R.string.trip_posts_textview_header_active_posts));
        assertTrue(TripPosts.get().getPosts().get(0).isBike());
        String title = TripPosts.get().getPosts().get(0).getTitle();
        // Tapping the post and then Find rides goes back to the planner, with the bike mode
        // selected because the post was for biking.
        click(title);
        click(s(R.string.trip_posts_button_label_find_rides));
        assertTrue(until(() -> activity.findViewById(R.id.bike_layout).isSelected()));
        menu(R.id.menu_item1);
        click(title);
        // The first Delete is the post's action and the second confirms it; the store is then
        // awaited until it is empty.
        click(s(R.string.global_button_label_delete));
        click(s(R.string.global_button_label_delete));
        assertTrue(until(() -> TripPosts.get().getPosts().isEmpty()));
    }
}
