/*
 * Calls its listener on any of the wake-up signals. It keeps no sleeping state of its own, so each
 * signal fires whenever it arrives.
 */
package app.sleep

import app.tracking.time.GeoLocation
import app.tracking.timing.TimeController
import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition
import de.solvaren.tracker.internal.core.events.batch.BeaconScan
import events3.StepEvent

/**
 * Decides when a sleeping tracker wakes up: on leaving the exit geofence, on a transition into a
 * moving activity, on a scan that saw the beacons, or on two step events within eventMillisecs.
 */
class WakeUpModule(
    private val timeController: TimeController,
    private val travelledDistanceDeltaM: Number,
    private val eventMillisecs: Number
) {
    var listener: (() -> Unit)? = null
    private var lastStep: StepEvent? = null

    fun onGeofenceTrigger(location: GeoLocation) = wakeUp()

    fun onTransition(transition: AndroidActivityTransition) {
        if (transition.isMoving && transition.transition == AndroidActivityTransition.Transition.ENTER) wakeUp()
    }

    fun onBeaconScan(scan: BeaconScan) {
        if (scan.beacons.isNotEmpty()) wakeUp()
    }

    fun onStepEvent(step: StepEvent) {
        val previous = lastStep
        lastStep = step
        // Each step is compared only with the one just before it; a wake-up clears lastStep, so
        // the next wake needs two new steps.
        if (previous != null && step.isWithin(previous, eventMillisecs.toLong())) wakeUp()
    }

    private fun wakeUp() {
        lastStep = null
        listener?.invoke()
    }
}
