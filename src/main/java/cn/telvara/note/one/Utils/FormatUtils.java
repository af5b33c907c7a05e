package cn.telvara.note.one.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Date formats of the doc lists, and the time group of a doc.
 */
public class FormatUtils {

    /**
     * Day precision, used to find the midnight of a day.
     */
    public static SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The date and time shown in a doc row.
     */
    public static SimpleDateFormat xdateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Millis of the local midnight of a dateformat day string, 0 if it does not parse.
     */
    public static long dayToStamp(String day) {
        try {
            return dateformat.parse(day).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Group of an update time in seconds: 1 today, 2 yesterday, 3 within a week, 4 within a
     * month, 5 older. The bounds are the same as FileItemAdapter's headings (initStamp).
     */
    public static int getDateJudge(long updateTime) {
        long currentTime = System.currentTimeMillis();
        if (updateTime >= dayToStamp(dateformat.format(currentTime)) / 1000) {
            return 1;
        }
        if (updateTime >= dayToStamp(dateformat.format(currentTime - 24 * 60 * 60 * 1000)) / 1000) {
            return 2;
        }
        if (updateTime >= dayToStamp(dateformat.format(currentTime - 24 * 60 * 60 * 1000 * 7)) / 1000) {
            return 3;
        }
        if (updateTime >= dayToStamp(dateformat.format(currentTime - 24 * 60 * 60 * 1000L * 31)) / 1000) {
            return 4;
        }
        return 5;
    }
}
