package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * How a message time is shown: the clock time today, "昨天" yesterday, the weekday within the
     * week, the date before that. abbreviate drops the clock time from the older forms.
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Date date = new Date(milliseconds);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // The clock part is always 24-hour, for example "09:05".
        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        Calendar today = (Calendar) now.clone();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayStart = today.getTimeInMillis();
        if (milliseconds >= dayStart) {
            return clock;
        }
        String prefix;
        // Covers yesterday's start up to today's start: yesterday at 23:59 gives "昨天 23:59".
        if (milliseconds >= dayStart - 24L * 3600 * 1000) {
            prefix = "昨天";
        } else if (milliseconds >= dayStart - 6L * 24 * 3600 * 1000) {
            prefix = new SimpleDateFormat("EEEE", Locale.CHINA).format(date);
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            prefix = new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
        } else {
            prefix = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(date);
        }
        // abbreviate never affects today's times, which return before this line.
        return abbreviate ? prefix : prefix + " " + clock;
    }
}
