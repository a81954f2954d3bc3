/*
 * Runs a public organization search, either by name or by URL, and keeps the result list of the
 * latest search for readers. Each search creates a new WebService and stores it as the current
 * one. Its listener ignores any response from a service that is no longer current, so only the
 * newest search can replace the list, set the update date and post GotOrganizationsMessage. Parse
 * errors and download failures both go through failedToGetOrganizations, which empties the list,
 * records the exception and posts FailedToGetOrganizationsMessage. Subscribers react to either
 * message and then read the getters.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

// This class is used to store and manage a set of organizations
// found by searching by name or URL.
public class Organizations implements Serializable {
    /**
     * A new one is created for each search, and only responses to the latest one are used.
     */
    private transient WebService mWebService;
    /**
     * A successful search replaces this list with a new one, so a reference taken from
     * getOrganizations earlier keeps its old entries. clearOrganizations instead empties the
     * current list in place.
     */
    private List<Organization> mOrganizations;
    private boolean mGettingOrganizations;
    /**
     * Null until a search succeeds, and set back to null by clearOrganizations and on failure, so
     * a non-null value means the list holds a finished search result.
     */
    private Date mUpdatedDate;
    /**
     * Cleared when each search starts and set only on the failure path.
     */
    private Exception mErrorGettingOrganizations;
    private final Context mContext;

    public Organizations(Context context) {
        // Only the application context is kept; it is handed to the new WebService that each
        // search creates.
        mContext = context.getApplicationContext();
        //noinspection Convert2Diamond
        mOrganizations = new ArrayList<Organization>();
    }

    public void searchForOrganizationsByName(String label) {
        searchForOrganizations(label, "/public/organizations");
    }

    public void searchForOrganizationsByURL(String url) {
        // Remove the "http" or "https" from the URL.
        url = FormCheck.removeHTTPFromUrlString(url);

        // Search for the organizations matching the URL.
        searchForOrganizations(url, "/public/organizationsbyurl");
    }

    /**
     * Leaves the error and the getting flag alone; failedToGetOrganizations sets those itself
     * around this call.
     */
    public void clearOrganizations() {
        mUpdatedDate = null;
        mOrganizations.clear();
    }

    /**
     * The "getting" flag is set here but never checked. Two searches can overlap, and responses
     * to any search but the latest are ignored.
     */
    private void searchForOrganizations(String label, String organizationsWebservice) {
        mGettingOrganizations = true;
        mErrorGettingOrganizations = null;

        // The final local copy lets the listener compare itself with mWebService later. If another
        // search has replaced the field since, the two differ and the stale response is dropped.
        final WebService webService = new WebService(mContext);
        mWebService = webService;
            mWebService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String responseString) {
                    if (webService != mWebService) {
                        return;
                    }
                    try {
                        JSONObject responseJSONObject = new JSONObject(responseString);
                        List<Organization> organizations = new ArrayList<Organization>();

                        // A missing or JSON-null "data" still counts as success and publishes an
                        // empty list.
                        if (responseJSONObject.has("data") && !responseJSONObject.isNull("data")) {
                            JSONArray orgs = responseJSONObject.getJSONArray("data");
                            if (orgs.length() > 0) {
                                // The URL is reset for each organization.
                                String url = null;
                                for (int i = 0; i < orgs.length(); i++) {
                                    // getJSONObject throws when an entry is not an object, which
                                    // sends the whole search to the failure path instead of
                                    // skipping that entry.
                                    JSONObject org = orgs.getJSONObject(i);
                                    if (org != null) {
                                        String name = null;
                                        int orgId = 0;
                                        url = null;

                                        if (org.has("id")) {
                                            // If optInt yields 0, the id is read again as a string
                                            // and parsed. A non-empty string that is not an
                                            // integer makes parseInt throw, which fails the whole
                                            // search.
                                            orgId = org.optInt("id", 0);
                                            if (orgId == 0) {
                                                String orgIdString;
                                                orgIdString = org.optString("id", "");
                                                if (!orgIdString.isEmpty()) {
                                                    orgId = Integer.parseInt(orgIdString);
                                                }
                                            }
                                        }
                                        // "label" wins over "name"; "name" is read only when
                                        // "label" is absent. A present but empty label leaves name
                                        // as "", so the entry is dropped below.
                                        if (org.has("label")) {
                                            name = org.optString("label", "");
                                        }
                                        if (name == null) {
                                            if (org.has("name")) {
                                                name = org.optString("name", "");
                                            }
                                        }
                                        // An organization with no "url" gets no URL.
                                        if (org.has("url")) {
                                            url = org.optString("url", "");
                                        }

                                        // Only include the organization in the list if it has an
                                        // id and a name.
                                        if ((orgId > 0) && (name != null) && (!name.isEmpty())) {
                                            Organization organization = new Organization();
                                            organization.setName(name);
                                            organization.setOrganizationId(orgId);
                                            organization.setWebsite(url);
                                            organizations.add(organization);
                                        }
                                    }
                                }
                            }
                        }

                        // List, flag and date are set before the post so that subscribers read the
                        // finished state.
                        mOrganizations = organizations;
                        mGettingOrganizations = false;
                        mUpdatedDate = new Date();

                        EventBus.getDefault().post(new GotOrganizationsMessage());
                    } catch (Exception e) {
                        failedToGetOrganizations(e);
                    }
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    if (webService != mWebService) {
                        return;
                    }
                    failedToGetOrganizations(e);
                }
            });

        // The search text is sent as the "srch" parameter. The outcome reaches the listener set
        // above, not this method.
        Map<String, String> params = new HashMap<String, String>();
        params.put("srch", label);
        mWebService.callQummuteWebservice(organizationsWebservice,
                "GET", null, params, null, false, null);
    }

    /**
     * The list is emptied in place, so anyone holding the old list also sees it empty.
     */
    private void failedToGetOrganizations(Exception e) {
        mErrorGettingOrganizations = e;
        clearOrganizations();
        mGettingOrganizations = false;
        mUpdatedDate = null;

        EventBus.getDefault().post(new FailedToGetOrganizationsMessage());
    }

    public List<Organization> getOrganizations() {
        return mOrganizations;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorGettingOrganizations() {
        return mErrorGettingOrganizations;
    }

    public boolean isGettingOrganizations() {
        return mGettingOrganizations;
    }

    /**
     * Empty EventBus marker types; subscribers act on the type and read the state through the
     * getters.
     */
    public static class GotOrganizationsMessage{
    }

    public static class FailedToGetOrganizationsMessage{
    }

}
