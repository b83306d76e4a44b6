package vstc.BAYI.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /** The current time in the given pattern. */
    public static String getDateNow(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Unix seconds, for example "1500000000", as "yyyy-MM-dd HH:mm:ss". */
    public static String getUnixToNormal(String unixSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(unixSeconds.trim()) * 1000));
    }
}
