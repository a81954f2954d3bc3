/*
 * Holds one reward offer parsed from server JSON and keeps it current. saveRewardFromJSONObject
 * reads fields in three tiers: a few fields always, more when basic or details is set, and the
 * rest only when details is set. fetchReward fetches the full offer by id, merges it into the same
 * object, and reports the outcome as a field-less GotRewardMessage or FailedToGetRewardMessage on
 * the default EventBus. mGettingReward, mErrorGettingReward and mUpdatedDate track that request.
 * The Spanned fields are lazy caches built from the raw strings; they are transient, so after
 * deserialization they are null and are rebuilt on first use.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.peldaria.qummute.view.HTML;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class Reward implements Serializable {

    /**
     * Zero or negative means there is no server id: fetchReward fails at once, and the two
     * view-count calls do nothing.
     */
    private int mRewardId;
    private String mRule;
    private List<String> mRules;
    private String mName;
    private String mRewardCompany;
    private int mRedemptions;
    private Date mEndDate;
    private Date mStartDate;
    private String mDetails;
    private String mLogo;
    private int mRewardType;
    private double mDistanceFromUser;
    private double mDistanceFromHome;
    private double mDistanceFromOrg;
    private Fulfillment mFulfillment;
    private Frequency mFrequency;
    private int mInventory;
    private boolean mMobile;
    private MobileCoupon mMobileCoupon;
    private List<Location> mLocations;
    private int mPoints;
    private String mTerms;
    /**
     * Starts false, but a present "print_redemption" key that is not a boolean sets it to true.
     */
    private boolean mPrint;
    private List<Integer> mCategories;
    private double mDollarValue;
    private String mSponsor;
    private int mUserPointsAvailable;
    private List<SurveyQuestion> mSurveyQuestions;
    private Date mUserLastRedeemedDate;
    private String mWebsite;
    private String mAd;
    private RewardProvider mProvider;
    private boolean mFeatured;
    private boolean mAutoEntry;
    private boolean mWarnAboutExpiration;
    private Date mExpireDate;

    /**
     * These caches are not serialized. After deserialization the getters rebuild them from
     * mDetails, mName and mTerms.
     */
    private transient Spanned mDetailsSpanned;
    private transient Spanned mNameSpanned;
    private transient Spanned mTermsSpanned;

    /**
     * Set only when a fetch succeeds and cleared when one fails, so a non-null value means the
     * last finished fetch succeeded.
     */
    private Date mUpdatedDate;
    /**
     * Guards against a second fetch while one is in flight; cleared on both success and failure.
     */
    private boolean mGettingReward;
    /**
     * Null after a success and after a fetch that is still running. Also null when the fetch
     * failed only because the id was not positive.
     */
    private Exception mErrorGettingReward;


    /**
     * init runs first so the lists and sub-objects start non-null even if no JSON is ever applied.
     */
    public Reward() {
        init();
    }

    /**
     * basic and details choose how many tiers of fields are read; see saveRewardFromJSONObject.
     */
    public Reward(JSONObject jsonObject, boolean basic, boolean details) {
        init();
        saveRewardFromJSONObject(jsonObject, basic, details);
    }

    /**
     * Gives every collection an empty instance and every nested object a default instance, so
     * callers can iterate and dereference before any parse. A later parse may replace the nested
     * objects.
     */
    private void init() {
        mCategories = new ArrayList<>();
        mLocations = new ArrayList<>();
        mFulfillment = new Fulfillment();
        mFrequency = new Frequency();
        mRules = new ArrayList<>();
        mSurveyQuestions = new ArrayList<>();
        mProvider = new RewardProvider();
    }

    /**
     * Merges into the current state rather than resetting it: a field changes only when its key is
     * present, so a details parse can follow a basic parse and keep the earlier values. With
     * basic=true and details=false, reading stops before the description; with both false, only
     * the fields above the first return are read.
     */
    public void saveRewardFromJSONObject(JSONObject object, boolean basic, boolean details) {

        if (object == null) {
            return;
        }

        // optInt gives 0 when the value cannot be read as an int, so a malformed id ends up as "no
        // id".
        if (object.has("id")) {
            mRewardId = object.optInt("id", 0);
        }

        // "ad_relative" wins over "ad". Both pass through FormCheck.checkUrlStringForQummuteServer
        // before they are stored.
        if (object.has("ad_relative")) {
            String ad = WebService.optString(object, "ad_relative");
            if (ad != null) {
                mAd = FormCheck.checkUrlStringForQummuteServer(ad);
            }
        }

        // The fallback runs only while mAd is still null, so on a repeat parse an earlier ad
        // blocks a new "ad" value.
        if (mAd == null && object.has("ad")) {
            String ad = WebService.optString(object, "ad");
            if (ad != null) {
                mAd = FormCheck.checkUrlStringForQummuteServer(ad);
            }
        }

        if (object.has("type")) {
            mRewardType = object.optInt("type", 0);
        }

        if (object.has("featured")) {
            mFeatured = object.optBoolean("featured", false);
        }

        if (object.has("auto_entry")) {
            mAutoEntry = object.optBoolean("auto_entry", false);
        }

        // Neither tier was requested, so only the id, ad, type and the two flags above are read.
        if (!basic && !details) {
            return;
        }

        if (object.has("name")) {
            mName = WebService.optString(object, "name");
        }

        if (object.has("company")) {
            mRewardCompany = WebService.optString(object, "company");
        }

        // Same fallback rule as the ad: once a company is set, "reward_company" is never read
        // again.
        if (mRewardCompany == null && object.has("reward_company")) {
            mRewardCompany = WebService.optString(object, "reward_company");
        }

        // "logo" is preferred and "icon" is read only when "logo" is absent. If neither yields a
        // value, mLogo keeps its previous value.
        String logo = null;
        if (object.has("logo")) {
            logo = WebService.optString(object, "logo");
        } else if (object.has("icon")) {
            logo = WebService.optString(object, "icon");
        }

        if (logo != null) {
            mLogo = FormCheck.checkUrlStringForQummuteServer(logo);
        }

        if (object.has("distance")) {
            mDistanceFromUser = object.optDouble("distance", 0);
        }

        if (object.has("distance_home")) {
            mDistanceFromHome = object.optDouble("distance_home", 0);
        }

        if (object.has("distance_org")) {
            mDistanceFromOrg = object.optDouble("distance_org", 0);
        }

        if (object.has("inventory")) {
            mInventory = object.optInt("inventory", 0);
        }

        if (object.has("mobile_redemption")) {
            mMobile = object.optBoolean("mobile_redemption", false);
        }

        if (object.has("points")) {
            mPoints = object.optInt("points", 0);
        }

        // The fallback of true differs from the other boolean fields: a present but non-boolean
        // value turns print on.
        if (object.has("print_redemption")) {
            mPrint = object.optBoolean("print_redemption", true);
        }

        if (object.has("redemptions")) {
            mRedemptions = object.optInt("redemptions", 0);
        }

        // Epoch milliseconds, with "end" preferred over "end_date". Zero or negative values are
        // ignored, so {"end":0} leaves any earlier mEndDate in place.
        long endMillis = 0;
        if (object.has("end")) {
            endMillis = object.optLong("end", 0);
        } else if (object.has("end_date")) {
            endMillis = object.optLong("end_date", 0);
        }
        if (endMillis > 0) {
            mEndDate = new Date(endMillis);
        }

        // Same rules as the end date, using "start" and then "start_date".
        long startMillis = 0;
        if (object.has("start")) {
            startMillis = object.optLong("start", 0);
        } else if (object.has("start_date")) {
            startMillis = object.optLong("start_date", 0);
        }
        if (startMillis > 0) {
            mStartDate = new Date(startMillis);
        }

        // The list is cleared and refilled rather than replaced, so a list already returned by
        // getCategories sees the new contents. The null branch covers a null passed to
        // setCategories. Elements that are not numbers are added as 0.
        if (object.has("categories")) {
            JSONArray array = object.optJSONArray("categories");
            if (array != null) {
                if (mCategories == null) {
                    mCategories = new ArrayList<>();
                } else {
                    mCategories.clear();
                }
                for (int ii = 0; ii < array.length(); ii++) {
                    mCategories.add(array.optInt(ii));
                }
            }
        }

        // A non-object element gives null from optJSONObject, and that null is passed to the
        // Location constructor as is.
        if (object.has("locations")) {
            JSONArray array = object.optJSONArray("locations");
            if (array != null) {
                if (mLocations == null) {
                    mLocations = new ArrayList<>();
                } else {
                    mLocations.clear();
                }
                for (int ii = 0; ii < array.length(); ii++) {
                    mLocations.add(new Location(array.optJSONObject(ii)));
                }
            }
        }

        // Everything below is read only for a details parse.
        if (!details) {
            return;
        }

        if (object.has("description")) {
            mDetails = WebService.optString(object, "description");
        }

        // "alert_text" feeds the single rule string; the "rules" array below fills the separate
        // list.
        if (object.has("alert_text")) {
            mRule = WebService.optString(object, "alert_text");
        }

        // Cleared and refilled in place like categories; optString turns any element into its
        // string form.
        if (object.has("rules")) {
            JSONArray array = object.optJSONArray("rules");
            if (array != null) {
                if (mRules == null) {
                    mRules = new ArrayList<>();
                } else {
                    mRules.clear();
                }
                for (int ii = 0; ii < array.length(); ii++) {
                    mRules.add(array.optString(ii));
                }
            }
        }

        if (object.has("sponsor")) {
            mSponsor = WebService.optString(object, "sponsor");
        }

        if (object.has("terms")) {
            mTerms = WebService.optString(object, "terms");
        }

        if (object.has("website")) {
            String website = WebService.optString(object, "website");
            if (website != null) {
                mWebsite = FormCheck.checkUrlStringForQummuteServer(website);
            }
        }

        if (object.has("value")) {
            mDollarValue = object.optDouble("value", 0);
        }

        if (object.has("user_points_avail")) {
            mUserPointsAvailable = object.optInt("user_points_avail", 0);
        }

        // Only positive millisecond values produce a date; otherwise the previous date is kept.
        long lastRedeemed = 0;
        if (object.has("user_last_redeemed")) {
            lastRedeemed = object.optLong("user_last_redeemed", 0);
        }
        if (lastRedeemed > 0) {
            mUserLastRedeemedDate = new Date(lastRedeemed);
        }

        // Each question is built from optJSONObject, so a non-object element passes null to
        // SurveyQuestion.
        if (object.has("survey")) {
            JSONArray array = object.optJSONArray("survey");
            if (array != null) {
                if (mSurveyQuestions == null) {
                    mSurveyQuestions = new ArrayList<>();
                } else {
                    mSurveyQuestions.clear();
                }
                for (int ii = 0; ii < array.length(); ii++) {
                    mSurveyQuestions.add(new SurveyQuestion(array.optJSONObject(ii)));
                }
            }
        }

        // Unlike frequency and fulfillment, the provider is rebuilt even when "provider" is not an
        // object, in which case null is passed to the constructor.
        if (object.has("provider")) {
            JSONObject provider = object.optJSONObject("provider");
            mProvider = new RewardProvider(provider);
        }

        // Replaced only when a real object is present; otherwise the previous or default Frequency
        // stays.
        if (object.has("frequency")) {
            JSONObject frequency = object.optJSONObject("frequency");
            if (frequency != null) {
                mFrequency = new Frequency(frequency);
            }
        }

        if (object.has("fulfillment")) {
            JSONObject fulfillment = object.optJSONObject("fulfillment");
            if (fulfillment != null) {
                mFulfillment = new Fulfillment(fulfillment);
            }
        }

        if (object.has("warn_about_expiration")) {
            mWarnAboutExpiration = object.optBoolean("warn_about_expiration", false);
        }

        // Only a positive "expire_date" sets the date, so an earlier value survives a zero or
        // missing key.
        long expireMillis = 0;
        if (object.has("expire_date")) {
            expireMillis = object.optLong("expire_date", 0);
        }
        if (expireMillis > 0) {
            mExpireDate = new Date(expireMillis);
        }
    }

    /**
     * Loads the full offer for mRewardId. It fails at once through failedToGetReward(null) when
     * the id is not positive. A call made while a fetch is running sends no new request; the
     * caller waits for the message from the first one. Any exception while parsing the response
     * also goes to the failure path.
     */
    public void fetchReward(Context context) {

        if (mRewardId <= 0) {
            failedToGetReward(null);
            return;
        }

        // Returns quietly, so the caller gets no extra message for this call.
        if (mGettingReward == true) {
            return;
        }
        mGettingReward = true;
        // Clears the last error so getErrorGettingReward does not report a stale failure while the
        // new request runs.
        mErrorGettingReward = null;

        WebService webService = new WebService(context);
        webService.setDownloadListener(new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String jsonResults) {

                try {

                    JSONObject jsonObject = new JSONObject(jsonResults);
                    // A missing or non-object "data" throws here and ends in failedToGetReward.
                    JSONObject offer = jsonObject.getJSONObject("data");
                    // details=true with basic=false still passes the first return, so both the
                    // basic and detail tiers are read.
                    saveRewardFromJSONObject(offer, false, true);
                    mGettingReward = false;
                    mUpdatedDate = new Date();
                    // Posted last, so subscribers already see mGettingReward false and
                    // mUpdatedDate set.
                    EventBus.getDefault().post(new GotRewardMessage());

                } catch (Exception exception) {
                    failedToGetReward(exception);
                }
            }

            @Override
            public void onDownloadFailed(Exception e) {
                failedToGetReward(e);
            }
        });

        String url = "/member/v2/offers/" + mRewardId;
        webService.callQummuteWebservice(url, "GET", null, null, null, false, null);
    }

    /**
     * Shared failure path: it stores the exception (null when the id was not positive), clears the
     * in-flight flag, and drops mUpdatedDate so the reward no longer counts as freshly fetched.
     */
    private void failedToGetReward(Exception e) {
        mErrorGettingReward = e;
        mGettingReward = false;
        mUpdatedDate = null;
        EventBus.getDefault().post(new FailedToGetRewardMessage());
    }

    /**
     * Records one ad view for this offer and ignores the response. No request is sent unless the
     * id is positive.
     */
    public void displayedOfferAd(Context context) {

        if (mRewardId > 0) {
            WebService webService = new WebService(context);
            webService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String jsonResults) {
                    // Results are ignored. No callback needed.
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    // Ignore.
                }
            });

            // The path ends in "/put" but the request is sent as GET.
            String url = "/public/offeradviews/" + mRewardId + "/put";
            webService.callQummuteWebservice(url, "GET", null, null, null, false, null);

        }

    }

    /**
     * Same as displayedOfferAd but records a detail view under the member path; success and
     * failure are both ignored.
     */
    public void displayedOfferDetails(Context context) {

        if (mRewardId > 0) {
            WebService webService = new WebService(context);
            webService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String jsonResults) {
                    // Results are ignored. No callback needed.
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    // Ignore.
                }
            });

            String url = "/member/offerdetailsviews/" + mRewardId + "/put";
            webService.callQummuteWebservice(url, "GET", null, null, null, false, null);
        }

    }

    public String getAd() {
        return mAd;
    }

    public void setAd(String ad) {
        mAd = ad;
    }

    public List<Integer> getCategories() {
        return mCategories;
    }

    public void setCategories(List<Integer> categories) {
        mCategories = categories;
    }

    public String getDetails() {
        return mDetails;
    }

    /**
     * Drops the cached Spanned so the next getDetailsSpanned parses the new text.
     */
    public void setDetails(String details) {
        mDetails = details;
        mDetailsSpanned = null;
    }

    /**
     * Parses mDetails as HTML on first use and caches the result. Returns null for null or empty
     * details, and keeps trying on each call while that stays so.
     */
    public Spanned getDetailsSpanned() {

        if (mDetailsSpanned == null && mDetails != null && !mDetails.isEmpty()) {
            mDetailsSpanned = Html.fromHtml(mDetails, 0);
        }

        return mDetailsSpanned;
    }

    /**
     * Replaces the cache without touching mDetails; the next setDetails throws this value away.
     */
    public void setDetailsSpanned(Spanned detailsSpanned) {
        mDetailsSpanned = detailsSpanned;
    }

    public double getDistanceFromUser() {
        return mDistanceFromUser;
    }

    public void setDistanceFromUser(double distanceFromUser) {
        mDistanceFromUser = distanceFromUser;
    }

    public double getDistanceFromHome() {
        return mDistanceFromHome;
    }

    public void setDistanceFromHome(double distanceFromHome) {
        mDistanceFromHome = distanceFromHome;
    }

    public double getDistanceFromOrg() {
        return mDistanceFromOrg;
    }

    public void setDistanceFromOrg(double distanceFromOrg) {
        mDistanceFromOrg = distanceFromOrg;
    }

    public double getDollarValue() {
        return mDollarValue;
    }

    public void setDollarValue(double dollarValue) {
        mDollarValue = dollarValue;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public void setEndDate(Date endDate) {
        mEndDate = endDate;
    }

    public Fulfillment getFulfillment() {
        return mFulfillment;
    }

    public void setFulfillment(Fulfillment fulfillment) {
        mFulfillment = fulfillment;
    }

    public int getInventory() {
        return mInventory;
    }

    public void setInventory(int inventory) {
        mInventory = inventory;
    }

    public List<Location> getLocations() {
        return mLocations;
    }

    public void setLocations(List<Location> locations) {
        mLocations = locations;
    }

    public String getLogo() {
        return mLogo;
    }

    public void setLogo(String logo) {
        mLogo = logo;
    }

    public boolean isMobile() {
        return mMobile;
    }

    public void setMobile(boolean mobile) {
        mMobile = mobile;
    }

    public MobileCoupon getMobileCoupon() {
        return mMobileCoupon;
    }

    public void setMobileCoupon(MobileCoupon mobileCoupon) {
        mMobileCoupon = mobileCoupon;
    }

    public String getName() {
        return mName;
    }

    /**
     * Like setDetails, it resets the cached Spanned so the next read decodes the new name.
     */
    public void setName(String name) {
        mName = name;
        mNameSpanned = null;
    }

    /**
     * The name is decoded with HTML.decodeHTMLFromString, not Html.fromHtml, but it is cached the
     * same way.
     */
    public Spanned getNameSpanned() {

        if (mNameSpanned == null && mName != null && !mName.isEmpty()) {
            mNameSpanned = HTML.decodeHTMLFromString(mName);
        }

        return mNameSpanned;
    }

    public void setNameSpanned(Spanned nameSpanned) {
        mNameSpanned = nameSpanned;
    }

    public int getPoints() {
        return mPoints;
    }

    public void setPoints(int points) {
        mPoints = points;
    }

    public boolean isPrint() {
        return mPrint;
    }

    public void setPrint(boolean print) {
        mPrint = print;
    }

    public Frequency getFrequency() {
        return mFrequency;
    }

    public void setFrequency(Frequency frequency) {
        mFrequency = frequency;
    }

    public int getRedemptions() {
        return mRedemptions;
    }

    public void setRedemptions(int redemptions) {
        mRedemptions = redemptions;
    }

    public String getRewardCompany() {
        return mRewardCompany;
    }

    public void setRewardCompany(String rewardCompany) {
        mRewardCompany = rewardCompany;
    }

    public int getRewardId() {
        return mRewardId;
    }

    public void setRewardId(int rewardId) {
        mRewardId = rewardId;
    }

    public int getRewardType() {
        return mRewardType;
    }

    public void setRewardType(int rewardType) {
        mRewardType = rewardType;
    }

    public String getRule() {
        return mRule;
    }

    public void setRule(String rule) {
        mRule = rule;
    }

    /**
     * Returns the live list that parsing clears and refills; there is no setter, so it stays the
     * same instance.
     */
    public List<String> getRules() {
        return mRules;
    }

    public String getSponsor() {
        return mSponsor;
    }

    public void setSponsor(String sponsor) {
        mSponsor = sponsor;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public void setStartDate(Date startDate) {
        mStartDate = startDate;
    }

    public List<SurveyQuestion> getSurveyQuestions() {
        return mSurveyQuestions;
    }

    public void setSurveyQuestions(List<SurveyQuestion> surveyQuestions) {
        mSurveyQuestions = surveyQuestions;
    }

    public String getTerms() {
        return mTerms;
    }

    public void setTerms(String terms) {
        mTerms = terms;
        mTermsSpanned = null;
    }

    /**
     * Same lazy rule as the details: built from mTerms on first use, and null when the terms are
     * null or empty.
     */
    public Spanned getTermsSpanned() {

        if (mTermsSpanned == null && mTerms != null && !mTerms.isEmpty()) {
            mTermsSpanned = Html.fromHtml(mTerms, 0);
        }

        return mTermsSpanned;
    }

    public void setTermsSpanned(Spanned termsSpanned) {
        mTermsSpanned = termsSpanned;
    }

    public Date getUserLastRedeemedDate() {
        return mUserLastRedeemedDate;
    }

    public void setUserLastRedeemedDate(Date userLastRedeemedDate) {
        mUserLastRedeemedDate = userLastRedeemedDate;
    }

    public int getUserPointsAvailable() {
        return mUserPointsAvailable;
    }

    public void setUserPointsAvailable(int userPointsAvailable) {
        mUserPointsAvailable = userPointsAvailable;
    }

    public String getWebsite() {
        return mWebsite;
    }

    public RewardProvider getProvider() {
        return mProvider;
    }

    public void setProvider(RewardProvider provider) {
        mProvider = provider;
    }

    public boolean isFeatured() {
        return mFeatured;
    }

    public boolean isAutoEntry() {
        return mAutoEntry;
    }

    public void setFeatured(boolean featured) {
        mFeatured = featured;
    }

    public boolean isWarnAboutExpiration() {
        return mWarnAboutExpiration;
    }

    public Date getExpireDate() {
        return mExpireDate;
    }

    public void setWebsite(String website) {
        mWebsite = website;
    }

    /**
     * Time of the last successful fetch. It becomes null after any failure, so callers can use it
     * to tell whether the data is current.
     */
    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorGettingReward() {
        return mErrorGettingReward;
    }

    /**
     * True from the start of fetchReward until its success or failure path runs.
     */
    public boolean isGettingReward() {
        return mGettingReward;
    }

    /**
     * Carries no fields, so a subscriber cannot tell from the message which Reward finished and
     * must check its own instance.
     */
    public static class GotRewardMessage {}

    /**
     * Also empty; the cause is read with getErrorGettingReward on the reward that failed.
     */
    public static class FailedToGetRewardMessage {}

}
