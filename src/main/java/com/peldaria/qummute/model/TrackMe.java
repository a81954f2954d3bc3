/*
 * Connects the app to the SolvaRen tracking SDK, reached only through the SolvaRenImpl singleton.
 * initialize must run first with the Application: it creates the low-importance notification
 * channel, builds the ongoing notification handed to the SDK, and stores the Application that the
 * sensor check needs. updateTracking then starts or stops the SDK from the count of active
 * trackers in VerifiedTripProfiles and the SDK's permission check. fetchSolvaRenUserToken gets the
 * member token from the web service. The permission helpers check activity recognition and build
 * the settings intent the member uses to grant it.
 */
package com.peldaria.qummute.model;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.peldaria.qummute.R;

import de.solvaren.tracker.Event;
import de.solvaren.tracker.SolvaRen;
import de.solvaren.tracker.internal.SolvaRenImpl;

import org.json.JSONObject;

/**
 * The app's side of the trip-tracking SDK: sets it up with the app's notification, starts and
 * stops it from the member's verified trip profiles and hands it the member's tracker token.
 */
public class TrackMe {
    private static final String TAG = "QM_TrackMe";
    /**
     * Used by both the channel and the notification; changing one without the other would post the
     * notification to a channel that was never created.
     */
    private static final String CHANNEL_ID = "track_me";
    // Singleton design pattern
    private static TrackMe sTrackMe;

    public interface TrackMeCallbackInterface {
        void done(Exception e);
    }

    private Application mApplication;
    private transient WebService mTokenWebService;

    public static TrackMe get() {
        if (null == sTrackMe) {
            sTrackMe = new TrackMe();
        }
        return sTrackMe;
    }

    private TrackMe() {
    }

    public void initialize(Application application) {
        mApplication = application;
        NotificationManagerCompat.from(application).createNotificationChannel(
                new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                        .setName(application.getString(R.string.track_me_notification_channel_title))
                        .setDescription(application.getString(R.string.track_me_notification_channel_description))
                        .build());
        // Ongoing, so the member cannot swipe the notification away.
        Notification notification = new NotificationCompat.Builder(application, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_list_track_trips)
                .setContentTitle(application.getString(R.string.track_me_notification_channel_title))
                .setContentText(application.getString(R.string.track_me_notification_text))
                .setOngoing(true)
                .build();
        SolvaRenImpl.getInstance().initialize(application, notification, new SolvaRen.Callback() {
            @Override
            public void onEvent(Event event) {
            }
        });
    }

    /**
     * Tracking runs while at least one verified trip profile tracks on this device and the SDK has
     * its permissions; otherwise it is stopped.
     */
    public void updateTracking(Context context) {
        SolvaRenImpl solvaRen = SolvaRenImpl.getInstance();
        // Both branches check the SDK's current state first, so repeated calls never restart a
        // running tracker or stop one that is already stopped.
        if (VerifiedTripProfiles.get().numberOfActiveTrackersOnThisDevice() > 0 && hasAllRequiredPermissions(context)) {
            if (!solvaRen.isTrackingActive()) solvaRen.start();
        } else if (solvaRen.isTrackingActive()) {
            solvaRen.stop();
        }
    }

    public void clearTracking(Context context, final TrackMeCallbackInterface callback) {
        // The SDK calls this Kotlin lambda when its data is cleared, and the lambda has to return
        // Unit, hence Unit.INSTANCE. The callback always receives null.
        SolvaRenImpl.getInstance().clearData(() -> {
            if (callback != null) callback.done(null);
            return kotlin.Unit.INSTANCE;
        });
    }

    public boolean tracking() {
        return SolvaRenImpl.getInstance().isTrackingActive();
    }

    public boolean hasAllRequiredPermissions(Context context) {
        return SolvaRenImpl.getInstance().hasRequiredPermissions();
    }

    /** The physical-activity permission exists from Android 10 on. */
    public boolean physicalActivityAvailableOnDevice(Context context) {
        // Below Android 10 this returns false, and physicalActivityOnForThisApp then reports the
        // permission as not granted without checking it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Activity recognition works from the motion sensors; without an accelerometer it is off. */
    public boolean physicalActivityServicesOnForDevice() {
        // Reads mApplication, so initialize must have run before this is called.
        SensorManager sensorManager = (SensorManager) mApplication.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public boolean physicalActivityOnForThisApp(Context context) {
        return physicalActivityAvailableOnDevice(context)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED;
    }

    public Intent fixPhysicalActivityIntent(Activity activity) {
        // Opens this app's page in the system settings, where the member can grant the permission;
        // NEW_TASK lets the screen start outside the current task.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Fetches the member's tracker token from the web service and hands it to the SDK. */
    public void fetchSolvaRenUserToken(Activity activity, final TrackMeCallbackInterface callback) {
        if (mTokenWebService == null) {
            mTokenWebService = new WebService(activity.getApplicationContext());
        }
        // The listener is replaced on every call, so the callback of the latest call receives the
        // reply. callback is used here without a null check, unlike in clearTracking.
        mTokenWebService.setDownloadListener(new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String response) {
                try {
                    // A reply that is not JSON, or lacks data or token, throws and reaches the
                    // callback as the error, and the SDK gets no token.
                    String token = new JSONObject(response).getJSONObject("data").getString("token");
                    SolvaRenImpl.getInstance().setUserToken(token);
                    callback.done(null);
                } catch (Exception e) {
                    callback.done(e);
                }
            }

            @Override
            public void onDownloadFailed(Exception e) {
                callback.done(e);
            }
        });
        mTokenWebService.callQummuteWebservice("/member/trackertoken", "GET", null, null, null, false, null);
    }
}
