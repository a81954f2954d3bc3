package com.peldaria.qummute;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubs.host.AndroidKeyStoreStandIn;

/**
 * The device's key store is there before Robolectric creates BaseApplication for a test (surefire runs
 * this listener first, pom.xml), as it is on a device before the app starts. An exception that no thread
 * catches is printed, as the JVM does by default: Crashlytics hands it on to this handler instead of ending
 * the test process.
 */
public class HostListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        AndroidKeyStoreStandIn.install();
        // This replaces any earlier default handler for every thread in the JVM, and it only
        // writes the thread's name and the stack trace to standard error.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("Exception in thread \"" + thread.getName() + "\"");
            e.printStackTrace();
        });
    }
}
