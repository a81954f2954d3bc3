/*
 * Keeps one app-wide cache of the member's dashboard badges, split into earned and available
 * lists, with one of them exposed as the selected list. fetchBadges downloads the badges, parses
 * the JSON, sorts each list and swaps it in. It then reports through the callback it was given or,
 * when that is null, by posting an EventBus message; failures empty the lists and report the same
 * way. Dashboard member-change and dashboard-failure events reset all state to defaults. postShare
 * sends one share request per badge on its own WebService and reports only through its callback.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardBadges {
    private final Context mContext;
    private transient WebService mWebService;
    /**
     * Lazily created by get; later get calls reuse it and ignore their context argument.
     */
    private static DashboardBadges sDashboardBadges;

    /**
     * The value 1 selects the earned list in updateBadges, so a reset state shows earned badges.
     */
    public final int DEFAULT_DASHBOARD_BADGE_TYPE = 1;
    /**
     * 1 selects mEarnedBadges; any other value selects mAvailableBadges.
     */
    private int mSelectedBadgeType;
    /**
     * Holds a reference to mEarnedBadges or mAvailableBadges, not a copy, so clearing it also
     * clears whichever list it points to.
     */
    private List<DashboardBadge> mBadges;
    private List<DashboardBadge> mEarnedBadges;
    private List<DashboardBadge> mAvailableBadges;
    private Date mUpdatedDate;
    /**
     * While true, a further fetchBadges call does nothing at all, and its callback is never
     * invoked.
     */
    private boolean mGettingBadges;
    private Exception mErrorGettingBadges;

    private DashboardBadges(Context context) {
        // Registering here lets the subscriber methods below reset this instance when dashboard
        // events are posted.
        EventBus.getDefault().register(this);

        // The application context is kept so the long-lived singleton does not reference the
        // shorter-lived component that called get.
        mContext = context.getApplicationContext();
        initialize();
    }

    public static DashboardBadges get(Context context) {
        if (sDashboardBadges == null) {
            sDashboardBadges = new DashboardBadges(context);
        }

        return sDashboardBadges;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDashboardMemberChanged(Dashboard.DashboardMemberChanged message) {
        // Drops cached badges and restores the default selection when the dashboard member
        // changes, so one member's badges are not shown for another.
        initialize();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetDashboardMessage(Dashboard.FailedToGetDashboardMessage message) {
        initialize();
    }

    private void initialize() {
        // Resetting also returns the selection to earned badges, whatever setSelectedBadgeType
        // chose before.
        mSelectedBadgeType = DEFAULT_DASHBOARD_BADGE_TYPE;
        mBadges = new ArrayList<>();
        mEarnedBadges = new ArrayList<>();
        mAvailableBadges = new ArrayList<>();
        mUpdatedDate = null;
        mGettingBadges = false;
        mErrorGettingBadges = null;
    }

    public void fetchBadges(final DashboardBadgesCallbackInterface callback) {
        // Only one fetch runs at a time; mGettingBadges is cleared again in both the success path
        // and failedToGetBadges.
        if (!mGettingBadges && mContext != null) {
            mGettingBadges = true;
            mErrorGettingBadges = null;

            // The WebService is created only once; each fetch sets its own listener, so the
            // result reaches the callback passed on this call.
            if(mWebService == null) {
                mWebService = new WebService(mContext);
            }
            mWebService.setDownloadListener(new WebService.DownloadListener() {
                    @Override
                    public void onDownloadComplete(String result){
                        try {
                            JSONObject baseObject = new JSONObject(result);
                            // A missing or non-array "data" field leaves both lists empty, which
                            // still counts as a successful update.
                            JSONArray jsonArray = baseObject.optJSONArray("data");
                            List<DashboardBadge> earnedBadges = new ArrayList<>();
                            List<DashboardBadge> availableBadges = new ArrayList<>();

                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                                    if (jsonObject != null) {
                                        // Missing numeric fields default to 0, so such badges
                                        // share id 0 and order 0.
                                        int id = jsonObject.optInt("id", 0);
                                        String name = WebService.optString(jsonObject, "name");
                                        int order = jsonObject.optInt("order", 0);
                                        String description  = WebService.optString(jsonObject, "description");
                                        JSONObject imageJSON = jsonObject.optJSONObject("image");
                                        String imageLightUrlString = "";
                                        String imageDarkUrlString = "";

                                        // Without an "image" object both image URLs stay empty
                                        // strings.
                                        if (imageJSON != null) {
                                            imageLightUrlString = FormCheck.checkUrlStringForQummuteServer(WebService.optString(imageJSON,"light"));
                                            imageDarkUrlString = FormCheck.checkUrlStringForQummuteServer(WebService.optString(imageJSON,"dark"));
                                        }

                                        Date unlockedDate = null;

                                        // unlocked_date is read as milliseconds for Date(long);
                                        // for example 1000 gives a date and an earned badge, while
                                        // a missing, zero or negative value leaves it null and the
                                        // badge available.
                                        if (jsonObject.has("unlocked_date")) {
                                            long unlockedDateTime = jsonObject.optLong("unlocked_date", 0);

                                            if (unlockedDateTime > 0) {
                                                unlockedDate = new Date(unlockedDateTime);
                                            }
                                        }

                                        // The unlocked flag is derived from the date, so at
                                        // creation a badge is unlocked exactly when it has an
                                        // unlocked date.
                                        DashboardBadge dashboardBadge = new DashboardBadge(id,name,imageLightUrlString,imageDarkUrlString,description, unlockedDate != null, unlockedDate, order);

                                        if (dashboardBadge.getUnlockedDate() != null) {
                                            earnedBadges.add(dashboardBadge);
                                        } else {
                                            availableBadges.add(dashboardBadge);
                                        }
                                    }
                                }
                            }

                            // Earned badges are sorted by DashboardBadgeDateComparator, and
                            // available ones by DashboardBadgeOrderComparator.
                            earnedBadges.sort(Comparators.DashboardBadgeDateComparator);
                            availableBadges.sort(Comparators.DashboardBadgeOrderComparator);

                            mUpdatedDate = new Date();
                            mErrorGettingBadges = null;
                            // New list objects replace the old ones, so lists a caller got earlier
                            // from the getters keep their previous contents.
                            mEarnedBadges = earnedBadges;
                            mAvailableBadges = availableBadges;
                            mGettingBadges = false;
                            // Re-points mBadges at the new lists; without this it would still
                            // reference the replaced list.
                            updateBadges();

                            if (callback != null) {
                                callback.doneUpdatingBadges(null);
                            } else {
                                EventBus.getDefault().post(new GotDashboardBadgesMessage());
                            }
                        } catch (Exception e) {
                            // Malformed JSON or any other exception thrown in this block is
                            // reported as a failed fetch.
                            failedToGetBadges(e, callback);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception exception) {
                        failedToGetBadges(exception, callback);
                    }
            });

            mWebService.callQummuteWebservice("/member/dashboard/badges", "GET", null, null, null, false, null);
        }
    }

    private void failedToGetBadges(Exception exception, DashboardBadgesCallbackInterface callback) {
        mErrorGettingBadges = exception;
        mGettingBadges = false;
        // Clearing mBadges empties the list it aliases, and callers still holding these lists see
        // them emptied too.
        mBadges.clear();
        mEarnedBadges.clear();
        mAvailableBadges.clear();

        if (callback != null) {
            callback.doneUpdatingBadges(mErrorGettingBadges);
        } else {
            EventBus.getDefault().post(new FailedToGetDashboardBadgesMessage());
        }
    }

    public void updateBadges() {
        // For example, with type 1 getBadges returns the earned list; with 2 or 0 it returns the
        // available list.
        if (mSelectedBadgeType == 1) {
            mBadges = mEarnedBadges;
        } else {
            mBadges = mAvailableBadges;
        }
    }

    public void postShare(int id, final DashboardBadgesShareCallbackInterface callback) {
        // A separate WebService is used so this request does not replace the download listener set
        // on mWebService by fetchBadges.
        WebService webService = new WebService(mContext);
        webService.setDownloadListener(new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String result) {
                try {
                    JSONObject baseObject = new JSONObject(result);
                    // A missing or non-boolean "data" field is read as false, meaning the share
                    // did not succeed.
                    boolean data = baseObject.optBoolean("data", false);

                    if (callback != null) {
                        callback.doneSharingBadge(data, null);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.doneSharingBadge(false, e);
                    }
                }
            }

            @Override
            public void onDownloadFailed(Exception exception) {
                // With a null callback, the share result and any error are dropped.
                if (callback != null) {
                    callback.doneSharingBadge(false, exception);
                }
            }
        });

        Map<String, String> getParameters = new HashMap<>();
        getParameters.put("client", String.valueOf(3));
        // The badge id is sent as its decimal string form together with the fixed client value.
        getParameters.put("badge_id", String.valueOf(id));
        webService.callQummuteWebservice("/member/share/badge", "POST", null, null, getParameters, false, null);
    }

    public List<DashboardBadge> getBadges() {
        return mBadges;
    }

    public List<DashboardBadge> getEarnedBadges() {
        return mEarnedBadges;
    }

    public List<DashboardBadge> getAvailableBadges() {
        return mAvailableBadges;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public boolean isGettingBadges() {
        return mGettingBadges;
    }

    public Exception getErrorGettingBadges() {
        return mErrorGettingBadges;
    }

    public int getSelectedBadgeType() {
        return mSelectedBadgeType;
    }

    /**
     * updateBadges is not called here, so mBadges keeps the old selection until a caller calls it.
     */
    public void setSelectedBadgeType(int selectedBadgeType) {
        mSelectedBadgeType = selectedBadgeType;
    }

    //region Dashboard Badges Message Classes
    public static class GotDashboardBadgesMessage {
    }

    public static class FailedToGetDashboardBadgesMessage {
    }
    //endregion

    public interface DashboardBadgesCallbackInterface {
        void doneUpdatingBadges(Exception excpetion);
    }

    public interface DashboardBadgesShareCallbackInterface {
        void doneSharingBadge(boolean success, Exception exception);
    }

    /**
     * Every field except mUnlocked is final, so a badge changes only through setUnlocked.
     */
    public static class DashboardBadge {
        private final int mId;
        private final String mName;
        private final String mImageLightUrlString;
        private final String mImageDarkUrlString;
        private final String mDescription;
        /**
         * It is not final because setUnlocked can change it, and that change does not touch
         * mUnlockedDate.
         */
        private boolean mUnlocked;
        private final Date mUnlockedDate;
        private final int mOrder;

        public DashboardBadge(int id, String name, String imageLightUrlString, String imageDarkUrlString, String description, boolean unlocked, Date unlockedDate, int order) {
            mId = id;
            mName = name;
            mImageLightUrlString = imageLightUrlString;
            mImageDarkUrlString = imageDarkUrlString;
            mDescription = description;
            mUnlocked = unlocked;
            mUnlockedDate = unlockedDate;
            mOrder = order;
        }

        public int getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public String getImageLightUrlString() {
            return mImageLightUrlString;
        }

        public String getImageDarkUrlString() {
            return mImageDarkUrlString;
        }

        public String getDescription() {
            return mDescription;
        }

        public boolean isUnlocked() {
            return mUnlocked;
        }

        public void setUnlocked(boolean unlocked) {
            mUnlocked = unlocked;
        }

        public Date getUnlockedDate() {
            return mUnlockedDate;
        }

        public int getOrder() {
            return mOrder;
        }
    }
}
