/*
 * Attaches MemberCardActivity's annotated view fields to views found by id, and detaches them
 * again. The one-argument constructor searches from the activity's window decor view, so it only
 * finds the views once the layout has been set. unbind clears the fields and the stored target.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

public class MemberCardActivity_ViewBinding implements Unbinder {
    private MemberCardActivity target;

    @UiThread
    public MemberCardActivity_ViewBinding(MemberCardActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MemberCardActivity_ViewBinding(MemberCardActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field when the id is absent or the view has
        // another type.
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'actionBar'", ActionBar.class);
        target.tvCardId = Utils.findRequiredViewAsType(source, R.id.tv_card_id, "field 'tvCardId'", TextView.class);
        target.tvCardBalance = Utils.findRequiredViewAsType(source, R.id.tv_card_balance, "field 'tvCardBalance'", TextView.class);
        target.tvCardQuanci = Utils.findRequiredViewAsType(source, R.id.tv_card_quanci, "field 'tvCardQuanci'", TextView.class);
        target.tlCard = Utils.findRequiredViewAsType(source, R.id.tl_card, "field 'tlCard'", CommonTabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemberCardActivity target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionBar = null;
        target.tvCardId = null;
        target.tvCardBalance = null;
        target.tvCardQuanci = null;
        target.tlCard = null;
    }
}
