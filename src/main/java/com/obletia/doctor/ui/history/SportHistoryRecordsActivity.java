/*
 * Shows a customer's sport history through the same four hooks of BaseHistoryRecordsActivity as
 * the sleep screen. Its parser reads a flat list of SportHistoryEntity records and wraps each in a
 * one-record BaseHistoryEntity group dated by the record. Unlike the sleep screen it shows no
 * toast: a null parse returns null and a non-success status returns the wrapper with only status
 * and error message filled.
 */
package com.obletia.doctor.ui.history;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.BaseHistoryAdapter;
import com.obletia.doctor.adapter.SportHistoryAdapter;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BaseHistoryEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.SportHistoryEntity;
import com.obletia.doctor.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * [历史记录-运动]
 */
public class SportHistoryRecordsActivity extends
        BaseHistoryRecordsActivity<SportHistoryEntity> {

    @Override
    protected BasicEntity<List<BaseHistoryEntity<SportHistoryEntity>>> parseResponse(
            String result) {
        LogUtils2.log("history", result);
        Gson gson = new Gson();
        BasicEntity<List<SportHistoryEntity>> sourObj = gson.fromJson(result,
                new TypeToken<BasicEntity<List<SportHistoryEntity>>>() {
                }.getType());
        BasicEntity<List<BaseHistoryEntity<SportHistoryEntity>>> obj = new BasicEntity<List<BaseHistoryEntity<SportHistoryEntity>>>();
        // No toast here; the caller receives null when Gson yields nothing.
        if (sourObj == null) {
            return null;
        } else {
            obj.setStatus(sourObj.getStatus());
            obj.setErrorMsg(sourObj.getErrorMsg());
            // Any status other than "success", including null, skips the data entirely and leaves
            // it unset on the returned wrapper.
            if ("success".equals(sourObj.getStatus())) {
                List<SportHistoryEntity> dataList = sourObj.getData();
                List<BaseHistoryEntity<SportHistoryEntity>> historyList = new ArrayList<BaseHistoryEntity<SportHistoryEntity>>();
                List<SportHistoryEntity> dataList2 = null;
                // each record becomes its own dated group
                for (int i = 0; i < dataList.size(); i++) {
                    // Each group gets its own one-element list, so records A and B with dates d1
                    // and d2 become [{d1,[A]}, {d2,[B]}]; equal dates are not merged.
                    dataList2 = new ArrayList<SportHistoryEntity>();
                    BaseHistoryEntity<SportHistoryEntity> historyEntity = new BaseHistoryEntity<SportHistoryEntity>();
                    historyEntity.setDate(dataList.get(i).getRecordDate());
                    dataList2.add(dataList.get(i));
                    historyEntity.setData(dataList2);
                    historyList.add(historyEntity);
                    // Because setData sits in the loop, it runs once per record with the same
                    // list; an empty list leaves data unset.
                    obj.setData(historyList);
                }
            }
        }
        return obj;
    }

    @Override
    protected BaseHistoryAdapter createAdapter() {
        return new SportHistoryAdapter(this,
                getString(R.string.str_history_record),
                R.drawable.each_history_group_left_ic_selector,
                R.color.listitem_each_history_group_content_text_color,
                R.drawable.each_history_group_middle_ic_selector,
                R.drawable.each_history_group_right_ic_selector);
    }

    @Override
    protected void setActionBarTitle() {
        actionBar.setTitle(KYunHealthApplication.getInstance().getCustomerName()
                + "的运动历史记录");
    }

    @Override
    protected String getUrlPath() {
        return "/rest/historyRecord/sport";
    }

}
