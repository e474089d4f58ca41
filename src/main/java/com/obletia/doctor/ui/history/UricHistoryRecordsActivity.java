/*
 * Shows a customer's uric acid history using the same UTWHistoryEntity item type and direct
 * grouped deserialization as the temperature screen; only the adapter, title suffix and endpoint
 * path differ.
 */
package com.obletia.doctor.ui.history;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.BaseHistoryAdapter;
import com.obletia.doctor.adapter.UricAcidHistoryAdapter;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BaseHistoryEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.UTWHistoryEntity;

import java.util.List;

/**
 * [历史记录-尿酸]
 */
public class UricHistoryRecordsActivity extends BaseHistoryRecordsActivity<UTWHistoryEntity> {

	@Override
	protected BasicEntity<List<BaseHistoryEntity<UTWHistoryEntity>>> parseResponse(String result) {

		Gson gson = new Gson();
		// Gson parses the body directly into date groups of UTWHistoryEntity; nothing is checked,
		// so a null result or a failure status reaches the caller unchanged.
		BasicEntity<List<BaseHistoryEntity<UTWHistoryEntity>>> obj = gson.fromJson(result,
				new TypeToken<BasicEntity<List<BaseHistoryEntity<UTWHistoryEntity>>>>() {
				}.getType());

		return obj;
	}

	@Override
	protected BaseHistoryAdapter createAdapter() {
		// The same title string and group row drawables and colour as the other history screens
		// are passed; only the adapter class changes.
		return new UricAcidHistoryAdapter(this, getString(R.string.str_history_record),
				R.drawable.each_history_group_left_ic_selector,
				R.color.listitem_each_history_group_content_text_color,
				R.drawable.each_history_group_middle_ic_selector,
				R.drawable.each_history_group_right_ic_selector);
	}

	@Override
	protected void setActionBarTitle() {
		actionBar.setTitle(KYunHealthApplication.getInstance().getCustomerName() + "的尿酸历史记录");
	}

	@Override
	protected String getUrlPath() {
		return "/rest/historyRecord/uricAcid";
	}

}
