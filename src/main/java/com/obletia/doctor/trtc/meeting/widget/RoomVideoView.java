package com.obletia.doctor.trtc.meeting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One member's video tile (no media here: the member's name, and whether the camera is on). It can move to another
 * parent (the floating window) with setWaitBindGroup + refreshParent.
 */
public class RoomVideoView extends FrameLayout {
    private final TextView label;
    private ViewGroup waitBindGroup;
    private String userId;

    public RoomVideoView(Context context) {
        this(context, null);
    }

    public RoomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF333333);
        label = new TextView(context);
        label.setTextColor(0xFFFFFFFF);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUserId(String userId) {
        this.userId = userId;
        // The label shows the id until setVideoAvailable changes it.
        label.setText(userId);
    }

    public String getUserId() {
        return userId;
    }

    public void setVideoAvailable(boolean available) {
        // Call this after setUserId, since the text is built from the stored id.
        label.setText(available ? userId : userId + " (摄像头已关闭)");
    }

    public void setWaitBindGroup(ViewGroup group) {
        this.waitBindGroup = group;
    }

    /** Moves this tile into the group set with setWaitBindGroup. */
    public void refreshParent() {
        // Nothing moves until a target group was set.
        if (waitBindGroup == null) {
            return;
        }
        // The tile leaves its current parent first, since a view can have only one parent.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The tile fills the target group.
        waitBindGroup.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
