// Stands in for Google Play services' fused location provider (no Play services app on the JVM host): hands on the
// LocationManager's GPS and network fixes (under Robolectric: ShadowLocationManager.simulateLocation).
package stubs.host;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Only the members the app and the SDK call; any other throws UnsupportedOperationException. */
public final class FusedLocationStandIn implements InvocationHandler {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new ConcurrentHashMap<>();

    private FusedLocationStandIn(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static FusedLocationProviderClient create(Context context) {
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, new FusedLocationStandIn(context.getApplicationContext()));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] a) {
        String name = method.getName();
        if (name.equals("requestLocationUpdates") && a.length == 3 && a[1] instanceof LocationCallback) {
            LocationCallback callback = (LocationCallback) a[1];
            LocationRequest request = (LocationRequest) a[0];
            remove(callback);
            LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            listeners.put(callback, listener);
            // Only the interval and minimum distance are passed on; the request's priority and
            // other settings are ignored. GPS and network fixes each arrive as their own
            // one-location result, where the fused provider combines its sources.
            listen(request.getIntervalMillis(), request.getMinUpdateDistanceMeters(), listener, (Looper) a[2]);
            return Tasks.forResult(null);
        }
        if (name.equals("removeLocationUpdates") && a[0] instanceof LocationCallback) {
            remove((LocationCallback) a[0]);
            return Tasks.forResult(null);
        }
        if (name.equals("getCurrentLocation") && a.length == 2 && a[1] instanceof CancellationToken) {
            TaskCompletionSource<Location> result = new TaskCompletionSource<>((CancellationToken) a[1]);
            LocationListener once = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    manager.removeUpdates(this);
                    result.trySetResult(location);
                }
            };
            ((CancellationToken) a[1]).onCanceledRequested(() -> manager.removeUpdates(once));
            // The task finishes only on the next fix or on cancellation, with no timeout, whereas
            // the fused provider's getCurrentLocation can finish with null when no location can be
            // found.
            listen(0, 0, once, Looper.getMainLooper());
            return result.getTask();
        }
        if (name.equals("hashCode")) return System.identityHashCode(proxy);
        if (name.equals("equals")) return proxy == a[0];
        if (name.equals("toString")) return "FusedLocationStandIn";
        throw new UnsupportedOperationException(method.toString());
    }

    private void listen(long interval, float distance, LocationListener listener, Looper looper) {
        for (String provider : PROVIDERS) {
            if (manager.getAllProviders().contains(provider)) {
                manager.requestLocationUpdates(provider, interval, distance, listener, looper);
            }
        }
    }

    private void remove(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) manager.removeUpdates(listener);
    }
}
