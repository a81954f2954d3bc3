/*
 * Draws, behind a LinearLayout's contents, a rounded rectangle with a small downward notch
 * centered on its bottom edge, giving a callout-bubble outline. init sets the sizes and the fill
 * and stroke paints. onSizeChanged only marks the cached geometry as stale. onDraw calls
 * updatePointsToDraw when the geometry is stale, traces the eight rectangle points and three notch
 * points into one reused Path, and draws the fill and then the stroke. onDraw reads both point
 * lists by fixed index, so updatePointsToDraw must fill them in that order before the first draw.
 */
package com.peldaria.qummute.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Device;

import java.util.ArrayList;
import java.util.List;

public class MapInfoView extends LinearLayout {
    /**
     * Index order matters: onDraw reads 0–7 as fixed corner and edge points, going clockwise from
     * the top left.
     */
    private final List<PointF> mRoundedRectPts = new ArrayList<PointF>();
    /**
     * Holds the right base, the tip and the left base of the notch, in that order, as used by
     * onDraw.
     */
    private final List<PointF> mNotchPts = new ArrayList<PointF>();
    private Paint mFillPaint, mStrokePaint;
    /**
     * All sizes are in pixels and set once in init; mNotchWidth is always 1.6 times mNotchHeight.
     */
    private float mStrokeWidth, mCornerRadius, mNotchWidth, mNotchWidthHalf, mNotchHeight;
    /**
     * Only the bottom inset is non-zero; it reserves a strip the height of the notch below the
     * rectangle, so the notch tip lands near the bottom edge of the view.
     */
    private Rect mNotchOffsets;
    /**
     * Set true by init and onSizeChanged and cleared by updatePointsToDraw; this prevents the
     * point math from running on every frame.
     */
    private boolean mNeedToUpdatePoints;
    Path mPath = new Path();

    public MapInfoView(Context context) {
        super(context);
        // All three constructors end in init, so sizes and paints exist however the view is
        // created.
        init(context);
    }

    public MapInfoView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        init(pContext);
    }

    public MapInfoView(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
        init(pContext);
    }

    private void init(Context pContext) {
        // Calculate stroke width and scale it to device density
        mStrokeWidth = Device.scaledDimension(1);

        // Calculate corner radius and scale to device density
        mCornerRadius = Device.scaledDimension(8);

        // Calculate notch height and scale to device density
        mNotchHeight = Device.scaledDimension(12);

        // Get width which is 60% bigger than height
        mNotchWidth = mNotchHeight * 1.6f;

        // Change notch width to half
        mNotchWidthHalf = mNotchWidth / 2;

        // Init fill paint, ensure fill style, set color
        mFillPaint = new Paint();
        mFillPaint.setStyle(Paint.Style.FILL);
        // Fill and stroke use two separate color resources, so the outline can differ from the
        // interior.
        mFillPaint.setColor(pContext.getColor(AppResources.color.colorWhite));

        // Init stroke paint, ensure line style, set color
        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setColor(pContext.getColor(AppResources.color.colorGrayLight));
        // A stroke is centered on the path, so the points are inset by half this width to keep the
        // outline inside the view bounds.
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setAntiAlias(true);

        // Set notch offsets to zero except for bottom coordinate
        mNotchOffsets = new Rect(0, 0, 0, (int) mNotchHeight);

        // Ensure we will update points to draw
        mNeedToUpdatePoints = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cached points depend on width and height, so a new size must trigger a recalculation
        // on the next draw.
        mNeedToUpdatePoints = true;
    }

    @Override
    protected void onDraw(Canvas pCanvas) {
        // Call parent's onDraw
        super.onDraw(pCanvas);

        // If we need to update points to draw
        if (mNeedToUpdatePoints)
            updatePointsToDraw(getWidth(), getHeight());        // Update the points with canvas width and height

        // Reuse the path, just reset it
        mPath.reset();

        // Upper left quarter of circle
        mPath.arcTo(mRoundedRectPts.get(0).x, mRoundedRectPts.get(1).y, mRoundedRectPts.get(1).x + mCornerRadius, mRoundedRectPts.get(0).y + mCornerRadius, 180, 90, false);

        // Top line
        mPath.lineTo(mRoundedRectPts.get(2).x, mRoundedRectPts.get(2).y);

        // Upper right quarter of circle
        mPath.arcTo(mRoundedRectPts.get(2).x - mCornerRadius, mRoundedRectPts.get(2).y, mRoundedRectPts.get(3).x, mRoundedRectPts.get(3).y + mCornerRadius, 270, 90, false);

        // Right line
        mPath.lineTo(mRoundedRectPts.get(4).x, mRoundedRectPts.get(4).y);

        // Lower right quarter of circle
        mPath.arcTo(mRoundedRectPts.get(5).x - mCornerRadius, mRoundedRectPts.get(4).y - mCornerRadius, mRoundedRectPts.get(4).x, mRoundedRectPts.get(5).y, 0, 90, false);

        // Notch
        mPath.lineTo(mNotchPts.get(0).x, mNotchPts.get(0).y);
        // The path goes from the end of the lower-right arc to the notch's right base, down to the
        // tip, and back up to the left base before the bottom line continues left.
        mPath.lineTo(mNotchPts.get(1).x, mNotchPts.get(1).y);
        mPath.lineTo(mNotchPts.get(2).x, mNotchPts.get(2).y);

        // Bottom line
        mPath.lineTo(mRoundedRectPts.get(6).x, mRoundedRectPts.get(6).y);

        // Lower left quarter of circle
        mPath.arcTo(mRoundedRectPts.get(7).x, mRoundedRectPts.get(7).y - mCornerRadius, mRoundedRectPts.get(6).x + mCornerRadius, mRoundedRectPts.get(6).y, 90, 90, false);

        // Left line
        mPath.lineTo(mRoundedRectPts.get(0).x, mRoundedRectPts.get(0).y);

        // Close path using Path.Close()
        mPath.close();

        // Draw fill first
        pCanvas.drawPath(mPath, mFillPaint);

        // Draw stroke last
        pCanvas.drawPath(mPath, mStrokePaint);
    }

    /**
     * Generates all rounded points and notch points
     *
     * @param pWidth  Canvas width
     * @param pHeight Canvas height
     */
    private void updatePointsToDraw(int pWidth, int pHeight) {
        // Rounded rectangle points in clockwise order from top left
        final PointF P0 = new PointF();     // Top Left, Start Point
        // Despite the control-point labels, these are the two ends of each straight edge; onDraw
        // uses them as arc bounds and line ends.
        final PointF P1 = new PointF();     // Top Left, Corner CP1
        final PointF P2 = new PointF();     // Top Right, Corner CP1
        final PointF P3 = new PointF();     // Top Right Corner, CP2
        final PointF P4 = new PointF();     // Bottom Right, Corner CP1
        final PointF P5 = new PointF();     // Bottom Right Corner, CP2
        final PointF P6 = new PointF();     // Bottom Left, Corner CP1
        final PointF P7 = new PointF();     // Bottom Left Corner, CP2

        // Notch points going clockwise from right
        final PointF NP0 = new PointF();    // Right Notch Point, Bottom right side
        final PointF NP1 = new PointF();    // Notch tip
        final PointF NP2 = new PointF();    // Left Notch Point, Bottom left side

        // Get half of our stroke
        float mStrokeHalf = mStrokeWidth / 2;

        // Start top-left
        P0.set(mStrokeHalf + 0 + mNotchOffsets.left, mCornerRadius + 0 + mNotchOffsets.top);

        // First control point of quadrant
        P1.set(mCornerRadius + mNotchOffsets.left, mStrokeHalf + 0 + mNotchOffsets.top);

        //
        // Top line
        //

        // Second control point of quadrant
        P2.set(pWidth - mCornerRadius - mNotchOffsets.right, mStrokeHalf + 0 + mNotchOffsets.top);

        // Top right 3rd control point
        P3.set(pWidth - mStrokeHalf - mNotchOffsets.right, mCornerRadius + 0 + mNotchOffsets.top);

        //
        // Right line
        //

        // Bottom right 4th control point
        P4.set(pWidth - mStrokeHalf - mNotchOffsets.right, pHeight - mCornerRadius - mNotchOffsets.bottom);

        // Bottom right 5th control point
        P5.set(pWidth - mCornerRadius - mNotchOffsets.right, pHeight - mStrokeHalf - mNotchOffsets.bottom);

        //
        // Bottom line
        //

        // Bottom left 6th control point
        P6.set(mCornerRadius + mNotchOffsets.left, pHeight - mStrokeHalf - mNotchOffsets.bottom);


        // Bottom left 7th control point
        P7.set(0 + mStrokeHalf + mNotchOffsets.left, pHeight - mCornerRadius - mNotchOffsets.bottom);

        // Notch point, halfway from left to right
        NP1.x = P6.x + (P5.x - P6.x) / 2;
        // For width 200, height 100, stroke 2, radius 16 and notch height 24: P6 = (16, 75), P5.x
        // = 184, so the tip is at (100, 99), half a stroke above the bottom edge.
        NP1.y = P6.y + mNotchHeight;    // Pointing down

        // Notch left point
        NP2.x = NP1.x - mNotchWidthHalf;
        // With a notch width of 38.4, the left base is at x = 80.8 and the right base at x =
        // 119.2, both on the rectangle's bottom line.
        NP2.y = P6.y;

        // Notch right point
        NP0.x = NP2.x + mNotchWidth;
        NP0.y = P6.y;

        // Ensure list is empty
        mRoundedRectPts.clear();

        // Add points to list
        mRoundedRectPts.add(P0);
        // Both lists are cleared and refilled with new PointF objects, so the indices onDraw uses
        // always refer to this call's values.
        mRoundedRectPts.add(P1);
        mRoundedRectPts.add(P2);
        mRoundedRectPts.add(P3);
        mRoundedRectPts.add(P4);
        mRoundedRectPts.add(P5);
        mRoundedRectPts.add(P6);
        mRoundedRectPts.add(P7);

        // Ensure list is empty
        mNotchPts.clear();

        // Add points to list
        mNotchPts.add(NP0);
        mNotchPts.add(NP1);
        mNotchPts.add(NP2);

        // No longer need to update points to draw
        mNeedToUpdatePoints = false;
    }
}
