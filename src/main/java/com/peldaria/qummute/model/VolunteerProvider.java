/*
 * Holds one volunteer provider parsed from a server JSON object, together with its light and dark
 * logos. The constructor creates the region list and the details object, then fills the fields
 * from the JSON. The enhanced details are parsed only when Branding reports that provider
 * filtering is on. loadLogo picks the dark or light logo by the device's dark mode. It shows a
 * Drawable kept from an earlier load, or else has Glide load the URL into the view and keeps the
 * result for next time.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VolunteerProvider {

    /**
     * Set to -1 when the JSON has no id.
     */
    private int mProviderId;
    private String mName;
    private String mOverview;
    private String mLinkTitle;
    private String mLinkURL;
    private String mLogoLightURL;
    private String mLogoDarkURL;
    /**
     * Region ids; replaced only when region_ids is present and is an array.
     */
    private List<Integer> mOperatingRegions;
    private boolean mInformational;

    /**
     * Created by init, so it is non-null unless setDetails replaces it.
     */
    private VolunteerProviderDetails mDetails;

    /**
     * transient leaves the loaded Drawables out of serialization; loadLogo fills them again on
     * demand.
     */
    private transient Drawable mLogoLight;
    private transient Drawable mLogoDark;

    public VolunteerProvider(Context context, JSONObject json) {
        // init must run first, because parsing writes into mOperatingRegions and mDetails.
        init();
        saveVolunteerProviderFromJSONObject(context, json);
    }

    private void init() {
        mOperatingRegions = new ArrayList<>();
        mDetails = new VolunteerProviderDetails();
    }

    /**
     * Can be called again on an existing object: id, name, description, link title, link and
     * informational are always overwritten (with defaults when absent), while regions, logos and
     * details change only when their keys are present.
     */
    public void saveVolunteerProviderFromJSONObject(Context context, JSONObject json) {
        if (json != null) {
            mProviderId = json.optInt("id", -1);
            mName = WebService.optString(json, "name");
            mOverview = WebService.optString(json, "description");
            mLinkTitle = WebService.optString(json, "link_title");
            mInformational = json.optBoolean("informational", false);
            mLinkURL = WebService.optString(json, "link");

            if (json.has("region_ids")) {
                JSONArray regionIDs = json.optJSONArray("region_ids");
                if (regionIDs != null) {
                    // Cleared only here, so an array in the JSON replaces the regions entirely;
                    // optInt stores 0 for a non-numeric element.
                    mOperatingRegions.clear();
                    for (int i = 0; i < regionIDs.length(); i++) {
                        mOperatingRegions.add(regionIDs.optInt(i));
                    }
                }
            }

            if (json.has("logo")) {
                JSONObject logos = json.optJSONObject("logo");
                if (logos != null) {
                    // Only the light and dark entries of the logo object are read; a logo value
                    // that is not an object leaves both URLs unchanged.
                    mLogoLightURL = FormCheck.checkUrlStringForQummuteServer(WebService.optString(logos, "light"));
                    mLogoDarkURL = FormCheck.checkUrlStringForQummuteServer(WebService.optString(logos, "dark"));
                }
            }

            // With filtering off, mDetails keeps its defaults or earlier values.
            if (Branding.get(context).isVolunteerProviderFiltering()) {
                if (json.has("enhanced")) {
                    JSONObject enhancedDetails = json.optJSONObject("enhanced");
                    if (enhancedDetails != null) {
                        mDetails.saveVolunteerProviderDetailsFromJSONObject(enhancedDetails);
                    }
                }
            }
        }
    }

    /**
     * If the current mode has neither a kept Drawable nor a non-empty URL, the view is left
     * untouched; a kept Drawable is set without changing the view's visibility.
     */
    public void loadLogo(Context context, ImageView imageView) {
        if (Device.darkMode(context)) {
            //If we don't have it yet, download it
            if (mLogoDark != null) {
                //Already downloaded
                imageView.setImageDrawable(mLogoDark);
                return;
            } else if ((mLogoDarkURL != null) && (!mLogoDarkURL.isEmpty())) {
                //Need to download
                Glide
                        .with(context)
                        .load(mLogoDarkURL)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide go on handling the failure on the
                                // target as usual.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                //Cache the logo
                                imageView.setVisibility(View.VISIBLE);
                                // The loaded drawable is cached directly; this listener runs
                                // before Glide sets it on the view.
                                mLogoDark = resource;

                                // Returning false lets Glide still set the drawable on the view
                                // itself.
                                return false;
                            }
                        })
                        .into(imageView);
                return;
            }
        } else {
            //If we don't have it yet, download it
            if (mLogoLight != null) {
                //Already downloaded
                imageView.setImageDrawable(mLogoLight);
                return;
            } else if ((mLogoLightURL != null) && (!mLogoLightURL.isEmpty())) {
                //Need to download
                Glide
                        .with(context)
                        .load(mLogoLightURL)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                //Cache the logo
                                imageView.setVisibility(View.VISIBLE);
                                // A later call in light mode reuses this Drawable instead of
                                // downloading it again.
                                mLogoLight = resource;

                                return false;
                            }
                        })
                        .into(imageView);
                return;
            }
        }
    }

    public int getProviderId() {
        return mProviderId;
    }

    public void setProviderId(int providerId) {
        mProviderId = providerId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getOverview() {
        return mOverview;
    }

    public void setOverview(String overview) {
        mOverview = overview;
    }

    public String getLinkTitle() {
        return mLinkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        mLinkTitle = linkTitle;
    }

    public String getLinkURL() {
        return mLinkURL;
    }

    public void setLinkURL(String linkURL) {
        mLinkURL = linkURL;
    }

    /**
     * Returns the live list, so changing it changes this provider.
     */
    public List<Integer> getOperatingRegions() {
        return mOperatingRegions;
    }

    public void setOperatingRegions(List<Integer> operatingRegions) {
        mOperatingRegions = operatingRegions;
    }

    public boolean isInformational() {
        return mInformational;
    }

    public void setInformational(boolean informational) {
        mInformational = informational;
    }

    public VolunteerProviderDetails getDetails() {
        return mDetails;
    }

    public void setDetails(VolunteerProviderDetails details) {
        mDetails = details;
    }
}
