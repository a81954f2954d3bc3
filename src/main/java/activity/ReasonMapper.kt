/*
 * Maps internal toggle-tracking reasons onto public Reason values; FORCE and UNKNOWN both become
 * RESTART.
 */
package activity

import de.solvaren.tracker.Reason
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking

internal object ReasonMapper {
    fun ToggleTracking.Reason.toReason(): Reason {
        // There is no else branch, so adding an enum constant breaks compilation here.
        return when (this) {
            ToggleTracking.Reason.FORCE -> Reason.RESTART
            ToggleTracking.Reason.LOCATION_SERVICE -> Reason.LOCATION_SERVICE
            ToggleTracking.Reason.PERMISSION -> Reason.PERMISSION
            ToggleTracking.Reason.UNKNOWN -> Reason.RESTART
        }
    }
}
