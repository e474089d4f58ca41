/*
 * Shows a searchable, paged list of customers, where each row's action opens a different screen
 * depending on the integer "type" intent extra. For types other than 1 to 4, the default title
 * stays and the row action does nothing. initContentView binds the views and calls initViews,
 * which builds the adapter over the shared customers list and wires the refresh layout; from then
 * on, autoRefresh drives all loading. A refresh resets pageIndex to 1 and copies the search box
 * into searchText, while load-more reuses both. loadCustomers posts those values, and its callback
 * appends rows, advances pageIndex, ends the gesture and switches the empty view.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYHealthWebViewActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.CustomerEntity;
import com.obletia.doctor.entity.UserListEntity;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.KeyboardUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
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

/**
 * 全部用户
 */
public class UserActivity extends BaseActivity {
    /**
     * These fields are filled by UserActivity_ViewBinding when ButterKnife.bind runs in
     * initContentView, and they are set back to null by its unbind.
     */
    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.iv_search_clear)
    ImageView mIvSearchClear;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.layout_search)
    ConstraintLayout mClSearchBg;
    @BindView(R.id.recycle_list)
    RecyclerView mRecycleList;
    @BindView(R.id.rg_followup_tags)
    RadioGroup mRgTags;
    @BindView(R.id.empty_img)
    ImageView mEmptyImg;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.swipe_refresh)
    SmartRefreshLayout mSwipeRefresh;

    /**
     * Supplies the userId parameter that loadCustomers sends with every page request.
     */
    private KYunHealthApplication app;
    /**
     * The adapter and the network callback share this list. It is cleared only when a page-1
     * response succeeds, so the old rows stay on screen while a refresh is in flight.
     */
    private List<CustomerEntity> customers = new ArrayList<>();
    private SlimAdapter adapter;
    /**
     * Holds the query as it was at the last refresh. Load-more reuses it, so text typed since then
     * is not sent until the next refresh.
     */
    private String searchText = "";
    /**
     * The next page number to request, starting at 1. It only advances after a response returns at
     * least 10 rows.
     */
    private int pageIndex = 1;

    /**
     * Screen mode from the "type" extra, defaulting to 0. It picks the title and decides what the
     * row's view button opens.
     */
    private int type;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_follow_up_plan);
        ButterKnife.bind(this);
        app = KYunHealthApplication.getInstance();
        type = getIntent().getIntExtra("type", 0);
        initViews();
    }

    @Override
    protected void initViews() {
        // The default title stays for 0 and for any value outside 1 to 4.
        String titleStr = "用户";
        switch (type) {
            case 4:
                titleStr = "随访记录";
                break;
            case 3:
                titleStr = "健康数据";
                break;
            case 2:
                titleStr = "体检报告";
                break;
            case 1:
                titleStr = "病历";
                break;
        }
        mActionbar.setTitle(titleStr);
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }
            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
        // The layout's tag row is not used on this screen, so it is hidden.
        mRgTags.setVisibility(View.GONE);

        mEtSearch.setHint(R.string.str_hint_search_name_tel);
        mClSearchBg.setBackgroundResource(R.drawable.rect_oval_gray_trans_shape);
        mEmptyHint.setText("没有用户");
        mRecycleList.setLayoutManager(new LinearLayoutManager(this));
        // Binds item_patrol for each CustomerEntity. The final updateData(customers) gives the
        // adapter the same list object that loadCustomers fills.
        adapter = SlimAdapter.create()
                      .register(R.layout.item_patrol, new SlimInjector<CustomerEntity>() {
                          @Override
                          public void onInject(final CustomerEntity data,IViewInjector injector) {
                              // Builds the second line from sex and age, with each piece prefixed
                              // by a full-width space. Sex "1" gives the male label, and any other
                              // non-empty value gives the female label. For example, sex "2" with
                              // age "45" yields space, female label, space, "45", then the age
                              // suffix.
                              StringBuilder subTips = new StringBuilder();
                              if(!TextUtils.isEmpty(data.getSex())) {
                                  if(TextUtils.equals("1",data.getSex())) {
                                      subTips.append("　");
                                      subTips.append("男");
                                  } else {
                                      subTips.append("　");
                                      subTips.append("女");
                                  }
                              }
                              if(!TextUtils.isEmpty(data.getAge())) {
                                  subTips.append("　"+data.getAge()+"岁");
                              }
                              // Uses the real name when it is non-empty and falls back to the
                              // nickname; the chosen name also becomes the next screen's title or
                              // userName extra.
                              final String userName = TextUtils.isEmpty(data.getRealName())?data.getNickName():data.getRealName();
                              // Hides the row parts that other lists use, then fills in name, sub
                              // line, phone and the view button.
                              injector.gone(R.id.group_item_patrol)
                                      .gone(R.id.tv_item_followup_times)
                                      .gone(R.id.iv_item_followup_healthData)
                                      .text(R.id.tv_item_patrol_name, userName)
                                      .text(R.id.tv_item_patrol_sex, subTips.toString())
                                      .text(R.id.tv_item_patrol_floor, data.getPhoneNum())
                                      .text(R.id.tv_item_patrol_checkIn, "查 看")
                                      .clicked(R.id.tv_item_patrol_checkIn, new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // The cases pass different ids. Types 1, 2 and 4
                                              // pass the customer's getId(), while type 3 passes
                                              // getUserId() as userId and getId() as vipId. Any
                                              // other type matches no case, so the tap does
                                              // nothing.
                                              switch (type) {
                                                  case 1:
                                                      Intent intent = new Intent(UserActivity.this, KYHealthWebViewActivity.class);
                                                      // The relative path gets the customer id and the
                                                      // application's org id filled in, and the result is
                                                      // appended to UrlConstants.restServerFallbackUrl.
                                                      String url = String.format("/rest/medicalRecord/myMedicalrecordList?vipUserId=%s&orgId=%s", data.getId(), KYunHealthApplication.getInstance().getOrgId());
                                                      intent.putExtra("url", UrlConstants.restServerFallbackUrl + url);
                                                      intent.putExtra("title", userName);
                                                      intent.putExtra("vipId", data.getId());
                                                      intent.putExtra("TAG", 6);
                                                      startActivity(intent);
                                                      break;
                                                  case 2:
                                                      Intent physicalReportIntent = new Intent(UserActivity.this, PhysicalReportActivity.class);
                                                      physicalReportIntent.putExtra("userId", data.getId());
                                                      physicalReportIntent.putExtra("userName", userName);
                                                      startActivity(physicalReportIntent);
                                                      break;
                                                  case 3:
                                                      Intent healthDataIntent = new Intent(UserActivity.this, HealthDataActivity.class);
                                                      healthDataIntent.putExtra("userId", data.getUserId());
                                                      healthDataIntent.putExtra("vipId", data.getId());
                                                      healthDataIntent.putExtra("userName", userName);
                                                      startActivity(healthDataIntent);
                                                      break;
                                                  case 4:
                                                      Intent flupIntent = new Intent(UserActivity.this, FlupActivity.class);
                                                      flupIntent.putExtra("userId", data.getId());
                                                      flupIntent.putExtra("userName", userName);
                                                      startActivity(flupIntent);
                                                      break;
                                              }
                                          }
                                      })
                                      .clicked(R.id.iv_item_patrol, new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // The avatar opens the customer detail screen
                                              // whatever the type, passing both ids and fromChat
                                              // set to false.
                                              Intent intent = new Intent(UserActivity.this, CustomerDetailActivity.class);
                                              Bundle bundle = new Bundle();
                                              bundle.putString("userId", data.getUserId());
                                              bundle.putString("vipId", data.getId());
                                              bundle.putBoolean("fromChat", false);
                                              intent.putExtras(bundle);
                                              startActivity(intent);
                                          }
                                      });
                              // Loads the avatar into the same view whose click is wired just
                              // above.
                              ImageLoader.loadHeadImage(UserActivity.this,data.getUserPhotoUrl(),(ImageView) injector.findViewById(R.id.iv_item_patrol));
                          }
                      })
                      .attachTo(mRecycleList)
                      .updateData(customers);

        // Load-more fetches the current pageIndex with the stored searchText. Refresh re-reads the
        // box and restarts from page 1.
        mSwipeRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadCustomers();
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // This is the only place searchText and pageIndex are reset, so a new query always
                // starts from page 1.
                searchText = mEtSearch.getText().toString().trim();
                LogUtils2.info("开始搜索", searchText);
                pageIndex = 1;
                loadCustomers();
            }
        });
        // Triggers the first load through onRefresh, which sends page 1 with the box's initial
        // text.
        mSwipeRefresh.autoRefresh();

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME search action or a hardware Enter key. The null check
                // matters because an IME action can arrive without a KeyEvent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 关闭键盘
                    KeyboardUtils.hideKeyboard(mEtSearch, UserActivity.this);
                    // Avoids starting a second refresh while one is already running. Returning
                    // true consumes the action in both cases.
                    if (!mSwipeRefresh.isRefreshing()) {
                        mSwipeRefresh.autoRefresh();
                    }
                    return true;
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {
                // Emptying the box, whether by typing or through the clear icon, hides the icon
                // and reloads the unfiltered list right away. Non-empty text only shows the icon
                // and waits for a search action.
                if (TextUtils.isEmpty(s)) {
                    // INVISIBLE rather than GONE keeps the icon's space, so the search box does
                    // not shift.
                    mIvSearchClear.setVisibility(View.INVISIBLE);
                    mSwipeRefresh.autoRefresh();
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

    /**
     * 加载用户信息
     */
    private void loadCustomers() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", app.getId());
        // Sends the page number, not a row offset: pageIndex 3 is sent as "3".
        params.put("startIndex", String.valueOf(pageIndex));
        // The queryText key is left out entirely when the stored search text is empty.
        if (!TextUtils.isEmpty(searchText)) {
            params.put("queryText", searchText);
        }
        OkHttpUtils.post()
            .url(UrlConstants.vipPageQueryNewUrl)
            .params(params)
            .build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call,
                                    Exception e,
                                    int id) {
                    // A network failure shows a toast, ends whichever gesture is running and
                    // leaves the current rows in place.
                    ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                    e.printStackTrace();
                    stopRefreshOrLoad();
                    updateEmptyState();
                }
                @Override
                public void onResponse(String response,
                                       int id) {
                    LogUtils2.info("UserActivity", "全部用户列表:" + response);
                    BasicEntity<UserListEntity> entity;
                    try {
                        // A body that Gson cannot parse is handled the same way as a null result.
                        entity = new Gson().fromJson(response, new TypeToken<BasicEntity<UserListEntity>>() {
                        }.getType());
                    } catch (JsonParseException e) {
                        entity = null;
                    }
                    if (entity == null) {
                        ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                        stopRefreshOrLoad();
                    } else {
                        if ("success".equals(entity.getStatus())) {
                            UserListEntity userListEntity = entity.getData();
                            // Only a first-page answer ends the refresh and drops the old rows;
                            // later pages are appended.
                            if (pageIndex == 1) {
                                mSwipeRefresh.finishRefresh();
                                customers.clear();
                            }
                            // The rows sit two levels down, inside the data of the data object.
                            List<CustomerEntity> customerEntityList = userListEntity.getData().getRows();
                            if (customerEntityList != null) {
                                // Fewer than 10 rows marks the last page. For example, 7 rows stop
                                // load-more and leave pageIndex unchanged, while 10 rows move
                                // pageIndex from 1 to 2 for the next load-more.
                                if (customerEntityList.size() < 10) {
                                    mSwipeRefresh.finishLoadMoreWithNoMoreData();
                                } else {
                                    pageIndex++;
                                    mSwipeRefresh.finishLoadMore();
                                }
                                customers.addAll(customerEntityList);
                            } else {
                                // A missing rows list also ends paging, and nothing is added.
                                mSwipeRefresh.finishLoadMoreWithNoMoreData();
                            }
                            adapter.updateData(customers);
                        } else {
                            // A non-success status shows the server's own error message and keeps
                            // the existing rows.
                            ToastUtils.showToast(getApplicationContext(), entity.getErrorMsg());
                            stopRefreshOrLoad();
                        }
                    }

                    // Runs after every response branch, including parse failures and error
                    // statuses.
                    updateEmptyState();
                }
            });
    }

    /**
     * 停止刷新
     */
    private void stopRefreshOrLoad() {
        // Ends whichever gesture is in progress; the layout's loading state tells a load-more
        // from a refresh (a load-more after a failed first page still asks for page 1).
        if (!mSwipeRefresh.isLoading()) {
            mSwipeRefresh.finishRefresh();
        } else {
            mSwipeRefresh.finishLoadMore();
        }
    }

    /**
     * 空状态
     */
    private void updateEmptyState() {
        // Any row at all shows the list. With no rows, the empty view appears with a hint that
        // replaces the one set in initViews.
        if (customers.size() > 0) {
            mRecycleList.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyHint.setText("您还没有用户");
            mRecycleList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called through the debounced listener that UserActivity_ViewBinding sets. Setting empty text
     * fires the TextWatcher, which hides the icon and refreshes.
     */
    @OnClick({ R.id.iv_search_clear })
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_search_clear) {
            mEtSearch.setText("");
        }
    }

    /**
     * Left empty; clicks on this screen go through onViewClicked and the adapter's listeners.
     */
    @Override
    public void onClick(View v) {
    }
}
