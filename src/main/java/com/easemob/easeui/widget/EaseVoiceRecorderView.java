/*
 * Drives one press-to-speak recording from a button's touch events. onPressToSpeakBtnTouch starts
 * the recorder on press, swaps the hint while the finger moves, and on release either stops and
 * reports the file or discards it. The fields recorder, file and startTime carry one recording
 * between these calls. A null recorder means nothing is running, whether it was never started or
 * failed to start. The view shows itself while recording and hides again on stop or discard.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletia.doctor.utils.ChatFileManager;

import java.io.File;

/**
 * Records a voice message while the speak button is held: shown over the chat while recording; releasing sends it
 * (at least one second long), moving up off the button and releasing discards it.
 */
public class EaseVoiceRecorderView extends LinearLayout {

    /**
     * Called only for a kept recording of at least one whole second, with the file's absolute path
     * and the length in seconds.
     */
    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private final TextView hint;

    public EaseVoiceRecorderView(Context context) {
        this(context, null);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hint = new TextView(context);
        hint.setText("手指上滑，取消发送");
        addView(hint);
        // Starts hidden; startRecording makes it visible.
        setVisibility(INVISIBLE);
    }

    public boolean onPressToSpeakBtnTouch(String userId, View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording(userId);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A negative y means the finger is above the button's top edge, where releasing
                // cancels, so the hint follows that position.
                hint.setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (event.getY() < 0) {
                    discardRecording();
                } else {
                    // Whole seconds, truncated: a 1999 ms hold gives 1 and is sent, while a 999 ms
                    // hold gives 0 and skips the callback. It is also 0 when the recorder never
                    // started.
                    int seconds = stopRecording();
                    if (seconds >= 1 && callback != null) {
                        callback.onVoiceRecordComplete(file.getAbsolutePath(), seconds);
                    }
                }
                return true;
            // Any other action, such as a cancel from the parent, drops the recording and deletes
            // its file.
            default:
                discardRecording();
                return false;
        }
    }

    private void startRecording(String userId) {
        setVisibility(VISIBLE);
        // The name joins the user id and the current time in milliseconds, under the chat voice
        // directory.
        file = new File(ChatFileManager.getInstance().getVoiceDir(), userId + System.currentTimeMillis() + ".amr");
        startTime = System.currentTimeMillis();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
        }
    }

    /** @return the length in seconds */
    private int stopRecording() {
        setVisibility(INVISIBLE);
        // Read before release, which nulls recorder.
        boolean recording = recorder != null;
        release();
        return recording ? (int) ((System.currentTimeMillis() - startTime) / 1000) : 0;
    }

    public void discardRecording() {
        setVisibility(INVISIBLE);
        release();
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    private void release() {
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example right after start. It is swallowed so release still frees the
                // recorder.
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            recorder.release();
            recorder = null;
        }
    }
}
