/*
 * Holds the app's shared fixed values as static fields of one class: build and debug switches,
 * web-service settings and status codes, navigation tags and indexes, and cache ages that decide
 * when data is fetched again. It also holds id codes for modes, types, sorts and categories, field
 * length limits, map bounds, unit conversions, averages, and the string keys for stored settings.
 * The class has no methods, and its only changeable state is one list, so its values reach the
 * rest of the app only by being read. Many groups reuse the same small integers, so a code has
 * meaning only against the constants of its own group. Primitive and String fields that are static
 * final with constant initializers are compile-time constants, which Java copies into every class
 * that reads them, so changing one means recompiling those readers too.
 */
package com.peldaria.qummute;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so nothing here needs an instance to be read.
 */
public class Globals {
    /**
     * Both server-selection switches are false; as compile-time constants, a branch guarded by
     * either one can be dropped by the compiler, so flipping one needs a rebuild rather than a
     * runtime toggle.
     */
    public static final boolean WEB_SERVICE_USE_QA = false;
    public static final boolean WEB_SERVICE_USE_DEV = false;
    /**
     * DEMO_LOGIN and ALLOW_DARK_MODE work the same way: fixed at build time and false in this
     * build.
     */
    public static final boolean DEMO_LOGIN = false;
    public static final boolean ALLOW_DARK_MODE = false;

    /**
     * The DEBUG_ flags are all false; code wrapped in a test of one of them compiles to nothing
     * while it stays false, which is why they are constants and not stored settings.
     */
    public static final boolean DEBUG_LOCAL_VERIFIED_PROFILES = false;
    public static final boolean DEBUG_LOCATION_AUTOCOMPLETE = false;
    public static final boolean DEBUG_LOCATION_SERVICES = false;
    public static final boolean DEBUG_MATCH_SELECTION_AREA = false;
    public static final boolean DEBUG_ON_RESUME = false;
    public static final boolean DEBUG_TRACKING = false;
    public static final boolean DEBUG_TRIP_PLANNER = false;
    public static final boolean DEBUG_TRIP_PLANNER_LOGGING = false;
    public static final boolean DEBUG_WEB_SERVICE = false;

    /**
     * The value 3 is a bare code with no tie to the other 3s in this class, such as
     * TIME_ZONE_ID_CENTRAL.
     */
    public static final int CLIENT_TYPE_ANDROID_APP = 3;

    /**
     * HTTP method names spelled in upper case; method tokens are case-sensitive in HTTP, so a
     * lower-case spelling would name a different method.
     */
    public static final String WEB_SERVICE_GET_METHOD = "GET";
    public static final String WEB_SERVICE_POST_METHOD = "POST";
    public static final String WEB_SERVICE_PUT_METHOD = "PUT";
    public static final String WEB_SERVICE_PATCH_METHOD = "PATCH";
    public static final String WEB_SERVICE_DELETE_METHOD = "DELETE";

    /**
     * 30000 ms is 30 seconds, the same figure as LOCATE_ME_TIMEOUT_IN_MILLISECONDS further down.
     */
    public static final int WEB_SERVICE_TIMEOUT_MILLISECONDS = 30000;

    /**
     * Codes 200 to 503 here are standard HTTP statuses, while 601 and 990 sit outside HTTP's 1xx
     * to 5xx classes, so no standard reply carries them and they only mean something as codes this
     * app assigns.
     */
    public static final int WEB_SERVICE_STATUS_CODE_OK = 200;
    public static final int WEB_SERVICE_STATUS_CODE_ACCOUNT_LOCKED = 601;
    public static final int WEB_SERVICE_STATUS_CODE_BAD_REQUEST = 400;
    public static final int WEB_SERVICE_STATUS_CODE_UNAUTHORIZED = 401;
    public static final int WEB_SERVICE_STATUS_CODE_PAYMENT_REQUIRED = 402;
    public static final int WEB_SERVICE_STATUS_CODE_FORBIDDEN = 403;
    public static final int WEB_SERVICE_STATUS_CODE_NOT_FOUND = 404;
    public static final int WEB_SERVICE_STATUS_CODE_METHOD_NOT_ALLOWED = 405;
    public static final int WEB_SERVICE_STATUS_CODE_NOT_ACCEPTABLE = 406;
    public static final int WEB_SERVICE_STATUS_CODE_REQUEST_TIMEOUT = 408;
    public static final int WEB_SERVICE_STATUS_CODE_CONFLICT = 409;
    public static final int WEB_SERVICE_STATUS_CODE_REQUEST_ENTITY_TOO_LARGE = 413;
    public static final int WEB_SERVICE_STATUS_CODE_UNSUPPORTED_MEDIA_TYPE = 415;
    public static final int WEB_SERVICE_STATUS_CODE_INTERNAL_SERVER_ERROR = 500;
    public static final int WEB_SERVICE_STATUS_CODE_NOT_IMPLEMENTED = 501;
    public static final int WEB_SERVICE_STATUS_CODE_SERVICE_UNAVAILABLE = 503;
    public static final int WEB_SERVICE_STATUS_CODE_GOOGLE_MAPS_ERROR = 990;

    /**
     * Host and port with no scheme, so a scheme must be added to form a full URL; the host part is
     * the address the Android emulator gives to the development machine's loopback interface.
     */
    public static final String WEB_SERVICE_DEV_DOMAIN = "10.0.2.2:8083";

    /**
     * Fragment tags share a QM_ prefix and must stay distinct, since a lookup by tag returns one
     * fragment and a repeated tag would make two screens indistinguishable.
     */
    public static final String FRAGMENT_TAG_ME = "QM_MeFragment";
    public static final String FRAGMENT_TAG_MORE = "QM_MoreFragment";
    public static final String FRAGMENT_TAG_RIDES = "QM_RidesFragment";
    public static final String FRAGMENT_TAG_REWARDS = "QM_RewardsFragment";
    public static final String FRAGMENT_TAG_TRIPS = "QM_TripsFragment";

    /**
     * Tab positions 0 to 4 are contiguous, so they can index a five-item menu directly; reordering
     * tabs means renumbering all five together.
     */
    public static final int BOTTOM_NAV_INDEX_RIDES = 0;
    public static final int BOTTOM_NAV_INDEX_TRIPS = 1;
    public static final int BOTTOM_NAV_INDEX_REWARDS = 2;
    public static final int BOTTOM_NAV_INDEX_ME = 3;
    public static final int BOTTOM_NAV_INDEX_MORE = 4;

    /**
     * Resolves to BOTTOM_NAV_INDEX_ME, which is 3, so changing that index moves this default with
     * it.
     */
    public static final int SELECTED_BOTTOM_NAV_ITEM = BOTTOM_NAV_INDEX_ME;
    /**
     * 600 seconds is ten minutes, the same span as
     * TIME_IN_BACKGROUND_IN_SECONDS_TO_CLOSE_FRAGMENTS, 60 * 10.
     */
    public static final int RETURN_TO_MORE_AFTER_INACTIVE_TIME_IN_SECONDS = 600;

    // MATCHES
    public static final int MATCHES_MAX_NUMBER = 250;
    /**
     * Values 1 and 2 here also appear as LOCATION_TYPE_HOME and LOCATION_TYPE_ORGANIZATION further
     * down under other names, so compare a location type only with constants of the group it came
     * from.
     */
    public static final int MATCHES_LOCATION_TYPE_COMMUTE = 2;
    public static final int MATCHES_LOCATION_TYPE_LIVE = 1;
    /**
     * -1 marks anytime because it lies outside any non-negative time value; a match time has to be
     * tested for it before being used in arithmetic.
     */
    public static final int MATCHES_TIME_ANYTIME = -1;
    public static final int MATCHES_DEFAULT_TIME_FLEX = 30;
    /**
     * Gender filters share 2, 3 and 4 with MEMBER_GENDER_MALE, FEMALE and NON_BINARY, but 1 means
     * any here while MEMBER_GENDER_UNKNOWN is also 1, and the member group adds 5, prefer not to
     * say, which has no filter value.
     */
    public static final int MATCHES_GENDER_ANY = 1;
    public static final int MATCHES_GENDER_MALE = 2;
    public static final int MATCHES_GENDER_FEMALE = 3;
    public static final int MATCHES_GENDER_NON_BINARY = 4;
    /**
     * Smoker filters follow the MEMBER_SMOKES_ layout: 2 and 3 agree, while 1 is any here and
     * unknown there.
     */
    public static final int MATCHES_SMOKERS_ANY = 1;
    public static final int MATCHES_SMOKERS_NO = 2;
    public static final int MATCHES_SMOKERS_YES = 3;
    /**
     * The language id is carried as text, so this "-1" must be compared with equals; == tests
     * object identity and can miss an equal string built at run time.
     */
    public static final String MATCHES_LANGUAGE_NO_PREFERENCE = "-1";

    public static final double MAX_TIMES_TO_WARN_ABOUT_LOCATION_SERVICES_OFF = 10;
    /**
     * 60 * 60 * 24 = 86400 seconds, one day, the same as SECONDS_PER_DAY.
     */
    public static final double TIME_IN_SECONDS_TO_REMIND_ABOUT_LOCATION_SERVICES_OFF = 60 * 60 * 24;
    public static final double TIME_IN_BACKGROUND_IN_SECONDS_TO_CLOSE_FRAGMENTS = 60 * 10;
    public static final int TRIP_MAX_DAYS_PRIOR_TO_TODAY_TO_VIEW_CALENDAR = 365;

    // LOCALE
    public static final int TIME_ZONE_ID_UNKNOWN = 0;
    /**
     * Zone ids run 0, then 1, 3, 4, 5, 6, 7, 8 with no 2, so they cannot serve as dense array
     * indexes; 0 is also Java's default int, so an unset field reads as unknown.
     */
    public static final int TIME_ZONE_ID_EASTERN = 1;
    public static final int TIME_ZONE_ID_CENTRAL = 3;
    public static final int TIME_ZONE_ID_MOUNTAIN = 4;
    public static final int TIME_ZONE_ID_MOUNTAIN_ARIZONA = 5;
    public static final int TIME_ZONE_ID_PACIFIC = 6;
    public static final int TIME_ZONE_ID_ALASKA = 7;
    public static final int TIME_ZONE_ID_HAWAII = 8;

    // TABLES REFRESH
    public static final int TABLE_REFRESH_TIME_IN_SECONDS = 60 * 10;
    /**
     * Reload span 60 * 30 = 1800 s, thirty minutes, is three times the refresh span of 60 * 10 =
     * 600 s.
     */
    public static final int TABLE_RELOAD_TIME_IN_SECONDS = 60 * 30;

    /**
     * Each DOWNLOAD_ limit is a maximum age in seconds for one data set, read as: fetch again once
     * the stored copy is older. Values come in three sizes, 60 * 5 = 300 s, 60 * 10 = 600 s and 60
     * * 60 * 24 = 86400 s; a copy fetched 700 s ago is past a 600 s limit but well within 86400 s.
     */
    public static final int DOWNLOAD_AWARDS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_BENEFITS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_BUDDIES_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_DELETE_REASONS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_DO_NOT_CONTACT_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    /**
     * Commute rate and cobranding use the one-day limit of 86400 s, so they come due far less
     * often than the ten-minute sets around them.
     */
    public static final int DOWNLOAD_COMMUTE_RATE_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 60 * 24;
    public static final int DOWNLOAD_COBRANDING_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 60 * 24;
    public static final int DOWNLOAD_DASHBOARD_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_FAQS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 60 * 24;
    public static final int DOWNLOAD_HELP_TOPICS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 60 * 24;
    public static final int DOWNLOAD_TOP_HELP_TOPICS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 60 * 24;
    public static final int DOWNLOAD_LEGAL_DOCS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 60 * 24;
    public static final int DOWNLOAD_LOCATIONS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_PARTNER_ORGS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_POINTS_BALANCE_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_RACE_EVENTS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_REDEMPTIONS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_REGIONS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_REWARDS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_REWARD_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_SOCIAL_NETWORKS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 60 * 24;
    public static final int DOWNLOAD_SPECIAL_EVENT_ORGS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    /**
     * Total members, and transit passes two lines down, use the shortest limit, 60 * 5 = 300 s,
     * half the common ten minutes.
     */
    public static final int DOWNLOAD_TOTAL_MEMBERS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 5;
    public static final int DOWNLOAD_TRACKERS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 60 * 24;
    public static final int DOWNLOAD_TRANSIT_PASSES_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 5;
    public static final int DOWNLOAD_TRIP_POSTS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_USER_INFO_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_USER_PROFILE_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_VEHICLES_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;

    // TRIP TRACKER
    public static final int DOWNLOAD_CATEGORIES_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 60 * 24;
    /**
     * Feeds, tokens, categories, trans options and verified trip profiles age out after one day,
     * 86400 s; messages, calendar and summary after 600 s.
     */
    public static final int DOWNLOAD_GTFS_FEEDS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 60 * 24;
    public static final int DOWNLOAD_MESSAGES_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_MOTION_TAG_TOKEN_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 60 * 24;
    public static final int DOWNLOAD_TRANS_OPTIONS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 60 * 24;
    public static final int DOWNLOAD_TRIPS_CALENDAR_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_TRIPS_SUMMARY_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_VERIFIED_TRIP_PROFILES_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 60 * 24;

    // TRIP PLANNER
    public static final int DOWNLOAD_EVENTS_DEST_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 60 * 24;
    /**
     * Events, special locations, location types, track distances and vanpool providers age out
     * after one day; transit providers, sync settings and volunteer profiles after ten minutes.
     */
    public static final int DOWNLOAD_SPECIAL_EVENTS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 60 * 24;
    public static final int DOWNLOAD_SPECIAL_LOCATION_TYPES_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 60 * 24;
    public static final int DOWNLOAD_SPECIAL_LOCATIONS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 60 * 24;
    public static final int DOWNLOAD_TRANSIT_PROVIDERS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_TRIP_SYNC_SETTINGS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;
    public static final int DOWNLOAD_TRIP_TRACK_DISTANCES_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 60 * 24;
    public static final int DOWNLOAD_VANPOOL_PROVIDERS_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 60 * 24;
    public static final int DOWNLOAD_VOLUNTEER_PROFILES_IF_OLDER_THAN_TIME_IN_SECONDS = 60 * 10;

    // REWARDS
    public static final int REWARD_FULFILLMENT_STATUS_SENT = 3;
    /**
     * Fulfillment statuses share the number 3 with REWARD_FULFILLMENT_MOBILE below, so a status
     * and a fulfillment method must not be checked against each other's constants.
     */
    public static final int REWARD_FULFILLMENT_STATUS_FAIL = 4;
    /**
     * Reward type 0 means any, which is also Java's default int, so an unset type field reads as
     * any.
     */
    public static final int REWARD_TYPE_ANY = 0;
    public static final int REWARD_TYPE_REWARD = 1;
    public static final int REWARD_TYPE_DRAWING = 2;
    public static final int REWARD_TYPE_NONE = 3;
    /**
     * Fulfillment methods 0 to 3 are contiguous, with 0 again equal to the default int.
     */
    public static final int REWARD_FULFILLMENT_USMAIL = 0;
    public static final int REWARD_FULFILLMENT_EMAIL_CODE = 1;
    public static final int REWARD_FULFILLMENT_EMAIL_ONLY = 2;
    public static final int REWARD_FULFILLMENT_MOBILE = 3;

    /**
     * Sort codes run 2001 to 2013 with no gaps, thirteen in all; REWARD_SORT_TYPE_CLOSEST is 3000,
     * outside this run, so a loop or range check over 2001 to 2013 will not include it.
     */
    public static final int REWARD_SORT_TYPE_NEWEST = 2001;
    public static final int REWARD_SORT_TYPE_POPULARITY = 2002;
    public static final int REWARD_SORT_TYPE_DISTANCE = 2003;
    public static final int REWARD_SORT_TYPE_DISTANCE_HOME = 2004;
    public static final int REWARD_SORT_TYPE_DISTANCE_ORG = 2005;
    public static final int REWARD_SORT_TYPE_NAME_AZ = 2006;
    public static final int REWARD_SORT_TYPE_NAME_ZA = 2007;
    public static final int REWARD_SORT_TYPE_POINTS_LOW_HIGH = 2008;
    public static final int REWARD_SORT_TYPE_POINTS_HIGH_LOW = 2009;
    public static final int REWARD_SORT_TYPE_INVENTORY_LOW_HIGH = 2010;
    public static final int REWARD_SORT_TYPE_INVENTORY_HIGH_LOW = 2011;
    public static final int REWARD_SORT_TYPE_EXPIRATION = 2012;
    public static final int REWARD_SORT_TYPE_OLDEST = 2013;

    public static final int REWARD_SORT_OPTIONS = 11;
    /**
     * Caps the reward list at 100 entries for users who are not signed in.
     */
    public static final int MAX_REWARDS_TO_DISPLAY_WHEN_NOT_LOGGED_IN = 100;

    /**
     * Four hours is 4 * SECONDS_PER_HOUR = 14400 seconds when a time in seconds is needed.
     */
    public static final int MOBILE_COUPON_EXPIRATION_IN_HOURS = 4;

    /**
     * Provider ids 1001 and 1002 reuse the numbers of REWARD_CATEGORY_RESTAURANTS and SERVICES and
     * of SPECIAL_LOCATION_TYPE_PARK_RIDE and BIKE_SHARE, so the group must be known before a value
     * is read.
     */
    public static final int REWARD_PROVIDER_US = 1001;
    public static final int REWARD_PROVIDER_ENTERTAINMENT = 1002;
    /**
     * A complete image URL with no parameter left open, unlike the vehicle and verify URLs below.
     */
    public static final String REWARD_PROVIDER_ENTERTAINMENT_COUPON_SPINNING_CROWN =
            "https://assets.example/retailer/10/1084/F108417.gif";

    /**
     * Category 0 means all; 200 to 206 form one contiguous run and 1000 to 1006 another, so a
     * category check cannot rely on a single numeric range.
     */
    public static final int REWARD_CATEGORY_ALL = 0;
    public static final int REWARD_CATEGORY_NEW_FEATURED = 200;
    public static final int REWARD_CATEGORY_NEW_DRAWINGS = 201;
    public static final int REWARD_CATEGORY_NEW_DINING = 202;
    public static final int REWARD_CATEGORY_NEW_ACTIVITIES = 203;
    public static final int REWARD_CATEGORY_NEW_SHOPPING = 204;
    public static final int REWARD_CATEGORY_NEW_SERVICES = 205;
    public static final int REWARD_CATEGORY_NEW_ONLINE = 206;
    public static final int REWARD_CATEGORY_ATTRACTIONS = 1000;
    public static final int REWARD_CATEGORY_RESTAURANTS = 1001;
    public static final int REWARD_CATEGORY_SERVICES = 1002;
    public static final int REWARD_CATEGORY_SHOPPING = 1003;
    public static final int REWARD_CATEGORY_SPORTS = 1004;
    public static final int REWARD_CATEGORY_HEALTH_BEAUTY = 1005;
    public static final int REWARD_CATEGORY_MEMBERSHIPS = 1006;

    /**
     * Maximum lengths per field; with the MIN values below they bound input, for example a
     * username of 6 to 16 or a password of 8 to 128.
     */
    public static final int ABOUT_ME_LENGTH_MAX = 256;
    public static final int ADDRESS_LENGTH_MAX = 64;
    public static final int CONTACT_US_LENGTH_MAX = 256;
    /**
     * 253 is shared by email, member message, trip post message and volunteer profile about.
     */
    public static final int EMAIL_LENGTH_MAX = 253;
    public static final int EXTENSION_LENGTH_MAX = 10;
    public static final int FIRST_NAME_LENGTH_MAX = 32;
    /**
     * 64 equals FIRST_NAME_LENGTH_MAX plus LAST_NAME_LENGTH_MAX, 32 + 32.
     */
    public static final int FULL_NAME_LENGTH_MAX = 64;
    public static final int LAST_NAME_LENGTH_MAX = 32;
    public static final int LOCATION_NAME_LENGTH_MAX = 50;
    public static final int MEMBER_MESSAGE_LENGTH_MAX = 253;
    public static final int ORGANIZATION_NAME_LENGTH_MAX = 100;
    public static final int PASSWORD_LENGTH_MAX = 128;
    public static final int PHONE_LENGTH_MAX = 10;
    public static final int SPECIAL_EVENT_INDIVIDUAL_NAME_MAX = 32;
    public static final int SPECIAL_EVENT_TEAM_NAME_MAX = 32;
    public static final int TRIP_POST_MESSAGE_LENGTH_MAX = 253;
    public static final int TRIP_PROFILE_NAME_LENGTH_MAX = 32;
    public static final int TRIP_TRACKER_NAME_LENGTH_MAX = 32;
    public static final int USERNAME_LENGTH_MAX = 16;
    public static final int VEHICLE_DESCRIPTION_LENGTH_MAX = 40;
    public static final int VOLUNTEER_PROFILE_ABOUT_LENGTH_MAX = 253;
    public static final int VOLUNTEER_PROFILE_NAME_LENGTH_MAX = 50;
    public static final int ZIPCODE_LENGTH_MAX = 5;

    /**
     * Minimums pair with the maxima above: first and last names need at least 1, usernames 6,
     * passwords 8, and special event and volunteer names 3.
     */
    public static final int FIRST_NAME_LENGTH_MIN = 1;
    public static final int LAST_NAME_LENGTH_MIN = 1;
    public static final int PASSWORD_LENGTH_MIN = 8;
    public static final int SPECIAL_EVENT_INDIVIDUAL_NAME_MIN = 3;
    public static final int SPECIAL_EVENT_TEAM_NAME_MIN = 3;
    public static final int USERNAME_LENGTH_MIN = 6;
    public static final int VOLUNTEER_PROFILE_NAME_LENGTH_MIN = 3;

    // ME
    public static final int PASSWORD_RESET_ERROR_CODE_INVALID_EMAIL = 5001;
    /**
     * Password reset codes 5001 and 5002 and the brand code 5005 stand apart from HTTP statuses
     * and from the 8001 to 8006 profile run.
     */
    public static final int PASSWORD_RESET_ERROR_CODE_ACCOUNT_LOCKED = 5002;
    /**
     * The change-password codes, 1 and 2, clash with many other groups in this class, so they only
     * mean something in a change-password reply.
     */
    public static final int USER_CHANGE_PASSWORD_ERROR_CODE_CURRENT_PASSWORD_INCORRECT = 1;
    public static final int USER_CHANGE_PASSWORD_ERROR_CODE_NEW_PASSWORD_LENGTH = 2;
    public static final int USER_BRAND_ERROR_CODE = 5005;

    /**
     * Profile error codes 8001 to 8006 run without gaps.
     */
    public static final int USER_PROFILE_ERROR_CODE_ABOUT_ME_DIRTY = 8001;
    public static final int USER_PROFILE_ERROR_CODE_ORG_NAME_DIRTY = 8002;
    public static final int USER_PROFILE_ERROR_CODE_USERNAME_INVALID = 8003;
    public static final int USER_PROFILE_ERROR_CODE_ORG_LOCATION_INVALID = 8004;
    public static final int USER_PROFILE_ERROR_CODE_USERNAME_DIRTY = 8005;
    public static final int USER_PROFILE_ERROR_CODE_USERNAME_TAKEN = 8006;

    /**
     * Email states run 1 to 4 with none at 0, so a zero value matches no state.
     */
    public static final int EMAIL_STATUS_VERIFY_NOT_REQUIRED = 1;
    public static final int EMAIL_STATUS_VERIFY_REQUIRED = 2;
    public static final int EMAIL_STATUS_VERIFYING = 3;
    public static final int EMAIL_STATUS_VERIFIED = 4;

    /**
     * Commuter status uses -1, 1 and 2 and leaves out 0, so Java's default int value matches none
     * of these and the field must be set explicitly.
     */
    public static final int MEMBER_COMMUTER_UNKNOWN = -1;
    public static final int MEMBER_COMMUTER_NO = 1;
    public static final int MEMBER_COMMUTER_YES = 2;
    /**
     * 100 days is 100 * SECONDS_PER_DAY = 8,640,000 seconds.
     */
    public static final int MEMBER_DORMANT_AFTER_DAYS = 100;
    public static final int MEMBER_GENDER_UNKNOWN = 1;
    public static final int MEMBER_GENDER_MALE = 2;
    public static final int MEMBER_GENDER_FEMALE = 3;
    public static final int MEMBER_GENDER_NON_BINARY = 4;
    public static final int MEMBER_GENDER_PREFER_NOT_TO_SAY = 5;
    public static final int MEMBER_SMOKES_UNKNOWN = 1;
    public static final int MEMBER_SMOKES_NO = 2;
    public static final int MEMBER_SMOKES_YES = 3;
    /**
     * Prepending this to an email address gives a mailto: URI string.
     */
    public static final String MAILTO_PREFIX = "mailto:";

    /**
     * -1 do not contact, 0 none, 1 buddy; 0 is the default int, so an unset preference reads as
     * none.
     */
    public static final int MEMBER_PREFERENCE_DO_NOT_CONTACT = -1;
    public static final int MEMBER_PREFERENCE_NONE = 0;
    public static final int MEMBER_PREFERENCE_BUDDY = 1;

    /**
     * Location types 1 to 3 form their own group even though 1 and 2 also appear in
     * MATCHES_LOCATION_TYPE_ under other names.
     */
    public static final int LOCATION_TYPE_HOME = 1;
    public static final int LOCATION_TYPE_ORGANIZATION = 2;
    public static final int LOCATION_TYPE_REGULAR = 3;

    /**
     * Default map center and span, in degrees, read as a pair; latitude 37.062367 and longitude
     * -95.677014 lie inside the box bounded by the MAP_US_SW and MAP_US_NE corners below.
     */
    public static final double MAP_DEFAULT_CENTER_LAT = 37.062367;
    public static final double MAP_DEFAULT_CENTER_LNG = -95.677014;
    public static final double MAP_DEFAULT_DELTA_LAT = 24.098271;
    public static final double MAP_DEFAULT_DELTA_LNG = 77.893188;

    /**
     * The NE and SW corners bound a box from latitude 22.620859 to 49.925223 and longitude
     * -124.440391 to -66.029701, spanning 27.304364 degrees of latitude and 58.41069 of longitude;
     * the SW corner must stay south and west of NE or the box inverts.
     */
    public static final double MAP_US_NE_LAT = 49.925223;
    public static final double MAP_US_NE_LNG = -66.029701;

    public static final double MAP_US_SW_LAT = 22.620859;
    public static final double MAP_US_SW_LNG = -124.440391;

    /**
     * Map types are 1, 2 and 4 with no 3, so they are codes to compare, not positions in a list.
     */
    public static final int MAP_TYPE_STANDARD = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    // DASHBOARD
    public static final int DASHBOARD_BADGE_TYPE_EARNED = 1;
    public static final int DASHBOARD_BADGE_TYPE_AVAILABLE = 2;
    /**
     * 9 completes the DASHBOARD_TIME_PERIOD_ codes, whose other values 2 to 8 are declared near
     * the end of the class.
     */
    public static final int DASHBOARD_TIME_PERIOD_TOTAL = 9;

    // TRIP PLANNER
    public static final int TRIP_PLANNER_MAX_MATCHES_TO_RETURN = 20;
    public static final int SPECIAL_LOCATION_MAX_NUMBER = 500;

    /**
     * Trip mode ids are sparse: 0 for all, then 4 to 8 and 12 to 18, plus TRIP_MODE_ALL_GREENER at
     * 20 further down, so a lookup needs a switch or map rather than an array index.
     */
    public static final int TRIP_MODE_ALL = 0;
    public static final int TRIP_MODE_BIKE = 6;
    public static final int TRIP_MODE_BROWN_BAG = 15;
    public static final int TRIP_MODE_COMP_WORK_WEEK = 12;
    public static final int TRIP_MODE_DRIVE_ALONE = 16;
    public static final int TRIP_MODE_MULTIMODE = 14;
    public static final int TRIP_MODE_RIDESHARE = 18;
    public static final int TRIP_MODE_RIDESHARE_DRIVER = 4;
    public static final int TRIP_MODE_RIDESHARE_RIDER = 5;
    public static final int TRIP_MODE_SCOOTER = 17;
    public static final int TRIP_MODE_TELECOMMUTE = 8;
    public static final int TRIP_MODE_TRANSIT = 13;
    public static final int TRIP_MODE_WALK = 7;

    /**
     * Logging modes 1 to 6 are a separate numbering from TRIP_MODE_: bike is 4 here but 6 there,
     * and walk is 5 here, which is TRIP_MODE_RIDESHARE_RIDER there.
     */
    public static final int TRIP_PLANNER_MODE_LOGGING_CARPOOL = 1;
    public static final int TRIP_PLANNER_MODE_LOGGING_VANPOOL = 2;
    public static final int TRIP_PLANNER_MODE_LOGGING_TRANSIT = 3;
    public static final int TRIP_PLANNER_MODE_LOGGING_BIKE = 4;
    public static final int TRIP_PLANNER_MODE_LOGGING_WALK = 5;
    public static final int TRIP_PLANNER_MODE_LOGGING_ASSISTED_RIDES = 6;

    /**
     * Action codes 1 to 10, contiguous, one per logged planner action.
     */
    public static final int TRIP_PLANNER_ACTION_LOG_TRANSIT_ROUTES_COUNT = 1;
    public static final int TRIP_PLANNER_ACTION_LOG_TRANSIT_ROUTES_VIEWED = 2;
    public static final int TRIP_PLANNER_ACTION_LOG_BIKE_ROUTE_VIEWED = 3;
    public static final int TRIP_PLANNER_ACTION_LOG_WALK_ROUTE_VIEWED = 4;
    public static final int TRIP_PLANNER_ACTION_LOG_VOLUNTEER_PROVIDERS_VIEWED = 5;
    public static final int TRIP_PLANNER_ACTION_LOG_TRANSIT_ROUTE_VIEWED = 6;
    public static final int TRIP_PLANNER_ACTION_LOG_TRANSIT_PROVIDER_VIEWED = 7;
    public static final int TRIP_PLANNER_ACTION_LOG_VOLUNTEER_PROVIDER_VIEWED = 8;
    public static final int TRIP_PLANNER_ACTION_LOG_TRANSIT_PROVIDER_WEBSITE_VIEWED = 9;
    public static final int TRIP_PLANNER_ACTION_LOG_VOLUNTEER_PROVIDER_WEBSITE_VIEWED = 10;

    /**
     * Trip types 0 to 4, with 0 for none, which is also the default int.
     */
    public static final int TRIP_TYPE_NONE = 0;
    public static final int TRIP_TYPE_COMMUTE = 1;
    public static final int TRIP_TYPE_ONE_TIME = 2;
    public static final int TRIP_TYPE_EVENTS_DESTINATIONS = 3;
    public static final int TRIP_TYPE_SCHOOL_POOL = 4;

    /**
     * Driver codes 0 to 3; 0 is ALT, so an unset int field reads as ALT rather than NONE, which is
     * 3.
     */
    public static final int RECURRING_CARPOOL_DRIVER_ALT = 0;
    public static final int RECURRING_CARPOOL_DRIVER_ME = 1;
    public static final int RECURRING_CARPOOL_DRIVER_OTHER = 2;
    public static final int RECURRING_CARPOOL_DRIVER_NONE = 3;

    /**
     * One minimum trip length in four units: 150 feet is 50 yards (150 / 3), 45.72 meters (150 *
     * 0.3048), and 150 / FEET_PER_MILE = 0.028409 miles, held as 0.0284; changing one means
     * changing all four to keep them equal.
     */
    public static final int MIN_TRIP_LENGTH_IN_FEET = 150;
    public static final int MIN_TRIP_LENGTH_IN_YARDS = 50;
    public static final double MIN_TRIP_LENGTH_IN_METERS = 45.72;
    public static final double MIN_TRIP_LENGTH_IN_MILES = 0.0284;

    // TRIP PLANNER - TRIP RECORDING
    public static final int TRIP_RECORD_METHOD_MANUALLY_RECORDED = 1;
    /**
     * Record methods run 1 to 3, and the source ids below run 1 to 11 without gaps.
     */
    public static final int TRIP_RECORD_METHOD_ACTIVELY_TRACKED = 2;
    public static final int TRIP_RECORD_METHOD_PASSIVELY_TRACKED = 3;

    public static final int TRIP_RECORD_SOURCE_US = 1;
    public static final int TRIP_RECORD_SOURCE_STRAVA = 2;
    public static final int TRIP_RECORD_SOURCE_UNDER_ARMOUR = 3;
    public static final int TRIP_RECORD_SOURCE_UBER = 4;
    public static final int TRIP_RECORD_SOURCE_LYFT = 5;
    public static final int TRIP_RECORD_SOURCE_HYTCH = 6;
    public static final int TRIP_RECORD_SOURCE_SCOOP = 7;
    public static final int TRIP_RECORD_SOURCE_LOVE_TO_RIDE = 8;
    public static final int TRIP_RECORD_SOURCE_GARMIN = 9;
    public static final int TRIP_RECORD_SOURCE_FITBIT = 10;
    public static final int TRIP_RECORD_SOURCE_CARMA = 11;

    // TRIP PLANNER - TRANSIT
    public static final String TRANSIT_SOURCE_PROVIDER = "provider";
    /**
     * Transit source names are lower-case strings compared by exact text; "unknown" is also the
     * text of TRANSIT_PASS_STATUS_UNKNOWN, so the two groups cannot be told apart by value alone.
     */
    public static final String TRANSIT_SOURCE_OTP = "otp";
    public static final String TRANSIT_SOURCE_GOOGLE = "google";
    public static final String TRANSIT_SOURCE_UNKNOWN = "unknown";

    public static final String USPS_WEB_SERVICE_KEY = "YOUR_USPS_USER_ID";
    /**
     * Ends without a trailing slash, so any further path needs a '/' added in front.
     */
    public static final String EPA_WEB_SERVICES_URL = "https://www.fueleconomy.gov/ws/rest/vehicle";
    /**
     * Ends with an empty id= parameter, so the vehicle id is appended directly to form the full
     * address.
     */
    public static final String EPA_VEHICLE_URL_MOBILE_SITE = "https://www.fueleconomy.gov/m/m.do?action=vehicles&id=";

    public static final String GSA_MILEAGE_RATE_URL =
            "https://www.gsa.gov/travel/plan-book/transportation-airfare-rates-pov-rates-etc/privately-owned-vehicle-pov-mileage-reimbursement-rates";

    public static final String VERIFIED_TRIPS_BETA_FEEDBACK_URL =
            "https://forms.gle/MfeBeaa9yEyVPPhc9";

    /**
     * Ends with an empty XML= parameter, so the request XML must be URL-encoded before it is
     * appended; raw angle brackets and spaces are not valid in a query string.
     */
    public static final String USPS_WEB_SERVICE_VERIFY_URL =
            "https://secure.shippingapis.com/ShippingAPITest.dll?API=Verify&XML=";

    public static final String CALORIES_BURNED_WALKING_LINK =
            "https://www.mayoclinic.com/health/exercise/SM00109";

    public static final String CALORIES_BURNED_BIKING_LINK =
            "https://www.mayoclinic.com/health/exercise/SM00109";

    /**
     * The stored text, not the constant name, is the key: editing a string makes values saved
     * under the old text unreachable, and two constants with equal text would share one entry.
     */
    public static final String USER_DEFAULT_KEY_USER_ACCOUNT_SETUP = "User Default Key User Account Setup";
    public static final String USER_DEFAULT_KEY_USER_PASSWORD = "User Default Key User Password";
    public static final String USER_DEFAULT_KEY_PREFERENCE_SKIP_LAUNCH_SCREEN = "User Default Key Preference Skip Launch Screen";
    public static final String USER_DEFAULT_KEY_USER_LOGGED_IN = "User Default Key User Logged In";
    public static final String USER_DEFAULT_KEY_USER_USERNAME = "User Default Key User Username";
    public static final String USER_DEFAULT_KEY_USER_FIRST_NAME = "User Default Key User First Name";
    public static final String USER_DEFAULT_KEY_USER_LAST_NAME = "User Default Key User Last Name";
    public static final String USER_DEFAULT_KEY_USER_EMAILS = "User Default Key User Emails";
    public static final String USER_DEFAULT_KEY_USER_ID = "User Default Key User Id";
    public static final String USER_DEFAULT_KEY_USER_HOME_ADDRESS_ENTERED = "User Default Key User Home Address Entered";
    public static final String USER_DEFAULT_KEY_USER_BETA_TESTER = "User Default Key User Beta Tester";
    public static final String USER_DEFAULT_KEY_SHOW_COMPLETED_MULTIMODE_TRIPS = "User Default Key Show Completed Multimode Trips";
    public static final String USER_DEFAULT_KEY_DEVICE_ID = "User Default Key Device Id";
    /**
     * Its text reads Request Always Location Authorization, not the constant's own wording; only
     * the text matters for lookups.
     */
    public static final String USER_DEFAULT_KEY_REQUESTED_LOC_ALWAYS_AUTHORIZATION = "User Default Key Request Always Location Authorization";

    public static final String USER_DEFAULT_KEY_MOTION_TAG_TOKEN = "User Default Key Motion Tag Token";

    /**
     * Each dashboard panel, activity, impacts and status, keeps its own time period and custom
     * period id keys, so the panels can hold different periods.
     */
    public static final String USER_DEFAULT_KEY_DASHBOARD_ACTIVITY_METRIC = "User Default Key Dashboard Activity Metric";
    public static final String USER_DEFAULT_KEY_DASHBOARD_ACTIVITY_TIME_PERIOD = "User Default Key Dashboard Activity Time Period";
    public static final String USER_DEFAULT_KEY_DASHBOARD_ACTIVITY_CHART = "User Default Key Dashboard Activity Chart";
    public static final String USER_DEFAULT_KEY_DASHBOARD_ACTIVITY_CHART_SHOWING_PERCENTAGES = "User Default Key Dashboard Activity Chart Showing Percentages";
    public static final String USER_DEFAULT_KEY_DASHBOARD_ACTIVITY_CUSTOM_TIME_PERIOD_ID = "User Default Key Dashboard Activity Custom Time Period Id";

    public static final String USER_DEFAULT_KEY_DASHBOARD_IMPACTS_TIME_PERIOD = "User Default Key Dashboard Impact Time Period";
    public static final String USER_DEFAULT_KEY_DASHBOARD_IMPACTS_CUSTOM_TIME_PERIOD_ID = "User Default Key Dashboard Impact Custom Time Period Id";

    public static final String USER_DEFAULT_KEY_DASHBOARD_STATUS_COMPETITOR = "User Default Key Dashboard Status Competitor";
    public static final String USER_DEFAULT_KEY_DASHBOARD_STATUS_COMPETITOR_ORG_LOCATION = "User Default Key Dashboard Status Competitor Org Locations";
    public static final String USER_DEFAULT_KEY_DASHBOARD_STATUS_METRIC = "User Default Key Dashboard Status Metric";
    public static final String USER_DEFAULT_KEY_DASHBOARD_STATUS_TIME_PERIOD = "User Default Key Dashboard Status Time Period";
    public static final String USER_DEFAULT_KEY_DASHBOARD_STATUS_CUSTOM_TIME_PERIOD_ID = "User Default Key Dashboard Status Custom Time Period Id";

    /**
     * Five keys describe a saved map region: a saved flag plus center and span in latitude and
     * longitude, the same four quantities as MAP_DEFAULT_CENTER_ and MAP_DEFAULT_DELTA_.
     */
    public static final String USER_DEFAULT_KEY_LOCATIONS_MAP_REGION_SAVED = "User Default Key Locations Map Region Saved";
    public static final String USER_DEFAULT_KEY_LOCATIONS_MAP_REGION_CENTER_LAT = "User Default Key Locations Map Region Center Lat";
    public static final String USER_DEFAULT_KEY_LOCATIONS_MAP_REGION_CENTER_LNG = "User Default Key Locations Map Region Center Lng";
    public static final String USER_DEFAULT_KEY_LOCATIONS_MAP_REGION_DELTA_LAT = "User Default Key Locations Map Region Delta Lat";
    public static final String USER_DEFAULT_KEY_LOCATIONS_MAP_REGION_DELTA_LNG = "User Default Key Locations Map Region Delta Lng";

    /**
     * The operating-region key's text is User Default Key Brand Id, which shares little with its
     * constant name, so trace it by constant rather than by text.
     */
    public static final String USER_DEFAULT_KEY_BRAND_OPERATING_REGION_ID = "User Default Key Brand Id";
    public static final String USER_DEFAULT_KEY_BRAND_ERH_GRH_NAME = "User Default Key Brand ERH/GRH Name";
    public static final String USER_DEFAULT_KEY_BRAND_ERH_GRH_ID = "User Default Key Brand ERH/GRH Id";
    public static final String USER_DEFAULT_KEY_BRAND_APP_NAME = "User Default Key Brand App Name";
    public static final String USER_DEFAULT_KEY_BRAND_WEBSITE = "User Default Key Brand Website";
    public static final String USER_DEFAULT_KEY_BRAND_APP_WEBSITE = "User Default Key Brand App Website";
    public static final String USER_DEFAULT_KEY_BRAND_APP_STORE_WEBSITE = "User Default Key Brand App Store Website";
    public static final String USER_DEFAULT_KEY_BRAND_APP_STORE_APP_ID = "User Default Key Brand App Store App Id";
    public static final String USER_DEFAULT_KEY_BRAND_USE_BADGES = "User Default Key Brand Use Badges";
    public static final String USER_DEFAULT_KEY_BRAND_COVID_INFO = "User Default Key Brand Covid Info";
    public static final String USER_DEFAULT_KEY_BRAND_TIME_ZONE = "User Default Key Brand Time Zone";

    public static final String USER_DEFAULT_KEY_BRAND_CONTACT_EMAIL = "User Default Key Brand Contact Email";
    public static final String USER_DEFAULT_KEY_BRAND_CONTACT_WEBSITE = "User Default Key Brand Contact Website";
    public static final String USER_DEFAULT_KEY_BRAND_SENDER_EMAIL = "User Default Key Brand Sender Email";
    public static final String USER_DEFAULT_KEY_BRAND_TRIP_TRACKING = "User Default Key Brand Trip Tracking";
    public static final String USER_DEFAULT_KEY_BRAND_GOOGLE_SDK = "User Default Key Brand Google SDK";
    public static final String USER_DEFAULT_KEY_BRAND_GOOGLE_API = "User Default Key Brand Google API";
    public static final String USER_DEFAULT_KEY_BRAND_NON_BINARY = "User Default Key Brand Non Binary";
    public static final String USER_DEFAULT_KEY_BRAND_USE_PERSONAL_DASHBOARD = "User Default Key Brand Use Personal Dashboard";
    public static final String USER_DEFAULT_KEY_BRAND_USE_ENTERTAINMENT = "User Default Key Brand Use Entertainment";
    public static final String USER_DEFAULT_KEY_BRAND_USE_GOOGLE_PLACES_NEW = "User Default Key Brand Google Places New";
    public static final String USER_DEFAULT_KEY_BRAND_PARTNER_ORGS = "User Default Key Brand Parnter Orgs";
    public static final String USER_DEFAULT_KEY_BRAND_PRINT_CALENDAR_PAGE = "User Default Key Brand Print Calendar Page";

    public static final String USER_DEFAULT_KEY_BRAND_ALLOW_COBRAND_1 = "User Default Key Brand Allow Cobrand 1";
    public static final String USER_DEFAULT_KEY_BRAND_ALLOW_COBRAND_2 = "User Default Key Brand Allow Cobrand 2";
    public static final String USER_DEFAULT_KEY_BRAND_COMMUTE_ONLY = "User Default Key Brand Commute Only";
    public static final String USER_DEFAULT_KEY_BRAND_BROWN_BAG = "User Default Key Brand Brown Bag";
    public static final String USER_DEFAULT_KEY_BRAND_COMPRESSED_WORK_WEEK = "User Default Key Brand Compressed Work Week";
    public static final String USER_DEFAULT_KEY_BRAND_DRIVE_ALONE = "User Default Key Brand Drive Alone";
    public static final String USER_DEFAULT_KEY_BRAND_GREEN_MODE = "User Default Key Brand Green Mode";
    public static final String USER_DEFAULT_KEY_BRAND_ONE_TIME_TRIPS = "User Default Key Brand One Time Trips";
    public static final String USER_DEFAULT_KEY_BRAND_EVENTS_DESTINATIONS = "User Default Key Brand Events Destinations";
    public static final String USER_DEFAULT_KEY_BRAND_SCHOOL_POOL = "User Default Key Brand School Pool";
    public static final String USER_DEFAULT_KEY_BRAND_SCOOTER = "User Default Key Brand Scooter";
    public static final String USER_DEFAULT_KEY_BRAND_DAYS_BACK_RECORD_TRIP = "User Default Key Brand Days Back Record Trip";
    public static final String USER_DEFAULT_KEY_BRAND_DAYS_FWD_RECORD_TRIP = "User Default Key Brand Days Forward Record Trip";
    public static final String USER_DEFAULT_KEY_BRAND_RECORD_TRIP_TIME = "User Default Key Brand Record Trip Time";
    public static final String USER_DEFAULT_KEY_BRAND_VOLUNTEER_PROVIDER_FILTERING = "User Default Key Brand Volunteer Provider Filtering";

    public static final String USER_DEFAULT_KEY_UNUSABLE_TRANSIT_PASSES = "User Default Key Unusable Transit Passes";

    public static final String USER_DEFAULT_KEY_TIME_IN_BACKGROUND_IN_SECONDS = "User Default Key Time In Background In Seconds";
    public static final String USER_DEFAULT_KEY_DATE_ENTERED_BACKGROUND = "User Default Key Date Entered Background";

    public static final String USER_DEFAULT_KEY_VERIFIED_TRIP_PROFILES = "User Default Key Verified Trip Profiles";

    /**
     * Contact member types are 1, 2 and 4 with no 3.
     */
    public static final int CONTACT_MEMBER_TYPE_COMMUTE = 1;
    public static final int CONTACT_MEMBER_TYPE_TRIP_POST = 2;
    public static final int CONTACT_MEMBER_TYPE_VOLUNTEER = 4;

    public static final int ORGANIZATION_URL_LENGTH_MAX = 50;

    /**
     * OVERLAY2 is its own value, 3, not a variant of OVERLAY's 2.
     */
    public static final int FRAGMENT_CONTAINER_TYPE_INSET = 1;
    public static final int FRAGMENT_CONTAINER_TYPE_OVERLAY = 2;
    public static final int FRAGMENT_CONTAINER_TYPE_OVERLAY2 = 3;

    /**
     * Racing status runs 0 to 3, with 0 unknown, the default int.
     */
    public static final int RACING_STATUS_UNKNOWN = 0;
    public static final int RACING_STATUS_NOT_AVAILABLE = 1;
    public static final int RACING_STATUS_NOT_PARTICIPATING = 2;
    public static final int RACING_STATUS_PARTICIPATING = 3;

    /**
     * Contact-us types are 1, 2, 4 and 5, skipping 3.
     */
    public static final int CONTACT_US_TYPE_SUPPORT = 1;
    public static final int CONTACT_US_TYPE_PARTNERING = 2;
    public static final int CONTACT_US_TYPE_MEDIA = 4;
    public static final int CONTACT_US_TYPE_GENERAL = 5;

    /**
     * Pass statuses are lower-case snake_case strings compared by exact text;
     * TRANSIT_PASS_STATUS_ACTIVE_ON_OTHER_DEVICE holds active_on_another_device, so a text search
     * needs that wording.
     */
    public static final String TRANSIT_PASS_STATUS_UNKNOWN = "unknown";
    public static final String TRANSIT_PASS_STATUS_ACTIVE_ON_OTHER_DEVICE = "active_on_another_device";
    public static final String TRANSIT_PASS_STATUS_ACTIVE = "active";
    public static final String TRANSIT_PASS_STATUS_EXPIRED = "expired";
    public static final String TRANSIT_PASS_STATUS_REFUNDED = "refunded";
    public static final String TRANSIT_PASS_STATUS_UNACTIVATED = "unactivated";
    public static final String TRANSIT_PASS_STATUS_FARE_CAPPED = "fare_capped";
    public static final String TRANSIT_PASS_STATUS_INVALID = "invalid";
    public static final String TRANSIT_PASS_STATUS_STALE_TICKET = "stale_ticket";

    /**
     * Upper-case OK compared with equals; a lower-case ok would not match.
     */
    public static final String GOOGLE_STATUS_OK = "OK";

    /**
     * The logo box is 30 high by 50 wide, a 3:5 height-to-width ratio.
     */
    public static final float TRANSIT_AGENCY_LOGO_HEIGHT = 30;
    public static final float TRANSIT_AGENCY_LOGO_WIDTH = 50;
    /**
     * 40 km; an API that takes meters needs 40 * METERS_PER_KILOMETER = 40000.
     */
    public static final float GOOGLE_PLACES_NEARBY_RADIUS_IN_KM = 40;

    /**
     * The distance in meters under which two coordinates are treated as one point; 10 m is about
     * 10.94 yards via YARDS_PER_METER.
     */
    public static final double DISTANCE_BETWEEN_COORDINATES_IN_METERS_TO_BE_CONSIDERED_SAME = 10;

    public static final int MAX_ACTIVE_TRACKERS = 5;

    public static final String USER_DEFAULT_KEY_TIMES_ASKED_ABOUT_NOTIFICATIONS = "User Default Key Times Asked About Notifications";

    /**
     * Intent extras are looked up by exact string, so sender and receiver must both use this
     * constant.
     */
    public static final String INTENT_EXTRA_LAUNCHING_FROM_NOTIFICATION = "coming_from_notification";

    /**
     * Default trip time is hour 12, minute 0.
     */
    public static final int TRIP_DEFAULT_TIME_HOUR = 12;
    public static final int TRIP_DEFAULT_TIME_MINUTE = 0;

    /**
     * The factors cross-check: MILES_PER_METER * METERS_PER_KILOMETER = 0.000621371 * 1000 =
     * 0.621371 = MILES_PER_KILOMETER, and 45.72 m * 1.09361 is about 50.0 yards, matching
     * MIN_TRIP_LENGTH_IN_YARDS.
     */
    public static final double YARDS_PER_METER = 1.09361;
    public static final double METERS_PER_KILOMETER = 1000.0;
    public static final double FEET_PER_MILE = 5280.0;
    public static final double MILES_PER_METER = 0.000621371;
    public static final double MILES_PER_KILOMETER = 0.621371;
    /**
     * 24 * 60 = 1440 minutes and 24 * 3600 = 86400 seconds, the same day length as the 60 * 60 *
     * 24 limits above.
     */
    public static final double MINUTES_PER_DAY = 1440.0;
    public static final double SECONDS_PER_HOUR = 3600.0;
    public static final double SECONDS_PER_DAY = 86400.0;

    public static final int COMPRESSED_WORK_WEEK_TYPE_440 = 440;
    public static final int COMPRESSED_WORK_WEEK_TYPE_980 = 980;

    // RIDESHARE ROLES
    public static final int CARPOOLING_ROLE_EITHER = 1;
    /**
     * Roles 1 to 3, with 1 meaning either; no role is 0.
     */
    public static final int CARPOOLING_ROLE_RIDE_ONLY = 2;
    public static final int CARPOOLING_ROLE_DRIVE_ONLY = 3;

    // STEP TYPES
    public static final int STEP_TYPE_UNKNOWN = 0;
    /**
     * Step types 0 to 5, with 0 unknown, the default int.
     */
    public static final int STEP_TYPE_DRIVE = 1;
    public static final int STEP_TYPE_WALK = 2;
    public static final int STEP_TYPE_BIKE = 3;
    public static final int STEP_TYPE_TRANSIT = 4;
    public static final int STEP_TYPE_CALL_AND_RIDE = 5;

    // VEHICLE AVERAGES
    public static final int AVG_VEHICLE_MPG = 22;
    /**
     * These combine with distances: 11 miles not driven at AVG_VEHICLE_MPG 22 is 0.5 gallon, which
     * at 19.6 lb per gallon is 9.8 lb of CO2, and a 1-mile walk at 2 mph takes 0.5 hour, or 115
     * calories at 230 per hour.
     */
    public static final int CALORIES_PER_HOUR_WALK_AVERAGE = 230;
    /**
     * The bike average 328 is exactly the mean of male 364 and female 292; the walk average 230 is
     * the mean of 255 and 204, 229.5, rounded up.
     */
    public static final int CALORIES_PER_HOUR_BIKE_AVERAGE = 328;
    public static final int CALORIES_PER_HOUR_WALK_MALE = 255;
    public static final int CALORIES_PER_HOUR_WALK_FEMALE = 204;
    public static final int CALORIES_PER_HOUR_BIKE_MALE = 364;
    public static final int CALORIES_PER_HOUR_BIKE_FEMALE = 292;
    public static final double LBS_CO2_PER_GALLON_GAS = 19.6;
    public static final int AVERAGE_SPEED_MPH_WALKING = 2;
    /**
     * At 10 mph a 5-mile ride takes 0.5 hour, or 164 calories at 328 per hour.
     */
    public static final int AVERAGE_SPEED_MPH_BIKING = 10;

    /**
     * Stands apart from the 2001 to 2013 sort run.
     */
    public static final int REWARD_SORT_TYPE_CLOSEST = 3000;

    /**
     * Delays come in two units: doubles named in seconds and ints named in milliseconds, so a
     * millisecond API needs the seconds values scaled, for example 0.1 s to 100 ms and 0.25 s to
     * 250 ms.
     */
    public static final double SELECT_FORM_INPUT_DELAY_IN_SECONDS = 0.1;
    public static final int DELAY_IN_MILLISECONDS_TO_LOAD_KEYBOARD_FOR_FORM = 300;
    public static final int DELAY_IN_MILLISECONDS_TO_PROCEED_TO_NEXT_FRAGMENT = 200;
    public static final int DELAY_IN_MILLISECONDS_AFTER_MAKING_SELECTION = 300;
    public static final float MAP_DEFAULT_ZOOM_GOOGLE = 14;
    /**
     * 45.7 m is about the 45.72 m of MIN_TRIP_LENGTH_IN_METERS; the 75 m accuracy limit is wider,
     * and the 30000 ms timeout is 30 seconds.
     */
    public static final float LOCATE_ME_TRACKED_LOCATION_RADIUS_IN_METERS = 45.7f;
    public static final float LOCATE_ME_HORIZONTAL_ACCURACY_IN_METERS = 75.0f;
    public static final int LOCATE_ME_TIMEOUT_IN_MILLISECONDS = 30000;
    /**
     * 2000 ms is two seconds.
     */
    public static final int DELAY_IN_MILLISECONDS_FOR_GOOGLE_MAP_ANIMATION = 2000;

    /**
     * Walk distances in miles from 0 to 5; 0.25 mile is about 402 meters, 0.25 / MILES_PER_METER.
     */
    public static final double WALK_DISTANCE_NONE = 0;
    public static final double WALK_DISTANCE_QUARTER_MILE = 0.25;
    public static final double WALK_DISTANCE_HALF_MILE = 0.5;
    public static final double WALK_DISTANCE_THREE_QUARTERS_MILE = 0.75;
    public static final double WALK_DISTANCE_ONE_MILE = 1;
    public static final double WALK_DISTANCE_TWO_MILES = 2;
    public static final double WALK_DISTANCE_THREE_MILES = 3;
    public static final double WALK_DISTANCE_FIVE_MILES = 5;

    public static final double DELAY_IN_SECONDS_TO_SHOW_LOADING = 0.25;
    public static final double DELAY_IN_SECONDS_TO_SET_MAP_REGION_AFTER_LOAD = 0.25;

    public static final double DELAY_IN_SECONDS_TO_AUTOCLOSE_PICKER = 0.25;
    public static final double DELAY_IN_SECONDS_TO_CLOSE_CALLOUT = 5;

    // TRIP RECORDER
    public static final int MAX_TRIP_PROFILES = 20;

    public static final int MAX_USER_EMAILS = 2;

    public static final int MAX_WIDTH_TO_SCALE_OFFER_AD = 600;

    /**
     * Types 0, 10 and 11, with 0 unknown, the default int.
     */
    public static final int EVENT_DESTINATION_TYPE_UNKNOWN = 0;
    public static final int EVENT_DESTINATION_TYPE_EVENT = 10;
    public static final int EVENT_DESTINATION_TYPE_DESTINATION = 11;

    /**
     * Trip profile operation codes run 17 to 19.
     */
    public static final int TRIP_PROFILE_OPERATION_KEEP_RECURRENCE = 17;
    public static final int TRIP_PROFILE_OPERATION_STOP_RECURRENCE= 18;
    public static final int TRIP_PROFILE_OPERATION_KEEP_RECORDING_ALL_TRIPS = 19;

    /**
     * Types 1001 to 1006; 1001 and 1002 repeat the REWARD_PROVIDER_US and ENTERTAINMENT values.
     */
    public static final int SPECIAL_LOCATION_TYPE_PARK_RIDE = 1001;
    public static final int SPECIAL_LOCATION_TYPE_BIKE_SHARE = 1002;
    public static final int SPECIAL_LOCATION_TYPE_CAR_SHARE = 1003;
    public static final int SPECIAL_LOCATION_TYPE_EV_CHARGE = 1004;
    public static final int SPECIAL_LOCATION_TYPE_HITCHING_POST = 1005;
    public static final int SPECIAL_LOCATION_TYPE_BIKE_RACK = 1006;

    /**
     * Rider type 0 is any, which is also what an unset int reads as.
     */
    public static final int VANPOOL_RIDER_TYPE_ANY = 0;
    public static final int VANPOOL_RIDER_TYPE_FULL_TIME = 1;
    public static final int VANPOOL_RIDER_TYPE_PART_TIME = 2;

    /**
     * Trip types 1 to 3 and rider types 11 to 15 do not overlap, so a value from one group never
     * equals one from the other; in both, the first value means all.
     */
    public static final int VOLUNTEER_PROVIDER_TRIP_TYPE_ALL = 1;
    public static final int VOLUNTEER_PROVIDER_TRIP_TYPE_GENERAL = 2;
    public static final int VOLUNTEER_PROVIDER_TRIP_TYPE_MEDICAL= 3;

    public static final int VOLUNTEER_PROVIDER_RIDER_TYPE_ALL = 11;
    public static final int VOLUNTEER_PROVIDER_RIDER_TYPE_OLDER_ADULTS = 12;
    public static final int VOLUNTEER_PROVIDER_RIDER_TYPE_DISABILITIES = 13;
    public static final int VOLUNTEER_PROVIDER_RIDER_TYPE_VETERANS = 14;
    public static final int VOLUNTEER_PROVIDER_RIDER_TYPE_YOUTH = 15;

    /**
     * The one non-final field, a single static list shared by the whole process; it starts empty,
     * nothing in this class adds to it, and since the field is not final it can also be pointed at
     * another list.
     */
    public static List<String> INVALID_ORG_NAMES = new ArrayList<>();

    /**
     * 20 lies above every other TRIP_MODE_ value, the highest of which is 18.
     */
    public static final int TRIP_MODE_ALL_GREENER = 20;

    /**
     * Interval codes 0 to 3, from days to years.
     */
    public static final int DASHBOARD_TIME_INTERVAL_DAYS = 0;
    public static final int DASHBOARD_TIME_INTERVAL_WEEKS = 1;
    public static final int DASHBOARD_TIME_INTERVAL_MONTHS = 2;
    public static final int DASHBOARD_TIME_INTERVAL_YEARS = 3;

    /**
     * Periods 2 to 8 continue with DASHBOARD_TIME_PERIOD_TOTAL, 9, declared next to the badge
     * types; no period is 1.
     */
    public static final int DASHBOARD_TIME_PERIOD_THIS_WEEK = 2;
    public static final int DASHBOARD_TIME_PERIOD_THIS_MONTH = 3;
    public static final int DASHBOARD_TIME_PERIOD_THIS_YEAR = 4;
    public static final int DASHBOARD_TIME_PERIOD_LAST_WEEK = 5;
    public static final int DASHBOARD_TIME_PERIOD_LAST_MONTH = 6;
    public static final int DASHBOARD_TIME_PERIOD_LAST_YEAR = 7;
    public static final int DASHBOARD_TIME_PERIOD_CUSTOM = 8;

    /**
     * Competitor scopes 0 to 3, from everyone down to an organization location; 0 is the default
     * int.
     */
    public static final int DASHBOARD_COMPETITOR_EVERYONE = 0;
    public static final int DASHBOARD_COMPETITOR_TOWN = 1;
    public static final int DASHBOARD_COMPETITOR_ORG = 2;
    public static final int DASHBOARD_COMPETITOR_ORG_LOC = 3;

    /**
     * Chart codes 10 and 11, and impact codes 31 to 35 below, do not collide with the time-period,
     * interval or competitor codes.
     */
    public static final int DASHBOARD_ACTIVITY_CHART_OVER_TIME = 10;
    public static final int DASHBOARD_ACTIVITY_CHART_BY_MODE = 11;

    /**
     * Impact ids 31 to 35 run without gaps.
     */
    public static final int DASHBOARD_IMPACT_CALORIES_BURNED = 31;
    public static final int DASHBOARD_IMPACT_EMISSIONS_PREVENTED = 32;
    public static final int DASHBOARD_IMPACT_GAS_SAVED = 33;
    public static final int DASHBOARD_IMPACT_MILES_NOT_DRIVEN = 34;
    public static final int DASHBOARD_IMPACT_MONEY_SAVED = 35;
}
