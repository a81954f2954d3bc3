/*
 * Models a trip profile: travel mode, origin and destination locations, commute and round-trip
 * flags, travelers, transit feed ids, a name and tracking state. The profile is filled from server
 * JSON by saveProfileFromJSONObject and written back by saveProfile, which flattens every field
 * into a string map and sends a POST for an unsaved profile (id 0 or less) or a PUT to the
 * id-specific endpoint otherwise. turnOn and turnOff change the tracking fields first and then
 * call saveProfile, so the new state goes out with that request. The static directions method uses
 * no instance state: it fetches a route and fills in a zero distance or duration with estimates.
 * All results arrive through callbacks.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifiedTripProfile implements Serializable {

    /**
     * 0 means the profile has no server id yet; saveProfile treats any value above 0 as existing
     * and switches to PUT.
     */
    private int mVerifiedTripProfileId;
    /**
     * -1 means unset. The values 5, 6, 7 and 13 select their own speed tables in directions, and
     * every other value uses a flat 30.
     */
    private int mMode;
    private Location mOrigin;
    private Location mDestination;
    private boolean mCommute;
    private boolean mRoundTrip;
    private List<Member> mTravelers;
    /**
     * Holds only non-negative ids when filled from JSON, because negative and non-numeric entries
     * are dropped there.
     */
    private List<Integer> mGTFSFeedIds;
    private String mName;
    private boolean mTracking;
    /**
     * Null while tracking is off. saveProfile sends Device.deviceId, not this field.
     */
    private String mTrackingDeviceId;
    /**
     * Only meaningful once the save callback has run: it is reset to 200 at the start of each save
     * and may be replaced on failure.
     */
    private int mSaveProfileErrorCode;

    /**
     * The defaults match the fallbacks in saveProfileFromJSONObject. Origin and destination start
     * as empty Locations, so saveProfile can read them without null checks. mSaveProfileErrorCode
     * is left at 0 until the first save.
     */
    public VerifiedTripProfile() {
        mVerifiedTripProfileId = 0;
        mMode = -1;
        mOrigin = new Location();
        mDestination = new Location();
        mCommute = false;
        mRoundTrip = false;
        mTravelers = new ArrayList<>();
        mGTFSFeedIds = new ArrayList<>();
        mName = "";
        mTracking = false;
        mTrackingDeviceId = null;
    }

    /**
     * A null object changes nothing. Scalar fields are always overwritten, with their defaults if
     * a key is missing. Origin, destination, travelers and feeds are replaced only when their key
     * holds the right JSON type, and otherwise keep their previous values.
     */
    public void saveProfileFromJSONObject(Context context, JSONObject jsonObject) {
        if (jsonObject != null) {
            mVerifiedTripProfileId = jsonObject.optInt("id", 0);

            mMode = jsonObject.optInt("mode", -1);

            if (jsonObject.has("origin")) {
                JSONObject originObject = jsonObject.optJSONObject("origin");
                if (originObject != null) {
                    // A fresh Location is built so no field from the previous origin survives a
                    // partial JSON object.
                    mOrigin = new Location();
                    mOrigin.saveLocationFromJSONObject(originObject);
                }
            }

            if (jsonObject.has("destination")) {
                JSONObject destinationObject = jsonObject.optJSONObject("destination");
                if (destinationObject != null) {
                    mDestination = new Location();
                    mDestination.saveLocationFromJSONObject(destinationObject);
                }
            }

            mCommute = jsonObject.optBoolean("commute", false);

            mRoundTrip = jsonObject.optBoolean("round_trip", false);

            if (jsonObject.has("travelers")) {
                JSONArray travelersObjects = jsonObject.optJSONArray("travelers");
                if (travelersObjects != null) {
                    List<Member> travelers = new ArrayList<>();
                    for (int i = 0; i < travelersObjects.length(); i++) {
                        // An entry that is not an object, or that fails inside
                        // saveMemberFromJSONObject, is skipped. The list is assigned only after
                        // the loop, so an empty array clears the travelers.
                        try {
                            JSONObject traveler = travelersObjects.getJSONObject(i);
                            Member member = new Member();
                            member.saveMemberFromJSONObject(context, traveler);
                            travelers.add(member);
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                    mTravelers = travelers;
                }
            }

            if (jsonObject.has("gtfs_feeds")) {
                JSONArray feedObjects = jsonObject.optJSONArray("gtfs_feeds");
                // Unlike travelers, an empty feed array keeps the previous list instead of
                // clearing it.
                if (feedObjects != null && feedObjects.length() > 0) {
                    List<Integer> feedIds = new ArrayList<>();
                    for (int i = 0; i < feedObjects.length(); i++) {
                        // Non-numeric entries fall back to -1 and are filtered out with negatives,
                        // so [3, "x", -2, 7] yields [3, 7].
                        int feedId = feedObjects.optInt(i, -1);
                        if (feedId > -1) {
                            feedIds.add(feedId);
                        }
                    }
                    mGTFSFeedIds = feedIds;
                }
            }

            mName = jsonObject.optString("name", "");

            mTracking = jsonObject.optBoolean("tracking", false);

            String trackingDeviceId = jsonObject.optString("tracking_device_id", "");
            // A missing or empty id leaves the previous device id in place rather than clearing
            // it.
            if (!trackingDeviceId.isEmpty()) {
                mTrackingDeviceId = trackingDeviceId;
            }

        }
    }

    public void saveProfile(Context context, final VerifiedTripProfiles.VerifiedTripProfilesCallbackInterface callback) {
        // Only the application context is handed to WebService, so the pending request does not
        // keep the caller's context.
        Context c = context.getApplicationContext();
        // On success the code stays 200. On failure the status parsed from the exception message
        // replaces it, with 200 as the fallback.
        mSaveProfileErrorCode = 200;

        WebService ws = new WebService(c);
        // The listener must be set before the call below. The response body is ignored, so a newly
        // created profile's server id is not read back here.
        ws.setDownloadListener(new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String data) {
                callback.done(null);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                if (e != null && e.getLocalizedMessage() != null && !e.getLocalizedMessage().isEmpty()) {
                    mSaveProfileErrorCode = WebService.statusCodeFromJSONString(e.getLocalizedMessage(), mSaveProfileErrorCode);
                }
                callback.done(e);
            }
        });

        String endPoint = "/member/verifiedtripprofile";
        String method = "POST";

        Map<String, String> map = new HashMap();
        // For example, id 42 becomes PUT to /member/verifiedtripprofile/42. New profiles are
        // POSTed with id -1.
        if (mVerifiedTripProfileId > 0) {
            endPoint = endPoint + "/" + mVerifiedTripProfileId;
            method = "PUT";
            map.put("id", String.valueOf(mVerifiedTripProfileId));
        } else {
            map.put("id", String.valueOf(-1));
        }

        map.put("name", mName);
        if (mCommute) {
            map.put("commute", "true");
        } else {
            map.put("commute", "false");
        }

        map.put("mode", String.valueOf(mMode));

        // A location with a server id is sent by id alone. Otherwise it goes as id -1 plus its
        // name, address parts and coordinates. Setting the origin to null omits every origin key.
        if (mOrigin != null) {
            if (mOrigin.getLocationId() > 0) {
                map.put("origin[id]", String.valueOf(mOrigin.getLocationId()));
            } else {
                map.put("origin[id]", String.valueOf(-1));
                map.put("origin[name]", mOrigin.getName());
                map.put("origin[street]", mOrigin.getAddress().getStreet());
                map.put("origin[city]", mOrigin.getAddress().getCity());
                map.put("origin[state]", mOrigin.getAddress().getState());
                map.put("origin[zip]", mOrigin.getAddress().getZip());
                map.put("origin[lat]", String.valueOf(mOrigin.getLatitude()));
                map.put("origin[lng]", String.valueOf(mOrigin.getLongitude()));
            }
        }

        if (mDestination != null) {
            if (mDestination.getLocationId() > 0) {
                map.put("destination[id]", String.valueOf(mDestination.getLocationId()));
            } else {
                map.put("destination[id]", String.valueOf(-1));
                map.put("destination[name]", mDestination.getName());
                map.put("destination[street]", mDestination.getAddress().getStreet());
                map.put("destination[city]", mDestination.getAddress().getCity());
                map.put("destination[state]", mDestination.getAddress().getState());
                map.put("destination[zip]", mDestination.getAddress().getZip());
                map.put("destination[lat]", String.valueOf(mDestination.getLatitude()));
                map.put("destination[lng]", String.valueOf(mDestination.getLongitude()));
            }
        }
        if (mRoundTrip) {
            map.put("round_trip", "true");
        } else {
            map.put("round_trip", "false");
        }

        // Member ids are comma-joined without a trailing comma: travelers 4, 9 and 12 give
        // "4,9,12". An empty list omits the key entirely.
        if (!mTravelers.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mTravelers.size(); i++) {
                sb.append(mTravelers.get(i).getMemberId());
                if (i + 1 < mTravelers.size()) {
                    sb.append(",");
                }
            }
            if (sb.length() > 0) {
                map.put("travelers", sb.toString());
            }
        }

        // Built the same way as travelers: feeds [3, 7] give "3,7".
        if (!mGTFSFeedIds.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mGTFSFeedIds.size(); i++) {
                sb.append(mGTFSFeedIds.get(i));
                if (i + 1 < mGTFSFeedIds.size()) {
                    sb.append(",");
                }
            }
            if (sb.length() > 0) {
                map.put("gtfs_feeds", sb.toString());
            }
        }

        if (mTracking) {
            map.put("tracking", "true");
            // This uses the current static Device.deviceId, so the value sent does not depend on
            // mTrackingDeviceId.
            map.put("tracking_device_id", String.valueOf(Device.deviceId));
        } else {
            map.put("tracking", "false");
        }

        ws.callQummuteWebservice(endPoint, method, null, null, map, false, null);
    }

    public interface VerifiedTripProfileDirectionsCallbackInterface {
        void doneFetchingDirections(Route route, Exception e);
    }

    /**
     * If either location is null or lacks coordinates, the callback runs at once on the calling
     * thread with a null route and a plain Exception, and no request is made.
     */
    public static void directions(Context context, final Location origin, final Location destination, final int mode, final VerifiedTripProfileDirectionsCallbackInterface callback) {
        if (origin != null && origin.haveLatitudeAndLongitude() && destination != null && destination.haveLatitudeAndLongitude()) {
            Directions directions = new Directions();
            directions.fetchDirections(context, origin, destination, mode, new Directions.RouteCallbackInterface() {
                @Override
                public void doneGettingRoute(Route route, Exception e) {
                    // The distance is filled first because the duration estimate below is computed
                    // from it. The fallback is the straight-line meters between the two points.
                    if (route != null && route.getDistance() == 0) {
                        route.setDistance(Coordinates.distanceInMeters(origin.getLatLng(), destination.getLatLng()));
                    }

                    if (route != null && route.getDuration() == 0) {
                        double kmPerHour;
                        // Converts meters to miles, and the speed tables are chosen by that mile
                        // figure. The duration is miles divided by the table value times 3600. For
                        // example, mode 7 over 1609 m gives about 1.0 mile, and 1.0 / 2 * 3600 is
                        // about 1800.
                        double miles = (route.getDistance() * 0.000621371);
                        // Mode 5 over 8047 m gives about 5.0002 miles, which is not below 5, so
                        // the value is 30 and the duration is about 600.
                        if (mode == 5) {
                            if (miles < 5) {
                                kmPerHour = 20;
                            } else if (miles < 10) {
                                kmPerHour = 30;
                            } else if (miles < 20) {
                                kmPerHour = 40;
                            } else if (miles < 30) {
                                kmPerHour = 42;
                            } else if (miles < 40) {
                                kmPerHour = 45;
                            } else if (miles < 50) {
                                kmPerHour = 50;
                            } else {
                                kmPerHour = 55;
                            }
                        } else if (mode == 6) {
                            kmPerHour = 10;
                        } else if (mode == 7) {
                            kmPerHour = 2;
                        } else if (mode == 13) {
                            if (miles < 2) {
                                kmPerHour = 8;
                            } else if (miles < 5) {
                                kmPerHour = 15;
                            } else if (miles < 10) {
                                kmPerHour = 16;
                            } else if (miles < 20) {
                                kmPerHour = 30;
                            } else if (miles < 30) {
                                kmPerHour = 42;
                            } else if (miles < 40) {
                                kmPerHour = 45;
                            } else if (miles < 50) {
                                kmPerHour = 50;
                            } else {
                                kmPerHour = 55;
                            }
                        } else {
                            kmPerHour = 30;
                        }
                        route.setDuration(miles / kmPerHour * 60.0 * 60.0);
                    }
                    // The route, which may be null, and the service exception are passed on
                    // unchanged. A null route skips both estimates.
                    callback.doneFetchingDirections(route, e);
                }
            });
        } else {
            callback.doneFetchingDirections(null, new Exception());
        }
    }

    public void turnOn(Context context, final VerifiedTripProfiles.VerifiedTripProfilesCallbackInterface callback) {
        // The fields are changed before saving, so the request carries tracking true. They stay
        // changed even if the save fails.
        mTracking = true;
        mTrackingDeviceId = Device.deviceId;
        // The wrapper lets callers pass a null callback; saveProfile itself calls its callback
        // without a null check.
        saveProfile(context, new VerifiedTripProfiles.VerifiedTripProfilesCallbackInterface() {
            @Override
            public void done(Exception e) {
                if (callback != null) {
                    callback.done(e);
                }
            }
        });
    }

    public void turnOff(Context context, final VerifiedTripProfiles.VerifiedTripProfilesCallbackInterface callback) {
        mTracking = false;
        // With tracking false, saveProfile sends tracking "false" and no tracking_device_id key.
        mTrackingDeviceId = null;
        saveProfile(context, new VerifiedTripProfiles.VerifiedTripProfilesCallbackInterface() {
            @Override
            public void done(Exception e) {
                if (callback != null) {
                    callback.done(e);
                }
            }
        });
    }

    public int getVerifiedTripProfileId() {
        return mVerifiedTripProfileId;
    }

    public void setVerifiedTripProfileId(int verifiedTripProfileId) {
        mVerifiedTripProfileId = verifiedTripProfileId;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public Location getOrigin() {
        return mOrigin;
    }

    public void setOrigin(Location origin) {
        mOrigin = origin;
    }

    public Location getDestination() {
        return mDestination;
    }

    public void setDestination(Location destination) {
        mDestination = destination;
    }

    public boolean isCommute() {
        return mCommute;
    }

    public void setCommute(boolean commute) {
        mCommute = commute;
    }

    public boolean isRoundTrip() {
        return mRoundTrip;
    }

    public void setRoundTrip(boolean roundTrip) {
        mRoundTrip = roundTrip;
    }

    /**
     * Returns the live list, so changes made by the caller show up in the next saveProfile.
     */
    public List<Member> getTravelers() {
        return mTravelers;
    }

    /**
     * Stored by reference. saveProfile calls isEmpty on it, so it must not be null when saving.
     */
    public void setTravelers(List<Member> travelers) {
        mTravelers = travelers;
    }

    public List<Integer> getGTFSFeedIds() {
        return mGTFSFeedIds;
    }

    /**
     * Stored by reference. Like travelers, it must not be null when saveProfile runs.
     */
    public void setGTFSFeedIds(List<Integer> gtfsFeedIds) {
        mGTFSFeedIds = gtfsFeedIds;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isTracking() {
        return mTracking;
    }

    public void setTracking(boolean tracking) {
        mTracking = tracking;
    }

    public String getTrackingDeviceId() {
        return mTrackingDeviceId;
    }

    public void setTrackingDeviceId(String trackingDeviceId) {
        this.mTrackingDeviceId = trackingDeviceId;
    }

    /**
     * Returns 0 before any save and 200 after a successful one.
     */
    public int getSaveProfileErrorCode() {
        return mSaveProfileErrorCode;
    }

}
