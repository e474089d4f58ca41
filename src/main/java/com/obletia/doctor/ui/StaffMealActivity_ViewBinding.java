/*
 * Binds StaffMealActivity's action bar and recycler view fields by id and routes clicks on the add
 * and confirm buttons to onViewClicked through a debouncing listener; unbind undoes this and can
 * run only once.
 */
package com.obletia.doctor.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

public class StaffMealActivity_ViewBinding implements Unbinder {
    private StaffMealActivity target;

    private View viewStaffMealAdd;
    private View viewStaffMealConfirm;

    @UiThread
    public StaffMealActivity_ViewBinding(StaffMealActivity target) {
        // Uses the window's decor view as the root, so lookups search the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StaffMealActivity_ViewBinding(final StaffMealActivity target, View source) {
        this.target = target;

        View view;
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", ActionBar.class);
        target.mRvStaffMeal = Utils.findRequiredViewAsType(source, R.id.rv_staff_meal, "field 'mRvStaffMeal'", RecyclerView.class);
        // A required lookup fails with the quoted description when the id is absent from the
        // layout.
        view = Utils.findRequiredView(source, R.id.tv_staff_meal_add, "method 'onViewClicked'");
        viewStaffMealAdd = view;
        // The debouncing listener ignores further clicks until a reset posted to the main thread
        // runs, so very fast repeated taps call onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_staff_meal_confirm, "method 'onViewClicked'");
        viewStaffMealConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        StaffMealActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind throw IllegalStateException.
        this.target = null;

        target.mActionBar = null;
        target.mRvStaffMeal = null;

        // Listeners are removed so the buttons no longer hold a reference to the activity.
        viewStaffMealAdd.setOnClickListener(null);
        viewStaffMealAdd = null;
        viewStaffMealConfirm.setOnClickListener(null);
        viewStaffMealConfirm = null;
    }
}
