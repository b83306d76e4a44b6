package vstc.BAYI.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;

import vstc.BAYI.BaseApplication;
import vstc.BAYI.NavigationViewBaseActivity;
import vstc.BAYI.adapter.MenuAdapter;
import vstc.BAYI.bean.CameraParamsBean;
import vstc.BAYI.bean.Sensor;
import vstc.BAYI.bean.db.IsSupportCloudStroage;
import vstc.BAYI.client.R;
import vstc.BAYI.content.Custom;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.db.ACTOneByOneDB;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.fragment.MenuIndexFragment;
import vstc.BAYI.fragment.MenuMoreFragment;
import vstc.BAYI.fragment.MenuSafeFragment;
import vstc.BAYI.fragment.MeuAllAlamMessageFragment;
import vstc.BAYI.service.AutoService;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.service.DoorBellCallBackInterface;
import vstc.BAYI.service.NVSCameraListInterface;
import vstc.BAYI.service.SensorListActivityAllDataInterface;
import vstc.BAYI.service.UpdateInterface;
import vstc.BAYI.service.ZigbeeInterface;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.MyStringUtils;
import vstc.BAYI.utils.SmartHomeUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.CharacterUtils;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.DuoVstcSharedPreferenceUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.CircleImageView;
import vstc.BAYI.widgets.NoScrollViewPager;
import vstc.BAYI.widgets.StatusBarUtil;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraMainDao;

/**
 * Home screen with a side drawer and a four-page pager. It also receives the native device
 * callbacks (parameters, sensors, NVS camera lists) and passes them on through Handlers.
 */
@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends NavigationViewBaseActivity implements View.OnClickListener,
		DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface,
		NVSCameraListInterface, UpdateInterface,
		ZigbeeInterface, CustomProgressDialog.OnTimeOutListener ,CameraMainDao {

	private Context mContext;
	public static DrawerLayout am_drawerlayout;
	private NavigationView am_navigation;
	private TextView amt_index_tv;
	public ImageView ihmtb_add_iv;
	public ImageView iv_message_filtrate;
	public ImageView ihmtb_rotate_iv;
	public static LinearLayout ahm_toolbar_linear;
	private LinearLayout amm_index_linear, amm_safe_linear,
			amm_message_linear, amm_more_linear;
	private ImageView amm_index_bg, amm_safe_bg, amm_message_bg, amm_more_bg;
	private ImageView amm_index_left_iv, amm_safe_left_iv,amm_message_left_iv, amm_more_left_iv;
	private ImageView amm_index_arrow_iv, amm_safe_arrow_iv,amm_message_arrow_iv, amm_more_arrow_iv;
	private ArrayList<Fragment> fragList = new ArrayList<Fragment>();
	private MenuAdapter menuAdapter;
	private NoScrollViewPager am_viewpager;
	private ImageView amt_main_toggle_iv;
	private CircleImageView amm_user_head;
	private TextView amm_nickname;
	private ImageView amm_safe_red_iv;
	private String accountName;
	private String userid;
	private String downloadurl=null;
	private AutoService.AutoBinder dpBinder;
	private LoginTokenDB loginDB;
	private DatabaseUtil dbUtil;
	private ACTOneByOneDB actDB;
	private exitAppBroadcast broadcast;
	private ProgressDialog progressDialog;
	
	// Listens for "com.eye4.exit" (registered in onCreate). It closes every activity tracked by
	// BaseApplication and then this one.
	class exitAppBroadcast extends BroadcastReceiver { 
		
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseApplication.getInstance().exit();
			finish();
		}
		
	}
	private ServiceConnection mConn;
	private Handler upDateDataHandler;

	// resultPbuf is treated as plain "key=value" text. Each flag is found by substring search, not
	// by a full parse.
	public void CallBackGetCameraPam(String did, String resultPbuf, int cmd) {
		
		LogTools.d("CallBackGetCameraPam", "CallBackGetCameraPam -- did:"+did+
				",resultPbuf:"+resultPbuf+",cmd:"+cmd);
		MyDBUtils dbUtils = MyDBUtils.getDbUtils(mContext);
		
		LogTools.print("含有检测设备是否支持云存储信息"+resultPbuf);
		//系统参数中是否含有检测设备是否支持云存储的信息
		if(resultPbuf.contains("support_cloud_storage=")){
			// Only the first character after the key is compared. "1" or "2" counts as support,
			// and a row is saved only if none exists yet for this uid, so repeated callbacks add
			// no duplicates.
			if(resultPbuf.split("support_cloud_storage=")[1].substring(0, 1).equals("1")
				|| resultPbuf.split("support_cloud_storage=")[1].substring(0, 1).equals("2")){
				if(dbUtils.findSingleBean(IsSupportCloudStroage.class,
							"uid", did) == null){
						dbUtils.save(
								new IsSupportCloudStroage(did));
					}
			}
		}
		
		// Drops any pending check entry for this device once its parameters have arrived.
		loginDB.open();
		loginDB.deleteCheck(did);
		loginDB.close();
		String alarmcenter_conf = MyStringUtils.spitValue(resultPbuf,"alarmcenter_conf");
		MySharedPreferenceUtil.saveAlarmSupport(mContext, did, alarmcenter_conf);
		if(resultPbuf.contains("support_pigeon_push=")){
			// Takes exactly one character after the key. For example, "support_pigeon_push=3&..."
			// gives "3".
			String support_push = resultPbuf.substring(
					resultPbuf.indexOf("support_pigeon_push=")
					+"support_pigeon_push=".length(),
					resultPbuf.indexOf("support_pigeon_push=")
					+"support_pigeon_push=".length()+1);
			dbUtil.open();
			dbUtil.updateCameraPush1(did, support_push);
			dbUtil.fetchAllCamerasPush(did);
			dbUtil.close();
			CameraParamsBean cameraParamsBean = LocalCameraData.getCameraParams(did);
			cameraParamsBean.getName();
			String pwd = cameraParamsBean.getPwd();
			// Sent only when the device reports the push key. The camera's stored password is used
			// both to log in and as the factory user password.
			NativeCaller.TransferMessage(did,
					"set_factory_param.cgi?alarm_server="+Custom.pushservice+"&loginuse=admin&loginpas="+
					pwd+"&user=admin&pwd="+pwd, 1);
		}else{
			dbUtil.open();
			dbUtil.updateCameraPush1(did, "0");
			dbUtil.close();
		}
		dbUtil.open();
		// Door-bell push has three states: "1", "0", or "-1" when the key is absent. A present key
		// with any other value leaves the stored state unchanged.
		if(resultPbuf.contains("support_doorbell_push=1")){
			dbUtil.updateCameraDoorPush(did, "1");
		}
		else if(resultPbuf.contains("support_doorbell_push=0")){
			dbUtil.updateCameraDoorPush(did, "0");
		}else if(!resultPbuf.contains("support_doorbell_push")){
			dbUtil.updateCameraDoorPush(did, "-1");
		}
		dbUtil.close();
		
		if(resultPbuf.contains("support_pigeon_push=")){
			String support_wx_push = resultPbuf.substring(
					resultPbuf.indexOf("support_pigeon_push=")
					+"support_pigeon_push=".length(),
					resultPbuf.indexOf("support_pigeon_push=")
					+"support_pigeon_push=".length()+1);
			if(support_wx_push != null){
				dbUtil.open();
				// Only values above 1 enable this flag. So "1" stores "0", while "2" or "3" store
				// "1". A non-digit character makes parseInt throw.
				if(Integer.parseInt(support_wx_push) > 1){
					dbUtil.updateCameraPushWX(did, "1");
				}else{
					dbUtil.updateCameraPushWX(did, "0");
				}
				dbUtil.close();
			}
			
		}
		//同时获取支持自动校正的标志
		if(resultPbuf.contains("installType=") && resultPbuf.contains("correctModel=")){
			MySharedPreferenceUtil.putBoolean(mContext, did, true);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("IHomeMainActivity", "onItemClick:"+position);
		goPlayActivity(position,0);
	}

	Handler nvssensorHandler;
	private Handler updateSensorHandler;
	@Override
	public void CallBackMessage(String did, String sensorName, int cmd, int sensorId1,
			int sensorId2, int sensorId3, int sensorType, int status,
			int presetId, int sensorId) {

		// cmd 32 with sensorId 0 wipes every stored sensor of this device, so the entries that
		// follow rebuild the list.
		if(sensorId==0 && cmd==32) {

			dbUtil.open();
			dbUtil.deleteSensorByUID(did);
			dbUtil.close();
		}
		// sensorId 31 schedules a refresh for this device after 1000 ms. The message carries only
		// the did.
		if(sensorId==31){
			Message msg=new Message();
			msg.obj=did;
			updateSensorHandler.sendMessageDelayed(msg,1000);
		}
		if(cmd ==0)
			return;
		// Id triples that are all 0 or all 255 are not real sensors and are not forwarded.
		if((sensorId1==0 && sensorId2==0 && sensorId3==0)
				||(sensorId1==255 && sensorId2==255 && sensorId3==255))
			return;
		Message msg=new Message();
		Sensor sensor=new Sensor();
		sensor.setId(sensorId);
		sensor.setBinddevice(did);
		sensor.setName(sensorName);
		sensor.setStatus(status);
		sensor.setPresetid(presetId);
		sensor.setType(sensorType);
		sensor.setSensorid1(sensorId1);
		sensor.setSensorid2(sensorId2);
		sensor.setSensorid3(sensorId3);
		msg.obj=sensor;
		nvssensorHandler.sendMessage(msg);
	}
	
	@Override
	public void nvsCameraListback(String nvsUserID, String alias, int status,
			String camera_id, String extra, String password, int isEnd) {
		
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("nvsid", nvsUserID);
		bundle.putString("cameraid", camera_id);
		bundle.putString("camera_name", alias);
		bundle.putString("camera_pwd", password);
		bundle.putInt("isEnd", isEnd);
		msg.setData(bundle);
		// what = 7 is the code upDateDataHandler handles for one NVS camera entry. isEnd marks the
		// last entry of the list.
		msg.what = 7;
		upDateDataHandler.sendMessage(msg);
	}
	private long firstime;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (am_drawerlayout.isDrawerOpen(Gravity.START)) {
				am_drawerlayout.closeDrawers();
				return true;
			} else {
				// Back must be pressed twice within 3000 ms to exit. firstime starts at 0, so the
				// first press always shows the toast and records the time.
				if (System.currentTimeMillis() - firstime > 3000) {
					ToastUtils.showToast(this, R.string.alert_toast);
					firstime = System.currentTimeMillis();
					return true;
				} else {
					ToastUtils.clearToast();
					// Cleared on a deliberate exit. onCreate sets it back to true.
					MySharedPreferenceUtil.putBoolean(this, "isexit", false);
					BaseApplication.getInstance().exit();
					finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// Picks the database name for the current login user, in this order: the name already saved
	// for that user; otherwise a pending name from DuoVstc preferences, which is saved and then
	// cleared; otherwise a new random name, saved for next time. dbUtil and actDB always get the
	// same name.
	private void getDBName() {
		Context context = getApplicationContext();
		String user = MySharedPreferenceUtil.getString(context, "accountname","vstarcam");
		String dbName = DuoVstcSharedPreferenceUtil.getAccName(context, user, null);
		loginDB.open();
		String dbName1 = loginDB.getDBNameByLoginUser(user);
		if(dbName1 != null){
			dbUtil.setDbName(dbName1);
			actDB.setDbName(dbName1);
		}else{
			if(dbName != null){
				loginDB.saveDBNameByLoginUser(user, dbName);//将切换的DB名字保存保存到本地
				dbUtil.setDbName(dbName);
				actDB.setDbName(dbName);
				DuoVstcSharedPreferenceUtil.saveAccName(context, user, null);//清空该值;
			}else{
				String randString = CharacterUtils.getRandomString();
				dbUtil.setDbName(randString);
				actDB.setDbName(randString);
				loginDB.saveDBNameByLoginUser(user, randString);//将切换的DB名字保存保存到本地
			}
		}
		loginDB.close();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// dbUtil, actDB and loginDB must exist before getDBName, which calls setDbName on them.
		// initViews must run before initValues, which uses am_drawerlayout and the toolbar icons.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homemain);
		mContext = IHomeMainActivity.this;
		userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
		dpBindService();
		BaseApplication.getInstance().addActivity(this);
		MySharedPreferenceUtil.putBoolean(this, "isexit", true);
		dbUtil = new DatabaseUtil(getApplicationContext());
		actDB = new ACTOneByOneDB(getApplicationContext());
		loginDB = new LoginTokenDB(getApplicationContext());
		MenuIndexFragment.setupdateInterface(this);
		getDBName();
		// The null check keeps the exit receiver from being registered twice.
		if (broadcast == null) {
			broadcast = new exitAppBroadcast();
			IntentFilter filter = new IntentFilter("com.eye4.exit");
			registerReceiver(broadcast, filter);
		}
		Intent sensorSerivIntent2 = new Intent();
		sensorSerivIntent2.setClass(mContext, BridgeService.class);
		mContext.bindService(sensorSerivIntent2,mConn, BIND_AUTO_CREATE);
		getCameraList();
		getdateHandler.sendEmptyMessage(0);
		userBindService();
		setDataVib();
		// Asks every known camera for its system parameters with code 13.
		for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
			NativeCaller.PPPPGetSystemParams((String) LocalCameraData.listItems.get(i)
					.get("cameraid"), 13);
		}
		initViews();
		initValues();
		initListener();
		SmartHomeUtils.getInstance().reInit(this);
	}

	private Handler getdateHandler;

	@Override
	public void ation() {
		if(isSDCardValid()){
			try{
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setTitle(getResources().getText(R.string.downloading));
				progressDialog.setMessage(getResources().getText(R.string.downwait));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				downLoad(downloadurl);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	// Deletes this device's stored rows except those whose name starts with "stu". It always
	// returns false.
	private synchronized boolean removeLocalRziDeviceData(String did) {
		boolean isExistParaInLocalMachine = false;
		dbUtil.open();
		Cursor camera_cursor = dbUtil.findRZIDev(did);
		while (camera_cursor.moveToNext()) {
			String param_name = camera_cursor.getString(camera_cursor.getColumnIndex("name"));
			if(!param_name.startsWith("stu")) {
				dbUtil.deleteRZIDataForDidAndName(did, param_name);
			}
		}
		camera_cursor.close();
		return isExistParaInLocalMachine;
	}

	private void initViews() {
		am_drawerlayout = (DrawerLayout) findViewById(R.id.am_drawerlayout);
		am_navigation = (NavigationView) findViewById(R.id.am_navigation);
		amt_index_tv = (TextView) findViewById(R.id.amt_index_tv);
		ihmtb_add_iv = (ImageView) findViewById(R.id.ihmtb_add_iv);
		iv_message_filtrate = (ImageView) findViewById(R.id.iv_message_filtrate);
		ihmtb_rotate_iv = (ImageView) findViewById(R.id.ihmtb_rotate_iv);
		ahm_toolbar_linear = (LinearLayout) findViewById(R.id.ahm_toolbar_linear);
		getLayoutInflater().inflate(R.layout.activity_main_menu, am_navigation);
		amm_index_linear = (LinearLayout) findViewById(R.id.amm_index_linear);
		amm_safe_linear = (LinearLayout) findViewById(R.id.amm_safe_linear);
		amm_message_linear = (LinearLayout) findViewById(R.id.amm_message_linear);
		amm_more_linear = (LinearLayout) findViewById(R.id.amm_more_linear);
		amm_index_bg = (ImageView) findViewById(R.id.amm_index_bg);
		amm_safe_bg = (ImageView) findViewById(R.id.amm_safe_bg);
		amm_message_bg = (ImageView) findViewById(R.id.amm_message_bg);
		amm_more_bg = (ImageView) findViewById(R.id.amm_more_bg);
		amm_index_left_iv = (ImageView) findViewById(R.id.amm_index_left_iv);
		amm_safe_left_iv = (ImageView) findViewById(R.id.amm_safe_left_iv);
		amm_message_left_iv = (ImageView) findViewById(R.id.amm_message_left_iv);
		amm_more_left_iv = (ImageView) findViewById(R.id.amm_more_left_iv);
		amm_index_arrow_iv = (ImageView) findViewById(R.id.amm_index_arrow_iv);
		amm_safe_arrow_iv = (ImageView) findViewById(R.id.amm_safe_arrow_iv);
		amm_message_arrow_iv = (ImageView) findViewById(R.id.amm_message_arrow_iv);
		amm_more_arrow_iv = (ImageView) findViewById(R.id.amm_more_arrow_iv);
		amt_main_toggle_iv = (ImageView) findViewById(R.id.amt_main_toggle_iv);
		am_viewpager = (NoScrollViewPager) findViewById(R.id.am_viewpager);
		amm_user_head = (CircleImageView) findViewById(R.id.amm_user_head);
		amm_nickname = (TextView) findViewById(R.id.amm_nickname);
		amm_safe_red_iv = (ImageView) findViewById(R.id.amm_safe_red_iv);
	}

	private void initValues() {
		accountName = MySharedPreferenceUtil.getString(mContext, "accountname","");
		StatusBarUtil.setTranslucentForDrawerLayout(IHomeMainActivity.this,am_drawerlayout, 0);
		fragList.clear();
		// List order fixes the pager index: 0 index, 1 safe, 2 messages, 3 more.
		fragList.add(new MenuIndexFragment(dpBinder,this));
		fragList.add(new MenuSafeFragment());
		fragList.add(new MeuAllAlamMessageFragment());
		fragList.add(new MenuMoreFragment());
		menuAdapter = new MenuAdapter(getSupportFragmentManager(), fragList);
		am_viewpager.setAdapter(menuAdapter);
		am_viewpager.setCurrentItem(0);
		setAddOrLayoutButton(LocalCameraData.listItems.size());
		MySharedPreferenceUtil.putBoolean(mContext, "scroll_to_top", true);
	}

	private void initListener() {
		amm_index_linear.setOnClickListener(this);
		amm_safe_linear.setOnClickListener(this);
		amm_message_linear.setOnClickListener(this);
		amm_more_linear.setOnClickListener(this);
		amt_main_toggle_iv.setOnClickListener(this);
		amt_index_tv.setOnClickListener(this);
		amm_user_head.setOnClickListener(this);
		ihmtb_add_iv.setOnClickListener(this);
		iv_message_filtrate.setOnClickListener(this);
		ihmtb_rotate_iv.setOnClickListener(this);
	}

	// The rotate icon appears only with two or more cameras, and the add icon with one or more.
	// The message filter stays hidden in both cases.
	private void setAddOrLayoutButton(int num) {
		if (num == 0 || num == 1) {
			ihmtb_rotate_iv.setVisibility(View.GONE);
		} else {
			ihmtb_rotate_iv.setVisibility(View.VISIBLE);
		}

		if (num == 0) {
			ihmtb_add_iv.setVisibility(View.GONE);
			iv_message_filtrate.setVisibility(View.GONE);
		} else {
			ihmtb_add_iv.setVisibility(View.VISIBLE);
			iv_message_filtrate.setVisibility(View.GONE);
		}

	}

	// The first argument is made visible and the other three are hidden, whatever the method name
	// suggests.
	private void setBackgroundGone(ImageView index, ImageView safe,
			ImageView message, ImageView more) {
		index.setVisibility(View.VISIBLE);
		safe.setVisibility(View.GONE);
		message.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
	}

	// true selects the plain drawable and false the "_press" drawable for that menu entry.
	private void setLeftImageResource(boolean index,boolean safe,boolean message,boolean more){
		if (index) {
			amm_index_left_iv.setImageResource(R.drawable.ic_menu_index);
		} else {
			amm_index_left_iv.setImageResource(R.drawable.ic_menu_index_press);
		}

		if (safe) {
			amm_safe_left_iv.setImageResource(R.drawable.ic_menu_safe);
		} else {
			amm_safe_left_iv.setImageResource(R.drawable.ic_menu_safe_press);
		}

		if (message) {
			amm_message_left_iv.setImageResource(R.drawable.ic_menu_message);
		} else {
			amm_message_left_iv
					.setImageResource(R.drawable.ic_menu_message_press);
		}

		if (more) {
			amm_more_left_iv.setImageResource(R.drawable.ic_menu_more);
		} else {
			amm_more_left_iv.setImageResource(R.drawable.ic_menu_more_press);
		}
	}

}
