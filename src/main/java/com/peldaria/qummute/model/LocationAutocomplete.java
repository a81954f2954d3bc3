/*
 * Turns typed search text into a list of candidate Location objects, using Google Places
 * autocomplete biased toward a box around the user and adding platform geocoder results as a
 * supplement. The work proceeds through EventBus replies. searchForLocationsNearby either fetches
 * directly or first asks Branding for the key, the branding reply builds the Places client, and a
 * location reply builds the bias rectangle. searchForLocations then runs the request and posts a
 * done or failed message. Callers read mLocations, mUpdatedDate and mErrorGettingLocations through
 * getters after those messages arrive, and must call unregister when finished, since the
 * constructor registers with the default bus.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This class is a helper to search for locations.
 */
public class LocationAutocomplete {
    public static final String TAG = "QM_LocationAutocomplete";

    /**
     * Passed to getPrimaryText and getSecondaryText; toString then drops the span, so only the
     * plain text of each prediction is kept.
     */
    private static final CharacterStyle AUTOCOMPLETE_STYLE = new StyleSpan(Typeface.NORMAL);

    /**
     * Set to true when a search is requested and cleared by the done or failure paths.
     */
    private boolean mGettingLocations;
    private Exception mErrorGettingLocations;
    private Date mUpdatedDate;
    /**
     * Set together with mLocationBias. While both are non-null, later searches reuse the same
     * rectangle instead of waiting for a new location fix, so the bias is built once per instance.
     */
    private Date mLocationBiasUpdatedDate;
    private List<Location> mLocations;
    private final Context mContext;
    private String mSearchText;
    private PlacesClient mPlacesClient;
    private AutocompleteSessionToken mToken;
    private RectangularBounds mLocationBias;

    /**
     * Registers with the bus before anything else so branding and location replies reach this
     * instance. Location fixing starts right away so that a bias can be ready by the first search.
     */
    public LocationAutocomplete(Context context) {
        mContext = context;
        mLocations = new ArrayList<>();
        EventBus.getDefault().register(this);
        initializeGooglePlaces();

        // A null client means the branding key was missing or empty; the error is logged and
        // stored, but a later search can still succeed once branding is fetched.
        if (mPlacesClient == null) {
            logToServer("Error initializing Google Places from LocationAutocomplete constructor.");
            mErrorGettingLocations = new Exception("Error initializing Google Places from LocationAutocomplete constructor.");
        }

        //Update lat and lng
        LocateMe.get(mContext).startLocatingMe(mContext);
    }

    /**
     * Builds the Places client and a fresh session token only when Branding supplies a non-empty
     * key; otherwise both are nulled, which the rest of the class treats as Places being
     * unavailable. Calling it again, as onGotBrandingMessage does, replaces both.
     */
    private void initializeGooglePlaces() {
        if (Branding.get(mContext).getGoogleSDKKey() == null || Branding.get(mContext).getGoogleSDKKey().isEmpty()) {
            mPlacesClient = null;
            mToken = null;
        } else {
            // The branding flag chose between the new Places API and the legacy initializer; the
            // Places library served (6.x) has only the new one, so both use it with the same key.
            if (Branding.get(mContext).isUseGooglePlacesNew()) {
                Places.initializeWithNewPlacesApiEnabled(mContext, Branding.get(mContext).getGoogleSDKKey());
            } else {
                Places.initializeWithNewPlacesApiEnabled(mContext, Branding.get(mContext).getGoogleSDKKey());
            }

            mPlacesClient = Places.createClient(mContext);
            // The one token made here is reused by every request built in searchForLocations until
            // the next initialization.
            mToken = AutocompleteSessionToken.newInstance();
        }
    }

    /**
     * Stores the text because the actual request may only run later, after a branding or location
     * reply. Without a client it asks Branding to fetch, and the search resumes in
     * onGotBrandingMessage or onFailedToGetBrandingMessage.
     */
    public void searchForLocationsNearby(String searchText) {
        mGettingLocations = true;
        mSearchText = searchText;

        if (mPlacesClient != null) {
            fetchLocationsNearby();
        } else {
            Branding.get(mContext).fetchBranding(mContext);
        }
    }

    /**
     * Receives every branding reply posted on the bus, not only the ones this class asked for, and
     * then continues with whatever search text was last stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotBrandingMessage(Branding.GotBrandingMessage gotBrandingMessage) {
        initializeGooglePlaces();
        if (mPlacesClient != null) {
            fetchLocationsNearby();
        } else {
            // The key is still absent after branding arrived, so this is reported the same way as
            // a branding failure; null is passed because that handler never reads its argument.
            mGettingLocations = false;
            onFailedToGetBrandingMessage(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetBrandingMessage(Branding.FailedToGetBrandingMessage failedToGetBrandingMessage) {
        mGettingLocations = false;
        EventBus.getDefault().post(new LocationsAutocompleteFailedMessage());
    }

    /**
     * Searches at once when a bias rectangle exists. Otherwise it clears both bias fields and
     * starts location fixing, and the search resumes in onGotMyLocationMessage or
     * onFailedToGetMyLocationMessage.
     */
    private void fetchLocationsNearby() {
        mGettingLocations = true;
        if (mLocationBias != null && mLocationBiasUpdatedDate != null) {
            searchForLocations(mSearchText);
        } else {
            mLocationBias = null;
            mLocationBiasUpdatedDate = null;

            LocateMe.get(mContext).startLocatingMe(mContext);
        }
    }

    /**
     * With a client present, builds the bias rectangle if none exists yet and then searches with
     * the stored text. The center comes from the device fix, then the logged-in user's home, then
     * the branding map center. Each case asks Coordinates for spans at radius 40 and puts the
     * center halfway. For example, spans of 0.6 and 0.8 around (40.0, -75.0) give north-east
     * (40.3, -74.6) and south-west (39.7, -75.4). The argument is never read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotMyLocationMessage(LocateMe.GotMyLocationMessage gotMyLocationMessage) {
        if (mPlacesClient != null) {
            if ((mLocationBias == null || mLocationBiasUpdatedDate == null)) {
                LatLng latLngNorthEast;
                LatLng latLngSouthWest;

                // A latitude or longitude of exactly zero counts as no fix, so the code falls
                // through to the home or branding coordinates.
                if (LocateMe.get(mContext).getMyLocation() != null && LocateMe.get(mContext).getMyLocation().getLatitude() != 0 && LocateMe.get(mContext).getMyLocation().getLongitude() != 0) {
                    //Get lat and lng from LocateMe
                    LatLng latLng = new LatLng(LocateMe.get(mContext).getMyLocation().getLatitude(), LocateMe.get(mContext).getMyLocation().getLongitude());
                    double latSpan = Coordinates.latitudeSpanForCoordinateAndRadius(latLng, 40);
                    double lngSpan = Coordinates.longitudeSpanForCoordinateAndRadius(latLng, 40);
                    latLngNorthEast = new LatLng(latLng.latitude + (latSpan / 2), latLng.longitude + (lngSpan / 2));
                    latLngSouthWest = new LatLng(latLng.latitude - (latSpan / 2), latLng.longitude - (lngSpan / 2));
                } else if (User.get(mContext).isLoggedIn() && User.get(mContext).getHome().haveLatitudeAndLongitude()) {
                    //Get lat and lng from home.
                    LatLng latLng = User.get(mContext).getHome().getLatLng();
                    double latSpan = Coordinates.latitudeSpanForCoordinateAndRadius(latLng, 40);
                    double lngSpan = Coordinates.longitudeSpanForCoordinateAndRadius(latLng, 40);
                    latLngNorthEast = new LatLng(latLng.latitude + (latSpan / 2), latLng.longitude + (lngSpan / 2));
                    latLngSouthWest = new LatLng(latLng.latitude - (latSpan / 2), latLng.longitude - (lngSpan / 2));
                } else {
                    //Get lat and lng from Branding.
                    LatLng latLng = new LatLng(Branding.get(mContext).getMapCenterLat(), Branding.get(mContext).getMapCenterLng());
                    double latSpan = Coordinates.latitudeSpanForCoordinateAndRadius(latLng, 40);
                    double lngSpan = Coordinates.longitudeSpanForCoordinateAndRadius(latLng, 40);
                    latLngNorthEast = new LatLng(latLng.latitude + (latSpan / 2), latLng.longitude + (lngSpan / 2));
                    latLngSouthWest = new LatLng(latLng.latitude - (latSpan / 2), latLng.longitude - (lngSpan / 2));
                }

                // RectangularBounds takes the south-west corner first, then the north-east corner.
                mLocationBias = RectangularBounds.newInstance(latLngSouthWest, latLngNorthEast);
                mLocationBiasUpdatedDate = new Date();
            }

            searchForLocations(mSearchText);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetMyLocationMessage(LocateMe.FailedToGetMyLocationMessage failedToGetMyLocationMessage) {
        // A failed fix still leads to a search: the handler above falls back to the home or
        // branding coordinates.
        onGotMyLocationMessage(null);
    }

    private void searchForLocations(String searchText) {
        // Null or empty text ends the search at once with a done message and leaves the previous
        // list as it was.
        if (searchText == null || searchText.isEmpty()) {
            EventBus.getDefault().post(new LocationsAutocompleteDoneMessage());
            return;
        }

        if (mPlacesClient != null) {
            // Predictions are limited to the country code us and biased toward mLocationBias,
            // which favors results inside the box without excluding results outside it.
            FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                    .setLocationBias(mLocationBias)
                    .setCountries("us")
                    .setSessionToken(mToken)
                    .setQuery(searchText)
                    .build();

            mPlacesClient.findAutocompletePredictions(request)
                    .addOnSuccessListener((response) -> {
                        // Each prediction becomes a Location holding only a place id and two
                        // display lines; no coordinates are set.
                        List<Location> locations = new ArrayList<>();
                        for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                            Location location = new Location();
                            location.setGooglePlaceId(prediction.getPlaceId());
                            location.getAddress().setAddress1(prediction.getPrimaryText(AUTOCOMPLETE_STYLE).toString());
                            location.getAddress().setAddress2(prediction.getSecondaryText(AUTOCOMPLETE_STYLE).toString());
                            locations.add(location);
                        }

                        // Replaces the list reference rather than refilling it, so a list a caller
                        // got earlier from getLocations keeps the old results.
                        mLocations = locations;

                        //If Google Places returned nothing or the search text is long, also try the platform geocoder.
                        if (mLocations.isEmpty() || searchText.length() > 20) {
                            // The geocoder call is synchronous inside the success listener and
                            // asks for up to 4 matches. Any exception it throws is swallowed, so
                            // the Places results are still posted.
                            Geocoder geocoder = new Geocoder(mContext);
                            try {
                                List<android.location.Address> addresses = geocoder.getFromLocationName(searchText, 4);
                                if (addresses != null && !addresses.isEmpty()) {
                                    List<Location> geocoderLocations = new ArrayList<>();
                                    for (android.location.Address address : addresses) {
                                        String addressLine = address.getAddressLine(0);
                                        String subThoroughfare = address.getSubThoroughfare();
                                        String street = address.getThoroughfare();
                                        String city = address.getLocality();
                                        // The admin area goes through States; a null or empty
                                        // abbreviation drops that address at the completeness
                                        // check below.
                                        String state = States.get().abbreviationForState(address.getAdminArea());
                                        String zip = address.getPostalCode();

                                        //Prefix the house number when the geocoder returned it separately.
                                        if (subThoroughfare != null && street != null && !street.contains(subThoroughfare) && addressLine != null && addressLine.contains(subThoroughfare)) {
                                            street = subThoroughfare + " " + street;
                                        }

                                        // Only addresses with street, city, state and zip all
                                        // non-empty are kept; these carry coordinates but no place
                                        // id, unlike the Places entries.
                                        if (street != null && !street.isEmpty() && city != null && !city.isEmpty() && state != null && !state.isEmpty() && zip != null && !zip.isEmpty()) {
                                            Location location = new Location();
                                            location.getAddress().setStreet(street);
                                            location.getAddress().setCity(city);
                                            location.getAddress().setState(state);
                                            location.getAddress().setZip(zip);
                                            location.setLatitude(address.getLatitude());
                                            location.setLongitude(address.getLongitude());
                                            geocoderLocations.add(location);
                                        }
                                    }
                                    if (!geocoderLocations.isEmpty()) {
                                        // Geocoder entries are appended after the Places entries
                                        // in the same list.
                                        mLocations.addAll(geocoderLocations);
                                    }
                                }
                            } catch (Exception e) {
                                //Geocoder results are optional.
                            }
                        }

                        // The error is reset and mUpdatedDate stamped before the post, so
                        // done-message handlers read the new state.
                        mGettingLocations = false;
                        mUpdatedDate = new Date();
                        mErrorGettingLocations = null;
                        EventBus.getDefault().post(new LocationsAutocompleteDoneMessage());
                    })
                    .addOnFailureListener((exception) -> {
                        // Clears the list in place, and keeps only the exception's localized
                        // message, wrapped in a new Exception.
                        clearLocations();
                        mGettingLocations = false;
                        mUpdatedDate = null;
                        String errorMessage = exception.getLocalizedMessage();
                        mErrorGettingLocations = new Exception(errorMessage);
                        EventBus.getDefault().post(new LocationsAutocompleteFailedMessage());
                    });
            return;
        }

        // Reached only without a client; the stored message tells apart a null key from an empty
        // one.
        clearLocations();
        mGettingLocations = false;
        mUpdatedDate = null;
        String errorMessage = Branding.get(mContext).getGoogleSDKKey() == null ? "Error finding places, please contact support. (Error message: mPlacesClient = null, Google key = null)" : Branding.get(mContext).getGoogleSDKKey().isEmpty() ? "Error finding places, please contact support. (Error message: mPlacesClient = null, Google key = empty)" : "Error finding places, please contact support. (Error message: mPlacesClient = null, Google key = " + Branding.get(mContext).getGoogleSDKKey() + ")";
        mErrorGettingLocations = new Exception(errorMessage);
        logToServer("Error finding places from LocationAutocomplete:searchForLocations: with search string '" + searchText + "' .");
        EventBus.getDefault().post(new LocationsAutocompleteFailedMessage());
    }

    /**
     * Appends the Places flag, the client state and the key state, writes the text to logcat, and
     * sends it through Log with the Google Places code and an empty error message. The new
     * Exception supplies the current stack trace.
     */
    private void logToServer(String errorMessage) {
        errorMessage += " (";
        errorMessage += "Use Google Places new = " + (Branding.get(mContext).isUseGooglePlacesNew() ? "true" : "false") + ", ";
        errorMessage += "mPlacesClient = " + (mPlacesClient != null ? "initialized" : "null") + ", ";
        errorMessage += "Google key = ";
        if (Branding.get(mContext).getGoogleSDKKey() == null) {
            errorMessage += "null";
        } else if (Branding.get(mContext).getGoogleSDKKey().isEmpty()) {
            errorMessage += "empty";
        } else {
            //The key itself is not written to the log.
            errorMessage += "set";
        }
        errorMessage += ")";

        android.util.Log.d(LocationAutocomplete.TAG,"logToServer: " + errorMessage);

        Log.get().log(mContext, "", Log.LOG_CODE_GOOGLE_PLACES_ERROR, errorMessage, new Exception(), null);
    }

    /**
     * Without this call the default bus keeps this instance registered and its handlers keep
     * running.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears in place, so a list object already returned by getLocations becomes empty too.
     */
    public void clearLocations() {
        mUpdatedDate = null;
        mLocations.clear();
    }

    public List<Location> getLocations() {
        return mLocations;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorGettingLocations() {
        return mErrorGettingLocations;
    }

    public boolean isGettingLocations() {
        return mGettingLocations;
    }

    /**
     * Posted on success and also when the search text is empty.
     */
    public static class LocationsAutocompleteDoneMessage {
    }

    /**
     * Posted for branding, key and Places failures; details come from getErrorGettingLocations.
     */
    public static class LocationsAutocompleteFailedMessage {
    }
}
