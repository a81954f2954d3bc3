/*
 * Keeps one shared, day-long cache of GTFS feeds from "/public/gtfsagencies", using the same flow
 * as the FAQ cache. fetchFeeds posts GotFeedsMessage at once for a fresh cache, or else sends a
 * request through a WebService whose listener is attached once. Success stores the feeds sorted by
 * name and posts GotFeedsMessage. Any error clears them and posts FailedToGetFeedsMessage.
 * agencyName and feed look up entries by feed id in the cached list.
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

public class GTFSFeeds {
    private static GTFSFeeds sGTFSFeeds;

    private List<GTFSFeed> mFeeds;
    private Date mUpdatedDate;
    private Exception mErrorGettingFeeds;
    private boolean mGettingFeeds;
    /**
     * Set by refreshFeeds to force a request despite a fresh cache; cleared when the request
     * succeeds or fails.
     */
    private boolean mRefresh;
    private transient WebService mWebService;

    public static GTFSFeeds get() {
        if (sGTFSFeeds == null) {
            sGTFSFeeds = new GTFSFeeds();
        }

        return sGTFSFeeds;
    }

    private GTFSFeeds() {
        mFeeds = new ArrayList<>();
    }

    public static class GotFeedsMessage {}
    public static class FailedToGetFeedsMessage {}

    public void fetchFeeds(Context context) {
        Context appContext = context.getApplicationContext();

        if (mUpdatedDate != null) {
            Date now = new Date();
            long diffInMs = now.getTime() - mUpdatedDate.getTime();
            int diffInSec = (int)(diffInMs / 1000);

            // 86400 seconds is 24 hours; once older than that, the cache is cleared and
            // mUpdatedDate becomes null, so a request is sent below.
            if (diffInSec > 86400) {
                clearFeeds();
            }
        }

        if (mUpdatedDate != null && !mRefresh) {
            EventBus.getDefault().post(new GotFeedsMessage());
        } else {
            // A call while a request is in flight sends nothing and waits for that request's
            // message.
            if (!mGettingFeeds) {
                mGettingFeeds = true;
                mErrorGettingFeeds = null;

                // Created once, and the listener attached here serves every later request.
                if (mWebService == null) {
                    mWebService = new WebService(appContext);
                    mWebService.setDownloadListener(new WebService.DownloadListener() {
                        @Override
                        public void onDownloadComplete(String body) {
                            try {
                                JSONObject bodyJSON = new JSONObject(body);
                                // getJSONArray and getJSONObject throw on a missing "data" key or
                                // a non-object element, failing the whole fetch.
                                JSONArray feedsJSON = bodyJSON.getJSONArray("data");
                                List<GTFSFeed> feeds = new ArrayList<>();

                                if (feedsJSON.length() > 0) {
                                    for (int i = 0; i < feedsJSON.length(); i++) {
                                        JSONObject feedJSON = feedsJSON.getJSONObject(i);
                                        GTFSFeed feed = new GTFSFeed(feedJSON);

                                        feeds.add(feed);
                                    }
                                }

                                feeds.sort(Comparators.GTFSFeedNameComparator);

                                mFeeds = feeds;
                                mGettingFeeds = false;
                                mRefresh = false;
                                mUpdatedDate = new Date();

                                EventBus.getDefault().post(new GotFeedsMessage());
                            } catch (Exception e) {
                                failedToGetFeeds(e);
                            }
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            failedToGetFeeds(e);
                        }
                    });
                }

                Map<String, String> params = null;

                if (Branding.get(appContext).isBranded() &&
                        Branding.get(appContext).getOperatingRegionId() > 0) {
                    params = new HashMap<>();
                    // The region filter is sent as "region_id", and only for a branded build with
                    // a positive region.
                    params.put("region_id", String.valueOf(Branding.get(appContext).getOperatingRegionId()));
                }

                mWebService.callQummuteWebservice("/public/gtfsagencies", "GET", null, params, null, false, null);
            }
        }
    }

    /**
     * Nulls mUpdatedDate and clears mRefresh and mGettingFeeds so the next fetchFeeds retries from
     * scratch.
     */
    private void failedToGetFeeds(Exception e) {
        mErrorGettingFeeds = e;
        clearFeeds();
        mGettingFeeds = false;
        mUpdatedDate = null;
        mRefresh = false;

        EventBus.getDefault().post(new FailedToGetFeedsMessage());
    }

    /**
     * When a request is already in flight, this only sets the flag, and that request then clears
     * it.
     */
    public void refreshFeeds(Context context) {
        mRefresh = true;
        fetchFeeds(context);
    }

    private void clearFeeds() {
        mFeeds.clear();
        mUpdatedDate = null;
    }

    /**
     * Returns the first match's agency name, or "" when no feed has this id, which includes when
     * the list is empty.
     */
    public String agencyName(int feedId) {
        for (GTFSFeed feed : mFeeds) {
            if (feed.getFeedId() == feedId) {
                return feed.getAgencyName();
            }
        }

        return "";
    }

    /**
     * Same linear search as agencyName but returns the feed itself, or null when not found.
     */
    public GTFSFeed feed(int feedId) {
        for (GTFSFeed feed : mFeeds) {
            if (feed.getFeedId() == feedId) {
                return feed;
            }
        }

        return null;
    }

    public List<GTFSFeed> getFeeds() {
        return mFeeds;
    }
    public Date getUpdatedDate() {
        return mUpdatedDate;
    }
    public Exception getErrorGettingFeeds() {
        return mErrorGettingFeeds;
    }
    public boolean isGettingFeeds() {
        return mGettingFeeds;
    }
}
