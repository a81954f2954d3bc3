/*
 * Extension helpers that convert an Android Location to a Waypoint and test its validity and age,
 * timing the fix from elapsedRealtimeNanos.
 */
package app.tracking.geo

import android.location.Location
import app.tracking.timing.TimeController
import de.solvaren.tracker.internal.core.events.batch.Waypoint
import tracker.service.AppConfig

/**
 * Nanoseconds become milliseconds first: 5_000_000_000 ns gives 5000 ms.
 */
private fun Location.elapsedMillis(timeController: TimeController) =
    timeController.toEpochMillis(elapsedRealtimeNanos / 1_000_000L)

fun Location.toWaypoint(timeController: TimeController) =
    Waypoint(
        elapsedMillis(timeController),
        latitude,
        longitude,
        accuracy,
        when {
            // Sent only when reported and not NaN, otherwise null.
            hasSpeed() && !speed.isNaN() -> speed
            else -> null
        },
        when {
            hasAltitude() && !altitude.isNaN() -> altitude
            else -> null
        },
        when {
            hasBearing() && !bearing.isNaN() -> bearing
            else -> null
        },
        provider ?: "UNKNOWN"
    )

/**
 * Strict comparison: a fix exactly maxLocationAge old is not recent.
 */
fun Location.isRecent(timeController: TimeController) =
    timeController.currentTime() - elapsedMillis(timeController) < AppConfig.current.maxLocationAge()

fun Location.isValid() =
    CoordinateValidator.isValidLatitude(latitude) && CoordinateValidator.isValidLongitude(longitude)
