/*
 * Holds one app-wide copy of the member's trip sync sources, fetched from the server, and drives
 * the connect, disconnect and trip-import requests for them. Each public action starts an
 * asynchronous WebService call. Its listener updates fields here and then posts one of the empty
 * nested message classes on the default EventBus, so screens react to the event and read the state
 * through the getters. fetchSettings serves the cached settings for up to 600 seconds, and a
 * failure or clearSettings empties them so the next fetch goes to the network. An OAuth result
 * enters through oAuthCompletedWithSource, which records the source code that saveAuthorization
 * and errorAuthorizingSource later use.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import com.peldaria.qummute.AppResources;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TripSyncSettings {
	/**
	 * Created lazily by get() and shared by every caller.
	 */
	private static TripSyncSettings sTripSyncSettings;
	
	/**
	 * Each source setting stays null until a fetch returns its key, and is nulled again by
	 * clearSettings or a failed fetch.
	 */
	private TripSyncSetting mCarma;
	private TripSyncSetting mFitbit;
	private TripSyncSetting mGarmin;
	private TripSyncSetting mLoveToRide;
	private TripSyncSetting mStrava;
	
	/**
	 * Time of the last successful fetch; null means there is no cache, so the next fetchSettings
	 * call goes to the network.
	 */
	private Date mUpdatedDate;
	
	private Exception mErrorFetchingTripSyncSettings;
	/**
	 * True while the settings request is in flight, so repeated fetchSettings calls start no
	 * second request.
	 */
	private boolean mGettingTripSyncSettings;
	/**
	 * Numeric source code from the last OAuth result; saveAuthorization sends it as the type
	 * parameter, and errorAuthorizingSource uses it to pick the source named in the error text.
	 */
	private int mServiceBeingAuthorized;
	/**
	 * True while the authorize request is in flight; saveAuthorization ignores calls until a
	 * listener clears it.
	 */
	private boolean mAuthorizingTripSyncSource;
	/**
	 * Built by errorAuthorizingSource and kept until clearOAuthErrorMessage is called.
	 */
	private String mOAuthErrorMessage;
	/**
	 * Trip counts from the latest update request of each source; each is reset to 0 when its
	 * request starts.
	 */
	private int mCarmaTripsSynced;
	private int mFitbitTripsSynced;
	private int mStravaTripsSynced;
	/**
	 * Forces the next fetchSettings call past the cache. It is set by refreshSettings or when the
	 * cache is older than 600 seconds, and cleared once a fetch ends.
	 */
	private boolean mRefresh;
	
	/**
	 * Each web service and its listener are built on first use and reused for later calls of the
	 * same action.
	 */
	private transient WebService mWebService;
	private transient WebService mSaveAuthorizationWebService;
	private transient WebService mUpdateCarmaTripsWebService;
	private transient WebService mUpdateFitbitTripsWebService;
	private transient WebService mUpdateStravaTripsWebService;

	/**
	 * The nested classes carry no data: each is posted on the default EventBus only as a signal,
	 * and subscribers read the result from the singleton's getters.
	 */
	public static class GotTripSyncSettingsMessage {
		
	}
	
	public static class FailedToGetTripSyncSettingsMessage {
		
	}
	
	public static class UpdatedCarmaTripsMessage {
		
	}
	
	public static class FailedToUpdateCarmaTripsMessage {
		
	}
	
	public static class UpdatedFitbitTripsMessage {
		
	}
	
	public static class FailedToUpdateFitbitTripsMessage {
		
	}
	
	public static class UpdatedStravaTripsMessage {
		
	}
	
	public static class FailedToUpdateStravaTripsMessage {
		
	}
	
	public static class TripSyncSettingsAuthorizationFailedMessage {
		
	}
	
	public static class AddedSyncedTripsMessage {
		
	}
	
	public static class DisconnectedFromFitbitMessage {
		
	}
	
	public static class FailedToDisconnectFromFitbitMessage {
		
	}
	
	public static class DisconnectedFromCarmaMessage {
		
	}
	
	public static class FailedToDisconnectFromCarmaMessage {
		
	}
	
	public static class DisconnectedFromLoveToRideMessage {
		
	}
	
	public static class FailedToDisconnectFromLoveToRideMessage {
		
	}
	
	public static class DisconnectedFromStravaMessage {
		
	}
	
	public static class FailedToDisconnectFromStravaMessage {
		
	}
	
	public static class DisconnectedFromGarminMessage {
		
	}
	
	public static class FailedToDisconnectFromGarminMessage {
		
	}
	
	/**
	 * Creates the shared instance on the first call, with no locking.
	 */
	public static TripSyncSettings get() {
		if (sTripSyncSettings == null) {
			sTripSyncSettings = new TripSyncSettings();
		}
		
		return sTripSyncSettings;
	}
	
	private TripSyncSettings() {
		
	}
	
	/**
	 * Posts GotTripSyncSettingsMessage at once when the cached settings are fresh. Otherwise it
	 * starts one request to /member/tripsyncing and posts a got or failed message when that
	 * request ends.
	 */
	public void fetchSettings(final Context context) {
		final Context appContext = context.getApplicationContext();
		
		if (mUpdatedDate != null) {
			// Cache age in whole seconds. For example, a fetch made 700000 ms ago gives 700, which
			// is over 600 and forces a refresh.
			int age = (int) (((new Date()).getTime() - mUpdatedDate.getTime()) / 1000);
			
			if (age > 600) {
				mRefresh = true;
			}
		}
		
		// A fresh cache is answered from memory without a request.
		if (mUpdatedDate != null && !mRefresh) {
			EventBus.getDefault().post(new GotTripSyncSettingsMessage());
			return;
		}
		
		// If a request is already running, this call returns without posting; the caller gets the
		// message posted when that request finishes.
		if (mGettingTripSyncSettings == false) {
			mGettingTripSyncSettings = true;
			mErrorFetchingTripSyncSettings = null;
			
			// The web service and its listener are made once and reused, so the listener captures
			// the application context of that first call.
			if (mWebService == null) {
				mWebService = new WebService(appContext);
				mWebService.setDownloadListener(new WebService.DownloadListener() {
					@Override
					public void onDownloadComplete(String output) {
						try {
							JSONObject rootObject = new JSONObject(output);
							// getJSONObject throws when data is absent, which sends the response
							// to failedToGetSettings.
							JSONObject data = rootObject.getJSONObject("data");
						
							// Each source is rebuilt only when its key is present; a missing key
							// leaves any earlier setting object in place. The number passed with
							// each key is the source code also used by oAuthCompletedWithSource,
							// the update requests and the disconnect requests.
							if (data.has("gocarma")) {
								JSONObject carma = data.optJSONObject("gocarma");
								
								mCarma = new TripSyncSetting(appContext, 11);
								mCarma.saveTripSyncSettingFromJSONObject(carma);
							}
							
							if (data.has("fitbit")) {
								JSONObject fitbit = data.optJSONObject("fitbit");
								
								mFitbit = new TripSyncSetting(appContext, 10);
								mFitbit.saveTripSyncSettingFromJSONObject(fitbit);
							}
							
							if (data.has("garmin")) {
								JSONObject garmin = data.optJSONObject("garmin");
								
								mGarmin = new TripSyncSetting(appContext, 9);
								mGarmin.saveTripSyncSettingFromJSONObject(garmin);
							}
							
							if (data.has("love_to_ride")) {
								JSONObject loveToRide = data.optJSONObject("love_to_ride");
								
								mLoveToRide = new TripSyncSetting(appContext, 8);
								mLoveToRide.saveTripSyncSettingFromJSONObject(loveToRide);
							}
							
							if (data.has("strava")) {
								JSONObject strava = data.optJSONObject("strava");
								
								mStrava = new TripSyncSetting(appContext, 2);
								mStrava.saveTripSyncSettingFromJSONObject(strava);
							}
							
							// State is updated before the event is posted, so subscribers see the
							// new date and a cleared flag.
							mGettingTripSyncSettings = false;
							mRefresh = false;
							mUpdatedDate = new Date();
							
							EventBus.getDefault().post(new GotTripSyncSettingsMessage());
						}
				    	catch (Exception e) {
				    		failedToGetSettings(e);
				    	}
					}
					
					@Override
					public void onDownloadFailed(Exception e) {
						failedToGetSettings(e);
					}
				});
			}
			
			mWebService.callQummuteWebservice("/member/tripsyncing", "GET", null, null, null, false, null);
		}
	}
	
	/**
	 * Stores the error, drops every cached setting and resets the request flags, so the next
	 * fetchSettings call makes a new request rather than serving partial data.
	 */
	private void failedToGetSettings(Exception e) {
		mErrorFetchingTripSyncSettings = e;
		
		clearSettings();
		
		mGettingTripSyncSettings = false;
		mUpdatedDate = null;
		mRefresh = false;
		
		EventBus.getDefault().post(new FailedToGetTripSyncSettingsMessage());
	}
	
	public void refreshSettings(Context context) {
		mRefresh = true;
		
		fetchSettings(context);
	}
	
	/**
	 * Nulls the five settings and the date, which makes the next fetchSettings call request again.
	 * It leaves the in-flight flag and mRefresh as they are.
	 */
	public void clearSettings() {
		mCarma = null;
		mFitbit = null;
		mGarmin = null;
		mLoveToRide = null;
		mStrava = null;
		
		mUpdatedDate = null;
	}
	
	/**
	 * Handles the result of an OAuth flow. type must parse to one of the five source codes; then a
	 * non-empty message is reported as an error ahead of any token, and a non-empty token is sent
	 * to the server. When both are empty, nothing happens.
	 */
	public void oAuthCompletedWithSource(Context context, String type, String token, String message, String user) {
		if (type != null && !type.isEmpty()) {
			try {
				// A non-numeric type becomes -1, which the check below rejects; the field keeps
				// that value.
				mServiceBeingAuthorized = Integer.parseInt(type);
			}
			catch (Exception e) {
				mServiceBeingAuthorized = -1;
			}
			
			// Only the supported trip sync sources are handled.
			if (mServiceBeingAuthorized != 11 &&
				mServiceBeingAuthorized != 10 &&
				mServiceBeingAuthorized != 9 &&
				mServiceBeingAuthorized != 8 &&
				mServiceBeingAuthorized != 2) {
				
				return;
			}
			
			if (message != null && !message.isEmpty()) {
				// Error code 0 falls to the default branch of errorAuthorizingSource, so the
				// message is appended to the generic text.
				errorAuthorizingSource(context, 0, message);
			}
			else if (token != null && !token.isEmpty()) {
				saveAuthorization(context, token, user);
			}
		}
	}
	
	/**
	 * Posts the OAuth token for the source in mServiceBeingAuthorized. On success it refreshes the
	 * settings so the new connection state is read back; on failure it builds an error message.
	 */
	private void saveAuthorization(final Context context, String token, String user) {
		if (!mAuthorizingTripSyncSource) {
			mAuthorizingTripSyncSource = true;
			
			if (mSaveAuthorizationWebService == null) {
				mSaveAuthorizationWebService = new WebService(context.getApplicationContext());
				// The listener keeps the context of the first call and uses it for every later
				// refresh and error message.
				mSaveAuthorizationWebService.setDownloadListener(new WebService.DownloadListener() {
					@Override
					public void onDownloadComplete(String output) {
						try {
							JSONObject rootObject = new JSONObject(output);
							JSONObject data = rootObject.getJSONObject("status");
							
							// Cleared before branching, so the refresh or error handler may start
							// another authorization.
							mAuthorizingTripSyncSource = false;
							
							// A missing status code defaults to 200, so a response without one
							// counts as success.
							int statusCode = data.optInt("status", 200);
							String statusMessage = data.optString("descriptiob", "");
							
							if (statusCode == 200) {
								refreshSettings(context);
							}
							else {
								errorAuthorizingSource(context, statusCode, statusMessage);
							}
						}
				    	catch (Exception e) {
				    		// A malformed response is handled like a failed request, which also
				    		// clears the in-flight flag.
				    		onDownloadFailed(e);
				    	}
					}
					
					@Override
					public void onDownloadFailed(Exception e) {
						int statusCode = 0;
						
						mAuthorizingTripSyncSource = false;
						
						String statusMessage = "";
						
						// Code and message are pulled out of the exception text by the WebService
						// helpers. With a null exception they stay 0 and empty, which gives the
						// generic message.
						if (e != null) {
							statusMessage = mSaveAuthorizationWebService.getErrorMessageFromJSONString(e.getMessage());
							statusCode = mSaveAuthorizationWebService.getErrorCodeFromException(e.getMessage());
						}
						
						errorAuthorizingSource(context, statusCode, statusMessage);
					}
				});
			}
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", String.valueOf(mServiceBeingAuthorized));
			params.put("token", token);
			
			if (user != null && !user.isEmpty()) {
				params.put("user", user);
			}
			
			mSaveAuthorizationWebService.callQummuteWebservice("/member/v2/tripsyncing/authorize", "POST", null, null, params, false, null);
		}
	}
	
	/**
	 * Builds mOAuthErrorMessage for the source being authorized and posts
	 * TripSyncSettingsAuthorizationFailedMessage. tripSyncSource stays null when the code matches
	 * none of the five sources or that source was never fetched; either way it is passed as the
	 * format argument of the string.
	 */
	private void errorAuthorizingSource(Context context, int errorCode, String errorMessage) {
		TripSyncSetting tripSyncSource = null;
		
		if (mServiceBeingAuthorized == 11) {
			tripSyncSource = getCarma();
		}
		else if (mServiceBeingAuthorized == 10) {
			tripSyncSource = getFitbit();
		}
		else if (mServiceBeingAuthorized == 9) {
			tripSyncSource = getGarmin();
		}
		else if (mServiceBeingAuthorized == 8) {
			tripSyncSource = getLoveToRide();
		}
		else if (mServiceBeingAuthorized == 2) {
			tripSyncSource = getStrava();
		}
		
		// Codes 500, 501 and 502 each get a fixed message and ignore errorMessage. Any other code,
		// such as 0 with message "denied", gives the generic text followed by a space and
		// "denied".
		switch (errorCode) {
			case 500:
				mOAuthErrorMessage = context.getString(AppResources.string.trip_sync_settings_error_connecting, tripSyncSource);
				break;
			case 501:
				mOAuthErrorMessage = context.getString(AppResources.string.trip_sync_settings_error_connecting_another_user_connected_to_account, tripSyncSource);
				break;
			case 502:
				mOAuthErrorMessage = context.getString(AppResources.string.trip_sync_settings_error_connecting_could_not_authenticate, tripSyncSource);
				break;
			default:
				mOAuthErrorMessage = context.getString(AppResources.string.trip_sync_settings_error_connecting, tripSyncSource);
				
				if (errorMessage != null && !errorMessage.isEmpty()) {
					mOAuthErrorMessage += " " + errorMessage;
				}
				
				break;
		}
		
		
		EventBus.getDefault().post(new TripSyncSettingsAuthorizationFailedMessage());
	}
	
	public void clearOAuthErrorMessage() {
		mOAuthErrorMessage = null;
	}
	
	/**
	 * Asks the server to pull trips for source code 11 and stores the returned trip_count.
	 * AddedSyncedTripsMessage is posted only for a count above 0, and then before
	 * UpdatedCarmaTripsMessage. There is no in-flight guard, so each call sends a request.
	 */
	public void updateCarmaTrips(Context context) {
		if (mUpdateCarmaTripsWebService == null) {
			mUpdateCarmaTripsWebService = new WebService(context.getApplicationContext());
			mUpdateCarmaTripsWebService.setDownloadListener(new WebService.DownloadListener() {
				@Override
				public void onDownloadComplete(String output) {
					try {
						JSONObject rootObject = new JSONObject(output);
						JSONObject data = rootObject.optJSONObject("data");
						
						// A response without data or trip_count leaves the count at 0 but is still
						// reported as updated.
						if (data != null && data.has("trip_count")) {
							int trips = data.optInt("trip_count", 0);
							
							mCarmaTripsSynced = trips;
							
							if (mCarmaTripsSynced > 0) {
								EventBus.getDefault().post(new AddedSyncedTripsMessage());
							}
						}
						
						EventBus.getDefault().post(new UpdatedCarmaTripsMessage());
					}
			    	catch (Exception e) {
			    		EventBus.getDefault().post(new FailedToUpdateCarmaTripsMessage());
			    	}					
				}
				
				@Override
				public void onDownloadFailed(Exception e) {
					EventBus.getDefault().post(new FailedToUpdateCarmaTripsMessage());
				}
			});
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("source", String.valueOf(11));
		
		// Reset before the request so the getter reads 0 until a count arrives.
		mCarmaTripsSynced = 0;
		
		mUpdateCarmaTripsWebService.callQummuteWebservice("/member/tripsyncing/update", "GET", null, params, null, false, null);
	}
	
	/**
	 * Same flow as updateCarmaTrips for source code 10, with its own count and messages.
	 */
	public void updateFitbitTrips(Context context) {
		if (mUpdateFitbitTripsWebService == null) {
			mUpdateFitbitTripsWebService = new WebService(context.getApplicationContext());
			mUpdateFitbitTripsWebService.setDownloadListener(new WebService.DownloadListener() {
				@Override
				public void onDownloadComplete(String output) {
					try {
						JSONObject rootObject = new JSONObject(output);
						JSONObject data = rootObject.optJSONObject("data");
						
						if (data != null && data.has("trip_count")) {
							int trips = data.optInt("trip_count", 0);
							
							mFitbitTripsSynced = trips;
							
							if (mFitbitTripsSynced > 0) {
								EventBus.getDefault().post(new AddedSyncedTripsMessage());
							}
						}
						
						EventBus.getDefault().post(new UpdatedFitbitTripsMessage());
					}
			    	catch (Exception e) {
			    		EventBus.getDefault().post(new FailedToUpdateFitbitTripsMessage());
			    	}					
				}
				
				@Override
				public void onDownloadFailed(Exception e) {
					EventBus.getDefault().post(new FailedToUpdateFitbitTripsMessage());
				}
			});
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("source", String.valueOf(10));
		
		mFitbitTripsSynced = 0;
		
		mUpdateFitbitTripsWebService.callQummuteWebservice("/member/tripsyncing/update", "GET", null, params, null, false, null);
	}
	
	/**
	 * Same flow as updateCarmaTrips for source code 2, with its own count and messages.
	 */
	public void updateStravaTrips(Context context) {
		if (mUpdateStravaTripsWebService == null) {
			mUpdateStravaTripsWebService = new WebService(context.getApplicationContext());
			mUpdateStravaTripsWebService.setDownloadListener(new WebService.DownloadListener() {
				@Override
				public void onDownloadComplete(String output) {
					try {
						JSONObject rootObject = new JSONObject(output);
						JSONObject data = rootObject.optJSONObject("data");
						
						if (data != null && data.has("trip_count")) {
							int trips = data.optInt("trip_count", 0);
							
							mStravaTripsSynced = trips;
							
							if (mStravaTripsSynced > 0) {
								EventBus.getDefault().post(new AddedSyncedTripsMessage());
							}
						}
						
						EventBus.getDefault().post(new UpdatedStravaTripsMessage());
					}
			    	catch (Exception e) {
			    		EventBus.getDefault().post(new FailedToUpdateStravaTripsMessage());
			    	}					
				}
				
				@Override
				public void onDownloadFailed(Exception e) {
					EventBus.getDefault().post(new FailedToUpdateStravaTripsMessage());
				}
			});
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("source", String.valueOf(2));
		
		mStravaTripsSynced = 0;
		
		mUpdateStravaTripsWebService.callQummuteWebservice("/member/tripsyncing/update", "GET", null, params, null, false, null);
	}
	
	/**
	 * Sends an empty token for source code 11 to the authorize endpoint. A new WebService is made
	 * on every call. On any completed response, the cached setting, if loaded, is marked
	 * disconnected without reading the body.
	 */
	public void disconnectFromCarma(Context context) {
		WebService webService = new WebService(context.getApplicationContext());
		webService.setDownloadListener(new WebService.DownloadListener() {
			@Override
			public void onDownloadComplete(String output) {
				if (getCarma() != null) {
					getCarma().setConnected(false);
				}
				
				EventBus.getDefault().post(new DisconnectedFromCarmaMessage());
			}
			
			@Override
			public void onDownloadFailed(Exception e) {
				EventBus.getDefault().post(new FailedToDisconnectFromCarmaMessage());
			}
		});
		
		// An empty token removes the authorization.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(11));
		params.put("token", "");
		
		webService.callQummuteWebservice("/member/v2/tripsyncing/authorize", "POST", null, null, params, false, null);
	}
	
	/**
	 * Same request and handling as disconnectFromCarma for source code 10.
	 */
	public void disconnectFromFitbit(Context context) {
		WebService webService = new WebService(context.getApplicationContext());
		webService.setDownloadListener(new WebService.DownloadListener() {
			@Override
			public void onDownloadComplete(String output) {
				if (getFitbit() != null) {
					getFitbit().setConnected(false);
				}
				
				EventBus.getDefault().post(new DisconnectedFromFitbitMessage());
			}
			
			@Override
			public void onDownloadFailed(Exception e) {
				EventBus.getDefault().post(new FailedToDisconnectFromFitbitMessage());
			}
		});
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(10));
		params.put("token", "");
		
		webService.callQummuteWebservice("/member/v2/tripsyncing/authorize", "POST", null, null, params, false, null);
	}
	
	/**
	 * Same request and handling as disconnectFromCarma for source code 9.
	 */
	public void disconnectFromGarmin(Context context) {
		WebService webService = new WebService(context.getApplicationContext());
		webService.setDownloadListener(new WebService.DownloadListener() {
			@Override
			public void onDownloadComplete(String output) {
				if (getGarmin() != null) {
					getGarmin().setConnected(false);
				}
				
				EventBus.getDefault().post(new DisconnectedFromGarminMessage());
			}
			
			@Override
			public void onDownloadFailed(Exception e) {
				EventBus.getDefault().post(new FailedToDisconnectFromGarminMessage());
			}
		});
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(9));
		params.put("token", "");
		
		webService.callQummuteWebservice("/member/v2/tripsyncing/authorize", "POST", null, null, params, false, null);
	}
	
	/**
	 * Same request and handling as disconnectFromCarma for source code 8.
	 */
	public void disconnectFromLoveToRide(Context context) {
		WebService webService = new WebService(context.getApplicationContext());
		webService.setDownloadListener(new WebService.DownloadListener() {
			@Override
			public void onDownloadComplete(String output) {
				if (getLoveToRide() != null) {
					getLoveToRide().setConnected(false);
				}
				
				EventBus.getDefault().post(new DisconnectedFromLoveToRideMessage());
			}
			
			@Override
			public void onDownloadFailed(Exception e) {
				EventBus.getDefault().post(new FailedToDisconnectFromLoveToRideMessage());
			}
		});
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(8));
		params.put("token", "");
		
		webService.callQummuteWebservice("/member/v2/tripsyncing/authorize", "POST", null, null, params, false, null);
	}
	
	/**
	 * Same request and handling as disconnectFromCarma for source code 2.
	 */
	public void disconnectFromStrava(Context context) {
		WebService webService = new WebService(context.getApplicationContext());
		webService.setDownloadListener(new WebService.DownloadListener() {
			@Override
			public void onDownloadComplete(String output) {
				if (getStrava() != null) {
					getStrava().setConnected(false);
				}
				
				EventBus.getDefault().post(new DisconnectedFromStravaMessage());
			}
			
			@Override
			public void onDownloadFailed(Exception e) {
				EventBus.getDefault().post(new FailedToDisconnectFromStravaMessage());
			}
		});
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(2));
		params.put("token", "");
		
		webService.callQummuteWebservice("/member/v2/tripsyncing/authorize", "POST", null, null, params, false, null);
	}
	
	/**
	 * These source getters return null until a fetch returns that source, and again after
	 * clearSettings or a failed fetch.
	 */
	public TripSyncSetting getCarma() {
		return mCarma;
	}
	
	public TripSyncSetting getFitbit() {
		return mFitbit;
	}
	
	public TripSyncSetting getGarmin() {
		return mGarmin;
	}
	
	public TripSyncSetting getLoveToRide() {
		return mLoveToRide;
	}
	
	public TripSyncSetting getStrava() {
		return mStrava;
	}
	
	public Date getUpdatedDate() {
		return mUpdatedDate;
	}
	
	/**
	 * Set by a failed fetch and reset to null when the next fetch request starts.
	 */
	public Exception getErrorFetchingTripSyncSettings() {
		return mErrorFetchingTripSyncSettings;
	}
	
	public boolean isGettingTripSyncSettings() {
		return mGettingTripSyncSettings;
	}
	
	public boolean isAuthorizingTripSyncSource() {
		return mAuthorizingTripSyncSource;
	}
	
	public String getOAuthErrorMessage() {
		return mOAuthErrorMessage;
	}
	
	/**
	 * Each count is 0 from the start of its update request until a trip_count arrives, and it
	 * stays 0 if the request fails.
	 */
	public int getCarmaTripsSynced() {
		return mCarmaTripsSynced;
	}
	
	public int getFitbitTripsSynced() {
		return mFitbitTripsSynced;
	}
	
	public int getStravaTripsSynced() {
		return mStravaTripsSynced;
	}
}
