/*
 * Holds one saved place for the app (server id, place id, name, address, type, trip profiles,
 * coordinates) and keeps it in step with Google Places, the platform Geocoder and the app's web
 * service. An instance is built empty, from a server JSON object or as a copy. Its address is then
 * completed by getPlaceDetails, which falls back to getPlaceDetailsByReverseGeocode, or by
 * confirmAddress. rename, reposition and changeLocation must pass confirmAddress before they POST,
 * and apply the new values locally only on success. Outcomes reach callers as the nested message
 * classes posted on the default EventBus, not as return values; setters raise mLocationChanged
 * only when a value really differs.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.location.Geocoder;

import com.peldaria.qummute.view.Format;
import com.peldaria.qummute.view.HTML;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializable so it can be passed between components; the places client is transient, so after
 * deserialization it is null until getPlaceDetails recreates it.
 */
public class Location implements Serializable
{
  /**
   * Server-side id; 0 means unset, and the web service calls send it as "id".
   */
  private int                     mLocationId;
  private String                  mGooglePlaceId;
  private String                  mName;
  private Address                 mAddress;
  /**
   * Type code also sent to the server as "mode"; changeLocation branches on 1 and 2.
   */
  private int                     mLocationType;
  private List<String>            mTripProfiles;
  private boolean                 mActive;
  private boolean                 mErrorCode;
  private double                  mLatitude;
  private double                  mLongitude;
  private double                  mDistance;
  /**
   * Set only when Places reports the "establishment" type or through setEstablishment; no other
   * method here sets or clears it.
   */
  private boolean                 mEstablishment;
  /**
   * Dirty flag raised by most setters when a value changes; setEstablishment and setErrorCode do
   * not touch it, and only setLocationChanged clears it.
   */
  private boolean                 mLocationChanged;
  /**
   * Created on first use in getPlaceDetails and reused after that; each copy starts without one.
   */
  private transient PlacesClient  mPlacesClient;


  public Location()
  {
    // Empty strings and empty containers rather than nulls, so later isEmpty and equals calls on
    // name, place id, address and trip profiles do not throw.
    resetLocation();
  }



  public Location(JSONObject jsonObject)
  {
    // Reset first so keys absent from the JSON leave defaults instead of Java's null fields.
    resetLocation();
    saveLocationFromJSONObject(jsonObject);
  }



  public Location(Location location)
  {
    if (location != null) {
      // The copy takes the source's dirty flag, so a copy of a modified location still reads as
      // modified.
      boolean locationChanged = location.isLocationChanged();

      mLocationId = location.getLocationId();
      mGooglePlaceId = location.getGooglePlaceId();
      mName = location.getName();
      // A fresh Address built from the source's, or an empty one when the source has none, so the
      // copy never holds a null address.
      mAddress = (location.getAddress() != null) ? new Address(location.getAddress()) : new Address();
      mLocationType = location.getLocationType();
      mTripProfiles = (location.getTripProfiles() != null) ? new ArrayList<String>(location.getTripProfiles()) : new ArrayList<String>();
      mActive = location.isActive();
      mErrorCode = location.isErrorCode();
      mLatitude = location.getLatitude();
      mLongitude = location.getLongitude();
      mDistance = location.getDistance();
      mEstablishment = location.isEstablishment();
      mLocationChanged = locationChanged;

      // The copy gets no client of its own; getPlaceDetails makes one when needed.
      mPlacesClient = null;
    } else resetLocation();
  }



  /**
   * Overwrites only fields whose keys are present, writing them straight to the fields so the
   * dirty flag is not raised. A null object changes nothing.
   */
  public void saveLocationFromJSONObject(JSONObject jsonObject)
  {
    if (jsonObject != null) {
      String name = null;

      // "name" wins over "description" when both are present.
      if (jsonObject.has("name"))
        name = WebService.optString(jsonObject, "name");
      else if (jsonObject.has("description"))
        name = WebService.optString(jsonObject, "description");

      if (jsonObject.has("type"))
        mLocationType = jsonObject.optInt("type");

      // "mode" is read after "type" and may override either the type or the name. Example:
      // {"type":3,"mode":"Work"} gives type 3 and name "Work", while {"type":3,"mode":2} gives
      // type 2.
      if (jsonObject.has("mode")) {
        Object value = jsonObject.opt("mode");

        if (value != null) {
          if (value instanceof  Integer)
            mLocationType = ((Integer) value).intValue();
          else if (value instanceof String)
            name = (String) value;
        }
      }

      // "id" wins over "locationId" when both are present.
      if (jsonObject.has("id"))
        mLocationId = jsonObject.optInt("id");
      else if (jsonObject.has("locationId"))
        mLocationId = jsonObject.optInt("locationId");

      if (jsonObject.has("active"))
        mActive = jsonObject.optBoolean("active");

      if (jsonObject.has("error_code"))
        mErrorCode = jsonObject.optBoolean("error_code");

      if (jsonObject.has("trip_profiles")) {
        JSONArray tripProfiles = jsonObject.optJSONArray("trip_profiles");

        // The existing list is cleared and refilled rather than replaced, so the order of the JSON
        // array is kept.
        if (tripProfiles != null) {
          if (mTripProfiles == null)
            mTripProfiles = new ArrayList<>();
          else mTripProfiles.clear();

          for (int i = 0; i < tripProfiles.length(); i++) {
            // Each entry must be a JSON string; any other value type makes this cast throw
            // ClassCastException.
            String tripProfile = (String)tripProfiles.opt(i);

            mTripProfiles.add(tripProfile);
          }
        }
      }

      // optDouble falls back to 0.0 when the value is not numeric, and (0,0) coordinates count as
      // "no position" in haveLatitudeAndLongitude.
      if (jsonObject.has("distance"))
        mDistance = jsonObject.optDouble("distance", 0.0);

      if (jsonObject.has("lat"))
        mLatitude = jsonObject.optDouble("lat", 0.0);

      if (jsonObject.has("lng"))
        mLongitude = jsonObject.optDouble("lng", 0.0);

      // The address is always rebuilt from the same JSON object, even when no address keys are
      // present.
      mAddress = new Address(jsonObject);

      // An empty or absent name leaves the current name; a present one is passed through
      // HTML.decodeHTMLFromString first.
      if (name != null && !name.isEmpty())
        mName = HTML.decodeHTMLFromString(name).toString();
    }
  }



  /**
   * Looks up to 10 Geocoder results for the stored coordinates. For each field it keeps the first
   * non-null value across the results, then fills only the address fields that are still blank.
   * The result tells whether the address now has street, city, state and zip. Any exception,
   * including the IOException Geocoder throws when the lookup fails, yields false.
   */
  public boolean reverseGeocode(Context context)
  {
    Geocoder geocoder = new Geocoder(context);
    List<android.location.Address> addresses = null;

    try {
      addresses = geocoder.getFromLocation(getLatitude(), getLongitude(), 10);

      if (addresses != null && addresses.isEmpty() == false) {
        String addressLine1 = null, street = null, subThoroughfare = null, city = null, state = null, stateAbbr = null, zip = null;
        Iterator<android.location.Address> iterator = addresses.iterator();

        while (iterator.hasNext()) {
          android.location.Address address = iterator.next();

          if (addressLine1 == null)
            addressLine1 = address.getAddressLine(0);

          if (subThoroughfare == null)
            subThoroughfare = address.getSubThoroughfare();

          if (street == null)
            street = address.getThoroughfare();

          if (city == null)
            city = address.getLocality();

          if (state == null)
            state = address.getAdminArea();

          // Stores the abbreviation States gives for the admin area name; once non-null it is
          // kept, so later results cannot replace it.
          if (stateAbbr == null) {
            String stateName = address.getAdminArea();
            stateAbbr = States.get().abbreviationForState(stateName);
          }

          if (zip == null)
            zip = address.getPostalCode();
        }

        // Prepends the house number when the street name lacks it but the full address line has
        // it. Example: subThoroughfare "120", thoroughfare "Main St", line "120 Main St, ..."
        // gives "120 Main St".
        if (subThoroughfare != null && street != null && (street.contains(subThoroughfare) == false) && addressLine1 != null && addressLine1.contains(subThoroughfare))
          street = subThoroughfare + " " + street;

        // With no locality, the admin area name stands in as the city.
        if ((city == null || city.isEmpty()) && state != null && state.isEmpty() == false)
          city = state;

        // Values already on the address win; geocoded values only fill gaps.
        if (getAddress().getStreet() == null || getAddress().getStreet().isEmpty())
          getAddress().setStreet(street);

        if (getAddress().getCity() == null || getAddress().getCity().isEmpty())
          getAddress().setCity(city);

        if (getAddress().getState() == null || getAddress().getState().isEmpty())
          getAddress().setState(stateAbbr);

        if (getAddress().getZip() == null || getAddress().getZip().isEmpty())
          getAddress().setZip(zip);
      }

      // Also reached when no results come back, so an already complete address still returns true.
      return getAddress().hasStreetCityStateZip();
    } catch (Exception e) {
      return false;
    }
  }



  public boolean confirmAddress(Context context)
  {
    // Short-circuits: the Geocoder is only called when the address is incomplete, and then it may
    // block while it looks up the address.
    return mAddress.hasStreetCityStateZip() || reverseGeocode(context);
  }



  /**
   * Asynchronous: the result arrives as a GooglePlaceDetailsDoneMessage or
   * FailedToGetGooglePlaceDetailsMessage on the EventBus. Each path that does not reach a complete
   * street, city, state and zip, including a missing place id or a failed fetch, ends in
   * getPlaceDetailsByReverseGeocode, which runs inside the listener.
   */
  public void getPlaceDetails(Context context)
  {
    if (mGooglePlaceId != null && !mGooglePlaceId.isEmpty()) {
      final List<Place.Field> fields = Arrays.asList(Place.Field.DISPLAY_NAME, Place.Field.ID, Place.Field.LOCATION, Place.Field.FORMATTED_ADDRESS, Place.Field.ADDRESS_COMPONENTS, Place.Field.TYPES);
      FetchPlaceRequest request = FetchPlaceRequest.builder(mGooglePlaceId, fields).build();

      if (mPlacesClient == null)
        mPlacesClient = Places.createClient(context);

      // The listener writes fields directly, so place details do not raise the dirty flag.
      mPlacesClient.fetchPlace(request)
          .addOnSuccessListener((response) -> {
            if (response != null) {
              Place place = response.getPlace();

              if (place.getDisplayName() != null)
                mName = place.getDisplayName();

              if (place.getId() != null)
                mGooglePlaceId = place.getId();

              if (place.getLocation() != null) {
                mLatitude = place.getLocation().latitude;
                mLongitude = place.getLocation().longitude;
              }

              if (place.getFormattedAddress() != null)
                mAddress.setAddress(place.getFormattedAddress());

              // Any place type matching "establishment" sets the flag; nothing here clears it for
              // other places.
              if (place.getPlaceTypes() != null) {
                for (String placeType : place.getPlaceTypes()) {
                  if (placeType.equalsIgnoreCase("establishment")) {
                    mEstablishment = true;
                    break;
                  }
                }
              }

              if (place.getAddressComponents() != null) {
                StringBuilder streetBuilder1 = new StringBuilder();
                StringBuilder streetBuilder2 = new StringBuilder();
                String streetNumber = null, streetName = null, streetNameAbbr = null, city = null, localityCity = null, state = null, zip = null;

                // A component fills the slot for the first of its types that matches, then stops
                // scanning that component's types; a later component of the same type overwrites
                // an earlier one.
                for (AddressComponent addressComponent : place.getAddressComponents().asList()) {
                  boolean fetched = false;

                  for (String type : addressComponent.getTypes()) {
                    if (type.equalsIgnoreCase("street_number")) {
                      streetNumber = addressComponent.getName();
                      fetched = true;
                    } else if (type.equalsIgnoreCase("route")) {
                      streetName = addressComponent.getName();
                      streetNameAbbr = addressComponent.getShortName();
                      fetched = true;
                    } else if (type.equalsIgnoreCase("locality")) {
                      city = addressComponent.getName();
                      fetched = true;
                    } else if (type.equalsIgnoreCase("administrative_area_level_3")) {
                      localityCity = addressComponent.getName();
                      fetched = true;
                    } else if (type.equalsIgnoreCase("administrative_area_level_1")) {
                      state = addressComponent.getShortName();
                      fetched = true;
                    } else if (type.equalsIgnoreCase("postal_code")) {
                      zip = addressComponent.getShortName();
                      fetched = true;
                    }

                    if (fetched)
                      break;
                  }
                }

                // Two street forms are built: streetBuilder1 with the route's short name and
                // streetBuilder2 with its long name. Example: number "120", route "Main Street" /
                // "Main St" gives street1 "120 Main St" and street2 "120 Main Street".
                if (streetNumber != null && !streetNumber.isEmpty()) {
                  streetBuilder1.append(streetNumber);
                  streetBuilder2.append(streetNumber);
                }

                if (streetNameAbbr != null && !streetNameAbbr.isEmpty()) {
                  if (streetBuilder1.length() > 0) streetBuilder1.append(" ");
                  streetBuilder1.append(streetNameAbbr);
                }

                if (streetName != null && !streetName.isEmpty()) {
                  if (streetBuilder2.length() > 0) streetBuilder2.append(" ");
                  streetBuilder2.append(streetName);
                }

                // Locality is preferred; administrative_area_level_3 is used only when no locality
                // was found.
                if (city == null && localityCity != null)
                  city = localityCity;

                String street1 = streetBuilder1.toString();
                String street2 = streetBuilder2.toString();

                // All parts must be non-empty; each street form needs only a number or a route to
                // be non-empty. The long form becomes street and address1, and the short form is
                // kept as the alternative.
                if (zip != null && !zip.isEmpty() && city != null && !city.isEmpty() && state != null && !state.isEmpty() && !street1.isEmpty() && !street2.isEmpty()) {
                  mAddress.setStreet(street2);
                  mAddress.setAddress1(street2);
                  mAddress.setAddress1Alternative(street1);
                  mAddress.setCity(city);
                  mAddress.setState(state);
                  mAddress.setZip(zip);

                  EventBus.getDefault().post(new GooglePlaceDetailsDoneMessage());
                } else getPlaceDetailsByReverseGeocode(context);
              } else getPlaceDetailsByReverseGeocode(context);
            } else getPlaceDetailsByReverseGeocode(context);
          }).addOnFailureListener(exception -> {
            getPlaceDetailsByReverseGeocode(context);
          });
    } else getPlaceDetailsByReverseGeocode(context);
  }



  public void getPlaceDetailsByReverseGeocode(Context context)
  {
    // Coordinates of exactly (0,0) count as missing, so such a location always fails here without
    // a Geocoder call.
    if (haveLatitudeAndLongitude()) {
      if (confirmAddress(context))
        EventBus.getDefault().post(new GooglePlaceDetailsDoneMessage());
      else EventBus.getDefault().post(new FailedToGetGooglePlaceDetailsMessage());
    }
    else EventBus.getDefault().post(new FailedToGetGooglePlaceDetailsMessage());
  }



  /**
   * Sends the new name with the current address and position and changes the local name only after
   * the server call succeeds, so a failure leaves the object as it was. The response body is not
   * read. An address that cannot be confirmed fails at once, with no request.
   */
  public void rename(Context context, String name)
  {
    if (confirmAddress(context)) {
      WebService webservice = new WebService(context);

      webservice.setDownloadListener(new WebService.DownloadListener() {
        @Override
        public void onDownloadComplete(String result)
        {
          setName(name);

          EventBus.getDefault().post(new RenameLocationDoneMessage());
        }



        @Override
        public void onDownloadFailed(Exception e)
        {
          EventBus.getDefault().post(new FailedToRenameLocationMessage());
        }
      });

      // Address fields are placed as they are, so a null field goes into the map as a null value.
      Map<String, String> parms = new HashMap<>();

      parms.put("address", getAddress().getAddress());
      parms.put("city", getAddress().getCity());
      parms.put("name", name);
      parms.put("state", getAddress().getState());
      parms.put("street", getAddress().getStreet());
      parms.put("zip", getAddress().getZip());
      parms.put("id", String.valueOf(getLocationId()));
      parms.put("lat", String.valueOf(getLatitude()));
      parms.put("lng", String.valueOf(getLongitude()));
      parms.put("mode", String.valueOf(getLocationType()));

      webservice.callQummuteWebservice("/member/v2/locations/put", "POST", null, null, parms, false, null);
    }
    else EventBus.getDefault().post(new FailedToRenameLocationMessage());
  }



  /**
   * Sends the new coordinates with the current address; on success it adopts data.id from the
   * response when it is 0 or more, with -1 standing for "absent", then moves to latLng. A reply
   * that is not JSON or lacks a "data" object throws and posts the failure message instead.
   */
  public void reposition(Context context, final LatLng latLng)
  {
    // The address checked here is the current one, not one for the new position.
    if (confirmAddress(context)) {
      WebService webservice = new WebService(context);

      webservice.setDownloadListener(new WebService.DownloadListener() {
        @Override
        public void onDownloadComplete(String result)
        {
          try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            int locationId = dataObject.optInt("id", -1);

            if (locationId > -1)
              setLocationId(locationId);

            setLatitude(latLng.latitude);
            setLongitude(latLng.longitude);

            EventBus.getDefault().post(new RepositionLocationDoneMessage());
          } catch (Exception e) {
            EventBus.getDefault().post(new FailedToRepositionLocationMessage());
          }
        }



        @Override
        public void onDownloadFailed(Exception e)
        {
          EventBus.getDefault().post(new FailedToRepositionLocationMessage());
        }
      });

      Map<String, String> parms = new HashMap<>();

      parms.put("address", getAddress().getAddress());
      parms.put("city", getAddress().getCity());
      parms.put("name", getName());
      parms.put("state", getAddress().getState());
      parms.put("street", getAddress().getStreet());
      parms.put("zip", getAddress().getZip());
      parms.put("id", String.valueOf(getLocationId()));
      parms.put("lat", String.valueOf(latLng.latitude));
      parms.put("lng", String.valueOf(latLng.longitude));
      parms.put("mode", String.valueOf(getLocationType()));

      webservice.callQummuteWebservice("/member/v2/locations/put", "POST", null, null, parms, false, null);
    }
    else EventBus.getDefault().post(new FailedToRepositionLocationMessage());
  }



  /**
   * Sends the other location's address and coordinates under this location's id, name and type. On
   * success it takes over that address and position, then posts a type-specific message before
   * ChangeLocationDoneMessage. confirmAddress checks this location's own address, not the
   * argument's.
   */
  public void changeLocation(Context context, final Location location)
  {
    if (confirmAddress(context)) {
      WebService webservice = new WebService(context);

      webservice.setDownloadListener(new WebService.DownloadListener() {
        @Override
        public void onDownloadComplete(String result)
        {
          try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            int locationId = dataObject.optInt("id", -1);

            if (locationId > -1)
              setLocationId(locationId);

            // Stores the argument's Address object itself, so the two locations share it
            // afterwards.
            setAddress(location.getAddress());
            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());

            // 1 = home location, 2 = organization location
            switch (getLocationType()) {
              case 1: EventBus.getDefault().post(new HomeLocationChangedMessage());
                break;
              case 2: EventBus.getDefault().post(new com.peldaria.qummute.model.Location.OrganizationLocationChangedMessage());
                break;
            }

            // Posted for every type, after the home or organization message when one applies.
            EventBus.getDefault().post(new ChangeLocationDoneMessage());
          } catch (Exception e) {
            EventBus.getDefault().post(new FailedToChangeLocationMessage());
          }
        }



        @Override
        public void onDownloadFailed(Exception e)
        {
          EventBus.getDefault().post(new FailedToChangeLocationMessage());
        }
      });

      Map<String, String> parms = new HashMap<>();

      parms.put("address", location.getAddress().getAddress());
      parms.put("city", location.getAddress().getCity());
      parms.put("name", getName());
      parms.put("state", location.getAddress().getState());
      parms.put("street", location.getAddress().getStreet());
      parms.put("zip", location.getAddress().getZip());
      parms.put("id", String.valueOf(getLocationId()));
      parms.put("lat", String.valueOf(location.getLatitude()));
      parms.put("lng", String.valueOf(location.getLongitude()));
      parms.put("mode", String.valueOf(getLocationType()));

      webservice.callQummuteWebservice("/member/v2/locations/put", "POST", null, null, parms, false, null);
    }
    else EventBus.getDefault().post(new FailedToChangeLocationMessage());
  }



  /**
   * Compares every field, doubles with exact ==, and includes the dirty flag, so a modified
   * location differs from an unmodified one with the same data. The argument's place id, name,
   * address and trip profiles must be non-null or this throws NullPointerException.
   */
  public boolean isEqualToLocation(Location location)
  {
    if (location != null && location.getLocationId() == mLocationId && location.getGooglePlaceId().equals(mGooglePlaceId) && location.getName().equals(mName) && location.getAddress().isEqualToAddress(mAddress) && location.getLocationType() == mLocationType && location.isActive() == mActive
        && location.isErrorCode() == mErrorCode && location.getLatitude() == mLatitude && location.getLongitude() == mLongitude && location.getDistance() == mDistance && location.isEstablishment() == mEstablishment && location.getTripProfiles().equals(mTripProfiles) && location.isLocationChanged() == mLocationChanged)
      return true;

    return false;
  }



  public boolean haveLatitudeAndLongitude()
  {
    // Only (0,0) counts as missing; one non-zero coordinate is enough.
    return (mLatitude != 0.0 || mLongitude != 0.0) ? true : false;
  }



  public String displayName()
  {
    // Falls back to the full address string when the name is empty or just repeats the address.
    String uniqueLocationName = uniqueLocationName();

    if (uniqueLocationName != null && !uniqueLocationName.isEmpty())
      return uniqueLocationName;

    return getAddress().getAddress();
  }



  public String stackedNameAddress()
  {
    String string = "";
    String uniqueLocationName = uniqueLocationName();

    if (uniqueLocationName != null && !uniqueLocationName.isEmpty())
      string = string + uniqueLocationName;

    if (string.isEmpty() == false)
      string = string + "\n";

    string = string + getAddress().getAddress1();

    if (string.isEmpty() == false)
      string = string + "\n";

    string = string + getAddress().cityStateZip();

    if (string.isEmpty())
      string = getAddress().getAddress();

    if (string.isEmpty())
      string = mLatitude + "," + mLongitude;

    return string;
  }



  public String uniqueLocationName()
  {
    if (getName() != null && !getName().isEmpty() == true) {
      int value = 0;

      if (!getAddress().getAddress1().isEmpty()) {
        for (int i = 0; i < getAddress().getAddress1().length(); i++) {
          if (i >= getName().length())
            break;

          char c1 = getAddress().getAddress1().charAt(i);
          char c2 = getName().charAt(i);

          if (c1 != c2)
            break;

          value++;
        }

        Double f = (double) value / (double) getAddress().getAddress1().length();

        if (f >= .7)
          return null;
      }

      return getName();
    }

    return null;
  }



  /**
   * Returns "name, address". The name is left out when the address already contains it, ignoring
   * case; for example "Library" with "Central Library, 1 Main St" yields just the address. Both
   * mName and the address string must be non-null.
   */
  public String formattedDescription()
  {
    if (mName.isEmpty() == true && mAddress.getAddress().isEmpty() == true)
      return "";

    String formattedDescription = "";

    if (mName.isEmpty() == false && mAddress.getAddress().toLowerCase().contains(mName.toLowerCase()) == false)
      formattedDescription += mName;

    if (mAddress.getAddress().isEmpty() == false) {
      if (formattedDescription.isEmpty() == false)
        formattedDescription += ", ";

      formattedDescription += mAddress.getAddress();
    }

    if (formattedDescription.isEmpty() && haveLatitudeAndLongitude() == true) {
      formattedDescription += Format.get().numberWithSignificantDigits(mLatitude, 4);
      formattedDescription += ", " + Format.get().numberWithSignificantDigits(mLongitude, 4);
    }

    return formattedDescription;
  }



  public LatLng getLatLng()
  {
    // Builds a new LatLng on each call; changes to it do not touch this location.
    return new LatLng(getLatitude(), getLongitude());
  }



  /**
   * Leaves mEstablishment and mPlacesClient as they are.
   */
  private void resetLocation()
  {
    mLocationId = 0;
    mGooglePlaceId = "";
    mName = "";
    mAddress = new Address();
    mLocationType = 0;
    mTripProfiles = new ArrayList<>();
    mActive = false;
    mLatitude = 0.0;
    mLongitude = 0.0;
    mDistance = 0.0;
    mErrorCode = false;
    mLocationChanged = false;
  }



  public int getLocationId()
  {
    return mLocationId;
  }



  public void setLocationId(int locationId)
  {
    // Raises the dirty flag only on a real change; setting the same id again leaves it as it was.
    if (locationId != mLocationId) {
      mLocationId = locationId;
      mLocationChanged = true;
    }
  }



  public String getGooglePlaceId()
  {
    return mGooglePlaceId;
  }



  public void setGooglePlaceId(String googlePlaceId)
  {
    // A null place id is ignored, so the place id cannot be cleared through this setter.
    if (googlePlaceId != null && googlePlaceId.equals(mGooglePlaceId) == false) {
      mGooglePlaceId = googlePlaceId;
      mLocationChanged = true;
    }
  }



  public String getName()
  {
    return mName;
  }



  public void setName(String name)
  {
    if (name != null && name.equals(mName) == false) {
      mName = name;
      mLocationChanged = true;
    }
  }



  public Address getAddress()
  {
    return mAddress;
  }



  public void setAddress(Address address)
  {
    // Equality goes through isEqualToAddress; a changed address is stored as the same object, not
    // copied, and null is ignored.
    if (address != null && address.isEqualToAddress(mAddress) == false) {
      mAddress = address;
      mLocationChanged = true;
    }
  }



  public int getLocationType()
  {
    return mLocationType;
  }



  public void setLocationType(int locationType)
  {
    if (locationType != mLocationType) {
      mLocationType = locationType;
      mLocationChanged = true;
    }
  }



  public List<String> getTripProfiles()
  {
    return mTripProfiles;
  }



  public void setTripProfiles(List<String> tripProfiles)
  {
    // List.equals compares elements in order, so a reordered list counts as a change; the list is
    // stored as given, and null is ignored.
    if (tripProfiles != null && tripProfiles.equals(mTripProfiles) == false) {
      mTripProfiles = tripProfiles;
      mLocationChanged = true;
    }
  }



  public boolean isActive()
  {
    return mActive;
  }



  public void setActive(boolean active)
  {
    if (active != mActive) {
      mActive = active;
      mLocationChanged = true;
    }
  }



  public double getLatitude()
  {
    return mLatitude;
  }



  public void setLatitude(double latitude)
  {
    // Exact double comparison: any difference, however small, raises the dirty flag.
    if (latitude != mLatitude) {
      mLatitude = latitude;
      mLocationChanged = true;
    }
  }



  public double getLongitude()
  {
    return mLongitude;
  }



  public void setLongitude(double longitude)
  {
    if (longitude != mLongitude) {
      mLongitude = longitude;
      mLocationChanged = true;
    }
  }



  public double getDistance()
  {
    return mDistance;
  }



  public void setDistance(double distance)
  {
    if (distance != mDistance) {
      mDistance = distance;
      mLocationChanged = true;
    }
  }



  public boolean isEstablishment()
  {
    return mEstablishment;
  }



  public void setEstablishment(boolean establishment)
  {
    // Unlike most setters, this does not raise the dirty flag.
    mEstablishment = establishment;
  }



  public boolean isErrorCode()
  {
    return mErrorCode;
  }



  public void setErrorCode(boolean errorCode)
  {
    // Like setEstablishment, this leaves the dirty flag alone.
    mErrorCode = errorCode;
  }



  public boolean isLocationChanged()
  {
    return mLocationChanged;
  }



  public void setLocationChanged(boolean locationChanged)
  {
    // The only way to clear the flag once a setter has raised it.
    mLocationChanged = locationChanged;
  }



  /**
   * Posted when getPlaceDetails or the reverse-geocode fallback completes the address; the
   * location itself holds the new values.
   */
  public static class GooglePlaceDetailsDoneMessage
  {

  }



  /**
   * Posted when neither Places nor the Geocoder yields a complete address, or when there are no
   * coordinates to fall back on.
   */
  public static class FailedToGetGooglePlaceDetailsMessage
  {

  }



  /**
   * Posted after a successful rename, when the new name has already been applied.
   */
  public static class RenameLocationDoneMessage
  {

  }



  public static class FailedToRenameLocationMessage
  {

  }



  /**
   * Posted once the new coordinates and any returned id are stored.
   */
  public static class RepositionLocationDoneMessage
  {

  }



  public static class FailedToRepositionLocationMessage
  {

  }



  /**
   * Posted last on a successful changeLocation, after any HomeLocationChangedMessage or
   * OrganizationLocationChangedMessage.
   */
  public static class ChangeLocationDoneMessage
  {

  }



  public static class FailedToChangeLocationMessage
  {

  }



  /**
   * Posted by changeLocation only for type 1.
   */
  public static class HomeLocationChangedMessage
  {

  }



  /**
   * Posted by changeLocation only for type 2.
   */
  public static class OrganizationLocationChangedMessage
  {

  }
}
