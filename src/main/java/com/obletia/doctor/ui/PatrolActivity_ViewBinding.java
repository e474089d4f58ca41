/*
 * Binds PatrolActivity's view fields to views found by id in its layout and forwards clicks on the
 * search-clear icon to onViewClicked. On unbind it nulls every bound field and detaches that one
 * click listener. Only the clear icon gets a listener; the other views are just assigned.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import fj.dropdownmenu.lib.view.DropdownButton;
import fj.dropdownmenu.lib.view.DropdownColumnView;

public class PatrolActivity_ViewBinding implements Unbinder {
  private PatrolActivity target;

  private View viewSearchClear;

  @UiThread
  public PatrolActivity_ViewBinding(PatrolActivity target) {
    // With no explicit root, views are looked up under the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PatrolActivity_ViewBinding(final PatrolActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is not of the expected class;
    // the quoted text only names the field in that error.
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    view = Utils.findRequiredView(source, R.id.iv_search_clear, "field 'mIvSearchClear' and method 'onViewClicked'");
    target.mIvSearchClear = Utils.castView(view, R.id.iv_search_clear, "field 'mIvSearchClear'", ImageView.class);
    // The clear icon is kept here, apart from the target's field, so unbind can still detach its
    // listener after that field is nulled.
    viewSearchClear = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mClSearchBg = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'mClSearchBg'", ConstraintLayout.class);
    target.mTvPatrolFilter1 = Utils.findRequiredViewAsType(source, R.id.tv_patrol_filter1, "field 'mTvPatrolFilter1'", DropdownButton.class);
    target.mTvPatrolFilter2 = Utils.findRequiredViewAsType(source, R.id.tv_patrol_filter2, "field 'mTvPatrolFilter2'", DropdownButton.class);
    target.mDcv1 = Utils.findRequiredViewAsType(source, R.id.dcv1, "field 'mDcv1'", DropdownColumnView.class);
    target.mDcv2 = Utils.findRequiredViewAsType(source, R.id.dcv2, "field 'mDcv2'", DropdownColumnView.class);
    target.mRecycleList = Utils.findRequiredViewAsType(source, R.id.recycle_list, "field 'mRecycleList'", RecyclerView.class);
    target.mEmptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'mEmptyImg'", ImageView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.layout_list, "field 'mSwipeRefresh'", SmartRefreshLayout.class);
    target.mMask = Utils.findRequiredView(source, R.id.mask, "field 'mMask'");
  }

  @CallSuper
  @Override
  public void unbind() {
    PatrolActivity target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mIvSearchClear = null;
    target.mEtSearch = null;
    target.mClSearchBg = null;
    target.mTvPatrolFilter1 = null;
    target.mTvPatrolFilter2 = null;
    target.mDcv1 = null;
    target.mDcv2 = null;
    target.mRecycleList = null;
    target.mEmptyImg = null;
    target.mEmptyHint = null;
    target.mEmptyView = null;
    target.mSwipeRefresh = null;
    target.mMask = null;

    // Removing the listener stops the clear icon from holding the activity through the anonymous
    // listener, which captures target.
    viewSearchClear.setOnClickListener(null);
    viewSearchClear = null;
  }
}
