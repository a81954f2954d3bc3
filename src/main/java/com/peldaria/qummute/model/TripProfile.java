/*
 * Represents a saved trip profile, which is a Trip plus a profile id and an optional recurrence,
 * and runs the web calls that load it, save it and stop its recording. Each call clears a stored
 * error or sets a busy flag, then starts one request. On completion it records the outcome in a
 * field and posts one of the nested message classes on the default EventBus, and subscribers read
 * the outcome through the getters. Parsing goes through saveTripProfileFromJSONObject, which
 * applies the profile fields and then the base Trip parse.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TripProfile extends Trip implements Serializable {

	private int mTripProfileId;
	private TripRecurrence mRecurrence;
	private Exception  mErrorGettingProfile;
	private boolean mGettingProfile;
	private Date mProfileUpdatedDate;
	private BaseException mErrorPostingTripProfile;
	private BaseException mErrorStoppingRecording;

	/**
	 * Transient, so a deserialized profile starts with null here and builds a new service on its
	 * next fetch.
	 */
	private transient WebService mFetchTripProfileWebService;

	public TripProfile() {
		init();
	}

	public TripProfile(Context context, JSONObject jsonObject) {
		init();
		saveTripProfileFromJSONObject(context, jsonObject);
	}

	private void init() {
	}

	/**
	 * Keys absent from jsonObject leave current values untouched, and a null object changes
	 * nothing.
	 */
	public void saveTripProfileFromJSONObject(Context context, JSONObject jsonObject) {
		if (jsonObject != null) {

			if (jsonObject.has("name")) { setName(WebService.optString(jsonObject, "name")); }
			if (jsonObject.has("id")) { mTripProfileId = jsonObject.optInt("id", 0); }

			JSONObject recurrenceObject = null;
			if (jsonObject.has("recurrence")) { recurrenceObject = jsonObject.optJSONObject("recurrence"); }
			// Recurrence may arrive under "recurrence" or, failing that, "recurring"; if neither
			// holds an object, the existing recurrence is kept.
			if (recurrenceObject == null && jsonObject.has("recurring")) { recurrenceObject = jsonObject.optJSONObject("recurring"); }
			if (recurrenceObject != null) {
				mRecurrence = new TripRecurrence(recurrenceObject);
			}

			saveTripFromJSONObject(context, jsonObject);
			// Runs after the base parse, so the profile always ends with trip id 0 whatever the
			// JSON held.
			setTripId(0);
		}
	}

	/**
	 * Ignored while a fetch is in flight, and a profile without a positive id fails at once with a
	 * null error. Success needs a "data" object in the reply and an id that is still positive
	 * after parsing it.
	 */
	public void fetchTripProfile(final Context context) {
		if (!mGettingProfile) {
			if (mTripProfileId > 0) {
				mGettingProfile = true;
				mErrorGettingProfile = null;


				// The service and its listener are created once and reused, so the listener keeps
				// the context from the first call.
				if (mFetchTripProfileWebService == null) {
					mFetchTripProfileWebService = new WebService(context.getApplicationContext());
					mFetchTripProfileWebService.setDownloadListener(new WebService.DownloadListener() {

						@Override
						public void onDownloadComplete(final String result) {
							try {
								JSONObject resultObject = ((new JSONObject(result)).optJSONObject("data"));
								if (resultObject != null) {

									saveTripProfileFromJSONObject(context, resultObject);

									if (mTripProfileId > 0) {
										mGettingProfile = false;
										mProfileUpdatedDate = new Date();
										EventBus.getDefault().post(new GotTripProfileMessage());
									} else {
										failedToGetTripProfile(null);
									}
								} else {
									failedToGetTripProfile(null);
								}

							} catch (Exception ex) {
								failedToGetTripProfile(ex);
							}
						}

						@Override
						public void onDownloadFailed(Exception ex) {
							failedToGetTripProfile(ex);
						}
					});
				}

				mFetchTripProfileWebService.callQummuteWebservice("/member/tripprofiles/" + getTripProfileId(), "GET", null, null, null, false, null);
			} else {
				failedToGetTripProfile(null);
			}

		}

	}

	/**
	 * Clears the busy flag and update time before posting, so subscribers see a consistent failed
	 * state. ex is null when the reply had no data or no id.
	 */
	private void failedToGetTripProfile(Exception ex) {
		mErrorGettingProfile = ex;
		mGettingProfile = false;
		mProfileUpdatedDate = null;
		EventBus.getDefault().post(new FailedToGetTripProfileMessage());
	}

	/**
	 * The stored error is cleared before the request. webServiceErrorWithStatusCode judges the
	 * reply, and a null result posts PostedTripProfileMessage.
	 */
	public void postTripProfile(Context context) {

		mErrorPostingTripProfile = null;
		WebService webService = new WebService(context.getApplicationContext());
		webService.setDownloadListener(new WebService.DownloadListener() {

			@Override
			public void onDownloadComplete(final String result) {
				mErrorPostingTripProfile = webServiceErrorWithStatusCode(result, mErrorPostingTripProfile);
				if (mErrorPostingTripProfile == null) {
					EventBus.getDefault().post(new PostedTripProfileMessage());
				} else {
					EventBus.getDefault().post(new FailedToPostTripProfileMessage());
				}
			}

			@Override
			public void onDownloadFailed(Exception ex) {
				mErrorPostingTripProfile = webServiceErrorWithStatusCode(ex.getLocalizedMessage(), mErrorPostingTripProfile);
				EventBus.getDefault().post(new FailedToPostTripProfileMessage());
			}
		});

		Map<String,Object> params = postTripParametersMap();
		// A profile without a positive id is sent with id "-1".
		params.put("id", mTripProfileId > 0 ? String.valueOf(mTripProfileId) : "-1");
		
		// Recurrence fields are sent only when a start date exists; dates go as epoch
		// milliseconds, and days and drivers are added as collections only when non-empty.
		if (mRecurrence != null && mRecurrence.getStartDate() != null) {
			params.put("recurring[start]", String.valueOf(mRecurrence.getStartDate().getTime()));
			if (mRecurrence.getEndDate() != null) {
				params.put("recurring[end]", String.valueOf(mRecurrence.getEndDate().getTime()));
			}
			if (mRecurrence.getDays() != null && !mRecurrence.getDays().isEmpty()) {
				params.put("recurring[days][]", mRecurrence.getDays());
			}
			if (mRecurrence.getDrivers() != null && !mRecurrence.getDrivers().isEmpty()) {
				params.put("recurring[drivers][]", mRecurrence.getDrivers());
			}
		}
		
		webService.callQummuteWebservice("/member/v2/tripprofiles/put", "POST", null, null, params, false, null);
	}

	/**
	 * A numeric "data.status" above 0 is stored as a BaseException and reported as a failure,
	 * while 0 or no status counts as success. Example: status 2 yields BaseException(2) and
	 * FailedToStopRecordingTripProfileMessage.
	 */
	public void stopRecording(Context context) {
		mErrorStoppingRecording = null;
		WebService webService = new WebService(context.getApplicationContext());
		webService.setDownloadListener(new WebService.DownloadListener() {

			@Override
			public void onDownloadComplete(final String result) {

				try {
					JSONObject resultObject = ((new JSONObject(result)).optJSONObject("data"));
					if (resultObject != null && resultObject.has("status")) {
						int errorCode = resultObject.optInt("status", 0);
						if (errorCode > 0) {
							mErrorStoppingRecording = new BaseException(errorCode);
						}
					}
					if (mErrorStoppingRecording == null) {
						EventBus.getDefault().post(new StoppedRecordingTripProfileMessage());
					} else {
						EventBus.getDefault().post(new FailedToStopRecordingTripProfileMessage());
					}

				} catch (Exception ex) {
					mErrorStoppingRecording = new BaseException(ex);
					EventBus.getDefault().post(new FailedToStopRecordingTripProfileMessage());
				}
			}

			@Override
			public void onDownloadFailed(Exception ex) {
				mErrorStoppingRecording = new BaseException(ex);
				EventBus.getDefault().post(new FailedToStopRecordingTripProfileMessage());
			}
		});

		webService.callQummuteWebservice("/member/tripprofiles/" + mTripProfileId + "/stoprecording", "GET", null, null, null, false, null);
	}



	public int getTripProfileId() {
		return mTripProfileId;
	}

	public TripRecurrence getRecurrence() {
		return mRecurrence;
	}

	public Date getProfileUpdatedDate() {
		return mProfileUpdatedDate;
	}

	public Exception getErrorGettingProfile() {
		return mErrorGettingProfile;
	}

	public BaseException getErrorPostingTripProfile() {
		return mErrorPostingTripProfile;
	}

	public BaseException getErrorStoppingRecording() {
		return mErrorStoppingRecording;
	}


	public boolean isGettingProfile() {
		return mGettingProfile;
	}

	public void setTripProfileId(int tripProfileId) {
		mTripProfileId = tripProfileId;
	}

	public void setRecurrence(TripRecurrence recurrence) {
		mRecurrence = recurrence;
	}

	/**
	 * They carry no data and only signal which outcome happened; the matching getters hold the
	 * details.
	 */
	public static class GotTripProfileMessage {};
	public static class PostedTripProfileMessage {};
	public static class StoppedRecordingTripProfileMessage {};
	public static class FailedToGetTripProfileMessage {};
	public static class FailedToPostTripProfileMessage {};
	public static class FailedToStopRecordingTripProfileMessage {};

}
