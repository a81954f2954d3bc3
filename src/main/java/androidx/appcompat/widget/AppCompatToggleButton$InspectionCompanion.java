/*
 * Maps four tint attributes to inspector ids, then reads a toggle button's current tint values
 * under those ids; mapping must come before reading.
 */
package androidx.appcompat.widget;

import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;
import android.view.inspector.PropertyReader;

import androidx.appcompat.R;

/**
 * {@link android.view.inspector.InspectionCompanion} for {@link AppCompatToggleButton},
 * exposing its background and drawable tint properties.
 */
public final class AppCompatToggleButton$InspectionCompanion implements InspectionCompanion<AppCompatToggleButton> {
    /**
     * Set only after all four ids have been assigned in mapProperties.
     */
    private boolean mPropertiesMapped = false;
    private int mBackgroundTintId;
    private int mBackgroundTintModeId;
    private int mDrawableTintId;
    private int mDrawableTintModeId;

    /**
     * Each returned id is what readProperties passes to the reader, so each name here must stay
     * paired with its matching getter there.
     */
    public  void mapProperties(PropertyMapper propertyMapper) {
        mBackgroundTintId = propertyMapper.mapObject("backgroundTint", R.attr.backgroundTint);
        mBackgroundTintModeId = propertyMapper.mapObject("backgroundTintMode", R.attr.backgroundTintMode);
        mDrawableTintId = propertyMapper.mapObject("drawableTint", R.attr.drawableTint);
        mDrawableTintModeId = propertyMapper.mapObject("drawableTintMode", R.attr.drawableTintMode);
        mPropertiesMapped = true;
    }

    public  void readProperties(AppCompatToggleButton node, PropertyReader propertyReader) {
        // Reading before mapping would report values under unassigned ids, so it throws instead.
        if (!mPropertiesMapped) {
            throw new UninitializedPropertyMapException();
        }
        propertyReader.readObject(mBackgroundTintId, node.getBackgroundTintList());
        propertyReader.readObject(mBackgroundTintModeId, node.getBackgroundTintMode());
        // The drawable tint values come from the compound drawable getters.
        propertyReader.readObject(mDrawableTintId, node.getCompoundDrawableTintList());
        propertyReader.readObject(mDrawableTintModeId, node.getCompoundDrawableTintMode());
    }
}
