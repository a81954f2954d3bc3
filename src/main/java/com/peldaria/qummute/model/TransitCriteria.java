/*
 * Holds one set of trip-planning choices that screens edit through setters and compare with
 * isEqualTo to tell whether the plan has changed. The default constructor and resetCriteria give
 * the same starting values. The copy constructor takes a snapshot whose fields can be changed
 * without touching the source.
 */
package com.peldaria.qummute.model;

import com.peldaria.qummute.Globals;

import java.util.Date;

/**
 * When and how a transit trip is planned: the date and time (leave at or arrive by), the walk
 * distance allowed in miles, and the flex options of the trip planner.
 */
public class TransitCriteria {

    private Date mDateTime;
    private boolean mArriveBy;
    /**
     * Records whether the member picked the date. isEqualTo ignores this field, so two criteria
     * that differ only here compare equal.
     */
    private boolean mManuallySetDateTime;
    private double mWalkDistance;
    private boolean mReservations;
    private boolean mEligibility;

    public TransitCriteria() {
        resetCriteria();
    }

    /**
     * Copy constructor. The date is shared, not copied, so an unchanged copy still holds the same
     * Date object as the source.
     */
    public TransitCriteria(TransitCriteria criteria) {
        // Changing the shared Date in place would alter both objects; setDateTime only swaps the
        // reference on one of them.
        mDateTime = criteria.getDateTime();
        mArriveBy = criteria.isArriveBy();
        mManuallySetDateTime = criteria.isManuallySetDateTime();
        mWalkDistance = criteria.getWalkDistance();
        mReservations = criteria.isReservations();
        mEligibility = criteria.isEligibility();
    }

    /**
     * Leave now, a walk of up to one mile, no flex options.
     */
    public void resetCriteria() {
        // The time of the reset; it does not advance afterwards.
        mDateTime = new Date();
        mArriveBy = false;
        mManuallySetDateTime = false;
        mWalkDistance = Globals.WALK_DISTANCE_ONE_MILE;
        mReservations = false;
        mEligibility = false;
    }

    public boolean isEqualTo(TransitCriteria criteria) {
        // Dates compare to the millisecond and walk distances exactly, so 1.0 and 0.9999 count as
        // different.
        return mDateTime.equals(criteria.getDateTime())
                && mArriveBy == criteria.isArriveBy()
                && mWalkDistance == criteria.getWalkDistance()
                && mReservations == criteria.isReservations()
                && mEligibility == criteria.isEligibility();
    }

    public Date getDateTime() {
        return mDateTime;
    }

    public void setDateTime(Date dateTime) {
        mDateTime = dateTime;
    }

    public boolean isArriveBy() {
        return mArriveBy;
    }

    public void setArriveBy(boolean arriveBy) {
        mArriveBy = arriveBy;
    }

    public boolean isManuallySetDateTime() {
        return mManuallySetDateTime;
    }

    public void setManuallySetDateTime(boolean manuallySetDateTime) {
        mManuallySetDateTime = manuallySetDateTime;
    }

    public double getWalkDistance() {
        return mWalkDistance;
    }

    public void setWalkDistance(double walkDistance) {
        mWalkDistance = walkDistance;
    }

    public boolean isReservations() {
        return mReservations;
    }

    public void setReservations(boolean reservations) {
        mReservations = reservations;
    }

    public boolean isEligibility() {
        return mEligibility;
    }

    public void setEligibility(boolean eligibility) {
        mEligibility = eligibility;
    }
}
