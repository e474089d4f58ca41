package com.obletia.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.FoodEntity;

/**
 * The minus / count / plus control of one food on the menu and in the cart. It changes the food's selectCount
 * and tells the cart listener; minus and the count show only while the count is above zero.
 */
public class AddWidget extends LinearLayout {

    public interface CartListener {
        void onSubClick(FoodEntity.ItemInfo bean);

        void onAddClick(View view, FoodEntity.ItemInfo bean);
    }

    private final TextView sub;
    private final TextView count;
    private final TextView add;
    private CartListener listener;
    private FoodEntity.ItemInfo info;

    public AddWidget(Context context) {
        this(context, null);
    }

    public AddWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.layout_add_widget, this);
        sub = findViewById(R.id.tv_add_widget_sub);
        count = findViewById(R.id.tv_add_widget_count);
        add = findViewById(R.id.tv_add_widget_add);
        // Minus acts only above zero, so selectCount never goes negative. The listener is told
        // after the row is redrawn, so it sees the new count.
        sub.setOnClickListener(v -> {
            if (info != null && info.getSelectCount() > 0) {
                info.setSelectCount(info.getSelectCount() - 1);
                show();
                listener.onSubClick(info);
            }
        });
        // The widget sets no upper limit. The clicked view goes to the listener along with the
        // food.
        add.setOnClickListener(v -> {
            if (info != null) {
                info.setSelectCount(info.getSelectCount() + 1);
                show();
                listener.onAddClick(v, info);
            }
        });
    }

    /** Binds a food of the menu list. */
    public void setData(CartListener listener, FoodEntity.ItemInfo info) {
        this.listener = listener;
        this.info = info;
        show();
    }

    /** Binds a food of the cart popup; the counts are the same objects as the menu's, so both stay in step. */
    public void setCartData(CartListener listener, FoodEntity.ItemInfo info, boolean inMenu) {
        setData(listener, info);
    }

    /**
     * Needs info to be bound. INVISIBLE rather than GONE keeps the space, so plus does not shift
     * when the count reaches zero.
     */
    private void show() {
        int n = info.getSelectCount();
        count.setText(String.valueOf(n));
        sub.setVisibility(n > 0 ? VISIBLE : INVISIBLE);
        count.setVisibility(n > 0 ? VISIBLE : INVISIBLE);
    }
}
