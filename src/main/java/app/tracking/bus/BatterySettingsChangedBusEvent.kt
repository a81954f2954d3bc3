/*
 * Bus event carrying two nullable battery flags, with hand-written equality, hashing and text so
 * that events with the same flags compare equal.
 */
package app.tracking.bus

class BatterySettingsChangedBusEvent(
    val isBatteryOptimizationsEnabled: Boolean?,
    val isPowerSaveModeEnabled: Boolean?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BatterySettingsChangedBusEvent) return false

        // Nullable Booleans compare by value here, so null matches null but not false.
        if (isBatteryOptimizationsEnabled != other.isBatteryOptimizationsEnabled) return false
        if (isPowerSaveModeEnabled != other.isPowerSaveModeEnabled) return false

        return true
    }

    override fun hashCode(): Int {
        // A null flag hashes as 0, so two nulls give 31*0+0 = 0.
        var result = isBatteryOptimizationsEnabled?.hashCode() ?: 0
        result = 31 * result + (isPowerSaveModeEnabled?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BatterySettingsChangedBusEvent(isBatteryOptimizationsEnabled=$isBatteryOptimizationsEnabled, " +
                "isPowerSaveModeEnabled=$isPowerSaveModeEnabled)"
    }
}
