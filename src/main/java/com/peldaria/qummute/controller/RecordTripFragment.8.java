package com.peldaria.qummute.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.R_2;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Trip;
import com.peldaria.qummute.model.TripMode;
import com.peldaria.qummute.model.TripModes;
import com.peldaria.qummute.view.BaseTextViewButton;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.Format;
import java.util.List;

/**
 * This screen records one trip. List rows are identified by int item codes: 6 through 10 are
 * address rows for indices 0 through 4, and 37 through 42 are trip statistic rows.
 */
public class RecordTripFragment extends BaseFragment {

    private Trip mTrip;

    private AlertDialog mSelectMultiModeForAddressDialog;

    private CalloutView mCalloutError;

    private List<TripMode> mSelectedMultimodeModes;

    private int mSelectedAddressIndex;

    private boolean mCanEdit;

    private RecyclerView mRecyclerView;

    private TripMode mSelectedMode;

    /**
     * This is the base for row holders. Each one inflates the given layout into parent without
     * attaching it, and registers itself as the row's click listener.
     */
    private static abstract class RecordTripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecordTripViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int layout) {
            super(layoutInflater.inflate(layout, parent, false));
            this.itemView.setOnClickListener(this);
        }

        /**
         * This is a no-op by default. TitleTextButtonViewHolder turns off row clicks and puts its
         * listeners on child views instead.
         */
        @Override
        public void onClick(View v) {

        }

        /**
         * This stores the item code on the row view as its tag.
         */
        private void bind(int item) {

            itemView.setTag(item);
        }
    }

    /**
     * This holder is a row with a title and a text button. Its look and listeners are chosen once,
     * in the constructor, from the item code it is given.
     */
    private class TitleTextButtonViewHolder extends RecordTripViewHolder {

        private final ConstraintLayout mConstraintLayout;

        private int mListItem;

        private final BaseTextViewButton mTitleTextView;
        private final BaseTextViewButton mTextViewButton;

        /**
         * The item code passed here decides the row's setup for the holder's whole life. A later
         * bind() changes mListItem only, so the labels and listeners set here stay as they are.
         */
        private TitleTextButtonViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int item) {
            super(layoutInflater, parent, R_2.layout.list_item_titlebutton_textbutton);

            mListItem = item;

            mConstraintLayout = itemView.findViewById(R_2.id.constraint_layout);
            mTitleTextView = itemView.findViewById(R_2.id.title_textview);
            mTextViewButton = itemView.findViewById(R_2.id.text_textview);

            // Only the text button takes taps by default. Address rows also attach a listener to
            // the title, which makes it respond as well.
            itemView.setClickable(false);
            mTitleTextView.setClickable(false);
            mTextViewButton.setClickable(true);

            // Cases 6 to 10 differ only in the address index they use: item 6 maps to index 0, and
            // item 10 maps to index 4.
            switch (mListItem) {

                case 6:

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    // This runs after mListItem is assigned above, because updateAddress picks its
                    // address index from that field.
                    updateAddress();

                    mTitleTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            // Before any address action, the keyboard and form focus are cleared
                            // and any error callout is hidden, so a stale error does not stay next
                            // to the new choice.
                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            // This index has to be set before selectAddressMode, because the
                            // shared dialog's handler uses it when a mode is picked.
                            mSelectedAddressIndex = 0;

                            //Multimode
                            selectAddressMode();
                        }
                    });

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            // selectionLocation works on whichever address index was stored most
                            // recently, so the index is set first.
                            mSelectedAddressIndex = 0;

                            selectionLocation();
                        }
                    });

                    break;

                case 7:

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    updateAddress();

                    mTitleTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            mSelectedAddressIndex = 1;

                            //Multimode
                            selectAddressMode();
                        }
                    });

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            mSelectedAddressIndex = 1;

                            selectionLocation();
                        }
                    });

                    break;

                case 8:

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    updateAddress();

                    mTitleTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            mSelectedAddressIndex = 2;

                            //Multimode
                            selectAddressMode();
                        }
                    });

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            mSelectedAddressIndex = 2;

                            selectionLocation();
                        }
                    });

                    break;

                case 9:

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    updateAddress();

                    mTitleTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            mSelectedAddressIndex = 3;

                            //Multimode
                            selectAddressMode();
                        }
                    });

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            mSelectedAddressIndex = 3;

                            selectionLocation();
                        }
                    });

                    break;

                case 10:

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    updateAddress();

                    mTitleTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            mSelectedAddressIndex = 4;

                            //Multimode
                            selectAddressMode();
                        }
                    });

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();
                            mCalloutError.hide();

                            mSelectedAddressIndex = 4;

                            selectionLocation();
                        }
                    });

                    break;

                // Cases 37 to 42 are trip statistic rows. Each one shows its value only when mTrip
                // is non-null and completed, and shows the pending label in every other case.
                case 37:

                    mTitleTextView.setText(Format.label(getString(R_2.string.global_textview_label_points)));
                    // getActivity() can be null while the fragment is detached. When it is, the
                    // button keeps its default text color.
                    if (getActivity() != null) {
                        mTextViewButton.setTextColor(getActivity().getColor(R_2.color.colorPrimary));
                    }
                    if (mTrip != null && mTrip.isCompleted()) {
                        mTextViewButton.setText(Format.get().points(mTrip.getPoints()));
                    } else {
                        mTextViewButton.setText(getString(R_2.string.global_textview_label_pending));
                    }

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    // Statistic rows give no title listener, so only the value button opens the
                    // explanation.
                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();

                            explainPoints();
                        }
                    });

                    break;

                case 38:

                    mTitleTextView.setText(Format.label(getString(R_2.string.record_trip_textview_label_miles)));
                    if (getActivity() != null) {
                        mTextViewButton.setTextColor(getActivity().getColor(R_2.color.colorPrimary));
                    }
                    if (mTrip != null && mTrip.isCompleted()) {
                        // getActivity() is passed without a null check here. Whether a null
                        // context is handled is up to Format.
                        mTextViewButton.setText(Format.get().miles(getActivity(), mTrip.getDistance(), false));
                    } else {
                        mTextViewButton.setText(getString(R_2.string.global_textview_label_pending));
                    }

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();

                            explainMiles();
                        }
                    });

                    break;

                case 39:

                    mTitleTextView.setText(Format.label(getString(R_2.string.record_trip_textview_label_gas)));
                    if (getActivity() != null) {
                        mTextViewButton.setTextColor(getActivity().getColor(R_2.color.colorPrimary));
                    }
                    if (mTrip != null && mTrip.isCompleted()) {
                        mTextViewButton.setText(Format.get().gas(getActivity(), mTrip.getGas(), true));
                    } else {
                        mTextViewButton.setText(getString(R_2.string.global_textview_label_pending));
                    }

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();

                            explainGas();
                        }
                    });

                    break;

                case 40:

                    mTitleTextView.setText(Format.label(getString(R_2.string.record_trip_textview_label_savings)));
                    if (getActivity() != null) {
                        mTextViewButton.setTextColor(getActivity().getColor(R_2.color.colorPrimary));
                    }
                    if (mTrip != null && mTrip.isCompleted()) {
                        mTextViewButton.setText(Format.get().moneyDollarsCents(mTrip.getSavings()));
                    } else {
                        mTextViewButton.setText(getString(R_2.string.global_textview_label_pending));
                    }

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();

                            explainSavings();
                        }
                    });

                    break;

                case 41:

                    mTitleTextView.setText(Format.label(getString(R_2.string.record_trip_textview_label_calories)));
                    if (getActivity() != null) {
                        mTextViewButton.setTextColor(getActivity().getColor(R_2.color.colorPrimary));
                    }
                    if (mTrip != null && mTrip.isCompleted()) {
                        mTextViewButton.setText(Format.get().calories(mTrip.getCalories()));
                    } else {
                        mTextViewButton.setText(getString(R_2.string.global_textview_label_pending));
                    }

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();

                            explainCalories();
                        }
                    });

                    break;

                case 42:

                    mTitleTextView.setText(Format.label(getString(R_2.string.record_trip_textview_label_emissions)));
                    if (getActivity() != null) {
                        mTextViewButton.setTextColor(getActivity().getColor(R_2.color.colorPrimary));
                    }
                    if (mTrip != null && mTrip.isCompleted()) {
                        mTextViewButton.setText(Format.get().emissions(getActivity(), mTrip.getEmissions(), true));
                    } else {
                        mTextViewButton.setText(getString(R_2.string.global_textview_label_pending));
                    }

                    configureRouteTitle(mTitleTextView);
                    configureButtonPadding(mTextViewButton);

                    mTextViewButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            closeKeyboard();
                            clearFormFocus();

                            explainEmissions();
                        }
                    });

                    break;
            }
        }

        /**
         * This updates the tag and mListItem only. Labels and listeners from the constructor are
         * not rebuilt, and updateAddress is not called again.
         */
        private void bind(int item) {

            super.bind(item);

            mListItem = item;
        }

        /**
         * This maps address item codes 6 to 10 to address indices 0 to 4. Any other item code
         * leaves the button unchanged.
         */
        private void updateAddress() {

            switch (mListItem) {

                case 6:

                    updateAddressButton(0);
                    break;

                case 7:

                    updateAddressButton(1);
                    break;

                case 8:

                    updateAddressButton(2);
                    break;

                case 9:

                    updateAddressButton(3);
                    break;

                case 10:

                    updateAddressButton(4);
                    break;
            }
        }

        private void selectAddressMode() {

            // Mode 14 is the only mode that opens the per-address picker, and only while the trip
            // can be edited; in every other case a tap on the title does nothing.
            if (mSelectedMode.getMode() == 14 && mCanEdit) {

                // The dialog is built once and reused by every title row. Its click handler reads
                // mSelectedAddressIndex when a mode is picked, not when the dialog is built, so
                // each row has to set that index before it calls this method.
                if (mSelectMultiModeForAddressDialog == null && getActivity() != null) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    // The dialog layout is inflated against mRecyclerView so its layout params
                    // resolve. The false argument keeps it from being attached there, because the
                    // dialog owns the view.
                    View view = getActivity().getLayoutInflater().inflate(R_2.layout.dialog_mode_selection, mRecyclerView, false);

                    TextView walkTextView = view.findViewById(R_2.id.walk_text_view);

                    TextView bikeTextView = view.findViewById(R_2.id.bike_text_view);

                    TextView transitTextView = view.findViewById(R_2.id.transit_text_view);

                    TextView rideshareTextView = view.findViewById(R_2.id.rideshare_text_view);

                    TextView scooterTextView = view.findViewById(R_2.id.scooter_text_view);

                    TextView driveAloneTextView = view.findViewById(R_2.id.drive_alone_text_view);

                    ImageView walkImageView = view.findViewById(R_2.id.walk_image_view);

                    ImageView bikeImageView = view.findViewById(R_2.id.bike_image_view);

                    ImageView transitImageView = view.findViewById(R_2.id.transit_image_view);

                    ImageView rideshareImageView = view.findViewById(R_2.id.rideshare_image_view);

                    ImageView scooterImageView = view.findViewById(R_2.id.scooter_image_view);

                    ImageView driveAloneImageView = view.findViewById(R_2.id.drive_alone_image_view);

                    // Each TripModes getter is called again for the label and for both tags.
                    // Whatever instance it returns is the one the click handler later stores in
                    // mSelectedMultimodeModes.
                    walkTextView.setText(TripModes.get().getWalk(getActivity()).getShortName());
                    bikeTextView.setText(TripModes.get().getBike(getActivity()).getShortName());
                    transitTextView.setText(TripModes.get().getTransit(getActivity()).getShortName());
                    rideshareTextView.setText(TripModes.get().getRideshare(getActivity()).getShortName());
                    scooterTextView.setText(TripModes.get().getScooter(getActivity()).getShortName());
                    driveAloneTextView.setText(TripModes.get().getDriveAlone(getActivity()).getShortName());

                    walkTextView.setTag(TripModes.get().getWalk(getActivity()));
                    bikeTextView.setTag(TripModes.get().getBike(getActivity()));
                    transitTextView.setTag(TripModes.get().getTransit(getActivity()));
                    rideshareTextView.setTag(TripModes.get().getRideshare(getActivity()));
                    scooterTextView.setTag(TripModes.get().getScooter(getActivity()));
                    driveAloneTextView.setTag(TripModes.get().getDriveAlone(getActivity()));

                    walkImageView.setTag(TripModes.get().getWalk(getActivity()));
                    bikeImageView.setTag(TripModes.get().getBike(getActivity()));
                    transitImageView.setTag(TripModes.get().getTransit(getActivity()));
                    rideshareImageView.setTag(TripModes.get().getRideshare(getActivity()));
                    scooterImageView.setTag(TripModes.get().getScooter(getActivity()));
                    driveAloneImageView.setTag(TripModes.get().getDriveAlone(getActivity()));

                    View.OnClickListener multiModeClick = new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            Object object = view.getTag();

                            // Every option view carries a TripMode tag set above. A view without
                            // one still closes the dialog and refreshes the sections, but it
                            // changes no mode.
                            if (object != null && object instanceof TripMode) {

                                TripMode tripMode = (TripMode) object;

                                // When the index is at or past the end of the multimode list, the
                                // picked mode is dropped and nothing is written. The map refresh
                                // and the section update below still run.
                                if (mSelectedAddressIndex < mSelectedMultimodeModes.size()) {

                                    mSelectedMultimodeModes.set(mSelectedAddressIndex, tripMode);
                                }

                                updateMap();
                            }

                            // The dialog is hidden rather than dismissed, so the cached instance
                            // can be shown again on the next tap.
                            mSelectMultiModeForAddressDialog.hide();

                            updateSectionsAndTitlesAndAnimate();
                        }
                    };

                    walkTextView.setOnClickListener(multiModeClick);
                    bikeTextView.setOnClickListener(multiModeClick);
                    transitTextView.setOnClickListener(multiModeClick);
                    rideshareTextView.setOnClickListener(multiModeClick);
                    scooterTextView.setOnClickListener(multiModeClick);
                    driveAloneTextView.setOnClickListener(multiModeClick);

                    walkImageView.setOnClickListener(multiModeClick);
                    bikeImageView.setOnClickListener(multiModeClick);
                    transitImageView.setOnClickListener(multiModeClick);
                    rideshareImageView.setOnClickListener(multiModeClick);
                    scooterImageView.setOnClickListener(multiModeClick);
                    driveAloneImageView.setOnClickListener(multiModeClick);

                    // Options for modes turned off by branding are hidden. Their listeners stay
                    // attached, but a hidden view receives no taps.
                    if (!Branding.get(getActivity()).isScooter()) {

                        scooterTextView.setVisibility(View.GONE);
                        scooterImageView.setVisibility(View.GONE);
                    }

                    if (!Branding.get(getActivity()).isDriveAlone()) {

                        driveAloneTextView.setVisibility(View.GONE);
                        driveAloneImageView.setVisibility(View.GONE);
                    }

                    builder.setTitle(getString(R_2.string.record_trip_alert_title_select_mode));
                    builder.setView(view);
                    // The positive button uses the cancel label and has no listener. It only
                    // closes the dialog, and the mode list is left as it was.
                    builder.setPositiveButton(android.R.string.cancel, null);

                    mSelectMultiModeForAddressDialog = builder.create();
                }

                mSelectMultiModeForAddressDialog.show();
            }
        }
    }
}
