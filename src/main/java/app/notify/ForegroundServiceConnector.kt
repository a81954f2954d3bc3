/*
 * Holds a pending notification and the notifier obtained from the bound service, so start() works
 * before or after binding completes: the notification is shown at once if the notifier exists,
 * otherwise when onServiceConnected delivers it. A wake lock spans the gap between bindService and
 * that callback.
 */
package app.notify

import android.app.Application
import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import de.solvaren.tracker.internal.services.state.StateForegroundService
import wakelock.WakeLockManager

/**
 * Binds StateForegroundService and, once bound, shows the notification through it (the service
 * goes to the foreground); stop() takes it out of the foreground and unbinds.
 */
class ForegroundServiceConnector(
    private val application: Application,
    private val wakeLock: WakeLockManager
) : ServiceConnection {
    private var notifier: ServiceNotifier? = null
    private var pending: Notification? = null
    private var bound = false

    fun start(notification: Notification) {
        pending = notification
        // When already connected, the new notification is shown directly and no rebind happens;
        // while a bind is in flight, only pending is updated and the callback shows the latest
        // one.
        notifier?.let { it.showNotification(notification); return }
        if (bound) return
        // Released in onServiceConnected, or right below if bindService reports failure.
        wakeLock.acquire(BIND_TIMEOUT_MS)
        val intent = Intent(application, StateForegroundService::class.java)
        bound = application.bindService(intent, this, Context.BIND_AUTO_CREATE)
        if (!bound) wakeLock.release()
    }

    fun stop() {
        notifier?.stop()
        notifier = null
        if (bound) application.unbindService(this)
        bound = false
        wakeLock.release()
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // A binder of another type leaves notifier null, so the pending notification is not shown.
        notifier = (service as? ForegroundServiceBinder)?.getService()
        pending?.let { notifier?.showNotification(it) }
        wakeLock.release()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        notifier = null
    }

    private companion object {
        const val BIND_TIMEOUT_MS = 10_000L
    }
}
