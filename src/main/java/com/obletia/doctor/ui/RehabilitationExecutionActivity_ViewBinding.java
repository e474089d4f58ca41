/*
 * Connects RehabilitationExecutionActivity's annotated fields and its click handler to the views
 * in its layout. The constructor finds each required view under the source view, casts it, stores
 * it in the matching activity field, and gives the four clickable views a
 * DebouncingOnClickListener that forwards to onViewClicked. unbind later nulls those fields and
 * detaches the listeners, so an instance can be unbound only once, after it has been constructed.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class RehabilitationExecutionActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled in unbind; a null here marks the bindings as already
     * cleared.
     */
    private RehabilitationExecutionActivity target;

    /**
     * The clickable views are kept here so unbind can remove their listeners even after the
     * activity fields have been nulled.
     */
    private View viewSearchClear;
    private View viewPre;
    private View viewNext;
    private View viewCalender;

    @UiThread
    public RehabilitationExecutionActivity_ViewBinding(RehabilitationExecutionActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's layout
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RehabilitationExecutionActivity_ViewBinding(final RehabilitationExecutionActivity target, View source) {
        this.target = target;

        View view;
        target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
        target.mTvEhabilitationDate = Utils.findRequiredViewAsType(source, R.id.tv_rehabilitation_date, "field 'mTvEhabilitationDate'", TextView.class);
        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
        // The clear icon is both a field and a click target, so it is found once as a plain View,
        // cast for the field, and also given the click listener.
        view = Utils.findRequiredView(source, R.id.iv_search_clear, "field 'mIvSearchClear' and method 'onViewClicked'");
        target.mIvSearchClear = Utils.castView(view, R.id.iv_search_clear, "field 'mIvSearchClear'", ImageView.class);
        viewSearchClear = view;
        // The debouncing listener drops rapid repeat clicks and passes the clicked view to
        // onViewClicked, which picks the action by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mEmptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'mEmptyImg'", ImageView.class);
        target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
        target.mElvrEhabilitation = Utils.findRequiredViewAsType(source, R.id.elv_rehabilitation, "field 'mElvrEhabilitation'", ExpandableListView.class);
        target.mSrlEhabilitation = Utils.findRequiredViewAsType(source, R.id.srl_rehabilitation, "field 'mSrlEhabilitation'", SmartRefreshLayout.class);
        // The previous-day, next-day and calendar views have no field; they are looked up only to
        // attach the click handler.
        view = Utils.findRequiredView(source, R.id.iv_rehabilitation_pre, "method 'onViewClicked'");
        viewPre = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_rehabilitation_next, "method 'onViewClicked'");
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_rehabilitation_calender, "method 'onViewClicked'");
        viewCalender = view;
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
        RehabilitationExecutionActivity target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionbar = null;
        target.mTvEhabilitationDate = null;
        target.mEtSearch = null;
        target.mIvSearchClear = null;
        target.mEmptyImg = null;
        target.mEmptyHint = null;
        target.mEmptyView = null;
        target.mElvrEhabilitation = null;
        target.mSrlEhabilitation = null;

        // Clearing the listeners drops the activity reference each anonymous listener captured.
        viewSearchClear.setOnClickListener(null);
        viewSearchClear = null;
        viewPre.setOnClickListener(null);
        viewPre = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
        viewCalender.setOnClickListener(null);
        viewCalender = null;
    }
}
