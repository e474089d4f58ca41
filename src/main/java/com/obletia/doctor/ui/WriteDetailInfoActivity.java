/*
 * Collects a doctor's registration profile on a single form and submits it with optional
 * head-photo and certificate image files as one multipart POST. Sex and occupation choices are
 * built in code. Titles and departments arrive from an asynchronous request. Provinces and cities
 * come from a bundled JSON asset, and hospitals are fetched for the chosen province and city. Each
 * picker opens one of three nested dialogs; the dialog's onCreate assigns the shared mListView,
 * and only then does the caller attach the click listener that writes the chosen id into a field.
 * When the stored verify status is "3", the form is pre-filled from the application object; a
 * successful submit sets that status to "1" and finishes the activity.
 */
package com.obletia.doctor.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.CityAdapter;
import com.obletia.doctor.adapter.PersonInfoAdapter;
import com.obletia.doctor.adapter.ProvinceAdapter;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.DoctorTitleDepartmentEntity;
import com.obletia.doctor.entity.PersonInfoEntity;
import com.obletia.doctor.photo.PictureSelectorHelper;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.PhotoSelectPopup;
import com.obletia.doctor.widget.SnackbarHelper;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obletia.doctor.ui.UrlConstants;
import area.AreaCity;
import area.AreaParser;
import area.AreaProvince;

public class WriteDetailInfoActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them together
     * with the picture selector's own camera and gallery codes.
     */
    private static final int REQUEST_PERSONAL_INFO = 7;
    private static final int REQUEST_CERT = 8;

    private List<PersonInfoEntity> titleList;// 医生职称
    private List<PersonInfoEntity> departmentList;// 科室
    private List<PersonInfoEntity> occupationList;// 从业类型
    private List<AreaProvince> provinceList;//省
    private List<AreaCity> cityList;//市
    private List<PersonInfoEntity> hospitalList;//医院
    private List<PersonInfoEntity> optionList;// 当前弹窗展示的选项
    private List<PersonInfoEntity> sexList;// 性别
    private PersonInfoAdapter personAdapter;
    private ListView mListView;
    private int selectedProvinceIndex;//某个省在省集合的下标
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private ProgressDialog progressDialog;
    /**
     * Certificate image to upload: set from a gallery or camera pick, or from the path returned by
     * the certificate viewer; submitInfo attaches it only when it is non-null and non-empty.
     */
    private File certFile;
    /**
     * Head photo to upload, set only from a pick in onActivityResult; when the verify status is
     * "0", submission requires it to be non-empty.
     */
    private File headPhotoFile;
    /**
     * Created in initView only for the status "3" case; otherwise requestCamera or requestGallery
     * creates it on first use.
     */
    private RxPermissions permissionRequester;
    private KYunHealthApplication app;
    private ImageView headPhotoView;
    private EditText nameInput, phoneInput, certNoInput;
    private PhotoSelectPopup photoPopup;
    private TextView sexView, occupationView, titleView, provinceView, cityView, hospitalView, departmentView, certView, personalInfoView;
    private String doctorId = "";// 医生id
    private String telephone = "";// 手机号码
    private String name = "";// 姓名
    private String sex = "";// 性别  0-女  1-男
    private String userType = "";// 从业类型  0-健康管理师   1-医生  2-心理咨询师  3-营养师
    private String userTitle = "";// 职业职称
    private String departmentId = "";// 科室id
    private String provinceId = "";// 省份id
    private String cityId = "";// 城市id
    private String hospitalId = "";// 医院id
    private String userGoodAt = "";// 擅长
    private String eduBackground = "";// 教育背景
    private String achievements = "";// 成就荣誉
    private String workTime = "";// 工作时间
    private String certificateNo = "";// 证件号码
    /**
     * Previous selections for each image slot, passed back to the gallery as its preselected list
     * and replaced by each new result.
     */
    private List<LocalMedia> certMedia = new ArrayList<>();
    private List<LocalMedia> headMedia = new ArrayList<>();
    /**
     * Set just before the photo popup opens and read later by onGalleryPermission and
     * onActivityResult to decide which slot the returned image fills.
     */
    private int pickType = 1;// 1-头像  2-资格证

    /**
     * onClick's btn_take_photo and btn_pick_photo cases dismiss this popup, so photoPopup must be
     * set here before either button can be handled.
     */
    private void showPhotoPopup() {
        photoPopup = new PhotoSelectPopup(this, this);
        photoPopup.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 清理图片选择器的缓存文件
     */
    private void clearCache() {
        // Failures while deleting the picker cache are only logged, so onDestroy still reaches
        // super.onDestroy.
        try {
            PictureCacheManager.deleteAllCacheDirRefreshFile(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示选项（性别、职业、职称、医院、科室）
     */
    private void showPersonOptions(final List<PersonInfoEntity> mlist, String id, final TextView textView, final String title) {
        // The adapter must be built before the dialog is shown, because
        // PersonOptionDialog.onCreate reads personAdapter when it binds the list.
        optionList = mlist;
        personAdapter = new PersonInfoAdapter(optionList, this);
        // 自定义dialog
        final PersonOptionDialog InfoDialog = new PersonOptionDialog(this, mlist, title);
        // The dialog is new on each call, so show() runs its onCreate here, which replaces
        // mListView; the listener below therefore attaches to this dialog's list.
        InfoDialog.show();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

                // The title string decides which id field receives the chosen value, so it must
                // match the literals passed from onClick exactly; an unmatched title would only
                // change the label.
                if ("性别".equals(title)) {
                    sex = mlist.get(position).getValue();
                } else if ("职业".equals(title)) {
                    userType = mlist.get(position).getValue();
                } else if ("职称".equals(title)) {
                    userTitle = mlist.get(position).getValue();
                } else if ("医院".equals(title)) {
                    hospitalId = mlist.get(position).getValue();
                } else if ("科室".equals(title)) {
                    departmentId = mlist.get(position).getValue();
                }
                // The label shows the item's text while the field keeps its value; for example,
                // picking the second sex item stores "1" and displays 男.
                textView.setText(mlist.get(position).getText());
                InfoDialog.dismiss();
            }
        });

    }

    /**
     * 展示城市
     */
    private void showCityOptions(final List<AreaCity> mlist, final String id, final TextView textView, final String title) {
        // cityList is reassigned to the list being shown, so the click handler below reads ids
        // from the same list the adapter displays.
        cityList = mlist;
        cityAdapter = new CityAdapter(cityList, this);
        // 自定义dialog
        final CityDialog InfoDialog = new CityDialog(this, mlist, title);
        InfoDialog.show();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                cityId = cityList.get(position).getId();
                textView.setText(mlist.get(position).getName());
                // Hospitals are fetched per province and city, so a new city clears any earlier
                // hospital choice and its label.
                hospitalId = "";
                hospitalView.setText("");
                InfoDialog.dismiss();
            }
        });

    }

    /**
     * 展示省份
     */
    private void showProvinceOptions(final List<AreaProvince> mlist, final String id, final TextView textView, final String title) {
        // As in the other pickers, provinceAdapter is built before show() so
        // ProvinceDialog.onCreate can bind it.
        provinceList = mlist;
        provinceAdapter = new ProvinceAdapter(provinceList, this);
        // 自定义dialog
        final ProvinceDialog InfoDialog = new ProvinceDialog(this, mlist, title);
        InfoDialog.show();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                provinceId = provinceList.get(position).getId();
                // After a province is picked, cityList becomes that province's cities; the city
                // picker and the hospital request both rely on this.
                selectedProvinceIndex = position;
                textView.setText(mlist.get(position).getName());

                //展开城市
                cityList = provinceList.get(selectedProvinceIndex).getCities();
                //初始化显示为第一个城市
                cityView.setText(cityList.get(0).getName());
                // The city is preset to the province's first city, so the chosen province is
                // expected to have at least one city; provinceId and cityId are both non-empty
                // afterwards, which the hospital request requires.
                cityId = cityList.get(0).getId();
                // Changing the province clears the hospital, for the same reason as a city change.
                hospitalId = "";
                hospitalView.setText("");
                InfoDialog.dismiss();
            }
        });

    }

    /**
     * 初始化选项数据
     **/
    protected void initData() {
        // The sex values follow the field's code, 0 for female and 1 for male; the text is what
        // the label shows.
        sexList = new ArrayList<PersonInfoEntity>();
        PersonInfoEntity p1 = new PersonInfoEntity("0", "女", null, null);
        PersonInfoEntity p2 = new PersonInfoEntity("1", "男", null, null);
        sexList.add(p1);
        sexList.add(p2);

        // Occupation values 0 to 3 are what userType carries to the server.
        occupationList = new ArrayList<PersonInfoEntity>();
        PersonInfoEntity l1 = new PersonInfoEntity("0", "健康管理师", null, null);
        PersonInfoEntity l2 = new PersonInfoEntity("1", "医生", null, null);
        PersonInfoEntity l3 = new PersonInfoEntity("2", "心理咨询师", null, null);
        PersonInfoEntity l4 = new PersonInfoEntity("3", "营养师", null, null);

        occupationList.add(l1);
        occupationList.add(l2);
        occupationList.add(l3);
        occupationList.add(l4);
        String path1 = UrlConstants.doctorDepartmentListUrl;
        // Titles and departments load asynchronously; until a success response arrives, titleList
        // and departmentList stay null and onClick shows a still-loading toast for those two
        // pickers.
        OkHttpUtils.get()
                .url(path1)
                .addParams("orgId", app.getOrgId())
                .build()
                .execute(new StringCallback() {
                    // On error nothing is set, so both lists stay null and the still-loading toast
                    // keeps appearing for that picker.
                    @Override
                    public void onError(Call call, Exception e, int id) {


                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();

                        Type type = new TypeToken<BasicEntity<DoctorTitleDepartmentEntity>>() {
                        }.getType();

                        // The payload is parsed as a generic BasicEntity wrapping title and
                        // department lists; only a status equal to "success" fills them.
                        BasicEntity<DoctorTitleDepartmentEntity> bean = gson.fromJson(response, type);
                        if (bean.getStatus().equals("success")) {
                            DoctorTitleDepartmentEntity data = bean.getData();
                            titleList = data.getUserTitles();//医生职称
                            departmentList = data.getDeparments();//科室
                        }

                    }
                });

        // Province data is read from the Area.json asset synchronously during view setup.
        provinceList = AreaParser.parseProvinces(AreaParser.readAsset(this, "Area.json"));
        // Starts empty; each tap on the hospital field clears and refills it from the server.
        hospitalList = new ArrayList<PersonInfoEntity>();

    }

    /**
     * 回显已保存的资料
     **/
    private void fillSavedInfo() {
        // Copies the profile cached in the application object into both the form widgets and the
        // fields that submitInfo sends.
        nameInput.setText(app.getName2());
        name = app.getName2();
        phoneInput.setText(app.getTelephone());
        telephone = app.getTelephone();
        // Only "0" maps to female; any other stored value, including null, shows male and sets sex
        // to "1".
        if ("0".equals(app.getSex())) {
            sexView.setText("女");
            sex = "0";
        } else {
            sexView.setText("男");
            sex = "1";
        }
        String userTypeName = app.getUserType();
        occupationView.setText(userTypeName);
        userType = app.getUserTypeId();
        String userTitleName = app.getUserTitle();
        titleView.setText(userTitleName);
        userTitle = app.getUserTitleId();
        final List<AreaProvince> provinces = AreaParser.parseProvinces(AreaParser.readAsset(this, "Area.json"));
        // When both ids are null, or both are empty, the method returns early; the area,
        // certificate label, hospital, photo, department and résumé fields then keep their
        // defaults.
        if (app.getProvinceId() == null && app.getCityId() == null) {
            return;
        }

        if (Objects.equals(app.getProvinceId(), "") && Objects.equals(app.getCityId(), "")) {
            return;
        }
        //保存省市id
        provinceId = app.getProvinceId();
        cityId = app.getCityId();

        //市区回显
        int currentProvince = 0;
        // Both indexes start at 0, so an id with no match falls back to the first province or
        // city.
        int currentCity = 0;
        // The loop keeps scanning after a match, so the last province with the stored id wins; for
        // example, a match at index 5 sets currentProvince to 5 and cityList to that province's
        // cities.
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getId().equals((app.getProvinceId()))) {
                cityList = provinces.get(i).getCities();
                currentProvince = i;
            }
        }

        //遍历市去取对应id的
        for (int i = 0; i < cityList.size(); i++) {
            // The city index is found the same way within cityList; if the stored city id matches
            // none, the first city of the province is displayed.
            if (cityList.get(i).getId().equals(app.getCityId())) {
                currentCity = i;
            }
        }

        String cityName = provinces.get(currentProvince).getCities().get(currentCity).getName();

        // A saved profile already has a certificate on file, so the label offers to view it
        // instead of upload.
        String Cert = "去查看";
        certView.setText(Cert);
        provinceView.setText(provinces.get(currentProvince).getName());
        cityView.setText(cityName);

        //回显医院信息
        hospitalView.setText(app.getHospitalName());
        hospitalId = app.getHospitalId();

        String userPhoto = app.getUserPhoto();
        if (!TextUtils.isEmpty(userPhoto)) {
            ImageLoader.loadHeadImage(this, userPhoto, headPhotoView);
        }

        //科室id不为空则回显科室名称
        departmentId = app.getDepartmentId();
        if (!TextUtils.isEmpty(departmentId)) {
            departmentView.setText(app.getDepartmentName());
        }


        //将页面上的数据也填充而不只是回显，防止提交成功后再次进去没有数据
        userGoodAt = app.getUserGoodAt();
        eduBackground = app.getEduBackground();
        achievements = app.getAchievements();
        workTime = app.getWorkTime();
    }

    @Override
    protected void initView() {
        // The layout must be set before any findViewById; app is assigned before initData because
        // initData reads the org id from it, and bindViews must run before fillSavedInfo, which
        // writes into the bound widgets.
        setContentView(R.layout.activity_write_detail_info);
        //初始化布局
        app = (KYunHealthApplication) getApplication();

        initActionBar();

        initData();

        //绑定点击事件
        bindViews();

        // Replaces the option list with an empty one; the pickers overwrite it on each open.
        optionList = new ArrayList<PersonInfoEntity>();

        String verifyed = app.getVerifyed();
        String verifyFailReason = app.getVerifyFailReason();

        //审核未通过时展示失败原因并回显资料
        if ("3".equals(verifyed)) {
            // Status "3" shows the stored failure reason in a dismiss-only dialog and pre-fills
            // the form so the user can correct and resubmit it.
            final SimpleAlertDialog alert = new SimpleAlertDialog(WriteDetailInfoActivity.this);
            alert.setTitle("错误原因");
            alert.setContent(verifyFailReason);
            alert.setConfirmText("知道了");
            alert.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
                @Override
                public void onDialogClick(SimpleAlertDialog dialog) {
                    alert.dismiss();
                }
            });
            alert.show();
            fillSavedInfo();
            permissionRequester = new RxPermissions(this);
        }
    }

    @Override
    protected void initEvent() {
    }


    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.write_detail_info_head_text_hint);
        // The back action only finishes the activity; nothing entered is kept.
        actionBar.setBackAction(new ActionBar.BackAction() {

            @Override
            public int getIconResId() {
                return -1;
            }

            @Override
            public void onBackClick(View v) {
                WriteDetailInfoActivity.this.finish();
            }
        });
    }

    /**
     * The activity is the click listener for every bound view; all taps route through onClick's
     * switch on the view id.
     */
    protected void bindViews() {
        headPhotoView = ((ImageView) findViewById(R.id.ky_head_photo_icon));
        nameInput = ((EditText) findViewById(R.id.et_input_name));
        phoneInput = ((EditText) findViewById(R.id.et_input_num));
        certNoInput = ((EditText) findViewById(R.id.tv_input_cert_no));
        sexView = ((TextView) findViewById(R.id.tv_input_sex));
        occupationView = ((TextView) findViewById(R.id.tv_input_zhiye));
        titleView = ((TextView) findViewById(R.id.tv_input_zhicheng));
        provinceView = ((TextView) findViewById(R.id.tv_input_area_prov));
        cityView = ((TextView) findViewById(R.id.tv_input_area_city));
        hospitalView = ((TextView) findViewById(R.id.tv_input_hospital));
        departmentView = ((TextView) findViewById(R.id.tv_input_keshi));
        certView = ((TextView) findViewById(R.id.tv_input_cert));
        personalInfoView = ((TextView) findViewById(R.id.tv_input_personal_info));

        ((Button) findViewById(R.id.btn_post)).setOnClickListener(this);
        headPhotoView.setOnClickListener(this);
        sexView.setOnClickListener(this);
        occupationView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        provinceView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        hospitalView.setOnClickListener(this);
        departmentView.setOnClickListener(this);
        findViewById(R.id.ll_personal_info).setOnClickListener(this);
        findViewById(R.id.ll_upload_cert).setOnClickListener(this);
    }

    /**
     * Set by the progress dialog's cancel button so onError can tell a user cancellation from a
     * network failure; submitInfo resets it at the start of each attempt.
     */
    private boolean cancelUpload = false;

    @Override
    public void onClick(View v) {
        // Each case opens a picker, starts a sub-screen, or validates and submits; picker results
        // come back through the listeners set in the show methods.
        switch (v.getId()) {
            case R.id.tv_input_sex:

                showPersonOptions(sexList, sex, sexView, "性别");
                break;
            case R.id.tv_input_zhiye:

                showPersonOptions(occupationList, userType, occupationView, "职业");
                break;
            case R.id.tv_input_zhicheng:

                // Titles come from the asynchronous request in initData, so the picker cannot open
                // before it succeeds.
                if (titleList == null) {
                    ToastUtils.showToast(this, "数据加载中，请稍后再试");
                    break;
                }
                showPersonOptions(titleList, userTitle, titleView, "职称");
                break;
            case R.id.tv_input_area_prov:

                showProvinceOptions(provinceList, provinceId, provinceView, "省份");
                break;
            case R.id.tv_input_area_city:// 城市
                // The city list is filled only by choosing a province or by fillSavedInfo, so the
                // city picker needs a province id first.
                if (provinceId != "") {
                    showCityOptions(cityList, cityId, cityView, "城市");
                } else {
                    Toast.makeText(WriteDetailInfoActivity.this, "请先选择省份", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_input_hospital: // 医院
                ///点击后禁止再次点击，以免接口重复调用

                hospitalView.setClickable(false);

                // The list is cleared before each request so repeated taps do not pile up
                // duplicate hospitals.
                hospitalList.clear();
                // Both ids are required because the server filters hospitals by province and city.
                if (provinceId != "" && cityId != "") {
                    LoadingDialog.show(this, "", false, false, "1");
                    String path = UrlConstants.areaHospitalListUrl;
                    OkHttpUtils.get()
                            .url(path)
                            .addParams("provinceId", provinceId)
                            .addParams("cityId", cityId)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    //异常后进行的操作，包含隐藏进度条和重新将按钮置为可点击状态
                                    LoadingDialog.hide();
                                    hospitalView.setClickable(true);
                                    ToastUtils.showToast(WriteDetailInfoActivity.this, e.getMessage());
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        // The response is expected to be a bare JSON array of
                                        // objects with value, text, group and selected strings,
                                        // each turned into one option.
                                        JSONArray jsonArray = new JSONArray(response);

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            //获取出当前的json对象
                                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                            //逐个进行赋值
                                            String value = jsonObject.getString("value");
                                            String text = jsonObject.getString("text");
                                            String group = jsonObject.getString("group");
                                            String selected = jsonObject.getString("selected");

                                            PersonInfoEntity remote = new PersonInfoEntity(value, text, group, selected);

                                            //将一个对象添加到集合中去
                                            hospitalList.add(remote);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // The picker opens even after a parse error, showing whatever
                                    // items were added before the bad entry, possibly none.
                                    showPersonOptions(hospitalList, hospitalId, hospitalView, "医院");

                                    //设置完了就隐藏进度条
                                    LoadingDialog.hide();
                                    //获取到数据和填充数据后恢复可点击
                                    hospitalView.setClickable(true);
                                }
                            });
                } else {
                    ToastUtils.showToast(this, "请先选择地区");
                    //如果前面两个数据都没有的话，按钮又可以继续被点击了
                    hospitalView.setClickable(true);
                }
                break;

            // Departments depend on the same asynchronous load as titles, so the same guard
            // applies.
            case R.id.tv_input_keshi: // 科室
                if (departmentList == null) {
                    ToastUtils.showToast(this, "数据加载中，请稍后再试");
                    break;
                }
                showPersonOptions(departmentList, departmentId, departmentView, "科室");
                break;

            case R.id.ky_head_photo_icon: // 头像

                // Type 1 routes the picked image to the head photo; the certificate case below
                // uses type 2.
                pickType = 1;
                showPhotoPopup();
                break;

            case R.id.ll_personal_info:
                // The current résumé fields go out under the keys beGood, edu, learning and
                // workTime; onActivityResult reads the same keys back for REQUEST_PERSONAL_INFO.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("beGood", userGoodAt);
                bundle.putString("edu", eduBackground);
                bundle.putString("learning", achievements);
                bundle.putString("workTime", workTime);
                intent.putExtras(bundle);
                intent.setClass(WriteDetailInfoActivity.this, IndividualResumeActivity.class);
                startActivityForResult(intent, REQUEST_PERSONAL_INFO);
                break;

            case R.id.ll_upload_cert:   // 医生资质证书
                // A rejected profile or an existing non-empty certificate file opens the viewer;
                // otherwise the photo popup opens to pick a new certificate.
                String verifyed = app.getVerifyed();
                if ("3".equals(verifyed) || (certFile != null && certFile.length() > 0)) {
                    Intent intentExtra = new Intent(WriteDetailInfoActivity.this, ShowCert.class);
                    // a rejected profile ("3") with no new file shows the stored certificate
                    if (certFile != null) intentExtra.putExtra("showCert", certFile.getAbsolutePath());
                    startActivityForResult(intentExtra, REQUEST_CERT);
                } else {
                    pickType = 2;
                    showPhotoPopup();
                }
                break;
            case R.id.btn_post: //提交按钮
                // The name, phone and certificate number are read from the inputs only at submit
                // time, so earlier values from fillSavedInfo are overwritten by whatever the
                // inputs hold now.
                doctorId = app.getId();
                //姓名
                name = nameInput.getText().toString().trim();
                //手机号码
                telephone = phoneInput.getText().toString().trim();
                certificateNo = certNoInput.getText().toString().trim();


                // Checks run in order and only the first failure shows a toast; the head photo is
                // required only when the verify status is "0".
                if ("0".equals(app.getVerifyed()) && (headPhotoFile == null || headPhotoFile.length() <= 0)) {
                    ToastUtils.showToast(this, "请选择头像");

                } else if (name.length() < 2 || name.length() > 20) {
                    ToastUtils.showToast(this, "请输入合法的名字");
                } else if (telephone.length() < 7
                        || telephone.length() > 12) {
                    ToastUtils.showToast(this, "请输入合法的号码");

                } else if (StringUtils.isEmpty(sex)) {
                    ToastUtils.showToast(this, R.string.write_detail_info_et_sex_hint);
                } else if (StringUtils.isEmpty(userType)) {
                    ToastUtils.showToast(this, R.string.write_detail_info_et_work_hint);
                } else if (StringUtils.isEmpty(userTitle)) {
                    ToastUtils.showToast(this, R.string.write_detail_info_et_work_name_hint);
                } else if (StringUtils.isEmpty(provinceId)
                        || StringUtils.isEmpty(cityId)) {
                    ToastUtils.showToast(this, R.string.write_detail_info_et_area_city);
                } else if (StringUtils.isEmpty(hospitalId)) {
                    ToastUtils.showToast(this, R.string.write_detail_info_et_hospital_hint);

                } else if (StringUtils.isEmpty(departmentId)) {
                    ToastUtils.showToast(this, R.string.write_detail_info_et_keshi_hint);

                } else if (certFile == null || (certFile.length() <= 0 && "0".equals(app.getVerifyed()))) {
                    ToastUtils.showToast(this, "请上传资格证");
                } else if (TextUtils.isEmpty(certificateNo)) {

                    ToastUtils.showToast(this, R.string.write_detail_info_cert_no_hint);
                } else if (StringUtils.isEmpty(userGoodAt)
                        || StringUtils.isEmpty(workTime)) {
                    ToastUtils.showToast(this, "请填写个人简介");

                } else {
                    // This loading dialog is hidden again either in the request's onBefore or in
                    // submitInfo's offline branch.
                    LoadingDialog.show(this, "正在上传中...", false, false, "2");
                    //提交资料
                    submitInfo();
                }
                break;
            case R.id.btn_take_photo:
                photoPopup.dismiss();
                requestCamera();
                break;
            case R.id.btn_pick_photo:
                photoPopup.dismiss();
                requestGallery();
                break;
            default:
                break;
        }
    }

    /**
     * Builds and sends the multipart submission; it is also called from the failure dialog's retry
     * button, and every call rebuilds the progress dialog and request from the current fields.
     */
    private void submitInfo() {
        boolean connected = NetworkUtils.isNetworkAvailable(WriteDetailInfoActivity.this);
        if (connected) {
            cancelUpload = false;
            // A horizontal bar with the number format blanked shows progress only as a bar from 0
            // to 100.
            progressDialog = new ProgressDialog(this, 5);
            progressDialog.setTitle("正在提交...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgressNumberFormat("");
            progressDialog.setProgress(0);
            // Cancelling works through the request tag, so the string here must equal the tag set
            // on the request below.
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消上传",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelUpload = true;
                            OkHttpUtils.getInstance().cancelTag("WriteDetailInfoActivity");

                        }
                    });
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            //头像和资格证只在有文件时才上传
            PostFormBuilder post = OkHttpUtils.post();
            // Each file part is added only when its file exists with content, so a resubmission
            // with no new images sends only the text fields.
            if (headPhotoFile != null && headPhotoFile.length() > 0) {
                post.addFile("userPhotoFile", "head_photo.jpg", headPhotoFile);
            }

            if (certFile != null && certFile.length() > 0) {
                post.addFile("certificateFile", "cert_photo.jpg", certFile);
            }
            // Ids and selections go as form parameters; fields never set stay as empty strings
            // rather than null.
            post.url(UrlConstants.registerFillInfoUrl)
                    .addParams("id", doctorId)
                    .addParams("telephone", telephone)
                    .addParams("name", name)
                    .addParams("sex", sex)
                    .addParams("hospitalId", hospitalId)
                    .addParams("departmentId", departmentId)
                    .addParams("provinceId", provinceId)
                    .addParams("cityId", cityId)
                    .addParams("userType", userType)
                    .addParams("userTitle", userTitle)
                    .addParams("userGoodAt", userGoodAt)
                    .addParams("eduBackground", eduBackground)
                    .addParams("achievements", achievements)
                    .addParams("workTime", workTime)
                    .addParams("certificateNo", certificateNo)
                    .tag("WriteDetailInfoActivity")
                    .build()
                    .execute(new StringCallback() {


                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            System.out.println("total:" + total + "\tinProgress:" + progress);
                            // The library reports progress as a fraction, scaled here to the bar's
                            // range; for example, 0.42 becomes 42.
                            progressDialog.setProgress((int) (progress * 100));
                        }

                        @Override
                        public void onAfter(int id) {
                            //不论成功还是失败都要关闭进度条
                            super.onAfter(id);
                            // Runs after both success and error, closing the loading dialog and
                            // the progress bar.
                            LoadingDialog.hide();
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            // The loading dialog from onClick is replaced by the progress bar once
                            // the upload starts.
                            super.onBefore(request, id);
                            //开始执行任务前先强制隐藏进度条
                            LoadingDialog.hide();
                            //显示上传进度
                            progressDialog.show();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The cancel flag tells the two failures apart: a user cancel gets a
                            // short toast, any other error gets a dismiss-only alert.
                            e.printStackTrace();

                            //上传失败
                            if (cancelUpload) {
                                ToastUtils.showToast(WriteDetailInfoActivity.this, "取消认证！");
                            } else {
                                //是利用网络请求的回调引来的失败
                                final SimpleAlertDialog alert = new SimpleAlertDialog(WriteDetailInfoActivity.this);
                                alert.setTitle("温馨提示");
                                alert.setContent("网络开小差了");
                                alert.setConfirmText("知道了");
                                alert.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
                                    @Override
                                    public void onDialogClick(SimpleAlertDialog dialog) {
                                        alert.dismiss();
                                    }
                                });
                                alert.show();
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            // Only the status is read, so the response is parsed into the raw
                            // BasicEntity type.
                            BasicEntity bean = gson.fromJson(response, BasicEntity.class);

                            if ("success".equals(bean.getStatus())) {
                                // On success, the isFailShow flag is saved, the verify status
                                // becomes "1" in every case, an event is posted, and the screen
                                // closes.
                                getSharedPreferences("kyunHealthDoctor", Context.MODE_PRIVATE).edit().putBoolean("isFailShow", true).apply();
                                if ("3".equals(app.getVerifyed())) {
                                    app.setVerifyed("1");
                                }
                                app.setVerifyed("1");

                                // Other components subscribed on EventBus receive this
                                // ConversationEvent after a successful submission.
                                EventBus.getDefault().post(new ConversationEvent("16", null, true));
                                WriteDetailInfoActivity.this.finish();
                            } else {
                                final SimpleAlertDialog alert = new SimpleAlertDialog(WriteDetailInfoActivity.this);
                                alert.setTitle("温馨提示");
                                alert.setContent("提交数据失败");
                                alert.setConfirmText("重试一次");
                                alert.setCancelText("知道了");
                                alert.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
                                    @Override
                                    public void onDialogClick(SimpleAlertDialog dialog) {
                                        alert.dismiss();
                                    }
                                });
                                alert.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
                                    @Override
                                    public void onDialogClick(SimpleAlertDialog dialog) {
                                        alert.dismiss();
                                        // Retry calls submitInfo again, which checks the network,
                                        // resets the cancel flag and sends a fresh request.
                                        submitInfo();
                                    }
                                });
                                alert.show();
                            }
                        }
                    });
        } else {
            // Hides the loading dialog that onClick showed, since no request callback will do it.
            LoadingDialog.hide();
            ToastUtils.showToast(this, R.string.toast_please_open_network);
        }
    }


    @SuppressLint("CheckResult")
    public void requestCamera() {
        // The RxPermissions instance is created lazily when initView did not create it.
        if (permissionRequester == null) {
            permissionRequester = new RxPermissions(this);
        }

        // On Huawei devices without the permission, a top snackbar explains the purpose before the
        // system prompt.
        if (BrandUtil.isBrandHuawei() && !permissionRequester.isGranted(Manifest.permission.CAMERA)) {
            SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.main), "相机权限使用说明:上传头像或资格证书",
                    4, SnackbarHelper.POSITION_TOP).show();
        }
        // A denial leads to no action; only a grant opens the camera.
        permissionRequester.request(Manifest.permission.CAMERA).subscribe(granted -> onCameraPermission(granted));

    }

    private void onCameraPermission(Boolean granted) throws Throwable {
        // The camera result comes back through onActivityResult as PictureConfig.REQUEST_CAMERA.
        if (granted) {
            PictureSelectorHelper.openCamera(this);
        }
    }

    @SuppressLint("CheckResult")
    public void requestGallery() {
        if (permissionRequester == null) {
            permissionRequester = new RxPermissions(this);
        }

        //华为手机先展示权限使用说明
        if (BrandUtil.isBrandHuawei() && !permissionRequester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            SnackbarHelper.makeSnackbarAtPosition(findViewById(R.id.main), "访问手机照片、媒体内容和文件权限使用说明:上传头像或资格证书",
                    4, SnackbarHelper.POSITION_TOP).show();
        }

        permissionRequester.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> onGalleryPermission(granted));


    }

    private void onGalleryPermission(Boolean granted) throws Throwable {

        if (granted) {
            // One image at a time; the boolean flag is true only for the head photo, and the
            // previous selection for the current slot is passed in.
            PictureSelectorHelper.openGallery(this, 1, pickType == 1, pickType == 1 ? headMedia : certMedia);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the current images and résumé fields stay
        // unchanged.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            // Camera and gallery results are handled alike, and pickType decides whether the head
            // photo or the certificate is replaced.
            case PictureConfig.REQUEST_CAMERA:
            case PictureConfig.CHOOSE_REQUEST:

                if (pickType == 1) {
                    headMedia = PictureSelector.obtainSelectorList(data);
                    //记录的是选中的图片
                    LocalMedia media = headMedia.get(0);
                    String localPath;
                    // The compressed path is preferred when present; otherwise the media path is
                    // parsed as a Uri and resolved to a file path.
                    if (media.isCompressed()) {
                        localPath = media.getCompressPath();
                    } else {
                        localPath = FileUtil.getPathFromUri(Uri.parse(media.getPath()));
                    }
                    headPhotoFile = new File(localPath);
                    ImageLoader.loadHeadImage(this, localPath, headPhotoView);

                } else {

                    certMedia = PictureSelector.obtainSelectorList(data);
                    LocalMedia media = certMedia.get(0);
                    String localPath;
                    if (media.isCompressed()) {
                        localPath = media.getCompressPath();
                    } else {
                        localPath = FileUtil.getPathFromUri(Uri.parse(media.getPath()));
                    }
                    // The certificate is only stored and relabelled here; the head photo, by
                    // contrast, is also shown in the avatar view.
                    certFile = new File(localPath);
                    certView.setText("去查看");
                }
                break;

            case REQUEST_CERT:

                // The viewer may return a new certificate path; an empty or missing extra leaves
                // the current file as it is.
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("showCertPath"))) {
                    certView.setText("去查看");
                    certFile = new File(data.getStringExtra("showCertPath"));
                }
                break;
            case REQUEST_PERSONAL_INFO:
                // Returned résumé values overwrite the fields even when they are null or empty;
                // onResume, which runs after this, then refreshes the label.
                if (data != null) {
                    userGoodAt = data.getStringExtra("beGood");
                    eduBackground = data.getStringExtra("edu");
                    achievements = data.getStringExtra("learning");
                    workTime = data.getStringExtra("workTime");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        //Activity销毁时，清理缓存
        clearCache();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // A non-empty work time counts as a filled résumé, so the label changes to view mode.
        if (!StringUtils.isEmpty(workTime)) {
            personalInfoView.setText("去查看");
        }
        super.onResume();
    }

    /**
     * Provinces and cities use their own adapters with area entities, while other choices use
     * PersonInfoAdapter; all three dialogs share one layout.
     */
    class ProvinceDialog extends Dialog {

        private TextView titleView;
        private List<AreaProvince> mList;
        private String title;

        public ProvinceDialog(Context context, List<AreaProvince> list, String dialogTitle) {
            super(context);
            mList = list;
            title = dialogTitle;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.fragment_openvip_dialog);
            titleView = (TextView) findViewById(R.id.tv_title);
            titleView.setText("请选择" + title);
            // Assigns the activity's shared mListView, which showProvinceOptions then uses to
            // attach the click listener.
            mListView = (ListView) findViewById(R.id.mListView);
            mListView.setAdapter(provinceAdapter);

        }
    }

    /**
     * Same as ProvinceDialog but binds cityAdapter, which showCityOptions must build before
     * calling show().
     */
    class CityDialog extends Dialog {

        private TextView titleView;
        private List<AreaCity> mList;
        private String title;

        public CityDialog(Context context, List<AreaCity> list, String dialogTitle) {
            super(context);
            mList = list;
            title = dialogTitle;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.fragment_openvip_dialog);
            titleView = (TextView) findViewById(R.id.tv_title);
            titleView.setText("请选择" + title);
            mListView = (ListView) findViewById(R.id.mListView);
            mListView.setAdapter(cityAdapter);

        }
    }

    /**
     * Generic picker for sex, occupation, title, hospital and department; it binds personAdapter,
     * which showPersonOptions rebuilds for each list.
     */
    class PersonOptionDialog extends Dialog {

        private TextView titleView;
        private List<PersonInfoEntity> mList;
        private String title;

        public PersonOptionDialog(Context context, List<PersonInfoEntity> list, String dialogTitle) {
            super(context);
            mList = list;
            title = dialogTitle;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.fragment_openvip_dialog);
            titleView = (TextView) findViewById(R.id.tv_title);
            titleView.setText("请选择" + title);
            mListView = (ListView) findViewById(R.id.mListView);
            mListView.setAdapter(personAdapter);

        }
    }
}
