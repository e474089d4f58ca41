/*
 * Runs a food-ordering screen for one user, identified by the "userId" intent extra. It loads the
 * menu for the current organization and flattens each category into a header followed by its
 * items. The menu is shown in a linked category/item list, with one cart listener behind every
 * add/remove widget. Each change goes through updateCart, which rebuilds the selected-item list,
 * the total count and price, and the bottom cart bar; the pop-up cart list shares that same list.
 * Committing turns each selection into an id/count pair, posts the JSON and then resets the cart.
 * initContent must bind views and build shared state before loadFoodList runs.
 */
package com.obletia.doctor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obletia.doctor.ui.UrlConstants;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.AllFoodEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.CarJsonEntity;
import com.obletia.doctor.entity.FoodEntity;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.DensityUtils;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.AddWidget;
import com.obletia.doctor.view.MaxHeightRecyclerView;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.kunminx.linkage.LinkageRecyclerView;
import com.kunminx.linkage.bean.BaseGroupedItem;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import config.PrimaryAdapterConfig;
import config.PrimaryAdapterConfigDefaults;
import config.SecondaryAdapterConfig;
import config.SecondaryAdapterConfigDefaults;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import app.holder.CompactViewHolder;
import app.holder.ItemViewHolder;
import app.holder.LightViewHolder;
import app.holder.StandardViewHolder;

public class MenuActivity extends BaseActivity implements AddWidget.CartListener {

    /**
     * Static because the static SecondaryItemProvider cannot reach instance fields; both it and
     * the pop-up cart adapter read it. It stays null until initContent builds it, so no row may
     * bind before then.
     */
    private static RequestOptions glideOptions;
    /**
     * Mirrors the last total computed by updateCart, and resetCart sets it back to 0. The cart-bar
     * click, commit and both back paths check it against zero.
     */
    private int cartCount;//购物车已选择物品的总数量
    /**
     * Window coordinates the add-to-cart ball flies to, computed once in the first global layout
     * pass. It is null until then, and animateAddToCart reads it without a check.
     */
    private int[] cartLocation;
    /**
     * Set when the pop-up starts opening and cleared when the slide-in stops; closing clears it at
     * once.
     */
    private boolean popupAnimating;//控制购物车弹出/收起过程中，不能重复点击
    private SlimAdapter slimAdapter;
    @BindView(R.id.lrv_menu)
    LinkageRecyclerView mLrvMenu;
    @BindView(R.id.cl_root)
    ConstraintLayout mRootView;
    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.tv_car_total)
    TextView mTvCarTotal;
    @BindView(R.id.tv_car_right_price2)
    TextView mTvCarPrice;
    @BindView(R.id.tv_car_commit)
    TextView mTvCarCommit;
    @BindView(R.id.iv_car_arrow)
    ImageView mCarArrow;
    @BindView(R.id.cl_bottom)
    ConstraintLayout mShopCarContainer;
    @BindView(R.id.tv_empty_hint)
    TextView mTvEmpty;

    @BindView(R.id.blackview)
    View mBlackview;
    @BindView(R.id.cl_carpop_container)
    ConstraintLayout mClCarpopContainer;
    @BindView(R.id.tv_carpop_clear)
    TextView mTvCarpopClear;
    @BindView(R.id.rv_carpop)
    MaxHeightRecyclerView mRvCarpop;

    private String userId;
    private PrimaryItemProvider primaryProvider;
    private SecondaryItemProvider secondaryProvider;
    private Gson gson;

    /**
     * Flat list of category headers and items passed to the linked list; loadFoodList only appends
     * to it.
     */
    private List<FoodEntity> foodList = new ArrayList();
    /**
     * Items with a nonzero count, in the order they were first added; the pop-up adapter shows
     * this very list instance.
     */
    private ArrayList<FoodEntity.ItemInfo> selectedItems = new ArrayList<>();
    /**
     * Desired pop-up state; callers set it first and then call toggleCartPopup, which acts on it.
     */
    private boolean cartCollapsed = true;

    /**
     * Tapping the cart bar toggles the pop-up but is ignored while it is opening or the cart is
     * empty. Commit does nothing on an empty cart. Clear asks for confirmation first.
     */
    @OnClick({R.id.cl_bottom, R.id.tv_car_commit, R.id.tv_carpop_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_bottom:
                if (popupAnimating) {
                    return;
                }
                if (cartCount == 0) {
                    return;
                }

                // Flipped before toggleCartPopup because that method reads the field to decide
                // between opening and closing.
                cartCollapsed = !cartCollapsed;
                toggleCartPopup();
                break;
            case R.id.tv_car_commit: {
                if (cartCount == 0) {
                    return;
                }
                // Only id and chosen count are sent. For example, two of item A and one of item B
                // become two CarJsonEntity objects, serialized by Gson into a JSON array with two
                // elements.
                ArrayList<CarJsonEntity> carJsonEntities = new ArrayList<>();
                for (FoodEntity.ItemInfo item : selectedItems) {
                    carJsonEntities.add(new CarJsonEntity(item.getId(), item.getSelectCount()));
                }
                String s = gson.toJson(carJsonEntities);
                LogUtils2.debug("提交详情", s);
                submitOrder(s);
            }
            break;
            case R.id.tv_carpop_clear:
                // Type 1 makes the dialog's confirm button clear the cart rather than leave the
                // screen.
                showConfirmDialog(1, "确定要清空购物车吗?");
                break;
        }
    }

    /**
     * Empties the selection and refreshes the pop-up list, collapses and hides the cart bar, then
     * zeroes the count on every item in the menu. The menu list is redrawn last so its widgets
     * show the zeroed counts.
     */
    private void resetCart() {
        selectedItems.clear();
        slimAdapter.notifyDataSetChanged();

        cartCount = 0;
        // Setting collapsed before toggling makes toggleCartPopup hide the pop-up and dim layer
        // and turn the arrow back.
        cartCollapsed = true;
        toggleCartPopup();
        mShopCarContainer.setVisibility(View.GONE);

        for (int i = 0; i < foodList.size(); i++) {
            Object o = foodList.get(i);
            if (o != null && o instanceof FoodEntity) {
                FoodEntity entity = (FoodEntity) o;
                // Header entries carry no item info, so only item entries are reset.
                if (!entity.isHeader) {
                    entity.info.setSelectCount(0);
                }
            }
        }
        mLrvMenu.getSecondaryAdapter().notifyDataSetChanged();

    }

    /**
     * Shows a confirm/cancel dialog. On confirm, type 1 clears the cart and any other type
     * finishes the activity. Cancel only dismisses the dialog.
     */
    private void showConfirmDialog(int type, String content) {
        SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(this);
        simpleAlertDialog.setTitle("");
        simpleAlertDialog.setContent(content);
        simpleAlertDialog.setCancelText("取消");
        simpleAlertDialog.setConfirmText("确定");
        simpleAlertDialog.show();
        simpleAlertDialog.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog dialog) {
                simpleAlertDialog.dismiss();
            }
        });
        simpleAlertDialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog dialog) {
                simpleAlertDialog.dismiss();
                if (type == 1) {//清空购物车
                    resetCart();
                } else {//返回
                    finish();
                }
            }
        });
    }

    /**
     * Posts the order with the operator id and organization from the application, the user id from
     * the intent, the current time and the detail JSON. The loading dialog is dismissed on both
     * the error path and the response path.
     */
    private void submitOrder(String detail) {
        LoadingDialog.show(this, true, false, "2");
        OkHttpUtils
                .post()
                .url(UrlConstants.SUBMIT_MENU_ORDER)
                .addParams("orderManId", KYunHealthApplication.getInstance().getId())
                .addParams("vipUserId", userId)
                .addParams("orgId", KYunHealthApplication.getInstance().getOrgId())
                .addParams("reportDate", DateUtil.getNowDateTime())
                .addParams("detail", detail)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.debug("点餐结果:", response);
                        LoadingDialog.dismiss();
                        BasicEntity<Object> entity = new Gson().fromJson(response, new TypeToken<BasicEntity<Object>>() {
                        }.getType());
                        if (entity == null) {
                            ToastUtils.show(getApplicationContext(), R.string.default_toast_server_back_error);
                        } else {
                            // On success the server's data is shown as a message, the cart is
                            // reset so a return to this screen starts empty, and the success
                            // screen opens with type "1". Any other status shows the server's
                            // error message.
                            if ("success".equals(entity.getStatus())) {
                                ToastUtils.show(getApplicationContext(), (String) entity.getData());
                                resetCart();
                                Intent intent = new Intent(MenuActivity.this, MenuSuccessActivity.class);
                                intent.putExtra("type", "1");
                                startActivity(intent);
                            } else {
                                ToastUtils.show(getApplicationContext(), entity.getErrorMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Requests the organization's menu and, on success, builds foodList and hands it to the linked
     * list together with both providers. Gson and the providers must already exist, which
     * initContent ensures by running initViews first.
     */
    private void loadFoodList() {
        LoadingDialog.show(this, true, false, "1");
        OkHttpUtils
                .post()
                .url(UrlConstants.MENU_FOOD_LIST)
                .addParams("orgId", KYunHealthApplication.getInstance().getOrgId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.debug("点餐列表:", response);
                        LoadingDialog.dismiss();
                        BasicEntity<List<AllFoodEntity>> entity = gson.fromJson(response, new TypeToken<BasicEntity<List<AllFoodEntity>>>() {
                        }.getType());
                        if (entity == null) {
                            ToastUtils.show(getApplicationContext(), R.string.default_toast_server_back_error);
                            return;
                        }
                        if ("success".equals(entity.getStatus())) {
                            List<AllFoodEntity> data = entity.getData();
                            if (data != null && data.size() > 0) {
                                // Flattens the groups. For example, category "Soup" with items X
                                // and Y becomes [header "Soup", X, Y], and X and Y get "Soup" as
                                // both group and title, so every item carries the name of the
                                // category it sits under.
                                for (AllFoodEntity food : data) {
                                    String text = food.getText();
                                    foodList.add(new FoodEntity(true, text));
                                    List<FoodEntity.ItemInfo> children = food.getChildren();
                                    for (FoodEntity.ItemInfo info : children) {
                                        info.setGroup(text);
                                        info.setTitle(text);
                                        foodList.add(new FoodEntity(info));
                                    }
                                }
                                mTvEmpty.setVisibility(View.GONE);
                                mLrvMenu.setVisibility(View.VISIBLE);
                                mLrvMenu.init(foodList, primaryProvider, secondaryProvider);
                            } else {
                                mTvEmpty.setVisibility(View.VISIBLE);
                                mLrvMenu.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtils.show(getApplicationContext(), entity.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * Builds the pop-up cart list over selectedItems, using the same row layout as the menu items.
     * Every row's widget reports back to this activity as its cart listener.
     */
    private void setupCartList() {
        //填充购物车item
        mTvCarpopClear.setVisibility(View.VISIBLE);
        mRvCarpop.setLayoutManager(new LinearLayoutManager(this));
        slimAdapter = SlimAdapter.create()
                .register(R.layout.item_menu_secondary, new SlimInjector<FoodEntity.ItemInfo>() {
                    @Override
                    public void onInject(FoodEntity.ItemInfo data, IViewInjector injector) {
                        AddWidget addWidget = injector.findViewById(R.id.addwidget);
                        injector.text(R.id.tv_goods_price, data.getFoodPrice() + "")
                                .text(R.id.tv_goods_name, data.getFoodName())
                                .text(R.id.tv_goods_detail, data.getTabooCrowd());
                        ImageLoader.loadImageWithOptions(mContext, data.getFoodPicture(), (ImageView) injector.findViewById(R.id.iv_goods_img), glideOptions);
                        addWidget.setCartData(MenuActivity.this, data, false);
                    }
                })
                .attachTo(mRvCarpop)
                .updateData(selectedItems);
        // Any touch on the dim layer closes the pop-up, and returning true consumes the touch so
        // views beneath it do not receive it.
        mBlackview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cartCollapsed = true;
                toggleCartPopup();
                return true;
            }
        });
    }

    /**
     * Closing turns the arrow back over 200 ms and hides the pop-up and dim layer at once. Opening
     * turns the arrow to 180°, shows both views, then slides the container up from the bottom over
     * 300 ms while fading the dim layer from 0.5 to full alpha. The animating flag is cleared only
     * when that animation stops.
     */
    private void toggleCartPopup() {
        //设置并开启弹出/收起动画
        if (cartCollapsed) {
            popupAnimating = false;
            ViewAnimator.animate(mCarArrow)
                    .rotation(0)
                    .duration(200)
                    .start();
            mBlackview.setVisibility(View.GONE);
            mClCarpopContainer.setVisibility(View.GONE);
        } else {
            popupAnimating = true;
            ViewAnimator.animate(mCarArrow)
                    .rotation(180)
                    .duration(200)
                    .start();
            mBlackview.setVisibility(View.VISIBLE);
            mClCarpopContainer.setVisibility(View.VISIBLE);
            ViewAnimator.animate(mClCarpopContainer)
                    .slideBottom()
                    .duration(300)
                    .andAnimate(mBlackview)
                    .alpha(0.5f, 1)
                    .duration(300)
                    .accelerate()
                    .onStop(new com.github.florent37.viewanimator.AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            popupAnimating = false;
                        }
                    })
                    .start();
        }
    }

    /**
     * Adds a temporary red ball labelled "1", sized like the tapped view, and moves it along a
     * quadratic curve into the cart. For example, with the view at (600, 1200) and cartLocation
     * (80, 1700), it starts at (600, 1100), bends toward (80, 1000) and ends at (80, 1700). The
     * ball is removed from the root when the 350 ms animation stops. The first layout pass must
     * have set cartLocation before this runs.
     */
    public void animateAddToCart(View mAddView, Context context) {
        //保存商品view的坐标
        int[] loc = new int[2];
        mAddView.getLocationInWindow(loc);
        Path path = new Path();
        //起点
        path.moveTo(loc[0], loc[1] - 100);
        path.quadTo(cartLocation[0], loc[1] - 200, cartLocation[0], cartLocation[1]);
        //创建伪动画小球
        TextView anim = new TextView(context);
        anim.setBackgroundResource(R.drawable.ova_red);
        anim.setText("1");
        // A high elevation draws the ball above the other children of the root layout.
        anim.setElevation(100);
        anim.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        anim.setTextColor(Color.WHITE);
        anim.setGravity(Gravity.CENTER);
        //自适应商品view大小
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(mAddView.getWidth(), mAddView.getHeight());
        mRootView.addView(anim, layoutParams);

        ViewAnimator.animate(anim)
                .path(path) //设置路径
                .accelerate()
                .duration(350) //动画时长
                .onStop(new com.github.florent37.viewanimator.AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        mRootView.removeView(anim);
                    }
                })
                .start();
    }

    /**
     * Recomputes the whole cart from selectedItems each time a count changes. An existing entry is
     * replaced by the changed item, or marked for removal when its count is zero. A new item with
     * a positive count is appended and added to the totals. For example, with A at price 12.5 and
     * count 2, adding B at price 8 with count 1 gives a count of 3 and a total of 33. BigDecimal
     * keeps the price sum free of floating-point drift.
     */
    public void updateCart(FoodEntity.ItemInfo changed) {
        if (changed == null) {
            return;
        }
        BigDecimal totalPrice = new BigDecimal("0.0");
        boolean isExist = false;
        int removeIndex = -1;
        int addCount = 0;
        // While the pop-up is open, changes can come from its rows, so the menu list is redrawn to
        // keep its widgets in step.
        if (!cartCollapsed) {
            mLrvMenu.getSecondaryAdapter().notifyDataSetChanged();
        }
        for (int i = 0; i < selectedItems.size(); i++) {
            FoodEntity.ItemInfo item = selectedItems.get(i);
            if (item.getId().equals(changed.getId())) {
                isExist = true;
                if (changed.getSelectCount() == 0) {
                    removeIndex = i;
                } else {
                    selectedItems.set(i, changed);
                }
            }
            //叠加购物车中所有商品价格
            addCount += item.getSelectCount();
            totalPrice = totalPrice.add(BigDecimal.valueOf(item.getFoodPrice()).multiply(BigDecimal.valueOf(item.getSelectCount())));
        }
        // Removal happens after the loop so the indices stay valid while iterating. The range
        // change rebinds the rows that shifted up.
        if (removeIndex >= 0) {
            selectedItems.remove(removeIndex);
            slimAdapter.notifyItemRemoved(removeIndex);
            slimAdapter.notifyItemRangeChanged(removeIndex, selectedItems.size() - removeIndex);
        } else if (!isExist && changed.getSelectCount() > 0) {
            selectedItems.add(changed);
            slimAdapter.notifyItemInserted(selectedItems.size() - 1);
            totalPrice = totalPrice.add(BigDecimal.valueOf(changed.getFoodPrice()).multiply(BigDecimal.valueOf(changed.getSelectCount())));
            addCount += changed.getSelectCount();
        }
        cartCount = addCount;
        mTvCarTotal.setText(String.valueOf(addCount));
        mTvCarPrice.setText(String.valueOf(totalPrice));
        // An empty cart collapses the pop-up and hides the bar, so the bar only shows with at
        // least one item.
        if (addCount == 0) {
            cartCollapsed = true;
            mShopCarContainer.setVisibility(View.GONE);
            toggleCartPopup();
        } else {
            mShopCarContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSubClick(FoodEntity.ItemInfo bean) {
        updateCart(bean);
    }

    @Override
    public void onAddClick(View view, FoodEntity.ItemInfo bean) {
        updateCart(bean);
        animateAddToCart(view, mContext);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        if (cartCount > 0) {
            showConfirmDialog(2, "您的餐品还未提交,\n确定返回?");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.activity_menu);
        ButterKnife.bind(this);
        glideOptions = new RequestOptions()
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(10));
        userId = getIntent().getStringExtra("userId");
        initViews();
        loadFoodList();
    }

    @Override
    protected void initViews() {
        gson = new Gson();
        mActionbar.setTitle("点餐");
        // The action bar's back button follows the same confirm-before-leaving rule as the system
        // back key.
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                if (cartCount > 0) {
                    showConfirmDialog(2, "您的餐品还未提交,\n确定返回?");
                } else {
                    finish();
                }
            }

            @Override
            public int getIconRes() {
                return -1;
            }
        });
        // Opens the order history screen for the same user.
        mActionbar.setViewPlusTwoAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(MenuActivity.this, MenuRecordActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }

            @Override
            public int getIconRes() {
                return R.mipmap.order_btn_history;
            }
        });
        primaryProvider = new PrimaryItemProvider();
        secondaryProvider = new SecondaryItemProvider();
        mLrvMenu.setRvPrimaryBackground(ContextCompat.getColor(getApplicationContext(), R.color.ky_color_f1f1f1));
        mLrvMenu.setRvSecondaryBackground(ContextCompat.getColor(getApplicationContext(), R.color.ky_color_f1f1f1));
        // Runs once after the first layout, when the total badge has a size. The target x is the
        // badge centre minus 10 dp and the target y is one badge height above its top. The bar is
        // then hidden, so it is laid out visible once only to be measured and stays hidden until
        // updateCart finds items.
        mTvCarTotal.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cartLocation = new int[2];
                mTvCarTotal.getLocationInWindow(cartLocation);
                cartLocation[0] = cartLocation[0] + mTvCarTotal.getWidth() / 2 - DensityUtils.dp2px(getApplicationContext(), 10);
                cartLocation[1] = cartLocation[1] - mTvCarTotal.getHeight();
                mTvCarTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mShopCarContainer.setVisibility(View.GONE);
            }
        });
        setupCartList();
    }

    /**
     * Binds category rows in the left-hand list. The context used for colors is whatever
     * setContext last received, and it must arrive before any row binds.
     */
    private static class PrimaryItemProvider implements PrimaryAdapterConfig {

        private Context context;

        @Override
        public void setContext(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, boolean isSelected, String data) {
            TextView firstView = (TextView) holder.getFirstView();
            firstView.setText(data);
            // The selected category gets a white background, theme-colored text and a marquee, and
            // takes focus so the marquee can run. Other categories get a grey background, dark
            // text and an end ellipsis.
            firstView.setBackgroundColor(isSelected ? ContextCompat.getColor(context, R.color.default_white) :
                    ContextCompat.getColor(context, R.color.ky_color_f1f1f1));
            firstView.setTextColor(isSelected ? ContextCompat.getColor(context, R.color.ky_theme_color) :
                    ContextCompat.getColor(context, R.color.color_333333));
            firstView.setEllipsize(isSelected ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
            firstView.setFocusable(isSelected);
            firstView.setFocusableInTouchMode(isSelected);
            firstView.setMarqueeRepeatLimit(isSelected ? 2 : -1);
        }

        @Override
        public void onItemClick(ItemViewHolder holder, View view, String data) {
            // Delegates the click to the library's default handling.
            PrimaryAdapterConfigDefaults.onItemClick(this, holder, view, data);
        }

        @Override
        public int getRootViewId() {
            return R.id.ll_item_menu_primary;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_menu_primary;
        }

        @Override
        public int getGroupTitleViewId() {
            return R.id.tv_item_menu_primary;
        }
    }

    /**
     * Binds item and header rows in the right-hand list. Each item widget is wired to the activity
     * as its cart listener.
     */
    private static class SecondaryItemProvider implements SecondaryAdapterConfig<FoodEntity.ItemInfo> {

        private Context context;
        private AddWidget.CartListener listener;

        @Override
        public void onBindFooterViewHolder(LightViewHolder holder, BaseGroupedItem<FoodEntity.ItemInfo> item) {
        }

        @Override
        public void onBindViewHolder(StandardViewHolder holder, BaseGroupedItem<FoodEntity.ItemInfo> item) {
            ImageView image = holder.findView(R.id.iv_goods_img);
            TextView name = holder.findView(R.id.tv_goods_name);
            TextView detail = holder.findView(R.id.tv_goods_detail);
            TextView price = holder.findView(R.id.tv_goods_price);
            AddWidget addWidget = holder.findView(R.id.addwidget);
            // A failure while binding one row is printed and skipped, leaving that row partly
            // filled rather than crashing the list.
            try {
                FoodEntity.ItemInfo itemInfo = item.info;
                ImageLoader.loadImageWithOptions(context, itemInfo.getFoodPicture(), image, glideOptions);
                name.setText(itemInfo.getFoodName());
                price.setText("¥ " + itemInfo.getFoodPrice());
                detail.setText(itemInfo.getTabooCrowd());
                addWidget.setData(listener, itemInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBindHeaderViewHolder(CompactViewHolder holder, BaseGroupedItem<FoodEntity.ItemInfo> item) {
            TextView textView = holder.findView(getHeaderTextViewId());
            textView.setText(item.header);
        }

        /**
         * The context must be the MenuActivity itself; the cast supplies the cart listener that
         * every item widget reports to.
         */
        @Override
        public void setContext(Context context) {
            this.context = context;
            this.listener = (MenuActivity) context;
        }

        @Override
        public int getHeaderTextViewId() {
            return R.id.secondary_header;
        }

        @Override
        public int getSpanCount() {
            return SecondaryAdapterConfigDefaults.getSpanCount(this);
        }

        @Override
        public int getFooterLayoutId() {
            return R.layout.layout_menu_secondary_footer;
        }

        @Override
        public int getGridLayoutId() {
            return SecondaryAdapterConfigDefaults.getGridLayoutId(this);
        }

        @Override
        public int getHeaderLayoutId() {
            return R.layout.layout_menu_secondary_header;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_menu_secondary;
        }
    }
}
