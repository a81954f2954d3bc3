/*
 * Builds a speech-bubble style callout: a TextView whose background is a rounded rectangle with an
 * optional triangular notch on one of its four sides, added to a caller-supplied parent. Style
 * values are chosen once in init and can then be changed through setters, which mostly just store
 * values and raise mNeedToUpdatePoints. Calling show creates the TextView and waits for its first
 * layout, then a 100 ms delay, before measuring the outline points, attaching the view to anchor
 * views when the parent is a ConstraintLayout, and making it visible. CalloutDrawable reads the
 * shared point lists when drawing, and hide removes the view and clears the anchors.
 */
package com.peldaria.qummute.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.peldaria.qummute.AppResources;
import com.peldaria.qummute.model.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the callout's style, geometry and anchoring state and owns at most one TextView at a time;
 * each show replaces the previous one.
 */
public class CalloutView
{
    private TextView            mTextView;
    private ViewGroup           mParentViewGroup;
    /**
     * Eight outline points in clockwise order from the left end of the top-left corner;
     * CalloutDrawable reads them by index 0..7.
     */
    private final List<PointF>  mRoundedRectPts = new ArrayList<>();
    /**
     * Three notch points in drawing order (first, tip, last); index 1 is the tip, which show also
     * uses to compute anchor margins.
     */
    private final List<PointF>  mNotchPts = new ArrayList<>();
    /**
     * Raised by any setter that changes geometry; the next draw recomputes the points, and a
     * successful recompute lowers it again.
     */
    private boolean             mNeedToUpdatePoints;
    /**
     * Extra inset on the side that carries the notch, equal to the notch height; it is added to
     * the TextView padding and pulls the rounded rectangle in so the notch stays inside the view
     * bounds.
     */
    private Rect                mNotchOffsets;
    /**
     * The four view/edge pairs are set together by constrainView; a null view leaves that side of
     * the callout unconnected.
     */
    private View                mLeftConstraintView;
    private int                 mLeftConstraintEdge;
    private View                mTopConstraintView;
    private int                 mTopConstraintEdge;
    private View                mRightConstraintView;
    private int                 mRightConstraintEdge;
    private View                mBottomConstraintView;
    private int                 mBottomConstraintEdge;

    // PUBLIC accessible properties
    public static final int     CALLOUT_STYLE_TIP = 1;

    /**
     * Notch positions run clockwise, three per side; the field default of 0 matches none of them,
     * so no notch is drawn and no offset is applied.
     */
    public static final int     CALLOUT_NOTCH_POSITION_TOP_LEFT = 1;
    public static final int     CALLOUT_NOTCH_POSITION_TOP_CENTER = 2;
    public static final int     CALLOUT_NOTCH_POSITION_TOP_RIGHT = 3;
    public static final int     CALLOUT_NOTCH_POSITION_RIGHT_TOP = 4;
    public static final int     CALLOUT_NOTCH_POSITION_RIGHT_MIDDLE = 5;
    public static final int     CALLOUT_NOTCH_POSITION_RIGHT_BOTTOM = 6;
    public static final int     CALLOUT_NOTCH_POSITION_BOTTOM_LEFT = 7;
    public static final int     CALLOUT_NOTCH_POSITION_BOTTOM_CENTER = 8;
    public static final int     CALLOUT_NOTCH_POSITION_BOTTOM_RIGHT = 9;
    public static final int     CALLOUT_NOTCH_POSITION_LEFT_TOP = 10;
    public static final int     CALLOUT_NOTCH_POSITION_LEFT_MIDDLE = 11;
    public static final int     CALLOUT_NOTCH_POSITION_LEFT_BOTTOM = 12;

    private int                 mFillColor;
    private int                 mStrokeColor;
    private float               mStrokeWidth;           // Default: 1dp
    private float               mCornerRadius;
    /**
     * Must be one of the CALLOUT_NOTCH_POSITION_* values for a notch to appear.
     */
    private int                 mNotchPosition;         // Default: NONE
    private float               mNotchHeight;
    private float               mNotchWidth;            // Default: 1.6 * mNotchHeight
    private float               mNotchWidthHalf;        // Default: mNotchWidth / 2
    private float               mNotchEdgeOffset;       // Default: 0.2 * mNotchHeight
    private float               mTextSizeSP;
    private float               mMinTextSizeSP;         // Default: 10sp
    private int                 mTextAlignment;         // Default: TextView.TEXT_ALIGNMENT_TEXT_START
    private int                 mTextColor;
    private int                 mTextPaddingTopBottom;  // Default: 8dp
    private int                 mTextPaddingLeftRight;  // Default: 14dp

    private Context             mContext;
    private Paint               mFillPaint;
    private Paint               mStrokePaint;
    /**
     * Target point for the notch tip, given as pixel margins from the left and top anchor edges;
     * only read when show's delayed step runs.
     */
    private Point               mNotchTip;
    private String              mText;
    /**
     * Caller-defined integer that this class stores but never reads.
     */
    private int                 mCalloutTag;

    // Create callout based on pre-defined style (and user can override)
    public CalloutView(Context context, int calloutStyle)
    {
        init(context, calloutStyle);
    }

    /**
     * Both styles derive the notch width, half width and edge offset from the notch height. With a
     * notch height of 10, for example, the width is 16, the half width 8 and the edge offset 2.
     * Later setters do not re-derive them.
     */
    private void init(Context context, int calloutStyle)
    {
        mContext = context;

        if (calloutStyle == CALLOUT_STYLE_TIP)
        {
            // Style: "Tip"
            mFillColor = context.getColor(AppResources.color.colorBlackOverlay);
            mStrokeColor = context.getColor(AppResources.color.colorBlackOverlay);
            mStrokeWidth = Device.scaledDimension(1);
            mCornerRadius = Device.scaledDimension(8);
            mNotchHeight = Device.scaledDimension(8);
            mNotchWidth = 1.6f * mNotchHeight;
            mNotchWidthHalf = mNotchWidth / 2;
            mNotchEdgeOffset = 0.2f * mNotchHeight;

            mTextColor = context.getColor(AppResources.color.colorWhite);
            mTextSizeSP = 14;
            mMinTextSizeSP = 10;
            mTextAlignment = TextView.TEXT_ALIGNMENT_TEXT_START;
            mTextPaddingTopBottom = (int)Device.scaledDimension(8);
            mTextPaddingLeftRight = (int)Device.scaledDimension(14);
        }
        else
        {
            // Default style: "Basic"
            mFillColor = context.getColor(AppResources.color.colorWhite);
            mStrokeColor = context.getColor(AppResources.color.colorGrayLight);
            mStrokeWidth = Device.scaledDimension(1);
            mCornerRadius = Device.scaledDimension(10);
            // In the basic style the notch height follows the corner radius, so a radius of 10
            // gives a notch 15 high and 24 wide.
            mNotchHeight = mCornerRadius * 1.5f;
            mNotchWidth = 1.6f * mNotchHeight;
            mNotchWidthHalf = mNotchWidth / 2;
            mNotchEdgeOffset = 0.2f * mNotchHeight;

            mTextColor = context.getColor(AppResources.color.colorGrayDark);
            mTextSizeSP = 16;
            mMinTextSizeSP = 10;
            mTextAlignment = TextView.TEXT_ALIGNMENT_TEXT_START;
            mTextPaddingTopBottom = (int)Device.scaledDimension(8);
            mTextPaddingLeftRight = (int)Device.scaledDimension(14);
        }

        mFillPaint = new Paint();
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(mFillColor);

        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // The stroke paint is anti-aliased, but the fill paint is not; both paints draw the same
        // path.
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setAntiAlias(true);

        mNotchTip = new Point(0, 0);
        mNotchOffsets = new Rect(0, 0, 0, 0);

        // Points cannot be computed yet because no TextView exists; the first draw after show does
        // it.
        mNeedToUpdatePoints = true;
    }

    /**
     * Text, size, color, alignment and notch offsets are copied into the new TextView here, so
     * style setters must be called before show to affect it. The view stays INVISIBLE until the
     * delayed step has positioned it and attached the background.
     */
    public void show(ViewGroup viewGroup)
    {
        // Delete any existing textview
        if (mTextView != null && mParentViewGroup != null)
        {
            mParentViewGroup.removeView(mTextView);
        }

        // The old parent is remembered only to remove the previous view; from here on all work
        // targets the new parent.
        mParentViewGroup = (viewGroup);

        // Create textview using our custom CalloutDrawable as the background
        mTextView = new TextView(mContext);

        // IMPORTANT! require this callout to have an integer ID
        mTextView.setId(View.generateViewId());
        // Kept invisible rather than gone so it still takes part in layout and gets a real width
        // and height for updatePointsToDraw.
        mTextView.setVisibility(View.INVISIBLE);

        // Let the callout textview wrap its content
        mTextView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // When we pad textview to move glyphs away from the notch,
        // we must adjust for the notch position as well
        mTextView.setPadding(mTextPaddingLeftRight + mNotchOffsets.left,
                mTextPaddingTopBottom + mNotchOffsets.top,
                mTextPaddingLeftRight + mNotchOffsets.right,
                mTextPaddingTopBottom + mNotchOffsets.bottom);

        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSP);
        mTextView.setTextColor(mTextColor);
        mTextView.setTextAlignment(mTextAlignment);

        // Set textview text
        mTextView.setText(mText);

        // "Fit to text" option for textview
        mTextView.setAutoSizeTextTypeUniformWithConfiguration((int)mMinTextSizeSP,
                (int)mTextSizeSP, 1, TypedValue.COMPLEX_UNIT_DIP);

        // Add textview to its parent
        mParentViewGroup.addView(mTextView);

        // The listener fires after the parent has laid out the new view, which is the earliest
        // point at which getWidth and getHeight are meaningful.
        ViewTreeObserver viewTreeObserver = mTextView.getViewTreeObserver();
        if (viewTreeObserver.isAlive())
        {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    if (mTextView != null && mTextView.getViewTreeObserver() != null)
                    {
                        // Removed on the first callback so later layouts, including the one
                        // triggered by applyTo below, do not schedule another positioning pass.
                        mTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    // Position and show the callout after a short delay
                    new android.os.Handler().postDelayed(
                            new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Recomputed before constraining, since the margins below read
                                    // the notch tip position from mNotchPts.
                                    updatePointsToDraw();

                                    if (mTextView != null && mParentViewGroup != null)
                                    {
                                        // Layout constraints are only applied when the parent
                                        // is a ConstraintLayout.
                                        if (mParentViewGroup instanceof ConstraintLayout)
                                        {
                                            // Define a new set to hold constraints
                                            ConstraintLayout constraintLayout = (ConstraintLayout) mParentViewGroup;
                                            // Cloning copies the parent's current constraints so
                                            // that applyTo keeps its other children in place and
                                            // only adds the callout's connections.
                                            ConstraintSet mConstraintSet = new ConstraintSet();
                                            mConstraintSet.clone(constraintLayout);

                                            // Connect the callout's left side to a specified view
                                            if (mLeftConstraintView != null)
                                            {
                                                // Adjust the callout's horizontal offset depending on the notch X position
                                                mConstraintSet.connect(mTextView.getId(), ConstraintSet.START, mLeftConstraintView.getId(), mLeftConstraintEdge, mNotchTip.x - (int) mNotchPts.get(1).x);
                                            }

                                            // Connect the callout's top side to a specified view
                                            if (mTopConstraintView != null)
                                            {
                                                // Adjust the callout's vertical offset depending on the notch Y position
                                                mConstraintSet.connect(mTextView.getId(), ConstraintSet.TOP, mTopConstraintView.getId(), mTopConstraintEdge, mNotchTip.y - (int) mNotchPts.get(1).y);
                                            }

                                            // Connect the callout's right side to a specified view
                                            if (mRightConstraintView != null)
                                            {
                                                // The right and bottom connections carry no margin,
                                                // so pointNotchTo only affects the left and top
                                                // anchors.
                                                mConstraintSet.connect(mTextView.getId(), ConstraintSet.END, mRightConstraintView.getId(), mRightConstraintEdge, 0);
                                            }

                                            // Connect the callout's bottom side to a specified view
                                            if (mBottomConstraintView != null)
                                            {
                                                mConstraintSet.connect(mTextView.getId(), ConstraintSet.BOTTOM, mBottomConstraintView.getId(), mBottomConstraintEdge, 0);
                                            }

                                            // Commit the constraint set to the constraint layout
                                            // to apply all changes, and cause a re-layout
                                            mConstraintSet.applyTo(constraintLayout);
                                        }
                                    }

                                    // Recompute the points on the next draw, set the
                                    // callout background and make the callout visible.
                                    if (mTextView != null)
                                    {
                                        // applyTo may resize or move the view, so the outline is
                                        // measured again on the first draw rather than reusing the
                                        // points computed above.
                                        mNeedToUpdatePoints = true;
                                        mTextView.setBackground(new CalloutDrawable());
                                        mTextView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, 100);
                }
            });
        }
    }

    /**
     * Does nothing if no view is shown. The parent reference is kept, but isVisible still reports
     * false because the TextView is gone. A delayed step that is still pending finds mTextView
     * null and skips positioning.
     */
    public void hide()
    {
        if (mTextView != null)
        {
            // Remove from parent view
            if (mParentViewGroup != null)
            {
                mParentViewGroup.removeView(mTextView);
            }

            // Clean up
            mTextView = null;
            mLeftConstraintView = null;
            mTopConstraintView = null;
            mRightConstraintView = null;
            mBottomConstraintView = null;

            // Assign edges to defaults - super important!
            mLeftConstraintEdge = ConstraintSet.START;
            mTopConstraintEdge = ConstraintSet.TOP;
            mRightConstraintEdge = ConstraintSet.END;
            mBottomConstraintEdge = ConstraintSet.BOTTOM;
        }
    }

    /**
     * Returns false during the layout wait and the 100 ms delay after show, because the view is
     * still INVISIBLE then.
     */
    public boolean isVisible()
    {
        boolean isVisible = (mTextView != null
                && mTextView.getVisibility() == View.VISIBLE
                && mParentViewGroup != null);

        return isVisible;
    }

    /**
     * May be called after show as long as it happens before the delayed positioning step runs; a
     * later call has no effect until the next show.
     */
    public void pointNotchTo(int x, int y)
    {
        mNotchTip.x = x;
        mNotchTip.y = y;
    }

    // Document YOUR notches and edge positions "generically" using "left, top, right, bottom" descriptions.
    public void constrainView(View leftView,    int leftEdge,
                              View topView,     int topEdge,
                              View rightView,   int rightEdge,
                              View bottomView,  int bottomEdge)
    {
        mLeftConstraintView = leftView;
        mTopConstraintView = topView;
        mRightConstraintView = rightView;
        mBottomConstraintView = bottomView;

        mLeftConstraintEdge = leftEdge;
        mTopConstraintEdge = topEdge;
        mRightConstraintEdge = rightEdge;
        mBottomConstraintEdge = bottomEdge;
    }

    /**
     * Draws the outline clockwise: each corner is an arc, each straight side is a line, and the
     * notch triangle is inserted into the side selected by mNotchPosition. The path is filled
     * first and then stroked, so the border sits on top of the fill.
     */
    public class CalloutDrawable extends Drawable
    {
        @Override
        public void draw(Canvas canvas)
        {
            // Recomputes lazily. The points depend on the TextView's current size, which is only
            // final once the view has been laid out.
            if (mNeedToUpdatePoints)
            {
                // Recompute the callout points
                updatePointsToDraw();
            }

            // Built fresh on each draw so changes to radius, stroke width or notch settings take
            // effect on the next redraw.
            Path path = new Path();

            // The oval spans about one diameter from the corner. With forceMoveTo false on an
            // empty path, the arc starts the contour at the left end of the top-left corner,
            // sweeping from 180 to 270 degrees.
            path.arcTo(mRoundedRectPts.get(0).x, mRoundedRectPts.get(1).y,
                    mRoundedRectPts.get(1).x + mCornerRadius, mRoundedRectPts.get(0).y + mCornerRadius,
                    180, 90, false);

            // On the top edge the path moves left to right, so the first notch point has the
            // smaller x.
            if (mNotchPosition == CALLOUT_NOTCH_POSITION_TOP_LEFT
                    || mNotchPosition == CALLOUT_NOTCH_POSITION_TOP_CENTER
                    || mNotchPosition == CALLOUT_NOTCH_POSITION_TOP_RIGHT)
            {
                // Basic notches are mainly triangular
                path.lineTo(mNotchPts.get(0).x, mNotchPts.get(0).y);
                path.lineTo(mNotchPts.get(1).x, mNotchPts.get(1).y);
                path.lineTo(mNotchPts.get(2).x, mNotchPts.get(2).y);
            }

            path.lineTo(mRoundedRectPts.get(2).x, mRoundedRectPts.get(2).y);

            path.arcTo(mRoundedRectPts.get(2).x - mCornerRadius, mRoundedRectPts.get(2).y,
                    mRoundedRectPts.get(3).x, mRoundedRectPts.get(3).y + mCornerRadius,
                    270, 90, false);

            // On the right edge the path moves downward, so the first notch point is the upper
            // one.
            if (mNotchPosition == CALLOUT_NOTCH_POSITION_RIGHT_TOP
                    || mNotchPosition == CALLOUT_NOTCH_POSITION_RIGHT_MIDDLE
                    || mNotchPosition == CALLOUT_NOTCH_POSITION_RIGHT_BOTTOM)
            {
                // Basic notches are mainly triangular
                path.lineTo(mNotchPts.get(0).x, mNotchPts.get(0).y);
                path.lineTo(mNotchPts.get(1).x, mNotchPts.get(1).y);
                path.lineTo(mNotchPts.get(2).x, mNotchPts.get(2).y);
            }

            path.lineTo(mRoundedRectPts.get(4).x, mRoundedRectPts.get(4).y);

            path.arcTo(mRoundedRectPts.get(5).x - mCornerRadius, mRoundedRectPts.get(4).y - mCornerRadius,
                    mRoundedRectPts.get(4).x, mRoundedRectPts.get(5).y,
                    0, 90, false);

            // On the bottom edge the path moves right to left, which is why updatePointsToDraw
            // gives the first notch point the larger x there.
            if (mNotchPosition == CALLOUT_NOTCH_POSITION_BOTTOM_LEFT
                    || mNotchPosition == CALLOUT_NOTCH_POSITION_BOTTOM_CENTER
                    || mNotchPosition == CALLOUT_NOTCH_POSITION_BOTTOM_RIGHT)
            {
                // Basic notches are mainly triangular
                path.lineTo(mNotchPts.get(0).x, mNotchPts.get(0).y);
                path.lineTo(mNotchPts.get(1).x, mNotchPts.get(1).y);
                path.lineTo(mNotchPts.get(2).x, mNotchPts.get(2).y);
            }

            path.lineTo(mRoundedRectPts.get(6).x, mRoundedRectPts.get(6).y);

            path.arcTo(mRoundedRectPts.get(7).x, mRoundedRectPts.get(7).y - mCornerRadius,
                    mRoundedRectPts.get(6).x + mCornerRadius, mRoundedRectPts.get(6).y,
                    90, 90, false);

            // On the left edge the path moves upward, so the first notch point is the lower one.
            if (mNotchPosition == CALLOUT_NOTCH_POSITION_LEFT_TOP
                    || mNotchPosition == CALLOUT_NOTCH_POSITION_LEFT_MIDDLE
                    || mNotchPosition == CALLOUT_NOTCH_POSITION_LEFT_BOTTOM)
            {
                // Basic notches are mainly triangular
                path.lineTo(mNotchPts.get(0).x, mNotchPts.get(0).y);
                path.lineTo(mNotchPts.get(1).x, mNotchPts.get(1).y);
                path.lineTo(mNotchPts.get(2).x, mNotchPts.get(2).y);
            }

            // Closing the path at pt1 completes the left side, and path.close joins the contour
            // back to the start of the first arc.
            path.lineTo(mRoundedRectPts.get(0).x, mRoundedRectPts.get(0).y);
            path.close();

            canvas.drawPath(path, mFillPaint);
            canvas.drawPath(path, mStrokePaint);

        }

        /**
         * Alpha and color filter requests are ignored; colors come only from the two paints.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        /**
         * Reports opaque whatever the fill color, including the translucent overlay color used by
         * the Tip style.
         */
        @Override
        public int getOpacity() {
            //noinspection deprecation
            return PixelFormat.OPAQUE;
        }
    }

    /**
     * Derives the outline from the TextView's width and height. Each point is first inset by half
     * the stroke width so the border is drawn inside the view, and then by the notch offset on the
     * notch side. When no TextView exists, both lists are left empty and the flag stays raised.
     */
    private void updatePointsToDraw()
    {
        mRoundedRectPts.clear();
        mNotchPts.clear();

        if (mTextView != null)
        {
            PointF notchLeftPt = new PointF();
            PointF notchTipPt = new PointF();
            PointF notchRightPt = new PointF();
            float strokeHalf = mStrokeWidth / 2;

            /*  MUST match callout sequence in CalloutDrawable:
             *  pt1/pt2 form the top-left corner, pt3/pt4 the top-right corner,
             *  pt5/pt6 the bottom-right corner and pt7/pt8 the bottom-left corner.
             *  The notch points are added as left, tip, right.
             */
            PointF pt1 = new PointF(0 + strokeHalf, 0 + mCornerRadius);
            PointF pt2 = new PointF(mCornerRadius, 0 + strokeHalf);
            PointF pt3 = new PointF(mTextView.getWidth() - mCornerRadius, 0 + strokeHalf);
            PointF pt4 = new PointF(mTextView.getWidth() - strokeHalf, mCornerRadius);
            PointF pt5 = new PointF(mTextView.getWidth() - strokeHalf, mTextView.getHeight() - mCornerRadius);
            PointF pt6 = new PointF(mTextView.getWidth() - mCornerRadius, mTextView.getHeight() - strokeHalf);
            PointF pt7 = new PointF(mCornerRadius, mTextView.getHeight() - strokeHalf);
            PointF pt8 = new PointF(0 + strokeHalf, mTextView.getHeight() - mCornerRadius);

            // Also offset by left, top, right and bottom insets
            pt1.x += (0 + mNotchOffsets.left);
            pt1.y += (0 + mNotchOffsets.top);
            pt2.x += (0 + mNotchOffsets.left);
            pt2.y += (0 + mNotchOffsets.top);
            pt3.x -= mNotchOffsets.right;
            pt3.y += (0 + mNotchOffsets.top);
            pt4.x -= mNotchOffsets.right;
            pt4.y += (0 + mNotchOffsets.top);
            pt5.x -= mNotchOffsets.right;
            pt5.y -= mNotchOffsets.bottom;
            pt6.x -= mNotchOffsets.right;
            pt6.y -= mNotchOffsets.bottom;
            pt7.x += (0 + mNotchOffsets.left);
            pt7.y -= mNotchOffsets.bottom;
            pt8.x += (0 + mNotchOffsets.left);
            pt8.y -= mNotchOffsets.bottom;

            // Every case sets all three notch points. The triangle's base sits on the inset edge
            // and its tip lies one notch height outward. Positions that match no case leave all
            // three points at (0, 0), and draw does not use them.
            switch (mNotchPosition)
            {
                case CALLOUT_NOTCH_POSITION_TOP_LEFT:
                    // Corner-side positions start one edge offset past the end of the corner arc,
                    // so the base does not overlap the curve.
                    notchLeftPt.x = pt2.x + mNotchEdgeOffset;
                    notchLeftPt.y = pt2.y;

                    notchRightPt.x = notchLeftPt.x + mNotchWidth;
                    notchRightPt.y = pt2.y;

                    notchTipPt.x = notchLeftPt.x + mNotchWidthHalf;
                    notchTipPt.y = pt2.y - mNotchHeight;
                    break;

                case CALLOUT_NOTCH_POSITION_TOP_CENTER:
                    // Continuing the example above with a notch width of 24: the tip is at x = 10
                    // + 180 / 2 = 100 and y = 16 - 15 = 1, and the base runs from x = 88 to x =
                    // 112.
                    notchTipPt.x = pt2.x + ((pt3.x - pt2.x) / 2);
                    notchTipPt.y = pt2.y - mNotchHeight;

                    notchLeftPt.x = notchTipPt.x - mNotchWidthHalf;
                    notchLeftPt.y = pt2.y;

                    notchRightPt.x = notchLeftPt.x + mNotchWidth;
                    notchRightPt.y = pt2.y;
                    break;

                case CALLOUT_NOTCH_POSITION_TOP_RIGHT:
                    notchRightPt.x = pt3.x - mNotchEdgeOffset;
                    notchRightPt.y = pt3.y;

                    notchLeftPt.x = notchRightPt.x - mNotchWidth;
                    notchLeftPt.y = pt3.y;

                    notchTipPt.x = notchLeftPt.x + mNotchWidthHalf;
                    notchTipPt.y = pt3.y - mNotchHeight;
                    break;

                case CALLOUT_NOTCH_POSITION_RIGHT_TOP:
                    notchLeftPt.x = pt4.x;
                    notchLeftPt.y = pt4.y + mNotchEdgeOffset;

                    notchRightPt.x = pt4.x;
                    notchRightPt.y = notchLeftPt.y + mNotchWidth;

                    notchTipPt.x = pt4.x + mNotchHeight;
                    notchTipPt.y = notchLeftPt.y + mNotchWidthHalf;
                    break;

                case CALLOUT_NOTCH_POSITION_RIGHT_MIDDLE:
                    notchTipPt.x = pt4.x + mNotchHeight;
                    notchTipPt.y = pt4.y + ((pt5.y - pt4.y) / 2);

                    notchLeftPt.x = pt4.x;
                    notchLeftPt.y = notchTipPt.y - mNotchWidthHalf;

                    notchRightPt.x = pt4.x;
                    notchRightPt.y = notchTipPt.y + mNotchWidthHalf;
                    break;

                case CALLOUT_NOTCH_POSITION_RIGHT_BOTTOM:
                    notchRightPt.x = pt4.x;
                    // pt8.y equals pt5.y, since both are the height minus the radius minus the
                    // bottom offset, so this measures from the bottom end of the right side.
                    notchRightPt.y = pt8.y - mNotchEdgeOffset;

                    notchLeftPt.x = pt4.x;
                    notchLeftPt.y = notchRightPt.y - mNotchWidth;

                    notchTipPt.x = pt4.x + mNotchHeight;
                    notchTipPt.y = notchLeftPt.y + mNotchWidthHalf;
                    break;

                case CALLOUT_NOTCH_POSITION_BOTTOM_LEFT:
                    // The names follow drawing order, not screen side. On the bottom edge the
                    // first point (notchLeftPt) is the one with the larger x.
                    notchRightPt.x = pt7.x + mNotchEdgeOffset;
                    notchRightPt.y = pt7.y;

                    notchLeftPt.x = notchRightPt.x + mNotchWidth;
                    notchLeftPt.y = pt7.y;

                    notchTipPt.x = notchRightPt.x + mNotchWidthHalf;
                    notchTipPt.y = pt7.y + mNotchHeight;
                    break;

                case CALLOUT_NOTCH_POSITION_BOTTOM_CENTER:
                    notchTipPt.x = pt7.x + ((pt6.x - pt7.x) / 2);
                    notchTipPt.y = pt7.y + mNotchHeight;

                    notchRightPt.x = notchTipPt.x - mNotchWidthHalf;
                    notchRightPt.y = pt7.y;

                    notchLeftPt.x = notchRightPt.x + mNotchWidth;
                    notchLeftPt.y = pt7.y;
                    break;

                case CALLOUT_NOTCH_POSITION_BOTTOM_RIGHT:
                    notchLeftPt.x = pt6.x - mNotchEdgeOffset;
                    notchLeftPt.y = pt6.y;

                    notchRightPt.x = notchLeftPt.x - mNotchWidth;
                    notchRightPt.y = pt6.y;

                    notchTipPt.x = notchRightPt.x + mNotchWidthHalf;
                    notchTipPt.y = pt6.y + mNotchHeight;
                    break;

                case CALLOUT_NOTCH_POSITION_LEFT_TOP:
                    // On the left edge the first point drawn (notchLeftPt) is the lower one,
                    // because the path climbs from pt8 towards pt1.
                    notchRightPt.x = pt1.x;
                    notchRightPt.y = pt1.y + mNotchEdgeOffset;

                    notchLeftPt.x = pt1.x;
                    notchLeftPt.y = notchRightPt.y + mNotchWidth;

                    notchTipPt.x = pt1.x - mNotchHeight;
                    notchTipPt.y = notchRightPt.y + mNotchWidthHalf;
                    break;

                case CALLOUT_NOTCH_POSITION_LEFT_MIDDLE:
                    notchTipPt.x = pt1.x - mNotchHeight;
                    notchTipPt.y = pt1.y + ((pt8.y - pt1.y) / 2);

                    notchRightPt.x = pt1.x;
                    notchRightPt.y = notchTipPt.y - mNotchWidthHalf;

                    notchLeftPt.x = pt1.x;
                    notchLeftPt.y = notchTipPt.y + mNotchWidthHalf;
                    break;

                case CALLOUT_NOTCH_POSITION_LEFT_BOTTOM:
                    notchLeftPt.x = pt1.x;
                    notchLeftPt.y = pt8.y - mNotchEdgeOffset;

                    notchRightPt.x = pt1.x;
                    notchRightPt.y = notchLeftPt.y - mNotchWidth;

                    notchTipPt.x = pt1.x - mNotchHeight;
                    notchTipPt.y = notchRightPt.y + mNotchWidthHalf;
                    break;
            }

            // The insertion order must match the indices used in CalloutDrawable.draw and show.
            mRoundedRectPts.add(pt1);
            mRoundedRectPts.add(pt2);
            mRoundedRectPts.add(pt3);
            mRoundedRectPts.add(pt4);
            mRoundedRectPts.add(pt5);
            mRoundedRectPts.add(pt6);
            mRoundedRectPts.add(pt7);
            mRoundedRectPts.add(pt8);

            // The tip is added second so that mNotchPts.get(1) always refers to it.
            mNotchPts.add(notchLeftPt);
            mNotchPts.add(notchTipPt);
            mNotchPts.add(notchRightPt);

            // Reset, updated points for this calloutView
            mNeedToUpdatePoints = false;
        }
    }

    /**
     * The paint color changes at once and shows on the drawable's next draw; the outline points
     * are unaffected.
     */
    public void setFillColor(int fillColor) {
        if (fillColor != mFillColor) {
            mFillColor = fillColor;
            mFillPaint.setColor(mFillColor);
        }
    }

    public void setStrokeColor(int strokeColor) {
        if (strokeColor != mStrokeColor) {
            mStrokeColor = strokeColor;
            mStrokePaint.setColor(mStrokeColor);
        }
    }

    /**
     * Raises the flag because the half-stroke inset of every outline point depends on the width.
     */
    public void setStrokeWidth(float strokeWidth) {
        if (strokeWidth != mStrokeWidth) {
            mStrokeWidth = strokeWidth;
            mStrokePaint.setStrokeWidth(mStrokeWidth);
            mNeedToUpdatePoints = true;
        }
    }

    /**
     * Only the outline changes; text padding does not depend on the radius.
     */
    public void setCornerRadius(float radius) {
        if (radius != mCornerRadius) {
            mCornerRadius = radius;
            mNeedToUpdatePoints = true;
        }
    }

    /**
     * The offset is taken from the notch height at the moment the position changes, so call
     * setNotchHeight first. Calling this with an unchanged position does not refresh the offsets.
     * Padding picks up the offsets only at the next show.
     */
    public void setNotchPosition(int notchPosition) {
        if (notchPosition != mNotchPosition) {
            mNotchPosition = notchPosition;

            // Apply "notch offset" to force a left, top, right, or bottom padding
            mNotchOffsets.left = 0;
            mNotchOffsets.top = 0;
            mNotchOffsets.right = 0;
            mNotchOffsets.bottom = 0;

            switch (mNotchPosition)
            {
                case CALLOUT_NOTCH_POSITION_TOP_LEFT:
                case CALLOUT_NOTCH_POSITION_TOP_CENTER:
                case CALLOUT_NOTCH_POSITION_TOP_RIGHT:
                    // Truncated to whole pixels because Rect holds ints, so a height of 15.6
                    // reserves only 15 pixels.
                    mNotchOffsets.top = (int)mNotchHeight;
                    break;

                case CALLOUT_NOTCH_POSITION_RIGHT_TOP:
                case CALLOUT_NOTCH_POSITION_RIGHT_MIDDLE:
                case CALLOUT_NOTCH_POSITION_RIGHT_BOTTOM:
                    mNotchOffsets.right = (int)mNotchHeight;
                    break;

                case CALLOUT_NOTCH_POSITION_BOTTOM_LEFT:
                case CALLOUT_NOTCH_POSITION_BOTTOM_CENTER:
                case CALLOUT_NOTCH_POSITION_BOTTOM_RIGHT:
                    mNotchOffsets.bottom = (int)mNotchHeight;
                    break;

                case CALLOUT_NOTCH_POSITION_LEFT_TOP:
                case CALLOUT_NOTCH_POSITION_LEFT_MIDDLE:
                case CALLOUT_NOTCH_POSITION_LEFT_BOTTOM:
                    mNotchOffsets.left = (int)mNotchHeight;
                    break;
            }
            mNeedToUpdatePoints = true;
        }
    }

    /**
     * Width, half width and edge offset keep their values and are not rescaled with the height;
     * the notch offsets also keep the old height until the position changes.
     */
    public void setNotchHeight(float height) {
        if (height != mNotchHeight) {
            mNotchHeight = height;
            mNeedToUpdatePoints = true;
        }
    }

    /**
     * The half width is kept in step because the tip and center cases position points by it.
     */
    public void setNotchWidth(float width) {
        if (width != mNotchWidth) {
            mNotchWidth = width;
            mNotchWidthHalf = width / 2;
            mNeedToUpdatePoints = true;
        }
    }

    public void setNotchEdgeOffset(float offset) {
        if (offset != mNotchEdgeOffset) {
            mNotchEdgeOffset = offset;
            mNeedToUpdatePoints = true;
        }
    }

    /**
     * A null text is always stored and raises the flag. The text reaches the TextView only at the
     * next show.
     */
    public void setText(String text) {
        if (text == null || !text.equals(mText)) {
            mText = text;
            mNeedToUpdatePoints = true;
        }
    }

    /**
     * Stored for the next show, where it also becomes the autosize maximum.
     */
    public void setTextSizeSP(float sizeSP) {
        if (sizeSP != mTextSizeSP) {
            mTextSizeSP = sizeSP;
            mNeedToUpdatePoints = true;
        }
    }

    public void setTextAlignment(int alignment) {
        // Note: supported constants are the View.TEXT_ALIGNMENT_* values,
        // e.g. TEXT_ALIGNMENT_TEXT_START or TEXT_ALIGNMENT_CENTER.
        if (alignment != mTextAlignment) {
            mTextAlignment = alignment;
        }
    }

    /**
     * Stored only; the next show applies it.
     */
    public void setTextColor(int color) {
        if (color != mTextColor) {
            mTextColor = color;
        }
    }

    public int getFillColor() {
        return mFillColor;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    public int getNotchPosition() {
        return mNotchPosition;
    }

    public float getNotchHeight() {
        return mNotchHeight;
    }

    public float getNotchWidth() {
        return mNotchWidth;
    }

    public float getNotchEdgeOffset() {
        return mNotchEdgeOffset;
    }

    public String getText() {
        return mText;
    }

    public float getTextSizeSP() {
        return mTextSizeSP;
    }

    public int getTextAlignment()
    {
        return mTextAlignment;
    }

    public int getTextColor()
    {
        return mTextColor;
    }

    /**
     * Returns whatever setCalloutTag last stored, or 0 if it was never called.
     */
    public int getCalloutTag(){
        return mCalloutTag;
    };

    public void setCalloutTag(int calloutTag) {
        mCalloutTag = calloutTag;
    }
}
