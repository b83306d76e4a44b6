package vstc.BAYI.net;

import org.json.JSONObject;

import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.utilss.ErrResultAllInterface;

/**
 * Blocking calls of the cloud API for worker threads: firmware and app version checks, push
 * tests and the WeChat push binding. Each returns the answer's body, or null when none came. A
 * 401 answer (account signed in elsewhere) is also reported to the registered interface.
 */
public class WebData {

	private static final String API = "https://api.vendor.example";
	private static ErrResultAllInterface errResult;
	/** Account last asked about its WeChat binding; unBoundWXPush acts for it. */
	private static String wxAccount = "";

	public static void setErrResultAllInterface(ErrResultAllInterface e) {
		errResult = e;
	}

	private static String call(String url, String json, ErrResultAllInterface err) {
		String[] answer = OkHttpHelper.getInstance().execute(url, json);
		if (answer == null) {
			return null;
		}
		if ("401".equals(answer[0]) && err != null) {
			try {
				JSONObject object = new JSONObject(answer[1]);
				err.lastLoginInfo(object.optString("last_time"), object.optInt("client_type"),
						object.optString("client_name"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return answer[1];
	}

	private static String form(String... pairs) {
		JSONObject object = new JSONObject();
		try {
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				object.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/** Newest firmware for a model: the answer's "name" is its version. */
	public static String sendHttpMessge(String model, String oemId, String version, String language) {
		return call(API + "/firmware/check",
				form("model", model, "oemid", oemId, "version", version, "language", language), errResult);
	}

	/** Asks the push server to send a test alarm over channel url to the signed-in phone. */
	public static String sendHttpMessgePush(String url, String account, String type, String accountName,
			String oemid, String sign, String date, String random) {
		return call(API + "/push/send/" + url, form("account", account, "type", type, "accountname", accountName,
				"oemid", oemid, "sign", sign, "date", date, "random", random), errResult);
	}

	/** Test message over channel url (e.g. "weixin") for the session authkey; the answer has "errCode". */
	public static String sendHttpMessgePush(String url, String account, String authkey) {
		return call(API + "/push/send/" + url, form("account", account, "authkey", authkey), errResult);
	}

	/** "1" when the account's alarms also go to WeChat, "0" when not, "" when unknown. */
	public static String checkedBoundWXPush(String accountName) {
		wxAccount = accountName;
		String answer = call(API + "/weixin/bound", form("account", accountName), errResult);
		return answer == null ? "" : answer.trim();
	}

	/** "1" once WeChat alarms of the account last checked are switched off. */
	public static String unBoundWXPush() {
		String answer = call(API + "/weixin/unbind", form("account", wxAccount), errResult);
		return answer == null ? "" : answer.trim();
	}

	/** The app's update description at url (GET). */
	public static String update(String url) {
		return call(url, null, errResult);
	}
}
