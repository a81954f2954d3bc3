/*
 * Every current-time method returns clock.startTime, and all three conversions go through
 * toEpochMillis.
 */
package app.tracking.timing

/**
 * The SDK's clock: wall time from the clock source's start time, boot-relative times (its end time
 * is the elapsed realtime) converted to epoch milliseconds.
 */
class TimeController(private val clock: TimeRange) {
    fun now(): Long = clock.startTime

    fun currentTimeMs(): Long = clock.startTime

    fun currentTime(): Long = clock.startTime

    fun currentTimeMillis(): Long = clock.startTime

    fun timestampMillis(): Long = clock.startTime

    /**
     * Example: startTime 1_000_000, endTime 5_000 and an elapsed 3_000 give 1_000_000 - 2_000 =
     * 998_000.
     */
    fun toEpochMillis(elapsedRealtimeMillis: Long): Long = clock.startTime - (clock.endTime - elapsedRealtimeMillis)

    fun toTimestamp(elapsedRealtimeMillis: Long): Long = toEpochMillis(elapsedRealtimeMillis)

    fun convert(elapsedRealtimeMillis: Long): Long = toEpochMillis(elapsedRealtimeMillis)
}
