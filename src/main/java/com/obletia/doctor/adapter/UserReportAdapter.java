package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.TJUserReportListDtos;

import java.util.List;

/**
 * The reports of one exam year, one 50dp row each (the row height TJReportFragment sizes the list
 * by): a web report (flag "1") or a report of photos. Clicks are handled by the list's listener.
 */
public class UserReportAdapter extends BaseAdapter {
	/**
	 * This list is the caller's own, not a copy: notifyDataSetChanged must follow any change made
	 * to it.
	 */
	private final LayoutInflater inflater;
	private final List<TJUserReportListDtos> reports;

	public UserReportAdapter(Context context, List<TJUserReportListDtos> reports) {
		this.inflater = LayoutInflater.from(context);
		this.reports = reports;
	}

	@Override
	public int getCount() {
		return reports.size();
	}

	@Override
	public Object getItem(int position) {
		return reports.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Rows are recycled, so a reused view arrives here still holding the last row's title
			// and gets only that title set again.
			view = inflater.inflate(R.layout.listitem_child_health_report, parent, false);
		}
		TJUserReportListDtos report = reports.get(position);
		// Only flag "1" counts as a web report; any other value, null included, reads as photos.
		// Titles count from 1: position 0 shows "… 1".
		String kind = "1".equals(report.getFlag()) ? "体检报告" : "体检报告（图片）";
		((TextView) view.findViewById(R.id.textTitle)).setText(kind + " " + (position + 1));
		return view;
	}
}
