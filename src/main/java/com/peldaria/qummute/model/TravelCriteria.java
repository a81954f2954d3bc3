/*
 * Holds a person's travel preferences as small integer codes and booleans, filled from JSON,
 * copied, or set one field at a time. Parsing accepts two spellings of most keys, preferring the
 * travel-prefixed or longer one, and maps gender and smoker letters to numeric codes.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

public class TravelCriteria implements Serializable {

    private int mGender;
    private int mSmoke;
    private boolean mRideshare;
    private boolean mBike;
    private boolean mWalk;
    private boolean mTransit;
    private int mCarpoolingRole;
    private boolean mCarpoolingVehicle;

    /**
     * Leaves every field at its Java default, 0 or false, unlike parsing, which sets gender 1 and
     * rideshare, transit and vehicle true when absent.
     */
    public TravelCriteria() {

    }

    public TravelCriteria(JSONObject whoDouble) {

        saveTravelCriteriaFromJSONObject(whoDouble);
    }

    /**
     * The source must not be null; its fields are read through its getters.
     */
    public TravelCriteria(TravelCriteria source) {

        mGender = source.getGender();
        mSmoke = source.getSmoke();
        mRideshare = source.isRideshare();
        mBike = source.isBike();
        mWalk = source.isWalk();
        mTransit = source.isTransit();
        mCarpoolingRole = source.getCarpoolingRole();
        mCarpoolingVehicle = source.isCarpoolingVehicle();
    }

    public void saveTravelCriteriaFromJSONObject(JSONObject whoDouble) {

        if(whoDouble != null) {

            // An empty travelGender counts as absent and falls back to the gender key.
            String gender = whoDouble.optString("travelGender", "");
            if(gender.isEmpty()) {

                gender = whoDouble.optString("gender", "");
            }

            // gender codes: 1 default, 2 "M", 3 "F", 4 "NB"
            mGender = 1;

            // Matching ignores case, so "m" gives 2; an unknown value such as "X" keeps code 1.
            if(!gender.isEmpty()) {

                if (gender.equalsIgnoreCase("M")) {

                    mGender = 2;
                } else if (gender.equalsIgnoreCase("F")) {

                    mGender = 3;
                } else if (gender.equalsIgnoreCase("NB")) {

                    mGender = 4;
                }
            }

            String smokes = whoDouble.optString("travelSmoker", "");
            if(smokes.isEmpty()) {

                smokes = whoDouble.optString("smoke", "");
            }

            // smoke codes: 1 "YN", 2 "N" or anything unknown, 3 "Y"
            if(!smokes.isEmpty()) {

                // When both smoker keys are missing or empty, mSmoke keeps its previous value (0
                // on a fresh object), unlike gender, which is reset on every parse.
                if (smokes.equalsIgnoreCase("N")) {

                    mSmoke = 2;

                } else if (smokes.equalsIgnoreCase("Y")) {

                    mSmoke = 3;

                } else if (smokes.equalsIgnoreCase("YN")) {

                    mSmoke = 1;

                } else {

                    mSmoke = 2;
                }
            }

            // Missing keys fall back to true; org.json also reads the strings "true" and "false",
            // in any case, as booleans.
            mRideshare = whoDouble.optBoolean("rideshare", true);

            // biking wins when both keys are present; with neither, mBike keeps its current value,
            // unlike rideshare and transit, which are reassigned on every parse.
            if(whoDouble.has("biking")) {

                mBike = whoDouble.optBoolean("biking", true);
            }
            else if(whoDouble.has("bike")) {

                mBike = whoDouble.optBoolean("bike", true);
            }

            if(whoDouble.has("walking")) {

                mWalk = whoDouble.optBoolean("walking", true);
            }
            else if(whoDouble.has("walk")) {

                mWalk = whoDouble.optBoolean("walk", true);
            }

            mTransit = whoDouble.optBoolean("transit", true);

            // carpooling
            mCarpoolingRole = whoDouble.optInt("carpooling_role", 1);
            // Both carpooling fields are reassigned on every parse, the role falling back to 1 and
            // the vehicle flag to true.
            mCarpoolingVehicle = whoDouble.optBoolean("carpooling_vehicle", true);
        }
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        this.mGender = gender;
    }

    public int getSmoke() {
        return mSmoke;
    }

    public void setSmoke(int smoke) {
        this.mSmoke = smoke;
    }

    public boolean isRideshare() {
        return mRideshare;
    }

    public void setRideshare(boolean rideshare) {
        this.mRideshare = rideshare;
    }

    public boolean isBike() {
        return mBike;
    }

    public void setBike(boolean bike) {
        this.mBike = bike;
    }

    public boolean isWalk() {
        return mWalk;
    }

    public void setWalk(boolean walk) {
        this.mWalk = walk;
    }

    public boolean isTransit() {
        return mTransit;
    }

    public void setTransit(boolean transit) {
        this.mTransit = transit;
    }

    public int getCarpoolingRole() {
        return mCarpoolingRole;
    }

    /**
     * Stores any int with no range check.
     */
    public void setCarpoolingRole(int carpoolingRole) {
        mCarpoolingRole = carpoolingRole;
    }

    public boolean isCarpoolingVehicle() {
        return mCarpoolingVehicle;
    }

    public void setCarpoolingVehicle(boolean carpoolingVehicle) {
        mCarpoolingVehicle = carpoolingVehicle;
    }
}
