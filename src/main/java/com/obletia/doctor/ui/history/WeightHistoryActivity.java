/*
 * Shows a customer's weight and body-fat history. Like the temperature, uric acid and waistline
 * screens, it parses the server's grouped response directly with Gson, here into WeightItemEntity
 * items, and supplies its own adapter, title and endpoint path to BaseHistoryRecordsActivity.
 */
package com.obletia.doctor.ui.history;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.BaseHistoryAdapter;
import com.obletia.doctor.adapter.WeightHistoryAdapter;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BaseHistoryEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.WeightItemEntity;

import java.util.List;

public class WeightHistoryActivity extends
        BaseHistoryRecordsActivity<WeightItemEntity> {

    @Override
    protected BasicEntity<List<BaseHistoryEntity<WeightItemEntity>>> parseResponse(
            String result) {

        Gson gson = new Gson();
        // The nested TypeToken keeps WeightItemEntity in the runtime type so each group's items
        // deserialize as that class; the parsed wrapper, or null, is returned unchecked.
        BasicEntity<List<BaseHistoryEntity<WeightItemEntity>>> obj = gson
                .fromJson(
                        result,
                        new TypeToken<BasicEntity<List<BaseHistoryEntity<WeightItemEntity>>>>() {
                        }.getType());

        return obj;
    }

    @Override
    protected BaseHistoryAdapter createAdapter() {
        return new WeightHistoryAdapter(this,
                getString(R.string.str_history_record),
                R.drawable.each_history_group_left_ic_selector,
                R.color.listitem_each_history_group_content_text_color,
                R.drawable.each_history_group_middle_ic_selector,
                R.drawable.each_history_group_right_ic_selector);
    }

    @Override
    protected void setActionBarTitle() {
        actionBar.setTitle(KYunHealthApplication.getInstance()
                .getCustomerName() + "的体重体脂历史记录");
    }

    @Override
    protected String getUrlPath() {
        // Endpoint path for weight records; the other screens differ here only in the last path
        // segment.
        return "/rest/historyRecord/weight";
    }

}
