/*
 * Fills the shared history screen with blood-oxygen records: the base class asks this class for
 * the bloodOxygen request path, for a Gson parser that yields OxygenEntity groups and for an
 * OxygenHistoryAdapter, and it sets the title here during setup.
 */
package com.obletia.doctor.ui.history;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.BaseHistoryAdapter;
import com.obletia.doctor.adapter.OxygenHistoryAdapter;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BaseHistoryEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.OxygenEntity;

import java.util.List;

public class HistoryOxygenRecordsActivity extends BaseHistoryRecordsActivity<OxygenEntity>
{
    private KYunHealthApplication application;

    @Override
    protected BasicEntity<List<BaseHistoryEntity<OxygenEntity>>> parseResponse(String response)
    {
        // The anonymous TypeToken keeps the nested generic type so Gson builds OxygenEntity
        // objects; a parse error reaches the base callback's catch.
        return new Gson().fromJson(response, new TypeToken<BasicEntity<List<BaseHistoryEntity<OxygenEntity>>>>()
        {
        }.getType());
    }

    @Override
    protected BaseHistoryAdapter createAdapter()
    {
        return new OxygenHistoryAdapter(this, getString(R.string.str_history_record),
                R.drawable.each_history_group_left_ic_selector, R.color.listitem_each_history_group_content_text_color,
                R.drawable.each_history_group_middle_ic_selector, R.drawable.each_history_group_right_ic_selector);
    }

    @Override
    protected void setActionBarTitle()
    {
        // The application instance is stored before its customer name is read for the title.
        application = KYunHealthApplication.getInstance();
        actionBar.setTitle(application.getCustomerName() + "的血氧历史记录");
    }

    @Override
    protected String getUrlPath()
    {
        // Appended directly to the base server URL, since the base class inserts no separator.
        return "/rest/historyRecord/bloodOxygen";
    }
}
