/*
 * Shows one customer's latest health measurements as a grid of cards, each with a RoundProgressBar
 * ring, a level label and value labels, and opens an entry or detail screen when a card is tapped.
 * initView reads the customer from the launching intent, registers for EventBus, fills the header
 * and colours in setupViews and then calls loadHealthData. loadHealthData fetches every
 * measurement in one request and hands the result to showHealthData, which calls one show method
 * per card. Each show method caches its bean only when the bean carries a type code, and
 * onViewClicked passes these cached beans to the detail screens. UpdateHealthDataEvent posts later
 * refresh single cards through the same show methods, or reload everything.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYHealthWebViewActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.CustomerEntity;
import com.obletia.doctor.entity.DeviceHomeEntity;
import com.obletia.doctor.entity.MBaseEntity;
import com.obletia.doctor.entity.UpdateHealthDataEvent;
import com.obletia.doctor.utils.ApiHeaders;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.RoundProgressBar;
import com.zhy.http.okhttp.callback.StringCallback;

import com.obletia.doctor.ui.ApiConstants;
import com.flyco.dialog.listener.OnBtnClickL;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备检测
 */
public class DeviceHomeActivity extends BaseActivity {
  /**
   * Bound by ButterKnife.bind in initView, so none of these views may be touched before that call;
   * the show methods rewrite their text, text colour and ring state on every load or event.
   */
  @BindView(R.id.actionbar)
  ActionBar mActionbar;
  @BindView(R.id.iv_userInfo_avater)
  ImageView mIvUserInfoAvater;
  @BindView(R.id.tv_userInfo_bed)
  TextView mTvUserInfoBed;
  @BindView(R.id.tv_userInfo_info)
  TextView mTvUserInfoInfo;
  @BindView(R.id.tv_dh_br)
  TextView mTvDhBR;
  @BindView(R.id.tv_dh_br_level)
  TextView mTvDhBRLevel;
  @BindView(R.id.tv_dh_waist)
  TextView mTvDhWaist;
  @BindView(R.id.tv_dh_waist_range)
  TextView mTvDhWaistRange;
  @BindView(R.id.tv_dh_waist_level)
  TextView mTvDhWaistLevel;
  @BindView(R.id.tv_dh_weight)
  TextView mTvDhWeight;
  @BindView(R.id.tv_dh_weight_bmi)
  TextView mTvDhWeightBmi;
  @BindView(R.id.tv_dh_weight_bf)
  TextView mTvDhWeightBf;
  @BindView(R.id.tv_dh_weight_level)
  TextView mTvDhWeightLevel;
  @BindView(R.id.tv_dh_bp_level)
  TextView mTvDhBpLevel;
  @BindView(R.id.tv_dh_bp_low)
  TextView mTvDhBpLow;
  @BindView(R.id.tv_dh_bp_high)
  TextView mTvDhBpHigh;
  @BindView(R.id.tv_dh_bp_pulse)
  TextView mTvDhBpPulse;
  @BindView(R.id.tv_dh_bo_level)
  TextView mTvDhBoLevel;
  @BindView(R.id.tv_dh_bo_spo2)
  TextView mTvDhBoSpo2;
  @BindView(R.id.tv_dh_bo_pr)
  TextView mTvDhBoPr;
  @BindView(R.id.tv_dh_bo_pi)
  TextView mTvDhBoPi;
  @BindView(R.id.tv_dh_pulse)
  TextView mTvDhPulse;
  @BindView(R.id.tv_dh_pulse_level)
  TextView mTvDhPulseLevel;
  @BindView(R.id.tv_dh_temp)
  TextView mTvDhTemp;
  @BindView(R.id.tv_dh_temp_range)
  TextView mTvDhTempRange;
  @BindView(R.id.tv_dh_temp_level)
  TextView mTvDhTempLevel;
  @BindView(R.id.tv_dh_bs_level)
  TextView mTvDhBsLevel;
  @BindView(R.id.tv_dh_bs_after)
  TextView mTvDhBsAfter;
  @BindView(R.id.tv_dh_bs_limosis)
  TextView mTvDhBsLimosis;
  @BindView(R.id.tv_dh_ua)
  TextView mTvDhUa;
  @BindView(R.id.tv_dh_ua_level)
  TextView mTvDhUaLevel;
  @BindView(R.id.tv_dh_ua_range)
  TextView mTvDhUaRange;
  @BindView(R.id.tv_dh_bl_tc)
  TextView mTvDhBlTc;
  @BindView(R.id.tv_dh_bl_tg)
  TextView mTvDhBlTg;
  @BindView(R.id.tv_dh_bl_ldl)
  TextView mTvDhBlLdl;
  @BindView(R.id.tv_dh_bl_hdl)
  TextView mTvDhBlHdl;
  @BindView(R.id.tv_dh_bl_level)
  TextView mTvDhBlLevel;
  @BindView(R.id.pb_dh_pulse)
  RoundProgressBar mPbDhPulse;
  @BindView(R.id.pb_dh_bs)
  RoundProgressBar mPbDhBs;
  @BindView(R.id.pb_dh_bo)
  RoundProgressBar mPbDhBo;
  @BindView(R.id.pb_dh_bp)
  RoundProgressBar mPbDhBp;
  @BindView(R.id.pb_dh_weight)
  RoundProgressBar mPbDhWeight;
  @BindView(R.id.pb_dh_waist)
  RoundProgressBar mPbDhWaist;
  @BindView(R.id.pb_dh_bl)
  RoundProgressBar mPbDhBl;
  @BindView(R.id.pb_dh_br)
  RoundProgressBar mPbDhBR;
  @BindView(R.id.pb_dh_ua)
  RoundProgressBar mPbDhUa;
  @BindView(R.id.pb_dh_temp)
  RoundProgressBar mPbDhTemp;
  @BindView(R.id.pb_dh_sleepker)
  RoundProgressBar mPbSleepker;
  @BindView(R.id.tv_dh_sleepker)
  TextView mTvSleepker;
  @BindView(R.id.tv_dh_sleepker_out)
  TextView mTvSleepkerOut;
  @BindView(R.id.tv_dh_sleepker_awake)
  TextView mTvSleepkerAwake;
  @BindView(R.id.tv_dh_sleepker_level)
  TextView mTvSleepkerLevel;

  /**
   * Application singleton, set in initView before setupViews and loadHealthData, which use it to
   * store the customer name and read the org id sent with the request.
   */
  private KYunHealthApplication app;
  /**
   * Customer read from the "user" extra; it supplies the header text, the avatar and both ids used
   * in requests and intents.
   */
  private CustomerEntity customer;

  /**
   * Resolved once in setupViews; every show method and colour helper reads them, so setupViews
   * must run before any data is shown or an int field left at 0 would be used as the colour.
   */
  private int colorNormal, colorBlue, colorOrange, colorRed,colorGray;
  /**
   * Last shown beans, stored by the show methods only when the bean has a non-empty type code.
   * onViewClicked passes several of them to detail screens, and onRefreshEvent copies normal
   * ranges from them. A field stays null until a measured value arrives.
   */
  private DeviceHomeEntity.TemperatureBean temperatureBean;
  private DeviceHomeEntity.WeightBean weightBean;
  private DeviceHomeEntity.BloodPressBean bloodPressBean;
  private DeviceHomeEntity.BloodSugarBean bloodSugarBean;
  private DeviceHomeEntity.BloodLipidBean bloodLipidBean;
  private DeviceHomeEntity.HbA1cBean hbA1cBean;
  private DeviceHomeEntity.BloodOxygenBean bloodOxygenBean;
  private DeviceHomeEntity.EcgBean ecgBean;
  private DeviceHomeEntity.UricAcidBean uricAcidBean;
  private DeviceHomeEntity.WaistLineBean waistLineBean;
  private DeviceHomeEntity.SleepkerBean sleepBean;

  @Override
  protected void initView() {
    // Order matters: the layout is set and bound before any view is used, and the ids and the app
    // reference are set before setupViews and loadHealthData read them.
    setContentView(R.layout.activity_device_home);
    ButterKnife.bind(this);
    // Matched by unregister in onDestroy; the Subscribe annotation makes events arrive on the main
    // thread, so onRefreshEvent can touch views directly.
    EventBus.getDefault().register(this);
    Bundle bundle = getIntent().getExtras();
    // The launching intent must carry a Serializable CustomerEntity under "user"; without extras
    // getExtras returns null and this line throws.
    customer = (CustomerEntity) bundle.getSerializable("user");
    userId = customer.getUserId();
    vipId = customer.getId();
    this.app = KYunHealthApplication.getInstance();

    setupViews();
    loadHealthData();
  }

  @Override
  protected void onDestroy() {
    // Unregisters before the activity is destroyed so EventBus holds no reference to it and sends
    // no further events to its views.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  //EventBus更新健康测量数据
  @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
  public void onRefreshEvent(UpdateHealthDataEvent event) {
    // Handles one changed measurement by redrawing only the matching card through the same show
    // method used after a full load; a null payload leaves that card as it is.
    if (event != null) {
      LogUtils.info("DeviceHomeActivity", "EventBus刷新:" + event.getTag());
      Object data = event.getData();
      // The tag picks the bean class to cast to, so the payload must be the bean type that belongs
      // to the tag, or the cast throws ClassCastException.
      switch (event.getTag()) {
        case TYPE_TEMPERATURE:
          if (data != null) {
            DeviceHomeEntity.TemperatureBean b = (DeviceHomeEntity.TemperatureBean) data;
            // The posted bean takes its normal range from the bean cached at the last server load.
            // Without it showTemperature would fall back to the default range string instead of
            // the range the server sent.
            if (temperatureBean != null){
              b.setNormalRange(temperatureBean.getNormalRange());
            }
            showTemperature(b);
          }
          break;
        case TYPE_WEIGHT:
          if (data != null) {
            DeviceHomeEntity.WeightBean b = (DeviceHomeEntity.WeightBean) data;
            showWeight(b);
          }
          break;
        case TYPE_URICACID:
          if (data != null) {
            DeviceHomeEntity.UricAcidBean b = (DeviceHomeEntity.UricAcidBean) data;
            // Same range carry-over as temperature, so showUricAcid keeps the server range instead
            // of its default string resource.
            if (uricAcidBean != null){
              b.setNormalRange(uricAcidBean.getNormalRange());
            }
            showUricAcid(b);
          }
          break;
        case TYPE_BLOODPRESS:
          if (data != null) {
            DeviceHomeEntity.BloodPressBean b = (DeviceHomeEntity.BloodPressBean) data;
            showBloodPress(b);
          }
          break;
        case TYPE_BLOODSUGAR:
          if (data != null) {
            DeviceHomeEntity.BloodSugarBean b = (DeviceHomeEntity.BloodSugarBean) data;
            showBloodSugar(b);
          }
          break;
        case TYPE_BLOODLIPID:
          if (data != null) {
            DeviceHomeEntity.BloodLipidBean b = (DeviceHomeEntity.BloodLipidBean) data;
            showBloodLipid(b);
          }
          break;
        case TYPE_BLOODOXYGEN:
          if (data != null) {
            DeviceHomeEntity.BloodOxygenBean b = (DeviceHomeEntity.BloodOxygenBean) data;
            showBloodOxygen(b);
          }
          break;
        case TYPE_ECG:
          if (data != null) {
            DeviceHomeEntity.EcgBean b = (DeviceHomeEntity.EcgBean) data;
            showEcg(b);
          }
          break;
        case TYPE_WAISTLINE:
          if (data != null) {
            DeviceHomeEntity.WaistLineBean b = (DeviceHomeEntity.WaistLineBean) data;
            // showWaistLine writes the range text as given with no default, so without this copy
            // the range label would be set from whatever the posted bean holds.
            if (waistLineBean != null){
              b.setNormalRange(waistLineBean.getNormalRange());
            }
            showWaistLine(b);
          }
          break;
        case TYPE_BLOODRED:
          if (data != null) {
            DeviceHomeEntity.HbA1cBean b = (DeviceHomeEntity.HbA1cBean) data;
            showHbA1c(b);
          }
          break;
        // A changed user profile may change the whole result, so the full request is repeated
        // instead of one card being redrawn.
        case TYPE_UPDATE_USERINFO:
          loadHealthData();
          break;
      }

    }
  }

  /**
   * Both ids come from the customer in initView; they form the request path, go into every detail
   * intent and are passed to the complete-info screen.
   */
  private String vipId;
  private String userId;
  /**
   * Created on first need in showCompleteInfoDialog and reused after that.
   */
  private NormalDialog infoDialog;

  /**
   * Fills the header from the customer and resolves the colours every card uses; it has to run
   * before loadHealthData shows any data.
   */
  @Override
  protected void setupViews() {
    mActionbar.setTitle("健康检测");
    mActionbar.setBackAction(new ActionBar.Action() {
      @Override
      public int getDrawable() {
        return -1;
      }

      @Override
      public void performAction(View v) {
        finish();
      }
    });
    String name = "";
    // The real name wins; the nickname is used only when the real name is empty.
    if (TextUtils.isEmpty(customer.getRealName())) {
      name = customer.getNickName();
    } else {
      name = customer.getRealName();
    }
    // Stores the display name on the application so that other screens can read it.
    this.app.setCustomerName(name);
    StringBuilder builder = new StringBuilder(name);
    if (!TextUtils.isEmpty(customer.getSex())) {
      if (TextUtils.equals("1", customer.getSex())) {
        builder.append("　");
        builder.append("男");
      } else {
        builder.append("　");
        builder.append("女");
      }
    }
    if (!TextUtils.isEmpty(customer.getAge())) {
      builder.append("　");
      builder.append(customer.getAge());
      builder.append("岁");
    }
    mTvUserInfoInfo.setText(builder.toString());
    // The bed label is always hidden on this screen.
    mTvUserInfoBed.setVisibility(View.GONE);
    ImageLoader.loadHeadImage(this, customer.getUserPhotoUrl(), mIvUserInfoAvater);
    // Colour ints are resolved once here instead of in each show method.
    colorNormal = ContextCompat.getColor(DeviceHomeActivity.this, R.color.ky_color_69CF31);
    colorBlue = ContextCompat.getColor(DeviceHomeActivity.this, R.color.ky_color_0091ff);
    colorOrange = ContextCompat.getColor(DeviceHomeActivity.this, R.color.ky_color_ffa500);
    colorRed = ContextCompat.getColor(DeviceHomeActivity.this, R.color.ky_color_fc5e3f);
    colorGray = ContextCompat.getColor(DeviceHomeActivity.this, R.color.ky_color_959595);
  }

  /**
   * 加载数据
   */
  private void loadHealthData() {
    // The loading dialog is closed in both onError and onResponse, so every path through the
    // callback dismisses it.
    LoadingDialog.show(this, "加载中...", true, false, "1");
    // Missing ids are sent as "-1"
    ApiHeaders.getWithHeaders(String.format("https://www.health.example/api/everyDay/%s/%s",
        TextUtils.isEmpty(userId) ? "-1" : userId, !TextUtils.isEmpty(vipId) ? vipId : "-1"))
        .addParams("serverAddress", ApiConstants.SERVER_ADDRESS)
        .addParams("orgId", app.getOrgId()).build()
        .connTimeOut(60000 * 2)
        .writeTimeOut(60000 * 2)
        .readTimeOut(60000 * 2)
        .execute(new StringCallback() {

          @Override
          public void onError(Call call, Exception e, int id){
            // A network or transport failure only shows a toast with the exception message; the
            // cards keep whatever they showed before.
            LoadingDialog.dismiss();
            ToastUtils.show(getBaseContext(), ("失败:" + e.getMessage()));
            e.printStackTrace();
          }

          @Override
          public void onResponse(String response, int id){
            LoadingDialog.dismiss();
            LogUtils.debug("DeviceHomeActivity", "健康测量首页:" + response);
            MBaseEntity<DeviceHomeEntity> entity;
            try {
              // The body is parsed into a generic wrapper with a code, a description and a
              // DeviceHomeEntity detail; TypeToken keeps the generic type so Gson can build the
              // detail.
              entity = new Gson().fromJson(response, new TypeToken<MBaseEntity<DeviceHomeEntity>>() {
              }.getType());
            } catch (JsonParseException ex) {
              ex.printStackTrace();
              entity = null;
            }
            // Gson returns null for an empty body. Malformed JSON is treated the same way.
            if (entity == null) {
              ToastUtils.showRes(getBaseContext(), R.string.default_toast_server_back_error);
            } else {
              // Only the code "200" counts as success; any other code goes on to the description
              // checks.
              if ("200".equals(entity.getCode())) {
                DeviceHomeEntity e = entity.getDetail();
                // A success with no detail shows a toast and leaves the cards as they were.
                if (e != null) {
                  showHealthData(e);
                } else {
                  ToastUtils.show(getBaseContext(), "查询数据失败");
                }
              } else {
                String description = entity.getDescription();
                if (TextUtils.isEmpty(description)){
                  ToastUtils.show(getBaseContext(), "查询数据失败");
                } else {
                  // A description containing 完善 opens the dialog that leads to the profile screen;
                  // any other non-empty description is shown as a toast as it stands.
                  if (description.contains("完善")) {
                    showCompleteInfoDialog(description);
                  } else {
                    ToastUtils.show(getBaseContext(), description);
                  }
                }
              }
            }
          }
        });
  }

  /**
   * Calls each card's show method in turn. Each one takes a null bean and resets its card to the
   * 未測 state, so a measurement missing from the response clears whatever that card showed before.
   * Each method catches its own exceptions, so one failing card does not stop the ones after it.
   */
  private void showHealthData(DeviceHomeEntity e){
      showTemperature (e.getTemperature ());
      showBloodPress(e.getBloodPress());
      showBloodSugar(e.getBloodSugar());
      showBloodOxygen(e.getBloodOxygen());
      showUricAcid(e.getUricAcid());
      showBloodLipid(e.getBloodLipid());
      showEcg(e.getEcgBean());
      showWeight(e.getWeight());
      showWaistLine(e.getWaistLine());
      showHbA1c(e.getHbA1c());
      showSleep(e.getSleepReport());
  }

  /**
   * Builds the dialog on its first call only, so the text passed in is used just that first time
   * and later calls reshow the first text. The second button closes the dialog and opens
   * AlertMemberInfoActivity with both ids.
   */
  private void showCompleteInfoDialog(String des){
      if (infoDialog == null) {
        infoDialog = new NormalDialog(DeviceHomeActivity.this);
        infoDialog.isTitleShow (false)
            .content("\n"+des+"\n")
            .contentGravity(Gravity.START)
            .cornerRadius(10).btnNum(2)
            .btnText("取消", "去完善")
            .btnTextColor(ContextCompat.getColor(DeviceHomeActivity.this, R.color.ky_color_7a7a7a),
                ContextCompat.getColor(DeviceHomeActivity.this, R.color.ky_theme_color))
            .setOnBtnClickL(new OnBtnClickL() {
              @Override
              public void onBtnClick() {
                infoDialog.dismiss();
              }
            }, new OnBtnClickL() {
              @Override
              public void onBtnClick() {
                infoDialog.dismiss();
                Intent intent = new Intent(DeviceHomeActivity.this, AlertMemberInfoActivity.class);
                intent.putExtra("vipUserId", userId);
                intent.putExtra("vipId", vipId);
                startActivity(intent);
              }
            });
      }
      infoDialog.show();

  }

  /**
   * Colours one blood lipid value from its own code: "1" uses the normal colour, "2" orange, "3"
   * red, and any other string blue. This is a different code set from the card level codes, where
   * "0" means normal.
   */
  private void setLevelColor(String type, TextView textView) {
      switch (type) {
        case "1":
          textView.setTextColor(colorNormal);
          break;
        case "2":
          textView.setTextColor(colorOrange);
          break;
        case "3":
          textView.setTextColor(colorRed);
          break;
        default:
          textView.setTextColor(colorBlue);
      }
  }

  /**
   * Fills the blood lipid card with the four values. When the type is empty the label shows 未测 and
   * the ring is set to 0; otherwise the card is cached, type "0" is shown as 正常 in the normal
   * colour, any other type as 异常 in red, and the ring animates to a fixed 78f.
   */
  private void showBloodLipid(DeviceHomeEntity.BloodLipidBean b) {
    try {
      if (b == null) {
        mTvDhBlTc.setText("");
        mTvDhBlTg.setText("");
        mTvDhBlLdl.setText("");
        mTvDhBlHdl.setText("");

        mTvDhBlLevel.setText("未测");
        mTvDhBlLevel.setTextColor(getResources().getColor(R.color.homePage_959595));
        mPbDhBl.setPercent(0);
        return;
      }
      String type = b.getType();
      mTvDhBlTc.setText(b.getTc());
      mTvDhBlTg.setText(b.getTg());
      mTvDhBlLdl.setText(b.getLdl());
      mTvDhBlHdl.setText(b.getHdl());

      if (TextUtils.isEmpty(type)) {
        mTvDhBlLevel.setText("未测");
        mPbDhBl.setPercent(0);
      } else {
        bloodLipidBean = b;
        if (TextUtils.equals("0", type)) {
          mTvDhBlLevel.setText("正常");
          mTvDhBlLevel.setTextColor(colorNormal);
          mPbDhBl.setFgColor(colorNormal);
        } else {
          mTvDhBlLevel.setText("异常");
          mTvDhBlLevel.setTextColor(colorRed);
          mPbDhBl.setFgColor(colorRed);
        }
        mPbDhBl.setAnimPercent(78f);
      }
      // Each value is coloured from its own type code, apart from the card level, so for example
      // tc can be red while the card reads 正常.
      setLevelColor(b.getTcType(), mTvDhBlTc);
      setLevelColor(b.getTgType(), mTvDhBlTg);
      setLevelColor(b.getLdlType(), mTvDhBlLdl);
      setLevelColor(b.getHdlType(), mTvDhBlHdl);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Shows the blood oxygen values and the server description. An empty type sets the label to 未测
   * in gray with the ring at 0; type "0", "1" or "2" caches the bean and colours the card through
   * setBloodOxygenColor.
   */
  private void showBloodOxygen(DeviceHomeEntity.BloodOxygenBean b) {
    try {
      if (b == null) {
        mTvDhBoLevel.setTextColor(getResources().getColor(R.color.homePage_959595));
        mTvDhBoLevel.setText("未测");
        mPbDhBo.setPercent(0);
        return;
      }
      String type = b.getType();
      mTvDhBoSpo2.setText(b.getSpo2());
      mTvDhBoPr.setText(b.getPr());
      mTvDhBoPi.setText(b.getPi());
      // The level label shows the server description, and it is replaced with 未测 below when no
      // type code is present.
      mTvDhBoLevel.setText(b.getDescription());
      if (StringUtils.isEmpty(type)) {
        mTvDhBoLevel.setTextColor(getResources().getColor(R.color.homePage_959595));
        mTvDhBoLevel.setText("未测");
        mPbDhBo.setPercent(0);
      } else {
        bloodOxygenBean = b;
        if (TextUtils.equals("0", type)) {
          setBloodOxygenColor(colorNormal);
        } else if (TextUtils.equals("1", type)) {
          setBloodOxygenColor(colorOrange);
        } else if (TextUtils.equals("2", type)) {
          setBloodOxygenColor(colorBlue);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Works like showBloodOxygen but for blood pressure, with four type codes: "0" normal, "1"
   * orange, "2" blue and "3" red.
   */
  private void showBloodPress(DeviceHomeEntity.BloodPressBean b) {
    try {
      if (b == null) {
        mTvDhBpPulse.setText("");
        mTvDhBpHigh.setText("");
        mTvDhBpLow.setText("");
        mTvDhBpLevel.setText("未测");
        mPbDhBp.setPercent(0);
        mTvDhBpLevel.setTextColor(getResources().getColor(R.color.homePage_959595));
        return;
      }
      String type = b.getType();
      mTvDhBpPulse.setText(b.getPulse());
      mTvDhBpHigh.setText(b.getHighPress());
      mTvDhBpLow.setText(b.getLowPress());
      mTvDhBpLevel.setText(b.getDescription());
      // With no type the label is set to 未测 and the ring to 0, but the label colour is not reset
      // here.
      if (StringUtils.isEmpty(type)) {
        mTvDhBpLevel.setText("未测");
        mPbDhBp.setPercent(0);
      } else {
        bloodPressBean = b;
        if (TextUtils.equals("0", type)) {
          setBloodPressColor(colorNormal);
        } else if (TextUtils.equals("1", type)) {
          setBloodPressColor(colorOrange);
        } else if (TextUtils.equals("2", type)) {
          setBloodPressColor(colorBlue);
        } else if (TextUtils.equals("3", type)) {
          setBloodPressColor(colorRed);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows the HbA1c value in the mTvDhBR views. An empty type shows 未测 in gray; otherwise the bean
   * is cached and "0" gives the normal colour, "1" orange, and any other non-empty code red.
   */
  private void showHbA1c(DeviceHomeEntity.HbA1cBean b) {
    try {
      if (b == null) {
        mTvDhBR.setText("");
        mTvDhBRLevel.setText("未测");
        mTvDhBRLevel.setTextColor(colorGray);
        mPbDhBR.setPercent(0);
        return;
      }
      mTvDhBR.setText(b.getHbA1c());
      mTvDhBRLevel.setText(b.getDescription());
      String type = b.getType();
      if (TextUtils.isEmpty(type)) {
        mTvDhBRLevel.setText("未测");
        mTvDhBRLevel.setTextColor(colorGray);
        mPbDhBR.setPercent(0);
      } else {
        hbA1cBean = b;
        if (TextUtils.equals("0", type)) {
          setHbA1cColor(colorNormal);
        } else if (TextUtils.equals("1", type)) {
          setHbA1cColor(colorOrange);
        } else {
          setHbA1cColor(colorRed);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Shows the two blood sugar values from getBloodSugar and getEmptyBloodSugar with the
   * description; type codes "0" to "3" map to normal, orange, blue and red as for blood pressure.
   */
  private void showBloodSugar(DeviceHomeEntity.BloodSugarBean b) {
    try {
      if (b == null) {
        mTvDhBsAfter.setText("");
        mTvDhBsLimosis.setText("");
        mTvDhBsLevel.setText("未测");
        mTvDhBsLevel.setTextColor(getResources().getColor(R.color.homePage_959595));
        mPbDhBs.setPercent(0);
        return;
      }
      String type = b.getType();
      mTvDhBsAfter.setText(b.getBloodSugar());
      mTvDhBsLimosis.setText(b.getEmptyBloodSugar());
      mTvDhBsLevel.setText(b.getDescription());

      if (StringUtils.isEmpty(type)) {
        mTvDhBsLevel.setText("未测");
        mPbDhBs.setPercent(0);
      } else {
        bloodSugarBean = b;
        if (TextUtils.equals("0", type)) {
          setBloodSugarColor(colorNormal);
        } else if (TextUtils.equals("1", type)) {
          setBloodSugarColor(colorOrange);
        } else if (TextUtils.equals("2", type)) {
          setBloodSugarColor(colorBlue);
        } else if (TextUtils.equals("3", type)) {
          setBloodSugarColor(colorRed);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows the heart rate from the ECG bean on the pulse card. Type "0" colours it normal and "1"
   * red; the bean is cached but onViewClicked does not pass it to EcgDeviceActivity.
   */
  private void showEcg(DeviceHomeEntity.EcgBean b) {
    try {
      if (b == null) {
        mTvDhPulse.setText("");
        mPbDhPulse.setPercent(0);
        mTvDhPulseLevel.setText("未测");
        mTvDhPulseLevel.setTextColor(colorGray);
        return;
      }
      String type = b.getType();
      mTvDhPulse.setText(b.getHeartRate());
      mTvDhPulseLevel.setText(b.getDescription());
      if (StringUtils.isEmpty(type)) {
        mTvDhPulseLevel.setText("未测");
        mPbDhPulse.setPercent(0);
      } else {
        ecgBean = b;
        if (TextUtils.equals("0", type)) {
          setEcgColor(colorNormal);
        } else if (TextUtils.equals("1", type)) {
          setEcgColor(colorRed);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Unlike the other cards, the sleep card counts as unmeasured when the sleep duration is empty
   * even if a bean is present, and it is cached before any colour is chosen.
   */
  private void showSleep(DeviceHomeEntity.SleepkerBean b) {
    try {
      if (b == null || TextUtils.isEmpty(b.getSleepLongTime())) {
        mTvSleepkerLevel.setText("未测");
        mPbSleepker.setPercent(0);
        mTvSleepker.setText("");
        mTvSleepkerAwake.setText("");
        mTvSleepkerOut.setText("");
        mTvSleepkerLevel.setTextColor(colorGray);
        return;
      }

      sleepBean = b;
      mTvSleepker.setText(b.getSleepLongTime());
      String type = b.getSleepQuality();
      // The quality text doubles as the level label and as the key that picks the colour below.
      mTvSleepkerLevel.setText(type);
      mTvSleepkerAwake.setText(b.getWakeCount());
      mTvSleepkerOut.setText(b.getLeaveCount());

      // The ring fill is parsed from getSleepQualityVaue, so "85" gives 85f. A null or non-numeric
      // value makes parseFloat throw; the catch below then ends the method after the labels are
      // set but before any colour is applied.
      mPbSleepker.setAnimPercent(Float.parseFloat(b.getSleepQualityVaue()));
      // Only the four exact quality strings get a status colour; any other text, including an
      // empty one, falls back to gray.
      if (TextUtils.equals("优秀", type)) {
        setSleepColor(colorNormal);
      } else if (TextUtils.equals("良好", type)) {
        setSleepColor(colorBlue);
      } else if (TextUtils.equals("一般", type)) {
        setSleepColor(colorOrange);
      } else if (TextUtils.equals("较差", type)) {
        setSleepColor(colorRed);
      } else{
        setSleepColor(colorGray);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Applies one status colour to the pulse ring and labels, then animates the ring to the fixed
   * 78f that the other measured cards also use.
   */
  private void setEcgColor(int color) {
    mPbDhPulse.setFgColor(color);
    mTvDhPulse.setTextColor(color);
    mTvDhPulseLevel.setTextColor(color);
    mPbDhPulse.setAnimPercent(78f);
  }
  /**
   * Colours every blood oxygen value and the label and starts the ring animation; it is called
   * only once showBloodOxygen has matched a type code.
   */
  private void setBloodOxygenColor(int color) {
    mPbDhBo.setFgColor(color);
    mTvDhBoSpo2.setTextColor(color);
    mTvDhBoPr.setTextColor(color);
    mTvDhBoPi.setTextColor(color);
    mTvDhBoLevel.setTextColor(color);
    mPbDhBo.setAnimPercent(78f);
  }
  /**
   * Colours the ring and all three blood pressure values plus the label, then animates the ring to
   * 78f.
   */
  private void setBloodPressColor(int color) {
    mPbDhBp.setFgColor(color);
    mTvDhBpLevel.setTextColor(color);
    mTvDhBpHigh.setTextColor(color);
    mTvDhBpLow.setTextColor(color);
    mTvDhBpPulse.setTextColor(color);
    mPbDhBp.setAnimPercent(78f);
  }

  /**
   * Colours the sleep card only; the ring fill was already set from the parsed quality value, so
   * no fixed animation is started here.
   */
  private void setSleepColor(int color) {
    mPbSleepker.setFgColor(color);
    mTvSleepkerLevel.setTextColor(color);
    mTvSleepker.setTextColor(color);
    mTvSleepkerOut.setTextColor(color);
    mTvSleepkerAwake.setTextColor(color);
  }

  /**
   * Colours the HbA1c ring and texts and animates the ring to 78f.
   */
  private void setHbA1cColor(int color) {
    mPbDhBR.setFgColor(color);
    mTvDhBR.setTextColor(color);
    mTvDhBRLevel.setTextColor(color);
    mPbDhBR.setAnimPercent(78f);
  }

  /**
   * Colours the blood sugar ring and both values, then animates the ring to 78f.
   */
  private void setBloodSugarColor(int color) {
    mPbDhBs.setFgColor(color);
    mTvDhBsLevel.setTextColor(color);
    mTvDhBsAfter.setTextColor(color);
    mTvDhBsLimosis.setTextColor(color);
    mPbDhBs.setAnimPercent(78f);
  }

  /**
   * Shows the body temperature card. The range label falls back to the temperature_limit_range
   * string when the bean has no range; type codes "0" to "3" map to normal, orange, blue and red.
   */
  private void showTemperature(DeviceHomeEntity.TemperatureBean  b){
    try {
      if (b == null) {
        mTvDhTemp.setText("");
        mTvDhTempRange.setText("");
        mPbDhTemp.setPercent(0f);
        mTvDhTempLevel.setTextColor(getResources().getColor(R.color.homePage_959595));
        mTvDhTempLevel.setText("未测");
        return;
      }
      String level = b.getType();
      mTvDhTemp.setText(b.getTemperature());
      if (StringUtils.isEmpty(b.getNormalRange())){
        mTvDhTempRange.setText(getString(R.string.temperature_limit_range));
      } else {
        mTvDhTempRange.setText(b.getNormalRange());
      }
      mTvDhTempLevel.setText(b.getDescription());
      // With no type code the temperature value is cleared too, so a bean without a level never
      // shows a bare reading.
      if (StringUtils.isEmpty(level)) {
        mTvDhTemp.setText("");
        mPbDhTemp.setPercent(0f);

        mTvDhTempLevel.setTextColor(getResources().getColor(R.color.homePage_959595));
        mTvDhTempLevel.setText("未测");
      } else {
        temperatureBean = b;
        if (TextUtils.equals("0", level)) {
          setTemperatureColor(colorNormal);
        } else if (TextUtils.equals("1", level)) {
          setTemperatureColor(colorOrange);
        } else if (TextUtils.equals("2", level)) {
          setTemperatureColor(colorBlue);
        }else if (TextUtils.equals("3", level)) {
          setTemperatureColor(colorRed);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Colours the temperature ring, value and label and animates the ring to 78f.
   */
  private void setTemperatureColor(int color) {
    mPbDhTemp.setFgColor(color);
    mTvDhTemp.setTextColor(color);
    mTvDhTempLevel.setTextColor(color);
    mPbDhTemp.setAnimPercent(78f);
  }

  /**
   * Shows the uric acid card. The range falls back to the uric_acid_limit_range string, an empty
   * type clears the value and shows 未测 in gray, and codes "0", "1" and "2" give normal, orange and
   * blue.
   */
  private void showUricAcid(DeviceHomeEntity.UricAcidBean b){
    try {
      if (b == null) {
        mTvDhUa.setText("");
        mTvDhUaRange.setText("");
        mTvDhUaLevel.setText("未测");
        mTvDhUaLevel.setTextColor(ContextCompat.getColor(DeviceHomeActivity.this, R.color.homePage_959595));
        mPbDhUa.setPercent(0);
        return;
      }
      String type = b.getType();
      mTvDhUa.setText(b.getUricAcid());
      String range = b.getNormalRange();
      mTvDhUaRange.setText(StringUtils.isEmpty(range) ? getString(R.string.uric_acid_limit_range) : range+"");
      mTvDhUaLevel.setText(b.getDescription());

      if (StringUtils.isEmpty(type)) {
        mTvDhUa.setText("");
        mTvDhUaLevel.setText("未测");
        mTvDhUaLevel.setTextColor(ContextCompat.getColor(DeviceHomeActivity.this, R.color.homePage_959595));
        mPbDhUa.setPercent(0);
      } else {
        uricAcidBean = b;
        if (TextUtils.equals("0", type)) {
          setUricAcidColor(colorNormal);
        } else if (TextUtils.equals("1", type)) {
          setUricAcidColor(colorOrange);
        } else if (TextUtils.equals("2", type)) {
          setUricAcidColor(colorBlue);
        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }
  /**
   * Colours the uric acid ring, value and label and animates the ring to 78f.
   */
  private void setUricAcidColor(int color) {
    mPbDhUa.setFgColor(color);
    mTvDhUa.setTextColor(color);
    mTvDhUaLevel.setTextColor(color);
    mPbDhUa.setAnimPercent(78f);
  }

  /**
   * Shows the waist card and writes the range text exactly as the bean holds it. Codes "0", "1"
   * and "2" give normal, orange and blue.
   */
  private void showWaistLine(DeviceHomeEntity.WaistLineBean b){
    try {
      // The null branch clears the value and the level but does not touch the range label, so the
      // range from an earlier bean remains on screen.
      if (b == null) {
        mTvDhWaist.setText("");
        mTvDhWaistLevel.setText("未测");
        mTvDhWaistLevel.setTextColor( colorGray);
        mPbDhWaist.setPercent(0);
        return;
      }
      String type = b.getType();
      mTvDhWaist.setText(b.getWaistline());
      mTvDhWaistLevel.setText(b.getDescription());
      mTvDhWaistRange.setText(b.getNormalRange());
      if (TextUtils.isEmpty(type)){
        mTvDhWaistLevel.setText("未测");
        mTvDhWaistLevel.setTextColor(colorGray);
        mPbDhWaist.setPercent(0);
      } else {
        waistLineBean = b;
        if (TextUtils.equals("0", type)) {
          setWaistLineColor(colorNormal);
        } else if (TextUtils.equals("1", type)) {
          setWaistLineColor(colorOrange);
        } else if (TextUtils.equals("2", type)) {
          setWaistLineColor(colorBlue);
        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Colours the waist ring, value and label and animates the ring to 78f.
   */
  private void setWaistLineColor(int color) {
    mPbDhWaist.setFgColor(color);
    mTvDhWaist.setTextColor(color);
    mTvDhWaistLevel.setTextColor(color);
    mPbDhWaist.setAnimPercent(78f);
  }

  /**
   * Shows weight, BMI and body fat with the description; type codes "0" to "3" map to normal,
   * orange, blue and red.
   */
  private void showWeight(DeviceHomeEntity.WeightBean b){
    try {
      if (b == null) {
        mTvDhWeight.setText("");
        mTvDhWeightBmi.setText("");
        mTvDhWeightBf.setText("");
        mTvDhWeightLevel.setText("未测");
        mTvDhWeightLevel.setTextColor(colorGray);
        mPbDhWeight.setPercent(0);
        return;
      }
      String type = b.getType();
      mTvDhWeight.setText(b.getWeight());
      mTvDhWeightBmi.setText(b.getBmi());
      mTvDhWeightBf.setText(b.getBf());
      mTvDhWeightLevel.setText(b.getDescription());

      if (StringUtils.isEmpty(type)) {
        mTvDhWeightLevel.setText("未测");
        mPbDhWeight.setPercent(0);
      } else {
        weightBean = b;
        if (TextUtils.equals("0", type)) {
          setWeightColor(colorNormal);
        } else if (TextUtils.equals("1", type)) {
          setWeightColor(colorOrange);
        } else if (TextUtils.equals("2", type)) {
          setWeightColor(colorBlue);
        } else if (TextUtils.equals("3", type)) {
          setWeightColor(colorRed);
        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }
  /**
   * Colours the weight ring and all three values plus the label, then animates the ring to 78f.
   */
  private void setWeightColor(int color) {
    mPbDhWeight.setFgColor(color);
    mTvDhWeightLevel.setTextColor(color);
    mTvDhWeight.setTextColor(color);
    mTvDhWeightBmi.setTextColor(color);
    mTvDhWeightBf.setTextColor(color);
    mPbDhWeight.setAnimPercent(78f);
  }

  /**
   * Left empty; card taps are routed to onViewClicked by the ButterKnife OnClick binding instead.
   */
  @Override
  public void onClick(View v) {

  }

  /**
   * Every target gets both ids. Temperature, HbA1c and waist open WeightWriteActivity with a title
   * and a type enum; weight, uric acid, blood pressure, blood sugar, blood lipid and blood oxygen
   * open their own screens with the cached bean, which is null while that card is unmeasured. ECG
   * opens with the ids only.
   */
  @OnClick({R.id.cl_dh_temp, R.id.cl_dh_weight, R.id.cl_dh_ua, R.id.cl_dh_bp,
      R.id.cl_dh_br, R.id.cl_dh_bs, R.id.cl_dh_bl, R.id.cl_dh_bo, R.id.cl_dh_pulse,
      R.id.cl_dh_waist, R.id.cl_dh_sleepker})
  public void onViewClicked(View view) {
    Intent intent = new Intent();
    intent.putExtra("userId",userId);
    intent.putExtra("vipId",vipId);

    switch (view.getId()) {
      case R.id.cl_dh_temp:
        intent.setClass(this, WeightWriteActivity.class);
        intent.putExtra("title", "体温录入");
        intent.putExtra("type", UpdateHealthDataEvent.TypeEnum.TYPE_TEMPERATURE);
        startActivity(intent);
        break;
      case R.id.cl_dh_weight:
        intent.setClass(this, WeightDeviceActivity.class);
        intent.putExtra("bean", weightBean);
        startActivity(intent);
        break;
      case R.id.cl_dh_ua:
        intent.setClass(this, UricAcidDeviceActivity.class);
        intent.putExtra("bean", uricAcidBean);
        startActivity(intent);
        break;
      case R.id.cl_dh_bp:
        intent.setClass(this, BloodPressDeviceActivity.class);
        intent.putExtra("bean", bloodPressBean);
        startActivity(intent);
        break;
      case R.id.cl_dh_br:
        intent.setClass(this, WeightWriteActivity.class);
        intent.putExtra("title", "糖化血红蛋白录入");
        intent.putExtra("type", UpdateHealthDataEvent.TypeEnum.TYPE_BLOODRED);
        startActivity(intent);
        break;
      case R.id.cl_dh_bs:
        intent.setClass(this, BloodSugarDeviceActivity.class);
        intent.putExtra("bean", bloodSugarBean);
        startActivity(intent);
        break;
      case R.id.cl_dh_bl:
        intent.setClass(this, BloodLipidDeviceActivity.class);
        intent.putExtra("bean", bloodLipidBean);
        startActivity(intent);
        break;
      case R.id.cl_dh_bo:
        intent.setClass(this, BloodOxygenDeviceActivity.class);
        intent.putExtra("bean", bloodOxygenBean);
        startActivity(intent);
        break;
      case R.id.cl_dh_pulse:
        intent.setClass(this, EcgDeviceActivity.class);
        startActivity(intent);
        break;
      case R.id.cl_dh_waist:
        intent.setClass(this, WeightWriteActivity.class);
        intent.putExtra("title", "腰围录入");
        intent.putExtra("type", UpdateHealthDataEvent.TypeEnum.TYPE_WAISTLINE);
        startActivity(intent);
        break;
      case R.id.cl_dh_sleepker:
        // hasSleepReport is true only when a sleep report with a non-empty duration has been shown.
        boolean hasSleepReport = false;
        if (sleepBean != null) {
          hasSleepReport = !TextUtils.isEmpty(sleepBean.getSleepLongTime());
        }
        // The sleep report opens in the web view with an empty url, the report flag under "sn" and
        // a TAG extra of 5.
        intent.setClass(this, KYHealthWebViewActivity.class);
        intent.putExtra("url", "");
        intent.putExtra("title", "睡眠带报告");
        intent.putExtra("sn", hasSleepReport);
        intent.putExtra("TAG", 5);
        startActivity(intent);
        break;
    }
  }
}
