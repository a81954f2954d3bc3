/*
 * Represents one message-center poll: its id, question and answer options read from JSON, plus
 * three server calls tied to it. displayedPoll, submitPoll and dismissedPoll all post to the same
 * pollviews path for this poll id. Each uses its own WebService, created on first use, reports the
 * outcome with a success or failure EventBus message and stores any error. A successful submit
 * adds one vote to the chosen option locally and marks the poll as responded, and
 * updateVotePercentages turns the vote counts into percentage strings that add up to 100. Any call
 * made with a non-positive poll id posts its failure message without contacting the server.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class Poll implements Serializable {
    /**
     * One service per action, created on first use and transient, so each listener is built once
     * per instance.
     */
    private transient WebService mDisplayPollWebService;
    private transient WebService mSubmitPollWebService;
    private transient WebService mDismissPollWebService;
    private int mPollId;
    private String mQuestion;
    /**
     * Stays null when the JSON has no "responses" array or an empty one, so readers must handle
     * null; updateVotePercentages checks for it.
     */
    private List<PollResponse> mResponses;
    /**
     * Set only by a successful submit on this object; it is not read from the JSON.
     */
    private boolean mResponded;
    private Exception mErrorTellingServerPollWasDisplayed;
    private Exception mErrorSubmittingPoll;
    private Exception mErrorDismissingPoll;

    public Poll() {
        super();
    }

    public Poll(JSONObject pollJSON) {
        savePollFromJSONObject(pollJSON);
    }

    public void savePollFromJSONObject(JSONObject pollJSON) {
        if (pollJSON != null) {
            // A missing or non-numeric id becomes -1, which makes each server call below post its
            // failure message.
            mPollId = pollJSON.optInt("id", -1);
            mQuestion = pollJSON.optString("question", "");
            JSONArray responsesJSONArray = pollJSON.optJSONArray("responses");
            if (responsesJSONArray != null && responsesJSONArray.length() > 0) {
                //noinspection Convert2Diamond
                mResponses = new ArrayList<PollResponse>();
                // Entries that are not objects, or that PollResponse fails to parse, are skipped,
                // so one bad option does not drop the others.
                for (int i = 0; i < responsesJSONArray.length(); i++) {
                    try {
                        JSONObject pollResponseJSON = responsesJSONArray.getJSONObject(i);
                        PollResponse pollResponse = new PollResponse(pollResponseJSON);
                        mResponses.add(pollResponse);
                    } catch (Exception e) {
                        continue;
                    }
                }

                // Sort the poll answer options.
                mResponses.sort(Comparators.PollResponseOrderComparator);
            }
        }
    }

    // Tell the server that the poll was displayed.
    public void displayedPoll(Context context) {
        if (mPollId > 0) {
            mErrorTellingServerPollWasDisplayed = null;

            if (mDisplayPollWebService == null) {
                mDisplayPollWebService = new WebService(context.getApplicationContext());
                mDisplayPollWebService.setDownloadListener(new WebService.DownloadListener() {
                    @Override
                    public void onDownloadComplete(String responseString) {
                        EventBus.getDefault().post(new DisplayedPollMessage());
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        mErrorTellingServerPollWasDisplayed = e;

                        EventBus.getDefault().post(new FailedToDisplayPollMessage());
                    }
                });
            }

            // The poll id goes into the path. This call sends no parameters, while submit and
            // dismiss send an "action" value to the same path.
            mDisplayPollWebService.callQummuteWebservice(
                    "/member/v2/messagecenter/pollviews/" + mPollId + "/put",
                    "POST", null, null, null, false, null);
        } else {
            EventBus.getDefault().post(new FailedToDisplayPollMessage());
        }
    }

    // Submit the user's response to the poll.
    public void submitPoll(Context context, final PollResponse response) {
        if (mPollId > 0 && response != null) {
            mErrorSubmittingPoll = null;

            if (mSubmitPollWebService == null) {
                mSubmitPollWebService = new WebService(context.getApplicationContext());
                mSubmitPollWebService.setDownloadListener(new WebService.DownloadListener() {
                    @Override
                    public void onDownloadComplete(String responseString) {
                        // Increment the number of people who responded to the selected response.
                        for (PollResponse pollResponse : mResponses) {
                            // Matching is by response id, so the local vote goes to the entry in
                            // mResponses even when the passed object is a different instance.
                            if (pollResponse.getResponseId() == response.getResponseId()) {
                                int votes = pollResponse.getVotes();
                                pollResponse.setVotes(votes + 1);
                                break;
                            }
                        }

                        // Mark the poll as being responded to.
                        mResponded = true;

                        EventBus.getDefault().post(new SubmittedPollMessage());
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        mErrorSubmittingPoll = e;

                        EventBus.getDefault().post(new FailedToSubmitPollMessage());
                    }
                });
            }

            Map<String, String> params = new HashMap<>();
            params.put("action", "submit");
            // answer_number carries the response id, not the option's position in the sorted list.
            params.put("answer_number", String.valueOf(response.getResponseId()));
            // For an "other" option the free text is sent only when it is non-empty.
            if (response.isOther()) {
                if ((response.getResponse() != null) && (!response.getResponse().isEmpty())) {
                    params.put("other_answer", response.getResponse());
                }
            }

            mSubmitPollWebService.callQummuteWebservice(
                    "/member/v2/messagecenter/pollviews/" + mPollId + "/put",
                    "POST", null, null, params, false, null);
        } else {
            EventBus.getDefault().post(new FailedToSubmitPollMessage());
        }
    }

    // User has dismissed this poll.
    public void dismissedPoll(Context context) {
        if (mPollId > 0) {
            mErrorDismissingPoll = null;

            if (mDismissPollWebService == null) {
                mDismissPollWebService = new WebService(context.getApplicationContext());
                mDismissPollWebService.setDownloadListener(new WebService.DownloadListener() {
                    @Override
                    public void onDownloadComplete(String responseString) {
                        EventBus.getDefault().post(new DismissedPollMessage());
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        mErrorDismissingPoll = e;

                        EventBus.getDefault().post(new FailedToDismissPollMessage());
                    }
                });
            }

            Map<String, String> params = new HashMap<>();
            // Dismissal is told apart from submission only by this "action" value, since both use
            // the same path.
            params.put("action", "dismiss");

            mDismissPollWebService.callQummuteWebservice(
                    "/member/v2/messagecenter/pollviews/" + mPollId + "/put",
                    "POST", null, null, params, false, null);
        } else {
            EventBus.getDefault().post(new FailedToDismissPollMessage());
        }
    }

    /**
     * Example: votes of 1, 1 and 1 give a total of 3. The first two options get (int)(1/3*100) =
     * 33 each, and the last gets 100 - 66 = 34, so the strings add up to 100%. With no votes at
     * all, 0/0f is NaN, which casts to 0, so every option but the last shows 0% and the last shows
     * 100%.
     */
    public void updateVotePercentages() {
        if (mResponses != null) {
            // A float total makes the division below floating point; with int operands 1/3 would
            // truncate to 0.
            float totalVotes = 0;
            for (PollResponse response : mResponses) {
                totalVotes += response.getVotes();
            }
            int totalPercent = 0;
            int percent;
            for (PollResponse response : mResponses) {
                // The last option is found by identity and takes whatever remains of 100,
                // absorbing the truncation of the others.
                if (response != mResponses.get(mResponses.size() - 1)) {
                    percent = (int)((response.getVotes()/totalVotes)*100);
                    totalPercent += percent;
                } else {
                    percent = (100 - totalPercent);
                }
                response.setVotePercentage(percent + "%");
            }
        }
    }

    public int getPollId() {
        return mPollId;
    }

    public String getQuestion() {
        return mQuestion;
    }

    public List<PollResponse> getResponses() {
        return mResponses;
    }

    public boolean isResponded() {
        return mResponded;
    }

    public Exception getErrorTellingServerPollWasDisplayed() {
        return mErrorTellingServerPollWasDisplayed;
    }

    public Exception getErrorSubmittingPoll() {
        return mErrorSubmittingPoll;
    }

    public Exception getErrorDismissingPoll() {
        return mErrorDismissingPoll;
    }

    /**
     * Empty EventBus marker types; subscribers act on the type and read any stored error through
     * the getters.
     */
    public static class SubmittedPollMessage {
    }

    public static class FailedToSubmitPollMessage {
    }

    public static class FailedToDisplayPollMessage {
    }

    public static class FailedToDismissPollMessage {
    }

    public static class DisplayedPollMessage {
    }

    public static class DismissedPollMessage {
    }
}
