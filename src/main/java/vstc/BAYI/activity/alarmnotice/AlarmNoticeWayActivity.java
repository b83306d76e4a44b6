/*
 * Shows how alarm notices reach the user for one camera and links to the pages that change them.
 * The camera id comes from the did intent extra; together with its saved system version, it
 * decides whether the telephone section is shown. The user id and last login token are read once
 * on create. Each onResume posts a push-status query. A 200 reply fills the shared status fields
 * from the callback and sends SHOW_USER_PUSH_STATUS to rHandler, which paints the client toggle
 * and the email and telephone labels from those fields.
 */
package vstc.BAYI.activity.alarmnotice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import okhttp3.Request;

import org.json.JSONObject;

import vstc.BAYI.BaseApplication;
import vstc.BAYI.GlobalActivity;
import vstc.BAYI.activity.UBindPhoneSendCodeActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utilss.LogTools;
import object.p2pipcam.utils.SystemVer;

/**
 * 报警通知方式 页面
 */

public class AlarmNoticeWayActivity extends GlobalActivity implements View.OnClickListener {

    private static final String TAG = "AlarmNoticeWayActivity";
    private RelativeLayout aanw_back_relative;
    private RelativeLayout aanw_client_notice_way;
    private RelativeLayout aanw_tel_notice_relative;
    private LinearLayout aanw_tel_linear;

    private TextView aanw_tel_hint_tv;
    private TextView aanw_tel_model_tv;
    private TextView aanw_email_status_tv;
    private TextView aanw_tel_status_tv;
    private ToggleButton aanw_client_tb;

    private String authkey;
    private LoginTokenDB loginDB;
    /**
     * Bound phone number from the last status reply. It stays null until a reply sets it.
     */
    private String bindtel;
    private String did;
    private Context mContext;
    private String accountName;
    private String userid;
    private String tel_num;
    /**
     * Switch values from the status reply. rHandler compares them as the strings 0 and 1.
     */
    private String app_open;
    private String email_open;
    private String tel_open;
    /**
     * The only message code rHandler reacts to; any other code is ignored.
     */
    private final int SHOW_USER_PUSH_STATUS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_notice_way);

        BaseApplication.getInstance().addActivity(this);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        aanw_back_relative = (RelativeLayout) findViewById(R.id.aanw_back_relative);
        aanw_client_notice_way = (RelativeLayout) findViewById(R.id.aanw_client_notice_way);
        aanw_tel_notice_relative = (RelativeLayout) findViewById(R.id.aanw_tel_notice_relative);
        aanw_tel_linear = (LinearLayout) findViewById(R.id.aanw_tel_linear);
        aanw_tel_hint_tv = (TextView) findViewById(R.id.aanw_tel_hint_tv);
        aanw_tel_model_tv = (TextView) findViewById(R.id.aanw_tel_model_tv);
        aanw_email_status_tv = (TextView) findViewById(R.id.aanw_email_status_tv);
        aanw_tel_status_tv = (TextView) findViewById(R.id.aanw_tel_status_tv);
        aanw_client_tb = (ToggleButton) findViewById(R.id.aanw_client_tb);
    }

    private void initValues() {
        did = getIntent().getStringExtra("did");
        LogTools.d(TAG, "摄像机的Uid：" + did);
        String systemVer = MySharedPreferenceUtil.getSystemVer(mContext, did);
        // The telephone rows and their hint are shown only when SystemVer.supportAlarm accepts
        // this camera id and its saved system version. Otherwise they are removed from the layout.
        if (SystemVer.supportAlarm(did, systemVer)) {
            aanw_tel_linear.setVisibility(View.VISIBLE);
            aanw_tel_hint_tv.setVisibility(View.VISIBLE);
        } else {
            aanw_tel_linear.setVisibility(View.GONE);
            aanw_tel_hint_tv.setVisibility(View.GONE);
        }
        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
        loginDB = new LoginTokenDB(mContext);
        // The token database is opened for this single read and closed right after.
        loginDB.open();
        authkey = loginDB.getLastLoginToken("vstarcam", accountName);
        loginDB.close();
    }

    private void initListener() {
        aanw_back_relative.setOnClickListener(this);
        aanw_client_notice_way.setOnClickListener(this);
        aanw_tel_notice_relative.setOnClickListener(this);

    }

    Handler rHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SHOW_USER_PUSH_STATUS:
                    // Only 0 and 1 change the toggle. Any other value, including the empty string
                    // from a missing field, leaves the toggle as it was.
                    if (app_open.equals("0")) {
                        aanw_client_tb.setChecked(false);
                    } else if (app_open.equals("1")) {
                        aanw_client_tb.setChecked(true);
                    }
                    // As with the toggle, values other than 0 and 1 leave the email label
                    // unchanged.
                    if (email_open.equals("0")) {
                        aanw_email_status_tv.setText(getString(R.string.not_open));
                        aanw_email_status_tv.setTextColor(Color.parseColor("#555555"));
                    } else if (email_open.equals("1")) {
                        aanw_email_status_tv.setText(getString(R.string.already_open));
                        aanw_email_status_tv.setTextColor(Color.parseColor("#01BCEA"));
                    }
                    // The telephone label reads open only when tel_open is 1 and a phone is bound.
                    // For example, tel_open 1 with an empty bindtel still shows not open.
                    if (tel_open.equals("1") && !StringUtils.isEmpty(bindtel)) {
                        aanw_tel_status_tv.setText(getString(R.string.already_open));
                        aanw_tel_status_tv.setTextColor(Color.parseColor("#01BCEA"));
                    } else {
                        aanw_tel_status_tv.setText(getString(R.string.not_open));
                        aanw_tel_status_tv.setTextColor(Color.parseColor("#555555"));
                    }
                    break;

                default:
                    break;
            }
        };
    };

    @Override
    public void onResume() {
        // Querying here rather than in onCreate refreshes the labels each time the page comes back
        // to the front. This covers the return from the bind-phone or telephone settings pages.
        super.onResume();
        getUserInfoStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aanw_back_relative:
                finish();
                break;
            case R.id.aanw_client_notice_way:
                Intent client_intent = new Intent(AlarmNoticeWayActivity.this, ClientNoticeActivity.class);
                startActivity(client_intent);
                break;
            case R.id.aanw_tel_notice_relative:
                // With no bound phone, the row opens the bind page with type 1. Once a phone is
                // bound, it opens the telephone settings and passes the bound number and tel_num.
                if (StringUtils.isEmpty(bindtel)) {
                    Intent intent = new Intent(mContext, UBindPhoneSendCodeActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AlarmNoticeWayActivity.this, TelNoticeActivity.class);
                    intent.putExtra("bindtel", bindtel);
                    intent.putExtra("tel_num", tel_num);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    // 查询用户推送状态
    private void getUserInfoStatus() {

        String userPushStatusParams = ParamsForm.getUserPushStatusParams(userid, authkey);
        OkHttpHelper.getInstance().post("https://api.camera-cloud.example/user/push_switch/show", userPushStatusParams, new BaseCallback() {

            @Override
            public void onFailure(Request request, Exception e) {
                // A failed request is only logged, so the labels keep whatever they showed before.
                LogTools.d(TAG, "获取用户推送状态：onFailure");
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d(TAG, "获取用户推送状态--code:" + code + ",json:" + json);
                switch (code) {
                    case 200:
                        try {
                            JSONObject jsonObject = new JSONObject(json);

                            // optString returns an empty string for a missing key, so after a 200
                            // reply each field is non-null.
                            app_open = jsonObject.optString("app_open");
                            email_open = jsonObject.optString("email_open");
                            tel_open = jsonObject.optString("tel_open");
                            bindtel = jsonObject.optString("bindtel");
                            tel_num = jsonObject.optString("tel_num");
                            // The fields are written before the message is sent, so rHandler reads
                            // this reply's values.
                            rHandler.sendEmptyMessage(SHOW_USER_PUSH_STATUS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // Other codes are only logged, and the labels stay as they were.
                    default:
                        break;
                }

            }
        });
    }
}
