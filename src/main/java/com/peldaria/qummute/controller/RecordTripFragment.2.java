package com.peldaria.qummute.controller;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.R;
import com.peldaria.qummute.model.Member;
import com.peldaria.qummute.model.Trip;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseClickableSpan;
import com.peldaria.qummute.view.BaseSpans;
import com.peldaria.qummute.view.BaseSubscriptSpan;
import com.peldaria.qummute.view.BaseURLSpan;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.util.List;

public class RecordTripFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private Trip mTrip;
    private List<Member> mSelectedMembers;
    private Member mSelectedMember;
    private RideshareMembersViewHolder mMembersView;
    private BottomSheetDialog mMemberOptionsDialog;
    private TextView mMemberOptionsTitleTextView;
    private AlertDialog mRecordWeeklyInfoDialog;
    private AlertDialog mRouteDisclaimerDialog;
    private AlertDialog mBenefitDetailsDialog;
    private TextView mBenefitDetailsTextView;


    /**
     * Picks the points explanation. Trips not yet completed always get the "not calculated" text,
     * whatever their mode or points.
     */
    private void explainPoints() {
        String message = null;

        if (mTrip.isCompleted()) {
            // The drive-alone check comes before the points check, so a drive-alone trip never
            // reaches the per-mode texts, even when it has points.
            if (mTrip.getMode() == 16 || driveAloneMultiMode()) {
                message = mTrip.getPoints() > 0 ? getString(R.string.record_trip_alert_message_explanation_points_drive_alone) : getString(R.string.record_trip_alert_message_explanation_points_drive_alone_no_points);
            } else {
                if (mTrip.getPoints() > 0) {
                    // Only the first mode in the list chooses the text, so a multi-mode trip is
                    // explained by its first mode.
                    int mode = mTrip.getModes().get(0);
                    switch (mode) {
                        case 8:
                            message = getString(R.string.record_trip_alert_message_explanation_points_telecommute);
                            break;
                        case 12:
                            message = getString(R.string.record_trip_alert_message_explanation_points_comp_week);
                            break;
                        case 15:
                            message = getString(R.string.record_trip_alert_message_explanation_points_brown_bag);
                            break;
                        default:
                            message = getString(R.string.record_trip_alert_message_explanation_points);
                            break;
                    }
                } else {
                    message = getString(R.string.record_trip_alert_message_explanation_points_no_points);
                }
            }
        } else {
            message = getString(R.string.record_trip_alert_message_explanation_points_not_calculated);
        }

        explainBenefit(getString(R.string.global_textview_label_points), new SpannableString(message));
    }

    /**
     * Picks the miles explanation. Unlike the other explanations, this one does not depend on
     * whether the trip is completed.
     */
    private void explainMiles() {
        String message = null;

        // Any trip with more than one mode gets the distance-of-trip text before its mode or
        // driving flag is looked at.
        if (mTrip.getModes().size() > 1) {
            message = getString(R.string.record_trip_alert_message_explanation_miles_distance_of_trip);
        }
        else {
            if (mTrip.getMode() == 16) {
                message = getString(R.string.record_trip_alert_message_explanation_miles_distance_of_trip);
            } else {
                int mode = mTrip.getModes().get(0);

                switch (mode) {
                    case 4:
                    case 5:
                        // For modes 4 and 5 the text depends on whether the user drove: the
                        // distance of the trip if so, the miles not driven if not.
                        if (mTrip.isYouDrove()) {
                            message = getString(R.string.record_trip_alert_message_explanation_miles_distance_of_trip);
                        } else {
                            message = getString(R.string.record_trip_alert_message_explanation_miles_number_of_miles_not_driven);
                        }
                        break;
                    case 8:
                        message = getString(R.string.record_trip_alert_message_explanation_miles_telecommute);
                        break;
                    case 12:
                        message = getString(R.string.record_trip_alert_message_explanation_miles_comp_week);
                        break;
                    case 15:
                        message = getString(R.string.record_trip_alert_message_explanation_miles_brown_bag);
                        break;
                    default:
                        message = getString(R.string.record_trip_alert_message_explanation_miles_number_of_miles_not_driven);
                        break;
                }
            }
        }

        explainBenefit(getString(R.string.record_trip_textview_label_miles), new SpannableString(message));
    }

    /**
     * Picks the gas explanation. A nonzero gas value wins over every mode check, so such a trip
     * always gets the text with the vehicles link.
     */
    private void explainGas() {
        String title = getString(R.string.record_trip_textview_label_gas);
        SpannableString message = null;
        String messageString;
        SpannableString messageSpannable;
        SpannableString returnSpannable;
        int startIndex;
        int endIndex;
        String linkString;

        if (mTrip.getGas() != 0) {
            String formattedString = getString(R.string.record_trip_alert_message_explanation_gas_link);
            messageString = getString(R.string.record_trip_alert_message_explanation_gas, formattedString);
            messageSpannable = new SpannableString(messageString);
            messageSpannable.setSpan(BaseSpans.BenefitTabStopSpan(), 0, messageString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The link span is placed wherever the link phrase first occurs in the formatted
            // message. If the surrounding text contains the same phrase earlier, the link lands on
            // that earlier copy.
            startIndex = messageString.indexOf(formattedString);
            endIndex = startIndex + formattedString.length();

            messageSpannable.setSpan(benefitGotoVehiclesClickableSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageSpannable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The spans are copied into a new SpannableString before the message is handed to the
            // dialog.
            returnSpannable = new SpannableString(messageSpannable);
            explainBenefit(title, returnSpannable);
        } else {
            if (mTrip.getMode() == 16 || driveAloneMultiMode()) {
                message = new SpannableString(getString(R.string.record_trip_alert_message_explanation_gas_drove_alone));
            } else {
                if (mTrip.isYouDrove()) {
                    message = new SpannableString(getString(R.string.record_trip_alert_message_explanation_gas_drove));
                } else {
                    // This branch is reached only when the user did not drive. The message carries
                    // a tappable link to the vehicles screen but no underline.
                    messageString = getString(R.string.record_trip_alert_message_explanation_gas_no_vehicle_link);
                    linkString = getString(R.string.record_trip_alert_message_explanation_gas_no_vehicle, messageString);
                    messageSpannable = new SpannableString(linkString);
                    startIndex = linkString.indexOf(messageString);
                    endIndex = startIndex + messageString.length();

                    messageSpannable.setSpan(benefitGotoVehiclesClickableSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    returnSpannable = new SpannableString(messageSpannable);

                    explainBenefit(title, returnSpannable);
                    // Returns here because this branch has already shown the dialog; falling
                    // through would show it a second time.
                    return;
                }
            }
            explainBenefit(title, message);
        }
    }

    /**
     * Picks the savings explanation. Trips not yet completed get the "not calculated" text, and
     * drive-alone trips are handled before the savings amount is checked.
     */
    private void explainSavings() {
        String title = getString(R.string.record_trip_textview_label_savings);
        String linkString;
        String messageString;
        SpannableString messageSpannable;

        SpannableString returnedSpannable;
        int startIndex;
        int endIndex;

        if (mTrip.isCompleted()) {
            if (mTrip.getMode() == 16 || driveAloneMultiMode()) {
                messageString = getString(R.string.record_trip_alert_message_explanation_savings_drove_alone);
                messageSpannable = new SpannableString(messageString);
                explainBenefit(title, messageSpannable);
            } else {
                if (mTrip.getSavings() > 0) {
                    linkString = getString(R.string.record_trip_alert_message_explanation_savings_link);
                    messageString = getString(R.string.record_trip_alert_message_explanation_savings, linkString);
                    messageSpannable = new SpannableString(messageString);
                    messageSpannable.setSpan(BaseSpans.BenefitTabStopSpan(), 0, messageString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // As with gas, the URL span is anchored on the first occurrence of the link
                    // phrase in the formatted message.
                    startIndex = messageString.indexOf(linkString);
                    endIndex = startIndex + linkString.length();

                    String url = "https://www.gsa.gov/travel/plan-book/transportation-airfare-rates-pov-rates-etc/privately-owned-vehicle-pov-mileage-reimbursement-rates";
                    messageSpannable.setSpan(new BaseURLSpan(url), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageSpannable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    returnedSpannable = new SpannableString(messageSpannable);
                    explainBenefit(title, returnedSpannable);
                } else {
                    if (mTrip.isYouDrove()) {
                        messageString = getString(R.string.record_trip_alert_message_explanation_savings_drove);
                        explainBenefit(title, new SpannableString(messageString));
                    } else {
                        messageString = getString(R.string.record_trip_alert_message_explanation_savings_no_vehicle_link);
                        linkString = getString(R.string.record_trip_alert_message_explanation_savings_no_vehicle, messageString);
                        messageSpannable = new SpannableString(linkString);
                        startIndex = linkString.indexOf(messageString);
                        endIndex = startIndex + messageString.length();

                        messageSpannable.setSpan(benefitGotoVehiclesClickableSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        returnedSpannable = new SpannableString(messageSpannable);
                        explainBenefit(title, returnedSpannable);
                        return;
                    }
                }
            }
        } else {
            messageString = getString(R.string.record_trip_alert_message_explanation_savings_not_calculated);
            explainBenefit(title, new SpannableString(messageString));
        }
    }

    /**
     * Builds the calories text, with one paragraph each for walking and biking. A trip that has
     * both modes gets both paragraphs.
     */
    private void explainCalories() {
        String title = getString(R.string.record_trip_textview_label_calories);
        String message;
        String walkExplanationLink = null;
        String bikeExplanationLink = null;
        SpannableString messageSpannable;
        int startIndex;
        int endIndex;

        if (mTrip.isCompleted()) {
            boolean walked = false;
            boolean biked = false;

            /*
                Only shows calories for the Walking and/or Bike modes;
                the amounts differ by the user's gender
             */
            for (Integer mode : mTrip.getModes()) {
                if (mode == 6) {
                    biked = true;
                }
                if (mode == 7) {
                    walked = true;
                }
            }

            // Gender 2 and 3 pick the gendered link texts; any other value, including unset, uses
            // the gender-unknown text.
            boolean maleSelected = User.get(getActivity()).getGender() == 2;
            boolean femaleSelected = User.get(getActivity()).getGender() == 3;

            // Starts from an empty string so each paragraph can be appended. If the trip has
            // neither mode, the message stays empty and the dialog shows only its title.
            message = "";
            if (walked) {
                if (maleSelected) {
                    walkExplanationLink = getString(R.string.global_textview_explanation_link_calories_male, String.valueOf(255));
                } else if (femaleSelected) {
                    walkExplanationLink = getString(R.string.global_textview_explanation_link_calories_female, String.valueOf(204));
                } else {
                    walkExplanationLink = getString(R.string.global_textview_explanation_link_calories_gender_unknown, String.valueOf(230));
                }

                message = message + getString(R.string.global_textview_explanation_calories_walk, String.valueOf(2), walkExplanationLink);
            }

            if (biked) {
                if (maleSelected) {
                    bikeExplanationLink = getString(R.string.global_textview_explanation_link_calories_male, String.valueOf(364));
                } else if (femaleSelected) {
                    bikeExplanationLink = getString(R.string.global_textview_explanation_link_calories_female, String.valueOf(292));
                } else {
                    bikeExplanationLink = getString(R.string.global_textview_explanation_link_calories_gender_unknown, String.valueOf(328));
                }
                // The blank-line separator is added only when a walking paragraph already exists,
                // so a bike-only message does not start with empty lines.
                if (!message.isEmpty()) {
                    message = message + "\n\n";
                }
                message = message + getString(R.string.global_textview_explanation_calories_bike, String.valueOf(10), bikeExplanationLink);
            }

            messageSpannable = new SpannableString(message);
            messageSpannable.setSpan(BaseSpans.BenefitTabStopSpan(), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A link string is non-null only when its paragraph was added, which is what keeps
            // spans off paragraphs that are absent.
            if (walkExplanationLink != null) {
                startIndex = message.indexOf(walkExplanationLink);
                endIndex = startIndex + walkExplanationLink.length();

                messageSpannable.setSpan(new BaseURLSpan("https://www.mayoclinic.com/health/exercise/SM00109"), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageSpannable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (bikeExplanationLink != null) {
                // Uses lastIndexOf because the bike paragraph always comes after the walking one.
                // If the two link texts ever came out equal, the bike span still lands in the bike
                // paragraph instead of on the walking link.
                startIndex = message.lastIndexOf(bikeExplanationLink);
                endIndex = startIndex + bikeExplanationLink.length();

                messageSpannable.setSpan(new BaseURLSpan("https://www.mayoclinic.com/health/exercise/SM00109"), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageSpannable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            explainBenefit(title, new SpannableString(messageSpannable));
        } else {
            message = getString(R.string.record_trip_alert_message_explanation_calories_not_calculated);
            explainBenefit(title, new SpannableString(message));
        }
    }

    /**
     * Picks the emissions explanation. Only the drive-alone case leaves messageSpannable set for
     * the shared display call at the end; every other completed branch shows its own dialog and
     * returns.
     */
    private void explainEmissions() {
        String title = getString(R.string.record_trip_textview_label_emissions);
        SpannableString messageSpannable = null;
        String messageString;
        String correctedString;
        String linkString;
        int startIndex;
        int endIndex;
        SpannableString returnSpannable;

        if (mTrip.isCompleted()) {
            if (mTrip.getMode() == 16 || driveAloneMultiMode()) {
                messageSpannable = new SpannableString(getString(R.string.record_trip_alert_message_explanation_emissions_drove_alone));
            } else {
                if (mTrip.getEmissions() > 0) {
                    // The 19.6 value is passed in as text and formatted into the linked phrase
                    // that gets underlined.
                    messageString = getString(R.string.record_trip_alert_message_explanation_emissions_lbs_co2_per_gallon, String.valueOf(19.6));
                    linkString = getString(R.string.record_trip_alert_message_explanation_emissions, messageString);
                    messageSpannable = new SpannableString(linkString);
                    messageSpannable.setSpan(BaseSpans.BenefitTabStopSpan(), 0, linkString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    startIndex = linkString.indexOf(messageString);
                    endIndex = startIndex + messageString.length();

                    messageSpannable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Subscripts the first and the last "2" in the message. Any other "2" placed
                    // before the first intended one, or after the last, would be subscripted
                    // instead.
                    correctedString = "2";
                    startIndex = linkString.indexOf(correctedString);
                    endIndex = startIndex + correctedString.length();

                    messageSpannable.setSpan(BaseSpans.SubscriptSizeSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageSpannable.setSpan(new BaseSubscriptSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    startIndex = linkString.lastIndexOf(correctedString);
                    endIndex = startIndex + correctedString.length();

                    messageSpannable.setSpan(BaseSpans.SubscriptSizeSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageSpannable.setSpan(new BaseSubscriptSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    returnSpannable = new SpannableString(messageSpannable);
                    explainBenefit(title, returnSpannable);
                    return;
                } else {
                    if (mTrip.isYouDrove()) {
                        explainBenefit(title, new SpannableString(getString(R.string.record_trip_alert_message_explanation_emissions_drove)));
                        return;
                    } else {
                        correctedString = getString(R.string.record_trip_alert_message_explanation_emissions_no_vehicle_link);
                        linkString = getString(R.string.record_trip_alert_message_explanation_emissions_no_vehicle, correctedString);
                        messageSpannable = new SpannableString(linkString);
                        startIndex = linkString.indexOf(correctedString);
                        endIndex = startIndex + correctedString.length();

                        messageSpannable.setSpan(benefitGotoVehiclesClickableSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        returnSpannable = new SpannableString(messageSpannable);

                        explainBenefit(title, returnSpannable);
                        return;
                    }
                }
            }
        }

        // messageSpannable is null here only when the trip is not completed, so the "not
        // calculated" text covers exactly that case.
        if (messageSpannable != null) {
            explainBenefit(title, messageSpannable);
        } else {
            messageString = getString(R.string.record_trip_alert_message_explanation_emissions_not_calculated);
            messageSpannable = new SpannableString(messageString);

            explainBenefit(title, messageSpannable);
        }
    }

    private void explainRecordWeekly() {
        if (getActivity() != null) {
            // The dialog is built on first use and reused on every later call. Nothing is shown
            // while the fragment has no activity.
            if (mRecordWeeklyInfoDialog == null) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                alertBuilder.setTitle(getString(R.string.record_trip_alert_title_every_week));
                alertBuilder.setMessage(getString(R.string.record_trip_alert_message_every_week));
                alertBuilder.setPositiveButton(android.R.string.ok, null);

                mRecordWeeklyInfoDialog = alertBuilder.create();
            }
            mRecordWeeklyInfoDialog.show();
        }
    }

    //  show benefit explanation and possible tap links
    private void explainBenefit(String title, SpannableString message) {
        // The dialog and its text view are built once; later calls only replace the title and the
        // text.
        if (mBenefitDetailsDialog == null && getActivity() != null) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            //  inflate custom view of TextView
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_text_view, mRecyclerView, false);
            mBenefitDetailsTextView = view.findViewById(R.id.textView);
            // LinkMovementMethod is what makes the clickable and URL spans respond to taps;
            // without it the links render but do nothing.
            mBenefitDetailsTextView.setMovementMethod(LinkMovementMethod.getInstance());
            //  set view within the builder
            alertBuilder.setView(view);
            alertBuilder.setPositiveButton(android.R.string.ok, null);

            //  create the dialog object
            mBenefitDetailsDialog = alertBuilder.create();
        }

        //  set dialog title
        mBenefitDetailsDialog.setTitle(title);
        //  set message
        mBenefitDetailsTextView.setText(message);
        //  show dialog
        mBenefitDetailsDialog.show();
    }

    //  create the BaseClickableSpan to traverse from benefit dialog to User's Vehicle fragment
    private BaseClickableSpan benefitGotoVehiclesClickableSpan() {
        return new BaseClickableSpan() {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                // Hides the benefit dialog before navigating, so it is not left over the vehicles
                // screen.
                mBenefitDetailsDialog.hide();
                showVehicles();
            }
        };
    }

    //  create BaseClickableSpan to show the route disclaimer text
    private BaseClickableSpan explainRouteClickableSpan() {
        return new BaseClickableSpan() {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                // The disclaimer dialog is created on the first tap and reused after that.
                if (mRouteDisclaimerDialog == null && getActivity() != null) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                    alertBuilder.setTitle(getString(R.string.record_trip_textview_header_route));
                    alertBuilder.setMessage(getString(R.string.record_trip_alert_message_route));
                    alertBuilder.setPositiveButton(android.R.string.ok, null);

                    mRouteDisclaimerDialog = alertBuilder.create();
                }
                mRouteDisclaimerDialog.show();
            }
        };
    }

    /**
     * Opens the detail screen for the member chosen in the options sheet; does nothing when no
     * member is selected.
     */
    private void viewMemberDetails() {
        if (mSelectedMember != null) {
            showFragment(MemberFragment.newInstance(mSelectedMember, true, 0, 0, false, false, false, false), true);
        }
    }

    private void showMemberOptionsDialog() {
        if (mSelectedMember != null) {
            if (mMemberOptionsDialog == null) {
                View view = getLayoutInflater().inflate(R.layout.dialog_bottom_sheet, mRecyclerView, false);

                LinearLayout option1Layout = view.findViewById(R.id.option1_layout);
                LinearLayout option2Layout = view.findViewById(R.id.option2_layout);
                LinearLayout option3Layout = view.findViewById(R.id.option3_layout);
                // The shared bottom-sheet layout has three option rows; only view and remove are
                // used here.
                option3Layout.setVisibility(View.GONE);

                option1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the sheet before acting, since the sheet instance stays alive for
                        // reuse.
                        mMemberOptionsDialog.hide();
                        viewMemberDetails();
                    }
                });

                option2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMemberOptionsDialog.hide();

                        if (mSelectedMember != null) {
                            for (Member member : mSelectedMembers) {
                                // Members are matched by id rather than by object reference, so a
                                // different instance of the same member is still found.
                                if (member.getMemberId() == mSelectedMember.getMemberId()) {
                                    mSelectedMembers.remove(member);

                                    if (mMembersView != null) {
                                        mMembersView.updateLayout();
                                    }
                                    // Stops iterating right after the removal. Continuing the
                                    // for-each over the list that was just changed would fail.
                                    break;
                                }
                            }
                        }
                    }
                });

                mMemberOptionsTitleTextView = view.findViewById(R.id.header_textview);
                TextView option1TextView = view.findViewById(R.id.option1_textview);
                TextView option2TextView = view.findViewById(R.id.option2_textview);
                ImageView option1ImageView = view.findViewById(R.id.option1_imageview);
                ImageView option2ImageView = view.findViewById(R.id.option2_imageview);

                option1TextView.setText(getString(R.string.global_button_label_view));
                option2TextView.setText(getString(R.string.record_trip_textview_label_remove_from_trip));

                int color = ResourcesCompat.getColor(getResources(), R.color.colorBlack, null);

                option1ImageView.setImageResource(R.drawable.ic_view);
                option1ImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

                option2ImageView.setImageResource(R.drawable.ic_action_delete);
                option2ImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

                // With no activity, the sheet is not created, and the show call below then has no
                // dialog to show.
                if (getActivity() != null) {
                    mMemberOptionsDialog = new BottomSheetDialog(getActivity());
                    mMemberOptionsDialog.setContentView(view);

                    FrameLayout bottomSheet = mMemberOptionsDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);

                    if (bottomSheet != null) {
                        // Opens the sheet fully expanded so both option rows are visible without
                        // dragging.
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            }

            // The sheet is shared across members, so the header is reset to the current member's
            // name on every show.
            mMemberOptionsTitleTextView.setText(mSelectedMember.getFullname());
            mMemberOptionsDialog.show();
        }
    }
}
