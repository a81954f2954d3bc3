package com.peldaria.qummute.controller;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Calendar;
import com.peldaria.qummute.model.Coordinates;
import com.peldaria.qummute.model.Directions;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Locations;
import com.peldaria.qummute.model.Route;
import com.peldaria.qummute.model.TripMode;
import com.peldaria.qummute.model.TripProfiles;
import com.peldaria.qummute.model.TripTime;
import com.peldaria.qummute.model.TripValidations;
import com.peldaria.qummute.model.Trips;
import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.SystemActivityDialog;
import java.util.Date;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// fragment to allow user to record a trip
public class RecordTripFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private TitleTextInputViewHolder mTripNameView;
    private TitleTextButtonViewHolder mAddress1View;
    private TitleTextButtonViewHolder mAddress2View;
    private TitleTextButtonViewHolder mAddress3View;
    private TitleTextButtonViewHolder mAddress4View;
    private TitleTextButtonViewHolder mAddress5View;
    private Date mSelectedDepartDate;
    private TripTime mSelectedDepartTime;
    private Date mSelectedReturnDate;
    private TripTime mSelectedReturnTime;
    private int mSelectedModes;
    private TripMode mSelectedMode;
    private int mSelectedRecordWeekly;
    private List<Boolean> mSelectedDays;
    private List<Location> mSelectedLocations;
    private double mTripDistance = 0;
    private SystemActivityDialog mSystemActivityDialog;
    private Directions mHomeOrgDirections;
    private String mSelectedTripProfileName;

    private AlertDialog mErrorDeletingTripDialog;
    private AlertDialog mErrorDeletingTripProfileDialog;

    /**
     * Hide the progress dialog before alerting. Pressing OK closes this fragment, because the trip
     * no longer exists. No alert is shown if the fragment is no longer attached to an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripMessage(Trips.DeletedTripMessage message) {
        // we are done deleting the trip so let the user know
        mSystemActivityDialog.hide();

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.record_trip_alert_title_trip_deleted));
            builder.setMessage(getString(AppResources.string.record_trip_alert_message_trip_deleted));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dismissFragment();
                }
            });
            builder.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDeleteTripMessage(Trips.FailedToDeleteTripMessage message) {
        // let the user know the trip could not be deleted
        mSystemActivityDialog.hide();

        // The error dialog is built once and kept. Later failures show the same dialog again
        // instead of creating another one.
        if (getActivity() != null && mErrorDeletingTripDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.global_alert_message_error_deleting_trip));
            builder.setPositiveButton(android.R.string.ok, null);
            mErrorDeletingTripDialog = builder.create();
        }
        if (mErrorDeletingTripDialog != null) {
            mErrorDeletingTripDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedTripProfileMessage(TripProfiles.DeletedTripProfileMessage message) {
        // we are done deleting the profile so let the user know
        mSystemActivityDialog.hide();

        // Hide the progress dialog before alerting. Pressing OK closes this fragment, because the
        // profile no longer exists.
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.record_trip_alert_title_trip_profile_deleted));
            builder.setMessage(getString(AppResources.string.record_trip_alert_message_trip_profile_deleted));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dismissFragment();
                }
            });
            builder.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFailedToDeleteTripProfileMessage(TripProfiles.FailedToDeleteTripProfileMessage message) {
        // let the user know the profile could not be deleted
        mSystemActivityDialog.hide();

        // The error dialog is built once and reused on later failures.
        if (getActivity() != null && mErrorDeletingTripProfileDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(AppResources.string.global_alert_title_error));
            builder.setMessage(getString(AppResources.string.global_alert_message_error_deleting_trip_profile));
            builder.setPositiveButton(android.R.string.yes, null);
            mErrorDeletingTripProfileDialog = builder.create();
        }
        if (mErrorDeletingTripProfileDialog != null) {
            mErrorDeletingTripProfileDialog.show();
        }
    }

    private void checkToRecordOrSave() {
        // Number of selected locations to validate. Mode 14 uses one more than mSelectedModes, so
        // mSelectedModes of 3 checks 4 locations. Modes 8, 12 and 15 check no locations, because
        // they use the home and organization route below.
        int locationCount = 2;
        if (mSelectedMode.getMode() == 14) {
            locationCount = mSelectedModes + 1;
        } else if (mSelectedMode.getMode() == 8 || mSelectedMode.getMode() == 12 || mSelectedMode.getMode() == 15) {
            locationCount = 0;
        }

        // Checks run in a fixed order: locations, times, recurring days, profile name, then
        // distance. Each failure returns, so the user sees only the first problem. Moving a check
        // changes which error appears first.
        if (locationCount > 0 && !mSelectedLocations.get(0).haveLatitudeAndLongitude()) {
            // first location is invalid, make sure it is completely on screen
            final int errorPosition = positionForListItem(6);
            // Wait until scrolling stops and the row is fully visible before showing the error, so
            // it is anchored to an on-screen view. The listener removes itself so the error is
            // shown only once. A negative position never satisfies the check, so no error is shown
            // for a row that is not in the list.
            final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                        mRecyclerView.removeOnScrollListener(this);
                        showLocation1InvalidError(mAddress1View.getConstraintLayout(), mAddress1View.getTextViewButton(), 1);
                    }
                }
            };

            // If the row is already fully visible there is no scroll event to wait for, so show
            // the error now.
            if (positionCompletelyVisible(errorPosition)) {
                showLocation1InvalidError(mAddress1View.getConstraintLayout(), mAddress1View.getTextViewButton(), 1);
            } else {
                mRecyclerView.addOnScrollListener(errorScrollListener);
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

            return;
        } else if (locationCount > 1 && !mSelectedLocations.get(1).haveLatitudeAndLongitude()) {
            // second location is invalid, make sure it is completely on screen
            final int errorPosition = positionForListItem(7);
            final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                        mRecyclerView.removeOnScrollListener(this);
                        showLocation1InvalidError(mAddress2View.getConstraintLayout(), mAddress2View.getTextViewButton(), 2);
                    }
                }
            };

            if (positionCompletelyVisible(errorPosition)) {
                showLocation1InvalidError(mAddress2View.getConstraintLayout(), mAddress2View.getTextViewButton(), 2);
            } else {
                mRecyclerView.addOnScrollListener(errorScrollListener);
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

            return;
        } else if (locationCount > 2 && !mSelectedLocations.get(2).haveLatitudeAndLongitude()) {
            // third location is invalid, make sure it is completely on screen
            final int errorPosition = positionForListItem(8);
            final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                        mRecyclerView.removeOnScrollListener(this);
                        showLocation1InvalidError(mAddress3View.getConstraintLayout(), mAddress3View.getTextViewButton(), 3);
                    }
                }
            };

            if (positionCompletelyVisible(errorPosition)) {
                showLocation1InvalidError(mAddress3View.getConstraintLayout(), mAddress3View.getTextViewButton(), 3);
            } else {
                mRecyclerView.addOnScrollListener(errorScrollListener);
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

            return;
        } else if (locationCount > 3 && !mSelectedLocations.get(3).haveLatitudeAndLongitude()) {
            // fourth location is invalid, make sure it is completely on screen
            final int errorPosition = positionForListItem(9);
            final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                        mRecyclerView.removeOnScrollListener(this);
                        showLocation1InvalidError(mAddress4View.getConstraintLayout(), mAddress4View.getTextViewButton(), 4);
                    }
                }
            };

            if (positionCompletelyVisible(errorPosition)) {
                showLocation1InvalidError(mAddress4View.getConstraintLayout(), mAddress4View.getTextViewButton(), 4);
            } else {
                mRecyclerView.addOnScrollListener(errorScrollListener);
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

            return;
        } else if (locationCount > 4 && !mSelectedLocations.get(4).haveLatitudeAndLongitude()) {
            // fifth location is invalid, make sure it is completely on screen
            final int errorPosition = positionForListItem(10);
            final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                        mRecyclerView.removeOnScrollListener(this);
                        showLocation1InvalidError(mAddress5View.getConstraintLayout(), mAddress5View.getTextViewButton(), 5);
                    }
                }
            };

            if (positionCompletelyVisible(errorPosition)) {
                showLocation1InvalidError(mAddress5View.getConstraintLayout(), mAddress5View.getTextViewButton(), 5);
            } else {
                mRecyclerView.addOnScrollListener(errorScrollListener);
                mRecyclerView.smoothScrollToPosition(errorPosition);
            }

            return;
        }

        // Time checks run only when branding enables trip times and the depart time row is in the
        // list. The return time is checked only once a depart time has been picked.
        if (Branding.get(getActivity()).isRecordTripTime() &&
                itemIncluded(17)) {
            if (mSelectedDepartTime == null) {
                // depart time is included but not selected
                final int errorPosition = positionForListItem(17);
                final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                            mRecyclerView.removeOnScrollListener(this);
                            showDepartTimeError();
                        }
                    }
                };

                if (positionCompletelyVisible(errorPosition)) {
                    showDepartTimeError();
                } else {
                    mRecyclerView.addOnScrollListener(errorScrollListener);
                    mRecyclerView.smoothScrollToPosition(errorPosition);
                }

                return;
            } else if (itemIncluded(19)) {
                // return time is included but not selected
                if (mSelectedReturnTime == null) {
                    final int errorPosition = positionForListItem(19);
                    final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                            if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                                mRecyclerView.removeOnScrollListener(this);
                                showReturnTimeError();
                            }
                        }
                    };

                    if (positionCompletelyVisible(errorPosition)) {
                        showReturnTimeError();
                    } else {
                        mRecyclerView.addOnScrollListener(errorScrollListener);
                        mRecyclerView.smoothScrollToPosition(errorPosition);
                    }

                    return;
                } else if (mSelectedDepartTime != null) {
                    // see if depart time is after return time
                    int departTime = mSelectedDepartTime.getTime() % 60;
                    int departTimeHours = (mSelectedDepartTime.getTime() - departTime) / 60;
                    Date departDateTime = Calendar.get().dateWithHoursAndMinutes(mSelectedDepartDate, departTimeHours, departTime);

                    int returnTime = mSelectedReturnTime.getTime() % 60;
                    int returnTimeHours = (mSelectedReturnTime.getTime() - returnTime) / 60;
                    Date returnDateTime = Calendar.get().dateWithHoursAndMinutes(mSelectedReturnDate, returnTimeHours, returnTime);

                    // Equal times also fail: the return must be strictly after the departure.
                    if (!returnDateTime.after(departDateTime)) {
                        // depart time is not before return time, need to fix
                        final int errorPosition = positionForListItem(19);
                        final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);

                                if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                                    mRecyclerView.removeOnScrollListener(this);
                                    showDepartReturnTimeError();
                                }
                            }
                        };

                        if (positionCompletelyVisible(errorPosition)) {
                            showDepartReturnTimeError();
                        } else {
                            mRecyclerView.addOnScrollListener(errorScrollListener);
                            mRecyclerView.smoothScrollToPosition(errorPosition);
                        }

                        return;
                    }
                }
            }
        }

        // A weekly recording needs at least one selected day. Mode 12 is exempt.
        if (mSelectedRecordWeekly == 2 && mSelectedMode.getMode() != 12) {
            // make sure at least one day is selected
            boolean daySelected = false;

            for (int i = 0; i < mSelectedDays.size(); i++) {
                if (mSelectedDays.get(i)) {
                    daySelected = true;
                    break;
                }
            }

            if (!daySelected) {
                // no days selected, show error
                final int errorPosition = positionForListItem(30);

                final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                            mRecyclerView.removeOnScrollListener(this);
                            showNoRecurringDaysError();
                        }
                    }
                };

                if (positionCompletelyVisible(errorPosition)) {
                    showNoRecurringDaysError();
                } else {
                    mRecyclerView.addOnScrollListener(errorScrollListener);
                    mRecyclerView.smoothScrollToPosition(errorPosition);
                }

                return;
            }
        }

        // The trimmed name is written back into the field, so the user sees what will be checked.
        // A name made only of spaces counts as blank.
        if (itemIncluded(31)) {
            if (mSelectedTripProfileName != null) {
                // trim info
                mSelectedTripProfileName = mSelectedTripProfileName.trim();
            }

            if (mTripNameView != null) {
                mTripNameView.updateEditText(mSelectedTripProfileName);
            }

            if (mSelectedTripProfileName == null || mSelectedTripProfileName.isEmpty()) {
                final int errorPosition = positionForListItem(31);
                final RecyclerView.OnScrollListener errorScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (errorPosition >= 0 && newState == RecyclerView.SCROLL_STATE_IDLE && positionCompletelyVisible(errorPosition)) {
                            mRecyclerView.removeOnScrollListener(this);
                            showTripProfileNameBlankError();
                        }
                    }
                };

                // profile name is blank, show error
                if (positionCompletelyVisible(errorPosition)) {
                    showTripProfileNameBlankError();
                } else {
                    // scroll trip profile name into view
                    mRecyclerView.addOnScrollListener(errorScrollListener);
                    mRecyclerView.smoothScrollToPosition(errorPosition);
                }

                return;
            }
        }

        // These modes take their distance from a fresh home-to-organization route instead of the
        // selected locations. Both locations need coordinates first.
        if (mSelectedMode.getMode() == 8 ||
                mSelectedMode.getMode() == 12 ||
                mSelectedMode.getMode() == 15) {
            Location homeLoc = Locations.get().homeLocation();
            Location orgLoc = Locations.get().organizationLocation();

            if (homeLoc != null && homeLoc.haveLatitudeAndLongitude() &&
                    orgLoc != null && orgLoc.haveLatitudeAndLongitude()) {
                // get latest route between home and org
                if (mHomeOrgDirections == null) {
                    mHomeOrgDirections = new Directions();
                }

                // Show the saving indicator while the route is fetched. The method returns here,
                // and the remaining checks happen in checkHomeOrgDistance.
                mSystemActivityDialog.showSaving(true);
                mHomeOrgDirections.fetchDrivingDirections(getActivity(), homeLoc, orgLoc, null, new Directions.RouteCallbackInterface() {
                    @Override
                    public void doneGettingRoute(final Route route, Exception exception) {
                        // alert the main thread that we can continue
                        if (getActivity() != null) {
                            // The route callback is moved onto the UI thread before touching
                            // views. It is dropped if the fragment has detached.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // check org home route
                                    checkHomeOrgDistance(route);
                                }
                            });
                        }
                    }
                });

                return;
            } else {
                // can't get home and org home addresses for some reason so alert user
                String alertMessage = null;

                // Choose the message naming which address lacks coordinates: both, only home, or
                // otherwise the organization.
                if ((homeLoc == null || !homeLoc.haveLatitudeAndLongitude()) &&
                        (orgLoc == null || !orgLoc.haveLatitudeAndLongitude())) {
                    // both home and org addresses are invalid
                    alertMessage = getString(AppResources.string.record_trip_alert_message_problem_home_org_address);
                } else if ((homeLoc == null || !homeLoc.haveLatitudeAndLongitude()) &&
                        (orgLoc != null && orgLoc.haveLatitudeAndLongitude())) {
                    // home address is invalid
                    alertMessage = getString(AppResources.string.record_trip_alert_message_problem_home_address);
                } else {
                    // org address is invalid
                    alertMessage = getString(AppResources.string.record_trip_alert_message_problem_org_address);
                }

                if (getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(AppResources.string.global_alert_title_error));
                    builder.setMessage(alertMessage);
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.show();
                }

                return;
            }
        }

        // Number of legs summed into the distance. Mode 14 sums mSelectedModes legs; for example,
        // 3 sums 0→1, 1→2 and 2→3. All other modes sum only leg 0→1.
        int firstDrivingIndex;

        if (mSelectedMode.getMode() == 14) {
            firstDrivingIndex = mSelectedModes;
        } else {
            firstDrivingIndex = 1;
        }

        // calculate the trip distance if not done yet
        if (mTripDistance == 0) {
            // get sum of distances
            for (int i = 0; i < firstDrivingIndex; i++) {
                double distanceInMeters = 0;
                int nextIndex = i + 1;

                // A leg whose next location is missing, or has no coordinates, gets a distance of
                // 0.
                if (nextIndex < mSelectedLocations.size()) {
                    // calculate distance in meters
                    Location first = mSelectedLocations.get(i);
                    Location second = mSelectedLocations.get(nextIndex);

                    if (first.haveLatitudeAndLongitude() && second.haveLatitudeAndLongitude()) {
                        distanceInMeters = Coordinates.distanceInMeters(first.getLatLng(), second.getLatLng());
                    }
                }

                // any leg without a distance resets the trip distance
                if (distanceInMeters > 0) {
                    mTripDistance += distanceInMeters;
                } else {
                    mTripDistance = 0;
                    break;
                }
            }
        }

        // check if the first and last addresses are the same
        if (mTripDistance > 0 && firstDrivingIndex > 1) {
            Location first = mSelectedLocations.get(0);

            if (firstDrivingIndex < mSelectedLocations.size()) {
                Location second = mSelectedLocations.get(firstDrivingIndex);

                if (first.haveLatitudeAndLongitude() && second.haveLatitudeAndLongitude()) {
                    // check if the distance between the first and last are less than 150 feet (~45.72 meters)
                    double distanceInMeters = Coordinates.distanceInMeters(first.getLatLng(), second.getLatLng());

                    if (distanceInMeters < 45.72) {
                        mTripDistance = 0;
                    }
                }
            }
        }

        // 45.72 meters equals 150 feet, the value given in the message. A distance of 0 from any
        // reset above also ends here. Both numbers must be changed together.
        if (mTripDistance < 45.72) {
            // distance is too short, the locations are probably very close
            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(AppResources.string.record_trip_alert_title_locations_too_close));
                builder.setMessage(getString(AppResources.string.record_trip_alert_message_locations_too_close, Format.get().numberWithSignificantDigits(150.0, 0)));
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
            }
        } else {
            // check if the trip is too long, let user be warned
            double tripWarnDistanceInMiles = TripValidations.get().warnDistanceInMilesForMode(mSelectedMode.getMode());

            // Dividing by 0.000621371 (miles per meter) converts the limit to meters. For example,
            // 50 miles is about 80467 meters.
            if (mTripDistance > (tripWarnDistanceInMiles / 0.000621371)) {
                // trip distance is greater than warn distance, make sure they are ok with their choice
                warnAboutTripBeingLong(tripWarnDistanceInMiles);
            } else {
                // trip appears to be within normal bounds, save record
                saveTripOrProfile();
            }
        }
    }

}
