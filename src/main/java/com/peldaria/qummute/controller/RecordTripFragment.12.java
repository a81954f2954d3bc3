package com.peldaria.qummute.controller;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.TripProfileListing;
import com.peldaria.qummute.model.TripProfiles;
import com.peldaria.qummute.model.TripTime;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.Format;
import java.util.List;

public class RecordTripFragment extends BaseFragment {

    private int mSelectedSaveProfile = 0;
    private int mSelectedRecordWeekly = 0;
    private int mSelectedModes = 0;
    private int mSelectedCommuting = 0;
    private int mSelectedRoundTrip = 0;

    private List<TripTime> mTripTimes;

    private boolean mCanEdit;

    private CalloutView mCalloutError;

    private AlertDialog mCommutingInfoDialog;

    /**
     * Base for the form rows. Each holder inflates its own layout and registers itself as the
     * row's click listener. The default click does nothing, so rows react only through the child
     * views that subclasses make clickable.
     */
    private abstract static class RecordTripViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private RecordTripViewHolder(LayoutInflater inflater,
                                     ViewGroup parent,
                                     int layoutResId) {
            super(inflater.inflate(layoutResId, parent, false));
            itemView.setOnClickListener(this);
        }

        public void onClick(View view) {

        }

        /**
         * Stores the adapter position as the row's tag, so code that has only the view can recover
         * which row it belongs to.
         */
        private void bind(int position) {
            itemView.setTag(position);
        }
    }

    /**
     * A yes/no row with a status text. The selection fields use three states: 0 means nothing
     * chosen yet, 1 means No and 2 means Yes. updateLayout maps these back onto the buttons, so a
     * new button or value must be handled both in the listeners and there.
     */
    private class TitleRadioGroupViewHolder
            extends RecordTripViewHolder {

        private final ConstraintLayout mConstraintLayout;
        public RadioGroup getRadioGroup() { return mRadioGroup; }

        public ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        private final RadioGroup mRadioGroup;
        private final RadioButton mRadioButton1;
        private final RadioButton mRadioButton2;
        private final ImageView mImageView;
        private final TextView mStatusTextView;

        /**
         * Row position that decides which question this holder shows. It is set in the constructor
         * before updateLayout runs, because updateLayout switches on it.
         */
        private int mListItem;

        private void bind(int position) {
            super.bind(position);
            mListItem = position;
        }

        public RadioButton getRadioButton1() { return mRadioButton1; }
        public RadioButton getRadioButton2() { return mRadioButton2; }

        /**
         * The title, listeners and visibility are fixed here from the position, so a holder built
         * for one row must not be bound to a different question later. Positions not in the switch
         * get no title and no listener.
         */
        private TitleRadioGroupViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
            super(inflater, parent, R.layout.list_item_title_radiogroup_status);

            mListItem = position;

            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);

            final TextView textView = itemView.findViewById(R.id.title_textview);
            mStatusTextView = itemView.findViewById(R.id.status_textview);
            mRadioGroup = itemView.findViewById(R.id.radio_group);
            mRadioButton1 = itemView.findViewById(R.id.radio_button1);
            mRadioButton2 = itemView.findViewById(R.id.radio_button2);
            mImageView = itemView.findViewById(R.id.image_view);

            // Tints the info icon through a filter instead of a separate drawable.
            mImageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorGrayLight, null), PorterDuff.Mode.SRC_IN);

            // In Spanish the first button is widened to a scaled 70 units, presumably to fit the
            // longer label. The second button keeps its layout size.
            if (Device.usingSpanish()) {
                ViewGroup.LayoutParams rb1 = mRadioButton1.getLayoutParams();
                rb1.width = (int)Device.scaledDimension(70.0F);
                mRadioButton1.setLayoutParams(rb1);
            }

            // Only the buttons and the info icon take taps. The row and the group stay inert, so a
            // tap elsewhere does not toggle a choice or fire the empty row click.
            itemView.setClickable(false);
            mRadioGroup.setClickable(false);
            mRadioButton1.setClickable(true);
            mRadioButton2.setClickable(true);
            mImageView.setClickable(true);

            // updateLayout runs before the listener is attached. Restoring the saved selection
            // therefore does not fire onCheckedChanged, so it does not clear focus, hide the error
            // or re-animate.
            switch (position) {
                case 15:
                    textView.setText(getString(R.string.global_textview_label_round_trip));
                    configureDetailsTitle(textView);
                    updateLayout();
                    mRadioButton1.setText(getString(R.string.global_button_label_yes));
                    mRadioButton2.setText(getString(R.string.global_button_label_no));
                    mImageView.setVisibility(View.GONE);
                    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            // Yes stores 2 and No stores 1. Any other id leaves the value
                            // unchanged.
                            if (i == mRadioButton1.getId()) {
                                mSelectedRoundTrip = 2;

                            } else if (i == mRadioButton2.getId()) {
                                mSelectedRoundTrip = 1;
                            }
                            updateSectionsAndTitlesAndAnimate();

                        }
                    });
                    break;
                case 14:
                    textView.setText(getString(R.string.global_textview_label_commuting));
                    configureDetailsTitle(textView);
                    updateLayout();
                    mRadioButton1.setText(getString(R.string.global_button_label_yes));
                    mRadioButton2.setText(getString(R.string.global_button_label_no));
                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getActivity() != null) {

                                // The dialog is built on first tap and then reused. It needs an
                                // activity, so a tap while detached does nothing.
                                if (mCommutingInfoDialog == null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle(getString(R.string.global_textview_label_commuting));
                                    builder.setMessage(getString(R.string.record_trip_alert_message_commuting));
                                    builder.setPositiveButton(android.R.string.ok, null);
                                    mCommutingInfoDialog = builder.create();
                                }
                                mCommutingInfoDialog.show();
                            }
                        }
                    });
                    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            if (i == mRadioButton1.getId()) {
                                mSelectedCommuting = 2;

                            } else if (i == mRadioButton2.getId()) {
                                mSelectedCommuting = 1;
                            }
                            updateSectionsAndTitlesAndAnimate();

                        }
                    });
                    break;
                case 22:
                    textView.setText(getString(R.string.record_trip_textview_label_every_week));
                    configureDetailsTitle(textView);
                    updateLayout();
                    mRadioButton1.setText(getString(R.string.global_button_label_yes));
                    mRadioButton2.setText(getString(R.string.global_button_label_no));
                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            explainRecordWeekly();
                        }
                    });
                    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            if (i == mRadioButton1.getId()) {
                                // At 20 or more saved profiles, a weekly trip cannot be added. Yes
                                // is turned into No for both record weekly and save profile, and
                                // an alert explains why. Below 20, for example at 19, Yes is kept
                                // and the weekly behaviour is explained.
                                if (TripProfiles.get().getProfiles().size() >= 20) {
                                    mSelectedRecordWeekly = 1;
                                    mSelectedSaveProfile = 1;
                                    showTooManyTripProfilesAlert();
                                } else {
                                    mSelectedRecordWeekly = 2;
                                    explainRecordWeekly();
                                }

                            } else if (i == mRadioButton2.getId()) {
                                mSelectedRecordWeekly = 1;
                            }
                            updateSectionsAndTitlesAndAnimate();

                        }
                    });

                    break;
                case 24:
                    textView.setText(getString(R.string.record_trip_textview_label_save_profile));
                    configureDetailsTitle(textView);
                    updateLayout();
                    mRadioButton1.setText(getString(R.string.global_button_label_yes));
                    mRadioButton2.setText(getString(R.string.global_button_label_no));
                    mImageView.setVisibility(View.GONE);
                    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            if (i == mRadioButton1.getId()) {
                                // The same 20-profile limit applies. Yes falls back to No (1), so
                                // the stored value no longer matches the checked button until the
                                // rows are rebuilt by updateSectionsAndTitlesAndAnimate.
                                if (TripProfiles.get().getProfiles().size() >= 20) {
                                    mSelectedSaveProfile = 1;
                                    showTooManyTripProfilesAlert();
                                } else {
                                    mSelectedSaveProfile = 2;
                                }

                            } else if (i == mRadioButton2.getId()) {
                                mSelectedSaveProfile = 1;
                            }
                            updateSectionsAndTitlesAndAnimate();

                        }
                    });
                    break;
            }

        }

        /**
         * The status text shows Yes or No for the checked button, or nothing when neither is
         * checked. Edit mode shows the group and hides the text, and read-only mode does the
         * reverse.
         */
        private void updateStatus() {
            String num = "";
            if (mRadioButton1.isChecked()) {
                num = getString(R.string.global_button_label_yes);
            } else if (mRadioButton2.isChecked()) {
                num = getString(R.string.global_button_label_no);
            }
            mStatusTextView.setText(num);
            if (mCanEdit) {
                mRadioGroup.setVisibility(View.VISIBLE);
                mStatusTextView.setVisibility(View.GONE);
            } else {
                mRadioGroup.setVisibility(View.GONE);
                mStatusTextView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Applies the stored selection to the buttons. A stored 0 checks nothing, and a button
         * already checked stays checked because nothing is cleared. The info icon is shown only
         * while editing, and only for the rows that have one.
         */
        private void updateLayout () {
            switch (mListItem) {
                case 14:
                    if (mSelectedCommuting == 1) {
                        mRadioButton2.setChecked(true);
                    } else if (mSelectedCommuting == 2) {
                        mRadioButton1.setChecked(true);
                    }
                    if (mCanEdit) {
                        mImageView.setVisibility(View.VISIBLE);
                    } else {
                        mImageView.setVisibility(View.GONE);
                    }
                    break;
                case 22:
                    if (mSelectedRecordWeekly == 1) {
                        mRadioButton2.setChecked(true);
                    } else if (mSelectedRecordWeekly == 2) {
                        mRadioButton1.setChecked(true);
                    }
                    if (mCanEdit) {
                        mImageView.setVisibility(View.VISIBLE);
                    } else {
                        mImageView.setVisibility(View.GONE);
                    }
                    break;
                case 15:
                    if (mSelectedRoundTrip == 1) {
                        mRadioButton2.setChecked(true);
                    } else if (mSelectedRoundTrip == 2) {
                        mRadioButton1.setChecked(true);
                    }
                    break;
                case 24:
                    if (mSelectedSaveProfile == 1) {
                        mRadioButton2.setChecked(true);
                    } else if (mSelectedSaveProfile == 2) {
                        mRadioButton1.setChecked(true);
                    }
                    break;
            }
            updateStatus();
        }
    }

    /**
     * A three-choice row. Only position 4 (modes) is configured.
     */
    private class TitleRadioGroup3ViewHolder
            extends RecordTripViewHolder {

        private final RadioGroup mRadioGroup;
        private final RadioButton mRadioButton1;
        private final RadioButton mRadioButton2;
        private final RadioButton mRadioButton3;
        private final ConstraintLayout mConstraintLayout;

        public RadioGroup getRadioGroup() { return mRadioGroup; }

        public ConstraintLayout getConstraintLayout() {
            return mConstraintLayout;
        }

        private int mListItem;

        private void bind(int position) {
            super.bind(position);
            mListItem = position;
        }

        public RadioButton getRadioButton1() { return mRadioButton1; }
        public RadioButton getRadioButton2() { return mRadioButton2; }

        private TitleRadioGroup3ViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
            super(inflater, parent, R.layout.list_item_title_radiogroup3);

            mListItem = position;

            mConstraintLayout = itemView.findViewById(R.id.constraint_layout);

            final TextView textView = itemView.findViewById(R.id.title_textview);
            mRadioGroup = itemView.findViewById(R.id.radio_group);
            mRadioButton1 = itemView.findViewById(R.id.radio_button1);
            mRadioButton2 = itemView.findViewById(R.id.radio_button2);
            mRadioButton3 = itemView.findViewById(R.id.radio_button3);

            itemView.setClickable(false);
            mRadioGroup.setClickable(false);
            mRadioButton1.setClickable(true);
            mRadioButton2.setClickable(true);
            mRadioButton3.setClickable(true);

            switch (position) {
                case 4:
                    textView.setText(Format.label(getString(R.string.record_trip_textview_label_modes)));
                    configureTypeTitle(textView);
                    updateLayout();
                    // The labels are the literal counts 2, 3 and 4, and each maps to the same
                    // number in mSelectedModes.
                    mRadioButton1.setText("2");
                    mRadioButton2.setText("3");
                    mRadioButton3.setText("4");
                    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            if (i == mRadioButton1.getId()) {
                                mSelectedModes = 2;

                            } else if (i == mRadioButton2.getId()) {
                                mSelectedModes = 3;

                            } else if (i == mRadioButton3.getId()) {
                                mSelectedModes = 4;

                            } else {
                                mSelectedModes = 0;
                            }
                            updateSectionsAndTitlesAndAnimate();
                            // The mode count also affects the map, so the map is redrawn after the
                            // sections are updated.
                            updateMap();

                        }
                    });
                    break;
            }

        }

        /**
         * A stored value outside 2 to 4 checks nothing.
         */
        private void updateLayout () {
            switch (mListItem) {
                case 4:
                    switch (mSelectedModes) {
                        case 2:
                            mRadioButton1.setChecked(true);
                            break;
                        case 3:
                            mRadioButton2.setChecked(true);
                            break;
                        case 4:
                            mRadioButton3.setChecked(true);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Lists mTripTimes by name. mTripTimes must be set before the spinner is shown, because
     * getCount reads its size directly.
     */
    private class TimeSpinnerAdapter extends BaseSpinnerAdapter {

        private TimeSpinnerAdapter() { super(getActivity(), null, 0); }

        @Override
        public int getCount() {
            return mTripTimes.size();
        }

        @Override
        public Object getItem(int i) {
            return mTripTimes.get(i).getName();
        }
    }

    /**
     * Entry 0 is the "new trip" placeholder, and saved profiles follow shifted by one. With 3
     * profiles the count is 4, and index 2 gives profile 1.
     */
    private class SavedProfilesSpinnerAdapter extends BaseSpinnerAdapter {

        private SavedProfilesSpinnerAdapter() {
            super(getActivity(), getString(R.string.record_trip_spinner_label_new_trip), 0);
        }

        @Override
        public int getCount() {
            return TripProfiles.get().getProfiles().size() + 1;
        }

        @Override
        public Object getItem(int i) {
            // The base adapter's item is preferred when it returns one. Otherwise index 0 maps to
            // the placeholder text.
            Object object = super.getItem(i);
            if (object != null) { return object; }
            if (i == 0) {
                return getNoSelectionText();
            } else {
                return ((TripProfileListing) TripProfiles.get().getProfiles().get(i - 1)).getName();
            }
        }
    }

}
