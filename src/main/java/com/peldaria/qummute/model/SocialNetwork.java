/*
 * Holds one social network entry parsed from a JSON object and turns its web address into a link
 * to open, preferring an app deep link when the matching app is installed. Substring checks on the
 * stored address pick the service, and the stored user names or ids fill in the deep link.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.Serializable;

import org.json.JSONObject;

public class SocialNetwork implements Serializable {
    private String mName;
    private String mWebsite;
    private String mFacebookId;
    private String mTwitterScreenName;
    private String mInstagramUserName;
    private String mTikTokUserName;
    private String mLinkedInId;
    private String mYouTubeId;

    /**
     * A null object leaves every field null.
     */
    public SocialNetwork(JSONObject socialNetworkObject) {
        saveNetworkFromJSONObject(socialNetworkObject);
    }

    public void saveNetworkFromJSONObject(JSONObject socialNetworkObject) {
        if (socialNetworkObject == null) {
            return;
        }

        // The display name comes from the "region" key; keys read with optString default to an
        // empty string when missing.
        mName = socialNetworkObject.optString("region", "");
        mFacebookId = socialNetworkObject.optString("facebook_id", "");
        mTwitterScreenName = socialNetworkObject.optString("twitter_screen_name", "");
        mInstagramUserName = WebService.optString(socialNetworkObject, "user_name");
        mTikTokUserName = WebService.optString(socialNetworkObject, "tiktok_username");
        mLinkedInId = WebService.optString(socialNetworkObject, "linkedin_id");
        mYouTubeId = WebService.optString(socialNetworkObject, "youtube_id");
        mWebsite  = socialNetworkObject.optString("url", "");
    }

    /**
     * Returns null when there is no address, and an empty string when the address matches none of
     * the checked services.
     */
    public String getUrl(Context context) {
        if (mWebsite == null || mWebsite.isEmpty()) {
            return null;
        } else if (mWebsite.contains("facebook.com")) {
            String url = mWebsite;
            PackageManager packageManager = context.getPackageManager();
            try {
                if (packageManager.getApplicationInfo("com.facebook.katana", 0).enabled) {
                    PackageInfo packageInfo = packageManager.getPackageInfo("com.facebook.katana", 0);
                    long versionCode = packageInfo.getLongVersionCode();
                    if (versionCode >= 3002850) {
                        url = "fb://facewebmodal/f?href=" + mWebsite;
                    } else {
                        url = "fb://page/" + mFacebookId;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            return url;
        } else if (mWebsite.contains("twitter.com") || mWebsite.contains("x.com")) {
            try {
                context.getPackageManager().getApplicationInfo("com.twitter.android", 0);
                return "twitter://user?screen_name=" + mTwitterScreenName;
            } catch (Exception e) {
                return mWebsite;
            }
        } else if (mWebsite.contains("instagram.com")) {
            try {
                context.getPackageManager().getApplicationInfo("com.instagram.android", 0);
                return  "instagram://user?username=" + mInstagramUserName;
            } catch (Exception e) {
                return mWebsite;
            }
        } else if (mWebsite.contains("linkedin.com")) {
            try {
                context.getPackageManager().getApplicationInfo("com.linkedin.android", 0);
                return  mWebsite;
            } catch (Exception e) {
                return mWebsite;
            }
        } else if (mWebsite.contains("youtube.com")) {
            try {
                context.getPackageManager().getApplicationInfo("com.google.android.youtube", 0);
                return mWebsite;
            } catch (Exception e) {
                return mWebsite;
            }
        } else if (mWebsite.contains("tiktok.com")) {
            return mWebsite;
        }

        return "";
    }

    public String getName() {
        return mName;
    }

    public String getWebsite() {
        return mWebsite;
    }

    public String getFacebookId() {
        return mFacebookId;
    }

    public String getTwitterScreenName() {
        return mTwitterScreenName;
    }

    public String getInstagramUserName() {
        return mInstagramUserName;
    }

    public String getTikTokUserName() {
        return mTikTokUserName;
    }

    public String getLinkedInId() {
        return mLinkedInId;
    }

    public String getYouTubeId() {
        return mYouTubeId;
    }
}
