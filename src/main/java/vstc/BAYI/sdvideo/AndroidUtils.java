package vstc.BAYI.sdvideo;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Device checks for the playback screen.
 */
public class AndroidUtils {
    /** A tablet: the screen size class is large or bigger. */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
