/*
 * Keeps map markers in sync with the special locations inside the visible map region. show scans
 * every known location once, sorting each visible one into a per-category list when its type code
 * matches an enabled MapOptions flag. Each category owns a pool of markers that grows as needed
 * and never shrinks; markers are retagged, moved and shown by index, and spare ones are hidden.
 * The return value is the caller's selected marker, swapped for whichever pooled marker now
 * carries the same location, or null if that location is no longer shown. Past 500 matches every
 * pooled marker is hidden and a toast explains why, with repeats limited by a counter the caller
 * can reset.
 */
package com.peldaria.qummute.view;

import android.content.Context;
import android.widget.Toast;

import com.peldaria.qummute.model.MapOptions;
import com.peldaria.qummute.model.SpecialLocation;
import com.peldaria.qummute.model.SpecialLocations;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * This class renders the special locations on a map.
 */

public class SpecialLocationsViewer {

  private final Context mContext;
  private final GoogleMap mMap;
  /**
   * Marker pools stay null until a category first has something to show; after that they only
   * grow, and each one is reused on every later call.
   */
  private ArrayList<Marker> mParkRideMarkers;
  /**
   * Icons are built lazily from the info window on a category's first use and then cached for
   * later markers.
   */
  private BitmapDescriptor mParkRideMarkerDescriptor;
  private ArrayList<Marker> mBikeShareMarkers;
  private BitmapDescriptor mBikeShareMarkerDescriptor;
  private ArrayList<Marker> mCarShareMarkers;
  private BitmapDescriptor mCarShareMarkerDescriptor;
  private ArrayList<Marker> mEVMarkers;
  private BitmapDescriptor mEVMarkerDescriptor;
  private ArrayList<Marker> mHitchingPostMarkers;
  private BitmapDescriptor mHitchingPostDescriptor;
  private ArrayList<Marker> mBikeRackMarkers;
  private BitmapDescriptor mBikeRackDescriptor;

  /**
   * Only used as the source of marker icons; if it is null, the descriptors stay null.
   */
  private final LocationInfoWindow mLocationInfoWindow;
  /**
   * Counts toasts shown for unchanged options; toasts caused by an options change do not add to
   * it.
   */
  private int mNumberOfTimesShowedTooManyToast;

  private static final int MAX_TIMES_TO_SHOW_TOO_MANY_TOAST = 2;

  /**
   * The map may be null, in which case show does nothing but hand back the marker it was given.
   */
  public SpecialLocationsViewer(Context context, GoogleMap map, LocationInfoWindow locationInfoWindow) {
    mContext = context;
    mMap = map;
    mLocationInfoWindow = locationInfoWindow;
  }

  /**
   * Must be called again whenever the visible region or the options change, because only locations
   * inside the current bounds are placed.
   */
  public Marker show(final MapOptions mapOptions, Marker selectedMarker) {

    if (mMap == null) {
      return selectedMarker;
    }

    SpecialLocation selectedLocation = null;
    // Only a marker tagged with a SpecialLocation is tracked; any other selected marker passes
    // through and is returned unchanged.
    if (selectedMarker != null && selectedMarker.getTag() != null && selectedMarker.getTag() instanceof SpecialLocation) {
      selectedLocation = (SpecialLocation)selectedMarker.getTag();
    }

    // Bounds are read once per call, so a map that moves during the scan is judged by where it was
    // when the call began.
    LatLngBounds mapBounds = mMap.getProjection().getVisibleRegion().latLngBounds;

    List<SpecialLocation> parkRideLocations = new ArrayList<>();
    List<SpecialLocation> bikeShareLocations = new ArrayList<>();
    List<SpecialLocation> carShareLocations = new ArrayList<>();
    List<SpecialLocation> evChargingLocations = new ArrayList<>();
    List<SpecialLocation> hitchingPostLocations = new ArrayList<>();
    List<SpecialLocation> bikeRackLocations = new ArrayList<>();
    int markerCount = 0;

    boolean selectedLocationFound = false;
    for (SpecialLocation location : SpecialLocations.get().getLocations()) {
      if (mapBounds.contains(location.getLatLng())) {
        boolean addedLocationToList = false;
        // The checks form one else-if chain, so a location lands in at most one list, and a type
        // with its option turned off is skipped without being counted.
        if (location.getLocationType() == 1001 && mapOptions.isParkRideLots()) {
          parkRideLocations.add(location);
          markerCount++;
          addedLocationToList = true;
        } else if (location.getLocationType() == 1002 && mapOptions.isBikeShareLocations()) {
          bikeShareLocations.add(location);
          markerCount++;
          addedLocationToList = true;
        } else if (location.getLocationType() == 1003 && mapOptions.isCarShareLocations()) {
          carShareLocations.add(location);
          markerCount++;
          addedLocationToList = true;
        } else if (location.getLocationType() == 1004 && mapOptions.isEVChargingLocations()) {
          evChargingLocations.add(location);
          markerCount++;
          addedLocationToList = true;
        } else if (location.getLocationType() == 1005 && mapOptions.isHitchingPosts()) {
          hitchingPostLocations.add(location);
          markerCount++;
          addedLocationToList = true;
        } else if (location.getLocationType() == 1006 && mapOptions.isBikeRacks()) {
          bikeRackLocations.add(location);
          markerCount++;
          addedLocationToList = true;
        }
        // Once set, the flag is never reset except by the overflow branch. A match counts only if
        // the location was actually added to a list, which means it will receive a marker below.
        if (!selectedLocationFound) {
          selectedLocationFound = addedLocationToList && selectedLocation != null && selectedLocation.getLocationId() == location.getLocationId();
        }
        // The check runs after each addition, so the loop stops at the 501st match. The partial
        // lists are emptied because nothing will be drawn in that case.
        if (markerCount > 500) {
          parkRideLocations.clear();
          bikeShareLocations.clear();
          carShareLocations.clear();
          evChargingLocations.clear();
          hitchingPostLocations.clear();
          bikeRackLocations.clear();
          selectedLocationFound = false;
          break;
        }
      }
    }

    // When the selected location was filtered out, was off screen or fell in the overflow case,
    // its marker is hidden and the caller gets null.
    if (selectedLocation != null && !selectedLocationFound) {
      selectedMarker.setVisible(false);
      selectedMarker = null;
    }

    // With too many matches no pool is updated: every marker in every pool is hidden instead, and
    // none is removed.
    if (markerCount > 500) {
      if (mParkRideMarkers != null) {
        for (Marker marker : mParkRideMarkers) {
          marker.setVisible(false);
        }
      }
      if (mBikeShareMarkers != null) {
        for (Marker marker : mBikeShareMarkers) {
          marker.setVisible(false);
        }
      }
      if (mCarShareMarkers != null) {
        for (Marker marker : mCarShareMarkers) {
          marker.setVisible(false);
        }
      }
      if (mEVMarkers != null) {
        for (Marker marker : mEVMarkers) {
          marker.setVisible(false);
        }
      }
      if (mHitchingPostMarkers != null) {
        for (Marker marker : mHitchingPostMarkers) {
          marker.setVisible(false);
        }
      }
      if (mBikeRackMarkers != null) {
        for (Marker marker : mBikeRackMarkers) {
          marker.setVisible(false);
        }
      }
      // A change of options always raises the toast. Otherwise it appears at most
      // MAX_TIMES_TO_SHOW_TOO_MANY_TOAST times: with a limit of 2, the third pan over a crowded
      // area stays silent until setNumberOfTimesShowedTooManyToast lowers the count.
      if (mapOptions.isOptionsChanged()) {
        Toast.makeText(mContext, mapOptions.tooManyLocationsMessage(mContext), Toast.LENGTH_LONG).show();
      } else if (mNumberOfTimesShowedTooManyToast < MAX_TIMES_TO_SHOW_TOO_MANY_TOAST) {
        Toast.makeText(mContext, mapOptions.tooManyLocationsMessage(mContext), Toast.LENGTH_LONG).show();
        mNumberOfTimesShowedTooManyToast++;
      }
      return selectedMarker;
    }

    // A category is skipped only when it has nothing to show and no markers to hide. An existing
    // pool with zero matches still enters the block, so all of its markers get hidden.
    if (!parkRideLocations.isEmpty() || (mParkRideMarkers != null && !mParkRideMarkers.isEmpty())) {
      if (mParkRideMarkerDescriptor == null && mLocationInfoWindow != null) {
        mParkRideMarkerDescriptor = BitmapDescriptorFactory.fromBitmap(mLocationInfoWindow.getParkRideMarkerIcon());
      }
      if (mParkRideMarkers == null) {
        mParkRideMarkers = new ArrayList<>();
      }
      // New markers start at 0,0 with empty text and are placed by the loop below. For example, 3
      // pooled markers and 5 locations add 2 markers; a later call with 2 locations keeps all 5
      // and hides the last 3.
      if (mParkRideMarkers.size() < parkRideLocations.size()) {
        int differenceSize = parkRideLocations.size() - mParkRideMarkers.size();
        for (int i = 0; i < differenceSize; i++) {
          MarkerOptions options = new MarkerOptions().draggable(false).title("").snippet("").position(new LatLng(0.0, 0.0)).icon(mParkRideMarkerDescriptor);
          Marker marker = mMap.addMarker(options);
          mParkRideMarkers.add(marker);
        }
      }
      // Locations are assigned by index, so a given marker can carry a different location after
      // every call; the tag is what ties a marker to its location.
      for (int i = 0; i < mParkRideMarkers.size(); i++) {
        Marker marker = mParkRideMarkers.get(i);
        if (i < parkRideLocations.size()) {
          SpecialLocation location = parkRideLocations.get(i);
          // Because of that reassignment, the selected marker handed back may be a different
          // Marker object from the one passed in, found by matching location id.
          if (selectedLocation != null && selectedLocationFound && selectedLocation.getLocationId() == location.getLocationId()) {
            selectedMarker = marker;
          }
          marker.setTag(location);
          marker.setPosition(location.getLatLng());
          // setVisible is called only when the marker was hidden, so markers that are already
          // showing are left alone.
          if (!marker.isVisible()) {
            marker.setVisible(true);
          }
        } else {
          // Spare markers are hidden but keep their old tag and position until they are reused.
          marker.setVisible(false);
        }
      }
    }

    // Same pooling as the first category, for the second flag's locations.
    if (!bikeShareLocations.isEmpty() || (mBikeShareMarkers != null && !mBikeShareMarkers.isEmpty())) {
      if (mBikeShareMarkerDescriptor == null && mLocationInfoWindow != null) {
        mBikeShareMarkerDescriptor = BitmapDescriptorFactory.fromBitmap(mLocationInfoWindow.getBikeShareMarkerIcon());
      }
      if (mBikeShareMarkers == null) {
        mBikeShareMarkers = new ArrayList<>();
      }
      if (mBikeShareMarkers.size() < bikeShareLocations.size()) {
        int differenceSize = bikeShareLocations.size() - mBikeShareMarkers.size();
        for (int i = 0; i < differenceSize; i++) {
          MarkerOptions options = new MarkerOptions().draggable(false).title("").snippet("").position(new LatLng(0.0, 0.0)).icon(mBikeShareMarkerDescriptor);
          Marker marker = mMap.addMarker(options);
          mBikeShareMarkers.add(marker);
        }
      }
      for (int i = 0; i < mBikeShareMarkers.size(); i++) {
        Marker marker = mBikeShareMarkers.get(i);
        if (i < bikeShareLocations.size()) {
          SpecialLocation location = bikeShareLocations.get(i);
          if (selectedLocation != null && selectedLocationFound && selectedLocation.getLocationId() == location.getLocationId()) {
            selectedMarker = marker;
          }
          marker.setTag(location);
          marker.setPosition(location.getLatLng());
          if (!marker.isVisible()) {
            marker.setVisible(true);
          }
        } else {
          marker.setVisible(false);
        }
      }
    }

    // Same pooling, for the third flag's locations.
    if (!carShareLocations.isEmpty() || (mCarShareMarkers != null && !mCarShareMarkers.isEmpty())) {
      if (mCarShareMarkerDescriptor == null && mLocationInfoWindow != null) {
        mCarShareMarkerDescriptor = BitmapDescriptorFactory.fromBitmap(mLocationInfoWindow.getCarShareMarkerIcon());
      }
      if (mCarShareMarkers == null) {
        mCarShareMarkers = new ArrayList<>();
      }
      if (mCarShareMarkers.size() < carShareLocations.size()) {
        int differenceSize = carShareLocations.size() - mCarShareMarkers.size();
        for (int i = 0; i < differenceSize; i++) {
          MarkerOptions options = new MarkerOptions().draggable(false).title("").snippet("").position(new LatLng(0.0, 0.0)).icon(mCarShareMarkerDescriptor);
          Marker marker = mMap.addMarker(options);
          mCarShareMarkers.add(marker);
        }
      }
      for (int i = 0; i < mCarShareMarkers.size(); i++) {
        Marker marker = mCarShareMarkers.get(i);
        if (i < carShareLocations.size()) {
          SpecialLocation location = carShareLocations.get(i);
          if (selectedLocation != null && selectedLocationFound && selectedLocation.getLocationId() == location.getLocationId()) {
            selectedMarker = marker;
          }
          marker.setTag(location);
          marker.setPosition(location.getLatLng());
          if (!marker.isVisible()) {
            marker.setVisible(true);
          }
        } else {
          marker.setVisible(false);
        }
      }
    }

    // Same pooling, for the fourth flag's locations.
    if (!evChargingLocations.isEmpty() || (mEVMarkers != null && !mEVMarkers.isEmpty())) {
      if (mEVMarkerDescriptor == null && mLocationInfoWindow != null) {
        mEVMarkerDescriptor = BitmapDescriptorFactory.fromBitmap(mLocationInfoWindow.getEVMarkerIcon());
      }
      if (mEVMarkers == null) {
        mEVMarkers = new ArrayList<>();
      }
      if (mEVMarkers.size() < evChargingLocations.size()) {
        int differenceSize = evChargingLocations.size() - mEVMarkers.size();
        for (int i = 0; i < differenceSize; i++) {
          MarkerOptions options = new MarkerOptions().draggable(false).title("").snippet("").position(new LatLng(0.0, 0.0)).icon(mEVMarkerDescriptor);
          Marker marker = mMap.addMarker(options);
          mEVMarkers.add(marker);
        }
      }
      for (int i = 0; i < mEVMarkers.size(); i++) {
        Marker marker = mEVMarkers.get(i);
        if (i < evChargingLocations.size()) {
          SpecialLocation location = evChargingLocations.get(i);
          if (selectedLocation != null && selectedLocationFound && selectedLocation.getLocationId() == location.getLocationId()) {
            selectedMarker = marker;
          }
          marker.setTag(location);
          marker.setPosition(location.getLatLng());
          if (!marker.isVisible()) {
            marker.setVisible(true);
          }
        } else {
          marker.setVisible(false);
        }
      }
    }

    // Same pooling, for the fifth flag's locations.
    if (!hitchingPostLocations.isEmpty() || (mHitchingPostMarkers != null && !mHitchingPostMarkers.isEmpty())) {
      if (mHitchingPostDescriptor == null && mLocationInfoWindow != null) {
        mHitchingPostDescriptor = BitmapDescriptorFactory.fromBitmap(mLocationInfoWindow.getHitchingPostMarkerIcon());
      }
      if (mHitchingPostMarkers == null) {
        mHitchingPostMarkers = new ArrayList<>();
      }
      if (mHitchingPostMarkers.size() < hitchingPostLocations.size()) {
        int differenceSize = hitchingPostLocations.size() - mHitchingPostMarkers.size();
        for (int i = 0; i < differenceSize; i++) {
          MarkerOptions options = new MarkerOptions().draggable(false).title("").snippet("").position(new LatLng(0.0, 0.0)).icon(mHitchingPostDescriptor);
          Marker marker = mMap.addMarker(options);
          mHitchingPostMarkers.add(marker);
        }
      }
      for (int i = 0; i < mHitchingPostMarkers.size(); i++) {
        Marker marker = mHitchingPostMarkers.get(i);
        if (i < hitchingPostLocations.size()) {
          SpecialLocation location = hitchingPostLocations.get(i);
          if (selectedLocation != null && selectedLocationFound && selectedLocation.getLocationId() == location.getLocationId()) {
            selectedMarker = marker;
          }
          marker.setTag(location);
          marker.setPosition(location.getLatLng());
          if (!marker.isVisible()) {
            marker.setVisible(true);
          }
        } else {
          marker.setVisible(false);
        }
      }
    }

    // The last category uses an early return instead of an enclosing block; the logic is the same
    // as the others.
    if (bikeRackLocations.isEmpty() && (mBikeRackMarkers == null || mBikeRackMarkers.isEmpty())) {
      return selectedMarker;
    }
    if (mBikeRackDescriptor == null && mLocationInfoWindow != null) {
      mBikeRackDescriptor = BitmapDescriptorFactory.fromBitmap(mLocationInfoWindow.getBikeRackMarkerIcon());
    }
    if (mBikeRackMarkers == null) {
      mBikeRackMarkers = new ArrayList<>();
    }
    if (mBikeRackMarkers.size() < bikeRackLocations.size()) {
      int differenceSize = bikeRackLocations.size() - mBikeRackMarkers.size();
      for (int i = 0; i < differenceSize; i++) {
        MarkerOptions options = new MarkerOptions().draggable(false).title("").snippet("").position(new LatLng(0.0, 0.0)).icon(mBikeRackDescriptor);
        Marker marker = mMap.addMarker(options);
        mBikeRackMarkers.add(marker);
      }
    }
    for (int i = 0; i < mBikeRackMarkers.size(); i++) {
      Marker marker = mBikeRackMarkers.get(i);
      if (i < bikeRackLocations.size()) {
        SpecialLocation location = bikeRackLocations.get(i);
        if (selectedLocation != null && selectedLocationFound && selectedLocation.getLocationId() == location.getLocationId()) {
          selectedMarker = marker;
        }
        marker.setTag(location);
        marker.setPosition(location.getLatLng());
        if (!marker.isVisible()) {
          marker.setVisible(true);
        }
      } else {
        marker.setVisible(false);
      }
    }

    return selectedMarker;
  }

  /**
   * Lets the caller reset the toast counter; setting it to 0 allows two more toasts for unchanged
   * options.
   */
  public void setNumberOfTimesShowedTooManyToast(int numberOfTimesShowedTooManyToast) {
    mNumberOfTimesShowedTooManyToast = numberOfTimesShowedTooManyToast;
  }
}
