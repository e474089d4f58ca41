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
import com.obletia.doctor.utils.ToastUtils;

import net.idik.lib.slimadapter.SlimAdapter;

/**
 * Dialog that lists the activity's alarm entries for multiple choice and submits the checked ones
 * as JSON.
 */
class MultiSelectDialog extends BaseDialog {

    final PatrolCheckInActivity activity;

    MultiSelectDialog(PatrolCheckInActivity activity, Context context, boolean cancel) {
        super(context, cancel);
        this.activity = activity;
    }

    @Override
    public View onCreateView() {
        // The 0.75 value is passed to the base class as is; its effect is defined there.
        widthScale(0.75f);

        setCancelable(true);
        // Back can close the dialog, but a touch outside cannot.
        setCanceledOnTouchOutside(false);
        return View.inflate(activity, R.layout.layout_dialog_multiselect, null);
    }

    @Override
    public void setUiBeforeShow() {
        CheckBox checkBox = findViewById(R.id.cb_multi_pop);
        RecyclerView rvList = findViewById(R.id.rv_multi_pop);
        TextView tvcancel = findViewById(R.id.tv_multi_pop_cancel);
        TextView tvconfirm = findViewById(R.id.tv_multi_pop_ok);

        rvList.setLayoutManager(new LinearLayoutManager(activity));

        SlimAdapter adapter = SlimAdapter.create()
                .register(R.layout.item_pop_multi_select, new AlarmItemInjector(this, checkBox))
                .attachTo(rvList)
                .updateData(PatrolCheckInActivity.getAlarmEntities(activity));
        // The adapter is handed back so the activity's select-all and count updates can refresh
        // this list.
        PatrolCheckInActivity.setAdapter(activity, adapter);

        checkBox.setOnCheckedChangeListener(new MultiSelectCheckListener(this));

        tvcancel.setOnClickListener(new CancelClickListener(this));
        tvconfirm.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View v) {
        // Submitting with nothing checked only shows a toast and keeps the list as is.
        if (PatrolCheckInActivity.getSelectedCount(activity) == 0) {
            ToastUtils.show(activity.getApplicationContext(), "请至少选择一项");
            return;
        }
        // keep only the checked entries before submitting
        for (int i = PatrolCheckInActivity.getAlarmEntities(activity).size() - 1; i >= 0; i--) {
            if (!PatrolCheckInActivity.getAlarmEntities(activity).get(i).isChecked()) {
                PatrolCheckInActivity.getAlarmEntities(activity).remove(i);
            }
        }
        // Serializes the filtered list as it is, so the JSON holds only checked entries.
        String json = new Gson().toJson(PatrolCheckInActivity.getAlarmEntities(activity));
        PatrolCheckInActivity.submitAlarms(activity, this, json);
    }

}
