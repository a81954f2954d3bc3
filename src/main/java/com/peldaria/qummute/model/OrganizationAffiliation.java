/*
 * Holds an affiliation id and name. An instance can be built empty, from JSON or from both values,
 * and saveAffiliationFromJSONObject updates it from further JSON. Only keys present in the object
 * overwrite a field, so a partial object changes just those fields.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Holds an affiliation id and name. The id is 0 until set, and the name is null until set.
 */
public class OrganizationAffiliation implements Serializable {

    private int mAffiliationId = 0;
    private String mName;

    // Construct an empty affiliation instance.
    public OrganizationAffiliation() {
        super();
    }

    // Construct an affiliation instance from JSON data.
    public OrganizationAffiliation(JSONObject json) {
        super();
        saveAffiliationFromJSONObject(json);
    }

    // Construct an affiliation instance from key properties.
    public OrganizationAffiliation(String name, int affiliationId) {
        super();
        mName = name;
        // The arguments come in the order name first, then id.
        mAffiliationId = affiliationId;
    }

    // Parse affiliation data from the provided JSON and save the data in this object.
    public void saveAffiliationFromJSONObject(JSONObject json) {
        if (json != null) {
            // has() guards each key; when "id" is present but not a number, optInt falls back to
            // 0.
            if (json.has("id")) {
                mAffiliationId = json.optInt("id", 0);
            }
            if (json.has("name")) {
                mName = WebService.optString(json, "name");
            }
        }
    }

    public int getAffiliationId() {
        return mAffiliationId;
    }
    public void setAffiliationId(int affiliationId) {
        mAffiliationId = affiliationId;
    }

    public String getName() {
        return mName;
    }
    public void setName(String name) {
        mName = name;
    }
}
