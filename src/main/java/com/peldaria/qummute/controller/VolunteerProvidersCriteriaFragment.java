/*
 * Lets the user edit a working set of volunteer-provider filter criteria and, on Save, apply it to
 * the trip planner. The criteria are trip type, rider type, four special-requirement switches and
 * a fees switch. On the first onResume a new VolunteerProviderCriteria is built from the one held
 * by Matches, and every spinner and switch writes straight into that working object. On Save the
 * working object is compared with the shared one. Only when they differ and the rides tab shows a
 * TripPlannerFragment are the criteria stored, filtered and pushed to that fragment, and the
 * screen is dismissed either way. Rows come from a fixed id list, and each row kind keeps a single
 * cached view holder in a fragment field. The adapter is attached only when no enter or exit
 * animation is running.
 */
package com.peldaria.qummute.controller;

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
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Matches;
import com.peldaria.qummute.model.VolunteerProviderCriteria;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.BaseSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the working criteria, the row order, the spinner option lists and one cached holder per
 * row. onDestroyView clears the holders and the adapter, while mCriteria and the lists stay for
 * the life of the fragment instance.
 */
public class VolunteerProvidersCriteriaFragment extends BaseFragment
{
    private static final String TAG = "QM_VolProvCritFragment";
    /**
     * Returned from getFragmentContainerType, which the BaseFragment override below exposes.
     */
    public static final int FRAGMENT_CONTAINER_TYPE = 2;
    // LIST_ITEMS
    private static final int LIST_ITEM_HEADER_TYPE = 1;
    /**
     * Row ids are kept in mListItems in display order and passed to the holder constructors, which
     * switch on them to choose the title and which criteria field the widget edits.
     */
    private static final int LIST_ITEM_TRIP_TYPE = 2;
    private static final int LIST_ITEM_RIDER_TYPE = 3;
    private static final int LIST_ITEM_HEADER_SPECIAL_REQ = 4;
    private static final int LIST_ITEM_WHEELCHAIR = 6;
    private static final int LIST_ITEM_MOBILITY_DEVICE = 7;
    private static final int LIST_ITEM_SERVICE_ANIMALS = 8;
    private static final int LIST_ITEM_TRAVEL_AIDES = 9;
    private static final int LIST_ITEM_HEADER_FEES = 10;
    private static final int LIST_ITEM_FEES = 11;
    private static final int LIST_ITEM_FOOTER = 12;
    // RECYCLER_VIEW_TYPES
    private static final int RECYCLER_VIEW_TYPE_HEADER_TYPE = 21;
    /**
     * getItemViewType maps each row id to the view type 20 above it, for example
     * LIST_ITEM_WHEELCHAIR 6 to 26. That gives every row its own view type, and so its own holder.
     */
    private static final int RECYCLER_VIEW_TYPE_TRIP_TYPE = 22;
    private static final int RECYCLER_VIEW_TYPE_RIDER_TYPE = 23;
    private static final int RECYCLER_VIEW_TYPE_HEADER_SPECIAL_REQ = 24;
    private static final int RECYCLER_VIEW_TYPE_WHEELCHAIR = 26;
    private static final int RECYCLER_VIEW_TYPE_MOBILITY_DEVICE = 27;
    private static final int RECYCLER_VIEW_TYPE_SERVICE_ANIMALS = 28;
    private static final int RECYCLER_VIEW_TYPE_TRAVEL_AIDES = 29;
    private static final int RECYCLER_VIEW_TYPE_HEADER_FEES = 30;
    private static final int RECYCLER_VIEW_TYPE_FEES = 31;
    private static final int RECYCLER_VIEW_TYPE_FOOTER = 32;

    /**
     * Set by the menu provider's onCreateMenu. updateOptionsMenu does nothing while this is still
     * null.
     */
    private Menu mOptionsMenu;
    /**
     * Replaced each time updateOptionsMenu inflates the menu, so the identity check in
     * onMenuItemSelected always compares against the item now in the menu.
     */
    private MenuItem mSaveMenuItem;

    private RecyclerView mRecyclerView;
    private VolunteerProviderOptionAdapter mAdapter;

    /**
     * Working criteria edited by the row widgets. It is null until the first onResume, and holder
     * constructors read it, so it must be set before the adapter creates any holder. onDestroyView
     * does not clear it, so edits survive view recreation.
     */
    private VolunteerProviderCriteria mCriteria;

    /**
     * Row ids in the order the RecyclerView shows them. The adapter gets this same list instance.
     */
    private List<Integer> mListItems;
    /**
     * Index in each list equals the spinner position. The TypeOption value is what gets stored in
     * the criteria, and the title is what the spinner shows.
     */
    private List<TypeOption> mTripTypeOptions;
    private List<TypeOption> mRiderTypeOptions;

    /**
     * onCreateViewHolder returns the same instance for its view type every time. onBindViewHolder
     * binds through these fields rather than through the holder it is handed.
     */
    private HeaderViewHolder mHeaderTypeView;
    private TitleSpinnerViewHolder mTripTypeView;
    private TitleSpinnerViewHolder mRiderTypeView;
    private HeaderViewHolder mHeaderSpecialRequirementsView;
    private TitleInfoSwitchViewHolder mWheelchairView;
    private TitleInfoSwitchViewHolder mMobilityDeviceView;
    private TitleInfoSwitchViewHolder mServiceAnimalsView;
    private TitleInfoSwitchViewHolder mTravelAidesView;
    private HeaderViewHolder mHeaderFeesView;
    private TitleInfoSwitchViewHolder mFeesView;
    private FooterViewHolder mFooterView;

    /**
     * True from animation start to animation end. While it is set, updateAdapter only records a
     * pending request in mRefreshAdapter, and onAnimationEnd retries the call.
     */
    private boolean mFragmentAnimating;
    private boolean mRefreshAdapter;

    /**
     * Takes no arguments bundle; the criteria are read from Matches in onResume.
     */
    public static VolunteerProvidersCriteriaFragment newInstance()
    {
        return new VolunteerProvidersCriteriaFragment();
    }

    @Override
    public String getTAG()
    {
        return TAG;
    }

    @Override
    public int getFragmentContainerType() { return FRAGMENT_CONTAINER_TYPE; }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Ten rows, built once per fragment instance, so they are not rebuilt when the view is
        // recreated.
        mListItems = new ArrayList<>();
        mListItems.add(LIST_ITEM_TRIP_TYPE);
        mListItems.add(LIST_ITEM_RIDER_TYPE);
        mListItems.add(LIST_ITEM_HEADER_SPECIAL_REQ);
        mListItems.add(LIST_ITEM_WHEELCHAIR);
        mListItems.add(LIST_ITEM_MOBILITY_DEVICE);
        mListItems.add(LIST_ITEM_SERVICE_ANIMALS);
        mListItems.add(LIST_ITEM_TRAVEL_AIDES);
        mListItems.add(LIST_ITEM_HEADER_FEES);
        mListItems.add(LIST_ITEM_FEES);
        mListItems.add(LIST_ITEM_FOOTER);

        // Trip Type
        mTripTypeOptions = new ArrayList<>();
        // Trip values 1 to 3 are what setSelectedTripType receives. For example, choosing spinner
        // position 2 stores 3.
        mTripTypeOptions.add(new TypeOption(getString(R.string.global_button_label_any), 1));
        mTripTypeOptions.add(new TypeOption(getString(R.string.volunteer_provider_criteria_trip_option_general), 2));
        mTripTypeOptions.add(new TypeOption(getString(R.string.volunteer_provider_criteria_trip_option_medical), 3));

        // Rider Type
        mRiderTypeOptions = new ArrayList<>();
        // Rider values run from 11 to 15, so they never overlap the trip values. For example,
        // position 3 stores 14.
        mRiderTypeOptions.add(new TypeOption(getString(R.string.global_button_label_any), 11));
        mRiderTypeOptions.add(new TypeOption(getString(R.string.volunteer_provider_criteria_rider_option_older_adult), 12));
        mRiderTypeOptions.add(new TypeOption(getString(R.string.volunteer_provider_criteria_rider_option_disabilities), 13));
        mRiderTypeOptions.add(new TypeOption(getString(R.string.volunteer_provider_criteria_rider_option_veteran), 14));
        mRiderTypeOptions.add(new TypeOption(getString(R.string.volunteer_provider_criteria_rider_option_youth), 15));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout wraps the RecyclerView in a SwipeRefreshLayout.
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        matchActivityBackgroundColor(view);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.swipe_container);
        // Pull-to-refresh is turned off, so a downward swipe on the list does nothing beyond
        // scrolling.
        refreshLayout.setEnabled(false);

        // Hook the menu creation and selection up to the parent Activity
        requireActivity().addMenuProvider(new MenuProvider() {
            // Stores the menu and inflates through updateOptionsMenu, the same path onResume uses,
            // so both produce the same single Save item.
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                mOptionsMenu = menu;
                updateOptionsMenu();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Matches by identity against the item found after the last inflation. Any other
                // item returns false and is left to other menu handlers.
                if (menuItem == mSaveMenuItem) {
                    saveOptions();
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.CREATED);
        // No adapter is attached yet. onResume attaches it through updateUI once mCriteria exists.
        return view;
    }

    /**
     * Clears the menu before inflating, so repeated calls from onCreateMenu and onResume never
     * stack duplicate items. It needs both an activity and a stored menu; without either it
     * returns without change.
     */
    private void updateOptionsMenu()
    {
        if (getActivity() != null) {
            if (mOptionsMenu != null)
            {
                mOptionsMenu.clear();

                getActivity().getMenuInflater()
                        .inflate(R.menu.single_option, mOptionsMenu);

                mSaveMenuItem = mOptionsMenu.findItem(R.id.menu_item1);
                if (mSaveMenuItem != null){
                    mSaveMenuItem.setTitle(getString(R.string.global_button_label_save));
                }
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        // Only a positive resource id is loaded and watched. Zero means no animation, which falls
        // through to the default.
        if (nextAnim > 0)
        {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation){ mFragmentAnimating = true; }
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    mFragmentAnimating = false;
                    // Retries an adapter creation that was skipped during the animation.
                    // updateAdapter still checks mAdapter for null, so an extra call attaches
                    // nothing twice.
                    if (mRefreshAdapter)
                    {
                        updateAdapter();
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation){}
            });
            return anim;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Restores the action bar, menu and title each time the fragment comes back to the front,
        // then loads the criteria copy if none is held yet.
        showActionBar();
        updateOptionsMenu();
        setTitle();

        // The working object is built only when none exists, so edits made before a pause are kept
        // rather than reloaded from Matches.
        if (mCriteria == null)
        {
            mCriteria = new VolunteerProviderCriteria(Matches.get().getVolunteerProviderCriteria());
        }
        // Runs after mCriteria is set, because creating holders reads it.
        updateUI();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        // Clearing the holders makes onCreateViewHolder inflate fresh ones against the new view.
        // Clearing mAdapter lets updateAdapter attach a new adapter when the view is recreated.
        super.onDestroyView();

        mAdapter = null;
        mHeaderTypeView = null;
        mHeaderSpecialRequirementsView = null;
        mHeaderFeesView = null;

        mWheelchairView = null;
        mMobilityDeviceView = null;
        mServiceAnimalsView = null;
        mTravelAidesView = null;
        mFeesView = null;
        mTripTypeView = null;
        mRiderTypeView = null;

        mFooterView = null;
    }

    private void setTitle()
    {
        if (getActivity() != null)
        {
            // Skipped when the fragment is detached and has no activity.
            getActivity().setTitle(getString(R.string.volunteer_provider_criteria_title));
        }
    }

    private void updateUI()
    {
        // Only step is adapter creation; the rows read their state from mCriteria when their
        // holders are built.
        updateAdapter();
    }

    private void updateAdapter()
    {
        // Acts only while attached, with no adapter yet and a non-empty row list. After the first
        // success every call does nothing until onDestroyView resets mAdapter.
        if (isAdded() && mAdapter == null && mListItems != null && !mListItems.isEmpty())
        {
            if (!mFragmentAnimating)
            {
                // Passes the fragment's own row list, so the adapter and the fragment share one
                // instance.
                mAdapter = new VolunteerProviderOptionAdapter(mListItems);
                mRecyclerView.setAdapter(mAdapter);
            }
            else
            {
                // Leaves the adapter unattached. onAnimationEnd sees this flag and calls back
                // here.
                mRefreshAdapter = true;
            }
        }
    }

    private void saveOptions()
    {
        // Save has no separate validation; it goes straight to apply and dismiss.
        updateUnderlyingFragmentAndDismissFragment();
    }

    private void updateUnderlyingFragmentAndDismissFragment()
    {
        // When the working criteria equal the shared ones, nothing is stored and the screen just
        // closes.
        if (!Matches.get().getVolunteerProviderCriteria().isEqualTo(mCriteria))
        {
            // update current fragment (should be Rides fragment), per filter criteria
            if (getActivity() != null)
            {
                // The host must be a BottomNavActivity; the cast throws ClassCastException for any
                // other activity.
                BottomNavActivity activity =  (BottomNavActivity) getActivity();
                // Edits are stored only when the rides tab is selected and its current fragment is
                // a TripPlannerFragment. In every other case they are dropped when the screen
                // dismisses.
                if (activity != null && activity.ridesTabSelected() )
                {
                    BaseFragment fragment = activity.currentRidesFragment();
                    if (fragment instanceof TripPlannerFragment)
                    {
                        // set type criteria and filter
                        Matches.get().setVolunteerProviderCriteria(mCriteria);
                        // Runs after setVolunteerProviderCriteria, so filtering uses the new
                        // values. The planner is then told to refresh from the filtered result.
                        Matches.get().filterVolunteerProviders(getActivity(), true);
                        ((TripPlannerFragment)fragment).updateVolunteerProviders();
                    }
                }
            }
        }

        // Reached on every path, whether or not anything was stored.
        dismissFragment();
    }

    /**
     * Serves the fixed row list. It keeps no holders of its own and relies on the fragment's
     * cached holder fields.
     */
    private class VolunteerProviderOptionAdapter extends RecyclerView.Adapter<VolunteerProviderOptionHolder>
    {
        List<Integer> mListItems;

        /**
         * Keeps the reference it is given, not a copy.
         */
        private VolunteerProviderOptionAdapter(List<Integer> listItems){mListItems = listItems;}

        @Override
        public VolunteerProviderOptionHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Each view type builds its holder on first request and returns the cached instance
            // afterward. The row id passed to the constructor decides the text and the criteria
            // field wired up. Any unrecognised view type gets the footer.
            switch (viewType)
            {
                case RECYCLER_VIEW_TYPE_HEADER_TYPE:
                    if (mHeaderTypeView == null)mHeaderTypeView = new HeaderViewHolder(inflater, parent, LIST_ITEM_HEADER_TYPE);
                    return mHeaderTypeView;
                case RECYCLER_VIEW_TYPE_TRIP_TYPE:
                    if (mTripTypeView == null)mTripTypeView = new TitleSpinnerViewHolder(inflater, parent, LIST_ITEM_TRIP_TYPE);
                    return mTripTypeView;
                case RECYCLER_VIEW_TYPE_RIDER_TYPE:
                    if (mRiderTypeView == null)mRiderTypeView = new TitleSpinnerViewHolder(inflater, parent, LIST_ITEM_RIDER_TYPE);
                    return mRiderTypeView;
                case RECYCLER_VIEW_TYPE_HEADER_SPECIAL_REQ:
                    if (mHeaderSpecialRequirementsView == null)mHeaderSpecialRequirementsView = new HeaderViewHolder(inflater, parent, LIST_ITEM_HEADER_SPECIAL_REQ);
                    return mHeaderSpecialRequirementsView;
                case RECYCLER_VIEW_TYPE_WHEELCHAIR:
                    if (mWheelchairView == null)mWheelchairView = new TitleInfoSwitchViewHolder(inflater, parent, LIST_ITEM_WHEELCHAIR);
                    return mWheelchairView;
                case RECYCLER_VIEW_TYPE_MOBILITY_DEVICE:
                    if (mMobilityDeviceView == null)mMobilityDeviceView = new TitleInfoSwitchViewHolder(inflater, parent, LIST_ITEM_MOBILITY_DEVICE);
                    return mMobilityDeviceView;
                case RECYCLER_VIEW_TYPE_SERVICE_ANIMALS:
                    if (mServiceAnimalsView == null)mServiceAnimalsView = new TitleInfoSwitchViewHolder(inflater, parent, LIST_ITEM_SERVICE_ANIMALS);
                    return mServiceAnimalsView;
                case RECYCLER_VIEW_TYPE_TRAVEL_AIDES:
                    if (mTravelAidesView == null)mTravelAidesView = new TitleInfoSwitchViewHolder(inflater, parent, LIST_ITEM_TRAVEL_AIDES);
                    return mTravelAidesView;
                case RECYCLER_VIEW_TYPE_HEADER_FEES:
                    if (mHeaderFeesView == null)mHeaderFeesView = new HeaderViewHolder(inflater, parent, LIST_ITEM_HEADER_FEES);
                    return mHeaderFeesView;
                case RECYCLER_VIEW_TYPE_FEES:
                    if (mFeesView == null)mFeesView = new TitleInfoSwitchViewHolder(inflater, parent, LIST_ITEM_FEES);
                    return mFeesView;
                case RECYCLER_VIEW_TYPE_FOOTER:
                default:
                    if (mFooterView == null)mFooterView = new FooterViewHolder(inflater, parent);
                    return mFooterView;

            }
        }

        @Override
        public void onBindViewHolder(VolunteerProviderOptionHolder holder, int position)
        {
            // Looks up the row id and binds the matching fragment field. That is the same object
            // onCreateViewHolder returned for this row, and bind only tags itemView with the id.
            int listItem = mListItems.get(position);
            switch(listItem)
            {
                case LIST_ITEM_HEADER_TYPE:
                    mHeaderTypeView.bind(listItem);
                    break;
                case LIST_ITEM_TRIP_TYPE:
                    mTripTypeView.bind(listItem);
                    break;
                case LIST_ITEM_RIDER_TYPE:
                    mRiderTypeView.bind(listItem);
                        break;
                case LIST_ITEM_HEADER_SPECIAL_REQ:
                    mHeaderSpecialRequirementsView.bind(listItem);
                    break;
                case LIST_ITEM_WHEELCHAIR:
                    mWheelchairView.bind(listItem);
                    break;
                case LIST_ITEM_MOBILITY_DEVICE:
                    mMobilityDeviceView.bind(listItem);
                    break;
                case LIST_ITEM_SERVICE_ANIMALS:
                    mServiceAnimalsView.bind(listItem);
                    break;
                case LIST_ITEM_TRAVEL_AIDES:
                    mTravelAidesView.bind(listItem);
                    break;
                case LIST_ITEM_HEADER_FEES:
                    mHeaderFeesView.bind(listItem);
                    break;
                case LIST_ITEM_FEES:
                    mFeesView.bind(listItem);
                    break;
                case LIST_ITEM_FOOTER:
                    mFooterView.bind(listItem);
                default:
                    break;
            }
        }

        /**
         * Ten for the list built in onCreate.
         */
        @Override
        public int getItemCount(){return mListItems.size();}

        @Override
        public int getItemViewType(int position){
            // Must agree with onCreateViewHolder. Unknown ids map to the footer type, which that
            // method also returns for unknown types.
            int listItem = mListItems.get(position);
            switch(listItem)
            {
                case LIST_ITEM_HEADER_TYPE:
                    return RECYCLER_VIEW_TYPE_HEADER_TYPE;
                case LIST_ITEM_TRIP_TYPE:
                    return RECYCLER_VIEW_TYPE_TRIP_TYPE;
                case LIST_ITEM_RIDER_TYPE:
                    return RECYCLER_VIEW_TYPE_RIDER_TYPE;
                case LIST_ITEM_HEADER_SPECIAL_REQ:
                    return RECYCLER_VIEW_TYPE_HEADER_SPECIAL_REQ;
                case LIST_ITEM_WHEELCHAIR:
                    return RECYCLER_VIEW_TYPE_WHEELCHAIR;
                case LIST_ITEM_MOBILITY_DEVICE:
                    return RECYCLER_VIEW_TYPE_MOBILITY_DEVICE;
                case LIST_ITEM_SERVICE_ANIMALS:
                    return RECYCLER_VIEW_TYPE_SERVICE_ANIMALS;
                case LIST_ITEM_TRAVEL_AIDES:
                    return RECYCLER_VIEW_TYPE_TRAVEL_AIDES;
                case LIST_ITEM_HEADER_FEES:
                    return RECYCLER_VIEW_TYPE_HEADER_FEES;
                case LIST_ITEM_FEES:
                    return RECYCLER_VIEW_TYPE_FEES;
                case LIST_ITEM_FOOTER:
                default:
                    return RECYCLER_VIEW_TYPE_FOOTER;
            }
        }

        /**
         * Replaces the list reference used by getItemCount and the binding methods.
         */
        public void setListItems(List<Integer> listItems){mListItems = listItems;}
    }

    /**
     * Base for every row. The third constructor argument is used as a layout resource id to
     * inflate.
     */
    private abstract static class VolunteerProviderOptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private VolunteerProviderOptionHolder(LayoutInflater inflater, ViewGroup parent, int viewType)
        {
            // Inflates without attaching to parent, as RecyclerView requires, because it adds the
            // view itself.
            super(inflater.inflate(viewType, parent, false));
            // Every row registers itself as its click listener, but onClick is empty and the
            // subclasses mark itemView not clickable.
            itemView.setOnClickListener(this);
        }

        /**
         * Stores the row id as the view tag. Each subclass bind delegates here.
         */
        private void bind(int listItem)
        {
            // set tag
            itemView.setTag(listItem);
        }

        @Override
        public void onClick(View v)
        {
        }

    }

    private class HeaderViewHolder extends VolunteerProviderOptionHolder
    {
        /**
         * type only chooses the header text. For LIST_ITEM_HEADER_TYPE the text is set to empty,
         * and other ids leave the layout's own text.
         */
        private HeaderViewHolder(LayoutInflater inflater, ViewGroup parent, int type)
        {
            super(inflater, parent, R.layout.list_item_header);

            TextView textView = itemView.findViewById(R.id.list_header_textview);

            // Headers take no touches on either the row or its text.
            itemView.setClickable(false);
            textView.setClickable(false);

            switch (type)
            {
                case LIST_ITEM_HEADER_TYPE:
                    textView.setText("");
                    break;
                case LIST_ITEM_HEADER_SPECIAL_REQ:
                    textView.setText(getString(R.string.volunteer_provider_criteria_header_special_requirements));
                    break;
                case LIST_ITEM_HEADER_FEES:
                    textView.setText(getString(R.string.volunteer_provider_criteria_header_fees));
                    break;
                default:
                    break;
            }
        }

        private void bind(int listItem) {super.bind(listItem);}
    }

    private class TitleSpinnerViewHolder extends VolunteerProviderOptionHolder
    {
        /**
         * Final, built once per holder. Since each row has a single cached holder, each spinner is
         * configured only once.
         */
        private final BaseSpinner mSpinner;
        private final ConstraintLayout mConstraintLayout;

        public BaseSpinner getSpinner(){return mSpinner;}
        ConstraintLayout getConstraintLayout(){return mConstraintLayout;}

        /**
         * Reads mCriteria and the option lists of the enclosing fragment, so it must run after
         * onResume has set mCriteria.
         */
        private TitleSpinnerViewHolder(LayoutInflater inflater, ViewGroup parent, int type)
        {
            super(inflater, parent, R.layout.list_item_title_spinner);

            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);

            TextView title = itemView.findViewById(R.id.title_textview);
            mSpinner = itemView.findViewById(R.id.spinner);

            itemView.setClickable(false);
            title.setClickable(false);

            mSpinner.setClickable(true);

            // Get touch event of the spinner

            mSpinner.setOnTouchListener((v, event) -> {
                // Returning false leaves the touch unconsumed, so the spinner's own handling still
                // opens the dropdown after performClick.
                mSpinner.performClick();
                return false;
            });

            switch(type)
            {
                case LIST_ITEM_TRIP_TYPE:
                    title.setText(getString(R.string.volunteer_provider_criteria_header_trip));

                    mSpinner.setAdapter(new TripTypeAdapter());
                    // Linear search for the option whose value equals the stored trip type. With a
                    // stored 3 the loop stops at i = 2, and with no match the spinner keeps its
                    // default position.
                    for (int i = 0; i < mTripTypeOptions.size(); i++)
                    {
                        if (mTripTypeOptions.get(i).getValue() == mCriteria.getSelectedTripType())
                        {
                            mSpinner.setSelection(i);
                            break;
                        }
                    }
                    // Registered after setSelection.
                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                            // Writes only when userMadeSelection() reports true and the position
                            // is inside the option list. Position 1, for example, stores value 2.
                            if (mSpinner.userMadeSelection() &&
                                    position < mTripTypeOptions.size())
                            {
                                mCriteria.setSelectedTripType(mTripTypeOptions.get(position).getValue());
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {}
                    });

                    break;
                case LIST_ITEM_RIDER_TYPE:
                    title.setText(getString(R.string.volunteer_provider_criteria_header_rider));

                    mSpinner.setAdapter(new RiderTypeAdapter());
                    // Same search for the rider type. A stored 14 selects position 3.
                    for (int i = 0; i < mRiderTypeOptions.size(); i++)
                    {
                        if (mRiderTypeOptions.get(i).getValue() == mCriteria.getSelectedRiderType())
                        {
                            mSpinner.setSelection(i);
                            break;
                        }
                    }
                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
                        {
                            // Same guard as the trip spinner. Position 4 stores value 15.
                            if (mSpinner.userMadeSelection() &&
                                    position < mRiderTypeOptions.size())
                            {
                                mCriteria.setSelectedRiderType(mRiderTypeOptions.get(position).getValue());
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {}
                    });

                    break;
                default:
                    break;
            }
        }

        private void bind(int listItem) { super.bind(listItem);}
    }

    /**
     * Row with a title, a hidden info button and a switch bound to one boolean of mCriteria,
     * chosen by type.
     */
    private class TitleInfoSwitchViewHolder extends VolunteerProviderOptionHolder
    {
        private final SwitchCompat mSwitch;

        SwitchCompat getSwitch(){return mSwitch;}

        private TitleInfoSwitchViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int type)
        {
            super(layoutInflater, parent, R.layout.list_item_title_info_switch);

            TextView title = itemView.findViewById(R.id.list_item_title_info_switch_textview);
            ImageButton infoButton = itemView.findViewById(R.id.list_item_title_info_switch_imageButton);
            // Tinted with the light gray color using SRC_IN.
            infoButton.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);
            // INVISIBLE keeps the button's space in the layout, so titles line up across rows.
            infoButton.setVisibility(View.INVISIBLE);

            mSwitch = itemView.findViewById(R.id.list_item_title_info_switch_switch);

            itemView.setClickable(false);
            title.setClickable(false);

            // Only the switch takes touches; the row and title are made unclickable.
            mSwitch.setClickable(true);

            switch (type)
            {
                case LIST_ITEM_WHEELCHAIR:
                    title.setText(getString(R.string.volunteer_provider_criteria_special_requirement_wheelchair));

                    // The initial state is set before the listener exists, so loading the value
                    // never writes it back into mCriteria.
                    mSwitch.setChecked(mCriteria.isWheelchair());

                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Reads mSwitch.isChecked(), which carries the same value as the
                            // isChecked argument.
                            mCriteria.setWheelchair(mSwitch.isChecked());
                        }
                    });

                    break;
                case LIST_ITEM_MOBILITY_DEVICE:
                    title.setText(getString(R.string.volunteer_provider_criteria_special_requirement_mobility_device));

                    // Loaded before the listener is attached, as for the wheelchair row.
                    mSwitch.setChecked(mCriteria.isMobilityDevice());

                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mCriteria.setMobilityDevice(mSwitch.isChecked());
                        }
                    });

                    break;
                case LIST_ITEM_SERVICE_ANIMALS:
                    title.setText(getString(R.string.volunteer_provider_criteria_special_requirement_service_animals));

                    // Same order: state first, then the listener that writes service animals.
                    mSwitch.setChecked(mCriteria.isServiceAnimals());

                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mCriteria.setServiceAnimals(mSwitch.isChecked());
                        }
                    });

                    break;
                case LIST_ITEM_TRAVEL_AIDES:
                    title.setText(getString(R.string.volunteer_provider_criteria_special_requirement_travel_aides));

                    // Same order for travel aides.
                    mSwitch.setChecked(mCriteria.isTravelAides());

                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mCriteria.setTravelAides(mSwitch.isChecked());
                        }
                    });

                    break;
                case LIST_ITEM_FEES:
                    title.setText(getString(R.string.volunteer_provider_criteria_show_services_with_fees));

                    // Loaded before the listener is attached, as for the other switches.
                    mSwitch.setChecked(mCriteria.isFees());

                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mCriteria.setFees(mSwitch.isChecked());
                        }
                    });

                    break;
                default:
                    break;
            }
        }

        private void bind(int listItem) {super.bind(listItem);}
    }

    private class FooterViewHolder extends VolunteerProviderOptionHolder
    {
        /**
         * No type argument; every footer looks the same, and it is made not clickable.
         */
        private FooterViewHolder(LayoutInflater inflater, ViewGroup parent)
        {
            super(inflater, parent, R.layout.list_item_footer);
            itemView.setClickable(false);
        }

        private void bind(int listItem) {super.bind(listItem);}
    }

    // general class for defining trip and rider types
    private static class TypeOption
    {
        /**
         * Title is shown in the spinner; the value is what is stored in the criteria.
         */
        private final String mTitle;
        private final int mValue;

        private TypeOption(String title, int value)
        {
            mTitle = title;
            mValue = value;
        }

        public String getTitle(){ return mTitle;}
        public int getValue(){return mValue;}
    }

    /**
     * Feeds the trip spinner from mTripTypeOptions. getItem returns the title string, not the
     * TypeOption, and the selection listener maps the position back to a value.
     */
    private class TripTypeAdapter extends BaseSpinnerAdapter
    {
        private TripTypeAdapter()
        {
            // The arguments are passed to BaseSpinnerAdapter as they stand.
            super(getActivity(), null, -1);
        }

        @Override
        public int getCount()
        {
            return mTripTypeOptions.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mTripTypeOptions.get(position).getTitle();
        }
    }

    /**
     * Same shape as TripTypeAdapter, reading mRiderTypeOptions, with getItem returning the rider
     * titles.
     */
    private class RiderTypeAdapter extends BaseSpinnerAdapter
    {
        private RiderTypeAdapter()
        {
            super(getActivity(), null, -1);
        }

        @Override
        public int getCount()
        {
            return mRiderTypeOptions.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mRiderTypeOptions.get(position).getTitle();
        }
    }
}
