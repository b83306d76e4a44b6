package vstc.BAYI.smart;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;

/**
 * 插座的设置：显示设备名称（"devname"）、mac 和类型（"type"），返回键关闭。
 */
public class PlugSettingActivity extends GlobalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_dev_setting);
        ((TextView) findViewById(R.id.asds_title_tv)).setText(getIntent().getStringExtra("devname"));
        ((TextView) findViewById(R.id.asds_mac_tv)).setText(getString(R.string.c5_dev_info,
                getIntent().getLongExtra("mac", 0), getIntent().getByteExtra("type", (byte) 0)));
        findViewById(R.id.asds_back_relative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
