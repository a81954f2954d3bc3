/*
 * Supplies the settings for periodic TrackerCheckerWorker runs to PeriodicWorkScheduler, which
 * builds and enqueues the request: every 30 minutes, with a 15-minute flex window and no
 * constraints.
 */
package app.periodic

import androidx.work.ListenableWorker
import androidx.work.WorkManager
import app.schedule.PeriodicWorkScheduler
import app.tracking.settings.TrackerSettings
import de.solvaren.tracker.internal.work.periodic.TrackerCheckerWorker

class TrackerCheckerScheduler(
    private val session: TrackerSettings,
    workManager: WorkManager
) : PeriodicWorkScheduler(workManager) {

    companion object {
        private const val UNIQUE_WORK_NAME = "solvaren_tracker_tracker_checker_work"
        private const val REPEAT_INTERVAL_IN_MINUTES = 30L
        private const val FLEX_INTERVAL_IN_MINUTES = 15L
    }

    override val workerClass: Class<out ListenableWorker> = TrackerCheckerWorker::class.java
    override val uniqueName: String = UNIQUE_WORK_NAME
    override val repeatIntervalMinutes: Long = REPEAT_INTERVAL_IN_MINUTES
    override val flexIntervalMinutes: Long = FLEX_INTERVAL_IN_MINUTES

    /**
     * While the stored counter is below 1, schedule() uses UPDATE and stores 1; after that it uses
     * KEEP.
     */
    override val tier: Int = 1

    /**
     * Stored in the trackerCheckerWorkerVersion setting, so raising tier makes the next schedule()
     * update the existing work once.
     */
    override var runCount: Int
        get() = session.trackerCheckerWorkerVersion
        set(value) {
            session.trackerCheckerWorkerVersion = value
        }
}
