// Stands in for MPAndroidChart's Legend (com.github.PhilJay:MPAndroidChart is not served): where the legend goes and its entries (custom, or taken from the data).
package com.github.mikephil.charting.components;

import java.util.List;

public class Legend extends ComponentBase {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }
    /**
     * Only two of MPAndroidChart's forms; its NONE, EMPTY, DEFAULT and LINE are absent.
     */
    public enum LegendForm { SQUARE, CIRCLE }

    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private LegendForm mForm = LegendForm.SQUARE;
    private boolean mDrawInside;
    private float mXEntrySpace = 6f;
    private List<LegendEntry> mCustom;

    public void setVerticalAlignment(LegendVerticalAlignment alignment) { mVerticalAlignment = alignment; }
    public LegendVerticalAlignment getVerticalAlignment() { return mVerticalAlignment; }
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) { mHorizontalAlignment = alignment; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return mHorizontalAlignment; }
    public void setOrientation(LegendOrientation orientation) { mOrientation = orientation; }
    public LegendOrientation getOrientation() { return mOrientation; }
    public void setForm(LegendForm form) { mForm = form; }
    public LegendForm getForm() { return mForm; }
    public void setDrawInside(boolean drawInside) { mDrawInside = drawInside; }
    public boolean isDrawInsideEnabled() { return mDrawInside; }
    public void setXEntrySpace(float space) { mXEntrySpace = space; }
    public float getXEntrySpace() { return mXEntrySpace; }
    /**
     * Keeps the caller's list, where MPAndroidChart copies it and marks the legend custom.
     */
    public void setCustom(List<LegendEntry> entries) { mCustom = entries; }
    public List<LegendEntry> getCustom() { return mCustom; }
}
