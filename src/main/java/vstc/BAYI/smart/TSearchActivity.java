/*
 * Walks the phone through adding a doorbell that broadcasts its own Wi-Fi access point. It finds
 * such access points, joins the one the user picks, hands the device the home network credentials
 * from the starting intent, then registers the device with a server. Dialog callbacks, Wi-Fi
 * broadcasts sent to wifiHandler, and packet replies from the bound AutoService all share onedev
 * and serachSuccess. While serachSuccess is false, a new connection means the doorbell's access
 * point and starts a UDP device search. Once the device acknowledges the configuration, the next
 * connection is taken as the return home and triggers the upload.
 */
package vstc.BAYI.smart;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.example.smartlife.util.ConnectAp;

import elle.home.database.OneDev;
import elle.home.hal.WifiAdmin;
import elle.home.hal.sdk.CheckNewDevice;
import elle.home.protocol.BasicPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.publicfun.PublicDefine;
import elle.home.utils.ShowToast;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.able.BindSmartCallBack;
import vstc.BAYI.apconnection.NewWifiReceiver;
import vstc.BAYI.bean.BindSmartBean;
import vstc.BAYI.client.R;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.service.AutoService;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utils.WifiUtils;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.BindSmartDialog;
import vstc.BAYI.widgets.BindWifiDialog;

/**
 * Listens for its own back button clicks and for the progress dialog timeout; both end the
 * activity.
 */
public class TSearchActivity extends GlobalActivity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener {
	private final String TAG = "taketakepicpic";

	private ConnectAp connectAp;
	private WifiUtils wifiUtils;
	private CustomProgressDialog cProgressDialog;
	private BindSmartDialog bindSmartDialog;
	/**
	 * Rebuilt by every initWiFiLists call from the current scan list and handed to
	 * bindSmartDialog.
	 */
	private ArrayList<BindSmartBean> doorBellLists = new ArrayList<BindSmartBean>();
	private BindWifiDialog bindWifiDialog;
	/**
	 * Holds the result of the latest quickConnWifi call; left unchanged when a cipher type matches
	 * none of "no", "wep" or "wpa".
	 */
	private WifiConfiguration cWifiConfig = null;
	private String wifiName;
	private String wifiPwd;
	/**
	 * Cipher type of the home network in wifiName; onDoneClick accepts an empty password only when
	 * this is "no", and WIFI_CONNECT_BACK picks the security code from it.
	 */
	private String wifiType;
	private String conssid;
	private LoginTokenDB loginDB;
	private ImageButton as_back_ib;
	private ImageView as_search_btn;
	private AnimationDrawable animationDrawable;
	protected NewWifiReceiver wifiReceiver = null;
	private Context mContext;
	/**
	 * False until the doorbell acknowledges the configuration packet; wifiHandler uses it to tell
	 * the connection to the doorbell apart from the later connection back to the home network.
	 */
	private boolean serachSuccess = false;
	private Intent intent;

	/**
	 * Message codes handled by rHandler; stopSearch (105) is declared after the handler.
	 */
	private final int SEARCH_DEVICE = 100;
	private final int WIFI_CONNECT_BACK = 101;
	private static final int HIDE_PROGRESS = 102;
	private static final int SHOW_PROGRESS = 103;
	/**
	 * Created on the first connection to the doorbell access point and then kept, so later
	 * connections do not start a second search.
	 */
	CheckNewDevice udpchecknew;
	private ArrayList<OneDev> devs;
	/**
	 * One record filled in stages: devname from the pick dialog, then mac, type and ver from
	 * dealDevs; it is then packed into packets, checked for duplicates and written to the
	 * database.
	 */
	private OneDev onedev;
	/**
	 * Non-null only while the AutoService connection is up; onDoneClick and configRecvListener
	 * send packets through it.
	 */
	private AutoService.AutoBinder autoBinder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Must be set before initValues, because every helper built there takes mContext.
		mContext=this;
		// initViews runs first because initValues reads the search button's background, and
		// initListener runs last because it attaches to dialogs created in initValues.
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		as_back_ib = (ImageButton) findViewById(R.id.as_back_ib);
		as_search_btn = (ImageView) findViewById(R.id.as_search_btn);
	}

	private void initValues() {
		serachSuccess = false;
		LogTools.d(TAG, "serachSuccess -------------------------- false");
		wifiUtils = new WifiUtils(mContext);
		// Binding is asynchronous, so autoBinder stays null until onServiceConnected runs.
		userBindService();
		loginDB = new LoginTokenDB(getApplicationContext());
		Intent intent = getIntent();
		wifiName = intent.getStringExtra("wifiName");
		wifiPwd = intent.getStringExtra("wifiPwd");
		LogTools.d(TAG, "传递过来的的wifiName:" + wifiName);
		connectAp = new ConnectAp(this);
		wifiType = connectAp.getCipherType(mContext, wifiName);
		conssid = WifiUtils.getCurrentSSID(mContext);
		bindSmartDialog = new BindSmartDialog(mContext);
		onedev = new OneDev();
		bindWifiDialog = new BindWifiDialog(mContext);
		// The cast requires the search button's background to be an AnimationDrawable; it animates
		// while a search is under way.
		animationDrawable = (AnimationDrawable) as_search_btn.getBackground();
	}

	/**
	 * getScanResults returns the last completed scan, not necessarily the one startScan just
	 * requested; matching SSIDs are only logged.
	 */
	private void scanWifi() {
		WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		wifiManager.startScan();
		List<ScanResult> scanResult1 = wifiManager.getScanResults();
		for (int i = 0; i < scanResult1.size(); i++) {
			if (scanResult1.get(i).SSID.startsWith("DoorBell")
					|| scanResult1.get(i).SSID.toUpperCase().startsWith("ELLE.DB")) {
				LogTools.d(TAG, "SSID --- :" + scanResult1.get(i).SSID);
			}
		}

	}

	/**
	 * Keeps SSIDs that start with "DoorBell" (case-sensitive) or "ELLE.DB" in any case, so
	 * "elle.db_01" matches. Any match stops the animation and opens the pick dialog. With no match
	 * it waits 15000 ms before stopping the animation and offering bindWifiDialog, unless the
	 * activity is finishing by then.
	 */
	private void initWiFiLists() {
		WifiAdmin wifiAdmin = new WifiAdmin(mContext);
		List<ScanResult> mWifiList = wifiAdmin.getWifiList();
		int wifi = mWifiList.size();
		LogTools.d(TAG, "wifi:" + wifi);
		// Cleared so that repeated calls from onResume and the dialog callbacks do not pile up the
		// same SSIDs.
		doorBellLists.clear();
		for (int i = 0; i < mWifiList.size(); i++) {
			if (mWifiList.get(i).SSID.startsWith("DoorBell")
					|| mWifiList.get(i).SSID.toUpperCase().startsWith("ELLE.DB")) {
				BindSmartBean bean = new BindSmartBean();
				bean.setSSID(mWifiList.get(i).SSID);
				doorBellLists.add(bean);
				LogTools.d(TAG, "SSID === :" + mWifiList.get(i).SSID);
			}
		}
		if (doorBellLists.size() > 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (animationDrawable != null) {
						animationDrawable.stop();
					}
				}
			});
			LogTools.d(TAG, "doorBellLists:" + doorBellLists.size());
			bindSmartDialog.showDialog(doorBellLists);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (animationDrawable != null) {
								animationDrawable.stop();
							}
						}
					});
					if (isFinishing()) {
						return;
					}
					bindWifiDialog.show();
				}
			}, 15000);

		}
	}

	private void initListener() {
		as_back_ib.setOnClickListener(this);
		bindSmartDialog.setBindSmartCallback(new BindSmartCallBack() {
			@Override
			public void bindSmart(String ssid, String password, String deviceName, Intent intent,boolean confirm) {
				if (confirm) {
					if (intent != null) {
						rHandler.sendEmptyMessage(SHOW_PROGRESS);
						TSearchActivity.this.intent = intent;
						onedev.devname = deviceName;
						LogTools.d("deviceName - 2:", deviceName+",onedev.devname:"+onedev.devname);
						String cipherType = connectAp.getCipherType(mContext, ssid);
						if (cipherType.equals("no")) {
							cWifiConfig = wifiUtils.quickConnWifi(mContext, ssid, password, 0);
						} else if (cipherType.equals("wep")) {
							cWifiConfig = wifiUtils.quickConnWifi(mContext, ssid, password, 1);
						} else if (cipherType.equals("wpa")) {
							cWifiConfig = wifiUtils.quickConnWifi(mContext, ssid, password, 2);
						}
						LogTools.d(TAG, "要切换的ap:" + ssid + ",类型："+cipherType);
						wifiReceiverOp(true);
						LogTools.d(TAG, "--------开启广播---------");
					}
				} else {
					if (bindSmartDialog.isShowing()) {
						bindSmartDialog.cancelDialog();
					}
					MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
					TSearchActivity.this.finish();
				}
			}
		});
		bindWifiDialog.setOnSelectListenner(new BindWifiDialog.onSelectListennner() {

			@Override
			public void onFinsh(boolean telsaide) {
				bindWifiDialog.dismiss();
				if (telsaide) {
					Intent wifiIntent = new Intent();
					wifiIntent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
					TSearchActivity.this.startActivity(wifiIntent);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (animationDrawable != null) {
								animationDrawable.start();
							}
						}
					});
					initWiFiLists();
				}
			}
		});
		bindWifiDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (animationDrawable != null) {
							animationDrawable.start();
						}
					}
				});
				initWiFiLists();
			}
		});
		bindSmartDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if (bindSmartDialog.isShowing()) {
					bindSmartDialog.cancelDialog();
				}
				MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
				TSearchActivity.this.finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds the service and unregisters the receiver; wifiReceiverOp swallows the error when
		// the receiver was never registered.
		userUnbindService();
		serachSuccess = false;
		LogTools.d(TAG, "serachSuccess-----------------false");
		wifiReceiverOp(false);
		LogTools.d(TAG, "--------关闭广播---------");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.as_back_ib:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (animationDrawable != null) {
						animationDrawable.stop();
					}
				}
			});
			MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
			finish();
			break;

		default:
			break;
		}
	}

	/** 获取ssid 和 密码 */
	public void getSSidAndPassWord() {
		LogTools.d(TAG, "getSSidAndPassWord -- wifiName:" + wifiName);
		if (wifiName != null && wifiName.length() > 0) {
			onDoneClick(wifiName, wifiPwd);
		}
	}

	public void onDoneClick(String gwSsid, String gwPwd) {
		LogTools.d(TAG, "ssid:" + gwSsid);
		if (gwPwd == null) {
			gwPwd = "";
		}
		if (gwSsid.length() > 0) {
			if (gwPwd.length() > 0 || "no".equals(wifiType)) {
				try {
					// The numeric address needs no name lookup; the catch only satisfies the
					// checked exception.
					BasicPacket packet = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
					packet.setImportance(2);
					packet.setPacketRemote(false);
					packet.setListener(configRecvListener);
					LogTools.d(TAG, "mac:" + onedev.mac + "type:" + onedev.type + "ver:" + onedev.ver);
					packet.packWifiConfigSet(onedev, gwSsid, gwPwd);
					// Needs the service to be bound by now, which onServiceConnected arranges.
					autoBinder.addPacketToSend(packet);
				} catch (UnknownHostException e) {
					e.printStackTrace();
					LogTools.d(TAG, "崩溃了 ==============  onDoneClick");
				}
			} else {
				ShowToast.show(this, R.string.password);
			}
		} else {
			ShowToast.show(this, R.string.user_name);
		}

	}

	OnRecvListener configRecvListener = new OnRecvListener() {
		@Override
		public void OnRecvData(PacketCheck pc) {
			// Null or empty replies are ignored; only a reply whose first data byte is 0x04 moves
			// the flow on.
			if (pc == null || pc.xdata == null || pc.xdata.length == 0)
				return;
			if (pc.xdata[0] == 0x04) {
				try {
					// Follows the acknowledged configuration with a restart packet whose remote
					// flag comes from the device. Its reply goes to recvListener.
					BasicPacket packet = new BasicPacket(InetAddress.getByName("255.255.255.255"), 5880);
					packet.setImportance(2);
					packet.setPacketRemote(onedev.getDevRemote());
					packet.setListener(recvListener);
					packet.packWifiConfigRestart(onedev);
					autoBinder.addPacketToSend(packet);
				} catch (UnknownHostException e) {
					e.printStackTrace();
					LogTools.d(TAG, "崩溃了 ==============  configRecvListener");
				}
				// Posting WIFI_CONNECT_BACK makes rHandler set serachSuccess and rejoin the home
				// network on the main thread.
				Message m = new Message();
				m.what = WIFI_CONNECT_BACK;
				Bundle bundle = new Bundle();
				bundle.putString("text", getResources().getString(R.string.sensor_add_sucess));
				m.setData(bundle);
				rHandler.sendMessage(m);
				LogTools.d(TAG,
						"添加成功--->mac:" + onedev.mac + " type:" + onedev.type + " ver:" + onedev.ver + " locatname:"
								+ onedev.locateNmae + " shownum:" + onedev.shownum);
			}
		}
	};

	OnRecvListener recvListener = new OnRecvListener() {

		@Override

		public void OnRecvData(PacketCheck pc) {
			if (pc == null)
				return;
			LogTools.d(TAG, "收到wifi配置的回应");
			// Only a reply starting with 0x02 and at least two bytes long is parsed.
			if (pc.xdata != null && pc.xdata.length > 1 && pc.xdata[0] == 0x02) {
				// reply carries a length-prefixed ssid followed by a length-prefixed password
				int wifilen = pc.xdata[1] & 0x000000ff;
				// Guarantees index wifilen + 2 exists. For xdata {0x02, 3, s, s, s, 2, p, p} of
				// length 8, wifilen is 3 and the password length at index 5 is 2. Then 3 + 3 + 2 =
				// 8 passes the next bound. The & 0xff mask reads length bytes as 0 to 255 instead
				// of negative values.
				if (wifilen + 2 >= pc.xdata.length)
					return;
				int pwdlen = pc.xdata[wifilen + 2] & 0x000000ff;
				if (3 + wifilen + pwdlen > pc.xdata.length)
					return;
				byte[] bssid = new byte[wifilen];
				byte[] passwd = new byte[pwdlen];
				System.arraycopy(pc.xdata, 2, bssid, 0, wifilen);
				System.arraycopy(pc.xdata, 3 + wifilen, passwd, 0, pwdlen);
			}
		}
	};

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared so that no packet is sent through a binder whose service is gone.
			autoBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			autoBinder = (AutoService.AutoBinder) service;

		}
	};

	private void userBindService() {
		Intent intent = new Intent(TSearchActivity.this, AutoService.class);

		bindService(intent, connection, BIND_AUTO_CREATE);
	}

	private void userUnbindService() {
		unbindService(connection);
	}

	/**
	 * Built while the activity is constructed on the main thread, so every case runs there.
	 */
	private Handler rHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SEARCH_DEVICE:
				// Reads the search's whole accumulated list rather than the device reported to
				// onOneDeviceFound; an empty list stops here.
				devs = (ArrayList<OneDev>) udpchecknew.newdevs;
				LogTools.d(TAG, "下 ---- onOneDeviceFound -- devs:" + devs.toString());
				if (devs.size() == 0) {
					return;
				}
				dealDevs(devs);
				break;
			case WIFI_CONNECT_BACK:
				LogTools.d(TAG, "WIFI_CONNECT_BACK");
				serachSuccess = true;
				LogTools.d(TAG, "serachSuccess --------------- true");
				// Rejoins the home network with the intent's credentials, using the same security
				// codes as bindSmart. The resulting connection broadcast reaches wifiHandler with
				// serachSuccess now true.
				if (wifiType.equals("no")) {
					cWifiConfig = wifiUtils.quickConnWifi(mContext, wifiName, wifiPwd, 0);
				} else if (wifiType.equals("wep")) {
					cWifiConfig = wifiUtils.quickConnWifi(mContext, wifiName, wifiPwd, 1);
				} else if (wifiType.equals("wpa")) {
					cWifiConfig = wifiUtils.quickConnWifi(mContext, wifiName, wifiPwd, 2);
				}
				LogTools.d("api", "conssid" + conssid);
				break;
			case HIDE_PROGRESS:
				stopProgressDialog();
				break;
			case SHOW_PROGRESS:
				startProgressDialog();
				break;
			case stopSearch:
				// Stops the search on a background thread, then falls through to default, which
				// only breaks.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (udpchecknew != null) {
							udpchecknew.stopCheck();
						}
					}
				}).start();
			default:
				break;
			}
		}
	};
	/**
	 * Can be used as a case label above because it is a compile-time constant.
	 */
	private static final int stopSearch = 105;
	private int count = 0;

	/**
	 * Creates the search only once. Each onOneDeviceFound call posts SEARCH_DEVICE, and
	 * onDeviceFound is ignored.
	 */
	private void startUdpCheckNewDevice() {
		if (udpchecknew == null) {
			udpchecknew = new CheckNewDevice(this, new CheckNewDevice.OnDeviceListener() {
				@Override
				public void onOneDeviceFound(OneDev onedev) {
					Message msg = new Message();
					msg.what = SEARCH_DEVICE;
					rHandler.sendMessage(msg);
				}

				@Override
				public void onDeviceFound(List<OneDev> olist) {
				}
			});
			udpchecknew.startCheck();
		}
	}

	/**
	 * Returns without uploading if mac or type is zero, checked through their decimal strings. The
	 * uid joins mac, type and ver: mac 1234, type 0x43 and ver 2 give "1234#67#2". A failed
	 * request retries after 6000 ms, repeating until a response arrives or the activity finishes.
	 */
	private void uploadToService(final String deviceName, final long mac, final byte type, final byte ver) {
		if (("" + mac).equals("0") || ("" + type).equals("0")) {
			return;
		}
		String account = MySharedPreferenceUtil.getString(mContext, "accountname", "");
		// The database is opened only around the single token read for the saved account name.
		loginDB.open();
		String token = loginDB.getLastLoginToken("vstarcam", account);

		loginDB.close();
		final String loginuserid = MySharedPreferenceUtil.getString(mContext, "userid", "");
		final String uid = "" + mac + "#" + type + "#" + ver;
		String rParams = ParamsForm.getAddDeviceSmartBellParams(token, loginuserid, deviceName, uid, "abcdef", "D1",
				loginuserid);
		Log.d(TAG, "添加单品参数 -- uid：" + uid);
		OkHttpHelper okhttp = OkHttpHelper.getInstance();
		okhttp.post("https://api.vendor.example/device/add", rParams, new BaseCallback() {
			@Override
			public void onFailure(Request arg0, Exception arg1) {
				LogTools.d(TAG, "添加单品 -- onFailure");
				rHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) {
							return;
						}
						uploadToService(deviceName, mac, type, ver);
					}
				}, 6000);
			}

			@Override
			public void onResponse(int code, String arg1) {
				LogTools.d(TAG, "添加单品  -- code:" + code + ",json:" + arg1);
				switch (code) {
				case 200:
					// JSON errors are ignored, so the add still completes without a stored
					// device_mark.
					try {
						JSONObject rootobj = new JSONObject(arg1);
						String device_mark = rootobj.getString("device_mark");
						MySharedPreferenceUtil.saveDeviceMark(mContext, loginuserid, device_mark);
						LogTools.d(TAG, "保存device_mark：" + device_mark);
					} catch (Exception e) {
						e.toString();
					}
					// udpchecknew exists here, since an upload starts only after the search has
					// found the device.
					udpchecknew.isneedcheck = false;
					rHandler.sendEmptyMessage(HIDE_PROGRESS);
					// Tries the doorbell label with suffix 1 through 14 and takes the first one
					// not already used. If all 14 are taken, the name stays "". The loop's local
					// OneDev only performs the lookup; the assignment after the loop sets the
					// field.
					if (StringUtils.isEmpty(onedev.devname)) {
						String name = "";
						for (int i = 1; i < 15; i++) {
							OneDev onedev = new OneDev();
							boolean sameName = onedev.checkSameName(mContext,
									mContext.getString(R.string.sensor_Doorbell) + i);
							if (!sameName) {
								name = mContext.getString(R.string.sensor_Doorbell) + i;
								break;
							}
						}
						onedev.devname = name;
					}
					onedev.addToDatabase(mContext);
					LogTools.d(TAG, "添加到数据库 -- onedev" +  onedev.toString());
					// Records which user added the device, keyed by its uid.
					MySharedPreferenceUtil.putString(mContext, uid, loginuserid);
					LogTools.d(TAG, "保存 from_user -- 设备uid：" + uid + ",from_user:" + loginuserid);
					ToastUtils.showToast(mContext, getString(R.string.userset_binding_suecss));
					MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
					TSearchActivity.this.finish();
					break;
				// 403 leaves without a toast; any other code hides progress and stays, so the user
				// can wait for another connection event or back out.
				case 403:
					rHandler.sendEmptyMessage(HIDE_PROGRESS);
					MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
					TSearchActivity.this.finish();
					break;
				default:
					rHandler.sendEmptyMessage(HIDE_PROGRESS);
					ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
					break;
				}
			}
		});
	}

	/**
	 * When several devices have type 0x43, the last one overwrites the earlier ones. Other types
	 * are skipped, and onedev keeps its previous identity if none matches.
	 */
	private void dealDevs(ArrayList<OneDev> devs) {
		// keeps the last found device of type 0x43
		for (int i = 0; i < devs.size(); i++) {
			if (devs.get(i).type == 0x43) {
				onedev.mac = devs.get(i).mac;
				onedev.type = devs.get(i).type;
				onedev.ver = devs.get(i).ver;
			}
		}
		LogTools.d(TAG, "分类后的 -- onedev" +  onedev.toString());
		// The search is stopped on a background thread so the main thread is not held.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (udpchecknew != null) {
					LogTools.d(TAG, "停止查找设备信息=======----------===============");
					udpchecknew.stopCheck();
				}

			}
		}).start();
		// Sending the credentials right after copying the identity lets packWifiConfigSet address
		// the matched device.
		getSSidAndPassWord();
	}

	private void startProgressDialog() {
		if (cProgressDialog == null) {
			// The timeout is 60 * 1000 = 60000 ms, with this activity as the listener.
			cProgressDialog = CustomProgressDialog.createDialog(mContext, 60 * 1000, this);
		}
		if (isFinishing()) {
			return;
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		// The reference is cleared only when the dialog was showing, so the next start builds a
		// new dialog with a fresh timeout.
		if (cProgressDialog != null) {
			if (cProgressDialog.isShowing()) {
				cProgressDialog.dismiss();
				cProgressDialog = null;
			}
		}

	}

	@Override
	public void onTimeOut(Dialog loadingLinear) {
		if (!isFinishing() && bindSmartDialog.isShowing()) {
			bindSmartDialog.cancelDialog();
		}
		MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
		TSearchActivity.this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clears the flag and finishes before passing the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
			TSearchActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogTools.d(TAG, "onResume---" + getCurrentSSID());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (animationDrawable != null) {
					animationDrawable.start();
				}
			}
		});
		initWiFiLists();
	}

	/**
	 * WifiInfo reports SSIDs in quotes, so "\"Home\"" becomes "Home". When Wi-Fi is not connected,
	 * it calls PublicDefine.toggleWiFi with true and returns "".
	 */
	public String getCurrentSSID() {
		String ssid = "";
		WifiAdmin wifiAdmin = new WifiAdmin(this);
		if (PublicDefine.isWiFiConnect(TSearchActivity.this) == true) {
			WifiInfo info = wifiAdmin.getWifiInfo();
			ssid = info.getSSID();
			if (ssid != null && ssid.contains("\"")) {
				ssid = ssid.substring(1, ssid.length() - 1);
			}
		} else {
			Log.e("vst", "wifi not connect,auto enable wifi");
			PublicDefine.toggleWiFi(TSearchActivity.this, true);
		}
		return ssid;
	}

	protected Handler wifiHandler = new Handler() {
		// Overrides dispatchMessage instead of handleMessage, so super runs first and then the
		// switch runs for every message.
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// authentication error
			case NewWifiReceiver.WIFI_ERROR_AUTHENTICATING:
				Log.d(TAG, "wifi认证错误");
				conssid = WifiUtils.getCurrentSSID(mContext);
				LogTools.d(TAG, "WIFI_ERROR_AUTHENTICATING--conssid:" + conssid);
				// An authentication error matters only after the device has been configured, when
				// it means the home password was rejected. Before that it is logged and ignored.
				if (serachSuccess) {
					rHandler.sendEmptyMessage(HIDE_PROGRESS);
					ToastUtils.showToast(mContext, getString(R.string.wifi_pwd_wrong));
					MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
					TSearchActivity.this.finish();
				}
				break;
			// connected
			case NewWifiReceiver.WIFI_CONNECTED:
				Log.d(TAG, "wifi连接成功");
				// First connection: on the doorbell access point, start looking for the device.
				// Later connections: back on the home network, continue with the upload.
				if (!serachSuccess) {
					LogTools.d(TAG, "开始查找设备信息==========执行上面");
					startUdpCheckNewDevice();
				} else {
					LogTools.d(TAG, "=======================执行下面");
					// A doorbell with the same mac, type and ver already in the database ends the
					// flow.
					boolean sameSmartBell = onedev.checkSameSmartBell(mContext, onedev.mac, onedev.type, onedev.ver);
					if (sameSmartBell) {
						rHandler.sendEmptyMessage(HIDE_PROGRESS);
						ToastUtils.showToast(mContext, getString(R.string.device_exists));
						MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
						TSearchActivity.this.finish();
						return;
					}
					// Waits 2500 ms before uploading and picks a default name the same way as the
					// 200 case of uploadToService.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (StringUtils.isEmpty(onedev.devname)) {
								String name = "";
								for (int i = 1; i < 15; i++) {
									OneDev onedev = new OneDev();
									boolean sameName = onedev.checkSameName(mContext,
											mContext.getString(R.string.sensor_Doorbell) + i);
									if (!sameName) {
										name = mContext.getString(R.string.sensor_Doorbell) + i;
										break;
									}
								}
								uploadToService(name, onedev.mac, onedev.type, onedev.ver);
							} else {
								uploadToService(onedev.devname, onedev.mac, onedev.type, onedev.ver);
							}
						}
					}, 2500);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The receiver is built once and reused, so unregistering removes the same instance that was
	 * registered. Exceptions are swallowed, for example when unregistering a receiver that was
	 * never registered.
	 */
	public void wifiReceiverOp(boolean enable) {
		if (wifiHandler == null) {
			return;
		}
		try {
			if (wifiReceiver == null) {
				wifiReceiver = new NewWifiReceiver(wifiHandler);
			}
			if (enable) {
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.net.wifi.SCAN_RESULTS");
				filter.addAction("android.net.wifi.RSSI_CHANGED");
				filter.addAction("android.net.wifi.STATE_CHANGE");
				filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
				filter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
				filter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
				filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
				mContext.registerReceiver(wifiReceiver, filter);
			} else {
				mContext.unregisterReceiver(wifiReceiver);
			}
		} catch (Exception e) {
		}
	}

}
