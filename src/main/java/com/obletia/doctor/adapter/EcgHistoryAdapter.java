/*
 * Binds ECG history records into the child rows of a grouped history list built on
 * BaseHistoryAdapter, showing time, heart rate and source for each record. Tapping the conclusion
 * text opens EcgActivity. A record without a file URL goes there at once with its result text. A
 * record with a URL is first downloaded with OkHttp, and the screen opens only when the download
 * succeeds; a failure shows a toast instead.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.ecg.recvdata.EcgRecvData;
import com.obletia.doctor.entity.EcgEntity;
import com.obletia.doctor.ui.EcgActivity;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class EcgHistoryAdapter extends BaseHistoryAdapter<EcgEntity> {

    /**
     * Set by every constructor. bindChildView and downloadEcg both read it.
     */
    private Context context;

    /**
     * Each of the three constructors forwards its arguments to the matching BaseHistoryAdapter
     * constructor, then stores the context for starting activities and reading colors.
     */
    public EcgHistoryAdapter(Context context, int type, int dataType, int eventType, int orgId) {
        super(context, type, dataType, eventType, orgId);
        this.context = context;
    }

    /**
     * The tv_time, tv_conclusion, tv_value, tv_hint and tv_from views that bindChildView looks up
     * by id are expected in this layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.listitem_gh_history;
    }

    public EcgHistoryAdapter(Context context, String name, int type, int dataType, int eventType, int orgId) {
        super(context, name, type, dataType, eventType, orgId);
        this.context = context;
    }

    public EcgHistoryAdapter(Context context, int layoutId, int childLayoutId, int type, int dataType, int eventType) {
        super(context, layoutId, childLayoutId, type, dataType, eventType);
        this.context = context;
    }

    /**
     * 下载EcgFile文件
     * @param url
     * @param result
     */
    private void downloadEcg(String url, final String result) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(EcgRecvData.destDir, "2.ECG") {
                    @Override
                    public void onResponse(File response, int id) {
                        Intent intent = new Intent(context, EcgActivity.class);
                        intent.putExtra("result", result);
                        intent.putExtra("hasFile", true);
                        context.startActivity(intent);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(context.getApplicationContext(), "心电图下载失败");
                    }
                });
    }

    @Override
    public View bindChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewHolder holder) {
        final EcgEntity history = getChild(groupPosition, childPosition);
        TextView date = (TextView) holder.getView(R.id.tv_time);
        final TextView conclusion = (TextView) holder.getView(R.id.tv_conclusion);
        TextView result = (TextView) holder.getView(R.id.tv_value);
        TextView hint = (TextView) holder.getView(R.id.tv_hint);
        TextView from = (TextView) holder.getView(R.id.tv_from);
        hint.setText("心率");
        from.setText(history.sourceName);

        // Keeps characters 11 to 18 when the date has at least 19 characters, so a value in the
        // form "yyyy-MM-dd HH:mm:ss" shows as "HH:mm:ss". Shorter strings are shown whole.
        date.setText(history.recordDate.length() > 18 ? history.recordDate.substring(11, 19) : history.recordDate);
        result.setText(history.heartRate);
        conclusion.setText("点击查看");
        conclusion.setTextColor(context.getResources().getColor(R.color.ecg_color));
        // A new listener is set on every bind, so a recycled row always opens the record it
        // currently shows.
        conclusion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileUrl = history.fileUrl;
                // TextUtils.isEmpty treats null and "" alike, so either one skips the download and
                // passes hasFile false.
                if(TextUtils.isEmpty(fileUrl)){
                    // 跳到心电图查看界面
                    Intent intent = new Intent(context, EcgActivity.class);
                    intent.putExtra("result", history.result);
                    intent.putExtra("hasFile", false);
                    context.startActivity(intent);
                }else{
                    downloadEcg(history.fileUrl, history.result);
                }
            }
        });


        return convertView;
    }
}
