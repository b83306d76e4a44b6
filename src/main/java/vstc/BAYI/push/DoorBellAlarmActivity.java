/*
 * Shows a full-screen doorbell ring for the camera carried in the "doorbell" extra. It plays a
 * looping doorbell sound at maximum music volume and closes itself after 15 seconds unless the
 * user dismisses it first. TimingTask starts the sound before it sleeps and finishes the screen
 * afterwards. finish posts message 2 to MediaPlayerHandler, which stops the sound and restores the
 * saved volume. The label views and mDoorBell are static, so the static updateEvent can swap in
 * another camera's ring while the screen is open. Look reloads that camera's credentials from the
 * stored list, then opens live view or launches the splash screen with the did saved, depending on
 * the "isexit" preference.
 */
package vstc.BAYI.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import vstc.BAYI.activity.ICameraPlayActivity;
import vstc.BAYI.bean.DoorBellDevice;
import vstc.BAYI.bean.affair.DorrBellAffiar;
import vstc.BAYI.client.R;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.AlarmStartSharedPreferenceUtil;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.HomeWatcher;
import vstc.BAYI.utilss.HomeWatcher.OnHomePressedListener;
import vstc.BAYI.utilss.LogTools;

public class DoorBellAlarmActivity extends Activity implements OnClickListener {
	private ImageView door_Imageview;
	private TextView cancel;
	private TextView look;
	public static Context mContext;
	private static DatabaseUtil dbUtil;
	/**
	 * Static so updateEvent can change it without the screen. getData fills in the credentials
	 * when Look is tapped.
	 */
	private static DoorBellDevice mDoorBell;
	/**
	 * Static so updateHandler can write to it. It stays null until initView runs.
	 */
	private static TextView cameraName;
	private static TextView cameraEvent;
	/**
	 * Set from the extra in onCreate and refreshed from mDoorBell when Look is tapped.
	 */
	private String did;
	/**
	 * Shared with MediaPlayerHandler. Non-null only while the sound is playing.
	 */
	public static MediaPlayer sensorMediaPlayer;
	public static int currentVolume; // 当前音量
	public static AudioManager mAudioManager;
	private AnimationDrawable animationDrawable;
	private HomeWatcher mHomeWatcher;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.doorbellview);
		mContext = this;
		mDoorBell = new DoorBellDevice();
		dbUtil = new DatabaseUtil(this);
		Intent intent = getIntent();
		initView();
		DorrBellAffiar mlock = (DorrBellAffiar) intent
				.getSerializableExtra("doorbell");

		// Maps the extra's fields: Linkname to name, Uid to both the device id and did, and Date,
		// formatted by time(), after the event text.
		if (intent != null) {
			mDoorBell.setName(mlock.getLinkname());
			mDoorBell.setDevPwd(mlock.getPwd());
			mDoorBell.setDid(mlock.getUid());
			mDoorBell.setUser(mlock.getUser());
			mDoorBell.setEvent(mlock.getEvent());
			mDoorBell.setDate(mlock.getDate());
			did = mlock.getUid();
			cameraName.setText(mDoorBell.getName());
			cameraEvent.setText(mDoorBell.getEvent() + " "
					+ time(mDoorBell.getDate()));
			// One task both starts the sound and schedules the automatic close.
			new TimingTask(DoorBellAlarmActivity.this).execute();
		}

	}

	private void initView() {
		door_Imageview = (ImageView) findViewById(R.id.doorbell_moving);
		door_Imageview.setBackgroundResource(R.drawable.doorbell_moving);
		// The cast needs the doorbell_moving drawable to be a frame animation. The animation
		// starts at once.
		animationDrawable = (AnimationDrawable) door_Imageview.getBackground();
		animationDrawable.start();
		cancel = (TextView) findViewById(R.id.doorbell_cancel);
		cancel.setOnClickListener(this);
		look = (TextView) findViewById(R.id.doorbell_look);
		look.setOnClickListener(this);
		cameraName = (TextView) findViewById(R.id.cameradoorname);
		// Labels are blank until onCreate fills them from the extra.
		cameraName.setText("");
		cameraEvent = (TextView) findViewById(R.id.cameradoortime);
		cameraEvent.setText("");
		// home键
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				DoorBellAlarmActivity.this.finish();
			}

			@Override
			public void onHomeLongPressed() {
			}
		});
		mHomeWatcher.startWatch();
	}

	/**
	 * Converts "yyyyMMddHHmmss" to "yyyy-MM-dd HH:mm:ss". The offsets 4, 7, 10, 13 and 16 include
	 * the separators already inserted. "0" or null falls back to the current time, and input
	 * shorter than 16 characters throws.
	 */
	private static String time(String month) {
		if (month == null || month.equals("0")) {
			return getTime();
		}
		StringBuilder s = new StringBuilder(month);
		s.insert(4, "-");
		s.insert(7, "-");
		s.insert(10, " ");
		s.insert(13, ":");
		s.insert(16, ":");
		return s.toString();

	}

	private static String getTime() {
		Date data = new Date(System.currentTimeMillis());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");// 设置日期格式
		return simpleDateFormat.format(data);
	}

	/**
	 * Does nothing until a screen has been created, since the label views are static and set in
	 * initView().
	 */
	public static Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			if (cameraName == null || cameraEvent == null) {
				return;
			}
			cameraName.setText(data.getString("name"));
			cameraEvent.setText(data.getString("event") + "  "
					+ time(data.getString("data")));
		}
	};

	public static void updateEvent(final String id, String user, String pwd,
			final String name, final String event, final String time) {

		// Only id, name and event are required; user and pwd are ignored. Neither the sound nor
		// the 15-second timer restarts, so the screen still closes on the original schedule.
		if (id == null || name == null || event == null) {
			return;
		} else {
			// The device is null before any screen has been created. Creating it here keeps the
			// update from failing.
			if (mDoorBell == null) {
				mDoorBell = new DoorBellDevice();
			}
			mDoorBell.setName(name);
			mDoorBell.setDid(id);
			mDoorBell.setEvent(event);
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("name", name);
			data.putString("event", event);
			data.putString("data", time);
			msg.setData(data);
			updateHandler.sendMessage(msg);
		}
	}

	/**
	 * msg.what is the play code: 1 starts the sound, 2 stops it, and other values are ignored.
	 */
	public static Handler MediaPlayerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int i = msg.what;

			sensorAlarmSound(mContext, i);
		};
	};

	/**
	 * Same start and stop logic for the doorbell sound. Play 1 does nothing while a player exists,
	 * so a second ring does not stack players.
	 */
	public static void sensorAlarmSound(Context context, int play) {

		if (play == 1) {
			if (sensorMediaPlayer == null) {
				mAudioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				currentVolume = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
				// The previous volume is saved on the line above, so stopping can put it back.
				mAudioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						mAudioManager
								.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

				sensorMediaPlayer = MediaPlayer.create(context, R.raw.doorbell);
				sensorMediaPlayer
						.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
							}
						});
				sensorMediaPlayer.setLooping(true);
				sensorMediaPlayer.start();
			}
		}
		// Failures while stopping are swallowed. If one happens before the null assignment, the
		// player reference stays set.
		try {
			if (play == 2) {
				if (sensorMediaPlayer != null) {
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							currentVolume,
							AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					sensorMediaPlayer.stop();
					sensorMediaPlayer.prepareAsync();
					sensorMediaPlayer.release();
					sensorMediaPlayer = null;
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Finds the first stored camera whose id equals mid, ignoring case, and copies its name,
	 * password, user, zoom type, status and link type into mDoorBell. Columns 1 to 7 hold those
	 * fields. With no match, mDoorBell keeps its current values.
	 */
	private static void getData(String mid) {
		dbUtil.open();
		Cursor c = dbUtil.fetchAllCameras();

		if (c != null) {
			LogTools.LogWe("cursor != null" + c.getCount());

			while (c.moveToNext()) {

				String name = c.getString(1);
				String id = c.getString(2);
				String user = c.getString(3);
				String pwd = c.getString(4);
				String linktype = c.getString(5);
				String status = c.getString(6);
				int typezoom = c.getInt(7);
				LogTools.LogWe("id" + mid + "did" + id);
				if (mid.equalsIgnoreCase(id)) {
					mDoorBell.setName(name);
					mDoorBell.setDevPwd(pwd);
					mDoorBell.setDid(id);
					mDoorBell.setUser(user);
					mDoorBell.setTypezoom(typezoom);
					mDoorBell.setStatus(status);
					mDoorBell.setLinktype(linktype);

					LogTools.LogWe("Lockactivity getCameraList:" + id
							+ "---name:" + name + ",status:"
							+ status + ",linktype:" + linktype + ",typezoom:"
							+ typezoom);
					break;
				}
			}
			c.close();
			dbUtil.close();

		} else {
			LogTools.LogWe("cursor == null");
			dbUtil.close();
		}

	}

	/**
	 * The timer skips it when the screen is already finishing. A repeated stop is a no-op because
	 * the player is already null.
	 */
	public void finish() {
		super.finish();
		// Posting message 2 restores the saved music volume and releases the player once the
		// handler runs.
		MediaPlayerHandler.sendEmptyMessage(2);
		mHomeWatcher.stopWatch();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread, and only the wait runs in the
	 * background.
	 */
	class TimingTask extends AsyncTask<Void, Integer, Integer> {
		private Context context;

		public TimingTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			MediaPlayerHandler.sendEmptyMessage(1);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// 定时器
			try {
				// 15 * 1000 = 15000 ms. If the sleep is interrupted, the task still returns and
				// the screen closes early.
				Thread.sleep(15 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (!DoorBellAlarmActivity.this.isFinishing()) {
				DoorBellAlarmActivity.this.finish();
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel stops the sound through finish and shows nothing else.
		case R.id.doorbell_cancel:
			finish();
			break;
		case R.id.doorbell_look:
			// With no device id the tap is ignored, and the sound and timer carry on.
			if (mDoorBell.getDid() == null) {
				break;
			}
			// updateEvent may have put another camera's ring on the screen since onCreate.
			did = mDoorBell.getDid();
			getData(mDoorBell.getDid());
			boolean exitIs = MySharedPreferenceUtil.getBoolean(DoorBellAlarmActivity.this, "isexit", false);
			// When the flag is true, the app opens live view directly with the credentials getData
			// loaded.
			if (exitIs) {
				LogTools.LogWe("start application,start play");
				Intent intent = new Intent(DoorBellAlarmActivity.this, ICameraPlayActivity.class);
				intent.putExtra("camera_name", mDoorBell.getName());
				intent.putExtra("cameraid", did);
				intent.putExtra("camera_user", mDoorBell.getUser());
				intent.putExtra("camera_pwd", mDoorBell.getDevPwd());
				intent.putExtra("isAlarm", 1);
				intent.putExtra("camera_type", 1);
				intent.putExtra("enterFlag", "play");
				intent.putExtra("type_zoom", mDoorBell.getTypezoom());
				intent.putExtra("position", "1");
				intent.putExtra("pppp_status", 2);
				startActivity(intent);
				finish();
			} else {
				try {
					LogTools.LogWe("nostart application,start app and make tag");
					AlarmStartSharedPreferenceUtil.putAlarmDID(DoorBellAlarmActivity.this, did);
					// If the class lookup throws, finish is skipped, and the screen and sound stay
					// until the timer closes them.
					startActivity(new Intent(DoorBellAlarmActivity.this,Class.forName("vstc.BAYI.activity.BSplashActivity")));
					finish();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

}
