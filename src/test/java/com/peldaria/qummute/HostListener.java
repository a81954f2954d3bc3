package com.peldaria.qummute;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubs.host.AndroidKeyStoreStandIn;

/**
 * The device's key store is there before Robolectric creates BaseApplication for a test (surefire runs
 * this listener first, pom.xml), as it is on a device before the app starts. The JDK's TLS is set up
 * here too, before Robolectric puts Conscrypt first among the JVM's providers: the JDK's TLS, which the
 * stand-in servers and HttpsURLConnection use, can't set up its EC groups on Conscrypt's parameters.
 */
public class HostListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        AndroidKeyStoreStandIn.install();
        try {
            SSLContext.getDefault().createSSLEngine();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
