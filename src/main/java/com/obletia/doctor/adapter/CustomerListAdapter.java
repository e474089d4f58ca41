/*
 * Backs the members list with an in-memory list that grows through addItems and is emptied by
 * clearItems or resetItems. getView fills a recycled or new item_customer_list row from one
 * CustomerEntity. It shows the real name, or the nickname when the real name is null or empty,
 * then the group name or blank. A not-opened label appears unless the status is "2". The photo
 * comes from its URL, or a default image when none is set.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.CustomerEntity;
import com.obletia.doctor.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The members list: photo, name (real name, else nickname), group and service state. Members
 * whose status is "2" are opened members; the others are shown as not opened.
 */
public class CustomerListAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	private final List<CustomerEntity> items = new ArrayList<>();

	public CustomerListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void addItems(List<CustomerEntity> list) {
		// Appends after existing members, so pages accumulate until a clear. The list must not be
		// null, since addAll throws on null.
		items.addAll(list);
		notifyDataSetChanged();
	}

	public void clearItems() {
		// Empties without notifying, so the view keeps its old rows until the next
		// notifyDataSetChanged; resetItems does both.
		items.clear();
	}

	/** Empties the list and redraws it. */
	public void resetItems() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CustomerEntity getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_customer_list, parent, false);
		}
		CustomerEntity c = items.get(position);
		String name = TextUtils.isEmpty(c.getRealName()) ? c.getNickName() : c.getRealName();
		((TextView) view.findViewById(R.id.tv_customer_name)).setText(name);
		((TextView) view.findViewById(R.id.tv_customer_group)).setText(c.getGroupName() == null ? "" : c.getGroupName());
		((TextView) view.findViewById(R.id.tv_customer_status)).setText("2".equals(c.getStatus()) ? "" : "未开通");
		ImageView photo = (ImageView) view.findViewById(R.id.iv_customer_photo);
		// Rows are recycled, so the default image is set explicitly here, replacing whatever photo
		// the row showed before.
		if (TextUtils.isEmpty(c.getUserPhotoUrl())) {
			photo.setImageResource(R.drawable.pic_touxiang_huiyuan);
		} else {
			ImageLoader.loadHeadImage(context, c.getUserPhotoUrl(), photo);
		}
		return view;
	}
}
