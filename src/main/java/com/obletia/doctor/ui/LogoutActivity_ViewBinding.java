/*
 * Binds the four LogoutActivity view fields from a root view and routes confirm-button clicks to
 * onViewClicked, then undoes all of it in unbind.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

public class LogoutActivity_ViewBinding implements Unbinder {
  private LogoutActivity target;

  private View viewFinish;

  @UiThread
  public LogoutActivity_ViewBinding(LogoutActivity target) {
    // With no explicit source, the activity's decor view is searched, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogoutActivity_ViewBinding(final LogoutActivity target, View source) {
    this.target = target;

    View view;
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    target.mTvLogoutUser = Utils.findRequiredViewAsType(source, R.id.tv_logout_user, "field 'mTvLogoutUser'", TextView.class);
    target.mEtLogoutPsw = Utils.findRequiredViewAsType(source, R.id.et_logout_psw, "field 'mEtLogoutPsw'", EditText.class);
    // The button view is kept in viewFinish so that unbind can detach its click listener later.
    view = Utils.findRequiredView(source, R.id.btn_order_detail_finish, "field 'mBtnOrderDetailFinish' and method 'onViewClicked'");
    target.mBtnOrderDetailFinish = Utils.castView(view, R.id.btn_order_detail_finish, "field 'mBtnOrderDetailFinish'", AppCompatButton.class);
    viewFinish = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap does
    // not post the cancellation twice.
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
    LogoutActivity target = this.target;
    // A second unbind call fails here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mTvLogoutUser = null;
    target.mEtLogoutPsw = null;
    target.mBtnOrderDetailFinish = null;

    viewFinish.setOnClickListener(null);
    viewFinish = null;
  }
}
