// Stands in for MPAndroidChart's BarEntry (com.github.PhilJay:MPAndroidChart is not served): a bar at index x of height y.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
