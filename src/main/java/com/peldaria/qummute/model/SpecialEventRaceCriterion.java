/*
 * Reads one criterion's type and name from a server JSON object. A missing type reads as -1 and a
 * missing name as an empty string, while a null object gives type 0 and an empty name.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One metric or participant group a special event's races can be ranked by. The type is the id
 * that races name in their criteria.
 */
public class SpecialEventRaceCriterion implements Serializable {

    private int mType;
    private String mName = "";

    public SpecialEventRaceCriterion(JSONObject json) {
        if (json != null) {
            mType = json.optInt("type", -1);
            mName = json.optString("name", "");
        }
    }

    public int getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }
}
