package app.connectivity

import android.net.ConnectivityManager
import android.net.NetworkRequest

import app.tracking.bus.EventBusWrapper
import app.tracking.settings.TrackerSettings

import de.solvaren.tracker.internal.core.events.batch.Connectivity

import events.EventDispatcher

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ConnectivityMonitor observes the device network-related state.
 *
 * Registers a network callback that posts connectivity events on the event bus.
 * Changed connectivity states are stored in the session and dispatched
 * to the event processor on the main thread.
 *
 * @property eventProcessor EventDispatcher instance.
 * @property connectivityManager ConnectivityManager instance.
 * @property eventBus EventBus instance.
 * @property session Session settings instance.
 */
class ConnectivityMonitor(
    private val eventProcessor: EventDispatcher,
    private val connectivityManager: ConnectivityManager,
    private val eventBus: EventBusWrapper,
    private val session: TrackerSettings
) {
    /**
     * Set by start and cleared by stop, so a second start before stop registers neither the bus
     * subscriber nor the callback twice.
     */
    private var registered = false
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Compares against the stored session value, so a status repeated after a restart is not
     * dispatched again.
     */
    private fun hasChanged(connectivity: Connectivity): Boolean =
        session.connectivityStatus != connectivity.status

    /** Removes the network capabilities listener from the registered system manager. */
    private fun unregisterCallback() {
        // Nothing to unregister if registration never ran or stop was already called.
        val callback = networkCallback ?: return

        try {
            connectivityManager.unregisterNetworkCallback(callback)
        } catch (_: SecurityException) {
        } catch (_: IllegalArgumentException) {
        }
        // Cleared even when unregistering threw, so a later stop does not retry with a stale
        // callback.
        networkCallback = null
    }

    /**
     * Listens only for network capabilities changes.
     */
    fun start() {
        if (registered) return
        registered = true

        // Subscribing before the callback is registered means the first status the callback posts
        // is not missed.
        eventBus.register(this)

        registerCallback()
    }

    fun stop() {
        // Cleared first so start can run again even if unregistering fails.
        registered = false

        unregisterCallback()

        eventBus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectivity(connectivity: Connectivity) {
        if (!hasChanged(connectivity)) return

        // Stored before dispatch so the next event is compared against this status.
        session.connectivityStatus = connectivity.status

        eventProcessor.dispatch(connectivity)
    }

    /**
     * Register a network callback to be notified of network status changes.
     */
    private fun registerCallback() {
        // A request with no criteria added, so the callback is told about networks in general.
        val networkRequest = NetworkRequest.Builder().build()

        val callback = ConnectivityNetworkCallback()
        // Kept even if registration throws, so stop still attempts to unregister it.
        networkCallback = callback

        try {
            connectivityManager.registerNetworkCallback(networkRequest, callback)
        } catch (_: SecurityException) {
        } catch (_: IllegalArgumentException) {
        }
    }
}
