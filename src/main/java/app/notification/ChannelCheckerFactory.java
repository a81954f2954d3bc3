/*
 * Connects ChannelChecker to dependency injection through two untyped providers: create() stores
 * them, get() resolves and casts both, and newInstance() passes a NotificationManager and a
 * SdkVersionChecker to the ChannelChecker constructor. Nothing is cached, so every get() yields a
 * new checker.
 */
package app.notification;

import android.app.NotificationManager;

import app.exitinfo.SdkVersionChecker;
import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * A factory for {@link ChannelChecker} objects.
 */
public final class ChannelCheckerFactory implements Factory<ChannelChecker> {

    private final Provider managerProvider;
    private final Provider channelProvider;

    /**
     * Stores the providers as given without resolving them, so creating the factory never requests
     * the NotificationManager.
     */
    private ChannelCheckerFactory(Provider managerProvider, Provider channelProvider) {
        this.managerProvider = managerProvider;
        this.channelProvider = channelProvider;
    }

    @Override
    public ChannelChecker get() {
        // managerProvider must supply a NotificationManager and channelProvider a
        // SdkVersionChecker, despite its name; wrong types fail only when get runs.
        return newInstance((NotificationManager) this.managerProvider.get(),
                (SdkVersionChecker) this.channelProvider.get());
    }

    /**
     * The provider order must match the cast order in get.
     */
    public static ChannelCheckerFactory create(Provider managerProvider,
            Provider channelProvider) {
        return new ChannelCheckerFactory(managerProvider, channelProvider);
    }

    /**
     * Builds a checker from already resolved dependencies without going through providers.
     */
    public static ChannelChecker newInstance(NotificationManager notificationManager,
            SdkVersionChecker sdkVersionChecker) {
        // Typed parameters here give a direct caller the compile-time checking that the raw
        // provider path lacks.
        return new ChannelChecker(notificationManager, sdkVersionChecker);
    }
}
