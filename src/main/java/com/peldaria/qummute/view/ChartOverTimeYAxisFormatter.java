/*
 * Labels the Y axis only at whole-number values, formatted with no fractional digits, and leaves
 * fractional positions blank.
 */
package com.peldaria.qummute.view;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class ChartOverTimeYAxisFormatter
        extends ValueFormatter {

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        if ((int) value == value) {
            return Format.get().numberWithSignificantDigits(value, 0);
        }
        return "";
    }
}
