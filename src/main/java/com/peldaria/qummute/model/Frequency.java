/*
 * Holds two ints, limit and period, read from "limit" and "period" with 0 as the default. The
 * empty constructor and a null object both leave them at 0.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * How often a reward may be redeemed: a limit per period.
 */
public class Frequency implements Serializable {

    private int mLimit;
    private int mPeriod;

    public Frequency() {
    }

    public Frequency(JSONObject json) {
        if (json != null) {
            mLimit = json.optInt("limit", 0);
            mPeriod = json.optInt("period", 0);
        }
    }
}
