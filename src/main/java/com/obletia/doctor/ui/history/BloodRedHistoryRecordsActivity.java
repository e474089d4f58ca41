/*
 * Fills the shared history screen with GlycosylatedHemoglobinEntity records fetched from the hbA1c
 * path and shown through a BloodRedHistoryAdapter. The class extends the base without a type
 * argument, so it uses the inherited generic members in their raw form, and the parsed element
 * type is fixed only by parseResponse.
 */
package com.obletia.doctor.ui.history;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.BaseHistoryAdapter;
import com.obletia.doctor.adapter.BloodRedHistoryAdapter;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BaseHistoryEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.GlycosylatedHemoglobinEntity;

import java.util.List;

public class BloodRedHistoryRecordsActivity extends BaseHistoryRecordsActivity
{

    @Override
    protected BasicEntity<List<BaseHistoryEntity<GlycosylatedHemoglobinEntity>>> parseResponse(String response)
    {
        // Gson reads the element type from this TypeToken, so this line, not the class
        // declaration, decides which record class is built.
        return new Gson().fromJson(response, new TypeToken<BasicEntity<List<BaseHistoryEntity<GlycosylatedHemoglobinEntity>>>>()
        {
        }.getType());
    }

    @Override
    protected void setActionBarTitle()
    {
        actionBar.setTitle(KYunHealthApplication.getInstance().getCustomerName() + "的糖化血红蛋白历史记录");
    }

    @Override
    protected BaseHistoryAdapter createAdapter()
    {
        // Uses the same title string and resources as the other history screens; only the adapter
        // class differs.
        return new BloodRedHistoryAdapter(this, getString(R.string.str_history_record),
                R.drawable.each_history_group_left_ic_selector, R.color.listitem_each_history_group_content_text_color,
                R.drawable.each_history_group_middle_ic_selector, R.drawable.each_history_group_right_ic_selector);
    }

    @Override
    protected String getUrlPath()
    {
        // Appended directly to the base server URL, since the base class inserts no separator.
        return "/rest/historyRecord/hbA1c";
    }
}
