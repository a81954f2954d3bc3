package com.peldaria.qummute.controller;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.peldaria.qummute.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h2400dp")
public class MorePreferencesTest extends AppScreens {

    private void openMore() {
        start();
        tab(R.id.bottom_nav_more);
    }

    @Test
    public void skippingTheLaunchScreenIsSaved() {
        openMore();
        await("How do you usually commute?");
        activity.getOnBackPressedDispatcher().onBackPressed();
        tap(text(R.string.more_textview_label_preferences));
        await(text(R.string.preferences_textview_skip_launch_screen));
        activity.findViewById(R.id.list_item_title_info_switch_switch).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("User Default Key Preference Skip Launch Screen", false));
    }
}
