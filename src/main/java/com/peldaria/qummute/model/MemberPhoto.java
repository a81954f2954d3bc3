/*
 * Holds up to three sizes of a photo URL parsed from JSON. Each getter falls back to the other
 * sizes when its own size is missing.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MemberPhoto implements Serializable {

    private String mSmallURL;
    private String mMediumURL;
    private String mLargeURL;

    public MemberPhoto(){}

    public MemberPhoto(JSONObject jsonObject){
        saveMemberPhotoFromJSONObject(jsonObject);
    }

    public void saveMemberPhotoFromJSONObject(JSONObject jsonObject){
        if(jsonObject != null){
            // A missing key yields "", and the literal text "null" is treated the same way, so the
            // field is left null rather than holding that word.
            String photo = jsonObject.optString("photo", "");

            if(photo == null || photo.isEmpty() || photo.equalsIgnoreCase("null")){
                mLargeURL = null;
            }else{
                // Values that are not empty go through FormCheck.checkUrlStringForQummuteServer
                // before they are stored.
                mLargeURL = FormCheck.checkUrlStringForQummuteServer(photo);
            }

            photo = jsonObject.optString("photoMedium", "");

            if(photo == null || photo.isEmpty() || photo.equalsIgnoreCase("null")){
                mMediumURL = null;
            }else{
                mMediumURL = FormCheck.checkUrlStringForQummuteServer(photo);
            }

            photo = jsonObject.optString("photoSmall", "");

            // The small size is accepted under either key, and "photoSmall" wins when both keys
            // are present.
            if(photo.isEmpty()){
                photo = jsonObject.optString("photo_small", "");
            }

            if(photo == null || photo.isEmpty() || photo.equalsIgnoreCase("null")){
                mSmallURL = null;
            }else{
                mSmallURL = FormCheck.checkUrlStringForQummuteServer(photo);
            }
        }
    }

    /**
     * Tries large, then medium, then small. For example, if only the small URL is set, that URL is
     * returned; if none is set, the result is null.
     */
    public String getLargeURL() {
        if(mLargeURL != null && !mLargeURL.isEmpty()){
            return mLargeURL;
        }else if(mMediumURL != null && !mMediumURL.isEmpty()){
            return mMediumURL;
        }else if(mSmallURL != null && !mSmallURL.isEmpty()){
            return mSmallURL;
        }else{
            return null;
        }
    }

    /**
     * Setters store the value unchecked, and the getters treat an empty string as missing.
     */
    public void setLargeURL(String largeURL) {
        mLargeURL = largeURL;
    }

    /**
     * Prefers large over small when the medium URL is missing.
     */
    public String getMediumURL() {
        if(mMediumURL != null && !mMediumURL.isEmpty()){
            return mMediumURL;
        }else if(mLargeURL != null && !mLargeURL.isEmpty()){
            return mLargeURL;
        }else if(mSmallURL != null && !mSmallURL.isEmpty()){
            return mSmallURL;
        }else{
            return null;
        }
    }

    public void setMediumURL(String mediumURL) {
        mMediumURL = mediumURL;
    }

    /**
     * Falls back to medium first and then to large.
     */
    public String getSmallURL() {
        if(mSmallURL != null && !mSmallURL.isEmpty()){
            return mSmallURL;
        }else if(mMediumURL != null && !mMediumURL.isEmpty()){
            return mMediumURL;
        }else if(mLargeURL != null && !mLargeURL.isEmpty()){
            return mLargeURL;
        }else{
            return null;
        }
    }

    public void setSmallURL(String smallURL) {
        mSmallURL = smallURL;
    }
}
