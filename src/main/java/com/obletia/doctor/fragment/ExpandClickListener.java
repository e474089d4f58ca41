/*
 * Toggles one report card's detail section on a click. It holds the card's views and report, reads
 * whether the detail layout is currently visible, and asks the shared ReportItemInjector to rebind
 * the card in the opposite state.
 */
package com.obletia.doctor.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletia.doctor.entity.ATJreportEtity;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

class ExpandClickListener implements View.OnClickListener {

    final ReportItemInjector reportInjector;
    final LinearLayout layout;
    final IViewInjector injector;
    final ListView itemList;
    final ATJreportEtity report;

    /**
     * Created on every bind in ReportItemInjector.onInject. The layout is only read for its
     * visibility, while injector, itemList and report are passed back unchanged to bindExpanded.
     */
    ExpandClickListener(ReportItemInjector reportInjector, LinearLayout layout, IViewInjector injector, ListView itemList, ATJreportEtity report) {

        this.reportInjector = reportInjector;
        this.layout = layout;
        this.injector = injector;
        this.itemList = itemList;
        this.report = report;
    }

    @Override
    public void onClick(View view) {

        // Toggle the detail section: collapse when visible, expand otherwise
        if (layout.getVisibility() == View.VISIBLE) {
            reportInjector.bindExpanded(false, injector, itemList, report);

        } else {
            reportInjector.bindExpanded(true, injector, itemList, report);
        }
    }
}
