/*
 * Holds one shared per-mode summary of the member's trips, with totals of trips, miles and
 * calories. fetchSummary posts GotTripsSummaryMessage from a cache under ten minutes old when it
 * can. Otherwise it makes two chained GET requests: /member/hasmultimodetrip first, then, only
 * after that succeeds, /member/tripssummary, whose listener builds, filters and sorts the mode
 * list and sets the totals. A failure in either step goes through failedToGetSummary, and bus
 * messages about trips, profiles, syncs and day-off changes only mark the cache stale.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class TripsSummary {
    public static class GotTripsSummaryMessage {
    }

    public static class FailedToGetTripsSummaryMessage {
    }

    private static TripsSummary sTripsSummary;

    private Date mUpdatedDate;
    private boolean mGettingSummary;
    /**
     * Multi-mode flag of the last fetch started; a cached summary is reused only when a caller
     * asks for the same flag.
     */
    private boolean mSummarizeMultiMode;
    private Exception mErrorGettingSummary;

    private List<TripsModeSummary> mSummary;
    private int mTotalTrips;
    private int mTotalMiles;
    private int mTotalCalories;
    /**
     * Taken from the boolean data field of /member/hasmultimodetrip; stays false when that field
     * is missing or not a boolean.
     */
    private boolean mHasMultiModeTrip;

    private boolean mRefresh;
    /**
     * Tie-break order for modes with equal trip counts; an earlier position sorts first.
     */
    private final List<Integer> mDisplayOrder = Arrays.asList(
            18,
            16,
            13,
            7,
            6,
            17,
            14,
            8,
            12);

    /**
     * Example: modes 13 and 7 with 5 trips each sit at indexes 2 and 3, so 2 - 3 = -1 puts 13
     * first. A mode not in mDisplayOrder keeps index 0, the same as mode 18, so those two compare
     * as equal.
     */
    private final Comparator<TripsModeSummary> TripsModeSummaryTripsOrderComparator = new Comparator<TripsModeSummary>() {
        @Override
        public int compare(TripsModeSummary mode1, TripsModeSummary mode2) {
            // Compare trips most to least. 
            int tripsDifference = mode2.getTrips() - mode1.getTrips();
            
            if (tripsDifference != 0) {
                return tripsDifference;
            }
            
            // If the modes have the same number of trips, use the display order defined.
            int topMode1Index = 0;
            int topMode2Index = 0;
            
            for (int i = 0; i < mDisplayOrder.size(); i++) {
                int topMode = mDisplayOrder.get(i);
                
                if (topMode == mode1.getMode()) {
                    topMode1Index = i;
                }
                
                if (topMode == mode2.getMode()) {
                    topMode2Index = i;
                }
            }
            
            return topMode1Index - topMode2Index;
        }
    };

    public static TripsSummary get() {
        if (sTripsSummary == null) {
            sTripsSummary = new TripsSummary();
        }
        return sTripsSummary;
    }

    private TripsSummary() {
        mSummary = new ArrayList<TripsModeSummary>();
        // Registration is never undone here, so every change message below reaches the singleton
        // for as long as it exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Each handler only flags the cache stale; the new summary arrives on the next fetchSummary or
     * refreshSummary.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripMessage(Trip.PostedTripMessage message) {
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripProfileMessage(TripProfile.PostedTripProfileMessage message) {
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripMessage(Trips.DeletedTripMessage message) {
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripProfileMessage(TripProfiles.DeletedTripProfileMessage message) {
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddedSyncedTripsMessage(TripSyncSettings.AddedSyncedTripsMessage message) {
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatedHolidayDayOffMessage(TripsCalendar.UpdatedHolidayDayOffMessage message) {
        tripsChanged();
    }

    private void tripsChanged() {
        mRefresh = true;
    }

    /**
     * Needs a non-null context, whose application context serves both requests. A call made while
     * a fetch is running returns without posting; the caller hears the outcome when that fetch
     * ends.
     */
    public void fetchSummary(final Context context, final boolean summarizeMultiMode) {
        final Context appContext = context.getApplicationContext();

        if (mUpdatedDate != null) {
            Date currentDate = new Date();
            long updatedSecondsAgo = (currentDate.getTime() - mUpdatedDate.getTime()) / 1000;
            int seconds = (int)updatedSecondsAgo;

            // Invalidate list after at least 10 minutes
            if (seconds > 600) {
                clearSummary();
            }
        }

        // Example: a summary cached with summarizeMultiMode false and a call with true differ in
        // flag, so a new fetch runs even inside the ten minutes.
        if (mUpdatedDate != null && !mRefresh && mSummarizeMultiMode == summarizeMultiMode) {
            // Summary is already loaded.
            EventBus.getDefault().post(new GotTripsSummaryMessage());
            return;
        }

        if (mGettingSummary) {
            // Already getting summary.
            return;
        }

        mGettingSummary = true;
        mErrorGettingSummary = null;
        // Stored before the request, so the cache check and refreshSummary use the flag of the
        // fetch in progress.
        mSummarizeMultiMode = summarizeMultiMode;

        // A new service is built for each fetch, unlike the reused ones in TripsCalendar and
        // TripsCompleted.
        WebService webService = new WebService(appContext);

        webService.setDownloadListener(new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String output) {
                try {
                    JSONObject jsonObject = new JSONObject(output);
                    if (jsonObject.has("data")) {
                        mHasMultiModeTrip = jsonObject.optBoolean("data", false);
                    }

                    // The summary request is sent only from inside this success handler, so the
                    // two calls run in order and mHasMultiModeTrip is set before the totals.
                    WebService summaryWebService = new WebService(appContext);
                    summaryWebService.setDownloadListener(new WebService.DownloadListener() {
                        @Override
                        public void onDownloadComplete(String output) {
                            try {
                                JSONObject jsonObject = new JSONObject(output);
                                JSONArray tripsModeSummariesJSONArray = jsonObject.getJSONArray("data");

                                List<TripsModeSummary> summary = new ArrayList<TripsModeSummary>();

                                // Calculate total trips, miles, and calories from each mode.
                                int trips = 0;
                                int miles = 0;
                                int calories = 0;

                                if (tripsModeSummariesJSONArray.length() > 0) {
                                    for (int i = 0; i < tripsModeSummariesJSONArray.length(); i++) {
                                        JSONObject tripsModeSummaryJSONObject = (JSONObject) tripsModeSummariesJSONArray.get(i);
                                        TripsModeSummary tripsModeSummary = new TripsModeSummary(tripsModeSummaryJSONObject);

                                        Branding branding = Branding.get(context);

                                        // A mode is kept when the branding allows it or when it
                                        // already has trips, and only kept modes add to the
                                        // totals. Example: kept modes with 3 and 4 trips give
                                        // mTotalTrips 7.
                                        if (branding.modeAllowed(tripsModeSummary.getMode()) ||
                                            tripsModeSummary.getTrips() > 0) {
                                            trips += tripsModeSummary.getTrips();
                                            miles += tripsModeSummary.getMiles();
                                            calories += tripsModeSummary.getCalories();

                                            summary.add(tripsModeSummary);
                                        }
                                    }
                                }

                                // Sort modes by number of trips, then by display order.
                                Collections.sort(summary, TripsModeSummaryTripsOrderComparator);

                                // Replacing the list means a reference taken earlier from
                                // getSummary does not see the new data.
                                mSummary = summary;
                                mTotalTrips = trips;
                                mTotalMiles = miles;
                                mTotalCalories = calories;
                                mGettingSummary = false;
                                mUpdatedDate = new Date();
                                mRefresh = false;

                                EventBus.getDefault().post(new GotTripsSummaryMessage());
                            } catch (Exception exception) {
                                failedToGetSummary(exception);
                            }
                        }

                        @Override
                        public void onDownloadFailed(Exception exception) {
                            failedToGetSummary(exception);
                        }
                    });

                    Map<String, String> summaryQueryStrings = new HashMap<>();
                    summaryQueryStrings.put("summarize_multimode_trips", summarizeMultiMode ? "true" : "false");
                    summaryQueryStrings.put("combine_rideshare", "true");
                    summaryWebService.callQummuteWebservice("/member/tripssummary",
                            "GET", null, summaryQueryStrings, null, false, null);
                } catch (Exception exception) {
                    failedToGetSummary(exception);
                }
            }

            @Override
            public void onDownloadFailed(Exception exception) {
                failedToGetSummary(exception);
            }
        });

        webService.callQummuteWebservice("/member/hasmultimodetrip",
                "GET", null, null, null, false, null);
    }

    /**
     * Leaves empty totals and a null timestamp, so the next fetchSummary goes to the server.
     */
    private void failedToGetSummary(Exception exception) {
        mErrorGettingSummary = exception;
        clearSummary();
        mGettingSummary = false;
        mUpdatedDate = null;
        mRefresh = false;

        EventBus.getDefault().post(new FailedToGetTripsSummaryMessage());
    }

    /**
     * Reuses the flag of the last fetch started; before any fetch that flag is false.
     */
    public void refreshSummary(Context context) {
        mRefresh = true;
        fetchSummary(context, mSummarizeMultiMode);
    }

    /**
     * Empties the current list in place, so a caller holding it from getSummary sees it empty too;
     * mRefresh and mGettingSummary are left unchanged.
     */
    public void clearSummary() {
        mSummary.clear();
        mTotalTrips = 0;
        mTotalMiles = 0;
        mTotalCalories = 0;
        mHasMultiModeTrip = false;
        mUpdatedDate = null;
    }

    public List<TripsModeSummary> getSummary() {
        return mSummary;
    }

    public int getTotalTrips() {
        return mTotalTrips;
    }

    public int getTotalMiles() {
        return mTotalMiles;
    }

    public int getTotalCalories() {
        return mTotalCalories;
    }

    public boolean isHasMultiModeTrip() {
        return mHasMultiModeTrip;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorGettingSummary() {
        return mErrorGettingSummary;
    }

    public boolean isGettingSummary() {
        return mGettingSummary;
    }

}
