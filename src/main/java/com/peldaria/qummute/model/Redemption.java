/*
 * Holds one reward redemption, filled from a JSON object when it is built and updated later by
 * fetchRedemption. fetchRedemption downloads "/member/redemptions/<id>" and feeds the response's
 * "data" object through the same parser. The parser writes the reward fields into a Reward created
 * by init, whose fulfillment reads its own fields from the same JSON. The outcome is announced
 * over EventBus as GotRedemptionMessage or FailedToGetRedemptionMessage. mGettingRedemption keeps
 * a second download from starting while one is pending.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.io.Serializable;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Model for a redemption
 */
public class Redemption implements Serializable {

    private int mRedemptionId;
    /**
     * Created in init before parsing, because the parser writes the company, name, points and
     * value into it.
     */
    private Reward mReward;
    private Date mRedemptionDate;
    private Date mDeliveryDate;
    private int mDeliveryMode;
    private int mStatus;
    private Date mUpdatedDate;
    /**
     * Null after a success, and also null on failures that had no exception: a missing "data"
     * object or an id that is not positive.
     */
    private Exception mErrorGettingRedemption;
    private boolean mGettingRedemption;

    /**
     * Create the redemption from the JSON object
     */
    public Redemption(JSONObject redemption) {
        // init must run first; the parser calls methods on mReward.
        init();
        saveRedemptionFromJSONObject(redemption);
    }

    /**
     * Initialize the object
     */
    private void init() {
        mReward = new Reward();
    }

    /**
     * Save Redemption from JSON object
     */
    public void saveRedemptionFromJSONObject(JSONObject redemption) {
        // A null object leaves everything unchanged. Only keys that are present overwrite fields,
        // so a partial response keeps the values parsed earlier.
        if (redemption == null) {
            return;
        }
        if (redemption.has("id")) {
            mRedemptionId = redemption.optInt("id", 0);
        }
        if (redemption.has("redeem_date")) {
            // Dates are epoch milliseconds; 0, negative or non-numeric values (optLong falls back
            // to 0) are skipped and the previous date is kept.
            long longDate = redemption.optLong("redeem_date", 0);
            if (longDate > 0) {
                mRedemptionDate = new Date(longDate);
            }
        }
        if (redemption.has("delivery_date")) {
            long longDate = redemption.optLong("delivery_date", 0);
            if (longDate > 0) {
                mDeliveryDate = new Date(longDate);
            }
        }
        if (redemption.has("delivery")) {
            mDeliveryMode = redemption.optInt("delivery", 0);
        }
        if (redemption.has("status")) {
            mStatus = redemption.optInt("status", 0);
        }
        if (redemption.has("company")) {
            // A null result leaves the company name unchanged.
            String company = WebService.optString(redemption, "company");
            if (company != null) {
                mReward.setRewardCompany(company);
            }
        }
        if (redemption.has("reward")) {
            String reward = WebService.optString(redemption, "reward");
            if (reward != null) {
                mReward.setName(reward);
            }
        }
        if (redemption.has("points")) {
            mReward.setPoints(redemption.optInt("points", 0));
        }
        if (redemption.has("value")) {
            mReward.setDollarValue(redemption.optDouble("value", 0));
        }
        // Runs on every call whatever keys are present; the fulfillment parses its own fields from
        // the same object.
        mReward.getFulfillment().saveFulfillmentFromJSONObject(redemption);
    }

    /**
     * Fetch the details for the redemption
     */
    public void fetchRedemption(final Context context) {
        // An id of 0 or less cannot be requested and is reported as a failure with a null
        // exception.
        if (mRedemptionId > 0) {
            if (!mGettingRedemption) {
                mGettingRedemption = true;
                mErrorGettingRedemption = null;
                // A new WebService and listener for each call, each capturing this object.
                WebService webService = new WebService(context.getApplicationContext());
                webService.setDownloadListener(new WebService.DownloadListener() {
                    @Override
                    public void onDownloadComplete(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A response without a "data" object is a failure with a null
                            // exception rather than a parse exception.
                            jsonObject = jsonObject.optJSONObject("data");
                            if (jsonObject != null) {
                                saveRedemptionFromJSONObject(jsonObject);
                                mGettingRedemption = false;
                                mUpdatedDate = new Date();
                                EventBus.getDefault().post(new GotRedemptionMessage());
                            } else {
                                failedToGetRedemption(null);
                            }
                        } catch (Exception e) {
                            failedToGetRedemption(e);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        failedToGetRedemption(e);
                    }
                });
                // The id goes into the path; id 42 requests "/member/redemptions/42".
                webService.callQummuteWebservice("/member/redemptions/" + getRedemptionId(),
                        "GET",
                        null, null, null, false, null);
            }
        } else {
            failedToGetRedemption(null);
        }
    }

    /**
     * Error getting the redemption
     */
    private void failedToGetRedemption(Exception e) {
        mErrorGettingRedemption = e;
        mGettingRedemption = false;
        // Only the timestamp and flags are reset; fields parsed before stay in place.
        mUpdatedDate = null;
        EventBus.getDefault().post(new FailedToGetRedemptionMessage());
    }

    /**
     * Getters and setters
     */
    public int getRedemptionId() {
        return mRedemptionId;
    }

    public void setRedemptionId(int redemptionId) {
        mRedemptionId = redemptionId;
    }

    public Reward getReward() {
        return mReward;
    }

    public void setReward(Reward reward) {
        mReward = reward;
    }

    public Date getRedemptionDate() {
        return mRedemptionDate;
    }

    public void setRedemptionDate(Date redemptionDate) {
        mRedemptionDate = redemptionDate;
    }

    public Date getDeliveryDate() {
        return mDeliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        mDeliveryDate = deliveryDate;
    }

    public int getDeliveryMode() {
        return mDeliveryMode;
    }

    public void setDeliveryMode(int deliveryMode) {
        mDeliveryMode = deliveryMode;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorGettingRedemption() {
        return mErrorGettingRedemption;
    }

    public boolean isGettingRedemption() {
        return mGettingRedemption;
    }

    public static class GotRedemptionMessage {
    }

    public static class FailedToGetRedemptionMessage {
    }
}
