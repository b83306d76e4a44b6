/*
 * Every method writes to logcat only while isDebug is true. d takes its own tag, and the others
 * use "vstc" or a fixed topic tag. saveLog also appends a timestamped line to a file named after
 * the tag, opening and closing the file on each call.
 */
package vstc.BAYI.utilss;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's log helper over android.util.Log. saveLog also appends the line to
 * eye4_log/TAG.txt on external storage when it is mounted.
 */
public class LogTools {
    /**
     * Public and mutable, so any code can silence logcat output; the file append in saveLog does
     * not check it.
     */
    public static boolean isDebug = true;
    private static final String TAG = "vstc";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (isDebug) Log.e(TAG, String.valueOf(msg));
    }

    public static void print(String msg) {
        if (isDebug) Log.i(TAG, String.valueOf(msg));
    }

    public static void LogWe(String msg) {
        if (isDebug) Log.w(TAG, String.valueOf(msg));
    }

    public static void logW(String msg) {
        if (isDebug) Log.w(TAG, String.valueOf(msg));
    }

    public static void printStar(int n) {
        if (isDebug) Log.i(TAG, "*****" + n + "*****");
    }

    public static void video(String msg) {
        d("video", msg);
    }

    public static void rzi(String msg) {
        d("rzi", msg);
    }

    public static void api(String msg) {
        d("api", msg);
    }

    public static void saveLog(String tag, String msg) {
        d(tag, msg);
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return;
        File dir = new File(Environment.getExternalStorageDirectory(), "eye4_log");
        // The result of mkdirs is ignored; if the folder cannot be made, the FileWriter fails and
        // the catch swallows it.
        dir.mkdirs();
        FileWriter w = null;
        try {
            // The true argument opens the file in append mode, keeping earlier lines.
            w = new FileWriter(new File(dir, tag + ".txt"), true);
            // A new SimpleDateFormat each call, because one shared instance is not thread-safe;
            // each line ends with \r\n.
            w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + msg + "\r\n");
            w.close();
        } catch (Exception ignored) {
        } finally {
            if (w != null) {
                try {
                    // A second close after the one in the try is harmless, and errors are
                    // swallowed so logging never throws to the caller.
                    w.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
