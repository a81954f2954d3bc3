/*
 * Receives Firebase Cloud Messaging token changes and push messages. When a push carries a numeric
 * "badge" data field, it sets the launcher icon count from it. Each event becomes an EventBus
 * post, so other parts of the app can react without depending on this service. Static helpers
 * count how often the user has been asked about notifications, with the count kept in default
 * shared preferences. Another helper registers a logged-in user's device token with the server and
 * reports the outcome over EventBus.
 */
package com.peldaria.qummute.model;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;

public class Notifications extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The event carries no token, so subscribers learn only that a new one exists and have to
        // obtain it themselves.
        EventBus.getDefault().post(new NewTokenReceivedMessage());
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // A badge value that fails to parse, such as "abc", is swallowed by the catch below and
        // leaves the icon count unchanged; the received event is still posted either way.
        if (!message.getData().isEmpty() && message.getData().containsKey("badge")) {
            String badgeString = message.getData().get("badge");
            if (badgeString != null) {
                try {
                    int badgeNum = Integer.parseInt(badgeString);
                    updateAppBadgeMessagesCount(getApplicationContext(), badgeNum);
                } catch (Exception ignore) {}
            }
        }

        notificationReceived();
    }

    public void notificationReceived() {
        EventBus.getDefault().post(new NotificationReceivedMessage());
    }

    /**
     * True once notifications are on or the stored counter exceeds 4, so after the fifth
     * incrementNumberOfTimesAskedUser call this returns true even with notifications still off.
     */
    public static boolean askedToRegisterForNotifications(Context context) {
        if (notificationsEnabled(context)) {
            return true;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (preferences.contains("User Default Key Times Asked About Notifications")) {
            int times = preferences.getInt("User Default Key Times Asked About Notifications", 0);
            if (times > 4) {
                return true;
            }
        }

        return false;
    }

    /**
     * A missing key counts as 0, so the first call stores 1; apply commits the new value in the
     * background rather than before this method returns.
     */
    public static void incrementNumberOfTimesAskedUser(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        int times = 0;
        if (preferences.contains("User Default Key Times Asked About Notifications")) {
            times = preferences.getInt("User Default Key Times Asked About Notifications", 0);
        }
        times++;
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            editor.putInt("User Default Key Times Asked About Notifications", times);
            editor.apply();
        }
    }

    public static boolean notificationsEnabled(Context context) {
        // From Android 13 the runtime POST_NOTIFICATIONS grant decides; older releases have no
        // such permission, so the app-level notification switch is asked instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }

        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public void updateAppBadgeMessagesCount(Context context, int count) {
        // Any negative count, for example a badge of "-1", is replaced by the unread total from
        // Messages, so only counts of 0 or more reach the badger.
        if (count <= -1) {
            count = Messages.get().getUnreadMessages();
        }
        ShortcutBadger.applyCount(context, count);
    }

    public static void registerDeviceForUser(Context context, String token) {
        // With no logged-in user or an empty token nothing is sent and neither result event is
        // posted, so a subscriber waiting for one receives nothing.
        if (User.get(context).isLoggedIn() && token != null && !token.isEmpty()) {
            WebService webService = new WebService(context.getApplicationContext());
            webService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String DownloadResults) {
                    EventBus.getDefault().post(new RegisteredDeviceForUserMessage());
                }
                @Override
                public void onDownloadFailed(Exception exception) {
                    EventBus.getDefault().post(new FailedToRegisterDeviceForUserMessage());
                }
            });

            Map<String, String> params = new HashMap<>();
            params.put("client", String.valueOf(3));
            params.put("token", token);
            params.put("app_name", "com.example.app");

            // The request runs asynchronously; its outcome arrives only through the listener set
            // above.
            webService.callQummuteWebservice("/member/v2/registerdevice", "POST", null, params, null, false, null);
        }
    }

    /**
     * Payload-free event types; EventBus subscribers tell them apart by class alone.
     */
    public static class NewTokenReceivedMessage {}
    public static class NotificationReceivedMessage {}
    public static class FailedToRegisterDeviceForUserMessage {}
    public static class RegisteredDeviceForUserMessage {}
}
