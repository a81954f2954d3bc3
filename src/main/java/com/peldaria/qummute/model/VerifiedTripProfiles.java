/*
 * Keeps one shared, in-memory list of verified trip profiles and four per-mode minimum trip
 * distances, reusing each when it was fetched less than a day ago and otherwise loading it from
 * the web service. fetchProfiles and fetchMinimumTripDistances each either answer from the cache
 * or start one request, guarded by a busy flag. They report through the given callback or, when it
 * is null, by posting a message on the default EventBus. Fetched profiles are checked against the
 * copy kept as JSON in the default SharedPreferences: profiles the server no longer returns are
 * deleted, the list is sorted by name and stored, and tracking is updated. When a profile fetch
 * fails, the stored copy is reloaded instead.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class VerifiedTripProfiles {

    private static final String TAG = "QM_VerifiedTripProfiles";

    private static VerifiedTripProfiles sVerifiedTripProfiles = null;

    /**
     * Returns the shared instance, which is created on the first call and reused by every later
     * one, so all callers share the same profiles, flags and distances.
     */
    public static VerifiedTripProfiles get() {
        if (sVerifiedTripProfiles == null) {
            sVerifiedTripProfiles = new VerifiedTripProfiles();
        }

        return sVerifiedTripProfiles;
    }

    /**
     * For the two list fetches, done always receives null, even after a failure, and the error is
     * read from getErrorGettingProfiles or getErrorGettingMinDistances. deleteProfile passes the
     * real exception instead.
     */
    public interface VerifiedTripProfilesCallbackInterface {
        void done(Exception e);
    }

    /**
     * fetchProfile calls it with the parsed profile and null, or with null and the exception.
     */
    public interface VerifiedTripProfileFetchProfileCallbackInterface {
        void done(VerifiedTripProfile p, Exception e);
    }

    /**
     * Posted on the default EventBus in place of a callback when fetchProfiles succeeds or answers
     * from the cache.
     */
    public static class GotVerifiedTripProfilesMessage {
        public GotVerifiedTripProfilesMessage() {}
    }

    /**
     * Posted in place of a callback when fetchMinimumTripDistances succeeds or answers from the
     * cache.
     */
    public static class GotVerifiedTripMinDistanceMessage {
        public GotVerifiedTripMinDistanceMessage() {}
    }

    /**
     * Posted in place of a callback when a profile fetch fails, after the stored copy has been
     * reloaded.
     */
    public static class FailedToGetVerifiedTripProfilesMessage {
        public FailedToGetVerifiedTripProfilesMessage() {}
    }

    /**
     * Posted in place of a callback when a distances fetch fails.
     */
    public static class FailedToGetVerifiedTripMinDistanceMessage {
        public FailedToGetVerifiedTripMinDistanceMessage() {}
    }

    /**
     * Current profiles. Fetches, deleteProfile and loadLocallyStoredVerifiedTripProfiles replace
     * the list, while clearProfiles empties it in place.
     */
    private List<VerifiedTripProfile> mProfiles;

    /**
     * Time of the last successful profile fetch. Null means there is no usable cached list, which
     * forces a network fetch.
     */
    private Date mUpdatedDate;
    /**
     * Plays the same role for the distances. It is set to null when it is older than a day or
     * after a failed fetch.
     */
    private Date mMinDistancesUpdatedDate;

    private Exception mErrorGettingProfiles;
    private Exception mErrorGettingMinDistances;

    /**
     * Busy flags. While one is set, a further fetch of that kind returns without calling its
     * callback or posting a message.
     */
    private boolean mGettingProfiles;
    private boolean mGettingMinDistances;
    /**
     * Forces a network fetch of profiles even when mUpdatedDate is set. It is cleared when that
     * fetch finishes, whether it succeeds or fails.
     */
    private boolean mRefresh;

    /**
     * Each service is built once with the application context and reused, and its listener is
     * replaced for each new request.
     */
    private WebService mWebServiceProfiles;
    private WebService mWebServiceDistances;

    /**
     * Minimum distances per mode. They stay 0.0 until the first successful distances fetch, and a
     * key missing from a response keeps the previous value.
     */
    private double mRideshareMinDistance;
    private double mTransitMinDistance;
    private double mBikeMinDistance;
    private double mWalkMinDistance;

    private VerifiedTripProfiles() {
        mProfiles = new ArrayList<>();

        mRideshareMinDistance = 0.0;
        mTransitMinDistance = 0.0;
        mBikeMinDistance = 0.0;
        mWalkMinDistance = 0.0;
    }

    /**
     * Answers from the cache when the distances were fetched less than a day ago. Otherwise it
     * starts one GET, unless one is already running.
     */
    public void fetchMinimumTripDistances(Context context, final VerifiedTripProfilesCallbackInterface callback) {
        final Context appContext = context.getApplicationContext();

        if (mMinDistancesUpdatedDate != null) {
            // Age in whole seconds. Example: fetched 25 hours ago gives 90000, which is above
            // 86400, so the cache is dropped; at 23 hours, 82800 keeps it.
            int difference = (int) ( (new Date().getTime() - mMinDistancesUpdatedDate.getTime()) / 1000);
            if (difference > (24 * 3600)) {
                mMinDistancesUpdatedDate = null; // Force Update minimum distances if older than 1 day.
            }
        }

        if (mMinDistancesUpdatedDate == null) {
            // A call that arrives while a request is in flight falls through to the return below,
            // so its callback is never invoked and only the first caller hears the result.
            if (!mGettingMinDistances) {
                mGettingMinDistances = true;
                mErrorGettingMinDistances = null;

                // The web service is built once; the listener is set on every call so it reports
                // to this call's callback.
                if (mWebServiceDistances == null) {
                    mWebServiceDistances = new WebService(appContext);
                }
                    mWebServiceDistances.setDownloadListener(new WebService.DownloadListener() {

                        @Override
                        public void onDownloadComplete(String s) {
                            // Any parse error lands in the catch and takes the failure path,
                            // leaving the previous distances unchanged.
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                if (dataObject != null) {
                                    mBikeMinDistance = dataObject.optDouble("bike", mBikeMinDistance);
                                    mWalkMinDistance = dataObject.optDouble("walk", mWalkMinDistance);
                                    mTransitMinDistance = dataObject.optDouble("transit", mTransitMinDistance);
                                    mRideshareMinDistance = dataObject.optDouble("rideshare", mRideshareMinDistance);
                                }

                                // The flag and date are set before notifying, so a callback that
                                // reads isGettingMinDistances or getMinDistancesUpdatedDate sees
                                // the finished state.
                                mGettingMinDistances = false;
                                mMinDistancesUpdatedDate = new Date();

                                if (callback != null) {
                                    callback.done(null); // No exceptions occurred
                                } else {
                                    EventBus.getDefault().post(new GotVerifiedTripMinDistanceMessage());
                                }
                            } catch (Exception e) {
                                failedToGetMinimumTripDistances(e, callback);
                            }
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            failedToGetMinimumTripDistances(e, callback);
                        }

                    });

                mWebServiceDistances.callQummuteWebservice("/public/verifiedtripprofile/distances",
                        "GET", null, null, null, false, null);
            } else {
                return;
            }
        } else {
            if (callback != null) {
                callback.done(null);
            } else {
                EventBus.getDefault().post(new GotVerifiedTripMinDistanceMessage());
            }
        }
    }

    /**
     * Clears the busy flag and the date so the next call retries, and keeps the exception for
     * getErrorGettingMinDistances. The callback still receives null, so callers must check that
     * getter.
     */
    private void failedToGetMinimumTripDistances(Exception e, VerifiedTripProfilesCallbackInterface callback) {
        mErrorGettingMinDistances = e;
        mGettingMinDistances = false;
        mMinDistancesUpdatedDate = null;

        if (callback != null) {
            callback.done(null);
        } else {
            EventBus.getDefault().post(new FailedToGetVerifiedTripMinDistanceMessage());
        }
    }

    /**
     * Returns the cached list when it was fetched within a day and no refresh is pending.
     * Otherwise it starts one GET of the member's profiles, unless one is already in flight.
     */
    public void fetchProfiles(Context context, final VerifiedTripProfilesCallbackInterface callback) {
        final Context appContext = context.getApplicationContext();

        if (mUpdatedDate != null) {
            int difference = (int) ( (new Date().getTime() - mUpdatedDate.getTime()) / 1000);
            if (difference > (24 * 3600)) {
                mRefresh = true; // Force refresh of profiles if older than 1 day.
            }
        }

        // Example: with a fetch 2 hours ago and mRefresh false, this answers immediately; after
        // refreshProfiles sets mRefresh, the same state triggers a request.
        if ((mUpdatedDate != null) && (mRefresh == false)) {
            if (callback != null) {
                callback.done(null);
            } else {
                EventBus.getDefault().post(new GotVerifiedTripProfilesMessage());
            }
        } else if (mGettingProfiles == false) {
            mGettingProfiles = true;
            mErrorGettingProfiles = null;

            // Built once, like the distances service; the listener is set on every call so it
            // reports to this call's callback.
            if (mWebServiceProfiles == null) {
                mWebServiceProfiles = new WebService(appContext);
            }
                mWebServiceProfiles.setDownloadListener(new WebService.DownloadListener() {

                    @Override
                    public void onDownloadComplete(String s) {
                        // Each object in the array is parsed by saveProfileFromJSONObject with the
                        // application context, and entries that are not objects are skipped.
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            List<VerifiedTripProfile> newProfiles = new ArrayList<>();

                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            if ((dataArray != null) && (dataArray.length() > 0)) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject profileObject = dataArray.optJSONObject(i);
                                    if (profileObject != null) {
                                        VerifiedTripProfile p = new VerifiedTripProfile();
                                        p.saveProfileFromJSONObject(appContext, profileObject);

                                        newProfiles.add(p);
                                    }
                                }
                            }

                            // Reads the stored copy before it is overwritten below, so it can find
                            // the profiles the server no longer returns.
                            final List<VerifiedTripProfile> oldProfiles = fetchLocallyStoredVerifiedTripProfiles(appContext);
                            // Deletion runs only when the server returned at least one profile, so
                            // an empty response never deletes anything on the server. mProfiles
                            // and the stored copy still become empty in that case.
                            if (newProfiles.isEmpty() == false) {
                                if ((oldProfiles != null) && (oldProfiles.isEmpty() == false)) {
                                    // Delete any profiles that we no longer have on our server.
                                    for (VerifiedTripProfile oldProfile : oldProfiles) {
                                        boolean exists = false;

                                        for (VerifiedTripProfile newProfile : newProfiles) {
                                            // Profiles are matched by id alone. Example: stored
                                            // ids 3 and 7 with fetched ids 3 and 9 lead to a
                                            // delete request for 7.
                                            if (newProfile.getVerifiedTripProfileId() == oldProfile.getVerifiedTripProfileId()) {
                                                exists = true;
                                                break;
                                            }
                                        }

                                        // deleteProfile runs asynchronously. When it completes, it
                                        // filters mProfiles, which by then holds the new list, and
                                        // stores that list again.
                                        if (exists == false) {
                                            // The profile was not returned in the list of new updated profiles.  Delete the profile.
                                            deleteProfile(appContext, oldProfile, null);
                                        }
                                    }
                                }
                            } else {
                                newProfiles = new ArrayList<>();
                            }

                            if (newProfiles.isEmpty() == false) {
                                // Without every required permission, the profiles tracking on this
                                // device are switched off with turnOff, while profiles tracked on
                                // other devices are left alone.
                                if (TrackMe.get().hasAllRequiredPermissions(appContext) == false) {
                                    for (VerifiedTripProfile vtp : newProfiles) {
                                        if ((vtp.getTrackingDeviceId() != null) &&
                                                (vtp.getTrackingDeviceId().equals(Device.deviceId)) ) {
                                            vtp.turnOff(appContext, null); // Turn off trackers on this device because not all required permissions are granted.
                                        }
                                    }
                                }

                                // sort by name
                                Collections.sort(newProfiles, Comparators.VerifiedTripProfileNameComparator);
                            }

                            // The new list replaces the cache, is persisted, and is used to
                            // recompute tracking before callers are notified.
                            mProfiles = newProfiles;
                            storeVerifiedTripProfilesLocally(appContext, mProfiles);
                            TrackMe.get().updateTracking(appContext);

                            mGettingProfiles = false;
                            mRefresh = false;
                            mUpdatedDate = new Date();

                            if (callback != null) {
                                callback.done(null); // No exceptions occurred
                            } else {
                                EventBus.getDefault().post(new GotVerifiedTripProfilesMessage());
                            }
                        } catch (Exception e) {
                            failedToGetVerifiedTripProfiles(appContext, e, callback);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        failedToGetVerifiedTripProfiles(appContext, e, callback);
                    }

                });

            mWebServiceProfiles.callQummuteWebservice("/member/verifiedtripprofiles",
                    "GET", null, null, null, false, null);
        } else {
            return;
        }
    }

    /**
     * Falls back to the stored copy, sorted by name, so getProfiles still returns the last known
     * list, and recomputes tracking from it. Setting mUpdatedDate to null makes the next fetch go
     * to the network. The exception is kept for getErrorGettingProfiles, while the callback
     * receives null.
     */
    private void failedToGetVerifiedTripProfiles(Context context, Exception e, VerifiedTripProfilesCallbackInterface callback) {
        final List<VerifiedTripProfile> oldProfiles = fetchLocallyStoredVerifiedTripProfiles(context);
        Collections.sort(oldProfiles, Comparators.VerifiedTripProfileNameComparator);
        mProfiles = oldProfiles;

        TrackMe.get().updateTracking(context);

        mErrorGettingProfiles = e;
        mGettingProfiles = false;
        mUpdatedDate = null;
        mRefresh = false;

        if (callback != null) {
            callback.done(null);
        } else {
            EventBus.getDefault().post(new FailedToGetVerifiedTripProfilesMessage());
        }
    }

    /**
     * Sets mRefresh so fetchProfiles bypasses a fresh cache. If a fetch is already running, this
     * call returns without a callback, and the running fetch clears the flag when it finishes.
     */
    public void refreshProfiles(Context context, final VerifiedTripProfilesCallbackInterface callback) {
        mRefresh = true;
        fetchProfiles(context, callback);
    }

    /**
     * Empties the list in place, so any reference obtained from getProfiles also sees it empty. It
     * forces the next fetchProfiles to use the network and stores an empty list.
     */
    public void clearProfiles(Context context) {
        mProfiles.clear();
        mUpdatedDate = null;

        storeVerifiedTripProfilesLocally(context, mProfiles);
    }

    /**
     * Fetches a single profile by id without changing the cached list. callback must be non-null,
     * because every path calls it, and ids of 0 or below get an exception without any request.
     */
    public void fetchProfile(final Context context, int verifiedTripProfileId, final VerifiedTripProfileFetchProfileCallbackInterface callback) {
        final Context appContext = context.getApplicationContext();

        if (verifiedTripProfileId > 0) {
            WebService webService = new WebService(appContext);
            webService.setDownloadListener(new WebService.DownloadListener() {

                @Override
                public void onDownloadComplete(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject dataObject = jsonObject.optJSONObject("data");

                        VerifiedTripProfile p = null;
                        if (dataObject != null) {
                            p = new VerifiedTripProfile();
                            p.saveProfileFromJSONObject(context, dataObject);
                        }

                        // A response without a data object yields a null profile together with a
                        // null exception.
                        callback.done(p, null);
                    } catch (Exception e) {
                        callback.done(null, e);
                    }
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    callback.done(null, e);
                }

            });

            String methodGetVerifiedTripProfile = "/member/verifiedtripprofile/" + verifiedTripProfileId;
            webService.callQummuteWebservice(methodGetVerifiedTripProfile, "GET",
                    null, null, null, false, null);
        } else {
            callback.done(null, new Exception());
        }
    }

    /**
     * Sends a DELETE for the profile and, when it completes, removes the profile from mProfiles
     * and from the stored copy. Ids of 0 or below fail at once without a request, and callback may
     * be null.
     */
    public void deleteProfile(final Context context, final VerifiedTripProfile profile, final VerifiedTripProfilesCallbackInterface callback) {
        final Context appContext = context.getApplicationContext();

        if (profile.getVerifiedTripProfileId() > 0) {

            WebService webService = new WebService(appContext);
            webService.setDownloadListener(new WebService.DownloadListener() {

                @Override
                public void onDownloadComplete(String s) {
                    // The response body is not examined, so any completion counts as success.
                    // Filtering by id keeps every other profile in its current order.
                    List<VerifiedTripProfile> updateProfiles = new ArrayList<>();

                    for (VerifiedTripProfile vtp : mProfiles) {
                        if (vtp.getVerifiedTripProfileId() != profile.getVerifiedTripProfileId()) {
                            updateProfiles.add(vtp);
                        }
                    }

                    mProfiles = updateProfiles;
                    storeVerifiedTripProfilesLocally(context, updateProfiles);

                    if (callback != null) {
                        callback.done(null);
                    }
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    if (callback != null) {
                        callback.done(e);
                    }
                }

            });

            String methodDeleteVerifiedTripProfile = "/member/verifiedtripprofile/" + profile.getVerifiedTripProfileId();
            webService.callQummuteWebservice(methodDeleteVerifiedTripProfile, "DELETE",
                    null, null, null, false, null);
        } else {
            if (callback != null) {
                callback.done(new Exception());
            }
        }
    }

    /**
     * Replaces the cache with the stored copy without touching mUpdatedDate, so a later
     * fetchProfiles still goes to the network if nothing has been fetched yet.
     */
    public void loadLocallyStoredVerifiedTripProfiles(Context context) {
        List<VerifiedTripProfile> profiles = fetchLocallyStoredVerifiedTripProfiles(context);
        mProfiles = profiles;
    }

    /**
     * Returns a new empty list when nothing has been stored. Otherwise Gson rebuilds the profiles
     * from the JSON written by storeVerifiedTripProfilesLocally, so both methods must use the same
     * key and list type.
     */
    public List<VerifiedTripProfile> fetchLocallyStoredVerifiedTripProfiles(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
        List<VerifiedTripProfile> profiles = new ArrayList<>();

        if (sp.contains("User Default Key Verified Trip Profiles")) {
            String jsonProfiles = sp.getString("User Default Key Verified Trip Profiles", "");

            Gson gson = new Gson();
            Type listType = new TypeToken<List<VerifiedTripProfile>>(){}.getType();
            profiles = gson.fromJson(jsonProfiles, listType);
        }

        return profiles;
    }

    /**
     * Serializes the whole list with Gson and overwrites any previous copy. apply writes the
     * change asynchronously.
     */
    public void storeVerifiedTripProfilesLocally(Context context, List<VerifiedTripProfile> profiles) {
        Context appContext = context.getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor spEditor = sp.edit();

        if (spEditor != null) {
            Gson gson = new Gson();
            String jsonProfiles = gson.toJson(profiles);

            spEditor.putString("User Default Key Verified Trip Profiles", jsonProfiles);
            spEditor.apply();
        }
    }

    /**
     * Counts over mProfiles, so the result reflects the last fetch, load or delete.
     */
    public int numberOfActiveTrackers() {
        int trackers = 0;

        for (VerifiedTripProfile vtp : mProfiles) {
            if (vtp.isTracking()) {
                trackers++;
            }
        }

        return trackers;
    }

    /**
     * Same count, limited to profiles whose mode is 5.
     */
    public int numberOfActiveRideShareTrackers() {
        int trackers = 0;

        for (VerifiedTripProfile vtp : mProfiles) {
            if (vtp.isTracking() && vtp.getMode() == 5) {
                trackers++;
            }
        }

        return trackers;
    }

    /**
     * Counts the tracking profiles whose tracking device id equals Device.deviceId. Short-circuit
     * evaluation means getTrackingDeviceId is called only for profiles that are tracking.
     */
    public int numberOfActiveTrackersOnThisDevice() {
        int trackers = 0;

        for (VerifiedTripProfile vtp : mProfiles) {
            if (vtp.isTracking() && vtp.getTrackingDeviceId().equals(Device.deviceId)) {
                trackers++;
            }
        }

        return trackers;
    }

    /**
     * Combines the device filter and the mode filter from the counts above.
     */
    public int numberOfActiveRideShareTrackersOnThisDevice() {
        int trackers = 0;

        for (VerifiedTripProfile vtp : mProfiles) {
            if (vtp.isTracking() && (vtp.getTrackingDeviceId().equals(Device.deviceId)) && vtp.getMode() == 5) {
                trackers++;
            }
        }

        return trackers;
    }

    /**
     * Returns the live list, not a copy. Fetches and deletes replace the list rather than changing
     * it, so a reference held from an earlier call can go stale.
     */
    public List<VerifiedTripProfile> getProfiles() {
        return mProfiles;
    }

    public double getRideshareMinDistance() {
        return mRideshareMinDistance;
    }

    public double getTransitMinDistance() {
        return mTransitMinDistance;
    }

    public double getBikeMinDistance() {
        return mBikeMinDistance;
    }

    public double getWalkMinDistance() {
        return mWalkMinDistance;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Date getMinDistancesUpdatedDate() {
        return mMinDistancesUpdatedDate;
    }

    public Exception getErrorGettingProfiles() {
        return mErrorGettingProfiles;
    }

    public Exception getErrorGettingMinDistances() {
        return mErrorGettingMinDistances;
    }

    public boolean isGettingProfiles() {
        return mGettingProfiles;
    }

    public boolean isGettingMinDistances() {
        return mGettingMinDistances;
    }
}
