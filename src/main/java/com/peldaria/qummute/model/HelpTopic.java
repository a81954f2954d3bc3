/*
 * Holds one help topic parsed from a server JSON object, and can fetch that topic's full content
 * by itself. The constructor fills id, category, title, content and order from the JSON.
 * fetchTopic then requests the topic by its id, overwrites the content with the reply's data
 * string and reports the result on the default EventBus. The loading flag and the last error are
 * shared with the listener, so callers read them through the getters after either message arrives.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HelpTopic implements Serializable {

    /* ************************************************** Inner Classes ************************************************* */

    public static class GotHelpTopicMessage {

    }

    /**
     * Both message classes carry no data, so a subscriber learns only that some topic's fetch
     * ended and must read getContent or getError from the topic it holds.
     */
    public static class FailedToGetHelpTopicMessage {

    }
    
    /* ************************************************** Member Variables ********************************************** */

    private int mTopicId;
    private int mTopicCategory;
    private String mTitle;
    private String mContent;
    private int mOrder;
    /**
     * Never set by the JSON parser; HelpTopics sets it after a list fetch, true when the topic is
     * the only one in its category.
     */
    private boolean mTopicHeading;
    
    /**
     * Transient, so a deserialized topic has no service, and fetchTopic builds a new one with its
     * listener on the next call.
     */
    private transient WebService mWebService;
    private boolean mGettingTopic;
    private Exception mError; 
    
    /* ************************************************** Constructors ************************************************* */
    public HelpTopic(JSONObject helpTopicJSONObject) {
        saveHelpTopicFromJSONObject(helpTopicJSONObject);
    }
    
    /* ************************************************** Methods ******************************************************* */

    //-------------------------------------------------------------//
    // saveHelpTopicFromJSONObject - save the help topic parameters from the JSONObject
    //-------------------------------------------------------------//

    public void saveHelpTopicFromJSONObject(JSONObject helpTopicJSONObject) {
        // A null object leaves every field at its Java default, so the id is 0 rather than the -1
        // used when the key is absent.
        if (helpTopicJSONObject != null) {
            // Topic id
            mTopicId = helpTopicJSONObject.optInt("id", -1);

            // Topic category id
            mTopicCategory = helpTopicJSONObject.optInt("category", 0);

            // Title
            mTitle = helpTopicJSONObject.optString("label", "");

            // Content
            mContent = helpTopicJSONObject.optString("content", "");
            // Content goes through the link conversion only when it is non-empty; a missing key
            // yields an empty string that is kept as is.
            if (!mContent.isEmpty()) {
                mContent = WebViewRequest.convertNRFunctionsToNativeLinksInContent(mContent);
            }

            // Order
            mOrder = helpTopicJSONObject.optInt("order", 0);
        }
    }

    //--------------------------------------------------------------------------------------------------------------------//
    // fetchTopic
    //--------------------------------------------------------------------------------------------------------------------//
    public void fetchTopic(Context context) {

        // Set before the request and cleared in both listener paths. Unlike
        // HelpTopics.fetchTopics, there is no early return while a request is running, so each
        // call sends another request.
        mGettingTopic = true;
        mError = null;

        // The service and its listener are built on the first call only; later calls reuse them,
        // so the listener keeps writing into this same topic.
        if (mWebService == null) {
            mWebService = new WebService(context);
            mWebService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String webServiceResult) {
                    try {
                        JSONObject topicsObject = new JSONObject(webServiceResult);
                        // Only the reply's data string replaces the content; title, category and
                        // order from the list stay unchanged, and a missing data key gives empty
                        // content.
                        mContent = topicsObject.optString("data", "");
                        if (!mContent.isEmpty()) {
                            mContent = WebViewRequest.convertNRFunctionsToNativeLinksInContent(mContent);
                        }
                        mGettingTopic = false;
                        EventBus.getDefault().post(new GotHelpTopicMessage());
                    } catch (Exception ex) {
                        // A reply that is not valid JSON ends here and is reported the same way as
                        // a network failure.
                        mError = ex;
                        mGettingTopic = false;
                        EventBus.getDefault().post(new FailedToGetHelpTopicMessage());
                    }
                }

                @Override
                public void onDownloadFailed(Exception ex) {
                    mError = ex;
                    mGettingTopic = false;
                    EventBus.getDefault().post(new FailedToGetHelpTopicMessage());
                }
            });
        }

        // The id from the list forms the path, so a topic parsed from {"id": 7} requests
        // /member/help/7, and one whose JSON lacked an id requests /member/help/-1.
        mWebService.callQummuteWebservice("/member/help/" + getTopicId(), "GET", null, null, null, false, null);
        
    }
    
    // Topic id
	public int getTopicId() {
		return mTopicId;
	}

	public void setTopicId(int id) {
		this.mTopicId = id;
	}


    // Topic categoryId
    public int getTopicCategory() {
        return mTopicCategory;
    }

    public void setTopicCategory(int mTopicCategory) {
        this.mTopicCategory = mTopicCategory;
    }

    // title
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

    // content
    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }


    // order
    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        this.mOrder = order;
    }

    // topicHeading
    public boolean isTopicHeading() {
        return mTopicHeading;
    }

    public void setTopicHeading(boolean mTopicHeading) {
        this.mTopicHeading = mTopicHeading;
    }

    // error
    public Exception getError() {
        return mError;
    }

    public void setError(Exception error) {
        this.mError = error;
    }


    // gettingTopic
    public boolean isGettingTopic() {
        return mGettingTopic;
    }
}
