/*
 * Holds a member's list of trip listings and sends delete requests for single trips, reporting
 * each outcome as an empty message on the default EventBus.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Trips implements Serializable {
	private List<TripListing> mTrips = new ArrayList<TripListing>();
	
	private Exception mErrorDeletingTrip;
	
	/**
	 * Transient, so it is not serialized with the list; after deserialization it is null and
	 * deleteTrip builds a new one.
	 */
	private transient WebService mWebService;
	
	public static class FailedToDeleteTripMessage {
		
	}
	
	public static class DeletedTripMessage {
		
	}
	
	public Trips() {
		
	}
	
	/**
	 * Only positive IDs reach the server, as a GET to the trip's delete path. A zero or negative
	 * ID posts FailedToDeleteTripMessage at once and leaves mErrorDeletingTrip unchanged. A
	 * successful delete does not remove the trip from mTrips.
	 */
	public void deleteTrip(Context context, int tripID) {
		if (tripID > 0) {
			mErrorDeletingTrip = null;
			
			if (mWebService == null) {
				final Context appContext = context.getApplicationContext();
				
				mWebService = new WebService(appContext);
				mWebService.setDownloadListener(new WebService.DownloadListener() {
					@Override
					public void onDownloadComplete(String output) {
						EventBus.getDefault().post(new DeletedTripMessage());
					}
					
					@Override
					public void onDownloadFailed(Exception e) {
						mErrorDeletingTrip = e;
						
						EventBus.getDefault().post(new FailedToDeleteTripMessage());
					}
				});
			}
			
			mWebService.callQummuteWebservice("/member/trips/" + tripID + "/delete", "GET", null, null, null, false, null);
		}
		else {
			EventBus.getDefault().post(new FailedToDeleteTripMessage());
		}
	}
	
	/**
	 * Empties the stored list in place, so a list passed to updateTrips is also emptied for its
	 * caller.
	 */
	public void clearTrips() {
	    mTrips.clear();
	}
	
	public void updateTrips(List<TripListing> trips) {
		// Stores the caller's list itself rather than a copy.
		mTrips = trips;
	}
	
	public List<TripListing> getTrips() {
		return mTrips;
	}
	
	public Exception getErrorDeletingTrip() {
		return mErrorDeletingTrip;
	}
}
