// Stands in for MPAndroidChart's PieDataSet (com.github.PhilJay:MPAndroidChart is not served): slices with the gap drawn between them.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private float mSliceSpace;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /** Gap between slices, in dp. */
    public void setSliceSpace(float space) { mSliceSpace = space; }
    /**
     * Unclamped dp; MPAndroidChart clamps 0..20 and stores pixels.
     */
    public float getSliceSpace() { return mSliceSpace; }
}
