/*
 * Holds one leaderboard race of a special event, filled from a JSON object and turned into text, a
 * color and an icon for display. Every constructor calls init first, so the leader list and the
 * subscript marker exist before parsing adds to them. The criterion metric is the shared key: it
 * picks the value layout in formattedLeaderValueString and the results of getColor and getIcon.
 * The leader-name formatter uses the display type read from "address_type_id" to choose which
 * address parts follow an organization name. Color and icon are computed on first request and
 * cached in fields.
 */
package com.peldaria.qummute.model;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.view.BaseSpans;
import com.peldaria.qummute.view.BaseSubscriptSpan;
import com.peldaria.qummute.view.Format;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hold Special Event race data
 */
public class SpecialEventRace implements Serializable {
    /**
     * Set to -1 when the JSON has no "id"; a positive value can also stand in for the metric
     * during parsing.
     */
    private int mRaceId;
    /**
     * Drives value formatting, color and icon; read from criteria.metric, or from the race id when
     * it is still 0 after parsing.
     */
    private int mCriterionMetric;
    private int mCriterionParticipants;
    /**
     * Values 1 to 5 match the display-type constants; any other value adds nothing after the
     * organization name.
     */
    private int mLeaderNameDisplayType;
    private String mLabel;
    private String mName;
    /**
     * Stays null unless the JSON carries a positive "updated_date".
     */
    private Date mUpdatedDate;
    private int mRank;
    private double mResult;
    /**
     * Created empty by init; parsing appends to it and setLeaders replaces it.
     */
    private List<SpecialEventLeader> mLeaders;

    /**
     * 0 means not yet computed; a metric with no color case leaves it 0, so the switch runs again
     * on every call.
     */
    private int mColor;
    private int mIcon;
    /**
     * Marker searched for in the formatted value text; its "2" is replaced by a subscripted
     * character.
     */
    private String mCO2subscript;

    // Leaderboard org location display types
    private static final int LEADERBOARD_ORG_LOC_DISPLAY_STREET = 1;
    private static final int LEADERBOARD_ORG_LOC_DISPLAY_STREET_CITY = 2;
    private static final int LEADERBOARD_ORG_LOC_DISPLAY_STREET_CITY_STATE = 3;
    private static final int LEADERBOARD_ORG_LOC_DISPLAY_NAME = 4;
    /**
     * Value 5 differs from 4 by dropping the organization name when the location has a name.
     */
    private static final int LEADERBOARD_ORG_LOC_DISPLAY_NAME_ONLY = 5;

    /**
     * Create a new SpecialEventRace object
     */
    public SpecialEventRace() {
        // Runs first so the leader list is never null.
        init();
    }

    /**
     * Create an SpecialEventRace object with a JSONObject
     * @param  jObject JSONObject The JSONObject to use to build object
     */
    public SpecialEventRace(JSONObject jObject) {
        // init must run before parsing because parsing adds leaders to the list init creates.
        init();
        saveSpecialEventRaceFromJSONObject(jObject);
    }

    /**
     * Create a new SpecialEventRace object
     * @param  criterionMetric Int Race criterion metric
     */
    public SpecialEventRace(int criterionMetric) {
        // Sets only the metric, so color and icon work, while the label, name and leaders keep
        // their empty defaults.
        init();
        mCriterionMetric = criterionMetric;
    }

    /**
     * Initialize data
     */
    private void init() {
        mLeaders = new ArrayList<>();
        mCO2subscript = "<sub>2</sub>";
    }


    /**
     * Save the SpecialEventRace data from a JSONObject
     * @param jObject JSONObject The JSONObject to use to build object
     * @return void
     */
    public void saveSpecialEventRaceFromJSONObject(JSONObject jObject) {
        // A null object leaves every field as init and the field defaults set them.
        if (jObject != null) {
            long tSecs;

            // -1 when missing, which keeps the metric fallback below from using it.
            mRaceId = jObject.optInt("id", -1);
            mLeaderNameDisplayType = jObject.optInt("address_type_id", -1);

            // Without a "criteria" object the metric and participant count keep their earlier
            // values, 0 unless set by the metric constructor or setter.
            JSONObject jsonCriteria = jObject.optJSONObject("criteria");
            if (jsonCriteria != null) {
                mCriterionMetric = jsonCriteria.optInt("metric", -1);
                mCriterionParticipants = jsonCriteria.optInt("participants", -1);
            }
            // The number goes straight into Date(long), which counts milliseconds since the epoch;
            // zero or negative values leave the date null.
            if (jObject.has("updated_date")) {
                tSecs =  jObject.optLong("updated_date", 0);
                if (tSecs > 0) {
                    mUpdatedDate = new Date(tSecs);
                }
            }

            mLabel = WebService.optString(jObject, "label");
            mName = WebService.optString(jObject, "name");

            // Missing rank and result both default to 0.
            mRank = jObject.optInt("rank", 0);
            mResult = jObject.optDouble("result", 0);

            // Pull out Leaders
            JSONArray jsonLeadersArray = jObject.optJSONArray("leaders");
            // Leaders are appended, not replaced, so parsing a second object into the same
            // instance adds its leaders after the first set.
            if (jsonLeadersArray != null && jsonLeadersArray.length() > 0) {
                for (int i = 0; i < jsonLeadersArray.length(); i++) {
                    try {
                        // A non-object entry makes the cast throw, and a failing leader
                        // constructor throws too; the catch skips just that entry and the loop
                        // continues.
                        JSONObject jsonLeader = (JSONObject) jsonLeadersArray.get(i);
                        if (jsonLeader != null) {
                            SpecialEventLeader leader = new SpecialEventLeader(jsonLeader);
                            mLeaders.add(leader);
                        }
                    } catch (Exception e) {
                        // Do nothing
                    }
                }
            }

            // Fallback example: with no "criteria" object the metric stays 0, so id 1014 becomes
            // metric 1014; an explicit missing metric inside criteria gives -1 and skips this.
            if (mCriterionMetric == 0 && mRaceId > 0) {
                // No metric given, fall back to the race id
                mCriterionMetric = mRaceId;
            }
        }
    }


    /**
     * Formatted the leader's display name
     * @param  leader SpecialEventLeader Leader to use display name
     * @param  organizations List<Organization> List of organizations for lookup
     * @param  teams List<SpecialEventTeam> List of teams for lookup
     * @param  individuals List<SpecialEventIndividual> List of individuals for lookup
     * @return String Leader's display name
     */
    public String formattedLeaderNameString(SpecialEventLeader leader, List<Organization> organizations, List<SpecialEventTeam> teams, List<SpecialEventIndividual> individuals) {
        // Stays empty, giving "", when no positive id matches an entry in its list.
        StringBuilder sb = new StringBuilder();

        // Determine Display Address, organization, team, individual
        if (leader.getOrgId() > 0) {
            // Only the first positive id is used, in the order organization, team, individual; a
            // leader with both org and team ids is shown by organization.
            if (organizations != null && !organizations.isEmpty()) {
                for (Organization org : organizations) {
                    // The first organization with a matching id wins; the break at the end of this
                    // block stops the search.
                    if (leader.getOrgId() == org.getOrganizationId()) {
                        sb.append(org.getName());

                        // The suffix is added only for the location whose id equals the leader's
                        // location id; with no match the result is the organization name alone.
                        if (org.getLocations()!=null && !org.getLocations().isEmpty()) {
                            for (Location location : org.getLocations()) {
                                if (location.getLocationId() == leader.getLocationId()) {
                                    // Example for type 2: organization "OrgName" with street "12
                                    // Main St" and city "Springfield" gives "OrgName (12 Main St,
                                    // Springfield)".
                                    switch (mLeaderNameDisplayType) {
                                        case LEADERBOARD_ORG_LOC_DISPLAY_STREET:
                                            sb.append(" (") 
                                              .append(location.getAddress().getStreet())
                                              .append(")");
                                            break;

                                        case LEADERBOARD_ORG_LOC_DISPLAY_STREET_CITY:
                                            sb.append(" (")
                                              .append(location.getAddress().getStreet())
                                              .append(", ")
                                              .append(location.getAddress().getCity())
                                              .append(")");
                                            break;

                                        case LEADERBOARD_ORG_LOC_DISPLAY_STREET_CITY_STATE:
                                            sb.append(" (")
                                              .append(location.getAddress().getStreet())
                                              .append(", ")
                                              .append(location.getAddress().getCity())
                                              .append(" ")
                                              .append(location.getAddress().getState())
                                              .append(")");
                                            break;

                                        case LEADERBOARD_ORG_LOC_DISPLAY_NAME:
                                            // A non-empty location name is preferred; otherwise
                                            // the full street, city and state form of type 3 is
                                            // used.
                                            if (location.getName()!=null && !location.getName().isEmpty()) {
                                                sb.append(" (")
                                                  .append(location.getName())
                                                  .append(")");
                                            }
                                            else {
                                                sb.append(" (")
                                                  .append(location.getAddress().getStreet())
                                                  .append(", ")
                                                  .append(location.getAddress().getCity())
                                                  .append(" ")
                                                  .append(location.getAddress().getState())
                                                  .append(")");
                                            }
                                            break;

                                        case LEADERBOARD_ORG_LOC_DISPLAY_NAME_ONLY:
                                            if (location.getName()!=null && !location.getName().isEmpty()) {
                                                // Discards the organization name already appended,
                                                // so the result is only the location name, for
                                                // example "Downtown Office".
                                                sb = new StringBuilder();    // Name only so clear building string
                                                sb.append(location.getName());
                                            }
                                            else {
                                                sb.append(" (")
                                                  .append(location.getAddress().getStreet())
                                                  .append(", ")
                                                  .append(location.getAddress().getCity())
                                                  .append(" ")
                                                  .append(location.getAddress().getState())
                                                  .append(")");
                                            }
                                            break;

                                        default:
                                            break;
                                    }

                                    // Stops after the first matching location so at most one
                                    // suffix is added.
                                    break;
                                }
                            }
                        }

                        // Ends the organization search even when no location matched.
                        break;
                    }
                }
            }
        }
        else if (leader.getTeamId() > 0) {
            // Same first-match lookup by team id, giving the team name with no suffix.
            if (teams != null && !teams.isEmpty()) {
                for (SpecialEventTeam team : teams) {
                    if (leader.getTeamId() == team.getTeamId()) {
                        sb.append(team.getName());

                        break;
                    }
                }
            }
        }
        else if (leader.getIndividualId() > 0) {
            // Same first-match lookup by individual id.
            if (individuals != null && !individuals.isEmpty()) {
                for (SpecialEventIndividual individual : individuals) {
                    if (leader.getIndividualId() == individual.getIndividualId()) {
                        sb.append(individual.getName());

                        break;
                    }
                }
            }
        }

        return sb.toString();
    }


    /**
     * Format the leader's current leading value
     * @param  leadingValue double The value of the leading leader
     * @return SpannableString of lead value string
     */
    public SpannableString formattedLeaderValueString(double leadingValue) {
        StringBuilder sb = new StringBuilder();
        // The value is used as given; only the percentage group scales it, inside percentString.
        double value = leadingValue;

        // The metric picks one of four layouts; a metric in no case, 1001 among them, leaves the
        // builder empty and yields an empty string.
        switch (mCriterionMetric) {
            // Whole number followed by the label
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1010:
            case 1011:
            case 1012:
            case 1013:
            case 1015:
            case 1016:
            case 1018:
            case 1019:
            case 1021:
            case 1112:
            case 1114:
            case 1116:
                // Whole-number group: the value is formatted with a digit argument of 0, then a
                // space and the label.
                sb.append(Format.get().numberWithSignificantDigits(value, 0))
                  .append(" ")
                  .append(mLabel);
                break;

            // Emissions: more digits for small values
            case 1014:
                // Digit argument by size: 0.05 passes 2, 0.5 passes 1, and 3.2 passes 0, so small
                // values keep more digits.
                sb.append(Format.get().numberWithSignificantDigits(value, value < 0.1 ? 2 : value < 1 ? 1 : 0))
                  .append(" ")
                  .append(mLabel);
                break;

            // Money saved: label before the value
            case 1017:
                // The label is prepended with no space between it and the number.
                sb.append(mLabel)
                  .append(Format.get().numberWithSignificantDigits(value, 0));
                break;

            // Percentages
            case 1020:
            case 1102:
            case 1103:
            case 1104:
            case 1105:
            case 1106:
            case 1107:
            case 1108:
            case 1109:
            case 1110:
            case 1111:
            case 1113:
            case 1115:
                // The label follows the percent text with no space, so it must carry its own
                // spacing or symbol.
                sb.append(percentString(value))
                  .append(mLabel);
                break;

            default:
                break;
        }

        // Searches a lowercase copy, so the marker is found regardless of its case; only the first
        // occurrence is handled.
        int indexOfSubscript = sb.toString().toLowerCase().indexOf(mCO2subscript);
        if (indexOfSubscript >= 0) {
            String preSubString = sb.toString().substring(0, indexOfSubscript);
            String postSubString = sb.toString().substring(indexOfSubscript + mCO2subscript.length());
            // Trace: "12 kg CO<sub>2</sub>" splits into "12 kg CO" (length 8) and "", giving "12
            // kg CO2" with spans over index 8 to 9, the single "2".
            int start = preSubString.length();
            int end = start+1;
            preSubString += "2" + postSubString;
            SpannableString ss =new SpannableString(preSubString);
            // Both spans cover just that one character and use exclusive bounds, so text typed
            // next to it does not inherit them.
            ss.setSpan(BaseSpans.SubscriptSizeSpan(),start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new BaseSubscriptSpan(),start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return ss;
        }
        else {
            // Without the marker the text is wrapped unchanged, with no spans.
            return new SpannableString(sb.toString());
        }
    }

    /**
     * Generate the percent to string text
     * @param  valuePercent double The value percent to convert to string 
     * @return String of percent
     */
    private String percentString(double valuePercent) {
        // The input is a fraction, so 0.256 becomes 25.6 before formatting.
        valuePercent *= 100;    // Use better for formatting

        // Above 1 the scaled value is formatted with a digit argument of 0; a scaled value of
        // exactly 1 falls through to "< 1".
        if (valuePercent > 1) {
            return Format.get().numberWithSignificantDigits(valuePercent, 0);
        }
        else if (valuePercent > 0) {
            // Any positive share at or below one percent, such as 0.004, reads "< 1" instead of
            // rounding to 0.
            return "< 1";
        }
        else {
            // Zero and negative values both read "0".
            return "0";
        }
    }


    /**
     * Retrieve the color for the race type
     * @return int Triplog Color
     */
    public int getColor() {
        // Computed only while the cache is 0; opaque black from Color.argb is a nonzero packed
        // int, so it is cached like any other color.
        if (mColor==0) {
            // Metrics that share an icon in getIcon share a color here, and metric 1001, which has
            // no value layout, still has both.
            switch (mCriterionMetric) {
                case 1001:
                    mColor = Color.argb(255, 255, 221, 21);
                    break;

                case 1002:
                    mColor = Color.argb(255, 27, 136, 67);
                    break;

                case 1003:
                case 1004:
                case 1019:
                case 1020:
                case 1111:
                case 1116:
                    mColor = Color.argb(255, 0, 206, 12);
                    break;

                case 1005:
                case 1007:
                case 1102:
                case 1103:
                    mColor = Color.argb(255, 16, 76, 207);
                    break;

                case 1006:
                case 1104:
                    mColor = Color.argb(255, 165, 124, 85);
                    break;

                case 1008:
                case 1107:
                    mColor = Color.argb(255, 184, 35, 206);
                    break;

                case 1009:
                case 1108:
                    mColor = Color.argb(255, 232, 100, 15);
                    break;

                case 1010:
                case 1110:
                    mColor = Color.argb(255, 200, 199, 204);
                    break;

                case 1011:
                case 1106:
                    mColor = Color.argb(255, 238, 167, 0);
                    break;

                case 1012:
                case 1109:
                    mColor = Color.argb(255, 142, 15, 3);
                    break;

                case 1013:
                    mColor = Color.argb(255, 0, 0, 0);
                    break;

                case 1014:
                    mColor = Color.argb(255, 0, 175, 236);
                    break;

                case 1015:
                    mColor = Color.argb(255, 235, 33, 46);
                    break;

                case 1016:
                    mColor = Color.argb(255, 24, 167, 157);
                    break;

                case 1017:
                    mColor = Color.argb(255, 70, 135, 46);
                    break;

                case 1018:
                case 1105:
                    mColor = Color.argb(255, 0, 175, 158);
                    break;

                case 1021:
                    mColor = Color.argb(255, 138, 141, 143);
                    break;

                case 1112:
                case 1113:
                    mColor = Color.argb(255, 192, 224, 61);
                    break;

                case 1114:
                case 1115:
                    mColor = Color.argb(255, 255, 211, 153);
                    break;

                default:
                    break;
            }
        }

        return mColor;
    }

    /**
     * Retrieve the icon id for the race type
     * @return int Triplog type icon id
     */
    public int getIcon() {
        // Same lazy cache as getColor; a metric with no case keeps 0 and the switch runs on each
        // call.
        if (mIcon==0) {
            switch (mCriterionMetric) {
                case 1001:
                    mIcon = AppResources.drawable.ic_list_team_spirit;
                    break;

                case 1002:
                    mIcon = AppResources.drawable.ic_list_greener_trips;
                    break;

                case 1003:
                case 1004:
                case 1019:
                case 1020:
                case 1111:
                case 1116:
                    mIcon = AppResources.drawable.ic_trip_passenger;
                    break;

                case 1005:
                case 1007:
                case 1102:
                case 1103:
                    mIcon = AppResources.drawable.ic_trip_carpool;
                    break;

                case 1006:
                case 1104:
                    mIcon = AppResources.drawable.ic_trip_vanpool;
                    break;

                case 1008:
                case 1107:
                    mIcon = AppResources.drawable.ic_trip_bike;
                    break;

                case 1009:
                case 1108:
                    mIcon = AppResources.drawable.ic_trip_walk;
                    break;

                case 1010:
                case 1110:
                    mIcon = AppResources.drawable.ic_trip_multimode;
                    break;

                case 1011:
                case 1106:
                    mIcon = AppResources.drawable.ic_trip_telecommute;
                    break;

                case 1012:
                case 1109:
                    mIcon = AppResources.drawable.ic_trip_comp_work_week;
                    break;

                case 1013:
                    mIcon = AppResources.drawable.ic_list_miles;
                    break;

                case 1014:
                    mIcon = AppResources.drawable.ic_list_emissions;
                    break;

                case 1015:
                    mIcon = AppResources.drawable.ic_list_calories;
                    break;

                case 1016:
                    mIcon = AppResources.drawable.ic_list_gas;
                    break;

                case 1017:
                    mIcon = AppResources.drawable.ic_list_money_saved;
                    break;

                case 1018:
                case 1105:
                    mIcon = AppResources.drawable.ic_trip_transit;
                    break;

                case 1021:
                    mIcon = AppResources.drawable.ic_list_reduced_car_trips;
                    break;

                case 1112:
                case 1113:
                    mIcon = AppResources.drawable.ic_trip_scooter;
                    break;

                case 1114:
                case 1115:
                    mIcon = AppResources.drawable.ic_trip_brown_bag;
                    break;

                default:
                    break;
            }
        }

        return mIcon;
    }


    /**
     * Race Id
     * @return Int Race ID
     */
    public int getRaceId() {
        return mRaceId;
    }

    /**
     * Event metric type for what this item represents
     * @return Int Criterion Metric ID
     */
    public int getCriterionMetric() {
        // Returns the parsed metric, the race id fallback, or the value from a constructor or
        // setter.
        return mCriterionMetric;
    }

    /**
     * Set the Event metric type for what this item represents
     * @param  criterionMetric Int the Criterion metric ID
     */
    public void setCriterionMetric(int criterionMetric) {
        // Does not reset the cached color or icon, so a color or icon already computed for the old
        // metric is still returned.
        this.mCriterionMetric = criterionMetric;
    }

    /**
     * Number of participants
     * @return Int
     */
    public int getCriterionParticipants() {
        // -1 when criteria exist without "participants", 0 when no criteria object was parsed.
        return mCriterionParticipants;
    }

    /**
     * Display type on how to generate the street address
     * @return int Display type
     */
    public int getLeaderNameDisplayType() {
        // Raw value from "address_type_id", -1 when missing.
        return mLeaderNameDisplayType;
    }

    /**
     * Date this leaderboard was updated
     * @return DateTime
     */
    public Date getUpdatedDate() {
        // Null when no positive update time was parsed.
        return mUpdatedDate;
    }

    /**
     * Race Label
     * @return String Lable
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * Set Race Label
     * @param  label String Label
     */
    public void setLabel(String label) {
        this.mLabel = label;
    }

    /**
     * Race Name
     * @return String Name
     */
    public String getName() {
        return mName;
    }

    /**
     * User's rank for this metric
     * @return int Rank
     */
    public int getRank() {
        return mRank;
    }

    /**
     * User's leading result for this metric
     * @return double User's result
     */
    public double getResult() {
        return mResult;
    }

    /**
     * Leaders for race
     * @return List<SpecialEventLeader> List of Race Leaders
     */
    public List<SpecialEventLeader> getLeaders() {
        // Returns the live list, so changes made by the caller also change this race's leaders.
        return mLeaders;
    }

    /**
     * Set Leaders for race
     * @param  leaders List<SpecialEventLeader> List of Race Leaders
     */
    public void setLeaders(List<SpecialEventLeader> leaders) {
        // Replaces the list outright; a later parse appends to the list passed here.
        this.mLeaders = leaders;
    }
}
