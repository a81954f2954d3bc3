// Stands in for MPAndroidChart's AxisBase (com.github.PhilJay:MPAndroidChart is not served): an axis's labels, range and formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase extends ComponentBase {
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;
    private boolean mDrawGridLines = true;
    private ValueFormatter mValueFormatter = new ValueFormatter();
    private Float mAxisMinimum;
    private float mGranularity;
    private int mLabelCount = 6;

    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }
    public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }
    /**
     * The library's getter returns the labels flag alone, without the enabled check.
     */
    public boolean isDrawLabelsEnabled() { return mEnabled && mDrawLabels; }
    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }
    public void setValueFormatter(ValueFormatter formatter) { mValueFormatter = formatter; }
    public ValueFormatter getValueFormatter() { return mValueFormatter; }
    public void setAxisMinimum(float min) { mAxisMinimum = min; }
    public float getAxisMinimum(float dataMin) { return mAxisMinimum != null ? mAxisMinimum : Math.min(0f, dataMin); }
    public void setGranularity(float granularity) { mGranularity = granularity; }
    public float getGranularity() { return mGranularity; }
    /**
     * Counts above 25 stay as given; the library caps them at 25.
     */
    public void setLabelCount(int count) { mLabelCount = Math.max(2, count); }
    public int getLabelCount() { return mLabelCount; }
}
