package com.peldaria.qummute;

// Resource ID constants for strings, styles and xml resources.
public final class AppResources {

	/**
	 * Every style ID here shares the upper bytes 0x7f15, following the Android resource ID layout
	 * 0xPPTTEEEE (package, type, entry). For example, AppTheme = 0x7f15000b splits into package
	 * 0x7f, type 0x15 and entry 0x000b, which is 11. A value added to this class must keep that
	 * 0x7f15 prefix, or it will name a resource of a different type.
	 */
	public static final class style {
		/**
		 * The private constructor stops instances from being made; the class only groups static
		 * IDs.
		 */
		private style() {}

		/**
		 * These fields are static but not final, so they are not compile-time constants. They
		 * cannot be used as switch case labels, and any code can reassign them at runtime. Read
		 * them at the point of use rather than copying them into other constants, so that every
		 * lookup sees the same value.
		 */
		public static int AppTheme = 0x7f15000b;
		public static int DashboardWelcomeButton = 0x7f150127;
		public static int DatePickerDialog = 0x7f150128;
		public static int EditText = 0x7f150129;
		/**
		 * Not every entry number has a field: 0x7f15012a is skipped between DatePickerDialog and
		 * HeaderSpinner. Do not assume IDs are contiguous or compute one ID from another by
		 * offset.
		 */
		public static int HeaderSpinner = 0x7f15012b;
		public static int HowItWorksCloseButton = 0x7f15012c;
		public static int MultilineText = 0x7f150147;
		public static int ProgressBar = 0x7f15017c;
		public static int SearchView = 0x7f15018e;
		public static int SeekBar = 0x7f15018f;
		public static int Spinner = 0x7f1501f2;
		public static int SubmitButton = 0x7f1501f3;
		public static int Switch = 0x7f1501f4;
		public static int TimePickerDialog = 0x7f15037c;
		/**
		 * The TripPlanner entries run consecutively from 0x7f15037d to 0x7f150383, but nothing
		 * here depends on that order; each ID is looked up by name.
		 */
		public static int TripPlannerFloatingImageButton = 0x7f15037d;
		public static int TripPlannerMatchModeImageView = 0x7f15037e;
		public static int TripPlannerMatchModeLayout = 0x7f15037f;
		public static int TripPlannerMatchModeProgressBar = 0x7f150380;
		public static int TripPlannerMatchModeTextView = 0x7f150381;
		public static int TripPlannerMatchSpacer = 0x7f150382;
		public static int TripPlannerTopEntry = 0x7f150383;
	}

	/**
	 * The xml IDs all carry type byte 0x17, separate from styles (0x15) and strings (0x14). The
	 * same entry number under two types therefore still gives two different IDs. For example,
	 * entry 0x0000 gives 0x7f170000 here but would give 0x7f140000 as a string.
	 */
	public static final class xml {
		/**
		 * The private constructor keeps this holder from being instantiated, as with the other
		 * nested classes.
		 */
		private xml() {}

		/**
		 * Entries here start at 0 and go up by 1 (0x7f170000, 0x7f170001, 0x7f170002). Each value
		 * must stay equal to the ID the resource table assigns to that name, or lookups return the
		 * wrong resource or fail.
		 */
		public static int backup_rules = 0x7f170000;
		public static int data_extraction_rules = 0x7f170001;
		public static int files = 0x7f170002;
	}

	/**
	 * All string IDs share the prefix 0x7f14 (package 0x7f, type 0x14). Only part of the entry
	 * range appears here: the first field starts at entry 0x0e23 and the list ends at 0x0f5f, with
	 * gaps between.
	 */
	public static final class string {
		/**
		 * The private constructor stops instances from being made; only the static fields are
		 * meant to be used.
		 */
		private string() {}

		/**
		 * Like the style fields, these are mutable statics rather than compile-time constants, so
		 * a switch over string IDs must use if/else comparisons instead of case labels.
		 */
		public static int trip_sync_settings_error_connecting_could_not_authenticate = 0x7f140e23;
		public static int trip_type_textview_for_a_single_trip = 0x7f140e24;
		public static int trip_type_textview_for_my_commute = 0x7f140e25;
		public static int trip_type_textview_to_an_event_or_destination = 0x7f140e26;
		public static int trip_type_title = 0x7f140e27;
		public static int trips_alert_message_carma_connected_update_option = 0x7f140e28;
		public static int trips_alert_message_carma_not_connected = 0x7f140e29;
		public static int trips_alert_message_complete_profile_before_syncing = 0x7f140e2a;
		public static int trips_alert_message_disconnect = 0x7f140e2b;
		public static int trips_alert_message_error_authorizing = 0x7f140e2c;
		public static int trips_alert_message_error_disconnecting = 0x7f140e2d;
		public static int trips_alert_message_error_loading_trip_sync = 0x7f140e2e;
		public static int trips_alert_message_error_updating_trips = 0x7f140e2f;
		public static int trips_alert_message_fitbit_connected = 0x7f140e30;
		public static int trips_alert_message_fitbit_not_connected = 0x7f140e31;
		public static int trips_alert_message_garmin_connected = 0x7f140e32;
		public static int trips_alert_message_garmin_not_connected = 0x7f140e33;
		public static int trips_alert_message_love_to_ride_connected = 0x7f140e34;
		public static int trips_alert_message_love_to_ride_not_connected = 0x7f140e35;
		public static int trips_alert_message_strava_connected = 0x7f140e36;
		public static int trips_alert_message_strava_not_connected = 0x7f140e37;
		public static int trips_alert_message_sync_connected_update_link = 0x7f140e38;
		/**
		 * The singular, plural and zero trip-count messages are three separate IDs (0x7f140e39,
		 * 0x7f140e3a, 0x7f140e3b). A caller picks one by count; this class does not choose between
		 * them.
		 */
		public static int trips_alert_message_synced_1_trip = 0x7f140e39;
		public static int trips_alert_message_synced_n_trips = 0x7f140e3a;
		public static int trips_alert_message_synced_no_trips = 0x7f140e3b;
		public static int trips_alert_title_disconnect = 0x7f140e3c;
		public static int trips_completed_alert_message_error_downloading_trips = 0x7f140e3d;
		public static int trips_completed_textview_footer = 0x7f140e3e;
		public static int trips_completed_textview_no_trips = 0x7f140e3f;
		public static int trips_completed_title = 0x7f140e40;
		public static int trips_summary_alert_message_error_downloading = 0x7f140e41;
		public static int trips_summary_menu_calories = 0x7f140e42;
		public static int trips_summary_menu_miles = 0x7f140e43;
		public static int trips_summary_menu_trips = 0x7f140e44;
		public static int trips_summary_textview_footer_show_multimode = 0x7f140e45;
		public static int trips_summary_textview_total = 0x7f140e46;
		public static int trips_summary_title_calories = 0x7f140e47;
		public static int trips_summary_title_miles = 0x7f140e48;
		public static int trips_summary_title_trips = 0x7f140e49;
		public static int trips_textview_header_activity = 0x7f140e4a;
		public static int trips_textview_header_record = 0x7f140e4b;
		public static int trips_textview_header_sync = 0x7f140e4c;
		public static int trips_textview_label_auto_record_trips = 0x7f140e4d;
		public static int trips_textview_label_become_a_member = 0x7f140e4e;
		public static int trips_textview_label_completed_trips = 0x7f140e4f;
		public static int trips_textview_label_points_and_redemptions = 0x7f140e50;
		public static int trips_textview_label_record_a_trip = 0x7f140e51;
		public static int trips_textview_label_trip_calendar = 0x7f140e52;
		public static int trips_textview_label_trip_profiles = 0x7f140e53;
		public static int trips_textview_new = 0x7f140e54;
		public static int trips_title_member_benefits = 0x7f140e55;
		public static int trips_title_trips = 0x7f140e56;
		/**
		 * The entry numbers jump from 0x0e56 to 0x0e59 here, so 0x7f140e57 and 0x7f140e58 have no
		 * field in this class. Code that walks IDs by incrementing would land on resources not
		 * named here.
		 */
		public static int user_alert_message_redemption_error_already_redeemed = 0x7f140e59;
		public static int user_alert_message_redemption_error_no_inventory = 0x7f140e5a;
		public static int user_alert_message_redemption_error_not_available = 0x7f140e5b;
		public static int user_alert_message_redemption_error_not_eligible = 0x7f140e5c;
		public static int user_alert_message_redemption_error_not_enough_points = 0x7f140e5d;
		public static int user_alert_message_redemption_error_time_passed = 0x7f140e5e;
		public static int user_alert_message_wrong_brand_app = 0x7f140e5f;
		public static int user_alert_message_wrong_brand_website = 0x7f140e60;
		/**
		 * Another gap: the numbers skip from 0x0e60 to 0x0e63.
		 */
		public static int vanpool_alert_title_vanpool_stop = 0x7f140e63;
		public static int vanpool_provider_email_body = 0x7f140e64;
		public static int vanpool_provider_email_subject = 0x7f140e65;
		public static int vanpool_providers_textview_header = 0x7f140e66;
		public static int vanpool_providers_title = 0x7f140e67;
		public static int vanpool_textview_arrive = 0x7f140e68;
		public static int vanpool_textview_contact = 0x7f140e69;
		public static int vanpool_textview_fees = 0x7f140e6a;
		public static int vanpool_textview_leave = 0x7f140e6b;
		public static int vanpool_textview_no_fees = 0x7f140e6c;
		public static int vanpool_textview_one_way = 0x7f140e6d;
		public static int vanpool_textview_operator = 0x7f140e6e;
		public static int vanpool_textview_return = 0x7f140e6f;
		public static int vanpool_textview_riders_any = 0x7f140e70;
		public static int vanpool_textview_riders_full_time = 0x7f140e71;
		public static int vanpool_textview_riders_part_time = 0x7f140e72;
		public static int vanpool_textview_round_trip = 0x7f140e73;
		public static int vanpool_textview_seats_available = 0x7f140e74;
		public static int vanpool_textview_seats_may_be_available = 0x7f140e75;
		public static int vanpool_title = 0x7f140e76;
		public static int vehicle_add_alert_message_add_vehicle_error = 0x7f140e77;
		public static int vehicle_add_alert_message_download_error = 0x7f140e78;
		public static int vehicle_add_alert_message_vehicle_added = 0x7f140e79;
		public static int vehicle_add_alert_title_vehicle_added = 0x7f140e7a;
		public static int vehicle_add_callout_message_enter_description = 0x7f140e7b;
		public static int vehicle_add_callout_message_enter_mpg = 0x7f140e7c;
		public static int vehicle_add_color_beige = 0x7f140e7d;
		public static int vehicle_add_color_black = 0x7f140e7e;
		public static int vehicle_add_color_black_blue = 0x7f140e7f;
		public static int vehicle_add_color_black_gray = 0x7f140e80;
		public static int vehicle_add_color_blue = 0x7f140e81;
		public static int vehicle_add_color_brown = 0x7f140e82;
		public static int vehicle_add_color_burgundy = 0x7f140e83;
		public static int vehicle_add_color_gold = 0x7f140e84;
		public static int vehicle_add_color_gray = 0x7f140e85;
		public static int vehicle_add_color_green = 0x7f140e86;
		public static int vehicle_add_color_orange = 0x7f140e87;
		public static int vehicle_add_color_purple = 0x7f140e88;
		public static int vehicle_add_color_red = 0x7f140e89;
		public static int vehicle_add_color_silver = 0x7f140e8a;
		public static int vehicle_add_color_white = 0x7f140e8b;
		public static int vehicle_add_color_yellow = 0x7f140e8c;
		public static int vehicle_add_edittext_hint_description = 0x7f140e8d;
		public static int vehicle_add_edittext_hint_mpg = 0x7f140e8e;
		public static int vehicle_add_textview_label_color = 0x7f140e8f;
		public static int vehicle_add_textview_label_description = 0x7f140e90;
		public static int vehicle_add_textview_label_make = 0x7f140e91;
		public static int vehicle_add_textview_label_model = 0x7f140e92;
		public static int vehicle_add_textview_label_mpg = 0x7f140e93;
		public static int vehicle_add_textview_label_options = 0x7f140e94;
		public static int vehicle_add_textview_label_year = 0x7f140e95;
		public static int vehicle_add_textview_view_epa_data = 0x7f140e96;
		public static int vehicle_add_title = 0x7f140e97;
		public static int vehicles_alert_message_delete_vehicle = 0x7f140e98;
		public static int vehicles_alert_message_error_changing_primary = 0x7f140e99;
		public static int vehicles_alert_message_error_deleting_vehicle = 0x7f140e9a;
		public static int vehicles_alert_message_error_downloading = 0x7f140e9b;
		public static int vehicles_alert_title_delete_vehicle = 0x7f140e9c;
		public static int vehicles_button_label_add_vehicle = 0x7f140e9d;
		public static int vehicles_default_description = 0x7f140e9e;
		public static int vehicles_textview_header_options = 0x7f140e9f;
		public static int vehicles_textview_make_primary = 0x7f140ea0;
		public static int vehicles_textview_no_vehicles = 0x7f140ea1;
		public static int vehicles_textview_view_epa = 0x7f140ea2;
		public static int vehicles_title_trips = 0x7f140ea3;
		public static int verified_trip_profile_alert_message_commuting = 0x7f140ea4;
		public static int verified_trip_profile_alert_message_delete = 0x7f140ea5;
		public static int verified_trip_profile_alert_message_destination = 0x7f140ea6;
		public static int verified_trip_profile_alert_message_error_deleting = 0x7f140ea7;
		public static int verified_trip_profile_alert_message_error_destination = 0x7f140ea8;
		public static int verified_trip_profile_alert_message_error_device_id = 0x7f140ea9;
		public static int verified_trip_profile_alert_message_error_member = 0x7f140eaa;
		public static int verified_trip_profile_alert_message_error_mode = 0x7f140eab;
		public static int verified_trip_profile_alert_message_error_origin = 0x7f140eac;
		public static int verified_trip_profile_alert_message_error_saving = 0x7f140ead;
		public static int verified_trip_profile_alert_message_error_similar_auto_record_trip = 0x7f140eae;
		public static int verified_trip_profile_alert_message_error_similar_recurr_trip_profile = 0x7f140eaf;
		public static int verified_trip_profile_alert_message_error_trackers = 0x7f140eb0;
		public static int verified_trip_profile_alert_message_error_trip_too_short = 0x7f140eb1;
		public static int verified_trip_profile_alert_message_error_trip_too_short_bike = 0x7f140eb2;
		public static int verified_trip_profile_alert_message_error_trip_too_short_rideshare = 0x7f140eb3;
		public static int verified_trip_profile_alert_message_error_trip_too_short_transit = 0x7f140eb4;
		public static int verified_trip_profile_alert_message_error_trip_too_short_walk = 0x7f140eb5;
		public static int verified_trip_profile_alert_message_invalid_location = 0x7f140eb6;
		public static int verified_trip_profile_alert_message_members = 0x7f140eb7;
		public static int verified_trip_profile_alert_message_no_transit_agencies = 0x7f140eb8;
		public static int verified_trip_profile_alert_message_origin = 0x7f140eb9;
		public static int verified_trip_profile_alert_message_round_trip = 0x7f140eba;
		public static int verified_trip_profile_alert_message_route = 0x7f140ebb;
		public static int verified_trip_profile_alert_message_transit_agencies = 0x7f140ebc;
		public static int verified_trip_profile_alert_message_travel_mode = 0x7f140ebd;
		public static int verified_trip_profile_alert_message_warning_long_bike_trip = 0x7f140ebe;
		public static int verified_trip_profile_alert_message_warning_long_rideshare_trip = 0x7f140ebf;
		public static int verified_trip_profile_alert_message_warning_long_transit_trip = 0x7f140ec0;
		public static int verified_trip_profile_alert_message_warning_long_trip = 0x7f140ec1;
		public static int verified_trip_profile_alert_message_warning_long_walk_trip = 0x7f140ec2;
		public static int verified_trip_profile_alert_title_destination = 0x7f140ec3;
		public static int verified_trip_profile_alert_title_invalid_location = 0x7f140ec4;
		public static int verified_trip_profile_alert_title_no_transit_agencies = 0x7f140ec5;
		public static int verified_trip_profile_alert_title_origin = 0x7f140ec6;
		public static int verified_trip_profile_alert_title_travel_mode = 0x7f140ec7;
		public static int verified_trip_profile_textview_footer_rideshare = 0x7f140ec8;
		public static int verified_trip_profile_textview_header_details = 0x7f140ec9;
		public static int verified_trip_profile_textview_header_members = 0x7f140eca;
		public static int verified_trip_profile_textview_header_route = 0x7f140ecb;
		public static int verified_trip_profile_textview_header_type = 0x7f140ecc;
		public static int verified_trip_profile_textview_very_important = 0x7f140ecd;
		public static int verified_trip_profile_title = 0x7f140ece;
		public static int verified_trip_profile_transit_agencies_alert_message_no_agencies_selected = 0x7f140ecf;
		public static int verified_trip_profile_transit_agencies_alert_title_no_agencies_selected = 0x7f140ed0;
		public static int verified_trip_profile_transit_agencies_button_label_select_agency = 0x7f140ed1;
		public static int verified_trip_profile_transit_agencies_textview_transit_agencies = 0x7f140ed2;
		public static int verified_trip_profile_transit_agencies_title = 0x7f140ed3;
		public static int verified_trip_profiles_alert_message_auto_record_limit = 0x7f140ed4;
		public static int verified_trip_profiles_alert_message_auto_record_on_other_device = 0x7f140ed5;
		public static int verified_trip_profiles_alert_message_auto_record_turn_off = 0x7f140ed6;
		public static int verified_trip_profiles_alert_message_error_downloading = 0x7f140ed7;
		public static int verified_trip_profiles_alert_message_error_downloading_dnd = 0x7f140ed8;
		public static int verified_trip_profiles_alert_message_error_downloading_token = 0x7f140ed9;
		public static int verified_trip_profiles_alert_message_error_location_permission = 0x7f140eda;
		/**
		 * The suffixed variants (_q, _s, _r) are separate IDs from the unsuffixed ones. Choosing
		 * between them is left to the caller; each name maps to exactly one value.
		 */
		public static int verified_trip_profiles_alert_message_error_location_permission_q = 0x7f140edb;
		public static int verified_trip_profiles_alert_message_error_location_permission_s = 0x7f140edc;
		public static int verified_trip_profiles_alert_message_error_physical_activity = 0x7f140edd;
		public static int verified_trip_profiles_alert_message_error_turning_on = 0x7f140ede;
		public static int verified_trip_profiles_alert_message_info_not_tracking = 0x7f140edf;
		public static int verified_trip_profiles_alert_message_info_not_tracking_other = 0x7f140ee0;
		public static int verified_trip_profiles_alert_message_info_not_tracking_q = 0x7f140ee1;
		public static int verified_trip_profiles_alert_message_info_not_tracking_r = 0x7f140ee2;
		public static int verified_trip_profiles_alert_message_info_not_tracking_rideshare = 0x7f140ee3;
		public static int verified_trip_profiles_alert_message_info_tracking = 0x7f140ee4;
		public static int verified_trip_profiles_alert_message_info_tracking_rideshare = 0x7f140ee5;
		public static int verified_trip_profiles_alert_message_location = 0x7f140ee6;
		public static int verified_trip_profiles_alert_message_location_access = 0x7f140ee7;
		public static int verified_trip_profiles_alert_message_location_background = 0x7f140ee8;
		public static int verified_trip_profiles_alert_message_location_background_q = 0x7f140ee9;
		public static int verified_trip_profiles_alert_message_location_disabled = 0x7f140eea;
		public static int verified_trip_profiles_alert_message_location_settings = 0x7f140eeb;
		public static int verified_trip_profiles_alert_message_location_settings_s = 0x7f140eec;
		public static int verified_trip_profiles_alert_message_no_location_services = 0x7f140eed;
		public static int verified_trip_profiles_alert_message_no_physical_activity = 0x7f140eee;
		public static int verified_trip_profiles_alert_message_notifications = 0x7f140eef;
		public static int verified_trip_profiles_alert_message_physical_activity = 0x7f140ef0;
		public static int verified_trip_profiles_alert_message_physical_activity_disabled = 0x7f140ef1;
		public static int verified_trip_profiles_alert_message_physical_activity_too = 0x7f140ef2;
		public static int verified_trip_profiles_alert_title_auto_record_limit = 0x7f140ef3;
		public static int verified_trip_profiles_alert_title_auto_record_turn_off = 0x7f140ef4;
		public static int verified_trip_profiles_alert_title_auto_recording = 0x7f140ef5;
		public static int verified_trip_profiles_alert_title_location_access = 0x7f140ef6;
		public static int verified_trip_profiles_alert_title_location_disabled = 0x7f140ef7;
		public static int verified_trip_profiles_alert_title_location_permission = 0x7f140ef8;
		public static int verified_trip_profiles_alert_title_location_physical_activity_permission = 0x7f140ef9;
		public static int verified_trip_profiles_alert_title_location_settings = 0x7f140efa;
		public static int verified_trip_profiles_alert_title_no_location_services = 0x7f140efb;
		public static int verified_trip_profiles_alert_title_no_physical_activity = 0x7f140efc;
		public static int verified_trip_profiles_alert_title_notifications = 0x7f140efd;
		public static int verified_trip_profiles_alert_title_physical_activity = 0x7f140efe;
		public static int verified_trip_profiles_alert_title_physical_activity_disabled = 0x7f140eff;
		public static int verified_trip_profiles_button_label_add_another_trip = 0x7f140f00;
		public static int verified_trip_profiles_button_label_add_trip = 0x7f140f01;
		public static int verified_trip_profiles_button_label_allow_all_the_time = 0x7f140f02;
		public static int verified_trip_profiles_button_label_turn_off = 0x7f140f03;
		public static int verified_trip_profiles_callout_message = 0x7f140f04;
		public static int verified_trip_profiles_textview_header_add_a_trip = 0x7f140f05;
		public static int verified_trip_profiles_textview_header_beta = 0x7f140f06;
		public static int verified_trip_profiles_textview_header_contact_us = 0x7f140f07;
		public static int verified_trip_profiles_textview_header_get_started = 0x7f140f08;
		public static int verified_trip_profiles_textview_header_leave_on = 0x7f140f09;
		public static int verified_trip_profiles_textview_header_recording_all = 0x7f140f0a;
		public static int verified_trip_profiles_textview_header_recording_one = 0x7f140f0b;
		public static int verified_trip_profiles_textview_header_recording_other_device = 0x7f140f0c;
		public static int verified_trip_profiles_textview_header_start_trip = 0x7f140f0d;
		public static int verified_trip_profiles_textview_header_start_trips = 0x7f140f0e;
		public static int verified_trip_profiles_textview_header_up_to_24_hours = 0x7f140f0f;
		public static int verified_trip_profiles_textview_header_up_to_3_days = 0x7f140f10;
		public static int verified_trip_profiles_title = 0x7f140f11;
		/**
		 * The entry numbers skip from 0x0f11 to 0x0f16 between these groups.
		 */
		public static int volunteer_alert_message_error_downloading = 0x7f140f16;
		public static int volunteer_alert_message_explain_volunteering = 0x7f140f17;
		public static int volunteer_alert_title_explain_volunteering = 0x7f140f18;
		public static int volunteer_header_link_text = 0x7f140f19;
		public static int volunteer_header_text = 0x7f140f1a;
		public static int volunteer_menu_label_list_view = 0x7f140f1b;
		public static int volunteer_profile_alert_message_delete_ride = 0x7f140f1c;
		public static int volunteer_profile_alert_message_error_deleting_ride = 0x7f140f1d;
		public static int volunteer_profile_alert_message_error_saving = 0x7f140f1e;
		public static int volunteer_profile_alert_message_error_saving_days_dates = 0x7f140f1f;
		public static int volunteer_profile_alert_message_error_saving_dirty_words = 0x7f140f20;
		public static int volunteer_profile_alert_message_error_saving_dropoff = 0x7f140f21;
		public static int volunteer_profile_alert_message_error_saving_invalid_email = 0x7f140f22;
		public static int volunteer_profile_alert_message_error_saving_pickup = 0x7f140f23;
		public static int volunteer_profile_alert_message_error_saving_ride_exists = 0x7f140f24;
		public static int volunteer_profile_alert_message_error_saving_times = 0x7f140f25;
		public static int volunteer_profile_alert_message_route = 0x7f140f26;
		public static int volunteer_profile_alert_message_when = 0x7f140f27;
		public static int volunteer_profile_alert_title_delete_ride = 0x7f140f28;
		public static int volunteer_profile_alert_title_route = 0x7f140f29;
		public static int volunteer_profile_callout_message_min_characters = 0x7f140f2a;
		public static int volunteer_profile_callout_message_select_days = 0x7f140f2b;
		public static int volunteer_profile_callout_message_select_time = 0x7f140f2c;
		public static int volunteer_profile_edittext_hint_about = 0x7f140f2d;
		public static int volunteer_profile_table_column_heading_days = 0x7f140f2e;
		public static int volunteer_profile_textview_header_about = 0x7f140f2f;
		public static int volunteer_profile_textview_header_route = 0x7f140f30;
		public static int volunteer_profile_textview_header_when = 0x7f140f31;
		public static int volunteer_profile_textview_label_dropoff = 0x7f140f32;
		public static int volunteer_profile_textview_label_from = 0x7f140f33;
		public static int volunteer_profile_textview_label_name = 0x7f140f34;
		public static int volunteer_profile_textview_label_pickup = 0x7f140f35;
		public static int volunteer_profile_textview_label_to = 0x7f140f36;
		public static int volunteer_profile_title = 0x7f140f37;
		public static int volunteer_provider_criteria_header_fees = 0x7f140f38;
		public static int volunteer_provider_criteria_header_rider = 0x7f140f39;
		public static int volunteer_provider_criteria_header_special_requirements = 0x7f140f3a;
		public static int volunteer_provider_criteria_header_trip = 0x7f140f3b;
		public static int volunteer_provider_criteria_rider_option_disabilities = 0x7f140f3c;
		public static int volunteer_provider_criteria_rider_option_older_adult = 0x7f140f3d;
		public static int volunteer_provider_criteria_rider_option_veteran = 0x7f140f3e;
		public static int volunteer_provider_criteria_rider_option_youth = 0x7f140f3f;
		public static int volunteer_provider_criteria_show_services_with_fees = 0x7f140f40;
		public static int volunteer_provider_criteria_special_requirement_mobility_device = 0x7f140f41;
		public static int volunteer_provider_criteria_special_requirement_service_animals = 0x7f140f42;
		public static int volunteer_provider_criteria_special_requirement_travel_aides = 0x7f140f43;
		public static int volunteer_provider_criteria_special_requirement_wheelchair = 0x7f140f44;
		public static int volunteer_provider_criteria_title = 0x7f140f45;
		public static int volunteer_provider_criteria_trip_option_general = 0x7f140f46;
		public static int volunteer_provider_criteria_trip_option_medical = 0x7f140f47;
		public static int volunteer_provider_informational_title = 0x7f140f48;
		public static int volunteer_textview_header_rides_offered = 0x7f140f49;
		public static int volunteer_textview_volunteer_a_ride = 0x7f140f4a;
		public static int volunteer_textview_volunteer_another_ride = 0x7f140f4b;
		public static int volunteer_title = 0x7f140f4c;
		/**
		 * The entry numbers skip 0x0f4d between the volunteer and wallet groups.
		 */
		public static int wallet_alert_message_error_downloading_wallet = 0x7f140f4e;
		public static int wallet_textview_empty_wallet = 0x7f140f4f;
		public static int wallet_textview_header_transit_passes = 0x7f140f50;
		public static int wallet_textview_label_buy_a_new_pass = 0x7f140f51;
		public static int wallet_textview_label_expired_passes = 0x7f140f52;
		public static int wallet_textview_label_your_passes = 0x7f140f53;
		public static int wallet_title = 0x7f140f54;
		/**
		 * The weekday labels end this class at 0x7f140f5f. A new string whose ID is higher belongs
		 * after this line if the fields are to stay in ascending ID order.
		 */
		public static int weekday_view_textview_label_bike = 0x7f140f55;
		public static int weekday_view_textview_label_brown_bag = 0x7f140f56;
		public static int weekday_view_textview_label_comp_week = 0x7f140f57;
		public static int weekday_view_textview_label_drive_alone = 0x7f140f58;
		public static int weekday_view_textview_label_multimode = 0x7f140f59;
		public static int weekday_view_textview_label_rideshare = 0x7f140f5a;
		public static int weekday_view_textview_label_scooter = 0x7f140f5b;
		public static int weekday_view_textview_label_telecommute = 0x7f140f5c;
		public static int weekday_view_textview_label_transit = 0x7f140f5d;
		public static int weekday_view_textview_label_trip = 0x7f140f5e;
		public static int weekday_view_textview_label_walk = 0x7f140f5f;
	}
}
