/*
 * Keeps a zoom matrix applied on top of the fit-centre placement, plus the total scale it
 * produces. Pinches and double taps go through zoomBy, which keeps the scale within 1 to 3 and
 * scales zoom around the touch point; drags translate zoom only when zoomed in. apply then
 * combines baseMatrix with zoom into the image matrix in MATRIX mode, or goes back to FIT_CENTER
 * at 1x. Every touch event goes to both detectors.
 */
package com.obletia.doctor.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that zooms: pinch to scale (1x to 3x), drag to move a zoomed image, double tap
 * to switch between 1x and 2x. A single tap is an ordinary click.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;
    private final Matrix zoom = new Matrix();
    /**
     * Total zoom relative to the fitted image, kept in step with zoom; 1 means zoom is the
     * identity.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only for a tap that is not part of a double tap, and turns it into an
                // ordinary click for OnClickListener.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed, a factor of 1/scale brings it back to 1x (2.5 gives 0.4); otherwise
                // it doubles.
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1f) return false;
                // dx and dy are the distance scrolled, last position minus new, so they are
                // negated to make the image follow the finger.
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    public float getScale() {
        return scale;
    }

    private void zoomBy(float factor, float x, float y) {
        // Example: scale 2.5 and a factor of 1.5 give 3.75, clamped to 3; the factor becomes 1.2,
        // so zoom grows only by the part that is allowed.
        float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = next / scale;
        scale = next;
        // Resetting at 1x also drops any translation left by drags, so the image goes back to
        // exactly fit-centre.
        if (scale == 1f) zoom.reset();
        else zoom.postScale(factor, factor, x, y);
        apply();
    }

    private void apply() {
        if (scale == 1f) {
            // At 1x the ImageView places the drawable itself and the zoom matrix is not used.
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        Matrix m = new Matrix(getImageMatrix());
        if (getScaleType() != ScaleType.MATRIX) {
            setScaleType(ScaleType.MATRIX);
        }
        // The base is worked out again on every apply from the current view size and drawable.
        m.set(baseMatrix());
        m.postConcat(zoom);
        setImageMatrix(m);
    }

    /** The fit-centre placement of the drawable, the 1x state. */
    private Matrix baseMatrix() {
        Matrix base = new Matrix();
        // Identity until there is a drawable and the view has been laid out.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) return base;
        float dw = getDrawable().getIntrinsicWidth(), dh = getDrawable().getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) return base;
        // Example: a 1000×800 view and a 500×500 drawable give s = min(2, 1.6) = 1.6, so the image
        // is 800×800 shifted 100 px right.
        float s = Math.min(getWidth() / dw, getHeight() / dh);
        base.postScale(s, s);
        base.postTranslate((getWidth() - dw * s) / 2f, (getHeight() - dh * s) / 2f);
        return base;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // a zoomed image keeps the drag; at 1x the pager may take it
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        // Returns true for every event so that the whole gesture, up to the last pointer going up,
        // keeps coming to this view.
        return true;
    }
}
