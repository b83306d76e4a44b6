package vstc.BAYI.net.okhttp;

import okhttp3.Request;

/**
 * Answer of one OkHttpHelper.post, delivered on the main thread: the HTTP status and body, or the
 * failure when no answer came.
 */
public abstract class BaseCallback {

	public abstract void onFailure(Request request, Exception e);

	public abstract void onResponse(int code, String json);
}
