/*
 * onCreate adds the screen to the application's activity list and fills the content view with the
 * help string after passing it through BridgeService.ToDBC. It wires the back row and its icon to
 * the same click handler, which finishes.
 */
package vstc.BAYI.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vstc.BAYI.BaseApplication;
import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.service.BridgeService;

/**
 * Help text for alarm push, opened from the message notify screen; back closes it.
 */
public class NMessageNotifyHelpActivity extends GlobalActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify_help);
        BaseApplication.getInstance().addActivity(this);
        ((TextView) findViewById(R.id.tv_help_content)).setText(BridgeService.ToDBC(getString(R.string.help_msg_notify_content)));
        // Both views close the screen, so either one works as the tap target.
        findViewById(R.id.rlback_help).setOnClickListener(this);
        findViewById(R.id.ivback_help).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
