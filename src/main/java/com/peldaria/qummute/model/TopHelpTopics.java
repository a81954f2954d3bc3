/*
 * Keeps one shared list of the top help topics from the public FAQ endpoint and tells listeners
 * through EventBus when it is ready or has failed. A caller runs fetchTopics, or refreshTopics to
 * force a reload, and reads getTopics once GotTopHelpTopicsMessage arrives. mUpdatedDate marks a
 * good load: success sets it and clearTopics nulls it, so it decides both cache hits and the
 * 24-hour expiry. mGettingTopics keeps at most one request in flight. mRefresh asks for one reload
 * and is reset when that request ends, whether it succeeds or fails.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton caching the most asked help topics (shown before the contact form) for
 * up to 24 hours. Results and failures are announced on the default EventBus.
 */
public class TopHelpTopics {

    /* ************************************************** Inner Classes ************************************************* */

    public static class GotTopHelpTopicsMessage {

    }

    public static class FailedToGetTopHelpTopicsMessage {

    }

    /* ************************************************** Static Variables ********************************************** */

    private static TopHelpTopics sTopHelpTopics;

    /* ************************************************** Member Variables ********************************************** */
    private List<HelpTopic> mTopics = new ArrayList<>();
    /**
     * Built by the first fetch that reaches the network and kept afterwards; its listener is
     * attached only then, so every later fetch reuses that same listener.
     */
    private transient WebService mWebService;
    private boolean mGettingTopics;
    private Date mUpdatedDate;
    private boolean mRefresh;

    /* ************************************************** Constructors ************************************************* */

    public static TopHelpTopics get() {
        if (sTopHelpTopics == null) {
            sTopHelpTopics = new TopHelpTopics();
        }
        return sTopHelpTopics;
    }

    private TopHelpTopics() {
    }

    /* ************************************************** Methods ******************************************************* */

    //--------------------------------------------------------------------------------------------------------------------//
    // fetchTopics
    //--------------------------------------------------------------------------------------------------------------------//
    public void fetchTopics(Context context) {

        // If the updated date is over 24 hours old, clear the topics so they are reloaded
        if (mUpdatedDate != null) {
            // Age in whole seconds, and integer division drops the remainder: an age of 86400.9
            // seconds counts as 86400, so the topics stay cached until the age reaches 86401.
            long lengthOfTimeAgo = (new Date().getTime() - mUpdatedDate.getTime()) / 1000;
            if (lengthOfTimeAgo > 86400) {
                clearTopics();
            }
        }

        // If there are already topics and not requesting a refresh, don't re-fetch
        if (mUpdatedDate != null && !mRefresh) {
            // After an expiry mUpdatedDate is null, so control falls through to a network fetch
            // instead. The message is posted before fetchTopics returns, so listeners must already
            // be registered.
            EventBus.getDefault().post(new GotTopHelpTopicsMessage());
            return;
        }

        // Don't fetch if already fetching
        if (mGettingTopics) {
            // A refresh asked for during a running fetch sets mRefresh but stops here; the running
            // fetch clears mRefresh when it ends, so no second request follows.
            return;
        }

        mGettingTopics = true;

        if (mWebService == null) {
            mWebService = new WebService(context.getApplicationContext());
            mWebService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String webServiceResult) {
                    try {
                        // The same reply carries the member's contact details under "user" (read
                        // by User.fetchContactUsInfo) and the topics under "topics".
                        JSONObject data = new JSONObject(webServiceResult).getJSONObject("data");
                        JSONArray topicsArray = data.getJSONArray("topics");
                        List<HelpTopic> temporaryList = new ArrayList<>();

                        for (int i = 0; i < topicsArray.length(); i++) {
                            temporaryList.add(new HelpTopic(topicsArray.getJSONObject(i)));
                        }

                        // A new list replaces the old one rather than filling it, so a list taken
                        // earlier from getTopics keeps its old contents.
                        mTopics = temporaryList;
                        mGettingTopics = false;
                        mRefresh = false;
                        mUpdatedDate = new Date();
                        EventBus.getDefault().post(new GotTopHelpTopicsMessage());
                    } catch (Exception ex) {
                        // A reply that is not JSON, or lacks the data or topics keys, lands here
                        // along with any exception while building the topics, and the whole reply
                        // is dropped.
                        failedToGetTopics(ex);
                    }
                }

                @Override
                public void onDownloadFailed(Exception ex) {
                    failedToGetTopics(ex);
                }
            });
        }

        mWebService.callQummuteWebservice("/public/faqtop10", "GET", null, null, null, false, null);
    }

    /**
     * A failure empties the cache and forgets the load time, so the next fetchTopics always goes
     * to the network.
     */
    private void failedToGetTopics(Exception ex) {
        clearTopics();
        mGettingTopics = false;
        mRefresh = false;
        EventBus.getDefault().post(new FailedToGetTopHelpTopicsMessage());
    }

    /* ------------------------------------------------------------------------------------------------------ */

    public void refreshTopics(Context context) {
        mRefresh = true;
        fetchTopics(context);
    }

    /* ------------------------------------------------------------------------------------------------------ */

    private void clearTopics() {
        // Empties the current list in place, so a list already handed out by getTopics becomes
        // empty too.
        mTopics.clear();
        mUpdatedDate = null;
    }

    /* ------------------------------------------------------------------------------------------------------ */

    public List<HelpTopic> getTopics() {
        return mTopics;
    }

    public boolean isGettingTopics() {
        return mGettingTopics;
    }
}
