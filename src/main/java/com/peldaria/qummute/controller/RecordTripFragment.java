package com.peldaria.qummute.controller;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.Device;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Member;
import com.peldaria.qummute.model.Trip;
import com.peldaria.qummute.model.TripMode;
import com.peldaria.qummute.model.TripModes;
import com.peldaria.qummute.model.TripProfile;
import com.peldaria.qummute.model.TripTime;
import com.peldaria.qummute.model.User;
import com.peldaria.qummute.view.CalloutView;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.google.android.gms.maps.MapView;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordTripFragment extends BaseFragment {
    // Data

    private List<Boolean> mSelectedDays;
    private List<Integer> mSelectedDrivers;
    private List<Location> mSelectedLocations;
    private List<Member> mSelectedMembers;
    private List<TripMode> mSelectedMultimodeModes;
    private List<TripTime> mTripTimes;
    private boolean mCanEdit;
    private int mSelectedCommuting;
    private int mSelectedCompDay;
    private int mSelectedDaysHours;
    private int mSelectedRecordWeekly;
    private int mSelectedTravelers;
    private int mSelectedModes;
    private int mSelectedRoundTrip;
    private int mSelectedSaveProfile;
    private Date mDate;
    private Date mSelectedDepartDate;
    private Date mSelectedReturnDate;
    private Date mSelectedStartingDate;
    private Date mToday;
    private String mSelectedTripProfileName;
    private Trip mTrip;
    private TripMode mSelectedMode;
    private TripProfile mSelectedSavedProfile;
    private TripProfile mTripProfile;
    private TripTime mSelectedDepartTime;
    private TripTime mSelectedReturnTime;

    // Dialogs

    private AlertDialog mErrorFetchingSavedProfileDialog;
    private SystemActivityDialog mSystemActivityDialog;

    // Views

    private ButtonViewHolder mDeleteButtonView;
    private ButtonViewHolder mEditButtonView;
    private ButtonViewHolder mRecordButtonView;
    private CalloutView mCalloutError;
    private DaysDriversViewHolder mDaysDriversView;
    private DaysHoursViewHolder mDaysHoursView;
    private FooterViewHolder mFooterView;
    private HeaderViewHolder mHeaderBenefitsView;
    private HeaderViewHolder mHeaderDetailsView;
    private HeaderViewHolder mHeaderRecordView;
    private HeaderViewHolder mHeaderRouteView;
    private HeaderViewHolder mHeaderTypeView;
    private MapFooterViewHolder mMapFooterView;
    private MapView mMapView;
    private MapViewHolder mMapViewHolder;
    private RideshareMembersViewHolder mMembersView;
    private TitleRadioGroup3ViewHolder mModesView;
    private TitleRadioGroupViewHolder mCommutingView;
    private TitleRadioGroupViewHolder mRecordWeeklyView;
    private TitleRadioGroupViewHolder mRoundTripView;
    private TitleRadioGroupViewHolder mSaveProfileView;
    private TitleSpinnerViewHolder mDepartDateView;
    private TitleSpinnerViewHolder mDepartTimeView;
    private TitleSpinnerViewHolder mModeView;
    private TitleSpinnerViewHolder mReturnDateView;
    private TitleSpinnerViewHolder mReturnTimeView;
    private TitleSpinnerViewHolder mSavedProfilesView;
    private TitleSpinnerViewHolder mStartingDateView;
    private TitleSpinnerViewHolder mTravelersView;
    private TitleTextButtonViewHolder mAddress1View;
    private TitleTextButtonViewHolder mAddress2View;
    private TitleTextButtonViewHolder mAddress3View;
    private TitleTextButtonViewHolder mAddress4View;
    private TitleTextButtonViewHolder mAddress5View;
    private TitleTextButtonViewHolder mCaloriesView;
    private TitleTextButtonViewHolder mEmissionsView;
    private TitleTextButtonViewHolder mGasView;
    private TitleTextButtonViewHolder mMilesView;
    private TitleTextButtonViewHolder mPointsView;
    private TitleTextButtonViewHolder mSavingsView;
    private TitleTextInputViewHolder mTripNameView;
    private TitleTextViewHolder mCompDayView;

    // Lifecycle

    @Override
    public void onPause() {
        super.onPause();

        if (mMapView != null) {
            mMapView.onPause();
        }

        // The activity dialog is hidden and dismissed here so no window outlives the paused
        // fragment.
        mSystemActivityDialog.hide();
        mSystemActivityDialog.dismiss();

        mCalloutError.hide();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mMapView != null) {
            mMapView.onStop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Catch NullPointerException
        if (mMapView != null) {
            // MapView.onDestroy can throw a NullPointerException when its map was never fully
            // created. The error is logged and ignored so teardown finishes.
            try {
                mMapView.onDestroy();
            }
            catch (NullPointerException e) {
                Log.e("QM_RecordTripFragment", "Error while attempting MapView.onDestroy(), ignoring exception", e);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // View holders are cleared because the views they hold die with the view. Handlers check
        // for null before using holders such as mSavedProfilesView.
        mHeaderTypeView = null;
        mSavedProfilesView = null;
        mModeView = null;
        mModesView = null;
        // Route
        mHeaderRouteView = null;
        mAddress1View = null;
        mAddress2View = null;
        mAddress3View = null;
        mAddress4View = null;
        mAddress5View = null;
        mMapViewHolder = null;
        mMapFooterView = null;
        // Details
        mHeaderDetailsView = null;
        mCommutingView = null;
        mRoundTripView = null;
        mDepartDateView = null;
        mDepartTimeView = null;
        mReturnDateView = null;
        mReturnTimeView = null;
        mDaysHoursView = null;
        mTravelersView = null;
        mMembersView = null;
        mRecordWeeklyView = null;
        mStartingDateView = null;
        mDaysDriversView = null;
        mCompDayView = null;
        mSaveProfileView = null;
        mTripNameView = null;
        // Footer
        mHeaderBenefitsView = null;
        mPointsView = null;
        mMilesView = null;
        mGasView = null;
        mSavingsView = null;
        mCaloriesView = null;
        mEmissionsView = null;
        mHeaderRecordView = null;
        mRecordButtonView = null;
        mEditButtonView = null;
        mDeleteButtonView = null;
        mFooterView = null;

        mSystemActivityDialog.dismiss();

        // Event Bus

        EventBus.getDefault().unregister(this);
    }

    // Event Bus Messages

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotTripMessage(Trip.GotTripMessage message) {
        // Both dates are rounded to 15-minute steps so they can match the TripTime entries offered
        // for selection.
        if (mTrip.getDepartDate() != null) {
            // Set the trip's departure to the nearest 15 minute increment.
            mTrip.setDepartDate(Calendar.get().dateWithNearest15MinIncrement(mTrip.getDepartDate()));
        }

        if (mTrip.getReturnDate() != null) {
            // Set the trip's return to the nearest 15 minute increment.
            mTrip.setReturnDate(Calendar.get().dateWithNearest15MinIncrement(mTrip.getReturnDate()));
        }

        // Set the return date to 15 minutes after depart date if dates are same.

        if (mTrip.getDepartDate() != null && mTrip.getReturnDate() != null && mTrip.getDepartDate().getTime() == mTrip.getReturnDate().getTime()) {
            // Rounding can make depart and return equal. Pushing return 15 minutes later keeps it
            // after depart, e.g. 9:00 and 9:00 become 9:00 and 9:15.
            mTrip.setReturnDate(Calendar.get().dateMinutesAfter(15, mTrip.getReturnDate()));
        }

        // Record trip info is fetched only after the trip has arrived. Its handler reads mTrip to
        // fill the form.
        User.get(getActivity()).fetchRecordTripInfo(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetTripMessage(Trip.FailedToGetTripMessage message) {
        mSystemActivityDialog.hide();

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.record_trip_alert_message_error_downloading_trip));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissFragment();
                }
            });
            builder.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotTripProfileMessage(TripProfile.GotTripProfileMessage message) {
        // A chosen saved profile is applied right away without reloading the record trip info.
        if (mSelectedSavedProfile != null) {
            mSystemActivityDialog.hide();

            // Applies the fetched profile to the form straight away. The handler never reads the
            // message, so null is passed.
            onGotUserRecordTripInfoMessage(null);
        }

        else {
            User.get(getActivity()).fetchRecordTripInfo(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetTripProfileMessage(TripProfile.FailedToGetTripProfileMessage message) {
        mSystemActivityDialog.hide();

        if (getActivity() != null) {
            // If a saved profile was being fetched, clear it and show an error without leaving the screen.
            if (mSelectedSavedProfile != null) {
                mSelectedSavedProfile = null;

                mSystemActivityDialog.hide();

                if (mSavedProfilesView != null) {
                    mSavedProfilesView.updateLayout();
                }

                // The dialog is built once and reused, so repeated failures do not stack new
                // dialogs.
                if (mErrorFetchingSavedProfileDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(AppResources.string.global_alert_title_error));
                    builder.setMessage(getString(AppResources.string.record_trip_alert_message_error_downloading_trip_profile));
                    builder.setPositiveButton(android.R.string.ok, null);
                    mErrorFetchingSavedProfileDialog = builder.create();
                }

                // Unlike the other failures, a saved-profile failure keeps the fragment open,
                // since the form is still usable.
                mErrorFetchingSavedProfileDialog.show();
            }

            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(AppResources.string.global_alert_title_error));
                builder.setMessage(getString(AppResources.string.record_trip_alert_message_error_downloading_trip_profile));
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissFragment();
                    }
                });
                builder.show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotUserRecordTripInfoMessage(User.GotUserRecordTripInfoMessage message) {
        // Three sources can fill the form, checked in order: the trip being viewed, the trip
        // profile being edited, then a chosen saved profile. Only one with a positive id counts;
        // otherwise the form falls back to the given date or to today.
        if (((mTrip != null && mTrip.getTripId() > 0) ||
            ((mTripProfile != null && mTripProfile.getTripProfileId() > 0)) ||
            ((mSelectedSavedProfile != null && mSelectedSavedProfile.getTripProfileId() > 0)))) {

            // The ternary picks the same source the condition above found first. A TripProfile is
            // used where a Trip is expected, so the shared getters below work on any of the three.
            Trip profile = (mTrip != null ? mTrip : mTripProfile != null ? mTripProfile : mSelectedSavedProfile);

            // Several modes mean a multimode trip.
            TripMode mode = (profile.getModes().size() > 1) ? TripModes.get().getMultimode(getActivity()) : TripModes.get().tripModeForMode(getActivity(), profile.getModes().get(0));

            mSelectedMode = mode;

            // For a multimode trip, select the trip mode of each mode id.
            if (mSelectedMode.getMode() == 14) {
                // Entries are set by position, so mSelectedMultimodeModes must already hold at
                // least as many slots as the profile has modes. A list shorter than that makes set
                // throw.
                for (int i = 0; i < profile.getModes().size(); i++) {
                    int modeId = profile.getModes().get(i);

                    mSelectedMultimodeModes.set(i, TripModes.get().tripModeForMode(getActivity(), modeId));
                }
                // Records how many multimode rows are in use, e.g. 3 modes on the profile gives 3
                // rows.
                mSelectedModes = profile.getModes().size();
            }

            if ((profile.getLocations() != null && !profile.getLocations().isEmpty())) {
                // Update selected locations property and fire map update.
                for (int i = 0; i < profile.getLocations().size(); i++) {
                    // Same rule as the modes: mSelectedLocations must already be sized for every
                    // location the profile holds, because set does not grow the list.
                    mSelectedLocations.set(i, profile.getLocations().get(i));
                }

                updateMap();
            }

            // One fewer than the carpoolers, else 1.
            mSelectedTravelers = profile.getCarpoolers() > 0 ? profile.getCarpoolers() - 1 : 1;

            if (profile.getMembers() != null && !profile.getMembers().isEmpty()) {
                mSelectedMembers.clear();
                mSelectedMembers.addAll(profile.getMembers());
            }

            // The radio groups use 1 and 2 as option values, and the code reads 2 as "yes" for
            // commuting, round trip, record weekly and save profile.
            mSelectedCommuting = profile.isCommute() ? 2 : 1;

            if (mTrip != null) {
                // A viewed trip counts as a round trip only when it has a return date, because a
                // Trip has no round-trip flag of its own here.
                mSelectedRoundTrip = mTrip.getReturnDate() != null ? 2 : 1;
            }

            else if (mTripProfile != null) {
                mSelectedRoundTrip = mTripProfile.isRoundTrip() ? 2 : 1;
            }

            else if (mSelectedSavedProfile != null) {
                mSelectedRoundTrip = mSelectedSavedProfile.isRoundTrip() ? 2 : 1;
            }

            // A date already chosen on screen is kept when the trip has none, so a profile applied
            // later does not reset it to today.
            mSelectedDepartDate = mTrip != null && mTrip.getDepartDate() != null ? mTrip.getDepartDate() : (mSelectedDepartDate != null ? mSelectedDepartDate : mToday);
            mSelectedReturnDate = mTrip != null && mTrip.getReturnDate() != null ? mTrip.getReturnDate() : (mSelectedReturnDate != null ? mSelectedReturnDate : mToday);
            // Set the time only if the branding records trip times and the trip can be edited or uses a time.
            if (Branding.get(getActivity()).isRecordTripTime() && (mCanEdit || (profile.isUseTripTime()))) {
                // Determine depart time
                int departTimeM = profile instanceof TripProfile && profile.getDepartTime() >= 0 ? profile.getDepartTime() : Calendar.get().minutesInDayForDate(Calendar.get().dateWithTimeZoneOffset(mSelectedDepartDate, User.get(getActivity()).getTimeZoneId()));
                // Only a TripTime whose minutes match exactly is selected. With no match, the
                // earlier selection stays, which is why trip times were rounded to 15 minutes on
                // load.
                for (TripTime time : mTripTimes) {
                    if (time.getTime() == departTimeM) {
                        mSelectedDepartTime = time;
                    }
                }

                // Determine return time
                int returnTimeM = profile instanceof TripProfile && profile.getDepartTime() >= 0 ? profile.getReturnTime() : Calendar.get().minutesInDayForDate(Calendar.get().dateWithTimeZoneOffset(mSelectedReturnDate, User.get(getActivity()).getTimeZoneId()));
                for (TripTime time : mTripTimes) {
                    if (time.getTime() == returnTimeM) {
                        mSelectedReturnTime = time;
                    }
                }
            }

            // Apply time zone to selected depart and return dates.
            mSelectedDepartDate = Calendar.get().dateWithTimeZoneOffset(mSelectedDepartDate, User.get(getActivity()).getTimeZoneId());
            mSelectedReturnDate = Calendar.get().dateWithTimeZoneOffset(mSelectedReturnDate, User.get(getActivity()).getTimeZoneId());

            // Only restore recurrences if the trip profile being edited has a recurrence.
            if (mTripProfile != null && mTripProfile.getRecurrence() != null && mTripProfile.getRecurrence().getStartDate() != null) {
                mSelectedStartingDate = mTripProfile.getRecurrence().getStartDate();

                if (mTripProfile.getRecurrence().getDays() != null && !mTripProfile.getRecurrence().getDays().isEmpty()) {
                    // Reset all days to false so only the recurrence's days are enabled.
                    Collections.fill(mSelectedDays, false);

                    // Iterate saved days (days of week)
                    for (int i = 0; i < mTripProfile.getRecurrence().getDays().size(); i++) {
                        // Obtain the day of week
                        int day = mTripProfile.getRecurrence().getDays().get(i);

                        // Day values at or beyond the list size are skipped, so a bad day index
                        // cannot throw.
                        if (day < mSelectedDays.size()) {
                            mSelectedDays.set(day, true);

                            // Set the driver for the same (matching) day.
                            if (mTripProfile.getRecurrence().getDrivers() != null && !mTripProfile.getRecurrence().getDrivers().isEmpty()) {
                                // Drivers are matched to days by position in the recurrence, so
                                // the drivers list is expected to be at least as long as the days
                                // list.
                                mSelectedDrivers.set(day, mTripProfile.getRecurrence().getDrivers().get(i));
                            }
                        }
                    }
                }
            }

            // Defaults to today's date.
            else {
                mSelectedStartingDate = mToday;
            }

            // Set opted in record weekly status
            if (mTrip != null) {
                // A trip that is only being viewed never shows record weekly as switched on.
                mSelectedRecordWeekly = 1;
            }

            else {
                mSelectedRecordWeekly = (mTripProfile != null && mTripProfile.getRecurrence() != null && mTripProfile.getRecurrence().getStartDate() != null) ? 2 : 1;
            }

            // Update the save profile status
            if (mTripProfile != null) { // Already saved
                mSelectedSaveProfile = 2;
                mSelectedTripProfileName = mTripProfile.getName();
            }

            else {
                mSelectedSaveProfile = 1;
            }

            if (mSelectedMode.getMode() == 12) {
                // Type 440 maps to option 3, any other type to option 4. This runs only when the
                // mode is 12, and it reads the compressed work week without a null check.
                mSelectedDaysHours = profile.getCompressedWorkWeek().getType() == 440 ? 3 : 4;
                mSelectedCompDay = profile.getCompressedWorkWeek().getDay();
            }
        }

        // No saved trip or profile: default to the given date.
        else if (mDate != null) {
            mSelectedDepartDate = mDate;
            mSelectedReturnDate = mDate;
            mSelectedStartingDate = mDate;
            mSelectedCompDay = Calendar.get().dayOfWeekForDate(mDate);
            mSelectedTravelers = 1;

            if (Branding.get(getActivity()).isCommuteOnly()) {
                mSelectedCommuting = 2;
            }
        }

        // No saved trip or profile and no given date: default to today.
        else {
            mSelectedDepartDate = mToday;
            mSelectedReturnDate = mToday;
            mSelectedStartingDate = mToday;
            // Unlike the given-date path, a fresh form with no date turns save profile on by
            // default.
            mSelectedSaveProfile = 2;
            mSelectedCompDay = Calendar.get().dayOfWeekForDate(mToday);
            mSelectedTravelers = 1;

            if (Branding.get(getActivity()).isCommuteOnly()) {
                mSelectedCommuting = 2;
            }
        }

        // Keep only the selected saved profile's name in a new blank profile.
        if (mSelectedSavedProfile != null && mSelectedSavedProfile.getTripProfileId() > 0) {
            // After the profile's values are copied into the form, it is swapped for a blank
            // profile that keeps only its name. The positive-id test at the top then fails, so a
            // later reload does not apply the profile again.
            String selectedProfileName = mSelectedSavedProfile.getName();
            mSelectedSavedProfile = new TripProfile();
            mSelectedSavedProfile.setName(selectedProfileName);
        }

        // Runs on every path, including a direct call with a null message from
        // onGotTripProfileMessage.
        updateSectionsAndTitlesAndAnimate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToGetUserRecordTripInfoMessage(User.FailedToGetUserRecordTripInfoMessage message) {
        mSystemActivityDialog.hide();

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.global_alert_message_download_error));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissFragment();
                }
            });
            builder.show();
        }
    }

    // Utilities

    // Closes an open spinner drop-down by calling its hidden onDetachedFromWindow.
    public static void hideSpinnerDropDown(Spinner spinner) {
        try {
            // The Spinner has no public method to close its drop-down, so this calls a protected
            // method through reflection. Any failure is ignored and the drop-down just stays open.
            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            method.invoke(spinner);
        }

        catch(Exception ignored) {}
    }

    private void configureTypeTitle(TextView view) {
        // Non-English titles get a wider column, 125 rather than 105 scaled units, for longer
        // text.
        int width = (int)Device.scaledDimension(Device.usingEnglish() ? 105 : 125);
        configureTitle(width, view);
    }

    private void configureRouteTitle(TextView view) {
        int width = (int)Device.scaledDimension(105);
        configureTitle(width, view);
    }

    private void configureDetailsTitle(TextView view) {
        int width = (int)Device.scaledDimension(Device.usingEnglish() ? 105 : 150);
        configureTitle(width, view);
    }

    private void configureTitle(int width, TextView view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;

        view.setLayoutParams(params);
        view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
    }

    private void configureButtonPadding(TextView view) {
        int padding = (int)Device.scaledDimension(6);
        view.setPadding(padding, 0, 0, 0);
    }

    private void updateTextViewButton(TextView view, String value, String hint) {
        if (view == null || getActivity() == null) {
            return;
        }

        if (value != null && !value.isEmpty()) {
            view.setText(value);
            view.setTextColor(getActivity().getColor(AppResources.color.colorPrimary));
        }

        else {
            // A null hint shows as empty text rather than throwing.
            view.setText(hint != null ? hint : "");
            view.setTextColor(getActivity().getColor(AppResources.color.colorGrayLight));
        }
    }

    private boolean driveAloneMultiMode() {
        int da = 0;
        // Counts how many modes equal 16. A trip whose mode is not 14 counts none, so it returns
        // true only when its mode list is empty.
        if (mTrip.getMode() == 14) {
            for (Integer mode : mTrip.getModes()) {
                 if (mode == 16) da++;
            }
        }
        // An empty mode list gives 0 == 0 and so returns true.
        return da == mTrip.getModes().size();
    }
}
