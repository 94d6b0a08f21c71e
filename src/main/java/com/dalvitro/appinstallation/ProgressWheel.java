/*
 * Indeterminate spinner for the progress_view layout: once spin() is called it draws a quarter
 * arc that turns a few degrees per frame, redrawing itself while spinning.
 */
package com.dalvitro.appinstallation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    private int angle;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Converts a 4 dp stroke to pixels, e.g. 8 px on a screen with density 2.0.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF1E88E5);
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until spin() is called, nothing is drawn and no further frames are requested.
        if (!spinning) {
            return;
        }
        // The stroke is centred on the arc's outline, so insetting by half its width keeps the
        // outer edge inside the padding.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, angle, 90, false, paint);
        // Advances 6 degrees per frame and wraps at 360, so one full turn takes 60 frames.
        angle = (angle + 6) % 360;
        // Requests the next frame, which keeps the arc turning for as long as it is spinning.
        postInvalidateOnAnimation();
    }
}
