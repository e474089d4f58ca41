/*
 * Runs one call over TRTC and Tencent IM signaling. The constructor wires the buttons, a room
 * listener and a signaling listener that ignores other invitations. The called side reads the
 * invite and room ids from the hosting activity's intent; the caller makes an 8-character room id
 * and sends the invitation. Accepting, or the peer accepting, enters the room and starts a
 * one-second timer. Hangup, reject and every remote ending go through end(), which acts once: it
 * stops the timer, leaves the room, detaches both listeners and calls finish(). Subclasses fill in
 * finish, getTimeView and minimize.
 */
package com.obletia.doctor.trtc.call.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obletia.doctor.R;
import com.obletia.doctor.trtc.call.model.TUICalling;
import com.obletia.doctor.trtc.call.model.TUICallingImpl;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.imsdk.v2.V2TIMSignalingManager;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The call screen's view and the call's states. The caller invites the other side and waits; the called side
 * answers or declines. Once accepted both enter the call's room and the time runs; either hanging up, the other
 * leaving the room, a refusal, a cancel or no answer within 30 s ends it (finish()).
 */
public abstract class BaseTUICallView extends FrameLayout {
    /**
     * Passed to invite() as the signaling timeout; when it lapses, onInvitationTimeout ends the
     * call.
     */
    public static final int TIMEOUT_SECONDS = 30;

    protected final TUICalling.Role role;
    protected final String[] userIDs;
    protected final String sponsorID;
    protected final String groupId;
    protected final boolean isFromGroup;
    protected final String callType;

    protected TextView statusView;
    private TextView timeView;
    protected LinearLayout timeHolder;
    protected View acceptButton;
    protected View rejectButton;
    protected View hangupButton;

    /**
     * A main-looper handler, so the tick updates the TextView on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TRTCCloud cloud;
    /**
     * Links signaling events to this call; events whose id differs are ignored.
     */
    private String inviteId;
    private String roomId;
    private String me;
    /**
     * True between enterRoom and end; it decides whether hangup also cancels or rejects the
     * invitation, and whether end exits the room.
     */
    private boolean inRoom;
    /**
     * Guards end() so the several ways a call can finish take effect only once.
     */
    private boolean finished;
    /**
     * Elapsed whole seconds; 75 shows as 01:15.
     */
    private int seconds;
    private V2TIMSignalingListener signals;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            timeView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            // Reschedules itself every second until end removes it.
            handler.postDelayed(this, 1000);
        }
    };

    public BaseTUICallView(Context context, TUICalling.Role role, String[] userIDs, String sponsorID, String groupId,
                           boolean isFromGroup, String callType) {
        super(context);
        this.role = role;
        this.userIDs = userIDs;
        this.sponsorID = sponsorID;
        this.groupId = groupId;
        this.isFromGroup = isFromGroup;
        this.callType = callType;
        LayoutInflater.from(context).inflate(R.layout.trtccalling_view_call, this);
        statusView = findViewById(R.id.tv_call_status);
        timeView = findViewById(R.id.tv_call_time);
        timeHolder = findViewById(R.id.ll_call_time);
        acceptButton = findViewById(R.id.btn_call_accept);
        rejectButton = findViewById(R.id.btn_call_reject);
        hangupButton = findViewById(R.id.btn_call_hangup);
        ((TextView) findViewById(R.id.tv_call_user)).setText(TextUtils.join(", ", userIDs == null ? new String[0] : userIDs));
        // Falls back to an empty string when no one is logged in, so the signaling calls below get
        // a non-null id.
        me = TUILogin.getLoginUser() == null ? "" : TUILogin.getLoginUser();
        cloud = TRTCCloud.sharedInstance(context);
        // Set on the shared TRTC instance and cleared in end.
        cloud.setListener(new TRTCCloudListener() {
            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                // The peer leaving ends this side too; inside the room, hangup sends no signaling
                // and only runs end.
                hangup();
            }
        });
        hangupButton.setOnClickListener(v -> hangup());
        rejectButton.setOnClickListener(v -> reject());
        acceptButton.setOnClickListener(v -> accept());
        // Registered under this user's id before the invitation is sent or read, and removed in
        // end.
        V2TIMSignalingManager.getInstance().addSignalingListener(me, signals = new V2TIMSignalingListener() {
            @Override
            public void onInviteeAccepted(String id, String invitee, String data) {
                if (TextUtils.equals(id, inviteId)) {
                    // Caller side: the callee accepted, so enter the shared room.
                    enterRoom();
                }
            }

            @Override
            public void onInviteeRejected(String id, String invitee, String data) {
                if (TextUtils.equals(id, inviteId)) {
                    end(getContext().getString(R.string.trtccalling_toast_user_reject));
                }
            }

            @Override
            public void onInvitationCancelled(String id, String inviter, String data) {
                if (TextUtils.equals(id, inviteId)) {
                    end(getContext().getString(R.string.trtccalling_toast_user_cancel));
                }
            }

            @Override
            public void onInvitationTimeout(String id, List<String> inviteeList) {
                if (TextUtils.equals(id, inviteId)) {
                    end(getContext().getString(R.string.trtccalling_toast_user_timeout));
                }
            }
        });
        if (role == TUICalling.Role.CALLED) {
            Context c = getContext();
            // The cast requires the view to sit in an Activity started with inviteID and roomID
            // extras, as TUICallingImpl supplies them; another context type throws here.
            inviteId = ((android.app.Activity) c).getIntent().getStringExtra("inviteID");
            roomId = ((android.app.Activity) c).getIntent().getStringExtra("roomID");
            statusView.setText(R.string.trtccalling_invite_you);
            hangupButton.setVisibility(GONE);
        } else {
            TUICallingImpl.CallData data = new TUICallingImpl.CallData();
            data.call_type = callType;
            // The first 8 characters of a random UUID, e.g. "3f2a9c1e"; it travels in the payload
            // so the callee joins the same room.
            data.room_id = roomId = UUID.randomUUID().toString().substring(0, 8);
            // Invites every id in userIDs; the returned id is what the accept, reject, cancel and
            // timeout handlers compare against.
            inviteId = V2TIMSignalingManager.getInstance().invite(me, Arrays.asList(userIDs), new Gson().toJson(data), TIMEOUT_SECONDS);
            statusView.setText(R.string.trtccalling_waiting_accept);
            acceptButton.setVisibility(GONE);
            rejectButton.setVisibility(GONE);
        }
    }

    private void accept() {
        // The caller is told before this side enters, so its onInviteeAccepted brings it into the
        // same room.
        V2TIMSignalingManager.getInstance().accept(inviteId, me, null);
        acceptButton.setVisibility(GONE);
        rejectButton.setVisibility(GONE);
        hangupButton.setVisibility(VISIBLE);
        enterRoom();
    }

    private void reject() {
        V2TIMSignalingManager.getInstance().reject(inviteId, me, null);
        // A null reason leaves the status text as it is.
        end(null);
    }

    private void enterRoom() {
        inRoom = true;
        // Both sides enter roomId under their own login id.
        cloud.enterRoom(roomId, me);
        statusView.setText(R.string.trtccalling_in_call);
        timeHolder.setVisibility(VISIBLE);
        // Hands the time view to the subclass before the first tick writes to it.
        getTimeView(timeView);
        handler.postDelayed(tick, 1000);
    }

    /** Ends the call from this side. */
    public void hangup() {
        // Before the room, the caller cancels its invitation and the callee rejects it; inside the
        // room, neither message is sent.
        if (!inRoom && role == TUICalling.Role.CALL) {
            V2TIMSignalingManager.getInstance().cancel(inviteId, null);
        } else if (!inRoom) {
            V2TIMSignalingManager.getInstance().reject(inviteId, me, null);
        }
        end(null);
    }

    private void end(String why) {
        // Later calls, such as a signaling event arriving after hangup, stop here.
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(tick);
        if (inRoom) {
            cloud.exitRoom();
            inRoom = false;
        }
        // Both listeners are detached so the ended view no longer reacts to room or signaling
        // events.
        cloud.setListener(null);
        V2TIMSignalingManager.getInstance().removeSignalingListener(me, signals);
        if (why != null) {
            statusView.setText(why);
        }
        // Reached at most once per view, because of the finished guard.
        finish();
    }

    public boolean isInCall() {
        // True only while in the room, not while ringing.
        return inRoom;
    }

    /** The call is over; the screen closes it (overridden by TRTCCallActivity). */
    public void finish() {
    }

    /** Hands the call's time view to the screen (kept for the floating window). */
    protected void getTimeView(TextView textView) {
    }

    /** Puts the call's time view back after the floating window. */
    public void setTimeView(TextView textView) {
        // Only a detached view is taken back; one still inside another parent is ignored, since
        // addView would throw for it.
        if (textView != null && textView.getParent() == null) {
            timeHolder.removeAllViews();
            timeHolder.addView(textView);
            // Later ticks write into the restored view.
            timeView = textView;
        }
    }

    /** Minimises the call to the floating window (video calls). */
    protected void minimize() {
    }
}
