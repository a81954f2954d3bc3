/*
 * Carries the member's emails, phones and mailing details, filled from one flat JSON object in a
 * single pass or built empty and then set field by field. Strings are read through
 * WebService.optString, booleans default to false and the verify codes to 0. Address parses the
 * mailing address from that same object, so the address keys sit beside the contact keys rather
 * than in a nested object. The valid and verify states have getters only, so they change only when
 * a new object is parsed.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The member's contact details: emails with their valid and verify states, mailing name and
 * address, phones and how the member may be reached by phone. The mailing address is read from
 * the same JSON object.
 */
public class ContactInfo implements Serializable {

    private String mPrimaryEmail;
    private boolean mPrimaryEmailValid;
    private int mPrimaryEmailVerify;
    private String mSecondaryEmail;
    private boolean mSecondaryEmailValid;
    private int mSecondaryEmailVerify;
    private String mMailingName;
    /**
     * Starts as an empty Address so getMailingAddress is not null after the empty constructor; the
     * JSON constructor replaces it when given a non-null object.
     */
    private Address mMailingAddress = new Address();
    private String mPhone;
    private String mPhone2;
    private boolean mPhoneText;
    private boolean mPhoneCall;
    private boolean mPhoneOnly;

    public ContactInfo() {
    }

    public ContactInfo(JSONObject json) {
        // A null object leaves every field at its default: strings null, flags false, verify codes
        // 0 and an empty address.
        if (json != null) {
            mPrimaryEmail = WebService.optString(json, "primaryEmail");
            mPrimaryEmailValid = json.optBoolean("primaryEmailValid", false);
            mPrimaryEmailVerify = json.optInt("primaryEmailVerify", 0);
            mSecondaryEmail = WebService.optString(json, "secondaryEmail");
            mSecondaryEmailValid = json.optBoolean("secondaryEmailValid", false);
            mSecondaryEmailVerify = json.optInt("secondaryEmailVerify", 0);
            mMailingName = WebService.optString(json, "name");
            // Address gets the whole object rather than a nested one, so whatever keys it reads
            // must be at the top level beside the email and phone keys.
            mMailingAddress = new Address(json);
            mPhone = WebService.optString(json, "phone");
            mPhone2 = WebService.optString(json, "phone2");
            mPhoneText = json.optBoolean("phoneText", false);
            mPhoneCall = json.optBoolean("phoneCall", false);
            mPhoneOnly = json.optBoolean("phoneOnly", false);
        }
    }

    public String getPrimaryEmail() {
        return mPrimaryEmail;
    }

    public void setPrimaryEmail(String primaryEmail) {
        mPrimaryEmail = primaryEmail;
    }

    public boolean isPrimaryEmailValid() {
        return mPrimaryEmailValid;
    }

    public int getPrimaryEmailVerify() {
        return mPrimaryEmailVerify;
    }

    public String getSecondaryEmail() {
        return mSecondaryEmail;
    }

    public void setSecondaryEmail(String secondaryEmail) {
        mSecondaryEmail = secondaryEmail;
    }

    public boolean isSecondaryEmailValid() {
        return mSecondaryEmailValid;
    }

    public int getSecondaryEmailVerify() {
        return mSecondaryEmailVerify;
    }

    public String getMailingName() {
        return mMailingName;
    }

    public void setMailingName(String mailingName) {
        mMailingName = mailingName;
    }

    public Address getMailingAddress() {
        return mMailingAddress;
    }

    public void setMailingAddress(Address mailingAddress) {
        mMailingAddress = mailingAddress;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getPhone2() {
        return mPhone2;
    }

    public void setPhone2(String phone2) {
        mPhone2 = phone2;
    }

    public boolean isPhoneText() {
        return mPhoneText;
    }

    public void setPhoneText(boolean phoneText) {
        mPhoneText = phoneText;
    }

    public boolean isPhoneCall() {
        return mPhoneCall;
    }

    public void setPhoneCall(boolean phoneCall) {
        mPhoneCall = phoneCall;
    }

    public boolean isPhoneOnly() {
        return mPhoneOnly;
    }

    public void setPhoneOnly(boolean phoneOnly) {
        mPhoneOnly = phoneOnly;
    }
}
