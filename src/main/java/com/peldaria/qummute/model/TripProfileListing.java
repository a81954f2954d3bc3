/*
 * Holds one row of a trip profile list parsed from JSON (name, id, mode, expired flag, recurrence
 * and compressed work week) and maps the mode to a drawable for display.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.peldaria.qummute.AppResources;

import org.json.JSONObject;

public class TripProfileListing {

	private String mName;
	private TripRecurrence mRecurrence;
	private CompressedWorkWeek mCompressedWorkWeek;
	private int mTripProfileId;
	private boolean mExpired;
	private int mMode;

	public TripProfileListing(JSONObject jsonObject) {
		init();
		saveTripProfileListingFromJSONObject(jsonObject);	
	}

	/**
	 * Gives recurrence and compressed work week empty defaults, so a listing whose JSON lacks
	 * those keys still returns non-null objects from the getters.
	 */
	private void init() {
		mCompressedWorkWeek = new CompressedWorkWeek();
		mRecurrence = new TripRecurrence();
	}

	/**
	 * Only keys present in jsonObject overwrite fields, and a null object leaves the defaults.
	 * Missing "id" or "mode" keeps those ints at 0.
	 */
	public void saveTripProfileListingFromJSONObject(JSONObject jsonObject) {

		if (jsonObject != null) {
			if (jsonObject.has("compressed")) { mCompressedWorkWeek = new CompressedWorkWeek(jsonObject.optJSONObject("compressed")); }
			if (jsonObject.has("expired")) { mExpired = jsonObject.optBoolean("expired", false); }
			if (jsonObject.has("id")) { mTripProfileId = jsonObject.optInt("id", 0); }
			if (jsonObject.has("mode")) { mMode = jsonObject.optInt("mode", 0); }
			if (jsonObject.has("name")) { mName = WebService.optString(jsonObject, "name"); }
			// A present "recurrence" key replaces the default even when its value is not an
			// object, because optJSONObject then passes null to the constructor.
			if (jsonObject.has("recurrence")) { mRecurrence = new TripRecurrence(jsonObject.optJSONObject("recurrence")); }
		}
	}




	public CompressedWorkWeek getCompressedWorkWeek() {
		return mCompressedWorkWeek;
	}

	public void setCompressedWorkWeek(CompressedWorkWeek compressedWorkWeek) {
		mCompressedWorkWeek = compressedWorkWeek;
	}

	public boolean isExpired() {
		return mExpired;
	}

	public void setExpired(boolean expired) {
		mExpired = expired;
	}

	public int getTripProfileId() {
		return mTripProfileId;
	}

	public void setTripProfileId(int tripProfileId) {
		mTripProfileId = tripProfileId;
	}

	public int getMode() {
		return mMode;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public TripRecurrence getRecurrence() {
		return mRecurrence;
	}

	public void setRecurrence(TripRecurrence mRecurrence) {
		this.mRecurrence = mRecurrence;
	}

	/**
	 * Modes not listed, including the default 0, return null, so callers must handle a missing
	 * icon. Modes 4, 5 and 18 all map to the carpool icon.
	 */
	public Drawable getIcon(Context context) {
		switch (mMode) {
		case 13:
			return AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_transit);
		case 6:
			return AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_bike);
		case 4:
			return AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_carpool);
		case 16:
			return AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_drive_alone);
		case 5:
			return AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_carpool);
		case 15:
			return AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_brown_bag);
		case 17:
			return AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_scooter);
		case 7:
			return AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_walk);
		case 14:
			return AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_multimode);
		case 8:
			return AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_telecommute);
		case 18:
			return AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_carpool);
		case 12:
			return AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_comp_work_week);

		default:
			return null;
		}

	}


}
