/*
 * Pairs a display name with a day count. Both values are set once in the constructor and only read
 * back.
 */
package com.peldaria.qummute.model;

/**
 * A choice shown by its name and saved by its value.
 */
public class BaselineCommuteDays {

    private final String mName;
    private final int mDays;

    public BaselineCommuteDays(String name, int days) {
        mName = name;
        mDays = days;
    }

    public String getName() {
        return mName;
    }

    public int getDays() {
        return mDays;
    }
}
