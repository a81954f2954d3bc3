/*
 * Runs a member search against the "/member" endpoint and keeps the latest results, error and
 * loading flag, which callers read after an EventBus notice. searchForMembers sets the loading
 * flag, builds one WebService on first use and then sends the query. The listener on that
 * WebService either replaces the member list, stamps mUpdatedDate and posts GotMembersMessage, or
 * goes through failedToGetMembers, which clears state and posts FailedToGetMembersMessage. Members
 * whose ids appear in the exclusion list are dropped from every result.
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

public class MemberAutoComplete {

    public static class FailedToGetMembersMessage {
    }

    public static class GotMembersMessage {
    }


    /**
     * Created on the first search and reused afterwards, so its download listener is attached only
     * once.
     */
    private transient WebService mWebService;

    private Exception mErrorGettingMembers;
    private boolean mGettingMembers;

    private Date mUpdatedDate;
    private List<Member> mMembers;

    private final int mMaxResults;
    private final Context mContext;
    private final List<Member> mMembersToExclude;
    private final int mEventId;

    public MemberAutoComplete(Context context, int maxResults, List<Member> membersToExclude, int eventId){
        mMaxResults = maxResults;
        // Only the application context is kept, so a shorter-lived context passed in is not
        // retained.
        mContext = context.getApplicationContext();
        mMembers = new ArrayList<>();
        mMembersToExclude = membersToExclude;
        mEventId = eventId;
    }

    public void searchForMembers(String text, boolean restrictToRegion){

        // Set before the request so that, while waiting, isGettingMembers reports true and an
        // error from an earlier search is no longer visible.
        mGettingMembers = true;
        mErrorGettingMembers = null;

        if(mWebService == null){
            mWebService = new WebService(mContext);
            mWebService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String str) {
                    try{
                        JSONObject jsonObject = new JSONObject(str);
                        JSONArray members = jsonObject.getJSONArray("data");

                        List<Member> filteredList = new ArrayList<Member>();

                        if (members.length() > 0) {
                            for (int i = 0; i < members.length(); i++) {
                                JSONObject memberJSONObject = members.getJSONObject(i);
                                Member iMember = new Member((Context)mContext, memberJSONObject);
                                boolean testMember = true;

                                // A member is dropped when its id equals that of any excluded
                                // member. For example, with excluded ids 4 and 9, results with ids
                                // 3, 4 and 7 become 3 and 7.
                                if(mMembersToExclude != null && !mMembersToExclude.isEmpty()){
                                    for(Member excludeMember : mMembersToExclude){
                                        if(iMember.getMemberId() == excludeMember.getMemberId()){
                                            testMember = false;
                                            break;
                                        }
                                    }
                                }

                                if(testMember){
                                    filteredList.add(iMember);
                                }
                            }
                        }

                        // The list is replaced rather than appended to, so each search result
                        // stands on its own.
                        mMembers = filteredList;

                        mGettingMembers = false;
                        mUpdatedDate = new Date();
                        EventBus.getDefault().post(new GotMembersMessage());

                    } catch (Exception e) {
                        failedToGetMembers(e);
                    }
                }

                @Override
                public void onDownloadFailed(Exception ex) {
                    failedToGetMembers(ex);
                }
            });
        }

        // The restrict flag is sent as "true" or "false", and the result limit is sent as
        // iDisplayLength.
        Map<String, String> params = new HashMap<>();
        params.put("restrict_by_region", String.valueOf(restrictToRegion));
        params.put("sSearch", text);

        params.put("iDisplayLength", String.valueOf(mMaxResults));

        // The event id is sent only when it is positive, so a value of 0 or less leaves the search
        // without an event scope.
        if(mEventId > 0){
            params.put("eventId", String.valueOf(mEventId));
        }

        mWebService.callQummuteWebservice("/member", "GET", null, params, null, false, null);
    }

    /**
     * Stores the error, empties the list and nulls the date, so a null getUpdatedDate means there
     * is no valid result.
     */
    private void failedToGetMembers(Exception ex){
        mErrorGettingMembers = ex;
        clearMembers();

        mGettingMembers = false;
        mUpdatedDate = null;

        EventBus.getDefault().post(new FailedToGetMembersMessage());
    }

    /**
     * Empties the existing list in place, so a list a caller already got from getMembers is
     * emptied too.
     */
    public void clearMembers(){
        mUpdatedDate = null;
        mMembers.clear();
    }

    public List<Member> getMembers() {
        return mMembers;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorGettingMembers() {
        return mErrorGettingMembers;
    }

    public boolean isGettingMembers() {
        return mGettingMembers;
    }
}
