/*
 * Fills the member's team entry from a server JSON object. The id, captain, name and members are
 * read here, and then the shared status, races and results are read through RaceEventStanding. A
 * null object changes nothing, and absent keys keep their earlier values.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** The member's team in a race event: its members, races and results. */
public class RaceEventTeam extends RaceEventStanding {

	private int mTeamId;
	private int mCaptainId;
	private String mName;
	private List<Member> mMembers = new ArrayList<>();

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
			JSONArray members = jsonObject.optJSONArray("members");
			if (members != null) {
				// Members are built in a new list that then replaces the field, unlike races and
				// results. A list obtained earlier from getMembers keeps the old members. Elements
				// that are not JSON objects are skipped.
				List<Member> teamMembers = new ArrayList<>();
				for (int i = 0; i < members.length(); i++) {
					JSONObject member = members.optJSONObject(i);
					if (member != null) {
						teamMembers.add(new Member(context, member));
					}
				}
				this.mMembers = teamMembers;
			}
			saveStandingFromJSONObject(context, jsonObject);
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

	public List<Member> getMembers() {
		return mMembers;
	}

	/**
	 * Stores the given list itself, so later changes made to it show through getMembers.
	 */
	public void setMembers(List<Member> members) {
		this.mMembers = members;
	}
}
