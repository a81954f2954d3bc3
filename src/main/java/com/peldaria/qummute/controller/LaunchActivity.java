/*
 * Shows a full-screen launch screen with a title, some text and a get-started button, or skips
 * straight to BottomNavActivity. onCreate builds the views hidden and registers with EventBus.
 * onResume asks for a token, starts a branding fetch, and reads the stored skip preference and any
 * notification extras into fields. When a GotBrandingMessage arrives on the main thread,
 * checkToSkipLaunchScreen uses those fields to show the content, forward, or finish. Forwarding
 * passes on either a notification flag or the launching intent's data URI.
 */
package com.peldaria.qummute.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.preference.PreferenceManager;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.JWTManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LaunchActivity extends BaseActivity {
    private static final String TAG = "QM_LaunchActivity";

    /**
     * True only once onResume has found the skip-preference key in storage; false means a first
     * run.
     */
    private boolean mHaveUsersSkipPreference;
    private boolean mSkipLaunchScreen;
    private boolean mLaunchingFromNotification;
    /**
     * Set in onRestart, so it is true when the user returns here after this activity was stopped.
     * It is never reset to false in this class.
     */
    private boolean mGoingBackwards;

    private TextView mLaunchTitleTextView;
    private TextView mLaunchTextTextView;
    private Button mGetStartedButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);
        // Unregistered in onDestroy, so branding messages reach this activity for its whole life,
        // including while it is stopped.
        EventBus.getDefault().register(this);

        // Free up even more screen real estate.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Hide the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        mLaunchTitleTextView = findViewById(R.id.launch_title_textview);
        mLaunchTextTextView = findViewById(R.id.launch_text_textview);

        // These views stay invisible until a branding message arrives and checkToSkipLaunchScreen
        // chooses to show them.
        mLaunchTitleTextView.setVisibility(View.INVISIBLE);
        mLaunchTextTextView.setVisibility(View.INVISIBLE);

        mGetStartedButton = findViewById(R.id.launch_get_started_button);
        mGetStartedButton.setVisibility(View.INVISIBLE);
        mGetStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual tap forwards without clearing the task, but gotoBottomNavActivity still
                // finishes this activity.
                gotoBottomNavActivity(false);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mGoingBackwards = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        JWTManager.get(this).getValidToken(null,
                () -> {
                    // Do something here like enable buttons that are otherwise
                    // disabled waiting for a valid token
                });
        // The skip decision is not made here; it runs only from onGotBrandingMessage below.
        Branding.get(getApplicationContext()).fetchBranding(getApplicationContext());

        // The contains check separates "never stored" from "stored as false", which getBoolean's
        // false default alone cannot do.
        if (PreferenceManager.getDefaultSharedPreferences(this)
                .contains("User Default Key Preference Skip Launch Screen")) {
            mSkipLaunchScreen = PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean("User Default Key Preference Skip Launch Screen", false);
            mHaveUsersSkipPreference = true;
        }

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    // Any extra whose key contains this substring counts, whatever its value.
                    if (key.contains("qummute_notification")) {
                        mLaunchingFromNotification = true;
                        // Don't ever show the Launch screen if we're launching from a
                        // notification.
                        mSkipLaunchScreen = true;
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotBrandingMessage(Branding.GotBrandingMessage message) {
        checkToSkipLaunchScreen();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetBrandingMessage(Branding.FailedToGetBrandingMessage message) {
        // On failure only the dialog is shown; the launch views stay invisible and nothing is
        // forwarded.
        Branding.get(this).failedToGetBrandingDialog(this).show();
    }

    /**
     * Preference present and true forwards, or finishes when returning via onRestart. Present and
     * false shows the content. Absent stores true and shows the content, so the next launch skips.
     * A notification launch forces mSkipLaunchScreen to true, but that only takes effect when the
     * preference already exists.
     */
    private void checkToSkipLaunchScreen() {
        if (mHaveUsersSkipPreference) {
            if (mSkipLaunchScreen) {
                if (mGoingBackwards) {
                    finish();
                    return;
                }
                gotoBottomNavActivity(true);
            } else {
                showTextAndButtons();
            }
        } else {
            // First time running (or App was re-installed).
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit().putBoolean("User Default Key Preference Skip Launch Screen", true).apply();
            showTextAndButtons();
        }
    }

    private void showTextAndButtons() {
        mLaunchTitleTextView.setVisibility(View.VISIBLE);
        mLaunchTextTextView.setVisibility(View.VISIBLE);
        mGetStartedButton.setVisibility(View.VISIBLE);

        mLaunchTitleTextView.setText(getString(R.string.global_textview_label_launch_title));
        mLaunchTextTextView.setText(getString(R.string.global_textview_label_launch_text));
    }

    /**
     * clearTrail is true for the automatic skip, which starts BottomNavActivity as the root of a
     * fresh task, and false for the button tap.
     */
    private void gotoBottomNavActivity(boolean clearTrail) {
        Intent intent = new Intent(LaunchActivity.this, BottomNavActivity.class);

        // Start the next Activity in a fresh task, removing this Launch Activity.
        if (clearTrail) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // The notification flag takes precedence over deep-link data. The flag is cleared so a
        // second forward from this instance does not repeat it.
        if (mLaunchingFromNotification) {
            mLaunchingFromNotification = false;
            intent.putExtra("coming_from_notification", true);
        } else if (getIntent() != null && getIntent().getData() != null) {
            Uri appDeepLinkData = getIntent().getData();
            if (appDeepLinkData != null) {
                intent.setData(appDeepLinkData);
            }
        }

        startActivity(intent);
        finish();
    }
}
