/*
 * Keeps one shared, day-long cache of FAQs loaded from "/public/faq" and reports results over the
 * default EventBus instead of through callbacks. fetchFAQs posts GotFAQsMessage at once for fresh
 * cached data. Otherwise it starts a request through a WebService whose listener is attached once,
 * on first use. A successful parse replaces the list sorted by order; any failure clears it and
 * posts FailedToGetFAQsMessage. refreshFaqs forces a request even when the cache is fresh.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class FAQs {
    private static FAQs sFAQs;

    private List<FAQ> mFAQS;
    private Date mUpdatedDate;
    private Exception mErrorGettingFaqs;
    private boolean mGettingFaqs;
    /**
     * Set by refreshFaqs to bypass a fresh cache; cleared on both success and failure.
     */
    private boolean mRefresh;
    private transient WebService mWebService;

    public static FAQs get() {
        if (sFAQs == null) {
            sFAQs = new FAQs();
        }

        return sFAQs;
    }

    private FAQs() {
        mFAQS = new ArrayList<>();
    }

    public static class GotFAQsMessage {}
    public static class FailedToGetFAQsMessage {}

    public void fetchFAQs(Context context) {
        Context appContext = context.getApplicationContext();

        if (mUpdatedDate != null) {
            Date now = new Date();
            long diffInMs = now.getTime() - mUpdatedDate.getTime();
            int diffInSec = (int) (diffInMs / 1000);

            if (diffInSec > 86400) {
                clearFaqs();
            }
        }

        // A fresh cache with no refresh pending answers right away, with no network call.
        if (mUpdatedDate != null && !mRefresh) {
            EventBus.getDefault().post(new GotFAQsMessage());
        } else {
            // While a request is in flight, nothing more is sent; callers get the pending
            // request's message when it completes.
            if (!mGettingFaqs) {
                mGettingFaqs = true;
                mErrorGettingFaqs = null;

                // The service and its listener are created together once and reused for every
                // later request.
                if (mWebService == null) {
                    mWebService = new WebService(appContext);
                    mWebService.setDownloadListener(new WebService.DownloadListener() {
                        @Override
                        public void onDownloadComplete(String body) {
                            try {
                                JSONObject bodyJSON = new JSONObject(body);
                                // The strict getters throw when "data" is missing or an element is
                                // not an object, which sends the whole response to the failure
                                // path rather than skipping entries.
                                JSONArray faqsJSONArray = bodyJSON.getJSONArray("data");
                                List<FAQ> faqs = new ArrayList<>();

                                if (faqsJSONArray.length() > 0) {
                                    for (int i = 0; i < faqsJSONArray.length(); i++) {
                                        JSONObject faqJSON = faqsJSONArray.getJSONObject(i);
                                        FAQ faq = new FAQ(faqJSON);

                                        faqs.add(faq);
                                    }
                                }

                                faqs.sort(Comparators.FAQOrderComparator);

                                mFAQS = faqs;
                                mGettingFaqs = false;
                                mRefresh = false;
                                mUpdatedDate = new Date();

                                EventBus.getDefault().post(new GotFAQsMessage());
                            } catch (Exception e) {
                                failedToGetFAQs(e);
                            }
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            failedToGetFAQs(e);
                        }
                    });
                }

                Map<String, String> params = null;

                if (Branding.get(appContext).isBranded() &&
                        Branding.get(appContext).getOperatingRegionId() > 0) {
                    params = new HashMap<>();
                    // The key here is "region", and it is sent only for a branded build with a
                    // positive region; otherwise params stays null.
                    params.put("region", String.valueOf(Branding.get(appContext).getOperatingRegionId()));
                }

                mWebService.callQummuteWebservice("/public/faq", "GET", null, params, null, false, null);
            }
        }
    }

    /**
     * Clears the list and all state flags so a later fetchFAQs call starts over, then posts the
     * failure message.
     */
    private void failedToGetFAQs(Exception e) {
        mErrorGettingFaqs = e;
        clearFaqs();
        mGettingFaqs = false;
        mUpdatedDate = null;
        mRefresh = false;

        EventBus.getDefault().post(new FailedToGetFAQsMessage());
    }

    /**
     * If a request is already in flight, no new one is sent, and the flag is cleared when that
     * request finishes.
     */
    public void refreshFaqs(Context context) {
        mRefresh = true;
        fetchFAQs(context);
    }

    private void clearFaqs() {
        mFAQS.clear();
        mUpdatedDate = null;
    }

    /**
     * Returns the position in the order-sorted list, or -1 when the id is absent or the list is
     * empty.
     */
    public int indexForFAQ(int faqId) {
        for (int i = 0; i < mFAQS.size(); i++) {
            FAQ faq = mFAQS.get(i);

            if (faq.getFaqId() == faqId) {
                return i;
            }
        }

        return -1;
    }

    public List<FAQ> getFAQS() {
        return mFAQS;
    }
    public Date getUpdatedDate() {
        return mUpdatedDate;
    }
    public Exception getErrorGettingFaqs() {
        return mErrorGettingFaqs;
    }
    public boolean isGettingFaqs() {
        return mGettingFaqs;
    }
}
