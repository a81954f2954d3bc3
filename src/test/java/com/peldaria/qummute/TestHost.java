package com.peldaria.qummute;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

    /** Runs the main looper until the condition holds (the web service answers on its own thread). */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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
