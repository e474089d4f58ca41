/*
 * Edits a doctor's resume: three free-text fields plus fourteen work-time slots, each shown as an
 * image that the user toggles on and off. initData lays out the screen and first fills the fields
 * from values held by the application object, then from the extras of the launching intent. Each
 * slot tap flips a boolean flag and swaps the slot's image. collectInput rebuilds the text values
 * and a comma-separated slot list from those flags and fields; it runs before every validation and
 * again in finish, which returns the values in a RESULT_OK intent.
 */
package com.obletia.doctor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.utils.ToastUtils;

public class IndividualResumeActivity extends BaseActivity {

    /**
     * Application-wide holder whose getters supply the initial resume values in fillFromApp.
     */
    private KYunHealthApplication app;
    // 简历
    private String beGoodText, eduText, learningText, workTime = "";
    private ActionBar actionBar;
    /**
     * The three editors are, in order, the fields read into beGoodText, eduText and learningText.
     */
    private EditText beGoodEdit, eduEdit, learningEdit;
    /**
     * Slot image N pairs with flag selectedN and with token N in the workTime string, for N from 1
     * to 14.
     */
    private ImageView workTimeView1, workTimeView2, workTimeView3, workTimeView4, workTimeView5, workTimeView6,
            workTimeView7,
            workTimeView8, workTimeView9, workTimeView10, workTimeView11, workTimeView12, workTimeView13,
            workTimeView14;
    // 选择的标识
    private boolean selected1 = false, selected2 = false, selected3 = false,
            selected4 = false, selected5 = false, selected6 = false, selected7 = false,
            selected8 = false, selected9 = false, selected10 = false, selected11 = false, selected12 = false,
            selected13 = false, selected14 = false;
    private SharedPreferences preferences;

    /**
     * Rebuilds workTime from the fourteen flags in ascending slot order, joined by commas with no
     * spaces. For example, slots 2, 5 and 14 selected gives "2,5,14", and no slots selected gives
     * an empty string.
     */
    private void collectInput() {
        // Reset first so that repeated calls do not pile new tokens onto the previous result.
        workTime = "";// 初始化

        // Slot 1 never needs a comma before it because nothing can precede it.
        if (selected1) {
            workTime = workTime + "1";
        }
        if (selected2) {
            // Decides whether a comma is needed: only the first token appended goes in without
            // one.
            if (workTime == "") {
                workTime = workTime + "2";
            } else {
                workTime = workTime + "," + "2";
            }
        }
        if (selected3) {
            if (workTime == "") {
                workTime = workTime + "3";
            } else {
                workTime = workTime + "," + "3";
            }
        }
        if (selected4) {
            if (workTime == "") {
                workTime = workTime + "4";
            } else {
                workTime = workTime + "," + "4";
            }
        }
        if (selected5) {
            if (workTime == "") {
                workTime = workTime + "5";
            } else {
                workTime = workTime + "," + "5";
            }
        }
        if (selected6) {
            if (workTime == "") {
                workTime = workTime + "6";
            } else {
                workTime = workTime + "," + "6";
            }
        }
        if (selected7) {
            if (workTime == "") {
                workTime = workTime + "7";
            } else {
                workTime = workTime + "," + "7";
            }
        }
        if (selected8) {
            if (workTime == "") {
                workTime = workTime + "8";
            } else {
                workTime = workTime + "," + "8";
            }
        }
        if (selected9) {
            if (workTime == "") {
                workTime = workTime + "9";
            } else {
                workTime = workTime + "," + "9";
            }
        }
        if (selected10) {
            if (workTime == "") {
                workTime = workTime + "10";
            } else {
                workTime = workTime + "," + "10";
            }
        }
        if (selected11) {
            if (workTime == "") {
                workTime = workTime + "11";
            } else {
                workTime = workTime + "," + "11";
            }
        }
        if (selected12) {
            if (workTime == "") {
                workTime = workTime + "12";
            } else {
                workTime = workTime + "," + "12";
            }
        }
        if (selected13) {
            if (workTime == "") {
                workTime = workTime + "13";
            } else {
                workTime = workTime + "," + "13";
            }
        }
        if (selected14) {
            if (workTime == "") {
                workTime = workTime + "14";
            } else {
                workTime = workTime + "," + "14";
            }
        }
        
        workTime = workTime.toString().trim();
        // Trimming makes input that is only whitespace count as empty in the later isEmpty checks,
        // and stops padding from counting toward the 200-character limits.
        beGoodText = beGoodEdit.getText().toString().trim();
        eduText = eduEdit.getText().toString().trim();
        learningText = learningEdit.getText().toString().trim();
    }

    /**
     * Closes the soft keyboard for whichever view holds focus. It does nothing when no view is
     * focused or the view has no window token yet, since hideSoftInputFromWindow needs that token.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Marks as selected each slot listed in a comma-separated string such as "3,10": it sets that
     * slot's flag and its selected image. It only turns slots on and never clears any. A number
     * outside 1 to 14 matches no case and is skipped, while a token that is not an integer makes
     * parseInt throw NumberFormatException.
     */
    private void restoreWorkTime(String savedWorkTime) {
        // 解析返回的workTime
        String[] workStr = savedWorkTime.split(",");
        // Logs only the first token of the split.
        Log.e("wkk", "workStr[0]:" + workStr[0]);
        // Tokens are processed in any order, and a duplicate simply sets the same slot again.
        for (int i = 0; i < workStr.length; i++) {
            switch (Integer.parseInt(workStr[i])) {
                case 1:
                    workTimeView1.setImageResource(R.drawable.button_queding);
                    selected1 = true;
                    break;
                case 2:
                    workTimeView2.setImageResource(R.drawable.button_queding);
                    selected2 = true;
                    break;
                case 3:
                    workTimeView3.setImageResource(R.drawable.button_queding);
                    selected3 = true;
                    break;
                case 4:
                    workTimeView4.setImageResource(R.drawable.button_queding);
                    selected4 = true;
                    break;
                case 5:
                    workTimeView5.setImageResource(R.drawable.button_queding);
                    selected5 = true;
                    break;
                case 6:
                    workTimeView6.setImageResource(R.drawable.button_queding);
                    selected6 = true;
                    break;
                case 7:
                    workTimeView7.setImageResource(R.drawable.button_queding);
                    selected7 = true;
                    break;
                case 8:
                    workTimeView8.setImageResource(R.drawable.button_queding);
                    selected8 = true;
                    break;
                case 9:
                    workTimeView9.setImageResource(R.drawable.button_queding);
                    selected9 = true;
                    break;
                case 10:
                    workTimeView10.setImageResource(R.drawable.button_queding);
                    selected10 = true;
                    break;
                case 11:
                    workTimeView11.setImageResource(R.drawable.button_queding);
                    selected11 = true;
                    break;
                case 12:
                    workTimeView12.setImageResource(R.drawable.button_queding);
                    selected12 = true;
                    break;
                case 13:
                    workTimeView13.setImageResource(R.drawable.button_queding);
                    selected13 = true;
                    break;
                case 14:
                    workTimeView14.setImageResource(R.drawable.button_queding);
                    selected14 = true;
                    break;
            }
        }
    }

    /**
     * Wires the top bar's title and back action. The back action checks the input and leaves only
     * when every check passes.
     */
    private void setupActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle(R.string.individual_resume_head_text);
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getBackIconRes() {
                // This value is handed back to the ActionBar as-is.
                return -1;
            }

            @Override
            public void onBack(View v) {

                // Refresh the snapshots first so the checks see what is currently on screen rather
                // than values from an earlier call.
                collectInput();
                // The checks run in a fixed order and each returns at its first failure, so only
                // one toast appears at a time. The required-field checks come before the length
                // checks.
                if (TextUtils.isEmpty(beGoodText)) {
                    ToastUtils.show(IndividualResumeActivity.this, "请输入您擅长的领域");
                    return;
                }
                if (TextUtils.isEmpty(workTime)) {
                    ToastUtils.show(IndividualResumeActivity.this, "请选择您的坐诊时间");
                    return;
                }
                // Each of the three texts is limited to 200 characters after trimming. These
                // limits are checked only on this path; the hardware back key in onKeyDown checks
                // only the two required fields.
                if (beGoodText.length() > 200) {
                    ToastUtils.show(IndividualResumeActivity.this, "字数不能超过200");
                    return;
                }
                if (eduText.length() > 200) {
                    ToastUtils.show(IndividualResumeActivity.this, "字数不能超过200");
                    return;
                }
                if (learningText.length() > 200) {
                    ToastUtils.show(IndividualResumeActivity.this, "字数不能超过200");
                    return;
                }
                hideKeyboard();
                // finish() is overridden below; it collects the input again and sets the result
                // before closing.
                finish();
            }
        });
    }

    /**
     * Looks up the three editors and the fourteen slot images. It must run after setContentView,
     * because findViewById finds nothing before the layout is set.
     */
    protected void bindViews() {
        beGoodEdit = (EditText) findViewById(R.id.et_beGood);
        eduEdit = (EditText) findViewById(R.id.et_edu);
        learningEdit = (EditText) findViewById(R.id.et_learning);
        // 坐诊时间图片
        workTimeView1 = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_1);
        workTimeView2 = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_2);
        workTimeView3 = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_3);
        workTimeView4 = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_4);
        workTimeView5 = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_5);
        workTimeView6 = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_6);
        workTimeView7 = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_7);
        workTimeView8 = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_8);
        workTimeView9 = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_9);
        workTimeView10 = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_10);
        workTimeView11 = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_11);
        workTimeView12 = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_12);
        workTimeView13 = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_13);
        workTimeView14 = (ImageView) findViewById(R.id.imgView_doctor_order_worktime_14);
        // 设置监听器
        workTimeView1.setOnClickListener(this);
        workTimeView2.setOnClickListener(this);
        workTimeView3.setOnClickListener(this);
        workTimeView4.setOnClickListener(this);
        workTimeView5.setOnClickListener(this);
        workTimeView6.setOnClickListener(this);
        workTimeView7.setOnClickListener(this);
        workTimeView8.setOnClickListener(this);
        workTimeView9.setOnClickListener(this);
        workTimeView10.setOnClickListener(this);
        workTimeView11.setOnClickListener(this);
        workTimeView12.setOnClickListener(this);
        workTimeView13.setOnClickListener(this);
        workTimeView14.setOnClickListener(this);
    }

    /**
     * Seeds the editors and slots from the application object's stored values. If the stored work
     * time is empty, it returns before restoreWorkTime, leaving every slot unselected.
     */
    private void fillFromApp() {
        beGoodEdit.setText(app.getUserGoodAt());
        eduEdit.setText(app.getEduBackground());
        learningEdit.setText(app.getAchievements());
        String workTimeStr = app.getWorkTime();
        if (TextUtils.isEmpty(workTimeStr)) {
            return;
        }
        restoreWorkTime(workTimeStr);
    }

    /**
     * Every way out that goes through finish() returns the current values. Rebuilding them here
     * first means the result always reflects the screen, even when no validation ran just before.
     */
    @Override
    public void finish() {
        collectInput();
        // 回传数据
        Intent intent = getIntent();
        intent.putExtra("beGood", beGoodText);
        intent.putExtra("edu", eduText);
        intent.putExtra("learning", learningText);
        intent.putExtra("workTime", workTime);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Toggles one slot per tap. A selected slot goes back to the normal image and a cleared flag;
     * an unselected one gets the selected image and a set flag. Ids that match no slot fall
     * through without effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgView_doctor_order_worktime_1:
                if (selected1 == true) {
                    workTimeView1.setImageResource(R.drawable.button_queding_normal);
                    selected1 = false;
                } else {
                    workTimeView1.setImageResource(R.drawable.button_queding);
                    selected1 = true;
                }
                break;
            case R.id.imgView_doctor_order_worktime_2:
                if (selected2 == true) {
                    workTimeView2.setImageResource(R.drawable.button_queding_normal);
                    selected2 = false;
                } else {
                    workTimeView2.setImageResource(R.drawable.button_queding);
                    selected2 = true;
                }
                break;
            case R.id.imgView_doctor_order_worktime_3:
                if (selected3 == true) {
                    workTimeView3.setImageResource(R.drawable.button_queding_normal);
                    selected3 = false;
                } else {
                    workTimeView3.setImageResource(R.drawable.button_queding);
                    selected3 = true;
                }
                break;
            case R.id.imgView_doctor_order_worktime_4:
                if (selected4 == true) {
                    workTimeView4.setImageResource(R.drawable.button_queding_normal);
                    selected4 = false;
                } else {
                    workTimeView4.setImageResource(R.drawable.button_queding);
                    selected4 = true;
                }
                break;
            case R.id.imgView_doctor_order_worktime_5:
                if (selected5 == true) {
                    workTimeView5.setImageResource(R.drawable.button_queding_normal);
                    selected5 = false;
                } else {
                    workTimeView5.setImageResource(R.drawable.button_queding);
                    selected5 = true;
                }
                break;
            case R.id.imgView_doctor_order_worktime_6:
                if (selected6 == true) {
                    workTimeView6.setImageResource(R.drawable.button_queding_normal);
                    selected6 = false;
                } else {
                    workTimeView6.setImageResource(R.drawable.button_queding);
                    selected6 = true;
                }
                break;
            case R.id.imgView_doctor_order_worktime_7:
                if (selected7 == true) {
                    workTimeView7.setImageResource(R.drawable.button_queding_normal);
                    selected7 = false;
                } else {
                    workTimeView7.setImageResource(R.drawable.button_queding);
                    selected7 = true;
                }
                break;
            case R.id.imgView_doctor_order_worktime_8:
                if (selected8 == true) {
                    workTimeView8.setImageResource(R.drawable.button_queding_normal);
                    selected8 = false;
                } else {
                    workTimeView8.setImageResource(R.drawable.button_queding);
                    selected8 = true;
                }
                break;
            case R.id.imgView_doctor_order_worktime_9:
                if (selected9 == true) {
                    workTimeView9.setImageResource(R.drawable.button_queding_normal);
                    selected9 = false;
                } else {
                    workTimeView9.setImageResource(R.drawable.button_queding);
                    selected9 = true;
                }
                break;
            case R.id.imgView_doctor_order_worktime_10:
                if (selected10 == true) {
                    workTimeView10.setImageResource(R.drawable.button_queding_normal);
                    selected10 = false;
                } else {
                    workTimeView10.setImageResource(R.drawable.button_queding);
                    selected10 = true;
                }
                break;
            case R.id.imgView_doctor_order_worktime_11:
                if (selected11 == true) {
                    workTimeView11.setImageResource(R.drawable.button_queding_normal);
                    selected11 = false;
                } else {
                    workTimeView11.setImageResource(R.drawable.button_queding);
                    selected11 = true;
                }
                break;
            case R.id.imgView_doctor_order_worktime_12:
                if (selected12 == true) {
                    workTimeView12.setImageResource(R.drawable.button_queding_normal);
                    selected12 = false;
                } else {
                    workTimeView12.setImageResource(R.drawable.button_queding);
                    selected12 = true;
                }
                break;
            case R.id.imgView_doctor_order_worktime_13:
                if (selected13 == true) {
                    workTimeView13.setImageResource(R.drawable.button_queding_normal);
                    selected13 = false;
                } else {
                    workTimeView13.setImageResource(R.drawable.button_queding);
                    selected13 = true;
                }
                break;
            case R.id.imgView_doctor_order_worktime_14:
                if (selected14 == true) {
                    workTimeView14.setImageResource(R.drawable.button_queding_normal);
                    selected14 = false;
                } else {
                    workTimeView14.setImageResource(R.drawable.button_queding);
                    selected14 = true;
                }
                break;
        }
    }

    /**
     * Nothing needs releasing here; the method exists because the base class declares it.
     */
    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rebuilds the snapshots on every key press. Only a first back-key press, with a repeat count
     * of zero, is checked against the two required fields.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        collectInput();
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (TextUtils.isEmpty(beGoodText)) {
                ToastUtils.show(IndividualResumeActivity.this, "请输入您擅长的领域");
                // Returning true consumes the back press, so the base handling never sees it and
                // the screen stays open until the field is filled.
                return true;
            }
            if (TextUtils.isEmpty(workTime)) {
                ToastUtils.show(IndividualResumeActivity.this, "请选择您的坐诊时间");
                return true;
            }
        }
        // Any other key, a repeated back press, or a back press that passes the checks goes on to
        // the base class handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sets up the screen in a fixed order. Preferences come first, then the layout, then the
     * application instance that fillFromApp reads. The bar and views are bound only once the
     * layout exists, and the application values load before the intent extras so the extras can
     * replace them.
     */
    @Override
    protected void initData() {
        preferences = getSharedPreferences("resume", MODE_PRIVATE);
        setContentView(R.layout.activity_individual_resume);
        app = KYunHealthApplication.getInstance();
        setupActionBar();
        bindViews();
        fillFromApp();
        // Values passed by the caller replace the editor texts just loaded from the application
        // object.
        BaseBundle bundle = getIntent().getExtras();
        String beGood = bundle.getString("beGood");
        String edu = bundle.getString("edu");
        String learning = bundle.getString("learning");
        String workTime = bundle.getString("workTime");
        beGoodEdit.setText(beGood);
        eduEdit.setText(edu);
        learningEdit.setText(learning);
        // An empty workTime extra returns here, so restoreWorkTime and the focus checks below are
        // skipped. Any slots marked by fillFromApp stay selected.
        if (TextUtils.isEmpty(workTime)) {
            return;
        }
        // Adds to the slots already restored from the application value without clearing them, so
        // a slot listed in either source ends up selected.
        restoreWorkTime(workTime);
        // requestFocus returns false when the view cannot take focus. Only in that case is the
        // text read back and checked against the 200-character limit, with a toast shown on
        // failure.
        if (beGoodEdit.requestFocus() == false) {
            beGood = beGoodEdit.getText().toString().trim();
            if (beGood.length() > 200) {
                ToastUtils.show(IndividualResumeActivity.this, "字数不能超过200");
                return;
            }
        }
        // Same pattern for the education field: the check runs only when focus is refused, and it
        // returns at its first toast.
        if (eduEdit.requestFocus() == false) {
            edu = eduEdit.getText().toString().trim();
            if (beGood.length() > 200) {
                ToastUtils.show(IndividualResumeActivity.this, "字数不能超过200");
                return;
            }
        }
        // Last of the three focus checks; when they all pass, or focus is granted, initData simply
        // ends with the editors already filled.
        if (learningEdit.requestFocus() == false) {
            learning = learningEdit.getText().toString().trim();
            if (beGood.length() > 200) {
                ToastUtils.show(IndividualResumeActivity.this, "字数不能超过200");
                return;
            }
        }
    }
}
