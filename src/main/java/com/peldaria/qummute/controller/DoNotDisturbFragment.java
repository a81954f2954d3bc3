/*
 * Builds the Do Not Disturb settings screen as one RecyclerView. Its rows come from a list of
 * integer row codes that `updateSectionsAndAnimate` rebuilds from the `DoNotDisturb` singleton.
 * The list holds a header, a Basic/Custom spinner and a footer, plus either weekend and night
 * switches or the custom schedule rows with an "add" row. User edits write straight into
 * `DoNotDisturb` and call `saveDoNotDisturb`. On success, the save callback rebuilds the list with
 * a position-by-position animated diff. On failure, it rebuilds without animation and shows an
 * alert. Adapter installation waits while the fragment's enter or exit animation is running and
 * resumes when it ends.
 */
package com.peldaria.qummute.controller;

import android.app.TimePickerDialog;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.DoNotDisturb;
import com.peldaria.qummute.model.DoNotDisturbSchedule;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.Format;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screen fragment whose row list, adapter and swipe-to-delete handling all live here; the inner
 * view holders read and write the shared `DoNotDisturb` state directly.
 */
public class DoNotDisturbFragment extends BaseFragment {

    private final static String TAG						= "QM_DnDFragment";

    // List Type
    private static final int LIST_ITEM_HEADER			= 1;
    /**
     * Row codes stored in `mListItems`, one per visible row; `LIST_ITEM_HEADER` above is code 1 of
     * this set, and only these eight values are produced by `updateSectionsAndAnimate`.
     */
    private static final int LIST_ITEM_SETTINGS			= 2;
    private static final int LIST_ITEM_WEEKENDS			= 3;
    private static final int LIST_ITEM_NIGHTS			= 4;
    private static final int LIST_ITEM_HEADER_SCHEDULE	= 5;
    private static final int LIST_ITEM_SCHEDULE			= 6;
    private static final int LIST_ITEM_ADD_SCHEDULE		= 7;
    private static final int LIST_ITEM_FOOTER			= 8;

    // Recycler View Type
    private static final int RECYCLER_VIEW_TYPE_HEADER			= 11;
    /**
     * View types returned by `getItemViewType`; each is its row code plus ten, so weekends (3)
     * maps to 13.
     */
    private static final int RECYCLER_VIEW_TYPE_SETTINGS		= 12;
    private static final int RECYCLER_VIEW_TYPE_WEEKENDS		= 13;
    private static final int RECYCLER_VIEW_TYPE_NIGHTS			= 14;
    private static final int RECYCLER_VIEW_TYPE_HEADER_SCHEDULE	= 15;
    private static final int RECYCLER_VIEW_TYPE_SCHEDULE		= 16;
    private static final int RECYCLER_VIEW_TYPE_ADD_SCHEDULE	= 17;
    private static final int RECYCLER_VIEW_TYPE_FOOTER			= 18;

    /**
     * Set in `onCreateView`; `updateSectionsAndAnimate` and `updateAdapter` dereference it, so
     * they must not run before the view exists.
     */
    private RecyclerView mRecyclerView;

    /**
     * Created once by `updateAdapter` and reused afterwards; it is handed the same list object as
     * `mListItems`, so changes to that list are seen by the adapter.
     */
    private DoNotDisturbAdapter mAdapter;

    /**
     * Current row codes, in display order; the animated path compares the new list against this
     * one before replacing its contents.
     */
    private List<Integer> mListItems;

    /**
     * Position of the first schedule row, only written in custom mode; with header, settings and
     * schedule header before it, this is 3.
     */
    private int mCustomSchedulesStartingIndex;

    /**
     * True between the enter or exit animation's start and end callbacks; `updateAdapter` does
     * nothing but set `mRefreshAdapter` while it holds.
     */
    private boolean mFragmentAnimating;
    /**
     * Set when `updateAdapter` was skipped during an animation, so `onAnimationEnd` knows to run
     * it again.
     */
    private boolean mRefreshAdapter;

    /**
     * Menu captured in `onCreateMenu`; `updateOptionsMenu` only clears it.
     */
    private Menu mOptionsMenu;

    public DoNotDisturbFragment() {}

    public static DoNotDisturbFragment newInstance() {

        return new DoNotDisturbFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The list is created here rather than in `onCreateView`, so it lives as long as the
        // fragment instance, not just its view.
        mListItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);

        // Initialize Recycler View
        mRecyclerView = view.findViewById(AppResources.id.recycler_view);
        // A vertical linear layout; the adapter is not attached here but later by `updateAdapter`.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Set Up Swipe Container (pull to refresh)
        SwipeRefreshLayout mSwipeRefreshLayout = view.findViewById(AppResources.id.swipe_container);

        // Not using pull down to refresh
        mSwipeRefreshLayout.setEnabled(false);

        // The shared layout's empty-state text and progress bar are hidden because this list
        // always has at least header, settings and footer rows.
        TextView mEmptyTextView			= view.findViewById(AppResources.id.empty_text_view);
        mEmptyTextView.setVisibility(View.GONE);

        // Get Progress Bar
        ProgressBar mProgressBar		= view.findViewById(AppResources.id.progress_bar);
        mProgressBar.setVisibility(View.GONE);

        // Drag flags are 0 and the swipe flag is LEFT, so rows can only be swiped left. All the
        // drawing overrides act only on schedule rows, and they move the holder's foreground view
        // instead of the whole item.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Moving is never allowed; with no drag flags this is not expected to be reached.
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

                // Selection, drawing and clearing go through the default UI util on the foreground
                // view only, so whatever lies behind it stays in place while the row slides.
                if (viewHolder instanceof TitleSubtitleViewHolder) {
                    // Let the view holder know that this item is being moved or dragged
                    ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(((TitleSubtitleViewHolder) viewHolder).getForegroundView());
                }
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                    RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                    boolean isCurrentlyActive) {

                if (viewHolder instanceof TitleSubtitleViewHolder) {
                    // Get RecyclerView item from the ViewHolder
                    View foregroundView = ((TitleSubtitleViewHolder) viewHolder).getForegroundView();

                    ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                if (viewHolder instanceof TitleSubtitleViewHolder) {
                    // Get RecyclerView item from the ViewHolder
                    View foregroundView = ((TitleSubtitleViewHolder) viewHolder).getForegroundView();

                    ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foregroundView);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                if (viewHolder instanceof TitleSubtitleViewHolder) {
                    // Get RecyclerView item from the ViewHolder
                    View foregroundView = ((TitleSubtitleViewHolder) viewHolder).getForegroundView();

                    ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                // A completed left swipe removes the schedule from `DoNotDisturb` and saves; the
                // row itself disappears only after the save callback rebuilds the list.
                if (viewHolder instanceof TitleSubtitleViewHolder) {

                    ((TitleSubtitleViewHolder) viewHolder).delete();
                }
            }

            @Override
            public int convertToAbsoluteDirection(int flags, int layoutDirection) {
                // Pass-through of the default conversion between relative and absolute directions.
                return super.convertToAbsoluteDirection(flags, layoutDirection);
            }
        };
        // Attaching here ties the swipe behaviour to this view's RecyclerView.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        // The provider adds no items: `onCreateMenu` stores the menu and `updateOptionsMenu`
        // clears whatever the activity put in it, and selections are never handled here.
        MenuProvider optionsMenuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu optionsMenu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = optionsMenu;

                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {

                return false;
            }
        };

        // Registered with the view lifecycle owner at CREATED, so the provider is removed when
        // this view is destroyed.
        requireActivity().addMenuProvider(optionsMenuProvider, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    /**
     * Clears the whole options menu, leaving this screen with no menu entries; skipped when
     * detached or before the menu exists.
     */
    private void updateOptionsMenu() {

        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();
        }
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // Only a real animation resource id gets the listener; 0 falls back to the default, so no
        // animation flag is ever set for it.
        if (nextAnim > 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);

            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Adapter installation is held back from now until the animation ends.
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;

                    // Replays an `updateAdapter` call that was skipped while animating.
                    if (mRefreshAdapter) {
                        updateAdapter();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onResume() {

        super.onResume();

        // The screen is set up only when `updateTripsFragment()` returns true.
        if (updateTripsFragment()) {
            showActionBar();

            updateOptionsMenu();

            setTitle();

            // No animation on resume: the list is replaced wholesale and the adapter re-set, which
            // picks up changes made on the schedule screen.
            updateSectionsAndAnimate(false);
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    // Section Updates
    private void updateSectionsAndAnimate(final boolean animate) {

        // Builds the new row list from the current `DoNotDisturb` mode. Then it either diffs this
        // list against `mListItems` and sends fine-grained notifications, or copies it in and
        // re-sets the adapter.
        List<Integer> list = new ArrayList<>();

        //
        // This is the order in which the sections appear
        //
        // Header
        list.add(LIST_ITEM_HEADER);
        // Settings																		// Spinner
        list.add(LIST_ITEM_SETTINGS);

        // Custom mode shows the schedule section; basic mode shows the weekends and nights rows
        // instead.
        if (DoNotDisturb.get().isCustom()) {
            // Custom
            // Schedules
            list.add(LIST_ITEM_HEADER_SCHEDULE);

            // Save starting "custom" index
            mCustomSchedulesStartingIndex = list.size();

            // One schedule row per custom schedule, in the same order, so row position minus the
            // starting index gives the schedule's list index.
            for (DoNotDisturbSchedule schedule : DoNotDisturb.get().getCustomSchedules()) {
                list.add(LIST_ITEM_SCHEDULE);
            }

            // The "add" row always follows the last schedule, even when there are none; with zero
            // schedules the custom list is header, settings, schedule header, add, footer.
            list.add(LIST_ITEM_ADD_SCHEDULE);

        } else {
            // Basic
            // Weekends																	// Switch
            list.add(LIST_ITEM_WEEKENDS);
            // Nights																	// Switch, Time
            list.add(LIST_ITEM_NIGHTS);
        }

        // Footer
        list.add(LIST_ITEM_FOOTER);

        // The diff is only possible once an adapter is installed; before that, the else branch
        // installs it through `updateUI`.
        if (mRecyclerView.getAdapter() != null && mAdapter != null) {
            // Animated updates come from user edits and save callbacks; resume and failed saves
            // pass false.
            if (animate) {
                List<Integer> changedList = new ArrayList<>();
                List<Integer> insertedList = new ArrayList<>();
                List<Integer> removedList = new ArrayList<>();

                // Get Largest List
                List<Integer> largestList;

                // The first inserted position, used to scroll the new rows into view; it stays -1
                // when nothing is inserted.
                int smallestPosition = -1;

                // Iterating the longer list covers every position in both, and the shorter side
                // reads -1 there.
                if (list.size() > mListItems.size()) {
                    largestList = list;
                } else {
                    largestList = mListItems;
                }

                // The lists are compared position by position, not by identity. A position whose
                // value differs in both lists, or that holds a schedule in both, becomes a change,
                // a position present only in the new list becomes an insert, and one present only
                // in the old list becomes a removal.
                // Example: switching from basic (8 items: header, settings, weekends, nights,
                // footer are 5) to custom with two schedules (header, settings, schedule header, 2
                // schedules, add, footer = 7) changes positions 2 to 4 and inserts 5 and 6.
                for (int position = 0; position < largestList.size(); position++) {

                    // -1 marks "no row at this position"; real row codes are all 1 or higher.
                    int oldPositionValue;
                    int newPositionValue;

                    if (position < mListItems.size()) {
                        oldPositionValue = mListItems.get(position);
                    } else {
                        oldPositionValue = -1;
                    }

                    if (position < list.size()) {
                        newPositionValue = list.get(position);
                    } else {
                        newPositionValue = -1;
                    }

                    // For a position present in both lists, a change is recorded. Schedule rows
                    // always count as changed because a schedule at the same position may now be a
                    // different schedule, for example after one above it is deleted.
                    if (newPositionValue > -1) {
                        if (oldPositionValue > -1) {
                            // Update
                            if (newPositionValue != oldPositionValue || newPositionValue == LIST_ITEM_SCHEDULE) {
                                // An unchanged non-schedule row, such as the header or settings
                                // row, gets no notification and keeps its holder.
                                changedList.add(position);
                            }
                        } else {
                            // Insert
                            insertedList.add(position);
                            // Keep Track of smallest position (for scrolling purposes)
                            if (smallestPosition == -1) {
                                smallestPosition = position;
                            }
                        }
                    } else if (oldPositionValue > -1) {
                        // Delete
                        removedList.add(position);
                    }
                }

                // The list is replaced in place, before notifications, because the adapter counts
                // and binds from this same list.
                mListItems.clear();
                mListItems.addAll(list);
                // Passes the same list object the adapter already holds, so this keeps its
                // reference in step.
                mAdapter.setListItems(mListItems);

                // Change notifications use positions that exist in both lists, so they are valid
                // against the new contents.
                if (!changedList.isEmpty()) {
                    for (Integer position : changedList) {

                        mAdapter.notifyItemChanged(position);
                    }
                }

                // Removed positions are always at the tail and are notified in descending order,
                // so no removal shifts a position that is still to be notified.
                if (!removedList.isEmpty()) {
                    for (int i = removedList.size() - 1; i >= 0; i--) {

                        mAdapter.notifyItemRemoved(removedList.get(i));
                    }
                }

                // Inserted positions come only after the old list's end, so notifying them in
                // ascending order keeps each one valid.
                if (!insertedList.isEmpty()) {
                    for (Integer position : insertedList) {

                        mAdapter.notifyItemInserted(position);
                    }

                    // Position 0 is never scrolled to; inserts always start beyond the header and
                    // settings rows, so the test only skips the -1 "none" case.
                    if (smallestPosition > 0) {
                        // Scroll Smoothly to first inserted row
                        mRecyclerView.smoothScrollToPosition(smallestPosition);
                    }
                }
            } else {
                // The non-animated path rebuilds by re-setting the adapter rather than notifying
                // individual rows.
                mListItems.clear();
                mListItems.addAll(list);
                updateUI();
            }
        } else {
            mListItems.clear();
            mListItems.addAll(list);
            updateUI();
        }
    }

    /**
     * Saves the current `DoNotDisturb` state, which the callers have already changed. The result
     * comes back through the callback, and the list is then redrawn on the UI thread. Does nothing
     * when detached.
     */
    private void saveDoNotDisturb() {

        // Save Do Not Disturb settings
        if (getActivity() != null) {
            DoNotDisturb.get().saveDoNotDisturb(getActivity(), new DoNotDisturb.VerifiedTripsDoNotDisturbCallbackInterface() {
                @Override
                public void done(Exception e) {
                    // Finish up
                    if (getActivity() != null) {
                        // The callback's thread is not assumed, so all UI work is posted to the UI
                        // thread; the activity is checked again because it may have gone away
                        // during the save.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the list is rediffed with animation, which shows
                                // added, removed or edited schedules.
                                if (e == null) {
                                    updateSectionsAndAnimate(true);
                                } else {
                                    // The error code comes from the singleton after the failed
                                    // save: 509 selects the night-schedule message, 510 the
                                    // custom-schedule message, and any other value a generic
                                    // update-error message.
                                    int dndErrorCode = DoNotDisturb.get().getSaveDoNotDisturbErrorCode();

                                    String errorMsg;
                                    if (dndErrorCode == 509) {
                                        // == NIGHT
                                        errorMsg = getString(AppResources.string.do_not_disturb_alert_message_error_night_schedule);
                                    } else if (dndErrorCode == 510) {
                                        // == CUSTOM
                                        errorMsg = getString(AppResources.string.do_not_disturb_alert_message_error_custom_schedule);
                                    } else {
                                        errorMsg = getString(AppResources.string.do_not_disturb_schedule_alert_message_error_updating_schedule);
                                    }

                                    // Redrawn without animation, which re-sets the adapter so the
                                    // rows are rebuilt from whatever state `DoNotDisturb` now
                                    // holds.
                                    updateSectionsAndAnimate(false);

                                    // Show Alert
                                    showOKAlert(getString(AppResources.string.global_alert_title_error), errorMsg);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Sets the activity title only under the same `updateTripsFragment()` condition as `onResume`.
     */
    private void setTitle() {
        if (updateTripsFragment() && getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.do_not_disturb_title));
        }
    }

    private void updateUI() {

        updateAdapter();
    }

    /**
     * Installs the adapter, creating it on first use. It is skipped entirely when the fragment is
     * not added. During an animation it only sets the retry flag.
     */
    private void updateAdapter() {

        if (isAdded()) {
            if (!mFragmentAnimating) {
                // Cleared first so a later animation end does not repeat this work.
                mRefreshAdapter = false;

                if (mAdapter == null) {
                    mAdapter = new DoNotDisturbAdapter(mListItems);
                }

                // Setting the adapter again, even an existing one, makes the RecyclerView discard
                // its holders and rebind every row. That re-runs the holder constructors that read
                // `DoNotDisturb` state.
                mRecyclerView.setAdapter(mAdapter);
            } else {
                // Reload as soon as animation stops
                mRefreshAdapter = true;
            }
        }
    }

    /**
     * Base holder for every row: it inflates the given layout and registers itself as the item's
     * click listener. Subclasses override `onClick` when the row does something.
     */
    private static abstract class DoNotDisturbHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private DoNotDisturbHolder(LayoutInflater inflater, ViewGroup parent, int resource) {

            super(inflater.inflate(resource, parent, false));

            // Every row is wired to `onClick` here; rows that must not react also call
            // `setClickable(false)` or keep this empty handler.
            itemView.setOnClickListener(this);
        }

        /**
         * Stores the row code in the item view's tag; it is the only per-bind work most rows do.
         */
        private void bind(int listItem) {

            itemView.setTag(listItem);
        }

        /**
         * Default: a click does nothing.
         */
        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Settings row with the Basic/Custom spinner. It reads the current mode once, when the holder
     * is created, and writes the mode back when the user picks an item.
     */
    private class TitleSpinnerViewHolder extends DoNotDisturbHolder {

        private final BaseSpinner mSpinner;

        private TitleSpinnerViewHolder(LayoutInflater inflater, ViewGroup parent) {

            super(inflater, parent, AppResources.layout.list_item_title_spinner_flex);

            TextView titleTextView = itemView.findViewById(AppResources.id.title_textview);
            mSpinner = itemView.findViewById(AppResources.id.spinner);

            // Spinner Click Control
            itemView.setClickable(false);
            // Only the spinner takes clicks; the row and its title do not.
            titleTextView.setClickable(false);
            mSpinner.setClickable(true);

            mSpinner.setOnTouchListener((v, event) -> {
                // Forward the touch as a click; returning false lets the event continue
                mSpinner.performClick();
                return false;
            });

            titleTextView.setText(getString(AppResources.string.do_not_disturb_textview_settings));

            // Spinner positions follow the adapter below: 0 is basic and 1 is custom.
            mSpinner.setAdapter(new BasicCustomSpinnerAdapter());

            // The initial selection is set before the listener is attached.
            if (DoNotDisturb.get().isCustom()) {
                mSpinner.setSelection(1);
            } else {
                mSpinner.setSelection(0);
            }

            // The listener stores the mode as custom exactly when position 1 is chosen.
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                    // Only working if user made a change
                    if (mSpinner.userMadeSelection()) {
                        DoNotDisturb.get().setCustom(position == 1);

                        saveDoNotDisturb();

                        // The sections are rediffed right away, without waiting for the save. On
                        // success the save callback rediffs again; rows that did not change get no
                        // notification the second time, though schedule rows are always notified.
                        updateSectionsAndAnimate(true);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        /**
         * Nothing to bind; the row's content is fixed at creation.
         */
        private void bind() {
        }
    }

    // Basic / Custom
    private class BasicCustomSpinnerAdapter extends BaseSpinnerAdapter {

        /**
         * The text for each position comes from the `getItem` override below.
         */
        private BasicCustomSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        @Override
        public Object getItem(int position) {

            // Position 0 gives the basic label and any other position the custom label; with
            // `getCount` returning 2, that means position 1.
            if (position == 0) {
                return getString(AppResources.string.do_not_disturb_spinner_basic);
            }

            return getString(AppResources.string.do_not_disturb_spinner_custom);
        }

        @Override
        public int getCount() {

            return 2;
        }
    }

    /**
     * Weekends switch row; the switch reflects `isWeekends()` when the holder is created, and each
     * toggle writes the value and saves.
     */
    private class TitleSwitchViewHolder extends DoNotDisturbHolder {

        private TitleSwitchViewHolder(LayoutInflater inflater, ViewGroup parent) {

            super(inflater, parent, AppResources.layout.list_item_title_switch);

            itemView.setClickable(false);

            TextView titleTextView = itemView.findViewById(AppResources.id.title_textview);
            SwitchCompat switchCompat = itemView.findViewById(AppResources.id.switch_switch);

            itemView.setClickable(false);
            switchCompat.setClickable(true);

            titleTextView.setText(getString(AppResources.string.do_not_disturb_textview_weekends));

            // The state is set before the listener is attached, so setting it here does not call
            // `setWeekends` or save.
            switchCompat.setChecked(DoNotDisturb.get().isWeekends());

            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // No rediff here: the weekends row stays in place, and the save callback's
                    // animated rediff finds nothing changed in basic mode.
                    DoNotDisturb.get().setWeekends(isChecked);

                    saveDoNotDisturb();
                }
            });
        }

        /**
         * Only tags the row; the switch state is not refreshed on rebind.
         */
        private void bind() {
            super.bind(LIST_ITEM_WEEKENDS);
        }
    }

    /**
     * Centred header at the top of the list, with fixed text.
     */
    private class HeaderTextViewHolder extends DoNotDisturbHolder {

        private HeaderTextViewHolder(LayoutInflater inflater, ViewGroup parent) {

            super(inflater, parent, AppResources.layout.list_item_header_text);

            TextView mainTextView = itemView.findViewById(AppResources.id.list_header_textview);

            // Center the header text
            mainTextView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);

            // Do not go anywhere
            itemView.setClickable(false);
            mainTextView.setClickable(false);

            mainTextView.setText(getString(AppResources.string.do_not_disturb_textview_header));
        }

        private void bind() {

            super.bind(LIST_ITEM_HEADER);
        }
    }

    /**
     * Header above the custom schedule rows, with fixed text.
     */
    private class HeaderViewHolder extends DoNotDisturbHolder {

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {

            super(inflater, parent, AppResources.layout.list_item_header);

            TextView mainTextView = itemView.findViewById(AppResources.id.list_header_textview);
            mainTextView.setText(getString(AppResources.string.do_not_disturb_textview_header_schedule));

            // Do not go anywhere
            itemView.setClickable(false);
            mainTextView.setClickable(false);
        }

        private void bind() {
            super.bind(LIST_ITEM_HEADER_SCHEDULE);
        }
    }

    /**
     * Nights row: a switch plus start and end times. The times show only while nights is on.
     * Tapping a time opens a time picker, which stores the picked time in minutes into the night
     * schedule and saves.
     */
    private class NightsViewHolder extends DoNotDisturbHolder {

        /**
         * Shared by both pickers: each click loads the stored time into it before the dialog reads
         * its hour and minute.
         */
        private final Calendar mCalendar = Calendar.getInstance();
        private final TextView mStartTimeTextView;
        private final TextView mHyphenTextView;
        private final TextView mEndTimeTextView;

        /**
         * Each picker is created on first tap and reused after that, with `updateTime` moving it
         * to the stored time.
         */
        private TimePickerDialog mStartTimePickerDialog;
        private TimePickerDialog mEndTimePickerDialog;

        private NightsViewHolder(LayoutInflater inflater, ViewGroup parent) {

            super(inflater, parent, AppResources.layout.list_item_do_not_disturb_nights);

            itemView.setClickable(false);

            TextView titleTextView = itemView.findViewById(AppResources.id.title_textview);
            mStartTimeTextView = itemView.findViewById(AppResources.id.start_textview);
            mHyphenTextView = itemView.findViewById(AppResources.id.hyphen_textview);
            mEndTimeTextView = itemView.findViewById(AppResources.id.end_textview);
            SwitchCompat switchCompat = itemView.findViewById(AppResources.id.switch_switch);

            itemView.setClickable(false);
            switchCompat.setClickable(true);

            titleTextView.setText(getString(AppResources.string.do_not_disturb_textview_nights));

            // The separator between the start and end times; it is hidden and shown together with
            // them.
            mHyphenTextView.setText("-");

            // The switch is checked before its listener is attached, so this does not trigger a
            // save.
            switchCompat.setChecked(DoNotDisturb.get().isNights());

            // Sets both times' text and visibility from the current state before any interaction.
            updateTimeButtons();

            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    DoNotDisturb.get().setNights(isChecked);

                    // The times appear or disappear immediately, before the save finishes.
                    updateTimeButtons();

                    saveDoNotDisturb();
                }
            });

            mStartTimeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // Loads the stored start time, held as minutes, into the shared calendar so
                    // the picker opens at it.
                    mCalendar.setTime(Format.get().dateFromMinutes(DoNotDisturb.get().getNightSchedule().getStartTime()));

                    if (mStartTimePickerDialog == null) {
                        mStartTimePickerDialog = new TimePickerDialog(getActivity(),
                                AppResources.style.TimePickerDialog,
                                (timePicker, volume, minutes) -> {
                            // Only the hour and minute of the shared calendar change; the date and
                            // seconds keep their current values.
                            mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), volume, minutes, mCalendar.get(Calendar.SECOND));

                            // Stored as minutes since midnight: a pick of 22:30 gives 22 * 60 + 30
                            // = 1350. The lambda's hour argument is named `volume`.
                            DoNotDisturb.get().getNightSchedule().setStartTime(volume * 60 + minutes);

                            saveDoNotDisturb();

                            // Refreshes the time labels from the stored value after the save has
                            // been started.
                            updateTimeButtons();
                        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), false);
                    } else {
                        // Update Picker
                        mStartTimePickerDialog.updateTime(mCalendar.get(Calendar.HOUR_OF_DAY),
                                mCalendar.get(Calendar.MINUTE));
                    }

                    // `show` runs for both the new and the reused dialog; the final false argument
                    // means the picker does not use 24-hour view.
                    mStartTimePickerDialog.show();
                }
            });

            mEndTimeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // Same flow as the start time, but it reads and writes the night schedule's
                    // end time.
                    mCalendar.setTime(Format.get().dateFromMinutes(DoNotDisturb.get().getNightSchedule().getEndTime()));

                    if (mEndTimePickerDialog == null) {
                        mEndTimePickerDialog = new TimePickerDialog(getActivity(),
                                AppResources.style.TimePickerDialog, (timePicker, volume, minutes) -> {
                            mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), volume, minutes, mCalendar.get(Calendar.SECOND));

                            // For example, 6:45 is stored as 6 * 60 + 45 = 405.
                            DoNotDisturb.get().getNightSchedule().setEndTime(volume * 60 + minutes);

                            saveDoNotDisturb();

                            updateTimeButtons();
                        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), false);
                    } else {
                        // Update Picker
                        mEndTimePickerDialog.updateTime(mCalendar.get(Calendar.HOUR_OF_DAY),
                                mCalendar.get(Calendar.MINUTE));
                    }
                    mEndTimePickerDialog.show();
                }
            });
        }

        /**
         * With nights on, formats both stored minute values and shows the times and separator;
         * with nights off, hides all three, so that row takes no space.
         */
        private void updateTimeButtons() {
            if (DoNotDisturb.get().isNights()) {
                mStartTimeTextView.setText(Format.get().timeFromMinutes(DoNotDisturb.get().getNightSchedule().getStartTime()));
                mEndTimeTextView.setText(Format.get().timeFromMinutes(DoNotDisturb.get().getNightSchedule().getEndTime()));

                mStartTimeTextView.setVisibility(View.VISIBLE);
                mHyphenTextView.setVisibility(View.VISIBLE);
                mEndTimeTextView.setVisibility(View.VISIBLE);
            } else {
                mStartTimeTextView.setVisibility(View.GONE);
                mHyphenTextView.setVisibility(View.GONE);
                mEndTimeTextView.setVisibility(View.GONE);
            }
        }

        /**
         * Only tags the row; the switch and times are not refreshed on rebind.
         */
        private void bind() {
            super.bind(LIST_ITEM_NIGHTS);
        }
    }

    /**
     * One custom schedule row. Times are the title and days the subtitle. A tap opens that
     * schedule for editing, and a left swipe deletes it.
     */
    private class TitleSubtitleViewHolder extends DoNotDisturbHolder {

        private final TextView mTitleTextView;
        private final TextView mSubtitleTextView;
        /**
         * The part of the row that slides during a swipe; the swipe callback draws only this view.
         */
        private final RelativeLayout mForegroundView;

        /**
         * Index into the custom schedule list, or -1 when this row maps to no schedule; delete and
         * click both check it against the current list size.
         */
        private int mCustomScheduleSelectedIndex = -1;

        private TitleSubtitleViewHolder(LayoutInflater inflater, ViewGroup parent) {

            super(inflater, parent, AppResources.layout.list_item_title_subtitle);

            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);
            mSubtitleTextView = itemView.findViewById(AppResources.id.subtitle_textview);
            mForegroundView = itemView.findViewById(AppResources.id.view_foreground);

            itemView.setClickable(true);
        }

        public RelativeLayout getForegroundView() {

            return mForegroundView;
        }

        /**
         * The argument is the adapter position, not a row code. Subtracting the starting index
         * gives the schedule index: with the start at 3, position 4 is schedule 1.
         */
        private void bind(int listItem) {

            // The tag gets the row code, not the position passed in.
            super.bind(LIST_ITEM_SCHEDULE);

            int index = listItem - mCustomSchedulesStartingIndex;

            // Out-of-range indices become -1, so a stale bind does not read past the list.
            if (index >= 0 && index < DoNotDisturb.get().getCustomSchedules().size()) {
                mCustomScheduleSelectedIndex = index;
            } else {
                mCustomScheduleSelectedIndex = -1;
            }

            // When the index is -1, the texts keep whatever a previous bind left in them.
            if (mCustomScheduleSelectedIndex >= 0 && mCustomScheduleSelectedIndex < DoNotDisturb.get().getCustomSchedules().size()) {

                DoNotDisturbSchedule customSchedule = DoNotDisturb.get().getCustomSchedules().get(mCustomScheduleSelectedIndex);

                mTitleTextView.setText(customSchedule.timesString());
                mSubtitleTextView.setText(customSchedule.daysString(getActivity()));
            }
        }

        /**
         * Removes the bound schedule from the live list and saves. The list is redrawn by the save
         * callback, which notifies the shifted rows as changed and the last one as removed.
         */
        public void delete() {

            if (mCustomScheduleSelectedIndex >= 0 && mCustomScheduleSelectedIndex < DoNotDisturb.get().getCustomSchedules().size()) {

                // The list is changed before the save runs, so the next bind of any row already
                // sees the shorter list.
                DoNotDisturb.get().getCustomSchedules().remove(mCustomScheduleSelectedIndex);

                saveDoNotDisturb();
            }
        }

        @Override
        public void onClick(View view) {

            if (mCustomScheduleSelectedIndex >= 0 && mCustomScheduleSelectedIndex < DoNotDisturb.get().getCustomSchedules().size()) {
                // Opens the schedule screen for this index, so it must still match the position in
                // `DoNotDisturb`'s schedule list.
                DoNotDisturbScheduleFragment doNotDisturbScheduleFragment = DoNotDisturbScheduleFragment.newInstance(mCustomScheduleSelectedIndex);

                // The cast assumes the host activity is a `BottomNavActivity`; a null activity
                // skips navigation.
                BottomNavActivity navActivity = (BottomNavActivity)getActivity();

                if (navActivity != null) {
                    navActivity.changeFragment(doNotDisturbScheduleFragment);
                }
            }
        }
    }

    /**
     * "Add schedule" row; a tap opens the schedule screen with no existing schedule.
     */
    private class TitleViewHolder extends DoNotDisturbHolder {

        private TitleViewHolder(LayoutInflater inflater, ViewGroup parent) {

            super(inflater, parent, AppResources.layout.list_item_title);

            TextView titleTextView = itemView.findViewById(AppResources.id.list_item_title_textview);
            titleTextView.setText(getString(AppResources.string.do_not_disturb_textview_add_schedule));

            itemView.setClickable(true);
        }

        private void bind() {
            super.bind(LIST_ITEM_ADD_SCHEDULE);
        }

        @Override
        public void onClick(View view) {

            // Passes -1 where schedule rows pass an existing schedule's index.
            DoNotDisturbScheduleFragment doNotDisturbScheduleFragment = DoNotDisturbScheduleFragment.newInstance(-1);

            BottomNavActivity navActivity = (BottomNavActivity)getActivity();

            if (navActivity != null) {
                navActivity.changeFragment(doNotDisturbScheduleFragment);
            }
        }
    }

    /**
     * Last row of the list; it has no content to bind and takes the activity's background colour.
     */
    private class FooterViewHolder extends DoNotDisturbHolder {

        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {

            super(inflater, parent, AppResources.layout.list_item_footer);

            // View is clickable but nothing will happen onClick
            itemView.setClickable(false);
            // The colour comes from `getActivityBackgroundColor()`, so the footer blends in with
            // the activity background.
            itemView.setBackgroundColor(getActivityBackgroundColor());
        }

        private void bind() {
        }
    }

    /**
     * Adapter over the row-code list. Each position's code picks the view type and the holder cast
     * in bind, so both methods must agree for every code.
     */
    private class DoNotDisturbAdapter extends RecyclerView.Adapter<DoNotDisturbHolder> {

        /**
         * The same list object as the fragment's `mListItems`; the fragment changes it in place
         * and then notifies.
         */
        List<Integer>	mListItems;

        private DoNotDisturbAdapter(List<Integer> listItems) {

            mListItems = listItems;
        }

        @Override
        public DoNotDisturbHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The inflater is taken from the activity, not from the parent view.
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

            switch (viewType) {
                case RECYCLER_VIEW_TYPE_HEADER:
                    return new HeaderTextViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_SETTINGS:
                    return new TitleSpinnerViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_WEEKENDS:
                    return new TitleSwitchViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_NIGHTS:
                    return new NightsViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_HEADER_SCHEDULE:
                    return new HeaderViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_SCHEDULE:
                    return new TitleSubtitleViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_ADD_SCHEDULE:
                    return new TitleViewHolder(layoutInflater, parent);
                // Any unrecognised view type, including the footer's, gets a footer holder,
                // matching `getItemViewType`'s fallback.
                default:
                    return new FooterViewHolder(layoutInflater, parent);
            }
        }

        /**
         * Casts the holder to the class that `onCreateViewHolder` made for this row's view type.
         * Schedule rows also get their position, which is turned into a schedule index.
         */
        @Override
        public void onBindViewHolder(DoNotDisturbHolder holder, int position) {

            // A position outside the list binds nothing and leaves the holder as it was.
            if (position < 0 || position >= mListItems.size()) {
                // Safety #-1 -- just in case
                return;
            }

            int listItem = mListItems.get(position);

            switch (listItem) {
                case LIST_ITEM_HEADER:
                    ((HeaderTextViewHolder)holder).bind();
                    break;
                case LIST_ITEM_SETTINGS:
                    ((TitleSpinnerViewHolder)holder).bind();
                    break;
                case LIST_ITEM_WEEKENDS:
                    ((TitleSwitchViewHolder)holder).bind();
                    break;
                case LIST_ITEM_NIGHTS:
                    ((NightsViewHolder)holder).bind();
                    break;
                case LIST_ITEM_HEADER_SCHEDULE:
                    ((HeaderViewHolder)holder).bind();
                    break;
                case LIST_ITEM_SCHEDULE:
                    ((TitleSubtitleViewHolder)holder).bind(position);
                    break;
                case LIST_ITEM_ADD_SCHEDULE:
                    ((TitleViewHolder)holder).bind();
                    break;
                case LIST_ITEM_FOOTER:
                    ((FooterViewHolder)holder).bind();
                    break;
            }
        }

        /**
         * Counts rows straight from the shared list, so it changes as soon as the fragment refills
         * that list.
         */
        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        /**
         * Turns the row code at a position into a view type. Codes that are out of range or
         * unknown fall back to the footer type.
         */
        @Override
        public int getItemViewType(int position) {

            if (position < 0 || position >= mListItems.size()) {
                // Safety #-1 -- just in case
                return RECYCLER_VIEW_TYPE_FOOTER;
            }

            int listItem = mListItems.get(position);

            switch (listItem) {
                case LIST_ITEM_HEADER:
                    return RECYCLER_VIEW_TYPE_HEADER;
                case LIST_ITEM_SETTINGS:
                    return RECYCLER_VIEW_TYPE_SETTINGS;
                case LIST_ITEM_WEEKENDS:
                    return RECYCLER_VIEW_TYPE_WEEKENDS;
                case LIST_ITEM_NIGHTS:
                    return RECYCLER_VIEW_TYPE_NIGHTS;
                case LIST_ITEM_HEADER_SCHEDULE:
                    return RECYCLER_VIEW_TYPE_HEADER_SCHEDULE;
                case LIST_ITEM_SCHEDULE:
                    return RECYCLER_VIEW_TYPE_SCHEDULE;
                case LIST_ITEM_ADD_SCHEDULE:
                    return RECYCLER_VIEW_TYPE_ADD_SCHEDULE;
            }

            // Reached by `LIST_ITEM_FOOTER` and by any code without a case above.
            return RECYCLER_VIEW_TYPE_FOOTER;
        }

        /**
         * Replaces the list the adapter reads. The fragment passes the list it already shares, so
         * it must call a notify method afterwards for the change to show.
         */
        public void setListItems(List<Integer> listItems) {

            mListItems = listItems;
        }
    }
}
