/*
 * Holds one day-off date with a display name and icon; when unset, both are filled from the
 * Context the first time they are read.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.peldaria.qummute.AppResources;

import java.io.Serializable;
import java.util.Date;

/**
 * Keeps the Context and the icon in transient fields, so neither is serialized; the icon is
 * loaded lazily from the Context.
 */
public class DayOff implements Serializable
{
    private String mName;
    private transient Context mContext;
    private Date mDate;
    private transient Drawable mIcon;

    public DayOff(Context context, Date date)
    {
        super();

        mContext = context;
        mDate = date;
    }

    /**
     * Copies field references, so the copy shares the same Date and Drawable objects; reading the
     * source's icon may load it first. A null argument leaves every field null.
     */
    public DayOff(DayOff dayOff)
    {
        super();

        if (dayOff != null)
        {
            mContext = dayOff.getContext();
            mName = dayOff.getName();
            mDate = dayOff.getDate();
            mIcon = dayOff.getIcon();
        }
    }

    public Context getContext()
    {
        return mContext;
    }

    /**
     * The first read without a name falls back to the localized day-off label, which needs a
     * non-null mContext; a deserialized instance has none, because the field is transient.
     */
    public String getName() {
        if (mName == null)
        {
            mName = mContext.getString(AppResources.string.global_textview_label_day_off);
        }

        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    /**
     * Loaded lazily from the Context, which must be non-null.
     */
    public Drawable getIcon() {
        if (mIcon == null)
        {
            mIcon = ContextCompat.getDrawable(mContext, AppResources.drawable.ic_day_off);
        }

        return mIcon;
    }

    public void setIcon(Drawable icon) {
        this.mIcon = icon;
    }
}
