/*
 * Edits one do-not-disturb schedule (a start and end time in minutes plus a set of weekday
 * numbers) as a fixed list of RecyclerView rows. It either edits a new DoNotDisturbSchedule built
 * from a stored custom schedule chosen by index, or starts a new schedule from defaults. Saving
 * writes it into the shared DoNotDisturb custom schedule list and deleting removes it; both then
 * persist through saveDoNotDisturb and close the screen on success. onCreate must run first to
 * build mSchedule and the ordered row codes; onResume then builds the adapter. The adapter caches
 * one holder per row in fragment fields, and those holders edit mSchedule directly through
 * switches and time pickers.
 */
package com.peldaria.qummute.controller;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.DoNotDisturb;
import com.peldaria.qummute.model.DoNotDisturbSchedule;
import com.peldaria.qummute.view.Format;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DoNotDisturbScheduleFragment extends BaseFragment {

    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * Bundle key under which newInstance stores the index into DoNotDisturb's custom schedule
     * list; onCreate reads it back.
     */
    private static final String ARGUMENT_DND_SCHEDULE_INDEX = "schedule_index";
    private static final String TAG = "QM_DnDScheduleFragment";

    /**
     * Row codes stored in mListItems in display order. Holder constructors and onBindViewHolder
     * switch on these, and getItemViewType maps each one to the RECYCLER_VIEW_TYPE_ value exactly
     * ten higher.
     */
    private static final int LIST_ITEM_HEADER_TIME = 1;
    private static final int LIST_ITEM_FROM = 2;
    private static final int LIST_ITEM_TO = 3;
    private static final int LIST_ITEM_HEADER_DAYS = 4;
    private static final int LIST_ITEM_SUNDAY = 5;
    private static final int LIST_ITEM_MONDAY = 6;
    private static final int LIST_ITEM_TUESDAY = 7;
    private static final int LIST_ITEM_WEDNESDAY = 8;
    private static final int LIST_ITEM_THURSDAY = 9;
    private static final int LIST_ITEM_FRIDAY = 10;
    private static final int LIST_ITEM_SATURDAY = 11;

    private static final int LIST_ITEM_HEADER_BUTTONS = 12;
    private static final int LIST_ITEM_DELETE = 13;
    private static final int LIST_ITEM_SAVE = 14;
    private static final int LIST_ITEM_FOOTER = 15;

    /**
     * View types returned by getItemViewType; onCreateViewHolder uses each one to pick a single
     * cached holder field. For example, LIST_ITEM_FROM (2) maps to RECYCLER_VIEW_TYPE_FROM (12).
     */
    private static final int RECYCLER_VIEW_TYPE_HEADER_TIME = 11;
    private static final int RECYCLER_VIEW_TYPE_FROM = 12;
    private static final int RECYCLER_VIEW_TYPE_TO = 13;
    private static final int RECYCLER_VIEW_TYPE_HEADER_DAYS = 14;
    private static final int RECYCLER_VIEW_TYPE_SUNDAY = 15;
    private static final int RECYCLER_VIEW_TYPE_MONDAY = 16;
    private static final int RECYCLER_VIEW_TYPE_TUESDAY = 17;
    private static final int RECYCLER_VIEW_TYPE_WEDNESDAY = 18;
    private static final int RECYCLER_VIEW_TYPE_THURSDAY = 19;
    private static final int RECYCLER_VIEW_TYPE_FRIDAY = 20;
    private static final int RECYCLER_VIEW_TYPE_SATURDAY = 21;

    private static final int RECYCLER_VIEW_TYPE_HEADER_BUTTONS = 22;
    private static final int RECYCLER_VIEW_TYPE_DELETE = 23;
    private static final int RECYCLER_VIEW_TYPE_SAVE = 24;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 25;


    /**
     * One holder per row, created lazily by onCreateViewHolder and handed back on later calls
     * instead of a new instance. onBindViewHolder calls bind on these fields directly, so a row's
     * field must be filled before that row is bound. onDestroyView nulls them all so the next view
     * gets fresh holders.
     */
    private TitleTextViewHolder mFromViewHolder;
    private TitleTextViewHolder mToViewHolder;
    private HeaderViewHolder mHeaderTimeViewHolder;
    private HeaderViewHolder mHeaderDaysViewHolder;
    private HeaderViewHolder mHeaderButtonsViewHolder;
    private TitleSwitchViewHolder mSundayViewHolder;
    private TitleSwitchViewHolder mMondayViewHolder;
    private TitleSwitchViewHolder mTuesdayViewHolder;
    private TitleSwitchViewHolder mWednesdayViewHolder;
    private TitleSwitchViewHolder mThursdayViewHolder;
    private TitleSwitchViewHolder mFridayViewHolder;
    private TitleSwitchViewHolder mSaturdayViewHolder;
    private ButtonViewHolder mSaveButtonViewHolder;
    private ButtonViewHolder mDeleteButtonViewHolder;
    private FooterViewHolder mFooterViewHolder;

    private RecyclerView mRecyclerView;
    private DoNotDisturbScheduleAdapter mAdapter;
    /**
     * The schedule being edited. For an existing entry it is a separate object built from the
     * stored one, so the shared list still holds the old entry until saveSchedule replaces it with
     * set().
     */
    private DoNotDisturbSchedule mSchedule;
    /**
     * Filled by the MenuProvider's onCreateMenu. updateOptionsMenu needs it before it can inflate
     * the save item.
     */
    private Menu mOptionsMenu;
    /**
     * onMenuItemSelected compares against this by identity, so updateOptionsMenu re-fetches it
     * every time it re-inflates the menu.
     */
    private MenuItem mSaveMenuItem;
    /**
     * Index into DoNotDisturb.get().getCustomSchedules() of the schedule being edited, or -1 for a
     * new one. saveSchedule uses a range check on it to choose between replacing and appending.
     * deleteSchedule resets it to -1 after removing the entry.
     */
    private int mCustomScheduleSelectedIndex;

    /**
     * Ordered row codes with 14 entries: 12 fixed rows, then either DELETE or SAVE, then FOOTER.
     * The adapter holds this same list object.
     */
    private List<Integer> mListItems;


    /**
     * The index is only validated in onCreate. A negative or out-of-range value opens the editor
     * on a new default schedule.
     */
    public static DoNotDisturbScheduleFragment newInstance(int scheduleListIndex) {

        Bundle agrs = new Bundle();
        agrs.putInt(ARGUMENT_DND_SCHEDULE_INDEX, scheduleListIndex);

        DoNotDisturbScheduleFragment fragment = new DoNotDisturbScheduleFragment();
        fragment.setArguments(agrs);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Start with negative one to indicate the custom schedule does not already exist (This value is used in the save
        / delete operations) */
        mCustomScheduleSelectedIndex = -1;

        // Set up default values to start with
        mSchedule = new DoNotDisturbSchedule();
        // Times are minutes from midnight. 22 * 60 = 1320 is 22:00 and 5 * 60 = 300 is 05:00, so
        // the default window crosses midnight.
        mSchedule.setStartTime(22 * 60);
        mSchedule.setEndTime(5 * 60);
        // Days use the numbering in TitleSwitchViewHolder, where Sunday is 0, so 1 through 5 are
        // Monday to Friday. Arrays.asList gives a fixed-size list, which is why the switch
        // listener copies it before changing it.
        mSchedule.setDays(Arrays.asList(1, 2, 3, 4, 5));
        // Decides whether the button row near the end is Delete or Save.
        boolean scheduleExists = false;

        // Get the schedule that was selected from the list
        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey(ARGUMENT_DND_SCHEDULE_INDEX)){
            int scheduleListIndex =
                    bundle.getInt(ARGUMENT_DND_SCHEDULE_INDEX);

            // Checked against the current size of the shared list. If it fails, the defaults and
            // the -1 index stay; for example, index 3 with three stored schedules opens a new
            // schedule.
            if(scheduleListIndex >= 0 &&
                    scheduleListIndex < DoNotDisturb.get().getCustomSchedules().size()){
                mCustomScheduleSelectedIndex = scheduleListIndex;
                // Edits go to this separate object. The stored entry is replaced only when
                // saveSchedule calls set().
                mSchedule = new DoNotDisturbSchedule(DoNotDisturb.get().getCustomSchedules().get(mCustomScheduleSelectedIndex));
                scheduleExists = true;
            }

        }

        // Build out the list items
        mListItems = new ArrayList<>();

        mListItems.add(LIST_ITEM_HEADER_TIME);
        mListItems.add(LIST_ITEM_FROM);
        mListItems.add(LIST_ITEM_TO);
        mListItems.add(LIST_ITEM_HEADER_DAYS);
        mListItems.add(LIST_ITEM_SUNDAY);
        mListItems.add(LIST_ITEM_MONDAY);
        mListItems.add(LIST_ITEM_TUESDAY);
        mListItems.add(LIST_ITEM_WEDNESDAY);
        mListItems.add(LIST_ITEM_THURSDAY);
        mListItems.add(LIST_ITEM_FRIDAY);
        mListItems.add(LIST_ITEM_SATURDAY);
        mListItems.add(LIST_ITEM_HEADER_BUTTONS);

        // Add the appropriate button
        if (scheduleExists) {
            mListItems.add(LIST_ITEM_DELETE);
        } else {
            mListItems.add(LIST_ITEM_SAVE);
        }

        mListItems.add(LIST_ITEM_FOOTER);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The shared RecyclerView layout also has a swipe container, an empty-state text view and
        // a progress bar; this screen turns each of them off below.
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        matchActivityBackgroundColor(view);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Turn off item animation
        mRecyclerView.setItemAnimator(null);

        SwipeRefreshLayout swipeRefreshLayout =
                view.findViewById(R.id.swipe_container);
        // Pull-to-refresh is disabled because the rows are built locally and there is nothing to
        // reload.
        swipeRefreshLayout.setEnabled(false);

        // Disable the empty text view and progress bar
        TextView emptyTextView = (TextView) view.findViewById(R.id.empty_text_view);
        // The row list is never empty and nothing loads, so the empty text and the progress bar
        // are hidden.
        emptyTextView.setText("");
        emptyTextView.setVisibility(View.INVISIBLE);

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        // Options menu with a single save item
        requireActivity().addMenuProvider(new MenuProvider() {
                                              @Override
                                              public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                                                  mOptionsMenu = menu;
                                                  updateOptionsMenu();
                                              }

                                              @Override
                                              public boolean onMenuItemSelected(MenuItem menuItem) {
                                                  // Identity comparison with the item stored by
                                                  // updateOptionsMenu. Other items return false so the
                                                  // activity or other providers can handle them.
                                                  if (menuItem == mSaveMenuItem) {
                                                      checkToSave();
                                                      return true;
                                                  }

                                                  return false;
                                              }
                                          }, getViewLifecycleOwner(),
                Lifecycle.State.CREATED);

        return view;
    }

    /**
     * Called from onCreateMenu and from onResume. It does nothing until both the activity and the
     * menu exist, and it clears and re-inflates the menu so mSaveMenuItem always points at the
     * current item.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null && mOptionsMenu != null) {
            // Clear if there is anything in the menu
            mOptionsMenu.clear();

            // Set up the correct menu
            getActivity().getMenuInflater().inflate(R.menu.single_option, mOptionsMenu);

            // Store menu item in a variable so we know which one was selected later
            mSaveMenuItem = mOptionsMenu.findItem(R.id.menu_item1);
            // Guards against a menu resource that has no menu_item1 item.
            if (mSaveMenuItem != null) {
                mSaveMenuItem.setTitle(getString(R.string.global_button_label_save));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // These run on every resume. updateUI needs mRecyclerView from onCreateView, which this
        // lifecycle order guarantees.
        showActionBar();

        updateOptionsMenu();

        setTitle();
        updateUI();
    }

    @Override
    public void onDestroyView() {
        // The holders wrap views inflated into the destroyed RecyclerView, so they are dropped.
        // mAdapter is kept, so on the next view updateAdapter takes its branch for an adapter not
        // yet attached, attaches the existing adapter again, and the new RecyclerView makes new
        // holders.
        super.onDestroyView();

        mHeaderTimeViewHolder = null;
        mFromViewHolder = null;
        mToViewHolder = null;

        mHeaderDaysViewHolder = null;
        mSundayViewHolder = null;
        mMondayViewHolder = null;
        mTuesdayViewHolder = null;
        mWednesdayViewHolder = null;
        mThursdayViewHolder = null;
        mFridayViewHolder = null;
        mSaturdayViewHolder = null;

        mHeaderButtonsViewHolder = null;
        mDeleteButtonViewHolder = null;
        mSaveButtonViewHolder = null;
        mFooterViewHolder = null;
    }

    /**
     * Both the Save button and the menu save item come here. A schedule with no days shows an
     * alert and is not saved.
     */
    private void checkToSave() {
        if(mSchedule.getDays().isEmpty()) {
            // The schedule doesn't have any days selected
            showOKAlert(
                    getString(R.string.do_not_disturb_schedule_alert_title_no_days),
                    getString(R.string.do_not_disturb_schedule_alert_message_no_days)
            );
            return;
        }
        saveSchedule();
    }

    /**
     * Changes the shared in-memory list first, then persists it. The done callback may arrive off
     * the main thread, so results are posted to the UI thread; getActivity is checked again
     * because the fragment may have been detached in the meantime.
     */
    private void saveSchedule(){
        if (getActivity() != null) {
            // An in-range index means the schedule came from the list, so its slot is replaced;
            // otherwise mSchedule is appended.
            if(mCustomScheduleSelectedIndex >= 0 &&
                    mCustomScheduleSelectedIndex < DoNotDisturb.get().getCustomSchedules().size()){
                // The schedule exists, update it
                DoNotDisturb.get().getCustomSchedules().set(mCustomScheduleSelectedIndex, mSchedule);
            }else{
                // The schedule is new, add it to the list
                DoNotDisturb.get().getCustomSchedules().add(mSchedule);
            }

            DoNotDisturb.get().saveDoNotDisturb(getActivity(), new DoNotDisturb.VerifiedTripsDoNotDisturbCallbackInterface() {
                @Override
                public void done(Exception e) {

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The error message is chosen by repeating the range check. An
                                // in-range index gives the "updating" message, and -1 gives the
                                // "adding" message. On error the screen stays open and the
                                // in-memory list keeps the change.
                                if (e != null) {
                                    if (mCustomScheduleSelectedIndex >= 0 &&
                                            mCustomScheduleSelectedIndex < DoNotDisturb.get().getCustomSchedules().size()) {
                                        String errorTitle =
                                                getString(R.string.global_alert_title_error);
                                        String errorMessage =
                                                getString(R.string.do_not_disturb_schedule_alert_message_error_updating_schedule);
                                        showOKAlert(errorTitle, errorMessage);
                                    }else{
                                        String errorTitle =
                                                getString(R.string.global_alert_title_error);
                                        String errorMessage =
                                                getString(R.string.do_not_disturb_schedule_alert_message_error_adding_schedule);
                                        showOKAlert(errorTitle, errorMessage);
                                    }

                                } else {
                                    // Saved without errors, close this screen
                                    dismissFragment();
                                }
                            }
                        });
                    }

                }
            });
        }
    }


    /**
     * Does nothing unless the index points inside the shared list; for a new schedule the Delete
     * row is never shown anyway. The Delete button calls this directly, without the no-days check
     * that saving has.
     */
    private void deleteSchedule(){
        if (getActivity() != null) {
            if(mCustomScheduleSelectedIndex >= 0 &&
                    mCustomScheduleSelectedIndex < DoNotDisturb.get().getCustomSchedules().size()){
                // The schedule exists, delete it
                DoNotDisturb.get().getCustomSchedules().remove(mCustomScheduleSelectedIndex);
                // Reset before persisting so the removed index is not used again. A later save
                // from the menu would then append mSchedule as a new entry.
                mCustomScheduleSelectedIndex = -1;
                DoNotDisturb.get().saveDoNotDisturb(getActivity(), new DoNotDisturb.VerifiedTripsDoNotDisturbCallbackInterface() {
                    @Override
                    public void done(Exception e) {
                        // Get back on the UI thread to update
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On error the alert is shown and the screen stays open; the
                                    // entry has already been removed from the in-memory list.
                                    if (e != null) {
                                        String errorTitle =
                                                getString(R.string.global_alert_title_error);
                                        String errorMessage =
                                                getString(R.string.do_not_disturb_schedule_alert_message_error_deleting_schedule);
                                        showOKAlert(errorTitle, errorMessage);

                                    } else {
                                        // Saved without errors, close this screen
                                        dismissFragment();
                                    }
                                }
                            });
                        }

                    }
                });
            }
        }
    }

    private void setTitle() {
        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.do_not_disturb_schedule_title));
        }
    }

    private void updateUI() {
        updateAdapter();
    }

    /**
     * Handles three cases. With no adapter yet, it creates one and attaches it. With an adapter
     * but a RecyclerView that has none (a new view after onDestroyView), it attaches the existing
     * adapter again. Otherwise it refreshes the current adapter. The isAdded check skips all of
     * this while the fragment is detached.
     */
    private void updateAdapter() {

        if (isAdded()) {

            if(mListItems != null && !mListItems.isEmpty()) {
                if (mAdapter == null) {
                    mAdapter = new DoNotDisturbScheduleAdapter(mListItems);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    if (mRecyclerView.getAdapter() == null) {
                        mAdapter.setListItems(mListItems);
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter.setListItems(mListItems);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public int getFragmentContainerType() {
        return FRAGMENT_CONTAINER_TYPE;
    }

    /**
     * One row per weekday. It turns the row code into a day number from 0 (Sunday) to 6
     * (Saturday), shows the day name, and keeps that number in or out of mSchedule's days to match
     * the switch.
     */
    private class TitleSwitchViewHolder extends
            DoNotDisturbScheduleViewHolder {

        /**
         * An Integer, not an int, so daysList.remove(mDayOfWeek) below calls remove(Object) and
         * removes the value rather than the element at that position.
         */
        private Integer mDayOfWeek;
        private TitleSwitchViewHolder(LayoutInflater inflater, ViewGroup container, int listItemType){
            // The base constructor registers a click listener on the row, and that makes the row
            // clickable, so setClickable(false) has to come after super().
            super(inflater, container, R.layout.list_item_title_switch);
            // Set to false so click callbacks are ignored on the whole row, but can be used on view objects within the row like switches
            itemView.setClickable(false);


            TextView titleTextView = (TextView) itemView.findViewById(R.id.title_textview);
            SwitchCompat switchCompat = (SwitchCompat) itemView.findViewById(R.id.switch_switch);

            // Default values
            itemView.setClickable(false);
            switchCompat.setClickable(true);

            // Configure the list item based on the type (day index, Sunday is 0)
            mDayOfWeek = -1;

            switch(listItemType){
                case LIST_ITEM_SUNDAY:
                    mDayOfWeek = 0;
                    break;
                case LIST_ITEM_MONDAY:
                    mDayOfWeek = 1;
                    break;
                case LIST_ITEM_TUESDAY:
                    mDayOfWeek = 2;
                    break;
                case LIST_ITEM_WEDNESDAY:
                    mDayOfWeek = 3;
                    break;
                case LIST_ITEM_THURSDAY:
                    mDayOfWeek = 4;
                    break;
                case LIST_ITEM_FRIDAY:
                    mDayOfWeek = 5;
                    break;
                case LIST_ITEM_SATURDAY:
                    mDayOfWeek = 6;
                    break;

            }

            // Set the day name based on the day index
            titleTextView.setText(
                    com.peldaria.qummute.model.Calendar.get().dayOfWeek(mDayOfWeek)
            );


            // Set the switch state based on the schedule's days
            if(mDayOfWeek != -1) {
                // The switch state is read once, when the holder is built. bind only sets a tag,
                // so it never refreshes the switch from mSchedule afterwards.
                switchCompat.setChecked(
                        mSchedule.getDays().contains(mDayOfWeek)
                );


                switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // Add the value if it's "on", remove it if its "off" and it's in the list
                        List<Integer> daysList = new ArrayList<>(mSchedule.getDays());
                        // The contains check keeps duplicates out: turning on a day that is
                        // already present adds nothing, and turning off an absent day removes
                        // nothing.
                        if (daysList.contains(mDayOfWeek)) {
                            if (!isChecked) {
                                // For example, with days [1, 3, 5] and Wednesday (3) turned off,
                                // this removes the value 3 and leaves [1, 5]. It does not remove
                                // the element at index 3.
                                daysList.remove(mDayOfWeek);
                            }
                        } else if (isChecked) {
                            daysList.add(mDayOfWeek);
                        }

                        // Replace the List
                        mSchedule.setDays(daysList);

                    }
                });
            }
        }

        private void bind(int listItemType){
            super.bind(listItemType);
        }
    }


    /**
     * The From and To rows. Each shows a schedule time formatted from minutes, and tapping the
     * time opens a TimePickerDialog whose result is stored back as hour * 60 + minute.
     */
    private class TitleTextViewHolder extends DoNotDisturbScheduleViewHolder{

        /**
         * Scratch calendar. Each tap reloads it from the schedule's minutes through
         * Format.dateFromMinutes so the picker starts at the current value.
         */
        private final Calendar mCalendar = Calendar.getInstance();
        /**
         * Created on the first tap and reused afterwards. Later taps call updateTime instead of
         * building a new dialog, so the picker still starts at the latest schedule value.
         */
        private TimePickerDialog mTimePickerDialog;
        private final TextView mTimeTextView;

        private TitleTextViewHolder(LayoutInflater inflater, ViewGroup container, int listItemType){
            super(inflater, container, R.layout.list_item_title_text);

            // The title view id differs from the one in the other row layouts; it is the label
            // view in list_item_title_text.
            TextView titleTextView = (TextView) itemView.findViewById(R.id.offer_text_view);

            mTimeTextView = (TextView) itemView.findViewById(R.id.text_text_view);
            mTimeTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            if (getActivity() != null) {
                mTimeTextView.setTextColor(getActivity().getColor(R.color.colorTint));
            }

            // Set false so the row doesn't respond to clicks and highlight, only the time text view that will open the time picker dialog
            itemView.setClickable(false);

            // Only the From and To codes are handled. Any other code leaves the title empty and
            // the time view with no click listener.
            switch(listItemType){
                case LIST_ITEM_FROM:
                    titleTextView.setText(getString(R.string.global_textview_label_from));
                    mTimeTextView.setText(Format.get().timeFromMinutes(mSchedule.getStartTime()));
                    mTimeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCalendar.setTime(Format.get().dateFromMinutes(mSchedule.getStartTime()));
                            if(mTimePickerDialog == null){
                                // The final false argument makes the picker use 12-hour mode.
                                // Choosing 6:30 PM gives hour 18 and minute 30, which is stored as
                                // 18 * 60 + 30 = 1110.
                                mTimePickerDialog = new TimePickerDialog(getActivity(), R.style.TimePickerDialog, (timePicker, hour, minute) -> {
                                    // Keeps the calendar's date and seconds and replaces only the
                                    // hour and minute. The schedule itself keeps just the minute
                                    // count set on the next line.
                                    mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE), hour, minute, mCalendar.get(Calendar.SECOND));
                                    // Set the start time on the schedule
                                    mSchedule.setStartTime(hour*60 + minute);
                                    // Update the text view for the from time
                                    mTimeTextView.setText(Format.get().timeFromMinutes(mSchedule.getStartTime()));
                                }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), false);

                            }else{
                                mTimePickerDialog.updateTime(mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE));
                            }
                            mTimePickerDialog.show();
                        }
                    });
                    break;
                case LIST_ITEM_TO:
                    titleTextView.setText(getString(R.string.global_textview_label_to));
                    mTimeTextView.setText(Format.get().timeFromMinutes(mSchedule.getEndTime()));
                    mTimeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCalendar.setTime(Format.get().dateFromMinutes(mSchedule.getEndTime()));
                            if(mTimePickerDialog == null){
                                // Same flow as the From row, except the result goes to the end
                                // time. The start and end times are not compared, so an end time
                                // earlier than the start is accepted.
                                mTimePickerDialog = new TimePickerDialog(getActivity(), R.style.TimePickerDialog, (timePicker, hour, minute) -> {
                                    mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE), hour, minute, mCalendar.get(Calendar.SECOND));

                                    // Set the end time on the schedule
                                    mSchedule.setEndTime(hour*60 + minute);
                                    // Update the text view for the to time
                                    mTimeTextView.setText(Format.get().timeFromMinutes(mSchedule.getEndTime()));
                                }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), false);

                            }else{
                                mTimePickerDialog.updateTime(mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE));
                            }
                            mTimePickerDialog.show();
                        }
                    });
                    break;
            }

        }
        private void bind(int listItemType){
            super.bind(listItemType);
        }
    }

    /**
     * The Delete or Save row. Delete calls deleteSchedule directly, and Save goes through
     * checkToSave so the no-days rule applies.
     */
    private class ButtonViewHolder extends DoNotDisturbScheduleViewHolder{

        private ButtonViewHolder(LayoutInflater inflater, ViewGroup container, int listItemType){
            super(inflater, container, R.layout.list_item_button);
            // Set to false so click callbacks are ignored on the whole row, but can be used on view objects within the row like buttons
            itemView.setClickable(false);

            Button button = (Button) itemView.findViewById(R.id.button);
            button.setClickable(true);

            // Configure the list item based on the type
            switch(listItemType){
                case LIST_ITEM_DELETE:
                    button.setText(getString(R.string.global_button_label_delete));
                    // Colors are applied only while the fragment has an activity; without one the
                    // button keeps the layout's defaults.
                    if (getActivity() != null) {
                        button.setBackgroundColor(getActivity().getColor(
                                R.color.colorWhite)
                        );
                        button.setTextColor(getActivity().getColor(
                                R.color.colorRed)
                        );
                    }
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteSchedule();
                        }
                    });
                    break;
                case LIST_ITEM_SAVE:
                    button.setText(getString(R.string.global_button_label_save));
                    if (getActivity() != null) {
                        button.setBackgroundColor(getActivity().getColor(
                                R.color.colorSecondary)
                        );
                        button.setTextColor(getActivity().getColor(
                                R.color.colorWhite)
                        );
                    }
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkToSave();
                        }
                    });
                    break;
            }
        }

        private void bind(int listItemType){
            super.bind(listItemType);
        }
    }

    /**
     * A row that only inflates the footer layout and takes no clicks.
     */
    private class FooterViewHolder extends DoNotDisturbScheduleViewHolder{
        private FooterViewHolder(LayoutInflater inflater, ViewGroup container){
            super(inflater, container, R.layout.list_item_footer);

            // Set to false so click callbacks are ignored on the whole row, but can be used on view objects within
            // the row like buttons, edit text views, etc.
            itemView.setClickable(false);

        }

        private void bind(int listItemType){
            super.bind(listItemType);
        }
    }

    /**
     * A section title row. The time and days headers get string text, and the buttons header gets
     * empty text.
     */
    private class HeaderViewHolder extends DoNotDisturbScheduleViewHolder {

        private HeaderViewHolder(LayoutInflater inflater, ViewGroup container, int listItemType) {
            super(inflater, container, R.layout.list_item_header);

            TextView headerTextView = (TextView) itemView.findViewById(R.id.list_header_textview);
            itemView.setClickable(false);
            headerTextView.setClickable(false);

            switch(listItemType){
                case LIST_ITEM_HEADER_TIME:
                    headerTextView.setText(getString(R.string.do_not_disturb_schedule_textview_header_time));
                    break;
                case LIST_ITEM_HEADER_DAYS:
                    headerTextView.setText(getString(R.string.do_not_disturb_schedule_textview_header_days));
                    break;
                case LIST_ITEM_HEADER_BUTTONS:
                    headerTextView.setText("");
                    break;
            }
        }
        private void bind(int listItemType) {
            super.bind(listItemType);
        }
    }


    /**
     * Static, so it cannot reach fragment state; the inner subclasses do that. The constructor
     * inflates the given layout and makes the holder the row's click listener, but onClick is
     * empty, so taps on a row do nothing. bind only tags itemView with the row code.
     */
    private static abstract class DoNotDisturbScheduleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private DoNotDisturbScheduleViewHolder(LayoutInflater inflater, ViewGroup container,
                                              int listItemLayoutRes){
            super(inflater.inflate(listItemLayoutRes, container, false));
            itemView.setOnClickListener(this);
        }

        private void bind(int listItemType){
            itemView.setTag(listItemType);
        }


        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Keeps its own reference to the row-code list, which updateAdapter points at the fragment's
     * mListItems.
     */
    private class DoNotDisturbScheduleAdapter extends RecyclerView.Adapter<DoNotDisturbScheduleViewHolder> {

        List<Integer> mListItems;

        private DoNotDisturbScheduleAdapter(List<Integer> listItems){

            mListItems = listItems;
        }

        @Override
        public DoNotDisturbScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Get the list item type from the integer constant/view type
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            // Returns the cached holder for the view type when one exists. A holder's constructor
            // reads mSchedule at the moment it is built, so the rows show the schedule as it was
            // when they were first created.
            switch(viewType){
                case RECYCLER_VIEW_TYPE_HEADER_TIME:
                    if(mHeaderTimeViewHolder == null){
                        mHeaderTimeViewHolder = new HeaderViewHolder(inflater, parent, LIST_ITEM_HEADER_TIME);
                    }
                    return mHeaderTimeViewHolder;
                case RECYCLER_VIEW_TYPE_FROM:
                    if(mFromViewHolder == null){
                        mFromViewHolder = new TitleTextViewHolder(inflater, parent, LIST_ITEM_FROM);
                    }
                    return mFromViewHolder;
                case RECYCLER_VIEW_TYPE_TO:
                    if(mToViewHolder == null){
                        mToViewHolder = new TitleTextViewHolder(inflater, parent, LIST_ITEM_TO);
                    }
                    return mToViewHolder;
                case RECYCLER_VIEW_TYPE_HEADER_DAYS:
                    if(mHeaderDaysViewHolder == null){
                        mHeaderDaysViewHolder = new HeaderViewHolder(inflater, parent, LIST_ITEM_HEADER_DAYS);
                    }
                    return mHeaderDaysViewHolder;
                case RECYCLER_VIEW_TYPE_SUNDAY:
                    if(mSundayViewHolder == null){
                        mSundayViewHolder = new TitleSwitchViewHolder(inflater, parent, LIST_ITEM_SUNDAY);
                    }
                    return mSundayViewHolder;
                case RECYCLER_VIEW_TYPE_MONDAY:
                    if(mMondayViewHolder == null){
                        mMondayViewHolder = new TitleSwitchViewHolder(inflater, parent, LIST_ITEM_MONDAY);
                    }
                    return mMondayViewHolder;
                case RECYCLER_VIEW_TYPE_TUESDAY:
                    if(mTuesdayViewHolder == null){
                        mTuesdayViewHolder = new TitleSwitchViewHolder(inflater, parent, LIST_ITEM_TUESDAY);
                    }
                    return mTuesdayViewHolder;
                case RECYCLER_VIEW_TYPE_WEDNESDAY:
                    if(mWednesdayViewHolder == null){
                        mWednesdayViewHolder = new TitleSwitchViewHolder(inflater, parent, LIST_ITEM_WEDNESDAY);
                    }
                    return mWednesdayViewHolder;
                case RECYCLER_VIEW_TYPE_THURSDAY:
                    if(mThursdayViewHolder == null){
                        mThursdayViewHolder = new TitleSwitchViewHolder(inflater, parent, LIST_ITEM_THURSDAY);
                    }
                    return mThursdayViewHolder;
                case RECYCLER_VIEW_TYPE_FRIDAY:
                    if(mFridayViewHolder == null){
                        mFridayViewHolder = new TitleSwitchViewHolder(inflater, parent, LIST_ITEM_FRIDAY);
                    }
                    return mFridayViewHolder;
                case RECYCLER_VIEW_TYPE_SATURDAY:
                    if(mSaturdayViewHolder == null){
                        mSaturdayViewHolder = new TitleSwitchViewHolder(inflater, parent, LIST_ITEM_SATURDAY);
                    }
                    return mSaturdayViewHolder;
                case RECYCLER_VIEW_TYPE_HEADER_BUTTONS:
                    if(mHeaderButtonsViewHolder == null){
                        mHeaderButtonsViewHolder = new HeaderViewHolder(inflater, parent, LIST_ITEM_HEADER_BUTTONS);
                    }
                    return mHeaderButtonsViewHolder;
                case RECYCLER_VIEW_TYPE_DELETE:
                    if(mDeleteButtonViewHolder == null){
                        mDeleteButtonViewHolder = new ButtonViewHolder(inflater, parent, LIST_ITEM_DELETE);
                    }
                    return mDeleteButtonViewHolder;
                case RECYCLER_VIEW_TYPE_SAVE:
                    if(mSaveButtonViewHolder == null){
                        mSaveButtonViewHolder = new ButtonViewHolder(inflater, parent, LIST_ITEM_SAVE);
                    }
                    return mSaveButtonViewHolder;
                // Covers RECYCLER_VIEW_TYPE_FOOTER and any unknown view type.
                default:
                    if(mFooterViewHolder == null){
                        mFooterViewHolder = new FooterViewHolder(inflater, parent);
                    }
                    return mFooterViewHolder;
            }
        }

        /**
         * Ignores the holder it is given and binds the fragment field for the row code. That field
         * is the same object onCreateViewHolder returned for this view type. An index out of
         * range, or an unknown code, binds nothing.
         */
        @Override
        public void onBindViewHolder(DoNotDisturbScheduleViewHolder holder, int index) {

            // Make sure the index is valid
            if(index >= 0 && index < mListItems.size()){
                int listItemType = mListItems.get(index);
                switch(listItemType){
                    case LIST_ITEM_HEADER_TIME:
                        mHeaderTimeViewHolder.bind(listItemType);
                        return;
                    case LIST_ITEM_FROM:
                        mFromViewHolder.bind(listItemType);
                        return;
                    case LIST_ITEM_TO:
                        mToViewHolder.bind(listItemType);
                        return;
                    case LIST_ITEM_HEADER_DAYS:
                        mHeaderDaysViewHolder.bind(listItemType);
                        return;
                    case LIST_ITEM_SUNDAY:
                        mSundayViewHolder.bind(listItemType);
                        return;
                    case LIST_ITEM_MONDAY:
                        mMondayViewHolder.bind(listItemType);
                        return;
                    case LIST_ITEM_TUESDAY:
                        mTuesdayViewHolder.bind(listItemType);
                        return;
                    case LIST_ITEM_WEDNESDAY:
                        mWednesdayViewHolder.bind(listItemType);
                        return;
                    case LIST_ITEM_THURSDAY:
                        mThursdayViewHolder.bind(listItemType);
                        return;
                    case LIST_ITEM_FRIDAY:
                        mFridayViewHolder.bind(listItemType);
                        return;
                    case LIST_ITEM_SATURDAY:
                        mSaturdayViewHolder.bind(listItemType);
                        return;
                    case LIST_ITEM_HEADER_BUTTONS:
                        mHeaderButtonsViewHolder.bind(listItemType);
                        return;
                    case LIST_ITEM_DELETE:
                        mDeleteButtonViewHolder.bind(listItemType);
                        return;
                    case LIST_ITEM_SAVE:
                        mSaveButtonViewHolder.bind(listItemType);
                        return;
                    case LIST_ITEM_FOOTER:
                        mFooterViewHolder.bind(listItemType);
                        return;
                }
            }
        }

        @Override
        public int getItemCount() {
            // Always 14 with the list built in onCreate.
            return mListItems.size();
        }


        /**
         * Maps a row code to its code plus ten; for example LIST_ITEM_FRIDAY (10) becomes
         * RECYCLER_VIEW_TYPE_FRIDAY (20). LIST_ITEM_FOOTER, any unknown code and any out-of-range
         * position all give RECYCLER_VIEW_TYPE_FOOTER.
         */
        @Override
        public int getItemViewType(int position){
            if(position >= 0 && position < mListItems.size()) {
                int listItem = mListItems.get(position);
                switch (listItem) {
                    case LIST_ITEM_HEADER_TIME:
                        return RECYCLER_VIEW_TYPE_HEADER_TIME;
                    case LIST_ITEM_FROM:
                        return RECYCLER_VIEW_TYPE_FROM;
                    case LIST_ITEM_TO:
                        return RECYCLER_VIEW_TYPE_TO;
                    case LIST_ITEM_HEADER_DAYS:
                        return RECYCLER_VIEW_TYPE_HEADER_DAYS;
                    case LIST_ITEM_SUNDAY:
                        return RECYCLER_VIEW_TYPE_SUNDAY;
                    case LIST_ITEM_MONDAY:
                        return RECYCLER_VIEW_TYPE_MONDAY;
                    case LIST_ITEM_TUESDAY:
                        return RECYCLER_VIEW_TYPE_TUESDAY;
                    case LIST_ITEM_WEDNESDAY:
                        return RECYCLER_VIEW_TYPE_WEDNESDAY;
                    case LIST_ITEM_THURSDAY:
                        return RECYCLER_VIEW_TYPE_THURSDAY;
                    case LIST_ITEM_FRIDAY:
                        return RECYCLER_VIEW_TYPE_FRIDAY;
                    case LIST_ITEM_SATURDAY:
                        return RECYCLER_VIEW_TYPE_SATURDAY;
                    case LIST_ITEM_HEADER_BUTTONS:
                        return RECYCLER_VIEW_TYPE_HEADER_BUTTONS;
                    case LIST_ITEM_DELETE:
                        return RECYCLER_VIEW_TYPE_DELETE;
                    case LIST_ITEM_SAVE:
                        return RECYCLER_VIEW_TYPE_SAVE;
                }
            }
            return RECYCLER_VIEW_TYPE_FOOTER;
        }
        /**
         * Swaps the reference only. The caller must attach the adapter again or call
         * notifyDataSetChanged afterwards, as updateAdapter does.
         */
        public void setListItems(List<Integer> listItems){
            mListItems = listItems;
        }
    }
}
