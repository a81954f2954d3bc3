/*
 * Immutable description of one trip mode: its code, long and short names, a ready Drawable and
 * that drawable's resource id, with a helper that builds a label prefixed by the icon.
 */
package com.peldaria.qummute.model;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class TripMode
{
   private final int mMode;
   private final String mFullName;
   private final String mShortName;
   private final Drawable mIcon;
   private final int mIconResource;

   public TripMode (int mode, String fullName, String shortName, Drawable icon, int iconResource)
   {
      mMode = mode;
      mFullName = fullName;
      mShortName = shortName;
      mIcon = icon;
      mIconResource = iconResource;
   }

   /**
    * Returns a SpannableString of full name, followed by the detail text
    */
   public SpannableString nameWithIcon(String fullName, String detailText)
   {
      // A null or empty name falls back to the stored full name. Example: "Bike" with detail "2
      // mi" gives five spaces followed by Bike (2 mi). The icon covers the first three spaces,
      // leaving two as a gap before the text.
      if (fullName == null || fullName.isEmpty())
      {
         fullName = getFullName();
      }

      String name = fullName;
      if (detailText != null && !detailText.isEmpty())
      {
         name += " (" + detailText + ")";
      }

      // Leading spaces, the first three of which are replaced by the icon
      SpannableString ss = new SpannableString("     " + name);

      // Size the icon to 20dp
      int indicatorLength = (int) Device.scaledDimension(20.0F);
      int indicatorWidth = indicatorLength;

      // setBounds changes the one Drawable this object holds, so every user of getIcon sees the
      // new bounds.
      getIcon().setBounds(0, 0, indicatorWidth, indicatorLength);
      ImageSpan span = new ImageSpan(getIcon(), ImageSpan.ALIGN_BOTTOM);
      ss.setSpan(span, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

      return ss;
   }

   public int getMode()
   {
      return mMode;
   }

   public String getFullName()
   {
      return mFullName;
   }

   public String getShortName()
   {
      return mShortName;
   }

   public Drawable getIcon()
   {
      return mIcon;
   }

   public int getIconResource()
   {
      return mIconResource;
   }
}
