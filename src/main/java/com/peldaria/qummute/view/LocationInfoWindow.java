/*
 * Attaches a location info panel, inflated from a layout resource, to a given parent layout. The
 * panel starts invisible and takes every touch. The constructor also decodes the map marker
 * bitmaps once so callers can fetch them through getters. All of this happens in the constructor.
 * The instance keeps no reference to the panel, which belongs to the parent after addView. The
 * static configure methods turn an ImageView into a centered, tinted icon with a content
 * description. Each of the three wrappers is fixed to one icon and one description string.
 */
package com.peldaria.qummute.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.peldaria.qummute.AppResources;

public class LocationInfoWindow {
    /**
     * Each bitmap is decoded once per instance in the constructor and never replaced, so every
     * getter returns that same object on every call.
     */
    private final Bitmap mEventMarkerIcon, mDestinationMarkerIcon, mVanpoolStopMarkerIcon, mLocationMarkerIcon,
            mParkRideMarkerIcon, mBikeShareMarkerIcon, mCarShareMarkerIcon,
            mEVMarkerIcon, mHitchingPostMarkerIcon, mBikeRackMarkerIcon;

    public LocationInfoWindow(Activity pActivity, RelativeLayout pLayout) {
        // Inflate activity layout
        LayoutInflater inflater = pActivity.getLayoutInflater();
        // attachToRoot is false so the parent's layout parameters are applied without attaching
        // the view; the explicit addView at the end of the constructor attaches it.
        View layout = inflater.inflate(AppResources.layout.map_info_location, pLayout, false);
        // Returning true marks every touch as handled, so touches stop at the panel and do not
        // pass to the views beneath it.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // This view can be touched, but nothing will happen
                return true;
            }
        });

        // Setup bitmaps
        mEventMarkerIcon = BitmapFactory.decodeResource(pActivity.getResources(), AppResources.drawable.map_marker_event);
        mDestinationMarkerIcon = BitmapFactory.decodeResource(pActivity.getResources(), AppResources.drawable.map_marker_destination);
        mVanpoolStopMarkerIcon = BitmapFactory.decodeResource(pActivity.getResources(), AppResources.drawable.map_marker_vanpool);
        mLocationMarkerIcon = BitmapFactory.decodeResource(pActivity.getResources(), AppResources.drawable.map_marker_place);
        mParkRideMarkerIcon = BitmapFactory.decodeResource(pActivity.getResources(), AppResources.drawable.map_marker_park_ride);
        mBikeShareMarkerIcon = BitmapFactory.decodeResource(pActivity.getResources(), AppResources.drawable.map_marker_bike_share);
        mCarShareMarkerIcon = BitmapFactory.decodeResource(pActivity.getResources(), AppResources.drawable.map_marker_car_share);
        mEVMarkerIcon = BitmapFactory.decodeResource(pActivity.getResources(), AppResources.drawable.map_marker_ev_charging);
        mHitchingPostMarkerIcon = BitmapFactory.decodeResource(pActivity.getResources(), AppResources.drawable.map_marker_hitching_post);
        mBikeRackMarkerIcon = BitmapFactory.decodeResource(pActivity.getResources(), AppResources.drawable.map_marker_bike_rack);

        // Hide layout until it is explicitly displayed
        layout.setVisibility(View.INVISIBLE);

        // Add view to parent layout argument
        pLayout.addView(layout);
    }

    /**
     * Shows the globe icon with the show-website description; see configureImageViewOptions for
     * the styling.
     */
    public static void configureLeftImageViewWeb(Context pContext, ImageView pImageView, int pBackgroundColor) {
        // Configure image view options
        configureImageViewOptions(pContext, pImageView, AppResources.drawable.ic_globe, pBackgroundColor, pContext.getString(AppResources.string.global_imageview_content_description_show_website));
    }

    /**
     * Shows the info icon with the more-information description.
     */
    public static void configureLeftImageViewInfo(Context pContext, ImageView pImageView, int pBackgroundColor) {
        // Configure image view options
        configureImageViewOptions(pContext, pImageView, AppResources.drawable.ic_info, pBackgroundColor, pContext.getString(AppResources.string.global_imageview_content_description_show_more_information));
    }

    /**
     * Shows the right chevron with the show-options description.
     */
    public static void configureRightImageViewOptions(Context pContext, ImageView pImageView, int pBackgroundColor) {
        // Configure image view options
        configureImageViewOptions(pContext, pImageView, AppResources.drawable.ic_chevron_right, pBackgroundColor, pContext.getString(AppResources.string.global_imageview_content_description_show_options));
    }

    /**
     * A null ImageView is a no-op. SRC_IN keeps the icon's alpha shape but replaces its pixels
     * with the primary color, so every icon is drawn in one color regardless of its own colors.
     * The view is made visible last, after it is fully styled.
     */
    public static void configureImageViewOptions(Context pContext, ImageView pImageView, int pDrawableId, int pBackgroundColor, String pContentDescription) {
        // If we have a valid image view
        if (pImageView != null) {
            // Set view background
            pImageView.setBackgroundColor(pBackgroundColor);

            // Set image
            pImageView.setImageResource(pDrawableId);

            // Center image vertically and horizontally
            pImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Tint image
            pImageView.setColorFilter(ResourcesCompat.getColor(pContext.getResources(), AppResources.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);

            // Set content description
            pImageView.setContentDescription(pContentDescription);

            // Show view
            pImageView.setVisibility(View.VISIBLE);
        }
    }

    //
    // Accessors
    //

    public Bitmap getEventMarkerIcon() {
        // Callers receive the shared bitmap rather than a copy, so recycling or changing it
        // affects every later use of this getter.
        return mEventMarkerIcon;
    }

    public Bitmap getDestinationMarkerIcon() {
        return mDestinationMarkerIcon;
    }

    public Bitmap getVanpoolStopMarkerIcon() {
        return mVanpoolStopMarkerIcon;
    }

    public Bitmap getLocationMarkerIcon() {
        return mLocationMarkerIcon;
    }

    public Bitmap getParkRideMarkerIcon() {
        return mParkRideMarkerIcon;
    }

    public Bitmap getBikeShareMarkerIcon() {
        return mBikeShareMarkerIcon;
    }

    public Bitmap getCarShareMarkerIcon() {
        return mCarShareMarkerIcon;
    }

    public Bitmap getEVMarkerIcon() {
        return mEVMarkerIcon;
    }

    public Bitmap getHitchingPostMarkerIcon() {
        return mHitchingPostMarkerIcon;
    }

    public Bitmap getBikeRackMarkerIcon() {
        return mBikeRackMarkerIcon;
    }
}
