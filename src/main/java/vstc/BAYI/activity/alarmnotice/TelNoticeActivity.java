/*
 * A read-only screen that shows a bound phone number and a remaining count, both taken from the
 * launching Intent's extras. onCreate runs three steps in order: it finds the views, fills them
 * from the extras, then attaches the single click listener. The back area is the only clickable
 * element, and it closes the screen.
 */
package vstc.BAYI.activity.alarmnotice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;

public class TelNoticeActivity extends GlobalActivity implements View.OnClickListener {
    private final String TAG = TelNoticeActivity.class.getSimpleName();
    private Context mContext;
    private RelativeLayout atn_back_relative;
    private TextView atn_first_tv, atn_remain_tv;
    private ToggleButton atn_tb;

    private String bindtel;
    private String tel_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tel_notice);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        atn_back_relative = (RelativeLayout) findViewById(R.id.atn_back_relative);
        atn_first_tv = (TextView) findViewById(R.id.atn_first_tv);
        atn_remain_tv = (TextView) findViewById(R.id.atn_remain_tv);
        atn_tb = (ToggleButton) findViewById(R.id.atn_tb);
    }

    private void initValues() {

        Intent intent = getIntent();
        bindtel = intent.getStringExtra("bindtel");
        tel_num =intent.getStringExtra("tel_num");

        // If the Intent lacks an extra, getStringExtra returns null and the TextView shows
        // nothing.
        atn_first_tv.setText(bindtel);
        atn_remain_tv.setText(tel_num);

        // The formatted remaining_item string replaces the raw count set just above, so the screen
        // shows only the formatted text.
        atn_remain_tv.setText(getString(R.string.remaining_item, tel_num));

        // The toggle is always shown checked, whatever the extras hold. No listener is attached to
        // it.
        atn_tb.setChecked(true);
    }

    private void initListener() {
        atn_back_relative.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atn_back_relative:
                this.finish();
                break;
            default:
                break;
        }
    }

}
