package vstc.BAYI.net.common;

import org.json.JSONObject;

import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.utilss.ErrResultAllInterface;

/**
 * Blocking calls for the parts (remote-controlled appliances, "RZI") learned by a camera, kept by
 * the cloud API per camera. Answers carry "ret" (1 = done) and "errcode" (0 = none); null when no
 * answer came. A 401 answer is reported to the registered interface.
 */
public class NewApi {

	private static final String API = "https://api.vendor.example";
	private static ErrResultAllInterface errResult;

	public static void setErrResultAllInterface(ErrResultAllInterface e) {
		errResult = e;
	}

	private static String call(String url, JSONObject body) {
		String[] answer = OkHttpHelper.getInstance().execute(url, body.toString());
		if (answer == null) {
			return null;
		}
		if ("401".equals(answer[0]) && errResult != null) {
			try {
				JSONObject object = new JSONObject(answer[1]);
				errResult.lastLoginInfo(object.optString("last_time"), object.optInt("client_type"),
						object.optString("client_name"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return answer[1];
	}

	/** The parts of camera did: {"ret","errcode","list":[{name,type,uid,mac,mum,libid}]}. */
	public static String partShow2New(String did) {
		JSONObject body = new JSONObject();
		try {
			body.put("uid", did);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return call(API + "/part/show", body);
	}

	/** Removes the part called name from camera did. */
	public static String partDelete2New(String did, String name) {
		JSONObject body = new JSONObject();
		try {
			body.put("uid", did);
			body.put("name", name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return call(API + "/part/delete", body);
	}
}
