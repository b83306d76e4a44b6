package vstc.BAYI.utilss;

import android.content.Context;

/** Database names handed over for an account (from an older client), until the home takes them. */
public class DuoVstcSharedPreferenceUtil {

	public static String getAccName(Context context, String user, String def) {
		return context.getSharedPreferences("duo_vstc", Context.MODE_PRIVATE).getString("acc_" + user, def);
	}

	public static void saveAccName(Context context, String user, String dbName) {
		context.getSharedPreferences("duo_vstc", Context.MODE_PRIVATE).edit().putString("acc_" + user, dbName).commit();
	}
}
