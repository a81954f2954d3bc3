/*
 * Keeps one shared message-center inbox, an optional poll and an unread count, all reached through
 * get(). fetchMessages returns the cached list when it is recent and no refresh is pending.
 * Otherwise it downloads "/member/v2/messagecenter", replaces the messages and poll, recounts
 * unread and posts GotMessagesMessage, with failures going through failedToGetMessages.
 * readMessage and deleteMessage call the server for a single message and update the cached list
 * only when the reply's "data" is true. The instance registers with EventBus when built to react
 * to poll and notification events, and each recount posts UnreadMessagesChangedMessage.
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

public class Messages {

    public static class DeletedMessageMessage {
    }

    public static class FailedToDeleteMessageMessage {
    }

    public static class FailedToGetMessagesMessage {
    }

    public static class GotMessagesMessage {
    }

    public static class UnreadMessagesChangedMessage {
    }


    private static Messages sMessages;

    /**
     * Created on the first call and reused by every later call.
     */
    public static Messages get(){
        if(sMessages == null){
            sMessages = new Messages();
        }

        return sMessages;
    }

    private transient WebService mFetchMessageWebService;

    private Exception mErrorGettingMessages;
    private Exception mErrorReadingMessage;
    private Exception mErrorDeletingMessage;

    private boolean mGettingMessages;
    /**
     * When true, the next fetchMessages goes to the server even if the cache is fresh. It is set
     * by refreshMessages and by notifications, and cleared after each completed or failed
     * download.
     */
    private boolean mRefresh;

    private Date mUpdatedDate;
    private int mUnreadMessages;

    private List<Message> mMessages;
    private Poll mPoll;

    private Messages(){
        mMessages = new ArrayList<>();

        // Registering here is what lets the @Subscribe methods below receive events.
        EventBus.getDefault().register(this);
    }

    /**
     * The poll is dropped locally whether the dismiss succeeded or failed, and the unread count is
     * recomputed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissedPollMessage(Poll.DismissedPollMessage message){
        deletePoll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDismissPollMessage(Poll.FailedToDismissPollMessage message){
        deletePoll();
    }

    /**
     * Only recounts, which picks up the poll's current isResponded state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmittedPollMessage(Poll.SubmittedPollMessage message){
        countUnreadMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationReceivedMessage(Notifications.NotificationReceivedMessage message){
        //a notification arrived, force a messages refresh on the next fetch
        mRefresh = true;
    }

    public void fetchMessages(Context context){

        // A cache older than 600 seconds is cleared, which nulls mUpdatedDate and forces a
        // download. For example, an update 11 minutes ago gives 660 seconds, which is more than
        // 600, so the cache is cleared.
        if(mUpdatedDate != null){
            Date currentDate = new Date();
            long seconds=(currentDate.getTime() - mUpdatedDate.getTime()) / 1000;

            if(seconds > 600){
                clearMessages();
            }
        }

        // With a fresh cache and no pending refresh, GotMessagesMessage is posted again without a
        // request, so subscribers handle both paths the same way.
        if(mUpdatedDate != null && !mRefresh){
            EventBus.getDefault().post(new GotMessagesMessage());
            return;
        }

        // While a download is in progress the call does nothing, and the pending reply posts the
        // event.
        if(!mGettingMessages){
            mGettingMessages = true;
            mErrorGettingMessages = null;

            if(mFetchMessageWebService == null){
                mFetchMessageWebService = new WebService(context.getApplicationContext());
                mFetchMessageWebService.setDownloadListener(new WebService.DownloadListener() {
                    @Override
                    public void onDownloadComplete(String str) {
                        try{
                            JSONObject jsonObject = new JSONObject(str);
                            JSONObject data = jsonObject.getJSONObject("data");

                            List<Message> messages = new ArrayList<>();

                            JSONArray messagesJSONArray = data.getJSONArray("messages");

                            if (messagesJSONArray.length() > 0) {
                                for (int i = 0; i < messagesJSONArray.length(); i++) {
                                    JSONObject nextMessage = messagesJSONArray.getJSONObject(i);
                                    messages.add(new Message(nextMessage));
                                }
                            }

                            // The poll is replaced only when the reply contains one, so a reply
                            // without a poll keeps the previous one.
                            JSONObject pollJSONObject = data.optJSONObject("poll");

                            if(pollJSONObject != null){
                                mPoll = new Poll(pollJSONObject);
                            }

                            mMessages = messages;

                            mGettingMessages = false;
                            mRefresh = false;

                            mUpdatedDate = new Date();

                            // The count is updated before GotMessagesMessage is posted, so
                            // subscribers to that event already see the new count.
                            countUnreadMessages();

                            EventBus.getDefault().post(new GotMessagesMessage());

                        } catch (Exception e) {
                            failedToGetMessages(e);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception ex) {
                        failedToGetMessages(ex);
                    }
                });
            }

            mFetchMessageWebService.callQummuteWebservice("/member/v2/messagecenter", "GET", null, null, null, false, null);
        }
    }

    /**
     * The list, count, refresh flag and date are all reset, so a failed fetch leaves no stale
     * cache.
     */
    private void failedToGetMessages(Exception ex){
        mErrorGettingMessages = ex;
        clearMessages();

        mGettingMessages = false;
        mRefresh = false;
        mUpdatedDate = null;

        EventBus.getDefault().post(new FailedToGetMessagesMessage());
    }

    public void refreshMessages(Context context){
        mRefresh = true;
        fetchMessages(context);
    }

    /**
     * Each unread message adds one and an unanswered poll adds one more. For example, three
     * messages with one unread plus an open poll give 2.
     */
    private void countUnreadMessages(){
        int unreadMessages = 0;

        if(mMessages != null && !mMessages.isEmpty()){
            for(Message iMessage : mMessages){
                if(!iMessage.isRead()){
                    unreadMessages++;
                }
            }
        }

        if(mPoll != null && !mPoll.isResponded()){
            unreadMessages++;
        }

        mUnreadMessages = unreadMessages;

        EventBus.getDefault().post(new UnreadMessagesChangedMessage());
    }

    /**
     * The recount still includes the poll, because clearing does not drop mPoll; with an open poll
     * the count ends at 1, not 0.
     */
    public void clearMessages(){
        mMessages.clear();
        mUnreadMessages = 0;
        mUpdatedDate = null;

        countUnreadMessages();
    }

    public void readMessage(Context context, final int messageId){
        mErrorReadingMessage = null;

        WebService readMessageWebService = new WebService(context.getApplicationContext());
        readMessageWebService.setDownloadListener(new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    boolean data = jsonObject.optBoolean("data", false);

                    // Only a true "data" marks the local copy as read. Errors still trigger a
                    // recount, which posts UnreadMessagesChangedMessage.
                    if(data){
                        for(Message iMessage : mMessages){
                            if(iMessage.getMessageId() == messageId){
                                iMessage.setRead(true);
                                break;
                            }
                        }

                        countUnreadMessages();
                    }

                }catch (Exception e){
                    mErrorReadingMessage = e;
                    countUnreadMessages();
                }
            }

            @Override
            public void onDownloadFailed(Exception ex) {
                mErrorReadingMessage = ex;
                countUnreadMessages();
            }
        });

        readMessageWebService.callQummuteWebservice("/member/messagecenter/numailviews/" + messageId + "/put", "GET", null, null, null, false, null);
    }

    public void deleteMessage(Context context, final int messageId) {

        // Only ids in the cached list are sent to the server. An unknown id posts a failure
        // without making a request.
        if(indexForMessage(messageId) >= 0) {
            mErrorDeletingMessage = null;

            WebService deleteMessageWebService = new WebService(context.getApplicationContext());

            deleteMessageWebService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String str) {
                    try{
                        JSONObject jsonObject = new JSONObject(str);
                        boolean data = jsonObject.optBoolean("data", false);

                        if(data){
                            // The index is looked up again when the reply arrives. If the id is no
                            // longer in the list, remove(-1) throws and the catch block reports a
                            // failed delete.
                            mMessages.remove(indexForMessage(messageId));
                            countUnreadMessages();

                            EventBus.getDefault().post(new DeletedMessageMessage());
                        }else{
                            // A false reply is turned into an Exception so that
                            // getErrorDeletingMessage is not null.
                            mErrorDeletingMessage = new Exception("Message was not deleted");
                            EventBus.getDefault().post(new FailedToDeleteMessageMessage());
                        }

                    }catch (Exception e){
                        mErrorDeletingMessage = e;
                        EventBus.getDefault().post(new FailedToDeleteMessageMessage());
                    }
                }

                @Override
                public void onDownloadFailed(Exception ex) {
                    mErrorDeletingMessage = ex;
                    EventBus.getDefault().post(new FailedToDeleteMessageMessage());
                }
            });

            deleteMessageWebService.callQummuteWebservice("/member/messagecenter/numails/" + messageId + "/delete", "GET", null, null, null, false, null);

        }else{
            EventBus.getDefault().post(new FailedToDeleteMessageMessage());
        }
    }

    /**
     * Linear scan that returns the first match, or -1 when the id is absent.
     */
    public int indexForMessage(int messageId){
        int index = -1;

        for(int i = 0;i < mMessages.size(); i++){
            if(mMessages.get(i).getMessageId() == messageId){
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Also called by the poll dismiss handlers above.
     */
    public void deletePoll(){
        mPoll = null;
        countUnreadMessages();
    }

    /**
     * Returns the live list, which each successful fetch replaces, so it should be read again
     * after GotMessagesMessage.
     */
    public List<Message> getMessages() {
        return mMessages;
    }

    public int getUnreadMessages() {
        return mUnreadMessages;
    }

    public Poll getPoll() {
        return mPoll;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorGettingMessages() {
        return mErrorGettingMessages;
    }

    public Exception getErrorReadingMessage() {
        return mErrorReadingMessage;
    }

    public Exception getErrorDeletingMessage() {
        return mErrorDeletingMessage;
    }

    public boolean isGettingMessages() {
        return mGettingMessages;
    }
}
