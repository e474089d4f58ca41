/*
 * Lets a doctor create a group from a name and a description. onClick checks both inputs, then
 * createGroup posts them to the server's group edit endpoint, along with the doctor id taken from
 * the application object. When the reply's status is "success", it sets the application's
 * members-group flag and shows a dialog whose confirm button closes the screen; any other status
 * shows the server's error message as a toast. initData sets the layout before initActionBar and
 * findViews because both look up views inside it.
 */
package com.obletia.doctor.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/*新建群组页面 */
public class CreatGroupActivity extends BaseActivity {

    private ActionBar actionBar;
    private EditText descEdit;//群组描述
    private EditText nameEdit;//群组名称
    private Button createButton;
    /**
     * Shared application object: read for the doctor id in the request, written through
     * setMembersGroup after a successful create.
     */
    private KYunHealthApplication app;
    /**
     * Hides the soft keyboard for whichever view has focus; the back action calls it just before
     * finish.
     */
    private void hideKeyboard() {
        //隐藏软键盘
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view, or a view not attached to a window, there is no token to pass, so
        // the keyboard is left alone.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @Override
    protected void initData() {
        // Must run first: initActionBar and findViews call findViewById, which finds nothing
        // before the layout is inflated.
        setContentView(R.layout.activity_creat_group);
        app = KYunHealthApplication.getInstance();
        initActionBar();
        findViews();
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle(R.string.ky_creat_group_manager);
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onBackClick(View view) {
                hideKeyboard();
                finish();
            }

            @Override
            public int getIconResId() {
                return -1;
            }
        });
    }

    private void findViews() {
        descEdit = (EditText) findViewById(R.id.et_group_message);
        nameEdit = (EditText) findViewById(R.id.et_group_name);
        createButton = (Button) findViewById(R.id.bt_creat);
        // The activity itself is passed as the listener, so taps on the create button arrive in
        // onClick below.
        createButton.setOnClickListener(this);
    }

    /**
     * 创建群
     */
    private void createGroup() {
        // Offline, no request is built and the same network toast as a failed request is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            OkHttpUtils.post()
                    .url(ApiConstants.UrlConstants.restServerUrl + "/rest/group/edit")
                    .addParams("doctorId", app.getId()).addParams("groupName", nameEdit.getText().toString())
                    .addParams("groupDesc", descEdit.getText().toString()).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Every transport failure is reported as a network problem, not with
                            // the exception text.
                            ToastUtils.showToast(appContext, R.string.toast_please_open_network);
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            // Only the status and error message of the parsed BasicEntity are used
                            // afterwards.
                            BasicEntity basicEntity= new Gson().fromJson(response, new TypeToken<BasicEntity<String>>() {
                            }.getType());
                            basicEntity.getStatus();
                            // Putting the literal first means a null status falls through to the
                            // error toast instead of throwing.
                            if ("success".equals(basicEntity.getStatus())) {
                                // The flag is set before the finishing check, so the application
                                // state changes even when no dialog is shown.
                                app.setMembersGroup(true);
                                //创建成功，提示后关闭页面
                                if (!isFinishing()) showSuccessDialog();
                            }else {
                                ToastUtils.showToast(CreatGroupActivity.this, basicEntity.getErrorMsg());
                            }
                        }
                    });
        } else {
            ToastUtils.showToast(appContext, R.string.toast_please_open_network);
        }
    }

    protected void showSuccessDialog() {
        // Declared final so the confirm listener can dismiss this same dialog.
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setContent("创建成功！");
        dialog.setConfirmText("知道了");
        dialog.show();
        dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {

            @Override
            public void onDialogClick(SimpleAlertDialog alertDialog) {
                // Dismisses the dialog before finishing the activity that owns its window.
                dialog.dismiss();
                CreatGroupActivity.this.finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_creat://创建群组
                // Checks run in order: empty name, empty description, name over 10 chars,
                // description over 100, then the character rule. The first failure shows its toast
                // and returns, so only one message appears. For example, an 11-character name with
                // a filled description stops at the length check. length() counts UTF-16 units, so
                // 10 Chinese characters still pass.
                if (StringUtils.isEmpty(nameEdit.getText().toString())){
                    ToastUtils.showToast(this,"请输入团体名称");
                    return;
                }
                if (StringUtils.isEmpty(descEdit.getText().toString())){
                    ToastUtils.showToast(this,"请输入团体介绍");
                    return;
                }
                if (nameEdit.getText().toString().length()>10){
                    ToastUtils.showToast(this,"团体名称不能超过10个字符");
                    return;
                }
                if (descEdit.getText().toString().length()>100){
                    ToastUtils.showToast(this,"团体介绍不能超过100个字符");
                    return;
                }
                if (!StringUtils.isValidName(nameEdit.getText().toString())) {
                    ToastUtils.showToast(this, "团体名称只能输入汉字、字母、数字");
                    return;
                }
                // Reached only when all five checks pass.
                createGroup();
                break;

            default:
                break;
        }
    }

    @Override
    protected void initViews() {
    }
}
