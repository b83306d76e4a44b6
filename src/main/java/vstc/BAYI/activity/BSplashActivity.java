/*
 * Launch screen that sets up push messaging and then routes either to the first-run guide or to
 * BStartActivity. onCreate checks the storage and phone-state permissions. If either check fails,
 * it requests both and leaves push initialization and init to onRequestPermissionsResult;
 * otherwise it does both at once. init posts GO_HOME or GO_GUIDE to mHandler, which starts the
 * matching activity and finishes this one.
 */
package vstc.BAYI.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

import com.getui.demo.DemoIntentService;
import com.getui.demo.DemoPushService;
import com.igexin.sdk.PushManager;

import vstc.BAYI.client.R;
import vstc.BAYI.content.Custom;
import vstc.BAYI.utilss.LanguageUtil;
import vstc.BAYI.utilss.LogTools;

public class BSplashActivity extends Activity {
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	private static final int REQUEST_PERMISSION = 0;

	/**
	 * init fills this from "first_pref"; it stays true until the last page of BGuideActivity
	 * stores false.
	 */
	boolean isFirstIn = false;
	private Class  userPushService = DemoPushService.class;
	
	/**
	 * Navigation goes through this handler, so the message is processed on the main looper after
	 * the current callback has returned.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(LanguageUtil.isLunarSetting() && Custom.oemid.equals("VSTC")){
			LogTools.LogWe("中文或者中文繁体。加载云测");
		}
		setContentView(R.layout.activity_start);
		
		// init only queues navigation. It runs after push setup, so the permission result can
		// arrive before this activity finishes.
		
		boolean wsPermissionCheck = false;
		boolean phoneStatePermissionCheck = false;
		PackageManager pm = BSplashActivity.this.getPackageManager();
		if (pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			wsPermissionCheck = true;
		}
		if (pm.checkPermission("android.permission.READ_PHONE_STATE", getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			phoneStatePermissionCheck = true;
		}
		// Storage must be granted only on API 23 and later, while a missing phone-state grant
		// triggers the request on any level; for example, API 22 with both granted goes straight
		// to init.
		if((Build.VERSION.SDK_INT >= 23 && !wsPermissionCheck) || !phoneStatePermissionCheck){
			requestPermission();
		} else {
			//SDK初始化，第三方程序启动时，都要进行SDK初始化工作
			PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
			init();
		}

		// These calls run on both paths, before the permission answer arrives if a request was
		// made.
		PushManager.getInstance().turnOnPush(getApplicationContext());
  
		// 注册自定义的IntentService，sdk会使用DemoIntentService传递数据
		PushManager.getInstance().registerPushIntentService(getApplicationContext(),
				DemoIntentService.class);


	}

	private void init(){
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		
		//不是中文的，不显示引导页
		if(LanguageUtil.isLunarSetting()){
			if(!isFirstIn){
				mHandler.sendEmptyMessage(GO_HOME);
			}else{
				mHandler.sendEmptyMessage(GO_GUIDE);
			}
		} else {
			mHandler.sendEmptyMessage(GO_HOME);
		}
		
	}

	private void goHome(){
		Intent intent = new Intent(BSplashActivity.this,BStartActivity.class);
		// The openMsg flag is carried through so that BStartActivity can pass it on to the next
		// screen.
		if (getIntent().getBooleanExtra("openMsg", false)) {
			intent.putExtra("openMsg", true);
		}
		startActivity(intent);
		finish();
	}

	private void goGuide(){
		startActivity(new Intent(BSplashActivity.this,BGuideActivity.class));
		finish();
	}

	private void requestPermission() {
		ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_PHONE_STATE" }, REQUEST_PERMISSION);
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_PERMISSION) {
			// Push is initialized and init runs whatever the user answered, so a denial does not
			// stop the launch.
			if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				//SDK初始化，第三方程序启动时，都要进行SDK初始化工作
				PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
			} else {
				PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
			}
			init();
		}
	}
}
