/*
 * Shows a full-screen alarm for one push and rings a looping sound at full music volume until the
 * screen closes. The device, labels, player and saved volume are static, so updateEvent can change
 * the shown alarm without an instance. onCreate registers the screen with MessageReceiver and
 * BridgeService, and finish unregisters it, stops the sound and restores the volume. Look reads
 * the stored camera by uid, then opens the player or the splash screen.
 */
package vstc.BAYI.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import vstc.BAYI.activity.ICameraPlayActivity;
import vstc.BAYI.bean.AlarmDevice;
import vstc.BAYI.bean.affair.AlarmAffiar;
import vstc.BAYI.client.R;
import vstc.BAYI.receiver.MessageReceiver;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.AlarmStartSharedPreferenceUtil;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.LogTools;

/**
 * Full-screen alarm of a camera or sensor push (extra "alarm", an AlarmAffiar). It rings until
 * cancel, look, or a "cancel" push (stopAlarm) / a camera's alarm cancel (stopP2pAlarm) closes it,
 * like BabyAlarmActivity and DoorBellAlarmActivity.
 */
public class LockAlarmActivity extends Activity implements OnClickListener, MessageReceiver.StopLockAlarmInterface,
		BridgeService.StopP2pLockAlarmInterface {
	public static Context mContext;
	/**
	 * Null until the first onCreate, which is why updateEvent returns early when it is null.
	 */
	private static AlarmDevice mAlarmDevice;
	private static TextView cameraName;
	private static TextView cameraEvent;
	private static MediaPlayer sensorMediaPlayer;
	/**
	 * Music-stream volume from before the alarm raised it, written back when the sound stops.
	 */
	private static int currentVolume;
	private static AudioManager mAudioManager;
	private DatabaseUtil dbUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lock_alarm);
		mContext = this;
		dbUtil = new DatabaseUtil(this);
		mAlarmDevice = new AlarmDevice();
		cameraName = (TextView) findViewById(R.id.cameraname);
		cameraEvent = (TextView) findViewById(R.id.cameratime);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.look).setOnClickListener(this);
		// Registered so that a cancel push or a camera's alarm cancel can close this screen;
		// finish clears both.
		MessageReceiver.setStopLockAlarmInterface(this);
		BridgeService.setStopP2pLockAlarmInterface(this);

		// Without this extra the labels keep their layout text and the device has no id, yet the
		// sound still starts.
		AlarmAffiar alarm = (AlarmAffiar) getIntent().getSerializableExtra("alarm");
		if (alarm != null) {
			mAlarmDevice.setId(alarm.getUid());
			mAlarmDevice.setUser(alarm.getUser());
			mAlarmDevice.setDevPwd(alarm.getPwd());
			mAlarmDevice.setName(alarm.getLinkname());
			mAlarmDevice.setTime(alarm.getDate());
			mAlarmDevice.setEvent(MessageReceiver.getDZ(this, alarm.getEvent()));
			show(mAlarmDevice.getName(), mAlarmDevice.getEvent(), mAlarmDevice.getTime());
		}
		// Does nothing if a player already exists, so a second alarm keeps the volume saved before
		// the first one instead of the raised level.
		sensorAlarmSound(this, 1);
	}

	private static void show(String name, String event, String date) {
		cameraName.setText(name);
		cameraEvent.setText(event + " " + time(date));
	}

	/** "0" (or nothing) is the current time, "yyyyMMddHHmmss" becomes "yyyy-MM-dd HH:mm:ss". */
	private static String time(String date) {
		// A null, "0" or shorter-than-14 value shows the current time. Otherwise characters 0-4,
		// 4-6, 6-8, 8-10, 10-12 and 12-14 become year, month, day, hour, minute and second, and
		// anything past 14 is dropped.
		if (date == null || date.equals("0") || date.length() < 14) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		}
		return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8) + " "
				+ date.substring(8, 10) + ":" + date.substring(10, 12) + ":" + date.substring(12, 14);
	}

	/**
	 * Bound to the looper of the thread that first loads this class; updateEvent posts its label
	 * change through it.
	 */
	private static Handler updateHandler = new Handler();

	/** A new alarm while this screen is on top: the labels show it instead. */
	public static void updateEvent(final String id, String user, String pwd, final String name,
			final String event, final String time) {
		// user and pwd may be null, but any other null argument, or no screen created yet, drops
		// the update.
		if (id == null || name == null || event == null || mAlarmDevice == null) {
			return;
		}
		// The device changes at once on the caller's thread. The labels change later through the
		// handler, and time is only shown, never stored.
		mAlarmDevice.setId(id);
		mAlarmDevice.setUser(user);
		mAlarmDevice.setDevPwd(pwd);
		mAlarmDevice.setName(name);
		mAlarmDevice.setEvent(event);
		updateHandler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraName != null) {
					show(name, event, time);
				}
			}
		});
	}

	/**
	 * play 1 starts and 2 stops; other values do nothing. FLAG_REMOVE_SOUND_AND_VIBRATE keeps the
	 * volume change itself silent. If MediaPlayer.create returns null, nothing plays but the
	 * volume stays raised until play 2.
	 */
	private static void sensorAlarmSound(Context context, int play) {
		if (play == 1 && sensorMediaPlayer == null) {
			mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
					AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			sensorMediaPlayer = MediaPlayer.create(context, R.raw.door_alarm);
			if (sensorMediaPlayer != null) {
				sensorMediaPlayer.setLooping(true);
				sensorMediaPlayer.start();
			}
		} else if (play == 2 && mAudioManager != null) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
					AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			if (sensorMediaPlayer != null) {
				sensorMediaPlayer.stop();
				sensorMediaPlayer.release();
				sensorMediaPlayer = null;
			}
		}
	}

	/** The stored name, user, password and zoom type of the camera, by its uid. */
	private void getData(String mid) {
		// Scans every stored camera and takes the first whose column 2 matches mid, ignoring case.
		// With no match the values from the push stay.
		dbUtil.open();
		Cursor c = dbUtil.fetchAllCameras();
		if (c != null) {
			while (c.moveToNext()) {
				if (mid.equalsIgnoreCase(c.getString(2))) {
					mAlarmDevice.setName(c.getString(1));
					mAlarmDevice.setUser(c.getString(3));
					mAlarmDevice.setDevPwd(c.getString(4));
					mAlarmDevice.setTypezoom(c.getInt(7));
					break;
				}
			}
			c.close();
		}
		dbUtil.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.look:
			String did = mAlarmDevice.getId();
			// No id means no alarm was received, so look does nothing and the screen stays open.
			if (did == null) {
				break;
			}
			// Read before the intent is built, so stored camera data overrides what the push
			// carried.
			getData(did);
			// Like the other alarm screens: with the app running the player opens at once,
			// otherwise the uid is kept for the splash screen.
			if (MySharedPreferenceUtil.getBoolean(this, "isexit", false)) {
				Intent intent = new Intent(this, ICameraPlayActivity.class);
				intent.putExtra("camera_name", mAlarmDevice.getName());
				intent.putExtra("cameraid", did);
				intent.putExtra("camera_user", mAlarmDevice.getUser());
				intent.putExtra("camera_pwd", mAlarmDevice.getDevPwd());
				intent.putExtra("isAlarm", 1);
				intent.putExtra("camera_type", 1);
				intent.putExtra("enterFlag", "play");
				intent.putExtra("type_zoom", mAlarmDevice.getTypezoom());
				intent.putExtra("position", "1");
				intent.putExtra("pppp_status", 2);
				startActivity(intent);
			} else {
				LogTools.LogWe("nostart application,start app and make tag");
				AlarmStartSharedPreferenceUtil.putAlarmDID(this, did);
				startActivity(new Intent(this, vstc.BAYI.activity.BSplashActivity.class));
			}
			// Both branches close the screen here, which stops the sound.
			finish();
			break;
		}
	}

	@Override
	public void stopAlarm() {
		finish();
	}

	@Override
	public void stopP2pAlarm() {
		finish();
	}

	@Override
	public void finish() {
		// Cancel, look, stopAlarm and stopP2pAlarm all close through here, so each restores the
		// volume and releases the player.
		super.finish();
		sensorAlarmSound(this, 2);
		// Cleared so later cancels no longer call this closed screen.
		MessageReceiver.setStopLockAlarmInterfaceToNull();
		BridgeService.setStopP2pLockAlarmInterfaceToNull();
	}
}
