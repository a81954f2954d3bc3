// Stands in for MPAndroidChart's PieData (com.github.PhilJay:MPAndroidChart is not served): the one data set of a pie.
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet mDataSet;

    public PieData(PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() { return mDataSet; }
}
