/*
 * Remembers one did in the file alarm_start. Each put replaces the last one, and get gives an
 * empty string when none is stored.
 */
package vstc.BAYI.utilss;

import android.content.Context;

/** The camera whose alarm screen was opened last. */
public class AlarmStartSharedPreferenceUtil {

	public static void putAlarmDID(Context context, String did) {
		context.getSharedPreferences("alarm_start", Context.MODE_PRIVATE).edit().putString("did", did).commit();
	}

	public static String getAlarmDID(Context context) {
		return context.getSharedPreferences("alarm_start", Context.MODE_PRIVATE).getString("did", "");
	}
}
