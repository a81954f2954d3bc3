/*
 * Immutable pair of a display name and an int value, fixed at construction and exposed only
 * through getters.
 */
package com.peldaria.qummute.model;

/**
 * A choice shown by its name and saved by its value.
 */
public class MatchPreferenceSmoker {

    private final String mName;
    private final int mValue;

    public MatchPreferenceSmoker(String name, int value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public int getValue() {
        return mValue;
    }
}
