/*
 * Reports the newest recorded process exit under the KILLING topic, and does so only on Android 11
 * or later.
 */
package app.exitinfo

import android.app.ActivityManager
import app.debug.EventReporter

class ExitInfoLogger(
    private val activityManager: ActivityManager,
    private val buildManager: SdkVersionChecker,
    private val debugger: EventReporter,
) {

    fun logLastExit() {
        if (!buildManager.isAndroid11OrLater()) {
            return
        }

        val exitInfo = (try {
            // A null package means this app, pid 0 matches any process, and a maximum of 1 keeps
            // only the newest entry.
            activityManager.getHistoricalProcessExitReasons(null, 0, 1)
        } catch (e: IllegalArgumentException) {
            emptyList()
        }).firstOrNull()

        if (exitInfo != null) {
            ExitInfoMapper.toProcessExitInfo(exitInfo)
                .also {
                    debugger.report(EventReporter.Topic.KILLING, "$it")
                }
        }
    }
}
