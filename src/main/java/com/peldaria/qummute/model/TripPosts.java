/*
 * Keeps one shared, in-memory list of the member's trip posts and calls the Qummute web service to
 * load, add and delete them. fetchPosts hands back the cached list through the callback while it
 * is under ten minutes old; otherwise it downloads, parses and sorts a fresh list. postTrip and
 * deleteTripPost send their request and, on success, chain into fetchPosts with reset so the cache
 * is rebuilt. The loading flag, last-update time, last error and last post status live on the
 * singleton and are read through getters once a callback fires.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripPosts {

	/**
	 * A served cache, a successful download and the logged-out case all pass null; failures pass
	 * the exception that stopped the request or the parse.
	 */
	public interface TripPostsCallbackInterface {
		void doneUpdatingPosts(Exception ex);
	}

	/**
	 * Created lazily by get(); every later call returns the same instance, so all callers share
	 * one post list.
	 */
	private static TripPosts sTripPosts;
	private List<TripPost> mPosts;
	/**
	 * Null means there is no usable cache; it is set only after a successful download and cleared
	 * by clearPosts and by failures.
	 */
	private Date mUpdatedDate;
	private Exception mErrorGettingTripPosts;
	/**
	 * Guards against overlapping downloads; it is true from the request until either listener
	 * method runs.
	 */
	private boolean mGettingTripPosts;
	private int mTripPostErrorCode;


	public static TripPosts get() {
		if (sTripPosts == null) {
			sTripPosts = new TripPosts();
		}
		return sTripPosts;
	}

	private TripPosts() {
		mPosts = new ArrayList<TripPost>();
	}

	/**
	 * Logged-out callers get an immediate null callback and the cache is left as it is. With reset
	 * false and a fresh cache, the callback fires at once and no request is made. If a download is
	 * already running, this call starts nothing and its own callback is not invoked; only the
	 * running request's callback is told the result.
	 */
	public void fetchPosts(final Context context, boolean reset, final TripPostsCallbackInterface callback) {
		if (User.get(context).isLoggedIn()) {
			final Context appContext = context.getApplicationContext();

			// Cached posts expire after ten minutes
			if (mUpdatedDate!= null) {
				// Elapsed time is truncated to whole seconds, so 600.9 s counts as 600 and the
				// cache survives, while 660 s (eleven minutes) exceeds 600 and clears it.
				int secondsFromUpdated = (int)((new Date().getTime() - mUpdatedDate.getTime()) / 1000);
				if (secondsFromUpdated > 600) {
					// clearPosts also nulls mUpdatedDate, so the check below falls through to a
					// fresh download even when reset is false.
					clearPosts();
				}
			}			

			if (mUpdatedDate!= null && !reset) {
				callback.doneUpdatingPosts(null);
				return;
			}


			if (!mGettingTripPosts) {
				mGettingTripPosts = true;
				mErrorGettingTripPosts = null;
				WebService webService = new WebService(appContext);

				webService.setDownloadListener(new WebService.DownloadListener() {

					@Override
					public void onDownloadComplete(final String result) {

						try {

							JSONObject jsonObject = new JSONObject(result);
							// A reply without a "data" array throws here and goes through
							// failedToGetPosts, which empties the cache.
							JSONArray postsArray = jsonObject.getJSONArray("data");

							List<TripPost> tripPosts = new ArrayList<TripPost>();
							if (postsArray.length() > 0) {
								for (int index = 0; index < postsArray.length(); index++) {
									JSONObject postObject = postsArray.getJSONObject(index);
										TripPost post = new TripPost(postObject);
										tripPosts.add(post);
								}								
								tripPosts.sort(Comparators.TripPostComparator);
							}
							// The field is pointed at a new list, so a list obtained earlier from
							// getPosts keeps its old contents and is not refreshed.
							mPosts = tripPosts;
							mGettingTripPosts = false;
							mUpdatedDate = new Date();
							callback.doneUpdatingPosts(null);


						} catch (Exception ex) {
							failedToGetPosts(ex, callback);
						}
					}

					@Override
					public void onDownloadFailed(Exception ex) {
						failedToGetPosts(ex, callback);
					}
				});

				webService.callQummuteWebservice("/member/tripposts", "GET", null, null, null, false, null);
			}

		} else {
			callback.doneUpdatingPosts(null);
		}
	}

	/**
	 * Shared failure path for parse and network errors: it records the error, empties the current
	 * list in place, releases the loading flag and reports ex to the caller.
	 */
	private void failedToGetPosts(Exception ex, final TripPostsCallbackInterface callback) {
		mErrorGettingTripPosts = ex;
		clearPosts();
		mGettingTripPosts = false;
		mUpdatedDate = null;
		callback.doneUpdatingPosts(ex);
	}

	public void clearPosts() {
		mPosts.clear();
		mUpdatedDate = null;
	}

	/**
	 * Any completed response counts as success; its body is not read, and a forced refetch follows
	 * whose callback carries the final result. Network failures go straight to the callback
	 * without touching the cache.
	 */
	public void deleteTripPost(final Context context, TripPost tripPost, final TripPostsCallbackInterface callback) {
		WebService webService = new WebService(context);

		webService.setDownloadListener(new WebService.DownloadListener() {

			@Override
			public void onDownloadComplete(final String result) {
				fetchPosts(context, true, callback);
			}

			@Override
			public void onDownloadFailed(Exception ex) {
				callback.doneUpdatingPosts(ex);
			}
		});
		
		webService.callQummuteWebservice("/member/tripposts/" + tripPost.getPostId() + "/delete", "POST", null, null, null, false, null);
	}

	/**
	 * Reads the first entry of "data.status" from the reply. Example: status [0] or no status
	 * leaves a success code and triggers fetchPosts with reset; status [409] stores 409 in
	 * mTripPostErrorCode and the callback gets a plain Exception. Replies that do not parse pass
	 * their exception to the callback.
	 */
	public void postTrip(final Context context, TripPost tripPost, final TripPostsCallbackInterface callback) {
		WebService webService = new WebService(context);
		webService.setDownloadListener(new WebService.DownloadListener() {

			@Override
			public void onDownloadComplete(final String result) {
				try {
					JSONObject resultObject = (new JSONObject(result)).optJSONObject("data");

					mTripPostErrorCode = 200;
					if (resultObject != null && resultObject.has("status")) {
						JSONArray statuses = resultObject.optJSONArray("status");
						if (statuses != null && statuses.length() > 0) {
							mTripPostErrorCode = statuses.optInt(0, mTripPostErrorCode);
						}
					}

					if (mTripPostErrorCode == 0 || mTripPostErrorCode == 200) {
						fetchPosts(context, true, callback);
					} else {
						callback.doneUpdatingPosts(new Exception());
					}


				} catch (Exception ex) {
					callback.doneUpdatingPosts(ex);
				}
			}

			@Override
			public void onDownloadFailed(Exception ex) {
				callback.doneUpdatingPosts(ex);
			}
		});

		Map<String,String> params = new HashMap<>();

		if (Matches.get().getSearchId() > 0) {
			params.put("search_id", String.valueOf(Matches.get().getSearchId()));
		}

		if (tripPost.getOrigin() != null) {
			// A location with a positive id is sent by id alone; otherwise its name, address parts
			// and coordinates are sent.
			if (tripPost.getOrigin().getLocationId() > 0) {
				params.put("origin[id]", String.valueOf(tripPost.getOrigin().getLocationId()));	
			}
			else {
				params.put("origin[name]", tripPost.getOrigin().getName());
				params.put("origin[street]", tripPost.getOrigin().getAddress().getStreet());
				params.put("origin[city]", tripPost.getOrigin().getAddress().getCity());
				params.put("origin[state]", tripPost.getOrigin().getAddress().getState());
				params.put("origin[zip]", tripPost.getOrigin().getAddress().getZip());
				params.put("origin[lat]", String.valueOf(tripPost.getOrigin().getLatitude()));
				params.put("origin[lng]", String.valueOf(tripPost.getOrigin().getLongitude()));
			}
		}
		
		
		// With trip type 3 and an event destination, only the event destination id is sent and the
		// ordinary destination is skipped; otherwise the destination follows the same
		// id-or-address rule as the origin.
		if (Matches.get().getCriteria().getTripType() == 3 && tripPost.getEventDestination() != null) {
			params.put("destination[event_destination][id]", String.valueOf(tripPost.getEventDestination().getEventDestinationId()));
		} else {
			if (tripPost.getDestination() != null) {
				if (tripPost.getDestination().getLocationId() > 0) {
					params.put("destination[id]", String.valueOf(tripPost.getDestination().getLocationId()));	
				}
				else {
					params.put("destination[name]", tripPost.getDestination().getName());
					params.put("destination[street]", tripPost.getDestination().getAddress().getStreet());
					params.put("destination[city]", tripPost.getDestination().getAddress().getCity());
					params.put("destination[state]", tripPost.getDestination().getAddress().getState());
					params.put("destination[zip]", tripPost.getDestination().getAddress().getZip());
					params.put("destination[lat]", String.valueOf(tripPost.getDestination().getLatitude()));
					params.put("destination[lng]", String.valueOf(tripPost.getDestination().getLongitude()));
				}
			}
		}


		params.put("type_id", String.valueOf(Matches.get().getCriteria().getTripType()));
		params.put("message", tripPost.getMessage());
		if (tripPost.getFirstDate() != null) {
			// Dates are sent as epoch milliseconds, and last_date is sent only together with
			// first_date.
			params.put("first_date", String.valueOf(tripPost.getFirstDate().getTime()));
			if (tripPost.getLastDate() != null) {
				params.put("last_date", String.valueOf(tripPost.getLastDate().getTime()));
			}
		}
		params.put("carpool_drive", tripPost.isCarpoolDrive() ? "true" : "false");
		params.put("carpool_ride", tripPost.isCarpoolRide() ? "true" : "false");
		params.put("transit", tripPost.isTransit() ? "true" : "false");
		params.put("bike", tripPost.isBike() ? "true" : "false");
		params.put("walk", tripPost.isWalk() ? "true" : "false");

		params.put("token", "YOUR_API_TOKEN");
		
		webService.callQummuteWebservice("/member/tripposts/put", "POST", null, null, params, false, null);

	}

	/**
	 * Returns the first cached post whose origin and destination both approximately match o and d
	 * by coordinates. It returns null when nothing matches, when o or d is null, or when the cache
	 * is empty.
	 */
	public TripPost postWithOriginDestination(Location o, Location d) {
		for (TripPost post : mPosts) {
			if (post.getOrigin() != null && post.getDestination() != null && o != null && d != null) {
				if (Coordinates.coordinatesApproximatelyTheSame(post.getOrigin().getLatLng(), o.getLatLng())) {
					if (Coordinates.coordinatesApproximatelyTheSame(post.getDestination().getLatLng(), d.getLatLng())) {
						return post;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the live list: clearPosts empties this same object, while a successful fetch swaps
	 * in a new one.
	 */
	public List<TripPost> getPosts() {
		return mPosts;
	}

	public Date getUpdatedDate() {
		return mUpdatedDate;
	}

	public Exception getErrorGettingTripPosts() {
		return mErrorGettingTripPosts;
	}

	public boolean isGettingTripPosts() {
		return mGettingTripPosts;
	}

	public int getTripPostErrorCode() {
		return mTripPostErrorCode;
	}

}
