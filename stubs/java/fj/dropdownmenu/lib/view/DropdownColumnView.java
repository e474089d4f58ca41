package fj.dropdownmenu.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import fj.dropdownmenu.lib.concat.DropdownI;
import fj.dropdownmenu.lib.pojo.DropdownItemObject;
import fj.dropdownmenu.lib.utils.DropdownUtils;

/**
 * Stand-in for DropdownMenu's drop-down panel (fj.dropdownmenu.lib, not on Maven Central): one
 * list (single row) or two lists (double row: the right list shows the rows whose parentId is the
 * left row chosen). Hidden until its button is tapped; choosing a row closes it, writes the row's
 * value on the button and tells the listener.
 */
public class DropdownColumnView extends LinearLayout {

    private List<DropdownItemObject> singleRows = new ArrayList<>();
    private List<DropdownItemObject> doubleRows;
    private String singleSelected = "";
    private String doubleSelected = "";
    private DropdownButton button;
    private DropdownI.SingleRow singleRow;
    private DropdownI.DoubleRow doubleRow;
    private final List<DropdownItemObject> rightRows = new ArrayList<>();

    public DropdownColumnView(Context context) {
        this(context, null);
    }

    public DropdownColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);
    }

    public DropdownColumnView setSingleRowList(List<DropdownItemObject> list, String selectedId) {
        singleRows = list;
        singleSelected = selectedId;
        return this;
    }

    public DropdownColumnView setDoubleRowList(List<DropdownItemObject> list, String selectedId) {
        doubleRows = list;
        doubleSelected = selectedId;
        return this;
    }

    public DropdownColumnView setButton(DropdownButton dropdownButton) {
        button = dropdownButton;
        return this;
    }

    public DropdownColumnView setSingleRow(DropdownI.SingleRow listener) {
        singleRow = listener;
        return this;
    }

    public DropdownColumnView setDoubleRow(DropdownI.DoubleRow listener) {
        doubleRow = listener;
        return this;
    }

    /** Builds the lists and hooks the button; the panel stays closed, the button shows the preselected row. */
    public DropdownColumnView show() {
        removeAllViews();
        ListView left = list(singleRows, singleSelected);
        addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        final ListView right = doubleRows == null ? null : list(rightRows, doubleSelected);
        if (right != null) {
            addView(right, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            fillRight(right, singleSelected);
        }
        left.setOnItemClickListener((parent, view, position, id) -> {
            DropdownItemObject item = singleRows.get(position);
            singleSelected = item.id;
            if (right == null) {
                choose(item);
                if (singleRow != null) {
                    singleRow.onSingleChanged(item);
                }
            } else {
                fillRight(right, item.id);
                if (doubleRow != null) {
                    doubleRow.onDoubleSingleChanged(item);
                }
            }
        });
        if (right != null) {
            right.setOnItemClickListener((parent, view, position, id) -> {
                DropdownItemObject item = rightRows.get(position);
                doubleSelected = item.id;
                choose(item);
                if (doubleRow != null) {
                    doubleRow.onDoubleChanged(item);
                }
            });
        }
        // the preselected row's value is written on the button, as choosing it would
        DropdownItemObject chosen = null;
        for (DropdownItemObject row : singleRows) if (String.valueOf(singleSelected).equals(row.id)) chosen = row;
        for (DropdownItemObject row : rightRows) if (String.valueOf(doubleSelected).equals(row.id)) chosen = row;
        if (button != null && chosen != null) button.setText(chosen.value);
        if (button != null) {
            button.setOnClickListener(v -> {
                if (getVisibility() == VISIBLE) {
                    DropdownUtils.hide();
                } else {
                    setVisibility(VISIBLE);
                    DropdownUtils.opened(this);
                }
            });
        }
        return this;
    }

    private void choose(DropdownItemObject item) {
        if (button != null) {
            button.setText(item.value);
        }
        DropdownUtils.hide();
        setVisibility(GONE);
    }

    private void fillRight(ListView right, String parentId) {
        rightRows.clear();
        for (DropdownItemObject row : doubleRows) {
            if (String.valueOf(parentId).equals(String.valueOf(row.parentId))) {
                rightRows.add(row);
            }
        }
        ((ArrayAdapter<?>) right.getAdapter()).notifyDataSetChanged();
    }

    private ListView list(final List<DropdownItemObject> rows, String selectedId) {
        ListView listView = new ListView(getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<DropdownItemObject>(getContext(), android.R.layout.simple_list_item_1, rows) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((android.widget.TextView) v).setText(rows.get(position).text);
                return v;
            }
        });
        for (int i = 0; i < rows.size(); i++) {
            if (String.valueOf(selectedId).equals(rows.get(i).id)) {
                listView.setItemChecked(i, true);
            }
        }
        return listView;
    }
}
