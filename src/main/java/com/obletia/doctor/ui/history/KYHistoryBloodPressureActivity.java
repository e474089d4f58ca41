/*
 * Fills the shared history screen with blood-pressure records: the base class asks this class for
 * the bloodPressure request path, for a Gson parser that yields BloodPressHistoryEntity groups and
 * for a BloodPressHistoryAdapter, and it sets the title here during setup, while paging and
 * refresh stay in the base class.
 */
package com.obletia.doctor.ui.history;

import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.BaseHistoryAdapter;
import com.obletia.doctor.adapter.BloodPressHistoryAdapter;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BaseHistoryEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.BloodPressHistoryEntity;

import java.util.List;

public class KYHistoryBloodPressureActivity extends BaseHistoryRecordsActivity<BloodPressHistoryEntity> {

    private String lastKeyword = "";
    private TextView systolicView, diastolicView, pulseView;
    private KYunHealthApplication application;
    private TextView summaryView;
    private TextView hintView;

    @Override
    protected BasicEntity<List<BaseHistoryEntity<BloodPressHistoryEntity>>> parseResponse(String response) {
        // The anonymous TypeToken keeps the nested generic type so Gson builds
        // BloodPressHistoryEntity objects; malformed JSON throws into the base callback's catch.
        return new Gson().fromJson(response, new TypeToken<BasicEntity<List<BaseHistoryEntity<BloodPressHistoryEntity>>>>() {
        }.getType());
    }

    @Override
    protected BaseHistoryAdapter createAdapter() {
        // Uses the same title string and resources as the other history screens; only the adapter
        // class differs.
        return new BloodPressHistoryAdapter(this, getString(R.string.str_history_record),
                R.drawable.each_history_group_left_ic_selector, R.color.listitem_each_history_group_content_text_color,
                R.drawable.each_history_group_middle_ic_selector, R.drawable.each_history_group_right_ic_selector);
    }

    @Override
    protected void setActionBarTitle() {
        // The instance is stored in application, while the title line below reads the customer
        // name through getInstance again.
        application = KYunHealthApplication.getInstance();
        actionBar.setTitle(KYunHealthApplication.getInstance().getCustomerName() + "的血压历史记录");

    }

    @Override
    protected String getUrlPath() {
        return "/rest/historyRecord/bloodPressure";
    }

}
