/*
 * Holds a set of provider filter settings: a trip type, a rider type and five yes/no options.
 * resetCriteria restores the defaults (trip type 1, rider type 11, every option false except fees,
 * which is true) unless the one-shot mDontReset flag is set. criteriaChanged reports whether any
 * setting differs from those defaults. isEqualTo compares two instances field by field.
 */
package com.peldaria.qummute.model;

public class VolunteerProviderCriteria {

    private int mSelectedTripType;
    private int mSelectedRiderType;
    private boolean mWheelchair;
    private boolean mMobilityDevice;
    private boolean mServiceAnimals;
    private boolean mTravelAides;
    private boolean mFees;
    /**
     * One-shot guard: when true, the next resetCriteria keeps the current values and then clears
     * this flag.
     */
    private boolean mDontReset;

    public VolunteerProviderCriteria() {
        resetCriteria();
    }

    /**
     * Copies every field, mDontReset included; a null source gives the defaults, because
     * mDontReset is still false when resetCriteria runs.
     */
    public VolunteerProviderCriteria(VolunteerProviderCriteria criteria) {
        if (criteria != null) {
            mSelectedTripType = criteria.getSelectedTripType();
            mSelectedRiderType = criteria.getSelectedRiderType();
            mWheelchair = criteria.isWheelchair();
            mMobilityDevice = criteria.isMobilityDevice();
            mServiceAnimals = criteria.isServiceAnimals();
            mTravelAides = criteria.isTravelAides();
            mFees = criteria.isFees();
            mDontReset = criteria.isDontReset();
        } else {
            resetCriteria();
        }
    }

    /**
     * Example: after setDontReset(true), a first call leaves all settings as they are and a second
     * call restores the defaults.
     */
    public void resetCriteria() {
        if (!mDontReset) {
            mSelectedTripType = 1;
            mSelectedRiderType = 11;
            mWheelchair = false;
            mMobilityDevice = false;
            mServiceAnimals = false;
            mTravelAides = false;
            // Fees defaults to true, unlike the other options.
            mFees = true;
        }
        mDontReset = false;
    }

    /**
     * Checks against the same defaults that resetCriteria sets, so fees counts as changed only
     * when it is false.
     */
    public boolean criteriaChanged() {
        if (mSelectedTripType != 1) {
            return true;
        }
        if (mSelectedRiderType != 11) {
            return true;
        }
        if (mWheelchair) {
            return true;
        }
        if (mMobilityDevice) {
            return true;
        }
        if (mServiceAnimals) {
            return true;
        }
        if (mTravelAides) {
            return true;
        }

        //Always check to see if fees have been changed last
        if (!mFees) {
            return true;
        }
        return false;
    }

    /**
     * mDontReset is not compared; a null argument throws NullPointerException.
     */
    public boolean isEqualTo(VolunteerProviderCriteria volunteerProviderCriteria) {
        if (mSelectedTripType != volunteerProviderCriteria.getSelectedTripType()) {
            return false;
        }
        if (mSelectedRiderType != volunteerProviderCriteria.getSelectedRiderType()) {
            return false;
        }
        if (mWheelchair != volunteerProviderCriteria.isWheelchair()) {
            return false;
        }
        if (mMobilityDevice != volunteerProviderCriteria.isMobilityDevice()) {
            return false;
        }
        if (mServiceAnimals != volunteerProviderCriteria.isServiceAnimals()) {
            return false;
        }
        if (mTravelAides != volunteerProviderCriteria.isTravelAides()) {
            return false;
        }
        if (mFees != volunteerProviderCriteria.isFees()) {
            return false;
        }
        return true;
    }

    public int getSelectedTripType() {
        return mSelectedTripType;
    }

    public void setSelectedTripType(int selectedTripType) {
        mSelectedTripType = selectedTripType;
    }

    public int getSelectedRiderType() {
        return mSelectedRiderType;
    }

    public void setSelectedRiderType(int selectedRiderType) {
        mSelectedRiderType = selectedRiderType;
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

    public boolean isServiceAnimals() {
        return mServiceAnimals;
    }

    public void setServiceAnimals(boolean serviceAnimals) {
        mServiceAnimals = serviceAnimals;
    }

    public boolean isTravelAides() {
        return mTravelAides;
    }

    public void setTravelAides(boolean travelAides) {
        mTravelAides = travelAides;
    }

    public boolean isFees() {
        return mFees;
    }

    public void setFees(boolean fees) {
        mFees = fees;
    }

    public boolean isDontReset() {
        return mDontReset;
    }

    public void setDontReset(boolean dontReset) {
        mDontReset = dontReset;
    }
}
