/*
 * Adds one row per group, in list order, through StatusPopupWindow.PopupRows. A tap reports that
 * group's value and text, then dismisses the popup, and the dismiss listener forwards each close
 * to callback.onDismiss.
 */
package com.obletia.doctor.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletia.doctor.entity.PopupGroupEntity;

import java.util.List;

/**
 * Drop-down of the members list: filter by member group.
 */
public class GroupPopupWindow extends PopupWindow {

    /** Told of the chosen group (value = group id, text = name) and when the popup closes. */
    public interface GroupCallback {
        void onDismiss();

        void onSelected(String value, String text);
    }

    public GroupPopupWindow(Context context, final GroupCallback callback, List<PopupGroupEntity> groups) {
        super(context);
        LinearLayout list = StatusPopupWindow.PopupRows.column(context);
        // groups must not be null, since iterating a null list throws NullPointerException. An
        // empty list gives a popup with no rows.
        for (final PopupGroupEntity g : groups) {
            TextView row = StatusPopupWindow.PopupRows.row(context, g.getText());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is reported before the popup is dismissed, so onSelected runs
                    // while the popup is still showing.
                    callback.onSelected(g.getValue(), g.getText());
                    dismiss();
                }
            });
            list.addView(row);
        }
        StatusPopupWindow.PopupRows.setUp(this, list);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.onDismiss();
            }
        });
    }
}
