/*
 * Enqueues one immediate ServiceStartWorker run as unique work.
 */
package app.onetime

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import de.solvaren.tracker.internal.work.oneTime.ServiceStartWorker

class ServiceStartScheduler(private val workManager: WorkManager) {

    companion object {
        private const val UNIQUE_WORK_NAME = "solvaren_tracker_service_start_work"
    }

    fun scheduleServiceStart() {
        // KEEP ignores the call while work with this name is still pending or running, so repeated
        // calls do not add another run.
        workManager.enqueueUniqueWork(
            UNIQUE_WORK_NAME,
            ExistingWorkPolicy.KEEP,
            OneTimeWorkRequest.Builder(ServiceStartWorker::class.java).build()
        )
    }
}
