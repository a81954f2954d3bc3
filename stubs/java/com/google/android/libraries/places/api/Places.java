// Replaces Places 6.1's Places (one copy of the class is built; this one wins): its createClient needs Java 21 and
// Google's servers over gRPC, so createClient gives stubs.places.PlacesStandIn, which searches the place list of
// stubs/resources/places.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

import stubs.places.PlacesStandIn;

public final class Places {
    private static String sApiKey;

    private Places() {
    }

    public static synchronized void initializeWithNewPlacesApiEnabled(Context context, String apiKey) {
        if (apiKey == null || apiKey.isEmpty()) throw new IllegalArgumentException("API Key must not be null or empty.");
        sApiKey = apiKey;
    }

    public static synchronized boolean isInitialized() {
        return sApiKey != null;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (sApiKey == null) throw new IllegalStateException("Places must be initialized first.");
        // Neither the context nor the stored key reaches the client here.
        return PlacesStandIn.create();
    }
}
