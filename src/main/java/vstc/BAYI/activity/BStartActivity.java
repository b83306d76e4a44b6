/*
 * Second launch stage: it prepares the camera P2P layer and background services, then sends the
 * user to the main screen with stored credentials or to a login screen. onCreate records the
 * screen size and opens database helpers. Unless BasePermissionActivity is requesting the
 * "custom_exstorage_mix" permissions, onCreate then runs startin, the P2P init and the services
 * directly; otherwise reqSuccess runs them later, and reqFail closes the screen. Routing happens
 * in skip or in the splash animation's end callback. A "vstarcam" login type goes to
 * IHomeMainActivity, anything else posts to mHandler, which opens a login activity, and every
 * route forwards the openMsg extra.
 */
package vstc.BAYI.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

import vstc.BAYI.client.R;
import vstc.BAYI.content.ContentCommon;
import vstc.BAYI.content.Custom;
import vstc.BAYI.data.InitP2PServer;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.permission.BasePermissionActivity;
import vstc.BAYI.service.AutoService;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.GetCameraFunctionIntentServic;
import vstc.BAYI.utilss.LanguageUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.common.Constants;

import vstc2.nativecaller.NativeCaller;

public class BStartActivity extends BasePermissionActivity {
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "StartActivity";
	private static boolean isView = false;
	private Context con;
	private String name, pwd;
	private TextView tv_version;
	private ProgressDialog progressDialog = null;
	private DatabaseUtil dbUtil = null;
	private LoginTokenDB loginDB;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		con = BStartActivity.this;
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Width and height are stored in static fields of the time bar's Constants class, so they
		// outlive this activity.
		Constants.SCREENWIDTH = wm.getDefaultDisplay().getWidth();
		Constants.SCREENHIGHT = wm.getDefaultDisplay().getHeight();
		dbUtil = new DatabaseUtil(con);
		loginDB = new LoginTokenDB(getApplicationContext());
		// While a permission request is pending, setup stops here. reqSuccess then runs startin,
		// the P2P init and the services before custom(); the version text is not set on that
		// path.
		if (reqPermission("custom_exstorage_mix")) {
			return;
		}
		startin();
		// 初始化P2P服务
		InitP2PServer.startin(0);

		FrameLayout root = (FrameLayout) findViewById(R.id.start_root);
		//启动后台服务
		Intent intentSer = new Intent(BStartActivity.this, BridgeService.class);
		startService(intentSer);
		Intent intentS = new Intent(BStartActivity.this, AutoService.class);
		startService(intentS);

		// 添加版间版本信息
		tv_version = (TextView) findViewById(R.id.version);
		tv_version.setText(getVersion());

		// 启动引导
		if (Custom.start.equals("0")) {
			custom();
		} else {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.splash_anim);
			root.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// The camera-function service starts as soon as the animation begins and runs
					// while it plays.
					Intent intent = new Intent(BStartActivity.this,GetCameraFunctionIntentServic.class);
					startService(intent);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					if (LoginData.getLoginType(BStartActivity.this).equals("vstarcam")) {
						String name = LoginData.getUserInfoPwdShare(BStartActivity.this, "username");
						String pwd = LoginData.getUserInfoPwdShare(BStartActivity.this, "userpwd");
						startLoginByVstarcam(name, pwd);
					} else {
						mHandler.obtainMessage().sendToTarget();						
					}				
				}
			});
		}
		
		//设置开启密码后，打开APP默认直接打开密码模式
		if (MySharedPreferenceUtil.getString(BStartActivity.this, "lock_pwd", null) != null)  {
			MySharedPreferenceUtil.putBoolean(BStartActivity.this, "start_home", true);
		}
	}

	private void startin() {
		// startin has three outcomes. If isRueeLanguage is false, both flags stay false and
		// startin uses the default init string and locale. If it is true and the Custom.firstUID
		// preference is set, isAddress selects the alternate init string with the default locale.
		// If it is true and the preference is not set, isRuss keeps the default init string and
		// switches to English.
		boolean isRuss = false;
		boolean isAddress = false;
		if (LanguageUtil.isRueeLanguage()) {
			if (MySharedPreferenceUtil.getBoolean(con, Custom.firstUID, false)) {
				isAddress = true;
			} else {
				isRuss = true;
			}
		}
		LogTools.LogWe("isRuss" + isRuss + "|||" + "isAddress" + isAddress);
		if (isAddress) {
			LogTools.LogWe("address  russ");
			NativeCaller.PPPPInitialOther("CDHECBBCKLIPDEJJAIGFFHBKHBJKCEOPCGHBEBHCFEJLOGKJHCFICBLKHNLBPMLJHAMJLIDMLHMKELDAJKIBIIEDJB");
		} else {
			LogTools.LogWe("address  zh");
			NativeCaller.PPPPInitialOther(ContentCommon.initString);
		}
		if (isRuss) {
			LogTools.LogWe("chang yuyin  englist");
			Configuration config = getResources().getConfiguration();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			config.locale = Locale.ENGLISH;
			// updateConfiguration applies the locale to this app's resources, so later string
			// lookups come back in English.
			getResources().updateConfiguration(config, dm);
		} else {
			LogTools.LogWe("chang yuyin  def" + getResources().getConfiguration().locale.getCountry());
			Configuration config = getResources().getConfiguration();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			config.locale = Locale.getDefault();
			getResources().updateConfiguration(config, dm);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private String getVersion() {
		// 包管理员
		PackageManager pm = getPackageManager();
		try {
			// 从包管理员中获取包的信息
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty version string is shown when the package info cannot be read.
		return "";
	}

	@SuppressWarnings("deprecation")
	private void startLoginByVstarcam(String name,String pwd){
		// The stored username and password are handed to the main screen, which performs the
		// login.
		Intent intent = new Intent(this, IHomeMainActivity.class);
		if (getIntent().getBooleanExtra("openMsg", false)) {
			intent.putExtra("openMsg", true);
		}
		intent.putExtra("isThirdLogin", 0);   //表示vstarcam账号密码登录方式
		intent.putExtra("login_isauto", 1);// 自动登陆
		intent.putExtra("accname", name);
		intent.putExtra("accpwd", pwd);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes this screen before any routing happens; super still receives the key
			// event.
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void custom() {
			skip();
	}

	private void skip() {
		if (LoginData.getLoginType(con).equals("vstarcam")) {
			name = LoginData.getUserInfoPwdShare(con, "username");
			pwd = LoginData.getUserInfoPwdShare(con, "userpwd");
			startLoginByVstarcam(name, pwd);
		} else {
			mHandler.obtainMessage().sendToTarget();			
		}
	}

	/**
	 * The message content is ignored: any message opens BLoginByVstarcamActivity when Custom.oemid
	 * equals "vstc" ignoring case, otherwise BLoginByVstarcam, with isLogin set to "2".
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			if (Custom.oemid.equalsIgnoreCase("vstc")) {
				intent = new Intent(BStartActivity.this, BLoginByVstarcamActivity.class);
			} else {
				intent = new Intent(BStartActivity.this, BLoginByVstarcam.class);
			}
			if (getIntent().getBooleanExtra("openMsg", false)) {
				intent.putExtra("openMsg", true);
			}
			intent.putExtra("isLogin", "2");
			startActivity(intent);
			finish();
		};
	};

	@Override
	public void reqSuccess() {
		// This runs the same setup as the direct path in onCreate, but it always routes straight
		// through custom() without the animation and skips the lock-password check.
		startin();
		InitP2PServer.startin(0);
		startService(new Intent(BStartActivity.this, BridgeService.class));
		startService(new Intent(BStartActivity.this, AutoService.class));
		custom();
	}

	@Override
	public void reqFail() {
		// A refused request closes the screen without routing anywhere.
		finish();

	}
}
