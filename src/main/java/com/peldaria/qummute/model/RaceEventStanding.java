/*
 * Parses the fields that individual and team race entries share; the subclasses call
 * saveStandingFromJSONObject after reading their own keys.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What a member's individual or team entry in a race event holds alike: status (2 not joined, 3
 * joined), update date, races and results. Keys missing from the JSON keep their values, and the
 * races and results lists are refilled in place, so references held elsewhere see the new values.
 */
abstract class RaceEventStanding implements Serializable {

	private int mStatus;
	private Date mUpdatedDate;
	private boolean mAggregatesAvailable;
	private final List<SpecialEventRace> mRaces = new ArrayList<>();
	private final List<SpecialEventResult> mResults = new ArrayList<>();

	/**
	 * The caller must pass a non-null object, so both subclasses check for null before calling. A
	 * key that is absent leaves its field untouched.
	 */
	void saveStandingFromJSONObject(Context context, JSONObject jsonObject) {
		if (jsonObject.has("status")) {
			this.mStatus = jsonObject.optInt("status", 0);
		}
		if (jsonObject.has("updated_date")) {
			long updatedDate = jsonObject.optLong("updated_date", 0);
			// A zero or negative timestamp, or one that is not a number (optLong then gives 0),
			// keeps the earlier date instead of setting the epoch.
			if (updatedDate > 0) {
				this.mUpdatedDate = new Date(updatedDate);
			}
		}
		if (jsonObject.has("aggregates_available")) {
			this.mAggregatesAvailable = jsonObject.optBoolean("aggregates_available", false);
		}
		JSONArray races = jsonObject.optJSONArray("races");
		// Races are replaced only when a "races" array is present; an empty array empties the
		// list.
		if (races != null) {
			this.mRaces.clear();
			for (int i = 0; i < races.length(); i++) {
				// Elements that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				JSONObject race = races.optJSONObject(i);
				if (race != null) {
					this.mRaces.add(new SpecialEventRace(race));
				}
			}
		}
		// Results are rebuilt only when "agg_results" is present. SpecialEventResults is handed
		// the whole object, not just that array, and its results replace the old ones in the same
		// list.
		if (jsonObject.has("agg_results")) {
			this.mResults.clear();
			this.mResults.addAll(new SpecialEventResults(context, jsonObject).getResults());
		}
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
