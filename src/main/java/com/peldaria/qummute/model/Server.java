package com.peldaria.qummute.model;

import android.content.Context;

import com.peldaria.qummute.R;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * This is a singleton and is used to house any and all server specific
 * information.
 */
public class Server {
    /**
     * Stays empty until initializeServerSettings has run; until then getServer returns an empty
     * string too.
     */
    private String mAppDomain = "";
    private final String mApiPath = "/nuride-api/api";
    private final String mApiVersion = "2021-09-01";
    private final String mApiKey = "YOUR_API_KEY";
    private String mServer = "";
    private static Server sServer;

    public static Server get() {
        if (sServer == null) {
            sServer = new Server();
        }
        return sServer;
    }

    private Server() {
    }

    public void initializeServerSettings(Context context) {
        // The domain comes from a string resource, and all requests go to it over HTTPS.
        mAppDomain = context.getApplicationContext().getResources().getString(R.string.app_domain);
        mServer = "https://" + mAppDomain;

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        // Firebase is set up here, so crash reports can only be sent after this method has run.
        FirebaseApp.initializeApp(context);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    public void logCrashlytics(String message, CustomKeysAndValues keysAndValues) {
        // The message is wrapped in a new Exception, so the reported stack trace is this call
        // site. Crashlytics 19.3 (the version served) takes the keys separately, before the record.
        FirebaseCrashlytics.getInstance().setCustomKeys(keysAndValues);
        FirebaseCrashlytics.getInstance().recordException(new Exception(message));
    }

    public String getAppDomain() {
        return mAppDomain;
    }

    public String getServer() {
        return mServer;
    }

    public String getApiPath() {
        return mApiPath;
    }

    public String getApiVersion() {
        return mApiVersion;
    }

    public String getApiKey() {
        return mApiKey;
    }
}
