/*
 * Connects the activity's layout to its fields. Each bound field is looked up by id under the
 * source view and cast to its declared type, and the team, gender and age views get click
 * listeners that forward to onViewClicked. The required-view helpers throw if a view is missing or
 * has the wrong type. The three clickable views are kept so unbind can detach their listeners, and
 * unbind nulls every bound field.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

public class AlertMemberInfoActivity_ViewBinding implements Unbinder {
  private AlertMemberInfoActivity target;

  private View teamView;
  private View genderView;
  private View ageView;

  @UiThread
  public AlertMemberInfoActivity_ViewBinding(AlertMemberInfoActivity target) {
    // With only the activity given, views are looked up under its window's decor view, so the
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlertMemberInfoActivity_ViewBinding(final AlertMemberInfoActivity target, View source) {
    this.target = target;

    View view;
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    // The view is fetched once and used for both the field and the click listener; the description
    // names both for the error message.
    view = Utils.findRequiredView(source, R.id.et_team, "field 'et_team' and method 'onViewClicked'");
    target.et_team = Utils.castView(view, R.id.et_team, "field 'et_team'", TextView.class);
    teamView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap runs
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    target.et_extra = Utils.findRequiredViewAsType(source, R.id.et_extra, "field 'et_extra'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_gender, "field 'et_gender' and method 'onViewClicked'");
    target.et_gender = Utils.castView(view, R.id.et_gender, "field 'et_gender'", TextView.class);
    genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_age, "field 'et_age' and method 'onViewClicked'");
    target.et_age = Utils.castView(view, R.id.et_age, "field 'et_age'", TextView.class);
    ageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.et_height = Utils.findRequiredViewAsType(source, R.id.et_height, "field 'et_height'", EditText.class);
    target.et_weight = Utils.findRequiredViewAsType(source, R.id.et_weight, "field 'et_weight'", EditText.class);
  }

  /**
   * Works only once: target is cleared first, so a second call throws. Removing the listeners
   * stops the views from holding the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    AlertMemberInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar = null;
    target.et_name = null;
    target.et_team = null;
    target.et_email = null;
    target.et_extra = null;
    target.et_gender = null;
    target.et_age = null;
    target.et_height = null;
    target.et_weight = null;

    teamView.setOnClickListener(null);
    teamView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    ageView.setOnClickListener(null);
    ageView = null;
  }
}
