/*
 * Fills the shared history screen with anti-snore pillow records: the base class asks this class
 * for the pillow request path, for a Gson parser that yields PillowEntity groups and for a
 * PillowHistoryAdapter, and it sets the title here during setup.
 */
package com.obletia.doctor.ui.history;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.BaseHistoryAdapter;
import com.obletia.doctor.adapter.PillowHistoryAdapter;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BaseHistoryEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.PillowEntity;

import java.util.List;

public class PillowHistoryRecordsActivity extends BaseHistoryRecordsActivity<PillowEntity>
{
    @Override
    protected BasicEntity<List<BaseHistoryEntity<PillowEntity>>> parseResponse(String response)
    {
        // The anonymous TypeToken keeps the nested generic type so Gson builds PillowEntity
        // objects; a parse error reaches the base callback's catch.
        return new Gson().fromJson(response, new TypeToken<BasicEntity<List<BaseHistoryEntity<PillowEntity>>>>()
        {
        }.getType());
    }

    @Override
    protected BaseHistoryAdapter createAdapter()
    {
        return new PillowHistoryAdapter(this, getString(R.string.str_history_record),
                R.drawable.each_history_group_left_ic_selector, R.color.listitem_each_history_group_content_text_color,
                R.drawable.each_history_group_middle_ic_selector, R.drawable.each_history_group_right_ic_selector);
    }

    @Override
    protected String getUrlPath()
    {
        return "/rest/historyRecord/pillow";
    }

    @Override
    protected void setActionBarTitle() {
        // The title is the customer name from the application singleton followed by a fixed
        // suffix; actionBar is already assigned when the base class calls this.
        actionBar.setTitle(KYunHealthApplication.getInstance().getCustomerName() + "的止鼾枕历史记录");
    }
}
