/*
 * Keeps one shared list of members the user has marked do-not-contact, loaded from the web service
 * and cached for up to ten minutes. The list changes through add and delete calls.
 * fetchDoNotContact decides between cache, refresh and an in-flight request the same way
 * DeleteReasons does. Every result is reported as an EventBus message, and data and errors are
 * read back through getters. The instance registers on the bus when created, so a member
 * preference change elsewhere marks the cache for refresh. Add and delete each send a preference
 * value for one member and then patch the local list instead of refetching.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DoNotContact {
    private static DoNotContact sDoNotContact;
    private List<Member> mDoNotContact = new ArrayList<>();
    private Date mUpdatedDate;
    private boolean mGettingDoNotContact;
    private Exception mErrorGettingDoNotContact, mErrorAddingDoNotContact, mErrorDeletingDoNotContact;
    private boolean mRefresh;

    private transient WebService mGetDoNotContactWebService;

    public static DoNotContact get() {
        if(sDoNotContact == null) {
            sDoNotContact = new DoNotContact();
        }
        return sDoNotContact;
    }

    private DoNotContact() {
        // Registering here works because get() creates only one instance, and nothing in this
        // class unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread and only flags a refresh. The list is reloaded on the next
     * fetchDoNotContact call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeMemberPreferenceDoneMessage(User.ChangeMemberPreferenceDoneMessage message) {
        mRefresh = true;
    }

    public void fetchDoNotContact(Context context) {
        if(mUpdatedDate != null) {
            // An update older than 600 seconds empties the list and nulls mUpdatedDate, which
            // forces a request below.
            int seconds = (int) ((new Date().getTime() - mUpdatedDate.getTime()) / 1000);
            if (seconds > 600) {
                // More than 10 minutes have passed, clear DoNotContact
                clearDoNotContact();
            }
        }
        if(mUpdatedDate != null && ! mRefresh) {
            EventBus.getDefault().post(new GotDoNotContactMessage());
            return;
        }
        // A call during a running request returns silently, and the result message comes from that
        // request.
        if(mGettingDoNotContact) return;
        mGettingDoNotContact = true;
        mErrorGettingDoNotContact = null;
        if(mGetDoNotContactWebService == null) {
            mGetDoNotContactWebService = new WebService(context.getApplicationContext());
            mGetDoNotContactWebService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The list sits under data.do_not_contact. A missing key throws and is
                        // treated as a failed fetch.
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("do_not_contact");
                        List<Member> groups = new ArrayList<>();
                        if(jsonArray.length() > 0) {
                            for(int index = 0; index < jsonArray.length(); index ++) {
                                jsonObject = jsonArray.getJSONObject(index);
                                Member member = new Member(context, jsonObject);
                                // Only members whose preference is -1 are kept, the same value
                                // addDoNotContact sends. Other entries in the response are
                                // dropped.
                                if(member.getMemberPreference() == -1) {
                                    groups.add(member);
                                }
                            }
                        }
                        groups.sort(Comparators.MemberNameComparator);
                        // Replaced as a new sorted list, so readers never see partial results.
                        mDoNotContact = groups;

                        mGettingDoNotContact = false;
                        mRefresh = false;
                        mUpdatedDate = new Date();
                        EventBus.getDefault().post(new GotDoNotContactMessage());
                    }
                    catch (Exception error) {
                        failedToGetDoNotContact(error);
                    }
                }

                @Override
                public void onDownloadFailed(Exception error) {
                    failedToGetDoNotContact(error);
                }
            });
        }
        mGetDoNotContactWebService.callQummuteWebservice("/member/buddies/donotcontact", "GET", null, null, null, false, null);
    }

    private void failedToGetDoNotContact(Exception error) {
        mErrorGettingDoNotContact = error;
        // Clearing nulls mUpdatedDate, so the next fetch retries.
        clearDoNotContact();
        mGettingDoNotContact = false;
        mUpdatedDate = null;
        mRefresh = false;
        EventBus.getDefault().post(new FailedToGetDoNotContactMessage());
    }

    public void refreshDoNotContact(Context context) {
        mRefresh = true;
        fetchDoNotContact(context);
    }

    public void clearDoNotContact() {
        mDoNotContact.clear();
        mUpdatedDate = null;
    }

    public void addDoNotContact(Context context, Member doNotContact) {
        // Null members and IDs of zero or below get a failure message and no request. In that case
        // getErrorAddingDoNotContact keeps its previous value.
        if(doNotContact == null || !(doNotContact.getMemberId() > 0)) {
            EventBus.getDefault().post(new FailedToAddDoNotContactMessage());
            return;
        }
        mErrorAddingDoNotContact = null;
        // Each call uses its own WebService, so several adds can run at once without sharing a
        // listener.
        WebService w = new WebService(context.getApplicationContext());
        w.setDownloadListener(new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String response) {
                try {
                    // The local list is patched only after the server call completes. A member
                    // already in the list is appended again.
                    mDoNotContact.add(doNotContact);
                    mDoNotContact.sort(Comparators.MemberNameComparator);

                    EventBus.getDefault().post(new AddDoNotContactDoneMessage());
                }
                catch (Exception error) {
                    mErrorAddingDoNotContact = error;
                    EventBus.getDefault().post(new FailedToAddDoNotContactMessage());
                }
            }

            @Override
            public void onDownloadFailed(Exception error) {
                mErrorAddingDoNotContact = error;
                EventBus.getDefault().post(new FailedToAddDoNotContactMessage());
            }
        });

        Map<String, String> data = new HashMap<>();
        data.put("member_id", String.valueOf(doNotContact.getMemberId()));
        // Preference -1 marks do-not-contact, and deleteDoNotContact sends 0 to the same endpoint.
        data.put("preference", String.valueOf(-1));

        w.callQummuteWebservice("/member/v2/buddies/put", "POST", null, null, data, false, null);
    }

    public void deleteDoNotContact(Context context, Member doNotContact) {
        if(doNotContact == null || !(doNotContact.getMemberId() > 0)) {
            EventBus.getDefault().post(new FailedToDeleteDoNotContactMessage());
            return;
        }
        mErrorDeletingDoNotContact = null;
        WebService w = new WebService(context.getApplicationContext());
        w.setDownloadListener(new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String response) {
                try {
                    // List.remove matches by Member.equals. If nothing matches, the list is
                    // unchanged and the done message is still posted.
                    mDoNotContact.remove(doNotContact);

                    EventBus.getDefault().post(new DeleteDoNotContactDoneMessage());
                }
                catch (Exception error) {
                    mErrorDeletingDoNotContact = error;
                    EventBus.getDefault().post(new FailedToDeleteDoNotContactMessage());
                }
            }

            @Override
            public void onDownloadFailed(Exception error) {
                mErrorDeletingDoNotContact = error;
                EventBus.getDefault().post(new FailedToDeleteDoNotContactMessage());
            }
        });

        Map<String, String> data = new HashMap<>();
        data.put("member_id", String.valueOf(doNotContact.getMemberId()));
        data.put("preference", String.valueOf(0));

        w.callQummuteWebservice("/member/v2/buddies/put", "POST", null, null, data, false, null);
    }

    public List<Member> getDoNotContact() {
        return mDoNotContact;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorGettingDoNotContact() {
        return mErrorGettingDoNotContact;
    }

    public Exception getErrorAddingDoNotContact() {
        return mErrorAddingDoNotContact;
    }

    public Exception getErrorDeletingDoNotContact() {
        return mErrorDeletingDoNotContact;
    }

    public boolean isGettingDoNotContact() {
        return mGettingDoNotContact;
    }

    /**
     * True from a preference change or refresh request until the next fetch finishes or fails.
     */
    public boolean isRefresh() {
        return mRefresh;
    }

    public static class GotDoNotContactMessage { }
    public static class FailedToGetDoNotContactMessage { }
    public static class FailedToDeleteDoNotContactMessage { }
    public static class FailedToAddDoNotContactMessage { }
    public static class DeleteDoNotContactDoneMessage { }
    public static class AddDoNotContactDoneMessage { }
}
