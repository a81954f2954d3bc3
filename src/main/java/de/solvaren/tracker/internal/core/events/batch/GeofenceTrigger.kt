/*
 * Models a geofence event as a serializable record of a timestamp, region, cause and coordinates,
 * and rejects out-of-range coordinates when an instance is built. It also exposes a fixed event
 * type and a property map derived from its fields, and neither is part of the serialized form.
 */
package de.solvaren.tracker.internal.core.events.batch

import app.tracking.geo.CoordinateValidator
import app.tracking.time.GeoLocation
import de.solvaren.tracker.internal.core.events.BaseEvent
import events2.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("GeofenceTrigger")
data class GeofenceTrigger(
    @SerialName("tracked_at_ms")
    override val trackedAtMs: Long,

    /** Region identifier */
    val identifier: String,

    val reason: Reason,

    override val latitude: Double,

    override val longitude: Double,

    val radius: Int? = null
) : TrackerEvent, GeoLocation {

    /**
     * check throws IllegalStateException, so no instance with an invalid latitude or longitude can
     * exist.
     */
    init {
        check(CoordinateValidator.isValidLatitude(latitude)) {
            "Invalid GeofenceTrigger.latitude: $latitude"
        }
        check(CoordinateValidator.isValidLongitude(longitude)) {
            "Invalid GeofenceTrigger.longitude: $longitude"
        }
    }

    @Transient
    override val type = BaseEvent.Type.GeofenceTrigger

    /**
     * Built once from the fields; radius is left out, and reason stays an enum value rather than a
     * string.
     */
    @Transient
    override val properties: Map<String, Any> = mapOf(
        "id" to identifier,
        "reason" to reason,
        "lat" to latitude,
        "lon" to longitude
    )

    @Serializable
    enum class Reason {
        /**
         * User entered the area
         */
        ENTER,

        /**
         * User exited the area
         */
        EXIT,

        /**
         * User stayed within the area over a period of time
         */
        DWELL,
    }
}
