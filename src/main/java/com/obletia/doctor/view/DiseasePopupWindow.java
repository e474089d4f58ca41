/*
 * Lays out a horizontal popup with a list of kinds on the left and an option column on the right,
 * and fills the column with the groups under type 1 at first. Tapping a kind highlights it through
 * the adapter and refills the column from groups or diseases. Tapping an option reports type,
 * value and text to the callback, then dismisses the popup, whose dismiss listener forwards each
 * close to callback.onDismiss.
 */
package com.obletia.doctor.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletia.doctor.adapter.PopupLeftAdapter;
import com.obletia.doctor.entity.PopupGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of the members list: on the left the choice of kind (by group, by disease), on the
 * right its options. A chosen group comes back as type 1, a chosen disease type as type 2.
 */
public class DiseasePopupWindow extends PopupWindow {

    /** Told of the choice (type 1 group / 2 disease, its value and text) and when the popup closes. */
    public interface DiseaseCallback {
        void onDismiss();

        void onSelected(int type, String value, String text);
    }

    public DiseasePopupWindow(Context context, final DiseaseCallback callback, final List<PopupGroupEntity> groups,
                              final List<PopupGroupEntity> diseases) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setBackgroundColor(0xffffffff);

        // The kinds' values "1" and "2" match the types passed to fill, but the click handler
        // chooses by list position, not by these values.
        final List<PopupGroupEntity> kinds = new ArrayList<>();
        kinds.add(new PopupGroupEntity("团体", "1"));
        kinds.add(new PopupGroupEntity("疾病", "2"));
        ListView left = new ListView(context);
        final PopupLeftAdapter leftAdapter = new PopupLeftAdapter(context, kinds);
        left.setAdapter(leftAdapter);
        final LinearLayout right = StatusPopupWindow.PopupRows.column(context);
        // With zero widths and weights 1 and 2, the left list gets one third of the width and the
        // option column two thirds.
        content.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));

        final Context ctx = context;
        left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                leftAdapter.setSelectedIndex(position);
                leftAdapter.notifyDataSetChanged();
                // Position 0 shows groups as type 1; any other position shows diseases as type 2.
                fill(ctx, right, position == 0 ? 1 : 2, position == 0 ? groups : diseases, callback);
            }
        });
        // The groups are shown before any kind is tapped, matching the first left entry.
        fill(context, right, 1, groups, callback);
        StatusPopupWindow.PopupRows.setUp(this, content);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.onDismiss();
            }
        });
    }

    private void fill(Context context, LinearLayout right, final int type, List<PopupGroupEntity> options,
                      final DiseaseCallback callback) {
        // Old rows are cleared first so switching kinds does not stack two lists. A null options
        // list leaves the column empty.
        right.removeAllViews();
        if (options == null) {
            return;
        }
        // Each row's listener captures its own entity and the fixed type, so a tap reports exactly
        // that option.
        for (final PopupGroupEntity o : options) {
            TextView row = StatusPopupWindow.PopupRows.row(context, o.getText());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onSelected(type, o.getValue(), o.getText());
                    dismiss();
                }
            });
            right.addView(row);
        }
    }
}
