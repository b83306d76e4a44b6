/*
 * Lets the signed-in user request an SMS check code for a phone number and then bind that number
 * with the code, either as a first binding (type 1) or as a change of number (type 2). onClick
 * validates input and calls getCheckCode or bindPhone. Both post parameters built from the stored
 * user id and login token, and their callbacks only turn HTTP status codes into messages for
 * rHandler, which updates the UI. A successful send starts tRunnable on a background thread, which
 * ticks cTime once a second so rHandler can run a 60-second countdown on the send button. The
 * shared flags isRequest and isRunThread block repeat sends and stop the countdown.
 */
package vstc.BAYI.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.ForcedLogoutDialog;

/**
 * 绑定手机时， 发送验证码的界面
 */
public class UBindPhoneSendCodeActivity extends GlobalActivity implements View.OnClickListener {

	private static final String TAG = "UBindPhoneSendCodeActivity";
	private Context mContext;
	//修改手机号标题
	private TextView abpsc_title_tv;
	//获取验证码按钮
	private Button abpsc_sendcode_btn;
	//手机号码编辑框
	private EditText abpsc_phone_et;
	//确定按钮
	private Button abpsc_next_btn;
	//验证码编辑框
	private EditText abpsc_code_et;
	//返回
	private RelativeLayout abpsc_back_relative;
	//登录返回的用户id值
	private String userid;
	/**
	 * Opened only for the token lookup in initValues and closed right after it.
	 */
	private LoginTokenDB loginDB;
	//LogToken
	private String authkey;
	//类型  1：设置  2：修改手机号
	private int type;
	//修改前的手机号
	private String phoneBind;
	//要绑定的手机号
	private String phoneNumber;
	//验证码
	private String code;

	private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();

	/**
	 * Gate for getCheckCode: it runs only while this is true and clears it before posting. It is
	 * set back to true when the request fails or the countdown finishes.
	 */
	private boolean isRequest = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindphone_sendcode);
		mContext = this;
		initViews();
		initValues();
		initListener();
	}
	private void initViews(){
		abpsc_back_relative = (RelativeLayout) findViewById(R.id.abpsc_back_relative);
		abpsc_title_tv = (TextView) findViewById(R.id.abpsc_title_tv);
		abpsc_sendcode_btn = (Button) findViewById(R.id.abpsc_sendcode_btn);
		abpsc_phone_et = (EditText) findViewById(R.id.abpsc_phone_et);
		abpsc_next_btn = (Button) findViewById(R.id.abpsc_next_btn);
		abpsc_code_et = (EditText) findViewById(R.id.abpsc_code_et);
	}

	private void initValues(){
		userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
		loginDB = new LoginTokenDB(getApplicationContext());
		loginDB.open();

		// The auth key is the last login token stored under a fixed account type and the account
		// name saved in preferences. It and userid are read once here and reused by every request
		// from this screen.
		authkey = loginDB.getLastLoginToken("vstarcam", MySharedPreferenceUtil.getString(mContext, "accountname",""));
		loginDB.close();
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing; then no title is set and the send branch of
		// onClick calls neither request path.
		type = intent.getIntExtra("type", 0);
		if(type == 1){
			abpsc_title_tv.setText(getString(R.string.userset_phone_bound));
		}else if(type == 2){
			abpsc_title_tv.setText(getString(R.string.userset_bound_phone_change));
			// Only type 2 reads the currently bound number, which onClick uses to refuse sending a
			// code to that same number.
			phoneBind = intent.getStringExtra("phoneBind");
		}
	}

	/**
	 * 添加事件监听
	 */
	private void initListener(){
		abpsc_back_relative.setOnClickListener(this);
		abpsc_sendcode_btn.setOnClickListener(this);
		abpsc_next_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.abpsc_back_relative:
				finish();
				break;
			case R.id.abpsc_sendcode_btn:
				phoneNumber = abpsc_phone_et.getText().toString().trim();
				if(StringUtils.isEmpty(phoneNumber)){
					ToastUtils.showToast(mContext, getResources().getString(R.string.phoneempty));
					return;
				}
				//判断手机号码格式
				if(!StringUtils.telFormat(phoneNumber)){
					ToastUtils.showToast(mContext, getResources().getString(R.string.userset_phone_format));
					return;
				}
				if(type == 1){
					getCheckCode(phoneNumber);
				}else if(type == 2){
					// Changing to the number that is already bound is refused before any request
					// is sent.
					if(StringUtils.isEquals(phoneNumber, phoneBind)){
						ToastUtils.showToast(mContext, getResources().getString(R.string.this_phone_already_bind));
						return;
					}
					getCheckCode(phoneNumber);
				}
				break;
			case R.id.abpsc_next_btn:

				code = abpsc_code_et.getText().toString().trim();
				if(StringUtils.isEmpty(code)){
					ToastUtils.showToast(mContext, getResources().getString(R.string.userset_code_edit));
					return;
				}
				// Only a non-empty code is checked here; the phone field is not read again, and
				// bindPhone sends just the user id, token and code.
				bindPhone();
				break;
		}
	}

	private void getCheckCode(String phoneNumber){
		if( isRequest == true){
			// Resets the elapsed seconds so a new countdown starts again from 60.
			cTime = 0;
		isRequest = false;
		String rParams = ParamsForm.getBindTelCodeParams(userid, authkey, phoneNumber);
		LogTools.d("api:","绑定手机 -- 获取验证码");
		okHttpHelper.post("https://api.vendor.example/code/tel/binding", rParams, new BaseCallback() {
			@Override
			public void onFailure(Request request, Exception e) {
				LogTools.d("api:","绑定手机号码前获取验证码 -- onFailure");
				// A network failure makes sending possible again through GET_CODE_FAILURE.
				rHandler.sendEmptyMessage(GET_CODE_FAILURE);
			}

			@Override
			public void onResponse(int code, String json) {
				LogTools.d("api:","绑定手机号码前获取验证码 -- code:"+code+",json:"+json);
				switch (code){
					case 200:
						//成功
						rHandler.sendEmptyMessage(SEND_SUCCESS);
						break;
					case 550:
						//发送验证码频繁
						rHandler.sendEmptyMessage(SEND_FREQUENT);
						break;
					case 401:
						//被迫下线
						try {
							// Unlike the other branches, this one posts nothing to rHandler, so
							// isRequest is left false.
							JSONObject object = new JSONObject(json);
							String client_name = object.getString("client_name");
							String last_time = object.getString("last_time");
							new ForcedLogoutDialog(mContext).showDialog(last_time,client_name);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 403:
						//手机号码已绑定
						rHandler.sendEmptyMessage(PHONE_ALREADY_BIND);
						break;
					default:
						// obtainMessage with no what leaves it at 0, which matches no named
						// constant, so rHandler's default branch resets isRequest and shows the
						// code and body.
						Message message = rHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putInt("code", code);
						bundle.putString("json", json);
						message.setData(bundle);
						message.sendToTarget();
						break;
				}

			}
		});
		}
	}
	private void bindPhone(){
		String rParams = ParamsForm.getBindTelParams(userid, authkey, code);
		okHttpHelper.post("https://api.vendor.example/binding/tel", rParams, new BaseCallback() {
			@Override
			public void onFailure(Request request, Exception e) {
				LogTools.d("api:","绑定手机号码 -- onFailure");
				rHandler.sendEmptyMessage(BIND_PHONE_FAILURE);
			}

			@Override
			public void onResponse(int code, String json) {
				LogTools.d("api:","绑定手机号码 -- code:"+code+",json:"+json);
				switch (code){
					case 200:
						//成功
						rHandler.sendEmptyMessage(BIND_PHONE_SUCCESS);
						break;
					case 401:
						// Any 401 stops a running countdown before the body is inspected.
						isRunThread = false;
						try {
							JSONObject object = new JSONObject(json);
							String msg = object.getString("msg");
							// A wrong check code comes back as 401 with this msg. Any other 401 is
							// treated as a forced logout and needs client_name and last_time in
							// the body.
							if(msg.equals("Checksum error")){//验证码错误
								rHandler.sendEmptyMessage(ERROR_CHECKCODE);
							}else{
							String client_name = object.getString("client_name");
							String last_time = object.getString("last_time");
							new ForcedLogoutDialog(mContext).showDialog(last_time,client_name);}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 400:
						//错误的验证码
						rHandler.sendEmptyMessage(ERROR_CHECKCODE);
						break;
					default:
						// Other statuses produce two messages: the generic failure toast, then a
						// what-0 message. rHandler's default branch turns that one into a request
						// log and also sets isRequest back to true.
						rHandler.sendEmptyMessage(BIND_PHONE_FAILURE);
						Message message = rHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putInt("code", code);
						bundle.putString("json", json);
						message.setData(bundle);
						message.sendToTarget();
						break;
				}
			}
		});
	}

	//获取验证码失败
	private final int GET_CODE_FAILURE = 1000;
	//手机号码已绑定
	private final int PHONE_ALREADY_BIND = 1001;
	//绑定失败
	private final int BIND_PHONE_FAILURE = 1002;
	//绑定成功
	private final int BIND_PHONE_SUCCESS = 1003;
	//错误验证码
	private final int ERROR_CHECKCODE = 1004;
	//发送验证码成功
	private final int SEND_SUCCESS = 1005;
	//发送验证码频繁
	private final int SEND_FREQUENT = 1006;
	/**
	 * Built with the activity on the main thread, so every view change from the network callbacks
	 * and the countdown thread goes through here.
	 */
	protected Handler rHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what){
				case TIME_HINT_WHAT:
					// tRunnable increments cTime before each post, so after 3 ticks the button
					// shows 60 - 3 = 57. At cTime 60 clearing isRunThread makes the loop exit, and
					// the loop then posts TIME_FINISH.
					if(cTime == 60){
						isRunThread = false;
						abpsc_sendcode_btn.setClickable(true);
						abpsc_sendcode_btn.setText(getString(R.string.get_again, 0));
						abpsc_sendcode_btn.setBackgroundResource(R.drawable.bg_get_checkcode);
					}else {
						abpsc_sendcode_btn.setClickable(false);
						abpsc_sendcode_btn.setBackgroundResource(R.drawable.bg_get_checkcode_gray);
						int remaining = 60 - cTime;
						abpsc_sendcode_btn.setText(getString(R.string.remaining_time, remaining));
					}
					break;
				case TIME_FINISH:
					// After a successful send, this is the only place that allows sending again,
					// once the countdown loop has ended.
					isRequest = true;
					abpsc_sendcode_btn.setClickable(true);
					abpsc_sendcode_btn.setText(getString(R.string.get_again));
					abpsc_sendcode_btn.setBackgroundResource(R.drawable.bg_get_checkcode);
					break;
				case PHONE_ALREADY_BIND:
					isRunThread = false;
					isRequest = true;
					ToastUtils.showToast(mContext, getResources().getString(R.string.this_phone_already_bind));
					break;
				case BIND_PHONE_FAILURE:
					ToastUtils.showToast(mContext, getResources().getString(R.string.userset_edit_fail));
					break;
				case BIND_PHONE_SUCCESS:
					ToastUtils.showToast(mContext, getResources().getString(R.string.userset_binding_suecss));
					setBackData();
					finish();
					break;
				case ERROR_CHECKCODE:
					ToastUtils.showToast(mContext, getResources().getString(R.string.forget_pwd_getwrong));
					break;
				case SEND_SUCCESS:
					// The flag is set before the thread starts so that the loop's first check
					// passes.
					isRunThread = true;
					new Thread(tRunnable).start();
					ToastUtils.showToast(mContext, getResources().getString(R.string.send_suc));
					break;
				case SEND_FREQUENT:
					isRunThread = false;
					isRequest = true;
					ToastUtils.showToast(mContext, getResources().getString(R.string.send_frequent));
					break;
				case GET_CODE_FAILURE:
					isRunThread = false;
					isRequest = true;
					ToastUtils.showToast(mContext, getString(R.string.get_code_failure ));

					break;
				default:
					isRequest = true;
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					String json = bundle.getString("json");
					ToastUtils.showRequestLog(mContext, code, json);
					break;
			}
		}
	};

	/**
	 * Differs from TIME_HINT_WHAT and from the 1000–1006 codes, so rHandler can tell the messages
	 * apart.
	 */
	public static final int TIME_FINISH = -2000;
	private final static int TIME_HINT_WHAT = 200;
	/**
	 * Seconds elapsed in the current countdown; written by the countdown thread and read by
	 * rHandler.
	 */
	private int cTime = 0;
	boolean isRunThread = false;
	private Runnable tRunnable = new Runnable() {

		@Override
		public void run() {
			// The flag is checked once per tick, so clearing it ends the loop after at most one
			// more sleep and tick message. TIME_FINISH is posted whenever the loop exits.
			while (isRunThread) {
				cTime++;
				try {
					Thread.sleep(1000L);
				} catch (Exception e) {
				}
				rHandler.sendEmptyMessage(TIME_HINT_WHAT);
			}
			rHandler.sendEmptyMessage(TIME_FINISH);
		}
	};

	private void setBackData(){
		Intent intent = new Intent();
		intent.putExtra("bindPhone", phoneNumber);
		//当用户成功进行绑定手机后，返回的绑定号码
		setResult(-1, intent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets a running countdown loop end instead of ticking on after the screen is gone.
		isRunThread = false;
	}
}
