/*
 * Binds the views of DeviceHomeActivity's layout to its fields and routes clicks on eleven
 * measurement containers to the activity, then undoes all of it in unbind. Construction looks up
 * each view by id under a source view and assigns it to a field of the activity, keeping its own
 * references only to the clickable containers. Each container gets a debouncing listener that
 * forwards the clicked view to target.onViewClicked, so one handler serves every card. unbind may
 * run only once, after which the activity holds no view references and the containers no longer
 * point back at it.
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

public class DeviceHomeActivity_ViewBinding implements Unbinder {
  /**
   * Set between construction and unbind; a null value marks an instance that has already been
   * unbound.
   */
  private DeviceHomeActivity target;

  /**
   * Container views are kept here rather than on the activity so that unbind can clear their click
   * listeners; the ten fields below serve the same purpose.
   */
  private View clDhTemp;

  private View clDhBp;

  private View clDhBs;

  private View clDhBo;

  private View clDhUa;

  private View clDhBl;

  private View clDhPulse;

  private View clDhWeight;

  private View clDhWaist;

  private View clDhBr;

  private View clDhSleepker;

  /**
   * Uses the window's decor view as the lookup root, so each id is searched across the whole
   * window; the activity must already have set its content view or the required lookups fail.
   */
  @UiThread
  public DeviceHomeActivity_ViewBinding(DeviceHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for each id, so passing a narrower view binds from that subtree
   * only.
   */
  @UiThread
  public DeviceHomeActivity_ViewBinding(final DeviceHomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, and
    // the quoted text names the field in that error. Values go straight into the activity's
    // fields, which therefore cannot be private.
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    target.mIvUserInfoAvater = Utils.findRequiredViewAsType(source, R.id.iv_userInfo_avater, "field 'mIvUserInfoAvater'", ImageView.class);
    target.mTvUserInfoInfo = Utils.findRequiredViewAsType(source, R.id.tv_userInfo_info, "field 'mTvUserInfoInfo'", TextView.class);
    target.mTvUserInfoBed = Utils.findRequiredViewAsType(source, R.id.tv_userInfo_bed, "field 'mTvUserInfoBed'", TextView.class);
    // Each measurement card repeats one shape: a RoundProgressBar under a pb_dh_ id, a level
    // TextView and one or more value TextViews.
    target.mPbDhTemp = Utils.findRequiredViewAsType(source, R.id.pb_dh_temp, "field 'mPbDhTemp'", RoundProgressBar.class);
    target.mTvDhTempLevel = Utils.findRequiredViewAsType(source, R.id.tv_dh_temp_level, "field 'mTvDhTempLevel'", TextView.class);
    target.mTvDhTemp = Utils.findRequiredViewAsType(source, R.id.tv_dh_temp, "field 'mTvDhTemp'", TextView.class);
    target.mTvDhTempRange = Utils.findRequiredViewAsType(source, R.id.tv_dh_temp_range, "field 'mTvDhTempRange'", TextView.class);
    target.mPbDhBp = Utils.findRequiredViewAsType(source, R.id.pb_dh_bp, "field 'mPbDhBp'", RoundProgressBar.class);
    target.mTvDhBpLevel = Utils.findRequiredViewAsType(source, R.id.tv_dh_bp_level, "field 'mTvDhBpLevel'", TextView.class);
    target.mTvDhBpHigh = Utils.findRequiredViewAsType(source, R.id.tv_dh_bp_high, "field 'mTvDhBpHigh'", TextView.class);
    target.mTvDhBpLow = Utils.findRequiredViewAsType(source, R.id.tv_dh_bp_low, "field 'mTvDhBpLow'", TextView.class);
    target.mTvDhBpPulse = Utils.findRequiredViewAsType(source, R.id.tv_dh_bp_pulse, "field 'mTvDhBpPulse'", TextView.class);
    target.mPbDhBs = Utils.findRequiredViewAsType(source, R.id.pb_dh_bs, "field 'mPbDhBs'", RoundProgressBar.class);
    target.mTvDhBsLevel = Utils.findRequiredViewAsType(source, R.id.tv_dh_bs_level, "field 'mTvDhBsLevel'", TextView.class);
    target.mTvDhBsLimosis = Utils.findRequiredViewAsType(source, R.id.tv_dh_bs_limosis, "field 'mTvDhBsLimosis'", TextView.class);
    target.mTvDhBsAfter = Utils.findRequiredViewAsType(source, R.id.tv_dh_bs_after, "field 'mTvDhBsAfter'", TextView.class);
    target.mPbDhBo = Utils.findRequiredViewAsType(source, R.id.pb_dh_bo, "field 'mPbDhBo'", RoundProgressBar.class);
    target.mTvDhBoLevel = Utils.findRequiredViewAsType(source, R.id.tv_dh_bo_level, "field 'mTvDhBoLevel'", TextView.class);
    target.mTvDhBoSpo2 = Utils.findRequiredViewAsType(source, R.id.tv_dh_bo_spo2, "field 'mTvDhBoSpo2'", TextView.class);
    target.mTvDhBoPr = Utils.findRequiredViewAsType(source, R.id.tv_dh_bo_pr, "field 'mTvDhBoPr'", TextView.class);
    target.mTvDhBoPi = Utils.findRequiredViewAsType(source, R.id.tv_dh_bo_pi, "field 'mTvDhBoPi'", TextView.class);
    target.mPbDhUa = Utils.findRequiredViewAsType(source, R.id.pb_dh_ua, "field 'mPbDhUa'", RoundProgressBar.class);
    target.mTvDhUaLevel = Utils.findRequiredViewAsType(source, R.id.tv_dh_ua_level, "field 'mTvDhUaLevel'", TextView.class);
    target.mTvDhUa = Utils.findRequiredViewAsType(source, R.id.tv_dh_ua, "field 'mTvDhUa'", TextView.class);
    target.mTvDhUaRange = Utils.findRequiredViewAsType(source, R.id.tv_dh_ua_range, "field 'mTvDhUaRange'", TextView.class);
    target.mPbDhBl = Utils.findRequiredViewAsType(source, R.id.pb_dh_bl, "field 'mPbDhBl'", RoundProgressBar.class);
    target.mTvDhBlLevel = Utils.findRequiredViewAsType(source, R.id.tv_dh_bl_level, "field 'mTvDhBlLevel'", TextView.class);
    target.mTvDhBlTc = Utils.findRequiredViewAsType(source, R.id.tv_dh_bl_tc, "field 'mTvDhBlTc'", TextView.class);
    target.mTvDhBlTg = Utils.findRequiredViewAsType(source, R.id.tv_dh_bl_tg, "field 'mTvDhBlTg'", TextView.class);
    target.mTvDhBlLdl = Utils.findRequiredViewAsType(source, R.id.tv_dh_bl_ldl, "field 'mTvDhBlLdl'", TextView.class);
    target.mTvDhBlHdl = Utils.findRequiredViewAsType(source, R.id.tv_dh_bl_hdl, "field 'mTvDhBlHdl'", TextView.class);
    target.mPbDhPulse = Utils.findRequiredViewAsType(source, R.id.pb_dh_pulse, "field 'mPbDhPulse'", RoundProgressBar.class);
    target.mTvDhPulseLevel = Utils.findRequiredViewAsType(source, R.id.tv_dh_pulse_level, "field 'mTvDhPulseLevel'", TextView.class);
    target.mTvDhPulse = Utils.findRequiredViewAsType(source, R.id.tv_dh_pulse, "field 'mTvDhPulse'", TextView.class);
    target.mPbDhWeight = Utils.findRequiredViewAsType(source, R.id.pb_dh_weight, "field 'mPbDhWeight'", RoundProgressBar.class);
    target.mTvDhWeightLevel = Utils.findRequiredViewAsType(source, R.id.tv_dh_weight_level, "field 'mTvDhWeightLevel'", TextView.class);
    target.mTvDhWeight = Utils.findRequiredViewAsType(source, R.id.tv_dh_weight, "field 'mTvDhWeight'", TextView.class);
    target.mTvDhWeightBmi = Utils.findRequiredViewAsType(source, R.id.tv_dh_weight_bmi, "field 'mTvDhWeightBmi'", TextView.class);
    target.mTvDhWeightBf = Utils.findRequiredViewAsType(source, R.id.tv_dh_weight_bf, "field 'mTvDhWeightBf'", TextView.class);
    target.mPbDhWaist = Utils.findRequiredViewAsType(source, R.id.pb_dh_waist, "field 'mPbDhWaist'", RoundProgressBar.class);
    target.mTvDhWaistLevel = Utils.findRequiredViewAsType(source, R.id.tv_dh_waist_level, "field 'mTvDhWaistLevel'", TextView.class);
    target.mTvDhWaist = Utils.findRequiredViewAsType(source, R.id.tv_dh_waist, "field 'mTvDhWaist'", TextView.class);
    target.mTvDhWaistRange = Utils.findRequiredViewAsType(source, R.id.tv_dh_waist_range, "field 'mTvDhWaistRange'", TextView.class);
    // For this card the value view is looked up before its level view, unlike the others; the
    // order only decides which missing id is reported first.
    target.mPbDhBR = Utils.findRequiredViewAsType(source, R.id.pb_dh_br, "field 'mPbDhBR'", RoundProgressBar.class);
    target.mTvDhBR = Utils.findRequiredViewAsType(source, R.id.tv_dh_br, "field 'mTvDhBR'", TextView.class);
    target.mTvDhBRLevel = Utils.findRequiredViewAsType(source, R.id.tv_dh_br_level, "field 'mTvDhBRLevel'", TextView.class);
    // These field names drop the Dh part that their ids keep, so field and id names do not match
    // one-for-one here.
    target.mPbSleepker = Utils.findRequiredViewAsType(source, R.id.pb_dh_sleepker, "field 'mPbSleepker'", RoundProgressBar.class);
    target.mTvSleepkerLevel = Utils.findRequiredViewAsType(source, R.id.tv_dh_sleepker_level, "field 'mTvSleepkerLevel'", TextView.class);
    target.mTvSleepker = Utils.findRequiredViewAsType(source, R.id.tv_dh_sleepker, "field 'mTvSleepker'", TextView.class);
    target.mTvSleepkerAwake = Utils.findRequiredViewAsType(source, R.id.tv_dh_sleepker_awake, "field 'mTvSleepkerAwake'", TextView.class);
    target.mTvSleepkerOut = Utils.findRequiredViewAsType(source, R.id.tv_dh_sleepker_out, "field 'mTvSleepkerOut'", TextView.class);
    // Containers need only click handling, so findRequiredView returns a plain View with no cast;
    // its description names the method that would go unbound if the id were missing.
    view = Utils.findRequiredView(source, R.id.cl_dh_temp, "method 'onViewClicked'");
    clDhTemp = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click is
    // still pending, so rapid taps do not run onViewClicked twice in a row. p0 is the clicked
    // container, which lets the shared handler see which card was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same pattern as above; the local view variable is reused for every container, so only the
    // field keeps a lasting reference.
    view = Utils.findRequiredView(source, R.id.cl_dh_bp, "method 'onViewClicked'");
    clDhBp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_dh_bs, "method 'onViewClicked'");
    clDhBs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_dh_bo, "method 'onViewClicked'");
    clDhBo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_dh_ua, "method 'onViewClicked'");
    clDhUa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_dh_bl, "method 'onViewClicked'");
    clDhBl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_dh_pulse, "method 'onViewClicked'");
    clDhPulse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_dh_weight, "method 'onViewClicked'");
    clDhWeight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_dh_waist, "method 'onViewClicked'");
    clDhWaist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_dh_br, "method 'onViewClicked'");
    clDhBr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Last of the eleven containers; each one stored here must also be cleared in unbind, or its
    // listener keeps the activity reachable.
    view = Utils.findRequiredView(source, R.id.cl_dh_sleepker, "method 'onViewClicked'");
    clDhSleepker = view;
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
    DeviceHomeActivity target = this.target;
    // A second call fails here instead of silently doing nothing, because the first call set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy keeps the activity reachable for the rest of this method after the field is
    // cleared.
    this.target = null;

    // Each field the constructor assigned is set back to null, so the activity no longer holds
    // views from this layout.
    target.mActionbar = null;
    target.mIvUserInfoAvater = null;
    target.mTvUserInfoInfo = null;
    target.mTvUserInfoBed = null;
    target.mPbDhTemp = null;
    target.mTvDhTempLevel = null;
    target.mTvDhTemp = null;
    target.mTvDhTempRange = null;
    target.mPbDhBp = null;
    target.mTvDhBpLevel = null;
    target.mTvDhBpHigh = null;
    target.mTvDhBpLow = null;
    target.mTvDhBpPulse = null;
    target.mPbDhBs = null;
    target.mTvDhBsLevel = null;
    target.mTvDhBsLimosis = null;
    target.mTvDhBsAfter = null;
    target.mPbDhBo = null;
    target.mTvDhBoLevel = null;
    target.mTvDhBoSpo2 = null;
    target.mTvDhBoPr = null;
    target.mTvDhBoPi = null;
    target.mPbDhUa = null;
    target.mTvDhUaLevel = null;
    target.mTvDhUa = null;
    target.mTvDhUaRange = null;
    target.mPbDhBl = null;
    target.mTvDhBlLevel = null;
    target.mTvDhBlTc = null;
    target.mTvDhBlTg = null;
    target.mTvDhBlLdl = null;
    target.mTvDhBlHdl = null;
    target.mPbDhPulse = null;
    target.mTvDhPulseLevel = null;
    target.mTvDhPulse = null;
    target.mPbDhWeight = null;
    target.mTvDhWeightLevel = null;
    target.mTvDhWeight = null;
    target.mTvDhWeightBmi = null;
    target.mTvDhWeightBf = null;
    target.mPbDhWaist = null;
    target.mTvDhWaistLevel = null;
    target.mTvDhWaist = null;
    target.mTvDhWaistRange = null;
    target.mPbDhBR = null;
    target.mTvDhBR = null;
    target.mTvDhBRLevel = null;
    target.mPbSleepker = null;
    target.mTvSleepkerLevel = null;
    target.mTvSleepker = null;
    target.mTvSleepkerAwake = null;
    target.mTvSleepkerOut = null;

    // Removing each listener drops the container's reference to the anonymous listener, which
    // captures target; the field is then nulled so this object releases the view as well.
    clDhTemp.setOnClickListener(null);
    clDhTemp = null;
    clDhBp.setOnClickListener(null);
    clDhBp = null;
    clDhBs.setOnClickListener(null);
    clDhBs = null;
    clDhBo.setOnClickListener(null);
    clDhBo = null;
    clDhUa.setOnClickListener(null);
    clDhUa = null;
    clDhBl.setOnClickListener(null);
    clDhBl = null;
    clDhPulse.setOnClickListener(null);
    clDhPulse = null;
    clDhWeight.setOnClickListener(null);
    clDhWeight = null;
    clDhWaist.setOnClickListener(null);
    clDhWaist = null;
    clDhBr.setOnClickListener(null);
    clDhBr = null;
    clDhSleepker.setOnClickListener(null);
    clDhSleepker = null;
  }
}
