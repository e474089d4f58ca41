/*
 * Connects BloodLipidDeviceActivity's view fields and clicks to its layout. The constructor looks
 * up each required view in source and stores it, typed, in the activity's fields. It also gives
 * ten clickable views a debouncing listener that forwards to target.onViewClicked. Those ten views
 * are kept in this object's fields so unbind can detach their listeners and clear every reference
 * it set.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.view.RoundProgressBar;

public class BloodLipidDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards, which is how a second unbind is detected.
   */
  private BloodLipidDeviceActivity target;

  /**
   * The remaining View fields keep each clickable view only so unbind can remove its listener;
   * they are not passed to the activity.
   */
  private View viewIntro;

  private View viewEnterData;

  private View viewLeftBottom;

  private View viewRightBottom;

  private View viewStart;

  private View viewIntroduceInfo;

  private View viewTc;

  private View viewTg;

  private View viewLdl;

  private View viewHdl;

  @UiThread
  public BloodLipidDeviceActivity_ViewBinding(BloodLipidDeviceActivity target) {
    // Uses the window's decor view as the root for all lookups, so every id must be somewhere in
    // the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BloodLipidDeviceActivity_ViewBinding(final BloodLipidDeviceActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong class; the quoted text
    // names the field so the error message says which binding failed.
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    target.mPbBlRotate = Utils.findRequiredViewAsType(source, R.id.pb_bl_rotate, "field 'mPbBlRotate'", RoundProgressBar.class);
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_bl_device_hint, "field 'mTvHint'", TextView.class);
    target.mIvTcLevel = Utils.findRequiredViewAsType(source, R.id.iv_tc_level, "field 'mIvTcLevel'", ImageView.class);
    target.mTvTc = Utils.findRequiredViewAsType(source, R.id.tv_tc, "field 'mTvTc'", TextView.class);
    target.mIvTgLevel = Utils.findRequiredViewAsType(source, R.id.iv_tg_level, "field 'mIvTgLevel'", ImageView.class);
    target.mTvTg = Utils.findRequiredViewAsType(source, R.id.tv_tg, "field 'mTvTg'", TextView.class);
    target.mIvLdlLevel = Utils.findRequiredViewAsType(source, R.id.iv_ldl_level, "field 'mIvLdlLevel'", ImageView.class);
    target.mTvLdl = Utils.findRequiredViewAsType(source, R.id.tv_ldl, "field 'mTvLdl'", TextView.class);
    target.mIvHdlLevel = Utils.findRequiredViewAsType(source, R.id.iv_hdl_level, "field 'mIvHdlLevel'", ImageView.class);
    target.mTvHdl = Utils.findRequiredViewAsType(source, R.id.tv_hdl, "field 'mTvHdl'", TextView.class);
    // This view is both stored in mIvIntro and made clickable, so it is found once and then cast,
    // and the same reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.ky_physique_each_index, "field 'mIvIntro' and method 'onViewClicked'");
    target.mIvIntro = Utils.castView(view, R.id.ky_physique_each_index, "field 'mIvIntro'", ImageView.class);
    viewIntro = view;
    // Each listener captures target, which is why unbind must detach them to drop the views' hold
    // on the activity. The debouncing base class ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From here the views are bound only for clicks, with no activity field, so they are found
    // without a cast.
    view = Utils.findRequiredView(source, R.id.rl_enter_data, "method 'onViewClicked'");
    viewEnterData = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_left_bottom, "method 'onViewClicked'");
    viewLeftBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_right_bottom, "method 'onViewClicked'");
    viewRightBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bl_start, "method 'onViewClicked'");
    viewStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bl_device_introduce_info, "method 'onViewClicked'");
    viewIntroduceInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The four measurement rows (tc, tg, ldl, hdl) share the same onViewClicked handler as the
    // other controls, so that method has to tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.cl_tc, "method 'onViewClicked'");
    viewTc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_tg, "method 'onViewClicked'");
    viewTg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_ldl, "method 'onViewClicked'");
    viewLdl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_hdl, "method 'onViewClicked'");
    viewHdl = view;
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
    BloodLipidDeviceActivity target = this.target;
    // Calling unbind twice throws here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields, so the object counts as unbound even if a later step throws.
    this.target = null;

    // Only the fields the constructor assigned are cleared; the activity must not use them after
    // unbind.
    target.mActionbar = null;
    target.mPbBlRotate = null;
    target.mTvHint = null;
    target.mIvTcLevel = null;
    target.mTvTc = null;
    target.mIvTgLevel = null;
    target.mTvTg = null;
    target.mIvLdlLevel = null;
    target.mTvLdl = null;
    target.mIvHdlLevel = null;
    target.mTvHdl = null;
    target.mIvIntro = null;

    // Removing each listener drops the reference from the view back to the activity through the
    // captured target.
    viewIntro.setOnClickListener(null);
    viewIntro = null;
    viewEnterData.setOnClickListener(null);
    viewEnterData = null;
    viewLeftBottom.setOnClickListener(null);
    viewLeftBottom = null;
    viewRightBottom.setOnClickListener(null);
    viewRightBottom = null;
    viewStart.setOnClickListener(null);
    viewStart = null;
    viewIntroduceInfo.setOnClickListener(null);
    viewIntroduceInfo = null;
    viewTc.setOnClickListener(null);
    viewTc = null;
    viewTg.setOnClickListener(null);
    viewTg = null;
    viewLdl.setOnClickListener(null);
    viewLdl = null;
    viewHdl.setOnClickListener(null);
    viewHdl = null;
  }
}
