package de.solvaren.tracker.internal.work.oneTime

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import de.solvaren.tracker.internal.core.events.batch.DeepSleep
import events.EventDispatcher
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.tracking.events.EventBus2
import app.network.EventTransmitter
import sdk.TrackerSdk
import app.tracking.timing.TimeController
import events3.WorkEvent

/**
 * Records a deep sleep event and transmits the stored events.
 */
class DeepSleepWorker(
    appContext: Context, params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    @Inject
    lateinit var timeController: TimeController

    @Inject
    lateinit var transmitter: EventTransmitter

    @Inject
    lateinit var messenger: EventBus2

    @Inject
    lateinit var eventProcessor: EventDispatcher

    init {
        // Injection runs in the constructor, so the component must be ready before WorkManager
        // creates this worker.
        TrackerSdk.component.inject(this)
    }

    override suspend fun doWork(): Result {
        // The same timestamp is used for the debug record, the DeepSleep event and the transmit
        // call.
        val now = timeController.timestampMillis()
        // Debugging: keep track of all triggers
        recordDeepSleep(now)

        // doing the work itself
        val event = DeepSleep(now, true)
        eventProcessor.dispatch(event)

        // Give the event a moment to be processed
        delay(1000)

        // Transmit without restricting to Wi-Fi
        withContext(Dispatchers.IO) {
            // false here means transmission is not restricted to Wi-Fi.
            transmitter.transmitStoredEvents(now, false)
        }

        // Reports success whatever the transmission outcome, so WorkManager never retries this
        // work.
        return Result.success()
    }

    private fun recordDeepSleep(now: Long) {
        val newEvent = WorkEvent(now, "DeepSleepWorker")
        messenger.publish(newEvent)
    }

    companion object
}
