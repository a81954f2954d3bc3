package com.peldaria.qummute.controller;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldaria.qummute.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class VolunteerDrivingTest extends RidesJobs {

    @Test
    public void aNewRideOfferNeedsItsPickup() {
        join("Vic", 36.77, -76.29, 36.83, -76.30);
        activity.<BottomNavigationView>findViewById(R.id.bottom_navigation).setSelectedItemId(R.id.bottom_nav_me);
        settle();
        // as the Me tab's Volunteering row opens it
        activity.showFragment(VolunteerFragment.newInstance(-1, null, false), false);
        settle();
        click(s(R.string.volunteer_textview_volunteer_a_ride));
        menu(R.id.menu_item1);
        shown(s(R.string.global_callout_message_enter_address));
    }
}
