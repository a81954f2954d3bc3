/*
 * A TextView that strokes a chosen set of its edges, by default the left, right and bottom. It
 * follows the same pattern as BorderConstraintLayout. init picks a scaled one-unit width, a gray
 * color and the flags. onDraw draws the text through the superclass and then a Path built from the
 * flags. Changing the width or color rebuilds the paint, and strokeEdges sets all four flags in
 * one call.
 */
package com.peldaria.qummute.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Device;

public class BorderTextView
        extends TextView {

    private float mStrokeWidth;
    private int mStrokeColor;
    private Paint mStrokePaint;
    private boolean mLeft;
    private boolean mRight;
    private boolean mTop;
    private boolean mBottom;
    private Path mPath;

    public BorderTextView(Context context) {
        super(context);
        init(context);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A TextView draws by default, so unlike the layout variant it needs no setWillNotDraw call.
     */
    private void init(Context context) {
        mStrokeWidth = Device.scaledDimension(1.0F);
        mStrokeColor = context.getColor(AppResources.color.colorGray);
        updateStrokePaint();
        mLeft = true;
        mTop = false;
        mRight = true;
        mBottom = true;
        mPath = new Path();
    }

    /**
     * Creates a new Paint on each call instead of editing the old one.
     */
    private void updateStrokePaint() {
        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setAntiAlias(true);
    }

    /**
     * Takes arguments in the order left, top, right, bottom, like padding and Rect; no redraw is
     * requested.
     */
    public void strokeEdges(boolean left, boolean top, boolean right, boolean bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPath.reset();
        // Edges are drawn in the order top, right, bottom, left, each as its own subpath. For a
        // 300 by 40 view with the default flags, the path runs (300,0) to (300,40), (300,40) to
        // (0,40), and (0,40) to (0,0).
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

        // Drawn after super.onDraw, so the border sits on top of the text and the background.
        canvas.drawPath(mPath, mStrokePaint);
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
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
