// Stands in for MPAndroidChart's BarChart (com.github.PhilJay:MPAndroidChart is not served): draws each data set's
// entries as bars (later sets over earlier ones), with axis labels from the axes' formatters.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A disabled axis still draws its grid lines and axis line here, while the library draws neither
 * for a disabled axis. Bar width is also fixed at 0.85 of a slot, where the library takes it from
 * the data's bar width.
 */
public class BarChart extends Chart<BarData> {
    private final XAxis mXAxis = new XAxis();
    private final AxisBase mAxisLeft = new AxisBase();
    private final AxisBase mAxisRight = new AxisBase();
    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;
    private boolean mDrawGridBackground = true;
    private int mMaxVisibleValueCount = 100;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XAxis getXAxis() { return mXAxis; }
    public AxisBase getAxisLeft() { return mAxisLeft; }
    public AxisBase getAxisRight() { return mAxisRight; }
    public void setDrawBarShadow(boolean enabled) { mDrawBarShadow = enabled; }
    public void setDrawValueAboveBar(boolean enabled) { mDrawValueAboveBar = enabled; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    /** Values are drawn on the bars only while no more entries than this are shown. */
    public void setMaxVisibleValueCount(int count) { mMaxVisibleValueCount = count; }
    // The stand-in neither zooms nor drags, so these settings have nothing to switch.
    public void setPinchZoom(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setDoubleTapToZoomEnabled(boolean enabled) { }
    public void setDragEnabled(boolean enabled) { }

    private int entryCount() {
        int count = 0;
        for (IBarDataSet set : mData.getDataSets()) {
            count = Math.max(count, set.getEntryCount());
        }
        return count;
    }

    /** Bottom value, step and top value of the left axis. */
    private float[] yRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, set.getEntryForIndex(i).getY());
                max = Math.max(max, set.getEntryForIndex(i).getY());
            }
        }
        float bottom = mAxisLeft.getAxisMinimum(min == Float.MAX_VALUE ? 0 : min);
        float step = Math.max(mAxisLeft.getGranularity(), (Math.max(max, bottom + 1) - bottom) / (mAxisLeft.getLabelCount() - 1));
        return new float[]{bottom, step, bottom + step * (float) Math.ceil((Math.max(max, bottom + 1) - bottom) / step)};
    }

    private float labelsWidth(AxisBase axis, float[] range) {
        if (!axis.isDrawLabelsEnabled()) {
            return 0;
        }
        mTextPaint.setTextSize(axis.getTextSize() * mDensity);
        float width = 0;
        for (float v = range[0]; v <= range[2] + range[1] / 2; v += range[1]) {
            width = Math.max(width, mTextPaint.measureText(axis.getValueFormatter().getAxisLabel(v, axis)));
        }
        return width + 4 * mDensity;
    }

    @Override
    protected RectF contentRect() {
        RectF c = super.contentRect();
        float[] range = yRange();
        c.left += labelsWidth(mAxisLeft, range);
        c.right -= labelsWidth(mAxisRight, range);
        if (mAxisLeft.isDrawLabelsEnabled() || mAxisRight.isDrawLabelsEnabled()) {
            // Room for the half of the top label that reaches above the plot.
            mTextPaint.setTextSize(mAxisLeft.getTextSize() * mDensity);
            c.top += mTextPaint.getFontSpacing() / 2;
        }
        if (mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(mXAxis.getTextSize() * mDensity);
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                c.bottom -= mTextPaint.getFontSpacing() + 4 * mDensity;
            } else {
                c.top += mTextPaint.getFontSpacing() + 4 * mDensity;
            }
        }
        return c;
    }

    @Override
    protected List<LegendEntry> computeLegendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        for (IBarDataSet set : mData.getDataSets()) {
            entries.add(new LegendEntry(set.getLabel(), getLegend().getForm(), 8f, 0f, null, set.getColor(0)));
        }
        return entries;
    }

    @Override
    protected void drawContent(Canvas canvas, RectF c) {
        int count = entryCount();
        float[] range = yRange();
        float slot = c.width() / Math.max(1, count);
        float scale = c.height() / (range[2] - range[0]);
        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, mPaint);
        }
        mPaint.setStrokeWidth(mDensity);
        for (float v = range[0]; v <= range[2] + range[1] / 2; v += range[1]) {
            float y = c.bottom - (v - range[0]) * scale;
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(c.left, y, c.right, y, mPaint);
            }
            drawAxisLabel(canvas, mAxisLeft, v, c.left - 2 * mDensity, y, Paint.Align.RIGHT);
            drawAxisLabel(canvas, mAxisRight, v, c.right + 2 * mDensity, y, Paint.Align.LEFT);
        }
        for (int i = 0; i < count; i++) {
            float x = c.left + slot * (i + 0.5f);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(x, c.top, x, c.bottom, mPaint);
            }
            mTextPaint.setTextSize(mXAxis.getTextSize() * mDensity);
            float labelY = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? c.bottom + 2 * mDensity - mTextPaint.ascent() : c.top - 2 * mDensity - mTextPaint.descent();
            drawAxisLabel(canvas, mXAxis, i, x, labelY, Paint.Align.CENTER);
        }
        mPaint.setColor(Color.GRAY);
        if (mAxisLeft.isDrawAxisLineEnabled()) canvas.drawLine(c.left, c.top, c.left, c.bottom, mPaint);
        if (mAxisRight.isDrawAxisLineEnabled()) canvas.drawLine(c.right, c.top, c.right, c.bottom, mPaint);
        if (mXAxis.isDrawAxisLineEnabled()) {
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? c.bottom : c.top;
            canvas.drawLine(c.left, y, c.right, y, mPaint);
        }

        List<IBarDataSet> sets = mData.getDataSets();
        float barWidth = slot * 0.85f;
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float left = c.left + slot * e.getX() + (slot - barWidth) / 2;
                float top = c.bottom - (e.getY() - range[0]) * scale;
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(left, c.top, left + barWidth, c.bottom, mPaint);
                }
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(left, top, left + barWidth, c.bottom, mPaint);
                if (mHighlight != null && mHighlight.getDataSetIndex() == s && mHighlight.getX() == e.getX()) {
                    mPaint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(left, top, left + barWidth, c.bottom, mPaint);
                }
                // This counts the longest data set's entries and still shows values at exactly the
                // limit. The library instead sums the entries of all sets, scaled by the zoom, and
                // shows values only while that sum stays below the limit.
                if (set.isDrawValuesEnabled() && count <= mMaxVisibleValueCount) {
                    mTextPaint.setTextSize(9 * mDensity);
                    mTextPaint.setColor(Color.DKGRAY);
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    float y = mDrawValueAboveBar ? top - 2 * mDensity : top - mTextPaint.ascent() + 2 * mDensity;
                    // Values are formatted here by the left axis's formatter in fixed 9 dp dark
                    // gray text. The library uses each data set's own value formatter, text size
                    // and color.
                    canvas.drawText(mAxisLeft.getValueFormatter().getFormattedValue(e.getY()), left + barWidth / 2, y, mTextPaint);
                }
            }
        }
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawAxisLabel(Canvas canvas, AxisBase axis, float value, float x, float y, Paint.Align align) {
        if (!axis.isDrawLabelsEnabled()) {
            return;
        }
        mTextPaint.setTextSize(axis.getTextSize() * mDensity);
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(align);
        float baseline = align == Paint.Align.CENTER ? y : y - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
        canvas.drawText(axis.getValueFormatter().getAxisLabel(value, axis), x, baseline, mTextPaint);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected Highlight highlightAt(float x, float y) {
        RectF c = contentRect();
        int count = entryCount();
        if (count == 0 || !c.contains(x, y)) {
            return null;
        }
        int index = (int) ((x - c.left) / (c.width() / count));
        List<IBarDataSet> sets = mData.getDataSets();
        // The topmost (last drawn) set with an entry at that index is selected.
        for (int s = sets.size() - 1; s >= 0; s--) {
            for (int i = 0; i < sets.get(s).getEntryCount(); i++) {
                if ((int) sets.get(s).getEntryForIndex(i).getX() == index) {
                    return new Highlight(sets.get(s).getEntryForIndex(i).getX(), s);
                }
            }
        }
        return null;
    }

    @Override
    protected Entry entryFor(Highlight highlight) {
        IBarDataSet set = mData.getDataSets().get(highlight.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == highlight.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }
}
