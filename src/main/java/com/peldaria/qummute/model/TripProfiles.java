/*
 * Holds the signed-in member's trip profile list as a lazily created process-wide instance, loads
 * it from the server, and reports outcomes through EventBus messages rather than return values.
 * fetchProfiles starts a GET whose listener parses the "data" array through
 * saveTripProfilesFromJSONArray and posts GotTripProfilesMessage, while any failure goes to
 * failedToGetTripProfiles, which empties the list and posts FailedToGetTripProfilesMessage.
 * Callers read results through the getters once a message arrives. Each kind of request keeps its
 * own WebService, built on first use with one listener and reused by later calls.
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

public class TripProfiles
{
    /**
     * Created by get() on its first call; getTripProfiles returns it without creating it, so it is
     * null until get() has run.
     */
    private static TripProfiles sTripProfiles = null;

    private List<TripProfileListing> mProfiles = new ArrayList<>();

    private Date mUpdatedDate = null;

    /**
     * True from the start of fetchProfiles until the success or failure path finishes; while it is
     * set, further fetch calls do nothing.
     */
    private boolean mGettingProfiles = false;

    private Exception mErrorGettingProfiles = null;

    private Exception mErrorDeletingProfile = null;

    private transient WebService mFetchProfilesWebService = null;

    private transient WebService mDeleteProfileWebService = null;

    private transient WebService mViewedProfilesWebService = null;

    private transient WebService mKeepRecordingWebService = null;

    /**
     * Returns the single instance, creating it on the first call.
     */
    public static TripProfiles get()
    {
        if (sTripProfiles == null)
        {
            sTripProfiles = new TripProfiles();
        }

        return sTripProfiles;
    }

    private TripProfiles() {}

    public void fetchProfiles(Context context)
    {
        // The WebService instances keep this application context, so the long-lived singleton
        // holds no reference to the caller's activity or view.
        Context appContext = context.getApplicationContext();

        if (!mGettingProfiles)
        {
            mGettingProfiles = true;
            mErrorGettingProfiles = null;

            if (mFetchProfilesWebService == null)
            {
                // Built once; the listener below stays attached for every later fetch.
                mFetchProfilesWebService = new WebService(appContext);
                mFetchProfilesWebService.setDownloadListener(new WebService.DownloadListener() {
                    @Override
                    public void onDownloadComplete(String result) {
                        try {
                            JSONObject jsonResult = new JSONObject(result);

                            // getJSONArray throws when "data" is missing or is not an array, which
                            // sends the response to the failure path below.
                            JSONArray jsonProfiles = jsonResult.getJSONArray("data");

                            saveTripProfilesFromJSONArray(jsonProfiles);

                            // The flag is cleared before posting, so a subscriber that reacts by
                            // fetching again is not blocked by the guard.
                            mGettingProfiles = false;
                            mUpdatedDate = new Date();

                            EventBus.getDefault().post(new GotTripProfilesMessage());
                        } catch (Exception e) {
                            failedToGetTripProfiles(e);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        failedToGetTripProfiles(e);
                    }
                });
            }

            mFetchProfilesWebService.callQummuteWebservice("/member/tripprofiles", "GET", null, null, null, false, null);
        }
    }

    /**
     * Resets to the no-data state: the list is emptied, the date is nulled and the exception is
     * kept for getErrorGettingProfiles, so a reader after the failure message sees no stale
     * profiles.
     */
    private void failedToGetTripProfiles(Exception e)
    {
        mErrorGettingProfiles = e;
        clearProfiles();
        mGettingProfiles = false;
        mUpdatedDate = null;

        EventBus.getDefault().post(new FailedToGetTripProfilesMessage());
    }

    public static class GotTripProfilesMessage {}
    public static class FailedToGetTripProfilesMessage {}
    public static class FailedToDeleteTripProfileMessage {}
    public static class DeletedTripProfileMessage {}

    /**
     * Entries that are null, are not JSON objects, or make the TripProfileListing constructor
     * throw are skipped silently, and the rest are sorted by name. A non-empty array replaces the
     * list reference and stamps the date, even if every entry was skipped. A list obtained earlier
     * from getProfiles keeps the old entries. A null or empty array instead clears the current
     * list in place and leaves mUpdatedDate unchanged.
     */
    public void saveTripProfilesFromJSONArray(JSONArray tripProfilesJSON) {
        if (tripProfilesJSON != null && tripProfilesJSON.length() > 0) {

            List<TripProfileListing> profiles = new ArrayList<>();

            for (int i = 0; i < tripProfilesJSON.length(); i++) {
                try {
                    JSONObject jsonObj = (JSONObject) tripProfilesJSON.get(i);
                    if (jsonObj != null) {
                        TripProfileListing profile = new TripProfileListing(jsonObj);
                        profiles.add(profile);
                    }
                }
                catch (Exception e) {}
            }

            if (!profiles.isEmpty()){
                profiles.sort(Comparators.TripProfileListingNameComparator);
            }
            mProfiles = profiles;
            mUpdatedDate = new Date();

        } else {
            if (mProfiles != null) {
                mProfiles.clear();
            }
        }
    }

    public void refreshProfiles(Context context)
    {
        fetchProfiles(context);
    }

    public void clearProfiles()
    {
        // Empties the shared list in place, so any reference returned earlier by getProfiles also
        // becomes empty.
        mProfiles.clear();
        mUpdatedDate = null;
    }

    /**
     * Reports its outcome only by message. Any completed response posts DeletedTripProfileMessage.
     * A failed request or a non-positive id posts FailedToDeleteTripProfileMessage, and a
     * non-positive id is rejected without sending a request. The local list is not changed here.
     */
    public void deleteProfile(Context context, int profileId)
    {
        if (profileId > 0)
        {
            mErrorDeletingProfile = null;

            if (mDeleteProfileWebService == null)
            {
                mDeleteProfileWebService = new WebService(context.getApplicationContext());
                mDeleteProfileWebService.setDownloadListener(new WebService.DownloadListener() {
                    @Override
                    public void onDownloadComplete(String result) {
                        EventBus.getDefault().post(new DeletedTripProfileMessage());
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        mErrorDeletingProfile = e;
                        EventBus.getDefault().post(new FailedToDeleteTripProfileMessage());
                    }
                });
            }

            mDeleteProfileWebService.callQummuteWebservice("/member/tripprofiles/" + profileId + "/delete", "GET", null, null, null, false, null);
        }
        else
        {
            EventBus.getDefault().post(new FailedToDeleteTripProfileMessage());
        }
    }

    /**
     * Posts to the member endpoint with only the client option. Both listener callbacks are empty,
     * so the result is neither stored nor reported.
     */
    public void viewedProfiles(Context context) {
        if (mViewedProfilesWebService == null)
        {
            mViewedProfilesWebService = new WebService(context.getApplicationContext());
            mViewedProfilesWebService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String result) {}

                @Override
                public void onDownloadFailed(Exception e) {}
            });
        }

        Map<String, String> optionsMap = new HashMap<>();
        optionsMap.put("client", String.valueOf(3));
        mViewedProfilesWebService.callQummuteWebservice("/member/v2/tripprofiles/keeprecording", "POST", null, null, optionsMap, false, null);
    }

    /**
     * Uses the same send-and-ignore pattern as viewedProfiles, but against the public endpoint,
     * with the id sent as the "m" option alongside client.
     */
    public void keepRecordingTrips(Context context, int id) {
        if (mKeepRecordingWebService == null)
        {
            mKeepRecordingWebService = new WebService(context.getApplicationContext());
            mKeepRecordingWebService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String result) {}

                @Override
                public void onDownloadFailed(Exception e) {}
            });
        }

        Map<String, String> optionsMap = new HashMap<>();
        optionsMap.put("m", String.valueOf(id));
        optionsMap.put("client", String.valueOf(3));
        mKeepRecordingWebService.callQummuteWebservice("/public/v2/tripprofiles/keeprecording", "POST", null, null, optionsMap, false, null);
    }

    /**
     * Unlike get(), never creates the instance.
     */
    public static TripProfiles getTripProfiles(){
        return sTripProfiles;
    }

    /**
     * Returns the live list, not a copy. It is replaced wholesale after a non-empty parse and
     * cleared in place otherwise.
     */
    public List<TripProfileListing> getProfiles() {
        return mProfiles;
    }

    public Date getUpdatedDate()
    {
        return mUpdatedDate;
    }

    public Exception getErrorGettingProfiles()
    {
        return mErrorGettingProfiles;
    }

    public Exception getErrorDeletingProfile() {
        return mErrorDeletingProfile;
    }

    public boolean isGettingProfiles()
    {
        return mGettingProfiles;
    }
}
