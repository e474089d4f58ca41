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
import com.obletia.doctor.entity.HealthAlarmEntity;
import com.obletia.doctor.utils.ToastUtils;

import net.idik.lib.slimadapter.SlimAdapter;

// Lets the user pick alarm records and submits the checked ones
class MultiSelectDialog extends BaseDialog {
    final PatrolHistoryActivity activity;

    /**
     * Drops unchecked records from the shared list in place and submits the rest as JSON; an empty
     * selection stops early with a toast.
     */
    private void submitSelected(View view) {
        if (PatrolHistoryActivity.getCheckedCount(activity) == 0) {
            ToastUtils.show(this.activity.getApplicationContext(), "请至少选择一项");
            return;
        }
        // Iterates backwards so removing index i does not shift the entries still to be visited.
        for (int i = PatrolHistoryActivity.getSelectedRecords(this.activity).size() - 1; i >= 0; i--) {
            if (!((HealthAlarmEntity) PatrolHistoryActivity.getSelectedRecords(activity).get(i)).isChecked()) {
                // This mutates the activity's list itself, so unchecked records are gone from it
                // even if submission later fails.
                PatrolHistoryActivity.getSelectedRecords(activity).remove(i);
            }
        }
        PatrolHistoryActivity.submitSelectedRecords(this.activity, this, new Gson().toJson(PatrolHistoryActivity.getSelectedRecords(activity)));
    }

    @Override
    public View onCreateView() {
        // Width is 0.75 of the screen; outside touches do not dismiss, but the back key does.
        widthScale(0.75f);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        return View.inflate(this.activity, R.layout.layout_dialog_multiselect, null);
    }

    @Override
    public void setUiBeforeShow() {
        CheckBox checkbox = (CheckBox) findViewById(R.id.cb_multi_pop);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_multi_pop);
        TextView textView = (TextView) findViewById(R.id.tv_multi_pop_cancel);
        TextView textView2 = (TextView) findViewById(R.id.tv_multi_pop_ok);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        // The adapter is bound to the same list that submitSelected later prunes, so rows and
        // submission share one source.
        PatrolHistoryActivity.setAlarmAdapter(
                activity,
                SlimAdapter.create().register(R.layout.item_pop_multi_select, new HealthAlarmInjector(this, checkbox)).attachTo(recyclerView).updateData(PatrolHistoryActivity.getSelectedRecords(activity))
        );
        // Select-all is wired after the adapter exists so triggerSelectAll has an adapter to
        // refresh.
        checkbox.setOnCheckedChangeListener(new SelectAllCheckListener(this));
        textView.setOnClickListener(new DismissClickListener(this));
        textView2.setOnClickListener(view -> MultiSelectDialog.this.submitSelected(view));
    }

    MultiSelectDialog(PatrolHistoryActivity patrolHistoryActivity, Context context, boolean updateSync) {
        super(context, updateSync);
        this.activity = patrolHistoryActivity;
    }
}
