/*
 * Read-only pair parsed from JSON: the "postfix" string via WebService.optString and a "verify"
 * flag that defaults to false. A null object leaves the postfix null.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One email postfix of an organization and whether addresses with it must be verified.
 */
public class EmailVerify implements Serializable {

    private String mPostfix;
    private boolean mVerify;

    public EmailVerify(JSONObject json) {
        if (json != null) {
            mPostfix = WebService.optString(json, "postfix");
            mVerify = json.optBoolean("verify", false);
        }
    }
}
