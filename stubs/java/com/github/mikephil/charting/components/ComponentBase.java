// Stands in for MPAndroidChart's ComponentBase (com.github.PhilJay:MPAndroidChart is not served): a chart part that can be switched off, with its text style.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Text sizes are stored unclamped here; the library keeps them between 6 and 24 dp.
 */
public class ComponentBase {
    protected boolean mEnabled = true;
    protected int mTextColor = Color.BLACK;
    protected float mTextSize = 10f;
    protected float mXOffset = 5f;

    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public boolean isEnabled() { return mEnabled; }
    public void setTextColor(int color) { mTextColor = color; }
    public int getTextColor() { return mTextColor; }
    /** Text size in dp. */
    public void setTextSize(float size) { mTextSize = size; }
    public float getTextSize() { return mTextSize; }
    public void setXOffset(float offset) { mXOffset = offset; }
    public float getXOffset() { return mXOffset; }
}
