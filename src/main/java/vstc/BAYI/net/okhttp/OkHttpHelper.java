package vstc.BAYI.net.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import vstc.BAYI.utilss.LogTools;

/**
 * The app's one HTTP client for the cloud API. post() sends a JSON body and hands the status and
 * body to a BaseCallback on the main thread. Every request of this client passes toLocal().
 */
public class OkHttpHelper {

	/**
	 * System property: base URL of a replacement API on this machine (e.g. http://127.0.0.1:8080).
	 * When set, every cloud host (and the fixed server IP) is sent there; unset, URLs stand.
	 */
	public static final String API_BASE = "vstc.api.base";
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	private static OkHttpHelper instance;
	private final OkHttpClient client;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private OkHttpHelper() {
		client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(20, TimeUnit.SECONDS).addInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {
						Request request = chain.request();
						return chain.proceed(request.newBuilder().url(toLocal(request.url().toString())).build());
					}
				}).build();
	}

	public static synchronized OkHttpHelper getInstance() {
		if (instance == null) {
			instance = new OkHttpHelper();
		}
		return instance;
	}

	/** The shared client, for code that sends its own requests (they are redirected too). */
	public OkHttpClient getClient() {
		return client;
	}

	/** The one place that reads API_BASE: url with scheme, host and port of the setting, else url. */
	public static String toLocal(String url) {
		String base = System.getProperty(API_BASE);
		HttpUrl u = HttpUrl.parse(url);
		HttpUrl b = base == null ? null : HttpUrl.parse(base);
		if (u == null || b == null) {
			return url;
		}
		return u.newBuilder().scheme(b.scheme()).host(b.host()).port(b.port()).build().toString();
	}

	public void post(String url, String json, final BaseCallback callback) {
		Request request = new Request.Builder().url(url)
				.post(RequestBody.create(JSON, json == null ? "" : json)).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				LogTools.d("api", "onFailure " + call.request().url() + " " + e);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFailure(call.request(), e);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final int code = response.code();
				final String body;
				try {
					body = response.body() == null ? "" : response.body().string();
				} catch (IOException e) {
					onFailure(call, e);
					return;
				} finally {
					response.close();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(code, body);
					}
				});
			}
		});
	}

	/**
	 * Blocking exchange for code already on a worker thread: {status, body}, or null when no
	 * answer came. A null json makes a GET.
	 */
	public String[] execute(String url, String json) {
		Request.Builder builder = new Request.Builder().url(url);
		if (json != null) {
			builder.post(RequestBody.create(JSON, json));
		}
		try {
			Response response = client.newCall(builder.build()).execute();
			try {
				return new String[] { "" + response.code(), response.body() == null ? "" : response.body().string() };
			} finally {
				response.close();
			}
		} catch (IOException e) {
			LogTools.d("api", "execute " + url + " " + e);
			return null;
		}
	}
}
