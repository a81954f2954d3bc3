/*
 * Represents one message-center message built from a JSON summary, and can reload its body from
 * the server by id. fetchMessage replaces mBody with the reply's "data" string after passing it
 * through WebViewRequest.convertNRFunctionsToNativeLinksInContent, then posts GotMessageMessage.
 * On any failure it records the error in mError and posts FailedToGetMessageMessage instead.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.io.Serializable;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class Message implements Serializable {

    public static class FailedToGetMessageMessage {
    }

    public static class GotMessageMessage {
    }


    private int mMessageId;
    private String mSubject;
    private String mSender;
    private String mReplyEmail;
    private String mBody;
    private Date mSentDate;
    private Date mExpirationDate;
    private boolean mRead;

    private Exception mError;

    public Message(){

    }

    public Message(JSONObject jsonObject){
        saveMessageFromJSONObject(jsonObject);
    }

    public void saveMessageFromJSONObject(JSONObject jsonObject){
        if(jsonObject != null){
            // A missing id becomes -1.
            mMessageId = jsonObject.optInt("id", -1);
            mSubject = jsonObject.optString("subject", "");
            // The reply address is read through WebService.optString, while the other strings
            // default to "".
            mReplyEmail = WebService.optString(jsonObject, "reply_to_email");
            mSender = jsonObject.optString("from", "");

            mBody = jsonObject.optString("body", "");
            // The body is converted at parse time as well as in fetchMessage, so both paths store
            // it in the same form.
            mBody = WebViewRequest.convertNRFunctionsToNativeLinksInContent(mBody);

            // Dates are epoch milliseconds. A value of zero or less, or one optLong cannot read,
            // leaves the date null; for example, "date": 0 leaves mSentDate null.
            if(jsonObject.has("date")){
                long dateInMillis = jsonObject.optLong("date", 0);

                if(dateInMillis > 0) {
                    mSentDate = new Date(dateInMillis);
                }
            }

            if(jsonObject.has("expire")){
                long dateInMillis = jsonObject.optLong("expire", 0);

                if(dateInMillis > 0) {
                    mExpirationDate = new Date(dateInMillis);
                }
            }

            // A missing flag counts as unread.
            mRead = jsonObject.optBoolean("read", false);
        }
    }

    /**
     * Each call builds its own WebService. The error is cleared first so that a stale error is not
     * read after a success.
     */
    public void fetchMessage(Context context){
        mError = null;

        WebService iMessageWebService = new WebService(context.getApplicationContext());
        iMessageWebService.setDownloadListener(new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String str) {
                try{
                    JSONObject jsonObject = new JSONObject(str);
                    // A missing "data" key gives an empty body rather than an error.
                    mBody = jsonObject.optString("data", "");

                    mBody = WebViewRequest.convertNRFunctionsToNativeLinksInContent(mBody);

                    EventBus.getDefault().post(new GotMessageMessage());

                } catch (Exception e) {
                    mError = e;
                    EventBus.getDefault().post(new FailedToGetMessageMessage());
                }
            }

            @Override
            public void onDownloadFailed(Exception ex) {
                mError = ex;
                EventBus.getDefault().post(new FailedToGetMessageMessage());
            }
        });

        // The path uses the current id, so id 42 requests "/member/messagecenter/42".
        iMessageWebService.callQummuteWebservice("/member/messagecenter/" + getMessageId(), "GET", null, null, null, false, null);
    }

    public int getMessageId() {
        return mMessageId;
    }

    public void setMessageId(int messageId) {
        mMessageId = messageId;
    }

    public String getSubject() {
        return mSubject;
    }

    public String getSender() {
        return mSender;
    }

    public String getReplyEmail() {
        return mReplyEmail;
    }

    public String getBody() {
        return mBody;
    }

    public Date getSentDate() {
        return mSentDate;
    }

    public Date getExpirationDate() {
        return mExpirationDate;
    }

    public boolean isRead() {
        return mRead;
    }

    public void setRead(boolean read) {
        mRead = read;
    }

    public Exception getError() {
        return mError;
    }
}
