/*
 * Shows a static hint page. Both the back area and the success text close it, returning to the
 * screen that opened it.
 */
package vstc.BAYI.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;

public class AWiFiConfigureCameraHintActivity extends GlobalActivity implements View.OnClickListener{
    private RelativeLayout aach_back_relative;
    private TextView awch_success_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wificonfigure_hint);
        initViews();
        initListener();
    }
    private void initViews(){
        aach_back_relative = (RelativeLayout) findViewById(R.id.aach_back_relative);
        awch_success_tv = (TextView) findViewById(R.id.awch_success_tv);
    }
    private void initListener(){
        aach_back_relative.setOnClickListener(this);
        awch_success_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both ids lead to the same finish; clicks on any other view are ignored.
        if (id == R.id.aach_back_relative||id == R.id.awch_success_tv){
            finish();
        }
    }
}
