/*
 * Holds one sighted iBeacon with its time, identifiers and signal strength; protocol defaults to
 * "IBeacon".
 */
package app.beacon

data class IBeaconRecord(
    val trackedAtMs: Long,
    val protocol: String = "IBeacon",
    val uuid: String,
    val major: Int,
    val minor: Int,
    val rssi: Int
) {
    override fun toString(): String =
        "IBeacon(trackedAtMs=$trackedAtMs, protocol=$protocol, uuid=$uuid, major=$major, minor=$minor, rssi=$rssi)"
}
