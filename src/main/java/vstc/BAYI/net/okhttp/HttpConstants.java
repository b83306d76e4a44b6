/*
 * Fixed HTTPS addresses of the cloud-storage and cloud-playback calls, each a full URL to hand to
 * OkHttpHelper.post or MyHttpUtils.post. That client's interceptor passes every request through
 * toLocal, so a set vstc.api.base replaces scheme, host and port while the path stays.
 */
package vstc.BAYI.net.okhttp;

/**
 * Cloud-storage and cloud-playback addresses of the cloud API.
 */
public class HttpConstants {
	public static final String CLOUD_STORAGE_SUMMARY = "https://api.vendor.example/cloud/storage/summary";
	public static final String CLOUD_STORAGE_TIMELIST = "https://api.vendor.example/cloud/storage/times";
	public static final String CLOUD_STORAGE_GETADDRESS = "https://api.vendor.example/cloud/storage/address";
	public static final String CLOUD_STORAGE_USER_STATE = "https://api.vendor.example/cloud/storage/state";
	public static final String CLOUD_STORAGE_BUY = "https://api.vendor.example/cloud/storage/activate";
	public static final String VIDEOPALYBACK_LIST = "https://api.vendor.example/cloud/playback/list";
	public static final String VIDEOPALYBACK_LIST_ADDRESS = "https://api.vendor.example/cloud/playback/address";
}
