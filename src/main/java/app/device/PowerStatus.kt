/*
 * Reports two power conditions from PowerManager: whether this app is still subject to battery
 * optimization, and whether battery saver is on.
 */
package app.device

import android.app.Application
import android.os.PowerManager

class PowerStatus(
    private val application: Application,
    private val powerManager: PowerManager
) {
    fun needsBatteryOptimizationExemption(): Boolean {
        return !powerManager.isIgnoringBatteryOptimizations(application.packageName)
    }

    fun isPowerSaveEnabled(): Boolean {
        return powerManager.isPowerSaveMode
    }
}
