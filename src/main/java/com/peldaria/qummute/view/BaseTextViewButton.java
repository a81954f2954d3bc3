/*
 * AppCompatTextView subclass that adds only the three standard View constructors.
 */
package com.peldaria.qummute.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView used as a button, built in code or from XML.
 */
public class BaseTextViewButton
        extends AppCompatTextView {

    public BaseTextViewButton(Context context) {
        super(context);
    }

    /**
     * This two-argument form is the one the layout inflater calls; without it the view could not
     * be declared in XML.
     */
    public BaseTextViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTextViewButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
