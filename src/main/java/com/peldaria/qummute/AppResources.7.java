package com.peldaria.qummute;

/**
 * Generated class that holds resource identifiers.
 * Among them are the string resource ids for the dashboard status summaries
 * covering miles not driven, money saved, and multimode and rideshare trips.
 */
public final class AppResources {
    /**
     * Every field here is public static int but not final, so none is a compile-time constant.
     * They cannot be used as case labels in a switch; pick among them with if/else or a lookup
     * keyed by the field's value instead.
     */
    public static final class string {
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
    }
}
