/*
 * Turns a JSON payload of aggregated special-event results into a sorted list of
 * SpecialEventResult objects, each with a localized description. The description depends on the
 * entry's numeric id and on which of the organization, team or individual names the payload
 * carries. The constructor does all the work once: it reads the three names, walks the agg_results
 * array, picks a description for each entry with a switch over its id, and passes the entry and
 * description to SpecialEventResult. It then reads an optional update timestamp and sorts the list
 * with a shared comparator. After construction, the two getters are the only way to read the
 * results and the timestamp.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import com.peldaria.qummute.AppResources.string;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializable holder for one parsed results payload; both instance fields are non-transient, so
 * serialization writes the result list and the update date together, and descriptions are stored
 * as already-resolved strings rather than resource ids.
 */
public class SpecialEventResults implements Serializable {

    /**
     * Filled only by saveResultsFromJSONObject and left in comparator order once it finishes; the
     * reference is final, but the list contents are mutable and are handed out as-is by
     * getResults.
     */
    private final List<SpecialEventResult>  mResults = new ArrayList<>();
    /**
     * Stays null when the payload is null, lacks updated_date, or carries a value that is not
     * positive, so callers must handle a null date.
     */
    private Date mUpdatedDate;

    /**
     * A Context is needed here because every description is resolved from string resources during
     * parsing, so the text is fixed in the locale active at construction time and does not follow
     * later locale changes.
     */
    public SpecialEventResults(Context context, JSONObject rJSONObject) {
        saveResultsFromJSONObject(context, rJSONObject);
    }

    /**
     * Builds each description from the three names and the entry id, then wraps it in a
     * SpecialEventResult. The method is private and its only caller is the constructor, so it runs
     * exactly once per instance. A null payload skips everything, leaving an empty list and a null
     * date rather than throwing.
     */
    private void saveResultsFromJSONObject(Context context, JSONObject rJSONObject) {

        if (rJSONObject != null) {

            // optString with an empty default means a missing name key and an explicitly empty
            // name behave the same, so every later check only needs isEmpty and never a null
            // check.
            String orgName = rJSONObject.optString("org_name", "");
            String teamName = rJSONObject.optString("name", "");
            // The three names are checked in a fixed precedence for every id: organization first,
            // then team, then individual, then the generic wording. For example,
            // {"org_name":"North","name":"Blue"} picks the org variant with "North", and the team
            // name is ignored.
            String IndividualName = rJSONObject.optString("ind_name", "");

            // The list is already empty on the single constructor call, so this only matters if
            // the method were ever invoked again on the same instance.
            mResults.clear();

            JSONArray aggResultsJSONArray = rJSONObject.optJSONArray("agg_results");
            // A missing, non-array or empty agg_results leaves the list empty, but the update date
            // below is still parsed and the sort still runs on the empty list.
            if (aggResultsJSONArray != null && aggResultsJSONArray.length() > 0) {

                JSONObject jsonObject;

                for (int i = 0 ; i < aggResultsJSONArray.length(); i++) {
                    // Any exception raised while building one entry drops only that entry, and the
                    // loop moves on to the next index. This includes a ClassCastException when the
                    // element is not a JSON object (for example a JSON null), a failed resource
                    // lookup, or a failure inside the SpecialEventResult constructor.
                    try {

                        jsonObject = (JSONObject) aggResultsJSONArray.get(i);

                        // A missing or non-numeric id becomes 0. No case matches 0, so such an
                        // entry keeps an empty description but is still added to the list.
                        int id = jsonObject.optInt("id", 0);

                        // Stays empty for any id not listed in the switch, and for the ids below
                        // that have no branch for the name combination present. An empty
                        // description does not stop the entry from being stored.
                        String description = "";

                        // Each case selects a family of string resources for one id, then applies
                        // the name precedence to choose the variant. The chosen name is passed as
                        // the format argument, and the generic variant takes no name argument
                        // except for id 1116.
                        switch (id) {
                            // Uses the greener_trips family; for example, with only ind_name "Sam"
                            // present, the individual variant is formatted with "Sam".
                            case 1002:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_greener_trips_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_greener_trips_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_greener_trips_individual, IndividualName) :
                                                context.getString(string.special_event_results_greener_trips));
                                // The explanation paragraph is added after a blank line whatever
                                // variant was chosen, so even the generic wording gets it.
                                description += "\n\n" + context.getString(string.special_event_results_greener_trips_explanation);
                                break;
                            // Has no individual variant. When only ind_name is set, none of the
                            // three conditions holds, so the description stays empty instead of
                            // falling back to the generic text.
                            case 1019:
                                if (!orgName.isEmpty()) {
                                    description = context.getString(string.special_event_results_participants_org, orgName);
                                } else if (!teamName.isEmpty()) {
                                    description = context.getString(string.special_event_results_participants_team, teamName);
                                } else if (IndividualName.isEmpty()) {
                                    description = context.getString(string.special_event_results_participants);
                                }
                                break;
                            // Ids 1005 through 1015 below follow the full four-way pattern, and
                            // only the cases that append an explanation differ from the plain
                            // ternary chain.
                            case 1005:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_carpool_trips_org, orgName) :
                                              !teamName.isEmpty() ? context.getString(string.special_event_results_carpool_trips_team, teamName) :
                                              !IndividualName.isEmpty() ? context.getString(string.special_event_results_carpool_trips_individual, IndividualName) :
                                                context.getString(string.special_event_results_carpool_trips));
                                break;
                            case 1006:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_vanpool_trips_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_vanpool_trips_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_vanpool_trips_individual, IndividualName) :
                                                context.getString(string.special_event_results_vanpool_trips));
                                break;
                            case 1007:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_rideshare_trips_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_rideshare_trips_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_rideshare_trips_individual, IndividualName) :
                                                context.getString(string.special_event_results_rideshare_trips));
                                // Appends the rideshare explanation, which id 1102 below reuses
                                // for its percent wording.
                                description += "\n\n" + context.getString(string.special_event_results_rideshare_trips_explanation);
                                break;
                            case 1018:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_transit_trips_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_transit_trips_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_transit_trips_individual, IndividualName) :
                                                context.getString(string.special_event_results_transit_trips));
                                break;
                            case 1008:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_bike_trips_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_bike_trips_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_bike_trips_individual, IndividualName) :
                                                context.getString(string.special_event_results_bike_trips));
                                break;
                            case 1009:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_walk_trips_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_walk_trips_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_walk_trips_individual, IndividualName) :
                                                context.getString(string.special_event_results_walk_trips));
                                break;
                            case 1011:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_telecommutes_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_telecommutes_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_telecommutes_individual, IndividualName) :
                                                context.getString(string.special_event_results_telecommutes));
                                break;
                            case 1012:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_compressed_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_compressed_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_compressed_individual, IndividualName) :
                                                context.getString(string.special_event_results_compressed));
                                // Appends the compressed explanation, which id 1109 below shares.
                                description += "\n\n" + context.getString(string.special_event_results_compressed_explanation);
                                break;
                            case 1114:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_brown_bags_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_brown_bags_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_brown_bags_individual, IndividualName) :
                                                context.getString(string.special_event_results_brown_bags));
                                // Appends the brown_bags explanation, which id 1115 below shares.
                                description += "\n\n" + context.getString(string.special_event_results_brown_bags_explanation);
                                break;
                            case 1010:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_multimode_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_multimode_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_multimode_individual, IndividualName) :
                                                context.getString(string.special_event_results_multimode));
                                // Appends the multimode explanation, which id 1110 below shares.
                                description += "\n\n" + context.getString(string.special_event_results_multimode_explanation);
                                break;
                            case 1112:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_scooter_trips_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_scooter_trips_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_scooter_trips_individual, IndividualName) :
                                                context.getString(string.special_event_results_scooter_trips));
                                break;
                            case 1021:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_reduced_car_trips_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_reduced_car_trips_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_reduced_car_trips_individual, IndividualName) :
                                                context.getString(string.special_event_results_reduced_car_trips));
                                break;
                            case 1013:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_miles_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_miles_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_miles_individual, IndividualName) :
                                                context.getString(string.special_event_results_miles));
                                break;
                            case 1014:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_emissions_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_emissions_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_emissions_individual, IndividualName) :
                                                context.getString(string.special_event_results_emissions));
                                break;
                            case 1016:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_gas_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_gas_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_gas_individual, IndividualName) :
                                                context.getString(string.special_event_results_gas));
                                break;
                            case 1017:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_money_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_money_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_money_individual, IndividualName) :
                                                context.getString(string.special_event_results_money));
                                break;
                            case 1015:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_calories_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_calories_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_calories_individual, IndividualName) :
                                                context.getString(string.special_event_results_calories));
                                break;
                            // Has only an organization variant and a generic one. The generic text
                            // is used only when both team and individual names are empty, so a
                            // team or individual name alone leaves the description empty.
                            case 1020:
                                if (!orgName.isEmpty()) {
                                    description = context.getString(string.special_event_results_participation_rate_registered_org, orgName);
                                } else if (teamName.isEmpty() && IndividualName.isEmpty()) {
                                    description = context.getString(string.special_event_results_participation_rate_registered);
                                }
                                break;
                            // Same three-branch shape as id 1019: no individual wording, so an
                            // individual-only payload yields an empty description.
                            case 1003:
                                if (!orgName.isEmpty()) {
                                    description = context.getString(string.special_event_results_new_members_org, orgName);
                                } else if (!teamName.isEmpty()) {
                                    description = context.getString(string.special_event_results_new_members_team, teamName);
                                } else if (IndividualName.isEmpty()) {
                                    description = context.getString(string.special_event_results_new_members);
                                }
                                break;
                            // Same three-branch shape as id 1003, using the total_members family.
                            case 1004:
                                if (!orgName.isEmpty()) {
                                    description = context.getString(string.special_event_results_total_members_org, orgName);
                                } else if (!teamName.isEmpty()) {
                                    description = context.getString(string.special_event_results_total_members_team, teamName);
                                } else if (IndividualName.isEmpty()) {
                                    description = context.getString(string.special_event_results_total_members);
                                }
                                break;
                            // Ids 1103 through 1113 use the _percent resource families with the
                            // same four-way name precedence as their count counterparts above.
                            case 1103:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_carpool_trips_percent_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_carpool_trips_percent_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_carpool_trips_percent_individual, IndividualName) :
                                                context.getString(string.special_event_results_carpool_trips_percent));
                                break;
                            case 1104:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_vanpool_trips_percent_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_vanpool_trips_percent_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_vanpool_trips_percent_individual, IndividualName) :
                                                context.getString(string.special_event_results_vanpool_trips_percent));
                                break;
                            case 1102:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_rideshare_trips_percent_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_rideshare_trips_percent_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_rideshare_trips_percent_individual, IndividualName) :
                                                context.getString(string.special_event_results_rideshare_trips_percent));
                                // Reuses the rideshare explanation rather than a percent-specific
                                // one, so both rideshare ids end with the same paragraph.
                                description += "\n\n" + context.getString(string.special_event_results_rideshare_trips_explanation);
                                break;
                            case 1105:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_transit_trips_percent_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_transit_trips_percent_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_transit_trips_percent_individual, IndividualName) :
                                                context.getString(string.special_event_results_transit_trips_percent));
                                break;
                            case 1107:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_bike_trips_percent_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_bike_trips_percent_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_bike_trips_percent_individual, IndividualName) :
                                                context.getString(string.special_event_results_bike_trips_percent));
                                break;
                            case 1108:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_walk_trips_percent_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_walk_trips_percent_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_walk_trips_percent_individual, IndividualName) :
                                                context.getString(string.special_event_results_walk_trips_percent));
                                break;
                            case 1106:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_telecommutes_percent_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_telecommutes_percent_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_telecommutes_percent_individual, IndividualName) :
                                                context.getString(string.special_event_results_telecommutes_percent));
                                break;
                            case 1109:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_compressed_percent_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_compressed_percent_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_compressed_percent_individual, IndividualName) :
                                                context.getString(string.special_event_results_compressed_percent));
                                // Shares the compressed explanation with id 1012.
                                description += "\n\n" + context.getString(string.special_event_results_compressed_explanation);
                                break;
                            case 1115:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_brown_bags_percent_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_brown_bags_percent_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_brown_bags_percent_individual, IndividualName) :
                                                context.getString(string.special_event_results_brown_bags_percent));
                                // Shares the brown_bags explanation with id 1114.
                                description += "\n\n" + context.getString(string.special_event_results_brown_bags_explanation);
                                break;
                            case 1110:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_multimode_percent_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_multimode_percent_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_multimode_percent_individual, IndividualName) :
                                                context.getString(string.special_event_results_multimode_percent));
                                // Shares the multimode explanation with id 1010.
                                description += "\n\n" + context.getString(string.special_event_results_multimode_explanation);
                                break;
                            case 1113:
                                description = (!orgName.isEmpty() ? context.getString(string.special_event_results_scooter_trips_percent_org, orgName) :
                                               !teamName.isEmpty() ? context.getString(string.special_event_results_scooter_trips_percent_team, teamName) :
                                               !IndividualName.isEmpty() ? context.getString(string.special_event_results_scooter_trips_percent_individual, IndividualName) :
                                                context.getString(string.special_event_results_scooter_trips_percent));
                                break;
                            // Three-branch shape with no individual wording; an individual-only
                            // payload leaves the description empty.
                            case 1111:
                                if (!orgName.isEmpty()) {
                                    description = context.getString(string.special_event_results_participation_rate_org, orgName);
                                } else if (!teamName.isEmpty()) {
                                    description = context.getString(string.special_event_results_participation_rate_team, teamName);
                                } else if (IndividualName.isEmpty()) {
                                    description = context.getString(string.special_event_results_participation_rate);
                                }
                                break;
                            // The only case whose strings take the app name from Branding as an
                            // extra format argument. In the org and team variants it comes after
                            // the name; in the generic variant it is the sole argument. Like 1111,
                            // it has no individual branch.
                            case 1116:
                                if (!orgName.isEmpty()) {
                                    description = context.getString(string.special_event_results_active_members_org, orgName, Branding.get(context).getAppName());
                                } else if (!teamName.isEmpty()) {
                                    description = context.getString(string.special_event_results_active_members_team, teamName, Branding.get(context).getAppName());
                                } else if (IndividualName.isEmpty()) {
                                    description = context.getString(string.special_event_results_active_members, Branding.get(context).getAppName());
                                }
                                break;

                        }

                        // The entry's own JSON is passed through unchanged with the resolved
                        // description. Any other fields SpecialEventResult needs are read from
                        // jsonObject there, not here.
                        SpecialEventResult result = new SpecialEventResult(context, jsonObject, description);
                        // Reached only if construction succeeded, so a failing entry never leaves
                        // a partial object in the list.
                        mResults.add(result);
                    }
                    catch (Exception ex) {
                        // malformed entries are skipped
                    }
                }
            }

            // Checked after the array loop, so a payload with no results can still carry an update
            // date.
            if (rJSONObject.has("updated_date")) {
                // optLong returns 0 for a non-numeric value as well as a missing one, and the
                // positive check below then rejects it.
                long epoch = rJSONObject.optLong("updated_date", 0);
                // Zero and negative values are treated as absent, leaving mUpdatedDate null.
                if (epoch > 0) {
                    // java.util.Date takes milliseconds since the Unix epoch. A value in seconds,
                    // such as 1700000000, would therefore land in January 1970.
                    mUpdatedDate = new Date(epoch);
                }
            }
            // Sorting happens once, after every entry is built, so the order getResults exposes
            // comes only from the comparator and never from the order of agg_results.
            mResults.sort(Comparators.SpecialEventResultOrderComparator);
        }
    }

    /**
     * Returns the internal list itself, not a copy, so any change a caller makes to it is seen by
     * every other holder of this object.
     */
    public List<SpecialEventResult> getResults() {
        return mResults;
    }

    /**
     * May return null; see the conditions on the field and in the parse above.
     */
    public Date getUpdatedDate() {
        return mUpdatedDate;
    }
}
