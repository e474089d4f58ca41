package com.obletia.doctor.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.CareUserEntity;
import com.obletia.doctor.entity.QRCodeEntity;
import com.obletia.doctor.entity.QRIndexEntity;
import com.obletia.doctor.entity.SafetyCheckPlanEntity;
import com.obletia.doctor.entity.SimpleEntity;
import com.obletia.doctor.utils.CaptchaUtils;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.SpUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.SnackbarHelper;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.flyco.dialog.widget.base.BaseDialog;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import api.ApiEndpoints;
import api.AppConfig;

import enter.PopupEnterAnimation;
import exit.PopupExitAnimation;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import com.flyco.dialog.widget.popup.BubblePopup;

/**
 * Implements the scanner's Delegate so that the ZXingView registered in initView reports decoded
 * text, camera-open errors and changes in ambient brightness back to this activity.
 */
public class QRScanActivity extends BaseActivity implements QRCodeView.Delegate {
    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    /**
     * Holds the camera and scan-box views; it is hidden once an elder profile loads and shown
     * again by onBackPressed.
     */
    @BindView(R.id.group_scan_scan)
    Group mGroupScan;
    /**
     * Result group holding the profile, menu and family views; onBackPressed reads its visibility
     * to decide whether back returns to scanning or leaves the screen.
     */
    @BindView(R.id.group_scan_result)
    Group mGroup;
    @BindView(R.id.iv_userInfo_avater)
    ImageView mIvAvatar;
    @BindView(R.id.tv_qr_result)
    TextView mQRResult;
    @BindView(R.id.zx_qrscan)
    ZXingView mZXingView;
    @BindView(R.id.tv_userInfo_bed)
    TextView mTvUserBed;
    @BindView(R.id.tv_userInfo_info)
    TextView mTvUserInfo;
    @BindView(R.id.tv_userInfo_tel)
    TextView mTvUserTel;
    @BindView(R.id.rv_qr)
    RecyclerView mRvQr;
    @BindView(R.id.gp_userInfo_family)
    Group mGroupFamily;
    @BindView(R.id.rv_userInfo_family)
    RecyclerView mRvFamily;
    @BindView(R.id.cl_safety_check)
    ConstraintLayout mClSafety;
    @BindView(R.id.rv_safety_check)
    RecyclerView mRvSafety;
    @BindView(R.id.rg_safety_check)
    RadioGroup mRgSafety;
    @BindView(R.id.pb)
    ProgressBar mPb;
    /**
     * Shows either an empty message or an error. It acts as a retry button only while its text
     * contains the word for "tap", which only the error messages include.
     */
    @BindView(R.id.tv_empty_hint)
    TextView mtvEmptyHint;
    /**
     * Its selected state is the only record of whether the flashlight is on.
     */
    @BindView(R.id.ivFlash)
    ImageView mIvFlash;
    /**
     * Manual address entry, made visible only in mode 7.
     */
    @BindView(R.id.tv_qr_input)
    TextView mtvInput;

    private SlimAdapter menuAdapter;
    private SlimAdapter familyAdapter;
    /**
     * Backing list of menuAdapter. It is rebuilt on each profile load with userDetailMenu first,
     * followed by the server's menus.
     */
    private List<QRIndexEntity.MenusEntity> menuList = new ArrayList<>();
    private List<QRIndexEntity.FamilyEntity> familyList = new ArrayList<>();
    /**
     * Built locally in setupMenuAndFamily and prepended to every menu list, so the user-detail
     * entry is present whatever the server returns.
     */
    private QRIndexEntity.MenusEntity userDetailMenu;
    private String elderlyId;
    private String vipId;
    private String bedNum;
    private String icon;
    private String phoneNum;
    private String elderlyInfo;
    /**
     * Launch mode from the "type" extra, defaulting to 1 when the extra is absent. It selects the
     * setup in initData and the branch in onScanQRCodeSuccess.
     */
    private int scanType;
    /**
     * Caller's list position, read from "pos" in mode 3 or "pos1" in mode 2, and -1 when the extra
     * is missing. It is passed back out unchanged.
     */
    private int position;
    private String elderlyNum;
    private String careName;
    /**
     * Care item received in mode 2 and forwarded to CareRemarkActivity after a matching scan.
     */
    private CareUserEntity.DutyEntity duty;
    /**
     * Read from "pos2" only when a project extra is present, so it stays 0 otherwise.
     */
    private int subPosition;

    private SlimAdapter safetyAdapter;
    /**
     * Places of the currently selected plan; safetyAdapter renders this list and loadPlanDetail
     * refills it.
     */
    private List<SafetyCheckPlanEntity.VisitationPlanEntity> visitationList = new ArrayList<>();
    private BottomSheetBehavior<ConstraintLayout> bottomSheetBehavior;

    private RadioGroup.LayoutParams buttonLayoutParams;
    /**
     * Plans loaded today. A plan's index in this list equals the id given to its radio button,
     * which lets the checked id be used directly as the list index.
     */
    private List<SafetyCheckPlanEntity> safetyPlanList = new ArrayList<>();
    /**
     * Set only from a scanned elder code in mode 1; it is passed to the user-detail screen.
     */
    private String userId;

    /**
     * 扫码成功后振动提示
     */
    @SuppressLint("MissingPermission")
    private void vibrate() {
        // Gives a 200 ms pulse as feedback that a scan succeeded.
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(200);
    }

    protected void toggleFlash() {
        if (null != mIvFlash) {
            // An unselected icon means the flash is currently off, so this click turns it on.
            boolean turnOn = !mIvFlash.isSelected();
            if (turnOn) {
                mZXingView.openFlashlight();//打开闪光灯
            } else {
                mZXingView.closeFlashlight();//关闭闪光灯
            }
            // Flipping the selection only after the camera call keeps the icon and the flashlight
            // in step.
            mIvFlash.setSelected(!mIvFlash.isSelected());
        }
    }

    @Override
    protected void initView() {
        // Binding must happen before any field is used, including the setDelegate call that
        // follows.
        setContentView(R.layout.activity_qr_scan);
        ButterKnife.bind(this);
        mZXingView.setDelegate(this);
        Intent intent = getIntent();
        // Every mode other than 1, 2, 3 and 5 reads no extras here; modes 4, 6 and 7 rely only on
        // the scan result.
        scanType = intent.getIntExtra("type", 1);
        switch (scanType) {
            case 1:
                // Mode 1 needs a logged-in id. Without one, the user is sent to login and the
                // early return skips initData, so the camera is never requested.
                if (TextUtils.isEmpty(KYunHealthApplication.getInstance().getId())) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                    return;
                }
                // The early return again skips initData. The dialog's dismiss listener then closes
                // the screen, so no scanning happens without this flag.
                if (AppConfig.qrScanPermission != 1) {
                    showNoPermissionDialog();
                    return;
                }
                break;
            case 3:
                elderlyId = intent.getStringExtra("id");
                vipId = intent.getStringExtra("vipId");
                position = intent.getIntExtra("pos", -1);
                break;
            case 5://医嘱执行
                elderlyId = intent.getStringExtra("id");
                break;
            case 2:
                elderlyNum = intent.getStringExtra("elderlyNum");
                careName = intent.getStringExtra("name");
                // The project extra is optional; the two positions are only read when it is
                // present.
                Serializable project = intent.getSerializableExtra("project");
                if (project!=null) {
                    this.duty = (CareUserEntity.DutyEntity) project;
                    position = intent.getIntExtra("pos1", -1);
                    subPosition = intent.getIntExtra("pos2", -1);
                }
                break;
            default:
                break;
        }
        initData();
    }

    /**
     * Used as the confirm listener. Dismissing fires onDialogDismissed, which finishes the
     * activity.
     */
    private static void dismissDialog(SimpleAlertDialog d) {
        d.dismiss();
    }

    private void onDialogDismissed(DialogInterface d) {
        finish();
    }

    /**
     * The dialog cannot be cancelled by touch or back, so the only way out is the confirm button,
     * and that ends in finish. The title begins with a line break.
     */
    private void showNoPermissionDialog() {
        Dialog dialog = new SimpleAlertDialog(this)
                .setTitle("\n"
                        + "您没有该权限!")
                .setConfirmListener(QRScanActivity::dismissDialog);
        dialog.setOnDismissListener(this::onDialogDismissed);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void initData() {
        mActionbar.setTitle("二维码扫描");
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                // Returning -1 as the icon resource is how this ActionBar is told which back icon
                // to use; clicks go through onBackPressed so the result view can fall back to the
                // scanner.
                return -1;
            }

            @Override
            public void onAction(View view) {
                onBackPressed();
            }
        });
        // Restricts decoding to the library's high-frequency barcode set, with no custom hint map.
        mZXingView.setType(BarcodeType.HIGH_FREQUENCY, null);
        // Permission is requested in every mode that reaches this point, before any mode-specific
        // UI is built.
        requestCameraPermission();
        if (scanType == 1) {
            // Only mode 1 builds the menu and family adapters, which loadElderlyInfo later fills.
            setupMenuAndFamily();
        } else if (scanType == 6) {
            // Mode 6 adds a header action that opens the history of reports, and it shows the
            // patrol-plan bottom sheet.
            mActionbar.setViewPlusActionText("上报历史");
            mActionbar.setViewPlusAction(new ActionBar.BackAction() {
                @Override
                public int getIconRes() {
                    return 0;
                }

                @Override
                public void onAction(View view) {
                    startActivity(new Intent(QRScanActivity.this, PerilRecordActivity.class));
                }
            });
            setupSafetyPlans();
        } else if (scanType == 7) {
            mtvInput.setVisibility(View.VISIBLE);
        }
    }

    private void setupMenuAndFamily() {
        mRvQr.setLayoutManager(new LinearLayoutManager(this));
        // MenusEntity is an inner class, so an outer QRIndexEntity instance is created just to
        // construct it.
        userDetailMenu = new QRIndexEntity().new MenusEntity("userDetail", getString(R.string.str_user_detail), "#279AD4");
        menuAdapter = SlimAdapter.create().register(R.layout.item_qrscan, new SlimInjector<QRIndexEntity.MenusEntity>() {

            @Override
            public void onInject(QRIndexEntity.MenusEntity menu, IViewInjector injector) {
                ImageView iv = (ImageView) injector.findViewById(R.id.iv_item_qrscan_right);
                CardView cardView = (CardView) injector.findViewById(R.id.cv_item_qrscan);
                String colorStr = menu.getModuleNameColor();
                int colorRes, transparentColorRes;
                try {
                    // With no color from the server, the row uses the theme color and its light
                    // variant.
                    if (TextUtils.isEmpty(colorStr)) {
                        colorRes = ContextCompat.getColor(getApplicationContext(), R.color.ky_theme_color);
                        transparentColorRes = ContextCompat.getColor(getApplicationContext(), R.color.light_theme_color);
                    } else {
                        // A bare hex such as "279AD4" becomes "#279AD4" for the text and arrow.
                        // The card background becomes "#3D279AD4", the same color with alpha 0x3D
                        // in ARGB form.
                        if (!colorStr.startsWith("#")) {
                            colorStr = "#" + colorStr;
                        }
                        colorRes = Color.parseColor(colorStr);
                        transparentColorRes = Color.parseColor("#3D" + colorStr.replace("#", ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    colorRes = ContextCompat.getColor(getApplicationContext(), R.color.ky_theme_color);
                    transparentColorRes = ContextCompat.getColor(getApplicationContext(), R.color.light_theme_color);
                }
                cardView.setCardBackgroundColor(transparentColorRes);
                // The arrow drawable is tinted on a copy made by tintDrawable, so each row's color
                // does not leak into other rows sharing the same resource.
                Drawable bg = ContextCompat.getDrawable(getBaseContext(), R.drawable.btn_home_calendar_next);
                Drawable drawable = tintDrawable(Objects.requireNonNull(bg), colorRes);
                iv.setImageDrawable(drawable);
                injector.text(R.id.tv_item_qrscan_title, menu.getModuleName())
                        .textColor(R.id.tv_item_qrscan_title, colorRes)
                        .clicked(R.id.cv_item_qrscan, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dispatches on the server's module code. The ids used come from
                                // fields filled by the last scan and profile load; unknown codes
                                // only show an "upgrading" toast.
                                switch (menu.getModuleCode()) {
                                    case "userDetail"://用户详情
                                        Intent intent = new Intent(QRScanActivity.this, CustomerDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        // No customer object is passed; the detail screen receives
                                        // the scanned userId and vipId instead.
                                        bundle.putSerializable("customer", null);
                                        bundle.putBoolean("fromChat", false);
                                        bundle.putString("userId", userId);
                                        bundle.putString("vipId", vipId);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        break;
                                    case "jkjl"://健康记录
                                        // Position -1 marks an entry that did not come from a
                                        // list; patrol type 2 is used here and type 1 in the
                                        // "patrol" case.
                                        startPatrolHistory(-1, 2);
                                        break;
                                    case "hlpg"://护理评估
                                        startAssess(elderlyId);
                                        break;
                                    case "nursing": //护理执行
                                        // Care execution receives the avatar, info line and bed
                                        // number cached by loadElderlyInfo, so it can show the
                                        // elder without another request.
                                        Intent intent2 = new Intent(QRScanActivity.this, CareExecuteActivity.class);
                                        intent2.putExtra("elderlyId", elderlyId);
                                        intent2.putExtra("elderlyIcon", icon);
                                        intent2.putExtra("elderlyInfo", elderlyInfo);
                                        intent2.putExtra("elderlyBed", bedNum);
                                        startActivity(intent2);
                                        break;
                                    case "yzzx": //医嘱执行
                                        startMedicalAdvice();
                                        break;
                                    case "patrol":
                                        startPatrolHistory(-1, 1);
                                        break;
                                    case "gdcc": //工单核验
                                        Intent intent3 = new Intent(QRScanActivity.this, WorkOrderCheckActivity.class);
                                        intent3.putExtra("elderlyId", elderlyId);
                                        startActivity(intent3);
                                        break;
                                    default://开发中
                                        ToastUtils.show(getApplicationContext(), "功能升级中...");
                                        break;
                                }
                            }
                        });
            }
        })
                .attachTo(mRvQr)
                .updateData(menuList);
        mRvFamily.setLayoutManager(new LinearLayoutManager(this));
        familyAdapter = SlimAdapter.create().register(R.layout.item_family, new SlimInjector<QRIndexEntity.FamilyEntity>() {

            @Override
            public void onInject(QRIndexEntity.FamilyEntity t, IViewInjector injector) {
                String phone = t.getPhone_num();
                String relation;
                // Maps the server's relationship code to a label. Any code not listed, including
                // new ones, shows the "other" label.
                switch (t.getRelationship()) {
                    case "10":
                        relation = "父子";
                        break;
                    case "20":
                        relation = "母子";
                        break;
                    case "30":
                        relation = "父女";
                        break;
                    case "40":
                        relation = "母女";
                        break;
                    case "50":
                        relation = "兄弟";
                        break;
                    case "60":
                        relation = "姐妹";
                        break;
                    case "70":
                        relation = "兄妹";
                        break;
                    case "80":
                        relation = "姐弟";
                        break;
                    case "100":
                        relation = "夫妻";
                        break;
                    case "110":
                        relation = "祖孙";
                        break;
                    case "120":
                        relation = "叔侄";
                        break;
                    case "130":
                        relation = "朋友";
                        break;
                    default:
                        relation = "其他";
                        break;
                }
                // A full-width space separates name and relation, matching the info line built in
                // loadElderlyInfo.
                injector.text(R.id.tv_item_family_name, t.getReal_name() + "　" + relation)
                        .text(R.id.tv_item_family_tel, phone)
                        .visibility(R.id.tv_item_family_guarantor, TextUtils.equals("10", t.getIs_guarantee()) ? View.VISIBLE : View.GONE)
                        .clicked(R.id.tv_item_family_tel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the number opens the dialer; dialPhone ignores empty
                                // numbers.
                                dialPhone(phone);
                            }
                        });
            }
        })
                .attachTo(mRvFamily)
                .updateData(familyList);
    }

    private void setupSafetyPlans() {
        //绘制背景
        Drawable shapeDrawable1 = CaptchaUtils.createRoundShape(ContextCompat.getColor(mContext, R.color.ky_theme_color), 10);
        Drawable shapeDrawable2 = CaptchaUtils.createRoundShape(ContextCompat.getColor(mContext, R.color.colorYellow), 5);
        Drawable shapeDrawable3 = CaptchaUtils.createRoundShape(ContextCompat.getColor(mContext, R.color.color_e9), 10);
        mClSafety.setVisibility(View.VISIBLE);
        // The plan sheet starts collapsed; its list and the radio group are filled asynchronously.
        bottomSheetBehavior = BottomSheetBehavior.from(mClSafety);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mRvSafety.setLayoutManager(new LinearLayoutManager(this));
        safetyAdapter = SlimAdapter.create()
                .register(R.layout.item_safety_plan, new SlimInjector<SafetyCheckPlanEntity.VisitationPlanEntity>() {
                    @Override
                    public void onInject(SafetyCheckPlanEntity.VisitationPlanEntity t, IViewInjector injector) {
                        injector.text(R.id.tv_item_safety_plan_title, t.getPlaceName());
                        RecyclerView mRvList = (RecyclerView) injector.findViewById(R.id.rv_item_safety_plan);
                        mRvList.setLayoutManager(new LinearLayoutManager(QRScanActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        // Each place row builds its own horizontal adapter on every bind, so a
                        // recycled row always shows that place's own time slots.
                        SlimAdapter.create()
                                .register(R.layout.item_safety_plan_time, new SlimInjector<SafetyCheckPlanEntity.VisitationPlanEntity.VisitationPlaceDtosEntity>() {
                                    @Override
                                    public void onInject(SafetyCheckPlanEntity.VisitationPlanEntity.VisitationPlaceDtosEntity d, IViewInjector injector) {
                                        injector.text(R.id.tv_item_safety_plan_duration, TextUtils.equals("3", d.getTimeType()) ? "" : d.getTimeSlot())
                                                //背景图片选择
                                                .background(R.id.tv_item_safety_plan_duration,
                                                        TextUtils.equals("3", d.getTimeType()) ? shapeDrawable2
                                                                : TextUtils.equals("1", d.getTimeType()) ? shapeDrawable1
                                                                : shapeDrawable3)
                                                //文字色选择
                                                .textColor(R.id.tv_item_safety_plan_duration,
                                                        ContextCompat.getColor(mContext, TextUtils.equals("2", d.getTimeType()) ? R.color.color_ba : R.color.default_white))
                                                .clicked(R.id.tv_item_safety_plan_duration, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // The clock popup opens only when the slot has clock
                                                        // text; empty slots ignore taps.
                                                        if (!TextUtils.isEmpty(d.getTimeSlotClock()))
                                                            showBubblePopup(v, d.getTimeSlotClock());
                                                    }
                                                });
                                    }
                                })
                                .attachTo(mRvList)
                                .updateData(t.getVisitationPlaceDtos());
                    }
                })
                .attachTo(mRvSafety)
                .updateData(visitationList);
        //计划单选按钮的布局参数
        buttonLayoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margin is in raw pixels, so spacing varies with screen density.
        buttonLayoutParams.rightMargin = 18;
        mRgSafety.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LogUtils2.d("onCheckedChanged");
                // Because loadTodaySafetyPlans gives button i the id i, checkedId indexes straight
                // into safetyPlanList.
                loadPlanDetail(safetyPlanList.get(checkedId).getPlanId());
            }
        });
        // The plan list loads last, after the radio listener exists, so checking the first button
        // triggers the detail load.
        loadTodaySafetyPlans();
    }

    private void showBubblePopup(View v, String duration) {
        View inflate = View.inflate(this, R.layout.layout_bubble_pop, null);
        TextView tv = inflate.findViewById(R.id.tv_bubble_pop);
        // Comma-separated clock times are shown one per line; for example, "08:00,12:00" becomes
        // two lines.
        tv.setText(duration.replace(",", "\n"));
        BubblePopup popup = new BubblePopup(this, inflate);
        popup.anchorView(v)
                .gravity(Gravity.TOP)
                .bubbleColor(ContextCompat.getColor(mContext, R.color.default_white))
                .showAnim(new PopupEnterAnimation())
                .dismissAnim(new PopupExitAnimation())
                .cornerRadius(16)
                .offset(0, 0)
                .show();
    }

    private void loadPlanDetail(String planId) {
        // The old plan's places are cleared before the request, so a failed load leaves the list
        // empty rather than showing stale places.
        visitationList.clear();
        safetyAdapter.notifyDataSetChanged();
        String planUrl = ApiEndpoints.visitationPlanByUserUrl;
        OkHttpUtils
                .get()
                .url(planUrl)
                .addParams("userId", KYunHealthApplication.getInstance().getId())
                .addParams("planId", planId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        mPb.setVisibility(View.GONE);
                        mtvEmptyHint.setVisibility(View.VISIBLE);
                        // This message contains the tap word, so tapping the hint retries the
                        // detail load through onViewClicked.
                        mtvEmptyHint.setText("加载失败,请点击此处重新加载");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.d("QRScanActivity", "今日健康安全巡视计划详细列表:" + response);
                        mPb.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        BasicEntity<SafetyCheckPlanEntity> entity = gson.fromJson(response, new TypeToken<BasicEntity<SafetyCheckPlanEntity>>() {
                        }.getType());
                        if ("success".equals(entity.getStatus())) {
                            SafetyCheckPlanEntity checkPlanEntity = entity.getData();
                            List<SafetyCheckPlanEntity.VisitationPlanEntity> data = checkPlanEntity.getVisitationPlaceDtos();
                            // A successful response with no places counts as "no plan today". That
                            // text has no tap word, so it is not retryable.
                            if (data != null && data.size() != 0) {
                                mtvEmptyHint.setVisibility(View.GONE);
                                visitationList.addAll(data);
                                safetyAdapter.notifyDataSetChanged();
                            } else {
                                mtvEmptyHint.setVisibility(View.VISIBLE);
                                mtvEmptyHint.setText("今日无计划");
                            }
                        } else {
                            mtvEmptyHint.setVisibility(View.VISIBLE);
                            // The server's error text is given a retry suffix, which makes the
                            // hint tappable.
                            mtvEmptyHint.setText(entity.getErrorMsg() + ",请点击此处重新加载");
                        }
                    }
                });
    }

    private void loadTodaySafetyPlans() {
        String planUrl = ApiEndpoints.visitationPlanListUrl;
        OkHttpUtils
                .get()
                .url(planUrl)
                .addParams("userId", KYunHealthApplication.getInstance().getId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        mPb.setVisibility(View.GONE);
                        mtvEmptyHint.setVisibility(View.VISIBLE);
                        mtvEmptyHint.setText("加载失败,请点击此处重新加载");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.d("QRScanActivity", "今日健康安全巡视计划:" + response);
                        mPb.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        BasicEntity<List<SafetyCheckPlanEntity>> entity = gson.fromJson(response, new TypeToken<BasicEntity<List<SafetyCheckPlanEntity>>>() {
                        }.getType());
                        if ("success".equals(entity.getStatus())) {
                            List<SafetyCheckPlanEntity> data = entity.getData();
                            if (data != null && data.size() != 0) {
                                mtvEmptyHint.setVisibility(View.GONE);
                                // Plans are appended, not replaced. The retry path calls this only
                                // while the list is empty, which keeps indices and radio ids
                                // aligned.
                                safetyPlanList.addAll(data);
                                for (int i = 0; i < safetyPlanList.size(); i++) {
                                    RadioButton radioButton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.cus_radiobutton, null);
                                    radioButton.setText(safetyPlanList.get(i).getPlanName());
                                    // Setting the id to the list index is the rule that the
                                    // checked-change listener and the retry path rely on.
                                    radioButton.setId(i);
                                    radioButton.setLayoutParams(buttonLayoutParams);
                                    mRgSafety.addView(radioButton);
                                }
                                ((RadioButton) mRgSafety.getChildAt(0)).setChecked(true);
                            } else {
                                mtvEmptyHint.setVisibility(View.VISIBLE);
                                mtvEmptyHint.setText("今日无计划");
                            }
                        } else {
                            mtvEmptyHint.setVisibility(View.VISIBLE);
                            mtvEmptyHint.setText(entity.getErrorMsg() + ",请点击此处重新加载");
                        }
                    }
                });
    }

    /**
     * 编辑服务地址的对话框
     */
    private void showServiceUrlDialog(String restServerHealth, String restServer) {
        // The second argument marks the base dialog's option; the window is three quarters of the
        // screen wide and only closes on back or its buttons.
        BaseDialog dialog = new BaseDialog(this, true) {

            @Override
            public View onCreateView() {
                widthScale(0.75f);
                setCancelable(true);
                setCanceledOnTouchOutside(false);
                return View.inflate(QRScanActivity.this, R.layout.layout_dialog_edit_service_url, null);
            }

            @Override
            public void setUiBeforeShow() {
                EditText etServiceUrl1 = findViewById(R.id.et_edit_service_url1);
                EditText etServiceUrl2 = findViewById(R.id.et_edit_service_url2);
                TextView tvCancel = findViewById(R.id.tv_edit_service_cancel);
                TextView tvOK = findViewById(R.id.tv_edit_service_ok);
                // An empty argument pre-fills the current ApiEndpoints value. The manual entry
                // passes "" for both, while a scan passes the addresses it decoded.
                etServiceUrl1.setText(TextUtils.isEmpty(restServerHealth) ? ApiEndpoints.siteOriginUrl : restServerHealth);
                etServiceUrl2.setText(TextUtils.isEmpty(restServer) ? ApiEndpoints.restServerFallbackUrl : restServer);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // Confirm reads both fields, closes the dialog and hands the text to
                // saveServiceAddress.
                tvOK.setOnClickListener(view -> submit(etServiceUrl1, etServiceUrl2, view));
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Closing the dialog for any reason resumes detection and hides the
                        // keyboard; a scan that opened it had already received a result.
                        if (mZXingView != null) {
                            mZXingView.startSpot();
                        }
                        hideKeyboard();
                    }
                });
            }

            private void submit(EditText etServiceUrl1, EditText etServiceUrl2, View view) {
                String url1 = etServiceUrl1.getText().toString();
                String url2 = etServiceUrl2.getText().toString();
                // Dismiss runs before saving, so the dismiss listener's startSpot happens even
                // when saving then finishes the activity.
                dismiss();
                saveServiceAddress(url1, url2);
            }
        };
        dialog.show();
    }

    /**
     * 保存服务地址
     */
    private void saveServiceAddress(String restServerHealth, String restserver) {
        // Both addresses are required; if either is empty, a toast is shown and nothing changes.
        if (TextUtils.isEmpty(restServerHealth) || TextUtils.isEmpty(restserver)) {
            ToastUtils.show(getApplicationContext(), "请输入正确的服务地址!");
            return;
        }
        // The static endpoints change for the rest of the process, and the same pair is stored as
        // JSON under "service_org".
        ApiEndpoints.siteOriginUrl = restServerHealth;
        ApiEndpoints.restServerFallbackUrl = restserver;
        SimpleEntity simpleEntity = new SimpleEntity();
        simpleEntity.setServerAddress(restserver);
        simpleEntity.setServerHealthAddress(restServerHealth);
        SpUtils.put(getApplicationContext(), "service_org", new Gson().toJson(simpleEntity));
        // Leaving the screen after saving hands control back to the caller with the new addresses
        // in effect.
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop stops the camera, so coming back goes through the permission check again, and the
        // camera restarts only when permission is granted.
        requestCameraPermission();
    }

    @SuppressLint("CheckResult")
    private void requestCameraPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // On one device brand, when the camera is not yet granted, a note on why the camera is
        // needed is shown at the top before the system prompt.
        if (BrandUtil.isBrandHuawei() && !rxPermissions.isGranted(Manifest.permission.CAMERA)) {
            //华为手机
            SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.root_layout), "相机权限使用说明:\n使用相机扫描二维码", 4, SnackbarHelper.POSITION_TOP).show();
        }
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // Only a grant starts the preview and detection with the scan box; a
                        // denial just shows a toast and leaves the camera off.
                        if (granted) {
                            //同意权限申请
                            mZXingView.startCamera();
                            mZXingView.startSpotAndShowRect();
                        } else {
                            //权限申请失败.
                            ToastUtils.show(getApplicationContext(), "请开启相机权限");
                        }
                    }
                });
    }

    /**
     * 对drawable进行染色的方法
     */
    private Drawable tintDrawable(@NonNull Drawable drawable, int color) {
        // A new drawable from the constant state, made mutable, gets its own tint, so other users
        // of the same resource keep their color.
        final Drawable.ConstantState state = drawable.getConstantState();//获取drawable的ConstantState
        drawable = DrawableCompat.wrap(state != null ? state.newDrawable() : drawable).mutate();//使用ConstantState创建新的drawable的然后再mutate
        DrawableCompat.setTint(drawable, color);//更改颜色
        return drawable;
    }

    @Override
    protected void onDestroy() {
        // The scanner is released before the base class tears the activity down.
        mZXingView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // The camera is stopped whenever the screen is no longer visible; onRestart asks for
        // permission again before restarting it.
        mZXingView.stopCamera();
        super.onStop();
    }

    @OnClick({R.id.ivFlash, R.id.tv_empty_hint, R.id.tv_qr_input, R.id.tv_userInfo_tel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivFlash:
                toggleFlash();
                break;
            case R.id.tv_empty_hint:
                // Retry happens only for error texts containing the tap word; the "no plan today"
                // text does nothing.
                if (mtvEmptyHint.getText().toString().contains("点击")) {
                    mPb.setVisibility(View.VISIBLE);
                    // If no plans have loaded, the plan list is fetched again. Otherwise the
                    // checked button's id, which equals its index, picks the plan whose places are
                    // reloaded.
                    if (null == safetyPlanList || safetyPlanList.size() == 0) {
                        loadTodaySafetyPlans();
                    } else {
                        loadPlanDetail(safetyPlanList.get(mRgSafety.getCheckedRadioButtonId()).getPlanId());
                    }
                }
                break;
            case R.id.tv_qr_input:
                // Opens the address dialog pre-filled with the current endpoints.
                showServiceUrlDialog("", "");
                break;
            case R.id.tv_userInfo_tel:
                dialPhone(phoneNum);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {

    }

    private void dialPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtils2.e("QRScanActivity", "二维码结果：" + result);
        // Vibrates for every decoded code, including ones rejected below.
        vibrate();
        try {
            Gson gson = new Gson();
            // A result that is not a JSON object either throws here or gives null, which fails at
            // getType; both cases end in the catch, which shows "not supported" and resumes
            // scanning.
            QRCodeEntity imgCode = gson.fromJson(result, QRCodeEntity.class);
            String type = imgCode.getType();
            // An empty type marks an elder code. Mode 6 rejects these, and elsewhere a code
            // carrying an orgId must match the logged-in organization.
            if (TextUtils.isEmpty(type)) {
                if (scanType == 6) {
                    ToastUtils.show(getApplicationContext(), "请扫描健康安全巡检二维码");
                    mZXingView.startSpot();
                    return;
                }
                if (!TextUtils.isEmpty(imgCode.getOrgId())
                        && !TextUtils.equals(KYunHealthApplication.getInstance().getOrgId(), imgCode.getOrgId())) {
                    mQRResult.setText("该老人不属于您所在机构");
                    mZXingView.startSpot();
                    return;
                }
            } else if (TextUtils.equals("2", type) && scanType != 1 && scanType != 6) {
                ToastUtils.show(getApplicationContext(), "请扫描床头二维码");
                mZXingView.startSpot();
                return;
            }
            switch (scanType) {
                case 1:
                    // Detection stops while the profile or clock-in request runs; their error
                    // paths resume it. Non-empty types other than "2" take no action here.
                    mZXingView.stopSpot();
                    if (TextUtils.isEmpty(type)) {
                        userId = imgCode.getUserId();
                        vipId = imgCode.getVipId();
                        elderlyId = imgCode.getElderlyId();
                        loadElderlyInfo(elderlyId);//获取用户信息
                    } else {
                        if (TextUtils.equals("2", type)) {
                            punchClock(imgCode.getPlanId(), imgCode.getPlaceId());
                        }
                    }
                    break;
                case 2:
                    // Mode 2 accepts only the elder whose number came from the caller, then opens
                    // the care remark screen and finishes.
                    if (TextUtils.equals(elderlyNum, imgCode.getElderlyNum())) {
                        startCareRemark();
                    } else {
                        mQRResult.setText("不是该老人的二维码");
                        mZXingView.startSpot();
                    }
                    break;
                case 3:
                    if (TextUtils.equals(elderlyId, imgCode.getElderlyId())) {
                        // The patrol type comes from the launch extra, defaulting to 1, and the
                        // stored list position is passed back.
                        startPatrolHistory(position, getIntent().getIntExtra("patrolType", 1));
                        finish();
                    } else {
                        mQRResult.setText("不是该老人的二维码");
                        mZXingView.startSpot();
                    }
                    break;
                case 4:
                    // Mode 4 sends any scanned elder id to the server check without comparing it
                    // to a local value.
                    checkNursingGroup(imgCode.getElderlyId());
                    break;
                case 5: //医嘱执行
                    if (TextUtils.equals(elderlyId, imgCode.getElderlyId())) {
                        startMedicalAdvice();
                        finish();
                    } else {
                        mQRResult.setText("不是该老人的二维码");
                        mZXingView.startSpot();
                    }
                    break;
                case 6: //健康安全
                    // Elder codes were rejected earlier for mode 6, so only codes with a non-empty
                    // type reach the clock-in call.
                    punchClock(imgCode.getPlanId(), imgCode.getPlaceId());
                    break;
                case 7: //服务地址切换
                    // The web address fills the second field and the app address the first; both
                    // must be present before the dialog opens.
                    String restServerFallback = imgCode.getWebUrl();
                    String restServerHealth = imgCode.getAppUrl();
                    if (TextUtils.isEmpty(restServerFallback) || TextUtils.isEmpty(restServerHealth)) {
                        mQRResult.setText("二维码信息错误,请手动输入或重新扫描");
                        mZXingView.startSpot();
                        return;
                    }
                    showServiceUrlDialog(restServerHealth, restServerFallback);
                    break;
                default:
                    // Unknown modes show the raw text and do not resume detection.
                    mQRResult.setText(result);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mQRResult.setText("不支持扫描此二维码");
            mZXingView.startSpot();
        }
    }

    private void loadElderlyInfo(String elderlyId) {
        // The blocking loading dialog cannot be cancelled, which prevents taps while the profile
        // loads.
        LoadingDialog.show(QRScanActivity.this, "正在获取信息中...", false, false, "2");
        String url = ApiEndpoints.longConsultationUserInfoUrl;
        OkHttpUtils
                .get()
                .url(url)
                .addParams("elderlyId", elderlyId)
                .addParams("docId", KYunHealthApplication.getInstance().getId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialog.dismiss();
                        e.printStackTrace();
                        ToastUtils.show(getApplicationContext(), "获取信息失败,请重新扫描二维码");
                        // Resumes detection because mode 1 stopped it before this call.
                        mZXingView.startSpotAndShowRect();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.d("QRScanActivity", "扫码获取信息:" + response);
                        LoadingDialog.dismiss();
                        BasicEntity<QRIndexEntity> basicEntity = new Gson().fromJson(response, new TypeToken<BasicEntity<QRIndexEntity>>() {
                        }.getType());
                        if ("success".equals(basicEntity.getStatus())) {
                            QRIndexEntity qrIndexEntity = basicEntity.getData();
                            // The camera is stopped and the scanner hidden so that the result
                            // group takes over the screen; back restores the scanner.
                            mZXingView.stopCamera();
                            mGroupScan.setVisibility(View.GONE);
                            //设置头像
                            icon = qrIndexEntity.getIcon();
                            ImageLoader.loadHeadImage(QRScanActivity.this, icon, mIvAvatar);
                            //设置床号
                            bedNum = qrIndexEntity.getBedNum();
                            mTvUserBed.setText(bedNum);
                            //设置老人信息
                            elderlyInfo = qrIndexEntity.getElderlyName() + "　" + qrIndexEntity.getSex() + "　" + qrIndexEntity.getAge() + "岁";
                            mTvUserInfo.setText(elderlyInfo);
                            phoneNum = qrIndexEntity.getPhoneNum();
                            // The number is saved even when empty, but the text view is only
                            // updated when a number exists; dialPhone ignores empty values.
                            if (!TextUtils.isEmpty(phoneNum)) {
                                mTvUserTel.setText(qrIndexEntity.getPhoneNum());
                            }
                            //家属信息
                            familyList.clear();
                            // The shared list is refilled in place because familyAdapter was bound
                            // to this same instance.
                            familyList.addAll(qrIndexEntity.getFamilys());
                            if (familyList == null || familyList.size() == 0) {
                                mGroupFamily.setVisibility(View.GONE);
                            } else {
                                mGroupFamily.setVisibility(View.VISIBLE);
                                familyAdapter.notifyDataSetChanged();
                            }
                            //子菜单
                            menuList.clear();
                            // The local user-detail entry always comes first, followed by the
                            // server menus.
                            menuList.add(userDetailMenu);
                            menuList.addAll(qrIndexEntity.getMenus());
                            menuAdapter.notifyDataSetChanged();
                            mGroup.setVisibility(View.VISIBLE);
                            // Hides the patrol sheet so it cannot cover the profile.
                            mClSafety.setVisibility(View.GONE);
                            // Slides the menu up from 800 px below its resting place over 400 ms.
                            ViewAnimator
                                    .animate(mRvQr)
                                    .slideBottom()
                                    .translationY(800f, 0)
                                    .duration(400)
                                    .accelerate()
                                    .start();
                        } else {
                            ToastUtils.show(getApplicationContext(), basicEntity.getErrorMsg() + ",请重新扫描二维码");
                            mZXingView.startSpotAndShowRect();
                        }
                    }
                });
    }

    private void punchClock(String planId, String placeId) {
        LoadingDialog.show(QRScanActivity.this, "提交中...", false, false, "2");
        OkHttpUtils
                .get()
                .url(ApiEndpoints.visitationClockUrl)
                .addParams("planId", planId)
                .addParams("userId", KYunHealthApplication.getInstance().getId())
                .addParams("placeId", placeId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialog.dismiss();
                        e.printStackTrace();
                        ToastUtils.show(getApplicationContext(), "提交巡检失败,请重新扫描二维码");
                        mZXingView.startSpotAndShowRect();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.d("QRScanActivity", "打卡结果:" + response);
                        LoadingDialog.dismiss();
                        Gson gson = new Gson();
                        // The raw type leaves data as Gson's generic result, which may be a map, a
                        // list or a primitive, so it is checked by instanceof below.
                        BasicEntity<Object> entity = gson.fromJson(response, new TypeToken<BasicEntity>() {
                        }.getType());
                        if ("success".equals(entity.getStatus())) {
                            ToastUtils.show(getApplicationContext(), "打卡成功!");
                            Object data = entity.getData();
                            // Data that is non-null and not an empty list opens the report screen
                            // with the data as text; null or an empty list simply closes the
                            // scanner. For example, data [] leads to finish.
                            if (data != null && (!(data instanceof ArrayList) || ((ArrayList) data).size() != 0)) {
                                Intent intent = new Intent(QRScanActivity.this, AddPerilActivity.class);
                                intent.putExtra("data", String.valueOf(data));
                                intent.putExtra("planId", planId);
                                intent.putExtra("placeId", placeId);
                                startActivity(intent);
                            } else {
                                finish();
                            }
                        } else {
                            ToastUtils.show(getApplicationContext(), entity.getErrorMsg() + ",请重新扫描二维码");
                            mZXingView.startSpotAndShowRect();
                        }
                    }
                });
    }

    /**
     * 检测老人是否在当前医生的护理组内,是则进入评估
     */
    private void checkNursingGroup(String elderlyId) {
        LoadingDialog.show(QRScanActivity.this, "检测中...", false, false, "2");
        OkHttpUtils
                .get()
                .url(ApiEndpoints.elderlyNursingGroupCheckUrl)
                .addParams("elderlyArchivesId", elderlyId)
                .addParams("doctorId", KYunHealthApplication.getInstance().getId())
                .addParams("nursingGroupTypeStr", "2,4")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialog.dismiss();
                        e.printStackTrace();
                        mQRResult.setText("检测失败,请重新扫描二维码");
                        mZXingView.startSpotAndShowRect();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.d("QRScanActivity", "检测老人是否在医生责任范围内:" + response);
                        LoadingDialog.dismiss();
                        BasicEntity<SimpleEntity> entity = new Gson().fromJson(response, new TypeToken<BasicEntity<SimpleEntity>>() {
                        }.getType());
                        if ("success".equals(entity.getStatus())) {
                            SimpleEntity data = entity.getData();
                            // A success status with no data body counts as a failed check and
                            // resumes scanning.
                            if (data == null) {
                                mQRResult.setText("检测失败,请重新扫描二维码");
                                mZXingView.startSpotAndShowRect();
                            } else if (TextUtils.equals("1", data.getInNurssingGroup())) {
                                startAssess(elderlyId);
                                finish();
                            } else {
                                mQRResult.setText("该老人不在您的职责范围");
                                mZXingView.startSpotAndShowRect();
                            }
                        } else {
                            ToastUtils.show(getApplicationContext(), entity.getErrorMsg() + ",请重新扫描二维码");
                            mZXingView.startSpotAndShowRect();
                        }
                    }
                });
    }

    public void startCareRemark() {
        Intent intent = new Intent(QRScanActivity.this, CareRemarkActivity.class);
        // Sends the care item and both positions back as they were received in initView, so the
        // next screen can update the caller's list.
        intent.putExtra("project", duty);
        intent.putExtra("name", careName);
        intent.putExtra("pos1", position);
        intent.putExtra("pos2", subPosition);
        startActivity(intent);
        finish();
    }

    /**
     * 评估
     */
    private void startAssess(String elderlyId) {
        // Receives either the scanned elder id from mode 4 or the id cached for the current
        // profile in mode 1.
        Intent intent = new Intent(this, AssessActivity.class);
        intent.putExtra("id", elderlyId);
        startActivity(intent);
    }

    /**
     * 医嘱执行
     */
    private void startMedicalAdvice() {
        Intent medicalIntent = new Intent(mContext, MedicalAdviceExecuteActivity.class);
        // Uses the elderlyId field, which comes from the launch extra in mode 5 and from the scan
        // in mode 1.
        medicalIntent.putExtra("elderlyId", elderlyId);
        startActivity(medicalIntent);
    }

    /**
     * Opens patrol history in check-in, read-only form for the cached elder; pos is -1 from the
     * menu and the caller's position in mode 3.
     */
    private void startPatrolHistory(int pos, int patrolType) {
        Intent intent = new Intent(this, PatrolHistoryActivity.class);
        intent.putExtra("id", elderlyId);
        intent.putExtra("vipId", vipId);
        intent.putExtra("edit", false);
        intent.putExtra("patrolType", patrolType);
        intent.putExtra("checkin", true);
        intent.putExtra("pos", pos);
        startActivity(intent);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.show(this, "打开相机出错");
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // The dark hint is appended to the scan box tip at most once and removed by cutting the
        // tip at the hint's start; for example, "Scan" becomes "Scan" plus the hint while dark,
        // and returns to "Scan" when light.
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // While the profile is showing, back returns to the scanner and restarts the camera
            // that loadElderlyInfo stopped, instead of leaving the screen.
            if (mGroup.getVisibility() == View.VISIBLE) {
                mGroup.setVisibility(View.GONE);
                mGroupScan.setVisibility(View.VISIBLE);
                mZXingView.startCamera();
                mZXingView.startSpotAndShowRect();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            // Any failure in that switch falls back to the normal back behavior.
            e.printStackTrace();
            super.onBackPressed();
        }

    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // Skips the work when the window's soft input mode is already the hidden state.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            return;
        // The keyboard is hidden using the focused view's window token, so nothing happens when no
        // view has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
