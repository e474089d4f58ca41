/*
 * Shows a white vertical list with one tappable row per entry of STATUSES. Tapping a row passes
 * that row's code and label to the callback and then closes the popup. Every close, whether from a
 * row tap or from a touch outside, also calls callback.onDismiss, so after a tap onSelected always
 * comes before onDismiss. PopupRows holds the row style and window settings, so other list popups
 * can look the same.
 */
package com.obletia.doctor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down of the members list: filter by opening status (all, opened, waiting, expired,
 * refused). The codes are those of the member's status field; "-1" is all.
 */
public class StatusPopupWindow extends PopupWindow {

    /** Told of the chosen status (value = code, text = label) and when the popup closes. */
    public interface StatusCallback {
        void onDismiss();

        void onSelected(String value, String text);
    }

    /**
     * Pairs of {code, label}, shown in this order; the code is what onSelected receives as value.
     */
    static final String[][] STATUSES = {{"-1", "全部"}, {"2", "已开通"}, {"1", "待开通"}, {"4", "已过期"}, {"3", "已拒绝"}};

    public StatusPopupWindow(Context context, final StatusCallback callback) {
        super(context);
        LinearLayout list = PopupRows.column(context);
        for (final String[] s : STATUSES) {
            TextView row = PopupRows.row(context, s[1]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is used without a null check, so the constructor needs a
                    // non-null one; dismiss() below then triggers onDismiss as well.
                    callback.onSelected(s[0], s[1]);
                    dismiss();
                }
            });
            list.addView(row);
        }
        PopupRows.setUp(this, list);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.onDismiss();
            }
        });
    }

    /** Rows and window settings shared by the members list popups. */
    static final class PopupRows {
        private PopupRows() {
        }

        static LinearLayout column(Context context) {
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(Color.WHITE);
            return list;
        }

        static TextView row(Context context, String text) {
            TextView row = new TextView(context);
            // 12 dp scaled to pixels; rows get 12 dp above and below and 24 dp at the sides.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad * 2, pad, pad * 2, pad);
            row.setText(text);
            // The size is in sp, as TextView.setTextSize takes it.
            row.setTextSize(15);
            row.setTextColor(0xff333333);
            return row;
        }

        static void setUp(PopupWindow window, View content) {
            window.setContentView(content);
            // The window spans the full width and is only as tall as its rows.
            window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable and outside-touchable, so the back key or a touch outside the rows closes
            // the window and runs the dismiss listener.
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.setBackgroundDrawable(new ColorDrawable(0x80000000));
        }
    }
}
