/*
 * Turns tracking state changes into controller calls and outgoing events. applyState first
 * publishes a MachineStateEvent for the new FlowKind and then drives TrackingController. When a
 * FlowState is given, it also runs the matching handler, which logs the change and may dispatch
 * ToggleTracking or ToggleStandby events, post auto-start or auto-stop bus events, and schedule or
 * cancel transmitter and deep-sleep work. trackingReason and standbyReason are shared by those
 * handlers and are set through the setters; while they are null, the events that need them are
 * skipped.
 */
package app.session

import activity.ReasonMapper
import app.debug.EventReporter
import app.exitinfo.ExitInfoLogger
import app.flow.FlowKind
import app.flow.FlowState
import app.onetime.DeepSleepScheduler
import app.onetime.TransmitterScheduler
import app.tracking.SdkSettingsUpdater
import app.tracking.bus.AutoStartBusEvent
import app.tracking.bus.AutoStopBusEvent
import app.tracking.bus.EventBusWrapper
import app.tracking.events.EventBus2
import app.tracking.settings.TrackerSettings
import app.tracking.timing.TimeController
import dagger.Lazy
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import events.EventDispatcher
import events3.MachineStateEvent
import kotlinx.coroutines.runBlocking

class StateController(
    private val componentOrganizer: Lazy<TrackingController>,
    private val eventProcessor: EventDispatcher,
    private val transmitterWorkManager: TransmitterScheduler,
    private val deepSleepWorkManager: DeepSleepScheduler,
    private val settingsManager: SdkSettingsUpdater,
    private val processExitCollector: ExitInfoLogger,
    private val timeController: TimeController,
    private val eventBus: EventBusWrapper,
    private val debugger: EventReporter,
    private val messenger: EventBus2,
    private val session: TrackerSettings
) {
    /**
     * Held until replaced, and each publish reads the current value, so one reason is reused by
     * every later event until a setter changes it.
     */
    private var trackingReason: ToggleTracking.Reason? = null
    private var standbyReason: ToggleStandby.Reason? = null

    fun setTrackingReason(cause: ToggleTracking.Reason?) {
        trackingReason = cause
    }

    fun setStandbyReason(reason: ToggleStandby.Reason?) {
        standbyReason = reason
    }

    /**
     * Drives the controller without a flow handler, then republishes settings and logs the last
     * process exit on every state change.
     */
    fun onStateChanged(state: FlowKind) {
        applyState(state, null)
        settingsManager.publishSettings()
        processExitCollector.logLastExit()
    }

    /**
     * For Ready (suspend) and Loading (stop) the flow-state handler runs before the controller call;
     * for Started (start), Paused (resume) and Stopped (foreground service) it runs after it. A null flowState skips the handler and
     * only publishes the state and drives the controller.
     */
    fun applyState(state: FlowKind, flowState: FlowState?) {
        publishStateEvent(state)

        // Read before the branch so that Started and Stopped hand the same notification to the
        // controller.
        val notification = settingsManager.notification
        val controller = componentOrganizer.get()
        when (state) {
            FlowKind.Ready -> {
                if (flowState != null) handleStateEvent(flowState, state)
                controller.suspend()
            }

            FlowKind.Started -> {
                controller.start(notification)
                if (flowState != null) handleStateEvent(flowState, state)
            }

            FlowKind.Paused -> {
                controller.resume()
                if (flowState != null) handleStateEvent(flowState, state)
            }

            FlowKind.Loading -> {
                if (flowState != null) handleStateEvent(flowState, state)
                controller.stop()
            }

            FlowKind.Stopped -> {
                controller.startForegroundService(notification)
                if (flowState != null) handleStateEvent(flowState, state)
            }
        }
    }

    /**
     * runBlocking makes the caller wait until the handler has finished before applyState continues
     * with the controller call or returns.
     */
    private fun handleStateEvent(state: FlowState, state2: FlowKind) = runBlocking {
        // The second argument is used only for logging, and which handler runs depends solely on
        // the FlowState; for example, FlowState.Paused calls stopTracking whatever FlowKind is
        // applied.
        when (state) {
            FlowState.Idle -> handleIdle(state2)
            FlowState.Loading -> startTracking(state2)
            FlowState.Ready -> pauseTracking(state2)
            FlowState.Started -> resumeTracking(state2)
            FlowState.Paused -> stopTracking(state2)
            FlowState.Stopped -> enterDeepSleep(state2)
            FlowState.Failed -> enterStandby(state2)
            FlowState.Completed -> resumeWithoutWork(state2)
        }
    }


    private fun publishReasonEvent(on: Boolean) {
        // Returns without posting when no tracking reason is set or when ReasonMapper maps it to
        // null.
        val cause = trackingReason ?: return
        val reason = with(ReasonMapper) { cause.toReason() }
        if (reason == null) return
        if (on) {
            eventBus.post(AutoStartBusEvent(reason))
        } else {
            eventBus.post(AutoStopBusEvent(reason))
        }
    }


    private fun publishStandbyEvent(on: Boolean) {
        val reason = standbyReason ?: return
        val timestamp = timeController.now()
        // Stamped with the current time from TimeController; enterStandby sends true and
        // enterDeepSleep sends false.
        val standby = ToggleStandby(timestamp, on, reason)
        eventProcessor.dispatch(standby)
    }

    private fun publishTrackingEvent(on: Boolean) {
        val cause = trackingReason ?: return
        val timestamp = timeController.now()
        val tracking = ToggleTracking(timestamp, on, cause)
        eventProcessor.dispatch(tracking)
    }

    private fun publishStateEvent(state: FlowKind) {
        val timestamp = timeController.now()
        val event = MachineStateEvent(trackedAtMs = timestamp, state = state)
        messenger.publish(event)
    }

    private fun logStateChange(state: FlowKind) {
        val message = "State changed to: ${state.label()} (${state.detail()})"
        debugger.report(EventReporter.Topic.STATE, message)
    }

    private fun handleIdle(state: FlowKind) {
        logStateChange(state)
    }

    private fun stopTracking(state: FlowKind) {
        // Stores the reason before anything else so that TrackingAvailability can pass it back on
        // exitStandby, and an unset reason is stored as UNKNOWN.
        session.interruptionReason = trackingReason ?: ToggleTracking.Reason.UNKNOWN
        logStateChange(state)
        publishTrackingEvent(false)

        publishReasonEvent(false)
        transmitterWorkManager.scheduleTransmitter()
    }

    /**
     * Sends the same events as startTracking plus an auto-start bus event, and unlike stopTracking
     * it leaves interruptionReason untouched.
     */
    private fun resumeTracking(state: FlowKind) {
        publishTrackingEvent(true)
        settingsManager.publishSettings()
        logStateChange(state)
        publishReasonEvent(true)
    }

    /**
     * stopTracking and pauseTracking also schedule the transmitter, but only this handler also
     * schedules deep sleep, which enterDeepSleep later cancels.
     */
    private fun enterStandby(state: FlowKind) {
        logStateChange(state)
        publishStandbyEvent(true)
        transmitterWorkManager.scheduleTransmitter()
        deepSleepWorkManager.scheduleDeepSleep()
    }

    private fun resumeWithoutWork(state: FlowKind) {
        logStateChange(state)
    }

    private fun pauseTracking(state: FlowKind) {
        logStateChange(state)
        publishTrackingEvent(false)
        transmitterWorkManager.scheduleTransmitter()
    }

    private fun startTracking(state: FlowKind) {
        publishTrackingEvent(true)
        settingsManager.publishSettings()
        logStateChange(state)
    }

    private fun enterDeepSleep(state: FlowKind) {
        logStateChange(state)
        // Sends the standby-off event before cancelling the deep-sleep work that enterStandby
        // scheduled.
        publishStandbyEvent(false)
        deepSleepWorkManager.cancelDeepSleep()
    }
}
