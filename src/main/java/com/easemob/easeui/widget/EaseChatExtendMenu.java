package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The extend menu under the chat input (camera, gallery, video call ...): one item per registered title and icon;
 * a tap calls the item's listener with its id.
 */
public class EaseChatExtendMenu extends GridLayout {

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, android.view.View view);
    }

    public EaseChatExtendMenu(Context context) {
        this(context, null);
    }

    public EaseChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four items per row, so a fifth registered item starts a second row.
        setColumnCount(4);
    }

    /**
     * Items appear in registration order. Registering the same id twice adds two items.
     */
    public void registerMenuItem(int nameRes, int drawableRes, final int itemId, final EaseChatExtendMenuItemClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(nameRes);
        item.setTag(itemId);
        item.setGravity(Gravity.CENTER);
        item.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), drawableRes), null, null);
        item.setOnClickListener(v -> {
            // With a null listener, the item shows but does nothing when tapped.
            if (listener != null) {
                listener.onClick(itemId, v);
            }
        });
        addView(item);
    }
}
