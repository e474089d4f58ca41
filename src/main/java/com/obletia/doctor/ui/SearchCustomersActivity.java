/*
 * Runs a search from the keyboard's search action, the Enter key or the search button, each
 * through search(). search() trims the text, hides the keyboard and posts one query for up to 50
 * members starting at index 1. A successful response replaces the list's contents and shows the
 * empty view when no member matched. A network error or a non-success status only shows a toast
 * and keeps the previous results. Tapping a row opens CustomerDetailActivity only when the
 * member's status is "2"; other rows do nothing.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.CustomerListAdapter;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.CustomerEntity;
import com.obletia.doctor.utils.KeyboardUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import api.ApiEndpoints;
import okhttp3.Call;

/**
 * 搜索会员: the members list (the same query and rows as MembersFragment) searched by name or
 * phone. An opened member (status "2") opens the member detail the way the list does.
 */
public class SearchCustomersActivity extends BaseActivity {
    private EditText searchText;
    private CustomerListAdapter adapter;
    private View emptyView;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_search_customers);
        searchText = (EditText) findViewById(R.id.et_search);
        emptyView = findViewById(R.id.ll_empty);
        ListView list = (ListView) findViewById(R.id.lv_search_customers);
        adapter = new CustomerListAdapter(this);
        list.setAdapter(adapter);
        // getItem may give null, so the status check also guards against an empty slot.
        list.setOnItemClickListener((parent, view, position, id) -> {
            CustomerEntity customer = adapter.getItem(position);
            if (customer != null && "2".equals(customer.getStatus())) {
                Intent intent = new Intent(this, CustomerDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer", customer);
                bundle.putBoolean("fromChat", false);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Covers both the IME search action and an Enter key event. event is null for a plain IME
        // action, hence the null check. Returning true consumes the action so the field does not
        // handle it again.
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    private void search() {
        String text = searchText.getText().toString().trim();
        // Empty or whitespace-only input shows a toast and sends nothing.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(this, "请输入搜索内容");
            return;
        }
        KeyboardUtils.hideKeyboard(searchText, this);
        // There is no paging here: one request fetches the first 50 matches, and any matches
        // beyond that are not shown.
        OkHttpUtils.post().url(ApiEndpoints.vipPageQueryUrl)
                .addParams("userName", KYunHealthApplication.getInstance().getDoctorUserName())
                .addParams("startIndex", "1")
                .addParams("pageSize", "50")
                .addParams("searchText", text)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showRes(SearchCustomersActivity.this, R.string.default_toast_net_request_failed);
            }

            @Override
            public void onResponse(String response, int id) {
                BasicEntity<List<CustomerEntity>> entity = new Gson().fromJson(response,
                        new TypeToken<BasicEntity<List<CustomerEntity>>>() {
                        }.getType());
                if (entity == null) {
                    ToastUtils.showRes(SearchCustomersActivity.this, R.string.default_toast_server_back_error);
                    return;
                }
                if (!"success".equals(entity.getStatus())) {
                    ToastUtils.showText(SearchCustomersActivity.this, entity.getErrorMsg());
                    return;
                }
                // resetItems runs before addItems so each search replaces the previous results
                // instead of extending them. A null data field therefore leaves an empty list and
                // shows the empty view.
                adapter.resetItems();
                if (entity.getData() != null) {
                    adapter.addItems(entity.getData());
                }
                emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            search();
        } else if (v.getId() == R.id.tv_cancel) {
            finish();
        }
    }
}
