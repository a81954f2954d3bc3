package activity

import de.solvaren.tracker.Reason
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking

internal object ReasonMapper {
    fun ToggleTracking.Reason2.toReason(): Reason {
        return when (this) {
            // FORCE and UNKNOWN both collapse to RESTART, so callers cannot tell a forced toggle
            // from an unknown one.
            ToggleTracking.Reason2.FORCE -> Reason.RESTART
            ToggleTracking.Reason2.LOCATION_SERVICE -> Reason.LOCATION_SERVICE
            ToggleTracking.Reason2.PERMISSION -> Reason.PERMISSION
            ToggleTracking.Reason2.UNKNOWN -> Reason.RESTART
        }
    }
}
