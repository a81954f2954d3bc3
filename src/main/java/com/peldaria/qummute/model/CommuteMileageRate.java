/*
 * Caches one reimbursement rate from the public rate endpoint in a lazily created singleton and
 * refetches it once it is more than a day old. fetchRate posts GotCommuteMileageRateMessage at
 * once for a fresh cache; otherwise it starts one request at a time, and completion posts either
 * the got or the failed message. Callers then read getRate and getErrorGettingRate.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 *  Commute mileage rate.
 */
public class CommuteMileageRate {

	/*
	 *  Singleton instance.
	 */
	private static CommuteMileageRate sCommuteMileageRate = null;

	/**
	 * Holds 0 when nothing has been fetched, after a failure, and when the response lacks "rate".
	 */
	private float mRate;
	private Exception mErrorGettingRate;
	private boolean mGettingRate;

	private Date mUpdatedDate;
	private boolean mRefresh;

	private transient WebService mWebService;

	//////////////////////////

	/*
	 *  Init.
	 */
	public static CommuteMileageRate get() {
		if (sCommuteMileageRate == null) {
			sCommuteMileageRate = new CommuteMileageRate();
		}
		return sCommuteMileageRate;
	}

	private CommuteMileageRate() {
	}

	//////////////////////////

	/*
	 *  Fetch rate.
	 */
	public void fetchRate(Context context) {
		if (mUpdatedDate != null) {
			long total = new Date().getTime() - mUpdatedDate.getTime();  //  ms.
			// Example: fetched 30 hours ago gives 108,000 s, which is over 86,400, so the rate is
			// cleared and refetched.
			int age = (int) (total / 1000L);  //  s.

			//  24 hours.
			if (age > 86400) {
				clearRate();
			}
		}

		if (mUpdatedDate != null && mRefresh == false) {
			EventBus.getDefault().post(new GotCommuteMileageRateMessage());
			return;
		}

		// While a request is in flight, extra calls return silently and rely on that request's
		// message.
		if (mGettingRate == false) {
			mGettingRate = true;
			mErrorGettingRate = null;

			if (mWebService == null) {
				// The listener is attached only with the first WebService; later fetches reuse
				// both.
				mWebService = new WebService(context.getApplicationContext());

				//  Callback.
				mWebService.setDownloadListener(new WebService.DownloadListener() {
					@Override
					public void onDownloadComplete(String text) {
						try {
							JSONObject root = new JSONObject(text);
							JSONObject data = root.getJSONObject("data");

							// A missing or non-numeric rate becomes 0 rather than a failure; only
							// a missing "data" object takes the failure path.
							mRate = (float) data.optDouble("rate", 0.0);
							mGettingRate = false;
							mRefresh = false;

							mUpdatedDate = new Date();

							//  Message.
							EventBus.getDefault().post(new GotCommuteMileageRateMessage());

						} catch (Exception e) {
							failedToGetRate(e);
						}
					}

					@Override
					public void onDownloadFailed(Exception e) {
						failedToGetRate(e);
					}
				});
			}
			mWebService.callQummuteWebservice("/public/reimbursementrate", "GET", null, null, null, false, null);
		}
	}

	/*
	 *  Failed.
	 */
	private void failedToGetRate(Exception e) {
		mErrorGettingRate = e;

		// Resetting the rate to 0 keeps a stale value from showing after a failure.
		clearRate();
		mGettingRate = false;

		mUpdatedDate = null;
		EventBus.getDefault().post(new FailedToGetCommuteMileageRateMessage());
	}

	//////////////////////////

	/**
	 *  Clear.
	 */
	private void clearRate() {
		mRate = 0.0f;
		// A null date makes the next fetchRate go to the network.
		mUpdatedDate = null;
	}

	//////////////////////////

	/*
	 *  Get rate.
	 */
	public float getRate() { return mRate; }

	/*
	 *  Updated date.
	 */
	public Date getUpdatedDate() { return mUpdatedDate; }

	/*
	 *  Error getting rate.
	 */
	public Exception getErrorGettingRate() { return mErrorGettingRate; }

	/*
	 *  Getting rate.
	 */
	public boolean isGettingRate() { return mGettingRate; }

	//////////////////////////

	/**
	 *  Got rate.
	 */
	public static class GotCommuteMileageRateMessage {
		public GotCommuteMileageRateMessage() {
		}
	}

	/**
	 *  Failed to get rate.
	 */
	public static class FailedToGetCommuteMileageRateMessage {
		public FailedToGetCommuteMileageRateMessage() {
		}
	}

}
