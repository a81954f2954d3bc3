package com.peldaria.qummute;

/**
 * Holder for the integer ids that Android resource lookups take, grouped by resource type. Each
 * value must equal the id of the same-named entry in the app's packaged resource table. A number
 * that drifts from that table makes calls such as getString or inflate throw
 * Resources.NotFoundException, or quietly load a different resource of the same type.
 */
public final class AppResources {

    /**
     * View ids, passed to findViewById and similar calls. Each group of ids sits in its own
     * numeric range, and no id is shared with layout, menu, mipmap, raw or string. Keep that
     * separation so an id cannot resolve to two resources.
     */
    public static final class id {
        /**
         * The private constructor blocks instances; members are only reached statically.
         */
        private id() {}
        /**
         * The fields are static but not final, so they are not compile-time constants. A switch
         * case label needs a constant, so code that branches on these ids has to use if/else
         * comparisons. Every read also goes through the field, and any assignment at runtime
         * changes the lookup for all callers.
         */
        public static int welcome_text = 2131428706;

        /**
         * Ids step by one within a run in name order, here 2131428708 to 2131428710. The gap after
         * welcome_text, 2131428706 to 2131428708, means an entry in the table has no field here.
         * Do not reuse a skipped number for a new name unless the table gives it that number.
         */
        public static int whats_new_primary_switch = 2131428708;
        public static int whats_new_secondary_switch = 2131428709;
        public static int whats_new_textview = 2131428710;
    }

    /**
     * Layout resource ids, used with LayoutInflater or setContentView. They occupy a range
     * separate from the view ids above.
     */
    public static final class layout {
        private layout() {}
        /**
         * Entries run in alphabetical order with consecutive ids, e.g. action_bar_search
         * 2131623966 up to activity_launch 2131623969. Adding a field mid-run does not shift the
         * numbers of later fields; each number has to match the table on its own.
         */
        public static int action_bar_search = 2131623966;
        public static int activity_bottom_nav = 2131623967;
        public static int activity_fragment = 2131623968;
        public static int activity_launch = 2131623969;
        /**
         * The jump from 2131623969 to 2131623997 leaves ids with no field in this class. A lookup
         * of one of those numbers by hand resolves to whatever the table holds there, not to
         * anything named here.
         */
        public static int dialog_bottom_sheet = 2131623997;
        public static int dialog_commute_calculator = 2131623998;
        public static int dialog_day_options_bottom_sheet = 2131623999;
        public static int dialog_mode_selection = 2131624000;
        public static int dialog_powered_by = 2131624001;
        public static int dialog_system_activity = 2131624002;
        public static int dialog_text_entry = 2131624003;
        public static int dialog_text_view = 2131624004;
        public static int dialog_trip_options_bottom_sheet = 2131624005;
        public static int dialog_usps_address_selection = 2131624006;

        /**
         * The blank-line breaks in this list line up with numeric gaps, e.g. 2131624006 to
         * 2131624010. Where there is no blank line, as between fragment_locations and
         * fragment_recyclerview, the ids are consecutive.
         */
        public static int fragment_calendar = 2131624010;
        public static int fragment_locations = 2131624011;
        public static int fragment_recyclerview = 2131624012;

        public static int fragment_reward = 2131624013;
        public static int fragment_reward_question = 2131624014;
        public static int fragment_rewards = 2131624015;

        public static int fragment_special_event = 2131624016;
        public static int fragment_trip_planner = 2131624017;

        public static int fragment_vanpool = 2131624018;

        public static int fragment_webview = 2131624019;

        /**
         * The list_item_* ids run unbroken from 2131624025 to 2131624114, 90 entries. A
         * RecyclerView adapter that uses a layout id as its view type depends on each id being
         * distinct. That holds while the values stay as the table assigns them.
         */
        public static int list_item_button = 2131624025;
        public static int list_item_comp_days_hours = 2131624026;
        public static int list_item_contact_phone = 2131624027;
        public static int list_item_dashboard_activity = 2131624028;
        public static int list_item_dashboard_badges = 2131624029;
        public static int list_item_dashboard_header = 2131624030;
        public static int list_item_dashboard_impact = 2131624031;
        public static int list_item_dashboard_menus = 2131624032;
        public static int list_item_dashboard_points = 2131624033;
        public static int list_item_dashboard_progress_error = 2131624034;
        public static int list_item_dashboard_status = 2131624035;
        public static int list_item_dashboard_welcome = 2131624036;
        public static int list_item_days_drivers = 2131624037;
        public static int list_item_directions_step = 2131624038;
        public static int list_item_do_not_disturb_nights = 2131624039;
        public static int list_item_emails = 2131624040;
        public static int list_item_expired_pass = 2131624041;

        public static int list_item_footer = 2131624042;
        public static int list_item_footer_image = 2131624043;
        public static int list_item_footer_text = 2131624044;
        public static int list_item_footer_trips_summary = 2131624045;

        public static int list_item_header = 2131624046;
        public static int list_item_header_image = 2131624047;
        public static int list_item_header_member_benefits = 2131624048;
        public static int list_item_header_spinner = 2131624049;
        public static int list_item_header_text = 2131624050;

        public static int list_item_map = 2131624051;
        public static int list_item_map_footer = 2131624052;
        public static int list_item_member = 2131624053;
        public static int list_item_member_details = 2131624054;
        public static int list_item_member_lite = 2131624055;

        public static int list_item_members = 2131624056;
        public static int list_item_messages = 2131624057;
        public static int list_item_mode_compare = 2131624058;
        public static int list_item_multiline_text = 2131624059;
        public static int list_item_new_reward = 2131624060;
        public static int list_item_offer_ad = 2131624061;

        public static int list_item_password = 2131624062;
        public static int list_item_profile_baseline = 2131624063;
        public static int list_item_profile_modes = 2131624064;
        public static int list_item_reward = 2131624065;
        public static int list_item_reward_card = 2131624066;
        public static int list_item_reward_preview = 2131624067;
        public static int list_item_reward_textview = 2131624068;
        public static int list_item_rideshare_members = 2131624069;
        public static int list_item_special_event_leader = 2131624070;
        public static int list_item_special_event_result = 2131624071;
        public static int list_item_spinner = 2131624072;
        public static int list_item_title = 2131624073;
        public static int list_item_title_detail = 2131624074;
        public static int list_item_title_edit_text = 2131624075;
        public static int list_item_title_edit_text_status = 2131624076;
        public static int list_item_title_edit_text_status_image = 2131624077;
        public static int list_item_title_icon = 2131624078;
        public static int list_item_title_icon_detail = 2131624079;
        public static int list_item_title_icon_detail_image = 2131624080;
        public static int list_item_title_icon_image = 2131624081;
        public static int list_item_title_icon_info_switch = 2131624082;
        public static int list_item_title_icon_switch = 2131624083;
        public static int list_item_title_image = 2131624084;
        public static int list_item_title_info_switch = 2131624085;
        public static int list_item_title_radiogroup = 2131624086;
        public static int list_item_title_radiogroup3 = 2131624087;
        public static int list_item_title_radiogroup_image = 2131624088;
        public static int list_item_title_radiogroup_status = 2131624089;
        public static int list_item_title_spinner = 2131624090;
        public static int list_item_title_spinner_flex = 2131624091;
        public static int list_item_title_spinner_image = 2131624092;
        public static int list_item_title_spinner_status = 2131624093;
        public static int list_item_title_subtitle = 2131624094;
        public static int list_item_title_subtitle_icon = 2131624095;
        public static int list_item_title_subtitle_icon_image = 2131624096;
        public static int list_item_title_subtitle_image = 2131624097;
        public static int list_item_title_switch = 2131624098;
        public static int list_item_title_text = 2131624099;
        public static int list_item_title_text_image = 2131624100;
        public static int list_item_title_textbutton = 2131624101;
        public static int list_item_title_textbutton_image = 2131624102;
        public static int list_item_titlebutton_textbutton = 2131624103;
        public static int list_item_transit_date_time = 2131624104;
        public static int list_item_transit_pass = 2131624105;
        public static int list_item_transit_step = 2131624106;
        public static int list_item_trip_planner_footer = 2131624107;
        public static int list_item_trip_planner_match = 2131624108;
        public static int list_item_trip_planner_transit_route = 2131624109;
        public static int list_item_trip_post_dates = 2131624110;
        public static int list_item_trip_post_details = 2131624111;
        public static int list_item_trip_profile = 2131624112;
        public static int list_item_volunteer_days_hours = 2131624113;
        public static int list_item_week = 2131624114;

        /**
         * After 2131624114 the numbers resume at 2131624122, so the ids between them belong to no
         * field in this class.
         */
        public static int map_info_location = 2131624122;
        public static int map_location = 2131624123;
        public static int match_info_location = 2131624124;
    }

    /**
     * Menu resource ids, used with MenuInflater.inflate. They are distinct from the layout ids, so
     * a menu id passed where a layout is expected fails the lookup instead of inflating a layout.
     */
    public static final class menu {
        private menu() {}
        public static int bottom_nav = 2131755008;
        public static int completed_trips_options = 2131755009;

        /**
         * 2131755010 to 2131755012 are skipped between completed_trips_options and
         * rewards_options.
         */
        public static int rewards_options = 2131755013;
        public static int rides_options = 2131755014;
        public static int single_option = 2131755015;
        public static int special_event = 2131755016;
        public static int two_options = 2131755017;
        public static int webview_options = 2131755018;
    }

    /**
     * Launcher icon ids, in a range of their own. ic_launcher and ic_launcher_round are separate
     * entries, so each must keep its own value.
     */
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131820544;
        public static int ic_launcher_background = 2131820545;
        public static int ic_launcher_foreground = 2131820546;
        public static int ic_launcher_round = 2131820547;
    }

    /**
     * Raw resource id, read as a stream through openRawResource. It does not go through the string
     * or layout lookups.
     */
    public static final class raw {
        private raw() {}
        public static int styles = 2131951619;
    }

    /**
     * String resource ids for getString and setText. This class has no private constructor, unlike
     * the others, so nothing in the language stops callers from creating it. Its members are still
     * meant to be read statically.
     */
    public static final class string {
        /**
         * Singular and plural forms, such as *_trip and *_trips, are separate ids with adjacent
         * numbers. The caller must choose which one to pass by count, because nothing here selects
         * the form.
         */
        public static int about_me_textview_hint = 2132017179;
        public static int about_me_title = 2132017180;

        public static int activity_launch_imageview_logo_description = 2132017184;
        public static int address_selection_textview_original_address = 2132017185;
        public static int address_selection_textview_suggested_address = 2132017186;
        public static int address_selection_title = 2132017187;

        /**
         * app_domain and app_domain_www are separate entries, 2132017189 and 2132017190. Code that
         * needs both forms has to read each id.
         */
        public static int app_domain = 2132017189;
        public static int app_domain_www = 2132017190;
        public static int app_name = 2132017191;

        /**
         * The five day-count labels take consecutive ids, 2132017196 to 2132017200. Deriving an id
         * by arithmetic, base plus (days - 1), only works while the table keeps them adjacent and
         * in this order. For 3 days that gives 2132017196 + 2 = 2132017198.
         */
        public static int baseline_commute_label_1_days_week = 2132017196;
        public static int baseline_commute_label_2_days_week = 2132017197;
        public static int baseline_commute_label_3_days_week = 2132017198;
        public static int baseline_commute_label_4_days_week = 2132017199;
        public static int baseline_commute_label_5_days_week = 2132017200;
        public static int baseline_commute_label_biking = 2132017201;
        public static int baseline_commute_label_car_vanpool = 2132017202;
        public static int baseline_commute_label_driving_alone = 2132017203;
        public static int baseline_commute_label_i_dont_commute = 2132017204;
        public static int baseline_commute_label_telecommuting = 2132017205;
        public static int baseline_commute_label_transit = 2132017206;
        public static int baseline_commute_label_walking = 2132017207;

        public static int bottom_nav_me = 2132017208;
        public static int bottom_nav_more = 2132017209;
        public static int bottom_nav_rewards = 2132017210;
        public static int bottom_nav_rides = 2132017211;
        public static int bottom_nav_trips = 2132017212;

        public static int branding_alert_message_no_internet = 2132017218;
        public static int branding_alert_title_no_internet = 2132017219;

        public static int calendar_no_days = 2132017220;

        /**
         * These ids point at entries under the Firebase Crashlytics names, which the Crashlytics
         * library reads through resources. Keep the names and values in step with the table so the
         * library can find them.
         */
        public static int com_google_firebase_crashlytics_mapping_file_id = 2132017235;
        public static int com_google_firebase_crashlytics_version_control_info = 2132017236;

        public static int commute_calculator_alert_button_label_details = 2132017255;
        public static int commute_calculator_alert_button_label_view_rate = 2132017256;
        public static int commute_calculator_textview_i_commute = 2132017257;
        public static int commute_calculator_textview_i_drive_alone = 2132017258;
        public static int commute_calculator_textview_savings_calculated_as = 2132017259;
        public static int commute_calculator_textview_yearly_savings = 2132017260;
        public static int commute_days_title = 2132017261;
        public static int commute_days_title_days_only = 2132017262;
        public static int commute_times_label_midnight = 2132017263;
        public static int commute_times_label_noon = 2132017264;

        public static int compare_modes_alert_message_compare_explanation = 2132017265;
        public static int compare_modes_alert_message_error_downloading = 2132017266;
        public static int compare_modes_menu_title_explain_compare = 2132017267;
        public static int compare_modes_textview_burn = 2132017268;
        public static int compare_modes_textview_cant_compare_bike = 2132017269;
        public static int compare_modes_textview_cant_compare_carpool = 2132017270;
        public static int compare_modes_textview_cant_compare_transit = 2132017271;
        public static int compare_modes_textview_cant_compare_walk = 2132017272;
        public static int compare_modes_textview_fare = 2132017273;
        public static int compare_modes_textview_prevent = 2132017274;
        public static int compare_modes_textview_save = 2132017275;
        public static int compare_modes_textview_save_at_least = 2132017276;
        public static int compare_modes_textview_savings_depend_on_fare = 2132017277;
        public static int compare_modes_textview_savings_depend_on_vanpool = 2132017278;
        public static int compare_modes_title = 2132017279;

        public static int contact_info_alert_button_call_only = 2132017281;
        public static int contact_info_alert_button_call_or_email = 2132017282;
        public static int contact_info_alert_button_resend_code = 2132017283;
        public static int contact_info_alert_button_verify = 2132017284;
        public static int contact_info_alert_message_call_action = 2132017285;
        public static int contact_info_alert_message_call_description = 2132017286;
        public static int contact_info_alert_message_call_error = 2132017287;
        public static int contact_info_alert_message_changes_saved = 2132017288;
        public static int contact_info_alert_message_email_in_use = 2132017289;
        public static int contact_info_alert_message_email_verification = 2132017290;
        public static int contact_info_alert_message_error_downloading = 2132017291;
        public static int contact_info_alert_message_error_saving = 2132017292;
        public static int contact_info_alert_message_no_texting = 2132017293;
        public static int contact_info_alert_message_phone_in_use = 2132017294;
        public static int contact_info_alert_message_phone_opt_out = 2132017295;
        public static int contact_info_alert_message_texting_description = 2132017296;
        public static int contact_info_alert_message_texting_error = 2132017297;
        public static int contact_info_alert_message_verification_code = 2132017298;
        public static int contact_info_alert_message_verify_phone = 2132017299;
        public static int contact_info_alert_title_call_me = 2132017300;
        public static int contact_info_alert_title_email_verification = 2132017301;
        public static int contact_info_alert_title_texting_description = 2132017302;
        public static int contact_info_alert_title_texting_error = 2132017303;
        public static int contact_info_alert_title_verify_phone = 2132017304;
        public static int contact_info_callout_message_email_invalid_update = 2132017305;
        public static int contact_info_callout_message_email_required = 2132017306;
        public static int contact_info_callout_message_emails_same = 2132017307;
        public static int contact_info_edittext_hint_enter_code = 2132017308;
        public static int contact_info_switch_label_call_me = 2132017309;
        public static int contact_info_switch_label_call_me_no_emails = 2132017310;
        public static int contact_info_switch_label_call_me_or_email_me = 2132017311;
        public static int contact_info_switch_label_text_me = 2132017312;
        public static int contact_info_textview_header_mail = 2132017313;
        public static int contact_info_textview_header_phone = 2132017314;
        public static int contact_info_textview_hint_phone1 = 2132017315;
        public static int contact_info_textview_hint_phone2 = 2132017316;
        public static int contact_info_textview_hint_secondary = 2132017317;
        public static int contact_info_textview_label_phone1 = 2132017318;
        public static int contact_info_textview_label_phone2 = 2132017319;
        public static int contact_info_textview_label_primary = 2132017320;
        public static int contact_info_textview_label_secondary = 2132017321;
        public static int contact_info_title = 2132017322;

        public static int contact_member_alert_message_error_sending_dirty_word = 2132017323;
        public static int contact_member_alert_message_error_sending_do_not_contact = 2132017324;
        public static int contact_member_alert_message_error_sending_robot = 2132017325;
        public static int contact_member_alert_message_error_sending_too_many_messages = 2132017326;
        public static int contact_member_alert_message_message_sent = 2132017327;
        public static int contact_member_alert_message_message_sent_dormant = 2132017328;
        public static int contact_member_alert_message_reply_to_email = 2132017329;
        public static int contact_member_alert_message_travel_date = 2132017330;
        public static int contact_member_alert_message_travel_dates = 2132017331;
        public static int contact_member_alert_message_volunteer_date = 2132017332;
        public static int contact_member_alert_message_volunteer_dates_times = 2132017333;
        public static int contact_member_alert_title_date = 2132017334;
        public static int contact_member_alert_title_date_and_time = 2132017335;
        public static int contact_member_alert_title_reply_to_email = 2132017336;
        public static int contact_member_textview_cant_contact = 2132017337;
        public static int contact_member_textview_commute_near_destination = 2132017338;
        public static int contact_member_textview_complete_profile = 2132017339;
        public static int contact_member_textview_contact_phone_also = 2132017340;
        public static int contact_member_textview_contact_phone_only = 2132017341;
        public static int contact_member_textview_select_reply_email = 2132017342;
        public static int contact_member_textview_travel_drive = 2132017343;
        public static int contact_member_textview_travel_drive_vehicle = 2132017344;
        public static int contact_member_textview_travel_ride = 2132017345;
        public static int contact_member_textview_travel_ride_drive = 2132017346;
        public static int contact_member_textview_travel_ride_drive_vehicle = 2132017347;
        public static int contact_member_textview_trip_post = 2132017348;
        public static int contact_member_textview_trip_post_drive_only = 2132017349;
        public static int contact_member_textview_trip_post_ride_only = 2132017350;
        public static int contact_member_textview_trip_post_ride_or_drive = 2132017351;
        public static int contact_member_textview_volunteer_days_times = 2132017352;
        public static int contact_member_textview_your_profile_link = 2132017353;

        public static int contact_us_alert_message_message_sent_brand = 2132017354;
        public static int contact_us_alert_title_error_sending = 2132017355;
        public static int contact_us_callout_message_username = 2132017356;
        public static int contact_us_title = 2132017357;
        public static int contact_us_top_help_textview_email_us = 2132017358;
        public static int contact_us_top_help_textview_header = 2132017359;
        public static int contact_us_top_help_textview_view_help = 2132017360;
        public static int contact_us_top_help_title = 2132017361;

        public static int dashboard_access_account_menu_text = 2132017363;
        public static int dashboard_activity_chart_by_mode_legend_all_trips = 2132017364;
        public static int dashboard_activity_chart_by_mode_legend_bike = 2132017365;
        public static int dashboard_activity_chart_by_mode_legend_brown_bag = 2132017366;
        public static int dashboard_activity_chart_by_mode_legend_comp = 2132017367;
        public static int dashboard_activity_chart_by_mode_legend_drive_alone = 2132017368;
        public static int dashboard_activity_chart_by_mode_legend_greener_trips = 2132017369;
        public static int dashboard_activity_chart_by_mode_legend_multimode = 2132017370;
        public static int dashboard_activity_chart_by_mode_legend_rideshare = 2132017371;
        public static int dashboard_activity_chart_by_mode_legend_scooter = 2132017372;
        public static int dashboard_activity_chart_by_mode_legend_telecommute = 2132017373;
        public static int dashboard_activity_chart_by_mode_legend_transit = 2132017374;
        public static int dashboard_activity_chart_by_mode_legend_walk = 2132017375;
        /**
         * Over-time labels come in singular/plural pairs in a fixed sequence per mode. With the
         * base all_trip at 2132017376, the mode pairs follow at +2 each, e.g. bike_trip
         * 2132017378. Telecommute breaks this pattern: it has three entries, adding
         * telecommute_none, so any arithmetic across modes shifts by one after it.
         */
        public static int dashboard_activity_chart_over_time_selected_all_trip = 2132017376;
        public static int dashboard_activity_chart_over_time_selected_all_trips = 2132017377;
        public static int dashboard_activity_chart_over_time_selected_bike_trip = 2132017378;
        public static int dashboard_activity_chart_over_time_selected_bike_trips = 2132017379;
        public static int dashboard_activity_chart_over_time_selected_brown_bag = 2132017380;
        public static int dashboard_activity_chart_over_time_selected_brown_bags = 2132017381;
        public static int dashboard_activity_chart_over_time_selected_comp_week = 2132017382;
        public static int dashboard_activity_chart_over_time_selected_comp_weeks = 2132017383;
        public static int dashboard_activity_chart_over_time_selected_drive_alone_trip = 2132017384;
        public static int dashboard_activity_chart_over_time_selected_drive_alone_trips = 2132017385;
        public static int dashboard_activity_chart_over_time_selected_greener_trip = 2132017386;
        public static int dashboard_activity_chart_over_time_selected_greener_trips = 2132017387;
        public static int dashboard_activity_chart_over_time_selected_multimode_trip = 2132017388;
        public static int dashboard_activity_chart_over_time_selected_multimode_trips = 2132017389;
        public static int dashboard_activity_chart_over_time_selected_rideshare_trip = 2132017390;
        public static int dashboard_activity_chart_over_time_selected_rideshare_trips = 2132017391;
        public static int dashboard_activity_chart_over_time_selected_scooter_trip = 2132017392;
        public static int dashboard_activity_chart_over_time_selected_scooter_trips = 2132017393;
        public static int dashboard_activity_chart_over_time_selected_telecommute = 2132017394;
        public static int dashboard_activity_chart_over_time_selected_telecommute_none = 2132017395;
        public static int dashboard_activity_chart_over_time_selected_telecommutes = 2132017396;
        public static int dashboard_activity_chart_over_time_selected_transit_trip = 2132017397;
        public static int dashboard_activity_chart_over_time_selected_transit_trips = 2132017398;
        public static int dashboard_activity_chart_over_time_selected_walk_trip = 2132017399;
        public static int dashboard_activity_chart_over_time_selected_walk_trips = 2132017400;
        /**
         * The custom-time summary block mirrors the selected block without a telecommute_none
         * entry. Its span is 24 ids, 2132017401 to 2132017424, against 25 in the selected block.
         * Index math shared between the two blocks would be off by one from telecommute onward.
         */
        public static int dashboard_activity_chart_over_time_summary_custom_time_all_trip = 2132017401;
        public static int dashboard_activity_chart_over_time_summary_custom_time_all_trips = 2132017402;
        public static int dashboard_activity_chart_over_time_summary_custom_time_bike_trip = 2132017403;
        public static int dashboard_activity_chart_over_time_summary_custom_time_bike_trips = 2132017404;
        public static int dashboard_activity_chart_over_time_summary_custom_time_brown_bag = 2132017405;
        public static int dashboard_activity_chart_over_time_summary_custom_time_brown_bags = 2132017406;
        public static int dashboard_activity_chart_over_time_summary_custom_time_comp_week = 2132017407;
        public static int dashboard_activity_chart_over_time_summary_custom_time_comp_weeks = 2132017408;
        public static int dashboard_activity_chart_over_time_summary_custom_time_drive_alone_trip = 2132017409;
        public static int dashboard_activity_chart_over_time_summary_custom_time_drive_alone_trips = 2132017410;
        public static int dashboard_activity_chart_over_time_summary_custom_time_greener_trip = 2132017411;
        public static int dashboard_activity_chart_over_time_summary_custom_time_greener_trips = 2132017412;
        public static int dashboard_activity_chart_over_time_summary_custom_time_multimode_trip = 2132017413;
        public static int dashboard_activity_chart_over_time_summary_custom_time_multimode_trips = 2132017414;
        public static int dashboard_activity_chart_over_time_summary_custom_time_rideshare_trip = 2132017415;
        public static int dashboard_activity_chart_over_time_summary_custom_time_rideshare_trips = 2132017416;
        public static int dashboard_activity_chart_over_time_summary_custom_time_scooter_trip = 2132017417;
        public static int dashboard_activity_chart_over_time_summary_custom_time_scooter_trips = 2132017418;
        public static int dashboard_activity_chart_over_time_summary_custom_time_telecommute = 2132017419;
        public static int dashboard_activity_chart_over_time_summary_custom_time_telecommutes = 2132017420;
        public static int dashboard_activity_chart_over_time_summary_custom_time_transit_trip = 2132017421;
        public static int dashboard_activity_chart_over_time_summary_custom_time_transit_trips = 2132017422;
        public static int dashboard_activity_chart_over_time_summary_custom_time_walk_trip = 2132017423;
        public static int dashboard_activity_chart_over_time_summary_custom_time_walk_trips = 2132017424;
        /**
         * The last-month block follows the same layout as the custom-time block, starting at
         * 2132017425. It ends at rideshare_trip, so the later modes in this block have no field
         * here.
         */
        public static int dashboard_activity_chart_over_time_summary_last_month_all_trip = 2132017425;
        public static int dashboard_activity_chart_over_time_summary_last_month_all_trips = 2132017426;
        public static int dashboard_activity_chart_over_time_summary_last_month_bike_trip = 2132017427;
        public static int dashboard_activity_chart_over_time_summary_last_month_bike_trips = 2132017428;
        public static int dashboard_activity_chart_over_time_summary_last_month_brown_bag = 2132017429;
        public static int dashboard_activity_chart_over_time_summary_last_month_brown_bags = 2132017430;
        public static int dashboard_activity_chart_over_time_summary_last_month_comp_week = 2132017431;
        public static int dashboard_activity_chart_over_time_summary_last_month_comp_weeks = 2132017432;
        public static int dashboard_activity_chart_over_time_summary_last_month_drive_alone_trip = 2132017433;
        public static int dashboard_activity_chart_over_time_summary_last_month_drive_alone_trips = 2132017434;
        public static int dashboard_activity_chart_over_time_summary_last_month_greener_trip = 2132017435;
        public static int dashboard_activity_chart_over_time_summary_last_month_greener_trips = 2132017436;
        public static int dashboard_activity_chart_over_time_summary_last_month_multimode_trip = 2132017437;
        public static int dashboard_activity_chart_over_time_summary_last_month_multimode_trips = 2132017438;
        public static int dashboard_activity_chart_over_time_summary_last_month_rideshare_trip = 2132017439;
    }
}
