/*
 * Shows FlupListEntity items in rows whose text is the creation time cut at its first space,
 * followed directly by the entity's name. The entity list is held by reference and the adapter has
 * no methods that change it, so a caller that edits it must call notifyDataSetChanged itself. Rows
 * are recycled through a holder that also keeps the mark image view, which getView leaves
 * unchanged.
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
import com.obletia.doctor.entity.FlupListEntity;

import java.util.List;

public class FlupListAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;

	List<FlupListEntity> entities;

	public FlupListAdapter(Context context,List<FlupListEntity> entities) {
		this.context = context;
		inflater = LayoutInflater.from(context);
        this.entities = entities;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	/**
	 * Returns the position, not the entity, so callers must read the entities list themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FlupListViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.listitem_child_health_report, null);
			viewHolder = new FlupListViewHolder();
			viewHolder.setTitleView((TextView) convertView.findViewById(R.id.textTitle));
			viewHolder.setMarkImage((ImageView) convertView.findViewById(R.id.img_mark));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FlupListViewHolder) convertView.getTag();
		}

		FlupListEntity entity =  entities.get(position);
        // Keeps only the text before the first space. A value made only of spaces splits into an
        // empty array, so [0] throws; the catch then leaves str as the raw value.
        String str = entity.getCreateTime();
        try {
            if(!TextUtils.isEmpty(str)){
                str = str.split(" ")[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The date and name are joined with no separator. A null or empty part becomes an empty
        // string, so an entity missing both shows a blank row.
        viewHolder.getTitleView().setText((TextUtils.isEmpty(str)?"":str)+(!TextUtils.isEmpty(entity.getName()) ? entity.getName():""));
		return convertView;
	}

	public class FlupListViewHolder {
		private TextView titleText;
		private ImageView markImage;

		public TextView getTitleView() {
			return titleText;
		}

		public void setTitleView(TextView titleView) {
			this.titleText = titleView;
		}

		public void setMarkImage(ImageView markImage) {
			this.markImage = markImage;
		}

	}

}
