/*
 * Answers platform questions by comparing Build.VERSION.SDK_INT against fixed API levels, and
 * reports both compatibility and default enablement as a constant true.
 */
package app.exitinfo;

import android.os.Build;

/**
 * Provides information about the Android SDK version on the current device.
 */
public final class SdkVersionChecker {

    /**
     * Each threshold is inclusive, so a device at exactly level 30 returns true.
     */
    public final boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT >= 30;
    }

    public final boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= 31;
    }

    public final boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= 33;
    }

    public final boolean isAndroid14OrLater() {
        return Build.VERSION.SDK_INT >= 34;
    }

    public final boolean isCompatible() {
        return true;
    }

    public final boolean isEnabledByDefault() {
        return true;
    }
}
