/*
 * Binds MyReservationActivity's views. The constructor finds each required view by id in the given
 * root and stores it in the matching activity field. It also attaches the previous-day and
 * next-day views to onViewClicked, passing the clicked view so the activity can tell them apart by
 * id. unbind clears the fields, detaches both listeners and may be called only once.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

public class MyReservationActivity_ViewBinding implements Unbinder {
    private MyReservationActivity target;

    private View tv_prv;
    private View tv_next;

    @UiThread
    public MyReservationActivity_ViewBinding(MyReservationActivity target) {
        // The root is the decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyReservationActivity_ViewBinding(final MyReservationActivity target, View source) {
        this.target = target;

        View view;
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'actionBar'", ActionBar.class);
        // The previous-day view is both a field and a click target. It is found once, cast for the
        // field, and kept in tv_prv so its listener can be removed later.
        view = Utils.findRequiredView(source, R.id.tv_reservation_prv, "field 'tv_Prv' and method 'onViewClicked'");
        target.tv_Prv = Utils.castView(view, R.id.tv_reservation_prv, "field 'tv_Prv'", TextView.class);
        tv_prv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv_Duration = Utils.findRequiredViewAsType(source, R.id.tv_reservation_duration, "field 'tv_Duration'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_reservation_next, "field 'tv_Next' and method 'onViewClicked'");
        target.tv_Next = Utils.castView(view, R.id.tv_reservation_next, "field 'tv_Next'", TextView.class);
        tv_next = view;
        // Handled the same debounced way as the previous-day view; both call the same activity
        // method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv_Count = Utils.findRequiredViewAsType(source, R.id.tv_reservation_count, "field 'tv_Count'", TextView.class);
        target.lv = Utils.findRequiredViewAsType(source, R.id.lv_my_reservation, "field 'lv'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyReservationActivity target = this.target;
        // Throws on a second call instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionBar = null;
        target.tv_Prv = null;
        target.tv_Duration = null;
        target.tv_Next = null;
        target.tv_Count = null;
        target.lv = null;

        // The listeners are removed before the references are dropped, so the views no longer call
        // into the released activity.
        tv_prv.setOnClickListener(null);
        tv_prv = null;
        tv_next.setOnClickListener(null);
        tv_next = null;
    }
}
