/*
 * Runs as a WorkManager job that waits ten seconds, records its run as a WorkEvent, and then hands
 * stored events to the transmitter with a Wi-Fi-only flag. The flag comes from the work input and
 * falls back to the session state in settings. Injection in init fills all fields before doWork
 * runs.
 */
package de.solvaren.tracker.internal.work.oneTime

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import javax.inject.Inject
import kotlinx.coroutines.delay
import app.tracking.events.EventBus2
import app.network.EventTransmitter
import sdk.TrackerSdk
import app.tracking.SdkSettingsUpdater
import app.tracking.timing.TimeController
import events3.WorkEvent

/**
 * Transmits the stored events.
 */
class TransmitterWorker(
    appContext: Context, params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    @Inject
    lateinit var timeController: TimeController

    @Inject
    lateinit var transmitter: EventTransmitter

    @Inject
    lateinit var settingsManager: SdkSettingsUpdater

    @Inject
    lateinit var messenger: EventBus2

    init {
        TrackerSdk.component.inject(this)
    }
    
    /**
     * The flag is re-read on every access. Without the key in the input, an active session gives
     * true and an idle one gives false.
     */
    private val wifiOnly: Boolean
        get() = inputData.getBoolean(
            EXTRA_WIFI_ONLY,
            settingsManager.isSessionActive
        )

    override suspend fun doWork(): Result {
        // Wait a moment before transmitting
        delay(10000)

        // Debugging: record all triggers
        val now = timeController.timestampMillis()
        // now is taken after the delay, so the recorded and transmitted time reflect the end of
        // the wait.
        recordTransmission(now)

        // doing the work itself
        transmitter.transmitStoredEvents(now, wifiOnly)

        // The outcome of transmitStoredEvents is not inspected.
        return Result.success()
    }

    private fun recordTransmission(now: Long) {
        val newEvent = WorkEvent(now, "TransmitterWorker")
        messenger.publish(newEvent)
    }

    companion object {
        private const val EXTRA_WIFI_ONLY = "extra_wifi_only"
    }
}
