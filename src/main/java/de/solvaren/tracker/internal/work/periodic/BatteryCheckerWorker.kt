package de.solvaren.tracker.internal.work.periodic

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import sdk.TrackerSdk
import dispatchers.DispatcherProvider
import events.EventDispatcher
import app.tracking.events.EventBus2 as Messenger
import events3.WorkEvent
import R.BatteryInfoReader
import app.tracking.timing.TimeController
import javax.inject.Inject

// records the battery status at a regular interval
class BatteryCheckerWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var application: Application

    @Inject
    lateinit var timeController: TimeController

    @Inject
    lateinit var messenger: Messenger

    @Inject
    lateinit var batteryInfoReader: BatteryInfoReader

    @Inject
    lateinit var eventProcessor: EventDispatcher

    @Inject
    lateinit var dispatcherProvider: DispatcherProvider

    @Inject
    lateinit var batteryIntentFilter: IntentFilter

    /**
     * WorkManager builds the worker with only context and params, so the lateinit fields are
     * filled here and must not be read before this block runs
     */
    init {
        TrackerSdk.component.inject(this)
    }

    override suspend fun doWork(): Result {
        // one timestamp is shared by the check event and both readings so they line up
        val startAt = timeController.currentTimeMs()
        sendCheckEvent(startAt)
        processBatteryStatus(startAt)
        return Result.success()
    }

    private fun sendCheckEvent(trackedAtMs: Long) {
        messenger.publish(WorkEvent(trackedAtMs, "BatteryChecker"))
    }

    private fun processBatteryStatus(trackedAtMs: Long) {
        // registering a null receiver returns the last sticky battery broadcast without leaving a
        // receiver registered
        val batteryIntent = application.registerReceiver(
            null,
            batteryIntentFilter
        )
        // null when no matching sticky broadcast exists; then nothing is read or dispatched, and
        // the work still succeeds
        batteryIntent?.let {
            val battery = batteryInfoReader.readBattery(trackedAtMs, it)
            val deviceSettings = batteryInfoReader.readDeviceSettings(trackedAtMs)
            // battery is dispatched before device settings
            eventProcessor.dispatch(battery)
            eventProcessor.dispatch(deviceSettings)
        }
    }
}
