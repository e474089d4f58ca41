package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.KeshiOne;

import java.util.List;

/**
 * Shows the text of each first-level department (KeshiOne) in a one-line list item, like
 * KeshiTwoAdapter does for the second level. The list is held by reference.
 */
public class KeshiOneAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The caller's list is used as is; after changing it the caller has to call
	 * notifyDataSetChanged.
	 */
	public List<KeshiOne> items;

	public KeshiOneAdapter(List<KeshiOne> items, Context context) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Uses the open-VIP dialog's list item layout, whose only filled view is mTv.
			convertView = inflater.inflate(R.layout.fragment_openvip_dialog_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.mTv)).setText(items.get(position).getText());
		return convertView;
	}
}
