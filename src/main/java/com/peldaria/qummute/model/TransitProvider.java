/*
 * Holds one transit provider's text, flags, external names, region ids and logo images. A provider
 * is filled with defaults, from a JSON object, or by copying another provider. Parsing only
 * overwrites fields whose keys are present, so absent keys keep the defaults from initProvider or
 * earlier values. loadLogo shows a cached drawable for the current dark or light mode, or asks a
 * lazily created loader to download the matching URL; the loader reports back through
 * onDownloadComplete, which caches the images. The drawables and the loader are transient, so they
 * are left out of serialization and come back null after deserialization.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.peldaria.qummute.view.TransitProviderLogoIconLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransitProvider implements Serializable, TransitProviderLogoIconLoader.TransitProviderLogoIconListener {

    private int mProviderId;
    private String mName;
    private String mOverview;
    private String mLinkTitle;
    private String mLinkURL;
    private boolean mNonGTFS;
    private boolean mVia;
    private boolean mPrivateProvider;
    private String mAgencyId;
    private String mGoogleName;
    private String mOTPName;
    private String mAgencyDirectionsName;

    /**
     * Region ids this provider operates in; starts as an empty list and is refilled in place when
     * JSON supplies a non-empty region_ids array.
     */
    private List<Integer> mOperatingRegions;

    /**
     * Not set by initProvider, so both URLs stay null until JSON supplies them; loadLogo treats
     * null and empty alike as having no logo to fetch.
     */
    private String mLogoDarkURL;
    private String mLogoLightURL;
    /**
     * Image caches filled by onDownloadComplete, one mode's pair at a time; null means not yet
     * downloaded for that mode.
     */
    private transient Drawable mLogoDark;
    private transient Drawable mLogoLight;
    private transient Drawable mIconDark;
    private transient Drawable mIconLight;

    private transient TransitProviderLogoIconLoader mLogoIconLoader;

    public TransitProvider() {

        initProvider();
    }

    /**
     * Defaults are set first so that any key missing from the JSON still leaves a defined value.
     */
    public TransitProvider(JSONObject providerDouble) {

        initProvider();

        saveTransitProviderFromJSONObject(providerDouble);
    }

    /**
     * Copies field by field; the region list and drawables are the source's own references, so
     * both objects share the same list and images afterwards. The loader is not copied, so the
     * copy builds its own on its first loadLogo. A null source gives a default provider.
     */
    public TransitProvider(TransitProvider source) {

        if(source != null) {

            mProviderId = source.getProviderId();
            mName = source.getName();
            mOverview = source.getOverview();
            mLinkTitle = source.getLinkTitle();
            mLinkURL = source.getLinkURL();

            mNonGTFS = source.isNonGTFS();
            mVia = source.isVia();
            mPrivateProvider = source.isPrivateProvider();

            mAgencyId = source.getAgencyId();
            mGoogleName = source.getGoogleName();
            mOTPName = source.getOTPName();
            mAgencyDirectionsName = source.getAgencyDirectionsName();

            mOperatingRegions = source.getOperatingRegions();

            mLogoDarkURL = source.mLogoDarkURL;
            mLogoLightURL = source.mLogoLightURL;

            mLogoDark = source.getLogoDark();
            mLogoLight = source.getLogoLight();

            mIconDark = source.getIconDark();
            mIconLight = source.getIconLight();
        }
        else {

            initProvider();
        }
    }

    /**
     * Sets a zero id, empty strings, false flags, an empty region list, and null for the
     * directions name and all four drawables.
     */
    private void initProvider() {

        mProviderId = 0;
        mName = "";
        mOverview = "";
        mLinkTitle = "";
        mLinkURL = "";

        mNonGTFS = false;
        mVia = false;
        mPrivateProvider = false;

        mAgencyId = "";
        mGoogleName = "";
        mOTPName = "";
        mAgencyDirectionsName = null;

        mOperatingRegions = new ArrayList<>();

        mLogoDark = null;
        mLogoLight = null;

        mIconDark = null;
        mIconLight = null;
    }

    /**
     * Changes only the fields whose keys exist in json, so it can also be applied over an existing
     * provider as a partial update; a null json changes nothing.
     */
    public void saveTransitProviderFromJSONObject(JSONObject json) {

        if(json != null) {

            if(json.has("id")) {

                mProviderId = json.optInt("id", 0);
            }

            if(json.has("name")) {

                mName = WebService.optString(json, "name");
            }

            if(json.has("description")) {

                mOverview = WebService.optString(json, "description");
            }

            if(json.has("link")) {

                mLinkURL = WebService.optString(json, "link");
            }

            if(json.has("link_title")) {

                mLinkTitle = WebService.optString(json, "link_title");
            }

            if(json.has("logo")) {

                // A logo value that is not a JSON object is skipped; each URL that is present
                // passes through FormCheck before it is stored.
                JSONObject logo = json.optJSONObject("logo");

                if(logo != null) {

                    if(logo.has("light")) {

                        String logoURL = WebService.optString(logo, "light");

                        logoURL = FormCheck.checkUrlStringForQummuteServer(logoURL);

                        mLogoLightURL = logoURL;
                    }

                    if(logo.has("dark")) {

                        String logoURL = WebService.optString(logo, "dark");

                        logoURL = FormCheck.checkUrlStringForQummuteServer(logoURL);

                        mLogoDarkURL = logoURL;
                    }
                }
            }

            if(json.has("non_gtfs")) {

                mNonGTFS = json.optBoolean("non_gtfs", false);
            }

            if(json.has("via")) {

                mVia = json.optBoolean("via", false);
            }

            if(json.has("private")) {

                mPrivateProvider = json.optBoolean("private", false);
            }

            if(json.has("google_name")) {

                mGoogleName = WebService.optString(json, "google_name");
            }

            if(json.has("agency_id")) {

                mAgencyId = WebService.optString(json, "agency_id");
            }

            if(json.has("otp_name")) {

                mOTPName = WebService.optString(json, "otp_name");
            }

            if(json.has("region_ids")) {

                JSONArray regions = json.optJSONArray("region_ids");
                // An absent, non-array or empty region_ids leaves the current list as it is; only
                // a non-empty array clears and replaces it.
                if(regions != null && regions.length() > 0) {

                    mOperatingRegions.clear();

                    for(int i = 0; i < regions.length(); i++) {

                        try {

                            // The element is unboxed through Integer; an element of any other type
                            // fails the cast and is dropped by the empty catch, so the list keeps
                            // only the entries that cast, in array order.
                            int region_id = (int) regions.get(i);

                            mOperatingRegions.add(region_id);
                        }
                        catch(Exception e) {

                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses dark or light by Device.darkMode. With a cached image it sets it on iv and hides pb,
     * but only when iv is not null. Without one it passes both views to the loader if the URL is
     * non-empty. With neither an image nor a URL nothing happens, and pb keeps its visibility.
     */
    public void loadLogo(Context context, ImageView iv, ProgressBar pb) {

        // Created once per object with this provider as its listener, then reused by later calls.
        if(mLogoIconLoader == null) {

            mLogoIconLoader = new TransitProviderLogoIconLoader(context, this);
        }


        if(Device.darkMode(context)) {

            if(mLogoDark != null) {

                if(iv != null) {

                    iv.setImageDrawable(mLogoDark);

                    if(pb != null) {

                        pb.setVisibility(View.INVISIBLE);
                    }
                }
            }
            else {

                if(mLogoDarkURL != null && !mLogoDarkURL.isEmpty()) {

                    mLogoIconLoader.downloadLogo(mLogoDarkURL, iv, pb);
                }
            }
        }
        else {

            if(mLogoLight != null) {

                if(iv != null) {

                    iv.setImageDrawable(mLogoLight);

                    if(pb != null) {

                        pb.setVisibility(View.INVISIBLE);
                    }
                }
            }
            else {

                if(mLogoLightURL != null && !mLogoLightURL.isEmpty()) {

                    mLogoIconLoader.downloadLogo(mLogoLightURL, iv, pb);
                }
            }
        }
    }

    /**
     * The slot is chosen by the mode at completion time, not at request time, so a mode switch
     * during a download stores the images under the other mode.
     */
    @Override
    public void onDownloadComplete(Context context, Drawable logo, Drawable icon) {


        Log.d("LOGO_ICON", "save logo: " + logo);
        Log.d("LOGO_ICON", "save icon: " + icon);

        if(Device.darkMode(context)) {

            mLogoDark = logo;
            mIconDark = icon;
        }
        else {

            mLogoLight = logo;
            mIconLight = icon;
        }
    }

    public int getProviderId() {
        return mProviderId;
    }

    public String getName() {
        return mName;
    }

    public String getOverview() {
        return mOverview;
    }

    public String getLinkTitle() {
        return mLinkTitle;
    }

    public String getLinkURL() {
        return mLinkURL;
    }

    public boolean isNonGTFS() {
        return mNonGTFS;
    }

    public boolean isVia() {
        return mVia;
    }

    public boolean isPrivateProvider() {
        return mPrivateProvider;
    }

    public String getAgencyId() {
        return mAgencyId;
    }

    public String getGoogleName() {
        return mGoogleName;
    }

    public String getOTPName() {

        return mOTPName;
    }

    /**
     * The only field never read from JSON; it stays null until the setter assigns it.
     */
    public String getAgencyDirectionsName() {
        return mAgencyDirectionsName;
    }

    public void setAgencyDirectionsName(String agencyDirectionsName) {
        this.mAgencyDirectionsName = agencyDirectionsName;
    }

    /**
     * Returns the live list, so a caller's changes alter this provider, and any copies made from
     * it.
     */
    public List<Integer> getOperatingRegions() {
        return mOperatingRegions;
    }

    public Drawable getLogoDark() {
        return mLogoDark;
    }

    public Drawable getLogoLight() {
        return mLogoLight;
    }

    public Drawable getIconDark() {
        return mIconDark;
    }

    public Drawable getIconLight() {
        return mIconLight;
    }

    public String getLogoDarkURL() {
        return mLogoDarkURL;
    }

    public String getLogoLightURL() {
        return mLogoLightURL;
    }
}
