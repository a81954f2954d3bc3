/*
 * Produces NetworkStatus from a ConnectivityManager: create() stores its provider, and get()
 * resolves it and passes it to newInstance.
 */
package app.device;

import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Wraps ConnectivityManager in a new NetworkStatus on each get(); the manager's lifetime is
 * decided by its provider, not here.
 */
public final class NetworkStatusFactory implements Factory<NetworkStatus> {
    private final Provider<ConnectivityManager> connectivityManagerProvider;

    private NetworkStatusFactory(Provider<ConnectivityManager> connectivityManagerProvider) {
        this.connectivityManagerProvider = connectivityManagerProvider;
    }

    /**
     * The manager is fetched on each call, and a new NetworkStatus is returned every time.
     */
    @Override public NetworkStatus get() {
        return newInstance(connectivityManagerProvider.get());
    }

    /**
     * Stores the provider without resolving it.
     */
    public static NetworkStatusFactory create(Provider<ConnectivityManager> connectivityManagerProvider) {
        return new NetworkStatusFactory(connectivityManagerProvider);
    }

    /**
     * Only one dependency, so this is the whole construction path for NetworkStatus.
     */
    public static NetworkStatus newInstance(
            ConnectivityManager connectivityManager) {
        return new NetworkStatus(connectivityManager);
    }
}
