/*
 * Holds one points award read from a JSON object: its id, date, point count and notes, plus an
 * icon loaded on demand. Only keys present in the JSON are read, so a missing key leaves the Java
 * default of 0 or null.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.peldaria.qummute.AppResources;

import java.util.Date;

import org.json.JSONObject;

public class PointsAward {
    private int mPointsAwardId;
    private Date mDate;
    private int mPoints;
    private String mNotes;
    /**
     * Transient and loaded by the first getIcon call; every award uses the same bonus-points
     * drawable.
     */
    private transient Drawable mIcon;

    // Construct a points award object from JSON data.
    public PointsAward(JSONObject json) {
        super();
        savePointsAwardFromJSONObject(json);
    }

    // Parse points award data from the provided JSON and save the data
    // in this object.
    public void savePointsAwardFromJSONObject(JSONObject json) {
        if (json != null) {
            if (json.has("id")) {
                // A present but non-numeric "id" becomes -1, while an absent one leaves 0.
                mPointsAwardId = json.optInt("id", -1);
            }
            if (json.has("date")) {
                // Date treats the value as epoch milliseconds; zero, negative or non-numeric
                // values leave the date null.
                long date = json.optLong("date", 0);
                if (date > 0) {
                    mDate = new Date(date);
                }
            }
            if (json.has("points")) {
                mPoints = json.optInt("points", -1);
            }
            if (json.has("notes")) {
                mNotes = WebService.optString(json, "notes");
            }
        }
    }

    public int getPointsAwardId() {
        return mPointsAwardId;
    }
    public void setPointsAwardId(int pointsAwardId) {
        mPointsAwardId = pointsAwardId;
    }

    public Date getDate() {
        return mDate;
    }
    public void setDate(Date date) {
        mDate = date;
    }

    public int getPoints() {
        return mPoints;
    }
    public void setPoints(int points) {
        mPoints = points;
    }

    public String getNotes() {
        return mNotes;
    }
    public void setNotes(String notes) {
        mNotes = notes;
    }

    // Get the icon to use to represent this points award.
    public Drawable getIcon(Context context) {
        // With a null context and no cached icon, null is returned and nothing is cached, so a
        // later call with a context can still load it.
        if (mIcon == null) {
            if (context != null) {
                mIcon = ContextCompat.getDrawable(context, AppResources.drawable.ic_bonus_points);
            }
        }
        return mIcon;
    }
}
