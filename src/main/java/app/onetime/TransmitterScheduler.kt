/*
 * Enqueues a one-off TransmitterWorker run that waits for any connected network and passes
 * optional wifi-only and event-count values as input data. The request is unique, so the first
 * call fixes both the run and its arguments until that run finishes.
 */
package app.onetime

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import de.solvaren.tracker.internal.work.oneTime.TransmitterWorker

class TransmitterScheduler(private val workManager: WorkManager) {

    companion object {
        private const val UNIQUE_WORK_NAME = "solvaren_tracker_transmitter_work"
    }

    fun scheduleTransmitter(wifiOnly: Boolean? = null, eventsCount: Int? = null) {
        val networkConstraints = buildNetworkConstraints()
        val inputData = buildInputData(wifiOnly, eventsCount)

        val workRequest = OneTimeWorkRequest.Builder(TransmitterWorker::class.java)
            .setConstraints(networkConstraints)
            .setInputData(inputData)
            .build()

        // KEEP drops a second call and its arguments while a run is pending; for example,
        // scheduleTransmitter(wifiOnly = true) after an unfinished plain call changes nothing.
        workManager.enqueueUniqueWork(
            UNIQUE_WORK_NAME,
            ExistingWorkPolicy.KEEP,
            workRequest
        )
    }

    /** Transmission requires an active network connection. */
    private fun buildNetworkConstraints(): Constraints {
        return Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
    }

    /** Passes optional configuration to the worker. */
    private fun buildInputData(wifiOnly: Boolean?, eventsCount: Int?): Data {
        return Data.Builder().apply {
            // Null arguments are left out of the Data instead of being stored, so the key is
            // absent from the worker's input.
            wifiOnly?.let { putBoolean("extra_wifi_only", it) }
            eventsCount?.let { putInt("extra_events_count", it) }
        }.build()
    }

}
