package com.peldaria.qummute.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldaria.qummute.R;
import com.peldaria.qummute.TestHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @BeforeClass
    public static void host() {
        TestHost.start();
    }

    @Test
    public void getStartedOpensTheMeTabThenEachTab() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View getStarted = launch.findViewById(R.id.launch_get_started_button);
        assertTrue(TestHost.waitFor(() -> getStarted.getVisibility() == View.VISIBLE));
        getStarted.performClick();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(BottomNavActivity.class.getName(), next.getComponent().getClassName());
        BottomNavActivity nav = Robolectric.buildActivity(BottomNavActivity.class, next).setup().get();
        TestHost.waitFor(() -> false);
        assertTrue(nav.meTabSelected());
        assertTrue(nav.currentMeFragment() instanceof MeFragment);
    }
}
