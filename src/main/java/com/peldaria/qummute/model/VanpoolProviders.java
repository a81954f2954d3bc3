/*
 * Keeps one shared, lazily created cache of vanpool operators fetched from
 * "/public/vanpooloperators", and treats it as fresh for one day. fetchProviders answers from the
 * cache when it is fresh and no refresh was requested. Otherwise it starts a single request, and
 * that request's listener parses, sorts and stores the list. Results go to the most recently
 * registered callback, or to an EventBus message when that callback is null. refreshProviders
 * forces the next fetch past the cache, and any failure empties it.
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

public class VanpoolProviders {

    /**
     * Replaced by a new sorted list on each successful fetch and emptied in place by
     * clearProviders; getProviders hands out this live list.
     */
    private List<VanpoolProvider> mProviders = new ArrayList<>();
    /**
     * Time of the last successful fetch; null means there is no usable cache, which forces a
     * network request.
     */
    private Date mUpdatedDate;
    /**
     * True while a request is in flight, so overlapping fetchProviders calls do not start a second
     * request.
     */
    private boolean mGettingProviders;
    /**
     * Set by refreshProviders to bypass a cache that is still fresh; reset when the request
     * finishes, whether it succeeds or fails.
     */
    private boolean mRefresh;
    private Exception mErrorGettingProviders;
    /**
     * Created once and reused, so its listener is registered only a single time.
     */
    private transient WebService mWebService;
    /**
     * Read when the request finishes, not when it starts, so a caller arriving during a fetch
     * replaces the earlier caller's callback and only the latest one is notified.
     */
    private VanpoolProvidersCallbackInterface mCallback;


    private static VanpoolProviders sVanpoolProviders;

    public static VanpoolProviders get(){

        if (sVanpoolProviders == null){

            sVanpoolProviders = new VanpoolProviders();
        }

        return sVanpoolProviders;
    }


    private VanpoolProviders(){

    }


    /**
     * Posted on EventBus when a failed fetch has no callback to report to.
     */
    public static class FailedToGetVanpoolProvidersMessage{

    }

    public static class GotVanpoolProvidersMessage{

    }

    public interface VanpoolProvidersCallbackInterface{

        void doneFetchingProviders(Exception e);
    }


    public void fetchProviders(Context context, final VanpoolProvidersCallbackInterface vpci){

        final Context applicationContext = context.getApplicationContext();

        // Example: a cache stamped 25 hours ago gives deltaSeconds 90000, which exceeds 86400, so
        // the list and date are cleared and a new request follows.
        if (mUpdatedDate != null) {

            Date currentDate = new Date();
            long deltaDate = currentDate.getTime() - mUpdatedDate.getTime();

            int deltaSeconds = (int) (deltaDate / 1000);

            int secsInDay = 60 * 60 * 24;
            if (deltaSeconds > secsInDay) {

                clearProviders();
            }
        }

        // The cache is fresh and no refresh was requested, so the callback is answered
        // synchronously with no error.
        if (mUpdatedDate != null && !mRefresh){

            vpci.doneFetchingProviders(null);
            return;
        }

        mCallback = vpci;

        if (!mGettingProviders){

            mGettingProviders = true;
            mErrorGettingProviders = null;

            if (mWebService == null){

                mWebService = new WebService(applicationContext);
                mWebService.setDownloadListener(new WebService.DownloadListener() {

                    @Override
                    public void onDownloadComplete(String data) {

                        try {

                            // optJSONArray yields null for a missing "data" key, which leaves an
                            // empty list instead of failing; malformed JSON still throws into the
                            // catch below.
                            JSONObject jsonObject = new JSONObject(data);
                            JSONArray jsonArray = jsonObject.optJSONArray("data");

                            List<VanpoolProvider> vanpoolProviders = new ArrayList<VanpoolProvider>();

                            if (jsonArray != null && jsonArray.length() > 0){

                                for (int i = 0; i < jsonArray.length(); i++){

                                    JSONObject vanpoolProviderJson = jsonArray.optJSONObject(i);

                                    // Entries that are not JSON objects are skipped.
                                    if (vanpoolProviderJson != null){

                                        VanpoolProvider nextProvider = new VanpoolProvider(vanpoolProviderJson);
                                        vanpoolProviders.add(nextProvider);
                                    }
                                }
                            }

                            vanpoolProviders.sort(Comparators.VanpoolProviderNameComparator);
                            mProviders = vanpoolProviders;
                            mGettingProviders = false;
                            mRefresh = false;
                            mUpdatedDate = new Date();

                            if (mCallback !=  null){

                                mCallback.doneFetchingProviders(null);
                            }
                            else {

                                EventBus.getDefault().post(new GotVanpoolProvidersMessage());
                            }

                        } catch (Exception e) {

                            // Parse and constructor errors take the same failure path as network
                            // errors.
                            failedToGetProviders(e, mCallback);
                        }
                    }



                    @Override
                    public void onDownloadFailed(Exception error) {

                        failedToGetProviders(error, mCallback);
                    }

                });
            }

            mCallback = vpci;

            Map<String, String> httpArguments = null;

            Branding branding = Branding.get(applicationContext);

            // region_id is sent only when branding is active and the operating region id is
            // positive; otherwise the request carries no arguments.
            if (branding.isBranded() && Branding.get(applicationContext).getOperatingRegionId() > 0){

                httpArguments = new HashMap<>();
                httpArguments.put("region_id", String.valueOf(Branding.get(applicationContext).getOperatingRegionId()));
            }

            mWebService.callQummuteWebservice("/public/vanpooloperators", "GET", null, httpArguments, null, false, null);
        }
    }


    /**
     * Empties the cache and resets every flag so the next fetchProviders tries the network again.
     * It then reports the error to the callback or, when the callback is null, posts
     * FailedToGetVanpoolProvidersMessage.
     */
    private void failedToGetProviders(Exception e, VanpoolProvidersCallbackInterface vpci){

        mErrorGettingProviders = e;
        clearProviders();
        mGettingProviders = false;
        mUpdatedDate = null;
        mRefresh = false;

        if (vpci != null){

            vpci.doneFetchingProviders(e);
        }
        else{

            EventBus.getDefault().post(new FailedToGetVanpoolProvidersMessage());
        }
    }


    public void refreshProviders(Context context, VanpoolProvidersCallbackInterface vpci){

        mRefresh = true;
        fetchProviders(context, vpci);
    }

    /**
     * Clears the list object in place, so lists obtained earlier from getProviders are emptied
     * too.
     */
    private void clearProviders(){

        mProviders.clear();
        mUpdatedDate = null;
    }

    public List<VanpoolProvider> getProviders() {
        return mProviders;
    }

}
