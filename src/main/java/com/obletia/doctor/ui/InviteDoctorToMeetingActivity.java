/*
 * Shows doctors grouped by hospital in a two-column linked list, lets the user tick doctors into a
 * selection cart, and returns the chosen ids and names to the caller. initContentView binds the
 * views and runs initViews, which creates both adapters and the cart, and then runs loadAttendees.
 * loadAttendees fetches hospitals for the organisation, filtered by the search text, and flattens
 * them into groupedItems for mLrv. Ticks in the list and remove taps in the cart both go through
 * updateSelection, which keeps selectedItems, the cart adapter, selectedCount and the bottom bar
 * in step. carpopCollapsed and carpopAnimating are shared by toggleCarpop, onViewClicked and
 * updateSelection to drive the cart pop-up.
 */
package com.obletia.doctor.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obletia.doctor.ui.UrlConstants;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.AllAttendeesEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.MeetingAttendeesEntity;
import com.obletia.doctor.utils.DensityUtils;
import com.obletia.doctor.utils.KeyboardUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.MaxHeightRecyclerView;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.kunminx.linkage.LinkageRecyclerView;
import com.kunminx.linkage.bean.BaseGroupedItem;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import config.PrimaryAdapterConfig;
import config.SecondaryAdapterConfig;

import app.holder.CompactViewHolder;
import app.holder.ItemViewHolder;
import app.holder.LightViewHolder;
import app.holder.StandardViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

public class InviteDoctorToMeetingActivity extends BaseActivity {

    /**
     * Left empty; the bound views' clicks are handled in onViewClicked through ButterKnife
     * instead.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Binds the left column of group titles; onBindViewHolder reads mContext for colours, so
     * setContext must have been called before any bind.
     */
    private static class PrimaryMenuAdapter implements PrimaryAdapterConfig {

        private Context mContext;

        @Override
        public int getLayoutId() {
            return R.layout.item_menu_primary;
        }

        @Override
        public int getRootViewId() {
            return R.id.ll_item_menu_primary;
        }

        @Override
        public int getGroupTitleViewId() {
            return R.id.tv_item_menu_primary;
        }

        @Override
        public void setContext(Context context) {
            this.mContext = context;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder itemViewHolder, boolean isSelected, String data) {
            // The first view of the holder is cast to the title TextView, so the primary item
            // layout must keep a TextView in that slot.
            TextView tvTitle = (TextView) itemViewHolder.getFirstView();
            tvTitle.setText(data);
            // The selected group gets a white background and the theme text colour, and the others
            // get grey and dark text.
            tvTitle.setBackgroundColor(ContextCompat.getColor(mContext, isSelected ? R.color.default_white : R.color.ky_color_f1f1f1));
            tvTitle.setTextColor(ContextCompat.getColor(mContext, isSelected ? R.color.ky_theme_color : R.color.color_333333));
            tvTitle.setEllipsize(isSelected ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
            // A TextView only scrolls a marquee while it has focus or is selected, so focus is
            // enabled only for the selected title. Unselected titles end with an ellipsis instead.
            tvTitle.setFocusable(isSelected);
            tvTitle.setFocusableInTouchMode(isSelected);
            tvTitle.setMarqueeRepeatLimit(isSelected ? 2 : -1);
        }
    }

    /**
     * Binds the right column: one header per hospital and one checkbox row per doctor, reporting
     * user ticks through ItemCheckListener.
     */
    private static class DoctorItemAdapter implements SecondaryAdapterConfig<MeetingAttendeesEntity.ItemInfo> {

        private Context mContext;
        private ItemCheckListener mListener;

        public void setItemCheckListener(ItemCheckListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onBindFooterViewHolder(LightViewHolder lightHolder, BaseGroupedItem<MeetingAttendeesEntity.ItemInfo> item) {

        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_invite_to_meeting;
        }

        @Override
        public void onBindViewHolder(StandardViewHolder itemHolder, BaseGroupedItem<MeetingAttendeesEntity.ItemInfo> item) {
            // Label format is name, then department and telephone, each added only when non-empty.
            // For example, name "A", empty department and telephone "123" give "A / 123".
            CheckBox cb = (CheckBox) itemHolder.findView(R.id.cb_item_invite);
            // Any exception while binding, such as a null name passed to the StringBuilder, is
            // printed and the row is left partly bound.
            try {
                MeetingAttendeesEntity.ItemInfo info = item.info;
                // Rows are recycled, so the listener from an earlier bind is still attached when
                // this runs. The isPressed guard below stops that old listener from reacting to
                // this programmatic change.
                cb.setChecked(info.isChecked());
                StringBuilder sb = new StringBuilder(info.getName());
                if(!TextUtils.isEmpty(info.getDepartname())) {
                    sb.append(" / ").append(info.getDepartname());
                }
                if(!TextUtils.isEmpty(info.getTelephone())) {
                    sb.append(" / ").append(info.getTelephone());
                }
                cb.setText(sb.toString());
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only changes made by a user tap pass. setChecked calls from rebinds or
                        // notifyItemChanged are ignored here.
                        if(!buttonView.isPressed()) {
                            return;
                        }

                        if(isChecked) {
                            // The model's checked flag is only updated when a listener is set.
                            // Without one, the box changes on screen but info keeps its old state.
                            if(mListener != null) {
                                info.setChecked(true);
                                mListener.onItemSelected(buttonView, info);
                            }
                        } else {
                            if(mListener != null) {
                                info.setChecked(false);
                                mListener.onItemDeselected(info);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getHeaderLayoutId() {
            return R.layout.layout_menu_secondary_header;
        }

        @Override
        public int getFooterLayoutId() {
            return R.layout.layout_menu_secondary_footer;
        }

        @Override
        public int getHeaderTextViewId() {
            return R.id.secondary_header;
        }

        @Override
        public void onBindHeaderViewHolder(CompactViewHolder compactHolder, BaseGroupedItem<MeetingAttendeesEntity.ItemInfo> item) {
            // Header rows show the group name stored in item.header.
            TextView tvTitle = (TextView) compactHolder.findView(getHeaderTextViewId());
            tvTitle.setText(item.header);
        }

        @Override
        public void setContext(Context context) {
            this.mContext = context;
        }

        /**
         * Implemented by the activity, which sends both callbacks into updateSelection.
         */
        public interface ItemCheckListener {
            void onItemSelected(View view, MeetingAttendeesEntity.ItemInfo info);
            void onItemDeselected(MeetingAttendeesEntity.ItemInfo info);
        }
    }

    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.iv_search_clear)
    ImageView mIvSearchClear;
    @BindView(R.id.blackview)
    View mBlackview;
    @BindView(R.id.cl_carpop_container)
    ConstraintLayout mClCarpopContainer;
    @BindView(R.id.iv_car_arrow)
    ImageView mCarArrow;
    @BindView(R.id.tv_car_total)
    TextView mTvCarTotal;
    @BindView(R.id.tv_car_commit)
    TextView mTvCarCommit;
    @BindView(R.id.tv_carpop_clear)
    TextView mTvCarpopClear;
    @BindView(R.id.rv_carpop)
    MaxHeightRecyclerView mRvCarpop;
    @BindView(R.id.tv_empty_hint)
    TextView mTvEmpty;
    @BindView(R.id.lrv_doctor)
    LinkageRecyclerView mLrv;
    @BindView(R.id.cl_root)
    ConstraintLayout mRootView;
    @BindView(R.id.cl_bottom)
    ConstraintLayout mShopCarContainer;
    private PrimaryMenuAdapter primaryAdapter;
    private DoctorItemAdapter secondaryAdapter;
    /**
     * Flattened list of header entries and doctor entries. updateSelection uses an index into this
     * list as the position it notifies on the secondary adapter.
     */
    private List<MeetingAttendeesEntity> groupedItems = new ArrayList<>();

    /**
     * Backing list of cartAdapter, in selection order. Commit builds its result from this order.
     */
    private ArrayList<MeetingAttendeesEntity.ItemInfo> selectedItems = new ArrayList<>();
    private SlimAdapter cartAdapter;
    /**
     * True while the cart pop-up is closed. Callers set it before calling toggleCarpop, which
     * reads it to decide the direction.
     */
    private boolean carpopCollapsed = true;
    /**
     * True only while the opening animation runs, so bottom-bar taps are ignored until it stops.
     */
    private boolean carpopAnimating;
    private int[] cartIconLocation;
    private String logTag = "InviteDoctorToMeetingActivity";
    /**
     * Mirrors selectedItems.size() after each updateSelection. It gates the commit, the bottom-bar
     * toggle and the back confirmations.
     */
    private int selectedCount;

    /**
     * initViews must run before loadAttendees, because the response handler passes the adapters
     * created in initViews to mLrv.init.
     */
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_invite_doctor_to_meeting);
        ButterKnife.bind(this);
        initViews();
        loadAttendees();
    }

    @Override
    protected void initViews() {
        mActionbar.setTitle(R.string.fragment_myself_indicate_health_doctor);
        mEtSearch.setHint(R.string.str_hint_name_tel_department);

        // With a selection in progress, back asks for confirmation. Otherwise it finishes
        // directly.
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onBackClick(View v) {
                if(selectedCount > 0) {
                    showConfirmDialog("确定返回吗?");
                } else {
                    finish();
                }
            }
        });

        //设置主菜单和次级菜单的适配器
        primaryAdapter = new PrimaryMenuAdapter();
        secondaryAdapter = new DoctorItemAdapter();
        secondaryAdapter.setItemCheckListener(new DoctorItemAdapter.ItemCheckListener() {
            @Override
            public void onItemSelected(View view, MeetingAttendeesEntity.ItemInfo info) {
                updateSelection(info, true);
            }

            @Override
            public void onItemDeselected(MeetingAttendeesEntity.ItemInfo info) {
                updateSelection(info, false);
            }
        });

        mLrv.setRvPrimaryBackground(ContextCompat.getColor(getApplicationContext(), R.color.ky_color_f1f1f1));
        mLrv.setRvSecondaryBackground(ContextCompat.getColor(getApplicationContext(), R.color.ky_color_f1f1f1));

        // Runs on the first layout pass, once the total label has a size, and then removes itself
        // so it runs only once.
        mTvCarTotal.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cartIconLocation = new int[2];
                mTvCarTotal.getLocationInWindow(cartIconLocation);
                // X is moved to the label's centre minus 10dp, and Y is raised by the label's
                // height. For example, x=100, width=80 and 10dp=30px give x=110.
                cartIconLocation[0] += mTvCarTotal.getWidth()/2 - DensityUtils.dp2px(getApplicationContext(), 10F);
                cartIconLocation[1] = cartIconLocation[1] - mTvCarTotal.getHeight();
                mTvCarTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The bottom bar is hidden only after it has been measured; updateSelection shows
                // it again once something is selected.
                mShopCarContainer.setVisibility(View.GONE);
            }
        });

        initCart();

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's search action or a hardware Enter key reloads with the
                // current text. Returning true consumes the event.
                if(actionId == EditorInfo.IME_ACTION_SEARCH
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    KeyboardUtils.hideKeyboard(mEtSearch, InviteDoctorToMeetingActivity.this);
                    loadAttendees();
                    return true;
                }
                return false;
            }
        });
        //监听输入内容,控制清除按钮并在清空时重新加载
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field, including through the clear icon's setText(""), triggers a
                // full reload with an empty searchContent.
                if (TextUtils.isEmpty(s)) {
                    //隐藏删除icon
                    mIvSearchClear.setVisibility(View.INVISIBLE);
                    //重新加载全部医生列表
                    loadAttendees();
                }else {
                    if (mIvSearchClear.getVisibility() != View.VISIBLE) {
                        mIvSearchClear.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Shows a loading dialog and requests hospitals for the current organisation, filtered by the
     * search box text. Both callbacks dismiss the dialog first.
     */
    private void loadAttendees() {
        LoadingDialog.show(this,true,false, "1");

        String orgId = KYunHealthApplication.getInstance().getOrgId();
        OkHttpUtils
                .get()
                .url(UrlConstants.longConsultationHospitalListUrl)
                .addParams("orgId", orgId)
                .addParams("searchContent", mEtSearch.getText().toString())
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialog.dismiss();
                        ToastUtils.showMessage(getBaseContext(), "失败:" + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadingDialog.dismiss();
                        LogUtils2.log(logTag, "邀请医生列表:" + response);
                        // Gson returns null for an empty body, which is handled below as a server
                        // error.
                        BasicEntity<List<AllAttendeesEntity>> entity = new Gson().fromJson(
                                response, new TypeToken<BasicEntity<List<AllAttendeesEntity>>>(){}.getType());
                        if(entity == null) {
                            ToastUtils.showMessageRes(getBaseContext(), R.string.default_toast_server_back_error);
                        } else {
                            if("success".equals(entity.getStatus())) {
                                //重新加载时先清空旧数据
                                groupedItems.clear();
                                List<AllAttendeesEntity> data = entity.getData();
                                // Example: hospital H1 with two doctors and H2 with null doctors
                                // give five entries: header H1, D1, D2, header H2, and one
                                // placeholder built from H2's name.
                                if(data != null && data.size() > 0) {
                                    for(AllAttendeesEntity hospital : data) {
                                        String name = hospital.getOrgName();
                                        // Header entry for the hospital. It is followed by that
                                        // hospital's doctor entries.
                                        MeetingAttendeesEntity item = new MeetingAttendeesEntity(
                                                true,name);
                                        groupedItems.add(item);
                                        List<MeetingAttendeesEntity.ItemInfo> doctors = hospital.getDoctors();
                                        if (doctors == null) {
                                            // A hospital with no doctor list still gets one entry,
                                            // built from the hospital name for both constructor
                                            // arguments.
                                            MeetingAttendeesEntity.ItemInfo info = new MeetingAttendeesEntity.ItemInfo(name, name);
                                            groupedItems.add(new MeetingAttendeesEntity(info));
                                        } else {
                                            //同组中,只有第一个是header
                                            for(MeetingAttendeesEntity.ItemInfo doctor : doctors) {
                                                // Each doctor carries its hospital name as group and
                                                // title.
                                                doctor.setGroup(name);
                                                doctor.setTitle(name);
                                                groupedItems.add(new MeetingAttendeesEntity(doctor));
                                            }
                                        }
                                    }
                                    mTvEmpty.setVisibility(View.GONE);
                                    mLrv.setVisibility(View.VISIBLE);
                                    // mLrv is re-initialised with the whole list on each
                                    // successful load.
                                    mLrv.init(groupedItems, primaryAdapter, secondaryAdapter);
                                } else {
                                    // Empty or missing data shows the empty hint and hides the
                                    // list without re-initialising it.
                                    mTvEmpty.setVisibility(View.VISIBLE);
                                    mLrv.setVisibility(View.GONE);
                                }
                            } else {
                                // A non-success status shows the server's error message and leaves
                                // the current list in place.
                                ToastUtils.showMessage(getBaseContext(), entity.getErrorMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Sets up the cart pop-up list on selectedItems, using the same label format as the doctor
     * rows.
     */
    private void initCart() {
        mRvCarpop.setLayoutManager(new LinearLayoutManager(this));
        cartAdapter = SlimAdapter.create()
                .register(R.layout.item_meeting_car,new SlimInjector<MeetingAttendeesEntity.ItemInfo>() {
                    @Override
                    public void onInject(final MeetingAttendeesEntity.ItemInfo data, IViewInjector injector) {
                        StringBuilder sb = new StringBuilder(data.getName());
                        if(!TextUtils.isEmpty(data.getDepartname())) {
                            sb.append(" / ").append(data.getDepartname());
                        }
                        if(!TextUtils.isEmpty(data.getTelephone())) {
                            sb.append(" / ").append(data.getTelephone());
                        }
                        injector.text(R.id.tv_item_meeting_car, sb.toString())
                                .clicked(R.id.btn_item_meeting_car, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The remove button deselects through updateSelection,
                                        // which also unchecks the matching list entry while the
                                        // pop-up is open.
                                        updateSelection(data, false);
                                    }
                                });
                    }
                })
                .attachTo(mRvCarpop)
                .updateData(selectedItems);
        // Any touch on the dim overlay closes the pop-up. Returning true consumes the touch, so
        // views under the overlay do not receive it.
        mBlackview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                carpopCollapsed = true;
                toggleCarpop();
                return true;
            }
        });
    }

    /**
     * Closing hides the overlay and pop-up at once while the arrow rotates back. Opening shows
     * them, then slides the pop-up up and fades in the overlay.
     */
    private void toggleCarpop() {
        if(carpopCollapsed) {
            // The flag is cleared here too, so closing during an unfinished open animation does
            // not leave bottom-bar taps blocked.
            carpopAnimating = false;
            ViewAnimator.animate(mCarArrow)
                    .rotation(0f)
                    .duration(200)
                    .start();
            mBlackview.setVisibility(View.GONE);
            mClCarpopContainer.setVisibility(View.GONE);
        } else {
            carpopAnimating = true;
            ViewAnimator.animate(mCarArrow)
                    .rotation(180f)
                    .duration(200)
                    .start();
            mBlackview.setVisibility(View.VISIBLE);
            mClCarpopContainer.setVisibility(View.VISIBLE);

            ViewAnimator.animate(mClCarpopContainer)
                    .slideBottom()
                    .duration(300)
                    .andAnimate(mBlackview)
                    .alpha(0.5f, 1f)
                    .duration(300)
                    .accelerate()
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            // Re-enables bottom-bar taps once the open animation has finished.
                            carpopAnimating = false;
                        }
                    })
                    .start();
        }
    }

    @OnClick({R.id.iv_search_clear, R.id.cl_bottom, R.id.tv_car_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search_clear:
                //删除Et中内容
                mEtSearch.setText("");
                break;
            case R.id.cl_bottom:
                // Taps are ignored mid-animation and when nothing is selected, so an empty pop-up
                // is never opened.
                if(carpopAnimating) {
                    return;
                }
                if(selectedCount == 0) {
                    return;
                }
                carpopCollapsed = !carpopCollapsed;
                toggleCarpop();
                break;
            case R.id.tv_car_commit:
                if(selectedCount == 0) {
                    return;
                }
                // Each id and name is followed by a comma, and the last comma is cut off. For
                // example, ids 7 and 9 give "7,9,", which becomes "7,9". The selectedCount check
                // guarantees at least one entry, so length - 1 is never negative.
                StringBuilder idsBuilder = new StringBuilder();
                StringBuilder namesBuilder = new StringBuilder();
                for(MeetingAttendeesEntity.ItemInfo info : selectedItems) {
                    idsBuilder.append(info.getId()).append(",");
                    namesBuilder.append(info.getName()).append(",");
                }
                String ids = idsBuilder.substring(0, idsBuilder.length() - 1);
                String names = namesBuilder.substring(0, namesBuilder.length() - 1);
                LogUtils2.log(logTag, "已选医生:" + names);

                Intent intent = new Intent();
                intent.putExtra("ids", ids);
                intent.putExtra("names", names);
                // The caller receives both strings as extras with RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();

                break;
        }
    }

    /**
     * Shared by list ticks (true or false) and the cart's remove button (false). A null info is
     * ignored.
     */
    public void updateSelection(MeetingAttendeesEntity.ItemInfo info, boolean increased) {
        if(info == null) {
            return;
        }
        String id = info.getId();
        // While the pop-up is open, the first list entry with the same id is unchecked and its row
        // refreshed, with the info passed as the payload.
        if(!carpopCollapsed) {//购物车弹窗打开时,同步取消列表中的勾选
            for(int i=0; i<groupedItems.size(); i++) {
                MeetingAttendeesEntity.ItemInfo itemInfo = groupedItems.get(i).info;
                if(itemInfo != null && itemInfo.getId().equals(id)) {
                    itemInfo.setChecked(false);
                    mLrv.getSecondaryAdapter().notifyItemChanged(i, itemInfo);
                    break;
                }
            }
        }
        if(!increased) {
            //从购物车适配器中删除item
            int index = -1;
            for(int i=0; i<selectedItems.size(); i++) {
                String selectedId = selectedItems.get(i).getId();
                if(selectedId.equals(id)) {
                    index = i;
                    break;
                }
            }
            if(index >= 0) {
                selectedItems.remove(index);
                cartAdapter.notifyItemRemoved(index);
                // Rows after the removed one move up one place, so they are rebound from the new
                // index to the end.
                cartAdapter.notifyItemRangeChanged(index, selectedItems.size() - index);
            }
        } else {
            // Appends at the end with no id check, which keeps the cart in selection order.
            selectedItems.add(info);
            cartAdapter.notifyItemInserted(selectedItems.size() - 1);
        }

        selectedCount = selectedItems.size();
        // Removing the last entry forces the pop-up closed and hides the bottom bar.
        if(selectedCount == 0) {
            carpopCollapsed = true;
            mShopCarContainer.setVisibility(View.GONE);
            toggleCarpop();
        } else {
            //设置购物车label的数量
            mTvCarTotal.setText("已选择(" + selectedCount +")");
            mShopCarContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Same guard as the action bar's back button, so unsaved selections are not lost without
        // confirmation.
        if(selectedCount > 0) {
            showConfirmDialog("还未提交,确定返回?");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirm dismisses the dialog and finishes without calling setResult, so the caller gets the
     * default cancelled result. Cancel only dismisses it.
     */
    private void showConfirmDialog(String content) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.setTitle("");
        dialog.setContent(content);
        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");
        dialog.show();
        dialog.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog simpleAlertDialog) {
                dialog.dismiss();
            }
        });

        dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog simpleAlertDialog) {
                dialog.dismiss();
                finish();
            }
        });
    }
}
