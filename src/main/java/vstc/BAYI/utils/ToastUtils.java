package vstc.BAYI.utils;

import android.content.Context;
import android.widget.Toast;

import vstc.BAYI.utilss.LogTools;

/**
 * One toast at a time: a new text replaces the one showing.
 */
public class ToastUtils {
    private static Toast toast;

    public static void showToast(Context context, String text) {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void clearToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /** Logs a failed request's code and reply. */
    public static void showRequestLog(Context context, int code, String json) {
        LogTools.d("api", "request failed, code:" + code + ", reply:" + json);
    }
}
