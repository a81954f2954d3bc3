package com.peldaria.qummute;

/**
 * Holds integer handles for text entries, grouped by kind in nested classes. Code passes these
 * numbers around in place of the text itself.
 */
public final class AppResources {

    /**
     * The fields are in name order, and each value is exactly one more than the one before it. For
     * example, profile_alert_message_enter_website_first is 2132019714 and the next field is
     * 2132019715. The last field, record_trip_textview_week_number, is 2132020050, so the class
     * spans 337 consecutive values. Adding or removing a name in the middle shifts every later
     * value by one. Any of these numbers kept outside the running app, such as in saved state or
     * preferences, would then point at a different entry.
     */
    public static final class string {
        /**
         * The fields are static but not final, so they are not compile-time constants. Java will
         * not accept them as switch case labels, and callers read the current field value at run
         * time instead of a copied literal. Any code can also reassign them, which changes the
         * value every later reader sees.
         */
        public static int profile_alert_message_enter_website_first = 2132019714;
        public static int profile_alert_message_error_about_me = 2132019715;
        public static int profile_alert_message_error_downloading_profile = 2132019716;
        public static int profile_alert_message_error_org_location = 2132019717;
        public static int profile_alert_message_error_org_name = 2132019718;
        public static int profile_alert_message_error_resending_verify_email = 2132019719;
        public static int profile_alert_message_error_saving_email = 2132019720;
        public static int profile_alert_message_error_saving_profile = 2132019721;
        public static int profile_alert_message_error_username = 2132019722;
        public static int profile_alert_message_error_username_invalid = 2132019723;
        public static int profile_alert_message_error_username_taken = 2132019724;
        public static int profile_alert_message_leave_time = 2132019725;
        public static int profile_alert_message_mask_explanation = 2132019726;
        public static int profile_alert_message_org_explanation = 2132019727;
        public static int profile_alert_message_organization = 2132019728;
        public static int profile_alert_message_profile_saved = 2132019729;
        public static int profile_alert_message_return_time = 2132019730;
        public static int profile_alert_message_reverify_email_sent = 2132019731;
        public static int profile_alert_message_vehicle_explanation = 2132019732;
        public static int profile_alert_message_verification_email_sent = 2132019733;
        public static int profile_alert_message_verified_enter_primary_email = 2132019734;
        public static int profile_alert_message_verified_enter_secondary_email = 2132019735;
        public static int profile_alert_message_verified_explanation = 2132019736;
        public static int profile_alert_message_verified_explanation_affiliation = 2132019737;
        public static int profile_alert_message_verify_your_email = 2132019738;
        public static int profile_alert_message_warn_bike = 2132019739;
        public static int profile_alert_message_warn_bike_and_walk = 2132019740;
        public static int profile_alert_message_warn_walk = 2132019741;
        public static int profile_alert_title_enter_website = 2132019742;
        public static int profile_alert_title_enter_your_email = 2132019743;
        public static int profile_alert_title_error_saving_email = 2132019744;
        public static int profile_alert_title_leave_time = 2132019745;
        public static int profile_alert_title_mask_explanation = 2132019746;
        public static int profile_alert_title_organization = 2132019747;
        public static int profile_alert_title_return_time = 2132019748;
        public static int profile_alert_title_reverify_email_sent = 2132019749;
        public static int profile_alert_title_vehicle_explanation = 2132019750;
        public static int profile_alert_title_verify_your_email = 2132019751;
        public static int profile_button_label_add_email = 2132019752;
        public static int profile_button_label_change_organization = 2132019753;
        public static int profile_button_label_dont_enter_org = 2132019754;
        public static int profile_button_label_edit_website = 2132019755;
        public static int profile_button_label_remove_long_mode = 2132019756;
        public static int profile_button_label_remove_organization = 2132019757;
        public static int profile_button_label_resend_email = 2132019758;
        public static int profile_button_label_save_profile = 2132019759;
        public static int profile_callout_message_check_username_already_in_use = 2132019760;
        public static int profile_callout_message_check_username_enter = 2132019761;
        public static int profile_callout_message_check_username_invalid_character = 2132019762;
        public static int profile_callout_message_check_username_too_long = 2132019763;
        public static int profile_callout_message_check_username_too_short = 2132019764;
        public static int profile_callout_message_check_username_valid = 2132019765;
        public static int profile_callout_message_dirty_language = 2132019766;
        public static int profile_callout_message_enter_address = 2132019767;
        public static int profile_callout_message_enter_first_name = 2132019768;
        public static int profile_callout_message_enter_last_name = 2132019769;
        public static int profile_callout_message_enter_organization = 2132019770;
        public static int profile_callout_message_enter_website = 2132019771;
        public static int profile_callout_message_home_address = 2132019772;
        public static int profile_callout_message_invalid_length = 2132019773;
        public static int profile_callout_message_invalid_location = 2132019774;
        public static int profile_callout_message_invalid_name = 2132019775;
        public static int profile_callout_message_select_affiliation = 2132019776;
        public static int profile_callout_message_select_bike = 2132019777;
        public static int profile_callout_message_select_car_vanpool = 2132019778;
        public static int profile_callout_message_select_commute = 2132019779;
        public static int profile_callout_message_select_days = 2132019780;
        public static int profile_callout_message_select_gender = 2132019781;
        public static int profile_callout_message_select_smoker = 2132019782;
        public static int profile_callout_message_select_subgroup = 2132019783;
        public static int profile_callout_message_select_time = 2132019784;
        public static int profile_callout_message_select_transit = 2132019785;
        public static int profile_callout_message_select_walk = 2132019786;
        public static int profile_callout_message_username_taken = 2132019787;
        public static int profile_edittext_hint_about_me = 2132019788;
        public static int profile_edittext_hint_username = 2132019789;
        public static int profile_edittext_hint_website = 2132019790;
        public static int profile_textview_header_commute = 2132019791;
        public static int profile_textview_header_general = 2132019792;
        public static int profile_textview_header_home = 2132019793;
        public static int profile_textview_label_about_me = 2132019794;
        public static int profile_textview_label_affiliation = 2132019795;
        public static int profile_textview_label_carpooling = 2132019796;
        public static int profile_textview_label_covid = 2132019797;
        public static int profile_textview_label_have_vehicle = 2132019798;
        public static int profile_textview_label_i_commute_by = 2132019799;
        public static int profile_textview_label_i_will_respond_to = 2132019800;
        public static int profile_textview_label_languages = 2132019801;
        public static int profile_textview_label_leave_at = 2132019802;
        public static int profile_textview_label_organization = 2132019803;
        public static int profile_textview_label_return_at = 2132019804;
        public static int profile_textview_label_smoker = 2132019805;
        public static int profile_textview_label_status = 2132019806;
        public static int profile_textview_label_subgroup = 2132019807;
        public static int profile_textview_label_verification_required = 2132019808;
        public static int profile_textview_label_wear_mask = 2132019809;
        public static int profile_textview_label_website = 2132019810;
        public static int profile_textview_label_what_do_you_want_to_do = 2132019811;
        public static int profile_textview_mode = 2132019812;
        public static int profile_textview_mode_bike = 2132019813;
        public static int profile_textview_mode_car_vanpool = 2132019814;
        public static int profile_textview_mode_transit = 2132019815;
        public static int profile_textview_mode_walk = 2132019816;
        public static int profile_title = 2132019817;
        /**
         * project_id and qa_app_domain sit among the screen text only because of name order. The
         * type is the same int handle as every other field, whatever the entries hold.
         */
        public static int project_id = 2132019818;
        public static int qa_app_domain = 2132019819;
        /**
         * The race_ names begin here. Because of name order, race_event_ and race_event_part_
         * entries fall between race_alert_ and race_textview_.
         */
        public static int race_alert_message_complete_profile = 2132019820;
        public static int race_alert_message_error_downloading = 2132019821;
        public static int race_event_alert_message_no_org = 2132019822;
        public static int race_event_alert_message_no_org_link = 2132019823;
        public static int race_event_alert_message_org_not_participating = 2132019824;
        public static int race_event_alert_message_org_not_participating_link = 2132019825;
        public static int race_event_alert_message_org_participated = 2132019826;
        public static int race_event_alert_message_org_participating = 2132019827;
        public static int race_event_alert_message_org_participating_link1 = 2132019828;
        public static int race_event_alert_message_org_participating_link2 = 2132019829;
        public static int race_event_part_alert_message_captain_other = 2132019830;
        public static int race_event_part_alert_message_captain_you_active = 2132019831;
        public static int race_event_part_alert_message_captain_you_past = 2132019832;
        public static int race_event_part_alert_message_delete_team = 2132019833;
        public static int race_event_part_alert_message_enter_new_nickname = 2132019834;
        public static int race_event_part_alert_message_enter_new_team_name = 2132019835;
        public static int race_event_part_alert_message_error_deleting_team = 2132019836;
        public static int race_event_part_alert_message_error_deleting_team_details = 2132019837;
        public static int race_event_part_alert_message_error_downloading_individual = 2132019838;
        public static int race_event_part_alert_message_error_downloading_team = 2132019839;
        public static int race_event_part_alert_message_error_joining_individual = 2132019840;
        public static int race_event_part_alert_message_error_joining_individual_bad_nickname = 2132019841;
        public static int race_event_part_alert_message_error_joining_individual_nickname_in_use = 2132019842;
        public static int race_event_part_alert_message_error_joining_individual_no_nickname = 2132019843;
        public static int race_event_part_alert_message_error_leaving_team = 2132019844;
        public static int race_event_part_alert_message_error_saving_team = 2132019845;
        public static int race_event_part_alert_message_error_saving_team_bad_name = 2132019846;
        public static int race_event_part_alert_message_error_saving_team_member_on_other_team = 2132019847;
        public static int race_event_part_alert_message_error_saving_team_members_on_other_team = 2132019848;
        public static int race_event_part_alert_message_error_saving_team_name_in_use = 2132019849;
        public static int race_event_part_alert_message_error_saving_team_no_captain = 2132019850;
        public static int race_event_part_alert_message_error_saving_team_no_name = 2132019851;
        public static int race_event_part_alert_message_error_stop_participating = 2132019852;
        public static int race_event_part_alert_message_leave_team = 2132019853;
        public static int race_event_part_alert_message_max_members = 2132019854;
        public static int race_event_part_alert_message_nickname_confirm = 2132019855;
        public static int race_event_part_alert_message_nickname_explain_generic = 2132019856;
        public static int race_event_part_alert_message_nickname_explain_generic_change = 2132019857;
        public static int race_event_part_alert_message_nickname_explain_specific = 2132019858;
        public static int race_event_part_alert_message_pending_individual_activity = 2132019859;
        public static int race_event_part_alert_message_pending_individual_activity_future = 2132019860;
        public static int race_event_part_alert_message_pending_individual_status = 2132019861;
        public static int race_event_part_alert_message_pending_individual_status_future = 2132019862;
        public static int race_event_part_alert_message_pending_team_activity = 2132019863;
        public static int race_event_part_alert_message_pending_team_activity_future = 2132019864;
        public static int race_event_part_alert_message_pending_team_status = 2132019865;
        public static int race_event_part_alert_message_pending_team_status_future = 2132019866;
        public static int race_event_part_alert_message_stop_participating = 2132019867;
        public static int race_event_part_alert_message_team_member = 2132019868;
        public static int race_event_part_alert_title_captain_you = 2132019869;
        public static int race_event_part_alert_title_delete_team = 2132019870;
        public static int race_event_part_alert_title_leave_team = 2132019871;
        public static int race_event_part_alert_title_nickname = 2132019872;
        public static int race_event_part_alert_title_pending = 2132019873;
        public static int race_event_part_alert_title_stop_participating = 2132019874;
        public static int race_event_part_alert_title_team_member = 2132019875;
        public static int race_event_part_button_label_captain = 2132019876;
        public static int race_event_part_button_label_leave_team = 2132019877;
        public static int race_event_part_button_label_remove_from_team = 2132019878;
        public static int race_event_part_button_label_you = 2132019879;
        public static int race_event_part_callout_message_enter_nickname = 2132019880;
        public static int race_event_part_callout_message_enter_team_name = 2132019881;
        public static int race_event_part_callout_message_nickname_length = 2132019882;
        public static int race_event_part_callout_message_team_name_length = 2132019883;
        public static int race_event_part_details_textview_status_active = 2132019884;
        public static int race_event_part_details_textview_status_existing_member = 2132019885;
        public static int race_event_part_details_textview_status_member = 2132019886;
        public static int race_event_part_details_textview_status_new_member = 2132019887;
        public static int race_event_part_details_textview_status_not_active = 2132019888;
        public static int race_event_part_details_textview_status_not_participating = 2132019889;
        public static int race_event_part_details_textview_status_participating = 2132019890;
        public static int race_event_part_details_textview_you = 2132019891;
        public static int race_event_part_edittext_hint_enter_nickname = 2132019892;
        public static int race_event_part_textview_header_activity = 2132019893;
        public static int race_event_part_textview_header_status = 2132019894;
        public static int race_event_part_textview_label_create_team = 2132019895;
        public static int race_event_part_textview_label_delete_team = 2132019896;
        public static int race_event_part_textview_label_leave_team = 2132019897;
        public static int race_event_part_textview_label_nickname = 2132019898;
        public static int race_event_part_textview_label_no_results = 2132019899;
        public static int race_event_part_textview_label_place = 2132019900;
        public static int race_event_part_textview_label_place_with = 2132019901;
        public static int race_event_part_textview_label_stop_participating = 2132019902;
        public static int race_event_part_textview_label_team_name = 2132019903;
        public static int race_event_part_textview_overview_individual = 2132019904;
        public static int race_event_part_textview_overview_team = 2132019905;
        public static int race_event_textview_date_time = 2132019906;
        public static int race_event_textview_header_participation_options = 2132019907;
        public static int race_event_textview_this_event = 2132019908;
        public static int race_event_title = 2132019909;
        public static int race_textview_description = 2132019910;
        public static int race_textview_header_active_events = 2132019911;
        public static int race_textview_header_past_events = 2132019912;
        public static int race_textview_select_race = 2132019913;
        public static int race_title = 2132019914;
        /**
         * The record_trip_ names run from here to the end of the class, and this block holds the
         * highest values.
         */
        public static int record_trip_alert_message_commuting = 2132019915;
        public static int record_trip_alert_message_complete_profile = 2132019916;
        public static int record_trip_alert_message_delete_trip = 2132019917;
        public static int record_trip_alert_message_delete_trip_profile = 2132019918;
        public static int record_trip_alert_message_delete_trip_profile_recurring = 2132019919;
        public static int record_trip_alert_message_drive_alone_trip = 2132019920;
        public static int record_trip_alert_message_edit_auto_record_trip = 2132019921;
        public static int record_trip_alert_message_enter_your_organization_brown_bag = 2132019922;
        public static int record_trip_alert_message_enter_your_organization_link = 2132019923;
        public static int record_trip_alert_message_enter_your_organization_tele_comp = 2132019924;
        public static int record_trip_alert_message_error_downloading_trip = 2132019925;
        public static int record_trip_alert_message_error_downloading_trip_profile = 2132019926;
        public static int record_trip_alert_message_error_recording_trip = 2132019927;
        public static int record_trip_alert_message_error_recording_trip_profile = 2132019928;
        public static int record_trip_alert_message_error_saving_auto_recorded = 2132019929;
        public static int record_trip_alert_message_error_saving_brown_bag = 2132019930;
        public static int record_trip_alert_message_error_saving_brown_bag_recurring = 2132019931;
        public static int record_trip_alert_message_error_saving_brown_bag_telecommute = 2132019932;
        public static int record_trip_alert_message_error_saving_brown_bag_telecommute_recurring = 2132019933;
        public static int record_trip_alert_message_error_saving_comp_week = 2132019934;
        public static int record_trip_alert_message_error_saving_comp_week_recurring = 2132019935;
        public static int record_trip_alert_message_error_saving_past = 2132019936;
        public static int record_trip_alert_message_error_saving_recurring_day = 2132019937;
        public static int record_trip_alert_message_error_saving_recurring_days = 2132019938;
        public static int record_trip_alert_message_error_saving_similar_auto_recorded = 2132019939;
        public static int record_trip_alert_message_error_saving_telecommute = 2132019940;
        public static int record_trip_alert_message_error_saving_telecommute_brown_bag = 2132019941;
        public static int record_trip_alert_message_error_saving_telecommute_brown_bag_recurring = 2132019942;
        public static int record_trip_alert_message_error_saving_telecommute_recurring = 2132019943;
        public static int record_trip_alert_message_error_saving_too_many_trip_profiles = 2132019944;
        public static int record_trip_alert_message_error_saving_trip = 2132019945;
        public static int record_trip_alert_message_error_saving_trip_profile = 2132019946;
        public static int record_trip_alert_message_every_week = 2132019947;
        public static int record_trip_alert_message_explanation_calories_not_calculated = 2132019948;
        public static int record_trip_alert_message_explanation_emissions = 2132019949;
        public static int record_trip_alert_message_explanation_emissions_drove = 2132019950;
        public static int record_trip_alert_message_explanation_emissions_drove_alone = 2132019951;
        public static int record_trip_alert_message_explanation_emissions_lbs_co2_per_gallon = 2132019952;
        public static int record_trip_alert_message_explanation_emissions_no_vehicle = 2132019953;
        public static int record_trip_alert_message_explanation_emissions_no_vehicle_link = 2132019954;
        public static int record_trip_alert_message_explanation_emissions_not_calculated = 2132019955;
        public static int record_trip_alert_message_explanation_gas = 2132019956;
        public static int record_trip_alert_message_explanation_gas_drove = 2132019957;
        public static int record_trip_alert_message_explanation_gas_drove_alone = 2132019958;
        public static int record_trip_alert_message_explanation_gas_link = 2132019959;
        public static int record_trip_alert_message_explanation_gas_no_vehicle = 2132019960;
        public static int record_trip_alert_message_explanation_gas_no_vehicle_link = 2132019961;
        public static int record_trip_alert_message_explanation_members = 2132019962;
        public static int record_trip_alert_message_explanation_miles_brown_bag = 2132019963;
        public static int record_trip_alert_message_explanation_miles_comp_week = 2132019964;
        public static int record_trip_alert_message_explanation_miles_distance_of_trip = 2132019965;
        public static int record_trip_alert_message_explanation_miles_number_of_miles_not_driven = 2132019966;
        public static int record_trip_alert_message_explanation_miles_telecommute = 2132019967;
        public static int record_trip_alert_message_explanation_points = 2132019968;
        public static int record_trip_alert_message_explanation_points_brown_bag = 2132019969;
        public static int record_trip_alert_message_explanation_points_comp_week = 2132019970;
        public static int record_trip_alert_message_explanation_points_drive_alone = 2132019971;
        public static int record_trip_alert_message_explanation_points_drive_alone_no_points = 2132019972;
        public static int record_trip_alert_message_explanation_points_no_points = 2132019973;
        public static int record_trip_alert_message_explanation_points_not_calculated = 2132019974;
        public static int record_trip_alert_message_explanation_points_telecommute = 2132019975;
        public static int record_trip_alert_message_explanation_savings = 2132019976;
        public static int record_trip_alert_message_explanation_savings_drove = 2132019977;
        public static int record_trip_alert_message_explanation_savings_drove_alone = 2132019978;
        public static int record_trip_alert_message_explanation_savings_link = 2132019979;
        public static int record_trip_alert_message_explanation_savings_no_vehicle = 2132019980;
        public static int record_trip_alert_message_explanation_savings_no_vehicle_link = 2132019981;
        public static int record_trip_alert_message_explanation_savings_not_calculated = 2132019982;
        public static int record_trip_alert_message_locations_the_same = 2132019983;
        public static int record_trip_alert_message_locations_the_same_brown_bag = 2132019984;
        public static int record_trip_alert_message_locations_the_same_comp_week = 2132019985;
        public static int record_trip_alert_message_locations_the_same_telecommute = 2132019986;
        public static int record_trip_alert_message_locations_too_close = 2132019987;
        public static int record_trip_alert_message_problem_home_address = 2132019988;
        public static int record_trip_alert_message_problem_home_org_address = 2132019989;
        public static int record_trip_alert_message_problem_org_address = 2132019990;
        public static int record_trip_alert_message_route = 2132019991;
        public static int record_trip_alert_message_trip_deleted = 2132019992;
        public static int record_trip_alert_message_trip_profile_deleted = 2132019993;
        public static int record_trip_alert_message_warn_long_bike_trip = 2132019994;
        public static int record_trip_alert_message_warn_long_brown_bag_comp_week = 2132019995;
        public static int record_trip_alert_message_warn_long_rideshare_trip = 2132019996;
        public static int record_trip_alert_message_warn_long_scooter_trip = 2132019997;
        public static int record_trip_alert_message_warn_long_telecommute = 2132019998;
        public static int record_trip_alert_message_warn_long_transit_trip = 2132019999;
        public static int record_trip_alert_message_warn_long_trip = 2132020000;
        public static int record_trip_alert_message_warn_long_walk_trip = 2132020001;
        public static int record_trip_alert_title_auto_recorded_trip = 2132020002;
        public static int record_trip_alert_title_delete_trip_profile = 2132020003;
        public static int record_trip_alert_title_drive_alone_trip = 2132020004;
        public static int record_trip_alert_title_every_week = 2132020005;
        public static int record_trip_alert_title_locations_the_same = 2132020006;
        public static int record_trip_alert_title_locations_too_close = 2132020007;
        public static int record_trip_alert_title_organization_required = 2132020008;
        public static int record_trip_alert_title_select_mode = 2132020009;
        public static int record_trip_alert_title_trip_deleted = 2132020010;
        public static int record_trip_alert_title_trip_profile_deleted = 2132020011;
        public static int record_trip_button_label_record = 2132020012;
        public static int record_trip_callout_message_after_depart_time = 2132020013;
        public static int record_trip_callout_message_select_a_day = 2132020014;
        public static int record_trip_callout_message_select_time = 2132020015;
        public static int record_trip_spinner_label_new_trip = 2132020016;
        public static int record_trip_spinner_label_you = 2132020017;
        /**
         * The numeric suffixes in these two names are part of the names as they stand. Their
         * values still follow the same sequence, 2132020018 and 2132020019.
         */
        public static int record_trip_textview_440 = 2132020018;
        public static int record_trip_textview_980 = 2132020019;
        public static int record_trip_textview_auto_record = 2132020020;
        public static int record_trip_textview_header_benefit = 2132020021;
        public static int record_trip_textview_header_details = 2132020022;
        public static int record_trip_textview_header_route = 2132020023;
        public static int record_trip_textview_header_type = 2132020024;
        public static int record_trip_textview_label_calories = 2132020025;
        public static int record_trip_textview_label_day_off = 2132020026;
        public static int record_trip_textview_label_day_off_first = 2132020027;
        public static int record_trip_textview_label_day_off_second = 2132020028;
        public static int record_trip_textview_label_days = 2132020029;
        public static int record_trip_textview_label_days_hours = 2132020030;
        public static int record_trip_textview_label_depart_date = 2132020031;
        public static int record_trip_textview_label_depart_time = 2132020032;
        public static int record_trip_textview_label_emissions = 2132020033;
        public static int record_trip_textview_label_every_week = 2132020034;
        public static int record_trip_textview_label_gas = 2132020035;
        public static int record_trip_textview_label_miles = 2132020036;
        public static int record_trip_textview_label_modes = 2132020037;
        public static int record_trip_textview_label_new_saved = 2132020038;
        public static int record_trip_textview_label_remove_from_trip = 2132020039;
        public static int record_trip_textview_label_return_date = 2132020040;
        public static int record_trip_textview_label_return_time = 2132020041;
        public static int record_trip_textview_label_route_start = 2132020042;
        public static int record_trip_textview_label_route_stop = 2132020043;
        public static int record_trip_textview_label_route_then = 2132020044;
        public static int record_trip_textview_label_save_profile = 2132020045;
        public static int record_trip_textview_label_savings = 2132020046;
        public static int record_trip_textview_label_starting_on = 2132020047;
        public static int record_trip_textview_label_travelers = 2132020048;
        public static int record_trip_textview_label_week_of = 2132020049;
        /**
         * The highest value in the class is 2132020050. A new name sorting after this one would
         * take 2132020051.
         */
        public static int record_trip_textview_week_number = 2132020050;
    }
}
