package app.device;

import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Wraps ConnectivityManager in a new NetworkStatus on each get(); the manager's lifetime is
 * decided by its provider, not here.
 */
public final class ConnectivityStateMonitorFactory implements Factory<NetworkStatus> {
    private final Provider<ConnectivityManager> connectivityManagerProvider;

    private ConnectivityStateMonitorFactory(Provider<ConnectivityManager> connectivityManagerProvider) {
        this.connectivityManagerProvider = connectivityManagerProvider;
    }

    @Override public NetworkStatus get() {
        return newInstance(connectivityManagerProvider.get());
    }

    public static ConnectivityStateMonitorFactory create(Provider<ConnectivityManager> connectivityManagerProvider) {
        return new ConnectivityStateMonitorFactory(connectivityManagerProvider);
    }

    /**
     * Only one dependency, so this is the whole construction path for NetworkStatus.
     */
    public static NetworkStatus newInstance(
            ConnectivityManager connectivityManager) {
        return new NetworkStatus(connectivityManager);
    }
}
