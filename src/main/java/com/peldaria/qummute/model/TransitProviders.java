/*
 * Keeps one process-wide cached list of transit providers from the web service and tells callers
 * when it is ready. fetchProviders drops the cache once it is more than ten minutes old. It
 * downloads only when nothing is cached or a refresh is flagged and no download is running;
 * otherwise it answers at once. Answers go to the caller's callback, or to an EventBus message
 * when the callback is null. The fetching flag, update time and last error carry the fetch state
 * between calls.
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

public class TransitProviders {

    public static class FailedToGetTransitProvidersMessage {}
    public static class GotTransitProvidersMessage {}

    public interface FetchTransitProvidersCallbackInterface {

        void doneFetchingProviders(Exception ex);
    }

    /**
     * Created by get() on first use and then reused.
     */
    private static TransitProviders sTransitProviders;

    private List<TransitProvider> mProviders = new ArrayList<>();

    private transient WebService mWebService;
    /**
     * When true, forces a download even with a valid cache; reset to false whenever a fetch ends,
     * successfully or not.
     */
    private boolean mRefresh;
    private boolean mGettingProviders;
    private Exception mErrorGettingProviders;
    /**
     * Time of the last successful fetch; null means there is no valid cache, which is what starts
     * a download.
     */
    private Date mUpdatedDate;


    public static TransitProviders get() {

        if(sTransitProviders == null) {

            sTransitProviders = new TransitProviders();
        }

        return sTransitProviders;
    }

    private TransitProviders() {}

    public void fetchProviders(final Context context, final FetchTransitProvidersCallbackInterface callback) {

        final Context appContext = context.getApplicationContext();

        if(mUpdatedDate != null) {

            Date currentDate = new Date();

            // Age in whole seconds. For example, a list fetched 11 minutes ago gives 660, above
            // 600, so the cache is cleared and the null date forces a download below.
            int tps_age = (int)((currentDate.getTime() - mUpdatedDate.getTime()) / 1000);
            if(tps_age > (10 * 60)) {

                clearProviders();
            }
        }

        if(mUpdatedDate == null || mRefresh == true) {

            // While a download runs, a further call returns with no callback and no event; only
            // the call that started the download receives the result.
            if (!mGettingProviders) {

                mGettingProviders = true;
                mErrorGettingProviders = null;

                // The web service is created once; each fetch attaches its own listener, so the
                // answer goes to this call's callback, or to EventBus when it is null.
                if (mWebService == null) {

                    mWebService = new WebService(appContext);
                }
                mWebService.setDownloadListener(new WebService.DownloadListener() {

                        @Override
                        public void onDownloadComplete(final String downloadData) {

                            try {

                                // A missing data array or a non-object element throws, and the
                                // whole response is treated as a failure, so a partly parsed list
                                // is never kept.
                                JSONObject jsonObject = new JSONObject(downloadData);
                                JSONArray providers = jsonObject.getJSONArray("data");

                                List<TransitProvider> p = new ArrayList<>();

                                if (providers.length() > 0) {

                                    for (int idx = 0; idx < providers.length(); idx++) {

                                        JSONObject providerDouble = providers.getJSONObject(idx);

                                        TransitProvider tmpProvider = new TransitProvider(providerDouble);
                                        p.add(tmpProvider);
                                    }
                                }

                                // Replaces the list instead of refilling it, so a list obtained
                                // earlier from getProviders keeps its old contents.
                                mProviders = p;
                                mGettingProviders = false;
                                mRefresh = false;
                                mUpdatedDate = new Date();

                                if(callback != null) {

                                    callback.doneFetchingProviders(null);
                                }
                                else {

                                    EventBus.getDefault().post(new GotTransitProvidersMessage());
                                }
                            }
                            catch (Exception e) {

                                failedToGetProviders(e, callback);
                            }
                        }

                        @Override
                        public void onDownloadFailed(Exception error) {

                            failedToGetProviders(error, callback);
                        }
                });

                Map<String, String> extraParams = new HashMap<>();
                extraParams.put("filter_id", String.valueOf(2));

                mWebService.callQummuteWebservice("/public/v2/member/transitproviders", "GET", null, extraParams, null, false, null);
            }
        }
        else if(callback == null) {

            // A valid cache is reported right away, before fetchProviders returns.
            EventBus.getDefault().post(new GotTransitProvidersMessage());
        }
        else {

            callback.doneFetchingProviders(null);
        }
    }

    /**
     * Clears the list and date so the next call downloads again, and keeps the error for
     * getErrorGettingProviders until a new fetch starts.
     */
    private void failedToGetProviders(Exception error, FetchTransitProvidersCallbackInterface callback) {

        mErrorGettingProviders = error;

        clearProviders();

        mGettingProviders = false;
        mUpdatedDate = null;
        mRefresh = false;

        if(callback != null) {

            callback.doneFetchingProviders(error);
        }
        else {

            EventBus.getDefault().post(new FailedToGetTransitProvidersMessage());
        }
    }

    /**
     * Empties the current list object in place, so callers holding it from getProviders see it
     * empty too.
     */
    public void clearProviders() {

        mProviders.clear();
        mUpdatedDate = null;
    }

    public List<TransitProvider> getProviders() {

        return mProviders;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorGettingProviders() {
        return mErrorGettingProviders;
    }

    public boolean isGettingProviders() {
        return mGettingProviders;
    }
}
