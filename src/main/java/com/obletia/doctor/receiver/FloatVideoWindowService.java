package com.obletia.doctor.receiver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.AppConfig;

import com.obletia.doctor.R;
import com.obletia.doctor.trtc.meeting.widget.RoomVideoView;
import com.obletia.doctor.ui.MeetingActivity;
import com.obletia.doctor.ui.TRTCCallActivity;
import com.obletia.doctor.utils.DensityUtils;
import com.obletia.doctor.utils.LogUtils2;

/**
 * Floating overlay window for an ongoing call. onCreate adds the empty window, and onBind fills it
 * by the EXTRA_WINDOW_TYPE of the bind intent. onDestroy takes it off the screen.
 */
public class FloatVideoWindowService extends Service {
	private String logTag = this.getClass().getSimpleName();
	public static final String EXTRA_WINDOW_TYPE = "float_window_type";//窗口type标识
	public static final String TYPE_MEETING = "float_window_meeting";//会议视频窗口
	public static final String TYPE_SINGLE = "float_window_single";//单人通话窗口

	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private FrameLayout container;
	private View floatView;
	private int lastX, lastY;
	private int currentX, currentY;

	private int downX, downY;
	private int upX, upY;
	private boolean moved;

	private String windowType;//窗口type标识

	private void addFloatView() {
		floatView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_alert_float_video, null);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// This call also assigns the layoutParams field, which the drag listener later moves.
		layoutParams = createLayoutParams();
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// These replace the x=100, y=200 set in createLayoutParams, so the window starts 70 px
		// from the left and 210 px from the top.
		layoutParams.x = 70;
		layoutParams.y = 210;
		layoutParams.format = PixelFormat.RGBA_8888;

		windowManager.addView(floatView, layoutParams);
	}
	
	/**
	 * Uses the shared AppConfig.floatTimeView when one exists, or a fresh "通话中..." label when it
	 * does not.
	 */
	private void showCallingText() {
		container.removeAllViews();
		TextView tv = AppConfig.floatTimeView;
		if (tv == null) {
            tv = new TextView(getApplicationContext());
            tv.setText("通话中...");
        }
		// A View can have only one parent, and addView throws if it is still attached elsewhere.
		if (tv.getParent() != null) {
            ((ViewGroup) tv.getParent()).removeView(tv);
        }
		// A shared label with no text yet shows the "waiting to be answered" placeholder.
		if (TextUtils.isEmpty(tv.getText().toString())) {
            tv.setText("等待接听");
        }
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ky_theme_color));
		FrameLayout.LayoutParams tvLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		tv.setLayoutParams(tvLayoutParams);
		container.addView(tv);
		container.invalidate();
	}

	private void attachVideoView() {
		LogUtils2.debug(logTag, "findVideoView:");
		try {
			container.removeAllViews();
			// If the shared view is null, the exception is caught below and the container stays
			// empty.
			RoomVideoView vv = AppConfig.floatVideoView;
			if (vv.getParent() != null) {
                ((ViewGroup) vv.getParent()).removeView(vv);
            }

			vv.setWaitBindGroup(container);
			vv.refreshParent();
			container.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private WindowManager.LayoutParams createLayoutParams() {
		layoutParams = new WindowManager.LayoutParams();
		// From Android O, apps can no longer use TYPE_PHONE for overlays and must use
		// TYPE_APPLICATION_OVERLAY.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		// NOT_FOCUSABLE keeps key input with the app underneath. NOT_TOUCH_MODAL passes touches
		// outside the small window through to the windows behind it.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

		layoutParams.width = DensityUtils.dp2px(getApplicationContext(), 96F);
		layoutParams.height = DensityUtils.dp2px(getApplicationContext(), 136F);
		layoutParams.x = 100;
		layoutParams.y = 200;

		return layoutParams;
	}

	private void setupViews(){
		container = (FrameLayout) floatView.findViewById(R.id.small_size_frame_layout);
		// Any other value, including a missing extra, is handled as a single-person call.
		if (TextUtils.equals(TYPE_MEETING, windowType)) {
			// 会议视频
			attachVideoView();
		} else {
			// 单人通话
			AppConfig.floatWindowShowing = true;
			showCallingText();
		}

		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (TextUtils.equals(TYPE_MEETING, windowType)) {
					// 会议视频
					intent.setClass(FloatVideoWindowService.this, MeetingActivity.class);
				} else {
					// 单人通话
					intent.setClass(FloatVideoWindowService.this, TRTCCallActivity.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(intent);
			}
		});
		// The listener consumes every event, so a tap reaches the click listener only through
		// performClick on ACTION_UP.
		container.setOnTouchListener(new DragTouchListener());
	}

	private class DragTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				moved = false;
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();

				downX = (int) event.getRawX();
				downY = (int) event.getRawY();
				break;

			case MotionEvent.ACTION_MOVE:
				currentX = (int) event.getRawX();
				currentY = (int) event.getRawY();
				// Raw screen coordinates are used because the window moves under the finger. For
				// example, lastX 300 and currentX 312 move the window 12 px right.
				layoutParams.x += currentX - lastX;
				layoutParams.y += currentY - lastY;
				windowManager.updateViewLayout(floatView, layoutParams);
				lastX = currentX;
				lastY = currentY;
				break;
			case MotionEvent.ACTION_UP:
				upX = (int) event.getRawX();
				upY = (int) event.getRawY();
				// 移动超过20像素视为拖动，拦截点击
				if (Math.abs(downX - upX) >= 20 || Math.abs(downY - upY) >= 20) {
					moved = true;
				} else {
					floatView.performClick();
				}
				break;
			}
			return true;
		}
	}

	// 用于绑定本类
	public class LocalBinder extends Binder {
		public FloatVideoWindowService getService() {
			return FloatVideoWindowService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// bind后再setViews
		windowType = intent.getStringExtra(EXTRA_WINDOW_TYPE);
		LogUtils2.debug(logTag, "onBind");
		setupViews();
		return new LocalBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils2.debug(logTag, "onCreate");
		addFloatView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppConfig.floatWindowShowing = false;
		container.removeAllViews();
		// 移除浮窗布局
		if (null != windowManager) windowManager.removeViewImmediate(floatView);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
}
