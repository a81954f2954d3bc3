/*
 * Keeps one app-wide location helper that asks the fused location provider for high-accuracy fixes
 * and announces the outcome on the default EventBus. startLocatingMe first runs the permission and
 * device checks; on success it registers mLocationCallback, which stores each first reported fix
 * and unsubscribes once the fix is accurate enough. Callers then read getMyLocation and
 * getMyLocationUpdatedDate after a GotMyLocationMessage arrives. The remaining checks stack on one
 * another (device providers, then system toggle, then fine permission) and also choose the error
 * text and the settings screen shown to the user.
 */
package com.peldaria.qummute.model;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.peldaria.qummute.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class LocateMe {
    private static final String TAG = "QM_LocateMe";
    // Singleton design pattern
    private static com.peldaria.qummute.model.LocateMe sLocateMe;

    /**
     * The message carries no data, so subscribers read the stored fix through getMyLocation.
     */
    public static class GotMyLocationMessage {};
    public static class FailedToGetMyLocationMessage {};

    /**
     * Set only while updates are registered, so repeated start calls do not register the callback
     * twice.
     */
    private boolean mGettingMyLocation;
    /**
     * Stays null until the first callback with a non-empty result.
     */
    private Location mMyLocation;
    private Date mMyLocationUpdatedDate;

    private final LocationRequest mLocationRequest;
    private final FusedLocationProviderClient mFusedLocationClient;

    public static com.peldaria.qummute.model.LocateMe get(Context context) {
        if (null == sLocateMe) {
            sLocateMe = new com.peldaria.qummute.model.LocateMe(context);
        }
        return sLocateMe;
    }

    private LocateMe(Context context)
    {
        // Use the application context
        Context appContext = context.getApplicationContext();
        // An interval of 0 ms asks for fixes as fast as the provider can deliver them.
        mLocationRequest = new LocationRequest.Builder(0).setPriority(Priority.PRIORITY_HIGH_ACCURACY).build();
        // Built from the application context because the singleton outlives any Activity that
        // first calls get.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(appContext);
    }

    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (!locationResult.getLocations().isEmpty()) {
                // Each fix is stored even when it is too coarse, so getMyLocation can return a
                // rough position while the search goes on.
                mMyLocation = locationResult.getLocations().get(0);
                mMyLocationUpdatedDate = new Date();
                // Accuracy is a radius in meters, so a fix with accuracy 120 is kept but updates
                // continue, and a later fix with accuracy 40 ends the search; a fix with no
                // accuracy value is accepted at once.
                if (!mMyLocation.hasAccuracy() || (mMyLocation.getAccuracy() < 75)) {
                    // stop locating me
                    mGettingMyLocation = false;
                    mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                    // send the message that we got my location
                    EventBus.getDefault().post(new com.peldaria.qummute.model.LocateMe.GotMyLocationMessage());
                }
            }
        }
    };

    public void startLocatingMe(Context context)
    {
        // A call made while a search is running is ignored and posts no message.
        if (!mGettingMyLocation) {
            if (locationServicesOn(context.getApplicationContext())) {
                mGettingMyLocation = true;
                // Callbacks run on the main looper, so the fields are written on the main thread.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
            } else {
                // we don't have permission or location services are disabled
                // we can't locate the user
                EventBus.getDefault().post(new com.peldaria.qummute.model.LocateMe.FailedToGetMyLocationMessage());
            }
        }
    }

    public boolean locationAvailableOnDevice(Context context) {
        boolean locationAvailable = false;
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // When Device.isEmulator() returns true the provider checks are skipped.
            if (Device.isEmulator()) {
                locationAvailable = true;
            } else {
                boolean gpsLocationAvailable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean networkLocationAvailable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // Both GPS and network providers must be enabled; either one alone gives false.
                locationAvailable = gpsLocationAvailable && networkLocationAvailable;
            }
        }
        return locationAvailable;
    }

    public boolean locationServicesOnForDevice(Context context)
    {
        boolean locationEnabled = false;
        if (locationAvailableOnDevice(context)) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            locationEnabled = locationManager.isLocationEnabled();
        }
        return locationEnabled;
    }

    public boolean locationServicesOnForThisApp(Context context)
    {
        boolean locationEnabled = false;
        // preciseLocationEnabled repeats the device check, so the result needs providers on, the
        // system location toggle on and fine permission granted.
        if (locationServicesOnForDevice(context)) {
            locationEnabled = preciseLocationEnabled(context);
        }
        return locationEnabled;
    }

    public boolean locationServicesOn(Context context)
    {
        boolean locationEnabled = false;
        // locationServicesOnForThisApp already includes the device check, so this returns the same
        // value it would.
        if (locationServicesOnForDevice(context)) {
            locationEnabled = locationServicesOnForThisApp(context);
        }
        return locationEnabled;
    }

    public boolean haveNotAskedForLocationPermission(Context context)
    {
        // True whenever fine-location permission is not currently granted, whether or not it was
        // ever requested.
        boolean notAsked = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED);
        return notAsked;
    }

    public boolean backgroundLocationServicesOnForThisApp(Context context)
    {
        boolean locationEnabled = false;
        if (locationServicesOnForThisApp(context)) {
            // Background permission counts only after the foreground checks pass.
            locationEnabled = (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION));
        }
        return locationEnabled;
    }

    public boolean backgroundLocationPermissionsGranted(Context context)
    {
        boolean locationEnabled = false;
        if (locationServicesOnForDevice(context)) {
            boolean fineLocationServicesOn = (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION));
            boolean coarseLocationServicesOn = (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION));
            // Either fine or coarse permission is enough here; background permission itself is not
            // checked.
            locationEnabled = fineLocationServicesOn || coarseLocationServicesOn;
        }
        return locationEnabled;
    }

    public boolean preciseLocationEnabled(Context context)
    {
        boolean fineLocationEnabled = false;
        if (locationServicesOnForDevice(context)) {
            boolean fineLocationServicesOn = (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION));
            fineLocationEnabled = fineLocationServicesOn;
        }
        return fineLocationEnabled;
    }

    public Location getMyLocation()
    {
        return mMyLocation;
    }

    public Date getMyLocationUpdatedDate()
    {
        return mMyLocationUpdatedDate;
    }

    public boolean haveLatitudeAndLongitude()
    {
        // A position of exactly (0, 0) counts as no fix, while latitude 0 with longitude 12 counts
        // as a fix.
        return ((mMyLocation != null) && ((mMyLocation.getLatitude() != 0) || (mMyLocation.getLongitude() != 0)));
    }

    public String failedToGetLocationMessage(Context context)
    {
        // The checks run in order, and the first one that fails picks the message.
        String errorMessage = "";
        boolean locationServicesOnForDevice = locationServicesOnForDevice(context);
        if (!locationServicesOnForDevice) {
            errorMessage = context.getString(R.string.location_services_textview_services_disabled_for_device);
        } else {
            boolean locationServicesOnForApp = locationServicesOnForThisApp(context);
            if (!locationServicesOnForApp) {
                errorMessage = context.getString(R.string.location_services_textview_services_disabled_for_app, Branding.get(context).getAppName());
            } else {
                // Every setting is on, so the failure lies in obtaining a fix, not in permissions.
                errorMessage = context.getString(R.string.location_services_textview_unable_to_determine_location);
            }
        }
        return errorMessage;
    }

    public Intent fixLocationServicesIntent(Context context)
    {
        // Stays null when every check passes or when no settings screen can handle the intent.
        Intent fixLocationSettingsIntent = null;
        if (!locationServicesOnForDevice(context)) {
            fixLocationSettingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // NEW_TASK lets the intent start from a non-Activity context such as the application
            // context.
            fixLocationSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (fixLocationSettingsIntent.resolveActivity(context.getPackageManager()) == null) {
                fixLocationSettingsIntent = null;
            }
        } else if (!locationServicesOnForThisApp(context)  || !backgroundLocationServicesOnForThisApp(context) || !preciseLocationEnabled(context)) {
            // Any missing app permission, including background location, leads to the per-app
            // settings screen for this package.
            fixLocationSettingsIntent = new Intent(Settings.ACTION_APPLICATION_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
            fixLocationSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (fixLocationSettingsIntent.resolveActivity(context.getPackageManager()) == null) {
                // Falls back to the app details screen when the first settings action has no
                // handler on the device.
                fixLocationSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                fixLocationSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (fixLocationSettingsIntent.resolveActivity(context.getPackageManager()) == null) {
                    fixLocationSettingsIntent = null;
                }
            }
        }
        return fixLocationSettingsIntent;
    }
}
