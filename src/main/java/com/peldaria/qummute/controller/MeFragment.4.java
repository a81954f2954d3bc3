package com.peldaria.qummute.controller;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Benefits;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.BaseSpans;
import com.peldaria.qummute.view.BaseURLSpan;

public class MeFragment extends BaseFragment {
	
	/**
	 * Chooses one explanation for the money saved figure and shows it under the money saved title.
	 * The branches are tested in a fixed order: a positive savings value wins first, then
	 * completed trips, then account setup. Reordering them changes which message a user sees when
	 * several conditions hold at once.
	 */
	private void explainMoneySaved() {
		// Only explain how this value was determined if user has needed information
		if(Benefits.get().getUpdatedDate() != null) {
			String title = getString(AppResources.string.me_textview_label_money_saved);
			
			SpannableString spannableString;
			
			// Only a strictly positive value counts as valid; zero or a negative value falls
			// through to the reasons that explain why no savings were recorded.
			if(Benefits.get().getSavings() > 0) {	// Valid money saved value?
				// Using qummute mobile and have money saved value
				//    - No action required.
				String link = getString(AppResources.string.me_alert_message_explanation_money_saved_link_to_mileage_rate);
				// The link text is passed as a format argument, so it becomes part of the final
				// text and its position can be found afterwards.
				String text = getString(AppResources.string.me_alert_message_explanation_money_saved, link);
				
				spannableString = new SpannableString(text);
				// The tab stop span covers the whole text, from 0 to its full length, so it is
				// applied before the link spans that cover only part of it.
				spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				// Set URL span and underline for the link
				int start = text.indexOf(link);
				// The link spans exactly its own characters. For example, a link of 12 characters
				// found at index 40 gives a span from 40 to 52, with the end excluded.
				int end = start + link.length();
				
				// The link opens the external mileage rate page as a URL span. It is underlined
				// separately on the next line so it looks clickable.
				spannableString.setSpan(new BaseURLSpan("https://www.gsa.gov/travel/plan-book/transportation-airfare-rates-pov-rates-etc/privately-owned-vehicle-pov-mileage-reimbursement-rates"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Was the value set after some completed trips?
			} else if(Benefits.get().getTotalTrips() > 0) {
				// Some completed trips but no money saved means either this is the primary vehicle or it was elected to always drove.
				// If his is the primary vehicle, an unknown reason is the only thing we can guess.
				if(Benefits.get().alwaysDrove()) {
					// Within the completed trips branch, the always drove choice is checked before
					// the vehicle, so that reason wins even when no primary vehicle is set.
					String link = getString(AppResources.string.me_alert_message_explanation_link_record_trips_in_sentence);
					String text = getString(AppResources.string.me_alert_message_explanation_money_saved_always_drove, link);
					
					spannableString = new SpannableString(text);
					
					// Set clickable span for the link
					int start = text.indexOf(link);
					int end = start + link.length();
					// The span is exclusive at both ends, so text typed at its edges does not
					// extend the clickable range.
					spannableString.setSpan(benefitGotoRecordTripClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if(!Benefits.get().isPrimaryVehicle()) {
					// Using a secondary vehicle and driven some miles (completed trips)
					//    - Suggest entering vehicle information
					String link = getString(AppResources.string.me_alert_message_explanation_link_enter_your_vehicle_in_sentence);
					String text = getString(AppResources.string.me_alert_message_explanation_money_saved_no_vehicle, link);
					
					spannableString = new SpannableString(text);
					
					// Set clickable span for the link
					int start = text.indexOf(link);
					int end = start + link.length();
					spannableString.setSpan(benefitGotoVehiclesClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					// With trips, no always drove choice and a primary vehicle, no cause can be
					// named, so plain text is shown with no link or tab stop span.
					spannableString = new SpannableString(getString(AppResources.string.me_alert_message_explanation_money_saved_unknown_reason));
				}
				// Were there no completed trips?
			} else {
				// Has not driven any miles (completed trips)
				if(User.get(getActivity()).isAccountSetup()) {
					// No trips and an account set up: a missing primary vehicle is suggested
					// before recording trips, because trips without a vehicle would still save
					// nothing.
					if(!Benefits.get().isPrimaryVehicle()) {
						// Account is setup, but no vehicle entered 
						//    - Suggest entering the primary vehicle
						String link = getString(AppResources.string.me_alert_message_explanation_link_enter_your_vehicle);
						String text = getString(AppResources.string.me_alert_message_explanation_money_saved_no_trips_no_vehicle, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoVehiclesClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						// Using primary vehicle but no completed trips
						//    - Suggest record trips
						String link = getString(AppResources.string.me_alert_message_explanation_link_record_your_trips_in_sentence);
						String text = getString(AppResources.string.me_alert_message_explanation_money_saved_no_trips, link);
						
						spannableString = new SpannableString(text);
						
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoRecordTripClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else {
					// Account is not setup and no trips recorded
					//    - Suggest setup qummute account
					if(!Benefits.get().isPrimaryVehicle()) {
						// Account is not setup and no vehicle entered 
						//    - Suggest entering the account setup with the primary vehicle
						String link = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
						// With no account set up, both branches link to the profile. Only the
						// message text differs, depending on whether a primary vehicle exists.
						String text = getString(AppResources.string.me_alert_message_explanation_money_saved_account_not_setup_no_vehicle, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoProfileClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						// Account is not setup, but a vehicle was entered
						//    - Suggest setup account
						String link = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
						String text = getString(AppResources.string.me_alert_message_explanation_money_saved_account_not_setup, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoProfileClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}

			// Each branch assigns the string, but a resource may still be empty. In that case no
			// dialog is opened with a title and no body.
			if(spannableString.length() > 0) {
				explainBenefit(title, spannableString);
			}
		}
	}
	
	/**
	 * Chooses one explanation for the rewards redeemed figure. The order matters: redeemed rewards
	 * come first, then completed trips, then points balance, then account setup.
	 */
	private void explainRewardsRedeemed() {
		// Only explain how this value was determined if user has needed information
		if(Benefits.get().getUpdatedDate() != null) {
			String title = getString(AppResources.string.me_textview_label_rewards_redeemed);
			
			SpannableString spannableString;
			
			// A positive rewards value links to the rewards already received, with no tab stop
			// span, unlike most other branches.
			if(Benefits.get().getRewards() > 0) {	// Valid rewards redeemed value?
				// Using qummute mobile and have money saved and rewards redeemed value
				//    - No action required.
				String link = getString(AppResources.string.me_alert_message_explanation_link_rewards_you_got_in_sentence);
				String text = getString(AppResources.string.me_alert_message_explanation_rewards_redeemed, link);
			
				spannableString = new SpannableString(text);
			
				// Set clickable span for the link
				int start = text.indexOf(link);
				int end = start + link.length();
			
				spannableString.setSpan(benefitGotoRewardsRedeemedClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if(Benefits.get().getTotalTrips() > 0) {
				// Was the value set after some completed trips?
				if(Benefits.get().getPointsBalance() > 0) {	// Does this user have points balance?
					// Some completed trips and positive points balance
					//    - Suggest redeem points for rewards
					String link = getString(AppResources.string.me_alert_message_explanation_link_redeem_for_rewards_in_sentence);
					String text = getString(AppResources.string.me_alert_message_explanation_rewards_redeemed_redeem_now, link);
					
					spannableString = new SpannableString(text);
					
					// Set clickable span for the link
					int start = text.indexOf(link);
					int end = start + link.length();
					
					spannableString.setSpan(benefitGotoRewardsClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if(Benefits.get().isRedemptions()) { // Was it possible for the user to have money saved and redeemed rewards
					// Some completed trips, zero points balance and was it possible for the user to have redeemed point
					//    - No action required.
					String link = getString(AppResources.string.me_alert_message_explanation_link_rewards_you_got_in_sentence);
					String text = getString(AppResources.string.me_alert_message_explanation_rewards_redeemed, link);
					
					spannableString = new SpannableString(text);
					
					// Set clickable span for the link
					int start = text.indexOf(link);
					int end = start + link.length();
					
					spannableString.setSpan(benefitGotoRewardsRedeemedClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					// Some completed trips, zero points balance and was impossible for the user to have redeemed points
					//    - Suggest to complete qummute account and start recording trips
					if(User.get(getActivity()).isAccountSetup()) {
						String link = getString(AppResources.string.me_alert_message_explanation_link_record_trips);
						String text = getString(AppResources.string.me_alert_message_explanation_rewards_redeemed_account_setup, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						
						spannableString.setSpan(benefitGotoRecordTripClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	
					} else {
						String link = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
						String text = getString(AppResources.string.me_alert_message_explanation_rewards_redeemed_account_not_setup, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						
						spannableString.setSpan(benefitGotoProfileClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			} else if(Benefits.get().getPointsBalance() > 0) {	// Does this user have points balance?
				// Does not have completed trips and positive points balance
				//    - Suggest redeem rewards
				String link = getString(AppResources.string.me_alert_message_explanation_link_redeem_for_rewards_in_sentence);
				String text = getString(AppResources.string.me_alert_message_explanation_rewards_redeemed_redeem_now, link);
				
				spannableString = new SpannableString(text);
				
				// Set clickable span for the link
				int start = text.indexOf(link);
				int end = start + link.length();
				
				spannableString.setSpan(benefitGotoRewardsClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if(User.get(getActivity()).isAccountSetup()) {
				// Does not have completed trips and zero or negative points balance and account is setup
				//    - Suggest to start recording trips
				String link = getString(AppResources.string.me_alert_message_explanation_link_record_trips);
				String text = getString(AppResources.string.me_alert_message_explanation_rewards_redeemed_account_setup, link);
				
				spannableString = new SpannableString(text);
				spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				// Set clickable span for the link
				int start = text.indexOf(link);
				int end = start + link.length();
				
				spannableString.setSpan(benefitGotoRecordTripClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	
			} else {
				// Has not driven any miles (completed trips)
				String link = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
				String text = getString(AppResources.string.me_alert_message_explanation_rewards_redeemed_account_not_setup, link);
				
				spannableString = new SpannableString(text);
				spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				// Set clickable span for the link
				int start = text.indexOf(link);
				int end = start + link.length();
				
				spannableString.setSpan(benefitGotoProfileClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// An empty result from the resources skips the dialog.
			if(spannableString.length() > 0) {
				explainBenefit(title, spannableString);
			}
		}
	}
	
	/**
	 * Chooses one explanation for the miles not driven figure. It uses the same branch order and
	 * vehicle and account checks as the money saved explanation, with miles messages in their
	 * place.
	 */
	private void explainMilesNotDriven() {
		// Only explain how this value was determined if user has needed information
		if(Benefits.get().getUpdatedDate() != null) {
			String title = getString(AppResources.string.me_textview_label_miles_not_driven);
			
			SpannableString spannableString;
			
			// Only a positive miles value links to the completed trips list; zero falls through to
			// the reasons.
			if(Benefits.get().getMiles() > 0) {	// Valid miles not driven value?
				// Using qummute mobile and have money saved, rewards redeemed and miles not driven value
				//    - No action required.
				String link = getString(AppResources.string.me_alert_message_explanation_link_miles);
				String text = getString(AppResources.string.me_alert_message_explanation_miles, link);
			
				spannableString = new SpannableString(text);
			
				// Set clickable span for the link
				int start = text.indexOf(link);
				int end = start + link.length();
			
				spannableString.setSpan(benefitGotoCompletedTripsClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if(Benefits.get().getTotalTrips() > 0) {
				// Was the value set after some completed trips?
				if(Benefits.get().alwaysDrove()) {
					// Some completed trips but no miles not driven means User elected to always drove.
					//    - Suggest user go away and record trips
					String link = getString(AppResources.string.me_alert_message_explanation_link_record_trips_in_sentence);
					String text = getString(AppResources.string.me_alert_message_explanation_miles_always_drove, link);
					
					spannableString = new SpannableString(text);
					
					// Set clickable span for the link
					int start = text.indexOf(link);
					int end = start + link.length();
					
					spannableString.setSpan(benefitGotoRecordTripClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if(!Benefits.get().isPrimaryVehicle()) {
					// Using a secondary vehicle and driven some miles (completed trips)
					//    - Suggest entering vehicle information
					String link = getString(AppResources.string.me_alert_message_explanation_link_enter_your_vehicle_in_sentence);
					String text = getString(AppResources.string.me_alert_message_explanation_miles_no_vehicle, link);
					
					spannableString = new SpannableString(text);
					
					// Set clickable span for the link
					int start = text.indexOf(link);
					int end = start + link.length();
					
					spannableString.setSpan(benefitGotoVehiclesClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else { // Driven some miles but no miles not driven
					// Unknown reason
					spannableString = new SpannableString(getString(AppResources.string.me_alert_message_explanation_miles_unknown_reason));
				}	
			} else {
				// Has not driven any miles (completed trips)
				if(User.get(getActivity()).isAccountSetup()) {
					// The primary vehicle check comes first here, so users without one are sent to
					// the vehicles screen rather than to recording trips.
					if(!Benefits.get().isPrimaryVehicle()) {
						// Account is setup, but no vehicle entered 
						//    - Suggest entering the primary vehicle
						String link = getString(AppResources.string.me_alert_message_explanation_link_enter_your_vehicle);
						String text = getString(AppResources.string.me_alert_message_explanation_miles_no_trips_no_vehicle, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoVehiclesClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						// Using primary vehicle but no completed trips
						//    - Suggest record trips
						String link = getString(AppResources.string.me_alert_message_explanation_link_record_your_trips_in_sentence);
						String text = getString(AppResources.string.me_alert_message_explanation_miles_no_trips, link);
						
						spannableString = new SpannableString(text);
						
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoRecordTripClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else {
					// Account is not setup and no trips recorded
					//    - Suggest setup qummute account
					if(!Benefits.get().isPrimaryVehicle()) {
						// Account is not setup and no vehicle entered 
						//    - Suggest entering the account setup with the primary vehicle
						String link = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
						// With no account set up, both outcomes link to the profile. Only the
						// message differs, depending on whether a vehicle exists.
						String text = getString(AppResources.string.me_alert_message_explanation_miles_account_not_setup_no_vehicle, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoProfileClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						// Account is not setup, but a vehicle was entered
						//    - Suggest setup account
						String link = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
						String text = getString(AppResources.string.me_alert_message_explanation_miles_account_not_setup, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoProfileClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			
			// An empty resource string skips the dialog.
			if(spannableString.length() > 0) {
				explainBenefit(title, spannableString);	
			}
		}
	}
	
	/**
	 * Chooses one explanation for the gas saved figure, in the same order as money saved and miles
	 * not driven.
	 */
	private void explainGasSaved() {
		// Only explain how this value was determined if user has needed information
		if(Benefits.get().getUpdatedDate() != null) {
			String title = getString(AppResources.string.me_textview_label_gas_saved);
			
			SpannableString spannableString;
			
			// A positive gas value links to the vehicles screen, since vehicle information is what
			// the gas figure depends on.
			if(Benefits.get().getGas() > 0) {	// Valid gas saved value?
				// Using qummute mobile and have gas saved value
				//    - No action required.
				String link = getString(AppResources.string.me_alert_message_explanation_link_gas);
				String text = getString(AppResources.string.me_alert_message_explanation_gas, link);
			
				spannableString = new SpannableString(text);
				// The tab stop span covers the whole text and goes on before the partial link
				// spans.
				spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
				// Set clickable span and underline for the link
				int start = text.indexOf(link);
				int end = start + link.length();
			
				spannableString.setSpan(benefitGotoVehiclesClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// This link is underlined explicitly, as the money saved URL link is; the other
				// clickable spans here get no extra underline.
				spannableString.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if(Benefits.get().getTotalTrips() > 0) {
				// Was the value set after some completed trips?
				if(Benefits.get().alwaysDrove()) {
					// Some completed trips but no gas saved means User elected to always drove.
					//    - Suggest user go away and record trips
					String link = getString(AppResources.string.me_alert_message_explanation_link_record_trips_in_sentence);
					String text = getString(AppResources.string.me_alert_message_explanation_gas_always_drove, link);
					
					spannableString = new SpannableString(text);
					
					// Set clickable span for the link
					int start = text.indexOf(link);
					int end = start + link.length();
					
					spannableString.setSpan(benefitGotoRecordTripClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if(!Benefits.get().isPrimaryVehicle()) {
					// Using a secondary vehicle and driven some miles (completed trips)
					//    - Suggest entering vehicle information
					String link = getString(AppResources.string.me_alert_message_explanation_link_enter_your_vehicle_in_sentence);
					String text = getString(AppResources.string.me_alert_message_explanation_gas_no_vehicle, link);
					
					spannableString = new SpannableString(text);
					
					// Set clickable span for the link
					int start = text.indexOf(link);
					int end = start + link.length();
					
					spannableString.setSpan(benefitGotoVehiclesClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else { // Driven some miles but no gas saved
					// Unknown reason
					spannableString = new SpannableString(getString(AppResources.string.me_alert_message_explanation_gas_unknown_reason));
				}	
			} else {
				// Has not driven any miles (completed trips)
				if(User.get(getActivity()).isAccountSetup()) {
					// With no trips and an account set up, a missing vehicle is suggested before
					// recording trips.
					if(!Benefits.get().isPrimaryVehicle()) {
						// Account is setup, but no vehicle entered 
						//    - Suggest entering the primary vehicle
						String link = getString(AppResources.string.me_alert_message_explanation_link_enter_your_vehicle);
						String text = getString(AppResources.string.me_alert_message_explanation_gas_no_trips_no_vehicle, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoVehiclesClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						// Using primary vehicle but no completed trips
						//    - Suggest record trips
						String link = getString(AppResources.string.me_alert_message_explanation_link_record_your_trips_in_sentence);
						String text = getString(AppResources.string.me_alert_message_explanation_gas_no_trips, link);
						
						spannableString = new SpannableString(text);
						
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoRecordTripClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} else {
					// Account is not setup and no trips recorded
					//    - Suggest setup qummute account
					if(!Benefits.get().isPrimaryVehicle()) {
						// Account is not setup and no vehicle entered 
						//    - Suggest entering the account setup with the primary vehicle
						String link = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
						// With no account set up, both branches link to the profile. Only the
						// message text differs, depending on whether a primary vehicle exists.
						String text = getString(AppResources.string.me_alert_message_explanation_gas_account_not_setup_no_vehicle, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoProfileClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						// Account is not setup, but a vehicle was entered
						//    - Suggest setup account
						String link = getString(AppResources.string.me_alert_message_explanation_link_complete_profile);
						String text = getString(AppResources.string.me_alert_message_explanation_gas_account_not_setup, link);
						
						spannableString = new SpannableString(text);
						spannableString.setSpan(BaseSpans.BenefitTabStopSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										
						// Set clickable span for the link
						int start = text.indexOf(link);
						int end = start + link.length();
						spannableString.setSpan(benefitGotoProfileClickableSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}

			// An empty resource string leaves the dialog unshown.
			if(spannableString.length() > 0) {
				explainBenefit(title, spannableString);	
			}
		}
	}
}
