/*
 * onClick checks the fields, shows a progress dialog and posts the login form. A 200 answer whose
 * JSON has userid and authkey leads to loginSuccess. Every other outcome dismisses the dialog and
 * shows an error in login_error_tv. loginSuccess stores the account, password and session key,
 * then opens the home screen and closes this one.
 */
package vstc.BAYI.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.BAYI.client.R;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.LanguageUtil;
import vstc.BAYI.utilss.LogTools;

/**
 * Login screen: account and password, signed in against the cloud API. On success the account is
 * kept for the next automatic login (LoginData, the session key in LoginTokenDB) and the home opens
 * with the session key in hand (login_isauto 0), so it fetches the account's device list at once.
 */
public class BLoginByVstarcamActivity extends Activity implements View.OnClickListener {

	private EditText login_account_et, login_pwd_et;
	private TextView login_error_tv;
	private Button login_btn;
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		login_account_et = (EditText) findViewById(R.id.login_account_et);
		login_pwd_et = (EditText) findViewById(R.id.login_pwd_et);
		login_error_tv = (TextView) findViewById(R.id.login_error_tv);
		login_btn = (Button) findViewById(R.id.login_btn);
		// Prefills the account name saved by an earlier login.
		login_account_et.setText(LoginData.getUserInfoPwdShare(this, "username"));
		login_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The account is trimmed but the password is sent exactly as typed, spaces included.
		final String account = login_account_et.getText().toString().trim();
		final String pwd = login_pwd_et.getText().toString();
		if (account.length() == 0) {
			showError(getString(R.string.c1_login_account_empty));
			return;
		}
		if (pwd.length() == 0) {
			showError(getString(R.string.c1_login_pwd_empty));
			return;
		}
		login_error_tv.setVisibility(View.GONE);
		// The dialog is created on each valid click and dismissed in both callback paths.
		progressDialog = CustomProgressDialog.createDialog(this, 0, null);
		progressDialog.show();
		String params = ParamsForm.getLoginParams(account, pwd, LoginData.getDeviceUUID(this), LanguageUtil.getCurrent());
		// The form carries the device UUID and the current language with the credentials.
		OkHttpHelper.getInstance().post("https://api.vendor.example/login", params, new BaseCallback() {
			@Override
			public void onFailure(Request request, Exception e) {
				// Network or transport failure, as opposed to a server reply with an error code.
				progressDialog.dismiss();
				showError(getString(R.string.net_connetcion_falie));
			}

			@Override
			public void onResponse(int code, String json) {
				progressDialog.dismiss();
				LogTools.d("api", "login code:" + code);
				// Any non-200 code is shown as a failed login.
				if (code != 200) {
					showError(getString(R.string.c1_login_failed));
					return;
				}
				try {
					JSONObject object = new JSONObject(json);
					// getString throws when userid or authkey is missing, and that is shown as a
					// failed login too.
					loginSuccess(account, pwd, object.getString("userid"), object.getString("authkey"));
				} catch (Exception e) {
					showError(getString(R.string.c1_login_failed));
				}
			}
		});
	}

	private void showError(String error) {
		login_error_tv.setText(error);
		login_error_tv.setVisibility(View.VISIBLE);
	}

	private void loginSuccess(String account, String pwd, String userid, String authkey) {
		MySharedPreferenceUtil.putString(this, "accountname", account);
		MySharedPreferenceUtil.putString(this, "userid", userid);
		// Saved so the next start can sign in automatically.
		LoginData.saveLogin(this, account, pwd);
		LoginData.LOGIN_SUCESS_AUTHKEY_NEW = authkey;
		LoginData.LOGIN_SUCESS_USERNAME = account;
		LoginTokenDB loginDB = new LoginTokenDB(getApplicationContext());
		loginDB.open();
		// A stored token of "0" is taken to mean no row exists yet for this account, so one is
		// inserted; otherwise the existing row is updated.
		if (loginDB.getLastLoginToken("vstarcam", account).equals("0")) {
			loginDB.saveFristLoginToken("vstarcam", account, authkey);
		} else {
			loginDB.updateLastLoginToken("vstarcam", account, authkey);
		}
		loginDB.close();

		Intent intent = new Intent(this, IHomeMainActivity.class);
		// Forwards the flag set when the app was opened from a notification, so home can open the
		// message view.
		if (getIntent().getBooleanExtra("openMsg", false)) {
			intent.putExtra("openMsg", true);
		}
		intent.putExtra("isThirdLogin", 0);
		// 0 marks a manual login with a fresh session key, so home fetches the account's devices
		// at once.
		intent.putExtra("login_isauto", 0);
		intent.putExtra("accname", account);
		intent.putExtra("accpwd", pwd);
		startActivity(intent);
		finish();
	}
}
