/*
 * Backs a list of care records with a list the adapter creates and owns. Records are appended,
 * replaced or emptied, and getView binds each record's title and communication time into a
 * recycled row. addRecords, replaceRecords and resetRecords call notifyDataSetChanged so the list
 * redraws. clearRecords empties the data without notifying, so a caller should follow it with
 * addRecords or another notifying call before the list next lays out.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.CareRecordEntity;

import java.util.ArrayList;
import java.util.List;

public class CareRecordAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<CareRecordEntity> records;

    public CareRecordAdapter(Context context) {
        // Created here so that adding or clearing works before any data arrives; getCount reports
        // 0 until then.
        records = new ArrayList<CareRecordEntity>();
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void addRecords(List<CareRecordEntity> recordList) {
        records.addAll(recordList);
        notifyDataSetChanged();
    }

    /**
     * 清除记录数据，不通知刷新
     */
    public void clearRecords() {
        records.clear();
    }

    public void resetRecords() {
        clearRecords();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public CareRecordEntity getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Copies the given elements into the adapter's own list rather than keeping the caller's list.
     * Passing the adapter's own list would empty it before the copy.
     */
    public void replaceRecords(List<CareRecordEntity> records) {
        this.records.clear();
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int postion, View v, final ViewGroup parent) {

        CareRecordViewHolder viewHolder;
        View row;
        // Inflates and looks up the text views only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (v == null) {
            viewHolder = new CareRecordViewHolder();
            row = inflater.inflate(R.layout.listitem_care_record, null);
            viewHolder.contentView = (TextView) row
                    .findViewById(R.id.tv_listitem_care_record_content);
            viewHolder.dateView = (TextView) row
                    .findViewById(R.id.tv_listitem_care_record_date);
            row.setTag(viewHolder);
        } else {
            row = v;
            viewHolder = (CareRecordViewHolder) row.getTag();
        }

        // Indexes the owned list directly; the list only asks for positions below getCount.
        CareRecordEntity entity = records.get(postion);
        viewHolder.dateView.setText(entity.getCoummuTime());
        viewHolder.contentView.setText(entity.getTitle());

        return row;
    }


    private class CareRecordViewHolder {
        TextView dateView;
        TextView contentView;
    }

}
