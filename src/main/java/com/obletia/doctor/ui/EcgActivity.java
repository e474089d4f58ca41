/*
 * Displays a stored ECG recording in a drawing view that also runs as the body of a background
 * thread. The result text and a hasFile flag come from the launching intent. When hasFile is set,
 * a worker thread reads the stored file into the static ecgData list. If the file is missing, the
 * worker sends a message to the main-thread handler, which shows a toast. The drawing view gets
 * the same handler. onResume starts the drawing thread the first time and resumes it after that,
 * onPause pauses it, and onDestroy stops it and releases it.
 */
package com.obletia.doctor.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.ecg.draw.DrawThreadPC80B;
import com.obletia.doctor.ecg.recvdata.EcgRecvData;
import com.obletia.doctor.ecg.tool.EcgIntFileIo;

import java.io.File;
import java.util.List;

public class EcgActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the integers read from the stored file. It is static, so it outlives this activity
     * instance, and it is assigned on the loader thread rather than the main thread.
     */
    public static List<Integer> ecgData;
    private static final int MSG_FILE_MISSING = 46;
    private TextView msgView;
    private DrawThreadPC80B drawThread;
    private Thread drawingThread;
    private ActionBar actionBar;

    private String emptyText="";
    private boolean hasFile;
    private String resultPath;

    //文件不存在时提示
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loader thread posts MSG_FILE_MISSING here so that the toast is shown on the main
            // thread. The handler is created when the activity is constructed, so it is bound to
            // that thread's looper.
            if (msg.what == MSG_FILE_MISSING) {
                Toast.makeText(EcgActivity.this, "文件不存在", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void loadEcgFile() {
        new Thread() {
            @Override
            public void run() {
                String path= EcgRecvData.dataDir+"/2.ECG";
                File f= new File(path);
                // When the file is absent, ecgData keeps whatever value it already had, and only
                // the toast message is sent.
                if (!f.exists()){
                    handler.sendEmptyMessage(MSG_FILE_MISSING);
                    return;
                }
                ecgData = EcgIntFileIo.readIntList(path);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!this.drawThread.isStopped()) {
            this.drawThread.stopDrawing();
            this.drawThread.cleanUp();
            this.drawThread.destroyDrawingCache();
        }
        drawingThread = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check skips pausing when onResume has not yet started the thread.
        if (drawingThread != null && !this.drawThread.isPaused()) {
            this.drawThread.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the drawing thread once; later resumes reuse the same thread, because
        // drawingThread is only cleared in onDestroy, and take up the drawing that onPause paused.
        if (drawingThread == null){
            drawingThread = new Thread(drawThread, "DrawPC80BThread");
            drawingThread.start();
        } else {
            this.drawThread.resumeDrawing();
        }
    }

    @Override
    protected void initContent() {
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.main_context_pc80b);
        // Both values come from the launching intent. hasFile defaults to false, so without that
        // extra no file is read.
        resultPath= getIntent().getStringExtra("result");
        hasFile= getIntent().getBooleanExtra("hasFile",false);
        initView();
    }

    @Override
    protected void initView() {
        //获取布局文件中的控件资源
        msgView= findViewById(R.id.tv_pc80B_MSG);
        actionBar= findViewById(R.id.actionBar);
        actionBar.setTitle("心电");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onBackClick(View v) {
                actionBar.setDisplayBackAsUpEnabled(false);
                finish();
            }
            @Override
            public int getIconRes() {
                return -1;
            }
        });
        msgView.setText(resultPath);

        // This view is also the Runnable that onResume wraps in a thread.
        drawThread= findViewById(R.id.main_pc80B_view_draw);
        //在本地读取储存的文件
        if (hasFile){
            loadEcgFile();
        }
        //设置所用线程的handler
        drawThread.setmHandler(handler);
    }

    @Override
    public void onClick(View v) {
    }
}
