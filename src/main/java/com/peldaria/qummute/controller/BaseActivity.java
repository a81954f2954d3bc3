/*
 * Reports the lifecycle to BaseApplication: resuming makes this the current activity and marks the
 * app as in the foreground, pausing only clears the flag, and destroying clears the current
 * activity.
 */
package com.peldaria.qummute.controller;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: keeps BaseApplication's current activity and foreground flag in
 * step with the activity lifecycle.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // The cast assumes the application class is BaseApplication; otherwise it throws
        // ClassCastException.
        BaseApplication application = (BaseApplication) getApplication();
        application.setActivity(this);
        application.setInForeground(true);
    }

    @Override
    protected void onPause() {
        // The activity stays current while paused; only onDestroy removes it.
        super.onPause();
        ((BaseApplication) getApplication()).setInForeground(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication application = (BaseApplication) getApplication();
        // Another activity may already have become the current one.
        if (application.getActivity() == this) {
            application.setActivity(null);
        }
    }
}
