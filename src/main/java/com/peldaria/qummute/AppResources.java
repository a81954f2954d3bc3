package com.peldaria.qummute;

/*
 * Resource identifiers for the app's animation, colour, dimension, drawable and view id resources.
 */
public final class AppResources {

    /**
     * Blocks instantiation of the outer holder.
     */
    private AppResources() {}

    /**
     * Animation resource identifiers. The fields are public static but not final, so they are not
     * compile-time constants. They cannot appear as case labels in a switch, and the compiler does
     * not inline them into callers, so every read goes through the field.
     */
    public static final class anim {

        /**
         * Each value here is an identifier handed to resource lookups, not a measurement or a
         * colour. Changing one number without a matching resource entry makes lookups with that
         * field resolve to some other resource or fail at runtime.
         */
        public static int enter_from_bottom=2130771996;
        public static int enter_from_left=2130771997;
        public static int enter_from_right=2130771998;
        public static int enter_from_top=2130771999;
        public static int exit_to_bottom=2130772000;
        public static int exit_to_left=2130772001;
        public static int exit_to_right=2130772002;
        public static int exit_to_top=2130772003;
        /**
         * Within the group the values increase with the names, but the gap between the last two
         * entries shows they are not guaranteed to be contiguous. Code must not compute one
         * identifier from another by adding an offset.
         */
        public static int stay=2130772020;

        /**
         * Blocks instantiation, so the group stays a plain namespace.
         */
        private anim() {}
    }


    /**
     * Colour resource identifiers. The field holds the identifier of a colour resource, not a
     * packed colour value. Pass it to a colour lookup rather than drawing with the int directly.
     */
    public static final class color {

        /**
         * Fields stay assignable because they are not final. Any code that writes to one changes
         * what every later reader resolves, with no compiler warning.
         */
        public static int colorActionBar=2131099695;
        public static int colorAllTrips=2131099696;
        public static int colorBike=2131099697;
        public static int colorBlack=2131099698;
        public static int colorBlackOverlay=2131099699;
        public static int colorBlackOverlayLight=2131099700;
        public static int colorBlue=2131099701;
        public static int colorBlueIcon=2131099702;
        public static int colorBlueLight=2131099703;
        public static int colorBrownBag=2131099704;
        public static int colorCalories=2131099705;
        public static int colorCarpool=2131099706;
        public static int colorCompressedWeek=2131099707;
        public static int colorCustom=2131099708;
        public static int colorDriveAlone=2131099709;
        public static int colorEmissions=2131099710;
        public static int colorGas=2131099711;
        public static int colorGray=2131099712;
        public static int colorGrayDark=2131099713;
        public static int colorGrayLight=2131099714;
        public static int colorGreen=2131099715;
        public static int colorGreenIcon=2131099716;
        public static int colorGreenOverlayLight=2131099717;
        public static int colorGreenerTrips=2131099718;
        public static int colorIcon=2131099719;
        public static int colorMainBackgroundColor=2131099720;
        public static int colorMainGetStartedButtonColor=2131099721;
        public static int colorMainGetStartedTextColor=2131099722;
        public static int colorMainTextColor=2131099723;
        public static int colorMapRoute=2131099724;
        public static int colorMapRouteStroke=2131099725;
        public static int colorMiles=2131099726;
        public static int colorMultimode=2131099727;
        public static int colorPerson=2131099728;
        public static int colorPrimary=2131099729;
        public static int colorProgressBar=2131099730;
        public static int colorRed=2131099731;
        public static int colorRedOverlayLight=2131099732;
        public static int colorReducedCarTrips=2131099733;
        public static int colorSavings=2131099734;
        public static int colorScooter=2131099735;
        public static int colorSecondary=2131099736;
        public static int colorStatusBar=2131099737;
        public static int colorTelecommute=2131099738;
        public static int colorTint=2131099739;
        public static int colorTintLight=2131099740;
        public static int colorTransit=2131099741;
        public static int colorTransparent=2131099742;
        public static int colorWalk=2131099743;
        public static int colorWhite=2131099744;
        public static int colorYellow=2131099745;
        public static int colorYellowIcon=2131099746;
        public static int colorYellowLight=2131099747;
        /**
         * This value sits well past the run above it, which shows again that identifiers within a
         * type are not guaranteed to be consecutive.
         */
        public static int ic_launcher_background=2131100048;

        /**
         * Blocks instantiation of the colour group.
         */
        private color() {}
    }


    /**
     * Dimension resource identifiers. Each field names a dimension resource, not a pixel count.
     * Resolve it through a dimension lookup so density scaling applies.
     */
    public static final class dimen {

        public static int activity_horizontal_margin=2131165265;
        public static int activity_vertical_margin=2131165266;

        /**
         * Blocks instantiation of the dimension group.
         */
        private dimen() {}
    }


    /**
     * Drawable resource identifiers for icons, backgrounds, selectors and map markers. Most
     * trip-mode icons come in pairs, a plain entry and an entry with a _vector suffix. The two
     * members of a pair are distinct identifiers, so choosing between them is up to the caller.
     */
    public static final class drawable {

        public static int peldaria_color_logo=2131230840;
        public static int badge_selected_available=2131230846;
        public static int badge_selected_earned=2131230847;
        public static int badge_unselected_available=2131230848;
        public static int badge_unselected_earned=2131230849;
        public static int button_get_started=2131230859;
        public static int button_submit=2131230860;
        public static int card_item_view=2131230862;
        public static int card_item_view_bike=2131230863;
        public static int card_item_view_carpool=2131230864;
        public static int card_item_view_transit=2131230865;
        public static int card_item_view_vanpool=2131230866;
        public static int card_item_view_walk=2131230867;
        public static int dashboard_card_view=2131230888;
        public static int default_offer_ad=2131230889;
        /**
         * The _disabled entries are separate identifiers from their enabled counterparts. Showing
         * a disabled state means switching to the other identifier, since nothing here links the
         * two.
         */
        public static int ic_action_arrow_back=2131230916;
        public static int ic_action_arrow_down=2131230917;
        public static int ic_action_arrow_down_disabled=2131230918;
        public static int ic_action_arrow_up=2131230919;
        public static int ic_action_arrow_up_disabled=2131230920;
        public static int ic_action_chevron_down=2131230921;
        public static int ic_action_chevron_left=2131230922;
        public static int ic_action_chevron_right=2131230923;
        public static int ic_action_chevron_up=2131230924;
        public static int ic_action_close=2131230925;
        public static int ic_action_close_black=2131230926;
        public static int ic_action_delete=2131230927;
        public static int ic_action_delete_disabled=2131230928;
        public static int ic_action_flag=2131230929;
        public static int ic_action_flag_filled=2131230930;
        public static int ic_action_info=2131230931;
        public static int ic_action_map=2131230932;
        public static int ic_action_send=2131230933;
        public static int ic_action_send_disabled=2131230934;
        public static int ic_action_share=2131230935;
        public static int ic_action_share_disabled=2131230936;
        public static int ic_add=2131230937;
        public static int ic_add_disabled=2131230938;
        public static int ic_auto_record_trip=2131230941;
        public static int ic_badge=2131230942;
        public static int ic_bike_rack=2131230943;
        public static int ic_bike_share=2131230944;
        public static int ic_bonus_points=2131230945;
        public static int ic_bottom_menu_me=2131230946;
        public static int ic_bottom_menu_more=2131230947;
        public static int ic_bottom_menu_rewards=2131230948;
        public static int ic_bottom_menu_rides=2131230949;
        public static int ic_bottom_menu_trips=2131230950;
        public static int ic_car_share=2131230957;
        public static int ic_card_info=2131230958;
        public static int ic_card_option_select=2131230959;
        public static int ic_chart=2131230960;
        public static int ic_chat_bubble=2131230961;
        public static int ic_checkmark=2131230962;
        public static int ic_checkmark_large=2131230963;
        public static int ic_chevron_left=2131230964;
        public static int ic_chevron_right=2131230965;
        public static int ic_circle=2131230966;
        public static int ic_clear_text=2131230968;
        public static int ic_compare=2131230970;
        public static int ic_compare_arrows=2131230971;
        public static int ic_credit_card=2131230972;
        public static int ic_day_off=2131230973;
        public static int ic_dismiss_card=2131230974;
        public static int ic_do_not_disturb=2131230975;
        public static int ic_do_not_disturb_on=2131230976;
        public static int ic_drive_alternate=2131230977;
        public static int ic_drive_me=2131230978;
        public static int ic_drive_other=2131230979;
        public static int ic_edit=2131230980;
        public static int ic_ev_charging=2131230981;
        public static int ic_gear=2131230984;
        public static int ic_globe=2131230985;
        public static int ic_google_pay=2131230986;
        public static int ic_hide=2131230987;
        public static int ic_hitching_post=2131230988;
        public static int ic_holiday=2131230989;
        public static int ic_individual=2131230990;
        public static int ic_info=2131230991;
        public static int ic_launcher_foreground=2131230993;
        public static int ic_layers=2131230994;
        public static int ic_layers_outline=2131230995;
        public static int ic_list=2131230996;
        public static int ic_list_about_us=2131230997;
        public static int ic_list_calories=2131230998;
        public static int ic_list_carma=2131230999;
        public static int ic_list_clock_back=2131231000;
        public static int ic_list_cobrand=2131231001;
        public static int ic_list_commute_calculator=2131231002;
        public static int ic_list_commute_nearby=2131231003;
        public static int ic_list_contact_info=2131231004;
        public static int ic_list_contact_us=2131231005;
        public static int ic_list_credit_card=2131231006;
        public static int ic_list_delete_account=2131231007;
        public static int ic_list_destination=2131231008;
        public static int ic_list_do_not_contact=2131231009;
        public static int ic_list_emails=2131231010;
        public static int ic_list_emissions=2131231011;
        public static int ic_list_erh_grh=2131231012;
        public static int ic_list_event=2131231013;
        public static int ic_list_facebook=2131231014;
        public static int ic_list_faqs=2131231015;
        public static int ic_list_fitbit=2131231016;
        public static int ic_list_garmin=2131231017;
        public static int ic_list_gas=2131231018;
        public static int ic_list_going_your_way=2131231019;
        public static int ic_list_greener_trips=2131231020;
        public static int ic_list_help=2131231021;
        public static int ic_list_how_it_works=2131231022;
        public static int ic_list_instagram=2131231023;
        public static int ic_list_invite_friends=2131231024;
        public static int ic_list_legal=2131231025;
        public static int ic_list_linkedin=2131231026;
        public static int ic_list_location=2131231027;
        public static int ic_list_locations=2131231028;
        public static int ic_list_love_to_ride=2131231029;
        public static int ic_list_messages=2131231030;
        public static int ic_list_miles=2131231031;
        public static int ic_list_money_saved=2131231032;
        public static int ic_list_neighbors=2131231033;
        public static int ic_list_password=2131231034;
        public static int ic_list_past_trips=2131231035;
        public static int ic_list_photo=2131231036;
        public static int ic_list_points=2131231037;
        public static int ic_list_points_redemptions=2131231038;
        public static int ic_list_profile=2131231039;
        public static int ic_list_race=2131231040;
        public static int ic_list_record_trip=2131231041;
        public static int ic_list_reduced_car_trips=2131231042;
        public static int ic_list_rewards_activities=2131231043;
        public static int ic_list_rewards_dining=2131231044;
        public static int ic_list_rewards_drawings=2131231045;
        public static int ic_list_rewards_featured=2131231046;
        public static int ic_list_rewards_online=2131231047;
        public static int ic_list_rewards_redeemed=2131231048;
        public static int ic_list_rewards_services=2131231049;
        public static int ic_list_rewards_shopping=2131231050;
        public static int ic_list_sign_out=2131231051;
        public static int ic_list_social=2131231052;
        public static int ic_list_special_event=2131231053;
        public static int ic_list_strava=2131231054;
        public static int ic_list_supervisor=2131231055;
        public static int ic_list_team_spirit=2131231056;
        public static int ic_list_tiktok=2131231057;
        public static int ic_list_track_trips=2131231058;
        public static int ic_list_transit_pass=2131231059;
        public static int ic_list_transportation_options=2131231060;
        public static int ic_list_trip_calendar=2131231061;
        public static int ic_list_trip_profiles=2131231062;
        public static int ic_list_vehicles=2131231063;
        public static int ic_list_verified_trips=2131231064;
        public static int ic_list_volunteer=2131231065;
        public static int ic_list_wallet=2131231066;
        public static int ic_list_x=2131231067;
        public static int ic_list_youtube=2131231068;
        public static int ic_location=2131231069;
        public static int ic_location_add=2131231070;
        public static int ic_location_current=2131231071;
        public static int ic_location_none=2131231072;
        public static int ic_mobile_icon=2131231076;
        public static int ic_more_circle=2131231077;
        public static int ic_organization=2131231083;
        public static int ic_organization_add=2131231084;
        public static int ic_park_ride=2131231085;
        public static int ic_photo=2131231086;
        public static int ic_pin=2131231087;
        public static int ic_pin_filled=2131231088;
        public static int ic_post_trip=2131231089;
        public static int ic_print=2131231090;
        public static int ic_print_disabled=2131231091;
        public static int ic_refine=2131231092;
        public static int ic_refine_selected=2131231093;
        public static int ic_refine_trip=2131231094;
        public static int ic_refresh=2131231095;
        public static int ic_refresh_disabled=2131231096;
        public static int ic_right_arrow=2131231097;
        public static int ic_route_all_trips=2131231098;
        public static int ic_search=2131231099;
        public static int ic_search_black=2131231100;
        public static int ic_share=2131231102;
        public static int ic_switch_od=2131231103;
        public static int ic_team=2131231104;
        public static int ic_thumbs_up=2131231105;
        public static int ic_trip_bike=2131231106;
        public static int ic_trip_bike_vector=2131231107;
        public static int ic_trip_brown_bag=2131231108;
        public static int ic_trip_brown_bag_vector=2131231109;
        public static int ic_trip_carpool=2131231110;
        public static int ic_trip_carpool_vector=2131231111;
        public static int ic_trip_comp_work_week=2131231112;
        public static int ic_trip_comp_work_week_vector=2131231113;
        public static int ic_trip_dial_a_ride=2131231114;
        public static int ic_trip_drive_alone=2131231115;
        public static int ic_trip_multimode=2131231116;
        public static int ic_trip_multimode_vector=2131231117;
        public static int ic_trip_passenger=2131231118;
        public static int ic_trip_passenger_vector=2131231119;
        public static int ic_trip_scooter=2131231120;
        public static int ic_trip_scooter_vector=2131231121;
        public static int ic_trip_share=2131231122;
        public static int ic_trip_telecommute=2131231123;
        public static int ic_trip_telecommute_vector=2131231124;
        public static int ic_trip_transit=2131231125;
        public static int ic_trip_transit_vector=2131231126;
        public static int ic_trip_vanpool=2131231127;
        public static int ic_trip_vanpool_vector=2131231128;
        public static int ic_trip_volunteer_provider=2131231129;
        public static int ic_trip_walk=2131231130;
        public static int ic_trip_walk_vector=2131231131;
        public static int ic_trophy=2131231132;
        public static int ic_view=2131231133;
        public static int impact_container_calories=2131231134;
        public static int impact_container_emissions=2131231135;
        public static int impact_container_gas=2131231136;
        public static int impact_container_miles=2131231137;
        public static int impact_container_savings=2131231138;
        /**
         * The first, middle and last variants come in sets of three for row and icon backgrounds
         * and selectors. A caller picking one by list position has to cover all three cases,
         * including a single-item list.
         */
        public static int impact_list_icon_background_first=2131231139;
        public static int impact_list_icon_background_last=2131231140;
        public static int impact_list_icon_background_middle=2131231141;
        public static int impact_list_row_background_first=2131231142;
        public static int impact_list_row_background_last=2131231143;
        public static int impact_list_row_background_middle=2131231144;
        public static int impact_selector_first=2131231145;
        public static int impact_selector_last=2131231146;
        public static int impact_selector_middle=2131231147;
        public static int launch_logo=2131231148;
        public static int map_card_view=2131231163;
        public static int map_circle=2131231164;
        public static int map_circle_end=2131231165;
        public static int map_circle_start=2131231166;
        public static int map_marker_bike=2131231167;
        public static int map_marker_bike_rack=2131231168;
        public static int map_marker_bike_share=2131231169;
        public static int map_marker_car_share=2131231170;
        public static int map_marker_carpool=2131231171;
        public static int map_marker_commute=2131231172;
        public static int map_marker_commute_match=2131231173;
        public static int map_marker_destination=2131231174;
        public static int map_marker_drive_alone=2131231175;
        public static int map_marker_ev_charging=2131231176;
        public static int map_marker_event=2131231177;
        public static int map_marker_hitching_post=2131231178;
        public static int map_marker_live=2131231179;
        public static int map_marker_live_match=2131231180;
        public static int map_marker_park_ride=2131231181;
        public static int map_marker_place=2131231182;
        public static int map_marker_scooter=2131231183;
        public static int map_marker_transit=2131231184;
        public static int map_marker_user_destination=2131231185;
        public static int map_marker_user_origin=2131231186;
        public static int map_marker_vanpool=2131231187;
        public static int map_marker_walk=2131231188;
        public static int map_top_entry=2131231189;
        public static int match_circle_stroke=2131231190;
        public static int no_photo=2131231239;
        public static int no_photo_female=2131231240;
        public static int no_photo_male=2131231241;
        public static int powered_by_google_on_white=2131231271;
        public static int reward_card_view=2131231281;
        public static int rounded_rect_map_address=2131231282;
        public static int seekbar_thumb=2131231284;
        /**
         * Step icons are keyed only by name. Any mapping from a route instruction to one of these
         * fields is a lookup the caller has to keep in step with this list.
         */
        public static int step_icon_end=2131231285;
        public static int step_icon_ferry=2131231286;
        public static int step_icon_ferry_train=2131231287;
        public static int step_icon_fork_left=2131231288;
        public static int step_icon_fork_right=2131231289;
        public static int step_icon_keep_left=2131231290;
        public static int step_icon_keep_right=2131231291;
        public static int step_icon_merge=2131231292;
        public static int step_icon_ramp_left=2131231293;
        public static int step_icon_ramp_right=2131231294;
        public static int step_icon_roundabout_left=2131231295;
        public static int step_icon_roundabout_right=2131231296;
        public static int step_icon_start=2131231297;
        public static int step_icon_straight=2131231298;
        public static int step_icon_turn_left=2131231299;
        public static int step_icon_turn_right=2131231300;
        public static int step_icon_turn_sharp_left=2131231301;
        public static int step_icon_turn_sharp_right=2131231302;
        public static int step_icon_turn_slight_left=2131231303;
        public static int step_icon_turn_slight_right=2131231304;
        public static int step_icon_uturn_left=2131231305;
        public static int step_icon_uturn_right=2131231306;

        /**
         * Blocks instantiation of the drawable group.
         */
        private drawable() {}
    }


    /**
     * View identifiers used to find views inside layouts. Unlike the other groups, this one
     * declares no private constructor.
     */
    public static final class id {

        public static int about_item=2131427343;
        public static int address_entry_layout=2131427413;
        public static int address_entry_textviews_layout=2131427414;
        public static int address_text_view=2131427417;
        public static int arrive_textview=2131427433;
        public static int arrive_time_textview=2131427434;
        public static int at_textview=2131427437;
        public static int autorecord_primary_switch=2131427463;
        public static int autorecord_secondary_switch=2131427464;
        public static int autorecord_textview=2131427465;
        public static int badge_arrows=2131427468;
        public static int badge_available_button=2131427469;
        public static int badge_buttons=2131427470;
        public static int badge_container=2131427471;
        public static int badge_count=2131427472;
        public static int badge_description=2131427473;
        public static int badge_earned_button=2131427474;
        public static int badge_image_view=2131427475;
        public static int badge_next_arrow=2131427476;
        public static int badge_prev_arrow=2131427477;
        public static int badge_text_views=2131427478;
        public static int badge_title=2131427479;
        public static int badges_container=2131427480;
        public static int bar_chart=2131427481;
        public static int bike_image_view=2131427488;
        /**
         * Names differing only in spelling or case, such as bike_imageview beside bike_image_view,
         * or bike_textView beside bike_text_view and bike_textview, are separate identifiers with
         * separate values. Java names are case-sensitive, so using the wrong spelling finds a
         * different view or none at all.
         */
        public static int bike_imageview=2131427489;
        public static int bike_layout=2131427490;
        public static int bike_no_button=2131427491;
        public static int bike_progress_bar=2131427492;
        public static int bike_radio_group=2131427493;
        public static int bike_space=2131427494;
        public static int bike_textView=2131427495;
        public static int bike_text_view=2131427496;
        public static int bike_textview=2131427497;
        public static int bike_yes_button=2131427498;
        public static int bottom_line_view=2131427503;
        public static int bottom_nav_me=2131427504;
        public static int bottom_nav_more=2131427505;
        public static int bottom_nav_rewards=2131427506;
        public static int bottom_nav_rides=2131427507;
        public static int bottom_nav_trips=2131427508;
        public static int bottom_navigation=2131427509;
        public static int button=2131427514;
        public static int button_container=2131427516;
        public static int buttons_layout=2131427517;
        /**
         * The mixed casing of the calculator entries, such as seekBar and textView, is part of the
         * field names. References must match it exactly.
         */
        public static int calculator_days_seekBar=2131427519;
        public static int calculator_days_textView=2131427520;
        public static int calculator_distance_seekBar=2131427521;
        public static int calculator_distance_textView=2131427522;
        public static int calculator_savings_amount_textView=2131427523;
        public static int calculator_savings_details_textView=2131427524;
        public static int calories_item=2131427526;
        public static int card_dismiss_image_button=2131427528;
        public static int card_item_info_image_button=2131427529;
        public static int card_item_layout=2131427530;
        public static int card_item_mode_image_button=2131427531;
        /**
         * The numbered option entries, _1 and _2, are separate fields. Code that builds them by
         * index has to map each index to the field explicitly, because the ints cannot be derived
         * from one another by name.
         */
        public static int card_item_option_image_button_1=2131427532;
        public static int card_item_option_image_button_2=2131427533;
        public static int card_item_option_textview_1=2131427534;
        public static int card_item_option_textview_2=2131427535;
        public static int card_layout=2131427536;
        public static int card_view=2131427537;
        public static int carpool_imageview=2131427538;
        public static int carpool_layout=2131427539;
        public static int carpool_progress_bar=2131427540;
        public static int carpool_space=2131427541;
        public static int carpool_textview=2131427542;
        public static int carvanpool_no_button=2131427544;
        public static int carvanpool_radio_group=2131427545;
        public static int carvanpool_yes_button=2131427546;
        public static int chart_by_mode_container=2131427557;
        public static int chart_container=2131427558;
        public static int chart_over_time_container=2131427559;
        public static int chart_over_time_summary=2131427560;
        public static int check_image_view=2131427561;
        /**
         * Three numbered checkmark views with consecutive values. Consecutive values are how they
         * happen to be assigned here, not a rule the code can depend on.
         */
        public static int checkmark_1=2131427564;
        public static int checkmark_2=2131427565;
        public static int checkmark_3=2131427566;
        public static int chevron_image_view=2131427567;
        public static int company_text_view=2131427581;
        public static int compare_imageview=2131427582;
        public static int compare_layout=2131427583;
        public static int compare_progress_bar=2131427584;
        public static int compare_textview=2131427585;
        public static int constraint_layout=2131427590;
        public static int content_container=2131427597;
        public static int coordinator_layout=2131427601;
        public static int date_textview=2131427611;
        public static int date_time_textview=2131427612;
        /**
         * Seven numbered entries, 0 through 6, of which only these layouts, switches and text
         * views form parallel sets. Code that indexes any set must stay within 0 to 6. The values
         * happen to run consecutively within each set, but the sets are declared as separate
         * fields, so an index should be mapped to a field rather than added to the first value.
         */
        public static int day_layout_0=2131427613;
        public static int day_layout_1=2131427614;
        public static int day_layout_2=2131427615;
        public static int day_layout_3=2131427616;
        public static int day_layout_4=2131427617;
        public static int day_layout_5=2131427618;
        public static int day_layout_6=2131427619;
        public static int day_off_imageview=2131427621;
        public static int day_off_layout=2131427622;
        public static int day_off_textview=2131427623;
        /**
         * This switch set parallels the day layouts above, one entry for each index 0 through 6.
         * Keep all three sets the same length when adding or removing entries.
         */
        public static int day_switch_0=2131427624;
        public static int day_switch_1=2131427625;
        public static int day_switch_2=2131427626;
        public static int day_switch_3=2131427627;
        public static int day_switch_4=2131427628;
        public static int day_switch_5=2131427629;
        public static int day_switch_6=2131427630;
        /**
         * Text view set with the same 0 to 6 index range as the layouts and switches.
         */
        public static int day_text_view_0=2131427631;
        public static int day_text_view_1=2131427632;
        public static int day_text_view_2=2131427633;
        public static int day_text_view_3=2131427634;
        public static int day_text_view_4=2131427635;
        public static int day_text_view_5=2131427636;
        public static int day_text_view_6=2131427637;
        public static int days_layout=2131427638;
        public static int days_title_text_view=2131427639;
        public static int delete_item=2131427644;
        public static int destination_image_button=2131427652;
        public static int destination_text_view=2131427653;
        public static int detail_textview=2131427654;

        /**
         * The fields here are public static but not final, so they are not compile-time constants.
         * They cannot appear as case labels in a switch, and any code can reassign them at runtime.
         * Compare them with if/else chains and treat them as read-only.
         */
    
        /**
         * Every value in this class is distinct, and the fields are listed in ascending value
         * order. Two fields sharing a value would make a lookup by that id ambiguous, so keep each
         * new entry unique.
         */
        public static int details_constraint_layout=2131427655;
        public static int details_layout=2131427656;
        public static int details_text_view=2131427657;
        public static int divider=2131427666;
        public static int divider_points_awarded=2131427667;
        public static int divider_points_balance=2131427668;
        /**
         * The notification-style families (drawing_winners, member_inquiries, new_features, races,
         * record_trips, special_news) each carry a _primary_switch, _secondary_switch and
         * _textview. Handling them in a loop requires all three fields to be present for every
         * family.
         */
        public static int drawing_winners_primary_switch=2131427677;
        public static int drawing_winners_secondary_switch=2131427678;
        public static int drawing_winners_textview=2131427679;
        public static int drive_alone_image_view=2131427680;
        public static int drive_alone_text_view=2131427681;
        public static int edit_text=2131427689;
        public static int empty_text_view=2131427693;
        public static int end_image_view=2131427696;
        public static int end_textview=2131427697;
        public static int error_text=2131427701;
        public static int find_individual_item=2131427718;
        public static int find_org_item=2131427719;
        public static int find_team_item=2131427720;
        public static int floating_buttons_layout=2131427729;
        public static int fragment_container=2131427732;
        /**
         * Each weekday prefix (mon, tue, wed, thu, fri, sat, sun) has the same set of suffixes:
         * _button, _imageview, _label, _label_440, _label_980, _layout_440, _layout_980_1,
         * _layout_980_2, _switch, _textview, _top_layout and _trips_layout. Code that handles days
         * uniformly relies on all seven sets being complete. A field added for one day needs its
         * twins for the other six.
         */
        public static int fri_button=2131427734;
        public static int fri_imageview=2131427735;
        public static int fri_label=2131427736;
        /**
         * The _440 and _980 variants, together with layout_440, layout_980, title_440, title_980,
         * spacer_980, week1_980 and week2_980, form two parallel sets. Code choosing between the
         * sets must reference only fields that exist in the set it picked.
         */
        public static int fri_label_440=2131427737;
        public static int fri_label_980=2131427738;
        public static int fri_layout_440=2131427739;
        /**
         * The 980 layout is split into _1 and _2 parts for each day, matching week1_980 and
         * week2_980. The 440 layout has a single part per day.
         */
        public static int fri_layout_980_1=2131427740;
        public static int fri_layout_980_2=2131427741;
        public static int fri_switch=2131427742;
        public static int fri_textview=2131427743;
        public static int fri_top_layout=2131427744;
        public static int fri_trips_layout=2131427745;
        /**
         * The full day names (monday_textview ... sunday_textview) are separate from the
         * short-prefix fields such as fri_textview, with different values. Mixing them up sets
         * text on the wrong view without any error.
         */
        public static int friday_textview=2131427746;
        /**
         * The numbered groups (from_layout_N, from_spinner_N, from_text_view_N and their to_
         * counterparts) each run from 0 to 6. Within each group the values happen to be
         * consecutive: from_spinner_0 + 3 = 2131427755 + 3 = 2131427758 = from_spinner_3. Code
         * that derives an id as base + index depends on that spacing, so it is safer to index an
         * explicit array of these fields.
         */
        public static int from_date_spinner=2131427747;
        public static int from_layout_0=2131427748;
        public static int from_layout_1=2131427749;
        public static int from_layout_2=2131427750;
        public static int from_layout_3=2131427751;
        public static int from_layout_4=2131427752;
        public static int from_layout_5=2131427753;
        public static int from_layout_6=2131427754;
        /**
         * from_spinner_0 through from_spinner_6 pair by suffix with from_layout_N and
         * from_text_view_N. Adding or dropping an index in one group without the others leaves a
         * row missing a part.
         */
        public static int from_spinner_0=2131427755;
        public static int from_spinner_1=2131427756;
        public static int from_spinner_2=2131427757;
        public static int from_spinner_3=2131427758;
        public static int from_spinner_4=2131427759;
        public static int from_spinner_5=2131427760;
        public static int from_spinner_6=2131427761;
        public static int from_text_view_0=2131427762;
        public static int from_text_view_1=2131427763;
        public static int from_text_view_2=2131427764;
        public static int from_text_view_3=2131427765;
        public static int from_text_view_4=2131427766;
        public static int from_text_view_5=2131427767;
        public static int from_text_view_6=2131427768;
        public static int from_title_text_view=2131427769;
        public static int guideline=2131427791;
        public static int guideline1=2131427792;
        public static int guideline2=2131427793;
        /**
         * guideline through guideline6 are separate ids, and guideline (no digit) is distinct from
         * guideline1.
         */
        public static int guideline3=2131427794;
        public static int guideline4=2131427795;
        public static int guideline5=2131427796;
        public static int guideline6=2131427797;
        public static int header_actions_container=2131427798;
        public static int header_container=2131427799;
        public static int header_layout=2131427800;
        public static int header_mode_icon=2131427801;
        /**
         * The points_awarded and points_balance families mirror each other (header_*_container,
         * header_*_text, header_*_mode_icon, divider_*, summary_*, value_*, *_text_container).
         * Changes to one side usually need the same change on the other.
         */
        public static int header_points_awarded_actions_container=2131427802;
        public static int header_points_awarded_container=2131427803;
        public static int header_points_awarded_mode_icon=2131427804;
        public static int header_points_awarded_text=2131427805;
        public static int header_points_balance_actions_container=2131427806;
        public static int header_points_balance_container=2131427807;
        public static int header_points_balance_mode_icon=2131427808;
        public static int header_points_balance_text=2131427809;
        public static int header_text=2131427810;
        public static int header_textview=2131427811;
        public static int holiday_imageview=2131427816;
        public static int holiday_layout=2131427817;
        public static int holiday_textview=2131427818;
        public static int hyphen_textview=2131427825;
        public static int icon_imageview=2131427829;
        /**
         * Several names differ only in case or underscores (imageView / image_view, mapView /
         * map_view, webView / web_view, textView / text_view / textview, progressBar /
         * progress_bar). Each is a distinct value, so spelling must match exactly.
         */
        public static int imageView=2131427835;
        public static int image_imageview=2131427836;
        public static int image_progress_bar=2131427838;
        public static int image_view=2131427839;
        public static int impact_container=2131427841;
        public static int impact_list=2131427842;
        /**
         * The impact_list_* groups (analogy, icon, label, menu, row, value) each cover indices 0
         * to 4. Anything iterating one row's parts must stay within that range for every group, or
         * it will reach a field that does not exist.
         */
        public static int impact_list_analogy_0=2131427843;
        public static int impact_list_analogy_1=2131427844;
        public static int impact_list_analogy_2=2131427845;
        public static int impact_list_analogy_3=2131427846;
        public static int impact_list_analogy_4=2131427847;
        public static int impact_list_icon_0=2131427848;
        public static int impact_list_icon_1=2131427849;
        public static int impact_list_icon_2=2131427850;
        public static int impact_list_icon_3=2131427851;
        public static int impact_list_icon_4=2131427852;
        public static int impact_list_label_0=2131427853;
        public static int impact_list_label_1=2131427854;
        public static int impact_list_label_2=2131427855;
        public static int impact_list_label_3=2131427856;
        public static int impact_list_label_4=2131427857;
        public static int impact_list_menu_0=2131427858;
        public static int impact_list_menu_1=2131427859;
        public static int impact_list_menu_2=2131427860;
        public static int impact_list_menu_3=2131427861;
        public static int impact_list_menu_4=2131427862;
        public static int impact_list_row_0=2131427863;
        public static int impact_list_row_1=2131427864;
        public static int impact_list_row_2=2131427865;
        public static int impact_list_row_3=2131427866;
        public static int impact_list_row_4=2131427867;
        public static int impact_list_value_0=2131427868;
        public static int impact_list_value_1=2131427869;
        public static int impact_list_value_2=2131427870;
        public static int impact_list_value_3=2131427871;
        public static int impact_list_value_4=2131427872;
        public static int info_imageview=2131427876;
        public static int inset_layout=2131427877;
        public static int instructions_textview=2131427878;
        public static int label1_textview=2131427886;
        public static int label2_textview=2131427887;
        public static int label3_textview=2131427888;
        public static int label_text_view=2131427889;
        public static int launch_background_imageview=2131427891;
        public static int launch_get_started_button=2131427892;
        public static int launch_logo_image_view=2131427893;
        public static int launch_text_textview=2131427894;
        public static int launch_title_textview=2131427895;
        public static int layout_440=2131427897;
        public static int layout_980=2131427898;
        public static int leaders_item=2131427899;
        public static int leaders_text_view=2131427900;
        public static int leave_time_textview=2131427901;
        public static int left_image_view=2131427904;
        public static int line_view=2131427914;
        public static int linearLayout=2131427916;
        public static int list_footer_textview=2131427918;
        public static int list_header_imageView=2131427919;
        public static int list_header_textview=2131427920;
        public static int list_item=2131427921;
        public static int list_item_container=2131427922;
        public static int list_item_detail_textview=2131427923;
        public static int list_item_title_icon_info_switch_imageView=2131427927;
        public static int list_item_title_icon_info_switch_textview=2131427928;
        public static int list_item_title_icon_textview=2131427929;
        public static int list_item_title_info_switch_imageButton=2131427930;
        public static int list_item_title_info_switch_switch=2131427931;
        public static int list_item_title_info_switch_textview=2131427932;
        public static int list_item_title_textview=2131427933;
        public static int logo_image_view=2131427938;
        public static int logo_imageview=2131427939;
        public static int main_constraint_layout=2131427942;
        public static int mapView=2131427943;
        public static int map_item=2131427944;
        public static int map_layers_button=2131427945;
        public static int map_options_image_view=2131427946;
        public static int map_view=2131427947;
        public static int match_stroke_image_view=2131427952;
        public static int matches_layout=2131427953;
        public static int me_fragment_container=2131427976;
        public static int member_image_view=2131427977;
        public static int member_inquiries_primary_switch=2131427978;
        public static int member_inquiries_secondary_switch=2131427979;
        public static int member_inquiries_textview=2131427980;
        public static int menu_1=2131427981;
        public static int menu_2=2131427982;
        public static int menu_3=2131427983;
        public static int menu_4=2131427984;
        public static int menu_icon=2131427985;
        public static int menu_item1=2131427986;
        public static int menu_item2=2131427987;
        public static int menus_container=2131427988;
        public static int message_textview=2131427990;
        public static int miles_item=2131427992;
        public static int mobile_icon_image_view=2131427994;
        public static int mode_image_view=2131427995;
        public static int modes_constraint_layout=2131427996;
        public static int mon_button=2131427997;
        public static int mon_imageview=2131427998;
        public static int mon_label=2131427999;
        public static int mon_label_440=2131428000;
        public static int mon_label_980=2131428001;
        public static int mon_layout_440=2131428002;
        public static int mon_layout_980_1=2131428003;
        public static int mon_layout_980_2=2131428004;
        public static int mon_switch=2131428005;
        public static int mon_textview=2131428006;
        public static int mon_top_layout=2131428007;
        public static int mon_trips_layout=2131428008;
        public static int monday_textview=2131428009;
        public static int more_fragment_container=2131428017;
        public static int more_progress_bar=2131428018;
        public static int more_textview=2131428019;
        /**
         * Not every numbered family is consecutive. Values follow name order, and names sort as
         * text, so a two-digit suffix lands between the one-digit ones.
         */
        public static int multimode_switch=2131428043;
        public static int name_textview=2131428045;
        public static int name_textview0=2131428046;
        /**
         * Worked example of that ordering: name_textview0 = 2131428046, name_textview1 =
         * 2131428047, name_textview10 = 2131428048, but name_textview2 = 2131428053. So
         * name_textview0 + 2 gives name_textview10, not name_textview2. Pick these by an explicit
         * field reference, never by arithmetic on the suffix.
         */
        public static int name_textview1=2131428047;
        public static int name_textview10=2131428048;
        public static int name_textview11=2131428049;
        public static int name_textview12=2131428050;
        public static int name_textview13=2131428051;
        public static int name_textview14=2131428052;
        /**
         * name_textview2 through name_textview9 come after name_textview14 in value even though
         * their suffixes are smaller. Any table built from these must list them by field, not by
         * sorting on the value.
         */
        public static int name_textview2=2131428053;
        public static int name_textview3=2131428054;
        public static int name_textview4=2131428055;
        public static int name_textview5=2131428056;
        public static int name_textview6=2131428057;
        public static int name_textview7=2131428058;
        public static int name_textview8=2131428059;
        public static int name_textview9=2131428060;
        public static int new_features_primary_switch=2131428074;
        public static int new_features_secondary_switch=2131428075;
        public static int new_features_textview=2131428076;
        public static int next_item=2131428078;
        public static int offer_text_view=2131428090;
        /**
         * option1 to option3, radio_button1 to radio_button3 and subtitle1 to subtitle3 are fixed
         * at three. Code that builds these from a list longer than three has no id for the extras.
         */
        public static int option1_imageview=2131428118;
        public static int option1_layout=2131428119;
        public static int option1_textview=2131428120;
        public static int option2_imageview=2131428121;
        public static int option2_layout=2131428122;
        public static int option2_textview=2131428123;
        public static int option3_imageview=2131428124;
        public static int option3_layout=2131428125;
        public static int option3_textview=2131428126;
        public static int origin_image_button=2131428127;
        public static int origin_text_view=2131428128;
        public static int original_address_textView=2131428129;
        public static int original_radio_button=2131428130;
        public static int original_title_textview=2131428131;
        /**
         * overlay_fragment_container and overlay_fragment_container2 (and overlay_layout /
         * overlay_layout2) are separate ids. Using one where the other is meant targets a
         * different container.
         */
        public static int overlay_fragment_container=2131428134;
        public static int overlay_fragment_container2=2131428135;
        public static int overlay_layout=2131428136;
        public static int overlay_layout2=2131428137;
        public static int pass_textview=2131428147;
        public static int path_constraint_layout=2131428151;
        public static int percent_switch=2131428154;
        public static int percent_text_view=2131428155;
        public static int photo=2131428158;
        public static int photo_image_view=2131428159;
        public static int photo_imageview=2131428160;
        public static int photo_text_container=2131428162;
        public static int pie_chart=2131428164;
        public static int pin_icon=2131428166;
        public static int points_awarded=2131428238;
        public static int points_awarded_text_container=2131428239;
        public static int points_balance=2131428240;
        public static int points_balance_text_container=2131428241;
        public static int prev_item=2131428249;
        public static int primary_email_textview=2131428251;
        public static int progressBar=2131428253;
        public static int progress_bar=2131428254;
        public static int progress_bar_linear_layout=2131428255;
        public static int progress_error_container=2131428257;
        public static int provider_image_view=2131428259;
        public static int races_primary_switch=2131428261;
        public static int races_secondary_switch=2131428262;
        public static int races_textview=2131428263;
        public static int radio_button1=2131428265;
        public static int radio_button2=2131428266;
        public static int radio_button3=2131428267;
        public static int radio_group=2131428268;
        public static int record_trip_imageview=2131428277;
        public static int record_trip_layout=2131428278;
        public static int record_trip_textview=2131428279;
        public static int record_trips_primary_switch=2131428280;
        public static int record_trips_secondary_switch=2131428281;
        public static int record_trips_textview=2131428282;
        public static int recurrence_image_view=2131428284;
        public static int recycler_view=2131428285;
        public static int recycler_view_directions=2131428286;
        public static int recycler_view_matches=2131428287;
        public static int redeem_text_view=2131428288;
        public static int refine_item=2131428289;
        public static int refine_search_button=2131428290;
        public static int relative_layout=2131428291;
        /**
         * remove_day_off_* and remove_holiday_* each provide imageview, layout and textview. They
         * share no values, so each trio has to be addressed on its own.
         */
        public static int remove_day_off_imageview=2131428292;
        public static int remove_day_off_layout=2131428293;
        public static int remove_day_off_textview=2131428294;
        public static int remove_holiday_imageview=2131428295;
        public static int remove_holiday_layout=2131428296;
        public static int remove_holiday_textview=2131428297;
        public static int result_view=2131428307;
        public static int rewards_fragment_container=2131428323;
        public static int rewards_icon=2131428324;
        public static int rewards_layout=2131428325;
        public static int rewards_text_view=2131428326;
        public static int rides_fragment_container=2131428327;
        public static int rides_icon=2131428328;
        public static int rides_layout=2131428329;
        public static int rides_text_view=2131428330;
        public static int rideshare_image_view=2131428331;
        public static int rideshare_textView=2131428332;
        public static int rideshare_text_view=2131428333;
        public static int right_arrow_icon=2131428336;
        public static int right_image_view=2131428338;
        public static int rules_prizes_item=2131428343;
        public static int sat_button=2131428344;
        public static int sat_imageview=2131428345;
        public static int sat_label=2131428346;
        public static int sat_label_440=2131428347;
        public static int sat_label_980=2131428348;
        public static int sat_layout_440=2131428349;
        public static int sat_layout_980_1=2131428350;
        public static int sat_layout_980_2=2131428351;
        public static int sat_switch=2131428352;
        public static int sat_textview=2131428353;
        public static int sat_top_layout=2131428354;
        public static int sat_trips_layout=2131428355;
        public static int saturday_textview=2131428357;
        public static int scooter_image_view=2131428362;
        public static int scooter_text_view=2131428363;
        public static int search_edit_text=2131428377;
        public static int search_icon=2131428379;
        public static int secondary_email_textview=2131428384;
        public static int share_icon=2131428394;
        public static int share_item=2131428395;
        public static int spacer=2131428411;
        public static int spacer_980=2131428412;
        public static int special_news_primary_switch=2131428414;
        public static int special_news_secondary_switch=2131428415;
        public static int special_news_textview=2131428416;
        public static int spinner=2131428417;
        public static int spinner2=2131428418;
        public static int start_image_view=2131428435;
        public static int start_textview=2131428436;
        public static int status_imageview=2131428439;
        public static int status_textview=2131428440;
        public static int steps_textview=2131428441;
        public static int subtitle1=2131428446;
        public static int subtitle2=2131428447;
        public static int subtitle3=2131428448;
        public static int subtitle_text_view=2131428449;
        public static int subtitle_textview=2131428450;
        public static int suggested_address_textView=2131428451;
        public static int suggested_radio_button=2131428452;
        public static int suggested_title_textview=2131428453;
        public static int summary_points_awarded=2131428455;
        public static int summary_points_balance=2131428456;
        public static int summary_text_view=2131428457;
        public static int sun_button=2131428458;
        public static int sun_imageview=2131428459;
        public static int sun_label=2131428460;
        public static int sun_label_440=2131428461;
        public static int sun_label_980=2131428462;
        public static int sun_layout_440=2131428463;
        public static int sun_layout_980_1=2131428464;
        public static int sun_layout_980_2=2131428465;
        public static int sun_switch=2131428466;
        public static int sun_textview=2131428467;
        public static int sun_top_layout=2131428468;
        public static int sun_trips_layout=2131428469;
        public static int sunday_textview=2131428470;
        public static int swipe_container=2131428472;
        public static int switch_od_image_button=2131428474;
        public static int switch_switch=2131428475;
        public static int switches_layout=2131428476;
        /**
         * The system_activity and system_activity_stand_alone pairs each have a container and a
         * progress bar with distinct values. Showing or hiding one pair does not affect the other.
         */
        public static int system_activity_container=2131428477;
        public static int system_activity_progressBar=2131428478;
        public static int system_activity_stand_alone_container=2131428479;
        public static int system_activity_stand_alone_progressBar=2131428480;
        public static int system_activity_textView=2131428481;
        public static int table_constraint_layout=2131428484;
        public static int textView=2131428511;
        public static int textView2=2131428512;
        public static int text_button=2131428513;
        public static int text_info_imageview=2131428514;
        public static int text_switch=2131428518;
        public static int text_text_view=2131428519;
        public static int text_textview=2131428520;
        public static int text_view=2131428521;
        public static int textview=2131428528;
        public static int thu_button=2131428529;
        public static int thu_imageview=2131428530;
        public static int thu_label=2131428531;
        public static int thu_label_440=2131428532;
        public static int thu_label_980=2131428533;
        public static int thu_layout_440=2131428534;
        public static int thu_layout_980_1=2131428535;
        public static int thu_layout_980_2=2131428536;
        public static int thu_switch=2131428537;
        public static int thu_textview=2131428538;
        public static int thu_top_layout=2131428539;
        public static int thu_trips_layout=2131428540;
        public static int thursday_textview=2131428541;
        public static int time_text_textview=2131428543;
        public static int time_textview=2131428544;
        public static int title=2131428545;
        public static int title2_textview=2131428546;
        public static int title_440=2131428548;
        public static int title_980=2131428549;
        public static int title_single_textview=2131428550;
        public static int title_textView=2131428552;
        public static int title_text_view=2131428553;
        public static int title_textview=2131428554;
        public static int to_date_spinner=2131428555;
        public static int to_layout_0=2131428556;
        public static int to_layout_1=2131428557;
        public static int to_layout_2=2131428558;
        public static int to_layout_3=2131428559;
        public static int to_layout_4=2131428560;
        public static int to_layout_5=2131428561;
        public static int to_layout_6=2131428562;
        public static int to_spinner_0=2131428563;
        public static int to_spinner_1=2131428564;
        public static int to_spinner_2=2131428565;
        public static int to_spinner_3=2131428566;
        public static int to_spinner_4=2131428567;
        public static int to_spinner_5=2131428568;
        public static int to_spinner_6=2131428569;
        public static int to_text_view_0=2131428570;
        public static int to_text_view_1=2131428571;
        public static int to_text_view_2=2131428572;
        public static int to_text_view_3=2131428573;
        public static int to_text_view_4=2131428574;
        public static int to_text_view_5=2131428575;
        public static int to_text_view_6=2131428576;
        public static int to_title_text_view=2131428577;
        public static int transit_image_view=2131428583;
        public static int transit_imageview=2131428584;
        public static int transit_layout=2131428585;
        /**
         * transit_yes_button / transit_no_button and walk_yes_button / walk_no_button belong with
         * transit_radio_group and walk_radio_group respectively. Crossing the pairs reads the
         * answer from the wrong group.
         */
        public static int transit_no_button=2131428586;
        public static int transit_progress_bar=2131428587;
        public static int transit_radio_group=2131428588;
        public static int transit_space=2131428589;
        public static int transit_textView=2131428590;
        public static int transit_text_view=2131428591;
        public static int transit_textview=2131428592;
        public static int transit_yes_button=2131428593;
        public static int trip_post_button=2131428607;
        public static int trip_type_address_entry_layout=2131428608;
        public static int trip_type_layout=2131428609;
        public static int trip_type_textview=2131428610;
        public static int trips_fragment_container=2131428611;
        public static int trips_icon=2131428612;
        public static int trips_item=2131428613;
        public static int trips_layout=2131428614;
        public static int trips_over_time_summary=2131428615;
        public static int trips_over_time_total=2131428616;
        public static int trips_text_view=2131428617;
        public static int tue_button=2131428618;
        public static int tue_imageview=2131428619;
        public static int tue_label=2131428620;
        public static int tue_label_440=2131428621;
        public static int tue_label_980=2131428622;
        public static int tue_layout_440=2131428623;
        public static int tue_layout_980_1=2131428624;
        public static int tue_layout_980_2=2131428625;
        public static int tue_switch=2131428626;
        public static int tue_textview=2131428627;
        public static int tue_top_layout=2131428628;
        public static int tue_trips_layout=2131428629;
        public static int tuesday_textview=2131428630;
        public static int value_points_awarded=2131428640;
        public static int value_points_balance=2131428641;
        public static int value_text_view=2131428642;
        public static int vanpool_imageview=2131428643;
        public static int vanpool_layout=2131428644;
        public static int vanpool_progress_bar=2131428645;
        public static int vanpool_space=2131428646;
        public static int vanpool_textview=2131428647;
        public static int view_background=2131428651;
        public static int view_foreground=2131428652;
        public static int volunteer_providers_imageview=2131428669;
        public static int volunteer_providers_layout=2131428670;
        public static int volunteer_providers_progress_bar=2131428671;
        public static int volunteer_providers_space=2131428672;
        public static int volunteer_providers_textview=2131428673;
        public static int walk_image_view=2131428674;
        public static int walk_imageview=2131428675;
        public static int walk_layout=2131428676;
        public static int walk_no_button=2131428677;
        public static int walk_progress_bar=2131428678;
        public static int walk_radio_group=2131428679;
        public static int walk_space=2131428680;
        public static int walk_textView=2131428681;
        public static int walk_text_view=2131428682;
        public static int walk_textview=2131428683;
        public static int walk_yes_button=2131428684;
        public static int webView=2131428686;
        public static int web_view=2131428687;
        public static int wed_button=2131428691;
        public static int wed_imageview=2131428692;
        public static int wed_label=2131428693;
        public static int wed_label_440=2131428694;
        public static int wed_label_980=2131428695;
        public static int wed_layout_440=2131428696;
        public static int wed_layout_980_1=2131428697;
        public static int wed_layout_980_2=2131428698;
        public static int wed_switch=2131428699;
        public static int wed_textview=2131428700;
        public static int wed_top_layout=2131428701;
        public static int wed_trips_layout=2131428702;
        public static int wednesday_textview=2131428703;
        public static int week1_980=2131428704;
        /**
         * week2_980 is the highest value in this class, at 2131428705. New entries added after it
         * continue the ascending order the rest of the list follows.
         */
        public static int week2_980=2131428705;

        /**
         * View ids, passed to findViewById and similar calls. Each group of ids sits in its own
         * numeric range, and no id is shared with layout, menu, mipmap, raw or string. Keep that
         * separation so an id cannot resolve to two resources.
         */
    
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

        /**
         * The lowercase class name is kept as it stands because callers refer to each entry as
         * AppResources.string.name. Renaming it would break every one of those references.
         */
    
        /**
         * These fields are static but not final, so they are not compile-time constants. A Java
         * switch cannot use them as case labels, and other classes read the current value when
         * they run instead of copying it in when they compile. If the class is regenerated,
         * callers see the new values without being rebuilt.
         */
        public static int dashboard_activity_chart_over_time_summary_last_month_rideshare_trips=0x7f140120;
        public static int dashboard_activity_chart_over_time_summary_last_month_scooter_trip=0x7f140121;
        public static int dashboard_activity_chart_over_time_summary_last_month_scooter_trips=0x7f140122;
        public static int dashboard_activity_chart_over_time_summary_last_month_telecommute=0x7f140123;
        public static int dashboard_activity_chart_over_time_summary_last_month_telecommutes=0x7f140124;
        public static int dashboard_activity_chart_over_time_summary_last_month_transit_trip=0x7f140125;
        public static int dashboard_activity_chart_over_time_summary_last_month_transit_trips=0x7f140126;
        public static int dashboard_activity_chart_over_time_summary_last_month_walk_trip=0x7f140127;
        public static int dashboard_activity_chart_over_time_summary_last_month_walk_trips=0x7f140128;
        /**
         * The periods follow alphabetical order, not calendar order: last_month, last_week,
         * last_year, this_month, this_week, this_year, total. So last_week comes after last_month.
         * Code must not step from one period to the next by adding a fixed offset to an
         * identifier, and must not assume a later period has a larger value.
         */
        public static int dashboard_activity_chart_over_time_summary_last_week_all_trip=0x7f140129;
        public static int dashboard_activity_chart_over_time_summary_last_week_all_trips=0x7f14012a;
        public static int dashboard_activity_chart_over_time_summary_last_week_bike_trip=0x7f14012b;
        public static int dashboard_activity_chart_over_time_summary_last_week_bike_trips=0x7f14012c;
        public static int dashboard_activity_chart_over_time_summary_last_week_brown_bag=0x7f14012d;
        public static int dashboard_activity_chart_over_time_summary_last_week_brown_bags=0x7f14012e;
        /**
         * The comp_week and comp_weeks pair follows the same singular and plural rule as the trip
         * pairs. Their names end in week or weeks instead of trip, so any code that builds a field
         * name by appending "_trip" or "_trips" would not find them.
         */
        public static int dashboard_activity_chart_over_time_summary_last_week_comp_week=0x7f14012f;
        public static int dashboard_activity_chart_over_time_summary_last_week_comp_weeks=0x7f140130;
        public static int dashboard_activity_chart_over_time_summary_last_week_drive_alone_trip=0x7f140131;
        public static int dashboard_activity_chart_over_time_summary_last_week_drive_alone_trips=0x7f140132;
        public static int dashboard_activity_chart_over_time_summary_last_week_greener_trip=0x7f140133;
        public static int dashboard_activity_chart_over_time_summary_last_week_greener_trips=0x7f140134;
        public static int dashboard_activity_chart_over_time_summary_last_week_multimode_trip=0x7f140135;
        public static int dashboard_activity_chart_over_time_summary_last_week_multimode_trips=0x7f140136;
        public static int dashboard_activity_chart_over_time_summary_last_week_rideshare_trip=0x7f140137;
        public static int dashboard_activity_chart_over_time_summary_last_week_rideshare_trips=0x7f140138;
        public static int dashboard_activity_chart_over_time_summary_last_week_scooter_trip=0x7f140139;
        public static int dashboard_activity_chart_over_time_summary_last_week_scooter_trips=0x7f14013a;
        /**
         * Telecommute entries have no "_trip" suffix either. The singular is telecommute and the
         * plural is telecommutes. Brown bag entries work the same way, with brown_bag and
         * brown_bags.
         */
        public static int dashboard_activity_chart_over_time_summary_last_week_telecommute=0x7f14013b;
        public static int dashboard_activity_chart_over_time_summary_last_week_telecommutes=0x7f14013c;
        public static int dashboard_activity_chart_over_time_summary_last_week_transit_trip=0x7f14013d;
        public static int dashboard_activity_chart_over_time_summary_last_week_transit_trips=0x7f14013e;
        public static int dashboard_activity_chart_over_time_summary_last_week_walk_trip=0x7f14013f;
        public static int dashboard_activity_chart_over_time_summary_last_week_walk_trips=0x7f140140;
        public static int dashboard_activity_chart_over_time_summary_last_year_all_trip=0x7f140141;
        public static int dashboard_activity_chart_over_time_summary_last_year_all_trips=0x7f140142;
        public static int dashboard_activity_chart_over_time_summary_last_year_bike_trip=0x7f140143;
        public static int dashboard_activity_chart_over_time_summary_last_year_bike_trips=0x7f140144;
        public static int dashboard_activity_chart_over_time_summary_last_year_brown_bag=0x7f140145;
        public static int dashboard_activity_chart_over_time_summary_last_year_brown_bags=0x7f140146;
        public static int dashboard_activity_chart_over_time_summary_last_year_comp_week=0x7f140147;
        public static int dashboard_activity_chart_over_time_summary_last_year_comp_weeks=0x7f140148;
        public static int dashboard_activity_chart_over_time_summary_last_year_drive_alone_trip=0x7f140149;
        public static int dashboard_activity_chart_over_time_summary_last_year_drive_alone_trips=0x7f14014a;
        public static int dashboard_activity_chart_over_time_summary_last_year_greener_trip=0x7f14014b;
        public static int dashboard_activity_chart_over_time_summary_last_year_greener_trips=0x7f14014c;
        public static int dashboard_activity_chart_over_time_summary_last_year_multimode_trip=0x7f14014d;
        public static int dashboard_activity_chart_over_time_summary_last_year_multimode_trips=0x7f14014e;
        public static int dashboard_activity_chart_over_time_summary_last_year_rideshare_trip=0x7f14014f;
        public static int dashboard_activity_chart_over_time_summary_last_year_rideshare_trips=0x7f140150;
        public static int dashboard_activity_chart_over_time_summary_last_year_scooter_trip=0x7f140151;
        public static int dashboard_activity_chart_over_time_summary_last_year_scooter_trips=0x7f140152;
        public static int dashboard_activity_chart_over_time_summary_last_year_telecommute=0x7f140153;
        public static int dashboard_activity_chart_over_time_summary_last_year_telecommutes=0x7f140154;
        public static int dashboard_activity_chart_over_time_summary_last_year_transit_trip=0x7f140155;
        public static int dashboard_activity_chart_over_time_summary_last_year_transit_trips=0x7f140156;
        public static int dashboard_activity_chart_over_time_summary_last_year_walk_trip=0x7f140157;
        public static int dashboard_activity_chart_over_time_summary_last_year_walk_trips=0x7f140158;
        public static int dashboard_activity_chart_over_time_summary_this_month_all_trip=0x7f140159;
        public static int dashboard_activity_chart_over_time_summary_this_month_all_trips=0x7f14015a;
        public static int dashboard_activity_chart_over_time_summary_this_month_bike_trip=0x7f14015b;
        public static int dashboard_activity_chart_over_time_summary_this_month_bike_trips=0x7f14015c;
        public static int dashboard_activity_chart_over_time_summary_this_month_brown_bag=0x7f14015d;
        public static int dashboard_activity_chart_over_time_summary_this_month_brown_bags=0x7f14015e;
        public static int dashboard_activity_chart_over_time_summary_this_month_comp_week=0x7f14015f;
        public static int dashboard_activity_chart_over_time_summary_this_month_comp_weeks=0x7f140160;
        public static int dashboard_activity_chart_over_time_summary_this_month_drive_alone_trip=0x7f140161;
        public static int dashboard_activity_chart_over_time_summary_this_month_drive_alone_trips=0x7f140162;
        public static int dashboard_activity_chart_over_time_summary_this_month_greener_trip=0x7f140163;
        public static int dashboard_activity_chart_over_time_summary_this_month_greener_trips=0x7f140164;
        public static int dashboard_activity_chart_over_time_summary_this_month_multimode_trip=0x7f140165;
        public static int dashboard_activity_chart_over_time_summary_this_month_multimode_trips=0x7f140166;
        public static int dashboard_activity_chart_over_time_summary_this_month_rideshare_trip=0x7f140167;
        public static int dashboard_activity_chart_over_time_summary_this_month_rideshare_trips=0x7f140168;
        public static int dashboard_activity_chart_over_time_summary_this_month_scooter_trip=0x7f140169;
        public static int dashboard_activity_chart_over_time_summary_this_month_scooter_trips=0x7f14016a;
        public static int dashboard_activity_chart_over_time_summary_this_month_telecommute=0x7f14016b;
        public static int dashboard_activity_chart_over_time_summary_this_month_telecommutes=0x7f14016c;
        public static int dashboard_activity_chart_over_time_summary_this_month_transit_trip=0x7f14016d;
        public static int dashboard_activity_chart_over_time_summary_this_month_transit_trips=0x7f14016e;
        public static int dashboard_activity_chart_over_time_summary_this_month_walk_trip=0x7f14016f;
        public static int dashboard_activity_chart_over_time_summary_this_month_walk_trips=0x7f140170;
        public static int dashboard_activity_chart_over_time_summary_this_week_all_trip=0x7f140171;
        public static int dashboard_activity_chart_over_time_summary_this_week_all_trips=0x7f140172;
        public static int dashboard_activity_chart_over_time_summary_this_week_bike_trip=0x7f140173;
        public static int dashboard_activity_chart_over_time_summary_this_week_bike_trips=0x7f140174;
        public static int dashboard_activity_chart_over_time_summary_this_week_brown_bag=0x7f140175;
        public static int dashboard_activity_chart_over_time_summary_this_week_brown_bags=0x7f140176;
        public static int dashboard_activity_chart_over_time_summary_this_week_comp_week=0x7f140177;
        public static int dashboard_activity_chart_over_time_summary_this_week_comp_weeks=0x7f140178;
        public static int dashboard_activity_chart_over_time_summary_this_week_drive_alone_trip=0x7f140179;
        public static int dashboard_activity_chart_over_time_summary_this_week_drive_alone_trips=0x7f14017a;
        public static int dashboard_activity_chart_over_time_summary_this_week_greener_trip=0x7f14017b;
        public static int dashboard_activity_chart_over_time_summary_this_week_greener_trips=0x7f14017c;
        public static int dashboard_activity_chart_over_time_summary_this_week_multimode_trip=0x7f14017d;
        public static int dashboard_activity_chart_over_time_summary_this_week_multimode_trips=0x7f14017e;
        public static int dashboard_activity_chart_over_time_summary_this_week_rideshare_trip=0x7f14017f;
        public static int dashboard_activity_chart_over_time_summary_this_week_rideshare_trips=0x7f140180;
        public static int dashboard_activity_chart_over_time_summary_this_week_scooter_trip=0x7f140181;
        public static int dashboard_activity_chart_over_time_summary_this_week_scooter_trips=0x7f140182;
        public static int dashboard_activity_chart_over_time_summary_this_week_telecommute=0x7f140183;
        public static int dashboard_activity_chart_over_time_summary_this_week_telecommutes=0x7f140184;
        public static int dashboard_activity_chart_over_time_summary_this_week_transit_trip=0x7f140185;
        public static int dashboard_activity_chart_over_time_summary_this_week_transit_trips=0x7f140186;
        public static int dashboard_activity_chart_over_time_summary_this_week_walk_trip=0x7f140187;
        public static int dashboard_activity_chart_over_time_summary_this_week_walk_trips=0x7f140188;
        public static int dashboard_activity_chart_over_time_summary_this_year_all_trip=0x7f140189;
        public static int dashboard_activity_chart_over_time_summary_this_year_all_trips=0x7f14018a;
        public static int dashboard_activity_chart_over_time_summary_this_year_bike_trip=0x7f14018b;
        public static int dashboard_activity_chart_over_time_summary_this_year_bike_trips=0x7f14018c;
        public static int dashboard_activity_chart_over_time_summary_this_year_brown_bag=0x7f14018d;
        public static int dashboard_activity_chart_over_time_summary_this_year_brown_bags=0x7f14018e;
        public static int dashboard_activity_chart_over_time_summary_this_year_comp_week=0x7f14018f;
        public static int dashboard_activity_chart_over_time_summary_this_year_comp_weeks=0x7f140190;
        public static int dashboard_activity_chart_over_time_summary_this_year_drive_alone_trip=0x7f140191;
        public static int dashboard_activity_chart_over_time_summary_this_year_drive_alone_trips=0x7f140192;
        public static int dashboard_activity_chart_over_time_summary_this_year_greener_trip=0x7f140193;
        public static int dashboard_activity_chart_over_time_summary_this_year_greener_trips=0x7f140194;
        public static int dashboard_activity_chart_over_time_summary_this_year_multimode_trip=0x7f140195;
        public static int dashboard_activity_chart_over_time_summary_this_year_multimode_trips=0x7f140196;
        public static int dashboard_activity_chart_over_time_summary_this_year_rideshare_trip=0x7f140197;
        public static int dashboard_activity_chart_over_time_summary_this_year_rideshare_trips=0x7f140198;
        public static int dashboard_activity_chart_over_time_summary_this_year_scooter_trip=0x7f140199;
        public static int dashboard_activity_chart_over_time_summary_this_year_scooter_trips=0x7f14019a;
        public static int dashboard_activity_chart_over_time_summary_this_year_telecommute=0x7f14019b;
        public static int dashboard_activity_chart_over_time_summary_this_year_telecommutes=0x7f14019c;
        public static int dashboard_activity_chart_over_time_summary_this_year_transit_trip=0x7f14019d;
        public static int dashboard_activity_chart_over_time_summary_this_year_transit_trips=0x7f14019e;
        public static int dashboard_activity_chart_over_time_summary_this_year_walk_trip=0x7f14019f;
        public static int dashboard_activity_chart_over_time_summary_this_year_walk_trips=0x7f1401a0;
        /**
         * The total period uses the same activity list and the same singular and plural pairs as
         * the other periods. Any code that chooses an entry by period and activity type can treat
         * total like any other period.
         */
        public static int dashboard_activity_chart_over_time_summary_total_all_trip=0x7f1401a1;
        public static int dashboard_activity_chart_over_time_summary_total_all_trips=0x7f1401a2;
        public static int dashboard_activity_chart_over_time_summary_total_bike_trip=0x7f1401a3;
        public static int dashboard_activity_chart_over_time_summary_total_bike_trips=0x7f1401a4;
        public static int dashboard_activity_chart_over_time_summary_total_brown_bag=0x7f1401a5;
        public static int dashboard_activity_chart_over_time_summary_total_brown_bags=0x7f1401a6;
        public static int dashboard_activity_chart_over_time_summary_total_comp_week=0x7f1401a7;
        public static int dashboard_activity_chart_over_time_summary_total_comp_weeks=0x7f1401a8;
        public static int dashboard_activity_chart_over_time_summary_total_drive_alone_trip=0x7f1401a9;
        public static int dashboard_activity_chart_over_time_summary_total_drive_alone_trips=0x7f1401aa;
        public static int dashboard_activity_chart_over_time_summary_total_greener_trip=0x7f1401ab;
        public static int dashboard_activity_chart_over_time_summary_total_greener_trips=0x7f1401ac;
        public static int dashboard_activity_chart_over_time_summary_total_multimode_trip=0x7f1401ad;
        public static int dashboard_activity_chart_over_time_summary_total_multimode_trips=0x7f1401ae;
        public static int dashboard_activity_chart_over_time_summary_total_rideshare_trip=0x7f1401af;
        public static int dashboard_activity_chart_over_time_summary_total_rideshare_trips=0x7f1401b0;
        public static int dashboard_activity_chart_over_time_summary_total_scooter_trip=0x7f1401b1;
        public static int dashboard_activity_chart_over_time_summary_total_scooter_trips=0x7f1401b2;
        public static int dashboard_activity_chart_over_time_summary_total_telecommute=0x7f1401b3;
        public static int dashboard_activity_chart_over_time_summary_total_telecommutes=0x7f1401b4;
        public static int dashboard_activity_chart_over_time_summary_total_transit_trip=0x7f1401b5;
        public static int dashboard_activity_chart_over_time_summary_total_transit_trips=0x7f1401b6;
        public static int dashboard_activity_chart_over_time_summary_total_walk_trip=0x7f1401b7;
        public static int dashboard_activity_chart_over_time_summary_total_walk_trips=0x7f1401b8;
        /**
         * After the chart summaries come the menu and title entries. Their identifiers continue
         * the same one-by-one sequence, so they also shift whenever an entry is added above them.
         */
        public static int dashboard_activity_menu_chart_by_mode=0x7f1401b9;
        public static int dashboard_activity_menu_chart_over_time=0x7f1401ba;
        public static int dashboard_activity_textview_share_title=0x7f1401bb;
        public static int dashboard_activity_title=0x7f1401bc;
        public static int dashboard_activity_x_axis_chart_over_time_week=0x7f1401bd;
        public static int dashboard_badges_button_badges_available=0x7f1401be;
        public static int dashboard_badges_button_badges_earned=0x7f1401bf;
        public static int dashboard_badges_textview_share_title=0x7f1401c0;
        public static int dashboard_badges_title=0x7f1401c1;
        /**
         * Most comparison strings come in a plain and a "_times" form, or a singular and plural
         * form, such as emissions_tree and emissions_trees. The caller chooses the form based on
         * the computed amount, so each comparison needs both forms to be present.
         */
        public static int dashboard_impact_analogy_biking_us=0x7f1401c2;
        public static int dashboard_impact_analogy_biking_us_times=0x7f1401c3;
        public static int dashboard_impact_analogy_calories_bike_A_B=0x7f1401c4;
        public static int dashboard_impact_analogy_calories_bike_A_B_times=0x7f1401c5;
        /**
         * The calories_bike_miles entry has no "_times" or plural partner, unlike the comparisons
         * around it. Code that always looks for a paired form should handle this entry on its own.
         */
        public static int dashboard_impact_analogy_calories_bike_miles=0x7f1401c6;
        public static int dashboard_impact_analogy_driving_us=0x7f1401c7;
        public static int dashboard_impact_analogy_driving_us_times=0x7f1401c8;
        public static int dashboard_impact_analogy_emissions_tree=0x7f1401c9;
        public static int dashboard_impact_analogy_emissions_trees=0x7f1401ca;
        public static int dashboard_impact_analogy_gas_tank=0x7f1401cb;
        public static int dashboard_impact_analogy_gas_tanks=0x7f1401cc;
        public static int dashboard_impact_analogy_miles_A_B=0x7f1401cd;
        public static int dashboard_impact_analogy_miles_A_B_times=0x7f1401ce;
        public static int dashboard_impact_label_calories_burned=0x7f1401cf;
        public static int dashboard_impact_label_gallons_gas_saved=0x7f1401d0;
        public static int dashboard_impact_label_lbs_emissions_prevented=0x7f1401d1;
        public static int dashboard_impact_label_miles_not_driven=0x7f1401d2;
        public static int dashboard_impact_label_money_saved=0x7f1401d3;
        public static int dashboard_impact_label_tons_emissions_prevented=0x7f1401d4;
        /**
         * The money threshold entries sort as text, not as numbers. The order is 10, 100, 1000,
         * 10000, 15000, 200, 20000, 50, 500, 5000, so identifier order does not match the size of
         * the amounts. Code that picks a message by amount has to compare against the numeric
         * limits directly. It must not walk these identifiers in order, and money_max has to be
         * handled as the case above every listed limit.
         */
        public static int dashboard_impact_money_less_than_10=0x7f1401d5;
        public static int dashboard_impact_money_less_than_100=0x7f1401d6;
        public static int dashboard_impact_money_less_than_1000=0x7f1401d7;
        public static int dashboard_impact_money_less_than_10000=0x7f1401d8;
        public static int dashboard_impact_money_less_than_15000=0x7f1401d9;
        public static int dashboard_impact_money_less_than_200=0x7f1401da;
        public static int dashboard_impact_money_less_than_20000=0x7f1401db;
        public static int dashboard_impact_money_less_than_50=0x7f1401dc;
        public static int dashboard_impact_money_less_than_500=0x7f1401dd;
        public static int dashboard_impact_money_less_than_5000=0x7f1401de;
        public static int dashboard_impact_money_max=0x7f1401df;
        /**
         * The impact summaries list a custom period next to the fixed periods and total. A custom
         * date range must pick this entry, because no fixed period entry fits it.
         */
        public static int dashboard_impact_summary_custom=0x7f1401e0;
        public static int dashboard_impact_summary_last_month=0x7f1401e1;
        public static int dashboard_impact_summary_last_week=0x7f1401e2;
        public static int dashboard_impact_summary_last_year=0x7f1401e3;
        public static int dashboard_impact_summary_this_month=0x7f1401e4;
        public static int dashboard_impact_summary_this_week=0x7f1401e5;
        public static int dashboard_impact_summary_this_year=0x7f1401e6;
        public static int dashboard_impact_summary_total=0x7f1401e7;
        public static int dashboard_impact_textview_share_title=0x7f1401e8;
        public static int dashboard_impact_title=0x7f1401e9;
        /**
         * The competitor menu has three choices: everyone, the whole organization across all its
         * locations, or a versus comparison. Each choice maps to exactly one entry.
         */
        public static int dashboard_menu_competitor_everyone=0x7f1401ea;
        public static int dashboard_menu_competitor_organization_all_locations=0x7f1401eb;
        public static int dashboard_menu_competitor_versus=0x7f1401ec;
        public static int dashboard_menu_impact_calories_burned=0x7f1401ed;
        public static int dashboard_menu_impact_emissions_prevented=0x7f1401ee;
        public static int dashboard_menu_impact_gas_saved=0x7f1401ef;
        public static int dashboard_menu_impact_miles_not_driven=0x7f1401f0;
        public static int dashboard_menu_impact_money_saved=0x7f1401f1;
        /**
         * The mode menu lists carpool_vanpool_trips, but the chart summaries above use rideshare
         * for what may be the same menu choice. Any mapping from a menu choice to a summary entry
         * must spell out that pairing, because the two names do not match.
         */
        public static int dashboard_menu_mode_all_trips=0x7f1401f2;
        public static int dashboard_menu_mode_bike_trips=0x7f1401f3;
        public static int dashboard_menu_mode_brown_bags=0x7f1401f4;
        public static int dashboard_menu_mode_carpool_vanpool_trips=0x7f1401f5;
        public static int dashboard_menu_mode_compressed_work_weeks=0x7f1401f6;
        public static int dashboard_menu_mode_drive_alone_trips=0x7f1401f7;
        public static int dashboard_menu_mode_greener_trips=0x7f1401f8;
        public static int dashboard_menu_mode_multimode_trips=0x7f1401f9;
        public static int dashboard_menu_mode_scooter_trips=0x7f1401fa;
        public static int dashboard_menu_mode_telecommutes=0x7f1401fb;
        public static int dashboard_menu_mode_transit_trips=0x7f1401fc;
        public static int dashboard_menu_mode_walk_trips=0x7f1401fd;
        public static int dashboard_menu_time_period_last_month=0x7f1401fe;
        public static int dashboard_menu_time_period_last_week=0x7f1401ff;
        public static int dashboard_menu_time_period_last_year=0x7f140200;
        public static int dashboard_menu_time_period_this_month=0x7f140201;
        public static int dashboard_menu_time_period_this_week=0x7f140202;
        public static int dashboard_menu_time_period_this_year=0x7f140203;
        public static int dashboard_menu_time_period_total=0x7f140204;
        /**
         * Points entries come in pairs, a title and a description, for both awarded and balance.
         * Each title is meant to be shown with its matching description.
         */
        public static int dashboard_points_awarded_description=0x7f140205;
        public static int dashboard_points_awarded_title=0x7f140206;
        public static int dashboard_points_balance_description=0x7f140207;
        public static int dashboard_points_balance_title=0x7f140208;
        /**
         * Each status summary entry combines a period with a group wording: all_members,
         * percent_members, an organization, an organization location, members who live somewhere,
         * or none. The none form is for when there is nothing to report, so the caller must pick
         * it instead of showing a zero count or percentage.
         */
        public static int dashboard_status_summary_all_trips_custom_all_members=0x7f140209;
        public static int dashboard_status_summary_all_trips_custom_all_members_from_org=0x7f14020a;
        public static int dashboard_status_summary_all_trips_custom_all_members_from_org_location=0x7f14020b;
        public static int dashboard_status_summary_all_trips_custom_all_members_who_live=0x7f14020c;
        public static int dashboard_status_summary_all_trips_custom_none=0x7f14020d;
        public static int dashboard_status_summary_all_trips_custom_percent_members=0x7f14020e;
        public static int dashboard_status_summary_all_trips_custom_percent_members_from_org=0x7f14020f;
        public static int dashboard_status_summary_all_trips_custom_percent_members_from_org_location=0x7f140210;
        public static int dashboard_status_summary_all_trips_custom_percent_members_who_live=0x7f140211;
        public static int dashboard_status_summary_all_trips_last_month_all_members=0x7f140212;
        public static int dashboard_status_summary_all_trips_last_month_all_members_from_org=0x7f140213;
        public static int dashboard_status_summary_all_trips_last_month_all_members_from_org_location=0x7f140214;
        public static int dashboard_status_summary_all_trips_last_month_all_members_who_live=0x7f140215;
        public static int dashboard_status_summary_all_trips_last_month_none=0x7f140216;
        public static int dashboard_status_summary_all_trips_last_month_percent_members=0x7f140217;
        public static int dashboard_status_summary_all_trips_last_month_percent_members_from_org=0x7f140218;
        public static int dashboard_status_summary_all_trips_last_month_percent_members_from_org_location=0x7f140219;
        public static int dashboard_status_summary_all_trips_last_month_percent_members_who_live=0x7f14021a;
        public static int dashboard_status_summary_all_trips_last_week_all_members=0x7f14021b;
        public static int dashboard_status_summary_all_trips_last_week_all_members_from_org=0x7f14021c;
        public static int dashboard_status_summary_all_trips_last_week_all_members_from_org_location=0x7f14021d;
        public static int dashboard_status_summary_all_trips_last_week_all_members_who_live=0x7f14021e;
        public static int dashboard_status_summary_all_trips_last_week_none=0x7f14021f;
        public static int dashboard_status_summary_all_trips_last_week_percent_members=0x7f140220;
        public static int dashboard_status_summary_all_trips_last_week_percent_members_from_org=0x7f140221;
        public static int dashboard_status_summary_all_trips_last_week_percent_members_from_org_location=0x7f140222;
        public static int dashboard_status_summary_all_trips_last_week_percent_members_who_live=0x7f140223;
        public static int dashboard_status_summary_all_trips_last_year_all_members=0x7f140224;
        public static int dashboard_status_summary_all_trips_last_year_all_members_from_org=0x7f140225;
        public static int dashboard_status_summary_all_trips_last_year_all_members_from_org_location=0x7f140226;

        /**
         * Each field holds an int identifier for one dashboard summary string. The identifiers run
         * consecutively, one apart, in alphabetical order of field name. For example, the last-year
         * "who live" entry is 2132017703, the last-year "none" entry is 2132017704, and the next entry
         * is 2132017705. Because the fields are static but not final, they are not compile-time
         * constants. Java therefore rejects them as case labels in a switch statement, and any code
         * can reassign them at runtime. Compare them with if/else chains or map lookups instead.
         */
    
         // Dashboard summary strings
        public static int dashboard_status_summary_all_trips_last_year_all_members_who_live = 2132017703;
        /**
         * A field name combines a metric, a period and an audience variant, such as all members,
         * members from an org or org location, members who live somewhere, none, or a percent of
         * members. A caller that builds the name from those parts needs every combination to exist
         * here, or the lookup for that combination finds nothing.
         */
        public static int dashboard_status_summary_all_trips_last_year_none = 2132017704;
        /**
         * The "percent_members" variants sit after "none" only because of alphabetical ordering.
         * Their position carries no meaning, so code should select entries by name rather than by
         * distance from a neighbouring identifier.
         */
        public static int dashboard_status_summary_all_trips_last_year_percent_members = 2132017705;
        public static int dashboard_status_summary_all_trips_last_year_percent_members_from_org = 2132017706;
        public static int dashboard_status_summary_all_trips_last_year_percent_members_from_org_location = 2132017707;
        public static int dashboard_status_summary_all_trips_last_year_percent_members_who_live = 2132017708;
        public static int dashboard_status_summary_all_trips_this_month_all_members = 2132017709;
        public static int dashboard_status_summary_all_trips_this_month_all_members_from_org = 2132017710;
        public static int dashboard_status_summary_all_trips_this_month_all_members_from_org_location = 2132017711;
        public static int dashboard_status_summary_all_trips_this_month_all_members_who_live = 2132017712;
        public static int dashboard_status_summary_all_trips_this_month_none = 2132017713;
        public static int dashboard_status_summary_all_trips_this_month_percent_members = 2132017714;
        public static int dashboard_status_summary_all_trips_this_month_percent_members_from_org = 2132017715;
        public static int dashboard_status_summary_all_trips_this_month_percent_members_from_org_location = 2132017716;
        public static int dashboard_status_summary_all_trips_this_month_percent_members_who_live = 2132017717;
        public static int dashboard_status_summary_all_trips_this_week_all_members = 2132017718;
        public static int dashboard_status_summary_all_trips_this_week_all_members_from_org = 2132017719;
        public static int dashboard_status_summary_all_trips_this_week_all_members_from_org_location = 2132017720;
        public static int dashboard_status_summary_all_trips_this_week_all_members_who_live = 2132017721;
        public static int dashboard_status_summary_all_trips_this_week_none = 2132017722;
        public static int dashboard_status_summary_all_trips_this_week_percent_members = 2132017723;
        public static int dashboard_status_summary_all_trips_this_week_percent_members_from_org = 2132017724;
        public static int dashboard_status_summary_all_trips_this_week_percent_members_from_org_location = 2132017725;
        public static int dashboard_status_summary_all_trips_this_week_percent_members_who_live = 2132017726;
        public static int dashboard_status_summary_all_trips_this_year_all_members = 2132017727;
        public static int dashboard_status_summary_all_trips_this_year_all_members_from_org = 2132017728;
        public static int dashboard_status_summary_all_trips_this_year_all_members_from_org_location = 2132017729;
        public static int dashboard_status_summary_all_trips_this_year_all_members_who_live = 2132017730;
        public static int dashboard_status_summary_all_trips_this_year_none = 2132017731;
        public static int dashboard_status_summary_all_trips_this_year_percent_members = 2132017732;
        public static int dashboard_status_summary_all_trips_this_year_percent_members_from_org = 2132017733;
        public static int dashboard_status_summary_all_trips_this_year_percent_members_from_org_location = 2132017734;
        public static int dashboard_status_summary_all_trips_this_year_percent_members_who_live = 2132017735;
        /**
         * From here each metric has a block of 63 identifiers: 7 periods of 9 variants each. The
         * periods, in alphabetical order, are custom, last_month, last_week, last_year,
         * this_month, this_week and this_year. The variants, in order, are all_members,
         * all_members_from_org, all_members_from_org_location, all_members_who_live, none,
         * percent_members, percent_members_from_org, percent_members_from_org_location and
         * percent_members_who_live. The identifier is the metric base plus 9 times the period
         * index plus the variant index. For bike trips the base is 2132017736, and this_week is
         * period index 5, so this_week all_members is 2132017736 + 45 = 2132017781.
         */
        public static int dashboard_status_summary_bike_trips_custom_all_members = 2132017736;
        public static int dashboard_status_summary_bike_trips_custom_all_members_from_org = 2132017737;
        public static int dashboard_status_summary_bike_trips_custom_all_members_from_org_location = 2132017738;
        public static int dashboard_status_summary_bike_trips_custom_all_members_who_live = 2132017739;
        /**
         * "none" is the fifth of the nine variants, at variant index 4. For bike trips custom that
         * gives 2132017736 + 4 = 2132017740.
         */
        public static int dashboard_status_summary_bike_trips_custom_none = 2132017740;
        public static int dashboard_status_summary_bike_trips_custom_percent_members = 2132017741;
        public static int dashboard_status_summary_bike_trips_custom_percent_members_from_org = 2132017742;
        public static int dashboard_status_summary_bike_trips_custom_percent_members_from_org_location = 2132017743;
        public static int dashboard_status_summary_bike_trips_custom_percent_members_who_live = 2132017744;
        public static int dashboard_status_summary_bike_trips_last_month_all_members = 2132017745;
        public static int dashboard_status_summary_bike_trips_last_month_all_members_from_org = 2132017746;
        public static int dashboard_status_summary_bike_trips_last_month_all_members_from_org_location = 2132017747;
        public static int dashboard_status_summary_bike_trips_last_month_all_members_who_live = 2132017748;
        public static int dashboard_status_summary_bike_trips_last_month_none = 2132017749;
        public static int dashboard_status_summary_bike_trips_last_month_percent_members = 2132017750;
        public static int dashboard_status_summary_bike_trips_last_month_percent_members_from_org = 2132017751;
        public static int dashboard_status_summary_bike_trips_last_month_percent_members_from_org_location = 2132017752;
        public static int dashboard_status_summary_bike_trips_last_month_percent_members_who_live = 2132017753;
        public static int dashboard_status_summary_bike_trips_last_week_all_members = 2132017754;
        public static int dashboard_status_summary_bike_trips_last_week_all_members_from_org = 2132017755;
        public static int dashboard_status_summary_bike_trips_last_week_all_members_from_org_location = 2132017756;
        public static int dashboard_status_summary_bike_trips_last_week_all_members_who_live = 2132017757;
        public static int dashboard_status_summary_bike_trips_last_week_none = 2132017758;
        public static int dashboard_status_summary_bike_trips_last_week_percent_members = 2132017759;
        public static int dashboard_status_summary_bike_trips_last_week_percent_members_from_org = 2132017760;
        public static int dashboard_status_summary_bike_trips_last_week_percent_members_from_org_location = 2132017761;
        public static int dashboard_status_summary_bike_trips_last_week_percent_members_who_live = 2132017762;
        public static int dashboard_status_summary_bike_trips_last_year_all_members = 2132017763;
        public static int dashboard_status_summary_bike_trips_last_year_all_members_from_org = 2132017764;
        public static int dashboard_status_summary_bike_trips_last_year_all_members_from_org_location = 2132017765;
        public static int dashboard_status_summary_bike_trips_last_year_all_members_who_live = 2132017766;
        public static int dashboard_status_summary_bike_trips_last_year_none = 2132017767;
        public static int dashboard_status_summary_bike_trips_last_year_percent_members = 2132017768;
        public static int dashboard_status_summary_bike_trips_last_year_percent_members_from_org = 2132017769;
        public static int dashboard_status_summary_bike_trips_last_year_percent_members_from_org_location = 2132017770;
        public static int dashboard_status_summary_bike_trips_last_year_percent_members_who_live = 2132017771;
        /**
         * this_month is period index 4, giving 2132017736 + 36 = 2132017772. This matches the
         * field.
         */
        public static int dashboard_status_summary_bike_trips_this_month_all_members = 2132017772;
        public static int dashboard_status_summary_bike_trips_this_month_all_members_from_org = 2132017773;
        public static int dashboard_status_summary_bike_trips_this_month_all_members_from_org_location = 2132017774;
        public static int dashboard_status_summary_bike_trips_this_month_all_members_who_live = 2132017775;
        public static int dashboard_status_summary_bike_trips_this_month_none = 2132017776;
        public static int dashboard_status_summary_bike_trips_this_month_percent_members = 2132017777;
        public static int dashboard_status_summary_bike_trips_this_month_percent_members_from_org = 2132017778;
        public static int dashboard_status_summary_bike_trips_this_month_percent_members_from_org_location = 2132017779;
        public static int dashboard_status_summary_bike_trips_this_month_percent_members_who_live = 2132017780;
        public static int dashboard_status_summary_bike_trips_this_week_all_members = 2132017781;
        public static int dashboard_status_summary_bike_trips_this_week_all_members_from_org = 2132017782;
        public static int dashboard_status_summary_bike_trips_this_week_all_members_from_org_location = 2132017783;
        public static int dashboard_status_summary_bike_trips_this_week_all_members_who_live = 2132017784;
        public static int dashboard_status_summary_bike_trips_this_week_none = 2132017785;
        public static int dashboard_status_summary_bike_trips_this_week_percent_members = 2132017786;
        public static int dashboard_status_summary_bike_trips_this_week_percent_members_from_org = 2132017787;
        public static int dashboard_status_summary_bike_trips_this_week_percent_members_from_org_location = 2132017788;
        public static int dashboard_status_summary_bike_trips_this_week_percent_members_who_live = 2132017789;
        public static int dashboard_status_summary_bike_trips_this_year_all_members = 2132017790;
        public static int dashboard_status_summary_bike_trips_this_year_all_members_from_org = 2132017791;
        public static int dashboard_status_summary_bike_trips_this_year_all_members_from_org_location = 2132017792;
        public static int dashboard_status_summary_bike_trips_this_year_all_members_who_live = 2132017793;
        public static int dashboard_status_summary_bike_trips_this_year_none = 2132017794;
        public static int dashboard_status_summary_bike_trips_this_year_percent_members = 2132017795;
        public static int dashboard_status_summary_bike_trips_this_year_percent_members_from_org = 2132017796;
        public static int dashboard_status_summary_bike_trips_this_year_percent_members_from_org_location = 2132017797;
        public static int dashboard_status_summary_bike_trips_this_year_percent_members_who_live = 2132017798;
        /**
         * The brown_bags block starts 63 identifiers after the bike_trips block, at 2132017736 +
         * 63 = 2132017799. This confirms the full seven-by-nine grid per metric.
         */
        public static int dashboard_status_summary_brown_bags_custom_all_members = 2132017799;
        public static int dashboard_status_summary_brown_bags_custom_all_members_from_org = 2132017800;
        public static int dashboard_status_summary_brown_bags_custom_all_members_from_org_location = 2132017801;
        public static int dashboard_status_summary_brown_bags_custom_all_members_who_live = 2132017802;
        public static int dashboard_status_summary_brown_bags_custom_none = 2132017803;
        public static int dashboard_status_summary_brown_bags_custom_percent_members = 2132017804;
        public static int dashboard_status_summary_brown_bags_custom_percent_members_from_org = 2132017805;
        public static int dashboard_status_summary_brown_bags_custom_percent_members_from_org_location = 2132017806;
        public static int dashboard_status_summary_brown_bags_custom_percent_members_who_live = 2132017807;
        public static int dashboard_status_summary_brown_bags_last_month_all_members = 2132017808;
        public static int dashboard_status_summary_brown_bags_last_month_all_members_from_org = 2132017809;
        public static int dashboard_status_summary_brown_bags_last_month_all_members_from_org_location = 2132017810;
        public static int dashboard_status_summary_brown_bags_last_month_all_members_who_live = 2132017811;
        public static int dashboard_status_summary_brown_bags_last_month_none = 2132017812;
        public static int dashboard_status_summary_brown_bags_last_month_percent_members = 2132017813;
        public static int dashboard_status_summary_brown_bags_last_month_percent_members_from_org = 2132017814;
        public static int dashboard_status_summary_brown_bags_last_month_percent_members_from_org_location = 2132017815;
        public static int dashboard_status_summary_brown_bags_last_month_percent_members_who_live = 2132017816;
        public static int dashboard_status_summary_brown_bags_last_week_all_members = 2132017817;
        public static int dashboard_status_summary_brown_bags_last_week_all_members_from_org = 2132017818;
        public static int dashboard_status_summary_brown_bags_last_week_all_members_from_org_location = 2132017819;
        public static int dashboard_status_summary_brown_bags_last_week_all_members_who_live = 2132017820;
        public static int dashboard_status_summary_brown_bags_last_week_none = 2132017821;
        public static int dashboard_status_summary_brown_bags_last_week_percent_members = 2132017822;
        public static int dashboard_status_summary_brown_bags_last_week_percent_members_from_org = 2132017823;
        public static int dashboard_status_summary_brown_bags_last_week_percent_members_from_org_location = 2132017824;
        public static int dashboard_status_summary_brown_bags_last_week_percent_members_who_live = 2132017825;
        public static int dashboard_status_summary_brown_bags_last_year_all_members = 2132017826;
        public static int dashboard_status_summary_brown_bags_last_year_all_members_from_org = 2132017827;
        public static int dashboard_status_summary_brown_bags_last_year_all_members_from_org_location = 2132017828;
        public static int dashboard_status_summary_brown_bags_last_year_all_members_who_live = 2132017829;
        public static int dashboard_status_summary_brown_bags_last_year_none = 2132017830;
        public static int dashboard_status_summary_brown_bags_last_year_percent_members = 2132017831;
        public static int dashboard_status_summary_brown_bags_last_year_percent_members_from_org = 2132017832;
        public static int dashboard_status_summary_brown_bags_last_year_percent_members_from_org_location = 2132017833;
        public static int dashboard_status_summary_brown_bags_last_year_percent_members_who_live = 2132017834;
        public static int dashboard_status_summary_brown_bags_this_month_all_members = 2132017835;
        public static int dashboard_status_summary_brown_bags_this_month_all_members_from_org = 2132017836;
        public static int dashboard_status_summary_brown_bags_this_month_all_members_from_org_location = 2132017837;
        public static int dashboard_status_summary_brown_bags_this_month_all_members_who_live = 2132017838;
        public static int dashboard_status_summary_brown_bags_this_month_none = 2132017839;
        public static int dashboard_status_summary_brown_bags_this_month_percent_members = 2132017840;
        public static int dashboard_status_summary_brown_bags_this_month_percent_members_from_org = 2132017841;
        public static int dashboard_status_summary_brown_bags_this_month_percent_members_from_org_location = 2132017842;
        public static int dashboard_status_summary_brown_bags_this_month_percent_members_who_live = 2132017843;
        public static int dashboard_status_summary_brown_bags_this_week_all_members = 2132017844;
        public static int dashboard_status_summary_brown_bags_this_week_all_members_from_org = 2132017845;
        public static int dashboard_status_summary_brown_bags_this_week_all_members_from_org_location = 2132017846;
        public static int dashboard_status_summary_brown_bags_this_week_all_members_who_live = 2132017847;
        public static int dashboard_status_summary_brown_bags_this_week_none = 2132017848;
        public static int dashboard_status_summary_brown_bags_this_week_percent_members = 2132017849;
        public static int dashboard_status_summary_brown_bags_this_week_percent_members_from_org = 2132017850;
        public static int dashboard_status_summary_brown_bags_this_week_percent_members_from_org_location = 2132017851;
        public static int dashboard_status_summary_brown_bags_this_week_percent_members_who_live = 2132017852;
        public static int dashboard_status_summary_brown_bags_this_year_all_members = 2132017853;
        public static int dashboard_status_summary_brown_bags_this_year_all_members_from_org = 2132017854;
        public static int dashboard_status_summary_brown_bags_this_year_all_members_from_org_location = 2132017855;
        public static int dashboard_status_summary_brown_bags_this_year_all_members_who_live = 2132017856;
        public static int dashboard_status_summary_brown_bags_this_year_none = 2132017857;
        public static int dashboard_status_summary_brown_bags_this_year_percent_members = 2132017858;
        public static int dashboard_status_summary_brown_bags_this_year_percent_members_from_org = 2132017859;
        public static int dashboard_status_summary_brown_bags_this_year_percent_members_from_org_location = 2132017860;
        public static int dashboard_status_summary_brown_bags_this_year_percent_members_who_live = 2132017861;
        /**
         * The calories_burned block starts at 2132017799 + 63 = 2132017862.
         */
        public static int dashboard_status_summary_calories_burned_custom_all_members = 2132017862;
        public static int dashboard_status_summary_calories_burned_custom_all_members_from_org = 2132017863;
        public static int dashboard_status_summary_calories_burned_custom_all_members_from_org_location = 2132017864;
        public static int dashboard_status_summary_calories_burned_custom_all_members_who_live = 2132017865;
        public static int dashboard_status_summary_calories_burned_custom_none = 2132017866;
        public static int dashboard_status_summary_calories_burned_custom_percent_members = 2132017867;
        public static int dashboard_status_summary_calories_burned_custom_percent_members_from_org = 2132017868;
        public static int dashboard_status_summary_calories_burned_custom_percent_members_from_org_location = 2132017869;
        public static int dashboard_status_summary_calories_burned_custom_percent_members_who_live = 2132017870;
        public static int dashboard_status_summary_calories_burned_last_month_all_members = 2132017871;
        public static int dashboard_status_summary_calories_burned_last_month_all_members_from_org = 2132017872;
        public static int dashboard_status_summary_calories_burned_last_month_all_members_from_org_location = 2132017873;
        public static int dashboard_status_summary_calories_burned_last_month_all_members_who_live = 2132017874;
        public static int dashboard_status_summary_calories_burned_last_month_none = 2132017875;
        public static int dashboard_status_summary_calories_burned_last_month_percent_members = 2132017876;
        public static int dashboard_status_summary_calories_burned_last_month_percent_members_from_org = 2132017877;
        public static int dashboard_status_summary_calories_burned_last_month_percent_members_from_org_location = 2132017878;
        public static int dashboard_status_summary_calories_burned_last_month_percent_members_who_live = 2132017879;
        public static int dashboard_status_summary_calories_burned_last_week_all_members = 2132017880;
        public static int dashboard_status_summary_calories_burned_last_week_all_members_from_org = 2132017881;
        public static int dashboard_status_summary_calories_burned_last_week_all_members_from_org_location = 2132017882;
        public static int dashboard_status_summary_calories_burned_last_week_all_members_who_live = 2132017883;
        public static int dashboard_status_summary_calories_burned_last_week_none = 2132017884;
        public static int dashboard_status_summary_calories_burned_last_week_percent_members = 2132017885;
        public static int dashboard_status_summary_calories_burned_last_week_percent_members_from_org = 2132017886;
        public static int dashboard_status_summary_calories_burned_last_week_percent_members_from_org_location = 2132017887;
        public static int dashboard_status_summary_calories_burned_last_week_percent_members_who_live = 2132017888;
        public static int dashboard_status_summary_calories_burned_last_year_all_members = 2132017889;
        public static int dashboard_status_summary_calories_burned_last_year_all_members_from_org = 2132017890;
        public static int dashboard_status_summary_calories_burned_last_year_all_members_from_org_location = 2132017891;
        public static int dashboard_status_summary_calories_burned_last_year_all_members_who_live = 2132017892;
        public static int dashboard_status_summary_calories_burned_last_year_none = 2132017893;
        public static int dashboard_status_summary_calories_burned_last_year_percent_members = 2132017894;
        public static int dashboard_status_summary_calories_burned_last_year_percent_members_from_org = 2132017895;
        public static int dashboard_status_summary_calories_burned_last_year_percent_members_from_org_location = 2132017896;
        public static int dashboard_status_summary_calories_burned_last_year_percent_members_who_live = 2132017897;
        public static int dashboard_status_summary_calories_burned_this_month_all_members = 2132017898;
        public static int dashboard_status_summary_calories_burned_this_month_all_members_from_org = 2132017899;
        public static int dashboard_status_summary_calories_burned_this_month_all_members_from_org_location = 2132017900;
        public static int dashboard_status_summary_calories_burned_this_month_all_members_who_live = 2132017901;
        public static int dashboard_status_summary_calories_burned_this_month_none = 2132017902;
        public static int dashboard_status_summary_calories_burned_this_month_percent_members = 2132017903;
        public static int dashboard_status_summary_calories_burned_this_month_percent_members_from_org = 2132017904;
        public static int dashboard_status_summary_calories_burned_this_month_percent_members_from_org_location = 2132017905;
        public static int dashboard_status_summary_calories_burned_this_month_percent_members_who_live = 2132017906;
        public static int dashboard_status_summary_calories_burned_this_week_all_members = 2132017907;
        public static int dashboard_status_summary_calories_burned_this_week_all_members_from_org = 2132017908;
        public static int dashboard_status_summary_calories_burned_this_week_all_members_from_org_location = 2132017909;
        public static int dashboard_status_summary_calories_burned_this_week_all_members_who_live = 2132017910;
        public static int dashboard_status_summary_calories_burned_this_week_none = 2132017911;
        public static int dashboard_status_summary_calories_burned_this_week_percent_members = 2132017912;
        public static int dashboard_status_summary_calories_burned_this_week_percent_members_from_org = 2132017913;
        public static int dashboard_status_summary_calories_burned_this_week_percent_members_from_org_location = 2132017914;
        public static int dashboard_status_summary_calories_burned_this_week_percent_members_who_live = 2132017915;
        public static int dashboard_status_summary_calories_burned_this_year_all_members = 2132017916;
        public static int dashboard_status_summary_calories_burned_this_year_all_members_from_org = 2132017917;
        public static int dashboard_status_summary_calories_burned_this_year_all_members_from_org_location = 2132017918;
        public static int dashboard_status_summary_calories_burned_this_year_all_members_who_live = 2132017919;
        public static int dashboard_status_summary_calories_burned_this_year_none = 2132017920;
        public static int dashboard_status_summary_calories_burned_this_year_percent_members = 2132017921;
        public static int dashboard_status_summary_calories_burned_this_year_percent_members_from_org = 2132017922;
        public static int dashboard_status_summary_calories_burned_this_year_percent_members_from_org_location = 2132017923;
        public static int dashboard_status_summary_calories_burned_this_year_percent_members_who_live = 2132017924;
        /**
         * The comp_weeks block starts at 2132017862 + 63 = 2132017925, following the same layout
         * of seven periods by nine variants.
         */
        public static int dashboard_status_summary_comp_weeks_custom_all_members = 2132017925;
        public static int dashboard_status_summary_comp_weeks_custom_all_members_from_org = 2132017926;
        public static int dashboard_status_summary_comp_weeks_custom_all_members_from_org_location = 2132017927;
        public static int dashboard_status_summary_comp_weeks_custom_all_members_who_live = 2132017928;
        public static int dashboard_status_summary_comp_weeks_custom_none = 2132017929;
        public static int dashboard_status_summary_comp_weeks_custom_percent_members = 2132017930;
        public static int dashboard_status_summary_comp_weeks_custom_percent_members_from_org = 2132017931;
        public static int dashboard_status_summary_comp_weeks_custom_percent_members_from_org_location = 2132017932;
        public static int dashboard_status_summary_comp_weeks_custom_percent_members_who_live = 2132017933;
        public static int dashboard_status_summary_comp_weeks_last_month_all_members = 2132017934;
        public static int dashboard_status_summary_comp_weeks_last_month_all_members_from_org = 2132017935;
        public static int dashboard_status_summary_comp_weeks_last_month_all_members_from_org_location = 2132017936;
        public static int dashboard_status_summary_comp_weeks_last_month_all_members_who_live = 2132017937;
        public static int dashboard_status_summary_comp_weeks_last_month_none = 2132017938;
        public static int dashboard_status_summary_comp_weeks_last_month_percent_members = 2132017939;
        public static int dashboard_status_summary_comp_weeks_last_month_percent_members_from_org = 2132017940;
        public static int dashboard_status_summary_comp_weeks_last_month_percent_members_from_org_location = 2132017941;
        public static int dashboard_status_summary_comp_weeks_last_month_percent_members_who_live = 2132017942;
        public static int dashboard_status_summary_comp_weeks_last_week_all_members = 2132017943;
        public static int dashboard_status_summary_comp_weeks_last_week_all_members_from_org = 2132017944;
        public static int dashboard_status_summary_comp_weeks_last_week_all_members_from_org_location = 2132017945;
        public static int dashboard_status_summary_comp_weeks_last_week_all_members_who_live = 2132017946;
        /**
         * This is the fifth variant of the last_week period, at 2132017925 + 9 × 2 + 4 =
         * 2132017947. Adding a string whose name sorts between existing ones would shift every
         * later identifier by one. Code should therefore refer to these fields by name and never
         * store or hard-code their numeric values.
         */
        public static int dashboard_status_summary_comp_weeks_last_week_none = 2132017947;

      /**
       * Names follow a grid of metric, period and audience. Every metric and period pair has nine
       * entries: four "all_members" forms, one "none" form and four "percent_members" forms. Callers
       * that pick a name by combining these parts need all nine to be present.
       */
  
    /**
     * The fields are static but not final, so they are not compile-time constants. They cannot be
     * used as case labels in a switch, and any code can overwrite them at run time.
     */
    public static int dashboard_status_summary_comp_weeks_last_week_percent_members = 2132017948;
    public static int dashboard_status_summary_comp_weeks_last_week_percent_members_from_org = 2132017949;
    public static int dashboard_status_summary_comp_weeks_last_week_percent_members_from_org_location = 2132017950;
    public static int dashboard_status_summary_comp_weeks_last_week_percent_members_who_live = 2132017951;
    /**
     * Periods come in alphabetical order, not in time order: custom, last_month, last_week,
     * last_year, this_month, this_week, this_year. For example, last_year sits between last_week
     * and this_month here.
     */
    public static int dashboard_status_summary_comp_weeks_last_year_all_members = 2132017952;
    public static int dashboard_status_summary_comp_weeks_last_year_all_members_from_org = 2132017953;
    public static int dashboard_status_summary_comp_weeks_last_year_all_members_from_org_location = 2132017954;
    public static int dashboard_status_summary_comp_weeks_last_year_all_members_who_live = 2132017955;
    /**
     * A "none" entry has no audience suffix. It is the only form in each group without one.
     */
    public static int dashboard_status_summary_comp_weeks_last_year_none = 2132017956;
    /**
     * Each audience comes in both an "all_members" form and a "percent_members" form, with the
     * same four suffixes: none, "_from_org", "_from_org_location" and "_who_live". Choosing
     * between the two forms decides which set of suffixes the lookup uses.
     */
    public static int dashboard_status_summary_comp_weeks_last_year_percent_members = 2132017957;
    public static int dashboard_status_summary_comp_weeks_last_year_percent_members_from_org = 2132017958;
    public static int dashboard_status_summary_comp_weeks_last_year_percent_members_from_org_location = 2132017959;
    public static int dashboard_status_summary_comp_weeks_last_year_percent_members_who_live = 2132017960;
    public static int dashboard_status_summary_comp_weeks_this_month_all_members = 2132017961;
    public static int dashboard_status_summary_comp_weeks_this_month_all_members_from_org = 2132017962;
    public static int dashboard_status_summary_comp_weeks_this_month_all_members_from_org_location = 2132017963;
    public static int dashboard_status_summary_comp_weeks_this_month_all_members_who_live = 2132017964;
    /**
     * Two matching entries in neighbouring periods differ by nine, one per entry in a group. For
     * example, this_week_none at 2132017974 minus this_month_none at 2132017965 gives 9. This
     * holds only while every group keeps exactly nine entries, so do not compute one ID from
     * another.
     */
    public static int dashboard_status_summary_comp_weeks_this_month_none = 2132017965;
    public static int dashboard_status_summary_comp_weeks_this_month_percent_members = 2132017966;
    public static int dashboard_status_summary_comp_weeks_this_month_percent_members_from_org = 2132017967;
    public static int dashboard_status_summary_comp_weeks_this_month_percent_members_from_org_location = 2132017968;
    public static int dashboard_status_summary_comp_weeks_this_month_percent_members_who_live = 2132017969;
    public static int dashboard_status_summary_comp_weeks_this_week_all_members = 2132017970;
    public static int dashboard_status_summary_comp_weeks_this_week_all_members_from_org = 2132017971;
    public static int dashboard_status_summary_comp_weeks_this_week_all_members_from_org_location = 2132017972;
    public static int dashboard_status_summary_comp_weeks_this_week_all_members_who_live = 2132017973;
    public static int dashboard_status_summary_comp_weeks_this_week_none = 2132017974;
    public static int dashboard_status_summary_comp_weeks_this_week_percent_members = 2132017975;
    public static int dashboard_status_summary_comp_weeks_this_week_percent_members_from_org = 2132017976;
    public static int dashboard_status_summary_comp_weeks_this_week_percent_members_from_org_location = 2132017977;
    public static int dashboard_status_summary_comp_weeks_this_week_percent_members_who_live = 2132017978;
    public static int dashboard_status_summary_comp_weeks_this_year_all_members = 2132017979;
    public static int dashboard_status_summary_comp_weeks_this_year_all_members_from_org = 2132017980;
    public static int dashboard_status_summary_comp_weeks_this_year_all_members_from_org_location = 2132017981;
    public static int dashboard_status_summary_comp_weeks_this_year_all_members_who_live = 2132017982;
    public static int dashboard_status_summary_comp_weeks_this_year_none = 2132017983;
    public static int dashboard_status_summary_comp_weeks_this_year_percent_members = 2132017984;
    public static int dashboard_status_summary_comp_weeks_this_year_percent_members_from_org = 2132017985;
    public static int dashboard_status_summary_comp_weeks_this_year_percent_members_from_org_location = 2132017986;
    public static int dashboard_status_summary_comp_weeks_this_year_percent_members_who_live = 2132017987;
    /**
     * The "emissions_prevented" block starts with a "custom" period. The same seven periods repeat
     * for "gas_saved", "greener_trips" and "miles_not_driven", giving 63 entries per metric. For
     * example, 2132018050 minus 2132017988 plus 1 gives 63.
     */
    public static int dashboard_status_summary_emissions_prevented_custom_all_members = 2132017988;
    public static int dashboard_status_summary_emissions_prevented_custom_all_members_from_org = 2132017989;
    public static int dashboard_status_summary_emissions_prevented_custom_all_members_from_org_location = 2132017990;
    public static int dashboard_status_summary_emissions_prevented_custom_all_members_who_live = 2132017991;
    public static int dashboard_status_summary_emissions_prevented_custom_none = 2132017992;
    public static int dashboard_status_summary_emissions_prevented_custom_percent_members = 2132017993;
    public static int dashboard_status_summary_emissions_prevented_custom_percent_members_from_org = 2132017994;
    public static int dashboard_status_summary_emissions_prevented_custom_percent_members_from_org_location = 2132017995;
    public static int dashboard_status_summary_emissions_prevented_custom_percent_members_who_live = 2132017996;
    public static int dashboard_status_summary_emissions_prevented_last_month_all_members = 2132017997;
    public static int dashboard_status_summary_emissions_prevented_last_month_all_members_from_org = 2132017998;
    public static int dashboard_status_summary_emissions_prevented_last_month_all_members_from_org_location = 2132017999;
    public static int dashboard_status_summary_emissions_prevented_last_month_all_members_who_live = 2132018000;
    public static int dashboard_status_summary_emissions_prevented_last_month_none = 2132018001;
    public static int dashboard_status_summary_emissions_prevented_last_month_percent_members = 2132018002;
    public static int dashboard_status_summary_emissions_prevented_last_month_percent_members_from_org = 2132018003;
    public static int dashboard_status_summary_emissions_prevented_last_month_percent_members_from_org_location = 2132018004;
    public static int dashboard_status_summary_emissions_prevented_last_month_percent_members_who_live = 2132018005;
    public static int dashboard_status_summary_emissions_prevented_last_week_all_members = 2132018006;
    public static int dashboard_status_summary_emissions_prevented_last_week_all_members_from_org = 2132018007;
    public static int dashboard_status_summary_emissions_prevented_last_week_all_members_from_org_location = 2132018008;
    public static int dashboard_status_summary_emissions_prevented_last_week_all_members_who_live = 2132018009;
    public static int dashboard_status_summary_emissions_prevented_last_week_none = 2132018010;
    public static int dashboard_status_summary_emissions_prevented_last_week_percent_members = 2132018011;
    public static int dashboard_status_summary_emissions_prevented_last_week_percent_members_from_org = 2132018012;
    public static int dashboard_status_summary_emissions_prevented_last_week_percent_members_from_org_location = 2132018013;
    public static int dashboard_status_summary_emissions_prevented_last_week_percent_members_who_live = 2132018014;
    public static int dashboard_status_summary_emissions_prevented_last_year_all_members = 2132018015;
    public static int dashboard_status_summary_emissions_prevented_last_year_all_members_from_org = 2132018016;
    public static int dashboard_status_summary_emissions_prevented_last_year_all_members_from_org_location = 2132018017;
    public static int dashboard_status_summary_emissions_prevented_last_year_all_members_who_live = 2132018018;
    public static int dashboard_status_summary_emissions_prevented_last_year_none = 2132018019;
    public static int dashboard_status_summary_emissions_prevented_last_year_percent_members = 2132018020;
    public static int dashboard_status_summary_emissions_prevented_last_year_percent_members_from_org = 2132018021;
    public static int dashboard_status_summary_emissions_prevented_last_year_percent_members_from_org_location = 2132018022;
    public static int dashboard_status_summary_emissions_prevented_last_year_percent_members_who_live = 2132018023;
    public static int dashboard_status_summary_emissions_prevented_this_month_all_members = 2132018024;
    public static int dashboard_status_summary_emissions_prevented_this_month_all_members_from_org = 2132018025;
    public static int dashboard_status_summary_emissions_prevented_this_month_all_members_from_org_location = 2132018026;
    public static int dashboard_status_summary_emissions_prevented_this_month_all_members_who_live = 2132018027;
    public static int dashboard_status_summary_emissions_prevented_this_month_none = 2132018028;
    public static int dashboard_status_summary_emissions_prevented_this_month_percent_members = 2132018029;
    public static int dashboard_status_summary_emissions_prevented_this_month_percent_members_from_org = 2132018030;
    public static int dashboard_status_summary_emissions_prevented_this_month_percent_members_from_org_location = 2132018031;
    public static int dashboard_status_summary_emissions_prevented_this_month_percent_members_who_live = 2132018032;
    public static int dashboard_status_summary_emissions_prevented_this_week_all_members = 2132018033;
    public static int dashboard_status_summary_emissions_prevented_this_week_all_members_from_org = 2132018034;
    public static int dashboard_status_summary_emissions_prevented_this_week_all_members_from_org_location = 2132018035;
    public static int dashboard_status_summary_emissions_prevented_this_week_all_members_who_live = 2132018036;
    public static int dashboard_status_summary_emissions_prevented_this_week_none = 2132018037;
    public static int dashboard_status_summary_emissions_prevented_this_week_percent_members = 2132018038;
    public static int dashboard_status_summary_emissions_prevented_this_week_percent_members_from_org = 2132018039;
    public static int dashboard_status_summary_emissions_prevented_this_week_percent_members_from_org_location = 2132018040;
    public static int dashboard_status_summary_emissions_prevented_this_week_percent_members_who_live = 2132018041;
    public static int dashboard_status_summary_emissions_prevented_this_year_all_members = 2132018042;
    public static int dashboard_status_summary_emissions_prevented_this_year_all_members_from_org = 2132018043;
    public static int dashboard_status_summary_emissions_prevented_this_year_all_members_from_org_location = 2132018044;
    public static int dashboard_status_summary_emissions_prevented_this_year_all_members_who_live = 2132018045;
    public static int dashboard_status_summary_emissions_prevented_this_year_none = 2132018046;
    public static int dashboard_status_summary_emissions_prevented_this_year_percent_members = 2132018047;
    public static int dashboard_status_summary_emissions_prevented_this_year_percent_members_from_org = 2132018048;
    public static int dashboard_status_summary_emissions_prevented_this_year_percent_members_from_org_location = 2132018049;
    public static int dashboard_status_summary_emissions_prevented_this_year_percent_members_who_live = 2132018050;
    /**
     * The "gas_saved" group starts right after the last "emissions_prevented" entry (2132018050 +
     * 1 = 2132018051), with no gap between metrics.
     */
    public static int dashboard_status_summary_gas_saved_custom_all_members = 2132018051;
    public static int dashboard_status_summary_gas_saved_custom_all_members_from_org = 2132018052;
    public static int dashboard_status_summary_gas_saved_custom_all_members_from_org_location = 2132018053;
    public static int dashboard_status_summary_gas_saved_custom_all_members_who_live = 2132018054;
    public static int dashboard_status_summary_gas_saved_custom_none = 2132018055;
    public static int dashboard_status_summary_gas_saved_custom_percent_members = 2132018056;
    public static int dashboard_status_summary_gas_saved_custom_percent_members_from_org = 2132018057;
    public static int dashboard_status_summary_gas_saved_custom_percent_members_from_org_location = 2132018058;
    public static int dashboard_status_summary_gas_saved_custom_percent_members_who_live = 2132018059;
    public static int dashboard_status_summary_gas_saved_last_month_all_members = 2132018060;
    public static int dashboard_status_summary_gas_saved_last_month_all_members_from_org = 2132018061;
    public static int dashboard_status_summary_gas_saved_last_month_all_members_from_org_location = 2132018062;
    public static int dashboard_status_summary_gas_saved_last_month_all_members_who_live = 2132018063;
    public static int dashboard_status_summary_gas_saved_last_month_none = 2132018064;
    public static int dashboard_status_summary_gas_saved_last_month_percent_members = 2132018065;
    public static int dashboard_status_summary_gas_saved_last_month_percent_members_from_org = 2132018066;
    public static int dashboard_status_summary_gas_saved_last_month_percent_members_from_org_location = 2132018067;
    public static int dashboard_status_summary_gas_saved_last_month_percent_members_who_live = 2132018068;
    public static int dashboard_status_summary_gas_saved_last_week_all_members = 2132018069;
    public static int dashboard_status_summary_gas_saved_last_week_all_members_from_org = 2132018070;
    public static int dashboard_status_summary_gas_saved_last_week_all_members_from_org_location = 2132018071;
    public static int dashboard_status_summary_gas_saved_last_week_all_members_who_live = 2132018072;
    public static int dashboard_status_summary_gas_saved_last_week_none = 2132018073;
    public static int dashboard_status_summary_gas_saved_last_week_percent_members = 2132018074;
    public static int dashboard_status_summary_gas_saved_last_week_percent_members_from_org = 2132018075;
    public static int dashboard_status_summary_gas_saved_last_week_percent_members_from_org_location = 2132018076;
    public static int dashboard_status_summary_gas_saved_last_week_percent_members_who_live = 2132018077;
    public static int dashboard_status_summary_gas_saved_last_year_all_members = 2132018078;
    public static int dashboard_status_summary_gas_saved_last_year_all_members_from_org = 2132018079;
    public static int dashboard_status_summary_gas_saved_last_year_all_members_from_org_location = 2132018080;
    public static int dashboard_status_summary_gas_saved_last_year_all_members_who_live = 2132018081;
    public static int dashboard_status_summary_gas_saved_last_year_none = 2132018082;
    public static int dashboard_status_summary_gas_saved_last_year_percent_members = 2132018083;
    public static int dashboard_status_summary_gas_saved_last_year_percent_members_from_org = 2132018084;
    public static int dashboard_status_summary_gas_saved_last_year_percent_members_from_org_location = 2132018085;
    public static int dashboard_status_summary_gas_saved_last_year_percent_members_who_live = 2132018086;
    public static int dashboard_status_summary_gas_saved_this_month_all_members = 2132018087;
    public static int dashboard_status_summary_gas_saved_this_month_all_members_from_org = 2132018088;
    public static int dashboard_status_summary_gas_saved_this_month_all_members_from_org_location = 2132018089;
    public static int dashboard_status_summary_gas_saved_this_month_all_members_who_live = 2132018090;
    public static int dashboard_status_summary_gas_saved_this_month_none = 2132018091;
    public static int dashboard_status_summary_gas_saved_this_month_percent_members = 2132018092;
    public static int dashboard_status_summary_gas_saved_this_month_percent_members_from_org = 2132018093;
    public static int dashboard_status_summary_gas_saved_this_month_percent_members_from_org_location = 2132018094;
    public static int dashboard_status_summary_gas_saved_this_month_percent_members_who_live = 2132018095;
    public static int dashboard_status_summary_gas_saved_this_week_all_members = 2132018096;
    public static int dashboard_status_summary_gas_saved_this_week_all_members_from_org = 2132018097;
    public static int dashboard_status_summary_gas_saved_this_week_all_members_from_org_location = 2132018098;
    public static int dashboard_status_summary_gas_saved_this_week_all_members_who_live = 2132018099;
    public static int dashboard_status_summary_gas_saved_this_week_none = 2132018100;
    public static int dashboard_status_summary_gas_saved_this_week_percent_members = 2132018101;
    public static int dashboard_status_summary_gas_saved_this_week_percent_members_from_org = 2132018102;
    public static int dashboard_status_summary_gas_saved_this_week_percent_members_from_org_location = 2132018103;
    public static int dashboard_status_summary_gas_saved_this_week_percent_members_who_live = 2132018104;
    public static int dashboard_status_summary_gas_saved_this_year_all_members = 2132018105;
    public static int dashboard_status_summary_gas_saved_this_year_all_members_from_org = 2132018106;
    public static int dashboard_status_summary_gas_saved_this_year_all_members_from_org_location = 2132018107;
    public static int dashboard_status_summary_gas_saved_this_year_all_members_who_live = 2132018108;
    public static int dashboard_status_summary_gas_saved_this_year_none = 2132018109;
    public static int dashboard_status_summary_gas_saved_this_year_percent_members = 2132018110;
    public static int dashboard_status_summary_gas_saved_this_year_percent_members_from_org = 2132018111;
    public static int dashboard_status_summary_gas_saved_this_year_percent_members_from_org_location = 2132018112;
    public static int dashboard_status_summary_gas_saved_this_year_percent_members_who_live = 2132018113;
    /**
     * The "greener_trips" group runs from 2132018114 to 2132018176, which is 63 entries in the
     * same period order as the groups above.
     */
    public static int dashboard_status_summary_greener_trips_custom_all_members = 2132018114;
    public static int dashboard_status_summary_greener_trips_custom_all_members_from_org = 2132018115;
    public static int dashboard_status_summary_greener_trips_custom_all_members_from_org_location = 2132018116;
    public static int dashboard_status_summary_greener_trips_custom_all_members_who_live = 2132018117;
    public static int dashboard_status_summary_greener_trips_custom_none = 2132018118;
    public static int dashboard_status_summary_greener_trips_custom_percent_members = 2132018119;
    public static int dashboard_status_summary_greener_trips_custom_percent_members_from_org = 2132018120;
    public static int dashboard_status_summary_greener_trips_custom_percent_members_from_org_location = 2132018121;
    public static int dashboard_status_summary_greener_trips_custom_percent_members_who_live = 2132018122;
    public static int dashboard_status_summary_greener_trips_last_month_all_members = 2132018123;
    public static int dashboard_status_summary_greener_trips_last_month_all_members_from_org = 2132018124;
    public static int dashboard_status_summary_greener_trips_last_month_all_members_from_org_location = 2132018125;
    public static int dashboard_status_summary_greener_trips_last_month_all_members_who_live = 2132018126;
    public static int dashboard_status_summary_greener_trips_last_month_none = 2132018127;
    public static int dashboard_status_summary_greener_trips_last_month_percent_members = 2132018128;
    public static int dashboard_status_summary_greener_trips_last_month_percent_members_from_org = 2132018129;
    public static int dashboard_status_summary_greener_trips_last_month_percent_members_from_org_location = 2132018130;
    public static int dashboard_status_summary_greener_trips_last_month_percent_members_who_live = 2132018131;
    public static int dashboard_status_summary_greener_trips_last_week_all_members = 2132018132;
    public static int dashboard_status_summary_greener_trips_last_week_all_members_from_org = 2132018133;
    public static int dashboard_status_summary_greener_trips_last_week_all_members_from_org_location = 2132018134;
    public static int dashboard_status_summary_greener_trips_last_week_all_members_who_live = 2132018135;
    public static int dashboard_status_summary_greener_trips_last_week_none = 2132018136;
    public static int dashboard_status_summary_greener_trips_last_week_percent_members = 2132018137;
    public static int dashboard_status_summary_greener_trips_last_week_percent_members_from_org = 2132018138;
    public static int dashboard_status_summary_greener_trips_last_week_percent_members_from_org_location = 2132018139;
    public static int dashboard_status_summary_greener_trips_last_week_percent_members_who_live = 2132018140;
    public static int dashboard_status_summary_greener_trips_last_year_all_members = 2132018141;
    public static int dashboard_status_summary_greener_trips_last_year_all_members_from_org = 2132018142;
    public static int dashboard_status_summary_greener_trips_last_year_all_members_from_org_location = 2132018143;
    public static int dashboard_status_summary_greener_trips_last_year_all_members_who_live = 2132018144;
    public static int dashboard_status_summary_greener_trips_last_year_none = 2132018145;
    public static int dashboard_status_summary_greener_trips_last_year_percent_members = 2132018146;
    public static int dashboard_status_summary_greener_trips_last_year_percent_members_from_org = 2132018147;
    public static int dashboard_status_summary_greener_trips_last_year_percent_members_from_org_location = 2132018148;
    public static int dashboard_status_summary_greener_trips_last_year_percent_members_who_live = 2132018149;
    public static int dashboard_status_summary_greener_trips_this_month_all_members = 2132018150;
    public static int dashboard_status_summary_greener_trips_this_month_all_members_from_org = 2132018151;
    public static int dashboard_status_summary_greener_trips_this_month_all_members_from_org_location = 2132018152;
    public static int dashboard_status_summary_greener_trips_this_month_all_members_who_live = 2132018153;
    public static int dashboard_status_summary_greener_trips_this_month_none = 2132018154;
    public static int dashboard_status_summary_greener_trips_this_month_percent_members = 2132018155;
    public static int dashboard_status_summary_greener_trips_this_month_percent_members_from_org = 2132018156;
    public static int dashboard_status_summary_greener_trips_this_month_percent_members_from_org_location = 2132018157;
    public static int dashboard_status_summary_greener_trips_this_month_percent_members_who_live = 2132018158;
    public static int dashboard_status_summary_greener_trips_this_week_all_members = 2132018159;
    public static int dashboard_status_summary_greener_trips_this_week_all_members_from_org = 2132018160;
    public static int dashboard_status_summary_greener_trips_this_week_all_members_from_org_location = 2132018161;
    public static int dashboard_status_summary_greener_trips_this_week_all_members_who_live = 2132018162;
    public static int dashboard_status_summary_greener_trips_this_week_none = 2132018163;
    public static int dashboard_status_summary_greener_trips_this_week_percent_members = 2132018164;
    public static int dashboard_status_summary_greener_trips_this_week_percent_members_from_org = 2132018165;
    public static int dashboard_status_summary_greener_trips_this_week_percent_members_from_org_location = 2132018166;
    public static int dashboard_status_summary_greener_trips_this_week_percent_members_who_live = 2132018167;
    public static int dashboard_status_summary_greener_trips_this_year_all_members = 2132018168;
    public static int dashboard_status_summary_greener_trips_this_year_all_members_from_org = 2132018169;
    public static int dashboard_status_summary_greener_trips_this_year_all_members_from_org_location = 2132018170;
    public static int dashboard_status_summary_greener_trips_this_year_all_members_who_live = 2132018171;
    public static int dashboard_status_summary_greener_trips_this_year_none = 2132018172;
    public static int dashboard_status_summary_greener_trips_this_year_percent_members = 2132018173;
    public static int dashboard_status_summary_greener_trips_this_year_percent_members_from_org = 2132018174;
    public static int dashboard_status_summary_greener_trips_this_year_percent_members_from_org_location = 2132018175;
    public static int dashboard_status_summary_greener_trips_this_year_percent_members_who_live = 2132018176;
    /**
     * The "miles_not_driven" group uses the same nine-entry layout, starting with "custom".
     */
    public static int dashboard_status_summary_miles_not_driven_custom_all_members = 2132018177;
    public static int dashboard_status_summary_miles_not_driven_custom_all_members_from_org = 2132018178;
    public static int dashboard_status_summary_miles_not_driven_custom_all_members_from_org_location = 2132018179;
    public static int dashboard_status_summary_miles_not_driven_custom_all_members_who_live = 2132018180;
    public static int dashboard_status_summary_miles_not_driven_custom_none = 2132018181;
    public static int dashboard_status_summary_miles_not_driven_custom_percent_members = 2132018182;
    public static int dashboard_status_summary_miles_not_driven_custom_percent_members_from_org = 2132018183;
    public static int dashboard_status_summary_miles_not_driven_custom_percent_members_from_org_location = 2132018184;
    public static int dashboard_status_summary_miles_not_driven_custom_percent_members_who_live = 2132018185;
    /**
     * This "last_month" entry opens the next period group of "miles_not_driven". Lookups that
     * expect all nine forms of this period will fail for the eight that are not listed here.
     */
    public static int dashboard_status_summary_miles_not_driven_last_month_all_members = 2132018186;

        /**
         * Every field here is public static int but not final, so none is a compile-time constant.
         * They cannot be used as case labels in a switch; pick among them with if/else or a lookup
         * keyed by the field's value instead.
         */
    
        /**
         * Values run upward by exactly one per field, in the same alphabetical order as the names.
         * For example, 2132018188 - 2132018187 = 1 for the next field. Code that steps through
         * them arithmetically depends on that order holding.
         */
        public static int dashboard_status_summary_miles_not_driven_last_month_all_members_from_org=2132018187;

        public static int dashboard_status_summary_miles_not_driven_last_month_all_members_from_org_location=2132018188;

        public static int dashboard_status_summary_miles_not_driven_last_month_all_members_who_live=2132018189;

        /**
         * The "_none" variant sits between "_all_members_who_live" and "_percent_members" only
         * because of alphabetical order. Its position says nothing about which summary is shown
         * first.
         */
        public static int dashboard_status_summary_miles_not_driven_last_month_none=2132018190;

        /**
         * Each metric and period uses the same variant suffixes: all_members,
         * all_members_from_org, all_members_from_org_location, all_members_who_live, none,
         * percent_members and its three matching forms. Callers building a lookup should cover all
         * of them for each period.
         */
        public static int dashboard_status_summary_miles_not_driven_last_month_percent_members=2132018191;

        public static int dashboard_status_summary_miles_not_driven_last_month_percent_members_from_org=2132018192;

        public static int dashboard_status_summary_miles_not_driven_last_month_percent_members_from_org_location=2132018193;

        public static int dashboard_status_summary_miles_not_driven_last_month_percent_members_who_live=2132018194;

        /**
         * Each full period block spans nine consecutive ids. For example, this last_week block
         * runs from 2132018195 to 2132018203, which is 203 - 195 + 1 = 9 values.
         */
        public static int dashboard_status_summary_miles_not_driven_last_week_all_members=2132018195;

        public static int dashboard_status_summary_miles_not_driven_last_week_all_members_from_org=2132018196;

        public static int dashboard_status_summary_miles_not_driven_last_week_all_members_from_org_location=2132018197;

        public static int dashboard_status_summary_miles_not_driven_last_week_all_members_who_live=2132018198;

        public static int dashboard_status_summary_miles_not_driven_last_week_none=2132018199;

        public static int dashboard_status_summary_miles_not_driven_last_week_percent_members=2132018200;

        public static int dashboard_status_summary_miles_not_driven_last_week_percent_members_from_org=2132018201;

        public static int dashboard_status_summary_miles_not_driven_last_week_percent_members_from_org_location=2132018202;

        public static int dashboard_status_summary_miles_not_driven_last_week_percent_members_who_live=2132018203;

        /**
         * Periods follow alphabetical order (last_month, last_week, last_year, this_month,
         * this_week, this_year), not calendar order. Do not infer how recent a period is from
         * comparing ids.
         */
        public static int dashboard_status_summary_miles_not_driven_last_year_all_members=2132018204;

        public static int dashboard_status_summary_miles_not_driven_last_year_all_members_from_org=2132018205;

        public static int dashboard_status_summary_miles_not_driven_last_year_all_members_from_org_location=2132018206;

        public static int dashboard_status_summary_miles_not_driven_last_year_all_members_who_live=2132018207;

        public static int dashboard_status_summary_miles_not_driven_last_year_none=2132018208;

        public static int dashboard_status_summary_miles_not_driven_last_year_percent_members=2132018209;

        public static int dashboard_status_summary_miles_not_driven_last_year_percent_members_from_org=2132018210;

        public static int dashboard_status_summary_miles_not_driven_last_year_percent_members_from_org_location=2132018211;

        public static int dashboard_status_summary_miles_not_driven_last_year_percent_members_who_live=2132018212;

        public static int dashboard_status_summary_miles_not_driven_this_month_all_members=2132018213;

        public static int dashboard_status_summary_miles_not_driven_this_month_all_members_from_org=2132018214;

        public static int dashboard_status_summary_miles_not_driven_this_month_all_members_from_org_location=2132018215;

        public static int dashboard_status_summary_miles_not_driven_this_month_all_members_who_live=2132018216;

        public static int dashboard_status_summary_miles_not_driven_this_month_none=2132018217;

        public static int dashboard_status_summary_miles_not_driven_this_month_percent_members=2132018218;

        public static int dashboard_status_summary_miles_not_driven_this_month_percent_members_from_org=2132018219;

        public static int dashboard_status_summary_miles_not_driven_this_month_percent_members_from_org_location=2132018220;

        public static int dashboard_status_summary_miles_not_driven_this_month_percent_members_who_live=2132018221;

        public static int dashboard_status_summary_miles_not_driven_this_week_all_members=2132018222;

        public static int dashboard_status_summary_miles_not_driven_this_week_all_members_from_org=2132018223;

        public static int dashboard_status_summary_miles_not_driven_this_week_all_members_from_org_location=2132018224;

        public static int dashboard_status_summary_miles_not_driven_this_week_all_members_who_live=2132018225;

        public static int dashboard_status_summary_miles_not_driven_this_week_none=2132018226;

        public static int dashboard_status_summary_miles_not_driven_this_week_percent_members=2132018227;

        public static int dashboard_status_summary_miles_not_driven_this_week_percent_members_from_org=2132018228;

        public static int dashboard_status_summary_miles_not_driven_this_week_percent_members_from_org_location=2132018229;

        public static int dashboard_status_summary_miles_not_driven_this_week_percent_members_who_live=2132018230;

        public static int dashboard_status_summary_miles_not_driven_this_year_all_members=2132018231;

        public static int dashboard_status_summary_miles_not_driven_this_year_all_members_from_org=2132018232;

        public static int dashboard_status_summary_miles_not_driven_this_year_all_members_from_org_location=2132018233;

        public static int dashboard_status_summary_miles_not_driven_this_year_all_members_who_live=2132018234;

        public static int dashboard_status_summary_miles_not_driven_this_year_none=2132018235;

        public static int dashboard_status_summary_miles_not_driven_this_year_percent_members=2132018236;

        public static int dashboard_status_summary_miles_not_driven_this_year_percent_members_from_org=2132018237;

        public static int dashboard_status_summary_miles_not_driven_this_year_percent_members_from_org_location=2132018238;

        public static int dashboard_status_summary_miles_not_driven_this_year_percent_members_who_live=2132018239;

        /**
         * Unlike miles not driven, money saved begins with a "custom" period. In alphabetical
         * order, custom comes before last_month.
         */
        public static int dashboard_status_summary_money_saved_custom_all_members=2132018240;

        public static int dashboard_status_summary_money_saved_custom_all_members_from_org=2132018241;

        public static int dashboard_status_summary_money_saved_custom_all_members_from_org_location=2132018242;

        public static int dashboard_status_summary_money_saved_custom_all_members_who_live=2132018243;

        public static int dashboard_status_summary_money_saved_custom_none=2132018244;

        public static int dashboard_status_summary_money_saved_custom_percent_members=2132018245;

        public static int dashboard_status_summary_money_saved_custom_percent_members_from_org=2132018246;

        public static int dashboard_status_summary_money_saved_custom_percent_members_from_org_location=2132018247;

        public static int dashboard_status_summary_money_saved_custom_percent_members_who_live=2132018248;

        public static int dashboard_status_summary_money_saved_last_month_all_members=2132018249;

        public static int dashboard_status_summary_money_saved_last_month_all_members_from_org=2132018250;

        public static int dashboard_status_summary_money_saved_last_month_all_members_from_org_location=2132018251;

        public static int dashboard_status_summary_money_saved_last_month_all_members_who_live=2132018252;

        public static int dashboard_status_summary_money_saved_last_month_none=2132018253;

        public static int dashboard_status_summary_money_saved_last_month_percent_members=2132018254;

        public static int dashboard_status_summary_money_saved_last_month_percent_members_from_org=2132018255;

        public static int dashboard_status_summary_money_saved_last_month_percent_members_from_org_location=2132018256;

        public static int dashboard_status_summary_money_saved_last_month_percent_members_who_live=2132018257;

        public static int dashboard_status_summary_money_saved_last_week_all_members=2132018258;

        public static int dashboard_status_summary_money_saved_last_week_all_members_from_org=2132018259;

        public static int dashboard_status_summary_money_saved_last_week_all_members_from_org_location=2132018260;

        public static int dashboard_status_summary_money_saved_last_week_all_members_who_live=2132018261;

        public static int dashboard_status_summary_money_saved_last_week_none=2132018262;

        public static int dashboard_status_summary_money_saved_last_week_percent_members=2132018263;

        public static int dashboard_status_summary_money_saved_last_week_percent_members_from_org=2132018264;

        public static int dashboard_status_summary_money_saved_last_week_percent_members_from_org_location=2132018265;

        public static int dashboard_status_summary_money_saved_last_week_percent_members_who_live=2132018266;

        public static int dashboard_status_summary_money_saved_last_year_all_members=2132018267;

        public static int dashboard_status_summary_money_saved_last_year_all_members_from_org=2132018268;

        public static int dashboard_status_summary_money_saved_last_year_all_members_from_org_location=2132018269;

        public static int dashboard_status_summary_money_saved_last_year_all_members_who_live=2132018270;

        public static int dashboard_status_summary_money_saved_last_year_none=2132018271;

        public static int dashboard_status_summary_money_saved_last_year_percent_members=2132018272;

        public static int dashboard_status_summary_money_saved_last_year_percent_members_from_org=2132018273;

        public static int dashboard_status_summary_money_saved_last_year_percent_members_from_org_location=2132018274;

        public static int dashboard_status_summary_money_saved_last_year_percent_members_who_live=2132018275;

        public static int dashboard_status_summary_money_saved_this_month_all_members=2132018276;

        public static int dashboard_status_summary_money_saved_this_month_all_members_from_org=2132018277;

        public static int dashboard_status_summary_money_saved_this_month_all_members_from_org_location=2132018278;

        public static int dashboard_status_summary_money_saved_this_month_all_members_who_live=2132018279;

        public static int dashboard_status_summary_money_saved_this_month_none=2132018280;

        public static int dashboard_status_summary_money_saved_this_month_percent_members=2132018281;

        public static int dashboard_status_summary_money_saved_this_month_percent_members_from_org=2132018282;

        public static int dashboard_status_summary_money_saved_this_month_percent_members_from_org_location=2132018283;

        public static int dashboard_status_summary_money_saved_this_month_percent_members_who_live=2132018284;

        public static int dashboard_status_summary_money_saved_this_week_all_members=2132018285;

        public static int dashboard_status_summary_money_saved_this_week_all_members_from_org=2132018286;

        public static int dashboard_status_summary_money_saved_this_week_all_members_from_org_location=2132018287;

        public static int dashboard_status_summary_money_saved_this_week_all_members_who_live=2132018288;

        public static int dashboard_status_summary_money_saved_this_week_none=2132018289;

        public static int dashboard_status_summary_money_saved_this_week_percent_members=2132018290;

        public static int dashboard_status_summary_money_saved_this_week_percent_members_from_org=2132018291;

        public static int dashboard_status_summary_money_saved_this_week_percent_members_from_org_location=2132018292;

        public static int dashboard_status_summary_money_saved_this_week_percent_members_who_live=2132018293;

        public static int dashboard_status_summary_money_saved_this_year_all_members=2132018294;

        public static int dashboard_status_summary_money_saved_this_year_all_members_from_org=2132018295;

        public static int dashboard_status_summary_money_saved_this_year_all_members_from_org_location=2132018296;

        public static int dashboard_status_summary_money_saved_this_year_all_members_who_live=2132018297;

        public static int dashboard_status_summary_money_saved_this_year_none=2132018298;

        public static int dashboard_status_summary_money_saved_this_year_percent_members=2132018299;

        public static int dashboard_status_summary_money_saved_this_year_percent_members_from_org=2132018300;

        public static int dashboard_status_summary_money_saved_this_year_percent_members_from_org_location=2132018301;

        public static int dashboard_status_summary_money_saved_this_year_percent_members_who_live=2132018302;

        /**
         * Multimode trips repeat the money-saved layout: custom plus six named periods, with nine
         * variants each. That is 7 × 9 = 63 ids, from 2132018303 to 2132018365.
         */
        public static int dashboard_status_summary_multimode_trips_custom_all_members=2132018303;

        public static int dashboard_status_summary_multimode_trips_custom_all_members_from_org=2132018304;

        public static int dashboard_status_summary_multimode_trips_custom_all_members_from_org_location=2132018305;

        public static int dashboard_status_summary_multimode_trips_custom_all_members_who_live=2132018306;

        public static int dashboard_status_summary_multimode_trips_custom_none=2132018307;

        public static int dashboard_status_summary_multimode_trips_custom_percent_members=2132018308;

        public static int dashboard_status_summary_multimode_trips_custom_percent_members_from_org=2132018309;

        public static int dashboard_status_summary_multimode_trips_custom_percent_members_from_org_location=2132018310;

        public static int dashboard_status_summary_multimode_trips_custom_percent_members_who_live=2132018311;

        public static int dashboard_status_summary_multimode_trips_last_month_all_members=2132018312;

        public static int dashboard_status_summary_multimode_trips_last_month_all_members_from_org=2132018313;

        public static int dashboard_status_summary_multimode_trips_last_month_all_members_from_org_location=2132018314;

        public static int dashboard_status_summary_multimode_trips_last_month_all_members_who_live=2132018315;

        public static int dashboard_status_summary_multimode_trips_last_month_none=2132018316;

        public static int dashboard_status_summary_multimode_trips_last_month_percent_members=2132018317;

        public static int dashboard_status_summary_multimode_trips_last_month_percent_members_from_org=2132018318;

        public static int dashboard_status_summary_multimode_trips_last_month_percent_members_from_org_location=2132018319;

        public static int dashboard_status_summary_multimode_trips_last_month_percent_members_who_live=2132018320;

        public static int dashboard_status_summary_multimode_trips_last_week_all_members=2132018321;

        public static int dashboard_status_summary_multimode_trips_last_week_all_members_from_org=2132018322;

        public static int dashboard_status_summary_multimode_trips_last_week_all_members_from_org_location=2132018323;

        public static int dashboard_status_summary_multimode_trips_last_week_all_members_who_live=2132018324;

        public static int dashboard_status_summary_multimode_trips_last_week_none=2132018325;

        public static int dashboard_status_summary_multimode_trips_last_week_percent_members=2132018326;

        public static int dashboard_status_summary_multimode_trips_last_week_percent_members_from_org=2132018327;

        public static int dashboard_status_summary_multimode_trips_last_week_percent_members_from_org_location=2132018328;

        public static int dashboard_status_summary_multimode_trips_last_week_percent_members_who_live=2132018329;

        public static int dashboard_status_summary_multimode_trips_last_year_all_members=2132018330;

        public static int dashboard_status_summary_multimode_trips_last_year_all_members_from_org=2132018331;

        public static int dashboard_status_summary_multimode_trips_last_year_all_members_from_org_location=2132018332;

        public static int dashboard_status_summary_multimode_trips_last_year_all_members_who_live=2132018333;

        public static int dashboard_status_summary_multimode_trips_last_year_none=2132018334;

        public static int dashboard_status_summary_multimode_trips_last_year_percent_members=2132018335;

        public static int dashboard_status_summary_multimode_trips_last_year_percent_members_from_org=2132018336;

        public static int dashboard_status_summary_multimode_trips_last_year_percent_members_from_org_location=2132018337;

        public static int dashboard_status_summary_multimode_trips_last_year_percent_members_who_live=2132018338;

        public static int dashboard_status_summary_multimode_trips_this_month_all_members=2132018339;

        public static int dashboard_status_summary_multimode_trips_this_month_all_members_from_org=2132018340;

        public static int dashboard_status_summary_multimode_trips_this_month_all_members_from_org_location=2132018341;

        public static int dashboard_status_summary_multimode_trips_this_month_all_members_who_live=2132018342;

        public static int dashboard_status_summary_multimode_trips_this_month_none=2132018343;

        public static int dashboard_status_summary_multimode_trips_this_month_percent_members=2132018344;

        public static int dashboard_status_summary_multimode_trips_this_month_percent_members_from_org=2132018345;

        public static int dashboard_status_summary_multimode_trips_this_month_percent_members_from_org_location=2132018346;

        public static int dashboard_status_summary_multimode_trips_this_month_percent_members_who_live=2132018347;

        public static int dashboard_status_summary_multimode_trips_this_week_all_members=2132018348;

        public static int dashboard_status_summary_multimode_trips_this_week_all_members_from_org=2132018349;

        public static int dashboard_status_summary_multimode_trips_this_week_all_members_from_org_location=2132018350;

        public static int dashboard_status_summary_multimode_trips_this_week_all_members_who_live=2132018351;

        public static int dashboard_status_summary_multimode_trips_this_week_none=2132018352;

        public static int dashboard_status_summary_multimode_trips_this_week_percent_members=2132018353;

        public static int dashboard_status_summary_multimode_trips_this_week_percent_members_from_org=2132018354;

        public static int dashboard_status_summary_multimode_trips_this_week_percent_members_from_org_location=2132018355;

        public static int dashboard_status_summary_multimode_trips_this_week_percent_members_who_live=2132018356;

        public static int dashboard_status_summary_multimode_trips_this_year_all_members=2132018357;

        public static int dashboard_status_summary_multimode_trips_this_year_all_members_from_org=2132018358;

        public static int dashboard_status_summary_multimode_trips_this_year_all_members_from_org_location=2132018359;

        public static int dashboard_status_summary_multimode_trips_this_year_all_members_who_live=2132018360;

        public static int dashboard_status_summary_multimode_trips_this_year_none=2132018361;

        public static int dashboard_status_summary_multimode_trips_this_year_percent_members=2132018362;

        public static int dashboard_status_summary_multimode_trips_this_year_percent_members_from_org=2132018363;

        public static int dashboard_status_summary_multimode_trips_this_year_percent_members_from_org_location=2132018364;

        public static int dashboard_status_summary_multimode_trips_this_year_percent_members_who_live=2132018365;

        /**
         * Rideshare trips start right after the last multimode id. 2132018365 + 1 = 2132018366, so
         * the metric blocks have no gap between them.
         */
        public static int dashboard_status_summary_rideshare_trips_custom_all_members=2132018366;

        public static int dashboard_status_summary_rideshare_trips_custom_all_members_from_org=2132018367;

        public static int dashboard_status_summary_rideshare_trips_custom_all_members_from_org_location=2132018368;

        public static int dashboard_status_summary_rideshare_trips_custom_all_members_who_live=2132018369;

        public static int dashboard_status_summary_rideshare_trips_custom_none=2132018370;

        public static int dashboard_status_summary_rideshare_trips_custom_percent_members=2132018371;

        public static int dashboard_status_summary_rideshare_trips_custom_percent_members_from_org=2132018372;

        public static int dashboard_status_summary_rideshare_trips_custom_percent_members_from_org_location=2132018373;

        public static int dashboard_status_summary_rideshare_trips_custom_percent_members_who_live=2132018374;

        public static int dashboard_status_summary_rideshare_trips_last_month_all_members=2132018375;

        public static int dashboard_status_summary_rideshare_trips_last_month_all_members_from_org=2132018376;

        public static int dashboard_status_summary_rideshare_trips_last_month_all_members_from_org_location=2132018377;

        public static int dashboard_status_summary_rideshare_trips_last_month_all_members_who_live=2132018378;

        public static int dashboard_status_summary_rideshare_trips_last_month_none=2132018379;

        public static int dashboard_status_summary_rideshare_trips_last_month_percent_members=2132018380;

        public static int dashboard_status_summary_rideshare_trips_last_month_percent_members_from_org=2132018381;

        public static int dashboard_status_summary_rideshare_trips_last_month_percent_members_from_org_location=2132018382;

        public static int dashboard_status_summary_rideshare_trips_last_month_percent_members_who_live=2132018383;

        public static int dashboard_status_summary_rideshare_trips_last_week_all_members=2132018384;

        public static int dashboard_status_summary_rideshare_trips_last_week_all_members_from_org=2132018385;

        public static int dashboard_status_summary_rideshare_trips_last_week_all_members_from_org_location=2132018386;

        public static int dashboard_status_summary_rideshare_trips_last_week_all_members_who_live=2132018387;

        public static int dashboard_status_summary_rideshare_trips_last_week_none=2132018388;

        public static int dashboard_status_summary_rideshare_trips_last_week_percent_members=2132018389;

        public static int dashboard_status_summary_rideshare_trips_last_week_percent_members_from_org=2132018390;

        public static int dashboard_status_summary_rideshare_trips_last_week_percent_members_from_org_location=2132018391;

        public static int dashboard_status_summary_rideshare_trips_last_week_percent_members_who_live=2132018392;

        public static int dashboard_status_summary_rideshare_trips_last_year_all_members=2132018393;

        public static int dashboard_status_summary_rideshare_trips_last_year_all_members_from_org=2132018394;

        public static int dashboard_status_summary_rideshare_trips_last_year_all_members_from_org_location=2132018395;

        public static int dashboard_status_summary_rideshare_trips_last_year_all_members_who_live=2132018396;

        public static int dashboard_status_summary_rideshare_trips_last_year_none=2132018397;

        public static int dashboard_status_summary_rideshare_trips_last_year_percent_members=2132018398;

        public static int dashboard_status_summary_rideshare_trips_last_year_percent_members_from_org=2132018399;

        public static int dashboard_status_summary_rideshare_trips_last_year_percent_members_from_org_location=2132018400;

        public static int dashboard_status_summary_rideshare_trips_last_year_percent_members_who_live=2132018401;

        public static int dashboard_status_summary_rideshare_trips_this_month_all_members=2132018402;

        public static int dashboard_status_summary_rideshare_trips_this_month_all_members_from_org=2132018403;

        public static int dashboard_status_summary_rideshare_trips_this_month_all_members_from_org_location=2132018404;

        public static int dashboard_status_summary_rideshare_trips_this_month_all_members_who_live=2132018405;

        public static int dashboard_status_summary_rideshare_trips_this_month_none=2132018406;

        public static int dashboard_status_summary_rideshare_trips_this_month_percent_members=2132018407;

        public static int dashboard_status_summary_rideshare_trips_this_month_percent_members_from_org=2132018408;

        public static int dashboard_status_summary_rideshare_trips_this_month_percent_members_from_org_location=2132018409;

        public static int dashboard_status_summary_rideshare_trips_this_month_percent_members_who_live=2132018410;

        public static int dashboard_status_summary_rideshare_trips_this_week_all_members=2132018411;

        public static int dashboard_status_summary_rideshare_trips_this_week_all_members_from_org=2132018412;

        public static int dashboard_status_summary_rideshare_trips_this_week_all_members_from_org_location=2132018413;

        public static int dashboard_status_summary_rideshare_trips_this_week_all_members_who_live=2132018414;

        public static int dashboard_status_summary_rideshare_trips_this_week_none=2132018415;

        public static int dashboard_status_summary_rideshare_trips_this_week_percent_members=2132018416;

        public static int dashboard_status_summary_rideshare_trips_this_week_percent_members_from_org=2132018417;

        public static int dashboard_status_summary_rideshare_trips_this_week_percent_members_from_org_location=2132018418;

        public static int dashboard_status_summary_rideshare_trips_this_week_percent_members_who_live=2132018419;

        public static int dashboard_status_summary_rideshare_trips_this_year_all_members=2132018420;

        public static int dashboard_status_summary_rideshare_trips_this_year_all_members_from_org=2132018421;

        public static int dashboard_status_summary_rideshare_trips_this_year_all_members_from_org_location=2132018422;

        public static int dashboard_status_summary_rideshare_trips_this_year_all_members_who_live=2132018423;

        /**
         * This is the highest value in the class, 2132018424. It still fits in a signed int, since
         * it is below 2147483647, so every id here is positive.
         */
        public static int dashboard_status_summary_rideshare_trips_this_year_none=2132018424;

        /**
         * Each field holds an int identifier used to look up one summary string. The fields are public
         * static but not final, so any code can reassign them at runtime. For the same reason they are
         * not compile-time constants and cannot be used as case labels in a switch statement; compare
         * them with if/else instead.
         */
    
        /**
         * Rideshare has only the this-year percent variants here: the plain one plus the org,
         * org-location and who-live forms. A lookup that builds a rideshare key for any other
         * period or for the all-members or none forms has no field in this class to land on.
         */
        public static int dashboard_status_summary_rideshare_trips_this_year_percent_members=2132018425;
        public static int dashboard_status_summary_rideshare_trips_this_year_percent_members_from_org=2132018426;
        public static int dashboard_status_summary_rideshare_trips_this_year_percent_members_from_org_location=2132018427;
        public static int dashboard_status_summary_rideshare_trips_this_year_percent_members_who_live=2132018428;
        /**
         * From here, each trip kind is laid out per period in the same nine-field pattern. The
         * pattern is all_members, all_members_from_org, all_members_from_org_location,
         * all_members_who_live, none, then percent_members and its three matching suffixes. The
         * periods sort as custom, last_month, last_week, last_year, this_month, this_week,
         * this_year, so one kind fills 7 × 9 = 63 fields. For scooter trips that is 2132018429
         * through 2132018491.
         */
        public static int dashboard_status_summary_scooter_trips_custom_all_members=2132018429;
        public static int dashboard_status_summary_scooter_trips_custom_all_members_from_org=2132018430;
        public static int dashboard_status_summary_scooter_trips_custom_all_members_from_org_location=2132018431;
        public static int dashboard_status_summary_scooter_trips_custom_all_members_who_live=2132018432;
        /**
         * The none form comes without the from_org, from_org_location or who_live suffixes. Code
         * that adds an audience suffix to a none key builds a name with no matching field.
         */
        public static int dashboard_status_summary_scooter_trips_custom_none=2132018433;
        /**
         * The percent and all-members forms each come in the same four audience flavours: plain,
         * from_org, from_org_location and who_live. A caller choosing by audience should use the
         * same suffix for both forms.
         */
        public static int dashboard_status_summary_scooter_trips_custom_percent_members=2132018434;
        public static int dashboard_status_summary_scooter_trips_custom_percent_members_from_org=2132018435;
        public static int dashboard_status_summary_scooter_trips_custom_percent_members_from_org_location=2132018436;
        public static int dashboard_status_summary_scooter_trips_custom_percent_members_who_live=2132018437;
        /**
         * Within one period the nine values are consecutive. For example, scooter last_month runs
         * from 2132018438 for all_members to 2132018446 for percent_members_who_live, which is
         * 2132018438 + 8. Arithmetic on these numbers only holds while that layout holds, so
         * looking fields up by name is the sturdier choice.
         */
        public static int dashboard_status_summary_scooter_trips_last_month_all_members=2132018438;
        public static int dashboard_status_summary_scooter_trips_last_month_all_members_from_org=2132018439;
        public static int dashboard_status_summary_scooter_trips_last_month_all_members_from_org_location=2132018440;
        public static int dashboard_status_summary_scooter_trips_last_month_all_members_who_live=2132018441;
        public static int dashboard_status_summary_scooter_trips_last_month_none=2132018442;
        public static int dashboard_status_summary_scooter_trips_last_month_percent_members=2132018443;
        public static int dashboard_status_summary_scooter_trips_last_month_percent_members_from_org=2132018444;
        public static int dashboard_status_summary_scooter_trips_last_month_percent_members_from_org_location=2132018445;
        public static int dashboard_status_summary_scooter_trips_last_month_percent_members_who_live=2132018446;
        public static int dashboard_status_summary_scooter_trips_last_week_all_members=2132018447;
        public static int dashboard_status_summary_scooter_trips_last_week_all_members_from_org=2132018448;
        public static int dashboard_status_summary_scooter_trips_last_week_all_members_from_org_location=2132018449;
        public static int dashboard_status_summary_scooter_trips_last_week_all_members_who_live=2132018450;
        public static int dashboard_status_summary_scooter_trips_last_week_none=2132018451;
        public static int dashboard_status_summary_scooter_trips_last_week_percent_members=2132018452;
        public static int dashboard_status_summary_scooter_trips_last_week_percent_members_from_org=2132018453;
        public static int dashboard_status_summary_scooter_trips_last_week_percent_members_from_org_location=2132018454;
        public static int dashboard_status_summary_scooter_trips_last_week_percent_members_who_live=2132018455;
        public static int dashboard_status_summary_scooter_trips_last_year_all_members=2132018456;
        public static int dashboard_status_summary_scooter_trips_last_year_all_members_from_org=2132018457;
        public static int dashboard_status_summary_scooter_trips_last_year_all_members_from_org_location=2132018458;
        public static int dashboard_status_summary_scooter_trips_last_year_all_members_who_live=2132018459;
        public static int dashboard_status_summary_scooter_trips_last_year_none=2132018460;
        public static int dashboard_status_summary_scooter_trips_last_year_percent_members=2132018461;
        public static int dashboard_status_summary_scooter_trips_last_year_percent_members_from_org=2132018462;
        public static int dashboard_status_summary_scooter_trips_last_year_percent_members_from_org_location=2132018463;
        public static int dashboard_status_summary_scooter_trips_last_year_percent_members_who_live=2132018464;
        public static int dashboard_status_summary_scooter_trips_this_month_all_members=2132018465;
        public static int dashboard_status_summary_scooter_trips_this_month_all_members_from_org=2132018466;
        public static int dashboard_status_summary_scooter_trips_this_month_all_members_from_org_location=2132018467;
        public static int dashboard_status_summary_scooter_trips_this_month_all_members_who_live=2132018468;
        public static int dashboard_status_summary_scooter_trips_this_month_none=2132018469;
        public static int dashboard_status_summary_scooter_trips_this_month_percent_members=2132018470;
        public static int dashboard_status_summary_scooter_trips_this_month_percent_members_from_org=2132018471;
        public static int dashboard_status_summary_scooter_trips_this_month_percent_members_from_org_location=2132018472;
        public static int dashboard_status_summary_scooter_trips_this_month_percent_members_who_live=2132018473;
        public static int dashboard_status_summary_scooter_trips_this_week_all_members=2132018474;
        public static int dashboard_status_summary_scooter_trips_this_week_all_members_from_org=2132018475;
        public static int dashboard_status_summary_scooter_trips_this_week_all_members_from_org_location=2132018476;
        public static int dashboard_status_summary_scooter_trips_this_week_all_members_who_live=2132018477;
        public static int dashboard_status_summary_scooter_trips_this_week_none=2132018478;
        public static int dashboard_status_summary_scooter_trips_this_week_percent_members=2132018479;
        public static int dashboard_status_summary_scooter_trips_this_week_percent_members_from_org=2132018480;
        public static int dashboard_status_summary_scooter_trips_this_week_percent_members_from_org_location=2132018481;
        public static int dashboard_status_summary_scooter_trips_this_week_percent_members_who_live=2132018482;
        public static int dashboard_status_summary_scooter_trips_this_year_all_members=2132018483;
        public static int dashboard_status_summary_scooter_trips_this_year_all_members_from_org=2132018484;
        public static int dashboard_status_summary_scooter_trips_this_year_all_members_from_org_location=2132018485;
        public static int dashboard_status_summary_scooter_trips_this_year_all_members_who_live=2132018486;
        public static int dashboard_status_summary_scooter_trips_this_year_none=2132018487;
        public static int dashboard_status_summary_scooter_trips_this_year_percent_members=2132018488;
        public static int dashboard_status_summary_scooter_trips_this_year_percent_members_from_org=2132018489;
        public static int dashboard_status_summary_scooter_trips_this_year_percent_members_from_org_location=2132018490;
        public static int dashboard_status_summary_scooter_trips_this_year_percent_members_who_live=2132018491;
        /**
         * Telecommute names use the telecommutes prefix with no _trips part, unlike the scooter,
         * transit and walk names. A key built as kind + "_trips_" + period matches none of these
         * fields.
         */
        public static int dashboard_status_summary_telecommutes_custom_all_members=2132018492;
        public static int dashboard_status_summary_telecommutes_custom_all_members_from_org=2132018493;
        public static int dashboard_status_summary_telecommutes_custom_all_members_from_org_location=2132018494;
        public static int dashboard_status_summary_telecommutes_custom_all_members_who_live=2132018495;
        /**
         * The custom period has its own none, all-members and percent forms, just like the fixed
         * periods. A custom date range therefore needs no fallback to a fixed-period string.
         */
        public static int dashboard_status_summary_telecommutes_custom_none=2132018496;
        public static int dashboard_status_summary_telecommutes_custom_percent_members=2132018497;
        public static int dashboard_status_summary_telecommutes_custom_percent_members_from_org=2132018498;
        public static int dashboard_status_summary_telecommutes_custom_percent_members_from_org_location=2132018499;
        public static int dashboard_status_summary_telecommutes_custom_percent_members_who_live=2132018500;
        public static int dashboard_status_summary_telecommutes_last_month_all_members=2132018501;
        public static int dashboard_status_summary_telecommutes_last_month_all_members_from_org=2132018502;
        public static int dashboard_status_summary_telecommutes_last_month_all_members_from_org_location=2132018503;
        public static int dashboard_status_summary_telecommutes_last_month_all_members_who_live=2132018504;
        public static int dashboard_status_summary_telecommutes_last_month_none=2132018505;
        public static int dashboard_status_summary_telecommutes_last_month_percent_members=2132018506;
        public static int dashboard_status_summary_telecommutes_last_month_percent_members_from_org=2132018507;
        public static int dashboard_status_summary_telecommutes_last_month_percent_members_from_org_location=2132018508;
        public static int dashboard_status_summary_telecommutes_last_month_percent_members_who_live=2132018509;
        public static int dashboard_status_summary_telecommutes_last_week_all_members=2132018510;
        public static int dashboard_status_summary_telecommutes_last_week_all_members_from_org=2132018511;
        public static int dashboard_status_summary_telecommutes_last_week_all_members_from_org_location=2132018512;
        public static int dashboard_status_summary_telecommutes_last_week_all_members_who_live=2132018513;
        public static int dashboard_status_summary_telecommutes_last_week_none=2132018514;
        public static int dashboard_status_summary_telecommutes_last_week_percent_members=2132018515;
        public static int dashboard_status_summary_telecommutes_last_week_percent_members_from_org=2132018516;
        public static int dashboard_status_summary_telecommutes_last_week_percent_members_from_org_location=2132018517;
        public static int dashboard_status_summary_telecommutes_last_week_percent_members_who_live=2132018518;
        public static int dashboard_status_summary_telecommutes_last_year_all_members=2132018519;
        public static int dashboard_status_summary_telecommutes_last_year_all_members_from_org=2132018520;
        public static int dashboard_status_summary_telecommutes_last_year_all_members_from_org_location=2132018521;
        public static int dashboard_status_summary_telecommutes_last_year_all_members_who_live=2132018522;
        public static int dashboard_status_summary_telecommutes_last_year_none=2132018523;
        public static int dashboard_status_summary_telecommutes_last_year_percent_members=2132018524;
        public static int dashboard_status_summary_telecommutes_last_year_percent_members_from_org=2132018525;
        public static int dashboard_status_summary_telecommutes_last_year_percent_members_from_org_location=2132018526;
        public static int dashboard_status_summary_telecommutes_last_year_percent_members_who_live=2132018527;
        public static int dashboard_status_summary_telecommutes_this_month_all_members=2132018528;
        public static int dashboard_status_summary_telecommutes_this_month_all_members_from_org=2132018529;
        public static int dashboard_status_summary_telecommutes_this_month_all_members_from_org_location=2132018530;
        public static int dashboard_status_summary_telecommutes_this_month_all_members_who_live=2132018531;
        public static int dashboard_status_summary_telecommutes_this_month_none=2132018532;
        public static int dashboard_status_summary_telecommutes_this_month_percent_members=2132018533;
        public static int dashboard_status_summary_telecommutes_this_month_percent_members_from_org=2132018534;
        public static int dashboard_status_summary_telecommutes_this_month_percent_members_from_org_location=2132018535;
        public static int dashboard_status_summary_telecommutes_this_month_percent_members_who_live=2132018536;
        public static int dashboard_status_summary_telecommutes_this_week_all_members=2132018537;
        public static int dashboard_status_summary_telecommutes_this_week_all_members_from_org=2132018538;
        public static int dashboard_status_summary_telecommutes_this_week_all_members_from_org_location=2132018539;
        public static int dashboard_status_summary_telecommutes_this_week_all_members_who_live=2132018540;
        public static int dashboard_status_summary_telecommutes_this_week_none=2132018541;
        public static int dashboard_status_summary_telecommutes_this_week_percent_members=2132018542;
        public static int dashboard_status_summary_telecommutes_this_week_percent_members_from_org=2132018543;
        public static int dashboard_status_summary_telecommutes_this_week_percent_members_from_org_location=2132018544;
        public static int dashboard_status_summary_telecommutes_this_week_percent_members_who_live=2132018545;
        public static int dashboard_status_summary_telecommutes_this_year_all_members=2132018546;
        public static int dashboard_status_summary_telecommutes_this_year_all_members_from_org=2132018547;
        public static int dashboard_status_summary_telecommutes_this_year_all_members_from_org_location=2132018548;
        public static int dashboard_status_summary_telecommutes_this_year_all_members_who_live=2132018549;
        public static int dashboard_status_summary_telecommutes_this_year_none=2132018550;
        public static int dashboard_status_summary_telecommutes_this_year_percent_members=2132018551;
        public static int dashboard_status_summary_telecommutes_this_year_percent_members_from_org=2132018552;
        public static int dashboard_status_summary_telecommutes_this_year_percent_members_from_org_location=2132018553;
        public static int dashboard_status_summary_telecommutes_this_year_percent_members_who_live=2132018554;
        /**
         * Transit trips repeat the scooter layout exactly. The block runs from 2132018555 for
         * custom all_members to 2132018617 for this_year percent_members_who_live.
         */
        public static int dashboard_status_summary_transit_trips_custom_all_members=2132018555;
        public static int dashboard_status_summary_transit_trips_custom_all_members_from_org=2132018556;
        public static int dashboard_status_summary_transit_trips_custom_all_members_from_org_location=2132018557;
        public static int dashboard_status_summary_transit_trips_custom_all_members_who_live=2132018558;
        public static int dashboard_status_summary_transit_trips_custom_none=2132018559;
        public static int dashboard_status_summary_transit_trips_custom_percent_members=2132018560;
        public static int dashboard_status_summary_transit_trips_custom_percent_members_from_org=2132018561;
        public static int dashboard_status_summary_transit_trips_custom_percent_members_from_org_location=2132018562;
        public static int dashboard_status_summary_transit_trips_custom_percent_members_who_live=2132018563;
        public static int dashboard_status_summary_transit_trips_last_month_all_members=2132018564;
        public static int dashboard_status_summary_transit_trips_last_month_all_members_from_org=2132018565;
        public static int dashboard_status_summary_transit_trips_last_month_all_members_from_org_location=2132018566;
        public static int dashboard_status_summary_transit_trips_last_month_all_members_who_live=2132018567;
        public static int dashboard_status_summary_transit_trips_last_month_none=2132018568;
        public static int dashboard_status_summary_transit_trips_last_month_percent_members=2132018569;
        public static int dashboard_status_summary_transit_trips_last_month_percent_members_from_org=2132018570;
        public static int dashboard_status_summary_transit_trips_last_month_percent_members_from_org_location=2132018571;
        public static int dashboard_status_summary_transit_trips_last_month_percent_members_who_live=2132018572;
        public static int dashboard_status_summary_transit_trips_last_week_all_members=2132018573;
        public static int dashboard_status_summary_transit_trips_last_week_all_members_from_org=2132018574;
        public static int dashboard_status_summary_transit_trips_last_week_all_members_from_org_location=2132018575;
        public static int dashboard_status_summary_transit_trips_last_week_all_members_who_live=2132018576;
        public static int dashboard_status_summary_transit_trips_last_week_none=2132018577;
        public static int dashboard_status_summary_transit_trips_last_week_percent_members=2132018578;
        public static int dashboard_status_summary_transit_trips_last_week_percent_members_from_org=2132018579;
        public static int dashboard_status_summary_transit_trips_last_week_percent_members_from_org_location=2132018580;
        public static int dashboard_status_summary_transit_trips_last_week_percent_members_who_live=2132018581;
        public static int dashboard_status_summary_transit_trips_last_year_all_members=2132018582;
        public static int dashboard_status_summary_transit_trips_last_year_all_members_from_org=2132018583;
        public static int dashboard_status_summary_transit_trips_last_year_all_members_from_org_location=2132018584;
        public static int dashboard_status_summary_transit_trips_last_year_all_members_who_live=2132018585;
        public static int dashboard_status_summary_transit_trips_last_year_none=2132018586;
        public static int dashboard_status_summary_transit_trips_last_year_percent_members=2132018587;
        public static int dashboard_status_summary_transit_trips_last_year_percent_members_from_org=2132018588;
        public static int dashboard_status_summary_transit_trips_last_year_percent_members_from_org_location=2132018589;
        public static int dashboard_status_summary_transit_trips_last_year_percent_members_who_live=2132018590;
        public static int dashboard_status_summary_transit_trips_this_month_all_members=2132018591;
        public static int dashboard_status_summary_transit_trips_this_month_all_members_from_org=2132018592;
        public static int dashboard_status_summary_transit_trips_this_month_all_members_from_org_location=2132018593;
        public static int dashboard_status_summary_transit_trips_this_month_all_members_who_live=2132018594;
        public static int dashboard_status_summary_transit_trips_this_month_none=2132018595;
        public static int dashboard_status_summary_transit_trips_this_month_percent_members=2132018596;
        public static int dashboard_status_summary_transit_trips_this_month_percent_members_from_org=2132018597;
        public static int dashboard_status_summary_transit_trips_this_month_percent_members_from_org_location=2132018598;
        public static int dashboard_status_summary_transit_trips_this_month_percent_members_who_live=2132018599;
        public static int dashboard_status_summary_transit_trips_this_week_all_members=2132018600;
        public static int dashboard_status_summary_transit_trips_this_week_all_members_from_org=2132018601;
        public static int dashboard_status_summary_transit_trips_this_week_all_members_from_org_location=2132018602;
        public static int dashboard_status_summary_transit_trips_this_week_all_members_who_live=2132018603;
        public static int dashboard_status_summary_transit_trips_this_week_none=2132018604;
        public static int dashboard_status_summary_transit_trips_this_week_percent_members=2132018605;
        public static int dashboard_status_summary_transit_trips_this_week_percent_members_from_org=2132018606;
        public static int dashboard_status_summary_transit_trips_this_week_percent_members_from_org_location=2132018607;
        public static int dashboard_status_summary_transit_trips_this_week_percent_members_who_live=2132018608;
        public static int dashboard_status_summary_transit_trips_this_year_all_members=2132018609;
        public static int dashboard_status_summary_transit_trips_this_year_all_members_from_org=2132018610;
        public static int dashboard_status_summary_transit_trips_this_year_all_members_from_org_location=2132018611;
        public static int dashboard_status_summary_transit_trips_this_year_all_members_who_live=2132018612;
        public static int dashboard_status_summary_transit_trips_this_year_none=2132018613;
        public static int dashboard_status_summary_transit_trips_this_year_percent_members=2132018614;
        public static int dashboard_status_summary_transit_trips_this_year_percent_members_from_org=2132018615;
        public static int dashboard_status_summary_transit_trips_this_year_percent_members_from_org_location=2132018616;
        public static int dashboard_status_summary_transit_trips_this_year_percent_members_who_live=2132018617;
        /**
         * The walk block starts at 2132018618 and follows the same per-period layout. It is not
         * complete, though; see the this_week fields at its end.
         */
        public static int dashboard_status_summary_walk_trips_custom_all_members=2132018618;
        public static int dashboard_status_summary_walk_trips_custom_all_members_from_org=2132018619;
        public static int dashboard_status_summary_walk_trips_custom_all_members_from_org_location=2132018620;
        public static int dashboard_status_summary_walk_trips_custom_all_members_who_live=2132018621;
        public static int dashboard_status_summary_walk_trips_custom_none=2132018622;
        public static int dashboard_status_summary_walk_trips_custom_percent_members=2132018623;
        public static int dashboard_status_summary_walk_trips_custom_percent_members_from_org=2132018624;
        public static int dashboard_status_summary_walk_trips_custom_percent_members_from_org_location=2132018625;
        public static int dashboard_status_summary_walk_trips_custom_percent_members_who_live=2132018626;
        public static int dashboard_status_summary_walk_trips_last_month_all_members=2132018627;
        public static int dashboard_status_summary_walk_trips_last_month_all_members_from_org=2132018628;
        public static int dashboard_status_summary_walk_trips_last_month_all_members_from_org_location=2132018629;
        public static int dashboard_status_summary_walk_trips_last_month_all_members_who_live=2132018630;
        public static int dashboard_status_summary_walk_trips_last_month_none=2132018631;
        public static int dashboard_status_summary_walk_trips_last_month_percent_members=2132018632;
        public static int dashboard_status_summary_walk_trips_last_month_percent_members_from_org=2132018633;
        public static int dashboard_status_summary_walk_trips_last_month_percent_members_from_org_location=2132018634;
        public static int dashboard_status_summary_walk_trips_last_month_percent_members_who_live=2132018635;
        public static int dashboard_status_summary_walk_trips_last_week_all_members=2132018636;
        public static int dashboard_status_summary_walk_trips_last_week_all_members_from_org=2132018637;
        public static int dashboard_status_summary_walk_trips_last_week_all_members_from_org_location=2132018638;
        public static int dashboard_status_summary_walk_trips_last_week_all_members_who_live=2132018639;
        public static int dashboard_status_summary_walk_trips_last_week_none=2132018640;
        public static int dashboard_status_summary_walk_trips_last_week_percent_members=2132018641;
        public static int dashboard_status_summary_walk_trips_last_week_percent_members_from_org=2132018642;
        public static int dashboard_status_summary_walk_trips_last_week_percent_members_from_org_location=2132018643;
        public static int dashboard_status_summary_walk_trips_last_week_percent_members_who_live=2132018644;
        public static int dashboard_status_summary_walk_trips_last_year_all_members=2132018645;
        public static int dashboard_status_summary_walk_trips_last_year_all_members_from_org=2132018646;
        public static int dashboard_status_summary_walk_trips_last_year_all_members_from_org_location=2132018647;
        public static int dashboard_status_summary_walk_trips_last_year_all_members_who_live=2132018648;
        public static int dashboard_status_summary_walk_trips_last_year_none=2132018649;
        public static int dashboard_status_summary_walk_trips_last_year_percent_members=2132018650;
        public static int dashboard_status_summary_walk_trips_last_year_percent_members_from_org=2132018651;
        public static int dashboard_status_summary_walk_trips_last_year_percent_members_from_org_location=2132018652;
        public static int dashboard_status_summary_walk_trips_last_year_percent_members_who_live=2132018653;
        public static int dashboard_status_summary_walk_trips_this_month_all_members=2132018654;
        public static int dashboard_status_summary_walk_trips_this_month_all_members_from_org=2132018655;
        public static int dashboard_status_summary_walk_trips_this_month_all_members_from_org_location=2132018656;
        public static int dashboard_status_summary_walk_trips_this_month_all_members_who_live=2132018657;
        public static int dashboard_status_summary_walk_trips_this_month_none=2132018658;
        public static int dashboard_status_summary_walk_trips_this_month_percent_members=2132018659;
        public static int dashboard_status_summary_walk_trips_this_month_percent_members_from_org=2132018660;
        public static int dashboard_status_summary_walk_trips_this_month_percent_members_from_org_location=2132018661;
        public static int dashboard_status_summary_walk_trips_this_month_percent_members_who_live=2132018662;
        /**
         * Walk this_week has only its first five fields: the four all-members forms and none. Its
         * percent forms do not exist in this class, and neither does any walk this_year field.
         */
        public static int dashboard_status_summary_walk_trips_this_week_all_members=2132018663;
        public static int dashboard_status_summary_walk_trips_this_week_all_members_from_org=2132018664;
        public static int dashboard_status_summary_walk_trips_this_week_all_members_from_org_location=2132018665;
        public static int dashboard_status_summary_walk_trips_this_week_all_members_who_live=2132018666;
        /**
         * This is the highest value in the class, 2132018667. A walk lookup for this_week percent
         * or for this_year finds no field here, so callers need their own handling for those
         * cases.
         */
        public static int dashboard_status_summary_walk_trips_this_week_none=2132018667;

        /**
         * Each field holds an int identifier that stands for one string; the text itself is looked up
         * elsewhere at runtime. The values must stay distinct, or two names would resolve to the same
         * text. The fields are static but not final, so they are not compile-time constants: they
         * cannot serve as case labels in a switch, and reads are not inlined into callers.
         */
    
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

        /**
         * Nested class holding one int field per string resource; the lowercase name follows the
         * Android resource-class convention, so code refers to entries as AppResources.string.<name>.
         */
    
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

        /**
         * The fields are in name order, and each value is exactly one more than the one before it. For
         * example, profile_alert_message_enter_website_first is 2132019714 and the next field is
         * 2132019715. The last field, record_trip_textview_week_number, is 2132020050, so the class
         * spans 337 consecutive values. Adding or removing a name in the middle shifts every later
         * value by one. Any of these numbers kept outside the running app, such as in saved state or
         * preferences, would then point at a different entry.
         */
    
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

        /**
         * Holds the integer identifiers for string resources, one field per resource name. The nested
         * class is lowercase "string" so callers can write AppResources.string.name. Each value is an
         * opaque key to pass to resource lookups. Do not do arithmetic on it or store it beyond the
         * running app, since only the name is meant to be stable.
         */
    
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

        /**
         * Each field maps a string name to a fixed integer identifier. Code that looks text up by
         * these values needs each name to keep the same number as the resource table it is read
         * against. Renumbering one field here alone would make lookups return a different string or
         * fail. The fields are not final, so any code can reassign them at runtime, and the change
         * would be seen by every later reader.
         */
    
                /**
                 * Values rise by one from field to field within a run, ordered by name. Code
                 * should still pass each field by name rather than compute neighbours as a base
                 * plus an offset. The run is not contiguous through the whole class: the value
                 * after park_and_ride jumps from 2132020442 to 2132020446.
                 */
                public static int special_event_results_walk_trips_percent_org=2132020430;
        public static int special_event_results_walk_trips_percent_team=2132020431;
        public static int special_event_results_walk_trips_team=2132020432;
        public static int special_event_textview_cum_results=2132020433;
        public static int special_event_textview_cum_results_as_of=2132020434;
        public static int special_event_textview_leaders=2132020435;
        public static int special_event_textview_no_race_results=2132020436;
        public static int special_location_type_name_bike_rack=2132020437;
        public static int special_location_type_name_bike_share=2132020438;
        public static int special_location_type_name_car_share=2132020439;
        public static int special_location_type_name_ev_charging=2132020440;
        public static int special_location_type_name_hitching_post=2132020441;
        public static int special_location_type_name_park_and_ride=2132020442;
                /**
                 * This entry starts at 2132020446, not 2132020443. Arithmetic that steps from the
                 * previous field would land on a value no field here holds.
                 */
                public static int supervisor_alert_message_changes_saved=2132020446;
        public static int supervisor_alert_message_email=2132020447;
        public static int supervisor_alert_message_email_or_phone=2132020448;
        public static int supervisor_alert_message_error_downloading=2132020449;
        public static int supervisor_alert_message_error_saving=2132020450;
        public static int supervisor_alert_message_firstname=2132020451;
        public static int supervisor_alert_message_instructions=2132020452;
        public static int supervisor_alert_message_lastname=2132020453;
        public static int supervisor_alert_message_phone=2132020454;
        public static int supervisor_alert_title_email=2132020455;
        public static int supervisor_alert_title_email_or_phone=2132020456;
        public static int supervisor_alert_title_firstname=2132020457;
        public static int supervisor_alert_title_lastname=2132020458;
        public static int supervisor_alert_title_phone=2132020459;
        public static int supervisor_alert_title_supervisor=2132020460;
        public static int supervisor_callout_message_firstname=2132020461;
        public static int supervisor_callout_message_lastname=2132020462;
        public static int supervisor_textview_hint_email=2132020463;
        public static int supervisor_textview_hint_extension=2132020464;
        public static int supervisor_textview_hint_firstname=2132020465;
        public static int supervisor_textview_hint_lastname=2132020466;
        public static int supervisor_textview_hint_phone=2132020467;
        public static int supervisor_textview_label_extension=2132020468;
        public static int supervisor_textview_section_explanation=2132020469;
        public static int supervisor_title=2132020470;
        /**
         * These progress messages share one prefix and differ only by verb. A caller choosing one
         * from an operation name has to map each name explicitly. There is no numeric relation to
         * rely on beyond the alphabetical order in which they are listed.
         */
        public static int system_activity_dialog_activating=2132020471;
        public static int system_activity_dialog_adding=2132020472;
        public static int system_activity_dialog_checking=2132020473;
        public static int system_activity_dialog_connecting=2132020474;
        public static int system_activity_dialog_deleting=2132020475;
        public static int system_activity_dialog_entering=2132020476;
        public static int system_activity_dialog_joining=2132020477;
        public static int system_activity_dialog_loading=2132020478;
        public static int system_activity_dialog_posting=2132020479;
        public static int system_activity_dialog_purchasing=2132020480;
        public static int system_activity_dialog_recording=2132020481;
        public static int system_activity_dialog_redeeming=2132020482;
        public static int system_activity_dialog_refreshing=2132020483;
        public static int system_activity_dialog_removing=2132020484;
        public static int system_activity_dialog_saving=2132020485;
        public static int system_activity_dialog_searching=2132020486;
        public static int system_activity_dialog_sending=2132020487;
        public static int system_activity_dialog_signing_in=2132020488;
        public static int system_activity_dialog_submitting=2132020489;
        public static int system_activity_dialog_updating=2132020490;
                /**
                 * The numbering jumps again here, from 2132020490 to 2132020492. Do not infer that
                 * consecutive fields across this boundary differ by exactly one.
                 */
                public static int token_transit_terms_alert_title=2132020492;
        public static int token_transit_terms_button_i_agree=2132020493;
        public static int token_transit_terms_text=2132020494;
        public static int token_transit_terms_text_privacy_policy=2132020495;
        public static int token_transit_terms_text_terms_of_service=2132020496;
        public static int track_me_notification_channel_description=2132020497;
        public static int track_me_notification_channel_title=2132020498;
        public static int track_me_notification_text=2132020499;
        /**
         * The names spell "eligiblity" as shown. Any reference must use that exact spelling, or it
         * will not compile.
         */
        public static int transit_criteria_alert_message_eligiblity_requirements=2132020500;
        public static int transit_criteria_alert_message_reservations_required=2132020501;
        public static int transit_criteria_spinner_arrive_by=2132020502;
        public static int transit_criteria_spinner_depart_at=2132020503;
        /**
         * The walk-distance spinner entries are ordered by the number encoded in the name: 0,
         * 0_25, 0_5, 0_75, 1, 2, 3 and 5. Their identifiers follow the same order, 2132020504
         * through 2132020511. Code that reads the spinner position as an index into these eight
         * choices depends on that order. Inserting a new distance between them would shift every
         * later identifier.
         */
        public static int transit_criteria_spinner_walk_0=2132020504;
        public static int transit_criteria_spinner_walk_0_25=2132020505;
        public static int transit_criteria_spinner_walk_0_5=2132020506;
        public static int transit_criteria_spinner_walk_0_75=2132020507;
        public static int transit_criteria_spinner_walk_1=2132020508;
        public static int transit_criteria_spinner_walk_2=2132020509;
        public static int transit_criteria_spinner_walk_3=2132020510;
        public static int transit_criteria_spinner_walk_5=2132020511;
        /**
         * Same spelling as the related alert message above; the two are referenced separately.
         */
        public static int transit_criteria_textview_label_eligiblity_requirements=2132020512;
        public static int transit_criteria_textview_label_reservations_required=2132020513;
        public static int transit_criteria_textview_label_walk_up_to=2132020514;
        public static int transit_criteria_title=2132020515;
        public static int transit_directions_alert_message_join_sign_in=2132020516;
        public static int transit_directions_textview_approx_walk_distance_time=2132020517;
        public static int transit_directions_textview_header_buy_passes=2132020518;
        public static int transit_directions_textview_more=2132020519;
        public static int transit_directions_title=2132020520;
        public static int transit_pass_activate_alert_message_error_activate=2132020521;
        public static int transit_pass_activate_button_activate=2132020522;
        public static int transit_pass_activate_textview_activate_warning=2132020523;
        public static int transit_pass_activate_title=2132020524;
        /**
         * The expired-pass labels each have their own identifier, even where the wording may match
         * labels used on other screens. Changing the text for one screen leaves the others as they
         * are.
         */
        public static int transit_pass_expired_textview_for_pass_book=2132020525;
        public static int transit_pass_expired_textview_for_passes=2132020526;
        public static int transit_pass_expired_textview_label_activated=2132020527;
        public static int transit_pass_expired_textview_label_agency=2132020528;
        public static int transit_pass_expired_textview_label_expired=2132020529;
        public static int transit_pass_expired_textview_label_id=2132020530;
        public static int transit_pass_expired_textview_label_pass=2132020531;
        public static int transit_pass_expired_textview_label_price=2132020532;
        public static int transit_pass_expired_textview_label_purchased=2132020533;
        public static int transit_pass_expired_textview_label_status=2132020534;
        public static int transit_pass_expired_title=2132020535;
        public static int transit_pass_purchase_alert_message_error_getting_fares=2132020536;
        public static int transit_pass_purchase_alert_message_error_loading_keys=2132020537;
        public static int transit_pass_purchase_alert_message_error_purchase=2132020538;
        public static int transit_pass_purchase_alert_message_no_fares=2132020539;
        public static int transit_pass_purchase_alert_message_purchase_confirmation=2132020540;
        public static int transit_pass_purchase_alert_message_purchase_successful=2132020541;
        /**
         * There are two success messages for a purchase, one with the planner suffix. Callers pick
         * between them by field, so removing either breaks only the code that names it.
         */
        public static int transit_pass_purchase_alert_message_purchase_successful_planner=2132020542;
        public static int transit_pass_purchase_alert_message_visit_website=2132020543;
        public static int transit_pass_purchase_alert_title_do_you_want_to_buy_pass=2132020544;
        public static int transit_pass_purchase_alert_title_no_fares=2132020545;
        public static int transit_pass_purchase_alert_title_purchase_successful=2132020546;
        public static int transit_pass_purchase_alert_title_restricted_purchase=2132020547;
        public static int transit_pass_purchase_button_buy=2132020548;
        public static int transit_pass_purchase_button_confirm_purchase=2132020549;
        public static int transit_pass_purchase_button_dont_buy=2132020550;
        public static int transit_pass_purchase_button_go_to_passes=2132020551;
        public static int transit_pass_purchase_button_ready_to_pay=2132020552;
        public static int transit_pass_purchase_button_visit_website=2132020553;
        public static int transit_pass_purchase_textview_google_pay_payee=2132020554;
        public static int transit_pass_purchase_textview_label_cost=2132020555;
        public static int transit_pass_purchase_textview_label_pass=2132020556;
        public static int transit_pass_purchase_textview_label_payment=2132020557;
        public static int transit_pass_purchase_textview_pass_activation_note=2132020558;
        public static int transit_pass_purchase_title=2132020559;
        /**
         * Notices about a pass being active on another device come as a title and a message pair,
         * defined at 2132020564 and 2132020560. A dialog that uses one normally needs both
         * present.
         */
        public static int transit_passes_alert_message_active_on_other_device=2132020560;
        public static int transit_passes_alert_message_error_downloading=2132020561;
        public static int transit_passes_alert_message_error_pass_cant_be_displayed=2132020562;
        public static int transit_passes_alert_message_error_pass_expired=2132020563;
        public static int transit_passes_alert_title_active_on_other_device=2132020564;
        public static int transit_passes_expired_alert_message_error_downloading=2132020565;
        public static int transit_passes_expired_download_error=2132020566;
        public static int transit_passes_expired_title=2132020567;
        public static int transit_passes_notice_other_device=2132020568;
        public static int transit_passes_notice_start_using=2132020569;
        /**
         * This notice text probably carries a placeholder for the remaining time. Check the
         * referenced string before formatting, since this file holds only the identifier.
         */
        public static int transit_passes_notice_time_left=2132020570;
        public static int transit_passes_notice_tomorrow=2132020571;
        public static int transit_passes_textview_header_active_passes=2132020572;
        public static int transit_passes_textview_header_ready_to_use=2132020573;
        public static int transit_passes_title=2132020574;
        public static int trip_calendar_alert_message_delete_trips=2132020575;
        public static int trip_calendar_alert_message_error_downloading_trips=2132020576;
        public static int trip_calendar_alert_message_error_updating_calendar=2132020577;
        public static int trip_calendar_alert_title_delete_trips=2132020578;
        public static int trip_calendar_button_mark_day_off=2132020579;
        public static int trip_calendar_button_observe_actual_holiday=2132020580;
        public static int trip_calendar_button_observe_holiday=2132020581;
        public static int trip_calendar_button_remove_day_off=2132020582;
        public static int trip_calendar_button_remove_holiday=2132020583;
        public static int trip_calendar_menu_print=2132020584;
        public static int trip_calendar_menu_refresh=2132020585;
        public static int trip_calendar_textview_record_in_future=2132020586;
        public static int trip_calendar_textview_record_in_past=2132020587;
        public static int trip_calendar_title=2132020588;
        public static int trip_listing_textview_biking=2132020589;
        public static int trip_listing_textview_brown_bag_lunch=2132020590;
        public static int trip_listing_textview_compressed_work_week=2132020591;
        public static int trip_listing_textview_driving_alone=2132020592;
        public static int trip_listing_textview_multimode_trip=2132020593;
        public static int trip_listing_textview_rideshare=2132020594;
        public static int trip_listing_textview_scooter_trip=2132020595;
        public static int trip_listing_textview_telecommute=2132020596;
        public static int trip_listing_textview_transit_trip=2132020597;
        public static int trip_listing_textview_walking=2132020598;
        /**
         * Trip modes have both long and short forms for brown_bag and multimode only. Code wanting
         * a short label for other modes must fall back to the long field, as no short identifier
         * exists for them here.
         */
        public static int trip_modes_bike=2132020599;
        public static int trip_modes_brown_bag=2132020600;
        public static int trip_modes_brown_bag_short=2132020601;
        public static int trip_modes_carpool_or_vanpool=2132020602;
        public static int trip_modes_compressed_week=2132020603;
        public static int trip_modes_drive_alone=2132020604;
        public static int trip_modes_multimode=2132020605;
        public static int trip_modes_multimode_short=2132020606;
        public static int trip_modes_scooter=2132020607;
        public static int trip_modes_telecommute=2132020608;
        public static int trip_modes_transit=2132020609;
        public static int trip_modes_walk=2132020610;
        public static int trip_planner_alert_message_bike_buddies=2132020611;
        public static int trip_planner_alert_message_error_calculating_route=2132020612;
        public static int trip_planner_alert_message_error_downloading_carpool_matches=2132020613;
        public static int trip_planner_alert_message_error_downloading_events_destinations=2132020614;
        public static int trip_planner_alert_message_error_downloading_matches=2132020615;
        public static int trip_planner_alert_message_error_downloading_member_details=2132020616;
        public static int trip_planner_alert_message_error_downloading_trip_posts=2132020617;
        public static int trip_planner_alert_message_error_downloading_user_info=2132020618;
        public static int trip_planner_alert_message_error_downloading_vanpool_matches=2132020619;
        public static int trip_planner_alert_message_join_or_sign_in_to_post_trip=2132020620;
        public static int trip_planner_alert_message_missing_home_and_org=2132020621;
        public static int trip_planner_alert_message_missing_org=2132020622;
        public static int trip_planner_alert_message_no_events_or_destinations=2132020623;
        public static int trip_planner_alert_message_no_trips_posted=2132020624;
        public static int trip_planner_alert_message_to_post_enter_ending=2132020625;
        public static int trip_planner_alert_message_to_post_enter_starting=2132020626;
        public static int trip_planner_alert_message_to_post_enter_starting_and_ending=2132020627;
        public static int trip_planner_alert_message_to_post_enter_starting_select_event_dest=2132020628;
        public static int trip_planner_alert_message_to_post_select_event_dest=2132020629;
        public static int trip_planner_alert_message_transit_buddies=2132020630;
        public static int trip_planner_alert_message_walk_buddies=2132020631;
        public static int trip_planner_alert_message_zoom_too_close=2132020632;
        public static int trip_planner_alert_title_closed_organization=2132020633;
        public static int trip_planner_alert_title_events_and_destinations=2132020634;
        public static int trip_planner_alert_title_missing_home_and_org=2132020635;
        public static int trip_planner_alert_title_missing_org=2132020636;
        public static int trip_planner_alert_title_zoom_too_close=2132020637;
        /**
         * Planner buttons often come in singular and plural pairs, such as driver/drivers,
         * vanpool/vanpools and buddy/buddies. The caller chooses by count. A count of one should
         * use the singular field, and any other count the plural.
         */
        public static int trip_planner_button_arrive_at=2132020638;
        public static int trip_planner_button_assisted_ride=2132020639;
        public static int trip_planner_button_assisted_rides=2132020640;
        public static int trip_planner_button_bike_buddies=2132020641;
        public static int trip_planner_button_bike_routes=2132020642;
        public static int trip_planner_button_buddies=2132020643;
        public static int trip_planner_button_buddy=2132020644;
        public static int trip_planner_button_buy_passes=2132020645;
        public static int trip_planner_button_carpool_driver=2132020646;
        public static int trip_planner_button_carpool_drivers=2132020647;
        public static int trip_planner_button_carpool_rider=2132020648;
        public static int trip_planner_button_carpool_riders=2132020649;
        public static int trip_planner_button_carpooler=2132020650;
        public static int trip_planner_button_carpoolers=2132020651;
        public static int trip_planner_button_depart_at=2132020652;
        public static int trip_planner_button_directions=2132020653;
        public static int trip_planner_button_drive=2132020654;
        public static int trip_planner_button_drive_or_ride=2132020655;
        public static int trip_planner_button_end_trip_here=2132020656;
        public static int trip_planner_button_ride=2132020657;
        public static int trip_planner_button_route=2132020658;
        public static int trip_planner_button_routes=2132020659;
        public static int trip_planner_button_start_trip_from_here=2132020660;
        public static int trip_planner_button_transit_buddies=2132020661;
        public static int trip_planner_button_transit_routes=2132020662;
        public static int trip_planner_button_vanpool=2132020663;
        public static int trip_planner_button_vanpools=2132020664;
        public static int trip_planner_button_walk_buddies=2132020665;
        public static int trip_planner_button_walk_routes=2132020666;
        public static int trip_planner_marker_info_commute_destination=2132020667;
        public static int trip_planner_marker_info_commute_origin=2132020668;
        public static int trip_planner_marker_info_destination=2132020669;
        public static int trip_planner_marker_info_origin=2132020670;
        public static int trip_planner_marker_info_your_destination=2132020671;
        public static int trip_planner_marker_info_your_origin=2132020672;
        public static int trip_planner_textview_header_show_carpoolers_who_want_to=2132020673;
        public static int trip_planner_textview_header_view=2132020674;
        public static int trip_planner_textview_hint_ending_at=2132020675;
        public static int trip_planner_textview_hint_find_rides=2132020676;
        public static int trip_planner_textview_hint_starting_from=2132020677;
        public static int trip_planner_textview_label_commuter=2132020678;
        public static int trip_planner_textview_label_find_rides_for_commute=2132020679;
        public static int trip_planner_textview_label_find_rides_for_single_trip=2132020680;
        public static int trip_planner_textview_label_find_rides_to_event_destination=2132020681;
        public static int trip_planner_textview_label_find_rides_to_get_kids_to_school=2132020682;
        public static int trip_planner_textview_label_volunteer_driver=2132020683;
        public static int trip_planner_textview_link_adjusting_date_and_time=2132020684;
        public static int trip_planner_textview_link_join=2132020685;
        public static int trip_planner_textview_link_post_your_trip=2132020686;
        public static int trip_planner_textview_link_refine_your_matches=2132020687;
        public static int trip_planner_textview_link_sign_in=2132020688;
        public static int trip_planner_textview_link_trip_posted=2132020689;
        public static int trip_planner_textview_link_try_refining_your_matches=2132020690;
        public static int trip_planner_textview_message_assisted_rides_please_contact=2132020691;
        public static int trip_planner_textview_message_assisted_rides_still_need_help=2132020692;
        public static int trip_planner_textview_message_assisted_rides_view_additional_resources=2132020693;
        public static int trip_planner_textview_message_best_matches=2132020694;
        public static int trip_planner_textview_message_contact_vanpool_operators=2132020695;
        public static int trip_planner_textview_message_join_sign_in_to_be_contacted=2132020696;
        public static int trip_planner_textview_message_join_sign_in_to_post_trip=2132020697;
        public static int trip_planner_textview_message_no_assisted_rides=2132020698;
        public static int trip_planner_textview_message_no_assisted_rides_criteria=2132020699;
        public static int trip_planner_textview_message_no_bike_buddies=2132020700;
        public static int trip_planner_textview_message_no_bike_routes=2132020701;
        public static int trip_planner_textview_message_no_carpoolers=2132020702;
        public static int trip_planner_textview_message_no_transit_buddies=2132020703;
        public static int trip_planner_textview_message_no_transit_routes=2132020704;
        public static int trip_planner_textview_message_no_vanpools=2132020705;
        public static int trip_planner_textview_message_no_walk_buddies=2132020706;
        public static int trip_planner_textview_message_no_walk_routes=2132020707;
        public static int trip_planner_textview_message_show_refine_matches=2132020708;
        /**
         * The show_x form takes a count, and the plain show_refine_matches form does not. Swapping
         * them changes whether a format argument is expected.
         */
        public static int trip_planner_textview_message_show_x_matches_refine_matches=2132020709;
        public static int trip_planner_textview_message_so_others_can_contact_you=2132020710;
        public static int trip_planner_textview_message_start_vanpool=2132020711;
        public static int trip_planner_textview_message_to_view_others=2132020712;
        public static int trip_planner_textview_message_trip_already_posted=2132020713;
        public static int trip_planner_textview_message_view_vanpool_providers=2132020714;
        /**
         * Match-count messages are split into a one-match form and an x form for each mode. With
         * exactly one match, use the you_have_1 field. Otherwise use you_have_x, whose text is
         * formatted with the count.
         */
        public static int trip_planner_textview_message_you_have_1_bike_buddy=2132020715;
        public static int trip_planner_textview_message_you_have_1_carpool_match=2132020716;
        public static int trip_planner_textview_message_you_have_1_transit_buddy=2132020717;
        public static int trip_planner_textview_message_you_have_1_walk_buddy=2132020718;
        public static int trip_planner_textview_message_you_have_x_bike_buddies=2132020719;
        public static int trip_planner_textview_message_you_have_x_carpool_matches=2132020720;
        public static int trip_planner_textview_message_you_have_x_transit_buddies=2132020721;
        public static int trip_planner_textview_message_you_have_x_walk_buddies=2132020722;
        public static int trip_post_alert_message_error=2132020723;
        public static int trip_post_alert_message_error_already_posted=2132020724;
        public static int trip_post_alert_message_error_dirty_words=2132020725;
        public static int trip_post_alert_message_error_invalid_email=2132020726;
        public static int trip_post_alert_message_error_not_a_human=2132020727;
        public static int trip_post_button_find_rides=2132020728;
        public static int trip_post_button_post_trip=2132020729;
        public static int trip_post_callout_message_describe_your_trip=2132020730;
        public static int trip_post_menu_post=2132020731;
        public static int trip_post_spinner_label_id_like_to_go_between=2132020732;
        public static int trip_post_spinner_label_id_like_to_go_on=2132020733;
        /**
         * The name reads "ide_like_to_go", unlike the "id_like" spinner labels above it.
         * References must match each spelling exactly.
         */
        public static int trip_post_textview_header_ide_like_to_go=2132020734;
        public static int trip_post_textview_header_im_willing_to=2132020735;
        public static int trip_post_textview_header_message=2132020736;
        public static int trip_post_textview_header_when=2132020737;
        public static int trip_post_textview_hint_message=2132020738;
        public static int trip_post_textview_label_bike_together=2132020739;
        public static int trip_post_textview_label_drive_carpool=2132020740;
        public static int trip_post_textview_label_ride_carpool=2132020741;
        public static int trip_post_textview_label_take_transit_together=2132020742;
        public static int trip_post_textview_label_walk_together=2132020743;
        public static int trip_post_title_post_trip=2132020744;
        public static int trip_post_title_trip_post=2132020745;
        public static int trip_posts_alert_title_trip_post=2132020746;
        public static int trip_posts_button_label_find_rides=2132020747;
        public static int trip_posts_menu_button_post_trip=2132020748;
        public static int trip_posts_textview_footer_post_trip=2132020749;
        public static int trip_posts_textview_header_active_posts=2132020750;
        public static int trip_posts_textview_header_new_post=2132020751;
        public static int trip_posts_textview_label_post_new_trip=2132020752;
        public static int trip_posts_title_trip_posts=2132020753;
        public static int trip_profiles_alert_message_delete_profile=2132020754;
        public static int trip_profiles_alert_message_delete_profile_recurring=2132020755;
        public static int trip_profiles_alert_message_error_downloading_profiles=2132020756;
        public static int trip_profiles_alert_message_keep_recording_trips=2132020757;
        /**
         * Shown when the profile count hits its cap. The cap itself is not set in this class.
         */
        public static int trip_profiles_alert_message_max_profiles_delete_one=2132020758;
        public static int trip_profiles_alert_title_delete_profile=2132020759;
        public static int trip_profiles_alert_title_keep_recording_trips=2132020760;
        public static int trip_profiles_alert_title_limit_reached=2132020761;
        public static int trip_profiles_imageview_auto_recorded_trip=2132020762;
        public static int trip_profiles_menu_add_a_profile=2132020763;
        public static int trip_profiles_textview_add_a_profile=2132020764;
        public static int trip_profiles_textview_recorded_every_day=2132020765;
        /**
         * Unlike recorded_every_day, this form carries a variable part for the recurrence. Fill it
         * in before display.
         */
        public static int trip_profiles_textview_recorded_every_x=2132020766;
        public static int trip_profiles_textview_recorded_manually=2132020767;
        public static int trip_profiles_title=2132020768;
        public static int trip_sync_settings_error_connecting=2132020769;
        /**
         * This is the last identifier in the class. New entries appended after it should not reuse
         * any value already listed, or two names would resolve to the same text.
         */
        public static int trip_sync_settings_error_connecting_another_user_connected_to_account=2132020770;

        /**
         * All string IDs share the prefix 0x7f14 (package 0x7f, type 0x14). Only part of the entry
         * range appears here: the first field starts at entry 0x0e23 and the list ends at 0x0f5f, with
         * gaps between.
         */
    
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
}
