package com.peldaria.qummute.controller;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.Trip;
import com.peldaria.qummute.model.TripMode;
import com.peldaria.qummute.model.TripProfile;
import com.peldaria.qummute.model.TripProfileListing;
import com.peldaria.qummute.model.TripProfiles;
import com.peldaria.qummute.model.TripTime;
import com.peldaria.qummute.view.BaseSpinner;
import com.peldaria.qummute.view.Format;
import java.util.Date;
import java.util.List;

/**
 * Screen for recording or viewing a trip; mCanEdit decides whether each row shows an editable
 * spinner or a read-only status line.
 */
public class RecordTripFragment extends BaseFragment {

    private List<Date> mAllowableTripDates;
    private boolean mCanEdit;
    private Date mSelectedDepartDate;
    private TripTime mSelectedDepartTime;
    private TripMode mSelectedMode;
    private Date mSelectedReturnDate;
    private TripTime mSelectedReturnTime;
    private int mSelectedRoundTrip;
    private TripProfile mSelectedSavedProfile;
    private Date mSelectedStartingDate;
    private int mSelectedTravelers;
    private List<String> mTravelers;
    private Trip mTrip;
    private List<TripTime> mTripTimes;

    /**
     * Row with a title, a spinner for editing and a status text for read-only display; mListItem
     * picks which trip field the row shows.
     */
    private class TitleSpinnerViewHolder extends RecordTripViewHolder {
        private int mListItem;
        private final TextView mTitleTextView;
        private final TextView mStatusTextView;
        private final BaseSpinner mSpinner;
        private final ImageView mImageView;
        // spinner adapter for modes
        private ModesSpinnerAdapter mModesSpinnerAdapter;

        /**
         * Moves the spinner to the current selection for this row's field, then refreshes the
         * status text; row types not listed here are left unchanged.
         */
        private void updateLayout(){
            switch(mListItem) {
                case 3: // mode
                    // auto-recorded local activity trips show an extra image
                    if(!mCanEdit && mTrip != null && mTrip.getMode() == 16 &&
                            mTrip.getMethod() == 3)
                        mImageView.setVisibility(View.VISIBLE);
                    else
                        mImageView.setVisibility(View.GONE);

                    // The mode is matched by its full name against the spinner items, so a name
                    // missing from the adapter leaves the selection where it was.
                    if(mSelectedMode != null) {
                        for(int i = 0; i < getSpinner().getCount(); i++) {
                            // get name of item to compare
                            if(mSelectedMode.getFullName().equals(getSpinner().getItemAtPosition(i))) {
                                // found it, set it
                                getSpinner().setSelection(i);
                                // redraw spinner
                                mModesSpinnerAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    } else
                        getSpinner().setSelection(0);
                    updateStatus(null, null);
                    break;
                case 17: // depart time
                    selectSpinnerViewTime(mTripTimes, mSelectedDepartTime);
                    updateStatus(null, mSelectedDepartTime);
                    break;
                case 19: // return time
                    selectSpinnerViewTime(mTripTimes, mSelectedReturnTime);
                    updateStatus(null, mSelectedReturnTime);
                    break;
                case 16: // depart date
                    selectSpinnerViewDate(mAllowableTripDates, mSelectedDepartDate);
                    // title depends on the selected mode and on whether this is a round trip
                    int mode = mSelectedMode.getMode();
                    // Mode 12 selects the "week of" title; modes 8 and 15 always use the plain
                    // date title, even for a round trip.
                    if(mode == 12)
                        mTitleTextView.setText(Format.label(getString(AppResources.string.record_trip_textview_label_week_of)));
                    else if(mode != 8 && mode != 15 && mSelectedRoundTrip == 2)
                        mTitleTextView.setText(Format.label(getString(AppResources.string.record_trip_textview_label_depart_date)));
                    else
                        mTitleTextView.setText(Format.label(getString(AppResources.string.global_textview_label_date)));
                    updateStatus(mSelectedDepartDate, null);
                    break;
                case 18: // return date
                    selectSpinnerViewDate(mAllowableTripDates, mSelectedReturnDate);
                    updateStatus(mSelectedReturnDate, null);
                    break;
                case 20: // travelers
                    // Traveler counts start at 1 while spinner positions start at 0, so count 3
                    // selects position 2; a count outside 1..size leaves the selection unchanged.
                    for(int i = 1; i <= mTravelers.size(); i++) {
                        if(mSelectedTravelers == i) {
                            // found it, set it (mTravelers begins at 0 but count at 1, so subtract 1...)
                            getSpinner().setSelection(i - 1);
                            break;
                        }
                    }
                    updateStatus(null, null);
                    break;
                case 26: // week of
                    selectSpinnerViewDate(mAllowableTripDates, mSelectedStartingDate);
                    updateStatus(null, null);
                    break;
                case 2: // commute profiles
                    if(mSelectedSavedProfile != null) {
                        // The spinner is expected to list profiles in the same order as
                        // TripProfiles, so a list index doubles as the spinner position.
                        for(int i = 0; i < TripProfiles.get().getProfiles().size(); i++) {
                            if(((TripProfileListing) TripProfiles.get().getProfiles().get(i)).getTripProfileId() == mSelectedSavedProfile.getTripProfileId()) {
                                // found it, set it
                                getSpinner().setSelection(i);
                                break;
                            }
                        }
                    } else
                        getSpinner().setSelection(0);
                    updateStatus(null, null);
                    break;
            }
        }

        /**
         * The mode row builds its own styled text; other rows show the given date, then the given
         * time, then the selected spinner text, in that order of preference.
         */
        private void updateStatus(Date date, TripTime time){
            if(mListItem == 3) {
                if(mSelectedMode != null) {
                    SpannableString spannableName = mSelectedMode.nameWithIcon(null, null);
                    // Source labels appear only on read-only trips; an editable trip always shows
                    // the plain mode name.
                    if(mTrip != null && !mCanEdit) {
                        // Trip method
                        if(mTrip.getMethod() == 3)
                            spannableName = mSelectedMode.nameWithIcon(getString(AppResources.string.record_trip_textview_auto_record), null);
                        else if(mTrip.getMethod() == 2) {
                            // Trip source
                            switch (mTrip.getSource()) {
                                // For method 2 the source number picks the label; an unlisted
                                // source keeps the plain mode name.
                                case 2:
                                    spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_strava));
                                    break;
                                case 3:
                                    // Trip source description
                                    if(mTrip.getSourceDescription() != null && !mTrip.getSourceDescription().isEmpty()) {
                                        // Lower-casing lets the keyword match ignore case; checks
                                        // run in order, so the first keyword found wins, and a
                                        // description matching none keeps the plain name.
                                        String description = mTrip.getSourceDescription().toLowerCase();
                                        if(description.contains("mywalk"))
                                            spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_map_my_walk));
                                        else if(description.contains("myride"))
                                            spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_map_my_ride));
                                        else if(description.contains("myhike"))
                                            spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_map_my_hike));
                                        else if(description.contains("myrun"))
                                            spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_map_my_run));
                                        else if(description.contains("myfitness"))
                                            spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_map_my_fitness));
                                    }
                                    break;
                                case 4:
                                    spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_uber));
                                    break;
                                case 5:
                                    spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_lyft));
                                    break;
                                case 6:
                                    spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_hytch));
                                    break;
                                case 7:
                                    spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_scoop));
                                    break;
                                case 8:
                                    spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_love_to_ride));
                                    break;
                                case 9:
                                    spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_garmin));
                                    break;
                                case 10:
                                    spannableName = mSelectedMode.nameWithIcon(null, getString(AppResources.string.global_textview_label_fitbit));
                                    break;
                            }
                        }
                    }

                    // Without a selected mode, the text is taken from the adapter at the spinner's
                    // current position instead.
                    mStatusTextView.setText(spannableName);
                } else mStatusTextView.setText(mModesSpinnerAdapter.getItemSpannableString(getSpinner().getSelectedItemPosition()));
            } else {
                // In all other cases this needs to be re-set
                if(date != null)
                    mStatusTextView.setText(Format.get().dateDDMM(date));
                else if(time != null)
                    mStatusTextView.setText(time.getName());
                else
                    mStatusTextView.setText((String) getSpinner().getSelectedItem());
            }
            // Exactly one of spinner and status text is visible; this runs on every update so a
            // recycled row can't keep the other row's visibility.
            if(mCanEdit) {
                mSpinner.setVisibility(View.VISIBLE);
                mStatusTextView.setVisibility(View.GONE);
            } else {
                mSpinner.setVisibility(View.GONE);
                mStatusTextView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A null selection leaves the spinner as it was; dates are compared through
         * Calendar.dateSameAsDate, not by exact Date equality.
         */
        private void selectSpinnerViewDate(List<Date> dates, Date selectedDate){
            if(selectedDate != null) {
                for(int i = 0; i < dates.size(); i++) {
                    Date dateToCompare = dates.get(i);
                    if(Calendar.get().dateSameAsDate(dateToCompare, selectedDate)) {
                        // found it, set it
                        getSpinner().setSelection(i);
                        break;
                    }
                }
            }
        }

        /**
         * Times are matched on getTime() values rather than object identity, so an equal time from
         * another list still selects its entry; a time not in the list changes nothing.
         */
        private void selectSpinnerViewTime(List<TripTime> tripTimes, TripTime selectedTripTime){
            if(selectedTripTime != null) {
                for(int i = 0; i < tripTimes.size(); i++) {
                    // get time of item to compare
                    TripTime profile = tripTimes.get(i);
                    if(profile.getTime() == selectedTripTime.getTime()) {
                        // found it, set it
                        getSpinner().setSelection(i);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Base holder for the list rows; every row listens for clicks on its whole item view, and the
     * default click handler does nothing.
     */
    private abstract static class RecordTripViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private RecordTripViewHolder(LayoutInflater inflater, ViewGroup parent, int resource) {
            // attachToRoot is false so the RecyclerView can attach the inflated row itself;
            // attaching here would add it to the parent twice.
            super(inflater.inflate(resource, parent, false));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {}

        private void bind(int id) {
            // The tag carries the row id so a click handler can tell which row was tapped.
            itemView.setTag(id);
        }
    }


}
