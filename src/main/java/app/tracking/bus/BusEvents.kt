/*
 * Four data classes that each wrap one value, so they compare and hash by that value when passed
 * over the bus.
 */
package app.tracking.bus

import android.location.Location
import com.google.android.gms.location.ActivityTransitionResult
import de.solvaren.tracker.Event
import de.solvaren.tracker.internal.core.events.batch.GeofenceTrigger

/** Bus events posted inside the SDK (EventBusWrapper). */
data class LocationUpdateEvent(val location: Location)

data class ActivityResultEvent(val result: ActivityTransitionResult)

data class GeofenceEvent(val triggers: List<GeofenceTrigger>)

data class EventBusMessage(val event: Event)
