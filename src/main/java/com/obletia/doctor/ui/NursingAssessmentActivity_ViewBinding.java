/*
 * Attaches each view field of NursingAssessmentActivity to its layout view by id and routes clicks
 * on the search-clear icon to onViewClicked. The constructor does all the lookups, and unbind
 * reverses them once. A required view missing from the layout makes the lookup throw with a
 * message naming the field.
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

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import fj.dropdownmenu.lib.view.DropdownButton;
import fj.dropdownmenu.lib.view.DropdownColumnView;

public class NursingAssessmentActivity_ViewBinding implements Unbinder {
  private NursingAssessmentActivity target;

  /**
   * Kept so that unbind can remove the click listener it attached.
   */
  private View searchClearView;

  @UiThread
  public NursingAssessmentActivity_ViewBinding(NursingAssessmentActivity target) {
    // Without an explicit source view, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NursingAssessmentActivity_ViewBinding(final NursingAssessmentActivity target, View source) {
    this.target = target;

    View view;
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    // The clear icon is looked up once and serves both as a field and as the click target.
    view = Utils.findRequiredView(source, R.id.iv_search_clear, "field 'mIvSearchClear' and method 'onViewClicked'");
    target.mIvSearchClear = Utils.castView(view, R.id.iv_search_clear, "field 'mIvSearchClear'", ImageView.class);
    searchClearView = view;
    // ButterKnife's debouncing listener ignores a click that arrives while an earlier click is
    // still being dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mTvNursingAssessFilter1 = Utils.findRequiredViewAsType(source, R.id.tv_nursing_assess_filter1, "field 'mTvNursingAssessFilter1'", DropdownButton.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_nursing_assess, "field 'mRv'", RecyclerView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mSrl = Utils.findRequiredViewAsType(source, R.id.srl_nursing_assess, "field 'mSrl'", SmartRefreshLayout.class);
    target.mMask = Utils.findRequiredView(source, R.id.mask, "field 'mMask'");
    target.mDcv2 = Utils.findRequiredViewAsType(source, R.id.dcv2, "field 'mDcv2'", DropdownColumnView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NursingAssessmentActivity target = this.target;
    // A second unbind call throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mIvSearchClear = null;
    target.mEtSearch = null;
    target.mTvNursingAssessFilter1 = null;
    target.mRv = null;
    target.mEmptyHint = null;
    target.mEmptyView = null;
    target.mSrl = null;
    target.mMask = null;
    target.mDcv2 = null;

    // Removing the listener drops the listener's reference to the activity.
    searchClearView.setOnClickListener(null);
    searchClearView = null;
  }
}
