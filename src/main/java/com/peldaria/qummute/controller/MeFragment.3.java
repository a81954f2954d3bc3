package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Dashboard;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment
        extends BaseFragment
{
    private TextView                                mErrorTextView;
    private ProgressBar                             mProgressBar;
    private RecyclerView                            mRecyclerView;
    private MeAdapter                               mAdapter;
    private List<Integer>                           mListItems;
    private boolean                                 mUpdatedListItems;
    private boolean                                 mRefreshAdapter;
    private boolean                                 mFragmentAnimating;
    private SystemActivityDialog                    mSystemActivityDialog;
    private AlertDialog                             mCurrentAlertDialog;
    private String                                  mEmailVerifyCode;

    private boolean                                 mGotoSignIn;
    private boolean                                 mGotoEmailSignIn;
    private boolean                                 mGotoJoin;
    private boolean                                 mGotoEmailJoin;
    private boolean                                 mGotoSignOut;
    private boolean                                 mGotoContactInfo;
    private boolean                                 mGotoPassword;
    private boolean                                 mGotoDeleteAccount;
    private boolean                                 mGotoSupervisor;
    private boolean                                 mGotoEmails;
    private boolean                                 mGotoPhoto;
    private boolean                                 mGotoWallet;
    private boolean                                 mGotoLocations;
    private boolean                                 mGotoVehicles;
    private boolean                                 mGotoProfile;
    private boolean                                 mGotoProfileUsername;
    private boolean                                 mGotoProfileFirstName;
    private boolean                                 mGotoProfileLastName;
    private boolean                                 mGotoProfileGender;
    private boolean                                 mGotoProfileSmoker;
    private boolean                                 mGotoProfileTimeZone;
    private boolean                                 mGotoProfileHomeAddress;
    private boolean                                 mGotoProfileOrgName;
    private boolean                                 mGotoProfileOrgWebsite;
    private boolean                                 mGotoProfileOrgAddress;
    private boolean                                 mGotoProfileBaseline;
    private boolean                                 mGotoProfileDepartTime;
    private boolean                                 mGotoProfileReturnTime;
    private boolean                                 mGotoProfileTravelCriteria;
    private boolean                                 mGotoProfileAboutMe;
    private boolean                                 mGotoProfileLanguages;
    private boolean                                 mGotoTripProfiles;
    private boolean                                 mGotoRace;
    private boolean                                 mGotoRaceEvent;
    private boolean                                 mGotoRaceEventIndividual;
    private boolean                                 mGotoRaceEventTeam;
    private boolean                                 mGotoVolunteer;
    private int                                     mPreselectedVolunteerRideProfileId;
    private int                                     mPreselectedEventId;
    private boolean                                 mGotoTransitPasses;
    private boolean                                 mGotoDoNotContact;

    private DashboardWelcomeViewHolder              mDashboardWelcomeView;
    private DashboardActivityViewHolder             mDashboardActivityView;
    private DashboardStatusViewHolder               mDashboardStatusView;
    private DashboardImpactViewHolder               mDashboardImpactView;
    private DashboardBadgesViewHolder               mDashboardBadgesView;

    /**
     * Rebuilds the row identifiers for the current sign-in and branding state, and toggles the
     * spinner and error text. It does not touch the adapter; callers follow it with updateUI.
     */
    private void updateSectionsAndTitle()
    {
        List<Integer>   newItems = new ArrayList<>();

        if (User.get(getActivity()).isLoggedIn())
        {
            if (Branding.get(getActivity()).isUsePersonalDashboard())
            {
                // The spinner shows only for the first dashboard download, while no updated date
                // exists yet. A refresh after a previous success keeps showing the rows already
                // built.
                if (Dashboard.get(getActivity()).isGettingDashboard() &&
                    Dashboard.get(getActivity()).getUpdatedDate() == null)
                {
                    if (mProgressBar != null)
                    {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    if (mErrorTextView != null)
                    {
                        mErrorTextView.setVisibility(View.INVISIBLE);
                    }
                }
                else
                {
                    if (mProgressBar != null)
                    {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }

                    // Dashboard rows are built only after at least one download has finished and
                    // the latest one reported no error. In every other case the list stays empty
                    // and the error text is shown.
                    if (Dashboard.get(getActivity()).getUpdatedDate() != null &&
                        Dashboard.get(getActivity()).getErrorGettingDashboard() == null)
                    {
                        // Personal dashboard rows
                        newItems.add(100);
                        newItems.add(101);
                        newItems.add(102);
                        newItems.add(103);
                        // Row 104 is added only when branding enables badges. Without it the
                        // dashboard list has 6 rows instead of 7, which changes the size check
                        // below.
                        if (Branding.get(getActivity()).isUseBadges())
                        {
                            newItems.add(104);
                        }
                        newItems.add(105);
                        newItems.add(37);

                        if (mErrorTextView != null)
                        {
                            mErrorTextView.setVisibility(View.INVISIBLE);
                        }
                    }
                    else if (mErrorTextView != null && getActivity() != null)
                    {
                        mErrorTextView.setTextColor(getActivity().getColor(AppResources.color.colorRed));
                        String errorString = getString(AppResources.string.dashboard_textview_error_downloading) +
                                             " " +
                                             getString(AppResources.string.dashboard_textview_error_please_try_again);
                        mErrorTextView.setText(errorString);
                        mErrorTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                // Menu and account rows
                newItems.add(27);
                newItems.add(1);
                newItems.add(2);
                newItems.add(3);
                newItems.add(4);
                newItems.add(5);
                // Row 6 is added only in green mode, so the account list has either 24 or 25 rows.
                if (Branding.get(getActivity()).isGreenMode())
                {
                    newItems.add(6);
                }
                newItems.add(7);
                newItems.add(30);
                newItems.add(14);
                newItems.add(15);
                newItems.add(16);
                newItems.add(17);
                newItems.add(18);
                newItems.add(19);
                newItems.add(20);
                newItems.add(21);
                newItems.add(22);
                newItems.add(23);
                newItems.add(24);
                newItems.add(29);
                newItems.add(12);
                newItems.add(31);
                newItems.add(25);
                newItems.add(26);
                newItems.add(37);
            }
        }
        else
        {
            // Rows shown when signed out
            newItems.add(34);
            newItems.add(32);
            newItems.add(35);
            newItems.add(33);
            newItems.add(36);

            // Signing out drops the cached dashboard holders, so the next signed-in dashboard
            // binds fresh views instead of reusing ones tied to the old session.
            mDashboardWelcomeView = null;
            mDashboardActivityView = null;
            mDashboardStatusView = null;
            mDashboardImpactView = null;
            mDashboardBadgesView = null;
        }

        // The list counts as updated only when its length changes, for example 5 signed-out rows
        // against 7 dashboard rows. Two lists of equal length with different rows leave the flag
        // false, so updateAdapter falls through to notifyDataSetChanged instead of re-setting the
        // adapter.
        mUpdatedListItems = (newItems.size() == mListItems.size()) ? false : true;

        // The list is cleared and refilled in place rather than replaced, because the adapter was
        // built from this same List instance and keeps reading it.
        mListItems.clear();
        mListItems.addAll(newItems);
    }

    /**
     * The title is set only when updateMeFragment() allows it and the fragment still has an
     * activity, which avoids getString or setTitle on a detached fragment.
     */
    private void setTitle()
    {
        if (updateMeFragment() && getActivity() != null)
        {
            if (User.get(getActivity()).isLoggedIn())
            {
                if (Branding.get(getActivity()).isUsePersonalDashboard())
                {
                    // The dashboard title inserts the user's first name into the format string.
                    getActivity().setTitle(getString(AppResources.string.dashboard_title_hi,
                                                     User.get(getActivity()).getFirstName()));
                }
                else
                {
                    getActivity().setTitle(getString(AppResources.string.me_title_me));
                }
            }
            else
            {
                getActivity().setTitle(getString(AppResources.string.me_title_become_a_member));
            }
        }
    }

    private void updateUI()
    {
        setTitle();

        updateAdapter();
    }

    /**
     * While the fragment is animating or has no RecyclerView, nothing is drawn. mRefreshAdapter
     * records that a refresh is owed, so it can be applied once the view is ready.
     */
    private void updateAdapter()
    {
        // Does nothing at all when the fragment is not attached, and in that case mRefreshAdapter
        // is left unchanged.
        if (isAdded() == true)
        {
            if (mFragmentAnimating == false &&
                mRecyclerView != null)
            {
                mRefreshAdapter = false;

                // The first call creates the adapter over mListItems. Later calls re-attach it
                // when the row count changed or the RecyclerView lost its adapter; otherwise they
                // only redraw the rows.
                if (mAdapter == null)
                {
                    mAdapter = new MeAdapter(mListItems);
                    mRecyclerView.setAdapter(mAdapter);
                }
                else if (mUpdatedListItems == true || mRecyclerView.getAdapter() == null)
                {
                    mUpdatedListItems = false;
                    mAdapter.setListItems(mListItems);
                    mRecyclerView.setAdapter(mAdapter);
                }
                else
                {
                    mAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                mRefreshAdapter = true;
            }
        }
    }

    /**
     * The flag is cleared before the request is sent, so a pending sign-out is not run a second
     * time. The dialog stays in its submitting state until a SignOutDone or SignOutFailed message
     * arrives.
     */
    private void signOut()
    {
        mGotoSignOut = false;

        if (mSystemActivityDialog != null)
        {
            mSystemActivityDialog.showSubmitting(true);
        }

        User.get(getActivity()).signOut(getActivity());
    }

    /**
     * EventBus delivers these messages on the main thread, so the views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignInDoneMessage(User.SignInDoneMessage signInMessage)
    {
        if (mSystemActivityDialog != null)
        {
            mSystemActivityDialog.hide();
        }

        updateSectionsAndTitle();
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignOutDoneMessage(User.SignOutDoneMessage signOutMessage)
    {
        finishSigningOut();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignOutFailedMessage(User.SignOutFailedMessage signOutMessage)
    {
        finishSigningOut();
    }

    /**
     * Success and failure both end here. The list and title are rebuilt from User's state after
     * the attempt, and the same signed-out alert is shown either way.
     */
    private void finishSigningOut()
    {
        if (mSystemActivityDialog != null)
        {
            mSystemActivityDialog.hide();
        }

        updateSectionsAndTitle();
        updateUI();

        // This needs an attached activity, since the builder uses getActivity() and getString.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.me_alert_title_signed_out));
        builder.setMessage(getString(AppResources.string.me_alert_message_signed_out));
        builder.setPositiveButton(android.R.string.ok, null);
        mCurrentAlertDialog = builder.create();
        mCurrentAlertDialog.show();
    }

    /**
     * Clears the pending code so the same code is not submitted again. This handler and the
     * failure one call hide() on mSystemActivityDialog directly, so that dialog must exist
     * whenever a verification request is in flight.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyEmailWithCodeDoneMessage(User.VerifyEmailWithCodeDoneMessage verifyEmailWithCodeDoneMessage)
    {
        mEmailVerifyCode = null;
        mSystemActivityDialog.hide();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.global_textview_label_verified));
        builder.setMessage(getString(AppResources.string.me_alert_message_email_verified));
        builder.setNegativeButton(getString(AppResources.string.global_button_label_close), null);
        mCurrentAlertDialog = builder.create();
        mCurrentAlertDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyEmailWithCodeFailedMessage(User.VerifyEmailWithCodeFailedMessage verifyEmailWithCodeFailedMessage)
    {
        mEmailVerifyCode = null;
        mSystemActivityDialog.hide();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.me_alert_title_email_verify_failed));
        builder.setMessage(getString(AppResources.string.me_alert_message_email_verify_failed));
        builder.setNegativeButton(getString(AppResources.string.global_button_label_close), null);
        // Sets mGotoProfile before showProfile; showProfile then resets it and all the per-field
        // profile flags.
        builder.setPositiveButton(getString(AppResources.string.global_button_label_go_to_profile),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        mGotoProfile = true;
                        showProfile();
                    }
                });
        mCurrentAlertDialog = builder.create();
        mCurrentAlertDialog.show();
    }

    /**
     * Scrolls only when the row at rowScrollPosition is laid out and its bottom edge falls below
     * the list's visible height. For example, a row at y=900 with height 200 inside a 1000-pixel
     * list gets scrolled into view.
     */
    private void checkToScrollAndShowMenus(final int rowScrollPosition)
    {
        LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
        if (layoutManager != null)
        {
            // findViewByPosition returns null for rows that are off screen, and in that case no
            // scroll is attempted.
            final View scrollRowView = layoutManager.findViewByPosition(rowScrollPosition);
            if (scrollRowView != null)
            {
                // The measurement is posted so it runs after the pending layout pass, when the
                // row's position and height are current.
                mRecyclerView.post(() -> {
                    int scrollRowBottomY = (int)scrollRowView.getY() + scrollRowView.getHeight();
                    int recyclerViewHeight = mRecyclerView.getLayoutManager().getHeight();
                    if (scrollRowBottomY > recyclerViewHeight)
                    {
                        mRecyclerView.smoothScrollToPosition(rowScrollPosition);
                    }
                });
            }
        }
    }

    private void showShareSheet(String textShare)
    {
        // Null or empty text is ignored, so the chooser never opens with nothing to send.
        if (getActivity() != null &&
            textShare != null &&
            textShare.isEmpty() == false)
        {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, textShare);
            startActivity(Intent.createChooser(sendIntent, ""));
        }
    }

    private void showCompletedTrips()
    {
        TripsFragment tripsFragment = TripsFragment.newInstance(false,
                false, false, false, false, false,
                false, true, false, false,
                false, false, false, false,
                -1, -1, null, null, null, null, -1);
        // Navigation is skipped when the fragment is detached, because getActivity() is then null.
        // The cast assumes the host is always a BottomNavActivity.
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeBottomNavFragment(tripsFragment);
        }
    }

    /**
     * Hides any activity dialog before leaving, so it is not left showing over the next screen.
     */
    private void showAccountOptions()
    {
        if (mSystemActivityDialog != null)
        {
            mSystemActivityDialog.hide();
        }

        AccountFragment accountFragment = AccountFragment.newInstance();
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeFragment(accountFragment);
        }
    }

    private void showContactInfo()
    {
        mGotoContactInfo = false;

        if (mSystemActivityDialog != null)
        {
            mSystemActivityDialog.hide();
        }

        ContactInfoFragment contactInfoFragment = ContactInfoFragment.newInstance();
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeFragment(contactInfoFragment);
        }
    }

    private void showContactUs()
    {
        MoreFragment moreFragment = MoreFragment.newInstance(true,
                false, false, false, false, false,
                false, false, false, false,
                false, false, false, false,
                -1, -1, -1, -1, -1, -1);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeBottomNavFragment(moreFragment);
        }
    }


    private void showDeleteAccount()
    {
        mGotoDeleteAccount = false;

        if (mSystemActivityDialog != null)
        {
            mSystemActivityDialog.hide();
        }

        DeleteAccountReasonsFragment deleteAccountReasonsFragment = DeleteAccountReasonsFragment.newInstance();
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeFragment(deleteAccountReasonsFragment);
        }
    }

    private void showDoNotContact()
    {
        mGotoDoNotContact = false;

        showFragment(DoNotContactFragment.newInstance(), false);
    }

    /**
     * With partner orgs enabled, joining starts at the partner organisation picker instead of the
     * email join form. Both join flags are cleared either way.
     */
    private void showJoinWithEmail()
    {
        mGotoJoin = false;
        mGotoEmailJoin = false;

        if (Branding.get(getActivity()).isPartnerOrgs() == true)
        {
            PartnerOrgsFragment partnerOrgsFragment = PartnerOrgsFragment.newInstance(null, null);
            BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
            if (bottomNavActivity != null)
            {
                bottomNavActivity.changeFragment(partnerOrgsFragment);
            }
        }
        else
        {
            JoinEmailFragment joinEmailFragment = JoinEmailFragment.newInstance(null, null, -1, -1);
            BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
            if (bottomNavActivity != null)
            {
                bottomNavActivity.changeFragment(joinEmailFragment);
            }
        }
    }

    private void showEmails()
    {
        mGotoEmails = false;

        showFragment(EmailsFragment.newInstance(), false);
    }

    /**
     * Clears both sign-in flags before navigating, so the request is not repeated.
     */
    private void showSignInWithEmail()
    {
        mGotoSignIn = false;
        mGotoEmailSignIn = false;

        SignInEmailFragment signInEmailFragment = SignInEmailFragment.newInstance(null, null);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeFragment(signInEmailFragment);
        }
    }

    private void showLegalDocuments()
    {
        MoreFragment moreFragment = MoreFragment.newInstance(
                false,false, false, false, true, false,
                false, false, false, false,
                false, false, false, false,
                -1, -1, -1, -1, -1, -1);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeBottomNavFragment(moreFragment);
        }
    }

    private void showLocations()
    {
        mGotoLocations = false;

        showFragment(LocationsFragment.newInstance(null, null), false);
    }

    private void showPhoto()
    {
        mGotoPhoto = false;

        showFragment(PhotoFragment.newInstance(), false);
    }

    private void showPassword()
    {
        mGotoPassword = false;

        PasswordFragment passwordFragment = PasswordFragment.newInstance();
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeFragment(passwordFragment);
        }
    }

    /**
     * Every mGotoProfile* flag is read into the new fragment first and only then reset. Reversing
     * that order would hand the fragment all false values.
     */
    private void showProfile()
    {
        ProfileFragment profileFragment =
                ProfileFragment.newInstance(mGotoProfileUsername,
                                            mGotoProfileFirstName,
                                            mGotoProfileLastName,
                                            mGotoProfileGender,
                                            mGotoProfileSmoker,
                                            mGotoProfileTimeZone,
                                            mGotoProfileHomeAddress,
                                            mGotoProfileOrgName,
                                            mGotoProfileOrgWebsite,
                                            mGotoProfileOrgAddress,
                                            mGotoProfileBaseline,
                                            mGotoProfileDepartTime,
                                            mGotoProfileReturnTime,
                                            mGotoProfileTravelCriteria,
                                            mGotoProfileAboutMe,
                                            mGotoProfileLanguages);
        mGotoProfile = false;
        mGotoProfileUsername = false;
        mGotoProfileFirstName = false;
        mGotoProfileLastName = false;
        mGotoProfileGender = false;
        mGotoProfileSmoker = false;
        mGotoProfileTimeZone = false;
        mGotoProfileHomeAddress = false;
        mGotoProfileOrgName = false;
        mGotoProfileOrgWebsite = false;
        mGotoProfileOrgAddress = false;
        mGotoProfileBaseline = false;
        mGotoProfileDepartTime = false;
        mGotoProfileReturnTime = false;
        mGotoProfileTravelCriteria = false;
        mGotoProfileAboutMe = false;
        mGotoProfileLanguages = false;

        if (mSystemActivityDialog != null)
        {
            mSystemActivityDialog.hide();
        }

        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeFragment(profileFragment);
        }
    }

    /**
     * The race flags and the preselected event id are passed on and then reset, so a later visit
     * starts with no event chosen. The id resets to 0, while the volunteer id resets to -1.
     */
    private void showRace()
    {
        mGotoRace = false;
        RaceFragment raceFragment = RaceFragment.newInstance(mGotoRaceEvent,
                                                             mGotoRaceEventIndividual,
                                                             mGotoRaceEventTeam,
                                                             mPreselectedEventId);
        mGotoRaceEvent = false;
        mGotoRaceEventIndividual = false;
        mGotoRaceEventTeam = false;
        mPreselectedEventId = 0;

        if (mSystemActivityDialog != null)
        {
            mSystemActivityDialog.hide();
        }

        showFragment(raceFragment, false);
    }

    /**
     * The only trips entry point that passes a date, and it uses the current time when this runs.
     */
    private void showRecordTrip()
    {
        TripsFragment tripsFragment = TripsFragment.newInstance(false,
                false, false, true, false, false,
                false, false, false, false,
                false, false, false, false,
                -1, -1, null, null, null, new Date(), -1);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeBottomNavFragment(tripsFragment);
        }
    }

    private void showRewards()
    {
        RewardsFragment rewardsFragment = RewardsFragment.newInstance(false, -1, -1);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeBottomNavFragment(rewardsFragment);
        }
    }

    private void showRewardsRedeemed()
    {
        TripsFragment tripsFragment = TripsFragment.newInstance(false,
                false, false, false, false, false,
                false, false, false, false,
                false, false, false, true,
                -1, -1, null, null, null, null, -1);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeBottomNavFragment(tripsFragment);
        }
    }

    /**
     * A TripPlannerFragment already in the rides container is reused, which keeps its state.
     * Otherwise a new one is created with every option off.
     */
    private void showRides()
    {
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            BaseFragment currentFragment =
                    (BaseFragment) bottomNavActivity.getSupportFragmentManager()
                            .findFragmentById(AppResources.id.rides_fragment_container);

            if (currentFragment instanceof TripPlannerFragment)
            {
                bottomNavActivity.changeBottomNavFragment((TripPlannerFragment) currentFragment);
            }
            else
            {
                TripPlannerFragment tripPlannerFragment =
                        TripPlannerFragment.newInstance(false, false, false, false, false, false,
                                false, false);

                bottomNavActivity.changeBottomNavFragment(tripPlannerFragment);
            }
        }
    }

    private void showSupervisor()
    {
        mGotoSupervisor = false;
        SupervisorFragment supervisorFragment = SupervisorFragment.newInstance();
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeFragment(supervisorFragment);
        }
    }

    /**
     * Opens the trips tab with every option off and -1 for both numeric arguments.
     */
    private void showTrips()
    {
        mGotoTripProfiles = false;

        TripsFragment tripsFragment = TripsFragment.newInstance(false,
                false, false, false, false, false,
                false, false, false, false,
                false, false, false, false,
                -1, -1, null, null, null, null, -1);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeBottomNavFragment(tripsFragment);
        }
    }

    private void showTripProfiles()
    {
        mGotoTripProfiles = false;

        TripsFragment tripsFragment = TripsFragment.newInstance(false,
                false, false, false, false, false,
                false, false, false, true,
                false, false, false, false,
                -1, -1, null, null, null, null, -1);
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null)
        {
            bottomNavActivity.changeBottomNavFragment(tripsFragment);
        }
    }

    private void showVehicles()
    {
        mGotoVehicles = false;

        showFragment(VehiclesFragment.newInstance(), false);
    }

    /**
     * The preselected ride profile id is consumed once, and -1 is stored for the next visit.
     */
    private void showVolunteer()
    {
        mGotoVolunteer = false;
        VolunteerFragment volunteerFragment =
                VolunteerFragment.newInstance(mPreselectedVolunteerRideProfileId, null, false);
        mPreselectedVolunteerRideProfileId = -1;

        showFragment(volunteerFragment, false);
    }

    /**
     * Opening the wallet also clears mGotoTransitPasses.
     */
    private void showWallet()
    {
        mGotoWallet = false;

        WalletFragment walletFragment = WalletFragment.newInstance();
        mGotoTransitPasses = false;

        showFragment(walletFragment, false);
    }
}
