/*
 * Holds the app's do-not-disturb settings as one shared instance: three on/off modes (nights,
 * weekends, custom), the night window and a list of custom schedules. fetchDoNotDisturb pulls the
 * settings from the web service with a GET, merges the JSON into the fields, caches them in
 * default shared preferences and then reports through a callback or an EventBus message.
 * saveDoNotDisturb sends the current fields with a PUT, then caches them on success or reloads the
 * cached copy on failure. The fields are plain mutable state shared by every caller of get(), so
 * setters change what the next save sends.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.peldaria.qummute.AppResources;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class DoNotDisturb implements Serializable
{
    public static final String DO_NOT_DISTURB_KEY_NIGHTS = "Do Not Disturb Key Nights";
    public static final String DO_NOT_DISTURB_KEY_NIGHT_SCHEDULE = "Do Not Disturb Key Night Schedule";
    public static final String DO_NOT_DISTURB_KEY_WEEKENDS = "Do Not Disturb Key Weekends";
    public static final String DO_NOT_DISTURB_KEY_CUSTOM = "Do Not Disturb Key Custom";
    public static final String DO_NOT_DISTURB_KEY_CUSTOM_SCHEDULES = "Do Not Disturb Key Custom Schedule";

    private static DoNotDisturb sDoNotDisturb;

    /**
     * Creates the instance on the first call; later calls return that same object, so all callers
     * read and write one set of fields.
     */
    public static DoNotDisturb get()
    {
        if(sDoNotDisturb == null)
        {
            sDoNotDisturb = new DoNotDisturb();
        }

        return sDoNotDisturb;
    }

    /**
     * True only while a fetch is in flight; fetchDoNotDisturb checks it so that overlapping
     * requests are not started.
     */
    private boolean mGettingDoNotDisturb;
    private Exception mErrorGettingDoNotDisturb;
    /**
     * Reset to HTTP 200 at the start of each save and replaced by a status parsed from the error
     * when the save fails.
     */
    private int mSaveDoNotDisturbErrorCode;
    /**
     * Set to the completion time of the last successful fetch and cleared to null when a fetch
     * fails.
     */
    private Date mUpdatedDate;

    // Nights (10pm - 5am)
    private boolean mNights = false;
    private DoNotDisturbSchedule mNightSchedule;

    private boolean mWeekends;

    // Custom Schedules
    private boolean mCustom;
    private List<DoNotDisturbSchedule> mCustomSchedules;

    /**
     * Defaults before any fetch or load: the nights window runs 22:00 to 05:00 on all seven day
     * numbers 0 to 6, and weekends and custom are off. Times are minutes after midnight, so 22 *
     * 60 = 1320 and 5 * 60 = 300; the start is later than the end because the window crosses
     * midnight.
     */
    private DoNotDisturb()
    {
        mNightSchedule = new DoNotDisturbSchedule();
        mNightSchedule.setDays(Arrays.asList(0, 1, 2, 3, 4, 5, 6));
        mNightSchedule.setStartTime(22 * 60);
        mNightSchedule.setEndTime(5 * 60);

        mWeekends = false;

        mCustom = false;
        mCustomSchedules = new ArrayList<>();
    }

    /**
     * If a fetch is already running, the call returns at once and its callback is never called, so
     * callers that need a result should check isGettingDoNotDisturb first.
     */
    public void fetchDoNotDisturb(final Context context, final VerifiedTripsDoNotDisturbCallbackInterface callback)
    {
        final Context c = context.getApplicationContext();

        if(!mGettingDoNotDisturb)
        {
            mGettingDoNotDisturb = true;
            mErrorGettingDoNotDisturb = null;

            WebService webService = new WebService(c);
            webService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject data = jsonObject.optJSONObject("data");
                        if(data != null)
                        {
                            // Each key missing from the response keeps the current value, so a
                            // partial payload only changes the fields it names.
                            mWeekends = data.optBoolean("weekends", mWeekends);
                            mNights = data.optBoolean("nights", mNights);
                            mCustom = data.optBoolean("custom", mCustom);

                            JSONObject nightsScheduleObject = data.optJSONObject("nights_schedule");
                            if(nightsScheduleObject != null)
                            {
                                mNightSchedule.setStartTime(nightsScheduleObject.optInt("from", mNightSchedule.getStartTime()));
                                mNightSchedule.setEndTime(nightsScheduleObject.optInt("to", mNightSchedule.getEndTime()));
                            }

                            JSONArray schedulesArray = data.optJSONArray("schedules");
                            // A missing or empty schedules array leaves the existing custom
                            // schedules untouched rather than clearing them.
                            if(schedulesArray != null && schedulesArray.length() > 0)
                            {
                                List<DoNotDisturbSchedule> schedules = new ArrayList<>();

                                for(int i = 0; i < schedulesArray.length(); i++)
                                {
                                    JSONObject scheduleObject = schedulesArray.optJSONObject(i);
                                    if(scheduleObject != null)
                                    {
                                        DoNotDisturbSchedule schedule;

                                        // A time outside 0 to 1440 minutes, or a missing one that
                                        // defaults to -1, drops the whole entry; 1440 itself is
                                        // accepted.
                                        int from = scheduleObject.optInt("from", -1);
                                        if(from < 0 || from > 24 * 60)
                                        {
                                            continue;
                                        }

                                        int to = scheduleObject.optInt("to", -1);
                                        if(to < 0 || to > 24 * 60)
                                        {
                                            continue;
                                        }

                                        JSONArray daysArray = scheduleObject.optJSONArray("days");
                                        // An entry without a days array is skipped, but one with
                                        // an empty array still becomes a schedule with no days.
                                        if(daysArray != null)
                                        {
                                            List<Integer> days = new ArrayList<>();

                                            if(daysArray.length() > 0)
                                            {
                                                for(int day = 0; day < daysArray.length(); day++)
                                                {
                                                    // Out-of-range or non-numeric day values are dropped
                                                    // one by one; for example [1, 9, 3] keeps 1 and 3.
                                                    int dayNumber = daysArray.optInt(day, -1);
                                                    if(dayNumber < 0 || dayNumber > 6)
                                                    {
                                                        continue;
                                                    }

                                                    days.add(dayNumber);
                                                }
                                            }

                                            schedule = new DoNotDisturbSchedule();
                                            schedule.setStartTime(from);
                                            schedule.setEndTime(to);
                                            schedule.setDays(days);
                                            schedules.add(schedule);
                                        }
                                    }
                                }

                                // The new list replaces the old one whole, so schedules the server
                                // no longer returns are gone.
                                mCustomSchedules = schedules;
                            }
                        }

                        // Persists the merged state before reporting success; an exception thrown
                        // here, like a parse error above, is routed to failedToGetDoNotDisturb.
                        saveDoNotDisturbLocally(context);

                        mGettingDoNotDisturb = false;
                        mUpdatedDate = new Date();
                        // With a callback, the result goes only to it; without one, the success is
                        // broadcast on the default EventBus instead.
                        if(callback != null)
                        {
                            callback.done(null);
                        }
                        else
                        {
                            EventBus.getDefault().post(new GotVerifiedTripsDoNotDisturbMessage());
                        }
                    } catch(Exception e) {
                        // Any parsing or saving exception is handled the same way as a network
                        // failure.
                        failedToGetDoNotDisturb(e, callback);
                    }
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    failedToGetDoNotDisturb(e, callback);
                }
            });

            webService.callQummuteWebservice("/member/tracking/donotdisturb", "GET", null, null, null, false, null);
        }
    }

    /**
     * Records the error and clears the in-flight flag and update time so that a new fetch can
     * start. The callback gets null even here, so a caller must read getErrorGettingDoNotDisturb
     * to tell failure from success.
     */
    private void failedToGetDoNotDisturb(Exception e, final VerifiedTripsDoNotDisturbCallbackInterface callback)
    {
        mErrorGettingDoNotDisturb = e;
        mGettingDoNotDisturb = false;
        mUpdatedDate = null;

        if(callback != null)
        {
            callback.done(null);
        }
        else
        {
            EventBus.getDefault().post(new FailedToGetVerifiedTripsDoNotDisturbMessage());
        }
    }

    /**
     * Sends the current in-memory settings to the server. callback is called directly in both
     * outcomes, so it must be non-null.
     */
    public void saveDoNotDisturb(final Context context, final VerifiedTripsDoNotDisturbCallbackInterface callback)
    {
        final Context c = context.getApplicationContext();

        mSaveDoNotDisturbErrorCode = HttpURLConnection.HTTP_OK;

        WebService.DownloadListener downloadListener = new WebService.DownloadListener() {
            @Override
            public void onDownloadComplete(String json)
            {
                // The local cache is only updated after the server accepts the change.
                saveDoNotDisturbLocally(context);
                callback.done(null);
            } //END onDownloadComplete

            @Override
            public void onDownloadFailed(final Exception e)
            {
                // Reloading the cached copy undoes unsaved in-memory edits, so the fields again
                // match the last stored settings.
                loadDoNotDisturbLocally(context);

                if ((e != null) && (e.getLocalizedMessage() != null) && !e.getLocalizedMessage().isEmpty())
                {
                    // The exception message is parsed for a status code, with the current value
                    // (200) as the fallback when none is found.
                    mSaveDoNotDisturbErrorCode = WebService.statusCodeFromJSONString(e.getLocalizedMessage(), mSaveDoNotDisturbErrorCode);
                }

                callback.done(e);
            }
        }; //END downloadListener

        WebService webService = new WebService(c);
        webService.setDownloadListener(downloadListener);

        Map<String, Object> bodyParameters = new HashMap<>();
        // Form-style keys: booleans go as the strings "true" or "false", and times go as decimal
        // minute counts.
        bodyParameters.put("nights", mNights ? "true" : "false");
        bodyParameters.put("weekends", mWeekends ? "true" : "false");
        bodyParameters.put("custom", mCustom ? "true" : "false");
        bodyParameters.put("nights_schedule[from]", String.valueOf(mNightSchedule.getStartTime()));
        bodyParameters.put("nights_schedule[to]", String.valueOf(mNightSchedule.getEndTime()));

        for(int i = 0; i < mCustomSchedules.size(); i++)
        {
            DoNotDisturbSchedule schedule = mCustomSchedules.get(i);
            // Each schedule is indexed by its list position, so two schedules give
            // schedules[0][...] and schedules[1][...]. The days go as one list of strings under
            // schedules[i][days][].
            bodyParameters.put("schedules[" + i + "][from]", String.valueOf(schedule.getStartTime()));
            bodyParameters.put("schedules[" + i + "][to]", String.valueOf(schedule.getEndTime()));

            List<String> days = new ArrayList<>();
            for(Integer day : schedule.getDays())
            {
                days.add(String.valueOf(day));
            }
            bodyParameters.put("schedules[" + i + "][days][]", days);
        }

        webService.callQummuteWebservice("/member/tracking/donotdisturb", "PUT", null, null, bodyParameters, false, null);
    }

    /**
     * Writes all five settings to default shared preferences under the public key constants, with
     * the schedules stored as Gson JSON. apply() writes to disk asynchronously.
     */
    public void saveDoNotDisturbLocally(final Context context)
    {
        Context c = context.getApplicationContext();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        if(prefs != null)
        {
            Gson gson = new Gson();
            String nightScheduleString = gson.toJson(mNightSchedule);
            String customSchedulesString = gson.toJson(mCustomSchedules);

            prefs.edit()
                    .putBoolean(DO_NOT_DISTURB_KEY_NIGHTS, mNights)
                    .putString(DO_NOT_DISTURB_KEY_NIGHT_SCHEDULE, nightScheduleString)
                    .putBoolean(DO_NOT_DISTURB_KEY_WEEKENDS, mWeekends)
                    .putBoolean(DO_NOT_DISTURB_KEY_CUSTOM, mCustom)
                    .putString(DO_NOT_DISTURB_KEY_CUSTOM_SCHEDULES, customSchedulesString)
                    .apply();
        }
    }

    /**
     * Missing keys keep the current values; a stored schedule JSON replaces the night schedule or
     * the custom list with a newly built object.
     */
    public void loadDoNotDisturbLocally(final Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if(prefs != null)
        {
            mNights = prefs.getBoolean(DO_NOT_DISTURB_KEY_NIGHTS, mNights);
            mWeekends = prefs.getBoolean(DO_NOT_DISTURB_KEY_WEEKENDS, mWeekends);
            mCustom = prefs.getBoolean(DO_NOT_DISTURB_KEY_CUSTOM, mCustom);

            String json = prefs.getString(DO_NOT_DISTURB_KEY_NIGHT_SCHEDULE, null);
            if(json != null)
            {
                Gson gson = new Gson();
                Type type = new TypeToken<DoNotDisturbSchedule>() {}.getType();
                mNightSchedule = gson.fromJson(json, type);
            }

            json = prefs.getString(DO_NOT_DISTURB_KEY_CUSTOM_SCHEDULES, null);
            if(json != null)
            {
                Gson gson = new Gson();
                Type type = new TypeToken<List<DoNotDisturbSchedule>>() {}.getType();
                mCustomSchedules = gson.fromJson(json, type);
            }
        }
    }

    /**
     * Builds a display phrase for a day list in the list's own order, without sorting, using
     * Calendar for day names and string resources for the linking words. An empty list gives an
     * empty string, and any list of exactly seven entries gives the every-day label.
     */
    public static String daysString(Context context, List<Integer> days)
    {
        StringBuilder stringBuilder = new StringBuilder();

        if(!days.isEmpty())
        {
            if(days.size() == 7)
            {
                stringBuilder.append(context.getString(AppResources.string.global_textview_label_every_day));
            }
            else
            {
                stringBuilder.append(context.getString(AppResources.string.global_textview_label_every));
                stringBuilder.append(" ");

                if(days.size() == 1)
                {
                    // Every <Day>
                    for(Integer dayOfWeek : days)
                    {
                        stringBuilder.append(Calendar.get().dayOfWeek(dayOfWeek));
                    }
                }
                else if(days.size() == 2)
                {
                    // Every <Day> and <Day>
                    for(int i = 0; i < days.size(); i++)
                    {
                        int dayOfWeek = days.get(i);
                        stringBuilder.append(Calendar.get().dayOfWeek(dayOfWeek));

                        if(i == 0)
                        {
                            stringBuilder.append(" ");
                            stringBuilder.append(context.getString(AppResources.string.global_textview_word_and));
                            stringBuilder.append(" ");
                        }
                    }
                }
                else
                {
                    // Every <Day>, <Day>, and <Day> (short day names for more than three days)

                    for(int i = 0; i < days.size(); i++)
                    {
                        int dayOfWeek = days.get(i);

                        // Three days use the full names; four to six days use the three-letter
                        // forms.
                        if(days.size() == 3)
                        {
                            stringBuilder.append(Calendar.get().dayOfWeek(dayOfWeek));
                        }
                        else
                        {
                            stringBuilder.append(Calendar.get().dayOfWeek3Letter(context, dayOfWeek));
                        }

                        // Trace for four days: i=0 and i=1 append ", ", i=2 (size - 2) appends ",
                        // " plus the and-word, and i=3 appends nothing, so only the last name is
                        // joined by the and-word.
                        if(i < days.size() - 2)
                        {
                            stringBuilder.append(", ");
                        }
                        else if(i == days.size() - 2)
                        {
                            stringBuilder.append(", ");
                            stringBuilder.append(context.getString(AppResources.string.global_textview_word_and));
                            stringBuilder.append(" ");
                        }
                    }
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Posted on the default EventBus in place of a callback when fetchDoNotDisturb is given none,
     * one class for success and one for failure.
     */
    public static class GotVerifiedTripsDoNotDisturbMessage {}
    public static class FailedToGetVerifiedTripsDoNotDisturbMessage {}

    /**
     * Custom mode takes precedence: with custom on and no schedules, this returns false even if
     * nights or weekends is also on. Otherwise either of those two flags turns it on.
     */
    public boolean isOn()
    {
        if(mCustom)
        {
            return !mCustomSchedules.isEmpty();
        }
        else if(mWeekends || mNights)
        {
            return true;
        }

        return false;
    }

    public boolean isNights()
    {
        return mNights;
    }

    public void setNights(boolean nights)
    {
        mNights = nights;
    }

    public DoNotDisturbSchedule getNightSchedule()
    {
        return mNightSchedule;
    }

    public void setNightSchedule(DoNotDisturbSchedule nightSchedule)
    {
        mNightSchedule = nightSchedule;
    }

    public boolean isWeekends()
    {
        return mWeekends;
    }

    public void setWeekends(boolean weekends)
    {
        mWeekends = weekends;
    }

    public boolean isCustom()
    {
        return mCustom;
    }

    public void setCustom(boolean custom)
    {
        mCustom = custom;
    }

    public List<DoNotDisturbSchedule> getCustomSchedules()
    {
        return mCustomSchedules;
    }

    public void setCustomSchedules(List<DoNotDisturbSchedule> customSchedules)
    {
        mCustomSchedules = customSchedules;
    }

    public int getSaveDoNotDisturbErrorCode()
    {
        return mSaveDoNotDisturbErrorCode;
    }

    public Date getUpdatedDate()
    {
        return mUpdatedDate;
    }

    public Exception getErrorGettingDoNotDisturb()
    {
        return mErrorGettingDoNotDisturb;
    }

    public boolean isGettingDoNotDisturb()
    {
        return mGettingDoNotDisturb;
    }

    /**
     * Receives the outcome of a fetch or save; saves pass the exception on failure, while fetches
     * always pass null.
     */
    public interface VerifiedTripsDoNotDisturbCallbackInterface
    {
        void done(Exception e);
    }
}
