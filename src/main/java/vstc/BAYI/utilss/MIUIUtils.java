/*
 * Reads ro.miui.ui.version.name by reflection on the hidden SystemProperties class; a non-empty
 * value means MIUI. When the value is empty or reflection fails, the answer falls back to whether
 * the manufacturer is Xiaomi, ignoring case.
 */
package vstc.BAYI.utilss;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Tells whether the phone runs Xiaomi's MIUI system.
 */
public class MIUIUtils {
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    public static boolean isMIUI() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            String name = (String) get.invoke(null, KEY_MIUI_VERSION_NAME, "");
            if (name != null && name.length() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
