/*
 * Turns one special-event result from a JSON object into a value ready for display. The
 * constructor reads "id", "value" and "order" and uses the id to pick a drawable and a localized
 * label. It then hands everything to saveResult, which stores the fields and calls setValue last,
 * because setValue reads the stored metric id to choose how the number is formatted. A null
 * object, or an id with no matching case, leaves every field at its Java default. The team race is
 * never filled from JSON; it is attached afterwards through its setter.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.view.Format;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Holds a Context-free snapshot: only resolved resource ids and strings are kept, never the
 * Context itself. Serializing an instance only works if any attached SpecialEventRace can be
 * serialized as well.
 */
public class SpecialEventResult implements Serializable
{
    /**
     * Drawable resource id chosen by the metric id; stays 0 when no case matched.
     */
    private int mIcon;
    /**
     * Raw number from JSON. setValue updates it together with mValueString so the two always agree
     * for the current metric.
     */
    private double mValue;
    private String mValueString;
    private String mLabel;
    private String mExplanation;
    /**
     * Copied from the JSON "order" field, 0 when missing; nothing in this class reads it apart
     * from the getter.
     */
    private int mOrder;
    /**
     * The id that picked the switch case; setValue reads it to choose the number format.
     */
    private int mMetric;

    /**
     * Not part of the JSON; stays null until setTeamRace is called.
     */
    private SpecialEventRace mTeamRace;

    /**
     * The explanation is stored as passed, never looked up. The context is used only to resolve
     * label strings, and only once an id matches a case.
     */
    public SpecialEventResult(Context context, JSONObject jsonEventResult, String explanation)
    {
        if (jsonEventResult == null) return;

        // optInt and optDouble fall back to 0 when a key is missing or not numeric. An id of 0
        // matches no case, so the object keeps a null label and value string and a value of 0.
        int id = jsonEventResult.optInt("id", 0);
        double value = jsonEventResult.optDouble("value", 0);
        int order = jsonEventResult.optInt("order", 0);



        // Ids come in two groups, 1002–1021 and 1102–1116, and many share an icon and label. For
        // example, 1005 and 1103 both show the carpool-trips label. Each case still passes its own
        // id as metricId, and setValue formats 1103 as a percent and 1005 as a plain number.
        switch (id)
        {
            case 1002:
                saveResult(AppResources.drawable.ic_list_greener_trips, value, context.getString(AppResources.string.special_event_result_greener_trips), explanation, order, 1002);
                break;
            case 1003:
                saveResult(AppResources.drawable.ic_trip_passenger_vector, value, context.getString(AppResources.string.special_event_result_new_members), explanation, order, 1003);
                break;
            case 1004:
                saveResult(AppResources.drawable.ic_trip_passenger_vector, value, context.getString(AppResources.string.special_event_result_total_members), explanation, order, 1004);
                break;
            case 1005:
                saveResult(AppResources.drawable.ic_trip_carpool_vector, value, context.getString(AppResources.string.special_event_result_carpool_trips), explanation, order, 1005);
                break;
            case 1006:
                saveResult(AppResources.drawable.ic_trip_vanpool_vector, value, context.getString(AppResources.string.special_event_result_vanpool_trips), explanation, order, 1006);
                break;
            case 1007:
                saveResult(AppResources.drawable.ic_trip_carpool_vector, value, context.getString(AppResources.string.special_event_result_rideshare_trips), explanation, order, 1007);
                break;
            case 1008:
                saveResult(AppResources.drawable.ic_trip_bike_vector, value, context.getString(AppResources.string.special_event_result_bike_trips), explanation, order, 1008);
                break;
            case 1009:
                saveResult(AppResources.drawable.ic_trip_walk_vector, value, context.getString(AppResources.string.special_event_result_walk_trips), explanation, order, 1009);
                break;
            case 1010:
                saveResult(AppResources.drawable.ic_trip_multimode_vector, value, context.getString(AppResources.string.special_event_result_multimode_trips), explanation, order, 1010);
                break;
            case 1011:
                saveResult(AppResources.drawable.ic_trip_telecommute_vector, value, context.getString(AppResources.string.special_event_result_telecommutes), explanation, order, 1011);
                break;
            case 1012:
                saveResult(AppResources.drawable.ic_trip_comp_work_week_vector, value, context.getString(AppResources.string.special_event_result_compressed_work_weeks), explanation, order, 1012);
                break;
            case 1013:
                saveResult(AppResources.drawable.ic_list_miles, value, context.getString(AppResources.string.special_event_result_miles_not_driven), explanation, order, 1013);
                break;
            case 1014:
                saveResult(AppResources.drawable.ic_list_emissions, value, context.getString(AppResources.string.special_event_result_emissions_prevented), explanation, order, 1014);
                break;
            case 1015:
                saveResult(AppResources.drawable.ic_list_calories, value, context.getString(AppResources.string.special_event_result_calories_burned), explanation, order, 1015);
                break;
            case 1016:
                saveResult(AppResources.drawable.ic_list_gas, value, context.getString(AppResources.string.special_event_result_gallons_of_gas_saved), explanation, order, 1016);
                break;
            case 1017:
                saveResult(AppResources.drawable.ic_list_money_saved, value, context.getString(AppResources.string.special_event_result_money_saved), explanation, order, 1017);
                break;
            case 1018:
                saveResult(AppResources.drawable.ic_trip_transit_vector, value, context.getString(AppResources.string.special_event_result_transit_trips), explanation, order, 1018);
                break;
            case 1019:
                saveResult(AppResources.drawable.ic_trip_passenger_vector, value, context.getString(AppResources.string.special_event_result_participants), explanation, order, 1019);
                break;
            case 1020:
                saveResult(AppResources.drawable.ic_trip_passenger_vector, value, context.getString(AppResources.string.special_event_result_participation_rate_registered), explanation, order, 1020);
                break;
            case 1021:
                saveResult(AppResources.drawable.ic_list_reduced_car_trips, value, context.getString(AppResources.string.special_event_result_reduced_car_trips), explanation, order, 1021);
                break;
            // 1112 and 1113 differ only in formatting: setValue treats 1113 as a percent. The
            // brown-bag pair 1114 and 1115 works the same way.
            case 1112:
                saveResult(AppResources.drawable.ic_trip_scooter_vector, value, context.getString(AppResources.string.special_event_result_scooter_trips), explanation, order, 1112);
                break;
            case 1113:
                saveResult(AppResources.drawable.ic_trip_scooter_vector, value, context.getString(AppResources.string.special_event_result_scooter_trips), explanation, order, 1113);
                break;
            case 1114:
                saveResult(AppResources.drawable.ic_trip_brown_bag_vector, value, context.getString(AppResources.string.special_event_result_brown_bags), explanation, order, 1114);
                break;
            case 1115:
                saveResult(AppResources.drawable.ic_trip_brown_bag_vector, value, context.getString(AppResources.string.special_event_result_brown_bags), explanation, order, 1115);
                break;
            case 1116:
                saveResult(AppResources.drawable.ic_trip_passenger_vector, value, context.getString(AppResources.string.special_event_result_active_members), explanation, order, 1116);
                break;
            case 1102:
                saveResult(AppResources.drawable.ic_trip_carpool_vector, value, context.getString(AppResources.string.special_event_result_rideshare_trips), explanation, order, 1102);
                break;
            case 1103:
                saveResult(AppResources.drawable.ic_trip_carpool_vector, value, context.getString(AppResources.string.special_event_result_carpool_trips), explanation, order, 1103);
                break;
            case 1104:
                saveResult(AppResources.drawable.ic_trip_vanpool_vector, value, context.getString(AppResources.string.special_event_result_vanpool_trips), explanation, order, 1104);
                break;
            case 1105:
                saveResult(AppResources.drawable.ic_trip_transit_vector, value, context.getString(AppResources.string.special_event_result_transit_trips), explanation, order, 1105);
                break;
            case 1106:
                saveResult(AppResources.drawable.ic_trip_telecommute_vector, value, context.getString(AppResources.string.special_event_result_telecommutes), explanation, order, 1106);
                break;
            case 1107:
                saveResult(AppResources.drawable.ic_trip_bike_vector, value, context.getString(AppResources.string.special_event_result_bike_trips), explanation, order, 1107);
                break;
            case 1108:
                saveResult(AppResources.drawable.ic_trip_walk_vector, value, context.getString(AppResources.string.special_event_result_walk_trips), explanation, order, 1108);
                break;
            case 1109:
                saveResult(AppResources.drawable.ic_trip_comp_work_week_vector, value, context.getString(AppResources.string.special_event_result_compressed_work_weeks), explanation, order, 1109);
                break;
            case 1110:
                saveResult(AppResources.drawable.ic_trip_multimode_vector, value, context.getString(AppResources.string.special_event_result_multimode_trips), explanation, order, 1110);
                break;
            case 1111:
                saveResult(AppResources.drawable.ic_trip_passenger_vector, value, context.getString(AppResources.string.special_event_result_participation_rate), explanation, order, 1111);
                break;
        }
    }

    /**
     * Assigns mMetric before calling setValue. If the order were reversed, the value would be
     * formatted for the previous metric, which is 0 on first use and falls into the default
     * branch. The method is public, so a second call replaces every field.
     */
    public void saveResult(int icon, double value, String label, String explanation, int order, int metricId)
    {
        mIcon = icon;
        mLabel = label;
        mExplanation = explanation;
        mOrder = order;
        mMetric = metricId;
        // Must stay last so that the formatting switch sees the metric just stored.
        setValue(value);
    }

    public int getMetric() { return mMetric; }

    public int getIcon() {

        return mIcon;
    }

    public double getValue() {
        return mValue;
    }

    /**
     * Callable on its own after construction; it reformats using whatever mMetric currently holds.
     */
    public void setValue(double val)
    {
        mValue = val;

        switch (mMetric)
        {
            // Emissions get a digit count that depends on size. For 0.05 it passes 2, for 0.5 it
            // passes 1, and for 3.2 it passes 0. Any negative value is below 0.1, so it gets 2.
            case 1014:
                mValueString = Format.get().numberWithSignificantDigits(mValue, (val < 0.1 ? 2 : val < 1 ? 1 : 0));
                break;

            // Metric ids whose values go through percentString: all of 1102–1111, plus 1020, 1113
            // and 1115.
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
            case 1020:
            case 1113:
            case 1115:
                mValueString = Format.get().percentString(mValue);
                break;

            // Money saved always gets a literal "$" prefix, whatever the device locale, followed
            // by the number formatted with 0 as the digit argument.
            case 1017:
                mValueString = "$" + Format.get().numberWithSignificantDigits(mValue, 0);
                break;

            // Covers every other metric, including 0 when the constructor matched nothing but
            // setValue is called later.
            default:
                mValueString = Format.get().numberWithSignificantDigits(mValue, 0);
        }
    }

    /**
     * Null if the constructor returned early or matched no id, since setValue was then never run.
     */
    public String getValueString() {
        return mValueString;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getExplanation() {
        return mExplanation;
    }

    public int getOrder() {
        return mOrder;
    }

    /**
     * Returns null until setTeamRace has been called.
     */
    public SpecialEventRace getTeamRace() {
        return mTeamRace;
    }

    public void setTeamRace(SpecialEventRace teamRace) {
        mTeamRace = teamRace;
    }
}
