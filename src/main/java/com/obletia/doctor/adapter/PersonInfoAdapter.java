/*
 * Shows one line of text for each PersonInfoEntity. Rows are recycled, with the text view cached
 * in a holder stored as each row's tag.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.PersonInfoEntity;

import java.util.List;

public class PersonInfoAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Public and held by reference, not copied. Code that replaces or edits it must call
     * notifyDataSetChanged, since the adapter does not notice changes itself.
     */
    public List<PersonInfoEntity> people;

    public PersonInfoAdapter(List<PersonInfoEntity> people, Context context) {
        this.people = people;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return people.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the entity; read people directly for the data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonInfoViewHolder viewHolder;
        View v;
        if (convertView == null) {
            v = inflater.inflate(R.layout.fragment_openvip_dialog_list_item, null);
            viewHolder = new PersonInfoViewHolder();
            viewHolder.textView = (TextView) v.findViewById(R.id.mTv);
            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (PersonInfoViewHolder) v.getTag();
        }
        viewHolder.textView.setText(people.get(position).getText());

        return v;
    }

    class PersonInfoViewHolder {
        TextView textView;
    }
}
