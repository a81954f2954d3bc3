package json

import de.solvaren.tracker.internal.core.events.batch.Acceleration
import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition
import de.solvaren.tracker.internal.core.events.batch.Battery
import de.solvaren.tracker.internal.core.events.batch.BeaconScan
import de.solvaren.tracker.internal.core.events.batch.Connectivity
import de.solvaren.tracker.internal.core.events.batch.Debug
import de.solvaren.tracker.internal.core.events.batch.DeepSleep
import de.solvaren.tracker.internal.core.events.batch.DeviceSettings
import de.solvaren.tracker.internal.core.events.batch.GeofenceCreate
import de.solvaren.tracker.internal.core.events.batch.GeofenceTrigger
import de.solvaren.tracker.internal.core.events.batch.IBeaconEvent
import de.solvaren.tracker.internal.core.events.batch.SDKSettings
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import de.solvaren.tracker.internal.core.events.batch.Waypoint
import events2.TrackerEvent
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

/**
 * The SDK's JSON: tracker events are written polymorphically with a "type" discriminator holding
 * each event's serial name.
 */
class JsonConverter {
    val format = Json {
        classDiscriminator = "type"
        encodeDefaults = true
        ignoreUnknownKeys = true
        serializersModule = SerializersModule {
            polymorphic(TrackerEvent::class) {
                subclass(Acceleration::class)
                subclass(AndroidActivityTransition::class)
                subclass(Battery::class)
                subclass(BeaconScan::class)
                subclass(Connectivity::class)
                subclass(Debug::class)
                subclass(DeepSleep::class)
                subclass(DeviceSettings::class)
                subclass(GeofenceCreate::class)
                subclass(GeofenceTrigger::class)
                subclass(IBeaconEvent::class)
                subclass(SDKSettings::class)
                subclass(ToggleStandby::class)
                subclass(ToggleTracking::class)
                subclass(Waypoint::class)
            }
        }
    }

    /** A stored event's JSON, read back as a JSON tree for the batch. */
    fun parsePayload(payload: String) = format.parseToJsonElement(payload)
}
