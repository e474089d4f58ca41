/*
 * Connects EcgDeviceActivity's fields to the views in its layout by resource id. The required
 * lookups fail when an id is absent. Three of the views, the start text, the bottom layout and the
 * introduce-info view, route their clicks to the activity's onViewClicked through ButterKnife's
 * debouncing listener, which drops rapid repeat clicks. References to those three views are kept
 * here so that unbind can remove their listeners. unbind nulls every bound field on the activity
 * and may be called only once.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.ecg.draw.BackGround;
import com.obletia.doctor.ecg.draw.DrawThreadPC80B;
import com.obletia.doctor.view.RoundProgressBar;

public class EcgDeviceActivity_ViewBinding implements Unbinder {
  private EcgDeviceActivity target;

  /**
   * Kept only so that unbind can detach the click listener. The other two View fields do the same
   * for the other click targets.
   */
  private View viewStart;

  private View viewBottomLayout;

  private View viewIntroduceInfo;

  @UiThread
  public EcgDeviceActivity_ViewBinding(EcgDeviceActivity target) {
    // Uses the window's decor view as the search root, so ids are resolved across the whole
    // activity content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcgDeviceActivity_ViewBinding(final EcgDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'mActionBar'", ActionBar.class);
    target.mRPB = Utils.findRequiredViewAsType(source, R.id.rb_ecg_cycle, "field 'mRPB'", RoundProgressBar.class);
    // mTvStart is both stored on the activity and given a click handler. It is therefore found
    // once as a plain View and cast afterwards, so a single lookup serves both uses.
    view = Utils.findRequiredView(source, R.id.tv_ecg_start, "field 'mTvStart' and method 'onViewClicked'");
    target.mTvStart = Utils.castView(view, R.id.tv_ecg_start, "field 'mTvStart'", TextView.class);
    viewStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_ecg_hint, "field 'mTvHint'", TextView.class);
    target.mTvEcg = Utils.findRequiredViewAsType(source, R.id.tv_ecg, "field 'mTvEcg'", TextView.class);
    target.mTvGain = Utils.findRequiredViewAsType(source, R.id.tv_ecg_gain, "field 'mTvGain'", TextView.class);
    target.mTvHr = Utils.findRequiredViewAsType(source, R.id.tv_ecg_hr, "field 'mTvHr'", TextView.class);
    target.mIvBattery = Utils.findRequiredViewAsType(source, R.id.iv_ecg_battery, "field 'mIvBattery'", ImageView.class);
    target.mIvPulse = Utils.findRequiredViewAsType(source, R.id.iv_ecg_pulse, "field 'mIvPulse'", ImageView.class);
    target.mIvSmooth = Utils.findRequiredViewAsType(source, R.id.iv_ecg_smooth, "field 'mIvSmooth'", ImageView.class);
    target.mClTop = Utils.findRequiredViewAsType(source, R.id.cl_top, "field 'mClTop'", ConstraintLayout.class);
    target.mDTP = Utils.findRequiredViewAsType(source, R.id.dt_ecg, "field 'mDTP'", DrawThreadPC80B.class);
    target.mBackGround = Utils.findRequiredViewAsType(source, R.id.bg_ecg, "field 'mBackGround'", BackGround.class);
    // This view and the next one are looked up only to receive clicks; they are not stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.ky_my_group_bottom_layout, "method 'onViewClicked'");
    viewBottomLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ky_ecg_device_introduce_info, "method 'onViewClicked'");
    viewIntroduceInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EcgDeviceActivity target = this.target;
    // A second call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBar = null;
    target.mRPB = null;
    target.mTvStart = null;
    target.mTvHint = null;
    target.mTvEcg = null;
    target.mTvGain = null;
    target.mTvHr = null;
    target.mIvBattery = null;
    target.mIvPulse = null;
    target.mIvSmooth = null;
    target.mClTop = null;
    target.mDTP = null;
    target.mBackGround = null;

    // The listeners are removed before the references are dropped, so these views no longer call
    // into the released activity.
    viewStart.setOnClickListener(null);
    viewStart = null;
    viewBottomLayout.setOnClickListener(null);
    viewBottomLayout = null;
    viewIntroduceInfo.setOnClickListener(null);
    viewIntroduceInfo = null;
  }
}
