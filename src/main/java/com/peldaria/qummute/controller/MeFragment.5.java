package com.peldaria.qummute.controller;
import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Benefits;
import com.peldaria.qummute.model.Dashboard;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseClickableSpan;
import com.peldaria.qummute.view.BaseSpans;
import com.peldaria.qummute.view.BaseSpinnerAdapter;
import com.peldaria.qummute.view.BaseSubscriptSpan;
import com.peldaria.qummute.view.BaseURLSpan;

/**
 * Shows benefit explanations (calories, emissions, points) in an alert dialog whose linked phrases
 * jump to other screens. Also holds the spinner adapters and row holders for the Me list.
 */
public class MeFragment extends BaseFragment {

    /**
     * Kept so a tapped link inside the dialog can dismiss it before moving to another screen.
     */
    private AlertDialog mCurrentAlertDialog;
    private RecyclerView mRecyclerView;

    /**
     * Get the tag
     * @return the fragment tag
     */
    @Override
    public String getTAG() {
        return "QM_MeFragment";
    }

    /**
     * Get the container type
     * @return the container type
     */
    @Override
    public int getFragmentContainerType() {
        return 1;
    }

    /**
     * Explain calories burned
     */
    private void explainCaloriesBurned() {

        // Only once the benefits have an updated date
        if (Benefits.get().getUpdatedDate() != null) {

            String title = getString(AppResources.string.me_textview_label_calories_burned);
            SpannableString spannableString = null;

            // Branch order matters. Positive calories give the per-mode breakdown. Zero calories
            // with no trips asks for trips or profile setup. Zero calories despite trips falls
            // through to a contact-us message.
            if (Benefits.get().getCalories() > 0) {

                // The gender code is read as-is: 2 counts as male and 3 as female. Any other
                // value, including unset, uses the "unknown" wording and the middle calorie value.
                boolean isMale = Benefits.get().getGender() == 2;

                boolean isFemale = Benefits.get().getGender() == 3;

                String explanationCalorieLink = null;
                String explanation = "";
                String explanationWalkLink = null;
                String explanationBikeLink = null;

                // These defaults are always replaced inside the trip branches before use. Each
                // mode picks one of three values from the gender code, e.g. walking gives 255 for
                // code 2, 204 for code 3 and 230 for any other code.
                int walkCalories = 255;
                int bikeCalories = 364;

                if (Benefits.get().getWalkTrips() > 0) {

                    walkCalories = 255;

                    if (isMale) {
                        explanationWalkLink = getString(AppResources.string.global_textview_explanation_link_calories_male, String.valueOf(walkCalories));
                    } else {
                        walkCalories = 204;

                        if (isFemale) {
                            explanationWalkLink = getString(AppResources.string.global_textview_explanation_link_calories_female, String.valueOf(walkCalories));
                        } else {
                            walkCalories = 230;

                            explanationWalkLink = getString(AppResources.string.global_textview_explanation_link_calories_gender_unknown, String.valueOf(walkCalories));
                        }
                    }

                    // Holds the same value as the walk link, so the block below links only the
                    // walk phrase.
                    explanationCalorieLink = explanationWalkLink;

                    explanation += getString(AppResources.string.global_textview_explanation_calories_walk, String.valueOf(2), explanationWalkLink);
                }

                if (Benefits.get().getBikeTrips() > 0) {

                    bikeCalories = 364;

                    if (isMale) {
                        explanationBikeLink = getString(AppResources.string.global_textview_explanation_link_calories_male, String.valueOf(bikeCalories));
                    } else {
                        bikeCalories = 292;

                        if (isFemale) {
                            explanationBikeLink = getString(AppResources.string.global_textview_explanation_link_calories_female, String.valueOf(bikeCalories));
                        } else {
                            bikeCalories = 328;

                            explanationBikeLink = getString(AppResources.string.global_textview_explanation_link_calories_gender_unknown, String.valueOf(bikeCalories));
                        }
                    }

                    // Adds the blank-line separator only when walk text came before it, so a
                    // bike-only explanation has no leading blank lines.
                    if (!explanation.isEmpty()) {
                        explanation += "\n\n";
                    }

                    explanation += getString(AppResources.string.global_textview_explanation_calories_bike, String.valueOf(10), explanationBikeLink);
                }

                spannableString = new SpannableString(explanation);

                spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, explanation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Link the walking calories text to the exercise page
                if (explanationCalorieLink != null) {
                    // The walk text is always placed first, so the first match is the walk phrase.
                    int index1 = explanation.indexOf(explanationCalorieLink);
                    int index2 = index1 + explanationCalorieLink.length();
                    spannableString.setSpan(new BaseURLSpan("https://www.mayoclinic.com/health/exercise/SM00109"), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new UnderlineSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Link the biking calories text to the exercise page
                if (explanationBikeLink != null) {
                    // lastIndexOf, not indexOf, because the bike text is always appended after the
                    // walk text. If both link phrases come out as the same string, the bike span
                    // still lands on the second copy.
                    int index1 = explanation.lastIndexOf(explanationBikeLink);
                    int index2 = index1 + explanationBikeLink.length();
                    spannableString.setSpan(new BaseURLSpan("https://www.mayoclinic.com/health/exercise/SM00109"), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new UnderlineSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } else if ((Benefits.get().getBikeTrips() == 0) && (Benefits.get().getWalkTrips() == 0)) {

                String explanation = "";
                String explanationSentenceLink = null;

                if (User.get(getActivity()).isAccountSetup()) {

                    explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_calories_record_walk_or_bike_trips_sentence);
                    explanation = getString(AppResources.string.me_alert_message_explanation_calories_account_no_trips, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    // The link phrase must appear verbatim inside the formatted sentence. If a
                    // translation changes it, indexOf returns -1 and setSpan receives an invalid
                    // range.
                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoRecordTripClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {

                    explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
                    explanation = getString(AppResources.string.me_alert_message_explanation_calories_account_not_setup, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, explanation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoProfileClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } else {

                String explanation = "";
                String explanationSentenceLink = null;

                explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_contact_us_sentence);
                explanation = getString(AppResources.string.me_alert_message_explanation_calories_account_unknown, explanationSentenceLink);
                spannableString = new SpannableString(explanation);

                int index1 = explanation.indexOf(explanationSentenceLink);
                int index2 = index1 + explanationSentenceLink.length();
                spannableString.setSpan(benefitGotoContactUsClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Every branch above assigns spannableString, so only the length needs checking. An
            // empty text shows no dialog.
            if (spannableString.length() > 0) {
                explainBenefit(title, spannableString);
            }
        }
    }

    /**
     * Explain emissions prevented
     */
    private void explainEmissionsPrevented() {

        // Only once the benefits have an updated date
        if (Benefits.get().getUpdatedDate() != null) {

            String title = getString(AppResources.string.me_textview_label_emissions_prevented);
            SpannableString spannableString = null;

            // Order: positive emissions explain the per-gallon basis. Trips without emissions look
            // for a cause (always drove, no primary vehicle, otherwise unknown). With no trips,
            // the wording depends on account setup and whether a primary vehicle exists.
            if (Benefits.get().getEmissions() > 0) {
                String explanationEmissionsLink = getString(AppResources.string.me_alert_message_explanation_emissions_lbs_co2_per_gallon, String.valueOf(19.6));
                String explanation = getString(AppResources.string.me_alert_message_explanation_emissions, explanationEmissionsLink);

                spannableString = new SpannableString(explanation);
                spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, explanation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Set underline span
                final int index1 = explanation.indexOf(explanationEmissionsLink);
                final int index2 = index1 + explanationEmissionsLink.length();
                spannableString.setSpan(new UnderlineSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Set subscript
                final int index3 = explanation.indexOf("2");
                final int index4 = index3 + "2".length();
                spannableString.setSpan(BaseSpans.SubscriptSizeSpan(), index3, index4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new BaseSubscriptSpan(), index3, index4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                final int index5 = explanation.lastIndexOf("2");
                final int index6 = index5 + "2".length();
                spannableString.setSpan(BaseSpans.SubscriptSizeSpan(), index5, index6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new BaseSubscriptSpan(), index5, index6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Copies the styled text into a fresh SpannableString, carrying the spans set
                // above.
                spannableString = new SpannableString(spannableString);

            } else if (Benefits.get().getTotalTrips() > 0) {

                String explanation = "";

                // Checked before the vehicle test, so an always-drive history is reported even
                // when no vehicle is set.
                if (Benefits.get().alwaysDrove()) {

                    explanation = getString(AppResources.string.me_alert_message_explanation_link_record_trips_in_sentence);
                    String drovePreference = getString(AppResources.string.me_alert_message_explanation_emissions_always_drove, explanation);
                    spannableString = new SpannableString(drovePreference);

                    int index1 = drovePreference.indexOf(explanation);
                    int index2 = index1 + explanation.length();
                    spannableString.setSpan(benefitGotoRecordTripClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else if (!Benefits.get().isPrimaryVehicle()) {

                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_enter_your_vehicle_in_sentence);
                    explanation = getString(AppResources.string.me_alert_message_explanation_emissions_no_vehicle, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoVehiclesClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {

                    explanation = getString(AppResources.string.me_alert_message_explanation_emissions_unknown);
                    spannableString = new SpannableString(explanation);
                }

            } else if (User.get(getActivity()).isAccountSetup()) {

                if (!Benefits.get().isPrimaryVehicle()) {

                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_enter_your_vehicle);
                    String explanation = getString(AppResources.string.me_alert_message_explanation_emissions_no_trips_no_vehicle, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, explanation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoVehiclesClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {
                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_record_your_trips_in_sentence);
                    String explanation = getString(AppResources.string.me_alert_message_explanation_emissions_no_trips, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoRecordTripClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } else {

                if (!Benefits.get().isPrimaryVehicle()) {

                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
                    String explanation = getString(AppResources.string.me_alert_message_explanation_emissions_account_not_setup_no_vehicle, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, explanation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoProfileClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {

                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
                    String explanation = getString(AppResources.string.me_alert_message_explanation_emissions_account_not_setup, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, explanation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoProfileClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Explanations shorter than the full text are still shown. Only a missing or empty
            // string is skipped.
            if (spannableString != null) {
                if (spannableString.length() > 0) {
                    explainBenefit(title, spannableString);
                }
            }
        }
    }

    /**
     * Explain points earned
     */
    private void explainPointsEarned() {

        // Only once the benefits have an updated date
        if (Benefits.get().getUpdatedDate() != null) {

            String title = getString(AppResources.string.me_textview_label_points_earned);
            SpannableString spannableString = null;

            // Points earned
            if (Benefits.get().getPoints() > 0) {

                if (Benefits.get().getTotalTrips() > 0) {

                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_record_your_trips_in_sentence);
                    String explanation = getString(AppResources.string.me_alert_message_explanation_points, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoRecordTripClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {

                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_record_your_trips_in_sentence);
                    String explanation = getString(AppResources.string.me_alert_message_explanation_points_no_trips, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoRecordTripClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Points not earned
            } else {

                if (Benefits.get().getTotalTrips() > 0) {

                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_contact_us_sentence);
                    String explanation = getString(AppResources.string.me_alert_message_explanation_points_no_points_trips, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoContactUsClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else if (User.get(getActivity()).isAccountSetup()) {

                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_record_your_trips_in_sentence);
                    String explanation = getString(AppResources.string.me_alert_message_explanation_points_no_points_account_setup, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoRecordTripClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {

                    String explanationSentenceLink = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
                    String explanation = getString(AppResources.string.me_alert_message_explanation_points_no_points_account_not_setup, explanationSentenceLink);
                    spannableString = new SpannableString(explanation);

                    spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, explanation.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int index1 = explanation.indexOf(explanationSentenceLink);
                    int index2 = index1 + explanationSentenceLink.length();
                    spannableString.setSpan(benefitGotoProfileClickableSpan(), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Every branch above assigns spannableString, so it is non-null here.
            if (spannableString.length() > 0) {
                explainBenefit(title, spannableString);
            }
        }
    }

    /**
     * Explain the benefits
     * @param benefitName the dialog title
     * @param explanation the dialog text
     */
    private void explainBenefit(String benefitName, SpannableString explanation) {

        // The fragment may be detached when this runs, and the dialog and inflater both need the
        // activity.
        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The recycler view is passed only so the layout params resolve. The view is not attached
        // to it, because the dialog takes ownership through setView.
        View view = getActivity().getLayoutInflater().inflate(AppResources.layout.dialog_text_view, mRecyclerView, false);
        TextView textView = (TextView) view.findViewById(AppResources.id.textView);
        // Without LinkMovementMethod the clickable and URL spans in the text would not react to
        // taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        builder.setView(view);

        // A null listener still lets the OK button close the dialog.
        builder.setPositiveButton(android.R.string.ok, null);

        builder.setTitle(benefitName);
        textView.setText(explanation);

        // Stored before show so the link spans can dismiss this exact dialog.
        mCurrentAlertDialog = builder.create();
        mCurrentAlertDialog.show();
    }

    /**
     * Each link span closes the open dialog first and then navigates, so the dialog never stays
     * above the new screen.
     */
    private BaseClickableSpan benefitGotoVehiclesClickableSpan() {

        return new BaseClickableSpan() {

            @Override
            public void onClick(View v) {
                // Keeps the base span's own click handling before the dialog is closed.
                super.onClick(v);

                // Null when no dialog has been created yet.
                if (mCurrentAlertDialog != null) {
                    mCurrentAlertDialog.dismiss();
                }

                showVehicles();
            }
        };
    }

    private BaseClickableSpan benefitGotoRecordTripClickableSpan() {

        return new BaseClickableSpan() {

            @Override
            public void onClick(View v) {
                super.onClick(v);

                if (mCurrentAlertDialog != null) {
                    mCurrentAlertDialog.dismiss();
                }

                showRecordTrip();
            }
        };
    }

    private BaseClickableSpan benefitGotoProfileClickableSpan() {

        return new BaseClickableSpan() {

            @Override
            public void onClick(View v) {
                super.onClick(v);

                if (mCurrentAlertDialog != null) {
                    mCurrentAlertDialog.dismiss();
                }

                showProfile();
            }
        };
    }

    private BaseClickableSpan benefitGotoRewardsClickableSpan() {

        return new BaseClickableSpan() {

            @Override
            public void onClick(View v) {
                super.onClick(v);

                if (mCurrentAlertDialog != null) {
                    mCurrentAlertDialog.dismiss();
                }

                showRewards();
            }
        };
    }

    private BaseClickableSpan benefitGotoRewardsRedeemedClickableSpan() {

        return new BaseClickableSpan() {

            @Override
            public void onClick(View v) {
                super.onClick(v);

                if (mCurrentAlertDialog != null) {
                    mCurrentAlertDialog.dismiss();
                }

                showRewardsRedeemed();
            }
        };
    }

    private BaseClickableSpan benefitGotoCompletedTripsClickableSpan() {

        return new BaseClickableSpan() {

            @Override
            public void onClick(View v) {
                super.onClick(v);

                if (mCurrentAlertDialog != null) {
                    mCurrentAlertDialog.dismiss();
                }

                showCompletedTrips();
            }
        };
    }

    private BaseClickableSpan benefitGotoContactUsClickableSpan() {

        return new BaseClickableSpan() {

            @Override
            public void onClick(View v) {
                super.onClick(v);

                if (mCurrentAlertDialog != null) {
                    mCurrentAlertDialog.dismiss();
                }

                showContactUs();
            }
        };
    }

    /**
     *  Adapter for the status time periods
     */
    private class StatusTimePeriodSpinnerAdapter extends BaseSpinnerAdapter {

        private StatusTimePeriodSpinnerAdapter() {
            // No backing array is given; getCount and getItem supply the items from Dashboard.
            super(MeFragment.this.getActivity(), null, 0);
        }

        /**
         *
         * @return the number of items in the Adapter
         */
        @Override
        public int getCount() {
            // Reads the current list on every call, so the spinner follows changes in Dashboard
            // once the adapter is notified.
            return Dashboard.get(MeFragment.this.getActivity()).getStatusTimePeriods().size();
        }

        /**
         *
         * @param position
         * @return an item from the Adapter
         */
        @Override
        public Object getItem(int position) {
            // Positions past the end return an empty label instead of throwing, e.g. while the
            // list shrinks between getCount and getItem.
            if (position < Dashboard.get(MeFragment.this.getActivity()).getStatusTimePeriods().size()) {
                return Dashboard.get(MeFragment.this.getActivity()).getStatusTimePeriods().get(position).getLabel();
            } else {
                return "";
            }
        }
    }

    /**
     *  Adapter for the status metrics
     */
    private class StatusMetricSpinnerAdapter extends BaseSpinnerAdapter {

        private StatusMetricSpinnerAdapter() {
            super(MeFragment.this.getActivity(), null, 0);
        }

        /**
         *
         * @return the number of items in the Adapter
         */
        @Override
        public int getCount() {
            return Dashboard.get(MeFragment.this.getActivity()).getMetrics().size();
        }

        /**
         *
         * @param position
         * @return an item from the Adapter
         */
        @Override
        public Object getItem(int position) {
            // Same bounds guard as the time period adapter: an out-of-range position gives "".
            if (position < Dashboard.get(MeFragment.this.getActivity()).getMetrics().size()) {
                return Dashboard.get(MeFragment.this.getActivity()).getMetrics().get(position).getLabel();
            } else {
                return "";
            }
        }
    }

    /**
     *  Adapter for the status competitors
     */
    private class StatusCompetitorSpinnerAdapter extends BaseSpinnerAdapter {

        private StatusCompetitorSpinnerAdapter() {
            super(MeFragment.this.getActivity(), null, 0);
        }

        /**
         *
         * @return the number of items in the Adapter
         */
        @Override
        public int getCount() {
            return Dashboard.get(MeFragment.this.getActivity()).getCompetitors().size();
        }

        /**
         *
         * @param position
         * @return an item from the Adapter
         */
        @Override
        public Object getItem(int position) {
            // Same bounds guard: an out-of-range position gives "".
            if (position < Dashboard.get(MeFragment.this.getActivity()).getCompetitors().size()) {
                return Dashboard.get(MeFragment.this.getActivity()).getCompetitors().get(position).getLabel();
            } else {
                return "";
            }
        }
    }

    /**
     *  Adapter for displaying organizations & locations
     */
    private class StatusCompetitorOrgLocationSpinnerAdapter extends BaseSpinnerAdapter {

        private StatusCompetitorOrgLocationSpinnerAdapter() {
            super(MeFragment.this.getActivity(), null, 0);
        }

        /**
         *
         * @return the number of items in the Adapter
         */
        @Override
        public int getCount() {
            return Dashboard.get(MeFragment.this.getActivity()).getCompetitorOrgLocations().size();
        }

        /**
         *
         * @param position
         * @return an item from the Adapter
         */
        @Override
        public Object getItem(int position) {
            // Same bounds guard: an out-of-range position gives "".
            if (position < Dashboard.get(MeFragment.this.getActivity()).getCompetitorOrgLocations().size()) {
                return Dashboard.get(MeFragment.this.getActivity()).getCompetitorOrgLocations().get(position).getLabel();
            } else {
                return "";
            }
        }
    }

    /**
     *  View holder for a title item in the Me Recycler view
     */
    private class TitleViewHolder extends MeHolder {

        private final TextView mTitleTextView;

        /**
         * Inflates the title-only row layout through the MeHolder constructor.
         */
        private TitleViewHolder(LayoutInflater inflate, ViewGroup parent) {
            super(inflate, parent, AppResources.layout.list_item_title);

            mTitleTextView = (TextView) itemView.findViewById(AppResources.id.list_item_title_textview);
        }

        private void bind(String title, int position) {
            super.bind(position);

            mTitleTextView.setText(title);
        }
    }

    /**
     *  View holder for a title and icon item in the Me Recycler view
     */
    private class TitleIconViewHolder extends MeHolder {

        private final ImageView mIconImageView;
        private final TextView mTitleTextView;

        private TitleIconViewHolder(LayoutInflater inflate, ViewGroup parent) {
            super(inflate, parent, AppResources.layout.list_item_title_icon);

            // The holder is its own click listener, so taps on the row go to MeHolder's handling.
            itemView.setOnClickListener(this);

            mTitleTextView = (TextView) itemView.findViewById(AppResources.id.list_item_title_icon_textview);
            mIconImageView = (ImageView) itemView.findViewById(AppResources.id.mode_image_view);
        }

        /**
         * modeImageColor of -1 leaves the icon untinted. Any other value tints it with SRC_IN.
         */
        private void bind(int modeImageResourceId, int modeImageColor, String title, int position) {
            super.bind(position);

            mIconImageView.setImageResource(modeImageResourceId);

            // -1 means no tint color
            if (modeImageColor != -1) {
                mIconImageView.setColorFilter(modeImageColor, PorterDuff.Mode.SRC_IN);
            } else {
                // Rows are recycled, so a tint from an earlier bind has to be removed explicitly.
                mIconImageView.clearColorFilter();
            }

            mTitleTextView.setText(title);
        }
    }

    /**
     *  View holder for a title, icon and detail item in the Me Recycler view
     */
    private class TitleIconDetailViewHolder extends MeHolder {

        private final ImageView mIconImageView;
        private final TextView mTitleTextView;
        private final TextView mDetailTextView;

        private TitleIconDetailViewHolder(LayoutInflater inflate, ViewGroup parent) {
            super(inflate, parent, AppResources.layout.list_item_title_icon_detail);

            // Makes the whole row clickable through the holder.
            itemView.setOnClickListener(this);

            mIconImageView = (ImageView) itemView.findViewById(AppResources.id.icon_imageview);
            mTitleTextView = (TextView) itemView.findViewById(AppResources.id.title_textview);
            mDetailTextView = (TextView) itemView.findViewById(AppResources.id.detail_textview);
        }

        /**
         * The position is passed to MeHolder's bind before the views are filled.
         */
        private void bind(int modeImageResourceId, String title, String detail, int position) {
            super.bind(position);

            mIconImageView.setImageResource(modeImageResourceId);
            // Always clears the tint, because a recycled holder may still carry a filter from an
            // earlier bind.
            mIconImageView.clearColorFilter();
            mTitleTextView.setText(title);
            mDetailTextView.setText(detail);
        }
    }
}
