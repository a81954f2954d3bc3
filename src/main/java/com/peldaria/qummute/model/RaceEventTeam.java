package com.peldaria.qummute.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The member's team in a race event: its members, races and results. Status 2 is not joined, 3 is
 * joined. Keys missing from the JSON keep their values, and the races and results lists are
 * refilled in place, so references held elsewhere see the new values.
 */
public class RaceEventTeam implements Serializable {

	private int mTeamId;
	private int mCaptainId;
	private String mName;
	private int mStatus;
	private Date mUpdatedDate;
	private boolean mAggregatesAvailable;
	private List<Member> mMembers = new ArrayList<>();
	private final List<SpecialEventRace> mRaces = new ArrayList<>();
	private final List<SpecialEventResult> mResults = new ArrayList<>();

	public RaceEventTeam() {
	}

	public void saveTeamFromJSONObject(Context context, JSONObject jsonObject) {
		if (jsonObject != null) {
			if (jsonObject.has("team_id")) {
				this.mTeamId = jsonObject.optInt("team_id", 0);
			}
			if (jsonObject.has("captain_id")) {
				this.mCaptainId = jsonObject.optInt("captain_id", 0);
			}
			if (jsonObject.has("name")) {
				this.mName = WebService.optString(jsonObject, "name");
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
			JSONArray members = jsonObject.optJSONArray("members");
			if (members != null) {
				List<Member> teamMembers = new ArrayList<>();
				for (int i = 0; i < members.length(); i++) {
					JSONObject member = members.optJSONObject(i);
					if (member != null) {
						teamMembers.add(new Member(context, member));
					}
				}
				this.mMembers = teamMembers;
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

	public int getTeamId() {
		return mTeamId;
	}

	public void setTeamId(int teamId) {
		this.mTeamId = teamId;
	}

	public int getCaptainId() {
		return mCaptainId;
	}

	public String getName() {
		return mName;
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

	public List<Member> getMembers() {
		return mMembers;
	}

	public void setMembers(List<Member> members) {
		this.mMembers = members;
	}

	public List<SpecialEventRace> getRaces() {
		return mRaces;
	}

	public List<SpecialEventResult> getResults() {
		return mResults;
	}
}
