/*
 * Turns tracking requests into events for a state machine built by FlowFactory. createStateMachine
 * must run first: it builds the machine over the stored settings, routes every transition's target
 * and side effect to StateController.applyState, and makes the wake-up and sleep modules call back
 * into wakeUp and sleep. Start requests store the wish in TrackerSettings.isTrackingActive and
 * only fire when TrackingAvailability allows it, and wake-ups fire only while that wish is set.
 */
package app.session

import activity.FlowEvents
import app.device.TrackingAvailability
import app.exitinfo.StateMachine
import app.flow.FlowFactory
import app.flow.FlowKind
import app.flow.FlowState
import app.sleep.SleepModule
import app.sleep.WakeUpModule
import app.tracking.settings.TrackerSettings
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking

/**
 * Drives the tracking state machine (FlowFactory): the app's start/stop, standby when tracking
 * cannot run, and the automatic sleep/wake-up of the wake-up and sleep modules. Each change is
 * applied by the StateController.
 */
class TrackingStateHandler(
    private val stateController: StateController,
    private val flowFactory: FlowFactory,
    private val availability: TrackingAvailability,
    private val session: TrackerSettings,
    private val wakeUpModule: WakeUpModule,
    private val sleepModule: SleepModule
) {
    /**
     * Set only by createStateMachine; any other method that touches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var machine: StateMachine

    /**
     * Reports the stored wish, not the machine's state, so it stays true while the machine is in
     * any state other than Started.
     */
    val isTrackingEnabled: Boolean
        get() = session.isTrackingActive

    fun createStateMachine() {
        machine = flowFactory.create(session) {
            // The casts expect FlowKind targets and side effects that are FlowState or null; any
            // other type throws ClassCastException here.
            stateController.applyState(it.to as FlowKind, it.sideEffect as FlowState?)
        }
        wakeUpModule.listener = { wakeUp() }
        sleepModule.listener = { sleep() }
        // No transition fires while the machine is created, so if it already reports Started for
        // an active session, onStateChanged is how StateController learns of it.
        if (session.isTrackingActive && machine.state == FlowKind.Started) {
            stateController.onStateChanged(FlowKind.Started)
        }
    }

    fun startAndActivate(reason: ToggleTracking.Reason) {
        session.isTrackingActive = true
        // canStartTracking leaves standby with the stored cause, so the start's cause is stored first.
        session.interruptionReason = reason
        if (availability.canStartTracking()) start(reason)
    }

    fun stopAndDeactivate(reason: ToggleTracking.Reason) {
        session.isTrackingActive = false
        stateController.setTrackingReason(reason)
        machine.transition(FlowEvents.Start)
    }

    fun enterStandby(reason: ToggleTracking.Reason) {
        stateController.setTrackingReason(reason)
        machine.transition(FlowEvents.Start)
    }

    fun exitStandby(reason: ToggleTracking.Reason) {
        if (session.isTrackingActive) start(reason)
    }

    fun wakeUp() {
        stateController.setStandbyReason(ToggleStandby.Reason.RESTART)
        if (session.isTrackingActive) machine.transition(FlowEvents.Started)
    }

    fun sleep() {
        stateController.setStandbyReason(ToggleStandby.Reason.CLUSTER)
        machine.transition(FlowEvents.Failed)
    }

    private fun start(reason: ToggleTracking.Reason) {
        // A repeated start while Started neither records the new reason nor fires Started again.
        if (machine.state == FlowKind.Started) return
        stateController.setTrackingReason(reason)
        machine.transition(FlowEvents.Started)
    }
}
