/*
 * Assigns the activity's view fields from the views in its layout and clears them again. The
 * one-argument constructor searches under the window's decor view. Each lookup requires the id to
 * be present and of the declared class. unbind sets every field to null and may run only once,
 * because a second call throws IllegalStateException.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class RepairRecordActivity_ViewBinding implements Unbinder {
    private RepairRecordActivity target;

    @UiThread
    public RepairRecordActivity_ViewBinding(RepairRecordActivity target) {
        // The decor view holds the content only after setContentView, so binding must follow it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RepairRecordActivity_ViewBinding(RepairRecordActivity target, View source) {
        this.target = target;

        // A missing view or a view of another class fails here, and the message names the field.
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'mActionBar'", ActionBar.class);
        target.mRecycleList = Utils.findRequiredViewAsType(source, R.id.recycle_list, "field 'mRecycleList'", RecyclerView.class);
        target.mRgTags = Utils.findRequiredViewAsType(source, R.id.rg_tags, "field 'mRgTags'", RadioGroup.class);
        target.mRbTag2 = Utils.findRequiredViewAsType(source, R.id.rb_tag2, "field 'mRbTag2'", RadioButton.class);
        target.mRbTag3 = Utils.findRequiredViewAsType(source, R.id.rb_tag3, "field 'mRbTag3'", RadioButton.class);
        target.mRbTag4 = Utils.findRequiredViewAsType(source, R.id.rb_tag4, "field 'mRbTag4'", RadioButton.class);
        target.mEmptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'mEmptyImg'", ImageView.class);
        target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RepairRecordActivity target = this.target;
        // The target is cleared before the fields are, so a second unbind finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionBar = null;
        target.mRecycleList = null;
        target.mRgTags = null;
        target.mRbTag2 = null;
        target.mRbTag3 = null;
        target.mRbTag4 = null;
        target.mEmptyImg = null;
        target.mEmptyHint = null;
        target.mEmptyView = null;
        target.mSwipeRefresh = null;
    }
}
