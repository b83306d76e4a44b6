/*
 * Gives screen width and height in pixels and converts dip to px, rounding half up: 10 dip at
 * density 1.5 gives 15.
 */
package vstc.BAYI.utils;

import android.content.Context;

public class ScreenUtils {
    public static int dipConvertPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
