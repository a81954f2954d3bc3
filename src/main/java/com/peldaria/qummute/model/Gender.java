/*
 * Immutable name and value pair for a gender picker. Two static methods map between the server's
 * letter codes and the int values 1 to 4.
 */
package com.peldaria.qummute.model;

/**
 * A gender choice with its label, plus the mapping between the app's gender values
 * (Globals.MEMBER_GENDER_*) and the server's codes.
 */
public class Gender {

    private final String mName;
    private final int mValue;

    public Gender(String name, int value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * "M" gives 2, "F" 3 and "NB" 4; anything else is unknown (1).
     */
    public static int genderValueForString(String gender) {
        // Compares with the literal first and ignores case, so null gives 1 and "m" gives 2
        // without any exception.
        if ("M".equalsIgnoreCase(gender)) {
            return 2;
        } else if ("F".equalsIgnoreCase(gender)) {
            return 3;
        } else if ("NB".equalsIgnoreCase(gender)) {
            return 4;
        }
        return 1;
    }

    /**
     * 2 gives "M", 3 "F" and 4 "NB"; any other value gives an empty string.
     */
    public static String genderStringForValue(int gender) {
        // Not an exact inverse of the method above, since 1 maps to an empty string rather than
        // back to a code.
        switch (gender) {
            case 2:
                return "M";
            case 3:
                return "F";
            case 4:
                return "NB";
            default:
                return "";
        }
    }
}
