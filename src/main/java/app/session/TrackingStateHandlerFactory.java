/*
 * Dagger factory for TrackingStateHandler: create stores six providers, and each get() resolves
 * them and passes them through newInstance to the handler's constructor. Every get() yields a new
 * handler, and createStateMachine still has to be called on it before it is used.
 */
package app.session;

import app.device.TrackingAvailability;
import app.flow.FlowFactory;
import app.sleep.SleepModule;
import app.sleep.WakeUpModule;
import app.tracking.settings.TrackerSettings;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * TrackingStateHandler needs StateController, while StateController takes this handler only
 * lazily; that lazy link breaks what would otherwise be a construction cycle.
 */
public final class TrackingStateHandlerFactory implements Factory<TrackingStateHandler> {
    /**
     * Supplies the StateController that receives the handler's state changes and reasons.
     */
    private final Provider<StateController> configProvider;

    /**
     * Supplies the FlowFactory that createStateMachine builds the machine with.
     */
    private final Provider<FlowFactory> networkProvider;

    /**
     * Supplies the TrackingAvailability checked before a start.
     */
    private final Provider<TrackingAvailability> sessionProvider;

    /**
     * Supplies the TrackerSettings that hold the tracking wish and the interruption reason.
     */
    private final Provider<TrackerSettings> storageProvider;

    /**
     * Supplies the WakeUpModule whose listener the handler sets.
     */
    private final Provider<WakeUpModule> clientProvider;

    /**
     * Supplies the SleepModule whose listener the handler sets.
     */
    private final Provider<SleepModule> handlerProvider;

    private TrackingStateHandlerFactory(Provider<StateController> configProvider, Provider<FlowFactory> networkProvider,
            Provider<TrackingAvailability> sessionProvider, Provider<TrackerSettings> storageProvider,
            Provider<WakeUpModule> clientProvider, Provider<SleepModule> handlerProvider) {
        this.configProvider = configProvider;
        this.networkProvider = networkProvider;
        this.sessionProvider = sessionProvider;
        this.storageProvider = storageProvider;
        this.clientProvider = clientProvider;
        this.handlerProvider = handlerProvider;
    }

    /**
     * Every provider is resolved eagerly here; if one were to ask for TrackingStateHandler
     * directly instead of through a Lazy, construction would loop.
     */
    @Override public TrackingStateHandler get() {
        return newInstance(configProvider.get(), networkProvider.get(), sessionProvider.get(),
                storageProvider.get(), clientProvider.get(), handlerProvider.get());
    }

    /**
     * Only stores the providers; none of them is called until get().
     */
    public static TrackingStateHandlerFactory create(Provider<StateController> configProvider,
            Provider<FlowFactory> networkProvider, Provider<TrackingAvailability> sessionProvider,
            Provider<TrackerSettings> storageProvider, Provider<WakeUpModule> clientProvider,
            Provider<SleepModule> handlerProvider) {
        return new TrackingStateHandlerFactory(configProvider, networkProvider, sessionProvider, storageProvider, clientProvider,
                handlerProvider);
    }

    /**
     * Six positional arguments whose names do not describe their types; keep them in the order of
     * the TrackingStateHandler constructor.
     */
    public static TrackingStateHandler newInstance(StateController config, FlowFactory network,
            TrackingAvailability session, TrackerSettings storage,
            WakeUpModule client, SleepModule handler) {
        return new TrackingStateHandler(config, network, session, storage, client, handler);
    }
}
