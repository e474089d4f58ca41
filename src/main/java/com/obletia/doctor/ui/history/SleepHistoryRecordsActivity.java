/*
 * Shows a customer's sleep history by filling in the hooks of the generic
 * BaseHistoryRecordsActivity: endpoint path, action bar title, list adapter and response parser.
 * The parser turns the server's flat list of SleepHistoryEntity records into the grouped
 * BaseHistoryEntity shape the base class is typed for, wrapping each record in a one-item group
 * keyed by its record date. It reports a null parse or a non-success status to the user with a
 * toast.
 */
package com.obletia.doctor.ui.history;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.BaseHistoryAdapter;
import com.obletia.doctor.adapter.SleepHistoryAdapter;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BaseHistoryEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.SleepHistoryEntity;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * [历史记录-睡眠]
 */
public class SleepHistoryRecordsActivity extends
        BaseHistoryRecordsActivity<SleepHistoryEntity> {

    @Override
    protected BasicEntity<List<BaseHistoryEntity<SleepHistoryEntity>>> parseResponse(
            String result) {
        LogUtils2.log("history", result);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the nested generic type at runtime, so Gson
        // builds SleepHistoryEntity objects rather than untyped maps.
        BasicEntity<List<SleepHistoryEntity>> sourObj = gson.fromJson(result,
                new TypeToken<BasicEntity<List<SleepHistoryEntity>>>() {
                }.getType());
        BasicEntity<List<BaseHistoryEntity<SleepHistoryEntity>>> obj = new BasicEntity<List<BaseHistoryEntity<SleepHistoryEntity>>>();
        // A null parse shows the generic server-error toast and returns null instead of a wrapper.
        if (sourObj == null) {
            ToastUtils.showToast(this, R.string.default_toast_server_back_error);
            return null;
        }
        obj.setStatus(sourObj.getStatus());
        obj.setErrorMsg(sourObj.getErrorMsg());
        // Status and error message are copied before this check, so a failed response still
        // carries them back to the caller, but its data is never set.
        if ("success".equals(sourObj.getStatus())) {
            List<SleepHistoryEntity> dataList = sourObj.getData();
            List<BaseHistoryEntity<SleepHistoryEntity>> historyList = new ArrayList<BaseHistoryEntity<SleepHistoryEntity>>();
            List<SleepHistoryEntity> dataList2 = null;
            // each record becomes its own dated group
            for (int i = 0; i < dataList.size(); i++) {
                LogUtils2.log("zcy",
                        "sleepdatasize" + sourObj.getData());
                // A fresh list per iteration keeps groups from sharing one list; records A dated
                // d1 and B dated d2 give [{d1,[A]}, {d2,[B]}], and two records with the same date
                // still give two groups.
                dataList2 = new ArrayList<SleepHistoryEntity>();
                BaseHistoryEntity<SleepHistoryEntity> historyEntity = new BaseHistoryEntity<SleepHistoryEntity>();
                historyEntity.setDate(dataList.get(i).getRecordDate());
                dataList2.add(dataList.get(i));
                historyEntity.setData(dataList2);
                historyList.add(historyEntity);
                // setData is called inside the loop, so an empty data list leaves the result's
                // data unset.
                obj.setData(historyList);
                LogUtils2.log("zcy", "sleepdata111" + obj.toString());
            }
        } else {
            ToastUtils.showMessage(this, sourObj.getErrorMsg());
        }
        LogUtils2.log("zcy", "sleepdata222" + obj.toString());
        return obj;
    }

    @Override
    protected BaseHistoryAdapter createAdapter() {
        return new SleepHistoryAdapter(this,
                getString(R.string.str_history_record),
                R.drawable.each_history_group_left_ic_selector,
                R.color.listitem_each_history_group_content_text_color,
                R.drawable.each_history_group_middle_ic_selector,
                R.drawable.each_history_group_right_ic_selector);
    }

    @Override
    protected void setActionBarTitle() {
        actionBar.setTitle(KYunHealthApplication.getInstance().getCustomerName()
                + "的睡眠历史记录");
    }

    @Override
    protected String getUrlPath() {
        return "/rest/historyRecord/sleep";
    }

}
