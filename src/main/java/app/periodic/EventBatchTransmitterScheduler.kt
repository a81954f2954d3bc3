/*
 * Supplies the settings for periodic EventBatchTransmitterWorker runs to PeriodicWorkScheduler:
 * every 30 minutes with a 15-minute flex window, and only while a network is connected.
 */
package app.periodic

import androidx.work.Constraints
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.WorkManager
import app.schedule.PeriodicWorkScheduler
import app.tracking.settings.TrackerSettings
import de.solvaren.tracker.internal.work.periodic.EventBatchTransmitterWorker

class EventBatchTransmitterScheduler(
    private val session: TrackerSettings,
    workManager: WorkManager
) : PeriodicWorkScheduler(workManager) {

    companion object {
        private const val UNIQUE_WORK_NAME = "solvaren_tracker_event_batch_transmitter_work"
        private const val REPEAT_INTERVAL_IN_MINUTES = 30L
        private const val FLEX_INTERVAL_IN_MINUTES = 15L
    }

    override val workerClass: Class<out ListenableWorker> = EventBatchTransmitterWorker::class.java
    override val uniqueName: String = UNIQUE_WORK_NAME
    override val repeatIntervalMinutes: Long = REPEAT_INTERVAL_IN_MINUTES
    override val flexIntervalMinutes: Long = FLEX_INTERVAL_IN_MINUTES

    /**
     * Tier 2 means a stored counter of 0 or 1 makes the next schedule() use UPDATE and store 2;
     * later calls use KEEP.
     */
    override val tier: Int = 2

    /**
     * Declared as a getter, so buildRequest gets a newly built Constraints each time it reads this
     * property.
     */
    override val constraints: Constraints
        get() = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

    /**
     * Stored in the eventBatchTransmitterWorkerVersion setting, which resolveExistingPolicy reads
     * and raises to tier.
     */
    override var runCount: Int
        get() = session.eventBatchTransmitterWorkerVersion
        set(value) {
            session.eventBatchTransmitterWorkerVersion = value
        }
}
