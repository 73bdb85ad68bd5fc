package cn.elreza.ko.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Text forms of times for logs and dumps. */
public class FormatUtils {

    /** A time in milliseconds since the epoch as "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** A duration in seconds with one decimal, e.g. 90.0. */
    public static String formatSeconds(float seconds) {
        return String.format(Locale.US, "%.1f", seconds);
    }
}
