/*
 * Binds the enter-meeting screen's action bar and room-number field into the activity and routes
 * taps on the enter button to onViewClicked. unbind clears those fields and removes the click
 * listener, and it throws if called a second time.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

public class EnterMeetingActivity_ViewBinding implements Unbinder {
  private EnterMeetingActivity target;

  private View enterButton;

  @UiThread
  public EnterMeetingActivity_ViewBinding(EnterMeetingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnterMeetingActivity_ViewBinding(final EnterMeetingActivity target, View source) {
    this.target = target;

    View view;
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    target.mEtEmNo = Utils.findRequiredViewAsType(source, R.id.et_em_no, "field 'mEtEmNo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_em_enter, "method 'onViewClicked'");
    enterButton = view;
    // The debouncing listener collapses rapid repeated taps, so a burst of taps triggers one call
    // to onViewClicked.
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
    EnterMeetingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mEtEmNo = null;

    // Detaching the listener stops a late tap from reaching an activity whose fields have just
    // been set to null.
    enterButton.setOnClickListener(null);
    enterButton = null;
  }
}
