/*
 * Fills the shared history screen with ECG records: the base class asks this class for the ecg
 * request path, for a Gson parser that yields EcgEntity groups and for an EcgHistoryAdapter, and
 * it sets the title here during setup.
 */
package com.obletia.doctor.ui.history;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.BaseHistoryAdapter;
import com.obletia.doctor.adapter.EcgHistoryAdapter;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BaseHistoryEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.EcgEntity;

import java.util.List;

public class EcgHistoryRecordsActivity extends BaseHistoryRecordsActivity<EcgEntity>
{
    /**
     * Set when the title is built, from KYunHealthApplication.getInstance().
     */
    private KYunHealthApplication application;

    @Override
    protected BasicEntity<List<BaseHistoryEntity<EcgEntity>>> parseResponse(String response)
    {
        // The anonymous TypeToken keeps the nested generic type so Gson builds EcgEntity objects;
        // malformed JSON throws into the base callback's catch.
        return new Gson().fromJson(response, new TypeToken<BasicEntity<List<BaseHistoryEntity<EcgEntity>>>>()
        {
        }.getType());
    }

    @Override
    protected BaseHistoryAdapter createAdapter()
    {
        return new EcgHistoryAdapter(this, getString(R.string.str_history_record),
                R.drawable.each_history_group_left_ic_selector, R.color.listitem_each_history_group_content_text_color,
                R.drawable.each_history_group_middle_ic_selector, R.drawable.each_history_group_right_ic_selector);
    }

    @Override
    protected void setActionBarTitle()
    {
        application = KYunHealthApplication.getInstance();
        actionBar.setTitle(application.getCustomerName() + "的心电历史记录");
    }

    @Override
    protected String getUrlPath()
    {
        return "/rest/historyRecord/ecg";
    }
}
