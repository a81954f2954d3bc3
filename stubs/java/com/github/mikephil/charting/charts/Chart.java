// Stands in for MPAndroidChart's Chart (com.github.PhilJay:MPAndroidChart is not served): a View that keeps its data,
// draws it plainly (no animation, zoom or drag) with a legend, and reports taps on values to its listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Here the description is never drawn, and nothing at all is drawn without data. The library draws
 * the description text, and without data it shows its no-data text.
 */
public abstract class Chart<T> extends View {
    protected T mData;
    protected Highlight mHighlight;
    protected final float mDensity;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final float[] mExtraOffsets = new float[4];
    private OnChartValueSelectedListener mListener;
    private boolean mTouchEnabled = true;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public T getData() { return mData; }
    public Description getDescription() { return mDescription; }
    public Legend getLegend() { return mLegend; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { mListener = listener; }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }

    public void highlightValues(Highlight[] highlights) {
        // Only the first highlight is kept and drawn, where the library highlights every one in
        // the array.
        mHighlight = highlights == null || highlights.length == 0 ? null : highlights[0];
        invalidate();
    }

    /** Drawn at once: this stand-in does not animate. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** Offsets in dp around the chart. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    public void setExtraBottomOffset(float offset) { mExtraOffsets[3] = offset; }

    protected abstract List<LegendEntry> computeLegendEntries();
    protected abstract void drawContent(Canvas canvas, RectF content);
    /** The value under a touch point, or null. */
    protected abstract Highlight highlightAt(float x, float y);
    protected abstract Entry entryFor(Highlight highlight);

    protected List<LegendEntry> legendEntries() {
        return mLegend.getCustom() != null ? mLegend.getCustom() : computeLegendEntries();
    }

    /** The area left for the data once the extra offsets and an outside legend are taken off. */
    protected RectF contentRect() {
        RectF c = new RectF(mExtraOffsets[0] * mDensity, mExtraOffsets[1] * mDensity,
                getWidth() - mExtraOffsets[2] * mDensity, getHeight() - mExtraOffsets[3] * mDensity);
        if (!mLegend.isEnabled() || mLegend.isDrawInsideEnabled() || mData == null) {
            return c;
        }
        float[] size = legendSize();
        float xOffset = mLegend.getXOffset() * mDensity;
        if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
            if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                c.right = Math.min(c.right, getWidth() - size[0] - xOffset);
            } else if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
                c.left = Math.max(c.left, size[0] + xOffset);
            }
        } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
            c.bottom -= size[1];
        } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
            c.top += size[1];
        }
        return c;
    }

    private float formSize(LegendEntry entry) {
        return (entry.formSize > 0 ? entry.formSize : 8f) * mDensity;
    }

    private float entryWidth(LegendEntry entry) {
        return formSize(entry) + 5 * mDensity + (entry.label != null ? mTextPaint.measureText(entry.label) : 0);
    }

    /** Width and height of the legend as laid out by its orientation. */
    private float[] legendSize() {
        mTextPaint.setTextSize(mLegend.getTextSize() * mDensity);
        float lineHeight = mTextPaint.getFontSpacing();
        float width = 0;
        List<LegendEntry> entries = legendEntries();
        for (LegendEntry entry : entries) {
            if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
                width = Math.max(width, entryWidth(entry));
            } else {
                width += entryWidth(entry) + mLegend.getXEntrySpace() * mDensity;
            }
        }
        int lines = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL ? entries.size() : 1;
        return new float[]{width, lines * lineHeight + 4 * mDensity};
    }

    private void drawLegend(Canvas canvas) {
        float[] size = legendSize();
        float lineHeight = mTextPaint.getFontSpacing();
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case RIGHT: x = getWidth() - size[0] - mLegend.getXOffset() * mDensity; break;
            case CENTER: x = (getWidth() - size[0]) / 2; break;
            default: x = mLegend.getXOffset() * mDensity;
        }
        float y;
        switch (mLegend.getVerticalAlignment()) {
            case BOTTOM: y = getHeight() - size[1]; break;
            case CENTER: y = (getHeight() - size[1]) / 2; break;
            default: y = 0;
        }
        mTextPaint.setColor(mLegend.getTextColor());
        mPaint.setStyle(Paint.Style.FILL);
        float startX = x;
        for (LegendEntry entry : legendEntries()) {
            float form = formSize(entry);
            float middle = y + lineHeight / 2;
            mPaint.setColor(entry.formColor);
            if ((entry.form != null ? entry.form : mLegend.getForm()) == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2, middle, form / 2, mPaint);
            } else {
                canvas.drawRect(x, middle - form / 2, x + form, middle + form / 2, mPaint);
            }
            if (entry.label != null) {
                canvas.drawText(entry.label, x + form + 5 * mDensity, middle - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
            }
            if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
                x = startX;
                y += lineHeight;
            } else {
                x += entryWidth(entry) + mLegend.getXEntrySpace() * mDensity;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        RectF content = contentRect();
        if (mLegend.isEnabled()) {
            drawLegend(canvas);
        }
        drawContent(canvas, content);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        // Tapping the value that is already highlighted selects it again here. The library would
        // clear the highlight and call onNothingSelected.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            Highlight highlight = highlightAt(event.getX(), event.getY());
            Entry entry = highlight != null ? entryFor(highlight) : null;
            mHighlight = entry != null ? highlight : null;
            invalidate();
            if (mListener != null) {
                if (entry != null) {
                    mListener.onValueSelected(entry, highlight);
                } else {
                    mListener.onNothingSelected();
                }
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
