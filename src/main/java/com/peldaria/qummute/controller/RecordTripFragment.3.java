package com.peldaria.qummute.controller;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Member;
import com.peldaria.qummute.model.Trip;
import com.peldaria.qummute.model.TripMode;
import com.peldaria.qummute.model.TripProfile;
import com.peldaria.qummute.model.TripProfiles;
import com.peldaria.qummute.model.User;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordTripFragment extends BaseFragment {
    private boolean mFragmentAnimating;
    private List<Integer> mListItems;
    private TextView mEmptyListTextView;
    private ProgressBar mRecyclerProgressBar;
    private RecyclerView mRecyclerView;
    private boolean mRefreshAdapter;
    private RecordTripAdapter mAdapter;
    private TitleTextButtonViewHolder mAddress1View;
    private TitleTextButtonViewHolder mAddress2View;
    private TitleTextButtonViewHolder mAddress3View;
    private TitleTextButtonViewHolder mAddress4View;
    private TitleTextButtonViewHolder mAddress5View;
    private boolean mCanEdit;
    private TitleRadioGroupViewHolder mCommutingView;
    private Date mDate;
    private DaysDriversViewHolder mDaysDriversView;
    private DaysHoursViewHolder mDaysHoursView;
    private TitleSpinnerViewHolder mDepartDateView;
    private TitleSpinnerViewHolder mDepartTimeView;
    private RideshareMembersViewHolder mMembersView;
    private Date mMinRecordTripDate;
    private TitleSpinnerViewHolder mModeView;
    private TitleRadioGroup3ViewHolder mModesView;
    private ButtonViewHolder mRecordButtonView;
    private TitleRadioGroupViewHolder mRecordWeeklyView;
    private TitleSpinnerViewHolder mReturnDateView;
    private TitleSpinnerViewHolder mReturnTimeView;
    private TitleRadioGroupViewHolder mRoundTripView;
    private TitleRadioGroupViewHolder mSaveProfileView;
    private int mSelectedAddressIndex;
    private int mSelectedCommuting;
    private int mSelectedDaysHours;
    private List<Location> mSelectedLocations;
    private int mSelectedMemberIndex;
    private List<Member> mSelectedMembers;
    private TripMode mSelectedMode;
    private int mSelectedModes;
    private List<TripMode> mSelectedMultimodeModes;
    private int mSelectedRecordWeekly;
    private int mSelectedRoundTrip;
    private int mSelectedSaveProfile;
    private TripProfile mSelectedSavedProfile;
    private TitleSpinnerViewHolder mStartingDateView;
    private TitleSpinnerViewHolder mTravelersView;
    private Trip mTrip;
    private TitleTextInputViewHolder mTripNameView;
    private TripProfile mTripProfile;

    /**
     * Rebuilds the ordered list of row ids that the adapter turns into sections. The ids are type
     * codes, not positions. Rows 1 and 43 always open and close the list, so the list is never
     * empty. Where a row's view holder already exists, it is refreshed so its content follows the
     * current selections.
     */
    private void updateSectionsAndTitlesAndAnimate() {
        // build new list of options
        List<Integer> items = new ArrayList<>();

        items.add(1);

        // CHOOSE A PREDEFINED PROFILE
        if ((mDate != null) && (TripProfiles.get().getProfiles() != null) && (!TripProfiles.get().getProfiles().isEmpty())) {
            items.add(2);
        }

        // SELECT MODE SPINNER
        items.add(3);
        if (mModeView != null) {
            mModeView.updateLayout();
        }

        if (mSelectedMode != null) {
            // Computed before the switch because multimode trips also depend on
            // mSelectedMultimodeModes.
            boolean isRideSharing = ridesharingInvolved();
            boolean addCommuting = true;
            boolean addRoundTrip = true;

            // switch on the mode type
            switch (mSelectedMode.getMode()) {
                // These modes get the full address, commute and related rows. Row 14 is left out
                // for commute-only branding.
                case 4:
                case 5:
                case 6:
                case 7:
                case 13:
                case 16:
                case 17:
                    items.add(5);

                    if (mCanEdit) {
                        items.add(6);
                        items.add(7);
                        if (mAddress1View != null) {
                            mAddress1View.updateAddress();
                        }
                        if (mAddress2View != null) {
                            mAddress2View.updateAddress();
                        }
                    }

                    items.add(11);
                    items.add(12);
                    items.add(13);
                    if (!Branding.get(getActivity()).isCommuteOnly()) {
                        items.add(14);
                    }
                    if (mCommutingView != null) {
                        mCommutingView.updateLayout();
                    }
                    break;
                // These modes skip addresses and the round trip question, so the date rows follow
                // directly once commuting is set.
                case 8:
                case 12:
                case 15:
                    items.add(13);
                    addRoundTrip = false;
                    break;
                case 14:
                    if (mCanEdit) {
                        // HOW MANY MODES ARE INVOLVED
                        items.add(4);

                        if (mModesView != null) {
                            mModesView.updateLayout();
                        }
                    }

                    // A multimode trip shows addresses and later rows only after two or more modes
                    // are chosen. Three modes add row 9, and four add row 10.
                    if (mSelectedModes >= 2) {
                        items.add(5);

                        if (mCanEdit) {
                            items.add(6);
                            items.add(7);
                            items.add(8);

                            if (mSelectedModes >= 3) {
                                items.add(9);

                                if (mSelectedModes == 4) {
                                    items.add(10);
                                }
                            }
                        }

                        if (mAddress1View != null) {
                            mAddress1View.updateAddress();
                        }
                        if (mAddress2View != null) {
                            mAddress2View.updateAddress();
                        }
                        if (mAddress3View != null) {
                            mAddress3View.updateAddress();
                        }
                        if (mAddress4View != null) {
                            mAddress4View.updateAddress();
                        }
                        if (mAddress5View != null) {
                            mAddress5View.updateAddress();
                        }

                        items.add(11);
                        items.add(12);
                        items.add(13);
                        items.add(14);
                        if (mCommutingView != null) {
                            mCommutingView.updateLayout();
                        }
                        break;
                    }
                    // With fewer than two modes chosen, nothing after the mode rows is shown.
                    addCommuting = false;
                    break;
            }

            if (addCommuting) {
                // The round trip question appears only after a commuting choice other than 0 is
                // made.
                if (addRoundTrip && (mSelectedCommuting != 0)) {
                    // ROUND TRIP
                    items.add(15);
                    if (mRoundTripView != null) {
                        mRoundTripView.updateLayout();
                    }
                }

                boolean update = false;
                boolean createProfile = false;
                // Modes without a round trip question go straight on. Others wait until a round
                // trip choice is made.
                if ((!addRoundTrip) || (mSelectedRoundTrip != 0)) {

                    // Date rows need either a record date or an existing trip to show.
                    if ((mDate != null) || (mTrip != null)) {
                        // DEPART DATE
                        items.add(16);
                        if (mDepartDateView != null) {
                            mDepartDateView.updateLayout();
                        }
                    }

                    if (Branding.get(getActivity()).isRecordTripTime() && addRoundTrip) {
                        // Time rows are shown when editing, or when the trip or profile being
                        // viewed already uses trip time.
                        if (mCanEdit || ((mTrip != null) && mTrip.isUseTripTime()) || ((mTripProfile != null) && mTripProfile.isUseTripTime())) {
                            // DEPART TIME
                            items.add(17);
                            if (mDepartTimeView != null) {
                                mDepartTimeView.updateLayout();
                            }
                        }
                    }

                    // This switch decides whether the flow can go on to the weekly and profile
                    // questions (update). Mode 12 goes on only once days and hours are chosen.
                    switch (mSelectedMode.getMode()) {
                        case 8:
                            update = true;
                            break;
                        case 12:
                            // DAYS HOURS
                            items.add(28);
                            if (mDaysHoursView != null) {
                                mDaysHoursView.updateLayout();
                            }

                            if (!mCanEdit) {
                                items.add(29);
                            }

                            if (mSelectedDaysHours != 0) {
                                update = true;
                            }
                            break;
                        case 15:
                            update = true;
                            break;
                        default:
                            // Return date and time apply only when round trip choice 2 is
                            // selected.
                            if ((mSelectedRoundTrip == 2)) {

                                if ((mDate != null) || (mTrip != null)) {
                                    // RETURN DATE
                                    items.add(18);
                                    if (mReturnDateView != null) {
                                        mReturnDateView.updateLayout();
                                    }
                                }
                                if (Branding.get(getActivity()).isRecordTripTime()) {
                                    if (mCanEdit || ((mTrip != null) && mTrip.isUseTripTime()) || ((mTripProfile != null) && mTripProfile.isUseTripTime())) {
                                        // RETURN TIME
                                        items.add(19);
                                        if (mReturnTimeView != null) {
                                            mReturnTimeView.updateLayout();
                                        }
                                    }
                                }
                            }

                            if (isRideSharing) {
                                // TRAVELERS
                                if (mCanEdit || (mTrip == null) || (mTrip.getMethod() != 3)) {
                                    items.add(20);
                                }
                                if (mTravelersView != null) {
                                    mTravelersView.updateLayout();
                                }

                                if (mCanEdit || ((mSelectedMembers != null) && !mSelectedMembers.isEmpty())) {
                                    // MEMBERS
                                    items.add(21);
                                }
                                if (mMembersView != null) {
                                    mMembersView.updateLayout();
                                }
                            }
                            update = true;
                            break;
                    }

                    // Recurrence is offered only for a new trip. If a saved profile was picked, a
                    // profile is created directly and the weekly question is skipped.
                    if (update && (mTrip == null)) {
                        if (mSelectedSavedProfile != null) {
                            createProfile = true;
                            update = false;
                        } else {
                            // RECUR WEEKLY
                            items.add(22);
                            if (mRecordWeeklyView != null) {
                                mRecordWeeklyView.updateLayout();
                            }
                        }
                    }
                }

                boolean saveProfile = false;
                boolean showTripName = false;
                if (update) {
                    // Weekly choice 1 leads to the save-profile question. Choice 2 makes a
                    // recurring profile and asks for a name.
                    switch (mSelectedRecordWeekly) {
                        case 1:
                            saveProfile = true;
                            break;
                        case 2:
                            // A starting date is asked only when there is neither a record date
                            // nor a trip to take it from.
                            if ((mDate == null) && (mTrip == null)) {
                                // STARTING DATE
                                items.add(26);
                                if (mStartingDateView != null) {
                                    mStartingDateView.updateLayout();
                                }
                            }

                            // Mode 12 already asked for days and hours above, so the days/drivers
                            // row is left out for it.
                            if (mSelectedMode.getMode() != 12) {
                                // RECUR ON THESE DAYS/DRIVERS
                                items.add(30);
                                if (mDaysDriversView != null) {
                                    mDaysDriversView.updateLayout();
                                }
                            }

                            createProfile = true;
                            showTripName = true;
                            break;
                    }
                }

                boolean showRecordButtons = true;
                if (saveProfile) {
                    if (mCanEdit && (mDate != null)) {
                        // SAVE PROFILE???
                        items.add(24);

                        if (mSaveProfileView != null) {
                            mSaveProfileView.updateLayout();
                        }
                    }
                    // Save choice 0 shows the record buttons only if a profile is being created.
                    // Choice 2 adds the name row.
                    if (mSelectedSaveProfile == 0) {
                        showRecordButtons = createProfile;
                    } else if (mSelectedSaveProfile == 2) {
                        showTripName = true;
                    }
                } else {
                    showRecordButtons = createProfile;
                }

                if (showTripName) {
                    // TRIP NAME
                    items.add(31);
                    if (mTripNameView != null) {
                        mTripNameView.updateLayout();
                    }
                }

                // Read-only detail rows for an existing trip. Rows 38 and 39 appear only for
                // completed trips, and row 41 only when the trip includes mode 6 or 7.
                if ((mTrip != null) && !mCanEdit) {
                    items.add(36);
                    items.add(37);

                    if (mTrip.isCompleted()) {
                        items.add(38);
                        items.add(39);
                    }

                    items.add(40);

                    boolean addRideLater = false;
                    for (int travelMode : mTrip.getModes()) {
                        if ((travelMode == 6) ||
                                (travelMode == 7)) {

                            addRideLater = true;
                            break;
                        }
                    }

                    if (addRideLater) {
                        items.add(41);
                    }

                    if (Branding.get(getActivity()).isGreenMode()) {
                        // GREEN MODE
                        items.add(42);
                    }
                }

                if (showRecordButtons) {
                    items.add(32);

                    if (mCanEdit) {
                        items.add(33);
                        if (mRecordButtonView != null) {
                            mRecordButtonView.updateLayout();
                        }
                    } else {
                        // This assumes mMinRecordTripDate is set, and that the trip has a depart
                        // date whenever a read-only trip is shown. Row 34 also needs the branding
                        // to allow the trip's or profile's mode.
                        if (((mTrip != null) && (mTrip.getDepartDate().getTime() > mMinRecordTripDate.getTime())) ||
                                (mTripProfile != null)) {

                            if ((mTrip != null) || (mTripProfile != null)) {

                                int travelMode;
                                if (mTrip != null) {
                                    travelMode = mTrip.getMode();
                                } else {
                                    travelMode = mTripProfile.getMode();
                                }

                                if (Branding.get(getActivity()).modeAllowed(travelMode)) {
                                    items.add(34);
                                }
                            }
                            items.add(35);
                        }
                    }
                }
            }
        }

        items.add(43);

        // With no adapter attached yet there is nothing to animate, so the whole list is replaced
        // and updateUI builds or attaches the adapter.
        if ((mRecyclerView.getAdapter() == null) || (mAdapter == null)) {
            mListItems.clear();
            mListItems.addAll(items);
            updateUI();
        } else {

            List<Integer> listItemsChanged = new ArrayList<>();
            List<Integer> listItemsOmitted = new ArrayList<>();
            List<Integer> listItemsAdded = new ArrayList<>();
            int firstItemAdded = -1;

            // Compares the new and old rows position by position, not as a real diff. It walks the
            // longer of the two lists, and -1 marks "no row here". That sentinel works because
            // every row id added above is a positive number.
            List<Integer> list = new ArrayList<>(items.size() > mListItems.size() ? items : mListItems);
            for (int i = 0; i < list.size(); i++) {
                int originalItem = -1;
                if (i < mListItems.size()) {
                    originalItem = mListItems.get(i);
                }

                int replacedItem = -1;
                if (i < items.size()) {
                    replacedItem = items.get(i);
                }

                // A row counts as changed when both lists have an entry at i but the ids differ.
                // It counts as added or omitted only past the end of the shorter list. So one pass
                // never has both added and omitted rows, and both kinds always sit at the tail.
                if (replacedItem > -1) {
                    if (originalItem > -1) {
                        if (replacedItem != originalItem) {
                            // item has changed, update it
                            listItemsChanged.add(i);
                        }
                    } else {
                        // item has been added
                        listItemsAdded.add(i);
                        if (firstItemAdded == -1) {
                            firstItemAdded = i;
                        }
                    }
                } else {
                    if (originalItem > -1) {
                        // item has been omitted
                        listItemsOmitted.add(i);
                    }
                }
            }

            // The adapter must hold the new list before any notify call, so RecyclerView reads
            // counts and ids that match the positions being reported.
            mListItems.clear();
            mListItems.addAll(items);
            mAdapter.setListItems(mListItems);

            if (!listItemsChanged.isEmpty()) {
                for (Integer changed : listItemsChanged) {
                    mAdapter.notifyItemChanged(changed);
                }
            }
            if (!listItemsOmitted.isEmpty()) {
                for (Integer omitted : listItemsOmitted) {
                    mAdapter.notifyItemRemoved(omitted);
                }
            }
            if (!listItemsAdded.isEmpty()) {
                for (Integer added : listItemsAdded) {
                    mAdapter.notifyItemInserted(added);
                }
                // The list is not scrolled when the first new row is at position 0. Only rows
                // inserted further down bring the list to them.
                if (firstItemAdded > 0) {
                    mRecyclerView.smoothScrollToPosition(firstItemAdded);
                }
            }
        }
    }

    /**
     * Ridesharing covers modes 4 and 5, directly or as a leg of a multimode trip. It decides
     * whether traveler and member rows appear.
     */
    private boolean ridesharingInvolved() {
        boolean ridesharingPresent = false;
        switch (mSelectedMode.getMode()) {
            case 4:
            case 5:
                ridesharingPresent = true;
                break;
            case 14:
                // For mode 14 this needs mSelectedMultimodeModes to be non-null. It is true when
                // any chosen leg is mode 4 or 5.
                for (TripMode selectedMode : mSelectedMultimodeModes) {
                    if ((selectedMode.getMode() == 4) ||
                            (selectedMode.getMode() == 5)) {
                        ridesharingPresent = true;
                        break;
                    }
                }
                break;
        }
        return ridesharingPresent;
    }

    private void selectionLocation() {
        SelectLocationFragment selectLocationFragment = SelectLocationFragment.newInstance(true, true, false, false, null, null);

        BottomNavActivity bottomNavActivity = (BottomNavActivity) getActivity();
        if (bottomNavActivity != null) {
            bottomNavActivity.changeFragment(selectLocationFragment);
        }
    }

    /**
     * A null location or an index beyond the selected list is ignored. Only the matching address
     * row and the map are refreshed.
     */
    public void changedLocation(Location location) {
        if (location != null) {
            if (mSelectedAddressIndex < mSelectedLocations.size()) {
                mSelectedLocations.set(mSelectedAddressIndex, location);

                switch (mSelectedAddressIndex) {
                    case 0:
                        if (mAddress1View != null) {
                            mAddress1View.updateAddress();
                        }
                        break;
                    case 1:
                        if (mAddress2View != null) {
                            mAddress2View.updateAddress();
                        }
                        break;
                    case 2:
                        if (mAddress3View != null) {
                            mAddress3View.updateAddress();
                        }
                        break;
                    case 3:
                        if (mAddress4View != null) {
                            mAddress4View.updateAddress();
                        }
                        break;
                    case 4:
                        if (mAddress5View != null) {
                            mAddress5View.updateAddress();
                        }
                        break;
                }
                updateMap();
            }
        }
    }

    /**
     * An index past the end appends the member. A null member at an existing index removes that
     * entry, and a null one past the end does nothing.
     */
    public void changedMembers(Member member) {
        if (mSelectedMemberIndex < mSelectedMembers.size()) {
            if (member != null) {
                mSelectedMembers.set(mSelectedMemberIndex, member);
            } else {
                mSelectedMembers.remove(mSelectedMemberIndex);
            }
        } else {
            if (member != null) {
                mSelectedMembers.add(member);
            }
        }

        if (mMembersView != null) {
            mMembersView.updateLayout();
        }
    }

    private void setTitle() {
        if (getActivity() != null) {
            // Saved trips or profiles, meaning those with an id above 0, take their own title.
            // Otherwise a record date means a trip is being recorded, and no date means a profile.
            if ((mTrip != null) && (mTrip.getTripId() > 0)) {
                getActivity().setTitle(getString(AppResources.string.record_trip_title_trip));
            } else if ((mTripProfile != null) && (mTripProfile.getTripProfileId() > 0)) {
                getActivity().setTitle(getString(AppResources.string.record_trip_title_trip_profile));
            } else if (mDate != null) {
                getActivity().setTitle(getString(AppResources.string.record_trip_title_trip));
            } else {
                getActivity().setTitle(getString(AppResources.string.record_trip_title_trip_profile));
            }
        }
    }

    private void updateUI() {
        updateProgressBar();
        updateAdapter();
    }

    private void updateProgressBar() {
        // The spinner shows only while data is loading and nothing is listed yet. Once rows exist
        // they stay visible during reloads.
        if ((User.get(getActivity()).isGettingRecordTripInfo() ||
                ((mTrip != null) && mTrip.isGettingTrip()) ||
                ((mTripProfile != null) && mTripProfile.isGettingProfile())) &&
                ((mListItems == null) || mListItems.isEmpty())) {
            mEmptyListTextView.setText("");
            mRecyclerProgressBar.setVisibility(View.VISIBLE);
        } else {
            mEmptyListTextView.setText("");
            mRecyclerProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void updateAdapter() {
        // Skipped when the fragment is detached, because there is no view or context to bind to.
        if (isAdded()) {

            boolean listEmpty = ((mListItems == null) || mListItems.isEmpty());
            if (!listEmpty) {
                if (mAdapter == null) {

                    // The adapter is not attached while the fragment animates. mRefreshAdapter
                    // records that it is still needed.
                    if (!mFragmentAnimating) {
                        mAdapter = new RecordTripAdapter(mListItems);
                        // Stable ids let RecyclerView keep row views across the position-based
                        // notifications above.
                        mAdapter.setHasStableIds(true);
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mRefreshAdapter = true;
                    }
                } else if (mRecyclerView.getAdapter() == null) {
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
