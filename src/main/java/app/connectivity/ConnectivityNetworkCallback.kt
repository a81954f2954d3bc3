package app.connectivity

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

import app.device.NetworkStatus
import sdk.TrackerSdk
import app.tracking.bus.EventBusWrapper
import app.tracking.timing.TimeController

import de.solvaren.tracker.internal.core.events.batch.Connectivity

import javax.inject.Inject

/**
 * ConnectivityNetworkCallback is notified
 * when the device's network capabilities change.
 *
 * [eventBus] local events handler
 * [connectivityServiceManager] provides network capabilities and connection state
 * [timeController] encapsulates system time(s) and calculations
 */
class ConnectivityNetworkCallback : ConnectivityManager.NetworkCallback() {
    init {
        TrackerSdk.component.inject(this)
    }

    @Inject
    lateinit var timeController: TimeController

    @Inject
    lateinit var connectivityServiceManager: NetworkStatus

    @Inject
    lateinit var eventBus: EventBusWrapper

    /**
     * Last published status; null until the first publish, so the first status is always posted.
     */
    private var status: Connectivity.Status? = null

    /**
     * Sends Connectivity event, if network capabilities do change
     */
    override fun onAvailable(network: Network) {
        // With no capabilities for the network nothing is posted.
        connectivityServiceManager.getNetworkCapabilities(network)?.also {
            val got = statusOf(it)

            // Returns from onAvailable only, skipping a repeat of the status already posted.
            if (status == got) return

            publishStatus(got)
        }
    }

    /**
     * Sends Connectivity event, if network is lost,
     * and wasn't already disconnected
     */
    override fun onLost(network: Network) {
        val got = Connectivity.Status.DISCONNECTED

        if (status == got) return

        // Another network may still be up when one is lost; DISCONNECTED is posted only if the
        // device has no connection at all.
        if (connectivityServiceManager.isConnected()) return

        publishStatus(got)
    }

    /**
     * Creates a Connectivity event and posts it on the event bus
     *
     * @param status to be published
     */
    private fun publishStatus(status: Connectivity.Status) {
        val timestamp = timeController.now()

        val event = Connectivity(trackedAtMs = timestamp, status = status)

        eventBus.post(event)

        // Updated after posting, so the duplicate checks compare against the last posted status.
        this.status = status
    }

    /**
     * Retrieve connectivity state from NetworkCapabilities.
     *
     * @return network status as a sensor connectivity type
     */
    private fun statusOf(capabilities: NetworkCapabilities): Connectivity.Status {
        return when {
            // Checked first, so a network with both cellular and Wi-Fi transports reports MOBILE.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                Connectivity.Status.MOBILE
            }

            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                Connectivity.Status.WIFI
            }

            else -> {
                Connectivity.Status.OTHER
            }
        }
    }
}
