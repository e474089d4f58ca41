/*
 * Binds the shared history screen to blood-lipid records: it names the request path, parses the
 * JSON into BloodLipidHistoryEntity groups and supplies a BloodLipidHistoryAdapter. The base class
 * calls each override, the title and adapter during setup and the path and parser on every page
 * request.
 */
package com.obletia.doctor.ui.history;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.BaseHistoryAdapter;
import com.obletia.doctor.adapter.BloodLipidHistoryAdapter;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BaseHistoryEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.BloodLipidHistoryEntity;

import java.util.List;

public class BloodLipidHistoryActivity extends BaseHistoryRecordsActivity<BloodLipidHistoryEntity>
{
    @Override
    protected BasicEntity<List<BaseHistoryEntity<BloodLipidHistoryEntity>>> parseResponse(String response)
    {
        // The anonymous TypeToken keeps the full generic type, so Gson builds nested
        // BaseHistoryEntity objects rather than maps; a parse error propagates to the base
        // callback's catch.
        return new Gson().fromJson(response, new TypeToken<BasicEntity<List<BaseHistoryEntity<BloodLipidHistoryEntity>>>>()
        {
        }.getType());
    }

    @Override
    protected BaseHistoryAdapter createAdapter()
    {
        return new BloodLipidHistoryAdapter(this, getString(R.string.str_history_record),
                R.drawable.each_history_group_left_ic_selector, R.color.listitem_each_history_group_content_text_color,
                R.drawable.each_history_group_middle_ic_selector, R.drawable.each_history_group_right_ic_selector);
    }

    @Override
    protected void setActionBarTitle()
    {
        // The title is the customer name held by the application singleton, followed by a fixed
        // suffix.
        actionBar.setTitle(KYunHealthApplication.getInstance().getCustomerName() + "的血脂历史记录");
    }

    @Override
    protected String getUrlPath()
    {
        return "/rest/historyRecord/bloodLipid";
    }
}
