/*
 * Holds the app's branding and feature settings in one lazily created shared instance. On first
 * use, the constructor restores the server-pushed flags, contact strings, limits and keys from
 * default SharedPreferences. It also picks fixed map, trip-planner, Google Pay and About Us
 * settings from the last segment of the package name. fetchBranding asks the server for the brand
 * JSON through a WebService. A successful reply goes to saveBrandingFromJSONObject, which
 * overwrites and persists the fields, recomputes the derived flags and posts GotBrandingMessage on
 * the default EventBus; a failure stores the error and posts FailedToGetBrandingMessage one second
 * later. Callers read everything through getters, so they see the cached values until a fetch
 * completes.
 */
package com.peldaria.qummute.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.peldaria.qummute.AppResources;

import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Instances are created only by get(), so every caller shares one object whose server-pushed
 * fields change in place when a fetch succeeds, while the package-derived fields stay fixed for
 * the life of the process.
 */
public class Branding {

    // Constants

    private static final String TAG = "QM_Branding";

    /**
     * Cleared to null at the start of each fetchBranding and set only by failedToGetBranding, so
     * it is non-null exactly when the latest fetch ended in failure.
     */
    private Exception mErrorFetchingBranding;

    // Singleton Instance

    private static Branding sBranding;

    // Local setting variables pushed from server
    private boolean mAllowCobrand1;
    /**
     * Each server-pushed field in this block is read in the constructor and written in
     * saveBrandingFromJSONObject under the same preference key, so the two key lists must be
     * changed together.
     */
    private boolean mAllowCobrand2;
    private String mAppName;
    private String mAppStoreAppId;
    private String mAppStoreWebsite;
    private String mAppWebsite;
    private boolean mBrownBag;
    private boolean mCommuteOnly;
    private boolean mCompressedWorkWeek;
    private String mContactEmail;
    private String mContactWebsite;
    private boolean mCovidInfo;
    private boolean mDriveAlone;
    /**
     * Falls back to 0 when nothing is stored; a fetch whose JSON lacks "erhgrh_id" keeps whatever
     * value is already here instead of resetting it.
     */
    private int mERHGHRId;
    private String mERHGRHName;
    private boolean mEventsDestinations;
    private boolean mGreenMode;
    private boolean mNonBinary;
    private boolean mPartnerOrgs;
    /**
     * Both trip-recording windows default to 30 when nothing is stored, and a fetch without the
     * matching JSON key keeps the current value, so a value once received survives later replies
     * that omit it.
     */
    private int mDaysBackToRecordTrip;
    private int mDaysFwdToRecordTrip;
    private boolean mRecordTripTime;
    private boolean mSchoolPool;
    private boolean mScooter;
    private String mSenderEmail;
    private String mPrintCalendarPage;
    private boolean mOneTimeTrips;
    private boolean mTripTracking;
    private boolean mUseBadges;
    /**
     * Starts true, but whenever preferences are available the constructor replaces it with the
     * stored value, false if none was saved; a fetch then sets it from the JSON key "on_the_way".
     */
    private boolean mUseGooglePlacesNew = true;
    private boolean mUseEntertainment;
    private boolean mUsePersonalDashboard;
    private boolean mVolunteerProviderFiltering;
    private String mWebsite;
    /**
     * Restored as 0 when absent and set to -1 when the JSON has no "id"; updateBrandSettings
     * requires a value above 0 for mBranded, so either default leaves the app unbranded.
     */
    private int mOperatingRegionId;
    /**
     * Defaults to 1 both when nothing is stored and when the JSON lacks "time_zone".
     */
    private int mTimeZoneId;

    // Local setting variables for keys
    private String mGoogleAPIKey;
    /**
     * Both keys come from the brand JSON and are kept in preferences like the other server-pushed
     * strings, so they are null until a first successful fetch has stored them.
     */
    private String mGoogleSDKKey;

    // Per-app map & OTP settings
    private final boolean mShowAboutUs;
    /**
     * These finals are assigned once at the end of the constructor from the package-name switch;
     * fetches never touch them and they are not persisted.
     */
    private final boolean mUseOpenTripPlanner;
    private final boolean mUseOTP2;
    private final boolean mUseGooglePay;
    private final double mMapCenterLat;
    private final double mMapCenterLng;
    private final float mMapCenterZoom;
    /**
     * The switch sets 15 for every package except one case, which sets 4.
     */
    private final int mMaxRideshareTravelers;

    // Local colors
    private int mPrimaryColor;
    private int mTintColor;
    private String mTintColorHexString;
    private int mTintLightColor;
    private int mSecondaryColor;
    private int mTableIconBlueColor;
    private int mTableIconYellowColor;
    private int mLocationColor;
    private int mRouteColor;

    private List<String> mTransitApps;
    private URL mAppStoreURL;
    private URL mAppStoreReviewURL;

    // Determine if we have branding. If mHaveBranding is true then the app name has been set.
    private boolean mHaveBranding;
    /**
     * Derived by updateBrandSettings from the app name and region id; it is never stored.
     */
    private boolean mBranded;

    // Properties

    private transient WebService mWebService;

    // Initializers

    private Branding(Context context)
    {
        // Retrieve last stored branding from SharedPreferences
        Context appContext = context.getApplicationContext();
        // This is the same default preference file that saveBrandingFromJSONObject writes. Every
        // key string here, including its exact spelling, must match the one used there, or the
        // saved value is silently read back as the default.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // If no preferences are returned, the fields keep their Java defaults of false, null and
        // 0, while mUseGooglePlacesNew keeps its initializer value of true.
        if (preferences != null) {
            mAllowCobrand1 = preferences.getBoolean("User Default Key Brand Allow Cobrand 1", false);
            mAllowCobrand2 = preferences.getBoolean("User Default Key Brand Allow Cobrand 2", false);
            mAppName = preferences.getString("User Default Key Brand App Name", null);
            mAppStoreAppId = preferences.getString("User Default Key Brand App Store App Id", null);
            mAppStoreWebsite = preferences.getString("User Default Key Brand App Store Website", null);
            mAppWebsite = preferences.getString("User Default Key Brand App Website", null);
            mBrownBag = preferences.getBoolean("User Default Key Brand Brown Bag", false);
            mCommuteOnly = preferences.getBoolean("User Default Key Brand Commute Only", false);
            mCompressedWorkWeek = preferences.getBoolean("User Default Key Brand Compressed Work Week", false);
            mContactEmail = preferences.getString("User Default Key Brand Contact Email", null);
            mContactWebsite = preferences.getString("User Default Key Brand Contact Website", null);
            mCovidInfo = preferences.getBoolean("User Default Key Brand Covid Info", false);
            // When nothing has been saved yet, both trip-recording windows start at 30.
            mDaysBackToRecordTrip = preferences.getInt("User Default Key Brand Days Back Record Trip", 30);
            mDaysFwdToRecordTrip = preferences.getInt("User Default Key Brand Days Forward Record Trip", 30);
            mDriveAlone = preferences.getBoolean("User Default Key Brand Drive Alone", false);
            mERHGHRId = preferences.getInt("User Default Key Brand ERH/GRH Id", 0);
            mERHGRHName = preferences.getString("User Default Key Brand ERH/GRH Name", null);
            mEventsDestinations = preferences.getBoolean("User Default Key Brand Events Destinations", false);
            mGoogleAPIKey = preferences.getString("User Default Key Brand Google API", null);
            mGoogleSDKKey = preferences.getString("User Default Key Brand Google SDK", null);
            mGreenMode = preferences.getBoolean("User Default Key Brand Green Mode", false);
            // Unlike most flags restored here, this one and mUseEntertainment default to true when
            // nothing is stored.
            mNonBinary = preferences.getBoolean("User Default Key Brand Non Binary", true);
            mOneTimeTrips = preferences.getBoolean("User Default Key Brand One Time Trips", false);
            // The key named "Brand Id" holds the operating region id, which later decides
            // mBranded.
            mOperatingRegionId = preferences.getInt("User Default Key Brand Id", 0);
            mPartnerOrgs = preferences.getBoolean("User Default Key Brand Parnter Orgs", false);
            mPrintCalendarPage = preferences.getString("User Default Key Brand Print Calendar Page", null);
            mRecordTripTime = preferences.getBoolean("User Default Key Brand Record Trip Time", false);
            mSchoolPool = preferences.getBoolean("User Default Key Brand School Pool", false);
            mScooter = preferences.getBoolean("User Default Key Brand Scooter", false);
            mSenderEmail = preferences.getString("User Default Key Brand Sender Email", null);
            mTimeZoneId = preferences.getInt("User Default Key Brand Time Zone", 1);
            mTripTracking = preferences.getBoolean("User Default Key Brand Trip Tracking", false);
            mUseBadges = preferences.getBoolean("User Default Key Brand Use Badges", false);
            mUseGooglePlacesNew = preferences.getBoolean("User Default Key Brand Google Places New", false);
            mUseEntertainment = preferences.getBoolean("User Default Key Brand Use Entertainment", true);
            mUsePersonalDashboard = preferences.getBoolean("User Default Key Brand Use Personal Dashboard", false);
            mVolunteerProviderFiltering = preferences.getBoolean("User Default Key Brand Volunteer Provider Filtering", false);
            mWebsite = preferences.getString("User Default Key Brand Website", null);
        }
        // Locals are filled by the switch and copied into the final fields afterwards. Every
        // branch, including default, sets all eight, which the compiler's definite-assignment
        // check requires before the copies below.
        double centerLat;
        double centerLng;
        float centerZoom;
        int maxTravelers;
        boolean show;
        boolean useOTP;
        boolean useOTP2;
        boolean useGPay;

        // Configure values based on app
        String[] domainExt = appContext.getPackageName().split("\\.");
        String domain = domainExt[domainExt.length - 1].toLowerCase();
        // Matching is an exact string comparison on the lowercased segment; any unlisted segment
        // takes the default branch.
        switch(domain) {
            // Each case fixes the About Us visibility, the two trip-planner switches, Google Pay,
            // the initial map center and zoom, and the rideshare traveler cap for one package.
            case "alamocommutes":
                show = true;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 29.4239;
                centerLng = -98.4935;
                centerZoom = 9.5f;
                maxTravelers = 15;
                break;
            case "baystatecommute":
                show = false;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 42.351;
                centerLng = -71.205;
                centerZoom = 9.0f;
                maxTravelers = 15;
                break;
            case "beachgo":
                show = true;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 33.7839;
                centerLng = -118.114;
                centerZoom = 10.5f;
                maxTravelers = 15;
                break;
            case "catma":
                show = true;
                useOTP = true;
                useOTP2 = false;
                useGPay = false;
                centerLat = 44.46;
                centerLng = -73.1;
                centerZoom = 10.0f;
                maxTravelers = 15;
                break;
            case "clubride":
                show = true;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 36.17;
                centerLng = -115.14;
                centerZoom = 10.0f;
                maxTravelers = 15;
                break;
            case "commuteconnector":
                show = true;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 27.17;
                centerLng = -82.3;
                centerZoom = 9.0f;
                maxTravelers = 15;
                break;
            case "commuteinfo":
                show = true;
                useOTP = false;
                useOTP2 = false;
                useGPay = true;
                centerLat = 40.4;
                centerLng = -79.95;
                centerZoom = 9.0f;
                maxTravelers = 15;
                break;
            case "commutepa":
                show = true;
                useOTP = false;
                useOTP2 = false;
                useGPay = true;
                centerLat = 40.25;
                centerLng = -76.45;
                centerZoom = 8.4f;
                maxTravelers = 15;
                break;
            // This is the only branch whose rideshare traveler cap is 4 rather than 15.
            case "commutesmart":
                show = true;
                useOTP = false;
                useOTP2 = false;
                useGPay = true;
                centerLat = 33.07;
                centerLng = -86.81;
                centerZoom = 7f;
                maxTravelers = 4;
                break;
            // In every branch that enables useOTP2, useOTP is enabled as well.
            case "commuteva":
                show = true;
                useOTP = true;
                useOTP2 = true;
                useGPay = false;
                centerLat = 37.5416;
                centerLng = -78.4667;
                centerZoom = 7.0f;
                maxTravelers = 15;
                break;
            case "commuterconnect":
                show = false;
                useOTP = false;
                useOTP2 = false;
                useGPay = true;
                centerLat = 42.37;
                centerLng = -83.38;
                centerZoom = 9.0f;
                maxTravelers = 15;
                break;
            case "csnh":
                show = true;
                useOTP = true;
                useOTP2 = true;
                useGPay = true;
                centerLat = 44.0;
                centerLng = -71.5;
                centerZoom = 7.0f;
                maxTravelers = 15;
                break;
            case "ctrides":
                show = true;
                useOTP = true;
                useOTP2 = false;
                useGPay = true;
                centerLat = 41.56;
                centerLng = -72.6768;
                centerZoom = 8.0f;
                maxTravelers = 15;
                break;
            case "crri":
                show = true;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 41.66;
                centerLng = -71.53;
                centerZoom = 9.2f;
                maxTravelers = 15;
                break;
            case "getdowntown":
                show = true;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 42.283;
                centerLng = -83.7447;
                centerZoom = 11.5f;
                maxTravelers = 15;
                break;
            case "go574":
                show = true;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 41.6763;
                centerLng = -86.2508;
                centerZoom = 9.5f;
                maxTravelers = 15;
                break;
            case "gomaine":
                show = true;
                useOTP = true;
                useOTP2 = false;
                useGPay = true;
                centerLat = 45.0;
                centerLng = -69.0;
                centerZoom = 6.7f;
                maxTravelers = 15;
                break;
            case "govermont":
                show = true;
                useOTP = true;
                useOTP2 = true;
                useGPay = false;
                centerLat = 43.9;
                centerLng = -72.4635;
                centerZoom = 7.6f;
                maxTravelers = 15;
                break;
            case "hnlconnect":
                show = false;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 21.448;
                centerLng = -157.94;
                centerZoom = 10.0f;
                maxTravelers = 15;
                break;
            case "norcalgo":
                show = true;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 38.5781;
                centerLng = -121.494;
                centerZoom = 9.0f;
                maxTravelers = 15;
                break;
            case "rethink":
                show = true;
                useOTP = false;
                useOTP2 = false;
                useGPay = true;
                centerLat = 28.72;
                centerLng = -81.1;
                centerZoom = 9.0f;
                maxTravelers = 15;
                break;
            case "rideon":
                show = false;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 30.0;
                centerLng = -84.43;
                centerZoom = 8.0f;
                maxTravelers = 15;
                break;
            case "ridesharede":
                show = true;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 39.14;
                centerLng = -75.49;
                centerZoom = 8.25f;
                maxTravelers = 15;
                break;
            case "sharearide":
                show = true;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 39.9804;
                centerLng = -75.1559;
                centerZoom = 9.0f;
                maxTravelers = 15;
                break;
            case "smarttrips":
                show = true;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 35.9641;
                centerLng = -83.9202;
                centerZoom = 10.0f;
                maxTravelers = 15;
                break;
            case "staniscruise":
                show = true;
                useOTP = true;
                useOTP2 = true;
                useGPay = true;
                centerLat = 37.64;
                centerLng = -120.996;
                centerZoom = 10.0f;
                maxTravelers = 15;
                break;
            case "tompkinsscout":
                show = true;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 42.4429;
                centerLng = -76.5014;
                centerZoom = 10.0f;
                maxTravelers = 15;
                break;
            case "tryparkingit":
                show = false;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 32.77;
                centerLng = -97.02;
                centerZoom = 9.0f;
                maxTravelers = 15;
                break;
            case "waytogo":
                show = true;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 39.099;
                centerLng = -94.582;
                centerZoom = 10.0f;
                maxTravelers = 15;
                break;
            case "wayfindertn":
                show = false;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 35.830;
                centerLng = -86.700;
                centerZoom = 6.3f;
                maxTravelers = 15;
                break;
            case "westmichiganrides":
                show = true;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 42.96;
                centerLng = -85.79;
                centerZoom = 9.3f;
                maxTravelers = 15;
                break;
            // Any package that is not listed gets About Us, both trip planners and Google Pay
            // switched off, plus a wide, low-zoom map view.
            default: // Default US Coordinates
                show = false;
                useOTP = false;
                useOTP2 = false;
                useGPay = false;
                centerLat = 37.062367;
                centerLng = -95.677014;
                centerZoom = 3.0f;
                maxTravelers = 15;
                break;
        }

        // Set map & OTP values
        mShowAboutUs = show;
        mUseOpenTripPlanner = useOTP;
        mUseOTP2 = useOTP2;
        mUseGooglePay = useGPay;
        mMapCenterLat = centerLat;
        mMapCenterLng = centerLng;
        mMapCenterZoom = centerZoom;
        // The derived flags must be recomputed after the fields above are restored, because they
        // depend on the stored app name and region id.
        mMaxRideshareTravelers = maxTravelers;

        // Update the branding flags
        updateBrandSettings();
    }

    // Singleton Methods

    public static Branding get(Context context)
    {
        // The first caller creates the instance, and only that caller's application context is
        // used; contexts passed on later calls are ignored.
        if (sBranding == null) {
            sBranding = new Branding(context);
        }
        return sBranding;
    }

    // Private Methods

    private void updateBrandSettings() {
        // Set branding enabled & branded booleans
        mHaveBranding = (mAppName != null && !mAppName.isEmpty());

        // mHaveBranding needs a non-empty app name, and mBranded also needs a region id above 0.
        // For example, app name "X" with a missing JSON id (-1) gives mHaveBranding true and
        // mBranded false.
        mBranded = mHaveBranding && mOperatingRegionId > 0;
    }

    // Public Methods

    public void fetchBranding(Context context)
    {
        // Build the URL
        final Context appContext = context.getApplicationContext();
        // The request path is relative and carries the app domain from the Server singleton as the
        // "domain" query parameter.
        Server server = Server.get();
        String url;

        url = "/public/brand?domain=" + server.getAppDomain();

        // The old error is cleared before the request, so a stale failure is not reported while a
        // new fetch is pending.
        mErrorFetchingBranding = null;

        // Get the branding resources
        if (mWebService == null) {
            // The WebService and its listener are created once, on the first fetch, and reused
            // afterwards; the listener keeps the application context from that first call for
            // saving preferences.
            mWebService = new WebService(appContext);
            mWebService.setDownloadListener(new WebService.DownloadListener() {

                @Override
                public void onDownloadComplete(String result) {
                    try {
                        Log.d(TAG, "QM_BRANDING SUCCEEDED");

                        // A reply that is not valid JSON throws here and is routed to
                        // failedToGetBranding. A missing or non-object "data" entry gives null,
                        // which saveBrandingFromJSONObject ignores, so nothing changes but
                        // GotBrandingMessage is still posted.
                        JSONObject jsonRoot = new JSONObject(result);
                        JSONObject jsonObject = jsonRoot.optJSONObject("data");

                        saveBrandingFromJSONObject(appContext, jsonObject);
                        Log.d("QM_BRANDING", "Brand app name: "+Branding.this.getAppName());
                        // Posted only after the fields are saved and the flags recomputed, so
                        // subscribers that read the getters see the new values.
                        EventBus.getDefault().post(new GotBrandingMessage());
                    } catch (Exception e) {
                        // Any exception from parsing or saving, not just network errors, ends in
                        // the failure path.
                        failedToGetBranding(e);
                    }
                }

                @Override
                public void onDownloadFailed(Exception error) {
                    Log.d(TAG, "QM_BRANDING FAILED");
                    failedToGetBranding(error);
                }

            });
        }
        // A GET with no body or extra options; the result comes back through the listener set
        // above, so this call returns before the branding is updated.
        mWebService.callQummuteWebservice(url, "GET", null, null, null, false, null);
    }

    /**
     * Shared failure path for download errors and for exceptions while handling a reply.
     */
    private void failedToGetBranding(final Exception error) {
        // The error is stored before the message is posted, so subscribers can read it from
        // getErrorFetchingBranding.
        mErrorFetchingBranding = error;

        // The failure message is posted from the main looper after a 1000 ms delay, whichever
        // thread reported the error.
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        mainThreadHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                EventBus.getDefault().post(new FailedToGetBrandingMessage());
            }
        }, 1000);
    }

    /**
     * Replaces every server-pushed field from the brand object, persists them all and recomputes
     * the derived flags.
     */
    private void saveBrandingFromJSONObject(Context context, JSONObject jsonObject)
    {
        // A null object leaves the fields, the stored preferences and the derived flags exactly as
        // they were.
        if (jsonObject != null) {
            // Missing booleans become false, except "use_entertainment", which becomes true. The
            // two trip-recording windows and the ERH/GRH id keep their current values when absent,
            // while the region id becomes -1 and the time zone 1.
            mAllowCobrand1 = jsonObject.optBoolean("cobrand_1", false);
            mAllowCobrand2 = jsonObject.optBoolean("cobrand_2", false);
            mAppName = WebService.optString(jsonObject, "app_name");
            mAppStoreAppId = WebService.optString(jsonObject, "android_app_id");
            mAppStoreWebsite = WebService.optString(jsonObject, "android_app_link");
            mAppWebsite  = WebService.optString(jsonObject, "base_url");
            mBrownBag = jsonObject.optBoolean("brown_bag", false);
            mCommuteOnly = jsonObject.optBoolean("commute_only", false);
            mCompressedWorkWeek = jsonObject.optBoolean("compressed_work_week", false);
            mContactEmail = WebService.optString(jsonObject, "contact_email");
            mContactWebsite = WebService.optString(jsonObject, "contact_website");
            mCovidInfo = jsonObject.optBoolean("covid_info", false);
            mDaysBackToRecordTrip = jsonObject.optInt("record_trip_days_back", mDaysBackToRecordTrip);
            mDaysFwdToRecordTrip = jsonObject.optInt("record_trip_days_forward", mDaysFwdToRecordTrip);
            mDriveAlone = jsonObject.optBoolean("drive_alone", false);
            mERHGHRId = jsonObject.optInt("erhgrh_id", mERHGHRId);
            mERHGRHName = WebService.optString(jsonObject, "erhgrh_name");
            mEventsDestinations = jsonObject.optBoolean("events", false);
            mGoogleAPIKey = WebService.optString(jsonObject, "google_ios_android_api_key");
            mGoogleSDKKey = WebService.optString(jsonObject, "google_android_sdk_key");
            mGreenMode = jsonObject.optBoolean("green_mode", false);
            mNonBinary = jsonObject.optBoolean("non_binary", false);
            mOneTimeTrips = jsonObject.optBoolean("one_time_trips", false);
            // A reply without "id" sets -1, which makes mBranded false in updateBrandSettings
            // below.
            mOperatingRegionId = jsonObject.optInt("id", -1);
            mPartnerOrgs = jsonObject.optBoolean("has_partner_orgs", false);
            mPrintCalendarPage = WebService.optString(jsonObject, "print_trip_calendar");
            mRecordTripTime = jsonObject.optBoolean("require_trip_time", false);
            mSchoolPool = jsonObject.optBoolean("school_pool", false);
            mScooter = jsonObject.optBoolean("scooter", false);
            mSenderEmail = WebService.optString(jsonObject, "sender_email");
            mTimeZoneId = jsonObject.optInt("time_zone", 1);
            mTripTracking = jsonObject.optBoolean("trip_tracking", false);
            mUseBadges = jsonObject.optBoolean("badges", false);
            mUseGooglePlacesNew = jsonObject.optBoolean("on_the_way", false);
            mUseEntertainment = jsonObject.optBoolean("use_entertainment", true);
            mUsePersonalDashboard = jsonObject.optBoolean("personal_dashboard", false);
            mVolunteerProviderFiltering = jsonObject.optBoolean("enhanced_assisted_rides", false);
            mWebsite = WebService.optString(jsonObject, "website");

            // Writes every field back under the keys the constructor reads, so the next launch
            // starts from this reply. apply() updates the in-memory preferences at once and writes
            // them to disk asynchronously.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            if (preferences != null) {
                preferences.edit()
                        .putBoolean("User Default Key Brand Allow Cobrand 1", mAllowCobrand1)
                        .putBoolean("User Default Key Brand Allow Cobrand 2", mAllowCobrand2)
                        .putString("User Default Key Brand App Name", mAppName)
                        .putString("User Default Key Brand App Store App Id", mAppStoreAppId)
                        .putString("User Default Key Brand App Store Website", mAppStoreWebsite)
                        .putString("User Default Key Brand App Website", mAppWebsite)
                        .putBoolean("User Default Key Brand Brown Bag", mBrownBag)
                        .putBoolean("User Default Key Brand Commute Only", mCommuteOnly)
                        .putBoolean("User Default Key Brand Compressed Work Week", mCompressedWorkWeek)
                        .putString("User Default Key Brand Contact Email", mContactEmail)
                        .putString("User Default Key Brand Contact Website", mContactWebsite)
                        .putBoolean("User Default Key Brand Covid Info", mCovidInfo)
                        .putInt("User Default Key Brand Days Back Record Trip", mDaysBackToRecordTrip)
                        .putInt("User Default Key Brand Days Forward Record Trip", mDaysFwdToRecordTrip)
                        .putBoolean("User Default Key Brand Drive Alone", mDriveAlone)
                        .putInt("User Default Key Brand ERH/GRH Id", mERHGHRId)
                        .putString("User Default Key Brand ERH/GRH Name", mERHGRHName)
                        .putBoolean("User Default Key Brand Events Destinations", mEventsDestinations)
                        .putString("User Default Key Brand Google API", mGoogleAPIKey)
                        .putString("User Default Key Brand Google SDK", mGoogleSDKKey)
                        .putBoolean("User Default Key Brand Green Mode", mGreenMode)
                        .putBoolean("User Default Key Brand Non Binary", mNonBinary)
                        .putBoolean("User Default Key Brand One Time Trips", mOneTimeTrips)
                        .putInt("User Default Key Brand Id", mOperatingRegionId)
                        .putBoolean("User Default Key Brand Parnter Orgs", mPartnerOrgs)
                        .putString("User Default Key Brand Print Calendar Page", mPrintCalendarPage)
                        .putBoolean("User Default Key Brand Record Trip Time", mRecordTripTime)
                        .putBoolean("User Default Key Brand School Pool", mSchoolPool)
                        .putBoolean("User Default Key Brand Scooter", mScooter)
                        .putString("User Default Key Brand Sender Email", mSenderEmail)
                        .putInt("User Default Key Brand Time Zone", mTimeZoneId)
                        .putBoolean("User Default Key Brand Trip Tracking", mTripTracking)
                        .putBoolean("User Default Key Brand Use Badges", mUseBadges)
                        .putBoolean("User Default Key Brand Google Places New", mUseGooglePlacesNew)
                        .putBoolean("User Default Key Brand Use Entertainment", mUseEntertainment)
                        .putBoolean("User Default Key Brand Use Personal Dashboard", mUsePersonalDashboard)
                        .putBoolean("User Default Key Brand Volunteer Provider Filtering", mVolunteerProviderFiltering)
                        .putString("User Default Key Brand Website", mWebsite)
                        .apply();
            }
            // Runs after the fields change, so mHaveBranding and mBranded reflect the new app name
            // and region id.
            updateBrandSettings();
        }
    }

    /**
     * Builds, but does not show, a no-internet alert whose title and message come from string
     * resources. The positive button's listener is empty, so clicking it only dismisses the
     * dialog, which AlertDialog does by default.
     */
    public Dialog failedToGetBrandingDialog(Context context)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(context.getString(AppResources.string.branding_alert_title_no_internet));
        alertDialogBuilder.setMessage(context.getString(AppResources.string.branding_alert_message_no_internet));
        alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        return alertDialogBuilder.create();
    }

    /**
     * Returns the server flag for mode ids 16, 15, 17 and 12 and true for every other id. For
     * example, 16 with drive-alone off gives false, and 3 gives true. modeId must not be null,
     * because the switch unboxes it and would throw NullPointerException.
     */
    public Boolean modeAllowed(Integer modeId) {
        Boolean result = true;
        switch (modeId) {
            case 16: // Drive alone
                result = mDriveAlone;
                break;
            case 15: // Brown bag
                result = mBrownBag;
                break;
            case 17: // Scooter
                result = mScooter;
                break;
            case 12: // Compressed work week
                result = mCompressedWorkWeek;
                break;

        }
        // Always true for other modes
        return result;
    }

    /**
     * True once a non-empty app name is known, either restored at startup or received from a
     * fetch.
     */
    public boolean isHaveBranding() {
        return mHaveBranding;
    }

    /**
     * True only when there is an app name and the operating region id is above 0.
     */
    public boolean isBranded() {
        return mBranded;
    }

    /**
     * Fixed per package by the constructor's switch; off for unlisted packages.
     */
    public boolean isShowAboutUs() {
        return mShowAboutUs;
    }

    /**
     * 0 when nothing was stored and -1 after a reply without an id.
     */
    public int getOperatingRegionId() {
        return mOperatingRegionId;
    }

    public String getAppWebsite() {
        return mAppWebsite;
    }

    public boolean isAllowCobrand1() {
        return mAllowCobrand1;
    }

    public boolean isAllowCobrand2() {
        return mAllowCobrand2;
    }

    /**
     * Both trip-planner flags are package-derived and never change after construction.
     */
    public boolean isUseOpenTripPlanner() {
        return mUseOpenTripPlanner;
    }

    public boolean isUseOTP2() {
        return mUseOTP2;
    }

    public boolean isUseGooglePay() {
        return mUseGooglePay;
    }

    /**
     * Reflects the stored or fetched "on_the_way" value, not the field's initializer, whenever
     * preferences were available at construction.
     */
    public boolean isUseGooglePlacesNew() {
        return mUseGooglePlacesNew;
    }

    public boolean isBrownBag() {
        return mBrownBag;
    }

    public boolean isScooter() {
        return mScooter;
    }

    public boolean isCompressedWorkWeek() {
        return mCompressedWorkWeek;
    }

    public boolean isDriveAlone() {
        return mDriveAlone;
    }

    public boolean isVolunteerProviderFiltering() {
        return mVolunteerProviderFiltering;
    }

    public boolean isCommuteOnly() {
        return mCommuteOnly;
    }

    public boolean isNonBinary() {
        return mNonBinary;
    }

    public boolean isGreenMode() {
        return mGreenMode;
    }

    public boolean isUseEntertainment() {
        return mUseEntertainment;
    }

    public boolean isUsePersonalDashboard() {
        return mUsePersonalDashboard;
    }

    public boolean isUseBadges() {
        return mUseBadges;
    }

    public boolean isTripTracking() {
        return mTripTracking;
    }

    public boolean isCovidInfo() {
        return mCovidInfo;
    }

    public boolean isEventsDestinations() {
        return mEventsDestinations;
    }

    public boolean isOneTimeTrips() {
        return mOneTimeTrips;
    }

    public boolean isSchoolPool() {
        return mSchoolPool;
    }

    /**
     * 15 for most packages, including unlisted ones.
     */
    public int getMaxRideshareTravelers() {
        return mMaxRideshareTravelers;
    }

    public boolean isPartnerOrgs() {
        return mPartnerOrgs;
    }

    /**
     * Both trip-recording windows are 30 unless the server has sent other values.
     */
    public int getDaysBackToRecordTrip() {
        return mDaysBackToRecordTrip;
    }

    public int getDaysFwdToRecordTrip() {
        return mDaysFwdToRecordTrip;
    }

    public boolean isRecordTripTime() {
        return mRecordTripTime;
    }

    /**
     * 1 unless the server sent another "time_zone".
     */
    public int getTimeZoneId() {
        return mTimeZoneId;
    }

    public String getPrintCalendarPage() {
        return mPrintCalendarPage;
    }

    // Properties

    public WebService getWebService() {
        // Null until fetchBranding has run once; after that it is the same instance used for every
        // branding fetch.
        return mWebService;
    }

    /**
     * Null until a successful fetch has stored a name, which is also when isHaveBranding turns
     * true.
     */
    public String getAppName() {
        return mAppName;
    }

    public String getWebsite() {
        return mWebsite;
    }

    public int getPrimaryColor() {
        return mPrimaryColor;
    }

    public int getTintColor() {
        return mTintColor;
    }

    public String getTintColorHexString() {
        return mTintColorHexString;
    }

    public int getTintLightColor() {
        return mTintLightColor;
    }

    public int getSecondaryColor() {
        return mSecondaryColor;
    }

    public int getTableIconBlueColor() {
        return mTableIconBlueColor;
    }

    public int getTableIconYellowColor() {
        return mTableIconYellowColor;
    }

    public int getLocationColor() {
        return mLocationColor;
    }

    public int getRouteColor() {
        return mRouteColor;
    }

    public String getSenderEmail() {
        return mSenderEmail;
    }

    public String getContactEmail() {
        return mContactEmail;
    }

    public String getContactWebsite() {
        return mContactWebsite;
    }

    public String getERHGRHName() {
        return mERHGRHName;
    }

    public int getERHGHRId() {
        return mERHGHRId;
    }

    public String getAppStoreAppId() {
        return mAppStoreAppId;
    }

    public String getAppStoreWebsite() {
        return mAppStoreWebsite;
    }

    public URL getAppStoreURL() {
        return mAppStoreURL;
    }

    public URL getAppStoreReviewURL() {
        return mAppStoreReviewURL;
    }

    public List<String> getTransitApps() {
        return mTransitApps;
    }

    /**
     * Non-null only when the most recent fetch failed; it is reset when the next fetch starts.
     */
    public Exception getErrorFetchingBranding() {
        return mErrorFetchingBranding;
    }

    /**
     * Map center and zoom are fixed by the package switch and do not change after construction.
     */
    public double getMapCenterLat() {return mMapCenterLat;}

    public double getMapCenterLng() {
        return mMapCenterLng;
    }

    public float getMapCenterZoom() { return mMapCenterZoom; }

    public String getGoogleSDKKey() {
        return mGoogleSDKKey;
    }

    /**
     * Null until a brand reply containing the key has been saved.
     */
    public String getGoogleAPIKey() {
        return mGoogleAPIKey;
    }

    // Message Classes

    public static class GotBrandingMessage {

    }

    /**
     * Empty marker event posted one second after a failure; subscribers get the cause from
     * getErrorFetchingBranding and can show failedToGetBrandingDialog.
     */
    public static class FailedToGetBrandingMessage {

    }

}
