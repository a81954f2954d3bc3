package com.peldaria.qummute.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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

// Rewards is a singleton that fetches rewards on demand and listens for changes to
// reward related data, marking itself for a refresh or clearing itself accordingly
public class Rewards {
    private static final String TAG = "QM_Rewards";

    private final static String LOCALLY_STORED_REWARDS_KEY =
            "AGILE MILE LOCALLY STORED REWARDS KEY";
    // mobile coupons expire in 4 hours so we will delete the coupon after that time
    private final static double MOBILE_COUPON_EXPIRATION_IN_SECONDS = 4 * 60 * 60;

    /**
     * Lazily creates the single instance on first call; there is no synchronization, so this
     * relies on being called from one thread.
     */
    public static Rewards get(Context c) {
        if (sRewards == null) {
            sRewards = new Rewards(c);
        }
        return sRewards;
    }

    /**
     * Holds the application context taken in the constructor, so the singleton does not keep an
     * activity alive.
     */
    private static Rewards sRewards;
    private final Context mContext;
    /**
     * mRewards is the list handed out by getRewards(); after a successful logged-in fetch it is
     * the same list object as mAllRewards.
     */
    private List<Reward> mRewards;
    private List<Reward> mAllRewards;
    private transient WebService mWebService;
    /**
     * Set by a redeemed reward or refreshRewards() so that fetchRewards() downloads again even
     * while cached data is still fresh.
     */
    private boolean mRefresh;
    /**
     * Guards against overlapping downloads: a second fetchRewards() call while this is true posts
     * nothing and returns.
     */
    private boolean mGettingRewards;
    private boolean mDownloadedDistance;
    /**
     * Null means no usable cache; it is only set after a successful fetch that produced a
     * non-empty list.
     */
    private Date mUpdatedDate;
    private Exception mErrorGettingRewards;
    private RewardsCriteria mCriteria;

    // Variable used for testing performance
    private Date mTestTimer;

    /**
     * Registers with EventBus and is never unregistered, which is fine only because the instance
     * lives as long as the process.
     */
    private Rewards(Context c) {
        mContext = c.getApplicationContext();

        // init rewards list
        mRewards = new ArrayList<>();
        mAllRewards = new ArrayList<>();

        // init rewards critera
        mCriteria = new RewardsCriteria(c);

        // register with EventBus
        EventBus.getDefault().register(this);
    }

    // Received message that reward has been redeemed
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedeemedRewardMessage(User.RedeemedRewardMessage message) {
        // reward has been redeemed so refresh rewards
        rewardsChanged();
    }

    // Received message that user's home location changed
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeLocationChangedMessage(Location.HomeLocationChangedMessage message) {
        // home changed so clear rewards
        regionChanged();
    }

    // Received message that user's organization location changed
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrganizationLocationChangedMessage(
            Location.OrganizationLocationChangedMessage message) {
        // organization location changed so clear rewards
        regionChanged();
    }

    // Received message that user's profile changed
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangedProfileMessage(User.ChangedProfileMessage message) {
        // profile changed so clear rewards
        regionChanged();
    }

    // notify rewards that it needs to rerun the web service because it has changed
    private void rewardsChanged() {
        // Keeps the current list visible until the next fetch replaces it, unlike regionChanged(),
        // which empties it right away.
        mRefresh = true;
    }

    // notify rewards that its region has changed and it needs to rerun the web service
    private void regionChanged() {
        // Location or profile changes make the existing offers invalid, so the list is emptied and
        // mUpdatedDate is cleared to force a new download.
        clearRewards();
    }

    // get rewards from REST service and store them in the rewards list
    public void fetchRewards(final Context context) {
        //  check to see if we need to clear rewards if it has been more then 10 minutes
        if (mUpdatedDate != null) {
            //get time elapsed to determine if we need to refresh
            int secondsElapsed;
            // Cached rewards expire after 600 seconds; for example, an update 11 minutes ago gives
            // 660 seconds, so the list is cleared and downloaded again.
            Date now = new Date();
            long difference = now.getTime() - mUpdatedDate.getTime();
            secondsElapsed = (int) (difference / 1000);

            // it has been more than 10 minutes
            if (secondsElapsed > 600) {
                // clear rewards
                clearRewards();
            }
        }

        // If not refresh and already have rewards, or user didn't log in
        if ((mUpdatedDate != null && !mRefresh) || !User.get(context).isLoggedIn()) {
            // We are done
            EventBus.getDefault().post(new GotRewardsDoneMessage());
            // Logged-out users never trigger a download; listeners still receive the done message
            // so their loading state can end.
            return;
        }

        // Don't have rewards so go get them
        if (!mGettingRewards) {
            // now getting rewards
            mGettingRewards = true;
            // Clears the previous failure so getErrorGettingRewards() reflects only this attempt.
            mErrorGettingRewards = null;

            // Prepare webservice if necessary
            if (mWebService == null) {
                // Create webservice
                mWebService = new WebService(context.getApplicationContext());

                // The listener is attached once, when the web service is created, and reused for
                // every later call, so it must not capture per-call state other than the first
                // context.
                mWebService.setDownloadListener(new WebService.DownloadListener() {
                    @Override
                    public void onDownloadComplete(String response) {
                        // mTestTimer is set just before the request, so this logs the download
                        // time in seconds.
                        Log.d(TAG, "Done getting rewards: " + (new Date().getTime() -
                                mTestTimer.getTime()) / 1000.0);

                        try {
                            mTestTimer = new Date();
                            Log.d(TAG, "Start saving rewards");
                            // Get data since we got successful result
                            mDownloadedDistance =
                                    User.get(context).isLoggedIn() &&
                                            LocateMe.get(context).haveLatitudeAndLongitude();

                            // convert downloaded JSON to JSONObject
                            JSONObject rewardsObject = new JSONObject(response);
                            JSONArray rewardsArray = null;

                            // see if we have data key
                            JSONObject dataObject = rewardsObject.optJSONObject("data");

                            // A negative balance is treated as missing, which keeps an absent or
                            // invalid value from overwriting the user's stored balance.
                            if ((dataObject != null) && dataObject.has("balance")) {
                                int pointsBalance = dataObject.optInt("balance", -1);
                                if (pointsBalance >= 0) {
                                    User.get(context).setPointsBalance(pointsBalance);
                                }
                            }
                            // attempt to get data array
                            rewardsArray = extractRewardsArray(rewardsObject);

                            // extracted array
                            List<Reward> rewards = new ArrayList<>();
                            // An absent or empty offers array yields an empty list, so
                            // mUpdatedDate stays null and the next fetch downloads again.
                            if ((rewardsArray != null) && (rewardsArray.length() > 0)) {
                                for (int r = 0; r < rewardsArray.length(); r++) {
                                    // Get current reward
                                    JSONObject currentReward = rewardsArray.getJSONObject(r);

                                    // See if user is logged in
                                    if (User.get(context).isLoggedIn()) {
                                        // User is logged in
                                        rewards.add(new Reward(currentReward, true, false));
                                    } else {
                                        // User is not logged in
                                        rewards.add(new Reward(currentReward, false, false));
                                    }
                                }
                            }
                            // mAllRewards is replaced by a new list, but mRewards only follows it
                            // when the user is logged in; otherwise it keeps its previous
                            // contents.
                            mAllRewards = rewards;

                            Log.d(TAG, "Done saving rewards: " + (new Date().getTime() -
                                    mTestTimer.getTime()) / 1000.0);

                            // see if user has a company included in the reward's name that isn't
                            // registered as company
                            mTestTimer = new Date();
                            Log.d(TAG, "Start filtering rewards");
                            // The login state is checked again because it may have changed while
                            // the request was in flight.
                            if (User.get(context).isLoggedIn()) {
                                for (Reward reward : mAllRewards) {
                                    // check for company included in name
                                    if ((reward.getName() != null) &&
                                            (reward.getRewardCompany() != null) &&
                                            (reward.getName().indexOf(reward.getRewardCompany()) == 0)) {
                                        // Removes the company name plus a three-character
                                        // separator from the start of the name; for example,
                                        // company "Cafe" and name "Cafe - Latte" give "Latte". A
                                        // name too short for the separator keeps its text.
                                        if (reward.getName().length() >= reward.getRewardCompany().length() + 3) {
                                            // rebuild name by cutting out the company from the beginning
                                            String formattedName =
                                                    reward.getName().substring(reward.getRewardCompany().length() + 3);
                                            reward.setName(formattedName);
                                        }

                                        // set it as a fake company
                                        if (reward.getProvider() == null) {
                                            // A provider is created when missing so the provider
                                            // id can always be set for rewards whose name starts
                                            // with their company.
                                            reward.setProvider(new RewardProvider());
                                        }
                                        reward.getProvider().setProviderId(1001);
                                    }
                                }
                                // to not filter only return all rewards
                                mRewards = mAllRewards;
                            }
                            Log.d(TAG, "Done filtering rewards: " + (new Date().getTime() -
                                    mTestTimer.getTime()) / 1000.0);

                            // The fresh download reflects the current criteria, so the changed
                            // flag is cleared.
                            mCriteria.setCriteriaChanged(false);

                            // now done getting rewards
                            mGettingRewards = false;

                            // done refreshing
                            mRefresh = false;

                            // set updated date if our list is not empty
                            if (!mRewards.isEmpty()) {
                                // An empty result leaves mUpdatedDate null so the cache is not
                                // treated as filled.
                                mUpdatedDate = new Date();
                            }

                            // notify listeners that rewards have been gotten and
                            // the operation is done
                            EventBus.getDefault().post(new GotRewardsDoneMessage());
                        } catch (Exception e) {
                            // failed to get rewards
                            failedToGetRewards(e);
                        }
                    }

                    // Download failures and parse errors in onDownloadComplete share
                    // failedToGetRewards(), so both reset state and post the failure message.
                    @Override
                    public void onDownloadFailed(Exception e) {
                        // failed to get rewards
                        failedToGetRewards(e);
                    }
                });
            }

            // prepare parameters
            Map<String, String> params = new HashMap<>();
            // Coordinates are sent only when a location is known; without them the request carries
            // only include_mobile_only.
            params.put("include_mobile_only", "true");
            if (LocateMe.get(context).haveLatitudeAndLongitude()) {
                params.put("lat",
                        String.valueOf(LocateMe.get(context).getMyLocation().getLatitude()));
                params.put("lng",
                        String.valueOf(LocateMe.get(context).getMyLocation().getLongitude()));
            }

            Log.d(TAG, "Start getting rewards");
            mTestTimer = new Date();
            // hit webservice
            mWebService.callQummuteWebservice("/member/v2/offers", "GET", null, params,
                    null, false, null);
        }
    }

    // attempt to get data array from downloaded json
    private JSONArray extractRewardsArray(JSONObject responseObject) {
        // Accepts either shape of the response: "data" as an object holding an "offers" array, or
        // "data" as the array itself. Returns null when neither shape matches.
        JSONArray array = null;

        // see if it contains offers
        JSONObject dataObject = null;
        try {
            dataObject = responseObject.getJSONObject("data");
        } catch (Exception ex) {
            // data is not an object, so try it as an array
            try {
                // A failed getJSONObject leaves dataObject null already; this keeps the offers
                // lookup below from running on the array path.
                dataObject = null;

                array = responseObject.getJSONArray("data");
            } catch (Exception ex2) {
                // could not find array
            }
        }
        try {
            if (dataObject != null) {
                array = dataObject.getJSONArray("offers");
            }
        } catch (Exception ex) {
            // could not find array
        }

        return array;
    }

    // could not get rewards for some reason
    private void failedToGetRewards(Exception e) {
        // failed to get rewards
        mErrorGettingRewards = e;

        // clear rewards
        clearRewards();

        // now done getting rewards
        mGettingRewards = false;

        // clear updated date to notify that error
        mUpdatedDate = null;
        // done refreshing
        mRefresh = false;

        // notify listeners that rewards failed to be gotten and
        // the operation is done
        EventBus.getDefault().post(new FailedToGetRewardsMessage());
    }

    // sort rewards according to currently selected sort criteria
    public List<Reward> sortRewards(Context context, List<Reward> rewards) {
        // The list is sorted in place and the same list is returned, so sorting getRewards()
        // reorders the cached list itself.
        List<Reward> sortedRewards = rewards;

        switch (mCriteria.getSort()) {
            case RewardsCriteria.SORT_NEWEST:
                sortedRewards.sort(Comparators.RewardNewestComparator);
                break;
            case RewardsCriteria.SORT_POPULAR:
                sortedRewards.sort(Comparators.RewardPopularityComparator);
                break;
            case RewardsCriteria.SORT_DISTANCE:
                sortedRewards.sort(Comparators.RewardDistanceComparator);
                break;
            case RewardsCriteria.SORT_DISTANCE_HOME:
                sortedRewards.sort(Comparators.RewardDistanceHomeComparator);
                break;
            case RewardsCriteria.SORT_DISTANCE_ORG:
                sortedRewards.sort(Comparators.RewardDistanceOrgComparator);
                break;
            case RewardsCriteria.SORT_COMPANY_AZ:
                sortedRewards.sort(Comparators.RewardCompanyAZComparator);
                break;
            case RewardsCriteria.SORT_COMPANY_ZA:
                sortedRewards.sort(Comparators.RewardCompanyZAComparator);
                break;
            case RewardsCriteria.SORT_POINTS_LOW_HIGH:
                sortedRewards.sort(Comparators.RewardPointsLowHighComparator);
                break;
            case RewardsCriteria.SORT_POINTS_HIGH_LOW:
                sortedRewards.sort(Comparators.RewardPointsHighLowComparator);
                break;
            case RewardsCriteria.SORT_INVENTORY_LOW_HIGH:
                sortedRewards.sort(Comparators.RewardInventoryLowHighComparator);
                break;
            case RewardsCriteria.SORT_INVENTORY_HIGH_LOW:
                sortedRewards.sort(Comparators.RewardInventoryHighLowComparator);
                break;
            case RewardsCriteria.SORT_EXPIRATION:
                sortedRewards.sort(Comparators.RewardExpirationComparator);
                break;
            case RewardsCriteria.SORT_OLDEST:
                sortedRewards.sort(Comparators.RewardOldestComparator);
                break;
            case RewardsCriteria.SORT_CLOSEST:
                // Sorts by the closest comparator only when the user's organization has a positive
                // id; otherwise it falls back to distance from home.
                if (User.get(context).getOrganization().getOrganizationId() > 0) {
                    sortedRewards.sort(Comparators.RewardClosestComparator);
                } else {
                    // default sort
                    sortedRewards.sort(Comparators.RewardDistanceHomeComparator);
                }
                break;
            default:
                // no sort provided so just return unsorted
                break;
        }

        return sortedRewards;
    }

    // Refresh rewards
    public void refreshRewards(Context context) {
        mRefresh = true;
        fetchRewards(context);
    }

    // Clear rewards list if any
    public void clearRewards() {
        // clear() empties the shared list object in place, so any caller holding the list from
        // getRewards() sees it become empty.
        if (mAllRewards != null) {
            mAllRewards.clear();
        }
        if (mRewards != null) {
            mRewards.clear();
        }

        // reset criteria
        mCriteria.resetCriteria(mContext);

        // reset variables
        mDownloadedDistance = false;
        // Also forces the next fetchRewards() to download, because a null date means there is no
        // cache.
        mUpdatedDate = null;
    }

    // ************* Mobile reward specific (Locally stored rewards) START ***************
    // Store a reward locally. Typically this is for mobile coupons
    public void saveRewardLocally(Context context, Reward reward) {
        if ((reward != null) && (reward.getFulfillment() != null)) {
            // check if a mobile coupon
            if (reward.getFulfillment().isSelectedMobile() && (reward.getMobileCoupon() != null)) {
                // It is a mobile coupon, so store it locally
                // get locally stored rewards
                List<Reward> localRewards =
                        fetchLocallyStoredRewards(context);

                List<Reward> newLocalRewards = new ArrayList<>();
                for (Reward currentReward : localRewards) {
                    // Replaces any stored copy that has the same reward id, so each id is stored
                    // at most once and the newest copy wins.
                    if (currentReward.getRewardId() != reward.getRewardId()) {
                        newLocalRewards.add(currentReward);
                    }
                }
                // add passed in reward
                newLocalRewards.add(reward);

                // store the new rewards because we overwritten locally stored rewards with
                // the passed in reward
                locallyStoreRewards(context, newLocalRewards);
            }
        }
    }

    // Fetch a locally stored rewards with its id
    public Reward fetchLocallyStoredRewardWithId(Context context, int rewardId) {
        Reward rewardFound = null;

        // Ids of zero or less never match; the lookup and the rewrite are skipped and null is
        // returned.
        if (rewardId > 0) {
            // attempt to find matching reward
            List<Reward> localRewards = fetchLocallyStoredRewards(context);

            for (Reward currentReward : localRewards) {
                if (currentReward.getRewardId() == rewardId) {
                    // The first match wins; duplicates cannot normally occur because
                    // saveRewardLocally removes copies with the same id.
                    rewardFound = currentReward;
                    break;
                }
            }

            // Store the rewards again because we may have removed expired mobile coupons
            locallyStoreRewards(context, localRewards);
        }

        return rewardFound;
    }

    // fetch all locally stored rewards
    private List<Reward> fetchLocallyStoredRewards(Context context) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        List<Reward> localRewards = new ArrayList<>();

        // Check if any rewards are locally stored
        if (prefs.contains(LOCALLY_STORED_REWARDS_KEY)) {
            // Gson returns null for an empty string, which is why the list is checked for null
            // below and null may be returned.
            String localRewardsGson = prefs.getString(LOCALLY_STORED_REWARDS_KEY, "");

            // convert saved gson to list of rewards
            localRewards = new Gson().fromJson(localRewardsGson, new TypeToken<List<Reward>>() {
            }.getType());
        }

        // See if exist any locally stored rewards
        if ((localRewards != null) && !localRewards.isEmpty()) {
            // Remove any expired mobile coupons
            localRewards = removeRewardsWithExpiredMobileCoupons(localRewards);
        }

        return localRewards;
    }

    // locally store a list of rewards
    private void locallyStoreRewards(Context context, List<Reward> rewards) {
        // Expired coupons are removed again here, so the stored JSON never keeps coupons past four
        // hours.
        List<Reward> validRewards = rewards;
        // Remove any expired mobile coupons
        if ((validRewards != null) && !validRewards.isEmpty()) {
            validRewards = removeRewardsWithExpiredMobileCoupons(validRewards);
        }

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();

        if (editor != null) {
            // convert rewards to gson
            String gsonRewards = new Gson().toJson(validRewards);

            // store gson to preferences
            editor.putString(LOCALLY_STORED_REWARDS_KEY, gsonRewards);
            editor.apply();
        }
    }

    // remove expired mobile coupons by returning a new list of rewards without the expired
    // mobile coupons
    private List<Reward> removeRewardsWithExpiredMobileCoupons(List<Reward> rewardsToInspect) {
        // Only mobile coupons with a redeemed date and less than four hours (14,400 seconds)
        // elapsed are kept; any other reward, or any null entry, is dropped.
        List<Reward> validRewards = new ArrayList<>();

        // Check if any rewards
        if ((rewardsToInspect != null) && !rewardsToInspect.isEmpty()) {
            Date currentDate = new Date();

            // Check if any rewards are mobile coupons that are expired
            for (Reward currentReward : rewardsToInspect) {
                // Check if its a mobile coupon
                if ((currentReward != null) && (currentReward.getFulfillment() != null) &&
                        currentReward.getFulfillment().isSelectedMobile() &&
                        (currentReward.getMobileCoupon() != null) &&
                        (currentReward.getUserLastRedeemedDate() != null)) {
                    // See if it has expired
                    long difference = currentDate.getTime() -
                            currentReward.getUserLastRedeemedDate().getTime();
                    long secondsElapsed = difference / 1000;

                    // Example: a coupon redeemed 3 hours ago gives 10,800 seconds and is kept,
                    // while one redeemed 5 hours ago gives 18,000 seconds and is dropped.
                    if (secondsElapsed < MOBILE_COUPON_EXPIRATION_IN_SECONDS) {
                        // mobile coupon has not expired so add it still
                        validRewards.add(currentReward);
                    }
                }
            }
        }

        return validRewards;
    }
    // ************* Mobile reward specific (Locally stored rewards) END *****************


    // Simple getters and setters

    public List<Reward> getRewards() {
        return mRewards;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorGettingRewards() {
        return mErrorGettingRewards;
    }

    public boolean isGettingRewards() {
        return mGettingRewards;
    }

    public boolean isDownloadedDistance() {
        return mDownloadedDistance;
    }

    public void setDownloadedDistance(boolean distance) {
        mDownloadedDistance = distance;
    }

    public RewardsCriteria getCriteria() {
        return mCriteria;
    }

    public void setCriteria(RewardsCriteria criteria) {
        mCriteria = criteria;
    }

    // Messages
    // message that rewards have been successfully gotten so we can display it
    public static class GotRewardsDoneMessage {}

    // message that rewards were failed to be gotten so we can display error message
    public static class FailedToGetRewardsMessage {}
}
