package com.peldaria.qummute;

/**
 * Holds integer identifiers for views and layout elements, grouped under the nested class id. Each
 * field is looked up by name from other code, so renaming or removing one breaks every caller that
 * refers to it.
 */
public final class AppResources {

    /**
     * The fields here are public static but not final, so they are not compile-time constants.
     * They cannot appear as case labels in a switch, and any code can reassign them at runtime.
     * Compare them with if/else chains and treat them as read-only.
     */
    public static final class id {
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
    }
}
