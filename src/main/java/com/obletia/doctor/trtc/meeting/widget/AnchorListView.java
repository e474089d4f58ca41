/*
 * Keeps an ordered list of member IDs and shows it as one white TextView per ID. Every add or
 * remove that changes the list rebuilds all the rows from scratch.
 */
package com.obletia.doctor.trtc.meeting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The members in the meeting room, one line each, in the order they entered.
 */
public class AnchorListView extends LinearLayout {
    private final List<String> members = new ArrayList<>();

    public AnchorListView(Context context) {
        this(context, null);
    }

    public AnchorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addMember(String userId) {
        // Duplicates are ignored, so an ID appears once and keeps its first position, and nothing
        // is redrawn when the list is unchanged.
        if (!members.contains(userId)) {
            members.add(userId);
            refresh();
        }
    }

    public void removeMember(String userId) {
        if (members.remove(userId)) {
            refresh();
        }
    }

    public List<String> getMembers() {
        // Returns a copy, so callers cannot change the list behind the rows.
        return new ArrayList<>(members);
    }

    private void refresh() {
        removeAllViews();
        for (String m : members) {
            TextView tv = new TextView(getContext());
            tv.setText(m);
            tv.setTextColor(0xFFFFFFFF);
            tv.setPadding(16, 8, 16, 8);
            addView(tv);
        }
    }
}
