/*
 * Holds the member's saved locations in one process-wide instance and keeps them in step with the
 * app's web service. fetchLocations serves the cached list when it is recent and no refresh is
 * pending, and downloads it otherwise. addLocation and deleteLocation call the server and, on
 * success, swap in a rebuilt list sorted by name. Each outcome is posted on the default EventBus
 * as one of the message classes at the end, after which callers read the list or the matching
 * error through getters.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class Locations {

    private List<Location> mLocations;
    private Date mUpdatedDate;
    /**
     * Set by refreshLocations to force a download even when a cached list exists; cleared when
     * that download finishes or fails.
     */
    private boolean mRefresh;
    /**
     * Guards against overlapping downloads: fetchLocations starts a request only while this is
     * false.
     */
    private boolean mGettingLocations;
    private Exception mErrorGettingLocations;
    private Exception mErrorAddingLocation;
    private Exception mErrorDeletingLocation;

    /**
     * Created on the first fetch with the application context and reused, so the listener attached
     * then handles every later fetch.
     */
    private transient WebService mWebService;

    private static Locations sLocations;

    public static Locations get() {
        if (sLocations == null) {
            sLocations = new Locations();
        }
        return sLocations;
    }

    private Locations() {
        mLocations = new ArrayList<>();
    }

    /**
     * Cache age is counted in whole seconds, so a list stamped 601 seconds ago is cleared and
     * downloaded again, while one 600 seconds old is still served. A cached list is answered by
     * posting GotLocationsMessage from inside this call. If a download is already running, the
     * call returns without posting anything.
     */
    public void fetchLocations(Context context) {
        if (mUpdatedDate != null) {
            int secondsAgo = (int) ((new Date().getTime() - mUpdatedDate.getTime()) / 1000);
            if (secondsAgo > 600) {
                clearLocations();
            }
        }

        if (mUpdatedDate != null && !mRefresh) {
            EventBus.getDefault().post(new GotLocationsMessage());
            return;
        }

        if (!mGettingLocations) {
            mGettingLocations = true;
            mErrorGettingLocations = null;

            if (mWebService == null) {
                mWebService = new WebService(context.getApplicationContext());
                mWebService.setDownloadListener(new WebService.DownloadListener() {
                    @Override
                    public void onDownloadComplete(String downloadedText) {
                        try {
                            JSONObject jsonObject = new JSONObject(downloadedText);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Any exception while parsing, including an entry that is not a JSON
                            // object, goes to failedToGetLocations and empties the list.
                            saveLocationsFromJSONArray(jsonArray);

                            mGettingLocations = false;
                            mRefresh = false;
                            mUpdatedDate = new Date();
                            EventBus.getDefault().post(new GotLocationsMessage());
                        } catch (Exception e) {
                            failedToGetLocations(e);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception exception) {
                        failedToGetLocations(exception);
                    }
                });
            }

            mWebService.callQummuteWebservice("/member/locations", "GET", null, null, null, false, null);
        }
    }

    /**
     * Builds a new list and swaps it in only after every entry has parsed, so a failure midway
     * leaves mLocations unchanged. It also stamps mUpdatedDate.
     */
    public void saveLocationsFromJSONArray(JSONArray jsonArray) throws Exception {
        List<Location> locations = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            Location location = new Location(jsonObject);
            locations.add(location);
        }
        mLocations = locations;
        mUpdatedDate = new Date();
    }

    /**
     * Clears the list, the date and both flags, so the next fetchLocations downloads again.
     */
    private void failedToGetLocations(Exception exception) {
        mErrorGettingLocations = exception;
        clearLocations();
        mGettingLocations = false;
        mUpdatedDate = null;
        mRefresh = false;
        EventBus.getDefault().post(new FailedToGetLocationsMessage());
    }

    public void refreshLocations(Context context) {
        mRefresh = true;
        fetchLocations(context);
    }

    public void clearLocations() {
        mLocations.clear();
        mUpdatedDate = null;
    }

    public void sortByName() {
        mLocations.sort(Comparators.LocationNameComparator);
    }

    /**
     * Sends the location only if confirmAddress accepts it; otherwise it fails at once with an
     * empty Exception. On success the server's data object is merged into the same Location, which
     * is then added to a copy of the list, sorted by name and swapped in.
     */
    public void addLocation(Context context, Location location) {
        mErrorAddingLocation = null;
        if (location.confirmAddress(context.getApplicationContext())) {
            WebService webService = new WebService(context.getApplicationContext());
            WebService.DownloadListener downloadListener = new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String downloadedText) {
                    try {
                        JSONObject jsonObject = new JSONObject(downloadedText);
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        // Copies first, so an exception while merging leaves mLocations untouched.
                        List<Location> locations = new ArrayList<>(getLocations());
                        location.saveLocationFromJSONObject(jsonObjectData);
                        locations.add(location);
                        locations.sort(Comparators.LocationNameComparator);
                        mLocations = locations;

                        EventBus.getDefault().post(new AddLocationDoneMessage());
                    } catch (Exception e) {
                        mErrorAddingLocation = e;
                        EventBus.getDefault().post(new FailedToAddLocationMessage());
                    }

                }

                @Override
                public void onDownloadFailed(Exception error) {
                    mErrorAddingLocation = error;
                    EventBus.getDefault().post(new FailedToAddLocationMessage());
                }
            };
            webService.setDownloadListener(downloadListener);

            // All values go as strings; id, coordinates and location type are converted with
            // String.valueOf.
            Map<String, String> postArgument = new HashMap<>();
            postArgument.put("address", location.getAddress().getAddress());
            postArgument.put("city", location.getAddress().getCity());
            postArgument.put("name", location.getName());
            postArgument.put("state", location.getAddress().getState());
            postArgument.put("street", location.getAddress().getStreet());
            postArgument.put("zip", location.getAddress().getZip());
            postArgument.put("id", String.valueOf(location.getLocationId()));
            postArgument.put("lat", String.valueOf(location.getLatitude()));
            postArgument.put("lng", String.valueOf(location.getLongitude()));
            postArgument.put("mode", String.valueOf(location.getLocationType()));

            webService.callQummuteWebservice("/member/v2/locations/put", "POST", null, null, postArgument, false, null);
            return;
        }

        mErrorAddingLocation = new Exception();
        EventBus.getDefault().post(new FailedToAddLocationMessage());
    }

    /**
     * A null location or a non-positive id fails without calling the server and without setting
     * mErrorDeletingLocation. On success the reply body is not parsed: every entry with the same
     * id is filtered into a new list, which is sorted and swapped in.
     */
    public void deleteLocation(Context context, Location location) {
        if (location == null || location.getLocationId() <= 0) {
            EventBus.getDefault().post(new FailedToDeleteLocationMessage());
            return;
        }

        mErrorDeletingLocation = null;

        WebService webService = new WebService(context.getApplicationContext());
        WebService.DownloadListener downloadListener = new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String downloadedText) {
                try {
                    List<Location> locations = new ArrayList<>();
                    for (Location aLocation : mLocations) {
                        if (aLocation.getLocationId() != location.getLocationId()) {
                            locations.add(aLocation);
                        }
                    }
                    locations.sort(Comparators.LocationNameComparator);
                    mLocations = locations;

                    EventBus.getDefault().post(new DeletedLocationDoneMessage());
                } catch (Exception e) {
                    mErrorDeletingLocation = e;
                    EventBus.getDefault().post(new FailedToDeleteLocationMessage());
                }
            }

            @Override
            public void onDownloadFailed(Exception error) {
                mErrorDeletingLocation = error;
                EventBus.getDefault().post(new FailedToDeleteLocationMessage());
            }
        };
        webService.setDownloadListener(downloadListener);

        webService.callQummuteWebservice("/member/locations/" + location.getLocationId() + "/delete", "GET", null, null, null, false, null);
    }

    public boolean haveHomeLocation() {
        return homeLocation() != null;
    }

    public boolean doesNotHaveOrganizationLocation() {
        return organizationLocation() == null;
    }

    /**
     * Returns the first entry whose type is 1, or null if there is none; list order decides when
     * there are several.
     */
    public Location homeLocation() {
        Location homeLocation = null;
        for (Location location : mLocations) {
            if (location.getLocationType() == 1) {
                homeLocation = location;
                break;
            }
        }
        return homeLocation;
    }

    /**
     * Returns the first entry whose type is 2, or null if there is none.
     */
    public Location organizationLocation() {
        Location organizationLocation = null;
        for (Location location : mLocations) {
            if (location.getLocationType() == 2) {
                organizationLocation = location;
                break;
            }
        }
        return organizationLocation;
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

    public Exception getErrorAddingLocation() {
        return mErrorAddingLocation;
    }

    public Exception getErrorDeletingLocation() {
        return mErrorDeletingLocation;
    }

    public boolean isGettingLocations() {
        return mGettingLocations;
    }

    /**
     * Posted both when a cached list is served and after a download.
     */
    public static class GotLocationsMessage {
    }

    public static class FailedToGetLocationsMessage {
    }

    public static class DeletedLocationDoneMessage {
    }

    public static class FailedToDeleteLocationMessage {
    }

    public static class AddLocationDoneMessage {
    }

    public static class FailedToAddLocationMessage {
    }
}
