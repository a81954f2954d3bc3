/*
 * Holds one shared list of partner organizations for the branding's operating region, fetched from
 * a public endpoint and cached for up to ten minutes. fetchPartnerOrgs reposts
 * GotPartnerOrgsMessage while the cached list is fresh and not marked for refresh. Otherwise it
 * starts a request, unless one is already running. One WebService and listener are created on the
 * first request and reused. The listener reads the label, description and organizations, sorts
 * them by name and records the update time, while any error empties the list and posts
 * FailedToGetPartnerOrgsMessage.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class PartnerOrganizations {
    /**
     * Created lazily on the first get() call.
     */
    private static PartnerOrganizations sPartnerOrganizations; // Singleton
    private transient WebService mWebService;
    private List<Organization> mOrganizations;
    /**
     * Keeps a second request from starting while one is in flight; both success and failure clear
     * it.
     */
    private boolean mGettingOrgs;
    /**
     * Set by refreshPartnerOrgs and cleared only by a successful response. After a failure the
     * date is null, so the next fetch makes a request whether or not this flag is set.
     */
    private boolean mRefresh;
    private Exception mErrorGettingOrgs;
    /**
     * Serves as the cache timestamp; non-null means a successful fetch that has not been cleared
     * since.
     */
    private Date mUpdatedDate;
    private String mLabel;
    private String mPartnerDescription;

    // Get the singleton partner organizations.
    public static PartnerOrganizations get() {
        if (sPartnerOrganizations == null) {
            sPartnerOrganizations = new PartnerOrganizations();
        }
        return sPartnerOrganizations;
    }

    private PartnerOrganizations() {
        mOrganizations = new ArrayList<Organization>();
    }

    public void fetchPartnerOrgs(Context context) {
        // Check if the current organizations are too old to be displayed.
        if (mUpdatedDate != null) {
            long timeSinceLastFetch = new Date().getTime() - mUpdatedDate.getTime();

            // If it has been more than 10 minutes (600 seconds) since the last fetch,
            // consider the partner orgs outdated, reset them to empty, and fetch new ones.
            int diff = (int) (timeSinceLastFetch / 1000);
            if (diff > 600) {
                clearPartnerOrgs();
            }
        }

        // If the orgs were already retrieved and have not been marked for a refresh,
        // just post the already retrieved orgs.
        if ((mUpdatedDate != null) && (!mRefresh)) {
            EventBus.getDefault().post(new GotPartnerOrgsMessage());
            return;
        }

        // When a request is already in flight the call returns without posting; the caller is told
        // when that request finishes.
        if (!mGettingOrgs) {
            mGettingOrgs = true;
            mErrorGettingOrgs = null;

            if (mWebService == null) {
                // The listener captures the application context from the first call, and every
                // later response uses that context.
                final Context appContext = context.getApplicationContext();
                mWebService = new WebService(appContext);
                mWebService.setDownloadListener(new WebService.DownloadListener() {
                    @Override
                    public void onDownloadComplete(String responseString) {
                        try {
                            JSONObject responseJSONObject = new JSONObject(responseString);
                            JSONObject data = responseJSONObject.optJSONObject("data");
                            // With no "data" object, the fetch is reported as failed.
                            if (data != null) {
                                // optString returns an empty string rather than null when "label"
                                // or "description" is missing.
                                mLabel = data.optString("label");
                                mPartnerDescription = data.optString("description");

                                List<Organization> orgs = new ArrayList<Organization>();
                                JSONArray organizations = data.optJSONArray("organizations");
                                if (organizations != null && organizations.length() > 0) {
                                    for (int i = 0; i < organizations.length(); i++) {
                                        // Entries that are not JSON objects are skipped rather
                                        // than failing the fetch.
                                        Object organizationObject = organizations.get(i);
                                        if (organizationObject instanceof JSONObject) {
                                            JSONObject organizationJSONObject = (JSONObject) organizationObject;
                                            Organization organization = new Organization();
                                            organization.saveOrganizationFromJSONObject(appContext, organizationJSONObject);
                                            orgs.add(organization);
                                        }
                                    }
                                }

                                // Sort the orgs by name.
                                if (!orgs.isEmpty()) {
                                    orgs.sort(Comparators.OrganizationNameComparator);
                                }

                                // Save the orgs.
                                mOrganizations = orgs;

                                // State is set before the post so that subscribers see the new
                                // list, cleared flags and fresh date.
                                mGettingOrgs = false;
                                mRefresh = false;
                                mUpdatedDate = new Date();

                                EventBus.getDefault().post(new GotPartnerOrgsMessage());
                            } else {
                                failedToGetPartnerOrgs(new Exception("No data in response"));
                            }
                        } catch (Exception e) {
                            failedToGetPartnerOrgs(e);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        failedToGetPartnerOrgs(e);
                    }
                });
            }

            // The region id is read from Branding on each call, so the path follows the current
            // region even though the listener is built only once.
            mWebService.callQummuteWebservice("/public/region/" + Branding.get(context).getOperatingRegionId() + "/partnerorgs",
                    "GET", null, null, null, false, null);
        }
    }

    private void failedToGetPartnerOrgs(Exception e) {
        mErrorGettingOrgs = e;
        // Empties the list in place, so lists already returned by getOrganizations are emptied as
        // well.
        clearPartnerOrgs();
        mGettingOrgs = false;
        mUpdatedDate = null;

        EventBus.getDefault().post(new FailedToGetPartnerOrgsMessage());
    }

    public void refreshPartnerOrgs(Context context) {
        mRefresh = true;
        // If a request is already running, this starts nothing, and that request's success clears
        // the refresh flag.
        fetchPartnerOrgs(context.getApplicationContext());
    }

    private void clearPartnerOrgs() {
        mOrganizations.clear();
        mUpdatedDate = null;
    }

    public List<Organization> getOrganizations() {
        return mOrganizations;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getPartnerDescription() {
        return mPartnerDescription;
    }

    public Exception getErrorGettingOrgs() {
        return mErrorGettingOrgs;
    }

    public boolean isGettingOrgs() {
        return mGettingOrgs;
    }

    public static class GotPartnerOrgsMessage {
    }

    public static class FailedToGetPartnerOrgsMessage {
    }
}
