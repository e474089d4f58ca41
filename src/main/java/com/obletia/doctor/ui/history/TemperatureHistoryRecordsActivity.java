/*
 * Shows a customer's temperature history; unlike the sleep and sport screens, the server's JSON is
 * deserialized straight into the grouped BaseHistoryEntity list the base class expects, so no
 * regrouping happens here.
 */
package com.obletia.doctor.ui.history;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.BaseHistoryAdapter;
import com.obletia.doctor.adapter.TemperatureHistoryAdapter;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BaseHistoryEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.UTWHistoryEntity;

import java.util.List;

/**
 * [历史记录-体温]
 */
public class TemperatureHistoryRecordsActivity extends BaseHistoryRecordsActivity<UTWHistoryEntity> {

	@Override
	protected BasicEntity<List<BaseHistoryEntity<UTWHistoryEntity>>> parseResponse(String result) {

		Gson gson = new Gson();
		// The TypeToken subclass carries the full nested generic type past erasure so Gson builds
		// UTWHistoryEntity items; the result is returned as-is, null included, and malformed JSON
		// makes Gson throw.
		BasicEntity<List<BaseHistoryEntity<UTWHistoryEntity>>> obj = gson.fromJson(result,
				new TypeToken<BasicEntity<List<BaseHistoryEntity<UTWHistoryEntity>>>>() {
				}.getType());

		return obj;
	}

	@Override
	protected BaseHistoryAdapter createAdapter() {
		return new TemperatureHistoryAdapter(this, getString(R.string.str_history_record),
				R.drawable.each_history_group_left_ic_selector,
				R.color.listitem_each_history_group_content_text_color,
				R.drawable.each_history_group_middle_ic_selector,
				R.drawable.each_history_group_right_ic_selector);
	}

	@Override
	protected void setActionBarTitle() {
		// The title is the current customer's name followed by a fixed Chinese suffix.
		actionBar.setTitle(KYunHealthApplication.getInstance().getCustomerName() + "的体温历史记录");
	}

	@Override
	protected String getUrlPath() {
		return "/rest/historyRecord/temperature";
	}

}
