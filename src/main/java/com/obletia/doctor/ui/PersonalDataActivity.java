/*
 * Displays the user name, Name2 value and telephone held by the application object in three text
 * views. initLayout sets the layout, sets up the back action and then fills the views, which are
 * looked up by id here rather than bound. The screen only reads these values and writes nothing
 * back.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;

/**
 * 个人资料Activity
 *
 */
public class PersonalDataActivity extends BaseActivity {


    private ActionBar actionBar;
    private TextView nickEdit;
    private TextView fullNameEdit;
    private TextView telephoneEdit;
    private KYunHealthApplication application;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_personal_data);

        // The action bar must be set up after setContentView, because it is found in that layout.
        initActionBar();
        initUserInfo();
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.ky_str_personal_data_title_text_hint);
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View v) {
                PersonalDataActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
    }

    private void initUserInfo() {
        // The application object is cast to KYunHealthApplication, which holds the user values
        // shown below.
        application = (KYunHealthApplication) getApplication();
        nickEdit = (TextView) findViewById(R.id.ky_personal_nick_edit);
        nickEdit.setText(application.getDoctorUserName());

        fullNameEdit = (TextView) findViewById(R.id.ky_personal_fullname_edit);
        fullNameEdit.setText(application.getName2());

        telephoneEdit = (TextView) findViewById(R.id.ky_personal_telephone_edit);
        telephoneEdit.setText(application.getTelephone());
    }

    /**
     * Empty because initLayout already does all of the setup.
     */
    @Override
    protected void initViews() {

    }
}
