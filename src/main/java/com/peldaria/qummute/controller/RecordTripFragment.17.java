package com.peldaria.qummute.controller;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TabStopSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Trip;
import com.peldaria.qummute.model.TripProfile;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordTripFragment extends BaseFragment
{
    private List<Date> mAllowableTripDates;
    private boolean mCanEdit;
    private List<Boolean> mSelectedDays;
    private TitleTextInputViewHolder mTripNameView;
    private TitleSpinnerViewHolder mSavedProfilesView;
    private TitleSpinnerViewHolder mModeView;
    private TitleSpinnerViewHolder mDepartDateView;
    private TitleSpinnerViewHolder mReturnDateView;
    private TitleSpinnerViewHolder mTravelersView;
    private RideshareMembersViewHolder mMembersView;
    private TitleSpinnerViewHolder mStartingDateView;
    private TitleRadioGroup3ViewHolder mModesView;
    private TitleRadioGroupViewHolder mCommutingView;
    private TitleRadioGroupViewHolder mRoundTripView;
    private TitleRadioGroupViewHolder mRecordWeeklyView;
    private TitleRadioGroupViewHolder mSaveProfileView;
    private DaysHoursViewHolder mDaysHoursView;
    private DaysDriversViewHolder mDaysDriversView;
    private ButtonViewHolder mRecordButtonView;
    private CalloutView mCalloutError;
    private Date mDate;
    private Trip mTrip;
    private TripProfile mTripProfile;

    private class ButtonViewHolder extends RecordTripViewHolder
    {
        private int mListItem;
        private final Button mButton;

        private ButtonViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int listItem)
        {
            super(layoutInflater, parent, AppResources.layout.list_item_button);

            mListItem = listItem;
            mButton = (Button) itemView.findViewById(AppResources.id.button);

            // The row itself is not clickable, so taps reach only the button and not the base
            // holder's empty onClick.
            itemView.setClickable(false);
            mButton.setClickable(true);

            updateLayout();

            // The list item number picks the button role: 33 records or saves, 34 edits, and 35
            // deletes. Any other value leaves the button unstyled and with no click listener.
            switch (listItem)
            {
                // Record or save button
                case 33:
                {
                    // The colors are applied only while the fragment is attached. If it is
                    // detached, the button keeps its layout defaults.
                    if (getActivity() != null)
                    {
                        mButton.setBackgroundColor(getActivity().getColor(AppResources.color.colorSecondary));
                        mButton.setTextColor(getActivity().getColor(AppResources.color.colorWhite));
                    }

                    mButton.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View view)
                        {
                            closeKeyboard();
                            clearFormFocus();

                            checkToRecordOrSave();
                        }
                    });

                    break;
                }
                // Edit button
                case 34:
                {
                    mButton.setText(getString(AppResources.string.global_button_label_edit));

                    if (getActivity() != null)
                    {
                        mButton.setBackgroundColor(getActivity().getColor(AppResources.color.colorPrimary));
                        mButton.setTextColor(getActivity().getColor(AppResources.color.colorWhite));
                    }

                    mButton.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View view)
                        {
                            closeKeyboard();
                            clearFormFocus();

                            // Trips with method 3 cannot be edited here. The user gets an alert
                            // offering contact, and mCanEdit stays false.
                            if (mTrip != null && mTrip.getMethod() == 3 && getActivity() != null)
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                                builder.setTitle(getString(AppResources.string.record_trip_alert_title_auto_recorded_trip));
                                builder.setMessage(getString(AppResources.string.record_trip_alert_message_edit_auto_record_trip));
                                builder.setNegativeButton(getString(AppResources.string.global_button_label_contact_us), (dialog, id) -> showContactUs());
                                builder.setPositiveButton(getString(AppResources.string.global_button_label_close), null);

                                builder.show();

                                return;
                            }

                            // Turning on edit mode means every row holder that exists must redraw
                            // itself. Each one is null-checked because only the rows currently
                            // built are assigned.
                            mCanEdit = true;

                            if (mSavedProfilesView != null)
                            {
                                mSavedProfilesView.updateLayout();
                            }

                            if (mModeView != null)
                            {
                                mModeView.updateLayout();
                            }

                            if (mDepartDateView != null)
                            {
                                mDepartDateView.updateLayout();
                            }

                            if (mReturnDateView != null)
                            {
                                mReturnDateView.updateLayout();
                            }

                            if (mTravelersView != null)
                            {
                                mTravelersView.updateLayout();
                            }

                            if (mMembersView != null)
                            {
                                mMembersView.updateLayout();
                            }

                            if (mStartingDateView != null)
                            {
                                mStartingDateView.updateLayout();
                            }

                            if (mModesView != null)
                            {
                                mModesView.updateLayout();
                            }

                            if (mCommutingView != null)
                            {
                                mCommutingView.updateLayout();
                            }

                            if (mRoundTripView != null)
                            {
                                mRoundTripView.updateLayout();
                            }

                            if (mRecordWeeklyView != null)
                            {
                                mRecordWeeklyView.updateLayout();
                            }

                            if (mSaveProfileView != null)
                            {
                                mSaveProfileView.updateLayout();
                            }

                            if (mDaysHoursView != null)
                            {
                                mDaysHoursView.updateLayout();
                            }

                            if (mDaysDriversView != null)
                            {
                                mDaysDriversView.updateLayout();
                            }

                            if (mTripNameView != null)
                            {
                                mTripNameView.updateLayout();
                            }

                            if (mRecordButtonView != null)
                            {
                                mRecordButtonView.updateLayout();
                            }

                            // This runs after the rows have updated, so the section and title
                            // changes animate against their new edit-mode layout.
                            updateSectionsAndTitlesAndAnimate();
                        }
                    });

                    break;
                }
                // Delete button
                case 35:
                {
                    mButton.setText(getString(AppResources.string.global_button_label_delete));

                    if (getActivity() != null)
                    {
                        mButton.setBackgroundColor(getActivity().getColor(AppResources.color.colorRed));
                        mButton.setTextColor(getActivity().getColor(AppResources.color.colorWhite));
                    }

                    mButton.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View view)
                        {
                            closeKeyboard();
                            clearFormFocus();

                            deleteTripOrProfile();
                        }
                    });

                    break;
                }
            }
        }

        /**
         * The role is chosen once in the constructor. Rebinding with a different number changes
         * only the label logic in updateLayout, not the colors or the listener.
         */
        private void bind(int listItem)
        {
            super.bind(listItem);

            mListItem = listItem;
        }

        /**
         * Only the record/save button changes its label. With a date set it reads "record", and
         * without one it reads "save".
         */
        private void updateLayout()
        {
            if (mListItem == 33)
            {
                mButton.setText(getString(mDate != null ? AppResources.string.record_trip_button_label_record : AppResources.string.global_button_label_save));
            }
        }
    }

    private class DaysDriversViewHolder extends RecordTripViewHolder
    {
        private final List<SwitchCompat> mDaySwitches;
        private TabStopSpan mTabStopSpan;
        private final ConstraintLayout mConstraintLayout;
        private final ConstraintLayout mSwitchesConstraintLayout;
        private final TextView mTitleTextView;
        private final TextView mStatusTextView;

        public TextView getTitleTextView()
        {
            return mTitleTextView;
        }

        public ConstraintLayout getConstraintLayout()
        {
            return mConstraintLayout;
        }

        public ConstraintLayout getSwitchesConstraintLayout()
        {
            return mSwitchesConstraintLayout;
        }

        private DaysDriversViewHolder(LayoutInflater layoutInflater, ViewGroup parent)
        {
            super(layoutInflater, parent, AppResources.layout.list_item_days_drivers);

            mConstraintLayout = itemView.findViewById(AppResources.id.constraint_layout);
            mSwitchesConstraintLayout = itemView.findViewById(AppResources.id.switches_layout);
            mTitleTextView = itemView.findViewById(AppResources.id.title_textview);
            mStatusTextView = itemView.findViewById(AppResources.id.status_textview);

            // The switches are added in Sunday-to-Saturday order to match indices 0 to 6 in
            // mSelectedDays and the day labels below.
            mDaySwitches = new ArrayList<SwitchCompat>();
            mDaySwitches.add(itemView.findViewById(AppResources.id.sun_switch));
            mDaySwitches.add(itemView.findViewById(AppResources.id.mon_switch));
            mDaySwitches.add(itemView.findViewById(AppResources.id.tue_switch));
            mDaySwitches.add(itemView.findViewById(AppResources.id.wed_switch));
            mDaySwitches.add(itemView.findViewById(AppResources.id.thu_switch));
            mDaySwitches.add(itemView.findViewById(AppResources.id.fri_switch));
            mDaySwitches.add(itemView.findViewById(AppResources.id.sat_switch));

            ((TextView) itemView.findViewById(AppResources.id.sun_label)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 0));
            ((TextView) itemView.findViewById(AppResources.id.mon_label)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 1));
            ((TextView) itemView.findViewById(AppResources.id.tue_label)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 2));
            ((TextView) itemView.findViewById(AppResources.id.wed_label)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 3));
            ((TextView) itemView.findViewById(AppResources.id.thu_label)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 4));
            ((TextView) itemView.findViewById(AppResources.id.fri_label)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 5));
            ((TextView) itemView.findViewById(AppResources.id.sat_label)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 6));

            configureDetailsTitle(mTitleTextView);

            updateLayout();

            itemView.setClickable(false);
            mTitleTextView.setClickable(false);

            for (int i = 0; i < mDaySwitches.size(); i ++)
            {
                SwitchCompat switchCompat = mDaySwitches.get(i);

                switchCompat.setText("");
                switchCompat.setClickable(true);
                // The index is stored as the tag so one listener shape can find its day slot. The
                // instanceof check below skips any switch whose tag was replaced.
                switchCompat.setTag(Integer.valueOf(i));

                switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    public void onCheckedChanged(CompoundButton switchCompat, boolean isOn)
                    {
                        closeKeyboard();
                        clearFormFocus();

                        mCalloutError.hide();

                        Object tag = switchCompat.getTag();

                        if (tag instanceof Integer)
                        {
                            int tripDayIndex = ((Integer) tag).intValue();

                            // The tag is the index 0 (Sunday) to 6 (Saturday) set in the
                            // constructor. mSelectedDays must hold at least seven entries, or this
                            // and the loop in updateLayout throw.
                            mSelectedDays.set(tripDayIndex, Boolean.valueOf(isOn));

                            // updateLayout calls setChecked on every switch. Setting a switch to
                            // its current value does not fire this listener again, so the feedback
                            // stops after one pass.
                            updateLayout();
                        }
                    }
                });
            }
        }

        private void bind(int listItem)
        {
            super.bind(listItem);
        }

        /**
         * The title and the switch states are always refreshed. Only the part that is shown
         * depends on mCanEdit and on whether the profile has a recurrence.
         */
        private void updateLayout()
        {
            boolean ridesharingInvolved = ridesharingInvolved();

            mTitleTextView.setText(Format.label(getString(AppResources.string.record_trip_textview_label_days)));

            // The loop is fixed at seven, so mSelectedDays and mDaySwitches must both keep a
            // Sunday-first, seven-entry order.
            for (int i = 0; i < 7; i ++)
            {
                mDaySwitches.get(i).setChecked(mSelectedDays.get(i));
            }

            // In edit mode the switches replace the read-only summary. The early return skips the
            // hide-switches step at the end of the method.
            if (mCanEdit)
            {
                mSwitchesConstraintLayout.setVisibility(View.VISIBLE);
                mStatusTextView.setVisibility(View.GONE);

                return;
            }
            else if (mTripProfile != null && mTripProfile.getRecurrence() != null)
            {
                StringBuilder stringBuilder = new StringBuilder();
                boolean setEveryDay = false;

                for (int i = 0; i < mTripProfile.getRecurrence().getDays().size(); i ++)
                {
                    int dayOfWeek = mTripProfile.getRecurrence().getDays().get(i);

                    if (ridesharingInvolved)
                    {
                        stringBuilder.append(Calendar.get().dayOfWeek2Letter(getActivity(), dayOfWeek));

                        // Only separates entries that have a matching driver: with days [1, 3] and
                        // drivers of size 2, a newline goes after index 0 but not after index 1.
                        // With fewer drivers than days, the later days are run together with no
                        // separator.
                        if (i < mTripProfile.getRecurrence().getDrivers().size() && i < mTripProfile.getRecurrence().getDrivers().size() - 1)
                        {
                            stringBuilder.append("\n");
                        }
                    }
                    else
                    {
                        // The label style depends on how many days are set. One day gives the full
                        // day name, two give "Mon and Wed" style, six give one-letter names joined
                        // by dashes, and any other count except seven gives two-letter names
                        // joined by dashes.
                        switch (mTripProfile.getRecurrence().getDays().size())
                        {
                            case 1:
                            {
                                stringBuilder.append(Calendar.get().dayOfWeek(dayOfWeek));

                                break;
                            }
                            case 2:
                            {
                                stringBuilder.append(Calendar.get().dayOfWeek3Letter(getActivity(), dayOfWeek));

                                if (i < mTripProfile.getRecurrence().getDays().size() - 1)
                                {
                                    stringBuilder.append(" ").append(getString(AppResources.string.global_textview_word_and)).append(" ");
                                }

                                break;
                            }
                            case 7:
                            {
                                stringBuilder.append(getString(AppResources.string.global_textview_label_every_day));

                                setEveryDay = true;

                                break;
                            }
                            case 6:
                            {
                                stringBuilder.append(Calendar.get().dayOfWeek1Letter(getActivity(), dayOfWeek));

                                if (i < mTripProfile.getRecurrence().getDays().size() - 1)
                                {
                                    stringBuilder.append("-");
                                }

                                break;
                            }
                            default:
                            {
                                stringBuilder.append(Calendar.get().dayOfWeek2Letter(getActivity(), dayOfWeek));

                                if (i < mTripProfile.getRecurrence().getDays().size() - 1)
                                {
                                    stringBuilder.append("-");
                                }

                                break;
                            }
                        }
                    }

                    // Seven days print one "every day" label, so the loop stops after the first
                    // pass rather than appending that label seven times.
                    if (setEveryDay)
                    {
                        break;
                    }
                }

                SpannableString spannableString = new SpannableString(stringBuilder.toString());

                // A single tab-stop span is created lazily and reused across updateLayout calls.
                // It covers the whole status text, so tab characters line up at the scaled 25-unit
                // stop.
                if (mTabStopSpan == null)
                {
                    mTabStopSpan = new TabStopSpan.Standard((int) Device.scaledDimension(25));
                }

                spannableString.setSpan(mTabStopSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mStatusTextView.setText(spannableString);
            }

            // This is reached when editing is off, whether or not a recurrence was found. With no
            // profile or no recurrence, the status view is shown holding whatever text it had
            // before.
            mSwitchesConstraintLayout.setVisibility(View.GONE);
            mStatusTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The spinner items are the entries of mAllowableTripDates in list order, so a position maps
     * straight to a date. The list must be non-null before the spinner asks for the count.
     */
    private class DateSpinnerAdapter extends BaseSpinnerAdapter
    {
        private DateSpinnerAdapter()
        {
            super(getActivity(), null, 0);
        }

        public int getCount()
        {
            return mAllowableTripDates.size();
        }

        public Object getItem(int position)
        {
            Date date = mAllowableTripDates.get(position);

            return Format.get().dateDDMM(date);
        }
    }

    /**
     * This is the base for each form row. It inflates the row layout without attaching it, as
     * RecyclerView requires, and bind tags the row view with its list item number.
     */
    private static abstract class RecordTripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private RecordTripViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int layoutId)
        {
            // Passing false leaves attaching the view to the RecyclerView, which throws if the
            // view already has a parent.
            super(layoutInflater.inflate(layoutId, parent, false));

            itemView.setOnClickListener(this);
        }

        private void bind(int listItem)
        {
            itemView.setTag(Integer.valueOf(listItem));
        }

        public void onClick(View view)
        {
        }
    }
}
