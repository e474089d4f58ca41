/*
 * A centred bar holding a single 16sp white TextView created in code. setTitle and getTitle write
 * and read that view's text directly.
 */
package com.obletia.doctor.trtc.meeting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The meeting's top bar: the room's title and number.
 */
public class RoomHeadBarView extends LinearLayout {
    private final TextView titleView;

    public RoomHeadBarView(Context context) {
        // Delegates with null attributes, so bars built in code and bars inflated from XML share
        // the same setup.
        this(context, null);
    }

    public RoomHeadBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(16);
        addView(titleView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }
}
