// Stand-in for CalendarView (com.othershe.calendarview, JitPack only): told the month now shown.
package com.othershe.calendarview.listener;

public interface OnPagerChangeListener {
    /** date = {year, month (1-12), 1}. */
    void onPagerChanged(int[] date);
}
