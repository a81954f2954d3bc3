package com.peldaria.qummute;

// Integer identifiers for the app's string resources, covering text from the join, language,
// launch, legal, location, map, me, member, message, more, organization, partner, password,
// photo, points, poll, preferences and profile screens.
public final class AppResources
{
    /**
     * Nested class holding one int field per string resource; the lowercase name follows the
     * Android resource-class convention, so code refers to entries as AppResources.string.<name>.
     */
    public static final class string
	{
		/**
		 * Each value is an identifier meant to be passed to a resource lookup such as
		 * Context.getString, not the text itself. These numbers must match the identifiers in the
		 * packaged resource table, so editing one by hand makes its lookup resolve to a different
		 * string or fail.
		 */
		public static int join_email_callout_message_enter_firstname = 2132019085;
		public static int join_email_callout_message_enter_lastname = 2132019086;
		public static int join_email_textview_member_terms = 2132019087;
		public static int join_email_textview_password_description = 2132019088;
		public static int join_email_textview_password_hint = 2132019089;
		public static int join_email_title = 2132019090;
		/**
		 * Language names are grouped under one prefix and listed alphabetically; the identifiers
		 * rise by one per entry in name order, 2132019091 through 2132019108.
		 */
		public static int languages_american_sign_language = 2132019091;
		public static int languages_arabic = 2132019092;
		public static int languages_chinese = 2132019093;
		public static int languages_english = 2132019094;
		public static int languages_french = 2132019095;
		public static int languages_german = 2132019096;
		public static int languages_greek = 2132019097;
		public static int languages_hindi = 2132019098;
		public static int languages_italian = 2132019099;
		public static int languages_japanese = 2132019100;
		public static int languages_korean = 2132019101;
		public static int languages_polish = 2132019102;
		public static int languages_portuguese = 2132019103;
		public static int languages_russian = 2132019104;
		public static int languages_spanish = 2132019105;
		public static int languages_tagalog = 2132019106;
		/**
		 * languages_title sorts between tagalog and vietnamese because ordering is by full field
		 * name, which is why its identifier (2132019107) sits inside the run of language names.
		 */
		public static int languages_title = 2132019107;
		public static int languages_vietnamese = 2132019108;
		public static int launch_label_get_started = 2132019109;
		public static int legal_documents_textview_download_error = 2132019110;
		public static int legal_documents_textview_legal_disclaimer = 2132019111;
		public static int legal_documents_title = 2132019112;
		/**
		 * The trailing underscore is part of the field name; callers must use it exactly as
		 * written.
		 */
		public static int legal_share_title_ = 2132019113;
		public static int location_services_textview_services_disabled_for_app = 2132019114;
		public static int location_services_textview_services_disabled_for_device = 2132019115;
		public static int location_services_textview_unable_to_determine_location = 2132019116;
		public static int locations_alert_message_add_bike_share = 2132019117;
		public static int locations_alert_message_add_car_share = 2132019118;
		public static int locations_alert_message_add_ev_charging = 2132019119;
		public static int locations_alert_message_add_park_ride = 2132019120;
		public static int locations_alert_message_add_special_location = 2132019121;
		public static int locations_alert_message_cant_delete_home = 2132019122;
		public static int locations_alert_message_cant_delete_org = 2132019123;
		/**
		 * Singular and plural variants are separate resources rather than one quantity string, so
		 * the caller chooses which identifier to use from the count it holds.
		 */
		public static int locations_alert_message_cant_delete_other_plural = 2132019124;
		public static int locations_alert_message_cant_delete_other_singular = 2132019125;
		public static int locations_alert_message_error_adding = 2132019126;
		public static int locations_alert_message_error_deleting = 2132019127;
		public static int locations_alert_message_error_downloading = 2132019128;
		public static int locations_alert_message_error_renaming = 2132019129;
		public static int locations_alert_message_error_repositioning = 2132019130;
		public static int locations_alert_message_name_bike_share = 2132019131;
		public static int locations_alert_message_name_car_share = 2132019132;
		public static int locations_alert_message_name_ev_charging = 2132019133;
		public static int locations_alert_message_name_park_ride = 2132019134;
		public static int locations_alert_message_name_special_location = 2132019135;
		/**
		 * plus_other and plus_others are likewise a singular and plural pair chosen by the caller.
		 */
		public static int locations_alert_message_plus_other = 2132019136;
		public static int locations_alert_message_plus_others = 2132019137;
		public static int locations_alert_message_rename_location = 2132019138;
		public static int locations_alert_message_warn_edit_other_plural = 2132019139;
		public static int locations_alert_message_warn_edit_other_singular = 2132019140;
		public static int locations_alert_title_add_location = 2132019141;
		public static int locations_alert_title_cant_delete = 2132019142;
		public static int locations_button_label_add_location = 2132019143;
		public static int locations_textview_add_location = 2132019144;
		public static int locations_textview_label_change_address = 2132019145;
		public static int locations_textview_label_rename_address = 2132019146;
		public static int locations_textview_suggested_name_bike_share = 2132019147;
		public static int locations_textview_suggested_name_car_share = 2132019148;
		public static int locations_textview_suggested_name_ev_charging = 2132019149;
		public static int locations_textview_suggested_name_park_ride = 2132019150;
		public static int locations_title = 2132019151;
		/**
		 * The identifiers jump from 2132019151 to 2132019169 here. Numbering runs over every
		 * string in the app, so entries that sort between these names are not listed in this
		 * class.
		 */
		public static int map_options_alert_message_bike_share = 2132019169;
		public static int map_options_alert_message_error_downloading = 2132019170;
		public static int map_options_alert_message_ev_charging = 2132019171;
		public static int map_options_alert_message_hitching_posts = 2132019172;
		public static int map_options_alert_message_too_many_bike_racks = 2132019173;
		public static int map_options_alert_message_too_many_bike_share = 2132019174;
		public static int map_options_alert_message_too_many_car_share = 2132019175;
		public static int map_options_alert_message_too_many_ev_locations = 2132019176;
		public static int map_options_alert_message_too_many_hitching_posts = 2132019177;
		public static int map_options_alert_message_too_many_park_and_ride = 2132019178;
		public static int map_options_alert_message_too_many_special_locations = 2132019179;
		public static int map_options_alert_title_bike_share = 2132019180;
		public static int map_options_alert_title_ev_charging = 2132019181;
		public static int map_options_alert_title_hitching_posts = 2132019182;
		public static int map_options_textview_bike_racks = 2132019183;
		public static int map_options_textview_bike_share_locations = 2132019184;
		public static int map_options_textview_car_share_locations = 2132019185;
		public static int map_options_textview_ev_charging_locations = 2132019186;
		public static int map_options_textview_header_map_type = 2132019187;
		public static int map_options_textview_header_overlay = 2132019188;
		public static int map_options_textview_header_show = 2132019189;
		public static int map_options_textview_hitching_posts = 2132019190;
		public static int map_options_textview_hybrid = 2132019191;
		public static int map_options_textview_park_and_ride_lots = 2132019192;
		public static int map_options_textview_satellite = 2132019193;
		public static int map_options_textview_standard = 2132019194;
		public static int map_options_textview_traffic = 2132019195;
		public static int map_options_title = 2132019196;
		/**
		 * Another gap, from 2132019196 to 2132019219. Identifiers are not contiguous across
		 * prefixes, so code must never compute one identifier from another by adding an offset.
		 */
		public static int me_alert_message_email_verified = 2132019219;
		public static int me_alert_message_email_verify_failed = 2132019220;
		/**
		 * The explanation messages come in families per statistic (calories, emissions, gas,
		 * miles, money saved, points, rewards redeemed), with one variant per account state such
		 * as account_not_setup, no_trips, no_vehicle, always_drove or unknown. The caller picks
		 * the variant.
		 */
		public static int me_alert_message_explanation_calories_account_no_trips = 2132019221;
		public static int me_alert_message_explanation_calories_account_not_setup = 2132019222;
		public static int me_alert_message_explanation_calories_account_unknown = 2132019223;
		public static int me_alert_message_explanation_emissions = 2132019224;
		public static int me_alert_message_explanation_emissions_account_not_setup = 2132019225;
		public static int me_alert_message_explanation_emissions_account_not_setup_no_vehicle = 2132019226;
		public static int me_alert_message_explanation_emissions_always_drove = 2132019227;
		public static int me_alert_message_explanation_emissions_lbs_co2_per_gallon = 2132019228;
		public static int me_alert_message_explanation_emissions_no_trips = 2132019229;
		public static int me_alert_message_explanation_emissions_no_trips_no_vehicle = 2132019230;
		public static int me_alert_message_explanation_emissions_no_vehicle = 2132019231;
		public static int me_alert_message_explanation_emissions_unknown = 2132019232;
		public static int me_alert_message_explanation_gas = 2132019233;
		public static int me_alert_message_explanation_gas_account_not_setup = 2132019234;
		public static int me_alert_message_explanation_gas_account_not_setup_no_vehicle = 2132019235;
		public static int me_alert_message_explanation_gas_always_drove = 2132019236;
		public static int me_alert_message_explanation_gas_no_trips = 2132019237;
		public static int me_alert_message_explanation_gas_no_trips_no_vehicle = 2132019238;
		public static int me_alert_message_explanation_gas_no_vehicle = 2132019239;
		/**
		 * The gas, miles and money-saved families end in unknown_reason, while calories and
		 * emissions end in plain unknown, so names cannot be built by string concatenation across
		 * families.
		 */
		public static int me_alert_message_explanation_gas_unknown_reason = 2132019240;
		/**
		 * The link_ entries, especially those ending in _sentence or _in_sentence, name text that
		 * is presumably shown as a tappable link inside a longer explanation; each must stay
		 * consistent with the message it is embedded in.
		 */
		public static int me_alert_message_explanation_link_calories_record_walk_or_bike_trips_sentence = 2132019241;
		public static int me_alert_message_explanation_link_complete_profile = 2132019242;
		public static int me_alert_message_explanation_link_contact_us_sentence = 2132019243;
		public static int me_alert_message_explanation_link_enter_your_vehicle = 2132019244;
		public static int me_alert_message_explanation_link_enter_your_vehicle_in_sentence = 2132019245;
		public static int me_alert_message_explanation_link_gas = 2132019246;
		public static int me_alert_message_explanation_link_miles = 2132019247;
		public static int me_alert_message_explanation_link_record_trips = 2132019248;
		public static int me_alert_message_explanation_link_record_trips_in_sentence = 2132019249;
		public static int me_alert_message_explanation_link_record_your_trips_in_sentence = 2132019250;
		public static int me_alert_message_explanation_link_redeem_for_rewards_in_sentence = 2132019251;
		public static int me_alert_message_explanation_link_rewards_you_got_in_sentence = 2132019252;
		public static int me_alert_message_explanation_miles = 2132019253;
		public static int me_alert_message_explanation_miles_account_not_setup = 2132019254;
		public static int me_alert_message_explanation_miles_account_not_setup_no_vehicle = 2132019255;
		public static int me_alert_message_explanation_miles_always_drove = 2132019256;
		public static int me_alert_message_explanation_miles_no_trips = 2132019257;
		public static int me_alert_message_explanation_miles_no_trips_no_vehicle = 2132019258;
		public static int me_alert_message_explanation_miles_no_vehicle = 2132019259;
		public static int me_alert_message_explanation_miles_unknown_reason = 2132019260;
		public static int me_alert_message_explanation_money_saved = 2132019261;
		public static int me_alert_message_explanation_money_saved_account_not_setup = 2132019262;
		public static int me_alert_message_explanation_money_saved_account_not_setup_no_vehicle = 2132019263;
		public static int me_alert_message_explanation_money_saved_always_drove = 2132019264;
		public static int me_alert_message_explanation_money_saved_link_to_mileage_rate = 2132019265;
		public static int me_alert_message_explanation_money_saved_no_trips = 2132019266;
		public static int me_alert_message_explanation_money_saved_no_trips_no_vehicle = 2132019267;
		public static int me_alert_message_explanation_money_saved_no_vehicle = 2132019268;
		public static int me_alert_message_explanation_money_saved_unknown_reason = 2132019269;
		public static int me_alert_message_explanation_points = 2132019270;
		public static int me_alert_message_explanation_points_no_points_account_not_setup = 2132019271;
		public static int me_alert_message_explanation_points_no_points_account_setup = 2132019272;
		public static int me_alert_message_explanation_points_no_points_trips = 2132019273;
		public static int me_alert_message_explanation_points_no_trips = 2132019274;
		public static int me_alert_message_explanation_rewards_redeemed = 2132019275;
		public static int me_alert_message_explanation_rewards_redeemed_account_not_setup = 2132019276;
		public static int me_alert_message_explanation_rewards_redeemed_account_setup = 2132019277;
		public static int me_alert_message_explanation_rewards_redeemed_redeem_now = 2132019278;
		public static int me_alert_message_signed_out = 2132019279;
		public static int me_alert_title_email_verify_failed = 2132019280;
		public static int me_alert_title_signed_out = 2132019281;
		public static int me_textview_footer_terms_privacy = 2132019282;
		public static int me_textview_header_account = 2132019283;
		public static int me_textview_header_good_stuff = 2132019284;
		public static int me_textview_header_members = 2132019285;
		public static int me_textview_header_other = 2132019286;
		public static int me_textview_label_calories_burned = 2132019287;
		public static int me_textview_label_contact_info = 2132019288;
		public static int me_textview_label_delete_account = 2132019289;
		public static int me_textview_label_do_not_contact = 2132019290;
		public static int me_textview_label_emails = 2132019291;
		public static int me_textview_label_emissions_prevented = 2132019292;
		public static int me_textview_label_gas_saved = 2132019293;
		public static int me_textview_label_join = 2132019294;
		public static int me_textview_label_locations = 2132019295;
		public static int me_textview_label_miles_not_driven = 2132019296;
		public static int me_textview_label_money_saved = 2132019297;
		public static int me_textview_label_password = 2132019298;
		public static int me_textview_label_photo = 2132019299;
		public static int me_textview_label_points_earned = 2132019300;
		public static int me_textview_label_profile = 2132019301;
		public static int me_textview_label_racing = 2132019302;
		public static int me_textview_label_rewards_redeemed = 2132019303;
		public static int me_textview_label_sign_in = 2132019304;
		public static int me_textview_label_sign_out = 2132019305;
		public static int me_textview_label_supervisor = 2132019306;
		public static int me_textview_label_vehicles = 2132019307;
		public static int me_textview_label_volunteer = 2132019308;
		public static int me_textview_label_wallet = 2132019309;
		public static int me_title_become_a_member = 2132019310;
		public static int me_title_me = 2132019311;
		/**
		 * Member alerts pair an alert_message with an alert_title under the same suffix, such as
		 * active_member, commute_days, dormant_member, mask and member_preference. do_not_contact
		 * has a title only, and the flag-related ones have a message only.
		 */
		public static int member_alert_message_active_member = 2132019312;
		public static int member_alert_message_commute_days = 2132019313;
		public static int member_alert_message_covid = 2132019314;
		public static int member_alert_message_dormant_member = 2132019315;
		public static int member_alert_message_error_changing_preference = 2132019316;
		public static int member_alert_message_error_flagging = 2132019317;
		public static int member_alert_message_error_removing_flag = 2132019318;
		public static int member_alert_message_flag = 2132019319;
		public static int member_alert_message_flagged_other = 2132019320;
		public static int member_alert_message_flagged_you = 2132019321;
		public static int member_alert_message_join_sign_in_to_contact_member = 2132019322;
		public static int member_alert_message_join_sign_in_to_refine_matches = 2132019323;
		public static int member_alert_message_mask = 2132019324;
		public static int member_alert_message_member_blocked = 2132019325;
		public static int member_alert_message_member_preference = 2132019326;
		public static int member_alert_message_org_entered = 2132019327;
		public static int member_alert_message_org_not_entered = 2132019328;
		public static int member_alert_title_active_member = 2132019329;
		public static int member_alert_title_commute_days = 2132019330;
		public static int member_alert_title_do_not_contact = 2132019331;
		public static int member_alert_title_dormant_member = 2132019332;
		public static int member_alert_title_mask = 2132019333;
		public static int member_alert_title_member_preference = 2132019334;
		public static int member_benefits_header_textview_find_rides = 2132019335;
		public static int member_benefits_header_textview_get_rewards = 2132019336;
		public static int member_benefits_header_textview_track_savings = 2132019337;
		public static int member_button_label_flag = 2132019338;
		public static int member_button_set_preference = 2132019339;
		public static int member_textview_about = 2132019340;
		public static int member_textview_about_members_gender_smoke = 2132019341;
		public static int member_textview_about_members_smoke = 2132019342;
		public static int member_textview_about_mode_biking = 2132019343;
		public static int member_textview_about_mode_carpooling = 2132019344;
		public static int member_textview_about_mode_taking_transit = 2132019345;
		public static int member_textview_about_mode_vanpooling = 2132019346;
		public static int member_textview_about_mode_walking = 2132019347;
		/**
		 * The numbered about_modes entries run from 1 to 5, with a separate default, so a count
		 * outside 1 to 5 needs the default entry.
		 */
		public static int member_textview_about_modes_1 = 2132019348;
		public static int member_textview_about_modes_2 = 2132019349;
		public static int member_textview_about_modes_3 = 2132019350;
		public static int member_textview_about_modes_4 = 2132019351;
		public static int member_textview_about_modes_5 = 2132019352;
		public static int member_textview_about_modes_default = 2132019353;
		public static int member_textview_can_wear_mask = 2132019354;
		public static int member_textview_contact = 2132019355;
		public static int member_textview_label_active = 2132019356;
		public static int member_textview_label_commute = 2132019357;
		public static int member_textview_label_covid = 2132019358;
		public static int member_textview_label_depart = 2132019359;
		public static int member_textview_label_joined = 2132019360;
		public static int member_textview_label_mask = 2132019361;
		public static int member_textview_label_org = 2132019362;
		public static int member_textview_label_org_affiliation = 2132019363;
		public static int member_textview_label_org_subgroup = 2132019364;
		public static int member_textview_label_pref = 2132019365;
		public static int member_textview_label_return = 2132019366;
		public static int member_textview_label_smokes = 2132019367;
		public static int member_textview_label_speaks = 2132019368;
		public static int member_textview_no_organization = 2132019369;
		public static int member_textview_vaccination = 2132019370;
		public static int message_alert_message_error_downloading = 2132019371;
		public static int message_share_title = 2132019372;
		public static int messages_alert_message_messages = 2132019373;
		public static int messages_alert_title_messages = 2132019374;
		public static int messages_button_label_no_thanks = 2132019375;
		public static int messages_button_label_sure = 2132019376;
		public static int messages_textview_no_messages = 2132019377;
		public static int messages_title = 2132019378;
		public static int more_textview_header_connect = 2132019379;
		public static int more_textview_header_other = 2132019380;
		public static int more_textview_header_resources = 2132019381;
		public static int more_textview_header_special_events = 2132019382;
		public static int more_textview_label_about_us = 2132019383;
		public static int more_textview_label_commute_calculator = 2132019384;
		public static int more_textview_label_contact_us = 2132019385;
		public static int more_textview_label_faqs = 2132019386;
		public static int more_textview_label_help = 2132019387;
		public static int more_textview_label_legal = 2132019388;
		public static int more_textview_label_messages = 2132019389;
		public static int more_textview_label_preferences = 2132019390;
		public static int more_textview_label_rate_our_app = 2132019391;
		public static int more_textview_label_version = 2132019392;
		public static int more_title = 2132019393;
		/**
		 * There are ten organization privacy descriptions, covering with or without affiliation,
		 * with or without the organization and affiliation names, and with or without the
		 * _showing_matches suffix. The caller must pick the one whose wording fits the data it
		 * has.
		 */
		public static int organization_private_by_affiliation_description = 2132019485;
		public static int organization_private_by_affiliation_description_showing_matches = 2132019486;
		public static int organization_private_by_affiliation_with_org_name_and_affiliation_name_description = 2132019487;
		public static int organization_private_by_affiliation_with_org_name_and_affiliation_name_description_showing_matches = 2132019488;
		public static int organization_private_by_affiliation_with_org_name_description = 2132019489;
		public static int organization_private_by_affiliation_with_org_name_description_showing_matches = 2132019490;
		public static int organization_private_description = 2132019491;
		public static int organization_private_description_showing_matches = 2132019492;
		public static int organization_private_description_with_org_name = 2132019493;
		public static int organization_private_description_with_org_name_showing_matches = 2132019494;
		public static int partner_org_affiliation_textview_header = 2132019495;
		public static int partner_org_affiliation_title = 2132019496;
		public static int partner_orgs_textview_contact_us = 2132019497;
		public static int partner_orgs_textview_dont_see_org = 2132019498;
		public static int partner_orgs_textview_error_no_orgs = 2132019499;
		public static int partner_orgs_title = 2132019500;
		public static int password_alert_message_password_changed = 2132019501;
		/**
		 * Password alerts use alert_ for dialogs, while callout_ entries are short inline prompts;
		 * the same split appears in the join_email callouts at the top of this class.
		 */
		public static int password_alert_message_password_incorrect_length = 2132019502;
		public static int password_alert_message_password_not_changed = 2132019503;
		public static int password_alert_message_password_not_entered_correctly = 2132019504;
		public static int password_alert_title_password_changed = 2132019505;
		public static int password_alert_title_password_not_changed = 2132019506;
		public static int password_callout_message_enter_current_password = 2132019507;
		public static int password_callout_message_enter_new_password = 2132019508;
		public static int password_callout_message_new_password_not_different = 2132019509;
		public static int password_callout_message_passwords_dont_match = 2132019510;
		public static int password_callout_message_re_enter_new_password = 2132019511;
		public static int password_textview_current_password = 2132019512;
		public static int password_textview_current_password_hint = 2132019513;
		public static int password_textview_new_password = 2132019514;
		public static int password_textview_new_password_again = 2132019515;
		public static int password_textview_new_password_hint = 2132019516;
		public static int password_textview_password_description = 2132019517;
		public static int password_title = 2132019518;
		/**
		 * There is a gap before this run, from 2132019518 to 2132019524.
		 */
		public static int photo_alert_message_couldnt_access_photo = 2132019524;
		public static int photo_alert_message_couldnt_delete_photo = 2132019525;
		public static int photo_alert_message_couldnt_download_photo = 2132019526;
		public static int photo_alert_message_couldnt_upload_photo = 2132019527;
		/**
		 * The two imageview entries are text for image views, such as content descriptions for the
		 * member photo, rather than labels on the screen.
		 */
		public static int photo_imageview_member_photo_placeholder = 2132019528;
		public static int photo_imageview_member_photo_your_photo = 2132019529;
		public static int photo_label_add_your_photo = 2132019530;
		public static int photo_label_change_your_photo = 2132019531;
		public static int photo_label_delete_photo = 2132019532;
		public static int photo_label_select_photo = 2132019533;
		public static int photo_label_take_photo = 2132019534;
		public static int photo_textview_give_us_big_smile = 2132019535;
		public static int photo_title = 2132019536;
		/**
		 * The identifiers jump from 2132019536 to 2132019665 before the points strings.
		 */
		public static int points_awarded_alert_message_download_error = 2132019665;
		public static int points_awarded_textview_bonus_points = 2132019666;
		public static int points_awarded_textview_footer = 2132019667;
		public static int points_awarded_textview_get_points = 2132019668;
		public static int points_awarded_title = 2132019669;
		/**
		 * Redeemed-points errors are split into details and list downloads, so the caller must
		 * report which request failed.
		 */
		public static int points_redeemed_alert_message_error_downloading_details = 2132019670;
		public static int points_redeemed_alert_message_error_downloading_list = 2132019671;
		public static int points_redeemed_alert_title_redemption = 2132019672;
		public static int points_redeemed_textview_footer = 2132019673;
		public static int points_redeemed_textview_redeem_points = 2132019674;
		public static int points_redeemed_textview_redemption_delivery = 2132019675;
		public static int points_redeemed_textview_redemption_redeemed = 2132019676;
		public static int points_redeemed_textview_redemption_reward = 2132019677;
		public static int points_redeemed_textview_redemption_unable_to_deliver = 2132019678;
		public static int points_redeemed_textview_redemption_value = 2132019679;
		public static int points_redeemed_textview_redemption_via_email = 2132019680;
		public static int points_redeemed_textview_redemption_via_mail = 2132019681;
		public static int points_redeemed_textview_redemption_via_mobile = 2132019682;
		public static int points_redeemed_textview_reward_no_longer_available = 2132019683;
		public static int points_redeemed_title = 2132019684;
		public static int points_redemptions_alert_message_error_downloading = 2132019685;
		public static int points_redemptions_alert_message_points_balance = 2132019686;
		public static int points_redemptions_alert_title_points_balance = 2132019687;
		public static int points_redemptions_textview_header_points = 2132019688;
		public static int points_redemptions_textview_label_awarded = 2132019689;
		public static int points_redemptions_textview_label_balance = 2132019690;
		public static int points_redemptions_textview_label_redeemed = 2132019691;
		public static int points_redemptions_title = 2132019692;
		/**
		 * Poll strings end at 2132019697 and preferences start at 2132019699, so one identifier in
		 * between is not listed here.
		 */
		public static int poll_alert_message_view_responses = 2132019693;
		public static int poll_alert_title_thank_you = 2132019694;
		public static int poll_button_label_responses = 2132019695;
		public static int poll_edittext_hint_tell_us_more = 2132019696;
		public static int poll_title = 2132019697;
		public static int preferences_alert_message_launch_screen = 2132019699;
		public static int preferences_alert_title_launch_screen = 2132019700;
		public static int preferences_textview_skip_launch_screen = 2132019701;
		public static int preferences_title = 2132019702;
		/**
		 * Affected-profile messages vary by home, org or both, and by singular profile versus
		 * plural profiles, plus one_more and two_or_more variants for counting the extra ones. The
		 * caller must select by count and by location type.
		 */
		public static int profile_alert_message_affected_profile_home = 2132019703;
		public static int profile_alert_message_affected_profile_home_org = 2132019704;
		public static int profile_alert_message_affected_profile_org = 2132019705;
		public static int profile_alert_message_affected_profiles_home = 2132019706;
		public static int profile_alert_message_affected_profiles_home_org = 2132019707;
		public static int profile_alert_message_affected_profiles_one_more = 2132019708;
		public static int profile_alert_message_affected_profiles_org = 2132019709;
		public static int profile_alert_message_affected_profiles_two_or_more = 2132019710;
		public static int profile_alert_message_covid_explanation = 2132019711;
		public static int profile_alert_message_email_in_use = 2132019712;
		public static int profile_alert_message_enter_org = 2132019713;
	}
}
