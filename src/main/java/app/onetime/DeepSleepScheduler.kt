/*
 * Schedules a single DeepSleepWorker run 30 minutes after the call under one unique name, and
 * cancels it by that same name.
 */
package app.onetime

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import de.solvaren.tracker.internal.work.oneTime.DeepSleepWorker
import java.util.concurrent.TimeUnit

class DeepSleepScheduler(private val workManager: WorkManager) {

    companion object {
        private const val UNIQUE_WORK_NAME = "solvaren_tracker_deep_sleep_work"
    }

    fun scheduleDeepSleep() {
        val workRequest = OneTimeWorkRequest.Builder(DeepSleepWorker::class.java)
            .setInitialDelay(30L, TimeUnit.MINUTES)
            .addTag(UNIQUE_WORK_NAME)
            .build()
        // REPLACE drops any pending request with this name, so each call restarts the 30-minute
        // delay instead of adding a second run.
        workManager.enqueueUniqueWork(
            UNIQUE_WORK_NAME,
            ExistingWorkPolicy.REPLACE,
            workRequest
        )
    }

    fun cancelDeepSleep() {
        workManager.cancelUniqueWork(UNIQUE_WORK_NAME)
    }

}
