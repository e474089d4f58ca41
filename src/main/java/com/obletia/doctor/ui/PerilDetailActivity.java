/*
 * Shows one reported hazard record. initLayout binds the views, reads the record id from the
 * launching intent, builds both lists in initViews, and then calls loadPerilDetail, which posts
 * the id to the server. On a success response, the description, processing method and result fill
 * the text views. The returned item labels and image URLs are appended to choiceItems and
 * imageUrls, which back the two SlimAdapters. The adapters must exist before the response arrives,
 * which is why initViews runs first. Tapping a thumbnail opens a full-screen viewer over the same
 * imageUrls list.
 */
package com.obletia.doctor.ui;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.PerilDetailEntity;
import com.obletia.doctor.utils.CaptchaUtils;
import com.obletia.doctor.utils.DensityUtils;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.FullyGridLayoutManager;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

/**
 * <p>功能描述：  隐患上报详情</p>
 */
public class PerilDetailActivity extends BaseActivity {
    @BindView(R.id.actionBar)
    ActionBar mActionBar;
    @BindView(R.id.tv_peril_content)
    TextView tvPerilContent;//隐患描述
    /**
     * Vertical list of the record's item labels, each drawn as a display-only checkbox.
     */
    @BindView(R.id.rv_peril_item)
    RecyclerView rvPerilItem;
    /**
     * Three-column thumbnail grid; it is also handed to the photo viewer as its image container.
     */
    @BindView(R.id.gv_peril)
    RecyclerView gvPeril;
    @BindView(R.id.tv_peril_result)
    TextView tvPerilResult;//处理结果
    @BindView(R.id.tv_peril_method)
    TextView tvPerilMethod;//处理方式


    /**
     * Read from the "recordId" extra in initLayout and sent as the reportId parameter; the list
     * screen passes the record's numeric id as a string.
     */
    private String recordId;//上报id
    private SlimAdapter singleChoiceAdapter;
    private SlimAdapter imageAdapter;
    /**
     * Backing list for singleChoiceAdapter; a response appends to it rather than replacing it.
     */
    private List<String> choiceItems = new ArrayList<>();
    /**
     * Backing list for imageAdapter and the photo viewer's data source, so a thumbnail's page is
     * found by its position in this list.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * *********************************************************
     **                     隐患上报
     ************************************************************
     */
    private void loadPerilDetail() {
        // Posts the record id as a form parameter and handles the reply in the callback; nothing
        // is retried on failure.
        OkHttpUtils
                .post()
                .url(com.obletia.doctor.ui.UrlConstants.visitationDangerUrl)
                .addParams("reportId", recordId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast, and the views keep their layout
                        // defaults.
                        ToastUtils.showToast(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.log("AddPerilActivity", "隐患上报详情:" + response);
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic PerilDetailEntity type, so getData
                        // returns the detail object rather than a map.
                        BasicEntity<PerilDetailEntity> basicEntity = gson.fromJson(response, new TypeToken<BasicEntity<PerilDetailEntity>>() {
                        }.getType());
                        // Gson returns null for an empty body, and that case is reported as a
                        // server error.
                        if (basicEntity == null) {
                            ToastUtils.showToast(getApplicationContext(), R.string.default_toast_server_back_error);
                        } else {
                            // Only the exact status "success" fills the views; any other status
                            // shows the server's error message instead.
                            if ("success".equals(basicEntity.getStatus())) {
                                PerilDetailEntity detail = basicEntity.getData();
                                // A null or empty remark is shown as "无".
                                tvPerilContent.setText(TextUtils.isEmpty(detail.getRemark()) ? "无" : detail.getRemark());

                                // Method and result stay empty unless the state is 20, so other
                                // records show the two labels with nothing after them.
                                String method = "";
                                String result = "";
                                if (detail.getState() == 20) {
                                    if (!TextUtils.isEmpty(detail.getProcessMethod())) {
                                        // Maps the method code to its label, for example "20"
                                        // becomes "床旁"; a code not listed here leaves the method
                                        // empty.
                                        switch (detail.getProcessMethod()) {
                                            case "10":
                                                method = "上门";
                                                break;
                                            case "20":
                                                method = "床旁";
                                                break;
                                            case "30":
                                                method = "电话";
                                                break;
                                            case "40":
                                                method = "测试";
                                                break;
                                        }
                                    }
                                    // The result text is shown exactly as the server sent it.
                                    result = detail.getProcessResult();
                                }


                                tvPerilMethod.setText("处理方式: " + method);
                                tvPerilResult.setText("处理方案/结果: " + result);

                                // The list is filled only when the server sends it; items are
                                // appended and the same list is handed back to the adapter so it
                                // redraws.
                                if (detail.getVisitationItems() != null) {
                                    choiceItems.addAll(detail.getVisitationItems());
                                    singleChoiceAdapter.updateData(choiceItems);
                                }

                                // Same pattern for images; the viewer opened from the grid reads
                                // this same list.
                                if (detail.getImageResultsUrls() != null) {
                                    imageUrls.addAll(detail.getImageResultsUrls());
                                    imageAdapter.updateData(imageUrls);
                                }
                            } else {
                                ToastUtils.showMessage(getApplicationContext(), basicEntity.getErrorMsg());
                            }
                        }

                    }
                });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_peril_detail);
        // Binding has to happen before initViews touches the bound fields.
        ButterKnife.bind(this);
        // A missing extra leaves recordId null.
        recordId = getIntent().getStringExtra("recordId");
        initViews();
        // Runs after initViews because the response writes into the adapters that initViews
        // creates.
        loadPerilDetail();
    }

    @Override
    protected void initViews() {
        mActionBar.setTitle("上报详情");
        mActionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                PerilDetailActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });

        // One rounded background is built once and shared by every item checkbox.
        GradientDrawable bg = CaptchaUtils.createRoundRectDrawable(ContextCompat.getColor(this, R.color.ky_color_f1f1f1), 20);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvPerilItem.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        // A custom drawable puts a spacer between the item rows.
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_list_10));
        rvPerilItem.addItemDecoration(dividerItemDecoration);
        // Each label is a display-only checkbox: clicks are disabled and the button image is fixed
        // to the checked picture, so every item looks checked.
        singleChoiceAdapter = SlimAdapter.create().register(R.layout.item_single_choose, new SlimInjector<String>() {
            @Override
            public void onInject(String data, IViewInjector injector) {
                CheckBox checkbox = (CheckBox) injector.findViewById(R.id.cb_item_single_choose);
                // Padding is given in raw pixels, not dp.
                checkbox.setPadding(30, 30, 30, 30);
                checkbox.setGravity(Gravity.CENTER_VERTICAL);
                checkbox.setClickable(false);
                checkbox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                checkbox.setBackground(bg);
                checkbox.setButtonDrawable(R.mipmap.cb_rect_checked);
                checkbox.setText(data);
            }
        }).attachTo(rvPerilItem).updateData(choiceItems);


        // Three columns; span_count below must match this so the spacing lines up with the
        // columns.
        FullyGridLayoutManager grid_layout_manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        gvPeril.setLayoutManager(grid_layout_manager);
        // A gap of 10 dp converted to pixels between thumbnails; include_edge false leaves the
        // outer edges of the grid without spacing.
        int divider_size = DensityUtils.dpToPx(this, 10);
        int span_count = 3;
        boolean include_edge = false;
        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(span_count, divider_size, include_edge);
        gvPeril.addItemDecoration(gridSpacingItemDecoration);
        imageAdapter = SlimAdapter.create().register(R.layout.item_image_list, new SlimInjector<String>() {
            @Override
            public void onInject(String data, IViewInjector injector) {
                ImageView imageView = (ImageView) injector.findViewById(R.id.image);
                // Grid cells use the thumbnail loader; the full-size image is loaded only in the
                // viewer through loadFullImage.
                ImageLoader.loadThumbnail(PerilDetailActivity.this, data, imageView);

                ///////////显示全屏图片开始功能
                ///////////显示全屏图片开始功能
                ///////////显示全屏图片开始功能
                injector.clicked(R.id.ll_item_image, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the viewer on the tapped image, whose page is its index in
                        // imageUrls; for example, the second URL gives page 1. If a URL appears
                        // twice, indexOf returns its first position.
                        com.wanglu.photoviewerlibrary.PhotoViewer.INSTANCE
                                .setData(imageUrls)                        //数据源
                                .setCurrentPage(imageUrls.indexOf(data))            //传对应数据源的索引:int
                                .setImgContainer(gvPeril)                //目标RV:RecyclerView
                                .setIndicatorType("INDICATOR_TYPE_TEXT")            //指示器形式：可以是圆点或文字 ：INDICATOR_TYPE_NONE|INDICATOR_TYPE_DOT|INDICATOR_TYPE_TEXT
                                .setShowImageViewInterface((iv, url) -> loadFullImage(iv, url))    //加载器:loader:IImageLoader
                                .start(PerilDetailActivity.this);
                    }

                    // The viewer calls this for each page to load the full-size image into its
                    // view.
                    private void loadFullImage(ImageView iv, String url) {
                        ImageLoader.loadImage(PerilDetailActivity.this, url, iv);
                    }
                });
            }
        }).attachTo(gvPeril).updateData(imageUrls);

    }

    /**
     * Left empty because clicks on this screen are handled by listeners attached to each view.
     */
    @Override
    public void onClick(View view) {

    }
}
