/*
 * Dagger factory for CoroutineTimer: create keeps the provider, and each get() resolves a
 * DispatcherProvider and builds a new timer through newInstance.
 */
package app.timing;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dispatchers.DispatcherProvider;

/**
 * Builds a CoroutineTimer from a DispatcherProvider.
 */
public final class CoroutineTimerFactory implements Factory<CoroutineTimer> {

    private final Provider<DispatcherProvider> callbackProvider;

    private CoroutineTimerFactory(Provider<DispatcherProvider> callbackProvider) {
        this.callbackProvider = callbackProvider;
    }

    @Override
    public CoroutineTimer get() {
        // The provider is resolved on every call, so each timer gets whatever it returns at that
        // moment.
        return newInstance(callbackProvider.get());
    }

    /**
     * Stores the provider only.
     */
    public static CoroutineTimerFactory create(Provider<DispatcherProvider> callbackProvider) {
        return new CoroutineTimerFactory(callbackProvider);
    }

    /**
     * The timer's threads come from the DispatcherProvider passed in here.
     */
    public static CoroutineTimer newInstance(DispatcherProvider dispatcherProvider) {
        return new CoroutineTimer(dispatcherProvider);
    }
}
