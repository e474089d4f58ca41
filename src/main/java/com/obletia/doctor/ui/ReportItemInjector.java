/*
 * Binds each FlupReportEntity as a collapsible year header with a nested list of entries. Every
 * bind starts the row collapsed. Tapping the header toggles it, using the visibility of
 * ll_GoneContext as the open state. Expanding fills the nested ListView from the report's dtos,
 * and tapping an entry opens WebActivity with that entry's url and a title built from the
 * activity's user name.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.obletia.doctor.R;
import com.obletia.doctor.adapter.FlupListAdapter;
import com.obletia.doctor.entity.FlupListEntity;
import com.obletia.doctor.entity.FlupReportEntity;
import com.obletia.doctor.utils.DensityUtils;

import java.util.List;

import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/** 随访报告itemInjector */
class ReportItemInjector implements SlimInjector<FlupReportEntity> {
    /**
     * Used as the Context for colors, sizes and intents, and as the source of the user name.
     */
    final FlupActivity activity;

    ReportItemInjector(FlupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInject(FlupReportEntity data, IViewInjector injector) {
        LinearLayout llGoneContext = (LinearLayout) injector.findViewById(R.id.ll_GoneContext);
        ListView itemList = (ListView) injector.findViewById(R.id.BP_ItemList);
        // Each bind resets the row to collapsed, so a recycled view does not carry over another
        // report's expanded state.
        updateItem(false, injector, itemList, data);
        injector.text(R.id.orderTitle, data.getYear() + "年 随访记录")
                .clicked(R.id.layout_context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No separate flag is kept: whether the container is visible decides
                        // whether this tap closes or opens the row.
                        if (llGoneContext.getVisibility() == View.VISIBLE) {
                            updateItem(false, injector, itemList, data);
                        } else {
                            updateItem(true, injector, itemList, data);
                        }
                    }
                });

        itemList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes dtos directly, because FlupListAdapter was given that
                        // same list when the row was opened.
                        FlupListEntity item = data.getDtos().get(position);
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("title", activity.getUserName()+"的随访记录");
                        activity.startActivity(intent);
                    }
                });
    }

    /**
     * When opened is true, the row gets pressed icons and the theme color and its container is
     * shown. When false, it gets normal icons and the grey color and the container is set to gone.
     */
    private void updateItem(
            boolean opened, IViewInjector injector, ListView itemList, FlupReportEntity data) {
        if (opened) {
            injector.image(R.id.order_left_point_img, R.drawable.icon_xuanzhong_pressed)
                    .image(R.id.mark, R.drawable.icon_baogao_preesed)
                    .image(R.id.img_down, R.drawable.pic_xiangxi_shang)
                    .textColor(R.id.orderTitle, ContextCompat.getColor(activity, R.color.ky_theme_color))
                    .visible(R.id.ll_GoneContext);

            List<FlupListEntity> list = data.getDtos();
            // With no entries, the ListView is emptied and collapsed to zero height.
            if (list != null) {
                // The height is fixed at 50dp per entry so that all entries show inside the outer
                // list. For example, 3 entries give dp2px of 150, and an empty list gives 0.
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(activity, list.size() * 50));
                itemList.setLayoutParams(lp);
                itemList.setAdapter(new FlupListAdapter(activity, list));
            } else {
                itemList.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0));
                itemList.setAdapter(null);
            }

        } else {
            injector.image(R.id.order_left_point_img, R.drawable.icon_xuanzhong_normal)
                    .image(R.id.mark, R.drawable.icon_baogao_normal)
                    .image(R.id.img_down, R.drawable.pic_xiangxi_xia)
                    .textColor(R.id.orderTitle, ContextCompat.getColor(activity, R.color.ky_color_7a7a7a))
                    .gone(R.id.ll_GoneContext);
        }
    }
}
