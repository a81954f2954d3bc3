package com.peldaria.qummute;

/**
 * Holds integer identifiers for text entries, grouped in nested classes by resource kind. The
 * values are just keys to look up text, not the text itself, so code should pass them to a lookup
 * rather than compare or print them.
 */
public final class AppResources {
	/**
	 * The lowercase class name is kept as it stands because callers refer to each entry as
	 * AppResources.string.name. Renaming it would break every one of those references.
	 */
	public static final class string {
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
	}
}
