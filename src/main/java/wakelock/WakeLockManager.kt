/*
 * Holds at most one partial wake lock at a time: acquire first releases any earlier lock, then
 * takes a new one that ends by itself after the timeout.
 */
package wakelock

import android.os.PowerManager

/** Holds a partial wake lock while the foreground service is being bound. */
class WakeLockManager(private val powerManager: PowerManager) {
    private var wakeLock: PowerManager.WakeLock? = null

    fun acquire(timeoutMs: Long) {
        release()
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SolvaRen:ForegroundService")
            .apply { acquire(timeoutMs) }
    }

    fun release() {
        // The isHeld check skips a lock the timeout has already let go, because releasing a lock
        // that is not held throws.
        wakeLock?.takeIf { it.isHeld }?.release()
        wakeLock = null
    }
}
