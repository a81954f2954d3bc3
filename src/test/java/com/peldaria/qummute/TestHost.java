package com.peldaria.qummute;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.peldaria.qummute.model.BaseException;
import com.peldaria.qummute.model.JWTManager;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.model.WebService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import stubs.host.AndroidKeyStoreStandIn;
import stubs.outside.OutsideHostsStandIn;
import stubs.tracker.TrackerServerStandIn;
import stubs.webservice.WebServiceStandIn;

/** The host's part shared by the tests and the start: the device key store, the stand-in servers and the device's network; the tests' shared steps. */
public final class TestHost {

    private TestHost() {}

    public static void start() {
        AndroidKeyStoreStandIn.install();
        WebServiceStandIn.start();
        OutsideHostsStandIn.start();
        TrackerServerStandIn.start();
    }

    /**
     * The device is on Wi-Fi that reaches the Internet, as a phone mostly is: Robolectric's own active network (mobile)
     * is not validated, and WorkManager's network constraint, which the tracking SDK's transmitter waits on, asks for a
     * validated one. Robolectric resets the network after each test, and the app's WorkManager and SDK outlive a test
     * in its JVM: Robolectric calls this hook (META-INF/services) as each test's device is set up, the start's included.
     */
    public static final class DeviceNetwork implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            // the network state is the sandbox's, not one ConnectivityManager's
            ShadowConnectivityManager network = new ShadowConnectivityManager();
            network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
            shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
            network.setNetworkCapabilities(ShadowNetwork.newInstance(ConnectivityManager.TYPE_WIFI), wifi);
        }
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

    /** The app's event that the join's answer has been taken in (posted on the answering thread). */
    public static final class Joined {
        volatile boolean done;

        @Subscribe
        public void on(User.JoinDoneMessage message) {
            done = true;
        }
    }

    /** Joins a new member through the app's model (signed in afterwards, password Secret123!); gives the e-mail. */
    public static String join(Context c, String first, String last, int org) {
        String email = first.toLowerCase() + System.nanoTime() + "@example.com";
        User u = User.get(c);
        Joined joined = new Joined();
        EventBus.getDefault().register(joined);
        u.joinWithEmail(c, email, "Secret123!", first, last, 1, org, 0);
        assertTrue(waitFor(() -> joined.done));
        EventBus.getDefault().unregister(joined);
        // The join gives no token: the app's first member call signs in again, on its own thread, and may end before
        // or after the join's answer. Until it has ended, a sign-out is undone by it, and a reply it brings, still
        // unverified, would come after a verification's.
        boolean[] signedIn = {false};
        JWTManager.get(c).getValidToken("/member", () -> signedIn[0] = true);
        assertTrue(waitFor(() -> signedIn[0] && u.isLoggedIn()));
        return email;
    }

    /** Signs the member out with the app's model, and waits until the sign-out has ended: the app drops its member last, after the info is cleared. */
    public static void signOut(Context c) {
        User u = User.get(c);
        u.signOut(c);
        assertTrue(waitFor(() -> User.get(c) != u));
    }

    /** Verifies the e-mail of the member just joined with the code the web-service stand-in mails. */
    public static void verify(Context c) {
        User u = User.get(c);
        u.verifyEmailWithCode(c, String.valueOf(100000 + u.getMemberId() * 7919 % 900000));
        assertTrue(waitFor(() -> !u.isVerifyEmail()));
    }

    /** Signs the member in with the app's model; gives true, or the failure's exception. */
    public static Object signIn(Context c, String email) {
        Object[] in = {null};
        User.get(c).signInWithEmail(c, email, "Secret123!", new WebService.SignInListener() {
            public void onSignInComplete() { in[0] = true; }
            public void onSignInFailed(BaseException e) { in[0] = e; }
        });
        waitFor(() -> in[0] != null);
        return in[0];
    }

    /** What look finds in the dialog shown, else in the activity's window. */
    public static View onTop(Activity a, Function<View, View> look) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? look.apply(d.getWindow().getDecorView()) : null;
        return v != null ? v : look.apply(a.getWindow().getDecorView());
    }

    /** What look finds first in the list's rows, each scrolled to and laid out in turn. */
    public static View inRows(RecyclerView rv, Function<View, View> look) {
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            layOut(rv);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            View v = h == null ? null : look.apply(h.itemView);
            if (v != null) return v;
        }
        return null;
    }

    /** Lays the view out on a 480 x 800 screen. */
    public static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /** Taps the view, or the nearest one holding it that listens for taps; false if none does. */
    public static boolean tap(View v) {
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v != null && v.performClick();
    }

    /** Whether drawing the view paints a path in the given colour. */
    public static boolean drawsPath(View v, int color) {
        boolean[] drawn = new boolean[1];
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                drawn[0] |= paint.getColor() == color;
                super.drawPath(path, paint);
            }
        });
        return drawn[0];
    }
}
