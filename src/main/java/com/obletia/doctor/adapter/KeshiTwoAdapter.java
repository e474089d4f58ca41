/*
 * Lists KeshiTwo items as single text rows, showing each item's getText value in the mTv view of
 * the inflated layout. The list is held by reference in the public items field. Rows are recycled
 * with a TextHolder kept in the view tag.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.KeshiTwo;

import java.util.List;

public class KeshiTwoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	public List<KeshiTwo> items;
	public KeshiTwoAdapter(List<KeshiTwo> items, Context context){
		super();
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the KeshiTwo item; read items from the
		// items list instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextHolder textHolder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_openvip_dialog_list_item, null);
			textHolder = new TextHolder();
			textHolder.textView = (TextView) convertView.findViewById(R.id.mTv);//声明一个textview的对象，作为holder对象的属性
			convertView.setTag(textHolder);
		}else {
			textHolder = (TextHolder) convertView.getTag();
		}
		textHolder.textView.setText(items.get(position).getText());
		return convertView;
	}
	
	class TextHolder{
		TextView textView;  
	}

}
