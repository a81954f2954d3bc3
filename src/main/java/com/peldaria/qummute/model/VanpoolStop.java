/*
 * Extends Location with a stop's schedule read from JSON. The number and details text are not read
 * from JSON; the owner sets them afterwards.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A stop of a vanpool route: a location with the leave and return times in minutes after
 * midnight (-1 when unset), and the number and details text the vanpool assigns for the map.
 */
public class VanpoolStop extends Location implements Serializable {

    private int mLeaveTimeInMinutes = -1;
    private int mReturnTimeInMinutes = -1;
    private int mNumber;
    private String mDetails;

    public VanpoolStop(JSONObject json) {
        // Location reads the position from the same JSON before the times are read here.
        super(json);
        if (json != null) {
            // Minutes after midnight, so 450 means 7:30; a missing key keeps -1.
            mLeaveTimeInMinutes = json.optInt("leaveTime", -1);
            mReturnTimeInMinutes = json.optInt("returnTime", -1);
        }
    }

    public int getLeaveTimeInMinutes() {
        return mLeaveTimeInMinutes;
    }

    public int getReturnTimeInMinutes() {
        return mReturnTimeInMinutes;
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        mNumber = number;
    }

    public String getDetails() {
        return mDetails;
    }

    public void setDetails(String details) {
        mDetails = details;
    }
}
