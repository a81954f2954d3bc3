/*
 * Models one special event parsed from a server JSON object. The JSON constructor fills ids,
 * dates, HTML content, criteria, organizations, teams, individuals, races and results, then either
 * picks the selected race or switches to cumulative results. After construction,
 * fetchParticipatingOrganizations loads the event's participating organizations through WebService
 * and keeps them for ten minutes. It reports each outcome by posting
 * GotParticipatingOrganizationsMessage or FailedToGetParticipatingOrganizationsMessage on the
 * default EventBus. The fetch state (in-flight flag, last error, update time, refresh flag) lives
 * in fields shared by the fetch, its callbacks and clearParticipatingOrganizations, and selectRace
 * can later move the race selection.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import com.peldaria.qummute.AppResources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialEvent implements Serializable
{
    /**
     * Metric codes of the kind compared against each race's criterion metric in selectRace; the
     * values run 1001–1021 and 1102–1116, with METRIC_NONE as 0.
     */
    public static final int METRIC_NONE = 0;
    public static final int METRIC_TEAM_SPIRIT = 1001;
    public static final int METRIC_GREENER_TRIPS = 1002;
    public static final int METRIC_NEW_MEMBERS = 1003;
    public static final int METRIC_TOTAL_MEMBERS = 1004;
    public static final int METRIC_CARPOOL_TRIPS = 1005;
    public static final int METRIC_VANPOOL_TRIPS = 1006;
    public static final int METRIC_RIDESHARE_TRIPS = 1007;
    public static final int METRIC_BIKE_TRIPS = 1008;
    public static final int METRIC_WALK_TRIPS = 1009;
    public static final int METRIC_MULTIMODE_TRIPS = 1010;
    public static final int METRIC_TELECOMMUTES = 1011;
    public static final int METRIC_COMPRESSED_WEEKS = 1012;
    public static final int METRIC_MILES_NOT_DRIVEN = 1013;
    public static final int METRIC_EMISSIONS_PREVENTED = 1014;
    public static final int METRIC_CALORIES_BURNED = 1015;
    public static final int METRIC_GALLONS_GAS_SAVED = 1016;
    public static final int METRIC_MONEY_SAVED = 1017;
    public static final int METRIC_TRANSIT_TRIPS = 1018;
    public static final int METRIC_PARTICIPANTS = 1019;
    public static final int METRIC_PART_RATE_REGISTERED = 1020;
    public static final int METRIC_REDUCED_CAR_TRIPS = 1021;
    public static final int METRIC_RIDESHARE_TRIPS_PCT = 1102;
    public static final int METRIC_CARPOOL_TRIPS_PCT = 1103;
    public static final int METRIC_VANPOOL_TRIPS_PCT = 1104;
    public static final int METRIC_TRANSIT_TRIPS_PCT = 1105;
    public static final int METRIC_TELECOMMUTES_PCT = 1106;
    public static final int METRIC_BIKE_TRIPS_PCT = 1107;
    public static final int METRIC_WALK_TRIPS_PCT = 1108;
    public static final int METRIC_COMPRESSED_WEEKS_PCT = 1109;
    public static final int METRIC_MULTIMODE_TRIPS_PCT = 1110;
    public static final int METRIC_PART_RATE_EMPLOYEES = 1111;
    public static final int METRIC_SCOOTER_TRIPS = 1112;
    public static final int METRIC_SCOOTER_TRIPS_PCT = 1113;
    public static final int METRIC_BROWN_BAGS = 1114;
    public static final int METRIC_BROWN_BAGS_PCT = 1115;
    public static final int METRIC_ACTIVE_MEMBERS = 1116;

    /**
     * Set from "id", or -1 when absent, and used to build the participating organizations
     * endpoint.
     */
    private int mEventId;
    private int mPriority;
    private String mName;
    private Date mStartDate;
    private Date mEndDate;
    private String mAboutHTML;
    private String mAboutMemberHTML;
    private String mAboutFinalHTML;
    private String mAboutCSS;
    private String mRulesPrizesHTML;
    private String mRulesPrizesCSS;
    private String mOrgsDescriptionHTML;
    private String mTeamsDescriptionHTML;
    private String mIndividualDescriptionHTML;
    private String mIconURLString;
    private int mDefaultIcon;
    private SpecialEventRaceCriteria mCriteria;
    private List<Organization> mOrganizations;
    private List<SpecialEventTeam> mTeams;
    private List<SpecialEventIndividual> mIndividuals;
    /**
     * Kept apart from mOrganizations: only fetchParticipatingOrganizations fills it, never the
     * JSON parser, and init makes it an empty list so it is not null under either constructor.
     */
    private List<Organization> mParticipatingOrgs;
    private List<SpecialEventRace> mRaces;
    private SpecialEventResults mResults;
    /**
     * Chosen during parsing (the default race, else the first race) and later by selectRace; stays
     * null when cumulative results are shown instead or there are no races.
     */
    private SpecialEventRace mSelectedRace;
    /**
     * In-flight flag: while true, further fetch calls return without sending a request or posting
     * any message.
     */
    private boolean mGettingParticipatingOrgs;
    private Exception mErrorGettingParticipatingOrgs;
    /**
     * Time of the last successful fetch; null means there is no usable cache, so the next fetch
     * goes to the server.
     */
    private Date mParticipatingOrgsUpdatedDate;
    /**
     * When true, the next fetch reloads even if the cache is fresh; every completed or failed
     * fetch sets it back to false.
     */
    private boolean mRefresh;
    /**
     * Transient, so it is null after deserialization and the next fetch builds a new one.
     */
    private transient WebService mWebService;
    private boolean mOrganizationAggregatesAvailable;
    private boolean mOrganizationsAvailable;
    private boolean mTeamAggregatesAvailable;
    private boolean mIndividualAggregatesAvailable;
    private boolean mTeamsEnabled;
    private boolean mIndividualsEnabled;
    /**
     * True when parsing found no matching default race but results were present, or when set
     * through setShowCumulativeResults.
     */
    private boolean mShowCumulativeResults;

    /**
     * Only the icon and the empty participating list from init are set; mRaces and the other
     * parsed lists stay null because nothing is parsed.
     */
    public SpecialEvent()
    {
        init();
    }

    /**
     * A null JSON object leaves the instance as the no-argument constructor would.
     */
    public SpecialEvent(Context context, JSONObject specialEvent)
    {
        init();
        saveEventFromJSONObject(context, specialEvent);
    }

    private void init()
    {
        mDefaultIcon = AppResources.drawable.ic_list_special_event;
        mParticipatingOrgs = new ArrayList<>();
    }

    /* Organizer Selection */

    public static class GotParticipatingOrganizationsMessage
    {
    }

    public static class FailedToGetParticipatingOrganizationsMessage
    {
    }

    /**
     * Either answers from the cache or starts one request. With a cached list inside the time
     * limit and no refresh pending, it posts the success message at once. With an expired or
     * missing cache and no fetch running, it sends GET /public/special_events/{id}/organizations,
     * and the listener later replaces the list and posts the outcome. Example: a list updated 700
     * seconds ago gives 700 > 600, so the cache is cleared and a request is sent.
     */
    public void fetchParticipatingOrganizations(
        final Context context)
    {
        /* Refresh Every 10 Minutes */
        if (mParticipatingOrgsUpdatedDate != null)
        {
            Date currentDate = new Date();
            // Elapsed milliseconds are divided by 1000 and truncated; e.g. 600999 ms becomes 600
            // seconds, which does not yet exceed the limit.
            int secondsSinceLastUpdate =
                (int) ((currentDate.getTime() - mParticipatingOrgsUpdatedDate.getTime()) / 1000);

            if (secondsSinceLastUpdate > 600)
            {
                clearParticipatingOrganizations();
            }
        }

        if (mParticipatingOrgsUpdatedDate == null || mRefresh)
        {
            if (!mGettingParticipatingOrgs)
            {
                mGettingParticipatingOrgs = true;
                // Clears any earlier error so getErrorGettingParticipatingOrgs reflects only this
                // attempt.
                mErrorGettingParticipatingOrgs = null;

                // The service and its listener are made once and reused, so the listener keeps the
                // context from the first call and hands it to every Organization it builds.
                if (mWebService == null)
                {
                    mWebService = new WebService(context);
                    mWebService.setDownloadListener(new WebService.DownloadListener()
                    {
                        public void onDownloadComplete(String response)
                        {
                            try
                            {
                                JSONObject jsonResponse = new JSONObject(response);
                                // getJSONArray throws when "data" is missing or is not an array,
                                // which routes to the failure path below.
                                JSONArray orgsList =  jsonResponse.getJSONArray("data");

                                // An empty "data" array stores an empty list and posts the same
                                // message as a non-empty one.
                                if (orgsList.length() > 0)
                                {
                                    List<Organization> organizations = new ArrayList<>();
                                    for (int i = 0; i < orgsList.length(); i++)
                                    {
                                        JSONObject jsonEntry = orgsList.getJSONObject(i);
                                        // A malformed entry throws out of the loop, so one bad
                                        // organization fails the whole fetch rather than being
                                        // skipped.
                                        Organization organization = new Organization(context, jsonEntry);
                                        organizations.add(organization);
                                    }

                                    // A new list replaces the old one, so a list obtained earlier
                                    // from getParticipatingOrgs keeps its old contents.
                                    mParticipatingOrgs = organizations;
                                    mGettingParticipatingOrgs = false;
                                    mRefresh = false;
                                    // Stamping the time starts the cache window that the top of
                                    // this method checks.
                                    mParticipatingOrgsUpdatedDate = new Date();

                                    EventBus.getDefault().post(new GotParticipatingOrganizationsMessage());
                                }
                                else
                                {
                                    mParticipatingOrgs = new ArrayList<>();
                                    mGettingParticipatingOrgs = false;
                                    mRefresh = false;
                                    mParticipatingOrgsUpdatedDate = new Date();

                                    EventBus.getDefault().post(new GotParticipatingOrganizationsMessage());
                                }
                            }
                            catch (Exception e)
                            {
                                failedToGetParticipatingOrganizations(e);
                            }
                        }

                        public void onDownloadFailed(Exception e)
                        {
                            failedToGetParticipatingOrganizations(e);
                        }
                    });
                }

                String endpoint = "/public/special_events/" + mEventId + "/organizations";

                mWebService.callQummuteWebservice(endpoint, "GET", null,
                    null, null, false, null);
            }
        }
        else
        {
            // The cache is still valid, so success is reported at once and listeners read the
            // existing list.
            EventBus.getDefault().post(new GotParticipatingOrganizationsMessage());
        }
    }

    /**
     * Records the error, empties the cached list and resets the fetch state so the next call
     * retries, then posts the failure message.
     */
    private void failedToGetParticipatingOrganizations(Exception e)
    {
        mErrorGettingParticipatingOrgs = e;
        clearParticipatingOrganizations();
        mGettingParticipatingOrgs = false;
        mRefresh = false;
        mParticipatingOrgsUpdatedDate = null;
        EventBus.getDefault().post(new FailedToGetParticipatingOrganizationsMessage());
    }

    /**
     * Empties the list in place, so callers holding it see it emptied, and drops the timestamp so
     * the next fetch goes to the server.
     */
    public void clearParticipatingOrganizations()
    {
        if (mParticipatingOrgs != null)
        {
            mParticipatingOrgs.clear();
        }

        mParticipatingOrgsUpdatedDate = null;
    }

    /**
     * Null input leaves every field as it was. Each list is created even when its array is
     * missing, and entries that fail to parse are skipped one at a time rather than failing the
     * whole event.
     */
    private void saveEventFromJSONObject(Context context, JSONObject specialEvent)
    {
        if (specialEvent != null)
        {
            mEventId = specialEvent.optInt("id", -1);
            mPriority = specialEvent.optInt("priority", -1);

            mName = WebService.optString(specialEvent, "name");

            mIconURLString = WebService.optString(specialEvent, "android_icon");

            if (specialEvent.has("event_start_date"))
            {
                // Dates are read as epoch milliseconds; a zero, negative or non-numeric value
                // leaves the date null.
                long longStartDate = specialEvent.optLong("event_start_date", 0);
                if (longStartDate > 0) {
                    mStartDate = new Date(longStartDate);
                }
            }

            if (specialEvent.has("event_end_date"))
            {
                long longEndDate = specialEvent.optLong("event_end_date", 0);
                if (longEndDate > 0) {
                    mEndDate = new Date(longEndDate);
                }
            }

            // Each HTML string passes through convertNRFunctionsToNativeLinksInContent before it
            // is stored, while the CSS strings are stored as received.
            mAboutHTML = WebViewRequest.convertNRFunctionsToNativeLinksInContent(WebService.optString(specialEvent, "about_html"));
            mAboutMemberHTML = WebViewRequest.convertNRFunctionsToNativeLinksInContent(WebService.optString(specialEvent, "about_html_member"));
            mAboutFinalHTML = WebViewRequest.convertNRFunctionsToNativeLinksInContent(WebService.optString(specialEvent, "about_html_final"));
            mAboutCSS = WebService.optString(specialEvent, "about_css");

            mRulesPrizesHTML = WebViewRequest.convertNRFunctionsToNativeLinksInContent(WebService.optString(specialEvent, "rules_prizes_html"));
            mRulesPrizesCSS = WebService.optString(specialEvent, "rules_prizes_css");

            mOrgsDescriptionHTML = WebViewRequest.convertNRFunctionsToNativeLinksInContent(WebService.optString(specialEvent, "organization_descriptor"));
            mTeamsDescriptionHTML = WebViewRequest.convertNRFunctionsToNativeLinksInContent(WebService.optString(specialEvent, "team_descriptor"));
            mIndividualDescriptionHTML = WebViewRequest.convertNRFunctionsToNativeLinksInContent(WebService.optString(specialEvent, "individual_descriptor"));

            JSONObject criteriaSetJSON = specialEvent.optJSONObject("criteria");
            if (criteriaSetJSON != null)
            {
                mCriteria = new SpecialEventRaceCriteria(criteriaSetJSON);
            }

            JSONArray orgsList =  specialEvent.optJSONArray("organizations");
            mOrganizations = new ArrayList<>();
            if (orgsList != null && orgsList.length() > 0)
            {
                for (int i = 0; i < orgsList.length(); i++)
                {
                    try
                    {
                        // The cast throws for an entry that is not an object, and the empty catch
                        // below skips that entry.
                        JSONObject jsonEntry = (JSONObject)orgsList.get(i);
                        Organization newOrganization = new Organization(context, jsonEntry);
                        // An organization that has locations starts with its first location
                        // selected.
                        if (newOrganization.getLocations() != null && !newOrganization.getLocations().isEmpty())
                        {
                            newOrganization.setSelectedLocation(newOrganization.getLocations().get(0));
                        }

                        mOrganizations.add(newOrganization);
                    }
                    catch (Exception e) {}
                }
            }

            JSONArray teamsList =  specialEvent.optJSONArray("teams");
            mTeams = new ArrayList<>();
            if (teamsList != null && teamsList.length() > 0)
            {
                for (int i = 0; i < teamsList.length(); i++)
                {
                    try
                    {
                        JSONObject jsonEntry = (JSONObject)teamsList.get(i);
                        SpecialEventTeam newTeam = new SpecialEventTeam();
                        newTeam.saveTeamFromJSONObject(jsonEntry);
                        mTeams.add(newTeam);
                    }
                    catch (Exception e) {}
                }
            }

            JSONArray individualsList =  specialEvent.optJSONArray("individuals");
            mIndividuals = new ArrayList<>();
            if (individualsList != null && individualsList.length() > 0)
            {
                for (int i = 0; i < individualsList.length(); i++)
                {
                    try
                    {
                        JSONObject jsonEntry = (JSONObject)individualsList.get(i);
                        SpecialEventIndividual newIndividual = new SpecialEventIndividual();
                        newIndividual.saveIndividualFromJSONObject(jsonEntry);
                        mIndividuals.add(newIndividual);
                    }
                    catch (Exception e) {}
                }
            }

            JSONArray racesList = specialEvent.optJSONArray("races");
            mRaces = new ArrayList<>();
            if (racesList != null && racesList.length() > 0)
            {
                for (int i = 0; i < racesList.length(); i++)
                {
                    try
                    {
                        JSONObject jsonEntry = (JSONObject)racesList.get(i);
                        SpecialEventRace newRace = new SpecialEventRace(jsonEntry);
                        mRaces.add(newRace);
                    }
                    catch (Exception e) {}
                }
            }

            JSONObject resultsJSON = specialEvent.optJSONObject("results");
            if (resultsJSON != null)
            {
                mResults = new SpecialEventResults(context, resultsJSON);
            }

            // Selects the race whose id equals "default_race"; when the key is absent, the lookup
            // uses -1.
            int defaultRaceId = specialEvent.optInt("default_race", -1);
            for (SpecialEventRace specialEventRace : mRaces)
            {
                if (specialEventRace.getRaceId() == defaultRaceId)
                {
                    mSelectedRace = specialEventRace;
                    break;
                }
            }

            mOrganizationAggregatesAvailable = specialEvent.optBoolean("organization_aggregates_available");
            mTeamAggregatesAvailable = specialEvent.optBoolean("team_aggregates_available");
            mIndividualAggregatesAvailable = specialEvent.optBoolean("individual_aggregates_available");

            mTeamsEnabled = specialEvent.optBoolean("teams_enabled");
            mIndividualsEnabled = specialEvent.optBoolean("individuals_enabled");
			// Read from the "show_find_organization" key.
			mOrganizationsAvailable = specialEvent.optBoolean("show_find_organization");

            // Fallback when no default race matched. If results are present, cumulative display is
            // turned on and the race stays null; otherwise the first race is selected. Example:
            // default_race 7, races with ids 3 and 5, and no results selects the race with id 3.
            if (mSelectedRace == null)
            {
                if (mResults != null)
                {
                    mShowCumulativeResults = true;
                }
                else if (mRaces != null && !mRaces.isEmpty())
                {
                    mSelectedRace = mRaces.get(0);
                }
            }
        }
    }

    /**
     * Counts 160-wide columns across the screen, rounded down and at least one. For example, a
     * width of 1080 gives floor(6.75) = 6, and a width of 100 gives 0, which is raised to 1.
     */
    public static int SpansForAggregateDisplay()
    {
        int screenWidth = Device.screenWidth();
        int columnWidth = 160;
        int spans = (int) Math.floor(screenWidth / (double)columnWidth);
        if (spans < 1)
        {
            spans = 1;
        }

        return spans;
    }

    /* Race Selection */

    public void selectRace(int metric, int participants)
    {
        for (SpecialEventRace specialEventRace : mRaces)
        {
            if (specialEventRace.getCriterionMetric() == metric)
            {
                if (participants > 0)
                {
                    if (specialEventRace.getCriterionParticipants() == participants)
                    {
                        mSelectedRace = specialEventRace;
                        break;
                    }
                }
                else
                {
                    mSelectedRace = specialEventRace;
                    break;
                }
            }
        }
    }

    /* Class Getters */

    public int getEventId()
    {
        return mEventId;
    }

    public int getPriority()
    {
        return mPriority;
    }

    public String getName()
    {
        return mName;
    }

    public Date getStartDate()
    {
        return mStartDate;
    }

    public Date getEndDate()
    {
        return mEndDate;
    }

    public String getAboutHTML()
    {
        return mAboutHTML;
    }

    public String getAboutMemberHTML()
    {
        return mAboutMemberHTML;
    }

    public String getAboutFinalHTML()
    {
        return mAboutFinalHTML;
    }

    public String getAboutCSS()
    {
        return mAboutCSS;
    }

    public String getRulesPrizesHTML()
    {
        return mRulesPrizesHTML;
    }

    public String getRulesPrizesCSS()
    {
        return mRulesPrizesCSS;
    }

    public String getOrgsDescriptionHTML()
    {
        return mOrgsDescriptionHTML;
    }

    public String getTeamsDescriptionHTML()
    {
        return mTeamsDescriptionHTML;
    }

    public String getIndividualDescriptionHTML()
    {
        return mIndividualDescriptionHTML;
    }

    public String getIconURLString()
    {
        return mIconURLString;
    }

    public int getDefaultIcon()
    {
        return mDefaultIcon;
    }

    public SpecialEventRaceCriteria getCriteria()
    {
        return mCriteria;
    }

    public List<Organization> getOrganizations()
    {
        return mOrganizations;
    }

    public List<SpecialEventTeam> getTeams()
    {
        return mTeams;
    }

    public List<SpecialEventIndividual> getIndividuals()
    {
        return mIndividuals;
    }

    public List<Organization> getParticipatingOrgs()
    {
        return mParticipatingOrgs;
    }

    public List<SpecialEventRace> getRaces()
    {
        return mRaces;
    }

    public SpecialEventResults getResults()
    {
        return mResults;
    }

    public SpecialEventRace getSelectedRace()
    {
        return mSelectedRace;
    }

    public Exception getErrorGettingParticipatingOrgs()
    {
        return mErrorGettingParticipatingOrgs;
    }

    public Date getParticipatingOrgsUpdatedDate()
    {
        return mParticipatingOrgsUpdatedDate;
    }

    public boolean isGettingParticipatingOrgs()
    {
        return mGettingParticipatingOrgs;
    }

    /**
     * Overrides the value chosen while parsing.
     */
    public void setShowCumulativeResults(boolean showCumulativeResults)
    {
        mShowCumulativeResults = showCumulativeResults;
    }

    public boolean isShowCumulativeResults()
    {
        return mShowCumulativeResults;
    }

    public boolean isOrganizationAggregatesAvailable()
    {
        return mOrganizationAggregatesAvailable;
    }
	
	public boolean isOrganizationsAvailable()
    {
        return mOrganizationsAvailable;
    }

    public boolean isTeamAggregatesAvailable()
    {
        return mTeamAggregatesAvailable;
    }

    public boolean isIndividualAggregatesAvailable()
    {
        return mIndividualAggregatesAvailable;
    }

    public boolean isTeamsEnabled()
    {
        return mTeamsEnabled;
    }

    public boolean isIndividualsEnabled()
    {
        return mIndividualsEnabled;
    }
}
