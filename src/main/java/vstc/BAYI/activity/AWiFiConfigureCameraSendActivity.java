/*
 * Receives the network name, BSSID, suffix, password and camera type from the password dialog,
 * then plays a voice clip chosen by language and loops an animated icon. The bottom button
 * forwards the same five extras to the duration screen while Wi-Fi is connected; otherwise it
 * opens the no-Wi-Fi tip. The animation starts in findView and again in onResume, and stops in
 * onStop and onDestroy. The clip stops before either next screen opens and in onDestroy.
 */
package vstc.BAYI.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.content.Custom;
import vstc.BAYI.utils.LinkCameraMediaplay;
import vstc.BAYI.utilss.LanguageUtil;

public class AWiFiConfigureCameraSendActivity extends GlobalActivity implements View.OnClickListener {
    private TextView tvTop;
    private Button btnButtom;
    private String wifiName;
    private String currentBssid;
    private String pwd;
    private Context context;
    private RelativeLayout rlBack;
    private ImageView ivIcon;
    /**
     * The icon's background is cast to this type, so both drawables set in findView must be
     * AnimationDrawable. onResume, onStop and onDestroy rely on findView having set it during
     * onCreate.
     */
    private AnimationDrawable _animaition;
    private String sendMac = null;
    private int cameratype = 0;


    @Override
    public void finish(){
        super.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LinkCameraMediaplay.getInstance().stopPlayerMedia();
        if (_animaition.isRunning()) {
            _animaition.stop();
        }
    }
@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wificonfigure_camera_send);
        context= this;
        getDataFormat();
        findView();

        if (LanguageUtil.isLunarSetting()) {
            LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.phone_close_camera);
        }else if (LanguageUtil.isRueeLanguage()){
            LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.phone_close_camera_ru);
        }else if (LanguageUtil.isKRLanguage()){
            LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.phone_close_camera_kr);
        }else {
            LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.phone_close_camera_en);
        }
    }

    /**
     * Must run before any click forwards these values. Absent string extras stay null, and
     * camera_type defaults to 0.
     */
    private void getDataFormat() {
        Intent intent = getIntent();
        wifiName = intent.getStringExtra("wifiName");
        currentBssid = intent.getStringExtra("currentBssid");
        sendMac = intent.getStringExtra("sendMac");
        pwd = intent.getStringExtra("pwd");
        cameratype = intent.getIntExtra("camera_type",0);
    }

    private void findView() {
        btnButtom = (Button) findViewById(R.id.btn_add_camera_main_tip3_buttom);
        tvTop = (TextView)findViewById(R.id.add_camera_wifi_tip3);
        rlBack = (RelativeLayout) findViewById(R.id.back);
        ivIcon = (ImageView) findViewById(R.id.iv_add_camera_tip3_icon);
        btnButtom.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        if(isZh()) {
            // ToDBC replaces characters one for one, so strMsgTip3 has the same length as the
            // styled text. Two yellow spans follow: 4 characters from 16 to 12 before the end, and
            // the last 4. The Chinese string therefore needs at least 16 characters.
            SpannableStringBuilder style = new SpannableStringBuilder(ToDBC(getResources().getString(R.string.add_camera_wifi_tip3)));
            String strMsgTip3 = ToDBC(getResources().getString(R.string.add_camera_wifi_tip3)).toString();
            style.setSpan(
                    new ForegroundColorSpan(Color.YELLOW),
                    strMsgTip3.length() - 16,
                    strMsgTip3.length() -12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(
                    new ForegroundColorSpan(Color.YELLOW),
                    strMsgTip3.length() - 4,
                    strMsgTip3.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvTop.setText(style);
        }

        if (Custom.oemid.equalsIgnoreCase("vstc")) {
            ivIcon.setBackgroundResource(R.drawable.send_sonic_icon);
        }else{
            ivIcon.setBackgroundResource(R.drawable.send_sonic_icon_oem);
        }

        _animaition = (AnimationDrawable) ivIcon.getBackground();
        // setOneShot(false) makes it loop. AnimationDrawable.start has no effect on a running
        // animation, so stopping first makes it restart from the first frame.
        _animaition.setOneShot(false);
        if (_animaition.isRunning()) {
            _animaition.stop();
        }
        _animaition.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarted on every resume and stopped in onStop, so the frames do not keep running while
        // the screen is hidden.
        if (_animaition.isRunning()) {
            _animaition.stop();
        }
        _animaition.start();
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (_animaition.isRunning()) {
            _animaition.stop();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_camera_main_tip3_buttom: {
                // 判断WIFI是否正常连接,未连接时跳转到提示连接WIFI的界面
                 if (!isWifiConnected(context)) {
                     LinkCameraMediaplay.getInstance().stopPlayerMedia();
                     startActivity(new Intent(context,
                             ALanNetSearchCameraNoWifiTipActivity.class));
                } else {
                     // The clip stops in both branches. Extras pass through unchanged, so a null
                     // sendMac reaches the duration screen as null.
                     LinkCameraMediaplay.getInstance().stopPlayerMedia();
                     Intent intent = new Intent(context,AWiFiConfigureCameraDurationActivity.class);
                     intent.putExtra("wifiName", wifiName);
                     intent.putExtra("currentBssid", currentBssid);
                     intent.putExtra("sendMac", sendMac);
                     intent.putExtra("pwd", pwd);
                     intent.putExtra("camera_type", cameratype);
                     startActivity(intent);
                }
                break;
            }
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Reports whether the Wi-Fi NetworkInfo from ConnectivityManager is connected; mobile data
     * does not count.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 全角字符转半角字符
     */
    public static String ToDBC(String input) {
        // Full-width forms shift to ASCII one character at a time. 12288, the ideographic space,
        // becomes 32, and chars strictly between 65280 and 65375 drop by 65248; for example, 65313
        // (full-width A) becomes 65, 'A'. All other characters are kept.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 当前系统语言是否为中文
     *
     * @return true--是中文
     */
    private boolean isZh() {
        // Locale.getLanguage gives a lowercase code such as "zh", so any Chinese locale returns
        // true whatever its region.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        System.out.println(language+">>>>>>>>>>>>>>>>>>>>>>>>>>");
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }
 }
