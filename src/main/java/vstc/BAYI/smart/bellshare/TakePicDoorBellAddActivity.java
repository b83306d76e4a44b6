/*
 * Confirms adding a doorbell that another user shared, using the sharer's user id, the device uid
 * and the bell name passed in the intent. The device's mac, type and version are derived from the
 * uid and stored in a OneDev record. On add, a local duplicate check comes first, and only if it
 * passes is an add request posted to the server. Network callbacks only send message codes to
 * rHandler, which runs on the UI thread and does all toasts, database writes and dialog work. On
 * success the device is stored locally, the uid is mapped to the sharer's user id, and the screen
 * closes after 2.7 seconds.
 */
package vstc.BAYI.smart.bellshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import elle.home.database.OneDev;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.BAYI.client.R;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.ResultDialog;

/**
 * 抓拍门铃添加
 */
public class TakePicDoorBellAddActivity extends Activity implements View.OnClickListener {

	/**
	 * Fixed log tag shared with the network layer's logging.
	 */
	private final String TAG = "api";

	private TextView atda_close_tv;
	private TextView atda_hint;
	private Button atda_add_btn;

	private Context mContext;
	private LoginTokenDB loginDB;
	/**
	 * Current user's id, account name and last login token, loaded in initValues and sent with the
	 * add request.
	 */
	private String userid, accountName, authkey;

	/**
	 * Values of the shared device and its sharer, read from the launching intent; an absent extra
	 * is null.
	 */
	private String from_bellName, from_uid, from_userid;
	private long from_mac;
	private byte from_type;
	private byte from_ver;
	private OneDev oneDev;
	private ResultDialog resultDialog;

	/**
	 * Message codes passed from the network callback to rHandler; their values must stay distinct.
	 */
	private final int ADD_SHARE_BELL_FAILURE = 1000;
	private final int ADD_SHARE_BELL_SUCCESS = 1001;
	private final int ADD_SHARE_BELL_EXISTS = 1002;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call has
		// to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_takepic_doorbell_add);
		mContext = this;
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		atda_close_tv = (TextView) findViewById(R.id.atda_close_tv);
		atda_hint = (TextView) findViewById(R.id.atda_hint);
		atda_add_btn = (Button) findViewById(R.id.atda_add_btn);
	}

	private void initValues() {
		Intent intent = getIntent();
		from_userid = intent.getStringExtra("from_userid");
		from_uid = intent.getStringExtra("from_uid");
		from_bellName = intent.getStringExtra("from_bellName");
		LogTools.d(TAG, "传递过来的数据-from_userid：" + from_userid + ",from_uid:" + from_uid + ",from_bellName:" + from_bellName);

		// Missing preferences yield empty strings rather than null, so the request is still built
		// but with empty identity values.
		userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
		accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
		LogTools.d(TAG, "帐号：" + accountName);
		loginDB = new LoginTokenDB(getApplicationContext());
		// The database is opened only for this single token lookup and closed straight after.
		loginDB.open();
		authkey = loginDB.getLastLoginToken("vstarcam", accountName);
		loginDB.close();

		from_mac = StringUtils.convertUidMac(from_uid);
		// The byte casts keep only the low 8 bits, so a converted value of 0x1A3 is stored as
		// 0xA3.
		from_type = (byte) StringUtils.convertUidType(from_uid);
		from_ver = (byte) StringUtils.convertUidVer(from_uid);

		oneDev = new OneDev();
		oneDev.mac = from_mac;
		oneDev.type = from_type;
		oneDev.ver = from_ver;
		oneDev.devname = from_bellName;
		LogTools.d(TAG, "保存的门铃设备信息-from_mac：" + oneDev.mac + ",from_type:" + oneDev.type + ",from_ver:" + oneDev.ver + ",from_bellName:" + oneDev.devname);

		// whether_add is a format string that takes the bell name; a null name is formatted as
		// "null".
		atda_hint.setText(getString(R.string.whether_add, from_bellName));

		resultDialog = new ResultDialog(mContext);
	}

	private void initListener() {
		atda_close_tv.setOnClickListener(this);
		atda_add_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.atda_close_tv:
			finish();
			break;
		case R.id.atda_add_btn:
			// The same mac, type and version already being in the local database counts as a
			// duplicate; the screen then closes without contacting the server.
			if(oneDev.checkSameSmartBell(mContext, from_mac, from_type, from_ver)){
				ToastUtils.showToast(mContext, getString(R.string.device_exists));
				finish();
			}else{
				uploadToService();
			}
			break;
		}
	}

	private void uploadToService() {
		// Besides the user's token and ids, the request carries the sharer's user id, which links
		// the added device to the account that shared it.
		String rParams = ParamsForm.getAddDeviceSmartBellParams(authkey, userid, from_bellName, from_uid, "abcdef", "D1", from_userid);
		// the request parameters carry the login token, so only the device uid is logged
		LogTools.d(TAG, "添加智能门铃参数 -- from_uid：" + from_uid);
		OkHttpHelper.getInstance().post("https://api.cloud.example/device/add", rParams, new BaseCallback() {

			@Override
			public void onFailure(Request request, Exception e) {
				Log.d(TAG, "添加分享门铃 -- onFailure");
				rHandler.sendEmptyMessage(ADD_SHARE_BELL_FAILURE);
			}

			@Override
			public void onResponse(int stateCode, String responseString) {
				LogTools.d(TAG, "添加分享门铃  -- code:" + stateCode + ",json:" + responseString);
				// 200 means added, 403 is treated as already added, and any other status code is a
				// failure.
				switch (stateCode) {
				case 200:
					// A missing or unparsable device_mark is only printed; the add is still
					// reported as a success.
					try {
						JSONObject jsonObject = new JSONObject(responseString);

						String deviceMark = jsonObject.getString("device_mark");
						MySharedPreferenceUtil.saveDeviceMark(mContext, userid, deviceMark);
						LogTools.d(TAG, "保存device_mark：" + deviceMark);
					} catch (Exception e) {
						e.printStackTrace();
					}
					rHandler.sendEmptyMessage(ADD_SHARE_BELL_SUCCESS);
					break;
				case 403:
					rHandler.sendEmptyMessage(ADD_SHARE_BELL_EXISTS);
					break;
				default:
					rHandler.sendEmptyMessage(ADD_SHARE_BELL_FAILURE);
					break;
				}
			}
		});
	}

	/**
	 * Created during construction on the UI thread, so messages sent from any thread are
	 * dispatched there.
	 */
	protected Handler rHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case ADD_SHARE_BELL_FAILURE:
				ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
				break;
			case ADD_SHARE_BELL_SUCCESS:
				// The local record is written only after the server accepts the add.
				oneDev.addToDatabase(mContext);
				// The preference key is the device uid and the value is the sharer's user id;
				// adding the same uid again overwrites the earlier sharer.
				MySharedPreferenceUtil.putString(mContext, from_uid, from_userid);
				LogTools.d(TAG, "保存from_user -- 设备uid：" + from_uid + ",from_user:" + from_userid);

				resultDialog.showDialog(3, true);
				// Finishing 2700 ms later keeps result dialog 3 visible before the screen closes.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 2700);
				break;
			// An existing device closes the screen, whereas failures leave it open so the user can
			// press add again.
			case ADD_SHARE_BELL_EXISTS:
				ToastUtils.showToast(mContext, getString(R.string.device_exists));
				finish();
				break;
			default:
				ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
				break;
			}
		}
	};

}
