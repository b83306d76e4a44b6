/*
 * Edits the user's nickname, limits it to 24 bytes when encoded as GBK, and saves it to the
 * server. The current name arrives in the userinfo extra, and a TextWatcher keeps the byte counter
 * up to date and trims input that goes over the limit. Pressing done validates the text and, if it
 * differs from the old name, runs doModifyNickname on a new thread. Its callback reports through
 * rHandler; on success the new name is returned to the caller and the screen closes.
 */
package vstc.BAYI.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.UserInfo;
import vstc.BAYI.widgets.ForcedLogoutDialog;

/**
 * 修改昵称
 */
public class UModifyNameActivity extends GlobalActivity implements View.OnClickListener {

	private static final String TAG = "UModifyNameActivity";
	private Context mContext;
	private UserInfo userInfo;
	//返回
	private RelativeLayout amn_back_relative;
	//标题
	private TextView amu_title_tv;
	//完成
	private TextView amn_done_tv;
	//昵称编辑框
	private EditText amn_name_et;
	//清除图片
	private ImageView amn_clear_iv;
	//统计字节数
	private TextView amn_count_tv;
	//旧昵称值
	private String oldName;
	//昵称最大字节数（GBK）
	private int MAXNUM = 24;
	//新昵称
	private String newName;
	//用户id
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_name);
		mContext = this;
		initViews();
		initValues();
		initListener();
	}
	private void initViews(){
		amn_back_relative = (RelativeLayout) findViewById(R.id.amn_back_relative);
		amu_title_tv = (TextView) findViewById(R.id.amu_title_tv);
		amn_done_tv = (TextView) findViewById(R.id.amn_done_tv);
		amn_name_et = (EditText) findViewById(R.id.amn_name_et);
		amn_clear_iv = (ImageView) findViewById(R.id.amn_clear_iv);
		amn_count_tv = (TextView) findViewById(R.id.amn_count_tv);

	}

	private void initValues(){
		Intent intent = getIntent();
		// The extra must be present, because getName is called on it directly.
		userInfo = (UserInfo) intent.getSerializableExtra("userinfo");
		oldName = userInfo.getName();
		Log.d("api", "传递过来的昵称 -- oldName:" + oldName);
		if(oldName != null){
			amn_name_et.setText(oldName);
			amu_title_tv.setText(R.string.userset_edit_name);
			try {
				// Uses the literal 24, which has to match MAXNUM used by the watcher.
				amn_count_tv.setText(userInfo.getName().getBytes("GBK").length + "/" + 24);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		amn_name_et.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Counts bytes, not characters: "ab" followed by two Chinese characters shows
					// 6/24.
					amn_count_tv.setText(s.toString().getBytes("GBK").length + "/" + MAXNUM);
					selectionStart = amn_name_et.getSelectionStart();
					selectionEnd = amn_name_et.getSelectionEnd();
					// Deleting from s and calling setText both re-enter this listener, so pasted
					// text far over the limit loses one character per pass until it fits.
					if (s.toString().getBytes("GBK").length > MAXNUM) {
						// Removes the single character before the cursor, which is the one just
						// typed, or the last character when the cursor is at the start.
						if (selectionStart > 0) {
							s.delete(selectionStart - 1, selectionEnd);
						} else {
							s.delete(s.length() - 1, s.length());
						}
						// Saves the cursor before setText resets it; the min keeps it inside the
						// shortened text.
						int tempSelection = selectionStart;
						amn_name_et.setText(s);
						amn_name_et.setSelection(Math.min(tempSelection, amn_name_et.length()));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * 添加事件监听
	 */
	private void initListener(){
		amn_back_relative.setOnClickListener(this);
		amn_done_tv.setOnClickListener(this);
		amn_clear_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.amn_back_relative:
				finish();
				break;
			case R.id.amn_done_tv:
				// Not trimmed, so spaces count toward the name and its byte total.
				newName = amn_name_et.getText().toString();
				//昵称不能为空
				if(StringUtils.isEmpty(newName)){
					ToastUtils.showToast(mContext, getString(R.string.nickname_not_empty));
					return;
				}
				if(StringUtils.isSpecialChar(newName)){
					ToastUtils.showToast(mContext, getString(R.string.special_characters));
					return;
				}
				//判断新、旧昵称是否相等
				if(StringUtils.isEquals(oldName, newName)){
					// An unchanged name closes the screen with no request and no result.
					finish();
				}else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							doModifyNickname();
						}
					}).start();
				}
				break;
			case R.id.amn_clear_iv:
				amn_name_et.setText("");
				break;
		}
	}

	private void doModifyNickname() {
		// The user id is read from preferences at send time, while the auth key comes from a
		// static login field.
		userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
		String rParams = ParamsForm.getModifyNicknameParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, newName);
		OkHttpHelper.getInstance().post("https://api.vendor.example/user/update/realname", rParams, new BaseCallback() {
			@Override
			public void onFailure(Request request, Exception e) {
				Log.d("api", "修改昵称 -- onFailure");
				rHandler.sendEmptyMessage(MODIFY_NICKNAME_FAILURE);
			}

			@Override
			public void onResponse(int code, String json) {
				Log.d("api", "修改昵称 :" + "--code:" + code + ",json:" + json);
				switch (code){
					case 200:
						rHandler.sendEmptyMessage(MODIFY_NICKNAME_SUCCESS);
						break;
					case 401:
						// 401 means a forced logout. The dialog is built from client_name and
						// last_time, and nothing is posted to rHandler.
						try {
							JSONObject object = new JSONObject(json);
							String client_name = object.getString("client_name");
							String last_time = object.getString("last_time");
							LogTools.d("api","被迫下线：client_name："+client_name+",last_time:"+last_time);
							new ForcedLogoutDialog(mContext).showDialog(last_time,client_name);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						// what stays 0, so rHandler's default branch shows the status code and
						// body.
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


	private final int MODIFY_NICKNAME_FAILURE = 1000;
	private final int MODIFY_NICKNAME_SUCCESS = 1001;
	/**
	 * Built on the main thread with the activity, so the toasts, setBackData and finish run there
	 * whatever thread the callback used.
	 */
	protected Handler rHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case MODIFY_NICKNAME_FAILURE:
					ToastUtils.showToast(mContext, getString(R.string.userset_edit_fail));
					break;
				case MODIFY_NICKNAME_SUCCESS:
					ToastUtils.showToast(mContext, getString(R.string.userset_edit_success));
					setBackData();
					finish();
					break;
				default:
					Bundle bundle = msg.getData();
					int code = bundle.getInt("code");
					String json = bundle.getString("json");
					ToastUtils.showRequestLog(mContext, code, json);
					break;
			}
		}
	};

	/**
	 * 把新输入的昵称返回出去
	 */
	private void setBackData(){
		Intent intent = new Intent();
		intent.putExtra("name", newName);
		// -1 is Activity.RESULT_OK; the caller reads the saved nickname from the name extra.
		setResult(-1, intent);
	}
}
