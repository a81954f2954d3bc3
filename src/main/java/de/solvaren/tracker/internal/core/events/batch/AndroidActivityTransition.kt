/*
 * Records an activity-recognition transition at a timestamp, serialized as tracked_at_ms, activity
 * and transition_type. Type, isMoving and fields are kept out of the JSON.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import events2.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class AndroidActivityTransition(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    val activity: Activity,
    @SerialName("transition_type") val transition: Transition,
) : TrackerEvent {

    @Transient
    override val type = BaseEvent.Type.AndroidActivityTransition

    /**
     * True for WALKING, RUNNING, ON_BICYCLE and IN_VEHICLE; STILL and UNKNOWN give false.
     */
    @Transient
    val isMoving =
        activity == Activity.WALKING
            || activity == Activity.RUNNING
            || activity == Activity.ON_BICYCLE
            || activity == Activity.IN_VEHICLE

    /**
     * Holds enum names, e.g. a walking entry gives activity "WALKING" and transition "ENTER".
     */
    @Transient
    override val fields = mapOf(
        "activity" to activity.name,
        "transition" to transition.name,
    )

    @Serializable
    enum class Activity {
        STILL, WALKING, RUNNING, ON_BICYCLE, IN_VEHICLE, UNKNOWN
    }

    @Serializable
    enum class Transition {
        ENTER, EXIT, UNKNOWN
    }
}
