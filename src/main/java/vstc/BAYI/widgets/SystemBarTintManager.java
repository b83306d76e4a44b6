package vstc.BAYI.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;

/**
 * Colours the status bar and the navigation bar of a screen (each when enabled).
 */
public class SystemBarTintManager {
    private final Window window;
    private boolean statusEnabled, navEnabled;

    public SystemBarTintManager(Activity activity) {
        window = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusEnabled = enabled;
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navEnabled = enabled;
    }

    public void setTintColor(int color) {
        if (Build.VERSION.SDK_INT < 21) return;
        if (statusEnabled) window.setStatusBarColor(color);
        if (navEnabled) window.setNavigationBarColor(color);
    }

    /** Colours the status bar from a colour resource; 0 makes it clear. */
    public void setStatusBarTintResource(int res) {
        if (Build.VERSION.SDK_INT < 21 || !statusEnabled) return;
        window.setStatusBarColor(res == 0 ? Color.TRANSPARENT : window.getContext().getResources().getColor(res));
    }
}
