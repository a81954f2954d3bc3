/*
 * Waypoints within minTravelledDistanceM of the current cluster's centroid join that cluster, and
 * a farther one starts a new cluster of size one. The listener fires once the cluster is big
 * enough, passes its own time check and tracking has lasted long enough. The shared trackingSince
 * clock gates both waypoints and STILL transitions, and sleep clears it and the cluster, so
 * counting starts again with the next waypoint.
 */
package app.sleep

import app.tracking.settings.TrackerSettings
import app.tracking.time.GeoUtils
import app.tracking.timing.TimeController
import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition
import de.solvaren.tracker.internal.core.events.batch.BeaconScan
import de.solvaren.tracker.internal.core.events.batch.Waypoint
import events3.ClusterEvent

/**
 * Decides when tracking goes to sleep: after tracking for minTrackingTime, the waypoints stay
 * within minTravelledDistanceM of their cluster for minRestingTime, or the activity turns STILL.
 */
class SleepModule(
    private val timeController: TimeController,
    private val session: TrackerSettings,
    private val minRestingTimeMinutes: Number,
    private val minTrackingTimeMinutes: Number,
    private val maxTrackableTimeMinutes: Number,
    private val minTravelledDistanceM: Number,
    private val minClusterSize: Int
) {
    var listener: (() -> Unit)? = null
    private var cluster: ClusterEvent? = null
    private var clusterSize = 0
    private var trackingSince = 0L

    fun onWaypoint(waypoint: Waypoint) {
        // The first waypoint after creation or after a sleep starts the tracking clock; until then
        // onTransition ignores STILL.
        if (trackingSince == 0L) trackingSince = waypoint.trackedAtMs
        val current = cluster
        if (current == null || GeoUtils.distanceBetween(current.centroid, waypoint) > minTravelledDistanceM.toDouble()) {
            cluster = ClusterEvent(waypoint, minutes(minRestingTimeMinutes))
            clusterSize = 1
            return
        }
        current.addWaypoint(waypoint)
        clusterSize++
        val trackedFor = waypoint.trackedAtMs - trackingSince
        // Example: minTrackingTimeMinutes 10 gives 600_000 ms; tracking since 1_000_000 with a
        // waypoint at 1_500_000 gives 500_000, so there is no sleep yet even with a full cluster.
        if (clusterSize >= minClusterSize && current.exceedsTimeLimit() && trackedFor >= minutes(minTrackingTimeMinutes)) sleep()
    }

    fun onTransition(transition: AndroidActivityTransition) {
        if (transition.activity == AndroidActivityTransition.Activity.STILL &&
            transition.transition == AndroidActivityTransition.Transition.ENTER &&
            trackingSince != 0L &&
            timeController.now() - trackingSince >= minutes(minTrackingTimeMinutes)
        ) sleep()
    }

    fun onBeaconScan(scan: BeaconScan) {
        // Any beacon drops the cluster, so the next waypoint starts a new one; the tracking clock
        // keeps running.
        if (scan.beacons.isNotEmpty()) cluster = null
    }

    private fun sleep() {
        cluster = null
        trackingSince = 0L
        listener?.invoke()
    }

    /**
     * Fractions are dropped: 1.5 minutes becomes 1, which gives 60_000 ms.
     */
    private fun minutes(value: Number) = value.toLong() * 60_000L
}
