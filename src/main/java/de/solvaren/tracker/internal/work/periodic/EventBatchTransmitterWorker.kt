package de.solvaren.tracker.internal.work.periodic

import android.app.Application
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.database.TrackerDatabaseProvider
import sdk.TrackerSdk
import app.tracking.events.EventBus2 as Messenger
import events3.WorkEvent
import app.tracking.SdkSettingsUpdater
import app.tracking.timing.TimeController
import app.network.EventTransmitter
import javax.inject.Inject

// transmits the stored events at a regular interval, then works on the tracker database
class EventBatchTransmitterWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var application: Application

    @Inject
    lateinit var timeController: TimeController

    @Inject
    lateinit var transmitter: EventTransmitter

    @Inject
    lateinit var trackerDatabase: TrackerDatabaseProvider

    @Inject
    lateinit var messenger: Messenger

    @Inject
    lateinit var settingsManager: SdkSettingsUpdater

    /**
     * injection must happen before doWork reads any of the lateinit fields
     */
    init {
        TrackerSdk.component.inject(this)
    }

    override suspend fun doWork(): Result {
        // one timestamp is shared by the check event and the transmission
        val startAt = timeController.currentTimeMs()
        sendCheckEvent(startAt)

        // session state is read once and passed in, so transmission sees a single value for this
        // run
        val sessionActive = settingsManager.isSessionActive
        transmitter.transmitStoredEvents(
            startAt,
            sessionActive
        )

        // vacuum runs only after transmission returns; an exception from either propagates out of
        // doWork instead of reaching success
        trackerDatabase.vacuum()

        return Result.success()
    }

    private fun sendCheckEvent(trackedAtMs: Long) {
        messenger.publish(WorkEvent(trackedAtMs, "EventBatchTransmitter"))
    }
}
