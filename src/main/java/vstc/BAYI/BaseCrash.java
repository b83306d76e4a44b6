/*
 * Process-wide crash handler: init installs the singleton as the default uncaught-exception
 * handler and keeps the previous one. On a crash it shows a toast from a helper thread and writes
 * a crash report to external storage. It then waits two seconds, opens the home screen and exits
 * the process. The static helpers build the report text from the app version, a timestamp, Build
 * fields and the stack trace, and saveCrashLog assembles them.
 */
package vstc.BAYI;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import vstc.BAYI.utils.AppUtils;
import vstc.BAYI.utils.DateUtils;
import vstc.BAYI.utils.FileUtils;
import vstc.BAYI.utils.SDCardUtils;

public class BaseCrash implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly, so getInstance never returns null; init must still run before a crash so
     * that mContext is set.
     */
    private static BaseCrash INSTANCE = new BaseCrash();


    private BaseCrash() {
    }


    public static BaseCrash getInstance() {
        return INSTANCE;
    }

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public void init(Context context) {
        mContext = context;
        // The previous handler is kept so that a crash handleException declines can still reach
        // it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so every real exception takes
        // the else branch; the saved handler is used only for null with a non-null saved handler.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The pause gives the toast thread time to display before the process ends.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            System.exit(1);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // A Toast needs a thread with a Looper, so this short-lived thread prepares one to show
        // the message while the crashing thread goes on. Looper.loop keeps the thread alive until
        // the process exits.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(mContext, "\u5954\u6e83\u4e86", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        saveCrashLog(ex, mContext);
        return true;
    }


    public static void getDeviceInfo(HashMap<String, String> map) {
        Field[] fields = Build.class.getDeclaredFields();
        for (Field f : fields) {
            try {
                f.setAccessible(true);
                // f.get(null) reads static fields; any field that throws or holds null is skipped
                // by the catch.
                map.put(f.getName(), f.get(null).toString());
            } catch (Exception ignored) {
            }
        }
    }


    public static String handleDeviceInfo(HashMap<String, String> devInfo, String defaultStr) {
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : devInfo.entrySet()) {

                // Each entry becomes "KEY = value\r\n", e.g. "MODEL = X1\r\n"; order follows the
                // HashMap, so it is not fixed.
                sb.append(entry.getKey() + " = " + entry.getValue() + "\r\n");
            }
            return sb.toString();
        } catch (Exception e) {
            return defaultStr;
        }
    }


    public static String getThrowableNewLinesMsg(String defaultStr, Throwable e) {
        if (e != null) {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                StackTraceElement[] elems = e.getStackTrace();
                // Output is the throwable's toString line followed by one "\tat frame" line per
                // stack element; causes are not appended.
                pw.append(e.toString() + "\r\n");
                for (StackTraceElement st : elems) {
                    pw.append("\tat " + st.toString());
                    pw.append("\r\n");
                }
                pw.close();
                String msg = sw.toString();
                return msg;
            } catch (Exception e2) {
                return defaultStr;
            }
        } else {
            return defaultStr;
        }

    }

    public static boolean saveCrashLog(Throwable ex, Context context) {
        try {
            // The same timestamp goes into the header and the file name, giving
            // "crash_<timestamp>.txt".
            String dateTimestamp = DateUtils.getDateNow("yyyy_MM_dd_HH_mm_ss");
            StringBuilder sb = new StringBuilder();
            // Any exception while building the text, including indexing a null version array,
            // falls to the catch and yields false.
            String[] verNames = getAppVersion(context);
            sb.append("VersionName = " + verNames[0] + "\r\n");
            sb.append("VersionCode = " + verNames[1] + "\r\n");
            sb.append("datetime = " + dateTimestamp + "\r\n");
            sb.append("=========================" + "\r\n");

            HashMap<String, String> devInfo = new HashMap<String, String>();
            AppUtils.getDeviceInfo(devInfo);
            sb.append(AppUtils.handleDeviceInfo(devInfo, ""));
            sb.append("=========================" + "\r\n");
            sb.append(AppUtils.getThrowableNewLinesMsg("", ex));
            String fileName = "crash_" + dateTimestamp + ".txt";
            // The report is written only when external storage is available, into an "eye4_crash"
            // folder under its path; otherwise nothing is saved and false is returned.
            if (SDCardUtils.isSDCardEnable()) {
                FileUtils.saveFile(sb.toString(),
                        SDCardUtils.getSDCartPath() + "/eye4_crash/", fileName);
                return true;
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    public static String[] getAppVersion(Context context) {
        {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (packInfo != null) {
                    String ver = packInfo.versionName;
                    // versionCode is turned into text, e.g. 12 becomes "12"; a null versionName
                    // becomes the literal "null".
                    String vercode = packInfo.versionCode + "";
                    if (ver == null)
                        ver = "null";
                    return new String[]{ver, vercode};
                }
            } catch (Exception ignored) {
            }
            // Reached when the package lookup throws or returns null.
            return null;
        }
    }
}
