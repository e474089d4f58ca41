/*
 * Shows a confirmation screen in one of two modes, picked by the "type" intent extra. With "1" it
 * confirms a submitted order and shows an OK button that closes the screen. Any other value,
 * including a missing extra, confirms the staff meal report and loads that report once into a
 * list. initLayout reads type before initView branches on it, and in the report mode the adapter
 * is created before the request, because the response callback notifies it.
 */
package com.obletia.doctor.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.StaffMealEntity;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;
import okhttp3.Request;

import com.obletia.doctor.ui.ApiConstants;

public class MenuSuccessActivity extends BaseActivity {

    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.tv_success)
    TextView mTv;
    @BindView(R.id.btn_ok)
    Button mButtonOk;

    @BindView(R.id.rv_meal_success)
    RecyclerView mRv;
    @BindView(R.id.sv_meal_success)
    NestedScrollView mSv;
    /**
     * This same list is handed to the adapter, so addAll followed by notifyDataSetChanged is
     * enough to show new rows.
     */
    private List<StaffMealEntity> meals = new ArrayList<>();
    private SlimAdapter adapter;

    /**
     * 1:表示 点餐页面的
     * 其他:表示 员工报餐页面的
     */
    private String type;

    /**
     * Posts the current user's id; the loading dialog opens in onBefore and closes in onAfter,
     * which the okhttputils callback runs after both success and error.
     */
    private void loadStaffMeals() {
        OkHttpUtils.post().url(ApiConstants.STAFF_MEAL_RECORD_URL)
                .addParams("reportUserId", KYunHealthApplication.getInstance().getId())
                .build().execute(new StringCallback() {
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                LoadingDialog.dismiss();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                LoadingDialog.show(MenuSuccessActivity.this, true, false, "1");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.logWithTag("MenuSuccessActivity", "员工报餐记录:" + response);

                BasicEntity<List<StaffMealEntity>> basicEntity = new Gson().fromJson(response, new TypeToken<BasicEntity<List<StaffMealEntity>>>() {
                }.getType());
                if (basicEntity == null) {
                    ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                } else if ("success".equals(basicEntity.getStatus())) {
                    // Rows are appended rather than replaced, which suits the single call made
                    // from initView.
                    meals.addAll(basicEntity.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToastMessage(getApplicationContext(), basicEntity.getErrorMsg());
                }
            }
        });

    }


    @OnClick(R.id.btn_ok)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_menu_success);
        ButterKnife.bind(this);
        // Read before initView because every part of that method depends on it.
        type = getIntent().getStringExtra("type");
        initView();
    }

    @Override
    protected void initView() {
        // TextUtils.equals accepts null, so a missing extra falls into the report branch instead
        // of throwing.
        if (TextUtils.equals("1", type)) {
            mActionbar.setTitle("点餐");
            mTv.setText("餐品已提交");
            mButtonOk.setVisibility(View.VISIBLE);
            mSv.setVisibility(View.GONE);
        } else {
            mActionbar.setTitle("员工报餐");
            mTv.setText("今日报餐已完成");
            mButtonOk.setVisibility(View.GONE);
            mSv.setVisibility(View.VISIBLE);
            mRv.setLayoutManager(new LinearLayoutManager(this));
            mRv
                    .addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
                    )
            ;
            // In the "1" mode this stays null and no request is made, so only this branch may
            // touch the adapter.
            adapter = SlimAdapter.create()
                    .register(R.layout.item_meal_success, new SlimInjector<StaffMealEntity>() {
                        @Override
                        public void onInject(StaffMealEntity data, IViewInjector injector) {
                            injector.text(R.id.tv_item_meal_success_building, "楼栋：" + data.getBuildingName())
                                    .text(R.id.tv_item_meal_success_floor, "楼层：" + data.getFloorNum())
                                    .text(R.id.tv_item_meal_success_num, "就餐人数：" + data.getMealNum());
                        }
                    }).attachTo(mRv)
                    .updateData(meals);
            // Called after the adapter exists, since onResponse calls
            // adapter.notifyDataSetChanged.
            loadStaffMeals();
        }

        // Set in both modes, so the action-bar back button always closes the screen.
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public int getIconResId() {
                return -1;
            }
        });

    }

    @Override
    public void onClick(View view) {

    }
}
