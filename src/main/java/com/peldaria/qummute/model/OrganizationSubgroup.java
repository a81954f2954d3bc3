package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Holds a subgroup id and name. The id is 0 until set, and the name is null until set.
 */
public class OrganizationSubgroup implements Serializable {

    private int mSubgroupId = 0;
    private String mName;

    // Construct an empty subgroup instance.
    public OrganizationSubgroup() {
        super();
    }

    // Copy constructor.
    public OrganizationSubgroup(OrganizationSubgroup other) {
        super();
        // A null source leaves the id at 0 and the name null instead of throwing.
        if (other != null) {
            mSubgroupId = other.getSubgroupId();
            mName = other.getName();
        }
    }

    // Construct a subgroup instance from JSON data.
    public OrganizationSubgroup(JSONObject json) {
        super();
        saveSubgroupFromJSONObject(json);
    }

    // Construct a subgroup instance from key properties.
    public OrganizationSubgroup(String name, int subgroupId) {
        super();
        mName = name;
        mSubgroupId = subgroupId;
    }

    // Parse subgroup data from the provided JSON and save the data
    // in this object.
    public void saveSubgroupFromJSONObject(JSONObject json) {
        if (json != null) {

            if (json.has("id")) {
                // Only keys that are present overwrite the fields, so a partial JSON object keeps
                // the earlier values. A non-numeric "id" sets the id to 0.
                mSubgroupId = json.optInt("id", 0);
            }
            if (json.has("name")) {
                mName = WebService.optString(json, "name");
            }
        }
    }

    public int getSubgroupId() {
        return mSubgroupId;
    }
    public void setSubgroupId(int subgroupId) {
        mSubgroupId = subgroupId;
    }

    public String getName() {
        return mName;
    }
    public void setName(String name) {
        mName = name;
    }
}
