/*
 * Menu screen offering several ways to add a network camera: Wi-Fi configuration, LAN search,
 * manual or code entry, AP mode and a video tutorial. initValues reads camera_type and startTask
 * from the launching Intent. The type decides whether the divider view is shown, and startTask 1
 * makes the screen finish at once with result 201. onClick maps each row to the activity it opens
 * and forwards camera_type to the Wi-Fi setup screen.
 */
package vstc.BAYI.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.activity.apcamera.ApSwitchActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.content.Custom;

public class AAddNetCameraActivity extends GlobalActivity implements View.OnClickListener {

    private final String TAG = "AAddNetCameraActivity";

    //View
    private RelativeLayout aac_back_relative,
            adc_wificonfig_relative,
            adc_search_relative,
            adc_scan_relative,
            adc_ap_relative,
            aac_video_relative;

    private View line;

    private Context mContext;
    /**
     * Set to 1 by AHandAddCameraActivity after a camera is added, which makes this screen close
     * itself as soon as it is created.
     */
    private int startTask = 0;
    private int cameratype;
    /**
     * Static, so it outlives this instance: a launch whose camera_type is neither 0 nor 1 (the
     * default is -1) keeps the value from the previous launch. For example, after a launch with
     * type 1, a later launch without the extra still hides the divider.
     */
    private static int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnetcamera);

        mContext = this;

        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        aac_back_relative = (RelativeLayout) findViewById(R.id.aac_back_relative);
        adc_wificonfig_relative = (RelativeLayout) findViewById(R.id.adc_wificonfig_relative);
        adc_search_relative = (RelativeLayout) findViewById(R.id.adc_search_relative);
        adc_scan_relative = (RelativeLayout) findViewById(R.id.adc_scan_relative);
        adc_ap_relative = (RelativeLayout) findViewById(R.id.adc_ap_relative);
        aac_video_relative = (RelativeLayout)findViewById(R.id.aac_video_relative);
        line = findViewById(R.id.line);
    }

    private void initValues() {

        startTask = getIntent().getIntExtra("startTask", 0);
        cameratype=getIntent().getIntExtra("camera_type",-1);

        if(cameratype==1)
        {
            type=1;
        }
        else if(cameratype==0)
        {
            type=0;
        }

        if(type==1)
        {
            line.setVisibility(View.GONE);
        }else if(type==0){
            line.setVisibility(View.VISIBLE);
        }

        //如果启动的是完成任务
        if (1 == startTask) {
            // Returns 201 to a caller that started this screen for a result, then closes before
            // the menu can be used.
            setResult(201);
            finish();
        }
    }

    private void initListener() {
        aac_back_relative.setOnClickListener(this);
        adc_wificonfig_relative.setOnClickListener(this);
        adc_search_relative.setOnClickListener(this);
        adc_scan_relative.setOnClickListener(this);
        adc_ap_relative.setOnClickListener(this);
        aac_video_relative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aac_back_relative:
                finish();
                break;

            case R.id.aac_video_relative://视频
                startActivity(new Intent(mContext, AAddCameraVideoTeachActivity.class));
                break;

            case R.id.adc_wificonfig_relative:
                // Both branches open the same Wi-Fi setup screen and pass cameratype through,
                // including -1 when the extra was absent.
                if (Custom.oemid.equals("VSTC")) {
                    Intent i = new Intent(mContext, AWiFiConfigureCameraActivity.class);
                    i.putExtra("camera_type",cameratype);
                    startActivity(i);
                } else {
                    Intent i = new Intent(mContext, AWiFiConfigureCameraActivity.class);
                    i.putExtra("camera_type",cameratype);
                    startActivity(i);
                } break;

            case R.id.adc_search_relative:
                startActivity(new Intent(mContext, ALanNetSearchCameraActivity.class));
                break;

            case R.id.adc_scan_relative:
                startActivity(new Intent(this, AHandAddCameraActivity.class));
                break;
            case R.id.adc_ap_relative:
                startActivity(new Intent(this, ApSwitchActivity.class));
                // This screen closes after opening AP mode, unlike the other options, which leave
                // it on the back stack.
                finish();
                break;
        }
    }
}
