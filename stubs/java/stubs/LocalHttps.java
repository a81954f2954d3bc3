// The HTTPS server the stand-ins for outside servers share: localhost, the build's self-signed key store
// (stubs.tls.keystore, stubs.tls.password), daemon threads.
package stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LocalHttps {
    private LocalHttps() {
    }

    /** Starts a server on localhost:port handing every request to the handler; returns when it listens. */
    public static HttpsServer start(int port, HttpHandler handler, String threads) throws Exception {
        char[] pw = System.getProperty("stubs.tls.password", "stubs-tls").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.tls.keystore", "target/stubs-tls2.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = bind(port);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", handler);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, threads);
            t.setDaemon(true);
            return t;
        }));
        s.start();
        return s;
    }

    /** Binds the port, waiting up to three minutes while another JVM on this machine holds it. */
    private static HttpsServer bind(int port) throws IOException, InterruptedException {
        for (int tries = 0; ; tries++) {
            try {
                return HttpsServer.create(new InetSocketAddress("localhost", port), 0);
            } catch (BindException e) {
                if (tries >= 720) throw e;
                Thread.sleep(250);
            }
        }
    }
}
