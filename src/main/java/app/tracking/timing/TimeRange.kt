/*
 * Two Long properties; TimeController reads them afresh on every call.
 */
package app.tracking.timing

/**
 * A span given by a start time and an end time.
 */
interface TimeRange {
    val startTime: Long

    val endTime: Long
}
