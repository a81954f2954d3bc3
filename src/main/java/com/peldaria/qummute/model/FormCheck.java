/*
 * Static, stateless helpers for form input. URL strings are normalized against the app server or
 * given an http scheme. Emails, passwords, phones, states and zips are checked against Android's
 * email pattern, the Globals length limits and States. The URL helpers share the scheme test
 * hasHTTP, which ignores letter case, and every validity check returns false on null.
 */
package com.peldaria.qummute.model;

import android.util.Patterns;

import com.peldaria.qummute.Globals;

import java.util.Locale;

/**
 * Checks of form input and clean-up of URL strings.
 */
public class FormCheck {

    /**
     * URLs relative to the app's server (e.g. "/images/a.png") are made absolute with
     * Server.getServer(); protocol-relative ones ("//host/a.png") get https. Absolute URLs are
     * returned as they are.
     */
    public static String checkUrlStringForQummuteServer(String urlString) {
        if (urlString == null || urlString.isEmpty() || hasHTTP(urlString)) {
            return urlString;
        }
        if (urlString.startsWith("//")) {
            return "https:" + urlString;
        }
        // Adds a slash only when the path lacks one; for example, "images/a.png" becomes the
        // server followed by "/images/a.png".
        return Server.get().getServer() + (urlString.startsWith("/") ? "" : "/") + urlString;
    }

    /**
     * Puts "http://" in front of a URL that has no http or https scheme.
     */
    public static String checkUrlStringForHTTP(String urlString) {
        if (urlString == null || urlString.isEmpty() || hasHTTP(urlString)) {
            return urlString;
        }
        return "http://" + urlString;
    }

    /**
     * Drops a leading "http://" or "https://".
     */
    public static String removeHTTPFromUrlString(String urlString) {
        if (urlString == null) {
            return null;
        }
        // The (?i) flag makes the match case-insensitive and ^ anchors it, so only a leading
        // scheme is removed.
        return urlString.replaceFirst("(?i)^https?://", "");
    }

    private static boolean hasHTTP(String urlString) {
        String lowercase = urlString.toLowerCase(Locale.US);
        return lowercase.startsWith("http://") || lowercase.startsWith("https://");
    }

    public static boolean validEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean validPassword(String password) {
        return password != null && password.length() >= Globals.PASSWORD_LENGTH_MIN
                && password.length() <= Globals.PASSWORD_LENGTH_MAX;
    }

    /**
     * Ten digits once anything but digits is dropped, e.g. "(555) 123-4567".
     */
    public static boolean validPhoneNumber(String phoneNumber) {
        return phoneNumber != null && phoneNumber.replaceAll("[^0-9]", "").length() == Globals.PHONE_LENGTH_MAX;
    }

    public static boolean validState(String state) {
        return States.get().validState(state);
    }

    public static boolean validZip(String zip) {
        // The whole string must be digits of exactly ZIPCODE_LENGTH_MAX length, so a dash or space
        // makes it fail.
        return zip != null && zip.matches("[0-9]{" + Globals.ZIPCODE_LENGTH_MAX + "}");
    }
}
