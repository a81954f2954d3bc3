/*
 * Holds one vanpool's details, its stops and a computed driving route, and loads them from the
 * app's web service. saveVanpoolFromJSONObject fills fields from a JSON object and accepts
 * alternate key spellings for several of them. It turns a boolean array into a comma-separated
 * list of day letters and parses the stops. It then builds a display text and a number for each
 * stop that has coordinates. fetchVanpool downloads the detail record by id and reports through
 * the callback when one is given, otherwise through EventBus messages, and fetchDrivingRoute asks
 * Directions for a route through the stops. Busy flags block duplicate requests, while
 * mUpdatedDate and mDrivingRoute act as caches.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.text.TextUtils;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.view.Format;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class Vanpool implements Serializable {

    /**
     * Posted when fetchVanpool has data, fresh or cached, and no callback was supplied.
     */
    public static class GotVanpoolMessage {
    }

    /**
     * Posted when fetchVanpool fails and no callback was supplied.
     */
    public static class FailedToGetVanpoolMessage {
    }

    private int mVanpoolId;
    private String mVanpoolName;
    private String mVanpoolDescription;
    private String mOperatorName;
    private String mOperatorIconString;
    private String mOperatorWebsite;
    private String mContactFirstName;
    private String mContactLastName;
    private String mContactPhoneNumber;
    private String mContactPhoneExtension;
    private String mContactEmail;
    private String mDays;
    private boolean mFee;
    private boolean mRoundTrip;
    private boolean mPrivate;
    private int mRiderType;
    private int mOpenSeats;
    private int mTotalSeats;
    private int mTotalStops;

    /**
     * Set only after a successful download; fetchVanpool treats a non-null value as up to date
     * unless forced.
     */
    private Date mUpdatedDate;

    /**
     * Non-null after construction, because init sets an empty list and parsing replaces it only
     * with a complete list.
     */
    private List< VanpoolStop > mStops;

    public Vanpool() {
        init();
    }

    /**
     * The stop list must exist before parsing, because the last loop of saveVanpoolFromJSONObject
     * walks mStops.
     */
    public Vanpool( Context context, JSONObject object ) {
        init();
        saveVanpoolFromJSONObject( context, object );
    }

    public void init() {
        mStops = new ArrayList<>();
    }

    /**
     * Only keys present in the object overwrite fields, so a later call with a partial object,
     * such as the detail response in fetchVanpool, keeps earlier values for missing keys. A null
     * object changes nothing.
     */
    public void saveVanpoolFromJSONObject( Context context, JSONObject object ) {

        if ( object != null ) {

            if ( object.has( "vanId" ) ) {
                // The vanId key fills the display name; the numeric id comes from id or vanpool_id
                // below.
                mVanpoolName = WebService.optString( object, "vanId" );
            }

            if ( object.has( "description" ) ) {
                mVanpoolDescription = WebService.optString( object, "description" );
            }

            // When both spellings are present the camelCase key wins; the same rule holds for id
            // and openSeats.
            if ( object.has( "operatorName" ) ) {
                mOperatorName = WebService.optString( object, "operatorName" );

            } else if ( object.has( "operator_name" ) ) {
                mOperatorName = WebService.optString( object, "operator_name" );
            }

            if ( object.has( "operator_icon" ) ) {
                // The icon URL passes through FormCheck before it is stored.
                mOperatorIconString = FormCheck.checkUrlStringForQummuteServer( WebService.optString( object, "operator_icon" ) );
            }

            if ( object.has( "operatorWebsite" ) ) {
                mOperatorWebsite = WebService.optString( object, "operatorWebsite" );
            }

            if ( object.has( "contactFirstName" ) ) {
                mContactFirstName = WebService.optString( object, "contactFirstName" );
            }

            if ( object.has( "contactLastName" ) ) {
                mContactLastName = WebService.optString( object, "contactLastName" );
            }

            if ( object.has( "phoneNumber" ) ) {
                mContactPhoneNumber = WebService.optString( object, "phoneNumber" );
            }

            if ( object.has( "phoneExtention" ) ) {
                mContactPhoneExtension = WebService.optString( object, "phoneExtention" );
            }

            if ( object.has( "email" ) ) {
                mContactEmail = WebService.optString( object, "email" );
            }

            if ( object.has( "id" ) ) {
                mVanpoolId = object.optInt( "id", 0 );

            } else if ( object.has( "vanpool_id" ) ) {
                mVanpoolId = object.optInt( "vanpool_id", 0 );
            }

            if ( object.has( "fee" ) ) {
                mFee = object.optBoolean( "fee", false );
            }

            if ( object.has( "roundTrip" ) ) {
                mRoundTrip = object.optBoolean( "roundTrip", false );
            }

            if ( object.has( "is_private" ) ) {
                mPrivate = object.optBoolean( "is_private", false );

            }

            if ( object.has( "riderType" ) ) {
                mRiderType = object.optInt( "riderType", 0 );
            }

            if ( object.has( "openSeats" ) ) {
                mOpenSeats = object.optInt( "openSeats", 0 );

            } else if ( object.has( "open_seats" ) ) {
                mOpenSeats = object.optInt( "open_seats", 0 );
            }

            if ( object.has( "totalSeats" ) ) {
                mTotalSeats = object.optInt( "totalSeats", 0 );
            }

            if ( object.has( "totalStops" ) ) {
                mTotalStops = object.optInt( "totalStops", 0 );
            }

            if ( object.has( "days" ) ) {

                JSONArray daysArray = object.optJSONArray( "days" );

                if ( daysArray != null && daysArray.length() > 0 ) {

                    // Entry i of the days array maps to dayOfWeek2Letter(i + 1) for the first six
                    // entries and to dayOfWeek2Letter(0) for the seventh; for example [true,
                    // false, true, false, false, false, true] joins the letters for 1, 3 and 0
                    // with ", ".
                    List< String > daysList = Arrays.asList( Calendar.get().dayOfWeek2Letter( context, 1 ),
                            Calendar.get().dayOfWeek2Letter( context, 2 ), Calendar.get().dayOfWeek2Letter( context, 3 ),
                            Calendar.get().dayOfWeek2Letter( context, 4 ), Calendar.get().dayOfWeek2Letter( context, 5 ),
                            Calendar.get().dayOfWeek2Letter( context, 6 ), Calendar.get().dayOfWeek2Letter( context, 0 ) );
                    List< String > selectedDaysArray = new ArrayList<>();
                    boolean fail = false;

                    for( int i = 0; i < daysArray.length(); i++ ) {

                        try {
                            // An entry that is not a boolean throws a ClassCastException, and an
                            // eighth entry throws from daysList.get; either one sets fail, and
                            // mDays keeps its earlier value.
                            Boolean runDay = ( Boolean ) daysArray.get( i );

                            if ( runDay ) {
                                selectedDaysArray.add( daysList.get( i ) );
                            }

                        } catch( Exception e ) {

                            fail = true;
                            selectedDaysArray = null;

                            break;
                        }
                    }

                    if ( !fail ) {
                        mDays = TextUtils.join( ", ", selectedDaysArray );
                    }
                }
            }

            if ( object.has( "stops" ) ) {

                JSONArray stopsArray = object.optJSONArray( "stops" );

                // A missing or empty stops array leaves the current list untouched.
                if ( stopsArray != null && stopsArray.length() > 0 ) {

                    boolean fail = false;

                    List< VanpoolStop > vanpoolStops = new ArrayList<>();

                    for( int i = 0; i < stopsArray.length(); i++ ) {

                        try {
                            // An entry that is not an object, or one that VanpoolStop cannot
                            // build, discards the whole new list, so mStops is either fully
                            // replaced or left as it was.
                            JSONObject stopObject = ( JSONObject ) stopsArray.get( i );
                            VanpoolStop vanpoolStop = new VanpoolStop( stopObject );
                            vanpoolStops.add( vanpoolStop );

                        } catch( Exception e ) {

                            fail = true;
                            vanpoolStops = null;

                            break;
                        }
                    }

                    if ( !fail && vanpoolStops != null ) {
                        mStops = vanpoolStops;
                    }
                }
            }

            // Runs on every call, even when this object had no stops, so existing stops get their
            // details rebuilt. Stops without coordinates are skipped, but numbers still follow
            // list position, so numbering can jump over them.
            for ( int i = 0; i < mStops.size(); i++ ) {

                VanpoolStop vanpoolStop = mStops.get( i );

                if ( vanpoolStop.haveLatitudeAndLongitude() ) {

                    // Details are built as address1, address2, the stop name in parentheses, then
                    // a blank line and the times, with a newline added only between parts that are
                    // present.
                    String details = "";

                    if ( !vanpoolStop.getAddress().getAddress1().isEmpty() ) {
                        details += vanpoolStop.getAddress().getAddress1();
                    }

                    if ( !vanpoolStop.getAddress().getAddress2().isEmpty() ) {

                        if ( !details.isEmpty() ) {
                            details += "\n";
                        }

                        details += vanpoolStop.getAddress().getAddress2();
                    }

                    if ( vanpoolStop.getName() != null && !vanpoolStop.getName().isEmpty() ) {

                        if ( !details.isEmpty() ) {
                            details += "\n";
                        }

                        details += "(" + vanpoolStop.getName() + ")";
                    }

                    // A negative leave or return minute on a stop leaves the time lines out.
                    if ( vanpoolStop.getLeaveTimeInMinutes() > -1 && vanpoolStop.getReturnTimeInMinutes() > -1 ) {

                        String leaveText = context.getString( AppResources.string.vanpool_textview_leave );
                        String returnText = context.getString( AppResources.string.vanpool_textview_return );

                        // On the last stop the leave time is labelled as arrive and the return
                        // time as leave; with three stops only i == 2 gets these labels.
                        if ( i + 1 == mStops.size() ) {
                            leaveText = context.getString( AppResources.string.vanpool_textview_arrive );
                            returnText = context.getString( AppResources.string.vanpool_textview_leave );
                        }

                        if ( !details.isEmpty() ) {
                            details += "\n\n";
                        }

                        details += leaveText + " " + Format.get().timeFromMinutes( vanpoolStop.getLeaveTimeInMinutes() );

                        // The second time line is added only for round trips.
                        if ( mRoundTrip ) {
                            details += "\n" + returnText + " " + Format.get().timeFromMinutes( vanpoolStop.getReturnTimeInMinutes() );
                        }
                    }

                    // Numbers are 1-based positions in mStops.
                    vanpoolStop.setNumber( i + 1 );
                    vanpoolStop.setDetails( details );
                }
            }
        }
    }

    /**
     * Needs a positive id; otherwise it fails at once with an exception that has no message. With
     * a cached copy and forceDownload false it reports success without a request. While a download
     * is running, another call returns with no callback or event, and the first request's listener
     * reports. searchId is sent as search_id only when positive.
     */
    public void fetchVanpool( final Context context, final int searchId, boolean forceDownload, final VanpoolCallbackInterface callback ) {

        if ( mVanpoolId > 0 ) {

            if ( mUpdatedDate != null && !forceDownload ) {

                if ( callback != null ) {
                    callback.doneUpdatingVanpool( null );

                } else {
                    EventBus.getDefault().post( new GotVanpoolMessage() );
                }

            } else if ( !mGettingVanpool ) {

                mGettingVanpool = true;

                WebService webService = new WebService( context.getApplicationContext() );

                webService.setDownloadListener( new WebService.DownloadListener() {

                    @Override
                    public void onDownloadComplete( String data ) {

                        try {
                            // The vanpool fields sit under the response's data object; invalid
                            // JSON, a missing data key or an error while saving goes to
                            // failedToGetVanpool.
                            JSONObject jsonObject = new JSONObject( data );
                            jsonObject = jsonObject.getJSONObject( "data" );
                            saveVanpoolFromJSONObject( context, jsonObject );

                            // The busy flag is cleared and the timestamp set before notifying, so
                            // the callback sees a finished, cached state.
                            mGettingVanpool = false;
                            mUpdatedDate = new Date();

                            if ( callback != null ) {
                                callback.doneUpdatingVanpool( null );

                            } else {
                                EventBus.getDefault().post( new GotVanpoolMessage() );
                            }

                        } catch( Exception e ) {
                            failedToGetVanpool( e, callback );
                        }
                    }

                    @Override
                    public void onDownloadFailed( Exception e ) {
                        failedToGetVanpool( e, callback );
                    }
                } );

                Map< String, String > mapParams = null;

                if ( searchId > 0 ) {
                    mapParams = new HashMap<>();
                    mapParams.put( "search_id", String.valueOf( searchId ) );
                }

                String url = "/public/vanpools/" + mVanpoolId;
                webService.callQummuteWebservice( url, "GET", null, mapParams, null, false, null );
            }
        } else {
            failedToGetVanpool( new Exception(), callback );
        }
    }

    /**
     * Records the error and clears the busy flag so a later fetchVanpool can retry; a given
     * callback takes the place of the EventBus message.
     */
    private void failedToGetVanpool( Exception e, VanpoolCallbackInterface callback ) {

        mErrorGettingVanpool = e;
        mGettingVanpool = false;

        if ( callback != null ) {
            callback.doneUpdatingVanpool( e );

        } else {
            EventBus.getDefault().post( new FailedToGetVanpoolMessage() );
        }
    }

    private Directions mDirections;

    /**
     * The callback is used on every path, so it must not be null. With fewer than two stops it
     * reports an error at once, and a cached route reports success. While a request is in flight,
     * further calls return without calling back.
     */
    public void fetchDrivingRoute( Context context, final VanpoolCallbackInterface callback ) {

        if ( mStops.size() < 2 ) {
            callback.doneUpdatingVanpool( new Exception() );
            return;
        }

        if ( mDrivingRoute != null ) {
            callback.doneUpdatingVanpool( null );
            return;
        }

        if ( !mGettingDrivingRoute ) {

            mGettingDrivingRoute = true;

            VanpoolStop startVanpoolStop = mStops.get( 0 );
            VanpoolStop endVanpoolStop = mStops.get( mStops.size() - 1 );

            // One Directions instance is created on first use and reused for later route requests.
            if ( mDirections == null ) {
                mDirections = new Directions();
            }

            // The first and last stops are the ends of the route, and the full stop list is passed
            // along too.
            mDirections.fetchDrivingDirections( context, startVanpoolStop, endVanpoolStop, mStops, new Directions.RouteCallbackInterface() {

                @Override
                public void doneGettingRoute( Route route, Exception e ) {

                    // The route is stored whatever comes back, so a null route lets the next call
                    // request again while a non-null route is cached.
                    mDrivingRoute = route;
                    mGettingDrivingRoute = false;
                    callback.doneUpdatingVanpool( e );
                }
            } );
        }
    }

    /**
     * Transient, so it is not serialized with the vanpool; it is created on first use, again after
     * deserialization, and reused for every inquiry log.
     */
    private transient WebService mLogInquiryWebService;

    public void logPhoneInquiry( Context context ) {
        logInquiry( context, "phone" );
    }

    public void logEmailInquiry( Context context ) {
        logInquiry( context, "email" );
    }

    /**
     * Sends a GET to the vanpool's event endpoint, for example /public/vanpools/42/event/phone,
     * and the empty listener ignores both results and failures. Does nothing when the id is not
     * positive.
     */
    private void logInquiry( Context context, String method) {

        if (mVanpoolId > 0) {

            if ( mLogInquiryWebService == null ) {

                mLogInquiryWebService = new WebService( context.getApplicationContext() );

                mLogInquiryWebService.setDownloadListener( new WebService.DownloadListener() {

                    @Override
                    public void onDownloadComplete( String data ) {
                    }

                    @Override
                    public void onDownloadFailed( Exception e ) {
                    }
                } );
            }

            Map< String, String > mapParams = null;

            // The current search id from Matches is attached only when positive, as with searchId
            // in fetchVanpool.
            if ( Matches.get().getSearchId() > 0 ) {
                mapParams = new HashMap<>();
                mapParams.put( "search_id", String.valueOf( Matches.get().getSearchId() ) );
            }

            String url = "/public/vanpools/" + mVanpoolId + "/event/" + method;
            mLogInquiryWebService.callQummuteWebservice( url, "GET", null, mapParams, null, false, null );
        }
    }

    public int getVanpoolId() {
        return mVanpoolId;
    }

    public void setVanpoolId( int vanpoolId ) {
        mVanpoolId = vanpoolId;
    }

    public String getVanpoolName() {
        return mVanpoolName;
    }

    public void setVanpoolName( String vanpoolName ) {
        mVanpoolName = vanpoolName;
    }

    public String getVanpoolDescription() {
        return mVanpoolDescription;
    }

    public void setVanpoolDescription( String vanpoolDescription ) {
        mVanpoolDescription = vanpoolDescription;
    }

    public String getOperatorName() {
        return mOperatorName;
    }

    public void setOperatorName( String operatorName ) {
        mOperatorName = operatorName;
    }

    public String getOperatorIconString() {
        return mOperatorIconString;
    }

    public String getOperatorWebsite() {
        return mOperatorWebsite;
    }

    public void setOperatorWebsite( String operatorWebsite ) {
        mOperatorWebsite = operatorWebsite;
    }

    public String getContactFirstName() {
        return mContactFirstName;
    }

    public void setContactFirstName( String contactFirstName ) {
        mContactFirstName = contactFirstName;
    }

    public String getContactLastName() {
        return mContactLastName;
    }

    public void setContactLastName( String contactLastName ) {
        mContactLastName = contactLastName;
    }

    public String getContactPhoneNumber() {
        return mContactPhoneNumber;
    }

    public void setContactPhoneNumber( String contactPhoneNumber ) {
        mContactPhoneNumber = contactPhoneNumber;
    }

    public String getContactPhoneExtension() {
        return mContactPhoneExtension;
    }

    public void setContactPhoneExtension( String contactPhoneExtension ) {
        mContactPhoneExtension = contactPhoneExtension;
    }

    public String getContactEmail() {
        return mContactEmail;
    }

    public void setContactEmail( String contactEmail ) {
        mContactEmail = contactEmail;
    }

    /**
     * Comma-separated day letters built from the days array, or null when no valid array was
     * saved.
     */
    public String getDays() {
        return mDays;
    }

    public void setDays( String days ) {
        mDays = days;
    }

    public boolean isFee() {
        return mFee;
    }

    public void setFee( boolean fee ) {
        mFee = fee;
    }

    public boolean isRoundTrip() {
        return mRoundTrip;
    }

    public void setRoundTrip( boolean roundTrip ) {
        mRoundTrip = roundTrip;
    }

    public boolean isPrivate() {
        return mPrivate;
    }

    public int getRiderType() {
        return mRiderType;
    }

    public void setRiderType( int riderType ) {
        mRiderType = riderType;
    }

    public int getOpenSeats() {
        return mOpenSeats;
    }

    public void setOpenSeats( int openSeats ) {
        mOpenSeats = openSeats;
    }

    public int getTotalSeats() {
        return mTotalSeats;
    }

    public void setTotalSeats( int totalSeats ) {
        mTotalSeats = totalSeats;
    }

    public int getTotalStops() {
        return mTotalStops;
    }

    public void setTotalStops( int totalStops ) {
        mTotalStops = totalStops;
    }

    public List< VanpoolStop > getStops() {
        return mStops;
    }

    public void setStops( List< VanpoolStop > stops ) {
        mStops = stops;
    }

    /**
     * Receives null on success and the exception on failure, for both fetchVanpool and
     * fetchDrivingRoute.
     */
    public interface VanpoolCallbackInterface {

        void doneUpdatingVanpool( Exception e );
    }

    public Date getUpdatedDate() {
        return mUpdatedDate;
    }

    public void setUpdatedDate( Date updatedDate ) {
        mUpdatedDate = updatedDate;
    }

    /**
     * True while a vanpool download runs; cleared on success and in failedToGetVanpool.
     */
    private boolean mGettingVanpool;
    private boolean mGettingDrivingRoute;
    /**
     * Cached result of fetchDrivingRoute; while it is non-null no new route is requested.
     */
    private Route mDrivingRoute;
    /**
     * Set by failedToGetVanpool; the success path leaves it as it was.
     */
    private Exception mErrorGettingVanpool;

    public boolean isGettingVanpool() {
        return mGettingVanpool;
    }

    public boolean isGettingDrivingRoute() {
        return mGettingDrivingRoute;
    }

    public Route getDrivingRoute() {
        return mDrivingRoute;
    }

    public Exception getErrorGettingVanpool() {
        return mErrorGettingVanpool;
    }
}
