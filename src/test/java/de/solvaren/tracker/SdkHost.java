/*
 * Test host for the tracking SDK's job tests. reset clears the static singletons of the SDK,
 * TrackerSdk and WorkManager by reflection, so that initialize can build a fresh SDK bound to this
 * test's Application. initialize grants the location and notification permissions, creates the
 * notification channel and binds the SDK's foreground service to a Robolectric-built instance.
 * Tests then read the SDK's SQLite store directly through stored and settled, drive workers with
 * run, and poll with await, which pumps the main looper between checks. events is shared static
 * state: the SDK's listener appends to it and initialize clears it.
 */
package de.solvaren.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.peldaria.qummute.TestHost;
import com.peldaria.qummute.model.JWTManager;
import com.peldaria.qummute.model.TrackMe;

import de.solvaren.tracker.internal.SolvaRenImpl;
import de.solvaren.tracker.internal.services.state.StateForegroundService;
import sdk.TrackerSdk;
import stubs.webservice.WebServiceStandIn;

/** The SDK's job tests' host: a fresh SDK per test, set up as the app sets it up, with the stand-ins running. */
final class SdkHost {
    /**
     * Filled in by initialize and read statically by the tests; service is the instance whose
     * foreground notification the tests inspect.
     */
    static Application app;
    static StateForegroundService service;
    static final List<Event> events = new CopyOnWriteArrayList<>();

    private SdkHost() {
    }

    /** Forgets the process-wide SDK and WorkManager, so the next app start sets up fresh ones with its own Application. */
    static void reset() throws ReflectiveOperationException {
        clear(SolvaRenImpl.class, "instance");
        clear(TrackerSdk.class, "initialized", "trackerComponent");
        clear(WorkManagerImpl.class, "sDelegatedInstance", "sDefaultInstance");
    }

    /** Initialises a fresh SDK with the app's permissions granted. */
    static SolvaRenImpl initialize() throws Exception {
        reset();
        app = RuntimeEnvironment.getApplication();
        events.clear();
        TestHost.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION,
                Manifest.permission.FOREGROUND_SERVICE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // The channel id matches the notification built below, which the SDK receives for its
        // foreground service.
        NotificationManagerCompat.from(app).createNotificationChannel(
                new NotificationChannelCompat.Builder("track_me", NotificationManagerCompat.IMPORTANCE_LOW).setName("Tracking").build());
        Notification notification = new NotificationCompat.Builder(app, "track_me")
                .setSmallIcon(android.R.drawable.ic_menu_mylocation).setContentTitle("Tracking").build();
        SolvaRenImpl sdk = SolvaRenImpl.getInstance();
        sdk.initialize(app, notification, events::add);
        service = Robolectric.setupService(StateForegroundService.class);
        // Bind requests for the service's component receive this instance's binder, so the SDK
        // talks to the service set up above rather than a new one.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StateForegroundService.class), service.onBind(new Intent()));
        return sdk;
    }

    /**
     * Signs a new member up at the web service (stand-in) and has TrackMe fetch their tracker token into the SDK,
     * as the app does; the tracker token lasts the given seconds. Returns the member's id, the token's subject.
     */
    static String signUpAndFetchToken(long seconds) throws Exception {
        HttpURLConnection signUp = (HttpURLConnection) new URL("https://localhost:" + WebServiceStandIn.PORT + "/nuride-api/api/public/v3/signup").openConnection();
        signUp.setDoOutput(true);
        signUp.getOutputStream().write(("email=m" + System.nanoTime() + "@example.com&password=secret-pass").getBytes(StandardCharsets.UTF_8));
        JSONObject member = new JSONObject(new String(signUp.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        JWTManager.get(app).saveToken(member.getString("token"));
        AtomicReference<Exception> failure = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        // The lifetime applies to the tracker token issued during this fetch; the finally block
        // restores an hour even if the fetch throws, so later tokens are not affected.
        WebServiceStandIn.tokenLifetime(seconds);
        try {
            // TrackMe needs an Activity, so a throwaway one is built; its callback receives null
            // on success, and any exception is rethrown once the wait ends.
            TrackMe.get().fetchSolvaRenUserToken(Robolectric.buildActivity(Activity.class).setup().get(), e -> {
                failure.set(e);
                done.set(true);
            });
            await(done::get);
        } finally {
            WebServiceStandIn.tokenLifetime(3600);
        }
        if (failure.get() != null) throw failure.get();
        return member.getString("member_id");
    }

    /** The types of the events in the SDK's store, oldest first. */
    static List<String> stored() {
        List<String> types = new ArrayList<>();
        // The store is read straight from the no-backup directory; a missing file means nothing
        // has been stored yet and gives an empty list.
        File file = new File(app.getNoBackupFilesDir(), "de.solvaren.tracker.db");
        if (!file.exists()) return types;
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT type FROM event ORDER BY id", null)) {
            while (c.moveToNext()) types.add(c.getString(0));
        } catch (SQLiteException e) {
            // the SDK has not made its table yet
        }
        return types;
    }

    /** The stored events' types once they have not changed for half a second. */
    static List<String> settled() {
        // last holds the previous snapshot and when it last changed, starting from null so the
        // first read always counts as a change. The wait ends once 500 ms pass without a change;
        // for example, reads changing at 0 and 300 ms end at the first poll at or after 800 ms.
        Object[] last = {null, System.currentTimeMillis()};
        await(() -> {
            List<String> now = stored();
            if (!now.equals(last[0])) {
                last[0] = now;
                last[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - (long) last[1] >= 500;
        });
        // Reads the store once more after the wait, so a write that lands in between is included.
        return stored();
    }

    /** Runs one of the SDK's workers through WorkManager and waits until it has finished. */
    static void run(Class<? extends ListenableWorker> worker) {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(worker);
        WorkManager.getInstance(app).enqueue(request);
        await(() -> {
            try {
                // isFinished covers succeeded, failed and cancelled, so this returns even when the
                // worker fails.
                return WorkManager.getInstance(app).getWorkInfoById(request.getId()).get().getState().isFinished();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Lets the main looper and the SDK's threads run until the condition holds (at most 60 s: the transmitter alone waits 10 s). */
    static void await(BooleanSupplier condition) {
        // The deadline is measured on the wall clock. Each pass idles the main looper so posted
        // callbacks run, then sleeps 20 ms to let the SDK's background threads progress.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 60 s");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void clear(Class<?> owner, String... names) throws ReflectiveOperationException {
        for (String name : names) {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            // Booleans are reset to false because a primitive field cannot hold null, and every
            // other field becomes null; set with a null owner works only on static fields.
            f.set(null, f.getType() == boolean.class ? (Object) false : null);
        }
    }
}
