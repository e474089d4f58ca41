/*
 * Binds the views of a risk assessment detail screen to the fields of a RiskAssessDetailActivity,
 * then clears them again. The constructor looks up each view by resource id under a root view and
 * assigns it to the matching activity field. unbind undoes this by nulling every field. Both
 * constructors run on the UI thread against the current view tree, so the layout must be in place
 * first, and unbind may be called only once per binding.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

public class RiskAssessDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, and that null is how a second
   * unbind is detected.
   */
  private RiskAssessDetailActivity target;

  @UiThread
  public RiskAssessDetailActivity_ViewBinding(RiskAssessDetailActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set,
    // or every required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RiskAssessDetailActivity_ViewBinding(RiskAssessDetailActivity target, View source) {
    // Each lookup is required: a missing id or a view of another type throws at once, and the
    // message names the field, rather than leaving a null field that fails later.
    this.target = target;

    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    target.mTvAssessDetailReason = Utils.findRequiredViewAsType(source, R.id.tv_assess_detail_reason, "field 'mTvAssessDetailReason'", TextView.class);
    target.mRvAssessDetailForm = Utils.findRequiredViewAsType(source, R.id.rv_assess_detail_form, "field 'mRvAssessDetailForm'", RecyclerView.class);
    target.mTvAssessDetailResultScore = Utils.findRequiredViewAsType(source, R.id.tv_assess_detail_result_score, "field 'mTvAssessDetailResultScore'", TextView.class);
    target.mTvAssessDetailResultLevel = Utils.findRequiredViewAsType(source, R.id.tv_assess_detail_result_level, "field 'mTvAssessDetailResultLevel'", TextView.class);
    target.mTvAssessDetailResult = Utils.findRequiredViewAsType(source, R.id.tv_assess_detail_result, "field 'mTvAssessDetailResult'", TextView.class);
    target.mTvAssessDetailResultMeasure = Utils.findRequiredViewAsType(source, R.id.tv_assess_detail_result_measure, "field 'mTvAssessDetailResultMeasure'", TextView.class);
    target.mTvAssessDetailResultLevelAll = Utils.findRequiredViewAsType(source, R.id.tv_assess_detail_result_level_all, "field 'mTvAssessDetailResultLevelAll'", TextView.class);
    target.mTvAssessDetailEvaluator = Utils.findRequiredViewAsType(source, R.id.tv_assess_detail_evaluator, "field 'mTvAssessDetailEvaluator'", TextView.class);
    target.mTvAssessDetailTime = Utils.findRequiredViewAsType(source, R.id.tv_assess_detail_time, "field 'mTvAssessDetailTime'", TextView.class);
    target.mTvAssessDetailWeight = Utils.findRequiredViewAsType(source, R.id.tv_assess_detail_weight, "field 'mTvAssessDetailWeight'", TextView.class);
    target.mTvAssessDetailHeight = Utils.findRequiredViewAsType(source, R.id.tv_assess_detail_height, "field 'mTvAssessDetailHeight'", TextView.class);
    target.mTvAssessDetailBmi = Utils.findRequiredViewAsType(source, R.id.tv_assess_detail_bmi, "field 'mTvAssessDetailBmi'", TextView.class);
    target.mTvAssessDetailBiceps = Utils.findRequiredViewAsType(source, R.id.tv_assess_detail_biceps, "field 'mTvAssessDetailBiceps'", TextView.class);
    target.mTvAssessDetailCalf = Utils.findRequiredViewAsType(source, R.id.tv_assess_detail_calf, "field 'mTvAssessDetailCalf'", TextView.class);
    target.mTvAssessDetailGrip = Utils.findRequiredViewAsType(source, R.id.tv_assess_detail_grip, "field 'mTvAssessDetailGrip'", TextView.class);
    // The two Group fields are ConstraintLayout groups, which change the visibility of all the
    // views they reference together.
    target.mGroupAssessDetailBaseInfo = Utils.findRequiredViewAsType(source, R.id.group_assess_detail_baseInfo, "field 'mGroupAssessDetailBaseInfo'", Group.class);
    target.mGroupAssessDetailBaseInfoSub = Utils.findRequiredViewAsType(source, R.id.group_assess_detail_baseInfo_sub, "field 'mGroupAssessDetailBaseInfoSub'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RiskAssessDetailActivity target = this.target;
    // A second call finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding stops holding the activity and the guard above
    // catches any later call.
    this.target = null;

    // Nulling each view field drops the activity's references to the view tree, so the views can
    // be freed after teardown; activity code that reads these fields afterwards gets null.
    target.mActionbar = null;
    target.mTvAssessDetailReason = null;
    target.mRvAssessDetailForm = null;
    target.mTvAssessDetailResultScore = null;
    target.mTvAssessDetailResultLevel = null;
    target.mTvAssessDetailResult = null;
    target.mTvAssessDetailResultMeasure = null;
    target.mTvAssessDetailResultLevelAll = null;
    target.mTvAssessDetailEvaluator = null;
    target.mTvAssessDetailTime = null;
    target.mTvAssessDetailWeight = null;
    target.mTvAssessDetailHeight = null;
    target.mTvAssessDetailBmi = null;
    target.mTvAssessDetailBiceps = null;
    target.mTvAssessDetailCalf = null;
    target.mTvAssessDetailGrip = null;
    target.mGroupAssessDetailBaseInfo = null;
    target.mGroupAssessDetailBaseInfoSub = null;
  }
}
