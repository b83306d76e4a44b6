/*
 * Runs the first step of an add-device flow. It shows a hint animation after a three-second delay
 * and an underlined link to the indicator-light guide, and it lets the user go on to WiFi
 * selection only while the checkbox is ticked. The WiFi screen is opened with request code 1003.
 * Its result is copied into a new intent carrying deviceName, mac, type and ver and returned to
 * this screen's caller. The shared preference flag "add_smart" is cleared on leaving by the back
 * button or back key, and when the flag is false on return from the WiFi screen, this screen
 * finishes.
 */
package vstc.BAYI.smart;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.utils.MySharedPreferenceUtil;

public class TAddTakePicDoorBellActivity extends GlobalActivity implements View.OnClickListener {

    private final String TAG = "TAddTakePicDoorBellActivity";
    private Context mContext;

    private ImageButton aatd_back_ib;
    private TextView aatd_state_tv;
    private CheckBox aatd_cb_next;
    private Button aatd_next_btn;
    private ImageView aatd_hint_iv;
    private AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_takepic_doorbell);
        mContext = this;

        initViews();
        initValues();
        initListener();
    }

    //初始化组件
    private void initViews() {
        aatd_back_ib = (ImageButton) findViewById(R.id.aatd_back_ib);
        aatd_state_tv = (TextView) findViewById(R.id.aatd_state_tv);
        aatd_cb_next = (CheckBox) findViewById(R.id.aatd_cb_next);
        aatd_next_btn = (Button) findViewById(R.id.aatd_next_btn);

        aatd_hint_iv = (ImageView) findViewById(R.id.aatd_hint_iv);
    }

    //初始化数据
    private void initValues() {
        // The hint animation starts 3000 ms after setup. The animation drawable is set in code,
        // and the background is then cast to AnimationDrawable so it can be started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        aatd_hint_iv.setBackgroundResource(R.drawable.takepic_hint_anim);

                        animationDrawable = (AnimationDrawable) aatd_hint_iv.getBackground();//动画播放
                        if (animationDrawable != null)
                            animationDrawable.start();
                    }
                });
            }
        }, 3000L);

        // Underlines the indicator-light link text through its Paint flags.
        aatd_state_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//状态指示灯说明
    }

    //初始化监听
    private void initListener() {
        aatd_back_ib.setOnClickListener(this);
        aatd_state_tv.setOnClickListener(this);
        aatd_next_btn.setOnClickListener(this);

        aatd_cb_next.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox only recolours the button; the click handler checks isChecked
                // itself, so tapping next while unchecked does nothing.
                if (isChecked) {
                    aatd_next_btn.setBackgroundResource(R.drawable.background_blue_corner);
                } else {
                    aatd_next_btn.setBackgroundResource(R.drawable.background_gray_corner);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.aatd_back_ib://返回
                // Cleared so the flag no longer reads true after leaving through this button; the
                // back key does the same in onKeyDown.
                MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
                this.finish();
                break;
            case R.id.aatd_next_btn://下一步
                if (aatd_cb_next.isChecked()) {
                    // When reqPermission returns true for fine location, the click stops here and
                    // the WiFi screen is not opened.
                    if (reqPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        return;
                    }
                    Intent intent = new Intent(mContext, TSelectWiFiActivity.class);
                    startActivityForResult(intent, 1003);//选择wifi
                }
                break;
            case R.id.aatd_state_tv://状态指示灯说明
                Intent intent = new Intent(mContext, TIndicatorLightStatusActivity.class);
                startActivity(intent);
                break;
            default:break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is the value of Activity.RESULT_OK.
        boolean activityOk = -1 == resultCode;
        switch (requestCode){
            default:break;
            case 1003://选择wifi返回
                // If add_smart is false when the WiFi screen returns, this screen finishes; an OK
                // result is still copied and set below.
                if (!MySharedPreferenceUtil.getBoolean(mContext, "add_smart", false)){
                    this.finish();
                }
                if (activityOk){
                    String deviceName = data.getStringExtra("deviceName");
                    // Absent extras fall back to 0 for mac, type and ver, and to null for
                    // deviceName.
                    long mac = data.getLongExtra("mac", 0);
                    byte type = data.getByteExtra("type", (byte) 0);
                    byte ver = data.getByteExtra("ver", (byte) 0);

                    Intent intent = new Intent();
                    intent.putExtra("deviceName",deviceName);
                    intent.putExtra("mac", mac);
                    intent.putExtra("type", type);
                    intent.putExtra("ver", ver);
                    // Hands the WiFi screen's values, with RESULT_OK, to whichever activity
                    // started this one for a result.
                    setResult(-1, intent);
                    this.finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key resets add_smart; the event then still goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            MySharedPreferenceUtil.putBoolean(mContext, "add_smart", false);
        }
        return super.onKeyDown(keyCode, event);
    }
}
