/*
 * Models a tracker event as a type tag, a millisecond timestamp and a value map, with defaults
 * that can be overridden.
 */
package de.solvaren.tracker.internal.core.events

import kotlinx.serialization.Serializable

interface BaseEvent {
    val type: Type
    /**
     * These two default to each other, so an implementer must override one of them or a read never
     * returns.
     */
    val trackedAtMs: Long get() = timestampMs()
    /**
     * Each map falls through to the next, ending in an empty payload.
     */
    val fields: Map<String, Any?> get() = attributes
    val attributes: Map<String, Any?> get() = properties
    val properties: Map<String, Any?> get() = payload
    val payload: Map<String, Any?> get() = emptyMap()

    fun timestampMs(): Long = trackedAtMs

    @Serializable
    enum class Type constructor(private val batched: Boolean = false) {
        Acceleration,
        AndroidActivityTransition,
        Battery,
        Connectivity,
        Debug,
        DeviceSettings,
        DeepSleep,
        GeofenceCreate,
        GeofenceTrigger,
        SDKSettings,
        ToggleStandby,
        ToggleTracking,
        Waypoint,
        IBeacon,
        BeaconScan,
        /**
         * Only these five entries pass batched = true.
         */
        Cluster(batched = true),
        MachineState(batched = true),
        Step(batched = true),
        Transmission(batched = true),
        Work(batched = true),
    }
}
