/*
 * Shows the user's trips as a vertically scrolling calendar whose rows are seven-day weeks, and
 * lets the user open, edit or delete a trip and mark or clear days off and holidays. On resume it
 * asks User for record-trip info, and either reply leads to fetchTrips, which asks TripsCalendar
 * for a fixed Sunday-to-Saturday range. The calendar reply is merged day by day into mWeeks and
 * handed to WeekAdapter. Taps come back from each row's WeekdayView through the listener methods,
 * which open reused bottom sheets and dialogs and record the choice in mSelectedDay or
 * mSelectedTrip. The requests they start report over EventBus, and the success handlers ask
 * TripsCalendar to refresh; registration runs from onCreateView to onDestroyView.
 */
package com.peldaria.qummute.controller;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.CalendarDay;
import com.peldaria.qummute.model.DayOff;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Holiday;
import com.peldaria.qummute.model.Server;
import com.peldaria.qummute.model.Trip;
import com.peldaria.qummute.model.TripListing;
import com.peldaria.qummute.model.Trips;
import com.peldaria.qummute.model.TripsCalendar;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.peldaria.qummute.view.WeekdayView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements WeekdayView.WeekdayViewListener so every week row can report taps on a day, a trip, a
 * day off or a holiday straight back to this fragment.
 */
public class TripCalendarFragment extends BaseFragment implements WeekdayView.WeekdayViewListener {
    /**
     * Public tag string; nothing in this class reads it.
     */
    public static final String TAG = "QM_TripCalendarFragment";

    /**
     * Bundle key for the optional date whose week should be scrolled into view on the first build.
     */
    private final static String ARGUMENT_PRESELECTED_DATE = "preselected_date";

    /**
     * View type for a row holding one week; any position below the number of weeks uses it.
     */
    private final static int RECYCLER_VIEW_TYPE_WEEK = 1;
    /**
     * View type for the single extra row the adapter appends after the last week.
     */
    private final static int RECYCLER_VIEW_TYPE_FOOTER = 2;

    /**
     * Each inner list holds the seven CalendarDay entries of one row, Sunday first. The whole list
     * is replaced, never edited in place, each time a calendar reply is merged, and the adapter
     * gets the new reference through setWeeks.
     */
    List<List<CalendarDay>> mWeeks = new ArrayList<>();
    /**
     * Row index that scrollToSelectedWeek moves to the top; it is written while weeks are built
     * and stays 0 unless a matching date is found.
     */
    private int mCurrentWeekRow;
    /**
     * Read from the arguments once; onGotTripsCalendarMessage clears it after the first build, so
     * later rebuilds fall back to today.
     */
    private Date mPreselectedDate;

    /**
     * Makes setTitle use the generic calendar title only on its first call; later calls change the
     * title only when a year span can be worked out.
     */
    private boolean mSetTitle;

    /**
     * One progress dialog shared by refresh, delete, add and remove; the result handlers and
     * onPause hide it and onDestroyView dismisses it.
     */
    private SystemActivityDialog mSystemActivityDialog;
    private TextView mEmptyListTextView;
    private ProgressBar mRecyclerProgressBar;

    private RecyclerView mRecyclerView;
    private WeekAdapter mAdapter;
    /**
     * Set when an adapter update is asked for while a fragment transition is running, so
     * onAnimationEnd can run the postponed update.
     */
    private boolean mRefreshAdapter;
    /**
     * True between the start and end of the transition animation built in onCreateAnimation; stays
     * false when no animation resource is given.
     */
    private boolean mFragmentAnimating;

    /**
     * The first five date fields are filled together in fetchTrips when any is null and are then
     * kept, so every later fetch and rebuild of this instance covers the same range.
     */
    private Date mToday;
    private Date mStartingSunday;
    private Date mEndingSaturday;
    private Date mMinRecordTripDate;
    private Date mMaxRecordTripDate;

    /**
     * Menu handed over by MenuProvider.onCreateMenu; updateOptionsMenu clears and refills it.
     */
    private Menu mOptionsMenu;

    /**
     * Matched by identity in onMenuItemSelected, so each must be reassigned whenever the menu is
     * re-inflated.
     */
    private MenuItem mRefreshMenuItem;
    private MenuItem mPrintMenuItem;

    /**
     * Day whose bottom sheet or dialog was last opened; the add and remove actions read its date
     * when the user confirms.
     */
    private CalendarDay mSelectedDay;
    /**
     * Trip whose options sheet was last opened; view, edit and delete all act on it.
     */
    private TripListing mSelectedTrip;

    /**
     * Set only while a delete started from this fragment is pending, so the failure handler reacts
     * only to its own request.
     */
    private boolean mDeletingTrip;
    /**
     * True when branding supplies a non-empty print page; it picks the two-item menu and guards
     * printCalendar.
     */
    private boolean mShowPrint;

    /**
     * The two bottom sheets and their option rows are built on first use and then reused, so
     * visibility and text must be reset each time they are shown.
     */
    private BottomSheetDialog mDayOptionsDialog;
    private TextView mDayOptionsDialogTitle;
    private TextView mDayOptionsDialogSubtitle;
    private LinearLayout mRecordTripLayout;
    private LinearLayout mDayOffLayout;
    private LinearLayout mHolidayLayout;
    private LinearLayout mRemoveDayOffLayout;
    private LinearLayout mRemoveHolidayLayout;
    private TextView mHolidayTextView;

    private BottomSheetDialog mTripOptionsDialog;
    private TextView mTripOptionsDialogTitle;
    private TextView mTripOptionsDialogSubtitle;
    private LinearLayout mEditTripLayout;
    private LinearLayout mDeleteTripLayout;

    /**
     * Alert dialogs are likewise created lazily on first need and kept for later use.
     */
    private AlertDialog mConfirmTripDeletionDialog;
    private AlertDialog mErrorDeletingTripDialog;

    /**
     * Elevation the action bar had before this fragment set it to zero; restored in onDestroyView.
     */
    private float mActionBarElevation;

    private AlertDialog mRemoveDayOffDialog;
    private AlertDialog mRemoveHolidayDialog;
    private AlertDialog mAddDayOffConfirmationDialog;
    private AlertDialog mObserveHolidayConfirmationDialog;
    private AlertDialog mErrorUpdatingHolidayDayOffDialog;

    /**
     * The date is put into the bundle only when non-null, so onCreate's containsKey check leaves
     * mPreselectedDate null when none was given.
     */
    public static TripCalendarFragment newInstance(Date preselectedDate) {
        Bundle arguments = new Bundle();

        if (preselectedDate != null) {
            arguments.putSerializable(ARGUMENT_PRESELECTED_DATE, preselectedDate);
        }

        TripCalendarFragment fragment = new TripCalendarFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Missing arguments or a missing key simply leave no preselected date; the first build
        // then scrolls to today's week.
        if (arguments != null && arguments.containsKey(ARGUMENT_PRESELECTED_DATE)) {
            mPreselectedDate = (Date)arguments.getSerializable(ARGUMENT_PRESELECTED_DATE);
        }

        // Starts empty, so the adapter and setTitle see zero weeks until the first calendar reply
        // is merged.
        mWeeks = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView; greenrobot EventBus throws if the same
        // subscriber registers twice, so a recreated view depends on that pairing.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(AppResources.layout.fragment_calendar, container, false);
        matchActivityBackgroundColor(view);

        mRecyclerView = (RecyclerView)view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // When a scroll settles, snapToClosestWeek recomputes the title so the shown year span
        // matches the rows now fully visible.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    snapToClosestWeek();
                }
            }

            // Adds nothing beyond the default behaviour.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The weekday header labels shrink as the device gets narrower: widths above 420 get three
        // letters, above 320 two letters, and anything else one letter.
        TextView sundayTextView = (TextView)view.findViewById(AppResources.id.sunday_textview);
        TextView mondayTextView = (TextView)view.findViewById(AppResources.id.monday_textview);
        TextView tuesdayTextView = (TextView)view.findViewById(AppResources.id.tuesday_textview);
        TextView wednesdayTextView = (TextView)view.findViewById(AppResources.id.wednesday_textview);
        TextView thursdayTextView = (TextView)view.findViewById(AppResources.id.thursday_textview);
        TextView fridayTextView = (TextView)view.findViewById(AppResources.id.friday_textview);
        TextView saturdayTextView = (TextView)view.findViewById(AppResources.id.saturday_textview);

        // weekday indexes run from 0 (Sunday) to 6 (Saturday)
        if (Device.deviceWidth() > 420) {
            sundayTextView.setText(Calendar.get().dayOfWeek3Letter(getActivity(), 0));
            mondayTextView.setText(Calendar.get().dayOfWeek3Letter(getActivity(), 1));
            tuesdayTextView.setText(Calendar.get().dayOfWeek3Letter(getActivity(), 2));
            wednesdayTextView.setText(Calendar.get().dayOfWeek3Letter(getActivity(), 3));
            thursdayTextView.setText(Calendar.get().dayOfWeek3Letter(getActivity(), 4));
            fridayTextView.setText(Calendar.get().dayOfWeek3Letter(getActivity(), 5));
            saturdayTextView.setText(Calendar.get().dayOfWeek3Letter(getActivity(), 6));
        }
        else if (Device.deviceWidth() > 320) {
            sundayTextView.setText(Calendar.get().dayOfWeek2Letter(getActivity(), 0));
            mondayTextView.setText(Calendar.get().dayOfWeek2Letter(getActivity(), 1));
            tuesdayTextView.setText(Calendar.get().dayOfWeek2Letter(getActivity(), 2));
            wednesdayTextView.setText(Calendar.get().dayOfWeek2Letter(getActivity(), 3));
            thursdayTextView.setText(Calendar.get().dayOfWeek2Letter(getActivity(), 4));
            fridayTextView.setText(Calendar.get().dayOfWeek2Letter(getActivity(), 5));
            saturdayTextView.setText(Calendar.get().dayOfWeek2Letter(getActivity(), 6));
        }
        else {
            sundayTextView.setText(Calendar.get().dayOfWeek1Letter(getActivity(), 0));
            mondayTextView.setText(Calendar.get().dayOfWeek1Letter(getActivity(), 1));
            tuesdayTextView.setText(Calendar.get().dayOfWeek1Letter(getActivity(), 2));
            wednesdayTextView.setText(Calendar.get().dayOfWeek1Letter(getActivity(), 3));
            thursdayTextView.setText(Calendar.get().dayOfWeek1Letter(getActivity(), 4));
            fridayTextView.setText(Calendar.get().dayOfWeek1Letter(getActivity(), 5));
            saturdayTextView.setText(Calendar.get().dayOfWeek1Letter(getActivity(), 6));
        }

        // Pull-to-refresh is turned off; refreshing is offered only through the menu item.
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(AppResources.id.swipe_container);
        swipeRefreshLayout.setEnabled(false);

        mEmptyListTextView = (TextView)view.findViewById(AppResources.id.empty_text_view);

        mRecyclerProgressBar = (ProgressBar)view.findViewById(AppResources.id.progress_bar);
        // Shown from the start; updateProgressBar decides its state once the first calendar reply
        // arrives.
        mRecyclerProgressBar.setVisibility(View.VISIBLE);

        // Built per view; onDestroyView dismisses it, and onCreateView builds a fresh one the next
        // time a view is made.
        mSystemActivityDialog = new SystemActivityDialog(getActivity());

        // Branding.getPrintCalendarPage is checked for both null and empty; only a non-empty path
        // enables printing.
        mShowPrint = Branding.get(getActivity()).getPrintCalendarPage() != null && !Branding.get(getActivity()).getPrintCalendarPage().isEmpty();

        // Bound to the view lifecycle owner at CREATED, so the menu provider is removed with the
        // view. onCreateMenu ignores the supplied inflater and lets updateOptionsMenu inflate one
        // of two layouts into the kept menu.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem item) {
                // Items are matched by reference to the stored MenuItem fields rather than by id;
                // any other item returns false so the activity can handle it.
                if (item == mRefreshMenuItem) {
                    refreshTrips();
                    return true;
                }
                else if (item == mPrintMenuItem) {
                    printCalendar();
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    /**
     * Clears the menu first so repeated calls from onCreateMenu and onResume never duplicate
     * items. With print on, menu_item1 is refresh and menu_item2 is print; otherwise the single
     * layout supplies only menu_item1.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null && mOptionsMenu != null) {
            mOptionsMenu.clear();

            if (mShowPrint) {
                getActivity().getMenuInflater().inflate(AppResources.menu.two_options, mOptionsMenu);
            }
            else {
                getActivity().getMenuInflater().inflate(AppResources.menu.single_option, mOptionsMenu);
            }

            mRefreshMenuItem = mOptionsMenu.findItem(AppResources.id.menu_item1);
            mRefreshMenuItem.setTitle(getString(AppResources.string.trip_calendar_menu_refresh));
            if (mShowPrint) {
                mPrintMenuItem = mOptionsMenu.findItem(AppResources.id.menu_item2);
                mPrintMenuItem.setTitle(getString(AppResources.string.trip_calendar_menu_print));
            }

            // Enabled states depend on the calendar data state, so they are applied right after
            // the items exist.
            updateOptionMenuItems();
        }
    }

    /**
     * Both items are disabled, with a greyed icon, when no successful fetch time is known yet or a
     * fetch is running; otherwise both are enabled. It runs after inflation and after every merged
     * calendar reply.
     */
    private void updateOptionMenuItems() {
        if (mRefreshMenuItem != null) {
            if (TripsCalendar.get().getUpdatedDate() == null ||
                TripsCalendar.get().isGettingTrips()) {
                mRefreshMenuItem.setEnabled(false);
                mRefreshMenuItem.setIcon(AppResources.drawable.ic_refresh_disabled);
            }
            else {
                mRefreshMenuItem.setEnabled(true);
                mRefreshMenuItem.setIcon(AppResources.drawable.ic_refresh);
            }
        }

        if (mPrintMenuItem != null) {
            if (TripsCalendar.get().getUpdatedDate() == null ||
                    TripsCalendar.get().isGettingTrips()) {
                mPrintMenuItem.setEnabled(false);
                mPrintMenuItem.setIcon(AppResources.drawable.ic_print_disabled);
            }
            else {
                mPrintMenuItem.setEnabled(true);
                mPrintMenuItem.setIcon(AppResources.drawable.ic_print);
            }
        }
    }

    /**
     * Only transitions with an animation resource (nextAnim above 0) are wrapped, so adapter
     * updates landing mid-animation can be postponed. Otherwise the default is returned and
     * mFragmentAnimating stays false.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim > 0) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);

            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    mFragmentAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFragmentAnimating = false;

                    // Replays an adapter update that updateAdapter skipped while the animation was
                    // running.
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
        else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    /**
     * All set-up runs only when the base class's updateTripsFragment() returns true. The drop
     * shadow is removed so the weekday header joins the action bar visually, and
     * fetchRecordTripInfo starts the request chain that ends in fetchTrips.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (updateTripsFragment()) {
            showActionBar();
            updateOptionsMenu();
            if (getActivity() != null) {
                // Asks the activity to rebuild its options menu so the MenuProvider's onCreateMenu
                // runs again with the current state.
                getActivity().invalidateOptionsMenu();
            }

            removeActionBarDropShadow();

            setTitle();

            fetchRecordTripInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hidden rather than dismissed so the same dialog can be shown again after resume.
        mSystemActivityDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Puts back the elevation saved when the fragment resumed.
        restoreActionBarDropShadow();

        mSystemActivityDialog.dismiss();

        // Stops EventBus replies from reaching this fragment once its view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Its answer comes back as one of the two User messages below, not as a return value.
     */
    private void fetchRecordTripInfo() {
        User.get(getActivity()).fetchRecordTripInfo(getActivity());
    }

    /**
     * Success and failure both go on to fetchTrips, so a failed info request never blocks the
     * calendar; it only delays the trip fetch until the User request finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotUserRecordTripInfoMessage(User.GotUserRecordTripInfoMessage gotUserRecordTripInfoMessage) {
        fetchTrips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetUserRecordTripInfoMessage(User.FailedToGetUserRecordTripInfoMessage failedToGetUserRecordTripInfoMessage) {
        fetchTrips();
    }

    /**
     * Computes the range once: start is 365 days before today moved to a Sunday by previousSunday,
     * end is the Saturday from nextSaturday of the latest recordable date. As 365 days is 52 weeks
     * plus one day, from a Wednesday it first lands on a Tuesday before being aligned.
     */
    private void fetchTrips() {
        if (getActivity() != null) {
            if (mToday == null || mEndingSaturday == null || mStartingSunday == null || mMinRecordTripDate == null || mMaxRecordTripDate == null) {
                mToday = Calendar.get().today();
                mMinRecordTripDate = Calendar.get().minRecordTripDate(getActivity());
                mMaxRecordTripDate = Calendar.get().maxRecordTripDate(getActivity());

                mStartingSunday = Calendar.get().dateDaysBefore(365, mToday);
                mStartingSunday = Calendar.get().previousSunday(mStartingSunday);

                mEndingSaturday = Calendar.get().nextSaturday(mMaxRecordTripDate);
            }

            // Its reply arrives as GotTripsCalendarMessage or FailedToGetTripsCalendarMessage.
            TripsCalendar.get().fetchTripsFromDateToDate(getActivity(), mStartingSunday, mEndingSaturday);
        }
    }

    /**
     * Shows the refreshing dialog; the calendar reply handlers are what hide it.
     */
    private void refreshTrips() {
        if (getActivity() != null) {
            mSystemActivityDialog.showRefreshing(false);
            TripsCalendar.get().refreshTrips(getActivity());
        }
    }

    /**
     * The URL is the server base with the branding page path appended directly.
     * FLAG_ACTIVITY_NEW_TASK lets the viewer open in its own task.
     */
    private void printCalendar() {
        if (mShowPrint) {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Server.get().getServer() + Branding.get(getActivity()).getPrintCalendarPage()));
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                // No app can open this link, so the tap does nothing.
            }
        }
    }

    /**
     * Walks one date at a time from mStartingSunday, matching holidays, days off and trips by day
     * into a CalendarDay, and groups every seven days into a row. The three scans keep a resume
     * index into each TripsCalendar list, which relies on each list being in ascending date order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotTripsCalendarMessage(TripsCalendar.GotTripsCalendarMessage gotTripsCalendarMessage) {
        // build weeks
        Date tripDate = new Date(mStartingSunday.getTime());
        List<List<CalendarDay>> newWeeks = new ArrayList<>();
        List<CalendarDay> week = new ArrayList<>();
        List<TripListing> dayTrips = new ArrayList<>();
        int tripListingIndex = 0;
        int holidayIndex = 0;
        int dayOffIndex = 0;
        CalendarDay calendarDay;
        // Starts as today; replaced by the preselected date only when that date lies within the
        // fetched range.
        Date preselectedDate = new Date(mToday.getTime());
        int currentWeek = 0;
        int i, loopIndex;

        if (mPreselectedDate != null) {
            if (mPreselectedDate.getTime() >= mStartingSunday.getTime() && mPreselectedDate.getTime() <= mEndingSaturday.getTime()) {
                preselectedDate = new Date(mPreselectedDate.getTime());
            }

            // preselected date consumed
            mPreselectedDate = null;
        }

        // The loop stops one day past mEndingSaturday because a full week is only flushed on an
        // iteration of its own, and tripDate advances only when a day is added. After the last
        // Saturday, tripDate equals this bound, the flush runs, then one extra Sunday goes into a
        // week that is never added.
        Date endingSaturday = Calendar.get().dateDaysAfter(1, mEndingSaturday);
        while (Calendar.get().compareDates(tripDate, endingSaturday) <= 0) {
            // Each iteration either adds a day (size 0 to 6) or, at size 7, stores the week and
            // starts a new one; both kinds of step alternate through the range.
            if (week.size() < 7) {
                calendarDay = new CalendarDay();
                calendarDay.setDate(new Date(tripDate.getTime()));

                // look for observed holiday
                for (i = holidayIndex; i < TripsCalendar.get().getHolidays().size(); i++) {
                    Holiday holiday = TripsCalendar.get().getHolidays().get(i);
                    if (Calendar.get().dateSameAsDate(holiday.getDate(), tripDate)) {
                        calendarDay.setHoliday(holiday);

                        // Holidays stop at the first match, so a day gets at most one holiday and
                        // the next day's scan starts just past it.
                        if (i == TripsCalendar.get().getHolidays().size()) {
                            holidayIndex = i;
                        } else {
                            holidayIndex = i + 1;
                        }

                        break;
                    }
                    else if (holiday.getDate().compareTo(tripDate) > 0) {
                        holidayIndex = i;
                        break;
                    }
                }

                // look for day off
                loopIndex = dayOffIndex;
                for (i = dayOffIndex; i < TripsCalendar.get().getDaysOff().size(); i++) {
                    DayOff dayOff = TripsCalendar.get().getDaysOff().get(i);
                    if (Calendar.get().dateSameAsDate(dayOff.getDate(), tripDate)) {
                        calendarDay.setDayOff(dayOff);

                        if (i == TripsCalendar.get().getDaysOff().size()) {
                            loopIndex = i;
                        } else {
                            loopIndex = i + 1;
                        }
                    }
                    else if (dayOff.getDate().compareTo(tripDate) > 0) {
                        loopIndex = i;
                        break;
                    }
                }
                dayOffIndex = loopIndex;

                // find trips for date
                dayTrips.clear();
                loopIndex = tripListingIndex;
                // Collects every trip on this date and stops at the first later trip; days with no
                // trips never get setTrips called.
                for (i = tripListingIndex; i < TripsCalendar.get().getTrips().size(); i++) {
                    TripListing tripListing = TripsCalendar.get().getTrips().get(i);
                    if (Calendar.get().dateSameAsDate(tripListing.getDate(), tripDate)) {
                        dayTrips.add(tripListing);

                        if (i == TripsCalendar.get().getTrips().size()) {
                            loopIndex = i;
                        } else {
                            loopIndex = i + 1;
                        }
                    }
                    else if (tripListing.getDate().compareTo(tripDate) > 0) {
                        loopIndex = i;
                        break;
                    }
                }
                tripListingIndex = loopIndex;

                if (!dayTrips.isEmpty()) {
                    // set trips to week day
                    calendarDay.setTrips(new ArrayList<>(dayTrips));
                }

                // add week day to week
                week.add(calendarDay);

                // change date to next day
                tripDate = Calendar.get().dateDaysAfter(1, tripDate);

                // determine the current week
                if (Calendar.get().dateSameAsDate(tripDate, preselectedDate)) {
                    // The check runs after tripDate has advanced, so it compares the next day with
                    // the target while the row that just received a day is still current; for a
                    // Monday target, adding that week's Sunday matches and records that week's
                    // row.
                    mCurrentWeekRow = currentWeek;
                }
            }
            else {
                // week full, add week to weeks
                newWeeks.add(week);
                // Counts stored rows, so it always equals the index the next stored week will have
                // in newWeeks.
                currentWeek++;

                // start a new week
                week = new ArrayList<>();
            }
        }

        // Swapped in as a whole only after the loop ends, so the adapter never sees a half-built
        // list.
        mWeeks = newWeeks;

        // Ends whichever progress dialog is up, whether it came from refresh, delete or a day-off
        // or holiday change.
        mSystemActivityDialog.hide();

        updateOptionMenuItems();

        updateUI();

        // setTitle reads fully visible row positions from the layout manager, which are only known
        // after the RecyclerView lays out the new rows; the 300 ms delay leaves time for that
        // pass. The Handler posts on the main thread, where this subscriber runs.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                setTitle();
            }

        }, 300);
    }

    /**
     * Unlike the other errors, this dialog is built fresh each time; pressing OK calls
     * dismissFragment because without trips the calendar has nothing to show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetTripsCalendarMessage(TripsCalendar.FailedToGetTripsCalendarMessage failedToGetTripsCalendarMessage) {
        mSystemActivityDialog.hide();

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.trip_calendar_alert_message_error_downloading_trips));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dismissFragment();
                }

            });
            builder.show();
        }
    }

    private void confirmTripDeletion() {
        if (mSelectedTrip != null) {
            // The dialog is built once and reused. Its message is formatted again from the
            // selected trip each time it is shown.
            if (getActivity() != null && mConfirmTripDeletionDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setTitle(getString(AppResources.string.global_alert_title_delete_trip));
                builder.setMessage(getString(AppResources.string.global_alert_message_delete_trip, Format.get().dateWithTimeZoneId(mSelectedTrip.getDate(), mSelectedTrip.getTimeZoneId())));
                builder.setNegativeButton(android.R.string.cancel, null);
                // Confirming passes straight to deleteTrip, which reads mSelectedTrip again at
                // that point.
                builder.setPositiveButton(getString(AppResources.string.global_button_label_delete), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        deleteTrip();
                    }

                });

                mConfirmTripDeletionDialog = builder.create();
            }

            mConfirmTripDeletionDialog.setMessage(getString(AppResources.string.global_alert_message_delete_trip, Format.get().dateWithTimeZoneId(mSelectedTrip.getDate(), mSelectedTrip.getTimeZoneId())));
            mConfirmTripDeletionDialog.show();
        }
    }

    /**
     * The flag is set before the request so the failure handler can tell this delete apart from
     * ones started elsewhere.
     */
    private void deleteTrip() {
        if (mSelectedTrip != null) {
            mSystemActivityDialog.showDeleting(true);
            mDeletingTrip = true;

            // The deleting dialog stays up until a calendar reply handler hides it.
            TripsCalendar.get().deleteTrip(getActivity(), mSelectedTrip.getTripId());
        }
    }

    /**
     * Does not check mDeletingTrip, so any deletion reported on the bus refreshes this calendar;
     * the deleting dialog is left up for the calendar reply handlers to hide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripMessage(Trips.DeletedTripMessage deletedTripMessage) {
        mDeletingTrip = false;

        TripsCalendar.get().refreshTrips(getActivity());
    }

    /**
     * Shows the error only for a delete this fragment started, reusing one dialog, and clears the
     * flag in every case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDeleteTripMessage(Trips.FailedToDeleteTripMessage failedToDeleteTripMessage) {
        if (mDeletingTrip) {
            mSystemActivityDialog.hide();

            if (getActivity() != null && mErrorDeletingTripDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setTitle(getString(AppResources.string.global_alert_title_error));
                builder.setMessage(getString(AppResources.string.global_alert_message_error_deleting_trip));
                builder.setPositiveButton(android.R.string.ok, null);

                mErrorDeletingTripDialog = builder.create();
            }

            mErrorDeletingTripDialog.show();
        }

        mDeletingTrip = false;
    }

    /**
     * Saves the current elevation before zeroing it, so restoreActionBarDropShadow can put it
     * back; hosts without a support action bar are skipped.
     */
    private void removeActionBarDropShadow() {
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
            if (actionBar != null) {
                mActionBarElevation = actionBar.getElevation();
                actionBar.setElevation(0);
            }
        }
    }

    private void restoreActionBarDropShadow() {
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setElevation(mActionBarElevation);
            }
        }
    }

    /**
     * The first call sets the generic title. When data has loaded, there are weeks and scrolling
     * is idle, the title becomes the year of the first fully visible row's Sunday, followed by a
     * dash and the last fully visible row's Saturday's year when they differ, e.g. years A and B
     * give "A-B". A null title leaves the old one in place.
     */
    private void setTitle() {
        if (updateTripsFragment() && getActivity() != null) {
            String title = null;

            if (!mSetTitle) {
                title = getString(AppResources.string.trip_calendar_title);

                mSetTitle = true;
            }

            if (TripsCalendar.get().getUpdatedDate() != null && mRecyclerView != null) {
                if (mWeeks != null && !mWeeks.isEmpty() && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int firstVisibleIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
                        int lastVisibleIndex = layoutManager.findLastCompletelyVisibleItemPosition();

                        // Needs at least two fully visible rows and both indexes below
                        // mWeeks.size(), which excludes the footer position and the -1 returned
                        // before layout.
                        if ((lastVisibleIndex - firstVisibleIndex) > 0 && firstVisibleIndex < mWeeks.size() && lastVisibleIndex < mWeeks.size()) {
                            List<CalendarDay> firstDisplayedWeek = mWeeks.get(firstVisibleIndex);
                            List<CalendarDay> lastDisplayedWeek = mWeeks.get(lastVisibleIndex);

                            CalendarDay calendarDayFirstDisplayedWeek = firstDisplayedWeek.get(0);
                            CalendarDay calendarDayLastDisplayedWeek = lastDisplayedWeek.get(6);

                            String fromDateYear = Calendar.get().year(calendarDayFirstDisplayedWeek.getDate());
                            String toDateYear = Calendar.get().year(calendarDayLastDisplayedWeek.getDate());

                            title = fromDateYear;

                            if (!fromDateYear.equals(toDateYear)) {
                                title += "-" + toDateYear;
                            }
                        }
                    }
                }
            }

            if (title != null) {
                getActivity().setTitle(title);
            }
        }
    }

    /**
     * Does no scrolling; it only brings the title up to date after the list settles.
     */
    private void snapToClosestWeek() {
        setTitle();
    }

    /**
     * Progress state first, then the rows, both read from TripsCalendar's current data.
     */
    private void updateUI() {
        updateProgressBar();
        updateAdapter();
    }

    /**
     * While fetching, the spinner shows only if no trips are loaded yet. When idle the spinner
     * hides and the empty text shows the connection error only when there are no trips and
     * TripsCalendar reports an error.
     */
    private void updateProgressBar() {
        if (TripsCalendar.get().isGettingTrips()) {
            mEmptyListTextView.setText("");

            if (!TripsCalendar.get().getTrips().isEmpty()) {
                mRecyclerProgressBar.setVisibility(View.INVISIBLE);
            }
            else {
                mRecyclerProgressBar.setVisibility(View.VISIBLE);
            }
        }
        else {
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);

            if (!TripsCalendar.get().getTrips().isEmpty()) {
                mEmptyListTextView.setText("");
            }
            else {
                if (TripsCalendar.get().getErrorGettingTrips() != null) {
                    mEmptyListTextView.setText(getString(AppResources.string.global_textview_message_check_internet_error));
                }
                else {
                    mEmptyListTextView.setText("");
                }
            }
        }
    }

    /**
     * Skipped when the fragment is not added and postponed during a transition. The first call
     * creates the adapter and scrolls; after a view rebuild the kept adapter is reattached to the
     * new RecyclerView and scrolled again, and otherwise the rows are just redrawn.
     */
    private void updateAdapter() {
        if (isAdded()) {
            if (!mFragmentAnimating) {
                mRefreshAdapter = false;

                if (mAdapter == null) {
                    mAdapter = new WeekAdapter(mWeeks);
                    mRecyclerView.setAdapter(mAdapter);

                    scrollToSelectedWeek();
                }
                else {
                    mAdapter.setWeeks(mWeeks);

                    if (mRecyclerView.getAdapter() == null) {
                        mRecyclerView.setAdapter(mAdapter);
                        scrollToSelectedWeek();
                    }
                    else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            else {
                mRefreshAdapter = true;
            }
        }
    }

    /**
     * Offset 0 puts the chosen week at the very top of the list.
     */
    private void scrollToSelectedWeek() {
        if (mCurrentWeekRow >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(mCurrentWeekRow, 0);
            }
        }
    }

    /**
     * Needs a day that has a day off, since its name becomes the dialog title. Remove acts on
     * mSelectedDay, which is set here before the dialog opens.
     */
    @Override
    public void selectedDayOff(CalendarDay calendarDay) {
        if (calendarDay != null) {
            mSelectedDay = calendarDay;

            if (mRemoveDayOffDialog == null) {
                if (getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.setPositiveButton(getString(AppResources.string.global_button_label_remove), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeDayOff();
                        }

                    });

                    mRemoveDayOffDialog = builder.create();
                }
            }

            mRemoveDayOffDialog.setTitle(calendarDay.getDayOff().getName());

            mRemoveDayOffDialog.show();
        }
    }

    /**
     * Same flow as selectedDayOff, but for a holiday: the title is the holiday's name and Remove
     * calls removeHoliday.
     */
    @Override
    public void selectedHoliday(CalendarDay calendarDay) {
        if (calendarDay != null) {
            mSelectedDay = calendarDay;

            if (mRemoveHolidayDialog == null) {
                if (getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.setPositiveButton(getString(AppResources.string.global_button_label_remove), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeHoliday();
                        }

                    });

                    mRemoveHolidayDialog = builder.create();
                }
            }

            mRemoveHolidayDialog.setTitle(calendarDay.getHoliday().getName());

            mRemoveHolidayDialog.show();
        }
    }

    /**
     * mSelectedTrip is updated even when the sheet is not shown. The sheet is built once with
     * view, edit and delete rows; each row hides the sheet before acting, and hide keeps the
     * dialog for reuse.
     */
    @Override
    public void selectedTrip(TripListing trip) {
        mSelectedTrip = trip;

        if (mTripOptionsDialog == null) {
            View view = getLayoutInflater().inflate(AppResources.layout.dialog_trip_options_bottom_sheet, mRecyclerView, false);

            LinearLayout viewLayout = (LinearLayout)view.findViewById(AppResources.id.option1_layout);
            mEditTripLayout = (LinearLayout)view.findViewById(AppResources.id.option2_layout);
            mDeleteTripLayout = (LinearLayout)view.findViewById(AppResources.id.option3_layout);

            viewLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v){
                    mTripOptionsDialog.hide();
                    viewTrip();
                }

            });

            mEditTripLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v){
                    mTripOptionsDialog.hide();
                    editTrip();
                }

            });

            mDeleteTripLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v){
                    mTripOptionsDialog.hide();
                    confirmTripDeletion();
                }

            });

            mTripOptionsDialogTitle = (TextView)view.findViewById(AppResources.id.header_textview);
            mTripOptionsDialogSubtitle = (TextView)view.findViewById(AppResources.id.subtitle_textview);

            TextView viewOptionTextView = (TextView)view.findViewById(AppResources.id.option1_textview);
            TextView editOptionTextView = (TextView)view.findViewById(AppResources.id.option2_textview);
            TextView deleteOptionTextView = (TextView)view.findViewById(AppResources.id.option3_textview);

            ImageView viewOptionImageView = (ImageView)view.findViewById(AppResources.id.option1_imageview);
            ImageView editOptionImageView = (ImageView)view.findViewById(AppResources.id.option2_imageview);
            ImageView deleteOptionImageView = (ImageView)view.findViewById(AppResources.id.option3_imageview);

            viewOptionTextView.setText(getString(AppResources.string.global_button_label_view));
            editOptionTextView.setText(getString(AppResources.string.global_button_label_edit));
            deleteOptionTextView.setText(getString(AppResources.string.global_button_label_delete));

            int iconColor = ResourcesCompat.getColor(getResources(), AppResources.color.colorBlack, null);

            viewOptionImageView.setImageResource(AppResources.drawable.ic_view);
            viewOptionImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

            editOptionImageView.setImageResource(AppResources.drawable.ic_edit);
            editOptionImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

            deleteOptionImageView.setImageResource(AppResources.drawable.ic_action_delete);
            deleteOptionImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

            if (getActivity() != null) {
                mTripOptionsDialog = new BottomSheetDialog(getActivity());
                mTripOptionsDialog.setContentView(view);

                // expand bottom sheet
                FrameLayout bottomSheetLayout = (FrameLayout) mTripOptionsDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bottomSheetLayout != null) {
                    BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }

        // Trips on dates where details cannot be viewed do nothing when tapped.
        if (Calendar.get().canViewTripDetailsOnDate(mSelectedTrip.getDate())) {
            StringBuilder titleStringBuilder = new StringBuilder();
            StringBuilder subtitleStringBuilder = new StringBuilder();

            // modes 8, 12 and 15 show only the type and the date
            if (mSelectedTrip.getMode() == 8 ||
                    mSelectedTrip.getMode() == 12 ||
                    mSelectedTrip.getMode() == 15) {
                titleStringBuilder.append(mSelectedTrip.getTypeDescription(getActivity()));
                subtitleStringBuilder.append(Format.get().dateWithTimeZoneId(mSelectedTrip.getDate(), mSelectedTrip.getTimeZoneId()));
            }
            else {
                titleStringBuilder.append(getString(AppResources.string.global_textview_label_trip_on_date, mSelectedTrip.getTypeDescription(getActivity()), Format.get().dateWithTimeZoneId(mSelectedTrip.getDate(), mSelectedTrip.getTimeZoneId())));
                subtitleStringBuilder.append(mSelectedTrip.getRouteDescription(getActivity()));
            }

            mTripOptionsDialogTitle.setText(titleStringBuilder.toString());
            mTripOptionsDialogSubtitle.setText(subtitleStringBuilder.toString());

            // Delete needs only an editable date; edit also needs the mode to be allowed by
            // branding and a method other than 3.
            if (Calendar.get().canEditTripOnDate(getActivity(), mSelectedTrip.getDate())) {
                if (Branding.get(getActivity()).modeAllowed(mSelectedTrip.getMode()) && mSelectedTrip.getMethod() != 3) {
                    mEditTripLayout.setVisibility(View.VISIBLE);
                }
                else {
                    mEditTripLayout.setVisibility(View.GONE);
                }

                mDeleteTripLayout.setVisibility(View.VISIBLE);
            }
            else {
                mEditTripLayout.setVisibility(View.GONE);
                mDeleteTripLayout.setVisibility(View.GONE);
            }

            mTripOptionsDialog.show();
        }
    }

   /**
    * Builds the day sheet once; each time it is shown every option is hidden and then only the
    * relevant ones are turned back on, since the reused view keeps the last day's state.
    */
   @Override
    public void selectedDay(int dayOfWeek, CalendarDay calendarDay) {
        if (calendarDay != null) {
            mSelectedDay = calendarDay;

            if (mDayOptionsDialog == null) {
                View view = getLayoutInflater().inflate(AppResources.layout.dialog_day_options_bottom_sheet, mRecyclerView, false);

                mRecordTripLayout = (LinearLayout)view.findViewById(AppResources.id.record_trip_layout);
                mDayOffLayout = (LinearLayout)view.findViewById(AppResources.id.day_off_layout);
                mHolidayLayout = (LinearLayout)view.findViewById(AppResources.id.holiday_layout);
                mRemoveDayOffLayout = (LinearLayout)view.findViewById(AppResources.id.remove_day_off_layout);
                mRemoveHolidayLayout = (LinearLayout)view.findViewById(AppResources.id.remove_holiday_layout);

                mRecordTripLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v){
                        mDayOptionsDialog.hide();
                        recordTrip();
                    }

                });

                mDayOffLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v){
                        mDayOptionsDialog.hide();

                        // A day with trips on an editable date asks whether to delete them: No
                        // adds the day off while keeping the trips, Delete adds it and removes
                        // them. Any other day adds the day off with trips kept.
                        if (mSelectedDay != null) {
                            if (mSelectedDay.getTrips() != null && !mSelectedDay.getTrips().isEmpty() && Calendar.get().canEditTripOnDate(getActivity(), mSelectedDay.getDate())) {
                                if (mAddDayOffConfirmationDialog == null && getActivity() != null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                                    builder.setTitle(getString(AppResources.string.trip_calendar_alert_title_delete_trips));
                                    builder.setMessage(getString(AppResources.string.trip_calendar_alert_message_delete_trips));
                                    builder.setNegativeButton(getString(AppResources.string.global_button_label_no), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            addDayOff(false);
                                        }

                                    });
                                    builder.setPositiveButton(getString(AppResources.string.global_button_label_delete), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            addDayOff(true);
                                        }

                                    });

                                    mAddDayOffConfirmationDialog = builder.create();
                                }

                                mAddDayOffConfirmationDialog.show();
                            } else {
                                addDayOff(false);
                            }
                        }
                    }

                });

                mHolidayLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v){
                        mDayOptionsDialog.hide();

                        // Same choice as for days off, but the chosen answer goes to
                        // observeHoliday.
                        if (mSelectedDay != null) {
                            if (mSelectedDay.getTrips() != null && !mSelectedDay.getTrips().isEmpty() && Calendar.get().canEditTripOnDate(getActivity(), mSelectedDay.getDate())) {
                                if (mObserveHolidayConfirmationDialog == null && getActivity() != null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                                    builder.setTitle(getString(AppResources.string.trip_calendar_alert_title_delete_trips));
                                    builder.setMessage(getString(AppResources.string.trip_calendar_alert_message_delete_trips));
                                    builder.setNegativeButton(getString(AppResources.string.global_button_label_no), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            observeHoliday(false);
                                        }

                                    });
                                    builder.setPositiveButton(getString(AppResources.string.global_button_label_delete), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            observeHoliday(true);
                                        }

                                    });

                                    mObserveHolidayConfirmationDialog = builder.create();
                                }

                                mObserveHolidayConfirmationDialog.show();
                            } else {
                                observeHoliday(false);
                            }
                        }
                    }

                });

                mRemoveDayOffLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v){
                        mDayOptionsDialog.hide();
                        removeDayOff();
                    }

                });

                mRemoveHolidayLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v){
                        mDayOptionsDialog.hide();
                        removeHoliday();
                    }

                });

                mDayOptionsDialogTitle = (TextView)view.findViewById(AppResources.id.header_textview);
                mDayOptionsDialogSubtitle = (TextView)view.findViewById(AppResources.id.subtitle_textview);

                TextView recordTripTextView = (TextView)view.findViewById(AppResources.id.record_trip_textview);
                TextView dayOffTextView = (TextView)view.findViewById(AppResources.id.day_off_textview);
                mHolidayTextView = (TextView)view.findViewById(AppResources.id.holiday_textview);
                TextView removeDayOffTextView = (TextView)view.findViewById(AppResources.id.remove_day_off_textview);
                TextView removeHolidayTextView = (TextView)view.findViewById(AppResources.id.remove_holiday_textview);

                ImageView recordTripImageView = (ImageView)view.findViewById(AppResources.id.record_trip_imageview);
                ImageView dayOffImageView = (ImageView)view.findViewById(AppResources.id.day_off_imageview);
                ImageView holidayImageView = (ImageView)view.findViewById(AppResources.id.holiday_imageview);
                ImageView removeDayOffImageView = (ImageView)view.findViewById(AppResources.id.remove_day_off_imageview);
                ImageView removeHolidayImageView = (ImageView)view.findViewById(AppResources.id.remove_holiday_imageview);

                recordTripTextView.setText(getString(AppResources.string.global_button_label_record_trip));
                dayOffTextView.setText(getString(AppResources.string.trip_calendar_button_mark_day_off));
                mHolidayTextView.setText(getString(AppResources.string.trip_calendar_button_observe_holiday));
                removeDayOffTextView.setText(getString(AppResources.string.trip_calendar_button_remove_day_off));
                removeHolidayTextView.setText(getString(AppResources.string.trip_calendar_button_remove_holiday));

                int iconColor = ResourcesCompat.getColor(getResources(), AppResources.color.colorBlack, null);

                recordTripImageView.setImageResource(AppResources.drawable.ic_edit);
                recordTripImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

                dayOffImageView.setImageResource(AppResources.drawable.ic_day_off);
                dayOffImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

                holidayImageView.setImageResource(AppResources.drawable.ic_view);
                holidayImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

                removeDayOffImageView.setImageResource(AppResources.drawable.ic_action_delete);
                removeDayOffImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

                removeHolidayImageView.setImageResource(AppResources.drawable.ic_action_delete);
                removeHolidayImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

                if (getActivity() != null) {
                    mDayOptionsDialog = new BottomSheetDialog(getActivity());
                    mDayOptionsDialog.setContentView(view);

                    // expand bottom sheet
                    FrameLayout bottomSheetLayout = (FrameLayout) mDayOptionsDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                    if (bottomSheetLayout != null) {
                        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            }

            // The title joins the weekday name from the row's dayOfWeek index and the formatted
            // date with an en dash.
            String title = Calendar.get().dayOfWeek(dayOfWeek) + " \u2013 " + Format.get().dateWithTimeZoneId(calendarDay.getDate(), -1);
            String subtitle = null;

            mDayOptionsDialogSubtitle.setVisibility(View.GONE);
            mRecordTripLayout.setVisibility(View.GONE);
            mDayOffLayout.setVisibility(View.GONE);
            mHolidayLayout.setVisibility(View.GONE);
            mRemoveDayOffLayout.setVisibility(View.GONE);
            mRemoveHolidayLayout.setVisibility(View.GONE);

            // Recording is offered only from mMinRecordTripDate to mMaxRecordTripDate inclusive;
            // outside that range the subtitle gives the branding day limit that was passed.
            if (Calendar.get().compareDates(calendarDay.getDate(), mMinRecordTripDate) < 0) {
                subtitle = getString(AppResources.string.trip_calendar_textview_record_in_past, String.valueOf(Branding.get(getActivity()).getDaysBackToRecordTrip()));
            }
            else if (Calendar.get().compareDates(calendarDay.getDate(), mMaxRecordTripDate) > 0) {
                subtitle = getString(AppResources.string.trip_calendar_textview_record_in_future, String.valueOf(Branding.get(getActivity()).getDaysFwdToRecordTrip()));
            }
            else {
                mRecordTripLayout.setVisibility(View.VISIBLE);
            }

            // Exactly one of these four options is shown: a day off wins over a holiday; an
            // observed holiday offers removal; an unobserved one offers to observe it under its
            // own name; any other day offers marking a day off.
            if (calendarDay.getDayOff() != null && calendarDay.getDayOff().getDate() != null) {
                mRemoveDayOffLayout.setVisibility(View.VISIBLE);
            }
            else if (calendarDay.getHoliday() != null && calendarDay.getHoliday().getDate() != null) {
                if (calendarDay.getHoliday().isObserved()) {
                    mRemoveHolidayLayout.setVisibility(View.VISIBLE);
                }
                else {
                    String holidayLabel = getString(AppResources.string.trip_calendar_button_observe_actual_holiday, calendarDay.getHoliday().getName());

                    mHolidayTextView.setText(holidayLabel);
                    mHolidayLayout.setVisibility(View.VISIBLE);
                }
            }
            else {
                mDayOffLayout.setVisibility(View.VISIBLE);
            }

            mDayOptionsDialogTitle.setText(title);
            if (subtitle != null) {
                mDayOptionsDialogSubtitle.setVisibility(View.VISIBLE);
                mDayOptionsDialogSubtitle.setText(subtitle);
            }

            mDayOptionsDialog.show();
        }
    }

    /**
     * The deleteTrips choice from the confirmation dialog is passed on; the result comes back as
     * an UpdatedHolidayDayOffMessage or FailedToUpdateHolidayDayOffMessage.
     */
    private void addDayOff(boolean deleteTrips) {
        if (mSelectedDay != null && getActivity() != null) {
            mSystemActivityDialog.showAdding(true);

            TripsCalendar.get().addDayOff(getActivity(), mSelectedDay.getDate(), deleteTrips);
        }
    }

    /**
     * Called both from the remove dialog and from the day sheet; both paths set mSelectedDay
     * first.
     */
    private void removeDayOff() {
        if (mSelectedDay != null && getActivity() != null) {
            mSystemActivityDialog.showRemoving(true);

            TripsCalendar.get().removeDayOff(getActivity(), mSelectedDay.getDate());
        }
    }

    /**
     * Uses the same adding progress text as addDayOff and reports through the same pair of
     * messages.
     */
    private void observeHoliday(boolean deleteTrips) {
        if (mSelectedDay != null && getActivity() != null) {
            mSystemActivityDialog.showAdding(true);

            TripsCalendar.get().observeHoliday(getActivity(), mSelectedDay.getDate(), deleteTrips);
        }
    }

    private void removeHoliday() {
        if (mSelectedDay != null && getActivity() != null) {
            mSystemActivityDialog.showRemoving(true);

            TripsCalendar.get().removeHoliday(getActivity(), mSelectedDay.getDate());
        }
    }

    /**
     * Success refreshes the calendar; the progress dialog stays up until a calendar reply handler
     * hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatedHolidayDayOffMessage(TripsCalendar.UpdatedHolidayDayOffMessage updatedHolidayDayOffMessage) {
        if (getActivity() != null) {
            TripsCalendar.get().refreshTrips(getActivity());
        }
    }

    /**
     * The error dialog is built once and reused; pressing OK calls dismissFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToUpdateHolidayDayOffMessage(TripsCalendar.FailedToUpdateHolidayDayOffMessage failedToUpdateHolidayDayOffMessage) {
        mSystemActivityDialog.hide();

        if (mErrorUpdatingHolidayDayOffDialog == null && getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.trip_calendar_alert_message_error_updating_calendar));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dismissFragment();
                }

            });

            mErrorUpdatingHolidayDayOffDialog = builder.create();
        }

        mErrorUpdatingHolidayDayOffDialog.show();
    }

    /**
     * Opens the record screen as editable with the selected day's date preselected, or no date if
     * no day is selected.
     */
    private void recordTrip() {
        showRecordTrip(null, true, (mSelectedDay != null) ? mSelectedDay.getDate() : null);
    }

    private void viewTrip() {
        if (mSelectedTrip != null) {
            showRecordTrip(mSelectedTrip, false, null);
        }
    }

    private void editTrip() {
        if (mSelectedTrip != null) {
            showRecordTrip(mSelectedTrip, true, null);
        }
    }

    /**
     * Only the trip id is copied into a new Trip. The host must be a BottomNavActivity, as the
     * cast shows; a null activity means nothing happens.
     */
    private void showRecordTrip(TripListing tripListing, boolean editable, Date preselectedDate) {
        Trip trip = null;
        if (tripListing != null) {
            trip = new Trip();
            trip.setTripId(tripListing.getTripId());
        }

        RecordTripFragment fragment = RecordTripFragment.newInstance(trip, null, preselectedDate, editable);

        BottomNavActivity activity = (BottomNavActivity)getActivity();
        if (activity != null) {
            activity.changeFragment(fragment);
        }
    }

    /**
     * Shared base so the adapter's one holder type covers both week rows and the footer.
     */
    private abstract static class WeekHolder extends RecyclerView.ViewHolder {
        private WeekHolder(LayoutInflater inflater, ViewGroup parent, int resource) {
            super(inflater.inflate(resource, parent, false));
        }
    }

    /**
     * Its item view must be a WeekdayView; the listener is set once per holder, and bind passes
     * mToday along with the row's seven days.
     */
    private class WeekViewHolder extends WeekHolder {
        private WeekViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_week);

            WeekdayView weekdayView = (WeekdayView)itemView;
            weekdayView.setListener(TripCalendarFragment.this);
        }

        private void bind(List<CalendarDay> week) {
            WeekdayView weekdayView = (WeekdayView)itemView;
            weekdayView.updateWeek(mToday, week);
        }
    }

    /**
     * The footer ignores clicks and takes the activity's background colour.
     */
    private class FooterViewHolder extends WeekHolder {
        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, AppResources.layout.list_item_footer);

            itemView.setClickable(false);
            itemView.setBackgroundColor(getActivityBackgroundColor());
        }
    }

    /**
     * Holds its own reference to the weeks list, replaced through setWeeks; positions 0 to size-1
     * are weeks and the position equal to size is the footer.
     */
    private class WeekAdapter extends RecyclerView.Adapter<WeekHolder> {
        private List<List<CalendarDay>> mWeeks;

        private WeekAdapter(List<List<CalendarDay>> weeks) {
            mWeeks = weeks;
        }

        @Override
        public WeekHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_WEEK:
                    return new WeekViewHolder(inflater, parent);
                // Any view type other than a week row gets a footer.
                default:
                    return new FooterViewHolder(inflater, parent);
            }
        }

        @Override
        public void onBindViewHolder(WeekHolder holder, int position) {
            // The footer position fails this check, so it is never cast to WeekViewHolder.
            if (position < mWeeks.size()) {
                List<CalendarDay> week = mWeeks.get(position);
                ((WeekViewHolder)holder).bind(week);
            }
        }

        @Override
        public int getItemCount() {
            // One extra position for the footer, so an empty calendar still has one row.
            return mWeeks.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mWeeks.size()) {
                return RECYCLER_VIEW_TYPE_WEEK;
            }

            return RECYCLER_VIEW_TYPE_FOOTER;
        }

        /**
         * Only swaps the reference; the caller must then notify the adapter or reattach it.
         */
        void setWeeks(List<List<CalendarDay>> weeks) {
            mWeeks = weeks;
        }
    }
}
