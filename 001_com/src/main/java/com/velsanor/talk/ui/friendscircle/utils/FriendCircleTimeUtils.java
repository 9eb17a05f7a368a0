package com.velsanor.talk.ui.friendscircle.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the friend circle: moments carry "yyyy-MM-dd HH:mm:ss", notices milliseconds. The list
 * shows how long ago ("刚刚", "5分钟前", "3小时前", "昨天 08:30", then the date); the preview of one
 * user's circle groups moments by year and day ("今天", "昨天", or the day and the month).
 */
public class FriendCircleTimeUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    private FriendCircleTimeUtils() {
    }

    public static String formatTime(String time) {
        Date date = parse(time);
        // An unreadable time is shown as it came, and null as the empty string.
        return date == null ? (time == null ? "" : time) : formatTime(date.getTime());
    }

    public static String formatTime(long millis) {
        long now = System.currentTimeMillis();
        long ago = now - millis;
        // A time in the future makes ago negative, so it also shows "刚刚".
        if (ago < MINUTE) {
            return "刚刚";
        }
        if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        }
        Calendar then = calendar(millis);
        Calendar today = calendar(now);
        // Counts calendar days, not 24-hour spans. For example, 23:00 yesterday read at 01:00 is 2
        // hours ago but 1 day, so it shows "昨天 23:00".
        int days = daysBetween(then, today);
        if (days == 0) {
            // Whole hours, rounded down: 2 h 59 min shows "2小时前".
            return ago / HOUR + "小时前";
        }
        if (days == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        }
        // Beyond yesterday, this year's times keep the time of day. Earlier years show the date
        // alone.
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** The year of the time; throws when it cannot be read. */
    public static int getYear(String time) throws ParseException {
        return calendar(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time).getTime()).get(Calendar.YEAR);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** {"今天"}, {"昨天"}, or the day and the month, e.g. {"05", "3月"}; throws when it cannot be read. */
    public static String[] getShowTime(String time) throws ParseException {
        // A null time makes parse throw, like an unreadable one.
        Calendar then = calendar(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time).getTime());
        int days = daysBetween(then, Calendar.getInstance());
        if (days == 0) {
            return new String[]{"今天"};
        }
        if (days == 1) {
            return new String[]{"昨天"};
        }
        // The day is zero-padded and Calendar.MONTH counts from 0, so 5 March gives {"05", "3月"}.
        // A future day gives a negative count and also lands here.
        return new String[]{String.format(Locale.CHINA, "%02d", then.get(Calendar.DAY_OF_MONTH)), (then.get(Calendar.MONTH) + 1) + "月"};
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    private static int daysBetween(Calendar from, Calendar to) {
        // Works on clones so the caller's calendars keep their time of day.
        Calendar a = (Calendar) from.clone();
        Calendar b = (Calendar) to.clone();
        for (Calendar c : new Calendar[]{a, b}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        // Rounding absorbs days of 23 or 25 hours around a daylight-saving change. The result is
        // positive when from is the earlier day.
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (24.0 * HOUR));
    }
}
