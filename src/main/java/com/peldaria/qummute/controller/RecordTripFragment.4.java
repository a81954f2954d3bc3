package com.peldaria.qummute.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Branding;
import com.peldaria.qummute.model.Directions;
import com.peldaria.qummute.model.Location;
import com.peldaria.qummute.model.Route;
import com.peldaria.qummute.model.RoutePolyline;
import com.peldaria.qummute.model.Trip;
import com.peldaria.qummute.model.TripMode;
import com.peldaria.qummute.model.TripProfile;
import com.peldaria.qummute.model.TripProfiles;
import com.peldaria.qummute.model.Trips;
import com.peldaria.qummute.view.BaseClickableSpan;
import com.peldaria.qummute.view.BaseEditText;
import com.peldaria.qummute.view.SystemActivityDialog;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordTripFragment extends BaseFragment {

    private TextView mEmptyListTextView;
    private RecyclerView mRecyclerView;

    private List<Polyline> mPolylines;
    private List<Marker> mMapMarkers;

    private Directions mDirections;

    private AlertDialog mOrgRequiredForBrownBagDialog;
    private AlertDialog mOrgRequiredForTelecommuteCompWeekDialog;

    // Alerts

    private AlertDialog mTooManyTripProfilesDialog;

    private SystemActivityDialog mSystemActivityDialog;

    private TripMode mSelectedMode;
    private int mSelectedModes;
    private List<TripMode> mSelectedMultimodeModes;

    private List<Location> mSelectedLocations;
    private double mTripDistance = 0;
    private TripProfile mTripProfile;
    private Trip mTrip;

    private MapView mMapView;
    private MapViewHolder mMapViewHolder;
    private MapFooterViewHolder mMapFooterView;

    private void updateMap() {
        if (mMapViewHolder == null ||
                mMapView == null ||
                mMapViewHolder.getMap() == null ||
                getActivity() == null) {
            return;
        }

        // Markers and polylines from the previous draw are removed from the map before anything
        // new is added, so redraws do not stack.
        if (mMapMarkers != null && !mMapMarkers.isEmpty()) {
            for (Marker marker : mMapMarkers) {
                marker.remove();
            }
            mMapMarkers.clear();
        }

        // The distance resets here; each route that comes back later overwrites it in updateRoute,
        // so it holds the distance of the last segment to arrive.
        mTripDistance = 0;
        if (mPolylines != null && !mPolylines.isEmpty()) {
            for (Polyline polyline : mPolylines) {
                polyline.remove();
            }
            mPolylines.clear();
        } else {
            mPolylines = new ArrayList<>();
        }

        if (mSelectedLocations != null && !mSelectedLocations.isEmpty()) {
            // Show map
            int points = 2;
            // A multimode trip with N legs needs N + 1 locations, for example 3 legs give 4
            // points; every other mode maps only a start and an end.
            if (mSelectedMode.getMode() == 14 && mSelectedModes > 0) {
                points = mSelectedModes + 1;
            }

            // Determine locations for polylines
            List<Location> locations = new ArrayList<>();
            // Locations beyond the ones selected, or without coordinates, are dropped, so the list
            // can hold fewer than the wanted points.
            for (int i = 0; i < points; i++) {
                if (i < mSelectedLocations.size()) {
                    Location location = mSelectedLocations.get(i);
                    if (location.haveLatitudeAndLongitude()) {
                        locations.add(location);
                    }
                }
            }

            // A single usable point has no extent to fit, so the camera centres on it at a fixed
            // close zoom.
            if (locations.size() == 1) {
                // Map a single location at a close zoom
                LatLng latLng = locations.get(0).getLatLng();
                CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(latLng, 16.5f);
                mMapViewHolder.getMap().moveCamera(zoom);
                updateMapMarkers(locations);

                mMapView.setVisibility(View.VISIBLE);
            } else if (locations.size() < 2) {
                // Map the default region
                showDefaultMap(mMapViewHolder.getMap());
                mMapView.setVisibility(View.VISIBLE);
            } else {
                // Draw the route on the map

                // Determine a region that fits the locations, with a buffer around the
                // edge
                LatLngBounds bounds;
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                for (Location location : locations) {
                    if (location.haveLatitudeAndLongitude()) {
                        boundsBuilder.include(location.getLatLng());
                    }
                }

                bounds = boundsBuilder.build();

                // Each side is padded by 8% of the span. For example, a latitude span of 0.5 adds
                // 0.04 above and below, giving 0.58 in total, so the markers do not sit on the
                // edge.
                double lat = Math.abs(bounds.northeast.latitude - bounds.southwest.latitude) * 0.08;
                double lng = Math.abs(bounds.northeast.longitude - bounds.southwest.longitude) * 0.08;

                LatLng northeast = new LatLng(
                        bounds.northeast.latitude + lat,
                        bounds.northeast.longitude + lng);
                LatLng southwest = new LatLng(
                        bounds.southwest.latitude - lat,
                        bounds.southwest.longitude - lng);

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(northeast);
                builder.include(southwest);

                // The padding is 0 because the 8% buffer is already built into these bounds.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 0);
                if (mMapView != null && mMapViewHolder != null) {
                    mMapViewHolder.getMap().moveCamera(cameraUpdate);

                    mMapView.setVisibility(View.VISIBLE);
                    updateMapMarkers(locations);
                }

                // Draw a route between the locations
                if (mDirections == null) {
                    mDirections = new Directions();
                }

                // Get the route from each location
                for (int i = 0; i < locations.size() - 1; i++) {
                    // Project the route for each segment
                    final Location fromLocation = locations.get(i);
                    final Location toLocation = locations.get(i + 1);

                    // Get the mode used for directions; scooters are routed like bikes
                    int mode = 18;
                    if (mSelectedMode != null) {
                        switch (mSelectedMode.getMode()) {
                            case 6:
                                mode = 6;
                                break;
                            case 13:
                                mode = 13;
                                break;
                            case 7:
                                mode = 7;
                                break;
                            case 17:
                                mode = 6;
                                break;
                            case 14:
                                // In multimode, segment i uses the mode of leg i. A segment with
                                // no matching leg keeps the default mode.
                                if (i < mSelectedMultimodeModes.size()) {
                                    switch (mSelectedMultimodeModes.get(i).getMode()) {
                                        case 6:
                                            mode = 6;
                                            break;
                                        case 13:
                                            mode = 13;
                                            break;
                                        case 7:
                                            mode = 7;
                                            break;
                                        case 17:
                                            mode = 6;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    mDirections.fetchDirections(getActivity(), locations.get(i), locations.get(i + 1), mode, new Directions.RouteCallbackInterface() {
                        @Override
                        public void doneGettingRoute(final Route route, final Exception e) {
                            // The fragment may have detached while the request was running; the
                            // result is then dropped.
                            if (getActivity() != null) {
                                // The callback can arrive off the main thread, and the map and its
                                // polylines must be changed on the UI thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (e == null && route != null) {
                                            // Update map
                                            updateRoute(route);
                                        } else {
                                            // Default to a car
                                            // Get the route from each location
                                            mDirections.fetchDrivingDirections(getActivity(), fromLocation, toLocation, null, new Directions.RouteCallbackInterface() {
                                                @Override
                                                public void doneGettingRoute(final Route route, final Exception e) {
                                                    if (getActivity() != null) {
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (e == null && route != null) {
                                                                    // Update map
                                                                    updateRoute(route);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        } else {
            // Map the default region
            showDefaultMap(mMapViewHolder.getMap());
            mMapView.setVisibility(View.VISIBLE);
        }
    }

    private void updateRoute(Route route) {
        // This overwrites rather than adds, so with several segments only the latest result is
        // kept.
        mTripDistance = route.getDistance();

        if (mMapViewHolder != null && mMapViewHolder.getMap() != null) {
            for (RoutePolyline routePolyline : route.getRoutePolylines()) {
                routePolyline.setUserRoute(true);
                routePolyline.setMatchRoute(false);

                // Each segment is drawn as two polylines, a stroke and a fill. Both are tracked so
                // the next updateMap call removes them.
                mPolylines.add(mMapViewHolder.getMap().addPolyline(
                        routePolyline.userStrokePolylineOptions(getActivity())));

                mPolylines.add(mMapViewHolder.getMap().addPolyline(
                        routePolyline.userFillPolylineOptions(getActivity())));
            }
        }
        if (mMapFooterView != null) {
            // The disclaimer is shown whenever at least one projected route has been drawn.
            mMapFooterView.showRouteDisclaimer();
        }

        // This can run after the map view was hidden, so it is made visible again.
        mMapView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one marker per location. The icon comes from the selected mode, or in multimode from
     * the leg that starts at that location.
     */
    private void updateMapMarkers(List<Location> locations) {
        if (mMapMarkers == null) {
            mMapMarkers = new ArrayList<>();
        }

        // Add markers for each location
        for (int i = 0; i < locations.size(); i++) {
            int mode = mSelectedMode.getMode();
            int drawableResource = mSelectedMode.getIconResource();
            // Location i takes the icon of leg i. The final destination, which has no leg of its
            // own, reuses the last leg's mode. For example, with 2 legs, location 2 uses leg 1.
            if (mSelectedMode.getMode() == 14 && mSelectedModes > 0) {
                if (i < mSelectedModes && i < mSelectedMultimodeModes.size()) {
                    drawableResource = mSelectedMultimodeModes.get(i).getIconResource();
                    mode = mSelectedMultimodeModes.get(i).getMode();
                } else {
                    drawableResource = mSelectedMultimodeModes.get(mSelectedModes - 1).getIconResource();
                    mode = mSelectedMultimodeModes.get(mSelectedModes - 1).getMode();
                }
            }

            // Known modes are swapped for their map-marker drawable. Other modes keep the mode's
            // own icon resource.
            switch (mode) {
                case 6:
                    drawableResource = AppResources.drawable.map_marker_bike;
                    break;
                case 16:
                    drawableResource = AppResources.drawable.map_marker_drive_alone;
                    break;
                case 13:
                    drawableResource = AppResources.drawable.map_marker_transit;
                    break;
                case 4:
                case 5:
                    drawableResource = AppResources.drawable.map_marker_carpool;
                    break;
                case 7:
                    drawableResource = AppResources.drawable.map_marker_walk;
                    break;
                case 17:
                    drawableResource = AppResources.drawable.map_marker_scooter;
                    break;
                default:
                    break;
            }

            // A negative resource means no icon, so no marker is placed. The activity check also
            // keeps createLocationMarker from returning null here.
            if (drawableResource >= 0 && getActivity() != null) {
                Marker marker = createLocationMarker(mMapViewHolder.getMap());
                marker.setPosition(locations.get(i).getLatLng());
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), drawableResource)));

                // Existing slots are replaced by index, and new ones are appended, so the list
                // stays index-aligned with the locations.
                if (i < mMapMarkers.size()) {
                    mMapMarkers.set(i, marker);
                } else {
                    mMapMarkers.add(marker);
                }
            }
        }
    }

    /**
     * The marker starts at 0,0 with the place icon. Callers set the real position and icon right
     * away. It returns null when the fragment has no activity.
     */
    private Marker createLocationMarker(GoogleMap googleMap) {
        return getActivity() != null ? googleMap.addMarker(new MarkerOptions()
                .draggable(false)
                .title("")
                .snippet("")
                .position(new LatLng(0, 0))
                .icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getActivity().getResources(),
                                AppResources.drawable.map_marker_place)))) : null;
    }

    /**
     * The default view comes from the branding's configured centre and zoom.
     */
    private void showDefaultMap(GoogleMap googleMap) {
        if (googleMap != null) {
            googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(new LatLng(Branding.get(getActivity()).getMapCenterLat(),
                            Branding.get(getActivity()).getMapCenterLng()),
                            Branding.get(getActivity()).getMapCenterZoom()));
        }
    }

    /**
     * The dialog is built once and reused on later calls. Its message embeds the link text, and
     * that text is found again by indexOf so only it becomes clickable.
     */
    private void showOrgRequiredForBrownBagDialog() {
        if (mOrgRequiredForBrownBagDialog == null && getActivity() != null) {
            String link = getString(AppResources.string.record_trip_alert_message_enter_your_organization_link);
            String message = getString(AppResources.string.record_trip_alert_message_enter_your_organization_brown_bag, link);

            SpannableString ss = new SpannableString(message);
            int start = message.indexOf(link);
            int end = start + link.length();
            ss.setSpan(new BaseClickableSpan() {
                @Override
                public void onClick(View view) {
                    super.onClick(view);
                    mOrgRequiredForBrownBagDialog.hide();

                    showProfileOrg();
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            // Inflating against the recycler view with attach set to false gives the layout
            // parameters without adding the view to the list.
            View view = layoutInflater.inflate(AppResources.layout.dialog_text_view, mRecyclerView, false);

            TextView textView = view.findViewById(AppResources.id.textView);
            // Without LinkMovementMethod the clickable span would not receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(ss);

            builder.setTitle(getString(AppResources.string.record_trip_alert_title_organization_required));

            builder.setView(view);
            builder.setPositiveButton(android.R.string.ok, null);
            mOrgRequiredForBrownBagDialog = builder.create();
        }

        mOrgRequiredForBrownBagDialog.show();
    }

    /**
     * Same as the brown bag dialog, but with the message for this case. It is also cached after
     * its first build.
     */
    private void showOrgRequiredForTelecommuteCompWeekDialog() {
        if (mOrgRequiredForTelecommuteCompWeekDialog == null && getActivity() != null) {
            String link = getString(AppResources.string.record_trip_alert_message_enter_your_organization_link);
            String message = getString(AppResources.string.record_trip_alert_message_enter_your_organization_tele_comp, link);

            SpannableString ss = new SpannableString(message);
            int start = message.indexOf(link);
            int end = start + link.length();
            ss.setSpan(new BaseClickableSpan() {
                @Override
                public void onClick(View view) {
                    super.onClick(view);
                    mOrgRequiredForTelecommuteCompWeekDialog.hide();

                    showProfileOrg();
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            View view = layoutInflater.inflate(AppResources.layout.dialog_text_view, mRecyclerView, false);

            TextView textView = view.findViewById(AppResources.id.textView);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(ss);

            builder.setTitle(getString(AppResources.string.record_trip_alert_title_organization_required));

            builder.setView(view);
            builder.setPositiveButton(android.R.string.ok, null);
            mOrgRequiredForTelecommuteCompWeekDialog = builder.create();
        }

        mOrgRequiredForTelecommuteCompWeekDialog.show();
    }

    private void showContactUs() {
        if (!"https://forms.example/contact-form".isEmpty()) {
            String url = "https://forms.example/contact-form";

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            // NEW_TASK lets the browser open in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // This opens the More tab with the second flag set in place of the external page.
            BottomNavActivity activity = (BottomNavActivity) getActivity();

            clearBackStack();

            MoreFragment moreFragment = MoreFragment.newInstance(
                    false,
                    true,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    -1, -1, -1, -1, -1, -1);
            if (activity != null) {
                activity.changeBottomNavFragment(moreFragment);
            }
        }
    }

    /**
     * The back stack is cleared first so the new bottom-nav tab starts fresh. The flags are
     * positional, and only the one set to true differs between these helpers.
     */
    private void showProfile() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();

        clearBackStack();

        MeFragment meFragment = MeFragment.newInstance(null, 0, 0,
                false, false, false, false, false,
                false, false, false, false, false,
                true, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false);

        if (activity != null) {
            activity.changeBottomNavFragment(meFragment);
        }
    }

    /**
     * This differs from showProfile by one extra true flag, which targets the organization
     * section.
     */
    private void showProfileOrg() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();

        clearBackStack();

        MeFragment meFragment = MeFragment.newInstance(null, 0, 0,
                false, false, false, false, false,
                false, false, false, false, false,
                true, false, false, false, false,
                false, false, false, true, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false);

        if (activity != null) {
            activity.changeBottomNavFragment(meFragment);
        }
    }

    private void showTripProfiles() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();

        clearBackStack();

        TripsFragment tripsFragment = TripsFragment.newInstance(
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                true,
                false,
                false,
                false,
                false,
                -1,
                -1,
                null,
                null,
                null,
                null,
                -1);

        if (activity != null) {
            activity.changeBottomNavFragment(tripsFragment);
        }
    }

    private void showAutoRecordedTrips() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();

        clearBackStack();

        TripsFragment tripsFragment = TripsFragment.newInstance(
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                -1,
                -1,
                null,
                null,
                null,
                null,
                -1);

        if (activity != null) {
            activity.changeBottomNavFragment(tripsFragment);
        }
    }

    private void showVehicles() {
        BottomNavActivity activity = (BottomNavActivity) getActivity();

        clearBackStack();

        MeFragment meFragment = MeFragment.newInstance(null, 0, 0,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, false, false, false, false,
                false, true, false, false);

        if (activity != null) {
            activity.changeBottomNavFragment(meFragment);
        }
    }

    /**
     * The alert is built once. Its positive button opens the trip profiles list, and cancel only
     * closes it.
     */
    public void showTooManyTripProfilesAlert() {
        if (getActivity() != null && mTooManyTripProfilesDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(getString(AppResources.string.trip_profiles_alert_title_limit_reached));
            builder.setMessage(getString(AppResources.string.trip_profiles_alert_message_max_profiles_delete_one));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(getString(AppResources.string.global_button_label_go_to_trip_profiles), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // View trip profiles
                    showTripProfiles();
                }
            });

            mTooManyTripProfilesDialog = builder.create();
        }

        mTooManyTripProfilesDialog.show();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardDismissed(BaseEditText.KeyboardDismissed keyboardDismissed) {
        // Moving focus to the empty-list text view takes focus away from any form field once the
        // keyboard closes.
        clearFormFocus();
    }

    private void clearFormFocus() {
        mEmptyListTextView.requestFocus();
    }

    /**
     * A trip takes precedence over a profile when both are set. The click handler checks again, so
     * whichever is set when the button is tapped is deleted.
     */
    private void deleteTripOrProfile() {
        if (mTrip != null || mTripProfile != null) {
            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.setPositiveButton(getString(AppResources.string.global_button_label_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mTrip != null) {
                            // The deleting indicator is shown before the delete call. Its
                            // dismissal is handled elsewhere.
                            mSystemActivityDialog.showDeleting(true);
                            Trips trips = new Trips();
                            trips.deleteTrip(getActivity(), mTrip.getTripId());
                        } else if (mTripProfile != null) {
                            mSystemActivityDialog.showDeleting(true);
                            TripProfiles.get().deleteProfile(getActivity(), mTripProfile.getTripProfileId());
                        }
                    }
                });

                if (mTrip != null) {
                    builder.setTitle(getString(AppResources.string.global_alert_title_delete_trip));
                    builder.setMessage(getString(AppResources.string.record_trip_alert_message_delete_trip));
                    builder.show();
                } else if (mTripProfile != null) {
                    // A profile with a recurrence start date gets a warning title and message in
                    // place of the plain delete confirmation.
                    if (mTripProfile.getRecurrence() != null &&
                            mTripProfile.getRecurrence().getStartDate() != null) {
                        builder.setTitle(getString(AppResources.string.global_alert_title_warning));
                        builder.setMessage(getString(AppResources.string.record_trip_alert_message_delete_trip_profile_recurring));
                    } else {
                        builder.setTitle(getString(AppResources.string.record_trip_alert_title_delete_trip_profile));
                        builder.setMessage(getString(AppResources.string.record_trip_alert_message_delete_trip_profile));
                    }
                    builder.show();
                }
            }
        }
    }
}
