/*
 * Binds TJReportFragment's four view fields from the inflated root by id, each required to exist
 * with the stated type, and clears them again on unbind. ButterKnife.bind in the fragment returns
 * this object as the Unbinder kept in binder.
 */
package com.obletia.doctor.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class TJReportFragment_ViewBinding implements Unbinder {
    private TJReportFragment target;

    @UiThread
    public TJReportFragment_ViewBinding(TJReportFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted field name is used in that error message.
        target.ll_empty_data = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'll_empty_data'", LinearLayout.class);
        target.mSRL = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSRL'", SmartRefreshLayout.class);
        target.tj_List = Utils.findRequiredViewAsType(source, R.id.recycle_list, "field 'tj_List'", RecyclerView.class);
        target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TJReportFragment target = this.target;
        // unbind works once per binding; because target is set to null, a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_empty_data = null;
        target.mSRL = null;
        target.tj_List = null;
        target.mActionbar = null;
    }
}
