package com.peldaria.qummute;

// String resource identifiers for the dashboard status summaries, covering rideshare,
// scooter, telecommute, transit and walk trip figures.
public final class AppResources {
    /**
     * Each field holds an int identifier used to look up one summary string. The fields are public
     * static but not final, so any code can reassign them at runtime. For the same reason they are
     * not compile-time constants and cannot be used as case labels in a switch statement; compare
     * them with if/else instead.
     */
    public static final class string {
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
    }
}
