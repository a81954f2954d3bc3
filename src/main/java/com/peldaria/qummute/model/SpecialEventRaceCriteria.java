/*
 * Builds a special event's two criteria lists, metrics and participant groups, from the "metrics"
 * and "participants" arrays of a server JSON object.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The metrics and participant groups of a special event. Metrics are kept in name order.
 */
public class SpecialEventRaceCriteria implements Serializable {

    private final List<SpecialEventRaceCriterion> mMetrics = new ArrayList<>();
    private final List<SpecialEventRaceCriterion> mParticipants = new ArrayList<>();

    public SpecialEventRaceCriteria(JSONObject json) {
        if (json != null) {
            addCriteria(json.optJSONArray("metrics"), mMetrics);
            addCriteria(json.optJSONArray("participants"), mParticipants);
            // Only the metrics are sorted, after both lists are filled, so participants keep the
            // server's order. A null object leaves both lists empty.
            mMetrics.sort(Comparators.SpecialEventRaceCriterionNameComparator);
        }
    }

    /**
     * Appends one criterion for each JSON object in the array. A null or missing array adds
     * nothing, and elements that are not objects are skipped.
     */
    private static void addCriteria(JSONArray array, List<SpecialEventRaceCriterion> list) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject criterion = array.optJSONObject(i);
                if (criterion != null) {
                    list.add(new SpecialEventRaceCriterion(criterion));
                }
            }
        }
    }

    public List<SpecialEventRaceCriterion> getMetrics() {
        return mMetrics;
    }

    public List<SpecialEventRaceCriterion> getParticipants() {
        return mParticipants;
    }
}
