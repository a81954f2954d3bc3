/*
 * A ConstraintLayout that strokes a chosen subset of its four edges with a rounded, anti-aliased
 * line, by default only the right and bottom. init sets a one-unit width scaled by Device, a gray
 * color and the edge flags. onDraw rebuilds one Path on each draw from the flags and draws it with
 * mStrokePaint. Changing the width or color rebuilds the paint, while the edge setters only store
 * a flag.
 */
package com.peldaria.qummute.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Device;

public class BorderConstraintLayout
        extends ConstraintLayout {

    private float mStrokeWidth;
    private int mStrokeColor;
    /**
     * Replaced with a new object by updateStrokePaint whenever the width or color changes, never
     * edited in place.
     */
    private Paint mStrokePaint;
    private boolean mLeft;
    private boolean mRight;
    private boolean mTop;
    private boolean mBottom;
    /**
     * Reused across draws and reset at the start of each onDraw, so edges from earlier frames do
     * not pile up.
     */
    private Path mPath;

    public BorderConstraintLayout(Context context) {
        super(context);
        init(context);
    }

    public BorderConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BorderConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mStrokeWidth = Device.scaledDimension(1.0F);
        mStrokeColor = context.getColor(AppResources.color.colorGray);
        updateStrokePaint();
        mLeft = false;
        mTop = false;
        mRight = true;
        mBottom = true;
        mPath = new Path();
        setWillNotDraw(false);
    }

    private void updateStrokePaint() {
        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setAntiAlias(true);
    }

    /**
     * A ViewGroup skips onDraw unless it draws something, for example has a background or
     * setWillNotDraw(false), which init sets.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPath.reset();
        // Each edge is a separate subpath begun with moveTo, so unselected edges leave gaps
        // instead of joined corners. For a 200 by 50 view with the default flags, the path runs
        // from (200,0) to (200,50) and then from (200,50) to (0,50).
        if (mTop) {
            mPath.moveTo(0, 0);
            mPath.lineTo(getWidth(), 0);
        }
        if (mRight) {
            mPath.moveTo(getWidth(), 0);
            mPath.lineTo(getWidth(), getHeight());
        }
        if (mBottom) {
            mPath.moveTo(getWidth(), getHeight());
            mPath.lineTo(0, getHeight());
        }
        if (mLeft) {
            mPath.moveTo(0, getHeight());
            mPath.lineTo(0, 0);
        }

        // The stroke is centered on each line, so half of its width lies beyond the view's edge.
        canvas.drawPath(mPath, mStrokePaint);
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        // Rebuilds the paint but requests no redraw; the new width appears at the next draw.
        mStrokeWidth = strokeWidth;
        updateStrokePaint();
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        updateStrokePaint();
    }

    public boolean isLeft() {
        return mLeft;
    }

    /**
     * The edge setters store the flag without calling invalidate, so the border changes only when
     * something else redraws the view.
     */
    public void setLeft(boolean left) {
        mLeft = left;
    }

    public boolean isRight() {
        return mRight;
    }

    public void setRight(boolean right) {
        mRight = right;
    }

    public boolean isTop() {
        return mTop;
    }

    public void setTop(boolean top) {
        mTop = top;
    }

    public boolean isBottom() {
        return mBottom;
    }

    public void setBottom(boolean bottom) {
        mBottom = bottom;
    }
}
