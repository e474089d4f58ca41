/*
 * Casts nineteen required views from the source onto QRScanActivity's fields. A missing or wrongly
 * typed view fails at once, with the quoted field name in the message. Four of these views, the
 * flash, empty-hint, manual-input and phone views, also forward debounced clicks to onViewClicked.
 * They are kept in clicked so unbind can detach their listeners. unbind removes the listeners,
 * then clears the fields, and it throws if called a second time because it nulls the target first.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

/**
 * Binds the annotated views of QRScanActivity and sends the flash, empty-hint, manual-input and phone clicks to
 * onViewClicked.
 */
public class QRScanActivity_ViewBinding implements Unbinder {
  private QRScanActivity target;

  /**
   * Holds the four click views so unbind can reach them without going through the target's fields.
   */
  private View[] clicked;

  @UiThread
  public QRScanActivity_ViewBinding(QRScanActivity target) {
    // The decor view covers the whole window, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QRScanActivity_ViewBinding(final QRScanActivity target, View source) {
    this.target = target;

    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    target.mGroupScan = Utils.findRequiredViewAsType(source, R.id.group_scan_scan, "field 'mGroupScan'", Group.class);
    target.mGroup = Utils.findRequiredViewAsType(source, R.id.group_scan_result, "field 'mGroup'", Group.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_userInfo_avater, "field 'mIvAvatar'", ImageView.class);
    target.mQRResult = Utils.findRequiredViewAsType(source, R.id.tv_qr_result, "field 'mQRResult'", TextView.class);
    target.mZXingView = Utils.findRequiredViewAsType(source, R.id.zx_qrscan, "field 'mZXingView'", ZXingView.class);
    target.mTvUserBed = Utils.findRequiredViewAsType(source, R.id.tv_userInfo_bed, "field 'mTvUserBed'", TextView.class);
    target.mTvUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_userInfo_info, "field 'mTvUserInfo'", TextView.class);
    target.mTvUserTel = Utils.findRequiredViewAsType(source, R.id.tv_userInfo_tel, "field 'mTvUserTel'", TextView.class);
    target.mRvQr = Utils.findRequiredViewAsType(source, R.id.rv_qr, "field 'mRvQr'", RecyclerView.class);
    target.mGroupFamily = Utils.findRequiredViewAsType(source, R.id.gp_userInfo_family, "field 'mGroupFamily'", Group.class);
    target.mRvFamily = Utils.findRequiredViewAsType(source, R.id.rv_userInfo_family, "field 'mRvFamily'", RecyclerView.class);
    target.mClSafety = Utils.findRequiredViewAsType(source, R.id.cl_safety_check, "field 'mClSafety'", ConstraintLayout.class);
    target.mRvSafety = Utils.findRequiredViewAsType(source, R.id.rv_safety_check, "field 'mRvSafety'", RecyclerView.class);
    target.mRgSafety = Utils.findRequiredViewAsType(source, R.id.rg_safety_check, "field 'mRgSafety'", RadioGroup.class);
    target.mPb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'mPb'", ProgressBar.class);
    target.mtvEmptyHint = Utils.findRequiredViewAsType(source, R.id.tv_empty_hint, "field 'mtvEmptyHint'", TextView.class);
    target.mIvFlash = Utils.findRequiredViewAsType(source, R.id.ivFlash, "field 'mIvFlash'", ImageView.class);
    target.mtvInput = Utils.findRequiredViewAsType(source, R.id.tv_qr_input, "field 'mtvInput'", TextView.class);

    // Built from the fields assigned just above, so it must come after those lookups. Placed
    // earlier, the array would hold nulls and setOnClickListener would fail.
    clicked = new View[]{target.mIvFlash, target.mtvEmptyHint, target.mtvInput, target.mTvUserTel};
    for (View view : clicked) {
      // Each view gets its own debounced listener, and all of them pass the clicked view to the
      // same onViewClicked, which tells them apart.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    QRScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are removed first, while clicked still holds the views. Each anonymous listener
    // captures target, so leaving them set would keep the activity referenced from its views.
    for (View view : clicked) {
      view.setOnClickListener(null);
    }
    clicked = null;
    target.mActionbar = null;
    target.mGroupScan = null;
    target.mGroup = null;
    target.mIvAvatar = null;
    target.mQRResult = null;
    target.mZXingView = null;
    target.mTvUserBed = null;
    target.mTvUserInfo = null;
    target.mTvUserTel = null;
    target.mRvQr = null;
    target.mGroupFamily = null;
    target.mRvFamily = null;
    target.mClSafety = null;
    target.mRvSafety = null;
    target.mRgSafety = null;
    target.mPb = null;
    target.mtvEmptyHint = null;
    target.mIvFlash = null;
    target.mtvInput = null;
  }
}
