package app.timing;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dispatchers.DispatcherProvider;

/**
 * The class name does not match the product: this builds a CoroutineTimer from a
 * DispatcherProvider.
 */
public final class ActivityTransitionRegistrarFactory implements Factory<CoroutineTimer> {

    private final Provider<DispatcherProvider> callbackProvider;

    private ActivityTransitionRegistrarFactory(Provider<DispatcherProvider> callbackProvider) {
        this.callbackProvider = callbackProvider;
    }

    @Override
    public CoroutineTimer get() {
        return newInstance(callbackProvider.get());
    }

    public static ActivityTransitionRegistrarFactory create(Provider<DispatcherProvider> callbackProvider) {
        return new ActivityTransitionRegistrarFactory(callbackProvider);
    }

    /**
     * The timer's threads come from the DispatcherProvider passed in here.
     */
    public static CoroutineTimer newInstance(DispatcherProvider dispatcherProvider) {
        return new CoroutineTimer(dispatcherProvider);
    }
}
