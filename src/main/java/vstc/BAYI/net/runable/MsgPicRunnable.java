/*
 * Fetches the download URL for one D1 picture, saves the image under a fixed picture folder,
 * records its local path and tells the message list to refresh. run() posts the user id from
 * shared preferences, the entry's tfcard name and the auth key. The response callback reads "url",
 * builds the target path from the date and tfcard name, refuses any path that resolves outside the
 * folder, and starts a resumable download. Success, or a 416 failure for a file already on disk,
 * saves a D1PicDbBean keyed by tfcard and sends a broadcast carrying type.
 */
package vstc.BAYI.net.runable;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.BAYI.bean.db.D1PicDbBean;
import vstc.BAYI.bean.reqeust.D1PicBean;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.fragment.MsgCenterFragment;
import vstc.BAYI.rx.HttpCallBack;
import vstc.BAYI.rx.JsonBean;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.rx.RxHelper;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

public class MsgPicRunnable implements Runnable{
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private Context context;
	private MsgCenterDeatilsBean bean;
	private MyDBUtils dbUtils;
	/**
	 * Prefix of the local file name, placed before a dash and the tfcard name.
	 */
	private String date;
	private HttpUtils http;
	private HttpHandler handler;
	/**
	 * Passed unchanged as the "type" extra of each broadcast this runnable sends.
	 */
	private int type;
	public MsgPicRunnable(String date, MsgCenterDeatilsBean bean, int type,Context context) {
        this.bean = bean;
		this.context = context;
		this.type = type;
		this.date = date;
    }

	@Override
	public void run() {
		dbUtils = MyDBUtils.getDbUtils(context);
		// An empty string is sent when no user id was stored.
		String userId = MySharedPreferenceUtil.getString(context, "userid", "");
		D1PicBean d1PicBean = new D1PicBean(userId,bean.getTfcard(),LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
		RxHelper.runPost("https://api.vendor.example/push/D1/pic/show",new Gson().toJson(d1PicBean), new HttpCallBack() {
			@Override
			public void onError(JsonBean bean) {

			}

			@Override
			public void onFinish(JsonBean bean) {
				// Inside this callback, bean is the response parameter, so the message entry is
				// reached through MsgPicRunnable.this.bean.
				String json = bean.getJson();
				try {
					JSONObject jsonObject = new JSONObject(json);
					// getString throws JSONException when "url" is absent; the catch below prints
					// it, and no download starts.
					if (jsonObject.getString("url") != null){
						String url = jsonObject.getString("url");
						final String picPath = "/sdcard/WSDK/pic/"+ date+"-"+MsgPicRunnable.this.bean.getTfcard().replace(".jpg",".png");
						// For example, a tfcard of "x/../../../y.jpg" gives a path that
						// canonicalizes to /sdcard/y.png, outside the folder, so nothing is
						// downloaded.
						if (!isInsideFolder(new File("/sdcard/WSDK/pic/"), new File(picPath))) {
							LogTools.print(MsgPicRunnable.this.bean.getTfcard()+"下载图片失败=invalid file name");
							return;
						}
						http = new HttpUtils();
						LogTools.print("bean.getTfcard()="+MsgPicRunnable.this.bean.getTfcard());

						handler = http.download(url,
								picPath,
								true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
								false, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
								new RequestCallBack<File>() {

									@Override
									public void onStart() {
									}

									@Override
									public void onLoading(long total, long current, boolean isUploading) {
									}

									@Override
									public void onSuccess(ResponseInfo<File> responseInfo) {
										LogTools.print("下载图片成功"+responseInfo.result.getAbsolutePath());
										dbUtils.saveOrUpdate(new D1PicDbBean(MsgPicRunnable.this.bean.getTfcard(), responseInfo.result.getAbsolutePath()));
										sendBroadcast(type);
									}


									@Override
									public void onFailure(HttpException error, String msg) {
										LogTools.print(MsgPicRunnable.this.bean.getTfcard()+"下载图片失败="+msg);
										// The file may already sit complete at this path, for
										// instance from an earlier run. The server then answers
										// 416 to the resumed range, and it is recorded and
										// announced as on success, so this path must stay in step
										// with picPath.
										boolean exists = error != null && error.getExceptionCode() == 416
												&& new File("/sdcard/WSDK/pic/" +  date+"-"+MsgPicRunnable.this.bean.getTfcard().replace(".jpg",".png")).exists();
										if (exists){
											dbUtils.saveOrUpdate(new D1PicDbBean(MsgPicRunnable.this.bean.getTfcard(), "/sdcard/WSDK/pic/" + date+"-"+MsgPicRunnable.this.bean.getTfcard().replace(".jpg",".png")));
											sendBroadcast(type);
										}
									}

								});
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

}

	private static boolean isInsideFolder(File base, File file) {
		try {
			// Canonical paths resolve ".." segments and symbolic links before the compare. The
			// trailing separator keeps a sibling such as /sdcard/WSDK/pictures/a.png from passing
			// as if it were inside /sdcard/WSDK/pic.
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so no download is attempted.
			return false;
		}
	}

	public void sendBroadcast(int type) {
		Intent intentBroadcast = new Intent();  //Itent就是我们要发送的内容
		intentBroadcast.setAction(MsgCenterFragment.ADAPTER_RECIVER_ACTION);   //设置你这个广播的action，只有和这个action一样的接受者才能接受者才能接收广播
		intentBroadcast.putExtra("type", type);
		context.sendBroadcast(intentBroadcast);   //发送广播
	}
}
