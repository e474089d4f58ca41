/*
 * Lists test items, each row showing a title, an image loaded into a round icon through
 * ImageLoader, a summary and a page-view count. The mode string passed at construction sets the
 * action label on every row. Each item's isTested value shows or hides a state icon. The item list
 * is taken by reference from the constructor, and rows are recycled through a holder kept in the
 * row tag.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.MentalTestEntity;
import com.obletia.doctor.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 风险评估项信息列表
 *
 */
public class RiskTestAdapter extends BaseAdapter {

    private Context context;
    /**
     * This initial list is always replaced by the constructor's argument.
     */
    private List<MentalTestEntity> tests = new ArrayList<>();
    private MentalTestEntity testEntity;
    private String mode;


    public class RiskTestViewHolder{
        TextView titleView;
        ImageView riskIcon;
        TextView messageView;
        TextView readNumberView;
        ImageView stateIcon;
        TextView utilView;
        public View itemView;
    }


    public RiskTestAdapter(Context context,List<MentalTestEntity> tests,String mode){
        this.context = context;
        this.tests = tests;
        this.mode = mode;
        // Reads tests.size(), so a null list fails here at construction.
        Log.e("dev","a"+tests.size());
    }

    @Override
    public int getCount() {
        return tests.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        RiskTestViewHolder viewHolder;
        View v;
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.health_test_item_adapter,null);
            viewHolder = new RiskTestViewHolder();
            viewHolder.itemView = v.findViewById(R.id.view);
            viewHolder.titleView = (TextView) v.findViewById(R.id.tv_risk_title);
            viewHolder.riskIcon = (ImageView) v.findViewById(R.id.iv_risk_test_item);
            viewHolder.messageView = (TextView) v.findViewById(R.id.risk_item_message);
            viewHolder.readNumberView = (TextView) v.findViewById(R.id.tv_read_number);
            viewHolder.stateIcon = (ImageView) v.findViewById(R.id.iv_risk_test_state);
            viewHolder.utilView = (TextView) v.findViewById(R.id.tv_util);
            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (RiskTestViewHolder) v.getTag();
        }
        viewHolder.titleView.setText(tests.get(position).getTitle());
        // ImageLoader loads each item's image into the circular icon, with
        // R.drawable.home_img_assess passed as its drawable argument.
        ImageLoader.loadCircleImage(context,tests.get(position).getImage(),R.drawable.home_img_assess,viewHolder.riskIcon);
        viewHolder.messageView.setText(tests.get(position).getSummary());
        viewHolder.readNumberView.setText(tests.get(position).getPageView());
        // Mode "1" labels the row 评估 and "0" labels it 测试. Any other mode leaves whatever label
        // the layout or the recycled row already holds.
        if ("1".equals(mode)) {
            viewHolder.utilView.setText("评估");
        } else if ("0".equals(mode)) {
            viewHolder.utilView.setText("测试");
        }
        // isTested "0" shows the state icon and "1" hides it. Other values keep the visibility
        // left by the recycled row.
        if ("0".equals(tests.get(position).getIsTested())) {
            viewHolder.stateIcon.setVisibility(View.VISIBLE);
        } else if ("1".equals(tests.get(position).getIsTested())) {
            viewHolder.stateIcon.setVisibility(View.GONE);
        }
        return v;
    }

}
