/*
 * Sends a contact-us message to the web service as a POST with form parameters, with device and
 * app details appended to the message text. The outcome is reported by posting
 * ContactedUsDoneMessage or ContactedUsFailedMessage on the default EventBus. While a request is
 * in flight, mSendingMessage makes sendMessage ignore further calls, and the listener clears the
 * flag when the request finishes. Callers can then read isSendingMessage and
 * getErrorSendingMessage.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ContactUs {

	/**
	 * Empty event types: subscribers learn the outcome from the class alone and fetch any error
	 * through getErrorSendingMessage.
	 */
	public static class ContactedUsDoneMessage {  }
	public static class ContactedUsFailedMessage {  }

	private final transient Context mContext;

	/**
	 * True from the start of sendMessage until a listener callback runs. A second call made while
	 * it is true sends nothing.
	 */
	private boolean mSendingMessage;
	private Exception mErrorSendingMessage;

	private transient WebService mWebService; 
	
	public ContactUs(Context context) {
		mContext = context;
	}

	/**
	 * The context argument is used only to look up the app version; the WebService and Branding
	 * use the context given to the constructor.
	 */
	public void sendMessage(Context context, String category, String replyToName, String name, String email) {
		if (!mSendingMessage) { 
			mSendingMessage = true;
			mErrorSendingMessage = null;
			
			// The WebService and its listener are made once and reused for later sends.
			if (mWebService == null) {
				mWebService = new WebService(mContext);
				mWebService.setDownloadListener(new WebService.DownloadListener() {
					@Override
					public void onDownloadComplete(String result) {
						mSendingMessage = false;
						EventBus.getDefault().post(new ContactedUsDoneMessage());
					}

					@Override
					public void onDownloadFailed(Exception error) {
						mErrorSendingMessage = error;
						mSendingMessage = false;
						EventBus.getDefault().post(new ContactedUsFailedMessage());
					}
				});
			}
			
			// Stays empty when context is null or the package lookup throws NameNotFoundException;
			// the message is still sent.
			String appVersion = "";
			
			if (context != null) {
				try
				{
				    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				    appVersion = pInfo.versionName;
				}
				catch (PackageManager.NameNotFoundException e)
				{
				}
			}			
			
			// Device details are joined to the text passed as category with HTML line breaks, and
			// the result goes out as the message parameter.
			category += "<br /><br />Platform: Android";
			category += "<br />App version: " + appVersion;
			category += "<br />Manufacturer: " + Build.MANUFACTURER;
			category += "<br />Model: " + Build.MODEL;
			category += "<br />OS API Level: " + Build.VERSION.SDK_INT;
			category += "<br />OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
			category += "<br />Device: " + Build.DEVICE;
			category += "<br />Product: " + Build.PRODUCT;
			
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("operating_region_id", String.valueOf(Branding.get(mContext).getOperatingRegionId()));
			parameters.put("type", String.valueOf(1));
			parameters.put("email", email);
			parameters.put("message", category);
			
			// A non-empty replyToName is sent in place of name.
			if (replyToName != null && !replyToName.isEmpty()) {
				parameters.put("name", replyToName);
			}
			else {
				parameters.put("name", name);
			}
			
			parameters.put("token", "YOUR_CONTACT_US_TOKEN");
			
			mWebService.callQummuteWebservice("/public/v4/contactus", "POST", null, null, parameters, false, null);
		}
	}

	/**
	 * Null until a send fails; each new send resets it to null.
	 */
	public Exception getErrorSendingMessage() {
		return mErrorSendingMessage;
	}

	public boolean isSendingMessage() {
		return mSendingMessage;
	}
	
}
