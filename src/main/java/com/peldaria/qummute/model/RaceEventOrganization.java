/*
 * Holds the name and status of the member's organization in a race event, read from a server JSON
 * object; keys absent from the object keep their earlier values, and a null object changes
 * nothing.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The member's organization in a race event. Status 2 is not joined, 3 is joined.
 */
public class RaceEventOrganization implements Serializable {

	private String mName;
	private int mStatus;

	public RaceEventOrganization() {
	}

	public void saveOrgFromJSONObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			if (jsonObject.has("name")) {
				this.mName = WebService.optString(jsonObject, "name");
			}
			if (jsonObject.has("status")) {
				this.mStatus = jsonObject.optInt("status", 0);
			}
		}
	}

	public String getName() {
		return mName;
	}

	public int getStatus() {
		return mStatus;
	}
}
