/*
 * Shows a tip screen that asks the user to connect the phone to Wi-Fi, with a voice clip that
 * starts in onCreate. The clip is stopped in finish, so leaving through the back control, or
 * through any other finish call, silences it. The back control is the only view given a listener
 * here, and its click finishes the activity.
 */
package vstc.BAYI.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.utils.LinkCameraMediaplay;
import vstc.BAYI.utilss.LanguageUtil;

public class ALanNetSearchCameraNoWifiTipActivity extends GlobalActivity implements View.OnClickListener{
    private TextView tvTop;
    private Button btnButtom;
    private AWiFiConfigureCameraDurationActivity.PwdDialog pwdDialog;
    private String wifiName;
    private String currentBssid;
    private Context context;
    private String sendMac = null;
    private RelativeLayout rlBack;

    /**
     * Playback stops here rather than in onDestroy, so the clip ends as soon as the activity is
     * asked to close.
     */
    @Override
    public void finish(){
        super.finish();
        LinkCameraMediaplay.getInstance().stopPlayerMedia();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lannetsearch_camear_nowifitip);
        context= this;
        findView();
        // The LanguageUtil checks run in this order and the first true one picks the clip; when
        // none holds, the _en clip plays.
        if (LanguageUtil.isLunarSetting()){
            LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.conect_wifi);
        }else if (LanguageUtil.isRueeLanguage()){
            LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.conect_wifi_ru);
        }else if (LanguageUtil.isKRLanguage()){
            LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.conect_wifi_kr);
        }else
        LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.conect_wifi_en);
    }

    private void findView() {
        tvTop = (TextView)findViewById(R.id.add_camera_wifi_tip4);
        // The yellow span covers 4 characters, running from 13 to 9 before the end of the
        // need_connectwifi text, so the Chinese string must have at least 13 characters.
        if(isZh()) {
            SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.need_connectwifi));
            style.setSpan(new ForegroundColorSpan(Color.YELLOW),getResources().getString(R.string.need_connectwifi).toString().length() -13,
                    getResources().getString(R.string.need_connectwifi).toString().length() -9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvTop.setText(style);
        }
        rlBack = (RelativeLayout) findViewById(R.id.back);
        rlBack.setOnClickListener(this);
    }

     @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 当前系统语言是否为中文
     *
     * @return true--是中文
     */
    private boolean isZh() {
        // Locale.getLanguage gives a lowercase code such as "zh", so any Chinese locale returns
        // true whatever its region; other languages keep the plain text from the layout.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        System.out.println(language + ">>>>>>>>>>>>>>>>>>>>>>>>>>");
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }
}
