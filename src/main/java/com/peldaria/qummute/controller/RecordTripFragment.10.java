package com.peldaria.qummute.controller;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.Locations;
import com.peldaria.qummute.model.Trip;
import com.peldaria.qummute.model.TripMode;
import com.peldaria.qummute.model.TripProfile;
import com.peldaria.qummute.model.TripProfileListing;
import com.peldaria.qummute.model.TripProfiles;
import com.peldaria.qummute.model.TripTime;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;
import java.util.Date;
import java.util.List;

public class RecordTripFragment extends BaseFragment {

    private SystemActivityDialog mSystemActivityDialog;
    private CalloutView mCalloutError;
    private Trip mTrip;
    private boolean mCanEdit;
    private Date mSelectedStartingDate;
    private Date mSelectedDepartDate;
    private Date mSelectedReturnDate;
    private TripTime mSelectedDepartTime;
    private TripTime mSelectedReturnTime;
    private int mSelectedTravelers;
    private int mSelectedCompDay;
    private List<Date> mAllowableTripDates;
    private List<TripTime> mTripTimes;
    private List<TripMode> mModes;
    private TripMode mSelectedMode;
    private TripProfile mSelectedSavedProfile;
    private TitleSpinnerViewHolder mSavedProfilesView;
    private TitleSpinnerViewHolder mModeView;
    private TitleSpinnerViewHolder mStartingDateView;
    private TitleSpinnerViewHolder mDepartDateView;
    private TitleSpinnerViewHolder mReturnDateView;
    private RideshareMembersViewHolder mMembersView;
    private DaysHoursViewHolder mDaysHoursView;

    /**
     * Base holder for every form row. It inflates the given layout, tags the item view with its
     * row type and registers itself as click listener. Its onClick does nothing, so subclasses
     * supply their own touch handling.
     */
    private abstract static class RecordTripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecordTripViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
            super(inflater.inflate(layoutId, parent, false));
            itemView.setOnClickListener(this);
        }

        private void bind(int tag) {
            itemView.setTag(tag);
        }

        @Override
        public void onClick(View view) {

        }
    }

    private class TitleSpinnerViewHolder extends RecordTripViewHolder {

        private int mListItem;

        private final ConstraintLayout mConstraintLayout;

        private final TextView mTitleTextView;
        private final TextView mStatusTextView;
        private final BaseSpinner mSpinner;
        private final ImageView mImageView;

        private ModesSpinnerAdapter mModesSpinnerAdapter;

        private TitleSpinnerViewHolder(LayoutInflater inflater, ViewGroup parent, int listItem) {
            super(inflater, parent, R.layout.list_item_title_spinner_image);

            mListItem = listItem;

            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);

            mTitleTextView = itemView.findViewById(R.id.title_textview);
            mStatusTextView = itemView.findViewById(R.id.status_textview);
            mSpinner = itemView.findViewById(R.id.spinner);
            mImageView = itemView.findViewById(R.id.image_view);

            // The icon is tinted light gray and starts hidden. It is shown only where
            // updateLayout() decides it applies.
            mImageView.setColorFilter(
                    ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null),
                    PorterDuff.Mode.SRC_IN);

            mImageView.setVisibility(View.GONE);

            // The row itself is not clickable, so taps reach only the spinner and the icon.
            itemView.setClickable(false);

            mTitleTextView.setClickable(false);
            mSpinner.setClickable(true);
            mImageView.setClickable(true);

            mSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // performClick() is called for accessibility since the touch is handled here.
                    // Returning false lets the spinner still open its drop-down. Any visible error
                    // callout is hidden on each touch.
                    mSpinner.performClick();
                    mCalloutError.hide();

                    return false;
                }
            });

            // mListItem picks which form row this holder represents. Each case sets the title,
            // adapter and selection handling for that row. Unknown values leave a bare row with no
            // adapter.
            switch (mListItem) {
                case 2: // New or saved trip profiles
                    mTitleTextView.setText(getString(R.string.record_trip_textview_label_new_saved));

                    configureTypeTitle(mTitleTextView);

                    mSpinner.setAdapter(new SavedProfilesSpinnerAdapter());

                    updateLayout();

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            closeKeyboard();
                            clearFormFocus();

                            if (mSpinner.userMadeSelection()) {

                                if (position > 0) {

                                    // Position 0 is the "new trip" row, so saved profile n sits at
                                    // spinner position n + 1 and list index n.
                                    TripProfileListing profile = TripProfiles.get().getProfiles().get(position - 1);

                                    // These modes need an organization location
                                    if (Locations.get().doesNotHaveOrganizationLocation() &&
                                            (profile.getMode() == 8 || profile.getMode() == 12 || profile.getMode() == 15)) {

                                        if (profile.getMode() == 15) {
                                            showOrgRequiredForBrownBagDialog();
                                        } else {
                                            showOrgRequiredForTelecommuteCompWeekDialog();
                                        }

                                        mSelectedSavedProfile = null;

                                        // Resetting to row 0 fires onItemSelected again.
                                        // userMadeSelection() is relied on to keep that
                                        // programmatic change from being treated as a user pick.
                                        mSavedProfilesView.getSpinner().setSelection(0);

                                        return;
                                    }

                                    // Only the id and name are copied from the listing. The full
                                    // profile is filled in by the fetch below, and the loading
                                    // dialog stays up until that fetch reports back.
                                    mSelectedSavedProfile = new TripProfile();
                                    mSelectedSavedProfile.setTripProfileId(profile.getTripProfileId());
                                    mSelectedSavedProfile.setName(profile.getName());

                                    // Now we have everything we need to fetch the saved trip...
                                    mSystemActivityDialog.showLoading(false);

                                    mSelectedSavedProfile.fetchTripProfile(getActivity());
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    break;
                case 3: // Trip type
                    mTitleTextView.setText(Format.label(getString(R.string.global_textview_label_mode)));

                    configureTypeTitle(mTitleTextView);

                    mModesSpinnerAdapter = new ModesSpinnerAdapter();
                    mSpinner.setAdapter(mModesSpinnerAdapter);

                    updateLayout();

                    // The info icon's dialog is wired only for a read-only trip with mode 16 and
                    // method 3. Any other trip never gets this click listener.
                    if (!mCanEdit && mTrip != null && mTrip.getMode() == 16 && mTrip.getMethod() == 3) {
                        mImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (getActivity() != null) {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                    alert.setTitle(getString(R.string.record_trip_alert_title_drive_alone_trip));
                                    alert.setMessage(getString(R.string.record_trip_alert_message_drive_alone_trip));
                                    alert.setNegativeButton(getString(R.string.global_button_label_contact_us), (dialog, which) -> showContactUs());
                                    alert.setPositiveButton(getString(R.string.global_button_label_close), null);
                                    alert.show();
                                }
                            }
                        });
                    }

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            closeKeyboard();
                            clearFormFocus();

                            if (mSpinner.userMadeSelection()) {
                                // While no mode is chosen, the adapter puts a placeholder at
                                // position 0, so list entries are offset by one. Once a mode is
                                // set, positions map straight onto mModes.
                                if (mSelectedMode == null) {
                                    if (position > 0) {
                                        mSelectedMode = mModes.get(position - 1);
                                    }
                                } else {
                                    mSelectedMode = mModes.get(position);
                                }

                                if (mSelectedMode != null) {
                                    // Modes 8, 12 and 15 cannot be recorded without an
                                    // organization location. The choice is cleared and the spinner
                                    // reset to row 0 before returning, so nothing downstream sees
                                    // the rejected mode.
                                    if (Locations.get().doesNotHaveOrganizationLocation() &&
                                            (mSelectedMode.getMode() == 8 || mSelectedMode.getMode() == 12 || mSelectedMode.getMode() == 15)) {

                                        if (mSelectedMode.getMode() == 15) {
                                            showOrgRequiredForBrownBagDialog();
                                        } else {
                                            showOrgRequiredForTelecommuteCompWeekDialog();
                                        }

                                        mSelectedMode = null;

                                        mModeView.getSpinner().setSelection(0);

                                        return;
                                    }

                                    updateSectionsAndTitlesAndAnimate();

                                    // Checked again because updateSectionsAndTitlesAndAnimate()
                                    // runs between the two checks.
                                    if (mSelectedMode != null) {
                                        updateMap();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    break;
                case 26: // Starting on
                    mTitleTextView.setText(Format.label(getString(R.string.record_trip_textview_label_starting_on)));

                    configureDetailsTitle(mTitleTextView);

                    mSpinner.setAdapter(new DateSpinnerAdapter());

                    updateLayout();

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            closeKeyboard();
                            clearFormFocus();

                            // The bound check guards against a position beyond the current date
                            // list, which can change between the adapter being set and the
                            // selection arriving.
                            if (mSpinner.userMadeSelection() && position < mAllowableTripDates.size()) {
                                mSelectedStartingDate = mAllowableTripDates.get(position);

                                if (mStartingDateView != null) {
                                    mStartingDateView.updateLayout();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    break;
                // No title text is set here, unlike the other rows. The depart date label is left
                // to updateLayout() or the layout default.
                case 16: // Depart date
                    configureDetailsTitle(mTitleTextView);

                    mSpinner.setAdapter(new DateSpinnerAdapter());

                    updateLayout();

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            closeKeyboard();
                            clearFormFocus();

                            if (mSpinner.userMadeSelection() && position < mAllowableTripDates.size()) {
                                mSelectedDepartDate = mAllowableTripDates.get(position);
                                // Picking a depart date always resets the return date to the same
                                // day. Any earlier return choice is dropped, so a return can never
                                // fall before the new departure.
                                mSelectedReturnDate = new Date(mSelectedDepartDate.getTime());

                                if (mReturnDateView != null) {
                                    mReturnDateView.updateLayout();
                                }

                                if (mSelectedDepartDate != null) {
                                    // The compensation day follows the weekday of the departure,
                                    // and the days/hours row is refreshed to show it.
                                    mSelectedCompDay = Calendar.get().dayOfWeekForDate(mSelectedDepartDate);
                                }

                                if (mDaysHoursView != null) {
                                    mDaysHoursView.updateLayout();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    break;
                case 17: // Depart time
                    mTitleTextView.setText(Format.label(getString(R.string.record_trip_textview_label_depart_time)));

                    configureDetailsTitle(mTitleTextView);

                    mSpinner.setAdapter(new TimeSpinnerAdapter());

                    updateLayout();

                    mSpinner.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            mSpinner.performClick();
                            mCalloutError.hide();

                            // On first touch preselect the default depart time instead of opening the list
                            if (mSelectedDepartTime == null) {
                                RecordTripFragment.hideSpinnerDropDown(mSpinner);

                                for (TripTime aux : mTripTimes) {
                                    if (aux.getTime() == 450) {
                                        mSelectedDepartTime = aux;

                                        selectSpinnerViewTime(getFragment().mTripTimes, mSelectedDepartTime);

                                        updateStatus(null, getFragment().mSelectedDepartTime);

                                        break;
                                    }
                                }

                                // Returning true stops the spinner from handling this touch. Later
                                // touches, once a time is set, return false and open the list
                                // normally.
                                return true;
                            }

                            return false;
                        }
                    });

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            closeKeyboard();
                            clearFormFocus();

                            if (mSpinner.userMadeSelection() && position < mTripTimes.size()) {
                                mSelectedDepartTime = mTripTimes.get(position);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    break;
                case 18: // Return date
                    mTitleTextView.setText(Format.label(getString(R.string.record_trip_textview_label_return_date)));

                    configureDetailsTitle(mTitleTextView);

                    mSpinner.setAdapter(new DateSpinnerAdapter());

                    updateLayout();

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            closeKeyboard();
                            clearFormFocus();

                            if (mSpinner.userMadeSelection() && position < mAllowableTripDates.size()) {
                                mSelectedReturnDate = mAllowableTripDates.get(position);

                                if (mReturnDateView != null) {
                                    mReturnDateView.updateLayout();
                                }

                                // Keeps departure on or before return. If the new return date is
                                // earlier than the current departure, or no departure is set, the
                                // departure moves to the return day and its row is redrawn.
                                if (mSelectedDepartDate == null || mSelectedDepartDate.getTime() > mSelectedReturnDate.getTime()) {
                                    mSelectedDepartDate = new Date(mSelectedReturnDate.getTime());

                                    if (mDepartDateView != null) {
                                        mDepartDateView.updateLayout();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    break;
                case 19: // Return time
                    mTitleTextView.setText(Format.label(getString(R.string.record_trip_textview_label_return_time)));

                    configureDetailsTitle(mTitleTextView);

                    mSpinner.setAdapter(new TimeSpinnerAdapter());

                    updateLayout();

                    mSpinner.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            mSpinner.performClick();
                            mCalloutError.hide();

                            // On first touch preselect the default return time instead of opening the list
                            if (mSelectedReturnTime == null) {
                                RecordTripFragment.hideSpinnerDropDown(mSpinner);

                                for (TripTime aux : mTripTimes) {
                                    if (aux.getTime() == 960) {
                                        mSelectedReturnTime = aux;

                                        selectSpinnerViewTime(getFragment().mTripTimes, mSelectedReturnTime);

                                        updateStatus(null, getFragment().mSelectedReturnTime);

                                        break;
                                    }
                                }

                                return true;
                            }

                            return false;
                        }
                    });

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            closeKeyboard();
                            clearFormFocus();

                            if (mSpinner.userMadeSelection() && position < mTripTimes.size()) {
                                mSelectedReturnTime = mTripTimes.get(position);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    break;
                case 20: // Travelers
                    mTitleTextView.setText(Format.label(getString(R.string.record_trip_textview_label_travelers)));

                    configureDetailsTitle(mTitleTextView);

                    mSpinner.setAdapter(new TravelersSpinnerAdapter());

                    updateLayout();

                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            closeKeyboard();
                            clearFormFocus();

                            if (mSpinner.userMadeSelection()) {
                                // Positions are zero-based, so position 0 means one traveler. The
                                // members row is refreshed because the number of rideshare members
                                // shown depends on this count.
                                mSelectedTravelers = position + 1;

                                if (mMembersView != null) {
                                    mMembersView.updateLayout();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    break;
            }
        }

        /**
         * Rebinding updates both the view tag and mListItem. The adapter and listeners chosen in
         * the constructor stay as they were.
         */
        private void bind(int listItem) {
            super.bind(listItem);

            mListItem = listItem;
        }


    }

    /**
     * Count and items come straight from mTravelers, and no placeholder row is passed to the base
     * adapter.
     */
    private class TravelersSpinnerAdapter extends BaseSpinnerAdapter {

        private TravelersSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        @Override
        public int getCount() {
            return mTravelers.size();
        }

        @Override
        public Object getItem(int position) {
            return mTravelers.get(position);
        }
    }

    /**
     * Shows the names of mTripTimes in list order. The spinner position is used directly as the
     * index into mTripTimes.
     */
    private class TimeSpinnerAdapter extends BaseSpinnerAdapter {

        private TimeSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        @Override
        public int getCount() {
            return mTripTimes.size();
        }

        @Override
        public Object getItem(int position) {
            return mTripTimes.get(position).getName();
        }
    }

    private class SavedProfilesSpinnerAdapter extends BaseSpinnerAdapter {

        /**
         * Passes the "new trip" label as the no-selection text, which becomes row 0 ahead of the
         * saved profiles.
         */
        private SavedProfilesSpinnerAdapter() {
            super(getActivity(), getString(R.string.record_trip_spinner_label_new_trip), 0);
        }

        @Override
        public int getCount() {
            // One extra row for the "new trip" entry, so an empty profile list still shows a
            // single row.
            return TripProfiles.get().getProfiles().size() + 1;
        }

        @Override
        public Object getItem(int position) {

            // The base adapter answers first, presumably for its own placeholder rows. Only when
            // it returns null are profile names looked up, offset by one for row 0.
            Object ret = super.getItem(position);

            if (ret != null) {
                return ret;
            }

            if (position == 0) {
                return getNoSelectionText();
            } else {
                return TripProfiles.get().getProfiles().get(position - 1).getName();
            }
        }
    }

    /**
     * Lists mAllowableTripDates in order, so spinner position equals list index. Dates are shown
     * in day and month form.
     */
    private class DateSpinnerAdapter extends BaseSpinnerAdapter {

        private DateSpinnerAdapter() {
            super(getActivity(), null, 0);
        }

        @Override
        public int getCount() {
            return mAllowableTripDates.size();
        }

        @Override
        public Object getItem(int position) {
            Date date = mAllowableTripDates.get(position);
            return Format.get().dateDDMM(date);
        }
    }
}
