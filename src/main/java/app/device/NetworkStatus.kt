/*
 * Answers connectivity questions from ConnectivityManager. isConnected and isOnWifi read the
 * active network's NetworkInfo, and a missing active network makes both return false, while
 * getNetworkCapabilities passes a given Network straight through and may return null.
 */
package app.device

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo

class NetworkStatus(private val connectivityManager: ConnectivityManager) {

    fun getNetworkCapabilities(network: Network): NetworkCapabilities? {
        return connectivityManager.getNetworkCapabilities(network)
    }

    @SuppressLint("MissingPermission")
    fun isConnected(): Boolean {
        val info = getActiveNetworkInfo()
        // isConnectedOrConnecting counts a network that is still being set up as connected.
        return info != null && info.isConnectedOrConnecting
    }

    @SuppressLint("MissingPermission")
    fun isOnWifi(): Boolean {
        val info = getActiveNetworkInfo()
        return info != null
                && info.isConnectedOrConnecting
                && getActiveNetworkInfo()?.type == ConnectivityManager.TYPE_WIFI
    }

    @SuppressLint("MissingPermission")
    private fun getActiveNetworkInfo(): NetworkInfo? {
        return connectivityManager.activeNetworkInfo
    }
}
