/*
 * Keeps one shared, name-sorted list of the user's volunteer profiles, and loads, saves and
 * deletes them through WebService calls. fetchProfiles serves the cached list when it is at most
 * 600 seconds old and no refresh is forced; otherwise it starts a GET. A caller arriving while a
 * GET runs is queued, and all queued callers are answered by one forced refetch after the running
 * GET finishes. Results reach a caller through its VolunteerProfilesCallbackInterface or, when no
 * callback is given, as an EventBus message. Save and delete post to the server, and on success
 * they force a refetch before the callback fires.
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

/**
 * Volunteer Profiles is a singleton that has all the user's volunteer profiles.
 */
public class VolunteerProfiles {

    /**
     * Created on the first get() and returned by every later call.
     */
    private static VolunteerProfiles sVolunteerProfiles;

    /**
     * A successful fetch swaps in a new list rather than filling this one, while clearProfiles
     * empties whichever list is current in place.
     */
    private List<VolunteerProfile> mProfiles = new ArrayList<>();

    /**
     * Time of the last successful fetch; null means there is no usable cache, so the next
     * fetchProfiles goes to the server even without forceRefresh.
     */
    private Date mUpdatedDate;
    /**
     * True while a GET is outstanding, so concurrent requests are queued instead of starting a
     * second GET.
     */
    private boolean mGettingProfiles;
    /**
     * Exception from the last failed fetch, reset to null each time a new fetch starts.
     */
    private Exception mErrorGettingProfiles;
    /**
     * Status read from the last save response: 200 when the response has no status array,
     * otherwise the array's first element.
     */
    private int mSaveProfileErrorCode;
    /**
     * Callbacks from callers who asked while a fetch was running; fetchPendingProfiles copies them
     * out and clears the list.
     */
    private final List<VolunteerProfilesCallbackInterface> mPendingCallbacks = new ArrayList<>();

    public static VolunteerProfiles get() {
        if (sVolunteerProfiles == null) {
            sVolunteerProfiles = new VolunteerProfiles();
        }

        return sVolunteerProfiles;
    }

    private VolunteerProfiles() {
    }

    /**
     * Example: if mUpdatedDate is 700 seconds old, the cache is cleared and mUpdatedDate becomes
     * null, so the request goes to the server even when forceRefresh is false.
     */
    public void fetchProfiles(Context context, boolean forceRefresh, final VolunteerProfilesCallbackInterface callback) {
        // The application context is kept for the listener, which passes it to
        // fetchPendingProfiles once the response arrives.
        final Context applicationContext = context.getApplicationContext();

        // Age is computed in whole seconds, and anything over 600 discards the cache.
        if ((mUpdatedDate != null) && (((int) ((new Date().getTime() - mUpdatedDate.getTime()) / 1000)) > 600)) {
            //We haven't updated this in a while, clear it out
            clearProfiles();
        }

        // The cache is fresh and no refresh was asked for, so the caller is answered at once with
        // no error and no network call.
        if ((mUpdatedDate != null) && !forceRefresh) {
            //Don't update now
            if (callback != null) {
                callback.doneUpdatingProfiles(null);
            } else {
                EventBus.getDefault().post(new GotVolunteerProfilesMessage());
            }

            return;
        } else {
            //Fetch from server
            if (mGettingProfiles) {
                //Already getting profiles
                if (callback != null) {
                    synchronized (mPendingCallbacks) {
                        mPendingCallbacks.add(callback);
                    }
                }
                return;
            }
        }


        // Set before the request goes out, so callers arriving meanwhile are queued.
        mGettingProfiles = true;
        mErrorGettingProfiles = null;

        WebService webService = new WebService(applicationContext);
        webService.setDownloadListener(new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String downloadedString) {
                try {
                    JSONObject jsonObject = new JSONObject(downloadedString);
                    // getJSONArray throws if "data" is missing or is not an array, which leads to
                    // the catch and a reported failure.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    List<VolunteerProfile> profiles = new ArrayList<>();

                    // An empty array gives an empty list, which still counts as a successful fetch
                    // and gets a fresh timestamp.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject userObj = jsonArray.getJSONObject(i);

                            profiles.add(new VolunteerProfile(userObj));
                        }

                        //Sort by name
                        profiles.sort(Comparators.VolunteerProfileNameComparator);
                    }

                    // State is updated before the callback runs, so the callback sees the new list
                    // and timestamp.
                    mProfiles = profiles;
                    mGettingProfiles = false;
                    mUpdatedDate = new Date();

                    if (callback != null) {
                        callback.doneUpdatingProfiles(null);
                    } else {
                        EventBus.getDefault().post(new GotVolunteerProfilesMessage());
                    }
                } catch (Exception e) {
                    // A parse failure clears the cache and passes the exception on, the same way a
                    // network failure does.
                    failedToGetProfiles(e, callback);
                }
                // Called on both the success path and the failure path, so queued callers get an
                // answer either way.
                fetchPendingProfiles(applicationContext);
            }

            @Override
            public void onDownloadFailed(final Exception e) {
                failedToGetProfiles(e, callback);
                fetchPendingProfiles(applicationContext);
            }
        });
        // A GET with no body; the remaining arguments are left null or false.
        webService.callQummuteWebservice("/member/v2/volunteerprofiles", "GET", null, null, null, false, null);
    }

    /**
     * Clears the list and timestamp so the next fetchProfiles goes to the server regardless of
     * forceRefresh.
     */
    private void failedToGetProfiles(Exception e, VolunteerProfilesCallbackInterface callback) {
        mErrorGettingProfiles = e;
        clearProfiles();

        mGettingProfiles = false;
        mUpdatedDate = null;

        if (callback != null) {
            callback.doneUpdatingProfiles(e);
        } else {
            // Listeners read the exception through getErrorGettingProfiles, because the message
            // carries no data.
            EventBus.getDefault().post(new FailedToGetVolunteerProfilesMessage());
        }
    }

    /**
     * Refetches once for callers that asked while a fetch was already running, then answers them.
     */
    private void fetchPendingProfiles(Context context) {
        final List<VolunteerProfilesCallbackInterface> pending;
        // Callers add from other response threads, so the copy and clear are done together.
        synchronized (mPendingCallbacks) {
            if (mPendingCallbacks.isEmpty()) {
                return;
            }
            pending = new ArrayList<>(mPendingCallbacks);
            mPendingCallbacks.clear();
        }
        // forceRefresh is true so queued callers get data fetched after their request, not the
        // result they waited behind; callers that queue during this refetch are answered by a
        // further round in the same way.
        fetchProfiles(context, true, new VolunteerProfilesCallbackInterface() {
            @Override
            public void doneUpdatingProfiles(Exception e) {
                // Every queued caller receives the same outcome: null, or the refetch's exception.
                for (VolunteerProfilesCallbackInterface pendingCallback : pending) {
                    pendingCallback.doneUpdatingProfiles(e);
                }
            }
        });
    }

    /**
     * Leaves mGettingProfiles untouched, so a fetch already running still completes and installs
     * its list.
     */
    public void clearProfiles() {
        mProfiles.clear();
        mUpdatedDate = null;
    }

    /**
     * On success the response body is ignored and a forced refetch answers the callback; on
     * failure the callback gets the error directly and the cached list is left as it was.
     */
    public void deleteVolunteerProfile(Context context, VolunteerProfile profile, final VolunteerProfilesCallbackInterface callback) {
        //Post to server
        WebService webService = new WebService(context);
        webService.setDownloadListener(new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String downloadedString) {
                fetchProfiles(context, true, callback);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                callback.doneUpdatingProfiles(e);
            }
        });

        webService.callQummuteWebservice("/member/volunteerprofiles/" + profile.getProfileId() + "/delete",
                "POST", null, null, null, false, null);
    }

    /**
     * Builds form fields from the profile and posts them; status 0 or 200 counts as success and
     * triggers a forced refetch before the callback runs.
     */
    public void saveVolunteerProfile(Context context, VolunteerProfile profile, final VolunteerProfilesCallbackInterface callback) {
        //Post to server
        WebService webService = new WebService(context);
        webService.setDownloadListener(new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String downloadedString) {
                try {
                    JSONObject json = new JSONObject(downloadedString);
                    JSONObject jsonData = json.optJSONObject("data");

                    // Defaults to 200, so a response with no data object or no status array counts
                    // as success; for example, {"data":{"status":[422]}} stores 422 and fails the
                    // save.
                    mSaveProfileErrorCode = 200;

                    if (jsonData != null) {
                        if (jsonData.has("status")) {
                            JSONArray errorCode = jsonData.optJSONArray("status");
                            if (errorCode != null) {
                                if (errorCode.length() > 0) {
                                    // optInt falls back to the current 200 when the first element
                                    // is not a number.
                                    mSaveProfileErrorCode = errorCode.optInt(0, mSaveProfileErrorCode);
                                }
                            }
                        }
                    }

                    if ((mSaveProfileErrorCode == 0) || (mSaveProfileErrorCode == 200)) {
                        fetchProfiles(context, true, callback);
                    } else {
                        // A bare Exception with no message; callers can read the actual code
                        // through getSaveProfileErrorCode.
                        callback.doneUpdatingProfiles(new Exception());
                    }
                } catch (Exception e) {
                    callback.doneUpdatingProfiles(e);
                }
            }

            @Override
            public void onDownloadFailed(Exception e) {
                callback.doneUpdatingProfiles(e);
            }
        });

        Map<String, String> postMap = new HashMap<>();
        // A positive location id sends only the id; otherwise the name, address parts and
        // coordinates are sent, and getAddress() is called with no null check.
        if (profile.getPickup() != null) {
            if (profile.getPickup().getLocationId() > 0) {
                postMap.put("pickup[id]", String.valueOf(profile.getPickup().getLocationId()));
            } else {
                postMap.put("pickup[name]", profile.getPickup().getName());
                postMap.put("pickup[street]", profile.getPickup().getAddress().getStreet());
                postMap.put("pickup[city]", profile.getPickup().getAddress().getCity());
                postMap.put("pickup[state]", profile.getPickup().getAddress().getState());
                postMap.put("pickup[zip]", profile.getPickup().getAddress().getZip());
                postMap.put("pickup[lat]", String.valueOf(profile.getPickup().getLatitude()));
                postMap.put("pickup[lng]", String.valueOf(profile.getPickup().getLongitude()));
            }
        }

        // Dropoff follows the same id-or-full-address rule as pickup.
        if (profile.getDropoff() != null) {
            if (profile.getDropoff().getLocationId() > 0) {
                postMap.put("dropoff[id]", String.valueOf(profile.getDropoff().getLocationId()));
            } else {
                postMap.put("dropoff[name]", profile.getDropoff().getName());
                postMap.put("dropoff[street]", profile.getDropoff().getAddress().getStreet());
                postMap.put("dropoff[city]", profile.getDropoff().getAddress().getCity());
                postMap.put("dropoff[state]", profile.getDropoff().getAddress().getState());
                postMap.put("dropoff[zip]", profile.getDropoff().getAddress().getZip());
                postMap.put("dropoff[lat]", String.valueOf(profile.getDropoff().getLatitude()));
                postMap.put("dropoff[lng]", String.valueOf(profile.getDropoff().getLongitude()));
            }
        }

        if (profile.getFromDate() != null) {
            // Dates are sent as epoch milliseconds from Date.getTime().
            postMap.put("from_date", String.valueOf(profile.getFromDate().getTime()));
        }

        if (profile.getToDate() != null) {
            postMap.put("to_date", String.valueOf(profile.getToDate().getTime()));
        }

        // Keys use the list position, so excluded entries leave gaps; with entries 0 and 2
        // included and entry 1 excluded, only days_times[0] and days_times[2] are sent.
        if ((profile.getDaysTimes() != null) && (!profile.getDaysTimes().isEmpty())) {
            for (int i = 0; i < profile.getDaysTimes().size(); i++) {
                VolunteerDayTimes daysTimes = profile.getDaysTimes().get(i);
                if (daysTimes.isInclude()) {
                    postMap.put("days_times[" + i + "][day]", String.valueOf(daysTimes.getDay()));
                    postMap.put("days_times[" + i + "][start_time]", String.valueOf(daysTimes.getFromTime()));
                    postMap.put("days_times[" + i + "][end_time]", String.valueOf(daysTimes.getToTime()));
                }
            }
        }

        // A profile with id 0 or below is sent with id -1.
        postMap.put("id", (profile.getProfileId() > 0) ? String.valueOf(profile.getProfileId()) : "-1");
        // A null about or name is still put in the map, as a null value.
        postMap.put("about", profile.getAbout());
        postMap.put("name", profile.getName());

        webService.callQummuteWebservice("/member/volunteerprofiles/put",
                "POST", null, null, postMap, false, null);
    }

    /**
     * Returns the live list, not a copy, so clearProfiles also empties what a caller holds.
     */
    public List<VolunteerProfile> getProfiles() {
        return mProfiles;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorGettingProfiles() {
        return mErrorGettingProfiles;
    }

    public boolean isGettingProfiles() {
        return mGettingProfiles;
    }

    /**
     * Stays 0 until the first save response has been parsed.
     */
    public int getSaveProfileErrorCode() {
        return mSaveProfileErrorCode;
    }

    /*
     * Messages
     */

    public static class GotVolunteerProfilesMessage {
    }

    /**
     * Posted for a failed fetch only when no callback was given.
     */
    public static class FailedToGetVolunteerProfilesMessage {
    }

    /*
     * Call-Back Interface
     */

    public interface VolunteerProfilesCallbackInterface {
        /**
         * e is null on success, including when the cached list was served without a fetch.
         */
        void doneUpdatingProfiles(Exception e);
    }
}
