/*
 * BeaconScan groups the beacon events found in one scan, with the scan's timestamp. attributes
 * reduces the beacons to a single joined string. equals and hashCode are written by hand because
 * the property is an array. A data class compares array properties by reference, so two scans
 * holding equal beacons would otherwise never be equal.
 */
package de.solvaren.tracker.internal.core.events.batch

import android.text.TextUtils
import de.solvaren.tracker.internal.core.events.BaseEvent
import events2.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("BeaconScan")
data class BeaconScan(
    @SerialName("tracked_at_ms")
    override val trackedAtMs: Long,
    val beacons: Array<out TrackerEvent>,
) : TrackerEvent {

    @Transient
    override val type = BaseEvent.Type.BeaconScan

    @Transient
    override val attributes = mapOf(
        "beacons" to TextUtils.join(", ", beacons)
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null or any other class returns false before the cast below, so the cast cannot fail.
        if (other?.javaClass != javaClass) return false

        other as BeaconScan

        if (trackedAtMs != other.trackedAtMs) return false
        // contentEquals compares the arrays element by element, in order, rather than by identity.
        if (!beacons.contentEquals(other.beacons)) return false
        if (type != other.type) return false
        if (attributes != other.attributes) return false

        return true
    }

    /**
     * Built from the same four values that equals checks, with contentHashCode for the array.
     * Scans that are equal therefore always hash the same.
     */
    override fun hashCode(): Int {
        var result = trackedAtMs.hashCode()
        result = 31 * result + beacons.contentHashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + attributes.hashCode()
        return result
    }

}
