/*
 * Builds a match record from one JSON object. The constructor first fills safe defaults, then
 * parses, so keys that are absent keep those defaults. Parsing accepts id keys in camelCase or
 * snake_case and reads the home and work locations, a list of extra stops, the nested match flags
 * and the carpooling role. When a member or vanpool id is positive, the same top-level JSON is
 * handed to the Member or Vanpool object so it can fill itself.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Match implements Serializable {
    private String mName;

    private int mMemberId;
    private int mVanpoolId;

    private Location mLive;
    private Location mCommute;
    private List<VanpoolStop> mVanpoolStops;

    private Member mMember;
    private Vanpool mVanpool;

    private double mDistance;

    private boolean mMatchCommute;

    private int mMatchVolunteer;
    private int mMatchTripPost;

    private int mCarpoolingRole;

    /**
     * No JSON key sets this field; it stays 0 unless setPlaceholderPhoto is called.
     */
    private int mPlaceholderPhoto;

    /**
     * init must run before parsing, because the parser only overwrites keys that are present. It
     * also relies on mMember and mVanpool already existing when their save methods are called.
     */
    public Match(Context context, JSONObject jsonObject) {
        this.init();
        this.saveMatchFromJSONObject(context, jsonObject);
    }

    private void init() {
        this.mMemberId = 0;
        this.mVanpoolId = 0;

        this.mLive = new Location();
        this.mCommute = new Location();

        this.mVanpoolStops = new ArrayList<>();

        this.mMember = new Member();
        this.mVanpool = new Vanpool();

        this.mDistance = 0.0;

        this.mMatchCommute = false;

        this.mMatchVolunteer = 0;
        this.mMatchTripPost = 0;

        this.mCarpoolingRole = 0;

        this.mPlaceholderPhoto = 0;
    }

    /**
     * A null object leaves every field unchanged. Calling this again on an existing match
     * overwrites only the keys found in the new JSON.
     */
    public void saveMatchFromJSONObject(Context context, JSONObject jsonObject) {
        if(jsonObject != null) {
            if(jsonObject.has("username")) {
                this.mName = WebService.optString(jsonObject, "username");
            }

            // If both spellings are present, the camelCase key wins. optInt falls back to 0 when
            // the value is not a number.
            if(jsonObject.has("memberId")) {
                this.mMemberId = jsonObject.optInt("memberId", 0);
            } else if(jsonObject.has("member_id")) {
                this.mMemberId = jsonObject.optInt("member_id", 0);
            }

            if(jsonObject.has("vanpoolId")) {
                this.mVanpoolId = jsonObject.optInt("vanpoolId", 0);
            } else if(jsonObject.has("vanpool_id")) {
                this.mVanpoolId = jsonObject.optInt("vanpool_id", 0);
            }

            if(jsonObject.has("distance")) {
                this.mDistance = jsonObject.optDouble("distance", 0.0);
            }

            // If "home" is not an object, the exception is caught and mLive keeps its previous
            // value, which is the empty Location from init on first parse.
            if(jsonObject.has("home")) {
                try {
                    JSONObject homeJson = jsonObject.getJSONObject("home");
                    this.mLive = new Location(homeJson);
                } catch (Exception ex) {
                    // Do nothing
                }
            }

            if(jsonObject.has("work")) {
                try {
                    JSONObject workJson = jsonObject.getJSONObject("work");
                    this.mCommute = new Location(workJson);
                } catch (Exception ex) {
                    // Do nothing
                }
            }

            // Stops are collected into a temporary list, and a failure ends the loop at the
            // failing element while keeping earlier stops. For example, if three entries arrive
            // and the second is not an object, the cast throws and one stop is stored. An empty or
            // unreadable array leaves the existing list in place.
            if(jsonObject.has("additionalLocations")) {
                List<VanpoolStop> stops = new ArrayList<>();
                try {
                    JSONArray additionalLocationsArray = jsonObject.getJSONArray("additionalLocations");

                    for(int i = 0; i < additionalLocationsArray.length(); i++) {
                        JSONObject additionalJSONObject = (JSONObject)additionalLocationsArray.get(i);
                        stops.add(new VanpoolStop(additionalJSONObject));
                    }
                } catch (Exception ex) {
                    // Do nothing
                }

                if(!stops.isEmpty()) {
                    this.mVanpoolStops = stops;
                }
            }

            // optJSONObject returns null when "match" is not an object, and each inner key falls
            // back to false or 0 on its own.
            if(jsonObject.has("match")) {
                JSONObject matchObject = jsonObject.optJSONObject("match");
                if(matchObject != null) {
                    this.mMatchCommute = matchObject.optBoolean("commute", false);
                    this.mMatchVolunteer = matchObject.optInt("volunteer", 0);
                    this.mMatchTripPost = matchObject.optInt("trip_post", 0);
                }
            }

            if(jsonObject.has("carpooling_role")) {
                this.mCarpoolingRole = jsonObject.optInt("carpooling_role", 0);
            }

            // With an id of 0 or below, mMember and mVanpool stay the empty objects created in
            // init. Both receive the whole top-level JSON rather than a nested part.
            if(this.mMemberId > 0) {
                this.mMember.setMemberId(this.mMemberId);
                this.mMember.saveMemberFromJSONObject(context, jsonObject);
            }

            if(this.mVanpoolId > 0) {
                this.mVanpool.setVanpoolId(this.mVanpoolId);
                this.mVanpool.saveVanpoolFromJSONObject(context, jsonObject);
            }
        }
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getMemberId() {
        return mMemberId;
    }

    public void setMemberId(int memberId) {
        this.mMemberId = memberId;
    }

    public int getVanpoolId() {
        return mVanpoolId;
    }

    public void setVanpoolId(int vanpoolId) {
        this.mVanpoolId = vanpoolId;
    }

    public Location getLive() {
        return mLive;
    }

    public void setLive(Location live) {
        this.mLive = live;
    }

    public Location getCommute() {
        return mCommute;
    }

    public void setCommute(Location commute) {
        this.mCommute = commute;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it affect this match.
     */
    public List<VanpoolStop> getVanpoolStops() {
        return mVanpoolStops;
    }

    public void setVanpoolStops(List<VanpoolStop> vanpoolStops) {
        this.mVanpoolStops = vanpoolStops;
    }

    public Member getMember() {
        return mMember;
    }

    public void setMember(Member member) {
        this.mMember = member;
    }

    public Vanpool getVanpool() {
        return mVanpool;
    }

    public void setVanpool(Vanpool vanpool) {
        this.mVanpool = vanpool;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        this.mDistance = distance;
    }

    public boolean isMatchCommute() {
        return mMatchCommute;
    }

    public void setMatchCommute(boolean matchCommute) {
        this.mMatchCommute = matchCommute;
    }

    public int getMatchVolunteer() {
        return mMatchVolunteer;
    }

    public void setMatchVolunteer(int matchVolunteer) {
        this.mMatchVolunteer = matchVolunteer;
    }

    public int getMatchTripPost() {
        return mMatchTripPost;
    }

    public void setMatchTripPost(int matchTripPost) {
        this.mMatchTripPost = matchTripPost;
    }

    public int getCarpoolingRole() {
        return mCarpoolingRole;
    }

    public void setCarpoolingRole(int carpoolingRole) {
        this.mCarpoolingRole = carpoolingRole;
    }

    public int getPlaceholderPhoto() {
        return mPlaceholderPhoto;
    }

    public void setPlaceholderPhoto(int placeholderPhoto) {
        this.mPlaceholderPhoto = placeholderPhoto;
    }
}
