/*
 * Drives the rides tab under Robolectric on a 400dp by 3000dp screen. It filters assisted-ride
 * providers by a criterion, flags a carpool match and asks not to be contacted, picks commute days
 * in the search criteria, and creates and deletes a trip post. Each test joins a member at given
 * coordinates and works the screens through the inherited click, pick, row, menu and shown
 * helpers. It then checks the model singletons Matches, TripPosts and Member. Answers from the web
 * service arrive later, so the test waits for them with until. Members joined by other tests stay,
 * so they can appear among the matches.
 */
package com.peldaria.qummute.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.Matches;
import com.peldaria.qummute.model.Member;
import com.peldaria.qummute.model.TripPosts;
import com.peldaria.qummute.view.BaseSpinner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.webservice.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class RidesScreensTest extends RidesJobs {

    /**
     * Runs once, before any test builds an activity, so every test in the class sees the
     * enhanced_assisted_rides brand switched on.
     */
    @BeforeClass
    public static void filteringBrand() throws ReflectiveOperationException {
        WebServiceStandIn.brand("enhanced_assisted_rides", true);
    }

    /**
     * Opens the rides tab and sets a single trip from Home to Work, the starting state for the
     * carpoolers, assisted rides and trip post buttons.
     */
    private void singleTrip() {
        rides();
        click(R.id.trip_type_layout);
        click(s(R.string.trip_type_textview_for_a_single_trip));
        pick(R.id.origin_text_view, "Home");
        pick(R.id.destination_text_view, "Work");
    }

    @Test
    public void volunteerProvidersFilteredByTheCriteriaAndTheInformationalList() {
        join("Ida", 36.77, -76.29, 36.83, -76.30);
        singleTrip();
        // The button's label carries the provider count: 2 before refining, and 1 expected after
        // the wheelchair requirement is set.
        click(s(R.string.trip_planner_button_assisted_rides) + " (2)");
        click(R.id.refine_search_button);
        // Several rows share the switch id, so the switch is reached through the row found by its
        // label.
        row(s(R.string.volunteer_provider_criteria_special_requirement_wheelchair)).findViewById(R.id.list_item_title_info_switch_switch).performClick();
        menu(R.id.menu_item1);
        shown(s(R.string.trip_planner_button_assisted_rides) + " (1)");
        shown("Neighbors Driving Neighbors");
        // The first match, the one provider left after the filter, opens a screen that also lists
        // the informational providers.
        item(R.id.recycler_view_matches, 0);
        shown(s(R.string.volunteer_provider_informational_title));
        shown("Regional Ride Helpline");
    }

    @Test
    public void aMatchFlaggedAndNotToBeContacted() {
        // Bea joins first and her member id is kept. She then signs out, and Al joins a few
        // thousandths of a degree away so that Bea can come up among his carpoolers.
        join("Bea", 36.770, -76.288, 36.835, -76.298);
        int bea = com.peldaria.qummute.model.User.get(activity).getMemberId();
        signOut();
        join("Al", 36.768, -76.287, 36.836, -76.297);
        singleTrip();
        // members of the class's other tests may match too
        click(s(R.string.trip_planner_button_carpoolers));
        // The carpoolers arrive asynchronously, and other members may come first, so the test
        // waits until Bea is among them.
        assertTrue(until(() -> Matches.get().getCarpoolers().stream().anyMatch(x -> x.getMemberId() == bea)));
        settle();
        // The row to open is Bea's index in the model's list, because its order and length vary
        // with the other members.
        item(R.id.recycler_view_matches, Matches.get().getCarpoolers().indexOf(Matches.get().getCarpoolers().stream().filter(x -> x.getMemberId() == bea).findFirst().get()));
        menu(R.id.menu_item1);
        click(s(R.string.member_button_label_flag));
        click(s(R.string.global_button_label_no_preference).toLowerCase());
        click(s(R.string.member_alert_title_do_not_contact));
        // read back from the web service as a fresh profile
        Member m = new Member();
        m.setMemberId(bea);
        m.fetchMember(activity);
        assertTrue(until(() -> m.getUpdatedDate() != null));
        assertTrue(m.getFlag().isRed());
        // The "no preference" choice reads back as -1 on the freshly fetched profile.
        assertEquals(-1, m.getMemberPreference());
    }

    @Test
    public void commuteDaysChosenInTheCriteria() {
        // Cal joins and opens the rides tab without setting a trip; the criteria screen is reached
        // straight from refine search.
        join("Cal", 11, 36.77, -76.29, 36.83, -76.30);
        rides();
        click(R.id.refine_search_button);
        row(s(R.string.rides_criteria_textview_label_days)).findViewById(R.id.text_textview).performClick();
        settle();
        // Day 6 is tapped by its label. The first menu press returns to the criteria, which show
        // the three-letter form, and the second saves, after which the criteria hold 6.
        click(Calendar.get().dayOfWeek(6));
        menu(R.id.menu_item1);
        shown(Calendar.get().dayOfWeek3Letter(activity, 6));
        menu(R.id.menu_item1);
        assertTrue(Matches.get().getCriteria().getCommuteDays().contains(6));
    }

    @Test
    public void aTripPostNeedsItsDateAndMessageAndIsDeletedFromItsOwnScreen() {
        join("Pat", 36.77, -76.29, 36.83, -76.30);
        singleTrip();
        click(R.id.trip_post_button);
        row(s(R.string.trip_post_textview_label_bike_together)).findViewById(R.id.switch_switch).performClick();
        // Submitting with only the bike switch set is refused with the select-date callout.
        menu(R.id.menu_item1);
        shown(s(R.string.global_callout_message_select_date));
        BaseSpinner from = inList(R.id.from_date_spinner);
        from.performClick();
        // The spinner's listener is called directly with position 1, as a selection by hand would
        // call it.
        from.getOnItemSelectedListener().onItemSelected(from, null, 1, 1);
        menu(R.id.menu_item1);
        // With a date chosen, the next refusal asks for the trip description, which is then
        // entered.
        shown(s(R.string.trip_post_callout_message_describe_your_trip));
        this.<EditText>inList(R.id.edit_text).setText("Riding to work at eight");
        menu(R.id.menu_item1);
        // The post exists in TripPosts only once the web service has answered.
        assertTrue(until(() -> TripPosts.get().getPosts().size() == 1));
        // a new start: the tab reads the member's posts from the web service again
        String title = TripPosts.get().getPosts().get(0).getTitle();
        // The title is kept before the restart so the same post can be found by its label in the
        // list read afresh.
        open();
        rides();
        assertTrue(until(() -> TripPosts.get().getPosts().size() == 1));
        menu(R.id.menu_item1);
        click(title);
        click(s(R.string.global_button_label_view));
        shown("Riding to work at eight");
        // Delete is tapped twice: once on the post's screen and once more on the label shown after
        // the first tap.
        click(s(R.string.global_button_label_delete));
        click(s(R.string.global_button_label_delete));
        assertTrue(until(() -> TripPosts.get().getPosts().isEmpty()));
    }
}
