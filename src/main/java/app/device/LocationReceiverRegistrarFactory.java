/*
 * Builds a LocationReceiverRegistrar from the application and a LocationServiceReceiver. create()
 * captures both providers, get() resolves them, and newInstance constructs the registrar, so every
 * call returns a new one.
 */
package app.device;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;

import de.solvaren.tracker.internal.receivers.LocationServiceReceiver;

/**
 * Supplies a LocationReceiverRegistrar holding the application and the receiver it will register.
 */
public final class LocationReceiverRegistrarFactory implements Factory<LocationReceiverRegistrar> {
    /**
     * Resolved on each get(); the registrar receives the Application object itself rather than a
     * provider.
     */
    private final Provider<Application> applicationProvider;

    private final Provider<LocationServiceReceiver> receiverProvider;

    private LocationReceiverRegistrarFactory(Provider<Application> applicationProvider,
            Provider<LocationServiceReceiver> receiverProvider) {
        this.applicationProvider = applicationProvider;
        this.receiverProvider = receiverProvider;
    }

    /**
     * The receiver instance comes from its provider on each call, so two registrars may hold
     * different receivers unless that binding is scoped.
     */
    @Override public LocationReceiverRegistrar get() {
        return newInstance(applicationProvider.get(), receiverProvider.get());
    }

    /**
     * Stores the providers only; the receiver is not created until get().
     */
    public static LocationReceiverRegistrarFactory create(
            Provider<Application> applicationProvider,
            Provider<LocationServiceReceiver> receiverProvider) {
        return new LocationReceiverRegistrarFactory(applicationProvider, receiverProvider);
    }

    /**
     * Static build path that skips the providers; pass the same receiver that the registrar is to
     * register and unregister.
     */
    public static LocationReceiverRegistrar newInstance(Application application,
            LocationServiceReceiver receiver) {
        return new LocationReceiverRegistrar(application, receiver);
    }
}
