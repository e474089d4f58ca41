/*
 * Connects MessagesActivity to its layout. The constructor looks up the tab layout and the pager
 * by id, assigns them to the activity's fields, and wires the back button to onViewClicked. unbind
 * reverses all of this and may run only once.
 */
package com.obletia.doctor.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.obletia.doctor.R;

public class MessagesActivity_ViewBinding implements Unbinder {
    private MessagesActivity target;

    private View iv_top_back;

    @UiThread
    public MessagesActivity_ViewBinding(MessagesActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MessagesActivity_ViewBinding(final MessagesActivity target, View source) {
        this.target = target;

        View view;
        target.mTlMsgs = Utils.findRequiredViewAsType(source, R.id.tl_msgs, "field 'mTlMsgs'", SlidingTabLayout.class);
        target.mVpMsgs = Utils.findRequiredViewAsType(source, R.id.vp_msgs, "field 'mVpMsgs'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.iv_top_back, "method 'onViewClicked'");
        iv_top_back = view;
        // The debouncing listener ignores repeated clicks that arrive before the previous one has
        // been dispatched, so quick double taps do not call finish twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MessagesActivity target = this.target;
        // A second unbind throws instead of silently succeeding, because the target reference is
        // already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTlMsgs = null;
        target.mVpMsgs = null;

        // The listener is detached before the reference is dropped, so the back button no longer
        // calls into the released activity.
        iv_top_back.setOnClickListener(null);
        iv_top_back = null;
    }
}
