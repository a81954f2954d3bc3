/*
 * Caches up to two cobrands (ids, names and logo URLs) in a lazily created singleton, and fetches
 * each cobrand's CSS and HTML page separately by id. fetchCobranding posts GotCobrandingMessage
 * straight away while the cache is under a day old; otherwise it starts one request at a time.
 * Results and failures come back only as EventBus messages, so callers subscribe first and then
 * read the getters. fetchCobrandPage accepts only ids held in the cache, so fetchCobranding must
 * succeed first. Home, organization and profile change messages wipe the cached cobrands, so the
 * next fetch goes to the network.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 *  Cobranding.
 */
public class Cobranding {

	/*
	 *  Singleton instance.
	 */
	private static Cobranding sCobranding = null;

	/**
	 * Slot 1 and slot 2 fields run in parallel; an id of 0 means the slot is empty, because the
	 * JSON default is 0 and only positive ids are counted.
	 */
	private int mCobrandId1;
	private int mCobrandId2;
	private String mName1;
	private String mName2;
	private String mCSS1;
	private String mCSS2;
	private String mHTML1;
	private String mHTML2;
	private String mLogoURL1;
	private String mLogoURL2;
	/**
	 * mCobrandings is 0, 1 or 2, and mCobranding is true when it is above 0.
	 */
	private boolean mCobranding;
	private int mCobrandings;

	private Exception mErrorGettingCobranding;
	private Exception mErrorGettingCobrandPage;
	/**
	 * While a flag is true, further fetch calls do nothing and post no message of their own.
	 */
	private boolean mGettingCobranding;
	private boolean mGettingCobrandPage;

	/**
	 * Null means nothing is cached; it is set only after a successful parse.
	 */
	private Date mUpdatedDate;
	private boolean mRefresh;

	/**
	 * Created on the first fetch and reused; its listener is attached only once.
	 */
	private transient WebService mCobrandingWebService;

	////////////////////////////

	/*
	 *  Init.
	 */
	public static Cobranding get() {
		// Unsynchronized lazy creation; the first call also registers the instance with EventBus.
		if (sCobranding == null) {
			sCobranding = new Cobranding();
		}
		return sCobranding;
	}

	private Cobranding() {
		// Without registration the three region and profile handlers below would never receive
		// posts.
		EventBus.getDefault().register(this);
	}

	/*
	 *  Org/home region changed message.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHomeLocationChangedMessage(Location.HomeLocationChangedMessage message) {
		regionChanged();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOrganizationLocationChangedMessage(Location.OrganizationLocationChangedMessage message) {
		regionChanged();
	}

	/*
	 *  Changed auth/profile message.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChangedProfileMessage(com.peldaria.qummute.model.User.ChangedProfileMessage message) {
		regionChanged();
	}

	/*
	 *  Region changed.
	 */
	private void regionChanged() {
		// Only ids, names and logos are wiped; CSS and HTML stay until refreshCobranding clears
		// them.
		clearCobranding();
	}

	//////////////////////////

	/*
	 *  Fetch cobranding.
	 */
	public void fetchCobranding(Context context) {
		if (mUpdatedDate != null) {
			// Example: cached 25 hours ago gives 90,000,000 ms, then 90,000 s, which is over
			// 86,400, so the cache is dropped and refetched.
			long total = new Date().getTime() - mUpdatedDate.getTime();  //  ms.
			int age = (int) (total / 1000L);  //  s.

			//  24 hours.
			if (age > 86400) {
				clearCobranding();
			}
		}

		// A pending refresh bypasses the fresh-cache shortcut.
		if (mUpdatedDate != null && mRefresh == false) {
			EventBus.getDefault().post(new GotCobrandingMessage());
			return;
		}

		if (mGettingCobranding == false) {
			mGettingCobranding = true;
			mErrorGettingCobranding = null;

			if (mCobrandingWebService == null) {
				// The application context keeps the long-lived singleton from holding the caller's
				// context.
				mCobrandingWebService = new WebService(context.getApplicationContext());
				mCobrandingWebService.setDownloadListener(new WebService.DownloadListener() {
					@Override
					public void onDownloadComplete(String text) {
						try {
							JSONObject root = new JSONObject(text);
							// A missing "data" object throws, and the catch below reports it as a
							// failure.
							JSONObject data = root.getJSONObject("data");

							mCobrandId1 = data.optInt("id1", 0);
							mCobrandId2 = data.optInt("id2", 0);
							mName1 = WebService.optString(data, "name1");
							mName2 = WebService.optString(data, "name2");
							mLogoURL1 = WebService.optString(data, "logo_retina1");
							mLogoURL2 = WebService.optString(data, "logo_retina2");

							// Example: id1 7 and id2 0 give mCobrandings 1 and isCobranding true.
							int firstCount = 0;
							if (mCobrandId1 > 0) {
								firstCount = 1;
							}

							int secondCount = 0;
							if (mCobrandId2 > 0) {
								secondCount = 1;
							}

							mCobrandings = firstCount + secondCount;
							mCobranding = (mCobrandings > 0);
							// Flags are reset before posting, so subscribers see a finished,
							// non-refreshing state.
							mGettingCobranding = false;
							mRefresh = false;

							mUpdatedDate = new Date();

							EventBus.getDefault().post(new GotCobrandingMessage());

						} catch (Exception e) {
							failedToGetCobranding(e);
						}
					}
					@Override
					public void onDownloadFailed(Exception e) {
						failedToGetCobranding(e);
					}
				});
			}
			mCobrandingWebService.callQummuteWebservice("/member/cobrand", "GET", null, null, null, false, null);
		}
	}

	/*
	 *  Failed.
	 */
	private void failedToGetCobranding(Exception e) {
		// The error stays readable through its getter until the next fetch starts.
		mErrorGettingCobranding = e;

		clearCobranding();
		mGettingCobranding = false;

		mUpdatedDate = null;
		mRefresh = false;
		EventBus.getDefault().post(new FailedToGetCobrandingMessage());
	}

	/*
	 *  Refresh.
	 */
	public void refreshCobranding(Context context) {
		// Set before fetching so the cached shortcut is skipped; if a request is already running,
		// that request clears the flag when it ends.
		mRefresh = true;

		// Stale pages must not outlive the refreshed cobrand list.
		clearCobrandPage();
		fetchCobranding(context.getApplicationContext());
	}

	/*
	 *  Clear.
	 */
	public void clearCobranding() {
		mCobrandId1 = 0;
		mCobrandId2 = 0;
		mName1 = null;
		mName2 = null;
		mLogoURL1 = null;
		mLogoURL2 = null;
		mCobranding = false;
		mCobrandings = 0;

		mUpdatedDate = null;
	}

	/*
	 *  Clear.
	 */
	private void clearCobrandPage() {
		mCSS1 = null;
		mCSS2 = null;

		mHTML1 = null;
		mHTML2 = null;
	}

	//////////////////////////

	/*
	 *  Fetch cobranding page.
	 */
	public void fetchCobrandPage(Context context, final int cobrandId) {
		// Ids that match neither cached slot post a failure message with a null error.
		if (cobrandId == mCobrandId1 || cobrandId == mCobrandId2) {

		} else {
			failedToGetCobrandPage(null, cobrandId);
			return;
		}

		// One page request at a time across both ids; a call made while busy is dropped with no
		// message.
		if (mGettingCobrandPage == false) {
			mGettingCobrandPage = true;
			mErrorGettingCobrandPage = null;

			WebService ws = new WebService(context.getApplicationContext());
			ws.setDownloadListener(new WebService.DownloadListener() {
				@Override
				public void onDownloadComplete(String text) {
					try {
						JSONObject root = new JSONObject(text);
						JSONObject data = root.getJSONObject("data");

						String css = WebService.optString(data, "css");
						String html = WebService.optString(data, "html");

						// The slot is chosen against the ids current when the response arrives;
						// any id other than slot 1's goes to slot 2.
						if (cobrandId == mCobrandId1) {
							mCSS1 = css;
							mHTML1 = html;
						} else {
							mCSS2 = css;
							mHTML2 = html;
						}

						mGettingCobrandPage = false;

						EventBus.getDefault().post(new GotCobrandPageMessage());
					} catch (Exception e) {
						failedToGetCobrandPage(e, cobrandId);
					}
				}
				@Override
				public void onDownloadFailed(Exception e) {
					failedToGetCobrandPage(e, cobrandId);
				}
			});
			// Example: id 7 requests "/public/cobrand/7".
			ws.callQummuteWebservice("/public/cobrand/" + cobrandId, "GET", null, null, null, false, null);
		}
	}

	/*
	 *  Failed.
	 */
	private void failedToGetCobrandPage(Exception e, final int cobrandId) {
		mErrorGettingCobrandPage = e;

		// Uses the same slot rule as the success path.
		if (cobrandId == mCobrandId1) {
			mCSS1 = null;
			mHTML1 = null;
		} else {
			mCSS2 = null;
			mHTML2 = null;
		}

		mGettingCobrandPage = false;
		EventBus.getDefault().post(new FailedToGetCobrandPageMessage());
	}

	//////////////////////////

	/*
	 *  Name for cobranding id.
	 */
	public String nameForCobrand(final int cobrandId) {
		// Slot 1 is checked first; an id that matches neither slot returns null.
		if (cobrandId == mCobrandId1) {
			return mName1;
		} else if (cobrandId == mCobrandId2) {
			return mName2;
		}

		return null;
	}

	//////////////////////////

	/*
	 *  HTML for cobranding id.
	 */
	public String htmlForCobrand(final int cobrandId) {
		// Null means either an unknown id or a page not yet fetched.
		if (cobrandId == mCobrandId1) {
			return mHTML1;
		} else if (cobrandId == mCobrandId2) {
			return mHTML2;
		}

		return null;
	}

	//////////////////////////

	public int getCobrandId1() { return mCobrandId1; }
	public int getCobrandId2() { return mCobrandId2; }
	public String getName1() { return mName1; }
	public String getName2() { return mName2; }
	public String getCSS1() { return mCSS1; }
	public String getCSS2() { return mCSS2; }
	public String getHTML1() { return mHTML1; }
	public String getHTML2() { return mHTML2; }
	public String getLogoURL1() { return mLogoURL1; }
	public String getLogoURL2() { return mLogoURL2; }
	public boolean isCobranding() { return mCobranding; }
	public int getCobrandings() { return mCobrandings; }
	public Exception getErrorGettingCobranding() { return mErrorGettingCobranding; }
	public Exception getErrorGettingCobrandPage() { return mErrorGettingCobrandPage; }
	public boolean isGettingCobranding() { return mGettingCobranding; }
	public boolean isGettingCobrandPage() { return mGettingCobrandPage; }

	//////////////////////////

	/**
	 *  Got cobranding.
	 */
	public static class GotCobrandingMessage {
		/**
		 * Messages carry no data; subscribers read the singleton's getters.
		 */
		public GotCobrandingMessage() {
		}
	}

	//////////////////////////

	/**
	 *  Got cobrand page.
	 */
	public static class GotCobrandPageMessage {
		public GotCobrandPageMessage() {
		}
	}

	//////////////////////////

	/**
	 *  Failed to get cobranding.
	 */
	public static class FailedToGetCobrandingMessage {
		public FailedToGetCobrandingMessage() {
		}
	}

	//////////////////////////

	/**
	 *  Failed to get cobrand page.
	 */
	public static class FailedToGetCobrandPageMessage {
		public FailedToGetCobrandPageMessage() {
		}
	}
}
