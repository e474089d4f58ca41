/*
 * Fills the shared history screen with heart-rate records: the base class asks this class for the
 * heartRate request path, for a Gson parser that yields HeartRateEntity groups and for a
 * HeartRateAdapter, and it sets the title here during setup.
 */
package com.obletia.doctor.ui.history;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.BaseHistoryAdapter;
import com.obletia.doctor.adapter.HeartRateAdapter;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BaseHistoryEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.HeartRateEntity;

import java.util.List;

public class HeartRateHistoryRecordsActivity extends BaseHistoryRecordsActivity<HeartRateEntity>
{
    private KYunHealthApplication application;

    @Override
    protected BasicEntity<List<BaseHistoryEntity<HeartRateEntity>>> parseResponse(String response)
    {
        // The anonymous TypeToken keeps the nested generic type so Gson builds HeartRateEntity
        // objects; a parse error reaches the base callback's catch.
        return new Gson().fromJson(response, new TypeToken<BasicEntity<List<BaseHistoryEntity<HeartRateEntity>>>>()
        {
        }.getType());
    }

    @Override
    protected BaseHistoryAdapter createAdapter()
    {
        // Uses the same title string and resources as the other history screens; only the adapter
        // class differs.
        return new HeartRateAdapter(this, getString(R.string.str_history_record),
                R.drawable.each_history_group_left_ic_selector, R.color.listitem_each_history_group_content_text_color,
                R.drawable.each_history_group_middle_ic_selector, R.drawable.each_history_group_right_ic_selector);
    }

    @Override
    protected void setActionBarTitle()
    {
        // The application instance is stored before its customer name is read for the title.
        application = KYunHealthApplication.getInstance();
        actionBar.setTitle(application.getCustomerName() + "的心率历史记录");
    }

    @Override
    protected String getUrlPath()
    {
        return "/rest/historyRecord/heartRate";
    }
}
