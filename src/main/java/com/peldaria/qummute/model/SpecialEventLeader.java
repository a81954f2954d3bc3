/*
 * Holds one leaderboard entry for a special event. The JSON constructor reads the org, location,
 * team and individual ids plus a value and its label, while callers set the name and display
 * strings. fetchResults loads aggregate results for whichever id applies, stores them with a
 * timestamp, and posts a success or failure message on the default EventBus. The in-flight flag
 * and last error are shared between fetchResults, its listener and failedToGetResults.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.text.SpannableString;

import java.io.Serializable;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SpecialEventLeader implements Serializable
{
    private int mOrgId;
    private int mLocationId;
    private int mTeamId;
    private int mIndividualId;
    private String mOrgName;
    private double mValue;
    private String mValueLabel;
    private String mFormattedName;
    /**
     * Transient, so it is null after deserialization and has to be set again.
     */
    private transient SpannableString mFormattedValue;
    private SpecialEventResults mResults;
    private Exception mErrorGettingResults;
    private Date mResultsUpdatedDate;
    private boolean mGettingResults;

    public SpecialEventLeader()
    {
    }

    public SpecialEventLeader(JSONObject leader)
    {
        saveSpecialEventLeaderFromJSONObject(leader);
    }

    /**
     * Missing ids and a missing value become -1, so the later checks treat an absent id as not
     * positive.
     */
    private void saveSpecialEventLeaderFromJSONObject(JSONObject leader)
    {
        if (leader != null)
        {
            mOrgId = leader.optInt("org_id", -1);
            mLocationId = leader.optInt("location_id", -1);
            mTeamId = leader.optInt("team_id", -1);
            mIndividualId = leader.optInt("ind_id", -1);
            mValue = leader.optDouble("value", -1);
            mValueLabel = WebService.optString(leader, "label");
        }
    }

    public static class GotSpecialEventParticipantResultsMessage
    {
    }

    public static class FailedToGetSpecialEventParticipantResultsMessage
    {
    }

    /**
     * Ignored while a fetch is running. Otherwise each call builds a fresh WebService on the
     * application context and requests the aggregates endpoint chosen below.
     */
    public void fetchResults(
        final Context context,
        final int eventId)
    {
        if (!mGettingResults)
        {
            mGettingResults = true;
            mErrorGettingResults = null;

            WebService webService =  new WebService(context.getApplicationContext());
            webService.setDownloadListener(new WebService.DownloadListener()
            {
                public void onDownloadComplete(String response)
                {
                    try
                    {
                        JSONObject jsonResponse = new JSONObject(response);
                        JSONObject resultsJSON = jsonResponse.optJSONObject("data");
                        // A response without a "data" object keeps any earlier results but still
                        // counts as success: the timestamp is set and the success message is
                        // posted.
                        if (resultsJSON != null)
                        {
                            mResults = new SpecialEventResults(context, resultsJSON);
                        }

                        mGettingResults = false;
                        mResultsUpdatedDate = new Date();
                        EventBus.getDefault().post(new GotSpecialEventParticipantResultsMessage());
                    }
                    catch (Exception e)
                    {
                        failedToGetResults(e);
                    }
                }

                public void onDownloadFailed(Exception e)
                {
                    failedToGetResults(e);
                }
            });

            String url = "";

            // The first positive id wins, in the order org, team, individual. For example, org -1,
            // team 12 and individual 40 requests
            // /public/v2/special_events/{eventId}/teams/12/aggregates. If no id is positive, the
            // endpoint stays empty.
            if (mOrgId > 0)
            {
                url = "/public/v2/special_events/" + eventId + "/organizations/" +
                    mOrgId + "/aggregates";
            }
            else if (mTeamId > 0)
            {
                url = "/public/v2/special_events/" + eventId + "/teams/" +
                    mTeamId + "/aggregates";
            }
            else if (mIndividualId > 0)
            {
                url = "/public/v2/special_events/" + eventId + "/individuals/" +
                    mIndividualId + "/aggregates";
            }

            webService.callQummuteWebservice(url,
                "GET", null, null, null, false, null);
        }
    }

    /**
     * Leaves any earlier mResults in place and changes only the error, flag and timestamp before
     * posting the failure message.
     */
    private void failedToGetResults(Exception e)
    {
        mErrorGettingResults = e;
        mGettingResults = false;
        mResultsUpdatedDate = null;
        EventBus.getDefault().post(new FailedToGetSpecialEventParticipantResultsMessage());
    }

    public int getOrgId()
    {
        return mOrgId;
    }

    public void setOrgId(int orgId)
    {
        mOrgId = orgId;
    }

    public int getLocationId()
    {
        return mLocationId;
    }

    public int getTeamId()
    {
        return mTeamId;
    }

    public void setTeamId(int teamId)
    {
        mTeamId = teamId;
    }

    public int getIndividualId()
    {
        return mIndividualId;
    }

    public void setIndividualId(int individualId)
    {
        mIndividualId = individualId;
    }

    public double getValue()
    {
        return mValue;
    }

    public void setValue(double value)
    {
        mValue = value;
    }

    public String getValueLabel()
    {
        return mValueLabel;
    }

    public void setValueLabel(String valueLabel)
    {
        mValueLabel = valueLabel;
    }

    public String getOrgName()
    {
        return mOrgName;
    }

    public void setOrgName(String orgName)
    {
        mOrgName = orgName;
    }

    public String getFormattedName()
    {
        return mFormattedName;
    }

    public void setFormattedName(String formattedName)
    {
        mFormattedName = formattedName;
    }

    public SpannableString getFormattedValue()
    {
        return mFormattedValue;
    }

    public void setFormattedValue(SpannableString formattedValue)
    {
        mFormattedValue = formattedValue;
    }

    public Exception getErrorGettingResults()
    {
        return mErrorGettingResults;
    }

    public boolean isGettingResults()
    {
        return mGettingResults;
    }

    public SpecialEventResults getResults()
    {
        return mResults;
    }

    public Date getResultsUpdatedDate()
    {
        return mResultsUpdatedDate;
    }
}
