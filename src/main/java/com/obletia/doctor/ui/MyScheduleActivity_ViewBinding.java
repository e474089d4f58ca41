/*
 * Fills MyScheduleActivity's view fields from a source view and sends clicks on the previous and
 * next views to the activity's onViewClicked. Both click views are kept here so unbind can detach
 * their listeners. The one-argument constructor looks views up in the window's decor view, so it
 * must run after the activity's content view is set, or the required-view lookups throw. unbind
 * works once only: it nulls the target first, so a second call throws IllegalStateException.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.view.CalendarTableView;

/** Binds the annotated views of MyScheduleActivity and sends the week arrows' clicks to onViewClicked. */
public class MyScheduleActivity_ViewBinding implements Unbinder {
  private MyScheduleActivity target;

  /**
   * Kept only so unbind can remove the listener, even after the target's tv_Prv field has been
   * cleared.
   */
  private View viewPrev;

  private View viewNext;

  @UiThread
  public MyScheduleActivity_ViewBinding(MyScheduleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyScheduleActivity_ViewBinding(final MyScheduleActivity target, View source) {
    this.target = target;

    View view;
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'actionBar'", ActionBar.class);
    view = Utils.findRequiredView(source, R.id.tv_schedule_prv, "field 'tv_Prv' and method 'onViewClicked'");
    target.tv_Prv = Utils.castView(view, R.id.tv_schedule_prv, "field 'tv_Prv'", TextView.class);
    viewPrev = view;
    // DebouncingOnClickListener drops repeat taps that arrive before the first has been handled,
    // so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_Duration = Utils.findRequiredViewAsType(source, R.id.tv_schedule_duration, "field 'tv_Duration'", TextView.class);
    target.tv_cs = Utils.findRequiredViewAsType(source, R.id.calendar_schedule, "field 'tv_cs'", CalendarTableView.class);
    // The next view is looked up for its click only. The activity has no field for it, so viewNext
    // is the only reference unbind can use.
    view = Utils.findRequiredView(source, R.id.tv_schedule_next, "method 'onViewClicked'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyScheduleActivity target = this.target;
    // Reading and then nulling the target makes any later unbind call fail here instead of
    // touching the views a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.tv_Prv = null;
    target.tv_Duration = null;
    target.tv_cs = null;

    viewPrev.setOnClickListener(null);
    viewPrev = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
