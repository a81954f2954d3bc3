/*
 * Immutable pair of a display name and an int time value, both fixed at construction, with no
 * range check on the time.
 */
package com.peldaria.qummute.model;

/**
 * A choice shown by its name and saved by its value.
 */
public class CommuteTime {

    private final String mName;
    private final int mTime;

    public CommuteTime(String name, int time) {
        mName = name;
        mTime = time;
    }

    public String getName() {
        return mName;
    }

    public int getTime() {
        return mTime;
    }
}
