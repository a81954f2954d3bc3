/*
 * Static helpers that answer questions about the running device. Pixel sizes come from the system
 * display metrics, the language from the default locale, the night-mode flag from a context's
 * configuration, and the emulator check from build properties. A random id is kept in the default
 * shared preferences. Only deviceId holds state, and it is null until loadDeviceId runs, so that
 * call must come before any read.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.preference.PreferenceManager;

import java.util.Locale;
import java.util.UUID;

/**
 * Static facts about the device: its screen metrics, language, theme and an id that stays the
 * same across launches.
 */
public class Device {

    /**
     * Loaded by BaseApplication at start; made once and kept in the default preferences.
     */
    public static String deviceId;

    public static void loadDeviceId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        deviceId = preferences.getString("User Default Key Device Id", null);
        // A missing or empty stored value creates a new random UUID, and apply writes it back so
        // later launches read the same id. The field is set before the asynchronous write
        // finishes, so it can be used right away.
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("User Default Key Device Id", deviceId).apply();
        }
    }

    private static DisplayMetrics displayMetrics() {
        // Uses the system resources, so no context is needed and every size helper reads the same
        // metrics.
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Density-independent units to pixels, e.g. 20 gives 40 on a 2x screen.
     */
    public static float scaledDimension(float dimension) {
        return dimension * displayMetrics().density;
    }

    /**
     * Screen width in pixels.
     */
    public static int screenWidth() {
        return displayMetrics().widthPixels;
    }

    /**
     * Screen width in density-independent units.
     */
    public static int deviceWidth() {
        // Pixels are divided by density and then truncated; for example, 1080 px at density 2.75
        // gives 392.
        return (int) (displayMetrics().widthPixels / displayMetrics().density);
    }

    /**
     * How far a pull-to-refresh must travel, in pixels.
     */
    public static int swipeDistance() {
        // 120 density units in pixels, truncated, which gives 240 on a 2x screen.
        return (int) scaledDimension(120);
    }

    public static boolean usingEnglish() {
        return Locale.getDefault().getLanguage().equals("en");
    }

    public static boolean usingSpanish() {
        return Locale.getDefault().getLanguage().equals("es");
    }

    public static boolean darkMode(Context context) {
        // Masks uiMode down to its night bits, so other mode bits such as the UI type don't affect
        // the comparison.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isEmulator() {
        // Returns true when any one of these build strings matches; a single match is enough.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.contains("sdk");
    }
}
