package de.solvaren.tracker.internal.services.state

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import javax.inject.Inject
import app.notification.ChannelChecker
import app.notify.ForegroundServiceBinder
import app.notify.ServiceNotifier
import app.onetime.ServiceStartScheduler
import sdk.TrackerSdk
import app.tracking.timing.TimeController

/**
 * Foreground service that shows the tracker notification.
 */
class StateForegroundService : Service(), ServiceNotifier {
    @Inject
    lateinit var timeController: TimeController

    @Inject
    lateinit var notificationServiceManager: ChannelChecker

    @Inject
    lateinit var serviceStartWorkManager: ServiceStartScheduler


    /**
     * The id comes from notificationId on every access, so startForeground always uses the current token
     * rather than a cached one.
     */
    private val notificationId: Int
        get() = notificationServiceManager.notificationId

    private fun getTimestampMillis(): Long {
        return timeController.currentTimeMillis()
    }

    private val binder = LocalBinder()


    /**
     * Posts the notification and moves the service to the foreground.
     */
    override fun showNotification(notification: Notification) {
        try {
            // Stamps the notification with the time from timeController, so its shown time follows
            // the same clock the tracker uses.
            notification.`when` = getTimestampMillis()
            startForeground(notificationId, notification)
        } catch (exception: Exception) {
            // The exception is matched by simple class name so this compiles without referencing
            // an API 31 type; any other exception is swallowed with no log and no retry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                "ForegroundServiceStartNotAllowedException" == exception.javaClass.simpleName
            ) {
                // App not in a valid state to start foreground service
                // (e.g. started from bg)

                Log.e(
                    "ServiceError",
                    "Failed to start foreground service: " + exception.message,
                )
                // Hands the start to a scheduled job instead of retrying here, because retrying in
                // the same background state would fail the same way.
                serviceStartWorkManager.scheduleServiceStart()
            }
        }
    }

    /**
     * Removes the service from the foreground together with its notification.
     */
    override fun stop() {
        // On API 33 and later the flag form is used; older releases only offer the deprecated
        // boolean form, where true also removes the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
    }

    /**
     * Android lifecycle event that is called after creation
     * and used in Service as DI point.
     */
    override fun onCreate() {
        super.onCreate()
        // Injection must happen before any lateinit field is read; showNotification relies on
        // timeController, notificationServiceManager and serviceStartWorkManager being set.
        TrackerSdk.component.inject(this)
    }

    /**
     * Android lifecycle event that is called after onCreate.
     * Returns START_NOT_STICKY so the system does not recreate
     * the service after killing it.
     */
    override fun onStartCommand(
        intent: Intent?, flags: Int,
        startId: Int
    ): Int {
        // Starting does no work here; the foreground state is entered only through
        // showNotification from a bound client.
        return START_NOT_STICKY
    }

    /**
     * Returns our own LocalBinder to bound clients.
     */
    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    /**
     * Binder that gives bound clients access to this Service.
     */
    inner class LocalBinder : Binder(), ForegroundServiceBinder {
        /**
         * @return this service
         */
        override fun getService(): ServiceNotifier {
            return this@StateForegroundService
        }
    }
}
