/*
 * Lazily builds and caches one TripMode per trip category, and maps integer mode codes to them.
 * Access goes through the get() singleton. Each category getter creates its TripMode on the first
 * call that passes a non-null Context, reading names and drawable from that Context, and returns
 * the same instance afterwards. tripModeForMode dispatches a code to the matching getter, so once
 * a category is built, both routes return the same object for it.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import androidx.appcompat.content.res.AppCompatResources;

import com.peldaria.qummute.AppResources;

public class TripModes
{
   /**
    * Created on the first get() call and kept in this static field from then on; nothing resets
    * it.
    */
   private static TripModes sTripModes;

   /**
    * Each field stays null until its getter succeeds with a Context, then holds that mode for all
    * later calls, whatever Context they pass.
    */
   private TripMode mRideshare;
   private TripMode mTransit;
   private TripMode mBike;
   private TripMode mWalk;
   private TripMode mMultimode;
   private TripMode mTelecommute;
   private TripMode mBrownBag;
   private TripMode mCompressedWeek;
   private TripMode mDriveAlone;
   private TripMode mScooter;

   /**
    * Singleton factory method to retrieve the instance of this class.
    *
    * @return the instance of this class
    */
   public static TripModes get()
   {
      // The constructor is private, so this check is the only place an instance is created.
      if (sTripModes == null)
      {
         sTripModes = new TripModes();
      }

      return sTripModes;
   }

   private TripModes()
   {
   }

   /**
    * Returns null for any code without a case, such as 0, and also when the category has not been
    * built yet and context is null. Codes 4, 5 and 18 all return the rideshare TripMode, whose
    * getMode() is 5, so a caller passing 4 or 18 gets back a mode of 5.
    */
   public TripMode tripModeForMode(Context context, int mode)
   {
      TripMode tripMode = null;

      switch (mode)
      {
         case 4:
         case 5:
         case 18:
         {
            tripMode = getRideshare(context);
         }
         break;

         case 13:
         {
            tripMode = getTransit(context);
         }
         break;

         case 6:
         {
            tripMode = getBike(context);
         }
         break;

         case 7:
         {
            tripMode = getWalk(context);
         }
         break;

         case 14:
         {
            tripMode = getMultimode(context);
         }
         break;

         case 8:
         {
            tripMode = getTelecommute(context);
         }
         break;

         case 15:
         {
            tripMode = getBrownBag(context);
         }
         break;

         case 12:
         {
            tripMode = getCompressedWeek(context);
         }
         break;

         case 16:
         {
            tripMode = getDriveAlone(context);
         }
         break;

         case 17:
         {
            tripMode = getScooter(context);
         }
         break;
      }

      return tripMode;
   }

   public TripMode getRideshare(Context context)
   {
      // With a null context and nothing cached, returns null; the same rule holds for every getter
      // below. Both names use the same string, unlike multimode and brown bag.
      if (mRideshare == null && context != null)
      {
         // The drawable and its resource id are stored together, so callers can use either the
         // loaded Drawable or the id.
         mRideshare = new TripMode(5,
            context.getString(AppResources.string.trip_modes_carpool_or_vanpool),
            context.getString(AppResources.string.trip_modes_carpool_or_vanpool),
            AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_carpool),
            AppResources.drawable.ic_trip_carpool);
      }

      return mRideshare;
   }

   public TripMode getTransit(Context context)
   {
      if (mTransit == null && context != null)
      {
         mTransit = new TripMode(13,
            context.getString(AppResources.string.trip_modes_transit),
            context.getString(AppResources.string.trip_modes_transit),
            AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_transit),
            AppResources.drawable.ic_trip_transit);
      }

      return mTransit;
   }

   public TripMode getBike(Context context)
   {
      if (mBike == null && context != null)
      {
         mBike = new TripMode(6,
            context.getString(AppResources.string.trip_modes_bike),
            context.getString(AppResources.string.trip_modes_bike),
            AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_bike),
            AppResources.drawable.ic_trip_bike);
      }

      return mBike;
   }

   public TripMode getWalk(Context context)
   {
      if (mWalk == null && context != null)
      {
         mWalk = new TripMode(7,
            context.getString(AppResources.string.trip_modes_walk),
            context.getString(AppResources.string.trip_modes_walk),
            AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_walk),
            AppResources.drawable.ic_trip_walk);
      }

      return mWalk;
   }

   public TripMode getMultimode(Context context)
   {
      if (mMultimode == null && context != null)
      {
         // The short name uses a separate resource from the full name.
         mMultimode = new TripMode(14,
            context.getString(AppResources.string.trip_modes_multimode),
            context.getString(AppResources.string.trip_modes_multimode_short),
            AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_multimode),
            AppResources.drawable.ic_trip_multimode);
      }

      return mMultimode;
   }

   public TripMode getTelecommute(Context context)
   {
      if (mTelecommute == null && context != null)
      {
         mTelecommute = new TripMode(8,
            context.getString(AppResources.string.trip_modes_telecommute),
            context.getString(AppResources.string.trip_modes_telecommute),
            AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_telecommute),
            AppResources.drawable.ic_trip_telecommute);
      }

      return mTelecommute;
   }

   public TripMode getBrownBag(Context context)
   {
      if (mBrownBag == null && context != null)
      {
         // Like multimode, the short name comes from its own resource.
         mBrownBag = new TripMode(15,
            context.getString(AppResources.string.trip_modes_brown_bag),
            context.getString(AppResources.string.trip_modes_brown_bag_short),
            AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_brown_bag),
            AppResources.drawable.ic_trip_brown_bag);
      }

      return mBrownBag;
   }

   public TripMode getCompressedWeek(Context context)
   {
      if (mCompressedWeek == null && context != null)
      {
         mCompressedWeek = new TripMode(12,
            context.getString(AppResources.string.trip_modes_compressed_week),
            context.getString(AppResources.string.trip_modes_compressed_week),
            AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_comp_work_week),
            AppResources.drawable.ic_trip_comp_work_week);
      }

      return mCompressedWeek;
   }

   public TripMode getDriveAlone(Context context)
   {
      if (mDriveAlone == null && context != null)
      {
         // Built with code 16, matching the code that tripModeForMode and TripListing map to the
         // drive-alone resources.
         mDriveAlone = new TripMode(16,
            context.getString(AppResources.string.trip_modes_drive_alone),
            context.getString(AppResources.string.trip_modes_drive_alone),
            AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_drive_alone),
            AppResources.drawable.ic_trip_drive_alone);
      }

      return mDriveAlone;
   }

   public TripMode getScooter(Context context)
   {
      if (mScooter == null && context != null)
      {
         // Built with code 17; like the others, its strings are read once at creation and not
         // refreshed afterwards.
         mScooter = new TripMode(17,
            context.getString(AppResources.string.trip_modes_scooter),
            context.getString(AppResources.string.trip_modes_scooter),
            AppCompatResources.getDrawable(context, AppResources.drawable.ic_trip_scooter),
            AppResources.drawable.ic_trip_scooter);
      }

      return mScooter;
   }
}
