package com.peldaria.qummute.controller;

import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Trip;
import com.peldaria.qummute.model.TripProfile;
import com.peldaria.qummute.view.BorderTextView;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordTripFragment extends BaseFragment {

    private boolean mCanEdit;
    private Trip mTrip;
    private TripProfile mTripProfile;
    private Date mDate;
    private int mSelectedCompDay;
    private Date mSelectedDepartDate;
    private int mSelectedDaysHours;
    private Date mToday;

    private CalloutView mCalloutError;

    private abstract static class RecordTripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecordTripViewHolder(LayoutInflater inflater, ViewGroup parent, int resId) {
            super(inflater.inflate(resId, parent, false));

            itemView.setOnClickListener(this);
        }

        private void bind(int position) {
            itemView.setTag(position);
        }

        @Override
        public void onClick(View view) {

        }
    }

    private class DaysHoursViewHolder extends RecordTripViewHolder {

        private final TextView mStatusTextView;
        private final RadioGroup mRadioGroup;
        private final RadioButton mRadioButton1;

        public RadioGroup getRadioGroup() {
            return mRadioGroup;
        }

        public RadioButton getRadioButton1() {
            return mRadioButton1;
        }

        public RadioButton getRadioButton2() {
            return mRadioButton2;
        }

        public ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        private final RadioButton mRadioButton2;
        /**
         * mConstraintLayout is assigned in a field initializer, so it is set as soon as the super
         * constructor has inflated itemView, before the constructor body runs.
         */
        private final ConstraintLayout mConstraintLayout = (ConstraintLayout) itemView.findViewById(R.id.constraint_layout);
        private final ConstraintLayout mConstraintLayout440 = (ConstraintLayout) itemView.findViewById(R.id.layout_440);
        public List<ConstraintLayout> m440SelectDateLayouts = new ArrayList<>();
        public List<TextView> m440DateTextViews = new ArrayList<>();
        public List<ImageView> m440CheckImageViews = new ArrayList<>();
        private final ConstraintLayout mConstraintLayout980 = (ConstraintLayout) itemView.findViewById(R.id.layout_980);
        public List<ConstraintLayout> m980SelectDateLayouts = new ArrayList<>();
        public List<TextView> m980DateTextViews = new ArrayList<>();
        public List<ImageView> m980CheckImageViews = new ArrayList<>();

        private final int mPrimaryColor;

        private List<Date> mDates;

        // Without a trip or a date, the day cells show only the checkmark
        private final boolean mIsTripProfile = (mTripProfile != null || (mTrip == null && mDate == null));

        private DaysHoursViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.list_item_comp_days_hours);

            TextView titleTextView = (TextView) itemView.findViewById(R.id.title_textview);
            titleTextView.setText(Format.label(getString(R.string.record_trip_textview_label_days_hours)));

            mStatusTextView = (TextView) itemView.findViewById(R.id.status_textview);

            mRadioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);

            mRadioButton1 = (RadioButton) itemView.findViewById(R.id.radio_button1);
            mRadioButton1.setText(getString(R.string.record_trip_textview_440));

            mRadioButton2 = (RadioButton) itemView.findViewById(R.id.radio_button2);
            mRadioButton2.setText(getString(R.string.record_trip_textview_980));

            m440SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.sun_layout_440));
            m440SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.mon_layout_440));
            m440SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.tue_layout_440));
            m440SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.wed_layout_440));
            m440SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.thu_layout_440));
            m440SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.fri_layout_440));
            m440SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.sat_layout_440));

            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.sun_layout_980_1));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.mon_layout_980_1));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.tue_layout_980_1));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.wed_layout_980_1));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.thu_layout_980_1));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.fri_layout_980_1));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.sat_layout_980_1));

            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.sun_layout_980_2));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.mon_layout_980_2));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.tue_layout_980_2));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.wed_layout_980_2));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.thu_layout_980_2));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.fri_layout_980_2));
            m980SelectDateLayouts.add((ConstraintLayout) itemView.findViewById(R.id.sat_layout_980_2));

            ((TextView) itemView.findViewById(R.id.sun_label_440)).setText(Calendar.get().dayOfWeek3Letter(getActivity(), 0));
            ((TextView) itemView.findViewById(R.id.mon_label_440)).setText(Calendar.get().dayOfWeek3Letter(getActivity(), 1));
            ((TextView) itemView.findViewById(R.id.tue_label_440)).setText(Calendar.get().dayOfWeek3Letter(getActivity(), 2));
            ((TextView) itemView.findViewById(R.id.wed_label_440)).setText(Calendar.get().dayOfWeek3Letter(getActivity(), 3));
            ((TextView) itemView.findViewById(R.id.thu_label_440)).setText(Calendar.get().dayOfWeek3Letter(getActivity(), 4));
            ((TextView) itemView.findViewById(R.id.fri_label_440)).setText(Calendar.get().dayOfWeek3Letter(getActivity(), 5));
            ((TextView) itemView.findViewById(R.id.sat_label_440)).setText(Calendar.get().dayOfWeek3Letter(getActivity(), 6));

            ((TextView) itemView.findViewById(R.id.sun_label_980)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 0));
            ((TextView) itemView.findViewById(R.id.mon_label_980)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 1));
            ((TextView) itemView.findViewById(R.id.tue_label_980)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 2));
            ((TextView) itemView.findViewById(R.id.wed_label_980)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 3));
            ((TextView) itemView.findViewById(R.id.thu_label_980)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 4));
            ((TextView) itemView.findViewById(R.id.fri_label_980)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 5));
            ((TextView) itemView.findViewById(R.id.sat_label_980)).setText(Calendar.get().dayOfWeek2Letter(getActivity(), 6));

            itemView.setClickable(false);

            mRadioGroup.setClickable(false);
            mRadioButton1.setClickable(true);
            mRadioButton2.setClickable(true);

            BorderTextView borderTextView = (BorderTextView) itemView.findViewById(R.id.title_440);
            borderTextView.setText(R.string.record_trip_textview_your_day_off);
            borderTextView.strokeEdges(true, true, true, true);

            borderTextView = (BorderTextView) itemView.findViewById(R.id.title_980);
            borderTextView.setText(R.string.record_trip_textview_your_day_off);
            borderTextView.strokeEdges(true, true, true, true);

            borderTextView = (BorderTextView) itemView.findViewById(R.id.week1_980);
            borderTextView.setText(getString(R.string.record_trip_textview_week_number, "1"));
            borderTextView.strokeEdges(false, false, true, true);

            borderTextView = (BorderTextView) itemView.findViewById(R.id.week2_980);
            borderTextView.setText(getString(R.string.record_trip_textview_week_number, "2"));
            borderTextView.strokeEdges(false, false, true, true);

            mPrimaryColor = ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null);

            addImageAndTextViews(m440SelectDateLayouts, m440CheckImageViews, m440DateTextViews, (int) Device.scaledDimension(50.0f));
            addImageAndTextViews(m980SelectDateLayouts, m980CheckImageViews, m980DateTextViews, (int) Device.scaledDimension(12.0f));

            configureDetailsTitle(titleTextView);

            updateLayout();

            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int id) {
                    closeKeyboard();
                    clearFormFocus();
                    mCalloutError.hide();
                    if (id == mRadioButton1.getId()) {
                        mSelectedDaysHours = 3;
                    } else if (id == mRadioButton2.getId()) {
                        mSelectedDaysHours = 4;
                    }
                    updateSectionsAndTitlesAndAnimate();
                }
            });
        }

        private void bind(int position) {
            super.bind(position);
        }

        private void addImageAndTextViews(List<ConstraintLayout> selectDateLayouts, final List<ImageView> checkImageViews, final List<TextView> dateTextViews, int offset) {
            int checkWidth = (int) Device.scaledDimension(30.0f);
            int padding = (int) Device.scaledDimension(8.0f);
            for (int i = 0; i < selectDateLayouts.size(); i++) {
                // Each layout's index becomes its tag, and that tag is what a click stores in
                // mSelectedCompDay. In the 980 list, indices 0-6 are week one and 7-13 are week
                // two, so a selected day can be 0 to 13.
                ConstraintLayout constraintLayout = selectDateLayouts.get(i);
                // Clearing children first means calling this again on the same layouts does not
                // stack a second checkmark and text view in each cell.
                constraintLayout.removeAllViews();
                constraintLayout.setTag(i);
                constraintLayout.setClickable(true);

                ImageView imageView = new ImageView(getActivity());
                // Generated ids are needed because ConstraintSet addresses views only by id; views
                // created in code have no id otherwise.
                imageView.setId(View.generateViewId());
                // A height of 0 means "match constraints", so the checkmark fills the cell between
                // the top and bottom connections below.
                imageView.setLayoutParams(new ConstraintLayout.LayoutParams(checkWidth, 0));
                imageView.setImageResource(R.drawable.ic_checkmark);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setColorFilter(mPrimaryColor, PorterDuff.Mode.SRC_IN);
                imageView.setVisibility(View.VISIBLE);

                TextView textView = new TextView(getActivity());
                textView.setId(View.generateViewId());
                textView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(mPrimaryColor);

                constraintLayout.addView(imageView);
                constraintLayout.addView(textView);

                ConstraintSet constraintSet = new ConstraintSet();
                // Cloning must happen after both views are added, or the set would hold no entries
                // for them and applyTo would drop their constraints.
                constraintSet.clone(constraintLayout);
                constraintSet.connect(imageView.getId(), ConstraintSet.TOP, constraintLayout.getId(), ConstraintSet.TOP, 0);
                constraintSet.connect(imageView.getId(), ConstraintSet.BOTTOM, constraintLayout.getId(), ConstraintSet.BOTTOM, 0);
                // In profile mode only the checkmark shows, centred in the cell. Otherwise it is
                // inset by offset and followed by the date text, which stretches to the end.
                if (mIsTripProfile) {
                    constraintSet.connect(imageView.getId(), ConstraintSet.START, constraintLayout.getId(), ConstraintSet.START, 0);
                    constraintSet.connect(imageView.getId(), ConstraintSet.END, constraintLayout.getId(), ConstraintSet.END, 0);
                    textView.setVisibility(View.GONE);
                } else {
                    constraintSet.connect(imageView.getId(), ConstraintSet.START, constraintLayout.getId(), ConstraintSet.START, offset);
                    constraintSet.connect(textView.getId(), ConstraintSet.TOP, constraintLayout.getId(), ConstraintSet.TOP, 0);
                    constraintSet.connect(textView.getId(), ConstraintSet.BOTTOM, constraintLayout.getId(), ConstraintSet.BOTTOM, 0);
                    constraintSet.connect(textView.getId(), ConstraintSet.START, imageView.getId(), ConstraintSet.END, padding);
                    constraintSet.connect(textView.getId(), ConstraintSet.END, constraintLayout.getId(), ConstraintSet.END, padding);
                }
                constraintSet.applyTo(constraintLayout);

                // Each view is added only while its list is shorter than the layout list, so the
                // lists keep exactly one entry per day cell and stay index-aligned with
                // selectDateLayouts.
                if (dateTextViews.size() < selectDateLayouts.size()) {
                    dateTextViews.add(textView);
                }
                if (checkImageViews.size() < selectDateLayouts.size()) {
                    checkImageViews.add(imageView);
                }

                constraintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Object object = view.getTag();
                        if (object instanceof Integer) {
                            mSelectedCompDay = (Integer) object;
                            // The check is updated only within the list this listener was built
                            // with. The other mode's checkmarks catch up the next time
                            // updateLayout runs updateCheck for that mode.
                            updateCheck(mSelectedCompDay, checkImageViews);
                        }
                    }
                });
            }
        }

        /**
         * Shows the checkmark only at index tag and hides the rest. INVISIBLE rather than GONE
         * keeps each cell's width and text position fixed. A tag of -1 or past the end hides every
         * checkmark.
         */
        private void updateCheck(int tag, List<ImageView> checkImageViews) {
            for (int i = 0; i < checkImageViews.size(); i++) {
                ImageView imageView = checkImageViews.get(i);
                if (i == tag) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        }

        public void updateLayout() {
            if (mIsTripProfile == false) {
                Date date;
                int compDay;
                // A chosen depart date is anchored at the chosen day index. That index may be 7-13
                // when it came from the 980 grid, which places the date in week two.
                if (mSelectedDepartDate != null && mSelectedCompDay >= 0) {
                    date = mSelectedDepartDate;
                    compDay = mSelectedCompDay;
                } else if (mDate != null) {
                    date = mDate;
                    // Otherwise the date sits at its own weekday index (0 = Sunday, matching the
                    // label order), so week one starts on that week's Sunday.
                    compDay = Calendar.get().dayOfWeekForDate(date);
                } else {
                    date = mToday;
                    compDay = Calendar.get().dayOfWeekForDate(date);
                }

                // Builds one consecutive date per 980 cell (14), centred on date at index compDay.
                // Example: compDay 3 gives index 0 = date minus 3 days and index 10 = date plus 7
                // days. The 440 row reuses the first 7 entries, so it always shows week one.
                mDates = new ArrayList<>();
                for (int i = 0; i < m980DateTextViews.size(); i++) {
                    // This assumes the 980 list is never shorter than the 440 list; otherwise
                    // mDates.get(i) in the 440 loop would run out of range.
                    if (i == compDay) {
                        mDates.add(date);
                    } else if (i < compDay) {
                        mDates.add(Calendar.get().dateDaysBefore(compDay - i, date));
                    } else {
                        mDates.add(Calendar.get().dateDaysAfter(i - compDay, date));
                    }
                }

                for (int i = 0; i < m440DateTextViews.size(); i++) {
                    TextView textView = m440DateTextViews.get(i);
                    textView.setText(Format.get().dateDDMM(mDates.get(i)));
                }

                for (int i = 0; i < m980DateTextViews.size(); i++) {
                    TextView textView = m980DateTextViews.get(i);
                    textView.setText(Format.get().dateDDMM(mDates.get(i)));
                }
            }

            // mSelectedDaysHours holds 3 for the 440 option and 4 for the 980 option, as the radio
            // listener sets them. Any other value, for example none chosen yet, hides both grids.
            switch (mSelectedDaysHours) {
                default:
                    mConstraintLayout440.setVisibility(View.GONE);
                    mConstraintLayout980.setVisibility(View.GONE);
                    break;
                case 4:
                    mConstraintLayout440.setVisibility(View.GONE);
                    mConstraintLayout980.setVisibility(View.VISIBLE);
                    // setChecked fires the group's listener if it is already attached, and that
                    // listener calls updateSectionsAndTitlesAndAnimate. From the constructor it
                    // runs before the listener is set, so it does not fire there.
                    mRadioButton2.setChecked(true);
                    updateCheck(mSelectedCompDay, m980CheckImageViews);
                    break;
                case 3:
                    mConstraintLayout440.setVisibility(View.VISIBLE);
                    mConstraintLayout980.setVisibility(View.GONE);
                    mRadioButton1.setChecked(true);
                    updateCheck(mSelectedCompDay, m440CheckImageViews);
                    break;
            }

            // Read-only mode hides the grids after the switch above. It has to come after the
            // switch so it overrides the visibility chosen there.
            if (mCanEdit) {
                mStatusTextView.setVisibility(View.GONE);
                mRadioGroup.setVisibility(View.VISIBLE);
            } else {
                mStatusTextView.setVisibility(View.VISIBLE);
                mRadioGroup.setVisibility(View.GONE);
                mConstraintLayout440.setVisibility(View.GONE);
                mConstraintLayout980.setVisibility(View.GONE);
            }

            // The status text comes from the radio state set above, not from mSelectedDaysHours,
            // and it is empty when neither button is checked.
            mStatusTextView.setText(mRadioButton1.isChecked() ? getString(R.string.record_trip_textview_440) : (mRadioButton2.isChecked() ? getString(R.string.record_trip_textview_980) : ""));
        }

        private Date selectedDate() {

            // The range check covers the default of -1 and the case where mDates was never built
            // (profile mode). It also catches an index from the 14-cell grid that is beyond a
            // shorter list.
            if (mSelectedCompDay > -1 && mDates != null && mSelectedCompDay < mDates.size()) {
                return mDates.get(mSelectedCompDay);
            }
            return null;
        }
    }
}
