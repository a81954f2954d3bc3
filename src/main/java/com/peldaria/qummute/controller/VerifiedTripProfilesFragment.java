/*
 * Lists the user's verified trip profiles, where each row can be opened, swiped left to delete, or
 * switched on and off for automatic recording, and walks the user through the permissions that
 * recording needs. Loading runs over EventBus: a fetch or refresh asks VerifiedTripProfiles to
 * reload, its success event starts a DoNotDisturb fetch, and only that second success hides the
 * progress UI and rebuilds the adapter. mSelectedProfile is the shared target of delete, turn-on
 * and turn-off. Whether it is null or not decides if the permission chain ends by adding a new
 * profile or by turning on an existing one. The permission chain runs in a fixed order: location,
 * physical activity, notifications, background location. Each system request goes through its own
 * ActivityResult launcher.
 */
package com.peldaria.qummute.controller;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.DoNotDisturb;
import com.peldaria.qummute.model.LocateMe;
import com.peldaria.qummute.model.TrackMe;
import com.peldaria.qummute.model.VerifiedTripProfile;
import com.peldaria.qummute.model.VerifiedTripProfiles;
import com.peldaria.qummute.view.BaseClickableSpan;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment can outlive its view. Fields such as mAdapter, mSelectedProfile and the launchers
 * persist, while the recycler, swipe layout, dialogs and callout are rebuilt in each onCreateView.
 */
public class VerifiedTripProfilesFragment extends BaseFragment {
    private static final String TAG = "QM_VerTripProfsFragment";
    /**
     * Bundle keys written by newInstance and read back in onCreate. Storing them as arguments lets
     * the values survive the framework recreating the fragment.
     */
    private static final String ARGUMENT_GOTO_AUTO_RECORDED_TRIP = "goto_auto_recorded_trip";
    private static final String ARGUMENT_PRESELECTED_VERIFIED_TRIP_PROFILE_ID = "preselected_verified_trip_profile_id";

    /**
     * Row kinds stored in the adapter's mViewTypes list and handed to RecyclerView as view types.
     * They are only compared for equality, so the gap before the footer value has no effect.
     */
    private static final int RECYCLER_VIEW_TYPE_HEADER = 1;
    private static final int RECYCLER_VIEW_TYPE_PROFILE = 2;
    private static final int RECYCLER_VIEW_TYPE_ADD_PROFILE = 3;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 7;

    private RecyclerView mRecyclerView;
    private VerifiedTripProfileAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Holds the turn-off confirmation only while it is on screen. Its dismiss listener sets it
     * back to null, so the next switch-off builds a fresh dialog bound to the holder that asked.
     */
    private AlertDialog mTurnOffTrackingAlert;

    private boolean mGotoAutoRecordedTrip;
    private int mPreselectedVerifiedTripProfileId;
    /**
     * Target of the pending delete, turn-on or turn-off. The add-trip button and span set it to
     * null, and doneCheckingPermissions uses that null to choose adding a profile over updating
     * one.
     */
    private VerifiedTripProfile mSelectedProfile;
    /**
     * True from a refresh request until either the success or failure event arrives. While it is
     * true, a second swipe-to-refresh is ignored so requests do not overlap.
     */
    private boolean mRefreshing;
    /**
     * Set by the enter or exit animation listener. While it is true, updateAdapter only records in
     * mRefreshAdapter that a rebuild is owed, and onAnimationEnd performs it.
     */
    private boolean mFragmentAnimating;
    private boolean mRefreshAdapter;

    private CalloutView mCalloutView;
    private SystemActivityDialog mSystemActivityDialog;
    private Menu mOptionsMenu;
    private MenuItem mDoNotDisturbMenuItem;

    /**
     * Set just before a system permission prompt is launched. That prompt pauses and resumes the
     * fragment, and onResume checks this flag so it does not refetch profiles in the middle of the
     * permission chain.
     */
    private boolean mRequestingPermissions = false;

    /**
     * The launchers are registered as field initializers because registerForActivityResult has to
     * be called before the fragment is created. Each launcher routes a grant or denial into the
     * matching got/failed method of the permission chain.
     */
    private final ActivityResultLauncher<String> requestLocationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if(isGranted) {
                    gotLocationPermission();
                } else {
                    failedToGetLocationPermission();
                }
            });

    private final ActivityResultLauncher<String> requestBackgroundPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if(isGranted) {
                    gotBackgroundLocationPermission();
                } else {
                    failedToGetBackgroundLocationPermission();
                }
            });

    private final ActivityResultLauncher<String> requestPhysicalPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if(isGranted) {
                    gotPhysicalActivityPermission();
                } else {
                    failedToGetPhysicalActivityPermission();
                }
            });

    /**
     * Both outcomes continue to the background location step. Notifications are requested, but
     * they never stop a profile from being turned on.
     */
    private final ActivityResultLauncher<String> requestNotificationsPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if(isGranted) {
                    doneGettingNotificationsPermission();
                } else {
                    doneGettingNotificationsPermission();
                }
            });

    /**
     * Factory that carries the two navigation options through the argument bundle. A positive
     * preselected id combined with gotoAutoRecordedTrip=true makes the first successful load open
     * that profile directly.
     */
    public static VerifiedTripProfilesFragment newInstance(boolean gotoAutoRecordedTrip, int preselectedVerifiedTripProfileId) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARGUMENT_GOTO_AUTO_RECORDED_TRIP, gotoAutoRecordedTrip);
        arguments.putInt(ARGUMENT_PRESELECTED_VERIFIED_TRIP_PROFILE_ID, preselectedVerifiedTripProfileId);

        VerifiedTripProfilesFragment fragment = new VerifiedTripProfilesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, the fields keep their Java defaults (false and 0). Since 0 fails the
        // "> 0" test in the DoNotDisturb success handler, no automatic navigation happens.
        Bundle arguments = getArguments();
        if(arguments != null) {
            mGotoAutoRecordedTrip = arguments.getBoolean(ARGUMENT_GOTO_AUTO_RECORDED_TRIP);
            mPreselectedVerifiedTripProfileId = arguments.getInt(ARGUMENT_PRESELECTED_VERIFIED_TRIP_PROFILE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater standardInflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so subscription follows the view's
        // lifetime. Every @Subscribe handler touches views that exist only between those two
        // calls.
        EventBus.getDefault().register(this);

        View view = standardInflater.inflate(AppResources.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(view);

        mRecyclerView = view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        TextView emptyTextView = view.findViewById(AppResources.id.empty_text_view);
        // The list always contains at least a header row, an add button and a footer. For that
        // reason the shared layout's empty-state text is blanked and hidden rather than used.
        emptyTextView.setText("");
        emptyTextView.setVisibility(View.INVISIBLE);

        mSwipeRefreshLayout = view.findViewById(AppResources.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        // Device.swipeDistance() sets how far the user must pull before onRefresh fires.
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores the gesture while a refresh from a save, delete or earlier swipe is
                // still in flight.
                if(!mRefreshing) {
                    refreshVerifiedTripProfiles();
                }
            }
        });

        // Swiping a profile row to the left asks to delete that profile
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public int convertToAbsoluteDirection(int flags, int layoutDirection) {
                return super.convertToAbsoluteDirection(flags, layoutDirection);
            }

            // Drag flags are 0 in the callback constructor, so reordering never happens and
            // returning false here is never acted on.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            // This and the three draw/clear overrides below pass only mForegroundView of a profile
            // row to the default UI util. Only that inner view slides with the finger, and the
            // rest of the row stays in place. Header, button and footer rows are skipped because
            // they are not TitleIconInfoSwitchViewHolder.
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if(viewHolder instanceof TitleIconInfoSwitchViewHolder) {
                    getDefaultUIUtil().onSelected(((TitleIconInfoSwitchViewHolder)viewHolder).mForegroundView);
                }
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if(viewHolder instanceof TitleIconInfoSwitchViewHolder) {
                    getDefaultUIUtil().onDrawOver(c, recyclerView, ((TitleIconInfoSwitchViewHolder) viewHolder).mForegroundView, dX, dY, actionState, isCurrentlyActive);
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if(viewHolder instanceof TitleIconInfoSwitchViewHolder) {
                    getDefaultUIUtil().clearView(((TitleIconInfoSwitchViewHolder) viewHolder).mForegroundView);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if(viewHolder instanceof TitleIconInfoSwitchViewHolder) {
                    getDefaultUIUtil().onDraw(c, recyclerView, ((TitleIconInfoSwitchViewHolder) viewHolder).mForegroundView, dX, dY, actionState, isCurrentlyActive);
                }
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                if(viewHolder instanceof TitleIconInfoSwitchViewHolder) {
                    TitleIconInfoSwitchViewHolder titleIconInfoSwitchViewHolder = (TitleIconInfoSwitchViewHolder)viewHolder;

                    // The swiped row's profile becomes the shared target. The confirmation dialog
                    // then reads its name, and its Delete button acts on it through
                    // deleteVerifiedTripProfile.
                    mSelectedProfile = titleIconInfoSwitchViewHolder.getProfile();
                    confirmVerifiedTripProfileDeletion();
                }
            }
        });

        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        // Both helpers take the current activity, so they are built again for every new view
        // rather than kept from an earlier one.
        mSystemActivityDialog = new SystemActivityDialog(getActivity());
        mCalloutView = new CalloutView(getActivity(), 1);

        // Tying the provider to the view lifecycle owner removes it when the view is destroyed.
        // That stops a back-stacked instance from adding menu items over the fragment now on
        // screen.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // The selected item is compared by identity with the item cached in
                // updateOptionsMenu. Returning false lets other menu providers handle items that
                // are not the Do Not Disturb item.
                if(menuItem == mDoNotDisturbMenuItem) {
                    showDoNotDisturb();
                    return true;
                }

                return false;
            }


        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    /**
     * Clears the menu before inflating so repeated calls, from onCreateMenu and from every
     * onResume, never stack duplicate items. It then re-caches the single item and refreshes its
     * icon and visibility.
     */
    private void updateOptionsMenu() {
        if(getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
            getActivity().getMenuInflater().inflate(AppResources.menu.single_option, mOptionsMenu);
            mDoNotDisturbMenuItem = mOptionsMenu.findItem(AppResources.id.menu_item1);

            updateOptionMenuItems();
        }
    }

    private void updateOptionMenuItems() {
        if(mDoNotDisturbMenuItem != null && getActivity() != null) {
            // The item stays hidden until DoNotDisturb has an updated date. Once the date is set,
            // the icon reflects whether Do Not Disturb is on or off.
            if (DoNotDisturb.get().getUpdatedDate() != null) {
                if(DoNotDisturb.get().isOn()) {
                    mDoNotDisturbMenuItem.setIcon(AppResources.drawable.ic_do_not_disturb_on);
                } else {
                    mDoNotDisturbMenuItem.setIcon(AppResources.drawable.ic_do_not_disturb);
                }
                mDoNotDisturbMenuItem.setTitle("Sam");
                mDoNotDisturbMenuItem.setVisible(true);
            } else {
                mDoNotDisturbMenuItem.setVisible(false);
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, final int nextAnim) {
        // A positive nextAnim is an animation resource id. Zero means no animation was requested,
        // and the superclass handles that case.
        if(nextAnim > 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;

                    // Performs the single rebuild that updateAdapter postponed while the
                    // transition was running.
                    if(mRefreshAdapter) {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The whole resume path depends on updateTripsFragment() returning true. When it returns
        // false, the action bar, menu, title and data are all left alone.
        if(updateTripsFragment()) {
            showActionBar();
            updateOptionsMenu();
            setTitle();

            // The return from a system permission prompt also calls onResume. Skipping the fetch
            // then keeps the loading dialog and list rebuild from interrupting the permission
            // callbacks.
            if(!mRequestingPermissions) {
                fetchVerifiedTripProfiles();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hidden rather than dismissed, because the same instances are reused when the fragment
        // resumes with this view. onDestroyView dismisses the dialog for good.
        mSystemActivityDialog.hide();
        mCalloutView.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mSystemActivityDialog.dismiss();
        // Stops the spinner in case the view is destroyed while a refresh is still pending, since
        // the result event can no longer reach this view after unregistering.
        mSwipeRefreshLayout.setRefreshing(false);

        EventBus.getDefault().unregister(this);
    }

    /**
     * Initial or on-resume load, shown with a blocking loading dialog. The dialog is hidden by
     * whichever success or failure event ends the chain.
     */
    private void fetchVerifiedTripProfiles() {
        if(getActivity() != null) {
            mSystemActivityDialog.showLoading(true);

            VerifiedTripProfiles.get().refreshProfiles(getActivity(), null);
        }
    }

    /**
     * Quiet reload used by swipe-to-refresh and after every successful save or delete. It shows no
     * dialog of its own and sets mRefreshing so a swipe cannot start another one.
     */
    private void refreshVerifiedTripProfiles() {
        if(getActivity() != null) {
            mRefreshing = true;

            VerifiedTripProfiles.get().refreshProfiles(getActivity(), null);
        }
    }

    /**
     * First step of the load chain. Profiles alone are not enough to draw the screen, because the
     * menu item and the final hiding of progress wait on the DoNotDisturb fetch this starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotVerifiedTripProfilesMessage(VerifiedTripProfiles.GotVerifiedTripProfilesMessage message) {
        fetchDoNotDisturb();
    }

    /**
     * A failed profile load clears every progress indicator and the refresh flag, then shows an
     * error whose OK button closes the fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetVerifiedTripProfilesMessage(VerifiedTripProfiles.FailedToGetVerifiedTripProfilesMessage message) {
        mSystemActivityDialog.hide();
        mSwipeRefreshLayout.setRefreshing(false);
        mRefreshing = false;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.global_alert_title_error));
        builder.setMessage(getString(AppResources.string.verified_trip_profiles_alert_message_error_downloading));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissFragment();
            }
        });

        builder.show();
    }

    private void fetchDoNotDisturb() {
        if(getActivity() != null) {
            DoNotDisturb.get().fetchDoNotDisturb(getActivity(), null);
        }
    }

    /**
     * Final step of a successful load. It updates the Do Not Disturb menu item, clears all
     * progress state and rebuilds the list from VerifiedTripProfiles.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotVerifiedTripsDoNotDisturbMessage(DoNotDisturb.GotVerifiedTripsDoNotDisturbMessage message) {
        updateOptionMenuItems();

        mSystemActivityDialog.hide();
        mSwipeRefreshLayout.setRefreshing(false);
        mRefreshing = false;
        updateUI();

        // Preselection runs at most once, because the flag is cleared before the search. Later
        // refreshes after saves or swipes therefore never navigate away again.
        if(mGotoAutoRecordedTrip && mPreselectedVerifiedTripProfileId > 0) {
            mGotoAutoRecordedTrip = false;

            for(VerifiedTripProfile verifiedTripProfile : VerifiedTripProfiles.get().getProfiles()) {
                if (verifiedTripProfile.getVerifiedTripProfileId() == mPreselectedVerifiedTripProfileId) {
                    mSelectedProfile = verifiedTripProfile;

                    // Setting the id to -1 also makes the "> 0" check fail from now on.
                    mPreselectedVerifiedTripProfileId = -1;

                    break;
                }
            }

            // The matching profile is opened immediately. For example, arguments (true, 42) open
            // the profile whose id is 42 as soon as the first load completes.
            if(mSelectedProfile != null) {
                viewVerifiedTripProfile(mSelectedProfile);
            }
        }
    }

    /**
     * A failed DoNotDisturb fetch is handled like a failed profile load. Progress is cleared and
     * OK closes the fragment, even though the profiles themselves arrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetVerifiedTripsDoNotDisturbMessage(DoNotDisturb.FailedToGetVerifiedTripsDoNotDisturbMessage message) {
        mSystemActivityDialog.hide();
        mSwipeRefreshLayout.setRefreshing(false);
        mRefreshing = false;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.global_alert_title_error));
        builder.setMessage(getString(AppResources.string.verified_trip_profiles_alert_message_error_downloading_dnd));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismissFragment();
            }
        });

        builder.show();
    }

    /**
     * Does nothing unless a profile is selected. The message is formatted with the profile's name.
     */
    public void confirmVerifiedTripProfileDeletion() {
        if(mSelectedProfile != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_delete));
            builder.setMessage(getString(AppResources.string.verified_trip_profile_alert_message_delete, mSelectedProfile.getName()));
            builder.setNegativeButton(getString(AppResources.string.global_button_label_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel rebuilds the list from the model, so the row that was swiped aside is
                    // drawn again instead of being left displaced.
                    updateUI();
                }
            });
            builder.setPositiveButton(getString(AppResources.string.global_button_label_delete), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deleteVerifiedTripProfile();
                }
            });

            builder.show();
        }
    }

    /**
     * Deletes mSelectedProfile. It is reached both from the swipe dialog and from the other-device
     * alert.
     */
    public void deleteVerifiedTripProfile() {
        if(mSelectedProfile != null) {
            if(getActivity() != null) {
                mSystemActivityDialog.showDeleting(true);

                VerifiedTripProfiles.get().deleteProfile(getActivity(), mSelectedProfile, new VerifiedTripProfiles.VerifiedTripProfilesCallbackInterface() {
                    @Override
                    public void done(final Exception e) {
                        if (getActivity() != null) {
                            // The callback's thread is not fixed by this code, so UI work is moved
                            // to the main thread. If the activity has gone, the result is dropped.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (e == null) {
                                        // On success the saving dialog stays up until the refresh
                                        // chain's DoNotDisturb success handler hides it. On
                                        // failure it is hidden here.
                                        refreshVerifiedTripProfiles();
                                    } else {
                                        mSystemActivityDialog.hide();
                                        showOKAlert(getString(AppResources.string.global_alert_title_error), getString(AppResources.string.verified_trip_profile_alert_message_error_deleting));
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Called when a required capability is missing or denied. It also clears
     * mRequestingPermissions, because the permission chain ends here.
     */
    public void disableAllTripTracking() {
        mRequestingPermissions = false;

        for(VerifiedTripProfile verifiedTripProfile : VerifiedTripProfiles.get().getProfiles()) {
            // Only profiles with no tracking device, or tracked by this device, are turned off.
            // Profiles recording on another device are left alone. The null callback means no
            // result is awaited.
            if ((verifiedTripProfile.getTrackingDeviceId() == null) || (verifiedTripProfile.getTrackingDeviceId().equals(Device.deviceId))) {
                verifiedTripProfile.turnOff(getActivity(), null);
            }

            TrackMe.get().updateTracking(getActivity());
        }

        // The list is redrawn right away from the local model, without waiting for the turnOff
        // calls to finish.
        updateUI();
    }

    /**
     * End of the permission chain when an existing profile is being switched on. Clearing
     * mRequestingPermissions lets later resumes fetch data again.
     */
    public void updateVerifiedTripProfile() {
        mRequestingPermissions = false;

        if(mSelectedProfile != null) {
            mSystemActivityDialog.showSaving(true);

            // The tracking flag and device id are captured before turnOn, so the failure branch
            // can put the profile back exactly as it was.
            final VerifiedTripProfile profile = mSelectedProfile;
            final boolean tracking = profile.isTracking();
            final String trackingDeviceId = profile.getTrackingDeviceId();

            mSelectedProfile.turnOn(getActivity(), new VerifiedTripProfiles.VerifiedTripProfilesCallbackInterface() {
                @Override
                public void done(final Exception e) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if (e == null) {
                                    refreshVerifiedTripProfiles();
                                } else {
                                    // turnOn set the profile before saving; the save failed, so
                                    // it is put back and the row is redrawn as it really is.
                                    profile.setTracking(tracking);
                                    profile.setTrackingDeviceId(trackingDeviceId);
                                    mSystemActivityDialog.hide();
                                    updateUI();
                                    showOKAlert(getString(AppResources.string.global_alert_title_error), getString(AppResources.string.verified_trip_profiles_alert_message_error_turning_on));
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // With no profile selected there is nothing to turn on, so the list is reloaded
            // instead.
            refreshVerifiedTripProfiles();
        }
    }

    /**
     * Shown when a profile is recording on another device. The only action offered besides Cancel
     * is to delete that profile.
     */
    public void alertUserAboutTrackingOnOtherDevice(final VerifiedTripProfile verifiedTripProfile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.verified_trip_profiles_alert_title_auto_recording));
        builder.setMessage(getString(AppResources.string.verified_trip_profiles_alert_message_auto_record_on_other_device));
        builder.setNegativeButton(getString(AppResources.string.global_button_label_cancel), null);
        builder.setPositiveButton(getString(AppResources.string.global_button_label_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The handler stores the profile in the shared field first, because
                // deleteVerifiedTripProfile reads only mSelectedProfile.
                mSelectedProfile = verifiedTripProfile;

                deleteVerifiedTripProfile();
            }
        });

        builder.show();
    }

    /**
     * Opens the detail fragment for an existing profile. The false argument is also what
     * addVerifiedTripProfile passes as true when starting a new one.
     */
    private void viewVerifiedTripProfile(VerifiedTripProfile verifiedTripProfile) {
        mCalloutView.hide();

        BaseFragment fragment = VerifiedTripProfileFragment.newInstance(verifiedTripProfile, false);

        BottomNavActivity bottomNavActivity = (BottomNavActivity)getActivity();
        if(bottomNavActivity != null) {
            bottomNavActivity.changeFragment(fragment);
        }
    }

    /**
     * Entry point of the turn-on flow when TrackMe is not yet tracking. The permission checks
     * start only after the token request succeeds, and a failure shows an error without disabling
     * anything.
     */
    private void fetchSolvaRenUserToken() {
        TrackMe.get().fetchSolvaRenUserToken(getActivity(), new TrackMe.TrackMeCallbackInterface() {
            @Override
            public void done(final Exception e) {
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if(e == null) {
                                checkPermissions();
                            } else {
                                showOKAlert(getString(AppResources.string.global_alert_title_error), getString(AppResources.string.verified_trip_profiles_alert_message_error_downloading_token));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Single entry to the permission chain, which always starts with location. Both the add-trip
     * paths and the token callback call it.
     */
    private void checkPermissions() {
        checkLocationPermissions();
    }

    /**
     * Foreground location together with precise location counts as granted. Otherwise the else
     * branches pick a dialog by cause: no location hardware, device-wide location off, a case the
     * app prompt can fix, or one that needs the settings screen.
     */
    private void checkLocationPermissions() {
        // Both foreground access and precise location are required to skip the location prompts.
        if(LocateMe.get(getActivity()).locationServicesOnForThisApp(getActivity())
                && LocateMe.get(getActivity()).preciseLocationEnabled(getActivity())) {
            checkPhysicalActivityPermissions();
        } else {
            if(getActivity() != null) {
                AlertDialog.Builder locationBuilder = new AlertDialog.Builder(getActivity());
                String message = getString(AppResources.string.verified_trip_profiles_alert_message_location, Branding.get(getActivity()).getAppName());

                // The dialog is non-blocking, so disableAllTripTracking runs immediately after
                // show() rather than when OK is pressed. The same applies to the other branches
                // that disable tracking.
                if(!LocateMe.get(getActivity()).locationAvailableOnDevice(getActivity())) {
                    locationBuilder.setTitle(getString(AppResources.string.verified_trip_profiles_alert_title_no_location_services));
                    locationBuilder.setMessage(getString(AppResources.string.verified_trip_profiles_alert_message_no_location_services));
                    locationBuilder.setPositiveButton(android.R.string.ok, null);
                    locationBuilder.show();

                    disableAllTripTracking();
                } else if(!LocateMe.get(getActivity()).locationServicesOnForDevice(getActivity())) {
                    locationBuilder.setTitle(getString(AppResources.string.verified_trip_profiles_alert_title_location_disabled));
                    locationBuilder.setMessage(message + "\n\n" + getString(AppResources.string.verified_trip_profiles_alert_message_location_disabled));
                    locationBuilder.setNegativeButton(getString(AppResources.string.global_button_label_cancel), new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateUI();
                        }
                    });
                    locationBuilder.setPositiveButton(getString(AppResources.string.global_button_label_go_to_settings), new OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = LocateMe.get(getActivity()).fixLocationServicesIntent(getActivity());

                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    });
                    locationBuilder.show();

                    disableAllTripTracking();
                } else if(!LocateMe.get(getActivity()).backgroundLocationServicesOnForThisApp(getActivity())
                        && !LocateMe.get(getActivity()).preciseLocationEnabled(getActivity())) {
                    locationBuilder.setTitle(getString(AppResources.string.verified_trip_profiles_alert_title_location_permission));
                    locationBuilder.setMessage(message);
                    locationBuilder.setNegativeButton(getString(AppResources.string.global_button_label_cancel), new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateUI();
                        }
                    });
                    locationBuilder.setPositiveButton(getString(AppResources.string.global_button_label_allow), new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only this branch offers the system prompt. The other branches either
                            // stop or send the user to settings.
                            requestLocationPermission();
                        }
                    });
                    locationBuilder.show();
                } else {
                    locationBuilder.setTitle(getString(AppResources.string.verified_trip_profiles_alert_title_location_settings));

                    // From API 31 (S) on, a different settings explanation is appended to the base
                    // message, which is formatted with the app's brand name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        message += "\n\n" + getString(AppResources.string.verified_trip_profiles_alert_message_location_settings_s, Branding.get(getActivity()).getAppName());
                    } else {
                        message += "\n\n" + getString(AppResources.string.verified_trip_profiles_alert_message_location_settings, Branding.get(getActivity()).getAppName());
                    }

                    locationBuilder.setMessage(message);
                    locationBuilder.setNegativeButton(getString(AppResources.string.global_button_label_cancel), new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateUI();
                        }
                    });
                    locationBuilder.setPositiveButton(getString(AppResources.string.global_button_label_go_to_settings), new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = LocateMe.get(getActivity()).fixLocationServicesIntent(getActivity());

                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    });
                    locationBuilder.show();

                    disableAllTripTracking();
                }
            }
        }
    }

    private void requestLocationPermission() {
        mSystemActivityDialog.hide();
        mRequestingPermissions = true;

        // Requests ACCESS_FINE_LOCATION. The answer comes back through
        // requestLocationPermissionLauncher, which calls gotLocationPermission or
        // failedToGetLocationPermission.
        requestLocationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The precise-location check is repeated after a grant. A grant that leaves precise location
     * off still counts as a failure.
     */
    public void gotLocationPermission() {
        if (LocateMe.get(getActivity()).locationServicesOnForThisApp(getActivity())
                && LocateMe.get(getActivity()).preciseLocationEnabled(getActivity())) {
            checkPhysicalActivityPermissions();
        } else {
            failedToGetLocationPermission();
        }
    }

    /**
     * Explains the denial with API-specific text, offers the settings screen, and turns off
     * tracking on this device straight away. The location failure and the background failure share
     * this text.
     */
    public void failedToGetLocationPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.global_alert_title_error));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setMessage(getString(AppResources.string.verified_trip_profiles_alert_message_error_location_permission_s, Branding.get(getActivity()).getAppName()));
        } else {
            builder.setMessage(getString(AppResources.string.verified_trip_profiles_alert_message_error_location_permission_q, Branding.get(getActivity()).getAppName()));
        }

        builder.setNegativeButton(getString(AppResources.string.global_button_label_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateUI();
            }
        });
        builder.setPositiveButton(getString(AppResources.string.global_button_label_go_to_settings), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(getActivity() != null) {
                    Intent intent = LocateMe.get(getActivity()).fixLocationServicesIntent(getActivity());

                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }
        });
        builder.show();

        disableAllTripTracking();
    }

    /**
     * Second link of the chain. It continues to notifications when activity recognition is already
     * allowed, and otherwise picks a dialog by whether the capability exists and whether it is
     * switched on.
     */
    private void checkPhysicalActivityPermissions() {
        if(TrackMe.get().physicalActivityOnForThisApp(getActivity())) {
            checkNotificationsPermission();
        } else {
            if(getActivity() != null) {
                AlertDialog.Builder physicalActivityBuilder = new AlertDialog.Builder(getActivity());

                if (!TrackMe.get().physicalActivityAvailableOnDevice(getActivity())) {
                    physicalActivityBuilder.setTitle(getString(AppResources.string.verified_trip_profiles_alert_title_no_physical_activity));
                    physicalActivityBuilder.setMessage(getString(AppResources.string.verified_trip_profiles_alert_message_no_physical_activity));
                    physicalActivityBuilder.setPositiveButton(android.R.string.ok, null);
                    physicalActivityBuilder.show();

                    // Without the capability, recording cannot work, so every profile on this
                    // device is switched off.
                    disableAllTripTracking();
                } else if (!TrackMe.get().physicalActivityServicesOnForDevice()) {
                    physicalActivityBuilder.setTitle(getString(AppResources.string.verified_trip_profiles_alert_title_physical_activity_disabled));
                    physicalActivityBuilder.setMessage(getString(AppResources.string.verified_trip_profiles_alert_message_physical_activity_disabled));
                    physicalActivityBuilder.setNegativeButton(android.R.string.ok, new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateUI();
                        }
                    });

                    physicalActivityBuilder.show();

                    disableAllTripTracking();
                } else {
                    // Reached when the device supports the capability but the app lacks it. Allow
                    // leads to the system prompt for ACTIVITY_RECOGNITION.
                    if (!TrackMe.get().physicalActivityOnForThisApp(getActivity())) {
                        physicalActivityBuilder.setTitle(getString(AppResources.string.verified_trip_profiles_alert_title_physical_activity));
                        physicalActivityBuilder.setMessage(getString(AppResources.string.verified_trip_profiles_alert_message_physical_activity));
                        physicalActivityBuilder.setNegativeButton(getString(AppResources.string.global_button_label_cancel), new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateUI();
                            }
                        });
                        physicalActivityBuilder.setPositiveButton(getString(AppResources.string.global_button_label_allow), new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPhysicalActivityPermission();
                            }
                        });
                        physicalActivityBuilder.show();
                    }
                }
            }
        }
    }

    private void requestPhysicalActivityPermission () {
        mSystemActivityDialog.hide();
        mRequestingPermissions = true;

        requestPhysicalPermissionLauncher.launch(Manifest.permission.ACTIVITY_RECOGNITION);
    }

    /**
     * Rechecks both the device-wide switch and the app permission after the prompt, so a grant
     * while the device service is off still fails.
     */
    public void gotPhysicalActivityPermission() {
        if (TrackMe.get().physicalActivityServicesOnForDevice()
                && TrackMe.get().physicalActivityOnForThisApp(getActivity())) {
            checkNotificationsPermission();
        } else {
            failedToGetPhysicalActivityPermission();
        }
    }

    public void failedToGetPhysicalActivityPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.global_alert_title_error));
        builder.setMessage(getString(AppResources.string.verified_trip_profiles_alert_message_error_physical_activity, Branding.get(getActivity()).getAppName()));
        builder.setNegativeButton(getString(AppResources.string.global_button_label_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateUI();
            }
        });
        builder.setPositiveButton(getString(AppResources.string.global_button_label_go_to_settings), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() != null) {
                    // Unlike the location variants, the intent from fixPhysicalActivityIntent is
                    // passed to startActivity without a null check.
                    startActivity(TrackMe.get().fixPhysicalActivityIntent(getActivity()));
                }
            }
        });
        builder.show();

        disableAllTripTracking();
    }

    /**
     * POST_NOTIFICATIONS exists only on API 33 (Tiramisu) and up. On older versions the step
     * passes straight to background location. If the system would show a rationale, the step is
     * skipped without asking.
     */
    public void checkNotificationsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                doneGettingNotificationsPermission();
            } else if (getActivity().shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                doneGettingNotificationsPermission();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(AppResources.string.verified_trip_profiles_alert_title_notifications));
                builder.setMessage(getString(AppResources.string.verified_trip_profiles_alert_message_notifications));
                builder.setNegativeButton(getString(AppResources.string.global_button_label_cancel), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining notifications does not stop the chain. Cancel continues to the
                        // background location step exactly as a grant would.
                        doneGettingNotificationsPermission();
                    }
                });
                builder.setPositiveButton(getString(AppResources.string.global_button_label_allow), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestNotificationsPermission();
                    }
                });
                builder.show();
            }
        } else {
            doneGettingNotificationsPermission();
        }
    }

    /**
     * The version check is repeated because launching POST_NOTIFICATIONS makes sense only where
     * that permission exists.
     */
    private void requestNotificationsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mSystemActivityDialog.hide();
            mRequestingPermissions = true;

            requestNotificationsPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * Single hand-off point from notifications to background location, used by every outcome of
     * the notifications step.
     */
    public void doneGettingNotificationsPermission() {
        checkBackgroundLocationsPermission();
    }

    /**
     * Last permission link. If "all the time" location is already granted, the chain finishes.
     * Otherwise a dialog explains why, and Cancel only redraws the list without disabling
     * anything.
     */
    public void checkBackgroundLocationsPermission() {
        if(LocateMe.get(getActivity()).backgroundLocationServicesOnForThisApp(getActivity())) {
            doneCheckingPermissions();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.verified_trip_profiles_alert_title_location_permission));

            // The wording differs between API 29 and API 30 and above.
            if (Build.VERSION.SDK_INT == 29) {
                builder.setMessage(getString(AppResources.string.verified_trip_profiles_alert_message_location_background_q));
            } else if (Build.VERSION.SDK_INT >= 30) {
                builder.setMessage(getString(AppResources.string.verified_trip_profiles_alert_message_location_background));
            }

            builder.setNegativeButton(getString(AppResources.string.global_button_label_cancel), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateUI();
                }
            });
            builder.setPositiveButton(getString(AppResources.string.verified_trip_profiles_button_label_allow_all_the_time), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestBackgroundLocationPermission();
                }
            });
            builder.show();
        }
    }

    private void requestBackgroundLocationPermission() {
        mSystemActivityDialog.hide();
        mRequestingPermissions = true;

        // Requests ACCESS_BACKGROUND_LOCATION, whose result arrives through
        // requestBackgroundPermissionLauncher.
        requestBackgroundPermissionLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * The decision is based on LocateMe's current state, not on the launcher's result alone.
     */
    public void gotBackgroundLocationPermission() {
        if(LocateMe.get(getActivity()).backgroundLocationServicesOnForThisApp(getActivity())) {
            doneCheckingPermissions();
        } else {
            failedToGetBackgroundLocationPermission();
        }
    }

    public void failedToGetBackgroundLocationPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AppResources.string.global_alert_title_error));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setMessage(getString(AppResources.string.verified_trip_profiles_alert_message_error_location_permission_s, Branding.get(getActivity()).getAppName()));
        } else {
            builder.setMessage(getString(AppResources.string.verified_trip_profiles_alert_message_error_location_permission_q, Branding.get(getActivity()).getAppName()));
        }

        builder.setNegativeButton(getString(AppResources.string.global_button_label_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateUI();
            }
        });
        builder.setPositiveButton(getString(AppResources.string.global_button_label_go_to_settings), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(getActivity() != null) {
                    Intent intent = LocateMe.get(getActivity()).fixLocationServicesIntent(getActivity());

                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }
        });
        builder.show();

        disableAllTripTracking();
    }

    /**
     * Final gate after all prompts. TrackMe's combined check must pass. A non-null
     * mSelectedProfile means the switch started the flow, so that profile is turned on; null means
     * an add-trip control started it.
     */
    public void doneCheckingPermissions() {
        if (TrackMe.get().hasAllRequiredPermissions(getActivity())) {
            if (mSelectedProfile != null) {
                updateVerifiedTripProfile();
            } else {
                addVerifiedTripProfile();
            }
        } else {
            showOKAlert(getString(AppResources.string.global_alert_title_error), getString(AppResources.string.verified_trip_profiles_alert_message_error_turning_on));
        }
    }

    /**
     * Clears the back stack before switching the bottom navigation to the More fragment. The
     * positional flags and -1 values are passed through unchanged to MoreFragment.newInstance.
     */
    public void showContactUsForm() {
        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();

        clearBackStack();

        boolean interruptDoNotDisturb = false;
        boolean stoppedCodeFragment = false;

        BaseFragment fragment = MoreFragment.newInstance(
                interruptDoNotDisturb,
                true,
                stoppedCodeFragment,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                -1,
                -1,
                -1,
                -1,
                -1,
                -1);


        if(bottomNavActivity != null) {
            bottomNavActivity.changeBottomNavFragment(fragment);
        }
    }

    /**
     * Hides any callout first so it does not stay over the Do Not Disturb screen.
     */
    private void showDoNotDisturb() {
        mCalloutView.hide();

        showFragment(DoNotDisturbFragment.newInstance(), false);
    }

    /**
     * End of the chain for the add-trip path. It clears mRequestingPermissions and opens an empty
     * profile editor (null profile, true flag).
     */
    private void addVerifiedTripProfile() {
        mRequestingPermissions = false;

        BaseFragment fragment = VerifiedTripProfileFragment.newInstance(null, true);

        BottomNavActivity bottomNavActivity = (BottomNavActivity)getActivity();
        if(bottomNavActivity != null) {
            bottomNavActivity.changeFragment(fragment);
        }
    }

    /**
     * Uses the same updateTripsFragment() gate as onResume, plus a live activity.
     */
    private void setTitle() {
        if(updateTripsFragment() && getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.verified_trip_profiles_title));
        }
    }

    /**
     * Every list redraw in the fragment goes through this method, and it passes straight to
     * updateAdapter.
     */
    private void updateUI() {
        updateAdapter();
    }

    /**
     * Returns quietly when the fragment is not attached. During an animation it only flags a
     * pending rebuild.
     */
    private void updateAdapter() {
        if(isAdded()) {
            if (!mFragmentAnimating) {
                mRefreshAdapter = false;

                // Only the first build creates the adapter, and its constructor fills the row
                // list.
                if(mAdapter == null) {
                    mAdapter = new VerifiedTripProfileAdapter();
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    // A view recreated after onDestroyView has a new RecyclerView with no adapter.
                    // The kept adapter is refilled and attached to it instead of being replaced.
                    if(mRecyclerView.getAdapter() == null) {
                        mAdapter.updateProfiles();
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        // The row list is rebuilt completely, so a full data-set change is
                        // reported rather than per-row changes.
                        mAdapter.updateProfiles();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Refresh once the fragment animation has finished
                mRefreshAdapter = true;
            }
        }
    }

    /**
     * Base holder that inflates the given layout and makes the whole row its own click listener
     * with an empty handler. Subclasses either install their own row listener or mark the row
     * unclickable.
     */
    private abstract static class VerifiedTripProfileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private VerifiedTripProfileHolder(LayoutInflater standardInflater, ViewGroup parent, @LayoutRes int layoutId) {
            super(standardInflater.inflate(layoutId, parent, false));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Adapter whose rows come entirely from mViewTypes. Profile rows read their data from
     * VerifiedTripProfiles by index, so the list must be rebuilt through updateProfiles whenever
     * the model changes.
     */
    private class VerifiedTripProfileAdapter extends RecyclerView.Adapter<VerifiedTripProfileHolder> {
        /**
         * One entry per row, in display order. Its size is the item count and each entry is the
         * row's view type.
         */
        private final List<Integer> mViewTypes = new ArrayList<>();

        private VerifiedTripProfileAdapter() {
            updateProfiles();
        }

        @Override
        public VerifiedTripProfileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater standardInflater = LayoutInflater.from(getActivity());

            // Any type other than header, profile or add button, including the footer value,
            // produces a footer holder.
            switch(viewType) {
                case RECYCLER_VIEW_TYPE_HEADER:
                    return new HeaderTextViewHolder(standardInflater, parent);
                case RECYCLER_VIEW_TYPE_PROFILE:
                    return new TitleIconInfoSwitchViewHolder(standardInflater, parent);
                case RECYCLER_VIEW_TYPE_ADD_PROFILE:
                    return new ButtonViewHolder(standardInflater, parent);
                default:
                    return new FooterViewHolder(standardInflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(VerifiedTripProfileHolder verifiedTripProfileHolder, int position) {
            // Footer rows need no binding and fall to the default branch.
            switch(mViewTypes.get(position)) {
                case RECYCLER_VIEW_TYPE_HEADER:
                    ((HeaderTextViewHolder)verifiedTripProfileHolder).bind();
                    break;
                case RECYCLER_VIEW_TYPE_PROFILE:
                    // The header occupies the first row
                    ((TitleIconInfoSwitchViewHolder) verifiedTripProfileHolder).bind(position - 1);
                    break;
                case RECYCLER_VIEW_TYPE_ADD_PROFILE:
                    ((ButtonViewHolder)verifiedTripProfileHolder).bind();
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mViewTypes.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mViewTypes.get(position);
        }

        /**
         * Builds the row layout from the current profile list. For example, two profiles give
         * [HEADER, PROFILE, PROFILE, FOOTER, ADD_PROFILE, FOOTER] with six rows, and position 2
         * binds profile index 1. An empty list gives [HEADER, ADD_PROFILE, FOOTER].
         */
        void updateProfiles() {
            mViewTypes.clear();

            mViewTypes.add(RECYCLER_VIEW_TYPE_HEADER);

            for(VerifiedTripProfile verifiedTripProfile : VerifiedTripProfiles.get().getProfiles()) {
                mViewTypes.add(RECYCLER_VIEW_TYPE_PROFILE);
            }

            // The spacer footer between the profiles and the add button appears only when there is
            // at least one profile row.
            if(!VerifiedTripProfiles.get().getProfiles().isEmpty()) {
                mViewTypes.add(RECYCLER_VIEW_TYPE_FOOTER);
            }

            mViewTypes.add(RECYCLER_VIEW_TYPE_ADD_PROFILE);
            mViewTypes.add(RECYCLER_VIEW_TYPE_FOOTER);
        }
    }

    /**
     * The add-trip button row. Its label and colours are fixed when the holder is constructed, and
     * bind has nothing to update.
     */
    private class ButtonViewHolder extends VerifiedTripProfileHolder {
        private ButtonViewHolder(LayoutInflater standardInflater, ViewGroup parent) {
            super(standardInflater, parent, AppResources.layout.list_item_button);

            Button button = itemView.findViewById(AppResources.id.button);

            // The row itself is made unclickable so only the button reacts to taps.
            itemView.setClickable(false);
            button.setClickable(true);

            // The label depends on whether any profile exists: "add trip" for the first one, "add
            // another trip" after that.
            if(getActivity() != null) {
                if (VerifiedTripProfiles.get().getProfiles().isEmpty()) {
                    button.setText(getString(AppResources.string.verified_trip_profiles_button_label_add_trip));
                } else {
                    button.setText(getString(AppResources.string.verified_trip_profiles_button_label_add_another_trip));
                }

                button.setBackgroundColor(getActivity().getColor(AppResources.color.colorSecondary));
                button.setTextColor(getActivity().getColor(AppResources.color.colorWhite));
            }

            // Clearing mSelectedProfile before the permission chain makes doneCheckingPermissions
            // end in addVerifiedTripProfile.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCalloutView.hide();
                    mSelectedProfile = null;

                    checkPermissions();
                }
            });
        }

        private void bind() {

        }
    }

    /**
     * Spacer row with no content or behaviour. The base click listener is neutralised by making it
     * unclickable.
     */
    private class FooterViewHolder extends VerifiedTripProfileHolder {
        private FooterViewHolder(LayoutInflater standardInflater, ViewGroup parent) {
            super(standardInflater, parent, AppResources.layout.list_item_footer);

            itemView.setClickable(false);
        }
    }

    /**
     * Centred explanatory header at position 0. Its text depends on how many profiles exist and
     * how many are recording, here or on another device, and parts of it are clickable.
     */
    private class HeaderTextViewHolder extends VerifiedTripProfileHolder {
        private final TextView mTextView;

        private HeaderTextViewHolder(LayoutInflater standardInflater, ViewGroup parent) {
            super(standardInflater, parent, AppResources.layout.list_item_header_text);

            mTextView = itemView.findViewById(AppResources.id.list_header_textview);
            mTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            itemView.setClickable(false);
            mTextView.setClickable(false);
        }

        /**
         * Picks one message from the profile count and the tracker counts. For example, one
         * profile with one active tracker on this device and no rideshare tracker gives
         * recordingAll + " " + leaveOn + a blank line + upTo24Hours, followed by the beta line.
         */
        private void bind() {
            String addATripText = getString(AppResources.string.verified_trip_profiles_textview_header_add_a_trip);
            String contactUsText = getString(AppResources.string.verified_trip_profiles_textview_header_contact_us);
            String startATripText = getString(AppResources.string.verified_trip_profiles_textview_header_start_trip);
            String startTripsText = getString(AppResources.string.verified_trip_profiles_textview_header_start_trips);
            String betaText = "https://forms.example/beta-feedback";

            if(!betaText.isEmpty()) {
                betaText = "\n\n" + getString(AppResources.string.verified_trip_profiles_textview_header_beta, contactUsText);
            } else {
                betaText = "";
            }

            String leaveOnText = getString(AppResources.string.verified_trip_profiles_textview_header_leave_on);
            String upTo3DaysText = getString(AppResources.string.verified_trip_profiles_textview_header_up_to_3_days);
            String upTo24HoursText = getString(AppResources.string.verified_trip_profiles_textview_header_up_to_24_hours);
            String recordingAllText = getString(AppResources.string.verified_trip_profiles_textview_header_recording_all);
            String recordingOneText = getString(AppResources.string.verified_trip_profiles_textview_header_recording_one);
            String recordingOtherDevice = getString(AppResources.string.verified_trip_profiles_textview_header_recording_other_device);

            // getStarted is formatted with addATripText. When it is shown, the span search below
            // can find that phrase and make it tap to add a trip.
            String getStarted = getString(AppResources.string.verified_trip_profiles_textview_header_get_started, addATripText);

            String text;

            // With no profiles, the getStarted text is used. Otherwise the single-profile and
            // multi-profile branches differ in how they count trackers on this device.
            if(!VerifiedTripProfiles.get().getProfiles().isEmpty()) {
                if(VerifiedTripProfiles.get().getProfiles().size() == 1) {
                    if (VerifiedTripProfiles.get().numberOfActiveTrackers() == 0) {
                        text = startATripText;
                    } else {
                        // A single profile with active trackers that are not on this device gets
                        // the other-device message.
                        if(VerifiedTripProfiles.get().numberOfActiveTrackersOnThisDevice() == 1) {
                            if(VerifiedTripProfiles.get().numberOfActiveRideShareTrackersOnThisDevice() > 0) {
                                text = recordingAllText + " " + leaveOnText + "\n\n" + upTo3DaysText + betaText;
                            } else {
                                text = recordingAllText + " " + leaveOnText + "\n\n" + upTo24HoursText + betaText;
                            }
                        } else {
                            text = recordingOtherDevice + betaText;
                        }
                    }
                } else {
                    if(VerifiedTripProfiles.get().numberOfActiveTrackers() == 0) {
                        text = startTripsText;
                    } else {
                        // With several profiles, the other-device message appears only when none
                        // of the active trackers run on this device. One active tracker uses the
                        // "recording one" wording; more than one uses "recording all".
                        if(VerifiedTripProfiles.get().numberOfActiveTrackersOnThisDevice() > 0) {
                            if(VerifiedTripProfiles.get().numberOfActiveTrackers() == 1) {
                                if(VerifiedTripProfiles.get().numberOfActiveRideShareTrackers() > 0) {
                                    text = recordingOneText + " " + leaveOnText + "\n\n" + upTo3DaysText + betaText;
                                } else {
                                    text = recordingOneText + " " + leaveOnText + "\n\n" + upTo24HoursText + betaText;
                                }
                            } else {
                                if(VerifiedTripProfiles.get().numberOfActiveRideShareTrackers() > 0) {
                                    text = recordingAllText + " " + leaveOnText + "\n\n" + upTo3DaysText + betaText;
                                } else {
                                    text = recordingAllText + " " + leaveOnText + "\n\n" + upTo24HoursText + betaText;
                                }
                            }
                        } else {
                            text = recordingOtherDevice + betaText;
                        }
                    }
                }
            } else {
                text = getStarted;
            }

            // A trailing newline and space are added to the end of the text.
            text += "\n ";

            SpannableString spannableString = new SpannableString(text);

            // Only the first occurrence of the contact-us phrase becomes a link.
            // LinkMovementMethod is set only when a link exists, because ClickableSpan taps are
            // delivered only through a movement method.
            int startIndex = text.indexOf(contactUsText);

            if(startIndex >= 0) {
                int endIndex = startIndex + contactUsText.length();
                spannableString.setSpan(gotoContactUsClickableSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // The add-trip phrase is linked the same way. Both searches run on the final text, so
            // either, both or neither link may be present.
            startIndex = text.indexOf(addATripText);

            if(startIndex >= 0) {
                int endIndex = startIndex + addATripText.length();
                spannableString.setSpan(addATripClickableSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            mTextView.setText(spannableString);
        }

        private BaseClickableSpan gotoContactUsClickableSpan() {
            return new BaseClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    super.onClick(widget);

                    String betaFormURL = "https://forms.example/beta-feedback";

                    if(!betaFormURL.isEmpty()) {
                        Intent newIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(betaFormURL));
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(newIntent);
                    } else {
                        showContactUsForm();
                    }
                }
            };
        }

        /**
         * Span behind the add-trip phrase. It repeats the add button's behaviour: hide the
         * callout, clear the selection, start the permission chain.
         */
        private BaseClickableSpan addATripClickableSpan() {
            return new BaseClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    super.onClick(widget);

                    mCalloutView.hide();
                    mSelectedProfile = null;

                    checkPermissions();
                }
            };
        }
    }

    /**
     * Row for one profile: mode icon, name, info icon and recording switch. mForegroundView is the
     * part that slides during a swipe, and mForceUpdate separates code-driven switch changes from
     * user taps.
     */
    private class TitleIconInfoSwitchViewHolder extends VerifiedTripProfileHolder {
        private VerifiedTripProfile mProfile;

        private final View mForegroundView;
        private final ConstraintLayout mConstraintLayout;
        private final TextView mTitleTextView;
        private final ImageView mIconImageView;
        private final ImageView mInfoImageView;
        private final SwitchCompat mSwitch;
        /**
         * True only while setSwitch is changing the switch, which stops that change from being
         * handled as a user toggle.
         */
        private boolean mForceUpdate;

        SwitchCompat getSwitch() {
            return mSwitch;
        }

        public VerifiedTripProfile getProfile() {
            return mProfile;
        }

        public ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        private TitleIconInfoSwitchViewHolder(LayoutInflater standardInflater, ViewGroup parent) {
            super(standardInflater, parent, AppResources.layout.list_item_title_icon_info_switch);

            mForegroundView = itemView.findViewById(AppResources.id.view_foreground);
            mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);

            mTitleTextView = itemView.findViewById(AppResources.id.list_item_title_icon_info_switch_textview);
            mIconImageView = itemView.findViewById(AppResources.id.icon_imageview);
            mInfoImageView = itemView.findViewById(AppResources.id.list_item_title_icon_info_switch_imageView);
            // The info icon is tinted light gray using SRC_IN, which keeps the icon's shape and
            // replaces its colour.
            mInfoImageView.setColorFilter(ResourcesCompat.getColor(getResources(), AppResources.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);
            mSwitch = itemView.findViewById(AppResources.id.switch_switch);

            // Only the row, the info icon and the switch take taps. The title and mode icon let
            // taps fall through to the row.
            itemView.setClickable(true);
            mTitleTextView.setClickable(false);
            mIconImageView.setClickable(false);
            mInfoImageView.setClickable(true);
            mSwitch.setClickable(true);

            // Replaces the base class's empty row listener. A profile recording on another device
            // leads to the delete-or-cancel alert; any other profile opens its detail screen.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mProfile != null) {
                        if (mProfile.isTracking() && mProfile.getTrackingDeviceId() != null && !mProfile.getTrackingDeviceId().equals(Device.deviceId)) {
                            alertUserAboutTrackingOnOtherDevice(mProfile);
                        } else {
                            viewVerifiedTripProfile(mProfile);
                        }
                    }
                }
            });

            mInfoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mProfile != null) {
                        showInfo();
                    }
                }
            });

            // User taps toggle tracking. If another device is recording, switching off is refused:
            // the alert is shown and the switch forced back on. Switching on still goes through
            // toggleVerification.
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(mProfile != null) {
                        if(!mForceUpdate) {
                            if (mProfile.isTracking() && mProfile.getTrackingDeviceId() != null && !mProfile.getTrackingDeviceId().equals(Device.deviceId)) {
                                if(!isChecked) {
                                    alertUserAboutTrackingOnOtherDevice(mProfile);
                                    // setSwitch raises mForceUpdate, so this nested change does
                                    // not re-enter the toggle logic.
                                    setSwitch(true);
                                } else {
                                    toggleVerification(isChecked);
                                }
                            } else {
                                toggleVerification(isChecked);
                            }
                        }

                        // Clears the guard after each callback, so one suppressed change never
                        // swallows the next real tap.
                        mForceUpdate = false;
                    }
                }
            });
        }

        /**
         * Looks up the profile by its index in VerifiedTripProfiles. An out-of-range index leaves
         * mProfile null, which makes every row listener do nothing.
         */
        private void bind(int position) {
            if(position < 0 || position >= VerifiedTripProfiles.get().getProfiles().size()) {
                mProfile = null;
                return;
            }

            mProfile = VerifiedTripProfiles.get().getProfiles().get(position);

            // Each handled mode value picks its trip icon. Values without a case leave the
            // ImageView as it is.
            switch(mProfile.getMode()) {
                case 5:
                    mIconImageView.setImageResource(AppResources.drawable.ic_trip_carpool);
                    break;
                case 6:
                    mIconImageView.setImageResource(AppResources.drawable.ic_trip_bike);
                    break;
                case 7:
                    mIconImageView.setImageResource(AppResources.drawable.ic_trip_walk);
                    break;
                case 13:
                    mIconImageView.setImageResource(AppResources.drawable.ic_trip_transit);
                    break;
                default:
                    break;
            }

            mTitleTextView.setText(mProfile.getName());

            // Goes through setSwitch so binding a recycled row never starts a toggle.
            setSwitch(mProfile.isTracking());

            // With exactly one profile and no active trackers, the callout is posted 300 ms after
            // binding. The callout reads view widths and heights, which stay zero until the row
            // has been laid out.
            if(position == 0 && VerifiedTripProfiles.get().getProfiles().size() == 1 && VerifiedTripProfiles.get().numberOfActiveTrackers() == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCalloutTellingUserToTurnOnTracking();
                    }
                }, 300);
            }
        }

        /**
         * Raises the guard around setChecked, so the change listener sees mForceUpdate and skips
         * the toggle logic.
         */
        public void setSwitch(boolean isOn) {
            mForceUpdate = true;
            mSwitch.setChecked(isOn);
            mForceUpdate = false;
        }

        /**
         * Shows the other-device alert when another device is recording. Otherwise it builds an
         * explanation in the same order as the code: a tracking or not-tracking paragraph, extra
         * text by API level when not tracking, and extra text when the mode is 5.
         */
        private void showInfo() {
            if(mProfile != null) {
                if (mProfile.isTracking() && mProfile.getTrackingDeviceId() != null && !mProfile.getTrackingDeviceId().equals(Device.deviceId)) {
                    alertUserAboutTrackingOnOtherDevice(mProfile);
                } else {
                    String message = "";

                    if (mProfile.isTracking()) {
                        message += getString(AppResources.string.verified_trip_profiles_alert_message_info_tracking);

                        if (mProfile.getMode() == 5) {
                            message += "\n\n" + getString(AppResources.string.verified_trip_profiles_alert_message_info_tracking_rideshare);
                        }
                    } else {
                        message += getString(AppResources.string.verified_trip_profiles_alert_message_info_not_tracking);

                        // From API 30 (R) on, different wording is used for the not-tracking case.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            message += "\n\n" + getString(AppResources.string.verified_trip_profiles_alert_message_info_not_tracking_r);
                        } else {
                            message += "\n\n" + getString(AppResources.string.verified_trip_profiles_alert_message_info_not_tracking_q);
                        }

                        if (mProfile.getMode() == 5) {
                            message += "\n\n" + getString(AppResources.string.verified_trip_profiles_alert_message_info_not_tracking_rideshare);
                        }
                    }

                    showOKAlert(getString(AppResources.string.verified_trip_profiles_alert_title_auto_recording), message);
                }
            }
        }

        /**
         * The switch is only a request here. The real state returns through a refresh and rebind
         * once the save succeeds.
         */
        private void toggleVerification(boolean activateTracking) {
            mCalloutView.hide();

            if(mProfile != null) {
                mSelectedProfile = mProfile;

                if (activateTracking) {
                    // The switch goes straight back off. It shows on only after turnOn succeeds
                    // and the refreshed list is rebound, so a cancelled or failed permission chain
                    // leaves no false "on".
                    setSwitch(false);

                    // Five active trackers on this device is the cap. A sixth turn-on shows the
                    // limit alert and never reaches TrackMe or the permission chain.
                    if(VerifiedTripProfiles.get().numberOfActiveTrackersOnThisDevice() == 5) {
                        showOKAlert(getString(AppResources.string.verified_trip_profiles_alert_title_auto_record_limit),
                                getString(AppResources.string.verified_trip_profiles_alert_message_auto_record_limit, String.valueOf(5)));
                    } else {
                        // When nothing is tracking yet, a SolvaRen user token is fetched first
                        // and the full permission chain runs before turnOn.
                        if (!TrackMe.get().tracking()) {
                            fetchSolvaRenUserToken();
                        } else {
                            updateVerifiedTripProfile();
                        }
                    }
                } else {
                    // The turn-off dialog is built when shown and released on dismiss, so its
                    // Cancel handler acts on the switch of the holder that showed it.
                    if (mTurnOffTrackingAlert == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mTurnOffTrackingAlert = null;
                            }
                        });
                        builder.setTitle(getString(AppResources.string.verified_trip_profiles_alert_title_auto_record_turn_off));
                        builder.setMessage(getString(AppResources.string.verified_trip_profiles_alert_message_auto_record_turn_off));
                        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel restores the switch through setSwitch, so the listener
                                // does not call toggleVerification again.
                                setSwitch(true);
                                mSelectedProfile = null;
                            }
                        });
                        builder.setPositiveButton(getString(AppResources.string.verified_trip_profiles_button_label_turn_off), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                turnOffAutoRecording();
                            }
                        });

                        // Kept in the field while shown, so a second switch-off during that time
                        // shows the same dialog instead of stacking another.
                        mTurnOffTrackingAlert = builder.create();
                    }

                    // Until the user chooses, the switch stays visually off, and Cancel is what
                    // puts it back on.
                    mTurnOffTrackingAlert.show();
                }
            }
        }

        /**
         * Turns off mSelectedProfile with the saving dialog shown. On success, TrackMe
         * re-evaluates its tracking before the list reloads; on failure, the snapshot below
         * restores the profile.
         */
        private void turnOffAutoRecording() {
            mSystemActivityDialog.showSaving(true);

            // Captured before turnOff changes the profile, so the failure branch can restore both
            // values.
            final VerifiedTripProfile profile = mSelectedProfile;
            final boolean tracking = profile.isTracking();
            final String trackingDeviceId = profile.getTrackingDeviceId();

            mSelectedProfile.turnOff(getActivity(), new VerifiedTripProfiles.VerifiedTripProfilesCallbackInterface() {
                @Override
                public void done(final Exception e) {
                    if(getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if (e == null) {
                                    // TrackMe is updated before the refresh, so it no longer
                                    // counts the profile just switched off.
                                    TrackMe.get().updateTracking(getActivity());
                                    refreshVerifiedTripProfiles();
                                } else {
                                    // turnOff cleared the profile before saving; the save failed,
                                    // so it is still tracking and the row is redrawn as such.
                                    profile.setTracking(tracking);
                                    profile.setTrackingDeviceId(trackingDeviceId);
                                    mSystemActivityDialog.hide();
                                    updateUI();
                                    showOKAlert(getString(AppResources.string.global_alert_title_error), getString(AppResources.string.verified_trip_profiles_alert_message_error_turning_on));
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * Shown only while some required permission is still missing. It points a notch at the
         * switch of the single profile row.
         */
        private void showCalloutTellingUserToTurnOnTracking() {
            if (!TrackMe.get().hasAllRequiredPermissions(getActivity())) {
                mCalloutView.hide();

                mCalloutView.setText(getString(AppResources.string.verified_trip_profiles_callout_message));
                mCalloutView.setTextAlignment(3);
                mCalloutView.setNotchPosition(5);

                // Both casts assume the switch and icon sit directly inside a ConstraintLayout.
                ConstraintLayout.LayoutParams switchLayoutParams = (ConstraintLayout.LayoutParams) mSwitch.getLayoutParams();
                ConstraintLayout.LayoutParams iconImageLayoutParams = (ConstraintLayout.LayoutParams) mIconImageView.getLayoutParams();

                int notchX, notchY;

                // Notch x is the row width minus a scaled inset, the switch width, the info icon
                // width and their margins. For example, width 1000, inset 45, switch 100 with
                // margins 8+8, info icon 60 and icon margins 16+16 give 1000-45-100-16-60-32 =
                // 747.
                notchX = mConstraintLayout.getWidth() - (int)Device.scaledDimension(18) - mSwitch.getWidth() - switchLayoutParams.leftMargin - switchLayoutParams.rightMargin - mInfoImageView.getWidth() - iconImageLayoutParams.leftMargin - iconImageLayoutParams.rightMargin;
                // Notch y is the switch's vertical centre below its top margin, less 2. For
                // example, a top margin of 12 and a switch height of 50 give 12+25-2 = 35.
                notchY = switchLayoutParams.topMargin + (mSwitch.getHeight() / 2) - 2;

                // The notch target is set before the view is constrained and shown inside the
                // row's ConstraintLayout.
                mCalloutView.pointNotchTo(notchX, notchY);
                mCalloutView.constrainView(mIconImageView, ConstraintSet.START, mConstraintLayout, ConstraintSet.TOP, null, ConstraintSet.END, mConstraintLayout, ConstraintSet.BOTTOM);
                mCalloutView.show(mConstraintLayout);
            }
        }
    }
}
