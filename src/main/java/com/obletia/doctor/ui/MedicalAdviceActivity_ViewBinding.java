/*
 * Connects MedicalAdviceActivity's view fields to the views found under a root view, and routes
 * clicks on the search clear icon to onViewClicked. The constructor fills each field and throws
 * through Utils if a required id is absent or has the wrong type. unbind nulls the same fields and
 * detaches the click listener, and it may run only once.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class MedicalAdviceActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null value marks this binding as already released.
   */
  private MedicalAdviceActivity target;

  /**
   * Kept only so that unbind can remove the click listener set on it.
   */
  private View searchClearView;

  /**
   * Uses the window's decor view as the root, so the content layout must already be set, as
   * initContent does before it binds.
   */
  @UiThread
  public MedicalAdviceActivity_ViewBinding(MedicalAdviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MedicalAdviceActivity_ViewBinding(final MedicalAdviceActivity target, View source) {
    this.target = target;

    View view;
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    // One lookup serves both the field and the click binding, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.iv_search_clear, "field 'mIvSearchClear' and method 'onViewClicked'");
    target.mIvSearchClear = Utils.castView(view, R.id.iv_search_clear, "field 'mIvSearchClear'", ImageView.class);
    searchClearView = view;
    // The debouncing listener drops a click that follows too closely on another, so a quick double
    // tap clears the box only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mClSearchBg = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'mClSearchBg'", ConstraintLayout.class);
    target.mTvFilter1 = Utils.findRequiredViewAsType(source, R.id.tv_medical_filter1, "field 'mTvFilter1'", DropdownButton.class);
    target.mDcv1 = Utils.findRequiredViewAsType(source, R.id.dcv1, "field 'mDcv1'", DropdownColumnView.class);
    target.mRgTags = Utils.findRequiredViewAsType(source, R.id.rg_medical_tags, "field 'mRgTags'", RadioGroup.class);
    target.mRbNow = Utils.findRequiredViewAsType(source, R.id.rb_medical_now, "field 'mRbNow'", RadioButton.class);
    target.mRbNew = Utils.findRequiredViewAsType(source, R.id.rb_medical_new, "field 'mRbNew'", RadioButton.class);
    target.mRecycleList = Utils.findRequiredViewAsType(source, R.id.elv_medical_advice, "field 'mRecycleList'", ExpandableListView.class);
    target.mEmptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'mEmptyImg'", ImageView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.srl_medical_advice, "field 'mSwipeRefresh'", SmartRefreshLayout.class);
    target.mMask = Utils.findRequiredView(source, R.id.mask, "field 'mMask'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MedicalAdviceActivity target = this.target;
    // A second unbind fails at once instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mIvSearchClear = null;
    target.mEtSearch = null;
    target.mClSearchBg = null;
    target.mTvFilter1 = null;
    target.mDcv1 = null;
    target.mRgTags = null;
    target.mRbNow = null;
    target.mRbNew = null;
    target.mRecycleList = null;
    target.mEmptyImg = null;
    target.mEmptyHint = null;
    target.mEmptyView = null;
    target.mSwipeRefresh = null;
    target.mMask = null;

    // Detaching the listener drops the reference to the activity that the listener holds through
    // the captured target.
    searchClearView.setOnClickListener(null);
    searchClearView = null;
  }
}
