/*
 * Draws a 90-degree white arc inside the view, inset by the stroke width. While the view is
 * visible, each onDraw moves the arc's start angle on by 6 degrees and asks for another animation
 * frame, so the spin goes on only while the view is both shown and being drawn.
 */
package com.obletia.doctor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while a request is running (the title bar's progress slot).
 */
public class ProgressWheel extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        // 4 dp turned into pixels, e.g. density 2.0 gives an 8 px stroke.
        barPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        barPaint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = barPaint.getStrokeWidth();
        // Insetting by the full stroke width keeps the whole stroke inside the view, since a
        // stroke is centred on the arc's edge.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 90, false, barPaint);
        if (getVisibility() == VISIBLE) {
            // Wraps at a full turn, e.g. 354 + 6 = 360 becomes 0.
            angle = (angle + 6) % 360;
            postInvalidateOnAnimation();
        }
    }
}
