/*
 * Wires a MeetingActivity to its layout. The constructor looks up each required view under the
 * source root and stores it in the activity's fields. It also attaches debounced click listeners
 * that all forward to activity.onViewClicked(View), and that method tells the buttons apart by the
 * clicked view. The views that got listeners are also kept in this object's own fields so unbind()
 * can detach those listeners later. unbind() may run only once, and it leaves the activity's view
 * fields null.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.trtc.meeting.widget.AnchorListView;
import com.obletia.doctor.trtc.meeting.widget.RoomHeadBarView;

public class MeetingActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind() sets it to null, and that is how a second unbind() is detected.
   */
  private MeetingActivity target;

  /**
   * Views that received click listeners are held here only so unbind() can remove those listeners.
   * The back view is kept too, even though the activity has no field for it.
   */
  private View actionFinishView;

  private View audioView;

  private View videoView;

  private View memberView;

  private View moreView;

  private View backView;

  @UiThread
  public MeetingActivity_ViewBinding(MeetingActivity activity) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set before this runs; otherwise the required lookups fail.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public MeetingActivity_ViewBinding(final MeetingActivity activity, View source) {
    target = activity;

    // Each findRequired call throws IllegalStateException naming the field when the id is missing
    // from source. The typed variants also throw when the view is of another class. A layout
    // missing any of these ids therefore fails here rather than later with a null field.
    activity.mTvMeetingActionTime = Utils.findRequiredViewAsType(source, R.id.tv_meeting_action_time, "field 'mTvMeetingActionTime'", Chronometer.class);
    // The view is fetched once and then cast, because the same instance is both the field value
    // and the click-listener host.
    View view = Utils.findRequiredView(source, R.id.tv_meeting_action_finish, "field 'mTvMeetingActionFinish' and method 'onViewClicked'");
    activity.mTvMeetingActionFinish = Utils.castView(view, R.id.tv_meeting_action_finish, "field 'mTvMeetingActionFinish'", TextView.class);
    actionFinishView = view;
    // DebouncingOnClickListener drops a repeated click that arrives before the previous one has
    // been dispatched. It then passes the view to onViewClicked so the activity can switch on its
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.mAnchorList = Utils.findRequiredViewAsType(source, R.id.anchor_list, "field 'mAnchorList'", AnchorListView.class);
    activity.mGroupBottomToolBar = Utils.findRequiredViewAsType(source, R.id.group_bottom_tool_bar, "field 'mGroupBottomToolBar'", Group.class);
    activity.mTvScreenCaptureTag = Utils.findRequiredViewAsType(source, R.id.tv_screen_capture_tag, "field 'mTvScreenCaptureTag'", TextView.class);
    activity.mTvStopScreenCapture = Utils.findRequiredViewAsType(source, R.id.tv_stop_screen_capture, "field 'mTvStopScreenCapture'", TextView.class);
    activity.mGroupScreenCapture = Utils.findRequiredViewAsType(source, R.id.group_screen_capture, "field 'mGroupScreenCapture'", ConstraintLayout.class);
    activity.mViewHeadBar = Utils.findRequiredViewAsType(source, R.id.view_head_bar, "field 'mViewHeadBar'", RoomHeadBarView.class);
    View view2 = Utils.findRequiredView(source, R.id.img_audio, "field 'mImgAudio' and method 'onViewClicked'");
    activity.mImgAudio = Utils.castView(view2, R.id.img_audio, "field 'mImgAudio'", AppCompatImageButton.class);
    audioView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    View view3 = Utils.findRequiredView(source, R.id.img_video, "field 'mImgVideo' and method 'onViewClicked'");
    activity.mImgVideo = Utils.castView(view3, R.id.img_video, "field 'mImgVideo'", AppCompatImageButton.class);
    videoView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    View view4 = Utils.findRequiredView(source, R.id.img_member, "field 'mImgMember' and method 'onViewClicked'");
    activity.mImgMember = Utils.castView(view4, R.id.img_member, "field 'mImgMember'", AppCompatImageButton.class);
    memberView = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    View view5 = Utils.findRequiredView(source, R.id.img_more, "field 'mImgMore' and method 'onViewClicked'");
    activity.mImgMore = Utils.castView(view5, R.id.img_more, "field 'mImgMore'", AppCompatImageButton.class);
    moreView = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.mViewStubRemoteUser = Utils.findRequiredViewAsType(source, R.id.view_stub_remote_user, "field 'mViewStubRemoteUser'", ViewStub.class);
    // The back button is only listened to and never stored on the activity, so it is looked up
    // untyped and has no castView step.
    View view6 = Utils.findRequiredView(source, R.id.iv_meeting_back, "method 'onViewClicked'");
    backView = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and nulled before any cleanup, so a second call throws at
    // once instead of touching views that are already detached.
    MeetingActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling these fields drops the activity's references to views of the released layout; any
    // activity code reading them after unbind sees null.
    target.mTvMeetingActionTime = null;
    target.mTvMeetingActionFinish = null;
    target.mAnchorList = null;
    target.mGroupBottomToolBar = null;
    target.mTvScreenCaptureTag = null;
    target.mTvStopScreenCapture = null;
    target.mGroupScreenCapture = null;
    target.mViewHeadBar = null;
    target.mImgAudio = null;
    target.mImgVideo = null;
    target.mImgMember = null;
    target.mImgMore = null;
    target.mViewStubRemoteUser = null;

    // Listeners are removed from the retained views so those views no longer hold the anonymous
    // listeners, which capture the activity.
    actionFinishView.setOnClickListener(null);
    actionFinishView = null;
    audioView.setOnClickListener(null);
    audioView = null;
    videoView.setOnClickListener(null);
    videoView = null;
    memberView.setOnClickListener(null);
    memberView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
