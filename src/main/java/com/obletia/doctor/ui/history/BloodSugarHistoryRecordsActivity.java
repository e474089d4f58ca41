/*
 * Fills the shared history screen with BloodSugarDataEntity records from the bloodSugar path,
 * shown through a BloodSugarHistoryAdapter that this class also keeps in its own field.
 */
package com.obletia.doctor.ui.history;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.BaseHistoryAdapter;
import com.obletia.doctor.adapter.BloodSugarHistoryAdapter;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BaseHistoryEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.BloodSugarDataEntity;

import java.util.List;

public class BloodSugarHistoryRecordsActivity extends BaseHistoryRecordsActivity<BloodSugarDataEntity>
{
    private BloodSugarHistoryAdapter historyAdapter;

    private String unitLabel = "";

    @Override
    protected BasicEntity<List<BaseHistoryEntity<BloodSugarDataEntity>>> parseResponse(String response)
    {
        // The TypeToken carries the nested generic type to Gson, so each group holds
        // BloodSugarDataEntity objects; a parse error is caught by the base callback.
        return new Gson().fromJson(response, new TypeToken<BasicEntity<List<BaseHistoryEntity<BloodSugarDataEntity>>>>()
        {
        }.getType());
    }

    @Override
    protected BaseHistoryAdapter createAdapter()
    {
        // Stored in historyAdapter as well as returned, since the base class keeps its own reference in
        // a private field.
        historyAdapter = new BloodSugarHistoryAdapter(this, getString(R.string.str_history_record),
                R.drawable.each_history_group_left_ic_selector, R.color.listitem_each_history_group_content_text_color,
                R.drawable.each_history_group_middle_ic_selector, R.drawable.each_history_group_right_ic_selector);
        return historyAdapter;
    }

    @Override
    protected String getUrlPath()
    {
        // Appended directly to the base server URL, since the base class inserts no separator.
        return "/rest/historyRecord/bloodSugar";
    }

    @Override
    protected void setActionBarTitle()
    {
        // The title is the customer name from the application singleton, followed by a fixed
        // suffix.
        actionBar.setTitle(KYunHealthApplication.getInstance().getCustomerName() + "的血糖历史记录");
    }
}
