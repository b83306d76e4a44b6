/*
 * Makes the status bar translucent and lets the drawer layout extend under it.
 */
package vstc.BAYI.widgets;

import android.app.Activity;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.WindowManager;

/** Lets the drawer layout draw under a translucent status bar. */
public class StatusBarUtil {

	public static void setTranslucentForDrawerLayout(Activity activity, DrawerLayout drawerLayout, int alpha) {
		// The translucent status flag exists only from API 19; older versions are left unchanged.
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			drawerLayout.setFitsSystemWindows(false);
			drawerLayout.setClipToPadding(false);
		}
	}
}
