package com.velsanor.talk.utils;

import com.velsanor.talk.ui.friendscircle.utils.FriendCircleTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the favourites and the square: the day of a time in milliseconds, a comment's time as
 * the server writes it ("yyyy-MM-dd HH:mm:ss"), a time shown in a list (the year only when it is
 * not this year) and how long ago a time was.
 */
public class DateUtil {

    public static String formatDate(long millis) {
        // A new format on each call, because SimpleDateFormat is not thread-safe. Locale.CHINA
        // keeps the digits and field order fixed whatever the device locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    public static String formatTime(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Compared in the default time zone. A time from last year keeps its year, and one from
        // this year drops it.
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return new SimpleDateFormat(thisYear ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /** "刚刚", "5分钟前", "3小时前", "昨天 08:30", then the date, as the friend circle shows it. */
    public static String formatTimeAgo(Date date) {
        return FriendCircleTimeUtils.formatTime(date.getTime());
    }
}
