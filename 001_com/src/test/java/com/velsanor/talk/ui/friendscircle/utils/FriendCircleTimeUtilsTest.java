package com.velsanor.talk.ui.friendscircle.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The times the friend circle shows: how long ago in the list, and the year and day of the preview. */
public class FriendCircleTimeUtilsTest {

    private static final long MINUTE = 60_000L;

    private static String stamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    @Test
    public void listTimesGoFromJustNowToTheDate() {
        long now = System.currentTimeMillis();
        // Twenty seconds ago counts as just now; this case goes through the string overload and
        // its parsing.
        assertEquals("刚刚", FriendCircleTimeUtils.formatTime(stamp(now - 20_000)));
        // The extra second keeps the age past five whole minutes; this case uses the millisecond
        // overload.
        assertEquals("5分钟前", FriendCircleTimeUtils.formatTime(now - 5 * MINUTE - 1_000));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The hour and minute are fixed so yesterday's text is known: 08:30.
        yesterday.set(Calendar.HOUR_OF_DAY, 8);
        yesterday.set(Calendar.MINUTE, 30);
        assertEquals("昨天 08:30", FriendCircleTimeUtils.formatTime(yesterday.getTimeInMillis()));
        // A date beyond yesterday shows only year, month and day.
        assertEquals("2019-03-05", FriendCircleTimeUtils.formatTime("2019-03-05 10:00:00"));
        // Text that does not parse comes back unchanged.
        assertEquals("not a time", FriendCircleTimeUtils.formatTime("not a time"));
    }

    @Test
    public void previewGroupsByYearAndDay() throws Exception {
        assertEquals(2019, FriendCircleTimeUtils.getYear("2019-03-05 10:00:00"));
        // The day keeps its leading zero, and the month is shown without one.
        assertArrayEquals(new String[]{"05", "3月"}, FriendCircleTimeUtils.getShowTime("2019-03-05 10:00:00"));
        assertArrayEquals(new String[]{"今天"}, FriendCircleTimeUtils.getShowTime(stamp(System.currentTimeMillis())));
    }
}
