/*
 * Feeds a list of report entries into rows that each show a date range, built from the entry's
 * start and end dates cut to their day part. getView recycles rows through ChildReportViewHolder,
 * which is stored as the view's tag so later calls skip the findViewById lookups.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.UserReportListDtos;

import java.util.List;

public class ChildReportAdapter extends BaseAdapter {

	List<UserReportListDtos> reports;
	LayoutInflater inflater;
	Context context;
	String begintime = "";
	private String endtime = "";
	private String startText = "";
	private String endText = "";

	public ChildReportAdapter(Context context, List<UserReportListDtos> childs) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.reports = childs;
	}

	/**
	 * Keeps the first ten characters and swaps each dash for a dot, so a value shaped "yyyy-MM-dd
	 * HH:mm" becomes "yyyy.MM.dd". Strings shorter than ten characters come back unchanged.
	 * Callers in this file pass only non-null values.
	 */
	public String formatDate(String date) {
		String date1 = "";
		if (date.length() >= 10) {
			date1 = date.substring(0, 10).replace("-", ".");
			return date1;
		} else
			return date;

	}

	@Override
	public int getCount() {
		return reports.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ChildReportViewHolder holder;

		if (view == null) {
			view = inflater.inflate(R.layout.listitem_child_health_report, null);
			holder = new ChildReportViewHolder();
			holder.setTitleView((TextView) view.findViewById(R.id.textTitle));
			holder.setMarkView((ImageView) view.findViewById(R.id.img_mark));

			view.setTag(holder);

		} else {
			holder = (ChildReportViewHolder) view.getTag();

		}

		if (reports.get(position).getStartDate() != null) {
			startText = formatDate(reports.get(position).getStartDate());
		}
		if (reports.get(position).getEndDate() != null) {
			endText = formatDate(reports.get(position).getEndDate());
		}

		// Renders the two formatted dates joined by a dash, for example "yyyy.MM.dd-yyyy.MM.dd".
		holder.getTitleView().setText(startText + "-" + endText);

		return view;
	}

	/**
	 * Holds a row's looked-up views so a recycled row can be refilled without searching its
	 * hierarchy again.
	 */
	public class ChildReportViewHolder {

		private TextView titleView;
		private ImageView markView;

		public TextView getTitleView() {
			return titleView;
		}

		public void setMarkView(ImageView markView) {
			this.markView = markView;
		}

		public void setTitleView(TextView titleView) {
			this.titleView = titleView;
		}

	}

}
