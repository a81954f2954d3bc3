/*
 * Shows a per-mode summary of the user's completed trips as a list: one row for each travel mode
 * found in the shared TripsSummary data, then a total row and a footer holding a multimode switch.
 * On resume it builds the row list, binds it and asks TripsSummary to fetch. The result comes back
 * as an EventBus message on the main thread, which rebuilds mListItems and rebinds the adapter.
 * The options menu switches every row between trip count, miles and calories by changing
 * mMetricToShow and rebinding. Tapping a row that has trips opens TripsCompletedFragment for that
 * mode, and the newInstance arguments can jump there on the first resume. The adapter shares
 * mListItems with the fragment and keeps one cached holder per row type, which works because the
 * built list holds each row type at most once.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.TripsModeSummary;
import com.peldaria.qummute.model.TripsSummary;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that owns the summary list, its menu and its EventBus subscriptions. It is registered
 * with EventBus in onCreateView and unregistered in onDestroyView, so messages reach it only while
 * its view exists.
 */
public class TripsSummaryFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARGUMENT_GOTO_COMPLETED_TRIPS = "go_to_completed_trips";
    private static final String ARGUMENT_PRESELECTED_COMPLETED_TRIPS_MODE = "preselected_completed_trips_mode";

    private static final String TAG = "QM_TripsSummaryFragment";

    //Recycler View Item Types
    private static final int RECYCLER_VIEW_TYPE_RIDESHARE_DRIVER = 52;
    /**
     * View-type codes returned by getItemViewType. Each list-item code maps onto exactly one of
     * these, and onCreateViewHolder uses them to pick which cached holder field to fill or return.
     */
    private static final int RECYCLER_VIEW_TYPE_RIDESHARE_RIDER = 53;
    private static final int RECYCLER_VIEW_TYPE_TRANSIT = 54;
    private static final int RECYCLER_VIEW_TYPE_WALK = 55;
    private static final int RECYCLER_VIEW_TYPE_BIKE = 56;
    private static final int RECYCLER_VIEW_TYPE_TELECOMMUTE = 57;
    private static final int RECYCLER_VIEW_TYPE_BROWN_BAG = 58;
    private static final int RECYCLER_VIEW_TYPE_COMP_WORK_WEEK = 59;
    private static final int RECYCLER_VIEW_TYPE_MULTI_MODE = 60;
    private static final int RECYCLER_VIEW_TYPE_DRIVE_ALONE = 61;
    private static final int RECYCLER_VIEW_TYPE_SCOOTER = 62;
    private static final int RECYCLER_VIEW_TYPE_TOTAL = 63;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 64;

    //List Items represent row items
    private static final int LIST_ITEM_RIDESHARE_DRIVER = 2;
    /**
     * Row codes stored in mListItems. updateSectionsAndTitle builds them from summary modes in
     * listItemForPosition, and the adapter switches on them to choose both view type and holder.
     */
    private static final int LIST_ITEM_RIDESHARE_RIDER = 3;
    private static final int LIST_ITEM_TRANSIT = 4;
    private static final int LIST_ITEM_WALK = 5;
    private static final int LIST_ITEM_BIKE = 6;
    private static final int LIST_ITEM_TELECOMMUTE = 7;
    private static final int LIST_ITEM_BROWN_BAG = 8;
    private static final int LIST_ITEM_COMP_WORK_WEEK = 9;
    private static final int LIST_ITEM_MULTI_MODE = 10;
    private static final int LIST_ITEM_DRIVE_ALONE = 11;
    private static final int LIST_ITEM_SCOOTER = 12;
    private static final int LIST_ITEM_TOTAL = 13;
    private static final int LIST_ITEM_FOOTER = 14;

    /**
     * Values of mMetricToShow; every detail text in TitleIconDetailViewHolder.bind branches on
     * which one is set.
     */
    private static final int SHOW_TRIPS = 1;
    private static final int SHOW_MILES = 2;
    private static final int SHOW_CALORIES = 3;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mEmptyListTextView;
    private ProgressBar mRecyclerProgressBar;

    private MenuItem mMilesMenuItem;
    private MenuItem mTripsMenuItem;
    private MenuItem mCaloriesMenuItem;

    private SummaryAdapter mAdapter;

    /**
     * One holder per row type, created lazily by SummaryAdapter.onCreateViewHolder and bound
     * through these fields rather than through the holder the adapter passes in. onDestroyView
     * nulls them so the next view inflates fresh rows.
     */
    private TitleIconDetailViewHolder mRideshareDriverView;
    private TitleIconDetailViewHolder mRideshareRiderView;
    private TitleIconDetailViewHolder mTransitView;
    private TitleIconDetailViewHolder mWalkView;
    private TitleIconDetailViewHolder mBikeView;
    private TitleIconDetailViewHolder mMultiModeView;
    private TitleIconDetailViewHolder mTelecommuteView;
    private TitleIconDetailViewHolder mBrownBagView;
    private TitleIconDetailViewHolder mCompWorkWeekView;
    private TitleIconDetailViewHolder mDriveAloneView;
    private TitleIconDetailViewHolder mScooterView;
    private TitleIconDetailViewHolder mTotalView;

    private FooterViewHolder mFooterView;

    /**
     * Current row codes, in display order. The adapter built from it keeps the same list object,
     * so clearing and refilling it in place here changes what the adapter reads.
     */
    private List<Integer> mListItems;

    private int mMetricToShow;
    /**
     * Whether multimode trips get their own row and are requested from the server. It is loaded
     * from preferences in onCreate and changed by the footer switch.
     */
    private boolean mShowMultiMode;

    private SystemActivityDialog mSystemActivityDialog;

    /**
     * True until the fragment has navigated once to the completed-trips screen requested by the
     * newInstance arguments; showCompletedTrips clears it.
     */
    private boolean mGotoCompletedTrips;
    /**
     * Mode to open on the first resume. onResume sets it to -1 after using it, so a later resume
     * does not open the screen again.
     */
    private int mPreselectedCompletedTripsMode;
    /**
     * Mode handed to TripsCompletedFragment by showCompletedTrips. 0 is used by the total row for
     * all modes.
     */
    private int mSelectedTripsMode;

    /**
     * Set when updateAdapter has to defer creating the adapter because a transition animation is
     * running; onAnimationEnd checks it and retries.
     */
    private boolean mRefreshAdapter;
    private boolean mFragmentAnimating;

    private Menu mOptionsMenu;
    
    /**
     * Packs both navigation options into the argument bundle so they survive fragment re-creation.
     * A negative mode means there is no preselected mode to open.
     */
    public static TripsSummaryFragment newInstance(boolean gotoCompletedTrips,
                                                   int preSelectedCompletedTripsMode) {

        Bundle args = new Bundle();

        args.putBoolean(ARGUMENT_GOTO_COMPLETED_TRIPS, gotoCompletedTrips);
        args.putInt(ARGUMENT_PRESELECTED_COMPLETED_TRIPS_MODE, preSelectedCompletedTripsMode);

        TripsSummaryFragment fragment = new TripsSummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments both fields keep their defaults: no navigation, and mode 0.
        if ( args != null ) {
            mGotoCompletedTrips = args.getBoolean(ARGUMENT_GOTO_COMPLETED_TRIPS);
            mPreselectedCompletedTripsMode = args.getInt(ARGUMENT_PRESELECTED_COMPLETED_TRIPS_MODE);
        }

        mMetricToShow = SHOW_TRIPS;

        mListItems = new ArrayList<Integer>();

        // Mode 14 is the value listItemForPosition maps to the multimode row. Opening straight
        // into that mode turns the multimode setting on and saves it, so the preference read below
        // returns true instead of overwriting it.
        if ( mGotoCompletedTrips ) {

            if (mPreselectedCompletedTripsMode == 14) {

                //default to show multimode trips. Set in the preferences
                mShowMultiMode = true;
                saveMultimodeSummaryPreference(mShowMultiMode);
            }
        }

        if ( getActivity() != null ) {

            SharedPreferences preferences =
                    PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

            // The saved multimode choice is used only when the preferences contain the user-id
            // key. Otherwise mShowMultiMode keeps whatever the block above set, or false.
            if (preferences.contains("User Default Key User Id")) {

                mShowMultiMode = preferences.getBoolean("User Default Key Show Completed Multimode Trips", false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registered here and unregistered in onDestroyView, so summary messages are only
        // delivered while the views they touch exist.
        EventBus.getDefault().register(this);

        View v = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(v);

        mRecyclerView = v.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mSwipeRefreshLayout = v.findViewById(AppResources.id.swipe_container);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setDistanceToTriggerSync(Device.swipeDistance());
        // A pull starts a refresh only when no summary request is already running. Otherwise the
        // spinner is stopped if the progress bar is already showing, because the running request
        // will report through the EventBus handlers.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                if ( !TripsSummary.get().isGettingSummary() ) {

                    refreshCompletedTrips();

                } else {

                    if ( mRecyclerProgressBar != null &&
                            mRecyclerProgressBar.getVisibility() == View.VISIBLE ) {

                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        mEmptyListTextView = v.findViewById(AppResources.id.empty_text_view);
        mRecyclerProgressBar = v.findViewById(AppResources.id.progress_bar);
        // Starts visible; updateProgressBar later sets it from the user-profile loading state.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // The provider is tied to the view lifecycle, so it is removed along with the view. Each
        // menu item sets its metric, then updates the title and rebinds every row.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                // Keeps the menu so updateOptionsMenu can inflate into it again later, for example
                // on resume.
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                boolean result = false;

                if ( item == mTripsMenuItem ) {

                    mMetricToShow = SHOW_TRIPS;
                    setTitle();
                    updateUI();

                    result = true;

                } else if ( item == mMilesMenuItem ) {

                    mMetricToShow = SHOW_MILES;
                    setTitle();
                    updateUI();

                    result = true;

                } else if ( item == mCaloriesMenuItem ) {

                    mMetricToShow = SHOW_CALORIES;
                    setTitle();
                    updateUI();

                    result = true;
                }

                return result;
            }

        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return v;
    }

    /**
     * Clears the menu and inflates it again, then fetches the three metric items fresh, so the
     * item fields always point at the live menu. Does nothing until onCreateMenu has supplied the
     * menu.
     */
    private void updateOptionsMenu() {

        if ( getActivity() != null && mOptionsMenu != null ) {

            mOptionsMenu.clear();

            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(AppResources.menu.completed_trips_options, mOptionsMenu);

            mMilesMenuItem = mOptionsMenu.findItem(AppResources.id.miles_item);
            mTripsMenuItem = mOptionsMenu.findItem(AppResources.id.trips_item);
            mCaloriesMenuItem = mOptionsMenu.findItem(AppResources.id.calories_item);

            updateOptionMenuItems();
        }
    }

    /**
     * Shows and enables the metric items only once the summary has an updated date, which is the
     * same condition updateSectionsAndTitle uses to build any rows. Skips quietly while any item
     * field is still null.
     */
    private void updateOptionMenuItems() {

        if ( mTripsMenuItem != null && mMilesMenuItem != null && mCaloriesMenuItem != null  ) {

            if (TripsSummary.get().getUpdatedDate() == null) {

                mTripsMenuItem.setVisible(false);
                mTripsMenuItem.setEnabled(false);

                mMilesMenuItem.setVisible(false);
                mMilesMenuItem.setEnabled(false);

                mCaloriesMenuItem.setVisible(false);
                mCaloriesMenuItem.setEnabled(false);

            } else {

                mTripsMenuItem.setVisible(true);
                mTripsMenuItem.setEnabled(true);

                mMilesMenuItem.setVisible(true);
                mMilesMenuItem.setEnabled(true);

                mCaloriesMenuItem.setVisible(true);
                mCaloriesMenuItem.setEnabled(true);
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // Only real animation resources are wrapped. A value of 0 or less means no transition and
        // falls through to the default.
        if (nextAnim > 0) {

            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);

            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Creating the adapter is deferred while the fragment animates, so it is done
                    // here if updateAdapter asked for it in the meantime.
                    mFragmentAnimating = false;

                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            return anim;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onResume() {
        super.onResume();

        // All work on resume is gated by the base fragment's updateTripsFragment check, which
        // setTitle also uses.
        if ( updateTripsFragment() ) {

            showActionBar();

            updateOptionsMenu();

            if (mGotoCompletedTrips) {

                // Runs only once: the mode is copied into mSelectedTripsMode, then cleared to -1,
                // and showCompletedTrips clears mGotoCompletedTrips.
                if (mPreselectedCompletedTripsMode >= 0) {

                    mSelectedTripsMode = mPreselectedCompletedTripsMode;
                    mPreselectedCompletedTripsMode = -1;

                    showCompletedTrips();
                }
            }

            setTitle();
            // The rows are built before updateUI so the adapter binds the cached summary at once.
            // fetchCompletedTrips then requests fresh data, which comes back through
            // onGotTripsSummaryMessage.
            updateSectionsAndTitle();

            updateUI();

            fetchCompletedTrips();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the loading dialog so it does not stay on screen while the fragment is not in
        // front.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Holders belong to the view being destroyed. Nulling them makes onCreateViewHolder
        // inflate new ones for the next view instead of returning rows from the old hierarchy.
        mRideshareDriverView = null;
        mRideshareRiderView = null;
        mTransitView = null;
        mWalkView = null;
        mBikeView = null;
        mMultiModeView = null;
        mTelecommuteView = null;
        mBrownBagView = null;
        mCompWorkWeekView = null;
        mDriveAloneView = null;
        mScooterView = null;
        mTotalView = null;

        mFooterView = null;

        mSystemActivityDialog.dismiss();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the loading dialog, then asks TripsSummary to fetch with the current multimode
     * setting. One of the two EventBus handlers below hides the dialog again. Does nothing when
     * the fragment is detached.
     */
    private void fetchCompletedTrips() {

        if ( getActivity() != null ) {

            mSystemActivityDialog.showLoading(false);

            TripsSummary.get().fetchSummary(getActivity(), mShowMultiMode);
        }
    }

    /**
     * Used by pull-to-refresh. It shows no dialog, because the swipe spinner already shows
     * progress.
     */
    private void refreshCompletedTrips() {

        TripsSummary.get().refreshSummary(getActivity());
    }

    /**
     * Success path for both fetch and refresh: stops the spinner, hides the dialog, then rebuilds
     * rows, menu visibility and bindings in that order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotTripsSummaryMessage(TripsSummary.GotTripsSummaryMessage message) {

        mSwipeRefreshLayout.setRefreshing(false);
        mSystemActivityDialog.hide();

        updateSectionsAndTitle();

        updateOptionMenuItems();

        updateUI();
    }

    /**
     * Failure path: clears both progress indicators, then shows an error alert whose OK button
     * closes this fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetTripsSummaryMessage(TripsSummary.FailedToGetTripsSummaryMessage message) {

        mSystemActivityDialog.hide();
        mSwipeRefreshLayout.setRefreshing(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(com.peldaria.qummute.AppResources.string.global_alert_title_error));
        builder.setMessage(getString(com.peldaria.qummute.AppResources.string.trips_summary_alert_message_error_downloading));
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dismissFragment();
                    }
                });
        builder.show();
    }

    /**
     * Writes the multimode choice to default preferences with apply. onCreate and the footer
     * switch both use this.
     */
    private void saveMultimodeSummaryPreference(boolean showMultimodeTrips) {

        if ( getActivity() != null ) {

            SharedPreferences preferences =
                    PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

            SharedPreferences.Editor editor = preferences.edit();

            if (editor != null) {

                editor.putBoolean("User Default Key Show Completed Multimode Trips", showMultimodeTrips);
                editor.apply();
            }
        }
    }

    /**
     * Rebuilds mListItems from the shared summary. When there is no updated date the list ends up
     * empty and updateAdapter leaves the recycler untouched. Otherwise each summary entry adds its
     * row code once, in summary order, followed by total and footer. Example: modes [4, 5, 18, 14]
     * with multimode off give [2, 3, 13, 14]. Mode 18 repeats rider, and mode 14 maps to -1 and is
     * skipped.
     */
    private void updateSectionsAndTitle() {

        List<Integer> listItems = new ArrayList<Integer>();

        if (TripsSummary.get().getUpdatedDate() != null) {

            int listItem;
            for (int i = 0; i < TripsSummary.get().getSummary().size(); i++) {

                listItem = listItemForPosition(i);

                if ( listItem >= 0 && !listItems.contains(listItem) ) {

                    listItems.add(listItem);
                }
            }

            listItems.add(LIST_ITEM_TOTAL);
            listItems.add(LIST_ITEM_FOOTER);
        }

        // Refilled in place rather than replaced, because the adapter holds this same list object.
        mListItems.clear();
        mListItems.addAll(listItems);
    }

    /**
     * Maps the summary entry at a position to its row code. Positions past the end, modes with no
     * case, and mode 14 while multimode is off all return -1, which callers treat as no row.
     */
    private int listItemForPosition(int position) {

        int listItem = -1;

        if ( position < TripsSummary.get().getSummary().size() ) {

            TripsModeSummary modeSummary = TripsSummary.get().getSummary().get(position);

            switch (modeSummary.getMode()) {

                case 4:
                    listItem = LIST_ITEM_RIDESHARE_DRIVER;
                    break;

                // Both modes share the rider row. Only the first of them in the summary supplies
                // that row's figures (see summaryIndexForListItem).
                case 5:
                case 18:
                    listItem = LIST_ITEM_RIDESHARE_RIDER;
                    break;

                case 13:
                    listItem = LIST_ITEM_TRANSIT;
                    break;

                case 7:
                    listItem = LIST_ITEM_WALK;
                    break;

                case 6:
                    listItem = LIST_ITEM_BIKE;
                    break;

                case 14:

                    if (mShowMultiMode) {

                        listItem = LIST_ITEM_MULTI_MODE;
                    }
                    break;

                case 8:
                    listItem = LIST_ITEM_TELECOMMUTE;
                    break;

                case 15:
                    listItem = LIST_ITEM_BROWN_BAG;
                    break;

                case 12:
                    listItem = LIST_ITEM_COMP_WORK_WEEK;
                    break;

                case 16:
                    listItem = LIST_ITEM_DRIVE_ALONE;
                    break;

                case 17:
                    listItem = LIST_ITEM_SCOOTER;
                    break;
            }
        }

        return listItem;
    }

    /**
     * Reverse of listItemForPosition: returns the first summary index whose mode maps to the given
     * row, or -1. Example: summary [5, 18] and the rider row give 0, so the row shows only the
     * mode-5 entry's numbers.
     */
    private int summaryIndexForListItem(int listItem) {

        for (int i = 0; i < TripsSummary.get().getSummary().size(); i++) {

            if ( listItemForPosition(i) == listItem ) {

                return i;
            }
        }

        return -1;
    }

    /**
     * Sets the activity title to match the current metric. It is skipped when the base check fails
     * or the fragment is detached.
     */
    private void setTitle() {

        if ( updateTripsFragment() && getActivity() != null ) {

            if (mMetricToShow == SHOW_TRIPS) {

                getActivity().setTitle(getString(AppResources.string.trips_summary_title_trips));

            } else if (mMetricToShow == SHOW_MILES) {

                getActivity().setTitle(getString(AppResources.string.trips_summary_title_miles));

            } else if (mMetricToShow == SHOW_CALORIES) {

                getActivity().setTitle(getString(AppResources.string.trips_summary_title_calories));
            }
        }
    }
    /**
     * Refreshes the progress bar and then the list bindings; called after every metric change and
     * summary update.
     */
    private void updateUI() {

        updateProgressBar();
        updateAdapter();
    }

    /**
     * Visibility follows the user-profile loading state, not the trips request. The empty-list
     * text is cleared in both branches.
     */
    private void updateProgressBar() {

        if (User.get(getActivity()).isGettingProfile()) {

            mEmptyListTextView.setText("");
            mRecyclerProgressBar.setVisibility(View.VISIBLE);

        } else {

            mEmptyListTextView.setText("");
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void updateAdapter() {

        // Guards the getActivity-based work in holders when called after detach, for example from
        // a late animation callback.
        if (!isAdded()) {
            return;
        }

        // With no rows there is nothing to show; the recycler keeps any earlier content.
        if (mListItems == null || mListItems.isEmpty()) {
            return;
        }

        if (mAdapter == null) {

            // Attaching an adapter while the enter or exit animation runs is postponed.
            // onAnimationEnd calls this again when mRefreshAdapter is set.
            if (!mFragmentAnimating) {

                mAdapter = new SummaryAdapter(mListItems);
                mRecyclerView.setAdapter(mAdapter);

            } else {

                //adapter was null during animation, toggle refresh adapter flag to be processed in onAnimationEnd
                mRefreshAdapter = true;
            }

        } else {

            // After the view is recreated the adapter survives but the new recycler has none, so
            // the same adapter is attached again.
            if (mRecyclerView.getAdapter() == null) {

                mAdapter.setListItems(mListItems);
                mRecyclerView.setAdapter(mAdapter);

            } else {

                mAdapter.setListItems(mListItems);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the completed-trips list for mSelectedTripsMode without animation. Clearing
     * mGotoCompletedTrips keeps later resumes from navigating again.
     */
    private void showCompletedTrips() {

        mGotoCompletedTrips = false;

        TripsCompletedFragment fragment = TripsCompletedFragment.newInstance(mSelectedTripsMode);
        boolean animateShow = false;

        showFragment(fragment, animateShow);
    }

    /**
     * Base holder that inflates a row layout and listens for clicks on the whole row. The click
     * here does nothing; subclasses override it.
     */
    private abstract static class SummaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SummaryViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater.inflate(layoutId, parent, false));

            itemView.setOnClickListener(this);
        }

        /**
         * Stores the row code as the view tag. TitleIconDetailViewHolder.bind overwrites it with a
         * summary index.
         */
        private void bind(int listItem) {

            itemView.setTag(listItem);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Row with an icon, a title and one number. Icon and title are fixed for its row code when it
     * is built; bind fills only the number and its colour.
     */
    private class TitleIconDetailViewHolder extends SummaryViewHolder {

        private final TextView mDetailTextView;

        private TitleIconDetailViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, AppResources.layout.list_item_title_icon_detail);

            itemView.setOnClickListener(this);

            ImageView iconImageView = itemView.findViewById(AppResources.id.icon_imageview);
            TextView titleTextView = itemView.findViewById(AppResources.id.title_textview);
            mDetailTextView = itemView.findViewById(AppResources.id.detail_textview);
            ConstraintLayout layout = itemView.findViewById(AppResources.id.constraint_layout);

            // Every row gets a white background; the total row switches it to light yellow below.
            if ( getActivity() != null ) {

                layout.setBackgroundColor(getActivity().getColor(AppResources.color.colorWhite));
            }

            switch (listItem) {

                // Driver and rider rows share the same icon and title, so they look the same apart
                // from their figures.
                case LIST_ITEM_RIDESHARE_DRIVER:
                case LIST_ITEM_RIDESHARE_RIDER:
                    iconImageView.setImageResource(AppResources.drawable.ic_trip_carpool);
                    titleTextView.setText(getString(AppResources.string.global_textview_label_mode_carpool_or_vanpool));
                    break;

                case LIST_ITEM_TRANSIT:
                    iconImageView.setImageResource(AppResources.drawable.ic_trip_transit);
                    titleTextView.setText(getString(AppResources.string.global_textview_label_mode_transit));
                    break;

                case LIST_ITEM_WALK:
                    iconImageView.setImageResource(AppResources.drawable.ic_trip_walk);
                    titleTextView.setText(getString(AppResources.string.global_textview_label_mode_walk));
                    break;

                case LIST_ITEM_BIKE:
                    iconImageView.setImageResource(AppResources.drawable.ic_trip_bike);
                    titleTextView.setText(getString(AppResources.string.global_textview_label_mode_bike));
                    break;

                case LIST_ITEM_MULTI_MODE:
                    iconImageView.setImageResource(AppResources.drawable.ic_trip_multimode);
                    titleTextView.setText(getString(AppResources.string.global_textview_label_mode_mulitmode));
                    break;

                case LIST_ITEM_TELECOMMUTE:
                    iconImageView.setImageResource(AppResources.drawable.ic_trip_telecommute);
                    titleTextView.setText(getString(AppResources.string.global_textview_label_mode_telecommute));
                    break;

                case LIST_ITEM_BROWN_BAG:
                    iconImageView.setImageResource(AppResources.drawable.ic_trip_brown_bag);
                    titleTextView.setText(getString(AppResources.string.global_textview_label_mode_brown_bag));
                    break;

                case LIST_ITEM_COMP_WORK_WEEK:
                    iconImageView.setImageResource(AppResources.drawable.ic_trip_comp_work_week);
                    titleTextView.setText(getString(AppResources.string.global_textview_label_mode_compressed_work_week));
                    break;

                case LIST_ITEM_DRIVE_ALONE:
                    iconImageView.setImageResource(AppResources.drawable.ic_trip_drive_alone);
                    titleTextView.setText(getString(AppResources.string.global_textview_label_mode_drove_alone));
                    break;

                case LIST_ITEM_SCOOTER:
                    iconImageView.setImageResource(AppResources.drawable.ic_trip_scooter);
                    titleTextView.setText(getString(AppResources.string.global_textview_label_mode_scooter));
                    break;

                case LIST_ITEM_TOTAL:
                    if ( getActivity() != null ) {

                        layout.setBackgroundColor(getActivity().getColor(AppResources.color.colorYellowLight));
                    }

                    // The total row shows no icon; GONE also removes the space the icon would
                    // take.
                    iconImageView.setVisibility(View.GONE);
                    iconImageView.setImageDrawable(null);

                    titleTextView.setText(getString(AppResources.string.trips_summary_textview_total));
                    break;
            }
        }

        /**
         * Tags the row with the index of its summary entry, overwriting the list-item tag set by
         * super.bind; onClick reads this index back. An index inside the summary list shows that entry's
         * figures. Any position past the end is treated as the total row and shows the summary
         * totals.
         */
        private void bind(int listItem, int position) {
            super.bind(listItem);

            // The total row is tagged with the summary size, one past the last entry, which routes
            // both binding and clicks into the total branches below.
            position = listItem == LIST_ITEM_TOTAL ?
                    TripsSummary.get().getSummary().size() : summaryIndexForListItem(listItem);

            itemView.setTag(position);

            // A -1 index, meaning no summary entry maps to this row, leaves the detail text as it
            // was.
            if ( position >= 0 ) {

                if ( position < TripsSummary.get().getSummary().size() ) {

                    TripsModeSummary modeSummary = TripsSummary.get().getSummary().get(position);

                    // Each metric uses primary colour when the value is above zero and light grey
                    // otherwise. Example: trips of 0 show "0" in grey.
                    if (mMetricToShow == SHOW_TRIPS) {

                        mDetailTextView.setText(Format.get().numberWithSignificantDigits(modeSummary.getTrips(), 0));

                        if ( getActivity() != null ) {

                            mDetailTextView.setTextColor(getActivity().getColor(
                                    modeSummary.getTrips() > 0 ? AppResources.color.colorPrimary : AppResources.color.colorGrayLight));
                        }

                    } else if (mMetricToShow == SHOW_MILES) {

                        mDetailTextView.setText(Format.get().numberWithSignificantDigits(modeSummary.getMiles(), 0));

                        if ( getActivity() != null ) {

                            mDetailTextView.setTextColor(getActivity().getColor(
                                    modeSummary.getMiles() > 0 ? AppResources.color.colorPrimary : AppResources.color.colorGrayLight));
                        }

                    } else if (mMetricToShow == SHOW_CALORIES) {

                        // Per-mode calories of zero or less show "-" instead of a number, while
                        // the total row below always shows a number.
                        mDetailTextView.setText(modeSummary.getCalories() > 0 ?
                                Format.get().numberWithSignificantDigits(modeSummary.getCalories(), 0) : "-");

                        if ( getActivity() != null ) {

                            mDetailTextView.setTextColor(getActivity().getColor(
                                    modeSummary.getCalories() > 0 ? AppResources.color.colorPrimary : AppResources.color.colorGrayLight));
                        }
                    }

                } else {

                    if (mMetricToShow == SHOW_TRIPS) {

                        mDetailTextView.setText(Format.get().numberWithSignificantDigits(
                                TripsSummary.get().getTotalTrips(), 0));

                        if ( getActivity() != null ) {

                            mDetailTextView.setTextColor(getActivity().getColor(
                                    TripsSummary.get().getTotalTrips() > 0 ? AppResources.color.colorPrimary : AppResources.color.colorGrayLight));
                        }

                    } else if (mMetricToShow == SHOW_MILES) {

                        mDetailTextView.setText(Format.get().numberWithSignificantDigits(
                                TripsSummary.get().getTotalMiles(), 0));

                        if ( getActivity() != null ) {

                            mDetailTextView.setTextColor(getActivity().getColor(
                                    TripsSummary.get().getTotalMiles() > 0 ? AppResources.color.colorPrimary : AppResources.color.colorGrayLight));
                        }

                    } else if (mMetricToShow == SHOW_CALORIES) {

                        mDetailTextView.setText(Format.get().numberWithSignificantDigits(
                                TripsSummary.get().getTotalCalories(), 0));

                        if ( getActivity() != null ) {

                            mDetailTextView.setTextColor(getActivity().getColor(
                                    TripsSummary.get().getTotalCalories() > 0 ? AppResources.color.colorPrimary : AppResources.color.colorGrayLight));
                        }
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {

            // The tag holds the summary index set in bind, or the summary size for the total row.
            int position = (Integer)v.getTag();

            if ( position >= 0 ) {

                if ( position < TripsSummary.get().getSummary().size() ) {

                    TripsModeSummary modeSummary = TripsSummary.get().getSummary().get(position);

                    // show completed trips if there are trips to show for selected trip mode
                    if ( modeSummary.getTrips() > 0 ) {

                        mSelectedTripsMode = modeSummary.getMode();
                        showCompletedTrips();
                    }

                } else {

                    // show completed trips of all modes
                    if ( TripsSummary.get().getTotalTrips() > 0 ) {

                        // Mode 0 asks TripsCompletedFragment for completed trips of every mode; it
                        // is used only when the total is above zero.
                        mSelectedTripsMode = 0;
                        showCompletedTrips();
                    }
                }
            }
        }
    }

    /**
     * Last row, holding the multimode switch and its label; the row itself is not clickable.
     */
    private class FooterViewHolder extends SummaryViewHolder {

        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_footer_trips_summary);

            TextView titleTextView = itemView.findViewById(AppResources.id.title_textview);
            SwitchCompat includeMultiModeSwitch = itemView.findViewById(AppResources.id.multimode_switch);
            // The checked state is set before the listener is attached, so building the row does
            // not trigger a save or a fetch.
            includeMultiModeSwitch.setChecked(mShowMultiMode);

            if (TripsSummary.get().isHasMultiModeTrip()) {

                includeMultiModeSwitch.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);

            } else {

                // INVISIBLE rather than GONE, so the footer keeps its height when there are no
                // multimode trips.
                includeMultiModeSwitch.setVisibility(View.INVISIBLE);
                titleTextView.setVisibility(View.INVISIBLE);
            }

            includeMultiModeSwitch.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                            // Toggling saves the choice and fetches again with the new setting.
                            // The fetch result then rebuilds the rows, adding or removing the
                            // multimode row.
                            mShowMultiMode = isChecked;

                            saveMultimodeSummaryPreference(mShowMultiMode);

                            mSystemActivityDialog.showLoading(false);
                            fetchCompletedTrips();
                        }
                    }
            );

            itemView.setClickable(false);
        }

        private void bind(int listItem) {
            super.bind(listItem);
        }
    }

    /**
     * Adapter over a list of row codes, shared by reference with the fragment. Each view type is
     * backed by one holder stored in a fragment field, so no row type may appear twice.
     */
    private class SummaryAdapter extends RecyclerView.Adapter<SummaryViewHolder> {

        List<Integer> mListItems;

        private SummaryAdapter(List<Integer> listItems) {

            mListItems = listItems;
        }

        /**
         * Returns the cached holder for the view type and creates it only when the field is null.
         * Unknown types fall back to the footer.
         */
        @Override
        public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(getActivity());

            switch ( viewType ) {

                case RECYCLER_VIEW_TYPE_RIDESHARE_DRIVER:

                    if ( mRideshareDriverView == null ) {

                        mRideshareDriverView = new TitleIconDetailViewHolder(inflater, parent, LIST_ITEM_RIDESHARE_DRIVER);
                    }

                    return mRideshareDriverView;

                case RECYCLER_VIEW_TYPE_RIDESHARE_RIDER:

                    if ( mRideshareRiderView == null ) {

                        mRideshareRiderView = new TitleIconDetailViewHolder(inflater, parent, LIST_ITEM_RIDESHARE_RIDER);
                    }

                    return mRideshareRiderView;

                case RECYCLER_VIEW_TYPE_TRANSIT:

                    if ( mTransitView == null ) {

                        mTransitView = new TitleIconDetailViewHolder(inflater, parent, LIST_ITEM_TRANSIT);
                    }

                    return mTransitView;

                case RECYCLER_VIEW_TYPE_WALK:

                    if ( mWalkView == null ) {

                        mWalkView = new TitleIconDetailViewHolder(inflater, parent, LIST_ITEM_WALK);
                    }

                    return mWalkView;

                case RECYCLER_VIEW_TYPE_BIKE:

                    if ( mBikeView == null ) {

                        mBikeView = new TitleIconDetailViewHolder(inflater, parent, LIST_ITEM_BIKE);
                    }

                    return mBikeView;

                case RECYCLER_VIEW_TYPE_MULTI_MODE:

                    if ( mMultiModeView == null ) {

                        mMultiModeView = new TitleIconDetailViewHolder(inflater, parent, LIST_ITEM_MULTI_MODE);
                    }

                    return mMultiModeView;

                case RECYCLER_VIEW_TYPE_TELECOMMUTE:

                    if ( mTelecommuteView == null ) {

                        mTelecommuteView = new TitleIconDetailViewHolder(inflater, parent, LIST_ITEM_TELECOMMUTE);
                    }

                    return mTelecommuteView;

                case RECYCLER_VIEW_TYPE_BROWN_BAG:

                    if ( mBrownBagView == null ) {

                        mBrownBagView = new TitleIconDetailViewHolder(inflater, parent, LIST_ITEM_BROWN_BAG);
                    }

                    return mBrownBagView;

                case RECYCLER_VIEW_TYPE_COMP_WORK_WEEK:

                    if ( mCompWorkWeekView == null ) {

                        mCompWorkWeekView = new TitleIconDetailViewHolder(inflater, parent, LIST_ITEM_COMP_WORK_WEEK);
                    }

                    return mCompWorkWeekView;

                case RECYCLER_VIEW_TYPE_DRIVE_ALONE:

                    if ( mDriveAloneView == null ) {

                        mDriveAloneView = new TitleIconDetailViewHolder(inflater, parent, LIST_ITEM_DRIVE_ALONE);
                    }

                    return mDriveAloneView;

                case RECYCLER_VIEW_TYPE_SCOOTER:

                    if ( mScooterView == null ) {

                        mScooterView = new TitleIconDetailViewHolder(inflater, parent, LIST_ITEM_SCOOTER);
                    }

                    return mScooterView;

                case RECYCLER_VIEW_TYPE_TOTAL:

                    if ( mTotalView == null ) {

                        mTotalView = new TitleIconDetailViewHolder(inflater, parent, LIST_ITEM_TOTAL);
                    }

                    return mTotalView;

                case RECYCLER_VIEW_TYPE_FOOTER:
                default:

                    if ( mFooterView == null ) {

                        mFooterView = new FooterViewHolder(inflater, parent);
                    }

                    return mFooterView;
            }
        }

        @Override
        public void onBindViewHolder(SummaryViewHolder holder, int position) {

            // Binds through the fragment's holder fields instead of the holder passed in. This
            // relies on each row type having exactly one holder, created in onCreateViewHolder
            // before this call.
            int listItem = mListItems.get(position);

            switch(listItem) {

                case LIST_ITEM_RIDESHARE_DRIVER:
                    mRideshareDriverView.bind(listItem, position);
                    break;

                case LIST_ITEM_RIDESHARE_RIDER:
                    mRideshareRiderView.bind(listItem, position);
                    break;

                case LIST_ITEM_TRANSIT:
                    mTransitView.bind(listItem, position);
                    break;

                case LIST_ITEM_WALK:
                    mWalkView.bind(listItem, position);
                    break;

                case LIST_ITEM_BIKE:
                    mBikeView.bind(listItem, position);
                    break;

                case LIST_ITEM_MULTI_MODE:
                    mMultiModeView.bind(listItem, position);
                    break;

                case LIST_ITEM_TELECOMMUTE:
                    mTelecommuteView.bind(listItem, position);
                    break;

                case LIST_ITEM_BROWN_BAG:
                    mBrownBagView.bind(listItem, position);
                    break;

                case LIST_ITEM_COMP_WORK_WEEK:
                    mCompWorkWeekView.bind(listItem, position);
                    break;

                case LIST_ITEM_DRIVE_ALONE:
                    mDriveAloneView.bind(listItem, position);
                    break;

                case LIST_ITEM_SCOOTER:
                    mScooterView.bind(listItem, position);
                    break;

                case LIST_ITEM_TOTAL:
                    mTotalView.bind(listItem, position);
                    break;

                case LIST_ITEM_FOOTER:
                default:
                    // Footer and any unknown code get only the row-code tag; the footer's content
                    // is set up once in its constructor.
                    mFooterView.bind(listItem);
                    break;
            }
        }

        @Override
        public int getItemCount() {

            return mListItems.size();
        }

        /**
         * Maps the row code at a position to its view type; the footer is both the explicit case
         * and the default.
         */
        @Override
        public int getItemViewType(int position) {

            int viewType = RECYCLER_VIEW_TYPE_FOOTER;

            switch (mListItems.get(position)) {

                case LIST_ITEM_RIDESHARE_DRIVER:
                    viewType = RECYCLER_VIEW_TYPE_RIDESHARE_DRIVER;
                    break;

                case LIST_ITEM_RIDESHARE_RIDER:
                    viewType = RECYCLER_VIEW_TYPE_RIDESHARE_RIDER;
                    break;

                case LIST_ITEM_TRANSIT:
                    viewType = RECYCLER_VIEW_TYPE_TRANSIT;
                    break;

                case LIST_ITEM_WALK:
                    viewType = RECYCLER_VIEW_TYPE_WALK;
                    break;

                case LIST_ITEM_BIKE:
                    viewType = RECYCLER_VIEW_TYPE_BIKE;
                    break;

                case LIST_ITEM_MULTI_MODE:
                    viewType = RECYCLER_VIEW_TYPE_MULTI_MODE;
                    break;

                case LIST_ITEM_TELECOMMUTE:
                    viewType = RECYCLER_VIEW_TYPE_TELECOMMUTE;
                    break;

                case LIST_ITEM_BROWN_BAG:
                    viewType = RECYCLER_VIEW_TYPE_BROWN_BAG;
                    break;

                case LIST_ITEM_COMP_WORK_WEEK:
                    viewType = RECYCLER_VIEW_TYPE_COMP_WORK_WEEK;
                    break;

                case LIST_ITEM_DRIVE_ALONE:
                    viewType = RECYCLER_VIEW_TYPE_DRIVE_ALONE;
                    break;

                case LIST_ITEM_SCOOTER:
                    viewType = RECYCLER_VIEW_TYPE_SCOOTER;
                    break;

                case LIST_ITEM_TOTAL:
                    viewType = RECYCLER_VIEW_TYPE_TOTAL;
                    break;

                case LIST_ITEM_FOOTER:
                default:
                    viewType = RECYCLER_VIEW_TYPE_FOOTER;
                    break;
            }

            return viewType;
        }

        /**
         * Replaces the list reference. updateAdapter always passes the fragment's own mListItems,
         * so the shared list stays the same.
         */
        public void setListItems(List<Integer> listItems) {
            mListItems = listItems;
        }
    }
}
