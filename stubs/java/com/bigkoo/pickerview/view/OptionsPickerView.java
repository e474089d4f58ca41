// Stand-in for Android-PickerView's OptionsPickerView (not on Maven Central): one wheel of options (the items'
// toString), its selected position, and the confirmed position handed to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final List<T> items = new ArrayList<>();
    private NumberPicker wheel;
    private int option1;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void configure(String title, int selected, boolean outSideCancelable, boolean dialogMode) {
        setTitleText(title);
        this.option1 = selected;
        this.outSideCancelable = outSideCancelable;
        this.dialogMode = dialogMode;
    }

    public void setPicker(List<T> optionsItems) {
        items.clear();
        if (optionsItems != null) items.addAll(optionsItems);
        if (wheel != null) applyData();
    }

    public void setSelectOptions(int option1) {
        this.option1 = option1;
        if (wheel != null) applyData();
    }

    @Override
    protected void initWheels() {
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        wheels.addView(wheel);
    }

    @Override
    protected void applyData() {
        String[] labels = new String[Math.max(items.size(), 1)];
        for (int i = 0; i < labels.length; i++) labels[i] = i < items.size() ? String.valueOf(items.get(i)) : "";
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(0, Math.min(option1, labels.length - 1)));
    }

    @Override
    protected void returnData(View submit) {
        option1 = wheel.getValue();
        // The second and third positions are always 0 because this stub has one wheel. The
        // library's picker can show up to three linked wheels and reports each one's position.
        if (listener != null) listener.onOptionsSelect(option1, 0, 0, submit);
    }
}
