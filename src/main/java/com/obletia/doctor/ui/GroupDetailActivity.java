/*
 * Shows one member group's name and description from the "managerEntity" extra and lets the doctor
 * edit it in UpdateGroupActivity. The edit action sends the group held now as "itemEntity" and
 * waits under REQUEST_EDIT; an OK result that carries "itemEntity" replaces the held group, and
 * showGroup redraws both fields. The group field is the state that initViews, the edit action and
 * onActivityResult share.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.entity.ManagerGroupEntity;

/**
 * One member group (团体) of the doctor: its name and description, with an edit action that opens
 * UpdateGroupActivity. Started from ManagerGroupActivity with the group as "managerEntity".
 */
public class GroupDetailActivity extends BaseActivity {

    /**
     * Request code that ties the edit screen's result back to onActivityResult; only this code is
     * handled there.
     */
    private static final int REQUEST_EDIT = 1;
    /**
     * Group being shown, replaced by the edited copy when the edit screen returns OK; null when
     * the extra is missing.
     */
    private ManagerGroupEntity group;
    private TextView nameView;
    private TextView descView;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_group_detail);
        group = (ManagerGroupEntity) getIntent().getSerializableExtra("managerEntity");
        nameView = (TextView) findViewById(R.id.tv_group_detail_name);
        descView = (TextView) findViewById(R.id.tv_group_detail_desc);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("团体详情");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onAction(View view) {
                finish();
            }
        });
        actionBar.setViewPlusActionText("编辑");
        actionBar.setViewPlusVisibility(true);
        actionBar.setViewPlusAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onAction(View view) {
                Intent intent = new Intent(GroupDetailActivity.this, UpdateGroupActivity.class);
                // Sends the group as it stands now, so a second edit starts from the first edit's
                // result rather than from the launching extra.
                intent.putExtra("itemEntity", group);
                startActivityForResult(intent, REQUEST_EDIT);
            }
        });
        showGroup();
    }

    /**
     * Writes nothing when group is null, so both views keep whatever text they last showed.
     */
    private void showGroup() {
        if (group != null) {
            nameView.setText(group.getGroupName());
            descView.setText(group.getGroupDesc());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled edits, other request codes and results without an intent all leave the held
        // group unchanged.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null) {
            group = (ManagerGroupEntity) data.getSerializableExtra("itemEntity");
            showGroup();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
    }
}
