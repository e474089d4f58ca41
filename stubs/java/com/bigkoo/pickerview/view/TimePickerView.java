// Stand-in for Android-PickerView's TimePickerView (not on Maven Central): wheels for the fields the type
// switches on (year, month, day, hour, minute, second), kept inside the range; the confirmed date goes to the
// OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, false, false, false};
    private Calendar start, end;
    private Calendar date = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[6];

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void configure(String title, boolean[] type, Calendar start, Calendar end, Calendar date) {
        setTitleText(title);
        if (type != null && type.length == 6) this.type = type;
        this.start = start;
        this.end = end;
        if (date != null) setDate(date);
    }

    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
        if (pickers[0] != null) applyData();
    }

    @Override
    protected void initWheels() {
        for (int i = 0; i < 6; i++) {
            NumberPicker p = new NumberPicker(context);
            p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            p.setVisibility(type[i] ? View.VISIBLE : View.GONE);
            final int field = i;
            p.setOnValueChangedListener((picker, oldVal, newVal) -> {
                date.set(FIELDS[field], field == 1 ? newVal - 1 : newVal);
                applyData();
            });
            pickers[i] = p;
            wheels.addView(p);
        }
    }

    @Override
    protected void applyData() {
        clamp();
        // Only the year wheel follows the range here. The month, day and time wheels always span
        // their full values, and an out-of-range pick is pulled back by clamp. In the library, the
        // wheels narrow to the range at its first and last year.
        int minYear = start != null ? start.get(Calendar.YEAR) : 1900;
        int maxYear = end != null ? end.get(Calendar.YEAR) : 2100;
        set(0, minYear, maxYear, date.get(Calendar.YEAR));
        set(1, 1, 12, date.get(Calendar.MONTH) + 1);
        set(2, 1, date.getActualMaximum(Calendar.DAY_OF_MONTH), date.get(Calendar.DAY_OF_MONTH));
        set(3, 0, 23, date.get(Calendar.HOUR_OF_DAY));
        set(4, 0, 59, date.get(Calendar.MINUTE));
        set(5, 0, 59, date.get(Calendar.SECOND));
    }

    private void set(int i, int min, int max, int value) {
        pickers[i].setMinValue(min);
        pickers[i].setMaxValue(max);
        pickers[i].setValue(value);
    }

    private void clamp() {
        if (start != null && date.before(start)) date = (Calendar) start.clone();
        if (end != null && date.after(end)) date = (Calendar) end.clone();
    }

    @Override
    protected void returnData(View submit) {
        clamp();
        if (listener != null) listener.onTimeSelect(date.getTime(), submit);
    }
}
