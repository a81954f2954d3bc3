/*
 * Describes one pass-selling transit app and answers, for a planned route, whether the app applies
 * and what to link to. googleNamesForRoute and otpNamesForRoute run the same matcher with the
 * Google or the OpenTripPlanner regex list. originOrDestinationInState limits the app to the
 * states it lists, and deepLinkURL fills the format with coordinates.
 */
package com.peldaria.qummute.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An app that sells passes for some transit agencies. The agencies are given as regular
 * expressions matched against the agency names of Google and of OpenTripPlanner routes; the
 * deep link is a format taking the origin's and destination's latitude and longitude, in that
 * order.
 */
public class TransitApp {

    private final String mName;
    private final List<String> mGoogleAgencyRegex;
    private final List<String> mOTPAgencyRegex;
    private final String mDeepLinkFormat;
    private final List<String> mStates;

    public TransitApp(String name, List<String> googleAgencyRegex, List<String> otpAgencyRegex, String deepLinkFormat, List<String> states) {
        mName = name;
        mGoogleAgencyRegex = googleAgencyRegex;
        mOTPAgencyRegex = otpAgencyRegex;
        mDeepLinkFormat = deepLinkFormat;
        mStates = states;
    }

    public String getName() {
        return mName;
    }

    public List<String> getGoogleAgencyRegex() {
        return mGoogleAgencyRegex;
    }

    public List<String> getOTPAgencyRegex() {
        return mOTPAgencyRegex;
    }

    public String deepLinkURL(Location origin, Location destination) {
        if (mDeepLinkFormat == null || mDeepLinkFormat.isEmpty()) {
            return null;
        }
        // Locale.US keeps a dot as the decimal separator whatever the device language, so a
        // latitude of 40.5 under %f becomes 40.500000, never 40,500000. With no format the method
        // returns null.
        return String.format(Locale.US, mDeepLinkFormat, origin.getLatitude(), origin.getLongitude(),
                destination.getLatitude(), destination.getLongitude());
    }

    public List<String> googleNamesForRoute(Route route) {
        return namesForRoute(route, mGoogleAgencyRegex);
    }

    public List<String> otpNamesForRoute(Route route) {
        return namesForRoute(route, mOTPAgencyRegex);
    }

    /**
     * The line names of the route's transit steps run by an agency this app sells passes for,
     * each once.
     */
    private List<String> namesForRoute(Route route, List<String> agencyRegex) {
        List<String> names = new ArrayList<>();
        for (Step step : route.getSteps()) {
            // Only steps whose mode is 4 or 5 are tested; every other step is skipped whatever its
            // agency.
            if (step.getMode() == 4 || step.getMode() == 5) {
                for (String regex : agencyRegex) {
                    // break stops at the first regex that matches, and contains keeps each line
                    // once: two steps on line A run by a listed agency give [A], in first-seen
                    // order.
                    if (step.matchesTransitAgencyName(regex) && !names.contains(step.getTransitLineName())) {
                        names.add(step.getTransitLineName());
                        break;
                    }
                }
            }
        }
        return names;
    }

    /**
     * True when the app serves every state or the origin or destination lies in one it serves.
     */
    public boolean originOrDestinationInState(Location origin, Location destination) {
        // A location without an address never matches a listed state.
        if (mStates == null || mStates.isEmpty()) {
            return true;
        }
        return (origin != null && origin.getAddress() != null && mStates.contains(origin.getAddress().getState()))
                || (destination != null && destination.getAddress() != null && mStates.contains(destination.getAddress().getState()));
    }
}
