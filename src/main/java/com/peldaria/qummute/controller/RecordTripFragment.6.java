package com.peldaria.qummute.controller;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.CompressedWorkWeek;
import com.peldaria.qummute.model.Coordinates;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Locations;
import com.peldaria.qummute.model.Member;
import com.peldaria.qummute.model.Route;
import com.peldaria.qummute.model.Trip;
import com.peldaria.qummute.model.TripMode;
import com.peldaria.qummute.model.TripProfile;
import com.peldaria.qummute.model.TripRecurrence;
import com.peldaria.qummute.model.TripTime;
import com.peldaria.qummute.model.TripValidations;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordTripFragment extends BaseFragment {

    // Member variables
    private DaysHoursViewHolder mDaysHoursView;
    
    private List<Integer> mListItems;
    
    private TripProfile mTripProfile;
    
    private Trip mTrip;
    private Date mDate;
      
    private CalloutView mCalloutError;
    
    private AlertDialog mLongTripWarningDialog;
    
    private Date mSelectedStartingDate;
    private Date mSelectedDepartDate;
    private Date mSelectedReturnDate;
    
    private TripTime mSelectedDepartTime;
    private TripTime mSelectedReturnTime;
    
    private int mSelectedRecordWeekly;
    private int mSelectedCommuting;
    private int mSelectedDaysHours;
    private int mSelectedCompDay;
    private int mSelectedRoundTrip;
    private String mSelectedTripProfileName;
    
    private List<Boolean> mSelectedDays;
      
    private TripMode mSelectedMode;    
    private int mSelectedModes;
    private List<TripMode> mSelectedMultimodeModes;
    
    private List<Location> mSelectedLocations;
      
    private int mSelectedTravelers;
    private List<Member> mSelectedMembers;
      
    private SystemActivityDialog mSystemActivityDialog;  
    
    private TripProfile mTripSave;
     
    // Methods    
    private void checkHomeOrgDistance(Route route) {
        
        double distance;
        
        // Double-check that:
        //   Source and destination aren't the same (or close enough to the same).
        
        boolean appearsSame;
        
        if ( route != null ) {
            distance = route.getDistance();
            // 45.72 meters is 150 feet, the figure the default "locations the same" message shows.
            // A route distance below it counts as the same place.
            appearsSame = ( distance < 45.72 ) ? true : false;
        }
        else {
            // With no route, the straight-line distance between the home and organization
            // locations is used instead.
            distance = Coordinates.distanceInMeters(Locations.get().homeLocation().getLatLng(), Locations.get().organizationLocation().getLatLng());
            appearsSame = ( distance < 45.72 ) ? true : false;
        }
        
        // A negative distance skips every distance check and saves directly.
        if ( distance > -1 ) {
        
            // With the non-short-circuit &, the distance test and the activity check are always
            // both evaluated. If there is no activity, the code falls through to the long-trip
            // check.
            if ( appearsSame & getActivity() != null ) {
                // Display warning about home and organization being the same.
                mSystemActivityDialog.hide();
                
                AlertDialog.Builder warningDialogBuilder = new AlertDialog.Builder(getActivity());
                warningDialogBuilder.setTitle(getString(AppResources.string.record_trip_alert_title_locations_the_same));
                String alertMessage;
                switch ( mSelectedMode.getMode() ) {
                    case 8:
                        alertMessage = getString(AppResources.string.record_trip_alert_message_locations_the_same_telecommute);
                        break;
                        
                    case 12:
                        alertMessage = getString(AppResources.string.record_trip_alert_message_locations_the_same_comp_week);
                        break;
                        
                    case 15:
                        alertMessage = getString(AppResources.string.record_trip_alert_message_locations_the_same_brown_bag);
                        break;
                        
                    default:
                        // The 150 passed here matches the 45.72 meter threshold above, expressed
                        // in feet.
                        alertMessage = getString(AppResources.string.record_trip_alert_message_locations_the_same, Format.get().numberWithSignificantDigits(150.0, 0));
                        break;
                    
                }
                warningDialogBuilder.setMessage(alertMessage);
                warningDialogBuilder.setPositiveButton(android.R.string.ok, null);
                warningDialogBuilder.show();
            }
            else {
                // The threshold depends on the selected mode and is given in miles.
                double distanceWarning = TripValidations.get().warnDistanceInMilesForMode(mSelectedMode.getMode());
                        
                // Warning distance is in miles, convert it to meters.
                if ( distance > ( distanceWarning / 0.000621371 ) ) {
                    mSystemActivityDialog.hide();
                    warnAboutTripBeingLong(distanceWarning);
                }
                else {
                    // No warnings necessary.
                    saveTripOrProfile();
                }
            }
        }
        else {
            saveTripOrProfile();
        }
    }
    
    /**
     * Asks the user to confirm a trip that is longer than the mode's warning distance. Choosing
     * Yes saves anyway, and choosing No leaves the form open.
     */
    private void warnAboutTripBeingLong(double warningDistance) {
        String message;
               
        switch ( mSelectedMode.getMode() ) {
            case 6:
                message = getString(AppResources.string.record_trip_alert_message_warn_long_bike_trip, Format.get().miles(getActivity(), warningDistance, false));
                break;
                
            case 4:
            case 5:
                message = getString(AppResources.string.record_trip_alert_message_warn_long_rideshare_trip, Format.get().miles(getActivity(), warningDistance, false));
                break;
                
            case 13:
                message = getString(AppResources.string.record_trip_alert_message_warn_long_transit_trip, Format.get().miles(getActivity(), warningDistance, false));
                break;
                
            case 7:
                message = getString(AppResources.string.record_trip_alert_message_warn_long_walk_trip, Format.get().miles(getActivity(), warningDistance, false));
                break;

            case 12:
            case 15:
                message = getString(AppResources.string.record_trip_alert_message_warn_long_brown_bag_comp_week, Format.get().miles(getActivity(), warningDistance, false));
                break;

            case 8:
                message = getString(AppResources.string.record_trip_alert_message_warn_long_telecommute, Format.get().miles(getActivity(), warningDistance, false));
                break;

            case 17:
                message = getString(AppResources.string.record_trip_alert_message_warn_long_scooter_trip, Format.get().miles(getActivity(), warningDistance, false));
                break;
                
            default:
                message = getString(AppResources.string.record_trip_alert_message_warn_long_trip, Format.get().miles(getActivity(), warningDistance, false));
                break;
        }
            
    
        // The dialog is built only once and reused afterward. Only its message changes from call
        // to call.
        if ( mLongTripWarningDialog == null ) {
            if ( getActivity() != null ) {
                AlertDialog.Builder warningDialogBuilder = new AlertDialog.Builder(getActivity());
                warningDialogBuilder.setTitle(getString(AppResources.string.global_alert_title_warning));
                warningDialogBuilder.setNegativeButton(getString(AppResources.string.global_button_label_no), null);
                warningDialogBuilder.setPositiveButton(getString(AppResources.string.global_button_label_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RecordTripFragment.this.saveTripOrProfile();
                    }
                });
                mLongTripWarningDialog = warningDialogBuilder.create();                
            }
        }
        
        // If there was no activity when the dialog would have been built, the dialog is still null
        // at this point.
        mLongTripWarningDialog.setMessage(message);
        mLongTripWarningDialog.show();        
    }
    
    /**
     * Builds a new TripProfile from the form selections and posts it. The outcome arrives later
     * through the EventBus handlers below, which read mTripSave.
     */
    private void saveTripOrProfile() {
        
        mSystemActivityDialog.showSaving(true);
        
        // Package trip or application.
        mTripSave = new TripProfile();
        
        // Editing an existing trip takes priority over editing a profile. When neither has a
        // positive id, the save creates a new record.
        if ( mTrip != null && mTrip.getTripId() > 0 ) {
            mTripSave.setTripId(mTrip.getTripId());
        }
        else if ( mTripProfile != null && mTripProfile.getTripProfileId() > 0 ) {
            mTripSave.setTripProfileId(mTripProfile.getTripProfileId());
        }
        
        // Mode 14 holds several selected modes.
        if ( mSelectedMode.getMode() != 14 ) {
            mTripSave.getModes().add(mSelectedMode.getMode());
        }
        else {
            // Only the first mSelectedModes entries are used. The list must hold at least that
            // many entries.
            for ( int i=0; i<mSelectedModes; i++ ) {
                mTripSave.getModes().add(mSelectedMultimodeModes.get(i).getMode());
            }
        }
        
        // Mode 8 and mode 12 always count as commutes and mode 15 never does. For every other
        // mode, a choice of 2 means yes.
        if ( mSelectedMode.getMode() == 8 || mSelectedMode.getMode() == 12 ) {
            mTripSave.setCommute(true);
        }
        else if ( mSelectedMode.getMode() == 15 ) {
            mTripSave.setCommute(false);
        }
        else {
            mTripSave.setCommute(( mSelectedCommuting == 2 ) ? true : false);
        }
        
        // An edited record keeps its own time zone. A new record uses the user's time zone.
        if ( mTrip != null ) {
            mTripSave.setTimeZone(mTrip.getTimeZone());
        }
        else if ( mTripProfile != null ) {
            mTripSave.setTimeZone(mTripProfile.getTimeZone());
        }
        else {
            mTripSave.setTimeZone(User.get(getActivity()).getTimeZoneId());
        }
        
        int locationsToSave = 0;
        
        if ( mSelectedMode.getMode() != 8 && mSelectedMode.getMode() != 12 && mSelectedMode.getMode() != 15 ) {
        
            // A trip with several modes has one location more than it has modes.
            if ( mSelectedMode.getMode() == 14 ) {
                // For example, two modes link three locations. mSelectedLocations must hold at
                // least that many entries.
                locationsToSave = mSelectedModes + 1;
            }
            else {
                // A single-mode trip stores only its start and end locations.
                locationsToSave = 2;
            }
            
            for ( int i=0; i<locationsToSave; i++ ) {
                mTripSave.getLocations().add(mSelectedLocations.get(i));
            }
        }
        else {
            // Always use home and organization.
            mTripSave.getLocations().add(Locations.get().homeLocation());
            // Modes 8, 12 and 15 ignore the locations the user selected.
            mTripSave.getLocations().add(Locations.get().organizationLocation());
            
        }
                
        if ( itemIncluded(20) ) {
            // The count includes the user as well, so two selected travelers are saved as three.
            mTripSave.setCarpoolers(mSelectedTravelers+1);
            mTripSave.setYouDrove(false);
            
            // Save mode 4 as mode 5 when traveling with others.
            for ( int i=0; i<mTripSave.getModes().size(); i++ ) {
                // Mode 4 is saved as mode 5 when item 20 is present.
                if ( mTripSave.getModes().get(i) == 4 ) {
                    mTripSave.getModes().set(i, 5);
                }
            }
            
            mTripSave.setMembers(new ArrayList<Member>());
            
            // Members beyond the list size are skipped, as are members whose id is not positive.
            // As a result, the member list can be shorter than the traveler count.
            for ( int i=0; i<mSelectedTravelers; i++ ) {
                if ( i < mSelectedMembers.size() ) {
                    Member m = mSelectedMembers.get(i);
                    if ( m.getMemberId() > 0 ) {
                        mTripSave.getMembers().add(m);
                    }
                }
            }
        }
        
        // When no time is recorded, the date is set to 12:00.
        int hourOfDayDepart = 12;
        int minuteOfHourDepart = 0;
        
        if ( itemIncluded(17) && Branding.get(getActivity()).isRecordTripTime() ) {
            mTripSave.setDepartTime(mSelectedDepartTime.getTime());
            
            int minutes = mSelectedDepartTime.getTime();
            // The time is stored as minutes from midnight. For example, 510 gives 8:30.
            minuteOfHourDepart = minutes % 60;
            hourOfDayDepart = ( minutes - minuteOfHourDepart ) / 60;
            
            // A negative stored time means no time was set, so the value falls back to 12:00.
            if ( minuteOfHourDepart < 0 || hourOfDayDepart < 0 ) {
                minuteOfHourDepart = 0;
                hourOfDayDepart = 12;
            }
        }
        
        int hourOfDayReturn = 12;
        int minuteOfHourReturn = 0;
        
        if ( itemIncluded(19) && Branding.get(getActivity()).isRecordTripTime()) {
            mTripSave.setReturnTime(mSelectedReturnTime.getTime());
                        
            int minutes = mSelectedReturnTime.getTime();
            minuteOfHourReturn = minutes % 60;
            hourOfDayReturn = ( minutes - minuteOfHourReturn ) / 60;
            
            if ( minuteOfHourReturn < 0 || hourOfDayReturn < 0 ) {
                minuteOfHourReturn = 0;
                hourOfDayReturn = 12;
            }
        }
        
        // Item 16 uses separate depart and return dates. Item 26 instead uses one starting date
        // for both, differing only by time.
        if ( itemIncluded(16) ) {

            mTripSave.setDepartDate(Calendar.get().dateWithHoursAndMinutes(mSelectedDepartDate, hourOfDayDepart, minuteOfHourDepart));
            // This runs after the hours and minutes are set, so the time of day is included in the
            // time zone adjustment.
            mTripSave.setDepartDate(Calendar.get().adjustToUsersTimeZone(getActivity(), mTripSave.getDepartDate()));
            
            if ( itemIncluded(18) ) {
                mTripSave.setReturnDate(Calendar.get().dateWithHoursAndMinutes(mSelectedReturnDate, hourOfDayReturn, minuteOfHourReturn));
                mTripSave.setReturnDate(Calendar.get().adjustToUsersTimeZone(getActivity(), mTripSave.getReturnDate()));
            }
        }
        else {
            if ( itemIncluded(26) ) {

                mTripSave.setDepartDate(Calendar.get().dateWithHoursAndMinutes(mSelectedStartingDate, hourOfDayDepart, minuteOfHourDepart));
                mTripSave.setDepartDate(Calendar.get().adjustToUsersTimeZone(getActivity(), mTripSave.getDepartDate()));
            
                mTripSave.setReturnDate(Calendar.get().dateWithHoursAndMinutes(mSelectedStartingDate, hourOfDayReturn, minuteOfHourReturn));
                mTripSave.setReturnDate(Calendar.get().adjustToUsersTimeZone(getActivity(), mTripSave.getReturnDate()));
            }
        }
                
        if ( mSelectedMode.getMode() == 12 ) {
            mTripSave.setCompressedWorkWeek(new CompressedWorkWeek());
        
            // Choices 3 and 4 map to compressed-week type codes. Any other choice leaves the type
            // unset.
            if ( mSelectedDaysHours == 3 ) {
                mTripSave.getCompressedWorkWeek().setType(440);
            }
            else if ( mSelectedDaysHours == 4 ) {
                mTripSave.getCompressedWorkWeek().setType(980);
            }
            
            if ( mSelectedCompDay > -1 ) {
                mTripSave.getCompressedWorkWeek().setDay(mSelectedCompDay);
                
                // This applies only when editing a trip or when the form was opened for a date.
                // Otherwise the compressed day is saved without a depart date.
                if ( mTrip != null || mDate != null ) {
                    if ( mDaysHoursView != null && mDaysHoursView.selectedDate() != null ) {
                        mTripSave.setDepartDate(mDaysHoursView.selectedDate());
                    }
                    else {
                        // Otherwise use the selected day in the week of the starting date.
                        Date datePrevSunday = Calendar.get().previousSunday(mSelectedStartingDate);
                        // mSelectedCompDay is a day offset from the previous Sunday. For example,
                        // 3 falls on the Wednesday of that week.
                        Date dateCompSelected = Calendar.get().dateDaysAfter(mSelectedCompDay, datePrevSunday);
                        mTripSave.setDepartDate(dateCompSelected);
                    }
                    
                    // The compressed-week day overrides any depart date that was set earlier.
                    mTripSave.setDepartDate(Calendar.get().adjustToUsersTimeZone(getActivity(), mTripSave.getDepartDate()));
                }
            }
        }
        
        if ( itemIncluded(31) ) {
            // The name is trimmed, so a name made only of spaces is saved as empty.
            mTripSave.setName(mSelectedTripProfileName.trim());
        }
        
        mTripSave.setRoundTrip(( mSelectedRoundTrip == 2 ) ? true : false);
        
        if ( itemIncluded(33) ) {
            if ( mSelectedRecordWeekly == 2 ) {

                mTripSave.setRecurrence(new TripRecurrence());
                // This must run after the depart date is final, because the recurrence starts on
                // that date.
                mTripSave.getRecurrence().setStartDate(mTripSave.getDepartDate());
                
                // A compressed week relies on its own day setting, so no weekdays are listed for
                // it.
                if ( mSelectedMode.getMode() != 12 ) {
                    // Add days.
                    for ( int i=0; i<mSelectedDays.size(); i++ ) {
                        // The index in mSelectedDays is saved as the day value. When item 20 is
                        // present, each selected day also gets a driver value of 2.
                        if ( mSelectedDays.get(i).booleanValue() ) {
                            // Add to list of days.
                            mTripSave.getRecurrence().getDays().add(i);
                            
                            // Also add same occupancy.
                            if ( itemIncluded(20) ) {
                                mTripSave.getRecurrence().getDrivers().add(2);
                            }
                        }                    
                    }                
                }
            }
        }
        
        if ( getActivity() != null ) {
            // A single trip is posted only when no profile is being edited, there is no recurrence
            // start, and the trip either has a date or has an empty name. Every other case is
            // saved as a profile. getName() must not be null here.
            if ( mTripProfile == null && ( mTripSave.getRecurrence() == null || mTripSave.getRecurrence().getStartDate() == null ) && ( mTripSave.getDepartDate() != null || mTripSave.getName().isEmpty() ) ) {
                // Post a single trip.
                mTripSave.postTrip(getActivity());                
            }
            else {
                mTripSave.postTripProfile(getActivity());                
            }
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripMessage(Trip.PostedTripMessage postedTripMessage) {
        dismissFragment();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToPostTripMessage(Trip.FailedToPostTripMessage failedToPostTrip) {
        // These handlers rely on mTripSave from the last save to read the error code.
        failedToSaveTrip(false, mTripSave.getErrorPostingTrip().getErrorCode());
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostedTripProfileMessage(TripProfile.PostedTripProfileMessage postedTripMessage) {
        dismissFragment();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToPostTripProfileMessage(TripProfile.FailedToPostTripProfileMessage failedToTripProfilePost) {
        failedToSaveTrip(true, mTripSave.getErrorPostingTripProfile().getErrorCode());
    }
    
    /**
     * Maps a server error code to a message. Unknown codes get a generic message that shows the
     * code whenever it is positive.
     */
    public void failedToSaveTrip(boolean isTripProfile, int errorCode) {
        String message;
        String positiveButtonText = getString(android.R.string.ok);
        
        boolean addActioncall = false;
        
        switch ( errorCode ) {
            case 702:
                message = getString(AppResources.string.record_trip_alert_message_error_saving_past, String.valueOf(Branding.get(getActivity()).getDaysBackToRecordTrip()));
                break;
                
            case 704:
                message = getString(AppResources.string.record_trip_alert_message_error_saving_recurring_days);
                // When exactly one recurring day was sent, the singular form of the message is
                // used.
                if ( mTripSave != null && mTripSave.getRecurrence() != null && mTripSave.getRecurrence().getDays() != null && !mTripSave.getRecurrence().getDays().isEmpty() && mTripSave.getRecurrence().getDays().size() == 1 ) {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_recurring_day);
                }
                break;
                
            case 705:
                message = getString(AppResources.string.record_trip_alert_message_error_saving_too_many_trip_profiles);
                break;
                
            case 800:
                if ( mTripSave.getRecurrence() != null && mTripSave.getRecurrence().getStartDate() != null ) {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_telecommute_recurring);
                }
                else {
                    // The -1 is passed straight to the date formatter as the time zone id.
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_telecommute, Format.get().dateWithTimeZoneId(mTripSave.getDepartDate(), -1));
                }
                break;
                
            case 801:
                if ( mTripSave.getRecurrence() != null && mTripSave.getRecurrence().getStartDate() != null ) {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_comp_week_recurring);
                }
                else {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_comp_week);
                }
                break;
                
            case 802:
                if ( mTripSave.getRecurrence() != null && mTripSave.getRecurrence().getStartDate() != null ) {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_brown_bag_recurring);
                }
                else {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_brown_bag, Format.get().dateWithTimeZoneId(mTripSave.getDepartDate(), -1));
                }
                break;
                
            case 804:
                if ( mTripSave.getRecurrence() != null && mTripSave.getRecurrence().getStartDate() != null ) {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_telecommute_brown_bag_recurring);
                }
                else {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_telecommute_brown_bag, Format.get().dateWithTimeZoneId(mTripSave.getDepartDate(), -1));
                }
                break;
                
            case 805:
                if ( mTripSave.getRecurrence() != null && mTripSave.getRecurrence().getStartDate() != null ) {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_brown_bag_telecommute_recurring);
                }
                else {
                    message = getString(AppResources.string.record_trip_alert_message_error_saving_brown_bag_telecommute, Format.get().dateWithTimeZoneId(mTripSave.getDepartDate(), -1));
                }
                break;
                
            // Only this code adds a second button that leads to auto-recorded trips.
            case 806:
                message = getString(AppResources.string.record_trip_alert_message_error_saving_similar_auto_recorded);
                positiveButtonText = getString(AppResources.string.global_button_label_close);
                addActioncall = true;
                break;
                
            case 900:
                message = getString(AppResources.string.record_trip_alert_message_error_saving_auto_recorded);
                break;
                
            default:
                if ( isTripProfile ) {
                    // A new profile without item 22 uses the "recording" message rather than the
                    // "saving" message.
                    if ( mTripProfile == null && !itemIncluded(22) ) {
                        message = getString(AppResources.string.record_trip_alert_message_error_recording_trip_profile);
                    }
                    else {
                        message = getString(AppResources.string.record_trip_alert_message_error_saving_trip_profile);
                    }
                }
                else {
                    if ( mTrip != null ) {
                        message = getString(AppResources.string.record_trip_alert_message_error_saving_trip);
                    }
                    else {
                        message = getString(AppResources.string.record_trip_alert_message_error_recording_trip);
                    }
                }
                
                if ( errorCode > 0 ) {
                    message += " (" + errorCode + ")";
                }
                break;
        }
        
        mSystemActivityDialog.hide();

        if ( getActivity() != null ) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder.setTitle(getString(AppResources.string.global_alert_title_error));
            alertBuilder.setMessage(message);
            // The dismiss button always sits in the negative slot. This leaves the positive slot
            // free for the optional action.
            alertBuilder.setNegativeButton(positiveButtonText, null);
            if ( addActioncall ) {
                alertBuilder.setPositiveButton(getString(AppResources.string.global_button_label_go_to_auto_recorded_trips), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAutoRecordedTrips();
                    }
                });
            }
            alertBuilder.show();
        }
    }

    /**
     * Reports whether a form item id appears in mListItems. mListItems must not be null.
     */
    private boolean itemIncluded(int item) {
        for ( int i=0; i<mListItems.size(); i++ ) {
            if ( item == mListItems.get(i).intValue() ) {
                return true;
            }
        }
        return false;
    }
    
    private void showLocation1InvalidError(ConstraintLayout parentContainer, TextView relative, int calloutTag) {
        clearFormFocus();
        closeKeyboard();
        
        // Nothing to do when this callout is already showing.
        if ( !mCalloutError.isVisible() || mCalloutError.getCalloutTag() != calloutTag ) {
            mCalloutError.setText(getString(AppResources.string.global_callout_message_enter_address));
            mCalloutError.setTextAlignment(3);
            mCalloutError.setNotchPosition(5);
            ConstraintLayout.LayoutParams calloutParams = (ConstraintLayout.LayoutParams) relative.getLayoutParams();
            // The notch points at the field's top margin plus 22 scaled units.
            mCalloutError.pointNotchTo(0, calloutParams.topMargin + (int) Device.scaledDimension(22.0F));
            mCalloutError.setCalloutTag(calloutTag);
            mCalloutError.constrainView(null, 6, parentContainer, 3, relative, 6, null, 4);
            mCalloutError.show(parentContainer);
        }
    }
}
