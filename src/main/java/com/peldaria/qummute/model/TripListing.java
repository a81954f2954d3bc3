/*
 * Holds one trip entry. It is filled from a server JSON object field by field, built empty, or
 * copied from another instance. Parsing only writes fields whose keys are present, so the same
 * object can absorb several partial objects in turn. The integer mode drives three display
 * getters, which turn it into a label, a route line or a drawable and cache the result in a
 * transient field on first use. Those caches are neither serialized nor copied, so they are
 * rebuilt from the current mode after deserialization or copying.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.peldaria.qummute.AppResources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TripListing implements Serializable
{
	private int mTripId;                          // From id

	private Location mOrigin;                     // From origin
	private Location mDestination;                // From destination

	/**
	 * Never filled by parsing; stays null until setLocations or the copy constructor assigns it.
	 */
	private List<Location> mLocations;
	private Date mDate;                           // From date
	private int mTimeZoneId;                      // From timezone
	private int mMethod;                          // From method
	private int mMode;                            // From mode
	private int mPoints;                          // From points
	private boolean mCommute;                     // From commuting
	private int mTripProfileId;                   // From profileId
	private int mMultiModeId;                     // From rideMultiModeId


	/**
	 * Display caches, where null means not yet built. Being transient keeps them out of the
	 * serialized form, so a deserialized instance rebuilds them on the next getter call that has a
	 * Context.
	 */
	private transient Drawable mIcon;
	private transient String mTypeDescription;
	private transient String mRouteDescription;


	public TripListing()
	{
		init();
	}

	public TripListing(Context context, JSONObject jsonObject)
	{
		// init must run first, because parsing writes names into the origin and destination
		// objects it creates rather than replacing them.
		init();
		saveTripListingFromJSONObject(context, jsonObject);
	}

	public TripListing(TripListing copyFrom)
	{
		// A null source leaves the empty state from init; the three display caches are not copied.
		init();

		if (copyFrom != null)
		{
			mTripId = copyFrom.getTripId();
			mOrigin = new Location(copyFrom.getOrigin());
			mDestination = new Location(copyFrom.getDestination());
			// The new list is separate, but it holds the same Location elements as the source
			// list; a null list stays null.
			mLocations = copyFrom.getLocations() != null ? new ArrayList<Location>(copyFrom.getLocations()) : null;
			// Date is assigned by reference, so both instances point to the same Date object.
			mDate = copyFrom.getDate();
			mTimeZoneId = copyFrom.getTimeZoneId();
			mMethod = copyFrom.getMethod();
			mMode = copyFrom.getMode();
			mPoints = copyFrom.getPoints();
			mCommute = copyFrom.isCommute();
			mTripProfileId = copyFrom.getTripProfileId();
			mMultiModeId = copyFrom.getMultiModeId();
		}
	}

	private void init()
	{
		mOrigin = new Location();
		mDestination = new Location();
	}

	/**
	 * Each key is checked with has() before reading, so absent keys keep their current values and
	 * only present ones overwrite. A null object changes nothing.
	 */
	public void saveTripListingFromJSONObject(Context context, JSONObject jsonObject)
	{
		if (jsonObject != null)
		{
			if (jsonObject.has("method"))
			{
				// optInt falls back to 0 when the value cannot be read as a number, so "method":
				// "abc" stores 0, while "method": "3" stores 3.
				mMethod = jsonObject.optInt("method", 0);
			}

			if (jsonObject.has("id"))
			{
				mTripId = jsonObject.optInt("id", 0);
			}

			if (jsonObject.has("origin"))
			{
				String origin = WebService.optString(jsonObject, "origin");
				// A null or empty origin string keeps the existing name instead of clearing it.
				if (origin != null && !origin.isEmpty())
				{
					mOrigin.setName(origin);
				}
			}

			if (jsonObject.has("destination"))
			{
				String destination = WebService.optString(jsonObject, "destination");
				if (destination != null && !destination.isEmpty())
				{
					mDestination.setName(destination);
				}
			}

			if (jsonObject.has("date"))
			{
				// Date is in milliseconds
				long millis = jsonObject.optLong("date", 0L);
				// Zero or negative millis leave mDate as it was. The adjustment uses the time-zone
				// id from User, not mTimeZoneId, which is read from the separate timezone key
				// further down.
				if (millis > 0)
				{
					// Interpreted in the user's time zone
					mDate = Calendar.get().dateWithTimeZoneOffset(new Date(millis), User.get(context).getTimeZoneId());
				}
			}

			if (jsonObject.has("timezone"))
			{
				mTimeZoneId = jsonObject.optInt("timezone", 0);
			}

			if (jsonObject.has("mode"))
			{
				mMode = jsonObject.optInt("mode", 0);
			}

			if (jsonObject.has("points"))
			{
				mPoints = jsonObject.optInt("points", 0);
			}

			if (jsonObject.has("commuting"))
			{
				mCommute = jsonObject.optBoolean("commuting", false);
			}

			if (jsonObject.has("profileId"))
			{
				mTripProfileId = jsonObject.optInt("profileId", 0);
			}

			if (jsonObject.has("rideMultiModeId"))
			{
				mMultiModeId = jsonObject.optInt("rideMultiModeId", 0);
			}
		}
	}

	public int getTripId()
	{
		return mTripId;
	}

	public void setTripId(int tripId)
	{
		this.mTripId = tripId;
	}

	public Location getOrigin()
	{
		return mOrigin;
	}

	public void setOrigin(Location origin)
	{
		this.mOrigin = origin;
	}

	public Location getDestination()
	{
		return mDestination;
	}

	public void setDestination(Location destination)
	{
		this.mDestination = destination;
	}

	public List<Location> getLocations()
	{
		return mLocations;
	}

	public void setLocations(List<Location> locations)
	{
		this.mLocations = locations;
	}

	public Date getDate()
	{
		return mDate;
	}

	public void setDate(Date date)
	{
		this.mDate = date;
	}

	public int getTimeZoneId()
	{
		return mTimeZoneId;
	}

	public void setTimeZoneId(int timeZoneId)
	{
		this.mTimeZoneId = timeZoneId;
	}

	public int getMethod()
	{
		return mMethod;
	}

	public void setMethod(int method)
	{
		this.mMethod = method;
	}

	public int getMode()
	{
		return mMode;
	}

	public void setMode(int mode)
	{
		this.mMode = mode;
	}

	public int getPoints()
	{
		return mPoints;
	}

	public void setPoints(int points)
	{
		this.mPoints = points;
	}

	public boolean isCommute()
	{
		return mCommute;
	}

	public void setCommute(boolean commute)
	{
		this.mCommute = commute;
	}

	public int getTripProfileId()
	{
		return mTripProfileId;
	}

	public void setTripProfileId(int tripProfileId)
	{
		this.mTripProfileId = tripProfileId;
	}

	public int getMultiModeId()
	{
		return mMultiModeId;
	}

	public void setMultiModeId(int multiModeId)
	{
		this.mMultiModeId = multiModeId;
	}

   /**
    * Built once from the mode and cached. Later calls return the cached text even if the mode has
    * changed since, until setTypeDescription replaces it. A mode with no case here leaves the
    * cache null, so each call tries again and returns null.
    */
   public String getTypeDescription(Context context)
   {
      if (mTypeDescription == null)
      {
         switch (getMode())
         {
            case 16: // drive alone
            {
               mTypeDescription = context.getString(AppResources.string.trip_listing_textview_driving_alone);
            }
            break;

            // Codes 4, 5 and 18 share the rideshare label, matching the rideshare grouping in
            // getIcon and TripModes.
            case 4: // rideshare
            case 5:
			case 18:
            {
               mTypeDescription = context.getString(AppResources.string.trip_listing_textview_rideshare);
            }
            break;

            case 13: // transit
            {
               mTypeDescription = context.getString(AppResources.string.trip_listing_textview_transit_trip);
            }
            break;

            case 6: // bike
            {
               mTypeDescription = context.getString(AppResources.string.trip_listing_textview_biking);
            }
            break;

            case 7: // walk
            {
               mTypeDescription = context.getString(AppResources.string.trip_listing_textview_walking);
            }
            break;

            case 14: // multimode
            {
               mTypeDescription = context.getString(AppResources.string.trip_listing_textview_multimode_trip);
            }
            break;

            case 15: // brown bag lunch
            {
               mTypeDescription = context.getString(AppResources.string.trip_listing_textview_brown_bag_lunch);
            }
            break;

            case 8: // telecommute
            {
               mTypeDescription = context.getString(AppResources.string.trip_listing_textview_telecommute);
            }
            break;

            case 12: // compressed work week
            {
               mTypeDescription = context.getString(AppResources.string.trip_listing_textview_compressed_work_week);
            }
            break;

            case 17: // scooter
            {
               mTypeDescription = context.getString(AppResources.string.trip_listing_textview_scooter_trip);
            }
            break;
         }
      }

      return mTypeDescription;
   }

	/**
	 * Overrides the cached label; null makes the next getTypeDescription call rebuild it.
	 */
	public void setTypeDescription(String type)
	{
		this.mTypeDescription = type;
	}

	/**
	 * Cached like getTypeDescription. For the travel modes the text is built only when both
	 * endpoint names are non-empty; otherwise the cache stays null and the next call retries, so
	 * names set later are picked up.
	 */
	public String getRouteDescription(Context context)
	{
		if (mRouteDescription == null)
		{
			switch (getMode())
			{
				// All modes with pick-up and drop-off points
				case 6:
				case 16:
				case 14:
				case 4:
				case 5:
				case 18:
				case 17:
				case 13:
				case 7:
				{
					if (getOrigin().getName() != null && !getOrigin().getName().isEmpty() &&
						getDestination().getName() != null && !getDestination().getName().isEmpty())
					{
						// Example: origin name Home and destination name Office give Home, a
						// space, the escaped character, a space, then Office.
						mRouteDescription = getOrigin().getName() + " \u2192 " + getDestination().getName();
					}
				}
				break;

				// Modes 15, 8 and 12 show the same text as their type description, since they use
				// the same string resources.
				case 15:
				{
					mRouteDescription = context.getString(AppResources.string.trip_listing_textview_brown_bag_lunch);
				}
				break;

            case 8:
				{
					mRouteDescription = context.getString(AppResources.string.trip_listing_textview_telecommute);
				}
				break;

            case 12:
				{
					mRouteDescription = context.getString(AppResources.string.trip_listing_textview_compressed_work_week);
				}
				break;
			}
		}

		return mRouteDescription;
	}

	public void setRouteDescription(String route)
	{
		this.mRouteDescription = route;
	}

	/**
	 * Lazily resolves the drawable for the mode, following the same code groups as
	 * getTypeDescription, and caches it; an unmatched mode returns null and retries on each call.
	 */
	public Drawable getIcon(Context context)
	{
		if (mIcon == null)
		{
			switch (getMode())
			{
				case 16:
				{
					mIcon = AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_drive_alone);
				}
				break;

				case 4:
				case 5:
				case 18:
				{
					mIcon = AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_carpool);
				}
				break;

				case 13:
				{
					mIcon = AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_transit);
				}
				break;

				case 6:
				{
					mIcon = AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_bike);
				}
				break;

				case 7:
				{
					mIcon = AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_walk);
				}
				break;

				case 15:
				{
					mIcon = AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_brown_bag);
				}
				break;

				case 14:
				{
					mIcon = AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_multimode);
				}
				break;

				case 8:
				{
					mIcon = AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_telecommute);
				}
				break;

            case 12:
            {
               mIcon = AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_comp_work_week);
            }
            break;

				case 17:
				{
					mIcon = AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_scooter);
				}
				break;
			}
		}

		return mIcon;
	}

	public void setIcon(Drawable icon)
	{
		// Replaces the cached drawable; passing null makes the next getIcon call resolve it again
		// from the mode.
		this.mIcon = icon;
	}
}
