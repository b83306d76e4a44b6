package vstc.BAYI.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import vstc.BAYI.utils.NetUtils;

/**
 * The signed-in account: its session key and name for this run, and the login type and account
 * kept for the next automatic login.
 */
public class LoginData {

	/** Session key of the signed-in account (null when signed out). */
	public static String LOGIN_SUCESS_AUTHKEY_NEW = null;
	/** Account name of the signed-in account, "-1" when none. */
	public static String LOGIN_SUCESS_USERNAME = "-1";

	/** "vstarcam" after a sign-in with account and password, "" when signed out. */
	public static String getLoginType(Context context) {
		return context.getSharedPreferences("login_type", Context.MODE_PRIVATE).getString("login_type", "");
	}

	/** "username" or "userpwd" of the account kept for the next automatic login. */
	public static String getUserInfoPwdShare(Context context, String key) {
		return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString(key, "");
	}

	/** Keeps the account and the login type for the next automatic login. */
	public static void saveLogin(Context context, String name, String pwd) {
		context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("username", name)
				.putString("userpwd", pwd).commit();
		context.getSharedPreferences("login_type", Context.MODE_PRIVATE).edit().putString("login_type", "vstarcam").commit();
	}

	/** A random id made once for this install. */
	public static String getDeviceUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	public static int getAPNType(Context context) {
		return NetUtils.getAPNType(context);
	}
}
