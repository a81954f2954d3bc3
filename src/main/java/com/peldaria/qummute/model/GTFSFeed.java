/*
 * Read-only feed id and agency name from JSON. The id defaults to 0 and the name to an empty
 * string, which also remains when the object is null, so getAgencyName never returns null.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A transit agency feed that a verified transit trip can be checked against.
 */
public class GTFSFeed implements Serializable {

    private int mFeedId;
    private String mAgencyName = "";

    public GTFSFeed(JSONObject json) {
        if (json != null) {
            mFeedId = json.optInt("id", 0);
            mAgencyName = json.optString("agency_name", "");
        }
    }

    public int getFeedId() {
        return mFeedId;
    }

    public String getAgencyName() {
        return mAgencyName;
    }
}
