/*
 * Holds one direction step's instruction, maneuver, mode, distance, duration and departure time,
 * plus the transit line details shown for a transit step. The object is filled through setters
 * after construction, and the constructor needs a Context only to set the starting line colors.
 * getModeIcon picks the icon for the step, and the child steps are filled by callers in place
 * through getSteps.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.peldaria.qummute.AppResources;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * One step of a route's directions. Modes are those of Globals.STEP_TYPE_* (1 drive, 2 walk,
 * 3 bike, 4 transit, 5 call and ride); distance is in meters and duration in seconds. A step may
 * hold finer steps (e.g. the turns of a walk), shown when the step is selected.
 */
public class Step {

    /**
     * Strings start empty rather than null, so the getters, matchesTransitAgencyName and the
     * isEmpty check in getModeIcon work before any setter runs.
     */
    private String mInstructions = "";
    private String mManeuver = "";
    /**
     * Expected to be a STEP_TYPE value; getModeIcon shows the walk icon for any value it does not
     * list.
     */
    private int mMode;
    private double mDistance;
    private double mDuration;
    /**
     * Null until setDepartTime is called.
     */
    private Date mDepartTime;
    private boolean mSelected;
    private int mTransitLineAgencyId;
    private String mTransitLineAgencyName = "";
    private String mTransitLineAgencyWebsite = "";
    private String mTransitLineArrivalStopName = "";
    /**
     * Holds an ARGB color value as returned by Context.getColor, not a resource id, and
     * setTransitLineColor must be given the same kind of value.
     */
    private int mTransitLineColor;
    private int mTransitLineTextColor;
    private String mTransitLineLongName = "";
    private String mTransitLineName = "";
    private int mTransitLineNumberOfStops;
    private String mTransitTripShortName = "";
    /**
     * The list is final and only reachable through getSteps, so callers add child steps to it
     * directly.
     */
    private final List<Step> mSteps = new ArrayList<>();

    /**
     * A step starts with no line color (transparent, which the directions show in the map route
     * color) and white line text.
     */
    public Step(Context context) {
        // getColor resolves the resources here, once, using the given Context.
        mTransitLineColor = context.getColor(AppResources.color.colorTransparent);
        mTransitLineTextColor = context.getColor(AppResources.color.colorWhite);
    }

    /**
     * True when the step's transit agency name matches the regular expression, ignoring case.
     */
    public boolean matchesTransitAgencyName(String regex) {
        // The pattern is compiled on every call, so an invalid expression throws
        // PatternSyntaxException. find() accepts a match anywhere in the name, so "line" matches
        // "North Line".
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(mTransitLineAgencyName).find();
    }

    /**
     * The maneuver's arrow when there is one (drawable step_icon_<maneuver>), otherwise the
     * icon of the step's mode.
     */
    public Drawable getModeIcon(Context context) {
        int icon = 0;
        // Hyphens become underscores because Android resource names cannot contain them, so the
        // maneuver "turn-left" looks up the drawable step_icon_turn_left.
        if (!mManeuver.isEmpty()) {
            icon = context.getResources().getIdentifier("step_icon_" + mManeuver.replace("-", "_"), "drawable", context.getPackageName());
        }
        // Reached when there is no maneuver, or when getIdentifier returned 0 because no drawable
        // has that name.
        if (icon == 0) {
            switch (mMode) {
                case 1:
                    icon = AppResources.drawable.ic_trip_drive_alone;
                    break;
                case 3:
                    icon = AppResources.drawable.ic_trip_bike;
                    break;
                case 4:
                    icon = AppResources.drawable.ic_trip_transit;
                    break;
                case 5:
                    icon = AppResources.drawable.ic_trip_dial_a_ride;
                    break;
                // Mode 2 (walk) and any mode not listed above both show the walk icon.
                default:
                    icon = AppResources.drawable.ic_trip_walk;
                    break;
            }
        }
        return AppCompatResources.getDrawable(context, icon);
    }

    public List<Step> getSteps() {
        return mSteps;
    }

    public String getInstructions() {
        return mInstructions;
    }

    public void setInstructions(String instructions) {
        mInstructions = instructions;
    }

    /**
     * Any text is accepted here; getModeIcon later turns it into a drawable name and falls back to
     * the mode icon when no drawable has that name.
     */
    public void setManeuver(String maneuver) {
        mManeuver = maneuver;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        mDistance = distance;
    }

    public double getDuration() {
        return mDuration;
    }

    public void setDuration(double duration) {
        mDuration = duration;
    }

    public Date getDepartTime() {
        return mDepartTime;
    }

    public void setDepartTime(Date departTime) {
        mDepartTime = departTime;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public int getTransitLineAgencyId() {
        return mTransitLineAgencyId;
    }

    public void setTransitLineAgencyId(int transitLineAgencyId) {
        mTransitLineAgencyId = transitLineAgencyId;
    }

    public String getTransitLineAgencyName() {
        return mTransitLineAgencyName;
    }

    public void setTransitLineAgencyName(String transitLineAgencyName) {
        mTransitLineAgencyName = transitLineAgencyName;
    }

    public String getTransitLineAgencyWebsite() {
        return mTransitLineAgencyWebsite;
    }

    public void setTransitLineAgencyWebsite(String transitLineAgencyWebsite) {
        mTransitLineAgencyWebsite = transitLineAgencyWebsite;
    }

    public String getTransitLineArrivalStopName() {
        return mTransitLineArrivalStopName;
    }

    public void setTransitLineArrivalStopName(String transitLineArrivalStopName) {
        mTransitLineArrivalStopName = transitLineArrivalStopName;
    }

    public int getTransitLineColor() {
        return mTransitLineColor;
    }

    public void setTransitLineColor(int transitLineColor) {
        mTransitLineColor = transitLineColor;
    }

    public int getTransitLineTextColor() {
        return mTransitLineTextColor;
    }

    public void setTransitLineTextColor(int transitLineTextColor) {
        mTransitLineTextColor = transitLineTextColor;
    }

    public String getTransitLineLongName() {
        return mTransitLineLongName;
    }

    public void setTransitLineLongName(String transitLineLongName) {
        mTransitLineLongName = transitLineLongName;
    }

    public String getTransitLineName() {
        return mTransitLineName;
    }

    public void setTransitLineName(String transitLineName) {
        mTransitLineName = transitLineName;
    }

    public int getTransitLineNumberOfStops() {
        return mTransitLineNumberOfStops;
    }

    public void setTransitLineNumberOfStops(int transitLineNumberOfStops) {
        mTransitLineNumberOfStops = transitLineNumberOfStops;
    }

    public String getTransitTripShortName() {
        return mTransitTripShortName;
    }

    public void setTransitTripShortName(String transitTripShortName) {
        mTransitTripShortName = transitTripShortName;
    }

}
