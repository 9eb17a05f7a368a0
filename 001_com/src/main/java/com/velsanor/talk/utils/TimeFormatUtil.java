package com.velsanor.talk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the team file, essence and favourite lists: "HH:mm" for today, "MM-dd HH:mm" this
 * year, "yyyy-MM-dd" before; and the date chip's "yyyy年MM月dd日" back to the requests' "yyyy-MM-dd".
 */
public class TimeFormatUtil {

    /** Times given in seconds are taken as such; the lists carry both. */
    private static long toMillis(long time) {
        // Seconds stay below 1e11 for thousands of years, and milliseconds pass it within a few
        // years of 1970. So 1615000000 becomes 1615000000000.
        return time < 100000000000L ? time * 1000 : time;
    }

    public static String formatTime(long time) {
        return format(new Date(toMillis(time)));
    }

    public static String format(long time) {
        return formatTime(time);
    }

    public static String format(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        String pattern;
        // Year is checked before day of year. Yesterday in the same year, or a later day, gives
        // "MM-dd HH:mm".
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        // A new formatter each call, since SimpleDateFormat is not thread-safe. Locale.CHINA keeps
        // the output independent of the device language.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** "2021年03月07日" (or "2021.03.07") as "2021-03-07"; anything else as given. */
    public static String formatDate(String date) {
        for (String pattern : new String[]{"yyyy年MM月dd日", "yyyy.MM.dd"}) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.CHINA);
                // Strict parsing rejects dates like "2021年13月07日", which fall through to the next
                // form.
                in.setLenient(false);
                // Text after a complete date is ignored by parse: "2021.03.07 10:00" gives
                // "2021-03-07".
                return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(in.parse(date));
            } catch (ParseException e) {
                // try the next form
            }
        }
        return date;
    }
}
