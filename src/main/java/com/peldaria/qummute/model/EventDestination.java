/*
 * Holds one event or destination entry built from a JSON object: an id, a numeric type, a name, an
 * optional website, an optional location and a list of start and end date pairs. The JSON
 * constructor sets defaults through init() and then fills fields through
 * saveEventDestinationFromJSONObject. That method can be called again later to merge in more data.
 * eventDatesString turns the date list into a short range label, and only does so for type 10
 * entries.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventDestination implements Serializable {
    private int mEventDestinationId;
    /**
     * After parsing, this is 10 or 11 for the two known kinds and 0 for anything else, and
     * mIconString is set to match.
     */
    private int mType;
    private String mName;
    /**
     * Keeps the order the entries had in the JSON "dates" array, and eventDatesString relies on
     * that order.
     */
    private List<EventDestinationDate> mDates;
    private Location mLocation;
    /**
     * init() does not set this or mLocation, so both stay null until the JSON supplies "url" or a
     * usable "location".
     */
    private String mWebsite;
    private String mIconString;

    /**
     * One date range of an entry; the constructor is package-private, so outside code reads ranges
     * but builds them only through parsing.
     */
    public static class EventDestinationDate {
        Date startDate;
        Date endDate;

        EventDestinationDate(Date start, Date end) {
            startDate = start;
            endDate = end;
        }

        public Date getStartDate() {
            return startDate;
        }
        public Date getEndDate() {
            return endDate;
        }
    }

    public EventDestination() {
        init();
    }

    public EventDestination(JSONObject eventDestinationJSON) {
        init();
        saveEventDestinationFromJSONObject(eventDestinationJSON);
    }

    /**
     * Both constructors run this first, so mName, mIconString and mDates are never null before
     * parsing starts.
     */
    private void init() {
        mEventDestinationId = 0;
        mType = 0;
        mName = "";
        mDates = new ArrayList<>();
        mIconString = "";
    }

    /**
     * Only keys that are present overwrite fields; a missing key keeps the current value. A null
     * argument changes nothing.
     */
    public void saveEventDestinationFromJSONObject(JSONObject eventDestinationJSON) {
        if (eventDestinationJSON != null) {
            if (eventDestinationJSON.has("id")) {
                mEventDestinationId = eventDestinationJSON.optInt("id", 0);
            }

            if (eventDestinationJSON.has("type")) {
                int type = eventDestinationJSON.optInt("type", 0);
                // Any type other than 10 or 11 resets both the type and the icon, so an entry
                // re-parsed with an unknown type loses its earlier icon.
                switch (type) {
                    case 10:
                        mType = 10;
                        mIconString = "map_event_icon";
                    break;
                    case 11:
                        mType = 11;
                        mIconString = "map_event_icon";
                    break;
                    default:
                        mType = 0;
                        mIconString = "";
                    break;
                }
            }

            if (eventDestinationJSON.has("name")) {
                mName = WebService.optString(eventDestinationJSON, "name");
            }

            if (eventDestinationJSON.has("url")) {
                mWebsite = WebService.optString(eventDestinationJSON, "url");
            }

            if (eventDestinationJSON.has("dates")) {
                JSONArray datesJSON = eventDestinationJSON.optJSONArray("dates");

                // A missing, non-array or empty "dates" value leaves the current list in place.
                if (datesJSON != null &&
                        datesJSON.length() > 0) {
                    List<EventDestinationDate> dates = new ArrayList<>();

                    for (int i = 0; i < datesJSON.length(); i++) {
                        JSONObject dateJSON = datesJSON.optJSONObject(i);

                        if (dateJSON != null) {
                            try {
                                long start = dateJSON.optLong("start", 0);
                                long end = dateJSON.optLong("end", 0);

                                // Both values are epoch milliseconds as java.util.Date takes them,
                                // and a pair missing either key (read as 0) or holding a
                                // non-positive value is dropped.
                                if (start > 0 && end > 0) {
                                    EventDestinationDate date = new EventDestinationDate(new Date(start), new Date(end));
                                    dates.add(date);
                                }
                            } catch (Exception e) {}
                        }
                    }

                    // The list is replaced even when every element was dropped, so a non-empty
                    // array of bad pairs leaves an empty list.
                    mDates = dates;
                }
            }

            if (eventDestinationJSON.has("location")) {
                JSONObject locationJSON = eventDestinationJSON.optJSONObject("location");

                if (locationJSON != null) {
                    // A fresh Location is built on each parse rather than merging into the
                    // previous one.
                    mLocation = new Location();
                    mLocation.saveLocationFromJSONObject(locationJSON);
                }
            }
        }
    }

    /**
     * Uses the first range's start and the last range's end, formatted as "MMM d" in the US
     * locale. For example, ranges Mar 3–4 and Mar 7–9 give "Mar 3 - Mar 9". Non-event types or an
     * empty list give "".
     */
    public String eventDatesString() {
        String dateString = "";

        if (getType() == 10 &&
            (mDates != null &&
                !mDates.isEmpty())) {
            EventDestinationDate startDate = mDates.get(0);
            SimpleDateFormat fmt = new SimpleDateFormat("MMM d", Locale.US);
            dateString = fmt.format(startDate.getStartDate());

            // With a single range only its start is shown, so a one-range event spanning Mar 3–5
            // yields just "Mar 3".
            if (mDates.size() > 1) {
                EventDestinationDate endDate = mDates.get(mDates.size() - 1);

                if (!dateString.isEmpty()) {
                    dateString += " - ";
                }

                dateString = dateString + fmt.format(endDate.getEndDate());
            }
        }

        return dateString;
    }

    public int getEventDestinationId() {
        return mEventDestinationId;
    }
    public void setEventDestinationId(int eventDestinationId) {
        mEventDestinationId = eventDestinationId;
    }
    public int getType() {
        return mType;
    }
    public void setType(int type) {
        mType = type;
    }
    public String getName() {
        return mName;
    }
    public void setName(String name) {
        mName = name;
    }
    public List<EventDestinationDate> getDates() {
        return mDates;
    }
    public void setDates(List<EventDestinationDate> dates) {
        mDates = dates;
    }
    public Location getLocation() {
        return mLocation;
    }
    public void setLocation(Location location) {
        mLocation = location;
    }
    public String getWebsite() {
        return mWebsite;
    }
    public void setWebsite(String website) {
        mWebsite = website;
    }
    public String getIconString() {
        return mIconString;
    }
    public void setIconString(String iconString) {
        mIconString = iconString;
    }
}
