package com.peldaria.qummute.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void lifecycleKeepsCurrentActivityAndForegroundFlag() {
        BaseApplication application = ApplicationProvider.getApplicationContext();
        try (ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class)) {
            LaunchActivity activity = controller.setup().get();
            assertSame(activity, application.getActivity());
            assertTrue(application.isInForeground());

            controller.pause();
            assertFalse(application.isInForeground());

            controller.stop().destroy();
            assertNull(application.getActivity());
        }
    }
}
