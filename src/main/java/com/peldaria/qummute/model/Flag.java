/*
 * Holds a flag record parsed from JSON: when it was set, whether it is red, and the id in
 * "flagWho". The date string is parsed with a fixed pattern, and a value that fails to parse
 * leaves the date null.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Flag implements Serializable {
    private Date mDate;
    private boolean mRed;
    private int mFlaggerId;

    public Flag() {}

    public Flag(JSONObject incJSON) {
        saveFlagFromJSONObject(incJSON);
    }

    public void saveFlagFromJSONObject(JSONObject incJSON) {
        if (incJSON != null) {
            if (incJSON.has("flagDate")) {
                String dateStr = incJSON.optString("flagDate", "");
                // Expects month/day/year with a 24-hour time to the second, parsed in the default
                // time zone.
                SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);

                try {
                    mDate = fmt.parse(dateStr);
                } catch (ParseException e) {
                    // A date that is present but malformed becomes null; when the "flagDate" key
                    // is absent, the previous date is kept.
                    mDate = null;
                }
            }

            // Unlike the date, these are read even when their keys are absent, so re-parsing
            // resets them to false and 0.
            mRed = incJSON.optBoolean("flagRed", false);
            mFlaggerId = incJSON.optInt("flagWho", 0);
        }
    }

    public Date getDate() {
        return mDate;
    }
    public void setDate(Date date) {
        mDate = date;
    }
    public boolean isRed() {
        return mRed;
    }
    public void setRed(boolean red) {
        mRed = red;
    }
    public int getFlaggerId() {
        return mFlaggerId;
    }
    public void setFlaggerId(int flaggerId) {
        mFlaggerId = flaggerId;
    }
}
