/*
 * Keeps one shared cache of the user's recent redemptions and their total count, loaded from the
 * "/member/redemptions" web service. fetchRedemptions reuses the cached list for up to 10 minutes
 * unless a refresh is pending. Otherwise it starts one download, whose listener parses the
 * "recent" array into Redemption objects, sorts them, replaces the list and posts
 * GotRedemptionsMessage. A failure clears the list and posts FailedToGetRedemptionsMessage. A
 * User.RedeemedRewardMessage marks the cache stale so that the next fetch downloads.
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

/**
 * A collection of Redemption objects
 */
public class Redemptions {

    private static Redemptions sRedemptions = null;

    private List<Redemption> mRedemptions = new ArrayList<>();
    /**
     * Read from the "total" key, separately from the list size; kept as it is when the key is
     * missing, and not reset by clearRedemptions.
     */
    private int mTotalRedemptions;
    private Date mUpdatedDate;
    private transient WebService mWebService;
    private Exception mErrorGettingRedemptions;
    private boolean mGettingRedemptions;
    private boolean mRefresh;

    /**
     * Global singleton instance of the container
     */
    public static Redemptions get() {
        if (sRedemptions == null) {
            sRedemptions = new Redemptions();
        }
        return sRedemptions;
    }

    /**
     * Private constructor
     */
    private Redemptions() {
        // Registration is what lets onRedeemedRewardMessage receive redeemed-reward messages.
        EventBus.getDefault().register(this);
    }

    /**
     * Message receiver of redeemed rewards
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedeemedRewardMessage(User.RedeemedRewardMessage message) {
        // Only marks the cache stale; nothing downloads until the next fetchRedemptions call.
        redemptionsChanged();
    }

    /**
     * Redemptions have changed
     */
    private void redemptionsChanged() {
        // Makes the next fetchRedemptions skip the cached-result shortcut even when the cache is
        // fresh.
        mRefresh = true;
    }

    /**
     * Go fetch the collection of redemptions from the server
     */
    public void fetchRedemptions(Context context) {
        final Context appContext = context.getApplicationContext();
        if (mUpdatedDate != null) { // Don't refresh More than once every 10 minutes
            long difference = new Date().getTime() - mUpdatedDate.getTime();
            difference = difference / 1000;
            // Example: an update 900 seconds ago is over 600, so the list and timestamp are
            // cleared and the call goes on to download.
            int secondsDifference = (int) difference;
            if (secondsDifference > 600) {
                clearRedemptions();
            }
        }
        // A fresh cache with no pending refresh is answered from memory, still with
        // GotRedemptionsMessage.
        if ((mUpdatedDate != null) && (!mRefresh)) { // Don't refresh More than once every 10 minutes
            EventBus.getDefault().post(new Redemptions.GotRedemptionsMessage());
            return;
        }
        // If a download is already pending, the call does nothing; that download's message answers
        // this caller too.
        if (!mGettingRedemptions) {
            mGettingRedemptions = true;
            mErrorGettingRedemptions = null;
            if (mWebService == null) {
                // Get the redemptions of the current user
                mWebService = new WebService(appContext);
                mWebService.setDownloadListener(new WebService.DownloadListener() {
                    @Override
                    public void onDownloadComplete(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A missing "data" object throws and is reported as a failure. A
                            // missing or empty "recent" array still succeeds, with an empty list.
                            jsonObject = jsonObject.getJSONObject("data");
                            List<Redemption> newRedemptions = new ArrayList<>();
                            if (jsonObject.has("total")) {
                                mTotalRedemptions = jsonObject.optInt("total", 0);
                            }
                            if (jsonObject.has("recent")) {
                                JSONArray jsonArray = jsonObject.optJSONArray("recent");
                                JSONObject jsonReward;
                                if ((jsonArray != null) && (jsonArray.length() > 0)) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // An entry that is not a JSON object throws, and the whole
                                        // response is reported as a failure.
                                        jsonReward = (JSONObject) jsonArray.get(i);
                                        newRedemptions.add(new Redemption(jsonReward));
                                    }
                                    // Ordered with Comparators.RedemptionDateComparator, and only
                                    // when entries were parsed.
                                    newRedemptions.sort(Comparators.RedemptionDateComparator);
                                }
                            }
                            // The list is replaced, not merged, so earlier list references keep
                            // the old entries.
                            mRedemptions = newRedemptions;
                            mGettingRedemptions = false;
                            mRefresh = false;
                            mUpdatedDate = new Date();
                            EventBus.getDefault().post(new Redemptions.GotRedemptionsMessage());
                        } catch (Exception e) {
                            failedToGetRedemptions(e);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        failedToGetRedemptions(e);
                    }
                });
            }
            mWebService.callQummuteWebservice("/member/redemptions", "GET",
                    null, null, null, false, null);
        }
    }

    /**
     * Error getting the redemptions
     */
    private void failedToGetRedemptions(Exception e) {
        mErrorGettingRedemptions = e;
        // Clears the list and timestamp but leaves mTotalRedemptions at its last value.
        clearRedemptions();
        mGettingRedemptions = false;
        mUpdatedDate = null;
        mRefresh = false;
        EventBus.getDefault().post(new Redemptions.FailedToGetRedemptionsMessage());
    }

    /**
     * Force a refresh
     */
    public void refreshRedemptions(Context context) {
        // If a download is already pending, only the flag is set; that download clears it when it
        // finishes.
        mRefresh = true;
        fetchRedemptions(context);
    }

    /**
     * Clear the collection.
     */
    public void clearRedemptions() {
        // Cleared in place, so a list returned earlier by getRedemptions also becomes empty.
        mRedemptions.clear();
        mUpdatedDate = null;
    }

    /**
     * Getters
     */
    public int getTotalRedemptions() {
        return mTotalRedemptions;
    }

    public List<Redemption> getRedemptions() {
        return mRedemptions;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorGettingRedemptions() {
        return mErrorGettingRedemptions;
    }

    public boolean isGettingRedemptions() {
        return mGettingRedemptions;
    }

    public static class GotRedemptionsMessage {
    }

    public static class FailedToGetRedemptionsMessage {
    }
}
