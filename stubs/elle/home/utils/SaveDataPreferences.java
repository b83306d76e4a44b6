// Stand-in for the smart-home SDK's SaveDataPreferences (elle.home.utils): string values kept in
// SharedPreferences (null when absent).
package elle.home.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveDataPreferences {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("elle_home_data", Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }
}
