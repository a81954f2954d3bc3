/*
 * A read-only description of the device, app and session, plus reset(). The interface fixes only
 * the types of the values, and each implementation decides what reset clears.
 */
package app.tracking.info

/**
 * Device and session details that describe the tracking client.
 */
interface TrackingInfo {
    val deviceId: String

    val appVersion: String

    fun reset()

    val osVersion: String

    val model: String

    val carrier: String

    val locale: String

    /**
     * First and last seen are long timestamps.
     */
    val firstSeen: Long

    val timezone: String

    val lastSeen: Long

    val sessionId: String
}
