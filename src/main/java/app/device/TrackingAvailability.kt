/*
 * Decides whether tracking may start and keeps the standby state in step with that answer.
 * canStartTracking returns false at once when tracking is off in the settings. Otherwise it checks
 * permissions and then location services, entering standby with the matching reason and reporting
 * the first failure. On success it leaves standby with the stored interruption reason.
 */
package app.device

import app.debug.EventReporter
import app.session.TrackingStateHandler
import app.tracking.settings.TrackerSettings
import dagger.Lazy
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking

class TrackingAvailability(
    private val permissionManager: PermissionChecker,
    private val locationServiceManager: LocationSettingsChecker,
    private val lazyStateController: Lazy<TrackingStateHandler>,
    private val session: TrackerSettings,
    private val debugger: EventReporter
) {
    fun canStartTracking(): Boolean {
        if (!session.isTrackingActive) return false
        // The state handler is fetched from the Lazy only after the settings check has passed.
        val stateController = lazyStateController.get()
        if (!permissionManager.hasAllPermissions()) {
            stateController.enterStandby(ToggleTracking.Reason.PERMISSION)
            debugger.report(EventReporter.Topic.LOCATION, "Some permissions are not granted")
            return false
        }
        if (!locationServiceManager.isLocationEnabled()) {
            stateController.enterStandby(ToggleTracking.Reason.LOCATION_SERVICE)
            debugger.report(EventReporter.Topic.LOCATION, "Location services turned off")
            return false
        }
        stateController.exitStandby(session.interruptionReason)
        return true
    }

    companion object
}
