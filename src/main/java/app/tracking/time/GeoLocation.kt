/*
 * Centroid copies the two coordinates of any GeoLocation into a data class that compares by value.
 */
package app.tracking.time

interface GeoLocation {
    val latitude: Double
    val longitude: Double
}

data class Centroid(override val latitude: Double, override val longitude: Double) : GeoLocation {
    constructor(location: GeoLocation) : this(location.latitude, location.longitude)
}
