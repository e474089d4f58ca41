/*
 * Samples flow from the run loop into a ring buffer sized to the view's width, and onDraw paints
 * that buffer left to right, oldest first. lock guards the ring and count between the drawing
 * thread and the UI thread. Each sample slot takes a queued live sample first and falls back to
 * the stored recording. run must be started on a thread of its own, and it ends on stopDrawing or
 * an interrupt.
 */
package com.obletia.doctor.ecg.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obletia.doctor.R;
import com.obletia.doctor.ecg.recvdata.EcgRecvData;
import com.obletia.doctor.ui.EcgActivity;

import java.util.List;

/**
 * The ECG trace of the PC-80B (150 samples a second, 12-bit, baseline 2048, 1 mV = 200 units).
 * The view is its own Runnable: run on a thread, it takes the live samples of EcgRecvData (while
 * measuring) or plays the stored recording of EcgActivity.ecgData (viewer), 25 mm a second on the
 * grid of BackGround, and redraws. The screen's handler is kept to hear the end of a played file.
 */
public class DrawThreadPC80B extends View implements Runnable {
    public static final int SAMPLE_RATE = 150;
    private static final int BASELINE = 2048;
    private static final float UNITS_PER_MV = 200f;
    private static final int TICK_MS = 40;
    /** Sent to the handler (arg1: samples played) when a stored recording has been played through. */
    public static final int MSG_PLAY_DONE = 0x2e1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Object lock = new Object();
    private int[] samples = new int[0];
    private int count;
    private int played;
    private volatile boolean paused;
    private volatile boolean stopped;
    private volatile int gain = 2;
    private Handler mHandler;

    public DrawThreadPC80B(Context context) {
        this(context, null);
    }

    public DrawThreadPC80B(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.hub_ecg_trace));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
    }

    public void setmHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void run() {
        // 150 × 40 / 1000 = 6 samples per 40 ms tick, which keeps pace with the 150 Hz rate; a
        // short tick just draws fewer.
        int perTick = SAMPLE_RATE * TICK_MS / 1000;
        while (!stopped) {
            if (!paused) {
                boolean took = false;
                for (int i = 0; i < perTick; i++) {
                    Integer s = EcgRecvData.liveData.poll();
                    if (s == null) s = nextStored();
                    if (s == null) break;
                    add(s);
                    took = true;
                }
                if (took) postInvalidate();
            }
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                // An interrupt ends the loop for good, the same as stopDrawing.
                return;
            }
        }
    }

    private Integer nextStored() {
        List<Integer> recording = EcgActivity.ecgData;
        // played one past the end marks a recording already reported done; it stays silent until
        // clearData rewinds played.
        if (recording == null || played > recording.size()) return null;
        if (played == recording.size()) {
            // Moving past the end before sending makes MSG_PLAY_DONE go out once per play-through.
            played++;
            Handler h = mHandler;
            if (h != null) h.obtainMessage(MSG_PLAY_DONE, recording.size(), 0).sendToTarget();
            return null;
        }
        return recording.get(played++);
    }

    private void add(int sample) {
        synchronized (lock) {
            // Capacity is how many samples span the width at 25 mm/s: with 10 px per mm each
            // sample takes 10 × 25 / 150 ≈ 1.67 px, so a 1000 px view holds 600 samples (4 s). A
            // change of width drops the buffered trace.
            int capacity = Math.max(1, (int) (getWidth() / (BackGround.gridStep(getResources()) * 25f / SAMPLE_RATE)));
            if (samples.length != capacity) {
                samples = new int[capacity];
                count = 0;
            }
            // The ring overwrites the oldest sample once count passes capacity.
            samples[count % samples.length] = sample;
            count++;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dx = BackGround.gridStep(getResources()) * 25f / SAMPLE_RATE;
        // Uses the same scale as BackGround's calibration pulse, so one pulse height equals 1 mV
        // of trace.
        float mmPerMv = BackGround.gridStep(getResources()) * 10f * gain / 2f;
        float mid = getHeight() / 2f;
        Path path = new Path();
        synchronized (lock) {
            int n = Math.min(count, samples.length);
            int start = count - n;
            for (int i = 0; i < n; i++) {
                int s = samples[(start + i) % samples.length];
                // A sample of 2248 is (2248 − 2048) / 200 = 1 mV above baseline and is drawn one
                // pulse height above mid.
                float y = mid - (s - BASELINE) / UNITS_PER_MV * mmPerMv;
                if (i == 0) path.moveTo(0, y);
                else path.lineTo(i * dx, y);
            }
        }
        canvas.drawPath(path, paint);
    }

    /** Samples drawn so far. */
    public int getDrawnCount() {
        synchronized (lock) {
            return count;
        }
    }

    public void setGain(int gain) {
        this.gain = gain;
        postInvalidate();
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
    }

    public void pauseDrawing() {
        paused = true;
    }

    public void resumeDrawing() {
        paused = false;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stopDrawing() {
        stopped = true;
    }

    /** Empties the trace. */
    public void clearData() {
        synchronized (lock) {
            // Rewinding played lets the stored recording replay from its first sample.
            count = 0;
            played = 0;
        }
        postInvalidate();
    }

    public void cleanUp() {
        clearData();
    }

    public void clean() {
        clearData();
    }
}
