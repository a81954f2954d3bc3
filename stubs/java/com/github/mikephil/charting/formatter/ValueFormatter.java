// Stands in for MPAndroidChart's ValueFormatter (com.github.PhilJay:MPAndroidChart is not served): turns axis values into label text.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

public class ValueFormatter {
    private final DecimalFormat mFormat = new DecimalFormat("#,##0.#");

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    /**
     * One decimal, grouped; MPAndroidChart returns String.valueOf(value).
     */
    public String getFormattedValue(float value) {
        return mFormat.format(value);
    }
}
