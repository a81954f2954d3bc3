/*
 * Reads a vanpool operator's display name and link from JSON.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A vanpool operator with the link (web or mailto) the list opens.
 */
public class VanpoolProvider implements Serializable {

    private String mName = "";
    private String mUrl;

    public VanpoolProvider(JSONObject json) {
        if (json != null) {
            // Defaults to an empty string, so getName never returns null, even when the JSON is
            // null.
            mName = json.optString("name", "");
            mUrl = WebService.optString(json, "url");
        }
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }
}
