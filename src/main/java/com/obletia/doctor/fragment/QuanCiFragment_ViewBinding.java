/*
 * ButterKnife binding that assigns the RecyclerView with id rv_quanci to QuanCiFragment's field.
 * unbind sets it back to null and throws if the binding was already cleared.
 */
package com.obletia.doctor.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.doctor.R;

public class QuanCiFragment_ViewBinding implements Unbinder {
    private QuanCiFragment target;

    @UiThread
    public QuanCiFragment_ViewBinding(QuanCiFragment target, View source) {
        this.target = target;

        target.rvQuanci = Utils.findRequiredViewAsType(source, R.id.rv_quanci, "field 'rvQuanci'", RecyclerView.class);
    }

    @Override
    @CallSuper public void unbind() {
        QuanCiFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvQuanci = null;
    }
}
