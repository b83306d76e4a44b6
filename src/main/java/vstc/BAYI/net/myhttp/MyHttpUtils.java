package vstc.BAYI.net.myhttp;

import okhttp3.Request;

import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;

/**
 * JSON posts for the cloud playback calls, through the app's OkHttpHelper: a 200 answer goes to
 * onSuccess, anything else to onError.
 */
public class MyHttpUtils {

	private static MyHttpUtils instances;

	public static synchronized MyHttpUtils getInstances() {
		if (instances == null) {
			instances = new MyHttpUtils();
		}
		return instances;
	}

	public void post(String url, String json, final MyCallback callback) {
		OkHttpHelper.getInstance().post(url, json, new BaseCallback() {
			@Override
			public void onFailure(Request request, Exception e) {
				callback.onError();
			}

			@Override
			public void onResponse(int code, String body) {
				if (code == 200) {
					callback.onSuccess(body);
				} else {
					callback.onError();
				}
			}
		});
	}
}
