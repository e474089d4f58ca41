/*
 * Binds the views of the risk assessment list screen to the fields of a RiskAssessmentActivity and
 * routes taps on the clear icon to its onViewClicked method. The constructor looks up each view
 * under a root view and assigns it to its field. unbind nulls every field, detaches the click
 * listener, and may run only once.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import fj.dropdownmenu.lib.view.DropdownButton;
import fj.dropdownmenu.lib.view.DropdownColumnView;

public class RiskAssessmentActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It is null after unbind, which makes a second unbind throw.
   */
  private RiskAssessmentActivity target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View viewSearchClear;

  @UiThread
  public RiskAssessmentActivity_ViewBinding(RiskAssessmentActivity target) {
    // Searches from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RiskAssessmentActivity_ViewBinding(final RiskAssessmentActivity target, View source) {
    this.target = target;

    View view;
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    // The clear icon is looked up once and used both as a field and as a click source. The message
    // names both uses so a missing view reports each one.
    view = Utils.findRequiredView(source, R.id.iv_search_clear, "field 'mIvSearchClear' and method 'onViewClicked'");
    target.mIvSearchClear = Utils.castView(view, R.id.iv_search_clear, "field 'mIvSearchClear'", ImageView.class);
    viewSearchClear = view;
    // Rapid repeat taps are dropped by the debouncing listener before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mClSearchBg = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'mClSearchBg'", ConstraintLayout.class);
    target.mTvRiskAssFilter1 = Utils.findRequiredViewAsType(source, R.id.tv_riskAss_filter1, "field 'mTvRiskAssFilter1'", DropdownButton.class);
    target.mElvRiskAss = Utils.findRequiredViewAsType(source, R.id.elv_riskAss, "field 'mElvRiskAss'", ExpandableListView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.srl_riskAss, "field 'mSwipeRefresh'", SmartRefreshLayout.class);
    // Bound as a plain View without a type cast, so any view type with this id is accepted.
    target.mMask = Utils.findRequiredView(source, R.id.mask, "field 'mMask'");
    target.mDcv1 = Utils.findRequiredViewAsType(source, R.id.dcv1, "field 'mDcv1'", DropdownColumnView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RiskAssessmentActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mIvSearchClear = null;
    target.mEtSearch = null;
    target.mClSearchBg = null;
    target.mTvRiskAssFilter1 = null;
    target.mElvRiskAss = null;
    target.mEmptyHint = null;
    target.mEmptyView = null;
    target.mSwipeRefresh = null;
    target.mMask = null;
    target.mDcv1 = null;

    // Removing the listener drops the anonymous listener's reference to the activity, which it
    // captures as target.
    viewSearchClear.setOnClickListener(null);
    viewSearchClear = null;
  }
}
