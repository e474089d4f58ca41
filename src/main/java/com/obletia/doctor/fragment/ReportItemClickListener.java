/*
 * Opens a screen for a tapped entry in one year's inner report list, choosing between a web page
 * and a report viewer by the entry's flag. The page title and the viewer's username both come from
 * the user name stored in the fragment that the injector holds.
 */
package com.obletia.doctor.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletia.doctor.base.KYHealthWebViewActivity;
import com.obletia.doctor.entity.ATJreportEtity;
import com.obletia.doctor.entity.TJUserReportListDtos;
import com.obletia.doctor.ui.KYReportShowAcitity;

class ReportItemClickListener implements AdapterView.OnItemClickListener {

    private final ReportItemInjector reportInjector;
    private final ATJreportEtity report;

    ReportItemClickListener(ReportItemInjector reportInjector, ATJreportEtity report) {
        this.reportInjector = reportInjector;
        this.report = report;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes straight into the report's detail list, the same list bindExpanded
        // gave to the inner adapter, so each position matches its row.
        TJUserReportListDtos model = report.getUserReportListDtos().get(i);
        // Only a flag of exactly "1" opens the entry's url in the web view. Any other flag,
        // including null because equals is called on the literal, opens the viewer with the
        // entry's photos and id.
        if("1".equals(model.getFlag())){
            Intent intent = new Intent(reportInjector.fragment.getActivity(), KYHealthWebViewActivity.class);
            intent.putExtra("title", TJReportFragment.getUserName(reportInjector.fragment)+ "的体检报告");
            intent.putExtra("url", model.getUrl());
            reportInjector.fragment.getActivity().startActivity(intent);
        }else{
            Intent intent = new Intent(reportInjector.fragment.getActivity(), KYReportShowAcitity.class);
            intent.putExtra("showUrl", model.getPhotos());
            intent.putExtra("reportId",model.getId());
            intent.putExtra("username", TJReportFragment.getUserName(reportInjector.fragment));
            reportInjector.fragment.getActivity().startActivity(intent);
        }
    }


}
