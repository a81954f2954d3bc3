/*
 * Describes one external trip-sync source identified by an integer code: its display names,
 * whether the account is connected, when it was last updated, its client id, and the authorization
 * URL used to connect it. The constructor fixes the code and names,
 * saveTripSyncSettingFromJSONObject overlays server state, and getUrl builds the URL from the code
 * and client id on first request and caches it. Because the URL is cached, the client id must be
 * loaded before the first getUrl call, or the cache must be reset through setUrl(null).
 */
package com.peldaria.qummute.model;

import android.content.Context;

import com.peldaria.qummute.AppResources;

import java.util.Date;

import org.json.JSONObject;

public class TripSyncSetting
{
    private int mSource;
    private String mSourceName = null;
    private String mServiceName = null;
    private boolean mConnected = false;
    private Date mUpdatedDate = null;
    private String mClientId = null;
    private String mUrl = null;

    /**
     * Only codes 2, 8, 9, 10 and 11 are recognised. Any other code leaves mSource at 0 and both
     * names null, so getUrl later returns null for it.
     */
    public TripSyncSetting(Context context, int nSource)
    {
        switch (nSource) {
            case 2: // Strava
                mSource = 2;
                mSourceName = context.getString(AppResources.string.global_textview_label_strava);
                mServiceName = context.getString(AppResources.string.global_textview_label_strava);
                break;
            case 8: // Love to Ride
                mSource = 8;
                mSourceName = context.getString(AppResources.string.global_textview_label_love_to_ride);
                mServiceName = context.getString(AppResources.string.global_textview_label_love_to_ride);
                break;
            case 9: // Garmin Connect
                mSource = 9;
                mSourceName = context.getString(AppResources.string.global_textview_label_garmin);
                mServiceName = context.getString(AppResources.string.global_textview_label_garmin);
                break;
            case 10: // Fitbit
                mSource = 10;
                mSourceName = context.getString(AppResources.string.global_textview_label_fitbit);
                mServiceName = context.getString(AppResources.string.global_textview_label_fitbit);
                break;
            case 11: // Carma
                mSource = 11;
                mSourceName = context.getString(AppResources.string.global_textview_label_carma);
                // For this source alone, the service name comes from a different string resource
                // than the source name.
                mServiceName = context.getString(AppResources.string.global_textview_label_gocarma);
                break;
        }
    }

    /**
     * Only keys present in the JSON overwrite fields, so a partial object leaves the others as
     * they were; a null object changes nothing.
     */
    public void saveTripSyncSettingFromJSONObject(JSONObject jsonSettings)
    {
        if (jsonSettings != null)
        {
            if (jsonSettings.has("connected"))
            {
                mConnected = jsonSettings.optBoolean("connected", false);
            }

            if (jsonSettings.has("updated_date"))
            {
                // Read as milliseconds since the epoch, as Date(long) expects. Zero, negative or
                // unparsable values fall to 0 or below and leave the previous date in place.
                long lDate = jsonSettings.optLong("updated_date", 0);

                if (lDate > 0)
                {
                    mUpdatedDate = new Date(lDate);
                }
            }

            if (jsonSettings.has("client_id"))
            {
                mClientId = WebService.optString(jsonSettings, "client_id");
            }
        }
    }

    public int getSource()
    {
        return mSource;
    }

    public void setSource(int source)
    {
        this.mSource = source;
    }

    public String getSourceName()
    {
        return mSourceName;
    }

    public void setSourceName(String sourceName)
    {
        this.mSourceName = sourceName;
    }

    public String getServiceName()
    {
        return mServiceName;
    }

    public void setServiceName(String serviceName)
    {
        this.mServiceName = serviceName;
    }

    public boolean isConnected()
    {
        return mConnected;
    }

    public void setConnected(boolean connected)
    {
        this.mConnected = connected;
    }

    public Date getUpdatedDate()
    {
        return mUpdatedDate;
    }

    public void setUpdatedDate(Date updatedDate)
    {
        this.mUpdatedDate = updatedDate;
    }

    public String getClientId() { return mClientId; }

    public void setClientId(String clientId)
    {
        mClientId = clientId;
    }

    /**
     * Builds the URL once and returns the cached string after that, so later changes to mClientId
     * or the branding are not reflected until setUrl resets it. An unrecognised source leaves mUrl
     * null, so the build is retried on each call and still yields null.
     */
    public String getUrl(Context context) {
        if (mUrl == null) {
            Branding app_branding = Branding.get(context.getApplicationContext());

            // The redirect target is the app website plus "/oauth", URL-encoded once so it can be
            // embedded as a query value in each URL below.
            String scope = WebService.URLEncode(app_branding.getAppWebsite() + "/oauth");
            String url_str = null;

            switch(mSource) {
                case 2: // Strava
                    url_str = "https://www.strava.com/oauth/authorize?client_id=" + mClientId + "&response_type=code&redirect_uri=" + scope + "&scope=&scope=read,activity:read&state=2&approval_prompt=force";
                    break;
                case 8: // Love to Ride
                    url_str = "https://www.lovetoride.net/oauth/authorize?client_id=" + mClientId + "&response_type=code&redirect_uri=" + scope + "&state=8";
                    break;
                case 9: // Garmin Connect
                    // The state query is encoded separately and appended to the already encoded
                    // callback. This keeps its "?" and "=" inside the callback value instead of
                    // turning them into parameters of the outer URL. For this source, mClientId is
                    // sent as the oauth_token.
                    String callback_scope = scope + WebService.URLEncode("?state=9");
                    url_str = "https://connect.garmin.com/oauthConfirm?oauth_token=" + mClientId +"&state=9&oauth_callback=" + callback_scope;
                    break;
                case 10: // Fitbit
                    url_str = "https://www.fitbit.com/oauth2/authorize?response_type=code&client_id=" + mClientId +"&state=10&expires_in=31536000&redirect_uri=" + scope + "&scope=activity%20%20location";
                    break;
                case 11: // Carma
                    // This URL uses a fixed client id in place of mClientId, so saved client ids
                    // have no effect for this source.
                    url_str = "https://api-auth.gocarma.com/auth/realms/carma/protocol/openid-connect/auth?client_id=tryparkingit&state=11&response_type=code&redirect_uri=" + scope;
                    break;
            }

            mUrl = url_str;

        }

        return mUrl;
    }

    /**
     * Overrides the cached value; passing null makes the next getUrl call rebuild it.
     */
    public void setUrl(String url)
    {
        mUrl = url;
    }
}
