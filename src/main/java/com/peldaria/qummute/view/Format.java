/*
 * Turns numbers, quantities, money, dates, times, phone numbers and word lists into display
 * strings for the user interface. One lazily created instance, reached through get(), holds
 * formatter objects that are built on first use and then reused by later calls. The shared number
 * formatter has its fraction-digit limit reset on each call, so each quantity method first picks
 * that limit from the size of the value. Unit words and connectives come from string resources
 * through a passed Context, while dates and times use fixed US patterns.
 */
package com.peldaria.qummute.view;

import android.content.Context;
import android.icu.text.MessageFormat;
import android.telephony.PhoneNumberUtils;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.TimeZones;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This is a singleton class  used to format frequently used types in the
 * user interface.
 *
 */
public class Format {
    /**
     * Assigned only inside get(), on its first call, and never replaced afterwards.
     */
    private static Format sFormat = null;

    private Format() {}

    /**
     * Later calls return the same object, so the cached formatters below are shared by every
     * caller.
     */
    public static Format get() {
        if (sFormat == null) {
            sFormat = new Format();
        }
        return sFormat;
    }

    /**
     * Appends a colon with no space, so "Miles" becomes "Miles:".
     */
    public static String label(String string) {
        return string + ":";
    }

    /**
     * Each formatter is created for the default locale the first time its method runs, and that
     * instance is kept from then on.
     */
    private NumberFormat mNumberFormat;
    private NumberFormat mIntegerFormat;
    private NumberFormat mMoneyDollarsFormat;
    private NumberFormat mMoneyDollarsCentsFormat;

    /**
     * The second argument sets the maximum number of fraction digits and is reapplied on every
     * call because this one formatter is shared; with a period as decimal separator, (1.2345, 2)
     * gives 1.23, and trailing zeros are dropped, so (2.5, 2) gives 2.5.
     */
    public String numberWithSignificantDigits(double value, int significantDigits) {
        if (mNumberFormat == null) {
            mNumberFormat = NumberFormat.getInstance(Locale.getDefault());
        }
        mNumberFormat.setMaximumFractionDigits(significantDigits);
        return mNumberFormat.format(value);
    }

    /**
     * Rounds to a whole number and applies the locale's digit grouping.
     */
    public String integer(int value) {
        if (mIntegerFormat == null) {
            mIntegerFormat = NumberFormat.getIntegerInstance(Locale.getDefault());
        }
        return mIntegerFormat.format(value);
    }

    /**
     * Uses the default locale's currency with no fraction digits, so 12.6 shows as 13 units.
     */
    public String moneyDollars(double value) {
        if (mMoneyDollarsFormat == null) {
            mMoneyDollarsFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());
            mMoneyDollarsFormat.setMaximumFractionDigits(0);
        }
        return mMoneyDollarsFormat.format(value);
    }

    /**
     * Uses the same currency format as moneyDollars but allows up to two fraction digits.
     */
    public String moneyDollarsCents(double value) {
        if (mMoneyDollarsCentsFormat == null) {
            mMoneyDollarsCentsFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());
            mMoneyDollarsCentsFormat.setMaximumFractionDigits(2);
        }
        return mMoneyDollarsCentsFormat.format(value);
    }

    /**
     * Values strictly between 0 and 10 keep their cents, so 0.4 does not round to 0. Zero,
     * negatives and values of 10 or more are shown whole, so 4.5 keeps its cents while 12.3
     * becomes 12.
     */
    public String moneySaved(double value) {
        if (value > 0 && value < 10) {
            return get().moneyDollarsCents(value);
        } else {
            return get().moneyDollars(value);
        }
    }

    /**
     * Fewer fraction digits are used as the value grows: 0.05 gets 3, 0.5 gets 2, 5 gets 1, and 10
     * or more gets 0. Negative values fall into the first branch.
     */
    public String miles(Context context, double value, boolean includeUnit) {
        int significant = 0;
        if (value < 0.1) {
            significant = 3;
        } else if (value < 1) {
            significant = 2;
        } else if (value < 10) {
            significant = 1;
        }
        if (includeUnit) {
            return context.getString(AppResources.string.format_string_miles,
                    get().numberWithSignificantDigits(value, significant));
        } else {
            return get().numberWithSignificantDigits(value, significant);
        }
    }

    /**
     * Uses the same digit ranges as miles. The singular resource is chosen only when the formatted
     * text is exactly "1", so 1.04 (one fraction digit, shown as 1) reads as one gallon while 1.5
     * reads as gallons.
     */
    public String gas(Context context, double value, boolean includeUnit) {
        String number = "";
        int significant = 0;
        if (value < 0.1) {
            significant = 3;
        } else if (value < 1) {
            significant = 2;
        } else if (value < 10) {
            significant = 1;
        }
        if (includeUnit) {
            number = get().numberWithSignificantDigits(value, significant);
            if (number.equalsIgnoreCase("1")) {
                return context.getString(AppResources.string.format_string_gallon, number);
            } else {
                return context.getString(AppResources.string.format_string_gallons, number);
            }
        } else {
            return get().numberWithSignificantDigits(value, significant);
        }
    }

    /**
     * Takes no unit: 0.5 gets two fraction digits, 5 gets one, and 10 or more gets none.
     */
    public String calories(double value) {
        int significant = 0;
        if (value < 1) {
            significant = 2;
        } else if (value < 10) {
            significant = 1;
        }
        return get().numberWithSignificantDigits(value, significant);
    }

    public String emissions(Context context, double value, boolean includeUnit) {
        String number = "";
        int significant = 0;
        boolean isPounds = true;
        // Values above 2000 are divided by 2000 and shown with the ton strings, so 3000 becomes
        // 1.5 tons, while exactly 2000 stays in pounds. Digit ranges and the exact "1" singular
        // test then apply to the converted value.
        if (value > 2000) {
            value = value / 2000;
            isPounds = false;
        }
        if (value < 0.1) {
            significant = 3;
        } else if (value < 1) {
            significant = 2;
        } else if (value < 10) {
            significant = 1;
        }
        if (includeUnit) {
            if (isPounds) {
                number = get().numberWithSignificantDigits(value, significant);
                if (number.equalsIgnoreCase("1")) {
                    return context.getString(AppResources.string.format_string_lb, number);
                } else {
                    return context.getString(AppResources.string.format_string_lbs, number);
                }
            } else {
                number = get().numberWithSignificantDigits(value, significant);
                if (number.equalsIgnoreCase("1")) {
                    return context.getString(AppResources.string.format_string_ton, number);
                } else {
                    return context.getString(AppResources.string.format_string_tons, number);
                }
            }
        } else {
            return get().numberWithSignificantDigits(value, significant);
        }
    }

    /**
     * Rounds to a whole number through the shared formatter; rewards and trips do the same.
     */
    public String points(double value) {
        return get().numberWithSignificantDigits(value, 0);
    }

    public String rewards(double value) {
        return get().numberWithSignificantDigits(value, 0);
    }

    public String trips(double value) {
        return get().numberWithSignificantDigits(value, 0);
    }

    /**
     * Negative input yields an empty string. Below a tenth of a mile the value is shown in feet,
     * so 0.05 becomes 264 feet. Under 5 miles one decimal is kept (2.34 gives 2.3), and at 5 or
     * more the value is whole (7.8 gives 8).
     */
    public String distance(Context context, double miles) {
        String distanceString = "";
        if (miles >= 0) {
            if (miles < 0.1) {
                // Miles converted to feet
                int feet = 5280;
                distanceString = "" + get().numberWithSignificantDigits(miles * feet, 0);
                distanceString += " ";
                distanceString += context.getString(AppResources.string.global_textview_abbreviation_feet);
            } else {
                if (miles < 5) {
                    distanceString = "" + get().numberWithSignificantDigits(miles, 1);
                } else {
                    distanceString = "" + get().numberWithSignificantDigits(miles, 0);
                }
                distanceString += " ";
                distanceString += context.getString(AppResources.string.global_textview_abbreviation_miles);
            }
        }
        return distanceString;
    }

    /**
     * The fraction is scaled to a percent and rounded to a whole number when above 1, so 0.256
     * gives 26%. Anything above 0 up to exactly 1 percent, 0.01 included, gives "< 1%", and zero
     * or negative gives "0%".
     */
    public String percentString(double fraction) {
        String output = "";
        double percent = fraction * 100;
        if (percent > 1) {
            output += get().numberWithSignificantDigits(percent, 0);
            output += "%";
        } else if (percent > 0) {
            output = "< 1%";
        } else {
            output = "0%";
        }
        return output;
    }

    /**
     * Uses a fixed month/day/two-digit-year pattern with US symbols, whatever the device locale.
     */
    private SimpleDateFormat mDateFormat;

    /**
     * The shift happens only for a positive id that TimeZones resolves: the hour offset for that
     * date is added through Calendar, and the shifted instant is then formatted in the device's
     * default zone. A null date returns null.
     */
    public String dateWithTimeZoneId(Date date, int timeZoneId) {
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("M/d/yy", Locale.US);
        }
        if (date != null && timeZoneId > 0 && TimeZones.get().timeZoneWithId(timeZoneId) != null) {
            // Shift the date by the offset of the given time zone
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.HOUR_OF_DAY, TimeZones.get().offsetInHoursForDate(date, timeZoneId));
            date = c.getTime();
        }
        if (date != null) {
            return mDateFormat.format(date);
        } else {
            return null;
        }
    }

    private SimpleDateFormat mDateFormatDDMM;
    private SimpleDateFormat mDateFormatDDMMYY;

    /**
     * Gives month then day without leading zeros or a year, using US symbols.
     */
    public String dateDDMM(Date date) {
        if (mDateFormatDDMM == null) {
            mDateFormatDDMM = new SimpleDateFormat("M/d", Locale.US);
        }
        return mDateFormatDDMM.format(date);
    }

    /**
     * Same pattern as dateWithTimeZoneId, but with no zone shift.
     */
    public String dateDDMMYY(Date date) {
        if (mDateFormatDDMMYY == null) {
            mDateFormatDDMMYY = new SimpleDateFormat("M/d/yy", Locale.US);
        }
        return mDateFormatDDMMYY.format(date);
    }

    /**
     * Parses an ISO 8601 date string. Strings longer than 25 characters keep
     * only the first 19 characters and the last 6 (the zone offset).
     */
    private final SimpleDateFormat dateFormatter =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    /**
     * Only strings longer than 25 characters are trimmed, so one of exactly 25 reaches the parser
     * untouched. Null, empty and unparseable input all return null because the ParseException is
     * caught.
     */
    public Date dateFromISO8601String(String theDate) {
        if (theDate != null && !theDate.isEmpty() && theDate.length() > 25) {
            String left = theDate.substring(0, 19);
            String right = theDate.substring(theDate.length() - 6);
            theDate = left + right;
        }
        if (theDate != null && !theDate.isEmpty()) {
            Date date = null;
            try {
                date = dateFormatter.parse(theDate);
            } catch (ParseException e) {
                date = null;
            }
            return date;
        } else {
            return null;
        }
    }

    /**
     * Takes a date and returns a human-readable time, e.g. 1:00 PM
     */
    private SimpleDateFormat mTimeFormat;
    private static final String DEFAULT_TIME_FORMAT = "h:mm a";

    /**
     * Built with US symbols, so the AM/PM markers do not follow the device locale.
     */
    public String time(Date date) {
        if (mTimeFormat == null) {
            mTimeFormat = new SimpleDateFormat(DEFAULT_TIME_FORMAT, Locale.US);
        }
        return mTimeFormat.format(date);
    }

    /**
     * For example, 810 minutes is 13.5 hours past midnight and gives 1:30 PM.
     */
    public String timeFromMinutes(int inMinutes) {
        return time(dateFromMinutes(inMinutes));
    }

    /**
     * Builds today's date at midnight and puts the whole count into the minute field. The default
     * lenient Calendar carries any overflow, so 90 gives 1:30 and 1500 gives 1:00 on the next day.
     * Milliseconds are kept from the current time.
     */
    public Date dateFromMinutes(int inMinutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, inMinutes);
        return calendar.getTime();
    }

    /**
     * Minutes and hours are floored, and days are split off only past 24 hours, in which case
     * minutes are not shown. For example, 90061 s gives 1501 min, which is 25 h 1 min and shows as
     * 1 day 1 hr, while exactly 86400 s shows as 24 hrs 0 mins.
     */
    public String elapsedTime(Context context, long inSeconds) {
        double totalMinutes = (double)inSeconds / 60.0;
        // Round down total minutes to a one-minute number
        int displayMinutes = (int)Math.floor(totalMinutes);
        double totalHours = (double) displayMinutes / 60.0;
        // Round down total hours to an hour number
        int displayHours = (int)Math.floor(totalHours);
        displayMinutes = (int)Math.floor(displayMinutes - (60 * (double)displayHours));
        // Round down total days to a day number
        int displayDays = 0;
        // Days are only shown when there are more than this many hours
        int hoursPerDay = 24;
        if (displayHours > hoursPerDay) {
            displayDays = (int)Math.floor((double)displayHours / (double)hoursPerDay);
            displayHours = (int)Math.floor(displayHours - (hoursPerDay * (double)displayDays));
        }

        if (displayDays > 0) {
            return "" + integer(displayDays) + " " +
                    (displayDays == 1 ? context.getString(AppResources.string.format_string_day) : context.getString(AppResources.string.format_string_days)) + " " +
                    integer(displayHours) + " " +
                    (displayHours == 1 ? context.getString(AppResources.string.format_string_hr) : context.getString(AppResources.string.format_string_hrs));
        } else if (displayHours > 0) {
            return "" + integer(displayHours) + " " +
                    (displayHours == 1 ? context.getString(AppResources.string.format_string_hr) : context.getString(AppResources.string.format_string_hrs)) + " " +
                    integer(displayMinutes) + " " +
                    (displayMinutes == 1 ? context.getString(AppResources.string.format_string_min) : context.getString(AppResources.string.format_string_mins));
        } else {
            // Round to the closest minute (instead of rounding down)
            displayMinutes = (int)Math.round(totalMinutes);
            // Always show at least one minute
            if (displayMinutes < 1) displayMinutes = 1;
            return "" + integer(displayMinutes) + " " +
                    (displayMinutes == 1 ? context.getString(AppResources.string.format_string_min) : context.getString(AppResources.string.format_string_mins));
        }
    }

    /**
     * Non-digits are stripped first. Exactly 10 digits go to the platform formatter with the US
     * region; any other count returns the input as typed, and null returns null.
     */
    public String phoneNumber(String inputNumber) {
        String output = inputNumber;
        if (inputNumber != null) {
            output = Format.get().numbersFromString(inputNumber);
            if (output.length() == 10) {
                output = PhoneNumberUtils.formatNumber(output, "US");
            } else {
                output = inputNumber;
            }
        }
        return output;
    }
    /**
     * Removes every run of non-digits, so "a-1b2" becomes "12".
     */
    public String numbersFromString(String inputString) {
        return inputString.replaceAll("\\D+", "");
    }

    public String capitalizeFirstLetter(String aSentence) {
        return capitalizeFirstLetters(1, aSentence);
    }

    public String capitalizeFirstLetters(int numberLetters, String aSentence) {
        // A string shorter than numberLetters, an empty one included, is capitalized whole.
        int count = Math.min(numberLetters, aSentence.length());
        return aSentence.substring(0, count).toUpperCase() + aSentence.substring(count);
    }

    /**
     * For example, "a  b" becomes "A  B " because the empty word between the two spaces is kept.
     */
    public String capitalizeFirstLetterForAllWords(String aSentence) {
        String myResponse = "";

        // Consecutive spaces produce empty words, which are kept as they are; the result always
        // ends with a trailing space.
        String[] myInputArray = aSentence.split(" ");

        for (String input : myInputArray) {
            myResponse = myResponse + capitalizeFirstLetter(input) + " ";
        }

        return myResponse;
    }

    public String lowercaseFirstLetter(String aSentence) {
        return lowercaseFirstLetters(1, aSentence);
    }

    public String lowercaseFirstLetters(int numberLetters, String aSentence) {
        return aSentence.substring(0, numberLetters).toLowerCase() + aSentence.substring(numberLetters);
    }

    /**
     * Combine a list of strings into a single formatted sentence
     * @param context for localization of words like and
     * @param strings that should be combined
     * @return new combined sentence
     */
    public String combineStringsIntoSentence(Context context, List<String> strings) {
        if (strings.size() == 1) {
            // If there is only one string it is by itself
            return strings.get(0);
        } else if (strings.size() == 2) {
            // If there are two strings the separator is "and"
            return strings.get(0) + " " + context.getString(AppResources.string.global_textview_word_and) + " " + strings.get(1);
        } else {
            if (strings.size() > 2) {
                StringBuilder sentence = new StringBuilder();
                // Every item except the last is followed by ", ", so the localized "and" comes
                // right after a comma: x, y, and z.
                for (int index = 0; index < strings.size() - 1; index++) {
                    sentence.append(strings.get(index)).append(", ");
                }
                sentence.append(context.getString(AppResources.string.global_textview_word_and));
                sentence.append(" ").append(strings.get(strings.size() - 1));

                return sentence.toString();
            } else {
                // Reached only for an empty list.
                return "";
            }
        }
    }

    /**
     * Uses ICU's ordinal rule for the default locale, so 3 gives "3rd" in English.
     */
    public String ordinal(int number) {
        return MessageFormat.format("{0, ordinal}", number);
    }

}
