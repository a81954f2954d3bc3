/*
 * Factory methods for text spans reused in benefit explanations; each call returns a new span.
 */
package com.peldaria.qummute.view;

import android.content.res.Resources;
import android.text.style.RelativeSizeSpan;
import android.text.style.TabStopSpan;
import android.util.TypedValue;

/**
 * Spans shared by the benefit explanations.
 */
public class BaseSpans {

    /**
     * Tab stop for the tab-separated columns of a benefit explanation.
     */
    public static TabStopSpan BenefitTabStopSpan() {
        // 40 dp converted to pixels with the system display density and truncated to an int: at
        // density 2.0 the tab stop sits at 80 px.
        return new TabStopSpan.Standard((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Smaller text for a subscript, such as the 2 of CO2.
     */
    public static RelativeSizeSpan SubscriptSizeSpan() {
        return new RelativeSizeSpan(0.7f);
    }

    private BaseSpans() {}
}
