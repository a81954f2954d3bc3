// Stands in for MPAndroidChart's DataSet (com.github.PhilJay:MPAndroidChart is not served): a labelled list of entries with their colors.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DataSet<T extends Entry> {
    private final List<T> mEntries;
    private final String mLabel;
    private List<Integer> mColors = new ArrayList<>(List.of(Color.rgb(140, 234, 255)));
    private boolean mDrawValues = true;

    public DataSet(List<T> entries, String label) {
        // A null list is kept, so getEntryCount throws; MPAndroidChart substitutes an empty list.
        mEntries = entries;
        mLabel = label;
    }

    public int getEntryCount() { return mEntries.size(); }
    public T getEntryForIndex(int index) { return mEntries.get(index); }
    public String getLabel() { return mLabel; }
    public void setColor(int color) { mColors = new ArrayList<>(List.of(color)); }
    public void setColors(List<Integer> colors) { mColors = colors; }
    /** Colors repeat over the entries when there are fewer colors than entries. */
    public int getColor(int index) { return mColors.get(index % mColors.size()); }
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    public boolean isDrawValuesEnabled() { return mDrawValues; }
}
