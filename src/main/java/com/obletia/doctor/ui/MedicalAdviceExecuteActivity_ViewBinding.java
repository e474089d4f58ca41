/*
 * Fills MedicalAdviceExecuteActivity's bound view fields by id and routes commit-button taps to
 * onViewClicked; unbind reverses both. The one-argument constructor searches from the window's
 * decor view, so the activity's layout must already be set.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MedicalAdviceExecuteActivity_ViewBinding implements Unbinder {
  private MedicalAdviceExecuteActivity target;

  /**
   * Kept so unbind can remove the click listener installed on it.
   */
  private View commitView;

  @UiThread
  public MedicalAdviceExecuteActivity_ViewBinding(MedicalAdviceExecuteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MedicalAdviceExecuteActivity_ViewBinding(MedicalAdviceExecuteActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing under source or the view has another
    // type; the string names the field in that error.
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'mActionBar'", ActionBar.class);
    target.mRecycleList = Utils.findRequiredViewAsType(source, R.id.recycle_list, "field 'mRecycleList'", RecyclerView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SmartRefreshLayout.class);
    target.mEt = Utils.findRequiredViewAsType(source, R.id.et_advice_execute, "field 'mEt'", EditText.class);
    // The commit view is looked up once and serves both as mTvCommit and as the click source.
    view = Utils.findRequiredView(source, R.id.tv_advice_execute_commit, "field 'mTvCommit' and method 'onViewClicked'");
    target.mTvCommit = Utils.castView(view, R.id.tv_advice_execute_commit, "field 'mTvCommit'", TextView.class);
    commitView = view;
    // The debouncing listener filters rapid repeated taps before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mIvUserInfoAvater = Utils.findRequiredViewAsType(source, R.id.iv_userInfo_avater, "field 'mIvUserInfoAvater'", ImageView.class);
    target.mTvUserInfoInfo = Utils.findRequiredViewAsType(source, R.id.tv_userInfo_info, "field 'mTvUserInfoInfo'", TextView.class);
    target.mTvUserInfoBed = Utils.findRequiredViewAsType(source, R.id.tv_userInfo_bed, "field 'mTvUserInfoBed'", TextView.class);
    target.mTvUserInfoState = Utils.findRequiredViewAsType(source, R.id.tv_userInfo_state, "field 'mTvUserInfoState'", MaterialButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MedicalAdviceExecuteActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBar = null;
    target.mRecycleList = null;
    target.mEmptyHint = null;
    target.mEmptyView = null;
    target.mSwipeRefresh = null;
    target.mEt = null;
    target.mTvCommit = null;
    target.mIvUserInfoAvater = null;
    target.mTvUserInfoInfo = null;
    target.mTvUserInfoBed = null;
    target.mTvUserInfoState = null;

    // Removing the listener stops the view from keeping the activity reachable through the
    // anonymous class.
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
