/*
 * Holds one posted trip parsed from a JSON object: nested origin and destination locations, an
 * optional event destination inside the destination, flags, a member id and a date range. Parsing
 * writes only keys that are present, then derives a display title from whatever destination data
 * the object now holds. Title and message start as empty strings and ids as 0; locations and dates
 * stay null until parsed or set.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class TripPost implements Serializable
{
	private int mPostId;                   // From id

	private Location mOrigin;              // From origin
	private Location mDestination;         // From destination
	private EventDestination mEventDestination; // From destination:event_destination

	/**
	 * Never read from JSON directly; recomputed at the end of every parse.
	 */
	private String mTitle;                 // Event destination name, else destination name, else destination address
	private String mMessage;               // From message
	private boolean mTransit;              // From transit
	private boolean mBike;                 // From bike
	private boolean mWalk;                 // From walk

	private int mMemberId;                 // From member_id

	private Date mFirstDate;               // From first_date
	private Date mLastDate;                // From last_date

	private boolean mCarpoolDrive;         // From carpool_drive
	private boolean mCarpoolRide;          // From carpool_ride


	public TripPost()
	{
		init();
	}

	public TripPost(JSONObject jsonObject)
	{
		init();
		// init runs first, so title and message start empty before parsing.
		saveTripPostFromJSONObject(jsonObject);
	}

	private void init()
	{
		mPostId = 0;
		mTitle = "";
		mMessage = "";
		mMemberId = 0;
	}

	public void saveTripPostFromJSONObject(JSONObject jsonObject)
	{
		if (jsonObject != null)
		{
			if (jsonObject.has("id"))
			{
				mPostId = jsonObject.optInt("id", 0);
			}

			if (jsonObject.has("origin"))
			{
				JSONObject origin = jsonObject.optJSONObject("origin");
				// A present key whose value is not an object leaves mOrigin unchanged, possibly
				// null.
				if (origin != null)
				{
					mOrigin = new Location(origin);
				}
			}

			if (jsonObject.has("destination"))
			{
				JSONObject destination = jsonObject.optJSONObject("destination");
				if (destination != null)
				{
					mDestination = new Location(destination);

					// The event destination is read only from inside a destination object; a
					// top-level event_destination key is ignored.
					if (destination.has("event_destination"))
					{
						JSONObject eventDestination = destination.optJSONObject("event_destination");
						if (eventDestination != null)
						{
							mEventDestination = new EventDestination(eventDestination);
						}
					}
				}
			}

			if (jsonObject.has("message"))
			{
				mMessage = WebService.optString(jsonObject, "message");
			}

			if (jsonObject.has("transit"))
			{
				mTransit = jsonObject.optBoolean("transit", false);
			}

			if (jsonObject.has("bike"))
			{
				mBike = jsonObject.optBoolean("bike", false);
			}

			if (jsonObject.has("walk"))
			{
				mWalk = jsonObject.optBoolean("walk", false);
			}

			if (jsonObject.has("member_id"))
			{
				mMemberId = jsonObject.optInt("member_id", 0);
			}

			// Dates of 0 are not to be used.
			if (jsonObject.has("first_date"))
			{
				long millis = jsonObject.optLong("first_date", 0L);
				// Zero or negative millis leave the previous date in place; the millis are used as
				// given, with no time-zone shift.
				if (millis > 0)
				{
					mFirstDate = new Date(millis);
				}
			}

			if (jsonObject.has("last_date"))
			{
				long millis = jsonObject.optLong("last_date", 0L);
				if (millis > 0)
				{
					mLastDate = new Date(millis);
				}
			}

			if (jsonObject.has("carpool_drive"))
			{
				mCarpoolDrive = jsonObject.optBoolean("carpool_drive", false);
			}

			if (jsonObject.has("carpool_ride"))
			{
				mCarpoolRide = jsonObject.optBoolean("carpool_ride", false);
			}

			// Title
			if (mEventDestination != null &&
				mEventDestination.getName() != null && !mEventDestination.getName().isEmpty())
			{
				// Runs last, so it sees the locations parsed above. The order is a non-empty event
				// name, else a non-empty destination name, else the destination's address text.
				// Example: an empty event name with destination name Office gives Office; if the
				// destination is null, the title keeps its previous value.
				mTitle = mEventDestination.getName();
			}
			else
			{
				if (mDestination != null)
				{
					if (mDestination.getName() != null && !mDestination.getName().isEmpty())
					{
						mTitle = mDestination.getName();
					}
					else
					{
						mTitle = mDestination.getAddress().getAddress();
					}
				}
			}
		}
	}

	public int getPostId()
	{
		return mPostId;
	}

	public void setPostId(int postId)
	{
		this.mPostId = postId;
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

	public EventDestination getEventDestination()
	{
		return mEventDestination;
	}

	public void setEventDestination(EventDestination eventDestination)
	{
		// Changes the event destination only; the title is not updated until the next parse.
		this.mEventDestination = eventDestination;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		// A later parse recomputes the title whenever destination data exists, overwriting a value
		// set here.
		this.mTitle = title;
	}

	public String getMessage()
	{
		return mMessage;
	}

	public void setMessage(String message)
	{
		this.mMessage = message;
	}

	public boolean isTransit()
	{
		return mTransit;
	}

	public void setTransit(boolean transit)
	{
		this.mTransit = transit;
	}

	public boolean isBike()
	{
		return mBike;
	}

	public void setBike(boolean bike)
	{
		this.mBike = bike;
	}

	public boolean isWalk()
	{
		return mWalk;
	}

	public void setWalk(boolean walk)
	{
		this.mWalk = walk;
	}

	public int getMemberId()
	{
		return mMemberId;
	}

	public void setMemberId(int memberId)
	{
		this.mMemberId = memberId;
	}

	public Date getFirstDate()
	{
		return mFirstDate;
	}

	public void setFirstDate(Date firstDate)
	{
		this.mFirstDate = firstDate;
	}

	public Date getLastDate()
	{
		return mLastDate;
	}

	public void setLastDate(Date lastDate)
	{
		this.mLastDate = lastDate;
	}

	public boolean isCarpoolDrive()
	{
		return mCarpoolDrive;
	}

	public void setCarpoolDrive(boolean carpoolDrive)
	{
		this.mCarpoolDrive = carpoolDrive;
	}

	public boolean isCarpoolRide()
	{
		return mCarpoolRide;
	}

	public void setCarpoolRide(boolean carpoolRide)
	{
		this.mCarpoolRide = carpoolRide;
	}
}
