/*
 * Holds a special event participant's id and name, read from a server JSON object. An id that is
 * missing or not a number reads as -1, and a null object leaves the defaults (id 0, null name).
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A member taking part in a special event on their own.
 */
public class SpecialEventIndividual implements Serializable {

    private int mIndividualId;
    private String mName;

    public SpecialEventIndividual() {
    }

    public void saveIndividualFromJSONObject(JSONObject json) {
        if (json != null) {
            mIndividualId = json.optInt("id", -1);
            mName = WebService.optString(json, "name");
        }
    }

    public int getIndividualId() {
        return mIndividualId;
    }

    public String getName() {
        return mName;
    }
}
