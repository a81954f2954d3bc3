/*
 * Shows the user's trip profiles in a swipe-to-refresh list and lets them view, edit, add or
 * delete one, reacting to results that the shared TripProfiles object posts on EventBus. Resuming
 * starts a fetch. The got, failed, deleted and failed-to-delete messages then drive the progress
 * bar, empty-list text, refresh spinner, add-menu state and adapter. Deletion starts from a left
 * swipe or from the bottom-sheet options, goes through a confirmation dialog, and ends in a
 * refresh. The chosen row is held in mSelectedTripProfile, which the swipe handler, row click,
 * bottom sheet and dialogs all read, so it must be set before any of them acts. Viewing, editing
 * and adding hand over to RecordTripFragment through the hosting activity.
 */
package com.peldaria.qummute.controller;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.TripProfile;
import com.peldaria.qummute.model.TripProfileListing;
import com.peldaria.qummute.model.TripProfiles;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Must be hosted by a BottomNavActivity, because showRecordTrip casts the activity to that type to
 * switch screens.
 */
public class TripProfilesFragment extends BaseFragment {

    private static final String TAG = "QM_TripProfilesFragment";
    /**
     * Argument keys read back in onCreate. The profile key is written only when a profile is
     * given, while newInstance always writes the operation key.
     */
    private static final String ARGUMENT_PRESELECTED_TRIP_PROFILE = "trip_profile";
    private static final String ARGUMENT_TRIP_PROFILE_OPERATION = "trip_profile_operation";

    /**
     * Values returned by getItemViewType: each profile row uses TITLE and the single trailing row
     * uses FOOTER. onCreateViewHolder builds a footer for any type other than TITLE.
     */
    private static final int RECYCLER_VIEW_TYPE_TITLE = 1;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 4;

    RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mEditTripLayout;
    private TextView mEmptyListTextView;

    /**
     * These dialogs are created on first need and then kept and reused for later selections.
     */
    private AlertDialog mConfirmTripProfileDeletionDialog;
    private AlertDialog mErrorDeletingProfileDialog;
    private BottomSheetDialog mTripProfileOptionsDialog;
    private TextView mTripProfileOptionsDialogTitle;
    private TextView mTripProfileOptionsDialogSubtitle;
    private SystemActivityDialog mSystemActivityDialog;

    private TripProfileAdapter mAdapter;
    private Menu mOptionsMenu;
    private MenuItem mAddTripProfileMenuItem;

    private ProgressBar mRecyclerProgressBar;
    /**
     * Listing last clicked or swiped. The bottom sheet, confirmation dialog and delete call all
     * act on it.
     */
    private TripProfileListing mSelectedTripProfile;
    private TripProfile mPreselectedTripProfile;

    /**
     * mFragmentAnimating is true while an enter or exit animation runs. mRefreshAdapter records
     * that an adapter update was asked for during that time and must be replayed when the
     * animation ends.
     */
    private boolean mFragmentAnimating;
    private boolean mRefreshAdapter;
    /**
     * True only between starting a delete and receiving its result, so a delete-failure message is
     * handled only for deletes this fragment started.
     */
    private boolean mDeletingTripProfile;
    /**
     * Operation code from the arguments. It is set to -1 once consumed so onResume does not act on
     * it again.
     */
    private int mTripProfileOperation;

    public static TripProfilesFragment newInstance(TripProfile preselectedTripProfile, int tripProfileOperation) {
        Bundle args = new Bundle();

        // With no profile the key is left out, and getSerializable in onCreate then returns null.
        if (preselectedTripProfile != null) {
            args.putSerializable(ARGUMENT_PRESELECTED_TRIP_PROFILE, preselectedTripProfile);
        }

        args.putInt(ARGUMENT_TRIP_PROFILE_OPERATION, tripProfileOperation);

        TripProfilesFragment fragment = new TripProfilesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // LIFECYCLE
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // Without the key the field keeps its default of 0, which matches neither code that
            // onResume checks.
            if (bundle.containsKey(ARGUMENT_TRIP_PROFILE_OPERATION)) {
                mTripProfileOperation = bundle.getInt(ARGUMENT_TRIP_PROFILE_OPERATION);
            }
            mPreselectedTripProfile = (TripProfile) bundle.getSerializable(ARGUMENT_PRESELECTED_TRIP_PROFILE);
        }
    }

    /**
     * Registers with EventBus before building the view and unregisters in onDestroyView, giving
     * one registration per view. EventBus rejects registering the same subscriber twice, so these
     * two calls must stay paired.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //EventBus
        EventBus.getDefault().register(this);

        View v = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        //setup RecyclerView
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //SwipeRefreshLayout
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        // Swipe distance comes from Device so the pull needed to trigger a refresh is set in one
        // place.
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()  {
            @Override
            public void onRefresh() {
                // A new refresh is started only when no fetch is already running. Otherwise the
                // pull just joins the running fetch.
                if(!TripProfiles.get().isGettingProfiles()) {
                    refreshTripProfiles();
                    updateOptionMenuItems();
                } else {
                    // If the full-screen progress bar is already showing the running fetch, the
                    // swipe spinner is stopped so only one indicator shows. If not, it keeps
                    // spinning until a got or failed message stops it.
                    if(mRecyclerProgressBar != null && mRecyclerProgressBar.getVisibility() == View.VISIBLE) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        // Drag flags of 0 turn off reordering, and swiping is allowed only to the left.
        ItemTouchHelper.SimpleCallback itemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            // On Move
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returns false because drag is disabled, so no move ever happens.
                return false;
            }

            // On Swiped
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // Only profile rows start a deletion, using the listing from the holder's last
                // bind. The row stays swiped away until updateUI sets the adapter again, which
                // happens on cancel, on delete failure, or after the refresh.
                if(viewHolder instanceof TitleIconViewHolder) {
                    TitleIconViewHolder titleIconViewHolder = ((TitleIconViewHolder) viewHolder);
                    mSelectedTripProfile = titleIconViewHolder.mTripProfile;
                    confirmTripProfileDeletion();
                }
            }

            @Override
            public int convertToAbsoluteDirection(int flags, int layoutDirection) {
                // Passes the flags unchanged to the default mapping of relative to absolute
                // directions.
                return super.convertToAbsoluteDirection(flags, layoutDirection);
            }

            // On Selected Changed
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Selection, over-draw, clear and draw are all routed to mForegroundView, so only
                // that inner view is lifted and moved while the rest of the row stays in place
                // beneath it.
                if (viewHolder instanceof TitleIconViewHolder) {
                    getDefaultUIUtil().onSelected(((TitleIconViewHolder) viewHolder).mForegroundView);
                }
            }

            // On Draw Over
            @Override
            public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (viewHolder instanceof TitleIconViewHolder) {
                    getDefaultUIUtil().onDrawOver(c, recyclerView, ((TitleIconViewHolder) viewHolder).mForegroundView, dX, dY, actionState, isCurrentlyActive);
                }
            }

            // Clear View
            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {

                if (viewHolder instanceof TitleIconViewHolder) {
                    // Resets the foreground view's translation and elevation once the swipe ends
                    // or is cancelled.
                    getDefaultUIUtil().clearView(((TitleIconViewHolder) viewHolder).mForegroundView);
                }
            }

            // On Child Draw
            @Override
            public void onChildDraw(Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                if (viewHolder instanceof TitleIconViewHolder) {
                    // Only the foreground view moves with the swipe
                    getDefaultUIUtil().onDraw(c, recyclerView, ((TitleIconViewHolder) viewHolder).mForegroundView, dX, dY, actionState, isCurrentlyActive);
                }
            }
        };

        new ItemTouchHelper(itemTouchCallback).attachToRecyclerView(mRecyclerView);

        //empty list
        mEmptyListTextView = (TextView) v.findViewById(R.id.empty_text_view);

        //progress bar
        mRecyclerProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        // Visible from the start. updateProgressBar decides its state once the first result
        // arrives.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        //system activity dialog
        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        //options menu
        requireActivity().addMenuProvider(new MenuProvider() {

            // The provider is tied to the view lifecycle at the CREATED state, so it is removed
            // along with the view.
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                // Keeps the menu so updateOptionsMenu can clear and re-inflate it later, for
                // example from onResume.
                mOptionsMenu = menu;
                updateOptionsMenu  ();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem item) {
                // Compared by identity with the item found during the latest inflate. Any other
                // item returns false so other handlers can take it.
                if(item == mAddTripProfileMenuItem) {
                    addTripProfile();
                    return true;
                }

                return false;
            }

        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    /**
     * Clears the menu, inflates the single-option menu, retitles menu_item1 as the add action,
     * then applies its enabled state. Nothing happens until onCreateMenu has stored a menu and an
     * activity is attached.
     */
    private void updateOptionsMenu () {

        if(getActivity () != null) {
            if(mOptionsMenu != null) {
                mOptionsMenu.clear();

                // Inflate the menu; this adds items to the action bar if it is present.
                getActivity().getMenuInflater().inflate(R.menu.single_option, mOptionsMenu);

                mAddTripProfileMenuItem = mOptionsMenu.findItem(R.id.menu_item1);

                if(mAddTripProfileMenuItem != null) {
                    //title
                    mAddTripProfileMenuItem.setTitle(getString(R.string.trip_profiles_menu_add_a_profile));
                }

                updateOptionMenuItems();
            }
        }

    }

    /**
     * Add is enabled only after a load has completed at least once (non-null updated date) and
     * while no fetch is running. Otherwise it is disabled and shows the greyed icon. It is
     * re-checked when a refresh starts and on every got or failed message.
     */
    private void updateOptionMenuItems() {
        if(mAddTripProfileMenuItem != null) {
            if(TripProfiles.get().getUpdatedDate() != null && !TripProfiles.get().isGettingProfiles()) {
                mAddTripProfileMenuItem.setEnabled(true);
                mAddTripProfileMenuItem.setIcon(R.drawable.ic_add);
            } else {
                mAddTripProfileMenuItem.setEnabled(false);
                mAddTripProfileMenuItem.setIcon(R.drawable.ic_add_disabled);
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, final int nextAnim) {

        // nextAnim is an animation resource id. Zero means none, so the default path runs and the
        // animating flag is not touched.
        if (nextAnim > 0) {
            final Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;

                    // Replays an adapter update that updateAdapter put off while the animation was
                    // running.
                    if(mRefreshAdapter) {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Everything in onResume runs only when updateTripsFragment() from the base class returns
        // true.
        if(updateTripsFragment()) {

            showActionBar();
            updateOptionsMenu();
            setTitle();
            // The fetch is asynchronous, and its outcome arrives as one of the EventBus messages
            // handled below.
            fetchTripProfiles();

            TripProfiles.get().viewedProfiles(getActivity());

            //ask if the user wants to keep recording trips
            if(getActivity() != null) {
                // Operation 19 shows a one-time informational alert. Setting -1 before building it
                // keeps it from coming back on the next resume.
                if(mTripProfileOperation == 19) {
                    mTripProfileOperation = -1;

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.trip_profiles_alert_title_keep_recording_trips));
                    builder.setMessage(getString(R.string.trip_profiles_alert_message_keep_recording_trips));
                    builder.setPositiveButton(android.R.string.yes, null);
                    builder.show();
                }

                // Operation 18 stops recording on the preselected profile. That posts
                // StoppedRecordingTripProfileMessage, which triggers a refresh of the list.
                if(mTripProfileOperation == 18 && mPreselectedTripProfile != null) {
                    mTripProfileOperation = -1;
                    mPreselectedTripProfile.stopRecording(getActivity());
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the activity dialog but keeps it for reuse. onDestroyView dismisses it for good.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mSystemActivityDialog.dismiss();
        // Clears any pending operation so a recreated view does not run it again, and stops a
        // spinner left running by an unanswered refresh.
        mTripProfileOperation = -1;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    //-------------------------------------------------------------------------------------------//
    // Actions
    //-------------------------------------------------------------------------------------------//
    private void fetchTripProfiles() {

        // Both TripProfiles calls need a context. Without one nothing is requested and no result
        // message follows.
        if(getActivity() != null) {
            TripProfiles.get().fetchProfiles(getActivity());
        }
    }

    private void refreshTripProfiles() {

        if(getActivity() != null) {
            TripProfiles.get().refreshProfiles(getActivity());
        }
    }

    /**
     * ThreadMode.MAIN delivers these handlers on the main thread, so they update views directly.
     * This one stops the spinner and hides the activity dialog, including the deleting indicator
     * from deleteTripProfile, then redraws the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotTripProfilesMessage(TripProfiles.GotTripProfilesMessage message) {
        //stop refreshing and show trip profiles
        mSwipeRefreshLayout.setRefreshing(false);
        mSystemActivityDialog.hide();
        updateOptionMenuItems();
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoppedRecordingTripProfileMessage(TripProfile.StoppedRecordingTripProfileMessage message) {
        // Stopping a recording changes the profile data, so the list is reloaded.
        refreshTripProfiles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetTripProfilesMessage(TripProfiles.FailedToGetTripProfilesMessage message) {
        // Stops the pull spinner. The list and progress bar are left as they were.
        mSwipeRefreshLayout.setRefreshing(false);

        if(getActivity() != null) {
            // A fresh download-error alert is built and shown on each failure, but only while
            // mErrorDeletingProfileDialog has not been created.
            if (mErrorDeletingProfileDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.global_alert_title_error));
                builder.setMessage(getString(R.string.trip_profiles_alert_message_error_downloading_profiles));
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
            }
        }
    }

    private void confirmTripProfileDeletion() {
        if (mSelectedTripProfile != null && getActivity() != null) {

            // Built once. The title and message set here are replaced below before every show.
            if(mConfirmTripProfileDeletionDialog == null) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("");
                builder.setMessage("");
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel calls updateUI so a row left swiped out by the gesture is redrawn
                        // through a new setAdapter.
                        updateUI();
                    }
                });

                builder.setPositiveButton(getString(R.string.global_button_label_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTripProfile();
                    }
                });

                mConfirmTripProfileDeletionDialog = builder.create();
            }

            String title;
            String message;

            //setup recur or not delete text
            if(mSelectedTripProfile.getRecurrence() != null &&  mSelectedTripProfile.getRecurrence().getStartDate() != null) {
                title = getString(R.string.global_alert_title_warning);
                message = getString(R.string.trip_profiles_alert_message_delete_profile_recurring, mSelectedTripProfile.getName());
            } else {
                title = getString(R.string.trip_profiles_alert_title_delete_profile);
                message = getString(R.string.trip_profiles_alert_message_delete_profile, mSelectedTripProfile.getName());
            }

            mConfirmTripProfileDeletionDialog.setTitle(title);
            mConfirmTripProfileDeletionDialog.setMessage(message);
            mConfirmTripProfileDeletionDialog.show();
        }
    }

    private void deleteTripProfile() {
        if(mSelectedTripProfile != null) {
            // The deleting indicator stays up until a got-profiles message or a delete failure
            // hides it.
            mSystemActivityDialog.showDeleting(true);
            mDeletingTripProfile = true;
            // Deletes asynchronously by id. Success and failure come back as the two messages
            // handled below.
            TripProfiles.get().deleteProfile(getActivity(), mSelectedTripProfile.getTripProfileId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripProfileMessage(TripProfiles.DeletedTripProfileMessage message) {
        // On success the flag is cleared and the list refreshed. The resulting got-profiles
        // message then hides the deleting indicator and redraws the list.
        mDeletingTripProfile = false;
        refreshTripProfiles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDeleteTripProfileMessage(TripProfiles.FailedToDeleteTripProfileMessage message) {
        // Failures of deletes this fragment did not start are ignored, apart from clearing the
        // flag at the end.
        if (mDeletingTripProfile) {
            mSystemActivityDialog.hide();
            updateUI();

            if(getActivity() != null) {
                //make error dialog
                if (mErrorDeletingProfileDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.global_alert_title_error));
                    builder.setMessage(getString(R.string.global_alert_message_error_deleting_trip_profile));
                    builder.setPositiveButton(android.R.string.yes, null);
                    mErrorDeletingProfileDialog = builder.create();
                }
            }

            //show error dialog
            if (mErrorDeletingProfileDialog != null) {
                mErrorDeletingProfileDialog.show();
            }
        }

        // Cleared on every path, so a later failure message is ignored unless a new delete has
        // started.
        mDeletingTripProfile = false;
    }

    private void setTitle() {
        // Uses the same base-class gate as onResume, so the title changes only when that check
        // passes.
        if(updateTripsFragment()) {
            if(getActivity() != null) {
                getActivity().setTitle(getString(R.string.trip_profiles_title));
            }
        }
    }

    /**
     * Progress state is set before the adapter so the bar and empty text match the list being
     * bound.
     */
    private void updateUI() {

        updateProgressBar();
        updateAdapter();
    }

    /**
     * While fetching, the bar is hidden if rows are already listed so they stay visible, and shown
     * if the list is empty. When idle the bar is hidden. If the list is also empty, the text
     * depends on getErrorGettingProfiles: an error gives the connection message, otherwise the
     * add-a-profile prompt.
     */
    private void updateProgressBar() {

        //if we are getting profiles
        if(TripProfiles.get().isGettingProfiles()) {

            mEmptyListTextView.setText("");

            //hide progress bar if profiles are already listed
            if(!TripProfiles.get().getProfiles().isEmpty()) {
                mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            } else {
                mRecyclerProgressBar.setVisibility(View.VISIBLE);
            }

        } else {
            //hide progress bar
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);

            //show empty list text or not
            if(!TripProfiles.get().getProfiles().isEmpty()) {
                mEmptyListTextView.setText("");
            } else {

                if(TripProfiles.get().getErrorGettingProfiles () != null) {
                    mEmptyListTextView.setText(getString(R.string.global_textview_message_check_internet_error));
                } else {
                    mEmptyListTextView.setText(getString(R.string.trip_profiles_textview_add_a_profile));
                }
            }
        }
    }

    /**
     * Does nothing when the fragment is not attached. During an animation it only records the
     * request, which onAnimationEnd replays.
     */
    private void updateAdapter() {
        if(isAdded()) {

            if(!mFragmentAnimating) {
                mRefreshAdapter = false;

                // The adapter is created once and later reused with the current profile list.
                if (mAdapter == null) {
                    mAdapter = new TripProfileAdapter(TripProfiles.get().getProfiles());
                }

                else {
                    mAdapter.setTripProfiles(TripProfiles.get().getProfiles());
                }

                // setTripProfiles only swaps the list reference and does not notify, so setting
                // the adapter again here is what makes the RecyclerView rebind every row.
                mRecyclerView.setAdapter(mAdapter);
            }

            else {
                mRefreshAdapter = true;
            }
        }
    }

    /**
     * Opens the bottom sheet for the selected profile, showing its name, a recurrence subtitle and
     * view, edit and delete options.
     */
    private void showSelectedProfileOptions() {
        if (mSelectedTripProfile != null) {

            // The sheet and its views are built only on first use. Later calls just refresh the
            // title, subtitle and edit visibility.
            if (mTripProfileOptionsDialog == null) {

                int iconColor;

                // Inflated against mRecyclerView for layout params but not attached to it. The
                // dialog becomes its parent.
                @SuppressLint("InflateParams") View bottomSheet = getLayoutInflater().inflate(R.layout.dialog_trip_options_bottom_sheet, mRecyclerView, false);
                LinearLayout option1LinearLayout = (LinearLayout) bottomSheet.findViewById(R.id.option1_layout);
                // The edit row is kept in a field because its visibility is decided for each
                // profile further down.
                mEditTripLayout = (LinearLayout) bottomSheet.findViewById(R.id.option2_layout);
                LinearLayout option3LinearLayout = (LinearLayout) bottomSheet.findViewById(R.id.option3_layout);

                option1LinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each option hides the sheet first and then acts on mSelectedTripProfile.
                        mTripProfileOptionsDialog.hide();
                        viewTripProfile();
                    }
                });

                mEditTripLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mTripProfileOptionsDialog.hide();
                        editTripProfile();
                    }
                });

                option3LinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mTripProfileOptionsDialog.hide();
                        confirmTripProfileDeletion();
                    }
                });

                mTripProfileOptionsDialogTitle = (TextView) bottomSheet.findViewById(R.id.header_textview);
                mTripProfileOptionsDialogSubtitle = (TextView) bottomSheet.findViewById(R.id.subtitle_textview);

                TextView option1TextView = (TextView) bottomSheet.findViewById(R.id.option1_textview);
                TextView option2TextView = (TextView) bottomSheet.findViewById(R.id.option2_textview);
                TextView option3TextView = (TextView) bottomSheet.findViewById(R.id.option3_textview);

                ImageView option1ImageView = (ImageView) bottomSheet.findViewById(R.id.option1_imageview);
                ImageView option2ImageView = (ImageView) bottomSheet.findViewById(R.id.option2_imageview);
                ImageView option3ImageView = (ImageView) bottomSheet.findViewById(R.id.option3_imageview);

                option1TextView.setText(getString(R.string.global_button_label_view));
                option2TextView.setText(getString(R.string.global_button_label_edit));
                option3TextView.setText(getString(R.string.global_button_label_delete));

                // One black tint is applied with SRC_IN to all three icons, so each icon takes
                // that color in place of its own.
                iconColor = ResourcesCompat.getColor(getResources(), R.color.colorBlack, null);

                option1ImageView.setImageResource(R.drawable.ic_view);
                option1ImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

                option2ImageView.setImageResource(R.drawable.ic_edit);
                option2ImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

                option3ImageView.setImageResource(R.drawable.ic_action_delete);
                option3ImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

                if(getActivity() != null) {
                    mTripProfileOptionsDialog = new BottomSheetDialog(getActivity());
                    mTripProfileOptionsDialog.setContentView(bottomSheet);

                    // This allows us to expand the sheet when it's shown.
                    FrameLayout bottomSheetFrameLayout = mTripProfileOptionsDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                    if (bottomSheetFrameLayout != null) {
                        // Forces the sheet to open fully expanded, not at its default peek height.
                        BottomSheetBehavior.from(bottomSheetFrameLayout).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            }

            // Subtitle
            String subtitleText;

            // Profiles with at least one recurrence day get a "recorded every" subtitle. Those
            // without any get the manual one.
            if(mSelectedTripProfile.getRecurrence() != null && mSelectedTripProfile.getRecurrence().getDays() != null && !mSelectedTripProfile.getRecurrence().getDays().isEmpty()) {

                // Seven days means every day, so the single every-day string is used instead of a
                // list.
                if(mSelectedTripProfile.getRecurrence().getDays().size() == 7) {
                    subtitleText = getString(R.string.trip_profiles_textview_recorded_every_day);
                } else {

                    List<String> recurDaysNames = new ArrayList<>();

                    for(int i = 0; i < mSelectedTripProfile.getRecurrence().getDays().size(); i++) {

                        int dayOfWeekInt = mSelectedTripProfile.getRecurrence().getDays().get(i);

                        // One or two days use full day names. Three to six days use two-letter
                        // names to keep the line short.
                        if(mSelectedTripProfile.getRecurrence().getDays().size() <= 2) {
                            recurDaysNames.add(Calendar.get().dayOfWeek(dayOfWeekInt));
                        } else {
                            recurDaysNames.add(Calendar.get().dayOfWeek2Letter(getActivity(), dayOfWeekInt));
                        }
                    }

                    String recurDaysText;

                    // One day is used as it is. Otherwise, for days A, B, C, firstWordsText is "A,
                    // B", and the join adds the spaced localized "and" word before "C". For two
                    // days X and Y this gives X, "and", Y.
                    if(mSelectedTripProfile.getRecurrence().getDays().size() == 1) {
                        recurDaysText = recurDaysNames.get(0);
                    } else {
                        String lastTwoWordsString = " " + getString(R.string.global_textview_word_and) + " ";
                        String firstWordsText = String.join(", ", recurDaysNames.subList(0, recurDaysNames.size() - 1));
                        recurDaysText = String.join(lastTwoWordsString, firstWordsText, recurDaysNames.get(recurDaysNames.size() - 1));
                    }

                    subtitleText = getString(R.string.trip_profiles_textview_recorded_every_x, recurDaysText);
                }

            } else {
                subtitleText = getString(R.string.trip_profiles_textview_recorded_manually);
            }

            mTripProfileOptionsDialogTitle.setText(mSelectedTripProfile.getName());
            mTripProfileOptionsDialogSubtitle.setText(subtitleText);

            //make sure we hide edit option based on branding mode allowed
            if(Branding.get(getActivity()).modeAllowed(mSelectedTripProfile.getMode())) {
                mEditTripLayout.setVisibility(View.VISIBLE);
            } else {
                mEditTripLayout.setVisibility(View.GONE);
            }

            mTripProfileOptionsDialog.show();
        }
    }

    /**
     * Opens the record screen with manualFirst false. editTripProfile and addTripProfile pass
     * true.
     */
    private void viewTripProfile() {
        if(mSelectedTripProfile != null) {
            showRecordTrip(mSelectedTripProfile, false);
        }
    }

    private void editTripProfile() {
        if(mSelectedTripProfile != null) {
            showRecordTrip(mSelectedTripProfile, true);
        }
    }

    private void addTripProfile() {

        // With 20 or more profiles, adding is refused and an alert asks the user to delete one.
        // With 19 or fewer, a blank record screen opens.
        if(TripProfiles.get().getProfiles().size() >= 20) {
            if(getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.trip_profiles_alert_title_limit_reached));
                builder.setMessage(getString(R.string.trip_profiles_alert_message_max_profiles_delete_one));
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
            }
        } else {
            showRecordTrip(null, true);
        }
    }

    /**
     * A null listing means a new profile. Otherwise a new TripProfile carrying only the listing's
     * id is passed, so RecordTripFragment gets no other profile data from here.
     */
    private void showRecordTrip(TripProfileListing tripProfileListing, boolean manualFirst) {

        TripProfile tripProfile = null;

        if(tripProfileListing != null) {
            tripProfile = new TripProfile();
            tripProfile.setTripProfileId(tripProfileListing.getTripProfileId());
        }

        RecordTripFragment fragment = RecordTripFragment.newInstance(null, tripProfile, null,  manualFirst);

        // Without an attached activity the screen change is silently skipped.
        BottomNavActivity activity = (BottomNavActivity) getActivity();

        if(activity != null) {
            activity.changeFragment(fragment);
        }
    }

    //-------------------------------------------------------------------------------------------//
    // Adapter
    //-------------------------------------------------------------------------------------------//
    private class TripProfileAdapter extends RecyclerView.Adapter<TripProfileHolder> {
        private List<TripProfileListing> mTripProfiles;

        private TripProfileAdapter(List<TripProfileListing> tripProfiles) {
            mTripProfiles = tripProfiles;
        }

        @NonNull
        @Override
        public TripProfileHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

            LayoutInflater layoutInflater = LayoutInflater.from(getActivity ());
            // TITLE gives a profile row, and anything else gives the footer.
            if (viewType == RECYCLER_VIEW_TYPE_TITLE) {
                return new TitleIconViewHolder(layoutInflater, viewGroup);
            }
            else {
                return new FooterViewHolder(layoutInflater, viewGroup);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull TripProfileHolder holder, int position) {

            // Casts rely on getItemViewType using the same boundary. For example, with 3 profiles
            // positions 0 to 2 bind rows and position 3 binds the footer.
            if (position < mTripProfiles.size()) {
                TripProfileListing tripProfileListing = mTripProfiles.get(position);
                ((TitleIconViewHolder) holder).bind (tripProfileListing);
            }
            else {
                ((FooterViewHolder) holder).bind ();
            }
        }

        @Override
        public int getItemCount() {
            // One extra slot for the footer. An empty list still has a count of 1, showing only
            // the footer.
            return mTripProfiles.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {

            if (position < mTripProfiles.size ()) {
                return RECYCLER_VIEW_TYPE_TITLE;
            }
            else {
                return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        /**
         * Takes effect only when the adapter is set again, as updateAdapter does.
         */
        public void setTripProfiles(List<TripProfileListing> tripProfiles) {
            mTripProfiles = tripProfiles;
        }
    }

    //-------------------------------------------------------------------------------------------//
    // View Holder
    //-------------------------------------------------------------------------------------------//
    private abstract static class TripProfileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Base holder that inflates the given layout and routes item clicks to onClick.
         */
        private TripProfileHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater.inflate(layoutId, parent, false));

            itemView.setOnClickListener(this);
        }

        /**
         * Does nothing by default, so clicks on the footer are ignored.
         */
        @Override
        public void onClick(View view) {
        }
    }

    private class TitleIconViewHolder extends TripProfileHolder {

        private final TextView  mTitleTextView;
        private final ImageView mIconImageView;
        private final ImageView mRecurImageView;
        private final View      mForegroundView;
        /**
         * Listing from the last bind, read by the swipe handler and onClick. It is null until the
         * first bind.
         */
        private TripProfileListing mTripProfile;

        private TitleIconViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_trip_profile);

            mTitleTextView = itemView.findViewById(R.id.title_textview);
            mIconImageView = itemView.findViewById(R.id.mode_image_view);
            mRecurImageView = itemView.findViewById(R.id.recurrence_image_view);
            mForegroundView = itemView.findViewById(R.id.view_foreground);

            itemView.setOnClickListener(this);
            itemView.setClickable(true);
        }

        private void bind(TripProfileListing tripProfile) {

            // A null listing leaves the holder showing whatever it was bound to before.
            if (tripProfile != null) {
                mTripProfile = tripProfile;
                mTitleTextView.setText(tripProfile.getName());
                mIconImageView.setImageDrawable(tripProfile.getIcon(getActivity ()));

                // The recurrence icon shows whenever the recurrence has at least one day. This
                // differs from the delete warning, which checks the start date.
                if (mTripProfile.getRecurrence() != null && mTripProfile.getRecurrence().getDays() != null && !mTripProfile.getRecurrence().getDays().isEmpty()) {
                    mRecurImageView.setVisibility(View.VISIBLE);
                }

                else {
                    mRecurImageView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Records this row as the selection before opening the options sheet that acts on it.
            mSelectedTripProfile = mTripProfile;
            showSelectedProfileOptions();
        }
    }

    private class FooterViewHolder extends TripProfileHolder {

        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_footer);

            // The footer is neither clickable nor tied to a listing.
            itemView.setClickable(false);
        }

        private void bind () {
        }
    }
}
