/*
 * Shows the awards in the PointsAwarded singleton as a scrolling list. The list mixes trip
 * listings and bonus point entries and ends with a footer row. On resume it asks User for
 * record-trip info, and either reply triggers an award fetch; the award reply then updates the
 * progress bar, the empty-list text and the adapter. The fragment is registered on the EventBus in
 * onCreateView and unregistered in onDestroyView, so its subscriber methods only run while its
 * views exist. Tapping a trip row stores it in mSelectedTrip, which the bottom-sheet options and
 * the view, edit and delete paths then read. Adapter updates are postponed while an enter or exit
 * animation runs.
 */
package com.peldaria.qummute.controller;

import android.app.Activity;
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

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.PointsAward;
import com.peldaria.qummute.model.PointsAwarded;
import com.peldaria.qummute.model.Trip;
import com.peldaria.qummute.model.TripListing;
import com.peldaria.qummute.model.Trips;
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

/**
 * Shows a user's points awarded.
 */

public class PointsAwardedFragment extends BaseFragment
{
    /**
     * This fragment's tag.
     */

    private static final String TAG = "QM_PointsAwardedFrag";

    /**
     * Recycler view type membership for adapter.
     */

    private static final int RECYCLER_VIEW_TYPE_TITLE = 1;
    /**
     * onCreateViewHolder builds a footer holder for every view type other than the title type, and
     * getItemViewType gives this type to any position past the end of the award list.
     */
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 2;

    /**
     * Views.
     */

    private RecyclerView mRecyclerView;
    /**
     * Created on the first updateAdapter call that runs, then reused; later updates only swap its
     * list.
     */
    private AwardAdapter mAdapter;
    /**
     * Its text and the progress bar's visibility are both decided in updateProgressBar from the
     * singleton's fetch state, award count and error.
     */
    private TextView mEmptyListTextView;
    private ProgressBar mRecyclerProgressBar;
    /**
     * Captured in onCreateMenu, and null until the menu provider has run, which is why
     * updateOptionsMenu checks it before clearing.
     */
    private Menu mOptionsMenu;
    /**
     * Each of these three dialogs is built on first use and reused afterwards; text that depends
     * on the row or trip is set again before each show.
     */
    private AlertDialog mBonusPointsDialog;
    private AlertDialog mConfirmTripDeletionDialog;
    private AlertDialog mErrorDeletingTripDialog;

    /**
     * Trip options dialog.
     */

    private BottomSheetDialog mTripOptionsDialog;
    /**
     * Kept as fields because their visibility is recomputed every time the sheet opens for a
     * different trip.
     */
    private LinearLayout mEditTripLayout;
    private LinearLayout mDeleteTripLayout;
    /**
     * Rewritten with the selected trip's details on each showTripOptionsDialog call, while the
     * rest of the sheet is built only once.
     */
    private TextView mTripOptionsDialogTitle;
    private TextView mTripOptionsDialogSubtitle;

    /**
     * The trip to delete or edit.
     */

    private TripListing mSelectedTrip;

    /**
     * A swipe refresh layout for the recycler view.
     */

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Whether a trip deletion is in progress.
     */

    private boolean mDeletingTrip;

    /**
     * Flags for use determining fragment animating.
     */

    private boolean mFragmentAnimating;
    /**
     * Set when updateAdapter is called while mFragmentAnimating is true; the animation's end
     * listener then runs the postponed update and clears it.
     */
    private boolean mRefreshAdapter;

    /**
     * A trip system activity dialog.
     */

    private SystemActivityDialog mSystemActivityDialog;

    /**
     * Returns a new instance of PointsAwardedFragment.
     */

    public static PointsAwardedFragment newInstance()
    {
        return new PointsAwardedFragment();
    }

    /**
     * Lifecycle methods.
     */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * The EventBus registration here is paired with the unregister in onDestroyView, so each
     * subscriber method below only runs while the views it touches exist.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
    {
        /*
            Register this instance to the EventBus.
         */

        EventBus.getDefault().register(this);

        /*
            Inflate the layout.
         */

        View view = layoutInflater.inflate(R.layout.fragment_recyclerview, container, false);

        /*
            Setup recycler view.
         */

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each row gets a horizontal divider line in the vertical list.
        DividerItemHorizontalLine itemDecoration = new DividerItemHorizontalLine(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);

        /*
            Setup swipe refresh layout.
         */

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        // The pull distance needed to start a refresh comes from Device rather than the default.
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A refresh is only started when no award request is already running, so a swipe
                // never starts a second concurrent request.
                if (!PointsAwarded.get().isGettingAwards())
                {
                    refreshPointsAwarded();
                }
                else
                {
                    // During a running fetch the spinner is stopped only when the full-screen
                    // progress bar is already showing, so two loading indicators never appear at
                    // once; otherwise it keeps spinning until the awards reply clears it.
                    if ((mRecyclerProgressBar != null) && (mRecyclerProgressBar.getVisibility() == View.VISIBLE))
                    {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        /*
            Set text views and progress bar.
         */

        mEmptyListTextView = view.findViewById(R.id.empty_text_view);
        mRecyclerProgressBar = view.findViewById(R.id.progress_bar);
        // Visible from the start so an empty screen shows loading until the first reply reaches
        // updateProgressBar.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        /*
            Setup the system activity dialog.
         */

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        /*
            Add the menu provider.
         */

        requireActivity().addMenuProvider(new MenuProvider()
        {
            // The provider is tied to the view lifecycle owner at the CREATED state, so it is
            // removed when this fragment's view is destroyed.
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater)
            {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem)
            {
                // Returning false leaves every item selection to other menu handlers.
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    /*
        Clear the options menu; this fragment shows no menu items.
     */

    private void updateOptionsMenu()
    {
        if ((getActivity() != null) && (mOptionsMenu != null))
        {
            // Removes every item in the menu, including ones other providers added, whenever this
            // fragment's menu is created or it resumes on top.
            mOptionsMenu.clear();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        /*
            Set the fragment animating flag.
         */

        if (nextAnim > 0)
        {
            // Only runs when nextAnim is a real animation resource; with no animation the default
            // is returned and mFragmentAnimating stays false, so adapter updates are never
            // postponed.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);

            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Clearing the flag before calling updateAdapter matters, since updateAdapter
                    // would otherwise postpone itself again.
                    mFragmentAnimating = false;

                    if (mRefreshAdapter)
                    {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
            });

            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        /*
            Make sure this fragment is on top.
         */

        if (updateTripsFragment())
        {
            // The action bar, menu, title and data fetch are only set up when updateTripsFragment
            // returns true, so they run only when this fragment is the one shown.
            showActionBar();
            updateOptionsMenu();
            setTitle();

            /*
                Fetch trip record info and update the UI from that.
             */

            fetchRecordTripInfo();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Hidden on pause so a deletion progress dialog is not left over another screen;
        // onDestroyView dismisses it for good.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        mSystemActivityDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * TripRecordInfo fetching.
     */

    private void fetchRecordTripInfo()
    {
        // The reply arrives as a User GotUserRecordTripInfoMessage or
        // FailedToGetUserRecordTripInfoMessage, and both handlers below continue the chain.
        User.get(getActivity()).fetchRecordTripInfo(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotUserRecordTripInfoMessage(User.GotUserRecordTripInfoMessage message)
    {
        fetchPointsAwarded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetUserRecordTripInfoMessage(User.FailedToGetUserRecordTripInfoMessage message)
    {
        // Failing to get record-trip info does not block the list; awards are fetched either way.
        fetchPointsAwarded();
    }

    /**
     * Award fetching.
     */

    private void fetchPointsAwarded()
    {
        if (getActivity() != null)
        {
            // fetchAwards is used by the resume chain, and refreshAwards by pull-to-refresh and
            // after a deletion; both are skipped when the fragment is detached.
            PointsAwarded.get().fetchAwards(getActivity());
        }
    }

    private void refreshPointsAwarded()
    {
        if (getActivity() != null)
        {
            PointsAwarded.get().refreshAwards(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotAwardsMessage(PointsAwarded.GotAwardsMessage message)
    {
        // Stops the spinner whether or not a swipe started this request.
        mSwipeRefreshLayout.setRefreshing(false);

        // Run after both reset and before any deletion handling, this is the only place where a
        // successful award reply reaches the UI.
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetAwardsMessage(PointsAwarded.FailedToGetAwardsMessage message)
    {
        // Both loading indicators are cleared before the error dialog appears.
        mSystemActivityDialog.hide();
        mSwipeRefreshLayout.setRefreshing(false);

        if (getActivity() != null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.global_alert_title_error));
            builder.setMessage(getString(R.string.points_awarded_alert_message_download_error));

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    // Pressing OK closes the fragment instead of leaving an empty list on screen.
                    dismissFragment();
                }
            });

            /*
                Show the dialog.
             */

            builder.show();
        }
    }

    /**
     * Trip deletion.
     */

    private void confirmTripDeletion()
    {
        if (mSelectedTrip != null)
        {
            /*
                Show the confirm delete dialog.
             */

            if ((getActivity() != null) && (mConfirmTripDeletionDialog == null))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.global_alert_title_delete_trip));
                // This message only reflects the trip selected when the dialog is first built;
                // because the dialog is reused, its message is set again below before every show.
                builder.setMessage(getString(R.string.global_alert_message_delete_trip, Format.get().dateWithTimeZoneId(mSelectedTrip.getDate(), mSelectedTrip.getTimeZoneId())));
                // A null listener on cancel just dismisses the dialog and leaves mSelectedTrip
                // unchanged.
                builder.setNegativeButton(android.R.string.cancel, null);

                builder.setPositiveButton(getString(R.string.global_button_label_delete), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Confirming starts the deletion of whichever trip is in mSelectedTrip at
                        // that moment.
                        deleteTrip();
                    }
                });

                /*
                    Create the dialog.
                 */

                mConfirmTripDeletionDialog = builder.create();
            }

            /*
                Show the dialog.
             */

            mConfirmTripDeletionDialog.setMessage(getString(R.string.global_alert_message_delete_trip, Format.get().dateWithTimeZoneId(mSelectedTrip.getDate(), mSelectedTrip.getTimeZoneId())));
            mConfirmTripDeletionDialog.show();
        }
    }

    /**
     * mDeletingTrip records that this fragment started the deletion, so the Trips result handlers
     * only hide the progress dialog or show an error for a deletion begun here.
     */
    private void deleteTrip()
    {
        if (mSelectedTrip != null)
        {
            mSystemActivityDialog.showDeleting(true);
            mDeletingTrip = true;

            // The request goes through PointsAwarded, but its result comes back as a Trips
            // DeletedTripMessage or FailedToDeleteTripMessage.
            PointsAwarded.get().deleteTrip(getActivity(), mSelectedTrip.getTripId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripMessage(Trips.DeletedTripMessage message)
    {
        if (mDeletingTrip)
        {
            mSystemActivityDialog.hide();
        }

        // Reset whether or not this fragment started the delete; the awards are refreshed in every
        // case because the deleted trip may be in the list.
        mDeletingTrip = false;

        /*
            Refresh the awards.
         */

        PointsAwarded.get().refreshAwards(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDeleteTripMessage(Trips.FailedToDeleteTripMessage message)
    {
        // A failure from a deletion this fragment did not start is ignored apart from clearing the
        // flag below.
        if (mDeletingTrip)
        {
            mSystemActivityDialog.hide();

            if ((getActivity() != null) && (mErrorDeletingTripDialog == null))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.global_alert_title_error));
                builder.setMessage(getString(R.string.global_alert_message_error_deleting_trip));
                builder.setPositiveButton(android.R.string.yes, null);

                /*
                    Create the dialog.
                 */

                mErrorDeletingTripDialog = builder.create();
            }

            // The error dialog is built once and shown again on each later failure, with the same
            // fixed message.
            mErrorDeletingTripDialog.show();
        }

        mDeletingTrip = false;
    }

    /**
     * UI methods.
     */

    private void setTitle()
    {
        /*
            Make sure this fragment is on top.
         */

        if (updateTripsFragment())
        {
            // The title is only set while the fragment is on top and attached, so another screen's
            // title is not overwritten.
            Activity activity = getActivity();

            if (activity != null)
            {
                activity.setTitle(getString(R.string.points_awarded_title));
            }
        }
    }

    /**
     * The progress bar and empty text are updated first, and then the adapter gets the singleton's
     * current list.
     */
    private void updateUI()
    {
        updateProgressBar();
        updateAdapter();
    }

    private void updateProgressBar()
    {
        // Fetching with no awards shows the progress bar with blank text. Fetching with, say,
        // three awards hides the bar and keeps the rows visible. When not fetching and the list is
        // empty, a non-null error shows the check-internet message and a null error shows the
        // get-points prompt. When not fetching with rows present, the text is cleared.
        if (PointsAwarded.get().isGettingAwards())
        {
            /*
                Clear the empty list text view.
             */

            mEmptyListTextView.setText("");

            if (PointsAwarded.get().getAwards().isEmpty())
            {
                /*
                    Show the progress bar.
                 */

                mRecyclerProgressBar.setVisibility(View.VISIBLE);
            }
            else
            {
                mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);

            if (PointsAwarded.get().getAwards().isEmpty())
            {
                /*
                    Show the error if there is one.
                 */

                if (PointsAwarded.get().getErrorGettingAwards() != null)
                {
                    /*
                        Set the empty list text view.
                     */

                    mEmptyListTextView.setText(getString(R.string.global_textview_message_check_internet_error));
                }
                else
                {
                    /*
                        Set the empty list text view.
                     */

                    mEmptyListTextView.setText(getString(R.string.points_awarded_textview_get_points));
                }
            }
            else
            {
                /*
                    Clear the empty list text view.
                 */

                mEmptyListTextView.setText("");
            }
        }
    }

    private void updateAdapter()
    {
        // Nothing happens while the fragment is not added; during an animation the work is only
        // flagged, and the animation end listener runs it later.
        if (isAdded())
        {
            if (!mFragmentAnimating)
            {
                mRefreshAdapter = false;

                if (mAdapter == null)
                {
                    mAdapter = new AwardAdapter(PointsAwarded.get().getAwards());
                }
                else
                {
                    // setTrips only replaces the list reference and sends no change notification,
                    // so the call to setAdapter below is what makes the rows rebind.
                    mAdapter.setTrips(PointsAwarded.get().getAwards());
                }

                // Setting the adapter again, even the same instance, makes the RecyclerView drop
                // its current views and bind every position from the new list.
                mRecyclerView.setAdapter(mAdapter);
            }
            else
            {
                mRefreshAdapter = true;
            }
        }
    }

    private void showTripOptionsDialog()
    {
        if (mSelectedTrip != null)
        {
            // The sheet and its views are built only the first time; later calls reuse them and
            // only update the text and visibilities.
            if (mTripOptionsDialog == null)
            {
                /*
                    Inflate the view.
                 */

                View view = getLayoutInflater().inflate(R.layout.dialog_trip_options_bottom_sheet, mRecyclerView, false);

                /*
                    Get the layouts.
                 */

                LinearLayout option1Layout = view.findViewById(R.id.option1_layout);
                // option1 is view, option2 is edit and option3 is delete, matching the labels and
                // icons set below.
                mEditTripLayout = view.findViewById(R.id.option2_layout);
                mDeleteTripLayout = view.findViewById(R.id.option3_layout);

                /*
                    Set click listeners.
                 */

                option1Layout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Each option hides the sheet before acting, so the sheet does not stay
                        // open over the next screen or dialog.
                        mTripOptionsDialog.hide();
                        viewTrip();
                    }
                });

                mEditTripLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        mTripOptionsDialog.hide();
                        editTrip();
                    }
                });

                mDeleteTripLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        mTripOptionsDialog.hide();
                        confirmTripDeletion();
                    }
                });

                /*
                    Get the text views.
                 */

                mTripOptionsDialogTitle = view.findViewById(R.id.header_textview);
                mTripOptionsDialogSubtitle = view.findViewById(R.id.subtitle_textview);
                TextView option1TextView = view.findViewById(R.id.option1_textview);
                TextView option2TextView = view.findViewById(R.id.option2_textview);
                TextView option3TextView = view.findViewById(R.id.option3_textview);

                /*
                    Get the image views.
                 */

                ImageView option1ImageView = view.findViewById(R.id.option1_imageview);
                ImageView option2ImageView = view.findViewById(R.id.option2_imageview);
                ImageView option3ImageView = view.findViewById(R.id.option3_imageview);

                /*
                    Populate the options.
                 */

                option1TextView.setText(getString(R.string.global_button_label_view));
                option2TextView.setText(getString(R.string.global_button_label_edit));
                option3TextView.setText(getString(R.string.global_button_label_delete));

                // All three icons are tinted with the same black color resource through SRC_IN,
                // which keeps each icon's shape and replaces its colors.
                int blackColor = ResourcesCompat.getColor(getResources(), R.color.colorBlack, null);

                option1ImageView.setImageResource(R.drawable.ic_view);
                option1ImageView.setColorFilter(blackColor, PorterDuff.Mode.SRC_IN);

                option2ImageView.setImageResource(R.drawable.ic_edit);
                option2ImageView.setColorFilter(blackColor, PorterDuff.Mode.SRC_IN);

                option3ImageView.setImageResource(R.drawable.ic_action_delete);
                option3ImageView.setColorFilter(blackColor, PorterDuff.Mode.SRC_IN);

                /*
                    Create the dialog and set its content view.
                 */

                if (getActivity() != null)
                {
                    // The dialog is only created while an activity is attached.
                    mTripOptionsDialog = new BottomSheetDialog(getActivity());
                    mTripOptionsDialog.setContentView(view);

                    /*
                        Set the bottom sheet behavior state to expanded.
                     */

                    FrameLayout bottomSheet = (FrameLayout) mTripOptionsDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);

                    if (bottomSheet != null)
                    {
                        // Opens the sheet fully expanded rather than at its peek height.
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            }

            /*
                Ensure user can view the trip details.
             */

            if (Calendar.get().canViewTripDetailsOnDate(mSelectedTrip.getDate()))
            {
                // Reached only when the calendar allows viewing this trip's date; otherwise the
                // sheet is never shown, so tapping such a trip has no visible effect.
                StringBuilder title = new StringBuilder();
                StringBuilder subtitle = new StringBuilder();

                /*
                    Modes 8, 12 and 15 show the type and date only.
                 */

                if ((mSelectedTrip.getMode() == 8) ||
                        (mSelectedTrip.getMode() == 12) ||
                        (mSelectedTrip.getMode() == 15))
                {
                    title.append(mSelectedTrip.getTypeDescription(getActivity()));
                    subtitle.append(Format.get().dateWithTimeZoneId(mSelectedTrip.getDate(), mSelectedTrip.getTimeZoneId()));
                }
                else
                {
                    // For every other mode, type and date are combined in the title and the route
                    // goes in the subtitle.
                    title.append(getString(R.string.global_textview_label_trip_on_date, mSelectedTrip.getTypeDescription(getActivity()), Format.get().dateWithTimeZoneId(mSelectedTrip.getDate(), mSelectedTrip.getTimeZoneId())));
                    subtitle.append(mSelectedTrip.getRouteDescription(getActivity()));
                }

                /*
                    Set title and subtitle text views.
                 */

                mTripOptionsDialogTitle.setText(title.toString());
                mTripOptionsDialogSubtitle.setText(subtitle.toString());

                /*
                    Ensure the trip can be edited or deleted.
                 */

                if (Calendar.get().canEditTripOnDate(getActivity(), mSelectedTrip.getDate()))
                {
                    Branding branding = Branding.get(getActivity());

                    /*
                        Show or hide the edit trip option.
                     */

                    if (branding.modeAllowed(mSelectedTrip.getMode()) && (mSelectedTrip.getMethod() != 3))
                    {
                        // Edit is offered only when the branding allows the trip's mode and its
                        // method is not 3; delete depends only on the calendar check above.
                        mEditTripLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mEditTripLayout.setVisibility(View.GONE);
                    }

                    /*
                        Show the delete trip option.
                     */

                    mDeleteTripLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    // Outside the editable date range, only the view option stays visible.
                    mEditTripLayout.setVisibility(View.GONE);
                    mDeleteTripLayout.setVisibility(View.GONE);
                }

                /*
                    Show the dialog.
                 */

                mTripOptionsDialog.show();
            }
        }
    }

    private void viewTrip()
    {
        if (mSelectedTrip != null)
        {
            // View opens the record-trip screen with edits off; editTrip below opens the same
            // screen with edits on.
            showRecordTrip(mSelectedTrip, false);
        }
    }

    private void editTrip()
    {
        if (mSelectedTrip != null)
        {
            showRecordTrip(mSelectedTrip, true);
        }
    }

    /**
     * Hands a record-trip screen to the hosting BottomNavActivity; the cast assumes that activity
     * type.
     */
    private void showRecordTrip(TripListing tripListing, boolean allowEdits)
    {
        /*
            Create the record trip fragment.
         */

        Trip trip = null;

        if (tripListing != null)
        {
            trip = new Trip();
            // The new Trip carries only the listing's trip id; a null listing instead passes a
            // null trip.
            trip.setTripId(tripListing.getTripId());
        }

        // The two null arguments are passed as they stand, and allowEdits alone tells view and
        // edit apart.
        RecordTripFragment fragment = RecordTripFragment.newInstance(trip, null, null, allowEdits);

        /*
            Change to the new Fragment.
         */

        BottomNavActivity activity = (BottomNavActivity) getActivity();

        if (activity != null)
        {
            activity.changeFragment(fragment);
        }
    }

    /**
     * Inner Classes.
     */

    private abstract static class AwardHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        /**
         * Basic constructor.
         */

        private AwardHolder(LayoutInflater inflater, ViewGroup parent, int layoutResId)
        {
            // Every holder registers itself as its row's click listener; the base onClick does
            // nothing, so only subclasses that override it react.
            super(inflater.inflate(layoutResId, parent, false));
            itemView.setOnClickListener(this);
        }

        /**
         * Subclasses override this to handle clicks.
         */

        @Override
        public void onClick(View view)
        {
        }
    }

    /**
     * An inner, non-static class, so it can call the fragment's getActivity and getString and set
     * mSelectedTrip.
     */
    private class TitleSubtitleIconViewHolder extends AwardHolder
    {
        private TripListing mTrip;
        private PointsAward mPointsAward;
        /**
         * Field initializers run after the super constructor has inflated the layout, so itemView
         * is already set when these lookups run.
         */
        private final TextView mTitleTextView = itemView.findViewById(R.id.title_textview);
        private final TextView mSubtitleTextView = itemView.findViewById(R.id.subtitle_textview);
        private final ImageView mIconImageView = itemView.findViewById(R.id.icon_imageview);

        private TitleSubtitleIconViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater, parent, R.layout.list_item_title_subtitle_icon);
        }

        /**
         * The adapter passes exactly one non-null argument; both fields are reassigned on every
         * bind so a recycled holder never keeps the previous row's trip or award.
         */
        private void bind(TripListing trip, PointsAward pointsAward)
        {
            /*
                Set the member variables.
             */

            mTrip = trip;
            mPointsAward = pointsAward;

            if (mTrip != null)
            {
                /*
                    Set the title and subtitle text views.
                 */

                mTitleTextView.setText(mTrip.getRouteDescription(getActivity()));
                // The subtitle is the zoned date, a separator and the formatted points label,
                // giving for example a date followed by a points count of 150.
                String subtitle = Format.get().dateWithTimeZoneId(mTrip.getDate(), mTrip.getTimeZoneId()) + "  •  " + getString(R.string.global_textview_label_trip_listing_points, Format.get().points(mTrip.getPoints()));
                mSubtitleTextView.setText(subtitle);

                /*
                    Set the icon image view.
                 */

                mIconImageView.setImageDrawable(mTrip.getIcon(getActivity()));
            }
            else if (mPointsAward != null)
            {
                /*
                    Set the title and subtitle text views.
                 */

                mTitleTextView.setText(getString(R.string.points_awarded_textview_bonus_points));
                // Bonus entries have no time zone of their own, and -1 is passed as it stands.
                String subtitle = Format.get().dateWithTimeZoneId(mPointsAward.getDate(), -1) + "  •  " + getString(R.string.global_textview_label_trip_listing_points, Format.get().points(mPointsAward.getPoints()));
                mSubtitleTextView.setText(subtitle);

                /*
                    Set the icon image view.
                 */

                mIconImageView.setImageDrawable(mPointsAward.getIcon(getActivity()));
            }
        }

        /**
         * Trip rows open the options sheet; bonus rows show the award's notes.
         */
        @Override
        public void onClick(View view)
        {
            /*
                Show a trip options dialog or a bonus reason.
             */

            if (mTrip != null)
            {
                /*
                    Set the trip to edit or delete.
                 */

                mSelectedTrip = mTrip;

                /*
                    Show the trip options dialog.
                 */

                showTripOptionsDialog();
            }
            else if (mPointsAward != null)
            {
                /*
                    Show the bonus trip notes.
                 */

                if ((getActivity() != null) && (mBonusPointsDialog == null))
                {
                    // The blank title and message are placeholders; the real ones are set on every
                    // click below.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("");
                    builder.setMessage("");
                    builder.setPositiveButton(android.R.string.ok, null);

                    /*
                        Create the dialog.
                     */

                    mBonusPointsDialog = builder.create();
                }

                mBonusPointsDialog.setTitle(getString(R.string.points_awarded_textview_bonus_points));
                // Refreshed on every show because one dialog is shared by all bonus rows.
                mBonusPointsDialog.setMessage(mPointsAward.getNotes());

                /*
                    Show the dialog.
                 */

                mBonusPointsDialog.show();
            }
        }
    }

    /**
     * Shows how many awards are loaded against the total, and cannot be tapped.
     */
    private class FooterViewHolder extends AwardHolder
    {
        private final TextView mTextView = itemView.findViewById(R.id.list_footer_textview);

        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater, parent, R.layout.list_item_footer_text);
            // setOnClickListener in the base constructor made the row clickable, so clickability
            // is turned off afterwards to keep the footer from reacting to taps.
            itemView.setClickable(false);
            mTextView.setClickable(false);

            /*
                Set background color the same as the activity background.
             */

            itemView.setBackgroundColor(getActivityBackgroundColor());
        }

        private void bind()
        {
            String footer = "";

            // Text appears only when some awards are loaded and the total is larger; for example
            // 20 loaded of 57 fills the footer string with 20 and 57, while 57 of 57 or an empty
            // list leaves it blank.
            if (!PointsAwarded.get().getAwards().isEmpty() && (PointsAwarded.get().getTotalAwards() > PointsAwarded.get().getAwards().size()))
            {
                footer = getString(R.string.points_awarded_textview_footer, Format.get().points(PointsAwarded.get().getAwards().size()), Format.get().points(PointsAwarded.get().getTotalAwards()));
            }

            mTextView.setText(footer);
        }
    }

    /**
     * Holds the singleton's own list reference, and rows and footer are both drawn from it.
     */
    private class AwardAdapter extends RecyclerView.Adapter<AwardHolder>
    {
        private List<Object> mAwards;

        private AwardAdapter(List<Object> awards)
        {
            mAwards = awards;
        }

        @Override
        public AwardHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            switch (viewType)
            {
                case RECYCLER_VIEW_TYPE_TITLE:
                    return new PointsAwardedFragment.TitleSubtitleIconViewHolder(inflater, parent);
            }

            return new PointsAwardedFragment.FooterViewHolder(inflater, parent);
        }

        @Override
        public void onBindViewHolder(AwardHolder holder, int position)
        {
            // With 5 awards, positions 0 to 4 bind a row and position 5 binds the footer; the
            // casts hold because getItemViewType uses the same size check.
            if (position < mAwards.size())
            {
                Object object = mAwards.get(position);

                if (object instanceof TripListing)
                {
                    TripListing trip = (TripListing) object;
                    ((PointsAwardedFragment.TitleSubtitleIconViewHolder) holder).bind(trip, null);
                }
                else if (object instanceof PointsAward)
                {
                    PointsAward pointsAward = (PointsAward) object;
                    ((PointsAwardedFragment.TitleSubtitleIconViewHolder) holder).bind(null, pointsAward);
                }
            }
            else
            {
                ((PointsAwardedFragment.FooterViewHolder) holder).bind();
            }
        }

        /**
         * The footer is counted even when the list is empty, so the count is never below one.
         */
        @Override
        public int getItemCount()
        {
            /*
                The footer needs to be displayed.
             */

            return mAwards.size() + 1;
        }

        @Override
        public int getItemViewType(int position)
        {
            if (position < mAwards.size())
            {
                return PointsAwardedFragment.RECYCLER_VIEW_TYPE_TITLE;
            }

            return PointsAwardedFragment.RECYCLER_VIEW_TYPE_FOOTER;
        }

        /**
         * Only swaps the reference; the caller must reset or notify the adapter for the change to
         * show.
         */
        void setTrips(List<Object> awards)
        {
            mAwards = awards;
        }
    }
}
