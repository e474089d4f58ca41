/*
 * Shows a customer's waistline history, the third screen built on UTWHistoryEntity; it plugs its
 * own adapter, title and endpoint path into BaseHistoryRecordsActivity and lets Gson parse the
 * already grouped response.
 */
package com.obletia.doctor.ui.history;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.BaseHistoryAdapter;
import com.obletia.doctor.adapter.WaistlineHistoryAdapter;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BaseHistoryEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.UTWHistoryEntity;

import java.util.List;

/**
 * [历史记录-腰围]
 */
public class WaistHistoryRecordsActivity extends
        BaseHistoryRecordsActivity<UTWHistoryEntity> {

    @Override
    protected BasicEntity<List<BaseHistoryEntity<UTWHistoryEntity>>> parseResponse(
            String result) {

        Gson gson = new Gson();
        // No status or null check happens here; whatever Gson produces, including null, is
        // returned, and invalid JSON throws JsonSyntaxException from fromJson.
        BasicEntity<List<BaseHistoryEntity<UTWHistoryEntity>>> obj = gson
                .fromJson(
                        result,
                        new TypeToken<BasicEntity<List<BaseHistoryEntity<UTWHistoryEntity>>>>() {
                        }.getType());

        return obj;
    }

    @Override
    protected BaseHistoryAdapter createAdapter() {
        return new WaistlineHistoryAdapter(this,
                getString(R.string.str_history_record),
                R.drawable.each_history_group_left_ic_selector,
                R.color.listitem_each_history_group_content_text_color,
                R.drawable.each_history_group_middle_ic_selector,
                R.drawable.each_history_group_right_ic_selector);
    }

    @Override
    protected void setActionBarTitle() {
        // The title concatenates the customer name from the application singleton with a fixed
        // suffix, so a null name would appear as the text null.
        actionBar.setTitle(KYunHealthApplication.getInstance().getCustomerName()
                + "的腰围历史记录");
    }

    @Override
    protected String getUrlPath() {
        return "/rest/historyRecord/waistline";
    }

}
