/*
 * Reads a reward provider's id, name, description, website and two logo paths from a server JSON
 * object, turning the logos into full addresses before storing them.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The company that provides a reward. Logo paths relative to the server are made absolute.
 */
public class RewardProvider implements Serializable {

    private int mProviderId;
    private String mName;
    private String mProviderDescription;
    private String mWebsite;
    private String mLogoLarge;
    private String mLogoCoupon;

    public RewardProvider() {
    }

    /**
     * Unlike the race entry parsers, every field is assigned whether or not its key is present, so
     * a missing id reads as 0. A null object leaves all fields at their defaults: id 0 and null
     * strings.
     */
    public RewardProvider(JSONObject json) {
        if (json != null) {
            mProviderId = json.optInt("id", 0);
            mName = WebService.optString(json, "name");
            mProviderDescription = WebService.optString(json, "description");
            mWebsite = WebService.optString(json, "website");
            String logoLarge = WebService.optString(json, "logo_large");
            // A logo goes through FormCheck.checkUrlStringForQummuteServer only when
            // WebService.optString gave a value; otherwise the field stays null, so callers must
            // handle a missing logo.
            if (logoLarge != null) {
                mLogoLarge = FormCheck.checkUrlStringForQummuteServer(logoLarge);
            }
            String logoCoupon = WebService.optString(json, "logo_coupon");
            if (logoCoupon != null) {
                mLogoCoupon = FormCheck.checkUrlStringForQummuteServer(logoCoupon);
            }
        }
    }

    public int getProviderId() {
        return mProviderId;
    }

    public void setProviderId(int providerId) {
        mProviderId = providerId;
    }

    public String getName() {
        return mName;
    }

    public String getProviderDescription() {
        return mProviderDescription;
    }

    public String getWebsite() {
        return mWebsite;
    }

    public String getLogoLarge() {
        return mLogoLarge;
    }

    public String getLogoCoupon() {
        return mLogoCoupon;
    }
}
