/*
 * Shows the user's completed trips as a pull-to-refresh list, with a footer row, and lets the user
 * view, edit or delete a trip from a bottom sheet. On resume it asks User for record-trip info,
 * and either outcome starts a fetch on the TripsCompleted model. The model's result messages
 * arrive over EventBus on the main thread and drive updateUI, which sets the spinner, the
 * empty-list text and the adapter. Tapping a row stores the trip in mSelectedTrip, which the
 * bottom sheet, view/edit navigation and deletion all read later. A deletion goes through a
 * confirmation dialog, then the model, and a successful delete triggers a refetch. Adapter updates
 * are put off while a fragment transition animation runs.
 */
package com.peldaria.qummute.controller;

import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Trip;
import com.peldaria.qummute.model.TripListing;
import com.peldaria.qummute.model.Trips;
import com.peldaria.qummute.model.TripsCompleted;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.DividerItemHorizontalLine;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TripsCompletedFragment extends BaseFragment {
    // Indicates if the fragment is animating. Only true if the user navigated to or from
    // this fragment, so we don't reload the adapter while the transition to another fragment
    // is running.
    private boolean mFragmentAnimating;

    // Indicates to refresh the adapter once the fragment is done animating.
    private boolean mRefreshAdapter;

    private static final String TAG = "QM_TripsCompletedFrag";

    /**
     * Argument key for the trips mode; newInstance writes it and onCreate reads it back.
     */
    private static final String ARGUMENT_PRESELECTED_COMPLETED_TRIPS_MODE = "preselected_completed_trips_mode";

    /**
     * Passed unchanged to every TripsCompleted.fetchTrips call. It stays 0 if the fragment was
     * created without an arguments bundle.
     */
    private int mPreselectedCompletedTripsMode;
    /**
     * Model that holds the loaded listings, the fetching flag, the total trip count and the last
     * fetch error; the adapter and the footer both read from it.
     */
    private TripsCompleted mTrips;
    /**
     * Created on the first updateAdapter call and reused afterwards, with only its list reference
     * swapped.
     */
    private TripAdapter mAdapter;
    /**
     * Built on the first row tap and reused for every later selection.
     */
    private BottomSheetDialog mTripOptionsDialog;
    /**
     * Set when a row is tapped. The options dialog, viewTrip, editTrip, confirmTripDeletion and
     * deleteTrip all act on this trip.
     */
    private TripListing mSelectedTrip;
    private SystemActivityDialog mSystemActivityDialog;
    /**
     * True only between deleteTrip and the delete result, so the result handlers hide the dialog
     * or show an error only for a deletion this fragment started.
     */
    private boolean mDeletingTrip;

    /**
     * Captured in onCreateMenu so that updateOptionsMenu can clear it later.
     */
    private Menu mOptionsMenu;
    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mEmptyListTextView;
    private ProgressBar mRecyclerProgressBar;

    /**
     * These four views belong to the bottom sheet layout and stay null until showTripOptionsDialog
     * first builds it.
     */
    private TextView mTripOptionsDialogTitle;
    private TextView mTripOptionsDialogSubtitle;
    private LinearLayout mEditTripLayout;
    private LinearLayout mDeleteTripLayout;
    /**
     * Both alert dialogs are built on first use and kept for reuse.
     */
    private AlertDialog mConfirmTripDeletionDialog;
    private AlertDialog mErrorDeletingTripDialog;

    // RecyclerView view types
    private static final int RECYCLER_VIEW_TYPE_TITLE = 1;
    /**
     * The footer type is used only for the extra row after the last trip.
     */
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 2;

    /**
     * Keeps the mode in the arguments bundle rather than a field, so it is still there when the
     * framework recreates the fragment.
     */
    public static TripsCompletedFragment newInstance(int completedTripsMode) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_PRESELECTED_COMPLETED_TRIPS_MODE, completedTripsMode);
        TripsCompletedFragment frag = new TripsCompletedFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPreselectedCompletedTripsMode = args.getInt(ARGUMENT_PRESELECTED_COMPLETED_TRIPS_MODE);
        }

        // Starts empty; nothing is loaded until fetchTrips runs after the record-trip info result.
        mTrips = new TripsCompleted();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the subscribers only run while a
        // view exists. EventBus throws if the same subscriber registers twice, so these two calls
        // must stay paired.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Vertical list with a custom horizontal-line divider between rows.
        DividerItemHorizontalLine dividerItemDecoration = new DividerItemHorizontalLine(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // Setup pull-to-refresh
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(AppResources.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skips a new fetch while one is still running. In that case, if the first-load
                // spinner is showing, it stops the swipe spinner so two indicators don't run at
                // once.
                if (!mTrips.isGettingTrips()) {
                    refreshTrips();
                } else {
                    // Special condition... Stop spinner if the user is trying to refresh but
                    // the progress bar is still spinning.
                    if (mRecyclerProgressBar != null && mRecyclerProgressBar.getVisibility() == View.VISIBLE) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        mEmptyListTextView = (TextView) view.findViewById(AppResources.id.empty_text_view);
        mRecyclerProgressBar = (ProgressBar) view.findViewById(AppResources.id.progress_bar);
        // Visible from the start until the first result arrives, when updateProgressBar decides
        // its state.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        // Shown while a trip is being deleted. It is hidden in onPause and dismissed in
        // onDestroyView.
        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // Tied to the view lifecycle, so the provider is removed when the view is destroyed.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater inflater) {
                mOptionsMenu = menu;
                // The menu is cleared right after creation, so this fragment adds no items of its
                // own.
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                // Returning false leaves item handling to the other menu providers.
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    private void updateOptionsMenu() {
        // Does nothing before the menu is created or while the fragment is detached.
        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
        }
    }

    /**
     * State of the fragment has changed and is currently animating.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A nextAnim of 0 means no animation resource, so the default behaviour from super is
        // used.
        if (nextAnim > 0) {
            //initialize the animation
            final Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Any adapter update skipped during the animation is applied here, once the
                    // transition has finished.
                    mFragmentAnimating = false;

                    if (mRefreshAdapter)
                        updateAdapter();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            return animation;
        } else
            return super.onCreateAnimation(transit, enter, nextAnim);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Every step below depends on updateTripsFragment() returning true.
        if (updateTripsFragment()) {
            showActionBar();
            updateOptionsMenu();
            setTitle();
            // Starts the load chain. The trips themselves are fetched only after the record-trip
            // info message comes back.
            fetchRecordTripInfo();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides the activity dialog while the fragment is not in the foreground.
        mSystemActivityDialog.hide();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSystemActivityDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }

    private void fetchRecordTripInfo() {
        User.get(getActivity()).fetchRecordTripInfo(getActivity());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotUserRecordTripInfoMessage(User.GotUserRecordTripInfoMessage message) {
        fetchTrips();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetUserRecordTripInfoMessage(User.FailedToGetUserRecordTripInfoMessage message) {
        fetchTrips();
    }


    private void fetchTrips() {
        mTrips.fetchTrips(getActivity(), mPreselectedCompletedTripsMode);
    }

    /**
     * Used by pull-to-refresh. It makes the same model call with the same mode as fetchTrips.
     */
    private void refreshTrips() {
        mTrips.fetchTrips(getActivity(), mPreselectedCompletedTripsMode);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotTripsCompletedMessage(TripsCompleted.GotTripsCompletedMessage msg) {
        // Stops both spinners before updateUI reads the model's new state.
        mSystemActivityDialog.hide();
        mSwipeRefreshLayout.setRefreshing(false);

        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetTripsCompletedMessage(TripsCompleted.FailedToGetTripsCompletedMessage msg) {
        mSystemActivityDialog.hide();
        mSwipeRefreshLayout.setRefreshing(false);

        // The dialog needs an attached activity; when detached, the failure produces no alert.
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.trips_completed_alert_message_error_downloading_trips));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Fragment has no data to display (i.e. trips to show on the list). So, just dismiss this fragment
                    // from view.
                    dismissFragment();
                }
            });
            builder.show();
        }
    }


    /**
     * Asks for confirmation before deleting mSelectedTrip. The message names the trip's date,
     * formatted in the trip's own time zone. Nothing happens when no trip is selected.
     */
    private void confirmTripDeletion() {
        if (mSelectedTrip != null) {
            if (getActivity() != null) {
                // The confirmation dialog is built once. Its message is formatted from the trip
                // selected each time it is shown.
                if (mConfirmTripDeletionDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(AppResources.string.global_alert_title_delete_trip));
                    builder.setMessage(getString(AppResources.string.global_alert_message_delete_trip, Format.get().dateWithTimeZoneId(mSelectedTrip.getDate(), mSelectedTrip.getTimeZoneId())));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.setPositiveButton(getString(AppResources.string.global_button_label_delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            deleteTrip();
                        }
                    });
                    mConfirmTripDeletionDialog = builder.create();
                }
                // Rewritten on every call, because the reused dialog would otherwise keep the date
                // of the first trip it was built for.
                mConfirmTripDeletionDialog.setMessage(getString(AppResources.string.global_alert_message_delete_trip, Format.get().dateWithTimeZoneId(mSelectedTrip.getDate(), mSelectedTrip.getTimeZoneId())));
            }
            mConfirmTripDeletionDialog.show();
        }
    }

    /**
     * Shows the deleting dialog, marks the deletion as in progress, then asks the model to delete
     * by trip id. The result comes back as Trips.DeletedTripMessage or
     * Trips.FailedToDeleteTripMessage.
     */
    private void deleteTrip() {
        if (mSelectedTrip != null) {
            mSystemActivityDialog.showDeleting(true);
            mDeletingTrip = true;
            mTrips.deleteTrip(getActivity(), mSelectedTrip.getTripId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripMessage(Trips.DeletedTripMessage msg) {
        // The dialog is hidden only if this fragment started the deletion.
        if (mDeletingTrip) {
            mSystemActivityDialog.hide();
        }

        // Cleared in every case, so a later delete message is not taken as this fragment's.
        mDeletingTrip = false;

        // Refresh trips
        mTrips.fetchTrips(getActivity(), mPreselectedCompletedTripsMode);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDeleteTripMessage(Trips.FailedToDeleteTripMessage msg) {
        // The error alert is shown only for a deletion this fragment started, and it is built once
        // and reused.
        if (mDeletingTrip) {
            mSystemActivityDialog.hide();

            if (getActivity() != null) {
                if (mErrorDeletingTripDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(AppResources.string.global_alert_title_error));
                    builder.setMessage(getString(AppResources.string.global_alert_message_error_deleting_trip));
                    builder.setPositiveButton(android.R.string.yes, null);
                    mErrorDeletingTripDialog = builder.create();
                }
            }
            mErrorDeletingTripDialog.show();
        }

        // Cleared after failure so that the next result message starts from a clean state.
        mDeletingTrip = false;
    }


    /**
     * Sets the activity title, only when updateTripsFragment() allows it and an activity is
     * attached.
     */
    private void setTitle() {
        if (updateTripsFragment()) {
            if (getActivity() != null)
                getActivity().setTitle(getString(AppResources.string.trips_completed_title));
        }
    }


    private void updateUI() {
        // The spinner and empty text are updated first; the adapter update may be put off by the
        // animation.
        updateProgressBar();
        updateAdapter();
    }


    /**
     * While fetching with no rows yet, the spinner shows and the text is blank. While fetching
     * with rows already loaded, the spinner is hidden so the rows stay in view. After fetching,
     * the text is blank if rows exist. Otherwise it shows the internet-error message if
     * getErrorGettingTrips() is non-null, or the no-trips message if it is null.
     */
    private void updateProgressBar() {
        if (mTrips.isGettingTrips()) {
            mEmptyListTextView.setText("");

            if (mTrips.getTrips().isEmpty())
                mRecyclerProgressBar.setVisibility(View.VISIBLE);
            else
                mRecyclerProgressBar.setVisibility(View.INVISIBLE);
        } else {
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);

            if (!mTrips.getTrips().isEmpty())
                mEmptyListTextView.setText("");
            else {
                if (mTrips.getErrorGettingTrips() != null)
                    mEmptyListTextView.setText(getString(AppResources.string.global_textview_message_check_internet_error));
                else
                    mEmptyListTextView.setText(getString(AppResources.string.trips_completed_textview_no_trips));
            }
        }
    }


    /**
     * Does nothing when the fragment is not added. During a transition it only sets
     * mRefreshAdapter, which onAnimationEnd replays. Otherwise it clears the flag and sets the
     * adapter again, which rebinds every row, including the footer.
     */
    private void updateAdapter() {
        if (isAdded()) {
            if (!mFragmentAnimating) {
                mRefreshAdapter = false;

                if (mAdapter == null) {
                    // The adapter holds the list reference returned by mTrips.getTrips(), not a
                    // copy of the rows.
                    mAdapter = new TripAdapter(mTrips.getTrips());
                } else {
                    mAdapter.setTrips(mTrips.getTrips());
                }

                mRecyclerView.setAdapter(mAdapter);
            } else
                mRefreshAdapter = true;
        }
    }


    /**
     * Builds the bottom sheet on first use, then fills in its title, subtitle and option
     * visibility for mSelectedTrip each time it is shown. Nothing is shown if no trip is selected
     * or if the calendar does not allow viewing details on the trip's date.
     */
    private void showTripOptionsDialog() {
        if (mSelectedTrip != null) {
            if (mTripOptionsDialog == null) {
                // The recycler view is passed only for layout parameters; the view is not attached
                // to it.
                View modalView = getLayoutInflater().inflate(AppResources.layout.dialog_trip_options_bottom_sheet, mRecyclerView, false);

                // Option 1 views the trip, option 2 edits it and option 3 deletes it; the edit and
                // delete layouts are kept in fields because their visibility changes for each
                // trip.
                LinearLayout option1Layout = (LinearLayout) modalView.findViewById(AppResources.id.option1_layout);
                mEditTripLayout = (LinearLayout) modalView.findViewById(AppResources.id.option2_layout);
                mDeleteTripLayout = (LinearLayout) modalView.findViewById(AppResources.id.option3_layout);

                option1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each option hides the sheet before acting, so the sheet is not left open
                        // behind the next screen or dialog.
                        mTripOptionsDialog.hide();
                        viewTrip();
                    }
                });

                mEditTripLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mTripOptionsDialog.hide();
                        editTrip();
                    }
                });

                mDeleteTripLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mTripOptionsDialog.hide();
                        confirmTripDeletion();
                    }
                });

                mTripOptionsDialogTitle = (TextView) modalView.findViewById(AppResources.id.header_textview);
                mTripOptionsDialogSubtitle = (TextView) modalView.findViewById(AppResources.id.subtitle_textview);

                TextView option1TextView = (TextView) modalView.findViewById(AppResources.id.option1_textview);
                TextView option2TextView = (TextView) modalView.findViewById(AppResources.id.option2_textview);
                TextView option3TextView = (TextView) modalView.findViewById(AppResources.id.option3_textview);

                ImageView option1ImageView = (ImageView) modalView.findViewById(AppResources.id.option1_imageview);
                ImageView option2ImageView = (ImageView) modalView.findViewById(AppResources.id.option2_imageview);
                ImageView option3ImageView = (ImageView) modalView.findViewById(AppResources.id.option3_imageview);

                option1TextView.setText(getString(AppResources.string.global_button_label_view));
                option2TextView.setText(getString(AppResources.string.global_button_label_edit));
                option3TextView.setText(getString(AppResources.string.global_button_label_delete));

                // All three icons are tinted black with SRC_IN, which keeps each icon's shape and
                // replaces its colour.
                int color = ResourcesCompat.getColor(getResources(), AppResources.color.colorBlack, null);

                option1ImageView.setImageResource(AppResources.drawable.ic_view);
                option1ImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                option2ImageView.setImageResource(AppResources.drawable.ic_edit);
                option2ImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                option3ImageView.setImageResource(AppResources.drawable.ic_action_delete);
                option3ImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

                // The dialog is created only when an activity is attached.
                if (getActivity() != null) {
                    mTripOptionsDialog = new BottomSheetDialog(getActivity());
                    mTripOptionsDialog.setContentView(modalView);

                    // Expand the view
                    FrameLayout bottomSheet = (FrameLayout) mTripOptionsDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                    // Forces the sheet fully open when the design_bottom_sheet container is found;
                    // otherwise the default state is kept.
                    if (bottomSheet != null) {
                        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            }


            // Only show the view, edit, and delete options if the trip's date falls
            // within the viewable or editable range set for the user.

            if (Calendar.get().canViewTripDetailsOnDate(mSelectedTrip.getDate())) {
                // Title and subtitle are built for each selection because the sheet is reused.
                StringBuilder tripTitle = new StringBuilder();
                StringBuilder tripSubtitle = new StringBuilder();

                // For modes 8, 12 and 15, the title is the type description alone and the subtitle
                // is the date. Any other mode gets a combined type-and-date title and the route
                // description as the subtitle.
                if (mSelectedTrip.getMode() == 8 || mSelectedTrip.getMode() == 12 || mSelectedTrip.getMode() == 15) {
                    tripTitle.append(mSelectedTrip.getTypeDescription(getActivity()));
                    tripSubtitle.append(Format.get().dateWithTimeZoneId(mSelectedTrip.getDate(), mSelectedTrip.getTimeZoneId()));
                } else {
                    tripTitle.append(getString(AppResources.string.global_textview_label_trip_on_date, mSelectedTrip.getTypeDescription(getActivity()),
                            Format.get().dateWithTimeZoneId(mSelectedTrip.getDate(), mSelectedTrip.getTimeZoneId())));
                    tripSubtitle.append(mSelectedTrip.getRouteDescription(getActivity()));
                }

                mTripOptionsDialogTitle.setText(tripTitle.toString());
                mTripOptionsDialogSubtitle.setText(tripSubtitle.toString());

                // When the calendar does not allow editing on the trip's date, both edit and
                // delete are hidden and only the view option remains.
                if (Calendar.get().canEditTripOnDate(getActivity(), mSelectedTrip.getDate())) {
                    // Only show the edit option if the branding allows the trip's mode
                    // and the trip wasn't recorded with method 3.

                    if (Branding.get(getActivity()).modeAllowed(mSelectedTrip.getMode()) &&
                            mSelectedTrip.getMethod() != 3) {

                        mEditTripLayout.setVisibility(View.VISIBLE);
                    } else {
                        mEditTripLayout.setVisibility(View.GONE);
                    }

                    // Delete stays visible whenever editing is allowed on the date, even when the
                    // edit option is hidden.
                    mDeleteTripLayout.setVisibility(View.VISIBLE);
                } else {
                    mEditTripLayout.setVisibility(View.GONE);
                    mDeleteTripLayout.setVisibility(View.GONE);
                }

                mTripOptionsDialog.show();
            }
        }
    }


    /**
     * viewTrip and editTrip differ only in the editMode flag they pass to showRecordTrip.
     */
    private void viewTrip() {
        if (mSelectedTrip != null) {
            showRecordTrip(mSelectedTrip, false);
        }
    }


    private void editTrip() {
        if (mSelectedTrip != null) {
            showRecordTrip(mSelectedTrip, true);
        }
    }


    /**
     * Passes RecordTripFragment a new Trip that carries only the listing's id, or null if the
     * listing is null. The cast expects the host activity to be a BottomNavActivity, which swaps
     * in the new fragment.
     */
    private void showRecordTrip(TripListing tripListing, boolean editMode) {
        Trip trip = null;

        if (tripListing != null) {
            trip = new Trip();
            trip.setTripId(tripListing.getTripId());
        }

        RecordTripFragment recordTripFragment = RecordTripFragment.newInstance(trip, null, null, editMode);

        BottomNavActivity activity = (BottomNavActivity) getActivity();

        if (activity != null) {
            activity.changeFragment(recordTripFragment);
        }
    }


    // An abstract ViewHolder
    private static abstract class TripHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Inflates the given row layout and registers the holder as its own click listener;
         * subclasses override onClick.
         */
        private TripHolder(LayoutInflater inflater, ViewGroup container, int id) {
            super(inflater.inflate(id, container, false));
            itemView.setOnClickListener(this);
        }

        /**
         * Empty by default, so taps on the footer do nothing.
         */
        @Override
        public void onClick(View view) {
        }
    }


    /**
     * Shows n trip rows plus one footer. For example, with 3 trips the count is 4: positions 0 to
     * 2 are trip rows and position 3 is the footer. With no trips, only the footer appears.
     */
    private class TripAdapter extends RecyclerView.Adapter<TripHolder> {
        private List<TripListing> mTrips;

        private TripAdapter(List<TripListing> trips) {
            mTrips = trips;
        }


        @Override
        public TripHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            switch (viewType) {
                default:
                    // The only case is default, so any view type other than the title type yields
                    // a footer holder.
                    if (viewType != RECYCLER_VIEW_TYPE_TITLE)
                        return new FooterViewHolder(layoutInflater, parent);
                    else
                        return new TitleSubtitleIconViewHolder(layoutInflater, parent);
            }
        }


        @Override
        public void onBindViewHolder(TripHolder holder, int position) {
            // The cast relies on getItemViewType giving the same answer for this position, so
            // positions below the size always have title holders.
            if (position < mTrips.size()) {
                TripListing trip = mTrips.get(position);
                ((TitleSubtitleIconViewHolder)holder).bind(trip);
            } else {
                ((FooterViewHolder) holder).bind();
            }
        }


        @Override
        public int getItemCount() {
            // The extra row is the footer, and it is present even when the list is empty.
            return mTrips.size() + 1;
        }


        @Override
        public int getItemViewType(int position) {
            if (position < mTrips.size())
                return RECYCLER_VIEW_TYPE_TITLE;
            else
                return RECYCLER_VIEW_TYPE_FOOTER;
        }


        /**
         * Swaps only the reference. updateAdapter then sets the adapter on the view again to
         * redraw the rows.
         */
        void setTrips(List<TripListing> trips) {
            mTrips = trips;
        }
    }


    private class TitleSubtitleIconViewHolder extends TripHolder {
        private final TextView mTitleTextView;
        private final TextView mSubtitleTextView;
        private final ImageView mIconImageView;

        /**
         * Kept so onClick can report which trip this row currently shows.
         */
        private TripListing mTrip;

        private TitleSubtitleIconViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_title_subtitle_icon);

            mTitleTextView = (TextView) itemView.findViewById(AppResources.id.title_textview);
            mSubtitleTextView = (TextView) itemView.findViewById(AppResources.id.subtitle_textview);
            mIconImageView = (ImageView) itemView.findViewById(AppResources.id.icon_imageview);
        }


        private void bind(TripListing trip) {
            if (trip != null) {
                mTrip = trip;

                mTitleTextView.setText(trip.getRouteDescription(getActivity()));

                // The subtitle is the trip's date in its own time zone, then a bullet, then the
                // formatted points.
                StringBuilder s = new StringBuilder();
                s.append(Format.get().dateWithTimeZoneId(trip.getDate(), trip.getTimeZoneId()));
                s.append("  \u2022  ");
                s.append(getString(AppResources.string.global_textview_label_trip_listing_points, Format.get().points(trip.getPoints())));
                mSubtitleTextView.setText(s.toString());
                mIconImageView.setImageDrawable(trip.getIcon(getActivity()));
            }
        }

        @Override
        public void onClick(View v) {
            // Records the selection before opening the sheet, which reads mSelectedTrip.
            mSelectedTrip = mTrip;
            showTripOptionsDialog();
        }
    }


    private class FooterViewHolder extends TripHolder {
        private final TextView mTextView;

        private FooterViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater, container, AppResources.layout.list_item_footer_text);

            mTextView = (TextView) itemView.findViewById(AppResources.id.list_footer_textview);

            // The footer is not clickable and uses the activity's background colour.
            itemView.setClickable(false);
            mTextView.setClickable(false);
            itemView.setBackgroundColor(getActivityBackgroundColor());
        }

        /**
         * Reads the fragment's model rather than the adapter's list. For example, with 20 of 57
         * trips loaded the text shows both counts; when every trip is loaded, or none are, the
         * footer is blank.
         */
        private void bind() {
            String text;

            if (!mTrips.getTrips().isEmpty()) {
                if (mTrips.getTotalTrips() > mTrips.getTrips().size())
                    text = getString(AppResources.string.trips_completed_textview_footer, Format.get().trips(mTrips.getTrips().size()), Format.get().trips(mTrips.getTotalTrips()));
                else
                    text = "";
            } else
                text = "";

            mTextView.setText(text);
        }
    }
}
