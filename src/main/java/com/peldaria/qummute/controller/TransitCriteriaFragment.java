/*
 * Lets the user edit a working copy of the shared transit criteria in a list of rows, and on Save
 * writes the copy back and asks an open trip planner to fetch results again. onCreate copies the
 * criteria from Matches and fixes the row ids: date/time first, then walk distance, reservations
 * and eligibility only when OpenTripPlanner is used without OTP2, then the footer. onResume
 * attaches an adapter that turns each row id into a view type and a holder. Each holder wires its
 * widgets straight to mCriteria in its constructor, so edits land on the copy at once and every
 * bind() is empty. The Save item, added through a MenuProvider, calls saveCriteria, which stores
 * the copy only if it differs and then always dismisses the fragment.
 */
package com.peldaria.qummute.controller;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Matches;
import com.peldaria.qummute.model.TransitCriteria;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.BaseSpinnerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/***********************************************************************************************************************
 * Criteria Fragment allows user to customize criteria used in finding schedules.
 **********************************************************************************************************************/
public class TransitCriteriaFragment extends BaseFragment {
    private static final String TAG = "QM_TransitCriteriaFragment";
    /**
     * Row ids kept in mListItems in display order; onBindViewHolder switches on these directly,
     * while getItemViewType maps each one to the RECYCLER_VIEW_TYPE value below.
     */
    private static final int LIST_ITEM_DATE_TIME = 1;
    private static final int LIST_ITEM_WALK_DISTANCE = 3;
    private static final int LIST_ITEM_RESERVATIONS = 4;
    private static final int LIST_ITEM_ELIGIBILITY = 5;
    private static final int LIST_ITEM_FOOTER = 6;
    /**
     * View types returned by getItemViewType and read by onCreateViewHolder; the footer type has
     * no case there and reaches FooterViewHolder through that method's fallback return.
     */
    private static final int RECYCLER_VIEW_TYPE_DATE_TIME = 7;
    private static final int RECYCLER_VIEW_TYPE_WALK_DISTANCE = 9;
    private static final int RECYCLER_VIEW_TYPE_RESERVATIONS = 10;
    private static final int RECYCLER_VIEW_TYPE_ELIGIBILITY = 11;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 12;

    public static final int FRAGMENT_CONTAINER_TYPE = 2;

    /**
     * Pairs the arrive-by flag with the label shown in the depart/arrive spinner;
     * DepartArriveSpinnerAdapter shows the text and the spinner listener copies the flag into
     * mCriteria.
     */
    private static class DepartArrive {
        private final boolean arriveBy;
        private final String text;

        public DepartArrive(boolean arriveBy, String text) {
            this.arriveBy = arriveBy;
            this.text = text;
        }

        public boolean isArriveBy() {
            return arriveBy;
        }
        public String getText() {
            return text;
        }
    }
    /**
     * Pairs a walk distance with its spinner label; the initial selection is found by exact
     * equality between this distance and the criteria's walk distance.
     */
    private static class WalkOption {
        private final double distance;
        private final String text;

        public WalkOption(double distance, String text) {
            this.distance = distance;
            this.text = text;
        }

        public double getDistance() { return distance; }
        public String getText() {
            return text;
        }
    }

    /**
     * Menu delivered by MenuProvider.onCreateMenu; until it arrives this is null and
     * updateOptionsMenu does nothing.
     */
    private Menu mOptionsMenu;
    /**
     * Replaced on every updateOptionsMenu call, and the menu listener matches clicks against it by
     * identity, so it must come from the menu's latest inflate.
     */
    private MenuItem mSaveMenuItem;
    private RecyclerView mRecyclerView;
    /**
     * Built once by updateAdapter and set on the RecyclerView again on each resume.
     */
    private TransitCriteriaAdapter mAdapter;

    /**
     * Row ids fixed in onCreate; the adapter keeps this same list reference rather than its own.
     */
    private List<Integer> mListItems;
    private List<DepartArrive> mDepartArriveList;
    private List<WalkOption> mWalkOptions;
    /**
     * Working criteria that every row writes into; only saveCriteria passes it back to Matches.
     */
    private TransitCriteria mCriteria;
    private SimpleDateFormat mDateFormatter;
    private SimpleDateFormat mTimeFormatter;
    /**
     * Both picker dialogs are built lazily on the first tap of their text view and reused after
     * that.
     */
    private DatePickerDialog mDatePickerDialog;
    private TimePickerDialog mTimePickerDialog;

    //------------------------------------------------------------------------------------------------------------------
    // Static Methods
    //------------------------------------------------------------------------------------------------------------------
    public static TransitCriteriaFragment newInstance() {
        return new TransitCriteriaFragment();
    }

    //------------------------------------------------------------------------------------------------------------------
    // Lifecycle Methods
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep copy of criteria (so user can dismiss Criteria changes)
        mCriteria = new TransitCriteria(Matches.get().getTransitCriteria());

        // Depart / Arrive spinner
        mDepartArriveList = new ArrayList<>();
        // Depart-at is entry 0 and arrive-by entry 1; the selection loops search by flag, so this
        // order only decides display order.
        mDepartArriveList.add(new DepartArrive(false, getString(AppResources.string.transit_criteria_spinner_depart_at)));
        mDepartArriveList.add(new DepartArrive(true, getString(AppResources.string.transit_criteria_spinner_arrive_by)));

        // Walk Distance Spinner
        mWalkOptions = new ArrayList<>();
        // Listed in ascending order; a stored walk distance missing from this list, such as 1.5,
        // matches no entry and the spinner keeps its own default selection.
        mWalkOptions.add(new WalkOption(0.0, getString(AppResources.string.transit_criteria_spinner_walk_0)));
        mWalkOptions.add(new WalkOption(0.25, getString(AppResources.string.transit_criteria_spinner_walk_0_25)));
        mWalkOptions.add(new WalkOption(0.5, getString(AppResources.string.transit_criteria_spinner_walk_0_5)));
        mWalkOptions.add(new WalkOption(0.75, getString(AppResources.string.transit_criteria_spinner_walk_0_75)));
        mWalkOptions.add(new WalkOption(1.0, getString(AppResources.string.transit_criteria_spinner_walk_1)));
        mWalkOptions.add(new WalkOption(2.0, getString(AppResources.string.transit_criteria_spinner_walk_2)));
        mWalkOptions.add(new WalkOption(3.0, getString(AppResources.string.transit_criteria_spinner_walk_3)));
        mWalkOptions.add(new WalkOption(5.0, getString(AppResources.string.transit_criteria_spinner_walk_5)));

        // Date and time
        mDateFormatter = new SimpleDateFormat("M/d/yy", Locale.getDefault());
        // "h:mm a" renders hour 21, minute 5 as "9:05 PM", with the AM/PM text taken from the
        // default locale.
        mTimeFormatter = new SimpleDateFormat("h:mm a", Locale.getDefault());

        // Create list of listview items to display based on app / region capabilities
        mListItems = new ArrayList<>();
        // The date/time row is always the first row.
        mListItems.add(LIST_ITEM_DATE_TIME);

        // Configure based on service type
        if (Matches.get().useOpenTripPlanner(getActivity()) && !Branding.get(getActivity()).isUseOTP2()) {
            mListItems.add(LIST_ITEM_WALK_DISTANCE);
            mListItems.add(LIST_ITEM_RESERVATIONS);
            mListItems.add(LIST_ITEM_ELIGIBILITY);
        }

        // The footer is always appended last.
        mListItems.add(LIST_ITEM_FOOTER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment returns the view for the framework
        // to attach.
        View view = inflater.inflate(AppResources.layout.fragment_recyclerview, container, false);

        // Apply consistent background color to activity
        matchActivityBackgroundColor(view);

        mRecyclerView = (RecyclerView) view.findViewById(AppResources.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Swipe Layout
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(AppResources.id.swipe_container);
        // Pull-to-refresh is switched off; this screen has nothing to reload.
        refreshLayout.setEnabled(false);

        // Add our custom action items to the action bar
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                // Keeps the menu for later rebuilds from onResume, then puts in the Save item.
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                boolean result = false;
                // Only the Save item is handled here; any other item returns false so it can be
                // handled elsewhere.
                if (item == mSaveMenuItem) {
                    saveCriteria();
                    result = true;
                }
                return result;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);

        return view;
    }

    /**
     * Clears the menu and inflates single_option, then relabels its item as Save; because clear
     * comes first, repeated calls from onCreateMenu and onResume still leave one item.
     */
    private void updateOptionsMenu() {
        if (getActivity() != null) {
            if (mOptionsMenu != null) {
                // Save
                mOptionsMenu.clear();
                getActivity().getMenuInflater().inflate(AppResources.menu.single_option, mOptionsMenu);
                mSaveMenuItem = mOptionsMenu.findItem(AppResources.id.menu_item1);
                if (mSaveMenuItem != null) {
                    mSaveMenuItem.setTitle(getString(AppResources.string.global_button_label_save));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        showActionBar();
        // Rebuilds the Save item on resume when the menu was already delivered; before that,
        // onCreateMenu does the same job.
        updateOptionsMenu();

        // Toolbar
        setTitle();

        // Update our listview adapter with data
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    //------------------------------------------------------------------------------------------------------------------
    // Utility Methods
    //------------------------------------------------------------------------------------------------------------------
    private void setTitle() {
        // Title is set only while attached, since getActivity is null otherwise.
        if (getActivity() != null) {
            getActivity().setTitle(getString(AppResources.string.transit_criteria_title));
        }
    }

    /**
     * Refreshing the screen means reattaching the adapter; the rows hold no data to reload.
     */
    private void updateUI() {
        updateAdapter();
    }

    private void updateAdapter() {
        // mRecyclerView comes from onCreateView, which runs before onResume calls here.
        if (isAdded()) {
            if (mAdapter == null) {
                mAdapter = new TransitCriteriaAdapter(mListItems);
            }
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Compares the working copy with the stored criteria and commits it only when they differ,
     * triggering a new route search when the trip planner is showing; the fragment is dismissed in
     * every case.
     */
    private void saveCriteria() {

        // Update and save (if changed)
        if (!mCriteria.isEqualTo(Matches.get().getTransitCriteria())) {

            // Mark criteria as user set if date / time changed
            if (mCriteria.getDateTime() != Matches.get().getTransitCriteria().getDateTime()) {
                mCriteria.setManuallySetDateTime(true);
            }

            Matches.get().setTransitCriteria(mCriteria);

            // Tell caller to fetch results
            if (getActivity() != null) {
                // The host must be a BottomNavActivity, otherwise this cast throws a
                // ClassCastException.
                BottomNavActivity activity = (BottomNavActivity) getActivity();
                // A search is started only when the rides tab is selected and its current fragment
                // is a TripPlannerFragment; otherwise the new criteria are just stored.
                if (activity.ridesTabSelected()) {
                    BaseFragment fragment = activity.currentRidesFragment();
                    if (fragment instanceof TripPlannerFragment) {
                        TripPlannerFragment plannerFragment = (TripPlannerFragment) fragment;
                        plannerFragment.getTransitRoutesForUser();
                    }
                }
            }
        }

        // Runs whether or not anything changed, so Save with no edits simply closes the screen.
        dismissFragment();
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
     * Base holder that inflates the given layout unattached and registers itself as the row's
     * click listener; onClick is empty, and each subclass then marks itemView as not clickable.
     */
    private abstract static class TransitCriteriaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TransitCriteriaHolder(LayoutInflater layoutInflater, ViewGroup parent, int layout) {
            super(layoutInflater.inflate(layout, parent, false));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }


    //------------------------------------------------------------------------------------------------------------------
    // Adapters
    //------------------------------------------------------------------------------------------------------------------
    private class TransitCriteriaAdapter extends RecyclerView.Adapter<TransitCriteriaHolder> {
        /**
         * Same list object as the fragment's mListItems, so getItemCount and both switches read
         * the row ids built in onCreate.
         */
        List<Integer> mListItems;

        private TransitCriteriaAdapter(List<Integer> listItems) {
            mListItems = listItems;
        }

        /**
         * Builds a holder for each view type; reservations and eligibility share one holder class
         * and pass their row id to choose the label and the criteria flag, and any unmatched type,
         * footer included, gets a FooterViewHolder.
         */
        @Override
        public TransitCriteriaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            switch (viewType) {
                case RECYCLER_VIEW_TYPE_DATE_TIME:
                    return new DateTimeViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_WALK_DISTANCE:
                    return new TitleSpinnerViewHolder(layoutInflater, parent);
                case RECYCLER_VIEW_TYPE_RESERVATIONS:
                    return new TitleInfoSwitchViewHolder(layoutInflater, parent, LIST_ITEM_RESERVATIONS);
                case RECYCLER_VIEW_TYPE_ELIGIBILITY:
                    return new TitleInfoSwitchViewHolder(layoutInflater, parent, LIST_ITEM_ELIGIBILITY);
            }
            return new FooterViewHolder(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(TransitCriteriaHolder holder, int position) {
            // Switches on the row id, not the view type; each cast matches because getItemViewType
            // maps that same id to the type for which onCreateViewHolder built this holder class.
            // Every bind() is empty, so a rebound holder keeps the widget state set up in its
            // constructor.
            switch (mListItems.get(position)) {
                case LIST_ITEM_DATE_TIME: {
                    DateTimeViewHolder viewHolder = (DateTimeViewHolder) holder;
                    viewHolder.bind();
                    break;
                } case LIST_ITEM_WALK_DISTANCE: {
                    TitleSpinnerViewHolder viewHolder = (TitleSpinnerViewHolder) holder;
                    viewHolder.bind();
                    break;
                } case LIST_ITEM_RESERVATIONS:
                case LIST_ITEM_ELIGIBILITY: {
                    TitleInfoSwitchViewHolder viewHolder = (TitleInfoSwitchViewHolder) holder;
                    viewHolder.bind();
                    break;
                } case LIST_ITEM_FOOTER: {
                    FooterViewHolder viewHolder = (FooterViewHolder) holder;
                    viewHolder.bind();
                    break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return mListItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            switch (mListItems.get(position)) {
                case LIST_ITEM_DATE_TIME:
                    return RECYCLER_VIEW_TYPE_DATE_TIME;
                case LIST_ITEM_WALK_DISTANCE:
                    return RECYCLER_VIEW_TYPE_WALK_DISTANCE;
                case LIST_ITEM_RESERVATIONS:
                    return RECYCLER_VIEW_TYPE_RESERVATIONS;
                case LIST_ITEM_ELIGIBILITY:
                    return RECYCLER_VIEW_TYPE_ELIGIBILITY;
            }
            return RECYCLER_VIEW_TYPE_FOOTER;
        }

    }
    /**
     * Switch row whose label, info alert and bound criteria flag are chosen by the row id passed
     * in.
     */
    private class TitleInfoSwitchViewHolder extends TransitCriteriaHolder {
        private final SwitchCompat mSwitch;

        private TitleInfoSwitchViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int id) {
            super(layoutInflater, parent, AppResources.layout.list_item_title_info_switch);

            // Widgets
            TextView labelTextView = (TextView) itemView.findViewById(AppResources.id.list_item_title_info_switch_textview);
            ImageView infoImageButton = (ImageView) itemView.findViewById(AppResources.id.list_item_title_info_switch_imageButton);
            // Tints the info icon light gray with SRC_IN, so its own colors are replaced by the
            // tint.
            infoImageButton.setColorFilter(ResourcesCompat.getColor(getResources(), AppResources.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);
            mSwitch = (SwitchCompat) itemView.findViewById(AppResources.id.list_item_title_info_switch_switch);

            // Parent container view shouldn't operate as a Button
            itemView.setClickable(false);

            // Lock down individual Components when not explicitly allowed
            labelTextView.setClickable(false);
            // Only the info icon and the switch take taps; the label and the row itself ignore
            // them.
            infoImageButton.setClickable(true);
            mSwitch.setClickable(true);


            // An id other than reservations or eligibility leaves the label empty and the switch
            // unwired.
            switch (id) {
                case LIST_ITEM_RESERVATIONS :
                    labelTextView.setText(getString(AppResources.string.transit_criteria_textview_label_reservations_required));
                    infoImageButton.setOnClickListener(v -> {
                        showOKAlert(getString(AppResources.string.transit_criteria_textview_label_reservations_required),
                                getString(AppResources.string.transit_criteria_alert_message_reservations_required));
                    });


                    // Checked state is set before the listener is attached, so loading the initial
                    // value doesn't write back into mCriteria.
                    mSwitch.setChecked(mCriteria.isReservations());
                    mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        mCriteria.setReservations(mSwitch.isChecked());
                    });
                    break;

                case LIST_ITEM_ELIGIBILITY :

                    labelTextView.setText(getString(AppResources.string.transit_criteria_textview_label_eligiblity_requirements));
                    infoImageButton.setOnClickListener(v -> {
                        showOKAlert(getString(AppResources.string.transit_criteria_textview_label_eligiblity_requirements),
                                getString(AppResources.string.transit_criteria_alert_message_eligiblity_requirements));
                    });

                    // Same ordering as the reservations case: load the flag first, then listen for
                    // user changes.
                    mSwitch.setChecked(mCriteria.isEligibility());
                    mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        mCriteria.setEligibility(mSwitch.isChecked());
                    });
                    break;
            }
        }

        /**
         * Nothing to bind; the switch state was set once in the constructor and each toggle writes
         * straight to mCriteria.
         */
        private void bind() {
        }
    }

    /**
     * Spinner adapter whose count and items come from mWalkOptions, with each item being the
     * option's label text.
     */
    private class WalkDistanceSpinnerAdapter extends BaseSpinnerAdapter {
        private WalkDistanceSpinnerAdapter() {
            super(getActivity(), null, 0 );
        }

        @Override
        public int getCount() {
            return mWalkOptions.size();
        }

        @Override
        public Object getItem(int position) {
            // A position at or past the end yields an empty string instead of an index error.
            String text = "";
            if (position < mWalkOptions.size()) {
                text = mWalkOptions.get(position).text;
            }
            return text;
        }
    }

    /**
     * Walk distance row: a title plus a spinner whose choices come from mWalkOptions and whose
     * selection writes the distance into mCriteria.
     */
    private class TitleSpinnerViewHolder extends TransitCriteriaHolder {
        private final BaseSpinner mSpinner;

        private TitleSpinnerViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, AppResources.layout.list_item_title_spinner_flex);

            // Widgets
            TextView textView = (TextView) itemView.findViewById(AppResources.id.title_textview);
            mSpinner = (BaseSpinner) itemView.findViewById(AppResources.id.spinner);

            // Parent container view shouldn't operate as a Button
            itemView.setClickable(false);

            // Lock down individual Components when not explicitly allowed
            textView.setClickable(false);
            mSpinner.setClickable(true);
            // Returning false after performClick lets the spinner's own touch handling still run,
            // so it still opens its list.
            mSpinner.setOnTouchListener((v, event) -> {
                    mSpinner.performClick();
                    return false;
                }
            );

            // Configure Title Textview
            textView.setText(getString(AppResources.string.transit_criteria_textview_label_walk_up_to));

            // Adapter
            mSpinner.setAdapter(new WalkDistanceSpinnerAdapter());

            // Set selected item
            for (int i = 0; i < mWalkOptions.size(); i++) {
                // Exact double comparison against the listed distances; the first match is
                // selected and the loop stops.
                if (mWalkOptions.get(i).getDistance() == mCriteria.getWalkDistance()) {
                    mSpinner.setSelection(i);
                    break;
                }
            }

            // Listener
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    // Only care about user selections
                    if (mSpinner.userMadeSelection()) {
                        // Bounds check before indexing, matching the one in the spinner adapter.
                        if (position < mWalkOptions.size()) {
                            WalkOption walkOption = mWalkOptions.get(position);
                            // Stores the chosen option's distance, for example position 2 gives
                            // 0.5.
                            mCriteria.setWalkDistance(walkOption.distance);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }

        private void bind() {
            // Don't bind anything
        }
    }

    /**
     * Footer row with nothing to configure; its row is made non-clickable like the others.
     */
    private class FooterViewHolder extends TransitCriteriaHolder {
        private FooterViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, AppResources.layout.list_item_footer);

            // Parent container view shouldn't operate as a Button
            itemView.setClickable(false);
        }

        private void bind() {
            // Don't bind anything
        }
    }

    /**
     * Spinner adapter listing the depart/arrive labels from mDepartArriveList, returning an empty
     * string for positions past the end.
     */
    private class DepartArriveSpinnerAdapter extends BaseSpinnerAdapter {
        private DepartArriveSpinnerAdapter() {
            super(getActivity(), null, 0 );
        }

        @Override
        public int getCount() {
            return mDepartArriveList.size();
        }

        @Override
        public Object getItem(int position) {
            String text = "";
            if (position < mDepartArriveList.size()) {
                text = mDepartArriveList.get(position).text;
            }
            return text;
        }
    }

    /**
     * Date, time and depart/arrive row: two tappable text views open picker dialogs and a spinner
     * toggles arrive-by, each writing straight into mCriteria.
     */
    private class DateTimeViewHolder extends TransitCriteriaHolder {
        private final TextView mDateTextView;
        private final TextView mTimeTextView;
        private final BaseSpinner mSpinner;

        private DateTimeViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater, parent, AppResources.layout.list_item_transit_date_time);
            mDateTextView = (TextView) itemView.findViewById(AppResources.id.date_textview);
            TextView atTextView = (TextView) itemView.findViewById(AppResources.id.at_textview);
            mTimeTextView = (TextView) itemView.findViewById(AppResources.id.time_textview);
            mSpinner = (BaseSpinner) itemView.findViewById(AppResources.id.spinner);

            // Parent container view shouldn't operate as a Button
            itemView.setClickable(false);

            // Lock down individual Components when not explicitly allowed
            mDateTextView.setClickable(true);
            mTimeTextView.setClickable(true);
            mSpinner.setClickable(true);

            // Color
            if (getActivity() != null) {
                mDateTextView.setTextColor(getActivity().getColor(AppResources.color.colorTint));
                mTimeTextView.setTextColor(getActivity().getColor(AppResources.color.colorTint));
            }

            // Configure Date button
            updateDateButton();
            // Each tap seeds a new Calendar from the criteria's current date-time so the dialog
            // opens on that date.
            mDateTextView.setOnClickListener(v -> {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mCriteria.getDateTime());

                // The dialog is built on the first tap only; its date callback captures the
                // Calendar from that first tap.
                if (mDatePickerDialog == null) {
                    if (getActivity() != null) {

                        mDatePickerDialog = new DatePickerDialog(getActivity(),
                                AppResources.style.DatePickerDialog,
                                (datePicker, year, month, day) -> {
                                    // Re-seeds the captured Calendar from mCriteria because it may
                                    // be stale from an earlier tap, then replaces year, month and
                                    // day while keeping hour, minute and second; for example a
                                    // criteria time of 14:30:00 stays 14:30:00 on the new day.
                                    calendar.setTime(mCriteria.getDateTime());
                                    calendar.set(year, month, day,
                                            calendar.get(Calendar.HOUR_OF_DAY),
                                            calendar.get(Calendar.MINUTE),
                                            calendar.get(Calendar.SECOND));

                                    // Save
                                    mCriteria.setDateTime(calendar.getTime());

                                    // Update Date button display
                                    updateDateButton();
                                },
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH)
                        );

                        // Limit selection from today to 59 days ahead
                        Date minDate = new Date();
                        // The minimum date is the moment the dialog is built; since the dialog is
                        // reused, this bound and the one below are not recomputed on later taps.
                        mDatePickerDialog.getDatePicker().setMinDate(minDate.getTime());
                        // Fully qualified to reach the app's Calendar model rather than
                        // java.util.Calendar imported above.
                        mDatePickerDialog.getDatePicker().setMaxDate(com.peldaria.qummute.model.Calendar.get().dateDaysAfter(59, minDate).getTime());
                    }
                }

                // A reused dialog is moved to the criteria's current date before showing, instead
                // of keeping the date from its last use.
                mDatePickerDialog.updateDate(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                mDatePickerDialog.show();
            });

            // Configure Time button
            atTextView.setText("@");
            updateTimeButton();
            // Same pattern as the date view: seed from the criteria, build the dialog once, then
            // update and show it.
            mTimeTextView.setOnClickListener(v -> {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mCriteria.getDateTime());

                // Built lazily on the first tap and reused afterwards, like the date dialog.
                if (mTimePickerDialog == null) {
                    if (getActivity() != null) {

                        mTimePickerDialog = new TimePickerDialog(getActivity(),
                                AppResources.style.TimePickerDialog,
                                (timePicker, hour, minute) -> {
                                    // Re-seeds from mCriteria and replaces only hour and minute,
                                    // keeping the date and seconds; picking 9:05 PM sets hour 21
                                    // and minute 5.
                                    calendar.setTime(mCriteria.getDateTime());
                                    calendar.set(calendar.get(Calendar.YEAR),
                                            calendar.get(Calendar.MONTH),
                                            calendar.get(Calendar.DAY_OF_MONTH),
                                            hour,
                                            minute,
                                            calendar.get(Calendar.SECOND));

                                    // Save
                                    mCriteria.setDateTime(calendar.getTime());

                                    // Update Time button display
                                    updateTimeButton();
                                },
                                calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE),
                                false // 12-hour view
                        );
                    }
                }

                // Resets a reused dialog to the criteria's current hour and minute before showing
                // it.
                mTimePickerDialog.updateTime(calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE));
                mTimePickerDialog.show();
            });


            // Depart / Arrive Spinner
            mSpinner.setOnTouchListener((v, event) -> {
                        // Returns false after performClick so the spinner still handles the touch
                        // and opens its list.
                        mSpinner.performClick();
                        return false;
                    }
            );
            // Adapter is set before the selection below so that setSelection has items to pick
            // from.
            mSpinner.setAdapter(new DepartArriveSpinnerAdapter());

            // Set selected item
            if (mCriteria.isArriveBy()) {
                // Selects the first entry whose flag matches the criteria; with the list from
                // onCreate that is index 1 for arrive-by and index 0 for depart-at.
                for (int i = 0; i < mDepartArriveList.size(); i++) {
                    if (mDepartArriveList.get(i).isArriveBy()) {
                        mSpinner.setSelection(i);
                        break;
                    }
                }
            } else {
                for (int i = 0; i < mDepartArriveList.size(); i++) {
                    if (!mDepartArriveList.get(i).isArriveBy()) {
                        mSpinner.setSelection(i);
                        break;
                    }
                }
            }

            // Listener
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    // Only care about user selections
                    if (mSpinner.userMadeSelection()) {
                        // Bounds check before reading the chosen entry from mDepartArriveList.
                        if (position < mDepartArriveList.size()) {
                            DepartArrive departArrive = mDepartArriveList.get(position);
                            // Stores the entry's flag, so position 0 clears arrive-by and position
                            // 1 sets it.
                            mCriteria.setArriveBy(departArrive.isArriveBy());
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        /**
         * Shows the date part of the criteria in "M/d/yy" form; called at construction and after
         * each date pick, so the time text is left as it was.
         */
        private void updateDateButton() {
            mDateTextView.setText(mDateFormatter.format(mCriteria.getDateTime()));
        }

        /**
         * Shows the time part in "h:mm a" form; called at construction and after each time pick.
         */
        private void updateTimeButton() {
            mTimeTextView.setText(mTimeFormatter.format(mCriteria.getDateTime()));
        }

        /**
         * Nothing to bind; the texts and the spinner selection are set in the constructor and
         * refreshed by the pickers and the listener.
         */
        private void bind() {
            // Don't bind anything
        }
    }
}
