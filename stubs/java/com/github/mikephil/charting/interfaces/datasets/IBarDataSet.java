// Stands in for MPAndroidChart's IBarDataSet (com.github.PhilJay:MPAndroidChart is not served).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {
    int getEntryCount();
    BarEntry getEntryForIndex(int index);
    String getLabel();
    int getColor(int index);
    boolean isDrawValuesEnabled();
}
