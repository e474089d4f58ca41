/*
 * Draws the grid from 1 mm squares measured at display density, with bold lines at 0, 5, 10 and so
 * on from the top-left. It then draws a calibration step whose height uses the same gain formula
 * DrawThreadPC80B uses for its trace.
 */
package com.obletia.doctor.ecg.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obletia.doctor.R;

/**
 * The ECG paper under the trace: small squares, every fifth line bold, and the 1 mV calibration
 * pulse at the left, its height following the gain.
 */
public class BackGround extends View {
    private final Paint thin = new Paint();
    private final Paint bold = new Paint();
    private int gain = 2;

    public BackGround(Context context) {
        this(context, null);
    }

    public BackGround(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = ContextCompat.getColor(context, R.color.hub_ecg_grid);
        thin.setColor(color);
        thin.setStrokeWidth(1f);
        bold.setColor(color);
        bold.setStrokeWidth(2.5f);
    }

    public void setGain(int gain) {
        this.gain = gain;
        postInvalidate();
    }

    /** One small square of the grid: 1 mm. */
    static float gridStep(android.content.res.Resources res) {
        // Converts 1 mm to pixels through the display metrics, so the squares keep their physical
        // size whatever the screen density.
        return android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_MM, 1, res.getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = gridStep(getResources());
        int w = getWidth(), h = getHeight();
        int n = 0;
        for (float x = 0; x <= w; x += step, n++) {
            canvas.drawLine(x, 0, x, h, n % 5 == 0 ? bold : thin);
        }
        n = 0;
        for (float y = 0; y <= h; y += step, n++) {
            canvas.drawLine(0, y, w, y, n % 5 == 0 ? bold : thin);
        }
        // pulse = 10 mm × gain / 2: gain 1 gives 5 squares, 2 gives 10, 4 gives 20. It is drawn
        // upward from mid-height between x = 2 mm and 4 mm, after a 1 mm lead-in.
        float mid = h / 2f, pulse = step * 10 * gain / 2f;
        canvas.drawLine(step, mid, step * 2, mid, bold);
        canvas.drawLine(step * 2, mid, step * 2, mid - pulse, bold);
        canvas.drawLine(step * 2, mid - pulse, step * 4, mid - pulse, bold);
        canvas.drawLine(step * 4, mid - pulse, step * 4, mid, bold);
    }
}
