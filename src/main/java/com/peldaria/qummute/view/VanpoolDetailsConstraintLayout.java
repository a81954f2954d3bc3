/*
 * Draws a thin gray line across the top edge of a constraint layout, after the layout's own
 * drawing. All three constructors share init, which sets up one paint and one path, and onDraw
 * rebuilds the path from the current width on each pass.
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

public class VanpoolDetailsConstraintLayout extends ConstraintLayout
{
    private Paint mStrokePaint;
    private Path mPath;

    public VanpoolDetailsConstraintLayout(Context context)
    {
        super(context);
        init(context);
    }

    public VanpoolDetailsConstraintLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public VanpoolDetailsConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context)
    {
        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);


        // Without a context the paint keeps Paint's default color, black.
        if (context != null)
        {
            mStrokePaint.setColor(context.getColor(AppResources.color.colorGray));
        }

        // The stroke is one unit wide, passed through Device.scaledDimension.
        mStrokePaint.setStrokeWidth(Device.scaledDimension(1.0f));

        mStrokePaint.setAntiAlias(true);

        mPath = new Path();

        // A ViewGroup skips onDraw unless it is told that it draws.
        setWillNotDraw(false);
    }



    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The path is rebuilt on each draw so the line follows the current width after a resize.
        mPath.reset();

        // a single line along the top edge
        mPath.moveTo(0, 0);
        // At y = 0 the stroke is centred on the edge, so only about half its width falls inside
        // the view.
        mPath.lineTo(this.getWidth(), 0);

        canvas.drawPath(mPath, mStrokePaint);
    }

}
