/*
 * Supplies the settings for periodic LocationCheckerWorker runs to PeriodicWorkScheduler: every
 * six hours, with a 30-minute flex window and no constraints.
 */
package app.periodic

import androidx.work.ListenableWorker
import androidx.work.WorkManager
import app.schedule.PeriodicWorkScheduler
import app.tracking.settings.TrackerSettings
import de.solvaren.tracker.internal.work.periodic.LocationCheckerWorker

class LocationCheckerScheduler(
    private val session: TrackerSettings,
    workManager: WorkManager
) : PeriodicWorkScheduler(workManager) {

    companion object {
        private const val UNIQUE_WORK_NAME = "solvaren_tracker_location_tracker_work"
        /**
         * 360 minutes is six hours; with a 30-minute flex window, each run may start in the last
         * half hour of its period.
         */
        private const val REPEAT_INTERVAL_IN_MINUTES = 360L
        private const val FLEX_INTERVAL_IN_MINUTES = 30L
    }

    override val workerClass: Class<out ListenableWorker> = LocationCheckerWorker::class.java
    override val uniqueName: String = UNIQUE_WORK_NAME
    override val repeatIntervalMinutes: Long = REPEAT_INTERVAL_IN_MINUTES
    override val flexIntervalMinutes: Long = FLEX_INTERVAL_IN_MINUTES

    /**
     * While the stored counter is below 2, schedule() uses UPDATE once and stores 2; after that it
     * uses KEEP.
     */
    override val tier: Int = 2

    /**
     * Stored in the locationCheckerWorkerVersion setting.
     */
    override var runCount: Int
        get() = session.locationCheckerWorkerVersion
        set(value) {
            session.locationCheckerWorkerVersion = value
        }
}
