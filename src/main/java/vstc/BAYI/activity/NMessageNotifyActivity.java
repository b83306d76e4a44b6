/*
 * Shows how camera alarms reach the user and lets them switch between Android push and weixin push
 * for the logged-in account. onCreate binds BridgeService and runs CheckSustainWXPushTask, which
 * asks the server whether the account is bound to weixin. A result of "1" opens the weixin layout
 * and CheckWeixinPushSustainTask, and "0" opens the Android layout and
 * CheckAndroidPushSustainTask; both are started through msgNotifyHandler. Both tasks read every
 * camera from the local database into pssbItems, which MessageNotifyAdapter lists, and
 * CallBack_CameraStatusParams later marks each camera by firmware version. ChangeTypeDialog
 * switches modes and OAuthPhoneDialog confirms unbinding. The two test-send buttons share static
 * counters with countdown threads and handlers that limit repeat sends.
 */
package vstc.BAYI.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.BAYI.BaseApplication;
import vstc.BAYI.GlobalActivity;
import vstc.BAYI.adapter.MessageNotifyAdapter;
import vstc.BAYI.bean.PushSustainStatueBean;
import vstc.BAYI.client.R;
import vstc.BAYI.client.camerset.OneUpgradeFirmwareActivity;
import vstc.BAYI.content.Custom;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.net.WebData;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.LanguageUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.Sha1EncryptionUtil;

import vstc2.nativecaller.NativeCaller;

@SuppressLint("HandlerLeak")
public class NMessageNotifyActivity extends GlobalActivity implements View.OnClickListener,CustomProgressDialog.OnTimeOutListener {

	private RelativeLayout rlBack;
	private ImageView ivBack;
	private LinearLayout rlDown,llAll,llWxTips;
	private ScrollView scrollView;
	private Context context;
	private TextView tvType,helpContent,helpGo;
	private TextView tvTip1,tvTip2,tvTip3,tvTip4,tvTip5,tvTip6;
	private TextView tvCopy;
	private Button btnTestSend,btnTestWXSend;
	private ProgressBar pbCheck;

	private RelativeLayout rlType;
	private LinearLayout llHelp;
	private LinearLayout llTest,llstarting,llWXTest;
	private ListView lvItems;
	/**
	 * Created on first use by startProgressDialog and set back to null by stopProgressDialog, so
	 * the next show after a stop builds a new dialog.
	 */
	private CustomProgressDialog LoginProgressDialog;
	private DatabaseUtil dbUtil;
	/**
	 * Set only when the bind made in onCreate connects. bindService returns before that happens,
	 * so this field is filled later, on the main thread.
	 */
	BridgeService mBridgeService;

	private MessageNotifyAdapter mnAdapter;
	private ChangeTypeDialog typeDialog;
	private OAuthPhoneDialog dialog;
	private Button tvAndroid,tvWX,tvIphone,btnCancel,btnNoPush;
	
	/**
	 * Scratch bean for the database loops in the check tasks; each cursor row assigns a new
	 * instance here before it is added to the task's own list.
	 */
	private PushSustainStatueBean pssb;
	/**
	 * Rows shown by mnAdapter. It is cleared in the tasks' onPreExecute and filled in their
	 * onPostExecute, so it only changes on the main thread. The item click listener and
	 * CallBack_CameraStatusParams read it by position and by did.
	 */
	private ArrayList<PushSustainStatueBean> pssbItems = new ArrayList<PushSustainStatueBean>();
	
	/**
	 * Message codes for ToastHandler; each one maps to its own toast string there.
	 */
	private static final int OPEN_WX_FAIL = 101;
	private static final int OPEN_ANDROID_FAIL = 102;
	private static final int CLOSE_WX_FAIL = 103;
	private static final int CLOSE_ANDROID_FAIL = 104;
	
	/**
	 * push_weixin_open becomes true once the server reports the account bound ("1"). It decides
	 * whether choosing Android in the popup asks to unbind first.
	 */
	private boolean push_android_open = false;
	private boolean push_weixin_open = false;
	private String accountName = "examplecam";
	/**
	 * Loop flag for CheckSustainWXResPushTask. It is cleared on destroy, when Android is chosen,
	 * on unbind confirm, or when a poll returns "1". The weixin choice also reads it so only one
	 * poller starts at a time.
	 */
	private boolean startBoundWx = false;
	
	/**
	 * Test sends left in the current 60-second window. It is static, so the limit holds across new
	 * instances of this screen, and TimesHandler message 2 resets it to 10.
	 */
	public static int SendTestPushCount = 10;
	/**
	 * True while no countdown window is running; the first test click in a window flips it and
	 * starts TimesRunnable.
	 */
	public static boolean StartSend = true;
	/**
	 * Set once the send count reaches zero; TimesHandler then shows the remaining seconds on the
	 * disabled button on each tick.
	 */
	public static boolean isShowTimes = false;
	/**
	 * Static so the countdown threads can reach it. onDestroy nulls it, after which those threads
	 * stop posting ticks and the reset message.
	 */
	private static TimesHandler timesHandler;
	
	/**
	 * Weixin counterparts of the four fields above, used the same way by the weixin test button,
	 * TimesWxRunnable and WxTimesHandler.
	 */
	public static int SendTestPushCountWx = 10;
	public static boolean StartSendWx = true;
	public static boolean isShowTimesWx = false;
	private static WxTimesHandler timesHandlerwx;
	
	private static final String Eye4 = "Eye4SmartCloud";
	
	private ServiceConnection mConn = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogTools.LogWe("----mConn----");
			// The binder is cast to BridgeService.ControllerBinder, so BridgeService must return
			// that type from its bind.
			BridgeService.ControllerBinder binder = (BridgeService.ControllerBinder)service;
			mBridgeService = binder.getBridgeService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the bindService call in onCreate; each bind needs one unbind before the activity
		// goes away.
		unbindService(mConn);
		// Clearing the flag ends a running weixin bind poll on its next loop check.
		startBoundWx = false;
		timesHandler = null;
		timesHandlerwx = null;
		stopProgressDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_notify);
		BaseApplication.getInstance().addActivity(this);
		
		context = this;
		dbUtil = new DatabaseUtil(context);
		Intent intent = new Intent();
		intent.setClass(this, BridgeService.class);
		// BIND_AUTO_CREATE starts BridgeService if it is not already running.
		bindService(intent, mConn, Context.BIND_AUTO_CREATE);
		
		// Account used for the weixin bind checks; "Examplecam" is returned when nothing is stored
		// under "accountname".
		accountName = MySharedPreferenceUtil.getString(context, "accountname", "Examplecam");
		
		// Both countdown handlers are created before any click, so the first tick from a countdown
		// thread has a target.
		timesHandler = new TimesHandler();
		timesHandlerwx = new WxTimesHandler();
		finView();
		// Must come after finView, because checkWX attaches the adapter to lvItems and the startup
		// task changes views that finView looks up.
		checkWX();
	}
	
	public void checkWX(){
		// The adapter gets one fifth of the display width and the full width, plus mBridgeService
		// as it stands at this moment.
		mnAdapter = new MessageNotifyAdapter(context, pssbItems, getWindowManager().getDefaultDisplay().getWidth()/5, mBridgeService,getWindowManager().getDefaultDisplay().getWidth(),lvItems);
		lvItems.setAdapter(mnAdapter);
		new CheckSustainWXPushTask().execute();
	}

	private void finView() {
		rlBack = (RelativeLayout)findViewById(R.id.rlback_msg_notify);
		ivBack = (ImageView)findViewById(R.id.ivback_msg_notify);
		rlDown = (LinearLayout)findViewById(R.id.rl_msg_notify_down);
		llAll = (LinearLayout)findViewById(R.id.ll_message_notify);
		llWxTips = (LinearLayout)findViewById(R.id.ll_msg_notify_boundwx_tips);
		tvType = (TextView)findViewById(R.id.sp_msg_notify_type);
		tvTip1 = (TextView)findViewById(R.id.tv_msg_notify_tip1);
		tvTip2 = (TextView)findViewById(R.id.tv_msg_notify_tip2);
		tvTip3 = (TextView)findViewById(R.id.tv_msg_notify_tip3);
		tvTip4 = (TextView)findViewById(R.id.tv_msg_notify_tip4);
		tvTip5 = (TextView)findViewById(R.id.tv_msg_notify_tip5);
		tvTip6 = (TextView)findViewById(R.id.tv_msg_notify_tip6);
		tvCopy = (TextView)findViewById(R.id.tv_msg_notify_copy);
		helpGo = (TextView)findViewById(R.id.tv_help_go);
		helpContent = (TextView)findViewById(R.id.tv_help_content);
		llHelp = (LinearLayout)findViewById(R.id.ll_msg_notify_help);
		rlType = (RelativeLayout)findViewById(R.id.rl_msg_notify_type);
		llTest = (LinearLayout)findViewById(R.id.rl_msg_notify_tpushtest);
		llstarting = (LinearLayout)findViewById(R.id.rl_msg_notify_tpushstarting);
		llWXTest = (LinearLayout)findViewById(R.id.rl_msg_notify_wxtest);
		lvItems = (ListView)findViewById(R.id.lv_msg_notify_items);
		pbCheck = (ProgressBar)findViewById(R.id.pb_msg_notify_select);
		btnTestSend = (Button)findViewById(R.id.btn_msg_notify_tpushtest);
		btnTestWXSend = (Button)findViewById(R.id.btn_msg_notify_wxtest);
		scrollView = (ScrollView)findViewById(R.id.msg_notify_scroll);
		// Starts the scroll view at the top; the mode switches below repeat this after they change
		// the layout.
		scrollView.smoothScrollTo(0, 0);
		// Built once here; its layout is inflated in its own onCreate on the first show.
		dialog = new OAuthPhoneDialog(this, R.style.MyDialog);
		setListener();
	}
	
	public void setListener(){
		
		// Each tip string goes through BridgeService.ToDBC before it is shown.
		tvTip1.setText(BridgeService.ToDBC(getString(R.string.message_notify_what_do_you_do1)));
		tvTip2.setText(BridgeService.ToDBC(getString(R.string.message_notify_what_do_you_do2)));
		tvTip3.setText(BridgeService.ToDBC(getString(R.string.message_notify_what_do_you_do3)));
		tvTip4.setText(BridgeService.ToDBC(getString(R.string.message_notify_what_do_you_do4)));
		tvTip5.setText(BridgeService.ToDBC(getString(R.string.message_notify_what_do_you_do5)));
		tvTip6.setText(BridgeService.ToDBC(getString(R.string.message_notify_what_do_you_do6)));
		helpContent.setText(BridgeService.ToDBC(getString(R.string.help_msg_notify_content)));
		helpGo.setOnClickListener(this);
		rlBack.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvType.setOnClickListener(this);
		rlType.setOnClickListener(this);
		tvCopy.setOnClickListener(this);
		btnTestSend.setOnClickListener(this);
		btnTestWXSend.setOnClickListener(this);
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only rows whose push1 is "0" and statu is "2" open the firmware upgrade screen.
				// push1 becomes "0" in CallBack_CameraStatusParams when the firmware's last
				// version part is 50 or less. Other rows ignore the click.
				if(pssbItems.get(position).getPush1().equals("0") && pssbItems.get(position).getStatu().equals("2") ){
					Intent intent = new Intent(NMessageNotifyActivity.this, OneUpgradeFirmwareActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.rlback_msg_notify:
			finish();
			break;
		case R.id.ivback_msg_notify:
			finish();
			break;
		case R.id.sp_msg_notify_type:
			// The popup is created once and reused; its buttons are wired in its onCreate on first
			// show.
			if(typeDialog == null){
				typeDialog = new ChangeTypeDialog(context,R.style.ResultErrDialog);
			}
			// setParams writes the display width into this params object before show, so the popup
			// spans the screen width and sits at the bottom.
			WindowManager.LayoutParams params = typeDialog.getWindow().getAttributes();
			typeDialog.getWindow().setGravity(Gravity.BOTTOM);
			setParams(params);
			typeDialog.show();
			break;
		case R.id.rl_msg_notify_type:
			// For any oemid other than "vstc" the row does nothing, and only the type text opens
			// the popup.
			if(!Custom.oemid.equalsIgnoreCase("vstc")){
				return;
			}
			if(typeDialog == null){
				typeDialog = new ChangeTypeDialog(context,R.style.ResultErrDialog);
			}
			WindowManager.LayoutParams params2 = typeDialog.getWindow().getAttributes();
			typeDialog.getWindow().setGravity(Gravity.BOTTOM);
			setParams(params2);
			typeDialog.show();
			break;
		case R.id.tv_help_go:
			// The help screen opens only when LanguageUtil.isZhLunarSetting() is true; otherwise
			// the click does nothing.
			if(LanguageUtil.isZhLunarSetting()){
				Intent intent = new Intent(context, NMessageNotifyHelpActivity.class);
				context.startActivity(intent);
			}
			break;
		case R.id.tv_msg_notify_copy:
			// Puts the Eye4 constant on the clipboard, then confirms with a toast.
			copy(Eye4,context);
			Toast.makeText(context, getString(R.string.message_notify_copy), Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_msg_notify_tpushtest:
			// First click in a window: send one test, start the 60-second countdown, count 10
			// becomes 9. Next nine clicks: send each, count reaches 0. Eleventh click: no send,
			// isShowTimes is set, and the next tick disables the button and shows the seconds
			// left. At the end TimesHandler resets to 10 and enables it.
			if(StartSend){
				StartSend=false;
				new Thread(new TestRunnable()).start();
				new Thread(new TimesRunnable()).start();
				SendTestPushCount--;
			}else{
				if(SendTestPushCount>0){					
					new Thread(new TestRunnable()).start();
					SendTestPushCount--;
				}else {
					isShowTimes = true;
				}
			}
			break;
		case R.id.btn_msg_notify_wxtest:
			// Same window logic as the Android test, using the weixin counters, TestWxRunnable and
			// TimesWxRunnable.
			if(StartSendWx){
				StartSendWx=false;
				new Thread(new TestWxRunnable()).start();
				new Thread(new TimesWxRunnable()).start();
				SendTestPushCountWx--;
			}else{
				if(SendTestPushCountWx>0){					
					new Thread(new TestWxRunnable()).start();
					SendTestPushCountWx--;
				}else {
					isShowTimesWx = true;
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Performs a GET to the weixin path with the login auth key appended. It returns the response
	 * body only on HTTP 200 and returns null on any other status or on a caught exception.
	 */
	public String WxTestMoth(){
		String smsg = null;
		try {
			URL url = new URL("http://203.0.113.10:321/weixin/"+LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
			// The five-argument URI constructor takes an authority, so host and port are passed
			// together; it also quotes characters that are not legal in a path.
			URI uri = new URI(url.getProtocol(), url.getHost()+":321", url.getPath(), url.getQuery(),null); 
			HttpGet request = new HttpGet(OkHttpHelper.toLocal(uri.toString())); 
			HttpClient httpClient = new DefaultHttpClient();   
			HttpResponse httpResponse = httpClient.execute(request); 
			if(httpResponse.getStatusLine().getStatusCode() == 200) {   
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				smsg = strResult;
				LogTools.LogWe("微信推送测试返回:"+smsg);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return smsg;
		
	}
	
	public static void copy(String content, Context context)  {  
		// 得到剪贴板管理器  
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
		// Text is trimmed before it goes to the clipboard.
		cmb.setText(content.trim()); 
	}
	
	/**
	 * The progress dialog's timeout callback does nothing, so the dialog stays up until
	 * stopProgressDialog.
	 */
	@Override
	public void onTimeOut(Dialog dialog) {

	}
	
	/**
	 * CallBack_CameraStatusParams posts here so notifyDataSetChanged runs on the main thread,
	 * which created this Handler.
	 */
	Handler myhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mnAdapter.notifyDataSetChanged();
		}
	};
	
	public void CallBack_CameraStatusParams(String did,String sysver,String appvers, String devid, String appver, String oemid, int dns_state, int p2p_state, int three_state, int push_state){
		LogTools.logW("CallBack_CameraStatusParams"+appvers+"=="+"sysver:"+sysver+"=="+"devid:"+devid+"==appver:"+appver+"===oemid:"+oemid);
		String fv = sysver.substring(sysver.lastIndexOf(".")+1, sysver.length());
		if(Integer.parseInt(fv)>50){
			// Every row with this did is updated, not just the first one.
			for (int i = 0; i < pssbItems.size(); i++) {
				if(pssbItems.get(i).getDid().equals(did)){
					pssbItems.get(i).setPush1("1");
				}
			}
		}else{
			for (int i = 0; i < pssbItems.size(); i++) {
				if(pssbItems.get(i).getDid().equals(did)){
					pssbItems.get(i).setPush1("0");
				}
			}
		}
		myhandler.sendEmptyMessage(1);
	}
	
	/**
	 * Only the display's widthPixels is applied; it is written into the given params.
	 */
	private void setParams(ViewGroup.LayoutParams lp) {  
		DisplayMetrics dm = new DisplayMetrics();  
		typeDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);  
		Rect frame = new Rect();  
		typeDialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
		lp.width = dm.widthPixels;
	}
	
	private void startProgressDialog(){
	    // Created once with setCanceledOnTouchOutside(false), so a tap outside cannot close it
	    // while the startup check runs.
	    if (LoginProgressDialog == null){
	        LoginProgressDialog = CustomProgressDialog.createDialog(context, 0, this);
	        LoginProgressDialog.setCanceledOnTouchOutside(false);
	    }
	   
	    LoginProgressDialog.show();
	}
	
	private void stopProgressDialog(){
	    if (LoginProgressDialog != null){
	        LoginProgressDialog.dismiss();
	        LoginProgressDialog = null;
	    }
	}
	
	/**
	 * Handles the buttons in the type popup. Choosing Android while weixin is bound asks for
	 * unbind confirmation instead of switching. Choosing weixin either starts polling for a bind
	 * or loads the weixin list.
	 */
	class MsgNotifyPopupOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_msg_notify_pop_android:
				if(push_weixin_open){
					dialog.show();
				}else{
					// Stops any weixin bind poll before the layout switches to Android.
					startBoundWx = false;
					if(!push_android_open){
						llWXTest.setVisibility(View.GONE);
						llHelp.setVisibility(View.VISIBLE);
						// helpGo ends up visible only for a language containing "zh"; the isZH
						// branch below sets its final state in every case.
						if(!isEs()){
							helpGo.setVisibility(View.GONE);
						}
						if(isZH()){
							helpGo.setVisibility(View.VISIBLE);
						}else {
							helpGo.setVisibility(View.GONE);
						}
						tvType.setText(getString(R.string.message_notify_type_android));
						llWxTips.setVisibility(View.GONE);
						llTest.setVisibility(View.GONE);
						// The llstarting section is shown only when the stored XG token is "0"
						// (see getXGToken).
						if(getXGToken()){
							llstarting.setVisibility(View.VISIBLE);
						}
						rlDown.setVisibility(View.VISIBLE);
						scrollView.smoothScrollTo(0, 0);
					}
				}
				typeDialog.dismiss();
				break;
			case R.id.tv_msg_notify_pop_weixin:
				tvType.setText(getString(R.string.message_notify_type_weixin));
				rlDown.setVisibility(View.GONE);
				llTest.setVisibility(View.GONE);
				llstarting.setVisibility(View.GONE);
				llHelp.setVisibility(View.GONE);
				// When weixin is not bound, one poller is started and the bind tips are shown. The
				// startBoundWx guard stops a second tap from starting a second poller.
				if(!push_weixin_open){
					if(!startBoundWx){
						startBoundWx = true;
						new CheckSustainWXResPushTask().execute();
					}
					llWXTest.setVisibility(View.GONE);
					llWxTips.setVisibility(View.VISIBLE);
				}else{
					// Already bound: show the weixin test area and load the camera list through
					// message 4.
					push_android_open = false;
					llWXTest.setVisibility(View.VISIBLE);
					msgNotifyHandler.sendEmptyMessage(4);
				}
				typeDialog.dismiss();
				break;
			case R.id.tv_msg_notify_pop_cancel:
				typeDialog.dismiss();
				break;
			case R.id.tv_msg_notify_pop_help:
				typeDialog.dismiss();
				Intent intent = new Intent(context, NMessageNotifyHelpActivity.class);
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Bottom popup for choosing the push type. Its onCreate assigns the activity's button fields,
	 * and the weixin button is hidden unless oemid is "vstc".
	 */
	@SuppressLint("InflateParams")
	public class ChangeTypeDialog extends Dialog {

		private Context ctxt;

		public ChangeTypeDialog(Context context, int theme) {
			super(context, theme);
			this.ctxt = context;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.msg_notify_popup);
			tvAndroid = (Button) findViewById(R.id.tv_msg_notify_pop_android);
			tvWX = (Button) findViewById(R.id.tv_msg_notify_pop_weixin);
			if(Custom.oemid.equalsIgnoreCase("vstc")){
				tvWX.setVisibility(View.VISIBLE);
			}else{
				tvWX.setVisibility(View.GONE);
			}
			tvIphone = (Button) findViewById(R.id.tv_msg_notify_pop_iphone);
			btnCancel = (Button) findViewById(R.id.tv_msg_notify_pop_cancel);
			btnNoPush = (Button) findViewById(R.id.tv_msg_notify_pop_help);
			getWindow().setWindowAnimations(R.style.AnimationPreview);
			tvAndroid.setOnClickListener(new MsgNotifyPopupOnclickListener());
			tvWX.setOnClickListener(new MsgNotifyPopupOnclickListener());
			tvIphone.setOnClickListener(new MsgNotifyPopupOnclickListener());
			btnCancel.setOnClickListener(new MsgNotifyPopupOnclickListener());
			btnNoPush.setOnClickListener(new MsgNotifyPopupOnclickListener());
		}
	}
	
	/**
	 * Main-thread dispatcher. 1 and 4 start the Android and weixin list tasks, 2, 3 and 5 change
	 * visibility, and 6 and 7 are the weixin test results posted from TestWxRunnable's background
	 * thread.
	 */
	private Handler msgNotifyHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 检测安卓推送是否持续在线 
				new CheckAndroidPushSustainTask().execute();
				break;
			case 3:
				llTest.setVisibility(View.GONE);
				llstarting.setVisibility(View.GONE);
				rlDown.setVisibility(View.GONE);
				break;
			case 2:
				rlDown.setVisibility(View.VISIBLE);
				break;
			case 4:
				new CheckWeixinPushSustainTask().execute();
				break;
			case 5:
				llTest.setVisibility(View.GONE);
				if(getXGToken()){
					llstarting.setVisibility(View.VISIBLE);
				}
				break;
			case 6:
				Toast.makeText(context, context.getString(R.string.wx_test_suc), Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(context, context.getString(R.string.wx_test_accnobind), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};
	
	// 检测安卓推送是否持续在线 
	class CheckAndroidPushSustainTask extends AsyncTask<Void, Void, Void>{
		// Filled off the main thread; the list the adapter shows takes it in onPostExecute.
		private final ArrayList<PushSustainStatueBean> found = new ArrayList<PushSustainStatueBean>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing the shown rows before the background read means stale rows vanish at once;
			// the new ones arrive together in onPostExecute.
			pbCheck.setVisibility(View.VISIBLE);
			rlDown.setVisibility(View.VISIBLE);
			llTest.setVisibility(View.GONE);
			if(getXGToken()){
				llstarting.setVisibility(View.VISIBLE);
			}
			pssbItems.clear();
			mnAdapter.notifyDataSetChanged();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Columns are read by position, so this depends on the column order fetchAllCameras
			// returns. Column 2 is the device id used for the push lookups and for dedupe.
			dbUtil.open();
			Cursor cursor = dbUtil.fetchAllCameras();
			if(null != cursor && cursor.getCount() > 0){
				while (cursor.moveToNext()) {
					pssb = new PushSustainStatueBean();
					String uid = cursor.getString(1);
					String dev = cursor.getString(2);
					String name = cursor.getString(3);
					String pwd = cursor.getString(4);
					String username = cursor.getString(5);
					String madias = cursor.getString(6);
					String push = dbUtil.fetchAllCamerasPush1(dev);
					String push2 = dbUtil.fetchAllCamerasPush(dev);
					pssb.setName(uid);
					pssb.setPush1(push);
					pssb.setPwd(pwd);
					pssb.setStatu(madias);
					pssb.setDid(dev);
					pssb.setPush2(push2);
					pssb.setCanChange(true);
					// Duplicate device ids are dropped, compared without case; the first row for a
					// device is kept.
					if(!isSameCamera(found, dev)){
						found.add(pssb);
					}
				}
				
			}
			// The database is closed before any commands are sent to the cameras.
			dbUtil.close();
			if(found.size()>0){
				for (int i = 0; i < found.size(); i++) {

					 // Each listed camera gets a set_factory_param command carrying
					 // Custom.pushservice and its password. Uri.encode keeps characters such as &
					 // or = in a password from splitting the query.
					 NativeCaller.TransferMessage(found.get(i).getDid(),
					   "set_factory_param.cgi?alarm_server="+Custom.pushservice+"&loginuse=admin&loginpas="+Uri.encode(found.get(i).getPwd()) +"&user=admin&pwd="+Uri.encode(found.get(i).getPwd()) , 1);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pbCheck.setVisibility(View.GONE);
			// Rows are appended on the main thread; with three cameras, two sharing a did, two
			// rows appear.
			pssbItems.addAll(found);
			mnAdapter.notifyDataSetChanged();
		}
		
	}
	
	// 检测微信推送是否持续在线 
	class CheckWeixinPushSustainTask extends AsyncTask<Void, Void, Void>{
		// Filled off the main thread; the list the adapter shows takes it in onPostExecute.
		private final ArrayList<PushSustainStatueBean> found = new ArrayList<PushSustainStatueBean>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			rlDown.setVisibility(View.VISIBLE);
			pbCheck.setVisibility(View.VISIBLE);
			pssbItems.clear();
			mnAdapter.notifyDataSetChanged();
		}

		@Override
		protected Void doInBackground(Void... params) {

			dbUtil.open();
			Cursor cursor = dbUtil.fetchAllCameras();
			if(null != cursor && cursor.getCount() > 0){
				while (cursor.moveToNext()) {
					pssb = new PushSustainStatueBean();
					String uid = cursor.getString(1);
					String dev = cursor.getString(2);
					String name = cursor.getString(3);
					String pwd = cursor.getString(4);
					String username = cursor.getString(5);
					String madias = cursor.getString(6);
					// push1 here comes from the weixin push column, not the Android one.
					String push = dbUtil.fetchAllCamerasWXPush(dev);
					pssb.setName(uid);
					pssb.setPush1(push);
					pssb.setPwd(pwd);
					pssb.setStatu(madias);
					pssb.setDid(dev);
					// Every row in weixin mode gets push2 "-2" instead of a value from the
					// database.
					pssb.setPush2("-2");
					pssb.setCanChange(true);
					if(!isSameCamera(found, dev)){
						found.add(pssb);
					}
				}
				
			}
			dbUtil.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pbCheck.setVisibility(View.GONE);
			pssbItems.addAll(found);
			mnAdapter.notifyDataSetChanged();
		}
		
	}
	
	class CheckSustainWXPushTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The whole screen stays hidden behind the progress dialog until the server answers
			// the bind check.
			llAll.setVisibility(View.GONE);
			rlDown.setVisibility(View.GONE);
			llTest.setVisibility(View.GONE);
			llstarting.setVisibility(View.GONE);
			startProgressDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			String status = WebData.checkedBoundWXPush(accountName);
			LogTools.LogWe("微信推送查看是否绑定:"+status);
			return status;
		}

		@Override
		protected void onPostExecute(String status) {
			super.onPostExecute(status);
			stopProgressDialog();
			llAll.setVisibility(View.VISIBLE);
			// Only "1" and "0" are handled; any other status leaves the screen shown with no list
			// loaded.
			if(status.equals("1")){
				llHelp.setVisibility(View.GONE);
				tvType.setText(getString(R.string.message_notify_type_weixin));
				push_weixin_open = true;
				llWxTips.setVisibility(View.GONE);
				llWXTest.setVisibility(View.VISIBLE);
				rlDown.setVisibility(View.VISIBLE);
				msgNotifyHandler.sendEmptyMessage(4);
			}else if(status.equals("0")){
				push_android_open = false;
				llHelp.setVisibility(View.VISIBLE);
				if(!isEs()){
					helpGo.setVisibility(View.GONE);
				}
				if(isZH()){
					helpGo.setVisibility(View.VISIBLE);
				}else {
					helpGo.setVisibility(View.GONE);
				}
				llTest.setVisibility(View.GONE);
				if(getXGToken()){
					llstarting.setVisibility(View.VISIBLE);
				}
				rlDown.setVisibility(View.VISIBLE);
				msgNotifyHandler.sendEmptyMessage(1);
			}
		}
		
	}
	
	class CheckSustainWXResPushTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Starts at "0", so if polling is stopped before the first check, onPostExecute does
			// nothing.
			String status = "0";
			
			// poll every 3 seconds until the account is bound or polling is stopped
			while (startBoundWx) {
				try {
					Thread.sleep(3000);
					status = WebData.checkedBoundWXPush(accountName);
					if(status.equals("1")){
						startBoundWx = false;
					}
					LogTools.LogWe("微信推送查看是否绑定:"+status);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return status;
		}

		@Override
		protected void onPostExecute(String status) {
			super.onPostExecute(status);
			// Only a confirmed bind switches the screen to weixin mode and loads the list through
			// message 4.
			if(status.equals("1")){
				
				push_android_open = false;
				push_weixin_open = true;
				llWxTips.setVisibility(View.GONE);
				llWXTest.setVisibility(View.VISIBLE);
				rlDown.setVisibility(View.VISIBLE);
				msgNotifyHandler.sendEmptyMessage(4);
			}
			
		}
		
	}
			
	/**
	 * Confirmation dialog shown when the user picks Android while weixin is bound; the phone
	 * number view is hidden and the title asks for the change.
	 */
	public class OAuthPhoneDialog extends Dialog implements android.view.View.OnClickListener{
		private TextView tvTitle,tvOK,tvCancel,tvUserPhonenumber;

        public OAuthPhoneDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.oauth_user_dialog_phone);
            tvTitle = (TextView) findViewById(R.id.ttv_user_oauth_time);
            tvTitle.setText(getString(R.string.message_notify_change));
            tvUserPhonenumber = (TextView) findViewById(R.id.tv_oatuh_dialog_phone);
            tvUserPhonenumber.setVisibility(View.GONE);
            tvOK = (TextView) findViewById(R.id.tv_userdialog_ok);
            tvCancel = (TextView) findViewById(R.id.tv_userdialog_cancel);
            tvOK.setOnClickListener(this);
            tvCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_userdialog_cancel:
                	 dialog.dismiss();
                    break;
                // On confirm: stop any bind poll, start the unbind, and switch to the Android
                // layout. The Android list is reloaded at once, without waiting for the unbind
                // result.
                case R.id.tv_userdialog_ok:
                	dialog.dismiss();
        			startBoundWx = false;
        			new UnBoundWXPushTask().execute();
					msgNotifyHandler.sendEmptyMessage(1);
					tvType.setText(getString(R.string.message_notify_type_android));
					llWxTips.setVisibility(View.GONE);
					llTest.setVisibility(View.GONE);
					if(getXGToken()){
						llstarting.setVisibility(View.VISIBLE);
					}					
					llWXTest.setVisibility(View.GONE);
					scrollView.smoothScrollTo(0, 0);
					llHelp.setVisibility(View.VISIBLE);
					if(!isEs()){
						helpGo.setVisibility(View.GONE);
					}
					if(isZH()){
						helpGo.setVisibility(View.VISIBLE);
					}else {
						helpGo.setVisibility(View.GONE);
					}
                    
					break;
                default:
                    break;
            }
        }
		
	}
	
	/**
	 * Unbinds weixin and only logs the outcome; on "1" it clears push_weixin_open, and it shows no
	 * toast.
	 */
	class UnBoundWXPushNotUiTask extends AsyncTask<Void, Void, String>{
	
		@Override
		protected String doInBackground(Void... params) {
			String status = WebData.unBoundWXPush();
			return status;
		}

		@Override
		protected void onPostExecute(String status) {
			super.onPostExecute(status);
			if(status.equals("1")){
				LogTools.LogWe("解绑微信成功");
				push_weixin_open = false;
			}else{
				LogTools.LogWe("解绑微信失败");
			}
		}
		
	}
	
	/**
	 * Unbinds weixin; on any status but "1" it shows the CLOSE_ANDROID_FAIL toast, and
	 * push_weixin_open stays true.
	 */
	class UnBoundWXPushTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String status = WebData.unBoundWXPush();
			return status;
		}

		@Override
		protected void onPostExecute(String status) {
			super.onPostExecute(status);
			if(status.equals("1")){
				push_weixin_open = false;
			}else{
				ToastHandler.sendEmptyMessage(CLOSE_ANDROID_FAIL);
			}
		}
		
	}
	
	
	
	/**
	 * Maps the four message codes above to toast strings on the main thread.
	 */
	private Handler ToastHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case OPEN_WX_FAIL:
				Toast.makeText(context, getString(R.string.message_notify_unbound_wx_fail), Toast.LENGTH_SHORT).show();
				break;
			case OPEN_ANDROID_FAIL:
				Toast.makeText(context, getString(R.string.message_notify_unbound_android_fail), Toast.LENGTH_SHORT).show();
				break;
			case CLOSE_WX_FAIL:
				Toast.makeText(context, getString(R.string.message_notify_unbound_wx), Toast.LENGTH_SHORT).show();
				break;
			case CLOSE_ANDROID_FAIL:
				Toast.makeText(context, getString(R.string.message_notify_unbound_android), Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
		
	};
	
	/**
	 * Counts down 60 seconds for the Android test window. The value is decremented before each
	 * post, so ticks carry 59 down to 0 about one second apart, then message 2 resets the
	 * counters.
	 */
	class TimesRunnable implements Runnable{
		
		int countTime = 60;

		@Override
		public void run() {
		    while(countTime > 0)
		    {
		    	countTime--;
				LogTools.LogWe("thread running countTime:"+countTime);
				if(timesHandler != null){
					Message msgg = timesHandler.obtainMessage();
					msgg.obj = countTime;
					msgg.what = 1;
					msgg.sendToTarget();
				}
		        try {
		            Thread.sleep(1000);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }

		    }
		    LogTools.LogWe("thread running Gone");
		    if(timesHandler != null){
				Message msgg = timesHandler.obtainMessage();
				msgg.what = 2;
				msgg.sendToTarget();
			}
		  
		}
	}
	
	
	
	/**
	 * Same countdown as TimesRunnable, posting to timesHandlerwx for the weixin test button.
	 */
	class TimesWxRunnable implements Runnable{
		
		int countTime = 60;

		@Override
		public void run() {
		    while(countTime > 0)
		    {
		    	countTime--;
				LogTools.LogWe("thread running countTime:"+countTime);
				if(timesHandlerwx != null){
					Message msgg = timesHandlerwx.obtainMessage();
					msgg.obj = countTime;
					msgg.what = 1;
					msgg.sendToTarget();
				}
		        try {
		            Thread.sleep(1000);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }

		    }
		    LogTools.LogWe("thread running Gone");
		    if(timesHandlerwx != null){
				Message msgg = timesHandlerwx.obtainMessage();
				msgg.what = 2;
				msgg.sendToTarget();
			}
		  
		}
	}
	
	
	/**
	 * Signs the current device time plus a random number from 0 to 999 with VSSignature and sends
	 * a test push for the stored account name.
	 */
	class TestRunnable implements Runnable{
		@Override
		public void run() {
			String authDate = Sha1EncryptionUtil.getCurrentDeviceTime();
			Random mRandom = new Random();
			int authRan = mRandom.nextInt(1000);  
			WebData.sendHttpMessgePush("test", "test", "1", MySharedPreferenceUtil.getString(context, "accountname", "examplecam"), Custom.oemid, Sha1EncryptionUtil.VSSignature(authDate, authRan+""), authDate,authRan+"");
		}
	}
	
	class TestWxRunnable implements Runnable{
		@Override
		public void run() {
			String authDate = Sha1EncryptionUtil.getCurrentDeviceTime();
			Random mRandom = new Random();
			int authRan = mRandom.nextInt(1000);  
			String url = "weixin";
			String account = "weixin";
			String xianyi = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
			// Sends the weixin test with the login auth key; the reply is expected as JSON.
			String msg = WebData.sendHttpMessgePush(url, account, xianyi);
			JSONObject jsonjiexi = null;
			try {
				jsonjiexi = new JSONObject(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A reply that is not JSON ends the run with no toast.
			if(jsonjiexi == null){
				return;
			}
			// errCode 200 posts the success toast and 1046 the not-bound toast; any other code
			// shows nothing.
			int errorcode = jsonjiexi.optInt("errCode");
			if(errorcode == 200){
				// 微信测试消息发送成功
				msgNotifyHandler.sendEmptyMessage(6);
			}else if (errorcode == 1046) {
				// account not bind
				msgNotifyHandler.sendEmptyMessage(7);
			}
		}
	}

	/**
	 * Handles ticks from TimesRunnable on the main thread. What 1 shows the seconds only once
	 * sends are used up, and what 2 resets the counters and re-enables the button.
	 */
	class TimesHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The tick's seconds arrive boxed in msg.obj as an Integer.
				int countTime = (Integer) msg.obj;
				if(isShowTimes){
					LogTools.LogWe("testBtn enable");
					if(btnTestSend != null){
						LogTools.LogWe("testBtn unnull:"+countTime);
						btnTestSend.setEnabled(false);
						btnTestSend.setText(""+countTime);
					}else{
						LogTools.LogWe("testBtn null");
					}
				}
				break;
			case 2:
				// Each new window starts again with 10 sends.
				SendTestPushCount = 10;
				isShowTimes = false;
				StartSend = true;
				if(btnTestSend != null){
					btnTestSend.setText(context.getString(R.string.message_notify_send));
					btnTestSend.setEnabled(true);
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Same tick and reset handling as TimesHandler, for the weixin test button and its counters.
	 */
	class WxTimesHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				int countTime = (Integer) msg.obj;
				if(isShowTimesWx){
					LogTools.LogWe("testBtn enable");
					if(btnTestWXSend != null){
						LogTools.LogWe("testBtn unnull:"+countTime);
						btnTestWXSend.setEnabled(false);
						btnTestWXSend.setText(""+countTime);
					}else{
						LogTools.LogWe("testBtn null");
					}
				}
				break;
			case 2:
				SendTestPushCountWx = 10;
				isShowTimesWx = false;
				StartSendWx = true;
				if(btnTestWXSend != null){
					btnTestWXSend.setText(context.getString(R.string.message_notify_send));
					btnTestWXSend.setEnabled(true);
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Returns false only when the language code ends with "en"; for example "en" gives false and
	 * "es" gives true.
	 */
	private boolean isEs(){
		String language = getResources().getConfiguration().locale.getLanguage();
		if(language.endsWith("en")){
			return false;
		}
		return true;
	}
	
	/**
	 * True for any language code containing "zh".
	 */
	private boolean isZH(){
		String language = getResources().getConfiguration().locale.getLanguage();
		if(language.contains("zh")){
			return true;
		}
		return false;
	}
	
	/**
	 * True only when the stored XG token is "0"; it decides whether the llstarting section is
	 * shown.
	 */
	private boolean getXGToken(){
    	if(MySharedPreferenceUtil.getXGToken(this).equals("0")){
    		return true;
    	}
    	return false;
    }
	
	/**
	 * Linear scan comparing device ids without case. A null or empty list returns false, so the
	 * first camera is always added.
	 */
	private boolean isSameCamera(ArrayList<PushSustainStatueBean> items, String did){
		if(items != null && items.size()>0){
			for (int i = 0; i < items.size(); i++) {
				if(items.get(i).getDid().equalsIgnoreCase(did)){
					return true;
				}
			}
		}
		return false;
	}
}
