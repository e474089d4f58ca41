/*
 * Connects UricAcidDeviceActivity to its views. The constructor looks up each required view by id
 * and stores seven of them in the activity's fields. It also wires a click listener on seven views
 * that forwards every tap to target.onViewClicked, passing the tapped view. These listeners are
 * DebouncingOnClickListener instances, which drop rapid repeat clicks. unbind reverses all of this
 * by nulling the activity fields and removing each listener, and it may be called only once.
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

public class UricAcidDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind and serves as the marker that the bindings were cleared.
   */
  private UricAcidDeviceActivity target;

  /**
   * These views are kept only so unbind can remove their listeners; five of them have no matching
   * activity field.
   */
  private View tvStartView;
  private View ivNormView;
  private View rlEnterDataView;
  private View llLeftBottomView;
  private View llRightBottomView;
  private View introduceInfoView;
  private View llShowNumView;

  @UiThread
  public UricAcidDeviceActivity_ViewBinding(UricAcidDeviceActivity target) {
    // Uses the decor view as the search root, so the content view must already be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UricAcidDeviceActivity_ViewBinding(final UricAcidDeviceActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup throw an IllegalStateException whose message includes the
    // description string, which names the field that failed.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'actionBar'", ActionBar.class);
    target.pbUARotate = Utils.findRequiredViewAsType(source, R.id.pb_ua_rotate, "field 'pbUARotate'", RoundProgressBar.class);
    // One lookup serves both the field and the click binding; castView then checks that the view
    // really is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_ua_num, "field 'tvStart' and method 'onViewClicked'");
    target.tvStart = Utils.castView(view, R.id.tv_ua_num, "field 'tvStart'", TextView.class);
    tvStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.ky_ua_bluetooth_device_comment, "field 'tvInfo'", TextView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_ua_result, "field 'tvResult'", TextView.class);
    target.tv_deviceResult = Utils.findRequiredViewAsType(source, R.id.tv_ua, "field 'tv_deviceResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_ua_norm, "field 'iv_norm' and method 'onViewClicked'");
    target.iv_norm = Utils.castView(view, R.id.iv_ua_norm, "field 'iv_norm'", ImageView.class);
    ivNormView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Bound only for clicks, with no activity field.
    view = Utils.findRequiredView(source, R.id.rl_enter_data, "method 'onViewClicked'");
    rlEnterDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_left_bottom, "method 'onViewClicked'");
    llLeftBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_right_bottom, "method 'onViewClicked'");
    llRightBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ky_ua_device_introduce_info, "method 'onViewClicked'");
    introduceInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_show_num, "method 'onViewClicked'");
    llShowNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UricAcidDeviceActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.pbUARotate = null;
    target.tvStart = null;
    target.tvInfo = null;
    target.tvResult = null;
    target.tv_deviceResult = null;
    target.iv_norm = null;

    // Removing each listener drops the reference from the view back to the activity through the
    // anonymous listener.
    tvStartView.setOnClickListener(null);
    tvStartView = null;
    ivNormView.setOnClickListener(null);
    ivNormView = null;
    rlEnterDataView.setOnClickListener(null);
    rlEnterDataView = null;
    llLeftBottomView.setOnClickListener(null);
    llLeftBottomView = null;
    llRightBottomView.setOnClickListener(null);
    llRightBottomView = null;
    introduceInfoView.setOnClickListener(null);
    introduceInfoView = null;
    llShowNumView.setOnClickListener(null);
    llShowNumView = null;
  }
}
