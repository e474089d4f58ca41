/*
 * Builds a column of text rows with StatusPopupWindow.PopupRows and adds the service package entry
 * first only for permission "1". A tapped row dismisses the popup, then passes its type to the
 * callback. The dismiss listener passes each close of the popup, whatever caused it, on to
 * callback.onDismiss.
 */
package com.obletia.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The members list's "+" menu: open a service package (type -1, only for a doctor whose
 * openVipPermission is "1"), manage groups (type 1), push messages (type 2).
 */
public class AddMenuPopupWindow extends PopupWindow {

    /** Told of the chosen menu entry and when the menu closes. */
    public interface AddMenuCallback {
        void onSelected(int type);

        void onDismiss();
    }

    public AddMenuPopupWindow(Context context, String openVipPermission, final AddMenuCallback callback) {
        super(context);
        LinearLayout list = StatusPopupWindow.PopupRows.column(context);
        // TextUtils.equals handles null, so a null or any value other than "1" leaves the entry
        // out, giving a menu of 2 rows instead of 3.
        if (TextUtils.equals("1", openVipPermission)) {
            list.addView(entry(context, "开通会员", -1, callback));
        }
        list.addView(entry(context, "团体管理", 1, callback));
        list.addView(entry(context, "推送消息", 2, callback));
        StatusPopupWindow.PopupRows.setUp(this, list);
        // The width follows the longest entry instead of filling the screen.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.onDismiss();
            }
        });
    }

    private TextView entry(Context context, String text, final int type, final AddMenuCallback callback) {
        TextView row = StatusPopupWindow.PopupRows.row(context, text);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the callback runs, so a screen opened from onSelected
                // is not covered by the menu.
                dismiss();
                callback.onSelected(type);
            }
        });
        return row;
    }
}
