// Stand-in for CalendarView (com.othershe.calendarview, JitPack only): a month grid between a start and an end
// month; a horizontal fling turns the month, days in the "multi date" list are marked, a tap chooses a day.
// Own code, only the members this project calls.
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.GridLayout;
import android.widget.TextView;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Redraws one grid in place when flung, whereas the library's CalendarView is a ViewPager that
 * slides between month pages.
 */
public class CalendarView extends GridLayout {
    private int[] start = {1900, 1};
    private int[] end = {2100, 12};
    private int[] shown;
    private final Set<String> marked = new HashSet<>();
    private OnPagerChangeListener onPagerChangeListener;
    private OnSingleChooseListener onSingleChooseListener;
    private final GestureDetector flings;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(7);
        flings = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) < Math.abs(velocityY)) return false;
                turn(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
    }

    /** Months as "yyyy.M". */
    public CalendarView setStartEndDate(String startDate, String endDate) {
        start = parse(startDate);
        end = parse(endDate);
        return this;
    }

    public CalendarView setInitDate(String initDate) {
        shown = parse(initDate);
        return this;
    }

    /** Days to mark, as "yyyy.M.d". */
    public CalendarView setMultiDate(List<String> dates) {
        marked.clear();
        for (String date : dates) {
            int[] d = parse(date);
            if (d.length == 3) marked.add(d[0] + "." + d[1] + "." + d[2]);
        }
        if (shown != null) fill();
        return this;
    }

    public void init() {
        if (shown == null) {
            Calendar now = Calendar.getInstance();
            shown = new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1};
        }
        fill();
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        onPagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        onSingleChooseListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return flings.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return flings.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void turn(int months) {
        int index = shown[0] * 12 + shown[1] - 1 + months;
        if (index < start[0] * 12 + start[1] - 1 || index > end[0] * 12 + end[1] - 1) return;
        shown = new int[]{index / 12, index % 12 + 1};
        fill();
        if (onPagerChangeListener != null) onPagerChangeListener.onPagerChanged(new int[]{shown[0], shown[1], 1});
    }

    private void fill() {
        removeAllViews();
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(shown[0], shown[1] - 1, 1);
        int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < blanks; i++) addView(cell(""), cellParams());
        for (int day = 1; day <= days; day++) {
            TextView cell = cell(String.valueOf(day));
            DateBean date = new DateBean(shown[0], shown[1], day);
            if (marked.contains(shown[0] + "." + shown[1] + "." + day)) cell.setTextColor(Color.RED);
            cell.setOnClickListener(v -> {
                if (onSingleChooseListener != null) onSingleChooseListener.onSingleChoose(v, date);
            });
            addView(cell, cellParams());
        }
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, pad, 0, pad);
        return cell;
    }

    private static LayoutParams cellParams() {
        LayoutParams params = new LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
        params.width = 0;
        return params;
    }

    private static int[] parse(String date) {
        String[] parts = date.trim().split("\\.");
        int[] out = new int[parts.length];
        for (int i = 0; i < parts.length; i++) out[i] = Integer.parseInt(parts[i].trim());
        return out;
    }
}
