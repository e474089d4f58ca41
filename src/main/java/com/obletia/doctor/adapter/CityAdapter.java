/*
 * Feeds a list widget with one row per AreaCity, each row showing the city's name. Rows are
 * recycled through a holder stored as the view's tag, so findViewById runs only when a row is
 * first inflated.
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

import area.AreaCity;

public class CityAdapter extends BaseAdapter {

    public List<AreaCity> items;
    private LayoutInflater inflater;

    public CityAdapter(List<AreaCity> items, Context context) {
        this.items = items;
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
        // A null view means no row is free for reuse, so the layout is inflated and its holder
        // attached. Otherwise the holder is read back from the tag and only the label text is
        // replaced.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_openvip_dialog_list_item, null);
            viewHolder = new CityAdapter.ViewHolder();
            viewHolder.label = (TextView) view.findViewById(R.id.mTv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CityAdapter.ViewHolder) view.getTag();
        }

        viewHolder.label.setText(items.get(i).getName());


        return view;

    }

    class ViewHolder {
        TextView label;
    }

}
