/*
 * Holds the member's e-mail notification settings for a primary and a secondary address, plus a
 * recurring trip count, in a process-wide singleton. fetchEmailNotifications reads them from the
 * notifications service, and changeEmailNotifications posts a full set of flags to the update
 * endpoint. Both replace the stored values with the data object of the JSON response through
 * saveEmailNotifications. Outcomes are announced with EventBus messages, and errors are kept for
 * callers to read through the getters.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class EmailNotifications {
    private static EmailNotifications sInstance;

    /**
     * Start as empty EmailNotification objects so the getters return non-null values before the
     * first fetch; clearEmailNotifications sets them to null.
     */
    private EmailNotification mPrimary = new EmailNotification();
    private EmailNotification mSecondary = new EmailNotification();
    private int mRecurringTripCount;
    private Date mUpdatedDate;
    private Exception mErrorFetchingEmailNotifications;
    private Exception mErrorChangingEmailNotifications;
    /**
     * Guards only the fetch path against overlapping requests; changes have no such guard and can
     * run alongside a fetch.
     */
    private boolean mGettingEmailNotifications;
    /**
     * Created once on the first fetch and reused, so its listener is attached only once; transient
     * keeps it out of Java serialization of this object.
     */
    private transient WebService mFetchEmailNotificationsWebService;

    public static class FailedToGetEmailNotificationsMessage {

    }

    public static class GotEmailNotificationsMessage {

    }

    public static class FailedToChangeEmailNotificationsMessage {

    }

    public static class ChangedEmailNotificationsMessage {

    }

    public static EmailNotifications get() {
        if (null == sInstance) {
            sInstance = new EmailNotifications();
        }

        return sInstance;
    }

    /**
     * A call made while a fetch is pending returns at once. The web service gets the application
     * context because it outlives the calling screen. A response without a data, primary or
     * secondary object makes getJSONObject throw inside the listener, and that is reported as a
     * fetch failure.
     */
    public void fetchEmailNotifications(final Context context) {
        if (mGettingEmailNotifications) {
            return;
        }

        mGettingEmailNotifications = true;
        mErrorFetchingEmailNotifications = null;

        if (mFetchEmailNotificationsWebService == null) {
            mFetchEmailNotificationsWebService = new WebService(context.getApplicationContext());

            mFetchEmailNotificationsWebService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String string) {
                    try {
                        JSONObject json = new JSONObject(string);

                        JSONObject data = json.getJSONObject("data");

                        saveEmailNotifications(data);
                        mGettingEmailNotifications = false;
                        mUpdatedDate = new Date();
                        EventBus.getDefault().post(new GotEmailNotificationsMessage());
                    } catch (Exception e) {
                        failedToGetEmailNotifications(e);
                    }
                }
                @Override
                public void onDownloadFailed(Exception e) {
                    failedToGetEmailNotifications(e);
                }
            });
        }

        mFetchEmailNotificationsWebService.callQummuteWebservice("/member/notifications", "GET", null, null, null, false, null);
    }

    /**
     * Also nulls mUpdatedDate, so callers treat the settings as not loaded even though the
     * previous mPrimary and mSecondary objects remain.
     */
    private void failedToGetEmailNotifications(Exception e) {
        mErrorFetchingEmailNotifications = e;
        mGettingEmailNotifications = false;
        mUpdatedDate = null;
        EventBus.getDefault().post(new FailedToGetEmailNotificationsMessage());
    }

    /**
     * Sends every setting of the passed object, which need not be this singleton; the server's
     * reply then overwrites this instance's fields. Each call builds a new WebService and
     * listener, so several changes can be in flight at once.
     */
    public void changeEmailNotifications(Context context, EmailNotifications emailNotifications) {
        mErrorChangingEmailNotifications = null;

        WebService changeEmailNotificationsWebService = new WebService(context.getApplicationContext());

        changeEmailNotificationsWebService.setDownloadListener(new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String string) {
                try {
                    JSONObject json = new JSONObject(string);

                    JSONObject data = json.getJSONObject("data");

                    saveEmailNotifications(data);
                    mUpdatedDate = new Date();
                    EventBus.getDefault().post(new ChangedEmailNotificationsMessage());
                } catch (Exception e) {
                    failedToChangeEmailNotifications(e);
                }
            }
            @Override
            public void onDownloadFailed(Exception e) {
                failedToChangeEmailNotifications(e);
            }
        });

        // Keys use a dotted prefix per address, and booleans are sent as "true" or "false". Some
        // keys differ from the getter names: isWhatsNew is sent as rewards and isDrawing as
        // raffle.
        Map<String, String> params = new HashMap<>();

        params.put("primary.email", emailNotifications.getPrimary().getEmail());
        params.put("primary.rewards", emailNotifications.getPrimary().isWhatsNew()?"true":"false");
        params.put("primary.features", emailNotifications.getPrimary().isFeatures()?"true":"false");
        params.put("primary.special", emailNotifications.getPrimary().isSpecial()?"true":"false");
        params.put("primary.raffle", emailNotifications.getPrimary().isDrawing()?"true":"false");
        params.put("primary.member", emailNotifications.getPrimary().isMember()?"true":"false");
        params.put("primary.record", emailNotifications.getPrimary().isRecord()?"true":"false");
        params.put("primary.races", emailNotifications.getPrimary().isRaces()?"true":"false");
        params.put("primary.recurring", emailNotifications.getPrimary().isRecurring()?"true":"false");
        params.put("primary.autoRecordTrips", emailNotifications.getPrimary().isAutoRecord()?"true":"false");

        params.put("secondary.email", emailNotifications.getSecondary().getEmail());
        params.put("secondary.rewards", emailNotifications.getSecondary().isWhatsNew()?"true":"false");
        params.put("secondary.features", emailNotifications.getSecondary().isFeatures()?"true":"false");
        params.put("secondary.special", emailNotifications.getSecondary().isSpecial()?"true":"false");
        params.put("secondary.raffle", emailNotifications.getSecondary().isDrawing()?"true":"false");
        params.put("secondary.member", emailNotifications.getSecondary().isMember()?"true":"false");
        params.put("secondary.record", emailNotifications.getSecondary().isRecord()?"true":"false");
        params.put("secondary.races", emailNotifications.getSecondary().isRaces()?"true":"false");
        params.put("secondary.recurring", emailNotifications.getSecondary().isRecurring()?"true":"false");
        params.put("secondary.autoRecordTrips", emailNotifications.getSecondary().isAutoRecord()?"true":"false");

        // Sent as decimal text; for example, 3 becomes "3".
        params.put("recurring_trip_count", String.valueOf(emailNotifications.getRecurringTripCount()));

        changeEmailNotificationsWebService.callQummuteWebservice("/member/v2/notifications/put", "POST", null, null, params, false, null);
    }

    /**
     * Unlike a fetch failure, this leaves mUpdatedDate and the stored settings unchanged.
     */
    private void failedToChangeEmailNotifications(Exception e) {
        mErrorChangingEmailNotifications = e;
        EventBus.getDefault().post(new FailedToChangeEmailNotificationsMessage());
    }

    /**
     * Builds new objects instead of updating the old ones, so references that callers took earlier
     * keep the old values. If secondary is missing, mPrimary has already been replaced when the
     * exception leaves; a missing trip count becomes 0.
     */
    private void saveEmailNotifications(JSONObject json) throws Exception {
        JSONObject primaryJson = json.getJSONObject("primary");
        mPrimary = new EmailNotification(primaryJson);

        JSONObject secondaryJson = json.getJSONObject("secondary");
        mSecondary = new EmailNotification(secondaryJson);

        mRecurringTripCount = json.optInt("recurring_trip_count", 0);
    }

    /**
     * getPrimary and getSecondary return null after this until the next successful fetch or
     * change; the trip count and the stored errors are left as they are.
     */
    public void clearEmailNotifications() {
        mPrimary = null;
        mSecondary = null;
        mUpdatedDate = null;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorFetchingEmailNotifications() {
        return mErrorFetchingEmailNotifications;
    }

    public Exception getErrorChangingEmailNotifications() {
        return mErrorChangingEmailNotifications;
    }

    public boolean isGettingEmailNotifications() {
        return mGettingEmailNotifications;
    }

    public EmailNotification getPrimary() {
        return mPrimary;
    }

    public void setPrimary(EmailNotification primary) {
        mPrimary = primary;
    }

    public EmailNotification getSecondary() {
        return mSecondary;
    }

    public void setSecondary(EmailNotification secondary) {
        mSecondary = secondary;
    }

    public int getRecurringTripCount() {
        return mRecurringTripCount;
    }

    public void setRecurringTripCount(int recurringTripCount) {
        mRecurringTripCount = recurringTripCount;
    }
}
