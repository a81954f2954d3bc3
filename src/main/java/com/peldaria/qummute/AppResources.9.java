package com.peldaria.qummute;

/**
 * Resource identifiers for the app's strings.
 */
public final class AppResources {

    /**
     * Each field holds an int identifier that stands for one string; the text itself is looked up
     * elsewhere at runtime. The values must stay distinct, or two names would resolve to the same
     * text. The fields are static but not final, so they are not compile-time constants: they
     * cannot serve as case labels in a switch, and reads are not inlined into callers.
     */
    public static final class string {
        /**
         * The walk-trip summary names come in week and year sets. Each set has a plain "members"
         * form plus "_from_org", "_from_org_location" and "_who_live" forms, so code that picks
         * one by scope has to handle all four.
         */
        public static int dashboard_status_summary_walk_trips_this_week_percent_members = 2132018668;

        public static int dashboard_status_summary_walk_trips_this_week_percent_members_from_org = 2132018669;

        public static int dashboard_status_summary_walk_trips_this_week_percent_members_from_org_location = 2132018670;

        public static int dashboard_status_summary_walk_trips_this_week_percent_members_who_live = 2132018671;

        public static int dashboard_status_summary_walk_trips_this_year_all_members = 2132018672;

        public static int dashboard_status_summary_walk_trips_this_year_all_members_from_org = 2132018673;

        public static int dashboard_status_summary_walk_trips_this_year_all_members_from_org_location = 2132018674;

        public static int dashboard_status_summary_walk_trips_this_year_all_members_who_live = 2132018675;

        /**
         * Only the yearly walk-trip set has a "_none" entry among the summaries here, so the empty
         * case for the year has its own string.
         */
        public static int dashboard_status_summary_walk_trips_this_year_none = 2132018676;

        public static int dashboard_status_summary_walk_trips_this_year_percent_members = 2132018677;

        public static int dashboard_status_summary_walk_trips_this_year_percent_members_from_org = 2132018678;

        public static int dashboard_status_summary_walk_trips_this_year_percent_members_from_org_location = 2132018679;

        public static int dashboard_status_summary_walk_trips_this_year_percent_members_who_live = 2132018680;

        public static int dashboard_status_textview_share_title = 2132018681;

        public static int dashboard_status_title = 2132018682;

        public static int dashboard_textview_error_downloading = 2132018683;

        public static int dashboard_textview_error_please_try_again = 2132018684;

        public static int dashboard_textview_error_upgrade_to_view_chart = 2132018685;

        public static int dashboard_textview_welcome = 2132018686;

        public static int dashboard_title_hi = 2132018687;

        /**
         * This name, like the Firebase, Google and sender entries below it, maps to a
         * configuration string rather than user-facing text. Code that reads it gets the
         * configured value through the same int lookup as every other string.
         */
        public static int default_web_client_id = 2132018688;

        public static int delete_account_alert_message_account_deleted = 2132018689;

        public static int delete_account_alert_message_error_deleting = 2132018690;

        public static int delete_account_alert_title_account_deleted = 2132018691;

        public static int delete_account_button_label = 2132018692;

        public static int delete_account_reasons_title = 2132018693;

        public static int delete_account_rebuttal_alert_message = 2132018694;

        public static int delete_account_rebuttal_alert_title = 2132018695;

        public static int delete_account_rebuttal_textview_delete_account = 2132018696;

        public static int delete_account_rebuttal_textview_keep_account = 2132018697;

        public static int delete_account_rebuttal_title = 2132018698;

        public static int delete_account_textview_header = 2132018699;

        public static int delete_account_title = 2132018700;

        /**
         * The demo entries are identifiers only. What they resolve to comes from the packaged
         * strings, not from this class.
         */
        public static int demo_email = 2132018701;

        public static int demo_password = 2132018702;

        public static int dev_app_domain = 2132018703;

        public static int do_not_contact_alert_message_download_error = 2132018704;

        public static int do_not_contact_alert_message_remove_member = 2132018705;

        public static int do_not_contact_textview_description = 2132018706;

        public static int do_not_contact_title = 2132018707;

        public static int do_not_disturb_alert_message_error_custom_schedule = 2132018708;

        public static int do_not_disturb_alert_message_error_night_schedule = 2132018709;

        public static int do_not_disturb_schedule_alert_message_error_adding_schedule = 2132018710;

        public static int do_not_disturb_schedule_alert_message_error_deleting_schedule = 2132018711;

        public static int do_not_disturb_schedule_alert_message_error_updating_schedule = 2132018712;

        public static int do_not_disturb_schedule_alert_message_no_days = 2132018713;

        public static int do_not_disturb_schedule_alert_title_no_days = 2132018714;

        public static int do_not_disturb_schedule_textview_header_days = 2132018715;

        public static int do_not_disturb_schedule_textview_header_time = 2132018716;

        public static int do_not_disturb_schedule_title = 2132018717;

        public static int do_not_disturb_spinner_basic = 2132018718;

        public static int do_not_disturb_spinner_custom = 2132018719;

        public static int do_not_disturb_textview_add_schedule = 2132018720;

        public static int do_not_disturb_textview_header = 2132018721;

        public static int do_not_disturb_textview_header_schedule = 2132018722;

        public static int do_not_disturb_textview_nights = 2132018723;

        public static int do_not_disturb_textview_settings = 2132018724;

        public static int do_not_disturb_textview_weekends = 2132018725;

        public static int do_not_disturb_title = 2132018726;

        /**
         * The "duplicate_orgs" entries are grouped by their shared prefix. The numbering follows
         * the alphabetical order of the names, not the order in which screens use them.
         */
        public static int duplicate_orgs_alert_message_no_duplicates = 2132018727;

        public static int duplicate_orgs_textview_none_of_these = 2132018728;

        public static int duplicate_orgs_textview_one_of_your_orgs = 2132018729;

        public static int duplicate_orgs_textview_your_org = 2132018730;

        public static int duplicate_orgs_title = 2132018731;

        public static int emails_alert_message_add_secondary_email = 2132018732;

        public static int emails_alert_title_primary_email = 2132018733;

        public static int emails_alert_title_secondary_email = 2132018734;

        public static int emails_label_auto_recorded_trips = 2132018735;

        public static int emails_label_drawing_winners = 2132018736;

        public static int emails_label_member_inquiries = 2132018737;

        public static int emails_label_new_features = 2132018738;

        public static int emails_label_primary_email = 2132018739;

        public static int emails_label_race_updates = 2132018740;

        public static int emails_label_record_trips = 2132018741;

        public static int emails_label_secondary_email = 2132018742;

        public static int emails_label_special_news = 2132018743;

        public static int emails_label_whats_new = 2132018744;

        public static int emails_textview_description_auto_recorded_trips = 2132018745;

        public static int emails_textview_description_drawing_winners = 2132018746;

        public static int emails_textview_description_member_inquiries = 2132018747;

        public static int emails_textview_description_new_features = 2132018748;

        public static int emails_textview_description_primary_email = 2132018749;

        public static int emails_textview_description_race_updates = 2132018750;

        public static int emails_textview_description_record_trips = 2132018751;

        public static int emails_textview_description_recurring_trips = 2132018752;

        public static int emails_textview_description_secondary_email = 2132018753;

        public static int emails_textview_description_special_news = 2132018754;

        public static int emails_textview_description_whats_new = 2132018755;

        public static int emails_textview_link_recurring_trips = 2132018756;

        public static int emails_title = 2132018757;

        /**
         * The values here are not always consecutive with the previous field. Code must never
         * compute one identifier from another by adding an offset; refer to each field by name.
         */
        public static int events_destinations_header_destinations = 2132018763;

        public static int events_destinations_header_events = 2132018764;

        public static int events_destinations_textview_no_destinations = 2132018765;

        public static int events_destinations_textview_no_events = 2132018766;

        public static int events_destinations_textview_someplace_else = 2132018767;

        public static int events_destinations_title = 2132018768;

        public static int faq_share_title = 2132018773;

        public static int faqs_textview_download_error = 2132018774;

        public static int faqs_title = 2132018775;

        /**
         * This string names a file provider. Whatever it resolves to has to agree with the
         * provider declared for the app, or file sharing that looks it up will not resolve.
         */
        public static int file_provider = 2132018777;

        public static int firebase_database_url = 2132018778;

        /**
         * The format strings come in singular and plural pairs, such as day/days and lb/lbs. The
         * caller picks one by the count, and this class does not enforce that choice. "feet" and
         * "miles" appear here only in their plural forms.
         */
        public static int format_string_day = 2132018779;

        public static int format_string_days = 2132018780;

        public static int format_string_feet = 2132018781;

        public static int format_string_gallon = 2132018782;

        public static int format_string_gallons = 2132018783;

        public static int format_string_hr = 2132018784;

        public static int format_string_hrs = 2132018785;

        public static int format_string_lb = 2132018786;

        public static int format_string_lbs = 2132018787;

        public static int format_string_miles = 2132018788;

        public static int format_string_min = 2132018789;

        public static int format_string_mins = 2132018790;

        public static int format_string_sec = 2132018791;

        public static int format_string_secs = 2132018792;

        public static int format_string_ton = 2132018793;

        public static int format_string_tons = 2132018794;

        public static int format_string_yr = 2132018795;

        public static int format_string_yrs = 2132018796;

        /**
         * As with the other configuration entries, this field is just an int handle to the stored
         * value.
         */
        public static int gcm_defaultSenderId = 2132018804;

        /**
         * Global alert messages and titles are separate entries, so a dialog needs one title id
         * and one message id. Several pairs share a suffix, such as delete_trip, redeem_reward and
         * password_expired, but nothing here links them.
         */
        public static int global_alert_message_active_transit_pass = 2132018806;

        public static int global_alert_message_delete_post = 2132018807;

        public static int global_alert_message_delete_trip = 2132018808;

        public static int global_alert_message_download_error = 2132018809;

        public static int global_alert_message_enter_drawing = 2132018810;

        public static int global_alert_message_error_deleting_message = 2132018811;

        public static int global_alert_message_error_deleting_post = 2132018812;

        public static int global_alert_message_error_deleting_trip = 2132018813;

        public static int global_alert_message_error_deleting_trip_profile = 2132018814;

        public static int global_alert_message_error_entering_drawing = 2132018815;

        public static int global_alert_message_error_redeeming_reward = 2132018816;

        public static int global_alert_message_error_saving_changes = 2132018817;

        public static int global_alert_message_error_sending_message = 2132018818;

        public static int global_alert_message_error_token = 2132018819;

        public static int global_alert_message_invalid_mailing_address = 2132018820;

        public static int global_alert_message_password_expired = 2132018821;

        public static int global_alert_message_profile_expired = 2132018822;

        public static int global_alert_message_redeem_reward = 2132018823;

        public static int global_alert_message_transit_pass_app = 2132018824;

        public static int global_alert_message_unactivated_transit_pass = 2132018825;

        public static int global_alert_message_verify_account = 2132018826;

        public static int global_alert_title_active_pass = 2132018827;

        public static int global_alert_title_changes_saved = 2132018828;

        public static int global_alert_title_covid = 2132018829;

        public static int global_alert_title_delete = 2132018830;

        public static int global_alert_title_delete_post = 2132018831;

        public static int global_alert_title_delete_trip = 2132018832;

        public static int global_alert_title_email_in_use = 2132018833;

        public static int global_alert_title_enter_drawing = 2132018834;

        public static int global_alert_title_error = 2132018835;

        public static int global_alert_title_go_to_transit_app = 2132018836;

        public static int global_alert_title_invalid_mailing_address = 2132018837;

        public static int global_alert_title_join_or_sign_in = 2132018838;

        public static int global_alert_title_members = 2132018839;

        public static int global_alert_title_message_sent = 2132018840;

        public static int global_alert_title_password_expired = 2132018841;

        public static int global_alert_title_profile_expired = 2132018842;

        public static int global_alert_title_redeem_reward = 2132018843;

        public static int global_alert_title_redemption_error = 2132018844;

        public static int global_alert_title_transit_agencies = 2132018845;

        public static int global_alert_title_unactivated_pass = 2132018846;

        public static int global_alert_title_verify_account = 2132018847;

        public static int global_alert_title_warning = 2132018848;

        public static int global_alert_title_your_profile = 2132018849;

        /**
         * Button labels are shared across screens under the "global_" prefix. Changing the text
         * behind one of these ids changes every button that uses it.
         */
        public static int global_button_label_add = 2132018850;

        public static int global_button_label_allow = 2132018851;

        public static int global_button_label_any = 2132018852;

        public static int global_button_label_buy_pass = 2132018853;

        public static int global_button_label_cancel = 2132018854;

        public static int global_button_label_change = 2132018855;

        public static int global_button_label_change_email = 2132018856;

        public static int global_button_label_close = 2132018857;

        public static int global_button_label_contact_us = 2132018858;

        public static int global_button_label_continue = 2132018859;

        public static int global_button_label_delete = 2132018860;

        public static int global_button_label_done = 2132018861;

        public static int global_button_label_edit = 2132018862;

        public static int global_button_label_enter = 2132018863;

        public static int global_button_label_enter_org = 2132018864;

        public static int global_button_label_female = 2132018865;

        public static int global_button_label_go_to_auto_recorded_trips = 2132018866;

        public static int global_button_label_go_to_profile = 2132018867;

        public static int global_button_label_go_to_settings = 2132018868;

        public static int global_button_label_go_to_trip_profiles = 2132018869;

        public static int global_button_label_join = 2132018870;

        public static int global_button_label_learn_more = 2132018871;

        public static int global_button_label_male = 2132018872;

        public static int global_button_label_more = 2132018873;

        public static int global_button_label_next = 2132018874;

        public static int global_button_label_no = 2132018875;

        public static int global_button_label_no_preference = 2132018876;

        public static int global_button_label_non_binary = 2132018877;

        public static int global_button_label_other = 2132018878;

        /**
         * The placeholder label is an ordinary entry with its own distinct value, like every other
         * field.
         */
        public static int global_button_label_placeholder = 2132018879;

        public static int global_button_label_previous = 2132018880;

        public static int global_button_label_proceed = 2132018881;

        public static int global_button_label_record_trip = 2132018882;

        public static int global_button_label_redeem = 2132018883;

        public static int global_button_label_remove = 2132018884;

        public static int global_button_label_save = 2132018885;

        public static int global_button_label_select = 2132018886;

        public static int global_button_label_send = 2132018887;

        public static int global_button_label_settings = 2132018888;

        public static int global_button_label_share = 2132018889;

        public static int global_button_label_sign_in = 2132018890;

        public static int global_button_label_submit = 2132018891;

        public static int global_button_label_view = 2132018892;

        public static int global_button_label_view_pass = 2132018893;

        public static int global_button_label_view_website = 2132018894;

        public static int global_button_label_yes = 2132018895;

        /**
         * Callout messages pair with the edit-text hints and labels further down by subject, such
         * as city, email and zip. They are still independent ids.
         */
        public static int global_callout_message_enter_address = 2132018896;

        public static int global_callout_message_enter_city = 2132018897;

        public static int global_callout_message_enter_email = 2132018898;

        public static int global_callout_message_enter_message = 2132018899;

        public static int global_callout_message_enter_name = 2132018900;

        public static int global_callout_message_enter_password = 2132018901;

        public static int global_callout_message_enter_street = 2132018902;

        public static int global_callout_message_enter_username = 2132018903;

        public static int global_callout_message_enter_zip = 2132018904;

        public static int global_callout_message_invalid_address = 2132018905;

        public static int global_callout_message_invalid_email = 2132018906;

        public static int global_callout_message_invalid_phone = 2132018907;

        public static int global_callout_message_password_length = 2132018908;

        public static int global_callout_message_select_date = 2132018909;

        public static int global_callout_message_select_email = 2132018910;

        public static int global_callout_message_select_option = 2132018911;

        public static int global_callout_message_select_state = 2132018912;

        public static int global_edittext_hint_apartment = 2132018913;

        public static int global_edittext_hint_city = 2132018914;

        public static int global_edittext_hint_email = 2132018915;

        public static int global_edittext_hint_enter_address = 2132018916;

        public static int global_edittext_hint_enter_email = 2132018917;

        public static int global_edittext_hint_enter_name = 2132018918;

        public static int global_edittext_hint_firstname = 2132018919;

        public static int global_edittext_hint_lastname = 2132018920;

        public static int global_edittext_hint_name = 2132018921;

        public static int global_edittext_hint_phone = 2132018922;

        public static int global_edittext_hint_street = 2132018923;

        public static int global_edittext_hint_username = 2132018924;

        public static int global_edittext_hint_zip = 2132018925;

        /**
         * Content-description strings supply accessibility text for image views. The "decorative"
         * entry is meant for images that carry no meaning of their own.
         */
        public static int global_imageview_content_description_add_location = 2132018926;

        public static int global_imageview_content_description_close = 2132018927;

        public static int global_imageview_content_description_compare_options = 2132018928;

        public static int global_imageview_content_description_decorative = 2132018929;

        public static int global_imageview_content_description_hide_details = 2132018930;

        public static int global_imageview_content_description_hide_options = 2132018931;

        public static int global_imageview_content_description_hide_password = 2132018932;

        public static int global_imageview_content_description_mobile_coupon_available = 2132018933;

        public static int global_imageview_content_description_pinned_view = 2132018934;

        public static int global_imageview_content_description_refine_your_matches = 2132018935;

        public static int global_imageview_content_description_selected = 2132018936;

        public static int global_imageview_content_description_share = 2132018937;

        public static int global_imageview_content_description_show_details = 2132018938;

        public static int global_imageview_content_description_show_map_options = 2132018939;

        public static int global_imageview_content_description_show_more_information = 2132018940;

        public static int global_imageview_content_description_show_next_match = 2132018941;

        public static int global_imageview_content_description_show_options = 2132018942;

        public static int global_imageview_content_description_show_password = 2132018943;

        public static int global_imageview_content_description_show_previous_match = 2132018944;

        public static int global_imageview_content_description_show_transit_route = 2132018945;

        public static int global_imageview_content_description_show_website = 2132018946;

        public static int global_imageview_content_description_switch_origin_destination = 2132018947;

        public static int global_imageview_content_description_unpinned_view = 2132018948;

        public static int global_imageview_content_description_view_bike_routes_and_buddies = 2132018949;

        public static int global_imageview_content_description_view_carpool_matches = 2132018950;

        public static int global_imageview_content_description_view_transit_routes_and_buddies = 2132018951;

        public static int global_imageview_content_description_view_vanpool_matches = 2132018952;

        public static int global_imageview_content_description_view_walk_routes_and_buddies = 2132018953;

        public static int global_imageview_content_description_your_trip_posts = 2132018954;

        public static int global_menu_label_list_view = 2132018955;

        public static int global_menu_label_map_view = 2132018956;

        public static int global_menu_label_refine_search = 2132018957;

        /**
         * There are two "any" labels: one for spinners here and one for buttons above. They are
         * separate ids and can hold different text.
         */
        public static int global_spinner_label_any = 2132018958;

        /**
         * The carpool role labels cover drive, ride and either. A spinner built from them relies
         * on the caller to keep their order.
         */
        public static int global_spinner_label_carpool_role_drive = 2132018959;

        public static int global_spinner_label_carpool_role_either = 2132018960;

        public static int global_spinner_label_carpool_role_ride = 2132018961;

        public static int global_spinner_label_other = 2132018962;

        public static int global_spinner_label_select = 2132018963;

        public static int global_textview_abbreviation_feet = 2132018964;

        public static int global_textview_abbreviation_miles = 2132018965;

        public static int global_textview_abbreviation_points = 2132018966;

        public static int global_textview_explanation_calories_bike = 2132018967;

        public static int global_textview_explanation_calories_walk = 2132018968;

        /**
         * The calorie explanation link has male, female and gender-unknown variants, so the caller
         * must choose one by the member's gender.
         */
        public static int global_textview_explanation_link_calories_female = 2132018969;

        public static int global_textview_explanation_link_calories_gender_unknown = 2132018970;

        public static int global_textview_explanation_link_calories_male = 2132018971;

        public static int global_textview_header_email = 2132018972;

        public static int global_textview_header_message = 2132018973;

        public static int global_textview_header_text_message = 2132018974;

        public static int global_textview_label_address = 2132018975;

        public static int global_textview_label_agency = 2132018976;

        public static int global_textview_label_apartment = 2132018977;

        public static int global_textview_label_carma = 2132018978;

        public static int global_textview_label_city = 2132018979;

        public static int global_textview_label_commuting = 2132018980;

        public static int global_textview_label_date = 2132018981;

        public static int global_textview_label_day_off = 2132018982;

        public static int global_textview_label_days = 2132018983;

        public static int global_textview_label_destination = 2132018984;

        public static int global_textview_label_email = 2132018985;

        public static int global_textview_label_every = 2132018986;

        public static int global_textview_label_every_day = 2132018987;

        public static int global_textview_label_facebook = 2132018988;

        public static int global_textview_label_firstname = 2132018989;

        public static int global_textview_label_fitbit = 2132018990;

        public static int global_textview_label_from = 2132018991;

        public static int global_textview_label_garmin = 2132018992;

        public static int global_textview_label_gender = 2132018993;

        public static int global_textview_label_gender_prefer_not_to_say = 2132018994;

        public static int global_textview_label_gocarma = 2132018995;

        public static int global_textview_label_hytch = 2132018996;

        public static int global_textview_label_individual = 2132018997;

        public static int global_textview_label_instagram = 2132018998;

        public static int global_textview_label_lastname = 2132018999;

        public static int global_textview_label_launch_text = 2132019000;

        public static int global_textview_label_launch_title = 2132019001;

        public static int global_textview_label_linkedin = 2132019002;

        public static int global_textview_label_love_to_ride = 2132019003;

        public static int global_textview_label_lyft = 2132019004;

        public static int global_textview_label_lyft_shared = 2132019005;

        public static int global_textview_label_map_my_fitness = 2132019006;

        public static int global_textview_label_map_my_hike = 2132019007;

        public static int global_textview_label_map_my_ride = 2132019008;

        public static int global_textview_label_map_my_run = 2132019009;

        public static int global_textview_label_map_my_walk = 2132019010;

        public static int global_textview_label_members = 2132019011;

        public static int global_textview_label_mode = 2132019012;

        /**
         * The mode labels cover each trip mode separately, plus combined forms such as
         * carpool_or_vanpool. The name "mulitmode" is spelled that way, and references have to use
         * that exact spelling.
         */
        public static int global_textview_label_mode_bike = 2132019013;

        public static int global_textview_label_mode_brown_bag = 2132019014;

        public static int global_textview_label_mode_carpool = 2132019015;

        public static int global_textview_label_mode_carpool_or_vanpool = 2132019016;

        public static int global_textview_label_mode_compressed_work_week = 2132019017;

        public static int global_textview_label_mode_drove_alone = 2132019018;

        public static int global_textview_label_mode_mulitmode = 2132019019;

        public static int global_textview_label_mode_scooter = 2132019020;

        public static int global_textview_label_mode_telecommute = 2132019021;

        public static int global_textview_label_mode_transit = 2132019022;

        public static int global_textview_label_mode_vanpool = 2132019023;

        public static int global_textview_label_mode_walk = 2132019024;

        public static int global_textview_label_name = 2132019025;

        public static int global_textview_label_non_smokers = 2132019026;

        public static int global_textview_label_none = 2132019027;

        public static int global_textview_label_organization = 2132019028;

        public static int global_textview_label_origin = 2132019029;

        public static int global_textview_label_password = 2132019030;

        public static int global_textview_label_pending = 2132019031;

        public static int global_textview_label_phone = 2132019032;

        public static int global_textview_label_points = 2132019033;

        public static int global_textview_label_recommended = 2132019034;

        public static int global_textview_label_round_trip = 2132019035;

        public static int global_textview_label_route_shown = 2132019036;

        public static int global_textview_label_route_shown_approximate_link = 2132019037;

        public static int global_textview_label_scoop = 2132019038;

        public static int global_textview_label_smokers = 2132019039;

        public static int global_textview_label_state = 2132019040;

        public static int global_textview_label_strava = 2132019041;

        public static int global_textview_label_street = 2132019042;

        public static int global_textview_label_team = 2132019043;

        public static int global_textview_label_tiktok = 2132019044;

        public static int global_textview_label_to = 2132019045;

        public static int global_textview_label_today = 2132019046;

        public static int global_textview_label_trip_listing_points = 2132019047;

        public static int global_textview_label_trip_name = 2132019048;

        public static int global_textview_label_trip_on_date = 2132019049;

        public static int global_textview_label_twitter = 2132019050;

        public static int global_textview_label_uber = 2132019051;

        public static int global_textview_label_uber_pool = 2132019052;

        public static int global_textview_label_underarmour = 2132019053;

        public static int global_textview_label_username = 2132019054;

        public static int global_textview_label_verified = 2132019055;

        public static int global_textview_label_view_website = 2132019056;

        public static int global_textview_label_youtube = 2132019057;

        public static int global_textview_label_zip = 2132019058;

        public static int global_textview_members = 2132019059;

        public static int global_textview_message_check_internet_error = 2132019060;

        public static int global_textview_message_download_error = 2132019061;

        public static int global_textview_word_and = 2132019062;

        public static int global_textview_word_or = 2132019063;

        public static int global_textview_word_to = 2132019064;

        /**
         * The Google keys, app id and storage bucket entries are int handles to configured
         * strings. The field value is not the key itself.
         */
        public static int google_api_key = 2132019065;

        public static int google_app_id = 2132019066;

        public static int google_crash_reporting_api_key = 2132019067;

        public static int google_maps_key = 2132019069;

        public static int google_storage_bucket = 2132019072;

        public static int help_topic_alert_message_download_error = 2132019073;

        public static int help_topic_share_title = 2132019074;

        public static int help_topic_title = 2132019075;

        public static int help_topics_textview_download_error = 2132019076;

        public static int help_topics_title = 2132019077;

        /**
         * The join-email entries continue the alphabetical numbering. Adding or removing entries
         * can shift these values, so code should refer to the fields by name, not by number.
         */
        public static int join_email_alert_message_email_in_use = 2132019083;

        public static int join_email_alert_message_error_creating_account = 2132019084;
    }
}
