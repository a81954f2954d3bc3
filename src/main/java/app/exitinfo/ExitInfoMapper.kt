/*
 * Turns a platform ApplicationExitInfo into a ProcessExitInfo made of display strings and raw
 * memory figures. Two private Int extensions turn the reason and importance codes into "code
 * (NAME)" labels, and TimestampFormatter renders the timestamp. The logger then prints the result
 * through the data class's toString.
 */
package app.exitinfo

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import app.format.TimestampFormatter

internal object ExitInfoMapper {

    /**
     * user is the UserHandle's string form; pss and rss pass through unchanged, and description
     * stays nullable.
     */
    fun toProcessExitInfo(info: ApplicationExitInfo): ProcessExitInfo = ProcessExitInfo(
        timestamp = TimestampFormatter.format(info.timestamp),
        reason = info.reason.reasonToString(),
        importance = info.importance.importanceToString(),
        user = "${info.userHandle}",
        processName = info.processName,
        pss = info.pss,
        rss = info.rss,
        description = info.description
    )

    /**
     * A listed code keeps its own number in front of the constant name, so REASON_CRASH gives
     * "<its value> (REASON_CRASH)". Any other code reaches the else branch and gets the fixed "-1
     * (REASON_INVALID)", which drops the real number.
     */
    private fun Int.reasonToString(): String = when (this) {
        ApplicationExitInfo.REASON_ANR -> "$this (REASON_ANR)"
        ApplicationExitInfo.REASON_CRASH -> "$this (REASON_CRASH)"
        ApplicationExitInfo.REASON_CRASH_NATIVE -> "$this (REASON_CRASH_NATIVE)"
        ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "$this (REASON_DEPENDENCY_DIED)"
        ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "$this (REASON_EXCESSIVE_RESOURCE_USAGE)"
        ApplicationExitInfo.REASON_EXIT_SELF -> "$this (REASON_EXIT_SELF)"
        ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "$this (REASON_INITIALIZATION_FAILURE)"
        ApplicationExitInfo.REASON_LOW_MEMORY -> "$this (REASON_LOW_MEMORY)"
        ApplicationExitInfo.REASON_OTHER -> "$this (REASON_OTHER)"
        ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "$this (REASON_PERMISSION_CHANGE)"
        ApplicationExitInfo.REASON_SIGNALED -> "$this (REASON_SIGNALED)"
        ApplicationExitInfo.REASON_UNKNOWN -> "$this (REASON_UNKNOWN)"
        ApplicationExitInfo.REASON_USER_REQUESTED -> "$this (REASON_USER_REQUESTED)"
        ApplicationExitInfo.REASON_USER_STOPPED -> "$this (REASON_USER_STOPPED)"
        else -> "-1 (REASON_INVALID)"
    }

    /**
     * Process importance levels use the same labelling, and an unlisted level becomes "-1
     * (IMPORTANCE_INVALID)".
     */
    private fun Int.importanceToString(): String = when (this) {
        ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED -> "$this (IMPORTANCE_CACHED)"
        ActivityManager.RunningAppProcessInfo.IMPORTANCE_CANT_SAVE_STATE -> "$this (IMPORTANCE_CANT_SAVE_STATE)"
        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND -> "$this (IMPORTANCE_FOREGROUND)"
        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE -> "$this (IMPORTANCE_FOREGROUND_SERVICE)"
        ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE -> "$this (IMPORTANCE_GONE)"
        ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE -> "$this (IMPORTANCE_PERCEPTIBLE)"
        ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE_PRE_26 -> "$this (IMPORTANCE_PERCEPTIBLE_PRE_26)"
        ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE -> "$this (IMPORTANCE_SERVICE)"
        ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING -> "$this (IMPORTANCE_TOP_SLEEPING)"
        ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE -> "$this (IMPORTANCE_VISIBLE)"
        else -> "-1 (IMPORTANCE_INVALID)"
    }
}
