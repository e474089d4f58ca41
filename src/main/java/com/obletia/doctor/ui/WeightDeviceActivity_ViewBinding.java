/*
 * Binds a WeightDeviceActivity's view fields and click handlers to the views of its layout, and
 * later releases them. The constructor looks up each view by id under a source view, casts it to
 * the field's type and stores it on the target. For 18 clickable views it also keeps its own
 * reference and installs a debounced listener that forwards to target.onViewClicked. unbind
 * reverses this: it clears the target's fields, detaches every listener and drops its own
 * references, and it may run only once per binding.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.view.RoundProgressBar;

public class WeightDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; unbind treats a null value here as a second call.
   */
  private WeightDeviceActivity target;

  /**
   * This field and the other view fields exist so unbind can detach listeners, including from
   * views such as rl_enter_data that have no field on the target.
   */
  private View viewWeightStart;

  private View viewEnterData;

  private View viewLeftBottom;

  private View viewRightBottom;

  private View viewItemIntro;

  private View viewIntroduceInfo;

  private View viewBmi;

  private View viewFatRate;

  private View viewFat;

  private View viewMinusFat;

  private View viewMetabolism;

  private View viewMuscle;

  private View viewMuscleRate;

  private View viewVisceral;

  private View viewWater;

  private View viewProtein;

  private View viewSkm;

  private View viewSkeleton;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set, otherwise the required lookups fail.
   */
  @UiThread
  public WeightDeviceActivity_ViewBinding(WeightDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: Utils.findRequiredView throws an IllegalStateException whose message
   * uses the quoted description when the id is absent from source, and the typed variants also
   * fail when the view's class does not match. A layout change that drops or retypes one of these
   * ids therefore breaks binding at once rather than later.
   */
  @UiThread
  public WeightDeviceActivity_ViewBinding(final WeightDeviceActivity target, View source) {
    // Stored first so unbind later knows which activity's fields to clear.
    this.target = target;

    // Reused for each clickable view: the view is found once, optionally cast onto a target field,
    // remembered in a binding field and given a listener.
    View view;
    // The action bar, progress ring and hint text are bound to fields only; none of them gets a
    // listener.
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionBar'", ActionBar.class);
    target.mPbWeightRotate = Utils.findRequiredViewAsType(source, R.id.pb_weight_rotate, "field 'mPbWeightRotate'", RoundProgressBar.class);
    target.mTvWeightDeviceHint = Utils.findRequiredViewAsType(source, R.id.tv_weight_device_hint, "field 'mTvWeightDeviceHint'", TextView.class);
    // The start label is both a field and a click source, so the view is found untyped first and
    // castView narrows that same instance for the field.
    view = Utils.findRequiredView(source, R.id.tv_weight_start, "field 'mTvStart' and method 'onViewClicked'");
    target.mTvStart = Utils.castView(view, R.id.tv_weight_start, "field 'mTvStart'", TextView.class);
    viewWeightStart = view;
    // All listeners call the same onViewClicked and pass the clicked view, so the activity must
    // branch on its id. DebouncingOnClickListener filters rapid repeated clicks before doClick
    // runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here to the visceral text these are display views only: bound to target fields, with no
    // listener and no binding-side reference.
    target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
    target.mTvShape = Utils.findRequiredViewAsType(source, R.id.tv_shape, "field 'mTvShape'", TextView.class);
    // Each metric is bound as a pair, a level ImageView followed by its value TextView, for
    // example iv_bmi_level then tv_bmi.
    target.mIvWeightLevel = Utils.findRequiredViewAsType(source, R.id.iv_weight_level, "field 'mIvWeightLevel'", ImageView.class);
    target.mTvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'mTvWeight'", TextView.class);
    target.mIvBmiLevel = Utils.findRequiredViewAsType(source, R.id.iv_bmi_level, "field 'mIvBmiLevel'", ImageView.class);
    target.mTvBmi = Utils.findRequiredViewAsType(source, R.id.tv_bmi, "field 'mTvBmi'", TextView.class);
    target.mIvFatRateLevel = Utils.findRequiredViewAsType(source, R.id.iv_fatRate_level, "field 'mIvFatRateLevel'", ImageView.class);
    target.mTvFatRate = Utils.findRequiredViewAsType(source, R.id.tv_fatRate, "field 'mTvFatRate'", TextView.class);
    target.mIvFatLevel = Utils.findRequiredViewAsType(source, R.id.iv_fat_level, "field 'mIvFatLevel'", ImageView.class);
    target.mTvFat = Utils.findRequiredViewAsType(source, R.id.tv_fat, "field 'mTvFat'", TextView.class);
    target.mIvAgeLevel = Utils.findRequiredViewAsType(source, R.id.iv_age_level, "field 'mIvAgeLevel'", ImageView.class);
    target.mTvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'mTvAge'", TextView.class);
    target.mIvMetabolismLevel = Utils.findRequiredViewAsType(source, R.id.iv_metabolism_level, "field 'mIvMetabolismLevel'", ImageView.class);
    target.mTvMetabolism = Utils.findRequiredViewAsType(source, R.id.tv_metabolism, "field 'mTvMetabolism'", TextView.class);
    target.mIvWaterLevel = Utils.findRequiredViewAsType(source, R.id.iv_water_level, "field 'mIvWaterLevel'", ImageView.class);
    target.mTvWater = Utils.findRequiredViewAsType(source, R.id.tv_water, "field 'mTvWater'", TextView.class);
    target.mIvProteinLevel = Utils.findRequiredViewAsType(source, R.id.iv_protein_level, "field 'mIvProteinLevel'", ImageView.class);
    target.mTvProtein = Utils.findRequiredViewAsType(source, R.id.tv_protein, "field 'mTvProtein'", TextView.class);
    target.mIvMuscleRateLevel = Utils.findRequiredViewAsType(source, R.id.iv_muscle_rate_level, "field 'mIvMuscleRateLevel'", ImageView.class);
    target.mTvMuscleRate = Utils.findRequiredViewAsType(source, R.id.tv_muscle_rate, "field 'mTvMuscleRate'", TextView.class);
    target.mIvMuscleLevel = Utils.findRequiredViewAsType(source, R.id.iv_muscle_level, "field 'mIvMuscleLevel'", ImageView.class);
    target.mTvMuscle = Utils.findRequiredViewAsType(source, R.id.tv_muscle, "field 'mTvMuscle'", TextView.class);
    target.mIvSkeletonLevel = Utils.findRequiredViewAsType(source, R.id.iv_skeleton_level, "field 'mIvSkeletonLevel'", ImageView.class);
    target.mTvSkeleton = Utils.findRequiredViewAsType(source, R.id.tv_skeleton, "field 'mTvSkeleton'", TextView.class);
    target.mIvSkmLevel = Utils.findRequiredViewAsType(source, R.id.iv_skm_level, "field 'mIvSkmLevel'", ImageView.class);
    target.mTvSkm = Utils.findRequiredViewAsType(source, R.id.tv_skm, "field 'mTvSkm'", TextView.class);
    // Like score and shape, the fat-control and muscle-control texts have no paired level icon.
    target.mTvFatControl = Utils.findRequiredViewAsType(source, R.id.tv_fat_control, "field 'mTvFatControl'", TextView.class);
    target.mTvMuscleControl = Utils.findRequiredViewAsType(source, R.id.tv_muscle_control, "field 'mTvMuscleControl'", TextView.class);
    target.mIvMinusFatLevel = Utils.findRequiredViewAsType(source, R.id.iv_minus_fat_level, "field 'mIvMinusFatLevel'", ImageView.class);
    target.mTvMinusFat = Utils.findRequiredViewAsType(source, R.id.tv_minus_fat, "field 'mTvMinusFat'", TextView.class);
    target.mIvVisceralLevel = Utils.findRequiredViewAsType(source, R.id.iv_visceral_level, "field 'mIvVisceralLevel'", ImageView.class);
    target.mTvVisceral = Utils.findRequiredViewAsType(source, R.id.tv_visceral, "field 'mTvVisceral'", TextView.class);
    // The per-item intro icon follows the same pattern as the start label: a target field plus a
    // listener.
    view = Utils.findRequiredView(source, R.id.ky_physique_each_index, "field 'mIvItemIntro' and method 'onViewClicked'");
    target.mIvItemIntro = Utils.castView(view, R.id.ky_physique_each_index, "field 'mIvItemIntro'", ImageView.class);
    viewItemIntro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on each view is bound for its click only. The activity keeps no field for it, so
    // this binding field is the only handle unbind has for removing the listener.
    view = Utils.findRequiredView(source, R.id.rl_enter_data, "method 'onViewClicked'");
    viewEnterData = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_left_bottom, "method 'onViewClicked'");
    viewLeftBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_right_bottom, "method 'onViewClicked'");
    viewRightBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_weight_device_introduce_info, "method 'onViewClicked'");
    viewIntroduceInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The cl_ containers are the metric cards. A tap anywhere on a card reaches onViewClicked with
    // the card itself as the argument, not its inner text or icon.
    view = Utils.findRequiredView(source, R.id.cl_bmi, "method 'onViewClicked'");
    viewBmi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_fatRate, "method 'onViewClicked'");
    viewFatRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_fat, "method 'onViewClicked'");
    viewFat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_minus_fat, "method 'onViewClicked'");
    viewMinusFat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_metabolism, "method 'onViewClicked'");
    viewMetabolism = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_water, "method 'onViewClicked'");
    viewWater = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_protein, "method 'onViewClicked'");
    viewProtein = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_muscle_rate, "method 'onViewClicked'");
    viewMuscleRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_muscle, "method 'onViewClicked'");
    viewMuscle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_skeleton, "method 'onViewClicked'");
    viewSkeleton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_skm, "method 'onViewClicked'");
    viewSkm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_visceral, "method 'onViewClicked'");
    viewVisceral = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Subclasses that override this must call it, as CallSuper requires. It reads target into a
   * local and nulls the field before clearing anything, so a repeated call throws immediately
   * instead of touching the views again.
   */
  @Override
  @CallSuper
  public void unbind() {
    WeightDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields stops the activity from reaching these views after unbinding;
    // any later use of them sees null.
    target.mActionBar = null;
    target.mPbWeightRotate = null;
    target.mTvWeightDeviceHint = null;
    target.mTvStart = null;
    target.mTvScore = null;
    target.mTvShape = null;
    target.mIvWeightLevel = null;
    target.mTvWeight = null;
    target.mIvBmiLevel = null;
    target.mTvBmi = null;
    target.mIvFatRateLevel = null;
    target.mTvFatRate = null;
    target.mIvFatLevel = null;
    target.mTvFat = null;
    target.mIvAgeLevel = null;
    target.mTvAge = null;
    target.mIvMetabolismLevel = null;
    target.mTvMetabolism = null;
    target.mIvWaterLevel = null;
    target.mTvWater = null;
    target.mIvProteinLevel = null;
    target.mTvProtein = null;
    target.mIvMuscleRateLevel = null;
    target.mTvMuscleRate = null;
    target.mIvMuscleLevel = null;
    target.mTvMuscle = null;
    target.mIvSkeletonLevel = null;
    target.mTvSkeleton = null;
    target.mIvSkmLevel = null;
    target.mTvSkm = null;
    target.mTvFatControl = null;
    target.mTvMuscleControl = null;
    target.mIvMinusFatLevel = null;
    target.mTvMinusFat = null;
    target.mIvVisceralLevel = null;
    target.mTvVisceral = null;
    target.mIvItemIntro = null;

    // Removing each listener breaks the link from the view back to the activity through the
    // anonymous listener, and nulling the binding field drops the binding's own reference. Every
    // view that received a listener in the constructor is released here, the same 18 views.
    viewWeightStart.setOnClickListener(null);
    viewWeightStart = null;
    viewItemIntro.setOnClickListener(null);
    viewItemIntro = null;
    viewEnterData.setOnClickListener(null);
    viewEnterData = null;
    viewLeftBottom.setOnClickListener(null);
    viewLeftBottom = null;
    viewRightBottom.setOnClickListener(null);
    viewRightBottom = null;
    viewIntroduceInfo.setOnClickListener(null);
    viewIntroduceInfo = null;
    viewBmi.setOnClickListener(null);
    viewBmi = null;
    viewFatRate.setOnClickListener(null);
    viewFatRate = null;
    viewFat.setOnClickListener(null);
    viewFat = null;
    viewMinusFat.setOnClickListener(null);
    viewMinusFat = null;
    viewMetabolism.setOnClickListener(null);
    viewMetabolism = null;
    viewWater.setOnClickListener(null);
    viewWater = null;
    viewProtein.setOnClickListener(null);
    viewProtein = null;
    viewMuscleRate.setOnClickListener(null);
    viewMuscleRate = null;
    viewMuscle.setOnClickListener(null);
    viewMuscle = null;
    viewSkeleton.setOnClickListener(null);
    viewSkeleton = null;
    viewSkm.setOnClickListener(null);
    viewSkm = null;
    viewVisceral.setOnClickListener(null);
    viewVisceral = null;
  }
}
