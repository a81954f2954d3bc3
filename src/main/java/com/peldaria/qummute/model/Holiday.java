/*
 * Holds one holiday parsed from a server JSON object: its name, date, whether it is observed and
 * an icon address, plus an icon drawable that callers set separately. Parsing only copies JSON
 * fields and loads nothing, so getIcon stays null until setIcon is called.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class Holiday implements Serializable {

    /* ************************************************** Member Variables ********************************************** */

    private String mName;
    private Date mDate;
    private String mIconUrl;
    private boolean mObserved;
    /**
     * Transient, so serializing a holiday drops the drawable, and a deserialized copy returns null
     * from getIcon until the icon is set again.
     */
    private transient Drawable mIcon;


    /* ************************************************** Constructors ************************************************* */

    public Holiday(Context context, JSONObject holidayJsonObject) {
        saveHolidayFromJSONObject(holidayJsonObject);
    }

    /* ************************************************** Methods ******************************************************* */

    //-------------------------------------------------------------//
    // saveHolidayFromJSONObject - save the holiday parameters from the JSONObject
    //-------------------------------------------------------------//

    public void saveHolidayFromJSONObject(JSONObject holidayJSONObject) {
        // A null object leaves name, date and icon address null and observed false, the Java
        // defaults, rather than the true default used for a missing key.
        if (holidayJSONObject != null) {
            mName = WebService.optString(holidayJSONObject, "name");

            if (holidayJSONObject.has("date")) {
                // The value is read as milliseconds since the epoch. A missing, zero, negative or
                // non-numeric value yields no positive number, so mDate stays null.
                long dateLong = holidayJSONObject.optLong("date", 0);
                if (dateLong > 0) { // If the date is formatted as a long
                    mDate = new Date(dateLong);
                }
            }

            // When the observed key is absent, the holiday counts as observed.
            mObserved = holidayJSONObject.optBoolean("observed", true);

            String iconUrl = WebService.optString(holidayJSONObject, "icon");
            // The icon address is stored only when one was returned, after passing through
            // FormCheck.checkUrlStringForQummuteServer; otherwise mIconUrl keeps its previous
            // value.
            if (iconUrl != null) {
                mIconUrl = FormCheck.checkUrlStringForQummuteServer(iconUrl);
            }

        }
    }

    /* ------------------------------------------------------------------------------------------------------ */

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    /* ------------------------------------------------------------------------------------------------------ */

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        this.mDate = date;
    }

    /* ------------------------------------------------------------------------------------------------------ */

    public boolean isObserved() {
        return mObserved;
    }

    public void setObserved(boolean observed) {
        this.mObserved = observed;
    }

    /* ------------------------------------------------------------------------------------------------------ */

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    /* ------------------------------------------------------------------------------------------------------ */

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        this.mIcon = icon;
    }
}
