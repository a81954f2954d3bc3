/*
 * Keeps one lookup table of US state abbreviations and names, built on first use. getStates gives
 * the abbreviations as a list, and the lookup methods turn an abbreviation or a full name into a
 * list position or an upper-case abbreviation.
 */
package com.peldaria.qummute.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The US states (and the District of Columbia) by two-letter postal abbreviation, in
 * alphabetical order of the abbreviation.
 */
public class States {

    private static States sStates;

    private final Map<String, String> mNamesByAbbreviation = new LinkedHashMap<>();
    private final List<String> mStates;

    /**
     * Created lazily on the first call, with no synchronization.
     */
    public static States get() {
        if (sStates == null) {
            sStates = new States();
        }
        return sStates;
    }

    private States() {
        String[] states = {
                "AK", "Alaska", "AL", "Alabama", "AR", "Arkansas", "AZ", "Arizona", "CA", "California",
                "CO", "Colorado", "CT", "Connecticut", "DC", "District of Columbia", "DE", "Delaware",
                "FL", "Florida", "GA", "Georgia", "HI", "Hawaii", "IA", "Iowa", "ID", "Idaho",
                "IL", "Illinois", "IN", "Indiana", "KS", "Kansas", "KY", "Kentucky", "LA", "Louisiana",
                "MA", "Massachusetts", "MD", "Maryland", "ME", "Maine", "MI", "Michigan", "MN", "Minnesota",
                "MO", "Missouri", "MS", "Mississippi", "MT", "Montana", "NC", "North Carolina",
                "ND", "North Dakota", "NE", "Nebraska", "NH", "New Hampshire", "NJ", "New Jersey",
                "NM", "New Mexico", "NV", "Nevada", "NY", "New York", "OH", "Ohio", "OK", "Oklahoma",
                "OR", "Oregon", "PA", "Pennsylvania", "RI", "Rhode Island", "SC", "South Carolina",
                "SD", "South Dakota", "TN", "Tennessee", "TX", "Texas", "UT", "Utah", "VA", "Virginia",
                "VT", "Vermont", "WA", "Washington", "WI", "Wisconsin", "WV", "West Virginia", "WY", "Wyoming"};
        // The array alternates abbreviation and name, so it is read in pairs. The LinkedHashMap
        // keeps that insertion order, and both the list and the name search follow it.
        for (int i = 0; i < states.length; i += 2) {
            mNamesByAbbreviation.put(states[i], states[i + 1]);
        }
        // The keys are copied once so positionForState can return list indexes; for example "AL"
        // is at index 1 because "AK" comes first.
        mStates = new ArrayList<>(mNamesByAbbreviation.keySet());
    }

    public List<String> getStates() {
        return mStates;
    }

    /**
     * Index of the abbreviation in getStates(), ignoring case; -1 when it is not a state.
     */
    public int positionForState(String state) {
        // Upper-casing with Locale.US turns "ca" into "CA" whatever the device locale is, and then
        // indexOf scans the list in order.
        return state == null ? -1 : mStates.indexOf(state.toUpperCase(Locale.US));
    }

    /**
     * The abbreviation for a state's full name (e.g. from the geocoder), ignoring case; an
     * abbreviation is returned as it is. Null when there is no such state.
     */
    public String abbreviationForState(String state) {
        // An abbreviation is handled here, so "tx" returns "TX" without searching the names.
        if (validState(state)) {
            return state.toUpperCase(Locale.US);
        }
        // Otherwise each full name is compared without case in map order, so "new york" returns
        // "NY". A null state matches nothing and gives null.
        for (Map.Entry<String, String> entry : mNamesByAbbreviation.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(state)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public boolean validState(String state) {
        return positionForState(state) >= 0;
    }
}
