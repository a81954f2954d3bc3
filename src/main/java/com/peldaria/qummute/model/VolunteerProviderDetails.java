/*
 * Holds a provider's enhanced attributes as flags: trip types, rider types, whether it has fees,
 * and accessibility options. saveVolunteerProviderDetailsFromJSONObject fills them from nested
 * JSON groups. Each group is applied only when it is present as an object, so a missing group
 * keeps its earlier values.
 */
package com.peldaria.qummute.model;

import org.json.JSONObject;

public class VolunteerProviderDetails {

    /**
     * All flags start false and change only through the setters or the JSON loader.
     */
    private boolean mGeneralTrips;
    private boolean mMedicalTrips;
    private boolean mOlderAdults;
    private boolean mWithDisabilities;
    private boolean mVeterans;
    private boolean mYouth;
    private boolean mHasFees;

    private boolean mWheelchair;
    private boolean mMobilityDevice;
    private boolean mServiceAnimal;
    private boolean mTravelAide;

    /**
     * Example: {"has_fees":true,"trip_types":{"medical":true}} sets has-fees and medical trips,
     * sets general trips to false, and leaves the rider and accessibility flags unchanged.
     */
    public void saveVolunteerProviderDetailsFromJSONObject(JSONObject json) {
        if (json != null) {
            JSONObject tripTypes = json.optJSONObject("trip_types");
            if (tripTypes != null) {
                mGeneralTrips = tripTypes.optBoolean("general", false);
                mMedicalTrips = tripTypes.optBoolean("medical", false);
            }

            JSONObject riderTypes = json.optJSONObject("rider_types");
            if (riderTypes != null) {
                mOlderAdults = riderTypes.optBoolean("older_adults", false);
                mWithDisabilities = riderTypes.optBoolean("with_disabilities", false);
                mVeterans = riderTypes.optBoolean("veterans", false);
                mYouth = riderTypes.optBoolean("youth", false);
            }

            // has_fees is a top-level key and is overwritten on every non-null call, becoming
            // false when absent.
            mHasFees = json.optBoolean("has_fees", false);

            JSONObject accessibility = json.optJSONObject("accessibility_options");
            if (accessibility != null) {
                // Several JSON keys differ from the field names: standard_wheelchair,
                // service_animals and travel_aides fill mWheelchair, mServiceAnimal and
                // mTravelAide.
                mWheelchair = accessibility.optBoolean("standard_wheelchair", false);
                mMobilityDevice = accessibility.optBoolean("mobility_device", false);
                mServiceAnimal = accessibility.optBoolean("service_animals", false);
                mTravelAide = accessibility.optBoolean("travel_aides", false);
            }
        }
    }

    public boolean isGeneralTrips() {
        return mGeneralTrips;
    }

    public void setGeneralTrips(boolean generalTrips) {
        mGeneralTrips = generalTrips;
    }

    public boolean isMedicalTrips() {
        return mMedicalTrips;
    }

    public void setMedicalTrips(boolean medicalTrips) {
        mMedicalTrips = medicalTrips;
    }

    public boolean isOlderAdults() {
        return mOlderAdults;
    }

    public void setOlderAdults(boolean olderAdults) {
        mOlderAdults = olderAdults;
    }

    public boolean isWithDisabilities() {
        return mWithDisabilities;
    }

    public void setWithDisabilities(boolean withDisabilities) {
        mWithDisabilities = withDisabilities;
    }

    public boolean isVeterans() {
        return mVeterans;
    }

    public void setVeterans(boolean veterans) {
        mVeterans = veterans;
    }

    public boolean isYouth() {
        return mYouth;
    }

    public void setYouth(boolean youth) {
        mYouth = youth;
    }

    public boolean isHasFees() {
        return mHasFees;
    }

    public void setHasFees(boolean hasFees) {
        mHasFees = hasFees;
    }

    public boolean isWheelchair() {
        return mWheelchair;
    }

    public void setWheelchair(boolean wheelchair) {
        mWheelchair = wheelchair;
    }

    public boolean isMobilityDevice() {
        return mMobilityDevice;
    }

    public void setMobilityDevice(boolean mobilityDevice) {
        mMobilityDevice = mobilityDevice;
    }

    public boolean isServiceAnimal() {
        return mServiceAnimal;
    }

    public void setServiceAnimal(boolean serviceAnimal) {
        mServiceAnimal = serviceAnimal;
    }

    public boolean isTravelAide() {
        return mTravelAide;
    }

    public void setTravelAide(boolean travelAide) {
        mTravelAide = travelAide;
    }
}
