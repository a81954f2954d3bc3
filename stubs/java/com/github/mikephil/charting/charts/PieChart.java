// Stands in for MPAndroidChart's PieChart (com.github.PhilJay:MPAndroidChart is not served): draws the entries as
// slices clockwise from the top, as a ring when the hole is on, with the center text in the hole.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * A tapped slice is darkened in place here, where the library pushes it outward by its selection
 * shift.
 */
public class PieChart extends Chart<PieData> {
    private boolean mDrawEntryLabels = true;
    private boolean mDrawHole = true;
    private boolean mDrawCenterText = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadius = 50f;
    private int mTransparentCircleAlpha = 100;
    private CharSequence mCenterText = "";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawEntryLabels(boolean enabled) { mDrawEntryLabels = enabled; }
    public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; }
    public void setDrawCenterText(boolean enabled) { mDrawCenterText = enabled; }
    public void setHoleColor(int color) { mHoleColor = color; }
    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) { mHoleRadius = percent; }
    public void setTransparentCircleAlpha(int alpha) { mTransparentCircleAlpha = alpha; }
    // The stand-in does not rotate the pie by touch.
    public void setRotationEnabled(boolean enabled) { }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() { return mCenterText; }

    private float total() {
        float total = 0;
        for (int i = 0; i < mData.getDataSet().getEntryCount(); i++) {
            total += mData.getDataSet().getEntryForIndex(i).getValue();
        }
        return total;
    }

    @Override
    protected List<LegendEntry> computeLegendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            entries.add(new LegendEntry(set.getEntryForIndex(i).getLabel(), getLegend().getForm(), 8f, 0f, null, set.getColor(i)));
        }
        return entries;
    }

    @Override
    protected void drawContent(Canvas canvas, RectF c) {
        PieDataSet set = mData.getDataSet();
        float radius = Math.min(c.width(), c.height()) / 2;
        float cx = c.centerX();
        float cy = c.centerY();
        float total = total();
        float inner = mDrawHole ? radius * mHoleRadius / 100 : 0;
        float ring = radius - inner;
        RectF oval = new RectF(cx - radius + ring / 2, cy - radius + ring / 2, cx + radius - ring / 2, cy + radius - ring / 2);
        float gap = (float) Math.toDegrees(set.getSliceSpace() * mDensity / radius);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ring);
        float angle = 270f;
        for (int i = 0; i < set.getEntryCount() && total > 0; i++) {
            float sweep = set.getEntryForIndex(i).getValue() / total * 360f;
            float drawn = set.getEntryCount() > 1 ? Math.max(0, sweep - gap) : sweep;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + (sweep - drawn) / 2, drawn, false, mPaint);
            if (mHighlight != null && (int) mHighlight.getX() == i) {
                mPaint.setColor(Color.argb(120, 0, 0, 0));
                canvas.drawArc(oval, angle + (sweep - drawn) / 2, drawn, false, mPaint);
            }
            String text = (mDrawEntryLabels ? set.getEntryForIndex(i).getLabel() : null);
            if (set.isDrawValuesEnabled()) {
                // Values always get one decimal here and ignore any value formatter. The library
                // formats them with the data set's formatter and draws them apart from the entry
                // label.
                text = (text != null ? text + " " : "") + String.format("%.1f", set.getEntryForIndex(i).getValue());
            }
            if (text != null && !text.isEmpty()) {
                double middle = Math.toRadians(angle + sweep / 2);
                float r = radius - ring / 2;
                mTextPaint.setTextSize(10 * mDensity);
                mTextPaint.setColor(Color.WHITE);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, cx + (float) Math.cos(middle) * r, cy + (float) Math.sin(middle) * r, mTextPaint);
                mTextPaint.setTextAlign(Paint.Align.LEFT);
            }
            angle += sweep;
        }
        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawHole) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, inner, mPaint);
            // A see-through ring just outside the hole.
            mPaint.setColor(Color.argb(mTransparentCircleAlpha, 255, 255, 255));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(radius * 0.05f);
            canvas.drawCircle(cx, cy, inner + radius * 0.025f, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            mTextPaint.setTextSize(12 * mDensity);
            mTextPaint.setColor(Color.BLACK);
            int width = (int) Math.max(1, (mDrawHole ? inner : radius) * 1.6f);
            StaticLayout layout = StaticLayout.Builder.obtain(mCenterText, 0, mCenterText.length(), mTextPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected Highlight highlightAt(float x, float y) {
        RectF c = contentRect();
        float radius = Math.min(c.width(), c.height()) / 2;
        double distance = Math.hypot(x - c.centerX(), y - c.centerY());
        float total = total();
        if (distance > radius || (mDrawHole && distance < radius * mHoleRadius / 100) || total <= 0) {
            return null;
        }
        // Angle clockwise from the top, where the first slice starts.
        double angle = (Math.toDegrees(Math.atan2(y - c.centerY(), x - c.centerX())) + 90 + 360) % 360;
        float start = 0;
        for (int i = 0; i < mData.getDataSet().getEntryCount(); i++) {
            start += mData.getDataSet().getEntryForIndex(i).getValue() / total * 360f;
            if (angle < start) {
                return new Highlight(i, 0);
            }
        }
        return null;
    }

    @Override
    protected Entry entryFor(Highlight highlight) {
        return mData.getDataSet().getEntryForIndex((int) highlight.getX());
    }
}
