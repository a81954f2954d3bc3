/*
 * Sets up the process when it starts: it loads the device id, removes a leftover preference,
 * installs a cookie store, and initializes the Server and TrackMe singletons. It also holds a
 * current-activity reference and a foreground flag that other code sets and reads.
 */
package com.peldaria.qummute.controller;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Server;
import com.peldaria.qummute.model.TrackMe;

import java.net.CookieHandler;
import java.net.CookieManager;

public class BaseApplication extends Application {
    private Activity mActivity;
    private boolean mInForeground;

    @Override
    public void onCreate() {
        super.onCreate();

        Device.loadDeviceId(getApplicationContext());
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The entry is removed on each launch, so no value under this key carries over into the
        // new process.
        if (defaultPreferences.contains("User Default Key Date Entered Background")) {
            SharedPreferences.Editor editor = defaultPreferences.edit();
            editor.remove("User Default Key Date Entered Background");
            editor.apply();
        }

        // Installs an in-memory CookieManager as the JVM-wide default, which HttpURLConnection
        // consults, so cookies persist across requests but only for the life of the process.
        CookieHandler.setDefault(new CookieManager());
        Server.get().initializeServerSettings(getApplicationContext());
        TrackMe.get().initialize(this);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public boolean isInForeground() {
        return mInForeground;
    }

    public void setInForeground(boolean inForeground) {
        this.mInForeground = inForeground;
    }
}
