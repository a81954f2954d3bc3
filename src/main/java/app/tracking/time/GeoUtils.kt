/*
 * Gives the great-circle distance in meters between two GeoLocations: coordinates go to radians,
 * MathUtils turns the latitudes and longitude difference into a central angle, which is scaled by
 * the earth radius.
 */
package app.tracking.time

import app.format.MathUtils

abstract class GeoUtils {
    companion object {

        fun distanceBetween(from: GeoLocation, to: GeoLocation): Double {
            return distanceMeters(from, to)
        }

        // Central angle scaled by the mean earth radius in meters
        private fun distanceMeters(a: GeoLocation, b: GeoLocation) =
            centralAngle(a, b) * 6.371009E6

        /**
         * For example, a central angle of 0.001 radians gives about 6371 meters.
         */
        private fun centralAngle(a: GeoLocation, b: GeoLocation) =
            centralAngleRadians(
                Math.toRadians(a.latitude), Math.toRadians(a.longitude),
                Math.toRadians(b.latitude), Math.toRadians(b.longitude)
            )

        private fun centralAngleRadians(lat1: Double, lon1: Double, lat2: Double, lon2: Double) =
            MathUtils.centralAngle(MathUtils.haversine(lat1, lat2, lon1 - lon2))

    }
}
