// Stand-in for the push token service (Play services' instance ID and FCM registration, which never answer on the JVM
// host): a Firebase component in firebase-iid's place, from which FirebaseMessaging takes its token; the token is made
// once per app installation and kept in the app's preferences until it is deleted.
package stubs.host;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;

import java.util.List;
import java.util.UUID;

public final class PushTokenStandIn implements FirebaseInstanceIdInternal {

    private final SharedPreferences store;

    PushTokenStandIn(Context context) {
        store = context.getSharedPreferences("push_token_stand_in", Context.MODE_PRIVATE);
    }

    /** The installation's id, made on first use. */
    @Override
    public synchronized String getId() {
        if (!store.contains("id")) store.edit().putString("id", UUID.randomUUID().toString()).commit();
        return store.getString("id", null);
    }

    /** The installation's token, a new one after deleteToken. */
    @Override
    public synchronized String getToken() {
        if (!store.contains("token")) store.edit().putString("token", getId() + ":" + UUID.randomUUID()).commit();
        return store.getString("token", null);
    }

    @Override
    public Task<String> getTokenTask() {
        return Tasks.forResult(getToken());
    }

    @Override
    public synchronized void deleteToken(String senderId, String scope) {
        // senderId and scope are ignored: the one stored token is dropped whatever sender is
        // named, and the next getToken makes a new one.
        store.edit().remove("token").commit();
    }

    /** Play services would hand a new token to the app's messaging service (onNewToken); on the host a run does. */
    @Override
    public void addNewTokenListener(NewTokenListener listener) {
    }

    /** Offers the stand-in to FirebaseMessaging; the manifest's ComponentDiscoveryService names it. */
    public static final class Registrar implements ComponentRegistrar {
        @Override
        public List<Component<?>> getComponents() {
            return List.of(Component.builder(FirebaseInstanceIdInternal.class).add(Dependency.required(Context.class))
                    .factory(c -> new PushTokenStandIn(c.get(Context.class))).build());
        }
    }
}
