/*
 * Static helpers that read the clock and format epoch times as text.
 */
package com.telririx.bklib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * Seconds when isSecond is true, otherwise milliseconds.
     */
    public static long getCurrentTime(boolean isSecond) {
        long millis = System.currentTimeMillis();
        return isSecond ? millis / 1000 : millis;
    }

    /**
     * seconds → "yyyy-MM-dd".
     */
    public static String timeToDate(long seconds) {
        // Seconds are scaled to milliseconds in long arithmetic and formatted in the default time
        // zone. So 86400 gives 1970-01-02 in UTC or zones ahead of it, and 1970-01-01 in zones
        // behind it.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000L));
    }

    public static String stampToDate(SimpleDateFormat format, long millis) {
        return format.format(new Date(millis));
    }
}
