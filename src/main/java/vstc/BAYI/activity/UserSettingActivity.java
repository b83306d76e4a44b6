/*
 * Drives the account settings screen: it loads the user id, account name and stored login token,
 * asks the server for the profile, and renders nickname, avatar, masked phone and email, and the
 * QQ and Weibo binding state. Most network callbacks post a message, either a named what code or a
 * code and json bundle, that rHandler decodes to update widgets and preferences. An avatar change
 * chains through onActivityResult: camera (request 1) or gallery (request 2), then the system crop
 * (request 3), then an upload token request and a Qiniu UploadManager put of the cropped file. QQ
 * and Weibo binding first authorize with the platform SDK, then post the returned id and token to
 * the server. Logout runs on a worker thread and, on success, clears local device records and
 * preferences, signs out and stops push.
 */
package vstc.BAYI.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.MultiFormatReader;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;

import java.io.File;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.BAYI.BaseApplication;
import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.content.Custom;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.EncryptionUtils;
import vstc.BAYI.utils.FileUtils;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.NetUtils;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.LanguageUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.MyChangeLogIconInterface;
import vstc.BAYI.utilss.UserInfo;
import vstc.BAYI.widgets.CircleImageView;
import vstc.BAYI.widgets.common.ExitLoginDialog;
import vstc.BAYI.widgets.ForcedLogoutDialog;
import vstc.BAYI.widgets.SwitchOperateDialog;

/**
 *用户设置主界面
 */
public class UserSettingActivity extends GlobalActivity implements View.OnClickListener ,CustomProgressDialog.OnTimeOutListener {

    /**
     * Set to this in onCreate and used as the Context for preferences, dialogs and cache file
     * paths throughout; it is null until onCreate runs.
     */
    private Context mContext;
    private static final String TAG = "UserSettingActivity";
    /**
     * Both are read from shared preferences in initValues. accountName also keys the login token
     * lookup and the local avatar cache file, while userid goes into the parameters of every
     * request.
     */
    private String accountName, userid;
    private LoginTokenDB loginDB;
    /**
     * Loaded once from LoginTokenDB in initValues and sent with the profile, bind, avatar token
     * and logout requests; it is not reloaded while this screen stays alive.
     */
    private String authkey;
    private List<OneDev> oneDevs;
    private DevLocationInfo locatInfo;
    /**
     * Created afresh on every tap of the QQ row; onActivityResult forwards results to it only once
     * it is non-null.
     */
    private Tencent mTencent;
    /**
     * Filled by AuthDialogListener.onComplete from the Weibo authorization bundle, together with
     * sinauid and token; sinauid and token are then sent to the server by doSinaBind.
     */
    private String webExpires_in;
    private String sinauid;
    private String token;
    /**QQ登录返回的信息*/
    private String qqOpenId, qqAccessToken, qqExpiresIn;
    /**腾讯QQ的图像以及新浪微博的图像*/
    private String qqImageUrl, sinaImageUrl, normalImageUrl;
    /**登录方式*/
    private String loginType;
    private MultiFormatReader multiFormatReader;
    private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
    /**
     * Stays null until the profile request returns 200. The avatar, nickname, phone, mail, QQ and
     * Weibo taps all check it, so those taps do nothing before the profile arrives.
     */
    private UserInfo userInfo = null;
    /** 从照相机获取图片 **/
    private Dialog touXiangDialog;
    /**
     * Bitmap slot for an avatar photo; the crop flow below writes to a file instead.
     */
    private Bitmap photo = null;
    /**
     * Created lazily by startProgressDialog and reset to null by stopProgressDialog, so each show
     * after a stop builds a new dialog.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Filled from the avatar token response and passed to the single UploadManager.put call for
     * the cropped avatar.
     */
    public String uptoken; // 七牛token
    private static final String REDIRECT_URL = "http://app.vendor.example";// 微博回调
    /**
     * Permission list requested from QQ when onQQClickLogin starts a login.
     */
    private static final String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";
    /**
     * Despite its name, this list is passed as the scope argument of the Weibo AuthInfo built when
     * the Weibo row is tapped.
     */
    public static final String expires_in2 = "email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
    private ProgressDialog progressDialog1;
    /**SSO授权对象*/ 
    private SsoHandler Mssohandler;
    /**SSO授权参数*/
    private AuthInfo mAuthInfo;
    /**
     * Static, so it outlives this activity; it is overwritten on each successful Weibo
     * authorization.
     */
    public static Oauth2AccessToken accToken;

    /**
     * Message codes for rHandler. They must stay distinct from each other and from 0, because
     * messages built with obtainMessage() that carry only a bundle have what 0 and must fall
     * through to the handler's default branch.
     */
    private final int SHOW_USER_INFO = 1000;
    private final int ALREADY_BIND = 1001;
    private final int QQ_BIND_SUCCESS = 1002;
    private final int SINA_BIND_SUCCESS = 1003;
    private final int START_DIALOG = 1004;
    private final int EXIT_LOGIN_FAILURE = 1005;
    private final int EXIT_LOGIN_SUCCESS = 1006;
    private final int STOP_DIALOG = 1007;
    private final int ERROR_RELATIONSHIP=1008;
    private final int BIND_FAILURE=1009;
    private final int UPLOAD_HEADIMAGE_SUCCESS=1010;
    private final int UPLOAD_HEADIMAGE_FAILURE=1011;
    /**控件定义*/
    private RelativeLayout aus_back_relative,aus_touxiang_relative,aus_nickname_right_tv;
    private CircleImageView aus_touxiang_civ;
    private ImageView aus_touxiangbg_iv,aus_phone_bound_status_iv,aus_bind_mail_status_iv,
                        aus_weibo_bind_status_iv,aus_qq_bound_status_iv,aus_weibo_bind_arrow,aus_qq_bound_arrow;
    private TextView aus_accountname_tv,aus_nickname_tv,aus_phone_bind_tv,aus_phone_bound_status_tv,
                        aus_bind_mail_status_tv,aus_bind_mail_tv,aus_qq_bound_status_tv,aus_weibo_bind_status_tv;
    private LinearLayout aus_nickname_linear,aus_phone_bound_linear,aus_mail_bound_linear,aus_qq_bound_linear,
                        aus_weibo_bind_linear,aus_editpwd_linear;
    private Button aus_exitLogin_btn;

    /**
     * The order matters: initViews binds the widgets that initValues writes to, and initValues
     * starts the profile request whose handler also writes to them. initListener then attaches
     * click handling to the same widgets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usersetting);
        BaseApplication.getInstance().addActivity(this);
        mContext = this;

        initViews();
        initValues();
        initListener();
    }
    /**初始化views*/
    private void initViews() {
        // Each lookup casts to the widget class the layout is expected to hold; a mismatch would
        // throw ClassCastException here at creation.
        aus_back_relative=(RelativeLayout)findViewById(R.id.aus_back_relative);//返回
        aus_touxiang_civ=(CircleImageView)findViewById(R.id.aus_touxiang_civ);//头像
        aus_touxiangbg_iv=(ImageView)findViewById(R.id.aus_touxiangbg_iv);//头像背景
        aus_touxiang_relative=(RelativeLayout)findViewById(R.id.aus_touxiang_relative);//头像点击
        aus_nickname_right_tv=(RelativeLayout)findViewById(R.id.aus_nickname_right_tv);//QQ、SINA不显示后面的箭头
        aus_qq_bound_arrow=(ImageView)findViewById(R.id.aus_qq_bound_arrow);
        aus_weibo_bind_arrow=(ImageView)findViewById(R.id.aus_weibo_bind_arrow);
        aus_accountname_tv=(TextView)findViewById(R.id.aus_accountname_tv);//用户名
        aus_nickname_tv=(TextView)findViewById(R.id.aus_nickname_tv);//昵称
        aus_nickname_linear=(LinearLayout)findViewById(R.id.aus_nickname_linear);//设置昵称
        aus_phone_bind_tv=(TextView)findViewById(R.id.aus_phone_bind_tv);//已绑定手机
        aus_phone_bound_status_tv=(TextView)findViewById(R.id.aus_phone_bound_status_tv);//手机绑定状态
        aus_phone_bound_status_iv=(ImageView)findViewById(R.id.aus_phone_bound_status_iv);//手机绑定状态图标
        aus_phone_bound_linear=(LinearLayout)findViewById(R.id.aus_phone_bound_linear);//手机绑定项
        aus_bind_mail_tv=(TextView)findViewById(R.id.aus_bind_mail_tv);//已绑定邮箱
        aus_bind_mail_status_tv=(TextView)findViewById(R.id.aus_bind_mail_status_tv);//邮箱绑定状态
        aus_bind_mail_status_iv=(ImageView)findViewById(R.id.aus_bind_mail_status_iv);//邮箱绑定状态图标
        aus_mail_bound_linear=(LinearLayout)findViewById(R.id.aus_mail_bound_linear);//邮箱绑定项
        aus_qq_bound_status_tv=(TextView)findViewById(R.id.aus_qq_bound_status_tv);//qq绑定状态
        aus_qq_bound_status_iv=(ImageView)findViewById(R.id.aus_qq_bound_status_iv);//qq绑定状态图标
        aus_qq_bound_linear=(LinearLayout)findViewById(R.id.aus_qq_bound_linear);//qq绑定项
        aus_weibo_bind_status_tv=(TextView)findViewById(R.id.aus_weibo_bind_status_tv);
        aus_weibo_bind_status_iv=(ImageView)findViewById(R.id.aus_weibo_bind_status_iv);
        aus_weibo_bind_linear=(LinearLayout)findViewById(R.id.aus_weibo_bind_linear);
        aus_editpwd_linear=(LinearLayout)findViewById(R.id.aus_editpwd_linear);//修改密码
        aus_exitLogin_btn=(Button)findViewById(R.id.aus_exitLogin_btn);//退出按钮
    }
    /**初始化值*/
    private void initValues() {
        // The database is opened and closed around a single lookup, so it is not held open while
        // the screen is shown.
        loginDB = new LoginTokenDB(getApplicationContext());
        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
        LogTools.d("api", "帐号：" + accountName);
        loginDB.open();
        // Looks up the latest stored token for this account under a fixed account type string;
        // open must run before this call and close after it.
        authkey = loginDB.getLastLoginToken("vstarcam", accountName);
        loginDB.close();
        LogTools.d("api", "initValues -- authkey loaded");
        aus_accountname_tv.setText(accountName);
        // The phone and third-party rows are shown only for two oemid values, matched
        // case-insensitively. Every later step in this method only hides or disables rows, so a
        // row hidden here stays hidden.
        if (Custom.oemid.equalsIgnoreCase("vstc") || Custom.oemid.equalsIgnoreCase("oem")) {
            aus_phone_bound_linear.setVisibility(View.VISIBLE);
            aus_qq_bound_linear.setVisibility(View.VISIBLE);
            aus_weibo_bind_linear.setVisibility(View.VISIBLE);
        } else {
            aus_phone_bound_linear.setVisibility(View.GONE);
            aus_qq_bound_linear.setVisibility(View.GONE);
            aus_weibo_bind_linear.setVisibility(View.GONE);
        }
        // Phone binding is also hidden for any non-Chinese UI language, even when the oemid check
        // showed it.
        if (!LanguageUtil.isCN()) {//判断当前语言是否中文
            aus_phone_bound_linear.setVisibility(View.GONE);
        }

        SharedPreferences preferred = getSharedPreferences("login_type", MODE_PRIVATE);
        // login_type is null when it was never stored, and then neither platform row is hidden
        // here. A QQ login hides the Weibo row and a "sina" login hides the QQ row, so only the
        // platform used to log in remains.
        loginType = preferred.getString("login_type", null);
        LogTools.d(TAG, "loginType:"+loginType);
        if (loginType != null) {
            if (loginType.equals("qq")) {
                aus_weibo_bind_linear.setVisibility(View.GONE);
            } else if (loginType.equals("sina")) {
                aus_qq_bound_linear.setVisibility(View.GONE);
            }
        }

        //第三方登录不显示手机、邮箱、密码修改项，禁用第三方局绑定项的点击
        if (MySharedPreferenceUtil.getBoolean(this, "login_mark", false)) {
            aus_phone_bound_linear.setVisibility(View.GONE);
            aus_mail_bound_linear.setVisibility(View.GONE);
            aus_editpwd_linear.setVisibility(View.GONE);

            // Disabled rows keep their click listener, but Android does not deliver clicks to
            // disabled views, so onClick never receives these ids for third-party logins.
            aus_nickname_linear.setEnabled(false);
            aus_touxiang_relative.setEnabled(false);
            aus_qq_bound_linear.setEnabled(false);
            aus_weibo_bind_linear.setEnabled(false);
            aus_qq_bound_arrow.setVisibility(View.INVISIBLE);
            aus_weibo_bind_arrow.setVisibility(View.INVISIBLE);
            aus_nickname_right_tv.setVisibility(View.INVISIBLE);
        }

        //获取用户信息接口
        getUserInfo();
    }
    /**
     * 当 activity 重新恢复交互的时候
     */
    @Override
    protected void onStart() {
        // Runs on every return to this screen, so the avatar is reloaded after the camera,
        // gallery, crop or a child screen finishes.
        super.onStart();
        LogTools.d("hhhhhh", "onStart");
        // The flag is set true by a successful upload and false by a failed one; while it is true,
        // the local cropped file is preferred over any server URL, and nothing loads if that file
        // is missing.
        if (MySharedPreferenceUtil.getBoolean(mContext, "upload_iamgeurl", false)) {// 头像从本地获取
            File uHeadFile = FileUtils.getUserHeadCache(mContext, accountName);
            if (uHeadFile.exists()) {
                loaderImage("file://" + uHeadFile.getAbsolutePath());
                LogTools.d("hhhhhh", "uHeadFile");
            }
        } else {// 服务器获取图片
            // Without the flag, the source depends on loginType: the stored account URL for
            // ordinary login (skipped when empty), or the stored QQ or Weibo URL, which loads even
            // when empty. A null or any other loginType loads nothing here.
            if ("vstarcam".equals(loginType)) {// 普通登录
                normalImageUrl = MySharedPreferenceUtil.getString(mContext, "account_imageurl", "");
                if (!StringUtils.isEmpty(normalImageUrl)) {
                    loaderImage(normalImageUrl);
                    LogTools.d("hhhhhh", "vstarcam == " + normalImageUrl);
                }
            } else if (loginType != null && loginType.equals("qq")) {// QQ登录
                qqImageUrl = MySharedPreferenceUtil.getString(mContext, "qq_imageurl", "");
                loaderImage(qqImageUrl);
                LogTools.d("hhhhhh", "qqImageUrl:" + qqImageUrl);
                LogTools.d("hhhhhh", "qq");
            } else if (loginType != null && loginType.equals("sina")) {
                sinaImageUrl = MySharedPreferenceUtil.getString(mContext, "sina_imageurl", "");
                loaderImage(sinaImageUrl);
                LogTools.d("hhhhhh", "sinaImageUrl:" + sinaImageUrl);
                LogTools.d("hhhhhh", "sina");
            }
        }
    }
    /**
     * Clears both ImageLoader caches before each display, so an image that changed behind the same
     * URL, or a rewritten local file, is fetched again instead of served from cache. Because
     * ImageLoader is a singleton, this drops cached images for the whole app. Exceptions from
     * displayImage are printed and swallowed, leaving the previous avatar shown.
     */
    private void loaderImage(String url) {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiscCache();
        try {
            ImageLoader.getInstance().displayImage(url, aus_touxiang_civ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**获取用户信息*/
    private void getUserInfo() {
        // Sends the userid and token. The callback maps status codes to UI actions: the profile on
        // 200, the forced-logout dialog on 401, a relationship error toast on 500, a
        // confirm-then-sign-out dialog on 601, and the raw request log otherwise.
        String rParams = ParamsForm.getUserInfoParams(authkey, userid);
        LogTools.d("authkey", "获取用户信息");
        LogTools.d("api", "获取用户信息--userid:" + userid);
        okHttpHelper.post("https://api.vendor.example/user/show", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "获取用户信息：onFailure");
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", "获取用户信息--code:" + code + ",json:" + json);
                switch (code) {
                    case 200:
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(json);
                            // optString returns an empty string for a missing field, and on
                            // Android turns a JSON null into the text "null", which is why
                            // SHOW_USER_INFO also rejects "null" for phone and email.
                            userInfo = new UserInfo();
                            userInfo.setName(jsonObject.optString("realname"));
                            userInfo.setPhone(jsonObject.optString("bindtel"));
                            userInfo.setEmail(jsonObject.optString("email"));
                            userInfo.setThird(jsonObject.optString("binding"));
                            userInfo.setHeadPhoto(jsonObject.optString("avatar"));
                            // The third-party account name is kept only for third-party logins;
                            // ordinary logins leave it unset.
                            if (MySharedPreferenceUtil.getBoolean(mContext, "login_mark", false)) {
                                userInfo.setThirdAccount(jsonObject.optString("name"));//第三方账号，name字段
                            }
                            // The parsed profile goes through rHandler so the widget updates run
                            // on the handler's thread, not inside the network callback.
                            Message message = rHandler.obtainMessage();
                            message.obj = userInfo;
                            message.what = SHOW_USER_INFO;
                            message.sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 401:// token过期情况
                        try {
                            JSONObject result2 = new JSONObject(json);
                            // Here client_name is optional and defaults to empty, but last_time is
                            // required: if it is absent, getString throws and the catch skips the
                            // dialog.
                            String clientName = "";
                            if (result2.has("client_name")) {
                                clientName = result2.getString("client_name");
                            }
                            String last_time = result2.getString("last_time");
                            LogTools.d("api", "被迫下线：client_name："+clientName+",last_time:"+last_time);
                            new ForcedLogoutDialog(mContext).showDialog(last_time, clientName);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        break;
                    case 500:
						rHandler.sendEmptyMessage(ERROR_RELATIONSHIP);
                        break;
                    case 601:
                        // The listener runs only if the user confirms; it then deletes every local
                        // device record and signs out.
                        new SwitchOperateDialog(mContext).showDialog(1, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new OneDev().delFromDatabaseAll(mContext);
                                BridgeService.SignOut(mContext, true);
                            }
                        });
                        break;
                    default:
                        // No what is set, so it stays 0 and rHandler's default branch reads the
                        // code and json from the bundle.
                        Message message = rHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putInt("code",code);
                        bundle.putString("json",json);
                        message.setData(bundle);
                        message.sendToTarget();
                        break;
                }
            }
        });
    }
    /**初始化监听事件*/
    private void initListener() {
        aus_back_relative.setOnClickListener(this);// 返回
        aus_touxiang_relative.setOnClickListener(this);// 头像
        aus_nickname_linear.setOnClickListener(this);// 用户昵称
        aus_phone_bound_linear.setOnClickListener(this);// 绑定手机
        aus_mail_bound_linear.setOnClickListener(this);// 绑定邮箱
        aus_qq_bound_linear.setOnClickListener(this);// 绑定QQ
        aus_weibo_bind_linear.setOnClickListener(this);//绑定微博
        aus_editpwd_linear.setOnClickListener(this);// 修改密码
        aus_exitLogin_btn.setOnClickListener(this);// 推出登录
    }
    @Override
    public void onClick(View v) {
        // Each case is keyed by the clicked view's id, so a view must be both listened to in
        // initListener and listed here to react.
        switch (v.getId()) {
            case R.id.aus_back_relative:
                finish();
                break;
            case R.id.aus_touxiang_relative:
                // When reqPermission returns true, the tap ends here without opening the avatar
                // dialog.
                if (reqPermission("custom_camera_mix"))
                    return;
                // The avatar sheet needs both a network connection and a loaded profile; otherwise
                // the tap is ignored without feedback.
                if (NetUtils.isConnect(mContext) && userInfo != null) {
                    touXiangDialog = new TouXiangDialog(mContext, R.style.ResultErrDialog);
                    Window window = touXiangDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    touXiangDialog.show();
                }
                break;
            case R.id.aus_nickname_linear:
                if (userInfo != null) {
                    Intent intent = new Intent(UserSettingActivity.this, UModifyNameActivity.class);
                    intent.putExtra("userinfo", userInfo);
                    // Request code 1002 brings the new nickname back to onActivityResult.
                    startActivityForResult(intent, 1002);
                }
                break;
            case R.id.aus_phone_bound_linear:
                if (userInfo != null) {
                    // An existing phone opens the change screen with the current value, and an
                    // empty one opens the first-time binding screen. Both use request code 1000,
                    // whose result onActivityResult reads from the bindPhone extra.
                    if (!StringUtils.isEmpty(userInfo.getPhone())) {
                        Intent intent1 = new Intent(this, UBindAccountChangeActivity.class);
                        intent1.putExtra("content", userInfo.getPhone());
                        intent1.putExtra("accountname", accountName);
                        intent1.putExtra("type", "phone");
                        startActivityForResult(intent1, 1000);
                    } else {
                        Intent intent1 = new Intent(this, UBindAccountTipActivity.class);
                        intent1.putExtra("type", "phone");
                        startActivityForResult(intent1, 1000);
                    }
                }
                break;
            case R.id.aus_mail_bound_linear:
                if (userInfo != null) {
                    // Same split as the phone row, using request code 1001; onActivityResult has
                    // no case for 1001.
                    if (!StringUtils.isEmpty(userInfo.getEmail())) {
                        Intent intent2 = new Intent(this, UBindAccountChangeActivity.class);
                        intent2.putExtra("content", userInfo.getEmail());
                        intent2.putExtra("accountname", accountName);
                        intent2.putExtra("type", "mail");
                        startActivityForResult(intent2, 1001);
                    } else {
                        Intent intent2 = new Intent(this, UBindAccountTipActivity.class);
                        intent2.putExtra("type", "mail");
                        startActivityForResult(intent2, 1001);
                    }
                }
                break;
            case R.id.aus_qq_bound_linear:
                if (NetUtils.isConnect(mContext) && userInfo != null) {
                    // A new Tencent instance is made per tap. onQQClickLogin then either starts a
                    // QQ login, whose result reaches listener1 through onActivityResult, or logs
                    // out an existing session.
                    mTencent = Tencent.createInstance(Custom.qqAppkey, UserSettingActivity.this);
                    onQQClickLogin();
                }
                break;
            case R.id.aus_weibo_bind_linear:
                if (NetUtils.isConnect(mContext) && userInfo != null) {
                    // The SsoHandler is kept in a field because onActivityResult must hand the
                    // authorization result back to it; AuthDialogListener then receives the token.
                    mAuthInfo=new AuthInfo(this, Custom.sinaKEY, REDIRECT_URL, expires_in2);
                    Mssohandler = new SsoHandler(this, mAuthInfo);
                    Mssohandler.authorize(new AuthDialogListener());
                }
                break;
            case R.id.aus_editpwd_linear:
                Intent intent3 = new Intent(UserSettingActivity.this, UModifyUserPwdActivity.class);
                startActivity(intent3);
                break;
            case R.id.aus_exitLogin_btn:
                // Only the confirm listener starts logout. The worker thread posts START_DIALOG so
                // the spinner is shown on the handler's thread, then calls doExit, whose callback
                // posts the outcome.
                new ExitLoginDialog(mContext).showDialog(1,false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                rHandler.sendEmptyMessage(START_DIALOG);
                                doExit();
                            }
                        }).start();
                    }
                });
                break;
        }
    }
    /**绑定QQ网络请求*/
    private void doQQBind(String openId, String accessToken) {
        // Result mapping: 200 marks QQ bound, 403 reports that the QQ account is already bound
        // elsewhere, 401 needs both client_name and last_time or the dialog is skipped, and
        // network failure or any other code shows the generic bind failure toast.
        LogTools.d("api","绑定QQ -- userid:"+userid+",qqOpenId:"+openId);
        String rParams = ParamsForm.getBindQQParams(userid, authkey, openId, accessToken);
        okHttpHelper.post("https://api.vendor.example/binding/QQ", rParams, new BaseCallback() {

            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api","绑定QQ -- onFailure");
                rHandler.sendEmptyMessage(BIND_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", "绑定QQ -- code:" + code + ",json:" + json);
                switch (code) {
                    case 200:
                        rHandler.sendEmptyMessage(QQ_BIND_SUCCESS);
                        break;
                    case 401:
                        try {
                            JSONObject jresult = new JSONObject(json);
                            String clientName = jresult.getString("client_name");
                            String lastTime = jresult.getString("last_time");
                            new ForcedLogoutDialog(mContext).showDialog(lastTime, clientName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 403:
                        rHandler.sendEmptyMessage(ALREADY_BIND);
                        break;
                    default:
                        rHandler.sendEmptyMessage(BIND_FAILURE);
                        break;
                }
            }
        });
    }
    /**处理Data*/
    IUiListener listener1 = new BaseUiListener() {
        // Receives the QQ login result routed from onActivityResult; it stores the open id and
        // token and sends the bind request straight away.
        @Override
        protected void doComplete(JSONObject values) {
            try {
                qqOpenId = values.getString("openid");
                qqAccessToken = values.getString("access_token");
                String expires_in = values.getString("expires_in");
                // expires_in is in seconds from now and becomes an absolute millisecond time kept
                // as a string. For example, with now = 1,000,000 ms and expires_in "7776000",
                // qqExpiresIn = 1000000 + 7776000 × 1000 = "7777000000".
                qqExpiresIn = (System.currentTimeMillis() + Long.parseLong(expires_in) * 1000) + "";
                doQQBind(qqOpenId, qqAccessToken);// QQ绑定
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * When a QQ session is already valid, this tap only logs out and sends no bind request; the
     * next tap starts a new login.
     */
    public void onQQClickLogin() {
        if (!mTencent.isSessionValid()) {
            mTencent.login(UserSettingActivity.this, SCOPE, listener1);
        } else {
            mTencent.logout(UserSettingActivity.this);
        }
    }
    //** 实现IuiListener接口 */
    private class BaseUiListener implements IUiListener {
        /**
         * Casts the response to JSONObject and hands it to doComplete, which listener1 overrides;
         * errors and cancellation are ignored, so a failed QQ login leaves the screen unchanged.
         */
        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }
        /** 在qq登录成功的回调 */
        protected void doComplete(JSONObject values) {
            LogTools.e("doComplete11111:" + values.toString());
        }
        @Override
        public void onError(UiError e) {
        }
        @Override
        public void onCancel() {
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ登录及接口调用的回调
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener1);
        }
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
        if(Mssohandler!=null){//SSO授权回调，重要：发起SSO登陆的Activity必须重写onActivityResult： 使用SSO登陆授权必须重写onActivityResult
            Mssohandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // The cases below run only on RESULT_OK, so cancelling the camera, gallery, crop or a
        // child screen changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The camera wrote its photo straight into this cache file (see cameraSwitch),
                    // so the crop reads from and writes back to the same file.
                    File file= FileUtils.getUserHeadCache(mContext,accountName);
                    Uri uri1=Uri.fromFile(file);
                    startPhotoZoom(uri1,uri1);
                    break;
                case 2:
                    // The gallery returns a content URI in data; the crop copies from it into the
                    // cache file, and a null data skips the crop.
                    File file2 = FileUtils.getUserHeadCache(mContext, accountName);
                    Uri uri2 = Uri.fromFile(file2);
                    if (data!=null)
                    startPhotoZoom(data.getData(),uri2);
                    break;
                case 3:
                    // 【上传头像】
                    startProgressDialog();
                    // The token request runs on a new thread. On 200, the cached crop is scaled
                    // and put under the key MD5(userid) + ".jpg", so every upload by one user uses
                    // the same key. Network failure, a non-200 code or an unsuccessful upload
                    // posts UPLOAD_HEADIMAGE_FAILURE, which closes the spinner started above.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String params = ParamsForm.getUploadHeadPhotoParams(userid, authkey);
                            LogTools.d("api", "上传头像");
                            okHttpHelper.post("https://api.vendor.example/avatar/token", params, new BaseCallback() {
                                @Override
                                public void onFailure(Request request, Exception e) {
                                    LogTools.d("api", "上传头像--onFailure");
                                    rHandler.sendEmptyMessage(UPLOAD_HEADIMAGE_FAILURE);
                                }
                                @Override
                                public void onResponse(int code, String json) {
                                    LogTools.d("api", "上传头像-- code:" + code + ",json:" + json);
                                    JSONObject object;
                                    switch (code) {
                                        case 200:
                                            try {
                                                object = new JSONObject(json);
                                                uptoken = object.getString("token");
                                                String key = EncryptionUtils.MD5(userid) + ".jpg";
                                                // FileUtils.scal receives the URI of the cropped
                                                // cache file, and the File it returns is what gets
                                                // uploaded.
                                                File uHeadFile = FileUtils.scal(Uri.fromFile(FileUtils.getUserHeadCache(mContext, accountName)));
                                                UploadManager uploadManager = new UploadManager();
                                                uploadManager.put(uHeadFile, key, uptoken, new UpCompletionHandler() {
                                                    @Override
                                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                                        LogTools.d("api", "qiniu -- code:" + info.statusCode + ",info.String:" + info.toString() + ",key:" + key);
                                                        if (info.isOK()) {
                                                            rHandler.sendEmptyMessage(UPLOAD_HEADIMAGE_SUCCESS);
                                                        } else {
                                                            rHandler.sendEmptyMessage(UPLOAD_HEADIMAGE_FAILURE);
                                                        }
                                                    }
                                                }, null);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        default:
                                            rHandler.sendEmptyMessage(UPLOAD_HEADIMAGE_FAILURE);
                                            break;
                                    }
                                }
                            });
                        }
                    }).start();
                    break;
                case 1000:// 绑定手机
                    // The phone is stored, masked with StringUtils.hintPhone and the row marked
                    // bound, all without a new profile request.
                    String phone = data.getStringExtra("bindPhone");
                    MySharedPreferenceUtil.putString(this, "phonebound", phone);
                    userInfo.setPhone(phone);
                    aus_phone_bind_tv.setText(StringUtils.hintPhone(phone));
                    aus_phone_bound_status_tv.setText(R.string.already_bind);
                    aus_phone_bound_status_iv.setImageResource(R.drawable.set_yesbind);
                    break;
                case 1002:// 用户昵称设置
                    // The nickname updates the view, userInfo and the linkname preference; the
                    // static logIconInterface, when a listener has been registered, is told to
                    // refresh.
                    String name = data.getStringExtra("name");
                    aus_nickname_tv.setText(name);
                    userInfo.setName(name);
                    MySharedPreferenceUtil.putString(this,"linkname",name);
                    if (logIconInterface != null) {// 设置成功，通知左侧栏更改昵称
                        logIconInterface.changeLog();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**头像图片裁剪功能*/
    public void startPhotoZoom(Uri uri, Uri outUri) {
        // Asks the system crop activity for a square (1:1) image scaled to 170 × 170 JPEG and
        // written to outUri rather than returned in the intent, since return-data is false. The
        // result comes back as request code 3, which starts the upload; uri and outUri may be the
        // same file, as for camera photos.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");// 设置裁剪 
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale",true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputX",170);
        intent.putExtra("outputY",170);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  //设置图片输出格式
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        startActivityForResult(intent, 3);
    }
    /**
     * Follows doQQBind's shape for the Weibo binding endpoint, sending the Weibo uid as the open
     * id and building its parameters with getBindQQParams. Unlike doQQBind, unexpected codes go to
     * rHandler's default branch with code and json rather than to the generic failure toast.
     */
    private void doSinaBind(String openId, String accessToken) {
        LogTools.d("api","绑定SINA -- userid:"+userid+",openId:"+openId);
        String rParams = ParamsForm.getBindQQParams(userid, authkey, openId, accessToken);
        okHttpHelper.post("https://api.vendor.example/binding/SINA", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api","绑定SINA -- onFailure");
                rHandler.sendEmptyMessage(BIND_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", "绑定SINA -- code:" + code + ",json:" + json);
                switch (code) {
                    case 200:
                        rHandler.sendEmptyMessage(SINA_BIND_SUCCESS);
                        break;
                    case 401:
                        try {
                            JSONObject jresult = new JSONObject(json);
                            String clientName = jresult.getString("client_name");
                            String lastTime = jresult.getString("last_time");
                            new ForcedLogoutDialog(mContext).showDialog(lastTime, clientName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 403:
                        rHandler.sendEmptyMessage(ALREADY_BIND);
                        break;
                    default:
                        // what stays 0, so rHandler shows the request log for this code and body.
                        Message message = rHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putInt("code",code);
                        bundle.putString("json",json);
                        message.setData(bundle);
                        message.sendToTarget();
                        break;
                }
            }
        });

    }
    /** 相机获取图片弹出框 */
    public class TouXiangDialog extends Dialog {
        /**
         * Bottom sheet offering camera, gallery and cancel; each button gets its own
         * MyOnclickListener, which dismisses the activity's touXiangDialog field.
         */
        private Context ctxt = null;

        public TouXiangDialog(Context context, int theme) {
            super(context, theme);
            ctxt = context;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.userinfo_set_pop);
            Button camera = (Button) findViewById(R.id.btn_user_pop_camera1);
            Button gre = (Button) findViewById(R.id.btn_user_pop_gre1);
            Button cancel = (Button) findViewById(R.id.btn_cancel1);
            // Window animations are set after setContentView, while the dialog is being created.
            getWindow().setWindowAnimations(R.style.AnimationPreview);
            camera.setOnClickListener(new MyOnclickListener());
            gre.setOnClickListener(new MyOnclickListener());
            cancel.setOnClickListener(new MyOnclickListener());
        }
    }
    /** 相机获取对话框监听事件 */
    class MyOnclickListener implements View.OnClickListener {
        /**
         * Every button dismisses touXiangDialog first, so that field must hold the dialog
         * currently shown; camera and gallery then continue through cameraSwitch.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_user_pop_camera1:// 相机
                    touXiangDialog.dismiss();
                    cameraSwitch(true);
                    break;
                case R.id.btn_user_pop_gre1:// 相册
                    touXiangDialog.dismiss();
                    cameraSwitch(false);
                    break;
                case R.id.btn_cancel1:// 取消
                    touXiangDialog.dismiss();
                    break;
            }
        }
    }
    /**
     * Deletes the cached avatar first, so the camera writes the new photo to a fresh file at that
     * path (request 1). The gallery pick returns a URI instead (request 2); both continue in
     * onActivityResult.
     */
    protected void cameraSwitch(boolean camera) {
        File uHeadFile = FileUtils.getUserHeadCache(mContext, accountName);
        uHeadFile.delete();
        if (camera) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(uHeadFile));
            startActivityForResult(intent, 1);
        } else {
            Intent localIntent = new Intent("android.intent.action.PICK", null);
            localIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(localIntent, 2);
        }
    }
    /**
     * The progress dialog's timeout callback takes no action here.
     */
    @Override
    public void onTimeOut(Dialog dialog) {
    }
    /**
     * Reuses the existing dialog when one is shown and only creates one after a stop.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this, 0, this);
        }
        progressDialog.show();
    }
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * Created on the main thread as the activity is constructed, so its messages run there; the
     * profile, binding, upload and logout results update views in this handler.
     */
    Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALREADY_BIND:// 已经有帐号绑定
                    ToastUtils.showToast(mContext, R.string.userset_boundother_account);
                    break;
                case QQ_BIND_SUCCESS:
                    // thridQQ records locally that QQ is bound. The row is disabled against a
                    // second bind and the Weibo row is hidden, so only one bound platform is
                    // shown.
                    MySharedPreferenceUtil.putBoolean(mContext, "thridQQ", true);
                    aus_qq_bound_status_tv.setText(R.string.already_bind);
                    aus_qq_bound_status_iv.setImageResource(R.drawable.set_yesbind);
                    aus_qq_bound_linear.setEnabled(false);
                    if (aus_weibo_bind_linear.getVisibility() == View.VISIBLE) {// 绑定QQ，微博项隐藏，恢复绑定微博项，本地存储哪个绑定了
                        aus_weibo_bind_linear.setVisibility(View.GONE);
                    }
                    break;
                case SINA_BIND_SUCCESS:
                    // The Weibo counterpart of QQ_BIND_SUCCESS: it stores thridSINA, disables the
                    // Weibo row and hides the QQ row.
                    MySharedPreferenceUtil.putBoolean(mContext, "thridSINA", true);
                    aus_weibo_bind_status_tv.setText(R.string.already_bind);
                    aus_weibo_bind_status_iv.setImageResource(R.drawable.set_yesbind);
                    aus_weibo_bind_linear.setEnabled(false);
                    if (aus_qq_bound_linear.getVisibility() == View.VISIBLE) {// 绑定微博，QQ项隐藏，恢复绑定QQ项
                        aus_qq_bound_linear.setVisibility(View.GONE);
                    }
                    break;
                case START_DIALOG:
                    startProgressDialog();
                    break;
                case EXIT_LOGIN_FAILURE:
                    stopProgressDialog();
                    ToastUtils.showToast(mContext,getString(R.string.net_connection_faile));
                    break;
                case EXIT_LOGIN_SUCCESS:
                    // Logout success removes all local device records and clears the userdata and
                    // meaagsebacksave preference files, with commit writing synchronously before
                    // sign-out. It then sets Custom.firstUID by LanguageUtil.isRueeLanguage, signs
                    // out through BridgeService, stops push and saves "0" as the push token.
                    stopProgressDialog();
                    new OneDev().delFromDatabaseAll(mContext);
                    SharedPreferences sharedPreferences = mContext.getSharedPreferences("userdata", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.clear();
                    editor.commit();
                    SharedPreferences sharedPreferences1 = mContext.getSharedPreferences("meaagsebacksave", MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                    editor1.clear();
                    editor1.commit();
                    if (LanguageUtil.isRueeLanguage()) {
                        MySharedPreferenceUtil.putBoolean(UserSettingActivity.this,Custom.firstUID,true);
                    } else {
                        MySharedPreferenceUtil.putBoolean(UserSettingActivity.this,Custom.firstUID,false);
                    }
                    BridgeService.SignOut(mContext, true);
                    PushManager.getInstance().turnOffPush(UserSettingActivity.this);//关闭个推推送服务
                    PushManager.getInstance().stopService(UserSettingActivity.this);
                    MySharedPreferenceUtil.saveGTToken(UserSettingActivity.this,"0");
                    break;
                case STOP_DIALOG:
                    stopProgressDialog();
                    break;
                case SHOW_USER_INFO:// 显示用户信息
                    // This local variable hides the field of the same name, but it holds the same
                    // object that getUserInfo stored there.
                    UserInfo userInfo = (UserInfo) msg.obj;
                    if (userInfo != null) {
                        // Third-party logins show the account name as the nickname and the
                        // third-party name as the account; avatar, phone and email are rendered
                        // only for ordinary logins.
                        if (MySharedPreferenceUtil.getBoolean(mContext, "login_mark", false)) {// 第三方登录
                            LogTools.d("api","属于第三方登录 -- 昵称："+accountName);
                            aus_nickname_tv.setText(accountName);
                            aus_accountname_tv.setText(userInfo.getThirdAccount());
                        } else {//普通用户登陆
                            String headPhoto = userInfo.getHeadPhoto();
                            if (!StringUtils.isEmpty(headPhoto)) {
                                loaderImage(headPhoto);
                                LogTools.d("hhhhhh", "getUserInfo");
                            }
                            // The URL is stored even when empty, so onStart's ordinary-login
                            // branch then skips loading.
                            MySharedPreferenceUtil.putString(mContext, "account_imageurl", headPhoto);

                            String name = userInfo.getName();
                            if (!StringUtils.isEmpty(name)) {
                                aus_nickname_tv.setText(name);
                                MySharedPreferenceUtil.putString(mContext, "linkname", name);
                            }

                            String phone = userInfo.getPhone();
                            if (phone != null && !phone.isEmpty() && !phone.equals("null")) {
                                // Keeps the first three characters and everything from index 7 on,
                                // so an 11-digit number 13812345678 shows as 138****5678. The
                                // number needs at least seven characters for the second substring.
                                aus_phone_bind_tv.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
                                aus_phone_bound_status_tv.setText(R.string.already_bind);
                                aus_phone_bound_status_iv.setImageResource(R.drawable.set_yesbind);
                                MySharedPreferenceUtil.putString(mContext, "phonebound", phone);

                            }

                            String email = userInfo.getEmail();
                            if (email != null && !email.isEmpty() && !email.equals("null")) {
                                aus_bind_mail_status_tv.setText(R.string.already_bind);
                                aus_bind_mail_status_iv.setImageResource(R.drawable.set_yesbind);
                                MySharedPreferenceUtil.putString(mContext, "mailbound", email);
                                if (email.indexOf("@") == -1) {// 非邮箱
                                    aus_bind_mail_tv.setText(email.substring(0, 1) + "****");
                                } else {
                                    aus_bind_mail_tv.setText(email.substring(0, 1) + "****" + email.substring(email.indexOf("@"), email.length()));
                                }

                            }
                        }

                        // binding names at most one platform. Exactly "QQ" or "SINA",
                        // case-sensitive, marks that row bound and hides the other; any other
                        // value leaves both rows as initValues set them.
                        String thirdBound = userInfo.getThird();
                        if (!StringUtils.isEmpty(thirdBound)) {
                            if (thirdBound.equals("QQ")) {
                                aus_qq_bound_status_tv.setText(R.string.already_bind);
                                aus_qq_bound_status_iv.setImageResource(R.drawable.set_yesbind);
                                aus_qq_bound_linear.setEnabled(false);
                                aus_weibo_bind_linear.setVisibility(View.GONE);
                            } else if (thirdBound.equals("SINA")) {
                                aus_weibo_bind_status_tv.setText(R.string.already_bind);
                                aus_weibo_bind_status_iv.setImageResource(R.drawable.set_yesbind);
                                aus_weibo_bind_linear.setEnabled(false);
                                aus_qq_bound_linear.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case BIND_FAILURE:
                    ToastUtils.showToast(mContext,getString(R.string.userset_binding_fail));
                    break;
                case ERROR_RELATIONSHIP:
                    ToastUtils.showToast(mContext,"Abnormal binding relationship");
                    break;
                // Marks the avatar as local, which onStart then prefers, and shows the uploaded
                // cache file directly without clearing ImageLoader's caches.
                case UPLOAD_HEADIMAGE_SUCCESS:
                    stopProgressDialog();
                    MySharedPreferenceUtil.putBoolean(mContext, "upload_iamgeurl", true);
                    File uHeadFile = FileUtils.getUserHeadCache(mContext, accountName);
                    ImageLoader.getInstance().displayImage("file://" + uHeadFile.getAbsolutePath(), aus_touxiang_civ);
                    break;
                case UPLOAD_HEADIMAGE_FAILURE:
                    stopProgressDialog();
                    ToastUtils.showToast(mContext,getString(R.string.net_connetcion_falie));
                    // Resetting the flag makes onStart fall back to the server or login-platform
                    // URL.
                    MySharedPreferenceUtil.putBoolean(mContext, "upload_iamgeurl", false);
                    break;
                default:
                    // Reached by messages with what 0 that carry a code and json bundle; getInt
                    // returns 0 and getString returns null when the bundle lacks them.
                    Bundle data=msg.getData();
                    int code=data.getInt("code");
                    String json=data.getString("json");
                    ToastUtils.showRequestLog(mContext,code,json);
                    break;
            }
        }
    };
    /**第三方设置用户昵称以及用户的图标*/
    public static MyChangeLogIconInterface logIconInterface;

    /**
     * Static, so one listener is shared by all instances and kept after this activity finishes;
     * here only the nickname result calls it.
     */
    public static void setMyChangeLogIconInterface(
            MyChangeLogIconInterface l) {
        logIconInterface = l;
    }

    /**退出登录*/
    private void doExit() {
        // Runs on the worker thread after START_DIALOG. 200 posts EXIT_LOGIN_SUCCESS, 401 closes
        // the spinner and shows the forced-logout dialog, 601 asks before deleting devices and
        // signing out, and 500, network failure or any other code posts EXIT_LOGIN_FAILURE.
        String rParams = ParamsForm.getExitLoginParams(userid, authkey);
        LogTools.d("api","退出登录参数");
        okHttpHelper.post("https://api.vendor.example/logout", rParams, new BaseCallback() {

            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api","退出登录：onFailure");
                rHandler.sendEmptyMessage(EXIT_LOGIN_FAILURE);
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d("api", "退出登录：code" + code + ",json" + json);
                switch (code) {
                    case 200:
                        rHandler.sendEmptyMessage(EXIT_LOGIN_SUCCESS);
                        break;
                    case 401:
                        try {
                            JSONObject jresult = new JSONObject(json);
                            String clientName = jresult.getString("client_name");
                            String lastTime = jresult.getString("last_time");
                            // STOP_DIALOG is posted only after both fields parse, just before the
                            // forced-logout dialog is shown.
                            rHandler.sendEmptyMessage(STOP_DIALOG);
                            new ForcedLogoutDialog(mContext).showDialog(lastTime, clientName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 500:
                        rHandler.sendEmptyMessage(EXIT_LOGIN_FAILURE);
                        break;
                    case 601:
                        new SwitchOperateDialog(mContext).showDialog(1, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new OneDev().delFromDatabaseAll(mContext);
                                BridgeService.SignOut(mContext, true);
                            }
                        });
                        break;
                    default:
                        rHandler.sendEmptyMessage(EXIT_LOGIN_FAILURE);
                        break;
                }
            }
        });
    }
    /** 授权认证所需要的信息 */
    class AuthDialogListener implements WeiboAuthListener {
        /**
         * Reads access_token, expires_in and uid from the Weibo SSO result, builds the static
         * accToken and binds the uid and token to the current user; cancellation and exceptions do
         * nothing.
         */
        @Override
        public void onComplete(Bundle values) {
            //从 Bundle中解析 Token
            token = values.getString("access_token");
            webExpires_in = values.getString("expires_in");
            sinauid = values.getString("uid");
            accToken=new Oauth2AccessToken(token,webExpires_in);
                doSinaBind(sinauid, token);// 新浪绑定

        }

        @Override
        public void onCancel() {
        }
        @Override
        public void onWeiboException(WeiboException e) {
        }

    }

}
