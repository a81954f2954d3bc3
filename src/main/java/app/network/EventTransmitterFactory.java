/*
 * Connects EventTransmitter to dependency injection through twelve untyped providers. create()
 * stores them by position; get() calls each provider once, casts the result to the type expected
 * at that position and forwards all twelve values to newInstance(), which hands them unchanged to
 * the EventTransmitter constructor. Because the providers are raw, only the position of a provider
 * decides what it must return, not its field name.
 */
package app.network;

import android.app.Application;

import app.debug.EventReporter;
import app.device.NetworkStatus;
import json.JsonConverter;
import app.tracking.bus.EventBusWrapper;
import app.tracking.events.EventBus2;
import app.tracking.info.IdGenerator;
import app.tracking.info.RequestAuthenticator;
import app.tracking.sync.SyncApi;
import app.tracking.timing.TimeController;
import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * A factory for {@link EventTransmitter} objects.
 */
public final class EventTransmitterFactory implements Factory<EventTransmitter> {

    /**
     * Field names do not match what they supply: per the casts in get(), accountProvider yields
     * the SyncApi, sessionProvider the JsonConverter, settingsProvider the NetworkStatus,
     * storeProvider the RequestBodyCompressor, networkProvider the RequestAuthenticator and
     * authProvider the IdGenerator.
     */
    private final Provider primaryProvider;
    private final Provider accountProvider;
    private final Provider sessionProvider;
    private final Provider settingsProvider;
    private final Provider storeProvider;
    private final Provider networkProvider;
    private final Provider authProvider;
    private final Provider syncProvider;
    private final Provider storageProvider;
    private final Provider applicationProvider;
    private final Provider analyticsProvider;
    private final Provider configProvider;

    /**
     * Each parameter is assigned to the field of the same name, so the parameter order here is the
     * order that create() and the casts in get() both rely on.
     */
    private EventTransmitterFactory(Provider primaryProvider,
            Provider accountProvider,
            Provider sessionProvider,
            Provider settingsProvider,
            Provider storeProvider,
            Provider networkProvider,
            Provider authProvider,
            Provider syncProvider,
            Provider storageProvider,
            Provider applicationProvider,
            Provider analyticsProvider,
            Provider configProvider
    ) {
        this.primaryProvider = primaryProvider;
        this.accountProvider = accountProvider;
        this.sessionProvider = sessionProvider;
        this.settingsProvider = settingsProvider;
        this.storeProvider = storeProvider;
        this.networkProvider = networkProvider;
        this.authProvider = authProvider;
        this.syncProvider = syncProvider;
        this.storageProvider = storageProvider;
        this.applicationProvider = applicationProvider;
        this.analyticsProvider = analyticsProvider;
        this.configProvider = configProvider;
    }

    /**
     * Each argument, cast included, is evaluated before the next, so if the third provider returns
     * something that is not a JsonConverter the first two have already been called and the fourth
     * never is. A null result passes any cast and reaches the EventTransmitter constructor
     * unchanged.
     */
    @Override
    public EventTransmitter get() {
        // Casts follow constructor parameter order, so provider one must supply an ApiService and
        // provider twelve an EventReporter; a mismatch fails with ClassCastException only when get
        // is called.
        return newInstance(
                (ApiService) this.primaryProvider.get(),
                (SyncApi) this.accountProvider.get(),
                (JsonConverter) this.sessionProvider.get(),
                (NetworkStatus) this.settingsProvider.get(),
                (RequestBodyCompressor) this.storeProvider.get(),
                (RequestAuthenticator) this.networkProvider.get(),
                (IdGenerator) this.authProvider.get(),
                (EventBusWrapper) this.syncProvider.get(),
                (TimeController) this.storageProvider.get(),
                (Application) this.applicationProvider.get(),
                (EventBus2) this.analyticsProvider.get(),
                (EventReporter) this.configProvider.get()
        );
    }

    /**
     * Arguments must be passed in the same order that get casts them; nothing here checks their
     * types when the factory is created.
     */
    public static EventTransmitterFactory create(Provider primaryProvider,
            Provider accountProvider,
            Provider sessionProvider,
            Provider settingsProvider,
            Provider storeProvider,
            Provider networkProvider,
            Provider authProvider,
            Provider syncProvider,
            Provider storageProvider,
            Provider applicationProvider,
            Provider analyticsProvider,
            Provider configProvider
    ) {
        // Allocates only the factory; no provider is invoked until get().
        return new EventTransmitterFactory(primaryProvider,
                accountProvider,
                sessionProvider,
                settingsProvider,
                storeProvider,
                networkProvider,
                authProvider,
                syncProvider,
                storageProvider,
                applicationProvider,
                analyticsProvider,
                configProvider);
    }

    /**
     * Builds a transmitter directly from resolved dependencies, skipping the providers, with
     * arguments forwarded in the same order.
     */
    public static EventTransmitter newInstance(ApiService trackerApi,
            SyncApi syncApi,
            JsonConverter jsonConverter,
            NetworkStatus networkStatus,
            RequestBodyCompressor requestBodyCompressor,
            RequestAuthenticator requestAuthenticator,
            IdGenerator idGenerator,
            EventBusWrapper eventBusWrapper,
            TimeController timeController,
            Application application,
            EventBus2 eventBus2,
            EventReporter eventReporter
    ) {
        // Takes typed parameters, so unlike get() this path is checked by the compiler; trackerApi
        // is the ApiService defined in this package.
        return new EventTransmitter(trackerApi,
                syncApi,
                jsonConverter,
                networkStatus,
                requestBodyCompressor,
                requestAuthenticator,
                idGenerator,
                eventBusWrapper,
                timeController,
                application,
                eventBus2,
                eventReporter);
    }
}
