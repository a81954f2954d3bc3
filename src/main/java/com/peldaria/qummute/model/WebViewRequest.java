/*
 * Turns web links into calls on a native listener, and rewrites HTML so inline NR_ onclick calls
 * become such links. executedNRFunction takes a Uri, checks its scheme and host against the native
 * domain, reads the first path segment as an action and any later segments as its arguments, and
 * calls the listener method for that action. convertNRFunctionsToNativeLinksInContent finds each
 * onclick that starts an NR_ call, and convertNRFunctionAtIndex removes that call and writes the
 * matching native link into the owning anchor's href, or wraps the tag in a new anchor. Both paths
 * share the action constants, so a link built by the converter routes back through the same
 * switch.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Class mapping web view links in a JS format to call functions from android
 */
public class WebViewRequest {

    //Constants
    public static final String NATIVE_DOMAIN = "http://native.commuteapp.example";
    /**
     * Each action constant is the first path segment of a native link. The converter below appends
     * it after the native domain, and executedNRFunction uses the same constant as a case label.
     * Values must stay distinct, because a string switch with two equal case labels does not
     * compile. Renaming a value changes both the links produced and the links accepted. Some
     * values are close, such as the view-reward value and the rewards list value, which differ
     * only by a trailing s.
     */
    public static final String NATIVE_ACTION_HELP = "help";
    public static final String NATIVE_ACTION_LEGAL = "legal";
    public static final String NATIVE_ACTION_MESSAGE_CENTER = "message_center";
    public static final String NATIVE_ACTION_CONTACT_US = "contact_us";
    public static final String NATIVE_ACTION_FAQS = "faqs";
    public static final String NATIVE_ACTION_TRANSIT_PASSES = "transit_passes";
    public static final String NATIVE_ACTION_RECORD_TRIP = "record_trip";
    public static final String NATIVE_ACTION_VIEW_TRIP = "view_trip";
    public static final String NATIVE_ACTION_EDIT_TRIP = "edit_trip";
    public static final String NATIVE_ACTION_FIND_RIDES = "find_rides";
    public static final String NATIVE_ACTION_TRIP_PROFILES = "trip_profiles";
    public static final String NATIVE_ACTION_VIEW_TRIP_PROFILE = "view_trip_profile";
    public static final String NATIVE_ACTION_EDIT_TRIP_PROFILE = "edit_trip_profile";
    public static final String NATIVE_ACTION_TRIP_SYNCING = "trip_syncing";
    public static final String NATIVE_ACTION_RACES = "races";
    public static final String NATIVE_ACTION_RACE = "race";
    public static final String NATIVE_ACTION_RACE_INDIVIDUAL = "race_individual";
    public static final String NATIVE_ACTION_RACE_TEAM = "race_team";
    public static final String NATIVE_ACTION_POINTS = "points";
    public static final String NATIVE_ACTION_COMPLETED_TRIPS = "completed_trips";
    public static final String NATIVE_ACTION_REWARDS = "rewards";
    public static final String NATIVE_ACTION_VIEW_REWARD = "reward";
    public static final String NATIVE_ACTION_COMMUTE_CALCULATOR = "commute_calculator";
    public static final String NATIVE_ACTION_VOLUNTEER = "volunteer";
    public static final String NATIVE_ACTION_VOLUNTEER_RIDE_PROFILE = "volunteer_ride_profile";
    public static final String NATIVE_ACTION_LOCATIONS = "locations";
    public static final String NATIVE_ACTION_PARTNER_PAGE = "partner";
    public static final String NATIVE_ACTION_SOCIAL_MEDIA = "social_media";
    public static final String NATIVE_ACTION_VIEW_MEMBER = "member";
    public static final String NATIVE_ACTION_SUPERVISOR = "supervisor";
    public static final String NATIVE_ACTION_SPECIAL_EVENTS = "special_events";
    public static final String NATIVE_ACTION_SPECIAL_EVENT = "special_event";
    public static final String NATIVE_ACTION_SPECIAL_EVENT_LEADERBOARD = "special_event_leaderboard";
    public static final String NATIVE_ACTION_SPECIAL_EVENT_RULES = "special_event_rules";
    public static final String NATIVE_ACTION_NOTIFICATIONS = "notifications";
    public static final String NATIVE_ACTION_CONTACT_INFO = "contact_info";
    public static final String NATIVE_ACTION_PASSWORD = "password";
    public static final String NATIVE_ACTION_DO_NOT_CONTACT = "do_not_contact";
    public static final String NATIVE_ACTION_AUTO_RECORD_TRIPS = "auto_record_trips";
    public static final String NATIVE_ACTION_AUTO_RECORD_TRIP = "auto_record_trip";
    public static final String NATIVE_ACTION_WALLET = "wallet";
    public static final String NATIVE_ACTION_VEHICLES = "vehicles";
    public static final String NATIVE_ACTION_JOIN = "join";
    public static final String NATIVE_ACTION_SIGN_IN = "sign_in";
    public static final String NATIVE_ACTION_SIGN_OUT = "sign_out";
    /**
     * The value here differs from the constant name, so links carry the word calendar, and
     * NR_gotoTripCalendar in the converter builds exactly this segment.
     */
    public static final String NATIVE_ACTION_TRIP_CALENDAR = "calendar";
    public static final String NATIVE_ACTION_PROFILE = "profile";
    public static final String NATIVE_ACTION_PHOTO = "photo";
    public static final String NATIVE_ACTION_DELETE_ACCOUNT = "delete_account";
    /**
     * The single receiver of decoded requests, set once by the constructor. Each matched action in
     * executedNRFunction calls at most one method on it, and some actions call none when their
     * required id segment is missing.
     */
    private final WebViewRequestListener mListener;

    //Constructor
    public WebViewRequest(WebViewRequestListener listener) {
        this.mListener = listener;
    }

    //Execute Native request
    public boolean executedNRFunction(Context context, Uri uri) {
        //Check for nr request
        if(uri != null && isNativeUri(uri)) {
            // getPathSegments gives the decoded path without slashes, so a link ending in /race/5
            // yields race and 5. Index 0 is the action and later indexes are its arguments. The
            // query string and fragment are not part of these segments.
            List<String> params = uri.getPathSegments();

            //Process params
            if(!params.isEmpty()) {
                // The action is matched exactly and case-sensitively against the constants. An
                // action with no case, an upper-case variant included, falls out of the switch,
                // and the method then returns false.
                String action = params.get(0);
                //Process action section of uri
                // A segment that should be a number but is not makes the link do nothing,
                // as the race link does, rather than crash the app.
                try {
                // Every case returns true once it is matched, even when it ends without calling
                // the listener. A true result therefore means the link was recognised, not that a
                // screen was requested.
                switch(action) {
                    case NATIVE_ACTION_HELP: {
                        // Without a second segment the listener receives -1 as the help section. A
                        // second segment must be an integer, so help/12 passes 12, while help/abc
                        // ends in the outer catch.
                        int helpSectionId = -1;
                        if(params.size() > 1) {
                            helpSectionId = Integer.parseInt(params.get(1));
                        }
                        mListener.requestHelp(helpSectionId);
                        return true;
                    }
                    case NATIVE_ACTION_SIGN_IN: {
                        mListener.requestSignIn();
                        return true;
                    }
                    case NATIVE_ACTION_SIGN_OUT: {
                        mListener.requestSignOut();
                        return true;
                    }
                    case NATIVE_ACTION_JOIN: {
                        mListener.requestJoin();
                        return true;
                    }
                    case NATIVE_ACTION_PROFILE: {
                        // The name stays null without a second segment. When one is present,
                        // spaces, single quotes and double quotes are removed, so a segment of 'a
                        // b' arrives as ab. Links built by the converter keep any quotes that
                        // surrounded a string argument, and this step removes them.
                        String name = null;
                        if(params.size() > 1) {
                            name = params.get(1);
                            if(name != null && !name.isEmpty()) {
                                name = name.replace(" ", "");
                                name = name.replace("'", "");
                                name = name.replace("\"", "");
                            }
                        }
                        mListener.requestProfile(name);
                        return true;
                    }
                    case NATIVE_ACTION_PHOTO: {
                        mListener.requestPhoto();
                        return true;
                    }
                    case NATIVE_ACTION_FAQS: {
                        mListener.requestFAQs();
                        return true;
                    }
                    case NATIVE_ACTION_TRANSIT_PASSES: {
                        mListener.requestTransitPasses();
                        return true;
                    }
                    case NATIVE_ACTION_RECORD_TRIP: {
                        // Only a second segment leads to a call. A value of 0 selects
                        // requestRecordTrip, and any other integer, negatives included, selects
                        // requestRecordTripProfile. With no second segment nothing is called, yet
                        // the link still counts as handled.
                        if(params.size() > 1) {
                            int recordTripId = Integer.parseInt(params.get(1));
                            if(recordTripId == 0) {
                                mListener.requestRecordTrip();
                            } else {
                                mListener.requestRecordTripProfile();
                            }
                        }
                        return true;
                    }
                    case NATIVE_ACTION_RACES: {
                        mListener.requestRaces();
                        return true;
                    }
                    case NATIVE_ACTION_RACE: {
                        if(params.size() > 1) {
                            int raceId;
                            // This local catch returns true before a bad id can reach the outer
                            // catch, so race/abc is consumed without any listener call.
                            try {
                                raceId = Integer.parseInt(params.get(1));
                            } catch(NumberFormatException ex) {
                                return true;
                            }
                            // An id of 0 opens the race list. Any other value, negative included,
                            // is passed to requestRace as it is.
                            if(raceId == 0) {
                                mListener.requestRaces();
                            } else {
                                mListener.requestRace(raceId);
                            }
                        }
                        return true;
                    }
                    // Individual and team links follow the race rule: 0 opens the race list, any
                    // other integer opens the specific view, and a missing id calls nothing. A
                    // non-integer id here has no local catch, so it reaches the outer catch.
                    case NATIVE_ACTION_RACE_INDIVIDUAL: {
                        if(params.size() > 1) {
                            int raceId = Integer.parseInt(params.get(1));
                            if(raceId == 0) {
                                mListener.requestRaces();
                            } else {
                                mListener.requestRaceIndividual(raceId);
                            }
                        }
                        return true;
                    }
                    case NATIVE_ACTION_RACE_TEAM: {
                        if(params.size() > 1) {
                            int raceId = Integer.parseInt(params.get(1));
                            if(raceId == 0) {
                                mListener.requestRaces();
                            } else {
                                mListener.requestRaceTeam(raceId);
                            }
                        }
                        return true;
                    }
                    case NATIVE_ACTION_FIND_RIDES: {
                        // All six mode flags start false. requestFindRides is called with them
                        // even when the link has no second segment or no mode value, so find_rides
                        // alone requests the screen with no mode selected.
                        boolean driver = false;
                        boolean transit = false;
                        boolean bike = false;
                        boolean walk = false;
                        boolean vanpool = false;
                        boolean telecommute = false;
                        // The criteria held by Matches.get() are reset first and then given this
                        // link's pieces through setCriteria, and the two calls must stay in that
                        // order. The Context argument of executedNRFunction is used only by that
                        // setCriteria call.
                        if(params.size() > 1) {
                            //Reset criteria
                            Matches.get().getCriteria().resetCriteria();

                            //Set criteria as part of trip planner
                            String query = params.get(1);
                            // Quotes and spaces are removed before substring drops the first
                            // character, so a quote around the value does not count as that
                            // character. For example, a segment of '_mode=3&x=1' becomes
                            // _mode=3&x=1 and then mode=3&x=1, which splits into mode=3 and x=1.
                            query = query.replaceAll("'", "");
                            query = query.replaceAll("\"", "");
                            query = query.replaceAll(" ", "");
                            query = query.substring(1);

                            //Get query params
                            String[] queryParamsArray = query.split("&");
                            List<String> queryParams = new ArrayList<String>(Arrays.asList(queryParamsArray));
                            if(!queryParams.isEmpty()) {
                                //Set criteria
                                Matches.get().setCriteria(context, queryParams);

                                //Check for mode
                                if(query.contains("mode=")) {
                                    //Find Mode
                                    for(String queryParam : queryParams) {
                                        // Only pieces that split into exactly two parts are read.
                                        // mode= gives one part, because split drops trailing empty
                                        // strings, and a=b=c gives three parts, so both are
                                        // skipped.
                                        List<String> keyValue = Arrays.asList(queryParam.split("="));
                                        if(keyValue.size() == 2) {
                                            // The key is lowered before the comparison, while the
                                            // value keeps its case. The value must then parse as
                                            // an integer to set a flag.
                                            String key = keyValue.get(0).toLowerCase();
                                            String value = keyValue.get(1);
                                            if(key.equals("mode")) {
                                                try {
                                                    // Codes 1 to 6 set the driver, transit, bike, walk,
                                                    // vanpool and telecommute flags, in that order, and
                                                    // other integers set nothing. Every mode piece is
                                                    // read, so mode=1&mode=3 sets both driver and bike.
                                                    // A value that is not an integer is caught below,
                                                    // and only that piece is ignored.
                                                    switch (Integer.parseInt(value)) {
                                                        case 1: {
                                                            driver = true;
                                                            break;
                                                        }

                                                        //Transit
                                                        case 2: {
                                                            transit = true;
                                                            break;
                                                        }

                                                        //Bike
                                                        case 3: {
                                                            bike = true;
                                                            break;
                                                        }

                                                        //Walk
                                                        case 4: {
                                                            walk = true;
                                                            break;
                                                        }

                                                        //Vanpool
                                                        case 5: {
                                                            vanpool = true;
                                                            break;
                                                        }

                                                        //Telecommute
                                                        case 6: {
                                                            telecommute = true;
                                                            break;
                                                        }
                                                    }
                                                } catch(Exception ex) {
                                                    //Do nothing
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        mListener.requestFindRides(driver, transit, bike, walk, vanpool, telecommute);
                        return true;
                    }
                    case NATIVE_ACTION_TRIP_SYNCING: {
                        mListener.requestTripSyncing();
                        return true;
                    }
                    case NATIVE_ACTION_VIEW_TRIP: {
                        // A Trip is built holding only the id from the link, and only for ids
                        // above 0. A missing, zero or negative id passes null, so view_trip/42
                        // gives a Trip with id 42 and view_trip/0 gives null. The edit-trip case
                        // below follows the same rule.
                        Trip trip = null;
                        if(params.size() > 1) {
                            int tripId = Integer.parseInt(params.get(1));
                            if(tripId > 0) {
                                trip = new Trip();
                                trip.setTripId(tripId);
                            }
                        }
                        mListener.requestViewTrip(trip);
                        return true;
                    }
                    case NATIVE_ACTION_EDIT_TRIP: {
                        Trip trip = null;
                        if(params.size() > 1) {
                            int tripId = Integer.parseInt(params.get(1));
                            if(tripId > 0) {
                                trip = new Trip();
                                trip.setTripId(tripId);
                            }
                        }
                        mListener.requestEditTrip(trip);
                        return true;
                    }
                    case NATIVE_ACTION_COMPLETED_TRIPS: {
                        // The id defaults to -1 when absent and is otherwise passed on unchanged,
                        // 0 and negatives included. The points, view-reward, partner, member and
                        // message-center cases use the same pattern.
                        int tripId = -1;
                        if(params.size() > 1) {
                            tripId = Integer.parseInt(params.get(1));
                        }
                        mListener.requestCompletedTrips(tripId);
                        return true;
                    }
                    case NATIVE_ACTION_REWARDS: {
                        // Any reward id that is missing, zero or negative is sent as -1. So
                        // rewards/0 and rewards/-5 both call requestRewards(-1), while rewards/8
                        // passes 8.
                        int rewardId = -1;
                        if(params.size() > 1) {
                            rewardId = Integer.parseInt(params.get(1));
                            if(rewardId > 0) {
                                mListener.requestRewards(rewardId);
                            } else {
                                mListener.requestRewards(-1);
                            }
                        } else {
                            mListener.requestRewards(-1);
                        }
                        return true;
                    }
                    case NATIVE_ACTION_POINTS: {
                        int tripId = -1;
                        if(params.size() > 1) {
                            tripId = Integer.parseInt(params.get(1));
                        }
                        mListener.requestPoints(tripId);
                        return true;
                    }
                    case NATIVE_ACTION_VIEW_REWARD: {
                        int rewardId = -1;
                        if(params.size() > 1) {
                            rewardId = Integer.parseInt(params.get(1));
                        }
                        mListener.requestViewReward(rewardId);
                        return true;
                    }
                    case NATIVE_ACTION_LEGAL: {
                        // Unlike the other optional ids, the legal target defaults to 0, not -1,
                        // when no second segment is given.
                        int targetId = 0;
                        if(params.size() > 1) {
                            targetId = Integer.parseInt(params.get(1));
                        }
                        mListener.requestLegal(targetId);
                        return true;
                    }
                    case NATIVE_ACTION_CONTACT_US: {
                        mListener.requestContactUs();
                        return true;
                    }
                    case NATIVE_ACTION_TRIP_CALENDAR: {
                        // The second segment is read as a long count of milliseconds and becomes a
                        // Date only when it is above 0. Zero, negative or non-numeric values leave
                        // the date null. This case's own catch keeps a bad value from reaching the
                        // outer catch, so requestTripCalendar is still called.
                        Date date = null;
                        if(params.size() > 1) {
                            try {
                                long dateLong = Long.parseLong(params.get(1));
                                if(dateLong > 0) {
                                    date = new Date(dateLong);
                                }
                            } catch(Exception ex) {
                                //Do nothing
                            }
                        }
                        mListener.requestTripCalendar(date);
                        return true;
                    }
                    case NATIVE_ACTION_TRIP_PROFILES: {
                        // A profile id above 0 builds a TripProfile holding only that id, and only
                        // then is a third segment read as currentDate. trip_profiles/7/3 passes
                        // profile 7 and 3, trip_profiles/7 passes profile 7 and -1, and
                        // trip_profiles/0/3 passes null and -1 without reading the 3.
                        TripProfile tripProfile = null;
                        int currentDate = -1;

                        if(params.size() > 1) {
                            //Get trip profile
                            int tripProfileId = Integer.parseInt(params.get(1));
                            if(tripProfileId > 0) {
                                tripProfile = new TripProfile();
                                tripProfile.setTripProfileId(tripProfileId);

                                //Get trip profile current date
                                if(params.size() > 2) {
                                    // A third segment that is not an integer ends in the outer
                                    // catch, so no listener call is made even when the profile id
                                    // was valid.
                                    currentDate = Integer.parseInt(params.get(2));
                                }
                            }
                        }

                        //Show trip profiles
                        mListener.requestTripProfiles(tripProfile, currentDate);
                        return true;
                    }
                    case NATIVE_ACTION_EDIT_TRIP_PROFILE: {
                        TripProfile tripProfile = null;
                        if(params.size() > 1) {
                            int tripProfileId = Integer.parseInt(params.get(1));
                            if(tripProfileId > 0) {
                                tripProfile = new TripProfile();
                                tripProfile.setTripProfileId(tripProfileId);
                            }
                        }
                        mListener.requestEditTripProfile(tripProfile);
                        return true;
                    }
                    case NATIVE_ACTION_VIEW_TRIP_PROFILE: {
                        // Unlike the edit case above, the second segment here is stored with
                        // setTripId rather than setTripProfileId. The TripProfile sent therefore
                        // carries a trip id and no profile id.
                        TripProfile tripProfile = null;
                        if(params.size() > 1) {
                            int tripId = Integer.parseInt(params.get(1));
                            if(tripId > 0) {
                                tripProfile = new TripProfile();
                                tripProfile.setTripId(tripId);
                            }
                        }
                        mListener.requestViewTripProfile(tripProfile);
                        return true;
                    }
                    case NATIVE_ACTION_COMMUTE_CALCULATOR: {
                        mListener.requestCommuteCalculator();
                        return true;
                    }
                    case NATIVE_ACTION_VOLUNTEER: {
                        mListener.requestVolunteer();
                        return true;
                    }
                    case NATIVE_ACTION_VOLUNTEER_RIDE_PROFILE: {
                        if(params.size() > 1) {
                            // A ride profile id above 0 opens that profile. Zero, negative or
                            // missing ids fall back to requestVolunteer, the same call the plain
                            // volunteer action makes.
                            int rideProfileId = Integer.parseInt(params.get(1));
                            if(rideProfileId > 0) {
                                mListener.requestVolunteerRideProfile(rideProfileId);
                            } else {
                                mListener.requestVolunteer();
                            }
                        } else {
                            mListener.requestVolunteer();
                        }
                        return true;
                    }
                    case NATIVE_ACTION_LOCATIONS: {
                        mListener.requestLocations();
                        return true;
                    }
                    case NATIVE_ACTION_PARTNER_PAGE: {
                        int partnerId = -1;
                        if(params.size() > 1) {
                            partnerId = Integer.parseInt(params.get(1));
                        }
                        mListener.requestPartner(partnerId);
                        return true;
                    }
                    case NATIVE_ACTION_SOCIAL_MEDIA: {
                        mListener.requestSocialMedia();
                        return true;
                    }
                    case NATIVE_ACTION_VIEW_MEMBER: {
                        int memberId = -1;
                        if(params.size() > 1) {
                            memberId = Integer.parseInt(params.get(1));
                        }
                        mListener.requestViewMember(memberId);
                        return true;
                    }
                    case NATIVE_ACTION_SUPERVISOR: {
                        mListener.requestSupervisor();
                        return true;
                    }
                    case NATIVE_ACTION_SPECIAL_EVENTS: {
                        mListener.requestSpecialEvents();
                        return true;
                    }
                    case NATIVE_ACTION_SPECIAL_EVENT: {
                        // An event id above 0 opens that event. The third and fourth segments give
                        // details and map through Boolean.parseBoolean, which is true only for the
                        // text true in any letter case, so special_event/12/true/no passes 12,
                        // true and false. Zero or negative ids open the event list, and a missing
                        // id calls nothing.
                        if(params.size() > 1) {
                            int specialEventId = Integer.parseInt(params.get(1));
                            if(specialEventId > 0) {
                                boolean details = false;
                                boolean map = false;
                                if(params.size() > 2) {
                                    details = Boolean.parseBoolean(params.get(2));
                                    if(params.size() > 3) {
                                        map = Boolean.parseBoolean(params.get(3));
                                    }
                                }
                                mListener.requestSpecialEvent(specialEventId, details, map);
                            } else {
                                mListener.requestSpecialEvents();
                            }
                        }
                        return true;
                    }
                    case NATIVE_ACTION_SPECIAL_EVENT_LEADERBOARD: {
                        // The leaderboard reuses requestSpecialEvent with details true and map
                        // false. As in the special-event case, ids of 0 or below fall back to the
                        // list, and a missing id calls nothing.
                        if(params.size() > 1) {
                            int specialEventId = Integer.parseInt(params.get(1));
                            if(specialEventId > 0) {
                                mListener.requestSpecialEvent(specialEventId, true, false);
                            } else {
                                mListener.requestSpecialEvents();
                            }
                        }
                        return true;
                    }
                    case NATIVE_ACTION_SPECIAL_EVENT_RULES: {
                        mListener.requestSpecialEventRulesPrizes();
                        return true;
                    }
                    case NATIVE_ACTION_NOTIFICATIONS: {
                        // The notifications action calls requestEmails, and the converter produces
                        // this action from NR_gotoEmails.
                        mListener.requestEmails();
                        return true;
                    }
                    case NATIVE_ACTION_CONTACT_INFO: {
                        mListener.requestContactInfo();
                        return true;
                    }
                    case NATIVE_ACTION_PASSWORD: {
                        mListener.requestPassword();
                        return true;
                    }
                    case NATIVE_ACTION_DO_NOT_CONTACT: {
                        mListener.requestDoNotContact();
                        return true;
                    }
                    case NATIVE_ACTION_AUTO_RECORD_TRIPS: {
                        mListener.requestAutoRecordedTrips();
                        return true;
                    }
                    case NATIVE_ACTION_AUTO_RECORD_TRIP: {
                        // This follows the ride-profile rule: ids above 0 open one auto-recorded
                        // trip, and everything else opens the list.
                        if(params.size() > 1) {
                            int autoRecordTripId = Integer.parseInt(params.get(1));
                            if(autoRecordTripId > 0) {
                                mListener.requestAutoRecordedTrip(autoRecordTripId);
                            } else {
                                mListener.requestAutoRecordedTrips();
                            }
                        } else {
                            mListener.requestAutoRecordedTrips();
                        }
                        return true;
                    }
                    case NATIVE_ACTION_MESSAGE_CENTER: {
                        int emailId = -1;
                        if(params.size() > 1) {
                            emailId = Integer.parseInt(params.get(1));
                        }
                        mListener.requestMessageCenter(emailId);
                        return true;
                    }
                    case NATIVE_ACTION_WALLET: {
                        mListener.requestWallet();
                        return true;
                    }
                    case NATIVE_ACTION_VEHICLES: {
                        mListener.requestVehicles();
                        return true;
                    }
                    case NATIVE_ACTION_DELETE_ACCOUNT: {
                        mListener.requestDeleteAccount();
                        return true;
                    }
                }
                } catch(NumberFormatException ex) {
                    // A non-integer where an integer id is parsed lands here. The return value is
                    // still true, so to the caller a malformed id looks the same as a handled
                    // link, even though no listener method ran.
                    return true;
                }
            }
        }
        // False is returned in four cases: a null Uri, a Uri whose scheme or host differ from the
        // native domain, a path with no segments, and an action that no case matches.
        return false;
    }

    //Check that the uri points at the native domain
    private static boolean isNativeUri(Uri uri) {
        // The native domain is parsed on every call, and only its scheme and host are compared,
        // ignoring letter case. The port, path and query of the incoming Uri play no part. A Uri
        // without a scheme or host gives null there, and equalsIgnoreCase(null) returns false.
        Uri nativeUri = Uri.parse(NATIVE_DOMAIN);
        return nativeUri.getScheme().equalsIgnoreCase(uri.getScheme())
                && nativeUri.getHost().equalsIgnoreCase(uri.getHost());
    }

    //NR Function Interface
    public interface WebViewRequestListener {
        /**
         * Receives -1 when the help link has no section segment, and otherwise the parsed integer.
         */
        void requestHelp(int helpSectionId);
        /**
         * Receives 0 by default, unlike most optional ids here, which default to -1.
         */
        void requestLegal(int targetId);
        void requestJoin();
        void requestSignIn();
        void requestSignOut();
        /**
         * Receives null unless the calendar link carries a positive millisecond value.
         */
        void requestTripCalendar(Date date);
        /**
         * The TripProfile, when not null, holds only a profile id. currentDate is -1 unless both a
         * positive profile id and a third segment were given.
         */
        void requestTripProfiles(TripProfile tripProfile, int currentDate);
        /**
         * The Trip, when not null, carries only the id taken from the link.
         */
        void requestViewTrip(Trip trip);
        void requestEditTrip(Trip trip);
        /**
         * Receives -1 when the link has no id; 0 and negatives pass through unchanged.
         */
        void requestCompletedTrips(int tripId);
        void requestFAQs();
        void requestTransitPasses();
        void requestTripSyncing();
        void requestRecordTrip();
        /**
         * Called for any non-zero record-trip segment, negatives included.
         */
        void requestRecordTripProfile();
        /**
         * The flags come from mode codes 1 to 6 in argument order, and several may be true at once
         * when the link repeats mode.
         */
        void requestFindRides(boolean driver, boolean transit, boolean bike, boolean walk, boolean vanpool, boolean telecommute);
        void requestRaces();
        void requestRace(int raceId);
        void requestRaceIndividual(int raceId);
        void requestRaceTeam(int raceId);
        /**
         * Receives either an id above 0 or -1, never 0 or another negative number.
         */
        void requestRewards(int rewardId);
        void requestPoints(int tripId);
        void requestViewReward(int rewardId);
        /**
         * The TripProfile here holds a trip id set through setTripId, not a profile id.
         */
        void requestViewTripProfile(TripProfile tripProfile);
        void requestEditTripProfile(TripProfile tripProfile);
        void requestContactUs();
        void requestCommuteCalculator();
        void requestVolunteer();
        /**
         * Receives only ids above 0, because other values take the volunteer path instead.
         */
        void requestVolunteerRideProfile(int rideProfileId);
        void requestLocations();
        void requestPartner(int partnerId);
        void requestSocialMedia();
        /**
         * Receives -1 when the member link has no id, though the converter only builds member
         * links that carry one.
         */
        void requestViewMember(int memberId);
        void requestSupervisor();
        void requestSpecialEvents();
        /**
         * details and map are false unless the link supplies the text true for them. Leaderboard
         * links send true and false.
         */
        void requestSpecialEvent(int specialEventId, boolean details, boolean map);
        void requestSpecialEventRulesPrizes();
        void requestEmails();
        void requestContactInfo();
        void requestPassword();
        void requestDoNotContact();
        void requestAutoRecordedTrips();
        /**
         * Receives only ids above 0, because other values open the list instead.
         */
        void requestAutoRecordedTrip(int autoRecordId);
        /**
         * Receives -1 when no email id segment is given.
         */
        void requestMessageCenter(int emailId);
        void requestWallet();
        void requestVehicles();
        /**
         * Receives the second segment with spaces and quote characters removed, or null when the
         * link has none.
         */
        void requestProfile(String coach);
        void requestPhoto();
        void requestDeleteAccount();
    }

    //Convert backend Native requests from NR_ to link format
    public static String convertNRFunctionsToNativeLinksInContent(String content) {
        // Null or empty content is returned unchanged. Otherwise each marker is handled in turn.
        // For each one, the content is rescanned from the start after every conversion until the
        // marker no longer occurs or a conversion changes nothing.
        if(content != null && !content.isEmpty()) {
            //Process html for nr_
            List<String> functionMarkers = new ArrayList<String>();
            // The three markers cover an onclick value opened by a double quote, a single quote or
            // an HTML-escaped quote. Each is lower case because it is matched against the
            // lower-cased copy.
            functionMarkers.add("onclick=\"nr_");
            functionMarkers.add("onclick='nr_");
            functionMarkers.add("onclick=&quot;nr_");
            // Searching the lower-cased copy makes the match case-insensitive, so onClick="NR_ is
            // found too. The index found is then used on the original content, which keeps its
            // letter case.
            String lowercaseContent = content.toLowerCase();

            for(String functionMarker : functionMarkers) {
                int functionStart = -1;
                do {
                    // Rescanning from the start can end because each conversion replaces the NR_
                    // call text with a space. In the usual case the same onclick then no longer
                    // matches the marker, and the next search reaches the next one.
                    functionStart = lowercaseContent.indexOf(functionMarker);
                    if(functionStart >= 0) {
                        String convertedContent = convertNRFunctionAtIndex(functionStart, content);
                        // An unchanged result means no NR_ name followed by a '(' and a ')' was
                        // found from the marker on. Without leaving the loop here, the same index
                        // would be found again and again.
                        if(convertedContent.equals(content)) {
                            //Stop if nothing could be converted at this marker
                            break;
                        }
                        content = convertedContent;
                        lowercaseContent = content.toLowerCase();
                    }
                } while(functionStart >= 0);
            }
        }
        return content;
    }


    /**
     * Rewrites one NR_ call found at or after index. The call is cut out of the content, and its
     * name and arguments are mapped to a native link. The link is written into the href of the
     * anchor whose '<' is the last one before index, or, when that tag is not an anchor, the tag
     * is wrapped in a new anchor. The content comes back unchanged when index is negative or no
     * complete NR_name(...) follows it. For example, NR_gotoRace(this, 5) maps to the race action
     * with 5 as its segment.
     */
    public static String convertNRFunctionAtIndex(int index, String content) {
        String newContent = content;
        if(index >= 0) {
            //Get nr_ function
            int nrFunctionAddressStartIndex = newContent.indexOf("NR_", index);
            int nrFunctionAddressEndIndex = newContent.indexOf("(", nrFunctionAddressStartIndex);
            if(nrFunctionAddressStartIndex >= 0 && nrFunctionAddressEndIndex >= 0) {
                String nrFunction = newContent.substring(nrFunctionAddressStartIndex, nrFunctionAddressEndIndex);

                //Get function params
                int nrFunctionParamsStartIndex = nrFunctionAddressEndIndex + 1;
                int nrFunctionParamsEndIndex = newContent.indexOf(")", nrFunctionParamsStartIndex);
                // The argument text lies between that '(' and the first ')' after it, so an empty
                // call such as NR_gotoFAQs() gives an empty string.
                if(nrFunctionParamsEndIndex >= 0 && nrFunctionParamsEndIndex >= nrFunctionParamsStartIndex) {
                    String nrFunctionParamsString = newContent.substring(nrFunctionParamsStartIndex, nrFunctionParamsEndIndex);
                    // Arguments are split on every comma and trimmed, with quotes kept: (this, 5)
                    // gives this and 5, and (this, '7') gives this and '7'. An argument containing
                    // a comma becomes several elements. Element 0 is never copied into a link, and
                    // element 1 becomes the first value segment. An empty argument list still
                    // yields one empty element, so its length is 1.
                    String[] nrFunctionParams = nrFunctionParamsString.split(",");

                    //Trim params of spaces
                    for(int i=0; i<nrFunctionParams.length; i++) {
                        nrFunctionParams[i] = nrFunctionParams[i].trim();
                    }

                    //Remove nr_ function from html content
                    int nrFunctionRemoveEndIndex = newContent.startsWith(";", nrFunctionParamsEndIndex + 1) ? nrFunctionParamsEndIndex + 2 : nrFunctionParamsEndIndex + 1;
                    // The call is replaced by one space before the name is looked up, so
                    // onclick="NR_gotoRace(this, 5);" becomes onclick=" ". A name with no case
                    // below, or NR_ViewMemberDetails without exactly two arguments, is removed
                    // this way too, though no link is added. The changed content lets the caller's
                    // loop continue.
                    newContent = newContent.substring(0, nrFunctionAddressStartIndex) + " " + newContent.substring(nrFunctionRemoveEndIndex);

                    //Get native link of nr_ function
                    String nativeLink = null;
                    // Names are matched exactly and case-sensitively. Most cases add element 1
                    // only when there are exactly two arguments, and otherwise build the bare
                    // action link, so a call with three arguments to such a name loses its value.
                    switch(nrFunction) {
                        case "NR_gotoHelp": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_HELP + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_HELP;
                            }
                            break;
                        }
                        case "NR_gotoLegal": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_LEGAL + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_LEGAL;
                            }
                            break;
                        }
                        case "NR_gotoTripSyncing": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_TRIP_SYNCING;
                            break;
                        }
                        case "NR_gotoTripCalendar": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_TRIP_CALENDAR + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_TRIP_CALENDAR;
                            }
                            break;
                        }
                        case "NR_gotoTripProfiles": {
                            // Trip profiles accept three arguments and add elements 1 and 2 as the
                            // profile id and current-date segments that executedNRFunction reads.
                            if(nrFunctionParams.length == 3) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_TRIP_PROFILES + "/" + nrFunctionParams[1] + "/" + nrFunctionParams[2];
                            } else if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_TRIP_PROFILES + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_TRIP_PROFILES;
                            }
                            break;
                        }
                        case "NR_gotoViewTrip": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_VIEW_TRIP + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_VIEW_TRIP;
                            }
                            break;
                        }
                        case "NR_gotoCompletedTrips": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_COMPLETED_TRIPS + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_COMPLETED_TRIPS;
                            }
                            break;
                        }
                        case "NR_gotoFAQs": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_FAQS;
                            break;
                        }
                        case "NR_gotoTransitPasses": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_TRANSIT_PASSES;
                            break;
                        }
                        case "NR_gotoRecordTrip": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_RECORD_TRIP + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_RECORD_TRIP;
                            }
                            break;
                        }
                        // Both names produce the find-rides link. Element 1 is copied as the
                        // single segment that executedNRFunction later strips and splits into
                        // query pieces.
                        case "NR_gotoFindRides":
                        case "NR_gotoTripPlanner": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_FIND_RIDES + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_FIND_RIDES;
                            }
                            break;
                        }
                        case "NR_gotoRaces": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_RACES;
                            break;
                        }
                        case "NR_gotoRace": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_RACE + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_RACE;
                            }
                            break;
                        }
                        case "NR_gotoRaceIndividual": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_RACE_INDIVIDUAL + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_RACE_INDIVIDUAL;
                            }
                            break;
                        }
                        case "NR_gotoRaceTeam": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_RACE_TEAM + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_RACE_TEAM;
                            }
                            break;
                        }
                        case "NR_gotoPoints": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_POINTS + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_POINTS;
                            }
                            break;
                        }
                        case "NR_gotoRewards": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_REWARDS + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_REWARDS;
                            }
                            break;
                        }
                        case "NR_gotoViewReward": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_VIEW_REWARD + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_VIEW_REWARD;
                            }
                            break;
                        }
                        case "NR_gotoViewTripProfile": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_VIEW_TRIP_PROFILE + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_VIEW_TRIP_PROFILE;
                            }
                            break;
                        }
                        case "NR_gotoEditTripProfile": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_EDIT_TRIP_PROFILE + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_EDIT_TRIP_PROFILE;
                            }
                            break;
                        }
                        case "NR_gotoEditTrip": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_EDIT_TRIP + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_EDIT_TRIP;
                            }
                            break;
                        }
                        case "NR_gotoContactUs": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_CONTACT_US + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_CONTACT_US;
                            }
                            break;
                        }
                        case "NR_gotoCommuteCalculator": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_COMMUTE_CALCULATOR;
                            break;
                        }
                        case "NR_gotoVolunteer": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_VOLUNTEER;
                            break;
                        }
                        // Without exactly two arguments this name falls back to the plain
                        // volunteer link rather than a bare ride-profile link. The
                        // auto-recorded-trip and special-event names below fall back to their list
                        // actions in the same way.
                        case "NR_gotoVolunteerRideProfile": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_VOLUNTEER_RIDE_PROFILE + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_VOLUNTEER;
                            }
                            break;
                        }
                        case "NR_gotoLocations": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_LOCATIONS;
                            break;
                        }
                        case "NR_gotoPartnerPage": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_PARTNER_PAGE + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_PARTNER_PAGE;
                            }
                            break;
                        }
                        case "NR_gotoSocialMedia": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_SOCIAL_MEDIA;
                            break;
                        }
                        // This name builds a link only with exactly two arguments. Otherwise
                        // nativeLink stays null, and the call is removed with no link put in its
                        // place.
                        case "NR_ViewMemberDetails": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_VIEW_MEMBER + "/" + nrFunctionParams[1];
                            }
                            break;
                        }
                        case "NR_gotoSupervisor": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_SUPERVISOR;
                            break;
                        }
                        case "NR_gotoSpecialEvents": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_SPECIAL_EVENTS;
                            break;
                        }
                        case "NR_gotoSpecialEvent": {
                            // Two or more arguments are accepted here. Elements 1, 2 and 3, when
                            // present, are appended as the id, details and map segments, and any
                            // further arguments are dropped.
                            if(nrFunctionParams.length >= 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_SPECIAL_EVENT + "/" + nrFunctionParams[1];
                                if(nrFunctionParams.length >= 3) {
                                    nativeLink += "/" + nrFunctionParams[2];
                                    if(nrFunctionParams.length >= 4) {
                                        nativeLink += "/" + nrFunctionParams[3];
                                    }
                                }
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_SPECIAL_EVENTS;
                            }
                            break;
                        }
                        case "NR_showSpecialEventRulesPrizes": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_SPECIAL_EVENT_RULES;
                            break;
                        }
                        case "NR_gotoContactInfo": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_CONTACT_INFO;
                            break;
                        }
                        case "NR_gotoPassword": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_PASSWORD;
                            break;
                        }
                        case "NR_gotoDoNotContactList": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_DO_NOT_CONTACT;
                            break;
                        }
                        case "NR_gotoAutoRecordedTrips": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_AUTO_RECORD_TRIPS;
                            break;
                        }
                        case "NR_gotoAutoRecordedTrip": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_AUTO_RECORD_TRIP + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_AUTO_RECORD_TRIPS;
                            }
                            break;
                        }
                        case "NR_gotoEmails": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_NOTIFICATIONS;
                            break;
                        }
                        case "NR_gotoMessageCenter": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_MESSAGE_CENTER + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_MESSAGE_CENTER;
                            }
                            break;
                        }
                        case "NR_gotoWallet": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_WALLET;
                            break;
                        }
                        case "NR_gotoVehicles": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_VEHICLES;
                            break;
                        }
                        case "NR_gotoProfile": {
                            if(nrFunctionParams.length == 2) {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_PROFILE + "/" + nrFunctionParams[1];
                            } else {
                                nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_PROFILE;
                            }
                            break;
                        }
                        case "NR_gotoPhoto": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_PHOTO;
                            break;
                        }
                        case "NR_gotoDeleteAccount": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_DELETE_ACCOUNT;
                            break;
                        }
                        // These three names map onto the sign-out, sign-in and join actions, whose
                        // names differ from the NR_ names.
                        case "NR_logout": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_SIGN_OUT;
                            break;
                        }
                        case "NR_requestLogin": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_SIGN_IN;
                            break;
                        }
                        case "NR_requestSignup": {
                            nativeLink = WebViewRequest.NATIVE_DOMAIN + "/" + WebViewRequest.NATIVE_ACTION_JOIN;
                            break;
                        }
                    }

                    //Check if link is found to convert nr_ function to link
                    if(nativeLink != null) {
                        //Find opening anchor
                        int anchorStartIndex = newContent.lastIndexOf("<", index);
                        if(anchorStartIndex >= 0) {
                            //Check if is anchor or other html tag
                            String possibleAnchor = newContent.substring(anchorStartIndex, anchorStartIndex + 2).toLowerCase();
                            if(possibleAnchor.equals("<a")) {
                                //Check if already has href for link
                                int anchorEndIndex = newContent.indexOf(">", anchorStartIndex + 1);
                                if(anchorEndIndex >= 0 && anchorEndIndex > anchorStartIndex) {
                                    //Check anchor for href link
                                    String anchorHref = "href=";
                                    int hrefIndex = newContent.indexOf(anchorHref, anchorStartIndex);
                                    if(hrefIndex >= 0 && hrefIndex > anchorStartIndex && hrefIndex < anchorEndIndex) {
                                        int linkTextStartIndex = hrefIndex + anchorHref.length();
                                        int linkTextEndIndex = linkTextStartIndex + 1;
                                        // The character just after "href=" is taken as the quote
                                        // character. The closing quote is then searched for
                                        // right after it, so an empty href is replaced too.
                                        String linkTextOpenTag = newContent.substring(linkTextStartIndex, linkTextEndIndex);
                                        int linkTextCloseIndex = newContent.indexOf(linkTextOpenTag, linkTextEndIndex);
                                        // With <a href="#" onclick=" ">, the quote after href= is
                                        // the double quote and the closing one follows #. The text
                                        // between them is replaced, so the href becomes the native
                                        // race link, and the quote characters themselves are kept.
                                        if(linkTextCloseIndex >= 0 && linkTextCloseIndex > linkTextStartIndex) {
                                            //Replace onclick function param link with native link
                                            newContent = newContent.substring(0, linkTextEndIndex) + nativeLink + newContent.substring(linkTextCloseIndex);
                                        }
                                    }
                                }
                            } else {
                                //Wrap the tag in a link if it isn't an anchor
                                int anchorStartCloseIndex = newContent.indexOf(">", anchorStartIndex + 1);
                                // For a non-anchor tag, the wrapped span runs from its '<' to the
                                // '>' of the next tag after it. With <button onclick="
                                // ">FAQ</button> that is the whole button, which ends up inside a
                                // new anchor whose href is the native link. With nested markup,
                                // only the opening tag, its leading text and the next tag are
                                // placed inside the anchor.
                                if(anchorStartCloseIndex >= 0 && anchorStartCloseIndex >= anchorStartIndex) {
                                    int anchorEndIndex = newContent.indexOf("<", anchorStartCloseIndex + 1);
                                    if(anchorEndIndex >= 0 && anchorEndIndex >= anchorStartCloseIndex) {
                                        int anchorEndCloseIndex = newContent.indexOf(">", anchorEndIndex + 1);
                                        if(anchorEndCloseIndex >= 0 && anchorEndCloseIndex >= anchorEndIndex) {
                                            //Insert nr function as a link
                                            String linkText = newContent.substring(anchorStartIndex, anchorEndCloseIndex + 1);
                                            newContent = newContent.substring(0, anchorStartIndex) + "<a href=\"" + nativeLink + "\">" + linkText + "</a>" + newContent.substring(anchorEndCloseIndex + 1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The returned content differs from the input whenever an NR_ call was found and removed,
        // whether or not a link was written.
        return newContent;
    }

}
