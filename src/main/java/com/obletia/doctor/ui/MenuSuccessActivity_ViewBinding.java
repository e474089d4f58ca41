/*
 * Finds the MenuSuccessActivity views by id, stores them in the activity's fields, and routes
 * OK-button clicks to the activity's onViewClicked(). The one-argument constructor searches the
 * window's decor view, while the two-argument one does the lookups. unbind() clears the fields and
 * the button listener, and throws if it is called again.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

public class MenuSuccessActivity_ViewBinding implements Unbinder {
    private MenuSuccessActivity target;

    /**
     * Kept so unbind can remove the listener after mButtonOk has been set to null.
     */
    private View okButtonView;

    @UiThread
    public MenuSuccessActivity_ViewBinding(MenuSuccessActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MenuSuccessActivity_ViewBinding(final MenuSuccessActivity target, View source) {
        this.target = target;

        target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
        target.mTv = Utils.findRequiredViewAsType(source, R.id.tv_success, "field 'mTv'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mButtonOk' and method 'onViewClicked'");
        target.mButtonOk = Utils.castView(view, R.id.btn_ok, "field 'mButtonOk'", Button.class);
        okButtonView = view;
        // Debounced, so quick repeat taps on OK reach onViewClicked, and so finish, only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The no-argument onViewClicked is called because that activity method takes no
                // view.
                target.onViewClicked();
            }
        });
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_meal_success, "field 'mRv'", RecyclerView.class);
        target.mSv = Utils.findRequiredViewAsType(source, R.id.sv_meal_success, "field 'mSv'", NestedScrollView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MenuSuccessActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionbar = null;
        target.mTv = null;
        target.mButtonOk = null;
        target.mRv = null;
        target.mSv = null;

        // Removing the listener drops the button's reference to the activity, which the listener
        // captured.
        okButtonView.setOnClickListener(null);
        okButtonView = null;
    }
}
