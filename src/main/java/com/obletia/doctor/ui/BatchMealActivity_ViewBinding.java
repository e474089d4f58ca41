/*
 * Binds BatchMealActivity's views by resource id into its fields. These cover a search bar, a list
 * with its refresh layout and empty-state views, total and people-count texts with a commit view,
 * a pop-up list with title, check-all and confirm views, and a dropdown filter. Five views get
 * click listeners: search clear, commit, check-all, confirm and ll_car_left. All of them forward
 * to onViewClicked(View), so the activity receives the clicked view and picks the action.
 * Construct it after the layout is in place, since each lookup is required and throws on a missing
 * id or wrong type. unbind clears all 23 fields and the five listeners, and may run only once.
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
import com.obletia.doctor.view.MaxHeightRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import fj.dropdownmenu.lib.view.DropdownButton;
import fj.dropdownmenu.lib.view.DropdownColumnView;

public class BatchMealActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. unbind nulls it, and later unbind calls detect the null and throw.
     */
    private BatchMealActivity target;

    /**
     * Views that carry click listeners, kept so unbind can detach them. Four of them also fill
     * activity fields; the ll_car_left view is bound only for its click.
     */
    private View viewSearchClear;
    private View viewCarCommit;
    private View viewCarConfirm;
    private View viewCarCheckAll;
    private View viewCarLeft;

    @UiThread
    public BatchMealActivity_ViewBinding(BatchMealActivity target) {
        // Uses the window's decor view as the search root, so this works only once the activity's
        // content view has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BatchMealActivity_ViewBinding(final BatchMealActivity target, View source) {
        this.target = target;

        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", ActionBar.class);
        target.mRoot = Utils.findRequiredViewAsType(source, R.id.cl_order_meal_root, "field 'mRoot'", ConstraintLayout.class);
        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
        // A single untyped lookup serves both the typed field (through castView) and the listener.
        // Its description names the field and the method, so a missing view reports both.
        View view = Utils.findRequiredView(source, R.id.iv_search_clear, "field 'mIvSearchClear' and method 'onViewClicked'");
        target.mIvSearchClear = Utils.castView(view, R.id.iv_search_clear, "field 'mIvSearchClear'", ImageView.class);
        viewSearchClear = view;
        // The debouncing listener ignores rapid repeat clicks and passes the view on to
        // onViewClicked. All five listeners here share that one handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mRvOrderMeal = Utils.findRequiredViewAsType(source, R.id.rv_order_meal, "field 'mRvOrderMeal'", RecyclerView.class);
        target.mEmptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'mEmptyImg'", ImageView.class);
        target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
        target.mSrlOrderMeal = Utils.findRequiredViewAsType(source, R.id.srl_order_meal, "field 'mSrlOrderMeal'", SmartRefreshLayout.class);
        target.mTvOrderMealTotal = Utils.findRequiredViewAsType(source, R.id.tv_car_total, "field 'mTvOrderMealTotal'", TextView.class);
        target.mTvOrderMealPeopleTotal = Utils.findRequiredViewAsType(source, R.id.tv_car_total_people, "field 'mTvOrderMealPeopleTotal'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_car_commit, "field 'mTvOrderMealCommit' and method 'onViewClicked'");
        target.mTvOrderMealCommit = Utils.castView(view, R.id.tv_car_commit, "field 'mTvOrderMealCommit'", TextView.class);
        viewCarCommit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The typed check requires the layout to use MaxHeightRecyclerView at this id; a plain
        // RecyclerView there would make the cast fail.
        target.mRvCarpop = Utils.findRequiredViewAsType(source, R.id.rv_carpop, "field 'mRvCarpop'", MaxHeightRecyclerView.class);
        target.mClCarpopContainer = Utils.findRequiredViewAsType(source, R.id.cl_carpop_container, "field 'mClCarpopContainer'", ConstraintLayout.class);
        // mBlackview and mMask are looked up without a type, so any View at those ids is accepted.
        target.mBlackview = Utils.findRequiredView(source, R.id.blackview, "field 'mBlackview'");
        target.mCarArrow = Utils.findRequiredViewAsType(source, R.id.iv_car_arrow, "field 'mCarArrow'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_car_checkAll, "field 'mTvCheckAll' and method 'onViewClicked'");
        target.mTvCheckAll = Utils.castView(view, R.id.tv_car_checkAll, "field 'mTvCheckAll'", TextView.class);
        viewCarCheckAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvCarPopTitle = Utils.findRequiredViewAsType(source, R.id.tv_carpop_title, "field 'mTvCarPopTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_car_confirm, "field 'mTvConfirm' and method 'onViewClicked'");
        target.mTvConfirm = Utils.castView(view, R.id.tv_car_confirm, "field 'mTvConfirm'", TextView.class);
        viewCarConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mCvSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'mCvSearch'", ConstraintLayout.class);
        // DropdownButton and DropdownColumnView come from a dropdown-menu library. As with the
        // other typed lookups, a different class at these ids throws during construction.
        target.mTvFilter = Utils.findRequiredViewAsType(source, R.id.tv_order_meal_filter1, "field 'mTvFilter'", DropdownButton.class);
        target.mMask = Utils.findRequiredView(source, R.id.mask, "field 'mMask'");
        target.mDcv1 = Utils.findRequiredViewAsType(source, R.id.dcv1, "field 'mDcv1'", DropdownColumnView.class);
        // This view has no field on the activity. It exists here only to deliver its clicks to
        // onViewClicked.
        view = Utils.findRequiredView(source, R.id.ll_car_left, "method 'onViewClicked'");
        viewCarLeft = view;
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
        BatchMealActivity target = this.target;
        // The member is cleared before the fields, so a second call stops here with
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionBar = null;
        target.mRoot = null;
        target.mEtSearch = null;
        target.mIvSearchClear = null;
        target.mRvOrderMeal = null;
        target.mEmptyImg = null;
        target.mEmptyHint = null;
        target.mEmptyView = null;
        target.mSrlOrderMeal = null;
        target.mTvOrderMealTotal = null;
        target.mTvOrderMealPeopleTotal = null;
        target.mTvOrderMealCommit = null;
        target.mRvCarpop = null;
        target.mClCarpopContainer = null;
        target.mBlackview = null;
        target.mCarArrow = null;
        target.mTvCheckAll = null;
        target.mTvCarPopTitle = null;
        target.mTvConfirm = null;
        target.mCvSearch = null;
        target.mTvFilter = null;
        target.mMask = null;
        target.mDcv1 = null;

        // Each of these five views got a listener in the constructor, so none is null here once
        // construction finished. Clearing the listeners releases the activity reference they
        // captured.
        viewSearchClear.setOnClickListener(null);
        viewSearchClear = null;
        viewCarCommit.setOnClickListener(null);
        viewCarCommit = null;
        viewCarCheckAll.setOnClickListener(null);
        viewCarCheckAll = null;
        viewCarConfirm.setOnClickListener(null);
        viewCarConfirm = null;
        viewCarLeft.setOnClickListener(null);
        viewCarLeft = null;
    }
}
