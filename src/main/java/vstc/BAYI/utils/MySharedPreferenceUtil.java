/*
 * Reads and writes app settings in SharedPreferences. Most values live in the file vstc_config,
 * under fixed keys or under keys made by joining a device id or user id with a suffix. Firmware
 * versions go in a separate file, system_firm, keyed by the bare did. Each getter falls back to a
 * default when its key is absent.
 */
package vstc.BAYI.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: one SharedPreferences file, plain keys plus a few keys made from a
 * device id or user id.
 */
public class MySharedPreferenceUtil {
    private static final String NAME = "vstc_config";

    /**
     * Looked up on each call; Android hands back the same SharedPreferences instance for the same
     * name within a process.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        // commit() writes to disk before returning; its boolean result is ignored.
        sp(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int def) {
        return sp(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    /**
     * Same store and key space as getString; the key is used exactly as given.
     */
    public static String getPackName(Context context, String key, String def) {
        return getString(context, key, def);
    }

    /** Kept where the screens read a camera's firmware version: file "system_firm", key the did. */
    public static void saveSystemVer(Context context, String did, String ver) {
        // The separate file lets the did alone be the key, with no suffix; an unknown did reads as
        // an empty string.
        context.getSharedPreferences("system_firm", Context.MODE_PRIVATE).edit().putString(did, ver).commit();
    }

    public static String getSystemVer(Context context, String did) {
        return context.getSharedPreferences("system_firm", Context.MODE_PRIVATE).getString(did, "");
    }

    public static void saveDeviceMark(Context context, String userId, String mark) {
        // Per-user key, e.g. user 42 gives "42_device_mark"; getDeviceMark returns an empty string
        // when it is unset.
        putString(context, userId + "_device_mark", mark);
    }

    public static String getDeviceMark(Context context, String userId) {
        return getString(context, userId + "_device_mark", "");
    }

    public static void saveGTToken(Context context, String token) {
        putString(context, "gt_token", token);
    }

    public static String getGTToken(Context context) {
        // Gives "0" when no token has been saved.
        return getString(context, "gt_token", "0");
    }

    public static String getXGToken(Context context) {
        // Gives "0" when no token has been saved.
        return getString(context, "xg_token", "0");
    }

    public static void saveDoorFirst(Context context, boolean first) {
        putBoolean(context, "door_first", first);
    }

    public static boolean getDoorFirst(Context context) {
        // Stays true until saveDoorFirst stores a value.
        return getBoolean(context, "door_first", true);
    }

    /** alarm_center_id of a camera; -1 when it has none. */
    public static void saveAlarmStatue(Context context, String did, int alarmCenterId) {
        // The key is the did plus "_alarm_center_id", e.g. "AB12_alarm_center_id".
        putInt(context, did + "_alarm_center_id", alarmCenterId);
    }

    public static int getAlarmStatue(Context context, String did) {
        return getInt(context, did + "_alarm_center_id", -1);
    }

    /** "1": the camera supports the alarm centre, "0": it does not. */
    public static void saveAlarmSupport(Context context, String did, String conf) {
        putString(context, did + "_alarmcenter_conf", conf);
    }

    public static String getAlarmSupport(Context context, String did) {
        // A camera with nothing stored counts as not supporting the alarm centre.
        return getString(context, did + "_alarmcenter_conf", "0");
    }

    public static void saveActivationTime(Context context, String did, String time) {
        putString(context, did + "_activation_time", time);
    }

    public static String getActivationTime(Context context, String did) {
        return getString(context, did + "_activation_time", "");
    }

    /** Wi-Fi password last used for an SSID when adding a D1 device. */
    public static void saveD1Info(Context context, String ssid, String pwd) {
        // e.g. SSID "Home" is stored under "d1_Home"; SSIDs that differ only in case get separate
        // keys.
        putString(context, "d1_" + ssid, pwd);
    }

    public static String getD1Info(Context context, String ssid) {
        return getString(context, "d1_" + ssid, "");
    }
}
