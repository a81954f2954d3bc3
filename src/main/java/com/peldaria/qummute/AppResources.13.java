package com.peldaria.qummute;

/**
 * Holds integer identifiers for text resources, grouped in nested classes by kind. The class is
 * final with only static members, so it is used by reference and never subclassed.
 */
public final class AppResources {
    /**
     * Each field maps a string name to a fixed integer identifier. Code that looks text up by
     * these values needs each name to keep the same number as the resource table it is read
     * against. Renumbering one field here alone would make lookups return a different string or
     * fail. The fields are not final, so any code can reassign them at runtime, and the change
     * would be seen by every later reader.
     */
    public static final class string {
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
    }
}
