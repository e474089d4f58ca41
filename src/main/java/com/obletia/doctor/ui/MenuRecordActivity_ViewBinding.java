/*
 * Finds the six MenuRecordActivity views by id and stores them in the activity's fields, then sets
 * those fields back to null in unbind. Views are only looked up here, with no listeners attached,
 * so unbind has nothing else to detach. Each lookup fails with a message naming the field if the
 * id is missing or the view has the wrong type, and a second call to unbind throws.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MenuRecordActivity_ViewBinding implements Unbinder {
    private MenuRecordActivity target;

    @UiThread
    public MenuRecordActivity_ViewBinding(MenuRecordActivity target) {
        // Searches the window's decor view, which contains the whole layout that the activity set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MenuRecordActivity_ViewBinding(MenuRecordActivity target, View source) {
        this.target = target;

        target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
        target.mRecycleList = Utils.findRequiredViewAsType(source, R.id.recycle_list, "field 'mRecycleList'", RecyclerView.class);
        target.mEmptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'mEmptyImg'", ImageView.class);
        target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SmartRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MenuRecordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind fail the null check above.
        this.target = null;

        target.mActionbar = null;
        target.mRecycleList = null;
        target.mEmptyImg = null;
        target.mEmptyHint = null;
        target.mEmptyView = null;
        target.mSwipeRefresh = null;
    }
}
