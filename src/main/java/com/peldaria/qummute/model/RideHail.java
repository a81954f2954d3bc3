/*
 * Holds ride-hail data read from a JSON object: an availability flag, a count, and client and
 * product id strings. An instance can be filled from JSON, copied from another instance, or
 * compared with another one field by field, and the class is Serializable so it can be passed as a
 * whole.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

public class RideHail implements Serializable {
    private boolean mAvailable;
    private int mCount;
    private String mClientId;
    private String mProductId;

    /**
     * A null object leaves the defaults: false, 0 and two null ids.
     */
    public RideHail(JSONObject rideHailObject) {
        saveRideHailFromJSONObject(rideHailObject);
    }

    public RideHail(RideHail rideHail) {
        // A null source leaves the same defaults as a null JSON object.
        if (rideHail != null) {
            mAvailable = rideHail.isAvailable();
            mCount = rideHail.getCount();
            mClientId = rideHail.getClientId();
            mProductId = rideHail.getProductId();
        }
    }

    // save ride hail info from json object
    public void saveRideHailFromJSONObject(JSONObject rideHailObject) {
        if (rideHailObject != null) {
            // Missing keys fall back to false and 0, so the JSON needs none of them.
            mAvailable = rideHailObject.optBoolean("available", false);
            mCount = rideHailObject.optInt("count", 0);
            mClientId = WebService.optString(rideHailObject, "client_id");
            mProductId = WebService.optString(rideHailObject, "product_id");
        }
    }

    // check if two ride hails are equal
    public boolean isEqualToRideHail(RideHail rideHail) {
        // The argument must not be null, since its getters are called directly. Two ids match only
        // when both are null or both are non-null and equal, so null against "" counts as
        // different.
        boolean isEqual = (mAvailable == rideHail.isAvailable()) &&
                (mCount == rideHail.getCount()) &&
                ((mClientId == null && rideHail.getClientId() == null) ||
                        ((mClientId != null) && (rideHail.getClientId() != null) &&
                                mClientId.equals(rideHail.getClientId()))) &&
                ((mProductId == null && rideHail.getProductId() == null) ||
                        ((mProductId != null) && (rideHail.getProductId() != null) &&
                                mProductId.equals(rideHail.getProductId())));

        return isEqual;
    }


    // simple getters and setters
    public boolean isAvailable() {
        return mAvailable;
    }

    public void setAvailable(boolean available) {
        mAvailable = available;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }
}
