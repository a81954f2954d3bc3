/*
 * Holds one organization as the app knows it: identity, website, locations, email postfixes,
 * subgroups, affiliations, email verification rules and closed state, plus the user's selected
 * location, subgroup and affiliation. saveOrganizationFromJSONObject fills the object by merging
 * whatever keys a payload carries, either at construction or after fetchDetails downloads the
 * organization by id. fetchDetails reports back through a callback or, without one, EventBus. A
 * separate static path downloads a list of forbidden names into Globals, which
 * validOrganizationName then checks. closedDescription combines the closed flags with the
 * logged-in user's organization to pick user-facing text.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import com.peldaria.qummute.Globals;
import com.peldaria.qummute.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class Organization implements Serializable {
    /**
     * Zero until set; fetchDetails and closedOrg treat only positive ids as a real organization.
     */
    private int mOrganizationId;
    private String mName;
    private String mWebsite;
    /**
     * Built from the top-level payload on the first merge only; later merges keep it.
     */
    private Location mSelectedLocation;
    private List<Location> mLocations;
    private List<String> mPostfixes;
    private boolean mSubgroupIncludeOther = false;
    /**
     * Singular label for subgroups; the plural label is the following field.
     */
    private String mSubgroupDescriptor;
    private String mSubgroupsDescriptor;
    private List<OrganizationSubgroup> mSubgroups;
    private boolean mLocationsLocked;
    private List<OrganizationAffiliation> mAffiliations;
    private List<EmailVerify> mEmailVerifications;
    private OrganizationSubgroup mSelectedSubgroup;
    private OrganizationAffiliation mSelectedAffiliation;
    private boolean mClosed = false;
    private boolean mClosedAffiliation = false;
    /**
     * Last failure seen by fetchDetails, cleared when a new request starts.
     */
    private Exception mError;

    public interface InvalidOrgNamesCallbackInterface {
        void doneFetchingInvalidOrgNames(Exception error);
    }

    public interface OrgDetailsCallbackInterface {
        void doneFetchingDetails(Exception error);
    }

    public Organization() {}

    public Organization(Context context, JSONObject jsonOrganizationDetails){
        saveOrganizationFromJSONObject(context, jsonOrganizationDetails);
    }

    /**
     * Lists become new ArrayLists holding the same element objects, and an empty source list
     * becomes null here; selected subgroup and affiliation are shared references, not copies. A
     * null source leaves every field at its default.
     */
    public Organization(Organization organization){
        if (organization != null) {
            mOrganizationId = organization.getOrganizationId();
            mName = organization.getName();
            mWebsite = organization.getWebsite();
            mSelectedLocation = new Location(organization.getSelectedLocation());
            mLocations = organization.getLocations() == null || organization.getLocations().isEmpty() ? null : new ArrayList<>(organization.getLocations());
            mPostfixes = organization.getPostfixes() == null || organization.getPostfixes().isEmpty() ? null : new ArrayList<>(organization.getPostfixes());
            mSubgroupIncludeOther = organization.isSubgroupIncludeOther();
            mSubgroupDescriptor = organization.getSubgroupDescriptor();
            mSubgroupsDescriptor = organization.getSubgroupsDescriptor();
            mSubgroups = organization.getSubgroups() == null || organization.getSubgroups().isEmpty() ? null : new ArrayList<>(organization.getSubgroups());
            mLocationsLocked = organization.getLocationsLocked();
            mAffiliations = organization.getAffiliations() == null || organization.getAffiliations().isEmpty() ? null : new ArrayList<>(organization.getAffiliations());
            mEmailVerifications = organization.getEmailVerifications() == null || organization.getEmailVerifications().isEmpty() ? null : new ArrayList<>(organization.getEmailVerifications());
            mSelectedSubgroup = organization.getSelectedSubgroup();
            mSelectedAffiliation = organization.getSelectedAffiliation();
            mClosed = organization.isClosed();
            mClosedAffiliation = organization.isClosedAffiliation();
            mError = organization.getError();
        }
    }

    /**
     * Matching ignores case because both the input and the stored names are lowercased, so
     * "Unknown" is checked as "unknown". Until fetchInvalidOrgNames has filled the list, every
     * non-empty name passes.
     */
    public static boolean validOrganizationName(String organizationName) {
        if (organizationName == null) {
            return false;
        }
        if (organizationName.isEmpty()) {
            return false;
        }
        return !Globals.INVALID_ORG_NAMES.contains(organizationName.toLowerCase());
    }

    public static void fetchInvalidOrgNames(Context context, InvalidOrgNamesCallbackInterface callback) {
        // The download is skipped once the list in Globals holds names, so the result is reused; a
        // server list that comes back empty leaves it empty and triggers a new request on the next
        // call.
        if (Globals.INVALID_ORG_NAMES.isEmpty()) {
            WebService webService = new WebService(context.getApplicationContext());
            webService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String downloadResults) {
                    try {
                        JSONObject json = new JSONObject(downloadResults);
                        // A reply without a "data" array yields an empty list and still reports
                        // success.
                        JSONArray data = json.optJSONArray("data");
                        List<String> list = new ArrayList<>();
                        if (data != null) {
                            for (int i = 0; i < data.length(); i++) {
                                list.add(data.optString(i).toLowerCase());
                            }
                        }
                        // The shared list is replaced only after the reply parses, so malformed
                        // JSON leaves the previous list in place and reports the exception
                        // instead.
                        Globals.INVALID_ORG_NAMES = list;
                        if (callback != null) {
                            callback.doneFetchingInvalidOrgNames(null);
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.doneFetchingInvalidOrgNames(e);
                        }
                    }
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    if (callback != null) {
                        callback.doneFetchingInvalidOrgNames(e);
                    }
                }
            });

            webService.callQummuteWebservice("/public/organizations/invalid/names", "GET", null, null, null, false, null);
        } else {
            if (callback != null) {
                // The cached case answers synchronously, before this method returns, unlike the
                // download path.
                callback.doneFetchingInvalidOrgNames(null);
            }
        }
    }

    /**
     * Merges rather than replaces: each key group is read only when present, so fields the payload
     * lacks keep their earlier values, except the locations-locked and include-other flags, which
     * fall back to false. Alternate key spellings are tried in the order written and only the
     * first present one is used. A null payload changes nothing.
     */
    public void saveOrganizationFromJSONObject(final Context context, JSONObject jsonOrganizationDetails){
        if (jsonOrganizationDetails != null){
            // organization id
            if (jsonOrganizationDetails.has("orgId")) {
                // optInt yields 0 for a value that isn't a number, which the rest of the class
                // treats as no organization.
                mOrganizationId = jsonOrganizationDetails.optInt("orgId", 0);
            } else if (jsonOrganizationDetails.has("id")) {
                mOrganizationId = jsonOrganizationDetails.optInt("id", 0);
            }
            // name
            if (jsonOrganizationDetails.has("orgName")) {
                mName = WebService.optString(jsonOrganizationDetails, "orgName");
            } else if (jsonOrganizationDetails.has("name")) {
                mName = WebService.optString(jsonOrganizationDetails, "name");
            } else if (jsonOrganizationDetails.has("org_name")) {
                mName = WebService.optString(jsonOrganizationDetails, "org_name");
            }
            // website
            if (jsonOrganizationDetails.has("orgUrl")) {
                mWebsite = WebService.optString(jsonOrganizationDetails, "orgUrl");
            } else if (jsonOrganizationDetails.has("website")) {
                mWebsite = WebService.optString(jsonOrganizationDetails, "website");
            } else if (jsonOrganizationDetails.has("url")) {
                mWebsite = WebService.optString(jsonOrganizationDetails, "url");
            }
            // Normalized only when some website key was supplied now or an earlier merge set one.
            if (mWebsite != null) {
                mWebsite = FormCheck.checkUrlStringForHTTP(mWebsite);
            }
            // locations
            JSONArray locationsDetails = jsonOrganizationDetails.optJSONArray("locations");
            if (locationsDetails != null){
                // An existing list instance is reused and cleared, so anyone holding the list from
                // getLocations sees the new contents.
                if (mLocations == null) {
                    mLocations = new ArrayList<>();
                } else {
                    mLocations.clear();
                }
                for (int i = 0; i < locationsDetails.length(); i++){
                    Location location = new Location(locationsDetails.optJSONObject(i));
                    mLocations.add(location);
                }
                // Sorted after filling so the list ends up in address order whatever order the
                // server sent.
                mLocations.sort(Comparators.LocationAddressComparator);
            }
            // postfixes
            JSONArray postfixes = jsonOrganizationDetails.optJSONArray("postfixes");
            if (postfixes != null) {
                if (mPostfixes == null) {
                    mPostfixes = new ArrayList<>();
                } else {
                    mPostfixes.clear();
                }
                for (int i = 0; i < postfixes.length(); i++) {
                    mPostfixes.add(postfixes.optString(i));
                }
            }
            // subgroup descriptor
            JSONObject subgroupDescriptor = jsonOrganizationDetails.optJSONObject("subgroup_descriptor");
            if (subgroupDescriptor != null) {
                if (subgroupDescriptor.has("singular")) {
                    mSubgroupDescriptor = WebService.optString(subgroupDescriptor, "singular");
                }
                if (subgroupDescriptor.has("plural")) {
                    mSubgroupsDescriptor = WebService.optString(subgroupDescriptor, "plural");
                }
            }
            // Applied after the nested descriptor, so a flat orgSubgroupDescriptor wins over
            // "singular" when both are present.
            if (jsonOrganizationDetails.has("orgSubgroupDescriptor")) {
                mSubgroupDescriptor = WebService.optString(jsonOrganizationDetails, "orgSubgroupDescriptor");
            }
            // subgroups
            JSONArray subgroups = jsonOrganizationDetails.optJSONArray("subgroups");
            if (subgroups != null) {
                if (mSubgroups == null) {
                    mSubgroups = new ArrayList<>();
                } else {
                    mSubgroups.clear();
                }
                for (int i = 0; i < subgroups.length(); i++) {
                    OrganizationSubgroup subgroup = new OrganizationSubgroup(subgroups.optJSONObject(i));
                    mSubgroups.add(subgroup);
                }
                mSubgroups.sort(Comparators.OrganizationSubgroupComparator);
            }
            // A selected subgroup is created on demand and only the supplied parts are set; an id
            // without a name, or the reverse, leaves the other part as it was.
            if (jsonOrganizationDetails.has("subgroupId")) {
                if (mSelectedSubgroup == null) {
                    mSelectedSubgroup = new OrganizationSubgroup();
                }
                mSelectedSubgroup.setSubgroupId(jsonOrganizationDetails.optInt("subgroupId", 0));
            }
            if (jsonOrganizationDetails.has("subgroupName")) {
                if (mSelectedSubgroup == null) {
                    mSelectedSubgroup = new OrganizationSubgroup();
                }
                mSelectedSubgroup.setName(WebService.optString(jsonOrganizationDetails, "subgroupName"));
            }
            // email verifications
            JSONArray emailVerifications = jsonOrganizationDetails.optJSONArray("email_verify");
            if (emailVerifications != null) {
                if (mEmailVerifications == null) {
                    mEmailVerifications = new ArrayList<>();
                } else {
                    mEmailVerifications.clear();
                }
                for (int i = 0; i < emailVerifications.length(); i++) {
                    EmailVerify emailVerify = new EmailVerify(emailVerifications.optJSONObject(i));
                    mEmailVerifications.add(emailVerify);
                }
            }
            // locations locked
            mLocationsLocked = jsonOrganizationDetails.optBoolean("locations_locked", false);
            // Runs after subgroupName, so orgSubgroupName overrides it when both appear.
            if (jsonOrganizationDetails.has("orgSubgroupName")) {
                if (mSelectedSubgroup == null) {
                    mSelectedSubgroup = new OrganizationSubgroup();
                }
                mSelectedSubgroup.setName(WebService.optString(jsonOrganizationDetails, "orgSubgroupName"));
            }
            // subgroup include other
            mSubgroupIncludeOther = jsonOrganizationDetails.optBoolean("subgroup_include_other", false);
            if (jsonOrganizationDetails.has("orgAffiliationName")) {
                if (mSelectedAffiliation == null) {
                    mSelectedAffiliation = new OrganizationAffiliation();
                }
                mSelectedAffiliation.setName(WebService.optString(jsonOrganizationDetails, "orgAffiliationName"));
            }
            // The three affiliation keys build one selection; affiliationName is applied after
            // orgAffiliationName and overrides it.
            if (jsonOrganizationDetails.has("affiliationName")) {
                if (mSelectedAffiliation == null) {
                    mSelectedAffiliation = new OrganizationAffiliation();
                }
                mSelectedAffiliation.setName(WebService.optString(jsonOrganizationDetails, "affiliationName"));
            }
            if (jsonOrganizationDetails.has("affiliationId")) {
                if (mSelectedAffiliation == null) {
                    mSelectedAffiliation = new OrganizationAffiliation();
                }
                mSelectedAffiliation.setAffiliationId(jsonOrganizationDetails.optInt("affiliationId"));
            }
            // affiliations
            JSONArray affiliations = jsonOrganizationDetails.optJSONArray("affiliations");
            if (affiliations != null) {
                if (mAffiliations == null) {
                    mAffiliations = new ArrayList<>();
                } else {
                    mAffiliations.clear();
                }
                for (int i = 0; i < affiliations.length(); i++) {
                    OrganizationAffiliation affiliation = new OrganizationAffiliation(affiliations.optJSONObject(i));
                    mAffiliations.add(affiliation);
                }
                mAffiliations.sort(Comparators.OrganizationAffiliationComparator);
            }
            // closed
            JSONObject closed = jsonOrganizationDetails.optJSONObject("closed");
            // Both closed flags change only when a "closed" object is present; otherwise the
            // previous values stay.
            if (closed != null) {
                mClosed = closed.optBoolean("org_closed", false);
                mClosedAffiliation = closed.optBoolean("closed_by_affiliation", false);
            }
            // add an "Other" subgroup if it is included and not there yet
            if (mSubgroups != null && !mSubgroups.isEmpty() && isSubgroupIncludeOther()) {
                boolean found = false;
                for (OrganizationSubgroup subgroup : mSubgroups) {
                    if (subgroup.getSubgroupId() == -1) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    OrganizationSubgroup other = new OrganizationSubgroup();
                    other.setName(context.getString(R.string.global_spinner_label_other));
                    other.setSubgroupId(-1);
                    mSubgroups.add(other);
                }
            }
            // selected location
            if (mSelectedLocation == null) {
                mSelectedLocation = new Location(jsonOrganizationDetails);
            }
        }
    }

    /**
     * Requires a positive id; without one it fails at once, synchronously, with a plain Exception.
     * Results go to the callback when one is given and otherwise to EventBus, never both.
     */
    public void fetchDetails(Context context, OrgDetailsCallbackInterface callback) {
        if (getOrganizationId() > 0) {
            // Cleared up front so getError reflects only this request.
            mError = null;
            WebService webservice = new WebService(context.getApplicationContext());
            webservice.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String DownloadResults) {
                    try {
                        JSONObject json = new JSONObject(DownloadResults);
                        JSONObject data = json.optJSONObject("data");
                        // A reply without a "data" object passes null, which merges nothing yet
                        // still counts as success.
                        saveOrganizationFromJSONObject(context, data);
                        if (callback != null) {
                            callback.doneFetchingDetails(null);
                        } else {
                            EventBus.getDefault().post(new GotOrgDetailsMessage());
                        }
                    } catch (Exception e) {
                        mError = e;
                        if (callback != null) {
                            callback.doneFetchingDetails(mError);
                        } else {
                            EventBus.getDefault().post(new FailedToGetOrgDetailsMessage());
                        }
                    }
                }
                @Override
                public void onDownloadFailed(Exception exception) {
                    mError = exception;
                    if (callback != null) {
                        callback.doneFetchingDetails(mError);
                    } else {
                        EventBus.getDefault().post(new FailedToGetOrgDetailsMessage());
                    }
                }
            });

            Map<String, String> params = null;

            //Current region
            if (Branding.get(context).isBranded() && Branding.get(context).getOperatingRegionId() > 0){
                params = new HashMap<>();
                params.put("region", String.valueOf(Branding.get(context).getOperatingRegionId()));
            }

            webservice.callQummuteWebservice("/public/organizations/" + getOrganizationId(), "GET", null, params, null, false, null);
        } else {
            mError = new Exception();
            if (callback != null) {
                callback.doneFetchingDetails(mError);
            } else {
                EventBus.getDefault().post(new FailedToGetOrgDetailsMessage());
            }
        }
    }

    public static class GotOrgDetailsMessage {}

    public static class FailedToGetOrgDetailsMessage {}

    /**
     * A closed flag on an object without a positive id doesn't count.
     */
    public boolean closedOrg() {
        return mOrganizationId > 0 && mClosed;
    }

    /**
     * Needs the whole chain: a closed organization, the closed-by-affiliation flag, and a selected
     * affiliation with a positive id.
     */
    public boolean closedOrgAffiliation() {
        return closedOrg() && mClosedAffiliation && mSelectedAffiliation != null && mSelectedAffiliation.getAffiliationId() > 0;
    }

    /**
     * Closed state comes from this object, but names come from the user's organization returned by
     * User.get, not from this object's own fields. Example: closed by affiliation, user's
     * organization named "Northside", selected affiliation id 7 matching an affiliation named
     * "Staff", includeClosedMatches true, gives the
     * with_org_name_and_affiliation_name_description_showing_matches text formatted with
     * Northside, Staff, Northside.
     */
    public String closedDescription(Context context, boolean includeClosedMatches) {
        if (!closedOrg()) {
            return "";
        }
        String orgName = "";
        String affiliationName = "";
        if (User.get(context).getOrganization() != null && User.get(context).getOrganization().getName() != null && !User.get(context).getOrganization().getName().isEmpty()) {
            orgName = User.get(context).getOrganization().getName();
            // The affiliation name is found by matching the user's selected affiliation id in the
            // user's affiliation list; the first match with a non-empty name wins.
            if (closedOrgAffiliation() && User.get(context).getOrganization().getSelectedAffiliation() != null && User.get(context).getOrganization().getSelectedAffiliation().getAffiliationId() > 0 && User.get(context).getOrganization().getAffiliations() != null && !User.get(context).getOrganization().getAffiliations().isEmpty()) {
                for (OrganizationAffiliation affiliation : User.get(context).getOrganization().getAffiliations()) {
                    if (affiliation.getAffiliationId() == User.get(context).getOrganization().getSelectedAffiliation().getAffiliationId() && !affiliation.getName().isEmpty()) {
                        affiliationName = affiliation.getName();
                        break;
                    }
                }
            }
        }
        // Ten strings in all. With an organization name there are three cases: closed by
        // affiliation with a name found, closed by affiliation without one, and closed plainly.
        // Without a name there are two: closed by affiliation or plainly. Each case has a
        // showing-matches wording and a plain one; only the named texts take format arguments.
        if (!orgName.isEmpty()) {
            if (closedOrgAffiliation()) {
                if (!affiliationName.isEmpty()) {
                    if (includeClosedMatches) {
                        return context.getString(R.string.organization_private_by_affiliation_with_org_name_and_affiliation_name_description_showing_matches, orgName, affiliationName, orgName);
                    }
                    return context.getString(R.string.organization_private_by_affiliation_with_org_name_and_affiliation_name_description, orgName, affiliationName, orgName);
                }
                return includeClosedMatches ? context.getString(R.string.organization_private_by_affiliation_with_org_name_description_showing_matches, orgName, orgName) : context.getString(R.string.organization_private_by_affiliation_with_org_name_description, orgName, orgName);
            }
            return includeClosedMatches ? context.getString(R.string.organization_private_description_with_org_name_showing_matches, orgName, orgName) : context.getString(R.string.organization_private_description_with_org_name, orgName, orgName);
        }
        return closedOrgAffiliation() ? (includeClosedMatches ? context.getString(R.string.organization_private_by_affiliation_description_showing_matches) : context.getString(R.string.organization_private_by_affiliation_description)) : (includeClosedMatches ? context.getString(R.string.organization_private_description_showing_matches) : context.getString(R.string.organization_private_description));
    }

    public int getOrganizationId() {
        return mOrganizationId;
    }

    public void setOrganizationId(int organizationId) {
        mOrganizationId = organizationId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getWebsite() {
        return mWebsite;
    }

    public void setWebsite(String website) {
        mWebsite = website;
    }

    public Location getSelectedLocation() {
        return mSelectedLocation;
    }

    public void setSelectedLocation(Location selectedLocation) {
        mSelectedLocation = selectedLocation;
    }

    public List<Location> getLocations() {
        return mLocations;
    }

    public void setLocations(List<Location> locations) {
        mLocations = locations;
    }

    public List<String> getPostfixes() {
        return mPostfixes;
    }

    public void setPostfixes(List<String> postfixes) {
        mPostfixes = postfixes;
    }

    public boolean isSubgroupIncludeOther() {
        return mSubgroupIncludeOther;
    }

    public void setSubgroupIncludeOther(boolean subgroupIncludeOther) {
        mSubgroupIncludeOther = subgroupIncludeOther;
    }

    public String getSubgroupDescriptor() {
        return mSubgroupDescriptor;
    }

    public void setSubgroupDescriptor(String subgroupDescriptor) {
        mSubgroupDescriptor = subgroupDescriptor;
    }

    public String getSubgroupsDescriptor() {
        return mSubgroupsDescriptor;
    }

    public void setSubgroupsDescriptor(String subgroupsDescriptor) {
        mSubgroupsDescriptor = subgroupsDescriptor;
    }

    public List<OrganizationSubgroup> getSubgroups() {
        return mSubgroups;
    }

    public void setSubgroups(List<OrganizationSubgroup> subgroups) {
        mSubgroups = subgroups;
    }

    public Boolean getLocationsLocked() {
        return mLocationsLocked;
    }

    /**
     * The value is unboxed into a primitive field, so it must not be null.
     */
    public void setLocationsLocked(Boolean locationsLocked) {
        this.mLocationsLocked = locationsLocked;
    }

    public List<OrganizationAffiliation> getAffiliations() {
        return mAffiliations;
    }

    public void setSelectedAffiliation(OrganizationAffiliation selectedAffiliation) {
        mSelectedAffiliation = selectedAffiliation;
    }

    public void setAffiliations(List<OrganizationAffiliation> affiliations) {
        mAffiliations = affiliations;
    }

    public List<EmailVerify> getEmailVerifications() {
        return mEmailVerifications;
    }

    public void setEmailVerifications(List<EmailVerify> emailVerifications) {
        mEmailVerifications = emailVerifications;
    }

    public OrganizationSubgroup getSelectedSubgroup() {
        return mSelectedSubgroup;
    }

    public void setSelectedSubgroup(OrganizationSubgroup selectedSubgroup) {
        mSelectedSubgroup = selectedSubgroup;
    }

    public OrganizationAffiliation getSelectedAffiliation() {
        return mSelectedAffiliation;
    }

    public boolean isClosed() {
        return mClosed;
    }

    public boolean isClosedAffiliation() {
        return mClosedAffiliation;
    }

    /**
     * Holds the failure from the last fetchDetails, or null after a success; the copy constructor
     * also carries over another object's error.
     */
    public Exception getError() {
        return mError;
    }
}
