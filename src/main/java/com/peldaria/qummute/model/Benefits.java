/*
 * Keeps one process-wide cache of the user's benefit totals, points and per-mode trip counts,
 * fetched from the message-center web service. Each event handled by the subscribers below only
 * marks the cache as stale; nothing is downloaded until fetchBenefits or refreshBenefits runs. A
 * fetch posts GotBenefitsMessage, either at once from a fresh cache or after a successful
 * download, and posts FailedToGetBenefitsMessage after any error, clearing the totals. The cache
 * expires ten minutes after its last successful load, and only one download runs at a time.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class Benefits {
    private static Benefits sBenefits;

    /**
     * Registers when the single instance is first built, so the handlers below receive events from
     * then on.
     */
    private Benefits() {
        EventBus.getDefault().register(this);
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static Benefits get() {
        if (sBenefits == null) {
            sBenefits = new Benefits();
        }
        return sBenefits;
    }

    // Trips
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripMessage(Trip.PostedTripMessage postedTripMessage) {
        benefitsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripMessage(Trips.DeletedTripMessage deletedTripMessage) {
        benefitsChanged();
    }

    // Trip Profiles
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripProfileMessage(TripProfile.PostedTripProfileMessage postedTripProfileMessage) {
        benefitsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripProfileMessage(TripProfiles.DeletedTripProfileMessage deletedTripProfileMessage) {
        benefitsChanged();
    }

    // Import Trips
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddedSyncedTripsMessage(TripSyncSettings.AddedSyncedTripsMessage addedSyncedTripsMessage) {
        benefitsChanged();
    }

    // Calendar
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatedHolidayDayOffMessage(TripsCalendar.UpdatedHolidayDayOffMessage updatedHolidayDayOffMessage) {
        benefitsChanged();
    }

    // Profile
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangedProfileMessage(User.ChangedProfileMessage changedProfileMessage) {
        benefitsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeLocationChangedMessage(Location.HomeLocationChangedMessage homeLocationChangedMessage) {
        benefitsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrganizationLocationChangedMessage(Location.OrganizationLocationChangedMessage organizationLocationChangedMessage) {
        benefitsChanged();
    }

    // Vehicles
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddedVehicleMessage(Vehicles.AddedVehicleMessage addedVehicleMessage) {
        benefitsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetPrimaryVehicleMessage(Vehicles.SetPrimaryVehicleMessage setPrimaryVehicleMessage) {
        benefitsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedVehicleMessage(Vehicles.DeletedVehicleMessage deletedVehicleMessage) {
        benefitsChanged();
    }

    // Redemptions
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedeemedRewardMessage(User.RedeemedRewardMessage redeemedRewardMessage) {
        benefitsChanged();
    }

    /**
     * Only marks the cache stale, so the next fetchBenefits skips the cached shortcut and
     * downloads again.
     */
    private void benefitsChanged() {
        mRefresh = true;
    }

    public static class GotBenefitsMessage { // Successfully fetched benefits
    }

    public static class FailedToGetBenefitsMessage { // Not able to fetch benefits
    }

    public void fetchBenefits(Context context) {

        // Age is measured in whole seconds. A load 11 minutes old is 660 s, which is above 600, so
        // the cache is cleared and mUpdatedDate becomes null, forcing a download below.
        if ((mUpdatedDate != null) && ((int) ((new Date().getTime() - mUpdatedDate.getTime()) / 1000L) > 10 * 60)) { // 10 minutes
            clearBenefits();
        }

        if (mUpdatedDate != null && !mRefresh) {

            // Nothing changed since the last fetch; report the cached benefits.
            EventBus.getDefault().post(new GotBenefitsMessage());

            return;
        }

        // A call made while a download is running returns without posting. Subscribers still get
        // GotBenefitsMessage or FailedToGetBenefitsMessage when that download ends.
        if (mGettingBenefits) {
            // Already getting benefits. Ignore.
            return;
        } else {
            mGettingBenefits = true;
        }

        // Clears the last error so that getErrorGettingBenefits reflects only this attempt.
        mErrorGettingBenefits = null;

        // The service and its listener are made once and reused, and the listener writes straight
        // into this singleton's fields.
        if (mWebService == null) {
            mWebService = new WebService(context.getApplicationContext());
            mWebService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String response) {
                    // Malformed JSON, or a missing "data", "benefits", "user" or "trips" entry,
                    // throws and goes to the failure path. Any fields written before the throw are
                    // then cleared.
                    try {
                        JSONObject jo = new JSONObject(response);
                        JSONObject joData = jo.getJSONObject("data");

                        final JSONObject joBenefits = joData.getJSONObject("benefits");

                        // Missing numeric entries default to 0 instead of failing.
                        mCalories = joBenefits.optInt("calories", 0);
                        mEmissions = joBenefits.optInt("emissions", 0);
                        mGas = joBenefits.optInt("gas", 0);
                        mMiles = joBenefits.optInt("miles", 0);
                        mPoints = joBenefits.optInt("points", 0);
                        mRewards = joBenefits.optInt("rewards", 0);
                        mSavings = joBenefits.optInt("savings", 0);

                        JSONObject joUser = joData.getJSONObject("user");

                        mPrimaryVehicle = joUser.optBoolean("primary_vehicle", false);
                        mRedemptions = joUser.optBoolean("redemptions", false);
                        mPointsBalance = joUser.optInt("points_balance", 0);

                        // Gender. Starts at 1
                        String gender = WebService.optString(joUser, "gender");
                        if (gender != null) {
                            // M maps to 2, F to 3 and any other text to 1. If optString gives
                            // null, the previous value is kept, which is 0 before any load.
                            if (gender.equalsIgnoreCase("M")) {
                                mGender = 2;
                            } else if (gender.equalsIgnoreCase("F")) {
                                mGender = 3;
                            } else {
                                mGender = 1;
                            }
                        }

                        // Trips
                        final JSONArray jaUserTrips = joUser.getJSONArray("trips");

                        mRideshareDriverTrips = 0;
                        mRideshareRiderTrips = 0;
                        mBikeTrips = 0;
                        mWalkTrips = 0;
                        mTelecommuteTrips = 0;
                        mCompWorkWeekTrips = 0;
                        mTransitTrips = 0;
                        mMultimodeTrips = 0;

                        if (jaUserTrips.length() > 0) {
                            int mode;
                            for (int t = 0; t < jaUserTrips.length(); t++) {
                                JSONObject joUserTripsTrip = (JSONObject) (jaUserTrips.get(t));
                                // Counters are zeroed first, so a mode missing from the
                                // response counts 0. Unknown modes are ignored, and
                                // an entry without "trips" stores -1.
                                mode = joUserTripsTrip.optInt("mode", -1);

                                int tripCount = joUserTripsTrip.optInt("trips", -1);
                                // An entry {"mode": 6, "trips": 3} sets mBikeTrips to 3. A later
                                // entry with the same mode overwrites that count rather than
                                // adding to it.
                                switch (mode) {
                                    case 4:
                                        mRideshareDriverTrips = tripCount;
                                        break;
                                    case 5:
                                        mRideshareRiderTrips = tripCount;
                                        break;
                                    case 6:
                                        mBikeTrips = tripCount;
                                        break;
                                    case 7:
                                        mWalkTrips = tripCount;
                                        break;
                                    case 8:
                                        mTelecommuteTrips = tripCount;
                                        break;
                                    case 12:
                                        mCompWorkWeekTrips = tripCount;
                                        break;
                                    case 13:
                                        mTransitTrips = tripCount;
                                        break;
                                    case 14:
                                        mMultimodeTrips = tripCount;
                                        break;
                                }
                            }
                        }

                        // The flags are reset before posting, so a subscriber that calls
                        // fetchBenefits in response gets the cached result at once instead of
                        // being ignored.
                        mGettingBenefits = false;
                        mRefresh = false;
                        mUpdatedDate = new Date();

                        EventBus.getDefault().post(new GotBenefitsMessage());
                    } catch (Exception e) {
                        failedToGetBenefits(e);
                    }
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    failedToGetBenefits(e);
                }
            });
        }
        // Reached on every call that passes the checks above, reusing the listener set on the
        // first call.
        mWebService.callQummuteWebservice("/member/v2/messagecenter", "GET", null, null, null, false, null);
    }

    /**
     * Clears the totals and nulls mUpdatedDate, so the next fetchBenefits always downloads. The
     * exception stays readable until the next attempt starts.
     */
    private void failedToGetBenefits(Exception exception) {
        mErrorGettingBenefits = exception;
        clearBenefits();

        // Finished anyway.
        mGettingBenefits = false;
        mUpdatedDate = null;
        mRefresh = false;

        EventBus.getDefault().post(new FailedToGetBenefitsMessage());
    }

    /**
     * Forces the next download past the cache. If a download is already running, this call returns
     * without starting another.
     */
    public void refreshBenefits(Context context) {
        mRefresh = true;
        fetchBenefits(context);
    }

    /**
     * Leaves gender, the error and the fetch flags alone. Nulling mUpdatedDate makes the next
     * fetch download.
     */
    public void clearBenefits() {
        mCalories = 0;
        mEmissions = 0;
        mGas = 0;
        mMiles = 0;
        mPoints = 0;
        mRewards = 0;
        mSavings = 0;

        mPrimaryVehicle = false;
        mRedemptions = false;
        mPointsBalance = 0;

        mRideshareDriverTrips = 0;
        mRideshareRiderTrips = 0;
        mBikeTrips = 0;
        mWalkTrips = 0;
        mTelecommuteTrips = 0;
        mCompWorkWeekTrips = 0;
        mTransitTrips = 0;
        mMultimodeTrips = 0;

        mUpdatedDate = null;
    }

    /**
     * True when the rider, bike, walk, transit, telecommute and CompWorkWeek counts add up to 0;
     * driver and multimode trips are not counted. Also true before any load.
     */
    public boolean alwaysDrove() {
        return mRideshareRiderTrips + mBikeTrips + mWalkTrips + mTransitTrips + mTelecommuteTrips + mCompWorkWeekTrips == 0;
    }

    public int getCalories() {
        return mCalories;
    }

    public int getEmissions() {
        return mEmissions;
    }

    public int getGas() {
        return mGas;
    }

    public int getMiles() {
        return mMiles;
    }

    public int getPoints() {
        return mPoints;
    }

    public int getRewards() {
        return mRewards;
    }

    public int getSavings() {
        return mSavings;
    }

    public boolean isPrimaryVehicle() {
        return mPrimaryVehicle;
    }

    public boolean isRedemptions() {
        return mRedemptions;
    }

    public int getPointsBalance() {
        return mPointsBalance;
    }

    public int getRideshareDriverTrips() {
        return mRideshareDriverTrips;
    }

    public int getRideshareRiderTrips() {
        return mRideshareRiderTrips;
    }

    public int getBikeTrips() {
        return mBikeTrips;
    }

    public int getWalkTrips() {
        return mWalkTrips;
    }

    public int getTelecommuteTrips() {
        return mTelecommuteTrips;
    }

    public int getCompWorkWeekTrips() {
        return mCompWorkWeekTrips;
    }

    public int getTransitTrips() {
        return mTransitTrips;
    }

    public int getMultimodeTrips() {
        return mMultimodeTrips;
    }

    public int getTotalTrips() {
        return mRideshareDriverTrips +
                mRideshareRiderTrips +
                mBikeTrips +
                mWalkTrips +
                mTelecommuteTrips +
                mCompWorkWeekTrips +
                mTransitTrips;
        // mMultimodeTrips not counted here.
    }

    /**
     * 0 until a load that includes a gender, then 1, 2 or 3 as mapped in fetchBenefits.
     */
    public int getGender() {
        return mGender;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorGettingBenefits() {
        return mErrorGettingBenefits;
    }

    public boolean isGettingBenefits() {
        return mGettingBenefits;
    }

    /**
     * Time of the last successful load; null means there is no usable cache.
     */
    private Date mUpdatedDate;
    /**
     * True only while a download is running, and set back to false on both success and failure.
     */
    private boolean mGettingBenefits;
    private Exception mErrorGettingBenefits;
    private int mCalories;
    private int mEmissions;
    private int mGas;
    private int mMiles;
    private int mPoints; // Total points.
    private int mRewards;
    private int mSavings;
    /**
     * Set by any subscribed event or by refreshBenefits, and cleared when a download ends.
     */
    private boolean mRefresh;

    private boolean mPrimaryVehicle;
    private boolean mRedemptions;
    private int mPointsBalance;

    private int mRideshareDriverTrips;
    private int mRideshareRiderTrips;
    private int mBikeTrips;
    private int mWalkTrips;
    private int mTelecommuteTrips;
    private int mCompWorkWeekTrips;
    private int mTransitTrips;
    private int mMultimodeTrips;

    private int mGender;

    /**
     * Created by the first fetchBenefits call and kept for later ones.
     */
    private transient WebService mWebService;

}
