/*
 * Runs a body-composition scale measurement for one member: it loads the member's profile,
 * requests Bluetooth or location permissions, scans for and pairs a BLE scale, turns each
 * weight-and-impedance reading into body-composition figures, and uploads them. Control flows from
 * the start button through startMeasure and startScan to searchCallback, connectDevice and
 * operationCallback. connectCallback then passes readings to onDataReceived and calculateResult,
 * which ends in uploadWeight, or in a fluctuation dialog that asks first. loadUserData fills the
 * profile fields (age, gender, height, weight, heightMeters), which the scan checks, the user info
 * written to the scale, the calculation and the intro images all share. startEnabled and
 * profileComplete gate the start button, and setLevelIcon turns the state codes the server returns
 * into icons.
 */
package com.obletia.doctor.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletia.doctor.ui.UrlConstants;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.CustomerEntity;
import com.obletia.doctor.entity.DeviceHomeEntity;
import com.obletia.doctor.entity.MBaseEntity;
import com.obletia.doctor.entity.UpdateHealthDataEvent;
import com.obletia.doctor.ui.history.WeightHistoryActivity;
import com.obletia.doctor.utils.ApiHeaders;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.RoundProgressBar;
import com.obletia.doctor.widget.SnackbarHelper;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.calrovia.ble.command.BleManager;
import com.calrovia.ble.DeviceCallback;
import com.calrovia.ble.DataCallback;
import com.calrovia.ble.ScanCallback;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.PairedConfirmInfo;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

import constant.ManagerState;
import constant.Gender;
import constant.ScanOptions;
import constant.PairingMode;
import constant.WeightUnit;
import constant.BindType;
import constant.ConnectionState;
import constant.DeviceIdType;
import constant.DeviceType;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The lifecycle starts in initViews, which registers for EventBus and fetches the customer
 * profile. hostActivity is set in onResume and cleared in onDestroy, which also releases the BLE
 * manager.
 */
public class WeightDeviceActivity extends BaseActivity {

    @BindView(R.id.actionbar)
    ActionBar mActionBar;

    /**
     * Full-screen explanation image for one indicator; showIntroImage sets and shows it, and
     * tapping the image hides it again.
     */
    @BindView(R.id.ky_physique_each_index)
    ImageView mIvItemIntro;
    @BindView(R.id.tv_weight_start)
    TextView mTvStart;
    @BindView(R.id.pb_weight_rotate)
    RoundProgressBar mPbWeightRotate;
    @BindView(R.id.tv_weight_device_hint)
    TextView mTvWeightDeviceHint;
    @BindView(R.id.tv_weight)
    TextView mTvWeight;
    @BindView(R.id.tv_score)
    TextView mTvScore;

    @BindView(R.id.tv_shape)
    TextView mTvShape;
    @BindView(R.id.tv_water)
    TextView mTvWater;
    @BindView(R.id.tv_fat_control)
    TextView mTvFatControl;
    @BindView(R.id.tv_skm)
    TextView mTvSkm;
    @BindView(R.id.tv_minus_fat)
    TextView mTvMinusFat;
    @BindView(R.id.tv_skeleton)
    TextView mTvSkeleton;
    @BindView(R.id.tv_muscle_control)
    TextView mTvMuscleControl;
    @BindView(R.id.tv_muscle_rate)
    TextView mTvMuscleRate;
    @BindView(R.id.tv_protein)
    TextView mTvProtein;
    @BindView(R.id.tv_fatRate)
    TextView mTvFatRate;
    @BindView(R.id.tv_metabolism)
    TextView mTvMetabolism;
    @BindView(R.id.tv_bmi)
    TextView mTvBmi;
    @BindView(R.id.tv_visceral)
    TextView mTvVisceral;
    @BindView(R.id.tv_age)
    TextView mTvAge;
    @BindView(R.id.tv_fat)
    TextView mTvFat;
    @BindView(R.id.tv_muscle)
    TextView mTvMuscle;

    /**
     * Level icons beside each figure; setLevelIcon hides any icon whose state code is not one of
     * "0" to "5".
     */
    @BindView(R.id.iv_weight_level)
    ImageView mIvWeightLevel;
    @BindView(R.id.iv_fat_level)
    ImageView mIvFatLevel;
    @BindView(R.id.iv_bmi_level)
    ImageView mIvBmiLevel;
    @BindView(R.id.iv_age_level)
    ImageView mIvAgeLevel;
    @BindView(R.id.iv_skeleton_level)
    ImageView mIvSkeletonLevel;
    @BindView(R.id.iv_muscle_level)
    ImageView mIvMuscleLevel;
    @BindView(R.id.iv_water_level)
    ImageView mIvWaterLevel;
    @BindView(R.id.iv_minus_fat_level)
    ImageView mIvMinusFatLevel;
    @BindView(R.id.iv_muscle_rate_level)
    ImageView mIvMuscleRateLevel;
    @BindView(R.id.iv_protein_level)
    ImageView mIvProteinLevel;
    @BindView(R.id.iv_fatRate_level)
    ImageView mIvFatRateLevel;
    @BindView(R.id.iv_metabolism_level)
    ImageView mIvMetabolismLevel;
    @BindView(R.id.iv_visceral_level)
    ImageView mIvVisceralLevel;
    @BindView(R.id.iv_skm_level)
    ImageView mIvSkmLevel;

    /**
     * Matched in onActivityResult so that a scan starts again once the user has agreed to turn
     * Bluetooth on.
     */
    private static final int REQUEST_CODE_BLUETOOTH = 111;
    /**
     * Used as the context for the network check, toasts and the fluctuation dialog; it is null
     * before onResume and after onDestroy.
     */
    private Activity hostActivity;
    /**
     * Created lazily on the first tap of the start button and reused on later taps.
     */
    private RxPermissions permissions;
    /**
     * Profile-incomplete dialog, built once by showPerfectInfoDialog and shown again on later
     * calls.
     */
    private com.flyco.dialog.widget.NormalDialog dialog;
    private KYunHealthApplication application;
    /**
     * Filled in initData with the fat-scale and weight-scale types and passed to scanDevices as
     * the scan filter.
     */
    private ArrayList<DeviceType> deviceTypes;
    /**
     * The device that connectDevice accepted last; connectCallback ignores state changes from any
     * other MAC, and startMeasure skips a new scan while it is still connected.
     */
    private LsDeviceInfo selectedDevice;

    /**
     * The bean that refreshUi draws: the "bean" intent extra at start, then whatever a TYPE_WEIGHT
     * event carries.
     */
    private DeviceHomeEntity.WeightBean weightBean;
    /**
     * Built by calculateResult from the latest reading; uploadWeight sends its fields, and
     * applyWeightBean adds the server's state codes before it is posted on EventBus.
     */
    private DeviceHomeEntity.WeightBean weightResult;

    private String userId;
    private String vipId;
    private String birthday;
    /**
     * Height in centimetres as text; loadUserData derives heightMeters from it by multiplying by
     * 0.01.
     */
    private String height;
    /**
     * Profile weight at first; after a successful upload it becomes the uploaded weight, so the
     * next fluctuation check compares against the previous measurement.
     */
    private String weight;
    /**
     * Age in years from DateUtil.getAge; it stays 0 until the profile loads and is set to 0 when
     * the birthday can't be parsed.
     */
    private int age;
    private Gender gender;
    private CustomerEntity customer;
    /**
     * Rewritten by every updateStatus call; it is false while searching, connecting or syncing, so
     * startMeasure does not start a second scan.
     */
    private boolean startEnabled = true;
    private double heightMeters;
    /**
     * Starts true, so the start button works before fetchCustomer answers; a failed request or an
     * empty profile field clears it, and a TYPE_UPDATE_USERINFO event sets it again.
     */
    private boolean profileComplete = true;
    /**
     * Percentage change between the stored weight and the new reading; calculateResult leaves it
     * unchanged when weight is empty.
     */
    private double percentDiff;

    /**
     * Dispatches on the clicked view's id: the start button runs the profile and permission
     * checks, the bottom rows open other weight screens, and each indicator row shows an intro
     * image picked by gender, age, profile weight or height.
     */
    @OnClick({R.id.tv_weight_start, R.id.ll_left_bottom, R.id.ll_right_bottom, R.id.rl_enter_data,
            R.id.iv_weight_device_introduce_info, R.id.ky_physique_each_index,
            R.id.cl_skeleton, R.id.cl_water, R.id.cl_minus_fat, R.id.cl_bmi, R.id.cl_metabolism,
            R.id.cl_muscle, R.id.cl_muscle_rate, R.id.cl_fat, R.id.cl_fatRate,
            R.id.cl_protein, R.id.cl_skm, R.id.cl_visceral})
    @SuppressLint("CheckResult")
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_weight_start:
                // An incomplete profile (empty sex, weight, birthday or height, or a failed
                // profile request) opens the completion dialog instead of scanning.
                if (!profileComplete) {
                    showPerfectInfoDialog();
                    return;
                }
                if (permissions == null) {
                    permissions = new RxPermissions(this);
                }
                // From Android 12 (API 31), BLE scan and connect are requested together with both
                // location permissions; RxPermissions emits a single Boolean that is true only
                // when all of them are granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // The explanation snackbar is shown only when BrandUtil.isBrandHuawei()
                    // returns true and the scan permission is not yet granted, and it appears
                    // while the system prompt is up.
                    if (BrandUtil.isBrandHuawei() && !permissions.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                        SnackbarHelper.make(findViewById(R.id.cl_weight_root), "蓝牙搜索和连接权限使用说明:\n连接体脂秤设备同步数据", 4, SnackbarHelper.POSITION_TOP).show();
                    }
                    permissions
                            .request(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(this::onScanPermissionResult);
                } else {
                    // Below Android 12, only location permissions are needed for BLE scanning, and
                    // a denial shows a toast in onLocationPermissionResult.
                    if (BrandUtil.isBrandHuawei() && !permissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        SnackbarHelper.make(findViewById(R.id.cl_weight_root), "定位权限使用说明:\n连接体脂秤设备同步数据", 4, SnackbarHelper.POSITION_TOP).show();
                    }
                    permissions
                            .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                            .subscribe(this::onLocationPermissionResult);
                }
                break;
            // The three navigation rows pass the same userId and vipId extras; the manual entry
            // screen also gets a title and the weight type.
            case R.id.ll_left_bottom:
                Intent intent = new Intent(this, WeightHistoryActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("vipId", vipId);
                startActivity(intent);
                break;
            case R.id.ll_right_bottom:
                Intent intent2 = new Intent(this, WeightDataCountActivity.class);
                intent2.putExtra("userId", userId);
                intent2.putExtra("vipId", vipId);
                startActivity(intent2);
                break;
            case R.id.rl_enter_data:
                Intent intent3 = new Intent(this, WeightWriteActivity.class);
                intent3.putExtra("userId", userId);
                intent3.putExtra("vipId", vipId);
                intent3.putExtra("title", "体重录入");
                intent3.putExtra("type", UpdateHealthDataEvent.TypeEnum.TYPE_WEIGHT);
                startActivity(intent3);
                break;
            case R.id.iv_weight_device_introduce_info:
                Intent intent4 = new Intent(this, WebActivity.class);
                intent4.putExtra("url", "https://cms.vitalscale.example/front/help/article/5");
                intent4.putExtra("title", "体脂仪使用说明");
                startActivity(intent4);
                break;
            case R.id.ky_physique_each_index:
                mIvItemIntro.setVisibility(View.GONE);
                break;
            // A null gender returns from the handler without showing an image.
            case R.id.cl_water:
                try {
                    if (gender == null)
                        return;
                    showIntroImage(gender == Gender.FEMALE ? R.drawable.t2_water_rate_female : R.drawable.t2_water_rate_male);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // This case has no null check, so a null gender fails the FEMALE test and picks the
            // male image.
            case R.id.cl_muscle_rate:
                showIntroImage(gender == Gender.FEMALE ? R.drawable.t2_muscle_rate_female : R.drawable.t2_muscle_rate_male);
                break;
            // The split is strictly above 40: age 40 gets the less-than-forty image and age 41
            // gets the greater-than-forty one.
            case R.id.cl_fatRate:
                try {
                    if (gender == null)
                        return;
                    if (age > 40) {
                        showIntroImage(gender == Gender.FEMALE ? R.drawable.t2_fat_rate_female_greater_than_forty : R.drawable.t2_fat_rate_male_greater_than_forty);
                    } else {
                        showIntroImage(gender == Gender.FEMALE ? R.drawable.t2_fat_rate_female_less_than_forty : R.drawable.t2_fat_rate_male_less_than_forty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Bands come from the profile weight text, not the measured weight. For example,
            // female at 58 kg gets the 45–60 image and male at exactly 75 kg gets the more-than-75
            // image; if the text can't be parsed, the catch block leaves the image unchanged.
            case R.id.cl_skeleton:
                try {
                    if (gender == null)
                        return;
                    double nWeight = Double.parseDouble(weight);
                    if (gender == Gender.FEMALE) {
                        if (nWeight < 45.0d) {
                            showIntroImage(R.drawable.t2_bone_female_less_than_45kg);
                        } else if (nWeight < 60.0d) {
                            showIntroImage(R.drawable.t2_bone_female_45kg_60kg);
                        } else {
                            showIntroImage(R.drawable.t2_bone_female_more_than_60kg);
                        }
                    } else {
                        if (nWeight < 60.0d) {
                            showIntroImage(R.drawable.t2_bone_male_less_than_60kg);
                        } else if (nWeight < 75.0d) {
                            showIntroImage(R.drawable.t2_bone_male_60kg_75kg);
                        } else {
                            showIntroImage(R.drawable.t2_bone_male_more_than_75kg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Bands use heightMeters, so male at 1.65 m gets the 160–170 image and female at 1.60
            // m the more-than-160 one; before the profile loads heightMeters is 0, which falls
            // into the lowest band.
            case R.id.cl_muscle:
                try {
                    if (gender == null)
                        return;
                    if (gender == Gender.MALE) {
                        if (heightMeters < 1.6d) {
                            showIntroImage(R.drawable.t2_muscle_male_less_than_160);
                        } else if (heightMeters < 1.7d) {
                            showIntroImage(R.drawable.t2_muscle_male_160_170);
                        } else {
                            showIntroImage(R.drawable.t2_muscle_male_more_than_170);
                        }
                    } else {
                        if (heightMeters < 1.5d) {
                            showIntroImage(R.drawable.t2_muscle_female_less_than_150);
                        } else if (heightMeters < 1.6d) {
                            showIntroImage(R.drawable.t2_muscle_female_150_160);
                        } else {
                            showIntroImage(R.drawable.t2_muscle_female_more_than_160);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Age bands are under 30, 30–49, 50–69 and 70 or more; an age of 0 (profile not loaded
            // or birthday unparsable) falls into the first band.
            case R.id.cl_metabolism:
                try {
                    if (gender == null)
                        return;
                    if (age < 30) {
                        showIntroImage(gender == Gender.MALE ? R.drawable.t2_basal_metabolism_rate_male_1_29 : R.drawable.t2_basal_metabolism_rate_female_1_29);
                    } else if (age < 50) {
                        showIntroImage(gender == Gender.MALE ? R.drawable.t2_basal_metabolism_rate_male_30_49 : R.drawable.t2_basal_metabolism_rate_female_30_49);
                    } else if (age < 70) {
                        showIntroImage(gender == Gender.MALE ? R.drawable.t2_basal_metabolism_rate_male_50_69 : R.drawable.t2_basal_metabolism_rate_female_50_69);
                    } else {
                        showIntroImage(gender == Gender.MALE ? R.drawable.t2_basal_metabolism_rate_male_more_than_70 : R.drawable.t2_basal_metabolism_rate_female_more_than_70);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // These indicators use one image regardless of gender, age or body size.
            case R.id.cl_fat:
                showIntroImage(R.drawable.t2_fat_introduce);
                break;
            case R.id.cl_bmi:
                showIntroImage(R.drawable.t2_bmi_introduce);
                break;
            case R.id.cl_visceral:
                showIntroImage(R.drawable.t2_visceral_fat);
                break;
            case R.id.cl_minus_fat:
                showIntroImage(R.drawable.t2_ffm_introduce);
                break;
            case R.id.cl_protein:
                showIntroImage(R.drawable.t2_protein_introduce);
                break;
            case R.id.cl_skm:
                showIntroImage(R.drawable.t2_skeleta_muscle_introduce);
                break;
            default:
                break;
        }
    }

    /**
     * Makes the overlay visible before setting the picture; the overlay's own click case hides it
     * again.
     */
    private void showIntroImage(int drawable) {
        mIvItemIntro.setVisibility(View.VISIBLE);
        mIvItemIntro.setImageResource(drawable);
    }

    /**
     * Draws the stored weightBean, text values first and state icons second; a null bean returns
     * early, so the call at the end of initData does nothing when no "bean" extra was passed.
     */
    private void refreshUi() {
        if (weightBean == null) return;
        mTvWeight.setText(weightBean.getWeight());
        mTvWater.setText(weightBean.getWater());
        mTvFat.setText(weightBean.getBf());
        mTvBmi.setText(weightBean.getBmi());
        mTvMetabolism.setText(weightBean.getBmr());
        mTvAge.setText(weightBean.getBodyAge());
        mTvSkeleton.setText(weightBean.getBone());
        mTvMuscle.setText(weightBean.getMuscle());
        mTvVisceral.setText(weightBean.getInfat());
        mTvShape.setText(weightBean.getBodily());
        mTvMinusFat.setText(weightBean.getFfm());
        mTvMuscleControl.setText(weightBean.getMuscularControl());
        mTvFatControl.setText(weightBean.getFatControl());
        mTvSkm.setText(weightBean.getSkeletalMuscle());
        mTvFatRate.setText(weightBean.getFatMass());
        mTvMuscleRate.setText(weightBean.getMuscleMass());
        mTvProtein.setText(weightBean.getProtein());
        mTvScore.setText(weightBean.getGrade());

        // The weight icon is driven by getType rather than a separate weight state field, matching
        // applyWeightBean.
        setLevelIcon(weightBean.getType(), mIvWeightLevel);
        setLevelIcon(weightBean.getBfState(), mIvFatLevel);
        setLevelIcon(weightBean.getBmiState(), mIvBmiLevel);
        setLevelIcon(weightBean.getBodyAgeState(), mIvAgeLevel);
        setLevelIcon(weightBean.getBoneState(), mIvSkeletonLevel);
        setLevelIcon(weightBean.getMuscleState(), mIvMuscleLevel);
        setLevelIcon(weightBean.getWaterState(), mIvWaterLevel);
        setLevelIcon(weightBean.getFfmState(), mIvMinusFatLevel);
        setLevelIcon(weightBean.getMuscleMassState(), mIvMuscleRateLevel);

        setLevelIcon(weightBean.getFatMassState(), mIvFatRateLevel);
        setLevelIcon(weightBean.getProteinState(), mIvProteinLevel);
        setLevelIcon(weightBean.getSkeletalMuscleState(), mIvSkmLevel);
        setLevelIcon(weightBean.getBmrState(), mIvMetabolismLevel);

        setLevelIcon(weightBean.getInfatState(), mIvVisceralLevel);
    }

    /**
     * Turns one scale reading into the full set of figures: shows them, builds weightResult from
     * the same rounded strings, computes percentDiff, then either uploads or asks first. Any
     * exception in the calculation falls back to a mostly empty bean, and the upload decision
     * still runs.
     */
    private void calculateResult(double nWeight, double nImpedance) {
        try {
            String bmr;
            int bodyAge;
            String bodyTypeStr;
            String muscleMassStr;
            String protein;
            String skeletalMuscle;
            String ffmStr;
            String diff;

            // The raw weight is shown in both the main field and the start button before the
            // calculation, so it stays visible even if the calculation throws.
            mTvWeight.setText(String.valueOf(nWeight));

            mTvStart.setText(nWeight + "kg");

            // Zero impedance only posts a reposition hint and disables start; the calculation and
            // upload still go ahead with that value.
            if (nImpedance == 0.0d) {
                updateStatus("请调整位置重新测量!!", false);
            }
            LogUtils2.log("基础数据: nWeight=" + nWeight + ",nHeight=" + heightMeters + ",mAge=" + age + ",gender=" + (gender == Gender.MALE) + ",nImpedance=" + nImpedance);

            // The calculator takes height in metres, age in years and a male flag; a null gender
            // counts as not male.
            com.calrovia.weight.algorithm.WeightStatus calculate = com.calrovia.weight.algorithm.BodyCompositionCalculator.calculate(nWeight, heightMeters, age, gender == Gender.MALE, nImpedance);
            LogUtils2.log("乐心体脂秤结果:" + calculate.toString());

            int nBodyType;
            // reference muscle mass by gender and height, used for the muscle control value
            double standardMuscleMass = (gender == Gender.MALE) ? (heightMeters > 1.7d ? 49.4d : (heightMeters >= 1.6d ? 44.0d : 38.5d)) : (heightMeters > 1.6d ? 36.5d : (heightMeters >= 1.5d ? 32.9d : 29.1d));
            // Keeps only the integer part of the rounded metabolism text, so a value rendered as
            // "1432.6" is shown and uploaded as "1432".
            bmr = String.valueOf(StringUtils.round(calculate.getBasalMetabolism())).split("\\.")[0];
            double fatMass = calculate.getBfm();
            bodyAge = calculate.getBodyAge();
            int nBodyScore = calculate.getBodyScore();
            nBodyType = calculate.getBodyType();
            double boneMass = calculate.getBone();
            double fatControl = calculate.getFatControl();
            double fatFreeMass = calculate.getFfm();
            double muscleMass = calculate.getMuscle();
            double bmi = calculate.getBmi();
            double bodyFatRate = calculate.getPbf();
            double proteinRate = calculate.getProtein();
            skeletalMuscle = String.valueOf(StringUtils.round(calculate.getRateOfMuscle()));
            double skm = calculate.getSkeletalMuscle();
            double visceralFatLevel = calculate.getVisceralFat();
            double waterContent = calculate.getWater();
            // Figures are shown through StringUtils.round, except visceral fat, which uses
            // Math.round and so is shown as a whole number.
            mTvWater.setText(String.valueOf(StringUtils.round(waterContent)));
            mTvFatRate.setText(String.valueOf(StringUtils.round(fatMass)));
            mTvFat.setText(String.valueOf(StringUtils.round(bodyFatRate)));
            mTvBmi.setText(String.valueOf(StringUtils.round(bmi)));
            mTvMetabolism.setText(bmr);
            mTvAge.setText(String.valueOf(bodyAge));
            mTvSkeleton.setText(String.valueOf(StringUtils.round(boneMass)));
            mTvVisceral.setText(String.valueOf(Math.round(visceralFatLevel)).toString());
            mTvMuscle.setText(skeletalMuscle);
            mTvMuscleRate.setText(String.valueOf(StringUtils.round(muscleMass)));
            mTvSkm.setText(String.valueOf(StringUtils.round(skm)));
            mTvProtein.setText(String.valueOf(StringUtils.round(proteinRate)));
            mTvMinusFat.setText(String.valueOf(StringUtils.round(fatFreeMass)));
            mTvScore.setText(String.valueOf(nBodyScore));
            mTvFatControl.setText(String.valueOf(StringUtils.round(fatControl)));
            // For a male of 1.75 m the reference is 49.4, but exactly 1.70 m gives 44.0 because
            // the first test is strictly greater. A rounded muscle mass of 46.2 against 49.4 gives
            // d = 3.2 and "+" followed by the rounded 3.2; a muscle mass at or above the reference
            // shows "0.0".
            double d = (standardMuscleMass - StringUtils.round(muscleMass));
            if (d > 0.0d) {
                diff = "+" + StringUtils.round(d);
            } else {
                diff = "0.0";
            }
            mTvMuscleControl.setText(diff);
            // The calculator's body-type codes 1 to 9 map to fixed labels; any other code leaves
            // the shape text empty and sends an empty bodily value.
            switch (nBodyType) {
                case 1:
                    bodyTypeStr = "隐性肥胖型";
                    break;
                case 2:
                    bodyTypeStr = "偏胖型";
                    break;
                case 3:
                    bodyTypeStr = "结实偏胖型";
                    break;
                case 4:
                    bodyTypeStr = "缺乏运动型";
                    break;
                case 5:
                    bodyTypeStr = "标准型";
                    break;
                case 6:
                    bodyTypeStr = "健壮型";
                    break;
                case 7:
                    bodyTypeStr = "精瘦型";
                    break;
                case 8:
                    bodyTypeStr = "模特型";
                    break;
                case 9:
                    bodyTypeStr = "健美型";
                    break;
                default:
                    bodyTypeStr = "";
                    break;
            }
            mTvShape.setText(bodyTypeStr);
            muscleMassStr = String.valueOf(StringUtils.round(muscleMass));
            protein = String.valueOf(StringUtils.round(proteinRate));
            ffmStr = String.valueOf(StringUtils.round(fatFreeMass));
            String fat = String.valueOf(StringUtils.round(fatControl));
            // Uses the same rounded strings that are on screen, but the weight itself is passed
            // unrounded.
            weightResult = new DeviceHomeEntity.WeightBean(bmr, protein, bodyTypeStr, String.valueOf(StringUtils.round(skm)), String.valueOf(nWeight), ffmStr, fat, String.valueOf(StringUtils.round(waterContent)), String.valueOf(nBodyScore),
                    String.valueOf(bodyAge), muscleMassStr, diff, String.valueOf(StringUtils.round(bodyFatRate)), skeletalMuscle, "4", String.valueOf(StringUtils.round(fatMass)),
                    String.valueOf(StringUtils.round(boneMass)), String.valueOf(Math.round(visceralFatLevel)), String.valueOf(StringUtils.round(bmi)));
            // Example: stored weight "60" and a reading of 67 give |60 − 67| / 60 × 100 ≈ 11.67,
            // which is over 10 and opens the dialog; a reading of 63 gives 5 and uploads directly.
            if (!TextUtils.isEmpty(this.weight)) {
                percentDiff = StringUtils.round((Math.abs((Double.parseDouble(this.weight) - nWeight)) / Double.parseDouble(this.weight)) * 100d);
            }
        } catch (Exception e) {
            // On failure only the weight and age survive into weightResult; every other field is
            // an empty string, and the code below still decides between dialog and upload.
            e.printStackTrace();
            String score = "";
            String boneMassLevelStr = "";
            String visceralFatLevelStr = "";
            String rateOfMuscleStr = "";
            String muscleLevelStr = "";
            String ageStr = "";
            String waterContentStr = "";
            String basalMetabolismStr = "";
            String muscleMass = "";
            String proteinStr = "";
            String bodyTypeStr = "";
            String skmStr = "";
            String muscleScoreStr = "";
            String fatControlStr = "";
            String boneMassStr = "";
            String bmiStr = "";

            weightResult = new DeviceHomeEntity.WeightBean(basalMetabolismStr, proteinStr, bodyTypeStr, skmStr, String.valueOf(nWeight), muscleLevelStr, fatControlStr,
                    waterContentStr, score, String.valueOf(age), muscleMass, muscleScoreStr, bmiStr, rateOfMuscleStr, "4", boneMassStr, boneMassLevelStr, visceralFatLevelStr, ageStr);
        }
        // a change of more than 10% against the last weight asks before uploading
        if (percentDiff > 10) {
            showFluctuationDialog();
        } else {
            uploadWeight();
        }
    }

    /**
     * Sets the hint text and the start button label, and records whether start is allowed again.
     */
    private void updateStatus(String strContent, boolean enableStart) {
        startEnabled = enableStart;

        // Any message containing the step-on-the-scale prompt, with or without trailing dots,
        // resets the button readout to "0.0kg"; otherwise the button shows the start label when
        // enabled and the connect label when not.
        if (strContent.contains("请上秤")) {
            mTvStart.setText("0.0kg");
        } else {
            mTvStart.setText(enableStart ? "开始" : "连接");
        }
        mTvWeightDeviceHint.setText(strContent);
        // The spinner is stopped only when start is re-enabled; disabled states leave it running.
        if (enableStart) {
            mPbWeightRotate.stopRotate();
            mPbWeightRotate.setVisibility(View.GONE);
        }
    }

    /**
     * Scan results are posted to the UI thread because connectDevice stops the scan and updates
     * views.
     */
    private ScanCallback searchCallback = new ScanCallback() {
        @Override
        public void onDeviceScanned(final LsDeviceInfo deviceInfo) {
            LogUtils2.logWithTag("乐心体脂秤：", "onSearchResults：" + deviceInfo.getDeviceName());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connectDevice(deviceInfo);
                }
            });
        }

        // The system-bound and pair-result callbacks only log and then defer to the base
        // implementation.
        @Override
        public void onBluetoothDevice(BluetoothDevice device) {
            LogUtils2.logWithTag("乐心体脂秤：", "onSystemBindedDevice：" + device.toString());
            super.onBluetoothDevice(device);
        }

        @Override
        public void onPairResult(String first, String second) {
            LogUtils2.logWithTag("乐心体脂秤：", "onSystemConnectedDevice：" + first + "/" + second);
            super.onPairResult(first, second);
        }
    };

    /**
     * Only devices whose name starts with "LS" are taken. The scan is stopped first, then the data
     * callback is registered, the user profile written, and pairing started, so readings that
     * arrive right after pairing already have a listener.
     */
    private void connectDevice(LsDeviceInfo deviceInfo) {
        LogUtils2.logWithTag("搜索到设备:", "设备信息:" + deviceInfo.toString());
        if (deviceInfo.getDeviceName().startsWith("LS")) {
            selectedDevice = deviceInfo;
            resetStatus("设备连接中...", false);
            BleManager.getInstance().registerDataCallback(connectCallback);
            writeUserInfo(deviceInfo);
            BleManager.getInstance().pairDevice(deviceInfo, operationCallback);
        }
    }

    /**
     * Handles pairing-time commands from the scale and the final pairing result.
     */
    private DeviceCallback operationCallback = new DeviceCallback() {
        @Override
        public void onListResult(final String deviceMac, List userInfoList) {
            LogUtils2.logWithTag("LS-BLE", "onDiscoverUserInfo >> " + userInfoList.toArray().length + "; device=" + deviceMac);
        }

        @Override
        public void onDeviceBound(LsDeviceInfo deviceInfo, boolean isPaired, int reCode) {
        }

        // During pairing the scale asks for a device id and then for a pairing confirmation; this
        // answers both and ignores other modes.
        @Override
        public void onDataEvent(final String deviceId, PairingMode pairingMode, Object data) {
            LogUtils2.logWithTag("LS-BLE", "onDeviceOperationCommandUpdate >> " + pairingMode.toString() + "; from device=" + deviceId);
            if (PairingMode.CMD_DEVICE_ID == (pairingMode)) {
                LsDeviceIdRegister:
                {
                    // The id sent back is the MAC without colons, e.g. "AA:BB:CC:DD:EE:FF" becomes
                    // "AABBCCDDEEFF".
                    String plainId = deviceId.replace(":", "");
                    BleManager.getInstance().sendAuth(deviceId, plainId, DeviceIdType.NORMAL_UNREGISTER);
                }
            } else if (PairingMode.CMD_PAIRED_CONFIRM == (pairingMode)) {
                // Confirms the pairing as successful and assigns user number 1 on the scale.
                PairedConfirmInfo confirmInfo = new PairedConfirmInfo(BindType.PAIRING_SUCCESS);
                confirmInfo.setUserNumber(1);
                BleManager.getInstance().execute(deviceId, pairingMode, confirmInfo);
            }
        }

        // Pairing result: a null device or a non-zero code is a failure. Otherwise the connection
        // and manager state decide whether to prompt the user to step on, report a disconnect, or
        // register the device for measurement and wait.
        @Override
        public void onDeviceConnected(LsDeviceInfo mLsDeviceInfo, final int result) {
            final LsDeviceInfo deviceInfo = mLsDeviceInfo;
            LogUtils2.logWithTag("onPairResults", (deviceInfo == null ? null : deviceInfo.getDeviceName()) + "///onPairResults=" + result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Failure re-enables the start button so the user can scan again.
                    if (deviceInfo == null || result != 0) {
                        updateStatus("配对失败,请重试", true);
                        return;
                    }
                    ConnectionState connectionState = BleManager.getInstance().getDevice(deviceInfo.getMacAddress());
                    if (connectionState == ConnectionState.CONNECTED_SUCCESS) {
                        updateStatus("请上秤", false);
                        BleManager.getInstance().registerDataCallback(connectCallback);
                    } else {
                        ManagerState leBluetoothAdapterStatus = BleManager.getInstance().getFilter();
                        if (leBluetoothAdapterStatus == ManagerState.DATA_RECEIVE) {
                            updateStatus("请上秤", false);
                            BleManager.getInstance().registerDataCallback(connectCallback);
                        } else {
                            if (connectionState == ConnectionState.DISCONNECTED) {
                                updateStatus("蓝牙断开,请重试...", true);
                            } else {
                                // Clears the measure device list and adds only this device, so
                                // readings are expected from it alone.
                                BleManager.getInstance().setMeasureDevices(null);
                                BleManager.getInstance().addMeasureDevice(deviceInfo);
                                BleManager.getInstance().registerDataCallback(connectCallback);
                                updateStatus("连接中...", false);
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Receives connection-state changes and measurement data once a device has been selected.
     */
    private DataCallback connectCallback = new DataCallback() {
        @Override
        public void onDeviceInfo(ConnectionState connectionState, String macAddress) {
            LogUtils2.logWithTag("onDeviceConnectStateChange", "设备连接状态:" + connectionState.name());
            // Only state changes for the selected device's MAC reach the UI, compared
            // case-insensitively.
            if (selectedDevice.getMacAddress().equalsIgnoreCase(macAddress)) {
                onConnectStateUi(connectionState);
            }
        }

        @Override
        public void onDeviceFound(LsDeviceInfo deviceInfo) {
            LogUtils2.log("当前测量的心率数据:" + deviceInfo.getDeviceId());
        }

        // User info, A3 and A2 data all go through onDataReceived; only A3 data leads to a
        // calculation.
        @Override
        public void onInfo(WeightUserInfo weightUserInfo) {
            LogUtils2.logWithTag("onReceiveUserInfo", "WeightUserInfo:" + weightUserInfo.toString());
            WeightDeviceActivity.this.onDataReceived(weightUserInfo.getDeviceId(), weightUserInfo);
        }

        @Override
        public void onWeightA3(WeightData_A3 weightData_A3) {
            LogUtils2.logWithTag("onReceiveWeightData_A3", "WeightData_A3:" + weightData_A3.toString());
            WeightDeviceActivity.this.onDataReceived(weightData_A3.getDeviceId(), weightData_A3);
        }

        @Override
        public void onWeightA2(WeightData_A2 weightDataA2) {
            LogUtils2.logWithTag("onReceiveWeightDta_A2", "WeightData_A2:" + weightDataA2);
            WeightDeviceActivity.this.onDataReceived(weightDataA2.getDeviceId(), weightDataA2);
        }
    };


    /**
     * Ignores null readings; every other reading sets the syncing status on the UI thread, but
     * only WeightData_A3 carries the weight and impedance that calculateResult needs.
     */
    private void onDataReceived(final String deviceId, final Object reading) {
        if (reading == null) {
            return;
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LogUtils2.logReceived("LS接收到的数据:" + reading.toString());
                updateStatus("正在同步数据...", false);
                if (reading instanceof WeightData_A3) {
                    WeightData_A3 weightDataA3 = (WeightData_A3) reading;
                    calculateResult(weightDataA3.getWeight(), weightDataA3.getImpedance());
                }
            }
        });
    }

    /**
     * Posts weightResult's fields as form parameters when the network is up. On success it updates
     * the stored weight, shows the server's description, applies the returned state codes and
     * posts a TYPE_WEIGHT event; every other path re-enables start with an error message.
     */
    private void uploadWeight() {
        if (NetworkUtils.isConnected(hostActivity)) {
            mTvWeightDeviceHint.setText("数据正在上传中...");
            ApiHeaders.postWithHeaders("https://www.vitalscale.example/api/weight/device")
                    .addParams("userId", userId)
                    .addParams("vipId", vipId)
                    .addParams("serverAddress", UrlConstants.restServerFallbackUrl)
                    .addParams("uploadType", weightResult.getUploadType())
                    .addParams("weight", weightResult.getWeight())
                    .addParams("bf", weightResult.getBf())
                    .addParams("water", weightResult.getWater())
                    .addParams("muscle", weightResult.getMuscle())
                    .addParams("bone", weightResult.getBone())
                    .addParams("bmr", weightResult.getBmr())
                    .addParams("sfat", "")
                    .addParams("infat", weightResult.getInfat())
                    .addParams("bodyAge", weightResult.getBodyAge())
                    .addParams("grade", weightResult.getGrade())
                    .addParams("protein", weightResult.getProtein())
                    .addParams("muscleMass", weightResult.getMuscleMass())
                    .addParams("fatMass", weightResult.getFatMass())
                    .addParams("skeletalMuscle", weightResult.getSkeletalMuscle())
                    .addParams("fatControl", weightResult.getFatControl())
                    .addParams("muscularControl", weightResult.getMuscularControl())
                    .addParams("ffm", weightResult.getFfm())
                    .addParams("bodily", weightResult.getBodily())
                    .addParams("source", "30")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failed request shows the network failure text as both toast and
                            // status, with start enabled again.
                            ToastUtils.showResource(hostActivity, R.string.default_toast_net_request_failed);
                            updateStatus(getApplicationContext().getString(R.string.default_toast_net_request_failed), true);
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            LogUtils2.logWithTag("WeightDeviceActivity", "上传体重结果:" + response);
                            Gson gson = new Gson();
                            Type jsonType = new TypeToken<MBaseEntity<DeviceHomeEntity.WeightBean>>() {
                            }.getType();
                            MBaseEntity<DeviceHomeEntity.WeightBean> BasicEntity = gson.fromJson(response, jsonType);
                            // Only the code "200" counts as success; any other code shows the
                            // server's description.
                            if ("200".equals(BasicEntity.getCode())) {
                                DeviceHomeEntity.WeightBean result = BasicEntity.getDetail();
                                startEnabled = true;
                                // The uploaded weight becomes the reference for the next
                                // percentDiff check.
                                weight = weightResult.getWeight();
                                if (result != null) {
                                    updateStatus("测量结束，您的体重" + result.getDescription(), true);
                                    applyWeightBean(result);
                                    // This activity is itself a subscriber, so onRefreshEvent also
                                    // receives this event, stores weightResult as weightBean and
                                    // redraws it through refreshUi.
                                    EventBus.getDefault().post(new UpdateHealthDataEvent(UpdateHealthDataEvent.TypeEnum.TYPE_WEIGHT, weightResult, true));
                                } else {
                                    updateStatus("测量结束", true);
                                }
                            } else {
                                updateStatus(BasicEntity.getDescription(), true);
                            }
                        }
                    });
        } else {
            // With no connection nothing is sent, and the measurement is not kept for a later
            // retry.
            updateStatus(getApplicationContext().getString(R.string.connect_failuer_toast), true);
            ToastUtils.showResource(hostActivity, R.string.connect_failuer_toast);
        }
    }

    /**
     * Copies the server's description and state codes into weightResult, so the bean posted on
     * EventBus afterwards carries them, and updates the same icons refreshUi would.
     */
    private void applyWeightBean(DeviceHomeEntity.WeightBean result) {
        weightResult.setType(result.getType());
        weightResult.setDescription(result.getDescription());
        weightResult.setBfState(result.getBfState());
        weightResult.setBmiState(result.getBmiState());
        weightResult.setBodyAgeState(result.getBodyAgeState());
        weightResult.setBoneState(result.getBoneState());
        weightResult.setMuscleState(result.getMuscleState());
        weightResult.setWaterState(result.getWaterState());
        weightResult.setFfmState(result.getFfmState());
        weightResult.setMuscleMassState(result.getMuscleMassState());
        weightResult.setFatMassState(result.getFatMassState());
        weightResult.setProteinState(result.getProteinState());
        weightResult.setSkeletalMuscleState(result.getSkeletalMuscleState());
        weightResult.setBmrState(result.getBmrState());
        weightResult.setInfatState(result.getInfatState());

        setLevelIcon(result.getType(), mIvWeightLevel);
        setLevelIcon(result.getBfState(), mIvFatLevel);
        setLevelIcon(result.getBmiState(), mIvBmiLevel);
        setLevelIcon(result.getBodyAgeState(), mIvAgeLevel);
        setLevelIcon(result.getBoneState(), mIvSkeletonLevel);
        setLevelIcon(result.getMuscleState(), mIvMuscleLevel);
        setLevelIcon(result.getWaterState(), mIvWaterLevel);
        setLevelIcon(result.getFfmState(), mIvMinusFatLevel);
        setLevelIcon(result.getMuscleMassState(), mIvMuscleRateLevel);
        setLevelIcon(result.getFatMassState(), mIvFatRateLevel);
        setLevelIcon(result.getProteinState(), mIvProteinLevel);
        setLevelIcon(result.getSkeletalMuscleState(), mIvSkmLevel);
        setLevelIcon(result.getBmrState(), mIvMetabolismLevel);
        setLevelIcon(result.getInfatState(), mIvVisceralLevel);
    }

    /**
     * Maps state codes "0" to "5" to the normal, slightly off, low, high, perfect and very low
     * icons; null, empty or any other code hides the icon.
     */
    private void setLevelIcon(String state, ImageView iv) {
        iv.setVisibility(View.VISIBLE);
        switch (TextUtils.isEmpty(state) ? "" : state) {
            case "0":
                iv.setBackgroundResource(R.drawable.record_icon_normal);
                break;
            case "1":
                iv.setBackgroundResource(R.drawable.record_icon_pian);
                break;
            case "2":
                iv.setBackgroundResource(R.drawable.record_icon_small);
                break;
            case "3":
                iv.setBackgroundResource(R.drawable.record_icon_big);
                break;
            case "4":
                iv.setBackgroundResource(R.drawable.record_icon_perfect);
                break;
            case "5":
                iv.setBackgroundResource(R.drawable.record_icon_ultralow);
                break;
            default:
                iv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Writes the member profile to scale types "01" and "02" only; other types get nothing. Height
     * and weight are parsed from the profile strings, the unit is kilograms, the athlete flag is
     * off with activity level 3, and the result of verify is only logged.
     */
    private void writeUserInfo(LsDeviceInfo mLsDeviceInfo) {
        if (mLsDeviceInfo == null) {
            return;
        }
        if ("02".equalsIgnoreCase(mLsDeviceInfo.getDeviceType()) || "01".equalsIgnoreCase(mLsDeviceInfo.getDeviceType())) {
            WeightUserInfo mWeightUserInfo = new WeightUserInfo();
            mWeightUserInfo.setAge(age);
            mWeightUserInfo.setHeight(Float.parseFloat(height));
            mWeightUserInfo.setWeight(Float.parseFloat(weight));
            mWeightUserInfo.setUnit(WeightUnit.UNIT_KG);
            mWeightUserInfo.setSex(gender);
            mWeightUserInfo.setAthlete(false);
            mWeightUserInfo.setAthleteActivityLevel(3);
            mWeightUserInfo.setDeviceId(mLsDeviceInfo.getMacAddress());
            LogUtils2.logWithTag("WeightDeviceActivity", "体脂秤写入用户基础数据:" + BleManager.getInstance().verify(mWeightUserInfo));
        }
    }

    /**
     * Initialises the BLE manager once, checks the profile ranges, then starts a scan only when
     * BLE is supported, Bluetooth is on and the manager is idle.
     */
    private void startScan() {
        if (!BleManager.getInstance().isReady()) {
            BleManager.getInstance().initialize(getApplicationContext());
            BleManager.getInstance().setContext(getApplicationContext());
        }

        // These range checks only set a hint and do not stop the scan. Height is rounded first, so
        // "99.6" counts as 100 and passes, while "99.4" triggers the too-low message.
        if (age > 80 || age < 10) {
            mTvWeightDeviceHint.setText(R.string.ky_str_physique_age_scope);
        } else if (Math.round(Float.parseFloat(height)) < 100) {
            mTvWeightDeviceHint.setText(getResources().getString(R.string.ky_str_physique_height_bottom));
        } else if (Math.round(Float.parseFloat(height)) > 220) {
            mTvWeightDeviceHint.setText(getResources().getString(R.string.ky_str_physique_height_top));
        }
        LogUtils2.logWithTag("WeightDeviceActivity", "搜索设备");
        if (BleManager.getInstance().isSupported()) {
            if (BleManager.getInstance().isBluetoothEnabled()) {
                // A manager that is not FREE is busy with another device, so the user is asked to
                // disconnect it instead of starting a scan.
                if (ManagerState.FREE == BleManager.getInstance().getFilter()) {
                    mPbWeightRotate.setVisibility(View.VISIBLE);
                    mPbWeightRotate.startRotate();
                    updateStatus("搜索中...", false);
                    // When scanDevices returns false, the scan is stopped and start is re-enabled.
                    if (!BleManager.getInstance().scanDevices(searchCallback, deviceTypes, ScanOptions.ALL)) {
                        resetStatus("蓝牙不可用,请检查蓝牙设置", true);
                    }
                } else {
                    ToastUtils.showText(this, "请先断开其他蓝牙设备!");
                }
            } else {
                // With Bluetooth off, the system enable request is shown; a RESULT_OK answer
                // reaches onActivityResult, which scans again.
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The enable-Bluetooth request is launched before Android 12, or when
                // BLUETOOTH_CONNECT is granted. Otherwise nothing happens here.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    this.startActivityForResult(enableBtIntent,
                            REQUEST_CODE_BLUETOOTH);
                }
            }
        } else {
            ToastUtils.showResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
        }
    }

    /**
     * Reuses a still-connected selected device by re-registering the data callback and prompting
     * the user to step on; otherwise it scans, but only while startEnabled is true, so taps during
     * a search or connection are ignored.
     */
    private void startMeasure() {
        if (selectedDevice != null) {
            if (BleManager.getInstance().getDevice(selectedDevice.getMacAddress()) == ConnectionState.CONNECTED_SUCCESS) {
                updateStatus("请上秤...", false);
                mPbWeightRotate.setVisibility(View.VISIBLE);
                mPbWeightRotate.startRotate();
                BleManager.getInstance().registerDataCallback(connectCallback);
                return;
            } else if (startEnabled) {
                startScan();
                return;
            }
        } else {
            if (startEnabled) {
                startScan();
            }
        }
    }

    /**
     * Stops any running scan before updating the status, so each message set here also ends the
     * search.
     */
    private void resetStatus(String strContent, boolean enableStart) {
        BleManager.getInstance().stopScan();
        updateStatus(strContent, enableStart);
    }

    /**
     * On "complete" it opens the member edit screen with userId passed as vipUserId; the updated
     * profile returns through a TYPE_UPDATE_USERINFO event.
     */
    private void showPerfectInfoDialog() {
        if (dialog == null) {
            dialog = new com.flyco.dialog.widget.NormalDialog(this);
            dialog.isTitleShow(false)
                    .content("\n请先完善该用户的身高、体重、性别、年龄数据\n")
                    .contentGravity(Gravity.START)
                    .cornerRadius(10.0F)
                    .btnNum(2)
                    .btnText("取消", "去完善")
                    .btnTextColor(ContextCompat.getColor(this, R.color.ky_color_7a7a7a),
                            ContextCompat.getColor(this, R.color.ky_theme_color))
                    .setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    }, new com.flyco.dialog.listener.OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            Intent intent = new Intent(WeightDeviceActivity.this, AlertMemberInfoActivity.class);
                            intent.putExtra("vipUserId", userId);
                            intent.putExtra("vipId", vipId);
                            startActivity(intent);
                        }
                    });
        }
        dialog.show();
    }

    /**
     * A denial on Android 12 and later ends the flow silently, with no toast.
     */
    private void onScanPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            startMeasure();
        }
    }

    /**
     * Below Android 12 a denial shows a toast asking for the permission.
     */
    private void onLocationPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            startMeasure();
        } else {
            ToastUtils.showText(this, getString(R.string.str_open_bluetooth_permission));
        }
    }

    /**
     * Built fresh for each reading and shows percentDiff in its text; cancel discards the
     * measurement and confirm uploads it unchanged.
     */
    private void showFluctuationDialog() {
        SimpleAlertDialog dialog = new SimpleAlertDialog(hostActivity);
        dialog.setTitle("结果值波动提醒");
        dialog.setContent("您本次体重测量结果和上次相差>" + percentDiff + "%！");
        dialog.setCancelText("取消上传");
        dialog.setConfirmText("确定上传");
        dialog.setCancelVisible(true);
        dialog.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog clicked) {
                dialog.dismiss();
                // Going back to the start prompt also stops any scan and re-enables start.
                resetStatus("点击开始,立即测量", true);
            }
        });
        dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog clicked) {
                dialog.dismiss();
                uploadWeight();
            }
        });
        // Skipped while the activity is finishing, so a reading that arrives during shutdown is
        // neither shown nor uploaded.
        if (!hostActivity.isFinishing()) dialog.show();
    }

    /**
     * On CONNECTED_SUCCESS the step-on prompt is set first and then replaced when the manager is
     * still pairing, searching or updating firmware; the last two also stop the scan. Failed and
     * disconnected states re-enable start.
     */
    private void onConnectStateUi(final ConnectionState state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == ConnectionState.CONNECTED_SUCCESS) {
                    ManagerState managerStatus = BleManager.getInstance().getFilter();
                    LogUtils2.logStatus("getLsBleManagerStatus=" + managerStatus.toString());
                    updateStatus("请上秤...", false);
                    if (managerStatus == ManagerState.DEVICE_PAIR) {
                        updateStatus("设备配对中...", false);
                    } else if (managerStatus == ManagerState.DEVICE_SEARCH) {
                        resetStatus("搜索中...", false);
                    } else if (managerStatus == ManagerState.UPGRADE_FIRMWARE_VERSION) {
                        resetStatus("设备正在更新...", false);
                    }
                } else if (state == ConnectionState.CONNECTED_FAILED) {
                    updateStatus("连接失败,请重试", true);
                } else if (state == ConnectionState.CONNECTING) {
                    updateStatus("设备连接中...", false);
                } else if (state == ConnectionState.DISCONNECTED) {
                    updateStatus("蓝牙已断开,请重新连接", true);
                }
            }
        });
    }

    /**
     * Only the Bluetooth-enable request with RESULT_OK restarts the scan; a refusal leaves the
     * screen as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BLUETOOTH && resultCode == Activity.RESULT_OK) {
            LogUtils2.logWithTag("WeightDeviceActivity", "onActivityResult");
            ToastUtils.showText(this, "蓝牙开启");
            startScan();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume; it is used as the context for network checks and dialogs.
        hostActivity = this;
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initViews. The BLE manager is stopped and released only
        // when it was initialised.
        EventBus.getDefault().unregister(this);
        if (BleManager.getInstance().isReady()) {
            BleManager.getInstance().stopScan();
            BleManager.getInstance().release();
        }
        hostActivity = null;
        super.onDestroy();
    }

    /**
     * TYPE_WEIGHT replaces the displayed bean; TYPE_UPDATE_USERINFO merges the edited profile and
     * recomputes the derived fields; other tags are ignored.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(UpdateHealthDataEvent event) {
        if (event == null) return;
        LogUtils2.logInfo("WeightDeviceActivity", "EventBus刷新:" + event.getTag());
        Object params = event.getData();
        switch (event.getTag()) {
            case TYPE_WEIGHT:
                if (params != null) {
                    // The event data must be a WeightBean for this tag; a null payload leaves the
                    // screen unchanged.
                    weightBean = (DeviceHomeEntity.WeightBean) params;
                    refreshUi();
                }
                break;
            case TYPE_UPDATE_USERINFO:
                // When fetchCustomer has not loaded customer, the updated profile is used instead. It
                // copies the four profile fields and then re-derives age, gender and height.
                CustomerEntity mCustomer = (CustomerEntity) params;
                if (customer == null) customer = mCustomer;
                customer.setWeight(mCustomer.getWeight());
                customer.setHeight(mCustomer.getHeight());
                customer.setBirthday(mCustomer.getBirthday());
                customer.setSex(mCustomer.getSex());
                // Set to true before loadUserData so that any field still empty clears it again.
                profileComplete = true;
                loadUserData();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the member profile by hxUsername and vipId. A "success" status fills customer and the
     * derived fields; other statuses only show the error message, and a transport error marks the
     * profile incomplete.
     */
    private void fetchCustomer() {
        OkHttpUtils
                .get()
                .url(UrlConstants.vipUserInfoUrl)
                .addParams("hxUsername", userId)
                .addParams("vipId", vipId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        // After a failed request the start button shows the profile dialog instead
                        // of scanning.
                        profileComplete = false;
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        LogUtils2.logInfo("WeightDeviceActivity", "患者:" + userId + "信息:" + response);
                        Gson gson = new Gson();
                        Type jsonType = new TypeToken<BasicEntity<CustomerEntity>>() {
                        }.getType();
                        BasicEntity<CustomerEntity> basicEntity = gson.fromJson(response, jsonType);
                        if ("success".equals(basicEntity.getStatus())) {
                            customer = basicEntity.getData();
                            loadUserData();
                        } else {
                            ToastUtils.showText(getApplicationContext(), basicEntity.getErrorMsg());
                        }
                    }
                });
    }

    @Override
    protected void initViews() {
        // Binding must come after setContentView, and EventBus registration before the profile
        // request, so events from other screens are caught from the start.
        setContentView(R.layout.activity_weight_device);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        userId = getIntent().getStringExtra("userId");
        vipId = getIntent().getStringExtra("vipId");
        // The optional "bean" extra is drawn by the refreshUi call at the end of initData.
        Serializable serializable = getIntent().getSerializableExtra("bean");
        if (serializable != null) {
            weightBean = (DeviceHomeEntity.WeightBean) serializable;
        }

        fetchCustomer();
        initData();
    }

    /**
     * Sets the title and back action, fixes the scale types used as the scan filter, and draws any
     * bean passed in.
     */
    @Override
    protected void initData() {
        application = KYunHealthApplication.getInstance();
        mActionBar.setTitle(R.string.weight_title);

        mActionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View backView) {
                finish();
            }

            @Override
            public int getBackIcon() {
                return -1;
            }
        });

        deviceTypes = new ArrayList<>();
        deviceTypes.add(DeviceType.FAT_SCALE);
        deviceTypes.add(DeviceType.WEIGHT_SCALE);
        refreshUi();
    }

    /**
     * Copies the profile strings from customer and derives gender, age and heightMeters. Each
     * empty field clears profileComplete, and unparsable values fall back rather than throw.
     */
    private void loadUserData() {
        birthday = customer.getBirthday();
        height = customer.getHeight();
        // The flag is cleared here, or by a failed profile request. Any empty field marks the
        // profile incomplete.
        if (TextUtils.isEmpty(customer.getSex())) {
            profileComplete = false;
        } else {
            // Sex "1" maps to MALE and any other non-empty value to FEMALE.
            gender = TextUtils.equals(customer.getSex(), "1") ? Gender.MALE : Gender.FEMALE;
        }
        weight = customer.getWeight();
        if (TextUtils.isEmpty(weight)) {
            profileComplete = false;
        }
        if (TextUtils.isEmpty(birthday)) {
            profileComplete = false;
        } else {
            try {
                age = DateUtil.getAge(birthday);
            } catch (Exception e) {
                // An unparsable birthday gives age 0, which the metabolism images and the scan
                // range check treat as a real age.
                age = 0;
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(height)) {
            profileComplete = false;
        } else {
            try {
                // "170" gives about 1.70 m. If BigDecimal rejects the text, Double.parseDouble is
                // tried with the same 0.01 factor.
                heightMeters = new BigDecimal(height).multiply(new BigDecimal(0.01)).doubleValue();
            } catch (Exception e) {
                heightMeters = Double.parseDouble(height) * 0.01;
                e.printStackTrace();
            }
        }
    }
}
