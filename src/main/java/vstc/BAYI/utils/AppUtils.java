/*
 * Turns app and device details into text. It reads the version name, copies the Build fields into
 * a name-to-value map, writes that map as "key = value" lines, and writes a throwable with its
 * stack frames. Lines end in \r\n. A read failure gives "" for the version and the caller's
 * default for the map text.
 */
package vstc.BAYI.utils;

import android.content.Context;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AppUtils {
    /** The app's versionName, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }

    /** Puts every static field of Build into map by name. */
    public static void getDeviceInfo(HashMap<String, String> map) {
        // A field whose value is null, or whose value cannot be read, throws inside the loop. The
        // catch skips only that field.
        for (Field f : Build.class.getDeclaredFields()) {
            try {
                f.setAccessible(true);
                // A name already in the map is overwritten.
                map.put(f.getName(), f.get(null).toString());
            } catch (Exception ignored) {
            }
        }
    }

    /** One "key = value" line per entry. */
    public static String handleDeviceInfo(HashMap<String, String> devInfo, String defaultStr) {
        try {
            StringBuilder sb = new StringBuilder();
            // HashMap keeps no order, so the line order can differ between runs.
            for (Map.Entry<String, String> entry : devInfo.entrySet()) {
                sb.append(entry.getKey()).append(" = ").append(entry.getValue()).append("\r\n");
            }
            return sb.toString();
        } catch (Exception e) {
            return defaultStr;
        }
    }

    /** The throwable and its stack frames, one a line. */
    public static String getThrowableNewLinesMsg(String defaultStr, Throwable e) {
        // defaultStr is returned only for a null throwable.
        if (e == null) return defaultStr;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.append(e.toString()).append("\r\n");
        for (StackTraceElement st : e.getStackTrace()) {
            // Only the throwable's own frames are written, each with printStackTrace's "\tat"
            // prefix; causes and suppressed exceptions are left out.
            pw.append("\tat ").append(st.toString()).append("\r\n");
        }
        pw.close();
        return sw.toString();
    }
}
