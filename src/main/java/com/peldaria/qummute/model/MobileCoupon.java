/*
 * Holds a mobile coupon's barcode, holder name, promo and voucher fields, all parsed from one JSON
 * object. Most strings are read through WebService.optString. The expiry is epoch milliseconds,
 * and the voucher URL goes through FormCheck.checkUrlStringForQummuteServer. fullName joins the
 * holder's first and last names.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class MobileCoupon implements Serializable {

    private String mBarcodeImage;
    private String mBarcodeText;
    private String mData;

    private Date mExpiry;

    private String mFirstName;
    private String mLastName;
    private String mPromoCode;
    private String mRandom;

    private boolean mShowLocations;
    private String mUsage;
    private String mVoucher;

    /**
     * This is the only constructor, so a coupon always starts from JSON. A null object leaves
     * every field at its default of null or false.
     */
    public MobileCoupon(JSONObject jsonObject){
        saveMobileCouponFromJSONObject(jsonObject);
    }

    public void saveMobileCouponFromJSONObject(JSONObject jsonObject){
        if(jsonObject != null){
            mBarcodeImage = WebService.optString(jsonObject, "barcode_image");
            mBarcodeText = WebService.optString(jsonObject, "barcode_text");
            mData = WebService.optString(jsonObject, "data");

            // The expiry is set only when the key is present and its value is positive; for
            // example, "expiry": 0 leaves it null.
            if(jsonObject.has("expiry")){
                long dateInMillis = jsonObject.optLong("expiry", 0);

                if(dateInMillis > 0) {
                    mExpiry = new Date(dateInMillis);
                }
            }

            mFirstName = WebService.optString(jsonObject, "firstName");
            mLastName = WebService.optString(jsonObject, "lastName");
            mPromoCode = WebService.optString(jsonObject, "promo_code");
            mRandom = WebService.optString(jsonObject, "random");

            // Defaults to false when the key is absent.
            mShowLocations = jsonObject.optBoolean("show_locations", false);
            mUsage = WebService.optString(jsonObject, "usage");

            // The voucher is read only when the key exists. Otherwise mVoucher keeps its current
            // value, which matters when this method is called again on an existing coupon.
            if(jsonObject.has("voucher_url")){
                mVoucher = WebService.optString(jsonObject, "voucher_url");

                // The URL check is applied only to a value that is not null.
                if(mVoucher != null){
                    mVoucher = FormCheck.checkUrlStringForQummuteServer(mVoucher);
                }
            }
        }
    }

    /**
     * Adds a single space only when both names are present. For example, first "First" and last
     * "Last" give "First Last", a missing last name gives "First", and two missing names give "".
     */
    public String fullName(){
        String fullNameString = "";

        if(mFirstName != null && !mFirstName.isEmpty()){
            fullNameString = fullNameString + mFirstName;
        }

        if(mLastName != null && !mLastName.isEmpty()){
            if(!fullNameString.isEmpty()){
                fullNameString = fullNameString + " ";
            }

            fullNameString = fullNameString + mLastName;
        }

        return fullNameString;
    }

    public String getBarcodeImage() {
        return mBarcodeImage;
    }

    public void setBarcodeImage(String barcodeImage) {
        mBarcodeImage = barcodeImage;
    }

    public String getBarcodeText() {
        return mBarcodeText;
    }

    public void setBarcodeText(String barcodeText) {
        mBarcodeText = barcodeText;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }

    public Date getExpiry() {
        return mExpiry;
    }

    public void setExpiry(Date expiry) {
        mExpiry = expiry;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getPromoCode() {
        return mPromoCode;
    }

    public void setPromoCode(String promoCode) {
        mPromoCode = promoCode;
    }

    public String getRandom() {
        return mRandom;
    }

    public void setRandom(String random) {
        mRandom = random;
    }

    public boolean isShowLocations() {
        return mShowLocations;
    }

    public void setShowLocations(boolean showLocations) {
        mShowLocations = showLocations;
    }

    public String getUsage() {
        return mUsage;
    }

    public void setUsage(String usage) {
        mUsage = usage;
    }

    /**
     * Returns the checked URL after parsing, but the value exactly as given after setVoucher.
     */
    public String getVoucher() {
        return mVoucher;
    }

    public void setVoucher(String voucher) {
        mVoucher = voucher;
    }
}
