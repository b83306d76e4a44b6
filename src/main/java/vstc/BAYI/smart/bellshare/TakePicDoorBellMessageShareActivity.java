/*
 * Lets the user send a fixed invitation text, the c5_share_message string, through any app that
 * accepts plain text. The text asks the receiver to add the shared doorbell by QR code. Back only
 * closes the screen.
 */
package vstc.BAYI.smart.bellshare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;

/**
 * 消息分享：用系统分享发一段文字，请对方用二维码添加分享的门铃。
 */
public class TakePicDoorBellMessageShareActivity extends GlobalActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takepic_doorbell_message_share);
        findViewById(R.id.atdms_back_relative).setOnClickListener(this);
        findViewById(R.id.atdms_send_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atdms_back_relative:
                finish();
                break;
            case R.id.atdms_send_btn:
                // createChooser shows the app list on every send instead of a remembered default.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.c5_share_message));
                startActivity(Intent.createChooser(intent, getString(R.string.share_add)));
                break;
        }
    }
}
