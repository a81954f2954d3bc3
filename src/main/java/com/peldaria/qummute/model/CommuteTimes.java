/*
 * Builds the commute-time choices: a "no preference" entry with value -1, then every quarter hour
 * of the day, each labelled by nameForCommuteTime.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import com.peldaria.qummute.R;
import com.peldaria.qummute.view.Format;

import java.util.ArrayList;
import java.util.List;

/**
 *  List of commute times.
 */
public class CommuteTimes {

	/*
	 *  Commute times.
	 */
	public static List<CommuteTime> commuteTimes(Context context) {
		List<CommuteTime> commuteTimes = new ArrayList<>();

		// The -1 sentinel always comes first in the list.
		CommuteTime commuteTime = new CommuteTime(nameForCommuteTime(context, -1), -1);
		commuteTimes.add(commuteTime);

		// i runs from 0 to 95, giving 96 entries from 0 to 1425 minutes (23:45), so the list holds
		// 97 entries.
		for (int i = 0; i <= 95; i++) {
			int minutes = i * 15;
			commuteTime = new CommuteTime(nameForCommuteTime(context, minutes), minutes);
			commuteTimes.add(commuteTime);
		}

		return commuteTimes;
	}

	/*
	 *  Name for minutes.
	 */
	public static String nameForCommuteTime(Context context, int minutes) {
		// With a null context every value, -1 included, gets an empty label.
		if (context != null) {
			if (minutes == -1) {
				return context.getString(R.string.global_button_label_no_preference);
			} else if (minutes == 0) {
				return context.getString(R.string.commute_times_label_midnight);
			} else if (minutes == 720) {
				return context.getString(R.string.commute_times_label_noon);
			} else {
				// Any other minute count, for example 450 (7 h 30 min after midnight), is
				// formatted by Format.
				return Format.get().timeFromMinutes(minutes);
			}
		}

		return "";
	}
}
