/*
 * Draws a route segment that fills the whole view, either as a solid bar or, in walk mode, as a
 * column of dots. onDraw rebuilds one Path on each draw from the current size and mode and fills
 * it with mColor, which is applied to the paint only at draw time.
 */
package com.peldaria.qummute.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.peldaria.qummute.AppResources;

public class DirectionsRouteView
        extends View {

    private Paint mPaint;
    private Path mPath;
    private int mColor;
    private boolean mWalk;

    public DirectionsRouteView(Context context) {
        super(context);
        init(context);
    }

    public DirectionsRouteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DirectionsRouteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DirectionsRouteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mWalk = false;
        mColor = context.getColor(AppResources.color.colorMapRoute);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);

        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(mColor);

        mPath.reset();

        if (mWalk) {
            // The dot radius is half the width and the spacing is three radii, with the first
            // center two radii down. For a 20 px wide, 100 px tall view, circles sit at y 20, 50
            // and 80, and the loop stops at 110.
            final int segmentWidth = getWidth() / 2;
            int segment = segmentWidth + segmentWidth;
            while (segment < getHeight()) {
                mPath.addCircle(segmentWidth, segment, segmentWidth, Path.Direction.CCW);
                segment += (segmentWidth * 3);
            }
        } else {
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CCW);
        }

        canvas.drawPath(mPath, mPaint);
    }

    public boolean isWalk() {
        return mWalk;
    }

    /**
     * Neither setter calls invalidate, so a change shows at the next redraw.
     */
    public void setWalk(boolean walk) {
        mWalk = walk;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }
}
