/*
 * Connects BloodLipidInputActivity's six view fields and its click handler to the inflated layout.
 * The two-argument constructor looks up each required id in the source view and assigns the
 * fields. It also attaches a debouncing listener to three clickable ids, each forwarding to
 * onViewClicked, and keeps those views so unbind can detach them. The one-argument constructor
 * searches the window's decor view, so it must run after the layout is set. unbind clears
 * everything and may run only once.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

public class BloodLipidInputActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that null to detect a second call.
   */
  private BloodLipidInputActivity target;

  private View leftBottomView;

  private View rightBottomView;

  private View completeView;

  @UiThread
  public BloodLipidInputActivity_ViewBinding(BloodLipidInputActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BloodLipidInputActivity_ViewBinding(final BloodLipidInputActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type fails here; the quoted field name is included in the
    // error message.
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'mActionBar'", ActionBar.class);
    target.mEtTc = Utils.findRequiredViewAsType(source, R.id.et_tc, "field 'mEtTc'", EditText.class);
    target.mEtTg = Utils.findRequiredViewAsType(source, R.id.et_tg, "field 'mEtTg'", EditText.class);
    target.mEtLdl = Utils.findRequiredViewAsType(source, R.id.et_ldl, "field 'mEtLdl'", EditText.class);
    target.mEtHdl = Utils.findRequiredViewAsType(source, R.id.et_hdl, "field 'mEtHdl'", EditText.class);
    target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_bl_result, "field 'mTvResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_left_bottom, "method 'onViewClicked'");
    leftBottomView = view;
    // The three listeners all call the same onViewClicked, which tells the sources apart by view
    // id.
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
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'onViewClicked'");
    completeView = view;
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
    BloodLipidInputActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBar = null;
    target.mEtTc = null;
    target.mEtTg = null;
    target.mEtLdl = null;
    target.mEtHdl = null;
    target.mTvResult = null;

    // Detaching the listeners drops the anonymous classes that hold target, so the views no longer
    // keep the activity reachable.
    leftBottomView.setOnClickListener(null);
    leftBottomView = null;
    rightBottomView.setOnClickListener(null);
    rightBottomView = null;
    completeView.setOnClickListener(null);
    completeView = null;
  }
}
