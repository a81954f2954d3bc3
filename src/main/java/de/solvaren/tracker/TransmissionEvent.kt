package de.solvaren.tracker

/**
 * Subclass of [Event] describing the outcome of a data transmission. It is either an [Error] or a [Success].
 */
sealed class TransmissionEvent : Event() {

    /**
     * Timestamp of this event.
     */

    abstract val timestamp: Long

    /**
     * Indicates whether the transmission was successful (true) or not (false).
     */
    abstract val isSuccess: Boolean

    /**
     * Each outcome carries a fixed type and success flag, so callers can branch on either without
     * checking the subclass.
     */
    data class Success(override val timestamp: Long, val trackedFrom: Long, val trackedTo: Long) : TransmissionEvent() {
        override val type: EventType = EventType.TRANSMISSION_SUCCESS

        override val isSuccess: Boolean = true
    }

    /**
     * The error code and message are reported as given; no range is enforced here.
     */
    data class Error(override val timestamp: Long, val errorCode: Int, val errorMessage: String) : TransmissionEvent() {
        override val type: EventType = EventType.TRANSMISSION_ERROR

        override val isSuccess: Boolean = false
    }
}
