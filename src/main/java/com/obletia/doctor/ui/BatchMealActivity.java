/*
 * Runs a meal-reporting screen: it loads a list of users for the current meal from the server and
 * lets the operator report meals for one user through a meal dialog, or for many checked users at
 * once through a picker. initContent binds the views, starts the meal-map and building requests,
 * and builds the list, whose first auto-refresh calls loadUsers. loadUsers stores mealType,
 * reportDate and the counts, and the submit and statistics requests send these back. The fields
 * users, checkedStates, selectedCount, unreportedCount and allChecked hold the selection state.
 * loadUsers resets them, while the checkbox listener, selectAllUsers and a successful single
 * report keep them in step. A bottom popup shows per-meal statistics, which are fetched again
 * after each successful report.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import enter.PopupEnterAnimation;

import api.ApiEndpoints;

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
import com.obletia.doctor.entity.BuildingListEntity;
import com.obletia.doctor.entity.CommitMealEntity;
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
import com.obletia.doctor.widget.dialog.MealSelectDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import fj.dropdownmenu.lib.concat.DropdownI;
import fj.dropdownmenu.lib.ion.ViewInject;
import fj.dropdownmenu.lib.pojo.DropdownItemObject;
import fj.dropdownmenu.lib.utils.DropdownUtils;
import fj.dropdownmenu.lib.view.DropdownButton;
import fj.dropdownmenu.lib.view.DropdownColumnView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;
import okhttp3.Request;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import com.flyco.dialog.widget.popup.BubblePopup;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class BatchMealActivity extends BaseActivity {

    /**
     * ButterKnife.bind in initContent fills the views below, so they are null until that call and
     * must not be touched earlier.
     */
    @BindView(R.id.action_bar)
    ActionBar mActionBar;
    @BindView(R.id.tv_car_total)
    TextView mTvOrderMealTotal;
    @BindView(R.id.rv_order_meal)
    RecyclerView mRvOrderMeal;
    @BindView(R.id.srl_order_meal)
    SmartRefreshLayout mSrlOrderMeal;
    /**
     * This field carries both ButterKnife's binding and the dropdown library's ViewInject
     * annotation. ButterKnife.bind fills it here.
     */
    @BindView(R.id.tv_order_meal_filter1)
    @ViewInject(R.id.tv_order_meal_filter1)
    DropdownButton mTvFilter;
    @BindView(R.id.dcv1)
    @ViewInject(R.id.dcv1)
    DropdownColumnView mDcv1;
    @BindView(R.id.tv_car_total_people)
    TextView mTvOrderMealPeopleTotal;
    @BindView(R.id.tv_car_commit)
    TextView mTvOrderMealCommit;
    @BindView(R.id.cl_order_meal_root)
    ConstraintLayout mRoot;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.empty_img)
    ImageView mEmptyImg;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.mask)
    View mMask;
    @BindView(R.id.tv_car_checkAll)
    TextView mTvCheckAll;
    @BindView(R.id.tv_car_confirm)
    TextView mTvConfirm;
    @BindView(R.id.iv_car_arrow)
    ImageView mCarArrow;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.iv_search_clear)
    ImageView mIvSearchClear;
    @BindView(R.id.layout_search)
    ConstraintLayout mCvSearch;
    @BindView(R.id.rv_carpop)
    MaxHeightRecyclerView mRvCarpop;
    @BindView(R.id.cl_carpop_container)
    ConstraintLayout mClCarpopContainer;
    @BindView(R.id.blackview)
    View mBlackview;
    @BindView(R.id.tv_carpop_title)
    TextView mTvCarPopTitle;

    /**
     * Mirrors the label of mTvCheckAll ("取消全选" when true, "全选" when false) and becomes true when
     * selectedCount reaches unreportedCount.
     */
    private boolean allChecked;
    /**
     * Assigned from each successful user-list response. "10", "20" and "30" choose the icons in
     * the row binder, and "10" and "20" choose the title in loadUsers. It is sent back unchanged
     * in the report and statistics requests.
     */
    private String mealType;
    private String mealTypeName;
    /**
     * Number of checked, unreported users. It is changed by onUserCheckedChanged, selectAllUsers
     * and a successful single report, and it is reset to 0 whenever the list reloads.
     */
    private int selectedCount;
    private int reportedCount;
    private int totalCount;
    /**
     * Derived in loadUsers as the size of the returned list minus the server's report count, then
     * decremented locally after the first successful single report for a user.
     */
    private int unreportedCount;
    private BubblePopup moreMenuPopup;
    private KYunHealthApplication app;
    private String reportDate;
    /**
     * Set when a row's report button is tapped, so that submitMeal can send the user id and, on
     * success, patch that same row in users.
     */
    private String selectedUserId;
    private int selectedIndex;
    private Gson gson;
    private OptionsPickerView mealPickerView;
    private SlimAdapter carpopAdapter;
    /**
     * True while the show animation runs. onViewClicked ignores toggle taps on the bottom bar
     * during that time.
     */
    private boolean carpopAnimating;
    private SlimAdapter mealAdapter;
    private MealSelectDialog mealDialog;
    private List<OrderMealListEntity.UsersEntity> users = new ArrayList<>();
    private ArrayList<SimpleEntity> carpopItems = new ArrayList<>();
    /**
     * Kept parallel to meals: loadMealMap appends a name for each meal in the same traversal that
     * appends the meals, so picker index i refers to meals.get(i).
     */
    private ArrayList<String> mealTypeNames = new ArrayList<>();
    private List<MealDialogEntity> meals = new ArrayList<>();
    /**
     * Maps user id to checkbox state. Unchecked users may stay in the map with false, and
     * showMealPicker joins only the keys whose value is true.
     */
    private Map<String, Boolean> checkedStates = new HashMap<>();
    /**
     * Meals per package, keyed by the value that a user's getPackageType returns. It starts empty
     * and is replaced once the meal-map request succeeds.
     */
    private HashMap<String, List<MealDialogEntity>> mealMap = new HashMap<>();
    /**
     * carpopCollapsed is the requested state of the statistics popup. statsStale forces a new
     * statistics request on the next open and is set again after every successful report.
     * batchMode switches the rows and the bottom bar into multi-select.
     */
    private boolean carpopCollapsed = true, statsStale = true, batchMode = false;
    private String searchText = "";
    /**
     * Empty strings mean no building or floor restriction. loadUsers sends these two values only
     * in batch mode.
     */
    private String buildingId = "", floorNum = "";
    private List<DropdownItemObject> buildingItems = new ArrayList<>();
    /**
     * Each floor item's parent id is the building id it belongs to. The dropdown's second column
     * uses this to list the floors of the chosen building.
     */
    private List<DropdownItemObject> floorItems = new ArrayList<>();
    /**
     * Index meaning is fixed by use: 0 is the text colour for individually reported rows, 1 for
     * unreported rows, 2 for the popup bubble background, and 3 for batch-reported rows.
     */
    private List<Integer> iconColors = new ArrayList<>();
    /**
     * Indices 0–2 hold the breakfast, lunch and dinner icons for unreported rows, and 3–5 hold the
     * same three for reported rows. The row binder adds 3 to the index when the row is reported.
     */
    private List<Drawable> iconList = new ArrayList<>();

    /**
     * Order matters: the views must be bound before any other call uses them. loadMealMap and
     * loadBuildings only start asynchronous requests. initViews triggers the first list refresh,
     * and initCarpop wires the statistics popup afterwards.
     */
    @Override
    protected void initContent() {
        setContentView(R.layout.activity_order_meal);
        ButterKnife.bind(this);
        DropdownUtils.init(this, mMask);
        // app supplies the operator id and organisation id sent with every request on this screen.
        app = KYunHealthApplication.getInstance();
        gson = new Gson();
        loadMealMap();
        loadBuildings();
        initViews();
        initCarpop();
    }

    @Override
    protected void initViews() {
        mActionBar.setTitle("点餐报餐");
        mActionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View v) {
                // Goes through this class's onBackPressed, so the back arrow first leaves batch
                // mode before it closes the screen.
                onBackPressed();
            }

            @Override
            public int getIconRes() {
                return -1;
            }
        });
        // The popup title is hidden, so the popup shows only its list rows.
        mTvCarPopTitle.setVisibility(View.GONE);
        // The second action-bar button opens the bubble menu built in showMoreMenu.
        mActionBar.setViewPlusTwoAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View v) {
                showMoreMenu();
            }

            @Override
            public int getIconRes() {
                return com.obletia.doctor.R.mipmap.icon_action_more;
            }
        });
        //图标列表
        iconList.add(getDrawable(R.mipmap.icon_breakfast_unselected));
        // The add order must match the index meaning described on iconList: all three unselected
        // icons first, then the three selected ones.
        iconList.add(getDrawable(R.mipmap.icon_lunch_unselected));
        iconList.add(getDrawable(R.mipmap.icon_dinner_unselected));
        iconList.add(getDrawable(R.mipmap.icon_breakfast_selected));
        iconList.add(getDrawable(R.mipmap.icon_lunch_selected));
        iconList.add(getDrawable(R.mipmap.icon_denner_selected));
        //颜色列表
        iconColors.add(ContextCompat.getColor(getApplicationContext(), R.color.ky_color_fc5e3f));
        // The add order must match the index meaning described on iconColors, since the row binder
        // and showMoreMenu read these colours by position.
        iconColors.add(ContextCompat.getColor(getApplicationContext(), R.color.ky_theme_color));
        iconColors.add(ContextCompat.getColor(getApplicationContext(), R.color.transparentColor));
        iconColors.add(ContextCompat.getColor(getApplicationContext(), R.color.ky_color_ffa500));
        //列表初始化
        mEmptyHint.setText("没有数据");
        // Load-more is disabled because loadUsers fetches the whole list in one request and
        // replaces it on every refresh.
        mSrlOrderMeal.setEnableLoadMore(false);
        mRvOrderMeal.setLayoutManager(new LinearLayoutManager(this));
        // Rows are rendered from users, and the binder also reads batchMode and mealType. After
        // those fields change, notifyDataSetChanged is enough to re-render the rows without
        // reloading them.
        mealAdapter = SlimAdapter.create()
                .register(R.layout.item_order_meal, new SlimInjector<OrderMealListEntity.UsersEntity>() {
                    @Override
                    public void onInject(OrderMealListEntity.UsersEntity data, IViewInjector injector) {
                        ImageLoader.loadHeadImage(getBaseContext(), data.getIcon(),
                                (ImageView) injector.findViewById(R.id.iv_item_avatar));
                        TextView baoView = (TextView) injector.findViewById(R.id.tv_item_bao);
                        TextView mealView = (TextView) injector.findViewById(R.id.tv_item_meal);
                        // isOrder marks a user who already has a report for the current meal. It
                        // controls the button style, the checkbox enable state and the dialog
                        // pre-fill.
                        boolean isOrder = data.isOrder();
                        Drawable mealDw;
                        // In batch mode the report button becomes a read-only tag shown only on
                        // reported rows. In normal mode it is shown and tappable on every row.
                        if (batchMode) {
                            baoView.setEnabled(false);
                            baoView.setVisibility(isOrder ? View.VISIBLE : View.GONE);
                        } else {
                            baoView.setEnabled(true);
                            baoView.setVisibility(View.VISIBLE);
                        }
                        // Styling is applied only while the button is visible, so hidden
                        // batch-mode buttons keep whatever style they were last given.
                        if (baoView.getVisibility() == View.VISIBLE) {
                            if (isOrder) {
                                baoView.setText("已报");
                                baoView.setBackgroundResource(R.drawable.button_light_gray);
                                // A batchReport value of "1" gives orange text and a yellow count
                                // badge. Any other value gives red text and a red badge.
                                if (TextUtils.equals("1", data.isBatchReport())) {
                                    baoView.setTextColor(iconColors.get(3));
                                    mealView.setBackgroundResource(R.drawable.ova_yellow);
                                } else {
                                    baoView.setTextColor(iconColors.get(0));
                                    mealView.setBackgroundResource(R.drawable.ova_red);
                                }
                                mealView.setText(String.valueOf(data.getReportMealCount()));
                                // mealType is assigned in the same response that fills users, so
                                // it is set by the time any row binds. For example, a reported row
                                // with mealType "20" gets iconList.get(4), and any unlisted code
                                // gets no icon.
                                switch (mealType) {
                                    case "10":
                                        mealDw = iconList.get(3);
                                        break;
                                    case "20":
                                        mealDw = iconList.get(4);
                                        break;
                                    case "30":
                                        mealDw = iconList.get(5);
                                        break;
                                    default:
                                        mealDw = null;
                                        break;
                                }
                            } else {
                                baoView.setText("报餐");
                                baoView.setBackgroundResource(R.drawable.rect_stroke_theme_selector);
                                baoView.setTextColor(iconColors.get(1));
                                // For unreported rows the same codes pick the unselected icons at
                                // indices 0–2, so mealType "30" gets iconList.get(2).
                                switch (mealType) {
                                    case "10":
                                        mealDw = iconList.get(0);
                                        break;
                                    case "20":
                                        mealDw = iconList.get(1);
                                        break;
                                    case "30":
                                        mealDw = iconList.get(2);
                                        break;
                                    default:
                                        mealDw = null;
                                        break;
                                }
                            }
                            baoView.setCompoundDrawablesWithIntrinsicBounds(mealDw, null, null, null);
                        }
                        // Sex 0 shows "女" and any other value shows "男". The bed line joins
                        // building, floor, room and bed with slashes, and the count badge is
                        // hidden when the reported count is 0.
                        injector.text(R.id.tv_item_name, data.getElderlyName())
                                .text(R.id.tv_item_sex, data.getSex() == 0 ? "女" : "男")
                                .text(R.id.tv_item_bed, data.getBuildingName() + "/" + data.getFloorNum() + "/" + data.getRoomName() + "/" + data.getBedNum())
                                .visibility(R.id.tv_item_meal, data.getReportMealCount() > 0 ? View.VISIBLE : View.GONE)
                                .visibility(R.id.cb_item, batchMode ? View.VISIBLE : View.GONE)
                                .enable(R.id.cb_item, !isOrder)
                                .checked(R.id.cb_item, data.getChecked())
                                .visibility(R.id.tv_item_dian, batchMode ? View.GONE : View.VISIBLE)
                                .clicked(R.id.tv_item_bao, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The package type is the key into mealMap. A user without
                                        // one cannot be offered any meals, so the tap stops with a
                                        // toast.
                                        String periodId = data.getPackageType();
                                        if (TextUtils.isEmpty(periodId)) {
                                            ToastUtils.show(getApplicationContext(), "请完善该用户信息后再报餐");
                                            return;
                                        }
                                        if (mealMap == null || mealMap.size() == 0) {
                                            ToastUtils.show(getApplicationContext(), "没有可选餐");
                                            return;
                                        }
                                        // The list stays empty unless filled below, so a
                                        // batch-reported user only gets the single meal they
                                        // already reported.
                                        List<MealDialogEntity> tempList = new ArrayList<>();
                                        boolean multiSelect = false;
                                        //1批量报餐
                                        if (!TextUtils.equals("1", data.isBatchReport())) {
                                            // The package's meals are deep-copied through a Gson
                                            // round trip, so the setNum calls below change only
                                            // this dialog's copies and not the lists shared in
                                            // mealMap by every user of the package.
                                            multiSelect = true;
                                            List<MealDialogEntity> list = mealMap.get(periodId);
                                            if (list == null || list.size() == 0) {
                                                ToastUtils.show(getApplicationContext(), "没有可选餐");
                                                return;
                                            }
                                            tempList = gson.fromJson(gson.toJson(list),
                                                    new TypeToken<List<MealDialogEntity>>() {
                                                    }.getType());
                                        }
                                        if (isOrder) {
                                            //已报餐老人，获取报餐记录列表设置已经选中状态
                                            List<CommitMealEntity> recordList = data.getReportMealRecords();
                                            // A user marked as reported but without records gets
                                            // no dialog at all, and the tap returns silently.
                                            if (recordList == null || recordList.size() == 0)
                                                return;
                                            // For batch-reported users the first record's meal is
                                            // searched across all meals, not only the package
                                            // list. A copy with the recorded count becomes the
                                            // single dialog entry, shown with multiSelect false.
                                            if (TextUtils.equals("1", data.isBatchReport())) {
                                                CommitMealEntity commitMealEntity = recordList.get(0);
                                                for (MealDialogEntity mealDialogEntity : meals) {
                                                    if (TextUtils.equals(mealDialogEntity.getId(), commitMealEntity.getMealId())) {
                                                        MealDialogEntity mealCopy = gson.fromJson(gson.toJson(mealDialogEntity), MealDialogEntity.class);
                                                        mealCopy.setNum(commitMealEntity.getMealCount());
                                                        tempList.add(mealCopy);
                                                        break;
                                                    }
                                                }
                                            } else {
                                                // Each record sets the count on the matching copy.
                                                // Records whose meal id is not in the package list
                                                // are skipped, so with records {m1:2, m9:1} and
                                                // package [m1, m2], only m1 shows 2.
                                                for (CommitMealEntity commitMealEntity : recordList) {
                                                    for (MealDialogEntity mealDialogEntity : tempList) {
                                                        if (TextUtils.equals(mealDialogEntity.getId(), commitMealEntity.getMealId())) {
                                                            mealDialogEntity.setNum(commitMealEntity.getMealCount());
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The target row is remembered here because the dialog
                                        // reports back through a shared listener that carries only
                                        // meal counts.
                                        selectedUserId = data.getUserId();
                                        selectedIndex = users.indexOf(data);
                                        // The user's current total is passed along with the list,
                                        // so the dialog can start from the existing report.
                                        showMealDialog(tempList, multiSelect, data
                                                .getReportMealCount());
                                    }
                                }).clicked(R.id.tv_item_dian, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens MenuActivity for this row's user, passing the id under the
                                // "userId" extra.
                                Intent intent = new Intent(BatchMealActivity.this, MenuActivity.class);
                                intent.putExtra("userId", data.getUserId());
                                startActivity(intent);
                            }
                        });
                        // The listener is replaced on every bind because the checkbox view is
                        // recycled across users.
                        CheckBox checkBox = (CheckBox) injector.findViewById(R.id.cb_item);
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Only presses by the user count. The .checked() call during
                                // binding also fires this listener, and without this check,
                                // scrolling would change selectedCount.
                                if (buttonView.isPressed()) {
                                    data.setChecked(isChecked);
                                    checkedStates.put(data.getUserId(), isChecked);
                                    //配置全选状态
                                    onUserCheckedChanged(isChecked);
                                }
                            }
                        });
                    }
                }).attachTo(mRvOrderMeal).updateData(users);
        // In normal mode the current search box text is captured. In batch mode the previous
        // searchText is kept, and loadUsers sends the building and floor instead.
        mSrlOrderMeal.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (!batchMode) {
                    searchText = mEtSearch.getText().toString().trim();
                }
                loadUsers();
            }
        });
        // This is the first list load, which also fills mealType, reportDate and the counts needed
        // by the other requests.
        mSrlOrderMeal.autoRefresh();
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's search action or a hardware Enter starts a search. A
                // refresh already in progress is not restarted, and returning true consumes the
                // event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    KeyboardUtils.hideSoftInput(mEtSearch, BatchMealActivity.this);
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
                // Clearing the box reloads at once, so the full list comes back. Typing only shows
                // the clear icon, and the search itself waits for the search action.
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
        //楼栋/楼层 筛选
        buildingItems.add(new DropdownItemObject("", "全部", "全部"));
        // These seed entries with empty ids provide the "全部" options. loadBuildings appends to
        // these same lists and then calls initDropdownFilter again.
        floorItems.add(new DropdownItemObject("", "", "全部", "全部"));
        // The first call shows only the seed entries. It is rebuilt after buildings arrive.
        initDropdownFilter();
    }

    /**
     * Binds both column lists and the button to the column view. It is safe to call repeatedly
     * because each call re-registers the current lists and listener.
     */
    private void initDropdownFilter() {
        mDcv1.setSingleRowList(buildingItems, "").setDoubleRowList(floorItems, "").setButton(mTvFilter).setDoubleRow(new DropdownI.DoubleRow() {
            @Override
            public void onDoubleChanged(DropdownItemObject item) {
                buildingId = item.getParentId();
                floorNum = item.getId();
                mSrlOrderMeal.autoRefresh();
            }

            @Override
            public void onDoubleSingleChanged(DropdownItemObject item) {
            }
        }).show();
        // The button label is reset to "全部" each time the filter is built.
        mTvFilter.setText("全部");
    }

    /**
     * 加载老人列表
     * 按 queryText 或 buildingId与floorNum 过滤
     */
    private void loadUsers() {
        // Batch mode filters by building and floor; normal mode filters by search text. The two
        // filters are never sent together.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", app.getId());
        params.put("orgId", app.getOrgId());
        if (batchMode) {
            params.put("buildingId", buildingId);
            params.put("floorNum", floorNum);
        } else {
            params.put("queryText", searchText);
        }
        OkHttpUtils.post()
                .url(ApiEndpoints.dietUserByNurseUrl)
                .params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(final Call call, Exception e, int id) {
                ToastUtils.showRes(getApplicationContext(), R.string.default_toast_net_request_failed);
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.debug("点餐报餐人员列表:", response);
                BasicEntity<OrderMealListEntity> entity = gson.fromJson(response, new TypeToken<BasicEntity<OrderMealListEntity>>() {
                }.getType());
                // Gson returns null for an empty response body, which is reported as a server
                // error.
                if (entity == null) {
                    ToastUtils.showRes(getApplicationContext(), R.string.default_toast_server_back_error);
                } else {
                    if ("success".equals(entity.getStatus())) {
                        // A new list may hold different users, so all selection state is reset
                        // before the rows are replaced.
                        users.clear();
                        checkedStates.clear();
                        selectedCount = 0;
                        allChecked = false;
                        mTvCheckAll.setText("全选");
                        OrderMealListEntity data = entity.getData();
                        totalCount = data.getCount();
                        reportedCount = data.getReportCount();
                        mealType = data.getMealType();
                        // "10" maps to 早餐 and "20" to 午餐. Any other code, including null, maps to
                        // 晚餐.
                        mealTypeName = TextUtils.equals("10", mealType) ? "早餐" : (TextUtils.equals("20", mealType) ? "午餐" : "晚餐");
                        reportDate = data.getReportDate();
                        users.addAll(data.getUsers());
                        mealAdapter.updateData(users);
                        // For example, 12 returned users with a report count of 5 give
                        // unreportedCount 7. That value is the target that selectedCount must
                        // reach for select-all.
                        unreportedCount = users.size() - reportedCount;
                        mTvOrderMealTotal.setText(String.valueOf(totalCount));
                        mTvOrderMealPeopleTotal.setText(String.valueOf(reportedCount));
                    } else {
                        ToastUtils.show(getApplicationContext(), entity.getErrorMsg());
                    }
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // In this HTTP library's callbacks, onAfter runs after both onResponse and
                // onError, so the refresh spinner and the empty view are updated on either
                // outcome.
                mSrlOrderMeal.finishRefresh();
                updateEmptyView();
            }
        });
    }

    /**
     * Shows the empty hint in place of the list whenever users has no entries, including after a
     * failed first load.
     */
    private void updateEmptyView() {
        if (users.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRvOrderMeal.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRvOrderMeal.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 获取所有套餐，放入 {@link BatchMealActivity#meals}
     */
    private void loadMealMap() {
        // Called once from initContent. meals and mealTypeNames are appended, not cleared, so
        // calling it again would duplicate picker entries.
        OkHttpUtils.post().url(ApiEndpoints.dietMealMapUrl)
                .addParams("orgId", app.getOrgId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showRes(getApplicationContext(), R.string.default_toast_net_request_failed);
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.debug("餐列表:", response);
                BasicEntity<HashMap<String, List<MealDialogEntity>>> entity =
                        gson.fromJson(response, new TypeToken<BasicEntity<HashMap<String, List<MealDialogEntity>>>>() {
                        }.getType());
                if (entity == null) {
                    ToastUtils.showRes(getApplicationContext(), R.string.default_toast_server_back_error);
                    return;
                }
                if ("success".equals(entity.getStatus())) {
                    mealMap = entity.getData();
                    // Meals and names are filled in one traversal to keep them aligned. For
                    // example, {A:[m1,m2], B:[m3]} gives meals [m1,m2,m3] and names for m1, m2 and
                    // m3 in that order, so picker index 2 is m3, whatever order the HashMap
                    // iterates in.
                    for (Map.Entry<String, List<MealDialogEntity>> next : mealMap.entrySet()) {
                        meals.addAll(next.getValue());
                        for (MealDialogEntity mealDialogEntity : next.getValue()) {
                            mealTypeNames.add(mealDialogEntity.getTypeName());
                        }
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), entity.getErrorMsg());
                }
            }
        });
    }

    /**
     * Each statistics row shows a meal name, its count and its report count from one SimpleEntity
     * in carpopItems.
     */
    private void initCarpop() {
        mRvCarpop.setLayoutManager(new LinearLayoutManager(this));
        carpopAdapter = SlimAdapter
                .create()
                .register(R.layout.item_carpop_simple, new SlimInjector<SimpleEntity>() {
                    @Override
                    public void onInject(SimpleEntity data, IViewInjector injector) {
                        injector.text(R.id.tv_item_carpop_title, data.getMealName())
                                .text(R.id.tv_item_carpop_num, String.valueOf(data.getCount()))
                                .text(R.id.tv_item_carpop_people, String.valueOf(data.getReportCount()));
                    }
                }).attachTo(mRvCarpop).updateData(carpopItems);
        // Touching the dim backdrop collapses the popup. Returning true consumes the touch, so the
        // list underneath does not receive it.
        mBlackview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                carpopCollapsed = true;
                refreshCarpop();
                return true;
            }
        });
    }

    /**
     * The flag set here is cleared in the animation's onStop, which blocks bar taps until the
     * slide-in finishes. The arrow rotates 180 degrees to point the other way.
     */
    private void showCarpop() {
        carpopAnimating = true;
        ViewAnimator.animate(mCarArrow).rotation(180).duration(200).start();
        mBlackview.setVisibility(View.VISIBLE);
        mClCarpopContainer.setVisibility(View.VISIBLE);
        // The panel slides in from the bottom while the backdrop fades from 0.5 to 1 alpha, both
        // over 300 ms.
        ViewAnimator.animate(mClCarpopContainer).slideBottom().duration(300).andAnimate(mBlackview).alpha(.5f, 1).duration(300).accelerate().onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                carpopAnimating = false;
            }
        }).start();
    }

    /**
     * 处理carpop的显示隐藏与更新
     */
    private void refreshCarpop() {
        // There are three cases: collapse hides the panel at once without animation, stale
        // statistics are fetched and then shown, and fresh statistics are shown from the cached
        // rows.
        if (carpopCollapsed) {
            if (mClCarpopContainer.getVisibility() != View.GONE) {
                // The flag is cleared here so that a collapse during the show animation leaves bar
                // taps usable.
                carpopAnimating = false;
                ViewAnimator.animate(mCarArrow).rotation(0).duration(200).start();
                mBlackview.setVisibility(View.GONE);
                mClCarpopContainer.setVisibility(View.GONE);
            }
        } else if (statsStale) {
            // Uses reportDate and mealType from the last successful list load. onViewClicked
            // guards the call with totalCount, which only a successful list or submit response
            // sets.
            LoadingDialog.showLoading(this, true, false, "1");
            OkHttpUtils.post().url(ApiEndpoints.dietReportCountUrl)
                    .addParams("reportUserId", app.getId())
                    .addParams("reportDate", reportDate)
                    .addParams("mealType", mealType)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.showRes(getApplicationContext(), R.string.default_toast_net_request_failed);
                            e.printStackTrace();
                            LoadingDialog.dismissLoading();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils2.debug("查询报餐统计:", response);
                            LoadingDialog.dismissLoading();
                            BasicEntity<List<SimpleEntity>> result = gson.fromJson(response, new TypeToken<BasicEntity<List<SimpleEntity>>>() {
                            }.getType());
                            if (result == null) {
                                ToastUtils.showRes(getApplicationContext(), R.string.default_toast_server_back_error);
                            } else {
                                if ("success".equals(result.getStatus())) {
                                    // Statistics stay fresh until the next successful submitMeal
                                    // sets statsStale back to true.
                                    statsStale = false;
                                    carpopItems.clear();
                                    carpopItems.addAll(result.getData());
                                    carpopAdapter.updateData(carpopItems);
                                    // The popup opens only when the server returned at least one
                                    // statistics row.
                                    if (carpopItems.size() != 0)
                                        showCarpop();
                                } else {
                                    ToastUtils.show(getApplicationContext(), result.getErrorMsg());
                                }
                            }
                        }
                    });
        } else {
            // Shows the rows already in carpopAdapter without a new request.
            showCarpop();
        }
    }

    /**
     * 显示menu popupWindow
     */
    private void showMoreMenu() {
        // The popup and its content view are built on first use and reused on every later open.
        if (moreMenuPopup == null) {
            View contentView = View.inflate(BatchMealActivity.this, R.layout.layout_action_more, null);
            contentView.findViewById(R.id.tv_more_1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first menu item checks the operator's own report record, and the popup
                    // is closed only if that request succeeds.
                    checkReportRecord(moreMenuPopup);
                }
            });
            contentView.findViewById(R.id.tv_more_2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second menu item closes the popup and opens MenuRecordActivity.
                    moreMenuPopup.dismiss();
                    Intent intent = new Intent(BatchMealActivity.this, MenuRecordActivity.class);
                    startActivity(intent);
                }
            });
            moreMenuPopup = new BubblePopup(BatchMealActivity.this, contentView);
            moreMenuPopup.anchorView(mActionBar.getViewPlusActionBarLayout());
            moreMenuPopup.gravity(Gravity.BOTTOM);
            // iconColors index 2 gives a transparent bubble, and the zero-sized triangle removes
            // the pointer, so only the content view shows.
            moreMenuPopup.bubbleColor(iconColors.get(2));
            moreMenuPopup.showAnim(new PopupEnterAnimation());
            moreMenuPopup.triangleWidth(0);
            moreMenuPopup.triangleHeight(0);
            // The popup is offset by the action bar's width and by its height plus 20, measured
            // from the action-bar anchor.
            moreMenuPopup.offset(mActionBar.getWidth(), mActionBar.getHeight() + 20);
        }
        moreMenuPopup.show();
    }

    /**
     * 查询报餐记录
     */
    private void checkReportRecord(final BubblePopup moreMenuPopup) {
        // Sends the operator's id and chooses the next screen from the returned data.
        OkHttpUtils.post().url(ApiEndpoints.dietCommitReportMealUrl).addParams("reportUserId", KYunHealthApplication.getInstance().getId()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showRes(getApplicationContext(), R.string.default_toast_net_request_failed);
                e.printStackTrace();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The loading dialog opens in onBefore and closes in onAfter, which cover both
                // success and failure.
                LoadingDialog.showLoading(BatchMealActivity.this, true, false, "1");
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.info("MenuSuccessActivity", "员工报餐记录:" + response);
                // The data is parsed as Object, and Gson turns a JSON number into a Double in that
                // case, so a 1 becomes "1.0" through String.valueOf. That is why both "1.0" and
                // "1" are accepted.
                BasicEntity<Object> result = new Gson().fromJson(response, new TypeToken<BasicEntity<Object>>() {
                }.getType());
                if (result == null) {
                    ToastUtils.showRes(getApplicationContext(), R.string.default_toast_server_back_error);
                } else {
                    if ("success".equals(result.getStatus())) {
                        moreMenuPopup.dismiss();
                        try {
                            String data = String.valueOf(result.getData());
                            // A value of 1 opens MenuSuccessActivity with type "2". Any other
                            // value opens StaffMealActivity.
                            if (TextUtils.equals("1.0", data) || TextUtils.equals("1", data)) {
                                Intent intent = new Intent(BatchMealActivity.this, MenuSuccessActivity.class);
                                intent.putExtra("type", "2");
                                startActivity(intent);
                            } else {
                                startActivity(new Intent(BatchMealActivity.this, StaffMealActivity.class));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), result.getErrorMsg());
                    }
                }
            }
        });
    }

    @OnClick({R.id.iv_search_clear, R.id.tv_car_checkAll, R.id.ll_car_left, R.id.tv_car_confirm, R.id.tv_car_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search_clear:
                // Setting empty text fires the TextWatcher, which hides the clear icon and reloads
                // the full list.
                mEtSearch.setText("");
                break;
            case R.id.ll_car_left:
                // The popup toggle is ignored in batch mode, while the show animation runs, or
                // when totalCount is 0. That last case covers both no successful load yet and an
                // empty count.
                if (batchMode || carpopAnimating || totalCount == 0)
                    break;
                carpopCollapsed = !carpopCollapsed;
                refreshCarpop();
                break;
            case R.id.tv_car_checkAll:
                // The flag and label flip first, and selectAllUsers then applies the new flag to
                // every unreported user.
                if (allChecked) {
                    allChecked = false;
                    mTvCheckAll.setText("全选");
                } else {
                    allChecked = true;
                    mTvCheckAll.setText("取消全选");
                }
                selectAllUsers();
                break;
            case R.id.tv_car_confirm:
                // selectedCount counts only checked unreported users, so it stays 0 until at least
                // one box is checked.
                if (selectedCount == 0) {
                    ToastUtils.show(getApplicationContext(), "请先选择老人");
                    break;
                }
                //完成报餐操作，进行提交
                showMealPicker();
                break;
            case R.id.tv_car_commit:
                // Batch mode has nothing to select once every listed user is reported, so the tap
                // stops here with a toast.
                if (unreportedCount == 0) {
                    ToastUtils.show(getApplicationContext(), "已全部报餐完毕");
                    break;
                }
                //进入批量报餐模式
                setBatchMode(true, false);
                break;
        }
    }

    /**
     * The picker is built once. Its title and options are reset on each show, so they follow the
     * current mealTypeName and the loaded meals.
     */
    private void showMealPicker() {
        if (mealPickerView == null) {
            mealPickerView = new OptionsPickerBuilder(BatchMealActivity.this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // options1 indexes meals directly because mealTypeNames was filled in the same
                    // order.
                    MealDialogEntity item = meals.get(options1);
                    //找出所有选中的报餐老人id
                    StringBuilder sb = new StringBuilder();
                    // Only true entries are joined. For example, {u1:true, u2:false, u3:true}
                    // builds "u1,u3,", and the next line trims the last comma to give "u1,u3", in
                    // HashMap order.
                    for (Map.Entry<String, Boolean> next : checkedStates.entrySet()) {
                        if (next.getValue())
                            sb.append(next.getKey()).append(",");
                    }
                    String userIdList = sb.toString().substring(0, sb.length() - 1);
                    LogUtils2.debug("BatchMealActivity", "多选老人id:" + userIdList);
                    // The batch path sends the id list and the chosen meal id, with no per-meal
                    // counts.
                    submitMeal(userIdList, item.getId(), true);
                }
            }).setTitleText("请选择套餐")
                    .setCyclic(false, false, false).isDialog(true).build();
        }
        mealPickerView.setTitleText(mealTypeName);
        mealPickerView.setPicker(mealTypeNames);
        mealPickerView.show();
    }

    /**
     * 展示报餐套餐
     *
     * @param currentMeals 可选套餐
     */
    private void showMealDialog(List<MealDialogEntity> currentMeals, boolean multiSelect, int reportMealCount) {
        // The dialog and its listener are created once. Each selection comes back as a map of meal
        // id to count and is submitted for selectedUserId through the single-user path.
        if (mealDialog == null) {
            mealDialog = new MealSelectDialog(this);
            mealDialog.setOnMealSelectListener(new MealSelectDialog.MealSelectListener() {
                @Override
                public void onMealSelected(Map<String, Integer> records) {
                    submitMeal(records, "", false);
                }
            });
        }
        mealDialog.setTitle(mealTypeName);
        // The current options, mode and total are handed over on each show, so one dialog instance
        // serves every row.
        mealDialog.setData(currentMeals, multiSelect, reportMealCount);
        mealDialog.show();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * batch switches the visible controls and the title. recovery is true only after a successful
     * batch submission, which forces a reload so the newly reported rows appear.
     */
    private void setBatchMode(boolean batch, boolean recovery) {
        batchMode = batch;
        if (batch) {
            // The statistics popup is collapsed before entering batch mode, since the bar toggle
            // is disabled in that mode.
            carpopCollapsed = true;
            refreshCarpop();
            mActionBar.setTitle(getString(R.string.str_batch_meal_order));
            mTvCheckAll.setVisibility(View.VISIBLE);
            mTvConfirm.setVisibility(View.VISIBLE);
            mTvFilter.setVisibility(View.VISIBLE);
            mCarArrow.setVisibility(View.GONE);
            mTvOrderMealCommit.setVisibility(View.GONE);
            mCvSearch.setVisibility(View.GONE);
            mActionBar.setViewPlusVisibility(false);
        } else {
            mActionBar.setTitle("点餐报餐");
            mTvCheckAll.setVisibility(View.GONE);
            mTvConfirm.setVisibility(View.GONE);
            mTvFilter.setVisibility(View.GONE);
            mCarArrow.setVisibility(View.VISIBLE);
            mTvOrderMealCommit.setVisibility(View.VISIBLE);
            mCvSearch.setVisibility(View.VISIBLE);
            mActionBar.setViewPlusVisibility(true);
        }
        // A reload is skipped only when no building filter and no search are active and this is
        // not a recovery; then the rows are only rebound. For example, with search "王" active,
        // entering batch mode reloads the list filtered by building instead of the search.
        if (TextUtils.isEmpty(buildingId) && TextUtils.isEmpty(searchText) && !recovery) {
            mealAdapter.notifyDataSetChanged();
        } else {
            mSrlOrderMeal.autoRefresh();
        }
    }

    /**
     * Only unreported users change. selectedCount is then set straight to unreportedCount or 0,
     * and rebinding updates the checkboxes through the entities' checked state.
     */
    private void selectAllUsers() {
        for (OrderMealListEntity.UsersEntity user : users) {
            // Reported users keep their checked state because their checkbox is disabled and they
            // cannot be reported again in a batch.
            if (!user.isOrder()) {
                user.setChecked(allChecked);
                checkedStates.put(user.getUserId(), allChecked);
            }
        }
        selectedCount = allChecked ? unreportedCount : 0;
        mealAdapter.notifyDataSetChanged();
    }

    /**
     * 执行报餐操作
     *
     * @param object    按老人提交   String结构为userIdList字符串
     *                  单个报餐    Map结构为<mealId, mealCount>
     * @param mealId    批量报餐时选中的套餐id
     * @param batchMode 批量或者单独
     */
    private void submitMeal(Object object, String mealId, boolean batchMode) {
        // reportMealCount sums the submitted counts and becomes the row's new badge value after a
        // single report succeeds.
        int reportMealCount = 0;
        String url;
        // The loading dialog is dismissed in both onError and onResponse.
        LoadingDialog.showLoading(this, false, false, "2");
        List<CommitMealEntity> commitMealEntities = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("reportUserId", app.getId());
        params.put("orgId", app.getOrgId());
        params.put("reportDate", reportDate);
        params.put("mealType", mealType);
        // The batchMode parameter, not the field, selects the branch here and again in the
        // response handler.
        if (batchMode) {
            url = ApiEndpoints.dietSaveReportMealByUsersUrl;
            String userIdList = (String) object;
            params.put("userIdList", userIdList);
            params.put("mealId", mealId);
            LogUtils2.debug("提交的报餐信息", userIdList);
        } else {
            url = ApiEndpoints.dietSaveReportMealUrl;
            // Each map entry becomes one CommitMealEntity, and the counts are summed. For example,
            // {m1:2, m2:1} sends two records and gives reportMealCount 3.
            Map<String, Integer> records = (Map<String, Integer>) object;
            for (Map.Entry<String, Integer> next : records.entrySet()) {
                commitMealEntities.add(new CommitMealEntity(next.getKey(), next.getValue()));
                reportMealCount += next.getValue();
            }
            String json = gson.toJson(commitMealEntities);
            LogUtils2.debug("提交的报餐信息", json);
            params.put("mealJson", json);
            params.put("userId", selectedUserId);
        }
        // A final copy is needed because the anonymous callback cannot read the mutable local.
        final int finalReportMealCount = reportMealCount;
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(final Call call, Exception e, int id) {
                ToastUtils.showRes(getApplicationContext(), R.string.default_toast_net_request_failed);
                e.printStackTrace();
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.debug("报餐结果:", response);
                LoadingDialog.dismissLoading();
                BasicEntity<SimpleEntity> entity = gson.fromJson(response, new TypeToken<BasicEntity<SimpleEntity>>() {
                }.getType());
                if (entity == null) {
                    ToastUtils.showRes(getApplicationContext(), R.string.default_toast_server_back_error);
                    return;
                }
                if ("success".equals(entity.getStatus())) {
                    // The statistics are now out of date, so the next popup open fetches them
                    // again.
                    statsStale = true;
                    ToastUtils.show(getApplicationContext(), "报餐成功!");
                    SimpleEntity simpleEntity = entity.getData();
                    // The server returns updated totals, which replace the bottom-bar counts
                    // directly.
                    totalCount = simpleEntity.getCount();
                    reportedCount = simpleEntity.getReportCount();
                    mTvOrderMealTotal.setText(String.valueOf(totalCount));
                    mTvOrderMealPeopleTotal.setText(String.valueOf(reportedCount));
                    // A batch success leaves batch mode with recovery true, which reloads the
                    // whole list.
                    if (batchMode)
                        setBatchMode(false, true);
                    else {
                        //进行单个报餐操作，得成功报餐记录覆盖
                        OrderMealListEntity.UsersEntity selectedEntity = users.get(selectedIndex);
                        // wasOrder is read before the row is overwritten, so only a user's first
                        // report lowers unreportedCount. For example, reporting an already
                        // reported user leaves unreportedCount at 7.
                        boolean wasOrder = selectedEntity.isOrder();
                        selectedEntity.setOrder(true);
                        selectedEntity.setReportMealCount(finalReportMealCount);
                        // The submitted records replace the row's records, so reopening the dialog
                        // pre-fills the new counts.
                        selectedEntity.setReportMealRecords(commitMealEntities);
                        mealAdapter.notifyItemChanged(selectedIndex);
                        if (!wasOrder)
                            unreportedCount--;
                        // If the newly reported user was checked, they leave the selection.
                        // Otherwise, if every remaining unreported user is already checked,
                        // select-all turns on; for example, with unreported dropping from 3 to 2
                        // and selectedCount 2, allChecked becomes true.
                        if (!wasOrder && unreportedCount != 0) {
                            if (selectedEntity.getChecked()) {
                                checkedStates.remove(selectedUserId);
                                selectedCount--;
                            } else {
                                if (unreportedCount == selectedCount) {
                                    allChecked = true;
                                    mTvCheckAll.setText("取消全选");
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), entity.getErrorMsg());
                }
            }
        });
    }

    /**
     * 用户选中或取消
     */
    private void onUserCheckedChanged(boolean checked) {
        // The count moves by one per press and is then compared with unreportedCount. For example,
        // with 4 unreported and 3 checked, checking one more makes 4 == 4, and the label becomes
        // "取消全选".
        if (checked) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        if (selectedCount == unreportedCount) {
            allChecked = true;
            mTvCheckAll.setText("取消全选");
        } else {
            allChecked = false;
            mTvCheckAll.setText("全选");
        }
    }

    /**
     * 加载楼栋
     */
    private void loadBuildings() {
        // Fetches the buildings and their floors for the organisation and operator, and uses them
        // to extend the building/floor dropdown.
        OkHttpUtils.get().url(ApiEndpoints.visitBuildingDataUrl).addParams("orgId", app.getOrgId())
                .addParams("vipId", app.getId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(final Call call, Exception e, int id) {
                ToastUtils.showRes(getApplicationContext(), R.string.default_toast_net_request_failed);
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.info("BatchMealActivity", "楼栋列表:" + response);
                BasicEntity<List<BuildingListEntity>> entity = gson.fromJson(response, new TypeToken<BasicEntity<List<BuildingListEntity>>>() {
                }.getType());
                if (entity == null) {
                    ToastUtils.showRes(getApplicationContext(), R.string.default_toast_server_back_error);
                } else {
                    if ("success".equals(entity.getStatus())) {
                        List<BuildingListEntity> data = entity.getData();
                        if (data != null && data.size() > 0) {
                            // Each building adds one first-column item plus a "全部" floor item with
                            // an empty floor id, then one item per floor. For example, building B
                            // with floors ["1","2"] adds (B,""), (B,"1") and (B,"2").
                            for (BuildingListEntity buildingListEntity : data) {
                                String buildId = buildingListEntity.getBuildId();
                                buildingItems.add(new DropdownItemObject(buildId, buildingListEntity.getBuildingName(), buildingListEntity.getBuildingName()));
                                floorItems.add(new DropdownItemObject(buildId, "", "全部", "全部"));
                                List<String> floorList = buildingListEntity.getFloorList();
                                if (floorList != null && floorList.size() > 0) {
                                    for (String floor : floorList) {
                                        floorItems.add(new DropdownItemObject(buildId, floor, floor + "层", floor + "层"));
                                    }
                                }
                            }
                            // The dropdown is rebuilt only when at least one building arrived.
                            // Otherwise it keeps the seed entries.
                            initDropdownFilter();
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), entity.getErrorMsg());
                    }
                }
            }

        });
    }

    @Override
    public void onBackPressed() {
        // In batch mode, back leaves batch mode instead of closing the screen, and the list
        // re-renders or reloads as setBatchMode decides.
        if (batchMode) {
            setBatchMode(false, false);
        } else
            super.onBackPressed();
    }
}
