/*
 * Holds the filters for a search for people to share a trip with: trip type, travel modes, origin
 * and destination with their search boundaries, organization filters, personal filters and
 * schedule filters. webServiceData turns these filters into the nested parameter map for a web
 * service request. Each setter sets mCriteriaChanged only when the value really differs, so a
 * caller can tell whether a new search is needed. resetCriteria and resetRefineOptions restore
 * defaults and clear that flag. Setting the origin or destination rebuilds both boundaries from
 * the distance between the two points.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchesCriteria implements Serializable {
    /**
     * Upper limit for the search radius that updateBoundaries derives from the
     * origin-to-destination distance, in the same unit as Coordinates.distanceInMeters.
     */
    private static final double maxRadius = 32186.88995785127;

    /**
     * Only values 1 and 3 change the request: 1 adds the organization and schedule filters, and 3
     * lets the event destination id be sent.
     */
    private int mTripType;
    private boolean mCarpoolers;
    private boolean mBikeBuddies;
    private  boolean mTransitBuddies;
    private boolean mVanpools;
    private boolean mWalkBuddies;
    private boolean mVaccinated;
    private boolean mMask;

    /**
     * Origin and destination are compared with isEqualToLocation in setters and equality checks,
     * and replacing either one rebuilds both boundaries.
     */
    private Location mOrigin;
    private Location mDestination;
    private int mEventDestinationId;
    /**
     * Derived state with no setters: updateBoundaries rebuilds both boundaries together, so they
     * are both null or both set unless the copy constructor copies a mismatched pair.
     */
    private Boundary mOriginBoundary;
    private Boundary mDestinationBoundary;

    private boolean mCount;
    private int mSortedMatches;  // 0 - None

    private boolean mOrg;
    private int mOrgSubgroupId;  // -1 - none
    private int mOrgAffiliationId;

    private int mSmokers;  // 1 - All   2 - No   3 - Yes
    private int mGender;   // 1 - All   2 - Male   3 - Female  4 - NonBinary
    /**
     * The reset value "-1" means no language filter, and webServiceData sends it as an empty
     * string.
     */
    private String mLanguage;
    private Date mJoinAfterDate;     // Must join on or after this date
    private int mLastActiveDays;     // Must have been active in past x days   0 - no limit
    private int mDepartTime;         // -1 - none
    private int mReturnTime;         // -1 - none
    private int mTimeFlex;           // In minutes  30: 30 mins   60: 60 mins...  0 - no flex
    /**
     * Sorted in place whenever commuteDaysDifferent runs, so its order can change during
     * comparisons.
     */
    private List<Integer> mCommuteDays;     // 0 - Sunday, 6 - Saturday

    /**
     * Dirty flag. Setters raise it only on a real change, resetRefineOptions clears it, and
     * callers may clear it with setCriteriaChanged after running a search.
     */
    private boolean mCriteriaChanged;
    /**
     * Only webServiceData reads this, to look up the user's organization and the branding region.
     * No code here assigns it, apart from the copy constructor.
     */
    private Context mContext;

    /**
     * Starts from the defaults set by resetCriteria, so the changed flag begins false.
     */
    public MatchesCriteria() {
        init();
        resetCriteria();
    }

    /**
     * Builds new Location, Boundary, Date and list objects from the source's values, so later
     * changes to those fields on one instance do not reach the other. The Context and the language
     * string are shared, and the changed flag is carried over. A null source leaves every field at
     * its Java default, for example mLanguage null and mCommuteDays null, and not at the reset
     * values.
     */
    public MatchesCriteria(MatchesCriteria src) {
        init();
        if (src != null) {
            this.mTripType = src.mTripType;
            this.mCarpoolers = src.mCarpoolers;
            this.mBikeBuddies = src.mBikeBuddies;
            this.mTransitBuddies = src.mTransitBuddies;
            this.mVanpools = src.mVanpools;
            this.mWalkBuddies = src.mWalkBuddies;
            this.mVaccinated = src.mVaccinated;
            this.mMask = src.mMask;

            this.mOrigin = src.getOrigin() != null ? new Location(src.getOrigin()) : null;
            this.mDestination = src.getDestination() != null ? new Location(src.getDestination()) : null;
            this.mEventDestinationId = src.mEventDestinationId;
            this.mOriginBoundary = src.getOriginBoundary() != null ? new Boundary(src.getOriginBoundary()) : null;
            this.mDestinationBoundary = src.getDestinationBoundary() != null ? new Boundary(src.getDestinationBoundary()) : null;

            this.mCount = src.mCount;
            this.mSortedMatches = src.mSortedMatches;

            this.mOrg = src.mOrg;
            this.mOrgSubgroupId = src.mOrgSubgroupId;
            this.mOrgAffiliationId = src.mOrgAffiliationId;

            this.mSmokers = src.mSmokers;
            this.mGender = src.mGender;
            this.mLanguage = src.getLanguage();
            this.mJoinAfterDate = src.getJoinAfterDate() != null ? new Date(src.getJoinAfterDate().getTime()) : null;
            this.mLastActiveDays = src.getLastActiveDays();
            this.mDepartTime = src.mDepartTime;
            this.mReturnTime = src.mReturnTime;
            this.mTimeFlex = src.mTimeFlex;
            this.mCommuteDays = src.mCommuteDays != null ? new ArrayList<Integer>(src.mCommuteDays) : null;

            this.mCriteriaChanged = src.isCriteriaChanged();
            this.mContext = src.mContext;
        }
    }

    /**
     * Clears the trip type, locations, event id and boundaries, then resets the refine options.
     * That last step clears mCriteriaChanged, so a full reset does not count as a change.
     */
    public void resetCriteria() {
        mTripType = 0;

        mOrigin  = null;
        mDestination = null;
        mEventDestinationId = 0;
        mOriginBoundary = null;
        mDestinationBoundary = null;

        resetRefineOptions();
    }

    /**
     * Restores the filter defaults: all five modes on, no vaccination or mask requirement, no
     * organization, "all" for smokers and gender, and no departure or return time.
     */
    public void resetRefineOptions() {
        mCarpoolers = true;
        mBikeBuddies = true;
        mTransitBuddies = true;
        mVanpools = true;
        mWalkBuddies = true;
        mVaccinated = false;
        mMask = false;

        mCount = true;
        mSortedMatches = 0;

        mOrg = false;
        mOrgSubgroupId = -1;
        mOrgAffiliationId = -1;

        mSmokers = 1;
        mGender = 1;
        mLanguage = "-1";
        mJoinAfterDate  = null;
        mLastActiveDays = 0;

        mDepartTime = -1;
        mReturnTime = -1;
        mTimeFlex = 30;
        // A new mutable list of Monday through Friday, 1 to 5 with 0 as Sunday.
        // commuteDaysDifferent later sorts this list in place, which a fixed-size Arrays.asList
        // view would also allow but a caller could not extend.
        mCommuteDays = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5));

        mCriteriaChanged = false;
    }

    /**
     * EventBus handler delivered on the main thread. A profile change matters only when the
     * organization filter is on, because webServiceData then reads the organization id from the
     * current user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangedProfileMessage(User.ChangedProfileMessage msg) {
        if (mOrg) {
            mCriteriaChanged = true;  // User's organization or subgroup changed, so criteria have changed.
        }
    }


    /**
     * Builds the request as nested maps under "type_id", "modes", "origin", "destination",
     * "filter", "output" and "brand". Origin and destination maps can be empty when no location or
     * boundary is set. Organization and schedule keys appear only for trip type 1.
     */
    public Map<String, Object> webServiceData() {
        Map<String, Object> params = new HashMap<>();

        params.put("type_id", mTripType);

        Map<String, Object> modes = new HashMap<>();
        modes.put("carpoolers", mCarpoolers);
        modes.put("bike_buddies", mBikeBuddies);
        modes.put("transit_buddies", mTransitBuddies);
        modes.put("vanpools", mVanpools);
        modes.put("walk_buddies", mWalkBuddies);
        params.put("modes", modes);

        Map<String, Object> origin = new HashMap<>();
        // Address fields and coordinates are added independently, so a location with only
        // coordinates sends only lat and lng.
        if (mOrigin != null) {
            if (mOrigin.getAddress() != null) {
                origin.put("street", mOrigin.getAddress().getStreet());
                origin.put("city", mOrigin.getAddress().getCity());
                origin.put("state", mOrigin.getAddress().getState());
                origin.put("zip", mOrigin.getAddress().getZip());
            }
            if (mOrigin.getLatLng() != null) {
                origin.put("lat", mOrigin.getLatLng().latitude);
                origin.put("lng", mOrigin.getLatLng().longitude);
            }
        }
        // The boundary is sent as its outer northeast and southwest corners, each as a lat/lng map
        // under "bounds".
        if (mOriginBoundary != null) {
            Map<String, Object> boundsCoord = new HashMap<>();
            boundsCoord.put("lat", mOriginBoundary.getNortheastOuterLat());
            boundsCoord.put("lng", mOriginBoundary.getNortheastOuterLng());
            Map<String, Object> boundsSWCord = new HashMap<>();
            boundsSWCord.put("lat", mOriginBoundary.getSouthwestOuterLat());
            boundsSWCord.put("lng", mOriginBoundary.getSouthwestOuterLng());
            Map<String, Object> bounds = new HashMap<>();
            bounds.put("ne", boundsCoord);
            bounds.put("sw", boundsSWCord);

            origin.put("bounds", bounds);
        }
        params.put("origin", origin);

        Map<String, Object> destination = new HashMap<>();
        if (mDestination != null) {
            if (mDestination.getAddress() != null) {
                destination.put("street", mDestination.getAddress().getStreet());
                destination.put("city", mDestination.getAddress().getCity());
                destination.put("state", mDestination.getAddress().getState());
                destination.put("zip", mDestination.getAddress().getZip());
            }
            if (mDestination.getLatLng() != null) {
                destination.put("lat", mDestination.getLatLng().latitude);
                destination.put("lng", mDestination.getLatLng().longitude);
            }
        }
        if (mDestinationBoundary != null) {
            Map<String, Object> boundsCoord = new HashMap<>();
            boundsCoord.put("lat", mDestinationBoundary.getNortheastOuterLat());
            boundsCoord.put("lng", mDestinationBoundary.getNortheastOuterLng());
            Map<String, Object> boundsSWCord = new HashMap<>();
            boundsSWCord.put("lat", mDestinationBoundary.getSouthwestOuterLat());
            boundsSWCord.put("lng", mDestinationBoundary.getSouthwestOuterLng());
            Map<String, Object> bounds = new HashMap<>();
            bounds.put("ne", boundsCoord);
            bounds.put("sw", boundsSWCord);

            destination.put("bounds", bounds);
        }
        // Sent only for trip type 3 with a positive id. For other trip types the id is kept but
        // not sent.
        if (mTripType == 3 && mEventDestinationId > 0) {
            destination.put("event_destination_id", mEventDestinationId);
        }
        params.put("destination", destination);

        Map<String, Object> filter = new HashMap<>();
        if (mTripType == 1) {
            // With the organization filter off, -1 is sent as the org id and the user lookup is
            // skipped. With it on, the id comes from the current user's organization through
            // mContext.
            filter.put("org_id", mOrg ? User.get(mContext).getOrganization().getOrganizationId() : -1);
            filter.put("org_subgroup_id", mOrgSubgroupId);
            filter.put("org_affiliation_id", mOrgAffiliationId);
        }

        // Maps the codes to strings: smokers 2 to "N" and 3 to "Y", gender 2 to "M", 3 to "F" and
        // 4 to "NB". Any other value, including the "All" code 1, sends an empty string.
        filter.put("smokers", mSmokers == 2 ? "N" : (mSmokers == 3 ? "Y" : ""));
        filter.put("gender", mGender == 2 ? "M" :  (mGender == 3 ? "F" : (mGender == 4 ? "NB" : "")));
        // "-1" is the reset value meaning no language. It is sent as an empty string, as is a null
        // language.
        filter.put("language", (mLanguage == null || mLanguage.equals("-1")) ? "" : mLanguage);
        if (mJoinAfterDate != null) {
            // Sent as epoch milliseconds, and left out when there is no date.
            filter.put("join_after", mJoinAfterDate.getTime());
        }
        filter.put("last_active", mLastActiveDays);
        if (mTripType == 1) {
            filter.put("depart_time", mDepartTime == -1 ? -1 : mDepartTime);
            filter.put("return_time", mReturnTime == -1 ? -1 : mReturnTime);
            // Flex is dropped to 0 only when both times are unset. For example, depart 480, return
            // -1 and flex 30 sends time_flex 30, while depart -1 and return -1 sends 0.
            filter.put("time_flex", (mDepartTime == -1 && mReturnTime == -1) ? 0 : mTimeFlex);
            filter.put("days", mCommuteDays);
        }
        filter.put("vaccinated", mVaccinated ? "Y" : "");
        filter.put("mask", mMask ? "Y" : "");
        params.put("filter", filter);

        Map<String, Object> output = new HashMap<>();
        output.put("count", mCount);

        output.put("sorted_matches", mSortedMatches);
        params.put("output", output);
        // The operating region id comes from Branding through mContext, not from any field here.
        params.put("brand", Branding.get(mContext).getOperatingRegionId());

        return params;
    }


    /**
     * Full comparison used to decide whether two searches match. It checks the filter fields first
     * through hasSameCriteria, then trip type, modes, locations, event id, boundaries and output
     * options. mCriteriaChanged and mContext are not compared. other must be non-null.
     */
    public boolean isEqualToMatchesCriteria(MatchesCriteria other) {
        if (!hasSameCriteria(other)) return false;
        if (mTripType != other.getTripType()) return false;

        if (!(mCarpoolers == other.isCarpoolers() &&
                   mBikeBuddies == other.isBikeBuddies() &&
                   mTransitBuddies == other.isTransitBuddies() &&
                   mVanpools == other.isVanpools() &&
                   mWalkBuddies == other.isWalkBuddies()))
            return false;

        // A null and non-null pair is unequal. When both are non-null, isEqualToLocation decides.
        // When both are null, the check is skipped.
        if (mOrigin != null || other.getOrigin() != null) {
            if (!(mOrigin != null && mOrigin.isEqualToLocation(other.getOrigin())))
                return false;
        }
        if (mDestination != null || other.getDestination() != null) {
            if (!(mDestination != null && mDestination.isEqualToLocation(other.getDestination())))
                return false;
        }

        if (mEventDestinationId != other.getEventDestinationId()) return false;

        if (mOriginBoundary != null || other.getOriginBoundary() != null) {
            if (!(mOriginBoundary != null && mOriginBoundary.isEqualToBoundary(other.getOriginBoundary())))
                return false;
        }
        if (mDestinationBoundary != null || other.getDestinationBoundary() != null) {
            if (!(mDestinationBoundary != null && mDestinationBoundary.isEqualToBoundary(other.getDestinationBoundary())))
                return false;
        }

        // Output options count here because they change the request.
        if (!(mCount == other.isCount() && mSortedMatches == other.getSortedMatches()))
            return false;

        return true;
    }

    /**
     * Compares the organization, personal and schedule filters, treating two nulls as equal for
     * language and join date. Dates are compared by epoch milliseconds. The commute day check
     * sorts both this and other's lists in place as a side effect.
     */
    public boolean hasSameCriteria(MatchesCriteria other) {
        if (!(mOrg == other.isOrg() && mOrgSubgroupId == other.getOrgSubgroupId() && mOrgAffiliationId == other.getOrgAffiliationId() &&
                mSmokers == other.getSmokers() && mVaccinated == other.isVaccinated() &&
                mMask == other.isMask() && mGender == other.getGender() &&
                (mLanguage == null && other.getLanguage() == null || (mLanguage != null && other.getLanguage() != null && mLanguage.equals(other.getLanguage()))) &&
                (mJoinAfterDate == null && other.getJoinAfterDate() == null || (mJoinAfterDate != null && other.getJoinAfterDate() != null && mJoinAfterDate.getTime() == other.getJoinAfterDate().getTime())) &&
                mLastActiveDays == other.getLastActiveDays() &&
                mDepartTime == other.getDepartTime() && mReturnTime == other.getReturnTime() && mTimeFlex == other.getTimeFlex() &&
                !commuteDaysDifferent(other.getCommuteDays())))
            return false;

        return true;
    }

    /**
     * Both boundaries are cleared first, so they stay null unless both points have coordinates.
     */
    private void updateBoundaries() {
        mOriginBoundary  = null;
        mDestinationBoundary = null;
        if (mOrigin != null && mOrigin.haveLatitudeAndLongitude() &&
            mDestination != null && mDestination.haveLatitudeAndLongitude()) {
            // Each boundary uses half the origin-to-destination distance as its radius. For
            // example, points 10,000 m apart give a radius of 5,000 around each point, and points
            // 100,000 m apart give 50,000, which the next line cuts to maxRadius.
            double searchRadius = Coordinates.distanceInMeters(mOrigin.getLatLng(), mDestination.getLatLng()) / 2.0;
            searchRadius = searchRadius > maxRadius ? maxRadius : searchRadius;
            mOriginBoundary = new Boundary(mOrigin.getLatLng(), searchRadius);
            mDestinationBoundary = new Boundary(mDestination.getLatLng(), searchRadius);
        }
    }

    /**
     * Same condition updateBoundaries uses to build boundaries.
     */
    public boolean haveOriginAndDestination() {
        return (mOrigin != null && mDestination != null && mOrigin.haveLatitudeAndLongitude() && mDestination.haveLatitudeAndLongitude());
    }

    /**
     * Compares by content after sorting both lists in place, so order is ignored and duplicates
     * count. For example, [5,1] and [1,5] are equal, and [1,1] differs from [1]. Neither list may
     * be null.
     */
    private boolean commuteDaysDifferent(List<Integer> newCommuteDays) {
        Collections.sort(newCommuteDays);
        Collections.sort(mCommuteDays);

        return !mCommuteDays.equals(newCommuteDays);
    }

    public int getTripType() {
        return mTripType;
    }

    public void setTripType(int tripType) {
        if (mTripType != tripType) {
            mTripType = tripType;
            mCriteriaChanged = true;
        }
    }

    public boolean isCarpoolers() {
        return mCarpoolers;
    }

    public void setCarpoolers(boolean carpoolers) {
        if (mCarpoolers != carpoolers) {
            mCarpoolers = carpoolers;
            mCriteriaChanged = true;
        }
    }

    public boolean isBikeBuddies() {
        return mBikeBuddies;
    }

    public void setBikeBuddies(boolean bikeBuddies) {
        if (mBikeBuddies != bikeBuddies) {
            mBikeBuddies = bikeBuddies;
            mCriteriaChanged = true;
        }
    }

    public boolean isTransitBuddies() {
        return mTransitBuddies;
    }

    public void setTransitBuddies(boolean transitBuddies) {
        if (mTransitBuddies != transitBuddies) {
            mTransitBuddies = transitBuddies;
            mCriteriaChanged = true;
        }
    }

    public boolean isVanpools() {
        return mVanpools;
    }

    public void setVanpools(boolean vanpools) {
        if (mVanpools != vanpools) {
            mVanpools = vanpools;
            mCriteriaChanged = true;
        }
    }

    public boolean isWalkBuddies() {
        return mWalkBuddies;
    }

    public void setWalkBuddies(boolean walkBuddies) {
        if (mWalkBuddies != walkBuddies) {
            mWalkBuddies = walkBuddies;
            mCriteriaChanged = true;
        }
    }

    public boolean isVaccinated() {
        return mVaccinated;
    }

    public void setVaccinated(boolean vaccinated) {
        if (mVaccinated != vaccinated) {
            mVaccinated = vaccinated;
            mCriteriaChanged = true;
        }
    }

    public boolean isMask() {
        return mMask;
    }

    public void setMask(boolean mask) {
        if (mMask != mask) {
            mMask = mask;
            mCriteriaChanged = true;
        }
    }

    public Location getOrigin() {
        return mOrigin;
    }

    /**
     * The change check treats null as a real value, so clearing a set origin counts as a change. A
     * location equal by isEqualToLocation is not stored and leaves the boundaries untouched.
     */
    public void setOrigin(Location origin) {
        boolean changed = (origin != null && mOrigin != null && !mOrigin.isEqualToLocation(origin)) ||
                          (origin != null && mOrigin == null) ||
                          (origin == null && mOrigin != null);
        if (changed) {
            mOrigin = origin;
            // Boundaries need both points, so setting only the origin clears them until a
            // destination with coordinates is also set.
            updateBoundaries();
            mCriteriaChanged = true;
        }
    }

    public Location getDestination() {
        return mDestination;
    }

    /**
     * Follows the same rules as setOrigin, and rebuilds or clears both boundaries.
     */
    public void setDestination(Location destination) {
        boolean changed = (destination != null && mDestination != null && !mDestination.isEqualToLocation(destination)) ||
                (destination != null && mDestination == null) ||
                (destination == null && mDestination != null);
        if (changed) {
            mDestination = destination;
            updateBoundaries();
            mCriteriaChanged = true;
        }
    }

    public int getEventDestinationId() {
        return mEventDestinationId;
    }

    public void setEventDestinationId(int eventDestinationId) {
        if (mEventDestinationId != eventDestinationId) {
            mEventDestinationId = eventDestinationId;
            mCriteriaChanged = true;
        }
    }

    public Boundary getOriginBoundary() {
        return mOriginBoundary;
    }

    public Boundary getDestinationBoundary() {
        return mDestinationBoundary;
    }

    public boolean isCount() {
        return mCount;
    }

    public void setCount(boolean count) {
        if (mCount != count) {
            mCount = count;
            mCriteriaChanged = true;
        }
    }

    public int getSortedMatches() {
        return mSortedMatches;
    }

    public void setSortedMatches(int sortedMatches) {
        if (mSortedMatches != sortedMatches) {
            mSortedMatches = sortedMatches;
            mCriteriaChanged = true;
        }
    }

    public boolean isOrg() {
        return mOrg;
    }

    public void setOrg(boolean org) {
        if (mOrg != org) {
            mOrg = org;
            mCriteriaChanged = true;
        }
    }

    public int getOrgSubgroupId() {
        return mOrgSubgroupId;
    }

    public void setOrgSubgroupId(int orgSubgroupId) {
        if (mOrgSubgroupId != orgSubgroupId) {
            mOrgSubgroupId = orgSubgroupId;
            mCriteriaChanged = true;
        }
    }

    public int getOrgAffiliationId() {
        return mOrgAffiliationId;
    }

    public void setOrgAffiliationId(int orgAffiliationId) {
        if (mOrgAffiliationId != orgAffiliationId) {
            mOrgAffiliationId = orgAffiliationId;
            mCriteriaChanged = true;
        }
    }

    public int getSmokers() {
        return mSmokers;
    }

    public void setSmokers(int smokers) {
        if (mSmokers != smokers) {
            mSmokers = smokers;
            mCriteriaChanged = true;
        }
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        if (mGender != gender) {
            mGender = gender;
            mCriteriaChanged = true;
        }
    }

    public String getLanguage() {
        return mLanguage;
    }

    /**
     * Null-aware change check. null and "-1" are different values here, although webServiceData
     * sends both as an empty string.
     */
    public void setLanguage(String language) {
        boolean changed = (language != null && mLanguage != null && !mLanguage.equals(language)) ||
                          (language != null && mLanguage == null) ||
                          (language == null && mLanguage != null);
        if (changed) {
            mLanguage = language;
            mCriteriaChanged = true;
        }
    }

    public Date getJoinAfterDate() {
        return mJoinAfterDate;
    }

    /**
     * Compares dates by epoch milliseconds, so a different Date instance with the same time is not
     * a change. The second clause handles a null argument before the third clause reads its time.
     */
    public void setJoinAfterDate(Date joinAfterDate) {
        if ((mJoinAfterDate == null && joinAfterDate != null) ||
            (mJoinAfterDate != null && joinAfterDate == null) ||
            (mJoinAfterDate != null && mJoinAfterDate.getTime() != joinAfterDate.getTime())) {
            mJoinAfterDate = joinAfterDate;
            mCriteriaChanged = true;
        }
    }

    public int getLastActiveDays() {
        return mLastActiveDays;
    }

    public void setLastActiveDays(int lastActiveDays) {
        if (mLastActiveDays != lastActiveDays) {
            mLastActiveDays = lastActiveDays;
            mCriteriaChanged = true;
        }
    }

    public int getDepartTime() {
        return mDepartTime;
    }

    public void setDepartTime(int departTime) {
        if (mDepartTime != departTime) {
            mDepartTime = departTime;
            mCriteriaChanged = true;
        }
    }

    public int getReturnTime() {
        return mReturnTime;
    }

    public void setReturnTime(int returnTime) {
        if (mReturnTime != returnTime) {
            mReturnTime = returnTime;
            mCriteriaChanged = true;
        }
    }

    public int getTimeFlex() {
        return mTimeFlex;
    }

    public void setTimeFlex(int timeFlex) {
        if (mTimeFlex != timeFlex) {
            mTimeFlex = timeFlex;
            mCriteriaChanged = true;
        }
    }

    public List<Integer> getCommuteDays() {
        return mCommuteDays;
    }

    /**
     * Stores the caller's list itself, already sorted in place by the comparison, so later changes
     * to that list change these criteria. The argument must be non-null.
     */
    public void changeCommuteDays(List<Integer> commuteDays) {
        if (commuteDaysDifferent(commuteDays)) {
            mCommuteDays = commuteDays;
            mCriteriaChanged = true;
        }
    }

    /**
     * Parses a comma-separated list of day numbers 0 to 6. Entries that do not parse, including
     * ones with spaces, and out-of-range values are dropped. For example, "1,3,x,9" becomes [1,3].
     */
    public void changeCommuteDaysFromString(String commuteDaysString) {
        if (commuteDaysString != null && !commuteDaysString.isEmpty()) {
            List<String> daysList = new ArrayList<>();
            if (commuteDaysString.contains(",")) {
                Collections.addAll(daysList, commuteDaysString.split(","));
            } else {
                daysList.add(commuteDaysString);
            }

            if (!daysList.isEmpty()) {
                List<Integer> commuteDays = new ArrayList<>();
                for (String dayStr : daysList) {
                    try {
                        int day = Integer.parseInt(dayStr);
                        if (day >= 0 && day <= 6) {
                            commuteDays.add(day);
                        }
                    } catch (Exception ignored) {

                    }
                }
                // If nothing valid remains, the current days are kept and no change is flagged.
                if (!commuteDays.isEmpty()) {
                    changeCommuteDays(commuteDays);
                }
            }
        }
    }

    public boolean isCriteriaChanged() {
        return mCriteriaChanged;
    }

    /**
     * Lets callers clear the flag after acting on a change, or force it on.
     */
    public void setCriteriaChanged(boolean criteriaChanged) {
        mCriteriaChanged = criteriaChanged;
    }

    public Context getContext() {
        return mContext;
    }

    private void init() {
    }
}
