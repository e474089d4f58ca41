/*
 * Lists the residents returned for the signed-in user and lets that user report a meal package for
 * each resident, search the list, and open a popup of report counts. initView binds the views,
 * starts the package load and wires the list, whose pull-to-refresh drives loadUsers; loadUsers
 * stores mealType and reportDate, which the count and submit requests reuse later. A row's report
 * button records the row in selectedUserId, selectedPackageType and selectedPos and opens the
 * picker, whose choice goes to submitMeal, which updates that row and marks the cached counts
 * stale. The bottom bar toggles the counts popup and fetches counts only when statsStale is set.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import com.github.florent37.viewanimator.ViewAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.MealDialogEntity;
import com.obletia.doctor.entity.OrderMealListEntity;
import com.obletia.doctor.entity.SimpleEntity;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.KeyboardUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.MaxHeightRecyclerView;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import com.obletia.doctor.ui.UrlConstants;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

/**
 * @fileName：OrderMealActivity.java
 * @Description：点餐报餐
 */
public class OrderMealActivity extends BaseActivity {

    @BindView(R.id.action_bar)
    ActionBar mActionBar;
    @BindView(R.id.srl_order_meal)
    SmartRefreshLayout mSrlOrderMeal;
    @BindView(R.id.cl_order_meal_root)
    ConstraintLayout mRoot;
    @BindView(R.id.rv_order_meal)
    RecyclerView mRvOrderMeal;
    @BindView(R.id.empty_img)
    ImageView mEmptyImg;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    /**
     * Shows totalCount, which is set from the user list response and again from each successful
     * submit response.
     */
    @BindView(R.id.tv_car_total)
    TextView mTvOrderMealTotal;
    /**
     * Bottom bar, shown by updateEmptyView only while users is non-empty; tapping it toggles the
     * counts popup.
     */
    @BindView(R.id.cl_bottom)
    ConstraintLayout mShopCarView;
    @BindView(R.id.iv_car_arrow)
    ImageView mCarArrow;
    @BindView(R.id.tv_car_commit)
    TextView mTvOrderMealCommit;
    @BindView(R.id.rv_carpop)
    MaxHeightRecyclerView mRvCarpop;
    @BindView(R.id.cl_carpop_container)
    ConstraintLayout mClCarpopContainer;
    /**
     * Dim overlay behind the popup; any touch on it closes the popup.
     */
    @BindView(R.id.blackview)
    View mBlackview;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.iv_search_clear)
    ImageView mIvSearchClear;

    // data --------------------

    private KYunHealthApplication app;
    /**
     * Trimmed query captured when a refresh starts, so text typed without a refresh does not
     * change the next request.
     */
    private String searchText = "";
    private SlimAdapter orderAdapter;
    private SlimAdapter carpopAdapter;
    /**
     * carpopShown is true only while the show animation runs and blocks bottom-bar taps until
     * then; carpopHidden is the wanted popup state, flipped per tap; statsStale says carpopList
     * must be refetched, and it is true at start and after each successful submit.
     */
    private boolean carpopShown, carpopHidden = true, statsStale = true;

    /**
     * Backing list of orderAdapter; the same instance is cleared and refilled on each successful
     * load, so selectedPos stays an index into it.
     */
    private List<OrderMealListEntity.UsersEntity> users = new ArrayList<>();
    private ArrayList<SimpleEntity> carpopList = new ArrayList<>();

    private int page = 1;
    private Map<String, MealDialogEntity> mealMap = new HashMap<>();
    /**
     * Package type to the type names of its packages, in the same order as mealPackages, so picker
     * index n maps to mealPackages.get(type).get(n).
     */
    private HashMap<String, ArrayList<String>> mealTypeNames = new HashMap<>();
    private HashMap<String, List<MealDialogEntity>> mealPackages = new HashMap<>();
    /**
     * Taken from the last successful user load and sent with the count and submit requests; null
     * until that load succeeds.
     */
    private String mealType, reportDate;
    /**
     * Row chosen by the last report tap; kept in fields because the picker and its listener are
     * built once and shared by every row.
     */
    private String selectedUserId, selectedPackageType;
    private int selectedPos;

    /**
     * Built on first use and reused; its items are replaced on every open.
     */
    private OptionsPickerView mealPicker;
    /**
     * Zero makes bottom-bar taps do nothing, so the popup cannot open with no reports.
     */
    private int totalCount;

    @Override
    protected void initView() {
        // Binding must come before setupViews and initCarpop, which use the bound views.
        setContentView(R.layout.activity_order_meal);
        ButterKnife.bind(this);

        app = KYunHealthApplication.getInstance();
        // Asynchronous, so packages may arrive after the first user load; the report button checks
        // for an empty map and shows a toast in that case.
        loadMealPackages();

        setupViews();

        initCarpop();
    }

    @Override
    protected void setupViews() {
        mActionBar.setTitle("点餐报餐");
        mActionBar.setBackAction(new ActionBar.SimpleAction() {
            @Override
            public void onClick(View v) {
                finish();
            }

            @Override
            public int getIconResId() {
                return -1;
            }
        });
        mActionBar.setViewPlusTwoAction(new ActionBar.SimpleAction() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderMealActivity.this, MenuRecordActivity.class);
                startActivity(intent);
            }

            @Override
            public int getIconResId() {
                return R.mipmap.order_btn_history;
            }
        });

        mEmptyHint.setText("没有数据");

        // rv
        mSrlOrderMeal.setEnableLoadMore(false);
        mRvOrderMeal.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = SlimAdapter.create().register(R.layout.item_order_meal, new SlimInjector<OrderMealListEntity.UsersEntity>() {
            @Override
            public void onInject(OrderMealListEntity.UsersEntity data, IViewInjector injector) {
                OrderMealListEntity.UsersEntity user = data;
                // Avatar is loaded into the row's image view through the project's ImageLoader.
                ImageLoader.loadHeadImage(OrderMealActivity.this.getBaseContext(), user.getIcon(), (ImageView) injector.findViewById(R.id.iv_item_avatar));
                injector
                        .text(R.id.tv_item_name, user.getElderlyName())
                        .text(R.id.tv_item_sex, user.getSex() == 0 ? "女" : "男")
                        .text(R.id.tv_item_bed, user.getBuildingName() + "/"
                                + user.getFloorNum() + "/" + user.getRoomName() + "/" + user.getBedNum())
                        .text(R.id.tv_item_bao, user.isOrder() ? "已报" : "报餐")
                        .background(R.id.tv_item_bao, user.isOrder() ? R.drawable.button_light_gray : R.drawable.rect_stroke_theme_selector)
                        .textColor(R.id.tv_item_bao, ContextCompat.getColor(getApplicationContext(),
                                user.isOrder() ? R.color.ky_color_fc5e3f : R.color.ky_theme_color))
                        .clicked(R.id.tv_item_bao, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String packageType = user.getPackageType();
                                // A user without a package type cannot be matched to any package
                                // list, so the tap stops here with a toast.
                                if (TextUtils.isEmpty(packageType)) {
                                    ToastUtils.showToast(getApplicationContext(), "请完善该用户信息后再报餐");
                                    return;
                                }
                                // True when the package load has not succeeded yet or returned no
                                // entries.
                                if (mealPackages == null || mealPackages.size() == 0) {
                                    ToastUtils.showToast(getApplicationContext(), "没有可选餐");
                                    return;
                                }
                                List<MealDialogEntity> packageList = mealPackages.get(packageType);
                                if (packageList == null || packageList.size() == 0) {
                                    ToastUtils.showToast(getApplicationContext(), "没有可选餐");
                                    return;
                                }

                                // dealPos is a 1-based index into packageList, with 0 meaning no
                                // known position.
                                int dealPos = user.getDealPos();
                                // For a reported row with no cached position, the stored mealId is
                                // searched for: a match at i = 2 gives dealPos 3, which is cached
                                // on the entity so later taps skip the search; with no match
                                // dealPos stays 0.
                                if (user.isOrder() && dealPos == 0) {
                                    // 遍历套餐列表, 查询index
                                    LogUtils2.log("遍历列表查询餐食index");
                                    for (int i = 0; i < packageList.size(); i++) {
                                        if (TextUtils.equals(user.getMealId(), packageList.get(i).getId())) {
                                            dealPos = i + 1;
                                            user.setDealPos(dealPos);
                                            break;
                                        }
                                    }
                                }

                                selectedUserId = user.getUserId();
                                selectedPackageType = packageType;
                                // Position is found by searching users for this entity, because
                                // the injector is not given an adapter position.
                                selectedPos = users.indexOf(user);
                                showMealPicker(dealPos);
                            }
                        })
                        .clicked(R.id.tv_item_dian, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the menu screen for this row's user, passing the id as the
                                // "userId" extra.
                                Intent intent = new Intent(OrderMealActivity.this, MenuActivity.class);
                                intent.putExtra("userId", user.getUserId());
                                startActivity(intent);
                            }
                        })
                ;
            }
        }).attachTo(mRvOrderMeal).updateData(users);

        mSrlOrderMeal.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Search text is read here, so a refresh started by pull, search key or cleared
                // text always uses the box's current trimmed content.
                searchText = mEtSearch.getText().toString().trim();
                page = 1;
                loadUsers();
            }
        });
        // Triggers the first load through the refresh listener above.
        mSrlOrderMeal.autoRefresh();

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search action or an Enter key event; the keyboard is
                // hidden and a refresh starts unless one is already running, and returning true
                // consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    KeyboardUtils.hideSoftInput(mEtSearch, OrderMealActivity.this);
                    if (!mSrlOrderMeal.isRefreshing()) {
                        mSrlOrderMeal.autoRefresh();
                    }
                    return true;
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box, by typing or by the clear icon, hides the icon and reloads the
                // unfiltered list; non-empty text only shows the icon and waits for the search
                // key.
                if (TextUtils.isEmpty(s)) {
                    mIvSearchClear.setVisibility(View.INVISIBLE);
                    mSrlOrderMeal.autoRefresh();
                } else {
                    if (mIvSearchClear.getVisibility() != View.VISIBLE) {
                        mIvSearchClear.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * ButterKnife routes clicks on these ids here; any id not matched by a case below reaches the
     * default branch and does nothing.
     */
    @OnClick({R.id.iv_search_clear, R.id.cl_bottom, 2131298467})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search_clear:
                mEtSearch.setText("");
                break;
            case R.id.cl_bottom:
                // Taps during the show animation are ignored so the popup state cannot flip
                // mid-animation.
                if (carpopShown) {
                    return;
                }
                if (totalCount == 0) {
                    return;
                }
                // XOR flips the wanted state, so successive taps alternate open and close.
                carpopHidden ^= true;
                toggleCarpop();
                break;
            default:
                break;
        }
    }

    // func --------------------

    private void loadMealPackages() {
        // Fetches the package map for the organisation; on success it is stored and a name list is
        // built per package type, and on any failure the map stays empty so report taps only show
        // a toast.
        OkHttpUtils
                .post()
                .url(UrlConstants.dietMealMapUrl)
                .addParams("orgId", app.getOrgId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.log("报餐列表:", response);
                        BasicEntity<HashMap<String, List<MealDialogEntity>>> result = new Gson().fromJson(
                                response, new TypeToken<BasicEntity<HashMap<String, List<MealDialogEntity>>>>() {
                                }.getType());
                        // Gson gives null here when the response body is empty.
                        if (result == null) {
                            ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                        } else if ("success".equals(result.getStatus())) {
                            mealPackages = result.getData();
                            for (Map.Entry<String, List<MealDialogEntity>> packageList : mealPackages.entrySet()) {
                                ArrayList<String> typeNames = new ArrayList<>();
                                for (MealDialogEntity mealDialogEntity : packageList.getValue()) {
                                    typeNames.add(mealDialogEntity.getTypeName());
                                }
                                // Name lists are added without clearing first; initView is the
                                // only caller, so this runs once per screen.
                                mealTypeNames.put(packageList.getKey(), typeNames);
                            }
                        } else {
                            ToastUtils.showToast(getApplicationContext(), result.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * Posts the current user id, organisation id and search text; a successful response replaces
     * the list, the total and the report date and meal type used by later requests.
     */
    private void loadUsers() {
        OkHttpUtils
                .post()
                .url(UrlConstants.dietUserByNurseUrl)
                .addParams("userId", app.getId())
                .addParams("orgId", app.getOrgId())
                .addParams("queryText", searchText)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                        // The refresh spinner is stopped on error as well, so a failed load does
                        // not leave it running.
                        mSrlOrderMeal.finishRefresh();
                        updateEmptyView();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.log("点餐人员列表:", response);
                        // Stopped before parsing so the spinner ends whatever the status turns out
                        // to be.
                        mSrlOrderMeal.finishRefresh();
                        BasicEntity<OrderMealListEntity> result = new Gson().fromJson(
                                response, new TypeToken<BasicEntity<OrderMealListEntity>>() {
                                }.getType());
                        if (result == null) {
                            ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                        } else if ("success".equals(result.getStatus())) {
                            OrderMealListEntity data = result.getData();
                            totalCount = data.getCount();
                            mealType = data.getMealType();
                            reportDate = data.getReportDate();
                            // Clear and addAll keep the same list instance that the adapter and
                            // selectedPos refer to.
                            users.clear();
                            users.addAll(data.getUsers());
                            orderAdapter.updateData(users);

                            mTvOrderMealTotal.setText("" + totalCount);
                        } else {
                            ToastUtils.showToast(getApplicationContext(), result.getErrorMsg());
                        }
                        // Runs for every response outcome, so the empty view matches whatever
                        // users now holds.
                        updateEmptyView();
                    }
                });
    }

    /**
     * Sets up the counts list and the overlay that closes the popup.
     */
    private void initCarpop() {
        mRvCarpop.setLayoutManager(new LinearLayoutManager(this));
        carpopAdapter = SlimAdapter.create()
                .register(R.layout.item_carpop_simple, new SlimInjector<SimpleEntity>() {
                    @Override
                    public void onInject(SimpleEntity data, IViewInjector injector) {
                        injector
                                .text(R.id.tv_item_carpop_title, data.getMealName())
                                .text(R.id.tv_item_carpop_num, data.getCount() + "")
                        ;
                    }
                })
                .attachTo(mRvCarpop)
                .updateData(carpopList);

        mBlackview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Sets the hidden state directly instead of flipping it, so a touch on the overlay
                // can only close the popup.
                carpopHidden = true;
                toggleCarpop();
                // Returning true consumes every touch so nothing beneath the overlay receives it.
                return true;
            }
        });

    }

    /**
     * Marks the animation as running, turns the arrow 180 degrees, makes the container and overlay
     * visible, then slides the container up while fading the overlay in; the stop listener clears
     * carpopShown so bottom-bar taps work again.
     */
    private void showCarpop() {
        carpopShown = true;
        ViewAnimator.animate(mCarArrow).rotation(180).duration(200).start();
        mBlackview.setVisibility(View.VISIBLE);
        mClCarpopContainer.setVisibility(View.VISIBLE);
        ViewAnimator.animate(mClCarpopContainer).slideBottom().duration(300).andAnimate(mBlackview).alpha(0.5F, 1.0F).duration(300).accelerate()
                .onStop(new com.github.florent37.viewanimator.AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        carpopShown = false;
                    }
                }).start();
    }

    /**
     * Closing hides the popup at once with no animation and turns the arrow back. Opening shows
     * the cached counts, or first fetches them when statsStale is set; a successful fetch clears
     * statsStale and shows the popup only if the list is non-empty, while any failure leaves
     * statsStale set so the next open fetches again.
     */
    private void toggleCarpop() {
        if (carpopHidden) {
            carpopShown = false;
            ViewAnimator.animate(mCarArrow).rotation(0).duration(200).start();
            mBlackview.setVisibility(View.GONE);
            mClCarpopContainer.setVisibility(View.GONE);
        } else {
            if (statsStale) {
                LoadingDialog.show(this, true, false, "1");
                OkHttpUtils
                        .post()
                        .url(UrlConstants.dietReportCountUrl)
                        .addParams("reportUserId", app.getId())
                        .addParams("reportDate", reportDate)
                        .addParams("mealType", mealType)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                                e.printStackTrace();
                                LoadingDialog.dismiss();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                LogUtils2.log("查询报餐统计:", response);
                                LoadingDialog.dismiss();
                                BasicEntity<List<SimpleEntity>> result = new Gson().fromJson(
                                        response, new TypeToken<BasicEntity<List<SimpleEntity>>>() {
                                        }.getType());
                                if (result == null) {
                                    ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                                } else if ("success".equals(result.getStatus())) {
                                    statsStale = false;
                                    carpopList.clear();
                                    carpopList.addAll(result.getData());
                                    carpopAdapter.updateData(carpopList);
                                    if (carpopList.size() != 0)
                                        showCarpop();
                                } else {
                                    ToastUtils.showToast(getApplicationContext(), result.getErrorMsg());
                                }
                            }
                        });
            } else {
                showCarpop();
            }
        }
    }

    /**
     * Hides the list and bottom bar when users is empty and shows the empty view, otherwise the
     * reverse.
     */
    private void updateEmptyView() {
        if (users.size() == 0) {
            mShopCarView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mRvOrderMeal.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRvOrderMeal.setVisibility(View.VISIBLE);
            mShopCarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * pos follows the 1-based dealPos convention, so setSelectOptions gets pos - 1; a dealPos of 3
     * preselects index 2.
     */
    private void showMealPicker(int pos) {
        if (mealPicker == null) {
            mealPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // Reads the row and package type stored by the last report tap, since this
                    // listener is shared by every row.
                    OrderMealListEntity.UsersEntity userToUpd = users.get(selectedPos);
                    MealDialogEntity selectedMeal = mealPackages.get(selectedPackageType).get(options1);
                    String selectedId = userToUpd.getMealId();
                    String newId = selectedMeal.getId();
                    // Choosing the meal already stored for the row sends no request.
                    if (TextUtils.equals(selectedId, newId)) {
                        LogUtils2.log("两次报餐一样");
                        return;
                    }
                    // The row's recordId is passed through, and options1 is kept so the row's
                    // dealPos can be updated after success.
                    submitMeal(newId, userToUpd.getRecordId(), options1);
                }
            }).setTitleText("请选择套餐")
                    .setCyclic(false, false, false)
                    .setOutSideCancelable(true)
                    .build();
        }
        mealPicker.setPicker(mealTypeNames.get(selectedPackageType));
        mealPicker.setSelectOptions(pos - 1);
        mealPicker.show();
    }

    /**
     * Posts the report for selectedUserId, with the current user as reporter and the stored report
     * date and meal type; on success it updates the total and the selected row in place.
     */
    private void submitMeal(String mealId, String recordId, int mealPos) {
        LoadingDialog.show(this, false, false, "2");
        LogUtils2.log("提交套餐id", mealId);
        OkHttpUtils
                .post()
                .url(UrlConstants.dietSaveReportMealUrl)
                .addParams("id", recordId == null ? "" : recordId)
                .addParams("userId", selectedUserId)
                .addParams("mealId", mealId)
                .addParams("reportUserId", app.getId())
                .addParams("reportDate", reportDate)
                .addParams("mealType", mealType)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.log("报餐结果:", response);
                        LoadingDialog.dismiss();
                        BasicEntity<SimpleEntity> basisEntity = new Gson().fromJson(response, new TypeToken<BasicEntity<SimpleEntity>>() {
                        }.getType());
                        if (basisEntity == null) {
                            ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                        } else if ("success".equals(basisEntity.getStatus())) {
                            // New reports change the counts, so the next popup open fetches them
                            // again.
                            statsStale = true;
                            ToastUtils.showToast(getApplicationContext(), "报餐成功!");
                            totalCount = basisEntity.getData().getCount();
                            mTvOrderMealTotal.setText(totalCount + "");
                            OrderMealListEntity.UsersEntity usersEntity = users.get(selectedPos);
                            usersEntity.setOrder(true);
                            usersEntity.setRecordId(basisEntity.getData().getId());
                            usersEntity.setMealId(mealId);
                            // Stores the 0-based picker index as 1-based, e.g. index 0 becomes
                            // dealPos 1, keeping the convention used by the report button and
                            // showMealPicker.
                            usersEntity.setDealPos(mealPos + 1);
                            // Redraws only the changed row so its label and colours show the
                            // reported state.
                            orderAdapter.notifyItemChanged(selectedPos);
                        } else {
                            ToastUtils.showToast(getApplicationContext(), basisEntity.getErrorMsg());
                        }
                    }
                });
    }
}
