// Stands in for MPAndroidChart's PieEntry (com.github.PhilJay:MPAndroidChart is not served): a slice's value and its legend label.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String mLabel;

    public PieEntry(float value, String label) {
        super(0f, value);
        mLabel = label;
    }

    public float getValue() { return getY(); }
    public String getLabel() { return mLabel; }
}
