package com.peldaria.qummute;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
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
        // Android's runtime always has a default handler; without one Crashlytics' handler ends the JVM.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.err.println("Uncaught in " + t + ": " + e));
        }
        AndroidKeyStoreStandIn.install();
        WebServiceStandIn.start();
        OutsideHostsStandIn.start();
        TrackerServerStandIn.start();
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
