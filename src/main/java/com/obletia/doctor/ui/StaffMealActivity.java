/*
 * Lets a user report staff meals as a list of rows, each pairing a building, a floor and a head
 * count, with every row backed by one StaffMealEntity in meals. Building names fetched from the
 * server fill one adapter shared by every row's building spinner, and picking a building refills
 * that row's floor spinner from the same position in buildings. The add button appends a blank row
 * only once the last row is complete. The confirm button leaves out a last row with no head count,
 * shows StaffMealDialog with the rest, and on confirmation posts them as JSON with the user id and
 * today's date. A successful post opens MenuSuccessActivity with type "2" and closes this screen.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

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
import com.obletia.doctor.entity.BuildingListEntity;
import com.obletia.doctor.entity.SimpleEntity;
import com.obletia.doctor.entity.StaffMealEntity;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.dialog.StaffMealDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;
import okhttp3.Request;

public class StaffMealActivity extends BaseActivity {


    @BindView(R.id.action_bar)
    ActionBar mActionBar;
    @BindView(R.id.rv_staff_meal)
    RecyclerView mRvStaffMeal;
    private SlimAdapter adapter;
    /**
     * One entity per visible row, in display order; the last entry is the row still being filled
     * in, and the adapter shows this list directly.
     */
    private List<StaffMealEntity> meals = new ArrayList<>();
    private KYunHealthApplication app;
    /**
     * Null until the building request succeeds; its indices match buildingNames, since names are
     * added in the same order, and spinner positions index into it.
     */
    private List<BuildingListEntity> buildings;
    private List<String> buildingNames = new ArrayList<>();
    /**
     * Created in initData and shared by the building spinner of every row, so one
     * notifyDataSetChanged refreshes them all.
     */
    private ArrayAdapter<String> buildingAdapter;
    /**
     * Created on first use and then reused; each confirmation replaces its listener.
     */
    private StaffMealDialog mealDialog;

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_staff_meal);
        ButterKnife.bind(this);
        app = KYunHealthApplication.getInstance();
        // initData must run before loadBuildings, because loadBuildings' callback calls
        // notifyDataSetChanged on the buildingAdapter that initData creates.
        initData();
        loadBuildings();
    }

    /**
     * Posts the chosen rows with the user id and today's date, showing a loading dialog from
     * onBefore until onAfter; a non-success status shows the server's error message and keeps the
     * screen open.
     */
    private void submitMeals(String json) {
        LogUtils2.info("StaffMealActivity", "报餐数据:" + json);
        OkHttpUtils.post()
                .url(ApiConstants.UrlConstants.dietAddUserMealUrl)
                .addParams("reportUserId", app.getId())
                .addParams("reportDate", DateUtil.getToday())
                .addParams("userMealJson", json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showRes(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        LoadingDialog.showLoading(StaffMealActivity.this, true, false, "1");
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.infoTagged("StaffMealActivity", "员工报餐结果:" + response);
                        BasicEntity<SimpleEntity> result = new Gson().fromJson(response, new TypeToken<BasicEntity<SimpleEntity>>() {
                        }.getType());
                        // A null parse result is reported with the server-error toast, and the
                        // screen stays open.
                        if (null == result) {
                            ToastUtils.showRes(getApplicationContext(), R.string.default_toast_server_back_error);
                        } else {
                            if ("success".equals(result.getStatus())) {
                                Intent intent = new Intent(StaffMealActivity.this,MenuSuccessActivity.class);
                                intent.putExtra("type","2");
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtils.showText(getApplicationContext(), result.getErrorMsg());
                            }
                        }
                    }
                });
    }


    /**
     * Fetches the building list for the user's organisation; names are appended to buildingNames
     * without clearing it, and this private method is called only from initViews.
     */
    private void loadBuildings() {
        OkHttpUtils.get()
                .url(ApiConstants.UrlConstants.visitBuildingDataUrl)
                .addParams("orgId", app.getOrgId())
                .addParams("vipId", app.getId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showRes(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.infoTagged("BatchMealActivity", "楼栋列表:" + response);
                        BasicEntity<List<BuildingListEntity>> result = new Gson().fromJson(response, new TypeToken<BasicEntity<List<BuildingListEntity>>>() {
                        }.getType());
                        if (null == result) {
                            ToastUtils.showRes(getApplicationContext(), R.string.default_toast_server_back_error);
                        } else {
                            if ("success".equals(result.getStatus())) {
                                buildings = result.getData();
                                // A null or empty list leaves every building spinner without
                                // items.
                                if (buildings != null && buildings.size() > 0) {
                                    for (BuildingListEntity buildingEntity : buildings) {
                                        buildingNames.add(buildingEntity.getBuildingName());
                                    }
                                    buildingAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtils.showText(getApplicationContext(), result.getErrorMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Copies all rows when all is true, otherwise every row but the last; with three rows and all
     * false, rows 0 and 1 go to the dialog. The list holds the same entity objects, and the JSON
     * is built only when the user confirms.
     */
    private void showConfirmDialog(boolean all) {
        if (mealDialog == null) {
            mealDialog = new StaffMealDialog(StaffMealActivity.this);
        }
        List<StaffMealEntity> selected = new ArrayList<>();
        if (all) {
            selected.addAll(meals);
        } else {
            selected.addAll(meals.subList(0, meals.size() - 1));
        }
        mealDialog.setMeals(selected);
        mealDialog.setListener(new StaffMealDialog.OnSureListener() {
            @Override
            public void onSure() {
                submitMeals(new Gson().toJson(selected));
            }
        });
        mealDialog.show();
    }

    @Override
    protected void initData() {
        mActionBar.setTitle(getString(R.string.str_staff_meal_title));
        mActionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View view) {
                finish();
            }

            @Override
            public int getIconRes() {
                return -1;
            }
        });

        // Seeds the first editable row with empty strings and a zero count, so the list is never
        // empty when the buttons read its last element.
        meals.add(new StaffMealEntity("", "", 0));
        // Wraps buildingNames itself, so names added later appear after notifyDataSetChanged.
        buildingAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, buildingNames);
        buildingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mRvStaffMeal.setLayoutManager(new LinearLayoutManager(this));
        adapter = SlimAdapter.create()
                .register(R.layout.item_staff_meal, new SlimInjector<StaffMealEntity>() {
                    @Override
                    public void onInject(StaffMealEntity data, IViewInjector injector) {
                        Spinner mSpLeft = injector.findViewById(R.id.item_staff_sp_1);
                        Spinner mSpRight = injector.findViewById(R.id.item_staff_sp_2);
                        final EditText mEt = injector.findViewById(R.id.item_staff_et);
                        final List<String> floors = new ArrayList<>();
                        final ArrayAdapter<String> floorAdapter = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_item, floors);
                        mSpLeft.setDropDownVerticalOffset(80);
                        mSpLeft.setAdapter(buildingAdapter);
                        mSpLeft.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // position indexes buildings because buildingNames follows its
                                // order; the floor list is cleared before being refilled so the
                                // previous building's floors do not remain.
                                floors.clear();
                                BuildingListEntity dataBuildings = buildings.get(position);
                                data.setBuildingName(dataBuildings.getBuildingName());
                                data.setBuildingId(dataBuildings.getBuildId());
                                floors.addAll(dataBuildings.getFloorList());
                                floorAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        mSpRight.setDropDownVerticalOffset(80);
                        floorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mSpRight.setAdapter(floorAdapter);
                        mSpRight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Stores the floor text itself, not its index.
                                data.setFloorNum(floors.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        // The watcher is kept as the EditText's tag under the item_staff_et id;
                        // removing a recycled view's old watcher first stops setText below from
                        // writing this row's count into the previous row's entity.
                        Object oldWatcher = mEt.getTag(R.id.item_staff_et);
                        if (oldWatcher instanceof TextWatcher) {
                            mEt.removeTextChangedListener((TextWatcher) oldWatcher);
                        }
                        // A count of 0 shows as an empty field; the new watcher is added only
                        // after setText, so filling the field raises no toast.
                        mEt.setText(data.getMealNum() == 0 ? "" : String.valueOf(data.getMealNum()));
                        TextWatcher watcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String input = s.toString();
                                LogUtils2.debug("afterTextChanged输入数字:" + input);
                                // Empty text or exactly "0" sets the count to 0 with a reminder
                                // toast; other text is parsed, so "12" gives 12, while "00" parses
                                // to 0 without the toast.
                                if (TextUtils.isEmpty(input) || TextUtils.equals("0", input)) {
                                    data.setMealNum(0);
                                    ToastUtils.showText(getApplicationContext(), "至少1人用餐");
                                } else {
                                    data.setMealNum(Integer.parseInt(input));
                                }
                            }
                        };
                        mEt.addTextChangedListener(watcher);
                        mEt.setTag(R.id.item_staff_et, watcher);
                    }
                })
                .attachTo(mRvStaffMeal)
                .updateData(meals);
    }

    @OnClick({R.id.tv_staff_meal_add, R.id.tv_staff_meal_confirm})
    public void onViewClicked(View view) {
        // size is the row count before any change; both branches read the last row at size - 1,
        // which the seeded row guarantees exists.
        int size = meals.size();
        switch (view.getId()) {
            case R.id.tv_staff_meal_add:
                StaffMealEntity meal = meals.get(size - 1);
                // The last row needs a building id, a floor and a non-zero count, checked in that
                // order, before a blank row is appended at index size; with one row, the new row
                // goes in at index 1.
                if (TextUtils.isEmpty(meal.getBuildingId())) {
                    ToastUtils.showText(getApplicationContext(), "请选择楼栋");
                    return;
                } else if (TextUtils.isEmpty(meal.getFloorNum())) {
                    ToastUtils.showText(getApplicationContext(), "请选择楼层");
                    return;
                } else if (meal.getMealNum() == 0) {
                    ToastUtils.showText(getApplicationContext(), "请填写就餐人数");
                    return;
                } else {
                    meals.add(size, new StaffMealEntity("", "", 0));
                    adapter.notifyItemInserted(size);
                }
                break;
            case R.id.tv_staff_meal_confirm:
                boolean covertAll;
                // Only the last row's count decides: rows with counts 5 and 0 give size 1 and all
                // false, so one row is shown; counts 5 and 3 send both rows. Earlier rows are sent
                // as they stand.
                if (meals.get(size - 1).getMealNum() == 0) {
                    covertAll = false;
                    size = size - 1;
                } else {
                    covertAll = true;
                }
                // A single row with no count leaves size 0, so no dialog is shown and a toast asks
                // for a count.
                if (size == 0) {
                    ToastUtils.showText(getApplicationContext(), "请填写就餐人数再提交");
                    return;
                } else {
                    showConfirmDialog(covertAll);
                }
                break;
        }
    }
}
