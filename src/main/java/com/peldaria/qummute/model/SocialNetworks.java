/*
 * Keeps a process-wide cache of social network entries, one sorted list per service, fetched from
 * the /public/socialmedia endpoint. fetchSocialNetworks either answers from the cache or starts
 * one request at a time, and the download listener swaps in new lists and records the load time.
 * Completion is announced on the default EventBus with an empty success or failure message, after
 * which subscribers read the lists and error through the getters. The cache lasts 24 hours, and
 * refreshSocialNetworks forces a new request.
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

/**
 * Singleton holding the social network links, grouped by network.
 */
public class SocialNetworks {
    /**
     * True while a request is in flight; further fetch calls then do nothing and post no message.
     */
    private boolean mGettingNetworks;
    /**
     * Set by refreshSocialNetworks to bypass the cache; cleared when a request succeeds or fails.
     */
    private boolean mRefresh;
    private transient WebService mWebService;
    private Exception mErrorGettingNetworks;
    /**
     * Time of the last successful load; null means nothing is cached.
     */
    private Date mUpdatedDate;

    /**
     * Getters return these list objects directly. A successful load replaces them with new lists,
     * while clearNetworks empties them in place, which callers holding a reference will see.
     */
    private List<SocialNetwork> mFacebook = new ArrayList<>();
    private List<SocialNetwork> mTwitter = new ArrayList<>();
    private List<SocialNetwork> mInstagram = new ArrayList<>();
    private List<SocialNetwork> mLinkedIn = new ArrayList<>();
    private List<SocialNetwork> mYouTube = new ArrayList<>();
    private List<SocialNetwork> mTikTok = new ArrayList<>();

    private static SocialNetworks sSocialNetworks;

    public static SocialNetworks get() {
        if (sSocialNetworks == null) {
            sSocialNetworks = new SocialNetworks();
        }
        return sSocialNetworks;
    }

    private SocialNetworks() {}

    public void fetchSocialNetworks(Context context) {
        // The application context is used so the long-lived web service created below never holds
        // the caller's context.
        context = context.getApplicationContext();
        if (mUpdatedDate != null) {
            // Age in seconds: a load 25 hours ago gives 90000, above 86400, so the cache is
            // cleared and a new request follows.
            long dateDiffSecs = (new Date().getTime() - mUpdatedDate.getTime()) / 1000L;
            int dateDiffSeconds = (int) dateDiffSecs;
            if (dateDiffSeconds > 60 * 60 * 24) {
                // if networks are older than 24 hours, refresh networks
                clearNetworks();
            }
        }
        // Cached answer: the success message is posted before returning and no request is made.
        if (mUpdatedDate != null && !mRefresh) {
            // have social networks and don't need to refresh, pull up old social networks
            GotSocialNetworksMessage socialNetworks = new GotSocialNetworksMessage();
            EventBus.getDefault().post(socialNetworks);
            return;
        }

        if (!mGettingNetworks) {
            mGettingNetworks = true;
            mErrorGettingNetworks = null;
            // The web service and its listener are created once and reused for every later
            // request.
            if (mWebService == null) {
                mWebService = new WebService(context);
                mWebService.setDownloadListener(new WebService.DownloadListener() {
                    @Override
                    public void onDownloadComplete(String result) {
                        try {
                            // A missing data object or a non-object array entry throws, and the
                            // catch sends the whole load to the failure path.
                            JSONObject root = new JSONObject(result);
                            JSONObject data = root.getJSONObject("data");

                            List<SocialNetwork> facebook = new ArrayList<>();
                            List<SocialNetwork> twitter = new ArrayList<>();
                            List<SocialNetwork> instagram = new ArrayList<>();
                            List<SocialNetwork> linkedIn = new ArrayList<>();
                            List<SocialNetwork> youTube = new ArrayList<>();
                            List<SocialNetwork> tikTok = new ArrayList<>();

                            // A service absent from the data yields an empty list.
                            JSONArray facebookArray = data.has("Facebook") ? data.getJSONArray("Facebook") : null;
                            JSONArray twitterArray = data.has("Twitter") ? data.getJSONArray("Twitter") : null;
                            JSONArray instagramArray = data.has("Instagram") ? data.getJSONArray("Instagram") : null;
                            JSONArray linkedInArray = data.has("LinkedIn") ? data.getJSONArray("LinkedIn") : null;
                            JSONArray youTubeArray = data.has("YouTube") ? data.getJSONArray("YouTube") : null;
                            JSONArray tikTokArray = data.has("TikTok") ? data.getJSONArray("TikTok") : null;

                            if (facebookArray != null && facebookArray.length() > 0) {
                                for (int i = 0; i < facebookArray.length(); i++) {
                                    JSONObject socialNetworkObject = facebookArray.getJSONObject(i);
                                    facebook.add(new SocialNetwork(socialNetworkObject));
                                }
                            }

                            if (twitterArray != null && twitterArray.length() > 0) {
                                for (int i = 0; i < twitterArray.length(); i++) {
                                    JSONObject socialNetworkObject = twitterArray.getJSONObject(i);
                                    twitter.add(new SocialNetwork(socialNetworkObject));
                                }
                            }

                            if (instagramArray != null && instagramArray.length() > 0) {
                                for (int i = 0; i < instagramArray.length(); i++) {
                                    JSONObject socialNetworkObject = instagramArray.getJSONObject(i);
                                    instagram.add(new SocialNetwork(socialNetworkObject));
                                }
                            }

                            if (linkedInArray != null && linkedInArray.length() > 0) {
                                for (int i = 0; i < linkedInArray.length(); i++) {
                                    JSONObject socialNetworkObject = linkedInArray.getJSONObject(i);
                                    linkedIn.add(new SocialNetwork(socialNetworkObject));
                                }
                            }

                            if (youTubeArray != null && youTubeArray.length() > 0) {
                                for (int i = 0; i < youTubeArray.length(); i++) {
                                    JSONObject socialNetworkObject = youTubeArray.getJSONObject(i);
                                    youTube.add(new SocialNetwork(socialNetworkObject));
                                }
                            }

                            if (tikTokArray != null && tikTokArray.length() > 0) {
                                for (int i = 0; i < tikTokArray.length(); i++) {
                                    JSONObject socialNetworkObject = tikTokArray.getJSONObject(i);
                                    tikTok.add(new SocialNetwork(socialNetworkObject));
                                }
                            }

                            // Each list is ordered by the shared name comparator before it is
                            // published.
                            facebook.sort(Comparators.SocialNetworkNameComparator);
                            twitter.sort(Comparators.SocialNetworkNameComparator);
                            instagram.sort(Comparators.SocialNetworkNameComparator);
                            linkedIn.sort(Comparators.SocialNetworkNameComparator);
                            youTube.sort(Comparators.SocialNetworkNameComparator);
                            tikTok.sort(Comparators.SocialNetworkNameComparator);

                            mFacebook = facebook;
                            mTwitter = twitter;
                            mInstagram = instagram;
                            mLinkedIn = linkedIn;
                            mYouTube = youTube;
                            mTikTok = tikTok;
                            // State is reset before the message is posted, so subscribers see the
                            // finished load and may start another.
                            mGettingNetworks = false;
                            mRefresh = false;
                            mUpdatedDate = new Date();

                            GotSocialNetworksMessage socialNetworks = new GotSocialNetworksMessage();
                            EventBus.getDefault().post(socialNetworks);
                        } catch (Exception e) {
                            failedToGetNetworks(e);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception downloadFailedException) {
                        failedToGetNetworks(downloadFailedException);
                    }
                });
            }
            // A region filter is sent only when Branding reports a branded app with a positive
            // operating region id; otherwise no query parameters go out.
            Map<String, String> params = null;
            if (Branding.get(context).isBranded() && Branding.get(context).getOperatingRegionId() > 0) {
                params = new HashMap<>();
                params.put("region", String.valueOf(Branding.get(context).getOperatingRegionId()));
            }
            mWebService.callQummuteWebservice("/public/socialmedia", "GET", null, params, null, false, null);
        }
    }

    /**
     * Records the error, empties the cache and clears the time, so the next fetch retries instead
     * of answering from the cache.
     */
    private void failedToGetNetworks(Exception exception) {
        mErrorGettingNetworks = exception;

        clearNetworks();

        mGettingNetworks = false;
        mRefresh = false;
        mUpdatedDate = null;

        FailedToGetSocialNetworksMessage socialNetworks = new FailedToGetSocialNetworksMessage();
        EventBus.getDefault().post(socialNetworks);
    }

    /**
     * Clearing the time also makes fetchSocialNetworks treat the cache as empty.
     */
    private void clearNetworks() {
        mFacebook.clear();
        mTwitter.clear();
        mInstagram.clear();
        mLinkedIn.clear();
        mYouTube.clear();
        mTikTok.clear();
        mUpdatedDate = null;
    }

    /**
     * If a request is already in flight, no new one starts; the flag is reset when that request
     * ends.
     */
    public void refreshSocialNetworks(Context context) {
        mRefresh = true;
        fetchSocialNetworks(context);
    }

    public List<SocialNetwork> getFacebook() {
        return mFacebook;
    }

    public List<SocialNetwork> getTwitter() {
        return mTwitter;
    }

    public List<SocialNetwork> getInstagram() {
        return mInstagram;
    }

    public List<SocialNetwork> getLinkedIn() {
        return mLinkedIn;
    }

    public List<SocialNetwork> getTikTok() {
        return mTikTok;
    }

    public List<SocialNetwork> getYouTube() {
        return mYouTube;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    /**
     * Returns the last failure; it is null once a new request starts, until that request fails.
     */
    public Exception isErrorGettingNetworks() {
        return mErrorGettingNetworks;
    }

    public boolean isGettingNetworks() {
        return mGettingNetworks;
    }


    /**
     * Empty event classes: they carry no data, so subscribers read the results from the singleton.
     */
    public static class GotSocialNetworksMessage {

    }

    public static class FailedToGetSocialNetworksMessage {

    }
}
