package com.peldaria.qummute;

// This file is an excerpt of a larger generated class. It shows one section of the
// string resource identifiers, covering record trip through special event results.
public final class AppResources {

    /**
     * Holds the integer identifiers for string resources, one field per resource name. The nested
     * class is lowercase "string" so callers can write AppResources.string.name. Each value is an
     * opaque key to pass to resource lookups. Do not do arithmetic on it or store it beyond the
     * running app, since only the name is meant to be stable.
     */
    public static final class string {
        /**
         * These fields are public static but not final. They are therefore not compile-time
         * constants, so they cannot be used as case labels in a switch, and any code can reassign
         * them at runtime. Compare them with if/else and read them rather than write them.
         */
        public static int record_trip_textview_your_day_off = 2132020051;
        public static int record_trip_title_trip = 2132020052;
        public static int record_trip_title_trip_profile = 2132020053;
        public static int region_description = 2132020054;
        public static int regions_textview_message_download_error = 2132020055;
        public static int regions_textview_section_header_select_region = 2132020056;
        public static int regions_title_availability = 2132020057;
        public static int regions_title_region = 2132020058;
        /**
         * The value jumps here from 2132020059 to 2132020067 instead of rising by one. The
         * identifiers are not dense, so no entry can be found by adding an offset to another. A
         * loop over a numeric range would also hit values that belong to no name in this list.
         */
        public static int regions_title_regions = 2132020059;
        public static int reward_alert_message_error_downloading_details = 2132020067;
        public static int reward_alert_message_error_invalid_redemption_options = 2132020068;
        public static int reward_alert_message_error_not_enough_points_for_drawing = 2132020069;
        public static int reward_alert_message_error_not_enough_points_for_reward = 2132020070;
        public static int reward_alert_message_error_points_needed_for_drawing = 2132020071;
        public static int reward_alert_message_error_points_needed_for_reward = 2132020072;
        public static int reward_alert_message_expiry = 2132020073;
        public static int reward_alert_message_reward_rules = 2132020074;
        public static int reward_alert_message_reward_rules_drawing = 2132020075;
        public static int reward_alert_title_expiry = 2132020076;
        /**
         * Names containing "x" (such as enter_for_x_points) or "n" (such as
         * only_valid_at_n_locations) mark text that expects a number supplied when the string is
         * formatted. Pair each with the matching value at the call site.
         */
        public static int reward_button_label_enter_for_x_points = 2132020077;
        public static int reward_button_label_redeem_for_x_points = 2132020078;
        public static int reward_coupon_title = 2132020079;
        public static int reward_email_alert_message_mobile_redemption = 2132020080;
        public static int reward_email_alert_title_mobile_redemption = 2132020081;
        public static int reward_email_textview_header_email_drawing = 2132020082;
        public static int reward_email_textview_header_email_reward = 2132020083;
        public static int reward_email_textview_header_use_now = 2132020084;
        public static int reward_email_textview_label_change_my_email = 2132020085;
        public static int reward_email_textview_label_email_it_to_me = 2132020086;
        public static int reward_email_textview_label_sure = 2132020087;
        public static int reward_email_title = 2132020088;
        public static int reward_mail_callout_message_enter_phone = 2132020089;
        public static int reward_mail_dialog_title = 2132020090;
        public static int reward_mail_textview_label_delivery = 2132020091;
        public static int reward_mail_textview_section_header_confirm_email = 2132020092;
        public static int reward_mail_textview_section_header_enter_mailing = 2132020093;
        public static int reward_mail_textview_section_header_where_to_mail = 2132020094;
        public static int reward_mail_title = 2132020095;
        public static int reward_question_textview_action_add_location = 2132020096;
        public static int reward_question_textview_action_change_phone_number = 2132020097;
        public static int reward_question_title = 2132020098;
        public static int reward_redeemed_alert_message_reward_provided_by_agile_mile = 2132020099;
        public static int reward_redeemed_button_label_display_coupon = 2132020100;
        public static int reward_redeemed_textview_thank_you_entering_drawing = 2132020101;
        public static int reward_redeemed_textview_thank_you_reward_redemption = 2132020102;
        public static int reward_redeemed_title_drawing = 2132020103;
        public static int reward_redeemed_title_reward = 2132020104;
        public static int reward_redeemed_title_your_redemption = 2132020105;
        public static int reward_textview_header_eligibility = 2132020106;
        public static int reward_textview_header_terms = 2132020107;
        public static int reward_textview_only_valid_at_address = 2132020108;
        public static int reward_textview_only_valid_at_n_locations = 2132020109;
        public static int reward_title_drawing = 2132020110;
        public static int reward_title_reward = 2132020111;
        public static int rewards_alert_message_complete_profile = 2132020112;
        public static int rewards_alert_message_join_or_sign_in = 2132020113;
        public static int rewards_alert_message_mobile_coupon = 2132020114;
        public static int rewards_alert_title_mobile_coupon = 2132020115;
        public static int rewards_criteria_alert_message_enter_home = 2132020116;
        public static int rewards_criteria_alert_message_enter_org = 2132020117;
        public static int rewards_criteria_alert_title_enter_home = 2132020118;
        public static int rewards_criteria_alert_title_enter_org = 2132020119;
        public static int rewards_criteria_textview_header_sort_by = 2132020120;
        public static int rewards_criteria_textview_option_closest = 2132020121;
        public static int rewards_criteria_textview_option_closest_to_home = 2132020122;
        public static int rewards_criteria_textview_option_closest_to_org = 2132020123;
        public static int rewards_criteria_textview_option_name_a_z = 2132020124;
        public static int rewards_criteria_textview_option_name_z_a = 2132020125;
        public static int rewards_criteria_textview_option_newest = 2132020126;
        public static int rewards_criteria_textview_option_oldest = 2132020127;
        public static int rewards_criteria_textview_option_pts_hi_low = 2132020128;
        public static int rewards_criteria_textview_option_pts_low_hi = 2132020129;
        public static int rewards_criteria_title = 2132020130;
        public static int rewards_textview_error_no_rewards = 2132020131;
        public static int rewards_textview_footer_explain_points = 2132020132;
        public static int rewards_textview_footer_explain_points_faqs_link = 2132020133;
        public static int rewards_textview_footer_explain_points_record_your_trips_link = 2132020134;
        /**
         * The header_1_ and header_n_ entries come in parallel sets, one for a single item and one
         * for a count. Callers choose between them by count, so a category added to one set needs
         * a matching entry in the other.
         */
        public static int rewards_textview_header_1_activity = 2132020135;
        public static int rewards_textview_header_1_dining = 2132020136;
        public static int rewards_textview_header_1_drawing = 2132020137;
        public static int rewards_textview_header_1_featured = 2132020138;
        public static int rewards_textview_header_1_online = 2132020139;
        public static int rewards_textview_header_1_service = 2132020140;
        public static int rewards_textview_header_1_shopping = 2132020141;
        public static int rewards_textview_header_n_activities = 2132020142;
        public static int rewards_textview_header_n_dining = 2132020143;
        public static int rewards_textview_header_n_drawing = 2132020144;
        public static int rewards_textview_header_n_featured = 2132020145;
        public static int rewards_textview_header_n_online = 2132020146;
        public static int rewards_textview_header_n_services = 2132020147;
        public static int rewards_textview_header_n_shopping = 2132020148;
        public static int rewards_textview_header_points = 2132020149;
        public static int rewards_textview_label_activities = 2132020150;
        public static int rewards_textview_label_available_until = 2132020151;
        public static int rewards_textview_label_dining = 2132020152;
        public static int rewards_textview_label_drawings = 2132020153;
        public static int rewards_textview_label_featured = 2132020154;
        public static int rewards_textview_label_online = 2132020155;
        public static int rewards_textview_label_services = 2132020156;
        public static int rewards_textview_label_shopping = 2132020157;
        public static int rewards_textview_locations = 2132020158;
        public static int rewards_textview_no_rewards = 2132020159;
        public static int rewards_textview_no_rewards_later = 2132020160;
        public static int rewards_title_rewards = 2132020161;
        public static int rewards_title_rewards_count = 2132020162;
        public static int rides_criteria_alert_message_covid = 2132020163;
        public static int rides_criteria_alert_message_join_or_sign_in = 2132020164;
        public static int rides_criteria_alert_message_mask = 2132020165;
        public static int rides_criteria_alert_message_no_organization = 2132020166;
        public static int rides_criteria_alert_message_organization = 2132020167;
        public static int rides_criteria_alert_title_mask = 2132020168;
        public static int rides_criteria_alert_title_no_organization = 2132020169;
        public static int rides_criteria_button_label_reset_search = 2132020170;
        /**
         * The spinner labels split the singular case (1_hour, in_last_month) from the counted case
         * (x_hours, in_last_x_months, x_minutes). A count of exactly one must use the singular
         * name, not the x form with 1 filled in.
         */
        public static int rides_criteria_spinner_label_1_hour = 2132020171;
        public static int rides_criteria_spinner_label_in_last_month = 2132020172;
        public static int rides_criteria_spinner_label_in_last_x_months = 2132020173;
        public static int rides_criteria_spinner_label_x_hours = 2132020174;
        public static int rides_criteria_spinner_label_x_minutes = 2132020175;
        public static int rides_criteria_textview_header_trip_planner = 2132020176;
        public static int rides_criteria_textview_label_active = 2132020177;
        public static int rides_criteria_textview_label_affiliation = 2132020178;
        public static int rides_criteria_textview_label_covid = 2132020179;
        public static int rides_criteria_textview_label_days = 2132020180;
        public static int rides_criteria_textview_label_depart_time = 2132020181;
        public static int rides_criteria_textview_label_flexibility = 2132020182;
        public static int rides_criteria_textview_label_gender = 2132020183;
        public static int rides_criteria_textview_label_join_after = 2132020184;
        public static int rides_criteria_textview_label_language = 2132020185;
        public static int rides_criteria_textview_label_organization = 2132020186;
        public static int rides_criteria_textview_label_return_time = 2132020187;
        public static int rides_criteria_textview_label_smokers = 2132020188;
        public static int rides_criteria_textview_label_subgroup = 2132020189;
        public static int rides_criteria_textview_label_wear_mask = 2132020190;
        public static int rides_criteria_title_refine = 2132020191;
        public static int route_step_arrive_at = 2132020192;
        public static int route_step_bike_to_place = 2132020193;
        /**
         * for_1_stop and for_x_stops are another singular/plural pair, chosen by the number of
         * stops in a route step.
         */
        public static int route_step_for_1_stop = 2132020194;
        public static int route_step_for_x_stops = 2132020195;
        public static int route_step_get_off_at = 2132020196;
        public static int route_step_proceed_to_place = 2132020197;
        public static int route_step_start_at = 2132020198;
        /**
         * The take_agency_* names list the combinations of agency, line, mode, headsign, place and
         * trip that a transit step can name. Each combination is a separate resource, so the
         * caller picks the one matching the fields it has.
         */
        public static int route_step_take_agency_instructions = 2132020199;
        public static int route_step_take_agency_line_instructions = 2132020200;
        public static int route_step_take_agency_line_mode_towards_headsign = 2132020201;
        public static int route_step_take_agency_line_to_place = 2132020202;
        public static int route_step_take_agency_line_trip_instructions = 2132020203;
        public static int route_step_take_agency_mode_towards_headsign = 2132020204;
        public static int route_step_take_agency_to_place = 2132020205;
        public static int route_step_walk_to_place = 2132020206;
        /**
         * The value jumps here from 2132020206 to 2132020211, another gap in the numbering.
         */
        public static int select_location_alert_message_error_google_places = 2132020211;
        public static int select_location_alert_message_error_saving_location = 2132020212;
        public static int select_location_alert_message_error_saving_location_missing_info = 2132020213;
        public static int select_location_textview_add_new_location = 2132020214;
        public static int select_location_textview_current_location = 2132020215;
        public static int select_location_textview_name_location = 2132020216;
        public static int select_location_textview_no_location = 2132020217;
        public static int select_location_textview_no_matching_locations = 2132020218;
        public static int select_location_title = 2132020219;
        public static int select_member_alert_message_error_adding_do_not_contact = 2132020220;
        public static int select_member_textview_no_matches = 2132020221;
        public static int select_org_alert_message_error_adding_org = 2132020222;
        public static int select_org_alert_title_add_org = 2132020223;
        public static int select_org_edittext_hint_enter_new_org_name = 2132020224;
        public static int select_org_edittext_hint_enter_org_name = 2132020225;
        public static int select_org_textview_add_org = 2132020226;
        public static int select_org_textview_no_name = 2132020227;
        public static int select_transit_pass_purchasing_app_button = 2132020228;
        public static int select_transit_pass_purchasing_app_textview_header_buy_passes = 2132020229;
        public static int select_transit_pass_purchasing_app_textview_header_go_to_app = 2132020230;
        public static int select_transit_pass_purchasing_app_title = 2132020231;
        /**
         * The value jumps here from 2132020231 to 2132020235, another gap in the numbering.
         */
        public static int signin_alert_message_account_locked = 2132020235;
        public static int signin_alert_message_email_missing = 2132020236;
        public static int signin_alert_message_email_missing_generic = 2132020237;
        public static int signin_alert_message_error_bad_credentials = 2132020238;
        public static int signin_alert_message_error_sending_password = 2132020239;
        public static int signin_alert_message_error_signing_in = 2132020240;
        public static int signin_alert_message_password_sent = 2132020241;
        public static int signin_alert_message_password_sent_whitelist = 2132020242;
        public static int signin_alert_title_account_locked = 2132020243;
        public static int signin_alert_title_error_signing_in = 2132020244;
        public static int signin_alert_title_password_not_sent = 2132020245;
        public static int signin_alert_title_password_sent = 2132020246;
        public static int signin_forgot_password_button_send_password = 2132020247;
        public static int signin_forgot_password_textview_instructions = 2132020248;
        public static int signin_textview_forgot_password = 2132020249;
        public static int signin_textview_password_hint = 2132020250;
        public static int signin_title = 2132020251;
        public static int social_networks_textview_no_networks = 2132020252;
        public static int social_networks_title = 2132020253;
        public static int special_event_leaders_criteria_textview_cumulative_results = 2132020254;
        public static int special_event_leaders_criteria_textview_header_category = 2132020255;
        public static int special_event_leaders_criteria_textview_header_participants = 2132020256;
        public static int special_event_leaders_criteria_title = 2132020257;
        public static int special_event_menu_about = 2132020258;
        public static int special_event_menu_find_individual = 2132020259;
        public static int special_event_menu_find_org = 2132020260;
        public static int special_event_menu_find_team = 2132020261;
        public static int special_event_menu_results = 2132020262;
        public static int special_event_menu_rules_prizes = 2132020263;
        public static int special_event_participant_alert_message_error_downloading = 2132020264;
        public static int special_event_participant_textview_message_download_error = 2132020265;
        public static int special_event_participants_alert_message_error_downloading = 2132020266;
        public static int special_event_participants_textview_message_download_error = 2132020267;
        public static int special_event_participants_title_individuals = 2132020268;
        public static int special_event_participants_title_organizations = 2132020269;
        public static int special_event_participants_title_teams = 2132020270;
        /**
         * The singular special_event_result_* names and the plural special_event_results_* names
         * are two distinct families with separate values. Swapping "result" for "results" yields a
         * different string, not an alias.
         */
        public static int special_event_result_active_members = 2132020271;
        public static int special_event_result_bike_trips = 2132020272;
        public static int special_event_result_brown_bags = 2132020273;
        public static int special_event_result_calories_burned = 2132020274;
        public static int special_event_result_carpool_trips = 2132020275;
        public static int special_event_result_compressed_work_weeks = 2132020276;
        public static int special_event_result_emissions_prevented = 2132020277;
        public static int special_event_result_gallons_of_gas_saved = 2132020278;
        public static int special_event_result_greener_trips = 2132020279;
        public static int special_event_result_miles_not_driven = 2132020280;
        public static int special_event_result_money_saved = 2132020281;
        public static int special_event_result_multimode_trips = 2132020282;
        public static int special_event_result_new_members = 2132020283;
        public static int special_event_result_participants = 2132020284;
        public static int special_event_result_participation_rate = 2132020285;
        public static int special_event_result_participation_rate_registered = 2132020286;
        public static int special_event_result_reduced_car_trips = 2132020287;
        public static int special_event_result_rideshare_trips = 2132020288;
        public static int special_event_result_scooter_trips = 2132020289;
        public static int special_event_result_telecommutes = 2132020290;
        public static int special_event_result_total_members = 2132020291;
        public static int special_event_result_transit_trips = 2132020292;
        public static int special_event_result_vanpool_trips = 2132020293;
        public static int special_event_result_walk_trips = 2132020294;
        /**
         * Within the results family, a metric may have a base name plus suffixes such as
         * _individual, _org, _team, _percent, _percent_individual, _percent_org, _percent_team or
         * _explanation. The set of suffixes differs from metric to metric. Calories, emissions,
         * gas, miles and money stop at _individual, _org and _team. Active, new and total members
         * and participation rate have only _org and _team. Code that builds a name from a metric
         * plus a suffix must check that the entry exists for that metric.
         */
        public static int special_event_results_active_members = 2132020295;
        public static int special_event_results_active_members_org = 2132020296;
        public static int special_event_results_active_members_team = 2132020297;
        public static int special_event_results_bike_trips = 2132020298;
        public static int special_event_results_bike_trips_individual = 2132020299;
        public static int special_event_results_bike_trips_org = 2132020300;
        public static int special_event_results_bike_trips_percent = 2132020301;
        public static int special_event_results_bike_trips_percent_individual = 2132020302;
        public static int special_event_results_bike_trips_percent_org = 2132020303;
        public static int special_event_results_bike_trips_percent_team = 2132020304;
        public static int special_event_results_bike_trips_team = 2132020305;
        public static int special_event_results_brown_bags = 2132020306;
        /**
         * The _explanation entries appear only for some metrics (brown bags, compressed, greener
         * trips, multimode, rideshare trips). They are not available for every result type.
         */
        public static int special_event_results_brown_bags_explanation = 2132020307;
        public static int special_event_results_brown_bags_individual = 2132020308;
        public static int special_event_results_brown_bags_org = 2132020309;
        public static int special_event_results_brown_bags_percent = 2132020310;
        public static int special_event_results_brown_bags_percent_individual = 2132020311;
        public static int special_event_results_brown_bags_percent_org = 2132020312;
        public static int special_event_results_brown_bags_percent_team = 2132020313;
        public static int special_event_results_brown_bags_team = 2132020314;
        public static int special_event_results_calories = 2132020315;
        public static int special_event_results_calories_individual = 2132020316;
        public static int special_event_results_calories_org = 2132020317;
        public static int special_event_results_calories_team = 2132020318;
        public static int special_event_results_carpool_trips = 2132020319;
        public static int special_event_results_carpool_trips_individual = 2132020320;
        public static int special_event_results_carpool_trips_org = 2132020321;
        public static int special_event_results_carpool_trips_percent = 2132020322;
        public static int special_event_results_carpool_trips_percent_individual = 2132020323;
        public static int special_event_results_carpool_trips_percent_org = 2132020324;
        public static int special_event_results_carpool_trips_percent_team = 2132020325;
        public static int special_event_results_carpool_trips_team = 2132020326;
        public static int special_event_results_compressed = 2132020327;
        public static int special_event_results_compressed_explanation = 2132020328;
        public static int special_event_results_compressed_individual = 2132020329;
        public static int special_event_results_compressed_org = 2132020330;
        public static int special_event_results_compressed_percent = 2132020331;
        public static int special_event_results_compressed_percent_individual = 2132020332;
        public static int special_event_results_compressed_percent_org = 2132020333;
        public static int special_event_results_compressed_percent_team = 2132020334;
        public static int special_event_results_compressed_team = 2132020335;
        public static int special_event_results_emissions = 2132020336;
        public static int special_event_results_emissions_individual = 2132020337;
        public static int special_event_results_emissions_org = 2132020338;
        public static int special_event_results_emissions_team = 2132020339;
        public static int special_event_results_gas = 2132020340;
        public static int special_event_results_gas_individual = 2132020341;
        public static int special_event_results_gas_org = 2132020342;
        public static int special_event_results_gas_team = 2132020343;
        public static int special_event_results_greener_trips = 2132020344;
        public static int special_event_results_greener_trips_explanation = 2132020345;
        public static int special_event_results_greener_trips_individual = 2132020346;
        public static int special_event_results_greener_trips_org = 2132020347;
        public static int special_event_results_greener_trips_team = 2132020348;
        public static int special_event_results_miles = 2132020349;
        public static int special_event_results_miles_individual = 2132020350;
        public static int special_event_results_miles_org = 2132020351;
        public static int special_event_results_miles_team = 2132020352;
        public static int special_event_results_money = 2132020353;
        public static int special_event_results_money_individual = 2132020354;
        public static int special_event_results_money_org = 2132020355;
        public static int special_event_results_money_team = 2132020356;
        public static int special_event_results_multimode = 2132020357;
        public static int special_event_results_multimode_explanation = 2132020358;
        public static int special_event_results_multimode_individual = 2132020359;
        public static int special_event_results_multimode_org = 2132020360;
        public static int special_event_results_multimode_percent = 2132020361;
        public static int special_event_results_multimode_percent_individual = 2132020362;
        public static int special_event_results_multimode_percent_org = 2132020363;
        public static int special_event_results_multimode_percent_team = 2132020364;
        public static int special_event_results_multimode_team = 2132020365;
        public static int special_event_results_new_members = 2132020366;
        public static int special_event_results_new_members_org = 2132020367;
        public static int special_event_results_new_members_team = 2132020368;
        public static int special_event_results_participants = 2132020369;
        public static int special_event_results_participants_org = 2132020370;
        public static int special_event_results_participants_team = 2132020371;
        public static int special_event_results_participation_rate = 2132020372;
        public static int special_event_results_participation_rate_org = 2132020373;
        /**
         * participation_rate_registered has its own _org variant beside participation_rate_org.
         * The two rates use distinct identifiers at each level.
         */
        public static int special_event_results_participation_rate_registered = 2132020374;
        public static int special_event_results_participation_rate_registered_org = 2132020375;
        public static int special_event_results_participation_rate_team = 2132020376;
        public static int special_event_results_reduced_car_trips = 2132020377;
        public static int special_event_results_reduced_car_trips_individual = 2132020378;
        public static int special_event_results_reduced_car_trips_org = 2132020379;
        public static int special_event_results_reduced_car_trips_team = 2132020380;
        public static int special_event_results_rideshare_trips = 2132020381;
        public static int special_event_results_rideshare_trips_explanation = 2132020382;
        public static int special_event_results_rideshare_trips_individual = 2132020383;
        public static int special_event_results_rideshare_trips_org = 2132020384;
        public static int special_event_results_rideshare_trips_percent = 2132020385;
        public static int special_event_results_rideshare_trips_percent_individual = 2132020386;
        public static int special_event_results_rideshare_trips_percent_org = 2132020387;
        public static int special_event_results_rideshare_trips_percent_team = 2132020388;
        public static int special_event_results_rideshare_trips_team = 2132020389;
        public static int special_event_results_scooter_trips = 2132020390;
        public static int special_event_results_scooter_trips_individual = 2132020391;
        public static int special_event_results_scooter_trips_org = 2132020392;
        public static int special_event_results_scooter_trips_percent = 2132020393;
        public static int special_event_results_scooter_trips_percent_individual = 2132020394;
        public static int special_event_results_scooter_trips_percent_org = 2132020395;
        public static int special_event_results_scooter_trips_percent_team = 2132020396;
        public static int special_event_results_scooter_trips_team = 2132020397;
        public static int special_event_results_telecommutes = 2132020398;
        public static int special_event_results_telecommutes_individual = 2132020399;
        public static int special_event_results_telecommutes_org = 2132020400;
        public static int special_event_results_telecommutes_percent = 2132020401;
        public static int special_event_results_telecommutes_percent_individual = 2132020402;
        public static int special_event_results_telecommutes_percent_org = 2132020403;
        public static int special_event_results_telecommutes_percent_team = 2132020404;
        public static int special_event_results_telecommutes_team = 2132020405;
        public static int special_event_results_total_members = 2132020406;
        public static int special_event_results_total_members_org = 2132020407;
        public static int special_event_results_total_members_team = 2132020408;
        public static int special_event_results_transit_trips = 2132020409;
        public static int special_event_results_transit_trips_individual = 2132020410;
        public static int special_event_results_transit_trips_org = 2132020411;
        public static int special_event_results_transit_trips_percent = 2132020412;
        public static int special_event_results_transit_trips_percent_individual = 2132020413;
        public static int special_event_results_transit_trips_percent_org = 2132020414;
        public static int special_event_results_transit_trips_percent_team = 2132020415;
        public static int special_event_results_transit_trips_team = 2132020416;
        public static int special_event_results_vanpool_trips = 2132020417;
        public static int special_event_results_vanpool_trips_individual = 2132020418;
        public static int special_event_results_vanpool_trips_org = 2132020419;
        public static int special_event_results_vanpool_trips_percent = 2132020420;
        public static int special_event_results_vanpool_trips_percent_individual = 2132020421;
        public static int special_event_results_vanpool_trips_percent_org = 2132020422;
        public static int special_event_results_vanpool_trips_percent_team = 2132020423;
        public static int special_event_results_vanpool_trips_team = 2132020424;
        public static int special_event_results_walk_trips = 2132020425;
        public static int special_event_results_walk_trips_individual = 2132020426;
        public static int special_event_results_walk_trips_org = 2132020427;
        public static int special_event_results_walk_trips_percent = 2132020428;
        public static int special_event_results_walk_trips_percent_individual = 2132020429;
    }
}
