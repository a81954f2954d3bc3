/*
 * Keeps one shared cache of active and past race events loaded from the "/member/races" web
 * service, and lets callers select an event and update the team leader lists inside it.
 * fetchEvents returns the cached lists while they are less than 10 minutes old and no refresh was
 * asked for. Otherwise it starts one download, whose listener parses both arrays, replaces the
 * lists, stamps mUpdatedDate and posts GotRaceEventsMessage. A parse or download failure clears
 * the cache and posts FailedToGetRaceEventsMessage. A change of the user's home or organization,
 * received over EventBus, also empties the cache.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A collection of current and past Race Events
 */
public class RaceEvents {

    /**
     * Created on the first get() call; there is no locking around the null check.
     */
    private static RaceEvents sRaceEvents = null;

    private List<RaceEvent> mActiveEvents = new ArrayList<>();
    private List<RaceEvent> mPastEvents = new ArrayList<>();
    /**
     * Time of the last successful load; null means there is no usable cache, so the next
     * fetchEvents downloads.
     */
    private Date mUpdatedDate;
    /**
     * Refers to the selected event by list flag and position rather than holding the RaceEvent
     * itself.
     */
    private CurrentEvent mCurrentEvent;
    /**
     * Built by the first fetch that reaches the network, and its listener is reused by every later
     * fetch; transient keeps it out of Java serialization.
     */
    private transient WebService mWebService;
    private Exception mErrorGettingEvents;
    /**
     * Stops a second download from starting while one is pending; it is reset on both success and
     * failure.
     */
    private boolean mGettingEvents;
    /**
     * Set by refreshEvents to skip the cached-result shortcut once; cleared when the download ends
     * either way.
     */
    private boolean mRefresh;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeChangedMessage(User.HomeChangedMessage message) {
        homeOrgChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrganizationChangedMessage(User.OrganizationChangedMessage message) {
        homeOrgChanged();
    }

    /**
     * Dropping the lists also nulls mUpdatedDate, so the next fetchEvents downloads for the new
     * home or organization.
     */
    private void homeOrgChanged() {
        clearEvents();
    }

    /**
     * Get the singleton instance of the Race Event collection
     */
    public static RaceEvents get() {
        if (sRaceEvents == null) {
            sRaceEvents = new RaceEvents();
        }
        return sRaceEvents;
    }

    /**
     * Private constructor
     */
    private RaceEvents() {
        // selectedEvent reads mCurrentEvent.index without a null check, so a selection object must
        // exist from construction on.
        resetCurrentEvent();
        EventBus.getDefault().register(this);
    }

    /**
     * Fetch the current list of race events
     */
    public void fetchEvents(final Context context) {
        // Captured for the callback so each RaceEvent is built with the application context rather
        // than the caller's.
        final Context appContext = context.getApplicationContext();
        if (mUpdatedDate != null) {
            // Cache age in whole seconds. For example, an update 601000 ms ago gives 601, which is
            // over 600, so the cache is cleared and mUpdatedDate becomes null, which sends the
            // call on to the download below.
            long difference = new Date().getTime() - mUpdatedDate.getTime();
            difference = difference / 1000;
            int secondsDifference = (int)difference;
            if (secondsDifference > 600) {
                clearEvents();
            }
        }
        // With a fresh cache and no forced refresh, callers still get GotRaceEventsMessage and can
        // read the cached lists.
        if ((mUpdatedDate != null) && (!mRefresh)) { // Don't refresh more than once every 10 minutes
            EventBus.getDefault().post(new GotRaceEventsMessage());
            return;
        }
        // If a download is already pending, the call does nothing; that download's message answers
        // this caller too.
        if (!mGettingEvents) {
            mGettingEvents = true;
            mErrorGettingEvents = null;
            if (mWebService == null) {
                mWebService = new WebService(context);
                mWebService.setDownloadListener(new WebService.DownloadListener() {
                    @Override
                    public void onDownloadComplete(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // The response must hold a "data" object with "active_races" and
                            // "past_races" arrays; getJSONObject and getJSONArray throw when a key
                            // is missing, which leads to failedToGetEvents.
                            jsonObject = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = jsonObject.getJSONArray("active_races");
                            List<RaceEvent> raceEvents = new ArrayList<>();
                            RaceEvent event;
                            JSONObject eventObject;
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    eventObject = jsonArray.getJSONObject(i);
                                    event = new RaceEvent();
                                    event.saveEventFromJSONObject(appContext, eventObject);
                                    raceEvents.add(event);
                                }
                            }
                            // The new list replaces the old one rather than merging into it, and
                            // the stored selection index is not changed. If parsing "past_races"
                            // then throws, failedToGetEvents clears both lists anyway.
                            mActiveEvents = raceEvents;
                            jsonArray = jsonObject.getJSONArray("past_races");
                            raceEvents = new ArrayList<>();
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    eventObject = jsonArray.getJSONObject(i);
                                    event = new RaceEvent();
                                    event.saveEventFromJSONObject(appContext, eventObject);
                                    raceEvents.add(event);
                                }
                            }
                            mPastEvents = raceEvents;
                            mGettingEvents = false;
                            mRefresh = false;
                            // Stamped only after both lists are parsed; this starts the 10-minute
                            // window checked at the top of fetchEvents.
                            mUpdatedDate = new Date();
                            EventBus.getDefault().post(new GotRaceEventsMessage());
                        } catch (Exception e) {
                            failedToGetEvents(e);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        failedToGetEvents(e);
                    }
                });
            }
            // A GET with no body or parameters; the result arrives through the listener set above.
            mWebService.callQummuteWebservice("/member/races",
                    "GET",
                    null, null, null, false, null);
        }
    }

    /**
     * Error fetching the events.
     */
    private void failedToGetEvents(Exception e) {
        // The error stays readable through getErrorGettingEvents; the lists, selection and
        // timestamp are cleared so the next fetch downloads again.
        mErrorGettingEvents = e;
        clearEvents();
        mGettingEvents = false;
        mUpdatedDate = null;
        mRefresh = false;
        EventBus.getDefault().post(new FailedToGetRaceEventsMessage());
    }

    /**
     * Force a refresh
     */
    public void refreshEvents(final Context context) {
        // Makes fetchEvents skip the cache shortcut. If a download is already pending, only the
        // flag is set, and that download clears it when it finishes.
        mRefresh = true;
        fetchEvents(context);
    }

    /**
     * Clear the Race Event collection
     */
    public void clearEvents() {
        // Cleared in place, so a list reference returned earlier by getActiveEvents or
        // getPastEvents also becomes empty.
        mActiveEvents.clear();
        mPastEvents.clear();
        mUpdatedDate = null;
        resetCurrentEvent();
    }

    /**
     * Select a race event
     */
    public void selectEvent(int eventId) {
        // Reset first, so an id found in neither list leaves nothing selected. Active events are
        // searched before past ones. For example, id 7 at position 2 of the past list gives
        // CurrentEvent(false, true, 2).
        resetCurrentEvent();
        int i;
        for (i = 0; i < mActiveEvents.size(); i++) {
            RaceEvent raceEvent = mActiveEvents.get(i);
            if (raceEvent.getEventId() == eventId) {
                mCurrentEvent = new CurrentEvent(true, false, i);
                return;
            }
        }
        for (i = 0; i < mPastEvents.size(); i++) {
            RaceEvent raceEvent = mPastEvents.get(i);
            if (raceEvent.getEventId() == eventId) {
                mCurrentEvent = new CurrentEvent(false, true, i);
                return;
            }
        }
    }

    /**
     * Initialize the current event to reference nothing.
     */
    private void resetCurrentEvent() {
        mCurrentEvent = new CurrentEvent(false, false, -1);
    }

    /**
     * Get the Race Event that is currently selected.
     */
    public RaceEvent selectedEvent() {
        // An index of -1 means nothing is selected. The bounds checks cover lists that have shrunk
        // or been replaced since selectEvent; in those cases, and for an unset flag, the method
        // returns null.
        if (mCurrentEvent.index >= 0) {
            if (mCurrentEvent.active) {
                if (mCurrentEvent.index < mActiveEvents.size()) {
                    return mActiveEvents.get(mCurrentEvent.index);
                }
            } else if (mCurrentEvent.past) {
                if (mCurrentEvent.index < mPastEvents.size()) {
                    return mPastEvents.get(mCurrentEvent.index);
                }
            }
        }
        return null;
    }

    /**
     * Update the team leaders for a given event and criterion
     */
    public void updateTeamLeaders(int eventId, int criterionMetric, List<SpecialEventLeader> leaders) {
        // Active events are searched first, and past events only when nothing matched. In the
        // matching event, the first race with the metric and the first result with that metric and
        // a team race both get the leaders. An event id with no matching metric lets the search go
        // on to later events with the same id. If nothing matches, nothing changes.
        boolean found = false;
        for (RaceEvent event : mActiveEvents) {
            if (event.getEventId() == eventId) {
                for (SpecialEventRace race : event.getTeamParticipation().getRaces()) {
                    if (race.getCriterionMetric() == criterionMetric) {
                        race.setLeaders(leaders);
                        found = true;
                        break;
                    }
                }
                for (SpecialEventResult result : event.getTeamParticipation().getResults()) {
                    if ((result.getMetric() == criterionMetric) && (result.getTeamRace() != null)) {
                        result.getTeamRace().setLeaders(leaders);
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                break;
            }
        }
        if (!found) {
            for (RaceEvent event : mPastEvents) {
                if (event.getEventId() == eventId) {
                    for (SpecialEventRace race : event.getTeamParticipation().getRaces()) {
                        if (race.getCriterionMetric() == criterionMetric) {
                            race.setLeaders(leaders);
                            found = true;
                            break;
                        }
                    }
                    for (SpecialEventResult result : event.getTeamParticipation().getResults()) {
                        if ((result.getMetric() == criterionMetric) && (result.getTeamRace() != null)) {
                            result.getTeamRace().setLeaders(leaders);
                            found = true;
                            break;
                        }
                    }
                }
                if (found) {
                    break;
                }
            }
        }
    }

    /**
     * Getters
     */
    public List<RaceEvent> getActiveEvents() {
        return mActiveEvents;
    }

    public List<RaceEvent> getPastEvents() {
        return mPastEvents;
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public Exception getErrorGettingEvents() {
        return mErrorGettingEvents;
    }

    public boolean isGettingEvents() {
        return mGettingEvents;
    }

    /**
     * Both flags false with index -1 is the "nothing selected" state set by resetCurrentEvent.
     */
    private static class CurrentEvent {

        CurrentEvent(boolean theActive, boolean thePast, int theIndex) {
            active = theActive;
            past = thePast;
            index = theIndex;
        }

        boolean active;
        boolean past;
        int index;
    }

    /**
     * Posted after a successful download and also when fetchEvents serves the cached lists.
     */
    public static class GotRaceEventsMessage {

    }

    public static class FailedToGetRaceEventsMessage {

    }
}
