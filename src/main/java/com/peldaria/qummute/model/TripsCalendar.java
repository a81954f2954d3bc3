/*
 * Keeps one shared, in-memory copy of the member's calendar for a date range: trips, days off and
 * holidays fetched from /member/calendar, plus the requests that mark or clear a day off or
 * holiday. fetchTripsFromDateToDate either posts the cached result at once or starts a request.
 * Its download listener parses the response, replaces the lists and posts GotTripsCalendarMessage,
 * and any parse or network error goes through failedToGetTripsCalendar. Bus messages and a
 * successful day-off update only set mRefresh, so the next fetch goes to the server instead of
 * reusing the cache.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class TripsCalendar extends Trips {
    /**
     * Posted on the default EventBus when a fetch ends well, whether the data came from the cache
     * or the server; it carries nothing, so subscribers read the getters.
     */
    public static class GotTripsCalendarMessage {
    }

    /**
     * Posted after a failed fetch; by then getErrorGettingTrips returns the cause and the trip
     * list has been cleared.
     */
    public static class FailedToGetTripsCalendarMessage {
    }

    /**
     * Posted when the server accepts a day-off or holiday change; TripsSummary subscribes to it as
     * well.
     */
    public static class UpdatedHolidayDayOffMessage {
    }

    /**
     * Posted when the day-off or holiday request fails; the cause is kept in
     * mErrorUpdatingHolidayDayOff.
     */
    public static class FailedToUpdateHolidayDayOffMessage {
    }
    /**
     * Created lazily by get() and held in a static field, so cached data outlives any one screen.
     */
    private static TripsCalendar sTripsCalendar;

    /**
     * Each is built on first use and then reused; transient keeps them out of any serialized form
     * of this object.
     */
    private transient WebService mFetchTripsWebService;
    private transient WebService mUpdateHolidayDayOffWebService;

    /**
     * The range last asked for; it is also sent to the server as startDate and endDate in epoch
     * milliseconds.
     */
    private Date mFromDate;
    private Date mToDate;
    /**
     * Time of the last successful fetch; null means nothing is cached, which forces a request.
     */
    private Date mUpdatedDate;
    /**
     * Set when the range changes or data may have changed on the server; a cached result is reused
     * only while this is false.
     */
    private boolean mRefresh;
    /**
     * Stops a second request from starting while one is in flight.
     */
    private boolean mGettingTrips;
    private Exception mErrorGettingTrips;
    private Exception mErrorUpdatingHolidayDayOff;
    private List<DayOff> mDaysOff;
    private List<Holiday> mHolidays;

    public static TripsCalendar get() {
        if (sTripsCalendar == null) {
            sTripsCalendar = new TripsCalendar();
        }
        return sTripsCalendar;
    }

    private TripsCalendar() {
        // Registration is never undone in this class, so the singleton receives the change
        // messages below for as long as it exists.
        EventBus.getDefault().register(this);
        mDaysOff = new ArrayList<>();
        mHolidays = new ArrayList<>();
    }

    /**
     * Each of these handlers only flags the cache stale and none fetches, so new data appears on
     * the next fetchTripsFromDateToDate or refreshTrips.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripMessage(Trip.PostedTripMessage message) {
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripMessage(Trips.DeletedTripMessage message) {
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripProfileMessage(TripProfile.PostedTripProfileMessage message) {
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripProfileMessage(TripProfiles.DeletedTripProfileMessage message) {
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddedSyncedTripsMessage(TripSyncSettings.AddedSyncedTripsMessage message) {
        tripsChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangedProfileMessage(User.ChangedProfileMessage message) {
        tripsChanged();
    }

    private void tripsChanged() {
        mRefresh = true;
    }

    /**
     * A call made while a request is running stores the new range and returns without posting
     * anything; the caller hears the outcome when that request ends. Null dates mean no bound.
     */
    public void fetchTripsFromDateToDate(final Context context, Date fromDate, Date toDate) {
        final Context appContext = context.getApplicationContext();

        // A different range marks the cache stale, so a cached answer is only posted for the
        // range it was fetched for.
        if (!sameDate(mFromDate, fromDate) || !sameDate(mToDate, toDate)) {
            mRefresh = true;
        }
        mFromDate = fromDate;
        mToDate = toDate;

        // Example: last updated 660 seconds ago gives 660 > 600, so the cache is cleared and
        // mUpdatedDate becomes null; at exactly 600 seconds it is still kept.
        if (mUpdatedDate != null) {
            Date currentDate = new Date();
            long updatedSecondsAgo = (currentDate.getTime() - mUpdatedDate.getTime()) / 1000;
            int seconds = (int)updatedSecondsAgo;

            // Invalidate list after at least 10 minutes
            if (seconds > 600) {
                clearTrips();
            }
        }

        if (mUpdatedDate != null && !mRefresh) {
            // Trips are already loaded.
            EventBus.getDefault().post(new GotTripsCalendarMessage());
            return;
        }

        if (mGettingTrips) {
            // Already getting trips.
            return;
        }

        // Clearing the old error here lets getErrorGettingTrips reflect only this attempt.
        mGettingTrips = true;
        mErrorGettingTrips = null;

        // The listener is attached once, so it keeps the context and appContext of the first call;
        // TripListing and Holiday are built with that first context on every later fetch.
        if (mFetchTripsWebService == null) {
            mFetchTripsWebService = new WebService(appContext);
            mFetchTripsWebService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String output) {
                    try {
                        JSONObject jsonObject = new JSONObject(output);
                        JSONObject dataJSONObject = jsonObject.getJSONObject("data");

                        List<TripListing> trips = new ArrayList<TripListing>();
                        List<DayOff> daysOff = new ArrayList<DayOff>();
                        List<Holiday> holidays = new ArrayList<Holiday>();

                        if (dataJSONObject.has("joinDate")) {
                            // Update the user's join date if one was provided
                            long dateLong = dataJSONObject.optLong("joinDate", 0L);
                            // optLong gives 0 when the value is not a number, and this check keeps
                            // such values and negative ones from overwriting the join date.
                            if (dateLong > 0) {
                                User currentUser = User.get(appContext);
                                Date joinDate = new Date(dateLong);

                                currentUser.setJoinDate(joinDate);
                            }
                        }

                        // Trip
                        if (dataJSONObject.has("trips")) {
                            JSONArray tripsJSONArray = dataJSONObject.getJSONArray("trips");

                            if (tripsJSONArray.length() > 0) {
                                for (int i = 0; i < tripsJSONArray.length(); i++) {
                                    JSONObject tripJSONObject = (JSONObject) tripsJSONArray.get(i);

                                    trips.add(new TripListing(context, tripJSONObject));
                                }
                            }
                        }

                        // DayOff
                        if (dataJSONObject.has("days_off")) {
                            JSONArray daysOffJSONArray = dataJSONObject.getJSONArray("days_off");

                            if (daysOffJSONArray.length() > 0) {
                                for (int i = 0; i < daysOffJSONArray.length(); i++) {
                                    // Days off arrive as bare epoch-millisecond numbers; entries
                                    // of 0 or less are dropped.
                                    long dateLong = (Long) daysOffJSONArray.get(i);

                                    if (dateLong > 0) {
                                        DayOff dayOff = new DayOff(appContext, new Date(dateLong));

                                        daysOff.add(dayOff);
                                    }
                                }
                            }
                        }

                        // Holiday
                        if (dataJSONObject.has("holidays")) {
                            JSONArray holidaysJSONArray = dataJSONObject.getJSONArray("holidays");

                            if (holidaysJSONArray.length() > 0) {
                                for (int i = 0; i < holidaysJSONArray.length(); i++) {
                                    JSONObject holidayJSONObject = (JSONObject)holidaysJSONArray.get(i);

                                    holidays.add(new Holiday(context, holidayJSONObject));
                                }
                            }
                        }

                        // State is replaced only after the whole response parsed; an exception
                        // anywhere above skips these lines and clears the trips in
                        // failedToGetTripsCalendar instead.
                        updateTrips(trips);
                        mDaysOff = daysOff;
                        mHolidays = holidays;
                        mGettingTrips = false;
                        mRefresh = false;
                        // Stamping the time starts the ten-minute cache window checked at the top
                        // of fetchTripsFromDateToDate.
                        mUpdatedDate = new Date();

                        EventBus.getDefault().post(new GotTripsCalendarMessage());
                    } catch (Exception exception) {
                        failedToGetTripsCalendar(exception);
                    }
                }

                @Override
                public void onDownloadFailed(Exception exception) {
                    failedToGetTripsCalendar(exception);
                }
            });
        }

        // Stays null when neither bound is set, so the request carries no query string at all.
        Map<String, String> queryStrings = null;

        if (mFromDate != null || mToDate != null) {
            queryStrings = new HashMap<>();

            if (mFromDate != null) {
                queryStrings.put("startDate", String.valueOf(mFromDate.getTime()));
            }

            if (mToDate != null) {
                queryStrings.put("endDate", String.valueOf(mToDate.getTime()));
            }
        }

        mFetchTripsWebService.callQummuteWebservice("/member/calendar",
                "GET", null, queryStrings, null, false, null);
    }

    /**
     * Two nulls match, a null and a date do not.
     */
    private static boolean sameDate(Date a, Date b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Resets to an empty, not-loading state; mRefresh can be cleared because a null mUpdatedDate
     * already forces the next fetch to the server.
     */
    private void failedToGetTripsCalendar(Exception exception) {
        mErrorGettingTrips = exception;
        clearTrips();
        mGettingTrips = false;
        mUpdatedDate = null;
        mRefresh = false;

        EventBus.getDefault().post(new FailedToGetTripsCalendarMessage());
    }

    /**
     * Forces a server request for the last range even when the cache is fresh, but is still
     * skipped while a request is running.
     */
    public void refreshTrips(Context context) {
        mRefresh = true;
        fetchTripsFromDateToDate(context, mFromDate, mToDate);
    }

    /**
     * Dropping the timestamp keeps a cleared list from passing as a cached result.
     */
    @Override
    public void clearTrips() {
        super.clearTrips();
        mUpdatedDate = null;
    }

    public void addDayOff(Context context, Date date, boolean deleteTrips) {
        updateHolidayDayOff(context, date, 1, deleteTrips);
    }

    public void removeDayOff(Context context, Date date) {
        updateHolidayDayOff(context, date, 0, false);
    }

    public void observeHoliday(Context context, Date date, boolean deleteTrips) {
        updateHolidayDayOff(context, date, 1, deleteTrips);
    }

    public void removeHoliday(Context context, Date date) {
        updateHolidayDayOff(context, date, 0, false);
    }

    /**
     * Sends one POST with status and delete_trips as strings; for example a removal sends status=0
     * and delete_trips=false. Unlike fetching there is no in-flight guard, so each call sends its
     * own request.
     */
    private void updateHolidayDayOff(Context context, Date date, int status, boolean deleteTrips) {
        mErrorUpdatingHolidayDayOff = null;

        if (mUpdateHolidayDayOffWebService == null && context != null && context.getApplicationContext() != null) {
            mUpdateHolidayDayOffWebService = new WebService(context.getApplicationContext());
            mUpdateHolidayDayOffWebService.setDownloadListener(new WebService.DownloadListener() {
                @Override
                public void onDownloadComplete(String output) {
                    EventBus.getDefault().post(new UpdatedHolidayDayOffMessage());
                    tripsChanged();
                }

                @Override
                public void onDownloadFailed(Exception exception) {
                    mErrorUpdatingHolidayDayOff = exception;
                    EventBus.getDefault().post(new FailedToUpdateHolidayDayOffMessage());
                }
            });
        }

        Map<String, String> fields = new HashMap<>();
        // A null date omits the field, leaving only status and delete_trips.
        if (date != null) {
            fields.put("date", String.valueOf(date.getTime()));
        }
        fields.put("status", String.valueOf(status));
        fields.put("delete_trips", deleteTrips ? "true" : "false");

        mUpdateHolidayDayOffWebService.callQummuteWebservice("/member/v2/dayoff/put",
                "POST", null, null, fields, false, null);
    }

    /**
     * Returns the current list object; a successful fetch swaps in a new list rather than changing
     * this one.
     */
    public List<DayOff> getDaysOff() {
        return mDaysOff;
    }

    public List<Holiday> getHolidays() {
        return mHolidays;
    }

    public Date getFromDate() {
        return mFromDate;
    }

    public Date getToDate() {
        return mToDate;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorGettingTrips() {
        return mErrorGettingTrips;
    }

    public Exception getErrorUpdatingHolidayDayOff() {
        return mErrorUpdatingHolidayDayOff;
    }

    public boolean isGettingTrips() {
        return mGettingTrips;
    }
}
