/*
 * Turns Play services activity transitions into tracking decisions. start() subscribes to the
 * event bus and requests updates through the pending intent. Each new transition is converted and
 * dispatched. Walking or running puts the state controller to sleep and starts a timer whose
 * expiry forwards the held transition to the wake-up and sleep modules. Any other activity cancels
 * that wait, wakes the controller and forwards the transition at once.
 */
package app.activity

import android.app.PendingIntent
import activity.ActivityTransitionMapper
import app.beacon.BeaconScanner
import app.session.TrackingStateHandler
import app.timing.CoroutineTimer
import app.timing.TimerListener
import app.tracking.bus.ActivityResultEvent
import app.tracking.bus.EventBusWrapper
import app.sleep.SleepModule
import app.sleep.WakeUpModule
import app.tracking.settings.TrackerSettings
import app.tracking.timing.TimeController
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity
import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition
import events.EventDispatcher
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tracker.service.AppConfig
import tracker.service.TrackerController

class ActivityTransitionTracker(
    private val pendingIntent: PendingIntent,
    private val stateController: TrackingStateHandler,
    private val eventProcessor: EventDispatcher,
    private val timeConverter: TimeController,
    private val wakeUpModule: WakeUpModule,
    private val sleepModule: SleepModule,
    private val activityClient: ActivityRecognitionClient,
    private val asyncTimer: CoroutineTimer,
    private val eventBus: EventBusWrapper,
    private val session: TrackerSettings,
    private val beaconTracker: BeaconScanner,
    private val executor: TrackerController,
) : TimerListener {

    /**
     * Built once at construction, with ENTER transitions only, for walking, running, cycling,
     * vehicle and still; no EXIT transitions are requested.
     */
    private val request = buildRequest()

    /**
     * Holds the moving transition that started the current timer; flushPending forwards it when
     * the timer expires.
     */
    private var pendingTransition: AndroidActivityTransition? = null

    /**
     * Keeps a repeated start() from registering on the bus or requesting updates a second time.
     */
    private var registered = false

    /**
     * Clears the held transition and cancels the timer before waking the controller, so an earlier
     * timer can no longer flush.
     */
    private fun resetState() {
        pendingTransition = null
        asyncTimer.cancel()
        stateController.wakeUp()
    }

    private fun requestUpdates() {
        activityClient.requestActivityTransitionUpdates(request, pendingIntent)
    }

    private fun removeUpdates() {
        activityClient.removeActivityTransitionUpdates(pendingIntent)
    }

    /**
     * Called by CoroutineTimer on the main dispatcher after the timeout; does nothing once
     * resetState has cleared the held transition.
     */
    override fun flushPending() {
        pendingTransition?.let {
            wakeUpModule.onTransition(it)
            sleepModule.onTransition(it)
        }
    }

    fun start() {
        // Runs even when already registered, so every start() cancels the timer and wakes the
        // controller.
        resetState()
        if (registered) {
            return
        }
        registered = true
        eventBus.register(this)
        requestUpdates()
    }

    fun stop() {
        registered = false
        removeUpdates()
        resetState()
        eventBus.unregister(this)
    }

    /**
     * An event is handled only if its elapsedRealTimeNanos differs from the stamp stored in
     * session, so a repeat of the stored stamp is skipped; the stamp is stored before handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityTransitionEvent(event: ActivityResultEvent) {
        event.result.transitionEvents.forEach {
            if (session.activityTransitionTimeNano != it.elapsedRealTimeNanos) {
                session.activityTransitionTimeNano = it.elapsedRealTimeNanos
                handleTransition(convertEvent(it))
            }
        }
    }

    private fun handleTransition(transition: AndroidActivityTransition) {
        session.activity = transition.activity
        eventProcessor.dispatch(transition)
        // A second moving transition while the timer runs neither restarts it nor replaces the
        // held transition.
        if (isMoving(transition)) {
            // Beacon scanning resumes only when the controller's settingsString equals this fixed
            // value.
            if (executor.settingsString == "dd3fcc04-ca30-11ed-afa1-0242ac120002") {
                beaconTracker.resume()
            }
            if (!asyncTimer.isRunning()) {
                scheduleTimer(transition)
            }
        } else {
            // Cycling, vehicle and still end any pending wait and are forwarded immediately.
            resetState()
            wakeUpModule.onTransition(transition)
            sleepModule.onTransition(transition)
        }
    }

    private fun scheduleTimer(transition: AndroidActivityTransition) {
        pendingTransition = transition
        stateController.sleep()
        asyncTimer.start(AppConfig.instance.timeout(), this)
    }

    private fun buildTransition(activityType: Int): ActivityTransition {
        return ActivityTransition
            .Builder()
            .setActivityType(activityType)
            .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
            .build()
    }

    private fun convertEvent(event: ActivityTransitionEvent): AndroidActivityTransition {
        val activity = ActivityTransitionMapper.INSTANCE.toActivity(event.activityType)
        val transition = ActivityTransitionMapper.INSTANCE.toTransition(event.transitionType)
        // Nanoseconds since boot to milliseconds, e.g. 5_000_000_000 ns gives 5000 ms, which
        // timeConverter.convert turns into the timestamp.
        val epoch = event.elapsedRealTimeNanos / 1_000_000
        val timestamp = timeConverter.convert(epoch)
        return AndroidActivityTransition(timestamp, activity, transition)
    }

    private fun isMoving(transition: AndroidActivityTransition): Boolean {
        return transition.activity == AndroidActivityTransition.Activity.WALKING ||
            transition.activity == AndroidActivityTransition.Activity.RUNNING
    }

    private fun buildRequest(): ActivityTransitionRequest {
        val items = mutableListOf<ActivityTransition>()
        items.add(buildTransition(DetectedActivity.WALKING))
        items.add(buildTransition(DetectedActivity.RUNNING))
        items.add(buildTransition(DetectedActivity.ON_BICYCLE))
        items.add(buildTransition(DetectedActivity.IN_VEHICLE))
        items.add(buildTransition(DetectedActivity.STILL))
        return ActivityTransitionRequest(items)
    }
}
