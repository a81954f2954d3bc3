package com.peldaria.qummute;

/**
 * Generated resource identifiers.
 */
public final class AppResources {

    /**
     * Each field holds an int identifier for one dashboard summary string. The identifiers run
     * consecutively, one apart, in alphabetical order of field name. For example, the last-year
     * "who live" entry is 2132017703, the last-year "none" entry is 2132017704, and the next entry
     * is 2132017705. Because the fields are static but not final, they are not compile-time
     * constants. Java therefore rejects them as case labels in a switch statement, and any code
     * can reassign them at runtime. Compare them with if/else chains or map lookups instead.
     */
    public static final class string {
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
    }
}
