/*
 * Fetches alarm-log summaries from a push-log service and stores the per-uid, per-time counts of a
 * summary in a local database. Each outcome goes back to the caller's Handler as a Message.
 * gainAbstract posts the request and forwards the raw body, a parsed OfflineBean or a failure
 * code. getData takes a JSON object shaped like {uid: {timeKey: count}}. It registers each uid,
 * then saves one record and one date row for each new time key, and always ends by posting
 * GETDATA_FINISH.
 */
package vstc.BAYI.net.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.BAYI.bean.results.MsgRecordBean;
import vstc.BAYI.bean.results.MsgRecordDateBean;
import vstc.BAYI.bean.results.MsgUidBean;
import vstc.BAYI.bean.results.OfflineBean;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.mvp.helper.MsgCenterHelper;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

public class MsgCenterImpl {

	/**
	 * Message.what codes posted to the caller's Handler, so the receiving Handler can tell results
	 * apart.
	 */
	public static final int GETDATA_FINISH = 0x1002;
	public static final int GAINABSTRACT_RESULT = 0x1001;
	public static final int GAINABSTRACT_RESULT_FAILED = 0x1114;
	public static final int FORCEDOUTOFLINE = 0x1115;
	public static MsgCenterImpl instances;
	public static final int DOWNLOADLOG_RESULT =0x1113;
	public static int DOWNLOADNUM = 0;

	/**
	 * Lazy singleton with double-checked locking; the first caller creates the instance and later
	 * calls reuse it along with its isGetData field.
	 */
	public static MsgCenterImpl getInstances() {
		if (instances == null) {
			synchronized (MsgCenterImpl.class) {
				if (instances == null) {
					instances = new MsgCenterImpl();
				}
			}
		}
		return instances;
	}

	public void gainAbstract(final Context context, String jsonString,
			final Handler handler) {
		// The request body is built from the stored userid and LoginData's auth key via
		// ParamsForm.setAlamDigest; the post runs asynchronously, and results arrive only through
		// handler.
		String userId = MySharedPreferenceUtil.getString(context,
				"userid", "");
		MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
		String sendJsonString = ParamsForm.setAlamDigest(userId, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, jsonString);
		OkHttpHelper.getInstance().post("https://api.vendor.example/push/log/summary/show", sendJsonString,
				new BaseCallback() {
			
			@Override
			public void onResponse(int code, String jsonValue) {
				// Only 200 and 401 post a message; any other status code reaches the handler as
				// nothing at all.
				if (code == 200) {
					LogTools.print("json=" + jsonValue);
					Message msg = new Message();
					msg.what = GAINABSTRACT_RESULT;
					msg.obj = jsonValue;
					handler.sendMessage(msg);
				}else if (code == 401) {
							Message msg = new Message();
							OfflineBean forcedOffline = new Gson().fromJson(jsonValue, OfflineBean.class);
							msg.what = FORCEDOUTOFLINE;
							msg.obj = forcedOffline;
							handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Request request, Exception e) {
				LogTools.print("获取日志失败json");
				handler.sendEmptyMessage(GAINABSTRACT_RESULT_FAILED);
			}
		});
	}

	/**
	 * date is a prefix joined to each time key to form the stored date string, e.g. prefix "A" and
	 * key "12" give "A12".
	 */
	public void getData(Context context,String date,String json,final Handler handler) {
		LogTools.printStar(1);
		// Reset first so any early failure reports false in the finish message.
		isGetData = false;
		MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
		JSONObject jsonObject = null;
		// A parse failure leaves jsonObject null, which skips the storing loop but still reaches
		// the finally below.
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 获取key；

		List<String> jsonKey = TimeStringUtils.getJSONObjectKey(json);
		for (int i = 0; i < jsonKey.size(); i++) {
			LogTools.print("jsonKey=" + jsonKey.get(i));
		}
		//检查uid
		for (int i = 0; i < jsonKey.size(); i++) {
			LogTools.printStar(2);
			MsgUidBean msgUidBean = dbUtils.findSingleObject(MsgUidBean.class,
					"uid", jsonKey.get(i));
			if (msgUidBean == null) {
				msgUidBean = new MsgUidBean(jsonKey.get(i));
				dbUtils.save(msgUidBean);
			}
		}
		// All stored uids are walked, not only this summary's keys, so uids saved by earlier calls
		// are visited too.
		List<MsgUidBean> uidBeanList = dbUtils.findAll(MsgUidBean.class);

		for (int j = 0; j < uidBeanList.size(); j++) {
			LogTools.printStar(3);
			LogTools.print("uidBeanList=" + uidBeanList.get(j).getUid());
		}
		try {

			LogTools.printStar(4);
			if (jsonObject != null && uidBeanList != null && uidBeanList.size() > 0) {
				// True once any uid is stored and the json parses, even if no record is added.
				isGetData = true;
				for (int i = 0; i < uidBeanList.size(); i++) {
					LogTools.printStar(5);
					try {
						// A stored uid missing from this summary makes getJSONObject throw, which
						// sends that uid to the catch below.
						JSONObject object = jsonObject.getJSONObject(uidBeanList.get(i).getUid());
						// The same value is fetched again as a string because TimeStringUtils
						// reads keys from a JSON string.
						String jsonString = jsonObject.getString(uidBeanList.get(i).getUid());
						LogTools.print("object---------------" + object.toString());
						LogTools.print("jsonString===========" + jsonString);
						LogTools.print("uidBeanList.get(i).getUid()====" + uidBeanList.get(i).getUid());
						if (object != null) {
							List<String> timeKeyList = TimeStringUtils.getJSONObjectKey(jsonString);
							if (timeKeyList != null && timeKeyList.size() > 0) {
								for (int j = 0; j < timeKeyList.size(); j++) {
									//records
									MsgRecordBean msgRecordBean = dbUtils.findSingleMsgRecordBean(uidBeanList.get(i).getUid(), date + timeKeyList.get(j), Integer.valueOf(object.getString(timeKeyList.get(j))));
									if (msgRecordBean == null) {
										LogTools.print("存储record=" + date + timeKeyList.get(j));
										msgRecordBean = new MsgRecordBean(uidBeanList.get(i).getUid(), date
												+ timeKeyList.get(j),
												Integer.valueOf(object.getString(timeKeyList.get(j))));
										dbUtils.save(msgRecordBean);
									}else {
										LogTools.print("不存储record=" + uidBeanList.get(i).getUid()+"---" +date + timeKeyList.get(j));
									}
									//date
									MsgRecordDateBean msgRecordDateBean = dbUtils.findSingleMsgRecordDateBean(date + timeKeyList.get(j));
									if (msgRecordDateBean == null) {
										LogTools.print("存储date=" + date + timeKeyList.get(j));
										msgRecordDateBean = new MsgRecordDateBean();
										msgRecordDateBean.setDate(date + timeKeyList.get(j));
										dbUtils.save(msgRecordDateBean);
									}else {
										LogTools.print("不存储date="+ date + timeKeyList.get(j));
									}
								}

							}
							
						} else {
							LogTools.print("日志为空=" + uidBeanList.get(i).getUid());
						}
						

						
					} catch (JSONException e) {
						// A uid whose entry is missing or not an object has its stored data
						// removed through MsgCenterHelper.
						LogTools.printStar(7);
						MsgCenterHelper.deleteUidData(uidBeanList.get(i).getUid(),context);
					}
				}
			} 
			JSONObject object = new JSONObject("");
		} catch (JSONException e) {
			e.printStackTrace();
		} finally{
			// Runs on every exit, so the handler gets exactly one GETDATA_FINISH carrying the
			// boolean isGetData.
			Message msg2 = new Message();
			msg2.what = GETDATA_FINISH;
			msg2.obj = isGetData;
			handler.sendMessage(msg2);
		}
	}

	private boolean isDone = false;

	/**
	 * Set by getData and boxed into its finish message; as a field of the shared singleton it
	 * holds the latest call's outcome.
	 */
	private boolean isGetData = false;

	public void downloadLog(Context context, final MsgRecordDateBean date, final String uid,
			final List<MsgRecordBean> list, final Handler handler) {
	}

}
