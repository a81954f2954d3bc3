package app.notification

import android.app.Notification
import android.app.NotificationManager
import app.exitinfo.SdkVersionChecker

class ChannelChecker(
    private val notificationManager: NotificationManager,
    private val buildManager: SdkVersionChecker
) {
    val notificationId: Int = 668466824

    // Throws if the notification's channel has not been registered yet (only when the build check applies).
    fun requireChannel(notification: Notification) {
        // When the build check fails the method returns without touching the channel, so
        // notifications on such builds never throw here.
        if (!buildManager.isCompatible()) return

        val channelId = notification.channelId

        // check throws IllegalStateException when no channel with this id is registered.
        check(notificationManager.getNotificationChannel(notification.channelId) != null) {
            "Notification channel '%s' must be created first.".format(channelId)
        }
    }

}
