/*
 * Shows a menu of body-composition tiles for one customer and opens GraphActivity for whichever
 * tile is tapped. initContentView inflates the layout, copies the user and VIP ids from the
 * launching Intent into fields, titles the action bar with the current customer's name and
 * registers the activity as the click listener on every tile. onClick then maps the tapped tile's
 * view id to a numeric graph code and a title. openGraph packs those, together with the stored
 * ids, into the Intent extras that GraphActivity receives.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;

public class WeightDataCountActivity extends BaseActivity {

  private String title = "";
  private String userId = "";
  private String vipId = "";

  /**
   * Builds the launch Intent, putting graphType under "graph". The id read from the "userId" extra
   * is forwarded under the different key "customerId", so the receiver must read that key. The ids
   * are whatever readIntentExtras stored; if an extra was absent, getStringExtra returned null and
   * that null is forwarded in place of the empty default.
   */
  private void openGraph(int graphType, String title) {
    Intent mIntent = new Intent(WeightDataCountActivity.this, GraphActivity.class);
    Bundle mBundle = new Bundle();
    mBundle.putInt("graph", graphType);
    mBundle.putString("title", title);
    mBundle.putString("customerId", userId);
    mBundle.putString("vipId", vipId);
    mIntent.putExtras(mBundle);
    startActivity(mIntent);
  }

  /**
   * Each id registered here also needs a case in onClick, otherwise a tap on it falls through to
   * default and does nothing.
   */
  protected void bindClickListeners() {
    findViewById(R.id.ky_archive_weight_bmi_layout).setOnClickListener(this);  // 体重BMI
    findViewById(R.id.ky_archive_body_fat_layout).setOnClickListener(this);  // 肌肉/体脂
    findViewById(
        R.id.ky_archive_visceral_fat_layout)
        .setOnClickListener(this);  // 内脏脂肪
    findViewById(R.id.ky_archive_water_layout).setOnClickListener(this);  // 体水分
    findViewById(R.id.ky_archive_bmr_layout).setOnClickListener(this);  // 基础代谢
    findViewById(R.id.ky_archive_muscle_layout).setOnClickListener(this);  // 肌肉
    findViewById(R.id.ky_archive_bone_layout).setOnClickListener(this);  // 骨骼肌
    findViewById(R.id.ky_archive_control_layout).setOnClickListener(this);  // 体脂控制
    findViewById(R.id.ky_archive_body_age_layout).setOnClickListener(this);  // 身体年龄
    findViewById(R.id.ky_archive_body_score_layout).setOnClickListener(this);  // 体型评分
  }

  @Override
  public void onClick(View v) {
    // The graph codes are not contiguous: 1 to 5, then 16 to 20. Each title is the tile's string
    // resource with the same fixed suffix appended. For example, tapping the water tile sends
    // graph 4 with the water title plus that suffix.
    switch (v.getId()) {
      case R.id.ky_archive_weight_bmi_layout://体重BMI
        openGraph(1, getResources().getString(R.string.ky_str_archive_weight_bmi_title) + "数据统计");
        break;
      case R.id.ky_archive_body_fat_layout://肌肉/体脂
        openGraph(2,
            getResources().getString(R.string.ky_str_archive_muscle_body_fat_title) + "数据统计");
        break;
      case R.id.ky_archive_visceral_fat_layout://内脏脂肪
        openGraph(3, getResources().getString(R.string.ky_str_archive_visceral_fat_title) + "数据统计");
        break;
      case R.id.ky_archive_water_layout://体水分
        openGraph(4, getResources().getString(R.string.ky_str_archive_water_title) + "数据统计");
        break;
      case R.id.ky_archive_bmr_layout://基础代谢
        openGraph(5, getResources().getString(R.string.ky_str_archive_bmr_title) + "数据统计");
        break;
      case R.id.ky_archive_muscle_layout://肌肉
        openGraph(16, getResources().getString(R.string.ky_str_archive_muscle_title) + "数据统计");
        break;
      case R.id.ky_archive_bone_layout://骨骼肌
        openGraph(17, getResources().getString(R.string.ky_str_archive_skeletalmuscle_title) + "数据统计");
        break;
      case R.id.ky_archive_control_layout://体脂控制
        openGraph(18, getResources().getString(R.string.ky_str_archive_fatcontrol_title) + "数据统计");
        break;
      case R.id.ky_archive_body_age_layout: // 身体年龄
        openGraph(19, getResources().getString(R.string.ky_str_archive_body_age) + "数据统计");
        break;
      case R.id.ky_archive_body_score_layout: // 体型评分
        openGraph(20, getResources().getString(R.string.ky_str_archive_body_score) + "数据统计");
        break;
      default:
        break;
    }
  }

  protected void onCreateExtra() {
  }

  @Override
  protected void initContentView() {
    // Order matters here. The layout must be set before initActionBar and bindClickListeners look
    // up views by id, and the ids are read before any tile can be clicked.
    setContentView(R.layout.activity_weight_data_count);
    readIntentExtras();
    initActionBar();
    bindClickListeners();
  }

  private void readIntentExtras() {
    userId = getIntent().getStringExtra("userId");
    vipId = getIntent().getStringExtra("vipId");
  }

  protected void initActionBar() {
    ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
    actionBar.setTitle(KYunHealthApplication.getInstance().getCustomerName() + "的体重体脂数据统计");
    actionBar.setBackAction(new ActionBar.Action() {
      @Override
      public void onBackClick(View view) {
        WeightDataCountActivity.this.finish();
      }

      @Override
      public int getBackIcon() {
        return -1;
      }
    });
  }
}
