/*
 * Shows an ECG trace that is read from a fixed file under the ECG data directory and drawn by a
 * DrawThreadPC80B view on its own thread. onCreate builds the views and starts a background read.
 * That read either parses the file into the shared static datalistPC80B or posts a missing-file
 * message to the handler, which shows a toast. onResume starts the draw thread the first time and
 * resumes it after that. onPause pauses it, and onDestroy stops and clears it.
 */
package com.obletia.doctor.ecg.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.ecg.config.EcgPaths;
import com.obletia.doctor.ecg.data.EcgDataParser;
import com.obletia.doctor.ecg.draw.BackGround;
import com.obletia.doctor.ecg.draw.DrawThreadPC80B;

import java.io.File;
import java.util.List;

/**
 * 心电界面
 */

public class EcgActivity extends Activity implements View.OnClickListener {

    private Thread thread;
    private DrawThreadPC80B threadPC80B;
    private ActionBar actionBar;
    private BackGround drawBG;
    private String result;

    /**
     * Public and static, so it is shared across instances and outlives this activity. It stays
     * null until the background read in loadECGData finishes.
     */
    public static List<Integer> datalistPC80B;
    /**
     * Message code posted from the loader thread when the ECG file is absent.
     */
    private static final int MSG_FILE_MISSING = 46;

    private TextView msg;
    private String tempstr = "";

    /**
     * Built during construction on the main thread, so its toasts run on the UI thread even when
     * the message comes from the loader thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FILE_MISSING:
                    Toast.makeText(EcgActivity.this, "文件不存在", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the trace is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.main_context_pc80b);
        // The caller's result text is shown as-is in the message view; it does not choose which
        // file is read.
        result = getIntent().getStringExtra("result");
        init();
    }

    /**
     * 初始化界面控件
     */
    private void init() {
        msg = (TextView) findViewById(R.id.tv_pc80B_MSG);
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle("心电");
        actionBar.setBackAction(new ActionBar.ActionBarAction() {
            @Override
            public void performAction(View view) {
                actionBar.setDisplayBackAsUpEnabled(false);
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        msg.setText(result);
        threadPC80B = (DrawThreadPC80B) findViewById(R.id.main_pc80B_view_draw);
        drawBG = (BackGround) findViewById(R.id.main_pc80B_view_bg);
        // The data loads on a separate thread, so the draw view can start before datalistPC80B is
        // set.
        loadECGData();
        threadPC80B.setmHandler(handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only one draw thread is created per activity; a later resume reuses it instead of
        // starting another, and takes up the drawing that onPause paused.
        if (null == thread) {
            thread = new Thread(threadPC80B, "DrawPC80BThread");
            thread.start();
        } else {
            threadPC80B.resumeDrawing();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check skips pausing when the draw thread was never started.
        if (null != thread && !threadPC80B.isPaused()) {
            threadPC80B.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so an already stopped drawer is not stopped and cleaned a second time; thread is
        // set to null either way.
        if (!threadPC80B.isStopped()) {
            threadPC80B.stopDrawing();
            threadPC80B.clean();
            threadPC80B.destroyDrawingCache();
        }
        thread = null;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 从本地文件中读取数据
     */
    private void loadECGData() {
        new Thread() {
            public void run() {
                // The file name is fixed, so the same recording is loaded every time.
                String path = EcgPaths.ecgDir + "/2.ECG";
                File file = new File(path);
                if (!file.exists()) {
                    // A toast cannot be shown straight from this worker thread, so the missing
                    // file is reported through the main-thread handler.
                    handler.sendEmptyMessage(MSG_FILE_MISSING);
                } else {
                    // Anyone reading datalistPC80B sees null until this assignment runs.
                    datalistPC80B = EcgDataParser.parse(path);
                }
            }
        }.start();
    }

}
