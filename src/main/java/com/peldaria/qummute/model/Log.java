/*
 * Sends error reports to the app's logging endpoint in the background. log() hands each report to
 * a single-thread executor. There the app, device, brand and member details from appInfo are
 * combined with the caller's message, code, stack trace and subject, and the result is posted.
 * Replies and failures from the server are ignored.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class Log {

    /**
     * Values for errorCode; only the number is sent.
     */
    public static final int LOG_CODE_UNKNOWN = 700;
    public static final int LOG_CODE_LOGIN_ERROR = 701;
    public static final int LOG_CODE_USPS_ADDRESS_VALIDATION_ERROR = 702;
    public static final int LOG_CODE_GOOGLE_PLACES_ERROR = 703;
    public static final int LOG_CODE_DELETE_STORED_PASSWORD = 704;

    /**
     * Created on first use inside the executor and reused by later reports.
     */
    private transient WebService mWebService;

    private static Log sLog;

    public static Log get() {
        if (sLog == null) {
            sLog = new Log();
        }
        return sLog;
    }

    /**
     * Returns at once; each call makes a new executor whose thread does the work. errorCode must
     * be non-null because toString is called on it. Null strings are sent as empty values, a null
     * exception gives an empty stack trace, and each stack frame becomes one line.
     */
    public void log(Context context, String errorMessage, Integer errorCode, String description, Exception exception, String emailSubject) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(()-> {
            if (mWebService == null) {
                mWebService = new WebService(context.getApplicationContext());
                mWebService.setDownloadListener(new WebService.DownloadListener() {
                    @Override
                    public void onDownloadComplete(String downloadedText) {
                        //Fire and forget.
                    }

                    @Override
                    public void onDownloadFailed(Exception exception) {
                        //Fire and forget.
                    }
                });
            }

            Map<String, String> parameters = this.appInfo(context);
            parameters.put("description", (description == null ? "" : description));
            parameters.put("error_message", (errorMessage == null ? "" : errorMessage));
            parameters.put("error_code", errorCode.toString());
            parameters.put("stack_trace", (exception != null ? Arrays.stream(exception.getStackTrace()).map(m -> m.toString()).collect(Collectors.joining("\n")) : ""));
            parameters.put("email_subject", (emailSubject != null ? emailSubject : ""));

            mWebService.callQummuteWebservice("/public/app_logging", "POST", null,null,parameters,false,null);
        });
    }

    /**
     * The version name stays empty when the context is null or the package is not found. Brand is
     * added only when set, and a region id of zero or less is left out.
     */
    private Map<String, String> appInfo(Context context) {
        String versionName = "";
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                //The version name stays empty.
            }
        }

        Map<String, String> msg = new HashMap<>();
        msg.put("app", "Android");
        msg.put("app_version", versionName);
        msg.put("device_manufacturer", Build.MANUFACTURER);
        msg.put("device_model", Build.MODEL);
        msg.put("os_version", Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");

        if (Branding.get(context).getAppName() != null) {
            msg.put("brand", Branding.get(context).getAppName());
        }
        if (Branding.get(context).getOperatingRegionId() > 0) {
            msg.put("operating_region_id", String.valueOf(Branding.get(context).getOperatingRegionId()));
        }
        msg.put("member_id", String.valueOf(User.get(context).getMemberId()));

        return msg;
    }
}
