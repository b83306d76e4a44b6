/*
 * Finds the connected WiFi's name and the shortest tail of its BSSID that sets it apart from other
 * scanned access points. It then reuses a stored password or asks for one, and sends the
 * credentials to a camera several ways at once: a sound wave through VoicePlayer, a JniLoader
 * smart connection and a Cooee broadcast thread. One main-thread Handler orders these steps with
 * numbered messages, many of them delayed. A Runnable, a second Handler and a 10-thread pool poll
 * LANCamera's results, check each found camera and record its type, check count and version in the
 * shared listItems maps. Once no camera of type 0 has fewer than 7 checks, those entries are
 * dropped and any that remain go to CardSonicActivity.
 */
package vstc.BAYI.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.broadcom.cooee.Cooee;
import com.mediatek.demo.smartconnection.JniLoader;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

import vstc.BAYI.BaseApplication;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LANCamera;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.run.CheckLineInterface;
import vstc.BAYI.run.CheckSnapshot;
import vstc.BAYI.run.GetVersion;
import vstc.BAYI.run.checkLine;
import vstc.BAYI.smart.CardSonicActivity;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.MyUtil;

// Sends the WiFi credentials to a camera by sound wave and smart connection, then searches the LAN for it
public class AWiFiConfigureCameraDurationActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Starts as the "wifiName" extra, but getWifi replaces it with the connected SSID without
	 * quotes; it is the key for the stored-password lookup.
	 */
	private String ssidName;
	/**
	 * Starts as the "pwd" extra and is replaced by whatever is typed in the password dialog; read
	 * by initSound and by message 10 for the Cooee broadcast.
	 */
	private String ssidPwd;

	/**
	 * Set true in onCreate and false in onDestroy; the handlers and the polling Runnable check it
	 * so results that arrive late are ignored.
	 */
	public static boolean isFinish = false;
	private String currentBssid;

	/**
	 * While false, sendSonic plays the encoded sound; nothing shown here changes it.
	 */
	private boolean isMac = false;

	/**
	 * Hex string of the distinguishing BSSID tail chosen by getWifi, such as "3f" or "ee3f"; the
	 * password dialog only sends when it is non-null.
	 */
	private String sendMac = null;

	private Button btn_ok;
	private ImageView helpView;
	private ImageView sonicView;

	private ImageView search_sonic_refresh;
	private TextView reWifi;
	private TextView reTV;
	/**
	 * Schedules the polling Runnable run, and is separate from handler so removeCallbacks(run)
	 * only touches polling.
	 */
	private Handler stopSearchHandler = new Handler();
	/**
	 * Camera maps taken from LANCamera.localCameraIp; keys read here are cameraid, camera_addr,
	 * camera_port, camera_type, camera_new and camera_version.
	 */
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

	private VoicePlayer player = new VoicePlayer();
	/**
	 * Counts polls that found nothing usable; reset only by the sonic and refresh clicks, and it
	 * caps the retries in run at 5 or 8.
	 */
	private int refresh_num = 0;
	private LinearLayout back;

	private Dialog search_Dialog;
	private Dialog pwdDialog;

	private RelativeLayout help_llt;
	/**
	 * Preference key; once stored as true, the help overlay's OK button only hides the overlay.
	 */
	private String first_sonictip = "sonic_tip";

	/**
	 * Runs checkLine, GetVersion and CheckSnapshot tasks; shut down in onDestroy, so each path
	 * that submits work checks isShutdown first.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(10);

	/**
	 * Password given to every line check, version lookup and snapshot check.
	 */
	private String caremaPwd = "888888";

	private DatabaseUtil mDatabaseUtil;

	/**
	 * Filled by setSmartLink; while it is still empty, sendSmartConnection does not start the
	 * JniLoader smart connection.
	 */
	private String mConnectedSsid = "";
	private String mConnectedPassword;

	private String mAuthString;// wifi是否需要密码
	/**
	 * Chosen by setSmartLink from the scan capabilities of the connected network and logged by
	 * message 12.
	 */
	private byte mAuthMode; // wifi是否需要密码
	private byte AuthModeOpen = 0;
	private byte AuthModeShared = 1;
	private byte AuthModeAutoSwitch = 2;
	private byte AuthModeWPA = 3;
	private byte AuthModeWPAPSK = 4;
	private byte AuthModeWPANone = 5;
	private byte AuthModeWPA2 = 6;
	private byte AuthModeWPA2PSK = 7;
	private byte AuthModeWPA1WPA2 = 8;
	private byte AuthModeWPA1PSKWPA2PSK = 9;
	private WifiManager mWifiManager;
	/**
	 * Stays 1 in this code, so it never blocks the smart-connection start.
	 */
	private int intentFlag = 1;
	private JniLoader loader;
	private AnimationDrawable _animaition;// 动画部分
	/**
	 * Milliseconds between polling retries.
	 */
	private int again_time = 10000;

	/**
	 * IPv4 address of this phone as an int from WifiInfo, passed to Cooee.send.
	 */
	int mLocalIp;
	
	/**
	 * The "camera_type" extra, default 0; 0 starts the JniLoader smart connection before the Cooee
	 * broadcast, any other value starts the broadcast directly.
	 */
	private int cameratype = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.setContentView(R.layout.addcamera_by_sonic);
		isFinish = true;
		BaseApplication.getInstance().addActivity(this);

		// The native library has to be loaded before the JniLoader instance's native calls are
		// used.
		JniLoader.LoadLib();
		loader = new JniLoader();

		getDataFormat();
		findview();
		getWifi();

		mDatabaseUtil = new DatabaseUtil(this);
		help_llt.setVisibility(View.GONE);
		getDate();

		// isSd becomes true when external storage is not mounted, and it is passed to every
		// CheckSnapshot.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			isSd = true;
		}
	}

	private void getDataFormat() {
		// Missing extras give null, or 0 for camera_type; getWifi later overwrites three of these
		// values.
		Intent intent = getIntent();
		ssidName = intent.getStringExtra("wifiName");
		currentBssid = intent.getStringExtra("currentBssid");
		sendMac = intent.getStringExtra("sendMac");
		ssidPwd = intent.getStringExtra("pwd");
		cameratype = intent.getIntExtra("camera_type",0);
	}

	/**
	 * Scans every saved row for one whose name equals ssidName. On a match it starts sending at
	 * once with ssidPwd; otherwise it shows the password dialog.
	 */
	private void getDate() {
		mDatabaseUtil.open();
		Cursor cursor = mDatabaseUtil.fetchAllData();
		boolean flag = false;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String[] data = new String[3];
				data[0] = cursor.getString(cursor.getColumnIndex("name"));
				data[1] = cursor.getString(cursor.getColumnIndex("pwd"));
				LogTools.LogWe("data[0]" + data[0] + "*"
						+ ssidName);
				if (data[0].equals(ssidName)) {
					flag = true;
					break;
				}
			}
		}
		cursor.close();
		if (flag) {
			sendSmartConnection(sendMac, ssidName, ssidPwd, true);

			// Stopping before start makes the looping animation restart from its first frame.
			if (_animaition.isRunning()) {
				_animaition.stop();
			}
			_animaition.start();
		} else {
			if (pwdDialog != null && !pwdDialog.isShowing()) {
				pwdDialog.show();
			}
		}
	}

	private void findview() {
		// Looks up the views and listeners. sonicView starts unclickable, and message 8 enables it
		// after a broadcast ends.
		back = (LinearLayout) findViewById(R.id.back_llt);
		back.setOnClickListener(this);
		reWifi = (TextView) findViewById(R.id.sonic_rewifi);
		reWifi.setOnClickListener(this);
		reTV = (TextView) findViewById(R.id.tv_search_refresh);

		helpView = (ImageView) findViewById(R.id.search_help);
		helpView.setOnClickListener(this);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		help_llt = (RelativeLayout) findViewById(R.id.help_llt);
		help_llt.setOnClickListener(this);
		help_llt.setVisibility(View.GONE);

		search_sonic_refresh = (ImageView) findViewById(R.id.search_sonic_refresh);
		search_sonic_refresh.setOnClickListener(this);
		sonicView = (ImageView) findViewById(R.id.search_sonic);
		sonicView.setBackgroundResource(R.drawable.sonic_listt);
		sonicView.setOnClickListener(this);

		sonicView.setClickable(false);
		// The cast works only if sonic_listt is an animation-list drawable; setOneShot(false)
		// makes it loop until stopped.
		_animaition = (AnimationDrawable) sonicView.getBackground();
		_animaition.setOneShot(false);
		sonicView.setBackgroundDrawable(_animaition);
		// The dialog's own views are built in PwdDialog.onCreate when it is first shown.
		pwdDialog = new PwdDialog(this, R.style.MyDialog);
		pwdDialog.setCanceledOnTouchOutside(false);
		pwdDialog.setOnKeyListener(new DialogOnKeyListener());
	}

	public class DialogOnKeyListener implements DialogInterface.OnKeyListener {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the first key-down of a back press reacts, so a held key does not start
			// AAddNetCameraActivity several times. Returning false lets the dialog still handle
			// the key itself.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)
					&& (event.getRepeatCount() == 0)) {// 按下
				goBackActivity();
			}
			return false;
		}

	}

	private void goBackActivity() {
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing AAddNetCameraActivity forward with startTask
		// 0, and finish() here also interrupts the broadcast thread.
		Intent intent = new Intent(this, AAddNetCameraActivity.class);
		intent.putExtra("startTask", 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFinish = false;
		if (_animaition.isRunning()) {
			_animaition.stop();
		}

		if (search_Dialog != null && search_Dialog.isShowing()) {
			search_Dialog.dismiss();
			search_Dialog = null;
		}

		if (pwdDialog != null && pwdDialog.isShowing()) {
			pwdDialog.dismiss();
			pwdDialog = null;
		}
		if (player != null) {
			player.stop();
		}
		LANCamera.stopSearchLanCamera();
		executorService.shutdown();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_llt: // Back button
			goBackActivity();
			break;

		// Only while the first-tip preference is still false does this open the password dialog
		// and reset the icons; the flag is then stored as true either way.
		case R.id.btn_ok:
			help_llt.setVisibility(View.GONE);
			if (!MySharedPreferenceUtil.getBoolean(this, first_sonictip, false)) {
				if (pwdDialog != null && !pwdDialog.isShowing()) {
					pwdDialog.show();
				}
				search_sonic_refresh.setVisibility(View.GONE);
				sonicView.setVisibility(View.VISIBLE);

				if (_animaition.isRunning()) {
					_animaition.stop();
				}
			}
			MySharedPreferenceUtil.putBoolean(this, first_sonictip, true);

			break;

		case R.id.search_help:
			help_llt.setVisibility(View.VISIBLE);
			if (player != null) {
				LogTools.LogWe("player.stop()");
				player.stop();
			}
			break;

		// Same saved-password lookup as getDate, started by tapping the icon. refresh_num is reset
		// so the new search gets its full number of retries.
		case R.id.search_sonic:

			sonicView.setClickable(false);
			search_sonic_refresh.setVisibility(View.GONE);
			sonicView.setVisibility(View.VISIBLE);
			if (_animaition.isRunning()) {
				_animaition.stop();
			}
			mDatabaseUtil.open();
			Cursor cursor = mDatabaseUtil.fetchAllData();
			boolean flag = false;
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String[] data = new String[3];
					data[0] = cursor.getString(cursor.getColumnIndex("name"));
					data[1] = cursor.getString(cursor.getColumnIndex("pwd"));
					if (data[0].equals(ssidName)) {
						flag = true;
						break;
					}
				}
			}
			cursor.close();
			if (flag) {
				if (_animaition.isRunning()) {
					_animaition.stop();
				}
				_animaition.start();
				sendSmartConnection(sendMac, ssidName, ssidPwd, true);
			} else {
				if (pwdDialog != null && !pwdDialog.isShowing()) {
					pwdDialog.show();
				}
			}
			refresh_num = 0;

			break;

		// Same as the sonic click, but the icon is also disabled while sending.
		case R.id.search_sonic_refresh:
			sonicView.setClickable(false);

			search_sonic_refresh.setVisibility(View.GONE);
			sonicView.setVisibility(View.VISIBLE);
			if (_animaition.isRunning()) {
				_animaition.stop();
			}

			sonicView.setEnabled(false);

			mDatabaseUtil.open();
			Cursor cursor1 = mDatabaseUtil.fetchAllData();
			boolean flag1 = false;
			if (cursor1 != null && cursor1.getCount() > 0) {
				while (cursor1.moveToNext()) {
					String[] data = new String[3];
					data[0] = cursor1.getString(cursor1.getColumnIndex("name"));
					data[1] = cursor1.getString(cursor1.getColumnIndex("pwd"));
					if (data[0].equals(ssidName)) {
						flag1 = true;
						break;
					}
				}
			}
			cursor1.close();
			if (flag1) {
				if (_animaition.isRunning()) {
					_animaition.stop();
				}
				_animaition.start();
				sendSmartConnection(sendMac, ssidName, ssidPwd, true);
			} else {
				if (pwdDialog != null && !pwdDialog.isShowing()) {
					pwdDialog.show();
				}
			}
			refresh_num = 0;
			break;

		case R.id.sonic_rewifi: // 重新设置wifi
			if (player != null) {
				player.stop();
			}
			// Message 2 swaps the animation for the refresh icon. The saved password for this SSID
			// is then deleted, so the next lookup asks again.
			handler.sendEmptyMessage(2);

			mDatabaseUtil.open();
			mDatabaseUtil.deleteData(ssidName);
			mDatabaseUtil.close();
			if (_animaition.isRunning()) {
				_animaition.stop();
			}

			if (pwdDialog != null && !pwdDialog.isShowing()) {
				pwdDialog.show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Password dialog for ssidName. OK saves the password and starts sending; Cancel leaves
	 * through goBackActivity.
	 */
	public class PwdDialog extends Dialog {
		private Button ok_Buttoon;
		private Button cancel_Button;
		private TextView name_view;
		private EditText pwdText;
		private Context c;
		private TextView wifi_hint_tv;

		public PwdDialog(Context context, int theme) {
			super(context, theme);
			c = context;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.sonic_wifilist);
			name_view = (TextView) findViewById(R.id.sonic_wifiname);
			name_view.setText(ssidName);
			pwdText = (EditText) findViewById(R.id.editWifiPwd);
			pwdText.setFocusable(true);
			pwdText.setFocusableInTouchMode(true);
			pwdText.requestFocus();
			// The one-shot Timer toggles the soft keyboard after 1 s, once the dialog window is
			// up. It cancels itself so its thread ends after that one run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					timer.cancel();
					InputMethodManager inputManager = (InputMethodManager) c
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 1000);
			cancel_Button = (Button) findViewById(R.id.pwd_button_cance);
			cancel_Button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goBackActivity();
				}
			});

			ok_Buttoon = (Button) findViewById(R.id.pwd_button);
			ok_Buttoon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Any running Cooee broadcast is stopped before a send with the new password
					// begins.
					if (boThread != null && boThread.isAlive()) {
						boThread.interrupt();
					}

					// Passwords longer than 64 characters after trimming are refused with a toast,
					// and the dialog stays open.
					if(pwdText.getText().toString().trim().length()>64){
						Toast.makeText(AWiFiConfigureCameraDurationActivity.this, 
								getString(R.string.sonic_pwd_toolongsixf),Toast.LENGTH_SHORT).show();
						return;
					}else{
						// The password is saved and sent only when sendMac is known. Otherwise
						// nothing is sent, but the animation still starts and the dialog closes.
						if (sendMac != null) {
							mDatabaseUtil.open();
							String[] data = new String[3];
							data[0] = ssidName;
							data[1] = pwdText.getText().toString().trim();
							ssidPwd = data[1];
							mDatabaseUtil.insertData(data);

							sendSmartConnection(sendMac, ssidName, ssidPwd,
									true);
							mDatabaseUtil.close();
						}
					}
					search_sonic_refresh.setVisibility(View.GONE);
					sonicView.setVisibility(View.VISIBLE);
					if (_animaition.isRunning()) {
						_animaition.stop();
					}
					_animaition.start();

					if (pwdDialog != null) {
						pwdDialog.dismiss();
					}
				}
			});

			// 如果是5G的wifi就显示提示
			wifi_hint_tv = (TextView) findViewById(R.id.wifi_hint_tv);
			WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			// 获取当前已连接的wifi
			WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
			// getSSID returns the name in quotes, and the substring strips the first and last
			// characters.
			String currentSSID = mWifiInfo.getSSID();
			if (currentSSID != null && currentSSID.length() > 2) {
				currentSSID = currentSSID.substring(1, currentSSID.length() - 1);
				List<ScanResult> list = mWifiManager.getScanResults();
				for (ScanResult scanResult : list) {
					if (scanResult.SSID.equals(currentSSID)) {
						// The frequency is in MHz and only its first digit is tested: 5180 gives
						// "5" and shows the 5 GHz hint, 2437 gives "2" and hides it.
						String frequency = scanResult.frequency + "";// 获得wifi的频段
						if (frequency.startsWith("5")) {
							wifi_hint_tv.setVisibility(View.VISIBLE);
							String str = "<font color=\"#939393\">"
									+ getString(R.string.config_wifi_hint)
									+ "</font>"
									+ "<font color=\"#2ec6f6\">"
									+ getString(R.string.switch_wifi)
									+ "</font>";
							wifi_hint_tv.setText(Html.fromHtml(str));
						} else if (frequency.startsWith("2")) {
							wifi_hint_tv.setVisibility(View.GONE);
						}
						break;
					}
				}
			}
			wifi_hint_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Opens the system settings screen so the user can switch networks.
					Intent wifi_intent = new Intent("android.settings.SETTINGS");
					startActivity(wifi_intent);
				}
			});
		}

	}

	/**
	 * Reads the whole stream into memory in 1024-byte chunks, closes both streams, and decodes the
	 * bytes with the given charset. Read errors and unknown charsets are thrown to the caller.
	 */
	public static String readData(InputStream inSream, String charsetName) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inSream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inSream.close();
		return new String(data, charsetName);
	}

	@Override
	public void finish() {
		// Stop the broadcast thread before finishing
		if (boThread != null && boThread.isAlive()) {
			boThread.interrupt();
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Result code 20 closes this screen; any other result restarts the LAN search and polling
		// through message 1.
		if (20 == arg1) {
			finish();
		} else {
			handler.sendEmptyMessage(1);
		}
		super.onActivityResult(arg0, arg1, arg2);
	}

	private void getWifi() {
		// Takes the SSID without quotes and the list of scanned BSSIDs. If the BSSID is null,
		// empty or all zeros, it is taken from the first scan result with the same SSID; if none
		// is found, it toasts and finishes.
		WifiManager wifiManager = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		ssidName = wifiInfo.getSSID().toString();
		if (ssidName.length() > 2 && ssidName.charAt(0) == '"'
				&& ssidName.charAt(ssidName.length() - 1) == '"') {
			ssidName = ssidName.substring(1, ssidName.length() - 1);
		}

		List<ScanResult> scanResult = wifiManager.getScanResults();
		ArrayList<String> mList = new ArrayList<String>();

		mList.clear();
		for (int i = 0; i < scanResult.size(); i++) {
			mList.add(scanResult.get(i).BSSID.toString());
		}
		currentBssid = wifiInfo.getBSSID();
		if (currentBssid == null) {
			for (int i = 0; i < scanResult.size(); i++) {
				if (scanResult.get(i).SSID.toString().equals(ssidName)) {
					currentBssid = scanResult.get(i).BSSID.toString();
					break;
				}
			}
		} else if (currentBssid.equals("00:00:00:00:00:00")
				|| currentBssid.equals("")) {
			for (int i = 0; i < scanResult.size(); i++) {
				if (scanResult.get(i).SSID.toString().equals(ssidName)) {
					currentBssid = scanResult.get(i).BSSID.toString();
					break;
				}
			}
		}
		if (currentBssid == null) {
			Toast.makeText(AWiFiConfigureCameraDurationActivity.this,
					getString(R.string.mac_no), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The loop below walks octet positions from i=5 down, removing each other scanned BSSID
		// whose octet at i differs from the current one, and stops as soon as at most one entry is
		// left.
		String[] mbssid = currentBssid.split(":");

		// Shortest tail of the BSSID that tells it apart from the other scanned access points
		for (int i = currentBssid.split(":").length - 1; i > -1; i--) {
			for (int j = mList.size() - 1; j > -1; j--) {
				if (!currentBssid.equals(mList.get(j))) {
					LogTools.LogWe("mList.get(j)" + mList.get(j));
					String[] mMac = mList.get(j).split(":");
					// Only entries other than the current BSSID are removed, so the current one
					// stays in the list if it was scanned.
					if (!mbssid[i].equals(mMac[i])) {
						mList.remove(j);
					}
				}
			}
			// Example: the current BSSID is aa:bb:cc:dd:ee:3f and the others are 11:22:33:44:55:3f
			// and 11:22:33:44:55:10. At i=5 the :10 entry is removed, leaving 2; at i=4 "55"
			// differs from "ee", leaving 1. So sendMac becomes octets 4 and 5 joined: "ee3f".
			if (mList.size() == 1 || mList.size() == 0) {
				if (i == 5) {
					sendMac = mbssid[i].toString();
				} else if (i == 4) {
					sendMac = mbssid[i].toString() + mbssid[i + 1].toString();
				} else if (i == 3) {
					sendMac = mbssid[i].toString() + mbssid[i + 1].toString()
							+ mbssid[i + 2].toString();
				} else if (i == 2) {
					sendMac = mbssid[i].toString() + mbssid[i + 1].toString()
							+ mbssid[i + 2].toString()
							+ mbssid[i + 3].toString();
				} else if (i == 1) {
					sendMac = mbssid[i].toString() + mbssid[i + 1].toString()
							+ mbssid[i + 2].toString()
							+ mbssid[i + 3].toString()
							+ mbssid[i + 4].toString();
				} else {
					sendMac = mbssid[i].toString() + mbssid[i + 1].toString()
							+ mbssid[i + 2].toString()
							+ mbssid[i + 3].toString()
							+ mbssid[i + 4].toString()
							+ mbssid[i + 5].toString();
				}
				break;
			}
		}
	}

	private void setSmartLink() {
		// Fills mConnectedSsid and mLocalIp and chooses mAuthMode from the first scan result with
		// that SSID. When WiFi is off, all three keep their earlier values.
		mWifiManager = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		boolean flg = mWifiManager.isWifiEnabled();
		if (flg) {
			// 获取当前连接的wifi的ssid
			WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			mConnectedSsid = wifiInfo.getSSID();// wifi name
			mLocalIp = wifiInfo.getIpAddress();// wifi ip

			int len = mConnectedSsid.length();
			if (mConnectedSsid.startsWith("\"") && mConnectedSsid.endsWith("\"")) {
				mConnectedSsid = mConnectedSsid.substring(1, len - 1);
			}
			LogTools.LogWe("SSID = " + mConnectedSsid);

			List<ScanResult> mScanResultsList = mWifiManager.getScanResults();
			int scanResultsListSize = mScanResultsList.size();

			for (int i = 0; i < scanResultsListSize; i++) {
				ScanResult result = mScanResultsList.get(i);
				if (result.SSID.equals(mConnectedSsid)) {
					boolean wpa = result.capabilities.contains("WPA-PSK");
					boolean wpa2 = result.capabilities.contains("WPA2-PSK");
					boolean wpa_eap = result.capabilities.contains("WPA-EAP");
					boolean wpa2_eap = result.capabilities.contains("WPA2-EAP");

					// WEP is tested first, so a WEP network maps to AuthModeOpen. For example,
					// "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" contains both PSK tags and maps to
					// AuthModeWPA1PSKWPA2PSK, which is 9.
					if (result.capabilities.contains("WEP")) {
						mAuthString = "OPEN-WEP";
						mAuthMode = AuthModeOpen;
						break;
					} else if (wpa && wpa2) {
						mAuthString = "WPA-PSK WPA2-PSK";
						mAuthMode = AuthModeWPA1PSKWPA2PSK;
						break;
					} else if (wpa2) {
						mAuthString = "WPA2-PSK";
						mAuthMode = AuthModeWPA2PSK;
						break;
					} else if (wpa) {
						mAuthString = "WPA-PSK";
						mAuthMode = AuthModeWPAPSK;
						break;
					} else if (wpa_eap && wpa2_eap) {
						mAuthString = "WPA-EAP WPA2-EAP";
						mAuthMode = AuthModeWPA1WPA2;
						break;
					} else if (wpa2_eap) {
						mAuthString = "WPA2-EAP";
						mAuthMode = AuthModeWPA2;
						break;
					} else if (wpa_eap) {
						mAuthString = "WPA-EAP";
						mAuthMode = AuthModeWPA;
						break;
					} else {
						mAuthString = "OPEN";
						mAuthMode = AuthModeOpen;
						break;
					}
				}
			}
		}
	}

	private void sendSmartConnection(String macHex, String ssid, String pass,
			boolean playSound) {
		handler.sendEmptyMessage(13);
		// Removing message 1 first keeps repeated sends from stacking several delayed search
		// restarts.
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 12000);
		LANCamera.startSearchLANCamera();
		initSound(macHex);
		setSmartLink();
		LogTools.saveLog("camera_add", "wireless search MTK ：InitSmartConnection");
		// A failed init is only logged, and the code goes on to the send step.
		if (loader.InitSmartConnection("",
				null, 1, 1, 0) != 0) {
			LogTools.saveLog("camera_add", "wireless search MTK ：InitSmartConnection is error!!!!!!");
		}

		loader.SetSendInterval(0, 0);
		if(cameratype == 0){
			if (intentFlag == 1) {
				if (!mConnectedSsid.equals("")) {
					LogTools.saveLog("camera_add", "wireless search MTK ：StartSmartConnection ssidName="+ssid);
					if (loader.StartSmartConnection(ssid, pass, "") != 0) {
						LogTools.saveLog("camera_add", "wireless search MTK ：StartSmartConnection is error!!!!!!");
					}
					// Message 10 starts the Cooee broadcast right after the smart connection
					// begins.
					handler.sendEmptyMessage(10);
					handler.sendEmptyMessageDelayed(7, 9000);
				}
			}
		}else{
			handler.sendEmptyMessage(10);

		}
	}

	private void sendSonic(String macHex, String pwd) {
		// Try send sound via WiFi audio
		handler.sendEmptyMessage(13);
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 12000);
		reTV.setVisibility(View.VISIBLE);
		reTV.setText(R.string.set_camera_wifi);

		byte[] afterMacByte = null;
		byte[] macByte = null;
		try {
			macByte = MyUtil.HexString2Bytes(macHex);
			MyUtil.printHexString(macByte);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// More bytes than a full six-byte MAC are refused with a toast.
		if (macByte.length > 6) {
			Toast.makeText(this, "no support", Toast.LENGTH_SHORT).show();
			return;
		}
		if (macByte.length == 2) {
			afterMacByte = new byte[] { macByte[0], macByte[1] };
		} else if (macByte.length == 3) {
			afterMacByte = new byte[] { macByte[0], macByte[1], macByte[2] };
		} else if (macByte.length == 4) {
			afterMacByte = new byte[] { macByte[0], macByte[1], macByte[2],
					macByte[3] };
		} else if (macByte.length == 5) {
			afterMacByte = new byte[] { macByte[0], macByte[1], macByte[2],
					macByte[3], macByte[4] };
		} else if (macByte.length == 6) {
			afterMacByte = new byte[] { macByte[0], macByte[1], macByte[2],
					macByte[3], macByte[4], macByte[5] };
		} else if (macByte.length == 1) {
			afterMacByte = new byte[] { macByte[0] };
		}

		// 19 frequency values starting at 6500 and rising by 200 each, from 6500 up to 6500 + 18 ×
		// 200 = 10100.
		int[] freqs = new int[19];
		freqs[0] = 6500;
		for (int i = 0; i < freqs.length - 1; i++) {
			freqs[i + 1] = freqs[i] + 200;
		}

		if (!isMac) {
			player.setFreqs(freqs);
			try {
				player.play(DataEncoder.encodeMacWiFi(afterMacByte, pwd.trim()), 3, 1000);
				handler.sendEmptyMessageDelayed(14, 6000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		setSmartLink();
		if(cameratype == 0){
			if (!mConnectedSsid.equals("")) {
				LogTools.LogWe("IoTManager.StartSmartConnection");
				handler.sendEmptyMessageDelayed(7, 9000);
				handler.sendEmptyMessageDelayed(10, 5000);
			}
		}else{
			handler.sendEmptyMessage(10);
		}

	}

	private boolean isSd = false;

	private void initSound(String macHex) {
		// Parses the hex tail and stops silently if parsing throws. For 1 to 6 parsed bytes, it
		// copies them into an array of the same length and plays them with the password.
		byte[] afterMacByte = null;
		byte[] macByte = null;
		try {

			macByte = MyUtil.HexString2Bytes(macHex);
			MyUtil.printHexString(macByte);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}

		if (macByte.length > 6) {
			Toast.makeText(this, "no support", Toast.LENGTH_SHORT).show();
			return;
		}
		if (macByte.length == 2) {
			afterMacByte = new byte[] { macByte[0], macByte[1] };
		} else if (macByte.length == 3) {
			afterMacByte = new byte[] { macByte[0], macByte[1], macByte[2] };
		} else if (macByte.length == 4) {
			afterMacByte = new byte[] { macByte[0], macByte[1], macByte[2],
					macByte[3] };
		} else if (macByte.length == 5) {
			afterMacByte = new byte[] { macByte[0], macByte[1], macByte[2],
					macByte[3], macByte[4] };
		} else if (macByte.length == 6) {
			afterMacByte = new byte[] { macByte[0], macByte[1], macByte[2],
					macByte[3], macByte[4], macByte[5] };
		} else if (macByte.length == 1) {
			afterMacByte = new byte[] { macByte[0] };
		}

		int[] freqs = new int[19];
		freqs[0] = 6500;
		for (int i = 0; i < freqs.length - 1; i++) {
			freqs[i + 1] = freqs[i] + 200;
		}

		player.setFreqs(freqs);
		try {
			// The password comes from the ssidPwd field, not a parameter, so it must be set before
			// the call. If it is null, trim throws and the catch skips the sound.
			player.play(DataEncoder.encodeMacWiFi(afterMacByte, ssidPwd.trim()), 8, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message codes: 1 restarts the search and polls 5 s later, 13 stops the search, 14 changes
	 * the status text, 5 weighs the check results, 6 starts line checks, 10 runs the broadcast, 11
	 * stops it, 8 re-enables the icon, and 2 and 9 show the refresh icon.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				LANCamera.stopSearchLanCamera();
				LANCamera.startSearchLANCamera();
				stopSearchHandler.postDelayed(run, 1000 * 5);

				break;

			case 13:
				LANCamera.stopSearchLanCamera();
				break;
			case 14:
				reTV.setText(R.string.seek_camera_wifi);
				break;
			case 5:

				LogTools.LogWe("listItems.size" + listItems.size());
				// Waits while any camera of type 0 has a check count below 7; restartHandler sends
				// this message again after each check result.
				boolean isStart = false;
				for (int i = 0; i < listItems.size(); i++) {
					Map<String, Object> map = listItems.get(i);
					int camera_type = (int) map.get("camera_type");
					int camera_new = (int) map.get("camera_new");
					Log.e("vst ", camera_type + "*" + camera_new);
					if (camera_type == 0 && camera_new < 7) {
						isStart = true;
					}
				}
				LogTools.LogWe("isStart" + isStart);
				if (isStart) {
					return;
				}

				for (int i = 0; i < listItems.size(); i++) {
					Map<String, Object> map = listItems.get(i);
					int camera_type = (int) map.get("camera_type");
					if (camera_type == 0) {
						listItems.remove(map);
						// Stepping i back after a removal keeps the element that shifted into slot
						// i from being skipped.
						i--;
					}
				}

				if (!isFinish) {
					return;
				}

				stopSearchHandler.removeCallbacks(run);

				// Launches only when CardSonicActivity is not already open and some non-type-0
				// camera remains. LAN search state is cleared before handing over the list.
				if (!CardSonicActivity.isFinish && listItems.size() > 0) {
					handler.removeMessages(5);
					LANCamera.stopSearchLanCamera();
					LANCamera.cleanIp();
					Intent intent = new Intent(AWiFiConfigureCameraDurationActivity.this,
							CardSonicActivity.class);

					intent.putExtra("listobj", (Serializable) listItems);
					intent.putExtra("background", 1);

					startActivityForResult(intent, 100);

					finish();
				}
				break;

			case 6: // Camera check line

				// Queues one checkLine per found camera with a count of 0. When a check succeeds,
				// onCall queues GetVersion, whose result goes to updateVerHandler.
				int size = listItems.size();
				if (size > 0 && !executorService.isShutdown()) {

					for (int i = 0; i < size; i++) {
						String addr = (String) listItems.get(i).get(
								"camera_addr");
						int port = (int) listItems.get(i).get("camera_port");
						String cameraid = (String) listItems.get(i).get(
								"cameraid");
						checkLine lineCheck = new checkLine(cameraid,
								addr, port, caremaPwd, 0, restartHandler,
								new CheckLineInterface() {

									@Override
									public void onCall(String did, String ip,
											int port) {
										if (!executorService.isShutdown()) executorService
												.execute(new GetVersion(did,
														ip, port, caremaPwd,
														updateVerHandler));
									}
								});
						executorService.execute(lineCheck);
					}

				}
				break;
			case 10:// 广播播放完成，连接模块

				// The broadcast uses mConnectedSsid and mLocalIp from setSmartLink and runs only
				// when a password is known.
				if (ssidPwd != null) {
					boThread = new boThread(mConnectedSsid, ssidPwd.trim(),
							mLocalIp, true);
					boThread.start();
				}
				// The broadcast is given about 7 s before message 11 interrupts it.
				handler.sendEmptyMessageDelayed(11, 7000);
				break;

			case 11:// stop the broadcast

				if (boThread != null && boThread.isAlive()) {
					boThread.interrupt();
				}

				// After half a second, message 8 makes the sonic icon clickable again.
				handler.sendEmptyMessageDelayed(8, 500);
				break;

			case 12:

				if (ssidPwd != null) {
					LogTools.LogWe("Smart connection with : ssid = " + mConnectedSsid
							+ "*****"+mAuthMode);
				}

				handler.sendEmptyMessageDelayed(7, 15000);

				break;
			case 2:

				sonicView.setVisibility(View.GONE);
				search_sonic_refresh.setVisibility(View.VISIBLE);
				if (_animaition.isRunning()) {
					_animaition.stop();
				}
				break;

			case 9:
				// Final give-up state after the polling retries run out: shows a try-again text
				// and the refresh icon.
				reTV.setVisibility(View.VISIBLE);
				reTV.setText(R.string.please_try_again_click);
				sonicView.setVisibility(View.GONE);
				search_sonic_refresh.setVisibility(View.VISIBLE);
				if (_animaition.isRunning()) {
					_animaition.stop();
				}
				break;

			case 8: // Broadcom connect finish, allow clicking again

				sonicView.setClickable(true);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * The latest broadcast thread, replaced each time message 10 runs and interrupted by the
	 * dialog OK, by finish and by message 11.
	 */
	Thread boThread;

	// Keeps sending the WiFi credentials through Cooee until interrupted
	private class boThread extends Thread {
		private String mssid;
		private String mpwd;
		private int mip;
		/**
		 * Volatile so that the false written by interrupt on the main thread is seen by the send
		 * loop, which stops after its current Cooee.send returns.
		 */
		private volatile boolean isRun = false;

		private boThread(String ssid, String pwd, int ip, boolean isRun) {
			this.mssid = ssid;
			this.mpwd = pwd;
			this.mip = ip;
			this.isRun = isRun;
		}

		@Override
		public void interrupt() {
			super.interrupt();
			isRun = false;
		}

		@Override
		public void run() {
			super.run();
			// Sends in a tight loop with no pause until isRun is cleared.
			while (isRun) {
				Cooee.send(mssid, mpwd, mip);
				LogTools.LogWe("coco**" + mssid + "mLocalIp" + mip);
			}
		}

	}

	public Handler restartHandler = new Handler() {
		// Receives checkLine results carrying did, ip, port, type and num. Type 2 queues a
		// snapshot check; type 0 with num up to 6 queues another check with that num. It then
		// records type and num on the camera's map and asks message 5 to re-evaluate.
		public void handleMessage(android.os.Message msg) {
			if (!isFinish || executorService.isShutdown()) {
				return;
			}
			String did = msg.getData().getString("did");
			String ip = msg.getData().getString("ip");
			int port = msg.getData().getInt("port");
			int type = msg.getData().getInt("type");
			int num = msg.getData().getInt("num");
			if (type == 2) {
				LogTools.LogWe("checkSnapshot did get" + did);
				CheckSnapshot checkSnapshot = new CheckSnapshot(did, ip, port,
						caremaPwd, isSd);
				executorService.execute(checkSnapshot);
			} else if (type == 8) {

			} else {
				if (type == 0) {
					if (num <= 6) {
						checkLine lineCheck = new checkLine(did, ip,
								port, caremaPwd, num, restartHandler,
								new CheckLineInterface() {

									@Override
									public void onCall(String did, String ip,
											int port) {
										if (!executorService.isShutdown()) executorService.execute(new GetVersion(
												did, ip, port, caremaPwd,
												updateVerHandler));
									}
								});
						executorService.execute(lineCheck);
					}
				}
			}
			if (!isFinish) {
				return;
			}
			updateCameraType(did, type);
			updateCameraNum(did, num);
			handler.sendEmptyMessage(5);
		};
	};

	public Handler updateVerHandler = new Handler() {
		// Stores each version string that GetVersion reports on the matching camera map.
		public void handleMessage(android.os.Message msg) {
			String did = msg.getData().getString("did");
			String ver = msg.getData().getString("ver");
			updateCameraVersion(did, ver);
		};
	};

	private boolean updateCameraType(String did, int type) {
		// Updates only the first map whose cameraid equals did and returns whether one was found.
		boolean ret = false;
		int size = listItems.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> map = listItems.get(i);
			String d = (String) map.get("cameraid");
			if (did.equals(d)) {
				map.put("camera_type", type);
				ret = true;
				break;
			}
		}
		return ret;
	}

	private boolean updateCameraVersion(String did, String ver) {
		boolean ret = false;
		int size = listItems.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> map = listItems.get(i);
			String d = (String) map.get("cameraid");
			Log.e("vst", did + "<>" + ver + "****<>" + listItems.get(i));
			if (did.equals(d)) {
				// Removing before put gives the same result as a plain put.
				map.remove("camera_version");
				Log.e("vst", did + "<>" + ver);
				map.put("camera_version", ver);
				ret = true;
				Log.e("vst", did + "<>" + ver + "11111****<>" + listItems.get(i));
				break;
			}
		}
		return ret;
	}

	private boolean updateCameraNum(String did, int num) {
		// Records the check count that message 5 compares against 7.
		boolean ret = false;
		int size = listItems.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> map = listItems.get(i);
			String d = (String) map.get("cameraid");
			if (did.equals(d)) {
				map.put("camera_new", num);
				ret = true;
				break;
			}
		}
		return ret;
	}

	Runnable run = new Runnable() {

		@Override
		public void run() {
			if (!isFinish) {
				return;
			}
			if (LANCamera.localCameraIp != null
					&& LANCamera.localCameraIp.size() > 0) {
				if (listItems != null) {
					listItems.clear();
				}

				for (Map<String, Object> map : LANCamera.localCameraIp) {
					// 获得map里面的cameraid在localcameralist里面有没有
					if (LocalCameraData.CheckCameraInfo((String) map
							.get("cameraid"))) {
						// contains compares maps by value, so duplicate entries are added only
						// once.
						if (!listItems.contains(map)) {
							listItems.add(map);
						} else {
							continue;
						}
					}
				}

				if (listItems != null && listItems.size() > 0) {
					Message message = new Message();
					message.what = 6;
					handler.sendMessage(message);
				} else {
					if (refresh_num < 5) {
						refresh_num++;
						stopSearchHandler.postDelayed(run, again_time);
					} else {
						Toast.makeText(AWiFiConfigureCameraDurationActivity.this,
								getString(R.string.not_find_camera),
								Toast.LENGTH_SHORT).show();
						handler.sendEmptyMessage(9);
					}
				}

			} else {
				// With no results at all, the first poll runs 17 s after a send (12 s plus 5 s)
				// and the retries at 27 through 97 s; the poll at 97 s gives up. refresh_num is
				// shared by both branches.
				if (refresh_num < 8) {
					refresh_num++;
					stopSearchHandler.postDelayed(run, again_time);
				} else {
					Toast.makeText(AWiFiConfigureCameraDurationActivity.this,
							getString(R.string.not_find_camera),
							Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(9);
				}
			}
		}
	};

}
