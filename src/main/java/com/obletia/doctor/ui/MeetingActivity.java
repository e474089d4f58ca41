/*
 * Enters a TRTC room with the room and user ids from the intent, applies the starting mute states,
 * and listens for the entry result and for remote members joining and leaving to keep the member
 * list current. The static current holds the live meeting: a later launch while it runs finishes
 * itself at once and calls backFromFloat on the running one, which is how the floating window
 * returns to it. Minimising stores localView in AppConfig.floatVideoView, binds
 * FloatVideoWindowService and moves the task back; floating records that binding, so backFromFloat
 * unbinds once and returns the tile to localHolder. Only the live instance's onDestroy clears
 * current, unbinds, exits the room and stops the timer.
 */
package com.obletia.doctor.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewStub;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.obletia.doctor.R;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.receiver.FloatVideoWindowService;
import com.obletia.doctor.trtc.meeting.widget.AnchorListView;
import com.obletia.doctor.trtc.meeting.widget.RoomHeadBarView;
import com.obletia.doctor.trtc.meeting.widget.RoomVideoView;
import com.obletia.doctor.utils.ToastUtils;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

import api.AppConfig;
import butterknife.ButterKnife;

/**
 * A consultation meeting (video room): the doctor enters the room by its number (from the meeting's detail or typed
 * in), sees the members as they enter and leave, switches the microphone and camera, shows or hides the member
 * list, minimises the meeting to the floating window and comes back to it, and leaves (finish). The owner is the
 * meeting's initiator; the patient's ids ride along for the invitations.
 */
public class MeetingActivity extends BaseActivity {
    /**
     * Extra keys of the launching intent, all written by start.
     */
    public static final String KEY_ROOM_ID = "room_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_USER_AVATAR = "user_avatar";
    public static final String KEY_OWNER = "is_owner";
    public static final String KEY_PATIENT_USER_ID = "patient_user_id";
    public static final String KEY_PATIENT_ID = "patient_id";
    public static final String KEY_OPEN_CAMERA = "open_camera";
    public static final String KEY_OPEN_AUDIO = "open_audio";
    public static final String KEY_AUDIO_QUALITY = "audio_quality";
    public static final String KEY_VIDEO_QUALITY = "video_quality";

    /** The meeting in progress, which the floating window brings back. */
    private static MeetingActivity current;

    Chronometer mTvMeetingActionTime;
    TextView mTvMeetingActionFinish;
    AnchorListView mAnchorList;
    Group mGroupBottomToolBar;
    TextView mTvScreenCaptureTag;
    TextView mTvStopScreenCapture;
    ConstraintLayout mGroupScreenCapture;
    RoomHeadBarView mViewHeadBar;
    AppCompatImageButton mImgAudio;
    AppCompatImageButton mImgVideo;
    AppCompatImageButton mImgMember;
    AppCompatImageButton mImgMore;
    ViewStub mViewStubRemoteUser;

    /**
     * Shared TRTC instance from sharedInstance; this activity's listener stays on it until
     * onDestroy sets the listener to null.
     */
    private TRTCCloud cloud;
    private String roomId;
    private String userId;
    /**
     * Chooses the finish button's text, ending the meeting for the owner and leaving it for
     * others; in both cases the button only calls finish.
     */
    private boolean owner;
    /**
     * Whether local audio is sent; true when the extra is missing, and each toggle flips it and
     * mutes with its negation.
     */
    private boolean audioOn;
    private boolean videoOn;
    /**
     * Local video tile: it sits in localHolder normally and is handed to the floating window while
     * minimised.
     */
    private RoomVideoView localView;
    private FrameLayout localHolder;
    /**
     * True from showFloatWindow's bind until backFromFloat's unbind, so the service is never
     * unbound twice or unbound without having been bound.
     */
    private boolean floating;

    /**
     * Puts every argument in the intent under the KEY_* names; a non-Activity context such as a
     * service has no task to join, so the launch needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, boolean isOwner, String roomId, String userId, String userName, String userAvatar,
                             String patientUserId, String patientId, boolean openCamera, boolean openAudio,
                             int audioQuality, int videoQuality) {
        Intent intent = new Intent(context, MeetingActivity.class);
        intent.putExtra(KEY_OWNER, isOwner);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_USER_NAME, userName);
        intent.putExtra(KEY_USER_AVATAR, userAvatar);
        intent.putExtra(KEY_PATIENT_USER_ID, patientUserId);
        intent.putExtra(KEY_PATIENT_ID, patientId);
        intent.putExtra(KEY_OPEN_CAMERA, openCamera);
        intent.putExtra(KEY_OPEN_AUDIO, openAudio);
        intent.putExtra(KEY_AUDIO_QUALITY, audioQuality);
        intent.putExtra(KEY_VIDEO_QUALITY, videoQuality);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same launch as start, argument for argument.
     */
    public static void enterRoom(Context context, boolean isOwner, String roomId, String userId, String userName, String userAvatar,
                                 String patientUserId, String patientId, boolean openCamera, boolean openAudio,
                                 int audioQuality, int videoQuality) {
        start(context, isOwner, roomId, userId, userName, userAvatar, patientUserId, patientId, openCamera, openAudio,
                audioQuality, videoQuality);
    }

    @Override
    protected void initViews() {
        // A running meeting that is not finishing takes precedence: this new instance closes
        // before building any views, and the running one takes its tile back from the floating
        // window.
        if (current != null && current != this && !current.isFinishing()) {
            // the floating window came back to the meeting in progress
            finish();
            current.backFromFloat();
            return;
        }
        // Set before any view work so that a later launch finds this instance.
        current = this;
        setContentView(R.layout.activity_meeting);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        roomId = intent.getStringExtra(KEY_ROOM_ID);
        userId = intent.getStringExtra(KEY_USER_ID);
        owner = intent.getBooleanExtra(KEY_OWNER, false);
        audioOn = intent.getBooleanExtra(KEY_OPEN_AUDIO, true);
        videoOn = intent.getBooleanExtra(KEY_OPEN_CAMERA, true);
        mViewHeadBar.setTitle(getString(R.string.str_meeting_room_no, roomId));
        mGroupScreenCapture.setVisibility(View.GONE);
        mAnchorList.setVisibility(View.GONE);
        mTvMeetingActionFinish.setText(owner ? R.string.str_meeting_finish : R.string.str_meeting_leave);
        localHolder = findViewById(R.id.fl_meeting_local);
        localView = new RoomVideoView(this);
        localView.setUserId(userId);
        // Attaches the local tile to its holder; backFromFloat repeats these two calls to move it
        // back after minimising.
        localView.setWaitBindGroup(localHolder);
        localView.refreshParent();
        mImgAudio.setSelected(audioOn);
        mImgVideo.setSelected(videoOn);
        cloud = TRTCCloud.sharedInstance(this);
        // On a successful entry the own id joins the member list and the timer starts from zero; a
        // negative result toasts and closes the screen, and onDestroy then exits the room.
        cloud.setListener(new TRTCCloudListener() {
            @Override
            public void onEnterRoom(long result) {
                if (result < 0) {
                    ToastUtils.showToast(MeetingActivity.this, getString(R.string.str_meeting_enter_failed));
                    finish();
                    return;
                }
                mAnchorList.addMember(userId);
                mTvMeetingActionTime.setBase(SystemClock.elapsedRealtime());
                mTvMeetingActionTime.start();
            }

            @Override
            public void onRemoteUserEnterRoom(String remote) {
                mAnchorList.addMember(remote);
            }

            @Override
            public void onRemoteUserLeaveRoom(String remote, int reason) {
                mAnchorList.removeMember(remote);
            }
        });
        cloud.enterRoom(roomId, userId);
        // Applies the intent's starting state, e.g. open_audio false gives audioOn false and
        // muteLocalAudio(true).
        cloud.muteLocalAudio(!audioOn);
        cloud.muteLocalVideo(!videoOn);
        localView.setVideoAvailable(videoOn);
    }

    public void onViewClicked(View v) {
        int id = v.getId();
        // Each toggle flips its flag, marks the button selected while on and mutes with the
        // negation, so a selected button means sending.
        if (id == R.id.img_audio) {
            audioOn = !audioOn;
            mImgAudio.setSelected(audioOn);
            cloud.muteLocalAudio(!audioOn);
        } else if (id == R.id.img_video) {
            videoOn = !videoOn;
            mImgVideo.setSelected(videoOn);
            cloud.muteLocalVideo(!videoOn);
            localView.setVideoAvailable(videoOn);
        } else if (id == R.id.img_member) {
            mAnchorList.setVisibility(mAnchorList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.img_more || id == R.id.iv_meeting_back) {
            showFloatWindow();
        } else if (id == R.id.tv_meeting_action_finish) {
            finish();
        }
    }

    /** Minimises the meeting: its own tile goes to the floating window, the app's other screens come forward. */
    private void showFloatWindow() {
        // Without the overlay permission nothing changes: no bind, floating stays false and the
        // meeting stays in front.
        if (!com.lzf.easyfloat.permission.PermissionUtils.checkPermission(this)) {
            ToastUtils.showToast(this, getString(R.string.tuiroom_toast_need_floating_window_permission));
            return;
        }
        // The floating window service takes the tile from this static field.
        AppConfig.floatVideoView = localView;
        floating = true;
        bindService(new Intent(this, FloatVideoWindowService.class)
                .putExtra(FloatVideoWindowService.EXTRA_WINDOW_TYPE, FloatVideoWindowService.TYPE_MEETING), floatConnection, BIND_AUTO_CREATE);
        // Passing true sends the task back even when this screen is not the task's root.
        moveTaskToBack(true);
    }

    /**
     * Called from onRestart, from a later launch and from onDestroy; the floating flag makes
     * repeated calls harmless.
     */
    private void backFromFloat() {
        if (floating) {
            floating = false;
            unbindService(floatConnection);
            localView.setWaitBindGroup(localHolder);
            localView.refreshParent();
        }
    }

    /**
     * Needed only as the handle for bind and unbind; both callbacks do nothing.
     */
    private final ServiceConnection floatConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public String getRoomId() {
        return roomId;
    }

    /**
     * Coming back to the screen by any route, such as the recent-apps list, also takes the tile
     * back from the floating window.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        backFromFloat();
    }

    @Override
    protected void onDestroy() {
        // Only the live instance tears down; a duplicate that finished early in initViews leaves
        // the running meeting and its room untouched.
        if (current == this) {
            current = null;
            backFromFloat();
            if (cloud != null) {
                cloud.exitRoom();
                // Clears the listener so late room callbacks no longer reach this destroyed
                // activity.
                cloud.setListener(null);
            }
            mTvMeetingActionTime.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}
