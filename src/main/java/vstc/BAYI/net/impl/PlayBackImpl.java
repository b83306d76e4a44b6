/*
 * Requests playback video lists and video file addresses through MyHttpUtils. Results return as a
 * Handler Message or through an ImplListenner. getVideoList posts a fixed uid and date list and
 * flattens the reply, an object of arrays, into key+"v"+entry strings. The getVideoaddress
 * overloads post file names in a VideoFileBean: one extracts the address for its single name, the
 * other passes the whole reply on. Errors are only logged, and no result is delivered on failure.
 */
package vstc.BAYI.net.impl;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.BAYI.net.myhttp.MyCallback;
import vstc.BAYI.net.myhttp.MyHttpUtils;
import vstc.BAYI.net.okhttp.HttpConstants;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.ImplListenner;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.VideoListRequestBean;
import vstc.BAYI.widgets.scalabletimebarview.bean.VideoFileBean;

public class PlayBackImpl {

	public static PlayBackImpl instances;
	public static int GETVIDEOLIST = 4097;
	public static int GETVIDEOADDRESS = 4098;
	public static final String DEVICES_UID = "VSTC879883YXECH";

	/**
	 * Lazy singleton with double-checked locking, created on the first call.
	 */
	public static PlayBackImpl getInstances() {
		if (instances == null) {
			synchronized (PlayBackImpl.class) {
				if (instances == null) {
					instances = new PlayBackImpl();
				}
			}
		}
		return instances;
	}

	/**
	 * The request is built from DEVICES_UID and a one-entry date list, serialized with Gson as the
	 * post body.
	 */
	public void getVideoList(final Handler handler) {
		String url = HttpConstants.VIDEOPALYBACK_LIST;
		VideoListRequestBean item = new VideoListRequestBean();
		item.setUid(DEVICES_UID);
		ArrayList<String> date = new ArrayList<String>();
		date.add("2017-04-25:00");
		item.setDate(date);
		 Gson gson = new Gson();
		 String params = gson.toJson(item).toString();
		MyHttpUtils.getInstances().post(url, params, new MyCallback() {

			@Override
			public void onSuccess(String jsonString) {
				LogTools.print("获取视频列表接口==" + jsonString);
				List<String> jsonKey = TimeStringUtils.getJSONObjectKey(jsonString);
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					List<String> keyData = new ArrayList<String>();
					List<String> videoAddressList = new ArrayList<String>();
					// Keys are copied into a list first so each can be looked up by index below.
					Iterator<String> iterator = jsonObject.keys();
					while (iterator.hasNext()) {
						keyData.add(iterator.next().toString());
					}

					for (int i = 0; i < keyData.size(); i++) {
						
						// getJSONArray throws for a value that is not an array, so one such key
						// sends the whole reply to the catch and no message is posted.
						if (jsonObject.getJSONArray(keyData.get(i)) != null) {
							JSONArray jsonArray = jsonObject.getJSONArray(keyData.get(i));
							for (int j = 0; j < jsonArray.length(); j++) {
								// For key "k" holding ["a","b"], this adds "kva" and "kvb".
								videoAddressList.add(keyData.get(i) + "v" + jsonArray.getString(j));
							}
						}
					}
					// Posted only after every key parses, with the flattened list as msg.obj.
					Message msg = new Message();
					msg.what = GETVIDEOLIST;
					msg.obj = videoAddressList;
					handler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError() {
				LogTools.print("onError");
			}
		});
	}

	/**
	 * Sends one file name; the reply is read as an object keyed by that same name, and its string
	 * value is handed to the listener with 0.
	 */
	public void getVideoaddress(String mString, final ImplListenner listenner) {
		String url = HttpConstants.VIDEOPALYBACK_LIST_ADDRESS;
		VideoFileBean videoFileBean = new VideoFileBean();
		final ArrayList<String> params = new ArrayList<String>();
		params.add(mString);
		videoFileBean.setFile(params);
		MyHttpUtils.getInstances().post(url, new Gson().toJson(videoFileBean), new MyCallback() {

			@Override
			public void onSuccess(String jsonString) {
				LogTools.print("视频地址=" + jsonString);
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					if (listenner != null) {
						listenner.onFinish(jsonObject.getString(params.get(0)), 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError() {
			}
		});
	}

	public void getVideoaddress(ArrayList<String> mlistUrl, final ImplListenner listener) {
		String url = HttpConstants.VIDEOPALYBACK_LIST_ADDRESS;
		 VideoFileBean videoFileBean = new VideoFileBean();
		 ArrayList<String> list = new ArrayList<>();
		 // Copied into a fresh list so the bean holds its own list rather than the caller's.
		 list.addAll(mlistUrl);
		 videoFileBean.setFile(list);
		 LogTools.print("请求连接="+url);
		 LogTools.print("请求参数="+new Gson().toJson(videoFileBean));
		 MyHttpUtils.getInstances().post(url, new Gson().toJson(videoFileBean),
		 new MyCallback() {
		
		 @Override
		 public void onSuccess(String jsonString) {
		 LogTools.print("请求视频地址结果="+jsonString);
		 if (listener != null) {
		 // The reply is passed on unparsed, leaving the listener to pick each file's address out
		 // of the JSON.
		 listener.onFinish(jsonString, 0);
		 }
		 }

		 @Override
		 public void onError() {
		 LogTools.print("请求视频地址结果=ERROR");
		 }
		 });
		 
		
	}

}
