/*
 * Keeps one cached list of the member's points history. It mixes PointsAward entries from
 * "actions" with TripListing entries from "trips", all sorted together by date. fetchAwards
 * reposts GotAwardsMessage while the cache is under ten minutes old and not marked for refresh;
 * otherwise it starts one request to the member points endpoint, unless one is already running.
 * The singleton registers itself on the EventBus when created, and trip, trip profile, synced trip
 * and holiday changes only mark the cache for refresh. A successful response stores the list, the
 * total and the user's time zone; any error clears the list and posts FailedToGetAwardsMessage.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class PointsAwarded extends Trips {
    private static PointsAwarded sPointsAwarded; // Singleton
    private transient WebService mWebService;
    /**
     * Each element is either a PointsAward or a TripListing, so readers must check the type of
     * every entry.
     */
    private List<Object> mAwards; // List stores both PointsAward and TripListing objects
    /**
     * Taken from "total" in the response. It keeps the previous value when the key is absent, and
     * a failure does not reset it.
     */
    private int mTotalAwards;
    private boolean mGettingAwards;
    private boolean mRefresh;
    private Date mUpdatedDate;
    private Exception mErrorGettingAwards;

    /**
     * EventBus calls these handlers on the main thread. Each one only sets the refresh flag, so
     * nothing is fetched until the next fetchAwards or refreshAwards call.
     */
    @SuppressWarnings("UnusedParameters")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripMessage(Trip.PostedTripMessage message) {
        pointsAwardedChanged();
    }

    @SuppressWarnings("UnusedParameters")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripProfileMessage(TripProfile.PostedTripProfileMessage message) {
        pointsAwardedChanged();
    }

    @SuppressWarnings("UnusedParameters")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripMessage(Trips.DeletedTripMessage message) {
        pointsAwardedChanged();
    }

    @SuppressWarnings("UnusedParameters")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripProfileMessage(TripProfiles.DeletedTripProfileMessage message) {
        pointsAwardedChanged();
    }

    @SuppressWarnings("UnusedParameters")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddedSyncedTripsMessage(TripSyncSettings.AddedSyncedTripsMessage message) {
        pointsAwardedChanged();
    }

    @SuppressWarnings("UnusedParameters")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatedHolidayDayOffMessage(TripsCalendar.UpdatedHolidayDayOffMessage message) {
        pointsAwardedChanged();
    }

    private void pointsAwardedChanged() {
        // Mark the awards to be refreshed on the next fetch.
        mRefresh = true;
    }

    // Get the singleton PointsAwarded.
    public static PointsAwarded get() {
        if (sPointsAwarded == null) {
            sPointsAwarded = new PointsAwarded();
        }
        return sPointsAwarded;
    }

    /**
     * Registering here means the single instance receives the change messages as soon as get()
     * first creates it.
     */
    private PointsAwarded() {
        EventBus.getDefault().register(this);
        mAwards = new ArrayList<>();
    }

    public void fetchAwards(final Context context) {
        // The listener is built only on the first request and captures that call's application
        // context, which it then uses for every later response.
        final Context appContext = context.getApplicationContext();

        // Check if the current awards are too old to be displayed.
        if (mUpdatedDate != null) {
            long timeSinceLastFetch = new Date().getTime() - mUpdatedDate.getTime();

            // If it has been more than 10 minutes (600 seconds) since the last fetch,
            // consider the awards outdated, reset them to empty, and fetch new ones.
            int diff = (int)(timeSinceLastFetch / 1000);
            if (diff > 600) {
                clearAwards();
            }
        }

        // If the awards were already retrieved and have not been marked for a refresh,
        // just post the already retrieved awards.
        if ((mUpdatedDate != null) && (!mRefresh)) {
            EventBus.getDefault().post(new GotAwardsMessage());
            return;
        }

        // While a request is in flight, further calls start nothing and post nothing.
        if (!mGettingAwards) {
            mGettingAwards = true;
            mErrorGettingAwards = null;

            if (mWebService == null) {
                mWebService = new WebService(appContext);
                mWebService.setDownloadListener(new WebService.DownloadListener() {
                    @Override
                    public void onDownloadComplete(String responseString) {
                        try {
                            JSONObject responseJSONObject = new JSONObject(responseString);

                            // getJSONObject throws when "data" is absent or not an object, which
                            // reports the fetch as failed.
                            JSONObject data = responseJSONObject.getJSONObject("data");

                            // Set the user's timezone based on what's returned in this
                            // webservice call.
                            if (data.has("user_timezone")) {
                                // Without a "user_timezone" key the stored zone is left unchanged;
                                // a non-numeric value sets 0.
                                User.get(appContext).setTimeZoneId(
                                    data.optInt("user_timezone", 0));
                            }

                            if (data.has("total")) {
                                mTotalAwards = data.optInt("total", 0);
                            }

                            // Start with empty arrays.
                            JSONArray actions = new JSONArray();
                            JSONArray trips = new JSONArray();

                            if (data.has("actions")) {
                                // optJSONArray yields null when the key holds something other than
                                // an array; the null checks below then skip that group.
                                actions = data.optJSONArray("actions");
                            }

                            if (data.has("trips")) {
                                trips = data.optJSONArray("trips");
                            }

                            // Actions are added before trips, and the date sort then interleaves
                            // both kinds using one comparator. An empty result still replaces the
                            // old list.
                            List<Object> awards = new ArrayList<>();

                            // Add all points actions to the list of awards.
                            if (actions != null) {
                                if (actions.length() > 0) {
                                    for (int i = 0; i < actions.length(); i++) {
                                        // The cast throws for an entry that is not an object,
                                        // which fails the whole fetch instead of skipping that
                                        // entry.
                                        JSONObject actionJSONObject = (JSONObject) actions.get(i);

                                        // Create this as a points award object and add it
                                        // to the awards.
                                        PointsAward pointsAward = new PointsAward(actionJSONObject);
                                        awards.add(pointsAward);
                                    }
                                }
                            }

                            // Add all trips to the list of awards.
                            if (trips != null) {
                                if (trips.length() > 0) {
                                    for (int i = 0; i < trips.length(); i++) {
                                        JSONObject tripJSONObject = (JSONObject) trips.get(i);

                                        // Create this as a trip object and add it to the awards.
                                        TripListing trip = new TripListing(appContext, tripJSONObject);
                                        awards.add(trip);
                                    }
                                }
                            }

                            // An empty result replaces the old list as well.
                            if (!awards.isEmpty()) {
                                // Sort the awards by date.
                                awards.sort(Comparators.PointsAwardedDateComparator);
                            }

                            // Save the awards.
                            mAwards = awards;

                            // State is set before the post so that subscribers read the new list,
                            // a cleared refresh flag and a fresh date.
                            mGettingAwards = false;
                            mRefresh = false;
                            mUpdatedDate = new Date();

                            EventBus.getDefault().post(new GotAwardsMessage());
                        } catch (Exception e) {
                            failedToGetAwards(e);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        failedToGetAwards(e);
                    }
                });
            }

            mWebService.callQummuteWebservice("/member/points",
                    "GET", null, null, null, false, null);
        }
    }

    /**
     * The refresh flag is cleared here as well. Because the date is null afterwards, the next
     * fetch makes a request anyway.
     */
    private void failedToGetAwards(Exception e) {
        mErrorGettingAwards = e;
        clearAwards();
        mGettingAwards = false;
        mUpdatedDate = null;
        mRefresh = false;
        EventBus.getDefault().post(new FailedToGetAwardsMessage());
    }

    public void refreshAwards(Context context) {
        mRefresh = true;
        // Passes the caller's context on; fetchAwards takes the application context from it.
        fetchAwards(context);
    }

    /**
     * Public; it empties the list in place, so any list reference returned earlier by getAwards is
     * emptied too.
     */
    public void clearAwards() {
        mAwards.clear();
        mUpdatedDate = null;
    }

    public int getTotalAwards() {
        return mTotalAwards;
    }

    public List<Object> getAwards() {
        return mAwards;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorGettingAwards() {
        return mErrorGettingAwards;
    }

    public boolean isGettingAwards() {
        return mGettingAwards;
    }

    public static class GotAwardsMessage {
    }

    public static class FailedToGetAwardsMessage {
    }
}
