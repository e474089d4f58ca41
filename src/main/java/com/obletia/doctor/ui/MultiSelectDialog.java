package com.obletia.doctor.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.google.gson.Gson;
import com.obletia.doctor.R;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.entity.HealthAlarmEntity;
import com.obletia.doctor.utils.ToastUtils;

import net.idik.lib.slimadapter.SlimAdapter;

import java.util.List;

/**
 * Dialog that lists the activity's alarm entries for multiple choice and submits the checked ones
 * as JSON. It serves both patrol screens: PatrolCheckInActivity (rows by AlarmItemInjector,
 * select-all by MultiSelectCheckListener) and PatrolHistoryActivity (rows by HealthAlarmInjector,
 * select-all by SelectAllCheckListener); each keeps its own alarm list, count and submission.
 */
class MultiSelectDialog<A extends BaseActivity> extends BaseDialog {

    final A activity;

    MultiSelectDialog(A activity, Context context, boolean cancel) {
        super(context, cancel);
        this.activity = activity;
    }

    @Override
    public View onCreateView() {
        // Width is 0.75 of the screen; outside touches do not dismiss, but the back key does.
        widthScale(0.75f);

        setCancelable(true);
        setCanceledOnTouchOutside(false);
        return View.inflate(activity, R.layout.layout_dialog_multiselect, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setUiBeforeShow() {
        CheckBox checkBox = findViewById(R.id.cb_multi_pop);
        RecyclerView rvList = findViewById(R.id.rv_multi_pop);
        TextView tvcancel = findViewById(R.id.tv_multi_pop_cancel);
        TextView tvconfirm = findViewById(R.id.tv_multi_pop_ok);

        rvList.setLayoutManager(new LinearLayoutManager(activity));

        // The adapter is handed back so the activity's select-all and count updates can refresh
        // this list; it is bound to the same list that the confirm click later prunes.
        if (activity instanceof PatrolCheckInActivity) {
            PatrolCheckInActivity checkIn = (PatrolCheckInActivity) activity;
            MultiSelectDialog<PatrolCheckInActivity> dialog = (MultiSelectDialog<PatrolCheckInActivity>) this;
            checkIn.adapter = SlimAdapter.create()
                    .register(R.layout.item_pop_multi_select, new AlarmItemInjector(dialog, checkBox))
                    .attachTo(rvList)
                    .updateData(checkIn.alarmEntities);
            checkBox.setOnCheckedChangeListener(new MultiSelectCheckListener(dialog));
            tvcancel.setOnClickListener(new CancelClickListener(this));
        } else {
            PatrolHistoryActivity history = (PatrolHistoryActivity) activity;
            MultiSelectDialog<PatrolHistoryActivity> dialog = (MultiSelectDialog<PatrolHistoryActivity>) this;
            history.alarmAdapter = SlimAdapter.create()
                    .register(R.layout.item_pop_multi_select, new HealthAlarmInjector(dialog, checkBox))
                    .attachTo(rvList)
                    .updateData(history.selectedRecords);
            // Select-all is wired after the adapter exists so updateSelection has an adapter to
            // refresh.
            checkBox.setOnCheckedChangeListener(new SelectAllCheckListener(dialog));
            tvcancel.setOnClickListener(new DismissClickListener(this));
        }
        tvconfirm.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View v) {
        boolean checkIn = activity instanceof PatrolCheckInActivity;
        int selected = checkIn ? ((PatrolCheckInActivity) activity).selectedCount
                : ((PatrolHistoryActivity) activity).checkedCount;
        // Submitting with nothing checked only shows a toast and keeps the list as is.
        if (selected == 0) {
            ToastUtils.show(activity.getApplicationContext(), "请至少选择一项");
            return;
        }
        List<HealthAlarmEntity> alarms = checkIn ? ((PatrolCheckInActivity) activity).alarmEntities
                : ((PatrolHistoryActivity) activity).selectedRecords;
        // Keep only the checked entries before submitting. This mutates the activity's list
        // itself, iterating backwards so removing index i does not shift the entries still to be
        // visited.
        for (int i = alarms.size() - 1; i >= 0; i--) {
            if (!alarms.get(i).isChecked()) {
                alarms.remove(i);
            }
        }
        // Serializes the filtered list as it is, so the JSON holds only checked entries.
        String json = new Gson().toJson(alarms);
        if (checkIn) {
            ((PatrolCheckInActivity) activity).submitAlarms(this, json);
        } else {
            ((PatrolHistoryActivity) activity).submitAlarms(this, json);
        }
    }

}
