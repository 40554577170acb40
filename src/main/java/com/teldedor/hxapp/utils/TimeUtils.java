package com.teldedor.hxapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" time, such as a bidding deadline. A bare
     * "yyyy-MM-dd" date counts from the start of that day. Returns 0 when the text is not a time.
     */
    public static long timeStringToDateLong(String time) {
        long millis = parse(time, "yyyy-MM-dd HH:mm:ss");
        return millis != 0 ? millis : parse(time, "yyyy-MM-dd");
    }

    /**
     * Milliseconds of the start of a "yyyy-MM-dd" day, such as the splash picture's end date; a
     * time after the date is ignored. Returns 0 when the text is not a date.
     */
    public static long dateStringToDateLong(String time) {
        return parse(time, "yyyy-MM-dd");
    }

    private static long parse(String time, String pattern) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
