/*
 * Draws one solid rectangle over its whole area in a single color.
 */
package com.peldaria.qummute.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Result bar of a leader row: a rectangle filled with the race's color; its owner sets the width.
 */
public class SpecialEventLeaderBar
        extends View {

    /**
     * The paint draws black until setFillColor runs; anti-aliasing smooths the edges.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpecialEventLeaderBar(Context context) {
        super(context);
    }

    public SpecialEventLeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialEventLeaderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    }

    public void setFillColor(int color) {
        mPaint.setColor(color);
        // Makes onDraw run again so the new color shows without a layout change.
        invalidate();
    }
}
