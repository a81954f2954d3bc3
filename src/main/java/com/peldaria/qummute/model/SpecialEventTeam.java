/*
 * Holds a special event team's id and name from a server JSON object. A missing id reads as -1,
 * and a null object keeps the defaults: id 0 and a null name.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A team taking part in a special event.
 */
public class SpecialEventTeam implements Serializable {

    private int mTeamId;
    private String mName;

    public SpecialEventTeam() {
    }

    public void saveTeamFromJSONObject(JSONObject json) {
        if (json != null) {
            mTeamId = json.optInt("id", -1);
            mName = WebService.optString(json, "name");
        }
    }

    public int getTeamId() {
        return mTeamId;
    }

    public String getName() {
        return mName;
    }
}
