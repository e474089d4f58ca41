/*
 * Connects BloodOxygenDeviceActivity's view fields and its single click handler to the inflated
 * layout. The two-argument constructor resolves six plain fields and one ImageView field, then
 * attaches a debouncing listener to nine clickable ids, each forwarding to onViewClicked. It keeps
 * each of those nine views in a field so unbind can detach its listener. The one-argument
 * constructor searches the window's decor view, so the layout must already be set. unbind nulls
 * the target's fields and its own, and a second call throws.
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

public class BloodOxygenDeviceActivity_ViewBinding implements Unbinder {
  private BloodOxygenDeviceActivity target;

  /**
   * Each of these nine views is held only so that unbind can remove its listener later.
   */
  private View physiqueEachIntroView;

  private View enterDataView;

  private View leftBottomView;

  private View rightBottomView;

  private View boStartView;

  private View deviceIntroduceInfoView;

  private View leftView;

  private View middleView;

  private View rightView;

  @UiThread
  public BloodOxygenDeviceActivity_ViewBinding(BloodOxygenDeviceActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BloodOxygenDeviceActivity_ViewBinding(final BloodOxygenDeviceActivity target,
      View source) {
    this.target = target;

    View view;
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'mActionBar'", ActionBar.class);
    // The progress ring is a RoundProgressBar, and the type check here fails if the layout places
    // some other view under that id.
    target.mRpbBoCycle = Utils.findRequiredViewAsType(source, R.id.rb_bo_cycle, "field 'mRpbBoCycle'", RoundProgressBar.class);
    target.mTvBoHint = Utils.findRequiredViewAsType(source, R.id.tv_bo_hint, "field 'mTvBoHint'", TextView.class);
    target.mTvSpo2 = Utils.findRequiredViewAsType(source, R.id.tv_spo2, "field 'mTvSpo2'", TextView.class);
    target.mTvPr = Utils.findRequiredViewAsType(source, R.id.tv_pr, "field 'mTvPr'", TextView.class);
    target.mTvPi = Utils.findRequiredViewAsType(source, R.id.tv_pi, "field 'mTvPi'", TextView.class);
    // This id is both a field and a click source, so it is looked up once as a plain View and then
    // cast below.
    view = Utils.findRequiredView(source, R.id.iv_physique_each_intro, "field 'mIvPhysiqueEachIntro' and method 'onViewClicked'");
    // castView fails with the field name in its message if the view found is not an ImageView.
    target.mIvPhysiqueEachIntro = Utils.castView(view, R.id.iv_physique_each_intro, "field 'mIvPhysiqueEachIntro'", ImageView.class);
    physiqueEachIntroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From here on, the ids are click sources only, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.rl_enter_data, "method 'onViewClicked'");
    enterDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_left_bottom, "method 'onViewClicked'");
    leftBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_right_bottom, "method 'onViewClicked'");
    rightBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bo_start, "method 'onViewClicked'");
    boStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ky_bo_device_introduce_info, "method 'onViewClicked'");
    deviceIntroduceInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The id is used exactly as it is spelled in the layout resources.
    view = Utils.findRequiredView(source, R.id.rl_midlle, "method 'onViewClicked'");
    middleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_right, "method 'onViewClicked'");
    rightView = view;
    // All nine listeners share onViewClicked, so the activity must switch on the view id to tell
    // them apart.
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
    BloodOxygenDeviceActivity target = this.target;
    // Clearing target first marks the binding as used before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBar = null;
    target.mRpbBoCycle = null;
    target.mTvBoHint = null;
    target.mTvSpo2 = null;
    target.mTvPr = null;
    target.mTvPi = null;
    // The image field is cleared together with the plain fields, while the view kept for its click
    // listener is released just below.
    target.mIvPhysiqueEachIntro = null;

    // Removing each listener drops its reference to target, so the views no longer keep the
    // activity reachable.
    physiqueEachIntroView.setOnClickListener(null);
    physiqueEachIntroView = null;
    enterDataView.setOnClickListener(null);
    enterDataView = null;
    leftBottomView.setOnClickListener(null);
    leftBottomView = null;
    rightBottomView.setOnClickListener(null);
    rightBottomView = null;
    boStartView.setOnClickListener(null);
    boStartView = null;
    deviceIntroduceInfoView.setOnClickListener(null);
    deviceIntroduceInfoView = null;
    leftView.setOnClickListener(null);
    leftView = null;
    middleView.setOnClickListener(null);
    middleView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
