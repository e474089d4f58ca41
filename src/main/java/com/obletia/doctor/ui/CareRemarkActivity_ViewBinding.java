/*
 * Connects CareRemarkActivity to its layout. The constructor finds the action bar, title and
 * remark editor by id and stores them in the activity's fields, then routes clicks on the submit
 * button to onViewClicked; unbind clears those fields and the listener. Each lookup throws when
 * its id is missing, so the content view must be set first.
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

public class CareRemarkActivity_ViewBinding implements Unbinder {
  private CareRemarkActivity target;

  private View viewRemark;

  @UiThread
  public CareRemarkActivity_ViewBinding(CareRemarkActivity target) {
    // Searches the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CareRemarkActivity_ViewBinding(final CareRemarkActivity target, View source) {
    this.target = target;

    View view;
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    target.mTvRemarkTitle = Utils.findRequiredViewAsType(source, R.id.tv_remark_title, "field 'mTvRemarkTitle'", TextView.class);
    target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'mEtRemark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_remark, "method 'onViewClicked'");
    viewRemark = view;
    // The debouncing listener ignores repeat taps that arrive before the current tap has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CareRemarkActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mTvRemarkTitle = null;
    target.mEtRemark = null;

    // Detaching the listener drops the callback that holds the activity.
    viewRemark.setOnClickListener(null);
    viewRemark = null;
  }
}
