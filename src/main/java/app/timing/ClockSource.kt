/*
 * Lazily created singleton TimeRange whose startTime reads wall-clock milliseconds and whose
 * endTime reads milliseconds since boot, both fresh on each access.
 */
package app.timing

import android.os.SystemClock
import app.tracking.timing.TimeRange

class ClockSource private constructor() : TimeRange {

    override val startTime get() = System.currentTimeMillis()

    override val endTime get() = SystemClock.elapsedRealtime()

    companion object {

        @Volatile
        private var instance: ClockSource? = null

        fun getInstance(): ClockSource {
            return instance ?: synchronized(this) {
                instance ?: ClockSource().also {
                    instance = it
                }
            }
        }
    }
}
