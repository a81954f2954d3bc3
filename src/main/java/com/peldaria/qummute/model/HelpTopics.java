/*
 * Keeps one shared in-memory list of help topics fetched from the server and reuses it for up to a
 * day. fetchTopics does one of three things: it reposts a success message for the cached list,
 * drops the call while a request is in flight, or starts a request. That request's listener parses
 * the data array into HelpTopic objects, marks which ones are headings and swaps in the new list.
 * Failures clear the cache and post a failure message, and refreshTopics forces a new request
 * through a flag that both outcome paths reset. Callers subscribe to the two EventBus messages,
 * then read getTopics, getErrorGettingTopics or isGettingTopics.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class HelpTopics {

    /* ************************************************** Inner Classes ************************************************* */

    public static class GotHelpTopicsMessage {

    }

    public static class FailedToGetHelpTopicsMessage {

    }

    /* ************************************************** Static Variables ********************************************** */

    private static HelpTopics sHelpTopics;

    /* ************************************************** Member Variables ********************************************** */
    private List <HelpTopic> mTopics = new ArrayList<>();
    private transient WebService mWebService;
    private boolean mGettingTopics;
    /**
     * Doubles as the loaded flag: non-null means the list is cached, and clearTopics,
     * failedToGetTopics and the staleness check reset it to null.
     */
    private Date mUpdatedDate;
    private Exception mErrorGettingTopics;
    /**
     * Set by refreshTopics and cleared only when a request ends. A refresh that arrives while
     * another request runs therefore starts nothing, and the flag is still cleared when that
     * request finishes.
     */
    private boolean mRefresh;

    /* ************************************************** Constructors ************************************************* */

    public static HelpTopics get() {
        // Creates the single instance on the first call; the static reference keeps it, and its
        // cached list, for every later caller.
        if (sHelpTopics == null) {
            sHelpTopics = new HelpTopics();
        }
        return sHelpTopics;
    }

    private HelpTopics() {
    }

    /* ************************************************** Methods ******************************************************* */

    //--------------------------------------------------------------------------------------------------------------------//
    // fetchTopics
    //--------------------------------------------------------------------------------------------------------------------//
    public void fetchTopics(Context context){

        // If the updated date is over 24 hours old, clear the topics so they are reloaded
        if (mUpdatedDate != null) {
            // The age in milliseconds divided by 1000 gives seconds, and 86400 seconds is 24
            // hours. A list loaded 25 hours ago (90000 s) is cleared, which nulls the date and
            // lets the code below fetch again.
            long diff = new Date().getTime() - mUpdatedDate.getTime();
            long lengthOfTimeAgo = (int) (diff / 1000);
            if (lengthOfTimeAgo > 86400) {
                clearTopics();
            }
        }

        // If there are already topics and not requesting a refresh, don't re-fetch
        if (mUpdatedDate != null && !mRefresh) {
            // A cached list is reported as a success without any request, so subscribers handle
            // both cases through the same message.
            EventBus.getDefault().post(new GotHelpTopicsMessage());
            return;
        }

        // Don't fetch if already fetching
        if (mGettingTopics) {
            // Returns without posting anything; the request already running will post the message
            // these callers wait for.
            return;
        }

        mGettingTopics = true;
        mErrorGettingTopics = null;

        if (mWebService == null) {
            // Built once with the application context and reused, along with its listener, by
            // every later fetch.
            mWebService = new WebService(context.getApplicationContext());
            mWebService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String webServiceResult) {
                    try {
                        JSONObject topicsObject = new JSONObject(webServiceResult);
                        // getJSONArray throws when data is missing or not an array, which lands in
                        // the catch and counts as a failure; an empty array gives an empty list
                        // that is still a success.
                        JSONArray topicsArray = topicsObject.getJSONArray("data");
                        List<HelpTopic> temporaryList = new ArrayList<>();

                        if (topicsArray.length() > 0) {
                            for (int i = 0; i < topicsArray.length(); i++) {
                                JSONObject child = topicsArray.getJSONObject(i);
                                HelpTopic topic = new HelpTopic(child);
                                temporaryList.add(topic);
                            }
                        }

                        // Update whether it's a topic header
                        for (HelpTopic topic : temporaryList) {
                            // A topic counts itself, so headerCount is 1 only when no other topic
                            // shares its category. With categories [3, 3, 5], the first two are
                            // not headings and the third is.
                            int headerCount = 0;

                            for (int i = 0; i < temporaryList.size(); i++) {
                                HelpTopic topic2 = temporaryList.get(i);
                                if (topic.getTopicCategory() == topic2.getTopicCategory()) {
                                    headerCount++;
                                }
                            }

                            if (headerCount == 1) {
                                topic.setTopicHeading(true);
                            } else {
                                topic.setTopicHeading(false);
                            }
                        }



                        // The parsed list replaces the old one rather than being copied into it,
                        // so a list a caller took from getTopics before the fetch keeps the old
                        // topics.
                        mTopics = temporaryList;
                        mGettingTopics = false;
                        mRefresh = false;
                        // The date is stamped only on success, which starts the 24-hour window
                        // checked at the top of fetchTopics.
                        mUpdatedDate = new Date();
                        EventBus.getDefault().post(new GotHelpTopicsMessage());
                    } catch (Exception ex) {
                        failedToGetTopics(ex);
                    }
                }

                @Override
                public void onDownloadFailed(Exception ex) {
                    failedToGetTopics(ex);
                }
            });
        }

        mWebService.callQummuteWebservice("/member/help", "GET", null, null, null, false, null);
    }

    private void failedToGetTopics(Exception ex) {
        mErrorGettingTopics = ex;
        // clearTopics empties the current list in place, so a list earlier returned by getTopics
        // is emptied too.
        clearTopics();
        mGettingTopics = false;
        mUpdatedDate = null;
        mRefresh = false;
        EventBus.getDefault().post(new FailedToGetHelpTopicsMessage());
    }

    /* ------------------------------------------------------------------------------------------------------ */

    public void refreshTopics(Context context) {
        mRefresh = true;
        fetchTopics(context);
    }

    /* ------------------------------------------------------------------------------------------------------ */

    private void clearTopics() {
        mTopics.clear();
        mUpdatedDate = null;
    }

    /* ------------------------------------------------------------------------------------------------------ */

    public int indexForTopic(int topicId) {
        // Scans in order and returns the position of the first topic with this id, or -1 when none
        // matches.
        for (int i = 0; i < mTopics.size(); i++) {
            HelpTopic topic = mTopics.get(i);
            if (topic.getTopicId() == topicId) {
                return i;
            }
        }
        return -1;
    }

    /* ------------------------------------------------------------------------------------------------------ */

    public HelpTopic topicWithId(int topicId) {
        // Same scan as indexForTopic, but returns the topic itself, or null when no topic has this
        // id.
        for (int i = 0; i < mTopics.size(); i++) {
            HelpTopic topic = mTopics.get(i);
            if (topic.getTopicId() == topicId) {
                return topic;
            }
        }
        return null;
    }

    /* ------------------------------------------------------------------------------------------------------ */

    public List<HelpTopic> getTopics() {
        return mTopics;
    }

    /* ------------------------------------------------------------------------------------------------------ */

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    /* ------------------------------------------------------------------------------------------------------ */

    public Exception getErrorGettingTopics() {
        return mErrorGettingTopics;
    }

    public boolean isGettingTopics() {
        return mGettingTopics;
    }
}
