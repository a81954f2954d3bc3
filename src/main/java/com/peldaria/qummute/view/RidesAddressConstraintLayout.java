/*
 * Draws a gray line across the bottom edge of a ConstraintLayout. Every constructor runs init,
 * which builds the stroke paint and a reusable path once. onDraw then rebuilds the path from the
 * current width and height on each pass, so the line follows any resize.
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

public class RidesAddressConstraintLayout extends ConstraintLayout {

  private Paint mStrokePaint;
  private Path mPath;

  public RidesAddressConstraintLayout(Context context) {
    super(context);
    init(context);
  }

  public RidesAddressConstraintLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public RidesAddressConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * The stroke width comes from Device.scaledDimension(1.0f) rather than a raw 1, so the line
   * scales with the device. Both objects are created here once and reused by every onDraw call.
   */
  private void init(Context context) {

    mStrokePaint = new Paint();
    mStrokePaint.setStyle(Paint.Style.STROKE);
    mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
    mStrokePaint.setColor(context.getColor(AppResources.color.colorGray));
    mStrokePaint.setStrokeWidth(Device.scaledDimension(1.0f));
    mStrokePaint.setAntiAlias(true);

    mPath = new Path();

    // A ViewGroup skips onDraw unless it is told that it draws.
    setWillNotDraw(false);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // The path is kept between draws, so it must be cleared first; otherwise each redraw would
    // append another segment to the old ones.
    mPath.reset();

    mPath.moveTo(0.0f, (float) getHeight());
    mPath.lineTo((float) getWidth(), (float) getHeight());

    canvas.drawPath(mPath, mStrokePaint);
  }
}
