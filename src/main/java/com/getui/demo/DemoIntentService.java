package com.getui.demo;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;

import org.json.JSONObject;

import vstc.BAYI.activity.BSplashActivity;
import vstc.BAYI.bean.results.PushBean;
import vstc.BAYI.client.R;
import vstc.BAYI.push.PushMessage;
import vstc.BAYI.receiver.MessageHelper;
import vstc.BAYI.receiver.MessageReceiver;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.MNotification;

/**
 * Receives what the push SDK delivers (registered by BSplashActivity). The client id is kept as
 * the GT token that the home screen reports to the server. A pushed payload is a JSON object:
 * "uid" (the camera), "event" (alarm, doorbell, babyCry, D1, D1-alarm, cancel, notice, lock),
 * "title", "date" (yyyyMMddHHmmss or a Unix time) and, for D1, "imgurl". While the app is not
 * running ("isexit" unset) the push is first put in the notification bar; then MessageReceiver
 * turns it into the top dialog or the alarm screen of its kind.
 */
public class DemoIntentService extends GTIntentService {
	private static final String TAG = "DemoIntentService";

	@Override
	public void onReceiveClientId(Context context, String clientId) {
		LogTools.d(TAG, "clientid:" + clientId);
		if (clientId != null) {
			MySharedPreferenceUtil.saveGTToken(context, clientId);
		}
	}

	@Override
	public void onReceiveMessageData(Context context, byte[] payload) {
		if (payload == null) {
			return;
		}
		String data = new String(payload);
		LogTools.d(TAG, "payload:" + data);
		PushMessage.add(data);
		JSONObject json;
		try {
			json = new JSONObject(data);
		} catch (Exception e) {
			LogTools.d(TAG, "not a push message:" + e);
			return;
		}
		String uid = json.optString("uid");
		String event = json.optString("event");
		String title = json.optString("title");
		String date = json.optString("date");
		if (!MySharedPreferenceUtil.getBoolean(context, "isexit", false)) {
			MNotification notification = MessageHelper.getMNotification(context, new PushBean(uid, title));
			Intent open = new Intent(context, BSplashActivity.class);
			open.putExtra("openMsg", true);
			open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			notification.setLatestEventInfo(context, MessageHelper.getDeviceNameForUid(context, uid), title,
					PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT));
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
					.notify(R.string.app_name, notification);
		}
		MessageReceiver.getXGPushNotification(context, data, event, title, date);
	}
}
