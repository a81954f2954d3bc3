/*
 * Builds two fixed lists of baseline-commute choices, each pairing a label from the app's string
 * resources with a numeric code: seven travel modes and five weekly day counts. Both lists are
 * built once in the constructor. The getters hand back those same list objects, so a change made
 * through one caller is seen by every other holder of this instance.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import com.peldaria.qummute.AppResources;

import java.util.ArrayList;
import java.util.List;

public class BaselineCommute {

    private final List<BaselineCommuteMode> mModes;
    private final List<BaselineCommuteDays> mDays;

    /**
     * Labels are resolved once, here, from the given Context, and are not refreshed afterwards.
     */
    public BaselineCommute(Context context) {

        // Modes keep the order written here, not code order; the codes run 1, 2, 4, 7, 8, 6, 10.
        mModes = new ArrayList<>();
        mModes.add(new BaselineCommuteMode(context.getString(AppResources.string.baseline_commute_label_driving_alone), 1));
        mModes.add(new BaselineCommuteMode(context.getString(AppResources.string.baseline_commute_label_car_vanpool), 2));
        mModes.add(new BaselineCommuteMode(context.getString(AppResources.string.baseline_commute_label_transit), 4));
        mModes.add(new BaselineCommuteMode(context.getString(AppResources.string.baseline_commute_label_walking), 7));
        mModes.add(new BaselineCommuteMode(context.getString(AppResources.string.baseline_commute_label_biking), 8));
        mModes.add(new BaselineCommuteMode(context.getString(AppResources.string.baseline_commute_label_telecommuting), 6));
        mModes.add(new BaselineCommuteMode(context.getString(AppResources.string.baseline_commute_label_i_dont_commute), 10));

        // Day choices run from 5 down to 1, and each code equals its number of days per week.
        mDays = new ArrayList<>();
        mDays.add(new BaselineCommuteDays(context.getString(AppResources.string.baseline_commute_label_5_days_week), 5));
        mDays.add(new BaselineCommuteDays(context.getString(AppResources.string.baseline_commute_label_4_days_week), 4));
        mDays.add(new BaselineCommuteDays(context.getString(AppResources.string.baseline_commute_label_3_days_week), 3));
        mDays.add(new BaselineCommuteDays(context.getString(AppResources.string.baseline_commute_label_2_days_week), 2));
        mDays.add(new BaselineCommuteDays(context.getString(AppResources.string.baseline_commute_label_1_days_week), 1));
    }

    public List<BaselineCommuteMode> getModes() {
        return mModes;
    }

    public List<BaselineCommuteDays> getDays() {
        return mDays;
    }
}
