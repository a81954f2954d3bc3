/*
 * Holds one poll answer parsed from JSON. The id, order and votes default to 0, the other flag to
 * false, and the text comes through WebService.optString. The text and vote count have setters so
 * a local vote or typed answer can be shown. The vote percentage is never read from JSON and stays
 * null until it is set.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One answer of a poll with its vote count. An "other" answer carries the member's own text.
 */
public class PollResponse implements Serializable {

    private int mResponseId;
    private String mResponse;
    private int mOrder;
    private int mVotes;
    private boolean mOther;
    private String mVotePercentage;

    public PollResponse(JSONObject json) {
        if (json != null) {
            mResponseId = json.optInt("id", 0);
            mResponse = WebService.optString(json, "response");
            mOrder = json.optInt("order", 0);
            mVotes = json.optInt("votes", 0);
            mOther = json.optBoolean("other", false);
        }
    }

    public int getResponseId() {
        return mResponseId;
    }

    public String getResponse() {
        return mResponse;
    }

    public void setResponse(String response) {
        mResponse = response;
    }

    public int getOrder() {
        return mOrder;
    }

    public int getVotes() {
        return mVotes;
    }

    public void setVotes(int votes) {
        mVotes = votes;
    }

    public boolean isOther() {
        return mOther;
    }

    public String getVotePercentage() {
        return mVotePercentage;
    }

    public void setVotePercentage(String votePercentage) {
        mVotePercentage = votePercentage;
    }
}
