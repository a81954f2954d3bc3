/*
 * Gives Dagger a factory for the SDK's TrackerController and a way to install that controller into
 * SolvaRenImpl. create takes one Provider per controller dependency and returns a Factory whose
 * get builds a new controller, pulling every dependency at that moment. injectController then
 * stores the controller as the SolvaRenImpl executor, so the controller must be built before it is
 * injected.
 */
package controller

import app.database.TrackerDatabaseProvider
import app.device.LocationReceiverRegistrar
import app.device.LocationSettingsChecker
import app.device.PermissionChecker
import app.device.PowerStatus
import app.network.EventTransmitter
import app.notification.ChannelChecker
import app.onetime.TransmitterScheduler
import app.periodic.EventBatchTransmitterScheduler
import app.session.TrackingStateHandler
import app.tracking.SdkSettingsUpdater
import app.tracking.bus.EventBusWrapper
import app.tracking.events.EventBus2
import app.tracking.info.RequestAuthenticator
import dagger.internal.Factory
import dagger.internal.Provider
import de.solvaren.tracker.internal.SolvaRenImpl
import dispatchers.DispatcherProvider
import tracker.service.TrackerController

/** The facade's executor, tracker.service.TrackerController. */
object TrackerControllerFactory {
    @JvmStatic
    fun create(
        eventBatchTransmitterScheduler: Provider<EventBatchTransmitterScheduler>,
        transmitterScheduler: Provider<TransmitterScheduler>,
        eventTransmitter: Provider<EventTransmitter>,
        channelChecker: Provider<ChannelChecker>,
        powerStatus: Provider<PowerStatus>,
        locationReceiverRegistrar: Provider<LocationReceiverRegistrar>,
        locationSettingsChecker: Provider<LocationSettingsChecker>,
        permissionChecker: Provider<PermissionChecker>,
        stateHandler: Provider<TrackingStateHandler>,
        database: Provider<TrackerDatabaseProvider>,
        eventBus: Provider<EventBusWrapper>,
        authenticator: Provider<RequestAuthenticator>,
        messenger: Provider<EventBus2>,
        settingsUpdater: Provider<SdkSettingsUpdater>,
        dispatchers: Provider<DispatcherProvider>
    ) = Factory {
        // Arguments are positional and must keep the order of TrackerController's constructor.
        // Each get() on the Factory makes a new controller, because nothing here caches it.
        TrackerController(
            eventBatchTransmitterScheduler.get(), transmitterScheduler.get(), eventTransmitter.get(),
            channelChecker.get(), powerStatus.get(), locationReceiverRegistrar.get(), locationSettingsChecker.get(),
            permissionChecker.get(), stateHandler.get(), database.get(), eventBus.get(), authenticator.get(),
            messenger.get(), settingsUpdater.get(), dispatchers.get()
        )
    }
}

/** Member injection of SolvaRenImpl's executor. */
object MotionTagInjector {
    @JvmStatic
    fun injectController(instance: SolvaRenImpl, controller: TrackerController) {
        // Overwrites any executor already set on the instance.
        instance.executor = controller
    }
}
