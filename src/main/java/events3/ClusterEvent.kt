/*
 * Groups timestamped points into one cluster event. It starts from a single point, addWaypoint
 * appends more and moves the centroid to their mean, and callers read duration, maxRadius and
 * exceedsTimeLimit to judge the cluster. Latitude and longitude follow the current centroid.
 */
package events3

import app.tracking.time.Centroid
import app.tracking.time.GeoLocation
import app.tracking.time.GeoUtils
import app.tracking.time.TimestampSource
import de.solvaren.tracker.internal.core.events.BaseEvent

/**
 * Equality and hashCode use only the initial point and time limit, so adding waypoints leaves them
 * unchanged.
 */
data class ClusterEvent(
    private val initialPoint: TimestampSource,
    private val timeLimitMs: Long
) : BaseEvent, GeoLocation {

    override fun timestampMs() = initialPoint.timeMs()

    override val type = BaseEvent.Type.Cluster

    var centroid = Centroid(initialPoint)
        private set

    override val latitude get() = centroid.latitude
    override val longitude get() = centroid.longitude

    /**
     * Starts with the initial point and is only appended to, so first() and last() always have an
     * element.
     */
    private val waypoints = mutableListOf(initialPoint)

    // Evaluated once, when the cluster is created
    override val properties = mapOf(
        "lat" to latitude,
        "lon" to longitude,
        "dep" to lastTimestamp,
        "arr" to firstTimestamp,
        "rad" to maxRadius()
    )

    private val firstTimestamp get() = waypoints.first().timeMs()

    private val lastTimestamp get() = waypoints.last().timeMs()

    fun duration() = lastTimestamp - firstTimestamp

    // Largest distance from the centroid to any waypoint, at least 10 meters
    fun maxRadius() = waypoints.map {
        GeoUtils.distanceBetween(centroid, it)
    }.fold(10.0) { max, distance -> if (distance <= max) max else distance }


    /**
     * Strictly greater, so a duration equal to timeLimitMs is still within the limit.
     */
    fun exceedsTimeLimit() = duration() > timeLimitMs


    fun addWaypoint(waypoint: TimestampSource) {

        waypoints += waypoint

        val size = waypoints.size

        // The centroid is only recalculated while the cluster holds fewer than 200 points
        if (size < 200) {
            var latitudeSum = 0.0
            var longitudeSum = 0.0
            waypoints.forEach {
                latitudeSum += it.latitude
                longitudeSum += it.longitude
            }
            // Plain mean of degrees: points at latitudes 10 and 12 give 11.
            centroid = Centroid(latitudeSum / size, longitudeSum / size)
        }
    }

    override fun toString() = "Cluster(initialPoint=$initialPoint, timeLimit=$timeLimitMs)"

    companion object
}
