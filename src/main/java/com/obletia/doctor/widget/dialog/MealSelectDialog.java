/*
 * Bottom sheet listing meal entries, each with a count. setData must be called before show,
 * because setUiBeforeShow reads batchMode and entities to style the title and build a fresh
 * SlimAdapter over the list. In batch mode the plus and minus buttons change each entry's count in
 * place. totalCount is shared across all rows and caps the whole order at 10. Confirm then sends
 * the positive counts to the listener as an id-to-count map. Outside batch mode the buttons are
 * hidden and confirm only closes the sheet.
 */
package com.obletia.doctor.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.obletia.doctor.R;
import com.obletia.doctor.entity.MealDialogEntity;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * 选餐弹窗
 */
public class MealSelectDialog extends BottomBaseDialog<MealSelectDialog> {

    private SlimAdapter adapter;
    private List<MealDialogEntity> entities = new ArrayList<>();
    private Context context;
    /**
     * Running sum of all entry counts. setData seeds it, and the plus, minus and clear handlers
     * keep it in step; the 10-portion limit is checked against this value.
     */
    private int totalCount;
    private TextView clearView;
    private MealSelectListener listener;
    private boolean batchMode;
    private MaxHeightRecyclerView recyclerView;
    private String title;
    private TextView confirmView;
    private TextView titleView;

    public MealSelectDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setOnMealSelectListener(MealSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only the list reference is stored, so count changes made in the sheet land on the caller's
     * entity objects. totalCount is taken as given, not recomputed, so it must equal the sum of
     * the entries' counts.
     */
    public void setData(List<MealDialogEntity> data, boolean batchMode, int totalCount) {
        this.entities = data;
        this.batchMode = batchMode;
        this.totalCount = totalCount;
        // 数据发生改变
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void setTitle(String title) {
        // Stored for setUiBeforeShow, and applied at once if the view already exists. Outside
        // batch mode, setUiBeforeShow replaces it with a fixed notice.
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(context, R.layout.layout_carpop, null);
        View container = inflate.findViewById(R.id.cl_carpop_container);
        container.setVisibility(View.VISIBLE);
        clearView = inflate.findViewById(R.id.tv_carpop_clear);
        recyclerView = inflate.findViewById(R.id.rv_carpop);
        confirmView = inflate.findViewById(R.id.tv_carpop_confirm);
        titleView = inflate.findViewById(R.id.tv_carpop_title);

        confirmView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // These are raw pixel values, since setPadding takes pixels.
        recyclerView.setPadding(32, 0, 32, 0);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        return inflate;
    }


    @Override
    public void setUiBeforeShow() {

        // Uses the views found in onCreateView, so this must run after it. Only batch mode shows
        // the caller's title and the clear button.
        if (batchMode) {
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
            titleView.setTextSize(16);
            clearView.setVisibility(View.VISIBLE);
        } else {
            clearView.setVisibility(View.GONE);
            titleView.setText("批量报餐不支持修改");
            titleView.setGravity(Gravity.LEFT);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.gray_btn_bg_pressed_color));
            titleView.setTextSize(12);
        }

        //设置RecycleView
        adapter = SlimAdapter.create()
                .register(R.layout.item_order_meal_single, new SlimInjector<MealDialogEntity>() {
                    @Override
                    public void onInject(final MealDialogEntity entity, IViewInjector injector) {
                        // 服务对应的报餐id
                        String id = entity.getId();
                        // Found once per row bind, so the click handlers below can update the
                        // shown count directly without a rebind.
                        TextView numView = injector.findViewById(R.id.tv_item_order_meal_single_num);
                        injector.text(R.id.tv_item_order_meal_single_title, entity.getTypeName())
                                .text(R.id.tv_item_order_meal_single_num, entity.getNum() + "")
                                // 编辑状态时操作按钮可见
                                .visibility(R.id.iv_item_order_meal_single_minus, batchMode ? View.VISIBLE : View.GONE)
                                .visibility(R.id.iv_item_order_meal_single_add, batchMode ? View.VISIBLE : View.GONE)
                                .clicked(R.id.iv_item_order_meal_single_minus, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        int num = entity.getNum();
                                        // The floor is per row: a row at 0 ignores minus, so
                                        // totalCount never drops for a row that holds nothing.
                                        if (num == 0) return;
                                        num--;
                                        totalCount--;
                                        entity.setNum(num);
                                        numView.setText(String.valueOf(num));
                                    }
                                }).clicked(R.id.iv_item_order_meal_single_add, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int num = entity.getNum();
                                // The limit is on totalCount, not on this row. With totalCount at
                                // 9, one add on any row makes 10. The next add on any row shows
                                // the toast and changes nothing.
                                if (totalCount >= 10) {
                                    ToastUtils.show(context.getApplicationContext(), "一人最多可报10份");
                                    return;
                                }
                                num++;
                                totalCount++;
                                entity.setNum(num);
                                numView.setText(String.valueOf(num));
                            }
                        });
                    }
                }).attachTo(recyclerView)
                .updateData(entities);

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets every entry and totalCount to zero together, then rebinds all rows so each
                // number view shows 0.
                for (MealDialogEntity entity : entities) {
                    entity.setNum(0);
                }
                totalCount = 0;
                adapter.notifyDataSetChanged();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside batch mode nothing is collected; the sheet just closes.
                if (!batchMode) {
                    // 多人报餐
                    dismiss();
                    return;
                }
                if (listener != null) {
                    // Only entries with a positive count are added, keyed by id. Entries that
                    // share an id overwrite each other, and the later count wins.
                    Map<String, Integer> map = new HashMap<>();
                    for (MealDialogEntity entity : entities) {
                        if (entity.getNum() > 0) {
                            map.put(entity.getId(), entity.getNum());
                        }
                    }

                    // The sheet is dismissed before the callback runs. With an empty map it stays
                    // open and a toast asks for a selection.
                    if (map.size() > 0) {
                        dismiss();
                        listener.onMealSelected(map);
                    } else {
                        ToastUtils.show(context.getApplicationContext(), "请选餐后再提交");
                    }

                } else {
                    // With no listener set, confirm just closes the sheet, and the counts remain
                    // only on the entity objects.
                    dismiss();
                }
            }
        });

    }

    public interface MealSelectListener {
        void onMealSelected(Map<String, Integer> map);
    }
}
