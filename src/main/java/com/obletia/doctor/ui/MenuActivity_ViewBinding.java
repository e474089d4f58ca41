/*
 * Looks up the MenuActivity views by resource id, stores them in the activity's fields, and sends
 * clicks on three of them to the activity's onViewClicked(View). The two-argument constructor does
 * all the work; the one-argument form only supplies the window's decor view as the place to
 * search. Each required lookup fails with a message naming the field if the id is absent or the
 * view has another type. unbind() undoes everything and may run only once per instance.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.view.MaxHeightRecyclerView;
import com.kunminx.linkage.LinkageRecyclerView;

public class MenuActivity_ViewBinding implements Unbinder {
    private MenuActivity target;

    /**
     * Kept here so unbind can still detach this view's listener after the activity's own field has
     * been set to null.
     */
    private View carpopClearView;

    private View commitView;

    private View shopCarView;

    @UiThread
    public MenuActivity_ViewBinding(MenuActivity target) {
        // The decor view holds the whole window content, so every id in the activity's layout can
        // be found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MenuActivity_ViewBinding(final MenuActivity target, View source) {
        this.target = target;

        target.mRootView = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'mRootView'", ConstraintLayout.class);
        target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
        target.mLrvMenu = Utils.findRequiredViewAsType(source, R.id.lrv_menu, "field 'mLrvMenu'", LinkageRecyclerView.class);
        target.mBlackview = Utils.findRequiredView(source, R.id.blackview, "field 'mBlackview'");
        View view;
        // Found as a plain View first because this one view both fills a field and receives a
        // listener; castView then checks the type for the field.
        view = Utils.findRequiredView(source, R.id.tv_carpop_clear, "field 'mTvCarpopClear' and method 'onViewClicked'");
        target.mTvCarpopClear = Utils.castView(view, R.id.tv_carpop_clear, "field 'mTvCarpopClear'", TextView.class);
        carpopClearView = view;
        // Butter Knife's debouncing listener ignores taps that arrive before the previous click
        // has been dispatched, so a quick double tap reaches the activity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All three listeners call the same onViewClicked(v), so the activity has to tell
                // the clear, commit and cart views apart by v's id.
                target.onViewClicked(v);
            }
        });
        target.mRvCarpop = Utils.findRequiredViewAsType(source, R.id.rv_carpop, "field 'mRvCarpop'", MaxHeightRecyclerView.class);
        target.mClCarpopContainer = Utils.findRequiredViewAsType(source, R.id.cl_carpop_container, "field 'mClCarpopContainer'", ConstraintLayout.class);
        target.mTvCarTotal = Utils.findRequiredViewAsType(source, R.id.tv_car_total, "field 'mTvCarTotal'", TextView.class);
        target.mTvCarPrice = Utils.findRequiredViewAsType(source, R.id.tv_car_right_price2, "field 'mTvCarPrice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_car_commit, "field 'mTvCarCommit' and method 'onViewClicked'");
        target.mTvCarCommit = Utils.castView(view, R.id.tv_car_commit, "field 'mTvCarCommit'", TextView.class);
        commitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_bottom, "field 'mShopCarContainer' and method 'onViewClicked'");
        target.mShopCarContainer = Utils.castView(view, R.id.cl_bottom, "field 'mShopCarContainer'", ConstraintLayout.class);
        shopCarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mCarArrow = Utils.findRequiredViewAsType(source, R.id.iv_car_arrow, "field 'mCarArrow'", ImageView.class);
        target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty_hint, "field 'mTvEmpty'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MenuActivity target = this.target;
        // A second call finds target already null and throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.mActionbar = null;
        target.mLrvMenu = null;
        target.mBlackview = null;
        target.mTvCarpopClear = null;
        target.mRvCarpop = null;
        target.mClCarpopContainer = null;
        target.mTvCarTotal = null;
        target.mTvCarPrice = null;
        target.mTvCarCommit = null;
        target.mShopCarContainer = null;
        target.mCarArrow = null;
        target.mTvEmpty = null;

        // The saved views are used here because the activity's fields were nulled above; the
        // listeners capture target, so they are removed to stop the views keeping the activity
        // reachable.
        carpopClearView.setOnClickListener(null);
        carpopClearView = null;
        commitView.setOnClickListener(null);
        commitView = null;
        shopCarView.setOnClickListener(null);
        shopCarView = null;
    }
}
