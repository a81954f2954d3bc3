package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Benefits;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Dashboard;
import com.peldaria.qummute.model.DashboardActivity;
import com.peldaria.qummute.model.DashboardBadges;
import com.peldaria.qummute.model.DashboardImpact;
import com.peldaria.qummute.model.DashboardStatus;
import com.peldaria.qummute.model.Messages;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseFragment {

    // ------------------------------------------------------------------------
    //                          D A T A    V A R S   
    // ------------------------------------------------------------------------

    private AlertDialog mCurrentAlertDialog;

    private DashboardWelcomeViewHolder mDashboardWelcomeView;
    private DashboardActivityViewHolder mDashboardActivityView;
    private DashboardStatusViewHolder mDashboardStatusView;

    private DashboardImpactViewHolder mDashboardImpactView;
    private DashboardBadgesViewHolder mDashboardBadgesView;
    private DashboardPointsViewHolder mDashboardPointsView;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SystemActivityDialog mSystemActivityDialog;

    private String mEmailVerifyCode;

    private List<Integer> mListItems;
    private boolean mRefreshAdapter;

    private boolean mGotoContactInfo;
    private boolean mGotoDeleteAccount;
    private boolean mGotoDoNotContact;

    private boolean mGotoEmails;
    private boolean mGotoEmailSignIn;
    private boolean mGotoEmailJoin;

    private boolean mGotoJoin;
    private boolean mGotoSignIn;
    private boolean mGotoSignOut;

    private boolean mGotoLocations;
    private boolean mGotoPassword;
    private boolean mGotoPhoto;

    private boolean mGotoProfile;

    private boolean mGotoProfileUsername;
    private boolean mGotoProfileFirstName;
    private boolean mGotoProfileLastName;
    private boolean mGotoProfileGender;
    private boolean mGotoProfileSmoker;
    private boolean mGotoProfileTimeZone;
    private boolean mGotoProfileHomeAddress;
    private boolean mGotoProfileOrgName;
    private boolean mGotoProfileOrgWebsite;
    private boolean mGotoProfileOrgAddress;

    private boolean mGotoProfileBaseline;
    private boolean mGotoProfileDepartTime;
    private boolean mGotoProfileReturnTime;
    private boolean mGotoProfileTravelCriteria;

    private boolean mGotoProfileAboutMe;
    private boolean mGotoProfileLanguages;

    private boolean mGotoRace;
    private boolean mGotoSupervisor;

    private boolean mGotoTripProfiles;
    private boolean mGotoVehicles;

    private boolean mGotoVolunteer;

    private boolean mGotoWallet;
    private boolean mGotoTransitPasses;

    private boolean mFragmentAnimating;

    // ------------------------------------------------------------------------
    //                   A N I M A T I O N    M E T H O D S
    // ------------------------------------------------------------------------

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // A nextAnim of 0 means no animation resource was given, so the default from the
        // superclass is used and no listener tracks the animation.
        if (nextAnim > 0) {

            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);

            animation.setAnimationListener(new Animation.AnimationListener() {

                // Snapshot of mListItems taken when the animation starts. onAnimationEnd compares
                // against it to tell whether the items changed while the transition ran.
                List<Integer> listItems;

                @Override
                public void onAnimationStart(Animation animation) {

                    mFragmentAnimating = true;

                    // The snapshot is a copy, so later changes to mListItems during the animation
                    // do not change it.
                    listItems = new ArrayList<>(mListItems);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    mFragmentAnimating = false;

                    // If no refresh was asked for while animating, the adapter is left as it is,
                    // whatever the list holds.
                    if (!mRefreshAdapter) {

                        return;
                    }

                    // Only rebuild the adapter when the items changed during the animation
                    if (listItems != null && listItems.size() == mListItems.size() && new HashSet<>(listItems).containsAll(mListItems)) {

                        // Same size and same members means the list is taken as unchanged, with
                        // order ignored. For example, [1, 2, 3] at start and [3, 1, 2] at end
                        // skips the rebuild.
                        return;
                    }

                    // Reached when a refresh was requested and the items differ from the snapshot,
                    // or when no snapshot was taken.
                    updateAdapter();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {


                }
            });

            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    // ------------------------------------------------------------------------
    //                     L I F E C Y C L E    M E T H O D S
    // ------------------------------------------------------------------------

    @Override
    public void onResume() {
        super.onResume();

        // A new activity dialog is made on each resume because onPause dismisses the old one and
        // clears the field.
        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // Any dialog left from an earlier pass is dismissed first, so the checks below never stack
        // a second alert on top of it.
        if (mCurrentAlertDialog != null) {

            mCurrentAlertDialog.dismiss();
        }

        // When updateMeFragment returns false, the action bar, menu, navigation flags and data
        // fetch are all skipped for this resume.
        if (!updateMeFragment()) {

            return;
        }

        showActionBar();
        updateOptionsMenu();

        // User is trying to verify the email address
        if (mEmailVerifyCode != null && !mEmailVerifyCode.isEmpty()) {

            // Email verification takes priority over every other check and flag in this chain.
            // Nothing else in the chain runs while a code is held.
            User.get(getActivity()).verifyEmailWithCode(getActivity(), mEmailVerifyCode);

            // Check for the password having expired
        } else if (User.get(getActivity()).isLoggedIn() && User.get(getActivity()).isPasswordExpired() && !mGotoPassword && !mGotoProfile) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // The alert can't be cancelled, so the only way out is the button that opens the
            // password screen.
            builder.setCancelable(false);
            builder.setTitle(getString(AppResources.string.global_alert_title_password_expired));
            builder.setMessage(getString(AppResources.string.global_alert_message_password_expired));

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    showPassword();
                }
            });

            mCurrentAlertDialog = builder.create();

            mCurrentAlertDialog.show();

            // Check for the profile having expired
        } else if (User.get(getActivity()).isLoggedIn() && User.get(getActivity()).isProfileExpired() && !mGotoProfile && !mGotoPassword) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // This alert can't be cancelled either. Its only button opens the profile.
            builder.setCancelable(false);
            builder.setTitle(getString(AppResources.string.global_alert_title_profile_expired));
            builder.setMessage(getString(AppResources.string.global_alert_message_profile_expired));

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    showProfile();
                }
            });

            mCurrentAlertDialog = builder.create();

            mCurrentAlertDialog.show();

            // Check for the account not being verified
        } else if (User.get(getActivity()).isLoggedIn() && User.get(getActivity()).isVerifyEmail() && !mGotoProfile) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setCancelable(false);
            builder.setTitle(getString(AppResources.string.global_alert_title_verify_account));
            builder.setMessage(getString(AppResources.string.global_alert_message_verify_account));

            builder.setPositiveButton(AppResources.string.global_button_label_go_to_profile, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    showProfile();
                }
            });

            mCurrentAlertDialog = builder.create();

            mCurrentAlertDialog.show();

        } else if (mGotoContactInfo && User.get(getActivity()).isLoggedIn()) {

            // Each navigation flag opens its screen after a 200 ms delay. The return that follows
            // skips the data fetch and the UI update for this resume. Only the first matching flag
            // in this chain is acted on.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showContactInfo();
                }

            }, 200);

            return;

        } else if (mGotoDeleteAccount && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showDeleteAccount();
                }

            }, 200);

            return;

        } else if (mGotoDoNotContact && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showDoNotContact();
                }

            }, 200);

            return;

        } else if (mGotoEmailJoin) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showJoinWithEmail();
                }

            }, 200);

            return;

        } else if (mGotoEmails && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showEmails();
                }

            }, 200);

            return;

        } else if (mGotoEmailSignIn && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showSignInWithEmail();
                }

            }, 200);

            return;

        } else if (mGotoLocations && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showLocations();
                }

            }, 200);

            return;

        } else if (mGotoPassword && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showPassword();
                }

            }, 200);

            return;

        } else if (mGotoPhoto && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showPhoto();
                }

            }, 200);

            return;
        } else if ((mGotoProfile ||
                mGotoProfileUsername || mGotoProfileFirstName || mGotoProfileLastName || mGotoProfileGender || mGotoProfileSmoker ||
                mGotoProfileTimeZone || mGotoProfileHomeAddress || mGotoProfileOrgName || mGotoProfileOrgWebsite || mGotoProfileOrgAddress ||
                mGotoProfileBaseline || mGotoProfileDepartTime || mGotoProfileReturnTime || mGotoProfileTravelCriteria || mGotoProfileAboutMe || mGotoProfileLanguages) && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showProfile();
                }

            }, 200);

            return;

        } else if (mGotoSupervisor && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showSupervisor();
                }

            }, 200);

            return;

        } else if (mGotoRace && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showRace();
                }

            }, 200);

            return;

        } else if (mGotoTransitPasses && User.get(getActivity()).isLoggedIn()) {

            // The transit passes flag opens the wallet, the same screen as mGotoWallet.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showWallet();
                }

            }, 200);

            return;

        } else if (mGotoTripProfiles && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showTripProfiles();
                }

            }, 200);

            return;

        } else if (mGotoVehicles && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showVehicles();
                }

            }, 200);

            return;

        } else if (mGotoVolunteer && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showVolunteer();
                }

            }, 200);

            return;

        } else if (mGotoWallet && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    showWallet();
                }

            }, 200);

            return;

        } else if (mGotoSignOut && User.get(getActivity()).isLoggedIn()) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    signOut();
                }

            }, 200);

            return;
        }

        // Logged-in users fetch either the personal dashboard or the benefits, as Branding
        // decides. Join and sign-in flags are acted on here only for users who are not logged in.
        if (User.get(getActivity()).isLoggedIn()) {

            if (Branding.get(getActivity()).isUsePersonalDashboard()) {

                fetchDashboard();
            } else {

                fetchBenefits();
            }
        } else if (mGotoJoin) {

            showJoinWithEmail();
        } else if (mGotoSignIn) {

            showSignInWithEmail();
        }

        // Runs right away with the current data. The message handlers below update the sections
        // again once the fetch returns.
        updateSectionsAndTitle();
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the field after dismissal makes fetchBenefits and onGotBenefitsMessage skip the
        // dialog until the next resume creates one.
        if (mSystemActivityDialog != null) {

            mSystemActivityDialog.hide();
            mSystemActivityDialog.dismiss();
        }

        mSystemActivityDialog = null;

        // The alert is dismissed on pause. onResume builds it again if its condition still holds.
        if (mCurrentAlertDialog != null && mCurrentAlertDialog.isShowing()) {

            mCurrentAlertDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mSystemActivityDialog != null) {

            mSystemActivityDialog.dismiss();
        }

        // Clearing the view holders makes the bind calls in the message handlers skip until the
        // views exist again.
        mDashboardWelcomeView = null;

        mDashboardActivityView = null;
        mDashboardStatusView = null;

        mDashboardImpactView = null;
        mDashboardBadgesView = null;
        mDashboardPointsView = null;

        // Unregistering here stops the @Subscribe handlers below from running after the view is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    // ------------------------------------------------------------------------
    //                          D A S H B O A R D
    // ------------------------------------------------------------------------

    private void fetchDashboard() {

        // Guards against a call made after the fragment has detached, when there is no activity to
        // pass.
        if (getActivity() != null) {

            Dashboard.get(getActivity()).fetchDashboard();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotDashboardMessage(Dashboard.GotDashboardMessage message) {

        User.get(getActivity()).fetchPointsBalance(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetDashboardMessage(Dashboard.FailedToGetDashboardMessage message) {

        // A failure follows the same path as success, so the refresh spinner and sections still
        // update. The message itself is never read.
        onGotDashboardMessage(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotPointsBalanceMessage(User.GotPointsBalanceMessage message) {

        // Badges are fetched again only if they were fetched before without an error. They are
        // never fetched here for the first time.
        if (DashboardBadges.get(getActivity()).getUpdatedDate() != null && DashboardBadges.get(getActivity()).getErrorGettingBadges() == null) {

            DashboardBadges.get(getActivity()).fetchBadges(null);
        }

        if (User.get(getActivity()).isJoinOrSignInFromTripPlanner()) {

            // The flag is cleared before showRides, so the trip planner is shown once and not
            // again on the next result.
            User.get(getActivity()).setJoinOrSignInFromTripPlanner(false);

            showRides();
        } else {

            mSwipeRefreshLayout.setRefreshing(false);

            updateSectionsAndTitle();
            updateUI();
        }

        // Refresh Notifications
        Executors.newSingleThreadExecutor().execute(() -> Messages.get().refreshMessages(getActivity()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetPointsBalanceMessage(User.FailedToGetPointsBalanceMessage message) {

        // A failed balance fetch still finishes the dashboard flow through the success handler.
        onGotPointsBalanceMessage(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotDashboardActivityTripsOverTimeMessage(DashboardActivity.GotDashboardActivityTripsOverTimeMessage message) {

        mSwipeRefreshLayout.setRefreshing(false);

        if (mDashboardActivityView != null) {

            // Both the trips-over-time and the trips-by-mode results rebind the same activity view
            // with the same value.
            mDashboardActivityView.bind(101);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetDashboardActivityTripsOverTimeMessage(DashboardActivity.FailedToGetDashboardActivityTripsOverTimeMessage message) {

        onGotDashboardActivityTripsOverTimeMessage(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotDashboardStatusMessage(DashboardStatus.GotDashboardStatusMessage message) {

        mSwipeRefreshLayout.setRefreshing(false);

        if (mDashboardStatusView != null) {

            mDashboardStatusView.bind(102);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetDashboardStatusTimeMessage(DashboardStatus.FailedToGetDashboardStatusMessage message) {

        onGotDashboardStatusMessage(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotDashboardActivityTripsByModeMessage(DashboardActivity.GotDashboardActivityTripsByModeMessage message) {

        mSwipeRefreshLayout.setRefreshing(false);

        if (mDashboardActivityView != null) {

            mDashboardActivityView.bind(101);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetDashboardActivityTripsByModeMessage(DashboardActivity.FailedToGetDashboardActivityTripsByModeMessage message) {

        onGotDashboardActivityTripsByModeMessage(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotDashboardImpactMessage(DashboardImpact.GotDashboardImpactMessage message) {

        mSwipeRefreshLayout.setRefreshing(false);

        if (mDashboardImpactView != null) {

            mDashboardImpactView.bind(103);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetDashboardImpactsMessage(DashboardImpact.FailedToGetDashboardImpactsMessage message) {

        onGotDashboardImpactMessage(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotDashboardBadgesMessage(DashboardBadges.GotDashboardBadgesMessage message) {

        mSwipeRefreshLayout.setRefreshing(false);

        if (mDashboardBadgesView != null) {

            mDashboardBadgesView.bind(104);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetDashboardBadgesMessage(DashboardBadges.FailedToGetDashboardBadgesMessage message) {

        onGotDashboardBadgesMessage(null);
    }

    // ------------------------------------------------------------------------
    //                           B E N E F I T S
    // ------------------------------------------------------------------------

    private void fetchBenefits() {

        // The loading dialog is shown only while the fragment is resumed, since onPause clears it.
        if (mSystemActivityDialog != null) {

            mSystemActivityDialog.showLoading(false);
        }

        Benefits.get().fetchBenefits(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotBenefitsMessage(Benefits.GotBenefitsMessage message) {

        // Hidden on both success and failure, because the failure handler delegates here.
        if (mSystemActivityDialog != null) {

            mSystemActivityDialog.hide();
        }

        if (User.get(getActivity()).isJoinOrSignInFromTripPlanner()) {

            User.get(getActivity()).setJoinOrSignInFromTripPlanner(false);

            showRides();
        } else {

            mSwipeRefreshLayout.setRefreshing(false);

            updateSectionsAndTitle();
            updateUI();
        }

        // Refresh Notifications
        Executors.newSingleThreadExecutor().execute(() -> Messages.get().refreshMessages(getActivity()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetBenefitsMessage(Benefits.FailedToGetBenefitsMessage message) {

        // Failure is handled the same as success, so the loading dialog and spinner are always
        // cleared.
        onGotBenefitsMessage(null);
    }
}
