/*
 * Spinner whose performClick sets a flag that stays true for the life of the view.
 */
package com.peldaria.qummute.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that remembers whether the user has touched it. Owners forward touches to performClick,
 * so userMadeSelection tells a user's choice from the callback fired by setSelection.
 */
public class BaseSpinner
        extends AppCompatSpinner {

    /**
     * Never cleared once set, so after the first touch every later selection callback, including
     * those caused by setSelection, reports a user choice.
     */
    private boolean mUserMadeSelection;

    public BaseSpinner(Context context) {
        super(context);
    }

    public BaseSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        mUserMadeSelection = true;
        return super.performClick();
    }

    public boolean userMadeSelection() {
        return mUserMadeSelection;
    }
}
