/*
 * First step of adding a camera on the local network: plays a voice prompt about connecting the
 * network cable and loops an animated hint picture. onCreate chooses the prompt's audio file
 * through LanguageUtil, and the animation is restarted in findView and onResume. The bottom button
 * first passes a location permission check, then stops the sound and animation. It opens the LAN
 * search screen if Wi-Fi is connected, or a no-Wi-Fi tip otherwise. finish also stops both.
 */
package vstc.BAYI.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.content.Custom;
import vstc.BAYI.utils.LinkCameraMediaplay;
import vstc.BAYI.utilss.LanguageUtil;

/**
 * 搜索添加摄像机的界面
 */

public class ALanNetSearchCameraActivity extends GlobalActivity implements View.OnClickListener {

    /**
     * views
     */
    private TextView tvTop;//文字提示
    private Button btnButtom;//底部按钮点击
    private ImageView ivCameraTip;//动态图片
    private RelativeLayout rlBack;//返回添加摄像机界面

    /**
     * Taken from the hint image's background in findView; finish and onResume use it, so findView
     * must run first.
     */
    private AnimationDrawable _animaition;

    @Override
    public void finish() {
        super.finish();
        // Stopping the player here covers every exit path that goes through finish, not only the
        // back row.
        LinkCameraMediaplay.getInstance().stopPlayerMedia();
        if(_animaition.isRunning()){
            _animaition.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lannetsearch_camera);
        findView();
        // Checks run in order and the first match wins: isLunarSetting, then Russian, then Korean;
        // anything else gets the English prompt.
        if (LanguageUtil.isLunarSetting()) {
            LinkCameraMediaplay.getInstance().startPlayerMedia(this,R.raw.conect_cable);
        } else if(LanguageUtil.isRueeLanguage()){
            LinkCameraMediaplay.getInstance().startPlayerMedia(this,R.raw.conect_cable_ru);
        }else if(LanguageUtil.isKRLanguage()){
            LinkCameraMediaplay.getInstance().startPlayerMedia(this,R.raw.conect_cable_kr);
        }
        else {
            LinkCameraMediaplay.getInstance().startPlayerMedia(this,R.raw.conect_cable_en);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Stopping before starting makes the animation restart from its first frame when the
        // screen comes back.
        if(_animaition.isRunning()){
            _animaition.stop();
        }
        _animaition.start();
    }
    private boolean isZh() {
        // True when the locale's language code ends in zh, so the highlighted tip below is applied
        // only then; other languages keep the layout's text.
        String language = getResources().getConfiguration().locale.getLanguage();
        System.out.println(language+">>>>>>>>>>>>>>>>>>>>>>>>>>");
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    private void findView(){
        tvTop= (TextView) findViewById(R.id.add_camera_lan_tip);
        btnButtom= (Button) findViewById(R.id.btn_add_camera_main_lan_buttom);
        ivCameraTip= (ImageView) findViewById(R.id.add_camera_gifiv);
        rlBack= (RelativeLayout) findViewById(R.id.back);

        SpannableStringBuilder style = new SpannableStringBuilder(this
                .getResources().getString(R.string.add_camera_sonic_tip));
        // Colours the last four characters of the tip yellow; for a 20-character string the span
        // runs from 16 to 20. The string must have at least four characters.
        style.setSpan(
                new ForegroundColorSpan(Color.YELLOW),
                getResources().getString(R.string.add_camera_sonic_tip)
                        .toString().length() - 4,
                getResources().getString(R.string.add_camera_sonic_tip).toString().length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (isZh()) {
            tvTop.setText(style);
        }
        btnButtom.setOnClickListener(this);
        rlBack.setOnClickListener(this);

        if(Custom.oemid.equalsIgnoreCase("vstc")){
            ivCameraTip.setBackgroundResource(R.drawable.camera_lan_tip);
        }else{
            ivCameraTip.setBackgroundResource(R.drawable.camera_lan_tip_oem);
        }

        _animaition=(AnimationDrawable)ivCameraTip.getBackground();
        // With one-shot off, the frames loop until stopped.
        _animaition.setOneShot(false);

        if(_animaition.isRunning()){
            _animaition.stop();
        }
        _animaition.start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_add_camera_main_lan_buttom:
                // If the permission check returns true, the click is ignored and the sound and
                // animation keep running.
                if (reqPermission("android.permission.ACCESS_FINE_LOCATION")) {
                    return;
                }
                if(_animaition.isRunning()){
                    _animaition.stop();
                }
                LinkCameraMediaplay.getInstance().stopPlayerMedia();
                if (!isWifiConnected(this)) {
                    startActivity(new Intent(ALanNetSearchCameraActivity.this, ALanNetSearchCameraNoWifiTipActivity.class));
                } else {
                    startActivity(new Intent(ALanNetSearchCameraActivity.this, ALanNetSearchCameraDurationActivity.class));
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network info is consulted, so a phone on mobile data alone counts as not
        // connected.
        if (mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
            return true;
        }
        return false;
    }

}
