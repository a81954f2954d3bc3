package com.peldaria.qummute.controller;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Matches;
import com.peldaria.qummute.model.Messages;
import com.peldaria.qummute.model.Notifications;
import com.peldaria.qummute.model.Trip;
import com.peldaria.qummute.model.TripProfile;
import com.peldaria.qummute.model.TripProfiles;
import com.peldaria.qummute.model.TripSyncSettings;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.GraphicUtilities;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomNavActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, ComponentCallbacks2 {

    private static final String TAG = "QM_BottomNavActivity";

    public static class ConfigurationChangedMessage {}

    private FrameLayout mRidesFrameLayout;
    private FrameLayout mTripsFrameLayout;
    private FrameLayout mRewardsFrameLayout;
    private FrameLayout mMeFrameLayout;
    private FrameLayout mMoreFrameLayout;

    private int mInsetBackStackCount = 0;
    private int mOverlayBackstackCount = 0;
    private int mOverlay2BackstackCount = 0;
    private int mSelectedBottomNavIndex = 0;
    private BottomNavigationView mBottomNavigationView;
    private BottomNavigationItemView mMoreItemView;
    private TextView mBadgeTextView;

    private boolean mCheckIncomingIntent;
    private boolean mLaunchingFromNotification;
    private boolean mUseSearchActionBar;

    private BaseFragment mNewBottomFragment;

    private boolean mClearBackStack;

    private static final String SAVED_SELECTED_ITEM = "selected_item";
    private int mSelectedItem;

    private Notifications mNotifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_bottom_nav);

        EventBus.getDefault().register(this);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("User Default Key Time In Background In Seconds", 0);
        editor.apply();

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator_layout);
        mBottomNavigationView = findViewById(R.id.bottom_navigation);

        mRidesFrameLayout = findViewById(R.id.rides_fragment_container);
        mTripsFrameLayout = findViewById(R.id.trips_fragment_container);
        mRewardsFrameLayout = findViewById(R.id.rewards_fragment_container);
        mMeFrameLayout = findViewById(R.id.me_fragment_container);
        mMoreFrameLayout = findViewById(R.id.more_fragment_container);
        FrameLayout overlay = findViewById(R.id.overlay_fragment_container);
        FrameLayout overlay2 = findViewById(R.id.overlay_fragment_container2);

        if (Build.VERSION.SDK_INT >= 35) {
            adjustViewForStatusBars(mRidesFrameLayout, getColor(R.color.colorActionBar), false);
            adjustViewForStatusBars(mTripsFrameLayout, getColor(R.color.colorActionBar), false);
            adjustViewForStatusBars(mRewardsFrameLayout, getColor(R.color.colorActionBar), false);
            adjustViewForStatusBars(mMeFrameLayout, getColor(R.color.colorActionBar), false);
            adjustViewForStatusBars(mMoreFrameLayout, getColor(R.color.colorActionBar), false);
            adjustViewForStatusBars(overlay, null, true);
            adjustViewForStatusBars(overlay2, null, true);
        } else {
            int actionBarHeight;
            TypedValue tv = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);

            mRidesFrameLayout.setPadding(mRidesFrameLayout.getPaddingLeft(), 0, mRidesFrameLayout.getPaddingRight(), mRidesFrameLayout.getPaddingBottom());
            mTripsFrameLayout.setPadding(mTripsFrameLayout.getPaddingLeft(), actionBarHeight, mTripsFrameLayout.getPaddingRight(), mTripsFrameLayout.getPaddingBottom());
            mRewardsFrameLayout.setPadding(mRewardsFrameLayout.getPaddingLeft(), actionBarHeight, mRewardsFrameLayout.getPaddingRight(), mRewardsFrameLayout.getPaddingBottom());
            mMeFrameLayout.setPadding(mMeFrameLayout.getPaddingLeft(), actionBarHeight, mMeFrameLayout.getPaddingRight(), mMeFrameLayout.getPaddingBottom());
            mMoreFrameLayout.setPadding(mMoreFrameLayout.getPaddingLeft(), actionBarHeight, mMoreFrameLayout.getPaddingRight(), mMoreFrameLayout.getPaddingBottom());

            overlay.setPadding(overlay.getPaddingLeft(), actionBarHeight, overlay.getPaddingRight(), overlay.getPaddingBottom());
            overlay2.setPadding(overlay2.getPaddingLeft(), actionBarHeight, overlay2.getPaddingRight(), overlay2.getPaddingBottom());
        }

        if (mBottomNavigationView.getChildCount() > 0) {
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) mBottomNavigationView.getChildAt(0);
            if (menuView != null && menuView.getChildCount() > 3) {
                mMoreItemView = (BottomNavigationItemView) menuView.getChildAt(4);
            }
        }

        mRidesFrameLayout.setVisibility(View.GONE);
        mTripsFrameLayout.setVisibility(View.GONE);
        mRewardsFrameLayout.setVisibility(View.GONE);
        mMeFrameLayout.setVisibility(View.GONE);
        mMoreFrameLayout.setVisibility(View.GONE);

        mBottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.bottom_nav_rides) {
                    mSelectedBottomNavIndex = 0;
                    if (mNewBottomFragment != null && mNewBottomFragment instanceof TripPlannerFragment) {
                        changeFragment(mNewBottomFragment);
                    } else {
                        TripPlannerFragment tripPlannerFragment = (TripPlannerFragment) getSupportFragmentManager().findFragmentByTag("QM_RidesFragment");
                        if (tripPlannerFragment == null)
                            tripPlannerFragment = TripPlannerFragment.newInstance(false, false, false, false, false, false, false, false);
                        changeFragment(tripPlannerFragment);
                    }
                    return true;
                } else if (itemId == R.id.bottom_nav_trips) {
                    mSelectedBottomNavIndex = 1;
                    if (mNewBottomFragment != null && mNewBottomFragment instanceof TripsFragment) {
                        changeFragment(mNewBottomFragment);
                    } else {
                        TripsFragment tripsFragment = (TripsFragment) getSupportFragmentManager().findFragmentByTag("QM_TripsFragment");
                        if (tripsFragment == null)
                            tripsFragment = TripsFragment.newInstance(false, false, false, false, false, false, false, false, false, false, false, false, false, false, -1, -1, null, null, null, null, -1);
                        changeFragment(tripsFragment);
                    }
                    return true;
                } else if (itemId == R.id.bottom_nav_rewards) {
                    mSelectedBottomNavIndex = 2;
                    if (mNewBottomFragment != null && mNewBottomFragment instanceof RewardsFragment) {
                        changeFragment(mNewBottomFragment);
                    } else {
                        RewardsFragment initialRewardsFragment = RewardsFragment.newInstance(false, -1, -1);
                        BaseFragment rewardsFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(initialRewardsFragment.getTAG());
                        if (rewardsFragment == null) {
                            rewardsFragment = initialRewardsFragment;
                        }
                        changeFragment(rewardsFragment);
                    }
                    return true;
                } else if (itemId == R.id.bottom_nav_me) {
                    mSelectedBottomNavIndex = 3;
                    if (mNewBottomFragment != null && mNewBottomFragment instanceof MeFragment) {
                        changeFragment(mNewBottomFragment);
                    } else {
                        MeFragment meFragment = (MeFragment) getSupportFragmentManager().findFragmentByTag("QM_MeFragment");
                        if (meFragment == null)
                            meFragment = MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
                        changeFragment(meFragment);
                    }
                    return true;
                } else if (itemId == R.id.bottom_nav_more) {
                    mSelectedBottomNavIndex = 4;
                    if (mNewBottomFragment != null && mNewBottomFragment instanceof MoreFragment) {
                        changeFragment(mNewBottomFragment);
                    } else {
                        MoreFragment moreFragment = (MoreFragment) getSupportFragmentManager().findFragmentByTag("QM_MoreFragment");
                        if (moreFragment == null) moreFragment = MoreFragment.newInstance(false, false, false, false, false, false, false, false, false, false, false, false, false, false, -1, -1, -1, -1, -1, -1);
                        changeFragment(moreFragment);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        setTitle("");

        removeBottomNavigationShiftingAndShowText(mBottomNavigationView);

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.windowBackground, typedValue, true);
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            int colorWindowBackground = typedValue.data;
            getWindow().setNavigationBarColor(colorWindowBackground);
            if (!GraphicUtilities.colorDark(colorWindowBackground) && !Device.darkMode(this)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }

        if (savedInstanceState != null) {
            mSelectedItem = savedInstanceState.getInt(SAVED_SELECTED_ITEM);
        } else {
            mSelectedItem = 3; // Me nav tab
        }

        switch (mSelectedItem) {
            case 0:
                mBottomNavigationView.setSelectedItemId(R.id.bottom_nav_rides);
                break;
            case 1:
                mBottomNavigationView.setSelectedItemId(R.id.bottom_nav_trips);
                break;
            case 2:
                mBottomNavigationView.setSelectedItemId(R.id.bottom_nav_rewards);
                break;
            case 3:
                mBottomNavigationView.setSelectedItemId(R.id.bottom_nav_me);
                break;
            case 4:
                mBottomNavigationView.setSelectedItemId(R.id.bottom_nav_more);
                break;
        }

        getSupportFragmentManager().addOnBackStackChangedListener(this);
        updateHomeAsUpIndicator();

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (backstackCount() > 0) {
                    if (mClearBackStack) {
                        mClearBackStack = false;
                        clearBackStack();
                    } else {
                        decrementBackStackCounts();
                        getSupportFragmentManager().popBackStack();
                    }
                } else {
                    finish();
                }
            }
        });

        mCheckIncomingIntent = true;
        mNotifications = new Notifications();

        Matches.get().getCriteria().resetCriteria();
        Matches.get().clearMatches();
    }

    private void adjustViewForStatusBars(View view, Integer color, boolean overlayed) {
        if (Build.VERSION.SDK_INT > 34) {
            view.setOnApplyWindowInsetsListener((v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsets.Type.systemBars());

                // Apply the insets paddings to the view.
                v.setPadding(insets.left, insets.top, insets.right, (overlayed ? insets.bottom : 0));
                return windowInsets;
            });
            if (color != null) {
                view.setBackgroundColor(color);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        useRegularActionBar();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPreferences.contains("User Default Key Date Entered Background")) {
            long dateEnteredBackground = sharedPreferences.getLong("User Default Key Date Entered Background", 0);
            if (dateEnteredBackground > 0) {
                // Calculate how long the application was in background mode.
                Date pastDate = new Date(dateEnteredBackground);
                Date currentDate = new Date();

                long amountOfTimeInBackground;
                long difference = currentDate.getTime() - pastDate.getTime();
                amountOfTimeInBackground = TimeUnit.MILLISECONDS.toSeconds(difference);

                if (amountOfTimeInBackground > 600) {
                    clearBackStack();
                }
            }
        }

        if (mCheckIncomingIntent) {
            mCheckIncomingIntent = false;
            // Check for incoming Intent here to handle moving within the app.
            Intent intent = getIntent();
            if (intent != null) {
                Bundle data = intent.getExtras();
                if (data != null) {
                    if (data.containsKey("coming_from_notification")) {
                        mNotifications.notificationReceived();
                        mLaunchingFromNotification = true;
                        return;
                    }
                }

                Uri incomingUri = intent.getData();
                if (incomingUri != null) {
                    String uriString = incomingUri.toString();
                    if (!uriString.isEmpty() && (uriString.contains(getString(R.string.app_domain)) || uriString.contains(getString(R.string.app_domain_www)) || uriString.contains(getString(R.string.qa_app_domain)) || uriString.contains(getString(R.string.dev_app_domain)))) {
                        handleUri(incomingUri);
                    } else {
                        // Ignore this intent and url.
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("User Default Key Date Entered Background", new Date().getTime());
        editor.apply();

        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignInDoneMessage(User.SignInDoneMessage signInDoneMessage) {
        getTokenForNotifications();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewTokenReceivedMessage(Notifications.NewTokenReceivedMessage newTokenReceivedMessage) {
        getTokenForNotifications();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationReceivedMessage(Notifications.NotificationReceivedMessage notificationReceivedMessage) {
        Messages.get().refreshMessages(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadMessagesChangedMessage(Messages.UnreadMessagesChangedMessage unreadMessagesChangedMessage) {
        mNotifications.updateAppBadgeMessagesCount(this, -1);
        updateBottomNavBadge();
    }

    private void getTokenForNotifications() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.d(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                }

                String token = task.getResult();
                Notifications.registerDeviceForUser(getApplicationContext(), token);
            }
        });
    }

    private void updateBottomNavBadge() {
        if (Messages.get().getUnreadMessages() > 0 && mMoreItemView != null) {
            if (mBadgeTextView == null) {
                mBadgeTextView = new TextView(this);

                int size = (int) Device.scaledDimension(20f);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
                mBadgeTextView.setLayoutParams(params);
                mBadgeTextView.setPadding(0,0, 0, 0);
                mBadgeTextView.setBackgroundResource(R.drawable.ic_circle);
                mBadgeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                mBadgeTextView.setLineSpacing(0f, 1f);
                mBadgeTextView.setTextColor(getColor(R.color.colorWhite));
                mBadgeTextView.setGravity(Gravity.CENTER);
            }

            if (mBadgeTextView.getParent() == null) {
                mMoreItemView.addView(mBadgeTextView);
            }

            ViewGroup.LayoutParams layoutParams = mBadgeTextView.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams adjustedLayoutParams = (FrameLayout.LayoutParams)layoutParams;
                float offset = (Device.screenWidth() / 10f);
                if (Device.screenWidth() <= 768) {
                    offset *= 1.1f;
                }
                adjustedLayoutParams.setMargins((int)Device.scaledDimension(offset), (int)Device.scaledDimension(2f), 0,0);
                mBadgeTextView.setLayoutParams(adjustedLayoutParams);
            }

            String text;
            if (Messages.get().getUnreadMessages() < 99) {
                text = String.valueOf(Messages.get().getUnreadMessages());
            } else {
                text = "99+";
            }
            mBadgeTextView.setText(text);

            if (mLaunchingFromNotification) {
                mLaunchingFromNotification = false;
                clearBackStack();
                changeBottomNavFragment(MoreFragment.newInstance(false, false, false, false, false, true, false, false, false, false, false, false, false, false, -1, -1, -1, -1, -1, -1));
            }

        } else {
            if (mBadgeTextView != null && mBadgeTextView.getParent() != null) {
                ViewParent viewParent = mBadgeTextView.getParent();
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(mBadgeTextView);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mCheckIncomingIntent = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVED_SELECTED_ITEM, mSelectedItem);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Should only be called if the home as up enabled indicator is showing.
        if (backstackCount() > 0) {
            if (mClearBackStack) {
                mClearBackStack = false;
                clearBackStack();
            } else {
                decrementBackStackCounts();
                getSupportFragmentManager().popBackStack();
            }
        }
        return true;
    }

    // Make sure to change the back button type if necessary.
    @Override
    public void onBackStackChanged() {
        updateHomeAsUpIndicator();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateBottomNavBadge();

        EventBus.getDefault().post(new ConfigurationChangedMessage());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetBrandingMessage(Branding.FailedToGetBrandingMessage failedToGetBrandingMessage) {
        Branding.get(this).failedToGetBrandingDialog(this).show();
    }

    public void clearBackStack() {
        while (backstackCount() > 0) {
            decrementBackStackCounts();
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    public EditText useSearchActionBar() {
        mUseSearchActionBar = true;
        View v = findViewById(android.R.id.content).getRootView();
        View view = getLayoutInflater().inflate(R.layout.action_bar_search, (ViewGroup) v, false);
        EditText editText = view.findViewById(R.id.search_edit_text);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.colorWhite)));
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(view);
            updateHomeAsUpIndicator();
        }

        return editText;
    }

    public void useRegularActionBar() {
        mUseSearchActionBar = false;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.colorActionBar)));
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
            updateHomeAsUpIndicator();
        }
    }

    public void handleUri(@NonNull Uri uri) {
        String page = (uri != null && uri.getPath() != null) ? uri.getPath().toLowerCase() : "";
        int idStartIndex = -1;
        int id = -1;
        if (page.contains("/race_individual/") || page.contains("/race_team/") || page.contains("/event/")) {
            idStartIndex = page.lastIndexOf("/");
            if (idStartIndex != -1 && (idStartIndex + 1) < page.length()) {
                String idString = page.substring(idStartIndex + 1);
                id = parseIntOr(idString, -1);
                if (idStartIndex > 0) {
                    page = page.substring(0, idStartIndex);
                }
            }
        }

        switch (page) {
            case "/trip.php":
            case "/trips/trip":
                if (User.get(getApplication()).isLoggedIn()) {
                    String tripIDString = uri.getQueryParameter("tripID");
                    String profileIDString = uri.getQueryParameter("profileID");
                    String timeString = uri.getQueryParameter("date");
                    String editString = uri.getQueryParameter("edit");

                    int tripID = parseIntOr(tripIDString, -1);
                    int profileID = parseIntOr(profileIDString, -1);
                    long time = parseLongOr(timeString, -1);
                    int edit = parseIntOr(editString, -1);

                    Trip trip = null;
                    if (tripID > 0) {
                        trip = new Trip();
                        trip.setTripId(tripID);
                    }

                    TripProfile profile = null;
                    if (profileIDString != null && profileIDString.equalsIgnoreCase("-1")) {
                        profile = new TripProfile();
                    } else if (profileID > 0) {
                        profile = new TripProfile();
                        profile.setTripProfileId(profileID);
                    }

                    Date date = null;
                    if (time > 0) {
                        date = new Date(time);
                    }

                    boolean editTrip = false;
                    boolean editProfileTrip = false;
                    boolean editNewTrip = false;
                    boolean showTrip = false;
                    boolean showProfile = false;
                    if (edit == 1 || date != null) {
                        if (trip != null) {
                            editTrip = true;
                        } else if (profile != null) {
                            editProfileTrip = true;
                        } else if (date == null) {
                            editNewTrip = true;
                        } else {
                            editTrip = true;
                        }
                    } else if (trip != null) {
                        showTrip = true;
                    } else if (profile != null) {
                        showProfile = true;
                    } else {
                        trip = new Trip();
                        date = new Date();
                        editTrip = true;
                    }

                    clearBackStack();
                    changeBottomNavFragment(TripsFragment.newInstance(false, editTrip, editProfileTrip, editNewTrip, false, showTrip, showProfile, false, false, false, false, false, false, false, -1, -1, null, trip, profile, date, -1));
                }
                break;
            case "/trip_profiles.php":
            case "/trips/trip_profiles":
                {
                    String tripIDString = uri.getQueryParameter("tripID");
                    String operationString = uri.getQueryParameter("operation");
                    String mString = uri.getQueryParameter("m");

                    int tripID = parseIntOr(tripIDString, -1);
                    int operation = parseIntOr(operationString, -1);
                    int m = parseIntOr(mString, -1);

                    if (operation == 19 && m > 0) {
                        TripProfiles.get().keepRecordingTrips(getApplication(), m);
                    }

                    if (User.get(getApplication()).isLoggedIn()) {
                        TripProfile profile = null;
                        if (tripID > 0) {
                            profile = new TripProfile();
                            profile.setTripProfileId(tripID);
                        }

                        clearBackStack();
                        changeBottomNavFragment(TripsFragment.newInstance(false, false, false, false, false, false, false, false, false, true, false, false, false, false, -1, -1, null, null, profile, null, operation));
                    }
                }
                break;
            case "/calendar.php":
            case "/trips/calendar":
                if (User.get(getApplication()).isLoggedIn()) {
                    clearBackStack();

                    String timeString = uri.getQueryParameter("date");
                    long time = parseLongOr(timeString, -1);
                    Date date = null;
                    if (time > 0) {
                        date = new Date(time);
                    }

                    changeBottomNavFragment(TripsFragment.newInstance(false, false, false, false, false, false, false, false, true, false, false, false, false, false, -1, -1, date, null, null, null, -1));
                }
                break;
            case "/oauth.php":
            case "/oauth":
                if (User.get(getApplication()).isLoggedIn()) {
                    String codeParm = "code";
                    String codeString = uri.getQueryParameter(codeParm);

                    String codeParm1 = "oauth_token";
                    String codeString1 = uri.getQueryParameter(codeParm1);

                    String sourceParm = "state";
                    String sourceString = uri.getQueryParameter(sourceParm);

                    String errorParam = "error";
                    String errorString = uri.getQueryParameter(errorParam);

                    String verifierParm = "oauth_verifier";
                    String verifierString = uri.getQueryParameter(verifierParm);

                    String tokenParm = "access_token";
                    String tokenString = uri.getQueryParameter(tokenParm);

                    int source = 0;
                    try {
                        source = ((sourceString != null) ? Integer.parseInt(sourceString) : 0);
                    } catch (NumberFormatException e) {
                        source = 0;
                    }

                    // Source 9 sends its code as the oauth_token parameter.
                    boolean garmin = (source == 9);
                    if (garmin) {
                        codeString = codeString1;
                    }

                    if ((sourceString != null) && ((codeString != null) || (errorString != null))) {
                        TripSyncSettings.get().oAuthCompletedWithSource(this, sourceString, codeString, errorString, verifierString);
                    }

                    clearBackStack();
                    changeBottomNavFragment(TripsFragment.newInstance(false, false, false, false, false, false, false, false, false, false, false, false, false, false, -1, -1, null, null, null, null, -1));
                }
                break;
            case "/trips/syncing":
            case "/trip_syncing.php":
                if (User.get(this).isLoggedIn()) {
                    clearBackStack();
                    changeBottomNavFragment(TripsFragment.newInstance(false, false, false, false, false, false, false, false, false, false, false, false, false, false, -1, -1, null, null, null, null, -1));
                }
                break;
            case "/trips/trips":
            case "/trips.php":
                if (User.get(this).isLoggedIn()) {
                    clearBackStack();

                    String modeString = uri.getQueryParameter("mode");
                    int mode = parseIntOr(modeString, -1);
                    changeBottomNavFragment(TripsFragment.newInstance(false, false, false, false, false, false, false, true, false, false, false, false, false, false, -1, mode, null, null, null, null, -1));
                }
                break;
            case "/trips/auto_record_trips":
            case "/auto_record_trips.php":
                if (User.get(getApplication()).isLoggedIn()) {
                    String profileIDString = uri.getQueryParameter("profileId");
                    int profileID = parseIntOr(profileIDString, -1);

                    clearBackStack();
                    changeBottomNavFragment(TripsFragment.newInstance(true, false, false, false, false, false, false, false, false, false, false, false, false, false, profileID, -1, null, null, null, null, -1));
                }
                break;
            case "/trips/points":
            case "/points.php":
                if (User.get(this).isLoggedIn()) {
                    clearBackStack();

                    String tableString = uri.getQueryParameter("table");
                    int table = parseIntOr(tableString, 0);

                    boolean showPointsSummary = (table != 1 && table != 2);
                    boolean showRegularPoints = (table == 1);
                    boolean showHistoricalPoints = (table == 2);

                    changeBottomNavFragment(TripsFragment.newInstance(false, false, false, false, false, false, false, false, false, false, showPointsSummary, showRegularPoints, false, showHistoricalPoints, -1, -1, null, null, null, null, -1));
                }
                break;
            case "/nuride/ticket.jsp":
            case "/unsubscribe":
            case "/unsubscribe.php":
            case "/404.php":
            case "/404":
            case "/coupon.php":
                passIncomingUriToBrowser(uri);
                break;
            case "/legal.php":
            case "/legal":
            case "/more/legal":
                {
                    clearBackStack();

                    String docString = uri.getQueryParameter("doc");
                    int doc = parseIntOr(docString, 0);

                    changeBottomNavFragment(MoreFragment.newInstance(false, false, false, false, true, false, false, false, false, false, false, false, false, false, -1, -1, -1, -1, -1, doc));
                }
                break;
            case "/my_stats":
            case "/more/my_stats":
                passIncomingUriToBrowser(uri);
                break;
            case "/commute_calculator.php":
            case "/commute_calculator":
            case "/more/commute_calculator":
                clearBackStack();
                changeBottomNavFragment(MoreFragment.newInstance(false, false, false, false, false, false, false, false, false, false, false, false, true, false, -1, -1, -1, -1, -1, -1));
                break;
            case "/faqs.php":
            case "/faqs":
            case "/more/faqs":
                clearBackStack();
                changeBottomNavFragment(MoreFragment.newInstance(false, false, true, false, false, false, false, false, false, false, false, false, false, false, -1, -1, -1, -1, -1, -1));
                break;
            case "/help.php":
            case "/more/help":
                if (User.get(getApplication()).isLoggedIn()) {
                    clearBackStack();

                    String topicIDString = uri.getQueryParameter("topicID");
                    int topicID = parseIntOr(topicIDString, -1);

                    changeBottomNavFragment(MoreFragment.newInstance(false, false, false, true, false, false, false, false, false, false, false, false, false, false, topicID, -1, -1, -1, -1, -1));
                }
                break;
            case "/contact_us.php":
            case "/contact_us":
            case "/more/contact_us":
                clearBackStack();
                changeBottomNavFragment(MoreFragment.newInstance(true, false, false, false, false, false, false, false, false, false, false, false, false, false, -1, -1, -1, -1, -1, -1));
                break;
            case "/rewards.php":
            case "/rewards":
            case "/reward.php":
                if (User.get(getApplication()).isLoggedIn()) {
                    clearBackStack();

                    String categoryIDString = uri.getQueryParameter("category");
                    int categoryID = parseIntOr(categoryIDString, -1);
                    if (categoryID > 0) {
                        changeBottomNavFragment(RewardsFragment.newInstance(false, -1, categoryID));
                        break;
                    }

                    String rewardIDString = uri.getQueryParameter("rewardID");
                    int rewardID = parseIntOr(rewardIDString, -1);
                    if (rewardID > 0) {
                        changeBottomNavFragment(RewardsFragment.newInstance(true, rewardID, -1));
                        break;
                    }

                    changeBottomNavFragment(RewardsFragment.newInstance(false, -1, -1));
                }
                break;
            case "/partner.php":
            case "/more/partner":
                if (User.get(getApplication()).isLoggedIn()) {
                    clearBackStack();
                    String partnerIDString = uri.getQueryParameter("partnerID");
                    int partnerID = parseIntOr(partnerIDString, -1);
                    changeBottomNavFragment(MoreFragment.newInstance(false, false, false, false, false, false, false, true, false, false, false, false, false, false, -1, -1, partnerID, -1, -1, -1));
                }
                break;
            case "/wallet.php":
            case "/wallet":
                if (User.get(this).isLoggedIn()) {
                    clearBackStack();
                    changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, true));
                }
                break;
            case "/locations.php":
            case "/account/locations":
                if (User.get(getApplication()).isLoggedIn()) {
                    clearBackStack();
                    changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, true, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false));
                }
                break;
            case "/vehicles.php":
            case "/account/vehicles":
                if (User.get(this).isLoggedIn()) {
                    clearBackStack();
                    changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, true, false, false));
                }
                break;
            case "/email_verify.php":
            case "/email_verify":
                clearBackStack();
                changeBottomNavFragment(MeFragment.newInstance(uri.getQueryParameter("c"), 0, 0, false, false, false, false, true, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false));
                break;
            case "/emails.php":
            case "/account/emails":
                if (User.get(getApplication()).isLoggedIn()) {
                    clearBackStack();
                    changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, false, false, false, true, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false));
                }
                break;
            case "/photo.php":
            case "/account/photo":
                if (User.get(this).isLoggedIn()) {
                    clearBackStack();
                    changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false, false, true, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false));
                }
                break;
            case "/password.php":
            case "/account/password":
                if (User.get(getApplication()).isLoggedIn()) {
                    clearBackStack();
                    changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false, true, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false));
                }
                break;
            case "/supervisor.php":
            case "/account/supervisor":
                if (User.get(this).isLoggedIn()) {
                    clearBackStack();
                    changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, true, false, false, false, false, false));
                }
                break;
            case "/contact_info.php":
            case "/account/contact_info":
                if (User.get(this).isLoggedIn()) {
                    clearBackStack();
                    changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, true, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false));
                }
                break;
            case "/volunteer.php":
            case "/volunteer_ride_profile.php":
            case "/account/volunteer":
                if (User.get(this).isLoggedIn()) {
                    clearBackStack();

                    String profileIDParm = "profileID";
                    String profileIDString = uri.getQueryParameter(profileIDParm);

                    changeBottomNavFragment(MeFragment.newInstance(null, 0, parseIntOr(profileIDString, -1), false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, true, false));
                }
                break;
            case "/profile.php":
            case "/account/profile":
                if (User.get(getApplication()).isLoggedIn()) {
                    clearBackStack();

                    String scrollIDParam = "scrollID";
                    String scrollIDString = uri.getQueryParameter(scrollIDParam);

                    changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false, false, false, true, "nuriderNameDiv".equalsIgnoreCase(scrollIDString), "firstNameDiv".equalsIgnoreCase(scrollIDString), "lastNameDiv".equalsIgnoreCase(scrollIDString), "genderDiv".equalsIgnoreCase(scrollIDString), "smokerDiv".equalsIgnoreCase(scrollIDString), "timeZoneDiv".equalsIgnoreCase(scrollIDString), "homeAddressDiv".equalsIgnoreCase(scrollIDString) || "homeMapDiv".equalsIgnoreCase(scrollIDString) || "general_input_1Div".equalsIgnoreCase(scrollIDString), "orgNameDiv".equalsIgnoreCase(scrollIDString) || "orgInfoDiv".equalsIgnoreCase(scrollIDString), "orgWebsiteDiv".equalsIgnoreCase(scrollIDString), "orgAddressDiv".equalsIgnoreCase(scrollIDString) || "orgMapDiv".equalsIgnoreCase(scrollIDString), "baselineDiv".equalsIgnoreCase(scrollIDString), "departDiv".equalsIgnoreCase(scrollIDString), "returnDiv".equalsIgnoreCase(scrollIDString), "criteriaDiv".equalsIgnoreCase(scrollIDString), "aboutMeDiv".equalsIgnoreCase(scrollIDString), "languages".equalsIgnoreCase(scrollIDString), false, false, false, false, false, false, false, false, false, false, false, false));
                }
                break;
            case "/delete_account.php":
            case "/account/delete_account":
                if (User.get(getApplication()).isLoggedIn()) {
                    clearBackStack();
                    changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, true, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false));
                }
                break;
            case "/do_not_contact.php":
            case "/account/do_not_contact":
                if (User.get(getApplication()).isLoggedIn()) {
                    clearBackStack();
                    changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, false, true, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false));
                }
                break;
            case "/transit_passes.php":
            case "/transit_passes":
                if (User.get(this).isLoggedIn()) {
                    clearBackStack();
                    changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, true, false, false, false, false));
                }
                break;
            case "/race.php":
            case "/account/racing":
                if (User.get(getApplication()).isLoggedIn()) {
                    clearBackStack();
                    changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, true, false, false, false, false, false, false, false, false));
                }
                break;
            case "/event":
                {
                    clearBackStack();

                    if (id < 0) {
                        String partnerIDString = uri.getQueryParameter("partnerID");
                        if (partnerIDString != null) {
                            id = parseIntOr(partnerIDString, -1);
                        }
                    }

                    String rulesIDString = uri.getQueryParameter("rules");
                    boolean rules = ((rulesIDString != null) ? Boolean.parseBoolean(rulesIDString) : false);

                    String leaderboardIDString = uri.getQueryParameter("leaderboard");
                    boolean leaderboard = (leaderboardIDString != null) ? Boolean.parseBoolean(leaderboardIDString) : false;

                    changeBottomNavFragment(MoreFragment.newInstance(false, false, false, false, false, false, false, false, false, true, leaderboard, rules, false, false, -1, -1, -1, -1, id, -1));
                }
                break;
            case "/race_team.php":
            case "/race_team":
                if (User.get(getApplication()).isLoggedIn()) {
                    clearBackStack();

                    if (id < 0) {
                        String eventIDString = uri.getQueryParameter("eventID");
                        if (eventIDString != null) {
                            id = parseIntOr(eventIDString, -1);
                        }
                    }

                    changeBottomNavFragment(MeFragment.newInstance(null, id, 0, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, true, false, (id > 0), true, false, false, false, false, false, false, false, false));
                }
                break;
            case "/race_individual.php":
            case "/race_individual":
                if (User.get(getApplication()).isLoggedIn()) {
                    clearBackStack();

                    if (id < 0) {
                        String eventIDString = uri.getQueryParameter("eventID");
                        if (eventIDString != null) {
                            id = parseIntOr(eventIDString, -1);
                        }
                    }

                    changeBottomNavFragment(MeFragment.newInstance(null, id, 0, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, true, (id > 0), false, true, false, false, false, false, false, false, false, false));
                }
                break;
            case "/home.php":
            case "/home":
                if (User.get(getApplication()).isLoggedIn()) {
                    String memberIDParm = "memberID";
                    String memberIDString = uri.getQueryParameter(memberIDParm);
                    int memberID = parseIntOr(memberIDString, -1);

                    String eventsIDParm = "events";
                    String eventsIDString = uri.getQueryParameter(eventsIDParm);
                    boolean events = (eventsIDString != null) ? Boolean.parseBoolean(eventsIDString) : false;

                    String eventIDParm = "event";
                    String eventIDString = uri.getQueryParameter(eventIDParm);
                    int event = parseIntOr(eventIDString, -1);

                    String rulesIDParm = "rules";
                    String rulesIDString = uri.getQueryParameter(rulesIDParm);
                    boolean rules = ((rulesIDString != null) ? Boolean.parseBoolean(rulesIDString) : false);

                    String leaderboardIDString = uri.getQueryParameter("leaderboard");
                    boolean leaderboard = (leaderboardIDString != null) ? Boolean.parseBoolean(leaderboardIDString) : false;

                    clearBackStack();

                    if (memberID > 0) {
                        changeBottomNavFragment(MoreFragment.newInstance(false, false, false, false, false, false, true, false, false, false, false, false, false, false, -1, -1, -1, memberID, -1, -1));
                    } else if (events) {
                        changeBottomNavFragment(MoreFragment.newInstance(false, false, false, false, false, false, false, false, false, false, false, false, false, false, -1, -1, -1, -1, -1, -1));
                    } else if (event > 0) {
                        changeBottomNavFragment(MoreFragment.newInstance(false, false, false, false, false, false, false, false, false, true, leaderboard, rules, false, false, -1, -1, -1, -1, event, -1));
                    } else {
                        changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false));
                    }
                }
                break;
            case "/account/login":
                if (!User.get(this).isLoggedIn()) {
                    clearBackStack();
                    changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, true, false, false, false, false, false, false, false));
                }
                break;
            case "/account/register":
                if (!User.get(this).isLoggedIn()) {
                    clearBackStack();
                    changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, true, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false));
                }
                break;
            default:
                break;
        }

        if (uri != null && uri.toString().contains("agile_tp=true") || page.startsWith("/find")) {
            String uriString = uri.toString();
            clearBackStack();

            // Reset the criteria if we are going to the search screen.
            Matches.get().getCriteria().resetCriteria();

            boolean goToCarpoolers = false;
            boolean goToVanpools = false;
            boolean goToTransit = false;
            boolean goToBike = false;
            boolean goToWalk = false;
            boolean goToVolunteerProviders = false;

            String keyValueString = uri.getQuery();
            if (keyValueString != null && !keyValueString.isEmpty()) {
                String[] keyValues = uri.getQuery().split("&");
                ArrayList<String> keyValueArray = new ArrayList<>(Arrays.asList(keyValues));
                if (!keyValueArray.isEmpty()) {

                    Matches.get().setCriteria(getApplicationContext(), keyValueArray);

                    // Check for mode here. If mode exists, check for values
                    if (uriString.contains("mode=")) {

                        for (String keyValuesString : keyValueArray) {
                            List<String> keyValuesSubString = Arrays.asList(keyValuesString.split("="));
                            if (keyValuesSubString.size() == 2) {
                                String key = keyValuesSubString.get(0).toLowerCase();
                                String value = keyValuesSubString.get(1);

                                if (key.equals("mode")) {
                                    try {
                                        switch (Integer.parseInt(value)) {
                                            case 1:
                                                goToCarpoolers = true;
                                                break;
                                            case 2:
                                                goToVanpools = true;
                                                break;
                                            case 3:
                                                goToTransit = true;
                                                break;
                                            case 4:
                                                goToBike = true;
                                                break;
                                            case 5:
                                                goToWalk = true;
                                                break;
                                            case 6:
                                                goToVolunteerProviders = true;
                                                break;
                                            default:
                                                break;
                                        }
                                    } catch (Exception e) {}
                                }
                            }
                        }
                    }
                }
            }

            BaseFragment baseFragment = currentRidesFragment();
            if (baseFragment instanceof TripPlannerFragment) {
                TripPlannerFragment existingFragment = (TripPlannerFragment) baseFragment;
                existingFragment.setGoToCarpoolers(goToCarpoolers);
                existingFragment.setGoToVanpools(goToVanpools);
                existingFragment.setGoToTransit(goToTransit);
                existingFragment.setGoToBike(goToBike);
                existingFragment.setGoToWalk(goToWalk);
                existingFragment.setGoToVolunteerProviders(goToVolunteerProviders);

                if (!ridesTabSelected()) {
                    changeBottomNavFragment(existingFragment);
                }
            } else {
                changeBottomNavFragment(TripPlannerFragment.newInstance(false, false, goToCarpoolers, goToVanpools, goToTransit, goToBike, goToWalk, goToVolunteerProviders));
            }
        } else {
            String signIn = "signin";
            String signInString = uri.getQueryParameter(signIn);
            boolean signinFlag = (signInString != null) ? Boolean.parseBoolean(signInString) : false;

            String join = "join";
            String joinString = uri.getQueryParameter(join);
            boolean joinFlag = (joinString != null) ? Boolean.parseBoolean(joinString) : false;

            String rides = "rides";
            String ridesString = uri.getQueryParameter(rides);
            boolean ridesFlag = (ridesString != null) ? Boolean.parseBoolean(ridesString) : false;

            String calculator = "calculator";
            String calculatorString = uri.getQueryParameter(calculator);
            boolean calculatorFlag = (calculatorString != null) ? Boolean.parseBoolean(calculatorString) : false;

            String events = "events";
            String eventsIDString = uri.getQueryParameter(events);
            boolean eventsFlag = (eventsIDString != null) ? Boolean.parseBoolean(eventsIDString) : false;

            String event = "event";
            String eventIDString = uri.getQueryParameter(event);
            int eventFlag = parseIntOr(eventIDString, -1);

            String rulesIDParm = "rules";
            String rulesIDString = uri.getQueryParameter(rulesIDParm);
            boolean rules = ((rulesIDString != null) ? Boolean.parseBoolean(rulesIDString) : false);

            String leaderboardIDString = uri.getQueryParameter("leaderboard");
            boolean leaderboard = (leaderboardIDString != null) ? Boolean.parseBoolean(leaderboardIDString) : false;

            if (signinFlag && !User.get(getApplication()).isLoggedIn()) {
                clearBackStack();
                changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, true, false, false, false, false, false, false, false));
            } else if (joinFlag && !User.get(getApplication()).isLoggedIn()) {
                clearBackStack();
                changeBottomNavFragment(MeFragment.newInstance(null, 0, 0, false, false, false, false, false, false, true, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false));
            } else if (ridesFlag) {
                clearBackStack();
                changeBottomNavFragment(TripPlannerFragment.newInstance(false, false, false, false, false, false, false, false));
            } else if (calculatorFlag) {
                clearBackStack();
                changeBottomNavFragment(MoreFragment.newInstance(false, false, false, false, false, false, false, false, false, false, false, false, true, false, -1, -1, -1, -1, -1, -1));
            } else if (eventsFlag) {
                clearBackStack();
                changeBottomNavFragment(MoreFragment.newInstance(false, false, false, false, false, false, false, false, false, false, false, false, false, false, -1, -1, -1, -1, -1, -1));
            } else if (eventFlag > 0) {
                clearBackStack();
                changeBottomNavFragment(MoreFragment.newInstance(false, false, false, false, false, false, false, false, false, true, leaderboard, rules, false, false, -1, -1, -1, -1, eventFlag, -1));
            }
        }
    }

    private static int parseIntOr(String value, int fallback) {
        if (value == null) return fallback;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long parseLongOr(String value, long fallback) {
        if (value == null) return fallback;
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void passIncomingUriToBrowser(Uri uri) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        webIntent.setData(uri);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.setPackage("com.android.chrome");
        try {
            startActivity(webIntent);
        } catch (ActivityNotFoundException e) {
            // No app can open this link, so the tap does nothing.
        }
    }

    private int backstackCount() {
        int count = mOverlay2BackstackCount + mOverlayBackstackCount + mInsetBackStackCount;
        if (count > getSupportFragmentManager().getBackStackEntryCount()) {
            count = getSupportFragmentManager().getBackStackEntryCount();
        }

        return count;
    }

    private void decrementBackStackCounts() {
        if (mOverlay2BackstackCount > 0) {
            mOverlay2BackstackCount--;
            if (mOverlay2BackstackCount == 0) {
                BaseFragment currentFragment = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.overlay_fragment_container);
                if (currentFragment != null) {
                    currentFragment.onResume();
                }
            }
        } else if (mOverlayBackstackCount > 0) {
            mOverlayBackstackCount--;
            if (mOverlayBackstackCount == 0) {
                BaseFragment currentFragment = null;
                if (mRidesFrameLayout.getVisibility() == View.VISIBLE) {
                    currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.rides_fragment_container);
                } else if (mTripsFrameLayout.getVisibility() == View.VISIBLE) {
                    currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.trips_fragment_container);
                } else if (mRewardsFrameLayout.getVisibility() == View.VISIBLE) {
                    currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.rewards_fragment_container);
                } else if (mMeFrameLayout.getVisibility() == View.VISIBLE) {
                    currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.me_fragment_container);
                } else if (mMoreFrameLayout.getVisibility() == View.VISIBLE) {
                    currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.more_fragment_container);
                }

                if (currentFragment != null) {
                    currentFragment.onResume();
                }
            }
        } else if (mInsetBackStackCount > 0) {
            mInsetBackStackCount--;
        }
    }

    private void updateHomeAsUpIndicator() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (mOverlay2BackstackCount > 0) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                if (mOverlay2BackstackCount == 1) {
                    if (mUseSearchActionBar) {
                        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_close_black);
                    } else {
                        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_close);
                    }
                } else {
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_action_arrow_back);
                }
            } else if (mOverlayBackstackCount > 0) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                if (mOverlayBackstackCount == 1) {
                    if (mUseSearchActionBar) {
                        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_close_black);
                    } else {
                        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_close);
                    }
                } else {
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_action_arrow_back);
                }
            } else {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_action_arrow_back);
                actionBar.setDisplayHomeAsUpEnabled(mInsetBackStackCount > 0 ? true : false);
            }
        }
    }

    public boolean updateRidesFragment() {
        return (mSelectedBottomNavIndex == 0 && mOverlayBackstackCount == 0);
    }

    public boolean updateTripPlannerFragment() {
        return (mSelectedBottomNavIndex == 0 && mOverlayBackstackCount == 0);
    }

    public boolean updateTripsFragment() {
        return (mSelectedBottomNavIndex == 1 && mOverlayBackstackCount == 0);
    }

    public boolean updateRewardsFragment() {
        return (mSelectedBottomNavIndex == 2 && mOverlayBackstackCount == 0);
    }

    public boolean updateMeFragment() {
        return (mSelectedBottomNavIndex == 3 && mOverlayBackstackCount == 0);
    }

    public boolean updateMoreFragment() {
        return (mSelectedBottomNavIndex == 4 && mOverlayBackstackCount == 0);
    }

    public void changeBottomNavFragment(BaseFragment fragment) {
        if (fragment != null) {
            int tabIndex = 0;
            if (fragment instanceof TripPlannerFragment) {
                tabIndex = R.id.bottom_nav_rides;
                mNewBottomFragment = fragment;
            } else if (fragment instanceof TripsFragment) {
                tabIndex = R.id.bottom_nav_trips;
                mNewBottomFragment = fragment;
            } else if (fragment instanceof RewardsFragment) {
                tabIndex = R.id.bottom_nav_rewards;
                mNewBottomFragment = fragment;
            } else if (fragment instanceof MeFragment) {
                tabIndex = R.id.bottom_nav_me;
                mNewBottomFragment = fragment;
            } else if (fragment instanceof MoreFragment) {
                tabIndex = R.id.bottom_nav_more;
                mNewBottomFragment = fragment;
            }

            if (tabIndex != 0) {
                final int navItemId = tabIndex;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBottomNavigationView.setSelectedItemId(navItemId);
                    }
                }, 300);
            }
        }
    }

    public void changeFragment(BaseFragment fragment) {
        if (fragment == null || isFinishing() || isDestroyed()) return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        BaseFragment addedFragment = (BaseFragment) fragmentManager.findFragmentByTag(fragment.getTAG());

        // True when the fragment was neither newly added nor replaced into a tab container, so it must be resumed by hand.
        boolean resumeFragment = true;
        // The fragment currently in the target container, hidden when an overlay is shown.
        BaseFragment originalFragment = null;

        if (addedFragment != null && addedFragment.getTAG().equals(fragment.getTAG())) {
            if (fragment.getFragmentContainerType() == 3 || (fragment.getFragmentContainerType() == 2 && mOverlayBackstackCount > 0)) {
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_top, R.anim.enter_from_top, R.anim.exit_to_bottom);
                fragmentTransaction.replace(R.id.overlay_fragment_container2, fragment, fragment.getTAG());
                originalFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.overlay_fragment_container2);
            } else if (fragment.getFragmentContainerType() == 2) {
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_top, R.anim.enter_from_top, R.anim.exit_to_bottom);
                fragmentTransaction.replace(R.id.overlay_fragment_container, fragment, fragment.getTAG());
                originalFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.overlay_fragment_container);
            } else {
                int fragmentViewId = -1;
                switch (fragment.getTAG()) {
                    case "QM_RidesFragment":
                        fragmentViewId = R.id.rides_fragment_container;
                        break;
                    case "QM_MeFragment":
                        fragmentViewId = R.id.me_fragment_container;
                        break;
                    case "QM_MoreFragment":
                        fragmentViewId = R.id.more_fragment_container;
                        break;
                    case "QM_RewardsFragment":
                        fragmentViewId = R.id.rewards_fragment_container;
                        break;
                    case "QM_TripsFragment":
                        fragmentViewId = R.id.trips_fragment_container;
                        break;
                    default:
                        break;
                }
                if (fragmentViewId > 0) {
                    originalFragment = (BaseFragment) fragmentManager.findFragmentById(fragmentViewId);
                    if (originalFragment != null && !originalFragment.equals(fragment)) {
                        fragmentTransaction.replace(fragmentViewId, fragment, fragment.getTAG());
                        resumeFragment = false;
                    }
                }
            }
        } else if (fragment.getFragmentContainerType() == 3 || (fragment.getFragmentContainerType() == 2 && mOverlayBackstackCount > 0)) {
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_top, R.anim.enter_from_top, R.anim.exit_to_bottom);
            fragmentTransaction.add(R.id.overlay_fragment_container2, fragment, fragment.getTAG());
            originalFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.overlay_fragment_container2);
        } else if (fragment.getFragmentContainerType() == 2) {
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_top, R.anim.enter_from_top, R.anim.exit_to_bottom);
            fragmentTransaction.add(R.id.overlay_fragment_container, fragment, fragment.getTAG());
            originalFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.overlay_fragment_container);
        } else {
            int fragmentViewId = -1;
            switch (fragment.getTAG()) {
                case "QM_RidesFragment":
                    fragmentViewId = R.id.rides_fragment_container;
                    break;
                case "QM_MeFragment":
                    fragmentViewId = R.id.me_fragment_container;
                    break;
                case "QM_MoreFragment":
                    fragmentViewId = R.id.more_fragment_container;
                    break;
                case "QM_RewardsFragment":
                    fragmentViewId = R.id.rewards_fragment_container;
                    break;
                case "QM_TripsFragment":
                    fragmentViewId = R.id.trips_fragment_container;
                    break;
                default:
                    break;
            }
            if (fragmentViewId > 0) {
                fragmentTransaction.add(fragmentViewId, fragment, fragment.getTAG());
                originalFragment = (BaseFragment) fragmentManager.findFragmentById(fragmentViewId);
                resumeFragment = false;
            }
        }

        if (fragment.getFragmentContainerType() == 3 || (fragment.getFragmentContainerType() == 2 && mOverlayBackstackCount > 0)) {
            mOverlay2BackstackCount = 1;
            fragmentTransaction.show(fragment);
            if (originalFragment != null) {
                fragmentTransaction.hide(originalFragment);
            }
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else if (fragment.getFragmentContainerType() == 2) {
            mOverlayBackstackCount = 1;
            fragmentTransaction.show(fragment);
            if (originalFragment != null) {
                fragmentTransaction.hide(originalFragment);
            }
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            mInsetBackStackCount = 0;

            BaseFragment ridesFragment = (BaseFragment)fragmentManager.findFragmentById(R.id.rides_fragment_container);
            BaseFragment tripsFragment = (BaseFragment)fragmentManager.findFragmentById(R.id.trips_fragment_container);
            BaseFragment rewardsFragment = (BaseFragment)fragmentManager.findFragmentById(R.id.rewards_fragment_container);
            BaseFragment meFragment = (BaseFragment)fragmentManager.findFragmentById(R.id.me_fragment_container);
            BaseFragment moreFragment = (BaseFragment)fragmentManager.findFragmentById(R.id.more_fragment_container);

            if (ridesFragment != null && !ridesFragment.equals(fragment)) {
                fragmentTransaction.hide(ridesFragment);
            }
            if (tripsFragment != null && !tripsFragment.equals(fragment)) {
                fragmentTransaction.hide(tripsFragment);
            }
            if (rewardsFragment != null && !rewardsFragment.equals(fragment)) {
                fragmentTransaction.hide(rewardsFragment);
            }
            if (meFragment != null && !meFragment.equals(fragment)) {
                fragmentTransaction.hide(meFragment);
            }
            if (moreFragment != null && !moreFragment.equals(fragment)) {
                fragmentTransaction.hide(moreFragment);
            }

            fragmentTransaction.show(fragment);

            fragmentTransaction.commit();

            switch (fragment.getTAG()) {
                case "QM_RidesFragment":
                    mRidesFrameLayout.setVisibility(View.VISIBLE);
                    mTripsFrameLayout.setVisibility(View.GONE);
                    mRewardsFrameLayout.setVisibility(View.GONE);
                    mMeFrameLayout.setVisibility(View.GONE);
                    mMoreFrameLayout.setVisibility(View.GONE);
                    break;
                case "QM_MeFragment":
                    mRidesFrameLayout.setVisibility(View.GONE);
                    mTripsFrameLayout.setVisibility(View.GONE);
                    mRewardsFrameLayout.setVisibility(View.GONE);
                    mMeFrameLayout.setVisibility(View.VISIBLE);
                    mMoreFrameLayout.setVisibility(View.GONE);
                    break;
                case "QM_MoreFragment":
                    mRidesFrameLayout.setVisibility(View.GONE);
                    mTripsFrameLayout.setVisibility(View.GONE);
                    mRewardsFrameLayout.setVisibility(View.GONE);
                    mMeFrameLayout.setVisibility(View.GONE);
                    mMoreFrameLayout.setVisibility(View.VISIBLE);
                    break;
                case "QM_RewardsFragment":
                    mRidesFrameLayout.setVisibility(View.GONE);
                    mTripsFrameLayout.setVisibility(View.GONE);
                    mRewardsFrameLayout.setVisibility(View.VISIBLE);
                    mMeFrameLayout.setVisibility(View.GONE);
                    mMoreFrameLayout.setVisibility(View.GONE);
                    break;
                case "QM_TripsFragment":
                    mRidesFrameLayout.setVisibility(View.GONE);
                    mTripsFrameLayout.setVisibility(View.VISIBLE);
                    mRewardsFrameLayout.setVisibility(View.GONE);
                    mMeFrameLayout.setVisibility(View.GONE);
                    mMoreFrameLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            if (resumeFragment) {
                fragment.onResume();
            }
        }

        mNewBottomFragment = null;
        updateHomeAsUpIndicator();
    }

    public void showFragment(BaseFragment fragment, boolean overlay) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

        if (overlay) {
            if (mOverlay2BackstackCount > 0) {
                mOverlay2BackstackCount++;
                fragmentTransaction.replace(R.id.overlay_fragment_container2, fragment);
            } else {
                mOverlayBackstackCount++;
                fragmentTransaction.replace(R.id.overlay_fragment_container, fragment);
            }
        } else {
            mInsetBackStackCount++;
            if (ridesTabSelected()) {
                fragmentTransaction.replace(R.id.rides_fragment_container, fragment);
            } else if (tripsTabSelected()){
                fragmentTransaction.replace(R.id.trips_fragment_container, fragment);
            } else if (rewardsTabSelected()) {
                fragmentTransaction.replace(R.id.rewards_fragment_container, fragment);
            } else if (meTabSelected()) {
                fragmentTransaction.replace(R.id.me_fragment_container, fragment);
            } else if (moreTabSelected()) {
                fragmentTransaction.replace(R.id.more_fragment_container, fragment);
            }
        }

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @SuppressLint("RestrictedApi")
    private void removeBottomNavigationShiftingAndShowText(BottomNavigationView bnv) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bnv.getChildAt(0);
        menuView.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                if (item.getItemData() != null) {
                    item.setChecked(item.getItemData().isChecked());
                }
            }
        } catch (Exception e) {

        }
    }

    public boolean ridesTabSelected() {
        return (mRidesFrameLayout.getVisibility() == View.VISIBLE);
    }

    public boolean tripsTabSelected() {
        return (mTripsFrameLayout.getVisibility() == View.VISIBLE);
    }

    public boolean rewardsTabSelected() {
        return (mRewardsFrameLayout.getVisibility() == View.VISIBLE);
    }

    public boolean meTabSelected() {
        return (mMeFrameLayout.getVisibility() == View.VISIBLE);
    }

    public boolean moreTabSelected() {
        return (mMoreFrameLayout.getVisibility() == View.VISIBLE);
    }

    public BaseFragment currentRidesFragment() {
        return (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.rides_fragment_container);
    }

    public BaseFragment currentTripsFragment() {
        return (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.trips_fragment_container);
    }

    public BaseFragment currentRewardsFragment() {
        return (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.rewards_fragment_container);
    }

    public BaseFragment currentMeFragment() {
        return (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.me_fragment_container);
    }

    public BaseFragment currentMoreFragment() {
        return (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.more_fragment_container);
    }

    public int getInsetBackStackCount() {
        return mInsetBackStackCount;
    }

    public void setInsetBackStackCount(int insetBackStackCount) {
        this.mInsetBackStackCount = insetBackStackCount;
    }

    public int getOverlayBackstackCount() {
        return mOverlayBackstackCount;
    }

    public void setOverlayBackstackCount(int overlayBackstackCount) {
        this.mOverlayBackstackCount = overlayBackstackCount;
    }

    public int getOverlay2BackstackCount() {
        return mOverlay2BackstackCount;
    }

    public void setOverlay2BackstackCount(int overlay2BackstackCount) {
        this.mOverlay2BackstackCount = overlay2BackstackCount;
    }

    public boolean isClearBackStack() {
        return mClearBackStack;
    }

    public void setClearBackStack(boolean clearBackStack) {
        this.mClearBackStack = clearBackStack;
    }

    public FrameLayout getTripsFrameLayout() {
        return mTripsFrameLayout;
    }

    public FrameLayout getRewardsFrameLayout() {
        return mRewardsFrameLayout;
    }

    public FrameLayout getMeFrameLayout() {
        return mMeFrameLayout;
    }

    public FrameLayout getMoreFrameLayout() {
        return mMoreFrameLayout;
    }
}
