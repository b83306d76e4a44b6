package vstc.BAYI.content;

import android.os.Environment;

/**
 * Shared constants: paths on external storage and the P2P init string.
 */
public class ContentCommon {
    public static final String BASE_SDCARD = Environment.getExternalStorageDirectory().getPath() + "/eye4/";
    public static final String BASE_SDCARD_IMAGES = BASE_SDCARD + "images/";
    public static final String BASE_SDCARD_TEMP = BASE_SDCARD + "temp/";
    /** Folder of the stored infrared remote codes. */
    public static final String Remotename = BASE_SDCARD + "remote/";
    /** Server init string handed to the P2P library. */
    public static String initString = "P2P_SERVER_DEFAULT";
}
