package com.haibin.calendarview;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;

/** Stands in for CalendarView's (not served) month pager: one page per month of the view's range. */
public class MonthViewPager extends ViewPager {
    public MonthViewPager(Context context) {
        super(context);
    }
}
