package com.peldaria.qummute.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The member's own participation in a race event: nickname, races and results. Status 2 is not
 * joined, 3 is joined. The nickname is read from "ind_name", the key SpecialEventResults reads
 * for an individual's name. Keys missing from the JSON keep their values.
 */
public class RaceEventIndividual implements Serializable {

	private String mName;
	private int mStatus;
	private Date mUpdatedDate;
	private boolean mAggregatesAvailable;
	private final List<SpecialEventRace> mRaces = new ArrayList<>();
	private final List<SpecialEventResult> mResults = new ArrayList<>();

	public RaceEventIndividual() {
	}

	public void saveIndividualFromJSONObject(Context context, JSONObject jsonObject) {
		if (jsonObject != null) {
			if (jsonObject.has("ind_name")) {
				this.mName = WebService.optString(jsonObject, "ind_name");
			}
			if (jsonObject.has("status")) {
				this.mStatus = jsonObject.optInt("status", 0);
			}
			if (jsonObject.has("updated_date")) {
				long updatedDate = jsonObject.optLong("updated_date", 0);
				if (updatedDate > 0) {
					this.mUpdatedDate = new Date(updatedDate);
				}
			}
			if (jsonObject.has("aggregates_available")) {
				this.mAggregatesAvailable = jsonObject.optBoolean("aggregates_available", false);
			}
			JSONArray races = jsonObject.optJSONArray("races");
			if (races != null) {
				this.mRaces.clear();
				for (int i = 0; i < races.length(); i++) {
					JSONObject race = races.optJSONObject(i);
					if (race != null) {
						this.mRaces.add(new SpecialEventRace(race));
					}
				}
			}
			if (jsonObject.has("agg_results")) {
				this.mResults.clear();
				this.mResults.addAll(new SpecialEventResults(context, jsonObject).getResults());
			}
		}
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	public Date getUpdatedDate() {
		return mUpdatedDate;
	}

	public boolean isAggregatesAvailable() {
		return mAggregatesAvailable;
	}

	public List<SpecialEventRace> getRaces() {
		return mRaces;
	}

	public List<SpecialEventResult> getResults() {
		return mResults;
	}
}
