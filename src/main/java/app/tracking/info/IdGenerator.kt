package app.tracking.info

import app.tracking.settings.TrackerSettings
import java.util.UUID

class IdGenerator(private val session: TrackerSettings) {
    fun generateUuid() = UUID.randomUUID().toString()

    /**
     * Returns the stored session id, creating and storing a new one when none exists yet.
     */
    fun getSessionId(): String = session.eventBatchId ?: newSessionId()

    /**
     * Sequence counter stored in the session.
     */
    fun getSequenceNumber(): Long = session.eventBatchSequentialId

    /**
     * Increments and stores the counter, e.g. stored 41 returns and stores 42.
     */
    fun nextSequenceNumber(): Long {
        val newSequenceNumber = getSequenceNumber() + 1
        session.eventBatchSequentialId = newSequenceNumber
        return newSequenceNumber
    }

    /**
     * A function that recreates a sessionId.
     */
    fun newSessionId(): String {
        val newSessionId = generateUuid()
        session.eventBatchId = newSessionId
        return newSessionId
    }
}
