/*
 * Holds one race event parsed from server JSON and runs the member's individual and team
 * participation in it through web-service calls. saveEventFromJSONObject fills the name, dates,
 * icon URL and nested organisation, team and individual objects. The fetch, join, save, leave and
 * delete methods each build a fresh WebService, write results back into this instance from their
 * download listeners, and announce the outcome by posting one of the nested marker messages on the
 * default EventBus. Boolean flags stop a second fetch, join or team save of the same kind while
 * one is pending, and error fields keep the last failure for subscribers to read through the
 * getters.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.view.BaseClickableSpan;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listeners write straight into this instance's fields, so subscribers to the posted messages
 * read results from the same instance that started the request.
 */
public class RaceEvent implements Serializable {

	/**
	 * Server id, 0 until parsed; it forms the path of every request below, e.g. event 42 fetches
	 * individuals from /member/individual/42.
	 */
	private int mEventId;

	private String mName;
	private Date mStartDate;
	private Date mEndDate;
	/**
	 * Only canViewLeaderboard reads this; null keeps the leaderboard closed.
	 */
	private Date mLeaderboardStartDate;

	/**
	 * Set from event_info.updated_date by either participation fetch, and shown in the header only
	 * when the caller asks for it.
	 */
	private Date mEventUpdatedDate;

	/**
	 * Fixed resource per instance; mIcon stays 0 until setIcon is called, so callers can fall back
	 * to this value.
	 */
	private final int mDefaultIcon = AppResources.drawable.ic_list_special_event;
	private int mIcon;
	private String mIconURLString;

	private RaceEventOrganization mOrgParticipation;

	private RaceEventTeam mTeamParticipation;
	private int mTeams;
	private int mMaxTeamMembers;

	private RaceEventIndividual mIndParticipation;
	private int mIndParticipants;

	/**
	 * Last failure of each fetch, cleared to null when a new request of that kind starts and kept
	 * until the next one.
	 */
	private Exception mErrorGettingIndParticipation;
	private Exception mErrorGettingTeamRaceDetails;
	private Exception mErrorGettingTeamParticipation;

	private BaseException mErrorJoiningAsIndividual;
	private BaseException mErrorSavingTeam;

	/**
	 * In-flight guards: while one is true, the matching method returns without sending a request
	 * or posting a message.
	 */
	private boolean mGettingIndParticipation;
	private boolean mGettingTeamParticipation;
	private boolean mGettingTeamRaceDetails;

	private boolean mJoiningAsIndividual;
	private boolean mCreatingTeam;

	/**
	 * Time of the last successful fetch, reset to null on failure; a non-null mTeamsUpdatedDate
	 * makes fetchTeamParticipation answer from memory.
	 */
	private Date mIndividualsUpdatedDate;
	private Date mTeamsUpdatedDate;

	/**
	 * Metric whose team leaders were last loaded; fetchTeamRaceDetails sets it to 0 on entry and
	 * back to the metric only on success.
	 */
	private int mSelectedRaceMetric;

	/**
	 * Created lazily on the first header build and reused after that.
	 */
	private DateFormat mDateFormat;
	private SimpleDateFormat mDateTimeFormat;

	public void saveEventFromJSONObject(final Context context, final JSONObject jsonObject) {

		// A null object leaves every field as it was.
		if (jsonObject != null) {
			// Each key is checked with has, so a partial object updates only the fields it carries
			// and keeps earlier values for the rest.
			if (jsonObject.has("event_id")) {
				this.mEventId = jsonObject.optInt("event_id", 0);
			}
			if (jsonObject.has("name")) {
				this.mName = WebService.optString(jsonObject, "name");
			}
			if (jsonObject.has("start_date")) {
				// A missing or non-positive timestamp, such as 0, leaves the date unset.
				long startDate = jsonObject.optLong("start_date", 0);
				if (startDate > 0) {
					// The start and leaderboard start go through the Calendar helper's
					// dateHoursAfter with 12, and the end through dateHoursBefore with 12, before
					// being stored.
					this.mStartDate = Calendar.get().dateHoursAfter(12, new Date(startDate));
				}
			}
			if (jsonObject.has("end_date")) {
				long endDate = jsonObject.optLong("end_date", 0);
				if (endDate > 0) {
					this.mEndDate = Calendar.get().dateHoursBefore(12, new Date(endDate));
 				}
			}
			if (jsonObject.has("leaderboard_start_date")) {
				long leaderboardStartDate = jsonObject.optLong("leaderboard_start_date", 0);
				if (leaderboardStartDate > 0) {
					this.mLeaderboardStartDate = Calendar.get().dateHoursAfter(12, new Date(leaderboardStartDate));
				}
			}
			if (jsonObject.has("android_icon")) {
				this.mIconURLString = WebService.optString(jsonObject, "android_icon");
			}
			try {
				// getJSONObject throws JSONException when the key is missing or not an object, so
				// the empty catch skips that block and leaves any previous organisation object in
				// place; when the key is present, a new object replaces the old one.
				JSONObject orgParticipation = jsonObject.getJSONObject("member_org");
				if (orgParticipation != null) {
					this.mOrgParticipation = new RaceEventOrganization();
					this.mOrgParticipation.saveOrgFromJSONObject(orgParticipation);
				}
			}
			catch (JSONException e) {}
			try {
				JSONObject teamParticipation = jsonObject.getJSONObject("member_team");
				if (teamParticipation != null) {
					this.mTeamParticipation = new RaceEventTeam();
					this.mTeamParticipation.saveTeamFromJSONObject(context, teamParticipation);
				}
			}
			catch (JSONException e) {}
			try {
				JSONObject indParticipation = jsonObject.getJSONObject("member_ind");
				if (indParticipation != null) {
					this.mIndParticipation = new RaceEventIndividual();
					this.mIndParticipation.saveIndividualFromJSONObject(context, indParticipation);
				}
			}
			catch (JSONException e) {}
		}
	}

	/**
	 * True from now up to and including the end date, which also covers the time before the event
	 * starts; false when no end date was parsed.
	 */
	public boolean isActive() {
		boolean active = false;
		if ((this.mEndDate != null) && ((new Date()).compareTo(this.mEndDate) <= 0)) {
			active = true;
		}
		return active;
	}

	/**
	 * Both bounds are inclusive, and a missing start or end date always gives false.
	 */
	public boolean isRunning() {
		boolean running = false;
		if (this.mStartDate != null && this.mEndDate != null) {
			Date now = new Date();
			if (now.compareTo(this.mStartDate) >= 0 && now.compareTo(this.mEndDate) <= 0) {
				running = true;
			}
		}
		return running;
	}

	/**
	 * Needs both an active event and a reached leaderboard start, e.g. with the end tomorrow and
	 * the leaderboard start yesterday this returns true, but once the end has passed it returns
	 * false whatever the leaderboard date.
	 */
	public boolean canViewLeaderboard() {
		boolean canViewLeaderboard = false;
		if (this.isActive() && this.mLeaderboardStartDate != null) {
			Date now = new Date();
			if (now.compareTo(this.mLeaderboardStartDate) >= 0) {
				canViewLeaderboard = true;
			}
		}
		return canViewLeaderboard;
	}

	/**
	 * Builds centred text in the form name, then a date range line, an optional updated line, a
	 * blank line and the caller's message, and sizes each part with spans; an empty or null name
	 * gives an empty string with no spans, and the message is dropped too.
	 */
	public SpannableString formattedHeaderText(final Context context, final boolean showUpdatedDate, final String updateMessage) {

		String dateRangeString = null;
		String updatedString = "";

		String headerTextString = "";
		if (this.mName != null && !this.mName.isEmpty()) {
			headerTextString = this.mName;
			// The date range and updated lines need both dates, and the updated line also needs
			// mEventUpdatedDate and showUpdatedDate.
			if (this.mStartDate != null && this.mEndDate != null) {
				if (this.mDateFormat == null) {
					this.mDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
				}
				dateRangeString = this.mDateFormat.format(this.mStartDate) + " - " + this.mDateFormat.format(this.mEndDate);
				headerTextString += ("\n" + dateRangeString);
				if (this.mEventUpdatedDate != null && showUpdatedDate) {
					if (this.mDateTimeFormat == null) {
						this.mDateTimeFormat = new SimpleDateFormat("M/d/yy @ h:mm a", Locale.getDefault());
					}
					updatedString = context.getString(AppResources.string.race_event_textview_date_time, this.mDateTimeFormat.format(this.mEventUpdatedDate));
					headerTextString += ("\n" + updatedString);
				}
			}
			if (updateMessage != null && !updateMessage.isEmpty()) {
				headerTextString += ("\n\n" + updateMessage);
			}
		}

		// Spans are placed by searching the finished string for each piece, so the text must be
		// fully assembled first.
		SpannableString headerText = new SpannableString(headerTextString);
		if (this.mName != null && !this.mName.isEmpty()) {
			// The name is always the first piece, so this finds it at index 0.
			int locStart = headerTextString.indexOf(this.mName);
			int locEnd = locStart + this.mName.length();

			headerText.setSpan(new StyleSpan(Typeface.BOLD), locStart, locEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			headerText.setSpan(new RelativeSizeSpan(1.3f), locStart, locEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// An active event makes the name a link that posts GoToSpecialEventFromRaceMessage;
			// otherwise it gets a plain black colour.
			if (this.isActive()) {
				headerText.setSpan(this.gotoSpecialEventClickableSpan(), locStart, locEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				headerText.setSpan(new ForegroundColorSpan(context.getColor(AppResources.color.colorBlack)), locStart, locEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// Dates and the updated line are shrunk to 0.8 of the base size, against 1.3 for the
			// name.
			if (dateRangeString != null) {
				locStart = headerTextString.indexOf(dateRangeString);
				locEnd = locStart + dateRangeString.length();
				headerText.setSpan(new RelativeSizeSpan(0.8f), locStart, locEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (!updatedString.isEmpty()) {
				locStart = headerTextString.indexOf(updatedString);
				locEnd = locStart + updatedString.length();
				headerText.setSpan(new RelativeSizeSpan(0.8f), locStart, locEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			locStart = headerTextString.indexOf(this.mName);
			locEnd = locStart + headerTextString.length();
			headerText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), locStart, locEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return headerText;
	}

	/**
	 * A new span is built for each header, and its click posts the message after the base class's
	 * own handling.
	 */
	private BaseClickableSpan gotoSpecialEventClickableSpan() {
		return new BaseClickableSpan() {
			@Override
			public void onClick(View widget) {
				super.onClick(widget);
				EventBus.getDefault().post(new GoToSpecialEventFromRaceMessage());
			}
		};
	}

	/**
	 * Loads the member's individual entry and the event's individual totals; a call while a load
	 * is pending does nothing, and the outcome is posted as the Got or FailedToGet individual
	 * message.
	 */
	public void fetchIndParticipation(final Context context) {
		if (!this.mGettingIndParticipation) {
			this.mGettingIndParticipation = true;
			this.mErrorGettingIndParticipation = null;
			final WebService webService = new WebService(context.getApplicationContext());
			WebService.DownloadListener downloadListener = new WebService.DownloadListener() {
				@Override
				public void onDownloadComplete(String result) {
					try {
						// individual_info is stored before event_info is read, so a response with
						// no event_info still updates mIndParticipation and then reports failure
						// through the catch.
						JSONObject jsonObject = new JSONObject(result);
						JSONObject raceEventJSON = jsonObject.getJSONObject("data");

						JSONObject indInfoJSON = raceEventJSON.getJSONObject("individual_info");
						if (mIndParticipation == null) {
							mIndParticipation = new RaceEventIndividual();
						}
						mIndParticipation.saveIndividualFromJSONObject(context, indInfoJSON);

						// getJSONObject throws when event_info is missing, so the null check never
						// fails and a missing block takes the catch path.
						JSONObject eventInfoJSON = raceEventJSON.getJSONObject("event_info");
						if (eventInfoJSON != null) {
							if (eventInfoJSON.has("updated_date")) {
								long updatedTime = eventInfoJSON.optLong("updated_date", 0);
								if (updatedTime > 0) {
									mEventUpdatedDate = new Date(updatedTime);
								}
							}
							if (eventInfoJSON.has("total_individuals")) {
								mIndParticipants = eventInfoJSON.optInt("total_individuals", 0);
							}

							// The flag is cleared and the timestamp set only after every field is
							// stored, so subscribers never see a half-updated success.
							mGettingIndParticipation = false;
							mIndividualsUpdatedDate = new Date();
							EventBus.getDefault().post(new GotRaceEventIndParticipationMessage());
						}
					}
					catch (Exception e) {
						// Any parse error, including a missing data or individual_info object, is
						// handled as a failed download.
						mGettingIndParticipation = false;
						mIndividualsUpdatedDate = null;
						mErrorGettingIndParticipation = e;
						EventBus.getDefault().post(new FailedToGetRaceEventIndParticipationMessage());
					}
				}

				@Override
				public void onDownloadFailed(Exception e) {
					mGettingIndParticipation = false;
					mIndividualsUpdatedDate = null;
					mErrorGettingIndParticipation = e;
					EventBus.getDefault().post(new FailedToGetRaceEventIndParticipationMessage());
				}
			};
			// The listener must be attached before the call, since the call is what starts the
			// download.
			webService.setDownloadListener(downloadListener);
			String actionString = "/member/individual/" + this.mEventId;
			webService.callQummuteWebservice(actionString, "GET", null, null, null, false, null);
		}
	}

	/**
	 * Registers the member under the given nickname; a call while a join is pending does nothing,
	 * and the outcome is posted as the Joined or FailedToJoin individual message.
	 */
	public void joinAsIndividual(final Context context, final String nickname) {
		if (!this.mJoiningAsIndividual) {
			this.mJoiningAsIndividual = true;
			this.mErrorJoiningAsIndividual = null;
			final WebService webService = new WebService(context.getApplicationContext());
			WebService.DownloadListener downloadListener = new WebService.DownloadListener() {
				@Override
				public void onDownloadComplete(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject raceEventJSON = jsonObject.getJSONObject("data");
						// The mere presence of error_code counts as a failure, even with value 0,
						// unlike saveTeam, which needs a positive code.
						if (raceEventJSON.has("error_code")) {
							int errorCode = raceEventJSON.optInt("error_code", 0);
							mErrorJoiningAsIndividual = new BaseException(errorCode);
						}
					}
					catch (Exception e) {
						mErrorJoiningAsIndividual = new BaseException(e);
					}

					// mErrorJoiningAsIndividual was cleared when the request started, so a
					// non-null value here comes from this response.
					if (mErrorJoiningAsIndividual != null) {
						mJoiningAsIndividual = false;
						EventBus.getDefault().post(new FailedToJoinRaceEventAsIndividualMessage());
					}
					else {
						// mIndParticipation is normally set by the event JSON or by
						// fetchIndParticipation, and is created here when neither has run.
						if (mIndParticipation == null) {
							mIndParticipation = new RaceEventIndividual();
						}
						// Only the nickname is stored locally; the rest of the participation stays
						// as it was until the next fetch.
						mIndParticipation.setName(nickname);
						mJoiningAsIndividual = false;
						EventBus.getDefault().post(new JoinedRaceEventAsIndividualMessage());
					}
				}

				@Override
				public void onDownloadFailed(Exception e) {
					mJoiningAsIndividual = false;
					mErrorJoiningAsIndividual = new BaseException(e);
					EventBus.getDefault().post(new FailedToJoinRaceEventAsIndividualMessage());
				}
			};
			webService.setDownloadListener(downloadListener);
			String actionString = "/member/individual/put";
			Map<String, String> params = new HashMap<>();
			params.put("event_id", String.valueOf(this.mEventId));
			params.put("name", nickname);
			webService.callQummuteWebservice(actionString, "POST", null, null, params, false, null);
		}
	}

	/**
	 * No in-flight guard and no local state change; any completed download posts the Stopped
	 * message without reading the body, and only a failed download posts the failure message.
	 */
	public void stopParticipatingAsIndividual(final Context context) {
		final WebService webService = new WebService(context.getApplicationContext());
		WebService.DownloadListener downloadListener = new WebService.DownloadListener() {
			@Override
			public void onDownloadComplete(String result) {
				EventBus.getDefault().post(new StoppedParticipationRaceEventIndividualMessage());
			}

			@Override
			public void onDownloadFailed(Exception e) {
				EventBus.getDefault().post(new FailedToStopParticipationRaceEventIndividualMessage());
			}
		};
		webService.setDownloadListener(downloadListener);
		String actionString = "/member/individual/" + this.mEventId + "/delete";
		webService.callQummuteWebservice(actionString, "GET", null, null, null, false, null);
	}

	/**
	 * Loads the team entry, team count and team size limit once and caches them; mTeamsUpdatedDate
	 * decides whether a request is made at all.
	 */
	public void fetchTeamParticipation(final Context context) {
		if (this.mTeamsUpdatedDate == null) {
			// A call while a load is pending posts nothing, so the caller waits for the pending
			// request's message.
			if (!this.mGettingTeamParticipation) {
				this.mGettingTeamParticipation = true;
				this.mErrorGettingTeamParticipation = null;
				final WebService webService = new WebService(context.getApplicationContext());
				WebService.DownloadListener downloadListener = new WebService.DownloadListener() {
					@Override
					public void onDownloadComplete(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject raceEventJSON = jsonObject.getJSONObject("data");

							JSONObject teamInfoJSON = raceEventJSON.getJSONObject("team_info");
							if (mTeamParticipation == null) {
								mTeamParticipation = new RaceEventTeam();
							}
							mTeamParticipation.saveTeamFromJSONObject(context, teamInfoJSON);

							JSONObject eventInfoJSON = raceEventJSON.getJSONObject("event_info");
							if (eventInfoJSON != null) {
								if (eventInfoJSON.has("updated_date")) {
									long updatedTime = eventInfoJSON.optLong("updated_date", 0);
									if (updatedTime > 0) {
										mEventUpdatedDate = new Date(updatedTime);
									}
								}
								if (eventInfoJSON.has("total_teams")) {
									mTeams = eventInfoJSON.optInt("total_teams", 0);
								}
								// member_max is the team size limit exposed through
								// getMaxTeamMembers; it keeps its old value when the key is
								// absent.
								if (eventInfoJSON.has("member_max")) {
									mMaxTeamMembers = eventInfoJSON.optInt("member_max", 0);
								}

								mGettingTeamParticipation = false;
								// Setting this timestamp is what makes later calls take the cached
								// branch.
								mTeamsUpdatedDate = new Date();
								EventBus.getDefault().post(new GotRaceEventTeamParticipationMessage());
							}
						}
						catch (Exception e) {
							mGettingTeamParticipation = false;
							mTeamsUpdatedDate = null;
							mErrorGettingTeamParticipation = e;
							EventBus.getDefault().post(new FailedToGetRaceEventTeamParticipationMessage());
						}
					}

					@Override
					public void onDownloadFailed(Exception e) {
						mGettingTeamParticipation = false;
						mTeamsUpdatedDate = null;
						mErrorGettingTeamParticipation = e;
						EventBus.getDefault().post(new FailedToGetRaceEventTeamParticipationMessage());
					}
				};
				webService.setDownloadListener(downloadListener);
				String actionString = "/member/teams/" + this.mEventId;
				webService.callQummuteWebservice(actionString, "GET", null, null, null, false, null);
			}
		}
		else {
			// Cached data answers at once with the success message and no network call.
			EventBus.getDefault().post(new GotRaceEventTeamParticipationMessage());
		}
	}

	/**
	 * Forces a reload by dropping the cache timestamp and the stored races and results; it expects
	 * mTeamParticipation to be set, and if a load is already pending the fetch call below does
	 * nothing.
	 */
	public void refreshTeamParticipation(final Context context) {
		this.mTeamsUpdatedDate = null;
		this.mTeamParticipation.getRaces().clear();
		this.mTeamParticipation.getResults().clear();
		this.fetchTeamParticipation(context);
	}

	/**
	 * Creates or updates the member's team with the given name and members; a call while a save is
	 * pending does nothing, and the outcome is posted as the Saved or FailedToSave team message.
	 */
	public void saveTeam(final Context context, final String teamName, List<Member> teamMembers) {
		if (!this.mCreatingTeam) {
			this.mCreatingTeam = true;
			// Cleared here so the check in the listener sees only this call's error.
			this.mErrorSavingTeam = null;
			final WebService webService = new WebService(context.getApplicationContext());
			WebService.DownloadListener downloadListener = new WebService.DownloadListener() {
				@Override
				public void onDownloadComplete(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject raceEventJSON = jsonObject.getJSONObject("data");
						if (raceEventJSON.has("error_code")) {
							int errorCode = raceEventJSON.optInt("error_code", 0);
							// Only a positive code is an error, and the whole data object is kept
							// with it for the subscriber to inspect.
							if (errorCode > 0) {
								mErrorSavingTeam = new BaseException(errorCode, raceEventJSON);
							}
						}
						if (mErrorSavingTeam == null) {
							mCreatingTeam = false;
							EventBus.getDefault().post(new SavedRaceEventTeamMessage());
						}
						else {
							mCreatingTeam = false;
							EventBus.getDefault().post(new FailedToSaveRaceEventTeamMessage());
						}
					}
					catch (Exception e) {
						mCreatingTeam = false;
						mErrorSavingTeam = new BaseException(e);
						EventBus.getDefault().post(new FailedToSaveRaceEventTeamMessage());
					}
				}

				@Override
				public void onDownloadFailed(Exception e) {
					mCreatingTeam = false;
					mErrorSavingTeam = new BaseException(e);
					EventBus.getDefault().post(new FailedToSaveRaceEventTeamMessage());
				}
			};
			webService.setDownloadListener(downloadListener);
			String actionString = "/member/teams/put";
			Map<String, Object> params = new HashMap<>();
			// A team id of 0 or less means no team exists yet, and -1 is sent to ask for a new
			// one.
			if (this.mTeamParticipation.getTeamId() > 0) {
				params.put("team_id", String.valueOf(this.mTeamParticipation.getTeamId()));
			}
			else {
				params.put("team_id", String.valueOf(-1));
			}
			// With no captain recorded, the current user is sent as captain.
			if (this.mTeamParticipation.getCaptainId() > 0) {
				params.put("captain_id", String.valueOf(this.mTeamParticipation.getCaptainId()));
			}
			else {
				params.put("captain_id", String.valueOf(User.get(context).getMemberId()));
			}
			params.put("event_id", String.valueOf(this.mEventId));
			params.put("name", teamName);
			// The current user is always in the list, e.g. members 5 and 8 with user 3 send 5, 8,
			// 3, while user 5 sends only 5 and 8; a null list sends just the user.
			List<String> memberIds = new ArrayList<>();
			boolean currentMemberAdded = false;
			if (teamMembers != null) {
				for (Member teamMember : teamMembers) {
					if (teamMember.getMemberId() == User.get(context).getMemberId()) {
						currentMemberAdded = true;
					}
					memberIds.add(String.valueOf(teamMember.getMemberId()));
				}
			}
			if (!currentMemberAdded) {
				memberIds.add(String.valueOf(User.get(context).getMemberId()));
			}
			// The list goes in as one value under the array-style key, which is why params holds
			// Objects and not Strings.
			params.put("members[]", memberIds);
			webService.callQummuteWebservice(actionString, "POST", null, null, params, false, null);
		}
	}

	/**
	 * Removes the member from the event's team; like the other unguarded calls, any completed
	 * download posts success regardless of the body.
	 */
	public void removeTeamMember(final Context context) {
		final WebService webService = new WebService(context.getApplicationContext());
		WebService.DownloadListener downloadListener = new WebService.DownloadListener() {
			@Override
			public void onDownloadComplete(String result) {
				EventBus.getDefault().post(new LeftRaceEventTeamMessage());
			}

			@Override
			public void onDownloadFailed(Exception e) {
				EventBus.getDefault().post(new FailedToLeaveRaceEventTeamMessage());
			}
		};
		webService.setDownloadListener(downloadListener);
		String actionString = "/member/teams/" + this.mEventId + "/remove";
		webService.callQummuteWebservice(actionString, "GET", null, null, null, false, null);
	}

	/**
	 * Deletes the event's team using the same fire-and-report pattern, with no local state cleared
	 * here.
	 */
	public void deleteTeam(final Context context) {
		final WebService webService = new WebService(context.getApplicationContext());
		WebService.DownloadListener downloadListener = new WebService.DownloadListener() {
			@Override
			public void onDownloadComplete(String result) {
				EventBus.getDefault().post(new DeletedRaceEventTeamMessage());
			}

			@Override
			public void onDownloadFailed(Exception e) {
				EventBus.getDefault().post(new FailedToDeleteRaceEventTeamMessage());
			}
		};
		webService.setDownloadListener(downloadListener);
		String actionString = "/member/teams/" + this.mEventId + "/delete";
		webService.callQummuteWebservice(actionString, "GET", null, null, null, false, null);
	}

	/**
	 * Finds the team race for the metric and loads its member results unless leaders are already
	 * present, posting GotRaceEventTeamRaceDetailsMessage or the failure message; it expects
	 * mTeamParticipation to be set.
	 */
	public void fetchTeamRaceDetails(final Context context, final int metric) {
		// Reset first so getSelectedRaceMetric reads 0 until this call succeeds.
		this.mSelectedRaceMetric = 0;
		SpecialEventRace selectedRace = null;
		// Stored races are searched first, by criterion metric.
		for (SpecialEventRace race : this.mTeamParticipation.getRaces()) {
			if (race.getCriterionMetric() == metric) {
				selectedRace = race;
				break;
			}
		}
		if (selectedRace == null) {
			// Otherwise the first result with the same metric supplies its race; a result without
			// one gets a new race attached, so a later call for that metric finds it there.
			for (SpecialEventResult result : this.mTeamParticipation.getResults()) {
				if (result.getMetric() == metric) {
					if (result.getTeamRace() != null) {
						selectedRace = result.getTeamRace();
					}
					else {
						selectedRace = new SpecialEventRace(metric);
						result.setTeamRace(selectedRace);
					}
					break;
				}
			}
		}
		if (selectedRace != null) {
			// Leaders already present are reused and success is posted without a request.
			if (selectedRace.getLeaders() == null || selectedRace.getLeaders().isEmpty()) {
				// While another race load is pending, nothing is sent or posted for this call.
				if (!this.mGettingTeamRaceDetails) {
					this.mGettingTeamRaceDetails = true;
					this.mErrorGettingTeamRaceDetails = null;
					final WebService webService = new WebService(context.getApplicationContext());
					final SpecialEventRace finalSelectedRace = selectedRace;
					WebService.DownloadListener downloadListener = new WebService.DownloadListener() {
						@Override
						public void onDownloadComplete(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								JSONObject raceDetailsJSON = jsonObject.getJSONObject("data");

								List<SpecialEventLeader> leaders = new ArrayList<>();
								if (raceDetailsJSON.has("member_results")) {
									JSONArray indResultsJSON = raceDetailsJSON.optJSONArray("member_results");
									if (indResultsJSON != null && indResultsJSON.length() > 0) {
										for (int i = 0; i < indResultsJSON.length(); ++i) {
											try {
												JSONObject indResultJSON = (JSONObject)indResultsJSON.get(i);
												if (indResultJSON != null) {
													// Entries without a positive memberId, including
													// ones lacking the key (default -1), are skipped,
													// and a bad entry is dropped by the inner catch
													// without ending the loop.
													int individualId = indResultJSON.optInt("memberId", -1);
													if (individualId > 0) {
														double value = indResultJSON.optDouble("result", 0);

														SpecialEventLeader leader = new SpecialEventLeader();
														leader.setIndividualId(individualId);
														leader.setValue(value);

														// The label is read from the outer object, so each
														// kept entry sets the same value on the race.
														if (raceDetailsJSON.has("race_label")) {
															String raceLabel = raceDetailsJSON.optString("race_label");
															finalSelectedRace.setLabel(raceLabel);
														}

														leaders.add(leader);
													}
												}
											}
											catch (Exception e) {}
										}
									}
								}
								// Sorted before being handed on, so receivers get leaders in the
								// comparator's order.
								leaders.sort(Comparators.SpecialEventLeaderComparator);

								// The leaders go to the RaceEvents singleton keyed by event and
								// metric; this method does not store them on the race object
								// itself.
								RaceEvents.get().updateTeamLeaders(mEventId, metric, leaders);

								mSelectedRaceMetric = metric;
								mGettingTeamRaceDetails = false;
								EventBus.getDefault().post(new GotRaceEventTeamRaceDetailsMessage());
							}
							catch (Exception e) {
								mGettingTeamRaceDetails = false;
								mErrorGettingTeamRaceDetails = e;
								EventBus.getDefault().post(new FailedToGetRaceEventTeamRaceDetailsMessage());
							}
						}

						@Override
						public void onDownloadFailed(Exception e) {
							mGettingTeamRaceDetails = false;
							mErrorGettingTeamRaceDetails = e;
							EventBus.getDefault().post(new FailedToGetRaceEventTeamRaceDetailsMessage());
						}
					};
					webService.setDownloadListener(downloadListener);
					// The query uses the race's own criterion metric, not the argument.
					String actionString = "/member/teams/" + this.mEventId + "/member_results?metric=" + selectedRace.getCriterionMetric();
					webService.callQummuteWebservice(actionString, "GET", null, null, null, false, null);
				}
			}
			else {
				this.mSelectedRaceMetric = metric;
				EventBus.getDefault().post(new GotRaceEventTeamRaceDetailsMessage());
			}
		}
		else {
			// No race or result matches the metric, so failure is posted without any request.
			EventBus.getDefault().post(new FailedToGetRaceEventTeamRaceDetailsMessage());
		}
	}

	public int getEventId() {
		return this.mEventId;
	}

	public String getName() {
		return this.mName;
	}
	public Date getStartDate() {
		return this.mStartDate;
	}
	public Date getEndDate() {
		return this.mEndDate;
	}
	public Date getLeaderboardStartDate() {
		return this.mLeaderboardStartDate;
	}

	public Date getEventUpdatedDate() {
		return this.mEventUpdatedDate;
	}
	public Date getIndividualsUpdatedDate() {
		return this.mIndividualsUpdatedDate;
	}
	public Date getTeamsUpdatedDate() {
		return this.mTeamsUpdatedDate;
	}

	public int getIcon() {
		return this.mIcon;
	}
	public void setIcon(int icon) {
		this.mIcon = icon;
	}
	public int getDefaultIcon() {
		return this.mDefaultIcon;
	}

	public RaceEventOrganization getOrgParticipation() {
		return this.mOrgParticipation;
	}

	public RaceEventTeam getTeamParticipation() {
		return this.mTeamParticipation;
	}
	public int getTeams() {
		return this.mTeams;
	}
	public int getMaxTeamMembers() {
		return this.mMaxTeamMembers;
	}

	public RaceEventIndividual getIndParticipation() {
		return this.mIndParticipation;
	}
	public int getIndParticipants() {
		return this.mIndParticipants;
	}
	public String getIconURLString() {
		return this.mIconURLString;
	}
	public Exception getErrorGettingIndParticipation() {
		return this.mErrorGettingIndParticipation;
	}
	public Exception getErrorGettingTeamParticipation() {
		return this.mErrorGettingTeamParticipation;
	}
	public Exception getErrorGettingTeamRaceDetails() {
		return this.mErrorGettingTeamRaceDetails;
	}
	public BaseException getErrorJoiningAsIndividual() {
		return this.mErrorJoiningAsIndividual;
	}
	public BaseException getErrorSavingTeam() {
		return this.mErrorSavingTeam;
	}
	public boolean isGettingIndParticipation() {
		return this.mGettingIndParticipation;
	}
	public boolean isGettingTeamParticipation() {
		return this.mGettingTeamParticipation;
	}
	public boolean isGettingTeamRaceDetails() {
		return this.mGettingTeamRaceDetails;
	}
	public boolean isJoiningAsIndividual() {
		return this.mJoiningAsIndividual;
	}
	public boolean isCreatingTeam() {
		return this.mCreatingTeam;
	}
	/**
	 * 0 while a race load is pending or after a failed one.
	 */
	public int getSelectedRaceMetric() {
		return this.mSelectedRaceMetric;
	}

	/**
	 * Marker messages with no payload; subscribers read the outcome, errors and counts from this
	 * object's getters.
	 */
	public static class SavedRaceEventTeamMessage {}
	public static class FailedToSaveRaceEventTeamMessage {}
	public static class DeletedRaceEventTeamMessage {}
	public static class FailedToDeleteRaceEventTeamMessage {}
	public static class GotRaceEventTeamParticipationMessage {}
	public static class FailedToGetRaceEventTeamParticipationMessage {}
	public static class LeftRaceEventTeamMessage {}
	public static class FailedToLeaveRaceEventTeamMessage {}

	public static class JoinedRaceEventAsIndividualMessage {}
	public static class FailedToJoinRaceEventAsIndividualMessage {}
	public static class StoppedParticipationRaceEventIndividualMessage {}
	public static class FailedToStopParticipationRaceEventIndividualMessage {}
	public static class GotRaceEventIndParticipationMessage {}
	public static class FailedToGetRaceEventIndParticipationMessage {}

	public static class GotRaceEventTeamRaceDetailsMessage {}
	public static class FailedToGetRaceEventTeamRaceDetailsMessage {}

	/**
	 * Posted by the clickable event name in the header.
	 */
	public static class GoToSpecialEventFromRaceMessage {}
}
