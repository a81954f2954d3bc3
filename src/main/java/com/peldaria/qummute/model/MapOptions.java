/*
 * Holds the map display settings: six special-location layer toggles, a traffic toggle, a
 * GoogleMap map type, and a flag that records whether anything changed. Each setter except
 * setOptionsChanged raises the flag only when the new value differs from the stored one. A caller
 * can therefore copy an instance, let the settings be edited, and then check isOptionsChanged or
 * compare against the copy with isEqualToMapOptions. The class implements Serializable so the
 * whole set can be serialized as one object.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import com.peldaria.qummute.AppResources;
import com.google.android.gms.maps.GoogleMap;

import java.io.Serializable;

public class MapOptions implements Serializable {
    private boolean mParkRideLots;
    private boolean mBikeShareLocations;
    private boolean mCarShareLocations;
    private boolean mEVChargingLocations;
    private boolean mHitchingPosts;
    private boolean mBikeRacks;
    private boolean mTraffic;
    private int mMapType;
    /**
     * Set to true by a setter that actually changes a value. It is cleared only by resetOptions or
     * by setOptionsChanged(false), and the copy constructor carries it across.
     */
    private boolean mOptionsChanged;

    public MapOptions() {
        resetOptions();
    }

    /**
     * Copies every field through the getters, including the changed flag, so a copy of an edited
     * instance still reports a change. A null argument yields the same defaults as the no-argument
     * constructor.
     */
    public MapOptions(MapOptions mapOptions) {
        if(mapOptions != null) {
            this.mParkRideLots = mapOptions.isParkRideLots();
            this.mBikeShareLocations = mapOptions.isBikeShareLocations();
            this.mCarShareLocations = mapOptions.isCarShareLocations();
            this.mEVChargingLocations = mapOptions.isEVChargingLocations();
            this.mHitchingPosts = mapOptions.isHitchingPosts();
            this.mBikeRacks = mapOptions.isBikeRacks();

            this.mTraffic = mapOptions.isTraffic();
            this.mMapType = mapOptions.getMapType();

            this.mOptionsChanged = mapOptions.isOptionsChanged();
        } else {
            resetOptions();
        }
    }

    /**
     * Turns every layer and traffic off and selects the normal map type. It then clears the
     * changed flag, so a reset does not itself count as a user change.
     */
    public void resetOptions() {
        this.mParkRideLots = false;
        this.mBikeShareLocations = false;
        this.mCarShareLocations = false;
        this.mEVChargingLocations = false;
        this.mHitchingPosts = false;
        this.mBikeRacks = false;

        this.mTraffic = false;
        this.mMapType = GoogleMap.MAP_TYPE_NORMAL;

        this.mOptionsChanged = false;
    }

    /**
     * Only the six location layers count here; traffic and map type are ignored.
     */
    public boolean specialLocationsOn() {
        return this.mParkRideLots || this.mBikeShareLocations ||
                this.mCarShareLocations || this.mEVChargingLocations ||
                this.mHitchingPosts || this.mBikeRacks;
    }
    
    /**
     * Chooses the alert text by counting the enabled layers. A count of zero, or of two or more,
     * keeps the generic message. Exactly one selects that layer's own message; for example, with
     * only bike racks on, the count is 1 and the last branch picks the bike-rack text.
     */
    public String tooManyLocationsMessage(Context context) {
        String messageString = context.getString(AppResources.string.map_options_alert_message_too_many_special_locations);
        int specialLocationCount = 0;

        if(this.mParkRideLots)
            specialLocationCount++;
        if(this.mBikeShareLocations)
            specialLocationCount++;
        if(this.mCarShareLocations)
            specialLocationCount++;
        if(this.mEVChargingLocations)
            specialLocationCount++;
        if(this.mHitchingPosts)
            specialLocationCount++;
        if(this.mBikeRacks)
            specialLocationCount++;

        // Because the count is exactly 1, only one branch of the chain can match, so the order of
        // the checks does not change the result.
        if(specialLocationCount == 1) {
            if(this.mParkRideLots) {
                messageString = context.getString(AppResources.string.map_options_alert_message_too_many_park_and_ride);
            } else if (this.mBikeShareLocations) {
                messageString = context.getString(AppResources.string.map_options_alert_message_too_many_bike_share);
            } else if (this.mCarShareLocations) {
                messageString = context.getString(AppResources.string.map_options_alert_message_too_many_car_share);
            } else if (this.mEVChargingLocations) {
                messageString = context.getString(AppResources.string.map_options_alert_message_too_many_ev_locations);
            } else if (this.mHitchingPosts) {
                messageString = context.getString(AppResources.string.map_options_alert_message_too_many_hitching_posts);
            } else if (this.mBikeRacks) {
                messageString = context.getString(AppResources.string.map_options_alert_message_too_many_bike_racks);
            }
        }

        return messageString;
    }

    /**
     * Compares the seven display settings but ignores the changed flag. The other instance is
     * dereferenced without a check, so it must not be null.
     */
    public boolean isEqualToMapOptions(MapOptions other) {
        return this.mParkRideLots == other.isParkRideLots() &&
                this.mBikeShareLocations == other.isBikeShareLocations() &&
                this.mCarShareLocations == other.isCarShareLocations() &&
                this.mEVChargingLocations == other.isEVChargingLocations() &&
                this.mHitchingPosts == other.isHitchingPosts() &&
                this.mBikeRacks == other.isBikeRacks() &&
                this.mTraffic == other.isTraffic() &&
                this.mMapType == other.getMapType();
    }

    public boolean isParkRideLots() {
        return mParkRideLots;
    }

    /**
     * This compare-then-assign pattern is shared by the setters below it. Setting a value equal to
     * the current one leaves isOptionsChanged untouched.
     */
    public void setParkRideLots(boolean parkRideLots) {
        if(parkRideLots != this.mParkRideLots) {
            this.mParkRideLots = parkRideLots;
            this.mOptionsChanged = true;
        }
    }

    public boolean isBikeShareLocations() {
        return mBikeShareLocations;
    }

    public void setBikeShareLocations(boolean bikeShareLocations) {
        if(bikeShareLocations != this.mBikeShareLocations) {
            this.mBikeShareLocations = bikeShareLocations;
            this.mOptionsChanged = true;
        }
    }

    public boolean isCarShareLocations() {
        return mCarShareLocations;
    }

    /**
     * The order differs from the other setters, since the flag is raised before an unconditional
     * assignment, but the resulting state is the same.
     */
    public void setCarShareLocations(boolean carShareLocations) {
        if(carShareLocations != this.mCarShareLocations)
            this.mOptionsChanged = true;

        this.mCarShareLocations = carShareLocations;
    }

    public boolean isEVChargingLocations() {
        return mEVChargingLocations;
    }

    public void setEVChargingLocations(boolean EVChargingLocations) {
        if(EVChargingLocations != this.mEVChargingLocations) {
            this.mEVChargingLocations = EVChargingLocations;
            this.mOptionsChanged = true;
        }
    }

    public boolean isHitchingPosts() {
        return mHitchingPosts;
    }

    public void setHitchingPosts(boolean hitchingPosts) {
        if(hitchingPosts != this.mHitchingPosts) {
            this.mHitchingPosts = hitchingPosts;
            this.mOptionsChanged = true;
        }
    }

    public boolean isBikeRacks() {
        return mBikeRacks;
    }

    public void setBikeRacks(boolean bikeRacks) {
        if(bikeRacks != this.mBikeRacks) {
            this.mBikeRacks = bikeRacks;
            this.mOptionsChanged = true;
        }
    }

    public boolean isTraffic() {
        return mTraffic;
    }

    public void setTraffic(boolean traffic) {
        if(traffic != this.mTraffic) {
            this.mTraffic = traffic;
            this.mOptionsChanged = true;
        }
    }

    public int getMapType() {
        return mMapType;
    }

    /**
     * Any int is accepted and compared as-is; no check is made that it is a valid GoogleMap map
     * type.
     */
    public void setMapType(int mapType) {
        if(mapType != this.mMapType) {
            this.mMapType = mapType;
            this.mOptionsChanged = true;
        }
    }

    public boolean isOptionsChanged() {
        return mOptionsChanged;
    }

    /**
     * Lets a caller clear the flag after applying the options. Passing true marks the options as
     * changed without altering any value.
     */
    public void setOptionsChanged(boolean optionsChanged) {
        this.mOptionsChanged = optionsChanged;
    }
}
