/*
 * Checks under Robolectric that AppResources gives the same resource ids as the generated R class
 * and that these ids point to real entries. It also checks that the launch layout inflates under
 * the app theme, with its get-started view being a Button.
 */
package com.peldaria.qummute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    @Test
    public void resourceTableKeepsTheCodesIds() {
        assertEquals(AppResources.string.app_name, R.string.app_name);
        assertEquals(AppResources.id.launch_get_started_button, R.id.launch_get_started_button);
        assertEquals(AppResources.layout.activity_launch, R.layout.activity_launch);
        assertEquals(AppResources.drawable.ic_bottom_menu_me, R.drawable.ic_bottom_menu_me);
        assertEquals(AppResources.color.colorPrimary, R.color.colorPrimary);
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the id back to "app_name" shows it exists in the loaded resource table, not
        // only that it equals R's constant.
        assertEquals("app_name", context.getResources().getResourceEntryName(AppResources.string.app_name));
    }

    @Test
    public void launchLayoutInflatesWithTheAppTheme() {
        // Inflating through a wrapper that carries AppTheme gives the layout's theme attributes
        // the app's values.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), AppResources.style.AppTheme);
        View root = LayoutInflater.from(context).inflate(AppResources.layout.activity_launch, null);
        assertTrue(root.findViewById(AppResources.id.launch_get_started_button) instanceof Button);
    }
}
