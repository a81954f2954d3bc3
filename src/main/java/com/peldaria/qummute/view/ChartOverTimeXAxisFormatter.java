/*
 * Turns X axis positions of the trips-over-time chart into labels, reading the selected period,
 * custom range, interval and entry count from DashboardActivity on every call. Only whole-number
 * positions get text. The selected period chooses the label style, built from Calendar helpers,
 * the position number, a date counted from a custom range start, or a year counted back from the
 * current one. Any period the switch does not list yields an empty label.
 */
package com.peldaria.qummute.view;

import android.content.Context;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.Dashboard;
import com.peldaria.qummute.model.DashboardActivity;
import com.peldaria.qummute.model.TimeZones;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatter for the trips over time chart X axis.
 */
public class ChartOverTimeXAxisFormatter
        extends ValueFormatter {

    private final Context mContext;
    /**
     * Read once at construction, so a formatter kept across a year change still counts back from
     * the old year.
     */
    private final int mCurrentYear;
    private final SimpleDateFormat mDayMonthDateFormatter;

    public ChartOverTimeXAxisFormatter(Context context) {
        mContext = context;
        mCurrentYear = Calendar.get().yearInt(new Date());
        // Month and day with no zero padding, such as 3/7; Locale.US fixes the digits used.
        mDayMonthDateFormatter = new SimpleDateFormat("M/d", Locale.US);
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        final int intValue = (int) value;
        // The number of entries in the trips-over-time list; it decides how dense the labels are.
        final int maxItems = DashboardActivity.get(mContext).getTripsOverTime().size();

        // Only whole-number positions get a label.
        if (intValue == value) {
            switch (DashboardActivity.get(mContext).getSelectedTimePeriod()) {
                default:
                    return "";
                case 2:
                case 5:
                    return Calendar.get().dayOfWeek3Letter(mContext, intValue);
                case 3:
                case 6: {
                    // Labels only every fifth position, shown one-based: position 0 shows 1, 5
                    // shows 6 and 10 shows 11.
                    if ((intValue % 5) == 0) {
                        return Format.get().integer(intValue + 1);
                    } else {
                        return "";
                    }
                }
                case 4:
                case 7:
                    return Calendar.get().month1Letter(intValue);
                case 8: {
                    final int customIndex = DashboardActivity.get(mContext).getSelectedCustomTimePeriodId();
                    // An id of 0 or less, or a range with no start date, gives an empty label.
                    if (customIndex > 0) {
                        final Date startDate = Dashboard.get(mContext).customTimePeriod(customIndex).getStartDate();
                        if (startDate != null) {
                            final Date date = TimeZones.get().brandDate(startDate);
                            final int timeInterval = DashboardActivity.get(mContext).getTripsTimeInterval();
                            // When an interval has too many entries for its own branch, control
                            // falls to the final else, which steps by single days.
                            if (timeInterval == 0 && maxItems <= 7) {
                                final Date newDate = Calendar.get().dateDaysAfter(intValue, date);
                                return mDayMonthDateFormatter.format(newDate);
                            } else if (timeInterval == 1 && maxItems < 5) {
                                return mContext.getString(AppResources.string.dashboard_activity_x_axis_chart_over_time_week, String.valueOf(intValue + 1));
                            } else if (timeInterval == 2 && maxItems <= 12) {
                                // Steps 31 days per position from the start date. In a non-leap
                                // year, with a start of 15 January, position 1 lands on 15
                                // February and position 2 on 18 March.
                                final Date newDate = Calendar.get().dateDaysAfter(intValue * 31, date);
                                final int month = Calendar.get().monthInt(newDate);
                                if (month < 12) {
                                    if (maxItems <= 6) {
                                        return Calendar.get().monthAbbreviated(month);
                                    } else {
                                        return Calendar.get().month1Letter(month);
                                    }
                                }
                            } else if (timeInterval == 3 && maxItems < 5) {
                                final Date newDate = Calendar.get().dateDaysAfter(intValue * 365, date);
                                return Calendar.get().year(newDate);
                            } else {
                                // With fewer than 10 entries every position is labeled; otherwise
                                // one position in maxItems/5 is labeled, so 20 entries label
                                // positions 0, 4, 8, 12 and 16. Since maxItems is at least 10
                                // here, the divisor is at least 2.
                                if (maxItems < 10 || (intValue % (maxItems / 5)) == 0) {
                                    final Date newDate = Calendar.get().dateDaysAfter(intValue, date);
                                    return mDayMonthDateFormatter.format(newDate);
                                }
                                return "";
                            }
                        }
                    }
                    return "";
                }
                case 9: {
                    // The last position is the current year: with 5 entries in year Y, position 4
                    // gives Y and position 0 gives Y minus 4.
                    final int year = mCurrentYear - ((maxItems - intValue) - 1);
                    return String.valueOf(year);
                }
            }
        }

        return "";
    }
}
