/*
 * Shows a list of staff meal entries, each with a building name, a floor and a diner count, plus a
 * confirm button that closes the dialog and then calls the OnSureListener. The list can be
 * supplied before or after the view exists. setMeals stores it and pushes it to the adapter once
 * setUiBeforeShow has created one, and setUiBeforeShow binds whatever list is stored at that
 * moment. The clear and cancel buttons only close the dialog.
 */
package com.obletia.doctor.widget.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.StaffMealEntity;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class StaffMealDialog extends com.flyco.dialog.widget.base.BaseDialog<StaffMealDialog> {

    private Context context;
    private OnSureListener listener;
    private RecyclerView recyclerView;

    /**
     * Starts empty, so showing the dialog without calling setMeals displays an empty list.
     */
    private List<StaffMealEntity> meals = new ArrayList<>();
    private SlimAdapter adapter;

    public StaffMealDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateView() {
        widthScale(0.86f);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        View inflate = View.inflate(context, R.layout.layout_staff_meal_dialog, null);
        inflate.findViewById(R.id.tv_staff_meal_dialog_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView = inflate.findViewById(R.id.rv_staff_meal_dialog);

        inflate.findViewById(R.id.tv_staff_meal_dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then notifies the listener if one is set; nothing is passed back.
                dismiss();
                if (listener != null) {
                    listener.onSure();
                }
            }
        });

        inflate.findViewById(R.id.tv_staff_meal_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Vertical list with a divider line between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

        return inflate;
    }

    @Override
    public void setUiBeforeShow() {
        // Each row shows the building name as it is; the floor and the diner count are shown with
        // fixed label text around them.
        adapter = SlimAdapter.create().register(R.layout.item_meal_success, new SlimInjector<StaffMealEntity>() {
            @Override
            public void onInject(StaffMealEntity data, IViewInjector injector) {
                injector.text(R.id.tv_item_meal_success_building, data.getBuildingName())
                        .text(R.id.tv_item_meal_success_floor, data.getFloorNum() + "层")
                        .text(R.id.tv_item_meal_success_num, "就餐人数：" + data.getMealNum());
            }
        }).attachTo(recyclerView).updateData(meals);
    }

    public void setListener(OnSureListener listener) {
        this.listener = listener;
    }

    public void setMeals(List<StaffMealEntity> meals) {
        // Before setUiBeforeShow runs, the list is only stored; after that, the adapter is
        // refreshed at once.
        this.meals = meals;
        if (adapter != null) {
            adapter.updateData(meals);
        }
    }

    public interface OnSureListener {
        void onSure();
    }

}
