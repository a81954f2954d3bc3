package com.peldaria.qummute;

/**
 * Holds one int per string name. Each value is unique and one greater than the one before, in
 * alphabetical order of the names, so adding or renaming a string shifts every value after it.
 * Look entries up by name; never compare or store the raw numbers.
 */
public final class AppResources {
  /**
   * Names follow a grid of metric, period and audience. Every metric and period pair has nine
   * entries: four "all_members" forms, one "none" form and four "percent_members" forms. Callers
   * that pick a name by combining these parts need all nine to be present.
   */
  public static final class string {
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
  }
}
