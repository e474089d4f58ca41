/*
 * Lets a doctor write a push message with a title and either text content or a web link, pick
 * recipient members or one member category, and post it to the server. Clicks on the two mode
 * tabs, the chooser and the send button all go through onClick. onClick first copies the text box
 * into the draft for the current mode, so switching tabs brings the other draft back.
 * ChooseMemberActivity hands its pick to onActivityResult, which rebuilds the chip rows ll_1 and
 * ll_2 and sets selectedUserIds or selectedCategoryCode together with isMemberMode. sendMessage
 * reads that shared state to decide which form parameters to post, and keeps the send button
 * disabled until the request finishes.
 */
package com.obletia.doctor.ui;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.MemberEntity;
import com.obletia.doctor.entity.MemberSortEntity;
import com.obletia.doctor.utils.DensityUtils;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.XCFlowLayout;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import com.obletia.doctor.ui.UrlConstants;

/**
 * 添加推送消息界面
 */
public class AddPushMsgActivity extends BaseActivity {

    private EditText et_title;
    private TextView tv_choose;
    private XCFlowLayout flowLayout;
    private EditText et_content;
    private boolean isSending;
    private MemberSortEntity selectedSort;
    /**
     * Controls two things: which draft onClick saves the text box into, and whether sendMessage
     * posts the text as "url" or as "content".
     */
    private boolean isUrlMode = false;//是否是链接
    /**
     * Rebuilt from scratch in onActivityResult for each member result; for example, member values
     * 7 and 9 give "7,9".
     */
    private String selectedUserIds = "";//选中的会员id,以逗号分隔
    /**
     * Emptied at the start of every category result and set to the chosen category's value only
     * once a category is present.
     */
    private String selectedCategoryCode = "";//选中的分类code标识
    private LinearLayout ll_content;
    private LinearLayout ll_url;
    private TextView tv_content;
    private TextView tv_url;
    private TextView tv_content_line;
    private TextView tv_url_line;
    private Button send;
    /**
     * Stays true until a category result arrives. It decides whether sendMessage posts userIds or
     * categoryCode, and what the "更多" chip passes back to the chooser.
     */
    private boolean isMemberMode = true;
    private List<MemberEntity> selectedMembers;
    private String savedUrl = "";//保存链接
    private String savedContent = "";//保存消息内容
    /**
     * Full display width in pixels, read once in initViews, used as the width budget when chips
     * are laid into the two rows.
     */
    private int screenWidth;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private TextView hello;
    private KYunHealthApplication app;


    @Override
    protected void initContent() {
        // The application singleton supplies the doctorId posted with every message.
        app = KYunHealthApplication.getInstance();
        setContentView(R.layout.activity_add_msg);
        initActionBar();
        initViews();

    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle("添加推送消息");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public int getIconResId() {
                return -1;
            }
        });
    }

    protected void initViews() {
        et_title = (EditText) findViewById(R.id.et_title);
        tv_choose = (TextView) findViewById(R.id.tv_choose);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content_line = (TextView) findViewById(R.id.tv_content_line);
        // The activity itself is the listener for the tabs, the send button and the chooser, so
        // every one of these clicks lands in onClick.
        ll_content.setOnClickListener(this);
        ll_url = (LinearLayout) findViewById(R.id.ll_url);
        tv_url = (TextView) findViewById(R.id.tv_url);
        tv_url_line = (TextView) findViewById(R.id.tv_url_line);
        ll_url.setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_content);
        send = (Button) findViewById(R.id.send);
        send.setOnClickListener(this);
        tv_choose.setOnClickListener(this);
        tv_choose.setVisibility(View.VISIBLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Must be set before any chooser result arrives, because the chip layout in
        // onActivityResult subtracts widths from this value.
        screenWidth = metrics.widthPixels;
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        // The measured width of hello is taken off the space left for member chips on the first
        // row.
        hello = (TextView) findViewById(R.id.hello);
    }

    @Override
    public void onClick(View view) {
        // Runs before the switch on every click, including send, so the active mode's draft always
        // holds the latest trimmed text.
        if (isUrlMode) {//如果是链接模式则保存链接
            savedUrl = et_content.getText().toString().trim();
        } else {//如果是内容模式则保存内容
            savedContent = et_content.getText().toString().trim();
        }

        switch (view.getId()) {
            case R.id.send:
                // The length is taken from the untrimmed title, so spaces count toward the
                // 20-character limit.
                String title = et_title.getText().toString();
                if (title.length() <= 0) {
                    ToastUtils.showToast(this, "您还未输入标题");
                    return;
                } else if (title.length() > 20) {
                    ToastUtils.showToast(this, "标题不能超过20个字符");
                    return;
                }
                // At least one recipient string must be non-empty; sendMessage then posts the one
                // chosen by isMemberMode.
                if (StringUtils.isEmpty(selectedUserIds) && StringUtils.isEmpty(selectedCategoryCode)) {
                    ToastUtils.showToast(this, "请选择您要推送的会员或分类！");
                    return;
                }
                if (isUrlMode) {
                    if (StringUtils.isEmpty(et_content.getText().toString())) {
                        ToastUtils.showToast(this, "请输入您要推送链接！");
                        return;
                    }
                } else {
                    if (StringUtils.isEmpty(et_content.getText().toString())) {
                        ToastUtils.showToast(this, "请输入您要推送的内容！");
                        return;
                    }
                }
                // Only link mode checks the URL format; text content has no format rule beyond
                // being non-empty.
                if (isUrlMode) {
                    String url = et_content.getText().toString();
                    if (url.length() > 0) {
                        if (!StringUtils.isValidUrl(url)) {
                            ToastUtils.showToast(this, "请输入正确的推送链接！");
                            return;
                        }
                    }
                }
                sendMessage();
                break;
            case R.id.tv_choose:
                Intent intentToChooseMember = new Intent(this, ChooseMemberActivity.class);
                // The request code is not checked when the result comes back; onActivityResult
                // branches only on resultCode.
                startActivityForResult(intentToChooseMember, 100);
                break;
            case R.id.ll_content:
                // Switching tabs empties the box, then either restores the saved draft of the new
                // mode with the cursor at its end or shows that mode's hint.
                isUrlMode = false;
                et_content.setText("");
                tv_content.setTextColor(getResources().getColor(R.color.actionbar_background_start));
                tv_content_line.setVisibility(View.VISIBLE);
                tv_url.setTextColor(getResources().getColor(R.color.homePage_959595));
                tv_url_line.setVisibility(View.INVISIBLE);
                if (StringUtils.isEmpty(savedContent)) {
                    et_content.setHint("请输入消息内容");
                } else {
                    et_content.setText(savedContent);
                    et_content.setSelection(savedContent.length());
                }
                break;
            case R.id.ll_url:
                // Mirror of the content tab: the link tab is highlighted and its own draft
                // restored, so text and link drafts never overwrite each other.
                isUrlMode = true;
                et_content.setText("");
                tv_url.setTextColor(getResources().getColor(R.color.actionbar_background_start));
                tv_url_line.setVisibility(View.VISIBLE);
                tv_content.setTextColor(getResources().getColor(R.color.homePage_959595));
                tv_content_line.setVisibility(View.INVISIBLE);
                if (StringUtils.isEmpty(savedUrl)) {
                    et_content.setHint("请输入网页链接");
                } else {
                    et_content.setText(savedUrl);
                    et_content.setSelection(savedUrl.length());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onInitFinished() {

    }

    //点击发送按钮推送消息
    private void sendMessage() {
        // Disabled before the request and enabled again in each callback and in the offline
        // branch, so a second tap cannot post the same message twice while the request is in
        // flight.
        send.setClickable(false);
        String title = et_title.getText().toString();
        String content = et_content.getText().toString();
        Log.e("wkk", "输入的内容：" + content);
        //网络请求:提交推送对象、标题和内容或链接
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Form POST to the REST server's push endpoint; the parameters added below depend on
            // the two mode flags.
            PostFormBuilder builder = OkHttpUtils.post().url(UrlConstants.restServerUrl + "/rest/msgPush/doPush");
            // Only one recipient parameter is sent, chosen by isMemberMode rather than by which
            // string is non-empty.
            if (isMemberMode) {//是会员模式则传会员id
                builder.addParams("userIds", selectedUserIds);
            } else {//否则则传分类code
                builder.addParams("categoryCode", selectedCategoryCode);
            }
            // The same text is sent under "url" or "content" depending on which tab is active.
            if (isUrlMode) {//若是链接模式则传url
                builder.addParams("url", content);
            } else {//若是消息内容模式则传内容
                builder.addParams("content", content);
            }
            // doctorId and title go with every push whatever the modes are.
            builder.addParams("doctorId", app.getId())
                    .addParams("title", title)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Network or HTTP failure: the button is enabled again so the user can
                            // retry.
                            send.setClickable(true);
                            ToastUtils.showToast(AddPushMsgActivity.this, R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            send.setClickable(true);
                            Gson gson = new Gson();
                            // A response body that is not JSON makes fromJson throw instead of
                            // returning null. Such a failure and an empty body both reach the null branch.
                            BasicEntity basicEntity = null;
                            try {
                                basicEntity = gson.fromJson(response, new TypeToken<BasicEntity>() {
                                }.getType());
                            } catch (JsonParseException e) {
                                basicEntity = null;
                            }
                            if (basicEntity == null) {
                                ToastUtils.showToast(AddPushMsgActivity.this, R.string.default_toast_server_back_error);
                            } else {
                                String status = basicEntity.getStatus();
                                // Only the exact status "success" counts; any other status shows
                                // the server's errorMsg as a toast.
                                if ("success".equals(status)) {
                                    final SimpleAlertDialog dialog = new SimpleAlertDialog(AddPushMsgActivity.this);
                                    dialog.setContent("发送成功");
                                    dialog.setTitle("");
                                    dialog.show();
                                    // The confirm text and listener are set after show(); closing
                                    // through the button also closes the screen.
                                    dialog.setConfirmText("知道了");
                                    dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
                                        @Override
                                        public void onDialogClick(SimpleAlertDialog clickedDialog) {
                                            dialog.dismiss();
                                            // Ends the screen once the user acknowledges success;
                                            // the overridden finish hides the keyboard first.
                                            finish();
                                        }
                                    });
                                } else {
                                    ToastUtils.showToast(AddPushMsgActivity.this, basicEntity.getErrorMsg());
                                }
                            }
                        }
                    });
        } else {
            // No request was made, so the button is enabled again right away.
            send.setClickable(true);
            ToastUtils.showToast(this, R.string.toast_please_open_network);
        }
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before the activity closes. This is done only when a focused
        // view with a window token exists, because hiding needs that token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //删除之前的view
        if (data == null) {
            return;
        }
        // Both rows are emptied before branching, so the chips always show only the latest
        // selection.
        ll_1.removeAllViews();
        ll_2.removeAllViews();

        // resultCode 1 means members were chosen; any other result that carries data is treated as
        // a category choice.
        if (resultCode == 1) {//发送给会员
            selectedMembers = (List<MemberEntity>) data.getSerializableExtra("member");
            // With no member list, the rows stay empty and the chooser link is shown again.
            if (selectedMembers == null) {
                tv_choose.setVisibility(View.VISIBLE);
                return;
            }
            if (selectedMembers.size() > 0) {
                isMemberMode = true;
                selectedUserIds = "";
                tv_choose.setVisibility(View.GONE);
                //添加选中的会员id和name
                String[] names = new String[selectedMembers.size()];
                // Builds the comma-separated ids and the display names in the same order; a comma
                // follows every id except the last.
                for (int i = 0; i < selectedMembers.size(); i++) {
                    selectedUserIds += selectedMembers.get(i).getValue();
                    names[i] = selectedMembers.get(i).getText();
                    if (i != selectedMembers.size() - 1) {
                        selectedUserIds += ",";
                    }
                }
                //更多的布局
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // UNSPECIFIED specs let each view report its natural width before it is attached,
                // which the row-fitting math below needs.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                hello.measure(w, h);
                int helloWidth = hello.getMeasuredWidth();
                LinearLayout moreLayout = new LinearLayout(this);
                moreLayout.setOrientation(LinearLayout.HORIZONTAL);
                moreLayout.setBackgroundResource(R.drawable.msg_add_more_member);
                moreLayout.setPadding(DensityUtils.dp2px(this, 8), DensityUtils.dp2px(this, 3), DensityUtils.dp2px(this, 3), DensityUtils.dp2px(this, 3));
                TextView more = new TextView(this);
                more.setText("更多");
                more.setTextSize(12);
                more.setTextColor(getResources().getColor(R.color.actionbar_background_start));
                TextView imageview = new TextView(this);
                imageview.setBackgroundResource(R.drawable.right);
                moreLayout.addView(more, params);
                moreLayout.addView(imageview, params);
                moreLayout.measure(w, h);
                // The "更多" chip reopens the chooser with the current selection under request code
                // 101.
                moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AddPushMsgActivity.this, ChooseMemberActivity.class);
                        if (isMemberMode) {//如果是选择会员模式则传会员数据
                            intent.putExtra("member", selectedUserIds);
                            intent.putExtra("send", true);
                        } else {//如果是选择的分类则传分类的数据
                            intent.putExtra("sort", selectedCategoryCode);
                            intent.putExtra("send", false);
                        }
                        startActivityForResult(intent, 101);
                    }
                });
                // This width is kept free at the end of the second row so the "更多" chip always
                // fits there.
                int moreLayoutWidth = moreLayout.getMeasuredWidth();

                // w1 and w2 are the used widths of rows 1 and 2. Each starts at a 32 px margin and
                // grows by every chip's width plus 9.
                int w2 = 16 * 2;
                int w1 = 16 * 2;
                boolean isFirstLine = true;
                // Names fill row 1 beside hello while they fit. The first one that doesn't fit
                // moves to row 2, which also reserves room for "更多". After that only row 2 is
                // tried, and the first name that fits nowhere ends the loop; its id still stays in
                // selectedUserIds. Example: screenWidth 1080, helloWidth 200, moreLayoutWidth 150,
                // names 300 px wide: the first two go on row 1 (w1 341, then 650). For the third,
                // 1080-200-650=230 is under 300, so it goes on row 2 because 1080-150-32=898, and
                // w2 becomes 341.
                for (int i = 0; i < names.length; i++) {
                    TextView textView = new TextView(this);
                    textView.setText(names[i]);
                    textView.setTextSize(14);
                    textView.setTextColor(getResources().getColor(R.color.actionbar_background_start));
                    // The chips get ids 0 to n-1 in selection order.
                    textView.setId(i);
                    textView.setSingleLine();
                    textView.setPadding(0, DensityUtils.dp2px(this, 7), DensityUtils.dp2px(this, 9), DensityUtils.dp2px(this, 7));
                    textView.measure(w, h);
                    int textViewWidth = textView.getMeasuredWidth();
                    //加入第一行
                    if (isFirstLine) {
                        if ((screenWidth - helloWidth - w1) >= textViewWidth) {
                            w1 = w1 + textViewWidth + 9;
                            ll_1.addView(textView, params);
                        } else if ((screenWidth - moreLayoutWidth - w2) >= textViewWidth) {
                            w2 = w2 + textViewWidth + 9;
                            ll_2.addView(textView, params);
                            isFirstLine = false;
                        } else {
                            break;
                        }
                    } else {
                        if ((screenWidth - moreLayoutWidth - w2) >= textViewWidth) {
                            w2 = w2 + textViewWidth + 9;
                            ll_2.addView(textView, params);
                            isFirstLine = false;
                        } else {
                            break;
                        }
                    }
                }
                // If every name fit on row 1, "更多" goes there only when the remaining room is
                // strictly larger than its width, otherwise it starts row 2. If row 2 has chips,
                // "更多" always ends row 2.
                if (ll_2.getChildCount() == 0) {
                    if ((screenWidth - helloWidth - w1) > moreLayoutWidth) {
                        ll_1.addView(moreLayout, params);
                    } else {
                        ll_2.addView(moreLayout, params);
                    }
                } else {
                    ll_2.addView(moreLayout, params);
                }
            }
        } else {//发送给分类
            // Emptied first, so a result without a category leaves no category code and both rows
            // empty.
            selectedCategoryCode = "";
            selectedSort = (MemberSortEntity) data.getSerializableExtra("sort");
            if (selectedSort == null) {
                return;
            }
            //添加选中的分类
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Same measuring and "更多" chip as in the member branch, so both kinds of selection can
            // be reopened the same way.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            hello.measure(w, h);
            int helloWidth = hello.getMeasuredWidth();
            LinearLayout moreLayout = new LinearLayout(this);
            moreLayout.setOrientation(LinearLayout.HORIZONTAL);
            moreLayout.setBackgroundResource(R.drawable.msg_add_more_member);
            moreLayout.setPadding(DensityUtils.dp2px(this, 8), DensityUtils.dp2px(this, 3), DensityUtils.dp2px(this, 3), DensityUtils.dp2px(this, 3));
            TextView more = new TextView(this);
            more.setText("更多");
            more.setTextSize(12);
            more.setTextColor(getResources().getColor(R.color.actionbar_background_start));
            TextView imageview = new TextView(this);
            imageview.setBackgroundResource(R.drawable.right);
            moreLayout.addView(more, params);
            moreLayout.addView(imageview, params);
            moreLayout.measure(w, h);
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddPushMsgActivity.this, ChooseMemberActivity.class);
                    if (isMemberMode) {
                        intent.putExtra("member", selectedUserIds);
                        intent.putExtra("send", true);
                    } else {
                        intent.putExtra("sort", selectedCategoryCode);
                        intent.putExtra("send", false);
                    }
                    startActivityForResult(intent, 101);
                }
            });
            int moreLayoutWidth = moreLayout.getMeasuredWidth();

            TextView textView = new TextView(this);
            textView.setText(selectedSort.getText());
            textView.setTextSize(14);
            textView.setTextColor(getResources().getColor(R.color.actionbar_background_start));
            textView.setSingleLine();
            textView.setPadding(0, DensityUtils.dp2px(this, 7), DensityUtils.dp2px(this, 9), DensityUtils.dp2px(this, 7));
            textView.measure(w, h);
            // The category name is capped so it and the "更多" chip share row 1 beside hello; a
            // single category never uses row 2.
            textView.setMaxWidth(screenWidth - helloWidth - moreLayoutWidth);
            ll_1.addView(textView, params);
            ll_1.addView(moreLayout, params);
            tv_choose.setVisibility(View.GONE);
            selectedCategoryCode = selectedSort.getValue();
            // From now on sendMessage posts categoryCode; selectedUserIds is left as it was but is
            // not sent in this mode.
            isMemberMode = false;

        }

        // Reached only when neither branch returned early.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
