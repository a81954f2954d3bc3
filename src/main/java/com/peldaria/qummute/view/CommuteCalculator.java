/*
 * A dialog in which two seek bars set a distance and a number of days per week, while a text view
 * shows the resulting yearly savings. Both seek bars call updateSavings on every change. The
 * constructor also calls it once so the labels are filled in before the first move. The negative
 * button closes the dialog and opens a second one with a message from resources, whose negative
 * button opens a web page in a viewer app.
 */
package com.peldaria.qummute.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.CommuteMileageRate;

public class CommuteCalculator
        extends AlertDialog
        implements DialogInterface.OnClickListener {

    /**
     * Used for strings and for building and launching the follow-up dialog and the intent.
     */
    private final Activity mActivity;
    private final SeekBar mDistanceSeekBar;
    private final TextView mDistanceTextView;
    private final SeekBar mDaysSeekBar;
    private final TextView mDaysTextView;
    private final TextView mSavingsAmountTextView;

    public CommuteCalculator(Activity activity) {
        super(activity);
        mActivity = activity;

        // Used only as the parent for layout params during inflation; attachToRoot is false, and
        // setView attaches the view.
        final ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
        final LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(AppResources.layout.dialog_commute_calculator, rootView, false);
        setView(view);

        // Both buttons route to this dialog's onClick, which tells them apart by the which code.
        setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(AppResources.string.global_button_label_close), this);
        setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(AppResources.string.commute_calculator_alert_button_label_details), this);

        mDistanceTextView = view.findViewById(AppResources.id.calculator_distance_textView);
        mDaysTextView = view.findViewById(AppResources.id.calculator_days_textView);
        mSavingsAmountTextView = view.findViewById(AppResources.id.calculator_savings_amount_textView);

        final TextView savingsPerYearLabelTextView = view.findViewById(AppResources.id.calculator_savings_details_textView);
        savingsPerYearLabelTextView.setText(activity.getString(AppResources.string.commute_calculator_textview_yearly_savings));

        mDistanceSeekBar = view.findViewById(AppResources.id.calculator_distance_seekBar);
        // Range 0 to 100, starting at 15; this setProgress fires no listener because the listener
        // is attached afterwards.
        mDistanceSeekBar.setMax(100);
        mDistanceSeekBar.setProgress(15);
        mDistanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSavings();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mDaysSeekBar = view.findViewById(AppResources.id.calculator_days_seekBar);
        // Range 0 to 7, starting at 5.
        mDaysSeekBar.setMax(7);
        mDaysSeekBar.setProgress(5);
        mDaysSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSavings();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Fills the labels for the starting values, since the setProgress calls ran before any
        // listener was attached.
        updateSavings();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                dialog.dismiss();
                break;
            case AlertDialog.BUTTON_NEUTRAL:
                dialog.dismiss();
                break;
            case AlertDialog.BUTTON_NEGATIVE:
                // Dismisses first and then builds a separate dialog on the Activity, so the
                // calculator is gone when the message appears.
                dialog.dismiss();

                final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage(mActivity.getString(AppResources.string.commute_calculator_textview_savings_calculated_as));

                builder.setPositiveButton(android.R.string.yes, (assumptionresDialog, assumptionsofinterrest) -> {
                    // Do nothing
                });

                builder.setNegativeButton(
                        mActivity.getString(AppResources.string.commute_calculator_alert_button_label_view_rate), (assumptionresDialog, assumptionsofinterrest) -> {
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gsa.gov/travel/plan-book/transportation-airfare-rates-pov-rates-etc/privately-owned-vehicle-pov-mileage-reimbursement-rates"));
                            // NEW_TASK lets the viewer start as its own task; if no app can handle
                            // the view intent, the exception is caught and nothing happens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                mActivity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // No app can open this link, so the tap does nothing.
                            }
                        });

                builder.show();
                break;
        }
    }

    private void updateSavings() {
        final double distance = mDistanceSeekBar.getProgress();
        final double daysPerWeek = mDaysSeekBar.getProgress();
        final double mileageRate = CommuteMileageRate.get().getRate();
        final int weeksPerYear = 50;

        // Multiplies distance by 2, the days, 50 weeks and the rate, then halves the result. With
        // the defaults 15 and 5 and a rate of 0.5, that is 15 × 2 × 5 × 50 × 0.5 / 2 = 1875.
        final double savings = (distance * 2 * daysPerWeek * weeksPerYear * mileageRate) / 2;

        // Progress values are whole numbers, so zero significant digits just drops the decimal
        // part.
        mDistanceTextView.setText(mActivity.getString(AppResources.string.commute_calculator_textview_i_commute, Format.get().numberWithSignificantDigits(distance, 0)));
        mDaysTextView.setText(mActivity.getString(AppResources.string.commute_calculator_textview_i_drive_alone, Format.get().numberWithSignificantDigits(daysPerWeek, 0)));
        mSavingsAmountTextView.setText(Format.get().moneyDollars(savings));
    }
}
