/*
 * Supplies a list widget with one row per AreaProvince, showing its name. It uses the same row
 * layout and tag-stored holder pattern as the city list, so a recycled row only has its label text
 * replaced.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletia.doctor.R;

import java.util.List;

import area.AreaProvince;

public class ProvinceAdapter extends BaseAdapter {

    public List<AreaProvince> items;

    private LayoutInflater inflater;

    /**
     * The given list is stored as is and the field is public. getCount reads its size on every
     * call, so a null list makes getCount throw.
     */
    public ProvinceAdapter(List<AreaProvince> provinces, Context context) {
        this.items = provinces;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_openvip_dialog_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.label = (TextView) view.findViewById(R.id.mTv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Only the label changes per bind, so no other content from a previous province can linger
        // on a reused row.
        viewHolder.label.setText(items.get(i).getName());


        return view;

    }
    class ViewHolder {
        TextView label;
    }
}
