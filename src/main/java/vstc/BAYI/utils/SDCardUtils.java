/*
 * Tells whether external storage is mounted and gives its absolute root path.
 */
package vstc.BAYI.utils;

import android.os.Environment;

public class SDCardUtils {
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDCartPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
