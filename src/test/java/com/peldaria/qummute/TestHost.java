package com.peldaria.qummute;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import com.peldaria.qummute.model.JWTManager;
import com.peldaria.qummute.model.User;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.host.AndroidKeyStoreStandIn;
import stubs.outside.OutsideHostsStandIn;
import stubs.tracker.TrackerServerStandIn;
import stubs.webservice.WebServiceStandIn;

/** The host's part shared by the tests and the start: the device key store and the stand-in servers. */
public final class TestHost {

    private TestHost() {}

    public static void start() {
        AndroidKeyStoreStandIn.install();
        WebServiceStandIn.start();
        OutsideHostsStandIn.start();
        TrackerServerStandIn.start();
    }

    /**
     * The app's model as a new process starts it: each store's singleton dropped (they outlive a test in its JVM, with
     * WebServices bound to the last test's Application), the token holder built again on this test's Application,
     * whose preferences Robolectric has emptied. A holder an old store built would send the last member's token.
     */
    public static void freshProcess() {
        try {
            java.io.File dir = new java.io.File(User.class.getResource("User.class").toURI()).getParentFile();
            for (String f : dir.list()) {
                if (!f.endsWith(".class") || f.contains("$") || f.matches("(Server|TrackMe|Device).class")) continue;
                Class<?> c = Class.forName("com.peldaria.qummute.model." + f.substring(0, f.length() - 6));
                for (Field fl : c.getDeclaredFields())
                    if (Modifier.isStatic(fl.getModifiers()) && fl.getType() == c && !Modifier.isFinal(fl.getModifiers())) {
                        fl.setAccessible(true);
                        fl.set(null, null);
                    }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        JWTManager.get(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper, its clock going on as the time waited, until the condition holds (the web service answers on its own thread). */
    public static boolean waitFor(BooleanSupplier condition) {
        // A test's end empties the main looper: EventBus' main-thread poster whose message went with it would
        // wait forever (later tests in the JVM get no main-thread events). This hands it one more message.
        try {
            Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
            poster.setAccessible(true);
            ((Handler) poster.get(EventBus.getDefault())).sendEmptyMessage(0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
