package vstc.BAYI.net.myhttp;

/**
 * Answer of one MyHttpUtils.post, on the main thread: the body of a 200 answer, or an error.
 */
public abstract class MyCallback {

	public abstract void onSuccess(String jsonString);

	public abstract void onError();
}
