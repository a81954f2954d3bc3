// Stands in for play-services-maps' BitmapDescriptorFactory (it needs Play services' factory, "IBitmapDescriptorFactory
// is not initialized" here): the library's BitmapDescriptor wrapping the app's bitmap or drawable resource id.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import com.google.android.gms.dynamic.ObjectWrapper;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * Lacks play-services-maps' defaultMarker, fromAsset and other factories.
     */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(ObjectWrapper.wrap(image));
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(ObjectWrapper.wrap(resourceId));
    }
}
