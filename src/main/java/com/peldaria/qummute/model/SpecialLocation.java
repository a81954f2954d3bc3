/*
 * Extends Location with the details of one special location. fetchSpecialLocation loads the record
 * for the current location id, stores provider and website, and hands the rest to the inherited
 * parser. It announces the result with an EventBus message. getTypeName, getTitle and getSubtitle
 * build display strings on first use and keep them until a setter replaces them. getTitle reads
 * the cached type name, so getTypeName(context) or setTypeName has to run first for the title to
 * fall back to it.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import com.peldaria.qummute.AppResources;

import java.io.Serializable;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialLocation extends Location implements Serializable {
	private Date mUpdatedDate;
	private String mProvider;
	private String mWebsite;
	private String mTypeName;
	private String mTitle;
	private String mSubtitle;
	/**
	 * Transient, so it is not serialized; after deserialization it is null and the next fetch
	 * builds a new one.
	 */
	private transient WebService mWebService;
	
	public static class GotSpecialLocationMessage {};
	public static class FailedToGetSpecialLocationMessage {};
	
	public SpecialLocation() {
	}
	
	public void fetchSpecialLocation(final Context context) {
		// An id of zero or below fails at once without a request.
		if (getLocationId() > 0) {
			if (mWebService == null) {
				mWebService = new WebService(context);
				mWebService.setDownloadListener(new WebService.DownloadListener() {

					@Override
					public void onDownloadComplete(String result) {
						try {
							JSONObject jsonObjectTop = new JSONObject(result);
							JSONArray jsonArray = jsonObjectTop.getJSONArray("data");
							JSONObject jsonObject = null;
							
							// An empty data array counts as failure.
							if (jsonArray.length() > 0) {
								jsonObject = jsonArray.getJSONObject(0);
								
								if (jsonObject != null) {	
									mProvider = WebService.optString(jsonObject, "provider");
									mWebsite = WebService.optString(jsonObject, "website");
									
									saveLocationFromJSONObject(jsonObject);

									// Set only on success, so after a failure it keeps its
									// previous value.
									mUpdatedDate = new Date();
									
									EventBus.getDefault().post(new GotSpecialLocationMessage());
								} else {
									EventBus.getDefault().post(new FailedToGetSpecialLocationMessage());
								}
								
							} else {
								EventBus.getDefault().post(new FailedToGetSpecialLocationMessage());
							}
						}
						catch (Exception e) {
							EventBus.getDefault().post(new FailedToGetSpecialLocationMessage());
						}
					}

					@Override
					public void onDownloadFailed(Exception e) {
						EventBus.getDefault().post(new FailedToGetSpecialLocationMessage());
					}
				});
			}

			String url = "/public/parkandrides/" + getLocationId();
			mWebService.callQummuteWebservice(url, "GET", null, null, null, false, null);
		} else {
			EventBus.getDefault().post(new FailedToGetSpecialLocationMessage());
		}
	}
	
	public String getProvider() {
		return mProvider;
	}
	
	public String getWebsite() {
		return mWebsite;
	}
	
	public Date getUpdatedDate() {
		return mUpdatedDate;
	}
	
	public String getTypeName(Context context) {
		// An empty string counts as unset and is worked out again.
		if ((mTypeName != null) && !mTypeName.isEmpty()) {
			return mTypeName;
		}

		// Types outside 1001 to 1006 leave mTypeName unchanged, so it may come back null.
		switch (getLocationType()) {
			case 1001:
				mTypeName = context.getString(AppResources.string.special_location_type_name_park_and_ride);
				break;

			case 1002:
				mTypeName = context.getString(AppResources.string.special_location_type_name_bike_share);
				break;

			case 1003:
				mTypeName = context.getString(AppResources.string.special_location_type_name_car_share);
				break;

			case 1004:
				mTypeName = context.getString(AppResources.string.special_location_type_name_ev_charging);
				break;

			case 1005:
				mTypeName = context.getString(AppResources.string.special_location_type_name_hitching_post);
				break;

			case 1006:
				mTypeName = context.getString(AppResources.string.special_location_type_name_bike_rack);
				break;

			default:
				break;
		}

		return mTypeName;
	}

	public void setTypeName(String typeName) {
		mTypeName = typeName;
	}

	public String getTitle() {
		if ((mTitle != null) && !mTitle.isEmpty()) {
			return mTitle;
		}

		// For 1001 the title is the type name; for 1002 to 1006 a non-empty provider wins over the
		// type name. Other types leave mTitle unset, and a null result is worked out again on the
		// next call.
		switch (getLocationType()) {
			case 1001:
				mTitle = mTypeName;
				break;

			case 1002:
			case 1003:
			case 1004:
			case 1005:
			case 1006:

				if ((mProvider != null) && !mProvider.isEmpty()) {
					mTitle = mProvider;
				} else {
					mTitle = mTypeName;
				}

				break;

			default:
				break;
		}

		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getSubtitle() {
		if ((mSubtitle != null) && !mSubtitle.isEmpty()) {
			return mSubtitle;
		}

		// With no name, or for type 1001, the subtitle is the address alone, or null when the
		// address is empty.
		if ((getName() == null) || getName().isEmpty() || (getLocationType() == 1001)) {
			if (!getAddress().getAddress().isEmpty()) {
				mSubtitle = getAddress().getAddress();
			} else {
				mSubtitle = null;
			}
		} else {
			if (!getAddress().getAddress().isEmpty()) {
				// Avoids repeating the name: name "Elm Lot" with address "Elm Lot, 5 Main St"
				// gives the address alone, while address "5 Main St" gives "Elm Lot, 5 Main St".
				if (getAddress().getAddress().startsWith(getName())) {
					mSubtitle = getAddress().getAddress();
				} else {
					mSubtitle = getName() + ", " + getAddress().getAddress();
				}
			} else {
				mSubtitle = getName();
			}
		}

		return mSubtitle;
	}

	public void setSubtitle(String subtitle) {
		mSubtitle = subtitle;
	}
}
