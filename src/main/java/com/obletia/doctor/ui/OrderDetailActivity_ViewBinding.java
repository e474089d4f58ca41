/*
 * Wires the order-detail layout's views into fields of OrderDetailActivity and routes taps on
 * eight of them to the activity's single onClick method, following ButterKnife's Unbinder
 * contract. The constructor looks up each view by resource id under a root view, stores typed
 * references on the activity and attaches a click listener to the clickable ones. It also keeps
 * those eight views itself so unbind can detach them later. Binding must run on the UI thread once
 * the layout exists, and unbind may be called only once, after which the activity's view fields
 * are null again.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

/**
 * Holds the bound activity plus the clickable views, so it can undo exactly what its constructor
 * attached.
 */
public class OrderDetailActivity_ViewBinding implements Unbinder {
    /**
     * Null means the bindings were already cleared; unbind relies on this to reject a second call.
     */
    private OrderDetailActivity target;

    /**
     * Kept only so unbind can remove the listeners; some of these views have no matching field on
     * the activity.
     */
    private View gpsView;
    private View goView;
    private View finishView;
    private View callView;
    private View acceptView;
    private View refuseView;
    private View cancelView;
    private View startView;

    @UiThread
    public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must already
        // be set or every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or the view has another type, and the
        // quoted field name appears in that error; binding therefore fails fast rather than
        // leaving a null field.
        target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
        target.mIvOrderDetailType = Utils.findRequiredViewAsType(source, R.id.iv_order_detail_type, "field 'mIvOrderDetailType'", ImageView.class);
        target.mTvOrderDetailCode = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_code, "field 'mTvOrderDetailCode'", TextView.class);
        target.mTvOrderDetailPatient = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_patient, "field 'mTvOrderDetailPatient'", TextView.class);
        target.mTvOrderDetailTel = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_tel, "field 'mTvOrderDetailTel'", TextView.class);
        target.mTvOrderDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_title, "field 'mTvOrderDetailTitle'", TextView.class);
        target.mTvOrderDetailTime = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_time, "field 'mTvOrderDetailTime'", TextView.class);
        target.mTvOrderDetailPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_price, "field 'mTvOrderDetailPrice'", TextView.class);
        target.mTvOrderDetailConsumables = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_consumables, "field 'mTvOrderDetailConsumables'", TextView.class);
        target.mTvOrderDetailConsumablesName = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_consumables_name, "field 'mTvOrderDetailConsumablesName'", TextView.class);
        target.mTvOrderDetailNote = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_note, "field 'mTvOrderDetailNote'", TextView.class);
        target.mTvOrderDetailAddr = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_addr, "field 'mTvOrderDetailAddr'", TextView.class);
        // Finds the view untyped first so the same instance can be both cast into the field and
        // stored for listener removal.
        view = Utils.findRequiredView(source, R.id.iv_order_detail_gps, "field 'mIvOrderDetailGps' and method 'onClick'");
        target.mIvOrderDetailGps = Utils.castView(view, R.id.iv_order_detail_gps, "field 'mIvOrderDetailGps'", ImageView.class);
        gpsView = view;
        // Debouncing drops rapid repeat taps, and every listener forwards to the same onClick, so
        // the activity must tell the buttons apart by the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_order_detail_go, "field 'mIvOrderDetailGo' and method 'onClick'");
        // The cast target here is AppCompatButton, so the layout element behind this id must be
        // one or castView throws.
        target.mIvOrderDetailGo = Utils.castView(view, R.id.iv_order_detail_go, "field 'mIvOrderDetailGo'", AppCompatButton.class);
        goView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // These two groups are bound only as fields with no click handling, letting the activity
        // show or hide a set of buttons together.
        target.mGpOrderDetailBtnOrder = Utils.findRequiredViewAsType(source, R.id.gp_order_detail_btn_order, "field 'mGpOrderDetailBtnOrder'", Group.class);
        target.mGpOrderDetailBtnService = Utils.findRequiredViewAsType(source, R.id.gp_order_detail_btn_service, "field 'mGpOrderDetailBtnService'", Group.class);
        view = Utils.findRequiredView(source, R.id.btn_order_detail_finish, "field 'mBtnOrderDetailFinish' and method 'onClick'");
        target.mBtnOrderDetailFinish = Utils.castView(view, R.id.btn_order_detail_finish, "field 'mBtnOrderDetailFinish'", AppCompatButton.class);
        finishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mTvOrderDetailCtime = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_ctime, "field 'mTvOrderDetailCtime'", TextView.class);
        target.mTvOrderDetailImg = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_img, "field 'mTvOrderDetailImg'", TextView.class);
        target.mRvOrderDetailImgs = Utils.findRequiredViewAsType(source, R.id.rv_order_detail_imgs, "field 'mRvOrderDetailImgs'", RecyclerView.class);
        // This view and the four that follow get a listener but no activity field; the field
        // stored here is the only reference kept to them.
        view = Utils.findRequiredView(source, R.id.iv_orser_detail_call, "method 'onClick'");
        callView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_order_detail_accept, "method 'onClick'");
        acceptView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_order_detail_refuse, "method 'onClick'");
        refuseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_order_detail_cancel, "method 'onClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_order_detail_start, "method 'onClick'");
        startView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    /**
     * CallSuper requires any subclass that overrides unbind to call this version, or listeners
     * stay attached.
     */
    @Override
    @CallSuper
    public void unbind() {
        OrderDetailActivity target = this.target;
        // A second unbind call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first marks the binding as spent before any field is touched.
        this.target = null;

        // Nulling the activity's fields releases view references so they are not used after the
        // layout is torn down.
        target.mActionbar = null;
        target.mIvOrderDetailType = null;
        target.mTvOrderDetailCode = null;
        target.mTvOrderDetailPatient = null;
        target.mTvOrderDetailTel = null;
        target.mTvOrderDetailTitle = null;
        target.mTvOrderDetailTime = null;
        target.mTvOrderDetailPrice = null;
        target.mTvOrderDetailConsumables = null;
        target.mTvOrderDetailConsumablesName = null;
        target.mTvOrderDetailNote = null;
        target.mTvOrderDetailAddr = null;
        target.mIvOrderDetailGps = null;
        target.mIvOrderDetailGo = null;
        target.mGpOrderDetailBtnOrder = null;
        target.mGpOrderDetailBtnService = null;
        target.mBtnOrderDetailFinish = null;
        target.mTvOrderDetailCtime = null;
        target.mTvOrderDetailImg = null;
        target.mRvOrderDetailImgs = null;

        // Removing each listener drops the anonymous listener and, with it, its captured reference
        // to the activity; the view field is then cleared as well.
        gpsView.setOnClickListener(null);
        gpsView = null;
        goView.setOnClickListener(null);
        goView = null;
        finishView.setOnClickListener(null);
        finishView = null;
        callView.setOnClickListener(null);
        callView = null;
        acceptView.setOnClickListener(null);
        acceptView = null;
        refuseView.setOnClickListener(null);
        refuseView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        startView.setOnClickListener(null);
        startView = null;
    }
}
