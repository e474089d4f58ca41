/*
 * Shows the current user's order records as a pull-to-refresh, load-more list, ten records per
 * page, each row with a nested horizontal list of its dishes. initView reads an optional userId,
 * builds the adapter over the shared records list, registers the refresh listener and starts an
 * automatic refresh. Each gesture sets pageIndex and refreshing before calling requestRecords,
 * whose callback merges the page into records, ends the gesture through finishRefreshOrLoad and
 * updates the empty hint. pageIndex, refreshing and records are shared between the listener, the
 * request and its callback.
 */
package com.obletia.doctor.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.MenuRecordEntity;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import com.obletia.doctor.ui.ApiConstants;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * <p>Title: 点餐记录</p>
 * <p>desc: 这个页面的功能是在点了很多的道菜 然后点提交 如果要查看刚才点的菜 这个页面就是可以让你进去看的</p>
 */
public class MenuRecordActivity extends BaseActivity {
    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.recycle_list)
    RecyclerView mRecycleList;
    @BindView(R.id.empty_img)
    ImageView mEmptyImg;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.swipe_refresh)
    SmartRefreshLayout mSwipeRefresh;

    /**
     * Page number sent as startIndex; reset to 1 on refresh and moved on only after a successful
     * full page.
     */
    private int pageIndex = 1;
    /**
     * True while the running request was started by pull-to-refresh, false for load-more.
     */
    private boolean refreshing = true;
    private List<MenuRecordEntity> records = new ArrayList<>();
    private SlimAdapter adapter;
    private String userId;

    /**
     * Ends whichever gesture started the request, as recorded in refreshing.
     */
    private void finishRefreshOrLoad(boolean success, boolean hasMoreData) {
        if (refreshing) {
            mSwipeRefresh.finishRefresh(0, success, hasMoreData);
        } else {
            mSwipeRefresh.finishLoadMore(0, success, hasMoreData);
        }
        if (success && !hasMoreData) pageIndex++;
    }

    /**
     * Sends a form POST with the ids held by the application instance and a fixed page size of 10,
     * which must match the 10 checked in onResponse.
     */
    private void requestRecords() {
        PostFormBuilder tmpBuilder = OkHttpUtils.post().url(ApiConstants.MENU_RECORD_URL)
                .addParams("orderManId", KYunHealthApplication.getInstance().getId())
                .addParams("startIndex", String.valueOf(pageIndex))
                .addParams("pageSize", "10")
                .addParams("orgId", KYunHealthApplication.getInstance().getOrgId());
        // vipUserId is sent only when the screen was opened with a non-empty userId extra.
        if (!TextUtils.isEmpty(userId)) {
            tmpBuilder.addParams("vipUserId", userId);
        }
        
        tmpBuilder.build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                e.printStackTrace();
                // Reports failure so the spinner stops; pageIndex is unchanged, so the next
                // load-more asks for the same page again.
                finishRefreshOrLoad(false, false);
                updateEmptyView();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.log("点餐历史记录:", response);

                // A TypeToken is needed because the generic BasicEntity<List<...>> type cannot be
                // passed as a plain class.
                BasicEntity<List<MenuRecordEntity>> basicEntity = new Gson().fromJson(response, new TypeToken<BasicEntity<List<MenuRecordEntity>>>() {
                }.getType());
                if (basicEntity == null) {
                    finishRefreshOrLoad(false, false);
                    ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                } else if ("success".equals(basicEntity.getStatus())) {
                    List<MenuRecordEntity> data = basicEntity.getData();
                    // A success without data counts as an empty page, which is shorter than 10 and
                    // so ends loading.
                    if (data == null) data = new ArrayList<>();
                    // Page 1 replaces the list after a refresh, while later pages are appended to
                    // it.
                    if (pageIndex == 1) {
                        records.clear();
                    }
                    records.addAll(data);
                    adapter.updateData(records);
                    boolean hasMoreData = false;
                    if (data.size() < 10) {
                        hasMoreData = true;
                    }
                    finishRefreshOrLoad(true, hasMoreData);
                } else {
                    finishRefreshOrLoad(false, false);
                    ToastUtils.showToastMessage(getApplicationContext(), basicEntity.getErrorMsg());
                }
                // Runs after every outcome so the hint always matches what records holds.
                updateEmptyView();
            }
        });

    }

    private void updateEmptyView() {
        if (records.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecycleList.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecycleList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_menu_record);
        // Binding must come before initView, which uses the bound views right away.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void initView() {
        // With no userId, every row shows the customer's photo, name, sex and bed; with one, that
        // header group is hidden.
        userId = getIntent().getStringExtra("userId");

        mActionbar.setTitle("点餐记录");
        mEmptyHint.setText("暂无点餐记录");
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
        mSwipeRefresh.setEnableRefresh(true);
        mRecycleList.setLayoutManager(new LinearLayoutManager(this));


        // The adapter is attached to the same records list that the callback fills, clears and
        // passes back through updateData.
        adapter = SlimAdapter.create()
                .register(R.layout.item_menu_record, new SlimInjector<MenuRecordEntity>() {
                    @Override
                    public void onInject(MenuRecordEntity data, IViewInjector injector) {
                        Group group = injector.findViewById(R.id.group_item_menu_record_user);
                        if (TextUtils.isEmpty(userId)) {
                            group.setVisibility(View.VISIBLE);
                            ImageLoader.loadHeadImage(getBaseContext(), data.getIcon(), (ImageView) injector.findViewById(R.id.iv_item_menu_record));
                            injector.text(R.id.tv_item_menu_record_name, data.getRealName())
                                    .text(R.id.tv_item_menu_record_sex, data.getSex())
                                    .text(R.id.tv_item_menu_record_bed, data.getBed())
            ;
                        } else {
                            group.setVisibility(View.GONE);
                        }


                        group.requestLayout();
                        RecyclerView itemListView = injector.findViewById(R.id.rv_item_menu_record);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(MenuRecordActivity.this, LinearLayoutManager.HORIZONTAL, false);


                        final List<MenuRecordEntity.DetailEntity> detail = data.getDetail();


                        injector.text(R.id.tv_item_menu_record_time, "下单时间:"+ data.getCreateTime())
                                .text(R.id.tv_item_menu_record_tPrice, "¥ "+ data.getMoney())
                                .text(R.id.tv_item_menu_record_count, "共"+ data.getFoodNumber()+"件");

                        itemListView.setLayoutManager(layoutManager);
                        // A new inner adapter and layout manager are attached on every bind, so a
                        // recycled row shows only the current record's dishes.
                        SlimAdapter.create()
                                .register(R.layout.item_menu_record_food, new SlimInjector<MenuRecordEntity.DetailEntity>() {
                                    @Override
                                    public void onInject(MenuRecordEntity.DetailEntity data, IViewInjector injector) {

                                        ImageLoader.loadImageWithSize(getBaseContext(), data.getFoodPicture(), R.drawable.pic_tianjia_suolve,(ImageView) injector.findViewById(R.id.iv_item_record_food));
                                        injector.text(R.id.tv_item_record_food_title, data.getFoodName())

                                                .text(R.id.tv_item_record_food_price,"¥ "+ data.getFoodPrice())
                                        ;
                                    }
                                })
                                .attachTo(itemListView)
                                .updateData(detail);
                    }
                }).attachTo(mRecycleList)
                .updateData(records);


        mSwipeRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more keeps pageIndex, which finishRefreshOrLoad already advanced after the
                // last full page.
                refreshing = false;
                requestRecords();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Both flags are set before the request because the callback reads them when it
                // finishes.
                pageIndex = 1;
                refreshing = true;
                requestRecords();
            }
        });
        // Starts the refresh animation and fires onRefresh, which loads page 1 when the screen
        // opens.
        mSwipeRefresh.autoRefresh();
    }

    @Override
    public void onClick(View view) {

    }
}
