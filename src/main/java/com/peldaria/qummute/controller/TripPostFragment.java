/*
 * Shows one trip post as a scrolling form: read-only when a post is passed in, or editable when
 * composing a new one, optionally tied to an event destination. onCreate builds an ordered list of
 * row ids and a list of valid dates from the arguments. TripPostAdapter maps each id to a holder
 * layout, and the holders write user input (dates, mode switches, message) straight into fragment
 * fields. Posting, from the menu item or the post button, checks those fields in a fixed order and
 * points one shared callout at the first missing entry, then builds a TripPost and hands it to
 * TripPosts. Deleting and finding rides act on the viewed post and close this fragment, also
 * closing or refreshing the posts list in the overlay container.
 */
package com.peldaria.qummute.controller;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.EventDestination;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Matches;
import com.peldaria.qummute.model.TripPost;
import com.peldaria.qummute.model.TripPosts;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.SystemActivityDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every row on screen comes from mListItems, which onCreate fills and never changes afterwards;
 * the adapter reads that same list object.
 */
public class TripPostFragment extends BaseFragment {
    private static final String TAG = "QM_TripPostsFragment";
    /**
     * Argument keys under which newInstance stores the post and the event destination; onCreate
     * reads them back with the same keys.
     */
    private static final String ARGUMENT_TRIP_POST = "trip_post";
    private static final String ARGUMENT_SELECTED_EVENT_DESTINATION = "selected_event_destination";
    /**
     * Row ids stored in mListItems, one per kind of row; several ids share a holder layout, and
     * getItemViewType folds them into the RECYCLER_VIEW_TYPE_ values below.
     */
    private static final int LIST_ITEM_HEADER_FROM = 1;
    private static final int LIST_ITEM_FROM = 2;
    private static final int LIST_ITEM_HEADER_TO = 3;
    private static final int LIST_ITEM_TO = 4;
    private static final int LIST_ITEM_HEADER_WHEN = 5;
    private static final int LIST_ITEM_HEADER_WHEN_ENTRY = 6;
    private static final int LIST_ITEM_WHEN_ENTRY = 7;
    private static final int LIST_ITEM_WHEN = 8;
    private static final int LIST_ITEM_HEADER_MODES = 9;
    private static final int LIST_ITEM_MODE_DRIVE_CARPOOL = 10;
    private static final int LIST_ITEM_MODE_RIDE_CARPOOL = 11;
    private static final int LIST_ITEM_MODE_TRANSIT = 12;
    private static final int LIST_ITEM_MODE_BIKE = 13;
    private static final int LIST_ITEM_MODE_WALK = 14;
    private static final int LIST_ITEM_HEADER_MESSAGE = 15;
    private static final int LIST_ITEM_MESSAGE_ENTRY = 16;
    private static final int LIST_ITEM_MESSAGE = 17;
    private static final int LIST_ITEM_HEADER_BUTTONS = 18;
    private static final int LIST_ITEM_POST_BUTTON = 19;
    private static final int LIST_ITEM_FIND_RIDES_BUTTON = 20;
    private static final int LIST_ITEM_DELETE_BUTTON = 21;
    private static final int LIST_ITEM_FOOTER = 22;
    /**
     * Holder kinds returned by getItemViewType and switched on in onCreateViewHolder to choose
     * which holder class to inflate.
     */
    private static final int RECYCLER_VIEW_TYPE_HEADER = 31;
    private static final int RECYCLER_VIEW_TYPE_DETAILS = 32;
    private static final int RECYCLER_VIEW_TYPE_HEADER_WHEN_ENTRY = 33;
    private static final int RECYCLER_VIEW_TYPE_WHEN_ENTRY = 34;
    private static final int RECYCLER_VIEW_TYPE_MODE_SELECTION = 35;
    private static final int RECYCLER_VIEW_TYPE_MESSAGE_ENTRY = 36;
    private static final int RECYCLER_VIEW_TYPE_BUTTON = 37;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 38;
    /**
     * Tags stored on mCalloutError so each show...Error method can tell whether its own message is
     * already on screen and skip rebuilding it.
     */
    private static final int ERROR_NO_FROM_DATE = 3;
    private static final int ERROR_NO_TO_DATE = 4;
    private static final int ERROR_NO_MODE = 5;
    private static final int ERROR_MESSAGE_BLANK = 7;
    /**
     * Positions of the two rows in OnBetweenSpinnerAdapter; code compares getSelectedItemPosition
     * against these to tell a one-day choice from a range.
     */
    private static final int WHEN_DATE_ON = 0;
    private static final int WHEN_DATE_BETWEEN = 1;
    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * Captured once when the fragment is created; the valid-date list and the fallback first and
     * last dates of a new post are all measured from this instant, not from the current time.
     */
    private final Date mNow = new Date();
    /**
     * Dates the user may pick, in ascending day order; both date spinner adapters and both
     * selection listeners index into it, offset by one while a placeholder row is shown.
     */
    private List<Date> mValidDates;
    private TripPost mTripPost;
    private EventDestination mSelectedEventDestination;
    /**
     * Ordered row ids built once in onCreate; the adapter holds the same list, and
     * positionForListItem searches it to find where a row sits.
     */
    private List<Integer> mListItems;
    private RecyclerView mRecyclerView;
    /**
     * The date controls are created by WhenEntryViewHolder and HeaderWhenEntryViewHolder, which
     * store them in these fields so validation, callouts and the spinner adapters can reach them;
     * they stay null until those rows are first created.
     */
    private BaseSpinner mFromDateSpinner;
    private BaseSpinner mOnBetweenSpinner;
    private TextView mDateSeparatorTextView;
    private BaseSpinner mToDateSpinner;
    /**
     * One callout serves every validation error; touches on the inputs and switch changes hide it
     * so an old error does not stay on screen.
     */
    private CalloutView mCalloutError;
    /**
     * Null until the user picks a date. While null, the matching spinner shows a leading
     * placeholder row, so whether it is set also changes how spinner positions map into
     * mValidDates.
     */
    private Date mFromDate;
    private Date mToDate;
    /**
     * Mode choices for a new post, all false until switches are flipped; checkToPostTrip requires
     * at least one to be true.
     */
    private boolean mDriveCarpool;
    private boolean mRideCarpool;
    private boolean mTransit;
    private boolean mBike;
    private boolean mWalk;
    /**
     * Latest text of the message field, set on every edit; stays null if the field was never
     * changed.
     */
    private String mMessage;
    private TripPostAdapter mAdapter;
    private SystemActivityDialog mSystemActivityDialog;
    /**
     * Built on the first delete request and reused afterwards; only its message is refreshed each
     * time.
     */
    private AlertDialog mDeletePostDialog;
    /**
     * Menu handed over by the MenuProvider; updateOptionsMenu needs it to rebuild the post item,
     * and mPostTripMenuButton is matched by identity when an item is selected.
     */
    private Menu mOptionsMenu;
    private MenuItem mPostTripMenuButton;

    /**
     * Formats for spinner rows, the single-day summary and the range summary; all are created in
     * onCreate with the default locale.
     */
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mShortDateFormat;
    private SimpleDateFormat mFullDateFormat;

    /**
     * A null post opens the fragment in compose mode and a non-null post opens it read-only. Both
     * values are stored as serializable arguments, so onCreate can read them again if the fragment
     * is recreated.
     */
    public static TripPostFragment newInstance(TripPost post, EventDestination selectedEventDestination) {
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_TRIP_POST, post);
        args.putSerializable(ARGUMENT_SELECTED_EVENT_DESTINATION, selectedEventDestination);
        TripPostFragment fragment = new TripPostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public int getFragmentContainerType() { return FRAGMENT_CONTAINER_TYPE; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields stay null, which means compose mode with no event.
        Bundle args = getArguments();
        if (args != null) {
            mTripPost = (TripPost) args.getSerializable(ARGUMENT_TRIP_POST);
            mSelectedEventDestination = (EventDestination) args.getSerializable(ARGUMENT_SELECTED_EVENT_DESTINATION);
        }

        mDateFormat = new SimpleDateFormat("M/d/yy", Locale.getDefault());
        mShortDateFormat = new SimpleDateFormat("E MMM d", Locale.getDefault());
        mFullDateFormat = new SimpleDateFormat("EEEE, MMMM d", Locale.getDefault());

        // Get a list of valid dates starting at now if the EventDestination includes a start date earlier than now
        // or mNow to any end date up to a year.
        mValidDates = new ArrayList<>();
        // Only an event with more than one date entry limits the range. Example: the first entry
        // starts tomorrow and the last ends three days after that; the start is added, the loop
        // adds the next three days and breaks on reaching the end date, giving four dates. Any
        // date compareDates reports as earlier than mNow is skipped.
        if (mSelectedEventDestination != null && mSelectedEventDestination.getDates().size() > 1) {
            Date startDate = mSelectedEventDestination.getDates().get(0).getStartDate();
            Date endDate = mSelectedEventDestination.getDates().get(mSelectedEventDestination.getDates().size() - 1).getEndDate();
            // A null start date leaves mValidDates empty, so the date spinners offer only their
            // placeholder rows.
            if (startDate != null) {
                if (Calendar.get().compareDates(startDate, mNow) >= 0) {
                    mValidDates.add(startDate);
                }
                // When the end date is never matched, the loop stops at 363 days after the start.
                for (int i = 1; i < 364; i++) {
                    Date newDate = Calendar.get().dateDaysAfter(i, startDate);
                    if (Calendar.get().compareDates(newDate, mNow) >= 0) {
                        mValidDates.add(newDate);
                    }
                    if (Calendar.get().dateSameAsDate(newDate, endDate)) {
                        break;
                    }
                }
            }
        } else {
            // With no event, or an event with a single date entry, the user may choose any of 365
            // days starting at mNow.
            for (int i = 0; i < 365; i++) {
                mValidDates.add(Calendar.get().dateDaysAfter(i, mNow));
            }
        }

        // Rows are added in screen order, and each id is added at most once, so the first match
        // positionForListItem finds is that row.
        mListItems = new ArrayList<>();

        // Start and end locations are always displayed
        mListItems.add(LIST_ITEM_HEADER_FROM);
        mListItems.add(LIST_ITEM_FROM);
        mListItems.add(LIST_ITEM_HEADER_TO);
        mListItems.add(LIST_ITEM_TO);

        // If there is no post, display the header for being able to
        // specify whether the user wants to go on a specific date or between two days.
        // Otherwise, use the date from the post and don't display the spinner.
        if (mTripPost == null) {
            // With exactly one date entry the day is fixed, so no date-entry rows are added and
            // mFromDate is set directly; when posting, checkToPostTrip takes the event's own start
            // date.
            if (mSelectedEventDestination != null && mSelectedEventDestination.getDates().size() == 1) {
                // The meeting takes place on one day...
                mFromDate = mSelectedEventDestination.getDates().get(0).getStartDate();
            } else {
                // Let the user choose the date or dates...
                mListItems.add(LIST_ITEM_HEADER_WHEN_ENTRY);
                mListItems.add(LIST_ITEM_WHEN_ENTRY);
            }
        } else {
            // A viewed post shows its dates as read-only text in a details row.
            mListItems.add(LIST_ITEM_HEADER_WHEN);
            mListItems.add(LIST_ITEM_WHEN);
        }

        // If there is no post, all the modes are displayed.  If there is
        // a post, only display the modes in that post.
        mListItems.add(LIST_ITEM_HEADER_MODES);
        if (mTripPost == null) {
            mListItems.add(LIST_ITEM_MODE_DRIVE_CARPOOL);
            mListItems.add(LIST_ITEM_MODE_RIDE_CARPOOL);
            mListItems.add(LIST_ITEM_MODE_TRANSIT);
            mListItems.add(LIST_ITEM_MODE_BIKE);
            mListItems.add(LIST_ITEM_MODE_WALK);
        } else {
            // Only the modes the post offered are listed; TitleSwitchViewHolder.bind hides their
            // switches.
            if (mTripPost.isCarpoolDrive()) { mListItems.add(LIST_ITEM_MODE_DRIVE_CARPOOL); }
            if (mTripPost.isCarpoolRide()) { mListItems.add(LIST_ITEM_MODE_RIDE_CARPOOL); }
            if (mTripPost.isTransit()) { mListItems.add(LIST_ITEM_MODE_TRANSIT); }
            if (mTripPost.isBike()) { mListItems.add(LIST_ITEM_MODE_BIKE); }
            if (mTripPost.isWalk()) { mListItems.add(LIST_ITEM_MODE_WALK); }
        }

        // No matter what, always show the message and buttons below the modes.
        mListItems.add(LIST_ITEM_HEADER_MESSAGE);
        if (mTripPost == null) {
            mListItems.add(LIST_ITEM_MESSAGE_ENTRY);
        } else {
            // A viewed post shows its message as quoted, read-only text instead of an input field.
            mListItems.add(LIST_ITEM_MESSAGE);
        }

        // If there is no post, display the button that allows the user to input a new trip.
        // Otherwise, display the buttons for finding rides for this post and for deleting it.
        mListItems.add(LIST_ITEM_HEADER_BUTTONS);
        if (mTripPost == null) {
            mListItems.add(LIST_ITEM_POST_BUTTON);
        } else {
            mListItems.add(LIST_ITEM_FIND_RIDES_BUTTON);
            mListItems.add(LIST_ITEM_DELETE_BUTTON);
        }

        // Last list item so the last item in the recyclerview isn't cut off
        mListItems.add(LIST_ITEM_FOOTER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        matchActivityBackgroundColor(view);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The shared list layout wraps the list in a SwipeRefreshLayout; disabling it stops
        // pull-to-refresh on this screen.
        SwipeRefreshLayout swipeContainer = view.findViewById(R.id.swipe_container);
        swipeContainer.setEnabled(false);

        // Created with the view; onPause hides it and onDestroyView dismisses it.
        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        mCalloutError = new CalloutView(getActivity(), 1);

        // The provider is bound to the view lifecycle, so it is removed along with the view.
        // onCreateMenu keeps the menu so updateOptionsMenu can rebuild it again on resume.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                boolean selected = false;

                // Only the post item is handled here; returning false leaves every other item to
                // the activity or other providers.
                if (menuItem == mPostTripMenuButton) {
                    checkToPostTrip();
                    selected = true;
                }

                return selected;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    /**
     * Clears and rebuilds the menu each time so it matches the mode: compose mode gets a single
     * item retitled as the post action, while a viewed post leaves the menu empty. Does nothing
     * until both the activity and the menu exist.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();

            if (mTripPost == null) {
                getActivity().getMenuInflater().inflate(R.menu.single_option, mOptionsMenu);
                mPostTripMenuButton = mOptionsMenu.findItem(R.id.menu_item1);
                if (mPostTripMenuButton != null) {
                    mPostTripMenuButton.setTitle(getString(R.string.trip_post_menu_post));
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Each resume shows the action bar again, rebuilds the menu, sets the activity title for
        // the mode and rebinds every row.
        super.onResume();

        showActionBar();
        updateOptionsMenu();
        setTitle();
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hiding the callout and the progress dialog keeps them from staying on screen while this
        // fragment is not in the foreground.
        mCalloutError.hide();
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mSystemActivityDialog.dismiss();
    }

    private void setTitle() {
        if (getActivity() != null) {
            if (mTripPost == null) {
                getActivity().setTitle(getString(R.string.trip_post_title_post_trip));
            } else {
                getActivity().setTitle(getString(R.string.trip_post_title_trip_post));
            }
        }
    }

    private void updateUI() {
        updateAdapter();
    }

    /**
     * Keeps one adapter across resumes, refreshing its list reference and attaching it again;
     * setAdapter makes the RecyclerView rebind every visible row from the fragment fields. The
     * isAdded check skips all of this while the fragment is detached.
     */
    private void updateAdapter() {
        if (isAdded()) {
            if (mAdapter == null) {
                mAdapter = new TripPostAdapter(mListItems);
            } else {
                mAdapter.setListItems(mListItems);
            }
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure: from date, to date when a range is
     * chosen, at least one mode, then a non-empty message. Each failure finds its row and shows
     * the callout at once if the row is fully visible; otherwise it scrolls there and waits for
     * the scroll to settle. Only when every check passes is the post built and sent.
     */
    private void checkToPostTrip() {
        closeKeyboard();

        // If this is a new post, but the date was not chosen with the mOnBetweenSpinner or with the mFromDateSpinner,
        // show an error.
        if (mOnBetweenSpinner != null && mFromDate == null) {
            // mOnBetweenSpinner exists only after the date-entry header row has been created, and
            // onCreate adds that row only in compose mode without a single-date event; without the
            // spinner both date checks are skipped.
            int firstKeyErrorPosition = positionForListItem(LIST_ITEM_WHEN_ENTRY);

            if (positionCompletelyVisible(firstKeyErrorPosition)) {
                showFromDateError(firstKeyErrorPosition);
            } else {
                // The callout is anchored to a laid-out row, so it is shown only after scrolling
                // ends. The listener removes itself once a scroll settles with the row fully
                // visible; until then it stays attached and checks again at each idle state.
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (firstKeyErrorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(firstKeyErrorPosition)) {
                            mRecyclerView.removeOnScrollListener(this);
                            showFromDateError(firstKeyErrorPosition);
                        }
                    }
                });
                mRecyclerView.smoothScrollToPosition(firstKeyErrorPosition);
            }
        }

        // If this is a new post, and the date wasn't chosen with the mToDateSpinner,
        // show an error.
        else if (mOnBetweenSpinner != null && mOnBetweenSpinner.getSelectedItemPosition() == WHEN_DATE_BETWEEN && mToDate == null) {
            // The to spinner sits in the same row as the from spinner, so both date errors target
            // LIST_ITEM_WHEN_ENTRY.
            int firstKeyErrorPosition = positionForListItem(LIST_ITEM_WHEN_ENTRY);

            if (positionCompletelyVisible(firstKeyErrorPosition)) {
                showToDateError(firstKeyErrorPosition);
            } else {
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (firstKeyErrorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(firstKeyErrorPosition)) {
                            mRecyclerView.removeOnScrollListener(this);
                            showToDateError(firstKeyErrorPosition);
                        }
                    }
                });
                mRecyclerView.smoothScrollToPosition(firstKeyErrorPosition);
            }
        }

        // If this is a new post, but no mode was chosen, show an error.
        else if (!mDriveCarpool && !mRideCarpool && !mTransit && !mBike && !mWalk) {
            // The callout points at the drive-carpool row; in compose mode onCreate lists all five
            // modes with that row first.
            int firstKeyErrorPosition = positionForListItem(LIST_ITEM_MODE_DRIVE_CARPOOL);

            if (positionCompletelyVisible(firstKeyErrorPosition)) {
                showModeError(firstKeyErrorPosition);
            } else {
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (firstKeyErrorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(firstKeyErrorPosition)) {
                            mRecyclerView.removeOnScrollListener(this);
                            showModeError(firstKeyErrorPosition);
                        }
                    }
                });
                mRecyclerView.smoothScrollToPosition(firstKeyErrorPosition);
            }
        }

        // If this is a new post, but no message was entered, show an error.
        else if (mMessage == null || mMessage.isEmpty()) {
            // This check is reached only after dates and modes pass; a message field that was
            // never edited leaves mMessage null and fails here too.
            int firstKeyErrorPosition = positionForListItem(LIST_ITEM_MESSAGE_ENTRY);

            if (positionCompletelyVisible(firstKeyErrorPosition)) {
                showMessageBlankError(firstKeyErrorPosition);
            } else {
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (firstKeyErrorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(firstKeyErrorPosition)) {
                            mRecyclerView.removeOnScrollListener(this);
                            showMessageBlankError(firstKeyErrorPosition);
                        }
                    }
                });
                mRecyclerView.smoothScrollToPosition(firstKeyErrorPosition);
            }
        }

        // If we make it here, OK to post!
        else {
            closeKeyboard();

            // Origin and destination are read from the current Matches criteria at posting time
            // rather than from fields of this fragment.
            TripPost tripPost = new TripPost();
            tripPost.setOrigin(Matches.get().getCriteria().getOrigin());
            tripPost.setDestination(Matches.get().getCriteria().getDestination());
            tripPost.setEventDestination(mSelectedEventDestination);
            tripPost.setMessage(mMessage.trim());
            tripPost.setTransit(mTransit);
            tripPost.setBike(mBike);
            tripPost.setWalk(mWalk);
            tripPost.setCarpoolDrive(mDriveCarpool);
            tripPost.setCarpoolRide(mRideCarpool);

            // Picks the day range: a single-date event uses its start for both ends, one-day mode
            // uses the from date for both, and otherwise the two chosen dates form the range. If
            // none of these apply, both ends stay at mNow. Example: range mode with the from date
            // on a Tuesday and the to date on a Thursday gives Tuesday through Thursday.
            Date firstDate = mNow;
            Date lastDate = mNow;
            if (mSelectedEventDestination != null && mSelectedEventDestination.getDates() != null && mSelectedEventDestination.getDates().size() == 1) {
                // The meeting takes place on one day...
                firstDate = mSelectedEventDestination.getDates().get(0).getStartDate();
                lastDate = firstDate;
            } else if (mOnBetweenSpinner != null && mOnBetweenSpinner.getSelectedItemPosition() == 0 && mFromDate != null) {
                // The posting is on just one day...
                firstDate = mFromDate;
                lastDate = mFromDate;
            } else if (mFromDate != null && mToDate != null) {
                // The trip takes place between two days...
                firstDate = mFromDate;
                lastDate = mToDate;
            }
            // The first date keeps only its calendar day in the default time zone and is moved to
            // 00:00:00; a from date at 14:30 on a Tuesday becomes the start of that Tuesday.
            java.util.Calendar calendarDate = java.util.Calendar.getInstance();
            calendarDate.setTime(firstDate);
            calendarDate.set(calendarDate.get(java.util.Calendar.YEAR), calendarDate.get(java.util.Calendar.MONTH), calendarDate.get(java.util.Calendar.DAY_OF_MONTH), 0, 0, 0);
            tripPost.setFirstDate(calendarDate.getTime());

            calendarDate.setTime(lastDate);
            // The last date is set to 23:59:59 on the HOUR_OF_DAY field, so the post covers the
            // whole of its last day.
            calendarDate.set(calendarDate.get(java.util.Calendar.YEAR), calendarDate.get(java.util.Calendar.MONTH), calendarDate.get(java.util.Calendar.DAY_OF_MONTH), 23, 59, 59);
            tripPost.setLastDate(calendarDate.getTime());

            // The progress dialog stays up until the callback hides it.
            mSystemActivityDialog.showPosting(true);

            // TripPosts performs the post and reports back through doneUpdatingPosts, passing a
            // null exception on success.
            TripPosts.get().postTrip(getActivity(), tripPost, new TripPosts.TripPostsCallbackInterface() {
                @Override
                public void doneUpdatingPosts(Exception e) {
                    // This method may be called from a different thread than the UI thread.
                    // We need to make sure it runs on the UI thread.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            mSystemActivityDialog.hide();
                            if (e == null) {
                                // Done
                                donePostingOrDeleting();
                            } else {
                                // Error - don't let them post...
                                String message = getString(R.string.trip_post_alert_message_error);
                                // The error code is read from TripPosts after the failure; any
                                // code other than the four handled here keeps the generic message
                                // set above.
                                switch (TripPosts.get().getTripPostErrorCode()) {
                                    case 1:
                                        message = getString(R.string.trip_post_alert_message_error_dirty_words);
                                        break;
                                    case 2:
                                        message = getString(R.string.trip_post_alert_message_error_already_posted);
                                        break;
                                    case 3:
                                        message = getString(R.string.trip_post_alert_message_error_invalid_email);
                                        break;
                                    case 4:
                                        message = getString(R.string.trip_post_alert_message_error_not_a_human);
                                        break;
                                }
                                showOKAlert(null, message);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Finds the index of the first row with the given id by linear search; an id that is not in
     * the list yields 0, the first row.
     */
    private int positionForListItem(int listItem) {
        int position = 0;

        for (int i = 0; i<mListItems.size(); i++) {
            if (mListItems.get(i) == listItem) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * True only when the row is entirely on screen, not just partly. LinearLayoutManager returns
     * -1 from both calls when no row is fully visible, so any real position then gives false.
     */
    private boolean positionCompletelyVisible(int position) {
        boolean completelyVisible = false;

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            int firstVisibleIndex = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisibleIndex = linearLayoutManager.findLastCompletelyVisibleItemPosition();

            completelyVisible = position >= firstVisibleIndex && position <= lastVisibleIndex;
        }

        return completelyVisible;
    }

    /**
     * findViewHolderForAdapterPosition returns a holder only for a row that is currently laid out;
     * if there is none, nothing is shown. If the callout already shows this same error it is left
     * in place, so repeated post attempts do not rebuild it.
     */
    private void showFromDateError(int position) {
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof TripPostFragment.WhenEntryViewHolder) {
            WhenEntryViewHolder whenEntryViewHolder = (WhenEntryViewHolder) viewHolder;

            if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_NO_FROM_DATE) {
                mCalloutError.setText(getString(R.string.global_callout_message_select_date));
                mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                mCalloutError.setNotchPosition(11);

                // The notch is placed from the from spinner's left padding and its top margin plus
                // a scaled offset, and the callout is constrained to that spinner inside the row's
                // ConstraintLayout.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mFromDateSpinner.getLayoutParams();
                mCalloutError.pointNotchTo(mFromDateSpinner.getPaddingLeft(),layoutParams.topMargin + (int) Device.scaledDimension(28));
                mCalloutError.setCalloutTag(ERROR_NO_FROM_DATE);

                mCalloutError.constrainView(mFromDateSpinner, 7, whenEntryViewHolder.getConstraintLayout(), 3, null, 2, null, 4);

                mCalloutError.show(whenEntryViewHolder.getConstraintLayout());
            }
        }
    }

    /**
     * Follows the same steps as showFromDateError, but anchors to the to spinner with end-aligned
     * text and a notch a few scaled pixels left of the spinner's padding.
     */
    private void showToDateError(int position) {
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof TripPostFragment.WhenEntryViewHolder) {
            WhenEntryViewHolder whenEntryViewHolder = (WhenEntryViewHolder) viewHolder;

            if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_NO_TO_DATE) {
                mCalloutError.setText(getString(R.string.global_callout_message_select_date));
                mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                mCalloutError.setNotchPosition(5);

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mToDateSpinner.getLayoutParams();
                mCalloutError.pointNotchTo(mToDateSpinner.getPaddingLeft() - (int) Device.scaledDimension(4),layoutParams.topMargin + (int) Device.scaledDimension(28));
                mCalloutError.setCalloutTag(ERROR_NO_TO_DATE);

                mCalloutError.constrainView(mToDateSpinner, 6, whenEntryViewHolder.getConstraintLayout(), 3, null, 2, null, 4);

                mCalloutError.show(whenEntryViewHolder.getConstraintLayout());
            }
        }
    }

    /**
     * Anchors to the switch of the mode row at the given position, which checkToPostTrip sets to
     * the drive-carpool row.
     */
    private void showModeError(int position) {
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof TripPostFragment.TitleSwitchViewHolder) {
            TripPostFragment.TitleSwitchViewHolder titleSwitchViewHolder = (TripPostFragment.TitleSwitchViewHolder) viewHolder;

            if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_NO_MODE) {
                mCalloutError.setText(getString(R.string.global_callout_message_select_option));
                mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                mCalloutError.setNotchPosition(5);

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleSwitchViewHolder.getSwitch().getLayoutParams();
                mCalloutError.pointNotchTo(titleSwitchViewHolder.getSwitch().getPaddingLeft() - (int) Device.scaledDimension(4),layoutParams.topMargin + (int) Device.scaledDimension(18));
                mCalloutError.setCalloutTag(ERROR_NO_MODE);

                mCalloutError.constrainView(titleSwitchViewHolder.getSwitch(), 6, titleSwitchViewHolder.getConstraintLayout(), 3, null, 2, null, 4);

                mCalloutError.show(titleSwitchViewHolder.getConstraintLayout());
            }
        }
    }

    /**
     * Focuses the message field and opens the keyboard before showing the callout, so the user can
     * start typing at once; the callout is then constrained to the row's own layout.
     */
    private void showMessageBlankError(int position) {
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof TripPostFragment.TextAreaViewHolder) {
            TextAreaViewHolder textAreaViewHolder = (TextAreaViewHolder) viewHolder;
            BaseEditText editText = textAreaViewHolder.getEditText();

            if (!editText.hasFocus()) {
                textAreaViewHolder.focusOnEditText();
            }

            if (!mCalloutError.isVisible() || mCalloutError.getCalloutTag() != ERROR_MESSAGE_BLANK) {
                mCalloutError.setText(getString(R.string.trip_post_callout_message_describe_your_trip));
                mCalloutError.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                mCalloutError.setNotchPosition(10);

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) editText.getLayoutParams();

                mCalloutError.pointNotchTo(layoutParams.leftMargin + editText.getPaddingLeft() + (int) Device.scaledDimension(10),layoutParams.topMargin + editText.getPaddingTop() + (int) Device.scaledDimension(10));
                mCalloutError.setCalloutTag(ERROR_MESSAGE_BLANK);

                ConstraintLayout constraintLayout = textAreaViewHolder.getConstraintLayout();
                mCalloutError.constrainView(constraintLayout, 6, constraintLayout, 3, null, 2, null, 4);

                mCalloutError.show(textAreaViewHolder.getConstraintLayout());
            }
        }
    }

    /**
     * The dialog is built on first use with cancel and delete buttons, then reused; its message is
     * set on every call so it names the current post's title. In compose mode nothing happens.
     */
    private void confirmTripPostDeletion() {
        if (mTripPost != null) {
            if (mDeletePostDialog == null) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                alertBuilder.setTitle(getString(R.string.global_alert_title_delete_post));
                alertBuilder.setNegativeButton(android.R.string.cancel, null);
                alertBuilder.setPositiveButton(getString(R.string.global_button_label_delete), (dialog, id) -> deleteTripPost());
                mDeletePostDialog = alertBuilder.create();
            }

            mDeletePostDialog.setMessage(getString(R.string.global_alert_message_delete_post, mTripPost.getTitle()));
            mDeletePostDialog.show();
        }
    }

    /**
     * Shows the deleting progress dialog and asks TripPosts to delete the post; on the UI thread
     * it then either closes this screen through donePostingOrDeleting or shows an error alert.
     */
    private void deleteTripPost() {
        if (mTripPost != null) {
            mSystemActivityDialog.showDeleting(true);

            TripPosts.get().deleteTripPost(getActivity(), mTripPost, new TripPosts.TripPostsCallbackInterface() {
                @Override
                public void doneUpdatingPosts(Exception e) {
                    // This method may be called from a different thread than the UI thread.
                    // We need to make sure it runs on the UI thread.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            mSystemActivityDialog.hide();

                            if (e == null) {
                                // Done
                                donePostingOrDeleting();
                            } else {
                                // Alert that there was an error...
                                showOKAlert(null, getString(R.string.global_alert_message_error_deleting_post));
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * After a post or a delete, closes this fragment and updates the posts list in the overlay
     * container: if TripPosts has no posts left the list is dismissed too, otherwise it is
     * refreshed. The list is touched only when the overlay container holds a TripPostsFragment.
     */
    private void donePostingOrDeleting() {
        if (getActivity() != null) {
            if (TripPosts.get().getPosts().isEmpty()) {
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.overlay_fragment_container);
                if (fragment instanceof TripPostsFragment) {
                    ((TripPostsFragment)fragment).dismissFragment();
                }

                dismissFragment();
            } else {
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.overlay_fragment_container);
                if (fragment instanceof TripPostsFragment) {
                    ((TripPostsFragment)fragment).refresh();
                }

                dismissFragment();
            }
        }
    }

    /**
     * Opens the link in an app that handles ACTION_VIEW, started as a new task; when no app can
     * handle it, the exception is caught and the tap has no effect.
     */
    private void showEventDestinationWebsite(String eventDestinationWebsite) {
        Uri linkUri = Uri.parse(eventDestinationWebsite);
        if (linkUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, linkUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open this link, so the tap does nothing.
            }
        }
    }


    /**
     * Base holder that inflates its layout and registers itself as click listener with an empty
     * handler. setOnClickListener makes the item view clickable, so each subclass sets it back to
     * not clickable afterwards.
     */
    private abstract static class TripPostHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TripPostHolder(LayoutInflater inflater, ViewGroup parent, int layout) {
            super(inflater.inflate(layout, parent, false));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Maps row ids to holders in two steps: getItemViewType groups ids by layout, and
     * onBindViewHolder casts to the holder class by row id. A new row id must go into the same
     * group in both switches or the cast fails; unknown ids fall to the footer in both.
     */
    private class TripPostAdapter extends RecyclerView.Adapter<TripPostHolder> {
        List<Integer> mListItems;

        private TripPostAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }

        /**
         * Replaces the list reference without notifying the RecyclerView; updateAdapter attaches
         * the adapter again right after, which rebinds every row.
         */
        public void setListItems(List<Integer> listItems) {
            mListItems = listItems;
        }

        @Override
        public TripPostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            TripPostHolder tripPostHolder;

            // Any type not listed, including the footer type, gets a footer holder.
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_HEADER:
                    tripPostHolder = new HeaderViewHolder(inflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_DETAILS:
                    tripPostHolder = new DetailsViewHolder(inflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_HEADER_WHEN_ENTRY:
                    tripPostHolder = new HeaderWhenEntryViewHolder(inflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_WHEN_ENTRY:
                    tripPostHolder = new WhenEntryViewHolder(inflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_MODE_SELECTION:
                    tripPostHolder = new TitleSwitchViewHolder(inflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_MESSAGE_ENTRY:
                    tripPostHolder = new TextAreaViewHolder(inflater, parent);
                    break;
                case RECYCLER_VIEW_TYPE_BUTTON:
                    tripPostHolder = new ButtonViewHolder(inflater, parent);
                    break;
                default:
                    tripPostHolder = new FooterViewHolder(inflater, parent);
            }

            return tripPostHolder;
        }

        @Override
        public void onBindViewHolder(TripPostHolder holder, int position) {

            int listViewType = mListItems.get(position);

            switch (listViewType) {
                case LIST_ITEM_HEADER_FROM:
                case LIST_ITEM_HEADER_TO:
                case LIST_ITEM_HEADER_WHEN:
                case LIST_ITEM_HEADER_MODES:
                case LIST_ITEM_HEADER_MESSAGE:
                case LIST_ITEM_HEADER_BUTTONS:
                    HeaderViewHolder titleHolder = (HeaderViewHolder) holder;
                    titleHolder.bind(listViewType);
                    break;
                case LIST_ITEM_FROM:
                case LIST_ITEM_TO:
                case LIST_ITEM_WHEN:
                case LIST_ITEM_MESSAGE:
                    DetailsViewHolder detailsViewHolder = (DetailsViewHolder) holder;
                    detailsViewHolder.bind(listViewType);
                    break;
                case LIST_ITEM_HEADER_WHEN_ENTRY:
                    HeaderWhenEntryViewHolder headerWhenEntryViewHolder = (HeaderWhenEntryViewHolder) holder;
                    headerWhenEntryViewHolder.bind();
                    break;
                case LIST_ITEM_WHEN_ENTRY:
                    WhenEntryViewHolder whenEntryViewHolder = (WhenEntryViewHolder) holder;
                    whenEntryViewHolder.bind();
                    break;
                case LIST_ITEM_MODE_DRIVE_CARPOOL:
                case LIST_ITEM_MODE_RIDE_CARPOOL:
                case LIST_ITEM_MODE_TRANSIT:
                case LIST_ITEM_MODE_BIKE:
                case LIST_ITEM_MODE_WALK:
                    TitleSwitchViewHolder titleSwitchViewHolder = (TitleSwitchViewHolder) holder;
                    titleSwitchViewHolder.bind(listViewType);
                    break;
                case LIST_ITEM_MESSAGE_ENTRY:
                    TextAreaViewHolder textAreaViewHolder = (TextAreaViewHolder) holder;
                    textAreaViewHolder.bind();
                    break;
                case LIST_ITEM_POST_BUTTON:
                case LIST_ITEM_FIND_RIDES_BUTTON:
                case LIST_ITEM_DELETE_BUTTON:
                    ButtonViewHolder buttonViewHolder = (ButtonViewHolder) holder;
                    buttonViewHolder.bind(listViewType);
                    break;
                case LIST_ITEM_FOOTER:
                default:
                    FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                    footerViewHolder.bind();
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            int itemViewType;

            // Six header ids share one layout, four details ids share another, the five mode ids
            // share the switch layout and the three button ids share the button layout.
            switch (mListItems.get(position)) {
                case LIST_ITEM_HEADER_FROM:
                case LIST_ITEM_HEADER_TO:
                case LIST_ITEM_HEADER_WHEN:
                case LIST_ITEM_HEADER_MODES:
                case LIST_ITEM_HEADER_MESSAGE:
                case LIST_ITEM_HEADER_BUTTONS:
                    itemViewType = RECYCLER_VIEW_TYPE_HEADER;
                    break;
                case LIST_ITEM_FROM:
                case LIST_ITEM_TO:
                case LIST_ITEM_WHEN:
                case LIST_ITEM_MESSAGE:
                    itemViewType = RECYCLER_VIEW_TYPE_DETAILS;
                    break;
                case LIST_ITEM_HEADER_WHEN_ENTRY:
                    itemViewType = RECYCLER_VIEW_TYPE_HEADER_WHEN_ENTRY;
                    break;
                case LIST_ITEM_WHEN_ENTRY:
                    itemViewType = RECYCLER_VIEW_TYPE_WHEN_ENTRY;
                    break;
                case LIST_ITEM_MODE_DRIVE_CARPOOL:
                case LIST_ITEM_MODE_RIDE_CARPOOL:
                case LIST_ITEM_MODE_TRANSIT:
                case LIST_ITEM_MODE_BIKE:
                case LIST_ITEM_MODE_WALK:
                    itemViewType = RECYCLER_VIEW_TYPE_MODE_SELECTION;
                    break;
                case LIST_ITEM_MESSAGE_ENTRY:
                    itemViewType = RECYCLER_VIEW_TYPE_MESSAGE_ENTRY;
                    break;
                case LIST_ITEM_POST_BUTTON:
                case LIST_ITEM_FIND_RIDES_BUTTON:
                case LIST_ITEM_DELETE_BUTTON:
                    itemViewType = RECYCLER_VIEW_TYPE_BUTTON;
                    break;
                case LIST_ITEM_FOOTER:
                default:
                    itemViewType = RECYCLER_VIEW_TYPE_FOOTER;
                    break;
            }

            return itemViewType;
        }
    }

    /**
     * Plain section title row; the buttons header is given an empty title.
     */
    private class HeaderViewHolder extends TripPostHolder {
        private final TextView mTitleTextView;

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_header);

            itemView.setClickable(false);

            mTitleTextView = itemView.findViewById(R.id.list_header_textview);
        }

        private void bind(int listViewType) {
            switch (listViewType) {
                case LIST_ITEM_HEADER_FROM:
                    mTitleTextView.setText(getString(R.string.global_textview_label_from));
                    break;
                case LIST_ITEM_HEADER_TO:
                    mTitleTextView.setText(getString(R.string.global_textview_label_to));
                    break;
                case LIST_ITEM_HEADER_WHEN:
                    // The wording depends on whether a post is being viewed or composed.
                    if (mTripPost == null) {
                        mTitleTextView.setText((getString(R.string.trip_post_textview_header_ide_like_to_go)));
                    } else {
                        mTitleTextView.setText(getString(R.string.trip_post_textview_header_when));
                    }
                    break;
                case LIST_ITEM_HEADER_MODES:
                    mTitleTextView.setText(getString(R.string.trip_post_textview_header_im_willing_to));
                    break;
                case LIST_ITEM_HEADER_MESSAGE:
                    mTitleTextView.setText(getString(R.string.trip_post_textview_header_message));
                    break;
                case LIST_ITEM_HEADER_BUTTONS:
                    mTitleTextView.setText("");
                    break;
            }
        }
    }

    /**
     * Read-only row showing the origin, the destination, the post's dates or its quoted message,
     * with an icon that is shown only for an event website.
     */
    private class DetailsViewHolder extends TripPostHolder {
        private final TextView mTitleTextView;
        private final ImageView mImageView;
        /**
         * Kept on the holder so the icon's click listener opens the address most recently bound to
         * this row.
         */
        private String mEventDestinationWebsite;

        private DetailsViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_trip_post_details);

            itemView.setClickable(false);

            mTitleTextView = itemView.findViewById(R.id.text_view);

            mImageView = itemView.findViewById(R.id.image_view);
        }

        private void bind(int listViewType) {
            String title = "";

            switch (listViewType) {
                case LIST_ITEM_FROM:
                    // Prefers the viewed post's origin and falls back to the current Matches
                    // origin; if neither exists the row stays blank.
                    if (mTripPost != null && mTripPost.getOrigin() != null) {
                        title = title + mTripPost.getOrigin().stackedNameAddress();
                    } else if (Matches.get().getCriteria().getOrigin() != null) {
                        title = title + Matches.get().getCriteria().getOrigin().stackedNameAddress();
                    }
                    mTitleTextView.setText(title);
                    mTitleTextView.setTypeface(mTitleTextView.getTypeface(), Typeface.NORMAL);
                    mImageView.setVisibility(View.GONE);
                    break;
                case LIST_ITEM_TO:
                    Location destination = null;
                    EventDestination eventDestination = null;

                    // Destination and event are taken as a pair: from the viewed post, or else
                    // from the Matches destination together with the event passed in.
                    if (mTripPost != null && mTripPost.getDestination() != null) {
                        destination = mTripPost.getDestination();

                        if (mTripPost.getEventDestination() != null) {
                            eventDestination = mTripPost.getEventDestination();
                        }
                    } else if (Matches.get().getCriteria().getDestination() != null) {
                        destination = Matches.get().getCriteria().getDestination();

                        if (mSelectedEventDestination != null) {
                            eventDestination = mSelectedEventDestination;
                        }
                    }

                    if (destination != null) {
                        // The event name gets its own line only when the destination has a name
                        // that differs from it, ignoring case; a destination named the same as the
                        // event, or one with no name, shows only its stacked name and address.
                        if (eventDestination != null) {
                            // Event destination name
                            if (destination.getName() != null && !destination.getName().equalsIgnoreCase(eventDestination.getName())) {
                                title = title + eventDestination.getName() + "\n";
                            }
                            // Event destination
                            title = title + destination.stackedNameAddress();
                        } else {
                            // Event destination
                            title = title + destination.stackedNameAddress();
                        }
                    }
                    mTitleTextView.setText(title);
                    mTitleTextView.setTypeface(mTitleTextView.getTypeface(), Typeface.NORMAL);

                    // The icon is shown only for an event with a non-empty website; otherwise it
                    // is hidden, so a reused row does not keep an old link.
                    if (getActivity() != null && eventDestination != null && eventDestination.getWebsite() != null && !eventDestination.getWebsite().isEmpty()) {
                        // Display link to event web site...
                        int color = ResourcesCompat.getColor(getResources(), R.color.colorGray, null);
                        // Apply a color filter to the drawable
                        mImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        mImageView.setVisibility(View.VISIBLE);

                        mEventDestinationWebsite = eventDestination.getWebsite();

                        // If the user clicks on the image view, open up the website
                        mImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showEventDestinationWebsite(mEventDestinationWebsite);
                            }
                        });
                    } else {
                        // No website link to display
                        mImageView.setVisibility(View.GONE);
                    }
                    break;
                case LIST_ITEM_WHEN:
                    // Two dates on the same calendar day give one full date with weekday and month
                    // names; different days give two short dates joined by a dash. A post missing
                    // either date leaves the row blank.
                    if (mTripPost != null && mTripPost.getFirstDate() != null && mTripPost.getLastDate() != null) {
                        if (Calendar.get().dateSameAsDate(mTripPost.getFirstDate(), mTripPost.getLastDate())) {
                            title = title + mFullDateFormat.format(mTripPost.getFirstDate());
                        } else {
                            title = title + mShortDateFormat.format(mTripPost.getFirstDate()) + " - " + mShortDateFormat.format(mTripPost.getLastDate());
                        }
                    }
                    mTitleTextView.setText(title);
                    mTitleTextView.setTypeface(mTitleTextView.getTypeface(), Typeface.NORMAL);
                    mImageView.setVisibility(View.GONE);
                    break;
                // The typeface is set on every bind because one holder is reused across the
                // origin, destination, dates and message rows.
                case LIST_ITEM_MESSAGE:
                    if (mTripPost != null && mTripPost.getMessage() != null && !mTripPost.getMessage().isEmpty()) {
                        title = "\"" + mTripPost.getMessage() + "\"";
                    }
                    mTitleTextView.setText(title);
                    mTitleTextView.setTypeface(mTitleTextView.getTypeface(), Typeface.ITALIC);
                    mImageView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Row with a title and a switch for one travel mode; in compose mode the switch writes
     * straight to that mode's field.
     */
    private class TitleSwitchViewHolder extends TripPostHolder {
        private final ConstraintLayout mConstraintLayout;
        private final TextView mTitleTextView;
        private final SwitchCompat mSwitch;

        public SwitchCompat getSwitch() { return mSwitch; }

        ConstraintLayout getConstraintLayout() { return mConstraintLayout; }

        private TitleSwitchViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_title_switch);

            itemView.setClickable(false);

            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);
            mTitleTextView = itemView.findViewById(R.id.title_textview);
            mSwitch = itemView.findViewById(R.id.switch_switch);

            itemView.setClickable(false);
            mSwitch.setClickable(true);
        }

        private void bind(int listViewType) {
            // Switches are hidden for a viewed post, so its listed modes read as plain labels.
            if (mTripPost == null) {
                mSwitch.setVisibility(View.VISIBLE);
            } else {
                mSwitch.setVisibility(View.GONE);
            }

            // Clearing the listener first stops setChecked from firing the listener left from this
            // holder's previous mode, which would overwrite that other mode's field with this
            // mode's value.
            mSwitch.setOnCheckedChangeListener(null);
            switch (listViewType) {
                case LIST_ITEM_MODE_DRIVE_CARPOOL:
                    mTitleTextView.setText(getString(R.string.trip_post_textview_label_drive_carpool));
                    mSwitch.setChecked(mDriveCarpool);
                    // The listener is replaced on each bind because holders are recycled across
                    // modes. The switch's checked state is restored from the mode's value before
                    // the new listener is attached.
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mDriveCarpool = isChecked;
                            mCalloutError.hide();
                        }
                    });
                    break;
                case LIST_ITEM_MODE_RIDE_CARPOOL:
                    mTitleTextView.setText(getString(R.string.trip_post_textview_label_ride_carpool));
                    mSwitch.setChecked(mRideCarpool);
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mRideCarpool = isChecked;
                            mCalloutError.hide();
                        }
                    });
                    break;
                case LIST_ITEM_MODE_TRANSIT:
                    mTitleTextView.setText(getString(R.string.trip_post_textview_label_take_transit_together));
                    mSwitch.setChecked(mTransit);
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mTransit = isChecked;
                            mCalloutError.hide();
                        }
                    });
                    break;
                case LIST_ITEM_MODE_WALK:
                    mTitleTextView.setText(getString(R.string.trip_post_textview_label_walk_together));
                    mSwitch.setChecked(mWalk);
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mWalk = isChecked;
                            mCalloutError.hide();
                        }
                    });
                    break;
                case LIST_ITEM_MODE_BIKE:
                    mTitleTextView.setText(getString(R.string.trip_post_textview_label_bike_together));
                    mSwitch.setChecked(mBike);
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mBike = isChecked;
                            mCalloutError.hide();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Multiline message field for compose mode; each change is copied into mMessage.
     */
    private class TextAreaViewHolder extends TripPostHolder {
        private final ConstraintLayout mConstraintLayout;
        private final BaseEditText mEditText;
        private boolean mForceChangeText;

        BaseEditText getEditText() {
            return mEditText;
        }

        ConstraintLayout getConstraintLayout() { return mConstraintLayout; }

        private TextAreaViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_multiline_text);

            itemView.setClickable(false);

            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);
            mEditText = itemView.findViewById(R.id.edit_text);

            mEditText.setClickable(true);
            // Touching the field hides any callout; returning false lets the EditText still handle
            // the touch and take focus.
            mEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mEditText.performClick();
                    mCalloutError.hide();
                    return false;
                }
            });
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            mEditText.setMaxLength(253);

            // The hint names the origin and the event or destination; it stays empty for a viewed
            // post or when the criteria lack either end.
            String hint = "";
            if (mTripPost == null && Matches.get().getCriteria().getOrigin() != null && Matches.get().getCriteria().getDestination() != null) {
                String destinationName = "";
                if (mSelectedEventDestination != null) {
                    destinationName = mSelectedEventDestination.getName();
                } else {
                    destinationName = Matches.get().getCriteria().getDestination().displayName();
                }
                hint = getString(R.string.trip_post_textview_hint_message, Matches.get().getCriteria().getOrigin().getName(), destinationName);
            }
            mEditText.setHint(hint);

            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    mMessage = editable.toString();
                    // When mForceChangeText is set, one text change leaves the callout showing and
                    // clears the flag; any other change hides the callout.
                    if(!mForceChangeText) {
                        mCalloutError.hide();
                    }else {
                        mForceChangeText = false;
                    }
                }
            });
        }

        /**
         * Focus and keyboard are requested only when the field does not already have focus.
         */
        void focusOnEditText() {
            if (!mEditText.hasFocus()) {
                mEditText.requestFocus();
                showKeyboard();
            }
        }

        /**
         * Nothing to rebind; the EditText keeps its own text.
         */
        private void bind() {
        }
    }

    /**
     * Row with the from and to date spinners. Its constructor stores the spinners in fragment
     * fields and sets both to position 0, which is the placeholder row while no date is chosen.
     */
    private class WhenEntryViewHolder extends TripPostHolder {
        private final ConstraintLayout mConstraintLayout;

        ConstraintLayout getConstraintLayout() { return mConstraintLayout; }

        private WhenEntryViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_trip_post_dates);

            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);

            mFromDateSpinner = itemView.findViewById(R.id.from_date_spinner);
            mDateSeparatorTextView = itemView.findViewById(R.id.hyphen_textview);
            mToDateSpinner = itemView.findViewById(R.id.to_date_spinner);

            itemView.setClickable(false);
            mFromDateSpinner.setClickable(true);
            mDateSeparatorTextView.setClickable(false);
            mToDateSpinner.setClickable(true);

            FromDateSpinnerAdapter fromDateSpinnerAdapter = new FromDateSpinnerAdapter();
            mFromDateSpinner.setAdapter(fromDateSpinnerAdapter);
            mFromDateSpinner.setSelection(0);

            ToDateSpinnerAdapter toDateSpinnerAdapter = new ToDateSpinnerAdapter();
            mToDateSpinner.setAdapter(toDateSpinnerAdapter);
            mToDateSpinner.setSelection(0);

            // Touching either spinner hides the callout; returning false lets the spinner open its
            // list as usual.
            mFromDateSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                    mFromDateSpinner.performClick();
                    mCalloutError.hide();
                    return false;
                }
            });
            mToDateSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                    mToDateSpinner.performClick();
                    mCalloutError.hide();
                    return false;
                }
            });

            // Turns the chosen row into a date, acting only on selections BaseSpinner reports as
            // made by the user. Before a from date exists, row 0 is the placeholder and row i
            // means mValidDates[i-1]; after that, row i means mValidDates[i]. A row past the end
            // clears mFromDate.
            mFromDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (mFromDateSpinner.userMadeSelection()) {
                        if (mTripPost != null || mFromDate != null) {
                            if (i < mValidDates.size()) {
                                mFromDate = mValidDates.get(i);
                            } else {
                                mFromDate = null;
                            }
                        } else {
                            if (i > 0 && (i - 1) < mValidDates.size()) {
                                mFromDate = mValidDates.get(i - 1);
                            }
                        }

                        // In range mode the to date must stay after the from date. Example with
                        // consecutive valid days: from becomes mValidDates[5] while to is
                        // mValidDates[3]; the day after from is found at index 6, and row 6-1 = 5
                        // is selected because to-spinner row r shows mValidDates[r+1] once a to
                        // date exists. A day missing from the list falls back to the last index.
                        if (mOnBetweenSpinner != null && mOnBetweenSpinner.getSelectedItemPosition() == WHEN_DATE_BETWEEN) {
                            // After changing the from date, may need to update the to date...
                            if (mFromDate != null && mToDateSpinner != null && mToDate != null && Calendar.get().compareDates(mToDate, mFromDate) <= 0) {
                                Date newDate = Calendar.get().dateDaysAfter(1, mFromDate);
                                int index = -1;
                                for (int j=0; j<mValidDates.size(); j++) {
                                    if (Calendar.get().dateSameAsDate(newDate, mValidDates.get(j))) {
                                        index = j;
                                        break;
                                    }
                                }

                                if (index == -1) {
                                    index = mValidDates.size() - 1;
                                }

                                if (index > 0) {
                                    index = index - 1;
                                }

                                mToDateSpinner.setSelection(index);
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Before a to date exists, row 0 is the placeholder and row i means mValidDates[i];
            // after that, row i means mValidDates[i+1]. mValidDates[0] is never offered as an end
            // date.
            mToDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (mToDateSpinner.userMadeSelection()) {
                        if (mTripPost != null || mToDate != null) {
                            if ((i + 1) < mValidDates.size()) {
                                mToDate = mValidDates.get(i + 1);
                            }
                        } else if (i > 0 && i < mValidDates.size()) {
                            mToDate = mValidDates.get(i);
                        }

                        // Keeps from before to. Example with consecutive valid days: to becomes
                        // mValidDates[4] while from is mValidDates[6]; the day before to is at
                        // index 3, and from-spinner row 3 shows mValidDates[3] once a from date
                        // exists. A day missing from the list falls back to the last index.
                        if (mOnBetweenSpinner != null && mOnBetweenSpinner.getSelectedItemPosition() == WHEN_DATE_BETWEEN) {
                            // After changing the to date, may need to update the from date...
                            if (mToDate != null && mFromDateSpinner != null && mFromDate != null && Calendar.get().compareDates(mToDate, mFromDate) <= 0) {
                                Date newDate = Calendar.get().dateDaysBefore(1, mToDate);
                                int index = -1;
                                for (int j=0; j<mValidDates.size(); j++) {
                                    if (Calendar.get().dateSameAsDate(newDate, mValidDates.get(j))) {
                                        index = j;
                                        break;
                                    }
                                }

                                if (index == -1) {
                                    index = mValidDates.size() - 1;
                                }

                                mFromDateSpinner.setSelection(index);
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

        /**
         * The spinners keep their own selections, so binding does nothing.
         */
        private void bind() {
        }
    }

    /**
     * Action button row; bind sets the label, the colours and the click action for posting,
     * finding rides or deleting.
     */
    private class ButtonViewHolder extends TripPostHolder {
        private final Button mButton;

        private ButtonViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_button);

            itemView.setClickable(false);

            mButton = itemView.findViewById(R.id.button);
            mButton.setClickable(true);
        }

        private void bind(int listViewType) {
            switch (listViewType) {
                case LIST_ITEM_POST_BUTTON:
                    mButton.setText(getString(R.string.trip_post_button_post_trip));
                    if (getActivity() != null) {
                        mButton.setBackgroundColor(getActivity().getColor(R.color.colorSecondary));
                        mButton.setTextColor(getActivity().getColor(R.color.colorWhite));
                    }
                    mButton.setOnClickListener(new View.OnClickListener() {
                        // Takes the same path as the menu's post item.
                        @Override public void onClick(View v) {
                            closeKeyboard();
                            checkToPostTrip();
                        }
                    });
                    break;

                case LIST_ITEM_FIND_RIDES_BUTTON:
                    mButton.setText(getString(R.string.trip_post_button_find_rides));
                    if (getActivity() != null) {
                        mButton.setBackgroundColor(getActivity().getColor(R.color.colorWhite));
                        mButton.setTextColor(getActivity().getColor(R.color.colorPrimary));
                    }
                    mButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // First collects the posts list from the overlay container and, when a
                            // post is being viewed and the rides tab is selected, that tab's trip
                            // planner; then closes this fragment and the list, and finally asks
                            // the planner to search using this post. The activity is cast to
                            // BottomNavActivity, so this fragment must be hosted by one.
                            if (getActivity() != null) {
                                Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.overlay_fragment_container);
                                TripPostsFragment tripPostsFragment = null;
                                TripPlannerFragment tripPlannerFragment = null;

                                if (currentFragment instanceof TripPostsFragment) {
                                    tripPostsFragment = (TripPostsFragment)currentFragment;
                                }

                                if (mTripPost != null) {
                                    BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
                                    if (bottomNavActivity.ridesTabSelected()) {
                                        BaseFragment ridesFragment = bottomNavActivity.currentRidesFragment();
                                        if (ridesFragment instanceof TripPlannerFragment) {
                                            tripPlannerFragment = (TripPlannerFragment) ridesFragment;
                                        }
                                    }
                                }

                                dismissFragment();

                                if (tripPostsFragment != null) {
                                    tripPostsFragment.dismissFragment();
                                }

                                if (tripPlannerFragment != null) {
                                    tripPlannerFragment.findRidesFromTripPost(mTripPost);
                                }
                            }
                        }
                    });
                    break;

                case LIST_ITEM_DELETE_BUTTON:
                    mButton.setText(getString(R.string.global_button_label_delete));
                    if (getActivity() != null) {
                        mButton.setBackgroundColor(getActivity().getColor(R.color.colorWhite));
                        mButton.setTextColor(getActivity().getColor(R.color.colorRed));
                    }
                    mButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmTripPostDeletion();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Header row holding the on/between spinner; its constructor stores the spinner in
     * mOnBetweenSpinner, whose presence tells checkToPostTrip that dates must be chosen.
     */
    private class HeaderWhenEntryViewHolder extends TripPostHolder {
        private HeaderWhenEntryViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_header_spinner);

            mOnBetweenSpinner = itemView.findViewById(R.id.spinner);

            itemView.setClickable(false);
            mOnBetweenSpinner.setClickable(true);

            OnBetweenSpinnerAdapter spinnerAdapter = new OnBetweenSpinnerAdapter();
            mOnBetweenSpinner.setAdapter(spinnerAdapter);
            mOnBetweenSpinner.setSelection(0);

            mOnBetweenSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                    mOnBetweenSpinner.performClick();
                    mCalloutError.hide();
                    return false;
                }
            });

            mOnBetweenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // One-day mode hides the dash and the to spinner; range mode shows them. The
                    // view of the chosen row is then restyled to 14 sp dark gray text.
                    if (mOnBetweenSpinner.userMadeSelection()) {
                        if (mOnBetweenSpinner != null) {
                            if (mOnBetweenSpinner.getSelectedItemPosition() == WHEN_DATE_ON) {
                                if (mDateSeparatorTextView != null) {
                                    mDateSeparatorTextView.setVisibility(View.GONE);
                                }
                                if (mToDateSpinner != null) {
                                    mToDateSpinner.setVisibility(View.GONE);
                                }
                            } else if (mOnBetweenSpinner.getSelectedItemPosition() == WHEN_DATE_BETWEEN) {
                                if (mDateSeparatorTextView != null) {
                                    mDateSeparatorTextView.setVisibility(View.VISIBLE);
                                }
                                if (mToDateSpinner != null) {
                                    mToDateSpinner.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // Update the view to use the selected item appearance...
                        if (view != null && getActivity() != null && view instanceof TextView) {
                            TextView textView = (TextView)view;
                            textView.setTextSize(14);
                            textView.setTextColor(getActivity().getColor(R.color.colorGrayDark));
                        }
                    }
                }

                @Override public void onNothingSelected(AdapterView<?> adapterView) {}
            });
        }

        private void bind() {
        }
    }

    private class FooterViewHolder extends TripPostHolder {
        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_footer);

            itemView.setClickable(false);
        }

        private void bind() {
        }
    }

    /**
     * Supplies the from spinner's rows from mValidDates, with a leading placeholder row while no
     * post exists and no from date is chosen.
     */
    private class FromDateSpinnerAdapter extends BaseSpinnerAdapter {
        private FromDateSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        /**
         * Rows past the end of mValidDates return an empty label.
         */
        @Override
        public Object getItem(int i) {
            if (mTripPost != null || mFromDate != null) {
                if (i < mValidDates.size()) {
                    return (mDateFormat.format(mValidDates.get(i)));
                } else {
                    return "";
                }
            } else {
                if (i == 0) {
                    return (getString(R.string.global_spinner_label_select));
                } else if ((i - 1) < mValidDates.size()) {
                    return (mDateFormat.format(mValidDates.get(i - 1)));
                } else {
                    return "";
                }
            }
        }

        /**
         * Example with 365 valid dates and no from date chosen: one-day mode gives 365 + 1 = 366
         * rows, and range mode gives 364 + 1 = 365, leaving out the last date so a later to date
         * remains. Until the on/between spinner exists the base count is 0.
         */
        @Override
        public int getCount() {
            int count = 0;

            if (mOnBetweenSpinner != null) {
                if (mOnBetweenSpinner.getSelectedItemPosition() == WHEN_DATE_ON) {
                    count = mValidDates.size();
                } else {
                    if (mValidDates.size() > 1) {
                        count = mValidDates.size() - 1;
                    } else {
                        count = mValidDates.size();
                    }
                }
            }

            if (mTripPost == null && mFromDate == null) {
                // Increase count by one to account for initial select... choice entry
                count += 1;
            }

            return count;
        }
    }

    /**
     * Supplies the to spinner's rows, always skipping mValidDates[0]; with a placeholder, row 0 is
     * the placeholder and rows 1 onward show mValidDates[1] onward.
     */
    private class ToDateSpinnerAdapter extends BaseSpinnerAdapter {
        private ToDateSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        @Override
        public Object getItem(int i) {
            if (mTripPost != null || mToDate != null) {
                if ((i + 1) < mValidDates.size()) {
                    return (mDateFormat.format(mValidDates.get(i + 1)));
                } else {
                    return "";
                }
            } else {
                if (i == 0) {
                    return (getString(R.string.global_spinner_label_select));
                } else if (i < mValidDates.size()) {
                    return (mDateFormat.format(mValidDates.get(i)));
                } else {
                    return "";
                }
            }
        }

        /**
         * Example with 365 valid dates: 364 + 1 = 365 rows before a to date is chosen, and 364
         * after.
         */
        @Override
        public int getCount() {
            int count;

            if (mValidDates.size() > 1) {
                count = mValidDates.size() - 1;
            } else {
                count = mValidDates.size();
            }

            if (mTripPost == null && mToDate == null) {
                // Increase count by one to account for initial select... choice entry
                count += 1;
            }

            return count;
        }
    }

    /**
     * Two fixed rows whose positions equal WHEN_DATE_ON and WHEN_DATE_BETWEEN; any other index
     * gives an empty label.
     */
    private class OnBetweenSpinnerAdapter extends BaseSpinnerAdapter {
        private OnBetweenSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        @Override
        public Object getItem(int i) {
            if (i == 0) {
                return (getString(R.string.trip_post_spinner_label_id_like_to_go_on));
            } else if (i == 1) {
                return (getString(R.string.trip_post_spinner_label_id_like_to_go_between));
            } else {
                return "";
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
