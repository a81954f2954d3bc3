/*
 * Keeps one shared, day-long cache of events and destinations that is loaded from the
 * "/public/eventsdestinations" endpoint. fetchEventsDestinations decides whether to reuse the
 * cache or start a request, and results reach the caller through the callback passed to that call.
 * The download listener parses the "data" array into EventDestination objects and splits them by
 * type into two name-sorted lists. Then it stamps mUpdatedDate. Any failure clears both lists and
 * resets the state, so the next fetch tries again.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventsDestinations {
    /**
     * The single shared instance, created by get() on first use.
     */
    private static EventsDestinations sEventsDestinations;

    private List<EventDestination> mEvents;
    private List<EventDestination> mDestinations;
    /**
     * Null means there is no usable data, either because nothing was fetched yet or because it was
     * cleared or expired; a non-null value means the two lists are current.
     */
    private Date mUpdatedDate;
    private Exception mErrorGettingEventsDestinations;
    /**
     * True from the start of a request until success or failure is handled, so overlapping calls
     * do not send a second request.
     */
    private boolean mGettingEventsDestinations;
    private transient WebService mWebService;

    public static EventsDestinations get() {
        if (sEventsDestinations == null) {
            sEventsDestinations = new EventsDestinations();
        }

        return sEventsDestinations;
    }

    private EventsDestinations() {
        mEvents = new ArrayList<>();
        mDestinations = new ArrayList<>();
    }

    public interface FetchEventsDestinationsCallbackInterface {
        void doneFetchingEventsDestination(boolean didFetch, Exception exception);
    }

    /**
     * Drops data older than a day, then either starts a request when no data is held or reports
     * the cache through the callback.
     */
    public void fetchEventsDestinations(Context context, FetchEventsDestinationsCallbackInterface callback) {
        Context appContext = context.getApplicationContext();

        if (mUpdatedDate != null) {
            Date now = new Date();
            long diffInMs = now.getTime() - mUpdatedDate.getTime();
            int diffInSec = (int)(diffInMs / 1000);

            // 86400 seconds is 24 hours; data stamped 25 hours ago gives diffInSec 90000, which
            // clears the lists and nulls mUpdatedDate, so the branch below fetches again.
            if (diffInSec > 86400) {
                clearEventsDestinations();
            }
        }

        if (mUpdatedDate == null) {
            // While a request is in flight, a further call sends nothing and its callback is not
            // invoked.
            if (!mGettingEventsDestinations) {
                mGettingEventsDestinations = true;
                mErrorGettingEventsDestinations = null;

                // The web service is created once; each fetch sets its own listener, so the
                // result reaches this call's callback.
                if (mWebService == null) {
                    mWebService = new WebService(appContext);
                }
                mWebService.setDownloadListener(new WebService.DownloadListener() {
                        @Override
                        public void onDownloadComplete(String body) {
                            try {
                                JSONObject json = new JSONObject(body);
                                JSONArray eventDestinationsJSON = json.optJSONArray("data");
                                List<EventDestination> events = new ArrayList<>();
                                List<EventDestination> destinations = new ArrayList<>();

                                if (eventDestinationsJSON != null &&
                                    eventDestinationsJSON.length() > 0) {
                                    for (int i = 0; i < eventDestinationsJSON.length(); i++) {
                                        JSONObject eventDestinationJSON = eventDestinationsJSON.optJSONObject(i);

                                        if (eventDestinationJSON != null) {
                                            EventDestination eventDestination = new EventDestination();
                                            eventDestination.saveEventDestinationFromJSONObject(eventDestinationJSON);

                                            // Type 10 entries go to events and type 11 to
                                            // destinations; entries parsed as type 0 are not kept.
                                            if (eventDestination.getType() == 10) {
                                                events.add(eventDestination);
                                            } else if (eventDestination.getType() == 11) {
                                                destinations.add(eventDestination);
                                            }
                                        }
                                    }

                                    events.sort(Comparators.EventDestinationNameComparator);
                                    destinations.sort(Comparators.EventDestinationNameComparator);
                                }

                                // The lists are swapped for new objects, so lists handed out
                                // earlier keep their old contents.
                                mEvents = events;
                                mDestinations = destinations;
                                mUpdatedDate = new Date();
                                mGettingEventsDestinations = false;

                                callback.doneFetchingEventsDestination(true, null);
                            } catch (Exception e) {
                                failedToGetEventsDestinations(e, callback);
                            }
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            failedToGetEventsDestinations(e, callback);
                        }

                });

                // "region_id" is added only for a branded build with a positive operating region;
                // otherwise the request goes out with no region filter.
                Map<String, String> params = new HashMap<>();

                if (Branding.get(context).isBranded() &&
                        Branding.get(context).getOperatingRegionId() > 0) {
                    params.put("region_id", String.valueOf(Branding.get(context).getOperatingRegionId()));
                }

                mWebService.callQummuteWebservice("/public/eventsdestinations", "GET", null, params, null, false, null);
            }
        } else {
            // didFetch is false with no exception when cached data is reused, which callers can
            // tell apart from failure by the non-null exception.
            callback.doneFetchingEventsDestination(false, null);
        }
    }

    /**
     * Resets everything, including mUpdatedDate, so the next fetchEventsDestinations call retries,
     * and it passes the error on to the callback.
     */
    private void failedToGetEventsDestinations(Exception e, FetchEventsDestinationsCallbackInterface callback) {
        mErrorGettingEventsDestinations = e;
        clearEventsDestinations();
        mGettingEventsDestinations = false;
        mUpdatedDate = null;

        callback.doneFetchingEventsDestination(false, e);
    }

    /**
     * Clears the current list objects in place, so a list returned earlier by getEvents or
     * getDestinations also becomes empty.
     */
    public void clearEventsDestinations() {
        mEvents.clear();
        mDestinations.clear();
        mUpdatedDate = null;
    }

    /**
     * Searches events before destinations and returns the first id match, or null when neither
     * list has it.
     */
    public EventDestination eventDestination(int eventDestinationId) {
        for (EventDestination eventDestination : mEvents) {
            if (eventDestination.getEventDestinationId() == eventDestinationId) {
                return eventDestination;
            }
        }

        for (EventDestination eventDestination : mDestinations) {
            if (eventDestination.getEventDestinationId() == eventDestinationId) {
                return eventDestination;
            }
        }

        return null;
    }

    public List<EventDestination> getEvents() {
        return mEvents;
    }
    public List<EventDestination> getDestinations() {
        return mDestinations;
    }
    public Date getUpdatedDate() {
        return mUpdatedDate;
    }
    public Exception getErrorGettingEventsDestinations() {
        return mErrorGettingEventsDestinations;
    }
    public boolean isGettingEventsDestinations() {
        return mGettingEventsDestinations;
    }
}
