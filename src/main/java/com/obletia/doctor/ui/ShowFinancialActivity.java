/*
 * Shows the doctor's account balance and a paged list of account records, and routes the pay
 * button toward withdrawal. loadFinancialPage fetches one page over HTTP and, on success, copies
 * the balance, the record count and the rows into fields, then into the views, the adapter and
 * shared preferences. The pull-to-refresh callbacks and onResume call it again, and the canLoad
 * flag blocks a new pull or load-more until the current request has reported back. onClick checks
 * the Alipay binding and the withdrawal-password flag held by the application object before it
 * opens any screen.
 */
package com.obletia.doctor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.AccountRowAdapter;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.pullrefresh.KYPullToRefreshMoreListView;
import com.obletia.doctor.entity.AccountBaseEntity;
import com.obletia.doctor.entity.AccountRowEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ShowFinancialActivity extends BaseActivity implements KYPullToRefreshMoreListView.PullToRefreshListener {
    private LinearLayout dataLayout;
    private TextView moneyText, hintText;
    private Button payButton;       //支付按钮
    private KYunHealthApplication app;
    private KYPullToRefreshMoreListView listView;
    private int total;      //数据总条数
    private String available;
    private String userId;
    /**
     * Starts as an empty entity and is replaced by each successful response.
     */
    private AccountBaseEntity account=new AccountBaseEntity();
    /**
     * Shared with the adapter at construction, but later responses reassign this field and hand
     * the new rows to the adapter through addRecords.
     */
    private List<AccountRowEntity> rows=new ArrayList<>();
    private AccountRowAdapter adapter;
    private ImageView imageView;
    private SharedPreferences prefs;
    private int page = 1;       //当前加载页数
    private int pageSize = 20;      //页面条数
    private boolean canLoad = false;       //请求返回前不允许再次刷新或加载

    /**
     * Requests one page for the logged-in doctor's user name. Whatever the result, both list
     * indicators are stopped and canLoad is set back to true, so the next pull or load-more is
     * accepted.
     */
    private void loadFinancialPage(final int page, int pageSize) {
        OkHttpUtils
                .get()
                .url(com.obletia.doctor.ui.UrlConstants.restServerUrl + "/rest/userAccount/showFinancial")
                .addParams("username", app.getDoctorUserName())
                .addParams("page", page + "")
                .addParams("rows", pageSize + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        // Without this reset, a failed request would block every later refresh and
                        // load-more.
                        canLoad = true;
                        ToastUtils.show(ShowFinancialActivity.this, R.string.toast_net_failed_again);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        Gson gson = new Gson();
                        // A null body is handled like a failure: the list shows no more data and
                        // the network toast appears.
                        if (response != null) {
                            BasicEntity<AccountBaseEntity> basicEntity = (BasicEntity<AccountBaseEntity>) gson.fromJson(response,
                                    new TypeToken<BasicEntity<AccountBaseEntity>>() {}.getType());
                            String status = basicEntity.getStatus();
                            if ("success".equals(status)) {
                                account = basicEntity.getData();
                                // total comes from the details block and decides between the data
                                // layout and the empty image and hint.
                                total = account.getDetails().getTotal();
                                available = account.getAvailable();
                                userId = account.getUserId();
                                rows = account.getDetails().getRow();
                                if (total == 0) {
                                    dataLayout.setVisibility(View.GONE);
                                    imageView.setVisibility(View.VISIBLE);
                                    hintText.setVisibility(View.VISIBLE);
                                } else {
                                    dataLayout.setVisibility(View.VISIBLE);
                                    imageView.setVisibility(View.GONE);
                                    hintText.setVisibility(View.GONE);
                                }
                                moneyText.setText(available);
                                // The balance is kept under "AVAILABLE" in the "kyunHealthDoctor"
                                // preferences.
                                prefs.edit().putString("AVAILABLE", available).apply();
                                if(rows!=null && rows.size()>0){
                                    // The adapter's records are cleared before the new rows are
                                    // added, so it shows only the page just received and not all
                                    // pages loaded so far.
                                    adapter.clearRecords();
                                    adapter.addRecords(rows);
                                    adapter.notifyDataSetChanged();
                                    // A short page means the last page. For example, 12 rows with
                                    // a pageSize of 20 gives 12 < 20, so load-more is switched to
                                    // its no-more-data state.
                                    if(rows.size()<pageSize){
                                        listView.showNoMoreData();
                                    }
                                }else{
                                    listView.showNoMoreData();
                                }

                            } else {
                                // For a non-success status the server's error message is shown,
                                // and load-more is turned off.
                                listView.showNoMoreData();
                                Toast.makeText(ShowFinancialActivity.this, basicEntity.getErrorMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            listView.showNoMoreData();
                            ToastUtils.show(ShowFinancialActivity.this, R.string.toast_net_failed_again);
                        }
                        canLoad = true;
                        //设置刷新时间
                        String date = DateUtil.getCurrentTime();
                        // Each "%20" in the time string is replaced by a space before it is shown
                        // as the last refresh time.
                        date = date.replace("%20"," ");
                        listView.setRefreshTime(date);
                    }
                });
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_show_financial);
        app = KYunHealthApplication.getInstance();
        // The same preferences file receives the balance written in loadFinancialPage.
        prefs=getSharedPreferences("kyunHealthDoctor",Context.MODE_PRIVATE);
        initActionBar();
        initViews();
    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle(R.string.show_financial_titlte);
        // The back action only closes this screen.
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }

    protected void initViews() {
        moneyText = ((TextView) findViewById(R.id.tv_money));
        moneyText.getPaint().setFakeBoldText(true);
        // Shows "00.00" until a response provides an available amount.
        if(account.getAvailable()==null){
            moneyText.setText("00.00");
        }else{
            moneyText.setText(account.getAvailable());
        }
        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        imageView = (ImageView) findViewById(R.id.iv);
        hintText = (TextView) findViewById(R.id.tv);
        listView = (KYPullToRefreshMoreListView) findViewById(R.id.lv_pay_detail);
        // The adapter takes the rows list held at this point. Later pages reach it through
        // clearRecords and addRecords.
        adapter = new AccountRowAdapter(this, rows);
        listView.setAdapter(adapter);
        // The first request is sent before the refresh listener is registered. canLoad stays false
        // until that request calls back, so pulls made before then are ignored.
        loadFinancialPage(1, pageSize);
        listView.setOnPullToRefreshListener(this);
        listView.setPullLoadEnable(true);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is outstanding, so two requests never run at the same time from
        // pulls.
        if (canLoad) {
            canLoad = false;
            page = 1;
            // Clearing the adapter first leaves the list empty while page 1 loads.
            adapter.clearRecords();
            loadFinancialPage(page, pageSize);
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoad) {
            // page is not decremented if the request fails, so the next load-more asks for the
            // page after it.
            canLoad = false;
            // Advances page, then passes the new value to the request.
            loadFinancialPage(++page, pageSize);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                final SimpleAlertDialog alert = new SimpleAlertDialog(this);
                // The bind prompt appears only when both the Alipay name and the Alipay user name
                // are empty. If either one is set, the password check below applies instead.
                if (StringUtils.isEmpty(app.getAlipayName()) && StringUtils.isEmpty(app.getAlipayUsername())) {
                    alert.setTitle("温馨提示");
                    alert.setContent("您还未绑定支付宝账号，是否立即绑定？");
                    alert.setConfirmText("确定");
                    alert.setCancelText("取消");
                    alert.show();
                    alert.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
                        @Override
                        public void onDialogClick(SimpleAlertDialog clickedDialog) {
                            alert.dismiss();
                            startActivity(new Intent(ShowFinancialActivity.this,BindPayNumAcitivity.class));
                        }
                    });
                    alert.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
                        @Override
                        public void onDialogClick(SimpleAlertDialog clickedDialog) {
                            alert.dismiss();
                        }
                    });
                }else if("0".equals(app.getHasTxPwd())){
                    alert.setTitle("温馨提示");
                    alert.setContent("您还未设置提现密码，立即设定？");
                    alert.setConfirmText("确定");
                    alert.setCancelText("取消");
                    alert.show();
                    alert.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
                        @Override
                        public void onDialogClick(SimpleAlertDialog clickedDialog) {
                            alert.dismiss();
                            startActivity(new Intent(ShowFinancialActivity.this,SetPayPwdActivity.class));
                        }
                    });
                    alert.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
                        @Override
                        public void onDialogClick(SimpleAlertDialog clickedDialog) {
                            alert.dismiss();
                        }
                    });
                }
                // This check runs after the prompts and is their complement: withdrawal opens only
                // when an Alipay field is set and the password flag is not "0". At most one of the
                // three outcomes happens per click.
                if(!StringUtils.isEmpty(app.getAlipayName()) || !StringUtils.isEmpty(app.getAlipayUsername())){
                    if(!"0".equals(app.getHasTxPwd())){
                        Intent toWithDrawCash = new Intent(this, WithdrawCashActivity.class);
                        startActivity(toWithDrawCash);
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // Reloads page 1 on every resume so the balance reflects changes made in the bind,
        // password or withdrawal screens. It does not reset page or check canLoad.
        loadFinancialPage(1, pageSize);
        super.onResume();
    }
}
