/*
 * Read-only record of one delete reason, built only from JSON. The id and order default to 0, and
 * the reason and rebuttal texts come through WebService.optString. A null object leaves all fields
 * unset.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One reason offered for deleting the account, with the rebuttal shown before the delete.
 */
public class DeleteReason implements Serializable {

    private int mReasonId;
    private String mReason;
    private String mRebuttal;
    private int mOrder;

    public DeleteReason(JSONObject json) {
        if (json != null) {
            mReasonId = json.optInt("id", 0);
            mReason = WebService.optString(json, "reason");
            mRebuttal = WebService.optString(json, "rebuttal");
            mOrder = json.optInt("order", 0);
        }
    }

    public int getReasonId() {
        return mReasonId;
    }

    public String getReason() {
        return mReason;
    }

    public String getRebuttal() {
        return mRebuttal;
    }

    /**
     * Sort key taken from the server's "order" value; 0 when missing.
     */
    public int getOrder() {
        return mOrder;
    }
}
