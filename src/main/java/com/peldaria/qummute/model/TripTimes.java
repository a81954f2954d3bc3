/*
 * Builds the choices of a time-of-day picker in quarter-hour steps and names single minute-of-day
 * values as labels.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.view.Format;

import java.util.ArrayList;
import java.util.List;

public class TripTimes {
	/**
	 * Returns 97 entries: a select placeholder with value -1, then the 96 minute values 0, 15, 30
	 * and so on up to 1425.
	 */
	public static List<TripTime> tripTimes(Context context) {
		List<TripTime> listOfTimes = new ArrayList<TripTime>();
		
		TripTime emptySelection = new TripTime(context.getString(AppResources.string.global_spinner_label_select), -1);
		listOfTimes.add(emptySelection);
		
		for (int minutes = 0; minutes <= 1425; minutes += 15) {
			TripTime tripTime = new TripTime(nameForTripTime(context, minutes), minutes);
			
			listOfTimes.add(tripTime);
		}
		
		return listOfTimes;
	}
	
	/**
	 * 0 and 720 get the midnight and noon strings, and any other value is formatted by Format. A
	 * null context yields an empty string, even for 0 or 720.
	 */
	public static String nameForTripTime(Context context, int tripTime) {
		if (context != null) {
			if (tripTime == 0) {
				return context.getString(AppResources.string.commute_times_label_midnight);
			}
			else if (tripTime == 720) {
				return context.getString(AppResources.string.commute_times_label_noon);
			}
			else {
				return Format.get().timeFromMinutes(tripTime);
			}
		}
		else {
			return "";
		}
	}
}
