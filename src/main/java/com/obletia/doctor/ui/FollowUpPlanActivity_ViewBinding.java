/*
 * Generated ButterKnife binding for FollowUpPlanActivity: the constructor looks up each view by id
 * under a root view, stores it in the activity's fields, and routes clicks on the search clear
 * icon to onViewClicked. unbind reverses this by nulling every field and removing the click
 * listener, and it can succeed only once per binding.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class FollowUpPlanActivity_ViewBinding implements Unbinder {
  private FollowUpPlanActivity target;

  private View clickView;

  @UiThread
  public FollowUpPlanActivity_ViewBinding(FollowUpPlanActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set, as initActivity
    // does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FollowUpPlanActivity_ViewBinding(final FollowUpPlanActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if an id is missing from the layout, so a renamed id fails at
    // bind time rather than as a later null field.
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    // One lookup serves both the field and the click binding; the view is kept in clickView so
    // that unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.iv_search_clear, "field 'mIvSearchClear' and method 'onViewClicked'");
    target.mIvSearchClear = Utils.castView(view, R.id.iv_search_clear, "field 'mIvSearchClear'", ImageView.class);
    clickView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so one tap calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mClSearchBg = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'mClSearchBg'", ConstraintLayout.class);
    target.mRecycleList = Utils.findRequiredViewAsType(source, R.id.recycle_list, "field 'mRecycleList'", RecyclerView.class);
    target.mRgTags = Utils.findRequiredViewAsType(source, R.id.rg_followup_tags, "field 'mRgTags'", RadioGroup.class);
    target.mRbToday = Utils.findRequiredViewAsType(source, R.id.rb_followup_today, "field 'mRbToday'", RadioButton.class);
    target.mRbWeek = Utils.findRequiredViewAsType(source, R.id.rb_followup_week, "field 'mRbWeek'", RadioButton.class);
    target.mRbMonth = Utils.findRequiredViewAsType(source, R.id.rb_followup_month, "field 'mRbMonth'", RadioButton.class);
    target.mRbAll = Utils.findRequiredViewAsType(source, R.id.rb_followup_all, "field 'mRbAll'", RadioButton.class);
    target.mEmptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'mEmptyImg'", ImageView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowUpPlanActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mIvSearchClear = null;
    target.mEtSearch = null;
    target.mClSearchBg = null;
    target.mRecycleList = null;
    target.mRgTags = null;
    target.mRbToday = null;
    target.mRbWeek = null;
    target.mRbMonth = null;
    target.mRbAll = null;
    target.mEmptyImg = null;
    target.mEmptyHint = null;
    target.mEmptyView = null;
    target.mSwipeRefresh = null;

    // Detaching the listener removes its reference to the activity, along with the cleared fields.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
