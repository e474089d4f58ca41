/*
 * A month pager over the date range; each page is a grid of seven columns with Sunday first, and
 * it is built again whenever the adapter is notified. A tap on a day goes to the select listener
 * or the intercept listener, depending on whether the day is in range and whether the intercept
 * listener refuses it. Unlike the library's CalendarView, this stub draws no weekday bar above the
 * days and no lunar text under them. It also gives the day a tap selects no highlight.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for CalendarView (com.haibin:calendarview, not served): a month pager over a date range, each page a
 * 7-column grid of days (Sunday first). Days in the scheme map are marked, days the intercept listener refuses can't
 * be selected, a tap on another day selects it. Only the members CalendarDialog calls.
 */
public class CalendarView extends FrameLayout {
    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private final MonthViewPager pager;
    private int minYear = 1971, minMonth = 1, minDay = 1, maxYear = 2055, maxMonth = 12, maxDay = 31;
    private Map<String, Calendar> schemes = new HashMap<>();
    private int shownYear;
    private OnCalendarInterceptListener interceptListener;
    private OnYearChangeListener yearListener;
    private OnMonthChangeListener monthListener;
    private OnCalendarSelectListener selectListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new MonthViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new MonthAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int y = yearAt(position), m = monthAt(position);
                if (y != shownYear && yearListener != null) yearListener.onYearChange(y);
                shownYear = y;
                if (monthListener != null) monthListener.onMonthChange(y, m);
            }
        });
        scrollToCurrent(false);
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        this.minYear = minYear;
        this.minMonth = minYearMonth;
        this.minDay = minYearDay;
        this.maxYear = maxYear;
        this.maxMonth = maxYearMonth;
        this.maxDay = maxYearDay;
        pager.getAdapter().notifyDataSetChanged();
        scrollToCurrent(false);
    }

    public void scrollToCurrent(boolean smoothScroll) {
        int pos = Math.max(0, Math.min(count() - 1, (getCurYear() - minYear) * 12 + getCurMonth() - minMonth));
        shownYear = yearAt(pos);
        pager.setCurrentItem(pos, smoothScroll);
    }

    public void scrollToPre(boolean smoothScroll) {
        pager.setCurrentItem(pager.getCurrentItem() - 1, smoothScroll);
    }

    public void scrollToNext(boolean smoothScroll) {
        pager.setCurrentItem(pager.getCurrentItem() + 1, smoothScroll);
    }

    public MonthViewPager getMonthViewPager() {
        return pager;
    }

    /** Marks the days of the map (keyed by Calendar.toString()); replaces the earlier marks. */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes = map == null ? new HashMap<>() : map;
        pager.getAdapter().notifyDataSetChanged();
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
        pager.getAdapter().notifyDataSetChanged();
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    private int count() {
        return Math.max(1, (maxYear - minYear) * 12 + maxMonth - minMonth + 1);
    }

    private int yearAt(int position) {
        return minYear + (minMonth - 1 + position) / 12;
    }

    private int monthAt(int position) {
        return (minMonth - 1 + position) % 12 + 1;
    }

    private boolean inRange(int y, int m, int d) {
        int v = y * 10000 + m * 100 + d;
        return v >= minYear * 10000 + minMonth * 100 + minDay && v <= maxYear * 10000 + maxMonth * 100 + maxDay;
    }

    private View monthPage(int y, int m) {
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(7);
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(y, m - 1, 1);
        int lead = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < lead; i++) grid.addView(cell(""));
        for (int d = 1; d <= days; d++) {
            final Calendar c = new Calendar();
            c.setYear(y);
            c.setMonth(m);
            c.setDay(d);
            c.setAvailable(inRange(y, m, d));
            Calendar mark = schemes.get(c.toString());
            if (mark != null) c.setScheme(mark.getScheme());
            TextView cell = cell(String.valueOf(d));
            cell.setContentDescription(c.toString());
            if (mark != null) {
                cell.setTypeface(Typeface.DEFAULT_BOLD);
                cell.setTextColor(Color.rgb(0x00, 0x91, 0xFF));
            }
            final boolean refused = interceptListener != null && interceptListener.onCalendarIntercept(c);
            if (refused || !c.isAvailable()) cell.setTextColor(Color.LTGRAY);
            cell.setOnClickListener(v -> {
                if (!c.isAvailable()) {
                    if (selectListener != null) selectListener.onCalendarOutOfRange(c);
                } else if (refused) {
                    interceptListener.onCalendarInterceptClick(c, true);
                } else {
                    if (selectListener != null) selectListener.onCalendarSelect(c, true);
                }
            });
            grid.addView(cell);
        }
        return grid;
    }

    private TextView cell(String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setGravity(Gravity.CENTER);
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        lp.width = 0;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        t.setLayoutParams(lp);
        t.setPadding(0, 12, 0, 12);
        return t;
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return count();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = monthPage(yearAt(position), monthAt(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
