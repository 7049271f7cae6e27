/*
 * Draws a full grey ring with a blue arc over it, starting at the top and sweeping clockwise by
 * progress/max of 360 degrees. The setters may be called from any thread: the fields are volatile,
 * and postInvalidate() schedules the redraw on the UI thread.
 */
package com.callerix.cloudclassroom_gxy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills as the progress grows.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private volatile int max = 100;
    private volatile int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        // Capped at the max in force at this moment; a later setMax leaves the stored value as it
        // is.
        this.progress = Math.min(progress, max);
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the width, but at least 2px; for example, a 100px-wide view
        // gets a 10px ring.
        float stroke = Math.max(2, getWidth() / 10f);
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        // A start of -90 is the top: progress 25 of max 100 sweeps 90 degrees, ending at the
        // right. A max of 0 or less draws no arc instead of dividing by zero.
        canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);
    }
}
