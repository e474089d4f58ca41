/*
 * Shows one row per yearly health report, and each row expands to reveal a nested list of that
 * report's entries, each of which opens a web page. The expanded state lives on each AReportEntity
 * through setVisible rather than on the row. When a row view is recycled for another position,
 * getView reapplies that report's state via updateItemState. expandItem builds a fresh
 * ChildReportAdapter for the nested ListView, while collapseItem only restyles the row and hides
 * the container.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.base.KYHealthWebViewActivity;
import com.obletia.doctor.entity.AReportEntity;
import com.obletia.doctor.entity.UserReportListDtos;
import com.obletia.doctor.utils.DensityUtils;

import java.util.ArrayList;

public class HealthReportAdapter extends BaseAdapter {

	private ChildReportAdapter adapter;
	private Context context;
	public LayoutInflater inflater;
	public ArrayList<AReportEntity> reports = new ArrayList<AReportEntity>();
	public ArrayList<UserReportListDtos> userReportList = new ArrayList<UserReportListDtos>();

	public HealthReportAdapter(Context context, ArrayList<AReportEntity> list) {
		this.reports = list;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ReportViewHolder holder;
		if (convertView == null) {
			holder = new ReportViewHolder();

			convertView = inflater.inflate(R.layout.listitem_health_report, null);
			holder.goneContent = (LinearLayout) convertView.findViewById(R.id.ll_GoneContext);
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.layout_context);
			holder.itemList = (ListView) convertView.findViewById(R.id.BP_ItemList);
			holder.pointImage = (ImageView) convertView.findViewById(R.id.order_left_point_img);
			holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.layout_orderTitle);
			holder.markImage = (ImageView) convertView.findViewById(R.id.mark);
			holder.arrowImage = (ImageView) convertView.findViewById(R.id.img_down);
			holder.titleText = (TextView) convertView.findViewById(R.id.orderTitle);
			convertView.setTag(holder);

		} else {
			holder = (ReportViewHolder) convertView.getTag();
		}

		holder.titleText.setText(reports.get(position).getYear() + "年" + "  健康报告");
		final AReportEntity report = reports.get(position);
		// Must run on every call, because a recycled row still carries the icons, colour and
		// visibility of whatever report it showed before.
		updateItemState(holder, report.isVisible(), position, report);

		// The listeners are set again on each call so they capture this call's position, holder
		// and report rather than the ones the recycled row was bound to.
		holder.contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle reads the row's current visibility and records the new state on the
				// report, so the state survives scrolling the row off screen and back.
				if (holder.goneContent.getVisibility() == View.GONE) {
					// 显示
					report.setVisible(true);
					expandItem(position, holder, report);
				} else if (holder.goneContent.getVisibility() == View.VISIBLE) {
					// 隐藏
					report.setVisible(false);
					collapseItem(position, holder);
				}

			}
		});

		// 子item
		holder.itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, KYHealthWebViewActivity.class);
				intent.putExtra("url", report.getUserReportListDtos().get((int) id).getUrl());
				intent.putExtra("title", "");
				intent.putExtra("TAG", 4);
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * Picks expanded or collapsed styling from the flag stored on the report.
	 */
	private void updateItemState(final ReportViewHolder holder, Boolean visible, int position, AReportEntity report) {

		if (visible) {
			// 显示
			expandItem(position, holder, report);
		} else {
			// 隐藏
			collapseItem(position, holder);
		}
	}

	/**
	 * Switches the row to its highlighted icons and title colour and shows the container holding
	 * the nested list.
	 */
	private void expandItem(int position, final ReportViewHolder holder, AReportEntity report) {

		holder.pointImage.setImageResource(R.drawable.icon_xuanzhong_pressed);
		holder.markImage.setImageResource(R.drawable.icon_baogao_preesed);
		holder.arrowImage.setImageResource(R.drawable.pic_xiangxi_shang);
		holder.titleText.setTextColor(Color.parseColor("#58cbbe"));
		holder.goneContent.setVisibility(View.VISIBLE);

		// 子item设置适配器
		if (reports.get(position).getUserReportListDtos() != null) {
			adapter = new ChildReportAdapter(context, report.getUserReportListDtos());
			holder.itemList.setAdapter(adapter);
			// Gives the nested ListView an explicit height of 50dp per entry, converted to pixels.
			// For example, 3 entries give 150dp, so every entry shows without the inner list
			// having to scroll inside the outer one.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, report.getUserReportListDtos().size() * 50));
			holder.itemList.setLayoutParams(params);
		} else {
			// A report without entries empties the reused row's child list instead of keeping the
			// entries of the report it showed before.
			holder.itemList.setAdapter(null);
			holder.itemList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		}

	}

	/**
	 * Restores the normal icons and the grey title colour and hides the container. The nested
	 * adapter stays set, and expanding again replaces it with a new one.
	 */
	private void collapseItem(int position, final ReportViewHolder holder) {
		holder.pointImage.setImageResource(R.drawable.icon_xuanzhong_normal);
		holder.markImage.setImageResource(R.drawable.icon_baogao_normal);
		holder.arrowImage.setImageResource(R.drawable.pic_xiangxi_xia);
		holder.titleText.setTextColor(Color.parseColor("#7e7e7e"));
		holder.goneContent.setVisibility(View.GONE);
	}

	/**
	 * Caches the looked-up views of a report row. It is stored as the row's tag in getView.
	 */
	public class ReportViewHolder {
		public RelativeLayout contentLayout;
		public RelativeLayout titleLayout;
		public LinearLayout goneContent;
		public ListView itemList;
		public ImageView pointImage;
		public ImageView markImage;
		public ImageView arrowImage;
		public TextView titleText;
		public TextView subtitleText;
		public TextView noteText;

	}

}
