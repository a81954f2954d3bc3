/*
 * Keeps one shared cache of two things: the special location types for the operating region, and
 * the special locations inside a boundary around the map centre. fetchTypes and
 * fetchSpecialLocations follow the same pattern. Each drops a cache older than a day and answers
 * at once from a cache that remains; otherwise it marks itself busy and starts one download whose
 * listener stores the parsed result and stamps the time. Each outcome goes to the callback when
 * one is given and to an EventBus message otherwise. The location query filters by the current
 * mTypes, so a fetchTypes that has finished first lets the region's types shape it; before that,
 * the defaults are sent.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialLocations {
	private static SpecialLocations sSpecialLocations;
	private List<SpecialLocation> mLocations = new ArrayList<SpecialLocation>();
	private transient WebService mWebService;
	/**
	 * A separate service for types: each download replaces its service's listener, so a shared
	 * service would let a type fetch and a location fetch overwrite each other's handler.
	 */
	private transient WebService mTypesWebService;
	private Date mUpdatedDate;
	private Date mTypesUpdatedDate;
	private boolean mGettingSpecialLocations;
	/**
	 * Busy flags: while set, a second call to the matching fetch returns without calling its
	 * callback or posting a message.
	 */
	private boolean mGettingTypes;
	private Exception mErrorGettingSpecialLocations;
	private Exception mErrorGettingTypes;
	// Default location types, used until the region's types are fetched
	private List<Integer> mTypes = new ArrayList<>(Arrays.asList(
		1001,
		1002,
		1003,
		1004
	));

	public static class GotSpecialLocationsMessage {};
	public static class GotSpecialLocationTypesMessage {};
	public static class FailedToGetSpecialLocationsMessage {};
	public static class FailedToGetSpecialLocationTypesMessage {};

	/**
	 * Both callbacks get null on success and the exception on failure; when a callback is given,
	 * no EventBus message is posted.
	 */
	public interface FetchSpecialLocationsCallbackInterface {
		void doneFetchingSpecialLocations(Exception e);
	}

	public interface FetchSpecialLocationTypesCallbackInterface {
		void doneFetchingSpecialLocationTypes(Exception e);
	}

	public static SpecialLocations get() {
		if (sSpecialLocations == null) {
			sSpecialLocations = new SpecialLocations();
		}
		
		return sSpecialLocations;
	}
	
	private SpecialLocations() {
	}

	public void fetchTypes(Context context, final FetchSpecialLocationTypesCallbackInterface callback) {
		// Cached types older than one day are discarded
		if (mTypesUpdatedDate != null) {
			long staleTime = new Date().getTime() - mTypesUpdatedDate.getTime();

			// Whole seconds by integer division; more than 86,400 of them, for example 90,000,
			// clears the cache.
			staleTime = staleTime / 1000;

			if (staleTime > 86400) {
				// This empties mTypes itself, not only the date, so getTypes returns an empty list
				// until the new download succeeds.
				clearSpecialLocationTypes();
			}
		}

		if (mTypesUpdatedDate == null) {
			if (!mGettingTypes) {
				mGettingTypes = true;
				mErrorGettingTypes = null;

				if (mTypesWebService == null) {
					mTypesWebService = new WebService(context.getApplicationContext());
				}

					mTypesWebService.setDownloadListener(new WebService.DownloadListener() {
						@Override
						public void onDownloadComplete(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								JSONArray typesJson = jsonObject.optJSONArray("data");

								if ((typesJson != null) && (typesJson.length() > 0)) {
									List<Integer> types = new ArrayList<>();

									for (int i = 0; i < typesJson.length(); i++) {
										// Only Integer elements are kept; data [1001, "x", 1003]
										// gives [1001, 1003].
										Object o = typesJson.get(i);

										if (o instanceof Integer) {
											types.add((Integer) o);
										}
									}

									// An empty or fully skipped array keeps the current mTypes but
									// still counts as success and stamps the date.
									if (!types.isEmpty()) {
										mTypes = types;
									}
								}

								mGettingTypes = false;
								mTypesUpdatedDate = new Date();

								if (callback != null) {
									callback.doneFetchingSpecialLocationTypes(null);
								} else {
									EventBus.getDefault().post(new GotSpecialLocationTypesMessage());
								}
							}
							catch (Exception e) {
								failedToGetTypes(e, callback);
							}
						}

						@Override
						public void onDownloadFailed(Exception e) {
							failedToGetTypes(e, callback);
						}
					});

				// Each request builds its URL from the context passed in, and the listener above
				// reports to this call's callback.
				String url = "/public/regions/" + Branding.get(context).getOperatingRegionId() + "/speciallocations";
				mTypesWebService.callQummuteWebservice(url, "GET", null, null, null, false, null);
			}
		} else {
			if (callback != null) {
				callback.doneFetchingSpecialLocationTypes(null);
			} else {
				EventBus.getDefault().post(new GotSpecialLocationTypesMessage());
			}
		}
	}

	/**
	 * Unlike the location failure path, the type list is left as it is.
	 */
	private void failedToGetTypes(Exception e, FetchSpecialLocationTypesCallbackInterface callback) {
		mErrorGettingTypes = e;

		mGettingTypes = false;
		mTypesUpdatedDate = null;

		if (callback != null) {
			callback.doneFetchingSpecialLocationTypes(e);
		} else {
			EventBus.getDefault().post(new FailedToGetSpecialLocationTypesMessage());
		}
	}

	/**
	 * As with types, the listener is set on every download, so each reports to the callback passed
	 * on its own call.
	 */
	public void fetchSpecialLocations(final Context context, final FetchSpecialLocationsCallbackInterface callback) {
		// Cached locations older than one day are discarded
		if (mUpdatedDate != null) {
			long staleTime = new Date().getTime() - mUpdatedDate.getTime();
			
			staleTime = staleTime / 1000;
			
			if (staleTime > 86400) {
				clearSpecialLocations();
			}
		}

		if (mUpdatedDate == null) {
			if (!mGettingSpecialLocations) {
				mGettingSpecialLocations = true;
				mErrorGettingSpecialLocations = null;
				
				if (mWebService == null) {
					mWebService = new WebService(context.getApplicationContext());
				}
					mWebService.setDownloadListener(new WebService.DownloadListener() {
	
						@Override
						public void onDownloadComplete(String result) {
							try {
								JSONObject jsonObjectTop = new JSONObject(result);
								JSONArray jsonArray = jsonObjectTop.getJSONArray("data");
								JSONObject json = null;
								SpecialLocation location = null;
								List<SpecialLocation> locations = new ArrayList<>();

								if (jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										json = jsonArray.getJSONObject(i);
										
										// Only the inherited fields are filled here; provider and
										// website stay null until fetchSpecialLocation runs on
										// that item.
										location = new SpecialLocation();
										location.saveLocationFromJSONObject(json);
		
										locations.add(location);
									}
								}

								mLocations = locations;
								mGettingSpecialLocations = false;
								mUpdatedDate = new Date();

								if (callback != null) {
									callback.doneFetchingSpecialLocations(null);
								} else {
									EventBus.getDefault().post(new GotSpecialLocationsMessage());
								}
							}
							catch (Exception e) {
								failedToGetSpecialLocations(e, callback);
							}
						}
	
						@Override
						public void onDownloadFailed(Exception e) {
							failedToGetSpecialLocations(e, callback);
						}
					});
				
				Map<String, String> urlParams = new HashMap<>();

				// Fixed default centre, replaced by the branding's map centre when Branding
				// reports the app is branded.
				LatLng mapCenter = new LatLng(37.062367, -95.677014);

				if (Branding.get(context).isBranded()) {
					mapCenter = new LatLng(Branding.get(context).getMapCenterLat(), Branding.get(context).getMapCenterLng());
				}

				// The boundary's northeast and southwest corners become the four bounds parameters
				// below.
				Boundary boundary = new Boundary(mapCenter, 1.6093444978925635E06);

				// Comma-joined type ids; the defaults give "1001,1002,1003,1004", and an empty
				// list gives an empty string.
				urlParams.put("types", mTypes.stream().map(type -> String.valueOf(type)).collect(Collectors.joining(",")));
				urlParams.put("maxResultsAllowed", "9999999");

				try {
					String urlEncodedKey;

					// Keys are percent-encoded because of the brackets: "bounds[0].ne.lng" becomes
					// "bounds%5B0%5D.ne.lng".
					urlEncodedKey = URLEncoder.encode("bounds[0].ne.lng", "UTF-8");
					urlParams.put(urlEncodedKey, String.valueOf(boundary.getNortheast().longitude));

					urlEncodedKey = URLEncoder.encode("bounds[0].ne.lat", "UTF-8");
					urlParams.put(urlEncodedKey, String.valueOf(boundary.getNortheast().latitude));

					urlEncodedKey = URLEncoder.encode("bounds[0].sw.lng", "UTF-8");
					urlParams.put(urlEncodedKey, String.valueOf(boundary.getSouthwest().longitude));

					urlEncodedKey = URLEncoder.encode("bounds[0].sw.lat", "UTF-8");
					urlParams.put(urlEncodedKey, String.valueOf(boundary.getSouthwest().latitude));

					mWebService.callQummuteWebservice("/public/parkandrides", "GET", null, urlParams, null, false, null);
				}
				catch (Exception e) {
				}
			}
		} else {
			if (callback != null) {
				callback.doneFetchingSpecialLocations(null);
			} else {
				EventBus.getDefault().post(new GotSpecialLocationsMessage());
			}
		}
	}

	/**
	 * Clears the list and the date so the next fetch downloads again; the list object returned
	 * earlier by getLocations is emptied in place.
	 */
	private void failedToGetSpecialLocations(Exception e, FetchSpecialLocationsCallbackInterface callback) {
		mErrorGettingSpecialLocations = e;

		clearSpecialLocations();

		mGettingSpecialLocations = false;
		mUpdatedDate = null;

		if (callback != null) {
			callback.doneFetchingSpecialLocations(e);
		} else {
			EventBus.getDefault().post(new FailedToGetSpecialLocationsMessage());
		}
	}

	private void clearSpecialLocationTypes() {
		mTypes.clear();
		mTypesUpdatedDate = null;
	}

	private void clearSpecialLocations() {
		mLocations.clear();
		mUpdatedDate = null;
	}
	
	/**
	 * The live list: a failure empties it in place, while a success swaps in a new list, leaving
	 * earlier holders with the old one.
	 */
	public List<SpecialLocation> getLocations() {
		return mLocations;
	}

	public List<Integer> getTypes() {
		return mTypes;
	}

	public Date getUpdatedDate() {
		return mUpdatedDate;
	}
	
	public Exception getErrorGettingSpecialLocations() {
		return mErrorGettingSpecialLocations;
	}
	
	public boolean isGettingSpecialLocations() {
		return mGettingSpecialLocations;
	}

	public Exception getErrorGettingTypes() {
		return mErrorGettingTypes;
	}
}
