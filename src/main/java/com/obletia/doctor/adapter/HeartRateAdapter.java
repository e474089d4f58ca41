/*
 * Fills heart-rate history rows for the grouped list handled by BaseHistoryAdapter. getLayoutId
 * names the row layout. getChildView looks up four text views through the holder it is given,
 * takes the entry at the group and child position, and copies the entry's time, rate, description
 * and source name into them.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.HeartRateEntity;

public class HeartRateAdapter extends BaseHistoryAdapter<HeartRateEntity> {

    /**
     * Assigned only by the constructor that takes a String version id; the other two constructors
     * leave it null. Nothing in this class reads it.
     */
    private Context context;

    public HeartRateAdapter(Context context, int groupId, int childId, int nextPageId, int noDataId) {
        super(context, groupId, childId, nextPageId, noDataId);
    }

    public HeartRateAdapter(Context context, String versionId, int groupId, int childId, int nextPageId, int noDataId) {
        super(context, versionId, groupId, childId, nextPageId, noDataId);
        this.context = context;
    }

    public HeartRateAdapter(Context context, int versionId, int groupId, int childId, int nextPageId, int noDataId) {
        super(context, versionId, groupId, childId, nextPageId, noDataId);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                    View convertView, ViewHolder holder) {
    	TextView timeTxtView = (TextView)holder.getView(R.id.tv_time);//测量时间
    	TextView conTxtView = (TextView)holder.getView(R.id.tv_conclusion);//结论
    	TextView pluseTxtView = (TextView)holder.getView(R.id.tv_pluse_value);//心跳
    	TextView fromTxtView = (TextView)holder.getView(R.id.tv_from);//来自
		// Runs on every child bind, at error level.
		Log.e("TAG", "groupPosition: "+groupPosition+"  childPosition: "+childPosition);
    	HeartRateEntity  entity = getChild(groupPosition, childPosition);
    	timeTxtView.setText(entity.getTime());
    	pluseTxtView.setText(entity.getHeartRate());
    	conTxtView.setText(entity.getDescription());
    	fromTxtView.setText(entity.getSourceName());
    	
    	// Returns the passed convertView as given; the text views filled above come from the
    	// holder, not from this view.
    	return convertView;
    }

	@Override
	public int getLayoutId() {
		
		return R.layout.listitem_heart_rate_history;
	}


}
