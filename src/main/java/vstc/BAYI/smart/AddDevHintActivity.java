/*
 * Shows a hint screen for adding a smart device, where the user picks one of two pairing options
 * by toggling which of two check icons is visible. init reads the launch extras and looks up the
 * views; onCreate then restyles the screen for the device type and starts the button animations.
 * Pressing next forwards the extras plus an isAP flag to AddDevHint2Activity with request code
 * 1003, and onActivityResult relays the returned device fields to this screen's caller. The
 * "add_smart" preference is cleared on back and checked on return to decide whether to close.
 */
package vstc.BAYI.smart;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.LogTools;

/**
 * 单品配网 wifi还是AP配网
 */
public class AddDevHintActivity extends GlobalActivity {
    private Button next;
    private ImageView imgIco1,imgIco2,line;
    private Button btn1,btn2;
    private TextView textTop,textBottom,selectColor;
    private AnimationDrawable animationDrawable1,animationDrawable2;
    /**
     * isAP is only set when next is pressed; isNewDeviceFound is copied unchanged from the
     * launching intent and passed on.
     */
    private boolean isAP,isNewDeviceFound;
    /**
     * Device type from the intent, default 32; it picks the layout variant in onCreate and is
     * forwarded to the next screen.
     */
    private int type;
    String locatname;
    /**
     * Defaults to 300 when the intent has no "shownum" extra.
     */
    int shownum;
    private RelativeLayout relativeLayout2,relativeLayout3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddevhint);
        // init must run before the switch, because it fills type and every view field; without it
        // type would still be 0 and the view references null.
        init();

        // Any type other than 16, 32, 67 or 80 keeps the layout's own drawables and texts; 16 only
        // resets the icons so the first option is selected.
        switch (type){
            case 16:
                imgIco1.setVisibility(View.VISIBLE);
                imgIco2.setVisibility(View.GONE);
                break;
            case 32:
                btn2.setBackgroundResource(R.drawable.light_check);
                btn1.setBackgroundResource(R.drawable.dev_check_1);
                textBottom.setText(R.string.light_fast);
                textTop.setText(R.string.light_low);
                selectColor.setText(R.string.select_color);
                imgIco1.setVisibility(View.VISIBLE);
                imgIco2.setVisibility(View.GONE);
                break;
            // Type 67 centers relativeLayout2 and hides relativeLayout3, imgIco1 and the divider,
            // leaving a single option; the next handler forces isAP true for this type regardless
            // of the icons.
            case 67:
                selectColor.setText(R.string.add_takepic_doorbell);
                RelativeLayout.LayoutParams RelayParams=new
                        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                relativeLayout2.setLayoutParams(RelayParams);
                btn1.setBackgroundResource(R.drawable.dev_check_1);
                textTop.setText(R.string.smartlife_checkdev_hint_takepic);
                relativeLayout3.setVisibility(View.GONE);
                imgIco1.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                break;

            case 80:
                btn2.setBackgroundResource(R.drawable.custain_check_1);
                btn1.setBackgroundResource(R.drawable.custain_check_3);
                textBottom.setText(R.string.custain_fast);
                textTop.setText(R.string.custain_low);
                imgIco1.setVisibility(View.VISIBLE);
                imgIco2.setVisibility(View.GONE);
                break;
        }

        //加载动画资源
        animationDrawable1=(AnimationDrawable)btn2.getBackground();
        animationDrawable2=(AnimationDrawable)btn1.getBackground();
        if(animationDrawable1!=null) {
            animationDrawable1.start();//启动动画
        }
        if(animationDrawable2!=null) {
            animationDrawable2.start();//启动动画
        }
        // Each view gets its own Click instance, which dispatches on the view id.
        btn1.setOnClickListener(new Click());
        btn2.setOnClickListener(new Click());
        next.setOnClickListener(new Click());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK lets the returned device data be relayed.
        boolean bundleable=false;
        if (RESULT_OK == resultCode) {
            bundleable=true;
        }
        switch (requestCode) {
            case 1003:
                // When "add_smart" is false the screen closes without a result; execution still
                // continues, so an OK result is relayed anyway and finish is called again.
                if(!MySharedPreferenceUtil.getBoolean(AddDevHintActivity.this,"add_smart",false)){
                    finish();
                }
                    if (bundleable) {
                        LogTools.d("smart","AddDevHintActivity -- 2");
                        String deviceName =data.getStringExtra("deviceName");
                        // Missing extras fall back to 0 for mac, type and ver.
                        long mac =data.getLongExtra("mac",0);
                        byte type =data.getByteExtra("type",(byte)0);
                        byte ver =data.getByteExtra("ver",(byte)0);
                        Log.d("smart", "单品返回参数 --AddDevHintActivity : "+",deviceName:"+deviceName+",mac:"+mac+",type："+type+",ver："+ver);
                        Intent intent =new Intent();
                        intent.putExtra("deviceName",deviceName);
                        intent.putExtra("mac",mac);
                        // This type is the byte local, which shadows the int field, so the caller
                        // receives a byte extra.
                        intent.putExtra("type",type);
                        intent.putExtra("ver",ver);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                break;
        }
    }

    private void init() {
        next = (Button) findViewById(R.id.infra_hint2_btn_yes);
        btn1= (Button) findViewById(R.id.btn1);
        btn2= (Button) findViewById(R.id.btn2);
        imgIco1= (ImageView) findViewById(R.id.img_ico1);
        imgIco2= (ImageView) findViewById(R.id.img_ico2);
        textTop= (TextView) findViewById(R.id.text_top);
        textBottom= (TextView) findViewById(R.id.text_bottom);

        View vi_back = findViewById(R.id.title_btn_left);
        selectColor= (TextView) findViewById(R.id.title_bar_text);
        relativeLayout2= (RelativeLayout) findViewById(R.id.relativeLayout2);
        relativeLayout3= (RelativeLayout) findViewById(R.id.relativeLayout3);
        line= (ImageView) findViewById(R.id.line);

                // The title-bar back arrow clears "add_smart" before closing, the same as the
                // hardware back key in onKeyDown.
                vi_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MySharedPreferenceUtil.putBoolean(AddDevHintActivity.this,"add_smart",false);
                        finish();
                    }
                });
        Intent intent = getIntent();
        isNewDeviceFound= intent.getBooleanExtra("isNewDeviceFound", false);
        locatname = intent.getStringExtra("locatname");
        shownum=intent.getIntExtra("shownum",300);
        type=intent.getIntExtra("type",32);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The event is still passed to super, so the default back handling closes the
                // screen after the flag is cleared.
                MySharedPreferenceUtil.putBoolean(this,"add_smart",false);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each option button swaps the visibility of the two icons, so they stay opposite if they
     * started opposite; next reads imgIco1 to choose the mode.
     */
    class Click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn1:
                    // btn1 toggles rather than selects: with imgIco1 visible, clicking btn1
                    // switches the selection to imgIco2.
                    if (imgIco1.getVisibility() == View.VISIBLE) {
                        imgIco1.setVisibility(View.GONE);
                        imgIco2.setVisibility(View.VISIBLE);
                    }else {
                        imgIco1.setVisibility(View.VISIBLE);
                        imgIco2.setVisibility(View.GONE);
                    }
                    break;
                case R.id.btn2:
                    if (imgIco2.getVisibility() == View.VISIBLE) {
                        imgIco2.setVisibility(View.GONE);
                        imgIco1.setVisibility(View.VISIBLE);
                    } else {
                        imgIco2.setVisibility(View.VISIBLE);
                        imgIco1.setVisibility(View.GONE);
                    }
                    break;
                case R.id.infra_hint2_btn_yes:
                    LogTools.d("smart","AddDevHintActivity -- 1");
                    Intent intent = new Intent();
                    // Both branches open the same screen; only isAP differs, true when imgIco1 is
                    // visible.
                    if (imgIco1.getVisibility()==View.VISIBLE){
                        intent.setClass(AddDevHintActivity.this, AddDevHint2Activity.class);
                        isAP=true;
                    }else {
                        intent.setClass(AddDevHintActivity.this, AddDevHint2Activity.class);
                        isAP = false;
                    }
                    // 类型67固定为AP配网
                    if(type==67){
                        isAP=true;
                    }
                    intent.putExtra("type", type);
                    intent.putExtra("isNewDeviceFound", isNewDeviceFound);
                    intent.putExtra("locatname", locatname);
                    intent.putExtra("shownum", shownum);
                    intent.putExtra("isAP",isAP);
                    // Request code 1003 is the one handled in onActivityResult.
                    startActivityForResult(intent, 1003);
                    break;
            }
        }
    }
}
