/*
 * Looks up each required view in AssessActivity's layout by resource id and stores it in the
 * activity's fields. Clicks on the confirm and back buttons go to the activity's single
 * onViewClicked(View) handler. Construct it only after the activity's content view is set, because
 * every lookup is required and throws if its id is absent or the view has another type. unbind
 * reverses the work exactly once: it clears the fields and detaches both click listeners, and a
 * second call throws.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.view.RoundProgressBar;

public class AssessActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in. unbind sets it to null, and that null is how a repeated
     * unbind call is detected.
     */
    private AssessActivity target;

    /**
     * Views that received click listeners, kept so unbind can detach exactly those listeners. The
     * ok view also fills an activity field; the back view does not.
     */
    private View viewAssessOk;
    private View viewAssessBack;

    @UiThread
    public AssessActivity_ViewBinding(AssessActivity target) {
        // Searches the whole window through its decor view, so it finds views from the layout
        // given to setContentView. Calling it before that makes the first required lookup throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AssessActivity_ViewBinding(final AssessActivity target, View source) {
        this.target = target;

        target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
        target.mIvAssessAvatar = Utils.findRequiredViewAsType(source, R.id.iv_userInfo_avater, "field 'mIvAssessAvatar'", ImageView.class);
        target.mTvAssessInfo = Utils.findRequiredViewAsType(source, R.id.tv_userInfo_info, "field 'mTvAssessInfo'", TextView.class);
        target.mTvAssessBed = Utils.findRequiredViewAsType(source, R.id.tv_userInfo_bed, "field 'mTvAssessBed'", TextView.class);
        target.mGroupAssessReason = Utils.findRequiredViewAsType(source, R.id.sv_assess_reason, "field 'mGroupAssessReason'", NestedScrollView.class);
        target.mGroupAssessQuestion = Utils.findRequiredViewAsType(source, R.id.group_assess_question, "field 'mGroupAssessQuestion'", Group.class);
        target.mRvAssess = Utils.findRequiredViewAsType(source, R.id.rv_assess_form, "field 'mRvAssess'", RecyclerView.class);
        target.mScvAssess = Utils.findRequiredViewAsType(source, R.id.scv_assess, "field 'mScvAssess'", NestedScrollView.class);
        target.mRgAssessReason = Utils.findRequiredViewAsType(source, R.id.rg_assess_reason, "field 'mRgAssessReason'", RadioGroup.class);
        target.mRgAssessType = Utils.findRequiredViewAsType(source, R.id.rg_assess_type, "field 'mRgAssessType'", RadioGroup.class);
        // The view is looked up untyped first because it serves two uses: after a typed cast it
        // fills a field, and it also gets a click listener. The description string names both
        // uses, so a missing-id error says what needed the view.
        View view = Utils.findRequiredView(source, R.id.btn_assess_ok, "field 'mBtnAssessOk' and method 'onViewClicked'");
        target.mBtnAssessOk = Utils.castView(view, R.id.btn_assess_ok, "field 'mBtnAssessOk'", AppCompatButton.class);
        viewAssessOk = view;
        // Clicks go through Butter Knife's debouncing listener, which drops extra clicks arriving
        // in quick succession. It then hands the clicked view to onViewClicked, so one handler
        // serves both buttons.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mLpiAssess = Utils.findRequiredViewAsType(source, R.id.lpi_assess, "field 'mLpiAssess'", ProgressBar.class);
        target.mCpiAssessResultScore = Utils.findRequiredViewAsType(source, R.id.cpi_assess_result_score, "field 'mCpiAssessResultScore'", RoundProgressBar.class);
        target.mTvAssessResultScore = Utils.findRequiredViewAsType(source, R.id.tv_assess_result_score, "field 'mTvAssessResultScore'", TextView.class);
        target.mTvAssessResultLevel = Utils.findRequiredViewAsType(source, R.id.tv_assess_result_level, "field 'mTvAssessResultLevel'", TextView.class);
        target.mRvAssessResultLevel = Utils.findRequiredViewAsType(source, R.id.rv_assess_result_level, "field 'mRvAssessResultLevel'", RecyclerView.class);
        target.mTvAssessResult = Utils.findRequiredViewAsType(source, R.id.tv_assess_result, "field 'mTvAssessResult'", TextView.class);
        target.mTvAssessResultMeasure = Utils.findRequiredViewAsType(source, R.id.tv_assess_result_measure, "field 'mTvAssessResultMeasure'", TextView.class);
        // The back button has no field on the activity. It is bound only for its click, which
        // reaches the same onViewClicked as the ok button.
        view = Utils.findRequiredView(source, R.id.btn_assess_back, "method 'onViewClicked'");
        viewAssessBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AssessActivity target = this.target;
        // The target is copied to a local and the member cleared before any other work. A second
        // or later call therefore fails here instead of touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionbar = null;
        target.mIvAssessAvatar = null;
        target.mTvAssessInfo = null;
        target.mTvAssessBed = null;
        target.mGroupAssessReason = null;
        target.mGroupAssessQuestion = null;
        target.mRvAssess = null;
        target.mScvAssess = null;
        target.mRgAssessReason = null;
        target.mRgAssessType = null;
        target.mBtnAssessOk = null;
        target.mLpiAssess = null;
        target.mCpiAssessResultScore = null;
        target.mTvAssessResultScore = null;
        target.mTvAssessResultLevel = null;
        target.mRvAssessResultLevel = null;
        target.mTvAssessResult = null;
        target.mTvAssessResultMeasure = null;

        // Removing the listeners drops the anonymous classes' captured reference to the activity,
        // so these views no longer keep it reachable.
        viewAssessOk.setOnClickListener(null);
        viewAssessOk = null;
        viewAssessBack.setOnClickListener(null);
        viewAssessBack = null;
    }
}
