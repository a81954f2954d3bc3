/*
 * Maps a member's vehicle record from JSON and lets edit screens change the descriptive fields
 * through setters. The no-argument constructor gives an empty vehicle: id 0, an empty name, null
 * text fields and zero numbers.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A member's vehicle. The name is the member's description of it; the EPA id links it to the
 * fuel economy data; 0 when the vehicle is not in it.
 */
public class Vehicle implements Serializable {

    private int mVehicleId;
    /**
     * Starts empty rather than null, and the JSON constructor keeps that empty value when
     * description is missing.
     */
    private String mName = "";
    private String mColor;
    private int mEpaId;
    private String mMake;
    private String mModel;
    private float mMPG;
    private int mYear;
    private boolean mPrimary;
    private boolean mDefaultVehicle;

    public Vehicle() {
    }

    public Vehicle(JSONObject json) {
        if (json != null) {
            // An id of 0 is what a missing key leaves, the same as for a vehicle built with the
            // no-argument constructor.
            mVehicleId = json.optInt("id", 0);
            mName = json.optString("description", "");
            // Color, make and model go through WebService.optString, while the name uses the plain
            // JSON default.
            mColor = WebService.optString(json, "color");
            mEpaId = json.optInt("epa_id", 0);
            mMake = WebService.optString(json, "make");
            mModel = WebService.optString(json, "model");
            // mpg is read as a double and narrowed to float; a missing key gives 0.
            mMPG = (float) json.optDouble("mpg", 0);
            mYear = json.optInt("year", 0);
            mPrimary = json.optBoolean("primary", false);
            // Set only from JSON; there is no setter, so the flag changes only when a new Vehicle
            // is built.
            mDefaultVehicle = json.optBoolean("default", false);
        }
    }

    public int getVehicleId() {
        return mVehicleId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public int getEpaId() {
        return mEpaId;
    }

    public void setEpaId(int epaId) {
        mEpaId = epaId;
    }

    public String getMake() {
        return mMake;
    }

    public void setMake(String make) {
        mMake = make;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public float getMPG() {
        return mMPG;
    }

    public void setMPG(float mpg) {
        mMPG = mpg;
    }

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public boolean isPrimary() {
        return mPrimary;
    }

    public void setPrimary(boolean primary) {
        mPrimary = primary;
    }

    public boolean isDefaultVehicle() {
        return mDefaultVehicle;
    }
}
