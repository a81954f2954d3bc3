/*
 * Fills a member's own race entry from a server JSON object: the nickname is read here when
 * present, then the status, date, races and results are read by RaceEventStanding. A null object
 * changes nothing.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import org.json.JSONObject;

/**
 * The member's own participation in a race event: nickname, races and results. The nickname is
 * read from "ind_name", the key SpecialEventResults reads for an individual's name.
 */
public class RaceEventIndividual extends RaceEventStanding {

	private String mName;

	public RaceEventIndividual() {
	}

	public void saveIndividualFromJSONObject(Context context, JSONObject jsonObject) {
		if (jsonObject != null) {
			// A missing key keeps the earlier name, so a partial update does not clear it.
			if (jsonObject.has("ind_name")) {
				this.mName = WebService.optString(jsonObject, "ind_name");
			}
			saveStandingFromJSONObject(context, jsonObject);
		}
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}
}
