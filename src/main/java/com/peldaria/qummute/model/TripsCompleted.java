/*
 * Loads the member's completed trips from /member/trips for one mode, filters them again on the
 * client by that mode, sorts them and stores them through the Trips base class. fetchTrips starts
 * a request unless one is already running. The listener either updates the list and posts
 * GotTripsCompletedMessage or reports the error through failedToGetTrips. There is no cache check,
 * so each call that is not blocked by a running request goes to the server.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TripsCompleted extends Trips implements Serializable {
    public static class GotTripsCompletedMessage {
    }

    public static class FailedToGetTripsCompletedMessage {
    }

    /**
     * Built on first fetch and reused; because its listener reads mMode, each response is filtered
     * by the mode of the latest call.
     */
    private transient WebService mWebService;
    private Date mUpdatedDate;
    private boolean mGettingTrips;
    private Exception mErrorGettingTrips;
    /**
     * Server-reported total, overwritten only when the response has a total field, so it can
     * differ from the size of the filtered list.
     */
    private int mTotalTrips;
    /**
     * Mode of the latest fetchTrips; 0 turns off the client-side filter below.
     */
    private transient int mMode;

    public TripsCompleted() {
        // Default Constructor
    }

    public void fetchTrips(final Context context, final int mode) {
        if (mGettingTrips) {
            return;
        }

        mGettingTrips = true;
        mErrorGettingTrips = null;
        mMode = mode;

        if (mWebService == null) {
            mWebService = new WebService(context.getApplicationContext());
            // The listener captures the first call's context; the mode is read from the latest
            // call.
            mWebService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String output) {
                    try {
                        JSONObject jsonObject = new JSONObject(output);
                        JSONObject dataJSONObject = jsonObject.getJSONObject("data");

                        List<TripListing> trips = new ArrayList<TripListing>();

                        if (dataJSONObject.has("total")) {
                            mTotalTrips = dataJSONObject.optInt("total", 0);
                        }

                        if (dataJSONObject.has("recent")) {
                            JSONArray recentJSONArray = dataJSONObject.optJSONArray("recent");

                            if (recentJSONArray != null && recentJSONArray.length() > 0) {
                                for (int i = 0; i < recentJSONArray.length(); i++) {
                                    JSONObject recentJSONObject = recentJSONArray.getJSONObject(i);

                                    TripListing trip = new TripListing(context, recentJSONObject);

                                    // Example: with mode 7 a trip of mode 5 is skipped, while with
                                    // mode 18 a trip of mode 5 or 4 is kept.
                                    if (mMode != 0) {
                                        if (trip.getMode() != mMode) {
                                            // Mode 18 also matches modes 5 and 4.
                                            if (mMode != 18 || (trip.getMode() != 18
                                                    && trip.getMode() != 5 && trip.getMode() != 4)) {
                                                continue;
                                            }
                                        }
                                    }

                                    trips.add(trip);
                                }
                            }
                        }

                        if (!trips.isEmpty()) {
                            Collections.sort(trips, Comparators.TripListingDateComparator);
                        }

                        updateTrips(trips);
                        mGettingTrips = false;
                        mUpdatedDate = new Date();

                        EventBus.getDefault().post(new GotTripsCompletedMessage());
                    } catch (Exception exception) {
                        failedToGetTrips(exception);
                    }
                }

                @Override
                public void onDownloadFailed(Exception exception) {
                    failedToGetTrips(exception);
                }
            });
        }

        // When no user id key is stored, the request sends false whatever the multimode preference
        // holds.
        boolean summarizeMultimodeTrips = false;

        if (context != null) {
            Context appContext = context.getApplicationContext();
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);

            if (defaultSharedPreferences.contains("User Default Key User Id")) {
                summarizeMultimodeTrips = defaultSharedPreferences.getBoolean("User Default Key Show Completed Multimode Trips",
                        false);
            }
        }

        Map<String, String> queryStrings = new HashMap<>();
        queryStrings.put("summarize_multimode_trips", summarizeMultimodeTrips ? "true" : "false");
        // The mode also goes to the server, and the listener filters the returned trips by it once
        // more.
        queryStrings.put("mode", String.valueOf(mode));
        mWebService.callQummuteWebservice("/member/trips",
                "GET", null, queryStrings, null, false, null);
    }

    /**
     * Empties the list and the timestamp so readers see no stale trips next to the error in
     * getErrorGettingTrips.
     */
    private void failedToGetTrips(Exception exception) {
        mErrorGettingTrips = exception;
        clearTrips();
        mGettingTrips = false;
        mUpdatedDate = null;

        EventBus.getDefault().post(new FailedToGetTripsCompletedMessage());
    }

    @Override
    public void clearTrips() {
        super.clearTrips();
        mUpdatedDate = null;
    }

    public int getTotalTrips() {
        return mTotalTrips;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorGettingTrips() {
        return mErrorGettingTrips;
    }

    public boolean isGettingTrips() {
        return mGettingTrips;
    }
}
