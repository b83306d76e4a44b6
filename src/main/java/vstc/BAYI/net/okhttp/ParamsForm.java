package vstc.BAYI.net.okhttp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON bodies of the cloud API's requests. Every request that acts for an account carries its
 * "userid" and session key "authkey".
 */
public class ParamsForm {

	/** Builds {k1: v1, k2: v2, ...} from name/value pairs. */
	private static String form(String... pairs) {
		JSONObject object = new JSONObject();
		try {
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				object.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/** Sign-in with account name and password (the login screen). */
	public static String getLoginParams(String account, String password, String uuid, String language) {
		return form("account", account, "password", password, "uuid", uuid, "language", language);
	}

	public static String getAutoLoginParams(String userid, String uuid, String authkey, String language) {
		return form("userid", userid, "uuid", uuid, "authkey", authkey, "language", language);
	}

	public static String getExitLoginParams(String userid, String authkey) {
		return form("userid", userid, "authkey", authkey);
	}

	public static String getUserInfoParams(String authkey, String userid) {
		return form("userid", userid, "authkey", authkey);
	}

	public static String getModifyNicknameParams(String authkey, String userid, String realname) {
		return form("userid", userid, "authkey", authkey, "realname", realname);
	}

	public static String getModifyUserPwdParams(String userid, String authkey, String oldPwd, String newPwd) {
		return form("userid", userid, "authkey", authkey, "oldpwd", oldPwd, "newpwd", newPwd);
	}

	public static String getBindTelCodeParams(String userid, String authkey, String tel) {
		return form("userid", userid, "authkey", authkey, "tel", tel);
	}

	public static String getBindTelParams(String userid, String authkey, String code) {
		return form("userid", userid, "authkey", authkey, "code", code);
	}

	/** Third-party (QQ or Sina) account binding. */
	public static String getBindQQParams(String userid, String authkey, String openId, String accessToken) {
		return form("userid", userid, "authkey", authkey, "openid", openId, "access_token", accessToken);
	}

	public static String getUploadHeadPhotoParams(String userid, String authkey) {
		return form("userid", userid, "authkey", authkey);
	}

	public static String getUserPushStatusParams(String userid, String authkey) {
		return form("userid", userid, "authkey", authkey);
	}

	public static String setPushGTTokenParams(String authkey, String userid, String oemid, String token) {
		return form("userid", userid, "authkey", authkey, "oemid", oemid, "token", token);
	}

	public static String getDeviceListsParams(String authkey, String userid) {
		return form("userid", userid, "authkey", authkey);
	}

	/** devType "0" is a camera; C1, S1, B1, D1 are single products whose uid is mac#type#ver. */
	public static String getAddDeviceParams(String authkey, String userid, String nickname, String uid,
			String password, String devType) {
		return form("userid", userid, "authkey", authkey, "nickname", nickname, "uid", uid, "password", password,
				"dev_type", devType);
	}

	/** A doorbell added from another account's share: fromUser is the sharing account's userid. */
	public static String getAddDeviceSmartBellParams(String authkey, String userid, String nickname, String uid,
			String password, String devType, String fromUser) {
		return form("userid", userid, "authkey", authkey, "nickname", nickname, "uid", uid, "password", password,
				"dev_type", devType, "from_user", fromUser);
	}

	/** Sets one field (key, e.g. "name", "DevPwd", "push") of a device to value. */
	public static String getModifyDeviceParams(String authkey, String userid, String devType, String uid,
			String key, String value) {
		return form("userid", userid, "authkey", authkey, "dev_type", devType, "uid", uid, "key", key, "value", value);
	}

	public static String getD1DeviceDatasParams(String authkey, String userid, String uid) {
		return form("userid", userid, "authkey", authkey, "uid", uid);
	}

	public static String getUpdateD1DeviceDatasParams(String authkey, String userid, String uid, String pushState,
			String removeState, String lowPower) {
		return form("userid", userid, "authkey", authkey, "uid", uid, "pushState", pushState, "removeState",
				removeState, "lowPower", lowPower);
	}

	public static String getShareD1User(String authkey, String userid, String uid) {
		return form("userid", userid, "authkey", authkey, "uid", uid);
	}

	public static String deleteShareD1User(String authkey, String userid, String uid, String delUserid) {
		return form("userid", userid, "authkey", authkey, "uid", uid, "del_userid", delUserid);
	}

	/** Alarm-log summary of one month (date yyyyMM) for the account's cameras. */
	public static String setAlamDigest(String userid, String authkey, String date) {
		return form("userid", userid, "authkey", authkey, "date", date);
	}
}
