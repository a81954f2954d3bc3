/*
 * Returns a Dagger factory whose every get builds a new WakeLockManager from the provided
 * PowerManager.
 */
package wakelock

import android.os.PowerManager
import dagger.internal.Factory
import dagger.internal.Provider

/** The foreground service's wake lock (binding SettingsHelper). */
object SettingsHelperFactory {
    @JvmStatic
    fun create(powerManager: Provider<PowerManager>) = Factory { WakeLockManager(powerManager.get()) }
}
