/*
 * Builds one small camera tile for the camera index list and handles every tap on it. The
 * constructor inflates the item layout, then initViews binds the widgets, initValues fills in the
 * name, ID, snapshot, status text, arm/disarm icon and infrared/Zigbee device strip, and
 * initListener wires the clicks. Taps open playback, settings, cloud storage or password screens,
 * or send an arm/disarm command to the camera. SD-card playback is asynchronous: a native
 * system-params request is answered through BridgeService's SD callback, which rHandler turns into
 * ITFPlayActivity. Static fields hold the click positions and SD credentials, so all tiles share
 * them and only one tile's upper menu stays open at a time.
 */
package vstc.BAYI.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import vstc.BAYI.activity.CloudStorageActivity;
import vstc.BAYI.activity.CDeviceWeakPwdSettingActivity;
import vstc.BAYI.activity.EnvironmentDetailsActivity;
import vstc.BAYI.activity.ITFPlayActivity;
import vstc.BAYI.activity.SCameraSettingMainActivity;
import vstc.BAYI.adapter.RziControlAdapter;
import vstc.BAYI.bean.RziInfraredDevice;
import vstc.BAYI.bean.SmartZoneBean;
import vstc.BAYI.client.R;
import vstc.BAYI.content.ContentCommon;
import vstc.BAYI.controller.LayoutControl;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.fragment.MenuIndexFragment;
import vstc.BAYI.net.okhttp.FinalConstants;
import vstc.BAYI.rzi.DeviceControlDetailsActivity;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.LogTools;
import object.p2pipcam.utils.SystemVer;

import vstc2.nativecaller.NativeCaller;

/**
 * Acts as the click listener for its own widgets and device grid, the SD-card callback target for
 * BridgeService, and the timeout listener for its progress dialog.
 */
public class SmallCamearLayout implements AdapterView.OnItemClickListener, View.OnClickListener,
		BridgeService.SDCardInterface, CustomProgressDialog.OnTimeOutListener {
	private static final String TAG = "SmallCamearLayout";

	private static HashMap<String, Integer> sdMap = new HashMap<String, Integer>();

	/**
	 * Copied from the tapped tile just before the SD request. They are static because the SD
	 * callback may reach a different tile instance than the one that was tapped, and rHandler
	 * reads them when the answer arrives.
	 */
	private static String sdUser;
	private static String sdPwd;
	private static String sdName;
	/**
	 * Receives the SD-record status forwarded by callBackRecordSchParams. Status 1 or 2 opens
	 * ITFPlayActivity for the reported did using the static credentials. Any other value, such as
	 * 0, only shows the sdcard_status_info toast.
	 */
	private Handler rHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int record_sd_status = bundle.getInt("sdStatus");
			String did = bundle.getString("sdDid");

			if (record_sd_status == 1 || record_sd_status == 2) {
				Intent intent = new Intent(mContext, ITFPlayActivity.class);
				intent.putExtra("did", did);
				intent.putExtra("user", sdUser);
				intent.putExtra("pwd", sdPwd);
				intent.putExtra("name", sdName);
				LogTools.d(TAG, "跳转的数据-- did:" + did + ",user:" + sdUser
						+ ",name:" + sdName);

				mContext.startActivity(intent);

			} else {
				ToastUtils.showToast(mContext, mContext.getResources()
						.getString(R.string.sdcard_status_info));
			}
		}
	};
	/**
	 * Created lazily by startProgressDialog and set back to null on dismissal, so each SD tap gets
	 * a fresh dialog.
	 */
	private CustomProgressDialog progressDialog;
	/*
	 * 用于全屏和小屏显示时切换列表
	 */
	private static int oldClickPos = -1;
	/** 当前所点击在子列表位置的变量 */
	private static int tempClickPos = -1;

	private Context mContext;

	/**
	 * Refreshed from MenuIndexFragment.statusMap on each settings or SD tap. If the map has no
	 * entry for did, the previous value is kept, which starts at 0.
	 */
	private int actualStatus;
	private LayoutControl layoutControl;

	private String did;
	private String pwd;
	private String name;
	private String user;

	private String deviceType;
	private int status;
	private String source;

	private int p2pMode;
	private int type_zoom;
	private Map<String, Object> mapItem;
	private View rView;

	private List<SmartZoneBean> zoneList;

	private List<RziInfraredDevice> mRziInfraredDeviceList;
	private RziControlAdapter mRziControlAdapter;

	private LinearLayout imis_upper_linear;
	private RelativeLayout imis_more_upper_relative;
	private RelativeLayout imis_more_bottom_relative;
	private LinearLayout imis_sd_linear;
	private LinearLayout imis_setting_linear;
	private LinearLayout imis_storage_linear;

	/**
	 * The l_ views belong to the tile whose menu was open before; the c_ views belong to the tile
	 * being opened. Both are looked up from layoutControl.listSmalls, so they usually point into
	 * other tile instances.
	 */
	private LinearLayout l_imis_upper_linear;
	private RelativeLayout l_imis_more_upper_relative;
	private LinearLayout c_imis_upper_linear;
	private RelativeLayout c_imis_more_upper_relative;

	private TextView imis_uid_tv;
	private TextView imis_status_tv;
	private TextView imis_cname_tv;
	private ImageView imis_camera_iv;
	private ImageView imis_more_bottom_iv;
	private ImageView imis_more_upper_iv;
	private ImageView imis_line_iv0;
	private ImageView imis_line_iv;
	private HorizontalScrollView imis_hscrollview;
	private ImageView imis_lock_iv;
	private ImageView imis_setting_iv;
	private ImageView imis_sd_iv;
	private ImageView imis_storage_iv;

	private RelativeLayout imis_bottom_relative;
	private GridView imis_gridview;

	/**
	 * Repaints the lock icon from a SmartZoneBean posted by sendLinkCameraCommand. Flag 1 shows
	 * the armed image and 0 the disarmed one; any other flag leaves the icon as it is.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SmartZoneBean bean = (SmartZoneBean) msg.obj;
			if (bean.getisFlagstatus() == 1) {
				// 选择已有的设防模式
				imis_lock_iv.setImageResource(R.drawable.onekey_protect);
			} else if (bean.getisFlagstatus() == 0) {
				// 选择已有的撤防模式
				imis_lock_iv.setImageResource(R.drawable.onekey_protect_no);
			}

		}
	};
	private DatabaseUtil databaseUtils;
	private CalendarDialog calendarDialog;

	/**
	 * The order matters: rView must be inflated before initViews can find widgets, initValues
	 * needs those widgets bound, and initListener attaches to them last.
	 */
	public SmallCamearLayout(Context mContext, MenuIndexFragment menuIndexFragment,
			Map<String, Object> mapItem, List<SmartZoneBean> zoneList,
			int pos, LayoutControl layoutControl) {
		this.mContext = mContext;
		this.menuIndexFragment = menuIndexFragment;
		this.mapItem = mapItem;
		this.zoneList = zoneList;
		this.pos = pos;
		this.layoutControl = layoutControl;
		this.rView = LayoutInflater.from(mContext).inflate(
				R.layout.item_menuindex_small, null);
		this.databaseUtils = new DatabaseUtil(mContext);
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		imis_uid_tv = (TextView) rView.findViewById(R.id.imis_uid_tv);
		imis_status_tv = (TextView) rView.findViewById(R.id.imis_status_tv);
		imis_cname_tv = (TextView) rView.findViewById(R.id.imis_cname_tv);

		imis_lock_iv = (ImageView) rView.findViewById(R.id.imis_lock_iv);
		imis_camera_iv = (ImageView) rView.findViewById(R.id.imis_camera_iv);

		imis_pwd_alert_iv = (ImageView) rView
				.findViewById(R.id.imis_pwd_alert_iv);

		imis_more_bottom_iv = (ImageView) rView
				.findViewById(R.id.imis_more_bottom_iv);
		imis_more_upper_iv = (ImageView) rView
				.findViewById(R.id.imis_more_upper_iv);

		imis_setting_iv = (ImageView) rView.findViewById(R.id.imis_setting_iv);
		imis_sd_iv = (ImageView) rView.findViewById(R.id.imis_sd_iv);
		imis_storage_iv = (ImageView) rView.findViewById(R.id.imis_storage_iv);

		imis_line_iv0 = (ImageView) rView.findViewById(R.id.imis_line_iv0);
		imis_line_iv = (ImageView) rView.findViewById(R.id.imis_line_iv);

		imis_bottom_relative = (RelativeLayout) rView
				.findViewById(R.id.imis_bottom_relative);
		imis_more_bottom_relative = (RelativeLayout) rView
				.findViewById(R.id.imis_more_bottom_relative);
		imis_more_upper_relative = (RelativeLayout) rView
				.findViewById(R.id.imis_more_upper_relative);
		imis_upper_linear = (LinearLayout) rView
				.findViewById(R.id.imis_upper_linear);
		imis_sd_linear = (LinearLayout) rView
				.findViewById(R.id.imis_sd_linear);
		imis_setting_linear = (LinearLayout) rView
				.findViewById(R.id.imis_setting_linear);
		imis_storage_linear = (LinearLayout) rView
				.findViewById(R.id.imis_storage_linear);

		imis_gridview = (GridView) rView.findViewById(R.id.imis_gridview);
		imis_hscrollview = (HorizontalScrollView) rView
				.findViewById(R.id.imis_hscrollview);

	}

	/**
	 * Views report a size of 0 until the first layout pass. The task therefore polls every second,
	 * starting after 10 ms, and hands the measuring to the UI-thread handler below.
	 */
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			timerHandler.sendMessage(message);
		}
	};
	private MenuIndexFragment menuIndexFragment;

	/**
	 * Copies the bottom area's measured size onto the upper overlay so the overlay covers it
	 * exactly. Ticks are skipped while the width is still 0, and the timer is cancelled after the
	 * first successful sizing. Heights above 500 px get the large icon set; for example, h=520
	 * gives the b icons and h=300 the s icons.
	 */
	Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (imis_bottom_relative.getWidth() == 0)
					break;
				int h = imis_bottom_relative.getHeight();
				Log.i("LinearLayout", "" + imis_bottom_relative.getHeight());
				int w = imis_bottom_relative.getWidth();
				FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
						w, h);
				imis_upper_linear.setLayoutParams(layout);
				if (h > 500) {
					imis_setting_iv.setImageResource(R.drawable.ic_bsetting);
					imis_sd_iv.setImageResource(R.drawable.ic_bsd_card);
					imis_storage_iv
							.setImageResource(R.drawable.ic_bcloud_storage);
				} else {
					imis_setting_iv.setImageResource(R.drawable.ic_ssetting);
					imis_sd_iv.setImageResource(R.drawable.ic_ssd_card);
					imis_storage_iv
							.setImageResource(R.drawable.ic_scloud_storage);
				}
				timer.cancel();
				break;
			default:
				break;
			}
		}
	};
	private ImageView imis_pwd_alert_iv;

	@SuppressWarnings("deprecation")
	private void initValues() {
		// The map must hold Integer values for pppp_status, camera_type, camera_type_zoom and,
		// when needed, camera_serverstatus. A missing key fails while unboxing.
		did = (String) mapItem.get("cameraid");
		pwd = (String) mapItem.get("camera_pwd");
		name = (String) mapItem.get("camera_name");
		user = (String) mapItem.get("camera_user");
		deviceType = (String) mapItem.get("camera_type_link");
		status = (Integer) mapItem.get("pppp_status");
		source = (String) mapItem.get("camera_source");
		p2pMode = (Integer) mapItem.get("camera_type");
		type_zoom = (Integer) mapItem.get("camera_type_zoom");

		imis_cname_tv.setText(name);
		imis_uid_tv.setText(did);

		// The snapshot is read from the local image folder as did + ".jpg". A failure while
		// loading it is only logged, and the tile still builds.
		String path = ContentCommon.BASE_SDCARD_IMAGES + did + ".jpg";
		try {
			String imageUri = path;

			ImageLoader.getInstance().displayImage(imageUri, imis_camera_iv);
		} catch (Exception e) {
			LogTools.LogWe("snapshot null");
		}

		// Statuses -1, 0, 1 and 4 fall back to camera_serverstatus. For example, pppp_status 4
		// with server status 6 shows device_not_on_line. Any code not listed below, including 2,
		// shows as online.
		int camera_status;
		camera_status = (Integer) mapItem.get("pppp_status");
		if (camera_status == -1 || camera_status == 0 || camera_status == 1
				|| camera_status == 4) {
			camera_status = (Integer) mapItem.get("camera_serverstatus");
		}
		int pppp_status_str;
		// Code 5 becomes invalid-ID text only when LocalCameraData does not know the camera as
		// online; otherwise it reads as connecting.
		if (camera_status == 5) {
			if (!LocalCameraData.queryOnlineCamera(did)) {
				pppp_status_str = R.string.pppp_status_invalid_id;
			} else {
				pppp_status_str = R.string.pppp_status_connecting;
			}
		} else if (camera_status == 3) {
			pppp_status_str = R.string.pppp_status_connect_failed;
		} else if (camera_status == 6 || camera_status == 7) {
			pppp_status_str = R.string.device_not_on_line;
		} else if (camera_status == 0) {
			pppp_status_str = R.string.pppp_status_connecting;
		} else if (camera_status == 1) {
			pppp_status_str = R.string.pppp_status_initialing;
		} else if (camera_status == 8 || camera_status == 9 || camera_status == 10) {
			pppp_status_str = R.string.pppp_status_wrongpwd;
		} else {
			pppp_status_str = R.string.pppp_status_online;
		}
		imis_status_tv.setText(pppp_status_str);

		// The lock icon appears only when did matches an id in zoneList. A flag of 1 shows armed;
		// anything else, including -1 for no match, shows disarmed.
		if (isAlarmCamera(did)) {
			imis_lock_iv.setVisibility(View.VISIBLE);
			if (isAlarmZone(did) == 1) {
				imis_lock_iv.setImageResource(R.drawable.onekey_protect);
			} else {
				imis_lock_iv.setImageResource(R.drawable.onekey_protect_no);
			}
		} else {
			imis_lock_iv.setVisibility(View.GONE);
		}
		// zone is null when did has no entry in zoneList.
		SmartZoneBean zone = getCurrentZone(did);
		imis_lock_iv.setOnClickListener(new ZoneStatusOnclick(zone));

		/** 红外及Zigbee设备列表 */
		if (SystemVer.isSupportRzi(did, getSystemVer(did))
				|| SystemVer.isSupportRzi_zigbee(did, getSystemVer(did))) {
			List<RziInfraredDevice> mList = getRziDeviceData(did);
			if (mList.size() > 0) {
				imis_hscrollview.setVisibility(View.VISIBLE);
				// 得到屏幕宽度
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) mContext).getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				// Each slot is 104 dp and each column 100 dp, both scaled by density. For example,
				// 3 devices at density 2.0 give a 624 px grid with 200 px columns, laid out in one
				// row of 3 columns so the HorizontalScrollView scrolls it sideways.
				int width = (int) (104 * mList.size() * dm.density);// 设置总宽度
				int itemWidth = (int) (100 * dm.density);// 设置每一个item宽度
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// 横向排列的listview
				imis_gridview.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
				imis_gridview.setColumnWidth(itemWidth);
				imis_gridview.setStretchMode(GridView.NO_STRETCH);
				imis_gridview.setNumColumns(mList.size());

				// mList is the same list stored in mRziInfraredDeviceList, so grid positions in
				// onItemClick index the entries shown here.
				mRziControlAdapter = new RziControlAdapter(mContext, mList, 2);
				imis_gridview.setAdapter(mRziControlAdapter);
			} else {
				imis_hscrollview.setVisibility(View.GONE);
			}
		} else {
			imis_hscrollview.setVisibility(View.GONE);
		}
		// The password alert appears only when the stored password equals the literal "888888" and
		// the resolved status is 2.
		if (did != null) {
			LogTools.d("pwd", "状态：" + camera_status);
			if (LocalCameraData.getCameraPwd(did).equals("888888")
					&& camera_status == 2) {
				imis_pwd_alert_iv.setVisibility(View.VISIBLE);
			} else {
				imis_pwd_alert_iv.setVisibility(View.GONE);
			}
		}

		// Starts the layout-polling timer described above. Because initValues runs once, from the
		// constructor, the task is scheduled only once.
		if (timer != null) {
			timer.schedule(task, 10, 1 * 1000);
		}
		calendarDialog = new CalendarDialog(mContext);
	}

	private void initListener() {
		imis_gridview.setOnItemClickListener(this);
		imis_pwd_alert_iv.setOnClickListener(this);
		imis_camera_iv.setOnClickListener(this);

		imis_more_bottom_iv.setOnClickListener(this);
		imis_more_upper_iv.setOnClickListener(this);
		imis_more_bottom_relative.setOnClickListener(this);
		imis_more_upper_relative.setOnClickListener(this);

		imis_sd_linear.setOnClickListener(this);
		imis_setting_linear.setOnClickListener(this);
		imis_storage_linear.setOnClickListener(this);
		// Registers this tile to receive callBackRecordSchParams. getSystemParams registers it
		// again before its own request.
		BridgeService.setSDCardInterface(this);

		// Tapping the bottom area closes whichever upper menu controllerUpperView last opened.
		imis_bottom_relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controllerUpperView(pos, false);
			}
		});
	}

	/**
	 * This tile's index in layoutControl.listSmalls. It is passed to goPlayActivity, the settings
	 * callback and controllerUpperView.
	 */
	private int pos = 0;

	public View getView() {
		return rView;
	}

	/**
	 * Firmware version saved per did in the system_firm preferences. The value is "0" when none
	 * has been saved.
	 */
	private String getSystemVer(String did) {
		SharedPreferences devices = mContext.getSharedPreferences(
				"system_firm", Context.MODE_PRIVATE);
		return devices.getString(did, "0");
	}

	/**
	 * @Description 获取红外设备数据
	 */
	private List<RziInfraredDevice> getRziDeviceData(String did) {
		// Rebuilds the field on every call. Infrared rows come first in cursor order, then the
		// accepted Zigbee rows, and this order defines the grid positions and the pos extra sent
		// to DeviceControlDetailsActivity. The database is opened and closed around both queries.
		mRziInfraredDeviceList = new ArrayList<RziInfraredDevice>();
		databaseUtils.open();
		Cursor mCursor = databaseUtils.findRZIDev(did);
		while (mCursor.moveToNext()) {
			RziInfraredDevice mRziInfraredDevice = new RziInfraredDevice();
			mRziInfraredDevice.mac = mCursor.getString(mCursor
					.getColumnIndex("mac"));
			mRziInfraredDevice.name = mCursor.getString(mCursor
					.getColumnIndex("name"));
			mRziInfraredDevice.type = mCursor.getString(mCursor
					.getColumnIndex("type"));
			mRziInfraredDeviceList.add(mRziInfraredDevice);
		}
		mCursor.close();
		Cursor cursor = databaseUtils.findRZIZIGBEEDev(did);
		while (cursor.moveToNext()) {
			String mark = cursor.getString(cursor
					.getColumnIndex("mark"));
			// Only marks starting with 80, 71 or 42 are kept, each mapped to the type string
			// below. Zigbee_Environment entries later open EnvironmentDetailsActivity instead of
			// the generic control screen.
			if (mark.startsWith("80") || mark.startsWith("71")
					|| mark.startsWith("42")) {
				RziInfraredDevice rz = new RziInfraredDevice();
				rz.mac = cursor.getString(cursor
						.getColumnIndex("mac"));
				rz.name = cursor.getString(cursor
						.getColumnIndex("name"));
				if (mark.startsWith("80"))
					rz.type = "Zigbee_Bulb";
				else if (mark.startsWith("71"))
					rz.type = "Zigbee_Socket";
				else if (mark.startsWith("42"))
					rz.type = "Zigbee_Environment";
				mRziInfraredDeviceList.add(rz);
			}
		}
		cursor.close();
		databaseUtils.close();
		return mRziInfraredDeviceList;
	}

	/**
	 * Linear scan of zoneList that stops at the first id equal to did. did must not be null.
	 */
	private boolean isAlarmCamera(String did) {
		int zoneSize = zoneList.size();
		for (int i = 0; i < zoneSize; i++) {
			if (did.equals(zoneList.get(i).getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first matching zone's flag, or -1 when the camera has no zone.
	 */
	private int isAlarmZone(String did) {
		int zoneSize = zoneList.size();
		for (int i = 0; i < zoneSize; i++) {
			SmartZoneBean bean = zoneList.get(i);
			if (did.equals(bean.getId())) {
				return bean.getisFlagstatus();
			}
		}
		return -1;
	}

	/**
	 * Returns the first matching zone, or null when the camera has no zone.
	 */
	private SmartZoneBean getCurrentZone(String did) {
		int zoneSize = zoneList.size();

		for (int i = 0; i < zoneSize; i++) {
			SmartZoneBean bean = zoneList.get(i);
			if (did.equals(bean.getId())) {
				return bean;
			}
		}
		return null;
	}

	/**
	 * 发送设防/撤防命令
	 * 
	 * @param t 2 按当前状态发送，0 撤防，1 设防
	 */
	private void sendLinkCameraCommand(SmartZoneBean bean, int t) {
		String camera_did = bean.getId();
		int zonestatus = bean.getisFlagstatus();
		String pwd = Uri.encode(LocalCameraData.getCameraPwd(camera_did));
		if (t == 2) {
			// 如果是设防模式
			if (zonestatus == 1) {
				String cmd1 = "set_sensorstatus.cgi?cmd=1&loginuse=admin&loginpas="
						+ pwd + "&user=admin&pwd=" + pwd;
				bean.setisFlagstatus(1);
				Message msg = myHandler.obtainMessage();
				msg.obj = bean;
				msg.sendToTarget();
				NativeCaller.TransferMessage(camera_did, cmd1, 1);
				// 如果是撤防模式
			} else if (zonestatus == 0) {
				String cmd2 = "set_sensorstatus.cgi?cmd=0&loginuse=admin&loginpas="
						+ pwd + "&user=admin&pwd=" + pwd;
				bean.setisFlagstatus(0);
				Message msg1 = myHandler.obtainMessage();
				msg1.obj = bean;
				msg1.sendToTarget();
				NativeCaller.TransferMessage(camera_did, cmd2, 1);
			}
		} else if (t == 0) {
			String cmd2 = "set_sensorstatus.cgi?cmd=0&loginuse=admin&loginpas="
					+ pwd + "&user=admin&pwd=" + pwd;
			bean.setisFlagstatus(0);
			Message msg1 = myHandler.obtainMessage();
			msg1.obj = bean;
			msg1.sendToTarget();
			NativeCaller.TransferMessage(camera_did, cmd2, 1);
		} else if (t == 1) {
			String cmd2 = "set_sensorstatus.cgi?cmd=1&loginuse=admin&loginpas="
					+ pwd + "&user=admin&pwd=" + pwd;
			bean.setisFlagstatus(1);
			Message msg1 = myHandler.obtainMessage();
			msg1.obj = bean;
			msg1.sendToTarget();
			NativeCaller.TransferMessage(camera_did, cmd2, 1);
		}
	}

	/**
	 * 布防状态点击监听
	 */
	class ZoneStatusOnclick implements View.OnClickListener {

		private SmartZoneBean bean;

		public ZoneStatusOnclick(SmartZoneBean zone) {
			this.bean = zone;
		}

		/**
		 * Closes any open upper menu first. For local cameras (source 0), statuses 3-7 show a
		 * setting prompt and 8-10 a wrong-password toast, and nothing is sent. Source 1 returns
		 * without sending; every other case re-sends the zone's current state.
		 */
		@Override
		public void onClick(View v) {
			controllerUpperView(pos, false);
			if (bean.getSource() == 0) {
				int status = LocalCameraData.getCameraStatus(bean.getId());
				if (status == 3
						|| status == 4
						|| status == 5
						|| status == 6
						|| status == 7) {
					Toast.makeText(mContext, R.string.main_setting_prompt, 500)
							.show();
					return;
				}
				if (status == 8
						|| status == 9
						|| status == 10) {
					Toast.makeText(mContext,
							R.string.settting_device_wrongpwd, 500).show();
					return;
				}
			}
			if (bean.getSource() == 1) {
				return;
			}
			sendLinkCameraCommand(bean, 2);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only status 2 opens a device screen. position indexes mRziInfraredDeviceList as built by
		// getRziDeviceData.
		int pp_status = LocalCameraData.getCameraStatus(did);
		if (pp_status == 2) {// 在线
			if (mRziInfraredDeviceList.get(position).type
					.equals("Zigbee_Environment")) {
				Intent intent = new Intent(mContext,
						EnvironmentDetailsActivity.class);
				intent.putExtra("did", did);
				intent.putExtra("pwd", pwd);
				intent.putExtra("mac", mRziInfraredDeviceList.get(position)
						.getdeviceMac());

				mContext.startActivity(intent);
			} else {
				Intent rzi_intent = new Intent(mContext,
						DeviceControlDetailsActivity.class);
				rzi_intent.putExtra("did", did);
				rzi_intent.putExtra("pwd", pwd);
				rzi_intent.putExtra("pos", position);
				rzi_intent.putExtra("type",
						mRziInfraredDeviceList.get(position).type);
				mContext.startActivity(rzi_intent);
			}
		} else {
			// Each known offline code gets its own toast. Codes not listed, such as 3 or 7, fall
			// through to device_not_on_line.
			if (pp_status == 8
					|| pp_status == 9
					|| pp_status == 10) {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.pppp_status_wrongpwd),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (pp_status == 6) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.device_not_on_line),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (pp_status == 5) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.pppp_status_invalid_id),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (pp_status == 0) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.pppp_status_connecting),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (pp_status == 1) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.pppp_status_initialing),
						Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.device_not_on_line), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Opens this tile's upper menu and hides the one opened before it.
		case R.id.imis_more_bottom_iv:
		case R.id.imis_more_bottom_relative:
			controllerUpperView(pos, true);
			break;
		case R.id.imis_more_upper_iv:
		// Hides only this tile's overlay directly and leaves the shared click positions unchanged.
		case R.id.imis_more_upper_relative:
			imis_upper_linear.setVisibility(View.GONE);
			imis_more_upper_relative.setVisibility(View.GONE);
			break;

		case R.id.imis_camera_iv:
			// Clearing doSdFlag means a late SD callback will not open playback over the live
			// view.
			FinalConstants.doSdFlag = false;
			menuIndexFragment.goPlayActivity(pos, 0, false);
			controllerUpperView(pos, false);
			break;
		case R.id.imis_setting_linear:
			// 设备设置
			for (Map.Entry<String, Integer> st : MenuIndexFragment.statusMap
					.entrySet()) {
				if (did.equals(st.getKey())) {
					actualStatus = st.getValue();
				}
			}
			intent = new Intent(mContext, SCameraSettingMainActivity.class);
			intent.putExtra("cameraid", did);
			intent.putExtra("camera_name", name);
			intent.putExtra("camera_type_link", deviceType);
			intent.putExtra("camera_pwd", pwd);
			intent.putExtra("pppp_status", actualStatus + "");
			intent.putExtra("camera_source", source);
			// The intent is not started here. It is handed to the registered LayoutControl
			// callback, and without one the tap only closes the menu.
			if (LayoutControl.getOnOtherOpCallBack() != null) {
				LayoutControl.getOnOtherOpCallBack().onClickSetting(pos, did,
						intent);
			}
			controllerUpperView(pos, false);
			break;
		case R.id.imis_sd_linear:
			// SD卡回看
			LogTools.d(TAG, "点击的数据-- did:" + did + ",user:" + user
					+ ",name:" + name + ",actualStatus:" + actualStatus);
			// Set before the request so callBackRecordSchParams forwards the answer to rHandler.
			FinalConstants.doSdFlag = true;

			controllerUpperView(pos, false);

			// 显示等待框
			startProgressDialog();
			for (Map.Entry<String, Integer> st : MenuIndexFragment.statusMap
					.entrySet()) {
				if (did.equals(st.getKey())) {
					actualStatus = st.getValue();
				}
			}

			// For example, status 8 shows wrong password, 2 sends the request, and 3 or 9 falls to
			// the final not-online toast.
			if (actualStatus == 6
					|| actualStatus == 7) {
				stopProgressDialog();
				ToastUtils.showToast(mContext,
						mContext.getResources().getString(R.string.camera_list_notonline));
				break;
			}
			if (actualStatus == 0 || actualStatus == 1) {
				stopProgressDialog();
				ToastUtils.showToast(mContext, mContext.getResources()
						.getString(R.string.pppp_status_connecting));
				break;
			}
			if (actualStatus == 8) {
				stopProgressDialog();
				ToastUtils.showToast(mContext, mContext.getResources()
						.getString(R.string.pppp_status_wrongpwd));
				break;
			}
			if (actualStatus == 5){
				stopProgressDialog();
				ToastUtils.showToast(mContext, mContext.getResources()
						.getString(R.string.pppp_status_invalid_id));

				break;
			}
			if (actualStatus == 2) {
				stopProgressDialog();
				sdUser = user;
				sdPwd = pwd;
				sdName = name;
				// The answer arrives later through callBackRecordSchParams, which uses the
				// credentials saved just above.
				NativeCaller.PPPPGetSystemParams(did, 22);
			} else {
				stopProgressDialog();
				ToastUtils.showToast(mContext,
						mContext.getResources().getString(R.string.camera_list_notonline));
			}
			break;
		case R.id.imis_storage_linear:
			mContext.startActivity(new Intent(mContext, CloudStorageActivity.class).putExtra("uid", did).putExtra("pwd", pwd));
			break;
		case R.id.imis_pwd_alert_iv:
			// Confirming opens CDeviceWeakPwdSettingActivity with this camera's password and name
			// and status "2"; cancelling only dismisses the dialog.
			new AlertDialog.Builder(mContext)
					.setMessage(
							mContext.getResources().getString(R.string.tip_pwd))
					.setPositiveButton(
							mContext.getResources().getString(R.string.str_ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									Intent _intent = new Intent(mContext,
											CDeviceWeakPwdSettingActivity.class);
									_intent.putExtra("camera_pwd",
											pwd);
									_intent.putExtra("cameraid", did);
									_intent.putExtra("camera_name",
											LocalCameraData
													.getCameraName(did));
									_intent.putExtra("pppp_status", "2");
									mContext.startActivity(_intent);
								}
							})
					.setNegativeButton(
							mContext.getResources().getString(R.string.str_cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			controllerUpperView(pos, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Moves tempClickPos into oldClickPos and records pos, then hides the old tile's overlay and,
	 * when open is true, shows the overlay for pos. Trace: open tile 3 (old=0, temp=3), then open
	 * tile 5 (old=3, temp=5), which hides 3 and shows 5. Closing from tile 5 gives old=5, temp=5
	 * and hides 5.
	 */
	private void controllerUpperView(int pos, boolean open) {
		if (oldClickPos == -1) {
			oldClickPos = 0;
			tempClickPos = 0;
		}
		oldClickPos = tempClickPos;
		tempClickPos = pos;

		// An out-of-range position is only logged. The l_ and c_ fields then keep whatever views
		// an earlier call stored.
		try {
			if (open) {
				SmallCamearLayout layout = layoutControl.listSmalls.get(pos);
				c_imis_upper_linear = layout.getSImisUpperLinear();
				c_imis_more_upper_relative = layout.getSImisMoreUpperRelative();
			}

			SmallCamearLayout layout = layoutControl.listSmalls.get(oldClickPos);
			l_imis_upper_linear = layout.getSImisUpperLinear();
			l_imis_more_upper_relative = layout.getSImisMoreUpperRelative();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		// Visibility is changed only from VISIBLE to GONE and from GONE to VISIBLE, so an
		// INVISIBLE overlay is left as it is.
		if (l_imis_upper_linear != null
				&& l_imis_upper_linear.getVisibility() == View.VISIBLE)
			l_imis_upper_linear.setVisibility(View.GONE);
		if (l_imis_more_upper_relative != null
				&& l_imis_more_upper_relative.getVisibility() == View.VISIBLE)
			l_imis_more_upper_relative.setVisibility(View.GONE);
		if (open) {
			if (c_imis_upper_linear != null
					&& c_imis_upper_linear.getVisibility() == View.GONE)
				c_imis_upper_linear.setVisibility(View.VISIBLE);
			if (c_imis_more_upper_relative != null
					&& c_imis_more_upper_relative.getVisibility() == View.GONE)
				c_imis_more_upper_relative.setVisibility(View.VISIBLE);
		}
	}

	public HorizontalScrollView getSHscrollview() {
		return imis_hscrollview;
	}

	public GridView getSGridView() {
		return imis_gridview;
	}

	public TextView getSCameraName() {
		return imis_cname_tv;
	}

	public TextView getSCameraStatus() {
		return imis_status_tv;
	}

	public LinearLayout getSImisUpperLinear() {
		return imis_upper_linear;
	}

	public RelativeLayout getSImisMoreUpperRelative() {
		return imis_more_upper_relative;
	}

	public ImageView getLockIv() {
		return imis_lock_iv;
	}

	public ImageView getPwdAlertIv() {
		return imis_pwd_alert_iv;
	}

	@Override
	public void callBackSetSystemParamsResult(String did, int paramType,
			int result) {

	}

	/**
	 * Only did and record_sd_status are used. The result is forwarded only while doSdFlag is true,
	 * and posting it through rHandler makes the activity start on the handler's thread rather than
	 * the caller's.
	 */
	@Override
	public void callBackRecordSchParams(String did, int uTime, int beginHour,
			int endHour, int beginMin, int endMin, int beginHour1, int endHour1,
			int beginMin1, int endMin1, int beginHour2, int endHour2,
			int beginMin2, int endMin2, int beginHour3, int endHour3,
			int beginMin3, int endMin3, int beginHour4, int endHour4,
			int beginMin4, int endMin4, int beginHour5, int endHour5,
			int beginMin5, int endMin5, int beginHour6, int endHour6,
			int beginMin6, int endMin6, int record_sd_status) {
		LogTools.d(TAG, "sd卡 -- did:" + did + ",record_sd_status:"
				+ record_sd_status + ",doSdFlag:"
				+ FinalConstants.doSdFlag);
		if(FinalConstants.doSdFlag) {
			Message msg = rHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("sdStatus", record_sd_status);
			bundle.putString("sdDid", did);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	/**
	 * The dialog is created once with a 10000 ms timeout and this tile as the timeout listener,
	 * which dismisses it through onTimeOut.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext, 10000,
					this);
		}
		progressDialog.show();
	}

	/**
	 * mContext must be an Activity. The dialog is dismissed only while it is showing and the
	 * activity is not finishing, and the reference is cleared so the next show builds a new
	 * dialog.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing() && !((Activity)mContext).isFinishing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onTimeOut(Dialog dialog) {
		stopProgressDialog();
	}

	/**
	 * Registers this tile as the SD callback receiver before issuing the native request, so the
	 * reply reaches this instance's callBackRecordSchParams.
	 */
	public void getSystemParams() {
		BridgeService.setSDCardInterface(this);
		NativeCaller.PPPPGetSystemParams("",
				22);
	}
}
