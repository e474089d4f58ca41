/*
 * Connects ComplaintActivity's bound fields and its submit handler to the views in its layout, and
 * undoes that on unbind. Each view is looked up by id and cast to the field's type, failing at
 * once if it is missing. The submit view is kept so unbind can detach its listener.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

public class ComplaintActivity_ViewBinding implements Unbinder {
  private ComplaintActivity target;

  private View btnComplaintView;

  @UiThread
  public ComplaintActivity_ViewBinding(ComplaintActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComplaintActivity_ViewBinding(final ComplaintActivity target, View source) {
    this.target = target;

    View view;
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    target.mRgComplaint = Utils.findRequiredViewAsType(source, R.id.rg_complaint, "field 'mRgComplaint'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_complaint, "field 'mBtnComplaint' and method 'onViewClicked'");
    target.mBtnComplaint = Utils.castView(view, R.id.btn_complaint, "field 'mBtnComplaint'", TextView.class);
    btnComplaintView = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a double tap
    // does not submit twice.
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
    ComplaintActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mRgComplaint = null;
    target.mBtnComplaint = null;

    // Detaches the listener so the view no longer calls back into the activity.
    btnComplaintView.setOnClickListener(null);
    btnComplaintView = null;
  }
}
