/*
 * Keeps one shared, in-memory list of account deletion reasons, loaded from the web service and
 * held for up to ten minutes. Callers call fetchReasons or refreshReasons and then listen on the
 * EventBus. GotDeleteReasonsMessage means getReasons holds the current list, and
 * FailedToGetDeleteReasonsMessage means getErrorFetchingReasons holds the cause. mUpdatedDate,
 * mGettingReasons and mRefresh together decide whether a call answers from the cache, starts a
 * request, or does nothing because a request is already running. selectedReason reports a chosen
 * reason separately and posts no result.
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

public class DeleteReasons {
    /**
     * Created lazily by get(), so every caller shares this one instance's list and flags.
     */
    private static DeleteReasons sDeleteReasons;
    private List<DeleteReason> mReasons = new ArrayList<>();
    private Date mUpdatedDate;
    private Exception mErrorFetchingReasons;
    private boolean mGettingReasons;
    /**
     * Each is created on first use and then reused, so its listener is attached only once.
     */
    private transient WebService mFetchReasonsWebService, mSelectReasonWebService;
    /**
     * Set by refreshReasons to force a request even when the cache is fresh, and cleared when that
     * request succeeds or fails.
     */
    private boolean mRefresh;

    public static DeleteReasons get() {
        if(sDeleteReasons == null) {
            sDeleteReasons = new DeleteReasons();
        }
        return sDeleteReasons;
    }

    private DeleteReasons() {

    }

    public void fetchReasons(Context context) {
        if(mUpdatedDate != null) {
            // Age of the cache in whole seconds. For example, an update 601 seconds ago clears the
            // list and nulls mUpdatedDate, which sends the call on to a new request.
            int seconds = (int) ((new Date().getTime() - mUpdatedDate.getTime()) / 1000);
            if (seconds > 600) {
                // More than 10 minutes have passed, clear reasons
                clearReasons();
            }
        }
        // A fresh cache answers at once with the success message, without touching the network.
        if(mUpdatedDate != null && ! mRefresh) {
            EventBus.getDefault().post(new GotDeleteReasonsMessage());
            return;
        }
        // While a request is in flight, a repeated call returns without posting anything, and the
        // caller gets the message from the running request. A pending mRefresh stays set until
        // that request ends.
        if(mGettingReasons) return;
        mGettingReasons = true;
        mErrorFetchingReasons = null;
        if(mFetchReasonsWebService == null) {
            mFetchReasonsWebService = new WebService(context.getApplicationContext());
            mFetchReasonsWebService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<DeleteReason> groups = new ArrayList<>();
                        if(jsonArray. length() > 0) {
                            for(int index = 0; index < jsonArray.length(); index ++) {
                                jsonObject = jsonArray.getJSONObject(index);
                                DeleteReason deleteReason = new DeleteReason(jsonObject);
                                groups.add(deleteReason);
                            }
                        }
                        // The parsed list replaces mReasons as a new object only after sorting, so
                        // the list is never seen half-filled. An empty data array gives an empty
                        // list that still counts as a successful update.
                        groups.sort(Comparators.DeleteReasonOrderComparator);
                        mReasons = groups;

                        mGettingReasons = false;
                        mRefresh = false;
                        mUpdatedDate = new Date();
                        EventBus.getDefault().post(new GotDeleteReasonsMessage());
                    }
                    catch (Exception error) {
                        // Any parse error, including a missing data array, takes the same path as
                        // a network failure.
                        failedToGetReasons(error);
                    }
                }

                @Override
                public void onDownloadFailed(Exception error) {
                    failedToGetReasons(error);
                }
            });
        }
        mFetchReasonsWebService.callQummuteWebservice("/public/deleteaccountreasons", "GET", null, null, null, false, null);
    }

    private void failedToGetReasons(Exception error) {
        mErrorFetchingReasons = error;
        // Clearing also nulls mUpdatedDate, so the next fetch goes to the network again.
        clearReasons();
        mGettingReasons = false;
        mUpdatedDate = null;
        mRefresh = false;
        EventBus.getDefault().post(new FailedToGetDeleteReasonsMessage());
    }

    public void selectedReason(Context context, DeleteReason reason) {
        if(mSelectReasonWebService == null) {
            mSelectReasonWebService = new WebService(context);
            mSelectReasonWebService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String response) {
                }

                @Override
                public void onDownloadFailed(Exception error) {
                }
            });
        }

        Map<String, String> data = new HashMap<>();
        // Reports the chosen reason with delete set to false. Both listener methods are empty, so
        // the outcome is neither stored nor posted.
        data.put("reason", String.valueOf(reason.getReasonId()));
        data.put("delete", "false");
        mSelectReasonWebService.callQummuteWebservice("/member/v2/delete", "POST", null, null, data, false, null);
    }

    public void refreshReasons(Context context) {
        mRefresh = true;
        fetchReasons(context);
    }

    public void clearReasons() {
        // Empties the current list in place, so a list reference obtained earlier from getReasons
        // also becomes empty.
        mReasons.clear();
        mUpdatedDate = null;
    }

    public List<DeleteReason> getReasons() {
        return mReasons;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorFetchingReasons() {
        return mErrorFetchingReasons;
    }

    public boolean isGettingReasons() {
        return mGettingReasons;
    }

    public static class GotDeleteReasonsMessage { }
    public static class FailedToGetDeleteReasonsMessage { }
}
