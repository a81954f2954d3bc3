/*
 * Keeps one shared, cached list of special events and loads it from the web service when asked.
 * fetchEvents answers from the cache when it holds a list under a day old and no refresh was
 * requested. Otherwise it starts one download, and the listener either swaps in the parsed list or
 * hands the error to failedToGetEvents. Callers learn the outcome only through
 * GotSpecialEventsMessage or FailedToGetSpecialEventsMessage on the default EventBus, then read
 * the getters. refreshEvents sets a flag that forces the next fetch to the network.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialEvents {
	private static SpecialEvents sSpecialEvents;
	private List<SpecialEvent> mEvents = new ArrayList<SpecialEvent>();
	private Date mUpdatedDate;
	/**
	 * True while a request is outstanding; a fetchEvents call made then returns without posting
	 * anything, and the caller hears the result when that request finishes.
	 */
	private boolean mGettingEvents;
	private Exception mErrorGettingEvents;
	private transient WebService mWebService;
	private boolean mRefresh;

	public static class GotSpecialEventsMessage {}
	public static class FailedToGetSpecialEventsMessage {}

	public static SpecialEvents get() {
		if (sSpecialEvents == null) {
			sSpecialEvents = new SpecialEvents();
		}

		return sSpecialEvents;
	}

	private SpecialEvents() {
	}

	public void fetchEvents(final Context context) {
		final Context appContext = context.getApplicationContext();

		// Cached events older than one day are discarded
		if (mUpdatedDate != null) {
			long staleTime = new Date().getTime() - mUpdatedDate.getTime();

			// Whole seconds by integer division, so a gap of 86,400,999 ms gives 86,400 and is not
			// yet stale.
			staleTime = staleTime / 1000;

			if (staleTime > 86400)
				clearEvents();
		}

		if ((mUpdatedDate != null) && !mRefresh) {
			EventBus.getDefault().post(new GotSpecialEventsMessage());
			return;
		}

		if (!mGettingEvents) {
			mGettingEvents = true;
			mErrorGettingEvents = null;

			// The listener is attached only when the service is first built, so it keeps the
			// application context of that first call.
			if (mWebService == null) {
				mWebService = new WebService(appContext);
				mWebService.setDownloadListener(new WebService.DownloadListener() {

					@Override
					public void onDownloadComplete(String result) {
						try {
							JSONObject jsonObjectTop = new JSONObject(result);
							JSONArray jsonArray = jsonObjectTop.getJSONArray("data");
							List<SpecialEvent> events = new ArrayList<>();

							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject json = jsonArray.getJSONObject(i);

									SpecialEvent event = new SpecialEvent(appContext, json);

									events.add(event);
								}
							}

							// Reached only after every item has parsed; an error on any item goes
							// to failedToGetEvents instead of installing a partial list.
							mEvents = events;
							mGettingEvents = false;
							mRefresh = false;
							mUpdatedDate = new Date();

							EventBus.getDefault().post(new GotSpecialEventsMessage());
						}
						catch (Exception e) {
							failedToGetEvents(e);
						}
					}

					@Override
					public void onDownloadFailed(Exception e) {
						failedToGetEvents(e);
					}
				});
			}

			Map<String, String> urlParams = new HashMap<>();

			// A logged-in member with a positive id is queried by member; anyone else is queried
			// by the branding's operating region.
			if (User.get(appContext).isLoggedIn() && (User.get(appContext).getMemberId() > 0)) {
				urlParams.put("member", String.valueOf(User.get(appContext).getMemberId()));
			} else {
				urlParams.put("region", String.valueOf(Branding.get(appContext).getOperatingRegionId()));
			}

			mWebService.callQummuteWebservice("/public/v2/special_events", "GET", null, urlParams, null, false, null);
		}
	}

	private void failedToGetEvents(Exception e) {
		mErrorGettingEvents = e;

		clearEvents();
		mGettingEvents = false;
		mUpdatedDate = null;
		mRefresh = false;

		EventBus.getDefault().post(new FailedToGetSpecialEventsMessage());
	}

	public void refreshEvents(final Context context) {
		mRefresh = true;

		fetchEvents(context);
	}

	private void clearEvents() {
		mEvents.clear();
		mUpdatedDate = null;
	}

	public List<SpecialEvent> getEvents() {
		return mEvents;
	}

	public Date getUpdatedDate() {
		return mUpdatedDate;
	}

	public Exception getErrorGettingEvents() {
		return mErrorGettingEvents;
	}

	public boolean isGettingEvents() {
		return mGettingEvents;
	}
}
