/*
 * Binds each yearly report row of the outer list: it sets the year title, starts the row
 * collapsed, and wires a click that toggles expansion plus an item click on the inner ListView.
 * bindExpanded is the one place that switches the icons, the title color and the visibility of the
 * detail section. When expanding, it also sizes the inner ListView from the entry count and gives
 * it a fresh adapter over the report's detail list.
 */
package com.obletia.doctor.fragment;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.obletia.doctor.R;
import com.obletia.doctor.adapter.UserReportAdapter;
import com.obletia.doctor.entity.ATJreportEtity;
import com.obletia.doctor.entity.TJUserReportListDtos;
import com.obletia.doctor.utils.DensityUtils;

import java.util.List;

import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

class ReportItemInjector implements SlimInjector<ATJreportEtity> {

    /**
     * The fragment supplies the Activity context for colors, dp conversion and intents, and the
     * user name for titles.
     */
    final TJReportFragment fragment;
    ReportItemInjector(final TJReportFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * viewInjector, itemList and report must all belong to the same row. Expanding with 3 entries
     * sets the inner list height to dp2px(150).
     */
    void bindExpanded(boolean isExpanded,final IViewInjector viewInjector, ListView itemList, ATJreportEtity report) {

        if (isExpanded) {
            viewInjector
                    .image(R.id.order_left_point_img, R.drawable.icon_xuanzhong_pressed)
                    .image(R.id.mark, R.drawable.icon_baogao_preesed)
                    .image(R.id.img_down, R.drawable.pic_xiangxi_shang)
                    .textColor(R.id.orderTitle, ContextCompat.getColor(fragment.getActivity(), R.color.ky_theme_color))
                    .visible(R.id.ll_GoneContext);

            List<TJUserReportListDtos> list = report.getUserReportListDtos();
            // A null detail list empties the inner ListView and collapses it to zero height.
            if (list != null){
                // Each report row is 50dp high
                itemList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(fragment.getActivity(), 50*list.size())));
                // A new adapter is built on every expand, so the inner list always shows the
                // entries of the report passed in.
                UserReportAdapter adapter = new UserReportAdapter(fragment.getActivity(), list);
                itemList.setAdapter(adapter);
            } else {
                itemList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                itemList.setAdapter(null);
            }
        } else {
            viewInjector
                    .image(R.id.order_left_point_img, R.drawable.icon_xuanzhong_normal)
                    .image(R.id.mark, R.drawable.icon_baogao_normal)
                    .image(R.id.img_down, R.drawable.pic_xiangxi_xia)
                    .textColor(R.id.orderTitle, ContextCompat.getColor(fragment.getActivity(), R.color.ky_color_7a7a7a))
                    .gone(R.id.ll_GoneContext);

        }
    }

    @Override
    public void onInject(final ATJreportEtity report, IViewInjector viewInjector) {
        LinearLayout mLinearLayout = (LinearLayout) viewInjector.findViewById(R.id.ll_GoneContext);
        ListView itemList = (ListView) viewInjector.findViewById(R.id.BP_ItemList);

        // Rows are recycled, so every bind first resets the row to collapsed; without this, a
        // reused row could keep another year's expanded state.
        bindExpanded(false,viewInjector, itemList,  report);

        // For a year of 2020 the title reads "2020年 体检报告". The click target is the whole row
        // content, not the arrow alone.
        viewInjector
                .text(R.id.orderTitle, report.getYear()+"年 体检报告")
                .clicked(R.id.layout_context,
                        new ExpandClickListener(this,
                                mLinearLayout,
                                viewInjector,
                                itemList,
                                report)
                );

        // The item listener is replaced on each bind so that taps resolve against this row's
        // report and not a previous one.
        itemList.setOnItemClickListener(new ReportItemClickListener(this, report));
    }
}
