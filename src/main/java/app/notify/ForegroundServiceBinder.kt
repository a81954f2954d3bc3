/*
 * ForegroundServiceConnector casts the IBinder it receives on connection to this type to obtain
 * the ServiceNotifier.
 */
package app.notify

/** The binder StateForegroundService hands out: it leads to the service's notifier. */
interface ForegroundServiceBinder {
    fun getService(): ServiceNotifier
}
