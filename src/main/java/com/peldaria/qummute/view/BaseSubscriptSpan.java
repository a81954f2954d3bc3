package com.peldaria.qummute.view;

import android.text.style.SubscriptSpan;

/**
 * Lowers text to subscript; paired with BaseSpans.SubscriptSizeSpan, as in CO2.
 */
public class BaseSubscriptSpan
        extends SubscriptSpan {
}
