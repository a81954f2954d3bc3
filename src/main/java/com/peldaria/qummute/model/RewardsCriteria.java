package com.peldaria.qummute.model;

import android.content.Context;

// RewardsCriteria is categores, sort, and type by which we want to query rewards by
public class RewardsCriteria {
    public static final int CATEGORY_ALL = 0;

    public static final int SORT_NEWEST = 2001;
    public static final int SORT_POPULAR = 2002;
    public static final int SORT_DISTANCE = 2003;
    public static final int SORT_DISTANCE_HOME = 2004;
    public static final int SORT_DISTANCE_ORG = 2005;
    public static final int SORT_COMPANY_AZ = 2006;
    public static final int SORT_COMPANY_ZA = 2007;
    public static final int SORT_POINTS_LOW_HIGH = 2008;
    public static final int SORT_POINTS_HIGH_LOW = 2009;
    public static final int SORT_INVENTORY_LOW_HIGH = 2010;
    public static final int SORT_INVENTORY_HIGH_LOW = 2011;
    public static final int SORT_EXPIRATION = 2012;
    public static final int SORT_OLDEST = 2013;
    // sorts by closest rewards, using the organization when the user has one
    public static final int SORT_CLOSEST = 3000;

    /**
     * TYPE_ALL and CATEGORY_ALL share the value 0, which acts as the "no filter" default for both
     * fields.
     */
    public static final int TYPE_ALL = 0;

    private int mCategoryId;
    private int mSort;
    private int mType;
    private boolean mCriteriaChanged;

    public RewardsCriteria(Context c) {
        // reset criteria to default settings
        resetCriteria(c);
    }

    /**
     * A null source leaves every field at its Java default (0 and false), not at the defaults set
     * by resetCriteria.
     */
    public RewardsCriteria(RewardsCriteria c) {
        if (c != null) {
            mCategoryId = c.getCategoryId();
            mSort = c.getSort();
            mType = c.getType();
            mCriteriaChanged = c.isCriteriaChanged();
        }
    }

    // compare incoming criteria to this criteria object
    public boolean isEqualToRewardsCriteria(RewardsCriteria c) {
        // The changed flag is left out of the comparison, so two criteria with the same settings
        // are equal even if only one was edited. The argument must not be null.
        return (mCategoryId == c.getCategoryId()) && (mSort == c.getSort()) && (mType == c.getType());
    }

    // reset criteria settings back to default
    public void resetCriteria(Context c) {
        // reset criteria back to default
        mCategoryId = CATEGORY_ALL;
        // The default sort depends on login state, so a reset after logging in or out gives a
        // different sort value.
        if (User.get(c).isLoggedIn()) {
            mSort = SORT_CLOSEST;
        } else {
            mSort = SORT_COMPANY_AZ;
        }
        mType = TYPE_ALL;

        // initially the criteria hasn't been changed
        mCriteriaChanged = false;
    }

    // Simple getters and setters; the setters mark the criteria as changed
    // when a setting gets a new value

    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int id) {
        // Setting the same value again leaves the changed flag untouched, so it only records real
        // changes.
        if (id != mCategoryId) {
            mCategoryId = id;
            // mark criteria as changed
            mCriteriaChanged = true;
        }
    }

    public int getSort() {
        return mSort;
    }

    public void setSort(int sort) {
        if (sort != mSort) {
            mSort = sort;
            // mark criteria as changed
            mCriteriaChanged = true;
        }
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        if (type != mType) {
            mType = type;
            // mark criteria as changed
            mCriteriaChanged = true;
        }
    }

    public boolean isCriteriaChanged() {
        return mCriteriaChanged;
    }

    public void setCriteriaChanged(boolean criteriaChanged) {
        mCriteriaChanged = criteriaChanged;
    }
}
