/*
 * Shows a swipeable gallery of cameras passed in through the intent and lets the user add one of
 * them to the app's camera list. Selecting a gallery item sets the current camera id, address and
 * port, which the password dialog uses. setBack decides what to do from the camera_type stored in
 * the list entry. Status 2 broadcasts the camera's details and returns to AAddNetCameraActivity,
 * and status 8 opens the password dialog. The dialog runs checkLine on the thread pool, which
 * records a status in the static backItems. autoBindHandler then calls setBindUid to act on that
 * recorded status, while GetVersion writes the camera's firmware version back into the list.
 */
package vstc.BAYI.smart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import vstc.BAYI.activity.AAddNetCameraActivity;
import vstc.BAYI.activity.ALanNetSearchCameraDurationActivity;
import vstc.BAYI.adapter.SonicAdapter;
import vstc.BAYI.client.R;
import vstc.BAYI.content.ContentCommon;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.LogTools;
import object.p2pipcam.utils.SystemVer;
import vstc.BAYI.widgets.MyGallery;

public class CardSonicActivity extends Activity implements AdapterView.OnItemSelectedListener {

	private MyGallery mGallery;

	private SonicAdapter mThumbAdapter;
	/**
	 * Camera entries from the "listobj" extra. The code reads the keys cameraid, camera_addr,
	 * camera_port, camera_type and camera_version. The same list is handed to SonicAdapter, so
	 * edits to its maps are seen by both.
	 */
	private List<Map<String, Object>> listObj;
	private LinearLayout mImageIndex;
	private FrameLayout mFrameLayout;
	/**
	 * strDID, ip and port describe the currently selected camera. They are set from the first
	 * entry in onCreate and from the chosen entry in onItemSelected. The password dialog and
	 * checkLine read them.
	 */
	private String strDID = null;
	private int port;
	private String pwd = "888888";
	private String camerauser = "admin";
	private String ip;
	private int caremeNum;
	/**
	 * Last position passed to setBack; setBindUid later reads camera_version from the entry at
	 * this position.
	 */
	private int position;
	/**
	 * 65535 is a sentinel that is replaced by 1 the first time a camera_option extra is built.
	 */
	private int Type = 65535;
	private Dialog mCaramaPwdDialog;

	/**
	 * Passwords typed into the dialog, one map per cameraid, because updateCameraPwd overwrites an
	 * existing entry before a new one is appended.
	 */
	private List<Map<String,Object>> pwdItems = new ArrayList<Map<String, Object>>();
	private Context context;
	/**
	 * At most five worker threads run checkLine and GetVersion tasks, so the main thread never
	 * waits on HTTP.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);

	/**
	 * True while this screen is active. finish() clears it first, so delayed toasts, GetVersion
	 * and list refreshes stop once the screen is closing.
	 */
	public static boolean isFinish;
	/**
	 * Static status records keyed by cameraid, each holding a camera_type, shared by every
	 * instance of the class. Writers lock on CardSonicActivity.class, the same monitor that the
	 * static synchronized getType uses.
	 */
	public static List<Map<String, Object>> backItems;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown() stops the pool from taking new tasks, but tasks already queued still run.
		executorService.shutdown();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    
		setContentView(R.layout.addcaremathumb);
		isFinish = true;
		context = CardSonicActivity.this;
		Intent mIntent = new Intent() ;
		mIntent.setClass(this, BridgeService.class) ;
		
		// The intent must carry a non-null list under "listobj", because size() is called on it
		// below without a check.
		listObj = (List<Map<String, Object>>) getIntent().getSerializableExtra("listobj");
		getIntent().getIntExtra("background", 0);
		// Recreated on every onCreate, so statuses recorded by an earlier instance are dropped.
		backItems = new ArrayList<Map<String, Object>>();
		mFrameLayout = ((FrameLayout) findViewById(R.id.card_fl));
		mFrameLayout.setBackgroundColor(getResources().getColor(R.color.color_sonic_bg));

		// With an empty list, strDID stays null and port stays 0, and no indicator dots are
		// created.
		caremeNum = listObj.size();
		if (caremeNum > 0) {
			strDID = (String) listObj.get(0).get("cameraid");
			// camera_port must be stored as an Integer, or this cast throws.
			port = (Integer) listObj.get(0).get("camera_port");
			ip = (String) listObj.get(0).get("camera_addr");
			LogTools.LogWe("tpe" + (Integer) listObj.get(0).get("camera_type"));
		}
		mCaramaPwdDialog = new CaramaPwdDialog(CardSonicActivity.this,
				R.style.MyDialog);
		mGallery = (MyGallery) findViewById(R.id.thumb_gallery);
		mThumbAdapter = new SonicAdapter(this,this, listObj);
		mGallery.setVerticalFadingEdgeEnabled(false);
		mGallery.setHorizontalFadingEdgeEnabled(false);
		mGallery.setAdapter(mThumbAdapter);
		mGallery.setOnItemSelectedListener(this);
		mGallery.setOnCreateContextMenuListener(this);
		mImageIndex = (LinearLayout) findViewById(R.id.index_container);
		mImageIndex.removeAllViews();
		// Adds one indicator dot per camera, with only the first marked selected. onItemSelected
		// keeps the selected dot equal to the gallery index.
		for (int i = 0; i < caremeNum; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setPadding(8, 8, 8, 8);
			imageView.setImageResource(R.drawable.shelf_circle_selector);
			imageView.setSelected(i == 0);
			mImageIndex.addView(imageView);
		}
	}
	
	
	@Override
	public void finish() {
		// Cleared before anything else so that background work and handlers see the screen as
		// closing.
		isFinish = false;
		synchronized (CardSonicActivity.class) {
			// Starts one thread per recorded camera to delete that camera's temporary snapshot,
			// then empties the shared list under the same lock.
			int count = backItems.size();
			for (int i = 0; i < count; i++) {
				String did = (String)backItems.get(i).get("cameraid");
				new Thread(new deletePic(did)).start();
			}
			if(backItems != null){
				backItems.clear();
			}
		}
		// Drops the memory and disk image caches so thumbnails are not reused after this screen
		// closes.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
		super.finish();
	}

	
	/**
	 * Runs on the main thread with "did" and "ver" sent by GetVersion. "ver" is the camera's
	 * sys_ver, "-1" for a non-200 reply, or "-2" when the request or parsing threw.
	 */
	public Handler updateVerHandler = new Handler() {
		public void handleMessage(Message msg) {
			String cameraid = msg.getData().getString("did");
			String ver = msg.getData().getString("ver");
			updateCameraVersion(cameraid, ver);
		};
	};
	
	/**
	 * Called from checkLine on a worker thread. Only messageType 0 is stored. An existing record
	 * for the same id is overwritten; otherwise a new one is appended. For example, status 8 for
	 * camera A adds {A, 8}, and a later status 2 for A changes that record to 2 instead of adding
	 * a second one.
	 */
	public synchronized void setPPPPMsgNotifyData(String did, String ip,
			int port, int messageType, int type) {
		LogTools.LogWe("setPPPPMsgNotifyData***" + did + "***" + strDID + "***"
				+ messageType + "***" + type);

		String cameraid = did;
		// Only statuses other than 0 and 1 are recorded
		if (type != 0 && type != 1) {
			synchronized (CardSonicActivity.class) {
				if (messageType == 0 && !updateCameraType(cameraid, type)) {
					Map<String, Object> items = new HashMap<String, Object>();
					items.put("camera_type", type);
					items.put("cameraid", cameraid);
					backItems.add(items);
				}
			}
		}
	}

	/**
	 * Uses the camera_type already stored in the list entry, not the status in backItems. Nothing
	 * is added once LocalCameraData.listItems holds 64 or more cameras. The entry's version is
	 * saved for its id before the status is examined.
	 */
	public synchronized void setBack(int position) {
		this.position = position;
		if (LocalCameraData.listItems.size() >= 64) {
			Toast.makeText(getApplicationContext(), getString(R.string.add_camera_more64), 0).show();
		} else {
			int type = (Integer) listObj.get(position).get("camera_type");
			
			String version = (String) listObj.get(position).get("camera_version");
			String did = (String) listObj.get(position).get("cameraid");
			MySharedPreferenceUtil.saveSystemVer(context, did, version);
			Log.e("传过来的版本", type + version);
			LogTools.e("传过来的版本" + type + version);

			// Status -1 or 0 only schedules a toast 5 seconds later, which timeHandler shows only
			// if the screen is still active.
			if (type == -1 || type == 0) {
				timeHandler.sendEmptyMessageDelayed(0, 5000);
			} else if (type == 2) {
				Intent intent1 = new Intent();
				intent1.setAction("object.ipcam.client.camerainforeceiver");
				intent1.setPackage(getPackageName());
				if (Type == 65535) {
					Type = 1;
				}
				intent1.putExtra("camera_option", Type);
				String name = "IPcam";
				// Picks the first name from prefix+1 to prefix+99 that is not already in use. If
				// names 1 and 2 exist, name 3 is chosen. If all 99 are taken, the name stays
				// "IPcam".
				if(SystemVer.isDoorBellVer(did, version)){
					MySharedPreferenceUtil.saveDoorFirst(context, true);
					for (int i = 1; i < 100; i++) {
						if(!LocalCameraData.getCameraSameName(getString(R.string.net_doorname) + i)){
							name = getString(R.string.net_doorname) + i;
							break;
						}
					}
				}else{
					for (int i = 1; i < 100; i++) {
						if(!LocalCameraData.getCameraSameName(getString(R.string.net_carema) + i)){
							name = getString(R.string.net_carema) + i;
							break;
						}
					}
				}
				intent1.putExtra("camera_name", name);
				intent1.putExtra("cameraid", did);
				intent1.putExtra("camera_user", camerauser);
				// Uses the password typed in the dialog for this camera. When getCameraPwd finds
				// none and returns "", the default "888888" is sent instead.
				String pwd = getCameraPwd((String) listObj.get(position).get("cameraid"));
				if(pwd.equals("")){
					intent1.putExtra("camera_pwd", "888888");
				}else{
					intent1.putExtra("camera_pwd", pwd);
				}
				// setPackage limits delivery of this broadcast to receivers inside this app.
				sendBroadcast(intent1);
				
				Intent intent = new Intent(CardSonicActivity.this, AAddNetCameraActivity.class);
				intent.putExtra("startTask", 1);
				// CLEAR_TOP brings an existing AAddNetCameraActivity to the front and removes
				// activities above it. startTask 1 marks that a camera was added, while the back
				// key sends 0.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				CardSonicActivity.this.overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
				finish();
			} else if (type == 8) {
				// Status 8 leads to the password dialog, and a password check can only start from
				// that dialog.
				if (mCaramaPwdDialog != null && !mCaramaPwdDialog.isShowing()) {
					mCaramaPwdDialog.show();
				}
			} else if (type == 3) {
				Toast.makeText(this, getResources().getText(R.string.pppp_status_connect_failed), 1).show();
			} else if (type == 9) {
				// No action for this status
			} else if (type == 10) {
				Toast.makeText(this, getResources().getText(R.string.pppp_status_wrongpwd), 1).show();
			} else if (type == 5) {
				Toast.makeText(this, getResources().getText(R.string.pppp_status_invalid_id), 1).show();
			} else if (type == 7) {
				Toast.makeText(this, getResources().getText(R.string.pppp_status_connect_timeout), 1).show();
			} else if (type == 6) {
				Toast.makeText(this, getResources().getText(R.string.device_not_on_line), 1).show();
			}

		}
	}

	  /**
	   * The back key does not just close this screen. It returns to AAddNetCameraActivity with
	   * startTask 0 and the same transition as a successful add.
	   */
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	Intent intent = new Intent(CardSonicActivity.this, AAddNetCameraActivity.class);
	        	intent.putExtra("startTask", 0);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				CardSonicActivity.this.overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
				finish();
				return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	
	
	
	/**
	 * Receives the message posted after checkLine ends. The result is ignored if the user has
	 * since selected a different camera than the one checked.
	 */
	private Handler autoBindHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				LogTools.LogWe("autoBindHandler0" + strDID + (String) msg.obj);
				if (strDID.equals(msg.getData().getString("did"))) {
					String did = msg.getData().getString("did");
					String pwd = msg.getData().getString("pwd");
					setBindUid(did, pwd);
				}
			}
		}
	};

	/**
	 * Delayed "cannot connect" toast scheduled by setBack for status -1 or 0.
	 */
	private Handler timeHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if(isFinish){
				Toast.makeText(CardSonicActivity.this, getResources().getText(R.string.no_conntect_carema), 1).show();
				}
			}
		}
	};

	/**
	 * Mirrors setBack, but takes the status from backItems through getType and uses the password
	 * just typed. A -1 status means checkLine recorded nothing, which happens after a non-200
	 * reply or an exception. Unlike setBack, status 9 reopens the password dialog here.
	 */
	private void setBindUid(String did, String pwd) {
		if (LocalCameraData.listItems.size() >= 64) {
			Toast.makeText(getApplicationContext(), getString(R.string.add_camera_more64), 0).show();
		} else {
			
			int type = getType(did);
			String version = (String) listObj.get(position).get("camera_version");
			Log.e("密码输入之后值", position + "<>" + type + "<>" + version);
			if (type == -1) {
				Toast.makeText(this, getResources().getText(R.string.no_conntect_carema), 1).show();
			} else if (type == 2) {
				Intent intent1 = new Intent();
				intent1.setAction("object.ipcam.client.camerainforeceiver");
				intent1.setPackage(getPackageName());
				if (Type == 65535) {
					Type = 1;
				}
				intent1.putExtra("camera_option", Type);
				String name = "IPcam";
				MySharedPreferenceUtil.saveSystemVer(context, did, version);
				if(SystemVer.isDoorBellVer(did, version)){
					MySharedPreferenceUtil.saveDoorFirst(context, true);
					for (int i = 1; i < 100; i++) {
						if(!LocalCameraData.getCameraSameName(getString(R.string.net_doorname) + i)){
							name = getString(R.string.net_doorname) + i;
							break;
						}
					}
				}else{
					for (int i = 1; i < 100; i++) {
						if(!LocalCameraData.getCameraSameName(getString(R.string.net_carema) + i)){
							name = getString(R.string.net_carema) + i;
							break;
						}
					}
				}
				intent1.putExtra("camera_name", name);
				intent1.putExtra("cameraid", did);
				intent1.putExtra("camera_user", camerauser);
				intent1.putExtra("camera_pwd", pwd);
				sendBroadcast(intent1);
				Intent intent = new Intent(CardSonicActivity.this, AAddNetCameraActivity.class);
				intent.putExtra("startTask", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				CardSonicActivity.this.overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
				finish();
			} else if (type == 8) {
				if (mCaramaPwdDialog != null && !mCaramaPwdDialog.isShowing()) {
					mCaramaPwdDialog.show();
				}
			} else if (type == 3) {
				Toast.makeText(this, getResources().getText(R.string.pppp_status_connect_failed), 1).show();
			} else if (type == 9) {
				if (mCaramaPwdDialog != null && !mCaramaPwdDialog.isShowing()) {
					mCaramaPwdDialog.show();
				}
			} else if (type == 10) {
				Toast.makeText(this, getResources().getText(R.string.pppp_status_wrongpwd), 1).show();
			} else if (type == 5) {
				Toast.makeText(this, getResources().getText(R.string.pppp_status_invalid_id), 1).show();
			} else if (type == 7) {
				Toast.makeText(this, getResources().getText(R.string.pppp_status_connect_timeout), 1).show();
			} else if (type == 6) {
				Toast.makeText(this, getResources().getText(R.string.device_not_on_line), 1).show();
			}
		}
	}

	/**
	 * Linear search by cameraid that returns true when it changes an existing record. Callers hold
	 * the class lock.
	 */
	private boolean updateCameraType(String did, int type) {
		int count = backItems.size();
		for (int i = 0; i < count; i++) {
			Map<String, Object> result = backItems.get(i);
			String cameraid = (String) result.get("cameraid");
			if (did.equals(cameraid)) {
				result.put("camera_type", type);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the recorded status for the id, or -1 when none is recorded. This static method is
	 * synchronized on the class, so it excludes the synchronized(CardSonicActivity.class) writers.
	 */
	public static synchronized int getType(String did) {
		int count = backItems.size();
		for (int i = 0; i < count; i++) {
			Map<String, Object> result = backItems.get(i);
			String cameraid = (String) result.get("cameraid");
			if (did.equals(cameraid)) {
				return (Integer) result.get("camera_type");
			}
		}
		return -1;
	}
	
	/**
	 * Returns false when the id has no entry, so the caller knows to append one.
	 */
	private boolean updateCameraPwd(String did, String pwd) {
		int count = pwdItems.size();
		for (int i = 0; i < count; i++) {
			Map<String, Object> result = pwdItems.get(i);
			String cameraid = (String) result.get("cameraid");
			if (did.equals(cameraid)) {
				result.remove("camera_pwd");
				result.put("camera_pwd", pwd);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Updates the version in place inside the shared list maps, so a later setBack or setBindUid
	 * reads the new value. The adapter is not notified here.
	 */
	private boolean updateCameraVersion(String did, String ver) {
		int count = listObj.size();
		for (int i = 0; i < count; i++) {
			Map<String, Object> result = listObj.get(i);
			String cameraid = (String) result.get("cameraid");
			Log.e("vstp", did + "<>" + ver+"****<>"+String.valueOf(listObj.get(i)));
			if (did.equals(cameraid)) {
				result.remove("camera_version");
				Log.e("vstp", did + "<>" + ver);
				result.put("camera_version", ver);
				Log.e("vstp", did + "<>" + ver+"11111****<>"+String.valueOf(listObj.get(i)));
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns "" when no password was entered for the id.
	 */
	private String getCameraPwd(String did) {
		int count = pwdItems.size();
		for (int i = 0; i < count; i++) {
			Map<String, Object> result = pwdItems.get(i);
			String cameraid = (String) result.get("cameraid");
			if (did.equals(cameraid)) {
				return (String) result.get("camera_pwd");
			}
		}
		return "";
	}

	/**
	 * Created once in onCreate and reused every time a status 8 (or 9 in setBindUid) asks for a
	 * password.
	 */
	public class CaramaPwdDialog extends Dialog {

		private Button ok_Buttoon;
		private EditText pwdText;

		public CaramaPwdDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.sonic_carema_pwd);
			pwdText = (EditText) findViewById(R.id.editWifiPwd);
			ok_Buttoon = (Button) findViewById(R.id.pwd_button);
			ok_Buttoon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A password that is empty or only spaces is rejected, and the dialog stays
					// open.
					if (pwdText.getText().toString().trim().length() == 0) {
						Toast.makeText(getApplicationContext(), getString(R.string.pwd_no_empty), 0).show();
					} else {
						// The password is stored before checking, so a later setBack for this
						// camera reuses it even if the check fails.
						if(!updateCameraPwd(strDID, pwdText.getText().toString().trim())){
							Map<String, Object> items = new HashMap<String, Object>();
							items.put("cameraid", strDID);
							items.put("camera_pwd", pwdText.getText().toString().trim());
							pwdItems.add(items);
						}
						// checkLine runs on the same worker thread before the message is sent.
						// This way autoBindHandler always reads the status that checkLine
						// recorded, or finds none.
						final checkLine check = new checkLine(strDID, ip, port, pwdText.getText().toString().trim());
						final Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("did", strDID);
						bundle.putString("pwd", pwdText.getText().toString().trim());
						msg.setData(bundle);
						msg.what = 0;
						executorService.execute(new Runnable() {
							@Override
							public void run() {
								check.run();
								autoBindHandler.sendMessage(msg);
							}
						});
						// Closes the dialog right away instead of waiting for the check to finish.
						if (mCaramaPwdDialog != null)
							mCaramaPwdDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Sends a GET to the camera's get_camera_params.cgi as user admin with the URL-encoded
	 * password, using 2-second connect and read timeouts. A 200 reply whose body contains "Auth
	 * Failed" records status 8. Any other 200 records status 2 and queues GetVersion. A non-200
	 * reply or an exception records nothing. The connection manager is shut down in every case.
	 */
	class checkLine implements Runnable {

		private String did;
		private String ip;
		private int port;
		private String pwd;

		public checkLine(final String did, final String ip, final int port, final String pwd) {
			this.did = did;
			this.ip = ip;
			this.port = port;
			this.pwd = pwd;
		}

		public void run() {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet getMethod;
			HttpResponse httpResponse;
			try {
				getMethod = new HttpGet("http://" + ip + ":" + port + "/get_camera_params.cgi/?user=admin&pwd=" + URLEncoder.encode(pwd, "UTF-8"));
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 2000);
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), 2000);
				httpResponse = httpClient.execute(getMethod);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String result = EntityUtils.toString(httpResponse.getEntity());
					if (result.contains("Auth Failed")) {
						setPPPPMsgNotifyData(did, ip, port, 0, 8);
					} else {
						setPPPPMsgNotifyData(did, ip, port, 0, 2);
						executorService.execute(new GetVersion(did, ip, port, pwd));
					}
				}
			} catch (Exception e) {
				LogTools.LogWe("404");
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * Reads get_status.cgi within 3-second timeouts and passes sys_ver to updateVerHandler. It
	 * does nothing when the screen is already closing.
	 */
	class GetVersion implements Runnable {

		private String did;
		private String ip;
		private int port;
		private String pwd;

		public GetVersion(final String did, final String ip, final int port, final String pwd) {
			this.did = did;
			this.ip = ip;
			this.port = port;
			this.pwd = pwd;
		}

		public void run() {
			if(!isFinish)
				return;
			try {
				String uriAPI = "http://" + ip + ":" + port + "/get_status.cgi?user=admin&pwd=" + URLEncoder.encode(pwd, "UTF-8");
				URL url = new URL(uriAPI);
				HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(3 * 1000);
				urlConn.setReadTimeout(3 * 1000);
				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					Map<String, String> value = new HashMap<String, String>();
					String paramsText = ALanNetSearchCameraDurationActivity.readData(urlConn.getInputStream(), "ascii");
					Log.e("字符串", did + "===="+ paramsText);
					// Removes line breaks, "var ", spaces and double quotes, then splits on ';'.
					// For example, var sys_ver="1.2.3"; becomes sys_ver=1.2.3, which is then split
					// at its last '=' into key sys_ver and value 1.2.3. A piece with no '=' makes
					// substring throw, and the catch below reports "-2".
					String[] infos = paramsText.replaceAll("[\n\r]", "").replace("var ", "").replace(" ", "").replace("\"", "").split(";");
					for (String info : infos) {
						value.put(info.substring(0, info.lastIndexOf("=")).toString(), info.substring(info.lastIndexOf("=") + 1).toString());
					}
					// If the reply has no sys_ver, no message is sent and the stored version stays
					// as it is.
					if(value.get("sys_ver") != null){
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("did", did);
						bundle.putString("ver", value.get("sys_ver"));
						msg.setData(bundle);
						updateVerHandler.sendMessage(msg);
					}
				}else{
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("did", did);
					bundle.putString("ver", "-1");
					msg.setData(bundle);
					updateVerHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("did", did);
				bundle.putString("ver", "-2");
				msg.setData(bundle);
				updateVerHandler.sendMessage(msg);
			}
		}
	}


	/**
	 * Refreshes the gallery adapter, but only while the screen is active.
	 */
	private Handler updateListHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(!isFinish)
				return;
			if (mThumbAdapter != null){
				mThumbAdapter.notifyDataSetChanged();
			}
		};
	};
	
	/**
	 * Deletes BASE_SDCARD_TEMP plus the id plus ".jpg" if that file exists, and ignores the result
	 * of delete().
	 */
	class deletePic implements Runnable {

		private String did;

		private deletePic(final String did) {
			this.did = did;
		}

		public void run() {
			File file = new File(ContentCommon.BASE_SDCARD_TEMP + did
					+ ".jpg");
			if (file.exists()) {
				 file.delete();
			}
		}
	}

	/**
	 * Gallery indexes match listObj indexes because the adapter was built from that list. This
	 * updates the camera the password dialog will check and moves the highlighted dot.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
		strDID = (String) listObj.get(index).get("cameraid");
		ip = (String) listObj.get(index).get("camera_addr");
		port = (Integer) listObj.get(index).get("camera_port");
		int count = mImageIndex.getChildCount();
		for (int i = 0; i < count; i++) {
			mImageIndex.getChildAt(i).setSelected(i == index);
		}
	}

	/**
	 * The previous selection's id, address and port are kept.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
