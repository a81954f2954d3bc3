/*
 * Holds the notification flags of one email address, filled from a JSON object or by setters.
 * Every flag defaults to false when its key is missing or the object is null, and the email string
 * comes through WebService.optString. Each flag has both a getter and a setter, so a screen can
 * flip flags on this object before it is sent back.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The notification choices of one email address. The JSON keys "rewards" and "raffle" are read
 * into whatsNew and drawing, the same names the save posts.
 */
public class EmailNotification implements Serializable {

    /**
     * Null after the empty constructor or a null JSON object; otherwise whatever
     * WebService.optString returns for "email".
     */
    private String mEmail;
    private boolean mWhatsNew;
    private boolean mFeatures;
    private boolean mSpecial;
    private boolean mDrawing;
    private boolean mMember;
    private boolean mRecord;
    private boolean mRaces;
    private boolean mRecurring;
    private boolean mAutoRecord;

    public EmailNotification() {
    }

    public EmailNotification(JSONObject json) {
        if (json != null) {
            mEmail = WebService.optString(json, "email");
            // Code that reads or writes this flag on the server side must use the "rewards" name,
            // not the field's name.
            mWhatsNew = json.optBoolean("rewards", false);
            mFeatures = json.optBoolean("features", false);
            mSpecial = json.optBoolean("special", false);
            mDrawing = json.optBoolean("raffle", false);
            mMember = json.optBoolean("member", false);
            mRecord = json.optBoolean("record", false);
            mRaces = json.optBoolean("races", false);
            mRecurring = json.optBoolean("recurring", false);
            // The JSON key is "autoRecordTrips", which differs from the field and accessor names.
            mAutoRecord = json.optBoolean("autoRecordTrips", false);
        }
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public boolean isWhatsNew() {
        return mWhatsNew;
    }

    public void setWhatsNew(boolean whatsNew) {
        mWhatsNew = whatsNew;
    }

    public boolean isFeatures() {
        return mFeatures;
    }

    public void setFeatures(boolean features) {
        mFeatures = features;
    }

    public boolean isSpecial() {
        return mSpecial;
    }

    public void setSpecial(boolean special) {
        mSpecial = special;
    }

    public boolean isDrawing() {
        return mDrawing;
    }

    public void setDrawing(boolean drawing) {
        mDrawing = drawing;
    }

    public boolean isMember() {
        return mMember;
    }

    public void setMember(boolean member) {
        mMember = member;
    }

    public boolean isRecord() {
        return mRecord;
    }

    public void setRecord(boolean record) {
        mRecord = record;
    }

    public boolean isRaces() {
        return mRaces;
    }

    public void setRaces(boolean races) {
        mRaces = races;
    }

    public boolean isRecurring() {
        return mRecurring;
    }

    public void setRecurring(boolean recurring) {
        mRecurring = recurring;
    }

    public boolean isAutoRecord() {
        return mAutoRecord;
    }

    public void setAutoRecord(boolean autoRecord) {
        mAutoRecord = autoRecord;
    }
}
