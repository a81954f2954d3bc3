// Replaces play-services-location's LocationServices (one copy of the class is built; this one wins): the fused
// location client is stubs.host.FusedLocationStandIn, as Play services' own never answers on the JVM host; the
// geofencing and settings clients stay the library's.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.internal.location.zzct;
import com.google.android.gms.internal.location.zzda;

import stubs.host.FusedLocationStandIn;

public class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return FusedLocationStandIn.create(context);
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new zzct(context);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new zzda(activity);
    }
}
