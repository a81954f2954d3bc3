package de.solvaren.tracker;

import static de.solvaren.tracker.SdkHost.app;
import static de.solvaren.tracker.SdkHost.await;
import static de.solvaren.tracker.SdkHost.events;
import static de.solvaren.tracker.SdkHost.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import de.solvaren.tracker.internal.SolvaRenImpl;
import de.solvaren.tracker.internal.work.periodic.EventBatchTransmitterWorker;
import com.peldaria.qummute.model.TrackMe;
import stubs.tracker.TrackerServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest {

    @After
    public void stopSdk() throws Exception {
        // Stops only when tracking is still active, so tests that already stopped it are not
        // stopped twice.
        if (SolvaRenImpl.getInstance().isTrackingActive()) SolvaRenImpl.getInstance().stop();
        SdkHost.reset();
    }

    @Test
    public void startActivatesTrackingAndStoresToggleTracking() throws Exception {
        SolvaRenImpl sdk = SdkHost.initialize();
        sdk.start();
        assertTrue(sdk.isTrackingActive());
        // Storing the toggle and raising the foreground notification happen asynchronously, so
        // both are awaited rather than asserted right after start.
        await(() -> stored().contains("ToggleTracking"));
        await(() -> shadowOf(SdkHost.service).getLastForegroundNotification() != null);
    }

    @Test
    public void stopDeactivatesTracking() throws Exception {
        SolvaRenImpl sdk = SdkHost.initialize();
        sdk.start();
        await(() -> shadowOf(SdkHost.service).getLastForegroundNotification() != null);
        sdk.stop();
        // TrackMe's tracking flag is already false when stop returns, while the foreground service
        // stops later and has to be awaited.
        assertFalse(TrackMe.get().tracking());
        await(() -> shadowOf(SdkHost.service).isForegroundStopped());
    }

    @Test
    public void locationIsStoredAsWaypoint() throws Exception {
        SdkHost.initialize().start();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // Both the wall time and the elapsed realtime are set to now, so the fix carries current
        // timestamps.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        await(() -> stored().contains("Waypoint"));
        // The one fix both lands in the store as a Waypoint and reaches the SDK's listener as a
        // LocationEvent.
        assertTrue(events.stream().anyMatch(e -> e instanceof LocationEvent));
    }

    @Test
    public void batteryAndConnectivityChangesAreStored() throws Exception {
        SdkHost.initialize().start();
        // A sticky broadcast, so a receiver registered later still receives the battery state,
        // here level 45 of scale 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        app.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Connectivity is simulated by giving a network wifi capabilities and calling onAvailable
        // on every callback registered with the connectivity manager.
        Network wifi = ShadowNetwork.newInstance(7);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(wifi, caps);
        shadowOf(cm).getNetworkCallbacks().forEach(callback -> callback.onAvailable(wifi));
        await(() -> stored().contains("Battery") && stored().contains("Connectivity"));
    }

    @Test
    public void transmitSendsStoredEventsOnceAndDeletesThem() throws Exception {
        SolvaRenImpl sdk = SdkHost.initialize();
        String member = SdkHost.signUpAndFetchToken(3600);
        List<String> sent = storedAfterStartAndStop(sdk);
        // the transmitter that the stop scheduled runs on the device's network
        await(() -> stored().isEmpty());
        // The types received for this member equal the types stored before transmission, each sent
        // once, and the store ends empty.
        assertEquals(sent, TrackerServerStandIn.events(member).stream().map(e -> e.get("type")).sorted().collect(Collectors.toList()));
        // a later transmission sends nothing twice
        SdkHost.run(EventBatchTransmitterWorker.class);
        assertEquals(sent.size(), TrackerServerStandIn.events(member).size());
    }

    @Test
    public void rejectedTokenKeepsEventsAndReportsError() throws Exception {
        SolvaRenImpl sdk = SdkHost.initialize();
        // The token is issued with a lifetime of -60 seconds. The test expects the server to
        // refuse it with 401, the SDK to report a TransmissionEvent.Error, and every event to stay
        // in the store.
        String member = SdkHost.signUpAndFetchToken(-60);
        List<String> kept = storedAfterStartAndStop(sdk);
        await(() -> events.stream().anyMatch(e -> e instanceof TransmissionEvent.Error));
        TransmissionEvent.Error error = (TransmissionEvent.Error) events.stream()
                .filter(e -> e instanceof TransmissionEvent.Error).findFirst().get();
        assertEquals(401, error.getErrorCode());
        // The store after the failure must match the types kept before it, so nothing was deleted.
        assertEquals(kept, stored().stream().sorted().collect(Collectors.toList()));
        assertTrue(TrackerServerStandIn.events(member).isEmpty());
    }

    @Test
    public void eventsOfAFailedTransmissionAreSentOnceWhenATokenIsAccepted() throws Exception {
        SolvaRenImpl sdk = SdkHost.initialize();
        SdkHost.signUpAndFetchToken(-60);
        List<String> kept = storedAfterStartAndStop(sdk);
        await(() -> events.stream().anyMatch(e -> e instanceof TransmissionEvent.Error));
        // a later post with an accepted token sends each kept event once
        String member = SdkHost.signUpAndFetchToken(3600);
        SdkHost.run(EventBatchTransmitterWorker.class);
        await(() -> stored().isEmpty());
        // The kept events are found under the second member, whose token was fetched last, and the
        // store has emptied.
        assertEquals(kept, TrackerServerStandIn.events(member).stream().map(e -> e.get("type")).sorted().collect(Collectors.toList()));
    }

    @Test
    public void clearDataEmptiesTheStore() throws Exception {
        SolvaRenImpl sdk = SdkHost.initialize();
        // The helper's result must be non-empty, which proves clearTracking had something to
        // remove.
        assertFalse(storedAfterStartAndStop(sdk).isEmpty());
        AtomicBoolean done = new AtomicBoolean();
        TrackMe.get().clearTracking(app, e -> done.set(true));
        await(done::get);
        // Uses settled rather than stored, so events still being written after the clear would
        // show up as a failure.
        assertEquals(List.of(), SdkHost.settled());
    }

    /**
     * Starts tracking, waits for the toggle to be stored, stops, and returns the settled store's
     * types sorted. The stop also schedules a transmission, which is why callers go on to wait for
     * its outcome.
     */
    private static List<String> storedAfterStartAndStop(SolvaRenImpl sdk) {
        sdk.start();
        await(() -> stored().contains("ToggleTracking"));
        sdk.stop();
        return SdkHost.settled().stream().sorted().collect(Collectors.toList());
    }
}
