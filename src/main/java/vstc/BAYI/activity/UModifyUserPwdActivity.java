/*
 * Lets a signed-in user change the account password, then signs them out. On create it reads the
 * saved account name and password, the user id and the last login token. The done button checks
 * the typed passwords against these values and posts the change only when every check passes.
 * requestCallback turns the server reply into messages for rHandler. rHandler shows a toast, and
 * on success it starts a background thread that waits and then calls exitLogin, which wipes the
 * saved login state and opens the login screen.
 */
package vstc.BAYI.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import elle.home.database.OneDev;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.BAYI.BaseApplication;
import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.ForcedLogoutDialog;

public class UModifyUserPwdActivity extends GlobalActivity implements View.OnClickListener {

    private static final String TAG = "UModifyUserPwdActivity";
    private RelativeLayout amup_back_relative;
    private EditText amup_oldpwd_et;
    private EditText amup_newpwd_et;
    private EditText amup_repwd_et;
    private LinearLayout amup_done_linear;


    private Context mContext;
    private String accountName;
    /**
     * Saved password read in initValues. It is the value the typed old password must equal, and it
     * is also the old password sent to the server.
     */
    private String accountPwd;
    private LoginTokenDB loginDB;
    private String userid;
    /**
     * Last login token for the saved account name. It is read once from LoginTokenDB in initValues
     * and sent with the change request.
     */
    private String authkey;
    /**
     * Trimmed new password, set by the done click before modifyAccountPwd reads it.
     */
    private String newPwd;

    /**
     * Message codes for rHandler. Messages built in requestCallback's default branch carry what 0,
     * which matches neither code, so they fall to the handler's default branch.
     */
    private final int MODIFY_ACCOUNTPWD_FAILURE = 1000;
    private final int MODIFY_ACCOUNTPWD_SUCCESS = 1001;

    /**
     * Maps the server reply to UI work. A 200 becomes the success message, a 401 shows the
     * forced-logout dialog from the client_name and last_time fields, and any other code is
     * forwarded with its code and body for display.
     */
    private BaseCallback requestCallback = new BaseCallback() {

        @Override
        public void onFailure(Request request, Exception e) {
            LogTools.d("api", "修改帐号密码 -- onFailure");
            // A failed request has no HTTP code, so it only gets the generic failure toast.
            rHandler.sendEmptyMessage(MODIFY_ACCOUNTPWD_FAILURE);
        }

        @Override
        public void onResponse(int code, String json) {
            LogTools.d("api", "修改帐号密码 -- code:" + code + ",json:" + json);
            switch (code) {
                case 200:
                    rHandler.sendEmptyMessage(MODIFY_ACCOUNTPWD_SUCCESS);
                    break;
                case 401:
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String clientName = jsonObject.getString("client_name");
                        String lastTime = jsonObject.getString("last_time");

                        new ForcedLogoutDialog(mContext).showDialog(lastTime, clientName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // obtainMessage leaves what at 0, so rHandler routes this message to its
                    // default branch, which reads code and json back from the bundle.
                    Message message = rHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", code);
                    bundle.putString("json", json);
                    message.setData(bundle);
                    message.sendToTarget();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_userpwd);

        // Registers this page with BaseApplication, whose exit is later called from exitLogin.
        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        // initValues uses the fields that initViews finds, so this order is required.
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        amup_back_relative = (RelativeLayout) findViewById(R.id.amup_back_relative);
        amup_oldpwd_et = (EditText) findViewById(R.id.amup_oldpwd_et);
        amup_newpwd_et = (EditText) findViewById(R.id.amup_newpwd_et);
        amup_repwd_et = (EditText) findViewById(R.id.amup_repwd_et);
        amup_done_linear = (LinearLayout) findViewById(R.id.amup_done_linear);
    }

    private void initValues() {
        accountName = LoginData.getUserInfoPwdShare(mContext, "username");
        accountPwd = LoginData.getUserInfoPwdShare(mContext, "userpwd");
        LogTools.d("api", "帐号:" + accountName);

        // All three password fields show their text masked.
        amup_oldpwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        amup_newpwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());

        amup_repwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());

        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        loginDB = new LoginTokenDB(getApplicationContext());
        // The token table is opened for this single read and closed right after.
        loginDB.open();
        authkey = loginDB.getLastLoginToken("vstarcam", MySharedPreferenceUtil.getString(mContext, "accountname", ""));
        loginDB.close();
    }


    private void initListener() {
        amup_back_relative.setOnClickListener(this);
        amup_done_linear.setOnClickListener(this);
    }

    /**
     * Built without a Looper argument, so it is tied to the thread that creates the activity. It
     * overrides dispatchMessage, so every message is handled here directly.
     */
    @SuppressLint("HandlerLeak")
    protected Handler rHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MODIFY_ACCOUNTPWD_FAILURE:
                    ToastUtils.showToast(mContext, getString(R.string.edit_userpwd_fail));
                    break;
                case MODIFY_ACCOUNTPWD_SUCCESS:
                    ToastUtils.showToast(mContext, getString(R.string.edit_userpwd_success));

                    // The sleep runs on a new thread so the UI is not blocked. It keeps the
                    // success toast on screen for about 1.5 seconds before the account is signed
                    // out.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            exitLogin();
                        }
                    }).start();
                    break;
                default:
                    // Reached by the messages built in requestCallback's default branch. It shows
                    // the HTTP code and body.
                    Bundle bundle = msg.getData();
                    int code = bundle.getInt("code");
                    String json = bundle.getString("json");
                    ToastUtils.showRequestLog(mContext, code, json);
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.amup_back_relative:
                finish();
                break;
            case R.id.amup_done_linear:
                // The new password and its repeat are trimmed, but the old password is compared
                // untrimmed. A stray space therefore makes the old password count as wrong.
                newPwd = amup_newpwd_et.getText().toString().trim();

                // Checks run in order: the old password matches the saved one, the two new entries
                // match, then the pattern check, then the short-length check. The first failure
                // shows its toast and returns, so the request is sent only when all four pass.
                String oldPwd = amup_oldpwd_et.getText().toString();
                if (!StringUtils.isEquals(oldPwd, accountPwd)) {
                    ToastUtils.showToast(mContext, getString(R.string.edit_userinfo_oldpwd_wrong));
                    return;
                }
                if (!StringUtils.isEquals(newPwd, amup_repwd_et.getText().toString().trim())) {
                    ToastUtils.showToast(mContext, getString(R.string.wrong_twopwd));
                    return;
                } else {
                    if (!StringUtils.isCheckPattern(newPwd)) {
                        ToastUtils.showToast(mContext, getString(R.string.wrong_pattern));
                        return;
                    }
                    if (!StringUtils.isMatchShortLength(newPwd)) {
                        ToastUtils.showToast(mContext, getString(R.string.shortpwd));
                        return;
                    }
                }
                modifyAccountPwd();
                break;
        }
    }

    private void modifyAccountPwd() {
        // Sends the saved password as the old one rather than the typed text. The two are equal
        // here because onClick has already compared them.
        String params = ParamsForm.getModifyUserPwdParams(userid, authkey, accountPwd, newPwd);

        OkHttpHelper.getInstance().post("https://api.camera-cloud.example/user/update/password", params, requestCallback);
    }

    private void exitLogin() {
        // Deletes every record OneDev keeps in the local database before the saved login data is
        // cleared.
        new OneDev().delFromDatabaseAll(mContext);
        // The login-screen intent is built first but started only after all saved login data has
        // been cleared.
        Intent intent = new Intent(UModifyUserPwdActivity.this, BLoginByVstarcam.class);
        clearLocationUserinfo();
        saveLoginType("");
        clearLoginInfo();
        startActivity(intent);
        // BaseApplication.exit and finish run after startActivity, so the login screen has already
        // been requested when this page closes.
        BaseApplication.getInstance().exit();
        finish();
    }


    /**
     * Writes null to the saved account strings and false to the account flags, leaving the keys in
     * place.
     */
    public void clearLocationUserinfo() {
        MySharedPreferenceUtil.putString(mContext, "accountname", null);
        MySharedPreferenceUtil.putString(mContext, "linkname", null);
        MySharedPreferenceUtil.putString(mContext, "account", null);
        MySharedPreferenceUtil.putString(mContext, "phonebound", null);
        MySharedPreferenceUtil.putString(mContext, "mailbound", null);
        MySharedPreferenceUtil.putBoolean(mContext, "changeuser", false);
        MySharedPreferenceUtil.putBoolean(mContext, "thridQQ", false);
        MySharedPreferenceUtil.putBoolean(mContext, "thridSINA", false);
    }

    //保存登录方式到本地
    private void saveLoginType(String loginType) {
        // commit writes synchronously, so the empty login type is stored before the next clearing
        // step runs.
        getSharedPreferences("login_type", MODE_PRIVATE).edit()
                .putString("login_type", loginType).commit();
        Log.i("info", "自动登录保存" + loginType);
    }

    private void clearLoginInfo() {
        // Empties the sinaInfo and qq_username stores entirely, but in userinfo only blanks
        // userpwd.
        getSharedPreferences("sinaInfo", MODE_PRIVATE).edit().clear().commit();
        getSharedPreferences("qq_username", MODE_PRIVATE).edit().clear().commit();
        getSharedPreferences("userinfo", MODE_PRIVATE).edit().putString("userpwd", "").commit();
    }
}
