/*
 * Pairs a display name with a mode number. Both values are set once in the constructor and only
 * read back.
 */
package com.peldaria.qummute.model;

/**
 * A choice shown by its name and saved by its value.
 */
public class BaselineCommuteMode {

    private final String mName;
    private final int mMode;

    public BaselineCommuteMode(String name, int mode) {
        mName = name;
        mMode = mode;
    }

    public String getName() {
        return mName;
    }

    public int getMode() {
        return mMode;
    }
}
